/*
 * Turns HomeList search results into card views. For each row, populateRow takes the header, body
 * and footer card items from the first display format of inboxCardObject. It matches each item's
 * display key, ignoring case, against the row's attribute names and stores label-to-value pairs in
 * ordered maps. CardLayout then builds a LinearLayout from those maps and the row's status, and
 * that layout replaces the row's contents. updateResults swaps in a new list and triggers a
 * redraw.
 */
package com.selvimex.warrantyclaims.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.warrantyclaims.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.CardItem;
import models.InboxCardObject;

public class WarrantyclaimsSearchResultsAdapter extends ArrayAdapter<HomeList> {

	private Activity activity;
	private ArrayList<HomeList> warrantyclaimsList;
	private int rowLayout;
	private HashMap<String, String> labelNamesMap;
	private InboxCardObject inboxCardObject;

	public static final String SP_LABEL_HEADER = "header";
	public static final String SP_LABEL_BODY = "body";
	public static final String SP_LABEL_FOOTER = "footer";

	/**
	 * Shared across rows, so populateRow resets it to null before working out each row's status.
	 */
	String status=null;
	/**
	 * Caches the card container and the divider so that recycled rows skip findViewById.
	 */
	class ViewHolder {

		LinearLayout mainLayout;
		View lineView;
	}

	public WarrantyclaimsSearchResultsAdapter(Activity activity, ArrayList<HomeList> warrantyclaimsList,
											  HashMap<String, String> labelNamesMap, InboxCardObject inboxCardObject) {
		super(activity, R.layout.warrantyclaims_search_results, warrantyclaimsList);
		this.activity = activity;
		rowLayout = R.layout.warrantyclaims_search_results;
		this.warrantyclaimsList = warrantyclaimsList;
		this.labelNamesMap = labelNamesMap;
		this.inboxCardObject = inboxCardObject;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored as the view's tag for later reuse.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
			holder.lineView = convertView.findViewById(R.id.lower_view_in_search);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// populate rows
		populateRow(holder, position);

		return convertView;
	}

	/**
	 * Method to populate rows
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void populateRow(ViewHolder viewHolder, int position) {
		// WHAT ITEMS ON CARD
		List<CardItem> headerList = inboxCardObject.getCardDisplayFormat()[0].getHeaderCardItems();
		// Only index 0 of the display-format array is read, so the array must hold at least one
		// entry.
		List<CardItem> bodyList = inboxCardObject.getCardDisplayFormat()[0].getBodyCardItems();
		List<CardItem> footerList = inboxCardObject.getCardDisplayFormat()[0].getFooterCardItems();

		// FINAL VALUES TO POPULATE ON CARD
		SearchCardData searchCardData = new SearchCardData();
		Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();
		// LinkedHashMap keeps the card-item order, so header items [A, B] appear as A then B on
		// the card.
		Map<String, String> headerData = new LinkedHashMap<String, String>();
		Map<String, String> bodyData = new LinkedHashMap<String, String>();
		Map<String, String> footerData = new LinkedHashMap<String, String>();

		Attributes[] attributes = warrantyclaimsList.get(position).getAttributes();

		// status is per row; don't carry over the previous row's value
		status = null;
		// The status comes from master_EntityStatus. If that attribute is missing, null or blank,
		// master_EntityStatusName is used instead. For example, a value of "  " trims to length 0,
		// so the fallback runs. If neither attribute exists, status stays null.
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equalsIgnoreCase("master_EntityStatus")) {
				status = attributes[i].getValue() != null ? attributes[i]
						.getValue() : "";
				break;
			}
		}
		if (status == null || status.trim().length() <= 0) {
			for (int i = 0; i < attributes.length; i++) {
				
				if (attributes[i].getName().equalsIgnoreCase("master_EntityStatusName")) {
					status = attributes[i].getValue() != null ? attributes[i]
							.getValue() : "";
					break;
				}
			}
		}
		/**
		 * LABELS FETCH FOR HEADER CARD
		 */
		for (int i = 0; i < headerList.size(); i++) {
			for (int j = 0; j < attributes.length; j++) {
				// The break keeps the first matching attribute. The label comes from
				// labelNamesMap, so two items whose labels are equal share one map entry and the
				// later value wins.
				if (headerList.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
					headerData.put(labelNamesMap.get(headerList.get(i).getDisplayKey()), attributes[j].getValue());
					break;
				}
			}
		}

		/**
		 * LABELS FETCH FOR FOOTER CARD
		 */
		if (footerList != null && footerList.size() > 0) {
			for (int i = 0; i < footerList.size(); i++) {
				for (int j = 0; j < attributes.length; j++) {
					if (footerList.get(i) != null && footerList.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
						footerData.put(labelNamesMap.get(footerList.get(i).getDisplayKey()), attributes[j].getValue());
						break;
					}
				}
			}
		}

		/**
		 * LABELS FETCH FOR BODY CARD
		 */
		for (int i = 0; i < bodyList.size(); i++) {
			for (int j = 0; j < attributes.length; j++) {
				if (bodyList.get(i).getDisplayKey().equalsIgnoreCase(attributes[j].getName())) {
					bodyData.put(labelNamesMap.get(bodyList.get(i).getDisplayKey()), attributes[j].getValue());
					break;
				}
			}
		}
		// The section maps are keyed by the SP_LABEL constants, which CardLayout receives through
		// searchCardData.
		cardData.put(SP_LABEL_HEADER, headerData);
		cardData.put(SP_LABEL_BODY, bodyData);
		cardData.put(SP_LABEL_FOOTER, footerData);
		Log.e("CARD_DATA", cardData.toString());
		searchCardData.setCardData(cardData);
		CardLayout cardLayout = new CardLayout();
		LinearLayout linearLayout = cardLayout.getWarrantyInboxCardLayout(activity, searchCardData,status);


		// The old card is cleared first because a recycled row still holds the previous row's
		// card. The divider is always hidden.
		viewHolder.mainLayout.removeAllViews();
		viewHolder.lineView.setVisibility(View.GONE);
		viewHolder.mainLayout.addView(linearLayout);
	}

	/**
	 * Method to get the count of the List
	 */
	@Override
	public int getCount() {
		// The count comes from this adapter's own list, with null giving 0, so updateResults
		// controls how many rows appear.
		return warrantyclaimsList != null ? warrantyclaimsList.size() : 0;
	}

	public void updateResults(ArrayList<HomeList> homeList) {
		// Only this field changes, and getView and getCount both read from it.
		this.warrantyclaimsList = homeList;
		notifyDataSetChanged();
	}
}
