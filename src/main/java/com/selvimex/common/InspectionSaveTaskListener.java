/*
 * Handles the server reply to a save request. The reply either goes whole to a listener the caller
 * supplies, or this class handles it itself. On success it refreshes shared metadata, the
 * handler's app messages and the form data. It may store the reply under a temporary offline id.
 * For a brand-new inspection it then moves into edit mode by opening InspectionNewActivity and
 * closing the current one; otherwise it refreshes the current fragment and shows a dialog. On
 * failure it refreshes the fragment, passes the meta to the handler and drops the pending comment.
 * Static flags in InspConstants decide which path runs and are updated here.
 */
package com.selvimex.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.FormDefinitionFragment;

class InspectionSaveTaskListener implements AsyncTaskListener {
    final InspectionActionHandler actionHandler;
    final boolean isMeta;
    /**
     * Receives the whole reply when isMeta is true; if it is null, the default handling runs even
     * for meta requests.
     */
    final AsyncTaskListener saveTaskListener;

    InspectionSaveTaskListener(InspectionActionHandler actionHandler, boolean isMeta, AsyncTaskListener saveTaskListener) {
        this.actionHandler = actionHandler;
        this.isMeta = isMeta;
        this.saveTaskListener = saveTaskListener;
    }

    public void OnTaskStarted() {
    }

    public void OnTaskInProgress(int progress) {
    }

    public void OnTaskCompleted(MizeResponse mizeResponse) {
        if (isMeta && saveTaskListener != null) {
            saveTaskListener.OnTaskCompleted(mizeResponse);
        } else {
            // A null reply, meta or status skips every step, including the fragment refresh.
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                // Server Success
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The status check ignores case. The pending comment is cleared before
                    // anything else, so the failure-only removal step never applies to a
                    // successful save.
                    InspectionActionHandler.tempComment = null;
                    if (actionHandler.getResetEditText() != null) {
                        actionHandler.getResetEditText().setText("");
                    }
                    Gson gson = new Gson();
                    //set New Meta to the handler
                    if (mizeResponse.getMeta() != null) {
                        String mijson = gson.toJson(mizeResponse.getMeta());
                        Meta inspMetaData = gson.fromJson(mijson, Meta.class);
                        MainActivity.getMainActivityInstance().setMetaData(inspMetaData);
                        // App messages come from the parsed copy stored in MainActivity, not from
                        // the reply object itself.
                        actionHandler.setServerSideAppMessagesList(inspMetaData.getAppMessages());
                    }
                    //set New inspection form data to the handler
                    if (mizeResponse.getItems() != null) {

                        String hjson = gson.toJson(mizeResponse.getItems());
                        actionHandler.setInspectionFormObj(hjson);
                        //Update the insp form code
                        actionHandler.updateMainFormCodeValue();

                        // Only set when the form was first created offline. The full reply is
                        // stored under that temporary id and the selected source.
                        if (actionHandler.tempNewOfflineFormId != null) {
                            MasterDataDownloadHandler.getInstance().saveRecordToCouch(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().selectedSrc, actionHandler.tempNewOfflineFormId, mizeResponse);
                        }

                        // The first successful save of a new inspection switches the flags so the
                        // reopened screen treats the form as existing and editable. Later saves
                        // take the refresh branch instead.
                        if (InspConstants.IS_IT_NEW_INSPECTION) {
                            InspConstants.IS_IT_NEW_INSPECTION = false;
                            InspConstants.IS_IT_IN_EDIT_MODE = true;
                            InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;

                            Intent intent = new Intent(InspectionSpecs.getActivityInstance(), InspectionNewActivity.class);
                            Bundle b = new Bundle();

                            // The product id is passed only when both the status and the id are
                            // present. Without a status, the status is not copied either.
                            if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                                if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                                    intent.putExtra("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                                    b.putString("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                                }
                                if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                                    // The same status value is written to the form status, the
                                    // status name and FormDefinitionFragment.master_status.
                                    MainActivity.getMainActivityInstance().setFormStatus(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                                    MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                                    FormDefinitionFragment.master_status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                                }
                            }
                            b.putString("screenName", "PDI_LIST");
                            b.putBoolean("isCompleted_required", false);
                            if (InspectionSpecs.getInstance().selectedSrc != null) {
                                intent.putExtra("sb_name", InspectionSpecs.getInstance().selectedSrc);
                                b.putString("SELECTED_SRC", InspectionSpecs.getInstance().selectedSrc);
                            }
                            // putExtras merges the bundle into the intent's extras, so product_id
                            // appears both as a direct extra and through the bundle.
                            intent.putExtras(b);
                            InspectionSpecs.getActivityInstance().startActivity(intent);
                            // Finishing removes the current activity from the back stack, so the
                            // new screen replaces it rather than sitting on top.
                            InspectionSpecs.getActivityInstance().finish();
                            Toast.makeText(MainActivity.getInstance(), InspectionSpecs.getActivityInstance().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                        } else {
                            //refreshing current fragment
                            NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getActivityInstance().getFragmentManager(), InspectionSpecs.getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            // An existing inspection stays on its screen: the fragment is reloaded
                            // with the new form data, then the success dialog shows.
                            CommonUtilities.getInstance().showDialog(InspectionSpecs.getActivityInstance(), InspectionSpecs.getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getActivityInstance().getResources().getString(R.string.info), InspectionSpecs.getActivityInstance().getResources().getString(R.string.save_success), InspectionSpecs.getActivityInstance().getResources().getString(R.string.ok));
                        }
                    }
                } else {
                    //refreshing current fragment
                    NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getActivityInstance().getFragmentManager(), InspectionSpecs.getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    // Server Failure
                    actionHandler.handleFailureData(mizeResponse.getMeta());
                    //remove tempComment from the insp obj
                    if (InspectionActionHandler.tempComment != null) {
                        // The pending comment is assumed to be the last entry, so that entry is
                        // removed. An empty or null comment list is left alone.
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getComments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() > 0) {
                            MainActivity.getMainActivityInstance().getInspectionForm().getComments().remove(MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() - 1);
                        }
                    }
                }
            }
        }
    }
}
