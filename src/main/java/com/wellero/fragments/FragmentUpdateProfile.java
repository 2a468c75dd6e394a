/*
 * Shows and edits the signed-in user's profile. The fields are filled from SessionManager,
 * refreshed from the member-info service the first time the fragment becomes visible, and sent
 * back as a multipart request when the user taps update. A new photo can come from the gallery or
 * the camera once storage and camera permissions are granted through EasyPermissions. The chosen
 * file path is kept in selectedImagePath and attached as the image part of the next update. The
 * flag isFragmentVisibleToUSer, shared by setUserVisibleHint and onResume, limits the member-info
 * fetch to one run per visible period.
 */
package com.wellero.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.activities.MainActivity;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.ChangeProfileMainResponse;
import com.wellero.utils.BitmapLoader;
import com.wellero.utils.CircleImageView;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.ImagePicker;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.UIUtil;
import com.wellero.utils.Validators;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/**
 * Implements EasyPermissions.PermissionCallbacks so the results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied.
 */
public class FragmentUpdateProfile extends Fragment implements EasyPermissions.PermissionCallbacks {


    /**
     * Inflated layout root. idMappings looks up every view in it, and gettingTextOfRadioButton
     * searches it for the checked button.
     */
    private View view_root;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on REQ_CODE_PICK_IMAGE
     * for the gallery and CAMERA_REQUEST for the camera.
     */
    private static final int REQ_CODE_PICK_IMAGE = 1;
    private static final int PICK_IMAGE_ID = 234;
    private static final int CAMERA_REQUEST = 2;
    private CircleImageView iv_profile;

    private EditText edt_name, edt_phone, edt_birth_date;
    private EditText edt_full_name;
    private RadioGroup rbGroupGender;
    private RadioButton rbMale, rbFemale;
    private TextView txt_update;
    private Context context;
    private ImageLoader imageLoader;
    SessionManager sessionManager;
    /**
     * Set by dispatchTakePictureIntent before the camera starts and read back in onActivityResult.
     * It is saved in onSaveInstanceState so it survives recreation while the camera app is in
     * front.
     */
    private Uri fileUri; // file uri to store the captured image
    /**
     * Null until a photo is picked. getChangeProfileFieldMap adds the image part only when this is
     * non-empty, so an update without a new photo sends only the text fields.
     */
    private String selectedImagePath;
    private final int PERM = 555;

    public FragmentUpdateProfile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view_root = inflater.inflate(R.layout.fragment_update_profile, container,
                false);

        // context must be set before idMappings, which builds SessionManager from it and fills the
        // form through setProfileData.
        context = getActivity();
        imageLoader = ImageLoader.getInstance();
        idMappings();
        // Reset so that the first setUserVisibleHint or onResume after the view is created fetches
        // member info again.
        isFragmentVisibleToUSer = false;
        setlisteners();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        return view_root;
    }


    private void setlisteners() {
        // Tapping the photo goes through the permission check first. The picker dialog opens only
        // when all three permissions are held.
        iv_profile.setOnClickListener(view -> {

            isStoragePermissionGranted();

        });

        edt_birth_date.setOnClickListener(view -> {

            selectDate();
        });
        // The update is sent only when the device is online and fieldsValidated passes. Otherwise
        // the only result is a toast.
        txt_update.setOnClickListener(view -> {

            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    callChangeProfileApi();

                }
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });
    }

    /**
     * Fetches the current details for the session's user and society. On status "1" with a detail,
     * it stores the detail in SessionManager and refreshes the form through setProfileData. Status
     * "0" shows the server's message, and a null body or null status shows a generic server error.
     */
    public void callgetMemberInfo() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_getMemberInfo(getMemberHasmap(), new Callback<ChangeProfileMainResponse>() {

            @Override
            public void success(ChangeProfileMainResponse changeProfileMainResponse, Response response) {

                Helper.hideDialog();

                if (changeProfileMainResponse == null) {

                    Helper.showToastShort(context, getString(R.string.server_error));

                    return;
                }
                if (changeProfileMainResponse.getStatus() == null) {

                    Helper.showToastShort(context, getString(R.string.server_error));

                    return;

                }
                // Status arrives as a string. Any value other than "0" or "1" falls through with
                // no action.
                if (changeProfileMainResponse.getStatus().equals("0")) {

                    Helper.showToastShort(context, Helper.getTrimmedString(changeProfileMainResponse.getMessage()));

                    return;
                }
                if (changeProfileMainResponse.getStatus().equals("1")) {

                    if (changeProfileMainResponse.getDetail() != null) {

                        SessionManager sessionManager = new SessionManager(context);
                        // Passes the flag already stored in the session, so this refresh does not
                        // change the role. callChangeProfileApi passes the flag from its response
                        // instead.
                        sessionManager.updateProfile(changeProfileMainResponse.getDetail(), sessionManager.getKeyUserFlag());

                        setProfileData();
                    }
                }
            }


            @Override
            public void failure(RetrofitError error) {

                // On failure the progress dialog is closed and the stack trace printed. No message
                // is shown to the user.
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    /**
     * Posts the form built by getChangeProfileFieldMap. Both callbacks hide the progress dialog
     * before doing anything else.
     */
    private void callChangeProfileApi() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_update_profile(getChangeProfileFieldMap(), new Callback<ChangeProfileMainResponse>() {

            @Override
            public void success(ChangeProfileMainResponse changeProfileMainResponse, Response response) {

                Helper.hideDialog();

                if (changeProfileMainResponse == null) {

                    Helper.showToastShort(context, getString(R.string.server_error));

                    return;
                }
                if (changeProfileMainResponse.getStatus() == null) {

                    Helper.showToastShort(context, getString(R.string.server_error));

                    return;

                }
                if (changeProfileMainResponse.getStatus().equals("0")) {

                    Helper.showToastShort(context, Helper.getTrimmedString(changeProfileMainResponse.getMessage()));

                    return;
                }
                if (changeProfileMainResponse.getStatus().equals("1")) {

                    if (changeProfileMainResponse.getDetail() != null) {

                        Toast.makeText(context, "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();

                        SessionManager sessionManager = new SessionManager(context);
                        // Stores the returned detail with the response flag. The form is not
                        // reloaded here because it already shows what was sent.
                        sessionManager.updateProfile(changeProfileMainResponse.getDetail(), changeProfileMainResponse.getFlag());

                        // Maps the flag to the global Constants.ROLE_SELECTED, which other screens
                        // can read: "1" gives regular, "2" gives watchman, and anything else gives
                        // regular.
                        if (changeProfileMainResponse.getFlag().equalsIgnoreCase("1")) {
                            Constants.ROLE_SELECTED = Constants.ROLE_REGULAR_USER;
                        } else if (changeProfileMainResponse.getFlag().equalsIgnoreCase("2")) {
                            Constants.ROLE_SELECTED = Constants.ROLE_WATCHMEN_USER;
                        } else {
                            Constants.ROLE_SELECTED = Constants.ROLE_REGULAR_USER;
                        }


                        return;
                    }

                }
            }


            @Override
            public void failure(RetrofitError error) {

                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, context.getString(R.string.server_error));
            }
        });
    }

    /**
     * Builds a multipart body of string parts. User id, society id and email come from the session
     * rather than from the form, so this screen cannot change them. Gender is sent as "1" or "0"
     * through gettingTextOfRadioButton.
     */
    private MultipartTypedOutput getChangeProfileFieldMap() {

        SessionManager sessionManager = new SessionManager(context);
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();

        multipartTypedOutput.addPart("user_id", Helper.getTypedBodyFromString(sessionManager.getKeyUserId()));

        multipartTypedOutput.addPart("fullname", Helper.getTypedBodyFromString(edt_full_name.getText().toString()));
        multipartTypedOutput.addPart("gender", Helper.getTypedBodyFromString(gettingTextOfRadioButton(rbGroupGender, view_root)));
        multipartTypedOutput.addPart("contact_no", Helper.getTypedBodyFromString(edt_phone.getText().toString()));
        multipartTypedOutput.addPart("society_id", Helper.getTypedBodyFromString(sessionManager.getKeyUserSocietyId()));
        multipartTypedOutput.addPart("email", Helper.getTypedBodyFromString(sessionManager.getKeyUserEmail()));
        multipartTypedOutput.addPart("dob", Helper.getTypedBodyFromString(edt_birth_date.getText().toString()));

        Logger.error("Change Profile", "Change Profile User ID" + sessionManager.getKeyUserId() + "Date Of Birth" + edt_birth_date.getText().toString() + "Contact Number" + edt_phone.getText().toString() + "Email" + sessionManager.getKeyUserEmail() + "Society ID" + sessionManager.getKeyUserSocietyId() + "Full Name" + edt_full_name.getText().toString() + "Gender" + gettingTextOfRadioButton(rbGroupGender, view_root));

        // For a gallery pick this is the file Helper.getPicturePath wrote. For a camera shot it is
        // the file the camera wrote through fileUri.
        if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
            File f_image = new File(selectedImagePath);

            Logger.error("Update Profile", "Update Profile" + selectedImagePath);
            // Sent under the part name image with the fixed media type image/jpg.
            multipartTypedOutput.addPart("image", new TypedFile("image/jpg", f_image));

        }
        return multipartTypedOutput;
    }

    /**
     * Reads the field sessionManager, which idMappings sets, so this must not run before
     * onCreateView.
     */
    private HashMap getMemberHasmap() {
        HashMap<String, String> mHashmap = new HashMap<>();

        mHashmap.put("user_id", sessionManager.getKeyUserId());
        mHashmap.put("society_id", sessionManager.getKeyUserSocietyId());


        return mHashmap;
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. The phone number must
     * pass Validators.isValidPhone and be 10 to 12 characters long: "98765432" (8) fails, while
     * "919876543210" (12) passes. edt_name cannot be edited, so its check depends only on the user
     * name loaded from the session.
     */
    private boolean fieldsValidated() {

        if (Validators.isEmpty(edt_full_name.getText().toString())) {
            Helper.showToastShort(context, "Please enter name.");
            return false;
        }
        if (Validators.isEmpty(edt_name.getText().toString())) {
            Helper.showToastShort(context, "Please enter name.");
            return false;
        }
        if (Validators.isEmpty(edt_birth_date.getText().toString())) {
            Helper.showToastShort(context, "Please enter date of birth.");
            return false;
        }
        if (Validators.isEmpty(edt_phone.getText().toString())) {
            Helper.showToastShort(context, "Please enter phone number.");
            return false;
        }
        if (!Validators.isValidPhone(edt_phone.getText().toString())) {
            Helper.showToastShort(context, "Please enter valid mobile number.");
            return false;
        }
        if (edt_phone.getText().toString().length() < 10 || edt_phone.getText().toString().length() > 12) {
            Helper.showToastShort(context, "Please enter mobile number in  minimum 10 digit.");
            return false;
        }

        return true;
    }


    /**
     * sessionManager has to be created before the final setProfileData call, which reads every
     * form value from it.
     */
    private void idMappings() {
        iv_profile = (CircleImageView) view_root.findViewById(R.id.iv_profile);
        txt_update = (TextView) view_root.findViewById(R.id.txt_update);

        edt_name = (EditText) view_root.findViewById(R.id.edt_name);
        edt_full_name = (EditText) view_root.findViewById(R.id.edt_full_name);
        // The user name is shown but cannot be edited, and getChangeProfileFieldMap does not send
        // it.
        edt_name.setFocusable(false);
        edt_name.setEnabled(false);

        edt_phone = (EditText) view_root.findViewById(R.id.edt_phone);
        edt_birth_date = (EditText) view_root.findViewById(R.id.edt_birth_date);
        rbGroupGender = (RadioGroup) view_root.findViewById(R.id.rbGroupGender);
        sessionManager = new SessionManager(context);
        rbMale = (RadioButton) view_root.findViewById(R.id.rbMale);
        rbFemale = (RadioButton) view_root.findViewById(R.id.rbFemale);
        setProfileData();

    }

    /**
     * Copies session values into the form. It runs at view creation and again after a successful
     * member-info fetch. A gender value other than "1" or "0" leaves the radio group unchanged.
     */
    public void setProfileData() {

        edt_name.setText(Helper.getTrimmedString(sessionManager.getKeyUserName()));
        edt_full_name.setText(Helper.getTrimmedString(sessionManager.getKeyUserFullName()));
        edt_birth_date.setText(Helper.getTrimmedString(sessionManager.getKeyDob()));
        edt_phone.setText(Helper.getTrimmedString(sessionManager.getKeyContactNo()));
        // gender is stored as "1" for male and "0" for female
        switch (sessionManager.getKeyGender()) {
            case "1":
                rbMale.setChecked(true);
                break;
            case "0":
                rbFemale.setChecked(true);
                break;
        }

        // The remote photo is loaded only when the stored image is a valid URL and the device is
        // online. Offline, a bundled drawable is shown instead. With no valid URL, the view keeps
        // its layout image.
        if (URLUtil.isValidUrl(sessionManager.getKeyUserImage())) {

            if (Helper.isConnectingToInternet(context)) {


                imageLoader.displayImage(sessionManager.getKeyUserImage(), iv_profile, WelleRo.getProductImageDisplayOption(context));

            } else {
                iv_profile.setImageResource(R.drawable.society_1);
            }
        }

    }

    /**
     * True while the fragment is shown and its member-info fetch has started. It is cleared when
     * the fragment is hidden, so the next show fetches again.
     */
    private boolean isFragmentVisibleToUSer = false;

    /**
     * Called as the fragment is shown or hidden. A visible hint that arrives before the fragment
     * is resumed does nothing here; onResume then performs the fetch, and the shared flag keeps
     * the two paths from fetching twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            // Relies on the static MainActivity.top_strip_title already pointing at a view.
            MainActivity.top_strip_title.setText("Update Profile");
            if (!isFragmentVisibleToUSer) {
                if (Helper.isConnectingToInternet(getActivity())) {
                    callgetMemberInfo();
                } else {
                    Helper.showToastShort(getActivity(), getString(R.string.no_internet_message));
                }

                isFragmentVisibleToUSer = true;
            }

        } else if (!isVisibleToUser) {
            isFragmentVisibleToUSer = false;
        }


    }


    /**
     * Fonts are replaced here because getView is available by now. fileUri is restored from
     * onSaveInstanceState, so a camera result delivered after recreation still has its output
     * path.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new FontChangeCrawler(getActivity(), getActivity().getAssets(),
                Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD)
                .replaceFonts((ViewGroup) getView());


        if (savedInstanceState != null && savedInstanceState.containsKey("file_uri")) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }


    }

    private void chooseImage() {
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity());
        startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
    }

    /**
     * Results other than RESULT_OK are ignored. A gallery pick is decoded, written to a file and
     * displayed. A camera shot is read from the file the camera wrote at fileUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQ_CODE_PICK_IMAGE: {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri selectedImage = data.getData();
                        UIUtil.log("ImageView: " + iv_profile.getWidth() + " x " + iv_profile.getHeight());
                        // Decoded against iv_profile. A null bitmap leaves selectedImagePath and
                        // the image unchanged.
                        Bitmap decoded_bitmap = BitmapLoader.decodeSampledBitmapFromUri(context, selectedImage, iv_profile);
                        if (decoded_bitmap != null) {
                            UIUtil.log("Decoded Bitmap: " + decoded_bitmap.getWidth() + " x " + decoded_bitmap.getHeight());
                            // The file uploaded later is the one Helper.getPicturePath writes from
                            // the decoded bitmap, not the original gallery file.
                            selectedImagePath = Helper.getPicturePath(decoded_bitmap);
                            if (selectedImagePath != null && !selectedImagePath.equalsIgnoreCase("")) {
                                setFullImageFromGalleryImagePath(iv_profile, selectedImagePath, decoded_bitmap);

                            }
                        }
                    }
                    break;
                }

                case CAMERA_REQUEST: {

                    if (resultCode == Activity.RESULT_OK) {

                        // fileUri comes from Uri.fromFile, so getPath gives the file system path
                        // the camera wrote to.
                        selectedImagePath = fileUri.getPath();
                        setFullImageFromFilePath(iv_profile, selectedImagePath);
                    }
                }

            }

        }
    }

    /**
     * Last picked date in DatePicker form, with the month zero-based. A value of 0 means not yet
     * set, and selectDate substitutes today's value.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;

    /**
     * Opens a date picker starting at the last picked date or today. For example, picking 5 March
     * 2001 gives monthOfYear 2, which is incremented to 3, so selectedDate is "2001-3-5". That
     * string is passed to Helper.convertDateTime with the patterns yyyy-M-dd and yyyy-MM-dd, and
     * the result is shown in the field and later sent as dob.
     */
    public void selectDate() {

        final Calendar calendar = Calendar.getInstance();
        mYear = mYear == 0 ? calendar.get(Calendar.YEAR) : mYear;
        mMonth = mMonth == 0 ? calendar.get(Calendar.MONTH) : mMonth;
        mDay = mDay == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : mDay;

        UIUtil.log("Year" + mYear + "Month" + mMonth + "Day" + mDay);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {

            monthOfYear = monthOfYear + 1;
            String selectedDate = year + "-" + monthOfYear + "-" + dayOfMonth;

            Logger.error("Change Profile", "Selected Date" + selectedDate);

            String serverFormatDate = Helper.convertDateTime("yyyy-M-dd", "yyyy-MM-dd", selectedDate);
            edt_birth_date.setText(Helper.getTrimmedString(serverFormatDate));

            mYear = year;
            // the picker expects a zero-based month
            mMonth = monthOfYear - 1;
            mDay = dayOfMonth;

        }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The maximum date is the current moment, so a future birth date cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis()); //Set max date to select in calendar

        datePickerDialog.show();
    }


    /**
     * Maps the checked button's label to the server code: "Male" gives "1", "Female" gives "0",
     * and any other label gives "1". The comparison ignores case and depends on the button texts
     * in the layout.
     */
    private String gettingTextOfRadioButton(RadioGroup rgGender, View view) {
        String status = ((RadioButton) view.findViewById(rgGender.getCheckedRadioButtonId())).getText().toString();
        if (status.equalsIgnoreCase("Male")) {
            status = "1";
        } else if (status.equalsIgnoreCase("Female")) {
            status = "0";
        } else {
            status = "1";
        }
        return status;
    }


    /**
     * Holds the picker dialog while it is open so onPermissionsDenied can dismiss it. It is
     * cleared when an option or Cancel is chosen.
     */
    AlertDialog mAlert = null;

    /**
     * Shows the dialog to select the source from which user want to pick photo
     */

    private void showDialogForSelectPicture() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setCancelable(true);


        String[] options = {
                "Choose Photos From Gallery",
                "Take Photo"
        };
        // which follows the order of options: 0 is the gallery and 1 is the camera. Each starts an
        // activity whose result comes back to onActivityResult with the matching request code.
        builder1.setItems(options, (dialog, which) -> {

            switch (which) {
                case 0:
                    mAlert = null;
                    selectPictureFromGallery(REQ_CODE_PICK_IMAGE);
                    break;
                case 1:
                    mAlert = null;
                    dispatchTakePictureIntent(CAMERA_REQUEST);
                    break;
            }
            dialog.dismiss();
        });

        builder1.setNegativeButton(
                "Cancel",
                (dialog, id) -> {
                    mAlert = null;
                    dialog.dismiss();
                });

        mAlert = builder1.create();

        mAlert.show();
    }

    /**
     * ACTION_PICK on external images. The chosen content uri arrives in onActivityResult as
     * data.getData().
     */
    private void selectPictureFromGallery(int reqCode) {

        Intent intent = new Intent(Intent.ACTION_PICK,

                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");

        startActivityForResult(intent, reqCode);
    }

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE and Helper.createImageFile
     * succeeds; otherwise nothing is started and no message is shown. Because EXTRA_OUTPUT points
     * at fileUri, the photo is read from that file rather than from the result intent.
     */
    private void dispatchTakePictureIntent(int reqCode) {

        isDeviceSupportCamera(context);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Helper.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                fileUri = Uri.fromFile(photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fileUri);
                startActivityForResult(takePictureIntent, reqCode);
            }
        }
    }

    /**
     * Returns true when the device has FEATURE_CAMERA. Otherwise it shows a toast and returns
     * false.
     */
    private boolean isDeviceSupportCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            Toast.makeText(context, "This device does not have a camera.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Downsamples the camera file for the view, then rotates it by the angle Helper.getImageAngle
     * reads from the file. The upload sends the file at imagePath, not this bitmap.
     */
    private Bitmap setFullImageFromFilePath(ImageView imageView, String imagePath) {
        Bitmap bitmap = BitmapLoader.downSampleBitmap(imagePath, imageView);
        int rotationAngle = Helper.getImageAngle(imagePath);
        bitmap = Helper.rotateImage(bitmap, rotationAngle);
        imageView.setImageBitmap(bitmap);

        return bitmap;
    }

    /**
     * The gallery bitmap was already decoded in onActivityResult, so it is only displayed here.
     */
    private Bitmap setFullImageFromGalleryImagePath(ImageView imageView, String imagePath, Bitmap decoded_bitmap) {
        imageView.setImageBitmap(decoded_bitmap);
        return decoded_bitmap;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only after a camera capture has set fileUri. onActivityCreated reads it back
        // under the same key.
        if (fileUri != null) {
            outState.putParcelable("file_uri", fileUri);
        }
    }

    /**
     * Acts only when the fragment is the visible page and no fetch has run for the current visible
     * period, then marks that period as fetched.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!getUserVisibleHint()) {
            return;
        }


        if (!isFragmentVisibleToUSer) {

            if (Helper.isConnectingToInternet(getActivity())) {
                callgetMemberInfo();
            } else {
                Helper.showToastShort(getActivity(), getString(R.string.no_internet_message));
            }

            isFragmentVisibleToUSer = true;

        }
    }


    /**
     * Storage write, storage read and camera. All three must be granted before the picker opens,
     * even when only the gallery will be used.
     */
    String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Entry point from the photo tap. When permissions are missing it requests them with PERM;
     * because of the annotation, EasyPermissions calls this method again once all are granted, and
     * the picker then opens.
     */
    @AfterPermissionGranted(PERM)
    public void isStoragePermissionGranted() {

        if (!EasyPermissions.hasPermissions(context, perms)) {
            EasyPermissions.requestPermissions(this, "This app need Storage and Camera Permission",
                    PERM, perms);
        } else {
            showDialogForSelectPicture();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @android.support.annotation.NonNull List<String> perms) {
        // EasyPermissions calls this for whichever subset of the requested permissions was
        // granted. The picker is shown by isStoragePermissionGranted once all of them are.
        if (requestCode != PERM) showDialogForSelectPicture();
    }

    /**
     * Closes any open picker. If a permission was denied permanently, it shows the app settings
     * dialog, since the system will not prompt for it again.
     */
    @Override
    public void onPermissionsDenied(int i, @android.support.annotation.NonNull List<String> list) {
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

    }
}
