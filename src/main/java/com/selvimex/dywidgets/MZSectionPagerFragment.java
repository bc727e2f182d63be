/*
 * Hosts a ViewPager that pages through sections via MZSectionFragPagerAdapter. onCreateView reads
 * the section groups, selection positions, domain helper and domain JSON from fragment arguments,
 * builds the adapter and selects the starting page. The public methods then move between pages, or
 * rebuild or refresh the adapter while keeping the current position. moveToNextScreen,
 * moveToPreviousScreen and the single-index moveToSelectedIndex assume onCreateView has already
 * run.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.dyadapters.MZSectionFragPagerAdapter;
import com.selvimex.uimodel.MZMetaSectionGroup;

public class MZSectionPagerFragment extends Fragment {

	/**
	 * Taken in onAttach, or from getActivity() in onCreateView if it is still null.
	 */
	Activity mzContext;
	MZSectionFragPagerAdapter frag_pager_adapter;
	MZDomainUtils domutils;
	MZMetaSectionGroup[] sectionGrpArr;
	String domObjJSonString = null;

	MZMetaSectionGroup selectedSectionGroup;
	/**
	 * A group and child pair is converted to a flat page index by the adapter's getSelIndex.
	 */
	int grpPos, childPos;

	ViewPager content_frag_pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mzsections__pager_fragment,
				container, false);

		content_frag_pager = (ViewPager) view
				.findViewById(R.id.content_frag_pager);

		sectionGrpArr = new Gson().fromJson(getArguments().getString(
				"SECTION_GROUP_ARR", ""), MZMetaSectionGroup[].class);
		selectedSectionGroup = new Gson().fromJson(getArguments().getString(
				"SELECTED_SECTION_GROUP", ""), MZMetaSectionGroup.class);
		grpPos = getArguments().getInt("GROUP_POS", 0);
		childPos = getArguments().getInt("CHILD_POS", 0);
		// -1 means no explicit page; any value of 0 or more overrides the group and child
		// selection made just before it.
		int CUR_SEL_IND = getArguments().getInt("CUR_SEL_IND", -1);

		domutils = new Gson().fromJson(getArguments().getString("DOM_UTILS"),
				MZDomainUtils.class);
		domObjJSonString = getArguments().getString("DOMAIN_OBJ");

		// Used as a fallback when onAttach received a Context that is not an Activity.
		if (mzContext == null) {
			mzContext = getActivity();
		}

		frag_pager_adapter = new MZSectionFragPagerAdapter(
				getFragmentManager(), sectionGrpArr, mzContext);

		content_frag_pager.setAdapter(frag_pager_adapter);

		// Starts a smooth scroll to the group and child page, which the explicit index below may
		// replace with a direct jump.
		content_frag_pager.setCurrentItem(
				frag_pager_adapter.getSelIndex(grpPos, childPos), true);

		if (CUR_SEL_IND >= 0) {
			content_frag_pager.setCurrentItem(CUR_SEL_IND);
		}

		return view;
	}

	public void moveToSelectedIndex(int grpPos, int childPos) {
		if (frag_pager_adapter != null && content_frag_pager != null) {
			content_frag_pager.setCurrentItem(
					frag_pager_adapter.getSelIndex(grpPos, childPos), true);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mzContext = (Activity) context;
		}
	}

	public void moveToSelectedIndex(int selSectionIndex) {
		content_frag_pager.setCurrentItem(selSectionIndex, true);
	}

	/**
	 * Returns false and stays put on the last page. Example: with 3 pages at index 2, 2 >= 3-1, so
	 * it returns false.
	 */
	public boolean moveToNextScreen() {
		boolean hasNext = true;

		if (content_frag_pager.getCurrentItem() >= frag_pager_adapter
				.getCount() - 1) {
			hasNext = false;
		} else {
			content_frag_pager.setCurrentItem(
					content_frag_pager.getCurrentItem() + 1, true);
		}
		return hasNext;
	}

	/**
	 * Returns false and stays put on page 0; otherwise it steps back one page.
	 */
	public boolean moveToPreviousScreen() {
		boolean hasPrevious = true;
		if (content_frag_pager.getCurrentItem() > 0) {
			content_frag_pager.setCurrentItem(
					content_frag_pager.getCurrentItem() - 1, true);
		} else {
			hasPrevious = false;
		}
		return hasPrevious;
	}

	/**
	 * Returns -1 before the pager view exists.
	 */
	public int getCurrentSelctedSection() {
		return content_frag_pager != null ? content_frag_pager
				.getCurrentItem() : -1;
	}

	/**
	 * Setting a new adapter makes the pager drop its pages and rebuild them from sectionGrpArr;
	 * the saved position is then restored.
	 */
	public void updateModeAndInvalidate(int MODE) {
		if (content_frag_pager != null) {
			int curPosition = content_frag_pager.getCurrentItem();
			frag_pager_adapter = new MZSectionFragPagerAdapter(
					getFragmentManager(), sectionGrpArr, mzContext);
			content_frag_pager.setAdapter(frag_pager_adapter);
			content_frag_pager.setCurrentItem(curPosition, true);

			content_frag_pager.invalidate();
		}
	}

	/**
	 * Stores the new data and pushes it into the existing adapter, then moves by incIndex.
	 * Example: at page 2 with incIndex 1 it goes to page 3. Before onCreateView, it only stores
	 * the data.
	 */
	public void updateModeAndInvalidate(MZMetaSectionGroup[] m_sectionGrpArr,
			MZDomainUtils m_domutils, String m_domObjJSonString, int incIndex) {
		int curPosition = 0;

		if (content_frag_pager != null) {
			curPosition = content_frag_pager.getCurrentItem();
		}

		sectionGrpArr = m_sectionGrpArr;
		this.domObjJSonString = m_domObjJSonString;
		this.domutils = m_domutils;

		if (frag_pager_adapter != null) {
			frag_pager_adapter.updateList(this.sectionGrpArr, this.domutils,
					this.domObjJSonString);
			content_frag_pager.setCurrentItem(curPosition + incIndex, true);
		}
	}

}
