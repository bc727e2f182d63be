/*
 * Shows a two-row menu, substitute and comments, for the part substitute held by the
 * PartRelatedPartsubstDetails singleton. Tapping a row puts the matching detail fragment into
 * container_subsframe. The edit button and the options menu hand the substitute to
 * PartActionHandler for edit, copy or delete. The back key and the activity's shared cross icon
 * both finish the hosting activity.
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartSubstituteSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartSubstituteViewSummaryFragment extends Fragment {
	private Button btn_edit;
	private ListView list_partsubstitute;
	private Typeface typeFace;
	/**
	 * Row order matters: index 0 is the substitute label and index 1 the comments label, and
	 * onListItemClick maps these same positions to fragments.
	 */
	private ArrayList<String> listItems;
	private PartRltdPartSubstituteSummaryAdapter partRltdPartSubstituteSummaryAdapter;
	private PartSubstitute partSubstitute;

	public PartRltdPartSubstituteViewSummaryFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_part_rltd_part_substitute_view_summary,
				container, false);
		list_partsubstitute = (ListView) view
				.findViewById(R.id.list_partsubstitute);
		btn_edit = (Button) view.findViewById(R.id.btn_edit);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// Without this call the fragment receives no onOptionsItemSelected callbacks for the
		// delete, edit and copy items.
		setHasOptionsMenu(true);
		listItems = new ArrayList<String>();
		listItems.add(new String(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartsubstitute, R.string.partsubstitute)));
		listItems.add(new String(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclcomments, R.string.comments)));
		// Read once per view creation, so a substitute placed in the singleton later is not seen
		// until the view is built again.
		partSubstitute = PartRelatedPartsubstDetails.getInstance()
				.getPartSubstitute();
		partRltdPartSubstituteSummaryAdapter = new PartRltdPartSubstituteSummaryAdapter(
				getActivity(), listItems);
		list_partsubstitute.setAdapter(partRltdPartSubstituteSummaryAdapter);
		list_partsubstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(position);
			}
		});

		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no substitute was loaded the button does nothing.
				if (partSubstitute != null) {
					PartActionHandler.getInstance()
							.openPartSubstituteInEditMode(getActivity()
									,partSubstitute,0);
				}
			}
		});
		addBackKeyListener(view);

		// txtcrossimg is a static view of the activity, so each time this view is built it
		// overwrites that view's text, font and click handler; the glyph only renders as intended
		// with the icon font set just below.
		PartRltdPartSubstituteViewActivity.txtcrossimg
				.setText(PartsCatalogSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.BESIDE_TITLE_CROSS2));

		PartRltdPartSubstituteViewActivity.txtcrossimg
				.setTypeface(typeFace);

		PartRltdPartSubstituteViewActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();

					}
				});

		return view;
	}

	/**
	 * Positions other than 0 and 1 fall through and do nothing.
	 */
	private void onListItemClick(int position) {
		switch (position) {
		case 0:
			moveToSelectedFragment(new PartRltdSubstituteViewFragment());
			break;
		case 1:
			moveToSelectedFragment(
					new PartRltdPartSubstituteCommentsViewFragment());
			break;
		}
	}

	/**
	 * A new transaction is opened and handed, with the fragment manager, to NavigationHandler,
	 * which targets container_subsframe.
	 */
	private void moveToSelectedFragment(Fragment fragment) {
		NavigationHandler navigationHandler = NavigationHandler.getInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		navigationHandler.navigateToFragment(R.id.container_subsframe,
				getFragmentManager(), fragmentTransaction, fragment);
	}

	public void addBackKeyListener(View view) {
		// The root view must be focusable in touch mode and hold focus, or its OnKeyListener never
		// receives the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only the key-up finishes the activity; the key-down returns false and passes
					// on, so one press finishes once.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						getActivity().finish();
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns true for the three handled ids even when the substitute is missing, and false for
	 * any other id so other handlers can process it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		if (item.getItemId() == R.id.delete) {
			// Delete needs both a substitute and its id; the id goes out as a string together with
			// the delete endpoint path.
			if (partSubstitute != null && partSubstitute.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(
						String.valueOf(partSubstitute.getId()), getActivity(),
						"/part/substitute/delete");
			}
			flag = true;
		} else if (item.getItemId() == R.id.edit) {
			if (partSubstitute != null) {
				PartActionHandler.getInstance().openPartSubstituteInEditMode(
						getActivity(), partSubstitute,0);
			}
			flag = true;
		} else if (item.getItemId() == R.id.copy) {
			PartActionHandler.getInstance().openPartSubstituteInCopyMode(
					getActivity(), partSubstitute);
			flag = true;
		}
		return flag;
	}
}
