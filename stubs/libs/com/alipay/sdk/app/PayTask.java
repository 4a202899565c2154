// Stand-in for the Alipay SDK's PayTask (SDK not served here): no wallet to pay with, so payments are cancelled unless a test sets them paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean testPaid;

    public PayTask(Activity activity) {
    }

    // Makes the following payments succeed (9000) instead of being cancelled (6001).
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    // Answers in the SDK's format: resultStatus={..};memo={..};result={..}
    public String pay(String orderInfo, boolean showLoading) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
