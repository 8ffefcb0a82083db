package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Predicate;

/**
 * 替代后端的数据。seed：stubs/server/data/*.json（只读的目录数据：年级、书、课程、幼儿园……）；
 * state：运行中产生的数据（用户、评论、收藏、提问、反馈、任务、学习记录、订单、优惠券），
 * 给了 stateFile 时每次改动后存成 JSON，启动时读回。
 */
final class Store {

    static final String[] TABLES = {"users", "comments", "collects", "questions", "replies", "feedback",
            "weeks", "records", "orders", "vouchers"};

    final JSONObject seed = new JSONObject();
    final JSONObject state;
    private final File stateFile;

    Store(File dataDir, File stateFile) throws IOException {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null || files.length == 0) {
            throw new IOException("no seed data in " + dataDir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            seed.putAll(JSON.parseObject(read(f)));
        }
        this.stateFile = stateFile;
        state = stateFile != null && stateFile.isFile() ? JSON.parseObject(read(stateFile)) : new JSONObject();
        for (String t : TABLES) {
            if (!state.containsKey(t)) {
                state.put(t, new JSONArray());
            }
        }
        if (table("users").isEmpty()) {
            for (Object o : seedList("users")) {
                JSONObject u = (JSONObject) o;
                addUser(u.getString("zhanghao"), u.getString("mima"), u);
            }
        }
    }

    JSONArray table(String name) {
        return state.getJSONArray(name);
    }

    JSONArray seedList(String name) {
        JSONArray a = seed.getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    /** 新编号：前缀 + 递增序号 */
    String next(String prefix) {
        int n = state.getIntValue("seq") + 1;
        state.put("seq", n);
        return prefix + n;
    }

    void save() {
        if (stateFile == null) {
            return;
        }
        try {
            stateFile.getParentFile().mkdirs();
            Files.write(stateFile.toPath(), JSON.toJSONString(state, SerializerFeature.PrettyFormat)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[api] state not saved: " + e);
        }
    }

    static JSONObject find(JSONArray a, String field, String value) {
        return first(a, o -> value.equals(o.getString(field)));
    }

    static JSONObject first(JSONArray a, Predicate<JSONObject> p) {
        for (Object o : a) {
            if (p.test((JSONObject) o)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONArray filter(JSONArray a, Predicate<JSONObject> p) {
        JSONArray r = new JSONArray();
        for (Object o : a) {
            if (p.test((JSONObject) o)) {
                r.add(o);
            }
        }
        return r;
    }

    JSONObject user(String gid) {
        return gid.isEmpty() ? null : find(table("users"), "gid", gid);
    }

    JSONObject account(String zhanghao) {
        return find(table("users"), "zhanghao", zhanghao);
    }

    JSONObject addUser(String zhanghao, String mima, JSONObject info) {
        JSONObject u = new JSONObject();
        u.put("gid", next("u"));
        u.put("zhanghao", zhanghao);
        u.put("mima", hash(mima));
        for (String k : new String[]{"nicheng", "tupian", "xingbie", "nianji", "sheng", "shi", "qu", "dizhi", "xingming"}) {
            u.put(k, info.getString(k) == null ? "" : info.getString(k));
        }
        if (u.getString("nicheng").isEmpty()) {
            u.put("nicheng", zhanghao);
        }
        if (u.getString("xingbie").isEmpty()) {
            u.put("xingbie", "1");
        }
        u.put("shouji", zhanghao);
        u.put("dlsj", "");
        u.put("pwd", "");
        u.put("push", new JSONArray());
        table("users").add(u);
        return u;
    }

    /** 该用户是否已为商品付款（书、幼儿园课程） */
    boolean paid(String uid, String spgid) {
        return uid != null && first(table("orders"), o -> uid.equals(o.getString("user"))
                && spgid.equals(o.getString("spgid")) && o.getBooleanValue("paid")) != null;
    }

    /** 商品：点读书或幼儿园课程 */
    JSONObject product(String gid) {
        JSONObject p = find(seedList("books"), "gid", gid);
        return p != null ? p : find(seedList("nurseries"), "gid", gid);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
