/*
 * Relays the generic task callbacks to a product-number listener. checkProductNumber starts a
 * CheckProductNumberTaskManager with this object as its listener. Each callback forwards unchanged
 * to the matching listener method.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class CheckProductNumberTask implements AsyncTaskListener{

    /**
     * Must be non-null, because every callback calls it directly.
     */
    CheckProductNumberTaskListener checkProductNumberTaskListener;

     public CheckProductNumberTask(CheckProductNumberTaskListener checkProductNumberTaskListener) {
        this.checkProductNumberTaskListener = checkProductNumberTaskListener;
    }
    public void checkProductNumber(Activity context, Bundle bundle) {

        // The bundle is expected to hold the request JSON under
        // "JSON_RESPONSE_CHECK_PRODUCT_NUMBER", as CheckProductNumber builds it.
        new CheckProductNumberTaskManager(context, bundle, this).execute();
    }


    @Override
    public void OnTaskStarted() {
        checkProductNumberTaskListener.onCheckProductNumberTaskStarted();

    }

    @Override
    public void OnTaskInProgress(int progress) {
        checkProductNumberTaskListener.onCheckProductNumberTaskProgress(progress);

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        checkProductNumberTaskListener.onCheckProductNumberTaskCompleted(mizeResponse);

    }
}
