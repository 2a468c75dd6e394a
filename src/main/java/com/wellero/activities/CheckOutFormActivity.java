/*
 * Lets a user check out either a checked-in visitor or a society worker from one list view that
 * two tabs switch between. tabPosition (1 for visitors, 2 for workers) is the shared state. Tab
 * clicks and onResume set it, changeTab styles the tabs and fetches that tab's list into
 * checkInListFromAPI or workerListFromAPI, and the confirmation dialog reads it to pick which
 * check-out request to send. Each fetch result rebinds the list view to an adapter over the
 * matching list, so a tapped row position indexes the list of the tab shown. A check-out answered
 * with status "1" shows the server message and finishes the activity.
 */
package com.wellero.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellero.R;
import com.wellero.adapters.AdapterCheckedInUsersList;
import com.wellero.adapters.SocietyWorkerCheckoutAdapter;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CheckInListMainResponse;
import com.wellero.restapi.apimodels.CheckedInCheckedOutMainResponse;
import com.wellero.restapi.apimodels.WorkerCheckoutListResponse;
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

public class CheckOutFormActivity extends AppCompatActivity {

    private Context context;
    private SwipeMenuListView listview;
    TextView top_strip_title;
    ImageView iv_back_icon;
    TextView txt_visitor,txt_worker;
    /**
     * This is -1 until the first onResume sets it to 1. showAlertDialog sends any value other than
     * 1 down the worker path.
     */
    private int tabPosition=-1;
    LinearLayout ll_visitor_tab,ll_worker_tab;
    /**
     * The visitor adapter is rebuilt, never updated, on each visitor list result or failure.
     */
    AdapterCheckedInUsersList adapterCheckedInUserList;
    SocietyWorkerCheckoutAdapter societyWorkerCheckoutAdapter;
    /**
     * Holds the visitor rows last fetched. Visitor tap positions index into it, so it must be the
     * list the bound adapter was built from.
     */
    private List<CheckInListMainResponse.Check_in_list> checkInListFromAPI = new ArrayList<>();
    /**
     * Holds the worker rows last fetched; tap positions index into it when tabPosition is 2.
     */
    private List<WorkerCheckoutListResponse.CheckoutWorker> workerListFromAPI = new ArrayList<>();

    /**
     * Divides pixels by the screen density; at density 1.5, 150 px gives 100 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies dp by the screen density; at density 2.0, 24 dp gives 48 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Helper.changeStatusBarColor(context);
        // setContentView comes before idMappings so the lookups there find the views. No list is
        // fetched here, because onResume follows onCreate and loads the visitor tab.
        setContentView(R.layout.activity_check_out_form);
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        // onResume runs after onCreate and on every return to this screen, so the visitor tab is
        // selected and its list fetched again each time, whichever tab was shown before.
        tabPosition=1;
        changeTab(tabPosition);
        // The visitor tab is now selected, so taps on it are ignored, and the worker tab takes taps
        // again even if it was the one selected before the pause.
        ll_visitor_tab.setClickable(false);
        ll_worker_tab.setClickable(true);
    }

    /**
     * The tab is read when Yes is pressed. For example, with tabPosition 2 and position 3,
     * callAPIForCheckOutWorker(3) runs and reads workerListFromAPI.get(3); with tabPosition 1 the
     * same position goes to the visitor check-out instead.
     */
    public void showAlertDialog(String title,String message,final int position){

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog1, which) -> {
                    dialog1.dismiss();

                    if(tabPosition==1){
                        if(Helper.isConnectingToInternet(context)){
                            callAPIForCheckOutVisitorList(position);
                        }else {
                            Helper.showToastShort(context,getString(R.string.no_internet_message));
                        }
                    }else {
                        if(Helper.isConnectingToInternet(context)){
                            callAPIForCheckOutWorker(position);
                        }else {
                            Helper.showToastShort(context,getString(R.string.no_internet_message));
                        }
                    }

                })
                .setNegativeButton(R.string.no, (dialog1, which) -> dialog1.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }




    /**
     * Styles the chosen tab as selected and the other as unselected, then fetches that tab's list
     * if online. Values other than 1 and 2 change nothing.
     */
    private void changeTab(int position){
        if(position==1){
            ll_visitor_tab.setBackgroundResource(R.drawable.shape_tab_selected);
            ll_worker_tab.setBackgroundResource(R.drawable.shape_tab_unselected);
            txt_visitor.setTextColor(ContextCompat.getColor(context, R.color.blue_5));
            txt_worker.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            Helper.idMappingsAndSetListenersForCommonTabs(this);
            // Without a connection only a toast is shown, and the adapter bound before stays on
            // the list view.
            if (Helper.isConnectingToInternet(context)){
               callAPIForGettingCheckInVisitorList();
            }else {
                Helper.showToastShort(context,getString(R.string.no_internet_message));
            }

        }else if(position==2){
            ll_visitor_tab.setBackgroundResource(R.drawable.shape_tab_unselected);
            ll_worker_tab.setBackgroundResource(R.drawable.shape_tab_selected);
            txt_visitor.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            txt_worker.setTextColor(ContextCompat.getColor(context, R.color.blue_5));
            Helper.idMappingsAndSetListenersForCommonTabs(this);

            if (Helper.isConnectingToInternet(context)){
                callAPIForGettingCheckInWorkerList();
            }else {
                Helper.showToastShort(context,getString(R.string.no_internet_message));
            }




        }


    }



    private void setListeners(){
        iv_back_icon.setOnClickListener(view ->{
            onBackPressed();

        });

        // Each row tap opens the confirmation. Which list the position refers to depends on
        // tabPosition at the moment Yes is pressed.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            showAlertDialog("Example Society","Are you want to checkout?",position);
        });


        // tabPosition is set before changeTab so the fetch and later taps use the visitor path.
        // The selected tab is made unclickable, so tapping it again does not fetch again.
        ll_visitor_tab.setOnClickListener(view -> {
            tabPosition=1;
            changeTab(tabPosition);
            ll_worker_tab.setClickable(true);
            ll_visitor_tab.setClickable(false);
        });



        // Mirrors the visitor tab handler for workers: tabPosition becomes 2, the worker list is
        // fetched, the worker tab is disabled and the visitor tab is enabled.
        ll_worker_tab.setOnClickListener(view -> {
            tabPosition=2;
            changeTab(tabPosition);
            ll_worker_tab.setClickable(false);
            ll_visitor_tab.setClickable(true);
        });

    }



    /**
     * Sends the visitor check-out for the row at position. On status "1" the message is shown and
     * the activity finishes; on "0" the message is shown and the screen stays; a null body or null
     * status gives the server-error toast.
     */
    private void callAPIForCheckOutVisitorList(final int position){
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_check_out_visitor(getFieldMapForCheckOutVisitor(position), new Callback<CheckedInCheckedOutMainResponse>() {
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
                            Helper.showToastShort(context, Helper.getTrimmedString(checkedInCheckedOutMainResponse.getMessage()));
                            finish();

                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the dialog is closed, the trace printed and the user told.
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context,getString(R.string.server_error));


            }
        });
    }


    private Map<String, String> getFieldMapForCheckOutVisitor(int position){
        Map<String, String> fieldsMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldsMap.put("society_id",sessionManager.getKeyUserSocietyId());
        // Position must be a valid index into checkInListFromAPI. The row's id goes under
        // "check_in_id", and its flag is passed back unchanged under "flag".
        fieldsMap.put("check_in_id",checkInListFromAPI.get(position).getId());
        fieldsMap.put("security_id",sessionManager.getKeyUserId());
        fieldsMap.put("flag",checkInListFromAPI.get(position).getFlag());
        Logger.error("SocietyWorker Check In Field Map",fieldsMap.toString());
        return fieldsMap;
    }



    private void idMappings(){
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Check Out");
        iv_back_icon= (ImageView) findViewById(R.id.iv_back_icon);
        listview= (SwipeMenuListView) findViewById(R.id.listview);
        ll_visitor_tab=(LinearLayout)findViewById(R.id.ll_visitor_tab);
        ll_worker_tab=(LinearLayout)findViewById(R.id.ll_worker_tab);
        txt_visitor=(TextView)findViewById(R.id.txt_visitor);
        txt_worker=(TextView)findViewById(R.id.txt_worker);

    }
    /**
     * Fetches the society's checked-in visitors. The progress dialog is shown before the call and
     * hidden first in both callbacks.
     */
    private void callAPIForGettingCheckInVisitorList(){
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_check_in_visitor_list(getFieldMapForCheckInVisitorList(), new Callback<CheckInListMainResponse>() {
            @Override
            public void success(CheckInListMainResponse checkInListMainResponse, Response response) {
                Helper.hideDialog();
                if(checkInListMainResponse==null){
                    Helper.showToastShort(context,getString(R.string.server_error));

                }else {
                    if(checkInListMainResponse.getStatus()==null){
                        Helper.showToastShort(context,getString(R.string.server_error));
                    }else {

                        if(checkInListMainResponse.getStatus().equals("0")){
                            Helper.showToastShort(context, Helper.getTrimmedString(checkInListMainResponse.getMessage()));
                            // On status "0" the adapter is rebuilt from the held visitor list. The
                            // list view then shows visitor rows rather than the other tab's worker
                            // rows, and tap positions stay in step with checkInListFromAPI.
                            adapterCheckedInUserList = new AdapterCheckedInUsersList(context,checkInListFromAPI);
                            listview.setAdapter(adapterCheckedInUserList);

                        }
                        else if(checkInListMainResponse.getStatus().equals("1")){

                            // An empty list replaces the previous one too; a null list keeps the
                            // previous visitor list and adapter.
                            if(checkInListMainResponse.getCheck_in_list()!=null) {
                                // The field is replaced before the adapter is built, so the
                                // adapter and later field-map lookups share one list.
                                checkInListFromAPI = checkInListMainResponse.getCheck_in_list();
                                adapterCheckedInUserList = new AdapterCheckedInUsersList(context,checkInListFromAPI);
                                listview.setAdapter(adapterCheckedInUserList);
                                  listview.deferNotifyDataSetChanged();


                            }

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
                // As on status "0", the held visitor list is bound, so taps index the rows shown.
                adapterCheckedInUserList = new AdapterCheckedInUsersList(context,checkInListFromAPI);
                listview.setAdapter(adapterCheckedInUserList);


            }
        });
    }


    /**
     * The visitor list request carries only the session's society id.
     */
    private Map<String, String> getFieldMapForCheckInVisitorList(){
        Map<String, String> fieldsMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldsMap.put("society_id",sessionManager.getKeyUserSocietyId());
        Logger.error("Check In Visitor List  Field Map",fieldsMap.toString());
        return fieldsMap;
    }


    /**
     * Fetches the society's workers for the worker tab with the same status handling as the
     * visitor list: "0" and failure rebind the held worker list, and "1" with a non-null list
     * replaces it.
     */
    private void callAPIForGettingCheckInWorkerList(){
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_worker_checkoutlist(getWorkerCheckoutmap(), new Callback<WorkerCheckoutListResponse>() {
            @Override
            public void success(WorkerCheckoutListResponse workerCheckoutListResponse, Response response) {
                Helper.hideDialog();
                if(workerCheckoutListResponse==null){
                    Helper.showToastShort(context,getString(R.string.server_error));

                }else {
                    if(workerCheckoutListResponse.getStatus()==null){
                        Helper.showToastShort(context,getString(R.string.server_error));
                    }else {

                        if(workerCheckoutListResponse.getStatus().equals("0")){
                            Helper.showToastShort(context, Helper.getTrimmedString(workerCheckoutListResponse.getMessage()));
                            // Binding the held worker list here replaces any visitor adapter, so
                            // taps on this tab index workerListFromAPI.
                            societyWorkerCheckoutAdapter = new SocietyWorkerCheckoutAdapter(context,workerListFromAPI);
                            listview.setAdapter(societyWorkerCheckoutAdapter);

                        }
                        else if(workerCheckoutListResponse.getStatus().equals("1")){

                            // An empty list replaces the previous one too; a null list keeps the
                            // previous worker list and adapter.
                            if(workerCheckoutListResponse.getWorkerList()!=null) {
                                // The field is replaced before the adapter is built, keeping the
                                // rows shown and the indices used by getFieldMapForCheckOutWorker
                                // on the same list.
                                workerListFromAPI = workerCheckoutListResponse.getWorkerList();
                                societyWorkerCheckoutAdapter = new SocietyWorkerCheckoutAdapter(context,workerListFromAPI);
                                listview.setAdapter(societyWorkerCheckoutAdapter);

                            }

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
                // As on status "0", the held worker list is bound, so taps index the rows shown.
                societyWorkerCheckoutAdapter = new SocietyWorkerCheckoutAdapter(context,workerListFromAPI);
                listview.setAdapter(societyWorkerCheckoutAdapter);


            }
        });
    }


    /**
     * Like the visitor list request, the worker list body carries only the session's society id.
     */
    private Map<String, String> getWorkerCheckoutmap(){
        Map<String, String> fieldsMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldsMap.put("society_id",sessionManager.getKeyUserSocietyId());
        Logger.error("Check In Visitor List  Field Map",fieldsMap.toString());
        return fieldsMap;
    }


    /**
     * Handles the response the same way as the visitor check-out, but sends the worker request
     * built from workerListFromAPI.
     */
    private void callAPIForCheckOutWorker(final int position){
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_check_out_society_worker(getFieldMapForCheckOutWorker(position), new Callback<CheckedInCheckedOutMainResponse>() {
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
                            Helper.showToastShort(context, Helper.getTrimmedString(checkedInCheckedOutMainResponse.getMessage()));
                            // A successful worker check-out closes the screen just as a visitor
                            // check-out does.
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


    /**
     * Position indexes workerListFromAPI. The worker's id is sent under "check_out_id" with the
     * session's society and security ids, and unlike the visitor request no flag is sent.
     */
    private Map<String, String> getFieldMapForCheckOutWorker(int position){
        Map<String, String> fieldsMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldsMap.put("society_id",sessionManager.getKeyUserSocietyId());
        fieldsMap.put("check_out_id",workerListFromAPI.get(position).getId());
        fieldsMap.put("security_id",sessionManager.getKeyUserId());
        Logger.error("SocietyWorker Check In Field Map",fieldsMap.toString());
        return fieldsMap;
    }




}
