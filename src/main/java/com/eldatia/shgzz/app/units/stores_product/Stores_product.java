/*
 * Describes the shop product unit, with key stores_product and ProductActivity as its page; the
 * other routing fields keep their BaseUnit defaults. The Parcel constructor and CREATOR let the
 * unit be rebuilt from a Parcel, delegating the field reading to BaseUnit.
 */
package com.eldatia.shgzz.app.units.stores_product;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.stores_product.page.ProductActivity;

/**
 * Shop product page, opened by openUnit://stores_product?no=<product no>[&st_id=<category id>].
 */
public class Stores_product extends BaseUnit implements Parcelable {

    public Stores_product() {
        unitKey = "stores_product";
    }

    protected Stores_product(Parcel in) {
        super(in);
    }

    public static final Creator<Stores_product> CREATOR = new Creator<Stores_product>() {
        @Override
        public Stores_product createFromParcel(Parcel in) {
            return new Stores_product(in);
        }

        @Override
        public Stores_product[] newArray(int size) {
            return new Stores_product[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return ProductActivity.class;
    }
}
