/*
 * Lists the items of the part kit held in the shared PartRelatedPartKitDetails holder and starts
 * PartInfoAddPartKitItemActivity to add or edit one. Both the add row and a tapped list row start
 * that activity with request code 9990; the extra POS is -1 for a new item and the row position
 * for an existing one. onActivityResult refreshes the list after an OK result and creates the
 * adapter if none was set at start. The header's left arrow goes back to the kit step and its
 * right arrow goes on to the comments step. onPause writes the kit back to the holder, and the
 * menu saves, deletes or copies the kit.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartInfoAddPartKitItemActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitItemsViewAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

/**
 * Class to display a PartKitItems of the Part kit.
 */
public class PartRltdNewPartKitItemFragment extends Fragment {

	/**
	 * Stays null until it is created, either in onCreateView when the kit already has items or on
	 * the first OK result from the item activity.
	 */
	PartRltdPartKitItemsViewAdapter partRltdPartKitItemsViewAdapter;

	/** Title Holder of the each Section. */
	private TextView prodInfoHeaderTxt;
	/** Navigation Button for the Next section. */
	private TextView rightArrow;
	/** Navigation Button for the Previous section. */
	private TextView leftArrow;
	/** index poiner for Section Number. */
	private TextView circle_Indicator1;
	/** index poiner for Section Number. */
	private TextView circle_Indicator2;
	/** index poiner for Section Number. */
	private TextView circle_Indicator3;
	/** index poiner for Section Number. */
	private TextView circle_Indicator4;
	/** index poiner for Section Number. */
	private TextView circle_Indicator5;
	/** Layouts reserved for Add part Items. */
	private LinearLayout layoutadd;
	
	/** Parent Layout for the view. */
	private LinearLayout ll_header;

	/** List View to display the Part Kit items. */
	private ListView listpartkititems;
	/** Application Specific Font. */
	private Typeface typeFace;

	/**
	 * Read once from the shared holder in onCreateView and written back to it in onPause.
	 */
	PartKit partKit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_part_rltd_new_part_kit_item, container, false);
		partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		initializeViews(view);

		// POS -1 tells the item activity that no existing row is chosen; the request code 9990 is
		// the one matched in onActivityResult.
		layoutadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						PartInfoAddPartKitItemActivity.class);
				intent.putExtra("POS", -1);
				startActivityForResult(intent, 9990);
			}
		});

		
		// If the kit has no items, no adapter is set here and the list stays empty until an OK
		// result creates one.
		if (PartRelatedPartKitDetails.getInstance().getPartKit() != null) {
			if (partKit != null && partKit.getPartKitItems().size() > 0) {
				
				partRltdPartKitItemsViewAdapter = new PartRltdPartKitItemsViewAdapter(
						getActivity(), partKit.getPartKitItems());
				listpartkititems.setAdapter(partRltdPartKitItemsViewAdapter);
			}
		}

		// The static back icon is set again by this step, replacing any listener that an earlier
		// step set.
		PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance()
        		.getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
		
		/** Back navigation to the Summary screen. */
		PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler navigationHandler = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = PartRltdNewPartKitItemFragment.this
						.getActivity().getFragmentManager()
						.beginTransaction();
				navigationHandler
					.navigateToFragment(
						R.id.container_frame, 
						PartRltdNewPartKitItemFragment.this.getActivity().getFragmentManager(), 
						fragmentTransaction, 
						new PartRltdPartKitNewSummaryFragment());
			}
		});
		// Enables the delete, save and copy handling in onOptionsItemSelected.
		setHasOptionsMenu(true);
		// Needs ll_header and typeFace, which are set by the earlier steps of onCreateView.
		setUpSectionHeader();
		
		listpartkititems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(view.getContext(),
						PartInfoAddPartKitItemActivity.class);
				// position is the row index in the adapter, so tapping the third row sends POS 2.
				intent.putExtra("POS", position);
				startActivityForResult(intent, 9990);
			}
		});
		
		return view;
	}

	/**
	 * To initialize the xml controls.
	 * 
	 * @param view
	 */
	private void initializeViews(View view) {
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);

		// layoutadd acts as the add button, and listpartkititems shows the items through the
		// adapter.
		layoutadd = (LinearLayout) view.findViewById(R.id.layoutadd);
		listpartkititems = (ListView) view.findViewById(R.id.listpartkititems);
	}

	/**
	 * Setting the header of the Section.
	 */
	private void setUpSectionHeader() {
		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);

		// Left goes to the kit step and right goes to the comments step, which places this step
		// between them in the wizard.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Navigating to the Part Kit Fragment.
				 */
				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				navigationHandler
						.navigateToFragment(
								R.id.partkitnew_container,
								PartRltdPartKitNewActivity.getInstance().getFragmentManager(),
								fragmentTransaction,
								new PartRltdNewPartKitfragment());
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Navigating to the Comments Fragment.
				 */

				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				navigationHandler
						.navigateToFragment(
								R.id.partkitnew_container,
								PartRltdPartKitNewActivity.getInstance().getFragmentManager(),
								fragmentTransaction,
								new PartRltdNewPartKitCommentsFragment());
			}
		});
		circle_Indicator1 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		/** TODO: Change to localized string. */
		prodInfoHeaderTxt.setText("Part Kit Items");

		// The header is inflated with no parent and only gets attached here.
		ll_header.addView(section_header_view);

	}

	/**
	 * Save the Part Kit.
	 */
	private void savePartKitData() {
		// Hands the kit as it stands to PartActionHandler; items edited in the item activity are
		// already on the kit object.
		if (partKit != null) {
			PartActionHandler.getInstance().savePartKitObject(partKit, getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Putting the kit back in the holder on pause means the next step that reads the holder
		// sees this kit.
		if (partKit != null) {
			PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true; only an unmatched item sets it to false so the event is passed on.
		boolean eventConsumed = true;
		/**
		 * Delete Part Kit.
		 */

		if (item.getItemId() == R.id.delete) {
			if (partKit != null && partKit.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(
						String.valueOf(partKit.getId()), getActivity(),
						"/part/kit");

			}
		} else if (item.getItemId() == R.id.save) {
			// Unlike the comments step, no view data is gathered first, because the items live on
			// the kit object.
			if (partKit != null) {
				PartActionHandler.getInstance().savePartKitObject(partKit,
						getActivity());
			}
		} else if (item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null) {
			PartActionHandler.getInstance().openPartKitInCopyMode(
					getActivity(), partKit);
		} else {
			eventConsumed = false;
		}
		return eventConsumed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 9990 with RESULT_OK refreshes the list, so a cancelled add or edit leaves
		// it unchanged.
		if (requestCode == 9990) {
			if (resultCode == Activity.RESULT_OK) {
				if (partRltdPartKitItemsViewAdapter == null) {
					// The new adapter reads the holder's current item list, so items the item
					// activity stored there are shown once the adapter is set.
					partRltdPartKitItemsViewAdapter = new PartRltdPartKitItemsViewAdapter(
							getActivity(),
							PartRelatedPartKitDetails.getInstance().getPartKit()
									.getPartKitItems());
					listpartkititems.setAdapter(partRltdPartKitItemsViewAdapter);
					partRltdPartKitItemsViewAdapter.notifyDataSetChanged();
				} else {
					// An existing adapter already points at the kit's item list, so notifying it
					// is enough to redraw the list.
					partRltdPartKitItemsViewAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}

}
