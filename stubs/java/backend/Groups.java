// Backend stand-in: groups (interface/group.ashx): members, roles (4 owner, 3 admin, 0 member), mutes,
// red-packet bans, bulletins, join applications, settings, with the IM notifications these imply; the light
// apps (dapp) a group may switch on, and their pages (/dapp/<appid>), which open for a ticket the group issued.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups, their members, join applications and light-app tickets live only in in-memory maps, so
 * all of them last only as long as the process.
 */
class Groups {
    static class Member {
        int role, from;
        String nickname = "", invitor = "";
        long banUntil;
    }

    static class Apply {
        String user, invitor, created;
        int from;
    }

    static class Group {
        String id, name, owner, icon = "", bulltin = "", dappid = "", pwd;
        int ban;
        final JSONObject setting = new JSONObject(true);
        final Map<String, Member> members = new LinkedHashMap<>();
        final Set<String> rpBanned = new HashSet<>();
        final List<Apply> applies = new ArrayList<>();
    }

    static final Map<String, Group> groups = new LinkedHashMap<>();
    /** The light apps on offer: appid, name, description. */
    private static final String[][] APPS = {{"1001", "群统计", "查看本群的成员人数和管理员"}};
    /** Tickets handed out by "dapp": ticket to {group, user, app}. */
    private static final Map<String, String[]> tickets = new HashMap<>();
    private static int seq = 20000;
    private static final int MAX = 500;
    private static final java.security.SecureRandom RND = new java.security.SecureRandom();

    static boolean banned(Group g, String user) {
        Member m = g.members.get(user);
        if (m == null || m.role >= 3) return false;
        return g.ban != 0 || m.banUntil > System.currentTimeMillis();
    }

    static void forget(String user) {
        for (Group g : groups.values()) {
            g.members.remove(user);
            g.applies.removeIf(a -> a.user.equals(user));
        }
        groups.values().removeIf(g -> g.owner.equals(user));
    }

    private static JSONObject bean(Group g, String viewer) {
        Member me = g.members.get(viewer);
        JSONObject o = new JSONObject(true);
        o.put("groupId", g.id);
        o.put("name", g.name);
        o.put("userId", g.owner);
        o.put("maxcount", MAX);
        o.put("membercount", g.members.size());
        o.put("role", String.valueOf(me == null ? 0 : me.role));
        o.put("nickname", me == null ? "" : me.nickname);
        o.put("icon", g.icon);
        o.put("imageurl", g.icon);
        o.put("bulltin", g.bulltin);
        o.put("setting", g.setting.toJSONString());
        o.put("rpban", g.rpBanned.contains(viewer) ? 1 : 0);
        o.put("isuserrpban", g.rpBanned.contains(viewer) ? 1 : 0);
        o.put("dappid", g.dappid);
        o.put("token", g.pwd);
        o.put("ban", g.ban);
        long left = me == null ? 0 : Math.max(0, me.banUntil - System.currentTimeMillis()) / 1000;
        o.put("bantime", left);
        o.put("isuserban", banned(g, viewer) ? 1 : 0);
        JSONArray admins = new JSONArray();
        for (Map.Entry<String, Member> e : g.members.entrySet())
            if (e.getValue().role >= 3) admins.add(user(g, e.getKey(), viewer));
        o.put("adminList", admins);
        return o;
    }

    /** One member as GroupUser / AddFriendBean. */
    private static JSONObject user(Group g, String id, String viewer) {
        Accounts.User u = Accounts.users.get(id);
        Member m = g.members.get(id);
        JSONObject o = Accounts.profile(Accounts.users.get(viewer), u);
        o.put("groupId", g.id);
        o.put("role", m == null ? 0 : m.role);
        o.put("from", m == null ? 0 : m.from);
        if (m != null && !m.nickname.isEmpty()) o.put("remark", m.nickname);
        o.put("bantime", m == null ? 0 : Math.max(0, m.banUntil - System.currentTimeMillis()) / 1000);
        o.put("invitor", m == null ? "" : m.invitor);
        Accounts.User inv = m == null ? null : Accounts.users.get(m.invitor);
        o.put("invitorname", inv == null ? "" : inv.nickname);
        return o;
    }

    private static void notice(Group g, String operator, String operation, List<String> targets, Integer bantime, String text) {
        JSONObject d = new JSONObject(true);
        d.put("targetUserIds", targets);
        List<String> shown = new ArrayList<>();
        for (String id : targets) shown.add(Accounts.users.containsKey(id) ? Accounts.users.get(id).nickname : id);
        d.put("targetUserDisplayNames", shown);
        if (bantime != null) d.put("bantime", bantime);
        d.put("operatorNickname", Accounts.users.get(operator).nickname);
        d.put("targetGroupName", g.name);
        d.put("timestamp", System.currentTimeMillis());
        JSONObject c = new JSONObject(true);
        c.put("operatorUserId", operator);
        c.put("operation", operation);
        c.put("data", d.toJSONString());
        c.put("message", text);
        Im.holdGroup(g, operator, "RC:GrpNtf", c);
    }

    private static void join(Group g, String id, String invitor, int from) {
        if (g.members.containsKey(id) || !Accounts.users.containsKey(id)) return;
        Member m = new Member();
        m.invitor = invitor;
        m.from = from;
        g.members.put(id, m);
    }

    private static List<String> ids(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static String names(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            Accounts.User u = Accounts.users.get(id);
            if (u != null) b.append(b.length() > 0 ? "、" : "").append(u.nickname);
        }
        return b.toString();
    }

    static String[] app(String id) {
        for (String[] app : APPS) if (app[0].equals(id)) return app;
        return null;
    }

    /**
     * A light app's page, which the app's browser POSTs to with the fields that "dapp" gave, the whole
     * form URL-encoded once more (WebDetailActivity encodes the query string before posting it).
     */
    static Object page(Server.Req r) throws java.io.IOException {
        String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
        Map<String, String> f = new HashMap<>();
        Server.form(body.contains("=") ? body : java.net.URLDecoder.decode(body, "UTF-8"), f);
        String[] t = tickets.get(f.get("ticket"));
        String appid = r.path.substring("/dapp/".length());
        Group g = t == null ? null : groups.get(t[0]);
        String html;
        if (g == null || !t[0].equals(f.get("groupid")) || !t[2].equals(appid) || !g.members.containsKey(t[1])) {
            html = "<p>无效的访问</p>";
        } else {
            StringBuilder admins = new StringBuilder();
            for (Map.Entry<String, Member> e : g.members.entrySet())
                if (e.getValue().role >= 3) admins.append("<li>").append(html(Accounts.users.get(e.getKey()).nickname)).append("</li>");
            html = "<h1>" + html(g.name) + "</h1><p>成员 " + g.members.size() + " 人</p><ul>" + admins + "</ul>";
        }
        String doc = "<html><head><meta charset=\"utf-8\"><title>" + app(appid)[1] + "</title></head><body>" + html + "</body></html>";
        return new Object[]{doc.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8"};
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Object handle(Server.Req r, String action) {
        Accounts.User me = r.user;
        if ("create".equals(action)) {
            Group g = new Group();
            g.id = String.valueOf(++seq);
            g.name = r.s("groupname").isEmpty() ? me.nickname + "的群" : r.s("groupname");
            g.owner = me.id;
            g.pwd = String.valueOf(100000 + RND.nextInt(900000));
            g.setting.put("allowViewUserInfo", "1");
            g.setting.put("allowInviteUser", "1");
            g.setting.put("allowRPBan", "0");
            g.setting.put("allowAutoAtAll", "0");
            join(g, me.id, me.id, 0);
            g.members.get(me.id).role = 4;
            List<String> added = ids(r.s("member"));
            for (String id : added) join(g, id, me.id, 0);
            groups.put(g.id, g);
            notice(g, me.id, "Create", added, null, me.nickname + "创建了群组");
            return Server.ok(bean(g, me.id));
        }
        if ("list".equals(action) || "applygroup".equals(action)) {
            JSONArray a = new JSONArray();
            for (Group g : groups.values()) {
                Member m = g.members.get(me.id);
                if (m == null) continue;
                if ("list".equals(action) || (m.role >= 3 && !g.applies.isEmpty())) a.add(bean(g, me.id));
            }
            if ("applygroup".equals(action)) me.hasGroup = false;
            return Server.ok(a);
        }
        // Red-packet actions are not carried out: each one gets the payment decline from Billing,
        // whatever the group or request.
        if (Arrays.asList("checkrpmessage", "resendrppacket", "reminduser", "notreceived", "groupgrab", "checkstatus")
                .contains(action)) {
            return Billing.decline();
        }
        // Assistant actions always fail, whatever the group or request.
        if (Arrays.asList("appinfo", "updatestatus").contains(action)) return Server.fail(201, "助手服务未开通");

        Group g = groups.get(r.s("groupid"));
        if ("apply".equals(action)) {
            // Joining with a group's password (口令) files an application for its managers.
            for (Group pg : groups.values()) if (pg.pwd.equals(r.s("grouppwd").trim())) g = pg;
            if (g == null) return Server.fail(201, "群口令不存在");
            if (g.members.containsKey(me.id)) return Server.fail(201, "你已在该群中");
            g.applies.removeIf(x -> x.user.equals(me.id));
            Apply ap = new Apply();
            ap.user = me.id;
            ap.invitor = me.id;
            ap.from = 1;
            ap.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            g.applies.add(ap);
            for (Map.Entry<String, Member> e : g.members.entrySet()) {
                if (e.getValue().role < 3) continue;
                Accounts.users.get(e.getKey()).hasGroup = true;
                Im.hold(e.getKey(), "SYSTEM", me.id, me.id, "RC:CmdMsg", Friends.command("addgroup", me.id, g.id));
            }
            return Server.res(200, "已提交群管理员审核", null);
        }
        if ("recall".equals(action)) {
            // A message may be recalled by its sender, or in a group by a manager.
            boolean mine = me.id.equals(r.s("fromuserid"));
            Group tg = groups.get(r.s("targetid"));
            Member tm = tg == null ? null : tg.members.get(me.id);
            if (!mine && (tm == null || tm.role < 3)) return Server.fail(201, "无权撤回该消息");
            // Every member's copy gives way to a recall notice.
            JSONObject c = new JSONObject(true);
            c.put("operatorId", me.id);
            c.put("recallTime", System.currentTimeMillis());
            c.put("originalObjectName", "");
            c.put("messageUId", r.s("messageuid"));
            if (tg != null) Im.holdGroup(tg, me.id, "RC:RcNtf", c);
            return Server.ok(null);
        }
        if (g == null) return Server.fail(201, "群组不存在");
        Member mine = g.members.get(me.id);
        if (mine == null && !"baseinfo".equals(action)) return Server.fail(201, "你不在该群中");
        boolean manager = mine != null && mine.role >= 3;
        String target = r.s("targetid");
        switch (action) {
            case "detail":
            case "baseinfo":
                return Server.ok(bean(g, me.id));
            case "member":
            case "rpbanofflist":
            case "rpbanlist":
            case "baninfo": {
                JSONArray a = new JSONArray();
                for (String id : g.members.keySet()) {
                    boolean rp = g.rpBanned.contains(id);
                    if ("rpbanofflist".equals(action) && rp) continue;
                    if ("rpbanlist".equals(action) && !rp) continue;
                    if ("baninfo".equals(action) && g.members.get(id).banUntil <= System.currentTimeMillis()) continue;
                    a.add(user(g, id, me.id));
                }
                return Server.ok(a);
            }
            case "userinfo":
                if (!g.members.containsKey(target)) return Server.fail(201, "该用户不在群中");
                return Server.ok(user(g, target, me.id));
            case "invite": {
                List<String> add = ids(r.s("member"));
                if (manager || "1".equals(g.setting.getString("allowInviteUser"))) {
                    for (String id : add) join(g, id, me.id, 0);
                    notice(g, me.id, "Add", add, null, me.nickname + "邀请" + names(add) + "加入了群聊");
                    return Server.res(200, "邀请成功", null);
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (String id : add) {
                    if (g.members.containsKey(id) || !Accounts.users.containsKey(id)) continue;
                    g.applies.removeIf(x -> x.user.equals(id));
                    Apply ap = new Apply();
                    ap.user = id;
                    ap.invitor = me.id;
                    ap.created = now;
                    g.applies.add(ap);
                }
                for (Map.Entry<String, Member> e : g.members.entrySet()) {
                    if (e.getValue().role < 3) continue;
                    Accounts.users.get(e.getKey()).hasGroup = true;
                    Im.hold(e.getKey(), "SYSTEM", me.id, me.id, "RC:CmdMsg", Friends.command("addgroup", me.id, g.id));
                }
                return Server.res(200, "已提交群管理员审核", null);
            }
            case "applylist": {
                if (!manager) return Server.fail(201, "无权操作");
                JSONArray a = new JSONArray();
                for (Apply ap : g.applies) {
                    JSONObject o = Accounts.profile(me, Accounts.users.get(ap.user));
                    Accounts.User inv = Accounts.users.get(ap.invitor);
                    o.put("invitor", ap.invitor);
                    o.put("invitorname", inv == null ? "" : inv.nickname);
                    o.put("createdate", ap.created);
                    o.put("from", ap.from);
                    o.put("groupId", g.id);
                    a.add(o);
                }
                return Server.ok(a);
            }
            case "agree":
            case "cancel": {
                if (!manager) return Server.fail(201, "无权操作");
                Apply found = null;
                for (Apply ap : g.applies) if (ap.user.equals(target)) found = ap;
                if (found == null) return Server.fail(201, "申请不存在");
                g.applies.remove(found);
                if ("agree".equals(action)) {
                    join(g, target, found.invitor, found.from);
                    notice(g, me.id, "Add", Arrays.asList(target), null, names(Arrays.asList(target)) + "加入了群聊");
                }
                return Server.ok(null);
            }
            case "kickout": {
                if (!manager) return Server.fail(201, "无权操作");
                List<String> out = ids(r.s("member"));
                for (String id : out) {
                    Member m = g.members.get(id);
                    if (m != null && m.role < mine.role) {
                        notice(g, me.id, "Kicked", Arrays.asList(id), null, names(Arrays.asList(id)) + "被移出群聊");
                        g.members.remove(id);
                        g.rpBanned.remove(id);
                    }
                }
                return Server.ok(null);
            }
            case "quit":
                if (mine.role == 4) return Server.fail(201, "群主请先转让群");
                g.members.remove(me.id);
                notice(g, me.id, "Quit", Arrays.asList(me.id), null, me.nickname + "退出了群聊");
                return Server.ok(null);
            case "dismiss":
                if (mine.role != 4) return Server.fail(201, "只有群主可以解散群");
                notice(g, me.id, "Dismiss", new ArrayList<>(), null, "群已解散");
                groups.remove(g.id);
                return Server.ok(null);
            case "settitle":
                if (!manager) return Server.fail(201, "无权操作");
                g.name = r.s("title");
                notice(g, me.id, "Rename", new ArrayList<>(), null, me.nickname + "修改群名称为" + g.name);
                return Server.ok(null);
            case "setbulltin":
                if (!manager) return Server.fail(201, "无权操作");
                g.bulltin = r.s("bulltin");
                return Server.ok(null);
            case "seticon":
                if (!manager) return Server.fail(201, "无权操作");
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) g.icon = Server.store(f.getValue(), f.getKey().split("\n")[1]);
                return Server.ok(bean(g, me.id));
            case "setremark":
                mine.nickname = r.s("remark");
                return Server.ok(null);
            case "setting": {
                if (!manager) return Server.fail(201, "无权操作");
                for (Map.Entry<String, String> e : r.p.entrySet())
                    if (e.getKey().startsWith("allow")) g.setting.put(e.getKey(), e.getValue());
                return Server.ok(bean(g, me.id));
            }
            case "setrole": {
                Member t = g.members.get(target);
                if (mine.role != 4 || t == null || t.role == 4) return Server.fail(201, "无权操作");
                int role = r.i("role", 0);
                if (role == 3) {
                    int admins = 0;
                    for (Member m : g.members.values()) if (m.role == 3) admins++;
                    if (admins >= 5 && t.role != 3) return Server.fail(201, "管理员最多5人");
                }
                t.role = role == 3 ? 3 : 0;
                return Server.ok(null);
            }
            case "transfer": {
                Member t = g.members.get(target);
                if (mine.role != 4 || t == null) return Server.fail(201, "无权操作");
                t.role = 4;
                mine.role = 0;
                g.owner = target;
                return Server.ok(null);
            }
            case "ban": {
                if (!manager) return Server.fail(201, "无权操作");
                int t = r.i("bantime", 0);
                if (target.isEmpty()) {
                    g.ban = t == 0 ? 0 : 1;
                    notice(g, me.id, t == 0 ? "BanOff" : "Ban", new ArrayList<>(), 0, t == 0 ? "全员禁言已解除" : "已开启全员禁言");
                } else {
                    List<String> who = new ArrayList<>();
                    for (String id : ids(target)) {
                        Member m = g.members.get(id);
                        if (m == null || m.role >= 3) continue;
                        m.banUntil = t == 0 ? 0 : System.currentTimeMillis() + t * 60_000L;
                        who.add(id);
                    }
                    notice(g, me.id, t == 0 ? "BanOff" : "Ban", who, t * 60, names(who) + (t == 0 ? "被解除禁言" : "被禁言"));
                }
                return Server.ok(null);
            }
            case "RPBan": {
                if (!manager) return Server.fail(201, "无权操作");
                boolean on = r.i("status", 1) != 0;
                for (String id : ids(target)) {
                    if (!g.members.containsKey(id)) continue;
                    if (on) g.rpBanned.add(id);
                    else g.rpBanned.remove(id);
                    Im.hold(id, "GROUP", g.id, me.id, "RC:CmdMsg", Friends.command(on ? "RPBan" : "RPBanOff", me.id, id));
                }
                return Server.ok(null);
            }
            case "dapplist": {
                JSONArray a = new JSONArray();
                for (String[] app : APPS) {
                    JSONObject o = new JSONObject(true);
                    o.put("appid", app[0]);
                    o.put("appname", app[1]);
                    o.put("descript", app[2]);
                    o.put("appicon", "");
                    o.put("dappurl", Server.BASE + "dapp/" + app[0]);
                    a.add(o);
                }
                return Server.ok(a);
            }
            case "dappopen":
                if (!manager) return Server.fail(201, "无权操作");
                if (!r.s("appid").isEmpty() && app(r.s("appid")) == null) return Server.fail(201, "应用不存在");
                g.dappid = r.s("appid");
                return Server.ok(null);
            case "dapp": {
                if (g.dappid.isEmpty() || !g.dappid.equals(r.s("appid"))) return Server.fail(201, "本群未开启该应用");
                String ticket = Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
                tickets.put(ticket, new String[]{g.id, me.id, g.dappid});
                JSONObject params = new JSONObject(true);
                params.put("groupid", g.id);
                params.put("userid", me.id);
                params.put("ticket", ticket);
                JSONObject o = new JSONObject(true);
                o.put("url", Server.BASE + "dapp/" + g.dappid);
                o.put("params", params);
                return Server.ok(o);
            }
            default:
                return Server.fail(201, "不支持的操作: " + action);
        }
    }
}
