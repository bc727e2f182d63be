package com.selvimex.locator.fragment;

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
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.locator.adapter.CustomCursorAdapter;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.locator.db.MySQLiteHelper;

import java.util.List;

/**
 * Keyword entry screen of the locator's lookup searches: shows keyword history in the action bar
 * search setup, filters it as the user types, and opens the lookup results.
 */
public class SearchKeyWordsFragment extends Fragment{

	private SQLiteDatabase database;	
	private MySQLiteHelper dbHelper;
	private ListView listViewSearchHistory;
	private Typeface typeFace;
	EditText search;
	public Cursor cursor;
	private CustomCursorAdapter adapter;
	private MyDataBaseHelper mydbhelper;
	String json_name;
	Button buttonScan;
	Button buttonFavourite;
	String typeSearch;
	SearchRequest searchRequest;
	LinearLayout filterLayout,scannerLayout;
	GlobalFilterModel globalFilterModelObj;
	TextView filterIcon, scannerIcon, clearFilterIcon, productFilterDetailsText;;
	TextView productFilterIcon;
	LinearLayout scannerFilterLayout,productFilterDetailsLayout;
	RelativeLayout historyKeywordsLayout;
	Bundle extras;
	private TextWatcher clearButtonWatcher, filterWatcher;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		search.removeTextChangedListener(clearButtonWatcher);
		search.removeTextChangedListener(filterWatcher);
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		if (database != null) {
			database.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_search_keywords_layout,
				container, false);

		int gotToResults = 0;
		extras =getArguments();
		if (extras != null) {
			typeSearch=extras.getString("type_of_search");
			searchRequest=new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name=extras.getString("json_name");
			gotToResults=extras.getInt("go_to_results");
		}
		mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

		// This readable database serves only the filter queries in getSearchList. The history
		// itself comes from mydbhelper.
		dbHelper=new MySQLiteHelper(getActivity());
		database=dbHelper.getReadableDatabase();

		cursor=mydbhelper.getEntireHistory();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		// The icon views and buttons draw their glyphs with this asset font.
		typeFace= Typeface.createFromAsset(LocatorSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		listViewSearchHistory = (ListView) view.findViewById(R.id.list_history);
		scannerFilterLayout =(LinearLayout) view.findViewById(R.id.scanner_filter_layout);
		historyKeywordsLayout =(RelativeLayout) view.findViewById(R.id.history_keywords_layout);
		productFilterDetailsLayout =(LinearLayout) view.findViewById(R.id.product_filter_details_layout);
		filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
		scannerLayout = (LinearLayout) view.findViewById(R.id.scanner_layout);
		filterIcon = (TextView) view.findViewById(R.id.filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView) view.findViewById(R.id.clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon = (TextView) view.findViewById(R.id.scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon=(TextView) view.findViewById(R.id.product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText=(TextView) view.findViewById(R.id.product_filter_details_text);
		setFilterDetailsText();
		scannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocatorSpecs.getInstance().setSerialScanContainerID(LocatorSpecs.getInstance().getActivityInstance(), R.id.display_result);
				Intent barcodeIntent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(barcodeIntent, 1011);
			}
		});
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),GlobalFilterActivity.class);
				startActivity(intent);
			}
		});
		// The icon colour shows whether a product filter is applied. onResume repeats this after a
		// return from the filter screen.
		if(globalFilterModelObj!=null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClearAll();
			}
		});
		TextView txtClearHistory = (TextView) view.findViewById(R.id.txt_clear_history);
		SpannableString content = new SpannableString(this.getResources().getString(R.string.LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(content);
		// The back arrow, clear button, search field and scan button are found in the activity's
		// action bar custom view, not in this fragment's layout.
		final ActionBar actionBar = LocatorSpecs.getInstance().getActivityInstance().getActionBar();
		final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(
				R.id.searchfield);
		buttonScan = (Button) actionBar
				.getCustomView().findViewById(R.id.button_scan);
		buttonScan.setTypeface(typeFace);
		// 0 is View.VISIBLE.
		buttonScan.setVisibility(0);

		search.setVisibility(View.VISIBLE);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		CXBranding.getInstance().setSearchEditTxtColor(LocatorSpecs.getInstance().getActivityInstance(), search);
		search.requestFocus();

		final InputMethodManager imm = (InputMethodManager) LocatorSpecs
				.getInstance().getActivityInstance().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		// Empties the action bar keyword area before this screen uses the shared bar.
		mainLayout.removeAllViews();
		back_arrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);
		back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocatorSpecs.getInstance().getActivityInstance()
				.finish();

				imm.hideSoftInputFromWindow(
						search.getWindowToken(), 0);
			}
		});

		search.addTextChangedListener(clearButtonWatcher = new TextWatcher() 
		{

			public void afterTextChanged(Editable s) 
			{
				if(search.getText().toString().length()==0){
					buttnClearText.setVisibility(View.GONE);
				}else{
					buttnClearText.setVisibility(View.VISIBLE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, 
					int before, int count) {

			}

		});
		buttnClearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search.setText("");
				buttnClearText.setVisibility(View.GONE);

			}
		});

		// Returning false lets the default editor action handling run as well.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(
							search.getWindowToken(), 0);

					performSearch();
				}
				return false;
			}
		});

		// setDisplayOptions replaces every display flag, so only the custom search bar is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (cursor != null) {
			System.out.println("alex aaaaaaaaaaaaa");
			adapter = new CustomCursorAdapter(LocatorSpecs
					.getInstance().getActivityInstance(),this, cursor);

			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);
			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					System.out.println("alex Item Position: " + position);

				}
			});

			System.out.println("alex bbbbbbbbbbbbbb");

		}

		if (adapter != null) {

			// Each time the filter runs, this query runs on the filter's worker thread. Its result
			// then replaces the adapter's cursor, so the list shows only matching history.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {

				public Cursor runQuery(CharSequence constraint) {

					System.out.println("alex " + constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

		// This second watcher refilters the history list on every change. The first one only
		// toggles the clear button. Both run.
		search.addTextChangedListener(filterWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			public void afterTextChanged(Editable s) {


				System.out.println("alex  " + s.toString());
				if (adapter != null) {
					adapter.getFilter().filter(s.toString());
				}
			}
		});


		// ListView keeps a single item click listener, so this one replaces the one set above; a
		// tap on a history row opens results for that row.
		listViewSearchHistory .setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				goToResultsPage(position);
			}
		});

		txtClearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The history is deleted only after the user confirms, and the list is refreshed
				// right away.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {

								mydbhelper
								.deleteEntireHistory();

								refreshList();

								dialog.cancel();
							}
						})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {

								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// Value 1 skips the history screen and opens lookup results at once. The text comes from
		// the first attribute named "search_text", ignoring case, and stays empty if there is
		// none. isFav stays 0 unless the keyword is already in history.
		if(gotToResults == 1) {
			buttonScan.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.setClickable(true);
			String searchTrim="";

			List<SearchRequestAttribute> searchReqAttr = searchRequest.getAttributes();

			for(int i=0;i<searchReqAttr.size();i++){
				if(searchReqAttr.get(i).getName().equalsIgnoreCase("search_text")){
					searchTrim=searchReqAttr.get(i).getValue();
					break;
				}
			}
			int isFav = 0;
			if(mydbhelper.isExist(searchTrim)){
				isFav = mydbhelper.isFavourite(searchTrim);
			} 
			LookUpSearchFragment lookupFrg =new LookUpSearchFragment(searchRequest, json_name);
			// The same Bundle object becomes the next fragment's arguments, so it carries the keys
			// read in onCreateView plus these two.
			extras.putInt("isFavourite", isFav);
			extras.putString("search_text", searchTrim);	
			lookupFrg.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookupFrg).commit();
		}


		buttonScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocatorSpecs.getInstance().setSerialScanContainerID(LocatorSpecs.getInstance().getActivityInstance(),R.id.display_result);
				Intent i = new Intent(LocatorSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(i, 1011);
			}
		});
		
		// With this feature the scan button lives in the action bar: the in-page scanner and
		// filter rows are hidden and the history fills the screen. Without it, the action bar scan
		// button is made INVISIBLE, which keeps its space.
		if(AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			layout1.setMargins(0, 0,0, 0);

			historyKeywordsLayout.setLayoutParams(layout1);
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	/**
	 * Runs the search typed in the action bar field. A keyword not yet in history is saved with
	 * favourite 0, and an empty trimmed text is never saved, though the search still runs. Only
	 * lookup searches open results; any other typeSearch opens nothing.
	 */
	private void performSearch () {
		buttonScan.setVisibility(View.GONE);
		String searchTrim = search.getText().toString().trim();
		int isFav = 0; 
		if(mydbhelper.isExist(searchTrim)){
			isFav = mydbhelper.isFavourite(searchTrim);
		} else{
			if(searchTrim != null && !searchTrim.isEmpty())
				mydbhelper.saveKeyWord(searchTrim, 0);
		}
		if(typeSearch.equalsIgnoreCase("lookup_search")) {
			LookUpSearchFragment lookupFrg =new LookUpSearchFragment(searchRequest, json_name);
			extras.putInt("isFavourite", isFav);
			extras.putString("search_text", searchTrim);	
			lookupFrg.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookupFrg).commit();
		}
	}
	
	/**
	 * The container ID is restored on every result, before the request code is checked. Only
	 * request 1011 with non-null data is handled, so a cancel that returns no data shows no toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{   
		LocatorSpecs.getInstance().setContainerID(LocatorSpecs.getInstance().getSerialScanActivityInstance(), LocatorSpecs.getInstance().getSerialScanContainer());
		if (requestCode == 1011 && data != null){
			if(resultCode == Activity.RESULT_OK){
				String result = data.getStringExtra("barcodeString");

				// Putting the scanned code in the field first lets performSearch read it as if it
				// had been typed.
				search.setText(result);
				performSearch ();
			}
			if (resultCode == Activity.RESULT_CANCELED) {
				String result = data.getStringExtra("failure");
				Toast.makeText(LocatorSpecs.getInstance().getActivityInstance(), result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Re-reads the shared filter, because GlobalFilterActivity may have changed it while this
	 * screen was paused.
	 */
	@Override	
	public void onResume() {
		super.onResume();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		if(globalFilterModelObj!=null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Setting the text to itself runs both text watchers again. That re-applies the clear
		// button visibility and the history filter. The caret is then moved to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
	}

	/**
	 * Opens the lookup results for the history row at position, as the list shows it now
	 * (filtered or not), with the row's favourite flag.
	 */
	public void goToResultsPage(int position) {
		Cursor rows = adapter.getCursor();
		if (rows == null || !rows.moveToPosition(position)) {
			return;
		}
		String searchString = rows.getString(rows.getColumnIndex("keyword"));
		goToResultsPage(searchString, rows.getInt(rows.getColumnIndex("favourite")));
	}

		/**
		 * Opens results for a chosen keyword using the favourite flag given by the caller. It
		 * follows typeSearch here, compared case-sensitively.
		 */
		public void goToResultsPage(String searchString, int isFav) {
		buttonScan.setVisibility(View.GONE);
		search.setText(searchString);

		CommonUtilities.hideSoftKeyboard(LocatorSpecs.getInstance().getActivityInstance(), R.id.searchfield);

		if(typeSearch.equals("lookup_search")){
			LookUpSearchFragment lookupFrg =new LookUpSearchFragment(searchRequest, json_name);
			extras.putInt("isFavourite", isFav);
			extras.putString("search_text", searchString);
			lookupFrg.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookupFrg).commit();
		}

	}


	/**
	 * Builds the history list: favourites first, then keywords A to Z. An empty or null constraint
	 * returns every row. Otherwise the row is kept when the keyword contains the text, so "ab"
	 * becomes "%ab%" and matches "cabin".
	 */
	public Cursor getSearchList(CharSequence str) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("searchhistory");
		String[] sqlSelect = {"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};

		if (str == null || str.length() == 0) {

			Cursor c = qb.query(database, sqlSelect, null, null,
					null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
			return c;

		} else {

			// The typed text is bound as an argument, not concatenated into the SQL
			Cursor c = database.query(true, "searchhistory", sqlSelect,
					"keyword LIKE ?", new String[] {"%" + str.toString() + "%"}, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
			return c;

		}
	}

	/**
	 * Swaps in a fresh full-history cursor so that rows that were removed disappear, then attaches
	 * the adapter to the list again.
	 */
	public void refreshList() {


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

	/**
	 * Joins the non-empty brand, category, series and model names with " / ". Brand "B" and model
	 * "M" give "B / M". If no name is set, or there is no filter, the row is hidden.
	 */
	private void setFilterDetailsText () {
		if(globalFilterModelObj != null) {
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String text = "";
			if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
				text = globalFilterModelObj.getBrandItem().getBrandName();
			} 
			if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
				if(text != null && !text.equalsIgnoreCase("")) {
					text += " / ";
				}
				text += globalFilterModelObj.getCategoryItem().getName();
			} 
			if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
				if(text != null && !text.equalsIgnoreCase("")) {
					text += " / ";
				}
				text += globalFilterModelObj.getSeriesItem().getSeriesName();
			} 
			if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
				if(text != null && !text.equalsIgnoreCase("")) {
					text += " / ";
				}
				text += globalFilterModelObj.getModelItem().getName();
			}
			if(text!=null && text.length()!=0){
				productFilterDetailsText.setText(text);
			}else{
				productFilterDetailsLayout.setVisibility(View.GONE);
			}
		} else {
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks before clearing the product filter. On Yes the filter is cleared both in the shared
	 * holder and in the saved preference; clearing only one would leave the other holding the old
	 * filter.
	 */
	public void confirmClearAll() {
		final AlertDialog alertDialog = new AlertDialog.Builder(LocatorSpecs.getInstance().getActivityInstance()).create();
		String strYes = LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
		String strCancel = LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CLEAR_FILTER));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE , strYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				globalFilterModelObj = null; 
				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
				CommonUtilities.getInstance().savePreference(LocatorSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
				productFilterDetailsLayout.setVisibility(View.GONE);
				productFilterIcon.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
