/*
 * Menu screen offering check-in or check-out. The check-out row opens CheckOutFormActivity
 * directly. The check-in row first asks, through a two-item dialog, whether a visitor or a society
 * worker is being checked in, and then opens the matching form. This activity is not finished when
 * a form opens, so Back returns here.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;

public class CheckInCheckOutOptionsActivity extends AppCompatActivity {

    ImageView iv_back_icon;
    TextView top_strip_title;
    LinearLayout ll_checkin_root;
    LinearLayout ll_checkout_root;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_check_in_check_out_options);
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
    }

    /**
     * idMappings must run before this, since each listener is attached to a view that it maps.
     */
    private void setListeners() {

        iv_back_icon.setOnClickListener((v) -> onBackPressed());

        ll_checkin_root.setOnClickListener((v) -> {
            showCheckInTypeDialog();
        });

        ll_checkout_root.setOnClickListener((v) -> {
            Intent checkOutFormIntent = new Intent(context, CheckOutFormActivity.class);
            startActivity(checkOutFormIntent);
        });

    }

    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Check in/Check out");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        ll_checkin_root = (LinearLayout) findViewById(R.id.ll_checkin_root);
        ll_checkout_root = (LinearLayout) findViewById(R.id.ll_checkout_root);
    }

    /**
     * The dialog passes the tapped row's position as which, so the order of typeList must match
     * the switch cases: position 0 opens CheckInFormActivity and position 1 opens
     * CheckInSocietyWorkerActivity. A row added without a matching case would close the dialog and
     * do nothing.
     */
    private void showCheckInTypeDialog() {
        CharSequence typeList[] = new CharSequence[]{"Check In Visitor", "Check In Society Worker"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Check In Type");
        builder.setItems(typeList, (dialog, which) -> {
            switch (which) {
                case 0:
                    Intent intent1 = new Intent(context, CheckInFormActivity.class);
                    startActivity(intent1);
                    break;
                case 1:
                    Intent intent2 = new Intent(context, CheckInSocietyWorkerActivity.class);
                    startActivity(intent2);
                    break;
            }
        });

        builder.create().show();
    }
}
