/*
 * Shows the service plan overview in one of two ways, chosen by the FEATURE_OVERVIEW flag. With
 * the flag, it reads the selected source from the arguments and lets the superclass build the
 * screen. Without it, it inflates its own layout, whose inbox and new tiles switch tabs on the
 * shared activity's action bar. Action items route to inbox setup, to a meta download followed by
 * the new-for-dealer launch, or to global search. The options-menu search icon reaches the same
 * global search. typeFace and setHasOptionsMenu(true) are set only on the custom-layout path.
 */
package com.selvimex.serviceplan.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;

public class ServicePlanOverviewFragment extends SBOverviewFragment {

	/**
	 * Clickable tiles of the custom layout, plus its root, which gets a white background when
	 * background images are off.
	 */
	private LinearLayout layout_inbox, layout_new,ll_service_plan_main;

	private Button btnInbox, btnNew;
	/**
	 * Icon font from the shared activity's assets, also applied to the search glyph in the options
	 * menu.
	 */
	Typeface typeFace;
	private TextView inboxText, newText, squareText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;

		if (AccessControlManager.getInstance().isFeatureIncluded(
				getActivity(), "FEATURE_OVERVIEW")) {

			// selectedSB is assigned before the superclass call so that call can read the chosen
			// source.
			selectedSB = getArguments().getString("selected_smartBlox_src");
			view = super.onCreateView(inflater, container, savedInstanceState);

		} else {
			view = inflater.inflate(R.layout.service_plan_overview, container,
					false);
			typeFace = Typeface.createFromAsset(ServicePlanSpecs
					.getServicePlanSpecsInstance().getActivityInstance()
					.getAssets(), "fonts/ccmize.ttf");
			// Needed for onCreateOptionsMenu to run for this fragment.
			setHasOptionsMenu(true);

			inboxText = (TextView) view.findViewById(R.id.sp_txt_inbox);
			inboxText.setTypeface(typeFace);
			newText = (TextView) view.findViewById(R.id.sp_txt_new);
			newText.setTypeface(typeFace);
			squareText = (TextView) view.findViewById(R.id.sp_text_square);
			squareText.setTypeface(typeFace);

			btnInbox = (Button) view.findViewById(R.id.sp_btn_inbox);
			btnNew = (Button) view.findViewById(R.id.sp_btn_new);
			layout_inbox = (LinearLayout) view.findViewById(R.id.sp_layout_inbox);
			layout_new = (LinearLayout) view.findViewById(R.id.sp_layout_new);
			ll_service_plan_main = (LinearLayout) view.findViewById(R.id.ll_service_plan_main);
        
			// Without FEATURE_BACKGROUND_IMAGE, the root is painted plain white instead.
			if(!AccessControlManager.getInstance().isFeatureIncluded(
					ServicePlanSpecs.getServicePlanSpecsInstance()
					.getActivityInstance(), "FEATURE_BACKGROUND_IMAGE")){
				ll_service_plan_main.setBackgroundColor(ServicePlanSpecs.getServicePlanSpecsInstance()
						.getActivityInstance().getResources().getColor(R.color.white));
			}
			// Tapping the tile only selects the inbox tab stored in ServicePlanSpecs; the tab's
			// own handling does the switch.
			layout_inbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getActivityInstance().getActionBar()
							.selectTab(ServicePlanSpecs.getServicePlanSpecsInstance().inboxTab);
				}
			});
			layout_new.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getActionBar()
							.selectTab(ServicePlanSpecs.getServicePlanSpecsInstance().newTab);
				}
			});

		}
		return view;
	}

	/**
	 * Names are matched case-insensitively; any name other than INBOX, NEW or search does nothing.
	 */
	@Override
	public void onActionItemClicked(String sbSrc, String actionItemName) {

		Bundle dataBundle = new Bundle();

		if (actionItemName.equalsIgnoreCase("INBOX")) {
			// Re-initialises the specs into the main container with a null third argument.
			ServicePlanSpecsMeta
					.getServicePlanSpecsInstance()
					.initServicePlanSpecs(
							getActivity(),
							ServicePlanSpecsMeta.getServicePlanSpecsInstance().mainContainer_ID,
							null);

		} else if (actionItemName.equalsIgnoreCase("NEW")) {
			// The new screen is launched only once the required meta is available; a failed
			// download shows the offline-meta dialog instead.
			DownloadListener downloadMetaListener = new DownloadListener() {

				@Override
				public boolean onDownloadCompleted(boolean success,
						Object downloadedObj) {
					if (success) {
						ServicePlanMetaUtils servicePlanMetaUtils = new ServicePlanMetaUtils();
						servicePlanMetaUtils.launchNewForDealer(getActivity());
					} else {
						showOfflineMetaNotAvailableDialog();
					}

					return false;
				}

				@Override
				public void onDownloadStarted() {

				}

				@Override
				public void onDownloadProgress(Integer progress) {

				}
			};
			// processRequiredMeta reports back through the listener above.
			ServicePlanSpecsMeta.getServicePlanSpecsInstance()
					.processRequiredMeta(downloadMetaListener);
		} else if (actionItemName.equalsIgnoreCase("search")) {
			launchGlobalSearch();

		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.service_plan_inbox_menu, menu);

		// The search item's action view is a LinearLayout whose TextView shows the search glyph in
		// the icon font.
		LinearLayout badgeLayout = (LinearLayout) menu.findItem(
				R.id.global_search).getActionView();
		TextView imageView = (TextView) badgeLayout
				.findViewById(R.id.text_search_icon);
		imageView.setTypeface(typeFace);

		// Tints the glyph with the branding's action bar arrow colour.
		CXBranding.getInstance()
				.setActionBarBackArrowColor(getActivity(), imageView);
		
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				launchGlobalSearch();

			}

		});
	}

	private void launchGlobalSearch() {
		Bundle mBundle;
		// ENABLE_GLOBAL_SEARCH_IN_SB chooses the generic cross-block search; otherwise the service
		// plan's own search activity is used.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
			Intent intent =
					new Intent(
							getActivity(),
							GlobalSearchResultDisplayActivity.class);
			mBundle = new Bundle();
			mBundle.putString("selectedSmartBlock", "SB_SERVICE_PLAN");
			mBundle.putString("type_of_search", "global_search");
			intent.putExtras(mBundle);
			// The static target is set before startActivity so the new activity sees
			// SB_SERVICE_PLAN as well as the extra.
			GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
			startActivity(intent);
		} else {
			Intent intent =
					new Intent(
							getActivity(),
							ServicePlanGlobalSearchResultDisplayActivity.class);
			mBundle = new Bundle();
			// Only type_of_search is passed on; the keyword fragment reads this same key from its
			// arguments to decide which results screen to open.
			mBundle.putString("type_of_search", "global_search");
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
