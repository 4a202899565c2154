// Stand-in for the app's server (not available here): a small HTTP server on loopback that answers
// the app's calls from in-memory state seeded from the data files in stubs/server/data.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Requests are POST /api/&lt;unit&gt;/&lt;action&gt; with {client, version, data, submit}; replies are
 * {rt: {s: 1|0, d: {...}}, dp: {dotted key: value}}. State is kept per client code.
 */
public class StubServer {
    /** The port the start command uses. */
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer http;
    private final Map<String, Function<Call, JSONObject>> actions = new HashMap<>();
    /** Seed data: c (config), u (screen texts), p (catalogue), users. */
    final JSONObject config, texts, catalogue, pages;
    final JSONArray users;
    /** The open group buys (offers.json), which buyers join. */
    final JSONArray mixed;
    /** Client code to the mobile of the user signed in on it. */
    final Map<String, String> sessions = new HashMap<>();
    /** Mobile to the last code the SMS gateway was asked to send to it. */
    final Map<String, String> sms = new HashMap<>();
    /** Submit-queue items each client has sent, in order. */
    final Map<String, JSONArray> submitted = new HashMap<>();
    private final long updated = System.currentTimeMillis() / 1000;

    public StubServer(int port) throws IOException {
        config = load("config.json");
        texts = load("texts.json");
        catalogue = load("catalogue.json");
        pages = load("pages.json");
        users = load("users.json").getJSONArray("users");
        mixed = load("offers.json").getJSONArray("mixed");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/wv/", this::page);
        Units.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app is to be pointed at (its "pdu.api" setting). */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** When the data was last updated (seconds); the app keeps it as c.dpstatus.updated. */
    public long updated() {
        return updated;
    }

    public void stop() {
        http.stop(0);
    }

    void on(String action, Function<Call, JSONObject> handler) {
        actions.put(action, handler);
    }

    /** Signs the user with this mobile in on the client, as a login does. */
    public void signIn(String client, String mobile) {
        sessions.put(client, mobile);
    }

    /** The last code "sent" by SMS to this mobile, or null. */
    public String smsTo(String mobile) {
        return sms.get(mobile);
    }

    /** Whether the payment service tells this server the online payments are paid; only a test sets it. */
    volatile boolean paidOnline;

    public void setPaidOnline(boolean paid) {
        paidOnline = paid;
    }

    /** What a client has sent through its submit queues. */
    public JSONArray submittedBy(String client) {
        return submitted.getOrDefault(client, new JSONArray());
    }

    private void handle(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/api/".length());
        JSONObject reply;
        try {
            JSONObject body = JSON.parseObject(read(ex.getRequestBody()), Feature.OrderedField);
            Call call = new Call(this, body, "http://" + ex.getRequestHeaders().getFirst("Host"));
            JSONObject queues = body.getJSONObject("submit");
            if (queues != null) {
                for (Object group : queues.values()) {
                    if (group instanceof JSONObject) {
                        submitted.computeIfAbsent(call.client, k -> new JSONArray()).addAll(((JSONObject) group).values());
                    }
                }
            }
            Function<Call, JSONObject> handler = actions.get(action);
            reply = handler == null ? Call.error("未知的接口: " + action) : handler.apply(call);
        } catch (RuntimeException e) {
            reply = Call.error("请求错误: " + e);
        }
        // Nulls written out: a dp entry of null removes the key from the app's pool.
        send(ex, "application/json", JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue));
    }

    /** Plain web pages for the app's web links (agreements, news). */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = pages.containsKey(path) ? pages.getString(path) : path;
        send(ex, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>");
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject load(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            return JSON.parseObject(read(in), Feature.OrderedField);
        }
    }

    /** Runs the stand-in on its own: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server at " + s.apiUrl());
    }
}
