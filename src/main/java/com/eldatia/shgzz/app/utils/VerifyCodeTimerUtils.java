/*
 * Runs a countdown on a TextView used as a resend button. Each tick makes it unclickable and shows
 * the whole seconds left in the disabled color. Finishing restores clickability, shows a retry
 * label and applies the focus color.
 */
package com.eldatia.shgzz.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 单独封装验证码的倒计时
 */
public class VerifyCodeTimerUtils extends CountDownTimer {

    private TextView mTextView;//点击的按钮
    private int disable, focus;

    public VerifyCodeTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    public VerifyCodeTimerUtils(TextView textView) {
        super(60 * 1000, 1000);
        mTextView = textView;
    }

    /**
     * Both colors stay 0, which is fully transparent, until this is called. It returns this so it
     * can be chained before start().
     */
    public VerifyCodeTimerUtils setColor(int disable, int focus) {
        this.disable = disable;
        this.focus = focus;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);//设置不可点击
        // The extra 100 ms absorbs late ticks. With 59,950 ms left, (59950 + 100) / 1000 = 60
        // rather than 59, and anything below 1 is raised to 1.
        long time = (millisUntilFinished + 100) / 1000;
        time = time < 1 ? 1 : time;
        mTextView.setText(time + "秒");
        mTextView.setTextColor(disable);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setTextColor(focus);
    }

}
