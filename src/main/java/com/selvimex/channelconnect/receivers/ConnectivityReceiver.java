/*
 * Reacts to connectivity-change broadcasts by refreshing the main activity's options menu and, on
 * going online, syncing offline records. The static firstConnect flag limits syncing to once per
 * offline-to-online transition. Going offline resets the flag and, when a feature flag allows,
 * sends the user back to the home screen with the bottom bar hidden. Most sources are synced
 * through OfflineRecordsSyncHelper. Inspection and PDI forms instead write
 * InspectionSpecs.selectedSrc and start the network-detector receiver.
 */
package com.selvimex.channelconnect.receivers;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SyncHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class ConnectivityReceiver extends BroadcastReceiver{

	/**
	 * Static so the value outlives a single receiver instance; true means the next online event
	 * should start a sync.
	 */
	private static  boolean firstConnect = true;

	/**
	 * Context of the current broadcast, set first in onReceive so isOfflineEnabled can use it.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.mContext = context;

		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			// Runs on every connectivity change, online or offline, so the options menu is rebuilt
			// either way.
			ChannelConnectActivity.getInstance().invalidateOptionsMenu();

			if (ConnectionManager.getInstance().isInternetAvailable(context)) {

				System.out.println("Connectivity reciever sync started");
				System.out.println("Connectivity reciever is online");

				// Repeated online broadcasts without an offline one in between do not sync again;
				// e.g. two connect events in a row sync only on the first.
				if (firstConnect) {

					startSyncingAllSBOfflineDocs(ChannelConnectActivity.getInstance());
					firstConnect = false;
				}
			} else {

				// Reset so that the next time the internet is available, a sync runs again.
				firstConnect = true;
				System.out.println("Connectivity reciever is offline");

				/** Navigate to local data access home page **/
				if (AccessControlManager.getInstance().isFeatureIncluded(context, "NAVIGATE_TO_HOME_PAGE_IN_OFFLINE")) {
					new SBNavUtils().launchChannelConnectActivity(ChannelConnectActivity.getInstance());

                    ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
					ChannelConnectActivity.getInstance().isItFromDownloads = true;
				}
			}
		}
	}

	private void startSyncingAllSBOfflineDocs(Activity context){
		// Nothing is synced unless the user is logged in.
		if (CommonUtilities.getInstance().isLogeedin(context)) {
			OfflineRecordsSyncHelper syncHelper = new OfflineRecordsSyncHelper();

			//Support
			if(isOfflineEnabled("SB_SUPPORT")){
				syncHelper.startSyncingSupportOfflineDocs(context, "SB_SUPPORT");
			}

			//Parts
			if(isOfflineEnabled("SB_PARTS_SUPPORT")){
				syncHelper.startSyncingSupportOfflineDocs(context, "SB_PARTS_SUPPORT");
			}

			//SO
			if(isOfflineEnabled("SB_SERVICE_ORDER")){
				syncHelper.startSyncingSOOfflineDocs(context, "SB_SERVICE_ORDER");
			}

			//SQ
			if(isOfflineEnabled("SB_SERVICE_QUOTE")){
				syncHelper.startSyncingSOOfflineDocs(context, "SB_SERVICE_QUOTE");
			}

			//Warranty
			if(isOfflineEnabled("SB_WARRANTY")){
				syncHelper.startSyncingWarrantyOfflineDocs(context, "SB_WARRANTY");
			}

			//Contacts
			if(isOfflineEnabled("off_contacts")){
				syncHelper.startSyncingContacts(context);
			}

			//Inspection
			if(Utils.getInstance().isAClient("hp")){
				if(isOfflineEnabled("SB_INSPECTION")){
					startSyncingInspectionDocs(context);
				}
			} else {
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")
						&& isOfflineEnabled("SB_INSPECTION")){
					startSyncingInspectionDocs(context);
				}
			}

			//PDI forms
			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")
					&& isOfflineEnabled("SB_FORMS")){
				startSyncingPDIDocs(context);
			}
		}
	}

	/**
	 * Offline enablement is looked up per source key through CouchbaseHandler, using the context
	 * stored by onReceive.
	 */
	private boolean isOfflineEnabled(String sbSrc){
		return CouchbaseHandler.getInstance().isOfflineEnableForSB(mContext, sbSrc);
	}

	/**
	 * The inspection and PDI entry points differ only in the source they write to the shared
	 * InspectionSpecs singleton before the common start-up.
	 */
	private void startSyncingInspectionDocs(Activity context){
		InspectionSpecs.getInstance().selectedSrc = "SB_INSPECTION";
		initPDISyncing(context);
	}

	private void startSyncingPDIDocs(Activity context){
		InspectionSpecs.getInstance().selectedSrc = "SB_FORMS";
		initPDISyncing(context);
	}

	private void initPDISyncing(Activity context){
		// Common start-up for inspection and PDI sync: it clears the first-launch flag, marks the
		// application resumed, registers the sync broadcast receiver and starts the network
		// detector on the given activity.
		NetworkDetector.isFirstTimeAppLaunch = false;
		MyApplication.activityResumed();
		SyncHelper.registerSyncBR();
		NetworkDetector.startBroadcastReceiver(context);
	}

	/**
	 * Shows the given fragment in the main activity's content_frame through NavigationHandler; any
	 * failure is only logged.
	 */
	public void moveToFragment(Fragment fragmentTo) {
		try {
			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction ft = ChannelConnectActivity.getInstance()
					.getFragmentManager().beginTransaction();
			navigationHandler
					.navigateToFragment(R.id.content_frame,
							ChannelConnectActivity.getInstance()
									.getFragmentManager(), ft, fragmentTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
