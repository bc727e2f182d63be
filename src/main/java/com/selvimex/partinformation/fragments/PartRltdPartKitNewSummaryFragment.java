/*
 * Shows the summary of a part kit being created or edited in PartRltdPartKitNewActivity, as a list
 * of four localized sections: kit, items, comments and attachments. Tapping a row swaps the
 * matching editor fragment into partkitnew_container. The kit lives in the
 * PartRelatedPartKitDetails singleton. The save button reads it at click time, while the options
 * menu uses the reference taken in onCreateView, and both the back key and the close icon finish
 * the activity.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartKitNewSummaryFragment extends Fragment{

	private  ArrayList<String> listItems;
	private Button btn_save;
	private ListView list_partkit; 
	private Typeface typeface;
	/**
	 * Taken once in onCreateView; if the singleton's kit is later replaced, the menu actions still
	 * use this one.
	 */
	PartKit partKit;
	private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_kit_new_summary, container, false);		
		list_partkit = (ListView) view.findViewById(R.id.list_partkit);
		// Needed so that onOptionsItemSelected receives the delete, save and copy items.
		setHasOptionsMenu(true);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(),btn_save);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// The order of these four labels must match positions 0 to 3 in onListItemClick.
		listItems = new ArrayList<String>();	
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit,R.string.partkit)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems,R.string.partkititems)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments,R.string.comments)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments,R.string.attachments)));
		partKit = PartRelatedPartKitDetails.getInstance().getPartKit();
		partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter(getActivity(),  listItems);
		list_partkit.setAdapter(partRltdPartKitSummaryAdapter);
		list_partkit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				onListItemClick(position);
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the singleton at click time, so a kit set after this view was created is
				// the one saved; nothing happens when it is null.
				if (PartRelatedPartKitDetails.getInstance().getPartKit() != null) {
					PartActionHandler.getInstance().savePartKitObject(PartRelatedPartKitDetails.getInstance().getPartKit(), getActivity());
				}
			}
		});
		
		addBackKeyListener(view);
		
		// txtcrossimg is a static view of the activity; here it becomes a close icon that finishes
		// the activity.
		PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance().getActivityInstance().getResources()
				.getString(R.string.PARTS_CATALOG_ICON_CLOSE));
		PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeface);
		PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		return view;		
	}

	/**
	 * Positions outside 0 to 3 are ignored.
	 */
	private void onListItemClick(int position) {
		switch (position) {

		case 0:
			moveToSelectedFragment(new PartRltdNewPartKitfragment());
			break;
		case 1:
			moveToSelectedFragment(new PartRltdNewPartKitItemFragment());
			break;
		case 2:
			moveToSelectedFragment(new PartRltdNewPartKitCommentsFragment());
			break;
		case 3:
			moveToSelectedFragment(new PartRltdNewPartKitAttachmentsFragment());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the content of partkitnew_container with the given fragment through
	 * NavigationHandler.
	 */
	private void moveToSelectedFragment(Fragment newFragment) {
		NavigationHandler nh = NavigationHandler.getInstance();
		FragmentTransaction fragmentTransaction;
		fragmentTransaction = getFragmentManager().beginTransaction();
		nh.navigateToFragment(
				R.id.partkitnew_container,
				PartRltdPartKitNewActivity.getInstance().getFragmentManager(),
				fragmentTransaction, newFragment);
	}
	
	public void addBackKeyListener(View view) {

		// The root must be focusable in touch mode and hold focus, or it receives no key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean checkEvent = false;

				// Only the release of Back finishes the activity and is consumed; the press and
				// all other keys return false and pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					checkEvent = true;
				}
				return checkEvent;
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete and copy need a kit with an id, and save needs only a non-null kit. Delete and
		// save still report handled when their check fails, and other items return false.
		boolean handled = false;
		if (item.getItemId() == R.id.delete) {
			if (partKit != null && partKit.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), getActivity(), "/part/kit");
			}
			handled = true;
		} else if (item.getItemId() == R.id.save) {
			if (partKit != null) {
				PartActionHandler.getInstance().savePartKitObject(partKit, getActivity());
			}
			handled = true;
		} else if (item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null) {
			PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
			handled = true;
		} 
		return handled;
	}
	
}
