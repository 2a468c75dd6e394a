/*
 * Displays one voting, received as a Serializable "data" extra, in one of two modes chosen by the
 * "showVoteCount" extra. In vote mode the member picks yes or no, and api_submit_vote sends the
 * society, member and voting ids with the answer; on status "1" the screen closes. In result mode
 * the vote controls are hidden and api_votting_result fills the yes and no counts. The mode flag
 * must be read before idMappings, which uses it to set the title and to choose which of the two
 * panels is shown.
 */
package com.wellero.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CommonModel;
import com.wellero.restapi.apimodels.VotingListMainResponce;
import com.wellero.restapi.apimodels.VottingResultResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one voting, passed by VotingActivity as the "data" extra. "showVoteCount" "no" (upcoming)
 * lets the member vote yes or no; "yes" (past) loads and shows the counts of the votes cast.
 */
public class VotingSubmitActivity extends AppCompatActivity {

    private Context context;
    ImageView iv_back_icon;
    TextView top_strip_title, txt_voting_title, txt_voting_agenda, txt_start_date, txt_end_date,
            txt_submit, txt_yes_count, txt_no_count;
    RadioButton rb_yes, rb_no;
    LinearLayout ll_vote, ll_vote_count;
    /**
     * The voting on screen. Its id is sent in both requests, and its title, agenda and dates fill
     * the header.
     */
    private VotingListMainResponce.Votting votting;
    /**
     * True only for "yes" in any letter case. A missing extra or any other text gives vote mode,
     * and "YES" gives result mode.
     */
    private boolean showVoteCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voting_submit);
        context = this;
        Helper.changeStatusBarColor(context);
        // A missing extra gives null, and the check below then closes the screen.
        votting = (VotingListMainResponce.Votting) getIntent().getSerializableExtra("data");
        showVoteCount = "yes".equalsIgnoreCase(getIntent().getStringExtra("showVoteCount"));
        // Must run after showVoteCount is set, because it chooses the title and the visible panel
        // from it.
        idMappings();
        new FontChangeCrawler(VotingSubmitActivity.this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).
                replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        // Views and listeners already exist at this point, but finishing before setVotingInUI
        // means the null voting is never read.
        if (votting == null) {
            finish();
            return;
        }
        setVotingInUI();
        // Vote mode makes no request when the screen opens. Its only request is sent on Submit.
        if (showVoteCount) {
            if (Helper.isConnectingToInternet(context)) {
                callVotingResultAPI();
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        }
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText(showVoteCount ? "Voting Result" : "Vote");
        iv_back_icon = findViewById(R.id.iv_back_icon);
        txt_voting_title = findViewById(R.id.txt_voting_title);
        txt_voting_agenda = findViewById(R.id.txt_voting_agenda);
        txt_start_date = findViewById(R.id.txt_start_date);
        txt_end_date = findViewById(R.id.txt_end_date);
        ll_vote = findViewById(R.id.ll_vote);
        rb_yes = findViewById(R.id.rb_yes);
        rb_no = findViewById(R.id.rb_no);
        txt_submit = findViewById(R.id.txt_submit);
        ll_vote_count = findViewById(R.id.ll_vote_count);
        txt_yes_count = findViewById(R.id.txt_yes_count);
        txt_no_count = findViewById(R.id.txt_no_count);
        ll_vote.setVisibility(showVoteCount ? View.GONE : View.VISIBLE);
        ll_vote_count.setVisibility(showVoteCount ? View.VISIBLE : View.GONE);
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        txt_submit.setOnClickListener(v -> {
            // A submit with neither button checked is stopped with a toast and sends nothing.
            if (!rb_yes.isChecked() && !rb_no.isChecked()) {
                Helper.showToastShort(context, "Please select Yes or No.");
                return;
            }
            if (Helper.isConnectingToInternet(context)) {
                callSubmitVoteAPI();
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });
    }

    private void setVotingInUI() {
        txt_voting_title.setText(Helper.getTrimmedString(votting.getTitle()));
        txt_voting_agenda.setText(Helper.getTrimmedString(votting.getAgenda()));
        // Both dates are reformatted from "yyyy-MM-dd HH:mm:ss" into a display form with the
        // weekday, month, day, year and a 12-hour time with AM or PM.
        txt_start_date.setText(Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy hh:mm a",
                Helper.getTrimmedString(votting.getVottingStartDatetime())));
        txt_end_date.setText(Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy hh:mm a",
                Helper.getTrimmedString(votting.getVottingEndDatetime())));
    }

    private void callSubmitVoteAPI() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_submit_vote(getFieldMapForSubmitVote(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();
                // A null body or a null status is reported as a server error.
                if (commonModel == null || commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus().equals("0")) {
                    // Also the server's answer to a second vote by the same member.
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                } else if (commonModel.getStatus().equals("1")) {
                    // A successful vote shows the server's message, then closes the screen and
                    // returns to the caller.
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only closes the dialog, so the member can tap Submit again.
                Helper.hideDialog();
                error.printStackTrace();
            }
        });
    }

    private void callVotingResultAPI() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_votting_result(getFieldMapForVotingResult(), new Callback<VottingResultResponse>() {
            @Override
            public void success(VottingResultResponse resultResponse, Response response) {
                Helper.hideDialog();
                if (resultResponse == null || resultResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                // Status "0" shows the message and leaves the count fields as laid out.
                if (resultResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(resultResponse.getMessage()));
                } else if (resultResponse.getStatus().equals("1")) {
                    // The counts arrive as strings and are shown trimmed, without any number
                    // formatting.
                    txt_yes_count.setText(Helper.getTrimmedString(resultResponse.getYes_count()));
                    txt_no_count.setText(Helper.getTrimmedString(resultResponse.getNo_count()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
            }
        });
    }

    private Map<String, String> getFieldMapForSubmitVote() {
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldMap.put("member_id", sessionManager.getKeyUserId());
        // Taken from the voting passed in, so the vote applies to the voting on screen.
        fieldMap.put("votting_id", votting.getId());
        // "1" yes, "2" no.
        fieldMap.put("answer", rb_yes.isChecked() ? "1" : "2");
        Logger.error("SubmitVoteAPI", fieldMap.toString());
        return fieldMap;
    }

    /**
     * The request names only the society and the voting, with no member id.
     */
    private Map<String, String> getFieldMapForVotingResult() {
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldMap.put("votting_id", votting.getId());
        Logger.error("VotingResultAPI", fieldMap.toString());
        return fieldMap;
    }
}
