/*
 * Runs the parts catalog keyword search screen. It takes over the hosting activity's action bar
 * custom view for the search field and its back, clear and scan buttons, and lists stored search
 * history from a SQLite table, narrowing the list as the user types. A search can come from the
 * keyboard's search action, a barcode scan result, a tapped history row, or a serial number or
 * customer reference in the arguments. It reaches performSearch or goToResultsPage, which replace
 * the display_result container with PartsCatalogGlobalSearchResultsFragment and pass on the same
 * arguments bundle with search_text added. The product filter is read from the GlobalFilterDetails
 * singleton, shown as a slash-joined summary and re-read in onResume.
 */
package com.selvimex.partscatalog.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.view.Menu;
import android.view.MenuInflater;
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
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogCustomCursorAdapter;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.partscatalog.db.PartsCatalogSQLiteHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

/**
 * Depends on the static PartsCatalogGlobalResultDisplayActivity instance for its action bar, its
 * history database helper and its menu items, so that activity must be running while this fragment
 * is shown.
 */
public class PartsCatalogSearchKeyWordsFragment extends Fragment{
	private Typeface typeFace;
	/**
	 * Belongs to the activity's action bar custom view, not to this fragment's layout, so it
	 * outlives the fragment's view and its listeners must be detached in onDestroyView.
	 */
	EditText search;
	Button buttonScan, buttonFavourite;
	/**
	 * Opened in onCreateView and used only by getSearchList for filtered history queries; closed
	 * in onDestroyView.
	 */
	private SQLiteDatabase database;
	RelativeLayout historyKeywordsLayout;
	LinearLayout productFilterDetailsLayout;
	LinearLayout filterLayout,scannerLayout;
	LinearLayout scannerFilterLayout;
	TextView filterIcon;
	TextView clearFilterIcon;
	TextView scannerIcon;
	TextView productFilterIcon;
	TextView productFilterDetailsText;
	private PartsCatalogSQLiteHelper dbHelper;
	private ListView listViewSearchHistory;
	/** Cursor of the search history from database */
	public Cursor cursor;
	private PartsCatalogCustomCursorAdapter adapter;
	/**
	 * Read from the "type_of_search" argument. performSearch and goToResultsPage(String, int)
	 * navigate only when it is "global_search", so it must be set before either runs.
	 */
	String typeSearch;
	GlobalFilterModel globalFilterModelObj;
	SearchRequest searchRequest;
	/**
	 * When true, onCreateView runs performSearch at once with the text given in "search_text".
	 */
	private boolean isFromGlobalSearch;
	private String mSearckKey;
	private PartsCatalogDataBaseHelper mydbhelper;
	/**
	 * Kept as fields only so that onDestroyView can remove exactly these two listeners from the
	 * shared search field.
	 */
	private TextWatcher clearButtonWatcher, filterWatcher;
	String json_name;
	/**
	 * The fragment's own arguments bundle. It is mutated and handed on as the results fragment's
	 * arguments, so keys written for one search stay in it for later ones.
	 */
	Bundle extras;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The search field survives this view; without these removals its watchers would keep
		// calling into views and an adapter that no longer exist.
		search.removeTextChangedListener(clearButtonWatcher);
		search.removeTextChangedListener(filterWatcher);
		if (database != null) {
			database.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_parts_catalog_search_key_words, container, false);
		extras = getArguments();
		if(extras != null)
		{
			typeSearch = extras.getString("type_of_search");
			searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name=extras.getString("json_name");
			extras.getInt("go_to_results");
			mSearckKey = extras.getString("search_text");
			isFromGlobalSearch = extras.getBoolean("isFromGlobalSearch");
		}
		setHasOptionsMenu(true);
		// Both navigation drawers are removed while this screen is up; each step is guarded
		// because the activity or its drawer may not exist yet.
		if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance()!=null)
		{
			if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer!=null)
			{
				PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeRightNavDrawer();
				PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeLeftNavDrawer();
			}
		}
		// History reads and writes, such as save, favourite lookup and delete, go through the
		// activity's helper.
		mydbhelper = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getPartsCatalogDbHelper();
		// A second helper on partsCatalog.db gives this fragment its own readable handle for the
		// LIKE queries in getSearchList.
		dbHelper = new PartsCatalogSQLiteHelper(PartsCatalogSpecs.getInstance().getActivityInstance(), "partsCatalog.db");
		database = dbHelper.getReadableDatabase();
		// The unfiltered history cursor is handed to the adapter below, and changeCursor in
		// refreshList later replaces it.
		cursor = mydbhelper.getEntireHistory();
		
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		// The icon TextViews and action bar buttons draw their glyphs with this asset font, so
		// each must get the typeface before it shows.
		typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		listViewSearchHistory = (ListView)view.findViewById(R.id.list_history);
		TextView txtClearHistory = (TextView)view.findViewById(R.id.sp_txt_clear_history);
		historyKeywordsLayout = (RelativeLayout)view.findViewById(R.id.sp_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout)view.findViewById(R.id.sp_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout)view.findViewById(R.id.sp_scanner_filter_layout);
		filterLayout = (LinearLayout)view.findViewById(R.id.sp_filter_layout);
		scannerLayout = (LinearLayout)view.findViewById(R.id.sp_scanner_layout);
		
		filterIcon = (TextView) view.findViewById(R.id.sp_filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView) view.findViewById(R.id.sp_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon = (TextView) view.findViewById(R.id.sp_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon = (TextView) view.findViewById(R.id.sp_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		
		productFilterDetailsText = (TextView) view.findViewById(R.id.sp_product_filter_details_text);
		// Runs before the feature checks below, which may still hide the summary row it fills in.
		setFilterDetailsText();
		// With the scanner cell gone, the row's weight sum drops to 0.5, so the remaining cell's
		// weight is measured against that smaller total.
		if(AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON"))
		{
			scannerLayout.setVisibility(View.GONE);
			float a=(float) 0.5;
			scannerFilterLayout.setWeightSum(a);
		}
		
		// Request code 1011 is the value onActivityResult checks. The container id is stored first
		// so that onActivityResult can restore it after the scanner returns.
		scannerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PartsCatalogSpecs.getInstance().setSerialScanContainer_ID(PartsCatalogSpecs.getInstance().getActivityInstance(),R.id.display_result);
				Intent zbarintent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(zbarintent, 1011);
			}
		});
		
		// Started without a result code; any filter chosen there is picked up from the
		// GlobalFilterDetails singleton in onResume.
		filterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mFilterIntent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
				startActivity(mFilterIntent);
			}
		});
		
		// The icon colour shows whether a filter is applied; onResume repeats this check after
		// returning from the filter screen.
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}
		else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				confirmClearAll();
			}
		});
		
		SpannableString content = new SpannableString(getResources().getString(R.string.pc_clear_history));
		// displayLocaleLabels later replaces this text when a localized label exists.
		txtClearHistory.setText(content);
		
		ActionBar actionBar = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getActionBar();
		// The activity's action bar custom view must contain back_arrow, button_clear_txt,
		// searchfield, button_scan, button_favourite and layout_dynamic_keywords_display, or these
		// lookups return null.
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		
		// The hint is set from the localized label, or from START_TYPING when no label exists;
		// displayLocaleLabels sets it again at the end of onCreateView.
		setLocalizationForEditText(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING, search, R.string.START_TYPING);
		buttonScan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
		back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));
		
		CXBranding.getInstance().setSearchEditTxtColor(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), search);
		
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);

		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		
		search.requestFocus();
		// Captured by the back-arrow and editor-action listeners to hide the soft keyboard.
		InputMethodManager imm = (InputMethodManager) PartsCatalogSpecs.getInstance().getActivityInstance().getSystemService(PartsCatalogSpecs.getInstance().getActivityInstance().INPUT_METHOD_SERVICE);
		
		LinearLayout mainLayout = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		// Empties the action bar's dynamic keywords row so that none of its earlier child views
		// show on this screen.
		mainLayout.removeAllViews();
		
		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);
		back_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the whole hosting activity, not just this fragment, then hides the
				// keyboard using the field's window token.
				PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});
		// Keeps the clear button visible only while the field holds at least one character; for
		// example, deleting the last character hides it.
		search.addTextChangedListener(clearButtonWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				if (search.getText().toString().length() == 0)
					buttnClearText.setVisibility(View.GONE);
				else
					buttnClearText.setVisibility(View.VISIBLE);
				
			}
		});
		buttnClearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Emptying the field also fires the filter watcher, so the history list
					// returns to all rows.
					search.setText("");
					buttnClearText.setVisibility(View.GONE);
				
			}
		});
		// At this point only the clear-button watcher is attached, because the filter watcher is
		// added later. Preset text therefore shows the clear button but does not narrow the
		// history list.
		if(mSearckKey!=null)
		{
			search.setText(mSearckKey);
		}
		// fragment transactions commit asynchronously, so the rest of onCreateView still runs
		// after this search starts navigation.
		if(isFromGlobalSearch)
		{
			performSearch();
		}
		// Returning false leaves the default editor-action handling in place after the search.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return false;
			}
		});

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// The adapter exists only when a history cursor was returned; every later use of the
		// adapter is guarded except goToResultsPage(int), which is reached only from row taps.
		if (cursor != null) {

			adapter = new PartsCatalogCustomCursorAdapter(PartsCatalogSpecs.getInstance().getActivityInstance(), this,
					cursor);
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);

			listViewSearchHistory
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							
							System.out.println("sam Item Position: "+ position);
							
						}
					
					});
		}

		if(adapter != null)
		{
			// The adapter's filter calls runQuery off the main thread with the typed text, then
			// swaps in the returned cursor.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("sam "+ constraint.toString());
					return getSearchList(constraint);
					
				}
			});
		}
		// Every edit sends the whole current text to the adapter's filter, so each keystroke runs
		// one new history query.
		search.addTextChangedListener(filterWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("sam  " + s.toString());
				if(adapter != null)
				{
					adapter.getFilter().filter(s.toString());
				}
			}
		});	
		// A row tap opens results for that row's keyword, read from the adapter's current,
		// possibly filtered, cursor.
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				goToResultsPage(position);
			}
		});
		
		// Asks for confirmation first. Yes deletes every history row through the activity helper
		// and then reloads the list through refreshList, while No only closes the dialog.
		txtClearHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
					   .setCancelable(false)
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {

							   mydbhelper.deleteEntireHistory();
							   refreshList();
							   dialog.cancel();
						   }
					   })
					   .setNegativeButton("No", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   dialog.cancel();
						   }
					   });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		buttonScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PartsCatalogSpecs.getInstance().setSerialScanContainer_ID(PartsCatalogSpecs.getInstance().getActivityInstance(),R.id.display_result);
				Intent zbarintent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(zbarintent, 1011);
				
			}
		});
		
		// With FEATURE_SCAN_ICON_IN_ACTIONBAR, scanning moves to the action bar button: the
		// scanner/filter row and filter summary are hidden and the history fills its parent with
		// no margins. Without it, the action bar scan button is INVISIBLE, which keeps its space
		// in the bar.
		if(AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			layout1.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(layout1);
		}
		else
		{
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Runs last so that localized labels replace the layout's default texts and the hint set
		// above.
		displayLocaleLabels(view);
		return view;
	}

	/**
	 * Uses the display value for the label key as the hint when one exists, otherwise the fallback
	 * string resource; the lookup runs once for the check and again for the value.
	 */
	private void setLocalizationForEditText(int localizationLabel, EditText edittext, int inCaseFailureString )
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(localizationLabel)) != null)
		{
			edittext.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(localizationLabel)));
		}
		else
		{
			edittext.setHint(PartsCatalogSpecs.getInstance().activityInstance.getResources().getString(inCaseFailureString));
		}
		
	}
	
	/**
	 * Uses the trimmed field text, so "  abc " becomes "abc". A stored keyword keeps its favourite
	 * flag, and a new non-empty one is saved with favourite 0. Navigation happens only for
	 * "global_search" and still runs for empty text, which is passed on as "".
	 */
	private void performSearch() {

		// GONE, unlike the INVISIBLE set elsewhere, also frees the button's space in the action
		// bar.
		buttonScan.setVisibility(View.GONE);
		String tag = search.getText().toString().trim();
		
		int favourite= 0;
		if(mydbhelper.isExist(tag))
		{
			favourite = mydbhelper.isFavourite(tag);
		}
		else
		{
			// trim() never returns null; the emptiness test keeps blank input out of the history
			// table.
			if(tag!=null && (!tag.isEmpty()))
			{
				mydbhelper.saveKeyWord(tag, 0);
			}	
		}
		if(typeSearch.equalsIgnoreCase("global_search")){

			
			CommonUtilities.hideSoftKeyboard(PartsCatalogSpecs.getInstance().getActivityInstance(), R.id.searchfield);
			PartsCatalogGlobalSearchResultsFragment spGlobalSearchResultsFragment = new PartsCatalogGlobalSearchResultsFragment();

			// Writes into the arguments bundle, so the fragment must have been created with
			// arguments.
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", tag);
			
			// The flag is written only when true; when false, any existing value under the key
			// stays as it is.
			if(isFromGlobalSearch)
			{
				extras.putBoolean("isFromGlobalSearch", isFromGlobalSearch);
			}

			spGlobalSearchResultsFragment.setArguments(extras);
			// The results fragment replaces whatever is in display_result, and with no
			// addToBackStack the Back button does not bring this screen back through the fragment
			// back stack.
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
		}

}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Restores the container id saved before the scanner started; this runs for every result,
		// before the request code is checked.
		PartsCatalogSpecs.getInstance().setContainer_ID(PartsCatalogSpecs.getInstance().getSerialScanActivityInstance(), PartsCatalogSpecs.getInstance().getSerialScanContainer_ID());
		// Only scanner results with data are handled. RESULT_OK puts the scanned string into the
		// field and searches, and RESULT_CANCELED shows the "failure" extra as a toast.
		if(requestCode == 1011 && data != null)
        {
        	if (resultCode == Activity.RESULT_OK)
            {
                String barcodeString = data.getStringExtra("barcodeString");
            	search.setText(barcodeString);
            	performSearch();
            }
            else if(resultCode==Activity.RESULT_CANCELED)
            {
            	String msg = data.getStringExtra("failure");
            	Toast.makeText(PartsCatalogSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume because GlobalFilterActivity, started without a result, may have
		// changed or cleared the filter.
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}
		else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		else
		{
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Setting the field to its own text fires both watchers again, which reapplies the history
		// filter and the clear-button state; the cursor then moves to the end of the text.
		search.setText(search.getText());
		int position = search.getText().length();
		search.setSelection(position);
	}
	
	/**
	 * Looks the position up in the adapter's cursor, so a filtered list gives the tapped row.
	 * It navigates without checking typeSearch and without updating stored keywords. Any
	 * isFavourite already in the bundle is passed on unchanged.
	 */
	public void goToResultsPage(int position){

		// The adapter's current cursor is the filtered one, so the position matches the visible
		// row. For example, position 0 after typing "ab" is the first matching keyword, not the
		// first stored one.
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(PartsCatalogSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		PartsCatalogGlobalSearchResultsFragment spGlobalSearchResultsFragment = new PartsCatalogGlobalSearchResultsFragment();

		extras.putString("search_text", keyword);
		
		spGlobalSearchResultsFragment.setArguments(extras);
		getFragmentManager().beginTransaction()
				.replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
	}
	
	/**
	 * Unlike the position overload, this compares typeSearch case-sensitively, passes the given
	 * favourite flag on as isFavourite and hides the scan button.
	 */
	public void goToResultsPage(String keyword, int favourite){

		buttonScan.setVisibility(View.GONE);
		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(PartsCatalogSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		if(typeSearch.equals("global_search")){
			PartsCatalogGlobalSearchResultsFragment spGlobalSearchResultsFragment = new PartsCatalogGlobalSearchResultsFragment();
			extras.putString("search_text", keyword);
			extras.putInt("isFavourite", favourite);
			spGlobalSearchResultsFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
		}
	}
	
	/** Returns the search history, filtered by the given text when it is not empty. */
	public Cursor getSearchList(CharSequence constraint) {
		
		// An empty constraint returns every row. Otherwise the rows are DISTINCT matches of "%" +
		// text + "%", so "ab" matches "cable". A % or _ typed by the user also acts as a wildcard.
		// Both branches order favourites first, then keywords alphabetically.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
 
		queryBuilder.setTables("searchhistory");
		// The three column names travel as one comma-separated string, which goes into the SELECT
		// list as written.
		String[] asColumnsToReturn = new String[] {
				"searchhistory.keyword,searchhistory._id,searchhistory.favourite" };
		
		
		if (constraint == null || constraint.length() == 0)

		{

			return queryBuilder.query(database, asColumnsToReturn, null,
					null,null, null, "favourite COLLATE NOCASE DESC, keyword ASC");

		}
 
		else {
			// distinct is true and limit is null, so duplicate rows collapse and all matches are
			// returned.
			return database.query(true, "searchhistory",
					asColumnsToReturn, "keyword LIKE ?", new String[] { "%" + constraint.toString() + "%" }, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);

		}
	}

	/**
	 * changeCursor closes the previous cursor. Setting the adapter again resets the list's
	 * scroll position.
	 */
	public void refreshList() {
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
			// A fresh cursor is needed after deleteEntireHistory, because the old one still holds
			// the deleted rows.
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}
		if(listViewSearchHistory!=null)
		{
			if(adapter!=null)
			{
				listViewSearchHistory.setAdapter(adapter);
			}
		}
	}
	

	/**
	 * Joins the non-empty brand, category, series and model names with " / " in that order. For
	 * example, brand "X" and series "S" give "X / S". The row is hidden when there is no model or
	 * every part is empty.
	 */
	private void setFilterDetailsText()
	{
		if(globalFilterModelObj != null)
		{
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterText = "";
			if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null 
					&& globalFilterModelObj.getBrandItem().getBrandName().length() != 0)
			{
				filterText = globalFilterModelObj.getBrandItem().getBrandName();
			}
			if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0)
			{
				// A separator is added only when an earlier part was written, so the text never
				// starts with " / ".
				if(filterText != null && !filterText.equalsIgnoreCase(""))
				{
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
			}
			if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0)
			{
				if(filterText != null && !filterText.equalsIgnoreCase(""))
				{
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getSeriesItem().getSeriesName();
			}
			if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0)
			{
				if(filterText != null && !filterText.equalsIgnoreCase(""))
				{
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getModelItem().getName();
			}
			if(filterText != null && filterText.length() != 0)
			{
				productFilterDetailsText.setText(filterText);
			}
			else
			{
				productFilterDetailsLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The dialog cannot be dismissed by back or outside taps, so one of its two buttons must close
	 * it.
	 */
	public void confirmClearAll()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(PartsCatalogSpecs.getInstance().getActivityInstance()).create();
		 String strYes="Yes";
    	 String strCancel="Cancel";
        // Set the Buttons
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getResources().getString(R.string.clear_filter_msg));         
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
            	alertDialog.dismiss();
            	// Clears the filter in three places: this fragment's copy, the singleton read in
            	// onResume, and the saved GLOBAL_FILTER_MODEL preference, which is set to "".
            	globalFilterModelObj = null;
            	GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
            	CommonUtilities.getInstance().savePreference(PartsCatalogSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
            	productFilterDetailsLayout.setVisibility(View.GONE);
            	productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
            }
        });

        // Set the Negative button with the Cancel listener
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
            	alertDialog.dismiss();
            }
        });
        alertDialog.show();
	}



	/**
	 * Each label takes its localized display value only when one exists; otherwise the text from
	 * the layout or from onCreateView stays.
	 */
	private void displayLocaleLabels(View view)
	{
		TextView barcodeScanText = (TextView)view.findViewById(R.id.sp_scanner_text);
		TextView productFilterText = (TextView)view.findViewById(R.id.sp_filter_text);
		TextView historyText = (TextView)view.findViewById(R.id.sp_txt_history);
		TextView textClearHistory = (TextView)view.findViewById(R.id.sp_txt_clear_history);
		
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)) != null)
		{
			search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)));
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_SCAN_BARCODE)) != null)
		{
			barcodeScanText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_SCAN_BARCODE)));
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER)) != null)
		{
			productFilterText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_RECENTS_HISTORY)) != null)
		{
			historyText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_RECENTS_HISTORY)));
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCAL_LABEL_CLEAR)) != null)
		{
			textClearHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCAL_LABEL_CLEAR)));
		}
	}
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundleResut = getArguments();
		/* Search directly for a serial number or customer reference passed in the arguments
		 * */
		if(bundleResut!=null)
	    {       
            // Runs only for a non-blank serial number; the trimmed value is searched.
            if(bundleResut.containsKey("serialNum") && bundleResut.getString("serialNum")!=null && bundleResut.getString("serialNum").trim().length()>0){    
            	search.setText(bundleResut.getString("serialNum").trim());
            	performSearch();
            	// Nulling the value rather than removing the key makes the null check above fail
            	// later, so a recreated view does not repeat the search.
            	bundleResut.putString("serialNum", null);
            }
            
	    	// All four SELECTED_* keys must be present, but only the customer reference value is
	    	// checked. When both a serial number and a reference are given, both searches run in
	    	// that order.
	    	if(bundleResut!=null && bundleResut.containsKey("SELECTED_CUST_REF") && bundleResut.containsKey("SELECTED_ATTR_NAME")
	    			&& bundleResut.containsKey("SELECTED_ATTR_TYPE") && bundleResut.containsKey("SELECTED_ATTR_TYPE_VAL")
	    			&& bundleResut.getString("SELECTED_CUST_REF")!=null && bundleResut.getString("SELECTED_CUST_REF").trim().length()>0 ){      
	    		
	    		search.setText(bundleResut.getString("SELECTED_CUST_REF").trim());
	            performSearch();
	        	bundleResut.putString("SELECTED_CUST_REF", null);
	    	}
	    }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		  // Called because onCreateView sets setHasOptionsMenu(true); the activity's cart, PDF and
		  // catalog print items are hidden when they exist.
		  super.onCreateOptionsMenu(menu, inflater);
		  if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item!=null)
		  PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(false);
		  if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item!=null)
		  PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item.setVisible(false);
		  if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item!=null)
		  PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setVisible(false);
		 
	}
	

}
