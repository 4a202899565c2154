/*
 * Routes the study unit to a page by the "type" value of its param: live, voice and ebook each
 * have their own activity, and every other value opens the video page. The constructor sets the
 * unit key. The Parcelable members pass only the state of BaseUnit, because Study adds no fields
 * of its own.
 */
package com.eldatia.shgzz.app.units.study;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.study.page.EbookStudyActivity;
import com.eldatia.shgzz.app.units.study.page.LiveStudyActivity;
import com.eldatia.shgzz.app.units.study.page.VideoStudyActivity;
import com.eldatia.shgzz.app.units.study.page.VoiceStudyActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

/**
 * Study of one source, opened by {@code openUnit://study?id&type&productType&productNo&productItemNo&live_status};
 * the page depends on the source type.
 */
public class Study extends BaseUnit implements Parcelable {
    public Study() {
        this.unitKey = "study";
    }

    protected Study(Parcel in) {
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

    public static final Creator<Study> CREATOR = new Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel in) {
            return new Study(in);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        // For example, type "voice" gives VoiceStudyActivity, while "video" or any type not listed
        // here falls to the default VideoStudyActivity.
        switch (JsonUtil.getJsonData(param, "type")) {
            case "live":
                return LiveStudyActivity.class;
            case "voice":
                return VoiceStudyActivity.class;
            case "ebook":
                return EbookStudyActivity.class;
            default:
                return VideoStudyActivity.class;
        }
    }
}
