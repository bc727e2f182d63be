/*
 * Base background task for server calls: it checks for a connected network before running, can
 * show a non-cancelable spinner, and routes the MizeResponse from doInBackground through status
 * handling to an AsyncTaskListener. Subclasses supply doInBackground, and the AsyncTask lifecycle
 * calls onPreExecute, doInBackground, onProgressUpdate and onPostExecute in that order.
 * showProgressDialog and closeProgressDialog share the progressDialog field, and each completion
 * path closes it unless hideProgress is set. Message texts come from the
 * LocalizationCommonMessages singleton, and English fallbacks are written back into it when they
 * are missing.
 */
package com.selvimex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncTaskManager extends AsyncTask<Void, Integer, MizeResponse> {
    /**
     * Fixed pool of six threads shared by all instances, for callers that start tasks with
     * executeOnExecutor; plain execute() does not use it.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(6);
    public AsyncTaskListener listener;
    /**
     * When true, onPreExecute shows no spinner and completion closes none.
     */
    public boolean hideProgress = false;
    protected Activity context;
    protected Bundle bundle;
    private ProgressDialog progressDialog;

    public AsyncTaskManager(Activity context, Bundle bundle,
                            AsyncTaskListener listener) {
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
        // Copies the shared flag at construction time, so later changes to it do not affect this
        // task.
        hideProgress = CommonUtilities.getInstance().hideProgressBar;
    }

    public AsyncTaskManager(Activity context, Bundle bundle,
                            AsyncTaskListener listener, boolean hideProgress) {
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
        this.hideProgress = hideProgress;

    }

    @Override
    protected void onPreExecute() {
        // The network check runs on the UI thread before doInBackground. With no connection the
        // task is cancelled instead of run.
        if (isInternetConnectionAvailable()) {
            if (!hideProgress && context != null && !context.isFinishing()) {
                showProgressDialog(context);
            }
            // OnTaskStarted is called only on the connected path.
            listener.OnTaskStarted();
        } else {
            // After a cancel at this point, AsyncTask calls onCancelled rather than onPostExecute,
            // so the listener gets neither OnTaskStarted nor OnTaskCompleted for this run.
            cancel(true);
            // With a null or finishing activity the task is cancelled without any message.
            if (context != null && !context.isFinishing()) {
                // Missing texts are filled with English defaults in the shared singleton, so later
                // readers see them too. Only the connection text is shown here.
                if (LocalizationCommonMessages.getInstance().getLocalised_info_text() == null) {
                    LocalizationCommonMessages.getInstance()
                            .setLocalised_info_text("Info");
                }

                if (LocalizationCommonMessages.getInstance()
                        .getLocalised_plzcheck_inet_con() == null) {
                    LocalizationCommonMessages.getInstance()
                            .setLocalised_plzcheck_inet_con(
                                    "Please check internet connection");
                }

                if (LocalizationCommonMessages.getInstance()
                        .getLocalised_ok() == null) {
                    LocalizationCommonMessages.getInstance()
                            .setLocalised_ok("OK");
                }
                Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance()
                        .getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. No networks, a missing service or any
     * exception, such as one from a null context, all give false.
     */
    private boolean isInternetConnectionAvailable() {
        boolean inetAvail = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return inetAvail;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        // Returns null here, which onPostExecute hands to the listener as it is, so subclasses
        // must override this.
        return null;
    }

    /**
     * Runs the same status handling as onPostExecute on whatever thread calls it, for a response
     * obtained outside the AsyncTask lifecycle. It touches the dialog and the listener directly.
     */
    public void onTempPostExecute(MizeResponse result) {
        this.onPostExecute(result);
    }

    @Override
    public void onPostExecute(final MizeResponse mizeResponse) {
        try {
            // SUCCESS goes to the listener. Other statuses are first scanned for DEVICE_BLOCKED. A
            // missing status is marked FAILURE. A null response or meta also closes the spinner
            // and goes to the listener.
            if (mizeResponse != null && mizeResponse.getMeta() != null
                    && mizeResponse.getMeta().getStatus() != null) {
                // The status match ignores case, so "success" and "Success" both count.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (!hideProgress) {
                        closeProgressDialog();
                    }
                    listener.OnTaskCompleted(mizeResponse);
                } else {
                    // Example: status FAILURE with messages [code VALIDATION, code DEVICE_BLOCKED
                    // with a shortDesc] shows the block alert, closes the spinner and returns
                    // without calling the listener.
                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                        for (int msgIndex = 0; msgIndex < mizeResponse.getMeta().getAppMessages().size(); msgIndex++) {
                            if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode() != null && mizeResponse.getMeta()
                                    .getAppMessages().get(msgIndex).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                                // A DEVICE_BLOCKED message without a shortDesc is passed over, and
                                // the scan goes on to the next message.
                                if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc() != null) {
                                    // The shortDesc is only tested, not shown. The title and texts
                                    // come from the localization singleton.
                                    CommonUtilities.getInstance().showDeviceBlockAlert(context,
                                            LocalizationCommonMessages.getInstance()
                                                    .getDeviceBlockMsg(),
                                            LocalizationCommonMessages.getInstance()
                                                    .getDeviceBlockTitleMsg(),
                                            LocalizationCommonMessages.getInstance()
                                                    .getDeviceBlockMsg(),
                                            "OK");

                                    if (!hideProgress) {
                                        closeProgressDialog();
                                    }
                                    return;
                                }
                            }
                        }
                        // Reached when no message was a blocking one. The response goes to the
                        // listener unchanged.
                        if (!hideProgress) {
                            closeProgressDialog();
                        }
                        listener.OnTaskCompleted(mizeResponse);
                    } else {
                        if (!hideProgress) {
                            closeProgressDialog();
                        }
                        listener.OnTaskCompleted(mizeResponse);
                    }
                }
            } else {
                // Fills in the missing status so the listener receives a non-null status; a null
                // response or meta reaches the listener as it is.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    mizeResponse.getMeta().setStatus("FAILURE");
                }
                if (!hideProgress) {
                    closeProgressDialog();
                }
                listener.OnTaskCompleted(mizeResponse);
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by the listener, is only logged. If it happens
            // before closeProgressDialog, the spinner stays up.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Reads only the first value, so publishProgress must be called with at least one argument
        // or this throws.
        listener.OnTaskInProgress(progress[0]);
    }

    /**
     * Show progress dialog with message loading.
     */
    public void showProgressDialog(Activity context) {
        // Each call replaces the field, so closeProgressDialog only reaches the most recent
        // dialog.
        progressDialog = new ProgressDialog(context);
        String loadingmessage = LocalizationCommonMessages.getInstance()
                .getLocalised_loadingplswait_text();
        if (loadingmessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingmessage);
        }

        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot cancel it, so it stays until closeProgressDialog runs.
        progressDialog.setCancelable(false);
        // A finishing activity gets no dialog shown. The field is still set, but isShowing is
        // false, so a later close does nothing.
        if(!context.isFinishing() && progressDialog != null)
        {
            progressDialog.show();
        }
    }

    /**
     * Close progress dialog.
     */
    public void closeProgressDialog() {
        try {
            // Dismissed whenever it is showing, also for a finishing activity; a window already
            // gone throws, which the catch below takes.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
