/*
 * Loads one service order by id in the background and routes the parsed response to whichever
 * listener the caller supplied. onPreExecute checks connectivity, may show a spinner and notifies
 * the listeners. doInBackground issues a GET and parses the reply. onPostExecute looks at the
 * response status and app messages, then either calls the listeners or shows a dialog. The
 * progress dialog is shared state: the task dismisses it itself only when progress is not hidden
 * and no progress listener exists; otherwise the progress listener receives the dialog and must
 * close it.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ServiceOrderDetailsAsyncPost extends AsyncTask<Void, Integer, MizeResponse> {
    
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
    
    protected Activity context;
    protected Bundle bundle;
    public  AsyncTaskListener listener;
    public  ProgressAsyncTaskListener pListener;
    /**
     * When true, no dialog is created, so the task has nothing of its own to dismiss.
     */
    public boolean hideProgress;
    /**
     * Created only by showProgressDialog. It stays null when progress is hidden, and in that case
     * the progress listener receives null.
     */
    private ProgressDialog progressDialog;
    private String entityId;

    /**
     * Progress-listener variant. hideProgress keeps its default false, so a dialog is shown and
     * later handed to this listener. The listener must dismiss it, because the task's own close
     * checks require pListener to be null.
     */
    public ServiceOrderDetailsAsyncPost(Activity context,String id, Bundle bundle, ProgressAsyncTaskListener lusubmissionsistener) {
        this.bundle = bundle;
        this.listener = null;
        this.pListener= lusubmissionsistener;
        this.context=context;
        this.entityId = id;
        
    }
    /**
     * Plain-listener variant. The caller chooses whether a dialog is shown; when one is shown, the
     * task dismisses it itself at the end of onPostExecute.
     */
    public ServiceOrderDetailsAsyncPost(Activity context,String id, Bundle bundle, AsyncTaskListener listener,boolean hideProgress) {
        this.bundle = bundle;
        this.listener = listener;
        this.pListener= null;
        this.context=context;
        this.hideProgress=hideProgress;
        this.entityId = id;
        
    }

    @Override
    protected void onPreExecute() {
        boolean isInternetAvailable = isInternetConnectionAvailable();
        if (isInternetAvailable) {
            if(!hideProgress){
                if(!context.isFinishing()){
                    showProgressDialog(context);
                }
                
            }
            if(listener!=null){
                listener.OnTaskStarted();   
            }
            if(pListener!=null){
                pListener.OnTaskStarted();
            }
            
        } else {
            // With no connected network the task cancels itself before the request. AsyncTask then
            // does not call onPostExecute, so neither listener is told the task ended and the
            // toast is the only feedback.
            cancel(true);
            Toast.makeText(context.getApplicationContext(),
                LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns true if any network reported by the connectivity service is CONNECTED. A missing
     * service, a null list or an empty list gives false, and every entry is checked even after a
     * match.
     */
    private boolean isInternetConnectionAvailable() {
        boolean isInternetAvailable = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isInternetAvailable = true;
                    }

        }

        return isInternetAvailable;
    }

    protected MizeResponse doInBackground(Void... params) {
        return getEntityDetails();
    }

    /**
     * Retrieves the service order details for the entity id from the domain service.
     */
    private MizeResponse getEntityDetails() {
        MizeResponse mizeResponse = null;
        try {

            String servicePath = "/serviceorder/retrieve";

            Map<String, String> params = new HashMap<>();
            // entityId is passed unchanged, so a null id becomes a null map value.
            params.put("id", entityId);


            MZNetworkResponse mzNetworkResponse  = ServiceManager.getInstance()
                .getNetworkResponse(servicePath, "GET", params, "");

            JSONParser<ServiceEntity> parser = new JSONParser<>();
            mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

        } catch (Exception e) {
            // Any exception from the request or the parsing is logged and null is returned, which
            // onPostExecute passes on to the listeners unchanged.
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return mizeResponse;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onPostExecute(MizeResponse result) {
        try {
            // A null result, meta or status without messages goes to the listeners as it is.
            if (result != null && result.getMeta() != null && result.getMeta().getStatus()!=null) {
                // The status check ignores case, so "success" or "Success" both go straight to the
                // listeners.
                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if(listener!=null){
                        listener.OnTaskCompleted(result);
                    }
                    if(pListener!=null){
                        pListener.OnTaskCompleted(result, progressDialog);
                    }
                } else {
                    // For any other status, the messages are scanned in order and the first with
                    // code DEVICE_BLOCKED (ignoring case) and a non-null short description wins.
                    // For example, with messages [{code "ERR"}, {code "device_blocked", shortDesc
                    // "D"}], the first is skipped and the second shows the deactivation alert with
                    // "D" after a line break.
                    if(result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0){
                        for (int i=0; i<result.getMeta().getAppMessages().size(); i++){
                            if(result.getMeta().getAppMessages().get(i).getCode()!=null &&  result.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")
                                && result.getMeta().getAppMessages().get(i).getShortDesc() != null){
                                String deviceBlockedMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator."
                                    + "\n" + result.getMeta().getAppMessages().get(i).getShortDesc();

                                CommonUtilities.getInstance().showDeviceBlockAlert(context, deviceBlockedMsg, "Device Deactivated!", deviceBlockedMsg, "OK");
                                // Returning here skips the listener callbacks, so an owned dialog
                                // is closed first.
                                if (!hideProgress && pListener== null) {
                                    closeProgressDialog();
                                }
                                return;
                            }
                        }
                        // When no blocking message is found, the failure response reaches the
                        // listeners just like a success, and they must read the status themselves.
                        if(listener!=null){
                            listener.OnTaskCompleted(result);
                        }
                        if(pListener!=null){
                            pListener.OnTaskCompleted(result, progressDialog);
                        }
                    }else{
                        if(listener!=null){
                            listener.OnTaskCompleted(result);
                        }
                        if(pListener!=null){
                            pListener.OnTaskCompleted(result, progressDialog);
                        }
                    }

                }
            }else if (result!= null && result.getMeta()!= null && result.getMeta().getAppMessages() !=null && result.getMeta().getStatus() ==null && result.getMeta().getAppMessages().size()>0) {
                // When a response has messages but a null status, only the first message's short
                // description is shown, in a dialog, and no listener is called.
                CommonUtilities.getInstance().showDialog(context,null, "App Message", result.getMeta().getAppMessages().get(0).getShortDesc(), "OK");
            } else {
                if(listener!=null){
                    listener.OnTaskCompleted(result);
                }
                if(pListener!=null){
                    pListener.OnTaskCompleted(result, progressDialog);
                }
            }
        } catch (Exception e) {
            // Catches an exception thrown by a listener or a dialog call, so an owned dialog still
            // gets dismissed.
            e.printStackTrace();
            if (!hideProgress && pListener== null) {
                closeProgressDialog();   
            }
        }
        
        // Runs after every path that does not return early, so an owned dialog is dismissed
        // whether the listeners were called, a dialog was shown or an exception was caught.
        if (!hideProgress && pListener== null) {
            closeProgressDialog();   
        }
        

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(listener!=null){
            // Only values[0] reaches each listener; any later values are ignored.
            listener.OnTaskInProgress(values[0]);
        }
        if(pListener!=null){
            pListener.OnTaskInProgress(values[0]); 
        }
    }
    
    public void showProgressDialog(Activity context){
        progressDialog = new ProgressDialog(context);
        // Falls back to a fixed English text when the localized message is null or only
        // whitespace.
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if(loadingmessage!=null && loadingmessage.trim().length()>0){
            progressDialog.setMessage(loadingmessage);
        }else{
            progressDialog.setMessage("Loading Please wait...");
        }
        
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key cannot dismiss it; it closes only through
        // closeProgressDialog or the progress listener.
        progressDialog.setCancelable(false);
        if(!context.isFinishing()){
            if(progressDialog!=null){
                progressDialog.show();
            }
        }
    }
    
    public void closeProgressDialog(){
        // Does nothing when no dialog was created or the activity is already finishing.
        if(progressDialog!=null && !context.isFinishing()){
            progressDialog.dismiss(); 
        }
    }
    
}
