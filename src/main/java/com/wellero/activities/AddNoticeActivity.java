/*
 * Screen for writing a notice with a title and description and choosing who gets it: everyone,
 * members (all of them, one block, or one member), or security guards (all of them or one). The
 * user-type spinner shows one of two radio groups. Choosing a "selected" option loads the matching
 * list from the server or reuses the cached copy, then fills one shared picker backed by
 * spinnerModelList. The picker's position is kept in selectedPosition. On send, the text fields,
 * the spinner label, the checked radio button and the picked entry are turned into a form map for
 * the addNotice call.
 */
package com.wellero.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.adapters.AddNoticeUserAdapter;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.BlockListMainResponse;
import com.wellero.restapi.apimodels.CommonModel;
import com.wellero.restapi.apimodels.memberlist.Member;
import com.wellero.restapi.apimodels.memberlist.MemberListModel;
import com.wellero.restapi.apimodels.memberlist.SecurityGuardListModel;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.Validators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddNoticeActivity extends AppCompatActivity {

    private ImageView ivBackIcon;
    private Spinner spinnerUserType, spinnerBlockMemberGuard;
    private RadioGroup rgMembers, rgSecurityGuard;
    private RadioButton rbAllMembers, rbSelectedBlocksMembers, rbSelectedMembers, rbAllSecurityGuard, rbSelectedSecurityGuard;
    private TextView tvBlockMemberGuard, txtSend;
    private EditText edtTitle, edtDescription;

    /**
     * Both labels are shown in the user-type spinner and also used as case labels in
     * getParamsForAddNotice. They are final fields set from literals, so they are constant
     * variables and allowed in a switch. Changing their text changes both places together.
     */
    private final String USER_TYPE_MEMBER = "Members";
    private final String USER_TYPE_SECURITY_GUARD = "Security Guards";
    /**
     * One list backs the single block/member/guard picker. Every loader clears and refills it, and
     * each adapter is built on this same object. validate and getParamsForAddNotice read whatever
     * it holds at send time.
     */
    private ArrayList<SpinnerModel> spinnerModelList = new ArrayList<>();
    /**
     * In these three caches null means "not loaded yet". The radio button listeners and the
     * call*API methods test for null to decide whether to fetch, reuse, or revert the choice when
     * offline.
     */
    private List<BlockListMainResponse.Block_listing> blockListings;
    private List<Member> memberList;
    private List<Member> securityGuardList;
    /**
     * This is changed only by the picker's item listener. It is an index into spinnerModelList and
     * is read when the recipient id is chosen.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notice);

        // idMapping has to run first, because init and onClick attach listeners to the views it
        // looks up.
        idMapping();
        init();
        onClick();
    }

    private void idMapping() {
        ((TextView) findViewById(R.id.top_strip_title)).setText(getString(R.string.add_notice));
        ivBackIcon = findViewById(R.id.iv_back_icon);
        spinnerUserType = findViewById(R.id.spinner_user_type);
        rgMembers = findViewById(R.id.rg_members);
        rgSecurityGuard = findViewById(R.id.rg_security_guard);
        rbAllMembers = findViewById(R.id.rb_all_members);
        rbSelectedBlocksMembers = findViewById(R.id.rb_selected_blocks_members);
        rbSelectedMembers = findViewById(R.id.rb_selected_members);
        rbAllSecurityGuard = findViewById(R.id.rb_all_security_guard);
        rbSelectedSecurityGuard = findViewById(R.id.rb_selected_security_guard);
        tvBlockMemberGuard = findViewById(R.id.tv_block_member_guard);
        spinnerBlockMemberGuard = findViewById(R.id.spinner_block_member_guard);
        edtTitle = findViewById(R.id.edt_title);
        edtDescription = findViewById(R.id.edt_description);
        txtSend = findViewById(R.id.txt_send);
    }

    private void init() {
        ArrayList<String> arrayList = new ArrayList<>();
        // The order of entries sets the positions handled in onItemSelected: 0 is All, 1 is
        // Members and 2 is Security Guards.
        arrayList.add("All");
        arrayList.add(USER_TYPE_MEMBER);
        arrayList.add(USER_TYPE_SECURITY_GUARD);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList);
        spinnerUserType.setAdapter(adapter);
        spinnerUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every change of user type hides both groups and checks both "all" buttons. If a
                // "selected" option was checked in either group, that change fires the group
                // listener, which hides the shared picker. So the picker never stays visible with
                // the wrong list.
                rgMembers.setVisibility(View.GONE);
                rgSecurityGuard.setVisibility(View.GONE);
                rbAllMembers.setChecked(true);
                rbAllSecurityGuard.setChecked(true);
                switch (i) {
                    case 0: // All
                        break;
                    case 1: // Members
                        rgMembers.setVisibility(View.VISIBLE);
                        break;
                    case 2: // Security guards
                        rgSecurityGuard.setVisibility(View.VISIBLE);
                        break;
                    default:
                        rgMembers.setVisibility(View.GONE);
                        rgSecurityGuard.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Choosing "selected blocks" or "selected members" shows the picker with a matching label
        // and asks the loader to fetch the list or reuse the cached one. Choosing "all members"
        // hides the picker again.
        rgMembers.setOnCheckedChangeListener((radioGroup, i) -> {
            if (rbAllMembers.getId() == i) {
                tvBlockMemberGuard.setVisibility(View.GONE);
                spinnerBlockMemberGuard.setVisibility(View.GONE);
            } else if (rbSelectedBlocksMembers.getId() == i) {
                tvBlockMemberGuard.setVisibility(View.VISIBLE);
                spinnerBlockMemberGuard.setVisibility(View.VISIBLE);
                tvBlockMemberGuard.setText(getString(R.string.select_block));
                callBlockListingAPI();
            } else if (rbSelectedMembers.getId() == i) {
                tvBlockMemberGuard.setVisibility(View.VISIBLE);
                spinnerBlockMemberGuard.setVisibility(View.VISIBLE);
                tvBlockMemberGuard.setText(getString(R.string.select_member));
                callMemberListingAPI();
            }
        });

        // Same pattern for guards. Only the "selected" option loads a list, and choosing "all"
        // hides the picker.
        rgSecurityGuard.setOnCheckedChangeListener((radioGroup, i) -> {
            if (rbAllSecurityGuard.getId() == i) {
                tvBlockMemberGuard.setVisibility(View.GONE);
                spinnerBlockMemberGuard.setVisibility(View.GONE);
            } else if (rbSelectedSecurityGuard.getId() == i) {
                tvBlockMemberGuard.setVisibility(View.VISIBLE);
                spinnerBlockMemberGuard.setVisibility(View.VISIBLE);
                tvBlockMemberGuard.setText(getString(R.string.select_security_guard));
                callSecurityGuardsAPI();
            }
        });


        // If the device is offline and no blocks are cached, the choice is undone. The button is
        // unchecked, and checking "all members" is posted to the view's queue so it runs after the
        // current check-change handling ends. For example, tapping "selected blocks" with no
        // connection shows the no-internet toast, and then "all members" becomes checked, which
        // hides the picker.
        rbSelectedBlocksMembers.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!Helper.isConnectingToInternet(this)) {
                    if (blockListings == null) {
                        rbSelectedBlocksMembers.setChecked(false);
                        rbSelectedBlocksMembers.post(() -> rbAllMembers.setChecked(true));
                        Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same revert as for blocks, but guarded by the member cache.
        rbSelectedMembers.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!Helper.isConnectingToInternet(this)) {
                    if (memberList == null) {
                        rbSelectedMembers.setChecked(false);
                        rbSelectedMembers.post(() -> rbAllMembers.setChecked(true));
                        Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same revert for guards, guarded by the guard cache.
        rbSelectedSecurityGuard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!Helper.isConnectingToInternet(this)) {
                    if (securityGuardList == null) {
                        rbSelectedSecurityGuard.setChecked(false);
                        rbSelectedSecurityGuard.post(() -> rbAllSecurityGuard.setChecked(true));
                        Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void onClick() {
        ivBackIcon.setOnClickListener(view -> onBackPressed());

        txtSend.setOnClickListener(view -> {

            // Connectivity is checked before validation, so an offline tap only shows a toast and
            // does not check the fields.
            if (Helper.isConnectingToInternet(this)) {
                if (validate()) {
                    callApiToAddNotice();
                }
            } else {
                Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Returns false at the first failed check, in order: title, description, then the picker. Each
     * failure shows one toast.
     */
    private boolean validate() {

        if (Validators.isEmpty(edtTitle.getText().toString())) {
            Helper.showToastShort(this, "Please enter title.");
            return false;
        }

        if (Validators.isEmpty(edtDescription.getText().toString())) {
            Helper.showToastShort(this, "Please enter description.");
            return false;
        }

        // A shown picker with no entries means its list failed to load or is empty.
        if (spinnerBlockMemberGuard.getVisibility() == View.VISIBLE && spinnerModelList.isEmpty()) {
            // The message shown is the picker label's current text, which is the select block,
            // member or guard string set by the group listeners.
            Helper.showToastShort(this, tvBlockMemberGuard.getText().toString());
            return false;
        }

        return true;
    }

    private void callBlockListingAPI() {

        // A null value means the blocks have not been loaded yet. Once loaded, they are reused for
        // the life of the activity and never fetched again. If there is no connection while still
        // null, nothing is requested here; the radio button listener shows the message and reverts
        // the choice. Until they arrive the picker is emptied, so no entry of another list is sent.
        if (blockListings == null) {
            spinnerModelList.clear();
            setSpinnerAdapter();
            if (Helper.isConnectingToInternet(this)) {

                Helper.showProgressDialog(this);

                // Blocks are requested using only the society id stored in the session.
                APIHandler.getApiService().api_block_listing(new SessionManager(this).getKeyUserSocietyId(),
                        new Callback<BlockListMainResponse>() {
                            @Override
                            public void success(BlockListMainResponse model, Response response) {
                                Helper.hideDialog();
                                // Only status "1" with a non-null list fills the cache. Any other
                                // reply leaves blockListings null and the picker empty, so
                                // validate stops the send and choosing the option again retries
                                // the request.
                                if (model.getStatus().equals("1")) {
                                    if (model.getBlock_listing() != null) {
                                        blockListings = model.getBlock_listing();
                                        setSpinnerList();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // After a failed request the cache also stays null, so the next
                                // selection makes the request again.
                                Helper.hideDialog();
                                Helper.showToastShort(AddNoticeActivity.this, getString(R.string.server_error));
                                error.printStackTrace();
                            }
                        });

            }
        } else {
            setSpinnerList();
        }

    }

    /**
     * The member and guard list calls send the society id and the logged-in user's id under
     * "member_id".
     */
    private Map<String, String> getUserParams() {
        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(this);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("member_id", sessionManager.getKeyUserId());
        return map;
    }

    private void callMemberListingAPI() {

        // Same load-once flow as callBlockListingAPI, using the memberList cache and the shared
        // member label format.
        if (memberList == null) {
            spinnerModelList.clear();
            setSpinnerAdapter();
            if (Helper.isConnectingToInternet(this)) {

                Helper.showProgressDialog(this);

                APIHandler.getApiService().getAllMembers(getUserParams(), new Callback<MemberListModel>() {
                    @Override
                    public void success(MemberListModel memberListModel, Response response) {
                        Helper.hideDialog();
                        if (memberListModel.getStatus().equals("1")) {
                            if (memberListModel.getMembers() != null) {
                                // The list is cached only when status is "1" and members is
                                // non-null. Otherwise a later selection makes the request again.
                                memberList = memberListModel.getMembers();
                                setSpinnerList(memberList);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Helper.hideDialog();
                        Helper.showToastShort(AddNoticeActivity.this, getString(R.string.server_error));
                        error.printStackTrace();
                    }
                });
            }

        } else {
            setSpinnerList(memberList);
        }

    }

    private void callSecurityGuardsAPI() {
        // Same flow as the member loader, caching into securityGuardList.
        if (securityGuardList == null) {
            spinnerModelList.clear();
            setSpinnerAdapter();
            if (Helper.isConnectingToInternet(this)) {

                Helper.showProgressDialog(this);

                APIHandler.getApiService().getAllSecurityGuards(getUserParams(), new Callback<SecurityGuardListModel>() {
                    @Override
                    public void success(SecurityGuardListModel securityGuardListModel, Response response) {
                        Helper.hideDialog();
                        if (securityGuardListModel.getStatus().equals("1")) {
                            if (securityGuardListModel.getSecurityGuards() != null) {
                                securityGuardList = securityGuardListModel.getSecurityGuards();
                                setSpinnerList(securityGuardList);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Helper.hideDialog();
                        Helper.showToastShort(AddNoticeActivity.this, getString(R.string.server_error));
                        error.printStackTrace();
                    }
                });
            }

        } else {
            setSpinnerList(securityGuardList);
        }

    }

    /**
     * Called only once blockListings is non-null. Each block becomes an entry whose id is the
     * block id and whose title is the block name, and then a new adapter is attached.
     */
    private void setSpinnerList() {
        spinnerModelList.clear();
        for (int i = 0; i < blockListings.size(); i++) {
            spinnerModelList.add(new SpinnerModel(blockListings.get(i).getId(), blockListings.get(i).getBlock()));
        }
        setSpinnerAdapter();
    }

    /**
     * Members and guards share this format. The title is the full name followed by the username in
     * parentheses, for example a name "Ann Lee" with username "ann1" becomes "Ann Lee (ann1)".
     */
    private void setSpinnerList(List<Member> members) {
        spinnerModelList.clear();
        for (int i = 0; i < members.size(); i++) {
            spinnerModelList.add(new SpinnerModel(members.get(i).getId(), members.get(i).getFullName() + " (" + members.get(i).getUsername() + ")"));
        }
        setSpinnerAdapter();
    }

    /**
     * A new adapter is built over the same spinnerModelList each time it changes, and the item
     * listener is attached again. The listener only records the position and logs the picked
     * entry's id and title.
     */
    private void setSpinnerAdapter() {
        AddNoticeUserAdapter addNoticeUserAdapter = new AddNoticeUserAdapter(this, spinnerModelList);
        spinnerBlockMemberGuard.setAdapter(addNoticeUserAdapter);
        spinnerBlockMemberGuard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                Log.e("---", "onItemSelected: " + spinnerModelList.get(i).getId() + " - " + spinnerModelList.get(i).getTitle());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The map is built at send time from the current view state. For example, with Members and
     * "selected members" checked and picker position 2 holding id "17", it gives user_type "1",
     * members "member", member_id "17", block_id "0", securityguard "" and security_guard_id "0".
     * With All, every field keeps its default and user_type is "0".
     */
    private Map<String, String> getParamsForAddNotice() {

        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(this);

        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("logged_in_user_id", sessionManager.getKeyUserId());
        map.put("title", edtTitle.getText().toString());
        map.put("description", edtDescription.getText().toString());

        String userType = "0";

        // The mapping uses the spinner's displayed text, not its position. It therefore depends on
        // the labels in init matching these cases, and user_type stays "0" if none matches.
        switch (spinnerUserType.getSelectedItem().toString()) {
            case "All":
                userType = "0";
                break;
            case USER_TYPE_MEMBER:
                userType = "1";
                break;
            case USER_TYPE_SECURITY_GUARD:
                userType = "2";
                break;
        }

        String memberType = "";
        String memberId = "0";
        String blockId = "0";
        String securityGuard = "";
        String guardId = "0";

        if (userType.equals("1")) {
            if (rbSelectedBlocksMembers.isChecked()) {
                memberType = "block";
                // validate has already ensured the list is not empty while the picker is shown, so
                // the list can be indexed by the stored picker position.
                blockId = spinnerModelList.get(selectedPosition).getId();
            } else if (rbSelectedMembers.isChecked()) {
                memberType = "member";
                memberId = spinnerModelList.get(selectedPosition).getId();
            }
        } else if (userType.equals("2")) {
            // The "securityguard" flag is set for both guard options. Only the "selected" option
            // replaces guard id "0" with the picked entry's id.
            securityGuard = "securityguard";
            if (rbSelectedSecurityGuard.isChecked()) {
                guardId = spinnerModelList.get(selectedPosition).getId();
            }
        }

        map.put("user_type", userType);
        map.put("members", memberType);
        map.put("member_id", memberId);
        map.put("block_id", blockId);
        map.put("securityguard", securityGuard);
        map.put("security_guard_id", guardId);

        return map;
    }

    private void callApiToAddNotice() {

        // The progress dialog is shown before the request and hidden first in both callbacks.
        Helper.showProgressDialog(this);

        APIHandler.getApiService().addNotice(getParamsForAddNotice(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();
                // Null response and null status are checked before equals() is called. A status
                // other than "0" or "1" only dismisses the dialog, and a failed request shows the
                // server error, so in both cases the screen stays open with the entered text.
                if (commonModel == null) {
                    Helper.showToastShort(AddNoticeActivity.this, getString(R.string.server_error));
                } else if (commonModel.getStatus() == null) {
                    Helper.showToastShort(AddNoticeActivity.this, getString(R.string.server_error));
                } else if (commonModel.getStatus().equals("0")) {
                    Helper.showToastShort(AddNoticeActivity.this, Helper.getTrimmedString(commonModel.getMessage()));
                } else if (commonModel.getStatus().equals("1")) {
                    Helper.showToastShort(AddNoticeActivity.this, Helper.getTrimmedString(commonModel.getMessage()));
                    // Only status "1" leaves the screen, through onBackPressed after the server
                    // message is shown as a toast.
                    onBackPressed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                Helper.showToastShort(AddNoticeActivity.this, getString(R.string.server_error));
                error.printStackTrace();
            }
        });
    }

    /**
     * Each entry is one row in the recipient picker and is passed to AddNoticeUserAdapter in
     * spinnerModelList. getId gives the block, member or guard id sent with the notice, and the
     * title is the label built from the loaded list.
     */
    public class SpinnerModel {
        String id, title;

        SpinnerModel(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
