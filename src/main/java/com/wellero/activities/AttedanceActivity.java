/*
 * Loads the society's users into a searchable ListView and lets the user take a photo into an
 * image view. idMapping fetches the list when online and binds it through AdapterAttedance. The
 * toolbar's search field filters that adapter as the text changes, and tapping a row toasts the
 * user's full name. Tapping the image first secures storage and camera permissions through
 * EasyPermissions, then gives the camera app a file URI to write to. fileUri survives recreation
 * through the saved state, and onActivityResult loads that file downsampled and rotated into the
 * image view.
 */
package com.wellero.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.adapters.AdapterAttedance;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.UserListMainResponse;
import com.wellero.utils.BitmapLoader;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AttedanceActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private final int PERM = 555;
    private Button btnSubmit;
    private LinearLayout llCamera;
    private ListView lvAttedance;
    private ImageView iv_profile;
    private TextView tvTitle;
    private ImageView ivBack;
    private Context context;
    /**
     * Where the camera app is told to write the photo. It is set just before the camera starts and
     * read in onActivityResult. It is saved in onSaveInstanceState because the activity can be
     * recreated while the camera app is in front.
     */
    private Uri fileUri;
    private String selectedImagePath;
    private AdapterAttedance adapter;
    private static final int CAMERA_REQUEST = 2;
    /**
     * Rows from the last successful reply. Row taps index into this list by ListView position.
     */
    private List<UserListMainResponse.User_listing> userListFromAPI = new ArrayList<>();
    private List<UserListMainResponse.User_listing> userListFromAPITemp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attedance);
        idMapping();
        setOnclick();

        // Default VM policy, so file:// URIs can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Restores the photo target after recreation. Without it fileUri would be null when the
        // camera result arrives.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("file_uri")) {
                fileUri = savedInstanceState.getParcelable("file_uri");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Sets context before anything else here uses it, since the network check and the user-list
     * request need it. setOnclick relies on the views found here, so it must run afterwards.
     */
    public void idMapping() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) toolbar.findViewById(R.id.iv_back_icon);
        iv_profile = (ImageView) findViewById(R.id.iv_select_image);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        llCamera = (LinearLayout) findViewById(R.id.llCamera);
        tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText("Attedance");
        lvAttedance = (ListView) findViewById(R.id.lvAttedance);
        ViewCompat.setNestedScrollingEnabled(lvAttedance, true);

        // Installing the toolbar as the action bar lets onCreateOptionsMenu place the search item
        // in it.
        setSupportActionBar(toolbar);

        if (Helper.isConnectingToInternet(context)) {
            callUserListAPI();
        } else {
            Helper.showToastShort(context, getResources().getString(R.string.no_internet_message));
        }
    }

    private void setOnclick() {
        ivBack.setOnClickListener(this);
        iv_profile.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        lvAttedance.setOnItemClickListener((adapterView, view, i, l) -> Toast.makeText(context, userListFromAPI.get(i).getFull_name(), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;

            // Starts the permission check. If every permission is already held, the camera opens
            // directly.
            case R.id.iv_select_image:
                isStoragePermissionGranted();
                break;
        }
    }

    /**
     * A null body or null status shows the generic error, and "0" shows the server's trimmed
     * message. Status "1" with rows stores them in userListFromAPI. Failure closes the dialog and
     * shows the server error toast.
     */
    private void callUserListAPI() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_user_list(getFieldMapForUserList(), new Callback<UserListMainResponse>() {
            @Override
            public void success(UserListMainResponse userListMainResponse, Response response) {
                Helper.hideDialog();

                if (userListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (userListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (userListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(userListMainResponse.getMessage()));
                    return;
                }

                if (userListMainResponse.getStatus().equals("1")) {
                    if (userListMainResponse.getUser_listing() != null && !userListMainResponse.getUser_listing().isEmpty()) {
                        userListFromAPI = userListMainResponse.getUser_listing();
                        // The adapter is created only once, from the first non-empty list, and is
                        // reused by every later reply.
                        if (adapter == null)
                            adapter = new AdapterAttedance(context, userListFromAPI);
                        lvAttedance.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                error.getMessage();
                Helper.hideDialog();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    /**
     * Asks Helper for a new image file, points EXTRA_OUTPUT at it and launches the camera with
     * actionCode. If no camera app resolves the intent, or the file cannot be created, nothing
     * launches and fileUri keeps its old value.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        // The feature check only shows a toast when there is no camera. Whether the camera
        // launches depends on the resolveActivity check below.
        isDeviceSupportCamera(context);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Helper.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                fileUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, actionCode);
            }
        }
    }

    private boolean isDeviceSupportCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            Toast.makeText(context, "This device does not have a camera.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Inflates the menu holding the search action and ties its SearchView to the adapter's filter,
     * which receives llCamera together with the query. An empty query is passed as "" and also
     * clears the ListView's own text filter. Returning false on submit leaves the SearchView's
     * default submit handling in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // No list has been loaded yet
                if (adapter == null) {
                    return true;
                }
                if (TextUtils.isEmpty(newText)) {
                    adapter.filter("", llCamera);
                    lvAttedance.clearTextFilter();
                } else {
                    adapter.filter(newText, llCamera);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Fields for the user list request, taken from the stored session. The map is logged at error
     * level before it is returned.
     */
    private Map<String, String> getFieldMapForUserList() {
        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("user_id", sessionManager.getKeyUserId());
        Logger.error("USERLISTMAP", map.toString());
        return map;
    }

    /**
     * Shows the photo stored at imagePath in imageView and returns the bitmap set there. The angle
     * read from the file is applied by Helper.rotateImage before display.
     */
    private Bitmap setFullImageFromFilePath(ImageView imageView, String imagePath) {
        // Load a downsampled bitmap and rotate it to its stored orientation
        Bitmap bitmap = BitmapLoader.downSampleBitmap(imagePath, imageView);

        int angle = Helper.getImageAngle(imagePath);
        Bitmap rotatedBitmap = Helper.rotateImage(bitmap, angle);

        // Associate the Bitmap to the ImageView
        imageView.setImageBitmap(rotatedBitmap);
        return rotatedBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request code with RESULT_OK is handled, so a cancelled capture leaves
        // the image unchanged. fileUri must still hold the path set at launch, which the saved
        // state keeps across recreation.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                selectedImagePath = fileUri.getPath();
                setFullImageFromFilePath(iv_profile, selectedImagePath);
            }
        }
    }

    @AfterPermissionGranted(PERM)
    public void isStoragePermissionGranted() {
        // Both storage permissions and the camera must all be held. If any is missing, the request
        // is made with the rationale text and nothing is launched on this call.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (!EasyPermissions.hasPermissions(context, perms)) {
            EasyPermissions.requestPermissions(this, "This app need Storage and Camera Permission", PERM, perms);
        } else {
            dispatchTakePictureIntent(CAMERA_REQUEST);
        }
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        // Once all of PERM is granted, isStoragePermissionGranted runs again and opens the camera.
        if (i != PERM) dispatchTakePictureIntent(CAMERA_REQUEST);
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // A plain denial does nothing. Only a permanent denial, where the system would no longer
        // show a prompt, opens the app settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied and reruns the @AfterPermissionGranted method; without this forward,
        // none of these run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, context);
    }
}
