/*
 * Shows a keyword search screen with a stored search history list, a search field in the action
 * bar, barcode scan entry points and a summary of the shared product filter. As the user types,
 * the text is passed to the adapter's filter, whose query provider calls getSearchList against the
 * open history database. A search can start from the keyboard search key, a scan result, a tapped
 * history row or keys in the fragment arguments. Each of these ends in performSearch or a
 * goToResultsPage overload, which swap the R.id.display_result container for a global or lookup
 * results fragment. The arguments bundle held in extras is written into and passed on as the
 * arguments of every results fragment. Fields set in onCreateView are used by onViewCreated,
 * onResume, refreshList and the click handlers, and onDestroyView releases the cursor and the
 * database.
 */
package com.selvimex.warrantyclaims.fragment;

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
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.adapter.WarrantyclaimsCursorAdapter;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantySQLiteHelper;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;

import java.util.List;

public class WarrantyclaimsSearchKeyWordFragment extends Fragment{
	private ListView listViewSearchHistory;
	/**
	 * Gives the raw readable database that getSearchList queries; it is opened on the same
	 * database file name as the history helper below.
	 */
	private WarrantySQLiteHelper dbHelper;
	/**
	 * Holds the history operations used here (read all, exists, favourite flag, save, delete all)
	 * on the same database file as dbHelper.
	 */
	private WarrantyclaimsDatabaseHelper warrantyclaimsDbHelper;
	/**
	 * Current full-history cursor; after it is handed to the adapter, changeCursor replaces and
	 * closes it on refresh or teardown.
	 */
	public Cursor cursor;
	private SQLiteDatabase database;
	private WarrantyclaimsCursorAdapter adapter;
	EditText search;	
	/**
	 * The fragment's own arguments bundle, not a copy, so search_text and isFavourite written for
	 * one search remain set for the next.
	 */
	Bundle extras;
	Button buttonFavourite,buttonScan;
	private Typeface typeFace;
	TextView filterIcon,clearFilterIcon,scannerIcon,productFilterIcon, productFilterDetailsText;
	/**
	 * typeSearch selects the results fragment: "global_search" or "lookup_search", and any other
	 * value opens no results screen.
	 */
	String typeSearch, json_name;
	/**
	 * Parsed from the search_request JSON argument and passed unchanged to each lookup results
	 * fragment.
	 */
	SearchRequest searchRequest;
	LinearLayout filterLayout,scannerLayout;
	LinearLayout productFilterDetailsLayout,scannerFilterLayout;
	RelativeLayout historyKeywordsLayout;
	/**
	 * Snapshot of the shared filter singleton, re-read in onResume; null means no filter is set.
	 */
	GlobalFilterModel globalFilterModelObj;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		if (database != null) {
			database.close();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.warranty_search_keywords_fragment, container, false);
		// Stays 0 unless the arguments carry go_to_results; only the value 1 opens the lookup
		// results directly.
		int navigationToResults = 0;
		// get passed bundle arguments
		this.extras = getArguments();
		if (extras != null)  
		{
			typeSearch=extras.getString("type_of_search");
			Gson gson = new Gson();
			// A missing search_request key makes Gson return null here, so searchRequest stays
			// null and later lookup paths depend on the caller supplying it.
			searchRequest = gson.fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			navigationToResults = extras.getInt("go_to_results");
		}
		
		warrantyclaimsDbHelper=new WarrantyclaimsDatabaseHelper(getActivity(),"warrantyclaims_databse.db");
		dbHelper = new WarrantySQLiteHelper(WarrantyClaimsSpecs.getInstance().activityInstance, "warrantyclaims_databse.db");
		// This readable handle is used only by getSearchList, which serves the typed-text filter
		// queries.
		database = dbHelper.getReadableDatabase();
		// If this is null, no adapter is built, so typed-text filtering, history taps and
		// refreshList do nothing for the list.
		cursor =warrantyclaimsDbHelper.getEntireHistory();	
		globalFilterModelObj =  GlobalFilterDetails.getInstance().getGlobalFilterModel();
		typeFace = Typeface.createFromAsset(WarrantyClaimsSpecs.getInstance().activityInstance.getAssets(), "fonts/ccmize.ttf");

		this.listViewSearchHistory =(ListView)rootView.findViewById(R.id.list_history);
		TextView txtClearHistory = (TextView) rootView.findViewById(R.id.wc_txt_clear_history);
		historyKeywordsLayout = (RelativeLayout) rootView.findViewById(R.id.wc_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout) rootView.findViewById(R.id.wc_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout) rootView.findViewById(R.id.wc_scanner_filter_layout);
		filterLayout = (LinearLayout)rootView.findViewById(R.id.wc_filter_layout);
		scannerLayout = (LinearLayout)rootView.findViewById(R.id.wc_scanner_layout);
		filterIcon  = (TextView)rootView.findViewById(R.id.wc_filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView)rootView.findViewById(R.id.wc_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon  = (TextView)rootView.findViewById(R.id.wc_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon  = (TextView)rootView.findViewById(R.id.wc_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText = (TextView)rootView.findViewById(R.id.wc_product_filter_details_text);
		// Must come after the summary layout and text views are found, because it sets their
		// visibility and text.
		setFilterDetailsText();

		// With FORCE_HIDE_SCAN_ICON the in-page scanner item is removed and the row's weight sum
		// is lowered to 0.5 for the children still shown.
		if(AccessControlManager.getInstance().isFeatureIncluded(WarrantyClaimsSpecs.getInstance().activityInstance,"FORCE_HIDE_SCAN_ICON"))
		{
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum(0.5f);
		}
		
		scannerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				// The results container id is stored before the camera starts, and
				// onActivityResult reads it back; request code 1011 is the one it matches.
				WarrantyClaimsSpecs.getInstance().setSerialScanContainer_ID(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.display_result);
	        	Intent intent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance, CameraTestActivity.class);
	        	startActivityForResult(intent, 1011);
			}
		});
		
		filterLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				// Started without a result; onResume re-reads the filter singleton when the user
				// returns, so changes made there show up.
				Intent intent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance,GlobalFilterActivity.class);
				startActivity(intent);
			}
		});
		
		// The icon colour marks whether a filter is applied; onResume repeats this and
		// confirmClearAll resets it to unselected.
		if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}
		else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}	
		
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				confirmClearAll();
			}
		});
		
		SpannableString content =new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(content); 

		/** Handling Action bar **/
		ActionBar actionBar = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getActionBar();
		final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final Button buttnClearText=(Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search =  (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
		// Sets a localized hint with a resource fallback; displayLocaleLabels sets the same hint
		// again later.
		setLocalizationForEditText(R.string.LOCALE_LABEL_START_TYPING, search, R.string.START_TYPING);
		buttonScan =  (Button)actionBar.getCustomView().findViewById(R.id.button_scan);
		back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));
		buttonScan.setTypeface(typeFace);
		// Made visible here, then possibly hidden again by the FEATURE_SCAN_ICON_IN_ACTIONBAR
		// check near the end of this method.
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		
		buttonFavourite =  (Button)actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);		

		search.requestFocus();
		final InputMethodManager imm = (InputMethodManager) WarrantyClaimsSpecs.getInstance().activityInstance.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Dynamic Barcode Lookup Keyword Display Layout
		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		// Clears keyword views left in the shared action bar by an earlier screen; it is shown
		// again only on the go_to_results path.
		mainLayout.removeAllViews();

		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		back_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().finish();
				// Finishes the hosting activity, then hides the keyboard using the search field's
				// window token.
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});

		// This is the first of two watchers; on every edit this one toggles the clear button and
		// the second one refilters the history list.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// show the clear button only while there is text
				if(WarrantyclaimsSearchKeyWordFragment.this.search.getText().toString().length()==0){
					buttnClearText.setVisibility(View.GONE);				
				}else{
					buttnClearText.setVisibility(View.VISIBLE);
				}
			}
		});

		buttnClearText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Setting empty text fires both watchers, so the list refilters with an empty
				// constraint and shows the full history again.
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});



		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search, and returning false leaves
				// the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}

				return false;
			}
		});

		// Sets DISPLAY_SHOW_CUSTOM as the only display option, so the custom search bar is the
		// action bar's visible content.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// fill the history list from the stored keywords
		if(cursor != null)
		{
			adapter = new WarrantyclaimsCursorAdapter(WarrantyClaimsSpecs.getInstance().activityInstance, this, cursor);
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);

		// A ListView keeps one item click listener, so this one is replaced by the listener set
		// further down.
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				System.out.println("kim Item Position: "+position);
			}
		});
		}
		if (adapter !=null){
		// CursorAdapter filtering calls runQuery off the main thread and then swaps in the
		// returned cursor, so getSearchList must only read the database.
		adapter.setFilterQueryProvider(new FilterQueryProvider() {

			public Cursor runQuery(CharSequence constraint) {
				System.out.println("kim "+constraint.toString());
				return getSearchList(constraint);
			}
		});
		}

		search.addTextChangedListener(new TextWatcher() {		

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) 
			{
				System.out.println("kim  "+s.toString());
				if (adapter !=null){
					// Every edit requeries the history, for example typing "ab" runs
					// getSearchList("ab"), which matches keywords containing "ab".
					adapter.getFilter().filter(s.toString());
				}

			}
		});

		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) 
			{
				// The position indexes the adapter's current cursor, which is the filtered one, so
				// it lines up with the rows on screen.
				goToResultsPage(position);
			}
		}); 

		txtClearHistory.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The title, message and button labels here are literal text, not string
				// resources.
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							    // The rows are deleted first, then refreshList requeries so the
							    // list shows the now-empty table.
							    warrantyclaimsDbHelper.deleteEntireHistory();
							    refreshList();	
								dialog.cancel();
							}
						})
						.setNegativeButton("No",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// This path needs searchRequest to be non-null, because its attributes are read to find
		// the search text.
		if(navigationToResults == 1)
		{
			buttonScan.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.setClickable(true);
			List<SearchRequestAttribute> saList = searchRequest.getAttributes();
			String search_text = "";
			// Takes the value of the first attribute named search_text in any letter case; if
			// there is none, search_text stays "".
			for(int i=0; i<saList.size(); i++)
			{
				if(saList.get(i).getName().equalsIgnoreCase("search_text"))
				{
					search_text = saList.get(i).getValue();
					break;
				}
			}
			
			int favourite = 0; 
			// The favourite flag is read only for keywords already stored, and this path does not
			// save a new keyword, unlike performSearch.
			if(warrantyclaimsDbHelper.isExist(search_text))
			{
				 favourite =  warrantyclaimsDbHelper.isFavourite(search_text);
			}

			// navigate to the lookup results page by default
			WarrantyclaimsLookupSearchFragment lookUpSearchFragment = new WarrantyclaimsLookupSearchFragment(searchRequest, json_name);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", search_text);
			lookUpSearchFragment.setArguments(extras);
			// The results fragment replaces the container while this view is still being created.
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
		}

		buttonScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Same action as the in-page scanner item: it stores the container id and starts
				// the camera with request code 1011.
				WarrantyClaimsSpecs.getInstance().setSerialScanContainer_ID(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.display_result);
	        	Intent intent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance, CameraTestActivity.class);
	        	startActivityForResult(intent, 1011);
			}
		});

		 // When the scan button belongs in the action bar, the in-page scanner and filter row and
		 // the filter summary are hidden, and the history area fills its parent with no margins.
		 // Otherwise the action bar button is made INVISIBLE, so it keeps its space.
		 if(AccessControlManager.getInstance().isFeatureIncluded(WarrantyClaimsSpecs.getInstance().activityInstance,"FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		 {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lParams.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(lParams);
		 }
		 else
	    {
		  buttonScan.setVisibility(View.INVISIBLE);
	    }
		 
		displayLocaleLabels(rootView);

		return rootView;
	}

	/**
	 * Looks up a display value keyed by the string of nLabel; if none exists, the hint falls back
	 * to the nExceptionText resource, for example START_TYPING when LOCALE_LABEL_START_TYPING has
	 * no value.
	 */
	private void setLocalizationForEditText(int nLabel,EditText editText,int nExceptionText) {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(nLabel)) != null)
		{
			editText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(nLabel)));
		}
		else
		{
			editText.setHint(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(nExceptionText));
		}
		
	}

	/**
	 * Reads the trimmed field text. A keyword already stored takes its favourite flag from the
	 * database, and a new non-empty one is saved with favourite 0. An empty search is not saved
	 * but is still sent to the results fragment.
	 */
	private void performSearch() 
	{
		buttonScan.setVisibility(View.GONE);					
		String searchText = search.getText().toString().trim();
		int favourite = 0; 
		if(warrantyclaimsDbHelper.isExist(searchText))
		{
			 favourite =  warrantyclaimsDbHelper.isFavourite(searchText);
		}
		else if(searchText != null && !searchText.isEmpty())
		{
			warrantyclaimsDbHelper.saveKeyWord(searchText, 0);
		}
		
		// Compares case-insensitively, while goToResultsPage(String, int) compares typeSearch
		// case-sensitively.
		if(typeSearch.equalsIgnoreCase("global_search"))
		{
			//global search fragment lookup
			CommonUtilities.hideSoftKeyboard(WarrantyClaimsSpecs.getInstance().activityInstance,R.id.searchfield);
			WarrantyclaimsGlobalSearchFragment spGlobalSearchResultsFragment = new WarrantyclaimsGlobalSearchFragment();
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", searchText);
			spGlobalSearchResultsFragment.setArguments(extras);
		    getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
		}
		else if(typeSearch.equalsIgnoreCase("lookup_search"))
		{
			//lookup fragment lookup
		    WarrantyclaimsLookupSearchFragment lookUpSearchFragment = new WarrantyclaimsLookupSearchFragment(searchRequest,json_name);
		    extras.putInt("isFavourite", favourite);
			extras.putString("search_text", searchText);
			lookUpSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
		}
	}
    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restores the container id on the scan activity before any request code check, so it runs
		// for every result.
		WarrantyClaimsSpecs.getInstance().setContainer_ID(WarrantyClaimsSpecs.getInstance().getSerialScanActivityInstance(),WarrantyClaimsSpecs.getInstance().getSerialScanContainer_ID());
		if(requestCode == 1011)
		{
            // A result with null data is ignored, even when resultCode is RESULT_OK.
            if(data != null)
            {
            	// Barcode Camera Req Code
            	if (resultCode == Activity.RESULT_OK) {
            	   	String barcodeString = data.getStringExtra("barcodeString");
					// setText also fires both watchers, so the history refilters to the scanned
					// text before the search runs.
					search.setText(barcodeString);
					performSearch();
            	} 
                else if(resultCode == Activity.RESULT_CANCELED)
            	{
                	// On cancel, the camera activity's failure extra is shown as a short toast.
                	String msg=data.getStringExtra("failure");
                	Toast.makeText(WarrantyClaimsSpecs.getInstance().activityInstance, msg, Toast.LENGTH_SHORT).show();
               	}
            }
		}
	}
	
	public void onResume() 
	{
		super.onResume();
		// Re-read on every resume because GlobalFilterActivity or confirmClearAll may have changed
		// the shared filter.
		globalFilterModelObj =  GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		
		if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}
		else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		if (AccessControlManager.getInstance().isFeatureIncluded(WarrantyClaimsSpecs.getInstance().activityInstance, "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		else
		{
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Re-applying the same text fires both watchers, which restores the clear button state and
		// the filtered list; the caret is then moved to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
	}
	
	// opens the global search results for the history entry at the given position
	public void goToResultsPage(int position)
	{
		// Reads the keyword column of the row at this position in the adapter's current cursor.
		// This always opens the global results, whatever typeSearch is, and does not save the
		// keyword.
		Cursor c = adapter.getCursor();
		c.moveToPosition(position);
		String searchText = c.getString(c.getColumnIndex("keyword"));

		search.setText(searchText);
		CommonUtilities.hideSoftKeyboard(WarrantyClaimsSpecs.getInstance().activityInstance,R.id.searchfield);
	    WarrantyclaimsGlobalSearchFragment spGlobalSearchResultsFragment = new WarrantyclaimsGlobalSearchFragment();
		extras.putString("search_text", searchText);
		// Unlike performSearch, the favourite flag is read without checking that the keyword
		// exists.
		extras.putInt("isFavourite", warrantyclaimsDbHelper.isFavourite(searchText));
		spGlobalSearchResultsFragment.setArguments(extras);
	    getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
	}

	/**
	 * The caller supplies the favourite flag, and typeSearch must equal "global_search" or
	 * "lookup_search" exactly, with no case folding.
	 */
	public void goToResultsPage(String searchText, int favorite)
	{
		buttonScan.setVisibility(View.GONE);
		search.setText(searchText);
		CommonUtilities.hideSoftKeyboard(WarrantyClaimsSpecs.getInstance().activityInstance,R.id.searchfield);
		if(typeSearch.equals("global_search"))
		{
			//global search fragment lookup
			WarrantyclaimsGlobalSearchFragment spGlobalSearchResultsFragment = new WarrantyclaimsGlobalSearchFragment();
			extras.putString("search_text", searchText);
			extras.putInt("isFavourite", favorite);
			spGlobalSearchResultsFragment.setArguments(extras);
		    getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
		}
		else if(typeSearch.equals("lookup_search"))
		{
			//lookup fragment lookup
		    WarrantyclaimsLookupSearchFragment lookUpSearchFragment = new WarrantyclaimsLookupSearchFragment(searchRequest,json_name);
		    extras.putInt("isFavourite", favorite); 
			extras.putString("search_text", searchText); 
			lookUpSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
		}
	}


	/**
	 * An empty or null constraint returns every history row. Otherwise it runs a distinct query
	 * for keywords containing the text, for example "ab12" becomes the argument "%ab12%", which
	 * matches "xab123".
	 */
	public Cursor getSearchList(CharSequence searhTxt) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("searchhistory");
		// The single projection entry lists all three columns, and the _id column is the one
		// CursorAdapter needs.
		String[] projectionIn = new String[]{"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};

		if (searhTxt == null || searhTxt.length() == 0) {
			// Favourite rows come first through the descending favourite order, then keywords in
			// ascending order.
			return builder.query(database, projectionIn, null, null,
					null, null, "favourite COLLATE NOCASE DESC, keyword ASC");

		} else  {
			return database.query(true, "searchhistory",
					projectionIn, "keyword LIKE ?"
					, new String[]{"%" + searhTxt.toString() + "%"}, null, null,
					"favourite COLLATE NOCASE DESC, keyword ASC", null);
		}
	}
	
	/**
	 * Does nothing without an adapter. Otherwise it loads the full history, ignoring the current
	 * search text, and changeCursor closes the previous cursor.
	 */
	public void refreshList()
	{
		if(adapter!=null )
		{
			adapter.notifyDataSetChanged();
			cursor =warrantyclaimsDbHelper.getEntireHistory();	
			adapter.changeCursor(cursor);			
		}
		
		if(listViewSearchHistory!=null && adapter!=null )
		{
		 listViewSearchHistory.setAdapter(adapter);
		}
		 
	}
	
	/**
	 * Joins the non-empty brand, category, series and model names with " / " in that order. For
	 * example, brand "BrandA", no series, category "Tools" and model "X1" give "BrandA / Tools /
	 * X1". The layout is hidden when every name is empty or the model is null.
	 */
	private void setFilterDetailsText()
	{
		if (globalFilterModelObj != null)
		{
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterText = "";
			if (globalFilterModelObj.getBrandItem() != null && 
				globalFilterModelObj.getBrandItem().getBrandName() != null &&
				globalFilterModelObj.getBrandItem().getBrandName().length() != 0)
			{
				filterText = globalFilterModelObj.getBrandItem().getBrandName();
			}
			if (globalFilterModelObj.getCategoryItem() != null && 
				globalFilterModelObj.getCategoryItem().getName() != null && 
				globalFilterModelObj.getCategoryItem().getName().length() != 0)
			{
				if (filterText != null && !filterText.equalsIgnoreCase(""))
				{
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
			}
			if (globalFilterModelObj.getSeriesItem() != null && 
				globalFilterModelObj.getSeriesItem().getSeriesName() != null && 
				globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0)
			{
				if (filterText != null && !filterText.equalsIgnoreCase("")) 
				{
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getSeriesItem().getSeriesName();
			}
			
			if (globalFilterModelObj.getModelItem() != null && 
				globalFilterModelObj.getModelItem().getName() != null &&
				globalFilterModelObj.getModelItem().getName().length() != 0)
			{
				if (filterText != null && !filterText.equalsIgnoreCase("")) 
				{
					filterText = filterText + " / ";
				}
				
				filterText = filterText + globalFilterModelObj.getModelItem().getName();
			}
			
			// The layout was made visible above, so it is hidden again only when no name was
			// found.
			if (filterText != null && filterText.length() != 0)
				productFilterDetailsText.setText(filterText);
			else
				productFilterDetailsLayout.setVisibility(View.GONE);
		}
		else
		{
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	
	public void confirmClearAll()
	{
		// Not cancelable, so the user must press Yes or Cancel; both buttons dismiss the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(WarrantyClaimsSpecs.getInstance().activityInstance).create();
		String strYes = getResources().getString(R.string.PF_LABEL_YES);
		String strCancel = getResources().getString(R.string.PF_LABEL_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION));

		// Setting Positive "Yes" Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				// Clearing the field and the singleton together means onResume keeps reading null,
				// and the stored preference is blanked so the filter is not restored from it.
				globalFilterModelObj = null;
				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
				CommonUtilities.getInstance().savePreference(WarrantyClaimsSpecs.getInstance().activityInstance, "GLOBAL_FILTER_MODEL", "");
				productFilterDetailsLayout.setVisibility(View.GONE);
				productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
			}
		});

		// Setting Negative "Cancel" Button
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();	
	}
	
	/**
	 * Each of the five labels is replaced only when the localization lookup has a value; otherwise
	 * the layout's text or the earlier hint stays.
	 */
	private void displayLocaleLabels(View rootView)
	{
		TextView barcodeScanText = (TextView) rootView.findViewById(R.id.wc_scanner_text);
		TextView productFilterText = (TextView) rootView.findViewById(R.id.wc_filter_text);
		TextView historyText = (TextView) rootView.findViewById(R.id.wc_txt_history);
		TextView textClearHistory = (TextView) rootView.findViewById(R.id.wc_txt_clear_history);
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_START_TYPING)) != null)
		{
			search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_START_TYPING)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)) != null)
		{
			barcodeScanText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)) != null)
		{
			productFilterText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)) != null)
		{
			historyText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_CLEAR)) != null)
		{
			textClearHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_CLEAR)));
		}
	}

	
	public void onViewCreated (View view, Bundle savedInstanceState)
	{
 		super.onViewCreated(view, savedInstanceState);
 		// This is the same arguments bundle as extras, and it runs after onCreateView, so the
 		// search field and listeners already exist.
 		Bundle bundle = getArguments();
 		// search right away for a serial number passed in the arguments
  		if (bundle != null && bundle.containsKey("serialNum") && bundle.getString("serialNum") != null
  				&& bundle.getString("serialNum").trim().length() > 0)
  		{
  			search.setText(bundle.getString("serialNum").trim());
  			performSearch();
  			// The key is set to null after use so the non-null check stops it firing again when
  			// the view is rebuilt from the same arguments.
  			bundle.putString("serialNum", null);
  		}
  		// search right away for a selected customer reference passed in the arguments
  		if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") && bundle.containsKey("SELECTED_ATTR_NAME")
  				&& bundle.containsKey("SELECTED_ATTR_TYPE") && bundle.containsKey("SELECTED_ATTR_TYPE_VAL")
  				&& bundle.getString("SELECTED_CUST_REF") != null
  				&& bundle.getString("SELECTED_CUST_REF").trim().length() > 0)
  		{
  			search.setText(bundle.getString("SELECTED_CUST_REF").trim());
  			performSearch();
  			bundle.putString("SELECTED_CUST_REF", null);
  		}
 	}

	}
