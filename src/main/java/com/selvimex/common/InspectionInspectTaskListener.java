/*
 * Handles the server reply to an inspect request made through InspectionActionHandler. The reply
 * either goes whole to a listener the caller supplies, or this class handles it itself. On success
 * it clears the pending comment and input box, replaces the shared metadata and form data, shows a
 * save dialog, may run an entity lock operation and opens the form screen. On failure it hands the
 * meta to the handler and drops the pending comment from the form. State is shared through static
 * fields and the MainActivity and InspectionSpecs instances, so those must exist before a reply
 * arrives.
 */
package com.selvimex.common;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;

class InspectionInspectTaskListener implements AsyncTaskListener {
    final InspectionActionHandler actionHandler;
    /**
     * When true and inspectListener is set, the listener receives the reply and none of the
     * default handling runs.
     */
    final boolean isMeta;
    final AsyncTaskListener inspectListener;

    InspectionInspectTaskListener(InspectionActionHandler actionHandler, boolean isMeta, AsyncTaskListener inspectListener) {
        this.actionHandler = actionHandler;
        this.isMeta = isMeta;
        this.inspectListener = inspectListener;
    }

    public void OnTaskStarted() {
    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    public void OnTaskCompleted(MizeResponse mizeResponse) {
        // If isMeta is true but no listener was passed, the reply falls through to the default
        // handling below.
        if (isMeta && inspectListener != null) {
            inspectListener.OnTaskCompleted(mizeResponse);
        } else {
            // A null reply, meta or status ends the call with no change and no message.
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                // Server Success
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The status matches case-insensitively, so "success" also counts, and any
                    // other value takes the failure branch. Clearing the pending comment here
                    // means the failure branch's removal step cannot later drop it.
                    InspectionActionHandler.tempComment = null;
                    if (actionHandler.getResetEditText() != null) {
                        actionHandler.getResetEditText().setText("");
                    }
                    Gson gson = new Gson();
                    //set New Meta to the handler
                    if (mizeResponse.getMeta() != null) {
                        String mijson = gson.toJson(mizeResponse.getMeta());
                        // Writing the meta to JSON and reading it back gives MainActivity a
                        // separate Meta instance built from the reply's fields.
                        Meta inspMetaData = gson.fromJson(mijson, Meta.class);
                        MainActivity.getMainActivityInstance().setMetaData(inspMetaData);
                    }
                    //set New inspection form data to the handler
                    if (mizeResponse.getItems() != null) {
                        // The form only changes when the reply carries items; without them no
                        // dialog appears and the screen stays where it is.
                        String hjson = gson.toJson(mizeResponse.getItems());
                        actionHandler.setInspectionFormObj(hjson);
                        actionHandler.updateMainFormCodeValue();
                        InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
                        CommonUtilities.getInstance().showDialog(InspectionSpecs.getActivityInstance(), InspectionSpecs.getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getActivityInstance().getResources().getString(R.string.info), InspectionSpecs.getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getActivityInstance().getResources().getString(R.string.ok));

                        // The lock operation runs only for an existing inspection whose form has
                        // an id, and before moveToFormActivity switches screens.
                        if (!InspConstants.IS_IT_NEW_INSPECTION) {
                            if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                                if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                                    InspectionFormActivity ife = InspectionFormActivity.getInstance();
                                    ife.performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true);
                                }
                            }
                        }
                        actionHandler.moveToFormActivity(MainActivity.getMainActivityInstance().getInspectionForm(), isMeta);
                    }
                } else {
                    // Server Failure
                    actionHandler.handleFailureData(mizeResponse.getMeta());
                    //remove tempComment from the insp obj
                    if (InspectionActionHandler.tempComment != null) {
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getComments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() > 0) {
                            MainActivity.getMainActivityInstance().getInspectionForm().getComments().remove(MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() - 1);
                        }
                    }
                }
            }
        }
    }
}
