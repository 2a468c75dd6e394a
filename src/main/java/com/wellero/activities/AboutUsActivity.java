/*
 * Shows a web page inside the app, with the address and the header title taken from the launching
 * intent's "url" and "title" extras. onCreate reads the extras, binds the views and the back
 * button, applies fonts and the common tabs, then passes the address through Helper.addHttpInURL
 * to loadURL. loadURL sets up the WebView, opens a progress dialog and starts loading only when
 * URLUtil accepts the address. The dialog is held in mProgress so that the page callback and
 * onDestroy can dismiss it.
 */
package com.wellero.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;

public class AboutUsActivity extends AppCompatActivity {
    TextView top_strip_title;
    ImageView iv_back_icon;
    WebView webview_about_us;
    ProgressDialog mProgress;
    private Context context;
    /**
     * Both default to empty strings, so the title is blank and loadURL gets an empty address when
     * the extras lack these keys.
     */
    private String INTENT_GOT_URL = "";
    private String INTENT_GOT_TITLE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        context = this;
        if (getIntent().getExtras() != null) {
            INTENT_GOT_URL = getIntent().getExtras().getString("url", "");
            INTENT_GOT_TITLE = getIntent().getExtras().getString("title", "");
        } else {
            onBackPressed();
        }
        Helper.changeStatusBarColor(context);
        idMappings();

        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD)
                .replaceFonts((ViewGroup) findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        // loadURL must run after idMappings because it uses the bound WebView. It also creates
        // mProgress, which onDestroy dismisses.
        loadURL(Helper.addHttpInURL(INTENT_GOT_URL));
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(view -> onBackPressed());
    }

    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText(INTENT_GOT_TITLE);
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        webview_about_us = (WebView) findViewById(R.id.webview_about_us);
    }

    @SuppressLint("JavascriptInterface")
    private void loadURL(String url) {
        final WebSettings settings = webview_about_us.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        // Overview mode together with the wide viewport makes a page zoom out so its full width
        // fits the screen.
        webview_about_us.getSettings().setLoadWithOverviewMode(true);
        webview_about_us.getSettings().setUseWideViewPort(true);
        // This dialog is dismissed in onPageFinished below, or at once when the address is refused.
        mProgress = ProgressDialog.show(context, "Loading", "Please wait for a moment...");

        webview_about_us.setWebViewClient(new WebViewClient() {
            // Loading the link in this same view and returning true keeps followed links inside
            // the WebView instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        // URLUtil.isValidUrl rejects an empty or malformed address, and in that case nothing is
        // loaded.
        if (URLUtil.isValidUrl(url)) {
            webview_about_us.loadUrl("" + url);
        } else {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // loadURL runs in every onCreate, so mProgress is set by the time this runs.
        mProgress.dismiss();
        super.onDestroy();
    }

}
