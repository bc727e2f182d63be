// Stand-in for Google Play services maps (com.google.android.gms.maps), not the real library: a map
// that keeps the markers, camera and settings the code gives it, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Step() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Step() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Step() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Step() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Step() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return new CameraPosition(current.target, current.zoom + amount, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }
}
