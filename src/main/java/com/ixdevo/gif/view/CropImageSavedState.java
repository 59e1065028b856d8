/*
 * Carries a crop view's settings and crop state through a save and restore of the view hierarchy
 * by writing them to a Parcel and reading them back. A Parcel holds no field names, so the Parcel
 * constructor must read values in exactly the order writeToParcel writes them, and a new field
 * needs a write and a read at the same place in both. Booleans travel as ints, 1 or 0, and the
 * enums and compress format travel as Serializable values. SavedStateCreator rebuilds instances
 * through the Parcel constructor.
 */
package com.ixdevo.gif.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CropImageSavedState extends View.BaseSavedState {

    Bitmap bitmap;
    CropImageView.CropMode cropMode;
    int aspectRatioX;
    int aspectRatioY;
    int exifRotation;
    CropImageView.ShowMode guideShowMode;
    CropImageView.ShowMode handleShowMode;
    boolean showOverlay;
    boolean showBorder;
    int maxWidth;
    int maxHeight;

    float cropX;
    float cropY;
    float cropWidth;
    float cropHeight;
    float rotation;
    boolean flipHorizontal;
    int outputWidth;
    int outputHeight;
    float scale;
    float zoom;
    boolean flipVertical;

    int overlayColor;
    int borderColor;

    Uri sourceUri;
    Uri outputUri;
    Bitmap.CompressFormat compressFormat;
    int compressQuality;
    boolean autoZoom;
    int maxOutputWidth;
    int maxOutputHeight;

    int frameMinWidth;
    int frameMinHeight;
    boolean allowFlip;

    int handleSize;
    int touchPadding;
    int guideLines;

    int minScale;

    /**
     * Saving path: keeps the superclass state, and every other field starts at its Java default
     * until it is set.
     */
    CropImageSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Constructor called from {@link #CREATOR}
     */
    CropImageSavedState(Parcel in) {
        // The superclass state comes first because writeToParcel writes it first.
        super(in);
        // Bitmap and Uri are read with their own class loaders so their Parcelable creators can be
        // found.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        cropMode = (CropImageView.CropMode) in.readSerializable();
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        exifRotation = in.readInt();
        guideShowMode = (CropImageView.ShowMode) in.readSerializable();
        handleShowMode = (CropImageView.ShowMode) in.readSerializable();
        // Any nonzero int reads back as true, which matches the 1 or 0 that writeToParcel writes.
        showOverlay = in.readInt() != 0;
        showBorder = in.readInt() != 0;
        maxWidth = in.readInt();
        maxHeight = in.readInt();

        cropX = in.readFloat();
        cropY = in.readFloat();
        cropWidth = in.readFloat();
        cropHeight = in.readFloat();
        rotation = in.readFloat();
        flipHorizontal = in.readInt() != 0;
        outputWidth = in.readInt();
        outputHeight = in.readInt();
        scale = in.readFloat();
        zoom = in.readFloat();
        flipVertical = in.readInt() != 0;

        overlayColor = in.readInt();
        borderColor = in.readInt();

        sourceUri = in.readParcelable(Uri.class.getClassLoader());
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        compressFormat = (Bitmap.CompressFormat) in.readSerializable();
        compressQuality = in.readInt();
        autoZoom = (in.readInt() != 0);
        maxOutputWidth = in.readInt();
        maxOutputHeight = in.readInt();

        frameMinWidth = in.readInt();
        frameMinHeight = in.readInt();
        // This decodes the same way as the other booleans: 0 is false and anything else is true.
        allowFlip = (in.readInt() == 0) ? false : true;

        handleSize = in.readInt();
        touchPadding = in.readInt();
        guideLines = in.readInt();

        // This is the last value read, so a field added after minScale must also be written after
        // it in writeToParcel.
        minScale = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The flags are passed on so the bitmap and URIs are flattened with the same flags as the
        // whole state.
        out.writeParcelable(bitmap, flags);
        out.writeSerializable(cropMode);
        out.writeInt(aspectRatioX);
        out.writeInt(aspectRatioY);
        out.writeInt(exifRotation);
        out.writeSerializable(guideShowMode);
        out.writeSerializable(handleShowMode);
        out.writeInt(showOverlay ? 1 : 0);
        out.writeInt(showBorder ? 1 : 0);
        out.writeInt(maxWidth);
        out.writeInt(maxHeight);

        out.writeFloat(cropX);
        out.writeFloat(cropY);
        out.writeFloat(cropWidth);
        out.writeFloat(cropHeight);
        out.writeFloat(rotation);
        out.writeInt(flipHorizontal ? 1 : 0);
        out.writeInt(outputWidth);
        out.writeInt(outputHeight);
        out.writeFloat(scale);
        out.writeFloat(zoom);
        out.writeInt(flipVertical ? 1 : 0);

        out.writeInt(overlayColor);
        out.writeInt(borderColor);

        out.writeParcelable(sourceUri, flags);
        out.writeParcelable(outputUri, flags);

        out.writeSerializable(compressFormat);
        out.writeInt(compressQuality);
        out.writeInt(autoZoom ? 1 : 0);
        out.writeInt(maxOutputWidth);
        out.writeInt(maxOutputHeight);

        out.writeInt(frameMinWidth);
        out.writeInt(frameMinHeight);
        out.writeInt(allowFlip ? 1 : 0);

        out.writeInt(handleSize);
        out.writeInt(touchPadding);
        out.writeInt(guideLines);

        out.writeInt(minScale);
    }

    /**
     * The framework finds this field by the name CREATOR when it unparcels the state, so it must
     * stay public, static and keep that name.
     */
    @SuppressWarnings("all") // Suppression for the CREATOR field.
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();

}
