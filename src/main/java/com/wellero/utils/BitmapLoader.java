package com.wellero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's bitmap decoder: decodes an image sampled down to the size of the view that will show
 * it.
 */
public class BitmapLoader {

    // Used when the view is not laid out yet (size 0).
    private static final int DEFAULT_SIZE = 512;

    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, ImageView view) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, view);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            Logger.error("BitmapLoader", "" + e.getMessage());
            return null;
        }
    }

    public static Bitmap downSampleBitmap(String path, ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, view);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // The largest power of two that keeps both sides at least the view's size.
    private static int sampleSize(BitmapFactory.Options options, ImageView view) {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
