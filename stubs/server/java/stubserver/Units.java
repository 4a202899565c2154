// Part of the server stand-in (stubs/server): the endpoints, each computing its reply from the
// request and the server's state.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

class Units {

    static void register(StubServer s) {
        s.on("startup/init", Units::init);
        s.on("startup_first/init", Units::init);
        s.on("news/listInfo", Units::newsList);
        Wallet.register(s);
        Tasks.register(s);
        Account.register(s);
        Courses.register(s);
        Shop.register(s);
        Main.register(s);
        Exercises.register(s);
        Records.register(s);
        Study.register(s);
    }

    /**
     * The whole data pool for this client and the command of its first screen: the login unit
     * when nobody is signed in on it, else the main container (or first the upgrade offer, see
     * Main.opening).
     */
    static JSONObject init(Call call) {
        JSONObject user = call.user();
        JSONObject d = new JSONObject().fluentPut("cmd", user == null ? "openUnit://portal" : "openUnit://home");
        return Main.opening(call, d);
    }

    /** c, u and p for this client; links in the config and texts point back at this server. */
    static JSONObject pool(Call call) {
        StubServer s = call.server;
        JSONObject c = JSON.parseObject(JSON.toJSONString(s.config).replace("{origin}", call.origin));
        c.put("dpstatus", new JSONObject().fluentPut("updated", String.valueOf(s.updated())));
        JSONObject p = (JSONObject) s.catalogue.clone();
        JSONObject user = call.user();
        p.put("user", user == null ? new JSONObject() : user.getJSONObject("data"));
        JSONObject u = JSON.parseObject(JSON.toJSONString(s.texts).replace("{origin}", call.origin), Feature.OrderedField);
        return new JSONObject(true).fluentPut("c", c).fluentPut("u", u).fluentPut("p", p);
    }

    /** Articles on one page of a news category's list. */
    static final int NEWS_PAGE = 10;

    /**
     * One page ({gid: category id, page: from 1}) of the news articles of the category, in the
     * order the "news" list of pages.json has them; a page past the end is empty.
     */
    static JSONObject newsList(Call call) {
        String gid = call.data.getString("gid");
        int page = Math.max(1, call.data.getIntValue("page"));
        JSONArray inCategory = new JSONArray();
        for (Object a : call.server.pages.getJSONArray("news")) {
            if (((JSONObject) a).getString("gid").equals(gid)) {
                inCategory.add(a);
            }
        }
        int from = Math.min((page - 1) * NEWS_PAGE, inCategory.size());
        JSONArray list = new JSONArray(inCategory.subList(from, Math.min(from + NEWS_PAGE, inCategory.size())));
        return Call.ok(new JSONObject().fluentPut("data", list), null);
    }
}
