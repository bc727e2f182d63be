/*
 * Shows one page at a time of lookup search results and returns the record or records the user
 * picks to the hosting activity. onCreateView reads the fragment arguments (a JSON search request,
 * labels and flags), saves the search keyword through lookupdbhelper and builds removable keyword
 * tags in the action bar's custom view. It then calls getResultAttributes, which loads the
 * entity's result-column definition from the local helper or from a network attributes task before
 * getProductSerials posts the search. Each response goes through getProductSerialListener into
 * handleSerialList, which appends to serialList and rebuilds the list adapter. onScroll raises
 * mPdiPageIndex to fetch further pages. The fields mSearckKey, mPdiPageIndex, resultAttr,
 * serialList and the arguments bundle are shared by all of these steps, and resultAttr must be set
 * before a search request can be built.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own ListView's scroll events so that onScroll can request the next page once the
 * last row comes into view.
 */
public class LookUpSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener{

	/**
	 * Favourite toggle in the action bar; the keyword-tag removal handler also repaints it after
	 * it looks up the favourite flag of the shortened keyword.
	 */
	Button buttonFavourite;
	/**
	 * Multi-select state keyed by list position, which the Done handler uses as an index into
	 * serialList. It is static and public, so any class can reach it, but each onCreateView
	 * replaces it with an empty LinkedHashMap, which drops earlier selections. The LinkedHashMap
	 * keeps entries in insertion order, and that order becomes the order of the returned
	 * parcelables.
	 */
	public static Map<Integer, LookupSearchResult> mCheckedStateMap;
	
	
	/**
	 * Done button for multi-select lookups; it is visible only when IS_MULTI_SELECTED_LOOKUP is
	 * true, and showPartsConfirmDialog triggers it through performClick.
	 */
	public Button btnDone;
	/**
	 * Result-column definition for entityName. It stays null until the local helper or the
	 * attributes task supplies it, and getProductSerials fetches it first while it is null.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Default page size, used when no restricted count is given; handleSerialList also uses it to
	 * choose the scroll position after a page is appended.
	 */
	public final int MAX_PAGE_SIZE = 20;
	/**
	 * One-based page number sent as the request's page index. Page 1 makes handleSerialList start
	 * a new list, and any higher page appends to it.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Row to select when the list holds fewer than MAX_PAGE_SIZE items; handleSerialList sets it
	 * to size minus MAX_PAGE_SIZE once the list is larger.
	 */
	protected int mFocusedIndex = 0;
	
	ListView listViewProductSerial;
	/**
	 * When non-null, this value names the bundle key that holds the search text and also the
	 * request attribute that receives the text; otherwise "search_text" serves both roles.
	 */
	private String str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE;
	/** String for search key.*/
	String mSearckKey = "";
	
	  /** Serial list.*/
    ArrayList<HomeList> serialList;
	
	/** Typeface Object.*/
	public Typeface typeFace;

	/** Lookup search request.*/
	SearchRequest searchRequest;
	
	/* Product registration.*/
	ProductRegistration productRegistration;

	/** Favourite flag.*/
	boolean isFavourite = true;

	/**TextView for headerlabel.*/
	TextView txt_sb_name;
	
	/**TextView for No of Records*/
	TextView txt_no_of_records;
	
	/**TextView for image.*/
	TextView txt_sb_img;
	
	/**Imageview for image.*/
	ImageView img_polygon;
	/**Action bar.*/
	ActionBar actionBar;
	
	/**JSON file name.*/
	String jsonFileName;
	
	/**Multi-select catalog name.*/
	String catalogName;
	
	String conditionName;
	
	String countName;
	
	private LinearLayout layoutheader;
	/**
	 * Passed to the attributes task for searches run without a login, together with
	 * isWithOutLoginUser.
	 */
	private String entityDefUrlforWithOutLoginUser = "";
	/**
	 * Passed to the search post task for searches run without a login.
	 */
	private String serviceUrlforWitOutLoginUser = "";
	/**
	 * Page size as text. A non-blank value overrides MAX_PAGE_SIZE in getProductSerials and also
	 * changes the paging test in onScroll and the selection logic in handleSerialList.
	 */
	private String total_Count_Restricted="";
	private boolean isWithOutLoginUser = false;
	private boolean useEntityDefination = false;
	/**
	 * Forwarded to the post task as isSearchEntityResults by getSerials.
	 */
	private boolean isSearchEntityResults = false;
	/**
	 * Forwarded to the post task as isUTFFormat by getSerials.
	 */
	private boolean isUTFFormat=false; 
	/**
	 * Chooses LookUpImportResultsAdapter in place of LookupProductSerialAdapter when the results
	 * are shown.
	 */
	private boolean isImportLookup= false;
	
	/**
	 * The fragment's arguments bundle. Values are read from it and also written into it
	 * (go_to_results, isKeyBoardEnable), and the same bundle is passed on to every
	 * LookupSearchKeyWordsFragment this fragment opens.
	 */
	Bundle bundle;
	/**TextView part catalog header Title.*/
	TextView txtPartsCatalogHeader;
	
	/**
	 * Set to the most recently created view's fragment in onCreateView and returned by
	 * getInstance; it stays null until the first onCreateView.
	 */
	private static LookUpSearchResultsFragment instance;

	public static LookUpSearchResultsFragment getInstance() {
		return instance;
	}

	private LookupDataBaseHelper lookupdbhelper;

	/**
	 * First visible row seen at the last change in onScroll. It lets onScroll load a page only
	 * when scrolling forward, and handleSerialList restores this row after appending a page.
	 */
	int prevVisibleItem;

    public LookUpSearchResultsFragment(){
    }

    /**
     * Values stored here are replaced in onCreateView with those from the arguments, so the
     * arguments must carry searchRequest and json_name in any case.
     */
    public LookUpSearchResultsFragment(SearchRequest searchRequest, String jsonFileName){
    	this.searchRequest  = searchRequest;
    	this.jsonFileName = jsonFileName;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setHasOptionsMenu lets the fragment take part in the options menu; the instance is
		// published before any other work so that getInstance works while the view is being built.
		View view = inflater.inflate(R.layout.lookup_search_resuts_layout_fragment, container, false);
		setHasOptionsMenu(true);
		 instance=this;
		
		Gson gson = new Gson();
		
		// Arguments are required: getArguments() is dereferenced here before the later null checks
		// on bundle, and the request arrives as JSON under "searchRequest".
		searchRequest = gson.fromJson(getArguments().getString("searchRequest"), SearchRequest.class);
		jsonFileName = getArguments().getString("json_name");
		catalogName = getArguments().getString("multi_select_catalog_name");
		conditionName =getArguments().getString("LOOKUP_CONDITION_NAME");
		countName =getArguments().getString("LOOKUP_COUNT_NAME");
		
		// Import lookups use a different adapter in handleSerialList; the flag defaults to false
		// when absent.
		isImportLookup = getArguments().getBoolean("isImportLookup", false);
		
		// Fresh selection map for this view, so selections from an earlier view are not returned.
		mCheckedStateMap = new LinkedHashMap<Integer, LookupSearchResult>();
		listViewProductSerial = (ListView) view.findViewById(R.id.listViewProductSerial);
		txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
		btnDone = (Button) view.findViewById(R.id.btnDone);
		// The asset font supplies the icon glyphs drawn as text on the favourite, clear, back and
		// close controls.
		typeFace =Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		
		// The keyword and definition store comes from the activity singleton, so that activity
		// must already exist when this view is created.
		lookupdbhelper = LookupSearchResultDisplayActivity.getInstance().getMydbhelper();
		
		txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
		txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
		txt_sb_img.setTypeface(typeFace);
		img_polygon = (ImageView) view.findViewById(R.id.img_polygon);
		
		// When this feature flag is included, the polygon image is replaced by a drawable looked
		// up by name in the activity's package.
		if(AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
			img_polygon.setImageDrawable(LookupSearchResultDisplayActivity.getInstance().getResources().getDrawable(LookupSearchResultDisplayActivity.getInstance().getResources().getIdentifier("ployon_gray", "drawable", LookupSearchResultDisplayActivity.getInstance().getPackageName())));
		}
		
		layoutheader = (LinearLayout)view.findViewById(R.id.layoutheader);
		bundle =  getArguments();
		if(bundle!= null){
			
			// Written into the shared arguments bundle, so the keyword fragments that later
			// receive this bundle see go_to_results as 0.
			bundle.putInt("go_to_results", 0);
			String jsonRegestration = bundle.getString("registration_form");
			// Null when registration_form is absent, because Gson returns null for null input.
			productRegistration =  gson.fromJson(jsonRegestration, ProductRegistration.class);
			total_Count_Restricted = bundle.getString("totalCountRestricted");
			entityDefUrlforWithOutLoginUser = bundle.getString("with_out_login_entity_url");
			serviceUrlforWitOutLoginUser = bundle.getString("with_out_login_service_url");
			isWithOutLoginUser = bundle.getBoolean("with_out_login",false);
			useEntityDefination = bundle.getBoolean("useEntityDefination",false);
			isSearchEntityResults = bundle.getBoolean("isSearchEntityResults",false);
			isUTFFormat=bundle.getBoolean("isUTFFormat",false);
			// With an alternate attribute name, the search text is read from the bundle key of
			// that name; otherwise it comes from "search_text". Either source may be null, and
			// later code checks for that.
			str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE = bundle.getString("changed_serial_search_attribute", null);
			if(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null){
				mSearckKey =bundle.getString(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE);
			}else{
				mSearckKey = bundle.getString("search_text");	
			}
			if(bundle.getString("sb_img_font")!= null)
			{
				txt_sb_img.setText(bundle.getString("sb_img_font"));
				}
			
			// getInt returns 0 for a missing key, so only the exact value 1 marks the keyword as a
			// favourite.
			int favourite = bundle.getInt("isFavourite");
			if(favourite == 1){
				isFavourite = true;
			}else{
				isFavourite = false;
			}
			// A non-empty keyword that the helper does not know yet is stored trimmed, with the
			// favourite value taken from the arguments.
			if(mSearckKey != null){
				if(!mSearckKey.isEmpty()){
					if(!lookupdbhelper.isExist(mSearckKey)){
						lookupdbhelper.saveKeyWord(mSearckKey.trim(), favourite);
					}
				}
			}
		}
		
		// The action bar's custom view must contain back_arrow, searchfield, button_clear_txt,
		// button_favourite and layout_dynamic_keywords_display, because all of them are looked up
		// and used without null checks.
		actionBar = LookupSearchResultDisplayActivity.getInstance().getActionBar();
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		EditText searchEditText=(EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
		searchEditText.setTextColor(getResources().getColor(R.color.search_edittext_color));
		Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		CXBranding.getInstance().setActionBarBackArrowColor(LookupSearchResultDisplayActivity.getInstance(), back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
		CXBranding.getInstance().setActionBarBackArrowColor(LookupSearchResultDisplayActivity.getInstance(), buttnClearText);
		
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        
		// For parts-catalog searches, a header label is inflated into the action-bar keyword area
		// and the in-page header is hidden. txtPartsCatalogHeader is set only here, which is why
		// setHeaderName runs after this block.
		if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))){
			LayoutInflater mzInfalter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View lblview = mzInfalter.inflate(R.layout.partsheaderlbl, null);
			txtPartsCatalogHeader = (TextView) lblview.findViewById(R.id.txtPartsCatalogHeader);
			 mainLayout.addView(lblview);
			 layoutheader.setVisibility(View.GONE);
		}
		
		// For multi-tab lookups, the in-page header is hidden, and a non-blank page size on the
		// selected tab replaces totalCountRestricted. For example, a tab page size of "50" makes
		// getProductSerials request 50 rows per page.
		if(bundle!= null && bundle.containsKey("IS_MULTI_TAB_LOOKUP") && bundle.getBoolean("IS_MULTI_TAB_LOOKUP")){
			layoutheader.setVisibility(View.GONE);
			if(bundle.containsKey("SELECTED_LOOKUP_TAB_ITEM")){
				LookupTabItem selectedLookupTabItem = gson.fromJson(bundle.getString("SELECTED_LOOKUP_TAB_ITEM"),LookupTabItem.class);
				if(selectedLookupTabItem!=null && selectedLookupTabItem.getPageSize()!=null && selectedLookupTabItem.getPageSize().trim().length()>0){
					total_Count_Restricted = selectedLookupTabItem.getPageSize();
				}
			}
		}
		
		// The header is set only when sb_name exists; setHeaderName depends on this check for its
		// first branches, which call equalsIgnoreCase without testing for null.
		if((bundle!= null)&&(bundle.getString("sb_name")!= null)){
			
			setHeaderName();
		}
		
		
		searchRequest.getAttributes();
		// The entity name is the key under which result definitions are cached and fetched in
		// getResultAttributes, so it must be set before that call.
		entityName = searchRequest.getEntityName();
			// The edit field stays hidden while results are shown; the keyword tags in mainLayout
			// stand in for it until the user taps to edit.
			searchEditText.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			CXBranding.getInstance().setDynamicLayoutBGColor(LookupSearchResultDisplayActivity.getInstance(), mainLayout);
			buttonFavourite.setTypeface(typeFace);
			// An empty keyword hides the clear and favourite buttons and gives mainLayout weight
			// 1.0; any other keyword, including a null one, shows both buttons and gives
			// mainLayout 0.8, leaving room for them.
			if(mSearckKey != null && mSearckKey.isEmpty()){
				
				buttnClearText.setVisibility(View.GONE);
				buttonFavourite.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				mainLayout.setLayoutParams(layoutParams);
			}else{
				buttnClearText.setVisibility(View.VISIBLE);
				buttonFavourite.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
				mainLayout.setLayoutParams(layoutParams);
			}
			
			// Sets the favourite icon's starting glyph and colour from the flag read from the
			// arguments.
			if(isFavourite){
				buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
				buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
				CXBranding.getInstance().setFavouriteIconSelectedColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
			}else{
				buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
				buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
				CXBranding.getInstance().setFavouriteIconUnSelectedColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
			}
			// Each tap flips the glyph and colour first, then setFavourite stores 1 or 0 for the
			// current mSearckKey and updates isFavourite.
			buttonFavourite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isFavourite){
						buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
						buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
						CXBranding.getInstance().setFavouriteIconUnSelectedColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
						setFavourite(false);
					}else{
						buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
						buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
						CXBranding.getInstance().setFavouriteIconSelectedColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
						setFavourite(true);
					}
				}
			});
			// Search keywords shown as removable tags in the action bar
			HorizontalScrollView horizontalScrollView = new HorizontalScrollView(LookupSearchResultDisplayActivity.getInstance());
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			final LinearLayout linearLayout = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
			if(mSearckKey != null && !mSearckKey.isEmpty()){
				String[] splitted;
				 // A key containing a double quote is split by the CommonUtilities tokenizer; any
				 // other key is split on runs of whitespace, so "abc  def" becomes two tags, "abc"
				 // and "def".
				 if(mSearckKey.contains("\"")){
					 splitted = CommonUtilities.getInstance().getSearchKeyTokensArray(mSearckKey);
				 }else{
					 splitted = mSearckKey.split("\\s+");
				 }
				
				for (int i = 0; i < splitted.length; i++) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(5, 0, 20, 0);
					final LinearLayout layoutTag = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
					// The tag's view id is its index in splitted, which the close handler uses to
					// blank out that token.
					layoutTag.setId(i);
					layoutTag.setLayoutParams(layoutParams);
					layoutTag.setBackgroundColor(getResources().getColor(R.color.search_keyword_color));
					layoutTag.setOrientation(LinearLayout.HORIZONTAL);
					layoutTag.setGravity(Gravity.CENTER_VERTICAL);
					layoutTag.setPadding(5, 5, 5, 5);
					layoutTag.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
					CXBranding.getInstance().setDynamicKeyWordsBGColor(LookupSearchResultDisplayActivity.getInstance(), layoutTag);
					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.setMargins(10, 5, 5, 5);
					final TextView textViewTagname = new TextView(LookupSearchResultDisplayActivity.getInstance());
					textViewTagname.setText(splitted[i]);
					textViewTagname.setGravity(Gravity.CENTER);
					textViewTagname.setTextColor(getResources().getColor(R.color.search_keyword_color));
					textViewTagname.setLayoutParams(textViewParams);
					CXBranding.getInstance().setDynamicKeyWordsTextColor(LookupSearchResultDisplayActivity.getInstance(), textViewTagname);
					// All close handlers share this one array, so blanked tokens stay blank across
					// later removals.
					final String[] ss = splitted;
					TextView textViewCross = new TextView(LookupSearchResultDisplayActivity.getInstance());
					textViewCross.setText(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
					textViewCross.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
					textViewCross.setTypeface(typeFace);
					textViewCross.setGravity(Gravity.CENTER);
					textViewCross.setLayoutParams(textViewParams); 
					CXBranding.getInstance().setDynamicKeyWordsTextColor(LookupSearchResultDisplayActivity.getInstance(), textViewCross);
					textViewCross.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The key is rebuilt from the tokens that remain, each prefixed with a
							// space. For example, with tokens a, b and c, removing b gives " a c",
							// which becomes "a c" after the trim below.
							ss[layoutTag.getId()] = null;
							linearLayout.removeView(layoutTag);
							mSearckKey= "";
							for (int j = 0; j < ss.length; j++) {
								if(ss[j]!=null){
									mSearckKey = mSearckKey + " " + ss[j];
								}
							}
							// Removing the last tag clears the edit field and opens the keyword
							// fragment with the shared arguments instead of searching.
							if(linearLayout.getChildCount() == 0){
								searchEditText.setText("");
								mainLayout.setVisibility(View.GONE);
								 LookupSearchKeyWordsFragment lookupSearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
								 lookupSearchKeyWordsFragment.setArguments(bundle);
								 getFragmentManager().beginTransaction().replace(R.id.display_result, lookupSearchKeyWordsFragment).commit();
							}else{
								if(mSearckKey != null){
									if(!mSearckKey.isEmpty()){
										mSearckKey = mSearckKey.trim();
										int favourite = 0;
										// A known keyword takes its stored favourite flag. An
										// unknown one is saved as non-favourite, so favourite
										// stays 0 and the icon shows as unselected.
										if(lookupdbhelper.isExist(mSearckKey)){
											favourite = lookupdbhelper.isFavourite(mSearckKey);
										}else{
											lookupdbhelper.saveKeyWord(mSearckKey.trim(), favourite);
										}
										if(favourite == 0){
											isFavourite = false;
											buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
											buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
											CXBranding.getInstance().setFavouriteIconUnSelectedColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
										}else{
											isFavourite = true;
											buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
											buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
											CXBranding.getInstance().setFavouriteIconSelectedColor(LookupSearchResultDisplayActivity.getInstance(), buttonFavourite);
										}
									}
								}
							
								CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);
								// Going back to page 1 makes handleSerialList discard the old
								// rows, so the shortened keyword starts a new result list.
								mPdiPageIndex = 1;
								getProductSerials();
							}
						}
					});
					layoutTag.addView(textViewTagname);
					layoutTag.addView(textViewCross);
					
					// Tapping a tag body, rather than its close glyph, opens the keyword fragment
					// with the whole current key placed in the edit field and the cursor at its
					// end.
					layoutTag.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							searchEditText.setText(mSearckKey);
							searchEditText.setSelection(mSearckKey.length());
							mainLayout.setVisibility(View.GONE);
							 LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
							 lookupsearchKeyWordsFragment.setArguments(bundle);
							getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
						}
					});
					
					linearLayout.addView(layoutTag);
				}
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				horizontalScrollView.addView(linearLayout);
				mainLayout.addView(horizontalScrollView);
				}
			else{
				// With no keyword, a single placeholder fills the area in place of tags; tapping
				// it goes through the mainLayout handler below.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(0, 0, 0, 0);
				final LinearLayout layoutTag = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams.setMargins(10, 5, 5, 5);
				final TextView textViewTagname = new TextView(LookupSearchResultDisplayActivity.getInstance());
				textViewTagname.setText("Tap to search");
				textViewTagname.setGravity(Gravity.CENTER_VERTICAL);
				textViewTagname.setTextColor(getResources().getColor(R.color.actionBarHintColr));
				textViewTagname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				CXBranding.getInstance().setSearchTxtHintColor(LookupSearchResultDisplayActivity.getInstance(), textViewTagname);
				textViewTagname.setLayoutParams(textViewParams);
				layoutTag.addView(textViewTagname);
				layoutTag.setLayoutParams(layoutParams);
				layoutTag.setOrientation(LinearLayout.HORIZONTAL);
				layoutTag.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.addView(layoutTag);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				mainLayout.addView(linearLayout);
				
			}
					// Tapping the keyword area does nothing for parts-catalog searches. For
					// multi-tab lookups it only disables the edit field when the selected tab
					// hides search, and otherwise opens the keyword fragment. Every other lookup
					// also marks isKeyBoardEnable in the shared bundle before opening that
					// fragment.
					mainLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))){
								// Parts catalog search keeps the header as it is
							}else if(bundle!= null && bundle.containsKey("IS_MULTI_TAB_LOOKUP") && bundle.getBoolean("IS_MULTI_TAB_LOOKUP") && bundle.containsKey("SELECTED_LOOKUP_TAB_ITEM")){
								LookupTabItem selectedLookupTabItem;
								selectedLookupTabItem = gson.fromJson(bundle.getString("SELECTED_LOOKUP_TAB_ITEM"),LookupTabItem.class);
								if(selectedLookupTabItem!=null && selectedLookupTabItem.isHideSearch()){
									searchEditText.setEnabled(false);
								}else{
									searchEditText.setEnabled(true);
									searchEditText.setText(mSearckKey);
									searchEditText.setSelection(mSearckKey.length());
									mainLayout.setVisibility(View.GONE);
									LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
									lookupsearchKeyWordsFragment.setArguments(bundle);
									getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
								}
							}else{
								searchEditText.setText(mSearckKey);
								searchEditText.setSelection(mSearckKey.length());
								mainLayout.setVisibility(View.GONE);
								bundle.putBoolean("isKeyBoardEnable", true);
								 LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
								 lookupsearchKeyWordsFragment.setArguments(bundle);
								 getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
							}
							
						}
					});
					back_arrow.setTypeface(typeFace);
					buttnClearText.setTypeface(typeFace);
					// Clearing empties the edit field and opens the keyword fragment without
					// changing mSearckKey.
					buttnClearText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							searchEditText.setText("");
							mainLayout.setVisibility(View.GONE);
							 LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
							 lookupsearchKeyWordsFragment.setArguments(bundle);
							getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
						}
					});
					
					// back arrow button click event
					back_arrow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// In a multi-tab lookup with parts selected, the user is asked whether
							// to return them first; every other case closes the activity without
							// setting a result here.
							if(bundle!= null && bundle.containsKey("IS_MULTI_TAB_LOOKUP") && bundle.getBoolean("IS_MULTI_TAB_LOOKUP")){
								if(LookupSearchResultDisplayActivity.getInstance().isPartsSelected()){
									showPartsConfirmDialog();
								}else{
									LookupSearchResultDisplayActivity.getInstance().finish();
								}
							}else{
								LookupSearchResultDisplayActivity.getInstance().finish();
							}
						}
					});
					
					// Any editor action takes the edited text as the new key and searches again
					// from page 1; returning false leaves the default editor handling in place.
					searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							mSearckKey = searchEditText.getText().toString();
							CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);
		    				mPdiPageIndex = 1;
							getProductSerials();
							return false;
						}
					});
		
		// Starts the first load: the result definition is read or fetched, and the first search is
		// posted after it.
		getResultAttributes();
		listViewProductSerial.setOnScrollListener(this);

		// ListView item selection event.
		listViewProductSerial.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				
				// The clicked position is used directly as an index into serialList, which is the
				// list each adapter is built from.
				HomeList itemSelected = serialList.get(position);
				Intent returnIntent = new Intent();
			
				returnIntent.putExtra("SEL_SEARCHTXT_INDEX", getArguments().getInt("SEL_SEARCHTXT_INDEX"));
				returnIntent.putExtra("SEL_GlobalFilterDisplayFormat", getArguments().getString("SEL_GlobalFilterDisplayFormat"));
				
				
				// When the arguments set hasSubSectionOption, the click opens the sub-list
				// fragment with the row's master_Id and master_Number (and PARTS_LIST when
				// non-null) instead of returning a result. Missing attributes leave those values
				// empty.
				if(bundle!= null && bundle.containsKey("hasSubSectionOption") && bundle.getBoolean("hasSubSectionOption",false)){
					
					String masterId="";
					String masterNbr="";
					Bundle b = new Bundle();
					Attributes[] attributes = itemSelected.getAttributes();
					for(int i=0; i<attributes.length; i++){
					String name = attributes[i].getName();
					String value = attributes[i].getValue();
					switch(name){
					case "master_Id" :
						masterId=value;
						break;
					case "master_Number" :
						masterNbr=value;
						break;
					}}
					b.putString("ID", masterId);
					b.putString("NUMBER", masterNbr);
					if(bundle.containsKey("PARTS_LIST")){
						if(bundle.getString("PARTS_LIST")!=null){
							b.putString("PARTS_LIST", bundle.getString("PARTS_LIST"));
						}
					
					}
					
					LookUpSearchSubListResultsFragment lookUpSearchSubListResultsFragment = new LookUpSearchSubListResultsFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.display_result,LookupSearchResultDisplayActivity.getInstance().getFragmentManager(),LookupSearchResultDisplayActivity.getInstance().getFragmentManager().beginTransaction(), lookUpSearchSubListResultsFragment,b);
				}else{
				// A single choice is returned as the selected row's JSON under item_selected, plus
				// the tab item for multi-tab lookups, and the activity then closes.
				returnIntent.putExtra("item_selected", gson.toJson(itemSelected));
				if(bundle!= null && bundle.containsKey("IS_MULTI_TAB_LOOKUP") && bundle.getBoolean("IS_MULTI_TAB_LOOKUP")){
					if(bundle.containsKey("SELECTED_LOOKUP_TAB_ITEM")){
						returnIntent.putExtra("SELECTED_LOOKUP_TAB_ITEM",bundle.getString("SELECTED_LOOKUP_TAB_ITEM"));
					}
				}
				LookupSearchResultDisplayActivity.getInstance().setResult(LookupSearchResultDisplayActivity.RESULT_OK, returnIntent);
				LookupSearchResultDisplayActivity.getInstance().finish();
				}
			}
			
		});
		
		/* check for multi select lookup */
		if(bundle != null && bundle.getBoolean("IS_MULTI_SELECTED_LOOKUP", false)) {
			btnDone.setVisibility(View.VISIBLE);
		} else {
			btnDone.setVisibility(View.GONE);
		}
		btnDone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				HomeList itemSelected;
				ArrayList<String> recordsSelected = new ArrayList<String>();
				Gson gson = new Gson();
				
				// The array is sized to the whole map and filled only for selected entries, so
				// with 5 entries of which 2 are selected it has length 5 and slots 2 to 4 stay
				// null.
				Parcelable[] parcelables = new Parcelable[mCheckedStateMap.size()];

                int i = 0;
				
				// Iterate through hashmap and append keys which boolean value true
				for (Map.Entry<Integer, LookupSearchResult> entry : mCheckedStateMap.entrySet()) {
                    if(entry != null) {
                    	Integer key = entry.getKey();
                        LookupSearchResult value = entry.getValue();

                        if(key != null) {
                            if(value != null) {
                                if(value.isSelected == true) {
                    				if(serialList != null){
                    					// get home list based on key
                    					itemSelected = serialList.get(key);
                    					if(itemSelected != null){
                    						recordsSelected.add(gson.toJson(itemSelected));
                    						value.homeListJson = gson.toJson(itemSelected);
                    					}
                    					
                    				}
                    				parcelables[i++] = value;

                                }
                            }
                        }
                    }
					
				}
				
				// Only a selection that produced at least one row JSON is returned; otherwise an
				// alert asks the user to select at least one record, and the activity stays open.
				if(recordsSelected != null && recordsSelected.size() > 0){
					
					Intent returnIntent = new Intent();
					
					returnIntent.putExtra("item_selected_parcelable", parcelables);
					
					returnIntent.putStringArrayListExtra("item_selected", recordsSelected);
					LookupSearchResultDisplayActivity.getInstance().setResult(LookupSearchResultDisplayActivity.RESULT_OK, returnIntent);
					if(bundle!= null && bundle.containsKey("IS_MULTI_TAB_LOOKUP") && bundle.getBoolean("IS_MULTI_TAB_LOOKUP")){
						if(bundle.containsKey("SELECTED_LOOKUP_TAB_ITEM")){
							returnIntent.putExtra("SELECTED_LOOKUP_TAB_ITEM",bundle.getString("SELECTED_LOOKUP_TAB_ITEM"));
						}
					}
					LookupSearchResultDisplayActivity.getInstance().finish();
				}
				else{
					CommonUtilities.getInstance().showDeviceBlockAlert(LookupSearchResultDisplayActivity.getInstance(),LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),
		                    R.string.locale_mesg_pls_slect_at_least_one_record,R.string.pls_slect_at_least_one_record),LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),
			                    R.string.info,R.string.MSG_INFO),LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.locale_mesg_pls_slect_at_least_one_record,R.string.pls_slect_at_least_one_record),
			                    LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.MSG_OK,R.string.LOCALE_LABEL_OK));
				}
			}
		});
		

		return view;
	}
	/**
	* This Method sets the Header Value.
	*/
	private void setHeaderName() {
		
		// Chooses the header text by comparing sb_name without regard to case, taking the first
		// match. Labels that exist in both forms go to txtPartsCatalogHeader for parts-catalog
		// searches once that label has been inflated, and to txt_sb_name otherwise. Several
		// part-related names set nothing outside the parts catalog, and an unmatched name is shown
		// as given.
		if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("REGISTRATION"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
						R.string.LABEL_REGISTRATION,R.string.STRING_REGISTRATION));
			}else{
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
			 				R.string.LABEL_REGISTRATION,R.string.STRING_REGISTRATION));
			}
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase(LookupSearchResultDisplayActivity.getInstance().getString(R.string.STRING_SUPPORT)))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
						R.string.LABEL_SUPPORT,R.string.STRING_SUPPORT));
			}else{
					txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), 
			 				R.string.LABEL_SUPPORT,R.string.STRING_SUPPORT));
			}

			}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase(LookupSearchResultDisplayActivity.getInstance().getString(R.string.STRING_PART_SUPPORT)))){
				if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
					txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
							R.string.LABEL_PART_SUPPORT,R.string.STRING_PART_SUPPORT));
				}else{
						txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
				 				R.string.LABEL_PART_SUPPORT,R.string.STRING_PART_SUPPORT));
				}

		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Customer 360"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
	 				R.string.LOCALE_LABEL_CUSTOMER_360,R.string.customer360));
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Inspection"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), 
	 				R.string.Label_Inspection,R.string.STRING_INSPECTION));
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("PDI"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
	 				R.string.pdi,R.string.pdi));
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Advanced Inspection"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), 
	 				R.string.Label_Adavanced_Inspection,R.string.adv_insp));
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("KC"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
						R.string.Label_KNOWLEDGE_CNTR,R.string.STRING_KNOWLEDGE_CNTR));
			}else{
					txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),  
			 				R.string.Label_KNOWLEDGE_CNTR,R.string.STRING_KNOWLEDGE_CNTR));
			}

		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("LOCATOR"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), 
						R.string.LABEL_LOCATOR,R.string.STRING_LOCATOR));
			}else{
					txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), 
			 				R.string.LABEL_LOCATOR,R.string.STRING_LOCATOR));
			}

		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Where Used"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.LABEL_PART_USED,R.string.STRING_WHEREUSED));
			}

		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Part Kit"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.LABEL_PART_KIT,R.string.STRING_PART_KIT));
			}
			
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Part Serial"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.LABEL_PART_SERIAL,R.string.STRING_PART_SERIAL));
			}
				
		}else if((bundle!= null)&&(bundle.getString("sb_name").equalsIgnoreCase("Part Substitute"))){
				if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
					txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.LABEL_PART_SUBSTITUTE,R.string.STRING_PART_SUBSTITUTE));
				}
		}else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("Part Component"))){
			if((bundle!= null)&&(bundle.getString("isPartsCatalog")!= null)&&(bundle.getString("isPartsCatalog").equalsIgnoreCase("YES"))&&txtPartsCatalogHeader!=null){
				txtPartsCatalogHeader.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(),R.string.LABEL_PRT_COMPONENT,R.string.STRING_PART_COMPONENT));
			}
		}
		
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("Part #"))){
			txt_sb_name.setText("Part #");
		
		}
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("Supplier #"))){
			txt_sb_name.setText("Supplier #");		
		}
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("Product Information"))){
			// These branches call the getLocaleString overload that takes a key and a default as
			// strings.
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.product_360_loc_label), LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.product_360_label)));
		}
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("Service Order"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER), LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.SERVICE_ORDER)));
		}
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("Order"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.label_order), LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.label_order)));
		}
		// Service order stop work
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("SO_STOP_WORK"))){
			// Stop-work and clock names use fixed key and default strings.
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString("STP_WRK", "Stop Work"));
		}
		// Clock in and clock out
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("SB_SO_CLK"))){
			txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString("SB_SO_CLK", "Clock In/Clock Out"));
		}
		// Report time lookup from service order
		else if((bundle != null) && (bundle.getString("sb_name") != null ) && (bundle.getString("sb_name").equalsIgnoreCase("TIME_REPORT"))){
			txt_sb_name.setText("Report Time");
		}
		else{
			// Falls back to showing the raw sb_name.
			txt_sb_name.setText(bundle.getString("sb_name"));}
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	/**
	 * Set from the search request in onCreateView and used as the key for cached result
	 * definitions.
	 */
	String entityName;
	
	/**
	 * This method is to get the result attributes of the entity.
	 */
	private void getResultAttributes() {

		// Three paths lead to results: a cached definition is loaded and the search runs at once;
		// when online, the attributes task fetches the definition and its listener runs the
		// search; when offline, getProductSerials is called with resultAttr still null.
		if (lookupdbhelper.isEntityDefAttributesSaved(entityName)) {
			resultAttr = lookupdbhelper.getResultDefAttributes(entityName);
			getProductSerials();
		} else {
			if (ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
				com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
				// This local bundle holds only the request data for the attributes task; it hides
				// the field of the same name within this block.
				Bundle bundle = new Bundle();
				bundle.putString("entityName", entityName);
				bundle.putString("with_out_login_entity_url", entityDefUrlforWithOutLoginUser);
				bundle.putBoolean("with_out_login", isWithOutLoginUser);
				bundle.putBoolean("useEntityDefination", useEntityDefination);
				attributes.getAttributes(LookupSearchResultDisplayActivity.getInstance(), bundle);
				
			} else {
				getProductSerials();
			}
		}

	}
	
	/*AttributesListener for the entity result attributes.*/
	AttributesListener attributesListener = new AttributesListener() {
		
		@Override
		public void onAttributesTaskStarted() {
		
		}
		
		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			
			if(response != null && response.getItems() != null){
				String strItems = new Gson().toJson(response.getItems());
				
				// The first item is read without a size check, and the status is read from getMeta
				// without a null check, so a SUCCESS response is expected to carry both.
				if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					SavedSearchDetailItem[] items = new Gson().fromJson(strItems, SavedSearchDetailItem[].class);
					SearchEntityDefn searchEntityDef = items[0].getSearchEntityDefn();
					if(searchEntityDef != null && searchEntityDef.getResultAttributes() != null){
						resultAttr = searchEntityDef.getResultAttributes();
						if(resultAttr != null){
						   	lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
							OfflineDataHelper  offlineDataHelper = new OfflineDataHelper();
							offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), entityName,  new Gson().toJson(resultAttr));
						}
						getProductSerials();
					}else if(items[0] != null && items[0].getResultAttributes() != null && items[0].getResultAttributes().length > 0 ){
						resultAttr = items[0].getResultAttributes();
						if(resultAttr != null){
						   	lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
							OfflineDataHelper  offlineDataHelper = new OfflineDataHelper();
							offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), entityName,  new Gson().toJson(resultAttr));
						}
						getProductSerials();
					}
				}else{
					resultAttr = null;
				}
			}
		}
	};

	/**
	 * Informs the user that no connection is available; getProductSerials uses it when no other
	 * path applies.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null,
				LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO),LookupSearchResultDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg),
				LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
	}

	/**
	 * When online without a definition, the definition is fetched first, and its callback runs the
	 * search. When online with one, the key, page and result columns are written into
	 * searchRequest and the request is posted. When offline with the matching feature included,
	 * the last serialized request is posted as it stands. Otherwise the no-connection dialog is
	 * shown.
	 */
	private void getProductSerials() {
		
		if (resultAttr == null && ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
			// A search typed before the entity's result definition came (or without one): the definition first, which searches once it comes.
			getResultAttributes();
		} else if (ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
		
			String search_attribute;
			if(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null){
				search_attribute = str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE;
			}else{
				search_attribute = "search_text";
			}
			
			
			 // Only the first attribute in list order whose name matches the search attribute,
			 // master_ProductSerialNumber or master_Model receives the key. For example, with the
			 // list master_Model, search_text, the key goes to master_Model.
			 List<SearchRequestAttribute> searchRequestAttrs =  searchRequest.getAttributes();
			 for(int i =0; i<searchRequestAttrs.size(); i++){
				 if(searchRequestAttrs.get(i).getName().equalsIgnoreCase(search_attribute)){
					 searchRequestAttrs.get(i).setValue(mSearckKey);
					 break;
				 }else if(searchRequestAttrs.get(i).getName().equalsIgnoreCase("master_ProductSerialNumber")){
					 searchRequestAttrs.get(i).setValue(mSearckKey);
					 break;
				 } else  if(searchRequestAttrs.get(i).getName().equalsIgnoreCase("master_Model")){
					 searchRequestAttrs.get(i).setValue(mSearckKey);
					 break;
				 }
				  
			 }

			int pageSize;
			// A restricted count is parsed as an integer, so "50" gives 50 rows per page; text
			// that is not a number makes parseInt throw NumberFormatException.
			if((total_Count_Restricted != null)&&(!total_Count_Restricted.trim().isEmpty())){
				pageSize = Integer.parseInt(total_Count_Restricted);
			}else{
				pageSize = MAX_PAGE_SIZE;
			}
			
			// The current page number and size go into the shared request, so later posts,
			// including the offline one, reuse these values.
			searchRequest.setPageIndex((long) mPdiPageIndex);
			searchRequest.setPageSize(pageSize);
			
			SearchMeta searchMeta = new SearchMeta();
			
			
			List<SearchResponseAttribute> searchResponseAttributes = new ArrayList<SearchResponseAttribute>();
			
			// The result definition sent with each request is rebuilt from resultAttr.
			for(ResultAttribute item: resultAttr){
				SearchResponseAttribute responeItem = new SearchResponseAttribute();
				
				responeItem.setName(item.getName());
				responeItem.setType(item.getType());
				responeItem.setLabel(item.getLabel());
				responeItem.setHidden(item.getHidden());
				responeItem.setActive(item.getActive());
				responeItem.setSortable(item.getSortable());
				responeItem.setLabelCode(item.getLabelCode());
				responeItem.setDisplayType(item.getDisplayType());
				responeItem.setAlignment(item.getAlignment());
				responeItem.setSearchable(item.getSearchable());
				
				searchResponseAttributes.add(responeItem);
			}
			
			searchMeta.setAttributes(searchResponseAttributes);
			
			searchRequest.setResultDefn(searchMeta);

			Gson gson = new Gson();
			String jsonobj = gson.toJson(searchRequest);
						
			// A local bundle for the post task that hides the arguments field; getSerials adds the
			// format flags to it.
			Bundle bundle = new Bundle();
			bundle.putString("postString", jsonobj);
			bundle.putString("with_out_login_service_url", serviceUrlforWitOutLoginUser);
			bundle.putBoolean("with_out_login", isWithOutLoginUser);
			getSerials(bundle);
			
		}else if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")){
			if (searchRequest != null) {
				
				Gson gson = new Gson();
				String jsonobj = gson.toJson(searchRequest);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonobj);
				getSerials(bundle);
			}
			
		} else {
			showNoInternetConnectionDialog();
		}
	}
	/**
	 * This method is to get product serial list.
	 * @param bundle
	 */
	private void getSerials(Bundle bundle) {
		if(bundle != null){
		bundle.putBoolean("isUTFFormat",isUTFFormat );
		bundle.putBoolean("isSearchEntityResults", isSearchEntityResults);
		LookUpSearchAsyncTaskPost async = new LookUpSearchAsyncTaskPost(LookupSearchResultDisplayActivity.getInstance(),
				bundle, getProductSerialListener);
		async.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		
		}
	}

	/**
	 * This method is to handle the serial list .
	 * @param jsonString
	 */
	private void handleSerialList(String jsonString) {
		
		
		try {

			// Page 1, or a list that does not exist yet, starts a new list; later pages are
			// appended, so serialList holds every page loaded so far.
			HomeList[] pdiList = new Gson().fromJson(jsonString, HomeList[].class);
			
			if (serialList == null || mPdiPageIndex == 1) {
				serialList = new ArrayList<HomeList>();
			}
			
			// Maps each result attribute name to its label for the adapter; this requires
			// resultAttr to be non-null here.
			HashMap<String, String> labelsMap = new HashMap<String, String>();
			
			for(int i = 0; i< resultAttr.length; i++){
				labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
			}
			
			
			if (pdiList != null && pdiList.length > 0 ) {
				for (int i = 0; i < pdiList.length; i++) {
					serialList.add(pdiList[i]);
				}
			}
			
			// Import lookups are shown with LookUpImportResultsAdapter after the attribute pass
			// below; every other lookup uses LookupProductSerialAdapter.
			if(isImportLookup){
				for (HomeList curHomeList : serialList) {
					if (hasAttrWithName(curHomeList, "isExpanded")) {
						Attributes[] curAttrArr = curHomeList.getAttributes();
						ArrayList<Attributes> attrList = new ArrayList<Attributes>(Arrays.asList(curAttrArr));
						Attributes expAttr = new Attributes();
						expAttr.setName("isExpanded");
						expAttr.setValue("N");
						attrList.add(expAttr);
						Attributes[] updAttrArr = new Attributes[attrList.size()];
						Attributes[] updAttrArr1 = attrList.toArray(updAttrArr);
						curHomeList.setAttributes(updAttrArr1);
					}
				}
				LookUpImportResultsAdapter lookupImportAdapter = new LookUpImportResultsAdapter(LookupSearchResultDisplayActivity.getInstance(), serialList, labelsMap, jsonFileName);
				listViewProductSerial.setAdapter(lookupImportAdapter);
			}else{
				boolean enableAMPMFormat = false;
				// The AM/PM option is read from the arguments and defaults to false.
				if(bundle != null){
					enableAMPMFormat =bundle.getBoolean("enableAMPMFormat", false);
 				}
				// The adapter is rebuilt from the whole list on every page. It receives the
				// multi-select, count and condition flags from the arguments and the current
				// header text.
				LookupProductSerialAdapter lookupProductSerialAdapter = new LookupProductSerialAdapter(LookupSearchResultDisplayActivity.getInstance(), serialList, labelsMap, jsonFileName,bundle.getBoolean("IS_MULTI_SELECTED_LOOKUP",false),bundle.getBoolean("IS_LOOKUP_COUNT_ENABLED",false),bundle.getBoolean("IS_LOOKUP_CONDITION_ENABLED",false),catalogName,countName,conditionName,enableAMPMFormat,txt_sb_name.getText().toString());
				listViewProductSerial.setAdapter(lookupProductSerialAdapter);
			}
			
			
			
			// With a restricted page size, the list goes back to the top. With MAX_PAGE_SIZE rows
			// or more, mFocusedIndex becomes size minus MAX_PAGE_SIZE and the list returns to
			// prevVisibleItem; for example, 40 rows give mFocusedIndex 20. Smaller lists select
			// mFocusedIndex.
			if((total_Count_Restricted != null)&&(!total_Count_Restricted.equals(""))){
				listViewProductSerial.setSelection(0);
			}else if((serialList.size() > MAX_PAGE_SIZE)&&(serialList.size() < MAX_PAGE_SIZE)){
				
				listViewProductSerial.setSelection(serialList.size());
			}else if(serialList.size() >= MAX_PAGE_SIZE){
				mFocusedIndex = serialList.size() - MAX_PAGE_SIZE;
				
				listViewProductSerial.setSelection(prevVisibleItem);
			}else{
				listViewProductSerial.setSelection(mFocusedIndex);
			}
			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);
			
						
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		
	}

	

	/**
	 * Receives each search response. A SUCCESS response with items updates the list and the record
	 * count. Other outcomes show the first application message, but only while the list shows no
	 * rows or has no adapter yet, so an error while paging does not interrupt rows already shown.
	 * A null response only shows a short toast.
	 */
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int pos) {
		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {

			Gson gson = new Gson();
			if (response != null) {

				if (response.getItems() != null && response.getItems().size()>0 ) {

					String jsonString = gson.toJson(response.getItems());

					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						handleSerialList(jsonString);
						
						// String.valueOf turns a null total into the text "null", so the check
						// that matters is the comparison with "null".
						if(String.valueOf(response.getMeta().getTotalRecords()) !=null && !String.valueOf(response.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")){
							txt_no_of_records.setText("Records " + response.getMeta().getTotalRecords());
						}

					} else {
						String metalData = gson.toJson(response.getMeta());
						if (listViewProductSerial.getAdapter() != null) {
							if (listViewProductSerial.getAdapter().getCount() <= 0) {
								handleFailureData(metalData);
							} 
						}
					}

				} else {
						// When no items come back, the failure message appears only while nothing
						// is listed. "Records 0" is written only when no adapter exists yet and
						// the total is missing.
						String metalData = gson.toJson(response.getMeta());
						if (listViewProductSerial.getAdapter() != null) {
							if (listViewProductSerial.getAdapter().getCount() <= 0) 
								handleFailureData(metalData);
						} else {
							handleFailureData(metalData);
							// Show zero records when no total is returned
							if((String.valueOf(response.getMeta().getTotalRecords()) ==null)||(String.valueOf(response.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null"))){
								txt_no_of_records.setText("Records " +"0");
							}
						}
				}
				
			} else {
				Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	
	/**
	 * Case-insensitive linear search for an attribute name; it returns false when the row has no
	 * attributes or an empty array.
	 */
	private boolean hasAttrWithName(HomeList curHomeList, String attrName) {
		boolean outVal = false;
		if (curHomeList.getAttributes() != null && curHomeList.getAttributes().length > 0) {
			for (Attributes curAttr : curHomeList.getAttributes()) {
				if (curAttr.getName().equalsIgnoreCase(attrName)) {
					outVal = true;
					break;
				}
			}
		}
		return outVal;
	}
	
	
	/**
	 * This method is to handle the failure data.
	 * @param jsonString
	 */
	private void handleFailureData(String jsonString) {
		
		// Parses the response meta again and shows the short description of its first application
		// message in an info dialog. Nothing is shown when there are no messages, and a parse
		// error is only logged.
		try {

			Meta metaData =  new Gson().fromJson(jsonString, Meta.class);
			// getAppMessages is expected to be non-null on any meta that parses.
			if (metaData != null && metaData.getAppMessages().size() > 0) {
			
				CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null,
						LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), metaData.getAppMessages().get(0).getShortDesc(),
						LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
				
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	/**
	 * Requests the next page once the visible rows reach the end of the list. With a restricted
	 * page size the test is strict (greater than); otherwise reaching the last row counts.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean loadMore = false;
		
		if((total_Count_Restricted != null)&&(!total_Count_Restricted.equals(""))){
			if(firstVisibleItem + visibleItemCount > totalItemCount){
				loadMore =true;
			}
		}else{
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore = true;
			}
		}
		
		// Counts only full pages of 20. A first page of 20 gives 1, so page 2 is requested. If
		// page 2 brings 5 rows, the total of 25 still gives 1, and index 2 stops further loads.
		int totalPages = totalItemCount / 20;
				
		if (loadMore && (totalItemCount > 0) ) {
			// Only a forward change of the first visible row loads a page, which keeps repeated
			// scroll events for the same position from posting duplicate requests.
			if (prevVisibleItem != firstVisibleItem) {
				if ((prevVisibleItem < firstVisibleItem) && (mPdiPageIndex <= totalPages)) {
					mPdiPageIndex++;
					getProductSerials();
				}
				// Updated on every change, backward ones included, and reused by handleSerialList
				// as the row to restore.
				prevVisibleItem = firstVisibleItem;
				
			}

		}
	}
	
	/**
	 * Stores the flag as 1 or 0 for the current key, so the value follows whatever mSearckKey
	 * holds at the moment of the tap.
	 */
	private void setFavourite(boolean fav){
		if(fav){
			lookupdbhelper.setFavourite(mSearckKey, 1);
		}else{
			lookupdbhelper.setFavourite(mSearckKey, 0);
		}
		isFavourite = fav;
		
	}

	/**
	 * Asks whether to return the selected parts, using the localized message when one exists and
	 * the built-in text otherwise. Yes triggers the Done button's handler, which either returns
	 * the selection or shows the select-at-least-one alert. No closes the activity without setting
	 * a result here.
	 */
	public void showPartsConfirmDialog() {
		String msg;
		if (LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_label_add_parts_info_msg)) != null) {
			msg = LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_label_add_parts_info_msg));
		}else{
			msg = getString(R.string.add_parts_info_msg);
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton(LocalizationHelper.getInstance().getLocaleString(getActivity(),R.string.PF_LABEL_YES,R.string.CC_YES),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnDone.performClick();
					 }
				});
		alertDialogBuilder.setNegativeButton(LocalizationHelper.getInstance().getLocaleString(getActivity(),R.string.Locale_Label_No,R.string.No),new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,int id) {
		LookupSearchResultDisplayActivity.getInstance().finish();
		}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	

}
