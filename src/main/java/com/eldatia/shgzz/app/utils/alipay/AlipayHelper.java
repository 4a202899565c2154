/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome through an optional
 * listener. pay starts a new thread that waits in PayTask.pay, then posts the raw result string to
 * a Handler. The Handler parses it into a PayResult and calls onSuccess for status 9000, onWait
 * for 8000 and onCancel for every other status.
 */
package com.eldatia.shgzz.app.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {

    public interface OnAlipayListener {
        void onSuccess(PayResult result);

        void onWait(PayResult result);

        void onCancel(PayResult result);
    }

    private Activity mActivity;
    private static final int SDK_PAY_FLAG = 10001;
    public AlipayHelper(Activity activity) {
        mActivity = activity;
    }
    public OnAlipayListener mListener;


    public void pay(String orderInfo) {
        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread. The result
        // comes back through mHandler rather than being handled here.
        Runnable payRunnable = () -> {
            if (mActivity == null) {
                return;
            }
            PayTask alipay = new PayTask(mActivity);
            String result = alipay.pay(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread bThread = new Thread(payRunnable);
        bThread.start();
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs
     * AlipayHelper. That thread must have a looper, and the listener callbacks run on it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                /*
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (mListener != null) {
                        mListener.onSuccess(payResult);
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {// 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (mListener != null) {
                        mListener.onWait(payResult);
                    }
                } else {
                    // 如果显示“取消”，则代表取消支付
                    if ("6001".equals(resultStatus)) {
                        if (mListener != null) {
                            mListener.onCancel(payResult);
                        }
                    } else {
                        // 其他值就以失败处理
                        if (mListener != null) {
                            mListener.onCancel(payResult);
                        }
                    }
                }
            }
        }
    };

    public AlipayHelper setListener(OnAlipayListener listener) {
        this.mListener = listener;
        return this;
    }
}
