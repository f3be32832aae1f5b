/*
 * Rebuilds PatternTheme objects from a Parcel through their Parcel constructor and allocates typed
 * PatternTheme arrays for Android's Parcelable machinery.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.os.Parcel;
import android.os.Parcelable;

final class PatternThemeCreator implements Parcelable.Creator<PatternTheme> {
    PatternThemeCreator() {
    }

    @Override
    public PatternTheme createFromParcel(Parcel parcel) {
        return new PatternTheme(parcel);
    }

    @Override
    public PatternTheme[] newArray(int size) {
        return new PatternTheme[size];
    }
}
