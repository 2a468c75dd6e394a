/*
 * Shows one place on a Google map, found by geocoding an address taken from the launching intent
 * and labelled with the name and address from that intent. If the address is non-empty and the
 * device is online, onCreate starts GeocoderTask, which looks up the address off the main thread
 * and then draws a marker, a circle and a camera move on the map fragment. Every drawing path
 * first hands the map to enableDisableGoogleMapSettings, which stores it in the googleMap field
 * and checks location permission through EasyPermissions. The permission callbacks then enable the
 * my-location layer and map controls on that stored map.
 */
package com.wellero.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.utils.Helper;
import com.wellero.utils.UIUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ShowMapFromAddressActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    ImageView iv_back_icon;
    TextView top_strip_title;
    /**
     * Set only by enableDisableGoogleMapSettings from a map callback; the permission methods call
     * methods on it, so they depend on a map having been delivered first.
     */
    GoogleMap googleMap;
    MarkerOptions markerOptions;
    /**
     * Shared by the drawing callbacks and GeocoderTask; the geocoder loop overwrites it for every
     * match, and the index 0 callback then sets it back to the first match before drawing.
     */
    LatLng latLng = null;
    private double dLatitude;
    private double dLongitude;
    private final int PERM = 555;
    private static final int REQUEST_CODE_ASK_LOCATION_PERMISSION = 1;
    private Activity context;
    private boolean isMapLoad = false;
    private String latitude, longitude;
    /**
     * Both default to an empty string, so the non-empty checks in onCreate and the marker title
     * and snippet still have a value when no extras arrive.
     */
    private String INTENT_GOT_ADDRESS = "";
    private String INTENT_GOT_EVENT_MEETING_NAME = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map_from_address);
        context = this;
        // idMappings must run before setListeners, which attaches the back click to a view that is
        // null until it is looked up, and getDataFromIntent must run before the address check
        // below reads the extras.
        idMappings();
        getDataFromIntent();
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(context);
        // The pin is drawn from coordinates only when both strings are non-empty; the address
        // lookup below does not depend on this and can also run.
        if (latitude != null && !latitude.equalsIgnoreCase("")) {
            if (longitude != null && !longitude.equalsIgnoreCase("")) {
                settingMapFromLatitudeLongitude();
            }
        }
        // An empty address skips geocoding altogether; with no connection a short toast is shown
        // instead of starting the task.
        if (INTENT_GOT_ADDRESS != null && !INTENT_GOT_ADDRESS.equals("")) {
            UIUtil.log("Community Map GeoCOder Api Called");
            if (Helper.isConnectingToInternet(context)) {
                if (INTENT_GOT_ADDRESS != null && !INTENT_GOT_ADDRESS.equals("")) {
                    UIUtil.log("Community Map GeoCOder Api Called");
                    // A new task object is created for each lookup because an AsyncTask instance
                    // can be executed only once.
                    new GeocoderTask().execute(INTENT_GOT_ADDRESS);
                }
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Missing keys fall back to empty strings through getString's default. With no extras it calls
     * onBackPressed, but onCreate still runs to its end with the empty defaults, so no lookup
     * starts.
     */
    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            INTENT_GOT_ADDRESS = bundle.getString("address", "");
            INTENT_GOT_EVENT_MEETING_NAME = bundle.getString("name", "");
        } else {
            onBackPressed();
        }
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * Also fixes the title strip text to Location.
     */
    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Location");
        iv_back_icon = findViewById(R.id.iv_back_icon);
    }

    /**
     * Requests the map asynchronously and, when it is ready, replaces anything already drawn with
     * a green marker titled with the event or meeting name and the address as its snippet. It then
     * centres the map on the point at zoom 18 and adds a circle of 10 metres radius around it.
     */
    private void settingMapFromLatitudeLongitude() {
        // The cast and the getMapAsync call require the layout to hold a SupportMapFragment with
        // this id.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(googleMap -> {
            enableDisableGoogleMapSettings(googleMap);
            UIUtil.log("Community Map Latitude,Longitude got");
            UIUtil.log("Community Map Load");
            // clear removes earlier markers and circles, so loading the map again still shows a
            // single pin.
            googleMap.clear();
            latLng = new LatLng(dLatitude, dLongitude);
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(INTENT_GOT_EVENT_MEETING_NAME)
                    .snippet(INTENT_GOT_ADDRESS)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(latLng, 18);
            googleMap.moveCamera(center);
            // 2000 is the animation length in milliseconds; null means no callback when the
            // animation finishes.
            googleMap.animateCamera(center, 2000, null);

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.fillColor(0xff0000ff);
            circleOptions.radius(10);
            googleMap.addCircle(circleOptions);
        });
    }

    /**
     * When both coordinate strings are non-empty, it draws the same pin, zoom and circle as
     * settingMapFromLatitudeLongitude and returns before any lookup. Otherwise, inside the map
     * callback, it geocodes the intent address if the device is online, or shows the no-internet
     * toast.
     */
    private void setUpMap() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(googleMap -> {
            UIUtil.log("Community Map Load true");
            isMapLoad = true;
            enableDisableGoogleMapSettings(googleMap);
            if (latitude != null && !latitude.equalsIgnoreCase("")) {
                if (longitude != null && !longitude.equalsIgnoreCase("")) {
                    UIUtil.log("Community Map Latitude,Longitude got");
                    if (isMapLoad) {
                        UIUtil.log("Community Map Load");
                        googleMap.clear();
                        latLng = new LatLng(dLatitude, dLongitude);
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(INTENT_GOT_EVENT_MEETING_NAME)
                                .snippet(INTENT_GOT_ADDRESS)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(latLng, 18);
                        googleMap.moveCamera(center);
                        googleMap.animateCamera(center, 2000, null);

                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(latLng);
                        circleOptions.fillColor(0xff0000ff);
                        circleOptions.radius(10);
                        googleMap.addCircle(circleOptions);
                    }
                    return;
                }
            }
            if (Helper.isConnectingToInternet(context)) {
                if (INTENT_GOT_ADDRESS != null && !INTENT_GOT_ADDRESS.equals("")) {
                    UIUtil.log("Community Map GeoCOder Api Called");
                    new GeocoderTask().execute(INTENT_GOT_ADDRESS);
                }
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });
    }

    /**
     * The map must be stored before the permission check, because isLocationPermissionGranted and
     * onPermissionsGranted call methods on the googleMap field rather than on a parameter.
     */
    private void enableDisableGoogleMapSettings(GoogleMap googleMap) {
        this.googleMap = googleMap;
        UIUtil.log("Community Map Enable Disable Google Map");
        isLocationPermissionGranted();
    }

    @AfterPermissionGranted(PERM)
    public void isLocationPermissionGranted() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            // ...Check Location Permission
            EasyPermissions.requestPermissions(this, "This app need Storage and Camera Permission", PERM, perms);
        } else {
            // This returns only when both permissions are denied, so one granted location
            // permission is enough; setMyLocationEnabled throws a SecurityException when neither
            // is held.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
            googleMap.setTrafficEnabled(true);
            googleMap.setIndoorEnabled(true);
            googleMap.setBuildingsEnabled(true);
            // The blue location dot is shown, but the built-in button that recentres the map on it
            // is hidden.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setAllGesturesEnabled(true);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The system settings screen is offered only when the user has chosen not to be asked
        // again; after a plain denial the map simply stays without the location layer.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the activity as the receiver lets EasyPermissions send the result to
        // onPermissionsGranted or onPermissionsDenied and re-run the @AfterPermissionGranted
        // method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, context);
    }

    /**
     * Turns the address string into coordinates: a progress dialog is shown before the lookup, the
     * lookup runs on a background thread, and on the main thread the dialog is hidden and the
     * first match is drawn.
     */
    private class GeocoderTask extends AsyncTask<String, Void, List<Address>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Helper.showProgressDialog(context);
        }

        @Override
        protected List<Address> doInBackground(String... params) {
            // Instantiating Geocoder class
            Geocoder mGeocoder = new Geocoder(context);
            //creating address list
            List<Address> addressList = null;
            // At most 3 matches are asked for. On an IOException, such as no network, the null
            // list is returned and onPostExecute shows the No Location found toast.
            try {
                //getting address list from location string
                addressList = mGeocoder.getFromLocationName(params[0], 3);
            } catch (IOException e) {
                e.printStackTrace();
                UIUtil.log("Exception in Map" + e.getMessage());
            }
            //returning addressList
            return addressList;
        }

        @Override
        protected void onPostExecute(List<Address> addressList) {
            Helper.hideDialog();
            // A null list from a failed lookup and an empty list with no matches both end in the
            // toast.
            if (addressList != null && addressList.size() != 0) {
                String addressText;
                // With three matches, three map callbacks are queued, but only the callback for
                // index 0 draws anything; when the loop ends, latLng holds the last match until
                // that callback runs.
                for (int i = 0; i < addressList.size(); i++) {
                    Address address = addressList.get(i);
                    latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    UIUtil.log("Community Map Latitude,Longitude from api" + "Latitude " + latLng.latitude
                            + "Longitude" + latLng.longitude);
                    // The first address line is used only when getMaxAddressLineIndex is above 0,
                    // so a match whose only line is at index 0 is logged as an empty part, a comma
                    // and the country name.
                    addressText = String.format("%s, %s",
                            address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                            address.getCountryName());
                    UIUtil.log("Community Map Address Text from api" + addressText);
                    // A lambda can only capture an effectively final copy of the loop index and of
                    // this match's position; the callbacks run after the loop.
                    int finalI = i;
                    LatLng matchLatLng = latLng;
                    SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    supportMapFragment.getMapAsync(googleMap -> {
                        // Each callback clears the map, so only the best match, the first, is drawn.
                        if (finalI != 0)
                            return;
                        // Sets the field back to the first match, since by now the loop has
                        // overwritten it with the later matches.
                        latLng = matchLatLng;
                        enableDisableGoogleMapSettings(googleMap);
                        UIUtil.log("Community Map Latitude,Longitude got");
                        UIUtil.log("Community Map Load");
                        googleMap.clear();
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(INTENT_GOT_EVENT_MEETING_NAME)
                                .snippet(INTENT_GOT_ADDRESS)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                        // Here the zoom is 15 and the circle 100 metres, against zoom 18 and 10
                        // metres in the coordinate-based paths.
                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(latLng, 15);
                        googleMap.moveCamera(center);
                        // The camera is placed at once, then animated to the same place.
                        if (finalI == 0)
                            googleMap.animateCamera(center, 2000, null);

                        // The transparent stroke leaves only the fill colour from resources
                        // visible.
                        googleMap.addCircle(new CircleOptions()
                                .center(latLng)
                                .radius(100)
                                .strokeColor(ContextCompat.getColor(context, android.R.color.transparent))
                                .fillColor(ContextCompat.getColor(context, R.color.map_fill_color_blue)));
                    });
                }
            } else {
                Toast.makeText(context, "No Location found", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
