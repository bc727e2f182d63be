// Stand-in for Google Play services maps (com.google.android.gms.maps), not the real library: a map
// that keeps the markers, camera and settings the code gives it, and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
