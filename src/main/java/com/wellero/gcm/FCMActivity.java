/*
 * Base activity that registers itself with FCMManager as the FCMListener whenever it resumes, and
 * unregisters when it is destroyed. In onCreate it installs two hooks on the Application. The
 * first is a set of activity lifecycle callbacks. They fire for every activity in the app, so each
 * one is filtered by identity against this instance. The second is a set of component callbacks
 * that note when the app UI is hidden. Subclasses supply the FCMListener methods.
 */
package com.wellero.gcm;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.wellero.utils.UIUtil;

public abstract class FCMActivity extends Activity implements FCMListener {

    private static final String TAG = "FCMActivity";
    /**
     * Becomes true when onTrimMemory reports TRIM_MEMORY_UI_HIDDEN.
     */
    private boolean isInBackground = false;
    private InternalLifecycleListener listener;
    private ComponentCallback componentCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = new InternalLifecycleListener();
        componentCallback = new ComponentCallback();
        // Both hooks are registered on the Application, not on this activity, so they stay
        // registered until onDestroy(Activity) removes them.
        getApplication().registerActivityLifecycleCallbacks(listener);
        getApplication().registerComponentCallbacks(componentCallback);
    }

    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            UIUtil.log("FCM Activity OnActivity Created Call");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            UIUtil.log("FCM Activity OnActivity Started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            UIUtil.log("FCM Activity OnActivity Resumed");
            // Fires when any activity in the app resumes; onResume(Activity) acts only when the
            // resumed one is this instance.
            onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            UIUtil.log("FCM Activity OnActivity Paused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            UIUtil.log("FCM Activity OnActivity Stopped");

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            UIUtil.log("FCM Activity OnActivity Save Instance State");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            UIUtil.log("FCM Activity OnActivity Destroy called");
            onDestroy(activity);
        }
    }

    /**
     * A private overload taking an Activity, not the Activity.onDestroy() override. Only the
     * destruction of this instance unregisters the FCM listener and removes both Application
     * callbacks. Without this step, the Application would keep references to the inner classes
     * and, through them, to this activity.
     */
    private void onDestroy(Activity activity) {
        if (activity == this) {
            UIUtil.log("FCM Activity on Destroy Called Listener UnBind");
            FCMManager.getInstance(this).unRegisterListener();
            getApplication().unregisterActivityLifecycleCallbacks(listener);
            getApplication().unregisterComponentCallbacks(componentCallback);
        }
    }

    /**
     * Runs on every resume of this instance, so registerListener is called again each time the
     * screen comes back to the front. Resumes of other activities are skipped by the identity
     * check.
     */
    private void onResume(Activity activity) {
        if (activity == this) {
            UIUtil.log("FCM Activity on Resume Called Listener Bind");
            FCMManager.getInstance(this).registerListener(FCMActivity.this);
        }
    }

    private class ComponentCallback implements ComponentCallbacks2 {

        @Override
        public void onTrimMemory(int level) {
            // TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI is no longer visible; every
            // other trim level is ignored.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                UIUtil.log("FCM Activity Trim Memory app went to background");
                Log.d(TAG, "app went to background");
                isInBackground = true;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            UIUtil.log("FCM Activity Trim Configuaration Changed");
        }

        @Override
        public void onLowMemory() {
            UIUtil.log("FCM Activity Low Memory");
        }
    }
}
