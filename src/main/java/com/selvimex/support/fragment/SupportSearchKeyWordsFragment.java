/*
 * Runs the keyword search screen of a support search host activity. It shows a search history list
 * backed by a SQLite cursor and narrows that list as the user types. It can also start a barcode
 * scan or the global product filter screen. A search, a history tap, a scan result or an incoming
 * serial number or customer reference replaces the R.id.display_result container with a global or
 * lookup results fragment. The reused argument bundle carries the keyword and favourite flag
 * forward. All fields are set up in onCreateView, so every other method depends on it having run
 * first.
 */
package com.selvimex.support.fragment;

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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.adapter.SupportCustomCursorAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.db.SupportSQLiteHelper;

import java.util.List;

public class SupportSearchKeyWordsFragment extends Fragment{
	
	/**
	 * Read-only handle opened in onCreateView. Only getSearchList queries it, for the typed-text
	 * filter, and onDestroyView closes it.
	 */
	private SQLiteDatabase database;
	/**
	 * History helper taken from the host activity. It serves the full history cursor, existence
	 * and favourite checks, keyword saving and clearing of the whole history.
	 */
	private SupportDataBaseHelper mydbhelper;
	private SupportSQLiteHelper dbHelper;
	/**
	 * Holds the full-history cursor given to the adapter, and refreshList replaces it. Filtering
	 * swaps the adapter's cursor, so code that must match list positions reads adapter.getCursor()
	 * and not this field.
	 */
	public Cursor cursor;
	private ListView listViewSearchHistory;
	private SupportCustomCursorAdapter adapter;
	TextView filterIcon;
	Button buttonScan;
	/**
	 * Decoded from the "search_request" JSON argument. It is passed to each lookup results
	 * fragment and read for its "search_text" attribute when go_to_results is 1.
	 */
	SearchRequest searchRequest;
	/**
	 * From "type_of_search". "global_search" and "lookup_search" choose which results fragment a
	 * search opens.
	 */
	String typeSearch;
	
	GlobalFilterModel globalFilterModelObj;
	LinearLayout filterLayout, scannerLayout;
	
	RelativeLayout historyKeywordsLayout;
	
	/**
	 * The fragment's own argument bundle. It is reused and not copied: "isFavourite" and
	 * "search_text" are written into it, and the same object is set as the next fragment's
	 * arguments, so every original key goes along too.
	 */
	Bundle extras;
	TextView clearFilterIcon;
	TextView scannerIcon;
	/**
	 * Passed unchanged to each SupportLookUpSearchFragment constructor.
	 */
	String json_name;
	TextView productFilterIcon;
	private Typeface typeFace;
	TextView productFilterDetailsText;
	LinearLayout productFilterDetailsLayout;
	LinearLayout scannerFilterLayout;
	EditText search;
	Button buttonFavourite;
	
	/**
	 * Closes the handle opened in onCreateView; a new one is opened the next time the view is
	 * built.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Builds the view and wires the shared action bar, the history list, its filter and the scan,
	 * filter and clear controls. If the arguments ask for it, it then jumps straight to lookup
	 * results. Each listener set on an action bar view replaces whatever an earlier fragment on
	 * the same activity had set there.
	 */
	@Override
	public View onCreateView(LayoutInflater   inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_search_key_words, container,
		         false);
		extras = getArguments();
		// Stays 0 when there are no arguments; only the value 1 triggers the direct jump to lookup
		// results further down.
		int navigation=0;
		if(extras!=null)
		{
			typeSearch=extras.getString("type_of_search");
			searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name=extras.getString("json_name");
			navigation=extras.getInt("go_to_results");
		}		mydbhelper = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getSupportDbHelper();
		 // A second helper on "support.db", separate from mydbhelper, gives the readable database
		 // that getSearchList queries.
		 dbHelper = new SupportSQLiteHelper(SupportSpecs.getInstance().getActivityInstance(), "support.db");
		database = dbHelper.getReadableDatabase();
		// The unfiltered history is loaded before the adapter exists; the adapter is built from it
		// only if it is non-null.
		cursor = mydbhelper.getEntireHistory();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();		
		// The icon TextViews and buttons show glyphs from this font, so each one gets the typeface
		// after it is looked up.
		typeFace = Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		listViewSearchHistory = (ListView)view.findViewById(R.id.list_history);
		TextView txtClearHistory = (TextView)view.findViewById(R.id.sp_txt_clear_history);
		historyKeywordsLayout=(RelativeLayout)view.findViewById(R.id.sp_history_keywords_layout);
		productFilterDetailsLayout=(LinearLayout)view.findViewById(R.id.sp_product_filter_details_layout);
		scannerFilterLayout=(LinearLayout)view.findViewById(R.id.sp_scanner_filter_layout);
		filterLayout=(LinearLayout)view.findViewById(R.id.sp_filter_layout);
		scannerLayout=(LinearLayout)view.findViewById(R.id.sp_scanner_layout);
		filterIcon = (TextView)view.findViewById(R.id.sp_filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon=(TextView)view.findViewById(R.id.sp_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon=(TextView)view.findViewById(R.id.sp_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon=(TextView)view.findViewById(R.id.sp_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText=(TextView)view.findViewById(R.id.sp_product_filter_details_text);
		// Needs globalFilterModelObj and productFilterDetailsLayout, both assigned above, so it
		// cannot move earlier.
		setFilterDetailsText();
		
		/*
		 * hide scanner icon when the FORCE_HIDE_SCAN_ICON feature is included
		 */
		
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")) {
			// With the scanner child gone, the weight sum is lowered so the remaining filter child
			// is laid out against the reduced total.
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum(0.5f);
		}
		
		scannerLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The container id is stored before the camera starts because onActivityResult
				// reads it back to restore the container. 1011 is the request code that
				// onActivityResult checks.
				SupportSpecs.getInstance().setSerialScanContainer_ID(SupportSpecs.getInstance().getActivityInstance(), R.id.display_result);
				Intent cameraIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(cameraIntent, 1011);
				
			}
		});
		
		filterLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started without expecting a result; onResume re-reads the global filter model
				// when this screen comes back.
				Intent globalFilterActivity = new Intent(SupportSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
				startActivity(globalFilterActivity);
				
			}
		});

		// The icon colour marks whether a global filter is applied; onResume repeats this check
		// after the filter screen returns.
		if (globalFilterModelObj!=null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}


		clearFilterIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmClearAll();
				
			}
		});
		// The wrapper adds no spans, so the label shows as plain text until displayLocaleLabels
		// may replace it.
		SpannableString content = new SpannableString(getResources().getString(R.string.SUPPORT_LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(content);
		
		// setting actionBArdetails
		ActionBar actionBar = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getActionBar();
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		TextView btnResultSkip = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);
		btnResultSkip.setVisibility(View.GONE);
		search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		// The hint comes from the localization lookup when it has a value, otherwise from the
		// START_TYPING resource.
		setLocalizationForEditText(R.string.SUPPORT_LOCAL_LABEL_START_TYPING,search,R.string.START_TYPING);
		buttonScan=(Button)actionBar.getCustomView().findViewById(R.id.button_scan);
		back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));

		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttnClearText);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), btnResultSkip);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonScan);
		CXBranding.getInstance().setActionBarColor(getActivity(), actionBar.getCustomView());

        buttonScan.setTypeface(typeFace);
        buttonScan.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
      
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);
        CXBranding.getInstance().setSearchEditTxtColor(SupportSpecs.getInstance().getActivityInstance(), search);
        search.requestFocus();
		final InputMethodManager imm = (InputMethodManager)SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The dynamic keywords strip is emptied on every view creation and made visible only in
		// the go_to_results case.
		LinearLayout mainLayout = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.removeAllViews();
        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
		back_arrow.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishing the host activity ends the search flow; the keyboard is hidden using
				// the search field's window token.
				SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				
			}
			
		});
		search.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear-text button shows only while the field holds text, e.g. it hides again
				// once the last character is deleted.
				if(search.getText().toString().length()==0)
					buttnClearText.setVisibility(View.GONE);
				else
					buttnClearText.setVisibility(View.VISIBLE);
			}
		});
		
		buttnClearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}

		});
		
		search.setOnEditorActionListener(new OnEditorActionListener()
		{
		 @Override
		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		 {
		     // Only the IME search action starts a search. Returning false leaves the editor's
		     // default handling in place.
		     if (actionId == EditorInfo.IME_ACTION_SEARCH) 
		     {
		         imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		         performSearch();
		     }
		         return false;
		     }
		});
		// Replaces the bar's display options with custom view only, so the custom search bar is
		// what shows.
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		// If the history cursor is null no adapter is made, and the filtering, refreshList and the
		// typing watcher all skip their adapter work.
		if (cursor != null) {
             // creating a cursor adapter
			adapter=new SupportCustomCursorAdapter(SupportSpecs.getInstance().getActivityInstance(), this, cursor);
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);

			listViewSearchHistory.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					System.out.println("dev Item Position: " + position);
				}

			});
		}
		if (adapter != null) {
			// Each filter request from the typing watcher below calls runQuery off the UI thread
			// through the adapter's Filter. The cursor it returns becomes the adapter's new
			// cursor, which changes what positions in the list mean.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("dev "+constraint.toString());
					return getSearchList(constraint);
				}
			});
		}
		// A second watcher on the same field; this one drives the history filter. Typing "ab", for
		// example, leaves only keywords that contain "ab".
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
System.out
						.println("dev  "+s.toString());
				if(adapter!=null)
				adapter.getFilter().filter(s.toString());

			}
		});


		
		// ListView keeps a single item-click listener, so this one replaces the one set inside the
		// cursor check above. The position is resolved against the adapter's current cursor.
		listViewSearchHistory.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				goToResultsPage(position);
			}
		});
		
		// Clears the stored history after a yes/no dialog with fixed English text. "Yes" deletes
		// every history row, then refreshList reloads the emptied cursor into the list.
		txtClearHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?").setCancelable(false)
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
		// Direct jump to lookup results: the keyword is the value of the first attribute named
		// "search_text", ignoring case, or "" if none matches. The favourite flag is 0 unless that
		// keyword is already in history.
		if(navigation==1)
		{
			buttonScan.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			mainLayout.setClickable(true);
			List<SearchRequestAttribute> attrs = searchRequest.getAttributes();
			String keyword="";
			for(int i=0;i<attrs.size();i++)
			{
				if(attrs.get(i).getName().equalsIgnoreCase("search_text"))
				{
					keyword=attrs.get(i).getValue();break;
				}
			}
			int favourite=0;
            if (mydbhelper.isExist(keyword)) {
                favourite = mydbhelper.isFavourite(keyword);
            }
			SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(searchRequest, json_name);
			 extras.putInt("isFavourite", favourite);
			 extras.putString("search_text", keyword);
			 lookUpSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
		}
		
		
		// Same scan launch as the in-layout scanner row, including the container id that
		// onActivityResult reads back.
		buttonScan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportSpecs.getInstance().setSerialScanContainer_ID(SupportSpecs.getInstance().getActivityInstance(), R.id.display_result);
				Intent cameraIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(cameraIntent, 1011);
				
			}
		});
		
		/*
		 * iff scan icon enabled in actionbar then disable it from dynamic layout
		 * iff scan icon disabled in actionbar then enable it from dynamic layout
		 */
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(layout);
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		
		// Runs last so localized texts override the layout defaults, including the search hint
		// already set above.
		displayLocaleLabels(view);
		return view;
		
	}
    /**
     * Sets the hint from the localized display value keyed by the localizationLabel resource text,
     * or from the inCaseFailureString resource when the lookup returns null.
     */
    private void setLocalizationForEditText(int localizationLabel, EditText edittext, int inCaseFailureString)
    {
    	 if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().activityInstance.getResources().getString(localizationLabel))!= null){ //if any localization string is set
    		 edittext.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(localizationLabel)));
         }else{
        	 edittext.setHint(SupportSpecs.getInstance().activityInstance.getResources().getString(inCaseFailureString));
         }
    }
	
	/**
	 * Runs a search on the trimmed field text and records it in history. A known keyword keeps its
	 * stored favourite flag. A new non-empty keyword is saved with favourite 0, and an empty one
	 * is not saved but still starts the navigation. Example: new "abc" is stored as (abc, 0) and
	 * opens results with isFavourite 0.
	 */
	private void performSearch(){
		 buttonScan.setVisibility(View.GONE);
		 String keyword=search.getText().toString().trim();
		 int favourite=0;
         if(mydbhelper.isExist(keyword))
         {
             favourite=mydbhelper.isFavourite(keyword);
         }
         else
         {
             if (keyword!=null && !keyword.isEmpty())
             {
                 mydbhelper.saveKeyWord(keyword, 0);
             }
         }
         // The search type is compared ignoring case here; goToResultsPage(String,int) compares it
         // exactly.
         if(typeSearch.equalsIgnoreCase("global_search"))
         {
	         CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
	         SupportGlobalSearchResultsFragment spGlobalSearchResultsFragment = new SupportGlobalSearchResultsFragment();
	         extras.putInt("isFavourite", favourite);
			 extras.putString("search_text", keyword);
			 spGlobalSearchResultsFragment.setArguments(extras);
	           getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();	
         }
         else if(typeSearch.equalsIgnoreCase("lookup_search"))
         {
        	 // The lookup fragment gets searchRequest and json_name through its constructor, plus
        	 // the shared extras holding the keyword and flag.
        	 SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(searchRequest, json_name);
			 extras.putInt("isFavourite", favourite);
			 extras.putString("search_text", keyword);
			 lookUpSearchFragment.setArguments(extras);
			 getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
         }
	}
	
	/**
	 * Handles the camera result started with request code 1011 from either scan control.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Restores the serial scan container id before the request code is checked, so this runs
		// for every result this fragment receives.
		SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSerialScanActivityInstance(), SupportSpecs.getInstance().getSerialScanContainer_ID());
		if(requestCode==1011) {
			if (data == null) {
              return;
			} else {
				// Check for the result
				if (resultCode == Activity.RESULT_OK) {

					// Handle successful scan
					String barcodeString = data.getStringExtra("barcodeString");
					// Putting the barcode into the field first matters because performSearch reads
					// its keyword from the field, not from the intent.
					search.setText(barcodeString);
					performSearch();
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// A cancelled scan shows the intent's "failure" text as a toast, and no search
					// is made.
					String msg = data.getStringExtra("failure");
					Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			}
       }
    }
	/**
	 * Refreshes state that may have changed while the fragment was off screen. The global filter
	 * model can be changed by GlobalFilterActivity or cleared by confirmClearAll, so it is re-read
	 * and the details and icon colour are rebuilt. The scan feature switch is reapplied without
	 * resetting layout params.
	 */
	@Override
	public void onResume() {
		super.onResume();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}

		/**
		 * iff scan icon enabled in actionbar then disable it from dynamic layout
		 * iff scan icon disabled in actionbar then enable it from dynamic layout
		 */
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
		scannerFilterLayout.setVisibility(View.GONE);
		productFilterDetailsLayout.setVisibility(View.GONE);
		historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Setting the same text again fires both TextWatchers, which re-runs the history filter
		// and updates the clear button. The cursor is then moved to the end of the text.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
	}
	
    /**
     * Opens global results for the history row at position in the adapter's current cursor, which
     * after filtering is the filtered list. It always opens the global results fragment whatever
     * typeSearch is. It does not write "isFavourite", so extras keeps any value put there earlier.
     */
    public void goToResultsPage(int position)
    {
    	Cursor cursor1 = adapter.getCursor();
            cursor1.moveToPosition(position);
            // The column index is looked up by name on this cursor, whose projection includes
            // keyword, _id and favourite.
            String keyword = cursor1.getString(cursor1.getColumnIndex("keyword"));
            search.setText(keyword);
    		CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
    		 SupportGlobalSearchResultsFragment spGlobalSearchResultsFragment = new SupportGlobalSearchResultsFragment();
    		
    		 extras.putString("search_text", keyword);
    		 spGlobalSearchResultsFragment.setArguments(extras);
    		 getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();	
  
    }
	
	/**
	 * Opens results for a keyword whose favourite flag the caller supplies. The field text is set
	 * first so the action bar shows the chosen keyword. Unlike performSearch, nothing is saved to
	 * history here.
	 */
	public void goToResultsPage(String keyword,int favourite)
	{
		 buttonScan.setVisibility(View.GONE);
		 search.setText(keyword);
		 CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		 if(typeSearch.equals("global_search"))
		 {
			 SupportGlobalSearchResultsFragment spGlobalSearchResultsFragment = new SupportGlobalSearchResultsFragment();
			 extras.putString("search_text", keyword);
			 extras.putInt("isFavourite", favourite);
			  spGlobalSearchResultsFragment.setArguments(extras);
			  getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();	
		 }
		 else if(typeSearch.equals("lookup_search"))
		 {
			 SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(searchRequest, json_name);
			 extras.putInt("isFavourite", favourite);
			 extras.putString("search_text", keyword);
			 lookUpSearchFragment.setArguments(extras);
			 getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
		 }
	}

	/**
	 * Builds the cursor behind the history filter, listing rows with higher favourite values first
	 * and then keywords in ascending order.
	 */
	public Cursor getSearchList(CharSequence constraint) {
		// this is how you query for suggestive strings
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		querybuilder.setTables("searchhistory");

		// One string holding all three column names; it is placed as-is into the SELECT list,
		// which yields three columns.
		String[] asColumnsToReturn = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };

		Cursor result;
		// Empty or null text returns every history row, so clearing the field restores the full
		// list.
		if (constraint == null || constraint.length() == 0) {

			result = querybuilder.query(database, asColumnsToReturn, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");

			return result;

		} else {

			// Distinct rows whose keyword contains the text anywhere; "ab" is bound as "%ab%".
			// Because the value is bound, quotes in it need no escaping, but any % or _ typed in
			// it still act as LIKE wildcards.
			result = database.query(true, "searchhistory", asColumnsToReturn, 
					"keyword LIKE ?", new String[] { "%" + constraint.toString() + "%" },
					null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);

		}
		
		return result;
		
	}
	
	/**
	 * Reloads the full history into the adapter, and changeCursor closes the cursor it replaces.
	 * Setting the adapter again makes the list rebind from the top.
	 */
	public void refreshList(){
		if (adapter != null){
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}
		if ((listViewSearchHistory != null) && (adapter != null)){
			listViewSearchHistory.setAdapter(adapter);
		}
		
	}
	
	/**
	 * Shows the applied filter as its non-empty parts in brand, category, series, model order,
	 * joined by " / ". For example, brand "A" and series "S" with no category give "A / S". When
	 * the model is null or every part is empty, the details row is hidden.
	 */
	private void setFilterDetailsText() {
		if (globalFilterModelObj != null) {
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterText = "";
			if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
				filterText = globalFilterModelObj.getBrandItem().getBrandName();
			}
			
			if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
				// The separator is added only once some earlier part is present, so the text never
				// starts with " / ".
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
	 * Asks whether to clear the global product filter; the dialog cannot be dismissed with back or
	 * an outside tap.
	 */
	public void confirmClearAll() {
		
		AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
		
		String strYes = getResources().getString(R.string.SUPPORT_YES);
		String strCancel = getResources().getString(R.string.SUPPORT_CANCEL);
		
		alertDialog.setCancelable(false);
		// The message uses the localized CLEAR_ALL_FILTER value when one exists, else the
		// CLEAR_ALL_FILTERS resource text.
		if(LocalizationHelper.getInstance().getMessageDisplayValue(getString(com.selvimex.androidutils.R.string.CLEAR_ALL_FILTER)) != null)
			alertDialog.setMessage(LocalizationHelper.getInstance().getMessageDisplayValue(getString(com.selvimex.androidutils.R.string.CLEAR_ALL_FILTER)));
		else
			alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(com.selvimex.androidutils.R.string.CLEAR_ALL_FILTERS));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				// Clearing resets three places: this field, the in-memory GlobalFilterDetails
				// model and the persisted "GLOBAL_FILTER_MODEL" preference set to "". onResume
				// re-reads the in-memory model, so that is the one it will see.
				globalFilterModelObj = null;
				
				//save the model object in memory
				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
				CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
				productFilterDetailsLayout.setVisibility(View.GONE);
				productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
			}
		});
		
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		
//Show the Alert dialog box
		alertDialog.show();
	}
	
	/**
	 * method to display locale labels
	 */
	private void displayLocaleLabels(View view) {
		// Each label is replaced only when the localization lookup returns non-null; otherwise the
		// layout's own text stays.
		TextView barcodeScanText = (TextView) view.findViewById(R.id.sp_scanner_text);
		TextView productFilterText = (TextView) view.findViewById(R.id.sp_filter_text);
		TextView historyText = (TextView) view.findViewById(R.id.sp_txt_history);
		TextView textClearHistory = (TextView)view.findViewById(R.id.sp_txt_clear_history);
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING)) != null){
			search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING)));
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE)) != null){
			barcodeScanText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE)));
		} 
		if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER)) != null){
			productFilterText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER)));
		} 
		if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY)) != null){
			historyText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY)));
		} 
		if( LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR)) != null){
			textClearHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR)));
		} 
	}


    /**
     * Runs after onCreateView, so search, extras and typeSearch are ready. It starts a search when
     * the arguments bring a serial number or a customer reference.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A non-blank "serialNum" is trimmed, searched, then set to null in the same bundle.
        // Arguments survive view recreation, and the null stops a repeat search.
        if ((bundle != null) && bundle.containsKey("serialNum") && (bundle.getString("serialNum") != null) && (bundle.getString("serialNum").trim().length() > 0)) {
            search.setText(bundle.getString("serialNum").trim());
            performSearch();
            bundle.putString("serialNum", null);
        }
        // All four SELECTED_* keys must be present, but only the non-blank customer reference is
        // searched. It is then set to null for the same reason as serialNum.
        if ((bundle != null) && (bundle.containsKey("SELECTED_CUST_REF")) && (bundle.containsKey("SELECTED_ATTR_NAME"))
    			&& (bundle.containsKey("SELECTED_ATTR_TYPE")) && (bundle.containsKey("SELECTED_ATTR_TYPE_VAL"))
    			&& (bundle.getString("SELECTED_CUST_REF") != null) && (bundle.getString("SELECTED_CUST_REF").trim().length() > 0)) {
            search.setText(bundle.getString("SELECTED_CUST_REF").trim());
            performSearch();
            bundle.putString("SELECTED_CUST_REF", null);
        }
    }
}
