/*
 * Answers the app's HTTP calls from a local process: handle routes each exchange, api builds a Req
 * from the query string and the form or multipart body, and call or upload picks a handler by the
 * lowercased functionName. Every handler runs while holding the lock on store, reading its seed
 * lists and mutable tables, and most writes end in saved(), which persists the store before the
 * answer is returned. A thrown Fail becomes the result code and message of the envelope, and any
 * other runtime exception becomes result 500. Before the envelope is turned to ASCII and
 * encrypted, each JSON string beginning with "@/" is rewritten to the base URL taken from the
 * request's Host header, so links point back at this server.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.ixvetor.app.common.DesUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * 应用后端的替代品。真正的后端拿不到，这是按应用的调用（AppContext 的 73 个 functionName、
 * OperationResponseHandler 的解密、fastjson 解析的 bean 字段）写成的小型接口服务器：
 * 路径以 api.ashx 结尾的请求按 functionName（不分大小写）分发；查询串的 gid 是登录用户，
 * 参数在表单体里（上传为 multipart）；应答 {result, desc, data} 用应用自己的 DesUtils 加密
 * （未登录用固定密钥，登录后用该用户 dlsj 得出的密钥），上传的应答是明文 JSON。
 * 其余 GET 提供媒体目录里的文件（Content-Length、Range）。数据见 Store，占位媒体见 Media。
 * 短信验证码不发出去，而是打印在标准输出（代替短信网关），测试用 {@link #lastCode(String)} 读取。
 * 启动：mvn -B test-compile exec:exec -Dexec.args="-classpath %classpath stubs.server.ApiServer"
 * 设置（系统属性）：api.port（默认 8090，0 = 任意空闲端口）、api.data（默认 stubs/server/data）、
 * api.media（默认 target/stub-media）、api.state（状态存盘文件；main 默认 target/stub-server/state.json，
 * start() 不设则只在内存里）。
 */
public class ApiServer {

    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final SecureRandom RND = new SecureRandom();
    private static final String IMG = "@/uploadfiles/book/", TEA = "@/uploadfiles/teacher/", UP = "uploadfiles/upload/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final File media;
    private final Map<String, String[]> codes = new HashMap<>();

    /** 应答错误：result 码与提示 */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 一次请求：functionName、用户（查询串 gid）、参数、上传的文件 */
    static final class Req {
        String fn, uid, base;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        /** 缺少、"" 与 "null" 都当空 */
        String p(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        String need(String k, String msg) {
            if (p(k).isEmpty()) {
                throw new Fail(500, msg);
            }
            return p(k);
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private ApiServer(int port, File data, File media, File state) throws IOException {
        this.store = new Store(data, state);
        this.media = media.getCanonicalFile();
        Media.build(store, this.media);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[api] backend replacement on " + getBaseUrl() + " (media " + this.media + ")");
    }

    public static ApiServer start() throws IOException {
        return start(Integer.getInteger("api.port", 8090));
    }

    public static ApiServer start(int port) throws IOException {
        String state = System.getProperty("api.state");
        return new ApiServer(port, new File(System.getProperty("api.data", "stubs/server/data")),
                new File(System.getProperty("api.media", "target/stub-media")), state == null ? null : new File(state));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** 最近一次发给该手机号的验证码（用户从短信里读到的那个），没有则为 null */
    public static String lastCode(String phone) {
        return SMS.get(phone);
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("api.state") == null) {
            System.setProperty("api.state", "target/stub-server/state.json");
        }
        start();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (path.endsWith("api.ashx")) {
                api(ex, q);
            } else if (ex.getRequestMethod().matches("GET|HEAD")) {
                file(ex, path, q);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
        q.forEach((k, v) -> {
            if (!k.equals("gid")) {
                r.p.put(k, v);
            }
        });
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            r.p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        r.fn = r.p("functionName").toLowerCase(java.util.Locale.ROOT);
        String uid = q.get("gid");
        r.uid = uid == null || uid.equals("null") ? "" : uid.trim();
        boolean upload = r.fn.matches("postimg|postimglist|upimglist");
        JSONObject env = new JSONObject(true);
        String dlsj;
        synchronized (store) {
            try {
                Object data = upload ? upload(r) : call(r);
                env.put("result", 200);
                env.put("desc", "");
                env.put("data", data == null ? new JSONObject() : data);
                if (upload) {
                    env.putAll((JSONObject) data);
                }
            } catch (Fail f) {
                env.put("result", f.code);
                env.put("desc", f.getMessage());
                env.put("data", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.put("result", 500);
                env.put("desc", "服务器错误");
                env.put("data", String.valueOf(e));
            }
            JSONObject u = store.user(r.uid);
            dlsj = u == null ? "" : u.getString("dlsj");
        }
        System.out.println("[api] " + r.fn + " gid=" + r.uid + " -> " + env.get("result"));
        String text = ascii(JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect)
                .replace("\"@/", "\"" + r.base));
        if (!upload) {
            // 与 OperationResponseHandler 相对：查询串 gid 是已登录用户时用其 dlsj 的密钥，否则用固定密钥
            text = dlsj.length() >= 5 ? DesUtils.encryptDES(dlsj, text) : DesUtils.encryptDES(text);
        }
        send(ex, 200, upload ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                text.getBytes(StandardCharsets.US_ASCII));
    }

    /** 非 ASCII 字符写成 \\uXXXX，加解密两端的默认字符集就无关紧要了 */
    private static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 128) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    private void file(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        File f = new File(media, URLDecoder.decode(path, StandardCharsets.UTF_8)).getCanonicalFile();
        if (!f.getPath().startsWith(media.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        if (f.getName().endsWith("_full.zip")) {
            // 付费书的全书包只给已付款的用户（gettapreadlist 的 wnurl 带上了 gid）
            JSONObject book = Store.find(store.seedList("books"), "gid", f.getName().replace("_full.zip", ""));
            String uid = q.get("gid");
            synchronized (store) {
                if (book != null && book.getDoubleValue("jiage") > 0 && !store.paid(uid, book.getString("gid"))) {
                    send(ex, 403, "text/plain", "not paid".getBytes());
                    return;
                }
            }
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] se = range.substring(6).split("-", -1);
            if (se[0].isEmpty()) {
                from = Math.max(0, len - Long.parseLong(se[1]));
            } else {
                from = Long.parseLong(se[0]);
                if (!se[1].isEmpty()) {
                    to = Math.min(to, Long.parseLong(se[1]));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".wav") ? "audio/wav"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int k = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (k < 0) {
                    break;
                }
                out.write(buf, 0, k);
                count -= k;
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** multipart/form-data：文本字段进 p，文件进 files */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // 跳过 \r\n
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    r.files.put(name, content);
                    r.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ 分发

    private Object call(Req r) {
        switch (r.fn) {
            case "getverifycode": case "registe": case "login": case "modifyuserinfo": case "modifypassword":
            case "getpassword": case "regjpush": case "qxjpush":
                return account(r);
            case "setpwd": case "modifypwd": case "pwdlogin": case "getpwd":
                return parentPwd(r);
            case "getgradelist": case "getykwknjkm": case "getyerynjkm": case "getshouye": case "getbannerinfo":
            case "appstart": case "huodong": case "fenxiang":
                return home(r);
            case "gettapreadlist": case "gettapreaddetail": case "getddpz": case "ddmulu": case "getunitlist":
            case "gettbkt": case "getvideolist": case "getpzsp": case "getzszd": case "getzsd": case "gettiku":
                return books(r);
            case "getweikevideolist": case "getyoukevideolist": case "getvideodetail": case "getlectureroomteacherlist":
            case "getteachersplist": case "searchvideolist": case "gethyplsp":
                return videos(r);
            case "getyey": case "gettypelist": case "getyouryuanaudiolist": case "getdetaillist": case "getqpypz":
            case "getyinpin": case "getyplist": case "gethuiben": case "gethblist":
                return nursery(r);
            case "addcollect": case "addcollectmsjt": case "cancelcollect": case "getcollectlist": case "addcomment":
            case "getcommentlist": case "addtiwen": case "gettwlist": case "addtwhf": case "gettwhflist":
            case "addyjfk": case "getyjfklist": case "czjl":
                return social(r);
            case "getrenwu": case "addrenwu": case "delrenwu": case "delrwsj": case "delrwzq": case "cishu":
                return tasks(r);
            case "adddingdan": case "getdingdan": case "getyhq": case "checkquanhao":
                return orders(r);
            default:
                throw new Fail(404, "未知接口：" + r.fn);
        }
    }

    // ------------------------------------------------------------------ 帐号

    private Object account(Req r) {
        String fn = r.fn;
        if (fn.equals("getverifycode")) {
            String phone = r.need("zhanghao", "请输入手机号");
            String code = String.format("%06d", RND.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60_000)});
            SMS.put(phone, code);
            System.out.println("[SMS] " + phone + " 验证码 " + code + "（10 分钟内有效）");
            return "验证码已发送";
        }
        if (fn.equals("registe")) {
            String zh = r.need("zhanghao", "请输入手机号"), mima = r.need("mima", "请输入密码");
            if (store.account(zh) != null) {
                throw new Fail(500, "该手机号已注册");
            }
            checkCode(zh, r.p("yzm"));
            JSONObject info = new JSONObject();
            r.p.forEach((k, v) -> info.put(k, r.p(k)));
            return saved(publicUser(store.addUser(zh, mima, info)));
        }
        if (fn.equals("login")) {
            JSONObject u = store.account(r.p("zhanghao"));
            if (u == null || !u.getString("mima").equals(Store.hash(r.p("mima")))) {
                throw new Fail(500, "帐号或密码错误");
            }
            u.put("dlsj", Store.now());
            return saved(publicUser(u));
        }
        if (fn.equals("getpassword")) {
            JSONObject u = store.account(r.need("zhanghao", "请输入手机号"));
            if (u == null) {
                throw new Fail(500, "该手机号未注册");
            }
            String mima = r.need("mima", "请输入新密码");
            checkCode(u.getString("zhanghao"), r.p("yzm"));
            u.put("mima", Store.hash(mima));
            return saved("密码已重置");
        }
        JSONObject u = me(r);
        if (fn.equals("modifyuserinfo")) {
            for (String k : new String[]{"nicheng", "xingbie", "nianji", "tupian", "sheng", "shi", "qu", "dizhi", "xingming", "shouji"}) {
                if (!r.p(k).isEmpty()) { // 空值（如没换头像）保留原值
                    u.put(k, r.p(k).startsWith(r.base) ? "@/" + r.p(k).substring(r.base.length()) : r.p(k));
                }
            }
            return saved(publicUser(u));
        }
        if (fn.equals("modifypassword")) {
            if (!u.getString("mima").equals(Store.hash(r.p("oldmima")))) {
                throw new Fail(500, "原密码错误");
            }
            u.put("mima", Store.hash(r.need("mima", "请输入新密码")));
            return saved("密码已修改");
        }
        JSONArray push = u.getJSONArray("push");
        String id = r.need("registrationid", "缺少 registrationid");
        push.remove(id);
        if (fn.equals("regjpush")) {
            push.add(id);
        }
        return saved("ok");
    }

    private void checkCode(String phone, String yzm) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(yzm) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new Fail(500, "验证码错误或已过期");
        }
        codes.remove(phone);
    }

    /** 家长（阅读报告）密码：301 未设置，500 密码错误 */
    private Object parentPwd(Req r) {
        if (r.fn.equals("getpwd")) {
            JSONObject u = store.account(r.need("zhanghao", "请输入手机号"));
            if (u == null) {
                throw new Fail(500, "该手机号未注册");
            }
            String pwd = r.need("pwd", "请输入新密码");
            checkCode(u.getString("zhanghao"), r.p("yzm"));
            u.put("pwd", Store.hash(pwd));
            return saved("家长密码已重置");
        }
        JSONObject u = me(r);
        if (r.fn.equals("setpwd")) {
            u.put("pwd", Store.hash(r.need("pwd", "请输入密码")));
            return saved("家长密码已设置");
        }
        if (u.getString("pwd").isEmpty()) {
            throw new Fail(301, "未设置家长密码");
        }
        String check = r.fn.equals("modifypwd") ? r.p("oldpwd") : r.p("pwd");
        if (!u.getString("pwd").equals(Store.hash(check))) {
            throw new Fail(500, r.fn.equals("modifypwd") ? "原密码错误" : "密码错误");
        }
        if (r.fn.equals("modifypwd")) {
            u.put("pwd", Store.hash(r.need("pwd", "请输入新密码")));
            return saved("家长密码已修改");
        }
        return "ok";
    }

    private JSONObject me(Req r) {
        JSONObject u = store.user(r.uid);
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    private JSONObject publicUser(JSONObject u) {
        return copy(u, "mima", "pwd", "push");
    }

    // ------------------------------------------------------------------ 年级、首页、启动

    private Object home(Req r) {
        JSONObject s = store.seed;
        String uid = r.uid;
        switch (r.fn) {
            case "getgradelist":
                return s.getJSONArray("grades");
            case "getykwknjkm":
                return obj("list", s.get("schools"));
            case "getyerynjkm":
                return obj("list", s.get("nurseryTree"));
            case "getshouye":
                return obj("diandu", map(store.seedList("books"), b -> book(b, uid)),
                        "yey", map(store.seedList("nurseries"), n -> nurseryInfo(n, uid)),
                        "weike", classes(uid, c -> c.getString("type").equals("weike")),
                        "youke", classes(uid, c -> c.getString("type").equals("youke")),
                        "lsimgurl", TEA, "msjt", store.seedList("teachers"));
            case "getbannerinfo":
                return obj("list", Store.filter(store.seedList("banners"), b -> b.getString("lx").equals(r.p("lx"))), "tupianurl", IMG);
            case "appstart":
                return obj("app", s.get("app"));
            case "huodong":
                return s.get("huodong");
            default: // fenxiang
                return s.get("fenxiang");
        }
    }

    // ------------------------------------------------------------------ 点读书与同步课堂

    private Object books(Req r) {
        String uid = r.uid;
        if (r.fn.equals("gettapreadlist")) {
            return obj("list", page(map(store.seedList("books"), b -> book(b, uid)), r), "tupianurl", IMG);
        }
        if (r.fn.matches("getzszd|getzsd")) {
            JSONArray points = Store.filter(store.seedList("points"), k -> k.getString("spgid").equals(r.p("spgid")));
            points.sort(Comparator.comparing(k -> ((JSONObject) k).getIntValue("px")));
            return page(points, r);
        }
        if (r.fn.equals("gettiku")) {
            return obj("list", Store.filter(store.seedList("exercises"), e -> e.getString("zsgid").equals(r.p("zsgid"))), "tupianurl", IMG);
        }
        if (r.fn.equals("getpzsp")) {
            JSONObject part = part(r.p("spgid"));
            if (part == null) {
                throw new Fail(404, "没有这个视频");
            }
            JSONObject t = copy(part, "sj");
            t.put("sc", collected(uid, part.getString("gid")));
            t.put("fwl", views(part));
            return t;
        }
        JSONObject b = Store.find(store.seedList("books"), "gid", r.p("ddgid"));
        if (b == null) {
            throw new Fail(404, "没有这本书");
        }
        switch (r.fn) {
            case "gettapreaddetail":
                return book(b, uid);
            case "getddpz": {
                JSONArray pages = new JSONArray();
                JSONArray src = b.getJSONArray("pages");
                for (int i = 0; i < src.size(); i++) {
                    JSONArray items = new JSONArray();
                    for (int k = 0; k < src.getJSONArray(i).size(); k++) {
                        JSONObject it = obj("gid", b.getString("gid") + "_" + i + "_" + k, "qpygid", "", "lstupian", "",
                                "px", 0, "tzym", 0, "ywurl", "", "zwurl", "");
                        it.putAll(src.getJSONArray(i).getJSONObject(k));
                        items.add(it);
                    }
                    pages.add(obj("yema", String.valueOf(i), "tupian", "p" + i + ".png",
                            "fwq", "@/uploadfiles/diandu/" + b.getString("lujing") + "/", "list", items));
                }
                return obj("list", pages);
            }
            case "ddmulu": case "getunitlist":
                return b.getJSONArray("mulu");
            case "gettbkt":
                return obj("list", b.getJSONArray("tbkt"), "tupianurl", TEA);
            default: // getvideolist
                return Store.filter(b.getJSONArray("videos"), v -> v.getString("type").equals(r.p("type"))
                        && (r.p("unit").isEmpty() || v.getString("unit").equals(r.p("unit"))));
        }
    }

    /** BookInfo：试读包 url、全书包 wnurl（付费书只对已付款用户带上可下载的 gid），payzt 按用户 */
    private JSONObject book(JSONObject b, String uid) {
        JSONObject o = copy(b, "pages", "mulu", "tbkt", "videos");
        String gid = b.getString("gid");
        boolean paid = store.paid(uid, gid);
        o.put("ddgid", gid);
        o.put("url", "@/uploadfiles/diandu/" + gid + "_sample.zip");
        o.put("wnurl", "@/uploadfiles/diandu/" + gid + "_full.zip" + (paid ? "?gid=" + uid : ""));
        o.put("payzt", paid ? "1" : "0");
        o.put("sc", collected(uid, gid));
        return o;
    }

    /** 同步课堂的视频段（gettbkt 的 VideoPart），带封面与课本信息 */
    private JSONObject part(String gid) {
        for (Object b : store.seedList("books")) {
            for (Object u : ((JSONObject) b).getJSONArray("tbkt")) {
                JSONObject p = Store.find(((JSONObject) u).getJSONArray("list"), "gid", gid);
                if (p != null) {
                    JSONObject o = copy(p);
                    o.put("tupian", ((JSONObject) b).getString("tupian"));
                    o.put("lsmc", p.getString("zhanghao"));
                    return o;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 微课、优课、名师讲堂

    private Object videos(Req r) {
        String uid = r.uid;
        switch (r.fn) {
            case "getweikevideolist": case "getyoukevideolist": {
                String type = r.fn.equals("getweikevideolist") ? "weike" : "youke";
                return obj("list", page(classes(uid, c -> c.getString("type").equals(type)
                        && any(r.p("lx"), c.getString("lx")) && any(r.p("nianji"), c.getString("nianji"))
                        && any(r.p("kemu"), c.getString("kemu"))), r));
            }
            case "getvideodetail": {
                JSONObject v = video(r.p("gid"), uid);
                if (v == null) {
                    throw new Fail(404, "没有这个视频");
                }
                return v;
            }
            case "getlectureroomteacherlist":
                return obj("list", page(Store.filter(store.seedList("teachers"), t -> any(r.p("kemu"), t.getString("kemu"))), r),
                        "tupianurl", TEA);
            case "getteachersplist":
                return obj("list", page(classes(uid, c -> c.getString("lsgid").equals(r.p("gid"))), r));
            case "searchvideolist": {
                String ss = r.p("ss");
                return obj("list", page(classes(uid, c -> (r.p("lx").isEmpty() || c.getString("type").equals(r.p("lx")))
                        && (c.getString("mcheng").contains(ss) || c.getString("jshao").contains(ss) || c.getString("lsmc").contains(ss))), r));
            }
            default: { // gethyplsp：用户评论过的视频，最近评论的在前
                JSONArray list = new JSONArray();
                List<String> seen = new ArrayList<>();
                JSONArray comments = store.table("comments");
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JSONObject c = comments.getJSONObject(i);
                    JSONObject v = c.getString("user").equals(uid) && !seen.contains(c.getString("lygid"))
                            ? video(c.getString("lygid"), uid) : null;
                    if (v != null) {
                        seen.add(c.getString("lygid"));
                        list.add(v);
                    }
                }
                return obj("list", page(list, r));
            }
        }
    }

    private JSONArray classes(String uid, Predicate<JSONObject> p) {
        return map(Store.filter(store.seedList("classes"), p), c -> classInfo(c, uid));
    }

    private JSONObject classInfo(JSONObject c, String uid) {
        JSONObject o = copy(c);
        o.put("sc", collected(uid, c.getString("gid")));
        o.put("fwl", views(c));
        return o;
    }

    /** 视频（微课、优课、名师讲堂或同步课堂的视频段）的 ClassInfo */
    private JSONObject video(String gid, String uid) {
        JSONObject c = Store.find(store.seedList("classes"), "gid", gid);
        if (c == null) {
            c = part(gid);
        }
        return c == null ? null : classInfo(c, uid);
    }

    /** 播放量 = seed 的 fwl + 学习记录（czjl）条数 */
    private String views(JSONObject item) {
        String gid = item.getString("gid");
        int n = Store.filter(store.table("records"), x -> gid.equals(x.getString("lygid"))).size();
        return String.valueOf(item.getIntValue("fwl") + n);
    }

    private String collected(String uid, String gid) {
        return Store.first(store.table("collects"), c -> c.getString("user").equals(uid) && c.getString("lygid").equals(gid)
                && c.getString("sclx").equals("1")) != null ? "1" : "0";
    }

    // ------------------------------------------------------------------ 幼儿园、听书、绘本

    private Object nursery(Req r) {
        String uid = r.uid;
        JSONArray audio = store.seedList("audio");
        switch (r.fn) {
            case "getyey":
                return obj("list", map(store.seedList("nurseries"), n -> nurseryInfo(n, uid)), "tupianurl", IMG);
            case "gettypelist":
                return map(Store.filter(store.seedList("types"), t -> t.getString("nianji").equals(r.p("nianji"))), t -> {
                    JSONObject o = copy(t);
                    String[][] counts = {{"storynum", "90"}, {"musicnum", "91"}, {"nurserynum", "92"}};
                    for (String[] k : counts) {
                        o.put(k[0], Store.filter(audio, a -> a.getString("typegid").equals(t.getString("gid"))
                                && a.getString("kemu").equals(k[1])).size());
                    }
                    return o;
                });
            case "getyouryuanaudiolist":
                return obj("list", page(map(Store.filter(audio, a -> any(r.p("nianji"), a.getString("nianji"))
                        && any(r.p("kemu"), a.getString("kemu")) && any(r.p("typegid"), a.getString("typegid"))),
                        a -> copy(a, "detail", "lrc")), r));
            case "getdetaillist": case "getqpypz": {
                JSONObject a = Store.find(audio, "gid", r.p("gid"));
                if (a == null) {
                    throw new Fail(404, "没有这个音频");
                }
                return r.fn.equals("getqpypz") ? (a.containsKey("lrc") ? a.get("lrc") : new JSONArray()) : a.get("detail");
            }
            case "getyinpin":
                return obj("list", page(store.seedList("albums"), r), "tupianurl", IMG);
            case "getyplist":
                return obj("list", page(Store.filter(store.seedList("tracks"), t -> t.getString("album").equals(r.p("gid"))), r));
            case "gethuiben":
                return obj("list", page(map(store.seedList("pictureBooks"), b -> {
                    JSONObject o = copy(b, "pages");
                    o.put("fwq", IMG);
                    return o;
                }), r), "tupianurl", IMG);
            default: { // gethblist：绘本的各页
                JSONObject b = Store.find(store.seedList("pictureBooks"), "gid", r.p("gid"));
                if (b == null) {
                    throw new Fail(404, "没有这本绘本");
                }
                JSONArray pages = new JSONArray();
                JSONArray src = b.getJSONArray("pages");
                for (int i = 0; i < src.size(); i++) {
                    pages.add(obj("gid", b.getString("gid") + "_" + (i + 1), "mcheng", b.getString("mcheng"),
                            "tupian", src.getString(i), "px", String.valueOf(i + 1), "fwq", IMG, "jshao", "", "fwl", ""));
                }
                return obj("list", page(pages, r), "tupianurl", IMG);
            }
        }
    }

    private JSONObject nurseryInfo(JSONObject n, String uid) {
        JSONObject o = copy(n);
        o.put("payzt", store.paid(uid, n.getString("gid")) ? 1 : 0);
        return o;
    }

    // ------------------------------------------------------------------ 收藏、评论、提问、反馈、学习记录

    private Object social(Req r) {
        if (r.fn.equals("czjl")) { // 学习记录（onDestroy 时发，未登录也记）
            store.table("records").add(obj("user", r.uid, "lx", r.p("lx"), "lygid", r.p("lygid"), "kssj", r.p("kssj"),
                    "jssj", r.p("jssj"), "beizhu", r.p("beizhu"), "rukusj", Store.now()));
            return saved("ok");
        }
        if (r.fn.equals("getcommentlist")) {
            return obj("list", page(people(newest(Store.filter(store.table("comments"), c -> c.getString("lygid").equals(r.p("lygid"))))), r),
                    "tupianurl", "");
        }
        if (r.fn.matches("gettwlist|gettwhflist")) {
            boolean q = r.fn.equals("gettwlist");
            JSONArray rows = q ? Store.filter(store.table("questions"), x -> x.getString("spgid").equals(r.p("spgid")))
                    : Store.filter(store.table("replies"), x -> x.getString("twgid").equals(r.p("twgid")));
            JSONArray list = people(newest(rows));
            for (Object o : list) {
                JSONArray pics = new JSONArray();
                for (Object t : ((JSONObject) o).getJSONArray("tplist")) {
                    pics.add(obj("tupian", t));
                }
                ((JSONObject) o).put("list", pics);
            }
            return obj("list", page(list, r), "tupianurl", "", "hyurl", "@/" + UP);
        }
        JSONObject u = me(r);
        String uid = u.getString("gid");
        switch (r.fn) {
            case "addcollect": case "addcollectmsjt": case "cancelcollect": {
                String lygid = r.need("lygid", "缺少 lygid");
                String sclx = r.fn.equals("cancelcollect") ? "1" : !r.p("sclx").isEmpty() ? r.p("sclx") : r.fn.equals("addcollectmsjt") ? "2" : "1";
                store.table("collects").removeIf(o -> ((JSONObject) o).getString("user").equals(uid)
                        && ((JSONObject) o).getString("lygid").equals(lygid) && ((JSONObject) o).getString("sclx").equals(sclx));
                if (!r.fn.equals("cancelcollect")) { // 同一条再来一次只更新时间
                    store.table("collects").add(obj("user", uid, "lygid", lygid, "sclx", sclx, "beizhu", r.p("beizhu"), "rukusj", Store.now()));
                }
                return saved(r.fn.equals("cancelcollect") ? "已取消收藏" : "收藏成功");
            }
            case "getcollectlist": {
                JSONArray list = new JSONArray();
                for (Object o : newest(Store.filter(store.table("collects"), c -> c.getString("user").equals(uid)
                        && any(r.p("sclx"), c.getString("sclx"))))) {
                    String lygid = ((JSONObject) o).getString("lygid");
                    JSONObject v = video(lygid, uid), t = Store.find(store.seedList("teachers"), "gid", lygid);
                    JSONObject h = v != null ? obj("lygid", lygid, "lx", 1, "mcheng", v.getString("mcheng"), "jshao", v.getString("jshao"),
                            "tupian", v.getString("tupian"), "url", v.getString("url"), "fwl", v.getString("fwl"))
                            : t != null ? obj("lygid", lygid, "lx", 2, "mcheng", t.getString("zhanghao"), "jshao", t.getString("jshao"),
                            "tupian", t.getString("tupian"), "url", "", "fwl", views(t)) : null;
                    if (h != null && any(r.p("lx"), h.getString("lx"))) {
                        list.add(h);
                    }
                }
                return obj("list", page(list, r));
            }
            case "addcomment":
                store.table("comments").add(obj("gid", store.next("pl"), "user", uid, "lygid", r.need("lygid", "缺少 lygid"),
                        "nrong", r.need("nrong", "请输入评论内容"), "rukusj", Store.now()));
                return saved("评论成功");
            case "addtiwen":
                if (r.p("biaoti").isEmpty() && r.p("nrong").isEmpty()) {
                    throw new Fail(500, "请输入问题");
                }
                store.table("questions").add(obj("gid", store.next("tw"), "user", uid, "spgid", r.need("spgid", "缺少 spgid"),
                        "biaoti", r.p("biaoti"), "nrong", r.p("nrong"), "tplist", names(r.p("tplist")), "rukusj", Store.now()));
                return saved("提问成功");
            case "addtwhf":
                if (Store.find(store.table("questions"), "gid", r.p("twgid")) == null) {
                    throw new Fail(404, "问题不存在");
                }
                store.table("replies").add(obj("gid", store.next("hf"), "user", uid, "twgid", r.p("twgid"),
                        "nrong", r.need("nrong", "请输入回复内容"), "tplist", names(r.p("tplist")), "rukusj", Store.now()));
                return saved("回复成功");
            case "addyjfk":
                store.table("feedback").add(obj("user", uid, "wenti", r.need("wenti", "请输入问题描述"), "lxfs", r.p("lxfs"),
                        "tplist", names(r.p("tplist")), "huifu", "", "hfsj", "", "rukusj", Store.now()));
                return saved("感谢您的反馈");
            default: { // getyjfklist
                JSONArray list = new JSONArray();
                for (Object o : newest(Store.filter(store.table("feedback"), f -> f.getString("user").equals(uid)))) {
                    JSONObject f = (JSONObject) o;
                    list.add(obj("wenti", f.getString("wenti"), "huifu", f.getString("huifu"), "rukusj", f.getString("rukusj"),
                            "hfsj", f.getString("hfsj"), "list", f.getJSONArray("tplist").toJSONString()));
                }
                return obj("list", page(list, r), "tupianurl", "@/" + UP);
            }
        }
    }

    /** 行加上作者的昵称与头像 */
    private JSONArray people(JSONArray rows) {
        return map(rows, x -> {
            JSONObject o = copy(x, "user");
            JSONObject u = store.user(x.getString("user"));
            o.put("nicheng", u == null ? "" : u.getString("nicheng"));
            o.put("tupian", u == null ? "" : u.getString("tupian"));
            return o;
        });
    }

    /** tplist："a.jpg,b.jpg" 或 JSON 数组 */
    private static JSONArray names(String tplist) {
        JSONArray a = new JSONArray();
        if (tplist.startsWith("[")) {
            a.addAll(JSON.parseArray(tplist, String.class));
        } else {
            for (String s : tplist.split("[,;]")) {
                if (!s.trim().isEmpty()) {
                    a.add(s.trim());
                }
            }
        }
        return a;
    }

    // ------------------------------------------------------------------ 阅读任务

    private Object tasks(Req r) {
        String uid = me(r).getString("gid");
        JSONArray weeks = Store.filter(store.table("weeks"), w -> w.getString("user").equals(uid));
        switch (r.fn) {
            case "getrenwu": {
                weeks.sort(Comparator.comparing(w -> ((JSONObject) w).getString("ksrq")).reversed());
                return map(page(weeks, r), w -> copy(w, "user"));
            }
            case "addrenwu": {
                String ksrq = r.need("ksrq", "缺少 ksrq");
                JSONObject week = Store.find(weeks, "ksrq", ksrq);
                if (week == null) {
                    week = obj("gid", store.next("w"), "user", uid, "ksrq", ksrq, "list", new JSONArray());
                    store.table("weeks").add(week);
                }
                week.put("jsrq", r.p("jsrq"));
                JSONArray days = week.getJSONArray("list");
                for (Object o : JSON.parseArray(r.need("list", "缺少 list"))) {
                    JSONObject d = (JSONObject) o;
                    String riqi = d.getString("riqi");
                    JSONObject day = Store.first(days, x -> x.getString("gid").equals(d.getString("gid")) || x.getString("riqi").equals(riqi));
                    if (day == null) {
                        day = obj("gid", store.next("d"), "riqi", riqi, "px", d.getIntValue("px"), "list", new JSONArray());
                        days.add(day);
                    }
                    JSONArray items = day.getJSONArray("list");
                    for (Object io : d.getJSONArray("list") == null ? new JSONArray() : d.getJSONArray("list")) {
                        JSONObject it = (JSONObject) io;
                        String gid = it.getString("gid") == null ? "" : it.getString("gid");
                        JSONObject item = gid.isEmpty() ? null : Store.find(items, "gid", gid);
                        if (item == null) {
                            item = obj("gid", store.next("i"));
                            items.add(item);
                        }
                        for (String k : new String[]{"spgid", "rw", "lx", "cishu", "wccs", "kssj", "jssj"}) {
                            item.put(k, it.get(k));
                        }
                    }
                }
                days.sort(Comparator.comparing(x -> ((JSONObject) x).getString("riqi")));
                store.save();
                return copy(week, "user");
            }
            case "delrwzq":
                if (!store.table("weeks").removeIf(w -> weeks.contains(w) && ((JSONObject) w).getString("gid").equals(r.p("gid")))) {
                    throw new Fail(404, "任务不存在");
                }
                return saved("已删除");
            default: // delrenwu、delrwsj、cishu
                for (Object w : weeks) {
                    for (Object d : ((JSONObject) w).getJSONArray("list")) {
                        JSONArray items = ((JSONObject) d).getJSONArray("list");
                        if (r.fn.equals("delrwsj") && ((JSONObject) d).getString("gid").equals(r.p("gid"))) {
                            items.clear();
                            return saved("已清空");
                        }
                        JSONObject item = Store.find(items, "gid", r.p("gid"));
                        if (item != null && r.fn.equals("delrenwu")) {
                            items.remove(item);
                            return saved("已删除");
                        }
                        if (item != null && r.fn.equals("cishu")) {
                            item.put("wccs", r.num("wccs", item.getIntValue("wccs")));
                            return saved("ok");
                        }
                    }
                }
                throw new Fail(404, "任务不存在");
        }
    }

    // ------------------------------------------------------------------ 订单与优惠券

    private Object orders(Req r) {
        JSONObject u = me(r);
        String uid = u.getString("gid");
        JSONArray vouchers = store.table("vouchers");
        switch (r.fn) {
            case "adddingdan": {
                JSONObject p = store.product(r.p("spgid"));
                if (p == null) {
                    throw new Fail(404, "没有这个商品");
                }
                String spgid = p.getString("gid");
                double price = p.getDoubleValue("jiage");
                if (price <= 0 || store.paid(uid, spgid)) {
                    throw new Fail(500, price <= 0 ? "免费内容无需购买" : "已购买过该内容");
                }
                boolean isBook = store.seedList("books").contains(p);
                JSONObject v = null;
                if (!r.p("yhqgid").isEmpty()) {
                    v = Store.first(vouchers, x -> x.getString("gid").equals(r.p("yhqgid")) && x.getString("user").equals(uid)
                            && x.getIntValue("zt") == 2 && String.valueOf(x.getIntValue("yhqlx")).matches(isBook ? "[107]" : "[207]"));
                    if (v == null) {
                        throw new Fail(500, "优惠券不可用");
                    }
                }
                double off = v == null ? 0 : v.getDoubleValue("jiage");
                double rmb = Math.max(0, price - off);
                if (r.p("paylx").equals("3") && rmb > 0) {
                    throw new Fail(500, "优惠券金额不足，请选择其他支付方式");
                }
                String ddhao = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + store.next("");
                boolean paid = rmb <= 0;
                store.table("orders").add(obj("ddhao", ddhao, "user", uid, "spgid", spgid, "mcheng", p.getString("mcheng"),
                        "tupian", p.getString("tupian"), "diandu", isBook ? "1" : "0", "yuanjia", String.valueOf(price),
                        "rmb", String.valueOf(rmb), "payrmb", paid ? String.valueOf(rmb) : "0", "yhqjiage", String.valueOf(off),
                        "quanhao", v == null ? "" : v.getString("quanhao"), "paylx", r.p("paylx"), "payhao", "", "jifen", "0",
                        "xxb", r.p("xxb").isEmpty() ? "0" : r.p("xxb"), "rukusj", Store.now(), "paid", paid));
                if (paid && v != null) {
                    v.put("zt", 1); // 券已用
                }
                store.save();
                String fee = String.valueOf(Math.round(rmb * 100));
                String nonce = Long.toHexString(RND.nextLong());
                JSONObject dic = obj("appid", "stub-appid", "mch_id", "stub-mch", "nonce_str", nonce, "total_fee", fee,
                        "trade_type", "APP", "spbill_create_ip", "127.0.0.1");
                return obj("rmb", rmb, "ddhao", ddhao, "url", "@/paynotify",
                        "pay", obj("dic", dic, "sign", Store.hash(ddhao + fee + nonce).substring(0, 32).toUpperCase(), "api_key", ""));
            }
            case "getdingdan":
                return obj("list", page(map(newest(Store.filter(store.table("orders"), o -> o.getString("user").equals(uid))), o -> {
                    JSONObject c = copy(o, "user");
                    c.put("zt", o.getBooleanValue("paid") ? "1" : "0");
                    return c;
                }), r));
            case "getyhq": {
                String px = r.p("px");
                return obj("list", page(map(newest(Store.filter(vouchers, x -> x.getString("user").equals(uid)
                        && (!px.matches("\\d+") || String.valueOf(x.getIntValue("yhqlx")).matches("[07]|" + px)))),
                        x -> copy(x, "user")), r));
            }
            default: { // checkquanhao：把 seed 里的券号绑给用户
                String quanhao = r.need("quanhao", "请输入券号");
                JSONObject card = Store.find(store.seedList("cards"), "quanhao", quanhao);
                if (card == null) {
                    throw new Fail(500, "券号无效");
                }
                if (Store.find(vouchers, "quanhao", quanhao) != null) {
                    throw new Fail(500, "该券号已被使用");
                }
                JSONObject v = obj("gid", store.next("q"), "user", uid, "quanhao", quanhao, "jiage", card.getString("jiage"),
                        "yhqlx", card.getIntValue("yhqlx"), "zt", 2, "rukusj", Store.now());
                vouchers.add(v);
                return saved(copy(v, "user"));
            }
        }
    }

    // ------------------------------------------------------------------ 上传（明文应答）

    private Object upload(Req r) throws Fail {
        String sub = r.fn.equals("upimglist") ? r.p("path").replaceAll("[^\\w/-]", "").replaceAll("/+", "/").replaceAll("^/|/$", "") : "";
        if (!sub.isEmpty()) {
            sub += "/";
        }
        List<String> keys = new ArrayList<>(r.files.keySet());
        keys.sort(Comparator.comparing(String::length).thenComparing(k -> k));
        JSONArray names = new JSONArray();
        for (String k : keys) {
            String fn = r.fileNames.get(k), ext = fn.matches(".*\\.(?i)(png|jpg|jpeg|gif)") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = sub + store.next("img") + ext;
            try {
                File f = new File(media, UP + name);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), r.files.get(k));
            } catch (IOException e) {
                throw new Fail(500, "保存失败");
            }
            names.add(name);
        }
        if (names.isEmpty()) {
            throw new Fail(500, "没有收到图片");
        }
        store.save();
        if (r.fn.equals("postimg")) {
            return obj("tupian", "@/" + UP + names.get(0));
        }
        return obj("tupian", String.join(",", names.toJavaList(String.class)), "list", names);
    }

    // ------------------------------------------------------------------ 小工具

    private <T> T saved(T answer) {
        store.save();
        return answer;
    }

    /** 参数为空或 "0" 表示全部 */
    private static boolean any(String param, String value) {
        return param.isEmpty() || param.equals("0") || param.equals(value);
    }

    /** yeshu（从 1 起）与 shuliang（默认 20）分页，并编上 Row */
    private static JSONArray page(JSONArray a, Req r) {
        int size = Math.max(1, r.num("shuliang", 20)), from = (Math.max(1, r.num("yeshu", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(a.size(), from + size); i++) {
            JSONObject o = copy(a.getJSONObject(i));
            o.put("Row", String.valueOf(i + 1));
            out.add(o);
        }
        return out;
    }

    private static JSONArray newest(JSONArray a) {
        JSONArray r = new JSONArray(new ArrayList<>(a));
        java.util.Collections.reverse(r);
        return r;
    }

    private static JSONArray map(JSONArray a, java.util.function.Function<JSONObject, JSONObject> f) {
        JSONArray r = new JSONArray();
        for (Object o : a) {
            r.add(f.apply((JSONObject) o));
        }
        return r;
    }

    private static JSONObject copy(JSONObject o, String... drop) {
        JSONObject c = new JSONObject(new LinkedHashMap<>(o));
        for (String k : drop) {
            c.remove(k);
        }
        return c;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
