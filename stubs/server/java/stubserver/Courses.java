// Part of the server stand-in (stubs/server): the endpoints of the course, question set and
// membership pages, favourites and group buys. Ownership and favourites are kept in the signed-in
// user's data (the app's p.user.*); the open group buys are seeded from data/offers.json (the
// coupons a product offers are Wallet's).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.function.BiFunction;

class Courses {

    static void register(StubServer s) {
        s.on("course/sourceList", Courses::sourceList);
        s.on("course/addVirtual", call -> signedIn(call, (user, product) -> addFree(user, product, "course")));
        s.on("question_set/addVirtual", call -> signedIn(call, (user, product) -> addFree(user, product, "question_set")));
        s.on("course/addVirtualIdentity", call -> signedIn(call, (user, product) -> addByIdentity(user, product, "course", call)));
        s.on("question_set/addVirtualIdentity", call -> signedIn(call, (user, product) -> addByIdentity(user, product, "question_set", call)));
        s.on("share/unlock", call -> signedIn(call, Courses::unlock));
        s.on("favorite/submit", Courses::favorite);
        s.on("favorite/favoriteNumber", Courses::favoriteNumber);
        s.on("stores_product/mixedInfo", Courses::mixedInfo);
    }

    static JSONObject product(Call call, String no) {
        return no == null ? null : call.server.catalogue.getJSONObject("product").getJSONObject(no);
    }

    /** The user's list data.<group>.<type>, made when missing. */
    static JSONArray list(JSONObject user, String group, String type) {
        JSONObject data = user.getJSONObject("data");
        if (data.getJSONObject(group) == null) {
            data.put(group, new JSONObject(true));
        }
        JSONArray list = data.getJSONObject(group).getJSONArray(type);
        if (list == null) {
            list = new JSONArray();
            data.getJSONObject(group).put(type, list);
        }
        return list;
    }

    static JSONObject entry(JSONArray list, String field, String value) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The entry with this value of the field in the list or in the child lists under it (points, sources), or null. */
    static JSONObject nested(JSONArray list, String field, String value) {
        for (Object o : list == null ? new JSONArray() : list) {
            JSONObject e = (JSONObject) o;
            JSONObject found = value.equals(e.getString(field)) ? e : nested(e.getJSONArray("child"), field, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The call's product ("no") for the signed-in user; a guest or an unknown product is refused. */
    static JSONObject signedIn(Call call, BiFunction<JSONObject, JSONObject, JSONObject> action) {
        JSONObject user = call.user();
        if (user == null) {
            return Call.error("请先登录");
        }
        JSONObject product = product(call, call.data.getString("no"));
        return product == null ? Call.error("商品不存在") : action.apply(user, product);
    }

    /** Adds the product to what the user owns (until expiry, "" for no end); dp carries the new list. */
    static JSONObject own(JSONObject user, JSONObject product, String expiry) {
        String type = product.getString("type");
        JSONArray owned = list(user, "virtual_goods", type);
        if (entry(owned, "key", product.getString("no")) == null) {
            owned.add(new JSONObject(true).fluentPut("key", product.getString("no")).fluentPut("expiry", expiry));
        }
        return Call.ok(null, new JSONObject().fluentPut("p.user.virtual_goods." + type, owned));
    }

    /** A free course ("course" unit: course or package) or question set, for nothing. */
    static JSONObject addFree(JSONObject user, JSONObject product, String unit) {
        if (!product.getString("type").startsWith(unit)) {
            return Call.error("商品不存在");
        }
        if (!"free".equals(product.getString("usability"))) {
            return Call.error("该商品需要购买");
        }
        return own(user, product, "");
    }

    /** A member's product, for as long as the membership it names (associated_no) lasts; not once it has run out. */
    static JSONObject addByIdentity(JSONObject user, JSONObject product, String unit, Call call) {
        if (!product.getString("type").startsWith(unit) || !"identity".equals(product.getString("usability"))) {
            return Call.error("该商品不是会员商品");
        }
        JSONObject identity = entry(list(user, "virtual_goods", "identity"), "key", product.getString("associated_no"));
        if (identity == null || !product.getString("associated_no").equals(call.data.getString("associated_no"))) {
            return Call.error("请先开通会员");
        }
        String expiry = identity.getString("expiry");
        if (!expiry.isEmpty() && LocalDate.parse(expiry).isBefore(LocalDate.now())) {
            return Call.error("会员已过期，请续费");
        }
        return own(user, product, expiry);
    }

    /** A product to share, once the user has shared it. */
    static JSONObject unlock(JSONObject user, JSONObject product) {
        if (!"share".equals(product.getString("usability"))) {
            return Call.error("该商品不能分享解锁");
        }
        return own(user, product, "");
    }

    /** The lessons, practice and exams of a course, groups with their children. */
    static JSONObject sourceList(Call call) {
        JSONObject product = product(call, call.data.getString("no"));
        if (product == null) {
            return Call.error("课程不存在");
        }
        JSONArray source = product.getJSONArray("source");
        return Call.ok(new JSONObject().fluentPut("data", source == null ? new JSONArray() : JSON.parseArray(source.toJSONString().replace("{media}", Study.media()))), null);
    }

    /** Collects ("add", newest first) or removes ("del") a product of the user's; dp carries the list. */
    static JSONObject favorite(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return Call.error("请先登录");
        }
        String no = call.data.getString("item_no");
        String type = call.data.getString("type");
        JSONObject product = product(call, no);
        if (product == null || !product.getString("type").equals(type)) {
            return Call.error("收藏的内容不存在");
        }
        JSONArray favorites = list(user, "favorite", type);
        JSONObject old = entry(favorites, "no", no);
        if ("add".equals(call.data.getString("action"))) {
            if (old == null) {
                favorites.add(0, new JSONObject(true).fluentPut("no", no).fluentPut("addtime", String.valueOf(System.currentTimeMillis() / 1000)));
            }
        } else {
            favorites.remove(old);
        }
        return Call.ok(null, new JSONObject().fluentPut("p.user.favorite." + type, favorites));
    }

    /** How many courses, questions and question sets the user has collected. */
    static JSONObject favoriteNumber(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return Call.error("请先登录");
        }
        JSONObject counts = new JSONObject(true);
        for (String type : new String[]{"course", "question", "question_set"}) {
            counts.put(type, String.valueOf(list(user, "favorite", type).size()));
        }
        return Call.ok(new JSONObject().fluentPut("data", counts), null);
    }

    /**
     * The product's group buys that still need people ({no}), and the key of the one the user is
     * in ("" when none).
     */
    static JSONObject mixedInfo(Call call) {
        JSONObject product = product(call, call.data.getString("no"));
        if (product == null) {
            return Call.error("商品不存在");
        }
        int people = 0;
        for (Object c : product.getJSONArray("case_list")) {
            if ("mixed".equals(((JSONObject) c).getString("type"))) {
                people = ((JSONObject) c).getIntValue("people");
            }
        }
        JSONObject user = call.user();
        String self = "";
        JSONArray open = new JSONArray();
        for (Object o : call.server.mixed) {
            JSONObject group = (JSONObject) o;
            JSONArray members = group.getJSONArray("members");
            if (!group.getString("no").equals(product.getString("no"))) {
                continue;
            }
            if (user != null && members.contains(user.getString("mobile"))) {
                self = group.getString("key");
            }
            if (members.size() < people) {
                open.add(new JSONObject(true).fluentPut("id", group.getString("id")).fluentPut("key", group.getString("key"))
                        .fluentPut("nickname", group.getString("nickname")).fluentPut("portrait", group.getString("portrait"))
                        .fluentPut("number", members.size()));
            }
        }
        return Call.ok(new JSONObject().fluentPut("selfmixed", self).fluentPut("list", open), null);
    }

    /** The buyer of a product's group-buy case joins the group of that key, or starts one when none has it; the group's members. */
    static JSONArray join(Call call, JSONObject user, String no, String key) {
        for (Object o : call.server.mixed) {
            JSONObject group = (JSONObject) o;
            if (group.getString("no").equals(no) && group.getString("key").equals(key)) {
                return group.getJSONArray("members").fluentAdd(user.getString("mobile"));
            }
        }
        JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
        int id = call.server.mixed.size() + 1;
        JSONArray members = new JSONArray().fluentAdd(user.getString("mobile"));
        call.server.mixed.add(new JSONObject(true).fluentPut("id", String.valueOf(id)).fluentPut("key", String.format("M%04d", id)).fluentPut("no", no)
                .fluentPut("nickname", profile.getString("nickname")).fluentPut("portrait", profile.getString("icon")).fluentPut("members", members));
        return members;
    }
}
