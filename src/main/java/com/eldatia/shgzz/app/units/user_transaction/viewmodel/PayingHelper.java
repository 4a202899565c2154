/*
 * A single process-wide instance holds the current paying page, its loading indicator, the
 * listener and the last order number, and init rebinds it. pay stores the order number taken from
 * the server's reply and checkPayResult reads it, so a check always concerns the most recent
 * successful pay call. Results reach the caller only through the listener, and after unsubscribe
 * they are dropped.
 */
package com.eldatia.shgzz.app.units.user_transaction.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.alipay.AlipayHelper;
import com.eldatia.shgzz.app.utils.alipay.PayResult;

import java.util.Collections;
import java.util.Map;

/**
 * Online payment of an order or a recharge. pay() asks the server for a payment order
 * (user_transaction/pay, rt.d.data {order_no, orderinfo}); Alipay pays it through its SDK, then
 * the server is asked whether the order is paid (user_transaction/payResult {order_no},
 * rt.d.data {paid "1"/"0", ...}). WeChat is not available in this app: its order goes straight to
 * that check, which answers unpaid until the server has seen a payment.
 */
public class PayingHelper {
    /**
     * Replaced on each init; getInstance returns null until init has run once.
     */
    private static PayingHelper instance;

    private Activity activity;
    private BaseUnitActivity.Loading loading;
    private OnPayCompleteListener listener;
    private String orderNo;

    public interface OnPayCompleteListener {
        void onComplete(boolean isSuccess, String body);

        void onError(String message);
    }

    /**
     * Binds the helper to the paying page; call in the page's initData.
     */
    public static void init(Activity activity) {
        instance = new PayingHelper();
        instance.activity = activity;
        // A page that is not a BaseUnitActivity gets no loading indicator, so the calls receive
        // null for it.
        instance.loading = activity instanceof BaseUnitActivity ? ((BaseUnitActivity) activity).loading : null;
    }

    public static PayingHelper getInstance() {
        return instance;
    }

    public PayingHelper setPayCompleteListener(OnPayCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * After this, requests still complete, but no callback reaches the page.
     */
    public void unsubscribe() {
        listener = null;
    }

    /**
     * params: reason, amount, paymenttype, paymentmethod and what the order needs (coupons,
     * products, address_data, extras).
     */
    public void pay(Map<String, Object> params) {
        // String.valueOf turns a missing method into "null". That is not "alipay", so such an
        // order goes straight to the server check.
        final String method = String.valueOf(params.get("paymentmethod"));
        BaseUnitActivity.call(activity, loading, "user_transaction/pay", JSON.toJSONString(params), new ApiErrorResult() {
            @Override
            public void onSuccess(String result) {
                // Stored before any payment step, so checkPayResult asks about this order, also
                // when it is called again later.
                orderNo = JsonUtil.getJsonData(result, "rt.d.data.order_no");
                if (!TextUtils.equals(method, "alipay")) {
                    checkPayResult();
                    return;
                }
                new AlipayHelper(activity).setListener(new AlipayHelper.OnAlipayListener() {
                    @Override
                    public void onSuccess(PayResult result) {
                        checkPayResult();
                    }

                    @Override
                    public void onWait(PayResult result) {
                        // A pending result also asks the server, since only the server's paid flag
                        // decides success.
                        checkPayResult();
                    }

                    @Override
                    public void onCancel(PayResult result) {
                        // Cancelling in Alipay reports failure with no body, and no server check
                        // is made.
                        if (listener != null) {
                            listener.onComplete(false, null);
                        }
                    }
                }).pay(JsonUtil.getJsonData(result, "rt.d.data.orderinfo"));
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(BaseUnitActivity.message(error));
                }
            }
        });
    }

    /**
     * Asks the server whether the last order is paid; the listener gets rt.d.data as body.
     */
    public void checkPayResult() {
        // Without an order number from a successful pay reply, nothing is sent and the listener
        // hears nothing.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        BaseUnitActivity.call(activity, loading, "user_transaction/payResult", JSON.toJSONString(Collections.singletonMap("order_no", orderNo)), new ApiErrorResult() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    String data = JsonUtil.getJsonData(result, "rt.d.data");
                    // Only paid "1" counts as success. "0", a missing flag or any other value
                    // reports failure with the same body.
                    listener.onComplete(TextUtils.equals(JsonUtil.getJsonData(data, "paid"), "1"), data);
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(BaseUnitActivity.message(error));
                }
            }
        });
    }
}
