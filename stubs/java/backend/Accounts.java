// Backend stand-in: accounts (interface/user.ashx), SMS codes (interface/sms.ashx) and the privacy space
// (interface/privacy.ashx): register, log-in by password or SMS code, passwords, sessions, IM tokens.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps every account, session and SMS code only in in-memory maps, so all of them last only as
 * long as the process.
 */
class Accounts {
    static class User {
        String id, phone, account, nickname, faceurl = "", password = "", session, token, descript = "";
        /** For a privacy-space account: its owner's id. For a main account: its privacy account's id. */
        String owner, privacy;
        boolean hasInfo, hasGroup, hasTopic;
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom rnd = new SecureRandom();
    private static int seq = 10000;

    /** Requests that need no session. */
    static boolean open(String area, String action) {
        switch (area + "/" + action) {
            case "user/login":
            case "user/register":
            case "user/token":
            case "sms/getcode":
            case "sys/appconfig":
            case "sys/uploadreport":
                return true;
            default:
                return false;
        }
    }

    static User session(String userid, String sessionid) {
        User u = users.get(userid);
        return u != null && u.session != null && u.session.equals(sessionid) ? u : null;
    }

    static User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone) && !isPrivacy(u)) return u;
        return null;
    }

    static boolean isPrivacy(User u) {
        return u.owner != null;
    }

    static User byToken(String token) {
        for (User u : users.values()) if (token != null && token.equals(u.token)) return u;
        return null;
    }

    static User create(String phone, String nickname, String password) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.phone = phone;
        // The account id ("帐号") is chosen once by the user later; a new account has none.
        u.account = "";
        u.nickname = nickname == null || nickname.isEmpty() ? phone : nickname;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    /** Opens a new session (ending any other: a client still on the old IM token is kicked) and issues an IM token. */
    static JSONObject logIn(User u) {
        if (u.token != null) Im.kicked.add(u.token);
        u.session = UUID.randomUUID().toString().replace("-", "");
        u.token = UUID.randomUUID().toString();
        return Server.ok(bean(u));
    }

    static JSONObject bean(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userid", u.id);
        o.put("faceurl", u.faceurl);
        o.put("nickname", u.nickname);
        o.put("sessionid", u.session);
        o.put("account", u.account);
        o.put("token", u.token);
        o.put("phone", u.phone);
        o.put("thirdtoken", "");
        o.put("alipayid", "");
        o.put("hasInfo", u.hasInfo);
        o.put("hasGroup", u.hasGroup);
        o.put("hasTopic", u.hasTopic);
        o.put("privacy", isPrivacy(u));
        return o;
    }

    /** The profile of another user as seen by the viewer (AddFriendBean / Friend shape). */
    static JSONObject profile(User viewer, User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("nickname", u.nickname);
        o.put("faceurl", u.faceurl);
        o.put("imageurl", u.faceurl);
        o.put("phone", u.phone);
        o.put("account", u.account);
        Friends.Link l = viewer == null ? null : Friends.link(viewer.id, u.id);
        // a friend is described by what the viewer wrote about them
        o.put("descript", l == null ? u.descript : l.descript);
        o.put("remark", l == null ? "" : l.remark);
        o.put("isstar", l == null ? 0 : l.star);
        o.put("from", l == null ? 0 : l.from);
        o.put("isFriend", l != null);
        return o;
    }

    private static boolean codeOk(String phone, String code) {
        String c = codes.get(phone);
        if (c == null || !c.equals(code)) return false;
        codes.remove(phone);
        return true;
    }

    static Object handle(Server.Req r, String area, String action) {
        User me = r.user;
        switch (action) {
            case "getcode": {
                String phone = r.s("phone");
                if (!phone.matches("\\d{5,15}")) return Server.fail(201, "手机号格式不正确");
                String type = r.s("type");
                if ("register".equals(type) && byPhone(phone) != null) return Server.fail(201, "该手机号已注册");
                if (("login".equals(type) || "resetpwd".equals(type)) && byPhone(phone) == null)
                    return Server.fail(201, "该手机号未注册");
                // The code is not sent as a text message: the phone number and code are appended
                // to a local file named by the stub.sms system property (target/stub-sms.txt by
                // default), and the reply still says it was sent.
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, code);
                try (FileWriter w = new FileWriter(System.getProperty("stub.sms", "target/stub-sms.txt"), true)) {
                    w.write(phone + " " + code + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return Server.res(200, "验证码已发送", null);
            }
            case "register": {
                String phone = r.s("phone");
                if (byPhone(phone) != null) return Server.fail(201, "该手机号已注册");
                if (!codeOk(phone, r.s("smscode"))) return Server.fail(201, "验证码错误");
                if (r.s("password").isEmpty()) return Server.fail(201, "请输入密码");
                return logIn(create(phone, r.s("nickname"), r.s("password")));
            }
            case "login": {
                User u = byPhone(r.s("phone"));
                if (u == null) return Server.fail(201, "该手机号未注册");
                if (r.p.containsKey("smscode")) {
                    if (!codeOk(u.phone, r.s("smscode"))) return Server.fail(201, "验证码错误");
                } else if (u.password.isEmpty() || !u.password.equalsIgnoreCase(r.s("password"))) {
                    return Server.fail(201, "账号或密码错误");
                }
                return logIn(u);
            }
            case "token": {
                User u = session(r.s("userid"), r.s("sessionid"));
                if (u == null) return Server.fail(303, "登录已失效，请重新登录");
                u.token = UUID.randomUUID().toString();
                return Server.ok(bean(u));
            }
            case "resetpwd":
                if (r.s("password").isEmpty()) return Server.fail(201, "请输入密码");
                me.password = r.s("password");
                return Server.ok(bean(me));
            case "setpwd":
                if (!me.password.equalsIgnoreCase(r.s("oldpwd"))) return Server.fail(201, "原密码错误");
                me.password = r.s("newpwd");
                return Server.ok(bean(me));
            case "update": {
                if (r.p.containsKey("nickname")) me.nickname = r.s("nickname");
                if (r.p.containsKey("account")) {
                    String acc = r.s("account");
                    for (User u : users.values())
                        if (u != me && acc.equals(u.account)) return Server.fail(201, "该账号已被使用");
                    me.account = acc;
                }
                for (Map.Entry<String, byte[]> f : r.files.entrySet())
                    me.faceurl = Server.store(f.getValue(), f.getKey().split("\n")[1]);
                return Server.ok(bean(me));
            }
            case "getinfo": {
                User u = users.get(r.s("targetid"));
                return u == null ? Server.fail(201, "用户不存在") : Server.ok(profile(me, u));
            }
            case "search": {
                String c = r.s("content");
                for (User u : users.values())
                    if (!isPrivacy(u) && !c.isEmpty() && (c.equals(u.phone) || c.equals(u.account))) return Server.ok(profile(me, u));
                return Server.fail(201, "用户不存在");
            }
            // A report is accepted and dropped: nothing is stored.
            case "report":
                return Server.ok(null);
            case "userversion":
                return users.containsKey(r.s("targetid")) ? Server.ok(null) : Server.fail(201, "用户不存在");
            case "chatstar":
                return Friends.handle(r, action);
            // Answers success without reading or recording anything from the request.
            case "authqr":
                return Server.ok(null);
            default:
                return Server.fail(201, "不支持的操作: " + action);
        }
    }

    /** The privacy space: a second, hidden account owned by the main one, entered with its own password. */
    static Object privacy(Server.Req r, String action) {
        User me = r.user;
        User main = isPrivacy(me) ? users.get(me.owner) : me;
        switch (action) {
            case "check": {
                User p = main.privacy == null ? null : users.get(main.privacy);
                if (p == null) return Server.fail(201, "未开启独立空间");
                if (!p.password.equalsIgnoreCase(r.s("password"))) return Server.fail(202, "密码错误");
                logIn(p);
                return Server.ok(privacyBean(p));
            }
            case "new": {
                // Only one space per account, and its password is not replaced without the old one.
                if (main.privacy != null) return Server.fail(201, "独立空间已存在");
                User p = create(main.phone, main.nickname, r.s("password"));
                p.owner = main.id;
                p.faceurl = main.faceurl;
                main.privacy = p.id;
                logIn(p);
                return Server.ok(privacyBean(p));
            }
            case "query": {
                User t = users.get(r.s("targetid"));
                JSONObject o = t == null ? new JSONObject() : privacyBean(t);
                o.remove("sessionid");
                o.remove("token");
                return Server.ok(o);
            }
            case "delete": {
                if (main.privacy == null) return Server.fail(201, "未开启独立空间");
                User p = users.remove(main.privacy);
                Friends.forget(p.id);
                Groups.forget(p.id);
                main.privacy = null;
                return Server.ok(null);
            }
            default:
                return Server.fail(201, "不支持的操作: " + action);
        }
    }

    private static JSONObject privacyBean(User p) {
        JSONObject o = new JSONObject(true);
        o.put("userid", p.id);
        o.put("nickname", p.nickname);
        o.put("faceurl", p.faceurl);
        o.put("account", p.account);
        o.put("sessionid", p.session);
        o.put("token", p.token);
        o.put("phone", p.phone);
        // The privacy space has no payment features.
        o.put("isopenrp", "0");
        o.put("isopentransfer", "0");
        o.put("isopenmypacket", "0");
        o.put("isopenmyalipacket", "0");
        o.put("isopenalirp", "0");
        return o;
    }
}
