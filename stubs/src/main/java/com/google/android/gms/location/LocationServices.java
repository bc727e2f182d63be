// Stand-in for Google Play services (com.google.android.gms), not the real library: plain classes that
// let the code run without Play services.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api<Api.NoOptions> API = new Api<Api.NoOptions>("LocationServices.API");
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
