/*
 * Rebuilds Theme objects by handing the parcel to Theme's parcel constructor, and supplies typed
 * arrays when the framework reads arrays of themes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Theme; Theme(Parcel) reads the fields in the order writeToParcel wrote them.
 */
final class ThemeCreator implements Parcelable.Creator<Theme> {
    ThemeCreator() {
    }

    @Override
    public Theme createFromParcel(Parcel parcel) {
        return new Theme(parcel);
    }

    @Override
    public Theme[] newArray(int size) {
        // The slots start out null; the framework fills them.
        return new Theme[size];
    }
}
