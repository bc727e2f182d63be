// Stand-in for the Urban Airship SDK (com.urbanairship), not the real library: push registration
// without the push service; the channel id is made here and kept in the app's preferences.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship instance;
    private final PushManager pushManager;

    private final boolean flying;

    private UAirship(Application application) {
        pushManager = new PushManager(application);
        flying = application != null;
    }

    /** Takes off (registers for push) once; the channel id exists from then on. */
    public static synchronized void takeOff(Application application) {
        if (instance == null || !instance.flying) {
            instance = new UAirship(application);
        }
    }

    /**
     * The airship. Before takeOff it is there as the SDK's autopilot makes it at app start, but
     * not yet registered: its channel id is null.
     */
    public static synchronized UAirship shared() {
        if (instance == null) {
            instance = new UAirship(null);
        }
        return instance;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
