// Part of the server stand-in (stubs/server): the lesson pages (study/*), the lessons a course
// offers to cache (download/*) and the lesson files themselves (/media/). Lessons are the
// sources of the catalogue's products; the time listened comes from the submit_look_time items the
// client has sent. The files are small generated ones: a one-page PDF for e-books, filler bytes for
// audio and video (nothing here decodes them), sent at a modest pace as a network would.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Study {
    /** Size of a generated audio or video file, and what is sent of it every PACE_MS. */
    static final int MEDIA_BYTES = 1 << 20, CHUNK = 8 << 10, PACE_MS = 50;

    static void register(StubServer s) {
        s.on("study/baseInfo", Study::baseInfo);
        s.on("download/listData", Study::listData);
    }

    /** The lesson with this no and the product it belongs to, as {product, lesson}; null when none. */
    static JSONObject[] lesson(JSONObject catalogue, String no) {
        for (Object p : catalogue.getJSONObject("product").values()) {
            JSONObject found = Courses.nested(((JSONObject) p).getJSONArray("source"), "no", no);
            if (found != null && found.getIntValue("group") == 0) {
                return new JSONObject[]{(JSONObject) p, found};
            }
        }
        return null;
    }

    static boolean owns(JSONObject user, JSONObject product) {
        JSONObject goods = user == null ? null : user.getJSONObject("data").getJSONObject("virtual_goods");
        JSONArray owned = goods == null ? null : goods.getJSONArray(product.getString("type"));
        return owned != null && Courses.entry(owned, "key", product.getString("no")) != null;
    }

    /** The file name of a lesson: its no with the extension of its type. */
    static String file(JSONObject lesson) {
        String type = lesson.getString("type");
        return lesson.getString("no") + ("voice".equals(type) ? ".mp3" : "ebook".equals(type) ? ".pdf" : ".mp4");
    }

    static String url(JSONObject lesson) {
        return media() + "/" + file(lesson);
    }

    /** Where the lesson files are; "{media}" in the catalogue's links stands for it. */
    static String media() {
        return "http://127.0.0.1:" + mediaPort() + "/media";
    }

    /**
     * A lesson ({id, type}) of a course the user owns, or a free one: its file, where the user left
     * it (seconds) and its tabs: the chat room for a live lesson, then the course's intro pages.
     */
    static JSONObject baseInfo(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return Call.error("请先登录");
        }
        JSONObject[] found = lesson(call.server.catalogue, call.data.getString("id"));
        if (found == null || !found[1].getString("type").equals(call.data.getString("type"))) {
            return Call.error("课程不存在");
        }
        JSONObject product = found[0], lesson = found[1];
        if (!owns(user, product) && lesson.getIntValue("is_free") != 1) {
            return Call.error("请先购买课程");
        }
        JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
        String id = lesson.getString("no");
        JSONObject base = new JSONObject(true)
                .fluentPut("id", id).fluentPut("name", lesson.getString("name"))
                .fluentPut("url", url(lesson)).fluentPut("sd_url", url(lesson)).fluentPut("img", "")
                .fluentPut("process", listened(call, id)).fluentPut("room_id", "live_" + id).fluentPut("sign", "")
                .fluentPut("student_code", profile.getString("uniquecode")).fluentPut("live_platform", "")
                .fluentPut("download", lesson.getIntValue("download"));
        JSONArray label = new JSONArray();
        if ("live".equals(lesson.getString("type"))) {
            JSONObject me = new JSONObject(true).fluentPut("account", profile.getString("nickname")).fluentPut("sig", "sig_" + profile.getString("uniquecode"));
            JSONObject admin = new JSONObject(true).fluentPut("account", "admin").fluentPut("sig", "sig_admin");
            label.add(new JSONObject(true).fluentPut("type", "chatroom").fluentPut("name", "聊天室").fluentPut("data",
                    new JSONObject(true).fluentPut("chatroom", "live_" + id).fluentPut("user", me).fluentPut("admin", admin)).toJSONString());
        }
        JSONArray intro = product.getJSONArray("intro");
        for (int i = 0; intro != null && i < intro.size(); i++) {
            label.add(intro.getJSONObject(i).toJSONString());
        }
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject(true).fluentPut("base", base).fluentPut("label", label)), null);
    }

    /** The last time (seconds) the client reported for the lesson, 0 when none. */
    static int listened(Call call, String id) {
        int times = 0;
        for (Object item : call.server.submittedBy(call.client)) {
            if (item instanceof JSONObject && "submit_look_time".equals(((JSONObject) item).getString("action"))) {
                JSONObject datas = ((JSONObject) item).getJSONObject("datas");
                if (datas != null && datas.getJSONObject(id) != null) {
                    times = datas.getJSONObject(id).getIntValue("times");
                }
            }
        }
        return times;
    }

    /**
     * The videos of a course ({no}) that may be cached, in its groups: all of them for its owner,
     * the free ones for others.
     */
    static JSONObject listData(Call call) {
        JSONObject product = Courses.product(call, call.data.getString("no"));
        if (product == null) {
            return Call.error("课程不存在");
        }
        boolean own = owns(call.user(), product);
        JSONArray list = new JSONArray();
        JSONArray sources = product.getJSONArray("source");
        for (int i = 0; sources != null && i < sources.size(); i++) {
            JSONObject source = sources.getJSONObject(i);
            if (source.getIntValue("group") == 1) {
                JSONArray child = new JSONArray();
                for (Object c : source.getJSONArray("child")) {
                    JSONObject video = video((JSONObject) c, own);
                    if (video != null) {
                        child.add(video);
                    }
                }
                if (!child.isEmpty()) {
                    list.add(new JSONObject(true).fluentPut("no", source.getString("no")).fluentPut("name", source.getString("name"))
                            .fluentPut("type", source.getString("type")).fluentPut("group", 1).fluentPut("child", child));
                }
            } else {
                JSONObject video = video(source, own);
                if (video != null) {
                    list.add(video);
                }
            }
        }
        return Call.ok(new JSONObject().fluentPut("data", list), null);
    }

    private static JSONObject video(JSONObject source, boolean own) {
        if (!"vod".equals(source.getString("type")) || source.getIntValue("download") != 1 || !own && source.getIntValue("is_free") != 1) {
            return null;
        }
        return new JSONObject(true).fluentPut("no", source.getString("no")).fluentPut("url", url(source))
                .fluentPut("type", "vod").fluentPut("name", source.getString("name")).fluentPut("size", source.getString("size"))
                .fluentPut("m3u8", "").fluentPut("time", source.getString("time")).fluentPut("group", 0);
    }

    /** The server of the lesson files, one for all stand-ins: they share the seed catalogue. */
    private static ServerSocket media;
    private static JSONObject catalogue;

    /**
     * The port of the lesson files' server, started on first use. It is a plain socket server: the
     * JDK's HTTP server sends header names lower-cased after their first letter, and the downloader
     * looks them up as "Content-Length" and "Content-Range".
     */
    static synchronized int mediaPort() {
        if (media == null) {
            try (InputStream in = Study.class.getResourceAsStream("/stubdata/catalogue.json")) {
                catalogue = JSON.parseObject(in, JSONObject.class);
                media = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            daemon(() -> {
                while (true) {
                    try {
                        Socket client = media.accept();
                        daemon(() -> serve(client));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        return media.getLocalPort();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /**
     * GET (or HEAD) /media/&lt;lesson no&gt;.&lt;ext&gt;: the lesson's file, from a "Range: bytes=a-b"
     * when asked, at a modest pace.
     */
    private static void serve(Socket client) {
        try (Socket c = client; OutputStream out = c.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String range = null;
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                if (h.toLowerCase().startsWith("range:")) {
                    range = h.substring(6).trim();
                }
            }
            String name = request.length > 1 && request[1].startsWith("/media/") ? request[1].substring("/media/".length()) : "";
            JSONObject[] found = name.indexOf('.') < 0 ? null : lesson(catalogue, name.substring(0, name.indexOf('.')));
            JSONObject lesson = found != null && name.equals(file(found[1])) ? found[1] : null;
            if (lesson == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            byte[] file = name.endsWith(".pdf") ? pdf(lesson.getString("no")) : filler(name);
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            boolean partial = m != null && m.matches();
            int from = partial ? Integer.parseInt(m.group(1)) : 0;
            int to = partial && !m.group(2).isEmpty() ? Math.min(Integer.parseInt(m.group(2)), file.length - 1) : file.length - 1;
            String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
            out.write(((partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + file.length : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: " + type + "\r\nContent-Length: " + (to - from + 1)
                    + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            for (int at = from; !"HEAD".equals(request[0]) && at <= to; at += CHUNK) {
                out.write(file, at, Math.min(CHUNK, to + 1 - at));
                out.flush();
                Thread.sleep(PACE_MS);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static byte[] filler(String name) {
        byte[] b = new byte[MEDIA_BYTES];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (name.charAt(i % name.length()) + i);
        }
        return b;
    }

    /** A one-page PDF with the lesson's no on it. */
    static byte[] pdf(String no) {
        String text = "BT /F1 18 Tf 72 720 Td (" + no + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int at = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + at + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }
}
