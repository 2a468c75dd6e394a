package com.wellero.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.fragments.FragmentNotifications;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;

/**
 * The notification list screen that the watchman's bell, SettingsActivity and FCMListenerService
 * start: the top strip over FragmentNotifications, which loads the list and opens the screen of a
 * tapped row.
 */
public class NotificationListing extends AppCompatActivity {

    TextView top_strip_title;
    ImageView iv_back_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_listing);
        Helper.changeStatusBarColor(this);
        idMappings();
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_main, new FragmentNotifications()).commit();
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> finish());
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Notifications");
        iv_back_icon = findViewById(R.id.iv_back_icon);
    }
}
