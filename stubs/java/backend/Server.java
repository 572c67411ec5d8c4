// Backend stand-in: the app's own server (interface/*.ashx, open/auth.ashx), its IM relay (/im/*), file
// storage for uploads, and the payment hosts (declined; the crash report sent there is stored). HTTPS on port 443 of a loopback address, hosts told apart by Host.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final String BASE = "https://api.example/";
    private static HttpsServer server;
    /** Uploaded files by id: bytes and content type. */
    static final Map<String, Object[]> files = new ConcurrentHashMap<>();
    private static int fileSeq;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-net/keystore.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Server::handle);
            // one thread per exchange: a client that stalls (a half-open connection) holds up no other
            s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** Where the setting (the JVM hosts file) points the app's hosts: a loopback address. */
    private static InetAddress address() {
        try {
            InetAddress a = InetAddress.getByName("api.example");
            if (a.isLoopbackAddress()) return a;
        } catch (IOException e) {
            // no hosts file: plain loopback
        }
        return InetAddress.getLoopbackAddress();
    }

    /** The last SMS code sent to a phone, or null. */
    public static String lastCode(String phone) {
        synchronized (Server.class) {
            return Accounts.codes.get(phone);
        }
    }

    /** One request: host, path, the fields of its query string and body, and its file parts. */
    static class Req {
        String host, path, method;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;
        Accounts.User user;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static JSONObject res(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", msg);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    static JSONObject ok(Object data) {
        return res(200, "", data);
    }

    static JSONObject fail(int code, String msg) {
        return res(code, msg, null);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req r = read(ex);
            Object reply;
            synchronized (Server.class) {
                reply = route(r);
            }
            if (reply instanceof Object[]) {
                Object[] f = (Object[]) reply;
                out = (byte[]) f[0];
                type = (String) f[1];
            } else if (reply == null) {
                status = 404;
                out = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object route(Req r) throws IOException {
        if (Billing.isPaymentHost(r.host)) {
            // the app's crash report (ApiService's multipart upload) goes to the pay host: a report, no payment
            if ("uploadreport".equals(r.s("action"))) return Misc.handle(r, "sys", "uploadreport");
            return Billing.decline();
        }
        if (r.path.startsWith("/im/")) return Im.handle(r, r.path.substring(4));
        if (r.path.startsWith("/dapp/") && Groups.app(r.path.substring(6)) != null) return Groups.page(r);
        if (r.path.startsWith("/files/")) {
            if ("PUT".equals(r.method)) {
                files.put(r.path.substring(7), new Object[]{r.body, "application/octet-stream"});
                return ok(null);
            }
            return files.get(r.path.substring(7));
        }
        String area = r.path.replaceFirst("^/(interface|open)/", "").replace(".ashx", "");
        String action = r.s("action");
        if (!Accounts.open(area, action)) {
            r.user = Accounts.session(r.s("userid"), r.s("sessionid"));
            if (r.user == null) return fail(303, "登录已失效，请重新登录");
        }
        switch (area) {
            case "user":
            case "sms":
                return Accounts.handle(r, area, action);
            case "privacy":
                return Accounts.privacy(r, action);
            case "friend":
                return Friends.handle(r, action);
            case "group":
                return Groups.handle(r, action);
            case "topic":
                return Topics.handle(r, action);
            case "sys":
            case "message":
            case "auth":
            case "pay":
                return Misc.handle(r, area, action);
            default:
                return null;
        }
    }

    /** Stores bytes and returns the URL that serves them back. */
    static String store(byte[] data, String name) {
        String id = (++fileSeq) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        String t = name.matches("(?i).*\\.(jpe?g)$") ? "image/jpeg" : name.matches("(?i).*\\.png$") ? "image/png"
                : "application/octet-stream";
        files.put(id, new Object[]{data, t});
        return BASE + "files/" + id;
    }

    /** A URL that accepts one PUT of a file and then serves it. */
    static String putTarget(String name) {
        return BASE + "files/" + (++fileSeq) + "-" + name;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        r.path = ex.getRequestURI().getPath();
        r.method = ex.getRequestMethod();
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        }
        r.body = bo.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.contains("multipart/")) {
            multipart(r, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (!"PUT".equals(r.method)) {
            form(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 > b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2; // CRLF
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                String fn = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                r.files.put(name + "\n" + fn + "\n" + r.files.size(), content);
            } else {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] k, int from) {
        outer:
        for (int i = from; i <= a.length - k.length; i++) {
            for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
            return i;
        }
        return -1;
    }
}
