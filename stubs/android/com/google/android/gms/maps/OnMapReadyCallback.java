// Stand-in for Google Maps' OnMapReadyCallback (the map renderer is Google's, not had here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
