/*
 * Describes the address unit under key "address". The constructor sets the key, and getMainPage
 * names AddressListActivity as the page to open. The Parcel constructor and CREATOR let the unit
 * travel between components, restoring its state through BaseUnit's Parcel constructor.
 */
package com.eldatia.shgzz.app.units.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.address.page.AddressListActivity;

/**
 * Delivery addresses: list (also to pick one for an order), add, edit, delete.
 */
public class Address extends BaseUnit implements Parcelable {
    public Address() {
        unitKey = "address";
    }

    protected Address(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return AddressListActivity.class;
    }

    /**
     * Parcel looks up this public static field by name when unmarshalling, so its name and
     * modifiers must stay as they are.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
