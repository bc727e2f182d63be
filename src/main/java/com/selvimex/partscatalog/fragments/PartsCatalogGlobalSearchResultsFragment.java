/*
 * Shows paged parts catalog search results for a keyword string, with removable keyword chips in
 * the action bar, a favourite toggle, a filter screen and navigation to a part's table of
 * contents. On creation it uses result attributes cached in PartsCatalogDataBaseHelper, or first
 * fetches them through Attributes, whose callback stores them and then calls getSearchData. Every
 * search goes through GloabalSearch and lands in globalSearchListener1, which appends rows to
 * partsCatalogList and rebuilds the adapter. mPdiPageIndex is shared state: page 1 clears the
 * list, and onScroll raises it to fetch further pages, assuming 20 rows per page. The filter
 * screen returns filtered rows and facet selections through onActivityResult, and those selections
 * are sent with later searches; tapping a row fetches that part's table of contents.
 */
package com.selvimex.partscatalog.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partinformation.common.PartImageInfo;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogSearchResultsDisplayAdapter;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTaskListener;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PartsCatalogGlobalSearchResultsFragment extends Fragment implements OnScrollListener, Access_Control_Key_Constants, PartsCatalogTableContentsRetrieveTaskListener {

	TextView txt_no_of_records;
	TextView  txt_refine_search_icon;
	ListView listViewPartsCatalog;
	/**
	 * Rows accumulated over all loaded pages; it backs the adapter, and list positions from item
	 * clicks index straight into it.
	 */
	private ArrayList<HomeList> partsCatalogList;
	LinearLayout searchResultContainer;
	/**
	 * Columns to request and label; filled from the database cache or the attributes service
	 * before any search is issued, and passed to GloabalSearch and to the filter screen.
	 */
	ResultAttribute[] resultAttr;
	List<String> facetAttrs;
	private PartsCatalogDataBaseHelper mydbhelper;
	HomeList[] searchList;
	/**
	 * One-based page number sent with each search; the value 1 makes the search callback discard
	 * previously loaded rows.
	 */
	protected int mPdiPageIndex = 0;
	/**
	 * First visible row seen at the last load-more check, so onScroll fires once per downward
	 * movement rather than on every scroll callback.
	 */
	int prevVisibleItem;
	private TextView txt_sb_img,txt_sb_name;
	private MyDataBaseHelper myGSdbhelper;
	public Typeface typeFace;
	/**
	 * Row the list scrolls to after a reload when no more than 20 rows are loaded; it keeps the
	 * last value computed for larger lists.
	 */
	protected int mFocusedIndex = 0;
	ActionBar actionBar;
	Button buttonFavourite;
	/**
	 * Favourite state of the current keyword string, read from the arguments and flipped by the
	 * favourite button or recomputed when a chip is removed.
	 */
	boolean isFavourite = true;
	private boolean isFromGlobalSearch;
	PartsCatalogSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	Bundle extras;
	public String registrationNumber = null;
	String mSearckKey;
	/**
	 * Facet selections returned by the filter screen; they are serialised back to it on the next
	 * open and handed to every GloabalSearch so later pages keep the filter.
	 */
	HashMap<String,String> selFacetMap = new HashMap<String,String>();
	HashMap<String,String> selQueryMap = new HashMap<String,String>();
	ArrayList<String> selQueryAttrList = new ArrayList<String>();
	/**
	 * Total match count reported by the server, forwarded as a string to the filter screen.
	 */
	Long totalNumRecors = 0L;
	
	/**
	 * Receives every search result; on success it updates the count label and merges the new page
	 * into partsCatalogList, otherwise it shows a failure dialog.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		@Override
		public void onSearchTaskStarted() {

		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {

			
			if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
				
				// Stored before the list is touched so the filter screen sees the server total
				// even if this response carries no items.
				totalNumRecors = mizeResponse.getMeta().getTotalRecords();

				searchList = null;
				String totalRecordsTxt = null;
				if (totalRecordsTxt != null && totalRecordsTxt.trim().length() != 0) {

					txt_no_of_records.setText(totalRecordsTxt + " "  + mizeResponse.getMeta().getTotalRecords());
				} else {
					// For a meta total of 57 the label reads "Results 57".
					txt_no_of_records.setText("Results " + mizeResponse.getMeta().getTotalRecords());

				}
				if (mizeResponse.getItems() != null) {

					// Items are round-tripped through Gson JSON to convert the generic item
					// objects into HomeList rows.
					String jsonString = new Gson().toJson(mizeResponse.getItems());
					searchList = new Gson().fromJson(jsonString, HomeList[].class);
					
					if (partsCatalogList == null) {
						partsCatalogList = new ArrayList<HomeList>();
					}
					// A page-1 response starts a new list, so a fresh search or a chip removal
					// replaces the old rows instead of appending to them.
					if (partsCatalogList.size() >= 1 && mPdiPageIndex == 1) {
						partsCatalogList = new ArrayList<HomeList>();

					}

					if (searchList != null && searchList.length > 0) {

						for (int i = 0; i < searchList.length; i++) {

							partsCatalogList.add(searchList[i]);
						}
					}
					if (partsCatalogList != null) {
						// Maps each result attribute name to its display label for the adapter;
						// with no resultAttr the map stays empty.
						HashMap<String, String> labelsMap = new HashMap<String, String>();
						for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
							labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
						}
						String json = null;
				         try {
				             // Loads the card layout JSON from the catalog assets; if reading
				             // fails the error is printed and the adapter receives a null layout
				             // string.
				             InputStream is = PartsCatalogSpecs.getInstance().getActivityInstance().getAssets().open("parts_catalog_search_card.json");
				             int size = is.available();
				             byte[] buffer = new byte[size];
				             is.read(buffer);
				             is.close();
				             json = new String(buffer, "UTF-8");
				         } catch (IOException ex) {
				             ex.printStackTrace();
				         }
						
						// A new adapter is built on every page, so the list is re-bound and its
						// scroll position must be restored below.
						globalSearchResultsDisplayAdapter = new PartsCatalogSearchResultsDisplayAdapter(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), partsCatalogList, labelsMap,json);
						listViewPartsCatalog.setAdapter(globalSearchResultsDisplayAdapter);
						searchResultContainer.setVisibility(View.VISIBLE);

						// Restores position after re-binding: 30 rows selects row 30, that is the
						// end; 45 rows gives mFocusedIndex (44 / 20) * 20 = 40 and selects row 38,
						// near the start of the last page; 20 or fewer selects mFocusedIndex.
						if (partsCatalogList.size() > 20 && partsCatalogList.size() < 40) {
							listViewPartsCatalog.setSelection(partsCatalogList.size());
						} else if (partsCatalogList.size() > 20) {
							mFocusedIndex = ((partsCatalogList.size() - 1) / 20) * 20;
							listViewPartsCatalog.setSelection(mFocusedIndex - 2);
						} else {
							listViewPartsCatalog.setSelection(mFocusedIndex);
						}
						listViewPartsCatalog.setDivider(null);
						listViewPartsCatalog.setDividerHeight(0);
						registerForContextMenu(listViewPartsCatalog);
					}
				} else {
					
					// mizeResponse and its meta were already checked non-null by the outer
					// condition, so a success without items goes to handleFailureCase.
					if(mizeResponse != null && mizeResponse.getMeta() != null){
						
						handleFailureCase(mizeResponse.getMeta());
						
					}else{
						showServerConnectionFailedDialog();
					}
				}
			} else  {  
				
				// Reached on a null response, missing meta or a status other than SUCCESS; a null
				// response or meta means the server could not be reached.
				if(mizeResponse != null && mizeResponse.getMeta() != null){
					
					handleFailureCase(mizeResponse.getMeta());
					
				}else{
					showServerConnectionFailedDialog();
				}
				
			} 
		}

	
	};


	/**
	 * Receives the search entity definition when no cached attributes exist, stores the result
	 * attributes in the catalog database, and only then starts the first search.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {
			
			
		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			
			if (mizeResponse != null && mizeResponse.getItems() != null) {
				String jsonString = new Gson().toJson(mizeResponse.getItems());
				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);

					// Only the first returned item is read for the entity definition.
					SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
					if (definition != null) {
						facetAttrs = definition.getFacetAttrs();

						// A result definition given as a JSON string is preferred; the plain
						// result attribute array is the fallback, and if neither is present no
						// search is started.
						if (definition.getResultDefn() != null) {
							ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
							resultAttr = resultDefinition.getAttributes();
							
							if (resultAttr != null) {
								
								mydbhelper.saveEntityDefAttributes(PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
							}
													
							
							getSearchData();

						} else if (definition.getResultAttributes() != null) {
							resultAttr = definition.getResultAttributes();
							
              			if (resultAttr != null){
							
							mydbhelper.saveEntityDefAttributes(PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
							}					
							
							
							getSearchData();

						} 

					} else if (searchAttributes != null && searchAttributes[0] != null) {

						if (searchAttributes[0].getResultDefn() != null) {
							ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
							resultAttr = resultDefinition.getAttributes();	
							if (resultAttr != null) {
								mydbhelper.saveEntityDefAttributes(PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
							}
							getSearchData();
						} else if (searchAttributes[0].getResultAttributes() != null) {
							resultAttr = searchAttributes[0].getResultAttributes();
							
							
				             if (resultAttr != null)	
				            {
								mydbhelper.saveEntityDefAttributes(PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
							}
					
							getSearchData();

						}

					}
					
				}else {
					// A non-success status clears resultAttr and does not start a search.
					resultAttr = null;
				}

			}
		}
	};

	boolean isFrmFacetSearch = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view = inflater.inflate(R.layout.fragment_parts_catalog_global_search_results, container, false);
		// Taken from the hosting activity first, because the cached attribute check, favourite
		// writes and keyword saving below all use it.
		mydbhelper = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getPartsCatalogDbHelper();
		
		// Both navigation drawers are removed while this results screen is shown.
		if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() != null && PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null){
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeRightNavDrawer();
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeLeftNavDrawer();
		}

		
		searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
		txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
		// Typeface from the assets used to render the icon strings on the action bar buttons, the
		// close marks on keyword chips and the refine icon.
		typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		listViewPartsCatalog =(ListView) view.findViewById(R.id.listViewPartsCatalog);
		// Every newly created view starts at page 1 with an empty keyword until the arguments say
		// otherwise.
		mPdiPageIndex = 1;
		mSearckKey = "";

		if (getArguments() != null) {

			extras = getArguments();

			if (getArguments().getString("search_text") != null) {
				mSearckKey = getArguments().getString("search_text");
			}

			// Bundle.getInt returns 0 for a missing key, so absent arguments mean not favourite.
			if (getArguments().getInt("isFavourite") == 1) {
				isFavourite = true;

			} else {
				isFavourite = false;

			}

			if (extras != null && extras.containsKey("isFromGlobalSearch")) {
				isFromGlobalSearch = extras.getBoolean("isFromGlobalSearch");
			}

			// The global search database is opened only when coming from global search, and it is
			// used only under that same condition.
			if (isFromGlobalSearch) {

				myGSdbhelper = new MyDataBaseHelper(getActivity());
			}
		}
		
		
		
		txt_sb_name=(TextView)view.findViewById(R.id.txt_sb_name);
		txt_sb_img=(TextView)view.findViewById(R.id.txt_sb_img);
		txt_sb_img.setTypeface(typeFace);
		txt_sb_name.setText("Parts Catalog");

		actionBar = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getActionBar();
		final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);

		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);

		/* SET COLORS SPECIFIC TO PARTS CATALOG CV */

		back_arrow.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));


		TextView  txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setVisibility(View.GONE);
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		CXBranding.getInstance().setDynamicLayoutBGColor(PartsCatalogSpecs.getInstance().activityInstance, mainLayout);


		buttonFavourite.setTypeface(typeFace);

		// With no keyword there is nothing to mark as favourite, so the button is hidden.
		if (mSearckKey.isEmpty()) {

			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttonFavourite.setVisibility(View.VISIBLE);

		}

		if (isFavourite) {
			buttonFavourite.setText(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
			buttonFavourite.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
		} else {
			buttonFavourite.setText(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
			buttonFavourite.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
		}

		buttonFavourite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the state, writes it to the catalog keyword table through setFavourite
				// and, for global search, also to the global search table under the "Parts
				// Catalog" category.
				if (isFavourite) {
					buttonFavourite.setText(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
					buttonFavourite.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
					setFavourite(false);
					if (isFromGlobalSearch) {
						myGSdbhelper.setFavourite(mSearckKey, "Parts Catalog", 0);
					}

				} else {
					buttonFavourite.setText(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
					buttonFavourite.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
					setFavourite(true);
					if (isFromGlobalSearch) {
						myGSdbhelper.setFavourite(mSearckKey, "Parts Catalog", 1);
					}
				}

			}
		});

		final  HorizontalScrollView horizontalScrollView = new HorizontalScrollView(PartsCatalogSpecs.getInstance().getActivityInstance());
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		final LinearLayout linearLayout = new LinearLayout(PartsCatalogSpecs.getInstance().getActivityInstance());

		// Builds one removable chip per whitespace-separated word; "brake pad kit" gives three
		// chips with ids 0, 1 and 2.
		if (mSearckKey != null && !mSearckKey.isEmpty()) {

			final String[] splitted = mSearckKey.split("\\s+");

			for (int i = 0; i < splitted.length; i++) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 20, 0);

				final LinearLayout layout1 = new LinearLayout(PartsCatalogSpecs.getInstance().getActivityInstance());
				// The chip id equals its index in splitted, which the close handler uses to blank
				// out that word.
				layout1.setId(i);
				layout1.setLayoutParams(params);
				layout1.setBackgroundColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_bg_color));
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				layout1.setGravity(Gravity.CENTER_VERTICAL);
				layout1.setPadding(5, 10, 5, 10);
				layout1.setBackgroundResource(R.drawable.parts_catalog_round_corner_global_search);
				CXBranding.getInstance().setDynamicKeyWordsBGColor(PartsCatalogSpecs.getInstance().getActivityInstance(), layout1);
				LinearLayout.LayoutParams params_13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_13.setMargins(10, 5, 5, 5);

				TextView textView1 = new TextView(PartsCatalogSpecs.getInstance().getActivityInstance());

				textView1.setText(splitted[i]);
				textView1.setGravity(Gravity.CENTER);
				textView1.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_color));
				CXBranding.getInstance().setDynamicKeyWordsTextColor(PartsCatalogSpecs.getInstance().getActivityInstance(), textView1);
				textView1.setLayoutParams(params_13);

				TextView textView2 = new TextView(PartsCatalogSpecs.getInstance().getActivityInstance());
				textView2.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
				textView2.setTypeface(typeFace);
				textView2.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_cross_color));
				CXBranding.getInstance().setDynamicKeyWordsTextColor(PartsCatalogSpecs.getInstance().getActivityInstance(), textView2);
				textView2.setGravity(Gravity.CENTER);
				textView2.setLayoutParams(params_13);

				// Removing a word rebuilds mSearckKey from the remaining words and re-runs the
				// search from page 1; removing the last word leaves the results screen.
				textView2.setOnClickListener(new OnClickListener() {

					public void onClick(View view) {

						splitted[layout1.getId()] = null;
						linearLayout.removeView(layout1);
						mSearckKey = "";

						for (int j = 0; j < splitted.length; j++) {

							if (splitted[j] != null) {
								// Each word is prefixed by a space, so removing "pad" from "brake
								// pad kit" yields " brake kit", which is trimmed below before use.
								mSearckKey = mSearckKey + " " + splitted[j];
							}

						}
						// No chips left means no keyword, so the user is sent back to keyword
						// entry.
						if (linearLayout.getChildCount() == 0) {

							if (isFromGlobalSearch) {

								// The finally block closes this activity even if starting the
								// global search screen throws.
								try {
									Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putString("type_of_search", "global_search");
									intent.putExtras(mBundle);
									startActivity(intent);
								} finally {
									getActivity().finish();
								}

							} else {

								// Outside global search, the keyword fragment replaces this one
								// inside the same activity with the original arguments.
								searchEditText.setText("");
								mainLayout.setVisibility(View.GONE);
								PartsCatalogSearchKeyWordsFragment searchKeyWordsFragment = new PartsCatalogSearchKeyWordsFragment();
								searchKeyWordsFragment.setArguments(extras);
								getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();

							}

						} else {

							if (mSearckKey != null && !mSearckKey.isEmpty()) {
								mSearckKey = mSearckKey.trim();
								int favourite = 0;

								// The new keyword's favourite flag is read from the database; an
								// unseen keyword is saved with favourite 0 and so shows as not
								// favourite.
								if (mydbhelper.isExist(mSearckKey)) {
									favourite = mydbhelper.isFavourite(mSearckKey);
								} else {
									mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
								}

								if (favourite == 0) {
									isFavourite = false;
									buttonFavourite.setText(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
									buttonFavourite.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));

								} else {
									isFavourite = true;
									buttonFavourite.setText(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
									buttonFavourite.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));

								}

							}
							mPdiPageIndex = 1;
							getSearchData();
							
						}
					}
				});

				layout1.addView(textView1);
				layout1.addView(textView2);

				// Tapping a chip returns to keyword editing: global search gets the current
				// keyword in a new activity, otherwise the edit field is filled with it and the
				// caret placed at its end.
				layout1.setOnClickListener(new OnClickListener() {

					public void onClick(View view) {

						if (isFromGlobalSearch) {

							try {
								
								Intent intent = new Intent(getActivity(),GlobalSearchResultDisplayActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("type_of_search", "global_search");
								mBundle.putString("mSearckKey", mSearckKey);
								intent.putExtras(mBundle);
								startActivity(intent);
							} finally {
								getActivity().finish();
							}

							
							
						} else {
							searchEditText.setText(mSearckKey);
							searchEditText.setSelection(mSearckKey.length());
							mainLayout.setVisibility(View.GONE);
							PartsCatalogSearchKeyWordsFragment searchKeyWordsFragment = new PartsCatalogSearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(extras);
							getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
						}
					}
				});
				linearLayout.addView(layout1);
			}
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			horizontalScrollView.addView(linearLayout);
			mainLayout.addView(horizontalScrollView);

		}

		// The whole keyword bar behaves like a chip tap and opens keyword editing with the current
		// keyword.
		mainLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (isFromGlobalSearch) {
					try {
						Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("type_of_search", "global_search");
						mBundle.putString("mSearckKey", mSearckKey);
						intent.putExtras(mBundle);
						startActivity(intent);
					} finally {
						getActivity().finish();
					}

				} else {
					searchEditText.setText(mSearckKey);
					searchEditText.setSelection(mSearckKey.length());
					mainLayout.setVisibility(View.GONE);
					PartsCatalogSearchKeyWordsFragment searchKeyWordsFragment = new PartsCatalogSearchKeyWordsFragment();
					searchKeyWordsFragment.setArguments(extras);
					getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
				}
			}
		});

		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		// Clearing empties the edit field and returns to keyword entry without carrying the
		// current keyword.
		buttnClearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchEditText.setText("");
				mainLayout.setVisibility(View.GONE);
				PartsCatalogSearchKeyWordsFragment searchKeyWordsFragment = new PartsCatalogSearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(extras);
				getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
			}
		});

		// Back closes the activity held by PartsCatalogSpecs, not just this fragment.
		back_arrow.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				PartsCatalogSpecs.getInstance().getActivityInstance().finish();

			}
		});

		// Any editor action takes the typed text as the new keyword and reloads from page 1;
		// returning false leaves default handling of the action in place.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				mSearckKey = searchEditText.getText().toString();
				mPdiPageIndex = 1;
				getSearchData();

				return false;
			}
		});

		// The first load runs only when arguments were supplied; cached attributes allow an
		// immediate search, otherwise the attributes service is queried and its callback starts
		// the search.
		if (getArguments() != null) {

			if (mydbhelper.isEntityDefAttributesSaved(PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH)) {
				resultAttr = mydbhelper.getResultDefAttributes(PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);			
				getSearchData();

			} else {
				if (ConnectionManager.getInstance().isInternetAvailable(PartsCatalogSpecs.getInstance().getActivityInstance())) {
					Attributes attributes = new Attributes(attributesListener);
					Bundle bundle = new Bundle();
					bundle.putString("entityName", PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
					attributes.getAttributes(PartsCatalogSpecs.getInstance().getActivityInstance(), bundle);

				} else {
					showNoInternetConnectionDialog();

				}

			}
		}	

		// A row tap looks up the row's master_Id attribute, fetches that part's table of contents
		// and records the row in recents as JSON.
		listViewPartsCatalog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {

				HomeList itemSelected = partsCatalogList.get(position);
				String partId = null;

				com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();

				// If several attributes are named master_Id the last one wins; if none is, partId
				// stays null and null is passed on.
				for (int i = 0; i < attributes.length; i++) {
					
      			   String name = attributes[i].getName();
                   String value = attributes[i].getValue();
                   
                     switch (name) 
                     {
					 case "master_Id":
					    
						partId = value;
						break;
					 default:
						break;
				}	

				}

				getPartsCatalogTableOfContents(partId);

				OfflineDataHelper dataFetching = new OfflineDataHelper();

				dataFetching.saveOrUpdateToRecents(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), partId, "PARTSCATALOG", "", new Gson().toJson(itemSelected),
						           "", "");

			}
		});	   

		listViewPartsCatalog.setOnScrollListener(this);
		registerForContextMenu(listViewPartsCatalog);
		
		txt_refine_search_icon =(TextView) view.findViewById(R.id.txt_refine_search_icon);
		txt_refine_search_icon.setTypeface(typeFace);
		txt_refine_search_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				boolean facetJsonisAvailable;
				// Facets count as available only when the first row carries a non-empty facet
				// array.
				if(partsCatalogList != null && !partsCatalogList.isEmpty() && partsCatalogList.get(0).getFacets() != null && partsCatalogList.get(0).getFacets().length > 0){
					 facetJsonisAvailable = true;
					
				 }else {
					 facetJsonisAvailable = false;
					 
				 }
				
				// The filter opens only with results and either configured facet attributes or
				// facets in the first row; otherwise a short toast is shown.
				if(partsCatalogList != null && !partsCatalogList.isEmpty() && ((facetAttrs != null && facetAttrs.size() > 0) || facetJsonisAvailable == true)){
					

					  Intent filterSearchIntent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(),FilterResultsActivity.class);

					  // Facets are always taken from the first row; Gson writes "null" when that
					  // row has none.
					  String facetJson = new Gson().toJson(partsCatalogList.get(0).getFacets()).toString();

					  filterSearchIntent.putExtra("FACET_RES_JSON", facetJson);
					  filterSearchIntent.putExtra("SEARCH_KEY", mSearckKey);
					  filterSearchIntent.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
					  filterSearchIntent.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
					  filterSearchIntent.putExtra("KEY_WORD", mSearckKey);
					  // Current selections are sent so the filter screen can show them
					  // pre-selected.
					  filterSearchIntent.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
					  filterSearchIntent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
					  filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
					  filterSearchIntent.putExtra("TOTAL_COUNT", "" + totalNumRecors);
					  filterSearchIntent.putExtra("ENTITY_NAME", PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
					  filterSearchIntent.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(partsCatalogList.get(0)));

					  // Request code 2448 is matched in onActivityResult to accept the filtered
					  // results.
					  startActivityForResult(filterSearchIntent,2448);
					
				}else{
					
					Toast.makeText(getActivity(), " Cannot load Filter !", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		if (extras != null) {

			// Launched from GetStarted, only the custom action bar view is shown and the favourite
			// button and keyword bar are hidden.
			if (extras.getString("isFrom") != null
					&& extras.getString("isFrom").equalsIgnoreCase("GetStarted")) {
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				buttonFavourite.setVisibility(View.GONE);
				mainLayout.setVisibility(View.GONE);
			}

		}	
   
		return view;
		
	}
	

	
	private void showServerConnectionFailedDialog() {

		CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().activityInstance, null, PartsCatalogSpecs.getInstance().activityInstance.getString(R.string.info), PartsCatalogSpecs.getInstance().activityInstance.getString(R.string.cannot_connect_server), PartsCatalogSpecs.getInstance().activityInstance.getString(R.string.ok));

	}

	/**
	 * Issues one search for mSearckKey at mPdiPageIndex with the current attributes and
	 * selections; results arrive in globalSearchListener1, and without a connection a dialog is
	 * shown instead.
	 */
	private void getSearchData() {

		if (ConnectionManager.getInstance().isInternetAvailable(PartsCatalogSpecs.getInstance().getActivityInstance())) {
			GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap,  selQueryMap,  selQueryAttrList, globalSearchListener1);

			Bundle bundle = new Bundle();
			bundle.putString("entityName", PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
			bundle.putInt("pageIndex", mPdiPageIndex);
			

			// The selected attribute triple from the arguments is forwarded only when all three
			// keys are present.
			if (extras != null && extras.containsKey("SELECTED_ATTR_NAME") && extras.containsKey("SELECTED_ATTR_TYPE") && extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {
				bundle.putString("SELECTED_ATTR_NAME", extras.getString("SELECTED_ATTR_NAME"));
				bundle.putString("SELECTED_ATTR_TYPE", extras.getString("SELECTED_ATTR_TYPE"));
				bundle.putString("SELECTED_ATTR_TYPE_VAL", extras.getString("SELECTED_ATTR_TYPE_VAL"));
			}
			gloabalSearch.getSearchResult(PartsCatalogSpecs.getInstance().getActivityInstance(), bundle, false);

		} else {
			showNoInternetConnectionDialog();

		}
	}

	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.info), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.NETWORK_MSG), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.ok));

	}

	/**
	 * Shows "No Results Found" only when the response carries at least one application message;
	 * otherwise nothing is shown.
	 */
	public void handleFailureCase(ResponseMeta meta){
		
		 
		if(meta != null){
			if(meta.getAppMessages().size() > 0){ 
				CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().activityInstance, null, PartsCatalogSpecs.getInstance().activityInstance.getString(R.string.info), "No Results Found", PartsCatalogSpecs.getInstance().activityInstance.getString(R.string.ok));

			}
			
		}
	}

	/**
	 * The parameter shadows the field, so this.isFavourite is needed to store the new state after
	 * the database write.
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
	 * Hides the cart, PDF print and catalog print items that the hosting activity created, and
	 * moves catalog print off the action bar.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	    if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item != null){
	    
	    	PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(false);
	    }
	    
	    if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item != null){
		    
	    	PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item.setVisible(false);
	    }
	    	    
	    if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item != null){
	    	
		    PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setVisible(false);
    	
   	        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	    }
	}

	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without this call the options menu callbacks below are never invoked for this fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removes all menu items while this results screen is showing.
		menu.clear();
	}

	@Override
	public void onResume() {
		// Registers this fragment as current before the superclass call, then clears the
		// activity's static header codes and selected BOM item so a later table of contents starts
		// without a previous selection.
		NavigationHandler.getInstance().setCurrentFragment(this);
		super.onResume();

		PartsCatalogGlobalResultDisplayActivity.hederOneCode = null;
		PartsCatalogGlobalResultDisplayActivity.headerTwoCode = null;
		PartsCatalogGlobalResultDisplayActivity.headerThreeCode = null;
		PartsCatalogGlobalResultDisplayActivity.seletedBomItem = null;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Load-more is due when the last row is visible; pages are assumed to hold 20 rows.
		final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount ? true : false;
		int totalPages = totalItemCount / 20;
		// Paging stops once a page comes back short: page 1 with 20 rows gives totalPages 1 and
		// loads page 2; 40 rows gives 2 and loads page 3; 45 rows gives 2 while the index is 3, so
		// nothing more loads.
		if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
			if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= totalPages) {
				mPdiPageIndex++;
				getSearchData();
			}
			prevVisibleItem = firstVisibleItem;

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Accepts only a successful filter result; a cancelled filter leaves the list and
		// selections unchanged.
		if(requestCode ==  2448 && resultCode == Activity.RESULT_OK && data != null)
		{
			isFrmFacetSearch = true;

			if(data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT") && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP"))
			{
				// Filtered rows fully replace the current list; Gson builds an ArrayList for a
				// List type token, which makes the cast hold.
				partsCatalogList = (ArrayList<HomeList>) new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>(){}.getType());

		    	searchList = new HomeList[partsCatalogList.size()];
		    	searchList  = partsCatalogList.toArray(searchList);
				
				txt_no_of_records.setText("Records " + data.getExtras().getString("RESULT_COUNT"));
				
	            try {
		           		  // A missing or non-numeric count is ignored and the previous total is
		           		  // kept.
		           		  totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
				} catch (Exception e) {
					
				}
	            
				selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
				selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
				// SEL_QUERY_ATTR_LIST is not among the required extras; Gson returns null for a
				// null string, which the size check below allows for.
				selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);
				
				// The adapter exists here because the filter opens only with a non-empty
				// partsCatalogList, which is filled only where the search callback also builds the
				// adapter.
				globalSearchResultsDisplayAdapter.updateResults(partsCatalogList);
				// The next scroll-triggered load continues from page 2, carrying the selections
				// saved above.
				mPdiPageIndex = 1;
				listViewPartsCatalog.smoothScrollToPosition(0);
				
				// The refine icon is highlighted while any facet, query or attribute selection is
				// active, and grey otherwise.
				if((selFacetMap != null && selFacetMap.size() > 0) || (selQueryMap != null && selQueryMap.size() > 0 ) || (selQueryAttrList != null && selQueryAttrList.size() > 0 )) {
					  txt_refine_search_icon.setTextColor(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                }else{
                	txt_refine_search_icon.setTextColor(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                }
	           
			} 
		}

	}

    /**
     * Starts the table of contents request for one part; this fragment is the listener, so the
     * result arrives in onPartsCatalogTableContentsRetrieveTaskCompleted.
     */
    private void getPartsCatalogTableOfContents(String partId){

   	 
		 Bundle bundle = new Bundle();
		 bundle.putString("PARTS_CATALOG_ID", partId);
		 PartsCatalogTableContentsRetrieveTask partsCatalogTableContentsRetrieveTask = new PartsCatalogTableContentsRetrieveTask(this);
		 partsCatalogTableContentsRetrieveTask.getPartsCatalogTableContents(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),bundle);

	        
	}
	
	@Override
	public void onPartsCatalogTableContentsRetrieveTaskStarted() {
		
	}

	@Override
	public void onPartsCatalogTableContentsRetrieveTaskProgress(int progress) {
		
	}

	/**
	 * On success the first response item is stored as JSON in the shared PartImageInfo and the
	 * table of contents fragment is shown; a failure with meta shows its messages.
	 */
	@Override
	public void onPartsCatalogTableContentsRetrieveTaskCompleted(MizeResponse mizeResponse) {
		
		
		if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
			
			  String jsonString = null;
			  String str_json = null;
			  if (mizeResponse.getItems() != null) {

					 jsonString = new Gson().toJson(mizeResponse.getItems());
					 try {
						 // An empty item array also throws JSONException here and leaves str_json
						 // null.
						 str_json = new JSONArray(jsonString).getJSONObject(0).toString();
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }

			   }
			  
			  // Navigation depends on str_json, so a parse failure above skips it.
			  if(str_json != null){
				  
				  // The shared PartImageInfo is reused when present, so only its table of contents
				  // response is replaced.
				  if(PartInfoHolder.getInstance().getPartImageInfo() != null){
					  PartInfoHolder.getInstance().getPartImageInfo().setPartsCatalogTableContentResponse(str_json);
				  }else{
					  PartImageInfo partImageInfo = new PartImageInfo();
					  partImageInfo.setPartsCatalogTableContentResponse(str_json);
					  PartInfoHolder.getInstance().setPartImageInfo(partImageInfo);
				  } 
				  
				  
				  PartsCatalogSpecs.getInstance().moveToFragment(new PartsCatalogTableOfContentFragment()); 

			  }

		} else if(mizeResponse != null && mizeResponse.getMeta() != null){
			handleServiceFailure(mizeResponse.getMeta());
		}		
		
	}
	
	/**
	 * Joins the short description of every application message, each followed by a newline, so "A"
	 * and "B" give "A\nB\n"; nothing is shown without messages.
	 */
	private void handleServiceFailure(ResponseMeta meta){
	  
	  if(meta != null){
		  
		if(meta.getAppMessages() != null && meta.getAppMessages().size() > 0){
			
			String metaStr = "";
			
            for(int j = 0 ; j < meta.getAppMessages().size() ; j++)
            {
         	    metaStr = metaStr + meta.getAppMessages().get(j).getShortDesc()+ "\n";
      	     }	
			
			CommonUtilities.getInstance().showDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), null,"Info", metaStr , "Ok");
    	}
	}
	}
}
