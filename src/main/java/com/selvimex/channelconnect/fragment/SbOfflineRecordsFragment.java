/*
 * Lists offline-saved records and syncs the one the user picks, but only when the device is
 * online. setAdapter binds the row maps through SbOfflineRecordsAdapter. syncRecord uses the
 * tapped position to take the matching Document from the inherited offlineDocsList and checks its
 * syncReady flag. Inspection and form records then start the app-wide broadcast sync. Any other
 * record is saved and synced on its own through a lazily created syncHelper.
 */
package com.selvimex.channelconnect.fragment;

import android.widget.Toast;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.SbOfflineRecordsAdapter;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SbOfflineRecordsFragment extends SBOfflineDownloadsFragment{
	
	@Override
	public void setAdapter(ArrayList<HashMap<String, String>> dataMapsList) {
		// The adapter gets ChannelConnectActivity's shared instance as its context rather than
		// this fragment's getActivity().
		SbOfflineRecordsAdapter adapter = new SbOfflineRecordsAdapter(
				ChannelConnectActivity.getInstance(), dataMapsList);
		listview.setAdapter(adapter);
}

	@Override
	public void syncRecord(int listPos) {
		if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
		// The helper is created on the first online sync and kept in the inherited field for later
		// calls.
		if(syncHelper==null){
			syncHelper=new OfflineRecordsSyncHelper();
			}
		// With no loaded document list the call ends silently, with no message.
		if(offlineDocsList != null){
			// listPos indexes offlineDocsList directly, so the rows must be shown in the same
			// order as that list.
			Document selectedDoc = offlineDocsList.get(listPos);
			 if((Boolean)selectedDoc.getProperty("syncReady")){
				 // Inspections and forms are synced through the broadcast-driven sync flow
				 if(selectedSb != null && (selectedSb.equalsIgnoreCase("SB_INSPECTION")
							|| selectedSb.equalsIgnoreCase("SB_FORMS"))){
	     		 // For these two types the selected document is not passed on; the receivers
	     		 // registered here drive the sync instead.
	     		 NetworkDetector.isFirstTimeAppLaunch = false;
					MyApplication.activityResumed();
					LocalizationHelper.registerBRForApplicationData();
					SyncHelper.registerSyncBR();
					NetworkDetector.startBroadcastReceiver(ChannelConnectActivity.getInstance());
	     	}else{
			// Every other record type is saved and synced one document at a time, tagged with the
			// selected type.
			syncHelper.saveNsyncDocument(getActivity(),selectedDoc,selectedSb);
				}
			 }else{
				 Toast.makeText(getActivity(), "selected Document is Not completed..", Toast.LENGTH_SHORT).show();
			 }
		}
		}else{
			// When offline, only this dialog is shown and no sync helper is created.
			CommonUtilities.getInstance().showDialog(getActivity(), null,"info", "No internet Connection", "ok");
		}
		
	}

}
