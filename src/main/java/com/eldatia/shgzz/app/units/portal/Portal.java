/*
 * Defines the portal unit: it marks itself as a root-stack unit under the key "portal", names
 * LoginActivity as its main page, and hands all parceling to BaseUnit.
 */
package com.eldatia.shgzz.app.units.portal;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;

public class Portal  extends BaseUnit implements Parcelable {
    public Portal(){
        this.rootStack = true;
        this.unitKey = "portal";
    }

    @Override
    public Class<?> getMainPage() {
        return LoginActivity.class;
    }
    protected Portal(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds a Portal through the protected Parcel constructor, which reads back only what
     * BaseUnit wrote.
     */
    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel in) {
            return new Portal(in);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };
}
