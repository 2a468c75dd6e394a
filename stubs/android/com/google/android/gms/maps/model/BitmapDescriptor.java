// Stand-in for Google Maps' BitmapDescriptor (the map renderer is Google's, not had here): a marker
// image, which the map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
