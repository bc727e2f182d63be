/*
 * Shows the user's saved search keywords and a module picker under the host activity's action bar
 * search field, and turns a submitted keyword into a search. A submitted keyword, whether typed,
 * scanned or picked from history, is recorded through mydbhelper. It is then routed by
 * initSmartBlockToSearch in one of three ways: to an offline master-data results activity, to a
 * module-specific results activity that also finishes the host, or into a
 * GlobalSearchResultsFragment that receives this fragment's own argument Bundle filled with entity
 * settings. The selected module lives in static fields of GlobalSearchResultDisplayActivity
 * (smartBlockIndex, smartBlockToSearch), so the spinner, the search routing and any recreated
 * fragment all read the same values. The history list is a cursor adapter whose filter runs
 * getSearchList against a database this fragment opens in onCreateView and closes in
 * onDestroyView.
 */
package com.selvimex.globalsearch.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.globalsearch.adapter.CustomCursorAdapter;
import com.selvimex.globalsearch.adapter.GlobalSearchSBEntryAdapter;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.globalsearch.db.MySQLiteHelper;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, the database, the history cursor and the action bar listeners are all set up in
 * onCreateView and released in onDestroyView, so no member below is usable before onCreateView has
 * run.
 */
public class SearchKeyWordsFragment extends Fragment {
	
	/**
	 * Borrowed from the host activity and used for every history read and write: isExist,
	 * isFavourite, saveKeyWord, getEntireHistory and deleteEntireHistory.
	 */
	private MyDataBaseHelper mydbhelper;
	/**
	 * Current history cursor handed to the adapter; refreshList replaces it, and the adapter's
	 * changeCursor closes the cursor it replaces.
	 */
	public Cursor cursor;
	private CustomCursorAdapter adapter;
	/**
	 * Taken from the "type_of_search" argument. Only "global_search" leads to a search; it must be
	 * non-null whenever a search runs, because its methods are called on it directly.
	 */
	String typeSearch;
	Button buttonScan;
	Button buttonFavourite;
	EditText search;
	private Typeface typeFace;
	GlobalFilterModel globalFilterModelObj;
	 /**
	  * A second, read-only database handle used only by getSearchList, so that filter queries do
	  * not depend on mydbhelper.
	  */
	 private MySQLiteHelper dbHelper;
	 private SQLiteDatabase database;
	LinearLayout filterLayout;
	LinearLayout scannerFilterLayout;
	LinearLayout productFilterDetailsLayout;
	LinearLayout scannerLayout;
	TextView filterIcon;
	TextView clearFilterIcon;
	TextView scannerIcon;
	TextView productFilterIcon;
	TextView productFilterDetailsText;
	MizeResponse mizeMenuResponse;
	MizeResponse mizeSearcherResponse;
	private String clinetMetaMenuString;
	private String clinetMetaSearcherString;
	ClientMeta[] menuMeta;
	ClientMeta[] searcherMeta;
	RelativeLayout historyKeywordsLayout;
	private ListView listViewSearchHistory;
	/**
	 * Parsed from the "search_request" JSON argument; it is only read when "go_to_results" is 1,
	 * and it must then be non-null.
	 */
	SearchRequest searchRequest;
	String json_name;
	/**
	 * This is the fragment's own argument Bundle, not a copy. Searches write search_text,
	 * isFavourite and per-module keys into it and then pass it on as the results fragment's
	 * arguments, so keys written for one module remain in it for the next search.
	 */
	Bundle extras;
	/**
	 * True only for the single automatic search at the end of onCreateView; it is reset there so
	 * the automatic search does not run again.
	 */
	private boolean is_quick_search;
	/**
	 * Module key stored with each keyword in history and matched against offline topics. It comes
	 * from the spinner: an offline topic's item source, or a label from gsSBLabels.
	 */
	private String selected_search_module;
	private String smartBlockToSearch;
	Spinner spSearchModuleSelector;
	/**
	 * The full offline topic list, including disabled entries; initSmartBlockToSearch scans it by
	 * item source to find the entity type to open.
	 */
	private ArrayList<DownloadsforOffline> offlineTopicsList;
	public SearchKeyWordsFragment() {
		
	}
	
	private String [ ] modules = { "Knowledge Center",
            "Parts Catalog",
            "Parts Order",
            "Parts Support",
            "Registration",
            "Product Support",
            "Warranty",
            "Service Order",
            "Service Quote",
            "Service Plan"};
	

/**
 * When true, the module spinner and the filter button are hidden and the module is fixed to the
 * smart block passed in the arguments.
 */
private boolean isSBSelectionDisabled = false;
	


	private int selectedModuleIndex = -1;
	/**
	 * Filled in pairs by handleSmartBlocksList, so an index into one list refers to the same
	 * searcher as the same index in the other.
	 */
	private ArrayList<String> smartBlockLabelList = new ArrayList<String>();
	private ArrayList<String> smartBlockEntityNameList = new ArrayList<String>();
	/**
	 * Set from the IS_FROM_DOWNLOAD_OFFLINE argument. It switches the spinner to offline topics
	 * and makes searches open the offline results activity.
	 */
	private boolean isFromDownloadsForOffline = false;
	/**
	 * Kept as fields because the search EditText belongs to the activity's action bar and outlives
	 * this fragment's view, so onDestroyView has to remove exactly these instances.
	 */
	private TextWatcher clearButtonWatcher, filterWatcher;

	
	@Override
	public void onDestroyView() {
		// The EditText stays alive after this view is gone. Without removing both watchers, later
		// typing would keep filtering this fragment's adapter and toggling its clear button.
		super.onDestroyView();
		search.removeTextChangedListener(clearButtonWatcher);
		search.removeTextChangedListener(filterWatcher);
		if (adapter != null) {
			// changeCursor(null) closes the current history cursor. This has to happen before the
			// database used by filter queries is closed.
			adapter.changeCursor(null);
		}
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Steps run in this order: read arguments, load the card JSON, open the databases and history
	 * cursor, bind layout views, fill the spinner, configure the shared action bar widgets, attach
	 * the adapter and listeners, then possibly run the automatic search. Arguments are required,
	 * since extras and getArguments() are dereferenced without a null check further down.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = 
				inflater.inflate(R.layout.search_keywords_global_layout, container,false);
		extras = getArguments();
		int navigation = 0;
		
		if(extras !=null){
			typeSearch = extras.getString("type_of_search");
			is_quick_search = extras.getBoolean("IS_QUICK_SEARCH");
			searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			navigation = extras.getInt("go_to_results");
			isSBSelectionDisabled = extras.getBoolean("IS_SB_SELECTION_DISABLED");
			smartBlockToSearch = extras.getString("selectedSmartBlock");
			// Publishes the passed smart block on the host activity's static field, which
			// initSmartBlockToSearch later reads to pick the module branch.
			GlobalSearchResultDisplayActivity.smartBlockToSearch = smartBlockToSearch;
			if(isSBSelectionDisabled){
				selected_search_module =GlobalSearchResultDisplayActivity.smartBlockToSearch;
			}else{
				try{
					// Looks up the spinner index by the upper-cased smart block key; for example
					// "sb_warranty" is looked up as "SB_WARRANTY" in gsSBLabelSrc.
					if(GlobalSearchResultDisplayActivity.smartBlockToSearch !=null && !GlobalSearchResultDisplayActivity.smartBlockToSearch.isEmpty()){
					GlobalSearchResultDisplayActivity.smartBlockIndex = GlobalSearchResultDisplayActivity.gsSBLabelSrc.get(GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase());
					}
					// An index of -1 means no module is chosen, and selected_search_module then
					// stays unset. Any exception in this block is only printed.
					if(!isFromDownloadsForOffline  && GlobalSearchResultDisplayActivity.smartBlockIndex != -1){
						selected_search_module = GlobalSearchResultDisplayActivity.gsSBLabels.get(GlobalSearchResultDisplayActivity.smartBlockIndex);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
		}
		
		// Loaded once per view. Each module's search_card_json is later taken as the first element
		// of a named array in this object; if parsing fails the object stays null, and those puts
		// fail inside each branch's own catch.
		searchCardJson =  CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "global_search_card.json");
		try {
			searchCardJsonObj = new JSONObject(searchCardJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();
		dbHelper = new MySQLiteHelper(getActivity());
		// getSearchList queries this handle; it stays open until onDestroyView.
		database = dbHelper.getReadableDatabase();

		// Feeds the history adapter; goToResultsPage reads the row from the adapter's cursor.
		cursor=mydbhelper.getEntireHistory();
		// The product filter model singleton; it may be null, and every use below checks for that.
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			
		typeFace=Typeface.createFromAsset(GlobalSearchResultDisplayActivity.getInstance().getAssets(),"fonts/ccmize.ttf");

		listViewSearchHistory = (ListView) rootView.findViewById(R.id.list_history);
		scannerFilterLayout = (LinearLayout) rootView.findViewById(R.id.scanner_filter_layout);

		historyKeywordsLayout = (RelativeLayout)rootView.findViewById(R.id.history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout)rootView.findViewById(R.id.product_filter_details_layout);
		filterLayout = (LinearLayout)rootView.findViewById(R.id.filter_layout);
		scannerLayout = (LinearLayout)rootView.findViewById(R.id.scanner_layout);
		filterIcon = (TextView)rootView.findViewById(R.id.filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView)rootView.findViewById(R.id.clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon = (TextView)rootView.findViewById(R.id.scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon = (TextView)rootView.findViewById(R.id.product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText = (TextView)rootView.findViewById(R.id.product_filter_details_text);
		// Must follow the findViewById calls above, because it writes to
		// productFilterDetailsLayout and productFilterDetailsText.
		setFilterDetailsText();

		spSearchModuleSelector = (Spinner) rootView.findViewById(R.id.spModuleSelector);

	    // Only a true value sets the flag; a missing or false key leaves the default false.
	    if(extras.containsKey("IS_FROM_DOWNLOAD_OFFLINE") && extras.getBoolean("IS_FROM_DOWNLOAD_OFFLINE")){
			this.isFromDownloadsForOffline = extras.getBoolean("IS_FROM_DOWNLOAD_OFFLINE");
		}
		// Holds only the enabled topics, in list order, so spinner position n maps to element n
		// here.
		ArrayList<DownloadsforOffline> filteredOfllinList = new ArrayList<>();
		// Three spinner modes: hidden when module selection is disabled, offline topics, or the
		// host's smart block labels.
		if(isSBSelectionDisabled){
	    	spSearchModuleSelector.setVisibility(View.GONE);
	    	filterLayout.setVisibility(View.GONE);
	    }else if(isFromDownloadsForOffline){
			
			 String offlineTopics = CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "downloads_for_offline_list.json");
				if(offlineTopics != null){
					Gson gsonObj = new Gson();
					offlineTopicsList = gsonObj.fromJson(offlineTopics, DownloadsForOfflineObj.class).getDownloadsForOffline();
					LinkedHashMap<Integer, String> offlineTopicsMap = new LinkedHashMap<>();
					
					String itemName = "";
					if(offlineTopicsList != null && offlineTopicsList.size() > 0){
						int count = 0;
						// The map key count and filteredOfllinList grow together. For example,
						// topics [A yes, B no, C yes] give the map {0:A, 1:C} and the list [A, C],
						// so position 1 resolves to C.
						for(int i=0; i <offlineTopicsList.size(); i++){
							// The enabled flag is compared to "yes" ignoring case; any other
							// value, including "no", skips the topic.
							if(offlineTopicsList.get(i).getIsEnabled().equalsIgnoreCase("yes")){
								itemName = LocalizationHelper.getInstance().getLocaleString(offlineTopicsList.get(i).getLocalLabel() , offlineTopicsList.get(i).getItemName());
								offlineTopicsMap.put(count, itemName);
								filteredOfllinList.add(offlineTopicsList.get(i));
								count++;
							}
						}
					}
					GlobalSearchSBEntryAdapter arrayAdapter = new GlobalSearchSBEntryAdapter(GlobalSearchResultDisplayActivity.getInstance(), offlineTopicsMap);
					spSearchModuleSelector.setAdapter(arrayAdapter);
					// Offline mode always starts on the first enabled topic, whatever index was
					// stored before.
					GlobalSearchResultDisplayActivity.smartBlockIndex = 0;
				}
		}else{
			GlobalSearchSBEntryAdapter arrayAdapter = new GlobalSearchSBEntryAdapter(GlobalSearchResultDisplayActivity.getInstance(), GlobalSearchResultDisplayActivity.gsSBLabels);
			spSearchModuleSelector.setAdapter(arrayAdapter);	
		}
		

		if(GlobalSearchResultDisplayActivity.smartBlockIndex != -1){
			// Restores the stored module; this runs before the selection listener below is
			// attached.
			spSearchModuleSelector.setSelection(GlobalSearchResultDisplayActivity.smartBlockIndex);
		}


		spSearchModuleSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// In offline mode the module is the enabled topic's item source at this position,
				// using the same position-to-element mapping built above.
				if(SearchKeyWordsFragment.this.isFromDownloadsForOffline && filteredOfllinList != null){
					selected_search_module = filteredOfllinList.get(pos).getItemSrc();
				}else{
					selected_search_module =  GlobalSearchResultDisplayActivity.gsSBLabels.get(pos);
					// The smart block key is the first element of the host's gsSBHashMap entry for
					// this position; it is also pushed as a NavMenu into CDBOfflineDataHolder for
					// other screens to read.
					GlobalSearchResultDisplayActivity.smartBlockToSearch = (String) GlobalSearchResultDisplayActivity.gsSBHashMap.get(pos).get(0);
					NavMenu navMenu = new NavMenu();
					navMenu.setItemName(selected_search_module);
					navMenu.setItemSrc((String) GlobalSearchResultDisplayActivity.gsSBHashMap.get(pos).get(0));
					CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenu);
				}

				// Stored statically so a recreated fragment restores this selection in
				// onCreateView.
				GlobalSearchResultDisplayActivity.smartBlockIndex = pos;
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});

		scannerLayout.setOnClickListener(

				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GlobalSearchResultDisplayActivity.getInstance(),CameraTestActivity.class);
						// Request code 1011 is the one onActivityResult checks for scanned
						// barcodes.
						startActivityForResult(intent,1011);
					}

				});


		filterLayout.setOnClickListener(

				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GlobalSearchResultDisplayActivity.getInstance(), GlobalFilterActivity.class);
						// No result is expected; onResume re-reads the filter model when this
						// screen comes back.
						startActivity(intent);
					}

				});

		// The icon colour shows whether a product filter is currently applied; onResume and
		// confirmClearAll keep it in step.
		if(globalFilterModelObj!=null&&globalFilterModelObj.getIsFilterApplied()){
			productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
		}else{
			productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		clearFilterIcon.setOnClickListener(

				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						confirmClearAll();
					}

				});



		TextView txtClearHistory = (TextView) rootView.findViewById(R.id.txt_clear_history);
		SpannableString content = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(content);

		final ActionBar actionBar = GlobalSearchResultDisplayActivity.getInstance().getActionBar();
		// These widgets live in the activity's action bar custom view, not in rootView, so this
		// fragment reconfigures widgets that other screens also use.
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search  = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		buttonScan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
		buttonScan.setTypeface(typeFace);
		// A feature flag can remove the scan button from the action bar entirely.
		if (AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(),"REMOVE_SCAN_ICON_IN_ACTIONBAR")) {
			buttonScan.setVisibility(View.GONE);
		}else{
			buttonScan.setVisibility(View.VISIBLE);
		}
		search.setVisibility(View.VISIBLE);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		CXBranding.getInstance().setSearchEditTxtColor(GlobalSearchResultDisplayActivity.getInstance(), search);
		search.requestFocus();
		final InputMethodManager imm = (InputMethodManager) GlobalSearchResultDisplayActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.removeAllViews();
		back_arrow.setTypeface(typeFace);

		buttnClearText.setTypeface(typeFace);

		back_arrow.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Finishing the host activity closes the whole search screen, not just
						// this fragment.
						GlobalSearchResultDisplayActivity.getInstance().finish();
						imm.hideSoftInputFromWindow(search.getWindowToken(), 0);


					}

				}

				);
		// The prefill runs before either TextWatcher is attached, so it neither filters the
		// history nor shows the clear button.
		if(getArguments().containsKey("mSearckKey") && getArguments().getString("mSearckKey") !=null){
			search.setText(getArguments().getString("mSearckKey"));
		}
		search.addTextChangedListener(clearButtonWatcher = new TextWatcher() {

			public void	beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void	onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {

				// The clear button is shown only while the field holds at least one character.
				if(search.getText().toString().length()==0){
					buttnClearText.setVisibility(View.GONE);
				}
				else{
					buttnClearText.setVisibility(View.VISIBLE);
				}          
			}
		});

		buttnClearText.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Clearing the text fires filterWatcher with an empty string, which makes
						// getSearchList return the full history again.
						search.setText("");
						buttnClearText.setVisibility(View.GONE);

					}

				}

				);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action submits. Returning false leaves the event to
				// the default editor handling as well.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return false;

			}
		});

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// Without a history cursor no adapter is created, so the history list, its filter and row
		// clicks all do nothing.
		if(cursor!=null){
			System.out.println("sam aaaaaaaaaaaaa");
			adapter = new CustomCursorAdapter(GlobalSearchResultDisplayActivity.getInstance(), this, cursor,GlobalSearchResultDisplayActivity.gsSBLabels);
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);
			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3){ 
					System.out.println("sam Item Position: "+position);								
				}
			});
			System.out.println("sam bbbbbbbbbbbbbb");

		}

		if(adapter!=null){
			// CursorAdapter runs this query off the UI thread and swaps the result in with
			// changeCursor, which closes the previous cursor.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("sam "+constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

		search.addTextChangedListener(filterWatcher = new TextWatcher() {

			public void	onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void	beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("sam  "+s.toString());
				if(adapter!=null){
					// Every edit re-filters the history with the whole current text.
					adapter.getFilter().filter(s.toString());
				}
			}

		});


		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position refers to the adapter's current cursor, so after filtering it
				// selects a row from the filtered results, not the full history.
				goToResultsPage(position);
			}
		});

		txtClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						// History rows are deleted first, and refreshList then re-queries so the
						// list shows the now-empty table.
						mydbhelper.deleteEntireHistory();
						refreshList();
						dialog.cancel();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show(); 
			}
		});


		// Coming straight to results: the keyword is the value of the first attribute named
		// "search_text" (name compared ignoring case), or empty if there is none.
		if(navigation==1){
			buttonScan.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.setClickable(true);
			List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
			String keyword = "";
			for(int i=0;i<attributes.size();i++){
				if(attributes.get(i).getName().equalsIgnoreCase("search_text")){
					keyword = attributes.get(i).getValue();
					break;

				}
			}
			if(mydbhelper.isExist(keyword, selected_search_module)){
				mydbhelper.isFavourite(keyword,selected_search_module);
			}
		}

		buttonScan.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(GlobalSearchResultDisplayActivity.getInstance(),CameraTestActivity.class);
						startActivityForResult(intent,1011);
					}
				}

				);

		if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(),"FEATURE_SCAN_ICON_IN_ACTIONBAR")){
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
			// Lets the history area fill the space left by the hidden scanner and filter rows;
			// onResume repeats the hiding but not this layout change.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.MATCH_PARENT,
				    LinearLayout.LayoutParams.MATCH_PARENT);

				layout.setMargins(0, 0, 0, 0);
				historyKeywordsLayout.setLayoutParams(layout);
		}else{
			// INVISIBLE hides the scan button but keeps its space in the action bar.
			buttonScan.setVisibility(View.INVISIBLE);
		}
		
		//Global Search
		
		if(extras.getString("selectedSmartBlock") != null && 
				(extras.getString("selectedSmartBlock").equalsIgnoreCase("IndirectTime") ||
						extras.getString("selectedSmartBlock").equalsIgnoreCase("SB_PARTNER360"))){
			if(extras.getString("search_text") != null && is_quick_search) {
				performSearch();
				is_quick_search = false;
				// Clearing the flag in the Bundle as well matters because that Bundle is passed on
				// to the results fragment.
				extras.putBoolean("IS_QUICK_SEARCH",false);
			}
		}

		return rootView;
	}

	/**
	 * Trims the typed text and looks it up in history for the selected module. A known keyword
	 * keeps its stored favourite value; a new non-empty one is saved with favourite 0, and an
	 * empty one is not saved but is still routed. For example, "  pump " is stored and searched as
	 * "pump".
	 */
	private void performSearch() {
		buttonScan.setVisibility(View.GONE);
		String keyword = search.getText().toString().trim();
		int favourite = 0;
		if(mydbhelper.isExist(keyword, selected_search_module)){
			favourite=mydbhelper.isFavourite(keyword, selected_search_module);
		}else if(keyword != null && !keyword.isEmpty()){
			mydbhelper.saveKeyWord(keyword, selected_search_module, 0);
		}

		// Only global search routes; the keyword and favourite flag go into extras before
		// initSmartBlockToSearch builds the rest.
		if (typeSearch.equalsIgnoreCase("global_search")) {
			
			CommonUtilities.hideSoftKeyboard(GlobalSearchResultDisplayActivity.getInstance(), R.id.searchfield);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", keyword);
			 initSmartBlockToSearch(keyword);
		} else if (typeSearch.equalsIgnoreCase("lookup_search")) {

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Handles only the scanner request. A null data Intent is ignored for both OK and cancel.
		if (requestCode == 1011) {
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					String barcodeString = data.getStringExtra("barcodeString");
					
					// For one client code the first 10 characters are dropped when the barcode is
					// longer than 10. For example "0123456789ABC" becomes "ABC", while a barcode
					// of 10 characters or fewer is kept whole.
					if(Utils.getInstance().isAClient("KEA")){
						int splitPos = 10;
						if(barcodeString != null && barcodeString.length() > splitPos){
						String [] barCodes = {barcodeString.substring(0, splitPos), barcodeString.substring(splitPos)};
						barcodeString = barCodes[1];	
						}else{
							barcodeString = data.getStringExtra("barcodeString");
						}
						
					}
					// Setting the text re-filters the history through the watcher, and then
					// searches with the scanned value.
					search.setText(barcodeString);
					performSearch();
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// The scanner reports a failure reason in the "failure" extra, and it is shown
					// as a short toast.
					String msg = data.getStringExtra("failure");
					Toast.makeText(GlobalSearchResultDisplayActivity.getInstance(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-read here because GlobalFilterActivity, opened from the filter button, may have
		// changed or cleared the singleton model.
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();

		
		if(globalFilterModelObj!=null&&globalFilterModelObj.getIsFilterApplied()){
			productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
		}else{
			productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(),"FEATURE_SCAN_ICON_IN_ACTIONBAR")){
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
		}else{
			buttonScan.setVisibility(View.INVISIBLE);
		}

		// Re-assigning the same text fires both TextWatchers again, so the history filter and the
		// clear button match the current text; the cursor then moves to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
	}

	/**
	 * Shows results for the stored keyword at this row of the list, filtered or not. It replaces the
	 * results fragment directly instead of going through initSmartBlockToSearch.
	 */
	public void goToResultsPage(int position) {
		// Get the cursor, positioned to the corresponding row in the
		// result set
		Cursor cursor=adapter.getCursor();
		// The cursor is the adapter's current one, filtered or not. This path neither saves
		// history nor sets isFavourite, so any earlier isFavourite value stays in extras.
		cursor.moveToPosition(position);

		String keyword =cursor.getString(cursor.getColumnIndex("keyword"));
		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(GlobalSearchResultDisplayActivity.getInstance(), R.id.searchfield);
		GlobalSearchResultsFragment registrationGlobalSearchResultsFragment = new GlobalSearchResultsFragment();
		extras.putString("search_text", keyword);
		// The same argument Bundle is passed on, including whatever module keys earlier searches
		// left in it.
		registrationGlobalSearchResultsFragment.setArguments(extras);
		getFragmentManager().beginTransaction()
		.replace(R.id.display_result, registrationGlobalSearchResultsFragment).commit();

	}

	/**
	 * Routes a keyword chosen elsewhere, with the caller's favourite flag. Unlike performSearch it
	 * compares typeSearch exactly, so only the lowercase "global_search" routes, and the keyword
	 * is not saved to history.
	 */
	public void goToResultsPage(String keyword,String sbName, int favourite) {
		buttonScan.setVisibility(View.GONE);
		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(GlobalSearchResultDisplayActivity.getInstance(), R.id.searchfield);

		if (typeSearch.equals("global_search")) {
			extras.putString("search_text", keyword);
			extras.putInt("isFavourite", favourite);
			 initSmartBlockToSearch(keyword);
		} else if (typeSearch.equals("lookup_search")) {

		}
	}

	public Cursor getSearchList(CharSequence constraint){

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("searchhistory");
		// A single string holding the comma-separated column list; both query paths place it as is
		// into the SELECT clause.
		String [] asColumnsToReturn = new String[] {"searchhistory.keyword,searchhistory.smartblock,searchhistory._id,searchhistory.favourite"};

		// A null or empty constraint returns every history row, favourites first and then keywords
		// alphabetically.
		if((constraint == null ) || (constraint.length() == 0)){
			return qb.query(database, asColumnsToReturn, null, null,
					null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
		}
		else {
			// Distinct rows whose keyword contains the text, passed as a bound argument. For
			// example "pu" becomes "%pu%" and matches "pump" and "setup". A typed % or _ still
			// acts as a LIKE wildcard.
			return database.query(true, "searchhistory", asColumnsToReturn, "keyword LIKE ?", new String[] {"%" + constraint.toString() + "%"}, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
		}

	}

	/**
	 * Re-reads the whole history, ignoring any filter currently typed; changeCursor closes the
	 * previous cursor, and resetting the adapter redraws the list from the top.
	 */
	public void refreshList() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			cursor=mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}
		if(listViewSearchHistory!=null&&adapter!= null){
			listViewSearchHistory.setAdapter(adapter); 
		}

	}

	/**
	 * Joins the non-empty brand, category, series and model names with " / ", skipping missing
	 * parts. For example a brand "B1", an empty category, a series "S2" and a model "M3" give "B1
	 * / S2 / M3". If every part is empty, or there is no model at all, the details row is hidden.
	 */
	private void setFilterDetailsText(){
		if(globalFilterModelObj!=null){
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterText = "";
			if(globalFilterModelObj.getBrandItem()!=null&&globalFilterModelObj.getBrandItem().getBrandName()!=null&&globalFilterModelObj.getBrandItem().getBrandName().length()!=0){
				filterText = globalFilterModelObj.getBrandItem().getBrandName();
			}

			if(globalFilterModelObj.getCategoryItem()!=null&&globalFilterModelObj.getCategoryItem().getName()!=null&&globalFilterModelObj.getCategoryItem().getName().length()!=0){
				// The separator is added only when earlier text exists, so the result never starts
				// with " / ".
				if(filterText!=null&&!filterText.equalsIgnoreCase("")){
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
			}

			if(globalFilterModelObj.getSeriesItem()!=null&&globalFilterModelObj.getSeriesItem().getSeriesName()!=null&&globalFilterModelObj.getSeriesItem().getSeriesName().length()!=0){
				if(filterText!=null&&!filterText.equalsIgnoreCase("")){
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getSeriesItem().getSeriesName();
			}

			if(globalFilterModelObj.getModelItem()!=null&&globalFilterModelObj.getModelItem().getName()!=null&&globalFilterModelObj.getModelItem().getName().length()!=0){
				if(filterText!=null&&!filterText.equalsIgnoreCase("")){
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getModelItem().getName();
			}

			if(filterText==null||filterText.length()==0){
				productFilterDetailsLayout.setVisibility(View.GONE);
			}else{
				productFilterDetailsText.setText(filterText);
			}

		}else{
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks before clearing the product filter, and can only be dismissed with a button.
	 */
	public void confirmClearAll()
	{
		final AlertDialog	alertDialog = new AlertDialog.Builder(GlobalSearchResultDisplayActivity.getInstance()).create();
		
		String strYes = GlobalSearchResultDisplayActivity.getInstance().getResources().getString(R.string.yes);
		String strCancel = GlobalSearchResultDisplayActivity.getInstance().getString(R.string.cancel);

		alertDialog.setCancelable(false);
		alertDialog.setMessage(GlobalSearchResultDisplayActivity.getInstance().getResources().getString(R.string.CLEAR_ALL_FILTERS));

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				alertDialog.dismiss();
				// Clears the filter in memory, in the singleton and in the saved
				// "GLOBAL_FILTER_MODEL" preference, so it does not come back on the next load.
				globalFilterModelObj = null;
				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
				CommonUtilities.getInstance().savePreference(GlobalSearchResultDisplayActivity.getInstance(), "GLOBAL_FILTER_MODEL", "");
				productFilterDetailsLayout.setVisibility(View.GONE);
				productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));

			}
		});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();

	}
	/**
	 * Raw and parsed contents of global_search_card.json, filled in onCreateView and read by the
	 * module branches below.
	 */
	private String searchCardJson;
	private JSONObject searchCardJsonObj;
	/**
	 * Three outcomes. Offline mode opens the master-data results activity for the matching topic.
	 * Three modules open their own results activity and finish the host. Every other key fills
	 * extras and replaces the results fragment. Any exception, including one from a missing smart
	 * block key, is printed, and nothing is shown.
	 */
	private void initSmartBlockToSearch(String searchTxt){
		try{
			if(isFromDownloadsForOffline && offlineTopicsList != null){
				for(int i=0; i< offlineTopicsList.size(); i++){
					// Topics are matched by item source, ignoring case. The method returns after
					// this loop even when no topic matches, so offline mode never reaches the
					// fragment path, and the host stays open.
					if(offlineTopicsList.get(i).getItemSrc().equalsIgnoreCase(selected_search_module)){
						Intent intent = new Intent("com.selvimex.activity_Master_Data_Download_activity");
						intent.setClassName(getActivity().getPackageName(), "com.selvimex.androidutils.offline.MasterDataSearchResultsActivity");
						Bundle mBundle =new Bundle();
						mBundle.putString("type_of_search","global_search");
						mBundle.putString("entityName", offlineTopicsList.get(i).getEntityType()); 
						mBundle.putString("search_text", searchTxt);
						mBundle.putString("item_selected",offlineTopicsList.get(i).getItemName());
						mBundle.putBoolean("isFromGlobalSearch", true);
						intent.putExtras(mBundle);
						startActivity(intent);
						break;
					}
				}
				return;
			}
			// Upper-casing lets mixed-case keys match; for example "IndirectTime" matches
			// "INDIRECTTIME".
			String selectedSB = GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase();
			switch(selectedSB){
			case "SB_PARTS_CATALOG":
				try {
					Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
					intent.setClassName(getActivity().getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
					Bundle mBundle =new Bundle();
					mBundle.putString("type_of_search","global_search");
					mBundle.putString("entityName", "EPCSearch"); 
					mBundle.putString("search_text", searchTxt);
					mBundle.putBoolean("isFromGlobalSearch", true);
					intent.putExtras(mBundle);
					startActivity(intent);
				} finally{
					getActivity().finish();

				}
				return;
				
			case "SB_KNOWLEDGE_CENTER":
				try {
					Intent intent = new Intent("com.selvimex.activity_knowledge_center_global_search_results_activity");
					intent.setClassName(getActivity().getPackageName(), "com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity");
					Bundle mBundle =new Bundle();
					mBundle.putString("type_of_search","global_search");
					mBundle.putBoolean("PRODUCTFILTER_DONE", false);
					mBundle.putString("search_text", searchTxt);
					mBundle.putBoolean("IS_QUICK_SEARCH", false);
					mBundle.putBoolean("isFromGlobalSearch", true);
					intent.putExtras(mBundle);
					startActivity(intent);
				} finally{
					getActivity().finish();

				}
				return;
				
			case "SB_ENHANCED_SCHEMATICS":
				try {
					Intent intent = new Intent("com.selvimex.activity_schematics_global_search_results_activity");
					intent.setClassName(getActivity().getPackageName(), "com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity");
					Bundle mBundle =new Bundle();
					mBundle.putString("type_of_search","global_search");
					mBundle.putString("search_text", searchTxt);
					mBundle.putBoolean("isFromGlobalSearch", true);
					intent.putExtras(mBundle);
					startActivity(intent);
				} finally{
					getActivity().finish();

				}
				return;
				
				// The entity, title and icon depend on a client check. The icon is set first and
				// then overwritten for that client, so only one value remains.
				case "SB_PARTS_ORDER":
					try{
						
						extras.putString("entityName", "PurchaseOrder");
						if(Utils.getInstance().isAClient("bluestar")){
							extras.putString("SB_TITLE",LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Parts_Order)));
							extras.putString("entityName", "OrderNew");
							 
						}else{ 
							extras.putString("SB_TITLE", "Order");
						}
						
						extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_return));
						if(Utils.getInstance().isAClient("bluestar")){
							extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_order));
						}
						
						extras.putString("sb_name", "PURCHASE_ORDER");
						// The card is the first element of the "partsorder" array. If it is
						// missing, the exception is printed but the keys put before it stay in
						// extras.
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("partsorder").get(0).toString());
					}catch(Exception e){
						e.printStackTrace();
					}
					break;

			case "SB_PARTS_SUPPORT":
				try{
					extras.putString("entityName", "PartsSupport");
					extras.putString("SB_TITLE", "Parts Support");
					extras.putString("sb_name", "SB_PARTS_SUPPORT");
					extras.putString("LABEL_SB_NAME", "PRT_SPRT");
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_support));
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("support").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
	
			case "SB_REGISTRATION":
				try{
					extras.putString("entityName", "ProductRegistration");
					extras.putString("SB_TITLE", "Registration");
					extras.putString("sb_name", "SB_REGISTRATION");
					extras.putString("LABEL_SB_NAME", "REGIST");
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_registration));
				
					// A particular tenant code uses a separate card asset file; all other tenants
					// use the "registration" card from the shared JSON.
					if(CXBranding.getInstance().getCxCloudConfigSource()!=null 
						&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null
							&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){

						String searchCardJsonReg = CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "search_card_csmd.json");
						extras.putString("search_card_json", searchCardJsonReg);
					}
					else{
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("registration").get(0).toString());
					
					} 
			    }catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			case "SB_SUPPORT":
				try{
					extras.putString("entityName", "ProductSupport");
					extras.putString("SB_TITLE", "Product Support");
					extras.putString("sb_name", "SB_SUPPORT");
					extras.putString("LABEL_SB_NAME", "PRD_SPRT");
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_support));
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("support").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case "SB_WARRANTY":
				try {
					// Users with the named distributor role search a different claim entity from
					// everyone else.
					if (AccessControlManager.getInstance().isUserRoleExist(getActivity(), Arrays.asList(new String[] {"KEA_Distributor_User"}))) {
						extras.putString("entityName", "DistributorClaim");
					} else {
						extras.putString("entityName", "Claim");
					}
					extras.putString("SB_TITLE", "Warranty");
					extras.putString("sb_name", "SB_WARRANTY");
					extras.putString("LABEL_SB_NAME", "WRTY");
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_warranty));
					extras.putString("search_card_json",
							searchCardJsonObj.getJSONArray("warranty").get(0).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case "SB_PARTNER360":
				try{
					// Loads session info and sets the shared partner flag before the group name
					// picks the entity.
					CommonUtilities.getInstance().getUserSessionInfo(getActivity());
					CommonUtilities.getInstance().isPartner360 = true;

					// The group name for SB_INSPECTION, compared ignoring case, chooses between
					// the user-scoped entity and the general one.
					if(CommonUtilities.getInstance().getGroupName(getActivity(), "SB_INSPECTION").equalsIgnoreCase("Sales Rep")) {
							extras.putString("entityName", "UserChannelPartnerBusinessEntity");
						}else {
							extras.putString("entityName", "ChannelPartnerBusinessEntity");
						}
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.icon_knowledge_objects));
					extras.putString("SB_TITLE", getActivity().getResources().getString(R.string.channel360));
					extras.putString("sb_name", "SB_PARTNER360");
					extras.putString("LABEL_SB_NAME", getActivity().getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360));
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("Channel360").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case "SB_SERVICE_ORDER":
				try{
					extras.putString("entityName", "ServiceOrder");
					extras.putString("SB_TITLE", "Service Order");
					extras.putString("LABEL_SB_NAME", "SO");
					extras.putString("sb_name", "SERVICE_ORDER");
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_service));
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceorder").get(0).toString());
					if(Utils.getInstance().isAClient("bluestar")){
						extras.putBoolean("isClearListRequired", true);	
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case "REPORTTIME":
				try{
					extras.putString("entityName", "ResourceActivity");
					extras.putString("SB_TITLE", "Report Time");
					extras.putString("LABEL_SB_NAME", "ReportTime");
					extras.putString("sb_name", "ReportTime");
					extras.putBoolean("enableAMPMFormat", true);
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_report_time));
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("ReportTime").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case "INDIRECTTIME":
				try{
					// The company group searches TechnicianTimeOff; any other or missing group
					// searches the technician-scoped entity.
					if(CommonUtilities.getInstance().getGroupName(getActivity()) != null && CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("company")){
						extras.putString("entityName", "TechnicianTimeOff");
					}else{
						extras.putString("entityName", "TechnicianTimeOffTech");	
					}
					extras.putString("SB_TITLE", "Indirect Time");
					extras.putString("LABEL_SB_NAME", "IndirectTime");
					extras.putString("sb_name", "IndirectTime");
					extras.putBoolean("enableAMPMFormat", true);
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_report_time));
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("IndirectTime").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			case "SB_SERVICE_QUOTE":
				try{
					extras.putString("entityName", "ServiceQuote");
					extras.putString("SB_TITLE", "Service Quote");
					extras.putString("LABEL_SB_NAME", "SO_QUOTE");
					extras.putString("sb_name", "SERVICE_QUOTE");
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("servicequote").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			// SB_FORMS has no body of its own and falls through, so it gets exactly the PDI
			// settings.
			case "SB_FORMS":
				case "SB_PDI":
					try{
						extras.putString("entityName", "PDI");
						extras.putString("SB_TITLE", "PDI");
						// Explicitly writing null overwrites any LABEL_SB_NAME a previous search
						// left in the reused Bundle.
						extras.putString("LABEL_SB_NAME", null);
						extras.putString("sb_name", "sb_forms");
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("PDI").get(0).toString());
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
					
			case "SB_INSPECTION":
				try{
					extras.putString("entityName", "InspectionForm");
					extras.putString("SB_TITLE", getActivity().getResources().getString(R.string.inspection));
					extras.putString("LABEL_SB_NAME", "INSP");
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_inspection));
					extras.putString("sb_name", "SB_INSPECTION");
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("Inspection").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			case "SB_SERVICE_PLAN":
				try{
					extras.putString("entityName", "ServicePlan");
					extras.putString("SB_TITLE", "Service Plan");
					extras.putString("LABEL_SB_NAME", null);
					extras.putString("sb_name", "SERVICE_PLAN");
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceplan").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				
			case "SB_RETURNS":
				try{
					if(Utils.getInstance().isAClient("bluestar")){
						extras.putString("entityName", "ReturnRequest");
						extras.putString("SB_TITLE", "FGR");
			
					}else{
						extras.putString("entityName", "OrderReturn");
						extras.putString("SB_TITLE", "Returns");
			
					}
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_order));
					if(Utils.getInstance().isAClient("bluestar")){
					extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_return));
					}
					extras.putString("LABEL_SB_NAME", null);
					extras.putString("sb_name", "SB_RETURNS");
					extras.putString("search_card_json", searchCardJsonObj.getJSONArray("returns").get(0).toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
			// Reached after any branch that ends with break, and by keys that match no case. Those
			// keys pass only the search_text and isFavourite already in extras.
			GlobalSearchResultsFragment registrationGlobalSearchResultsFragment = new GlobalSearchResultsFragment();
			registrationGlobalSearchResultsFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
			.replace(R.id.display_result, registrationGlobalSearchResultsFragment).commit();


		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Loads menu meta and searcher meta for the session tenant. Each comes from the local sync
	 * store if present, or otherwise from an asynchronous sync whose ResultReceiver parses the
	 * answer later, on the thread that created the Handler.
	 */
	private void retrieveClientMeta() {
		List<DataObject> metaMenuDataObj = SyncHandler.getInstance()
				.getClientMetaMenuData(getActivity(),
						"" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getTenantId());
		if (metaMenuDataObj != null && (metaMenuDataObj == null || metaMenuDataObj.size() != 0)) {
			// Only the first stored record is read; its JSON is parsed into a MizeResponse.
			clinetMetaMenuString = metaMenuDataObj.get(0).getData();
			mizeMenuResponse = new Gson().fromJson(clinetMetaMenuString,
					MizeResponse.class);
			try {
				if (mizeMenuResponse != null && mizeMenuResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeMenuResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizeMenuResponse.getItems() != null) {
						// The items are serialized back to JSON and parsed again so they come out
						// typed as a ClientMeta array. This happens only when the status is
						// "SUCCESS", ignoring case.
						menuMeta = new Gson().fromJson(gson.toJson(mizeMenuResponse.getItems()), ClientMeta[].class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			SyncHandler.getInstance().syncClientMeta(getActivity(), 4, "Web", new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);

					if (resultData != null && resultData.containsKey("intent_service_result")
							&& resultData.getString("intent_service_result") != null) {
						// If the result lacks the key, the previously held string is parsed
						// instead.
						clinetMetaMenuString = resultData.getString("intent_service_result");
					}

					try {
						mizeMenuResponse = new Gson().fromJson(clinetMetaMenuString,
								MizeResponse.class);
						if (mizeMenuResponse != null && mizeMenuResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeMenuResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
									&& mizeMenuResponse.getItems() != null) {
								menuMeta = new Gson().fromJson(gson.toJson(mizeMenuResponse.getItems()), ClientMeta[].class);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		List<DataObject> metaSearcherDataObj = SyncHandler.getInstance().getClientMetaSearcherData(getActivity(), "" 
				+ CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getTenantId());
		if (metaSearcherDataObj != null && (metaSearcherDataObj == null || metaSearcherDataObj.size() != 0)) {
			clinetMetaSearcherString = metaSearcherDataObj.get(0).getData();
			mizeSearcherResponse = new Gson().fromJson(clinetMetaSearcherString,
					MizeResponse.class);
			try {
				if (mizeSearcherResponse != null && mizeSearcherResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeSearcherResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizeSearcherResponse.getItems() != null) {
						Log.i("Tom", "Calendar Service");
						searcherMeta = new Gson().fromJson(gson.toJson(mizeSearcherResponse.getItems()), ClientMeta[].class);
						// Uses whatever menuMeta holds at this moment; if the menu sync has not
						// finished yet, menuMeta is null and no smart blocks are collected.
						handleSmartBlocksList(menuMeta, searcherMeta);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			SyncHandler.getInstance().syncClientMeta(getActivity(), 3, "Web", new ResultReceiver(new Handler()) {

				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);

					if (resultData != null && resultData.containsKey("intent_service_result")
							&& resultData.getString("intent_service_result") != null) {
						clinetMetaSearcherString = resultData.getString("intent_service_result");
					}

					try {
						mizeSearcherResponse = new Gson().fromJson(clinetMetaSearcherString,
								MizeResponse.class);
						if (mizeSearcherResponse != null && mizeSearcherResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeSearcherResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
									&& mizeSearcherResponse.getItems() != null) {
								searcherMeta = new Gson().fromJson(gson.toJson(mizeSearcherResponse.getItems()),
										ClientMeta[].class);
								handleSmartBlocksList(menuMeta, searcherMeta);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	// Collects label and entity names of searchers whose code matches an active menu entry or a menu child
	private void handleSmartBlocksList(ClientMeta[] menuMeta, ClientMeta[] searcherMeta) {
		if (searcherMeta != null && searcherMeta.length > 0) {
			for (int i = 0; i < searcherMeta.length; i++) {
				if (menuMeta != null && menuMeta.length > 0) {
					for (int j = 0; j < menuMeta.length; j++) {
						String entityName = "";
						// Searchers whose order sequence is null or not positive are skipped for
						// every menu entry.
						if (searcherMeta[i].getOrderSequence() != null && searcherMeta[i].getOrderSequence() > 0) {
							String labelName;
							// A menu entry counts only when its active flag is "y", ignoring case,
							// and its entity key equals the searcher's code.
							if (menuMeta[j].getIsActive().equalsIgnoreCase("y") && menuMeta[j].getEntityKey() != null
									&& menuMeta[j].getEntityKey().equalsIgnoreCase(searcherMeta[i].getCode())) {
								labelName = searcherMeta[i].getLabelName();
								entityName = searcherMeta[i].getEntityKey();
								Log.i("Tom", "Parent Label Name: " + labelName);
								Log.i("Tom", "Parent EntityName: " + entityName);
								smartBlockLabelList.add(labelName);
								smartBlockEntityNameList.add(entityName);
							}
							// Children are checked even when the parent already matched. A child
							// whose entity key equals the entity just added for this menu entry is
							// skipped, and entityName is reset for each menu entry, so the same
							// searcher can still be added once per matching menu entry.
							if (menuMeta[j].getChildrens() != null && menuMeta[j].getChildrens().size() > 0) {
								int noOfChilds = menuMeta[j].getChildrens().size();
								for (int k = 0; k < noOfChilds; k++) {
									if (menuMeta[j].getChildrens().get(k).getEntityKey() != null
											&& menuMeta[j].getChildrens().get(k).getEntityKey()
													.equalsIgnoreCase(searcherMeta[i].getCode())
											&& !menuMeta[j].getChildrens().get(k).getEntityKey()
													.equalsIgnoreCase(entityName)) {
										Log.i("Tom", "searcherMeta[i].getCode(): "
												+ searcherMeta[i].getCode());
										Log.i("Tom",
												"menuMeta[j].getChildrens().get(k).getEntityKey()): "
														+ menuMeta[j].getChildrens().get(k).getEntityKey());
										labelName = searcherMeta[i].getLabelName();
										entityName = searcherMeta[i].getEntityKey();
										smartBlockLabelList.add(labelName);
										smartBlockEntityNameList.add(entityName);
									}
								}
							}
						}
					}
				}
			}
		}
		// The logged sizes are the running totals of both lists, which are appended to and never
		// cleared here.
		Log.i("Tom", "smartBlockLabelList: " + smartBlockLabelList.size());
		Log.i("Tom", "smartBlockEntityNameList: " + smartBlockEntityNameList.size());
	}

}
