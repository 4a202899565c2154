/*
 * Describes the shop tab unit, and the constructor sets all its routing fields. The unit lives in
 * the main container with rootStack and anim on, is built with the LOCAL construct mode, and opens
 * MainPage instead of a page of its own. The Parcel constructor and CREATOR rebuild it through
 * BaseUnit.
 */
package com.eldatia.shgzz.app.units.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;

/**
 * Tab "stores" of the "main" container, built locally from u.stores.
 */
public class Stores extends BaseUnit implements Parcelable {

    public Stores() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "stores";
    }

    protected Stores(Parcel in) {
        super(in);
    }

    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel in) {
            return new Stores(in);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }
}
