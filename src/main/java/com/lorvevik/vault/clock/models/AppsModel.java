/*
 * Carries one app's package name, label, description and icon bitmap so Android can pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.lorvevik.vault.clock.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppsModel implements Parcelable {
    public String package_name, app_name, app_description;

    public Bitmap icon;

    public AppsModel() {
    }

    public AppsModel(String appName, String appDescription, String packageName, Bitmap drwIcon) {
        this.app_name = appName;
        this.app_description = appDescription;
        this.package_name = packageName;
        this.icon = drwIcon;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: package name, app name,
     * description, then icon. Reordering either side shifts each string into the wrong field.
     */
    public AppsModel(Parcel in) {
        package_name = in.readString();
        app_name = in.readString();
        app_description = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppsModel> CREATOR = new Creator<AppsModel>() {
        @Override
        public AppsModel createFromParcel(Parcel in) {
            return new AppsModel(in);
        }

        @Override
        public AppsModel[] newArray(int size) {
            return new AppsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeString(app_name);
        dest.writeString(app_description);
        dest.writeParcelable(icon, flags);
    }
}
