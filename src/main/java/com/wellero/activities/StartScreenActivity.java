/*
 * Full-screen start screen with no title bar that applies the app's Roboto fonts across its layout
 * and opens the login screen when the blue rounded box is tapped.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;

public class StartScreenActivity extends AppCompatActivity {
    private Context context;
    private Handler handler;
    private Runnable runnable;
    private TextView txt_rounded_box_blue;
    TextView txt_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and requestWindowFeature are set before super.onCreate and
        // setContentView, because requesting a window feature after content has been added throws
        // an exception.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Removing title bar set
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        // This runs after setContentView, so the inflated content view exists when it is passed
        // in.
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
    }

    private void setListeners() {
        txt_rounded_box_blue.setOnClickListener(v -> {
            // This screen is not finished, so pressing Back on the login screen returns here.
            startActivity(new Intent(StartScreenActivity.this, LoginActivity.class));
        });
    }

    private void idMappings() {
        txt_rounded_box_blue = findViewById(R.id.txt_rounded_box_blue);
    }
}
