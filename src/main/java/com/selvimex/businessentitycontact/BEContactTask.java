/*
 * Runs a BEContactTaskManager for a contact request and relays the outcome to a
 * BEContactTaskListener. On completion the listener always gets the raw MizeResponse first. When
 * the status is SUCCESS and the first item is non-null, that item is converted to a
 * BusinessEntityContact and delivered through getBEContactAfterRetrieved. The start and progress
 * callbacks do nothing here.
 */
package com.selvimex.businessentitycontact;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityContact;

public class BEContactTask implements AsyncTaskListener {

    BEContactTaskListener businessEntityContactRetrieveTaskListener;

    public BEContactTask(BEContactTaskListener businessEntityContactRetrieveTaskListener) {
        this.businessEntityContactRetrieveTaskListener = businessEntityContactRetrieveTaskListener;
    }

    public void retrieveBEContactDetails(Activity context, Bundle bundle) {
        BEContactTaskManager businessEntityContactRetrieveTaskManager = new BEContactTaskManager(context, bundle, this);
        businessEntityContactRetrieveTaskManager.execute();
    }

    /**
     * BEContactTaskManager calls this from onPreExecute, but nothing needs to happen at start.
     */
    @Override
    public void OnTaskStarted() {
    }

    @Override
    public void OnTaskInProgress(int percentage) {
    }

    @Override
    public void OnTaskCompleted(MizeResponse responseMR) {
        businessEntityContactRetrieveTaskListener.onBusinessEntityContactRetrieveTaskCompleted(responseMR);
        String beContactresponseString;
        BusinessEntityContact businessEntityContactModel;
        // The status check ignores case, and a null meta or status ends the method after the raw
        // callback.
        if (responseMR != null && responseMR.getMeta() != null && responseMR.getMeta().getStatus() != null
                && responseMR.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && responseMR.getItems() != null
                && !responseMR.getItems().isEmpty()) {
            // get(0) needs at least one item, so an empty list is skipped above.
            // Only the first contact is converted.
            if (responseMR.getItems().get(0) != null) {
                // Round-tripping through Gson turns whatever object the parser left in the list
                // into a typed BusinessEntityContact. Fields with no matching name are dropped.
                beContactresponseString = new Gson().toJson(responseMR.getItems().get(0));
                businessEntityContactModel = new Gson().fromJson(beContactresponseString, BusinessEntityContact.class);
                businessEntityContactRetrieveTaskListener.getBEContactAfterRetrieved(businessEntityContactModel);
            }
        }
    }
}
