/*
 * Builds the request body on the caller's thread, sends it on a shared cached thread pool and
 * posts the outcome back to the main looper through deliver. The submit snapshot taken first is
 * sent with the request. Once a reply with rt arrives, the same snapshot goes to clearSubmitted,
 * so only entries that went out and stayed unchanged are removed. Network failures and unreadable
 * replies leave the pool and its queues as they were, for the next call to send again.
 */
package cn.net.liantigou.pdu.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.net.liantigou.pdu.Pdu;

/**
 * One server call: POSTs {client, version, data, submit} as JSON to the server's address plus the
 * action. The reply is {rt: {s: 1 or 0, d: {...}}, dp: {dotted key: value}}; its dp updates are
 * merged into the pool and the submit queues it took are cleared. The server's address is the
 * "pdu.api" setting: a system property, else the manifest's meta-data.
 */
public class Api {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String action;
    private final String params;
    private final ApiCallBack callBack;

    public Api(String action, ApiCallBack callBack) {
        // Takes Pdu.app, so it needs Pdu.init first, and sends an empty data object.
        this(Pdu.app, action, "", callBack);
    }

    public Api(Context context, String action, String jsonParams, ApiCallBack callBack) {
        this.context = context.getApplicationContext();
        this.action = action;
        this.params = jsonParams;
        this.callBack = callBack;
    }

    public void request() {
        final JSONObject submit = Pdu.dp.submitQueues();
        JSONObject body = new JSONObject(true);
        body.put("client", Pdu.getClientCode(context));
        body.put("version", Pdu.clientVersion);
        // Empty or blank params send {} as data; params that are not JSON throw here, on the
        // caller's thread, before anything is sent.
        Object data = params == null || params.trim().isEmpty() ? new JSONObject() : JSON.parse(params);
        body.put("data", data);
        body.put("submit", submit);
        final String text = body.toJSONString();
        POOL.execute(() -> {
            String reply;
            try {
                // Any failure in this step, including a missing pdu.api setting or a non-200
                // status, gives the fixed network message.
                reply = post(baseUrl(context) + action, text);
            } catch (Exception e) {
                deliver(null, "网络连接失败，请稍后重试", false);
                return;
            }
            JSONObject json;
            try {
                json = JSON.parseObject(reply);
            } catch (Exception e) {
                json = null;
            }
            // A reply without an rt object counts as a server error even if it carries dp updates,
            // and those are then not merged.
            if (json == null || json.getJSONObject("rt") == null) {
                deliver(null, "服务器返回数据错误", false);
                return;
            }
            JSONObject dp = json.getJSONObject("dp");
            if (dp != null) {
                // Merging first means the reply can rewrite the s root before the sent entries are
                // compared against it.
                Pdu.dp.merge(dp);
            }
            // Runs for a failed rt as well, so a reply whose s is not 1 still counts the queues as
            // taken.
            Pdu.dp.clearSubmitted(submit);
            if (json.getJSONObject("rt").getIntValue("s") == 1) {
                deliver(reply, null, dp != null);
            } else {
                // A failed rt hands the whole reply over as the error text;
                // BaseUnitActivity.message reads the message out of it.
                deliver(null, reply, dp != null);
            }
        });
    }

    private void deliver(String result, String error, boolean dpUpdated) {
        MAIN.post(() -> {
            if (error == null) {
                callBack.onResponse(result, dpUpdated);
            } else {
                callBack.onError(error);
            }
        });
    }

    static String baseUrl(Context context) throws PackageManager.NameNotFoundException {
        String url = System.getProperty("pdu.api");
        if (url == null) {
            url = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("pdu.api");
        }
        // Example: a base of host/api gets a trailing slash, so action user/init posts to
        // host/api/user/init.
        return url.endsWith("/") ? url : url + "/";
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 throws, which request turns into the network message.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream; the loop also stops on 0.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
