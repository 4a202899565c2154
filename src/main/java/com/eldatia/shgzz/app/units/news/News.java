/*
 * Defines the "news" unit as a tab of the "main" container, whose page is MainPage. It is built
 * locally and sits on the root stack with animation. Parcelling comes from BaseUnit, both through
 * the Parcel constructor and through the writeToParcel it inherits.
 */
package com.eldatia.shgzz.app.units.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;

/**
 * Tab "news" of the "main" container, built locally from u.news.
 */
public class News extends BaseUnit implements Parcelable {

    public News() {
        // These four fields place the unit in the "main" container, at the root of its stack,
        // animated, with its data built by BaseUnitActivity.LOCAL.
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "news";
    }

    /**
     * Restores only the state BaseUnit reads, the same state the inherited writeToParcel writes.
     */
    protected News(Parcel in) {
        super(in);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        // Returns the container's page, not a page of its own, so opening this unit shows
        // MainPage.
        return MainPage.class;
    }
}
