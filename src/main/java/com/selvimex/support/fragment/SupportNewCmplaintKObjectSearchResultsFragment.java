/*
 * Shows paged knowledge-object search results in a list, with keyword chips, a favourite toggle, a
 * refine filter and file opening for a tapped result. onCreateView first takes the host activity
 * and container id from one of two spec singletons, reads the arguments, and gets the result
 * attributes either from the local database or through an Attributes request whose
 * attributesListener stores them. getSearchData then sends a GloabalSearch, and
 * globalSearchListener1 adds the returned page to supportList and rebuilds the adapter. onScroll
 * asks for the next page of 20 when the list end is reached, and onActivityResult replaces the
 * list and the facet and query selections with what the filter screen returns. _activityInsatnce,
 * resultAttr and the views found in onCreateView must all be set before any search response
 * arrives.
 */
package com.selvimex.support.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportSearchKOResultsDisplayAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This fragment class is used for the Knowledge Object search results from
 * the service.
 */
public class SupportNewCmplaintKObjectSearchResultsFragment extends Fragment
		implements AbsListView.OnScrollListener, Access_Control_Key_Constants {

	public boolean isagco = false;
	/**
	 * Attribute definitions sent with every search; the completion listener also builds its
	 * name-to-label map from them, so this array must be non-null before a successful response is
	 * handled.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Latest page decoded from a response, or the filtered list as an array after
	 * onActivityResult; it is cleared at the start of each successful response.
	 */
	HomeList[] searchList;
	List<String> facetAttrs;
	/**
	 * One-based page number of the most recent request. onCreateView and chip removal reset it to
	 * 1, and a page-1 response replaces the list instead of adding to it.
	 */
	protected int mPdiPageIndex = 1;
	private Activity _activityInsatnce;
	boolean isFavourite = true;
	Bundle extras;
	Button buttonFavourite, buttonClose;
	TextView txt_no_of_records, refineSearchIcon;
	public Typeface typeFace;
	ActionBar actionBar;
	/**
	 * All results shown so far, in list order; item clicks and the refine button index into it by
	 * list position.
	 */
	private ArrayList<HomeList> supportList;
	SupportSearchKOResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	private String SEARCH_TEXT;
	ListView listViewSupport;
	CheckBox hideSummary;
	/**
	 * Row the list scrolls to after the adapter is rebuilt; it changes only in the branch for 40
	 * or more rows.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * Space-separated keyword text sent as the search term. Removing a chip rebuilds it, and it is
	 * the key for favourite rows in the database.
	 */
	String mSearckKey, complaint_value, cause_value;
	String reasonforrepair_value;
	String sub_category_value;
	/**
	 * Passed unchanged to the adapter; nothing in this class changes it from the empty string.
	 */
	String numberofRecords = "";
	LinearLayout searchResultContainer;
	/**
	 * Set just before each search is built: true for the isAAGCO_Client constructor, which takes
	 * it as an argument, and false otherwise.
	 */
	boolean bool_string_concat_postdata = false;
	/**
	 * Facet and query selections returned by the filter screen. They are sent with
	 * non-isAAGCO_Client searches, sent back to the filter screen, and turn the refine icon to the
	 * selected colour when any of them is non-empty.
	 */
	HashMap<String, String> selFacetMap = new HashMap<String, String>();
	HashMap<String, String> selQueryMap = new HashMap<String, String>();
	ArrayList<String> selQueryAttrList = new ArrayList<String>();
	/**
	 * Total record count from the last response meta or the filter result, sent to the filter
	 * screen as TOTAL_COUNT.
	 */
	Long totalNumRecors = 0L;
	/**
	 * Facet name and value returned by the filter screen, added to each request for a further page
	 * in facet mode.
	 */
	String selectedFacetName;
	String selectedFacetValue;
	/**
	 * True after a filter result arrives; onScroll then uses its facet branch with its own
	 * prevVisibleItemFS tracker.
	 */
	boolean isFrmFacetSearch = false;

	/**
	 * Single callback for every GloabalSearch started here. The first page and all later pages
	 * come back through it, and mPdiPageIndex decides whether the page replaces or extends
	 * supportList.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		public void onSearchTaskStarted() {
		}

		public void onSearchTaskCompleted(MizeResponse mizeResponse) {

			// Success needs a non-null response, meta and status, with the status equal to SUCCESS
			// ignoring case; every other case goes to the dispatch at the end of this method.
			if (null != mizeResponse && null != mizeResponse.getMeta()
					&& null != mizeResponse.getMeta().getStatus()
					&& mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {

				searchList = null;

				// The records label is looked up through LocalizationHelper; when that gives null
				// or blank text, the literal English "Records " prefix is used.
				String totalRecordsTxt = LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								_activityInsatnce
										.getResources()
										.getString(R.string.SUPPORT_LABEL_RECORDS));

				if (null != totalRecordsTxt
						&& totalRecordsTxt.trim().length() != 0) {
					txt_no_of_records
							.setText(totalRecordsTxt
									+ " "
									+ String.valueOf(mizeResponse.getMeta()
											.getTotalRecords()));

				} else {

					txt_no_of_records
							.setText("Records "
									+ String.valueOf(mizeResponse.getMeta()
											.getTotalRecords()));
				}
				// Kept so the refine screen can be told the full count, not just the number of
				// rows loaded.
				totalNumRecors = mizeResponse.getMeta().getTotalRecords();
				// Updating the KO Badge Number in the Support New Activity
				if (SupportNewActivity.getInstance() != null) {
					SupportNewActivity.knowle_obj_badge_number
							.setText(String.valueOf(mizeResponse.getMeta()
									.getTotalRecords()));
				}
				// Copy Request screen
				else if (SupportCopyActivity.getInstance() != null) {
					SupportCopyActivity.knowle_obj_badge_number
							.setText(String.valueOf(mizeResponse.getMeta()
									.getTotalRecords()));
				}
				// View Request screen
				else if (SupportViewActivity.getInstance() != null) {
					SupportViewActivity.knowle_obj_badge_number
							.setText(String.valueOf(mizeResponse.getMeta()
									.getTotalRecords()));
				}

				if (null != mizeResponse.getItems()) {

					// The items are written to JSON and read back so that the generic response
					// items become typed HomeList objects.
					final String jsonString = new Gson().toJson(mizeResponse
							.getItems());

					searchList = new Gson().fromJson(jsonString,
							HomeList[].class);
					if (supportList == null) {
						supportList = new ArrayList<HomeList>();
					}
					// A page-1 response starts a new list and later pages are added to the end.
					// For example, page 1 with 20 items gives 20 rows, and page 2 with 20 more
					// gives 40.
					if (supportList.size() >= 1 && mPdiPageIndex == 1) {
						supportList = new ArrayList<HomeList>();
					}

					if (searchList != null && searchList.length > 0) {
						for (int i = 0; i < searchList.length; i++) {
							supportList.add(searchList[i]);
						}
					}

					if (supportList != null) {

						// Maps each result attribute name to its display label for the adapter; if
						// two attributes share a name, the later label wins.
						final HashMap<String, String> labelsMap = new HashMap<String, String>();

						for (int i = 0; i < resultAttr.length; i++) {
							labelsMap.put(resultAttr[i].getName(),
									resultAttr[i].getLabel());
						}
						// Reads the whole ko_result_card.json asset as UTF-8 text for the
						// adapter's card layout; on an IOException json stays null and the adapter
						// is built with null.
						String json = null;
						try {
							InputStream is;
							is = _activityInsatnce.getAssets().open(
									"ko_result_card.json");

							// available() sets the buffer size and a single read fills it, so the
							// file is loaded in one call.
							int size = is.available();

							byte[] buffer = new byte[size];

							is.read(buffer);

							is.close();

							json = new String(buffer, "UTF-8");

						} catch (IOException ex) {
							ex.printStackTrace();

						}

						// A new adapter is built for every page, which puts the list back at the
						// top; the selection logic below moves it back near the rows just added.
						globalSearchResultsDisplayAdapter = new SupportSearchKOResultsDisplayAdapter(
								_activityInsatnce, supportList, labelsMap,
								json, numberofRecords);

						listViewSupport
								.setAdapter(globalSearchResultsDisplayAdapter);
						searchResultContainer.setVisibility(View.VISIBLE);

						// Examples: 30 rows selects row 30. 40 rows gives ((39/20)*20) = 20, and
						// the selection is 18. 60 rows gives 40, and the selection is 38. Fewer
						// than 20 rows keep mFocusedIndex as it is, which is 0 at first.
						if (supportList.size() > 20 && supportList.size() < 40) {
							listViewSupport.setSelection(supportList.size());
						} else if (supportList.size() >= 20) {
							mFocusedIndex = ((supportList.size() - 1) / 20) * 20;
							listViewSupport.setSelection(mFocusedIndex - 2);
						} else {
							listViewSupport.setSelection(mFocusedIndex);
						}

						listViewSupport.setDivider(null);
						listViewSupport.setDividerHeight(0);
						registerForContextMenu(listViewSupport);
					}
				} else {
					// A success status with no items is reported through the response's app
					// messages when meta is present, or through the server dialog otherwise.
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						handleFailureCase(mizeResponse.getMeta());
					} else {
						showServerConnectionFailedDialog();
					}
				}

			} else {

				// Any non-success response shows its first app message through handleFailureCase;
				// a missing response or meta shows the cannot-connect dialog.
				if (mizeResponse != null && mizeResponse.getMeta() != null) {

					handleFailureCase(mizeResponse.getMeta());
				} else {
					showServerConnectionFailedDialog();
				}

			}
		}
	};
	/**
	 * Opened on knowledgeobject.db. It holds searched keywords with a favourite flag, and result
	 * and facet attributes stored by entity name.
	 */
	private SupportDataBaseHelper mydbhelper;
	/**
	 * firstVisibleItem from the last time the list end was reached, kept separately for normal and
	 * facet paging, so that one arrival at the end sends at most one request.
	 */
	int prevVisibleItem;
	int prevVisibleItemFS;

	/**
	 * Shows the no server connection error dialog.
	 */
	private void showServerConnectionFailedDialog() {

		// The title, message and button text come from string resources; no action is attached to
		// the dialog.
		CommonUtilities
				.getInstance()
				.showDialog(
						_activityInsatnce,
						null,
						_activityInsatnce
								.getString(R.string.SUPPORT_INFO),
						_activityInsatnce
								.getString(R.string.support_cannot_connect_server),
						_activityInsatnce.getString(R.string.SUPPORT_OK));

	}

	/**
	 * Initiating the search query to fetch the Knowledge object with data and
	 * attributes of resultDef or resultAttribute.
	 */
	private void getSearchData() {
		if (ConnectionManager.getInstance().isInternetAvailable(
				_activityInsatnce)) {

			GloabalSearch gloabalSearch;
			if (isAAGCO_Client) {
				bool_string_concat_postdata = true;
				gloabalSearch = new GloabalSearch(mSearckKey, resultAttr,
						globalSearchListener1, complaint_value,
						reasonforrepair_value, cause_value, isAAGCO_Client,
						bool_string_concat_postdata, productfilter_brand,
						productfilter_category, productfilter_model);
			} else {
				bool_string_concat_postdata = false;
				gloabalSearch = new GloabalSearch(mSearckKey, resultAttr,
						globalSearchListener1, complaint_value,
						reasonforrepair_value, cause_value, isAAGCO_Client,
						facetAttrs, selFacetMap, selQueryMap, selQueryAttrList);
			}

			Bundle bundle = new Bundle();
			// The entity name must match the one under which the result attributes were cached or
			// fetched in onCreateView.
			if (isAAGCO_Client) {
				bundle.putString("entityName", "KnowledgePanel");
			} else {
				bundle.putString("entityName", "Knowledge");
			}
			// The current page number goes with the request; the listener compares mPdiPageIndex
			// with 1 to decide whether to replace the list.
			bundle.putInt("pageIndex", mPdiPageIndex);

			bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
			bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
			bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", sub_category_value);
			gloabalSearch.getSearchResult(_activityInsatnce, bundle, false);
		} else {
			// Without a connection only the dialog is shown and no request is sent, so the list
			// keeps its rows.
			showNoInternetConnectionDialog();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: the host activity and container must be set first, because every
		// later step, including the feature checks, uses _activityInsatnce.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.support_ko_global_search_results_layout, container,
				false);
		// getActivity() is used for this first feature check because _activityInsatnce is not set
		// until one of these branches runs.
		if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {

			_activityInsatnce = SupportSpecsMeta
					.getInstance().getActivityInstance();
			_containerId = SupportSpecsMeta.getInstance()
					.getContainer_ID();

		} else {
			_activityInsatnce = SupportSpecs.getInstance()
					.getActivityInstance();
			_containerId = SupportSpecs.getInstance()
					.getContainer_ID();

		}

		// This flag picks the entity name, the cached-attribute key and the GloabalSearch
		// constructor for every request from this fragment.
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
				_activityInsatnce,
				"FEATURE_AGCO_CLIENT");

		// used for sliding left to right
		bool_slidingfeature_enabled = CommonUtilities.getInstance()
				.getPreferenceBoolean(_activityInsatnce,
						"SMARTPANEL_SLIDING");

		// The service entity must be read before getProductFilterDataFromServiceEntity, which
		// takes the brand, category, model and sub-category from its first request.
		tempServiceEntity = SupportProductDetails.getInstance()
				.getServiceEntity(); // here we are getting the service entity
										// object

		getProductFilterDataFromServiceEntity();

		mydbhelper = new SupportDataBaseHelper(getActivity(),
				"knowledgeobject.db");

		searchResultContainer = ((LinearLayout) view
				.findViewById(R.id.searchResultContainer));
		txt_no_of_records = (TextView) view
				.findViewById(R.id.txt_no_of_records);
		// Icon font used for the refine, favourite, close and back glyphs, which are set as text.
		typeFace = Typeface.createFromAsset(_activityInsatnce.getAssets(),
				"fonts/ccmize.ttf");
		listViewSupport = (ListView) view.findViewById(R.id.listViewResults);

		// Each new view starts in normal paging mode; only a filter result switches to the facet
		// branch of onScroll.
		isFrmFacetSearch = false;
		refineSearchIcon = (TextView) view
				.findViewById(R.id.txt_ko_refine_search_icon);
		refineSearchIcon.setTypeface(typeFace);
		// The selection maps are instance fields, so selections from an earlier filter result
		// still colour the icon when the view is created again.
		if ((selFacetMap != null && selFacetMap.size() > 0)
				|| (selQueryMap != null && selQueryMap.size() > 0)
				|| (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
			refineSearchIcon.setTextColor(_activityInsatnce.getResources()
					.getColor(R.color.CC_selected_tab_Color));
		} else {
			refineSearchIcon.setTextColor(_activityInsatnce.getResources()
					.getColor(R.color.gray));
		}
		refineSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Facets are read from the first result only. The filter opens when the list is
				// non-empty and either facet attributes were loaded or that first item has facets.
				boolean facetJsonisAvailable = false;

				if (supportList != null && !supportList.isEmpty()
						&& supportList.get(0).getFacets() != null
						&& supportList.get(0).getFacets().length > 0) {
					facetJsonisAvailable = true;
				}
				if (supportList != null && !supportList.isEmpty()
						&& ((facetAttrs != null && facetAttrs.size() > 0)
						|| facetJsonisAvailable)) {

					// All state is sent as JSON strings. Request code 2449 is the one
					// onActivityResult checks.
					Intent filterSearchIntent = new Intent(
							_activityInsatnce,
							FilterResultsActivity.class);
					String facetJson = new Gson().toJson(
							supportList.get(0).getFacets()).toString();
					filterSearchIntent.putExtra("FACET_RES_JSON", facetJson);
					filterSearchIntent.putExtra("SEARCH_KEY", mSearckKey);
					filterSearchIntent.putExtra("RESULT_ATTR_ARRAY", new Gson()
							.toJson(resultAttr));
					filterSearchIntent.putExtra("FACET_ATTR_ARRAY", new Gson()
							.toJson(facetAttrs));
					filterSearchIntent.putExtra("KEY_WORD", mSearckKey);
					filterSearchIntent.putExtra("SEL_FACET_MAP", new Gson()
							.toJson(selFacetMap));
					filterSearchIntent.putExtra("SEL_QUERY_MAP", new Gson()
							.toJson(selQueryMap));
					filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST",
							new Gson().toJson(selQueryAttrList));
					filterSearchIntent.putExtra("TOTAL_COUNT", "" + totalNumRecors);
					filterSearchIntent.putExtra("ZEROTH_HOME_LIST",
							new Gson().toJson(supportList.get(0)));

					startActivityForResult(filterSearchIntent, 2449);

				} else {
					Toast.makeText(getActivity(), " Cannot load Filter !", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The refine icon is hidden unless its feature is enabled; its listener stays attached.
		if (!AccessControlManager.getInstance().isFeatureIncluded(
				_activityInsatnce,
				"ENABLE_REFINE_SEARCH_IN_SMART_PANEL")) {
			refineSearchIcon.setVisibility(View.GONE);
		}

		hideSummary = (CheckBox) view.findViewById(R.id.hideSummary);
		// The hide-summary label is replaced only when a localized value exists; otherwise the
		// layout text is kept.
		if (null != LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						_activityInsatnce.getResources().getString(
								R.string.SUPPORT_LABEL_HIDE_SUMMARY))) {
			hideSummary
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									_activityInsatnce
											.getResources()
											.getString(
													R.string.SUPPORT_LABEL_HIDE_SUMMARY)));
		}

		SharedPreferences user_preferences = _activityInsatnce
				.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		// Defaults to true, so summaries start hidden until the user changes the box.
		boolean result = user_preferences.getBoolean("IS_HIDE_SUMMARY", true);
		hideSummary.setChecked(result);
		hideSummary
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						// The new value is saved first. The adapter may still be null before the
						// first results arrive, so the update is skipped then.
						CommonUtilities.getInstance().savePreference(
								_activityInsatnce, "IS_HIDE_SUMMARY", isChecked);
						if (globalSearchResultsDisplayAdapter != null) {
							globalSearchResultsDisplayAdapter
									.updateShowSummary(isChecked);
						}
						listViewSupport.invalidate();
					}
				});

		// Fields default to empty strings; when arguments exist each one is replaced through
		// Bundle.getString, which gives null for a missing key.
		mPdiPageIndex = 1;
		mSearckKey = "";
		complaint_value = "";
		cause_value = "";
		reasonforrepair_value = "";
		if (null != getArguments()) {
			extras = getArguments();
			mSearckKey = getArguments().getString("search_text");
			complaint_value = getArguments().getString(
					"LABEL_TYPE_COMPLAINT_VALUE");
			reasonforrepair_value = getArguments().getString(
					"LABEL_TYPE_REASON_FOR_REPAIR_VALUE");
			cause_value = getArguments().getString("LABEL_TYPE_CAUSE_VALUE");
			bool_supportsmartpanel_result = getArguments().getBoolean(
					"SUPPORT_SMART_PANEL_RESULT");

			// Only the int value 1 marks the keyword as a favourite; a missing key reads as 0 and
			// gives false.
			if (getArguments().getInt("isFavourite") == 1) {

				isFavourite = true;
			} else {
				isFavourite = false;
			}
		}

		// No search is started without arguments; the screen then shows only its empty layout.
		if (null != getArguments()) {

			SEARCH_TEXT = getArguments().getString("search_text");

			// Cached attributes let the search start at once. Otherwise they are fetched, and
			// attributesListener calls getSearchData after storing them. With no connection there
			// is neither a fetch nor a search.
			if (isAAGCO_Client) {

				if (mydbhelper.isEntityDefAttributesSaved("KnowledgePanel")) {
					resultAttr = mydbhelper
							.getResultDefAttributes("KnowledgePanel");
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(
							_activityInsatnce)) {
						final Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", "KnowledgePanel");
						attributes.getAttributes(_activityInsatnce, bundle);
					} else {
						showNoInternetConnectionDialog();
					}
				}

			} else if (isAAGCO_Client) {

				if (mydbhelper.isEntityDefAttributesSaved("KnowledgePanel")) {
					resultAttr = mydbhelper
							.getResultDefAttributes("KnowledgePanel");
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(
							_activityInsatnce)) {
						final Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", "KnowledgePanel");
						attributes.getAttributes(_activityInsatnce, bundle);
					} else {
						showNoInternetConnectionDialog();
					}
				}

			} else if (isAAGCO_Client) {
				if (mydbhelper.isEntityDefAttributesSaved("KnowledgePanel")) {
					resultAttr = mydbhelper
							.getResultDefAttributes("KnowledgePanel");
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(
							_activityInsatnce)) {
						final Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", "KnowledgePanel");
						attributes.getAttributes(_activityInsatnce, bundle);
					} else {
						showNoInternetConnectionDialog();
					}
				}

			} else if (isAAGCO_Client) {

				if (mydbhelper.isEntityDefAttributesSaved("KnowledgePanel")) {
					resultAttr = mydbhelper
							.getResultDefAttributes("KnowledgePanel");
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(
							_activityInsatnce)) {
						final Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", "KnowledgePanel");
						attributes.getAttributes(_activityInsatnce, bundle);
					} else {
						showNoInternetConnectionDialog();
					}
				}

			} else {

				// Same flow for other clients under the Knowledge entity name.
				if (mydbhelper.isEntityDefAttributesSaved("Knowledge")) {
					resultAttr = mydbhelper
							.getResultDefAttributes("Knowledge");
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(
							_activityInsatnce)) {
						final Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", "Knowledge");
						attributes.getAttributes(_activityInsatnce, bundle);
					} else {
						showNoInternetConnectionDialog();
					}
				}
			}

		}

		// This fragment's onScroll drives paging.
		listViewSupport.setOnScrollListener(this);

		listViewSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// After a left-to-right fling has finished the activity, further taps are ignored.
				if (!swipe_lefttoright)

				{
					// The row's attributes are scanned by name; any that are missing stay null,
					// and a repeated name keeps its last value.
					String accessURL = null, contentType = null, sourceType = null, masterId = null;

					HomeList itemSelected = supportList.get(position);
					com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();
					String name, value;
					for (int i = 0; i < attributes.length; i++) {
						name = attributes[i].getName();
						value = attributes[i].getValue();
						switch (name) {
						case "accessURL":
							accessURL = value;
							break;
						case "contentType":
							contentType = value;
							break;
						case "source":
							sourceType = value;
							break;
						case "masterId":
							masterId = value;
							break;
						default:
							break;
						}
					}
					// Stored in fields because AsynkTaskClass reads the URL and content type from
					// them, not from parameters.
					selected_contentType = contentType;
					selected_accessUrl = accessURL;
					if (AccessControlManager
							.getInstance()
							.isFeatureIncluded(
									_activityInsatnce,
									"FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW")) {
						// A direct download is tried only for this source type and only when a
						// content type exists and is not application/octet-stream; any other type
						// shows the not-supported dialog.
						if ("docushare".equalsIgnoreCase(sourceType)) {
							if (selected_contentType != null
									&& !selected_contentType
											.equalsIgnoreCase("application/octet-stream")) {
								new AsynkTaskClass(_activityInsatnce)
										.execute();
							} else {
								showDialog_fileNotSupported();
							}
						} else
							openInWebView(accessURL, contentType, sourceType,
									masterId);
					} else
						openInWebView(accessURL, contentType, sourceType,
								masterId);
				}
			}
		});

		// Gesture detection for sliding the result screen
		if (AccessControlManager.getInstance().isFeatureIncluded(
				_activityInsatnce,
				"FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
				&& bool_slidingfeature_enabled) {

			// Used only when the sliding feature and the SMARTPANEL_SLIDING preference are both
			// on; in that case the action bar set-up in the else branch is skipped.
			final GestureDetector gesture = new GestureDetector(getActivity(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDown(MotionEvent e) {
							// Returning true from onDown lets the detector see the rest of the
							// gesture, so onFling can be called.
							return true;
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							Log.i("SWIPE", "onFling has been called!");
							// Example: a left-to-right move of 150 px at 300 px/s with 100 px of
							// vertical drift finishes the screen. The same move with 300 px of
							// drift returns false, and a right-to-left fling is only logged.
							final int SWIPE_MIN_DISTANCE = 120;
							final int SWIPE_MAX_OFF_PATH = 250;
							final int SWIPE_THRESHOLD_VELOCITY = 200;
							try {
								if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
									return false;

								if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
										&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

									Log.i("SWIPE", "Right to Left");

								} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
										&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
									Log.i("SWIPE", "Left to Right");

									_activityInsatnce.finish();
									_activityInsatnce
											.overridePendingTransition(
													R.anim.pull_in_left,
													R.anim.push_out_right);
									// Set after finish so that item taps arriving during the exit
									// animation do nothing.
									swipe_lefttoright = true;

								}
							} catch (Exception e) {
							}
							return super.onFling(e1, e2, velocityX, velocityY);
						}
					});

			// Both the list and the root view pass their touches to the detector, so a fling works
			// over rows and over empty space.
			listViewSupport.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gesture.onTouchEvent(event);
				}
			});

			view.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					return gesture.onTouchEvent(event);
				}
			});
		} else {

			// The action bar comes from the results display activity's static instance, and its
			// custom view must contain every id looked up below. buttonClose and buttnClearText
			// both point to button_clear_txt.
			actionBar = SupportKOGlobalSearchResultDisplayActivity
					.getSupportGlobalSearchResultDisplayActivityInstance()
					.getActionBar();
			Button arrowBack = (Button) actionBar.getCustomView().findViewById(
					R.id.back_arrow);
			final EditText searchEditText = (EditText) actionBar.getCustomView()
					.findViewById(R.id.searchfield);
			final Button buttnClearText = (Button) actionBar.getCustomView()
					.findViewById(R.id.button_clear_txt);
			buttonFavourite = (Button) actionBar.getCustomView().findViewById(
					R.id.button_favourite);
			buttonClose = (Button) actionBar.getCustomView().findViewById(
					R.id.button_clear_txt);

			// Skip button in the result screen (SmartPanel)
			TextView resultSkipButton = (TextView) actionBar.getCustomView()
					.findViewById(R.id.btnResultSkip);
			// Boolean.TRUE.equals also covers a null flag, which is the case when no arguments
			// were given.
			if (Boolean.TRUE.equals(bool_supportsmartpanel_result)) {
				resultSkipButton.setVisibility(View.VISIBLE);

				resultSkipButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Skip opens a new SupportNewActivity and closes the current host.
						Intent intent = new Intent(_activityInsatnce,
								SupportNewActivity.class);
						_activityInsatnce.startActivity(intent);
						_activityInsatnce.finish();
					}
				});
			}
			final LinearLayout mainLayout = (LinearLayout) actionBar
					.getCustomView().findViewById(
							R.id.layout_dynamic_keywords_display);
			mainLayout.setGravity(Gravity.CENTER_VERTICAL);
			// The edit field is hidden and the keyword chip strip is shown in its place.
			searchEditText.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);

			buttonFavourite.setTypeface(typeFace);

			if (mSearckKey.isEmpty()) {
				buttonFavourite.setVisibility(View.GONE);
				buttonClose.setVisibility(View.VISIBLE);
			}

			// set the Favourite icon appropriately
			if (isFavourite) {
				buttonFavourite.setText(getResources().getString(
						R.string.SUPPORT_ICON_FAVOURITE));
				buttonFavourite.setTextColor(getResources().getColor(
						R.color.favorite_icon_selected_color));
			} else {
				buttonFavourite.setText(getResources().getString(
						R.string.SUPPORT_ICON_NOT_FAVOURITE));
				buttonFavourite.setTextColor(getResources().getColor(
						R.color.favorite_icon_color));
			}

			buttonFavourite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The icon switches to the opposite state and setFavourite stores that state
					// for the current keyword.
					if (isFavourite) {
						buttonFavourite
								.setText(getResources()
										.getString(
												R.string.SUPPORT_ICON_NOT_FAVOURITE));
						buttonFavourite.setTextColor(getResources().getColor(
								R.color.favorite_icon_color));

					} else {
						buttonFavourite.setText(getResources().getString(
								R.string.SUPPORT_ICON_FAVOURITE));
						buttonFavourite.setTextColor(getResources().getColor(
								R.color.favorite_icon_selected_color));

					}
					setFavourite(!isFavourite);
				}
			});

			// Chips are placed in a horizontal scroller inside mainLayout so a long keyword list
			// can scroll sideways.
			final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
					_activityInsatnce);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);

			final LinearLayout linearLayout = new LinearLayout(
					_activityInsatnce);

			if (mSearckKey != null && !mSearckKey.isEmpty()) {

				// Get all the words that the user searched, split on whitespace
				final String[] splitted = mSearckKey.split("\\s+");

				for (int i = 0; i < splitted.length; i++) {

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 20, 0);

					final LinearLayout layout = new LinearLayout(
							_activityInsatnce);
					// The view id is the word's index in splitted, which tells the cross listener
					// which slot to clear.
					layout.setId(i);
					layout.setLayoutParams(layoutParams);
					layout.setBackgroundColor(getResources().getColor(
							R.color.search_keyword_bg_color));
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setPadding(5, 5, 5, 5);
					layout.setBackgroundResource(R.drawable.support_round_corner_global_search);

					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.setMargins(10, 5, 5, 5);

					final TextView textView = new TextView(_activityInsatnce);
					textView.setText(splitted[i]);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(getResources().getColor(
							R.color.search_keyword_color));
					textView.setLayoutParams(textViewParams);

					final TextView crossIcon = new TextView(_activityInsatnce);
					crossIcon.setText(_activityInsatnce
							.getResources()
							.getString(R.string.SUPPORT_ICON_CLOSE_CIRCLE));
					crossIcon.setTypeface(typeFace);
					crossIcon.setTextColor(getResources().getColor(
							R.color.search_keyword_cross_color));
					crossIcon.setGravity(Gravity.CENTER);
					crossIcon.setLayoutParams(textViewParams);
					// For removing the keyword that user wants to remove.
					// Based on the remaining keywords, search the actual results again.
					crossIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Example: removing "leak" from [pump, leak, noise] leaves [pump,
							// null, noise], and the key is rebuilt as " pump noise", with a
							// leading space that is trimmed further down.
							splitted[layout.getId()] = null;
							linearLayout.removeView(layout);
							mSearckKey = "";

							// concatenate all the remaining keywords separated
							// by a space
							for (int j = 0; j < splitted.length; j++)
								if (splitted[j] != null)
									mSearckKey = mSearckKey + " " + splitted[j];

							// When the last chip is removed, the keyword editor fragment replaces
							// the results and no search is sent.
							if (linearLayout.getChildCount() == 0) {

								searchEditText.setText("");

								mainLayout.setVisibility(View.GONE);

								SupportKOSearchKeyWordsFragment searchKeyWordsFragment = new SupportKOSearchKeyWordsFragment();
								searchKeyWordsFragment.setArguments(extras);
								FragmentManager fragmentManager = getFragmentManager();
								fragmentManager.beginTransaction()
										.replace(R.id.display_result, searchKeyWordsFragment)
										.commit();

							} else {

								searchEditText.setText(mSearckKey);

								if (mSearckKey != null && !mSearckKey.isEmpty()) {

									mSearckKey = mSearckKey.trim();

									int favouriteStatus = 0;
									// A keyword already stored keeps its stored favourite flag; a
									// new one is saved with flag 0, which shows as not favourite.
									if (mydbhelper.isExist(mSearckKey)) {

										favouriteStatus = mydbhelper
												.isFavourite(mSearckKey);
									} else {
										mydbhelper.saveKeyWord(
												mSearckKey.trim(),
												favouriteStatus);
									}
									if (favouriteStatus == 0) {
										isFavourite = false;
										buttonFavourite
												.setText(getResources()
														.getString(
																R.string.SUPPORT_ICON_NOT_FAVOURITE));
										buttonFavourite.setTextColor(getResources().getColor(
												R.color.favorite_icon_color));
									} else {
										isFavourite = true;
										buttonFavourite.setText(getResources()
														.getString(
																R.string.SUPPORT_ICON_FAVOURITE));
										buttonFavourite
												.setTextColor(getResources().getColor(
														R.color.favorite_icon_selected_color));
									}
								}
								// Page 1 makes the listener replace the list with results for the
								// remaining words.
								mPdiPageIndex = 1;
								getSearchData();
							}
						}
					});
					layout.addView(textView);
					layout.addView(crossIcon);

					// Tapping a chip body, not its cross, opens the keyword editor with the full
					// current text and the cursor at the end.
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							searchEditText.setText(mSearckKey);
							searchEditText.setSelection(mSearckKey.length());

							mainLayout.setVisibility(View.GONE);

							SupportKOSearchKeyWordsFragment searchKeyWordsFragment = new SupportKOSearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(extras);
							FragmentManager fragmentManager = getFragmentManager();
							fragmentManager.beginTransaction()
									.replace(R.id.display_result, searchKeyWordsFragment)
									.commit();
						}
					});
					linearLayout.addView(layout);
				}

				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				horizontalScrollView.addView(linearLayout);
				mainLayout.addView(horizontalScrollView);
			}

			// Tapping anywhere on the strip also switches to the keyword editor, with the same
			// extras as the chip tap.
			mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					searchEditText.setText(mSearckKey);
					searchEditText.setSelection(mSearckKey.length());

					mainLayout.setVisibility(View.GONE);

					SupportKOSearchKeyWordsFragment searchKeyWordsFragment = new SupportKOSearchKeyWordsFragment();
					searchKeyWordsFragment.setArguments(extras);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.display_result, searchKeyWordsFragment)
							.commit();
				}
			});

			arrowBack.setTypeface(typeFace);
			buttnClearText.setVisibility(View.GONE);

			buttnClearText.setTypeface(typeFace);
			buttnClearText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Clear empties the field and opens the keyword editor with the original
					// arguments.
					searchEditText.setText("");

					mainLayout.setVisibility(View.GONE);

					SupportKOSearchKeyWordsFragment searchKeyWordsFragment = new SupportKOSearchKeyWordsFragment();
					searchKeyWordsFragment.setArguments(extras);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.display_result, searchKeyWordsFragment)
							.commit();
				}
			});

			arrowBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Back closes the whole host activity, not just this fragment.
					_activityInsatnce.finish();

				}
			});
		}

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the refine request code with RESULT_OK and data is handled. Facet mode is switched
		// on before the extras are checked, so it is set even when some extras are missing.
		if (requestCode == 2449 && resultCode == Activity.RESULT_OK
				&& data != null) {
			isFrmFacetSearch = true;
			if (data.hasExtra("SEARCH_RES_JSON")
					&& data.hasExtra("RESULT_COUNT")
					&& data.hasExtra("SEL_FACET_MAP")
					&& data.hasExtra("SEL_QUERY_MAP")) {

				// The TypeToken gives Gson the generic List<HomeList> type, which a class literal
				// cannot express.
				supportList = new Gson().fromJson(data.getExtras().getString(
						"SEARCH_RES_JSON"),
						new TypeToken<List<HomeList>>() {
						}.getType());

				searchList = new HomeList[supportList.size()];
				searchList = supportList.toArray(searchList);

				selectedFacetName = data.getExtras().getString("FACET_NAME");
				selectedFacetValue = data.getExtras().getString("FACET_VALUE");

				// The count text here always uses the literal "Records " prefix. If the count
				// cannot be parsed, the previous total is kept.
				txt_no_of_records.setText("Records "
						+ data.getExtras().getString("RESULT_COUNT"));
				try {
					totalNumRecors = Long.parseLong(data.getExtras()
							.getString("RESULT_COUNT").trim());
				} catch (Exception e) {
				}

				// Decoding uses each field's current runtime class, HashMap or ArrayList. The null
				// checks below cover a missing selection extra.
				selFacetMap = new Gson().fromJson(data.getExtras().getString(
						"SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson().fromJson(data.getExtras().getString(
						"SEL_QUERY_MAP"), selQueryMap.getClass());
				selQueryAttrList = new Gson().fromJson(data.getExtras()
						.getString("SEL_QUERY_ATTR_LIST"),
						selQueryAttrList.getClass());

				// The adapter already exists at this point, because refine needs a non-empty list,
				// and the first list comes from the completion listener, which also builds the
				// adapter.
				globalSearchResultsDisplayAdapter.updateResults(supportList);
				// The next facet paging step in onScroll raises this to 1 before it sends its
				// first request.
				mPdiPageIndex = 0;
				listViewSupport.smoothScrollToPosition(0);
				if ((selFacetMap != null && selFacetMap.size() > 0)
						|| (selQueryMap != null && selQueryMap.size() > 0)
						|| (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
					refineSearchIcon
							.setTextColor(_activityInsatnce.getResources()
									.getColor(R.color.CC_selected_tab_Color));
				} else {
					refineSearchIcon.setTextColor(_activityInsatnce
							.getResources().getColor(R.color.gray));

				}
			}
		}
	}

	/**
	 * Getting the product filter related data from the service entity.
	 */
	private void getProductFilterDataFromServiceEntity() {

		// Only the first service request and its first product are used. Each value is copied only
		// when present, so a missing one keeps its default: empty string for the product filters
		// and null for the sub-category.
		ServiceEntityRequest mServiceEntityRequest = null;
		if (tempServiceEntity != null
				&& tempServiceEntity.getServiceRequests() != null
				&& tempServiceEntity.getServiceRequests().size() > 0
				&& tempServiceEntity.getServiceRequests().get(0) != null) {
			mServiceEntityRequest = tempServiceEntity.getServiceRequests()
					.get(0);
		}

		// set the Brand code
		if (mServiceEntityRequest != null
				&& mServiceEntityRequest.getProduct() != null
				&& mServiceEntityRequest.getProduct().size() > 0
				&& mServiceEntityRequest.getProduct().get(0) != null
				&& mServiceEntityRequest.getProduct().get(0).getBrandCode() != null) {
			productfilter_brand = mServiceEntityRequest.getProduct().get(0)
					.getBrandCode();
		}

		// set the category value
		if (mServiceEntityRequest != null
				&& mServiceEntityRequest.getProduct() != null
				&& mServiceEntityRequest.getProduct().size() > 0
				&& mServiceEntityRequest.getProduct().get(0) != null
				&& mServiceEntityRequest.getProduct().get(0).getCategoryCode() != null) {
			productfilter_category = mServiceEntityRequest.getProduct().get(0)
					.getCategoryCode();
		}
		// set the Model value
		if (mServiceEntityRequest != null
				&& mServiceEntityRequest.getProduct() != null
				&& mServiceEntityRequest.getProduct().size() > 0
				&& mServiceEntityRequest.getProduct().get(0) != null
				&& mServiceEntityRequest.getProduct().get(0).getModel() != null) {
			productfilter_model = mServiceEntityRequest.getProduct().get(0)
					.getModel();
		}
		// set the sub category value
		if (mServiceEntityRequest != null
				&& mServiceEntityRequest.getProduct() != null
				&& mServiceEntityRequest.getProduct().size() > 0
				&& mServiceEntityRequest.getProduct().get(0) != null
				&& mServiceEntityRequest.getProduct().get(0).getSubCategoryCode() != null) {
			sub_category_value = mServiceEntityRequest.getProduct().get(0)
					.getSubCategoryCode();
		}
	}

	/**
	 * Writes 1 or 0 for the current keyword and then updates the field that the favourite button
	 * reads on its next click.
	 */
	private void setFavourite(boolean isFavourite) {
		if (isFavourite) {
			mydbhelper.setFavourite(mSearckKey, 1);
		} else {
			mydbhelper.setFavourite(mSearckKey, 0);
		}
		this.isFavourite = isFavourite;
	}

	/**
	 * Performing the setup for action bar.
	 */
	private void setUpActionBar() {
		SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.GONE);
		SupportNewActivity.actionBarTitleLayout.setVisibility(View.GONE);
		SupportNewActivity.backArrowIcon
				.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
		SupportNewActivity
				.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
		SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SupportNewComplaintInfoFragment complaintInfoFragment = new SupportNewComplaintInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						_containerId, getFragmentManager(),
						getFragmentManager().beginTransaction(),
						complaintInfoFragment);

			}
		});
	}

	/**
	 * Opens the result in web view
	 * 
	 * @param accessURL
	 * @param contentType
	 * @param sourceType
	 * @param masterId
	 */
	private void openInWebView(String accessURL, String contentType,
			String sourceType, String masterId) {
		String baseurl = CommonUtilities.getInstance().getBaseURL(
				_activityInsatnce);

		Bundle bundle = new Bundle();

		bundle.putString("ACCESS_URL", accessURL);
		bundle.putString("SELECTED_RECORD_ID", masterId);
		bundle.putString("CONTENT_TYPE", contentType);
		bundle.putString("SOURCE_TYPE", sourceType);
		bundle.putString("BASE_URL", baseurl);
		bundle.putString("WEBVIEW_TITLE",
				_activityInsatnce.getString(R.string.support));
		bundle.putBoolean("IS_KO", true);

		Intent webViewActivity = new Intent(_activityInsatnce,
				WebViewActivity.class);
		webViewActivity.putExtras(bundle);
		startActivity(webViewActivity);

	}

	/**
	 * Shows the file not supported in Application error dialog.
	 */
	private void showDialog_fileNotSupported() {
		CommonUtilities
				.getInstance()
				.showDialog(
						_activityInsatnce,
						null,
						_activityInsatnce
								.getString(R.string.SUPPORT_INFO),
						_activityInsatnce
								.getString(R.string.SUPPORT_FILE_NOT_SUPPORTED),
						_activityInsatnce.getString(R.string.SUPPORT_OK));

	}

	/**
	 * Shows the no network connection error dialog.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities
				.getInstance()
				.showDialog(
						_activityInsatnce,
						null,
						_activityInsatnce
								.getString(R.string.SUPPORT_INFO),
						_activityInsatnce
								.getString(R.string.SUPPORT_NETWORK_MSG),
						_activityInsatnce.getString(R.string.SUPPORT_OK));

	}

	/**
	 * Handles the pop up of message in failure case.
	 * 
	 * @param responseMeta
	 */
	public void handleFailureCase(ResponseMeta responseMeta) {
		if (responseMeta != null) {
			if (responseMeta.getAppMessages().size() > 0) {
				CommonUtilities
						.getInstance()
						.showDialog(
								_activityInsatnce,
								null,
								_activityInsatnce
										.getString(R.string.SUPPORT_INFO),
								responseMeta.getAppMessages().get(0)
										.getShortDesc(),
								_activityInsatnce
										.getString(R.string.SUPPORT_OK));
			}

		}
	}

	/**
	 * Set on each item click and read by AsynkTaskClass to build the download URL and the viewer
	 * intent type.
	 */
	private String selected_accessUrl = "";

	private String selected_contentType = null;

	/**
	 * Product filter values sent with isAAGCO_Client searches; empty unless the service entity
	 * provides them.
	 */
	private String productfilter_brand = "";

	private String productfilter_category = "";

	private String productfilter_model = "";

	private boolean isAAGCO_Client = false;

	/**
	 * From the SMARTPANEL_SLIDING preference; together with the sliding feature it chooses
	 * gestures over the action bar set-up.
	 */
	private boolean bool_slidingfeature_enabled;

	private boolean swipe_lefttoright;

	private ServiceEntity tempServiceEntity;

	/**
	 * Object Boolean from the arguments; it stays null when no arguments are given.
	 */
	private Boolean bool_supportsmartpanel_result;

	/**
	 * Container used by setUpActionBar's back navigation; taken from the same spec singleton as
	 * the activity.
	 */
	private int _containerId = 0;

	/**
	 * Handles the attribute fetch. Only a SUCCESS status with items is used, and only the first
	 * item. Attributes may come from a nested entity definition, either as a list or as a JSON
	 * result definition, or from the item itself. Only the nested forms are cached. Each path that
	 * finds attributes starts getSearchData.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		public void onAttributesTaskStarted() {
		}

		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

			if (null != mizeResponse && null != mizeResponse.getItems()) {

				final String jsonString = new Gson().toJson(mizeResponse
						.getItems());
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					final SavedSearchDetailItem[] searchAttributes = new Gson()
							.fromJson(jsonString, SavedSearchDetailItem[].class);

					// Taking the first item assumes at least one item came back.
					SearchEntityDefn searchEntityDef = searchAttributes[0]
							.getSearchEntityDefn();
					if (searchEntityDef != null) {

						if (searchEntityDef.getResultAttributes() == null) {

							// The result definition arrives as JSON text and is decoded a second
							// time to get its attribute array.
							ResultDefinition resultDef = new Gson().fromJson(
									searchEntityDef.getResultDefn(),
									ResultDefinition.class);
							resultAttr = resultDef.getAttributes();
							if (resultAttr != null) {
								// Saved under the same entity name that onCreateView checks, so
								// the next visit can skip the fetch.
								if (isAAGCO_Client) {
									mydbhelper.saveEntityDefAttributes(
											"KnowledgePanel", resultAttr);
								} else {
									mydbhelper.saveEntityDefAttributes(
											"Knowledge", resultAttr);
								}
							}
							if (searchEntityDef.getFacetAttrs() != null
									&& searchEntityDef.getFacetAttrs().size() > 0) {
								facetAttrs = searchEntityDef.getFacetAttrs();
								// Facet attributes are always stored under Knowledge, whatever the
								// client type.
								mydbhelper.saveFacetAttrs("Knowledge",
										searchEntityDef.getFacetAttrs());
							}
							getSearchData();

						} else {
							resultAttr = searchEntityDef.getResultAttributes();

							if (resultAttr != null) {
								if (isAAGCO_Client) {
									mydbhelper.saveEntityDefAttributes(
											"KnowledgePanel", resultAttr);
								} else {
									mydbhelper.saveEntityDefAttributes(
											"Knowledge", resultAttr);
								}

							}
							if (searchEntityDef.getFacetAttrs() != null
									&& searchEntityDef.getFacetAttrs().size() > 0) {
								facetAttrs = searchEntityDef.getFacetAttrs();
								mydbhelper.saveFacetAttrs("Knowledge",
										searchEntityDef.getFacetAttrs());
							}
							getSearchData();
						}
					} else {

						// Attributes taken from the item itself are used for this search only and
						// are not saved to the database.
						if (searchAttributes[0].getResultAttributes() != null
								&& searchAttributes[0].getResultAttributes().length > 0) {
							resultAttr = searchAttributes[0]
									.getResultAttributes();
							if (searchAttributes[0].getFacetAttrs() != null
									&& searchAttributes[0].getFacetAttrs()
											.size() > 0) {
								facetAttrs = searchAttributes[0].getFacetAttrs();
							}
							getSearchData();
						} else if (searchAttributes[0].getResultDefn() != null) {
							ResultDefinition resultDef = new Gson().fromJson(
									searchAttributes[0].getResultDefn(),
									ResultDefinition.class);
							if (resultDef != null) {
								resultAttr = resultDef.getAttributes();
							}
							if (searchAttributes[0].getFacetAttrs() != null
									&& searchAttributes[0].getFacetAttrs()
											.size() > 0) {
								facetAttrs = searchAttributes[0].getFacetAttrs();
							}
							getSearchData();
						}
					}
				} else {

					// A non-success status clears the attributes and sends no search.
					resultAttr = null;

				}

			}
		}
	};

	/**
	 * Downloads the selected DocuShare file and opens it with a chooser.
	 */
	private class AsynkTaskClass extends AsyncTask<String, Void, String> {
		/**
		 * Not cancelable, so the user stays on the dialog until onPostExecute dismisses it.
		 */
		private ProgressDialog dialog;
		String contentAsString;
		boolean downloadFailed;

		public AsynkTaskClass(Activity activityInstance) {
			dialog = new ProgressDialog(activityInstance);
		}

		protected void onPreExecute() {
			dialog.setMessage("Downloading file, please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				FileOutputStream fileOutputStream = null;
				String fName = "docusharefile";
				String baseurl;
				// The URL is the service base.url property followed by the stored access URL of
				// the tapped row.
				if (AccessControlManager
						.getInstance()
						.isFeatureIncluded(getActivity(),
								"SUPPORT_WITH_META")) {

					baseurl = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("base.url");
				} else {

					baseurl = SupportSpecs.getInstance().support_service_properties
							.getProperty("base.url");

				}

				URL url = new URL(baseurl + selected_accessUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				// Read timeout 10 s, connect timeout 15 s.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();

				conn.getResponseCode();

				InputStream is = conn.getInputStream();

				// The file name is fixed, so each download replaces the previous one in the app's
				// external files folder.
				String outPutPath = _activityInsatnce
						.getExternalFilesDir("/download") + "/Files";
				File folderDir = new File(outPutPath);
				File file = new File(folderDir, fName);
				if (file.exists()) {
					file.delete();
				}
				// When the folder can neither be created nor found, the copy step is skipped and
				// downloadFailed stays false.
				if (folderDir.mkdirs() || folderDir.isDirectory()) {
					try {
						InputStream inputStream = conn.getInputStream();

						BufferedInputStream buffIS = new BufferedInputStream(
								inputStream, 1024 * 5);
						// Bytes are copied from the connection in 1024-byte chunks until read
						// returns -1.
						fileOutputStream = new FileOutputStream(outPutPath
								+ "/" + fName);
						/* Now read bytes from the buffer until EOF is reached. */
						int next = 0;
						/* This is our Buffer size. */
						byte[] buffer = new byte[1024];
						/*
						 * Read as long as we didn't reach EOF (which is -1)
						 */
						while ((next = inputStream.read(buffer)) != -1) {
							/*
							 * Write the read bytes into the
							 * FileOutputStream.
							 */
							fileOutputStream.write(buffer, 0, next);
						}
						buffIS.close();
						fileOutputStream.close();
						inputStream.close();
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						// Any copy error sets the flag so that onPostExecute shows the
						// cannot-connect dialog and does not try to open the file.
						downloadFailed = true;
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
							}
						}
						conn.disconnect();
					}
				}

				// Makes sure that the InputStream is closed after the app is
				// finished using it.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailed = true;
			}

			// onPostExecute does not use the returned value; it relies on downloadFailed and the
			// fixed file path.
			return contentAsString;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before either outcome.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (downloadFailed) {
				showServerConnectionFailedDialog();
				return;
			}
			// This path must match the folder and file name written in doInBackground.
			String outPutPath = _activityInsatnce
					.getExternalFilesDir("/download") + "/Files/docusharefile";
			// Creating file descriptor for the output
			File file = new File(outPutPath);
			try {
				Intent targetIntent = new Intent(Intent.ACTION_VIEW);
				targetIntent.setDataAndType(Uri.fromFile(file),
						selected_contentType);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				// Both branches open a chooser for the same intent and differ only in title;
				// ActivityNotFoundException is caught and ignored.
				Intent intent = Intent.createChooser(targetIntent,
						"Choose to open");
				// Verifying if the intent can be sent
				if (targetIntent.resolveActivity(_activityInsatnce
						.getPackageManager()) != null) {
					// Calling the intent
					startActivity(intent);
				} else {
					startActivity(Intent.createChooser(targetIntent,
							"No App found"));

				}
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Paging example: with 20 rows and 8 visible, scrolling to first row 12 gives 12+8 >= 20. That
	 * is a new first row beyond the previous one, totalPages is 1 and page 1 <= 1, so page 2 is
	 * requested. If page 2 brings 15 rows (35 in all), totalPages becomes 1 and page 3 is never
	 * requested.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		boolean loadMore;
		if (isFrmFacetSearch) {
			loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			int totalPages = 0;
			if (totalItemCount != 0) {
				totalPages = totalItemCount / 20;
			}
			// Requests go only downward: when the end is reached with a smaller first row, the
			// tracker is updated without a request.
			if (loadMore && totalItemCount > 0 && prevVisibleItemFS != firstVisibleItem) {
				if (prevVisibleItemFS < firstVisibleItem) {
					if (mPdiPageIndex <= totalPages) {
						mPdiPageIndex = mPdiPageIndex + 1;
						// Facet paging checks connectivity first and sends the facet name and
						// value, without the sub-category.
						if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
							GloabalSearch gloabalSearch;
							if (isAAGCO_Client) {
								bool_string_concat_postdata = true;
								gloabalSearch = new GloabalSearch(mSearckKey, resultAttr,
										globalSearchListener1, complaint_value, reasonforrepair_value, cause_value,
										isAAGCO_Client, bool_string_concat_postdata, productfilter_brand,
										productfilter_category, productfilter_model);
							} else {
								bool_string_concat_postdata = false;
								gloabalSearch = new GloabalSearch(mSearckKey, resultAttr,
										globalSearchListener1, complaint_value, reasonforrepair_value, cause_value,
										isAAGCO_Client, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList);
							}
							
							 Bundle bundle = new Bundle(); 
							 if (isAAGCO_Client) { bundle.putString("entityName", "KnowledgePanel"); }else{
							 bundle.putString("entityName", "Knowledge"); }
							bundle.putString("FACET_NAME", selectedFacetName);
							bundle.putString("FACET_VALUE", selectedFacetValue);
							bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
							bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
							bundle.putInt("pageIndex", mPdiPageIndex);
							gloabalSearch.getSearchResult(_activityInsatnce, bundle,
									false);
						} else {
							showNoInternetConnectionDialog();
						}
					}
				}
				prevVisibleItemFS = firstVisibleItem;
			}

		} else {

			loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			int totalPages = 0;
			if (totalItemCount != 0) {
				totalPages = totalItemCount / 20;
			}
			// Normal paging sends the sub-category instead of facet values and keeps its own
			// prevVisibleItem tracker.
			if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
				if (prevVisibleItem < firstVisibleItem) {
					if (mPdiPageIndex <= totalPages) {
						mPdiPageIndex = mPdiPageIndex + 1;
						GloabalSearch gloabalSearch;
						if (isAAGCO_Client) {
							bool_string_concat_postdata = true;
							gloabalSearch = new GloabalSearch(mSearckKey, resultAttr,
									globalSearchListener1, complaint_value, reasonforrepair_value, cause_value,
									isAAGCO_Client, bool_string_concat_postdata, productfilter_brand,
									productfilter_category, productfilter_model);
						} else {
							bool_string_concat_postdata = false;
							gloabalSearch = new GloabalSearch(mSearckKey, resultAttr,
									globalSearchListener1, complaint_value, reasonforrepair_value, cause_value,
									isAAGCO_Client, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList);
						}
						Bundle bundle = new Bundle();
						 if (isAAGCO_Client) { bundle.putString("entityName", "KnowledgePanel"); }else{
							 bundle.putString("entityName", "Knowledge"); }
						bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
						bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
						bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", sub_category_value);
						bundle.putInt("pageIndex", mPdiPageIndex);
						gloabalSearch.getSearchResult(_activityInsatnce, bundle,
								false);
					}
				}
				prevVisibleItem = firstVisibleItem;
			}
		}

	}

}
