/*
 * Base AppCompatActivity that makes itself the FCMManager listener while on screen. It follows the
 * same lifecycle as the plain Activity variant. onCreate registers application-wide activity
 * lifecycle callbacks and component callbacks. The lifecycle callbacks compare each reported
 * activity with this instance: a resume of this activity calls registerListener, and its
 * destruction calls unRegisterListener and removes both callbacks. Subclasses implement the
 * FCMListener methods.
 */
package com.wellero.gcm;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.wellero.utils.UIUtil;

public abstract class FCMCompatActivity extends AppCompatActivity implements FCMListener {

    private static final String TAG = "FCMCompatActivity";
    /**
     * Set to true only by onTrimMemory, when the UI-hidden level arrives.
     */
    private boolean isInBackground = false;
    private InternalLifecycleListener listener;
    private ComponentCallback componentCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = new InternalLifecycleListener();
        componentCallback = new ComponentCallback();
        // These hooks are held by the Application, so they must be removed in onDestroy(Activity)
        // to drop the Application's references to this activity.
        getApplication().registerActivityLifecycleCallbacks(listener);
        getApplication().registerComponentCallbacks(componentCallback);
    }

    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            UIUtil.log("FCM Compact Activity OnActivity Created Call");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            UIUtil.log("FCM Compact Activity OnActivity Started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            UIUtil.log("FCM Compact Activity OnActivity Resumed");
            // The Application reports resumes of all its activities here; the identity check in
            // onResume(Activity) discards the others.
            onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            UIUtil.log("FCM Compact Activity OnActivity Paused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            UIUtil.log("FCM Compact Activity OnActivity Stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            UIUtil.log("FCM Compact Activity OnActivity Save Instance State");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            UIUtil.log("FCM Compact Activity OnActivity Destroy called");
            onDestroy(activity);
        }
    }

    /**
     * A private overload, separate from AppCompatActivity.onDestroy(). It unregisters the FCM
     * listener and both Application callbacks only when the destroyed activity is this one.
     */
    private void onDestroy(Activity activity) {
        if (activity == this) {
            FCMManager.getInstance(this).unRegisterListener();
            getApplication().unregisterActivityLifecycleCallbacks(listener);
            getApplication().unregisterComponentCallbacks(componentCallback);
        }
    }

    /**
     * Called on each resume of this instance, so the listener is registered again every time the
     * screen returns.
     */
    private void onResume(Activity activity) {
        if (activity == this) {
            FCMManager.getInstance(this).registerListener(FCMCompatActivity.this);
        }
    }

    private class ComponentCallback implements ComponentCallbacks2 {

        @Override
        public void onTrimMemory(int level) {
            // Only TRIM_MEMORY_UI_HIDDEN, sent when the app's UI stops being visible, changes
            // state; other levels are ignored.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                UIUtil.log("FCM Compact Activity Trim Memory app went to background");
                Log.d(TAG, "app went to background");
                isInBackground = true;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            UIUtil.log("FCM Compact Activity Trim Configuaration Changed");

        }

        @Override
        public void onLowMemory() {
            UIUtil.log("FCM Compact Activity Low Memory");
        }
    }
}
