// Backend stand-in: friends and friend requests (interface/friend.ashx), with the IM command messages
// (addfriend, agreefriend, removefriend) that these actions imply.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friendships and friend requests live only in an in-memory map and list, so they last only as
 * long as the process.
 */
class Friends {
    /** One side of a friendship: what the owner keeps about the friend. */
    static class Link {
        String remark = "", descript = "";
        int star, from;
    }

    static class Request {
        String from, to, remark;
        int status; // 0 waiting, 1 added, 2 ignored
        int via;
        String created;
    }

    /** owner id -> (friend id -> link) */
    static final Map<String, Map<String, Link>> links = new HashMap<>();
    static final List<Request> requests = new ArrayList<>();

    static Link link(String owner, String friend) {
        Map<String, Link> m = links.get(owner);
        return m == null ? null : m.get(friend);
    }

    static void befriend(String a, String b, int from) {
        if (link(a, b) == null) links.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, new Link());
        if (link(b, a) == null) links.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, new Link());
        link(a, b).from = from;
        link(b, a).from = from;
    }

    /** Drops everything about a removed account. */
    static void forget(String id) {
        links.remove(id);
        for (Map<String, Link> m : links.values()) m.remove(id);
        requests.removeIf(q -> q.from.equals(id) || q.to.equals(id));
    }

    static JSONObject friendJson(Accounts.User viewer, Accounts.User u) {
        return Accounts.profile(viewer, u);
    }

    static JSONObject command(String name, String source, String target) {
        JSONObject d = new JSONObject(true);
        d.put("sourceUserId", source);
        d.put("targetUserId", target);
        JSONObject c = new JSONObject(true);
        c.put("name", name);
        c.put("data", d.toJSONString());
        return c;
    }

    static Object handle(Server.Req r, String action) {
        Accounts.User me = r.user;
        Accounts.User t = Accounts.users.get(r.s("targetid"));
        switch (action) {
            case "list_friend": {
                JSONArray a = new JSONArray();
                Map<String, Link> m = links.get(me.id);
                if (m != null) for (String id : m.keySet()) a.add(friendJson(me, Accounts.users.get(id)));
                return Server.ok(a);
            }
            case "list_apply": {
                JSONArray a = new JSONArray();
                for (int i = requests.size() - 1; i >= 0; i--) {
                    Request q = requests.get(i);
                    if (!q.to.equals(me.id)) continue;
                    JSONObject o = friendJson(me, Accounts.users.get(q.from));
                    o.put("status", q.status);
                    o.put("descript", q.remark);
                    o.put("remark", q.remark); // the note that the list shows
                    o.put("createdate", q.created);
                    o.put("from", q.via);
                    a.add(o);
                }
                me.hasInfo = false;
                return Server.ok(a);
            }
            case "add": {
                if (t == null) return Server.fail(201, "用户不存在");
                if (t == me) return Server.fail(201, "不能添加自己为好友");
                if (link(me.id, t.id) != null) return Server.fail(201, "已经是好友了");
                requests.removeIf(q -> q.from.equals(me.id) && q.to.equals(t.id));
                Request q = new Request();
                q.from = me.id;
                q.to = t.id;
                q.remark = r.s("remark");
                q.via = r.i("from", 0);
                q.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                requests.add(q);
                t.hasInfo = true;
                Im.hold(t.id, "SYSTEM", me.id, me.id, "RC:CmdMsg", command("addfriend", me.id, t.id));
                return Server.res(200, "好友申请已发送", null);
            }
            case "agree": {
                if (t == null) return Server.fail(201, "用户不存在");
                Request found = null;
                for (Request q : requests) if (q.from.equals(t.id) && q.to.equals(me.id) && q.status == 0) found = q;
                if (found == null) return Server.fail(201, "好友申请不存在");
                found.status = 1;
                befriend(me.id, t.id, found.via);
                Im.hold(t.id, "SYSTEM", me.id, me.id, "RC:CmdMsg", command("agreefriend", me.id, t.id));
                return Server.ok(friendJson(me, t));
            }
            case "remove_apply": {
                boolean any = false;
                for (Iterator<Request> it = requests.iterator(); it.hasNext(); ) {
                    Request q = it.next();
                    if (q.to.equals(me.id) && q.from.equals(r.s("targetid"))) {
                        it.remove();
                        any = true;
                    }
                }
                return any ? Server.ok(null) : Server.fail(201, "好友申请不存在");
            }
            case "remark": {
                Link l = t == null ? null : link(me.id, t.id);
                if (l == null) return Server.fail(201, "对方不是你的好友");
                if (r.p.containsKey("remark")) l.remark = r.s("remark");
                if (r.p.containsKey("descript")) l.descript = r.s("descript");
                return Server.ok(null);
            }
            case "remove": {
                if (t == null || link(me.id, t.id) == null) return Server.fail(201, "对方不是你的好友");
                links.get(me.id).remove(t.id);
                if (links.containsKey(t.id)) links.get(t.id).remove(me.id);
                Im.hold(t.id, "SYSTEM", me.id, me.id, "RC:CmdMsg", command("removefriend", me.id, t.id));
                return Server.ok(null);
            }
            case "chatstar": {
                Link l = t == null ? null : link(me.id, t.id);
                if (l == null) return Server.fail(201, "对方不是你的好友");
                l.star = r.i("isstar", l.star == 0 ? 1 : 0);
                return Server.ok(null);
            }
            case "match": {
                JSONArray a = new JSONArray();
                for (String phone : r.s("phonebook").split(",")) {
                    Accounts.User u = Accounts.byPhone(phone.replaceAll("[^0-9]", ""));
                    if (u != null && u != me) {
                        JSONObject o = friendJson(me, u);
                        o.put("click", link(me.id, u.id) == null);
                        a.add(o);
                    }
                }
                return Server.ok(a);
            }
            default:
                return Server.fail(201, "不支持的操作: " + action);
        }
    }
}
