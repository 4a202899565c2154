// Part of the server stand-in (stubs/server): buying. The order confirmation (the user_transaction
// unit's init) computed from the products and coupons asked for, paying from the balance, online
// payment orders and their result, recharging the balance, and the user's orders. Page texts,
// payment methods and order states are seeded from data/shop.json; the user's orders are kept in
// the user's record ("orders", newest first), the rest of the user's state in its "data" (p.user).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Shop {
    final JSONObject seed;
    /** Online payment orders by number: {mobile, request, paid}. */
    final Map<String, JSONObject> payments = new HashMap<>();

    Shop() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/shop.json")) {
            seed = JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StubServer s) {
        Shop shop = new Shop();
        s.on("user_transaction/init", Wallet.signedIn(shop::init));
        s.on("user_transaction/buy", Wallet.signedIn(shop::buy));
        s.on("user_transaction/pay", Wallet.signedIn(shop::pay));
        s.on("user_transaction/payResult", Wallet.signedIn(shop::payResult));
        s.on("user_order/listData", Wallet.signedIn((call, user) -> Wallet.page(call, shop.rows(call, user))));
        s.on("user_order/detail", Wallet.signedIn(shop::detail));
    }

    /** An order asked for: its products and amounts, the user's coupons it may use and those chosen. */
    static class Quote {
        String refused;
        final JSONArray lines = new JSONArray();
        /** The case of each line. */
        final JSONArray cases = new JSONArray();
        final JSONArray usable = new JSONArray();
        final JSONArray chosen = new JSONArray();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        BigDecimal express = BigDecimal.ZERO.setScale(2);
        BigDecimal discount = BigDecimal.ZERO.setScale(2);
        boolean physical;
        int count;
        /** The case of the first product (group buy or not). */
        JSONObject kase;

        BigDecimal pay() {
            return total.add(express).subtract(discount);
        }
    }

    /** A value sent as JSON text (as a command's query carries it) or as JSON itself. */
    static Object json(Object v) {
        return v instanceof String && !((String) v).isEmpty() ? JSON.parse((String) v) : v;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String text(String template, Object n) {
        return template.replace("{n}", String.valueOf(n));
    }

    /**
     * {products: [{no, case, count}], coupons: [ids]}: each product's case at its price; the
     * user's unused, unexpired cash and discount coupons whose minimum the total reaches; the
     * chosen ones of them taken off the total in their order (cash its value, discount to its tenths).
     */
    static Quote quote(Call call, JSONObject user, JSONObject req) {
        Quote q = new Quote();
        JSONObject catalogue = call.server.catalogue.getJSONObject("product");
        Object products = json(req.get("products"));
        if (!(products instanceof JSONArray) || ((JSONArray) products).isEmpty()) {
            q.refused = "请选择商品";
            return q;
        }
        for (Object o : (JSONArray) products) {
            JSONObject item = (JSONObject) o;
            JSONObject p = catalogue.getJSONObject(item.getString("no"));
            JSONObject kase = null;
            for (Object c : p == null ? new JSONArray() : p.getJSONArray("case_list")) {
                if (((JSONObject) c).getString("id").equals(item.getString("case"))) {
                    kase = (JSONObject) c;
                }
            }
            int count = item.getIntValue("count");
            if (kase == null || count < 1) {
                q.refused = "商品不存在或已下架";
                return q;
            }
            q.kase = q.kase == null ? kase : q.kase;
            q.count += count;
            q.total = q.total.add(new BigDecimal(kase.getString("amount")).multiply(BigDecimal.valueOf(count)));
            if ("physicalgoods".equals(p.getString("type"))) {
                q.physical = true;
                q.express = q.express.add(new BigDecimal(p.getString("express") == null ? "0" : p.getString("express")));
            }
            q.lines.add(new JSONObject(true).fluentPut("no", p.getString("no")).fluentPut("name", p.getString("name"))
                    .fluentPut("img", p.getString("img")).fluentPut("price", kase.getString("amount")).fluentPut("count", String.valueOf(count))
                    .fluentPut("type", p.getString("type")));
            q.cases.add(kase);
        }
        for (Object o : Wallet.list(user.getJSONObject("data"), "coupon")) {
            JSONObject c = (JSONObject) o;
            if ("0".equals(c.getString("used")) && c.getLongValue("pd_to") > Wallet.now() && ("cash".equals(c.getString("type")) || "disc".equals(c.getString("type")))
                    && new BigDecimal(c.getString("preq")).compareTo(q.total) <= 0) {
                q.usable.add(c);
            }
        }
        Object ids = json(req.get("coupons"));
        BigDecimal rest = q.total;
        for (Object id : ids instanceof JSONArray ? (JSONArray) ids : new JSONArray()) {
            JSONObject c = Wallet.findById(q.usable, String.valueOf(id));
            if (c == null) {
                q.refused = "优惠券不可用";
                return q;
            }
            q.chosen.add(c);
            BigDecimal value = new BigDecimal(c.getString("value"));
            rest = "cash".equals(c.getString("type")) ? rest.subtract(value) : rest.multiply(value).divide(BigDecimal.TEN);
        }
        q.discount = q.total.subtract(rest.max(BigDecimal.ZERO)).setScale(2, RoundingMode.HALF_UP);
        return q;
    }

    /**
     * The unit's data for its param: with action=recharge the recharge page with the balance,
     * else the order confirmation: address (for goods to send, the user's default one), products,
     * bills, the coupons to choose from, and whether the balance pays it or it is paid online.
     */
    JSONObject init(Call call, JSONObject user) {
        JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
        if ("recharge".equals(call.data.getString("action"))) {
            JSONObject d = (JSONObject) seed.getJSONObject("recharge").clone();
            return Call.ok(d.fluentPut("balance", profile.getString("balance")).fluentPut("payment", seed.getJSONArray("payments")), null);
        }
        Quote q = quote(call, user, call.data);
        if (q.refused != null) {
            return Call.error(q.refused);
        }
        JSONObject t = seed.getJSONObject("transaction");
        String currency = call.server.config.getJSONObject("other").getJSONObject("common").getString("currency");
        JSONObject d = new JSONObject(true).fluentPut("title", t.getString("title"));
        if (q.physical) {
            d.put("address", new JSONObject().fluentPut("text", t.getString("address")));
            JSONArray addresses = Wallet.list(user.getJSONObject("data"), "address");
            for (Object a : addresses) {
                if (((JSONObject) a).getBooleanValue("default") || d.get("addressInfo") == null) {
                    d.put("addressInfo", a);
                }
            }
        }
        JSONArray bills = new JSONArray();
        bills.add(bill("total", t.getString("total"), currency + money(q.total)));
        if (q.physical) {
            bills.add(bill("express", t.getString("express"), currency + money(q.express)));
        }
        bills.add(bill("coupon", t.getString("coupon"), !q.chosen.isEmpty() ? "-" + currency + money(q.discount)
                : q.usable.isEmpty() ? t.getString("coupon_none") : text(t.getString("coupon_usable"), q.usable.size())));
        JSONObject paymentBill = new JSONObject(true).fluentPut("amount", money(q.pay())).fluentPut("text", t.getString("payment_bill"))
                .fluentPut("number", text(t.getString("number"), q.count));
        d.put("transation", new JSONObject(true).fluentPut("products", q.lines).fluentPut("bills", bills)
                .fluentPut("products_label", t.getString("products_label")).fluentPut("payment_bill", paymentBill));
        boolean online = q.pay().compareTo(new BigDecimal(profile.getString("balance"))) > 0;
        d.put("needTripPay", online);
        if (online) {
            d.put("payments", seed.getJSONArray("payments"));
        }
        d.put("coupons", q.usable);
        d.put("explan_label", t.getString("explan_label"));
        d.put("explan", t.getJSONArray("explan"));
        d.put("pay_button_label", t.getString(online ? "pay_online" : "pay_balance"));
        d.put("case_type", q.kase.getString("type"));
        d.put("case_people", q.kase.getString("people"));
        d.put("case_endtime", q.kase.getString("marketing_time"));
        d.put("result_cmd", t.getString("result_cmd"));
        return Call.ok(d, null);
    }

    static JSONObject bill(String type, String text, String amount) {
        return new JSONObject(true).fluentPut("type", type).fluentPut("text", text).fluentPut("amount", amount);
    }

    /** Why the order cannot be placed as asked, or null. */
    static String refused(Quote q, JSONObject req) {
        if (q.refused != null) {
            return q.refused;
        }
        return q.physical && req.getJSONObject("address_data") == null ? "请选择收货地址" : null;
    }

    /**
     * {coupons, address_data?, products, extras?}: the balance pays the order if it is enough;
     * the order is recorded, its coupons used and its courses and question sets the user's own.
     */
    JSONObject buy(Call call, JSONObject user) {
        Quote q = quote(call, user, call.data);
        String why = refused(q, call.data);
        if (why != null) {
            return Call.error(why);
        }
        JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
        BigDecimal balance = new BigDecimal(profile.getString("balance"));
        if (q.pay().compareTo(balance) > 0) {
            return Call.error("余额不足，请充值后再购买");
        }
        profile.put("balance", money(balance.subtract(q.pay())));
        Wallet.records(user, "balance").add(0, record("-" + money(q.pay()), "购买商品", q));
        JSONObject dp = settle(call, user, q, call.data).fluentPut("p.user.profile.balance", profile.getString("balance"));
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject().fluentPut("id", Wallet.list(user, "orders").getJSONObject(0).getString("id"))), dp);
    }

    static JSONObject record(String money, String reason, Quote q) {
        return new JSONObject(true).fluentPut("id", "R" + System.nanoTime()).fluentPut("money", money).fluentPut("reason", reason)
                .fluentPut("description", q == null ? "" : q.lines.getJSONObject(0).getString("name"))
                .fluentPut("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    /**
     * Records the paid order; the buyer of a group-buy case joins its group, whose members own the
     * course once the group is full. Returns the changes of the user's pool.
     */
    static JSONObject settle(Call call, JSONObject user, Quote q, JSONObject req) {
        JSONObject data = user.getJSONObject("data");
        for (Object c : q.chosen) {
            ((JSONObject) c).put("used", "1");
        }
        JSONObject dp = Wallet.couponsChanged(data);
        JSONArray products = new JSONArray();
        for (int i = 0; i < q.lines.size(); i++) {
            JSONObject line = q.lines.getJSONObject(i);
            products.add(new JSONObject(true).fluentPut("no", line.getString("no")).fluentPut("count", line.getString("count")).fluentPut("price", line.getString("price")));
            JSONObject kase = q.cases.getJSONObject(i);
            JSONArray members = null;
            if ("mixed".equals(kase.getString("type"))) {
                Object extras = json(req.get("extras"));
                members = Courses.join(call, user, line.getString("no"), extras instanceof JSONObject ? ((JSONObject) extras).getString("mixed_key") : null);
            }
            if ("physicalgoods".equals(line.getString("type"))) {
                continue;
            }
            for (Object o : call.server.users) {
                JSONObject owner = (JSONObject) o;
                if (members == null ? owner == user : members.size() >= kase.getIntValue("people") && members.contains(owner.getString("mobile"))) {
                    JSONArray owned = Courses.list(owner, "virtual_goods", line.getString("type"));
                    owned.add(new JSONObject(true).fluentPut("key", line.getString("no")).fluentPut("expiry", expiry(kase)));
                    if (owner == user) {
                        dp.put("p.user.virtual_goods." + line.getString("type"), owned);
                    }
                }
            }
        }
        JSONArray orders = Wallet.list(user, "orders");
        String id = String.valueOf(orders.size() + 1);
        JSONObject order = new JSONObject(true).fluentPut("id", id)
                .fluentPut("no", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id).fluentPut("status", q.physical ? "0" : "1")
                .fluentPut("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).fluentPut("amount", money(q.pay()))
                .fluentPut("products", products).fluentPut("extras", json(req.get("extras")));
        JSONObject a = req.getJSONObject("address_data");
        if (q.physical && a != null) {
            order.put("address", new JSONObject(true).fluentPut("consignee", a.getString("consignee")).fluentPut("mobile", a.getString("phone"))
                    .fluentPut("text", a.getString("text") + a.getString("address")));
        }
        orders.add(0, order);
        return dp;
    }

    /** The day a course or question set bought now expires, after the days of its case ("" never). */
    static String expiry(JSONObject kase) {
        JSONObject period = kase.getJSONObject("period");
        return period == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L * period.getIntValue("value")));
    }

    /**
     * {reason: transaction (what buy takes) or recharge (amount), paymentmethod}: a payment order
     * for the payment service, unpaid until the service tells this server it is paid.
     */
    JSONObject pay(Call call, JSONObject user) {
        if ("recharge".equals(call.data.getString("reason"))) {
            String amount = call.data.getString("amount");
            if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
                return Call.error("请输入正确的充值金额");
            }
        } else {
            String why = refused(quote(call, user, call.data), call.data);
            if (why != null) {
                return Call.error(why);
            }
        }
        String no = "P" + (payments.size() + 1) + System.currentTimeMillis();
        payments.put(no, new JSONObject().fluentPut("mobile", user.getString("mobile")).fluentPut("request", call.data));
        String info = "out_trade_no=" + no + "&method=" + call.data.getString("paymentmethod");
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject(true).fluentPut("order_no", no).fluentPut("orderinfo", info)), null);
    }

    /**
     * {order_no}: whether the user's payment order is paid ("paid" "1"/"0"); once paid, the order
     * is recorded as buy does, or the recharge added to the balance.
     */
    JSONObject payResult(Call call, JSONObject user) {
        JSONObject p = payments.get(call.data.getString("order_no"));
        if (p == null || !p.getString("mobile").equals(user.getString("mobile"))) {
            return Call.error("支付订单不存在");
        }
        if (!p.getBooleanValue("paid") && !call.server.paidOnline) {
            return Call.ok(new JSONObject().fluentPut("data", new JSONObject().fluentPut("paid", "0")), null);
        }
        JSONObject req = p.getJSONObject("request");
        JSONObject dp = new JSONObject();
        if (!p.getBooleanValue("paid")) {
            p.put("paid", true);
            if ("recharge".equals(req.getString("reason"))) {
                JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
                profile.put("balance", money(new BigDecimal(profile.getString("balance")).add(new BigDecimal(req.getString("amount")))));
                Wallet.records(user, "balance").add(0, record("+" + money(new BigDecimal(req.getString("amount"))), "余额充值", null));
                dp.put("p.user.profile.balance", profile.getString("balance"));
            } else {
                dp = settle(call, user, quote(call, user, req), req);
                p.put("id", Wallet.list(user, "orders").getJSONObject(0).getString("id"));
            }
        }
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject(true).fluentPut("paid", "1").fluentPut("id", p.getString("id"))), dp);
    }

    /** The order as its pages show it: state name, products with their names and pictures. */
    JSONObject shown(Call call, JSONObject order) {
        JSONObject o = (JSONObject) order.clone();
        o.put("status_name", seed.getJSONObject("status").getString(order.getString("status")));
        JSONArray products = new JSONArray();
        for (Object x : order.getJSONArray("products")) {
            JSONObject line = (JSONObject) ((JSONObject) x).clone();
            JSONObject p = call.server.catalogue.getJSONObject("product").getJSONObject(line.getString("no"));
            products.add(line.fluentPut("name", p.getString("name")).fluentPut("img", p.getString("img")));
        }
        return o.fluentPut("products", products);
    }

    /** The user's orders, newest first. */
    JSONArray rows(Call call, JSONObject user) {
        JSONArray rows = new JSONArray();
        for (Object o : Wallet.list(user, "orders")) {
            rows.add(shown(call, (JSONObject) o));
        }
        return rows;
    }

    /** {id}: one of the user's orders. */
    JSONObject detail(Call call, JSONObject user) {
        JSONObject order = Wallet.findById(Wallet.list(user, "orders"), call.data.getString("id"));
        return order == null ? Call.error("订单不存在") : Call.ok(new JSONObject().fluentPut("data", shown(call, order)), null);
    }
}
