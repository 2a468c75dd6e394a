/*
 * Screen for registering a vehicle: the user types a vehicle number, picks one of two types from a
 * dialog and supplies a photo from the camera or gallery, then the data is posted as a multipart
 * request. Storage and camera permissions are checked through EasyPermissions before the photo
 * picker opens. A chosen photo is written to a local file whose path is kept in
 * FILE_PATH_PHOTO_ID; validation then shrinks and re-encodes that file in place, and the multipart
 * builder uploads it. A successful response returns RESULT_OK with a "vehicle_add" flag to the
 * caller and closes the screen.
 */
package com.wellero.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CommonModel;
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
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

public class AddVehicleActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    private static final int REQ_CODE_PICK_IMAGE = 5,CAMERA_REQUEST=6;
    private final int PERM=555;
    private EditText edt_vehicle_type;
    private EditText edt_vehicle_number;
    private TextView txt_add;
    ImageView iv_back_icon;
    TextView top_strip_title;
    /**
     * Holds the photo-source dialog while it is open so onPermissionsDenied can dismiss it; each
     * choice in the dialog resets it to null.
     */
    AlertDialog mAlert = null;
    private Context context;
    ImageView iv_select_image;
    /**
     * Target of the camera capture, kept here because the result intent is not used to find the
     * photo; onActivityResult reads its path.
     */
    private Uri fileUri;
    /**
     * Local path of the chosen photo, empty until one is picked; read by validation and by the
     * multipart builder.
     */
    private String FILE_PATH_PHOTO_ID = "";

    public static File createImageFile() throws IOException {
        // Images go under a "TimeScheduling/images" folder at the external storage root, created
        // on first use.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "TimeScheduling" + File.separator + "images");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Only a File object is built here; nothing is written to disk until a caller opens a
        // stream on it. The name comes from the current time in milliseconds, so two calls within
        // the same millisecond give the same path.
        File image = new File(mediaStorageDir, "temp_ " + System.currentTimeMillis() + ".jpeg");
        Logger.error("file", "" + image.getAbsolutePath());
        return image;
    }
    public static String getPicturePath(Bitmap bm) {
        File file = null;
        try {
            file = AddVehicleActivity.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("IOException", "" + e.getMessage());
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect, and the pixels are written as
            // PNG even though the file name ends in ".jpeg".
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static int getImageAngle(String path) {
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Orientations not listed below, such as mirrored ones, fall to the default and yield
            // 0, as does a file whose EXIF cannot be read.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    Logger.error("TEST", "orientation : 90");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    Logger.error("TEST", "orientation : 180");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    Logger.error("TEST", "orientation : 270");
                    break;
                default:
                    angle = 0;
                    Logger.error("TEST", "orientation : 0");
                    break;
            }
        } catch (IOException e) {
            Logger.error("TEST", "" + e.getMessage());
        }
        return angle;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on so the rotated pixels are smoothed; for 90 or 270 the result has width
        // and height swapped.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before idMappings, which looks up every view the listeners later
        // use.
        setContentView(R.layout.activity_vehicle_add);

        context = AddVehicleActivity.this;

        Helper.changeStatusBarColor(context);
        idMappings();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FontChangeCrawler fontChanger = new FontChangeCrawler(AddVehicleActivity.this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts(((ViewGroup) this.findViewById(android.R.id.content)));

        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(context);
    }

    private void setListeners() {
        // A tap on the photo goes through the permission check first; the picker opens only once
        // all three permissions are held.
        iv_select_image.setOnClickListener(view -> isStoragePermissionGranted());
        iv_back_icon.setOnClickListener(view -> onBackPressed());

        edt_vehicle_type.setOnClickListener(view -> showVehicleTypeDialog());

        // The internet check runs before validation, so offline the photo file is not touched.
        txt_add.setOnClickListener(view -> {
            if (Helper.isConnectingToInternet(context)) {
                if (fieldsAddVehicleValidated()) {
                    callAddVehicleAPI();
                }
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });
    }

    private void callAddVehicleAPI() {
        Helper.showProgressDialog(context);

        // Retrofit 1 delivers this callback on the main thread, which is why it can hide the
        // dialog and show toasts directly.
        APIHandler.getApiService().api_vehicle_add(getFieldMapAddVehicle(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel model, Response response) {
                Helper.hideDialog();

                if(model == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if(model.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // A status of "0" shows the server's message and keeps the screen open. Any status
                // other than "0" or "1" only hides the progress dialog.
                if(model.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(model.getMessage()));
                    return;
                }

                if(model.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(model.getMessage()));

                    Intent intent = new Intent();
                    intent.putExtra("vehicle_add", true);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure removes the progress dialog and tells the user.
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    private MultipartTypedOutput getFieldMapAddVehicle() {
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();

        SessionManager sessionManager = new SessionManager(context);
        multipartTypedOutput.addPart("society_id", UIUtil.getTypedBodyFromString(sessionManager.getKeyUserSocietyId()));
        multipartTypedOutput.addPart("member_id", UIUtil.getTypedBodyFromString(sessionManager.getKeyUserId()));

        // "Two Wheeler" is sent as "0" and "Four Wheeler" as "1"; text that matches neither adds
        // no vehicles_type part.
        if (edt_vehicle_type.getText().toString().equalsIgnoreCase("Two Wheeler")) {
            multipartTypedOutput.addPart("vehicles_type", UIUtil.getTypedBodyFromString("0"));
        } else if (edt_vehicle_type.getText().toString().equalsIgnoreCase("Four Wheeler")) {
            multipartTypedOutput.addPart("vehicles_type", UIUtil.getTypedBodyFromString("1"));
        }

        multipartTypedOutput.addPart("vehicles_no", UIUtil.getTypedBodyFromString(edt_vehicle_number.getText().toString()));
        // fieldsAddVehicleValidated has already rewritten the selected photo file as a small JPEG
        // through saveBitmapToFile.
        multipartTypedOutput.addPart("image",new TypedFile("image/jpg", new File(FILE_PATH_PHOTO_ID)));

        return multipartTypedOutput;
    }

    private boolean fieldsAddVehicleValidated() {

        // Checks run in this order and stop at the first failure, so only one toast appears per
        // tap.
        if(Validators.isEmpty(edt_vehicle_number.getText().toString())) {
            Helper.showToastShort(context, "Please enter vehicle number.");
            return false;
        } else if (Validators.checkOnlyDigits(edt_vehicle_number.getText().toString()) || (Validators.checkOnlyAlphabets(edt_vehicle_number.getText().toString()))){
            Helper.showToastShort(context, "Please enter characters and numbers both.");
            return false;
        }  else if(Validators.isEmpty(edt_vehicle_type.getText().toString())) {
            Helper.showToastShort(context, "Please select vehicle type.");
            return false;
        } else if(Validators.isEmpty(FILE_PATH_PHOTO_ID) || saveBitmapToFile(new File(FILE_PATH_PHOTO_ID)) == null) {
            // A photo that cannot be read or re-encoded for the upload counts as none.
            Helper.showToastShort(context, "Please select vehicle Image.");
            return false;
        }

        return true;
    }

    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Add Vehicle");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        iv_select_image= findViewById(R.id.iv_select_image);
        edt_vehicle_type = findViewById(R.id.edt_vehicle_type);
        edt_vehicle_number = findViewById(R.id.edt_vehicle_number);
        txt_add = findViewById(R.id.txt_add);
    }

    private void showVehicleTypeDialog() {
        final CharSequence[] items = {"Two Wheeler", "Four Wheeler"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Vehicle Type");
        // The chosen label is written into the field as is, and getFieldMapAddVehicle later maps
        // it back to a type code.
        builder.setItems(items, (dialog, item) -> {
            edt_vehicle_type.setText(items[item]);
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.registration_takephoto), getResources().getString(R.string.registration_fromgallery), getResources().getString(R.string.registration_cancle)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.registration_AddPhoto));
        builder.setItems(items, (dialog, which) -> {
            // Choices are matched by comparing the label text with the same string resources used
            // to build the list.
            if (items[which].equals(getResources().getString(R.string.registration_takephoto))) {
                mAlert = null;
                dispatchTakePictureIntent(CAMERA_REQUEST);
            } else if (items[which].equals(getResources().getString(R.string.registration_fromgallery))) {
                mAlert = null;
                selectPictureFromGallery(REQ_CODE_PICK_IMAGE);
            } else if (items[which].equals(getResources().getString(R.string.registration_cancle))) {
                mAlert = null;
                dialog.dismiss();
            }
        });
        // builder.show() both displays the dialog and returns it, which is what lets the
        // permission-denied path close it.
        mAlert = builder.show();
    }

    private void selectPictureFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private void dispatchTakePictureIntent(int requestCode) {
        isDeviceSupportCamera(context);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, or no file object can be made, nothing is
        // launched and fileUri keeps its earlier value.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = AddVehicleActivity.createImageFile();

            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            if (photoFile != null) {
                fileUri = Uri.fromFile(photoFile);
                // With EXTRA_OUTPUT set, the camera app writes the full image to this file, and
                // the activity reads the photo from fileUri rather than from the returned intent.
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    private boolean isDeviceSupportCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            Toast.makeText(context, getResources().getString(R.string.registration_nocamera), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Results other than RESULT_OK, such as a cancelled pick, leave the earlier photo path in
        // place and do not reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_PICK_IMAGE:
                    Uri selectedImage = imageReturnedIntent.getData();
                    // The gallery image is decoded at a size sampled for the ImageView, then
                    // copied into a new local file so the upload has a plain file path instead of
                    // a content Uri.
                    Bitmap bitmapFromUri = BitmapLoader.decodeSampledBitmapFromUri(context, selectedImage, iv_select_image);
                    if (bitmapFromUri != null) {
                        FILE_PATH_PHOTO_ID = AddVehicleActivity.getPicturePath(bitmapFromUri);
                        if (FILE_PATH_PHOTO_ID != null && !FILE_PATH_PHOTO_ID.equalsIgnoreCase("")) {
                            setFullImageFromGalleryImagePath(iv_select_image, FILE_PATH_PHOTO_ID, bitmapFromUri);
                        }
                    }
                    // The gallery case returns here and so skips the call to super below; only the
                    // camera case reaches it.
                    return;

                case CAMERA_REQUEST:
                    // The path of the file that dispatchTakePictureIntent created becomes the
                    // upload source.
                    FILE_PATH_PHOTO_ID = fileUri.getPath();
                    Logger.error("PHOTO_PATH", "" + FILE_PATH_PHOTO_ID);
                    if (FILE_PATH_PHOTO_ID != null && !FILE_PATH_PHOTO_ID.equalsIgnoreCase("")) {
                        setFullImageFromFilePath(iv_select_image, FILE_PATH_PHOTO_ID);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    private Bitmap setFullImageFromGalleryImagePath(ImageView circularProfileViewReg, String picturePath, Bitmap bmOptions) {


        // The bitmap is shown as decoded, with no EXIF rotation applied on this path.
        circularProfileViewReg.setImageBitmap(bmOptions);
        return bmOptions;
    }

    private Bitmap setFullImageFromFilePath(ImageView circularProfileViewReg, String imagePath) {
        Bitmap bmOptions = BitmapLoader.downSampleBitmap(imagePath, circularProfileViewReg);
        // Camera photos are often stored sideways with an EXIF orientation tag, so the preview is
        // turned by that angle to appear upright.
        int angle = AddVehicleActivity.getImageAngle(imagePath);
        bmOptions = AddVehicleActivity.rotateImage(bmOptions, angle);
        circularProfileViewReg.setImageBitmap(bmOptions);
        return bmOptions;
    }
    public File saveBitmapToFile(File file) {

        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode reads no pixels. With no inSampleSize set, outWidth and
            // outHeight come back as the full image size.
            o.inJustDecodeBounds = true;

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Halves the size until one more halving would drop either side below 75 px. For
            // 4000x3000 the scale becomes 2, 4, 8, 16 and then 32, where 4000/32/2 = 62 falls
            // below 75 and the loop stops, giving a bitmap of about 125x93. An image under 150 px
            // on a side keeps scale 1.
            while(o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is needed because the bounds-only decode has already consumed the
            // first one.
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();
            // The JPEG written below carries no EXIF orientation, so the pixels are turned upright.
            selectedBitmap = rotateImage(selectedBitmap, getImageAngle(file.getAbsolutePath()));

            // here i override the original image file
            file.createNewFile();
            // Opening the stream truncates the existing file, so its earlier content is replaced
            // by the smaller JPEG.
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            outputStream.close();

            return file;
        } catch (Exception e) {
            // Any failure, including a decode that yields no bitmap and then fails in rotateImage,
            // gives null, which validation treats as no photo.
            return null;
        }

    }
    /**
     * EasyPermissions re-invokes this method once every permission requested under PERM is
     * granted.
     */
    @AfterPermissionGranted(PERM)
    public void isStoragePermissionGranted() {
        // If even one of the three is missing, all three are requested together.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            EasyPermissions.requestPermissions(this, "This app need Storage and Camera Permission", PERM, perms);
        }else {
            selectImage();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Once all of PERM is granted, isStoragePermissionGranted runs again and shows the picker.
        if (requestCode != PERM) selectImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial closes the photo-source dialog if it is still showing.
        if (mAlert != null) {
            if (mAlert.isShowing()) {
                mAlert.dismiss();
            }
        }
        // When Android will no longer show the prompt, the app settings screen is offered as the
        // only way to grant the permissions.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, after a full grant, the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, context);
    }
}
