/*
 * Shows a new-user gift dialog on a main activity while the profile's deadline has not passed.
 * open reads the deadline in seconds, returns early once the current time is past it, otherwise
 * requests "home/newUserGift" and shows a GiftDialog only when the response's rt.d.data holds a
 * non-empty list. The single instance always uses the activity from the latest getInstance call.
 */
package com.eldatia.shgzz.app.pdu.utils;

import android.util.Log;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.lxj.xpopup.XPopup;
import com.eldatia.shgzz.app.base.BaseMainActivity;
import com.eldatia.shgzz.app.model.GiftDialogBean;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.widget.dialog.GiftDialog;

public class RegisterGiftHelper {
    private static RegisterGiftHelper instance;
    private BaseMainActivity activity;

    private RegisterGiftHelper(BaseMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The gift is shown on the main page that asks for it, so each call keeps its activity.
     */
    public static RegisterGiftHelper getInstance(BaseMainActivity activity) {
        if (instance == null) {
            synchronized (RegisterGiftHelper.class) {
                if (instance == null) {
                    instance = new RegisterGiftHelper(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    public void open() {
        //只有在截止时间（秒）之前才能领取
        long daySecond = 0;
        try {
            // A missing or unparsable deadline leaves 0, which is already past, so open returns
            // without a request.
            daySecond = Long.parseLong(Pdu.dp.get("p.user.profile.deadline"));
        } catch (Exception e) {

        }
        // The deadline is in seconds and the clock in milliseconds, hence the factor 1000; a
        // deadline of 1700000000 allows requests until 1700000000000 ms.
        if (System.currentTimeMillis() > daySecond * 1000) {
            return;
        }


        new Api("home/newUserGift", new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean isOk) {
                // Data that does not parse, or has a null or empty list, shows nothing.
                GiftDialogBean dialogData = JsonUtil.toJSONObject(JsonUtil.getJsonData(response, "rt.d.data"), GiftDialogBean.class);
                if (dialogData != null && dialogData.list != null && dialogData.list.size() > 0) {
                    new XPopup.Builder(activity)
                            .asCustom(new GiftDialog(activity, "new", dialogData)).show();
                }
            }

            @Override
            public void onError(String errMsg) {
                // Errors are only logged; no dialog is shown.
                Log.e("RegisterGiftHelper", errMsg);
            }
        }).request();
    }

}
