/*
 * Describes the user center unit. The constructor fixes which container it opens in and how it is
 * built, getMainPage names the page that hosts it, and the Parcelable members let the unit be
 * passed between pages.
 */
package com.eldatia.shgzz.app.units.user_center;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;

/**
 * The "user_center" tab (UserCenterFragment) of the "main" container, built locally under unit key "user_center".
 */
public class User_center extends BaseUnit implements Parcelable {

   public User_center() {
      containerKey = "main";

      // It opens as the root of its stack with animation; these flags are inherited from BaseUnit.
      rootStack = true;
      anim = true;

      construct = BaseUnitActivity.LOCAL;
      unitKey = "user_center";
   }

   /**
    * Restoring from a Parcel goes through BaseUnit alone, since this class adds no fields of its
    * own.
    */
   protected User_center(Parcel in) {
      super(in);
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Writes only what BaseUnit writes, which matches what the Parcel constructor reads back.
      super.writeToParcel(dest, flags);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public static final Creator<User_center> CREATOR = new Creator<User_center>() {
      @Override
      public User_center createFromParcel(Parcel in) {
         return new User_center(in);
      }

      @Override
      public User_center[] newArray(int size) {
         return new User_center[size];
      }
   };

   @Override
   public Class<?> getMainPage() {
      return MainPage.class;
   }
}
