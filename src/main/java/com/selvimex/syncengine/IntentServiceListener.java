package com.selvimex.syncengine;

import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the results that the sync intent services (OfflineSyncIntentService, the attachment
 * services) send back, on the handler's thread. Callers subclass it and override onReceiveResult;
 * it travels to the service in the intent's extras.
 */
public class IntentServiceListener extends ResultReceiver {

    public IntentServiceListener(Handler handler) {
        super(handler);
    }
}
