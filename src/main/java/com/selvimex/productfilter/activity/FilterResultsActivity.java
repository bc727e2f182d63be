/*
 * Shows a two-pane filter screen over search results passed in through the launching Intent. The
 * left pane lists facets, the right pane shows the values of the selected facet, and a
 * search-within panel holds keyword text, keyword chips and a start and end date range. onCreate
 * decodes the facets, result attributes and earlier facet and query selections from JSON extras,
 * and keeps separate copies of those selections so later edits can be detected. Picking a facet
 * value or changing the search text or dates rebuilds the selection maps and starts a search; two
 * listeners then refresh the facet lists and record count, or roll back a failed keyword.
 * Applying, or confirming the exit dialog, returns the latest results and selections to the caller
 * as JSON extras through setResult.
 */
package com.selvimex.productfilter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.adapters.FacetResultsListAdapter;
import com.selvimex.productfilter.adapters.FacetsListAdapter;
import com.selvimex.productfilter.common.FlowLayout;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All filter state lives in fields filled from the launching Intent's extras in onCreate, and
 * leaves the screen only through the result Intent built when the user applies.
 */
public class FilterResultsActivity extends Activity {
	private Typeface typeFace;
	Button btnClose;
	TextView textTitle;
	TextView clearFiltersTxt;
	TextView applyBtn;
	TextView searchWithinBtn;
	LinearLayout searchWithinLayout;
	EditText searchWithinEditTxt;
	TextView searchInsideSelTxt;
	LinearLayout searchInsideOptionsLayout;
	/**
	 * Taken from the factory when the activity is constructed; getMZBranding fetches it again and
	 * initialises it from brand.properties.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	/**
	 * Read by setTitle for the title color; while it stays null, setTitle leaves the color as it
	 * is.
	 */
	public MZBrandCommon branding = null;
	FlowLayout searchWithinKeyWordLayout;
	LinearLayout layout_bottombar;
	TextView startDateCalIcon, startDateRemoveFilterTxt, endDateCalIcon,
			endDateRemoveFilterTxt;
	public static TextView text_actionbar_title;
	public static TextView text_back_arrow_img;
	TextView searchNApplyBtnTxt;
	TextView startDateTxt, endDateTxt;
	/**
	 * Locale date format used both to print picked dates and to parse the date fields back when
	 * limiting the other picker.
	 */
	SimpleDateFormat format;
	/**
	 * Optional first home list from the ZEROTH_HOME_LIST extra, handed to the facet list adapter;
	 * stays null when the extra is absent or cannot be parsed.
	 */
	HomeList zerothHomeList;
	private ListView facetResultListView;

	private TextView filter_title_txt;

	TextView resTotalTxt;

	private ListView facetListView;

	private FacetsListAdapter facetsListAdapter;

	private FacetResultsListAdapter facetResultsListAdapter;

	/**
	 * Results of the last successful search; null until one completes, and the apply paths return
	 * a result only once it is set.
	 */
	public List<HomeList> searchResultList;
	/**
	 * Every facet from the launching Intent, empty ones included; position-based updates merge new
	 * values into this array in place.
	 */
	public FacetResponse[] facetALLRespArray;
	/**
	 * Facets with at least one value, the array both adapters show; replaced after each successful
	 * search.
	 */
	FacetResponse[] facetRespArray;
	/**
	 * Value and facet name of the last chosen facet result row.
	 */
	String seletedFacetRes = "";
	String seletedFacetKey = "";

	/**
	 * Facet attribute names from FACET_ATTR_ARRAY; facetAttrs wraps the same array and stays null
	 * when the extra is missing.
	 */
	String[] facetArr;
	List<String> facetAttrs;
	ResultAttribute[] resultAttr;

	/**
	 * Current facet choices, one value per facet name; the adapters hold this same map, so puts
	 * and clears show up in them.
	 */
	HashMap<String, String> selectedFacetsList = new HashMap<String, String>();
	/**
	 * Current query filters under the keys SEARCH_QUERY, START_DATE and END_DATE, rebuilt from the
	 * input fields before each query search.
	 */
	HashMap<String, String> selectedQueryList = new HashMap<String, String>();
	/**
	 * Keywords already applied, one chip each in searchWithinKeyWordLayout; the search paths add a
	 * keyword only when it is not already listed.
	 */
	ArrayList<String> selQueryAttrList = new ArrayList<String>();
	/**
	 * Selections as they were at launch, parsed separately from the same extras so edits to the
	 * live maps leave them untouched; didChangeFilters compares against them.
	 */
	HashMap<String, String> inFacetsList = new HashMap<String, String>();
	HashMap<String, String> inQueryList = new HashMap<String, String>();
	/**
	 * Sent as pageIndex with every search request.
	 */
	int mPdiPageIndex = 0;
	private String mSearckKey = "";
	/**
	 * Index and trimmed name of the facet shown in the right list; the name decides which map key
	 * a chosen value goes under and which facet the adapters reopen after a refresh.
	 */
	private int selectedFacetIndex = 0;
	private String selectedFacetName = "";
	/**
	 * Total record count from the last successful search, returned as RESULT_COUNT.
	 */
	private Long resCount = 0L;
	/**
	 * Entity name sent when the ENTITY_NAME extra is missing or blank.
	 */
	public final String KC_ENTITY_NAME = "Knowledge";
	String entityName;
	/**
	 * Keyword added by the latest query request, so handleQueryFailureCase can take it out again.
	 */
	private String recentlySearchedQuery;

	/**
	 * Converts density-independent pixels to physical pixels with the display metrics; at a
	 * density of 2.0, 200 dp gives 400 px.
	 */
	public static float dpToPx(Context context, float valueInDp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				valueInDp, metrics);
	}

	/**
	 * Set to the running screen in onCreate and used as the context for several feature checks; it
	 * keeps pointing at the last created screen.
	 */
	private static FilterResultsActivity instance;

	public static FilterResultsActivity getInstance() {
		return instance;
	}

	public static void setInstance(FilterResultsActivity instance1) {
		instance = instance1;
	}

	/**
	 * The theme is applied before setContentView. Listeners set early here refer to views found
	 * later in this method, which works because clicks can only arrive after onCreate returns. The
	 * last blocks choose which panel shows and preselect the first facet once every view has been
	 * found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.filter_results_layout);
		// The icon font is loaded first because the close button and the date and chip icons draw
		// their glyphs with it.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		// set the action bar custom layout
		ActionBar actionBar = getActionBar();

		actionBar.setCustomView(R.layout.filter_results_actionbar_layout);

		btnClose = (Button) actionBar.getCustomView().findViewById(
				R.id.btn_backarrow);
		btnClose.setTypeface(typeFace);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		textTitle = (TextView) actionBar.getCustomView().findViewById(
				R.id.textTitle);

		// set the theme color
		CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
		CXBranding.getInstance().setActionBarTitleColor(this, textTitle);
		CXBranding.getInstance()
				.setActionBarColor(this, actionBar.getCustomView());
		// Each label here follows one pattern: use the localized value when it is non-null and
		// non-empty, otherwise keep the resource string.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LOCALE_LABEL_FILTER_RESULTS)) != null
				&& !LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_FILTER_RESULTS))
						.isEmpty()) {
			textTitle
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.LOCALE_LABEL_FILTER_RESULTS)));
		} else {
			textTitle.setText(getResources().getString(
					R.string.LABEL_FILTER_RESULTS));
		}

		// Set before any listener can run, because the apply paths and search requests pass
		// getInstance() to feature checks.
		instance = this;
		// -- date format code
		try {
			// Falls back to dd/MMM/yyyy in the US locale when the locale lookup returns null or
			// throws, so format is set on every path.
			if (DateFormatManager.getDateTimeFormatForLocale(FilterResultsActivity.this) != null) {
				format = DateFormatManager.getDateFormatForLocale(FilterResultsActivity.this);
			} else {
				format = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
			}
		}
		catch (Exception e) {
			format = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
		}

		// getExtras() is dereferenced throughout onCreate, so the launcher must pass extras;
		// ENTITY_NAME defaults to an empty string.
		entityName = getIntent().getExtras().getString("ENTITY_NAME", "");

		searchInsideOptionsLayout = (LinearLayout) findViewById(R.id.searchInsideOptionsLayout);
		layout_bottombar = (LinearLayout) findViewById(R.id.layout_bottombar);

		// A missing FACET_RES_JSON makes Gson return null, which loadNonEmptyFacetsFromList passes
		// on as a null facet set.
		FacetResponse[] mFacetRespArray = new Gson().fromJson(getIntent()
				.getExtras().getString("FACET_RES_JSON"),
				FacetResponse[].class);

		// The filtered array drives the adapters, while the full array is kept for position-based
		// merging and for the apply result.
		facetRespArray = loadNonEmptyFacetsFromList(mFacetRespArray);
		facetALLRespArray = mFacetRespArray;
		
		mSearckKey = getIntent().getExtras().getString("SEARCH_KEY");

		resultAttr = new Gson().fromJson(getIntent().getExtras().getString(
				"RESULT_ATTR_ARRAY"), ResultAttribute[].class);
		facetArr = new Gson().fromJson(getIntent().getExtras().getString(
				"FACET_ATTR_ARRAY"), String[].class);
		if (facetArr != null) {
			facetAttrs = Arrays.asList(facetArr);
		}

		// The same JSON is parsed twice so selectedFacetsList and inFacetsList are separate map
		// objects; if parsing throws, only the live map is reset to empty.
		if (getIntent().getExtras().getString("SEL_FACET_MAP") != null) {
			try {
				selectedFacetsList = new Gson()
						.fromJson(getIntent().getExtras().getString(
								"SEL_FACET_MAP"), selectedFacetsList.getClass());
				inFacetsList = new Gson().fromJson(getIntent().getExtras()
						.getString("SEL_FACET_MAP"), selectedFacetsList
						.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				selectedFacetsList = new HashMap<String, String>();
			}

		}
		if (getIntent().getExtras().getString("SEL_QUERY_MAP") != null) {
			try {
				selectedQueryList = new Gson().fromJson(getIntent().getExtras()
						.getString("SEL_QUERY_MAP"), selectedQueryList
						.getClass());
				inQueryList = new Gson().fromJson(getIntent().getExtras()
						.getString("SEL_QUERY_MAP"), inQueryList.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				selectedQueryList = new HashMap<String, String>();
			}

		}

		if (getIntent().getExtras().getString("SEL_QUERY_ATTR_LIST") != null) {
			try {
				selQueryAttrList = new Gson().fromJson(getIntent().getExtras()
						.getString("SEL_QUERY_ATTR_LIST"),
						selQueryAttrList.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				selQueryAttrList = new ArrayList<String>();
			}
		}
		// Parse failures are ignored here, leaving zerothHomeList null.
		if (getIntent().getExtras().getString("ZEROTH_HOME_LIST") != null) {
			try {
				zerothHomeList = new Gson().fromJson(getIntent().getExtras()
						.getString("ZEROTH_HOME_LIST"), HomeList.class);
			} catch (Exception e) {

			}
		}

		facetListView = (ListView) findViewById(R.id.facetsListview);
		facetResultListView = (ListView) findViewById(R.id.facetResultsListView);

		// Both adapters receive the same selectedFacetsList object, and the results adapter starts
		// on facet index 0.
		facetsListAdapter = new FacetsListAdapter(this, facetRespArray,
				resultAttr, selectedFacetsList,zerothHomeList,typeFace);
		facetResultsListAdapter = new FacetResultsListAdapter(this,
				facetRespArray, 0, selectedFacetsList, selectedQueryList, this,
				typeFace);

		facetListView.setAdapter(facetsListAdapter);
		facetResultListView.setAdapter(facetResultsListAdapter);

		facetListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// hideSoftInputFromWindow needs a window token, so a new view is used when
						// no view is passed.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						View vf = view;
						if (vf == null) {
							vf = new View(FilterResultsActivity.this);
						}
						imm.hideSoftInputFromWindow(vf.getWindowToken(), 0);
						// Choosing a facet leaves the search-within panel: its options hide, the
						// value list returns and the search-within tab is drawn as unselected.
						searchInsideOptionsLayout.setVisibility(View.GONE);
						facetResultListView.setVisibility(View.VISIBLE);
						facetsListAdapter.setSelection(position);
						searchWithinLayout
								.setBackgroundResource(R.color.facet_list_unselected_color);
						searchWithinBtn
								.setTextColor(getResources()
										.getColor(
												R.color.facet_result_listview_bg_color));
						selectedFacetIndex = position;
						selectedFacetName = facetRespArray[position].getName()
								.trim();
						facetResultsListAdapter.updateResultsList(position);
					}
				});

		facetResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {

						// only facet values with a positive result count can be selected
						if (view.getTag(R.layout.facet_result_item) != null) {
							// The tag stored under the item layout id carries the value's result
							// count as text, and the plain tag carries the value itself. For
							// example, a count tag of 0 is ignored, while a count tag of 12
							// selects the value. A non-numeric count would make parseInt throw.
							String tmptxt = view.getTag(R.layout.facet_result_item)
									.toString().trim();
							if (tmptxt.length() > 0) {
								if (Integer.parseInt(tmptxt) > 0) {
									if (view.getTag() != null) {
										seletedFacetRes = view.getTag().toString();
									}

									// Either branch puts the value under the shown facet's name,
									// replacing any earlier value for that facet; with the feature
									// on, the facet name is also kept in seletedFacetKey.
									if(AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.this.getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
										seletedFacetKey = selectedFacetName;
										selectedFacetsList.put(selectedFacetName,seletedFacetRes);
									}else {
										selectedFacetsList.put(selectedFacetName,
												seletedFacetRes);
									}
									// The facet search reports back to facetSearchListener, which
									// refreshes both lists and the record count but does not close
									// the screen.
									getSearchResultsUpdateFacets(selectedFacetsList,
											selectedQueryList);
								}
							}
						}

					}
				});

		resTotalTxt = (TextView) findViewById(R.id.resTotalTxt);
		// Shows the count passed in TOTAL_COUNT until the first search replaces it.
		resTotalTxt
				.setText(getResources().getString(R.string.records_str)
						+ " - "
						+ getIntent().getExtras()
								.getString("TOTAL_COUNT", "").trim());

		clearFiltersTxt = (TextView) findViewById(R.id.clearFiltersTxt);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LOCALE_LABEL_CLEAR_FILTER)) != null
				&& !LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_CLEAR_FILTER)).isEmpty()) {
			clearFiltersTxt
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.LOCALE_LABEL_CLEAR_FILTER)));
		}
		clearFiltersTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets the facet and query selections and the input fields but keeps
				// the keyword chips. The indicator therefore stays visible while selQueryAttrList
				// has entries, and the following query search still carries those keywords.
				selectedFacetsList.clear();
				selectedQueryList.clear();
				searchWithinEditTxt.setText("");
				startDateTxt
						.setText(FilterResultsActivity.this.getString(R.string.startdatestr));
				endDateTxt
						.setText(FilterResultsActivity.this.getString(R.string.enddatestr));

				if ((selectedQueryList != null && selectedQueryList.size() > 0)
						|| (selQueryAttrList != null && selQueryAttrList.size() > 0)
						) {
					searchInsideSelTxt.setVisibility(View.VISIBLE);
				} else {
					searchInsideSelTxt.setVisibility(View.INVISIBLE);
				}
				startDateRemoveFilterTxt
						.setVisibility(View.INVISIBLE);
				endDateRemoveFilterTxt
						.setVisibility(View.INVISIBLE);
				// Goes through the query path, so without the remove-search-and-apply feature a
				// successful response returns the result and closes the screen.
				getSearchResultsUpdateFacetsandQuery(selectedFacetsList,
						selectedQueryList);

			}
		});

		applyBtn = (TextView) findViewById(R.id.applyBtn);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				FilterResultsActivity.this.getResources().getString(
						R.string.PF_LABEL_APPLY)) != null
				&& !LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.PF_LABEL_APPLY))
						.isEmpty()) {
			applyBtn.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							FilterResultsActivity.this.getResources()
									.getString(R.string.PF_LABEL_APPLY)));
		}
		applyBtn.setOnClickListener 
		(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The focused view supplies the window token; a new view is used when nothing has
				// focus.
				View vf = FilterResultsActivity.this.getCurrentFocus();
				if (vf == null) {
					vf = new View(FilterResultsActivity.this);
				}
				imm.hideSoftInputFromWindow(vf.getWindowToken(), 0);

				// Until a search has succeeded there is nothing to return, so the screen just
				// finishes without setting a result.
				if (searchResultList != null) {
					Intent intent = new Intent();
					
					// With position-based filtering, the first result carries the full facet array
					// back to the caller, empty facets included; the list must hold at least one
					// element here.
					if(AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FILTER_CHANGES_BASED_ON_FACET_POSITION")){
						searchResultList.get(0).setFacets(facetALLRespArray);
					}
					
					intent.putExtra("SEARCH_RES_JSON",
							new Gson().toJson(searchResultList));
					intent.putExtra("SEL_FACET_MAP",
							new Gson().toJson(selectedFacetsList));
					intent.putExtra("SEL_QUERY_ATTR_LIST",
							new Gson().toJson(selQueryAttrList));
					// The count travels as a string, so 42 becomes "42".
					intent.putExtra("RESULT_COUNT",
							""+String.valueOf(resCount));
					intent.putExtra("SEL_QUERY_MAP",
							new Gson().toJson(selectedQueryList));

					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					FilterResultsActivity.this.finish();
				}

			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View vf = view;
				if (vf == null) {
					vf = new View(FilterResultsActivity.this);
				}
				imm.hideSoftInputFromWindow(vf.getWindowToken(), 0);
				// Changes to the facet or query maps bring up the exit dialog; keyword chip
				// changes alone do not, since didChangeFilters compares only the two maps.
				if (didChangeFilters()) {
					showApplyAlert();
				} else {
					FilterResultsActivity.this.finish();
				}
			}
		});

		searchWithinBtn = (TextView) findViewById(R.id.searchWithinBtn);
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS)) != null
				&& !LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources()
										.getString(
												R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS))
						.isEmpty()) {
			searchWithinBtn
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS)));
		}
		searchWithinLayout = (LinearLayout) findViewById(R.id.searchWithinLayout);

		searchWithinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search-within panel in place of the value list and clears the facet
				// highlight by passing index -1.
				facetResultListView.setVisibility(View.GONE);
				searchInsideOptionsLayout.setVisibility(View.VISIBLE);
				searchWithinLayout
						.setBackgroundResource(R.color.facet_result_listview_bg_color);
				searchWithinBtn
						.setTextColor(getResources()
								.getColor(
										R.color.facet_list_unselected_color));
				facetsListAdapter.setSelection(-1);
			}
		});

		searchWithinEditTxt = (EditText) findViewById(R.id.searchWithinEditTxt);
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_HINT_SEARCH_QUERY)) != null
				&& !LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources()
										.getString(
												R.string.LOCALE_LABEL_HINT_SEARCH_QUERY))
						.isEmpty()) {
			searchWithinEditTxt
					.setHint(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.LOCALE_LABEL_HINT_SEARCH_QUERY)));
		}

		// Restores the earlier search text from the query map passed in.
		if (selectedQueryList != null
				&& selectedQueryList.containsKey("SEARCH_QUERY")) {
			searchWithinEditTxt.setText(selectedQueryList.get("SEARCH_QUERY"));
		}
		
		// With this feature, typing starts searches without a button. The watcher reports the text
		// after its 2000 delay argument, and a search runs only when the text differs, ignoring
		// case, from the last reported value.
		if(AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
				new EditTextWatcher(FilterResultsActivity.this,
						searchWithinEditTxt, new EditTextChangeListener() {
							
							String previousValue = "";
							
							@Override
							public void OnEditTextChanged(String editTextValue) {
								if(!previousValue.equalsIgnoreCase(editTextValue)){
									processSearchNApplyRequest();
								}
								previousValue = editTextValue;
							}
						}, 2000, false);
		}

		searchWithinEditTxt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent event) {

						// Only the keyboard's search action with non-blank text starts a search;
						// returning false leaves the event to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (searchWithinEditTxt.getText().toString().trim()
									.isEmpty() != true)
								processSearchNApplyRequest();
						}

						return false;

					}
				});

		// hide the bottom bar while the soft keyboard is shown
		final View activityRootView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);
						// The difference between the root height and the visible frame is taken as
						// the keyboard height. For example, a 1920 px root with an 1100 px visible
						// frame gives 820 px, which is above the 400 px that 200 dp makes at
						// density 2.0, so the bar hides.
						int heightDiff = activityRootView.getRootView()
								.getHeight()
								- (r.bottom - r.top);
						if (heightDiff > dpToPx(FilterResultsActivity.this,
								200)) { // if more than 200 dp, it's probably a
											// keyboard...
							layout_bottombar.setVisibility(View.INVISIBLE);
						} else {
							layout_bottombar.setVisibility(View.VISIBLE);
						}
					}
				});

		endDateCalIcon = (TextView) findViewById(R.id.endDateCalIcon);
		endDateRemoveFilterTxt = (TextView) findViewById(R.id.endDateRemoveFilterTxt);
		startDateCalIcon = (TextView) findViewById(R.id.startDateCalIcon);
		startDateRemoveFilterTxt = (TextView) findViewById(R.id.startDateRemoveFilterTxt);

		// These icon views show glyphs from the icon font.
		endDateCalIcon.setTypeface(typeFace);
		endDateRemoveFilterTxt.setTypeface(typeFace);
		startDateCalIcon.setTypeface(typeFace);
		startDateRemoveFilterTxt.setTypeface(typeFace);

		searchNApplyBtnTxt = (TextView) findViewById(R.id.searchNApplyBtnTxt);
		endDateTxt = (TextView) findViewById(R.id.endDateTxt);
		startDateTxt = (TextView) findViewById(R.id.startDateTxt);

		// Restores the saved start and end dates into their fields; otherwise the fields keep
		// their placeholder text.
		if ((selectedQueryList != null)
				&& selectedQueryList.containsKey("START_DATE")) {
			startDateTxt.setText(selectedQueryList.get("START_DATE"));
		}

		if ((selectedQueryList != null)
				&& selectedQueryList.containsKey("END_DATE")) {
			endDateTxt.setText(selectedQueryList.get("END_DATE"));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.LOCALE_LABEL_SEARCH_APPLY)) != null
				&& !LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_SEARCH_APPLY)).isEmpty()) {
			searchNApplyBtnTxt
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.LOCALE_LABEL_SEARCH_APPLY)));
		}
		
		// Typing already starts searches when this feature is on, so the explicit search-and-apply
		// button is hidden.
		if(AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
				searchNApplyBtnTxt.setVisibility(View.GONE);
		}

		searchNApplyBtnTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processSearchNApplyRequest();
			}
		});

		startDateTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 0 opens the start date picker and code 1 the end date picker.
				showDatePickerDialog(0);
			}
		});

		endDateTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(1);
			}
		});

		// The remove icon shows only for a saved date that differs from the placeholder text; a
		// saved value equal to the placeholder leaves the layout's own visibility.
		if (selectedQueryList != null
				&& selectedQueryList.containsKey("START_DATE")) {
			if (!selectedQueryList
					.get("START_DATE")
					.trim()
					.equalsIgnoreCase(
							FilterResultsActivity.this
									.getString(R.string.startdatestr))) {
				startDateRemoveFilterTxt.setVisibility(View.VISIBLE);
			}
		} else {
			startDateRemoveFilterTxt.setVisibility(View.INVISIBLE);
		}

		// Removing a date always sends a query search through processSearchNApplyRequestNoCheck,
		// even when no filter is left, so the results widen again.
		startDateRemoveFilterTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((selectedQueryList != null)
						&& selectedQueryList.containsKey("START_DATE")) {
					selectedQueryList.remove("START_DATE");
					startDateTxt
							.setText(FilterResultsActivity.this
									.getString(R.string.startdatestr));
					startDateRemoveFilterTxt
							.setVisibility(View.INVISIBLE);
					processSearchNApplyRequestNoCheck();
				}
			}
		});

		if (selectedQueryList != null
				&& selectedQueryList.containsKey("END_DATE")) {
			if (!selectedQueryList
					.get("END_DATE")
					.trim()
					.equalsIgnoreCase(
							FilterResultsActivity.this
									.getString(R.string.enddatestr))) {
				endDateRemoveFilterTxt.setVisibility(View.VISIBLE);
			}
		} else {
			endDateRemoveFilterTxt.setVisibility(View.INVISIBLE);
		}

		endDateRemoveFilterTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((selectedQueryList != null)
						&& selectedQueryList.containsKey("END_DATE")) {
					selectedQueryList.remove("END_DATE");
					endDateTxt.setText(FilterResultsActivity.this
							.getString(R.string.enddatestr));
					endDateRemoveFilterTxt
							.setVisibility(View.INVISIBLE);
					processSearchNApplyRequestNoCheck();
				}
			}
		});

		searchInsideSelTxt = (TextView) findViewById(R.id.searchInsideSelTxt);
		searchInsideSelTxt.setTypeface(typeFace);
		// The indicator shows whenever any query filter or keyword is active.
		if ((selectedQueryList != null && selectedQueryList.size() > 0)
				|| (selQueryAttrList != null && selQueryAttrList.size() > 0)
		) {
			searchInsideSelTxt.setVisibility(View.VISIBLE);
		} else {
			searchInsideSelTxt.setVisibility(View.INVISIBLE);
		}

		searchWithinKeyWordLayout = (FlowLayout) findViewById(R.id.searchWithinKeyWordLayout);
		// Must run after the date fields and the indicator are found, since the chip remove
		// handlers use them.
		setupSearchWithInKeyWords();

		// With no non-empty facets, the screen opens straight on the search-within panel.
		if (facetRespArray == null
				|| (facetRespArray != null
						&& facetRespArray.length == 0
				)) {
			facetResultListView.setVisibility(View.GONE);
			searchInsideOptionsLayout.setVisibility(View.VISIBLE);
			searchWithinLayout
					.setBackgroundResource(R.color.facet_result_listview_bg_color);
			searchWithinBtn.setTextColor(getResources().getColor(
					R.color.facet_list_unselected_color));
			facetsListAdapter.setSelection(-1);
		}

		filter_title_txt = (TextView) findViewById(R.id.filter_title_txt);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.LOCALE_LABEL_FILTER)) != null
				&& !LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.LOCALE_LABEL_FILTER))
						.isEmpty()) {
			filter_title_txt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.LOCALE_LABEL_FILTER)));
		}

		// Preselects the first facet so the value list is filled on entry; selectedFacetName stays
		// unchanged if that facet has no name.
		if (facetListView != null
				&& facetsListAdapter != null
				&& facetResultsListAdapter != null
				&& facetRespArray != null
				&& facetRespArray.length > 0
		) {
			facetsListAdapter.setSelection(0);
			selectedFacetIndex = 0;
			if (facetRespArray[0].getName() != null) {
				selectedFacetName = facetRespArray[0].getName().trim();
			}
			facetResultsListAdapter.updateResultsList(0);
		}
	}

	/**
	 * Rebuilds the keyword chips from selQueryAttrList each time it runs, so removeAllViews comes
	 * first; with no keywords the layout is hidden. Each remove icon holds its keyword as its tag.
	 */
	private void setupSearchWithInKeyWords() {
		if (selQueryAttrList != null && selQueryAttrList.size() > 0) {
			searchWithinKeyWordLayout.removeAllViews();
			searchWithinKeyWordLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so chips get 4 px on the left and right.
			layoutParams.setMargins(4, 0, 4, 0);
			for (int ind = 0; ind < selQueryAttrList.size(); ind++) {
				LinearLayout keyWordTxtLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.search_within_keyword_layout, null);
				TextView keyWordTxt = (TextView) keyWordTxtLayout
						.findViewById(R.id.keyWordTxt);
				TextView keyWordRemoveFilterTxt = (TextView) keyWordTxtLayout
						.findViewById(R.id.keyWordRemoveFilterTxt);
				keyWordTxt.setText(selQueryAttrList.get(ind));
				keyWordRemoveFilterTxt.setTag(selQueryAttrList.get(ind));
				keyWordRemoveFilterTxt.setTypeface(typeFace);
				keyWordRemoveFilterTxt
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The chip is not taken out of the layout here; invalidate only
								// redraws, and the chips are rebuilt the next time
								// setupSearchWithInKeyWords runs.
								boolean isKeyWordRemoved = selQueryAttrList
										.remove(v.getTag().toString());
								searchWithinKeyWordLayout.invalidate();
								// The query map is rebuilt from the date fields only, so
								// SEARCH_QUERY is dropped and the text in the search field is not
								// sent again.
								if (selectedQueryList == null) {
									selectedQueryList = new HashMap<String, String>();
								}
								if (selectedQueryList.size() > 0) {
									selectedQueryList.clear();
								}
								if (!startDateTxt.getText().toString()
										.equalsIgnoreCase(
												getString(R.string.startdatestr))) {
									selectedQueryList.put("START_DATE",
											startDateTxt.getText().toString()
													.trim());
									startDateRemoveFilterTxt
											.setVisibility(View.VISIBLE);
								}

								if (!endDateTxt
										.getText()
										.toString()
										.equalsIgnoreCase(
												getString(R.string.enddatestr))) {
									selectedQueryList.put("END_DATE",
											endDateTxt.getText().toString()
													.trim());
									endDateRemoveFilterTxt
											.setVisibility(View.VISIBLE);
								}

								if ((selectedQueryList != null && selectedQueryList
										.size() > 0)
										|| (selQueryAttrList != null && selQueryAttrList
												.size() > 0)
								) {
									searchInsideSelTxt.setVisibility(View.VISIBLE);
								} else {
									searchInsideSelTxt
											.setVisibility(View.INVISIBLE);
								}

								// A search is sent when filters or keywords remain, when the map
								// now differs from the launch map, or when a keyword was actually
								// removed; the last condition holds whenever the tag matched a
								// listed keyword.
								if ((selectedQueryList != null && selectedQueryList
										.size() > 0)
										|| (!compareMap(inQueryList,
												selectedQueryList))
										|| (selQueryAttrList != null && selQueryAttrList
												.size() > 0) || isKeyWordRemoved) {
									getSearchResultsUpdateFacetsandQuery(
											selectedFacetsList,
											selectedQueryList);
								}
							}
						});
				searchWithinKeyWordLayout.addView(keyWordTxtLayout,
						layoutParams);
			}
		} else {
			searchWithinKeyWordLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the query map from the search field and both date fields and always sends a query
	 * search; the date removal handlers use it so that an emptied filter set still refreshes the
	 * results.
	 */
	private void processSearchNApplyRequestNoCheck() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View vf = FilterResultsActivity.this.getCurrentFocus();
		if (vf == null) {
			vf = new View(FilterResultsActivity.this);
		}
		imm.hideSoftInputFromWindow(vf.getWindowToken(), 0);

		if(selectedQueryList == null){
			selectedQueryList = new HashMap<String, String>();
		}
		if (selectedQueryList.size() > 0) {
			selectedQueryList.clear();
		}
		
		// Non-blank text becomes SEARCH_QUERY and, if new, a keyword chip; recentlySearchedQuery
		// records the text only when it was newly added.
		if (searchWithinEditTxt.getText().toString() != null && searchWithinEditTxt.getText().toString().trim().length() > 0) {
			selectedQueryList.put("SEARCH_QUERY",
					searchWithinEditTxt.getText().toString().trim());
			
			if(!selQueryAttrList.contains(searchWithinEditTxt.getText().toString().trim())){
				selQueryAttrList.add(searchWithinEditTxt.getText().toString().trim());
				recentlySearchedQuery = searchWithinEditTxt.getText().toString().trim();				
			}
		}
		// A date field counts as set when its trimmed text differs, ignoring case, from its
		// placeholder string.
		if (!startDateTxt
				.getText()
				.toString()
				.trim()
				.equalsIgnoreCase(
						FilterResultsActivity.this
								.getString(R.string.startdatestr))) {
			selectedQueryList.put("START_DATE", startDateTxt.getText()
					.toString().trim());
			startDateRemoveFilterTxt.setVisibility(View.VISIBLE);
		}

		if (!endDateTxt
				.getText()
				.toString()
				.trim()
				.equalsIgnoreCase(
						FilterResultsActivity.this
								.getString(R.string.enddatestr))) {
			selectedQueryList.put("END_DATE", endDateTxt.getText().toString()
					.trim());
			endDateRemoveFilterTxt.setVisibility(View.VISIBLE);
		}

		if ((selectedQueryList != null && selectedQueryList.size() > 0)
				|| (selQueryAttrList != null && selQueryAttrList.size() > 0)
		) {
			searchInsideSelTxt.setVisibility(View.VISIBLE);
		} else {
			searchInsideSelTxt.setVisibility(View.INVISIBLE);
		}
		getSearchResultsUpdateFacetsandQuery(selectedFacetsList, selectedQueryList);
	}
	
	/**
	 * Does the same rebuild as processSearchNApplyRequestNoCheck, but sends the search only when
	 * the map has entries or differs from the launch map. For example, if the screen opened with
	 * SEARCH_QUERY set and the user then cleared it, the empty map differs and a search runs. If
	 * the screen opened empty and stayed empty, nothing is sent.
	 */
	private void processSearchNApplyRequest() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View vf = FilterResultsActivity.this.getCurrentFocus();
		if (vf == null) {
			vf = new View(FilterResultsActivity.this);
		}
		imm.hideSoftInputFromWindow(vf.getWindowToken(), 0);

		if(selectedQueryList == null){
			selectedQueryList = new HashMap<String, String>();
		}
		if (selectedQueryList.size() > 0) {
			selectedQueryList.clear();
		}
		
		if (searchWithinEditTxt.getText().toString() != null && searchWithinEditTxt.getText().toString().trim().length() > 0) {
			selectedQueryList.put("SEARCH_QUERY",
					searchWithinEditTxt.getText().toString().trim());
			
			if(!selQueryAttrList.contains(searchWithinEditTxt.getText().toString().trim())){
				selQueryAttrList.add(searchWithinEditTxt.getText().toString().trim());
				recentlySearchedQuery = searchWithinEditTxt.getText().toString().trim();
			}
		}
		if (!startDateTxt
				.getText()
				.toString()
				.trim()
				.equalsIgnoreCase(
						FilterResultsActivity.this
								.getString(R.string.startdatestr))) {
			selectedQueryList.put("START_DATE", startDateTxt.getText()
					.toString().trim());
			startDateRemoveFilterTxt.setVisibility(View.VISIBLE);
		}

		if (!endDateTxt
				.getText()
				.toString()
				.trim()
				.equalsIgnoreCase(
						FilterResultsActivity.this
								.getString(R.string.enddatestr))) {
			selectedQueryList.put("END_DATE", endDateTxt.getText().toString()
					.trim());
			endDateRemoveFilterTxt.setVisibility(View.VISIBLE);
		}

		if ((selectedQueryList != null && selectedQueryList.size() > 0)
				|| (selQueryAttrList != null && selQueryAttrList.size() > 0)
		) {
			searchInsideSelTxt.setVisibility(View.VISIBLE);
		} else {
			searchInsideSelTxt.setVisibility(View.INVISIBLE);
		}
		if (selectedQueryList.size() > 0
				|| !compareMap(inQueryList, selectedQueryList)) {
			getSearchResultsUpdateFacetsandQuery(selectedFacetsList,
					selectedQueryList);
		}
	}
	
	/**
	 * Portrait is forced on each resume when the feature is on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Opens a picker starting at today and, once a date is chosen, writes it to the matching field
	 * and runs processSearchNApplyRequest. The end picker starts at the set start date and allows
	 * nothing earlier than that date or later than today. The start picker allows nothing later
	 * than the set end date, or today when no end date is set.
	 */
	private void showDatePickerDialog(int CODE) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		if (CODE == 1) {
			// Create a new instance of DatePickerDialog
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							if (CODE == 1) {
								endDateTxt.setText(getDateForDisplay(year,
										monthOfYear, dayOfMonth));
							}

							processSearchNApplyRequest();
						}
					}, mYear, mMonth, mDay);
			// When a start date is set, it becomes both the end picker's initial date and its
			// minimum. If it cannot be parsed, the minimum becomes now, which together with the
			// maximum of now leaves only today.
			if (startDateTxt.getText() != null
					&& startDateTxt.getText().toString().trim().length() > 0
					&& !startDateTxt
							.getText()
							.toString()
							.trim()
							.equalsIgnoreCase(
									FilterResultsActivity.this
											.getString(R.string.startdatestr))) {
				try {
					String string1 = startDateTxt.getText().toString().trim();
					Date date = format.parse(string1);
					// Date.getYear counts from 1900, so 1900 is added to get the calendar year the
					// picker expects; getMonth is already zero-based like the picker.
					dialog.getDatePicker().updateDate(date.getYear() + 1900,
							date.getMonth(), date.getDate());
					dialog.getDatePicker().setMinDate(date.getTime());
				} catch (Exception e) {
					dialog.getDatePicker().setMinDate(new Date().getTime());
				}
			}
			dialog.getDatePicker().setMaxDate(new Date().getTime());
			dialog.show();
		}

		if (CODE == 0) {
			// Create a new instance of DatePickerDialog
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							if (CODE == 0) {
								startDateTxt.setText(getDateForDisplay(year,
										monthOfYear, dayOfMonth));
							}

							processSearchNApplyRequest();
						}
					}, mYear, mMonth, mDay);

			// A set end date caps the start picker; an unset or unparseable end date caps it at
			// today.
			if (endDateTxt.getText() != null
					&& endDateTxt.getText().toString().trim().length() > 0
					&& !endDateTxt
							.getText()
							.toString()
							.trim()
							.equalsIgnoreCase(
									FilterResultsActivity.this
											.getString(R.string.enddatestr))) {
				try {
					String string1 = endDateTxt.getText().toString().trim();
					Date date = format.parse(string1);
					dialog.getDatePicker().setMaxDate(date.getTime());
				} catch (Exception e) {
					dialog.getDatePicker().setMaxDate(new Date().getTime());
				}
			} else {
				dialog.getDatePicker().setMaxDate(new Date().getTime());
			}

			dialog.show();
		}

	}
	
	/**
	 * The calendar is reset to the epoch first so that time-of-day fields come from a fixed
	 * instant rather than the current clock; month is zero-based as the picker gives it, so 0 is
	 * January.
	 */
	private String getDateForDisplay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		cal.set(year, month, day);
		Date date = cal.getTime();
		return format.format(date);
	}

	/**
	 * True when either map differs from its launch copy; keywords in selQueryAttrList are not part
	 * of the check.
	 */
	private boolean didChangeFilters() {

		return (!compareMap(inFacetsList, selectedFacetsList) ||
				!compareMap(inQueryList, selectedQueryList));
	}
	
	/**
	 * Two null maps match and a single null map never does; otherwise sizes are compared before
	 * equals. For example, {a=1} and {a=1} match, while {a=1} and {a=2} do not.
	 */
	public boolean compareMap(Map<String, String> map1,
			Map<String, String> map2) {
		boolean result;
		if (map1 == null || map2 == null)
			result = (map1 == null && map2 == null);
		else if (map1.size() != map2.size()) {
			result = false;
		} else {
			result = map1.equals(map2);
		}

		return result;
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(FilterResultsActivity.this, R.style.ActionBarTheme);
	}
	
	/**
	 * Returns null when brand.properties is missing from the assets; other read errors are printed
	 * and the properties are still queried. The cast to T is unchecked, so the caller's type must
	 * match what the manager returns.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding() {
		brandManager = BrandingFactory.getBrandingManager();
		T mzBranding = null;

		try {
			InputStream inputStream = this.getAssets().open(
					"brand.properties");
			brandManager.init(inputStream);
		} catch (FileNotFoundException e) {
			return mzBranding;
		} catch (IOException e) {
			e.printStackTrace();
		}
		mzBranding = (T) brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");

		return mzBranding;
	}

	/**
	 * Asks whether to leave with unapplied changes. The positive button finishes without a result.
	 * The negative button returns the current results like the apply button, or just finishes when
	 * no search has succeeded yet.
	 */
	public void showApplyAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The title starts as the resource string and is replaced when a localized label exists.
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.ext_filter_title));
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_EXIT_FILTER)) != null
				&& !LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources()
										.getString(
												R.string.LOCALE_LABEL_EXIT_FILTER))
						.isEmpty()) {
			alertDialogBuilder.setTitle(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.LOCALE_LABEL_EXIT_FILTER)));
		}
		String mesg = "";
		if (LocalizationHelper
				.getInstance()
				.getMessageDisplayValue(
						getResources().getString(
								R.string.LOCALE_MSG_FILTER_SELECTION)) != null
				&& !LocalizationHelper
						.getInstance()
						.getMessageDisplayValue(
								getResources().getString(
										R.string.LOCALE_MSG_FILTER_SELECTION))
						.isEmpty()) {
			mesg = LocalizationHelper
					.getInstance()
					.getMessageDisplayValue(
							getResources().getString(
									R.string.LOCALE_MSG_FILTER_SELECTION));
		} else {
			mesg = getResources().getString(R.string.ext_filter_msg);
		}

		String posBtnTxt = "";
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_EXIT_ANYWAY)) != null
				&& !LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.LOCALE_LABEL_EXIT_ANYWAY))
						.isEmpty()) {
			posBtnTxt = LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.LOCALE_LABEL_EXIT_ANYWAY));
		} else {
			posBtnTxt = getResources().getString(R.string.ext_filter_exit);
		}

		String negBtnTxt = "";

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.LOCALE_LABEL_APPLY_EXIT)) != null
				&& !LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources().getString(
										R.string.LOCALE_LABEL_APPLY_EXIT))
						.isEmpty()) {
			negBtnTxt = LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.LOCALE_LABEL_APPLY_EXIT));
		} else {
			negBtnTxt = getResources().getString(R.string.ext_filter_apply_exit);
		}

		alertDialogBuilder.setMessage(mesg);

		alertDialogBuilder.setPositiveButton(posBtnTxt,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FilterResultsActivity.this.finish();
					}
				});

		alertDialogBuilder.setNegativeButton(negBtnTxt,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (searchResultList != null) {
							Intent intent = new Intent();
							
							if(AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FILTER_CHANGES_BASED_ON_FACET_POSITION")){
								searchResultList.get(0).setFacets(facetALLRespArray);
							}
							
							intent.putExtra("SEARCH_RES_JSON",
									new Gson().toJson(searchResultList));
							intent.putExtra("SEL_FACET_MAP",
									new Gson().toJson(selectedFacetsList));
							intent.putExtra("SEL_QUERY_MAP",
									new Gson().toJson(selectedQueryList));
							intent.putExtra("SEL_QUERY_ATTR_LIST",
									new Gson().toJson(selQueryAttrList));
							intent.putExtra("RESULT_COUNT",
									""+String.valueOf(resCount));
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							FilterResultsActivity.this.finish();
						}

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();
	}

	/**
	 * Sets both the action bar title and the static title view; the branding color is applied only
	 * when branding holds a non-empty color.
	 */
	@Override
	public void setTitle(CharSequence title) {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		if (title != null) {
			if ((branding != null)
					&& (branding.getNavBarTitleColor() != null)
					&& (!branding.getNavBarTitleColor().equals(""))) {
				text_actionbar_title.setTextColor(Color.parseColor(branding
						.getNavBarTitleColor()));
			}
			text_actionbar_title.setText(title);
		}
	}

	public List<HomeList> getSearchResultList() {
		return searchResultList;
	}

	public void setSearchResultList(ArrayList<HomeList> searchResultList) {
		this.searchResultList = searchResultList;
	}

	/**
	 * Sends a search for the current facet and query selections and keywords; results come back to
	 * facetSearchListener, so the screen stays open. Without a connection, only the notice dialog
	 * shows.
	 */
	public void getSearchResultsUpdateFacets(
			HashMap<String, String> facetMapList,
			HashMap<String, String> selectedQueryList) {
		if (ConnectionManager.getInstance().isInternetAvailable(
				FilterResultsActivity.this)) {
			GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey,
					resultAttr, facetAttrs, facetMapList,
					selectedQueryList, selQueryAttrList, facetSearchListener);
			Bundle profileDict = new Bundle();
			Log.e("ENTITY_NAME", "001");

			// The entity name from the Intent is used when non-blank, otherwise KC_ENTITY_NAME.
			if ((entityName != null) && (entityName.trim().length() > 0)) {
				profileDict.putString("entityName", entityName);
				Log.e("ENTITY_NAME", "002");
				Log.e("ENTITY_NAME", entityName.trim());
			} else {
				Log.e("ENTITY_NAME", "003");
				profileDict.putString("entityName", KC_ENTITY_NAME);
			}
			profileDict.putInt("pageIndex", mPdiPageIndex);
			// Only the facet search fixes the page size at 20; the query search sends no page
			// size.
			profileDict.putInt("pageSize", 20);
			if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE")) {
				profileDict.putBoolean("productfilter_product_serial_include",
						true);
			}

			// When the user is not logged in and the client feature is on, the request is marked
			// to use the guest search path.
			if (!CommonUtilities.getInstance().isLogeedin(this)
					&& AccessControlManager.getInstance().isFeatureIncluded(this,
							"FEATURE_TRIMBLE_CLIENT")) {
				profileDict.putBoolean("isFeatureFlag", true);
				profileDict.putString("offlineServiceURL",
						"/generic/guestSearch");
			}

			if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				profileDict.putBoolean("isAGCOFeatureFlag", true);
			}

			// These flags from the launching Intent are copied into the request only when they are
			// true.
			if(getIntent().getBooleanExtra("isSearchEntityResults", false)){
				profileDict.putBoolean("isSearchEntityResults", true);
			}
			
			if(getIntent().getBooleanExtra("isNotLogedIn", false)){
				profileDict.putBoolean("isNotLogedIn", true);
			}
			
			gloabalSearch.getSearchResult(FilterResultsActivity.this, profileDict, true);
		} else {
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * Builds the same request as getSearchResultsUpdateFacets but reports to querySearchListener.
	 * Without the remove-search-and-apply feature, that listener returns the result and closes the
	 * screen on success.
	 */
	public void getSearchResultsUpdateFacetsandQuery(
			HashMap<String, String> facetMapList,
			HashMap<String, String> selectedQueryList) {
		if (ConnectionManager.getInstance().isInternetAvailable(
				FilterResultsActivity.this)) {
			GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey,
					resultAttr, facetAttrs, facetMapList,
					selectedQueryList, selQueryAttrList, querySearchListener);
			Bundle profileDict = new Bundle();

			if ((entityName != null) && (entityName.trim().length() > 0)) {
				profileDict.putString("entityName", entityName);
			} else {
				profileDict.putString("entityName", KC_ENTITY_NAME);
			}
			profileDict.putInt("pageIndex", mPdiPageIndex);

			if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE")) {
				profileDict.putBoolean("productfilter_product_serial_include",
						true);
			}

			if (!CommonUtilities.getInstance().isLogeedin(this)
					&& AccessControlManager.getInstance().isFeatureIncluded(this,
							"FEATURE_TRIMBLE_CLIENT")) {
				profileDict.putBoolean("isFeatureFlag", true);
				profileDict.putString("offlineServiceURL",
						"/generic/guestSearch");
			}

			if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				profileDict.putBoolean("isAGCOFeatureFlag", true);
			}
			
			if(getIntent().getBooleanExtra("isSearchEntityResults", false)){
				profileDict.putBoolean("isSearchEntityResults", true);
			}
			
			if(getIntent().getBooleanExtra("isNotLogedIn", false)){
				profileDict.putBoolean("isNotLogedIn", true);
			}
			
			gloabalSearch.getSearchResult(FilterResultsActivity.this, profileDict, true);
		} else {
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * Shows the shared info dialog with the network message.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(
				FilterResultsActivity.this,
				null,
				FilterResultsActivity.this
						.getString(R.string.PF_INFO),
				FilterResultsActivity.this
						.getString(R.string.PF_NETWORK_MSG),
				FilterResultsActivity.this.getString(R.string.PF_OK));
	}

	/**
	 * Back behaves like the close button: the exit dialog appears only when a filter map changed.
	 */
	@Override
	public void onBackPressed() {
		if (didChangeFilters()) {
			showApplyAlert();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows the first application message of a failed facet search; nothing shows when meta is
	 * null or has no messages.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if((meta != null) && (meta.getAppMessages().size() > 0)){
			CommonUtilities.getInstance().showDialog(FilterResultsActivity.this,
					null, FilterResultsActivity.this.getString(R.string.PF_INFO), meta.getAppMessages().get(0).getShortDesc(), FilterResultsActivity.this.getString(R.string.PF_OK));
		}
	}
	
	/**
	 * Undoes the keyword added by the failed request: it leaves selQueryAttrList, SEARCH_QUERY
	 * leaves the query map, and the indicator is recomputed before the first message is shown.
	 * With the feature on, the chips are rebuilt so the removed keyword's chip disappears.
	 */
	public void handleQueryFailureCase(ResponseMeta meta) {
		if(selQueryAttrList != null && selQueryAttrList.contains(recentlySearchedQuery)){
			selQueryAttrList.remove(recentlySearchedQuery);
			if ((selectedQueryList != null) &&
					(selectedQueryList.containsKey("SEARCH_QUERY"))) {
				selectedQueryList.remove("SEARCH_QUERY");
			}
			if ((selectedQueryList != null && selectedQueryList.size() > 0)
					|| (selQueryAttrList != null && selQueryAttrList.size() > 0)
			) {
				searchInsideSelTxt.setVisibility(View.VISIBLE);
			} else {
				searchInsideSelTxt.setVisibility(View.INVISIBLE);
			}
		}
		if((meta != null) && (meta.getAppMessages().size() > 0)){
			CommonUtilities.getInstance().showDialog(FilterResultsActivity.this,
					null, FilterResultsActivity.this.getString(R.string.PF_INFO), meta.getAppMessages().get(0).getShortDesc(), FilterResultsActivity.this.getString(R.string.PF_OK));
		}
		
		 if(AccessControlManager.getInstance().isFeatureIncluded(getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
				setupSearchWithInKeyWords();
			}
	}

	/**
	 * Handles facet search results. On SUCCESS with items, it updates the record count and both
	 * facet lists. On SUCCESS without items, or any other status, it shows the message and, with
	 * the feature on, redraws the adapters from the unchanged facetRespArray.
	 */
	private final GlobalSearchListener facetSearchListener = new GlobalSearchListener() {
		HomeList[] searchList = null;

		@Override
		public void onSearchTaskStarted() {
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {

			if ((mizeResponse != null) && (mizeResponse.getMeta() != null)) {
				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					searchList = null;
					if (mizeResponse.getItems() != null) {
						// The Gson round trip turns the items, whatever their runtime type, into
						// HomeList objects.
						String jsonInString = new Gson()
								.toJson(mizeResponse.getItems());
						searchList = new Gson().fromJson(jsonInString,
								HomeList[].class);
						
						resCount = mizeResponse.getMeta().getTotalRecords();
						// The label is the localized records text when present, else the resource
						// string, followed by " - " and the count, so 42 records show as the label
						// then " - 42".
						if (LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										FilterResultsActivity.this.getResources()
												.getString(
														R.string.LOCALE_LABEL_RECORDS)) != null
								&& !LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												FilterResultsActivity.this
														.getResources()
														.getString(
																R.string.LOCALE_LABEL_RECORDS))
										.isEmpty()) {
							resTotalTxt
									.setText(LocalizationHelper
											.getInstance()
											.getLabelDisplayValue(
													FilterResultsActivity.this
															.getResources()
															.getString(
																	R.string.LOCALE_LABEL_RECORDS))
											+ " - " + String.valueOf(resCount));
						}else{
							resTotalTxt.setText(getResources().getString(R.string.records_str)
							+ " - " + String.valueOf(resCount));
						}
						
						
						updateFacetLists(searchList);
					}else if (mizeResponse.getMeta() != null){
						handleFailureCase(mizeResponse.getMeta());
						
						if(AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.this.getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
								facetsListAdapter.updateFacetList(facetRespArray,null);
								facetResultsListAdapter.updateResultsList(selectedFacetName, facetRespArray);
						}
					}

				}else if (mizeResponse.getMeta() != null){
					handleFailureCase(mizeResponse.getMeta());
					
					if(AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.this.getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
							facetsListAdapter.updateFacetList(facetRespArray,null);
							facetResultsListAdapter.updateResultsList(selectedFacetName, facetRespArray);
					}
				}
			}
		}

	};

	/**
	 * Reads new facets from the first result only. With position-based filtering, the new values
	 * are merged into the full array first and then filtered; otherwise the first result's facets
	 * are filtered directly. The adapters then reopen the facet named by selectedFacetName.
	 */
	private void updateFacetLists(HomeList[] updSearchResultList) {
		if(updSearchResultList != null){
			if(AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FILTER_CHANGES_BASED_ON_FACET_POSITION")){
				facetRespArray = updateFacetListBasedOnPosition(updSearchResultList[0]);
				facetRespArray = loadNonEmptyFacetsFromList(facetRespArray);
			}else{
				facetRespArray = loadNonEmptyFacetsFromList(updSearchResultList[0].getFacets());
			}
			
			searchResultList = new ArrayList<HomeList>();
			// Arrays.asList wraps the array in a fixed-size list, which is what the apply paths
			// serialise.
			searchResultList = Arrays.asList(updSearchResultList);
			facetsListAdapter.updateFacetList(facetRespArray,
					updSearchResultList[0]);
			facetResultsListAdapter.updateResultsList(selectedFacetName, facetRespArray);
			facetListView.invalidateViews();
			facetResultListView.invalidateViews();
		}
	}

	/**
	 * Handles query search results. With the remove-search-and-apply feature, the screen stays
	 * open and the count, facets and chips refresh. Without it, a success updates the lists and at
	 * once returns the result and finishes. A missing item list or a non-success status goes to
	 * handleQueryFailureCase.
	 */
	private final GlobalSearchListener querySearchListener = new GlobalSearchListener() {
		HomeList[] searchList = null;

		@Override
		public void onSearchTaskStarted() {
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {

			if ((mizeResponse != null)
					&& (mizeResponse.getMeta() != null)) {
				if (mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					searchList = null;
					if (mizeResponse.getItems() != null) {
						if(AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")){
							String jsonInString = new Gson()
							.toJson(mizeResponse.getItems());
							searchList = new Gson().fromJson(jsonInString,
									HomeList[].class);
							
							resCount = mizeResponse.getMeta().getTotalRecords();
							if (LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											FilterResultsActivity.this.getResources()
													.getString(
															R.string.LOCALE_LABEL_RECORDS)) != null
									&& !LocalizationHelper
											.getInstance()
											.getLabelDisplayValue(
													FilterResultsActivity.this
															.getResources()
															.getString(
																	R.string.LOCALE_LABEL_RECORDS))
											.isEmpty()) {
								resTotalTxt
										.setText(LocalizationHelper
												.getInstance()
												.getLabelDisplayValue(
														FilterResultsActivity.this
																.getResources()
																.getString(
																		R.string.LOCALE_LABEL_RECORDS))
												+ " - " + String.valueOf(resCount));
							}else{
								resTotalTxt.setText(getResources().getString(R.string.records_str)
								+ " - " + String.valueOf(resCount));
							}
							
							updateFacetLists(searchList);
							setupSearchWithInKeyWords();
						}else{
							String jsonInString = new Gson()
							.toJson(mizeResponse.getItems());
							searchList = new Gson().fromJson(jsonInString,
									HomeList[].class);
							resCount = mizeResponse.getMeta().getTotalRecords();
							// On this path the count label always uses the resource string, not
							// the localized label.
							resTotalTxt
									.setText(getResources().getString(R.string.records_str)
											+ " - " + String.valueOf(resCount));
							
							updateFacetLists(searchList);
							Intent intent = new Intent();
							intent.putExtra("SEARCH_RES_JSON",
									new Gson().toJson(searchResultList));
							intent.putExtra("SEL_FACET_MAP",
									new Gson().toJson(selectedFacetsList));
							intent.putExtra("SEL_QUERY_ATTR_LIST",
									new Gson().toJson(selQueryAttrList));
							intent.putExtra("RESULT_COUNT",
									""+String.valueOf(resCount));
							intent.putExtra("SEL_QUERY_MAP",
									new Gson().toJson(selectedQueryList));
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}else if (mizeResponse.getMeta() != null){
						handleQueryFailureCase(mizeResponse.getMeta());
					}

				}else if (mizeResponse.getMeta() != null){
					handleQueryFailureCase(mizeResponse.getMeta());
				}
			}
		}

	};
	

	  
	  /**
	   * Facets at or before the selected facet's position keep their old values. Each later facet
	   * takes the values of the response facet with the same name, ignoring case, and keeps its
	   * old values when none matches. For example, with [Brand, Type, Size] and Type selected,
	   * only Size is updated. Changes are made in facetALLRespArray itself, which is returned;
	   * with a null response facet array it is returned unchanged.
	   */
	  private FacetResponse[] updateFacetListBasedOnPosition(HomeList homeList){
		  int actualPosition = getActualPositionOfSelectedIndex(selectedFacetName);
		  FacetResponse[] facetResponse = homeList.getFacets();
		  
		  if((facetALLRespArray != null) && (facetALLRespArray.length > actualPosition) && (facetResponse != null)){
			  String facetName;
			  for(int i = (actualPosition + 1); i < facetALLRespArray.length; i ++){
				  if(facetALLRespArray[i] != null){
					  facetName = facetALLRespArray[i].getName();
					  for(int j = 0; j < facetResponse.length; j ++){
						  if(facetResponse[j] != null && facetResponse[j].getName() != null && facetName != null && facetName.equalsIgnoreCase(facetResponse[j].getName())){
							  facetALLRespArray[i].setValues(facetResponse[j].getValues());
							  break;
						  }
					  }
				  }
				  
			  }
		  }
		  return facetALLRespArray;
	  }
	  
	  /**
	   * Returns the first index whose name matches, ignoring case, or 0 when nothing matches or
	   * the name is null, so a failed match looks the same as the first facet.
	   */
	  public int getActualPositionOfSelectedIndex(String facetName){

			if((facetALLRespArray != null) && (facetALLRespArray.length > 0) && (facetName != null)){
				for(int i = 0; i < facetALLRespArray.length; i ++){
					if((facetALLRespArray[i] != null) && (facetALLRespArray[i].getName() != null) && facetName.equalsIgnoreCase(facetALLRespArray[i].getName())){
						return i;
					}
				}
			}
			
			return 0;
		}
		
	  /**
	   * Keeps, in order, the facets that have at least one value; for example, A with 3 values, B
	   * with none and C with 1 give [A, C]. Returns null when the input is null or every facet is
	   * empty. getValues must not return null for any element.
	   */
	  private FacetResponse[] loadNonEmptyFacetsFromList(FacetResponse[] facets){
			ArrayList<FacetResponse> outFacetList = new ArrayList<FacetResponse>();
			FacetResponse[] outFacetArray = null;
			if(facets != null){
				for(int in = 0; in < facets.length; in ++){
					if(facets[in].getValues().size() > 0){
						outFacetList.add(facets[in]);
					}
				}
				
				if(outFacetList.size() > 0){
					outFacetArray = new FacetResponse[outFacetList.size()];
					outFacetArray = outFacetList.toArray(outFacetArray);
					return outFacetArray;
				}
			}
			
			if(outFacetArray != null && outFacetArray.length > 0 && outFacetArray[0].getName() != null ){
				selectedFacetName = outFacetArray[0].getName().trim();
			}
			
			return outFacetArray;
		}
}
