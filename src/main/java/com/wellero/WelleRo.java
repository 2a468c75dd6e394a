/*
 * Keeps a static reference to the running Application and sets up the shared image loader once at
 * process start, so screens can pass the options built here to
 * ImageLoader.getInstance().displayImage.
 */
package com.wellero;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application class: it sets up Universal Image Loader and hands out the app instance
 * and the image display options.
 */
public class WelleRo extends Application {

    private static WelleRo instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Universal Image Loader will not display images until it has been initialised, and
        // Application.onCreate runs before any activity starts.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static WelleRo getInstance() {
        return instance;
    }

    /**
     * Builds a new options object on every call. One placeholder drawable stands for loading, an
     * empty URI and a failure, and images are cached both in memory and on disk.
     */
    public static DisplayImageOptions getProductImageDisplayOption(Context context) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.society_1)
                .showImageForEmptyUri(R.drawable.society_1)
                .showImageOnFail(R.drawable.society_1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
