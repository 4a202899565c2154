// Part of the server stand-in (stubs/server): the user's coupons, redeem codes, addresses, wallet
// records and promoters. Coupon kinds and codes are seeded from data/wallet.json, the user's own
// state from users.json ("data" is the app's p.user; records, income and promoters stay here).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

class Wallet {
    /** Rows on one page of a record or promoter list. */
    static final int PAGE = 10;

    final JSONObject seed;
    /** Codes (coupon and redeem) that have been exchanged. */
    final Set<String> usedCodes = new HashSet<>();

    Wallet() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/wallet.json")) {
            seed = JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StubServer s) {
        Wallet w = new Wallet();
        s.on("coupon/exchange", signedIn(w::exchangeCoupon));
        s.on("coupon/useCoupon", signedIn(Wallet::useCoupon));
        s.on("coupon/canGetCoupon", w::claimable);
        s.on("coupon/getCoupon", signedIn(w::claimCoupon));
        s.on("code/exchange", signedIn(w::exchangeCode));
        s.on("address/save_add", signedIn(Wallet::saveAddress));
        s.on("address/del_address", signedIn(Wallet::deleteAddress));
        s.on("user_wallet/get_recordlist", signedIn((call, user) -> page(call, records(user, call.data.getString("type")))));
        s.on("factor/info", signedIn(Wallet::factorInfo));
        s.on("factor/add", signedIn(Wallet::addPromoter));
        s.on("factor/lists", signedIn((call, user) -> page(call, team(user, call.data.getString("fid")))));
        s.on("factor/del", signedIn(Wallet::deletePromoter));
        s.on("factor/income", signedIn((call, user) -> page(call, list(user, "income"))));
    }

    static Function<Call, JSONObject> signedIn(BiFunction<Call, JSONObject, JSONObject> handler) {
        return call -> call.user() == null ? Call.error("请先登录") : handler.apply(call, call.user());
    }

    /** The list under the key, made empty when there is none yet. */
    static JSONArray list(JSONObject owner, String key) {
        if (owner.getJSONArray(key) == null) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's wallet records of the type (balance, integral). */
    static JSONArray records(JSONObject user, String type) {
        if (user.getJSONObject("records") == null) {
            user.put("records", new JSONObject());
        }
        return list(user.getJSONObject("records"), type);
    }

    /** One page ({page: from 1}) of the rows, newest first as they are kept. */
    static JSONObject page(Call call, JSONArray all) {
        int page = Math.max(1, call.data.getIntValue("page"));
        int from = Math.min((page - 1) * PAGE, all.size());
        return Call.ok(new JSONObject().fluentPut("data", new JSONArray(all.subList(from, Math.min(from + PAGE, all.size())))), null);
    }

    /** The user's coupons and the count of usable ones, as the app's pool keeps them. */
    static JSONObject couponsChanged(JSONObject data) {
        int usable = 0;
        for (Object o : list(data, "coupon")) {
            JSONObject c = (JSONObject) o;
            if ("0".equals(c.getString("used")) && c.getLongValue("pd_to") > now()) {
                usable++;
            }
        }
        data.getJSONObject("profile").put("coupon", String.valueOf(usable));
        return new JSONObject().fluentPut("p.user.coupon", list(data, "coupon")).fluentPut("p.user.profile.coupon", String.valueOf(usable));
    }

    /** A new coupon of the kind for the user, valid from now for its period of days. */
    void giveCoupon(JSONObject data, String kind, String source, String reference) {
        JSONObject c = (JSONObject) seed.getJSONObject("coupons").getJSONObject(kind).clone();
        JSONArray coupons = list(data, "coupon");
        int id = 0;
        for (Object o : coupons) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        }
        c.put("id", String.valueOf(id + 1));
        c.put("used", "0");
        c.put("pd_from", String.valueOf(now()));
        c.put("pd_to", String.valueOf(now() + c.getLongValue("period_value") * 86400));
        c.put("source_type", source);
        c.put("source_reference_no", reference);
        coupons.add(0, c);
    }

    /** Why the code cannot be exchanged, or null: it must have 8 characters, exist and be unused. */
    String refused(String code, JSONObject codes) {
        if (code == null || code.length() != 8) {
            return "请输入8位兑换码";
        }
        if (!codes.containsKey(code)) {
            return "兑换码不存在，请检查后重新输入";
        }
        return usedCodes.contains(code) ? "该兑换码已被使用" : null;
    }

    /** {code}: a coupon code gives the user a coupon of its kind. */
    JSONObject exchangeCoupon(Call call, JSONObject user) {
        String code = call.data.getString("code");
        String why = refused(code, seed.getJSONObject("coupon_codes"));
        if (why != null) {
            return Call.error(why);
        }
        usedCodes.add(code);
        JSONObject data = user.getJSONObject("data");
        giveCoupon(data, seed.getJSONObject("coupon_codes").getString(code), "exchange", code);
        return Call.ok(null, couponsChanged(data));
    }

    /** {id}: uses one of the user's own usable experience coupons. */
    static JSONObject useCoupon(Call call, JSONObject user) {
        JSONObject data = user.getJSONObject("data");
        for (Object o : list(data, "coupon")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("id").equals(call.data.getString("id"))) {
                continue;
            }
            if (!"0".equals(c.getString("used")) || c.getLongValue("pd_to") <= now()) {
                return Call.error("该优惠券已失效");
            }
            if (!"exp".equals(c.getString("type"))) {
                return Call.error("该优惠券下单时使用");
            }
            c.put("used", "1");
            return Call.ok(new JSONObject().fluentPut("msg", "使用成功"), couponsChanged(data));
        }
        return Call.error("优惠券不存在");
    }

    /** {coupons: the kinds a product offers}: those kinds, to be claimed. */
    JSONObject claimable(Call call) {
        JSONArray kinds = new JSONArray();
        for (Object no : call.data.getJSONArray("coupons") == null ? new JSONArray() : call.data.getJSONArray("coupons")) {
            if (seed.getJSONObject("coupons").containsKey(String.valueOf(no))) {
                kinds.add(seed.getJSONObject("coupons").get(String.valueOf(no)));
            }
        }
        return Call.ok(new JSONObject().fluentPut("data", kinds), null);
    }

    /** {no: coupon kind, product_no}: the user claims a coupon the product offers, once a product. */
    JSONObject claimCoupon(Call call, JSONObject user) {
        String no = call.data.getString("no");
        String product = call.data.getString("product_no");
        JSONObject p = call.server.catalogue.getJSONObject("product").getJSONObject(product);
        if (p == null || p.getJSONArray("coupons") == null || !p.getJSONArray("coupons").contains(no)) {
            return Call.error("该优惠券不可领取");
        }
        JSONObject data = user.getJSONObject("data");
        for (Object o : list(data, "coupon")) {
            JSONObject c = (JSONObject) o;
            if (no.equals(c.getString("no")) && "get".equals(c.getString("source_type")) && product.equals(c.getString("source_reference_no"))) {
                return Call.error("你已领取过该优惠券");
            }
        }
        giveCoupon(data, no, "get", product);
        return Call.ok(null, couponsChanged(data));
    }

    /**
     * {code}: a redeem code puts its gifts into the user's data (a coupon, or an amount added to
     * the balance with a record of it) and answers them as the gift dialog shows them.
     */
    JSONObject exchangeCode(Call call, JSONObject user) {
        String code = call.data.getString("code");
        String why = refused(code, seed.getJSONObject("gift_codes"));
        if (why != null) {
            return Call.error(why);
        }
        usedCodes.add(code);
        JSONObject data = user.getJSONObject("data");
        JSONObject gift = (JSONObject) seed.getJSONObject("gift_codes").getJSONObject(code).clone();
        JSONObject dp = new JSONObject();
        for (Object o : gift.getJSONArray("list")) {
            JSONObject item = (JSONObject) o;
            if ("coupon".equals(item.getString("type"))) {
                giveCoupon(data, item.getString("no"), "code", code);
                dp.putAll(couponsChanged(data));
            } else if ("balance".equals(item.getString("type"))) {
                JSONObject profile = data.getJSONObject("profile");
                String balance = new BigDecimal(profile.getString("balance")).add(new BigDecimal(item.getString("amount"))).toPlainString();
                profile.put("balance", balance);
                records(user, "balance").add(0, new JSONObject(true).fluentPut("id", "R" + now())
                        .fluentPut("money", "+" + item.getString("amount")).fluentPut("reason", "兑换码").fluentPut("description", "兑换码" + code)
                        .fluentPut("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                dp.put("p.user.profile.balance", balance);
            }
        }
        return Call.ok(new JSONObject().fluentPut("data", gift), dp);
    }


    static JSONObject findById(JSONArray rows, String id) {
        for (Object o : rows) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * {id ("" adds), consignee, phone, text, address, default "1"/"0"}: the new default address
     * is the only default one.
     */
    static JSONObject saveAddress(Call call, JSONObject user) {
        JSONArray list = list(user.getJSONObject("data"), "address");
        String id = call.data.getString("id");
        JSONObject a;
        if (id == null || id.isEmpty()) {
            int max = 0;
            for (Object o : list) {
                max = Math.max(max, ((JSONObject) o).getIntValue("id"));
            }
            a = new JSONObject(true).fluentPut("id", String.valueOf(max + 1));
            list.add(a);
        } else if ((a = findById(list, id)) == null) {
            return Call.error("地址不存在");
        }
        boolean isDefault = "1".equals(call.data.getString("default"));
        if (isDefault) {
            for (Object o : list) {
                ((JSONObject) o).put("default", false);
            }
        }
        for (String k : new String[]{"consignee", "phone", "text", "address"}) {
            a.put(k, call.data.getString(k));
        }
        a.put("default", isDefault);
        return Call.ok(null, new JSONObject().fluentPut("p.user.address", list));
    }

    /** {id}: removes one of the user's addresses. */
    static JSONObject deleteAddress(Call call, JSONObject user) {
        JSONArray list = list(user.getJSONObject("data"), "address");
        JSONObject a = findById(list, call.data.getString("id"));
        if (a == null) {
            return Call.error("地址不存在");
        }
        list.remove(a);
        return Call.ok(null, new JSONObject().fluentPut("p.user.address", list));
    }

    /** The user's promoters directly under fid ("" the user's own), each with the size of its team. */
    static JSONArray team(JSONObject user, String fid) {
        JSONArray team = new JSONArray();
        JSONArray all = list(user, "promoters");
        for (Object o : all == null ? new JSONArray() : all) {
            JSONObject p = (JSONObject) o;
            if (p.getString("fid").equals(fid == null ? "" : fid)) {
                team.add(((JSONObject) p.clone()).fluentPut("number", String.valueOf(team(user, p.getString("id")).size())));
            }
        }
        return team;
    }

    /** The promoter's figures: its promoters, and its income of this month and of all time. */
    static JSONObject factorInfo(Call call, JSONObject user) {
        if (user.getJSONObject("data").getJSONObject("factor") == null) {
            return Call.error("你还不是推广员");
        }
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        BigDecimal monthly = BigDecimal.ZERO.setScale(2);
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Object o : list(user, "income")) {
            JSONObject r = (JSONObject) o;
            BigDecimal money = new BigDecimal(r.getString("money"));
            total = total.add(money);
            if (r.getString("created").startsWith(month)) {
                monthly = monthly.add(money);
            }
        }
        JSONObject d = new JSONObject(true).fluentPut("number", String.valueOf(list(user, "promoters").size()))
                .fluentPut("month", monthly.toPlainString()).fluentPut("total", total.toPlainString());
        return Call.ok(new JSONObject().fluentPut("data", d), null);
    }

    /**
     * {name, mobile, scale}: a new promoter of the user's own, if the user may add promoters; the
     * mobile has 11 digits and is no promoter yet, the scale is a whole percent up to the user's.
     */
    static JSONObject addPromoter(Call call, JSONObject user) {
        JSONObject factor = user.getJSONObject("data").getJSONObject("factor");
        if (factor == null || !"1".equals(factor.getString("add"))) {
            return Call.error("你不能添加推广人");
        }
        String mobile = call.data.getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Call.error("请输入正确的手机号码");
        }
        for (Object o : list(user, "promoters")) {
            if (((JSONObject) o).getString("mobile").equals(mobile)) {
                return Call.error("该手机号已是推广人");
            }
        }
        String scale = call.data.getString("scale");
        if (scale == null || !scale.matches("\\d{1,3}") || Integer.parseInt(scale) > user.getIntValue("scale")) {
            return Call.error("提成比应为0到" + user.getString("scale") + "之间的整数");
        }
        list(user, "promoters").add(new JSONObject(true).fluentPut("id", "P" + now() + list(user, "promoters").size())
                .fluentPut("fid", "").fluentPut("name", call.data.getString("name")).fluentPut("mobile", mobile)
                .fluentPut("avatar", "").fluentPut("scale", scale).fluentPut("amount", "0.00"));
        return Call.ok(null, null);
    }

    /** {id}: the user's promoter loses the qualification; its own promoters move up to its place. */
    static JSONObject deletePromoter(Call call, JSONObject user) {
        JSONArray all = list(user, "promoters");
        JSONObject p = findById(all, call.data.getString("id"));
        if (p == null) {
            return Call.error("推广人不存在");
        }
        all.remove(p);
        for (Object o : all) {
            if (((JSONObject) o).getString("fid").equals(p.getString("id"))) {
                ((JSONObject) o).put("fid", p.getString("fid"));
            }
        }
        return Call.ok(null, null);
    }
}
