/*
 * Describes the course_list unit. The no-argument constructor fixes its container key, its stack
 * and animation flags, local construction and its unit key, and getMainPage names MainPage as the
 * page that hosts it. Parceling is left to BaseUnit, both when writing and when rebuilding through
 * CREATOR.
 */
package com.eldatia.shgzz.app.units.course_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;

public class Course_list extends BaseUnit implements Parcelable {

   public Course_list() {
      containerKey = "main";

      rootStack = true;
      anim = true;

      construct = BaseUnitActivity.LOCAL;
      unitKey = "course_list";
   }

   /**
    * Rebuilds from a parcel through the superclass only and does not rerun the field assignments
    * of the no-argument constructor.
    */
   protected Course_list(Parcel in) {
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

   public static final Creator<Course_list> CREATOR = new Creator<Course_list>() {
      @Override
      public Course_list createFromParcel(Parcel in) {
         return new Course_list(in);
      }

      @Override
      public Course_list[] newArray(int size) {
         return new Course_list[size];
      }
   };

   @Override
   public Class<?> getMainPage() {
      return MainPage.class;
   }
}
