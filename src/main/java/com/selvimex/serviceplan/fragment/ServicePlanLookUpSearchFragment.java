/*
 * Shows a paged list of search results for the query passed in the fragment arguments, and hands
 * the row the user taps back to the calling activity as JSON. onCreateView saves the query in the
 * local database and builds removable keyword chips in the action bar's custom view. It then calls
 * getResultAttributes, which takes the result columns from the database or fetches them over the
 * network before getProductSerials posts the request. The request is filled with the query, page
 * index and column list, serialized with Gson and posted on a thread pool, and the response goes
 * to handleSerialList or handleFailureData. onScroll, the chip close buttons and the editor action
 * share mPdiPageIndex, mSearckKey and serialList: page 1 rebuilds the list and later pages append
 * to it.
 */
package com.selvimex.serviceplan.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.adapter.SPLookupProductSerialAdapter;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanSearchAsyncTaskPost;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicePlanLookUpSearchFragment extends Fragment
		implements AbsListView.OnScrollListener{

	/**
	 * Page size sent with every request. onScroll and handleSerialList also use it to turn item
	 * counts into page numbers; for example, 45 loaded rows give 45 / 20 = 2 full pages.
	 */
	public final int MAX_PAGE_SIZE = 20;

	/**
	 * 1-based index of the page last requested. onScroll raises it, a new or shortened query
	 * resets it to 1, and a failed or offline request lowers it again (never below 1), so the next
	 * scroll asks for the same page again.
	 */
	protected int mPdiPageIndex = 1;

	/**
	 * List position restored after the adapter is replaced. handleSerialList recomputes it once 20
	 * or more rows are loaded; below that it keeps its last value, 0 at first.
	 */
	protected int mFocusedIndex = 0;

	ListView listViewProductSerial;

	/**
	 * Every row loaded so far across all pages, in list order, so a list position in onItemClick
	 * indexes straight into it.
	 */
	ArrayList<HomeList> serialList;

	TextView txt_no_of_records;

	ProductRegistration productRegistration=null;

	private ServicePlanDataBaseHelper mydbhelper;

	ActionBar actionBar;

	String entityName;

	Bundle bundle;

	/**
	 * First visible position recorded the last time onScroll saw the end of the list. Because a
	 * load needs firstVisibleItem to differ from it, one scroll position triggers at most one page
	 * request. It is reset to 0 whenever page 1 rebuilds the list.
	 */
	int prevVisibleItem;

	/**
	 * Result column definitions sent with each request and used for the adapter's label map;
	 * getProductSerials does nothing while this is null.
	 */
	ResultAttribute[] resultAttr;

	/**
	 * Current query text. After a chip is removed it holds the remaining words joined by single
	 * spaces.
	 */
	String mSearckKey = "";

	Button buttonFavourite;

	/**
	 * Mirrors the favourite flag stored for mSearckKey; decides which icon the favourite button
	 * shows and what the next tap on it saves.
	 */
	boolean isFavourite = true;

	public Typeface typeFace;
	/**
	 * Request template; getProductSerials rewrites its search_text value, page fields and result
	 * definition in place before each post. jsonFileName names an asset file whose text is passed
	 * to the list adapter.
	 */
	SearchRequest searchRequest;
	String jsonFileName;

	/**
	 * @param searchRequest
	 * @param jsonFileName
     */
	public ServicePlanLookUpSearchFragment(SearchRequest searchRequest,String jsonFileName) {
		// When the framework recreates a fragment it uses the no-argument constructor, so these
		// two values are also written out in onSaveInstanceState.
		this.searchRequest=searchRequest;
		this.jsonFileName=jsonFileName;
	}
	/**
	 * Used on recreation; searchRequest and jsonFileName are then read from the saved state in
	 * onCreateView.
	 */
	public ServicePlanLookUpSearchFragment() {
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		View toRet = inflater.inflate(
				R.layout.lookup_layout_product_serial_fragment,
				container, false);
		setHasOptionsMenu(true);

		listViewProductSerial = (ListView) toRet
				.findViewById(R.id.listViewProductSerial);
		txt_no_of_records = (TextView) toRet
				.findViewById(R.id.txt_no_of_records);
		// Font asset that draws the ICON_* strings on the favourite, back, clear and chip close
		// controls.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/" + "ccmize.ttf");
		/* obtain reference to local parsistance layer */
		mydbhelper=ServicePlanGlobalSearchResultDisplayActivity.getSPGlobalSearchResultDisplayActivityInstance().getMydbhelper();
		// Restores the request only when the constructor did not supply one. searchRequest must be
		// non-null after this point because the code below dereferences it.
		if (searchRequest == null && savedInstanceState != null) {
			searchRequest = new Gson().fromJson(savedInstanceState.getString("search_request"), SearchRequest.class);
			jsonFileName = savedInstanceState.getString("json_file_name");
		}
		bundle = getArguments();
		if (bundle != null) {

			// The arguments bundle is shared with every ServicePlanSearchKeyWordsFragment created
			// below, so they see go_to_results as 0.
			bundle.putInt("go_to_results",0);

			String productRegStr =bundle.getString("registration_form");
			productRegistration = new Gson().fromJson(productRegStr, ProductRegistration.class);

			mSearckKey = bundle.getString("search_text");
			// A value of 1 means favourite. Any other value, including 0 when the key is absent,
			// means not favourite.
			int favouriteVal = bundle.getInt("isFavourite");
			if (favouriteVal == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
			// A new keyword is stored once with its favourite flag; an entry that already exists
			// is left unchanged.
			if (!mSearckKey.isEmpty()){
				if (!mydbhelper.isExist(mSearckKey)) {

					mydbhelper.saveKeyWord(mSearckKey.trim(),favouriteVal);

				}

			}
		}


		// The hosting activity's action bar custom view holds the back arrow, search field, clear
		// and favourite buttons, and the keyword strip.
		actionBar = ServicePlanGlobalSearchResultDisplayActivity.getSPGlobalSearchResultDisplayActivityInstance().getActionBar();
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(
				R.id.back_arrow);

		final EditText searchEditText = (EditText) actionBar
				.getCustomView().findViewById(R.id.searchfield);

		final Button buttnClearText = (Button) actionBar
				.getCustomView().findViewById(R.id.button_clear_txt);

		buttonFavourite = (Button) actionBar
				.getCustomView().findViewById(R.id.button_favourite);

		final LinearLayout mainLayout = (LinearLayout) actionBar
				.getCustomView().findViewById(
						R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		searchRequest.getAttributes();
		entityName=searchRequest.getEntityName();
		// The text field stays hidden while the chips are shown; each handler that leaves this
		// screen decides what text goes back into it.
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

		buttonFavourite.setTypeface(typeFace);

		// The clear and favourite buttons appear only when there is query text.
		if (mSearckKey != null && mSearckKey.isEmpty()) {
			buttnClearText.setVisibility(View.GONE);
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttnClearText.setVisibility(View.VISIBLE);
			buttonFavourite.setVisibility(View.VISIBLE);
		}

		if (isFavourite) {

			buttonFavourite.setText(getResources().getString(
					R.string.ICON_FAVOURITE));
			buttonFavourite.setTextColor(getResources().getColor(
					R.color.yellow));

		} else {

			buttonFavourite.setText(getResources().getString(
					R.string.ICON_NOT_FAVOURITE));
			buttonFavourite.setTextColor(getResources().getColor(
					R.color.white));

		}

		// Each tap flips the icon and colour, then calls setFavourite, which saves the new state
		// and updates isFavourite.
		buttonFavourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isFavourite) {

					buttonFavourite.setText(getResources().getString(
							R.string.ICON_NOT_FAVOURITE));
					buttonFavourite.setTextColor(getResources().getColor(
							R.color.white));

					setFavourite(false);

				} else {

					buttonFavourite.setText(getResources().getString(
							R.string.ICON_FAVOURITE));
					buttonFavourite.setTextColor(getResources().getColor(
							R.color.yellow));

					setFavourite(true);

				}

			}
		});

		HorizontalScrollView mylist = new HorizontalScrollView(
				ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
		mylist.setHorizontalScrollBarEnabled(false);
		final LinearLayout linearLayout = new LinearLayout(ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance());
		// The chip strip is built only for a non-empty query.
		if (mSearckKey != null && !mSearckKey.isEmpty()) {

			// Splits on runs of whitespace, so "tv  sony x" gives ["tv", "sony", "x"], one chip
			// each.
			final String[] splitted = mSearckKey.split("\\s+");

			for (int i = 0; i < splitted.length; i++) {

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 20, 0);
				final LinearLayout layout1 = new LinearLayout(ServicePlanSpecs
						.getServicePlanSpecsInstance().getActivityInstance());
				// the view id holds the keyword's index in splitted
				layout1.setId(i);

				layout1.setLayoutParams(lp);
				layout1.setBackgroundColor(Color.WHITE);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				layout1.setGravity(Gravity.CENTER_VERTICAL);
				layout1.setPadding(5, 5, 5, 5);
				layout1.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp2.setMargins(10, 5, 5, 5);

				TextView t1 = new TextView(ServicePlanSpecs
						.getServicePlanSpecsInstance().getActivityInstance());
				t1.setText(splitted[i]);
				t1.setGravity(Gravity.CENTER);
				t1.setTextColor(Color.BLACK);
				t1.setLayoutParams(lp2);

				TextView t2 = new TextView(ServicePlanSpecs
						.getServicePlanSpecsInstance().getActivityInstance());
				t2.setText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getResources().getString(
						R.string.ICON_CLOSE_CIRCLE));
				t2.setTextColor(getResources().getColor(R.color.gray));
				t2.setTypeface(typeFace);
				t2.setTextColor(Color.BLACK);
				t2.setGravity(Gravity.CENTER);
				t2.setLayoutParams(lp2);
				// Removing a chip nulls its slot in splitted, and mSearckKey is rebuilt from the
				// slots still set. For example, removing "sony" from ["tv", "sony", "x"] gives "
				// tv x", which is trimmed to "tv x" below.
				t2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						splitted[layout1.getId()] = null;
						linearLayout.removeView(layout1);
						mSearckKey = "";
						for (int y = 0; y < splitted.length; y++) {
							if (splitted[y] != null) {
								mSearckKey = mSearckKey + " " + splitted[y];
							}
						}

						// Once the last chip is gone, the query is dropped and the keyword
						// fragment replaces this one in the display_result container.
						if (linearLayout.getChildCount() == 0) {

							searchEditText.setText("");
							mainLayout.setVisibility(View.GONE);

							ServicePlanSearchKeyWordsFragment mycontentfragment = new ServicePlanSearchKeyWordsFragment();
							mycontentfragment.setArguments(bundle);
							getFragmentManager().beginTransaction()
									.replace(R.id.display_result, mycontentfragment).commit();

						} else {
							// The shortened query gets its own favourite flag: an existing entry's
							// flag is read, and a new entry is saved as 0.
							if (mSearckKey != null && !mSearckKey.isEmpty()) {

								mSearckKey = mSearckKey.trim();
							    int favouriteVal=0;
								if (mydbhelper
										.isExist(mSearckKey)) {
									favouriteVal = mydbhelper
											.isFavourite(mSearckKey);

								} else {

									mydbhelper.saveKeyWord(mSearckKey
											.trim(),favouriteVal);
								}

								if (favouriteVal == 0) {

									isFavourite = false;

									buttonFavourite
											.setText(getResources()
													.getString(
															R.string.ICON_NOT_FAVOURITE));
									buttonFavourite.setTextColor(getResources()
											.getColor(R.color.white));
								} else {

									isFavourite = true;

									buttonFavourite
											.setText(getResources()
													.getString(
															R.string.ICON_FAVOURITE));
									buttonFavourite.setTextColor(getResources()
											.getColor(R.color.yellow));
								}

							}

							CommonUtilities
									.hideSoftKeyboard(
											ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
											R.id.et_searchview);

							// Resetting to page 1 makes handleSerialList start a new list instead
							// of appending to the old one.
							mPdiPageIndex = 1;
							getProductSerials();
						}
					}
				});
				layout1.addView(t1);
				layout1.addView(t2);

				// Tapping a chip's body opens the keyword fragment with the full query in the text
				// field and the cursor at its end.
				layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						searchEditText.setText(mSearckKey);
						searchEditText.setSelection(mSearckKey.length());
						mainLayout.setVisibility(View.GONE);
						ServicePlanSearchKeyWordsFragment mycontentfragment = new ServicePlanSearchKeyWordsFragment();
						mycontentfragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.display_result, mycontentfragment).commit();

					}
				});
				linearLayout.addView(layout1);

			}
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			mylist.addView(linearLayout);

			mainLayout.addView(mylist);
		}


		// Tapping the strip outside the chips does the same as tapping a chip's body.
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText(mSearckKey);
				searchEditText.setSelection(mSearckKey.length());
				mainLayout.setVisibility(View.GONE);
				ServicePlanSearchKeyWordsFragment mycontentfragment = new ServicePlanSearchKeyWordsFragment();
				mycontentfragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result, mycontentfragment).commit();

			}
		});

		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		// The clear button drops the query entirely before returning to the keyword fragment.
		buttnClearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchEditText.setText("");
				mainLayout.setVisibility(View.GONE);

				ServicePlanSearchKeyWordsFragment mycontentfragment = new ServicePlanSearchKeyWordsFragment();
				mycontentfragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result, mycontentfragment).commit();

			}
		});

		// The back arrow keeps the query text but replaces the fragment in the container id held
		// by ServicePlanSpecs rather than display_result.
		back_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchEditText.setText(mSearckKey);
				mainLayout.setVisibility(View.GONE);

				ServicePlanSearchKeyWordsFragment mycontentfragment = new ServicePlanSearchKeyWordsFragment();
				mycontentfragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), mycontentfragment).commit();


			}
		});

		// Any editor action runs a new search from page 1 with the typed text. Returning false
		// leaves the event unconsumed, so the default handling also runs.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				mSearckKey = searchEditText.getText().toString();
				CommonUtilities
						.hideSoftKeyboard(
								ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
								R.id.et_searchview);
				mPdiPageIndex = 1;
				getProductSerials();
				return false;
			}

		});


		// Starts the first load: page 1 is requested at once when the columns are cached, or after
		// the attribute fetch completes.
		getResultAttributes();
		listViewProductSerial.setOnScrollListener(this);
		// The tapped row is serialized with Gson under item_selected, the activity is given
		// RESULT_OK, and it is finished so the row returns to its caller.
		listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
 			public void onItemClick(
					AdapterView<?> adapterView, View itemView,
					int position, long id) {
				HomeList itemSelected = serialList
						.get(position);
				Intent returnIntent = new Intent();
				ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().setResult(
						Activity.RESULT_OK,
						returnIntent);
				String itemSelectedString = new Gson()
						.toJson(itemSelected);
				returnIntent.putExtra(
						"item_selected",
						itemSelectedString);
				ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().finish();
			}

		});

		return toRet;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView when the fragment is recreated without constructor arguments.
		outState.putString("search_request", new Gson().toJson(searchRequest));
		outState.putString("json_file_name", jsonFileName);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Puts the service plan title back on the activity whenever this fragment pauses.
		ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().setTitle(R.string.title_activity_service_plan);
	}

	private void getResultAttributes() {
		// Column definitions cached for entityName are used directly. Otherwise they are fetched
		// online through Attributes, and its listener caches them and starts the search. When
		// offline, only a dialog is shown and no search runs.
		if (mydbhelper.isEntityDefAttributesSaved(entityName)){
			resultAttr = mydbhelper
					.getResultDefAttributes(entityName);
			getProductSerials();
		}else {
			if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
				Attributes fetchAttr = new Attributes(attributesListener);
				Bundle bundle=new Bundle();
				bundle.putString("entityName", entityName);
				fetchAttr.getAttributes(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bundle);
			} else {
				showNoInternetConnectionDialog();
			}
		}

	}

	/**
	 * Only a SUCCESS response with at least one item is used, and it takes the result attributes
	 * from the first item's entity definition. These are cached for entityName, then the current
	 * page is requested. A non-SUCCESS response sets resultAttr to null, which keeps
	 * getProductSerials idle.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			SearchEntityDefn searchEntityDefn;
			if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
				String items = new Gson().toJson(mizeResponse.getItems());
				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

					SavedSearchDetailItem[] searchDetailItems = new Gson().fromJson(items, SavedSearchDetailItem[].class);
					searchEntityDefn = searchDetailItems[0].getSearchEntityDefn();
					if (searchEntityDefn.getResultAttributes()!=null) {
						resultAttr = searchEntityDefn
									.getResultAttributes();
						if(resultAttr!=null)
							mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
						getProductSerials();
					}
						} else {
								resultAttr=null;

								 }

				}
			}

	};

	private void showNoInternetConnectionDialog() {
		CommonUtilities
				.getInstance()
				.showDialog(
						ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
						null,
						ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
								.getString(R.string.SP_INFO),
						ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
						ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SP_OK));
	}

	/**
	 * Writes mSearckKey into the first request attribute named search_text (ignoring case), sets
	 * the page index and size, and copies each column's name, type, label, hidden flag and
	 * alignment into the result definition. The request is then posted as JSON under postString.
	 * When offline, the page index goes back one so the scroll that raised it can retry.
	 */
	private void getProductSerials() {
		if (resultAttr == null) {
			return;
		}
		if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {

			List<SearchRequestAttribute> requestAttributes=searchRequest.getAttributes();
			for(int i=0;i<requestAttributes.size();i++){
				if (requestAttributes.get(i).getName().equalsIgnoreCase("search_text")){
					requestAttributes.get(i).setValue(mSearckKey);
					break;
				}
			}
				searchRequest.setPageIndex((long) mPdiPageIndex);
				searchRequest.setPageSize(MAX_PAGE_SIZE);
			SearchMeta searchMeta=new SearchMeta();
			List<SearchResponseAttribute> searchResponseAttributeList=new ArrayList<SearchResponseAttribute>();

			for(ResultAttribute resultAttribute:resultAttr) {
				SearchResponseAttribute searchResponseAttribute=new SearchResponseAttribute();
				searchResponseAttribute.setName(resultAttribute.getName());
				searchResponseAttribute.setType(resultAttribute.getType());
				searchResponseAttribute.setLabel(resultAttribute.getLabel());
				searchResponseAttribute.setHidden(resultAttribute.getHidden());
				searchResponseAttribute.setAlignment(resultAttribute.getAlignment());
				searchResponseAttributeList.add(searchResponseAttribute);
			}
			searchMeta.setAttributes(searchResponseAttributeList);
			searchRequest.setResultDefn(searchMeta);
			String jsonobj = new Gson().toJson(searchRequest);
			Bundle searchSerialsData=new Bundle();
				searchSerialsData.putString("postString", jsonobj);
			getSerials(searchSerialsData);
		} else {
			if (mPdiPageIndex > 1) mPdiPageIndex--;
			showNoInternetConnectionDialog();
		}
	}

	private void getSerials(Bundle searchSerialsData) {

		// A null bundle starts no task.
		if(searchSerialsData != null) {
			new ServicePlanSearchAsyncTaskPost(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), searchSerialsData,
					getProductSerialListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	/**
	 * The record count comes from the meta total. Items with SUCCESS status go to
	 * handleSerialList; a non-SUCCESS status or missing items send the meta to handleFailureData.
	 * A null response only steps the page index back.
	 */
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Gson gson = new Gson();
			if(mizeResponse != null) {

				// String.valueOf on a null total gives the text "null", and that case shows
				// "Records 0".
				if (String.valueOf(mizeResponse.getMeta().getTotalRecords()) != null
						&& !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString()
						.equalsIgnoreCase("null")) {

					txt_no_of_records.setText("Records "+mizeResponse.getMeta().getTotalRecords());

				} else {

					txt_no_of_records.setText("Records 0");
				}

				if (mizeResponse.getItems() != null) {
					String jsonToParse = gson.toJson(mizeResponse.getItems());
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						handleSerialList(jsonToParse);
					} else {
						jsonToParse = gson.toJson(mizeResponse.getMeta());
						handleFailureData(jsonToParse);
					}
				}else{
					String items = gson.toJson(mizeResponse.getMeta());
					handleFailureData(items);
				}
			} else if (mPdiPageIndex > 1) {
				mPdiPageIndex--;
			}
		}

	};

	/**
	 * Page 1, or the first response, starts a new list; later pages are appended. The adapter is
	 * rebuilt each time over the whole list, together with a column name to label map and the
	 * asset text, which stays null if the asset cannot be read.
	 */
	private void handleSerialList(String items) {
		try {
			HomeList[] productSerialList = new Gson().fromJson(items, HomeList[].class);
			if (serialList == null || mPdiPageIndex == 1) {
				serialList = new ArrayList<HomeList>();
				prevVisibleItem = 0;
			}
			HashMap<String,String> attributesMap=new HashMap<>();
			for(int i=0;i<resultAttr.length;i++){
				attributesMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
			}
			if (productSerialList != null && productSerialList.length > 0) {
				for (int i = 0; i < productSerialList.length; i++) {
					serialList.add(productSerialList[i]);
				}
			}

			String json = null;
			try {
				InputStream is = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets().open(jsonFileName);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer, "UTF-8");
			} catch (IOException ex) {
				ex.printStackTrace();
			}



			SPLookupProductSerialAdapter lookupProductSerialAdapter = new SPLookupProductSerialAdapter(
					ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), serialList,attributesMap,json);
			listViewProductSerial.setAdapter(lookupProductSerialAdapter);

			if (serialList.size() > MAX_PAGE_SIZE && serialList.size() < MAX_PAGE_SIZE) {
				listViewProductSerial.setSelection(serialList.size());
			} else {

				// Moves to just above the newest page. For example, 45 rows give mFocusedIndex (44
				// / 20) * 20 = 40, and selecting 38 leaves row 40, the first row of page 3, third
				// from the top.
				if (serialList.size() >= MAX_PAGE_SIZE) {
					mFocusedIndex = ((serialList.size() - 1) / MAX_PAGE_SIZE) * MAX_PAGE_SIZE;
					listViewProductSerial.setSelection(mFocusedIndex - 2);

				} else {

					listViewProductSerial.setSelection(mFocusedIndex);
				}
			}

			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);
		}catch (JsonSyntaxException exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Steps the page index back, then shows the short description of the first app message; no
	 * dialog appears when there are no messages.
	 */
	private void handleFailureData(String items){
		if (mPdiPageIndex > 1) mPdiPageIndex--;
		try {
			Meta meta = new Gson().fromJson(items, Meta.class);
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities
						.getInstance()
						.showDialog(
								ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance,
								null,
								ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
										.getString(R.string.SP_INFO),
								meta.getAppMessages().get(0).getShortDesc(),
								ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));
			}
		}catch (JsonSyntaxException exception){
			exception.printStackTrace();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		// For example, with firstVisibleItem 12, visibleItemCount 8 and totalItemCount 20,
		// lastInScreen is 20 and pageVisible is 1. Scrolling down with mPdiPageIndex 1 therefore
		// requests page 2. Once a page comes back short, say 45 rows after page 3, pageVisible 2
		// is less than index 3, so no further pages are requested.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		int pageVisible = totalItemCount / MAX_PAGE_SIZE;
		// load the next page once the list is scrolled down to its end
		if ((lastInScreen >= totalItemCount) && (totalItemCount > 0)
				&& (prevVisibleItem != firstVisibleItem)) {

			if (prevVisibleItem < firstVisibleItem
					&& mPdiPageIndex <= pageVisible) {
				mPdiPageIndex = mPdiPageIndex + 1;
				getProductSerials();
			}
			prevVisibleItem = firstVisibleItem;
		}
	}

	/**
	 * Saves 1 or 0 against the current query and keeps the field in step, so the next tap on the
	 * favourite button toggles from the saved state.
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
