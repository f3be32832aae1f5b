/*
 * Restores PinTheme objects from a Parcel through their Parcel constructor and creates PinTheme
 * arrays when the system unparcels them.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.os.Parcel;
import android.os.Parcelable;

final class PinThemeCreator implements Parcelable.Creator<PinTheme> {
    PinThemeCreator() {
    }

    @Override
    public PinTheme createFromParcel(Parcel parcel) {
        return new PinTheme(parcel);
    }

    @Override
    public PinTheme[] newArray(int size) {
        return new PinTheme[size];
    }
}
