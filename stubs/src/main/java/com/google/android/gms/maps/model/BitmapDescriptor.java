// Stand-in for Google Play services maps (com.google.android.gms.maps), not the real library: a map
// that keeps the markers, camera and settings the code gives it, and draws nothing.
package com.google.android.gms.maps.model;

/** What a marker's icon was made from: a resource id, a hue or a bitmap. */
public final class BitmapDescriptor {
    final int resourceId;
    final float hue;
    final android.graphics.Bitmap bitmap;

    BitmapDescriptor(int resourceId, float hue, android.graphics.Bitmap bitmap) {
        this.resourceId = resourceId;
        this.hue = hue;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
