package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class MusicCategory implements Parcelable {

   /**
    * Reads back the int, id and name that writeToParcel writes, so the parcel position stays in step.
    * The result is a new category with the id and name restored.
    */
   public static final Creator<MusicCategory> CREATOR = (Creator) (new Creator() {
      public MusicCategory createFromParcel(Parcel parcel) {
         parcel.readInt();
         MusicCategory category = new MusicCategory();
         category.classifyId = parcel.readLong();
         category.classifyName = parcel.readString();
         return category;
      }

      public MusicCategory[] newArray(int size) {
         return new MusicCategory[size];
      }
   });

   private long classifyId;

   private String classifyName;

   public final long getClassifyId() {
      return this.classifyId;
   }

   public final void setClassifyId(long classifyId) {
      this.classifyId = classifyId;
   }

   public final String getClassifyName() {
      return this.classifyName;
   }

   public final void setClassifyName(String classifyName) {
      this.classifyName = classifyName;
   }


   /**
    * This is an identity comparison: two instances with the same id and name are not equal.
    */
   public boolean equals(Object other) {
      return super.equals(other);
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel out, int flags) {
      out.writeInt(1);
      out.writeLong(this.classifyId);
      out.writeString(this.classifyName);
   }
}
