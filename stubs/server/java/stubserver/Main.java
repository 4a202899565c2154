// Part of the server stand-in (stubs/server): the endpoints of the main container and its tabs
// (home, course list, subject group), of what the app does on opening (life dialogs, the new-user
// gift, the upgrade offer) and of its data refresh; each computes its reply from the request and
// the server's state. Its own seed data is main.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class Main {
    /** Each server's own copy of main.json: release, popover, new_user_gift, living. */
    private static final Map<StubServer, JSONObject> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(StubServer s) {
        DATA.put(s, load());
        s.on("dp_update/init", call -> Call.ok(null, pool(call)));
        s.on("subjectgroup/submit", Main::submitSubjectGroup);
        s.on("course_list/livingCourse", Main::living);
        s.on("share/point_unlock", Main::unlockPoint);
        s.on("home/newUserGift", Main::newUserGift);
        s.on("home/add", Main::addGift);
    }

    /**
     * Publishes a new release of the app: clients older than the version are offered the upgrade
     * when they start; a forced one has no way past it.
     */
    public static void release(StubServer s, String version, boolean forced) {
        JSONObject release = DATA.get(s).getJSONObject("release");
        release.put("version", version);
        release.put("forced", forced);
    }

    /**
     * The reply of startup/init: the pool, and as the command the upgrade offer when a newer
     * release than the client's is out (its cancel goes on to the first screen), else the first
     * screen.
     */
    static JSONObject opening(Call call, JSONObject d) {
        JSONObject release = data(call).getJSONObject("release");
        if (newer(release.getString("version"), call.version)) {
            JSONObject params = new JSONObject(true);
            params.put("title", release.getString("title"));
            params.put("content", release.getString("content"));
            JSONObject btns = new JSONObject(true);
            btns.put("upgrade", JSON.parseObject(release.getJSONObject("upgrade").toJSONString().replace("{origin}", call.origin)));
            if (!release.getBooleanValue("forced")) {
                btns.put("cancel", new JSONObject(true).fluentPut("text", release.getString("cancel")).fluentPut("cmd", d.getString("cmd")));
            }
            params.put("btns", btns);
            d.put("cmd", "openPop://upgrade?" + new JSONObject().fluentPut("params", params).toJSONString());
        }
        return Call.ok(d, pool(call));
    }

    /** The data pool for this client, with the life dialogs meant for its user in p.popover. */
    static JSONObject pool(Call call) {
        JSONObject pool = Units.pool(call);
        JSONObject popover = new JSONObject(true);
        for (Map.Entry<String, Object> e : data(call).getJSONObject("popover").entrySet()) {
            if ("new".equals(((JSONObject) e.getValue()).getString("audience")) && isNew(call.user())) {
                popover.put(e.getKey(), e.getValue());
            }
        }
        pool.getJSONObject("p").put("popover", popover);
        return pool;
    }

    /** {sg_key}: the signed-in user's subject group becomes this child group of p.subjectgroup. */
    static JSONObject submitSubjectGroup(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return Call.error("请先登录");
        }
        String key = call.data.getString("sg_key");
        for (Object group : call.server.catalogue.getJSONArray("subjectgroup")) {
            for (Object child : ((JSONObject) group).getJSONArray("child")) {
                if (((JSONObject) child).getString("key").equals(key)) {
                    JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
                    profile.put("subjectgroup", key);
                    return Call.ok(null, new JSONObject().fluentPut("p.user.profile.subjectgroup", key));
                }
            }
        }
        return Call.error("没有这个考试类别");
    }

    /**
     * The live lessons not yet over of the courses shown in the user's subject group: status 1
     * while on, 0 before; the soonest first.
     */
    static JSONObject living(Call call) {
        JSONObject user = call.user();
        String group = user == null ? "" : user.getJSONObject("data").getJSONObject("profile").getString("subjectgroup");
        long now = System.currentTimeMillis() / 1000;
        JSONArray lives = (JSONArray) data(call).getJSONArray("living").clone();
        lives.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("start"), ((JSONObject) b).getLongValue("start")));
        JSONArray list = new JSONArray();
        for (Object o : lives) {
            JSONObject live = (JSONObject) o;
            JSONObject product = call.server.catalogue.getJSONObject("product").getJSONObject(live.getString("no"));
            JSONArray groups = product == null ? null : product.getJSONArray("sg_key");
            if (product == null || live.getLongValue("end") <= now || groups != null && !groups.isEmpty() && !groups.contains(group)) {
                continue;
            }
            boolean on = live.getLongValue("start") <= now;
            JSONObject item = new JSONObject(true);
            item.put("id", live.getString("id"));
            item.put("no", live.getString("no"));
            item.put("name", live.getString("name"));
            item.put("start_time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(live.getLongValue("start") * 1000)));
            item.put("live_status", on ? 1 : 0);
            item.put("img", live.getString("img"));
            item.put("tag", on ? "直播中" : "即将开始");
            list.add(item);
        }
        return Call.ok(new JSONObject().fluentPut("data", list), null);
    }

    /** {no}: a knowledge point that is unlocked by sharing joins the user's p.user.share_point. */
    static JSONObject unlockPoint(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return Call.error("请先登录");
        }
        String no = call.data.getString("no");
        if (!sharePoint(call.server.catalogue.getJSONObject("point").values(), no)) {
            return Call.error("该知识点无需分享解锁");
        }
        JSONObject data = user.getJSONObject("data");
        JSONArray unlocked = data.getJSONArray("share_point");
        if (unlocked == null) {
            data.put("share_point", unlocked = new JSONArray());
        }
        if (!unlocked.contains(no)) {
            unlocked.add(no);
        }
        return Call.ok(null, new JSONObject().fluentPut("p.user.share_point", unlocked));
    }

    private static boolean sharePoint(Iterable<Object> points, String no) {
        for (Object o : points) {
            if (o instanceof JSONArray ? sharePoint((JSONArray) o, no) : o instanceof JSONObject
                    && (no.equals(((JSONObject) o).getString("key")) && ((JSONObject) o).getIntValue("share") == 1
                    || ((JSONObject) o).getJSONArray("child") != null && sharePoint(((JSONObject) o).getJSONArray("child"), no))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The new-user gift of a user still within its deadline, each item marked used once claimed;
     * no gift (no data) for other users or once every item is claimed.
     */
    static JSONObject newUserGift(Call call) {
        JSONObject user = call.user();
        JSONObject gift = data(call).getJSONObject("new_user_gift");
        if (!isNew(user)) {
            return Call.ok(null, null);
        }
        JSONArray claimed = claimed(user);
        JSONArray list = new JSONArray();
        for (Object o : gift.getJSONArray("list")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            item.remove("coupon");
            item.put("used", claimed.contains(item.getString("no")));
            list.add(item);
        }
        if (claimed.size() >= list.size()) {
            return Call.ok(null, null);
        }
        JSONObject d = new JSONObject(true).fluentPut("title", gift.getString("title")).fluentPut("content", gift.getString("content")).fluentPut("list", list);
        return Call.ok(new JSONObject().fluentPut("data", d), null);
    }

    /** {type, no}: claims an item of the new-user gift once; a coupon goes to p.user.coupon. */
    static JSONObject addGift(Call call) {
        JSONObject user = call.user();
        if (!isNew(user)) {
            return Call.error("礼包已过期");
        }
        String no = call.data.getString("no");
        JSONArray claimed = claimed(user);
        for (Object o : data(call).getJSONObject("new_user_gift").getJSONArray("list")) {
            JSONObject item = (JSONObject) o;
            if (!item.getString("no").equals(no) || !item.getString("type").equals(call.data.getString("type"))) {
                continue;
            }
            if (claimed.contains(no)) {
                return Call.error("已领取过了");
            }
            claimed.add(no);
            JSONObject data = user.getJSONObject("data");
            JSONArray coupons = data.getJSONArray("coupon");
            if (coupons == null) {
                data.put("coupon", coupons = new JSONArray());
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject coupon = (JSONObject) item.getJSONObject("coupon").clone();
            coupon.put("id", no + "_" + user.getString("mobile"));
            coupon.put("no", no);
            coupon.put("used", "0");
            coupon.put("pd_from", String.valueOf(now));
            coupon.put("pd_to", String.valueOf(now + coupon.getLongValue("period_value") * 86400));
            coupon.put("source_type", "gift");
            coupon.put("source_reference_no", no);
            coupons.add(coupon);
            JSONObject profile = data.getJSONObject("profile");
            profile.put("coupon", String.valueOf(profile.getIntValue("coupon") + 1));
            JSONObject dp = new JSONObject().fluentPut("p.user.coupon", coupons).fluentPut("p.user.profile.coupon", profile.getString("coupon"));
            return Call.ok(new JSONObject().fluentPut("msg", "领取成功"), dp);
        }
        return Call.error("没有这个礼品");
    }

    /** A signed-in user whose profile deadline (seconds) has not passed. */
    private static boolean isNew(JSONObject user) {
        return user != null && user.getJSONObject("data").getJSONObject("profile").getLongValue("deadline") * 1000 > System.currentTimeMillis();
    }

    /** The numbers of the gift items the user has claimed (server side, not in the user's data). */
    private static JSONArray claimed(JSONObject user) {
        JSONArray claimed = user.getJSONArray("gift_claimed");
        if (claimed == null) {
            user.put("gift_claimed", claimed = new JSONArray());
        }
        return claimed;
    }

    /** a_1.0.1.0 is newer than a_1.0.0.9: the dotted numbers after the platform prefix. */
    static boolean newer(String release, String client) {
        if (release == null || client == null) {
            return false;
        }
        String[] r = release.substring(release.indexOf('_') + 1).split("\\.");
        String[] c = client.substring(client.indexOf('_') + 1).split("\\.");
        for (int i = 0; i < Math.max(r.length, c.length); i++) {
            int a = i < r.length ? Integer.parseInt(r[i]) : 0;
            int b = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static JSONObject data(Call call) {
        return DATA.get(call.server);
    }

    private static JSONObject load() {
        try (InputStream in = Main.class.getResourceAsStream("/stubdata/main.json")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
