package com.daltaren.dating.images;

import android.graphics.Bitmap;

/**
 * Scales pictures for notification icons, launcher shortcuts and map markers.
 */
public class BitmapScaler {

    /**
     * Crops the centre square of the bitmap and scales it to size x size pixels.
     */
    public static Bitmap scale(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }
}
