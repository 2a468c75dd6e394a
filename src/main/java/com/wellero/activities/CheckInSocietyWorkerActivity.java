/*
 * Shows the society workers of the session's society and checks one in after confirmation.
 * onCreate loads the layout, looks up the views, attaches listeners and, if online, requests the
 * worker list for the session's society id. A status "1" response with workers is stored in
 * societyWorkerListFromAPI and bound to the list view. Tapping a row opens a Yes/No dialog, and
 * Yes sends a check-in with that row's worker id and the session's society and security ids. A
 * check-in answered with status "1" shows the server message and closes the activity.
 */
package com.wellero.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellero.R;
import com.wellero.adapters.AdapterCheckedInSocietyWorkersList;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CheckedInCheckedOutMainResponse;
import com.wellero.restapi.apimodels.SocietyWorkerListMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckInSocietyWorkerActivity extends Activity{

    private Context context;
    private SwipeMenuListView listview;
    /**
     * Holds the workers bound to the list view. It starts empty and is replaced only by a status
     * "1" response with a non-empty list, and row positions from taps index into it.
     */
    private List<SocietyWorkerListMainResponse.Society_worker> societyWorkerListFromAPI = new ArrayList<>();
    TextView top_strip_title;
    ImageView iv_back_icon;

    /**
     * Converts pixels to density-independent pixels by dividing by the screen density; at density
     * 2.0, 100 px gives 50 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Inverse of dpFromPx: it multiplies by the density, so 10 dp at density 3.0 gives 30 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before idMappings, whose findViewById lookups would
        // otherwise find nothing; this screen uses the check-out form layout.
        setContentView(R.layout.activity_check_out_form);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        // Listeners are attached after idMappings because they are set on the views it looks up.
        setListeners();

        // The worker list is fetched once per creation; without a connection only a toast is shown
        // and no adapter is bound.
        if(Helper.isConnectingToInternet(context)){
            callAPIForGettingSocietyWorkerList();
        }else {
            Helper.showToastShort(context,getString(R.string.no_internet_message));
        }
        Helper.idMappingsAndSetListenersForCommonTabs(context);
    }


    /**
     * Yes dismisses the dialog and, if online, sends the check-in for the worker at position; No
     * only dismisses. The position is the tapped row, passed through unchanged.
     */
    public void showAlertDialog(String title,String message,final int position){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog1, which) -> {
                    dialog1.dismiss();
                    if(Helper.isConnectingToInternet(context)){
                        callAPIForCheckedInSocietyWorkerList(position);
                    }else {
                        Helper.showToastShort(context,getString(R.string.no_internet_message));
                    }
                })
                .setNegativeButton(R.string.no, (dialog1, which) -> dialog1.dismiss());
        android.support.v7.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }



    private void callAPIForGettingSocietyWorkerList(){
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_society_worker_list(getFieldMapForSocietyWorkerList(), new Callback<SocietyWorkerListMainResponse>() {
            @Override
            public void success(SocietyWorkerListMainResponse societyWorkerListMainResponse, Response response) {
                Helper.hideDialog();
                // A null body or null status gives a generic server-error toast, status "0" shows
                // the server's message, status "1" binds the list, and any other status only
                // closes the progress dialog.
                if(societyWorkerListMainResponse==null){
                    Helper.showToastShort(context,getString(R.string.server_error));

                }else {
                    if(societyWorkerListMainResponse.getStatus()==null){
                        Helper.showToastShort(context,getString(R.string.server_error));
                    }else {

                        if(societyWorkerListMainResponse.getStatus().equals("0")){
                            Helper.showToastShort(context, Helper.getTrimmedString(societyWorkerListMainResponse.getMessage()));
                        }

                        else if(societyWorkerListMainResponse.getStatus().equals("1")){
                            // A null or empty worker list on status "1" leaves the previous list
                            // and adapter in place, which on the first load means nothing is
                            // bound.
                            if(societyWorkerListMainResponse.getSociety_worker()!=null && !societyWorkerListMainResponse.getSociety_worker().isEmpty()) {
                                societyWorkerListFromAPI = societyWorkerListMainResponse.getSociety_worker();
                                AdapterCheckedInSocietyWorkersList fadapterAdapter = new AdapterCheckedInSocietyWorkersList(context,societyWorkerListFromAPI);
                                listview.setAdapter(fadapterAdapter);
                            }

                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the progress dialog is closed, the trace printed and the user told.
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context,getString(R.string.server_error));


            }
        });
    }


    /**
     * The request body holds only the session's society id; a new SessionManager is made on each
     * call.
     */
    private Map<String, String> getFieldMapForSocietyWorkerList(){
        Map<String, String> fieldsMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldsMap.put("society_id",sessionManager.getKeyUserSocietyId());
        Logger.error("SocietyWorker List Field Map",fieldsMap.toString());
        return fieldsMap;
    }

    private Map<String, String> getFieldMapForCheckInSocietyWorker(int position){
        Map<String, String> fieldsMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldsMap.put("society_id",sessionManager.getKeyUserSocietyId());
        // Position indexes societyWorkerListFromAPI, the same list the adapter was built from, so
        // row n maps to worker n. That worker's id is sent under "check_in_id" with the security
        // id from the session.
        fieldsMap.put("check_in_id",societyWorkerListFromAPI.get(position).getId());
        fieldsMap.put("security_id",sessionManager.getKeyUserId());
        Logger.error("SocietyWorker Check In Field Map",fieldsMap.toString());
        return fieldsMap;
    }



    private void setListeners(){
        iv_back_icon.setOnClickListener(view ->{
            onBackPressed();

        });

        // Every row tap goes through the confirmation dialog before any request is made.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            showAlertDialog("Example Society","Are you sure want to checkin ?",position);
        });

    }

    private void callAPIForCheckedInSocietyWorkerList(final int position){
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_check_in_society_worker(getFieldMapForCheckInSocietyWorker(position), new Callback<CheckedInCheckedOutMainResponse>() {
            @Override
            public void success(CheckedInCheckedOutMainResponse checkedInCheckedOutMainResponse, Response response) {
                Helper.hideDialog();
                if(checkedInCheckedOutMainResponse==null){
                    Helper.showToastShort(context,getString(R.string.server_error));

                }else {
                    if(checkedInCheckedOutMainResponse.getStatus()==null){
                        Helper.showToastShort(context,getString(R.string.server_error));
                    }else {

                        if(checkedInCheckedOutMainResponse.getStatus().equals("0")){
                            Helper.showToastShort(context, Helper.getTrimmedString(checkedInCheckedOutMainResponse.getMessage()));
                        }
                        else if(checkedInCheckedOutMainResponse.getStatus().equals("1")){
                            // On status "1" the server's message is shown and the activity
                            // finishes, returning to the previous screen; on status "0" the screen
                            // stays open for another attempt.
                            Helper.showToastShort(context, Helper.getTrimmedString(checkedInCheckedOutMainResponse.getMessage()));
                            finish();

                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context,getString(R.string.server_error));


            }
        });
    }





    private void idMappings(){
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Check In");
        iv_back_icon= (ImageView) findViewById(R.id.iv_back_icon);
          listview= (SwipeMenuListView) findViewById(R.id.listview);
        // The events top panel in the shared layout is hidden on this screen.
        LinearLayout ll_top_panel_for_event=(LinearLayout)findViewById(R.id.ll_top_panel_for_events1);
        ll_top_panel_for_event.setVisibility(View.GONE);

    }


}
