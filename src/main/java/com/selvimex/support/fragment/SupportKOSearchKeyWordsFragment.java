/*
 * Shows the knowledge-object keyword search screen: it reads its arguments, lists saved search
 * history from a cursor, and wires the action bar's shared search field, clear, back and scan
 * buttons. Typing filters the history through getSearchList, which uses a database this fragment
 * opens. Submitting a search, tapping a history row or returning from the scanner ends in a
 * transaction that replaces R.id.display_result with a results fragment. That fragment gets the
 * same argument Bundle with search_text and isFavourite added. Keyword saving and favourite
 * lookups go through the host activity's helper, and filter state comes from the
 * GlobalFilterDetails singleton, which is read again in onResume.
 */
package com.selvimex.support.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.adapter.SupportKOCustomCursorAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.db.SupportSQLiteHelper;

import java.util.List;

/**
 * Most fields are set in onCreateView, so every other method depends on onCreateView having run
 * first.
 */
public class SupportKOSearchKeyWordsFragment extends Fragment {
	private ListView listViewSearchHistory_knowledgeobject;
	/**
	 * Holds all saved keywords from getEntireHistory and backs the adapter; refreshList replaces
	 * it with a fresh query.
	 */
	public Cursor cursor_knowledgeobject;
	/**
	 * Opened in onCreateView with getReadableDatabase and used only by getSearchList;
	 * onDestroyView closes it.
	 */
	private SQLiteDatabase database_knowledgeobject;
	private SupportSQLiteHelper dbHelper_knowledgeobject;
	/**
	 * Borrowed from the host activity rather than created here, so history, favourite flags and
	 * saved keywords are shared with that activity.
	 */
	private SupportDataBaseHelper mydbhelper_knowledgeobject;
	private SupportKOCustomCursorAdapter adapter_knowledgeobject;
	Button buttonScan_knowledgeobject, buttonFavourite_knowledgeobject;
	/**
	 * Comes from the KNOWLEDGEOBJECT_SEARCH argument; when true, onCreateView starts a search at
	 * once and then writes false back into the Bundle.
	 */
	boolean knowledgeobject_search_onfocuslost;
	String search_text_onfocuslost = null;
	EditText search_knowledgeobject;
	TextView filterIcon, clearFilterIcon, scannerIcon, productFilterIcon,
			productFilterDetailsText;
	LinearLayout productFilterDetailsLayout, scannerFilterLayout, filterLayout,
			scannerLayout;
	RelativeLayout historyKeywordsLayout;
	/**
	 * The fragment's own argument Bundle; it is modified and passed on as the next fragment's
	 * arguments, and is null when no arguments were given.
	 */
	Bundle extras_knowledgeobject;
	String searchedText;
	/**
	 * Only the value "global_search" leads performSearch and goToResultsPage(String, int) to open
	 * a results fragment.
	 */
	String typeSearch_knowledgeobject, json_name_knowledgeobject;
	private Typeface typeFace_knowledgeobject;
	SearchRequest searchRequest_knowledgeobject;
	GlobalFilterModel globalFilterModelObj;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (database_knowledgeobject != null) {
			database_knowledgeobject.close();
		}
	}

	/**
	 * Builds the view and the shared action bar, then may hand off at once to another fragment,
	 * depending on the go_to_results and KNOWLEDGEOBJECT_SEARCH arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays 0 unless go_to_results is 1, which makes onCreateView forward directly to
		// SupportLookUpSearchFragment.
		int navigation = 0;

		// Inflate the layout for this fragment
		View view = inflater.inflate(
				com.selvimex.support.R.layout.support_search_key_words, container,
				false);
		// With no arguments, navigation stays 0 and the search flag stays false, so neither
		// automatic step further down runs.
		extras_knowledgeobject = getArguments();

		if (extras_knowledgeobject != null) {
			typeSearch_knowledgeobject = extras_knowledgeobject
					.getString("type_of_search");
			// search_request holds a JSON string that Gson decodes into a SearchRequest; it is
			// read only in the navigation == 1 branch.
			searchRequest_knowledgeobject = new Gson().fromJson(
					extras_knowledgeobject.getString("search_request"),
					SearchRequest.class);
			json_name_knowledgeobject = extras_knowledgeobject
					.getString("json_name");
			navigation = extras_knowledgeobject.getInt("go_to_results");
			knowledgeobject_search_onfocuslost = extras_knowledgeobject
					.getBoolean("KNOWLEDGEOBJECT_SEARCH");
			searchedText = extras_knowledgeobject
					.getString("LABEL_SEARCH_TEXT_VALUE");
		}

		// Keeps the passed-in text separately so the automatic search below can use it instead of
		// the field's contents.
		search_text_onfocuslost = searchedText;

		// Get an instance of SupportDataBaseHelper to perform SQLite operations
		mydbhelper_knowledgeobject = SupportKOGlobalSearchResultDisplayActivity
				.getSupportGlobalSearchResultDisplayActivityInstance()
				.getSupportDbHelper();

		// Get an instance of DBHelper to perform SQLite operations
		dbHelper_knowledgeobject = new SupportSQLiteHelper(
				SupportSpecs.getInstance().getActivityInstance(),
				"knowledgeobject.db");
		// History rows are read through the activity's helper, while filtered queries go through
		// this handle on knowledgeobject.db.
		database_knowledgeobject = dbHelper_knowledgeobject
				.getReadableDatabase();
		// If this returns null, no adapter is created, so the list stays empty and text changes
		// filter nothing.
		cursor_knowledgeobject = mydbhelper_knowledgeobject.getEntireHistory();

		// Null when no product filter is stored; setFilterDetailsText and the icon colour both
		// treat null as "no filter".
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

		// The icon TextViews and action bar buttons get their glyphs from this font, so each of
		// them receives this typeface.
		typeFace_knowledgeobject = Typeface.createFromAsset(SupportSpecs
				.getInstance().getActivityInstance().getAssets(),
				"fonts/ccmize.ttf");

		/*
		 * Creating UI to search products
		 */

		listViewSearchHistory_knowledgeobject = (ListView) view
				.findViewById(com.selvimex.support.R.id.list_history);
		historyKeywordsLayout = (RelativeLayout) view
				.findViewById(com.selvimex.support.R.id.sp_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout) view
				.findViewById(com.selvimex.support.R.id.sp_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout) view
				.findViewById(com.selvimex.support.R.id.sp_scanner_filter_layout);

		filterLayout = (LinearLayout) view
				.findViewById(com.selvimex.support.R.id.sp_filter_layout);
		scannerLayout = (LinearLayout) view
				.findViewById(com.selvimex.support.R.id.sp_scanner_layout);

		filterIcon = (TextView) view
				.findViewById(com.selvimex.support.R.id.sp_filter_icon);
		filterIcon.setTypeface(typeFace_knowledgeobject);

		clearFilterIcon = (TextView) view
				.findViewById(com.selvimex.support.R.id.sp_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace_knowledgeobject);

		scannerIcon = (TextView) view
				.findViewById(com.selvimex.support.R.id.sp_scanner_icon);
		scannerIcon.setTypeface(typeFace_knowledgeobject);

		productFilterIcon = (TextView) view
				.findViewById(com.selvimex.support.R.id.sp_product_filter_icon);
		productFilterIcon.setTypeface(typeFace_knowledgeobject);

		productFilterDetailsText = (TextView) view
				.findViewById(com.selvimex.support.R.id.sp_product_filter_details_text);

		// Must come after productFilterDetailsLayout and productFilterDetailsText are found,
		// because it writes to both.
		setFilterDetailsText();

		// Records display_result as the container for scan results before starting the scanner;
		// onActivityResult then reads it back.
		scannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportSpecs
						.getInstance()
						.setSerialScanContainer_ID(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								com.selvimex.support.R.id.display_result);
				Intent intent = new Intent(SupportSpecs.getInstance()
						.getActivityInstance(), CameraTestActivity.class);
				// Request code 1011 must match the check in onActivityResult, or the barcode is
				// ignored.
				startActivityForResult(intent, 1011);
			}
		});

		// Starts the filter screen without expecting a result; onResume picks up changes by
		// re-reading the GlobalFilterDetails singleton.
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SupportSpecs.getInstance()
						.getActivityInstance(), GlobalFilterActivity.class);
				startActivity(intent);
			}
		});

		// The icon shows the selected colour only when a model exists and reports a filter as
		// applied; onResume repeats this check.
		if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}

		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmClearAll();
			}
		});

		// Link to reset history
		final TextView txtClearHistory = (TextView) view
				.findViewById(com.selvimex.support.R.id.sp_txt_clear_history);
		txtClearHistory.setTextColor(SupportSpecs.getInstance()
				.getActivityInstance().getResources()
				.getColor(R.color.history_clear_text_color));

		// Wrapped in a SpannableString, but no spans are added here.
		SpannableString content = new SpannableString(getResources().getString(
				R.string.SUPPORT_LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(content);

		// Configure the search info and add any event listeners...
		final ActionBar actionBar = SupportSpecs.getInstance()
				.getActivityInstance().getActionBar();

		// These buttons live in the activity's action bar custom view, not in the inflated layout,
		// so they are looked up there.
		final Button back_arrow = (Button) (actionBar.getCustomView())
				.findViewById(com.selvimex.support.R.id.back_arrow);
		back_arrow.setTextColor(getResources().getColor(
				R.color.action_bar_back_arrow_color));

		final Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(com.selvimex.support.R.id.button_clear_txt);
		buttnClearText.setTextColor(getResources().getColor(
				R.color.action_bar_clear_text_color));

		TextView resultSkipButton = (TextView) actionBar.getCustomView()
				.findViewById(com.selvimex.support.R.id.btnResultSkip);
		// The skip button is hidden on this screen; the scan button and search field are shown,
		// and the favourite button is hidden.
		resultSkipButton.setVisibility(View.GONE);

		// show full capability search view
		search_knowledgeobject = (EditText) actionBar.getCustomView()
				.findViewById(com.selvimex.support.R.id.searchfield);
		buttonScan_knowledgeobject = (Button) (actionBar.getCustomView())
				.findViewById(com.selvimex.support.R.id.button_scan);
		buttonScan_knowledgeobject.setTypeface(typeFace_knowledgeobject);
		buttonScan_knowledgeobject.setVisibility(View.VISIBLE);
		search_knowledgeobject.setVisibility(View.VISIBLE);
		buttonFavourite_knowledgeobject = (Button) (actionBar
				.getCustomView())
				.findViewById(com.selvimex.support.R.id.button_favourite);
		buttonFavourite_knowledgeobject.setVisibility(View.GONE);

		// Give focus to the search field
		search_knowledgeobject.requestFocus();

		final InputMethodManager imm = (InputMethodManager) SupportSpecs
				.getInstance().getActivityInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		final LinearLayout mainLayout = (LinearLayout) actionBar
				.getCustomView().findViewById(
						com.selvimex.support.R.id.layout_dynamic_keywords_display);
		mainLayout.setBackgroundColor(getResources().getColor(
				R.color.Layout_dynamic_key_words_background));
		// Empties the dynamic keyword row; it is made visible again only when navigation is 1.
		mainLayout.removeAllViews();

		back_arrow.setTypeface(typeFace_knowledgeobject);
		buttnClearText.setTypeface(typeFace_knowledgeobject);

		// Branding colours are applied after the typefaces, so a branded colour replaces the
		// colours set from resources above.
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				buttnClearText);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				buttonFavourite_knowledgeobject);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				buttonScan_knowledgeobject);
		CXBranding.getInstance().setActionBarColor(getActivity(),
				actionBar.getCustomView());

		// back button
		back_arrow.setOnClickListener(new View.OnClickListener() {
			// Finishes the whole host activity, not just this fragment, and then hides the soft
			// keyboard.
			public void onClick(View v) {
				SupportSpecs.getInstance().getActivityInstance().finish();
				imm.hideSoftInputFromWindow(search_knowledgeobject
						.getWindowToken(), 0);
			}
		});

		// Shows the clear button only while the field holds text; for example, deleting the last
		// character hides it.
		search_knowledgeobject.addTextChangedListener(new TextWatcher() {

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
				if (search_knowledgeobject.getText().toString().length() == 0) {
					buttnClearText.setVisibility(View.GONE);
				} else {
					buttnClearText.setVisibility(View.VISIBLE);
				}
			}

		});

		buttnClearText.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting empty text also fires the filtering watcher below, so the full history
				// is shown again.
				search_knowledgeobject.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});

		// Setup the new search view(search requested by user in action bar)
		search_knowledgeobject
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action runs a search; returning false lets
						// the default editor handling go on.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							imm.hideSoftInputFromWindow(search_knowledgeobject
									.getWindowToken(), 0);
							performSearch(search_knowledgeobject.getText()
									.toString());
						}
						return false;
					}
				});

		// Leaves only the custom view on the action bar, with no title or home icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (cursor_knowledgeobject != null) {
			// set adapter to list view
			adapter_knowledgeobject = new SupportKOCustomCursorAdapter(
					SupportSpecs.getInstance().getActivityInstance(), this,
					cursor_knowledgeobject);
			// Set custom adapter to the listview
			listViewSearchHistory_knowledgeobject
					.setAdapter(adapter_knowledgeobject);
			// Register a context menu to show when the user long presses
			// an item in the list
			registerForContextMenu(listViewSearchHistory_knowledgeobject);
			// A ListView keeps one item-click listener, so the listener set further down replaces
			// this one.
			listViewSearchHistory_knowledgeobject
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							System.out.println("dev Item Position: "+position);
						}
					});
		}
		// CursorAdapter's filter calls runQuery on a background thread and swaps in the cursor it
		// returns; for example, typing "pump" runs keyword LIKE '%pump%'.
		if (adapter_knowledgeobject != null) {
			adapter_knowledgeobject
					.setFilterQueryProvider(new FilterQueryProvider() {
						@Override
						public Cursor runQuery(CharSequence constraint) {
							System.out.println("dev "+constraint.toString());
							return getSearchList(constraint);
						}
					});
		}
		// Every text change, including ones from setText in goToResultsPage, onActivityResult and
		// onResume, re-filters the history list.
		search_knowledgeobject.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				System.out.println("dev  " + s.toString());
				if (adapter_knowledgeobject != null) {
					adapter_knowledgeobject.getFilter().filter(s.toString());
				}
			}
		});

		// The position refers to the adapter's current, possibly filtered, cursor; goToResultsPage
		// reads the row from that cursor.
		listViewSearchHistory_knowledgeobject
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {

						goToResultsPage(position);

					}
				});

		// The dialog cannot be dismissed with back; Yes deletes all saved keywords and refreshList
		// reloads the now empty history.
		txtClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("Warning !");
					builder.setMessage("Are you sure you want to clear History?")
							.setCancelable(false)
							.setPositiveButton(
									"Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											mydbhelper_knowledgeobject
													.deleteEntireHistory();
											refreshList();
											dialog.cancel();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		});

		
		
		// Forwards straight to the lookup fragment: it hides the scan button, shows the keyword
		// row and passes the decoded request and JSON name.
		if (navigation == 1) {
			buttonScan_knowledgeobject.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.setClickable(true);

			// Takes the value of the first attribute named search_text, matched
			// case-insensitively; if none matches, search_text stays "".
			List<SearchRequestAttribute> attibuteList = searchRequest_knowledgeobject
					.getAttributes();
			String search_text = "";
			for (int i = 0; i < attibuteList.size(); i++) {
				if (attibuteList.get(i).getName()
						.equalsIgnoreCase("search_text")) {
					search_text = attibuteList.get(i).getValue();
					break;
				}
			}
			int favourite = 0;
			// The favourite flag is 0 unless the keyword already exists in history; this branch
			// does not save new keywords.
			if (mydbhelper_knowledgeobject.isExist(search_text)) {
				favourite = mydbhelper_knowledgeobject.isFavourite(search_text);
			}
			
			SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(
					searchRequest_knowledgeobject, json_name_knowledgeobject);
			// The Bundle is non-null here, because navigation could only be 1 if it came from
			// these arguments.
			extras_knowledgeobject.putInt("isFavourite", favourite);
			extras_knowledgeobject.putString("search_text", search_text);
			lookUpSearchFragment.setArguments(extras_knowledgeobject);
            // commit is asynchronous, so the replacement happens after onCreateView returns.
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();

			
		}

		// Same launch as the scanner layout: the container id is stored before starting the
		// scanner with request code 1011.
		buttonScan_knowledgeobject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View scanButton) {
				SupportSpecs
						.getInstance()
						.setSerialScanContainer_ID(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								com.selvimex.support.R.id.display_result);
				Intent intent = new Intent(SupportSpecs.getInstance()
						.getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(intent, 1011);

			}
		});

		// Both branches run a search when the flag is set: with the passed text when present,
		// otherwise with null, so performSearch reads the field. Writing false back stops the
		// Bundle handed to the next fragment from repeating the search.
		if (search_text_onfocuslost != null
				&& knowledgeobject_search_onfocuslost) {
			performSearch(search_text_onfocuslost);
			extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", false);
		} else if (knowledgeobject_search_onfocuslost) {
			performSearch(search_text_onfocuslost);
			extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", false);
		}
		// With the action bar scan feature on, the scanner and filter rows are hidden and history
		// fills the area; without it, the scan button shown earlier is made invisible.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(SupportSpecs
					.getInstance().getActivityInstance().getResources()
					.getColor(R.color.white));
			// Full size with zero margins, so the history area takes the whole space the hidden
			// rows used.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(layout);
		} else {
			buttonScan_knowledgeobject.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * A non-null argument wins over the field, and only the field text is trimmed; for example, a
	 * field holding "  valve  " with a null argument searches "valve". New non-empty keywords are
	 * stored with favourite 0, and existing ones keep their stored flag. Only a "global_search"
	 * type, matched case-insensitively, opens the results fragment; other types only save the
	 * keyword and hide the scan button.
	 */
	private void performSearch(String search_text_onfocuslost) {
		buttonScan_knowledgeobject.setVisibility(View.GONE);
		String search_text = search_knowledgeobject.getText().toString().trim();
		if (search_text_onfocuslost != null) {
			search_text = search_text_onfocuslost;
		}

		int favourite = 0;
		if (mydbhelper_knowledgeobject.isExist(search_text)) {
			favourite = mydbhelper_knowledgeobject.isFavourite(search_text);
		} else if (search_text != null && !search_text.isEmpty()) {
			mydbhelper_knowledgeobject.saveKeyWord(search_text, 0);
		}
		/*
		 * If user selects list item value, we need to navigate to search
		 * results fragment with favourite icon checked if search keyword is
		 * favourite
		 */

		if (typeSearch_knowledgeobject.equalsIgnoreCase("global_search")) {

			// Hide Keyboard after search text is submitted by user
			CommonUtilities.hideSoftKeyboard(SupportSpecs
					.getInstance().getActivityInstance(), R.id.searchfield);
			SupportNewCmplaintKObjectSearchResultsFragment spGlobalSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
			// The same argument Bundle is reused, so the results fragment also receives
			// type_of_search, search_request and the other original keys.
			extras_knowledgeobject.putInt("isFavourite", favourite);
			extras_knowledgeobject.putString("search_text", search_text);
			spGlobalSearchResultsFragment.setArguments(extras_knowledgeobject);
			FragmentManager fragMana_knowledgeobject = getFragmentManager();
			FragmentTransaction tran_knowledgeobject = fragMana_knowledgeobject
					.beginTransaction();
			tran_knowledgeobject.replace(R.id.display_result,
					spGlobalSearchResultsFragment);
			tran_knowledgeobject.commit();
		}
	
	}

	/**
	 * The container id is restored for every result, before the request code is checked, including
	 * when data is null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		/*
		 * Sets the id of the container id to which the results are to be
		 * displayed on pressing the back button in the FULL SCREEN SCAN mode.
		 */
		SupportSpecs
				.getInstance()
				.setContainer_ID(
						SupportSpecs.getInstance()
								.getSerialScanActivityInstance(),
						SupportSpecs.getInstance().getSerialScanContainer_ID());

		if (requestCode == 1011) {
			// A null Intent means the scanner returned nothing usable, so neither a search nor a
			// message follows.
			if (data == null) {
				return;// action when FULL SCREEN SCANNER does not respond
			}
			// Result Code is -1 send from Scanner Activity
			if (resultCode == Activity.RESULT_OK) {
				String barcodeString = data.getStringExtra("barcodeString");
				// The barcode is placed in the field so that performSearch reads it.
				search_knowledgeobject.setText(barcodeString);
				// null makes performSearch read the field that was just set, trimmed; setting it
				// also re-filters the history list.
				performSearch(null);
			} // Result Code is 0 send from Results Activity
			else if (resultCode == Activity.RESULT_CANCELED) {
				// The scanner's failure text is shown as a short toast, and no search runs.
				String msg = data.getStringExtra("failure");
				Toast.makeText(
						SupportSpecs.getInstance().getActivityInstance(), msg,
						Toast.LENGTH_SHORT).show();

			}
		}
	}
	
	/**
	 * Runs again after GlobalFilterActivity closes, re-reading the filter model so the details
	 * text and icon colour match it. The feature-flag visibility is applied again, but the layout
	 * parameters are not.
	 */
	@Override 
	public void onResume(){
		super.onResume();

		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();

		if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(SupportSpecs
					.getInstance().getActivityInstance().getResources()
					.getColor(R.color.white));
		} else {
			buttonScan_knowledgeobject.setVisibility(View.INVISIBLE);
		}
		
		/*
		 * Places the cursor at the end of the search text
		 */
		search_knowledgeobject.setText(search_knowledgeobject.getText());
		// Re-setting the same text fires both watchers, and moving the selection to the text
		// length puts the cursor at the end.
		search_knowledgeobject.setSelection(search_knowledgeobject.getText().length());
	}
	
	/**
	 * The position is looked up in the adapter's current cursor, so a filtered list gives the
	 * clicked row.
	 * "isFavourite" is set from the keyword's stored value.
	 */
	public void goToResultsPage(int position) {

		// This is the filtered cursor when a filter is active, so the position matches what the
		// user sees.
		Cursor cursor = adapter_knowledgeobject.getCursor();
		cursor.moveToPosition(position);
		String searchText = cursor.getString(cursor
				.getColumnIndex("keyword"));

		/*
		 * Set the value of clicked list item to search view
		 */
		search_knowledgeobject.setText(searchText);

		// Hide Keyboard after search text is submitted by user
		CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance()
			.getActivityInstance(), R.id.searchfield);
		// Unlike performSearch, this always navigates, whatever the search type, and never saves
		// the keyword.
		SupportNewCmplaintKObjectSearchResultsFragment spKOGlobalSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
		extras_knowledgeobject.putString("search_text", searchText);
		extras_knowledgeobject.putInt("isFavourite",
				mydbhelper_knowledgeobject.isFavourite(searchText));
		spKOGlobalSearchResultsFragment.setArguments(extras_knowledgeobject);
		FragmentManager fragMana_net = getFragmentManager();
		FragmentTransaction tran_net = fragMana_net
				.beginTransaction();
		tran_net.replace(R.id.display_result,
				spKOGlobalSearchResultsFragment);
		tran_net.commit();

	}

	/*
	 * Shows the search results for the given keyword
	 */
	public void goToResultsPage(String search_text, int isFavourite) {

		// The caller supplies the favourite flag; the keyword is not looked up or saved here.
		buttonScan_knowledgeobject.setVisibility(View.GONE);
		search_knowledgeobject.setText(search_text);
		// Hide Keyboard after search text is submitted by user
		CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance()
				.getActivityInstance(), R.id.searchfield);
		// The type is compared case-sensitively here, while performSearch ignores case.
		if (typeSearch_knowledgeobject.equals("global_search")) {
			SupportNewCmplaintKObjectSearchResultsFragment spKOGlobalSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
			extras_knowledgeobject.putString("search_text", search_text);
			extras_knowledgeobject.putInt("isFavourite", isFavourite);
			spKOGlobalSearchResultsFragment.setArguments(extras_knowledgeobject);
			FragmentManager fragMang_crf = getFragmentManager();
			FragmentTransaction tran_crf = fragMang_crf.beginTransaction();
			tran_crf.replace(R.id.display_result,
					spKOGlobalSearchResultsFragment);
			tran_crf.commit();
		}
	}

	/**
	 * Empty or null input returns every row; otherwise a DISTINCT query matches the text anywhere
	 * in the keyword, so "ab" becomes "%ab%" and matches "tabs". Rows are ordered favourites
	 * first, then keyword ascending. The projection is one string listing three columns, which
	 * SQLite reads as a column list.
	 */
	public Cursor getSearchList(CharSequence constraint) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("searchhistory");
		String[] projectionIn = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };

		Cursor mycursor = null;
		if (constraint == null || constraint.length() == 0) {
			mycursor = qb.query(database_knowledgeobject, projectionIn, null,
					null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
		} else {
			mycursor = database_knowledgeobject.query(true,
					"searchhistory", projectionIn,
					"keyword LIKE ?",
					new String[] { "%" + constraint.toString() + "%" }, null, null,
					"favourite COLLATE NOCASE DESC, keyword ASC", null);
		}

		return mycursor;
	}

	/**
	 * changeCursor closes the previous cursor. Setting the adapter again resets the list, and the
	 * full history is reloaded whatever text is in the search field.
	 */
	public void refreshList() {
		if (adapter_knowledgeobject != null) {
			adapter_knowledgeobject.notifyDataSetChanged();
			cursor_knowledgeobject = mydbhelper_knowledgeobject
					.getEntireHistory();
			adapter_knowledgeobject.changeCursor(cursor_knowledgeobject);
		}

		if (listViewSearchHistory_knowledgeobject != null
				&& adapter_knowledgeobject != null) {
			listViewSearchHistory_knowledgeobject
					.setAdapter(adapter_knowledgeobject);
		}
	}

	/**
	 * Joins the non-empty brand, category, series and model names with " / "; for example, a brand
	 * "X", no category and a series "Y" give "X / Y". If every part is empty or there is no model,
	 * the details row is hidden.
	 */
	private void setFilterDetailsText() {
		if (globalFilterModelObj != null) {
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterText = "";
			if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
				filterText = globalFilterModelObj.getBrandItem().getBrandName();
			}
			if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
				// The separator is added only after an earlier part, so the text never starts with
				// " / ".
				if (filterText != null && !filterText.equalsIgnoreCase("")) {
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
			}
			if (globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
				if (filterText != null && !filterText.equalsIgnoreCase("")) {
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getSeriesItem().getSeriesName();
			}
			if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
				if (filterText != null && !filterText.equalsIgnoreCase("")) {
					filterText = filterText + " / ";
				}
				filterText = filterText + globalFilterModelObj.getModelItem().getName();
			}

			if (filterText != null && filterText.length() != 0) {
				productFilterDetailsText.setText(filterText);
			} else {
				productFilterDetailsLayout.setVisibility(View.GONE);
			}
		} else {
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Yes clears the filter in the singleton and in the GLOBAL_FILTER_MODEL preference, hides the
	 * details row and greys the icon. Cancel only closes the dialog, which cannot be dismissed any
	 * other way.
	 */
	public void confirmClearAll(){
		final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
		String strYes=SupportSpecs.getInstance().getActivityInstance().getResources().getString(com.selvimex.support.R.string.SUPPORT_YES);
		String strCancel=SupportSpecs.getInstance().getActivityInstance().getResources().getString(com.selvimex.support.R.string.SUPPORT_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Do you want to clear all filter contents.");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				// Storing null in the singleton makes onResume and setFilterDetailsText treat the
				// screen as having no filter.
				globalFilterModelObj = null;
				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
				CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
				productFilterDetailsLayout.setVisibility(View.GONE);
				productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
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
