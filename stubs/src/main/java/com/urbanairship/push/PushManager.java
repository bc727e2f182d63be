// Stand-in for the Urban Airship SDK (com.urbanairship), not the real library: push registration
// without the push service; the channel id is made here and kept in the app's preferences.
package com.urbanairship.push;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private final Context context;

    public PushManager(Context context) {
        this.context = context;
    }

    /** The channel id, or null before the airship has taken off. */
    public String getChannelId() {
        if (context == null) {
            return null;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("com.urbanairship.stand-in", Context.MODE_PRIVATE);
        String id = prefs.getString("channel_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("channel_id", id).apply();
        }
        return id;
    }
}
