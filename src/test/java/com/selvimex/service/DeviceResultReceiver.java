package com.selvimex.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A result receiver as a device runs it: a result sent from a service's thread reaches
 * onReceiveResult on the receiver's handler (the thread that made it), not on the sender's thread.
 */
@Implements(ResultReceiver.class)
public class DeviceResultReceiver {

    @RealObject
    private ResultReceiver real;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        Handler handler = ReflectionHelpers.getField(real, "mHandler");
        Runnable receive = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        if (handler != null) {
            handler.post(receive);
        } else {
            receive.run();
        }
    }
}
