/*
 * Shows paged search results for one entity in a ListView, hosted by either
 * MZGlobalSearchResultDisplayActivity or MZGlobalSearchActivity. onCreateView either shows results
 * handed in through the arguments, or first gets the entity's result attributes (from the database
 * cache, or from an attributes request whose listener stores them) and then calls getSearchData.
 * getSearchData either replays a saved request through doSearch or builds a keyword search; both
 * routes end in globalSearchListener1, which appends each page to mzSearchList and rebuilds the
 * adapter. Scrolling to the end, resuming the fragment, editing the keyword chips in the action
 * bar and returning from the filter screen all change the shared page fields and search state
 * before asking for data again.
 */
package com.selvimex.components.globalsearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.style.ComponentStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

public class MZGlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener, Access_Control_Key_Constants {

	/**
	 * Page state shared by onScroll, onResume, onPause and both request paths; the adapter also
	 * reads positions in mzSearchList through mFocusedIndex and firstVisibleItem.
	 */
	public String registrationNumber = null;
	/**
	 * mPdiPageIndex is the 1-based page last requested. tempPageIndex and tempRecordsPerPage
	 * override the page and size of the next request only; getSearchData and doSearch put them
	 * back to mPdiPageIndex and 20 after use.
	 */
	protected int mPdiPageIndex = 0, mFocusedIndex = 0, tempPageIndex = 1, mRecordsPerPage = 20, tempRecordsPerPage = 20;
	ListView globalSearchListView;
	ActionBar actionBar;
	ResultAttribute resultAttr[];
	MZSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	String mSearckKey;
	public Typeface typeFace;
	LinearLayout searchResultContainer;
	List<String> facetAttrs;
	private TextView txt_sb_img;
	private TextView txt_sb_name;
	Bundle extras;
	/**
	 * Array copy of mzSearchList, filled only when results arrive as JSON; cleared when a response
	 * comes back from the server.
	 */
	HomeList searchList[];
	/**
	 * Every loaded page in display order; it backs the adapter and the click handlers, and is null
	 * after onPause unless a filter is active.
	 */
	private ArrayList<HomeList> mzSearchList;
	private MZDatabaseHelper mydbhelper;
	TextView txt_no_of_records;
	private InboxCardObject inboxCardObject;
	TextView txt_refine_search_icon;
	boolean isFavourite = true;
	Button buttonFavourite;
	/**
	 * Filter state returned by FilterResultsActivity. While any of these three collections is
	 * non-empty, onPause keeps the list and onResume does not reload it.
	 */
	HashMap<String, String> selFacetMap = new HashMap<String, String>();
	HashMap<String, String> selQueryMap = new HashMap<String, String>();
	ArrayList<String> selQueryAttrList = new ArrayList<String>();
	/**
	 * First visible position at the last scroll that reached the end of the list; paging compares
	 * against it to tell a downward scroll from a repeat event at the same spot.
	 */
	int prevVisibleItem;
	private int firstVisibleItem, deleteListPosition;
	Long totalNumRecors = 0l;
	boolean isFrmFacetSearch = false;
	/**
	 * Stays false until onCreateView finishes, so a getSearchData call made during that method
	 * sends pageIndex as a string and no page size.
	 */
	private boolean oncretealreadyCalled = false;
	/**
	 * Set when the view is built so that the first onResume after it skips a reload, because
	 * onCreateView has already started one.
	 */
	private boolean isFormsAlreadyLoaded = false;
	ProgressDialog prDialog = null;
	public ComponentStyle compStyle;
	private String inboxJsonStr = null;

	/**
	 * Single result handler for both request paths; doSearch forwards its task result here, so
	 * keyword searches and replayed requests update the list the same way.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		@Override
		public void onSearchTaskStarted() {
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {
			// Only a SUCCESS status is handled as data; any other status, or a missing meta, falls
			// to the failure branch at the end.
			if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus()
					.equalsIgnoreCase("SUCCESS")) {
				totalNumRecors = mizeResponse.getMeta().getTotalRecords();
				searchList = null;
				// Uses the localized label for the record count when it is non-blank and falls
				// back to the literal "Records" otherwise.
				String records = LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.records_str));
				if (records != null && records.trim().length() != 0) {
					txt_no_of_records.setText(records + " " + mizeResponse.getMeta().getTotalRecords());
				} else {
					txt_no_of_records.setText("Records" + " " + mizeResponse.getMeta().getTotalRecords());
				}

				if (mizeResponse.getItems() != null) {
					// Items come back as an untyped object, so they are turned into JSON and
					// parsed again as a HomeList array.
					Object generictemsObje = mizeResponse.getItems();
					String jsonstr = new Gson().toJson(generictemsObje);

					HomeList[] list = new Gson().fromJson(jsonstr, HomeList[].class);
					if (mzSearchList == null) {
						mzSearchList = new ArrayList<HomeList>();
					}
					// The first page replaces any previously loaded results
					if (mzSearchList != null && (mzSearchList.size() >= 1 && mPdiPageIndex == 1)) {
						mzSearchList = new ArrayList<HomeList>();
					}

					if (list != null && list.length > 0) {
						for (int j = 0; j < list.length; j++) {
							mzSearchList.add(list[j]);
						}
					}

					if (mzSearchList != null) {

						// Maps each result attribute name to its label for the adapter; it is
						// empty when resultAttr is null.
						HashMap<String, String> attrLabelsMap = new HashMap<String, String>();
						for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
							attrLabelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
						}

						// Rebuilds the adapter over the whole list on every page instead of
						// appending to the old one.
						if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
							globalSearchResultsDisplayAdapter = new MZSearchResultsDisplayAdapter(MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance(),
									mzSearchList, attrLabelsMap, inboxCardObject);
						} else {
							globalSearchResultsDisplayAdapter = new MZSearchResultsDisplayAdapter(getActivity(), mzSearchList, attrLabelsMap, inboxCardObject);
						}

						globalSearchListView.setAdapter(globalSearchResultsDisplayAdapter);

						searchResultContainer.setVisibility(View.VISIBLE);
						txt_refine_search_icon.setTypeface(typeFace);
						// The refine icon appears only when at least one result is loaded.
						txt_refine_search_icon.setVisibility(mzSearchList.size() > 0 ? View.VISIBLE : View.GONE);

						// Picks where the list lands after rebuilding. With 30 items, the first
						// branch selects position 30; with 20 or 60 items, mFocusedIndex becomes 0
						// or 40 and the list goes back to the last first-visible position; with
						// fewer than 20 items, it uses mFocusedIndex.
						if (mzSearchList.size() > 20 && mzSearchList.size() < 40) {
							globalSearchListView.setSelection(mzSearchList.size());
						} else if (mzSearchList.size() >= 20) {
							mFocusedIndex = mzSearchList.size() - 20;
							globalSearchListView.setSelection(firstVisibleItem);
						} else {
							globalSearchListView.setSelection(mFocusedIndex);
						}

						globalSearchListView.setDivider(null);
						globalSearchListView.setDividerHeight(0);
						registerForContextMenu(globalSearchListView);
					}
				} else {
					// Reached when the status is SUCCESS but no items came back; any message in
					// the meta is shown.
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						handleFailureCase(mizeResponse.getMeta());
					} else {
						showServerConnectionFailedDialog();
					}

				}
			} else {
				// Failed status shows the first app message from the meta; with no response or no
				// meta, the generic cannot-connect dialog is shown instead.
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					handleFailureCase(mizeResponse.getMeta());
				} else {
					showServerConnectionFailedDialog();
				}

			}
		}

	};

	/**
	 * Shows an info dialog with the cannot-connect text and an OK button.
	 */
	private void showServerConnectionFailedDialog() {
		CommonUtilities.getInstance().showDialog(getActivity(),
				null,
				getActivity().getString(R.string.info),
				getActivity().getString(R.string.cannot_connect_server),
				getActivity().getString(R.string.MSG_OK));
	}

	/**
	 * Handles the attributes request sent from onCreateView when no attributes are cached for the
	 * entity. Only the first returned item is used.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {
		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			if (mizeResponse != null) {
				if ((mizeResponse.getItems() != null)) {
					Object generictemsObje = mizeResponse.getItems();
					String jsonstr = new Gson().toJson(generictemsObje);
					// The status is read only after items are known to be present; a non-SUCCESS
					// status clears resultAttr and starts no search.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonstr, SavedSearchDetailItem[].class);
						// An empty or unparseable item list ends here without starting a search.
						if (searchAttributes == null || searchAttributes.length == 0) {
							return;
						}
						// Attributes are taken in this order: the entity definition's
						// resultAttributes, else its resultDefn JSON; without an entity
						// definition, the item's own resultAttributes, else its resultDefn JSON.
						// If the item has neither, no search starts.
						SearchEntityDefn searchEntityDefn = searchAttributes[0].getSearchEntityDefn();
						if (searchEntityDefn != null) {
							if (searchEntityDefn.getResultAttributes() == null) {
								// resultDefn holds JSON text, parsed here into a ResultDefinition
								// to get its attribute array.
								ResultDefinition projectionAttrs = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
								resultAttr = projectionAttrs.getAttributes();
								if (resultAttr != null) {
									// Caches the attributes under the entity name, so the next
									// onCreateView for this entity can search right away without
									// this request.
									mydbhelper.saveEntityDefAttributes(extras.getString("entityName", ""), resultAttr);
								}
								getSearchData();
							} else {
								resultAttr = searchEntityDefn.getResultAttributes();
								if (resultAttr != null) {
									mydbhelper.saveEntityDefAttributes(extras.getString("entityName", ""), resultAttr);
								}
								getSearchData();
							}
						} else {
							if (searchAttributes[0].getResultAttributes() != null) {
								resultAttr = searchAttributes[0].getResultAttributes();
								if (resultAttr != null) {
									mydbhelper.saveEntityDefAttributes(extras.getString("entityName", ""), resultAttr);
								}
								getSearchData();
							} else if (searchAttributes[0].getResultDefn() != null) {
								ResultDefinition projectionAttrs = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
								resultAttr = projectionAttrs.getAttributes();
								if (resultAttr != null) {
									mydbhelper.saveEntityDefAttributes(extras.getString("entityName", ""), resultAttr);
								}
								getSearchData();
							}
						}
					} else {
						resultAttr = null;
					}
				}
			}
		}

	};

	/**
	 * Starts a search for the current page. A saved search_request in the arguments is replayed
	 * through doSearch; otherwise a keyword search is built from mSearckKey, resultAttr,
	 * facetAttrs and the three filter collections.
	 */
	private void getSearchData() {
		// With no connection, only a dialog is shown and the page fields keep their values.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			if (extras != null && extras.get("search_request") != null) {
				doSearch(extras.get("search_request").toString());
			} else {
				GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList, globalSearchListener1);
				Bundle data = new Bundle();
				data.putString("entityName", extras.getString("entityName", ""));

				// After the view exists, the temporary page and size are sent and then put back to
				// the current page and 20. For example, onResume at page 3 sends page 1 with size
				// 60 and then resets the size to 20.
				if (oncretealreadyCalled) {
					data.putInt("pageIndex", tempPageIndex);
					data.putInt("pageSize", tempRecordsPerPage);
					tempRecordsPerPage = 20;//reset temp page size
					tempPageIndex = mPdiPageIndex;
					mFocusedIndex = firstVisibleItem;
				} else {
					// During the first build, only the current page, which is 1, goes out, as a
					// string.
					data.putString("pageIndex", String.valueOf(mPdiPageIndex));
				}

				// The selected attribute filter is passed on only when all three of its keys are
				// present in the arguments.
				if (extras != null && extras.containsKey("SELECTED_ATTR_NAME") && extras
						.containsKey("SELECTED_ATTR_TYPE") && extras
						.containsKey("SELECTED_ATTR_TYPE_VAL")) {
					data.putString("SELECTED_ATTR_NAME", extras
							.getString("SELECTED_ATTR_NAME"));
					data.putString("SELECTED_ATTR_TYPE", extras
							.getString("SELECTED_ATTR_TYPE"));
					data.putString("SELECTED_ATTR_TYPE_VAL", extras
							.getString("SELECTED_ATTR_TYPE_VAL"));
				}
				gloabalSearch.getSearchResult(getActivity(), data, false);
			}
		} else {
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * Builds the view and starts loading. Two cases: if the arguments carry ready results together
	 * with their filter state, they are shown directly with no network call; otherwise the action
	 * bar is set up and a search starts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mz_global_search_results_layout, container, false);
		prDialog = new ProgressDialog(getActivity());
		// Branding and inbox card settings come in as JSON strings in the arguments.
		compStyle = new Gson().fromJson(getArguments().getString("BRANDING_JSON", ""), ComponentStyle.class);
		inboxJsonStr = getArguments().getString("INBOX_JSON");
		inboxCardObject = new Gson().fromJson(inboxJsonStr, InboxCardObject.class);
		searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
		txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		globalSearchListView = (ListView) view.findViewById(R.id.globalSearchListView);
		mPdiPageIndex = 1;
		mSearckKey = "";
		if (getArguments() != null) {
			extras = getArguments();
			mSearckKey = getArguments().getString("search_text");
			// A missing isFavourite argument reads as 0, so the search is then not marked as
			// favourite.
			if (getArguments().getInt("isFavourite") == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
		}
		txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
		txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
		txt_sb_img.setTypeface(typeFace);
		if (extras != null && extras.getString("sb_img_font") != null) {
			txt_sb_img.setText(extras.getString("sb_img_font"));
		}
		txt_sb_name.setText(extras.getString("sb_name"));
		// The first case needs SEARCH_RES_JSON, SEL_FACET_MAP, SEL_QUERY_ATTR_LIST, RESULT_COUNT
		// and SEL_QUERY_MAP all present; if any is missing, the normal search path runs.
		if (getArguments() != null) {

			// Results already filtered elsewhere are passed in and shown directly
			if (extras.containsKey("SEARCH_RES_JSON") && extras.getString("SEARCH_RES_JSON", null) != null && (extras.containsKey("SEL_FACET_MAP")) && extras
					.getString("SEL_FACET_MAP", null) != null && extras.containsKey("SEL_QUERY_ATTR_LIST") && extras.getString("SEL_QUERY_ATTR_LIST", null) != null && extras
					.containsKey("RESULT_COUNT") && extras.containsKey("SEL_QUERY_MAP") && extras.getString("SEL_QUERY_MAP", null) != null) {

				// In this case the fragment opens its own helper on the inbox database file
				// instead of taking the host activity's helper.
				mydbhelper = new MZDatabaseHelper(getActivity(), "mz_inbox_database.db");
				boolean isAttributeSaved = mydbhelper.isEntityDefAttributesSaved(extras.getString("entityName", ""));
				if (isAttributeSaved) {
					resultAttr = mydbhelper.getResultDefAttributes(extras.getString("entityName", ""));
				}
				// The JSON list becomes mzSearchList as is; resultAttr comes only from the cache
				// for the entity name.
				mzSearchList = new Gson().fromJson(extras.getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
				}.getType());
				searchList = new HomeList[mzSearchList.size()];
				searchList = mzSearchList.toArray(searchList);
				// RESULT_COUNT is read as an int here, while the filter screen returns it as a
				// string in onActivityResult.
				txt_no_of_records.setText("Records " + extras.getInt("RESULT_COUNT"));
				try {
					totalNumRecors = Long.valueOf(extras.getInt("RESULT_COUNT"));
				} catch (Exception ex) {

				}
				// The filter state is restored, so onPause and onResume treat the list as filtered
				// when any of these is non-empty.
				selFacetMap = new Gson().fromJson(extras.getString("SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson().fromJson(extras.getString("SEL_QUERY_MAP"), selQueryMap.getClass());
				selQueryAttrList = new Gson().fromJson(extras.getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);
				HashMap<String, String> attrLabelsMap = new HashMap<String, String>();
				for (int i = 0; i < resultAttr.length; i++) {
					attrLabelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
				}
				inboxCardObject = new Gson().fromJson(extras.getString("INBOX_JSON"), InboxCardObject.class);
				globalSearchResultsDisplayAdapter = new MZSearchResultsDisplayAdapter(getActivity(), mzSearchList, attrLabelsMap, inboxCardObject);
				globalSearchListView.setAdapter(globalSearchResultsDisplayAdapter);
				searchResultContainer.setVisibility(View.VISIBLE);
				globalSearchListView.setDivider(null);
				globalSearchListView.setDividerHeight(0);
				registerForContextMenu(globalSearchListView);
				// Starting at page 1 means that scrolling on asks the server for page 2 after
				// these results.
				mPdiPageIndex = 1;
				tempPageIndex = 1;
				globalSearchListView.smoothScrollToPosition(0);
				txt_refine_search_icon = (TextView) view.findViewById(R.id.txt_refine_search_icon);
				txt_refine_search_icon.setVisibility(View.GONE);
			} else {
				// The database helper and action bar are borrowed from whichever host activity is
				// running, through its static instance getter.
				if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
					mydbhelper = MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance().getMZDbHelper();
				} else {
					mydbhelper = MZGlobalSearchActivity.getMZGlobalSearchActivityInstance().getMZDbHelper();
				}
				initializeActionBar();
				// Cached attributes let the search start at once; otherwise they are fetched first
				// and attributesListener starts the search when they arrive.
				boolean isAttributeSaved = mydbhelper.isEntityDefAttributesSaved(extras.getString("entityName", ""));
				if (isAttributeSaved) {
					resultAttr = mydbhelper.getResultDefAttributes(extras.getString("entityName", ""));
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
						Attributes attributes = new Attributes(attributesListener);
						Bundle data = new Bundle();
						data.putString("entityName", extras.getString("entityName", ""));
						attributes.getAttributes(getActivity(), data);
					} else {
						showNoInternetConnectionDialog();
					}
				}
			}
		}
		// A tap passes the matching result to the host activity; positions past the end of the
		// list, or a null list, are ignored.
		globalSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mzSearchList == null || position >= mzSearchList.size()) {
					return;
				}
				HomeList itemSelected = mzSearchList.get(position);
				getDetails(itemSelected);
			}
		});
		// Scroll events drive paging through onScroll below.
		globalSearchListView.setOnScrollListener(this);
		registerForContextMenu(globalSearchListView);
		txt_refine_search_icon = (TextView) view.findViewById(R.id.txt_refine_search_icon);
		// Sets the final visibility of the refine icon for both cases: shown only when results are
		// already loaded.
		if (mzSearchList != null && mzSearchList.size() > 0) {
			txt_refine_search_icon.setVisibility(View.VISIBLE);
			txt_refine_search_icon.setTypeface(typeFace);
		} else {
			txt_refine_search_icon.setVisibility(View.GONE);
		}

		// Opens the filter screen with the current search and filter state as JSON extras; the
		// result comes back to onActivityResult under the same request code, 2448.
		txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				if (mzSearchList == null || mzSearchList.isEmpty()) {
					return;
				}
				// Facets are read from the first result only, and they alone are sent as
				// FACET_RES_JSON.
				boolean facetJsonisAvailable = false;
				if (mzSearchList.get(0).getFacets() != null && mzSearchList.get(0).getFacets().length > 0) {
					facetJsonisAvailable = true;
				}
				// The filter screen opens when facet attributes are known or the first result has
				// facets; otherwise a short toast is shown.
				if ((facetAttrs != null && facetAttrs.size() > 0) || facetJsonisAvailable) {
					Intent openSearchSettings = new Intent(getActivity(), FilterResultsActivity.class);
					String facetJson = new Gson().toJson(mzSearchList.get(0).getFacets()).toString();
					openSearchSettings.putExtra("FACET_RES_JSON", facetJson);
					openSearchSettings.putExtra("SEARCH_KEY", mSearckKey);
					openSearchSettings.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
					openSearchSettings.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
					openSearchSettings.putExtra("KEY_WORD", mSearckKey);
					openSearchSettings.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
					openSearchSettings.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
					openSearchSettings.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
					openSearchSettings.putExtra("TOTAL_COUNT", "" + totalNumRecors);
					openSearchSettings.putExtra("ENTITY_NAME", extras.getString("entityName", ""));
					openSearchSettings.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(mzSearchList.get(0)));
					startActivityForResult(openSearchSettings, 2448);
				} else {
					Toast.makeText(getActivity(), " Cannot load Filter !", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Both flags are set last, so calls made earlier in this method still see the first-build
		// state.
		oncretealreadyCalled = true;
		isFormsAlreadyLoaded = true;
		return view;
	}

	/**
	 * Sets up the host's custom action bar: it hides the search field and shows the current
	 * keywords as removable chips, the favourite toggle, and clear and back buttons that return to
	 * MZSearchKeyWordsFragment.
	 */
	private void initializeActionBar() {
		if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			actionBar = MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance().getActionBar();
		} else {
			actionBar = MZGlobalSearchActivity.getMZGlobalSearchActivityInstance().getActionBar();
		}
		// These views come from the host action bar's custom view, so that view must already be
		// set when the fragment is created.
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		back_arrow.setTextColor(getActivity().getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getActivity().getResources().getColor(R.color.action_bar_clear_text_color));
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttnClearText);
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			CXBranding.getInstance().setDynamicLayoutBGColor(MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance(), mainLayout);
		} else {
			CXBranding.getInstance().setDynamicLayoutBGColor(MZGlobalSearchActivity.getMZGlobalSearchActivityInstance(), mainLayout);
		}
		buttonFavourite.setTypeface(typeFace);
		// A blank keyword has no favourite toggle, because favourites are stored by keyword text.
		if (mSearckKey == null || mSearckKey.isEmpty()) {
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttonFavourite.setVisibility(View.VISIBLE);
		}
		if (isFavourite) {
			buttonFavourite.setText(getActivity().getResources().getString(R.string.ICON_FAVOURITE));
			buttonFavourite.setTextColor(getActivity().getResources().getColor(R.color.favorite_icon_selected_color));
		} else {
			buttonFavourite.setText(getActivity().getResources().getString(R.string.ICON_NOT_FAVOURITE));
			buttonFavourite.setTextColor(getActivity().getResources().getColor(R.color.favorite_icon_color));
		}
		// Each tap flips the icon and stores the new state for the current keyword through
		// setFavourite.
		buttonFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isFavourite) {
					buttonFavourite.setText(getActivity().getResources().getString(R.string.ICON_NOT_FAVOURITE));
					buttonFavourite.setTextColor(getActivity().getResources().getColor(R.color.favorite_icon_color));
					setFavourite(false);
				} else {
					buttonFavourite.setText(getActivity().getResources().getString(R.string.ICON_FAVOURITE));
					buttonFavourite.setTextColor(getActivity().getResources().getColor(R.color.favorite_icon_selected_color));
					setFavourite(true);
				}

			}
		});
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		final LinearLayout linearLayout = new LinearLayout(getActivity());
		// Keywords containing a double quote are split by CommonUtilities; other keywords are
		// split on runs of whitespace, so "red  shoe" gives the chips "red" and "shoe".
		if (mSearckKey != null && !mSearckKey.isEmpty()) {
			String[] temp;
			if (mSearckKey.contains("\"")) {
				temp = CommonUtilities.getInstance().getSearchKeyTokensArray(mSearckKey);
			} else {
				temp = mSearckKey.split("\\s+");
			}
			// One removable chip per search keyword
			for (int i = 0; i < temp.length; i++) {
				// Each chip holds the keyword text and a close icon; the chip's id is its index in
				// the token array.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 20, 0);
				final LinearLayout layout = new LinearLayout(getActivity());
				layout.setId(i);
				layout.setLayoutParams(params);
				layout.setBackgroundColor(getActivity().getResources().getColor(R.color.search_keyword_bg_color));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setPadding(5, 10, 5, 10);
				layout.setBackgroundResource(R.drawable.round_corner_global_search);
				if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
					CXBranding.getInstance().setDynamicKeyWordsBGColor(MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance(), layout);
				} else {
					CXBranding.getInstance().setDynamicKeyWordsBGColor(MZGlobalSearchActivity.getMZGlobalSearchActivityInstance(), layout);
				}
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(10, 5, 5, 5);
				final TextView textView1 = new TextView(getActivity());
				textView1.setText(temp[i]);
				textView1.setGravity(Gravity.CENTER);
				textView1.setTextColor(getActivity().getResources().getColor(R.color.search_keyword_color));
				if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
					CXBranding.getInstance().setDynamicKeyWordsTextColor(MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance(), textView1);
				} else {
					CXBranding.getInstance().setDynamicKeyWordsTextColor(MZGlobalSearchActivity.getMZGlobalSearchActivityInstance(), textView1);
				}
				textView1.setLayoutParams(params1);
				final TextView textView2 = new TextView(getActivity());
				textView2.setText(getActivity().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
				textView2.setTypeface(typeFace);
				textView2.setTextColor(getActivity().getResources().getColor(R.color.search_keyword_cross_color));
				textView2.setGravity(Gravity.CENTER);
				if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
					CXBranding.getInstance().setDynamicKeyWordsTextColor(MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance(), textView2);
				} else {
					CXBranding.getInstance().setDynamicKeyWordsTextColor(MZGlobalSearchActivity.getMZGlobalSearchActivityInstance(), textView2);
				}
				textView2.setLayoutParams(params1);
				// All close handlers share this array and write null over removed tokens, so the
				// keyword is rebuilt from the tokens still present.
				final String ss[] = temp;
				textView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chip's id is the index of its token. For tokens red, shoe, size,
						// closing shoe builds " red size", which is trimmed below to "red size".
						ss[layout.getId()] = null;
						linearLayout.removeView(layout);
						mSearckKey = "";
						for (int j = 0; j < ss.length; j++) {
							if (ss[j] != null) {
								mSearckKey = mSearckKey + " " + ss[j];
							}
						}
						// Closing the last chip clears the search and swaps in the keyword entry
						// fragment instead of searching.
						if (linearLayout.getChildCount() == 0) {
							searchEditText.setText("");
							mainLayout.setVisibility(View.GONE);
							MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
							mzSearchKeyWordsFragment.setArguments(extras);
							getFragmentManager().beginTransaction().replace(R.id.display_result, mzSearchKeyWordsFragment).commit();
						} else {
							if (mSearckKey != null && !mSearckKey.isEmpty()) {
								mSearckKey = mSearckKey.trim();
								int isFavouriteVal = 0;
								// A new keyword is saved as not favourite; a known one loads its
								// stored favourite flag, and the toggle is redrawn to match.
								boolean isExist = mydbhelper.isExist(mSearckKey);
								if (isExist) {
									isFavouriteVal = mydbhelper.isFavourite(mSearckKey);
								} else {
									mydbhelper.saveKeyWord(mSearckKey.trim(), isFavouriteVal);
								}
								if (isFavouriteVal == 0) {
									isFavourite = false;
									buttonFavourite.setText(getActivity().getResources().getString(R.string.ICON_NOT_FAVOURITE));
									buttonFavourite.setTextColor(getActivity().getResources().getColor(R.color.favorite_icon_color));
								} else {
									isFavourite = true;
									buttonFavourite.setText(getActivity().getResources().getString(R.string.ICON_FAVOURITE));
									buttonFavourite.setTextColor(getActivity().getResources().getColor(R.color.favorite_icon_selected_color));
								}
							}
							// A changed keyword restarts at page 1, so the response replaces the
							// old list.
							mPdiPageIndex = 1;
							tempPageIndex = 1;
							getSearchData();
						}
					}
				});
				layout.addView(textView1);
				layout.addView(textView2);
				// Tapping the chip text opens the keyword entry fragment with the full current
				// keyword filled in.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchEditText.setText(mSearckKey);
						searchEditText.setSelection(mSearckKey.length());
						mainLayout.setVisibility(View.GONE);
						MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
						mzSearchKeyWordsFragment.setArguments(extras);
						getFragmentManager().beginTransaction().replace(R.id.display_result, mzSearchKeyWordsFragment).commit();
					}
				});
				linearLayout.addView(layout);
			}
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			horizontalScrollView.addView(linearLayout);
			mainLayout.addView(horizontalScrollView);
		}

		// When the selected lookup tab hides search, a tap only disables the hidden search field;
		// otherwise it opens keyword editing.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LookupTabItem lookupTabItem = null;
				if (extras != null && extras.getString("SELECTED_LOOKUP_TAB_ITEM") != null) {
					lookupTabItem = new Gson().fromJson(extras.getString("SELECTED_LOOKUP_TAB_ITEM"), LookupTabItem.class);
				}
				if (lookupTabItem != null && lookupTabItem.isHideSearch()) {
					searchEditText.setEnabled(false);
				} else {
					searchEditText.setText(mSearckKey);
					searchEditText.setSelection(mSearckKey.length());
					mainLayout.setVisibility(View.GONE);
					MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
					// The saved request is cleared from the shared arguments bundle, so
					// getSearchData reading this bundle takes the keyword path and does not replay
					// the request.
					extras.putString("search_request", null);
					mzSearchKeyWordsFragment.setArguments(extras);
					getFragmentManager().beginTransaction().replace(R.id.display_result, mzSearchKeyWordsFragment).commit();
				}
			}
		});
		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);
		buttnClearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				mainLayout.setVisibility(View.GONE);
				MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
				mzSearchKeyWordsFragment.setArguments(extras);
				getFragmentManager().beginTransaction().replace(R.id.display_result, mzSearchKeyWordsFragment).commit();
			}
		});
		// Swaps in the keyword entry fragment and then finishes the host activity.
		back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainLayout.setVisibility(View.GONE);
				MZSearchKeyWordsFragment mzSearchKeyWordsFragment = new MZSearchKeyWordsFragment();
				mzSearchKeyWordsFragment.setArguments(extras);
				getFragmentManager().beginTransaction().replace(R.id.display_result, mzSearchKeyWordsFragment).commit();
				getActivity().finish();
			}
		});
		// Any editor action takes the typed text as the keyword and restarts at page 1.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mSearckKey = searchEditText.getText().toString();
				mPdiPageIndex = 1;
				tempPageIndex = 1;
				getSearchData();
				// Returning false leaves the event unconsumed, so the default editor action still
				// runs.
				return false;
			}
		});
	}

	public void getDetails(HomeList itemSelected) {
		// Hosts other than the two search activities ignore the tap.
		if (getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			((MZGlobalSearchResultDisplayActivity) getActivity()).showDetails(itemSelected);
		} else if (getActivity() instanceof MZGlobalSearchActivity) {
			((MZGlobalSearchActivity) getActivity()).showDetails(itemSelected);
		}

	}

	/**
	 * Shows an info dialog with the network message and an OK button.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(getActivity(),
				null,
				getActivity().getString(R.string.info),
				getActivity().getString(R.string.MSG_NETWORK_MSG),
				getActivity().getString(R.string.MSG_OK));
	}

	/**
	 * Only the first app message is shown; with an empty message list, no dialog appears.
	 */
	public void handleFailureCase(ResponseMeta responseMeta) {
		if (responseMeta != null) {
			if (responseMeta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(getActivity(),
						null,
						getActivity().getString(R.string.info),
						responseMeta.getAppMessages().get(0).getShortDesc(),
						getActivity().getString(R.string.MSG_OK));
			}
		}
	}

	/**
	 * Stores 1 or 0 for the current keyword and keeps the field in step with the database.
	 */
	private void setFavourite(boolean favourite) {
		if (favourite) {
			mydbhelper.setFavourite(mSearckKey, 1);
		} else {
			mydbhelper.setFavourite(mSearckKey, 0);
		}
		isFavourite = favourite;
	}

	/**
	 * Reloads the list on each resume after the first one, unless the refine feature is on and a
	 * filter is active, in which case the filtered list is kept.
	 */
	@Override
	public void onResume() {
		// Registers this fragment as the current one with the navigation handler before the base
		// call.
		NavigationHandler.getInstance().setCurrentFragment(this);
		super.onResume();
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
			if ((selFacetMap != null && selFacetMap.size() > 0) || (selQueryMap != null && selQueryMap.size() > 0) || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {

			} else {//Reload the list with default parameters when no filter is applied
				if (!isFormsAlreadyLoaded) {
					// onPause reset the page to 1, so one request of page size times pages covers
					// everything loaded before. For example, 3 pages give a single request for 60
					// records.
					tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
					getSearchData();
				} else {
					isFormsAlreadyLoaded = false;
				}
			}
		} else {
			if (!isFormsAlreadyLoaded) {
				tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
				getSearchData();
			} else {
				isFormsAlreadyLoaded = false;
			}
		}
	}

	/**
	 * Keeps tempPageIndex at 1 so the reload in onResume starts from the top, and drops the list
	 * unless a filter is active under the refine feature.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
			if ((selFacetMap != null && selFacetMap.size() > 0) || (selQueryMap != null && selQueryMap.size() > 0) || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
				tempPageIndex = 1;
			} else {
				tempPageIndex = 1;
				// With the list dropped, the response to the reload builds a new list instead of
				// appending to the old items.
				mzSearchList = null;
			}
		} else {
			tempPageIndex = 1;
			mzSearchList = null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Requests the next page when the last item becomes visible during a downward scroll.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored so the response handler can go back to this position after rebuilding the
		// adapter.
		this.firstVisibleItem = firstVisibleItem;

		// Load the next page once the end of the list is reached while scrolling down
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Number of full 20-item pages already shown; a short last page stops paging. With 20
		// items, pageCount is 1 and page 2 is requested; if that brings 15 more items, 35/20 gives
		// 1, which is below page 2, so no further request is made.
		int pageCount = ((totalItemCount / 20));
		// Repeat events at the same first position are skipped, so each position triggers at most
		// one check.
		if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
			if (prevVisibleItem < firstVisibleItem) {
				// The page index is increased before the request, and getSearchData sends
				// tempPageIndex, so both are set to the new page.
				if (mPdiPageIndex <= pageCount) {
					mPdiPageIndex = mPdiPageIndex + 1;
					tempPageIndex = mPdiPageIndex;
					getSearchData();
				}
			}
			// Updated on any move at the end of the list, up or down, so a later downward move is
			// measured from here.
			prevVisibleItem = firstVisibleItem;
		}

	}

	/**
	 * Applies the results and filter state returned by the filter screen, replacing the list and
	 * resetting paging to page 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2448 && resultCode == Activity.RESULT_OK && data != null) {
			isFrmFacetSearch = true;
			// SEARCH_RES_JSON, RESULT_COUNT, SEL_FACET_MAP and SEL_QUERY_MAP are required;
			// SEL_QUERY_ATTR_LIST is read without that check.
			if (data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT") && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")) {
				mzSearchList = new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
				}.getType());
				searchList = new HomeList[mzSearchList.size()];
				searchList = mzSearchList.toArray(searchList);
				txt_no_of_records.setText("Records " + data.getExtras().getString("RESULT_COUNT"));
				try {
					// RESULT_COUNT comes back as a string; if it cannot be parsed, the previous
					// total is kept.
					totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
				} catch (Exception ex) {
				}
				selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
				selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);
				// The existing adapter receives the new list here instead of being rebuilt, so it
				// must already exist from an earlier load.
				globalSearchResultsDisplayAdapter.updateResults(mzSearchList);
				mPdiPageIndex = 1;
				tempPageIndex = 1;
				globalSearchListView.smoothScrollToPosition(0);
				// The refine icon is coloured as selected while any filter is applied and grey
				// when none is.
				if ((selFacetMap != null && selFacetMap.size() > 0) || (selQueryMap != null && selQueryMap.size() > 0) || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
					txt_refine_search_icon.setTextColor(getActivity().getResources().getColor(R.color.CC_selected_tab_Color));
				} else {
					txt_refine_search_icon.setTextColor(getActivity().getResources().getColor(R.color.gray));
				}
			}
		}
	}

	/**
	 * Replays a saved search request as JSON, with the temporary page and size, which are then put
	 * back to the current page and 20. The
	 * cached result attributes are added to the request when they are known.
	 */
	public void doSearch(String sb_Quary) {
		// A null request skips parsing and is posted as it is.
		if (sb_Quary != null) {
			Gson gson = new Gson();
			SearchRequest sb_Req = gson.fromJson(sb_Quary, SearchRequest.class);
			// Uses the temporary page and size, so the reload in onResume can ask for several
			// pages at once.
			sb_Req.setPageIndex(Long.parseLong(String.valueOf(tempPageIndex)));
			sb_Req.setPageSize(tempRecordsPerPage);

			// With no known attributes, the request JSON is sent unchanged.
			if (resultAttr != null && resultAttr.length > 0) {
				setResultDefForSearchRequest(sb_Req, resultAttr);
				sb_Quary = gson.toJson(sb_Req);
			}
		}

		// The temporary values are read into the bundle and then reset to the current page and a
		// size of 20.
		Bundle data = new Bundle();
		data.putString("postString", sb_Quary);
		data.putInt("pageIndex", tempPageIndex);
		data.putInt("pageSize", tempRecordsPerPage);
		tempRecordsPerPage = 20;
		tempPageIndex = mPdiPageIndex;

		// Only completion matters: the response goes to the same handler as keyword searches, so
		// both paths update the list the same way.
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				globalSearchListener1.onSearchTaskCompleted(mizeResponse);
			}
		};
		// The task manager receives the request bundle and reports back through the listener
		// above.
		GlobalSearchAsyncTaskManager settingsSaveAsTaskManager = new GlobalSearchAsyncTaskManager(getActivity(), data, asyncTaskListener);
		settingsSaveAsTaskManager.execute();
	}

	/**
	 * Adds one SearchResponseAttribute per cached attribute to the request's result definition,
	 * copying name, type, label, hidden, active, alignment, sortable, label code, display type and
	 * searchable.
	 */
	private void setResultDefForSearchRequest(SearchRequest searchRequest, ResultAttribute[] resultAttribrutes) {
		if (resultAttribrutes != null && resultAttribrutes.length > 0) {
			if (searchRequest != null) {
				// The result definition and its attribute list are created when missing, so the
				// add below always has a list to add to.
				if (searchRequest.getResultDefn() == null) {
					searchRequest.setResultDefn(new SearchMeta());
				}
				if (searchRequest.getResultDefn().getAttributes() == null) {
					searchRequest.getResultDefn().setAttributes(new ArrayList<SearchResponseAttribute>());
				}
			}
			SearchResponseAttribute searchResponseAttribute;
			for (int attIndex = 0; attIndex < resultAttribrutes.length; attIndex++) {
				searchResponseAttribute = new SearchResponseAttribute();
				searchResponseAttribute.setName(resultAttribrutes[attIndex].getName());
				searchResponseAttribute.setType(resultAttribrutes[attIndex].getType());
				searchResponseAttribute.setLabel(resultAttribrutes[attIndex].getLabel());
				searchResponseAttribute.setHidden(resultAttribrutes[attIndex].getHidden());
				searchResponseAttribute.setActive(resultAttribrutes[attIndex].getActive());
				searchResponseAttribute.setAlignment(resultAttribrutes[attIndex].getAlignment());
				searchResponseAttribute.setSortable(resultAttribrutes[attIndex].getSortable());
				searchResponseAttribute.setLabelCode(resultAttribrutes[attIndex].getLabelCode());
				searchResponseAttribute.setDisplayType(resultAttribrutes[attIndex].getDisplayType());
				searchResponseAttribute.setSearchable(resultAttribrutes[attIndex].getSearchable());
				// Attributes already present in the request are kept, and the copied ones are
				// added after them.
				searchRequest.getResultDefn().getAttributes().add(searchResponseAttribute);
			}
		}
	}
}
