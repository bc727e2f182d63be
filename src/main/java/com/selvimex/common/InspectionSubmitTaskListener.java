/*
 * Handles the server reply to a submit request. The reply either goes whole to a listener the
 * caller supplies, or this class handles it itself. On success it stores app messages and the new
 * form data and marks the form unedited. It may adopt an entity lock found in the first returned
 * item, then refreshes the fragment and shows a submitted dialog. On failure it performs the same
 * lock adoption, then restores the status held before submitting and hands the meta to the
 * handler. It also removes the pending comment. The lock state lives in public fields of
 * MainActivity, shared with other screens.
 */
package com.selvimex.common;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

class InspectionSubmitTaskListener implements AsyncTaskListener {
    final InspectionActionHandler actionHandler;
    final boolean isMeta;
    final AsyncTaskListener submitTaskListener;
    /**
     * The status the form had before the submit, written back through changeStatusInFailureCase
     * when the server rejects it.
     */
    final String finalPreviousState;

    InspectionSubmitTaskListener(InspectionActionHandler actionHandler, boolean isMeta, AsyncTaskListener submitTaskListener, String finalPreviousState) {
        this.actionHandler = actionHandler;
        this.isMeta = isMeta;
        this.submitTaskListener = submitTaskListener;
        this.finalPreviousState = finalPreviousState;
    }

    public void OnTaskStarted() {
    }

    public void OnTaskInProgress(int progress) {
    }

    public void OnTaskCompleted(MizeResponse mizeResponse) {
        // With isMeta true and no listener, the reply falls through to the default handling below.
        if (isMeta && submitTaskListener != null) {
            submitTaskListener.OnTaskCompleted(mizeResponse);
        } else {
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                // Server Success
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    InspectionActionHandler.tempComment = null;
                    if (actionHandler.getResetEditText() != null) {
                        actionHandler.getResetEditText().setText("");
                    }
                    // Messages are replaced only when the reply has some; otherwise the handler
                    // keeps its earlier list.
                    if (mizeResponse.getMeta().getAppMessages() != null) {
                        actionHandler.setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                    }
                    //set New inspection form data to the handler
                    if (mizeResponse.getItems() != null) {
                        String hjson = new Gson().toJson(mizeResponse.getItems());
                        actionHandler.setInspectionFormObj(hjson);
                        actionHandler.updateMainFormCodeValue();
                        // The submitted form counts as unchanged from here on.
                        ExpandableListFragment.isEdited = false;

                        if (mizeResponse.getItems() != null) {
                            String hkjson = new Gson().toJson(mizeResponse.getItems());
                            if (hkjson != null) {
                                try {
                                    // The items are read as a JSON array, and only index 0 is
                                    // checked for lock data. For example, a two-item array whose
                                    // second entry holds entityLockInfo adopts no lock, and an
                                    // empty array skips this step.
                                    JSONArray ja = new JSONArray(hkjson);
                                    if (ja.length() > 0) {
                                        JSONObject inspFormObjTemp = ja.getJSONObject(0);
                                        if (inspFormObjTemp != null && inspFormObjTemp.has("entityLockInfo")) {
                                            if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                                                // A form that already carries lock info keeps it,
                                                // and the lock in the reply is ignored.
                                                if (MainActivity.getMainActivityInstance().getInspectionForm().getEntityLockInfo() != null) {
                                                    //Do nothing if the insp form obj already hold the lock instead allows to hold the old one
                                                } else {
                                                    // The lock is recorded as taken by this user rather
                                                    // than held elsewhere.
                                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                                    MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;
                                                    // getString yields the nested object's JSON text,
                                                    // which Gson maps to an EntityLock.
                                                    MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(inspFormObjTemp.getString("entityLockInfo"), EntityLock.class);
                                                    if (MainActivity.getMainActivityInstance().entityLockInfo != null) {
                                                        if (MainActivity.getMainActivityInstance().entityLockInfo.getLockToken() != null) {
                                                            // The token changes only when the new lock has one;
                                                            // otherwise entityLockedToken keeps its previous
                                                            // value.
                                                            MainActivity.getMainActivityInstance().entityLockedToken = MainActivity.getMainActivityInstance().entityLockInfo.getLockToken();
                                                        }
                                                    }
                                                    // The lock is marked as held and attached to the
                                                    // form. The options menu is then rebuilt so its
                                                    // entries reflect the lock.
                                                    MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                                    MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                                    InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception in the lock step, including a parse error, is
                                    // only printed. The fragment refresh and dialog below still
                                    // run.
                                    e.printStackTrace();
                                }
                            }
                        }

                        //refreshing current fragment
                        NavigationHandler.getInstance().refreshFragment(InspectionSpecs.getActivityInstance().getFragmentManager(), InspectionSpecs.getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());

                        // The dialog appears only when the reply carried items; a success with no
                        // items changes state but shows nothing.
                        CommonUtilities.getInstance().showDialog(InspectionSpecs.getActivityInstance(), InspectionSpecs.getActivityInstance().getResources().getString(R.string.submitted_success), InspectionSpecs.getActivityInstance().getResources().getString(R.string.info), InspectionSpecs.getActivityInstance().getResources().getString(R.string.submitted_success), InspectionSpecs.getActivityInstance().getResources().getString(R.string.ok));
                    }
                } else {
                    // Server Failure
                    if (mizeResponse.getItems() != null) {
                        // A failed submit can still return a lock in its first item, and it is
                        // adopted by the same rules as on success.
                        String hkjson = new Gson().toJson(mizeResponse.getItems());
                        if (hkjson != null) {
                            try {
                                JSONArray ja = new JSONArray(hkjson);
                                if (ja.length() > 0) {
                                    JSONObject inspFormObjTemp = ja.getJSONObject(0);
                                    if (inspFormObjTemp != null && inspFormObjTemp.has("entityLockInfo")) {
                                        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                                            if (MainActivity.getMainActivityInstance().getInspectionForm().getEntityLockInfo() != null) {
                                                //Do nothing if the insp form obj already hold the lock instead allows to hold the old one
                                            } else {
                                                MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                                MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;
                                                MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(inspFormObjTemp.getString("entityLockInfo"), EntityLock.class);
                                                if (MainActivity.getMainActivityInstance().entityLockInfo != null) {
                                                    if (MainActivity.getMainActivityInstance().entityLockInfo.getLockToken() != null) {
                                                        MainActivity.getMainActivityInstance().entityLockedToken = MainActivity.getMainActivityInstance().entityLockInfo.getLockToken();
                                                    }
                                                }
                                                MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                                MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                                InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //need to change the status in failure case
                    actionHandler.changeStatusInFailureCase(finalPreviousState);
                    actionHandler.handleFailureData(mizeResponse.getMeta());
                    //remove tempComment from the insp obj
                    if (InspectionActionHandler.tempComment != null) {
                        // Only when a pending comment exists is the last comment removed. A null
                        // or empty list is skipped.
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getComments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() > 0) {
                            MainActivity.getMainActivityInstance().getInspectionForm().getComments().remove(MainActivity.getMainActivityInstance().getInspectionForm().getComments().size() - 1);
                        }
                    }
                }
            }
        }
    }
}
