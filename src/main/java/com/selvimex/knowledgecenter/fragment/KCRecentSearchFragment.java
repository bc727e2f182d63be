/*
 * Shows the recently viewed items for the configured search entity as a clickable list.
 * onCreateView reads the entity name from knowledge_entity_type.properties and, when attributes
 * are saved, loads that entity's result attributes from the local database. It then fetches the
 * recent entries and passes them to getHomeListFromRecentList, which parses each into a HomeList
 * in searchedList and calls showResults. showResults builds the adapter from searchedList, the
 * attribute labels and the card layout asset, and makes each tap open the item's accessURL.
 * resultAttr and searchedList are the state these steps share.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCSearchResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * KC Recent Search Fragment
 */
public class KCRecentSearchFragment extends Fragment {

	ListView listViewResults;
	LinearLayout searchResultContainer;
	public Typeface typeFace;
	private KCDataBaseHelper mydbhelper;
	protected int mPdiPageIndex = 1;
	protected int mFocusedIndex = 0;
	KCSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	/**
	 * Stays null unless onCreateView finds saved attributes for the entity, in which case
	 * showResults runs with an empty label map.
	 */
	ResultAttribute[] resultAttr;
	List<OfflineDataModel> offlineDataModelList;
	ArrayList<HomeList> searchedList = new ArrayList<HomeList>();
	public final int MAX_NO_OF_RESULTS = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.kc_recent_search, container,
				false);

		mydbhelper = new KCDataBaseHelper(KnowledgeCenterSpecs.getInstance()
				.getActivityInstance());
		typeFace = Typeface
				.createFromAsset(KnowledgeCenterSpecs.getInstance()
						.getActivityInstance().getAssets(),
						"fonts/ccmize.ttf");
		listViewResults = (ListView) view
				.findViewById(R.id.listViewSearchResults);
		searchResultContainer = (LinearLayout) view
				.findViewById(R.id.recentSearchContainer);

		// Checked first because getResultDefAttributes reads the first matching row without
		// testing whether one exists.
		if (mydbhelper
				.isEntityDefAttributesSaved(CommonUtilities
						.getInstance()
						.getPropertyValueFromProperties(
								KnowledgeCenterSpecs.getInstance()
										.getMainActivityInstance(),
								"knowledge_entity_type.properties",
								"searchentity"))) {
			resultAttr = mydbhelper.getResultDefAttributes(CommonUtilities
					.getInstance().getPropertyValueFromProperties(
							KnowledgeCenterSpecs.getInstance()
									.getMainActivityInstance(),
							"knowledge_entity_type.properties", "searchentity"));
		}

		/*
		 * Getting the Recent searched list
		 */
		List<OfflineDataModel> offlineDataModelList = new OfflineDataHelper()
				.getRecentsForSB(KnowledgeCenterSpecs.getInstance()
						.getActivityInstance(), CommonUtilities.getInstance()
						.getPropertyValueFromProperties(
								KnowledgeCenterSpecs.getInstance()
										.getMainActivityInstance(),
								"knowledge_entity_type.properties",
								"searchentity"));

		// Runs before the view is returned, so the list and its click listener are set up in this
		// same call, or the empty-list dialog is shown.
		getHomeListFromRecentList(offlineDataModelList);

		return view;
	}

	/***
	 * Converts the recent offline entries into HomeList items and shows them
	 * 
	 * @param offlineDataModelList
	 */
	private void getHomeListFromRecentList(
			List<OfflineDataModel> offlineDataModelList) {

		// Cleared so that a repeated call replaces the items instead of appending to them; the
		// list order follows the offline entries.
		searchedList.clear();

		for (OfflineDataModel offDataModal : offlineDataModelList) {

			HomeList homeListObj = new HomeList();

			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();

			// Each entry's stored selection JSON becomes one HomeList, and the parsed object
			// replaces the one created above.
			homeListObj = gson.fromJson(offDataModal.getSelItemJSON(),
					HomeList.class);

			searchedList.add(homeListObj);

		}

		showResults();

	}

	public void showResults() {
		if (searchedList != null && searchedList.size() > 0) {
			// Maps each attribute name to its display label for the adapter; when names repeat,
			// the later label wins.
			HashMap<String, String> labelsMap = new HashMap<String, String>();
			if (resultAttr != null) {
				for (int i = 0; i < resultAttr.length; i++) {
					labelsMap.put(resultAttr[i].getName(),
							resultAttr[i].getLabel());
				}
			}

			String json = null;
			try {
				InputStream is = KnowledgeCenterSpecs.getInstance()
						.getActivityInstance().getAssets()
						.open("kc_search_card.json");
				// The whole asset is read in one read call sized by available(); on IOException,
				// json stays null and is still passed on.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}

			GsonBuilder builderDisplayKey = new GsonBuilder();
			Gson gsonDisplayKey = builderDisplayKey.create();
			DisplayKeys displayKeys = gsonDisplayKey.fromJson(json,
					DisplayKeys.class);

			globalSearchResultsDisplayAdapter = new KCSearchResultsDisplayAdapter(
					KnowledgeCenterSpecs.getInstance().getActivityInstance(),
					searchedList, labelsMap, json, typeFace, null, displayKeys);

			listViewResults.setAdapter(globalSearchResultsDisplayAdapter);

			searchResultContainer.setVisibility(View.VISIBLE);

			// Set on each showResults call; the position indexes searchedList, which the adapter
			// was built from.
			listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String accessURL = null;
					HomeList itemSelected = searchedList.get(position);

					Attributes[] attributes = itemSelected.getAttributes();
					// Scans every attribute, so if several are named accessURL, the last one's
					// value is used.
					for (int i = 0; i < attributes.length; i++) {
						String name = attributes[i].getName();
						String value = attributes[i].getValue();
						switch (name) {

						case "accessURL":
							accessURL = value;
							break;
						default:
							break;
						}
					}
					// Items without an accessURL ignore the tap.
					if (accessURL == null) {
						return;
					}
					// Hands the URL to whatever activity handles ACTION_VIEW for it, for example a
					// browser for an http link.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(accessURL));
					startActivity(i);
				}
			});
		} else {
			// Shown when there are no recent entries; the list container keeps the visibility set
			// in its layout.
			CommonUtilities.getInstance().showDialog(
					KnowledgeCenterSpecs.getInstance().getActivityInstance(),
					null, "Info", "No Recent Searched Results", "Ok");
		}
	}

}
