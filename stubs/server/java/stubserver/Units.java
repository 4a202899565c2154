// Part of the server stand-in (stubs/server): the endpoints, each computing its reply from the
// request and the server's state.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class Units {

    static void register(StubServer s) {
        s.on("startup/init", Units::init);
        s.on("startup_first/init", Units::init);
    }

    /**
     * The whole data pool for this client and the command of its first screen: the login unit
     * when nobody is signed in on it, else the main container.
     */
    static JSONObject init(Call call) {
        JSONObject user = call.user();
        JSONObject d = new JSONObject().fluentPut("cmd", user == null ? "openUnit://portal" : "openUnit://course_list");
        return Call.ok(d, pool(call));
    }

    /** c, u and p for this client; links in the config point back at this server. */
    static JSONObject pool(Call call) {
        StubServer s = call.server;
        JSONObject c = JSON.parseObject(JSON.toJSONString(s.config).replace("{origin}", call.origin));
        c.put("dpstatus", new JSONObject().fluentPut("updated", String.valueOf(s.updated())));
        JSONObject p = (JSONObject) s.catalogue.clone();
        JSONObject user = call.user();
        p.put("user", user == null ? new JSONObject() : user.getJSONObject("data"));
        return new JSONObject(true).fluentPut("c", c).fluentPut("u", s.texts).fluentPut("p", p);
    }
}
