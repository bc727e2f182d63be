// Stand-in for Google Play services (com.google.android.gms), not the real library: plain classes that
// let the code run without Play services.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

/** Push registration: a token made here, since no messaging service is reachable. */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) {
        return InstanceID.getInstance(context).getToken(senderIds.length > 0 ? senderIds[0] : "", INSTANCE_ID_SCOPE, null);
    }

    public void unregister() {
    }
}
