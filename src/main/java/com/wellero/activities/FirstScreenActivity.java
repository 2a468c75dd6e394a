/*
 * Shows a full-screen splash with a login link, and after a fixed timeout routes the user onward.
 * If a user id is saved in the session, the role is set from the stored user flag and MainActivity
 * opens. Otherwise StartScreenActivity opens. In both cases the splash finishes. A Handler holds
 * the pending routing Runnable so that onStop can cancel it and onRestart can post it again.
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
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

public class FirstScreenActivity extends AppCompatActivity {

    TextView txt_login;
    private Context context;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag and the no-title feature are requested before setContentView,
        // because window features can't be requested once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);

        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();

        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        setListeners();

        handler = new Handler();
        // Fields keep the Runnable so it can be removed and re-posted later. The routing decision
        // is made when the timeout fires, not when the screen opens.
        runnable = () -> {
            SessionManager sessionManager = new SessionManager(context);
            if (!Helper.getTrimmedString(sessionManager.getKeyUserId()).equalsIgnoreCase("")) {
                // The flag must be numeric, or parseInt throws. A flag of 2 selects the watchmen
                // role, and 1 or any other number selects the regular role.
                if (Integer.parseInt(sessionManager.getKeyUserFlag()) == 1) {
                    Logger.error("CHECK", "IN 1");
                    Constants.ROLE_SELECTED = Constants.ROLE_REGULAR_USER;
                } else if (Integer.parseInt(sessionManager.getKeyUserFlag()) == 2) {
                    Logger.error("CHECK", "in 2");
                    Constants.ROLE_SELECTED = Constants.ROLE_WATCHMEN_USER;
                } else {
                    Logger.error("CHECK", "IN ELSE");
                    Constants.ROLE_SELECTED = Constants.ROLE_REGULAR_USER;
                }
                Intent intent = new Intent(FirstScreenActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back doesn't return to it.
                finish();
            } else {
                Intent intent = new Intent(FirstScreenActivity.this, StartScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        };
        handler.postDelayed(runnable, Constants.SPLASH_TIMEOUT);
    }

    // The timeout runs only while the splash is on screen: opening login or leaving stops it, and
    // coming back starts it again.
    @Override
    protected void onStop() {
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(runnable, Constants.SPLASH_TIMEOUT);
    }

    private void setListeners() {
        // The splash stays underneath login. Its onStop cancels the timer, so it can't navigate
        // away while login is open.
        txt_login.setOnClickListener(v -> {
            Intent intent = new Intent(FirstScreenActivity.this, LoginActivity.class);
            startActivity(intent);
        });
    }

    private void idMappings() {
        txt_login = (TextView) findViewById(R.id.txt_login);
    }


}
