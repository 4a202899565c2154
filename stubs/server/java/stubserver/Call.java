// Part of the server stand-in (stubs/server): one request and the helpers that build its reply.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One request: the client it came from, its data, and the user signed in on that client.
 */
class Call {
    final StubServer server;
    final String client;
    /** The app's version (e.g. a_1.0.0.0). */
    final String version;
    final JSONObject data;
    /** http://host:port of this server as the client reached it. */
    final String origin;

    Call(StubServer server, JSONObject body, String origin) {
        this.server = server;
        this.client = body.getString("client");
        this.version = body.getString("version");
        Object d = body.get("data");
        this.data = d instanceof JSONObject ? (JSONObject) d : d instanceof String && !((String) d).isEmpty() ? JSON.parseObject((String) d) : new JSONObject();
        this.origin = origin;
    }

    /** The signed-in user's record, or null. */
    JSONObject user() {
        String mobile = server.sessions.get(client);
        for (Object u : server.users) {
            if (((JSONObject) u).getString("mobile").equals(mobile)) {
                return (JSONObject) u;
            }
        }
        return null;
    }

    static JSONObject ok(JSONObject d, JSONObject dp) {
        JSONObject rt = new JSONObject(true);
        rt.put("s", 1);
        rt.put("d", d == null ? new JSONObject() : d);
        JSONObject reply = new JSONObject(true);
        reply.put("rt", rt);
        if (dp != null) {
            reply.put("dp", dp);
        }
        return reply;
    }

    static JSONObject error(String msg) {
        JSONObject rt = new JSONObject(true);
        rt.put("s", 0);
        rt.put("d", new JSONObject().fluentPut("msg", msg));
        return new JSONObject(true).fluentPut("rt", rt);
    }
}
