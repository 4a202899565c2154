/*
 * Parses the order confirmation reply into public fields. load(String) keeps the JSON, and load()
 * reads each key from it, turning nested objects and arrays into the nested types below and the
 * pay flag into a boolean. getExplanContent joins the explanation lines for display.
 */
package com.eldatia.shgzz.app.units.user_transaction.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.eldatia.shgzz.app.model.AddressBean;
import com.eldatia.shgzz.app.model.CouponBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.user_order.model.OrderDetailsBean;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The order confirmation, read from the rt.d of user_transaction/init: address block, products
 * and bills, usable coupons, payment methods, texts and the group-buy case.
 */
public class TransactionViewModel extends ApiStructure {
    private final Context context;
    /**
     * JSON last passed to load(String); load() reads only from this string.
     */
    private String data;

    public String title;
    // Commands to run instead of showing the page (e.g. nothing left to pay for).
    public String cmds;
    // Present when the order needs a delivery address; addressInfo is the chosen one.
    public Address address;
    public AddressBean addressInfo;
    /**
     * The order's products, bill lines and payment summary. TransationItemAdapter shows the
     * products and bills together as one list.
     */
    public Transation transation;
    public List<Payment> payments;
    public List<CouponBean> coupons;
    public String explan_label;
    public List<String> explan;
    public String pay_button_label;
    // True when money is to be paid online; false when the order is settled by user_transaction/buy.
    public boolean needTripPay;
    /**
     * The group-buy case fields are kept as raw strings, without parsing.
     */
    public String case_type;
    public String case_people;
    public String case_endtime;
    public String result_cmd;

    public TransactionViewModel(Context context) {
        this.context = context;
    }

    /**
     * Call this with the rt.d JSON before reading any field; a later load() re-reads the same
     * string.
     */
    public void load(String data) {
        this.data = data;
        load();
    }

    @Override
    public void load() {
        title = JsonUtil.getJsonData(data, "title");
        cmds = JsonUtil.getJsonData(data, "cmds");
        address = JsonUtil.toJSONObject(JsonUtil.getJsonData(data, "address"), Address.class);
        addressInfo = JsonUtil.toJSONObject(JsonUtil.getJsonData(data, "addressInfo"), AddressBean.class);
        transation = JsonUtil.toJSONObject(JsonUtil.getJsonData(data, "transation"), Transation.class);
        payments = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "payments"), Payment.class);
        coupons = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "coupons"), CouponBean.class);
        // The coupon picker takes a list; no usable coupons is an empty one.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        explan_label = JsonUtil.getJsonData(data, "explan_label");
        explan = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "explan"), String.class);
        pay_button_label = JsonUtil.getJsonData(data, "pay_button_label");
        // Only "true" or "1" give true. "false", "0", "TRUE" or a missing key give false.
        needTripPay = TextUtils.equals(JsonUtil.getJsonData(data, "needTripPay"), "true")
                || TextUtils.equals(JsonUtil.getJsonData(data, "needTripPay"), "1");
        case_type = JsonUtil.getJsonData(data, "case_type");
        case_people = JsonUtil.getJsonData(data, "case_people");
        case_endtime = JsonUtil.getJsonData(data, "case_endtime");
        result_cmd = JsonUtil.getJsonData(data, "result_cmd");
    }

    /**
     * The explanation lines, one a line.
     */
    public String getExplanContent() {
        // A null list gives an empty string, and a single line comes back without a newline.
        return explan == null ? "" : TextUtils.join("\n", explan);
    }

    public static class Address {
        public String text;
    }

    public static class Transation {
        public List<Product> products;
        public List<Bill> bills;
        public String products_label;
        public PaymentBill payment_bill;
    }

    /**
     * A product of the order to confirm: the fields of an order's product.
     */
    public static class Product extends OrderDetailsBean.Product {
    }

    /**
     * A line of the bill (e.g. total, discount); type "coupon" is the coupon line, which opens the
     * coupon picker.
     */
    public static class Bill {
        /**
         * Compared with "coupon" by exact match in TransationItemAdapter; any other value is a
         * plain line.
         */
        public String type;
        public String text;
        public String amount;
    }

    public static class PaymentBill {
        public String amount;
        public String text;
        public String number;
    }

    /**
     * A payment method: type is sent as paymentmethod (alipay, wechat, ...).
     */
    public static class Payment {
        /**
         * Only "alipay" goes through the Alipay SDK in PayingHelper; every other value goes
         * straight to the server's paid check.
         */
        public String type;
        public String name;
        public String img;
    }
}
