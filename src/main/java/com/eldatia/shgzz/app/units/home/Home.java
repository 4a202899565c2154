/*
 * Unit descriptor for the home tab. The no-arg constructor sets the container key, the stack and
 * animation flags, local construction and the unit key, and getMainPage points to MainPage. It is
 * Parcelable and writes and reads only what the base class does.
 */
package com.eldatia.shgzz.app.units.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;

/**
 * The "home" tab of the "main" container, built locally under unit key "home".
 */
public class Home extends BaseUnit implements Parcelable {

   public Home() {
      containerKey = "main";

      rootStack = true;
      anim = true;

      construct = BaseUnitActivity.LOCAL;
      unitKey = "home";
   }

   /**
    * Unlike the no-arg constructor, this sets none of those defaults; the rebuilt values come from
    * super(in) alone.
    */
   protected Home(Parcel in) {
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

   public static final Creator<Home> CREATOR = new Creator<Home>() {
      @Override
      public Home createFromParcel(Parcel in) {
         return new Home(in);
      }

      @Override
      public Home[] newArray(int size) {
         return new Home[size];
      }
   };

   @Override
   public Class<?> getMainPage() {
      return MainPage.class;
   }
}
