/*
 * Runs the keyword search screen hosted by the service plan global search activity, taking over
 * that activity's custom action bar (search field, back, clear, scan, and a hidden favourite
 * button). It lists saved search history from SQLite and re-filters the list as the user types.
 * Submitting, tapping a history row, or scanning a barcode replaces the display_result container
 * with either the global results fragment or the lookup fragment. The arguments supply
 * type_of_search, a JSON SearchRequest, json_name and go_to_results; that same Bundle is extended
 * with search_text and isFavourite and handed to each results fragment. Keywords are read and
 * written through the host activity's mydbhelper, while filter queries use a local readable
 * database that onDestroyView closes.
 */
package com.selvimex.serviceplan.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.adapter.ServicePlanCustomCursorAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.serviceplan.db.ServicePlanSQLiteHelper;

import java.util.List;

public class ServicePlanSearchKeyWordsFragment extends Fragment {

	/**
	 * Current history cursor given to the adapter; refreshList replaces it with a fresh
	 * full-history cursor.
	 */
	public Cursor cursor;
	/**
	 * Opened in onCreateView and closed in onDestroyView; used only by getSearchList.
	 */
	private SQLiteDatabase database;

	/**
	 * Argument bundle, reused and mutated as the arguments of every results fragment opened from
	 * here.
	 */
	Bundle extras;
	String typeSearch;
	String json_name;
	SearchRequest searchRequest;
	EditText search;
	/**
	 * Taken from the host activity instance, so this fragment works only inside that activity once
	 * its instance is set.
	 */
	private ServicePlanDataBaseHelper mydbhelper;
	private Typeface typeFace;
	private ListView listViewSearchHistory;
	private ServicePlanSQLiteHelper dbHelper;
	private ServicePlanCustomCursorAdapter adapter;
	Button buttonScan;
	Button buttonFavourite;
	/**
	 * The search field lives in the activity's action bar and outlives this view, so both watchers
	 * are kept here for onDestroyView to remove. Without that, stale watchers would keep firing
	 * into a destroyed view.
	 */
	private TextWatcher clearButtonWatcher;
	private TextWatcher historyFilterWatcher;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		search.removeTextChangedListener(clearButtonWatcher);
		search.removeTextChangedListener(historyFilterWatcher);
		if (database != null) {
			database.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int goToResultsPage = 0;
		View view = inflater.inflate(R.layout.service_plan_search_key_words,
				container, false);

		extras = getArguments();
		if (extras != null) {

			typeSearch = extras.getString("type_of_search");
			searchRequest = new Gson().fromJson(
					extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			// Bundle.getInt gives 0 when the key is absent, so results open immediately only when
			// the caller passes 1.
			goToResultsPage = extras.getInt("go_to_results");

		}

		mydbhelper = ServicePlanGlobalSearchResultDisplayActivity
				.getSPGlobalSearchResultDisplayActivityInstance()
				.getMydbhelper();
		dbHelper = new ServicePlanSQLiteHelper(ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance());
		// Readable handle used for the LIKE filter queries in getSearchList.
		database = dbHelper.getReadableDatabase();

		cursor = mydbhelper.getEntireHistory();
		typeFace = Typeface.createFromAsset(ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance()
				.getAssets(), "fonts/ccmize.ttf");
		listViewSearchHistory = (ListView) view.findViewById(R.id.list_history);
		TextView txtClearHistory = (TextView) view
				.findViewById(R.id.txt_clear_history);
		txtClearHistory.setText(new SpannableString(getResources().getString(
				R.string.SP_LABEL_CLEAR_HISTORY)));

		ActionBar actionBar = ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance()
				.getActionBar();

		// These views come from the action bar's custom view, not this fragment's layout, so that
		// custom view must already be set.
		final Button back_arrow = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);
		final Button buttonClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(
				R.id.searchfield);
		buttonScan = (Button) actionBar.getCustomView().findViewById(
				R.id.button_scan);
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);
		// The favourite button is hidden on this screen.
		buttonFavourite.setVisibility(View.GONE);
		search.requestFocus();

		final InputMethodManager imm = (InputMethodManager) ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance()
				.getSystemService(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getActivityInstance().INPUT_METHOD_SERVICE);

		final LinearLayout mainLayout = (LinearLayout) actionBar
				.getCustomView().findViewById(
						R.id.layout_dynamic_keywords_display);
		// Clears keyword views left in the action bar from earlier use.
		mainLayout.removeAllViews();
		back_arrow.setTypeface(typeFace);
		buttonClearText.setTypeface(typeFace);

		// Back finishes the whole host activity and hides the keyboard.
		back_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ServicePlanSpecs.getServicePlanSpecsInstance()
						.getActivityInstance().finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});
		// The clear button is shown only while the field holds text, for example shown after
		// typing "a" and hidden again once it is deleted.
		search.addTextChangedListener(clearButtonWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable editable) {
				String input = search.getText().toString();
				if (input.length() == 0) {
					buttonClearText.setVisibility(View.GONE);

				} else {
					buttonClearText.setVisibility(View.VISIBLE);
				}
			}
		});
		buttonClearText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				search.setText("");
				buttonClearText.setVisibility(View.GONE);
			}
		});
		// Only the keyboard's search action triggers a search; returning false leaves the editor's
		// default handling in place.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return false;
			}
		});

		// Shows only the custom view in the action bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// The adapter is created only for a non-null cursor; otherwise it stays null and filtering
		// and refreshing are skipped.
		if (cursor != null) {
			System.out.println("dbg aaaaaaaaaaaaa");
			
			  adapter = new ServicePlanCustomCursorAdapter(ServicePlanSpecs
					.getServicePlanSpecsInstance().getActivityInstance(), this,
					cursor);
			listViewSearchHistory.setAdapter(adapter);
			 registerForContextMenu(listViewSearchHistory);

			// A ListView holds one item-click listener, so this one is replaced by the listener
			// set further down.
			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
						long id) {
					
					System.out.println("dbg Item Position: "+position);
				}
				});
			
			System.out.println("dbg bbbbbbbbbbbbbb");
		
		
		
		}

		if (adapter != null) {
			// The adapter's filter runs getSearchList with the typed text and swaps in the
			// returned cursor.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {

				public Cursor runQuery(CharSequence constraint) {
					System.out.println("dbg " + constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

		// Every text change is pushed into the adapter filter, so the history narrows as the user
		// types.
		search.addTextChangedListener(historyFilterWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				System.out.println("dbg  " + s.toString());
				if (adapter != null) {
					adapter.getFilter().filter(s.toString());
				}
			}
		});

		// The row index is resolved against the adapter's current cursor, so it matches the
		// filtered rows on screen.
		listViewSearchHistory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int index, long id) {
						goToResultsPage(index);
					}

				});
		// After confirmation, all history is deleted and the list is refreshed; "No" only closes
		// the dialog.
		txtClearHistory.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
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
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// Opens lookup results at once; 4 is View.INVISIBLE and 0 is View.VISIBLE.
		if (goToResultsPage == 1) {
			buttonScan.setVisibility(4);
			mainLayout.setVisibility(0);
			mainLayout.setClickable(true);
			List<SearchRequestAttribute> attributes = searchRequest
					.getAttributes();
			// Takes the value of the first attribute named search_text in any letter case, for
			// example "abc" from [type=x, SEARCH_TEXT=abc]; it stays "" if there is no such
			// attribute.
			String search_text = "";
			for (int i = 0; i < attributes.size(); i++) {
				if (attributes.get(i).getName()
						.equalsIgnoreCase("search_text")) {
					search_text = attributes.get(i).getValue();
					break;
				}

			}
			// The favourite flag stays 0 unless the keyword is already in the history.
			int favourite = 0;
			if (mydbhelper.isExist(search_text)) {
				favourite = mydbhelper.isFavourite(search_text);

			}

			ServicePlanLookUpSearchFragment splookUpSearchFragment = new ServicePlanLookUpSearchFragment(
					searchRequest, json_name);

			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", search_text);
			splookUpSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, splookUpSearchFragment)
					.commit();

		}
		// Records display_result as the serial-scan container, then starts the camera for request
		// 1011; the result arrives in onActivityResult.
		buttonScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ServicePlanSpecs.getServicePlanSpecsInstance()
						.setSerialScanContainerID(ServicePlanSpecs
								.getServicePlanSpecsInstance()
								.getActivityInstance(), R.id.display_result);
				Intent intent = new Intent(ServicePlanSpecs
						.getServicePlanSpecsInstance().getActivityInstance(),
						CameraTestActivity.class);

				startActivityForResult(intent, 1011);
			}
		});

		return view;
	}

	/**
	 * Trims the text first. A keyword already saved supplies its favourite flag; a new non-empty
	 * keyword is saved with favourite 0; empty text is not saved. A typeSearch other than
	 * global_search or lookup_search opens nothing.
	 */
	private void performSearch() {
		// 8 is View.GONE.
		buttonScan.setVisibility(8);
		String search_text = search.getText().toString().trim();
		int favourite = 0;
		if (mydbhelper.isExist(search_text)) {
			favourite = mydbhelper.isFavourite(search_text);

		} else if (search_text != null && !search_text.isEmpty()) {
			mydbhelper.saveKeyWord(search_text, favourite);
		}

		if (typeSearch.equalsIgnoreCase("global_search")) {
			CommonUtilities.hideSoftKeyboard(ServicePlanSpecs
					.getServicePlanSpecsInstance().getActivityInstance(),
					R.id.searchfield);

			ServicePlanGlobalSearchResultsFragment spGlobalSearchResultsFragment = new ServicePlanGlobalSearchResultsFragment();
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", search_text);
			spGlobalSearchResultsFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, spGlobalSearchResultsFragment)
					.commit();

		} else if (typeSearch.equalsIgnoreCase("lookup_search")) {

			ServicePlanLookUpSearchFragment splookUpSearchFragment = new ServicePlanLookUpSearchFragment(
					searchRequest, json_name);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", search_text);
			splookUpSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, splookUpSearchFragment)
					.commit();

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restores the container ID on the serial-scan activity for every result, before the
		// request code is checked.
		ServicePlanSpecs.getServicePlanSpecsInstance()
				.setContainerID(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getSerialScanActivityInstance(),
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getSerialScanContainer());

		// A result with null data is ignored. An OK result fills the field with the barcode and
		// searches; a cancelled one toasts the failure message.
		if (requestCode == 1011 && data != null) {

			if (resultCode == Activity.RESULT_OK) {
				String barcodeString = data.getStringExtra("barcodeString");
				search.setText(barcodeString);
				performSearch();

			} else if (resultCode == Activity.RESULT_CANCELED) {
				String msg = data.getStringExtra("failure");
				Toast.makeText(ServicePlanSpecs
						.getServicePlanSpecsInstance().getActivityInstance(),
						msg, Toast.LENGTH_SHORT).show();

			}
		}

	}

	public void onResume() {
		super.onResume();

		// Setting the text to itself re-fires both watchers, which reapplies the history filter
		// and the clear button state; the caret is then moved to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());

	}

	/**
	 * Looks up the keyword at this position in the adapter's cursor, filtered or not. It always opens the
	 * global results fragment, whatever typeSearch is, and does not set isFavourite.
	 */
	public void goToResultsPage(int position) {

		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		String search_text = cursor.getString(cursor.getColumnIndex("keyword"));
		// Setting the text also fires the watchers, so the history list is re-filtered to the
		// chosen keyword.
		search.setText(search_text);

		CommonUtilities.hideSoftKeyboard(ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance(),
				R.id.searchfield);
		ServicePlanGlobalSearchResultsFragment spGlobalSearchResultsFragment = new ServicePlanGlobalSearchResultsFragment();
		extras.putString("search_text", search_text);
		spGlobalSearchResultsFragment.setArguments(extras);
		getFragmentManager().beginTransaction()
				.replace(R.id.display_result, spGlobalSearchResultsFragment)
				.commit();

	}

	public void goToResultsPage(String search_text, int favourite) {
		buttonScan.setVisibility(8);
		search.setText(search_text);
		CommonUtilities.hideSoftKeyboard(ServicePlanSpecs
				.getServicePlanSpecsInstance().getActivityInstance(),
				R.id.searchfield);

		// Here typeSearch is compared case-sensitively, unlike performSearch; any other value
		// opens nothing.
		if (typeSearch.equals("global_search")) {
			
			ServicePlanGlobalSearchResultsFragment spGlobalSearchResultsFragment = new ServicePlanGlobalSearchResultsFragment();
			extras.putString("search_text", search_text);
			extras.putInt("isFavourite", favourite);
			spGlobalSearchResultsFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, spGlobalSearchResultsFragment)
					.commit();
			

		} else if (typeSearch.equals("lookup_search")) {
			ServicePlanLookUpSearchFragment splookUpSearchFragment = new ServicePlanLookUpSearchFragment(
					searchRequest, json_name);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", search_text);
			splookUpSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, splookUpSearchFragment)
					.commit();

		}
	}

	// Returns the search history, filtered by the typed text when there is any.
	public Cursor getSearchList(CharSequence constraint) {
		SQLiteQueryBuilder sqlbuilder = new SQLiteQueryBuilder();
		sqlbuilder.setTables("searchhistory");
		// One projection entry names all three columns, including _id, which a CursorAdapter
		// requires.
		String[] column_name = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };
		// With no text, every row is returned: favourites first (descending), then keywords A to
		// Z.
		if (constraint == null || constraint.length() == 0) {
			Cursor cursor = sqlbuilder.query(database, column_name, null, null,
					null, null, "favourite COLLATE NOCASE DESC, " + "keyword"
							+ " ASC");
			return cursor;
		}
		// A DISTINCT query for keywords containing the text, in the same order; "pum" matches
		// "Pump A", since SQLite's LIKE ignores ASCII case.
		Cursor cursor = database.query(true, "searchhistory", column_name,
				"keyword LIKE ?", new String[] { "%" + constraint.toString() + "%" }, null,
				null, "favourite COLLATE NOCASE DESC, " + "keyword" + " ASC",
				null);
		return cursor;
	}

	/**
	 * Swaps in an unfiltered full-history cursor, so any typed filter is not reapplied. changeCursor
	 * closes the old cursor.
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}
		if (listViewSearchHistory != null) {
			// The adapter is reattached so the list view redraws from the new cursor.
			if (adapter != null)
				listViewSearchHistory.setAdapter(adapter);
		}

	}

}
