// Backend stand-in: app flags, uploads and crash reports (interface/sys.ashx), favourites (interface/message.ashx), the open
// platform (open/auth.ashx, no third-party apps registered) and the app server's order call (pay.ashx, declined).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Misc {
    /** Favourites, oldest first; idx is their paging cursor. */
    static final List<JSONObject> favourites = new ArrayList<>();
    private static int seq;

    /** The flags UpdateBean carries: no update; the payment features shown (their servers decline). */
    static JSONObject appConfig() {
        JSONObject o = new JSONObject(true);
        o.put("hasupdate", 0);
        o.put("showupdate", 0);
        o.put("needupdate", 0);
        o.put("version", "2.3.1");
        o.put("platform", "android");
        o.put("apkurl", "");
        o.put("updateurl", "");
        o.put("updatecontent", "");
        o.put("informstring", "");
        o.put("invitestring", "");
        o.put("alipayenable", 1);
        o.put("isshowprivacy", 1);
        o.put("isshowTransfer", "1");
        o.put("isshowMFTransfer", "1");
        o.put("isshowMFRP", "1");
        o.put("isshowHFRP", "1");
        o.put("isshowFiveUPayRP", "1");
        o.put("isshowAudio", "1");
        return o;
    }

    static Object handle(Server.Req r, String area, String action) {
        Accounts.User me = r.user;
        if ("pay".equals(area)) return Billing.decline();
        if ("auth".equals(area)) return Server.fail(201, "应用未注册");
        switch (action) {
            case "appconfig":
                return Server.ok(appConfig());
            case "getsendright": {
                JSONObject o = new JSONObject();
                o.put("clientSendJRMFRP", "1");
                return Server.ok(o);
            }
            case "gamelist":
                return Server.ok(new JSONArray());
            case "upload": {
                if (r.files.isEmpty()) return Server.fail(201, "没有上传文件");
                JSONObject o = new JSONObject();
                for (Map.Entry<String, byte[]> f : r.files.entrySet())
                    o.put("url", Server.store(f.getValue(), f.getKey().split("\n")[1]));
                return Server.ok(o);
            }
            case "uploadreport":
                // the crash files, written where a test and the start command can read them (as the SMS codes)
                File dir = new File("target/stub-crash-reports");
                dir.mkdirs();
                for (byte[] f : r.files.values()) {
                    try {
                        Files.write(new File(dir, System.nanoTime() + ".txt").toPath(), f);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return Server.ok(null);
            case "personal_favourite": {
                for (JSONObject f : favourites)
                    if (f.getString("owner").equals(me.id) && f.getString("msgUID").equals(r.s("msguid")))
                        return Server.fail(201, "已经收藏过了");
                Accounts.User from = Accounts.users.get(r.s("fromuserid"));
                JSONObject f = new JSONObject(true);
                f.put("owner", me.id);
                f.put("idx", ++seq);
                f.put("msgUID", r.s("msguid"));
                f.put("objectName", r.s("objectname"));
                f.put("channeltype", r.s("channeltype"));
                f.put("fromuserid", r.s("fromuserid"));
                f.put("touserid", r.s("touserid"));
                f.put("content", r.s("content"));
                f.put("nickname", from == null ? "" : from.nickname);
                f.put("faceurl", from == null ? "" : from.faceurl);
                f.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                favourites.add(f);
                return Server.res(200, "收藏成功", null);
            }
            case "personal_query": {
                int cursor = r.i("idx", 0);
                String type = r.s("objectname"), text = r.s("content");
                JSONArray a = new JSONArray();
                for (int k = favourites.size() - 1; k >= 0 && a.size() < 20; k--) {
                    JSONObject f = favourites.get(k);
                    if (!f.getString("owner").equals(me.id) || (cursor > 0 && f.getIntValue("idx") >= cursor)) continue;
                    if (!type.isEmpty() && !type.equals(f.getString("objectName"))) continue;
                    if (!text.isEmpty() && !f.getString("content").contains(text)) continue;
                    a.add(f);
                }
                return Server.ok(a);
            }
            case "personal_delete":
                return favourites.removeIf(f -> f.getString("owner").equals(me.id) && f.getString("msgUID").equals(r.s("msguid")))
                        ? Server.ok(null) : Server.fail(201, "收藏不存在");
            default:
                return Server.fail(201, "不支持的操作: " + action);
        }
    }
}
