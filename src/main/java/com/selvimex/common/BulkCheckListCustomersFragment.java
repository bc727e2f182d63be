/*
 * Shows a list of customers in the inbox screen. Selecting an entry reads its owner code and asks
 * InspectionSpecs to download the bulk checklist inbox for that customer. The new-item,
 * global-search and options-menu hooks do nothing, and onResume retitles the inherited header and
 * icon.
 */
package com.selvimex.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;

public class BulkCheckListCustomersFragment extends MZInboxFragment {

	@Override
	protected void showEntityOptions(HomeList entity, int position) {
		if (entity != null) {
			System.out.println("sam--- showEntityOptions");
		}
	}

	@Override
	protected void launchNew() {

	}

	@Override
	protected void launchGlobalSearch() {

	}

	@Override
	public void getDetails(HomeList homeList) {

		if (homeList != null) {
			// The owner-code column of the selected row identifies the customer whose checklists
			// are fetched.
			String selectedCustId = getValueFromList(homeList, "master_EquipmentOwner_OwnerCode");
			InspectionSpecs.getInstance().downloadBulkCheckListInboxJson(getActivity(), selectedCustId);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Marks the inherited inbox as loaded once the view exists.
		isInboxLoaded = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (textView_inboxTitle != null) {
			textView_inboxTitle.setText("Customers");
		}

		if (textView_smartBloxIcon != null) {
			textView_smartBloxIcon.setText(getResources().getString(R.string.icon_users));
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
}
