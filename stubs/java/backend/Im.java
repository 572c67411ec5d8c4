// Backend stand-in: the IM relay (https://api.example/im/{connect,send,fetch}) that the RongCloud client
// stand-in talks to: tokens issued at log-in name the user; messages are held per recipient until fetched.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Im {
    /** recipient id -> messages waiting for them */
    static final Map<String, List<JSONObject>> inbox = new HashMap<>();
    /** IM tokens whose session ended because the same account logged in again (on another device). */
    static final Set<String> kicked = new HashSet<>();

    /** Holds one message for a recipient; content is a JSON object or an already encoded string. */
    static String hold(String to, String type, String targetid, String sender, String objectname, Object content) {
        String uid = UUID.randomUUID().toString();
        hold(to, type, targetid, sender, objectname, content, uid, System.currentTimeMillis());
        return uid;
    }

    private static void hold(String to, String type, String targetid, String sender, String objectname, Object content,
                             String uid, long time) {
        JSONObject m = new JSONObject(true);
        m.put("uid", uid);
        m.put("type", type);
        m.put("targetid", targetid);
        m.put("senderid", sender);
        m.put("objectname", objectname);
        m.put("content", content instanceof String ? content : JSON.toJSONString(content));
        m.put("senttime", time);
        inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
    }

    /** Holds a group notification from the acting user for every member. */
    static void holdGroup(Groups.Group g, String sender, String objectname, Object content) {
        String uid = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        for (String id : g.members.keySet()) hold(id, "GROUP", g.id, sender, objectname, content, uid, now);
    }

    private static JSONObject reply(int code) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        return o;
    }

    static Object handle(Server.Req r, String op) {
        Accounts.User me = Accounts.byToken(r.s("token"));
        if (me == null && kicked.contains(r.s("token"))) {
            JSONObject o = reply(409);
            o.put("msg", "kicked offline by other client");
            return o;
        }
        if (me == null) {
            JSONObject o = reply(401);
            o.put("msg", "token incorrect");
            return o;
        }
        switch (op) {
            case "connect": {
                JSONObject o = reply(200);
                o.put("userid", me.id);
                return o;
            }
            case "fetch": {
                List<JSONObject> l = inbox.remove(me.id);
                JSONObject o = reply(200);
                o.put("messages", l == null ? new JSONArray() : new JSONArray(new ArrayList<>(l)));
                return o;
            }
            case "send": {
                String type = r.s("type"), target = r.s("targetid");
                Set<String> to = new LinkedHashSet<>();
                if (!r.s("touserid").isEmpty()) for (String id : r.s("touserid").split(",")) to.add(id.trim());
                if ("GROUP".equals(type)) {
                    Groups.Group g = Groups.groups.get(target);
                    if (g == null || !g.members.containsKey(me.id)) {
                        JSONObject o = reply(403);
                        o.put("msg", "not in group");
                        return o;
                    }
                    if (Groups.banned(g, me.id)) {
                        JSONObject o = reply(403);
                        o.put("msg", "forbidden in group");
                        return o;
                    }
                    if (to.isEmpty()) to.addAll(g.members.keySet());
                    to.retainAll(g.members.keySet());
                } else if (to.isEmpty()) {
                    to.add(target);
                }
                to.remove(me.id);
                String uid = UUID.randomUUID().toString();
                long now = System.currentTimeMillis();
                for (String id : to) {
                    if (!Accounts.users.containsKey(id)) continue;
                    // A private message is seen from the recipient's side: its conversation target is the sender.
                    String seen = "GROUP".equals(type) ? target : me.id;
                    hold(id, type, seen, me.id, r.s("objectname"), r.s("content"), uid, now);
                }
                JSONObject o = reply(200);
                o.put("uid", uid);
                o.put("senttime", now);
                return o;
            }
            default:
                return null;
        }
    }
}
