/*
 * Shows a keyword search screen inside a host search activity. The history list comes from the
 * host's MZDatabaseHelper and narrows as the user types. A tap, an IME search action, a barcode
 * scan or incoming arguments each end by replacing R.id.display_result with an
 * MZGlobalSearchResultsFragment. onCreateView wires the widgets, many of which live in the host
 * action bar's custom view, and must run before onViewCreated, onResume or performSearch, which
 * read the field and buttons it assigns. The argument bundle is read here, then written with
 * search_text and isFavourite and handed on as the results fragment's arguments, while the product
 * filter comes from the GlobalFilterDetails singleton and is reread on every resume.
 */
package com.selvimex.components.globalsearch;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.components.common.MZSQLiteHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

public class MZSearchKeyWordsFragment extends Fragment {

	/**
	 * Cursor adapter for the history list. It is created only when the host helper returns a
	 * non-null history cursor, so uses of it check for null except goToResultsPage(int), which is
	 * reached through taps on that list.
	 */
	private MZCustomCursorAdapter adapter;

	/**
	 * Separate readable connection to mz_inbox_database.db, opened in onCreateView and closed in
	 * onDestroyView. Only getSearchList queries it, while history reads and writes go through
	 * mydbhelper.
	 */
	private SQLiteDatabase database;
	EditText search;
	Button buttonScan;
	Button buttonFavourite;
	private ListView listViewSearchHistory;
	LinearLayout productFilterDetailsLayout;
	LinearLayout scannerFilterLayout;
	RelativeLayout historyKeywordsLayout;
	LinearLayout filterLayout;
	LinearLayout scannerLayout;
	/**
	 * Cursor over the full history from mydbhelper.getEntireHistory(). refreshList swaps a fresh
	 * one into the adapter, and CursorAdapter.changeCursor closes the one it replaces.
	 */
	public Cursor cursor;
	/**
	 * Helper owned by the host activity and fetched from its static instance. It serves every
	 * history lookup and change here: exists, favourite flag, save and delete all.
	 */
	private MZDatabaseHelper mydbhelper;
	private MZSQLiteHelper dbHelper;

	/**
	 * The fragment's own argument bundle. performSearch and goToResultsPage add search_text and
	 * isFavourite to this same object and pass it on as the results fragment's arguments, so
	 * values left by one search remain in it for the next.
	 */
	Bundle extras;
	/**
	 * Mode string taken from type_of_search; performSearch opens results only when it is
	 * global_search.
	 */
	String typeSearch;
	String json_name;
	SearchRequest searchRequest;

	private Typeface typeFace;
	TextView filterIcon;
	TextView clearFilterIcon;
	
	TextView productFilterDetailsText;
	TextView scannerIcon;
	/**
	 * Product filter read from GlobalFilterDetails. Null means no filter, and confirmClearAll sets
	 * it back to null.
	 */
	GlobalFilterModel globalFilterModelObj;
	TextView productFilterIcon;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the connection opened for this view; onCreateView opens a new one for the next
		// view, so the two stay paired per view lifetime.
		if (database != null) {
			database.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Button back_arrow;
		Button buttnClearText;
		
		View view = inflater.inflate(R.layout.mz_search_key_words, container, false);
		// getArguments() returns the stored bundle itself, which is why later puts into extras are
		// seen by whatever receives this bundle.
		extras=getArguments();

		if (extras != null) {

			typeSearch = extras.getString("type_of_search");
			// search_request arrives as JSON text and is parsed with Gson into a SearchRequest;
			// onViewCreated starts a search whenever that argument is present.
			searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			extras.getInt("go_to_results");
		}

		// The host is either the result display activity or the main search activity, and any
		// other host falls to the else branch and reads MZGlobalSearchActivity's static instance.
		// The same test picks the action bar, the background branding and the back-arrow target
		// below.
		if(getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			mydbhelper = MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance().getMZDbHelper();
		} else {
			mydbhelper = MZGlobalSearchActivity.getMZGlobalSearchActivityInstance().getMZDbHelper();
		}
		// Opened once per view; the filter queries in getSearchList run against this connection
		// rather than against mydbhelper.
		dbHelper = new MZSQLiteHelper(getActivity(), "mz_inbox_database.db");
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getEntireHistory();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

		typeFace = Typeface.createFromAsset (getActivity().getAssets(), "fonts/ccmize.ttf");

		listViewSearchHistory = (ListView)view.findViewById(R.id.list_history);
		TextView txtClearHistory=(TextView)view.findViewById(R.id.mz_txt_clear_history);

		historyKeywordsLayout =(RelativeLayout)view.findViewById(R.id.mz_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout)view.findViewById(R.id.mz_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout)view.findViewById(R.id.mz_scanner_filter_layout);
		
		filterLayout = (LinearLayout)view.findViewById(R.id.mz_filter_layout);
		scannerLayout = (LinearLayout)view.findViewById(R.id.mz_scanner_layout);
		
		filterIcon = (TextView)view.findViewById(R.id.mz_filter_icon);
		filterIcon.setTypeface(typeFace);

		clearFilterIcon = (TextView)view.findViewById(R.id.mz_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		
		scannerIcon = (TextView)view.findViewById(R.id.mz_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		
		productFilterIcon = (TextView)view.findViewById(R.id.mz_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		
		productFilterDetailsText=(TextView)view.findViewById(R.id.mz_product_filter_details_text);
		// Must follow the lookups above, since it fills, shows or hides productFilterDetailsText
		// and productFilterDetailsLayout.
		setFilterDetailsText();

		// With the scan option hidden, the shared row's weight sum is set to 0.5, so the children
		// still shown are sized against that total.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FORCE_HIDE_SCAN_ICON"))
		{
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum(0.5f);
		}
		
		
		// The scanner panel and the action bar scan button both start CameraTestActivity with
		// request code 1011, so onActivityResult handles both the same way.
		scannerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CameraTestActivity.class);
				startActivityForResult(i, 1011);
			}
		});
		
		// GlobalFilterActivity is started without a result. Its changes reach this screen through
		// the GlobalFilterDetails singleton, which onResume rereads when control returns.
		filterLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(getActivity(), GlobalFilterActivity.class);
				startActivity(intent);
			}
		});
		
					
		// The icon colour marks whether a filter is applied. onResume and confirmClearAll repeat
		// this colouring so it stays in step with the singleton.
		if(globalFilterModelObj!=null && globalFilterModelObj.getIsFilterApplied())
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}
		else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		clearFilterIcon.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				confirmClearAll();
			}
		});
		
		SpannableString content = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(content);


		ActionBar actionBar;
		if(getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			actionBar = MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance().getActionBar();
		}
		else
		{
			actionBar = MZGlobalSearchActivity.getMZGlobalSearchActivityInstance().getActionBar();
		}
		// These widgets belong to the host action bar's custom view, not to this fragment's
		// layout, so their text and listeners stay on the same view objects when this fragment is
		// replaced.
		back_arrow=(Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		// Sets the hint from the localization table, with the START_TYPING resource as fallback;
		// displayLocaleLabels may override it again at the end of onCreateView.
		setLocalizationForEditText(R.string.LABEL_START_TYPING,search,R.string.START_TYPING);
		buttonScan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);

		back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));

		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttnClearText);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonScan);
		buttonScan.setTypeface(typeFace);
		// Shown here, but the feature check at the end of this method hides it again unless
		// FEATURE_SCAN_ICON_IN_ACTIONBAR is included, and performSearch removes it with GONE.
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		buttonFavourite=(Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		search.requestFocus();
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		// Empties the action bar's dynamic keyword area so no views left in it show beside the
		// search field, then colours its background for the current host.
		mainLayout.removeAllViews();
		if(getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
			CXBranding.getInstance().setDynamicLayoutBGColor(MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance(), mainLayout);
		} else {
			CXBranding.getInstance().setDynamicLayoutBGColor(MZGlobalSearchActivity.getMZGlobalSearchActivityInstance(), mainLayout);
		}
		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);

		// Back finishes the whole host activity rather than popping this fragment, then hides the
		// keyboard bound to the search field's window.
		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getActivity() instanceof MZGlobalSearchResultDisplayActivity) {
					MZGlobalSearchResultDisplayActivity.getMZGlobalSearchResultDisplayActivityInstance().finish();
				} else {
					MZGlobalSearchActivity.getMZGlobalSearchActivityInstance().finish();
				}
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}

		});

		// Shows the clear button only while the field holds text; setText("") from the clear
		// button also fires this watcher.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (search.getText().toString().length() == 0) {
					buttnClearText.setVisibility(View.GONE);
				} else {
					buttnClearText.setVisibility(View.VISIBLE);
				}
			}
		});

		buttnClearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});		

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			/*Search Action Performed*/
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search; returning false lets the editor also
				// run its default handling for that action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return false;
			}
		});

		// setDisplayOptions with a single flag replaces all display options, so only the custom
		// view stays shown and the title and home options are turned off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


		if (cursor != null) {
			adapter = new MZCustomCursorAdapter(getActivity(), this, cursor);
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);

			final OnItemClickListener l = new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
					System.out.println("kim Item Position: "+position);

				}
			};

			listViewSearchHistory.setOnItemClickListener(l);
		}

		if (adapter != null) {
			// Filtering calls runQuery on a background thread and then swaps the returned cursor
			// into the adapter, so the list shows only the rows getSearchList returns for the
			// current text.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("kim " + constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

		// A second watcher on the same field drives the history filter on every edit, including
		// setText calls from scans, taps and onResume.
		search.addTextChangedListener(new TextWatcher() {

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
				System.out.println("kim  " + s.toString());
				if (adapter != null) {
					adapter.getFilter().filter(s.toString());
				}

			}
		});

		// Setting a listener here replaces the one set above, so a tap on a history row opens its
		// results through goToResultsPage(int).
		listViewSearchHistory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position is looked up in the adapter's current cursor, so it selects the
				// row shown at that index.
				goToResultsPage(position);

			}
		});

		// After the user confirms, every history row is deleted through mydbhelper and refreshList
		// reloads the now empty history into the adapter. The dialog is not cancelable, so back or
		// an outside touch does not close it.
		txtClearHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
				adb.setTitle("Warning !");

				adb.setMessage("Are you sure you want to clear History?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						mydbhelper.deleteEntireHistory();
						refreshList();
						dialog.cancel();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = adb.create();
				alert.show();
			}
		});

		buttonScan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(getActivity(), CameraTestActivity.class);
				startActivityForResult(i, 1011);
			}
		});

		// show the scan icon in the action bar instead of the scanner/filter layout, otherwise hide it
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			// With the scanner and filter rows hidden, the history area is stretched to match its
			// parent with no margins and a white background.
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout1.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(layout1);
		}
		else
		{
			// INVISIBLE hides the button but keeps its space in the action bar.
			buttonScan.setVisibility(View.INVISIBLE);
		}
		
		displayLocaleLabels(view);
		return view;
	}

	/**
	 * Uses the localized display value keyed by the label resource string when one exists;
	 * otherwise the fallback resource string becomes the hint.
	 */
	private void setLocalizationForEditText(int localizationLabel, EditText edittext, int inCaseFailureString) {
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(localizationLabel)) != null) {
			edittext.setHint(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(localizationLabel)));
		} else {
			edittext.setHint(getActivity().getResources().getString(inCaseFailureString));
		}
	}

	/*Performing search and storing key words in SQLiteDatabase*/
	private void performSearch() {

		buttonScan.setVisibility(View.GONE);

		// The trimmed text is the keyword, so "  abc " is searched and stored as "abc". A keyword
		// already in history keeps its stored favourite flag, and a new non-empty one is saved
		// with 0. An empty keyword is not stored but still opens results in global_search mode.
		String keyword=search.getText().toString().trim();

		int favourite=0;
		if (mydbhelper.isExist(keyword)) {
			favourite=mydbhelper.isFavourite(keyword);

		} else {
			if (keyword!=null && !keyword.isEmpty()) {

				mydbhelper.saveKeyWord(keyword, 0);
			}

		}

		// Case-insensitive match on the mode; for any other value the keyword is still stored, but
		// no results page opens.
		if (typeSearch.equalsIgnoreCase("global_search"))
		{
			CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

			MZGlobalSearchResultsFragment spGlobalSearchResultsFragment = new MZGlobalSearchResultsFragment();
			// These puts go into this fragment's own argument bundle, which then also becomes the
			// results fragment's arguments.
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", keyword);
			spGlobalSearchResultsFragment.setArguments(extras);

			// Replacing the container swaps this fragment out. commit() only schedules the
			// transaction, so it runs after this method returns.
			getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both scan entry points use request code 1011. A null data intent ends the handling with
		// nothing done. RESULT_OK runs a search for the barcodeString extra, and RESULT_CANCELED
		// shows the failure extra in a toast.
		if(requestCode == 1011)
		{
			if(data != null)
			{
				if (resultCode == Activity.RESULT_OK)
				{
					String barcodeString = data.getStringExtra("barcodeString");
					search.setText(barcodeString);
					performSearch();
				}

				else if(resultCode == Activity.RESULT_CANCELED)
				{
					String msg = data.getStringExtra("failure");
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refershing the filter details in search view
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		
		if(globalFilterModelObj!=null && globalFilterModelObj.getIsFilterApplied())
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}
		else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		// Repeats the layout choice from onCreateView, without the layout-parameter change made
		// there.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));

		}
		else
		{
			buttonScan.setVisibility(View.INVISIBLE);
		}

		// placing cursor at the end of the text inside search editText
		search.setText(search.getText());
		search.setSelection(search.getText().length());

	}

	/* Replacing the previous fragment with the details or results page when a keyword is pressed from recent list */
	public void goToResultsPage(int position) {
		// The position is read from the adapter's cursor, so it names the tapped row whether or
		// not the list is filtered.
		Cursor c = adapter.getCursor();
		c.moveToPosition(position);

		// Reads the keyword column from the tapped row. This path skips the mode check and history
		// update done by performSearch and does not write isFavourite, so the bundle carries any
		// value left by an earlier search.
		String keyword=c.getString(c.getColumnIndex("keyword"));
		search.setText(keyword);


		CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

		MZGlobalSearchResultsFragment spGlobalSearchResultsFragment = new MZGlobalSearchResultsFragment();
		extras.putString("search_text", keyword);
		spGlobalSearchResultsFragment.setArguments(extras);

		getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();

	}

	/**
	 * Opens results for a keyword and favourite flag given by the caller without touching history;
	 * the mode check here is case-sensitive, unlike the one in performSearch.
	 */
	public void goToResultsPage(String keyword, int favourite)
	{
		buttonScan.setVisibility(View.GONE);
		search.setText(keyword);

		CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);	

		if (typeSearch.equals("global_search")) 
		{
			MZGlobalSearchResultsFragment spGlobalSearchResultsFragment = new MZGlobalSearchResultsFragment();
			extras.putString("search_text", keyword);
			extras.putInt("isFavourite", favourite);
			spGlobalSearchResultsFragment.setArguments(extras);

			getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
		}
	}
	/* Get search an list for search keyword auto suggestion */
	public Cursor getSearchList(CharSequence constraint) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("searchhistory");

		// The three columns are passed as one comma-joined entry, which SQLite reads as a
		// three-column select list. _id must be among them because CursorAdapter requires a column
		// with that name.
		String[] asColumnsToReturn = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };

		// A non-empty constraint becomes a distinct substring match: for "ab" the argument is
		// "%ab%", matching keywords such as "tab" or "abc". SQLite LIKE ignores case for ASCII
		// letters. The bound argument keeps the text out of the SQL, though a % or _ typed by the
		// user still acts as a wildcard.
		if (constraint != null && constraint.length() != 0) {
			String whereClause = "keyword LIKE ?";
			String[] whereArgs = { "%" + constraint.toString() + "%" };
			return database.query(true, "searchhistory", asColumnsToReturn, whereClause, whereArgs, null,
					null, "favourite COLLATE NOCASE DESC, keyword ASC", null);

		} else {
			// Null or empty text returns every row, without DISTINCT, in the same order: larger
			// favourite values first, then keywords alphabetically.
			return builder.query(database, asColumnsToReturn, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
		}
	}

	/* Refresh search keywords list */
	public void refreshList() {
		// changeCursor closes the old cursor, and setting the adapter again makes the list rebind
		// from its first row.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();

			adapter.changeCursor(cursor);
		}

		if (listViewSearchHistory != null) {
			if (adapter != null) {
				listViewSearchHistory.setAdapter(adapter);
			}
		}
	}
	private void setFilterDetailsText(){

		// Joins the brand, category, series and model names that are non-null and non-empty with "
		// / ". For brand "B1", no category, series "S2" and model "M3" the text is "B1 / S2 / M3".
		// If no name is present, or there is no filter object, the row is hidden.
		if(globalFilterModelObj != null)
		{
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterText = "";
			if(globalFilterModelObj.getBrandItem() != null){
				if(globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0)
					filterText = globalFilterModelObj.getBrandItem().getBrandName();
			}
			if(globalFilterModelObj.getCategoryItem() != null){
				if(globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0){
					if(filterText != null && !filterText.equalsIgnoreCase("")){
						filterText = filterText +  " / ";
					}
					filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
				}
			}
			if(globalFilterModelObj.getSeriesItem() != null){
				if(globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0){
					if(filterText != null && !filterText.equalsIgnoreCase("")){
						filterText = filterText +  " / ";
					}
					filterText = filterText + globalFilterModelObj.getSeriesItem().getSeriesName();
				}
			}
			if(globalFilterModelObj.getModelItem() != null){
				if(globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0){
					if(filterText != null && !filterText.equalsIgnoreCase("")){
						filterText = filterText +  " / ";
					}
					filterText = filterText + globalFilterModelObj.getModelItem().getName();
				}
			}
			if(filterText != null && filterText.length() != 0){
				productFilterDetailsText.setText(filterText);
			}else{
				productFilterDetailsLayout.setVisibility(View.GONE);
			}				
		}
		else
		{
			productFilterDetailsLayout.setVisibility(View.GONE);
		}		
	}

	public void confirmClearAll() 
	{
		// Not cancelable, so only Yes or Cancel closes it. Yes clears the filter in the singleton
		// and in the saved GLOBAL_FILTER_MODEL preference, then hides the details row and sets the
		// icon to the unselected colour.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		String strYes = getResources().getString(R.string.PF_YES);
		String strCancel = getResources().getString(R.string.PF_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getResources().getString(R.string.CLEAR_ALL_FILTERS));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				alertDialog.dismiss();
				globalFilterModelObj = null;
				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
				CommonUtilities.getInstance().savePreference(getActivity(),"GLOBAL_FILTER_MODEL","");
				productFilterDetailsLayout.setVisibility(View.GONE);
				productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Each label keeps its layout text unless the localization table has a display value for its
	 * key, and the search hint likewise keeps what setLocalizationForEditText set.
	 */
	private void displayLocaleLabels(View view){
		TextView barcodeScanText = (TextView)view.findViewById(R.id.mz_scanner_text);
		TextView productFilterText = (TextView)view.findViewById(R.id.mz_filter_text);
		TextView historyText = (TextView)view.findViewById(R.id.mz_txt_history);
		TextView textClearHistory = (TextView)view.findViewById(R.id.mz_txt_clear_history);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_START_TYPING)) != null) {
			search.setHint(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_START_TYPING)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)) != null)
			barcodeScanText.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)) != null)
			productFilterText.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)) != null)
			historyText.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CLEAR)) != null)
			textClearHistory.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CLEAR)));
	}
	/**
	 * Runs after onCreateView, so the search field and the buttons used by performSearch already
	 * exist. A serial number, or a customer reference when all four SELECTED_ keys are present, is
	 * put in the field and searched at once. A search_request argument triggers a search with the
	 * field's current text.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle bundle = getArguments();

		if (bundle != null && bundle.containsKey("serialNum")) {
			// Setting the value to null below keeps the key, so on recreation containsKey still
			// passes and this null check is what stops a repeated search.
			if (bundle.getString("serialNum") != null && bundle.getString("serialNum").trim().length()>0) {
				search.setText(bundle.getString("serialNum").trim());

				performSearch();

				// reset bundle to avoid repeating same search, when fragment is being recreated
				bundle.putString("serialNum", null); 
			}
		}

		if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") &&
				bundle.containsKey("SELECTED_ATTR_NAME") && 
				bundle.containsKey("SELECTED_ATTR_TYPE") &&
				bundle.containsKey("SELECTED_ATTR_TYPE_VAL")) {

			if (bundle.getString("SELECTED_CUST_REF") != null && bundle.getString("SELECTED_CUST_REF").trim().length()>0) {
				search.setText(bundle.getString("SELECTED_CUST_REF").trim());

				performSearch();

				// reset bundle to avoid repeating same search, when fragment is being recreated
				bundle.putString("SELECTED_CUST_REF", null); 
			}
		}

		// Unlike the two cases above, this key is not reset, so it triggers a search each time the
		// view is created with these arguments.
		if(bundle != null && bundle.get("search_request") != null) {
			performSearch();
		}

	}

}
