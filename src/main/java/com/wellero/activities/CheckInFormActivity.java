/*
 * Collects a visitor's check-in details, lets the user pick a block and then one of its flats from
 * server lists, takes a visitor photo from the camera or gallery, and posts it all as one
 * multipart request. The block picker fills and reuses blockListings and sets sBlockID. The flat
 * picker needs sBlockID and uses flateListings, which a new click on the block field clears. The
 * photo path is kept in FILE_PATH_PHOTO_ID. On submit, fieldsValidated runs its checks in order
 * and re-encodes the photo file last, and only then does callCheckInAPI build the request from the
 * fields.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.BlockListMainResponse;
import com.wellero.restapi.apimodels.CommonModel;
import com.wellero.restapi.apimodels.FlatListMainResponse;
import com.wellero.utils.BitmapLoader;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.UIUtil;
import com.wellero.utils.Validators;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

public class CheckInFormActivity extends AppCompatActivity {


    /**
     * Request code for a gallery pick; onActivityResult uses it to tell the two image sources
     * apart.
     */
    private static final int REQ_CODE_PICK_IMAGE = 5;
    /**
     * Request code for a camera capture; its result is read from fileUri, not from the returned
     * Intent.
     */
    private static final int CAMERA_REQUEST = 6;
    ImageView iv_select_image, iv_back_icon;
    EditText edt_fullname, edt_contact_no, edt_email, edt_select_block, edt_select_flate, edt_whom_to_meet,
            edt_check_in_time, edt_reason;
    TextView top_strip_title;
    private TextView txt_submit;
    /**
     * Empty until a block is picked in showBlockListingDialog; the flat picker and fieldsValidated
     * both treat empty as no block.
     */
    private String sBlockID = "";
    /**
     * Empty until a flat is picked; a later click on the block field resets it to empty.
     */
    private String sFlateID = "";
    /**
     * Stays empty until a photo arrives, and fieldsValidated rejects the form while it is empty. A
     * camera photo points at the camera's output file; a gallery photo points at a copy written by
     * getPicturePath.
     */
    private String FILE_PATH_PHOTO_ID = "";
    /**
     * Filled only on a status "1" block response and kept, so later block clicks open the picker
     * without another request.
     */
    private List<BlockListMainResponse.Block_listing> blockListings;
    /**
     * Belongs to the current block; set to null on a block click so the next flat click fetches
     * the list again.
     */
    private List<FlatListMainResponse.Flate_listing> flateListings;
    private Context context;

    /**
     * The file the camera is told to write into; set just before the camera starts and read back
     * in onActivityResult.
     */
    private Uri fileUri;

    /**
     * Builds a path under external storage in TimeScheduling/images and creates the folders if
     * they are missing. It does not create the file; the millisecond timestamp gives each call a
     * fresh name unless two calls fall in the same millisecond.
     */
    public static File createImageFile() {
        File imgesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "TimeScheduling" + File.separator + "images");
        if (!imgesDirectory.exists()) {
            imgesDirectory.mkdirs();
        }
        File tempPhotoFile = new File(imgesDirectory, "temp_ " + System.currentTimeMillis() + ".jpeg");
        Logger.error("file", "" + tempPhotoFile.getAbsolutePath());
        return tempPhotoFile;
    }


    /**
     * Copies a bitmap into a new file from createImageFile and returns its absolute path. The data
     * is PNG even though the name ends in .jpeg, and the quality value of 100 has no effect for
     * PNG. saveBitmapToFile later rewrites the file as JPEG at submit time.
     */
    public static String getPicturePath(final Bitmap bitmap) {
        File f = null;
        OutputStream out;
        try {
            f = createImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("IOException", "" + e.getMessage());
        }

        try {
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return f.getAbsolutePath();
    }

    /*get orientation angle of image from file path*/
    public static int getImageAngle(String filePath) {

        // Only the three pure rotation tags give a non-zero angle. Any other tag, such as a
        // mirrored one, yields 0, and so does a file whose EXIF cannot be read, since the
        // IOException is caught. For example, ORIENTATION_ROTATE_90 returns 90.
        int rotate = 0;

        try {
            ExifInterface exif =
                    new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    Logger.error("TEST", "orientation : 270");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    Logger.error("TEST", "orientation : 180");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    Logger.error("TEST", "orientation : 90");
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotate = 0;
                    Logger.error("TEST", "orientation : 0");
                    break;
            }
        } catch (IOException e) {
            Logger.error("TEST", "" + e.getMessage());
        }

        return rotate;
    }

    /*rotate bitmap by the given angle*/
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // Positive degrees turn clockwise. For 90 or 270 the width and height swap, so a 4000x3000
        // source comes back as 3000x4000, and the filter flag smooths the resampled pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first because the Helper calls, dialogs and callbacks below all use this field as
        // their Context.
        context = this;
        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_check_in_form);
        idMappings();
        // Runs after setContentView and idMappings, so it walks the inflated content view and
        // changes the fonts of the views already bound.
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        setListeners();

        Helper.idMappingsAndSetListenersForCommonTabs(CheckInFormActivity.this);
        // onActivityResult reads the photo path from fileUri, so it is kept when the activity is
        // recreated while the camera app is in front.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    private void setListeners() {
        // All listeners read the view fields, so setListeners must run after idMappings.
        iv_select_image.setOnClickListener((view) -> selectImage());

        iv_back_icon.setOnClickListener((view) -> onBackPressed());

        edt_select_block.setOnClickListener((view) -> {
            if (!Helper.isConnectingToInternet(context)) {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            } else {

                /*
                    If a block is already selected, clear the selected flat and its list
                 */
                if (sBlockID != null && !sBlockID.equalsIgnoreCase("")) {
                    sFlateID = "";
                    edt_select_flate.setText("");
                    flateListings = null;
                }

                // Uses the cached list when it has items; a null or empty cache triggers a fresh
                // request.
                if (blockListings != null && !blockListings.isEmpty()) {
                    showBlockListingDialog();
                } else {
                    callBlockLisitngAPI();
                }
            }
        });

        edt_select_flate.setOnClickListener((view) -> {
            if (!Helper.isConnectingToInternet(context)) {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            } else {

                // A flat can only be picked after a block, because the flat request sends
                // sBlockID.
                if (sBlockID != null && !sBlockID.equalsIgnoreCase("")) {
                    if (flateListings != null && !flateListings.isEmpty()) {
                        showFlatListingDialog();
                    } else {
                        callFlateLisitngAPI();
                    }
                } else {
                    Helper.showToastShort(context, "Please select block first");

                }
            }
        });

        txt_submit.setOnClickListener((view) -> {
            // The network check comes first, so validation, including the photo rewrite in
            // fieldsValidated, runs only while online.
            if (!Helper.isConnectingToInternet(context)) {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            } else {
                if (fieldsValidated()) {
                    callCheckInAPI();
                }
            }
        });


    }

    /*
        Call Block List Dialog API
     */
    private void callBlockLisitngAPI() {
        // The progress dialog is hidden in both success and failure, so every path through the
        // callback closes it.
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_block_listing(new SessionManager(context).getKeyUserSocietyId(), new Callback<BlockListMainResponse>() {
            @Override
            public void success(BlockListMainResponse blockListMainResponse, Response response) {
                Helper.hideDialog();

                if (blockListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (blockListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));

                } else if (blockListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(blockListMainResponse.getMessage()));
                } else if (blockListMainResponse.getStatus().equals("1")) {

                    if (blockListMainResponse.getBlock_listing() != null) {
                        blockListings = blockListMainResponse.getBlock_listing();
                        showBlockListingDialog();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    /*
        Call Flat Api to Get List of Flat
     */
    private void callFlateLisitngAPI() {
        Helper.showProgressDialog(context);

        // Sends the society and the current sBlockID; the response fills flateListings in the same
        // way the block request fills blockListings.
        APIHandler.getApiService().api_flate_listing(getFieldMapForSelectFlate(), new Callback<FlatListMainResponse>() {
            @Override
            public void success(FlatListMainResponse flatListMainResponse, Response response) {
                Helper.hideDialog();

                if (flatListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (flatListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));

                } else if (flatListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(flatListMainResponse.getMessage()));
                } else if (flatListMainResponse.getStatus().equals("1")) {

                    // A non-null list, even an empty one, opens the picker, which then shows just
                    // its title.
                    if (flatListMainResponse.getFlate_listing() != null) {
                        flateListings = flatListMainResponse.getFlate_listing();
                        showFlatListingDialog();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    /*
        Get Parameter for Sending with Get Flate API call
     */
    private Map<String, String> getFieldMapForSelectFlate() {
        // Both values are sent as strings; sBlockID is non-empty here, because the flat click
        // returns early without it.
        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("block_id", "" + sBlockID);

        Logger.error("Get Flat Map ", map.toString());

        return map;
    }

    /*
        Call Check In  Api to Save Check in detail and get success true
     */
    private void callCheckInAPI() {
        Helper.showProgressDialog(context);

        // The body comes from getFieldMapForCheckIn, which is built at call time from the current
        // field values and the photo file.
        APIHandler.getApiService().api_check_in_visitor(getFieldMapForCheckIn(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();


                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));

                } else if (commonModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                } else if (commonModel.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));


                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }

            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    /*
        Get All Parameter which need to send on Check In API Call
     */
    private MultipartTypedOutput getFieldMapForCheckIn() {

        // Parts are added in a fixed order from the session, the text fields and the chosen IDs.
        // Email is sent even when empty, since fieldsValidated does not check it. The whom-to-meet
        // and check-in time fields are never sent.
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        SessionManager sessionManager = new SessionManager(context);

        multipartTypedOutput.addPart("society_id", UIUtil.getTypedBodyFromString(sessionManager.getKeyUserSocietyId()));
        multipartTypedOutput.addPart("name", UIUtil.getTypedBodyFromString(edt_fullname.getText().toString()));
        multipartTypedOutput.addPart("email", UIUtil.getTypedBodyFromString(edt_email.getText().toString()));
        multipartTypedOutput.addPart("contact_no", UIUtil.getTypedBodyFromString(edt_contact_no.getText().toString()));
        multipartTypedOutput.addPart("flat_id", UIUtil.getTypedBodyFromString(sFlateID));
        multipartTypedOutput.addPart("block_id", UIUtil.getTypedBodyFromString(sBlockID));
        multipartTypedOutput.addPart("reason", UIUtil.getTypedBodyFromString(edt_reason.getText().toString()));
        multipartTypedOutput.addPart("security_id", UIUtil.getTypedBodyFromString(sessionManager.getKeyUserId()));


        // fieldsValidated has already re-encoded the chosen photo as JPEG in place through
        // saveBitmapToFile, at submit time.
        multipartTypedOutput.addPart("image", new TypedFile("image/jpg", new File(FILE_PATH_PHOTO_ID)));


        return multipartTypedOutput;
    }

    private boolean fieldsValidated() {
        // Checks run in order, and the first failure shows its toast and returns false, so the
        // user fixes one field at a time.
        if (Validators.isEmpty(edt_fullname.getText().toString())) {
            Helper.showToastShort(context, "Please enter full name.");
            return false;
        }

        if (Validators.isEmpty(FILE_PATH_PHOTO_ID)) {
            Helper.showToastShort(context, "Please Select Visitor's Image.");
            return false;
        }

        if (Validators.isEmpty(edt_contact_no.getText().toString())) {
            Helper.showToastShort(context, "Please enter contact number.");
            return false;
        }
        // Counts characters, not digits, and accepts 10 to 12. For example, "98765432" (8) fails
        // and "919876543210" (12) passes.
        if (edt_contact_no.getText().toString().length() < 10 || edt_contact_no.getText().toString().length() > 12) {
            Helper.showToastShort(context, "Please enter mobile number in  minimum 10 digit.");
            return false;
        }


        if (Validators.isEmpty(sBlockID)) {
            Helper.showToastShort(context, "Please select block.");
            return false;
        }

        if (Validators.isEmpty(sFlateID)) {
            Helper.showToastShort(context, "Please select flat.");
            return false;
        }


        if (Validators.isEmpty(edt_reason.getText().toString())) {
            Helper.showToastShort(context, "Please enter reason.");
            return false;
        }

        // Last, as it rewrites the file once the other fields are in: a photo that cannot be read
        // or re-encoded for the upload counts as none.
        if (saveBitmapToFile(new File(FILE_PATH_PHOTO_ID)) == null) {
            Helper.showToastShort(context, "Please Select Visitor's Image.");
            return false;
        }

        return true;
    }

    private void idMappings() {
        // Must run after setContentView, since every findViewById here searches the inflated
        // layout.
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Check In");

        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        iv_select_image = (ImageView) findViewById(R.id.iv_select_image);

        edt_fullname = (EditText) findViewById(R.id.edt_fullname);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_contact_no = (EditText) findViewById(R.id.edt_contact_no);
        edt_whom_to_meet = (EditText) findViewById(R.id.edt_block_no);
        edt_check_in_time = (EditText) findViewById(R.id.edt_checkin_time);
        edt_select_block = (EditText) findViewById(R.id.edt_select_block);
        edt_select_flate = (EditText) findViewById(R.id.edt_select_flate);
        edt_reason = (EditText) findViewById(R.id.edt_reason);

        txt_submit = (TextView) findViewById(R.id.txt_submit);
    }

    /*
       Show Block listing Dialog from list
    */
    private void showBlockListingDialog() {

        // Names are added in list order, so the dialog's item index is also the index into
        // blockListings used in onClick below.
        List<CharSequence> blockList = new ArrayList();
        for (BlockListMainResponse.Block_listing blockListing : blockListings) {
            blockList.add(blockListing.getBlock());
        }
        final CharSequence[] blockNamesArray = blockList.toArray(new CharSequence[blockList.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Please select Block");
        builder.setItems(blockNamesArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                edt_select_block.setText(blockNamesArray[which]);
                // The ID comes from the same position as the tapped name. Picking a block does not
                // clear the flat; the earlier block click has already done that.
                sBlockID = blockListings.get(which).getId();

                Logger.error("Check In", "Check In Block ID" + sBlockID);


            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
        Show Flat listing Dialog from list
     */
    private void showFlatListingDialog() {

        // Built in the same order as flateListings, so the index passed to onClick picks the
        // matching flat record.
        List<CharSequence> flagList = new ArrayList();
        for (FlatListMainResponse.Flate_listing flateListing : flateListings) {
            flagList.add(flateListing.getFlat_number());
        }
        final CharSequence[] flateNamesArray = flagList.toArray(new CharSequence[flagList.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Please select Flat");
        builder.setItems(flateNamesArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                edt_select_flate.setText(flateNamesArray[which]);
                sFlateID = flateListings.get(which).getId();
                Logger.error("Check In", "Check In Flat ID" + sFlateID);


            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /* Select an image either from Camera or from gallery*/
    private void selectImage() {
        // The tapped label is compared with the same string resources to choose the action. Camera
        // and gallery hand off to startActivityForResult, and the photo comes back in
        // onActivityResult.
        final CharSequence[] options = {getResources().getString(R.string.registration_takephoto), getResources().getString(R.string.registration_fromgallery), getResources().getString(R.string.registration_cancle)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.registration_AddPhoto));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.registration_takephoto))) {
                    dispatchTakePictureIntent(CAMERA_REQUEST);

                } else if (options[item].equals(getResources().getString(R.string.registration_fromgallery))) {
                    selectPictureFromGallery(REQ_CODE_PICK_IMAGE);

                } else if (options[item].equals(getResources().getString(R.string.registration_cancle))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /*
        Select Image from Gallery
     */
    private void selectPictureFromGallery(int requestCode) {

        // The picked image returns as a content Uri in the result data, under REQ_CODE_PICK_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, requestCode);
    }

    /*
        Take a picture with the camera
     */
    private void dispatchTakePictureIntent(int resultType) {
        // The result is not used here; on a device without a camera this only shows a toast.
        // Whether a camera app starts depends on resolveActivity below.
        isDeviceSupportCamera(context);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // Set before launching so onActivityResult can find the photo. The camera writes
                // the full image to this path and returns no data Intent for it, and
                // onSaveInstanceState keeps this value if the activity is recreated.
                fileUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, resultType);
            }
        }
    }

    /*Check Device supports camera or not*/
    private boolean isDeviceSupportCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            // no camera on this device
            Toast.makeText(context, getResources().getString(R.string.registration_nocamera), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap bm;
        // Only RESULT_OK is handled; a cancelled pick leaves FILE_PATH_PHOTO_ID and the preview as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    // The photo path is taken from fileUri, the target handed to the camera, not
                    // from the result data.
                    FILE_PATH_PHOTO_ID = fileUri.getPath();
                    Logger.error("PHOTO_PATH", "" + FILE_PATH_PHOTO_ID);


                    if (FILE_PATH_PHOTO_ID != null && !FILE_PATH_PHOTO_ID.equalsIgnoreCase("")) {
                        // Only the on-screen preview is shrunk and turned; the file on disk stays
                        // as the camera wrote it until submit.
                        bm = setFullImageFromFilePath(iv_select_image, FILE_PATH_PHOTO_ID);
                    }

                    break;

                case REQ_CODE_PICK_IMAGE:

                    // The content Uri is not a file path, so the decoded bitmap is copied to a new
                    // file by getPicturePath. If decoding returns null, the previous photo path is
                    // kept.
                    Uri chosenImageUri = data.getData();
                    bm = BitmapLoader.decodeSampledBitmapFromUri(context, chosenImageUri, iv_select_image);
                    if (bm != null) {
                        FILE_PATH_PHOTO_ID = getPicturePath(bm);

                        if (FILE_PATH_PHOTO_ID != null && !FILE_PATH_PHOTO_ID.equalsIgnoreCase("")) {
                            bm = setFullImageFromGalleryImagePath(iv_select_image, FILE_PATH_PHOTO_ID, bm);
                        }
                    }

                    // gallery results are not passed on to super
                    return;

            }
            // Reached for the camera code and any other request code; the gallery case returned
            // above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Bitmap setFullImageFromGalleryImagePath(ImageView imageView, String imagePath, Bitmap bitmap) {
        // Shows the already decoded bitmap and hands it back unchanged.
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }

    private Bitmap setFullImageFromFilePath(ImageView imageView, String currentPhotoPath) {
        // The bitmap is shrunk to suit the view and then turned by its EXIF angle, since the
        // decoded pixels do not apply that tag on their own.
        Bitmap bitmap = BitmapLoader.downSampleBitmap(currentPhotoPath, imageView);
        int rotateImage = getImageAngle(currentPhotoPath);
        bitmap = rotateImage(bitmap, rotateImage);
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Shrinks the image at f by a power-of-two factor, turns it upright and rewrites f as JPEG.
     * It returns f on success and null if any step throws.
     */
    public File saveBitmapToFile(File f) {
        Bitmap bitmap;
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
            // no bitmap. No inSampleSize is set, so those are the full source dimensions and the
            // scale loop below starts from the real size.
            o.inJustDecodeBounds = true;

            FileInputStream inputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;


            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles the scale while both halved sides stay at or above 75, using integer
            // division. For a 4000x3000 photo, scale goes 2, 4, 8, 16 and then 32. It stops there
            // because 4000/32/2 = 62 is below 75, so the decode is about 125x93.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(f);

            // Undecodable data makes this null, and rotateImage then throws on it. The catch below
            // turns that into a null result, which fieldsValidated reports as no image.
            bitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();
            // The JPEG written below carries no EXIF orientation, so the pixels are turned upright.
            bitmap = rotateImage(bitmap, getImageAngle(f.getAbsolutePath()));

            // The file already exists, so this does nothing; opening the FileOutputStream
            // truncates it before the JPEG is written.
            f.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(f);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            return f;
        } catch (Exception e) {
            // Any failure along the way, whether opening, decoding, rotating or writing, lands
            // here. A write that fails midway can leave the file truncated.
            return null;
        }
    }
}
