/*
 * Registers a unit keyed "user_wallet" whose main page is WalletActivity. Parcel reading and
 * writing go straight to BaseUnit, so this class adds no state of its own to the parcel.
 */
package com.eldatia.shgzz.app.units.user_wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.user_wallet.page.WalletActivity;

public class User_wallet extends BaseUnit implements Parcelable {
    public User_wallet() {
        unitKey = "user_wallet";
    }

    @Override
    public Class<?> getMainPage() {
        return WalletActivity.class;
    }

    protected User_wallet(Parcel in) {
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
     * Android looks up this public static CREATOR to rebuild instances, and it calls the parcel
     * constructor.
     */
    public static final Creator<User_wallet> CREATOR = new Creator<User_wallet>() {
        @Override
        public User_wallet createFromParcel(Parcel in) {
            return new User_wallet(in);
        }

        @Override
        public User_wallet[] newArray(int size) {
            return new User_wallet[size];
        }
    };
}
