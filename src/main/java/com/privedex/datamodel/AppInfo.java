/*
 * Holds one app's package name, display name, icon and category string, and can be passed in a
 * Parcel. Only the package and app names are written and read back, so the icon and category are
 * null in a copy rebuilt from a parcel. clone copies all four fields between live objects.
 */
package com.privedex.datamodel;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    private String packageName;
    private String appName;
    private Drawable icon;
    private String category;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    // Callers' names for the members above: the name is the app name, the launch activity the
    // category.
    public String getName() {
        return appName;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public String getActivityLaunch() {
        return category;
    }

    public void setActivityLaunch(String activityLaunch) {
        this.category = activityLaunch;
    }

    /**
     * Copies every field of other into this object.
     */
    public void clone(AppInfo other) {
        // Copies references, so both objects end up sharing the same Drawable instance.
        packageName = other.packageName;
        appName = other.appName;
        icon = other.icon;
        category = other.category;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matters: fromParcel reads the same two strings back in this order. Icon and
        // category are not written.
        dest.writeString(packageName);
        dest.writeString(appName);
    }

    /**
     * Android rebuilds parcelled instances through this public static CREATOR field.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return emptyArray(size);
        }

        public AppInfo fromParcel(Parcel source) {
            // Built with the no-argument constructor, so every field not read below stays null.
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = source.readString();
            appInfo.appName = source.readString();
            return appInfo;
        }

        public AppInfo[] emptyArray(int size) {
            return null;
        }
    };
}
