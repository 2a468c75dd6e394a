/*
 * Builds a gallery pick intent and, once the caller gets the activity result, decodes the chosen
 * image sampled down to a smaller size.
 */
package com.wellero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * The app's image picker: picks an image from the gallery and decodes the result.
 */
public class ImagePicker {

    public static Intent getPickImageIntent(Context context) {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        // With no view, BitmapLoader aims at 512 per side: a 4000x3000 image gets sample size 4
        // and decodes to 1000x750.
        return BitmapLoader.decodeSampledBitmapFromUri(context, data.getData(), null);
    }
}
