/*
 * Unit descriptor for the favorites screen under unit key "favorite", opened on FavoriteActivity.
 * It is passed between screens as a Parcelable through CREATOR.
 */
package com.eldatia.shgzz.app.units.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.favorite.page.FavoriteActivity;

/**
 * Favorites unit keyed "favorite": collected courses, questions and question sets in tabs.
 */
public class Favorite extends BaseUnit implements Parcelable {
    public Favorite() {
        unitKey = "favorite";
    }

    @Override
    public Class<?> getMainPage() {
        return FavoriteActivity.class;
    }

    protected Favorite(Parcel in) {
        super(in);
    }

    /**
     * Adds nothing of its own, so the parcel holds exactly what the base class writes. The Parcel
     * constructor reads it back with super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
