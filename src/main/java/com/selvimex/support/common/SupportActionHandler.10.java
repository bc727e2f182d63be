package com.selvimex.support.common;

import android.os.Bundle;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsReturnAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportActionHandler {

   
    /**
     * Starts false and is set true only after a response with items has been stored.
     */
    boolean refreshSavedFragment;
    
    /**
     * Clears the selection on the parts of the first service request only; other requests and null
     * entries are left as they are.
     */
    private void deSelectCheckedParts() {
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        if (null != serviceEntity && serviceEntity.getServiceRequests()!=null &&serviceEntity.getServiceRequests().size()> 0 && serviceEntity.getServiceRequests().get(0).getParts()!=null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0 ) {
            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getParts().size(); i++) {
                if (serviceEntity.getServiceRequests().get(0).getParts().get(i) != null) {
                    serviceEntity.getServiceRequests().get(0).getParts().get(i).setIsSelected("N");
                }
            }
        }
    }

 

    private void handlePartsOrderSuccess(final MizeResponse mizeResponse) {
        if (mizeResponse.getItems() != null) {
            displayPartsAppMessages(mizeResponse.getMeta());
            String serviceentityobj = new Gson().toJson(mizeResponse.getItems());  
            setServiceEntityObj(serviceentityobj);
            setRefreshSavedFragment(true);
        }
    }
    
    private void handlePartsOrderFailure(MizeResponse mizeResponse) {
      if ((mizeResponse != null ) && (null != mizeResponse.getMeta()) && ((null != mizeResponse.getMeta().getStatus()) && (mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")))) {
            handleFailureData(mizeResponse.getMeta());
        } else {
            //show error msg for invalid response
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), "Invalid Parts Order request", SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
          	}
    }
    
    
    /**
     * Sends the current service entity as JSON under "serviceentityobj". If building or starting
     * the task throws, the error is only printed and the listener is never called.
     */
    public void requestGeneratePartsReturn() {

        try {
                AsyncTaskListener taskListener = new AsyncTaskListener() {

                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        // Runs before the outcome check, so the selection is cleared whether the
                        // return succeeded or not.
                        deSelectCheckedParts();
                    	
                    	// Success needs status "SUCCESS" (any case) and non-null items; a null
                    	// response or missing meta goes to the failure path.
                    	if ((mizeResponse != null) && (null != mizeResponse.getMeta()) && (null != mizeResponse.getMeta().getStatus()) && (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) && (mizeResponse.getItems() != null)) {
                        	//handle success data
                           handlePartsReturnSuccess(mizeResponse);
                       	} else {
                        	//handle failure data
                           handlePartsReturnFailure(mizeResponse);
                        }
                        
                        // Refreshes the current fragment after either outcome so the cleared
                        // selection and any new data are shown.
                        NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance()
                                .getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    }
                };

                ServiceEntity svcEnt = SupportProductDetails.getInstance().getServiceEntity();
                Bundle data = new Bundle();
                data.putString("serviceentityobj", new Gson().toJson(svcEnt));
                SupportGeneratePartsReturnAsyncTaskPost generatePartsReturnTaskPost = new SupportGeneratePartsReturnAsyncTaskPost(
                                SupportSpecs.getInstance().getActivityInstance(), data,
                                taskListener);
                generatePartsReturnTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

         } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
    /**
     * The items are turned back into JSON before they are stored.
     */
    private void handlePartsReturnSuccess(final MizeResponse mizeResponse) {
        if (mizeResponse.getItems() != null) {
            displayPartsAppMessages(mizeResponse.getMeta());
            String serviceentityobj = new Gson().toJson(mizeResponse.getItems());            
            setServiceEntityObj(serviceentityobj);
            setRefreshSavedFragment(true);

        }
    }
    
    
    /**
     * Only an explicit "FAILURE" status reaches handleFailureData; any other status, or a missing
     * response or meta, shows the generic dialog.
     */
    private void handlePartsReturnFailure(final MizeResponse mizeResponse) {
     if ((mizeResponse != null ) && (null != mizeResponse.getMeta()) && ((null != mizeResponse.getMeta().getStatus()) && (mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")))) {
            handleFailureData(mizeResponse.getMeta());
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), "Invalid Parts Return", SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }
    }
    
    
    /**
     * Shows nothing when the message list is null or empty.
     */
    private void displayPartsAppMessages(ResponseMeta meta) {
        if (null != meta && null != meta.getAppMessages() && meta.getAppMessages().size() > 0) {
            String metaStr = "";
            for(int i=0; i<meta.getAppMessages().size(); i++){
				// Each short description ends with a newline, so "A" and "B" give "A\nB\n".
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc()+"\n";
				}
			 CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), metaStr, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }
    }
    
    public boolean isRefreshSavedFragment() {
        return refreshSavedFragment;
    }

    public void setRefreshSavedFragment(boolean refreshSavedFragment) {
        this.refreshSavedFragment = refreshSavedFragment;
    }


    
}
