/*
 * An adapter for offline download records held as string maps, whose initPDISyncing hook resets
 * network detection and registers sync-related receivers.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;

import com.selvimex.androidutils.offline.SBOfflineDownloadsAdapter;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SbOfflineRecordsAdapter extends SBOfflineDownloadsAdapter {

	public SbOfflineRecordsAdapter(Activity activity,
			ArrayList<HashMap<String, String>> offlineData) {
		super(activity, offlineData);
	}

	@Override
	public void initPDISyncing() {
		//ready for next receiving of n/w status.
		NetworkDetector.isFirstTimeAppLaunch = false;
		// The application is marked resumed before the broadcast receivers for data, sync and
		// network status are registered.
		MyApplication.activityResumed();
		LocalizationHelper.registerBRForApplicationData();
		SyncHelper.registerSyncBR();
		NetworkDetector.startBroadcastReceiver(mActivity);
	}
}
