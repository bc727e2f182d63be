/*
 * An inbox list view that carries a caller-supplied list of selected entries into its adapter.
 * Both constructors pass their arguments to MZInboxListView and keep the selection list.
 * getAdapter builds an MZCustomInboxListAdapter over the inherited list data and listeners, hands
 * it that same list, and then clears it.
 */
package com.selvimex.common;

import android.app.Activity;
import android.view.View;

import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.MZInboxListAdapter;
import com.selvimex.dywidgets.MZInboxListView;

import java.util.HashMap;
import java.util.List;

public class MZCustomListView extends MZInboxListView {
	List<HomeList> mSelectedList;
	public MZCustomListView(Activity context, String inboxModelString,
			String entity, String inboxType, String screenId, boolean inboxList,
			DownloadIconClickListener downloadClickListner,
			View.OnClickListener action1ClickListner,
			View.OnClickListener action2ClickListner, List<HomeList> selectedList) {
		super(context, inboxModelString, entity, inboxType, screenId,inboxList,
				downloadClickListner, action1ClickListner, action2ClickListner);

		mSelectedList = selectedList;
	}

	public MZCustomListView(Activity context, String inboxModelString,
							String entity, String inboxType, String screenId, boolean inboxList,
							DownloadIconClickListener downloadClickListner,
							View.OnClickListener action1ClickListner,
							View.OnClickListener action2ClickListner, List<HomeList> selectedList, String selectedId) {
		super(context, inboxModelString, entity, inboxType, screenId,inboxList,
				downloadClickListner, action1ClickListner, action2ClickListner, selectedId);

		mSelectedList = selectedList;
	}

	@Override
	public MZInboxListAdapter getAdapter(HashMap labelNames) {

		adapter = new MZCustomInboxListAdapter(mzContext, inboxHomeList,
				labelNames, inboxCardObject, downloadClickListener,
				action1ClickListner, action2ClickListner, mSelectedList);
		// The list is cleared after the adapter has been given the same list object, so the
		// adapter sees an empty selection unless entries are added again.
		if(mSelectedList !=null)
			mSelectedList.clear();
		return adapter;
	}

}
