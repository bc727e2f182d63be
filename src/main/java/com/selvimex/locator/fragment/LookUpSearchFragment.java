/*
 * Shows paged search results for a search request, and mirrors the current keywords as removable
 * chips in the host activity's action bar. Before any search runs, the result attribute
 * definitions for the request's entity must be known; they come from the local database, or else
 * from an Attributes fetch whose listener caches them. getProductSerials then posts the request
 * with the current keyword and page index, and the async listener appends each returned page to
 * serialList. Scrolling to the end requests the next page. Tapping a row returns the item as JSON
 * to the activity and finishes it.
 */
package com.selvimex.locator.fragment;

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
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.locator.adapter.LookupProductSerialAdapter;
import com.selvimex.locator.asynctaskpost.LocatorSearchAsyncTaskPost;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so that the list's own scroll callbacks drive paging through
 * onScroll.
 */
public class LookUpSearchFragment extends Fragment implements OnScrollListener {

	ListView listViewProductSerial;
	public Typeface typeFace;
	ArrayList<HomeList> serialList;
	ResultAttribute[] resultAttr;
	TextView txt_no_of_records;
	/**
	 * Used as the page size in the general request and as the page divisor in onScroll. The
	 * ProductRegistration request and handleSerialList use a literal 20, so they agree with this
	 * value only while it stays 20.
	 */
	public final int MAX_PAGE_SIZE = 20;
	/**
	 * One-based page number sent with every request. It is reset to 1 whenever the keyword
	 * changes, so that handleSerialList replaces the list instead of appending to it.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * List position restored after the adapter is rebuilt for a page of fewer than 20 total rows.
	 */
	protected int mFocusedIndex = 0;
	private MyDataBaseHelper mydbhelper;
	/**
	 * Current search text, with words separated by spaces. getProductSerials writes it into the
	 * request's search_text attribute.
	 */
	String mSearckKey = "";
	Button buttonFavourite;
	/**
	 * Mirrors the database favourite flag for mSearckKey and decides which star icon is shown.
	 */
	boolean isFavourite = true;
	/**
	 * Last first-visible position seen while the list was at its end. onScroll compares against it
	 * to load only when the user scrolls downward.
	 */
	int prevVisibleItem;
	Bundle bundle;
	ActionBar actionBar;
	private boolean isMyProducts = false;

	/**
	 * Leaves searchRequest null. onCreateView then reads it back from the saved state.
	 */
	public LookUpSearchFragment() {

	}

	SearchRequest searchRequest;
	String jsonFileName;

	/**
	 * The system recreates fragments through the empty constructor; onCreateView then restores
	 * these fields from the saved state.
	 */
	public LookUpSearchFragment(SearchRequest searchRequest, String jsonFileName) {
		this.searchRequest = searchRequest;
		this.jsonFileName = jsonFileName;

	}

	/**
	 * Taken from searchRequest. It is the key for the cached result attribute definitions in the
	 * database.
	 */
	String entityName;
	/**
	 * Receives the remote attribute definitions. On SUCCESS it caches the first item's result
	 * attributes and starts the search. On any other status it clears resultAttr, so no search is
	 * made.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		public void onAttributesTaskStarted() {

		}

		public void onAttributesTaskCompleted(MizeResponse resultObj) {
			if (resultObj != null && resultObj.getItems() != null) {
				// The generic items are turned into JSON and parsed back so they can be read as
				// SavedSearchDetailItem objects.
				String jsonString = new Gson().toJson(resultObj.getItems());
				if (resultObj.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] detailItems = new Gson().fromJson(
							jsonString, SavedSearchDetailItem[].class);
					// Only the first detail item is used. An empty array gives null here and
					// nothing further happens.
					SearchEntityDefn searchEntityDefn = detailItems.length > 0 ? detailItems[0]
							.getSearchEntityDefn() : null;
					if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
						resultAttr = searchEntityDefn.getResultAttributes();
						if (resultAttr != null)
							mydbhelper.saveEntityDefAttributes(entityName,
									resultAttr);

						// On the network path, the first search starts only from this point, after
						// the attributes have arrived.
						getProductSerials();
					}
				} else {

					// With resultAttr null, getProductSerials returns at once until the attributes
					// are loaded again.
					resultAttr = null;

				}
			}
		}
	};

	/**
	 * Reads the arguments, restores the request if needed, builds the keyword chips, wires the
	 * action bar and list listeners, and starts loading with getResultAttributes.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.lookup_layout_product_serial_fragment, container,
				false);

		setHasOptionsMenu(true);

		listViewProductSerial = (ListView) rootView
				.findViewById(R.id.listViewProductSerial);
		txt_no_of_records = (TextView) rootView
				.findViewById(R.id.txt_no_of_records);
		typeFace = Typeface.createFromAsset(LocatorSpecs.getInstance()
				.getActivityInstance().getAssets(), "fonts/ccmize.ttf");

		mydbhelper = GlobalSearchResultDisplayActivity.getInstance()
				.getMydbhelper();

		// This same arguments bundle is handed to every SearchKeyWordsFragment created below, so
		// the values put into it here travel with it.
		bundle = this.getArguments();

		if (bundle != null) {
			bundle.putInt("go_to_results", 0);
			mSearckKey = bundle.getString("search_text");
			isMyProducts = bundle.getBoolean("isMyProducts");

			// Only the value 1 marks a favourite. A missing key reads as 0, which gives false.
			int favourite = bundle.getInt("isFavourite");
			if (favourite == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}

			// The keyword is stored trimmed and only once, so " pump " and "pump" share a single
			// row.
			if (mSearckKey != null && !mSearckKey.isEmpty()) {
				if (!mydbhelper.isExist(mSearckKey.trim())) {
					mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
				}
			}
		}

		actionBar = GlobalSearchResultDisplayActivity.getInstance()
				.getActionBar();

		final Button back_arrow = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);
		final EditText searchEditText = (EditText) actionBar.getCustomView()
				.findViewById(R.id.searchfield);

		final Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);

		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);

		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);

		// Reads back the Gson JSON written in onSaveInstanceState. searchRequest must be non-null
		// after this block, because getEntityName is called on it next.
		if (searchRequest == null && savedInstanceState != null) {
			searchRequest = new Gson().fromJson(savedInstanceState.getString("search_request"), SearchRequest.class);
			jsonFileName = savedInstanceState.getString("json_file_name");
		}
		searchRequest.getAttributes();
		entityName = searchRequest.getEntityName();

		// The chip row replaces the text field. Tapping the row or a chip swaps the text field
		// back in.
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

		buttonFavourite.setTypeface(typeFace);

		// Only an empty key hides the clear and star buttons. A null key falls through to the else
		// branch and shows them.
		if (mSearckKey != null && mSearckKey.isEmpty()) {
			buttnClearText.setVisibility(View.GONE);
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttnClearText.setVisibility(View.VISIBLE);
			buttonFavourite.setVisibility(View.VISIBLE);
		}

		if (isFavourite) {
			buttonFavourite.setText(getResources().getString(
					R.string.icon_star_full));
			buttonFavourite.setTextColor(getResources().getColor(
					R.color.yellow));
		} else {
			buttonFavourite.setText(getResources().getString(
					R.string.icon_star_empty));
			buttonFavourite.setTextColor(getResources().getColor(
					R.color.white));
		}

		// Flips the star icon first. setFavourite then persists the new flag and updates
		// isFavourite.
		buttonFavourite.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isFavourite) {
					buttonFavourite.setText(getResources().getString(
							R.string.icon_star_empty));
					buttonFavourite.setTextColor(getResources().getColor(
							R.color.white));

					setFavourite(false);
				} else {
					buttonFavourite.setText(getResources().getString(
							R.string.icon_star_full));
					buttonFavourite.setTextColor(getResources().getColor(
							R.color.yellow));

					setFavourite(true);
				}

			}
		});

		// Holds linearLayout with one chip per word. It is attached to mainLayout only when there
		// is a key.
		final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
				getActivity());

		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		final LinearLayout linearLayout = new LinearLayout(getActivity());

		if (mSearckKey != null && !mSearckKey.isEmpty()) {
			// Splits on runs of whitespace, so "red  big pump" gives three words. A leading space
			// yields an empty first element.
			final String[] splitted = mSearckKey.split("\\s+");

			for (int i = 0; i < splitted.length; i++) {
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 20, 0);

				// Creating parent linear layout

				final LinearLayout layout = new LinearLayout(getActivity());

				// The id is the word's index in splitted. The cancel handler uses it to blank out
				// that word.
				layout.setId(i);

				layout.setLayoutParams(layoutParams);
				layout.setBackgroundColor(Color.WHITE);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);

				layout.setPadding(5, 5, 5, 5);
				layout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

				// Text view layout.

				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				textViewParams.setMargins(10, 5, 5, 5);

				final TextView textView_1 = new TextView(getActivity());

				textView_1.setText(splitted[i]);
				textView_1.setGravity(Gravity.CENTER);
				textView_1.setTextColor(Color.BLACK);

				textView_1.setLayoutParams(textViewParams);

				final TextView textView = new TextView(getActivity());

				textView.setText(LocatorSpecs
						.getInstance()
						.getActivityInstance()
						.getResources()
						.getString(
								R.string.icon_cancel_circle2));
				textView.setTextColor(getResources().getColor(R.color.gray));
				textView.setTypeface(typeFace);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(textViewParams);
				
				// Removes one word and rebuilds the key from the words that are left. For example,
				// removing "big" from "red big pump" builds " red pump", which is trimmed to "red
				// pump".
				textView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						splitted[layout.getId()] = null;

						linearLayout.removeView(layout);

						mSearckKey = "";

						// Each kept word is prefixed with a space, so the rebuilt key starts with
						// one until it is trimmed below.
						for (int i = 0; i < splitted.length; i++) {
							if (splitted[i] != null) {
								mSearckKey = mSearckKey + " " + splitted[i];
							}
						}

						// Removing the last chip leaves no search, so control goes back to the
						// keyword screen.
						if (linearLayout.getChildCount() == 0) {
							searchEditText.setText("");
							mainLayout.setVisibility(View.GONE);

							SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(bundle);
							getFragmentManager()
									.beginTransaction()
									.replace(R.id.display_result,
											searchKeyWordsFragment).commit();
						} else {
							if (mSearckKey != null && !mSearckKey.isEmpty()) {
								mSearckKey = mSearckKey.trim();

								int favourite = 0;

								// A keyword already in the database keeps its stored favourite
								// flag. A new one is saved as not favourite (0).
								if (mydbhelper.isExist(mSearckKey)) {
									favourite = mydbhelper
											.isFavourite(mSearckKey);
								} else {
									mydbhelper.saveKeyWord(mSearckKey.trim(),
											favourite);
								}

								if (favourite == 0) {
									isFavourite = false;
									buttonFavourite.setText(getResources()
											.getString(
													R.string.icon_star_empty));
									buttonFavourite.setTextColor(getResources()
											.getColor(R.color.white));

								} else {
									isFavourite = true;
									buttonFavourite.setText(getResources()
											.getString(R.string.icon_star_full));
									buttonFavourite.setTextColor(getResources()
											.getColor(R.color.yellow));

								}
							}

							CommonUtilities.hideSoftKeyboard(getActivity(),
									R.id.et_searchview);

							// Starting again at page 1 makes handleSerialList discard the previous
							// results.
							mPdiPageIndex = 1;
							getProductSerials();

						}
					}
				});

				layout.addView(textView_1);
				layout.addView(textView);

				// Tapping a chip's text opens the whole key for editing, not just that word.
				layout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						searchEditText.setText(mSearckKey);
						searchEditText.setSelection(mSearckKey.length());
						mainLayout.setVisibility(View.GONE);

						SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
						searchKeyWordsFragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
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

		// Tapping the row outside the chips behaves the same as tapping a chip.
		mainLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchEditText.setText(mSearckKey);
				searchEditText.setSelection(mSearckKey.length());
				mainLayout.setVisibility(View.GONE);

				SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result, searchKeyWordsFragment)
						.commit();

			}

		});

		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		// Clearing the text goes back to the keyword screen with an empty field.
		buttnClearText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				searchEditText.setText("");
				mainLayout.setVisibility(View.GONE);

				SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result, searchKeyWordsFragment)
						.commit();
			}
		});

		// Keeps the current key in the field. It replaces the container id given by LocatorSpecs
		// rather than R.id.display_result.
		back_arrow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				searchEditText.setText(mSearckKey);
				mainLayout.setVisibility(View.GONE);

				SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(LocatorSpecs.getInstance().getContainerID(), searchKeyWordsFragment)
						.commit();

			}
		});

		// The whole field text becomes the new key and the search restarts at page 1. Returning
		// false leaves the editor's default action handling in place.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				mSearckKey = searchEditText.getText().toString();

				CommonUtilities.hideSoftKeyboard(getActivity(),
						R.id.et_searchview);
				mPdiPageIndex = 1;
				getProductSerials();

				return false;
			}
		});

		// Starts loading, either at once from the database cache or after the Attributes fetch
		// completes.
		getResultAttributes();

		listViewProductSerial.setOnScrollListener(this);

		listViewProductSerial.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used directly as an index into serialList, which is the
				// list the adapter was built from.
				HomeList itemSelected = serialList.get(position);

				Intent returnIntent = new Intent();

				LocatorSpecs.getInstance().getActivityInstance()
						.setResult(Activity.RESULT_OK, returnIntent);

				returnIntent.putExtra("item_selected",
						new Gson().toJson(itemSelected));

				LocatorSpecs.getInstance().getActivityInstance().finish();
			}
		});

		return rootView;
	}

	/**
	 * Updates the record count, then sends a SUCCESS response with items to handleSerialList. Any
	 * other response goes to handleFailureData.
	 */
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

		public void OnTaskStarted() {

		}

		public void OnTaskInProgress(int progress) {

		}

		public void OnTaskCompleted(MizeResponse resultObj) {
			Gson gson = new Gson();

			if (resultObj != null) {
				// Set total number of records.

				if (String.valueOf(resultObj.getMeta().getTotalRecords()) != null
						&& !String.valueOf(
								resultObj.getMeta().getTotalRecords()).toString()
								.equalsIgnoreCase("null"))
					txt_no_of_records.setText("Records "
							+ resultObj.getMeta().getTotalRecords());
				else
					txt_no_of_records.setText("Records 0");

				// An empty page, such as one requested past the last page, takes the failure path.
				// A dialog appears only if the meta carries messages.
				if (resultObj.getItems() != null
						&& resultObj.getItems().size() > 0) {
					String jsonString = gson.toJson(resultObj.getItems());

					if (resultObj.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS"))
						handleSerialList(jsonString);
					else {
						String jsonMetaString = gson.toJson(resultObj.getMeta());

						handleFailureData(jsonMetaString);
					}
				} else {
					String jsonMetaString = gson.toJson(resultObj.getMeta());

					handleFailureData(jsonMetaString);
				}

			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Saves the request as JSON, along with the asset name, so an instance rebuilt through the
	 * empty constructor can restore them.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_request", new Gson().toJson(searchRequest));
		outState.putString("json_file_name", jsonFileName);
	}

	@Override
	public void onPause() {
		// Sets the activity title back to the module title when this screen is left.
		super.onPause();
		LocatorSpecs.getInstance().getActivityInstance()
				.setTitle(R.string.locator_module);
	}

	/**
	 * Looks in the cache first. A stored definition starts the search immediately. Otherwise the
	 * Attributes fetch's listener saves the definition and starts the search. When offline, only
	 * the dialog is shown.
	 */
	private void getResultAttributes() {
		if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
			resultAttr = mydbhelper.getResultDefAttributes(entityName);
			getProductSerials();
		} else {
			if (ConnectionManager.getInstance().isInternetAvailable(
					getActivity())) {

				Attributes attributes = new Attributes(attributesListener);
				// This local bundle hides the field of the same name and carries only the entity
				// name.
				Bundle bundle = new Bundle();
				bundle.putString("entityName", entityName);

				attributes.getAttributes(LocatorSpecs.getInstance()
						.getActivityInstance(), bundle);
			} else {
				showNoInternetConnectionDialog();
			}
		}
	}

	private void showNoInternetConnectionDialog() {
		CommonUtilities
				.getInstance()
				.showDialog(
						getActivity(),
						null,
						LocatorSpecs
								.getInstance()
								.getActivityInstance()
								.getString(R.string.LOCATOR_INFO),
						LocatorSpecs.getInstance().getActivityInstance()
								.getString(R.string.Label_netWorkMsg),
						LocatorSpecs.getInstance().getActivityInstance()
								.getString(R.string.LOCATOR_OK));
	}

	// Fetch total serials.
	private void getProductSerials() {
		// No request is built until the result attribute definitions are known.
		if (resultAttr == null) {
			return;
		}

		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

			String jsonobj = null;
			JSONObject mainObj = new JSONObject();
			JSONArray resultDefAttributes = new JSONArray();

			List<SearchRequestAttribute> attributesList = searchRequest
					.getAttributes();

			// Only the first search_text attribute receives the key. A request without one is sent
			// without the keyword on the general path.
			for (int j = 0; j < attributesList.size(); j++) {
				if (attributesList.get(j).getName()
						.equalsIgnoreCase("search_text")) {
					attributesList.get(j).setValue(mSearckKey);
					break;
				}
			}

			// The page index and size are set on the request object itself, so each call
			// overwrites the previous page's values.
			searchRequest.setPageIndex((long) mPdiPageIndex);
			searchRequest.setPageSize(MAX_PAGE_SIZE);

			SearchMeta resultDefn = new SearchMeta();

			SearchResponseAttribute searchResponseAttribute;

			List<SearchResponseAttribute> alattr = new ArrayList<SearchResponseAttribute>();

			// Each definition is copied twice: once into the SearchMeta, which the general path
			// serialises, and once into the JSON array, which the product path uses.
			for (ResultAttribute item : resultAttr) {
				searchResponseAttribute = new SearchResponseAttribute();
				searchResponseAttribute.setName(item.getName());
				searchResponseAttribute.setType(item.getType());
				searchResponseAttribute.setLabel(item.getLabel());
				searchResponseAttribute.setHidden(item.getHidden());
				searchResponseAttribute.setAlignment(item.getAlignment());
				alattr.add(searchResponseAttribute);

				resultDefAttributes.put(CommonUtilities.getInstance()
						.getJsonObject(
								new Gson().toJson(searchResponseAttribute)));
			}

			resultDefn.setAttributes(alattr);
			searchRequest.setResultDefn(resultDefn);

			// The product path builds the body by hand: entity ProductRegistration, one
			// master_StatusCode criterion per allowed status, and a CONTAINS criterion on
			// search_text. The request's own attributes are not used here. For example, two
			// allowed statuses give an attributes array of three objects.
			if (isMyProducts) {
				try {
					JSONObject resultDefnObj = new JSONObject();
					resultDefnObj.put("attributes", resultDefAttributes);

					JSONArray attributesArray = new JSONArray();
					JSONObject attributesObj = new JSONObject();

					List<String> status_list = AccessControlManager
							.getInstance().getListOfSearchStatus(
									LocatorSpecs.getInstance()
											.getActivityInstance(),
									"LOCATOR_SEARCH_STATUS");

					for (int i = 0; i < status_list.size(); i++) {
						attributesObj = new JSONObject();
						attributesObj.put("name", "master_StatusCode");
						attributesObj.put("criteriaCondition", "and");
						attributesObj.put("value", status_list.get(i));
						attributesArray.put(attributesObj);
					}

					attributesObj = new JSONObject();
					attributesObj.put("name", "search_text");
					attributesObj.put("condition", "CONTAINS");
					attributesObj.put("criteriaCondition", "and");
					attributesObj.put("value", mSearckKey);

					attributesArray.put(attributesObj);

					mainObj.put("entityName", "ProductRegistration");
					mainObj.put("pageIndex", mPdiPageIndex);
					mainObj.put("pageSize", 20);
					mainObj.put("attributes", attributesArray);
					mainObj.put("resultDefn", resultDefnObj);

					jsonobj = mainObj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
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
	 * The task runs on the shared thread pool and reports back through getProductSerialListener.
	 */
	private void getSerials(Bundle bundle) {
		if (bundle != null) {
			LocatorSearchAsyncTaskPost as1 = new LocatorSearchAsyncTaskPost(
					getActivity(), bundle, getProductSerialListener);
			as1.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	private void handleSerialList(String jsonString) {

		try {
			HomeList[] pdiArray = new Gson().fromJson(jsonString,
					HomeList[].class);

			// Page 1 starts a fresh list. Later pages append to the existing one.
			if ((serialList == null || mPdiPageIndex == 1)) {

				serialList = new ArrayList<HomeList>();

			}

			// Maps each attribute name to its label for the adapter.
			HashMap<String, String> attributesMap = new HashMap<String, String>();

			for (int i = 0; i < resultAttr.length; i++) {
				attributesMap
						.put(resultAttr[i].getName(), resultAttr[i].getLabel());
			}

			if (pdiArray != null && pdiArray.length > 0) {
				for (int i = 0; i < pdiArray.length; i++) {
					serialList.add(pdiArray[i]);
				}
			}

			// The asset named by jsonFileName is read in full, with available() used as its size.
			// If reading fails, the adapter gets null.
			String jsonStringFile = null;

			try {

				InputStream is = LocatorSpecs.getInstance()
						.getActivityInstance().getAssets()
						.open(jsonFileName);

				int size = is.available();

				byte[] buffer = new byte[size];

				is.read(buffer);

				is.close();

				jsonStringFile = new String(buffer, "UTF-8");

			} catch (IOException ex) {

				ex.printStackTrace();
			}

			// A new adapter is built for every page, which resets the scroll position. The
			// position is set again below.
			LookupProductSerialAdapter adapter = new LookupProductSerialAdapter(
					LocatorSpecs.getInstance().getActivityInstance(),
					serialList, attributesMap, jsonStringFile);

			listViewProductSerial.setAdapter(adapter);

			if (serialList.size() > 20 && serialList.size() < 20)
				listViewProductSerial.setSelection(serialList.size());
			else if (serialList.size() >= 20) {
				// Jumps near the start of the newest page. For example, 45 rows give (44 / 20) *
				// 20 = 40, and the selection is set to 38.
				mFocusedIndex = ((serialList.size() - 1) / 20) * 20;
				listViewProductSerial.setSelection(mFocusedIndex - 2);
			} else
				listViewProductSerial.setSelection(mFocusedIndex);
			// Removes the row dividers.
			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the meta, then shows only the first app message as an info dialog. An empty message
	 * list shows nothing.
	 */
	private void handleFailureData(String jsonMetaString) {
		try {
			Log.d("CC#" + String.valueOf(LookUpSearchFragment.class),
					" |jsonString:" + jsonMetaString);
			Meta myDataMetaObj = new Gson().fromJson(jsonMetaString, Meta.class);
			if (myDataMetaObj != null && myDataMetaObj.getAppMessages().size() > 0) {

				CommonUtilities
						.getInstance()
						.showDialog(
								LocatorSpecs.getInstance().activityInstance,
								null,
								LocatorSpecs.getInstance().activityInstance
										.getString(R.string.LOCATOR_INFO),
								myDataMetaObj.getAppMessages().get(0)
										.getShortDesc(),
								LocatorSpecs.getInstance().activityInstance
										.getString(R.string.LOCATOR_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Asks for the next page when the last visible row reaches the end of the list while the user
	 * scrolls down, and only while every loaded page was full. For example, 40 rows on page 2 give
	 * 40 / 20 = 2, and 2 <= 2 requests page 3. If page 3 returns 5 rows, 45 / 20 = 2 and page
	 * index 3 stops further loads.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		int fullPerscriptions = totalItemCount / MAX_PAGE_SIZE;

		if (loadMore && totalItemCount > 0) {

			// prevVisibleItem is updated only while the list is at its end and the position has
			// changed, so repeated callbacks at one position do not load twice.
			if (prevVisibleItem != firstVisibleItem) {
				if (prevVisibleItem < firstVisibleItem) {
					// Load the next page only while the loaded pages are full.
					if (mPdiPageIndex <= fullPerscriptions) {
						mPdiPageIndex += 1;

						getProductSerials();
					}
				}

				prevVisibleItem = firstVisibleItem;
			}

		}

	}

	/**
	 * Writes 1 or 0 for the current key, then updates the field so that the star icon and the
	 * database stay in step.
	 */
	private void setFavourite(boolean isFavourite) {
		if (isFavourite)
			mydbhelper.setFavourite(mSearckKey, 1);
		else
			mydbhelper.setFavourite(mSearckKey, 0);

		this.isFavourite = isFavourite;

	}

}
