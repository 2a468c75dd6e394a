/*
 * Checks the map path: meeting and event detail screens pass their venue and title to
 * ShowMapFromAddressActivity. That screen geocodes the venue, marks it on a GoogleMap and asks for
 * location permission. KnownPlacesGeocoder, installed for every test through @Config, replaces the
 * platform geocoder with fixed answers. The map helper reaches the GoogleMap that the screen's
 * SupportMapFragment serves, so tests can read its markers, circles and camera.
 */
package com.wellero.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.wellero.R;
import com.wellero.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.KnownPlacesGeocoder.class)
public class MapTest {

    /**
     * The platform's geocoder asks Google's service, which is not had here; Robolectric's own shadow
     * leaves the blocking getFromLocationName(String, int) that the app calls to that service. This
     * one knows one place.
     */
    @Implements(Geocoder.class)
    public static class KnownPlacesGeocoder {
        /**
         * Answers one result for Community hall, three for Club house and none for any other name;
         * entry i sits at latitude 18.5204 + i, so Club house gives 18.5204, 19.5204 and 20.5204
         * at one longitude.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            // "Club house" matches three places, the best first
            for (int i = 0; i < (name.equals("Community hall") ? 1 : name.equals("Club house") ? 3 : 0); i++) {
                Address address = new Address(Locale.US);
                address.setLatitude(18.5204 + i);
                address.setLongitude(73.8567);
                found.add(address);
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static GoogleMap map(ShowMapFromAddressActivity screen) {
        // A one-element array lets the lambda store the map, since a local variable it captures
        // must stay effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Running the main looper delivers the getMapAsync callback; if it has not run, null is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void mapRowsOfMeetingAndEventDetailsOpenTheMapWithVenueAndTitle() {
        TestSupport.login(TestSupport.MEMBER);
        MeetingsDetailsActivity meeting = Robolectric.buildActivity(MeetingsDetailsActivity.class,
                new Intent().putExtra("meeting_id", "1")).setup().get();
        // The address row reads Community hall only after the meeting details have arrived from
        // the server.
        TestSupport.until(() -> TestSupport.text(meeting, R.id.txt_location_address).equals("Community hall"));
        TestSupport.click(meeting, R.id.ll_map_root);
        Intent map = TestSupport.nextStarted(meeting);
        assertEquals(ShowMapFromAddressActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the venue under address and the title under name; the event
        // screen below uses the same two extras.
        assertEquals("Community hall", map.getStringExtra("address"));
        assertEquals("Annual general meeting", map.getStringExtra("name"));

        EventDetailsActivity event = Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent().putExtra("event_id", "2")).setup().get();
        TestSupport.until(() -> TestSupport.text(event, R.id.txt_location_address).equals("Terrace, Block B"));
        TestSupport.click(event, R.id.ll_map_root);
        map = TestSupport.nextStarted(event);
        assertEquals("Terrace, Block B", map.getStringExtra("address"));
        assertEquals("Morning yoga", map.getStringExtra("name"));
    }

    @Test
    public void mapMarksTheGeocodedVenueAndAnUnknownAddressLeavesItEmpty() {
        TestSupport.login(TestSupport.MEMBER);
        ShowMapFromAddressActivity screen = Robolectric.buildActivity(ShowMapFromAddressActivity.class,
                new Intent().putExtra("address", "Community hall").putExtra("name", "Annual general meeting")).setup().get();
        GoogleMap map = map(screen);
        TestSupport.until(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals("Annual general meeting", marker.getTitle());
        // The marker's title is the passed name and its snippet the address.
        assertEquals("Community hall", marker.getSnippet());
        assertEquals(18.5204, marker.getPosition().latitude, 1e-9);
        assertEquals(73.8567, marker.getPosition().longitude, 1e-9);
        Circle circle = map.getCircles().get(0);
        // A 100 m circle is centred on the place, and the camera sits over it at zoom 15.
        assertEquals(100, circle.getRadius(), 0);
        assertEquals(18.5204, circle.getCenter().latitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertEquals(73.8567, map.getCameraPosition().target.longitude, 1e-9);

        // location permission, asked through EasyPermissions, turns on the map's own location
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // An all-zero result array reports every permission as PERMISSION_GRANTED, so the map's
        // own location layer is switched on.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(map.isMyLocationEnabled());

        ShowMapFromAddressActivity club = Robolectric.buildActivity(ShowMapFromAddressActivity.class,
                new Intent().putExtra("address", "Club house").putExtra("name", "Diwali party")).setup().get();
        GoogleMap clubMap = map(club);
        TestSupport.until(() -> clubMap.getMarkers().size() == 1);
        // Of the three Club house results only the first, at 18.5204 rather than 19.5204 or
        // 20.5204, is marked and circled.
        assertEquals(18.5204, clubMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(18.5204, clubMap.getCircles().get(0).getCenter().latitude, 1e-9);

        ShowMapFromAddressActivity nowhere = Robolectric.buildActivity(ShowMapFromAddressActivity.class,
                new Intent().putExtra("address", "Nowhere lane").putExtra("name", "Lost")).setup().get();
        // An empty geocoder answer gives this toast and leaves the map without markers.
        TestSupport.untilToast("No Location found");
        assertTrue(map(nowhere).getMarkers().isEmpty());
    }
}
