/*
 * Parcelable.Creator for LockPatternView.SavedState. It rebuilds a state from a Parcel through the
 * SavedState(Parcel) constructor and allocates empty arrays of the requested size.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<LockPatternView.SavedState> {
    SavedStateCreator() {
    }

    @Override
    public LockPatternView.SavedState createFromParcel(Parcel parcel) {
        return new LockPatternView.SavedState(parcel);
    }

    @Override
    public LockPatternView.SavedState[] newArray(int i) {
        return new LockPatternView.SavedState[i];
    }
}
