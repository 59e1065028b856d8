/*
 * Rebuilds CropImageSavedState objects from a Parcel through their Parcel constructor and creates
 * arrays of them. CropImageSavedState.CREATOR holds an instance.
 */
package com.ixdevo.gif.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public CropImageSavedState createFromParcel(Parcel in) {
        return new CropImageSavedState(in);
    }

    @Override
    public CropImageSavedState[] newArray(int size) {
        return new CropImageSavedState[size];
    }
}
