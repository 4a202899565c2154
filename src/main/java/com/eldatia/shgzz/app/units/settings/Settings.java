/*
 * Defines the "settings" unit, whose main page depends on the unit's param. The "action" value
 * "userinfo" picks the profile page, and anything else picks the settings list. The class adds no
 * fields, so parcelling is left to BaseUnit through the Parcel constructor and writeToParcel.
 */
package com.eldatia.shgzz.app.units.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.settings.page.SettingActivity;
import com.eldatia.shgzz.app.units.settings.page.UserInfoActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

/**
 * Settings unit keyed "settings": the settings list and the profile pages, texts under u.settings.
 * {@code openUnit://settings?action=userinfo} opens the profile.
 */
public class Settings extends BaseUnit implements Parcelable {
    public Settings() {
        unitKey = "settings";
    }

    @Override
    public Class<?> getMainPage() {
        // The page is chosen from param each time this is called. {"action":"userinfo"} gives
        // UserInfoActivity, while a missing or different action, including null, gives
        // SettingActivity, since "userinfo".equals accepts null.
        return "userinfo".equals(JsonUtil.getJsonData(param, "action")) ? UserInfoActivity.class : SettingActivity.class;
    }

    protected Settings(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recreates Settings units from a Parcel, and makes arrays of them.
     */
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
