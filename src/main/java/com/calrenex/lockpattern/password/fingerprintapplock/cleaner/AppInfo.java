/*
 * Carries one scanned app through the cleaner screens and across intent extras. The three identity
 * fields are fixed at construction; only checked changes, and it is parcelled too, so a selection
 * survives the trip.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app found by AppScanner: its package, label, memory in MB (0 where it cannot be read) and
 * whether it is checked for stopping. Parcelable, so lists of it travel in intent extras.
 */
public class AppInfo implements Parcelable {
    private final String packageName;
    private final String label;
    private final int memorySize;
    /**
     * Starts false for a new object; scanApps sets it to true before handing the list out.
     */
    private boolean checked;

    public AppInfo(String packageName, String label, int memorySize) {
        this.packageName = packageName;
        this.label = label;
        this.memorySize = memorySize;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: two strings, the memory size, then
     * checked as an int where any non-zero value means true.
     */
    private AppInfo(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        memorySize = in.readInt();
        checked = in.readInt() != 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeInt(memorySize);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
