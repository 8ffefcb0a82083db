package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 替代后端的媒体文件：启动时按 seed 生成小的占位文件（PNG 图、静音 WAV、无轨道的 MP4 外壳）
 * 和点读书的 zip（试读包只含 0-9 页，全书包含全部页），放在媒体目录里由 ApiServer 提供下载。
 */
final class Media {

    private Media() {
    }

    static void build(Store store, File dir) throws IOException {
        File mark = new File(dir, ".seed-" + Store.hash(store.seed.toJSONString()).substring(0, 16));
        if (mark.isFile()) {
            return; // 已按这份 seed 生成过
        }
        Set<String> files = new LinkedHashSet<>();
        walk(store.seed, null, files);
        files.add("uploadfiles/app/gywm.png");
        files.add("demo/houtai.aspx"); // 同步课堂页写死的缩略图地址（图）
        for (String f : files) {
            write(new File(dir, f), placeholder(f, 120, 150, null));
        }
        for (Object o : store.seedList("books")) {
            book((JSONObject) o, dir);
        }
        new File(dir, "uploadfiles/upload").mkdirs();
        write(mark, new byte[0]);
    }

    /** seed 里出现的文件名：@/路径 按路径；裸图名放书图与老师图目录；裸音频名放幼儿园主题曲目录；cover 为视频封面 */
    private static void walk(Object v, String key, Set<String> out) {
        if (v instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                walk(e.getValue(), e.getKey(), out);
            }
        } else if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) {
                walk(o, key, out);
            }
        } else if (v instanceof String) {
            String s = (String) v;
            if ("cover".equals(key)) {
                out.add("img/tongbdh/" + s + ".png");
                out.add("img/tongbkt/" + s + ".png");
            } else if (s.startsWith("@/")) {
                out.add(s.substring(2).replaceAll("\\?.*", ""));
            } else if (s.matches("[\\w-]+\\.(png|jpg)")) {
                out.add("uploadfiles/book/" + s);
                out.add("uploadfiles/teacher/" + s);
            } else if (s.matches("[\\w-]+\\.(wav|mp3)")) {
                out.add("uploadfiles/yey/" + s);
            }
        }
    }

    /** 书的目录 uploadfiles/diandu/&lt;lujing&gt;/：页图在根，音频、视频在子目录；再打试读包和全书包 */
    private static void book(JSONObject book, File dir) throws IOException {
        String base = "uploadfiles/diandu/" + book.getString("lujing") + "/";
        JSONArray pages = book.getJSONArray("pages");
        try (ZipOutputStream sample = zip(dir, book.getString("gid") + "_sample.zip");
             ZipOutputStream full = zip(dir, book.getString("gid") + "_full.zip")) {
            for (int i = 0; i < pages.size(); i++) {
                JSONArray items = pages.getJSONArray(i);
                Set<String> names = new LinkedHashSet<>();
                names.add("p" + i + ".png");
                for (Object o : items) {
                    JSONObject it = (JSONObject) o;
                    for (String k : new String[]{"ywurl", "zwurl"}) {
                        if (it.getString(k) != null) {
                            names.add(it.getString(k));
                        }
                    }
                }
                for (String n : names) {
                    byte[] data = placeholder(n, 300, 400, items);
                    write(new File(dir, base + n), data);
                    if (n.endsWith(".mp4")) {
                        continue; // 视频只放在服务器上，点读时在线播放
                    }
                    if (i < 10) {
                        add(sample, n, data);
                    }
                    add(full, n, data);
                }
            }
        }
    }

    private static ZipOutputStream zip(File dir, String name) throws IOException {
        File f = new File(dir, "uploadfiles/diandu/" + name);
        f.getParentFile().mkdirs();
        return new ZipOutputStream(new FileOutputStream(f));
    }

    private static void add(ZipOutputStream z, String name, byte[] data) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(data);
        z.closeEntry();
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static byte[] placeholder(String name, int w, int h, JSONArray hotspots) throws IOException {
        if (name.endsWith(".wav") || name.endsWith(".mp3")) {
            return wav();
        }
        if (name.endsWith(".mp4")) {
            return mp4();
        }
        return png(name, w, h, hotspots);
    }

    /** 纯色 PNG（颜色由名字得出，直接写 PNG 字节），点读页上画出热区框 */
    static byte[] png(String name, int w, int h, JSONArray hotspots) throws IOException {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, name.hashCode() & 0x3f3f3f | 0xc0c0c0); // 浅色
        rect(px, w, h, 2, 2, w - 5, h - 5);
        if (hotspots != null) {
            for (Object o : hotspots) {
                String[] p = ((JSONObject) o).getString("zuobiao").replaceAll("[()]", "").split(",");
                rect(px, w, h, Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
            }
        }
        byte[] raw = new byte[h * (1 + 3 * w)]; // 每行：过滤字节 0 + RGB
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(Deflater.BEST_SPEED))) {
            d.write(raw);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void rect(int[] px, int w, int h, int x0, int y0, int rw, int rh) {
        int dark = 0x404040;
        for (int x = Math.max(0, x0); x <= Math.min(w - 1, x0 + rw); x++) {
            for (int y : new int[]{y0, y0 + rh}) {
                if (y >= 0 && y < h) {
                    px[y * w + x] = dark;
                }
            }
        }
        for (int y = Math.max(0, y0); y <= Math.min(h - 1, y0 + rh); y++) {
            for (int x : new int[]{x0, x0 + rw}) {
                if (x >= 0 && x < w) {
                    px[y * w + x] = dark;
                }
            }
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** 0.5 秒静音：8 kHz、8 位、单声道 PCM WAV */
    static byte[] wav() {
        int n = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    /** 只有 ftyp 与 moov/mvhd（时长 1 秒、没有轨道）的 MP4 外壳 */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(28 + 116);
        b.putInt(28).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200)
                .put("isom".getBytes()).put("iso2".getBytes()).put("mp41".getBytes());
        b.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(0x00010000).putShort((short) 0x0100);
        b.put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        return b.array();
    }
}
