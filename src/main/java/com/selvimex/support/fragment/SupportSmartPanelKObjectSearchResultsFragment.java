/*
 * Runs a knowledge search for the text passed in the fragment arguments and shows the results as a
 * paged list. onCreateView takes the host activity, container and font from one of two support
 * singletons, chosen by a feature flag, and then builds the widgets and the initial setup.
 * _initialSetup either reads the result attribute definitions from the local database or fetches
 * them through attributesListener, and only then starts the search with getSearchData. Search
 * pages come back to globalSearchListener1, which adds them to supportList and rebuilds the
 * adapter; onScroll asks for further pages as the list nears its end. A tapped row opens in a web
 * view, or for docushare items is downloaded by AsynkTaskClass and opened in an outside viewer.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.adapter.SupportSearchKOResultsDisplayAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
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

/**
 * Implements AbsListView.OnScrollListener, so this fragment itself drives paging through onScroll.
 */
public class SupportSmartPanelKObjectSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener,
		Access_Control_Key_Constants {

	/**
	 * Holds only the latest page parsed from a response; supportList accumulates all pages.
	 */
	HomeList[] searchList;
	/**
	 * First visible position seen when the list last reached its end, so one scroll position fires
	 * at most one page request.
	 */
	int prevVisibleItem = 0;
	/**
	 * 1-based page index sent with every search request; page 1 replaces supportList, higher pages
	 * append to it.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Selection position restored after the adapter is rebuilt for a new page.
	 */
	protected int mFocusedIndex = 0;

	TextView txt_no_of_records;
	LinearLayout searchResultContainer;
	CheckBox hideSummary;
	/**
	 * Total record count from the response meta, kept as text for the adapter.
	 */
	String numberofRecords = "";
	TextView skipfromResult;

	/**
	 * Filled in onCreateView from SupportSpecsMeta or SupportSpecs, depending on the
	 * SUPPORT_WITH_META feature.
	 */
	private int _containerId = 0;
	private SupportDataBaseHelper mydbhelper;
	private Activity _activityInsatnce;
	private int _supportType;
	/**
	 * Loaded from the bundled asset font in _initializeWidgets; _typeFace comes from the support
	 * singleton instead.
	 */
	public Typeface typeFace;
	private Typeface _typeFace;
	SupportSearchKOResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	ListView listViewSupport;
	ResultAttribute[] resultAttr;
	String mSearckKey;
	Bundle extras;
	/**
	 * Every result loaded so far across pages; row positions from item clicks index straight into
	 * it.
	 */
	private ArrayList<HomeList> supportList;

	/**
	 * The order matters: _activityInsatnce must be set before _initializeWidgets reads its assets,
	 * and mydbhelper must exist before _initialSetup checks the cached attributes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.support_knowledgeobject_search_results_layout,
				container, false);

		if (AccessControlManager.getInstance().isFeatureIncluded(
				(getActivity()), "SUPPORT_WITH_META")) {

			_activityInsatnce = SupportSpecsMeta.getInstance()
					.getActivityInstance();
			_containerId = SupportSpecsMeta.getInstance().getContainer_ID();
			_supportType = SupportSpecsMeta.getInstance().supportType;
			_typeFace = SupportSpecsMeta.getInstance().typeFace;

		} else {
			_activityInsatnce = SupportSpecs.getInstance()
					.getActivityInstance();
			_containerId = SupportSpecs.getInstance().getContainer_ID();
			_supportType = SupportSpecs.getInstance().supportType;
			_typeFace = SupportSpecs.getInstance().typeFace;

		}

		// Set up action bar
		setUpActionBar();

		mydbhelper = new SupportDataBaseHelper(getActivity());

		// Initialising the widgets
		_initializeWidgets(rootView);

		// Initial setup for every widgets
		_initialSetup();

		return rootView;
	}

	/**
	 * Works on static views owned by SupportSmartPanelActivity: back finishes the host activity,
	 * and the apply button is hidden on this screen.
	 */
	private void setUpActionBar() {
		SupportSmartPanelActivity.backArrowIcon_smartpanel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_activityInsatnce.finish();
					}
				});
		SupportSmartPanelActivity.apply.setVisibility(View.GONE);

	}

	/**
	 * Written by the item click handler and read later by AsynkTaskClass on its background thread.
	 */
	private String selected_accessUrl = "";
	private String selected_contentType = null;
	/**
	 * Each product filter code stays an empty string unless the global filter has that item with a
	 * non-empty code.
	 */
	private String selected_product_filter_brand = "";
	private String selected_product_filter_category = "";
	private String selected_product_filter_model = "";

	/**
	 * Copies the global filter codes, wires the summary checkbox, starts the attribute-then-search
	 * flow, and sets the click handlers.
	 */
	private void _initialSetup() {

		GlobalFilterModel globalFilterModelObj = GlobalFilterDetails
				.getInstance().getGlobalFilterModel();
		if (globalFilterModelObj != null) {
			if (globalFilterModelObj.getBrandItem() != null
					&& globalFilterModelObj.getBrandItem().getCode().length() != 0) {
				selected_product_filter_brand = globalFilterModelObj
						.getBrandItem().getCode();
			}
			if (globalFilterModelObj.getCategoryItem() != null
					&& globalFilterModelObj.getCategoryItem().getCategoryCode()
							.length() != 0) {
				selected_product_filter_category = globalFilterModelObj
						.getCategoryItem().getCategoryCode();
			}
			if (globalFilterModelObj.getModelItem() != null
					&& globalFilterModelObj.getModelItem().getModelCode()
							.length() != 0) {
				selected_product_filter_model = globalFilterModelObj
						.getModelItem().getModelCode();
			}
		}

		SharedPreferences settings = _activityInsatnce.getSharedPreferences(
				"USER_PREF", Context.MODE_PRIVATE);

		// Defaults to true, so summaries start hidden until the user saves a choice.
		boolean result = settings.getBoolean(
				"IS_HIDE_SUMMARY", true);
		hideSummary.setChecked(result);
		hideSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saves the choice so later screens open with the same setting.
				CommonUtilities.getInstance().savePreference(
						_activityInsatnce,
						"IS_HIDE_SUMMARY", isChecked);
				// The adapter only exists once search results have arrived
				if (globalSearchResultsDisplayAdapter != null) {
					globalSearchResultsDisplayAdapter.updateShowSummary(isChecked);
				}
				listViewSupport.invalidate();
			}
		});

		mPdiPageIndex = 1;
		mSearckKey = "";
		// Without arguments no search runs, and the list stays empty.
		if (getArguments() != null) {
			mSearckKey = getArguments().getString("search_text");

			// Cached definitions skip a network call; otherwise attributesListener saves them and
			// then starts the search itself.
			if (mydbhelper.isEntityDefAttributesSaved("Knowledge")) {
				resultAttr = mydbhelper
						.getResultDefAttributes("Knowledge");
				getSearchData();
			} else {
				if (ConnectionManager.getInstance().isInternetAvailable(
						_activityInsatnce)) {
					Attributes attributes = new Attributes(attributesListener);
					Bundle bundle = new Bundle();
					bundle.putString("entityName", "Knowledge");
					attributes.getAttributes(_activityInsatnce, bundle);
				} else {
					showNoInternetConnectionDialog();
				}

			}
		}

		listViewSupport.setOnScrollListener(this);
		listViewSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 never opens a document; every other row is looked up by the same position
				// in supportList.
				if (position == 0) {
					TextView tt = (TextView) view
							.findViewById(R.id.koresult_image_text);
					tt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				
				} else {
					String accessURL = null;
					String contentType = null;
					String sourceType = null;
					String masterId = null;
					//Item selected by the user from the list
					HomeList itemSelected = supportList.get(position);
					//getting attributes json from home list
					com.selvimex.domain.home.Attributes [] attributes = itemSelected.getAttributes();
					int length = attributes.length;
					// Picks out four known attribute names; any others are ignored, a name that is
					// missing leaves its value null, and a repeated name keeps the last value.
					for(int i=0;i<length;i++){
						String name = attributes[i].getName();
						String value = attributes[i].getValue();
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
						}
					}
					
					// Kept in fields because AsynkTaskClass reads these values rather than taking
					// execute arguments.
					selected_contentType = contentType;
					selected_accessUrl = accessURL;
					// The download path is used only when the feature is on and the source is
					// docushare (case-insensitive); a null or octet-stream content type shows the
					// not-supported dialog instead.
					if (AccessControlManager.getInstance().isFeatureIncluded(
							_activityInsatnce,
							"FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW")) {

						if (sourceType != null && sourceType
								.equalsIgnoreCase("docushare")) {

							if (selected_contentType != null
									&& !selected_contentType
											.equalsIgnoreCase("application/octet-stream")) {
								new AsynkTaskClass(_activityInsatnce)
										.execute();
							} else {
								showDialog_fileNotSupported();
							}
						} else {
							openInWebView(accessURL, contentType, sourceType, masterId);
						}
					} else {
						openInWebView(accessURL, contentType, sourceType, masterId);
					}

				}
			}
		});

		// Skip opens SupportNewActivity and finishes the current host activity, so back does not
		// return to these results.
		skipfromResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_activityInsatnce,
						SupportNewActivity.class);
				_activityInsatnce.startActivity(intent);
				_activityInsatnce.finish();
			}
		});
	}

	

	private void _initializeWidgets(View view) {
		searchResultContainer = (LinearLayout) view
				.findViewById(R.id.searchResultContainer);
		txt_no_of_records = (TextView) view
				.findViewById(R.id.txt_no_of_records);
		typeFace = Typeface.createFromAsset(_activityInsatnce.getAssets(),
				"fonts/ccmize.ttf");

		listViewSupport = (ListView) view.findViewById(R.id.listViewResults);
		hideSummary = (CheckBox) view.findViewById(R.id.hideSummary);
		skipfromResult = (TextView) view.findViewById(R.id.btnResultSkip);
	}

	
	/**
	 * Gives WebViewActivity everything it needs through one extras bundle, with IS_KO set to true
	 * and the base URL taken from the same singleton choice as onCreateView.
	 */
	private void openInWebView(String accessURL, String contentType, String sourceType, String masterId){
		String baseurl;
		if (AccessControlManager.getInstance().isFeatureIncluded(
				(getActivity()), "SUPPORT_WITH_META")) {
			baseurl = SupportSpecsMeta.getInstance().support_service_properties
					.getProperty("base.url");
		} else {
			baseurl = SupportSpecs.getInstance().support_service_properties
					.getProperty("base.url");
		}
		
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
	
	
	private void showDialog_fileNotSupported() {
		CommonUtilities.getInstance().showDialog(
				_activityInsatnce,
				null,
				_activityInsatnce
						.getString(R.string.SUPPORT_INFO),
				_activityInsatnce
						.getString(R.string.SUPPORT_FILE_NOT_SUPPORTED),
				_activityInsatnce.getString(R.string.SUPPORT_OK));
	}
	
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(
				_activityInsatnce,
				null,
				_activityInsatnce.getString(R.string.SUPPORT_INFO),
				_activityInsatnce.getString(R.string.SUPPORT_NETWORK_MSG),
				_activityInsatnce.getString(R.string.SUPPORT_OK));
	}
	
	/**
	 * Shows only the first app message; if meta is null or has no messages, nothing is shown.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if (meta != null && meta.getAppMessages().size() > 0) {
			CommonUtilities.getInstance().showDialog(
					_activityInsatnce,
					null,
					_activityInsatnce.getString(R.string.SUPPORT_INFO),
					meta.getAppMessages().get(0).getShortDesc(),
					_activityInsatnce.getString(R.string.SUPPORT_OK));
		}
	}

	/**
	 * Shared by the first search and every scroll-triggered page, so it has to handle both
	 * replacing and appending results.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		@Override
		public void onSearchTaskStarted() {
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {
			// Status is compared case-insensitively; any other status, or a missing meta, goes to
			// handleFailureCase.
			if (mizeResponse != null && mizeResponse.getMeta() != null
					&& mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
				searchList = null;
				numberofRecords = String.valueOf(mizeResponse.getMeta()
						.getTotalRecords());
				txt_no_of_records.setText("Records "
						+ mizeResponse.getMeta().getTotalRecords());
				// Here get the response getItems and pass the item response to
				// listView
				
				if (mizeResponse.getItems() != null) {
					// getItems
					String jsonString = new Gson().toJson(mizeResponse
							.getItems());
					// Converting the items to JSON and back turns the generic item objects into
					// typed HomeList entries.
					searchList = new Gson().fromJson(jsonString,
							HomeList[].class);

					if (supportList == null) {
						supportList = new ArrayList<HomeList>();
					}

					// A page-1 response starts a fresh list, so a new search does not mix with
					// older results.
					if (supportList.size() >= 1 && mPdiPageIndex == 1) {
						supportList = new ArrayList<HomeList>();
					}

					if (searchList != null && searchList.length > 0) {
						for (int i = 0; i < searchList.length; i++) {
							supportList.add(searchList[i]);
						}
					}

					if (supportList != null) {
						HashMap<String, String> labelsMap = new HashMap<String, String>();
						// Maps each result attribute name to its display label for the adapter; it
						// relies on resultAttr having been loaded before the search ran.
						for (int i = 0; i < resultAttr.length; i++) {
							labelsMap.put(resultAttr[i].getName(),
									resultAttr[i].getLabel());
						}
						
						String json = null;
				        try {
				            InputStream is = _activityInsatnce.getAssets().open("ko_result_card.json");
				 
				            // Uses available() as the size of the whole asset and reads it in one
				            // call; on IOException json stays null and null is passed to the
				            // adapter.
				            int size = is.available();
				 
				            byte[] buffer = new byte [size];
				            is.read(buffer);
				            is.close();
				 
				            json = new String(buffer, "UTF-8");
				 
				        } catch (IOException ex) {
				            ex.printStackTrace();
				        }
			
						// A new adapter is built over the whole accumulated list for every page
						// that arrives.
						globalSearchResultsDisplayAdapter = new SupportSearchKOResultsDisplayAdapter(
								_activityInsatnce, supportList, labelsMap, json,
								numberofRecords);
						listViewSupport
								.setAdapter(globalSearchResultsDisplayAdapter);
						searchResultContainer.setVisibility(View.VISIBLE);
						// Sets where the list opens after a rebuild: 30 rows selects position 30;
						// 50 rows gives mFocusedIndex 30 and selects 28; 10 rows keeps the earlier
						// mFocusedIndex, 0 at first.
						if (supportList.size() > 20
								&& supportList.size() < 40) {
							listViewSupport.setSelection(supportList.size());
						} else if (supportList.size() >= 20) {
							mFocusedIndex = supportList.size() - 20;
							listViewSupport.setSelection(mFocusedIndex - 2);
						} else {
							listViewSupport.setSelection(mFocusedIndex);
						}

						listViewSupport.setDivider(null);
						listViewSupport.setDividerHeight(0);
						// Registers the list for a context menu each time results are shown.
						registerForContextMenu(listViewSupport);
					}

				} else {
					if (mizeResponse.getMeta() != null) {
						handleFailureCase(mizeResponse.getMeta());
					}

				}
			} else {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					handleFailureCase(mizeResponse.getMeta());
				}

			}
		}
	};

	/**
	 * Requests page mPdiPageIndex of the Knowledge entity, or shows the no-network dialog when
	 * offline.
	 */
	private void getSearchData() {

		if (ConnectionManager.getInstance().isInternetAvailable(
				_activityInsatnce)) {
			GloabalSearch globalSearch = new GloabalSearch(mSearckKey,
					resultAttr, globalSearchListener1);

			Bundle bundle = new Bundle();
			bundle.putString("entityName", "Knowledge");
			bundle.putInt("pageIndex", mPdiPageIndex);
			globalSearch.getSearchResult(_activityInsatnce, bundle, false);

		} else {
			showNoInternetConnectionDialog();
		}

	}

	/**
	 * Takes the first SavedSearchDetailItem from the response and reads its entity definition to
	 * get the result attributes.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			if (mizeResponse != null && mizeResponse.getItems() != null) {

				// getItems
				String jsonString = new Gson().toJson(mizeResponse.getItems());

				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {

					SearchEntityDefn attribute = new Gson().fromJson(
							jsonString, SavedSearchDetailItem[].class)[0]
							.getSearchEntityDefn();

					// When no attribute list is present, the attributes are parsed from the
					// resultDefn JSON string; in that branch the search starts only if parsing
					// gave attributes.
					if (attribute.getResultAttributes() == null) {
						ResultDefinition resultDefinition = new Gson()
								.fromJson(attribute.getResultDefn(),
										ResultDefinition.class);

						resultAttr = resultDefinition.getAttributes();
						if (resultAttr != null) { // saving result def
													// attributes in db
							mydbhelper.saveEntityDefAttributes(
									"Knowledge", resultAttr);
							getSearchData();
						}

					} else {
						resultAttr = attribute.getResultAttributes();
						if (resultAttr != null) { // saving result def
													// attributes in db
							mydbhelper.saveEntityDefAttributes(
									"Knowledge", resultAttr);
						}
						getSearchData();
					}

				} else {
					// A non-success status clears the attributes, and no search is started.
					resultAttr = null;
				}

			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible row reaches the adapter's row count.
		boolean isScrolledToEnd = firstVisibleItem + visibleItemCount >= totalItemCount;

		int cntPer = 10;
		// For example, 20 rows at 10 per page gives maxPageIndex 2, so a request goes out while
		// mPdiPageIndex is 2 or less and asks for page 3.
		int maxPageIndex = totalItemCount / cntPer;

		// Fires only at the end of a non-empty list and only when the first visible row has
		// changed since the last check.
		if (isScrolledToEnd && totalItemCount > 0
				&& prevVisibleItem != firstVisibleItem) {
			// Only a downward move loads a page; scrolling back up just updates prevVisibleItem.
			if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= maxPageIndex) {
				// Scrolled down to the end: load the next page
				mPdiPageIndex = mPdiPageIndex + 1;

				GloabalSearch globalSearch = new GloabalSearch(mSearckKey,
						resultAttr, globalSearchListener1);

				Bundle bundle = new Bundle();
				bundle.putString("entityName", "Knowledge");
				bundle.putInt("pageIndex", mPdiPageIndex);
				// Uses the two-argument getSearchResult, unlike the three-argument call in
				// getSearchData.
				globalSearch.getSearchResult(_activityInsatnce, bundle);

			}
			prevVisibleItem = firstVisibleItem;
		}

	}

	/**
	 * Downloads the selected docushare document to app storage and then hands it to an outside
	 * viewer; success is reported through downloadSucceeded, not through the returned string.
	 */
	private class AsynkTaskClass extends AsyncTask<String, Void, String> {

		private ProgressDialog dialog;
		String contentAsString;
		boolean downloadSucceeded;

		public AsynkTaskClass(Activity activityInstance) {
			// The progress dialog belongs to the activity passed in, which is the host activity at
			// the call site.
			dialog = new ProgressDialog(activityInstance);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Downloading file, please wait...");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				String fName = "docusharefile";
				String baseurl;
				
				if (AccessControlManager.getInstance().isFeatureIncluded(
						(getActivity()), "SUPPORT_WITH_META")) {
					baseurl= SupportSpecsMeta.getInstance().support_service_properties.getProperty("base.url");
				}else{
					baseurl = SupportSpecs.getInstance().support_service_properties.getProperty("base.url");
				}
				

				// The item's access URL is added straight onto the configured base URL.
				URL url = new URL(baseurl + selected_accessUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Read timeout is 10 s and connect timeout is 15 s; running past either throws an
				// IOException, which is caught below.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();
				conn.getResponseCode();
				InputStream is = conn.getInputStream();

				File folderDir;
				if (AccessControlManager.getInstance().isFeatureIncluded(
						(getActivity()), "SUPPORT_WITH_META")) {
					 folderDir = new File(SupportSpecsMeta.getInstance().activityInstance
							.getExternalFilesDir("/download") + "/Files");
				}else{
					folderDir = new File(SupportSpecs.getInstance().activityInstance
							.getExternalFilesDir("/download") + "/Files");
				}
				

				// The file name is fixed, so each download replaces the one before it.
				File file = new File(folderDir, fName);

				if (file.exists())
					file.delete();

				// mkdirs returns false when the folder already exists, so isDirectory covers that
				// case.
				if (folderDir.mkdirs() || folderDir.isDirectory()) {

					FileOutputStream outputStream = null;
					try {
						InputStream inputStream = conn.getInputStream();
						// opens an output stream to save into file
						BufferedInputStream bufferedInputStream = new BufferedInputStream(
								inputStream, 1024 * 5);

						outputStream = new FileOutputStream(
								folderDir + "/" + fName);

						int bytesRead = -1;
						byte[] buffer = new byte[1024];
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((bytesRead = inputStream.read(buffer)) != -1) {

							outputStream.write(buffer, 0, bytesRead);
						}

						bufferedInputStream.close();
						outputStream.close();
						inputStream.close();
						conn.disconnect();
						// Set only after the whole copy finishes; any exception leaves it false,
						// so onPostExecute just closes the dialog.
						downloadSucceeded = true;

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Closes the file and the connection again on every path, including
						// failures partway through the copy.
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						conn.disconnect();
					}
				}

				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return contentAsString;
		}

		/**
		 * Runs on the UI thread, so closing the dialog and starting the viewer are done here.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!downloadSucceeded) {
				return;
			}

			// Rebuilds the same download path that doInBackground wrote to.
			File pdfFile = new File(_activityInsatnce.getExternalFilesDir("/download")+ "/Files/"+"docusharefile");
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The item's content type lets the system choose a matching app for the file URI.
				intent.setDataAndType(Uri.fromFile(pdfFile), selected_contentType);
				// NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Intent target = Intent.createChooser(intent, "Choose to open");
				// When an app can open the file, the "Choose to open" chooser is shown; otherwise
				// a chooser titled "No App found" is started.
				if (intent.resolveActivity(_activityInsatnce.getPackageManager()) != null) {
					 startActivity(target);
					 } else {
					 startActivity(Intent.createChooser(intent,
					 "No App found"));
					 }
				
			}catch (ActivityNotFoundException e) {
			}
		}

	}

}
