// Backend stand-in: topics ("热点", interface/topic.ashx): topic list, posts with images, likes, comments,
// shares and the notifications they raise (held for the post's author as SX:TopicNtf).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Topics {
    static class Topic {
        int id;
        String title, descript = "", imageurl = "", url = "";
        long created = System.currentTimeMillis();
    }

    static class Item {
        int id, topicid, shares;
        String user, descript, place, longitude, latitude;
        long time;
        final JSONArray images = new JSONArray();
        final Set<String> likes = new HashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        int id, itemid;
        String user, target, comment;
        long time;
        final Set<String> likes = new HashSet<>();
    }

    static class Notify {
        int id, itemid;
        String owner, actor, content;
        boolean read;
        long time;
    }

    static final Map<Integer, Topic> topics = new LinkedHashMap<>();
    static final Map<Integer, Item> items = new LinkedHashMap<>();
    static final List<Notify> notifies = new ArrayList<>();
    private static int seq;
    private static final int PAGE = 20;

    static {
        Topic t = new Topic();
        t.id = ++seq;
        t.title = "广场";
        t.descript = "分享身边的新鲜事";
        topics.put(t.id, t);
    }

    /** A topic as the feed row shows it: its name, the newest post's date and picture, and who took part. */
    private static JSONObject topic(Topic t) {
        long last = t.created;
        String image = t.imageurl;
        Set<String> people = new HashSet<>();
        for (Item i : items.values()) {
            if (i.topicid != t.id) continue;
            last = i.time;
            if (!i.images.isEmpty()) image = i.images.getString(0);
            people.add(i.user);
            people.addAll(i.likes);
            for (Reply rp : i.replies) people.add(rp.user);
        }
        JSONObject o = new JSONObject(true);
        o.put("topicid", t.id);
        o.put("title", t.title);
        o.put("descript", t.descript);
        o.put("imageurl", image);
        o.put("url", t.url);
        o.put("type", t.title);
        o.put("createdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(last)));
        o.put("attend", people.size());
        return o;
    }

    private static JSONObject item(Item i, String viewer) {
        Accounts.User u = Accounts.users.get(i.user);
        JSONObject o = new JSONObject(true);
        o.put("itemid", i.id);
        o.put("topicid", i.topicid);
        o.put("title", topics.containsKey(i.topicid) ? topics.get(i.topicid).title : "");
        o.put("userid", i.user);
        o.put("nickname", u == null ? "" : u.nickname);
        o.put("faceurl", u == null ? "" : u.faceurl);
        o.put("descript", i.descript);
        o.put("imageurls", i.images.toJSONString());
        o.put("thumburls", i.images.toJSONString());
        o.put("place", i.place);
        o.put("longitude", i.longitude);
        o.put("latitude", i.latitude);
        o.put("passtime", i.time);
        o.put("prizetimes", i.likes.size());
        o.put("replytimes", i.replies.size());
        o.put("sharetimes", i.shares);
        o.put("isprized", i.likes.contains(viewer) ? 1 : 0);
        o.put("prized", i.likes.contains(viewer) ? 1 : 0);
        o.put("flag", 0);
        o.put("stickflag", 0);
        return o;
    }

    private static JSONObject reply(Reply r, String viewer) {
        Accounts.User u = Accounts.users.get(r.user), t = Accounts.users.get(r.target);
        JSONObject o = new JSONObject(true);
        o.put("replyid", r.id);
        o.put("itemid", r.itemid);
        o.put("userid", r.user);
        o.put("nickname", u == null ? "" : u.nickname);
        o.put("faceurl", u == null ? "" : u.faceurl);
        o.put("comment", r.comment);
        o.put("targetid", t == null ? "" : t.id);
        o.put("targetname", t == null ? "" : t.nickname);
        o.put("passtime", r.time);
        o.put("prizetimes", r.likes.size());
        o.put("isprized", r.likes.contains(viewer) ? 1 : 0);
        Item i = items.get(r.itemid);
        o.put("flage", i != null && i.user.equals(r.user) ? 2 : 0);
        return o;
    }

    /** Records a notification for a post's author and tells them through the IM relay. */
    private static void notify(Accounts.User actor, Item i, String owner, String content) {
        if (owner == null || owner.equals(actor.id)) return;
        Notify n = new Notify();
        n.id = ++seq;
        n.itemid = i.id;
        n.owner = owner;
        n.actor = actor.id;
        n.content = content;
        n.time = System.currentTimeMillis();
        notifies.add(n);
        Accounts.User o = Accounts.users.get(owner);
        if (o != null) o.hasTopic = true;
        JSONObject c = new JSONObject(true);
        c.put("notifyid", n.id);
        c.put("itemid", i.id);
        c.put("content", content);
        Im.hold(owner, "SYSTEM", actor.id, actor.id, "SX:TopicNtf", c);
    }

    private static boolean on(String v) {
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    static Object handle(Server.Req r, String action) {
        Accounts.User me = r.user;
        Item it = items.get(r.i("itemid", -1));
        switch (action) {
            case "topiclist": {
                // topicid is the paging cursor: the last topic already shown, 0 for the first page.
                JSONArray a = new JSONArray();
                for (Topic t : topics.values()) if (t.id > r.i("topicid", 0) && a.size() < PAGE) a.add(topic(t));
                return Server.ok(a);
            }
            case "topicdetail": {
                Topic t = topics.get(r.i("topicid", -1));
                return t == null ? Server.fail(201, "话题不存在") : Server.ok(topic(t));
            }
            case "topicitems": {
                // Newest first; itemid is the paging cursor (the last item already shown), 0 for the first page.
                int cursor = r.i("itemid", 0), topic = r.i("topicid", 0);
                JSONArray a = new JSONArray();
                List<Item> l = new ArrayList<>(items.values());
                for (int k = l.size() - 1; k >= 0 && a.size() < PAGE; k--) {
                    Item i = l.get(k);
                    if ((topic <= 0 || i.topicid == topic) && (cursor <= 0 || i.id < cursor)) a.add(item(i, me.id));
                }
                return Server.ok(a);
            }
            case "itemdetail":
                return it == null ? Server.fail(201, "内容已删除") : Server.ok(item(it, me.id));
            case "publish_item": {
                Item i = new Item();
                i.id = ++seq;
                i.topicid = r.i("topicid", 1);
                i.user = me.id;
                i.descript = r.s("descript");
                i.place = r.s("place").isEmpty() ? r.s("position") : r.s("place");
                i.longitude = r.s("longitude");
                i.latitude = r.s("latitude");
                i.time = System.currentTimeMillis();
                int n = 0;
                for (String k : new String[]{"count", "imagecount", "filecount", "size", "num"}) n = Math.max(n, r.i(k, 0));
                JSONArray targets = new JSONArray();
                for (int k = 0; k < Math.min(n, 9); k++) {
                    String url = Server.putTarget(i.id + "-" + k + ".jpg");
                    targets.add(url);
                    i.images.add(url);
                }
                items.put(i.id, i);
                return Server.res(200, "发布成功", targets);
            }
            case "replylist": {
                if (it == null) return Server.fail(201, "内容已删除");
                int cursor = r.i("replyid", 0);
                JSONArray a = new JSONArray();
                for (int k = it.replies.size() - 1; k >= 0 && a.size() < PAGE; k--) {
                    Reply rp = it.replies.get(k);
                    if (cursor <= 0 || rp.id < cursor) a.add(reply(rp, me.id));
                }
                return Server.ok(a);
            }
            case "replyitem": {
                if (it == null) return Server.fail(201, "内容已删除");
                if (r.s("comment").trim().isEmpty()) return Server.fail(201, "请输入评论内容");
                Reply rp = new Reply();
                rp.id = ++seq;
                rp.itemid = it.id;
                rp.user = me.id;
                rp.target = r.s("targetid");
                rp.comment = r.s("comment");
                rp.time = System.currentTimeMillis();
                it.replies.add(rp);
                notify(me, it, it.user, me.nickname + "评论了你：" + rp.comment);
                if (!rp.target.isEmpty() && !rp.target.equals(it.user))
                    notify(me, it, rp.target, me.nickname + "回复了你：" + rp.comment);
                return Server.res(200, "评论成功", reply(rp, me.id));
            }
            case "prizeitem": {
                if (it == null) return Server.fail(201, "内容已删除");
                if (on(r.s("prize"))) {
                    if (it.likes.add(me.id)) notify(me, it, it.user, me.nickname + "赞了你");
                } else {
                    it.likes.remove(me.id);
                }
                return Server.res(200, String.valueOf(it.likes.size()), null);
            }
            case "prizereply": {
                Reply found = null;
                for (Item i : items.values()) for (Reply rp : i.replies) if (rp.id == r.i("replyid", -1)) found = rp;
                if (found == null) return Server.fail(201, "评论已删除");
                if (on(r.s("prize"))) found.likes.add(me.id);
                else found.likes.remove(me.id);
                return Server.res(200, String.valueOf(found.likes.size()), null);
            }
            case "shareitem":
                if (it == null) return Server.fail(201, "内容已删除");
                it.shares++;
                return Server.res(200, String.valueOf(it.shares), null);
            case "notifylist": {
                int cursor = r.i("notifyid", 0);
                JSONArray a = new JSONArray();
                for (int k = notifies.size() - 1; k >= 0 && a.size() < PAGE; k--) {
                    Notify n = notifies.get(k);
                    if (!n.owner.equals(me.id) || (cursor > 0 && n.id >= cursor)) continue;
                    Accounts.User u = Accounts.users.get(n.actor);
                    Item i = items.get(n.itemid);
                    JSONObject o = new JSONObject(true);
                    o.put("notifyid", String.valueOf(n.id));
                    o.put("itemid", n.itemid);
                    o.put("userid", n.actor);
                    o.put("nickname", u == null ? "" : u.nickname);
                    o.put("faceurl", u == null ? "" : u.faceurl);
                    o.put("notifycontent", n.content);
                    o.put("descript", i == null ? "" : i.descript);
                    o.put("imageurl", i == null || i.images.isEmpty() ? "" : i.images.getString(0));
                    o.put("passtime", n.time);
                    o.put("flag", n.read ? 1 : 0);
                    a.add(o);
                }
                me.hasTopic = false;
                return Server.ok(a);
            }
            case "notifyunread": {
                int c = 0;
                for (Notify n : notifies) if (n.owner.equals(me.id) && !n.read) c++;
                JSONObject o = new JSONObject();
                o.put("count", c);
                return Server.ok(o);
            }
            case "notifyread":
                // notifyid is the newest one the list showed: it and all before it are read.
                for (Notify n : notifies)
                    if (n.owner.equals(me.id) && (r.i("notifyid", 0) <= 0 || n.id <= r.i("notifyid", 0))) n.read = true;
                return Server.ok(null);
            case "notifyclear":
                notifies.removeIf(n -> n.owner.equals(me.id));
                return Server.ok(null);
            default:
                return Server.fail(201, "不支持的操作: " + action);
        }
    }
}
