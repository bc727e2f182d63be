/*
 * Partner360Activity reuses the customer 360 activity with channel-partner labels and routing. The
 * action bar shows a localized channel 360 title, and the search entry point opens the partner
 * inbox when online or the offline downloads screen when not. Pressing back on either of those two
 * screens closes the activity instead of going to the previous fragment. moveToSearchFragment
 * stores the selected menu entry in the shared CDBOfflineDataHolder before it picks a screen.
 */
package com.selvimex.partner360.activity;

import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.partner360.R;
import com.selvimex.partner360.fragment.Partner360InboxFragment;

public class Partner360Activity extends Customer360Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setActionTitle() {
		// The title is resolved through LocalizationHelper from the LOCALE_LABEL_CHANNEL_360 and
		// channel360 string resources, read through the instance held by
		// Customer360Activity.getInstance().
		text_actionbar_title.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						Customer360Activity.getInstance().getResources()
								.getString(R.string.LOCALE_LABEL_CHANNEL_360),
						Customer360Activity.getInstance().getResources()
								.getString(R.string.channel360)));
	}

	@Override
	public void moveToSearchFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("sb_name", "Channelpartner");
		// The partner entry is the selected item (the inbox list reads it). Online, the inbox is
		// loaded from the elastic URL for "Channelpartner". Offline, the partner entry is also the
		// offline item and the downloads screen is shown instead.
		NavMenu navmenu = new NavMenu();
		navmenu.setItemName(LocalizationHelper.getInstance()
				.getLocaleString(
						this.getResources().getString(
								R.string.LOCALE_LABEL_CHANNEL_360),
						this.getResources().getString(R.string.channel360)));
		navmenu.setItemSrc("SB_PARTNER360");
		CDBOfflineDataHolder.getInstance().setSelectedSBObj(navmenu);
		// Connectivity is checked each time this runs, so the same menu action can lead to either
		// screen.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			bundle.putString("URL", CommonUtilities.getInstance()
					.getInboxElasticUrl(this, "Channelpartner"));
			moveToFragment(new Partner360InboxFragment(), bundle);
		} else {
			// Only the offline path also records "SB_PARTNER360" as the selected SB name.
			CDBOfflineDataHolder.getInstance().setSelectedSBName(
					"SB_PARTNER360");
			moveToFragment(new SBOfflineDownloadsFragment());
		}
	}

	@Override
	public void onBackPressed() {
		// Both tags are the fully qualified class names of the screens moveToSearchFragment opens.
		// If either fragment is found and visible, back finishes the activity; otherwise the
		// inherited back behavior applies.
		if ((getFragmentManager().findFragmentByTag(
				"com.selvimex.partner360.fragment.Partner360InboxFragment") != null && getFragmentManager()
				.findFragmentByTag(
						"com.selvimex.partner360.fragment.Partner360InboxFragment")
				.isVisible())
				|| (getFragmentManager()
						.findFragmentByTag(
								"com.selvimex.androidutils.offline.SBOfflineDownloadsFragment") != null && getFragmentManager()
						.findFragmentByTag(
								"com.selvimex.androidutils.offline.SBOfflineDownloadsFragment")
						.isVisible())) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
