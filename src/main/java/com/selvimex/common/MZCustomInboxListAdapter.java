package com.selvimex.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.MZInboxListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import models.CardItem;
import models.InboxCardObject;

/**
 * @class MZCustomInboxListAdapter extends MZInboxListAdapter This class is used
 *        to generate dynamic layout for inbox cardObject
 * 
 */
public class MZCustomInboxListAdapter extends MZInboxListAdapter {
	/**
	 * This holds the caller's list, not a copy. MZCustomListView.getAdapter clears that same list
	 * right after constructing this adapter, so only entries added afterwards can match.
	 */
	List<HomeList> selectedList;

	public MZCustomInboxListAdapter(Activity activity, ArrayList<HomeList> inboxHomeList,
			HashMap<String, String> labelsMap, InboxCardObject cardObject,
			DownloadIconClickListener downloadClickListner,
			View.OnClickListener action1ClickListner,
			View.OnClickListener action2ClickListner, List<HomeList> mSelectedList) {
		super(activity, inboxHomeList, labelsMap, cardObject, downloadClickListner,
				action1ClickListner, action2ClickListner);
		selectedList = mSelectedList;

	}

	/**
	 * @param data
	 *            search card data
	 * @return LinearLayout Supply LinearLayout to list view of inbox
	 */
	@Override
	public LinearLayout getRequiredCardLayout(SearchCardData data,
			String severity) {
		// global search card layout
		LinearLayout layout = new MZCustomCardLayout().getCardLayout(activity, data, null, status);
		return layout;
	}

	/**
	 * Fills the footer map of the inbox card
	 * 
	 * @param map
	 *            map object to be filled with key value from global search data
	 * @param footerAttribute
	 *            card items to be shown in the footer
	 * @param switchAttributes
	 *            attributes of the inbox entry
	 */
	@Override
	public void addFooterData(Map<String, String> map,
			List<CardItem> footerAttribute, Attributes[] switchAttributes, int i) {

		// For each footer item the first matching attribute wins, because of the break. A
		// display-key match is tested before the isChecked case for every attribute.
		for (int j = 0; j < footerAttribute.size(); j++) {
			for (int k = 0; k < switchAttributes.length; k++) {
				if (footerAttribute.get(j) != null && footerAttribute.get(j).getDisplayKey()
						.equalsIgnoreCase(switchAttributes[k].getName())) {
						map.put(labelNamesMap.get(footerAttribute.get(j).getDisplayKey()),
								switchAttributes[k].getValue());
						break;
				}else if (footerAttribute.get(j) != null && footerAttribute
						.get(j).getDisplayKey().equalsIgnoreCase("isChecked")
						&& switchAttributes[k].getName().equalsIgnoreCase("master_Id") && isIdMatched(switchAttributes)){
					// Stored under the raw display key with "true". MZCustomCardLayout reads this
					// entry to tick the footer checkbox.
					map.put(footerAttribute.get(j).getDisplayKey(), "true");
					break;
				}
			}
		}
	}

	private boolean isIdMatched(Attributes[] attribute) {
		if (selectedList != null && selectedList.size() > 0) {
			Iterator<HomeList> iterator = selectedList.iterator();
			while (iterator.hasNext()) {
				HomeList homeList = iterator.next();
				Attributes attributes[] = homeList.getAttributes();
				// Array equals compares identity, so a match needs a selected entry holding the
				// very same Attributes array instance.
				if (attributes != null && attributes.length > 0 && attributes.equals(attribute)) {
					return true;
				}
			}
		}
		return false;
	}
}
