/*
 * Shows paged search results for a keyword query in a list and lets the user pick one row or edit
 * the query through keyword chips in the action bar. onCreateView reads the arguments, records the
 * keyword in the local database and builds one removable chip per word. It then calls
 * getResultAttributes, which loads the result column definitions from the database or fetches them
 * over the network before getProductSerials posts the search. Responses arrive in
 * getProductSerialListener, which hands the items to handleSerialList to append rows and rebuild
 * the adapter, while onScroll raises mPdiPageIndex to request further pages of 20. mSearckKey,
 * mPdiPageIndex, resultAttr and bundle are shared by all these paths, and no search is posted
 * until resultAttr has been set.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.adapter.KCLookupProductSerialAdapter;
import com.selvimex.knowledgecenter.asynctaskpost.KCSearchAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.model.ModelItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener in onCreateView, so onScroll drives the loading
 * of later pages.
 */
public class KCLookUpSearchFragment extends Fragment implements OnScrollListener {

	ListView listViewProductSerial;
	/**
	 * Rows gathered across all loaded pages; handleSerialList replaces it on page 1 and appends
	 * otherwise, and item clicks index into it by list position.
	 */
	ArrayList<HomeList> serialList;
	TextView txt_no_of_records;
	public Typeface typeFace;
	private KCDataBaseHelper mydbhelper;
	Button buttonFavourite;
	/**
	 * Sent as the request's pageSize, and also used by onScroll to count full pages and by
	 * handleSerialList to choose the row to select.
	 */
	public final int MAX_PAGE_SIZE = 20;
	/**
	 * mPdiPageIndex is the 1-based page the next request asks for and is reset to 1 whenever the
	 * query changes; mFocusedIndex is the row selected after a reload.
	 */
	protected int mPdiPageIndex = 1, mFocusedIndex = 0;
	/**
	 * Current query text: it comes from the search_text argument, is rebuilt when chips are
	 * removed, and is written into the request's search_text attribute.
	 */
	String mSearckKey = "";
	/**
	 * Mirrors the star button; set from the isFavourite argument and from the database when the
	 * key changes.
	 */
	boolean isFavourite = true;
	private boolean isMyProducts = false;
	/**
	 * When true, a row click turns the row into filter values and reopens the keyword search;
	 * otherwise the row is returned to the calling activity.
	 */
	private boolean isFromKcPrdtSrlLookup = false;

	String entityName;
	/**
	 * Result column definitions for entityName; while null, getProductSerials returns at once, so
	 * nothing is searched.
	 */
	ResultAttribute[] resultAttr = null;

	/**
	 * firstVisibleItem at the last end-of-list check, so the same scroll position cannot request a
	 * page twice.
	 */
	int prevVisibleItem;

	ActionBar actionBar;
	/**
	 * The fragment's arguments; entries are added to it and the same object is passed on to each
	 * KCSearchKeyWordsFragment it opens.
	 */
	Bundle bundle;
	LinearLayout mainDynamicLayout = null;

	SearchRequest searchRequest;
	String jsonFileName;

	/**
	 * With this constructor searchRequest stays null, so onCreateView decodes it from the
	 * search_request argument.
	 */
	public KCLookUpSearchFragment() {

	}

	/**
	 * Supplies the request and the asset file name directly; if jsonName is null or empty,
	 * handleSerialList falls back to the json_name argument.
	 */
	public KCLookUpSearchFragment(SearchRequest searchRequest, String jsonName) {
		this.searchRequest = searchRequest;
		jsonFileName = jsonName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.lookup_layout_product_serial_fragment, container,
				false);
		setHasOptionsMenu(true);
		listViewProductSerial = (ListView) view
				.findViewById(R.id.listViewProductSerial);
		txt_no_of_records = (TextView) view
				.findViewById(R.id.txt_no_of_records);
		// Icon font whose glyphs are used for the star, close, back and clear buttons.
		typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance()
				.getAssets(), "fonts/ccmize.ttf");

		mydbhelper = GlobalSearchResultDisplayActivity.getInstance()
				.getMyDBHelper();
		bundle = getArguments();
		if (bundle != null) {
			// Written into the arguments object, which is later handed on to the keyword fragment.
			bundle.putInt("go_to_results", 0);
			mSearckKey = bundle.getString("search_text");
			isMyProducts = bundle.getBoolean("isMyProducts");
			isFromKcPrdtSrlLookup = bundle
					.getBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP");
			// Only the value 1 means favourite; a missing key reads as 0 from Bundle.getInt and so
			// means not favourite.
			int favourite = bundle.getInt("isFavourite");
			if (favourite == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
			// A non-empty keyword is saved once, with its favourite flag, so it can be listed
			// again later.
			if (mSearckKey != null && !mSearckKey.isEmpty()) {
				if (!mydbhelper.isExist(mSearckKey)) {
					mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
				}
			}
		}

		actionBar = GlobalSearchResultDisplayActivity.getInstance()
				.getActionBar();
		// These views belong to the activity's custom action bar, not to this fragment's layout,
		// so their state persists across fragments using that bar.
		final Button back_arrow = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);
		final EditText searchEditText = (EditText) actionBar.getCustomView()
				.findViewById(R.id.searchfield);
		searchEditText.setTextColor(getResources().getColor(
				R.color.search_edittext_color));

		final Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);
		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		back_arrow.setTextColor(getResources().getColor(
				R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(
				R.color.action_bar_clear_text_color));

		// Created without a request, so the request is parsed from the JSON string in the
		// arguments.
		if (searchRequest == null) {
			searchRequest = new Gson().fromJson(
					bundle.getString("search_request"), SearchRequest.class);
		}

		List<SearchRequestAttribute> searchAttributesList = searchRequest
				.getAttributes();
		entityName = searchRequest.getEntityName();

		// The text field is hidden and the chip row shown; the field reappears only when another
		// fragment takes over the search.
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		buttonFavourite.setTypeface(typeFace);
		// With an empty key there is nothing to clear or mark, so both buttons are hidden.
		if (mSearckKey != null && mSearckKey.isEmpty()) {
			buttnClearText.setVisibility(View.GONE);
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttnClearText.setVisibility(View.VISIBLE);
			buttonFavourite.setVisibility(View.VISIBLE);
		}
		if (isFavourite) {
			buttonFavourite.setText(getResources().getString(
					R.string.kc_icon_star_full));
			buttonFavourite
					.setTextColor(getResources().getColor(R.color.yellow));
		} else {
			buttonFavourite.setText(getResources().getString(
					R.string.kc_icon_star_empty));
			buttonFavourite
					.setTextColor(getResources().getColor(R.color.white));
		}

		// Flips the star glyph and colour, then persists the new state for the current key through
		// setFavourite.
		buttonFavourite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isFavourite) {
					buttonFavourite.setText(getResources().getString(
							R.string.kc_icon_star_empty));
					buttonFavourite.setTextColor(getResources().getColor(
							R.color.white));
					setFavourite(false);
				} else {
					buttonFavourite.setText(getResources().getString(
							R.string.kc_icon_star_full));
					buttonFavourite.setTextColor(getResources().getColor(
							R.color.yellow));
					setFavourite(true);
				}
			}
		});

		// Chips sit in a horizontally scrolling row so a long query does not wrap.
		final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
				getActivity());
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		final LinearLayout linearLayout = new LinearLayout(getActivity());

		if (mSearckKey != null && !mSearckKey.isEmpty()) {

			// Splits on runs of whitespace, so "red  tv 42" gives three chips: "red", "tv" and
			// "42".
			final String[] splitted = mSearckKey.split("\\s+");

			LayoutParams layoutParams;

			for (int i = 0; i < splitted.length; i++) {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 20 pixels of space to the right of each chip.
				layoutParams.setMargins(0, 0, 20, 0);

				final LinearLayout layout = new LinearLayout(getActivity());
				// The view id is the word's index in splitted, which the close handler uses to
				// blank that word.
				layout.setId(i);
				layout.setLayoutParams(layoutParams);
				layout.setBackgroundColor(Color.WHITE);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setPadding(5, 5, 5, 5);
				layout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

				LayoutParams textViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams.setMargins(10, 5, 5, 5);
				TextView textView = new TextView(getActivity());
				textView.setText(splitted[i]);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setLayoutParams(textViewParams);

				TextView txtClose = new TextView(getActivity());
				txtClose.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.getResources()
						.getString(R.string.kc_icon_cancel_circle2));
				txtClose.setTextColor(getResources().getColor(R.color.gray));
				txtClose.setTypeface(typeFace);
				txtClose.setTextColor(Color.BLACK);
				txtClose.setGravity(Gravity.CENTER);
				txtClose.setLayoutParams(textViewParams);
				txtClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removed words become null rather than being taken out, so the ids of the
						// remaining chips still match their indexes.
						splitted[layout.getId()] = null;

						linearLayout.removeView(layout);

						// The rebuilt key starts with a space: removing "tv" from "red tv 42"
						// gives " red 42", which is trimmed to "red 42" below.
						mSearckKey = "";

						// Rebuild the search key from the remaining keywords
						for (int j = 0; j < splitted.length; j++) {
							if (splitted[j] != null) {
								mSearckKey = mSearckKey + " " + splitted[j];
							}
						}
						// The last chip was removed, so the empty query goes back to keyword entry
						// instead of searching.
						if (linearLayout.getChildCount() == 0) {
							searchEditText.setText("");
							mainLayout.setVisibility(View.GONE);
							KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(bundle);
							getFragmentManager()
									.beginTransaction()
									.replace(R.id.display_result,
											searchKeyWordsFragment).commit();
						} else {
							if (mSearckKey != null && !mSearckKey.isEmpty()) {
								mSearckKey = mSearckKey.trim();
								// The shortened key takes its stored favourite state; a key not
								// yet stored is saved as not favourite (0).
								int favourite = 0;
								if (mydbhelper.isExist(mSearckKey)) {
									favourite = mydbhelper
											.isFavourite(mSearckKey);
								} else {
									mydbhelper.saveKeyWord(mSearckKey.trim(),
											favourite);
								}
								if (favourite == 0) {
									isFavourite = false;
									buttonFavourite
											.setText(getResources()
													.getString(
															R.string.kc_icon_star_empty));
									buttonFavourite.setTextColor(getResources()
											.getColor(R.color.white));
								} else {
									isFavourite = true;
									buttonFavourite
											.setText(getResources()
													.getString(
															R.string.kc_icon_star_full));
									buttonFavourite.setTextColor(getResources()
											.getColor(R.color.yellow));
								}

							}

							// Restarting at page 1 makes handleSerialList replace the list rather
							// than append to it.
							mPdiPageIndex = 1;
							getProductSerials();
						}

					}
				});
				layout.addView(textView);
				// When the PRODUCTFILTER_INSTANCE preference is true, chips get no close icon, and
				// the click handlers below do nothing, so the query cannot be edited.
				if (!CommonUtilities
						.getInstance()
						.getPreferenceBoolean(
								KnowledgeCenterSpecs.getInstance().getActivityInstance(),
								"PRODUCTFILTER_INSTANCE")) {
					layout.addView(txtClose);
				}
				// Tapping a chip opens the keyword editor prefilled with the whole key and places
				// the cursor at its end.
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!CommonUtilities
								.getInstance()
								.getPreferenceBoolean(
										KnowledgeCenterSpecs.getInstance().getActivityInstance(),
										"PRODUCTFILTER_INSTANCE")) {
							searchEditText.setText(mSearckKey);
							searchEditText.setSelection(mSearckKey.length());
							mainLayout.setVisibility(View.GONE);
							KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(bundle);
							getFragmentManager()
									.beginTransaction()
									.replace(R.id.display_result,
											searchKeyWordsFragment).commit();
						}
					}
				});
				linearLayout.addView(layout);
			}
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			horizontalScrollView.addView(linearLayout);
			mainLayout.addView(horizontalScrollView);
		}

		// Tapping the chip area does the same, but also marks the next search as not a quick
		// search.
		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!CommonUtilities
						.getInstance()
						.getPreferenceBoolean(
								KnowledgeCenterSpecs.getInstance().getActivityInstance(),
								"PRODUCTFILTER_INSTANCE")) {
					searchEditText.setText(mSearckKey);
					searchEditText.setSelection(mSearckKey.length());

					mainLayout.setVisibility(View.GONE);
					bundle.putBoolean("IS_QUICK_SEARCH", false);
					KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
					searchKeyWordsFragment.setArguments(bundle);
					getFragmentManager().beginTransaction()
							.replace(R.id.display_result, searchKeyWordsFragment)
							.commit();
				}
			}
		});

		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		// Clears the query and returns to keyword entry without touching the database.
		buttnClearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchEditText.setText("");
				mainLayout.setVisibility(View.GONE);
				KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(bundle);
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.display_result, searchKeyWordsFragment)
						.commit();
			}
		});

		// Back closes the whole host activity, not just this fragment.
		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mainLayout.setVisibility(View.GONE);
				KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.finish();
			}
		});

		// Any editor action reruns the search from page 1 with the typed text; returning false
		// leaves the default handling of the action in place.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mSearckKey = searchEditText.getText().toString();
				mPdiPageIndex = 1;
				getProductSerials();
				return false;
			}
		});

		// Starts loading: column definitions first, then the first page of results.
		getResultAttributes();

		listViewProductSerial.setOnScrollListener(this);
		listViewProductSerial.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int pos, long position) {
				// pos indexes serialList because the adapter is always built from that list.
				HomeList itemSelected = serialList.get(pos);
				final String homeListString = new Gson().toJson(itemSelected);
				// In lookup mode the chosen row becomes the global brand, model and category
				// filter and the keyword fragment is opened as a quick search in the container
				// from KnowledgeCenterSpecs.
				if (isFromKcPrdtSrlLookup) {
					bundle.putString("type_of_search", "global_search");
					setfilterValues(itemSelected);

					searchEditText.setText(mSearckKey);

					mainLayout.setVisibility(View.GONE);

					GlobalFilterDetails.getInstance()
							.setGlobalFilterModel(null);
					KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
					bundle.putBoolean("IS_QUICK_SEARCH", true);
					searchKeyWordsFragment.setArguments(bundle);
					getFragmentManager()
							.beginTransaction()
							.replace(KnowledgeCenterSpecs.getInstance().getContainerID(),
									searchKeyWordsFragment).commit();
				} else {

					// Otherwise the row is returned as JSON under item_selected with RESULT_OK,
					// and the host activity finishes.
					Intent returnIntent = new Intent();
					KnowledgeCenterSpecs.getInstance().getActivityInstance()
							.setResult(Activity.RESULT_OK, returnIntent);
					returnIntent.putExtra("item_selected", homeListString);
					KnowledgeCenterSpecs.getInstance().getActivityInstance()
							.finish();
				}
			}
		});
		return view;
	}

	/**
	 * Scans the row's attributes for model, brand name and category code and uses each value as
	 * both name and code of a new filter item; for example master_BrandName "Acme" gives a brand
	 * named and coded "Acme", while any attribute not found stays "". Nothing is set when the row
	 * has no attributes.
	 */
	private void setfilterValues(HomeList itemSelected) {
		if (itemSelected != null && itemSelected.getAttributes() != null
				&& itemSelected.getAttributes().length > 0) {
			String model = "", brand = "", category = "";
			for (int i = 0; i < itemSelected.getAttributes().length; i++) {
				if (itemSelected.getAttributes()[i] != null) {
					String name = itemSelected.getAttributes()[i].getName();
					String value = itemSelected.getAttributes()[i].getValue();
					switch (name) {
						case "master_Model":
							model = value;
							break;
						case "master_BrandName":
							brand = value;
							break;
						case "master_CategoryCode":
							category = value;
							break;
					}
				}
			}
			GlobalFilterModel globalFilterModel = new GlobalFilterModel();
			BrandItem brandItemNew = new BrandItem();
			brandItemNew.setBrandName(brand);
			brandItemNew.setCode(brand);
			ModelItem modelItemNew = new ModelItem();
			modelItemNew.setName(model);
			modelItemNew.setModelCode(model);
			CategoryItem categoryItemNew = new CategoryItem();
			categoryItemNew.setName(category);
			categoryItemNew.setCategoryCode(category);

			globalFilterModel.setBrandItem(brandItemNew);
			globalFilterModel.setModelItem(modelItemNew);
			globalFilterModel.setCategoryItem(categoryItemNew);
			// Published through the GlobalFilterDetails singleton, where other screens can read
			// it.
			GlobalFilterDetails.getInstance().setGlobalFilterModel(
					globalFilterModel);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the module title on the host activity whenever this fragment is paused.
		KnowledgeCenterSpecs.getInstance().getActivityInstance()
				.setTitle(R.string.kc_module);
	}

	/**
	 * Uses the column definitions cached for entityName when present and searches straight away;
	 * otherwise it requests them and attributesListener continues the flow, and when offline it
	 * only shows a dialog, so no search happens.
	 */
	private void getResultAttributes() {
		if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
			resultAttr = mydbhelper.getResultDefAttributes(entityName);
			getProductSerials();
		} else {
			if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
				Attributes attributes = new Attributes(attributesListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName", entityName);
				attributes.getAttributes(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle);
			} else {
				showNoInternetConnectionDialog();
			}
		}
	}

	/**
	 * Handles the column-definition reply: on SUCCESS it takes the first item's search entity
	 * definition columns, or else the item's own columns, caches them and starts the search. Any
	 * other status clears resultAttr, and an empty item list returns early; in both cases no
	 * search is posted.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse attributesResponse) {
			if (attributesResponse != null && attributesResponse.getItems() != null) {
				Gson gson = new Gson();
				// Items are round-tripped through JSON to turn the generic response items into
				// typed SavedSearchDetailItem objects.
				String jsonString = gson.toJson(attributesResponse.getItems());
				if (attributesResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] searchList = new Gson().fromJson(
							jsonString, SavedSearchDetailItem[].class);
					if (searchList.length == 0) {
						return;
					}

					SearchEntityDefn searchDefn = searchList[0]
							.getSearchEntityDefn();
					if (searchDefn != null
							&& searchDefn.getResultAttributes() != null) {
						resultAttr = searchDefn.getResultAttributes();
						if (resultAttr != null) {
							mydbhelper.saveEntityDefAttributes(entityName,
									resultAttr);
						}

						getProductSerials();
					} else {
						resultAttr = searchList[0].getResultAttributes();
						if (resultAttr != null) {
							mydbhelper.saveEntityDefAttributes(entityName,
									resultAttr);
						}
						getProductSerials();
					}
				} else {
					resultAttr = null;
				}
			}
		}
	};

	/**
	 * Info dialog with the standard no-network message and an OK button.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(getActivity(), null,
				KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.getString(R.string.KC_INFO),
				KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.getString(R.string.KC_Label_netWorkMsg),
				KnowledgeCenterSpecs.getInstance().getActivityInstance()
						.getString(R.string.KC_OK));
	}

	/**
	 * Builds the POST body for the current page and starts the request; it does nothing until
	 * resultAttr is set and only shows a dialog when offline.
	 */
	private void getProductSerials() {
		if (resultAttr == null) {
			return;
		}
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

			String jsonobj = null;
			int i = 0;
			org.json.JSONObject mainObj = new JSONObject();

			JSONArray resultDefAttributes = new JSONArray();

			List<SearchRequestAttribute> searchAttributesList = searchRequest.getAttributes();

			// Writes the current key into the first attribute named search_text, ignoring case; if
			// no such attribute exists the key is not sent in the generic request.
			for (i = 0; i < searchAttributesList.size(); i++) {
				if (searchAttributesList.get(i).getName()
						.equalsIgnoreCase("search_text")) {
					searchAttributesList.get(i).setValue(mSearckKey);
					break;
				}
			}

			// Page index and size are written into the shared searchRequest, so each later call
			// overwrites them.
			searchRequest.setPageIndex((long) mPdiPageIndex);
			searchRequest.setPageSize(MAX_PAGE_SIZE);

			SearchMeta searchResultDefn = new SearchMeta();

			List<SearchResponseAttribute> resultDefnsList = new ArrayList<SearchResponseAttribute>();

			// Each column definition is copied into the request type and also kept as a JSON
			// object for the hand-built body below.
			for (ResultAttribute resultAttribute : resultAttr) {
				SearchResponseAttribute searchResultDefnAttribute = new SearchResponseAttribute();

				searchResultDefnAttribute.setName(resultAttribute.getName());
				searchResultDefnAttribute.setType(resultAttribute.getType());
				searchResultDefnAttribute.setLabel(resultAttribute.getLabel());
				searchResultDefnAttribute.setHidden(resultAttribute.getHidden());
				searchResultDefnAttribute.setAlignment(resultAttribute.getAlignment());
				resultDefnsList.add(searchResultDefnAttribute);

				resultDefAttributes.put(CommonUtilities
						.getInstance()
						.getJsonObject(
								new Gson()
										.toJson(searchResultDefnAttribute)));
			}
			searchResultDefn.setAttributes(resultDefnsList);
			searchRequest.setResultDefn(searchResultDefn);

			// My-products searches send a hand-built body for ProductRegistration: one
			// master_StatusCode condition per status allowed by access control, plus a CONTAINS
			// condition on the key, so two allowed statuses give three attributes.
			if (isMyProducts) {
				try {
					JSONObject resultDefn = new JSONObject();
					resultDefn.put("attributes", resultDefAttributes);

					JSONArray myProduct_attributes = new JSONArray();
					JSONObject attributesObj = new JSONObject();

					List<String> status_list = AccessControlManager.getInstance().getListOfSearchStatus(
							KnowledgeCenterSpecs
									.getInstance()
									.getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");

					for (i = 0; i < status_list.size(); i++) {
						attributesObj = new JSONObject();
						attributesObj.put("name", "master_StatusCode");
						attributesObj.put("criteriaCondition", "and");
						attributesObj.put("value", status_list.get(i));
						myProduct_attributes.put(attributesObj);
					}
					attributesObj = new JSONObject();
					attributesObj.put("name", "search_text");
					attributesObj.put("condition", "CONTAINS");
					attributesObj.put("criteriaCondition", "and");
					attributesObj.put("value", mSearckKey);
					myProduct_attributes.put(attributesObj);

					mainObj.put("entityName", "ProductRegistration");
					mainObj.put("pageIndex", mPdiPageIndex);
					mainObj.put("pageSize", MAX_PAGE_SIZE);
					mainObj.put("attributes", myProduct_attributes);
					mainObj.put("resultDefn", resultDefn);
					jsonobj = mainObj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// All other searches send the whole searchRequest serialised by Gson.
				jsonobj = new Gson().toJson(searchRequest);
			}
			Bundle bundle = new Bundle();
			bundle.putString("postString", jsonobj);
			getSerials(bundle);
		} else {
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * Receives each page of results: it updates the record count, then either adds the rows or
	 * shows the server's message.
	 */
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int percentage) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse serialsResponse) {
			Gson gson = new Gson();
			if (serialsResponse != null) {
				if (String.valueOf(serialsResponse.getMeta().getTotalRecords()) != null
						&& !String
								.valueOf(
										serialsResponse.getMeta()
												.getTotalRecords()).toString()
								.equalsIgnoreCase("null")) {
					// Shows the server's total record count, for example "Records 135", rather
					// than the number of rows loaded so far.
					txt_no_of_records.setText("Records "
							+ serialsResponse.getMeta().getTotalRecords());
				} else {
					txt_no_of_records.setText("Records 0");
				}
				// Items with a non-SUCCESS status, or no items at all, are both reported through
				// handleFailureData and leave the list unchanged.
				if (serialsResponse.getItems() != null) {
					String jsonString = gson.toJson(serialsResponse.getItems());
					if (!serialsResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						String jsonMetaString = gson
								.toJson(serialsResponse.getMeta());
						handleFailureData(jsonMetaString);
						return;
					}
					handleSerialList(jsonString);
				} else {
					String jsonMetaString = gson.toJson(serialsResponse.getMeta());
					handleFailureData(jsonMetaString);
				}
			}
		}
	};

	/**
	 * Runs the POST on the shared thread pool; the reply arrives in getProductSerialListener.
	 */
	private void getSerials(Bundle aBundle) {
		if (aBundle != null) {
			new KCSearchAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
					aBundle, getProductSerialListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	/**
	 * Parses a page of rows, appends it to serialList (starting a new list on page 1), builds a
	 * name-to-label map from the column definitions, reads the layout JSON asset and sets a new
	 * adapter over the whole list.
	 */
	private void handleSerialList(String jsonString) {
		try {
			HomeList[] pdiArray = new Gson().fromJson(jsonString,
					HomeList[].class);

			if (serialList == null || mPdiPageIndex == 1) {
				serialList = new ArrayList<HomeList>();
			}
			HashMap<String, String> attributesMap = new HashMap<String, String>();
			for (int i = 0; i < resultAttr.length; i++) {

				attributesMap.put(resultAttr[i].getName(),
						resultAttr[i].getLabel());
			}
			if (pdiArray != null && pdiArray.length > 0) {

				for (int i = 0; i < pdiArray.length; i++) {
					serialList.add(pdiArray[i]);
				}
			}

			String json = null;
			try {
				// Asset name falls back to the json_name argument when none was given to the
				// constructor.
				if (jsonFileName == null || jsonFileName.isEmpty()) {
					jsonFileName = bundle.getString("json_name");
				}
				InputStream is = KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets().open(
						jsonFileName);

				// available() is taken as the whole file size, and the asset is read into the
				// buffer with a single read call.
				int size = is.available();

				byte[] buffer = new byte[size];

				is.read(buffer);

				is.close();

				json = new String(buffer, "UTF-8");

			} catch (IOException ex) {
				ex.printStackTrace();
			}

			KCLookupProductSerialAdapter lookupProductSerialAdapter = new KCLookupProductSerialAdapter(
					KnowledgeCenterSpecs.getInstance().getActivityInstance(), serialList,
					attributesMap, json);

			listViewProductSerial.setAdapter(lookupProductSerialAdapter);
			if (serialList.size() > MAX_PAGE_SIZE
					&& serialList.size() < MAX_PAGE_SIZE) {
				listViewProductSerial.setSelection(serialList.size());
			} else if (serialList.size() >= MAX_PAGE_SIZE) {
				// Selects two rows before the start of the newest page: with 40 rows, (39 / 20) *
				// 20 = 20, so row 18 is selected.
				mFocusedIndex = ((serialList.size() - 1) / MAX_PAGE_SIZE) * MAX_PAGE_SIZE;
				listViewProductSerial.setSelection((mFocusedIndex - 2));
			} else {
				listViewProductSerial.setSelection(mFocusedIndex);
			}
			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);

		} catch (JsonSyntaxException jse) {
			jse.printStackTrace();
		}
	}

	/**
	 * Logs the meta JSON and, when it carries app messages, shows the first message's short
	 * description in an info dialog.
	 */
	private void handleFailureData(String jsonString) {
		try {
			Log.d("CC#" + KCLookUpSearchFragment.class, " |jsonString:" + jsonString);
			Meta mMetaInfo = new Gson().fromJson(jsonString, Meta.class);
			if (mMetaInfo != null && mMetaInfo.getAppMessages().size() > 0) {
				CommonUtilities
						.getInstance()
						.showDialog(
								KnowledgeCenterSpecs.getInstance().activityInstance,
								null,
								KnowledgeCenterSpecs.getInstance().activityInstance
										.getString(R.string.KC_INFO),
								mMetaInfo.getAppMessages().get(0).getShortDesc(),
								KnowledgeCenterSpecs.getInstance().activityInstance
										.getString(R.string.KC_OK));
			}
		} catch (JsonSyntaxException jse) {
			jse.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		// Load the next page once the end of the list is reached
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Counts full pages loaded so far: 40 rows give 2 and 55 rows also give 2, so a short last
		// page stops further requests.
		int pdiTotalPages = totalItemCount / MAX_PAGE_SIZE;
		if (loadMore) {
			// A request is made only when the end is reached while scrolling down past a new
			// position; with 40 rows and page index 2, 2 <= 2, so page 3 is requested.
			if (totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
				if (prevVisibleItem < firstVisibleItem && mPdiPageIndex
						<= pdiTotalPages) {
					mPdiPageIndex++;
					getProductSerials();
				}
				prevVisibleItem = firstVisibleItem;
			}
		}
	}

	/**
	 * Stores 1 or 0 for the current key and updates the field; the caller has already changed the
	 * star icon.
	 */
	private void setFavourite(boolean isFavourite) {
		if (isFavourite) {
			mydbhelper.setFavourite(mSearckKey, 1);
		} else {
			mydbhelper.setFavourite(mSearckKey, 0);
		}
		this.isFavourite = isFavourite;

	}
}
