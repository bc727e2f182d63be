/*
 * Shows the paged results of a keyword search over support requests, with the keywords drawn as
 * removable chips in the action bar, a favourite toggle for the search text, pull-to-refresh,
 * load-on-scroll and a filter screen. onCreateView wires the views and gets the result and facet
 * attribute definitions, either from the local database or through an Attributes request. That
 * request's listener then calls getSearchData, whose GloabalSearch response reaches
 * globalSearchListener1, which fills supportList and rebuilds the adapter. The page counters,
 * supportList, resultAttr, facetAttrs and the three filter selections are shared by every path
 * that starts a search. Long-pressing a row offers delete, edit and copy, each of which fetches
 * the record by id first.
 */
package com.selvimex.support.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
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

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportSearchResultsDisplayAdapter;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own list scroll listener, so onScroll can request the next page when the list end
 * becomes visible.
 */
public class SupportGlobalSearchResultsFragment extends Fragment implements
		OnScrollListener, Access_Control_Key_Constants {
	TextView txt_no_of_records, txt_refine_search_icon;
	private TextView txt_sb_name, txt_sb_img;
	public Typeface typeFace;
	ActionBar actionBar;
	Button buttonFavourite;
	/**
	 * Current search text: it is sent with each search, rebuilt when a chip is removed, and used
	 * as the key for favourite rows in the database helper.
	 */
	String mSearckKey;
	public String registrationNumber = null;
	LinearLayout searchResultContainer;
	SupportSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	private ArrayList<HomeList> supportList;
	ListView listViewSupport;
	/**
	 * Replaced by the "isFavourite" argument (1 means true), by the database value after a chip is
	 * removed, and by each tap on the favourite button.
	 */
	boolean isFavourite = true;
	/**
	 * The fragment arguments, handed on to SupportSearchKeyWordsFragment and searched for the
	 * selected-attribute keys on every request.
	 */
	Bundle extras;
	/**
	 * Highest page asked for by scrolling. Refresh, a new keyword and a filter result reset it to
	 * 1.
	 */
	protected int mPdiPageIndex = 0;
	/**
	 * Row to select when a short result list is shown. getSearchData copies the first visible row
	 * into it before each request.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * Page index actually sent once the view exists. getSearchData resets it to mPdiPageIndex
	 * after each send, and paths that reload all loaded rows set it to 1.
	 */
	protected int tempPageIndex = 1;
	protected int mRecordsPerPage = 20;
	/**
	 * Page size actually sent. It is widened to mPdiPageIndex * mRecordsPerPage to refetch every
	 * loaded row in one request, and getSearchData puts it back to 20 right after sending.
	 */
	protected int tempRecordsPerPage = 20;
	/**
	 * First visible row at the last paging check. Only a forward move past it can load another
	 * page.
	 */
	int prevVisibleItem;
	private SupportDataBaseHelper mydbhelper;
	/**
	 * Cleared on each successful search; filled as an array copy of the filtered rows returned by
	 * the filter screen.
	 */
	HomeList searchList[];
	ResultAttribute[] resultAttr;
	List<String> facetAttrs;

	/**
	 * Filter choices returned by FilterResultsActivity. They go out with every search and back to
	 * the filter screen, and they decide whether onResume reloads and onPause drops the rows.
	 */
	HashMap<String, String> selFacetMap = new HashMap<String, String>();
	HashMap<String, String> selQueryMap = new HashMap<String, String>();
	ArrayList<String> selQueryAttrList = new ArrayList<String>();
	/**
	 * Total count reported by the server or by the filter screen; passed to the filter screen as
	 * TOTAL_COUNT.
	 */
	Long totalNumRecors = 0l;
	boolean isFrmFacetSearch = false;
	/**
	 * Row chosen for delete from the context menu, kept until the delete request completes.
	 */
	private int deleteListPosition;
	SwipeRefreshLayout swipe_to_refresh;
	private ImageView img_polygon;
	/**
	 * False until onCreateView returns. getSearchData sends integer paging values only when it is
	 * true; a search started inside onCreateView sends the page index as a string.
	 */
	private boolean oncretealreadyCalled = false;
	private int firstVisibleItem;
	/**
	 * Set at the end of onCreateView so that the first onResume does not repeat the search
	 * onCreateView already started. onResume clears it, so later resumes reload.
	 */
	private boolean isFormsAlreadyLoaded = false;

	public SupportGlobalSearchResultsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.support_global_search_results_layout, container, false);
		// The database helper comes from the hosting activity's static instance, so that activity
		// must already exist when the view is built.
		mydbhelper = SupportGlobalSearchResultDisplayActivity
				.getSupportGlobalSearchResultDisplayActivityInstance()
				.getSupportDbHelper();
		searchResultContainer = (LinearLayout) view
				.findViewById(R.id.searchResultContainer);
		txt_no_of_records = (TextView) view
				.findViewById(R.id.txt_no_of_records);
		// Icon font from assets. The favourite, close and refine glyph strings only show as icons
		// when drawn with this typeface.
		typeFace = Typeface.createFromAsset(SupportSpecs.getInstance()
				.getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		listViewSupport = (ListView) view.findViewById(R.id.listViewSupport);
		swipe_to_refresh = (SwipeRefreshLayout) view
				.findViewById(R.id.sprt_gbl_srch_swipe_to_refresh);
		// Pull-to-refresh restarts at page 1 and sets the shared hideProgressBar flag. It also
		// disables the list until handleSwipeToRefresh clears the flag and re-enables the list.
		swipe_to_refresh
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						CommonUtilities.getInstance().hideProgressBar = true;
						mPdiPageIndex = 1;
						tempPageIndex = 1;
						getSearchData();// calling method to get proper data
						listViewSupport.setEnabled(false);
					}
				});
		// for changing the swipe to refresh circle colour
		swipe_to_refresh.setColorSchemeColors(MZSelector.getInstance()
				.getSwipeToRefreshColors());

		// Defaults when there are no arguments: page 1 and an empty key, which hides the favourite
		// button below.
		mPdiPageIndex = 1;
		mSearckKey = "";
		if (getArguments() != null) {
			extras = getArguments();
			mSearckKey = getArguments().getString("search_text");

			// getInt returns 0 for a missing key, so a missing flag means not favourite.
			if (getArguments().getInt("isFavourite") == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}

		}

		txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
		txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
		txt_sb_img.setTypeface(typeFace);

		img_polygon = (ImageView) view
				.findViewById(R.id.sprt_global_search_img_polygon);
		// Under this feature flag the polygon image is replaced with a drawable looked up by name
		// at runtime in the activity's package.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_TRIMBLE_CLIENT")) {

			img_polygon.setImageDrawable(SupportSpecs.getInstance()
					.getActivityInstance()
					.getResources()
					.getDrawable(
							SupportSpecs
									.getInstance()
									.getActivityInstance()
									.getResources()
									.getIdentifier(
											"ployon_gray",
											"drawable",
											SupportSpecs.getInstance()
													.getActivityInstance()
													.getPackageName())));

		}

		// The localized label is used when LocalizationHelper has one; otherwise the module name
		// resource is shown.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				SupportSpecs.getInstance().activityInstance.getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
			txt_sb_name.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							SupportSpecs.getInstance().activityInstance
									.getResources().getString(
											R.string.SUPPORT_LOCAL_LABEL_SPRT)));
		} else {
			txt_sb_name.setText(SupportSpecs.getInstance().activityInstance
					.getResources().getString(R.string.support_module_name));

		}

		// The buttons below live in the activity's action bar custom view, not in this fragment's
		// layout, so the listeners set here stay on those views after this fragment is replaced.
		actionBar = SupportGlobalSearchResultDisplayActivity
				.getSupportGlobalSearchResultDisplayActivityInstance()
				.getActionBar();
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(
				R.id.back_arrow);
		final EditText searchEditText = (EditText) actionBar.getCustomView()
				.findViewById(R.id.searchfield);
		Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		TextView btnResultSkip = (TextView) actionBar.getCustomView()
				.findViewById(R.id.btnResultSkip);
		// Hides the skip button and the text field, and shows the chip strip in their place while
		// results are shown.
		btnResultSkip.setVisibility(View.GONE);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);

		final LinearLayout mainLayout = (LinearLayout) actionBar
				.getCustomView().findViewById(
						R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		back_arrow.setTextColor(SupportSpecs.getInstance().activityInstance
				.getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText
				.setTextColor(SupportSpecs.getInstance().activityInstance
						.getResources().getColor(
								R.color.action_bar_clear_text_color));
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		CXBranding.getInstance().setDynamicLayoutBGColor(
				SupportSpecs.getInstance().getActivityInstance(), mainLayout);
		buttonFavourite.setTypeface(typeFace);
		// With no key the chip strip takes the full layout weight 1.0. With a key it takes 0.8,
		// which leaves room for the favourite button.
		if (mSearckKey.isEmpty()) {
			buttonFavourite.setVisibility(View.GONE);
			LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			mainLayout.setLayoutParams(layParam);
		} else {
			buttonFavourite.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
			mainLayout.setLayoutParams(layParam);
		}
		// The initial icon and colour follow isFavourite; the click handler below flips both and
		// stores the new state.
		if (isFavourite) {
			buttonFavourite
					.setText(SupportSpecs
							.getInstance()
							.activityInstance
							.getResources()
							.getString(R.string.SUPPORT_ICON_FAVOURITE));
			buttonFavourite
					.setTextColor(SupportSpecs
							.getInstance()
							.activityInstance
							.getResources()
							.getColor(R.color.favorite_icon_selected_color));
		} else {
			buttonFavourite
					.setText(SupportSpecs
							.getInstance()
							.activityInstance
							.getResources()
							.getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
			buttonFavourite
					.setTextColor(SupportSpecs.getInstance().activityInstance
							.getResources().getColor(R.color.favorite_icon_color));
		}

		// Each tap swaps the icon to the opposite state and then calls setFavourite, which writes
		// the database row and updates isFavourite.
		buttonFavourite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (isFavourite) {
					buttonFavourite
							.setText(SupportSpecs
									.getInstance()
									.activityInstance
									.getResources()
									.getString(
											R.string.SUPPORT_ICON_NOT_FAVOURITE));
					buttonFavourite
							.setTextColor(SupportSpecs.getInstance().activityInstance
									.getResources().getColor(R.color.favorite_icon_color));

					setFavourite(false);
				} else {
					buttonFavourite
							.setText(SupportSpecs.getInstance().activityInstance
									.getResources().getString(
											R.string.SUPPORT_ICON_FAVOURITE));
					buttonFavourite
							.setTextColor(SupportSpecs
									.getInstance()
									.activityInstance
									.getResources()
									.getColor(R.color.favorite_icon_selected_color));
					setFavourite(true);
				}

			}
		});

		// Chips go into a horizontal scroll view without a scroll bar, so a long keyword list can
		// scroll inside the action bar.
		final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
				SupportSpecs.getInstance().getActivityInstance());
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		final LinearLayout linearLayout = new LinearLayout(SupportSpecs
				.getInstance().getActivityInstance());

		if (mSearckKey != null && !mSearckKey.isEmpty()) {
			final String[] splitted;
			// Text containing a quote is tokenized by CommonUtilities. Otherwise it is split on
			// runs of whitespace, so "pump  leak" becomes ["pump", "leak"].
			if (mSearckKey.contains("\"")) {
				splitted = CommonUtilities.getInstance().getSearchKeyTokensArray(
						mSearckKey);
			} else {
				splitted = mSearckKey.split("\\s+");
			}

			for (int i = 0; i < splitted.length; i++) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(5, 0, 20, 0);
				final LinearLayout layout = new LinearLayout(SupportSpecs
						.getInstance().getActivityInstance()); // keywordslayout
				// The chip's id is its token index. The close handler uses it to null out that
				// slot in splitted.
				layout.setId(i);
				layout.setLayoutParams(params);
				layout.setBackgroundColor(SupportSpecs.getInstance().activityInstance
						.getResources().getColor(R.color.search_keyword_bg_color));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setPadding(5, 10, 5, 10);

				// The background resource replaces the colour set just above, and CXBranding then
				// applies the branded keyword background.
				layout.setBackgroundResource(R.drawable.support_round_corner_global_search);
				CXBranding
						.getInstance()
						.setDynamicKeyWordsBGColor(
								SupportSpecs.getInstance()
										.getActivityInstance(), layout);

				LinearLayout.LayoutParams txtLayoutParam = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				txtLayoutParam.setMargins(10, 5, 5, 5);
				final TextView textView1 = new TextView(SupportSpecs
						.getInstance().getActivityInstance());
				textView1.setText(splitted[i]); // keywords

				textView1.setGravity(Gravity.CENTER);
				textView1.setTextColor(SupportSpecs.getInstance().activityInstance
						.getResources().getColor(R.color.search_keyword_color));
				CXBranding.getInstance().setDynamicKeyWordsTextColor(
						SupportSpecs.getInstance().getActivityInstance(),
						textView1);
				textView1.setLayoutParams(txtLayoutParam);

				final TextView textView2 = new TextView(SupportSpecs
						.getInstance().getActivityInstance());
				textView2.setText(SupportSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.SUPPORT_ICON_CLOSE_CIRCLE));
				textView2.setTypeface(typeFace);
				textView2.setTextColor(SupportSpecs.getInstance().activityInstance
						.getResources().getColor(
								R.color.search_keyword_cross_color));
				CXBranding.getInstance().setDynamicKeyWordsTextColor(
						SupportSpecs.getInstance().getActivityInstance(),
						textView2);
				textView2.setGravity(Gravity.CENTER);

				textView2.setLayoutParams(txtLayoutParam);

				// Removing a chip nulls its token and rebuilds the key from the tokens that
				// remain. For example, ["a", null, "c"] becomes " a c", which is trimmed to "a c"
				// further down.
				textView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						splitted[layout.getId()] = null;
						linearLayout.removeView(layout);
						mSearckKey = "";
						for (int j = 0; j < splitted.length; j++) {
							if (splitted[j] != null) {
								mSearckKey = mSearckKey + " " + splitted[j];
							}
						}
						// When the last chip is gone, the keyword entry fragment replaces this
						// one, using the same arguments.
						if (linearLayout.getChildCount() == 0) {
							searchEditText.setText("");
							mainLayout.setVisibility(View.GONE);
							SupportSearchKeyWordsFragment searchKeyWordsFragment = new SupportSearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(extras);
							getFragmentManager().beginTransaction()
									.replace(R.id.display_result, searchKeyWordsFragment)
									.commit();
						} else {
							// A key already in the database takes its stored favourite flag. A new
							// key is saved with favourite 0, and the button then shows the
							// not-favourite state.
							if (mSearckKey != null && !mSearckKey.isEmpty()) {

								mSearckKey = mSearckKey.trim();

								int favourite = 0;
								if (mydbhelper.isExist(mSearckKey)) {
									favourite = mydbhelper
											.isFavourite(mSearckKey);
								} else {

									mydbhelper.saveKeyWord(
											mSearckKey.trim(), favourite);
								}

								if (favourite == 0) {

									isFavourite = false;
									buttonFavourite
											.setText(SupportSpecs
													.getInstance()
													.activityInstance
													.getResources()
													.getString(
															R.string.SUPPORT_ICON_NOT_FAVOURITE));
									buttonFavourite
											.setTextColor(SupportSpecs
													.getInstance()
													.activityInstance
													.getResources()
													.getColor(R.color.favorite_icon_color));

								} else {
									isFavourite = true;
									buttonFavourite
											.setText(SupportSpecs
													.getInstance()
													.activityInstance
													.getResources()
													.getString(
															R.string.SUPPORT_ICON_FAVOURITE));
									buttonFavourite
											.setTextColor(SupportSpecs
													.getInstance()
													.activityInstance
													.getResources()
													.getColor(
															R.color.favorite_icon_selected_color));
								}
							}
							// Any change to the chips restarts the search at page 1 with the
							// rebuilt key.
							mPdiPageIndex = 1;
							tempPageIndex = 1;
							getSearchData();
						}
					}
				});

				layout.addView(textView1);
				layout.addView(textView2);

				// Tapping a chip puts the whole current key into the text field with the cursor at
				// the end, then opens the keyword entry fragment.
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						searchEditText.setText(mSearckKey);
						searchEditText.setSelection(mSearckKey.length());
						mainLayout.setVisibility(View.GONE);
						SupportSearchKeyWordsFragment searchKeyWordsFragment = new SupportSearchKeyWordsFragment();
						searchKeyWordsFragment.setArguments(extras);
						getFragmentManager().beginTransaction()
								.replace(R.id.display_result, searchKeyWordsFragment)
								.commit();

					}
				});
				linearLayout.addView(layout);

			}

			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			horizontalScrollView.addView(linearLayout);
			mainLayout.addView(horizontalScrollView);

		}

		// Tapping the strip outside a chip does the same as tapping a chip.
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEditText.setText(mSearckKey);
				searchEditText.setSelection(mSearckKey.length());
				mainLayout.setVisibility(View.GONE);
				SupportSearchKeyWordsFragment searchKeyWordsFragment = new SupportSearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(extras);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result, searchKeyWordsFragment)
						.commit();

			}
		});

		back_arrow.setTypeface(typeFace);

		buttnClearText.setTypeface(typeFace);
		// Clear empties the text field before the keyword entry fragment takes over, so editing
		// starts blank.
		buttnClearText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEditText.setText("");
				mainLayout.setVisibility(View.GONE);
				SupportSearchKeyWordsFragment searchKeyWordsFragment = new SupportSearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(extras);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result, searchKeyWordsFragment)
						.commit();
			}
		});

		// Back finishes the activity held by SupportSpecs, not only this fragment.
		back_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportSpecs.getInstance().getActivityInstance().finish();
			}
		});

		// Any editor action searches again at page 1 with the typed text. Returning false leaves
		// the event unconsumed, so the framework's default handling for the action still runs.
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				mSearckKey = searchEditText.getText().toString();
				mPdiPageIndex = 1;
				tempPageIndex = 1;
				getSearchData();

				return false;
			}
		});

		// Attribute loading, and with it the first search, starts only when arguments were passed.
		if (getArguments() != null) {
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT")) {
				// Under this client feature, definitions already cached in the database let the
				// search start at once. Otherwise they are fetched, and attributesListener stores
				// them and starts the search.
				if (mydbhelper
						.isEntityDefAttributesSaved("SupportRequest")
						&& mydbhelper
								.isFacetAttrSaved("SupportRequest")) {
					resultAttr = mydbhelper
							.getResultDefAttributes("SupportRequest");
					facetAttrs = mydbhelper
							.getFacetAttributes("SupportRequest");
					getSearchData();
				} else {
					if (ConnectionManager.getInstance().isInternetAvailable(
							SupportSpecs.getInstance().getActivityInstance())) {
						Attributes attributes = new Attributes(
								attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName",
								"SupportRequest");
						attributes.getAttributes(SupportSpecs.getInstance()
								.getActivityInstance(), bundle);

					} else {
						showNoInternetConnectionDialog();
					}

				}

			} else {
				// Without that feature the definitions are always fetched, for the entity name
				// read from the support properties.
				if (ConnectionManager.getInstance().isInternetAvailable(
						SupportSpecs.getInstance().getActivityInstance())) {
					Attributes attributes = new Attributes(attributesListener);
					Bundle bundle = new Bundle();
					bundle.putString(
							"entityName",
							SupportSpecs.getInstance().support_entities_properties
									.getProperty("support_global_search_entity_name"));

					attributes.getAttributes(SupportSpecs.getInstance()
							.getActivityInstance(), bundle);

				} else {
					showNoInternetConnectionDialog();
				}
			}
		}

		// A row's fields come from its name/value attributes. The status attribute read differs by
		// feature: master_EntityStatus under the client feature, and master_EntityStatusName
		// otherwise.
		listViewSupport.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long rowId) {
				SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
				if (supportList == null) {
					return;
				}
				HomeList itemSelected = supportList.get(position);
				String productNumber = null;
				String recStatus = null;
				String entityCode = null;
				String complaintdesc = null;
				com.selvimex.domain.home.Attributes[] attributes = itemSelected
						.getAttributes();
				for (int i = 0; i < attributes.length; i++) {
					String name = attributes[i].getName();
					String value = attributes[i].getValue();
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"FEATURE_AGCO_CLIENT")) {
						switch (name) {
						case "master_Id":
							productNumber = value;
							break;

						case "master_EntityStatus":
							recStatus = value;
							break;
						case "master_EntityCode":
							entityCode = value;
							break;
						case "service_ComplaintDesc":
							complaintdesc = value;
							break;
						default:
							break;
						}
					} else {
						switch (name) {
						case "master_Id":
							productNumber = value;
							break;

						case "master_EntityStatusName":
							recStatus = value;
							break;
						case "master_EntityCode":
							entityCode = value;
							break;
						case "service_ComplaintDesc":
							complaintdesc = value;
							break;
						default:
							break;
						}
					}

				}

				// The sub-container is set to the main container id before any screen is opened
				// from this row.
				SupportSpecs
						.getInstance()
						.setSubContainer_ID(
								SupportGlobalSearchResultsFragment.this
										.getActivity(),
								SupportSpecs.getInstance().getContainer_ID());
				Bundle bundle = new Bundle();
				bundle.putString("supportNumber", productNumber);
				bundle.putString("recordStatus", recStatus);
				bundle.putInt("tabIndex", 1);
				bundle.putString("master_EntityCode", entityCode);
				// Under the remove-view-mode feature the row opens straight in edit mode.
				// Otherwise the record is fetched and SupportViewActivity opens with this bundle.
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
					SupportConstants.IS_IN_EDIT_MODE = true;
					SupportActionHandler.getInstance().openInRequiredMode(
							Long.valueOf(productNumber),
							"Edit");
				} else {
					setServiceEntityForSelectedID(productNumber, bundle);
				}
				// The complaint description goes to the smart panel on every row tap, whichever
				// path was taken.
				SmartpanelHandler.getInstance().supporttypes
						.setSearchedText(complaintdesc);
			}
		});

		// Scroll events drive paging, and long presses on rows open the context menu built in
		// onCreateContextMenu.
		listViewSupport.setOnScrollListener(this);
		registerForContextMenu(listViewSupport);

		txt_refine_search_icon = (TextView) view
				.findViewById(R.id.txt_refine_search_icon);

		// Decided from the rows held when the view is built, and again on each search response.
		if (supportList != null && supportList.size() > 0) {
			txt_refine_search_icon.setVisibility(View.VISIBLE);
			txt_refine_search_icon.setTypeface(typeFace);
		} else {
			txt_refine_search_icon.setVisibility(View.GONE);
		}
		// The filter screen opens only when facet attributes are known or the first row carries
		// facets; otherwise a toast is shown. Its result comes back to onActivityResult under
		// request code 2448.
		txt_refine_search_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean facetJsonisAvailable = false;
				if (supportList.get(0).getFacets() != null
						&& supportList.get(0).getFacets().length > 0) {
					facetJsonisAvailable = true;

				} else {
					facetJsonisAvailable = false;
				}

				if ((facetAttrs != null && facetAttrs.size() > 0 || facetJsonisAvailable)) {

					Intent filterSearchIntent = new Intent(SupportSpecs
							.getInstance().getActivityInstance(),
							FilterResultsActivity.class);
					// Facets are taken from the first row only and sent as JSON, together with the
					// current selections, so the filter screen can show them again.
					String facetJson = new Gson().toJson(
							supportList.get(0).getFacets()).toString();
					filterSearchIntent.putExtra("FACET_RES_JSON", facetJson);
					filterSearchIntent.putExtra("SEARCH_KEY", mSearckKey);
					filterSearchIntent.putExtra("RESULT_ATTR_ARRAY",
							new Gson().toJson(resultAttr));
					filterSearchIntent.putExtra("FACET_ATTR_ARRAY",
							new Gson().toJson(facetAttrs));
					filterSearchIntent.putExtra("KEY_WORD", mSearckKey);

					filterSearchIntent.putExtra("SEL_FACET_MAP",
							new Gson().toJson(selFacetMap));
					filterSearchIntent.putExtra("SEL_QUERY_MAP",
							new Gson().toJson(selQueryMap));
					filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST",
							new Gson().toJson(selQueryAttrList));
					filterSearchIntent.putExtra("TOTAL_COUNT",
							"" + totalNumRecors);

					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"FEATURE_AGCO_CLIENT")) {
						filterSearchIntent.putExtra("ENTITY_NAME",
								"SupportRequest");

					} else {
						filterSearchIntent
								.putExtra(
										"ENTITY_NAME",
										SupportSpecs.getInstance().support_entities_properties
												.getProperty("support_global_search_entity_name"));

					}
					// The first row is also sent whole, as JSON.
					filterSearchIntent.putExtra("ZEROTH_HOME_LIST",
							new Gson().toJson(supportList.get(0)));
					startActivityForResult(filterSearchIntent,
							2448);
				} else {
					Toast.makeText(getActivity(),
							" Cannot load Filter !", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Both flags are set last, so the searches started above still ran with
		// oncretealreadyCalled false.
		oncretealreadyCalled = true;
		isFormsAlreadyLoaded = true;

		return view;
	}

	/**
	 * Fetches one support request by id on the shared thread pool. A response with items and
	 * status SUCCESS (in any case) goes to the success handler together with the navigation
	 * bundle; every other outcome, including a null response, goes to the failure handler.
	 */
	private void setServiceEntityForSelectedID(String supportNumber,
			final Bundle bundle) {

		final Bundle supportreqbundle = new Bundle();
		supportreqbundle.putString("id", supportNumber);

		AsyncTaskListener supportRequestedIdListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				if (mizeResponse != null && mizeResponse.getItems() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

					handleRequestedIdSuccessData(mizeResponse, bundle);

				} else {
					handleRequestedIdFailureData(mizeResponse);
				}
			}
		};

		SupportRequestedIdAsynchTaskPost supportRequestedIdAsyncTaskPost = new SupportRequestedIdAsynchTaskPost(
				SupportSpecs.getInstance().getActivityInstance(),
				supportreqbundle, supportRequestedIdListener);

		supportRequestedIdAsyncTaskPost.executeOnExecutor(
				AsyncTaskManager.THREAD_POOL, new Void[] {});
	}

	/**
	 * The response meta is passed through Gson into a Meta so that its app messages can be read.
	 * The first message's short text is shown, or "no results" when there is no message or no
	 * response.
	 */
	private void handleRequestedIdFailureData(MizeResponse mizeResponse) {

		Gson gson = new Gson();
		if (mizeResponse != null) {

			String jsonString = gson.toJson(mizeResponse.getMeta());
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			if (meta != null && meta.getAppMessages() != null
					&& meta.getAppMessages().size() > 0) {

				CommonUtilities.getInstance().showDialog(
						SupportSpecs.getInstance().getActivityInstance(),
						null,
						SupportSpecs.getInstance().getActivityInstance()
								.getString(R.string.SUPPORT_INFO),
						meta.getAppMessages().get(0).getShortDesc(),
						SupportSpecs.getInstance().getActivityInstance()
								.getString(R.string.SUPPORT_OK));

			} else {

				CommonUtilities
						.getInstance()
						.showDialog(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								null,
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getString(R.string.SUPPORT_INFO),
								SupportSpecs
										.getInstance()
										.getActivityInstance()
										.getResources()
										.getString(
												R.string.SUPPORT_NO_RESULTS_FOUND),
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getString(R.string.SUPPORT_OK));

			}
		} else {

			CommonUtilities
					.getInstance()
					.showDialog(
							SupportSpecs.getInstance().getActivityInstance(),
							null,
							SupportSpecs.getInstance().getActivityInstance()
									.getString(R.string.SUPPORT_INFO),
							SupportSpecs.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.SUPPORT_NO_RESULTS_FOUND),
							SupportSpecs.getInstance().getActivityInstance()
									.getString(R.string.SUPPORT_OK));

		}
	}

	/**
	 * Server app messages are stored and shown before navigating. On success only the first item
	 * becomes the ServiceEntity, which is stored in SupportProductDetails and recorded in offline
	 * recents as a view action before SupportViewActivity starts.
	 */
	private void handleRequestedIdSuccessData(MizeResponse mizeResponse,
			Bundle bundle) {
		if (mizeResponse != null && mizeResponse.getMeta() != null
				&& mizeResponse.getMeta().getStatus() != null) {

			SupportActionHandler.getInstance().setServerSideAppMessagesList(
					mizeResponse.getMeta().getAppMessages());
			SupportActionHandler.getInstance()
					.displayServerSideValidations();

			if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
					&& mizeResponse.getItems() != null) {
				try {
					String responseItems = new Gson().toJson(mizeResponse
							.getItems());
					JSONArray itemsJsonArray = new JSONArray(responseItems);
					// Items are serialized to a JSON array so that element 0 can be read back as a
					// ServiceEntity.
					JSONObject jsonObject = itemsJsonArray.getJSONObject(0);
					String _json = jsonObject.toString();
					ServiceEntity serrviceEntity = new Gson().fromJson(_json,
							ServiceEntity.class);

					SupportProductDetails.getInstance().setServiceEntity(
							serrviceEntity);

					// save into offline db - recents
					new OfflineDataHelper().saveOrUpdateToRecents(
							SupportSpecs.getInstance().getActivityInstance(),
							serrviceEntity.getId() + "",
							SupportSpecs.getInstance().support_entities_properties
									.getProperty("support_wq_entity_name"),
							OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
							new Gson().toJson(serrviceEntity),
							serrviceEntity.getCreatedDate(),
							serrviceEntity.getUpdatedDate());

					Intent supViewInt = new Intent(SupportSpecs.getInstance()
							.getActivityInstance(), SupportViewActivity.class);
					supViewInt.putExtra("supViewBundle", bundle);
					startActivity(supViewInt);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				CommonUtilities
						.getInstance()
						.showDialog(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								null,
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getString(R.string.SUPPORT_INFO),
								SupportSpecs
										.getInstance()
										.getActivityInstance()
										.getResources()
										.getString(
												R.string.SUPPORT_TECHNICAL_ERROR_OCCURED),
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getString(R.string.SUPPORT_OK));
			}

		} else {

			CommonUtilities
					.getInstance()
					.showDialog(
							SupportSpecs.getInstance().getActivityInstance(),
							null,
							SupportSpecs.getInstance().getActivityInstance()
									.getString(R.string.SUPPORT_INFO),
							SupportSpecs
									.getInstance()
									.getActivityInstance()
									.getResources()
									.getString(
											R.string.SUPPORT_TECHNICAL_ERROR_OCCURED),
							SupportSpecs.getInstance().getActivityInstance()
									.getString(R.string.SUPPORT_OK));

		}
	}

	/**
	 * Starts a search for mSearckKey using the current attribute definitions and filter
	 * selections. When offline, the network dialog is shown and a refresh spinner stops.
	 */
	private void getSearchData() {

		if (ConnectionManager.getInstance().isInternetAvailable(
				SupportSpecs.getInstance().getActivityInstance())) {

			// A new search object is built on each call from the current key, attribute
			// definitions and filter selections. Its results arrive in globalSearchListener1.
			GloabalSearch search = new GloabalSearch(mSearckKey, resultAttr,
					facetAttrs, selFacetMap, selQueryMap, selQueryAttrList,
					globalSearchListener1);
			Bundle bundle = new Bundle();
			// The entity name must match the one the attribute definitions were loaded for.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT")) {
				bundle.putString("entityName",
						"SupportRequest");
			} else {
				bundle.putString("entityName",
						SupportSpecs.getInstance().support_entities_properties
								.getProperty("support_global_search_entity_name"));
			}

			// After creation, the temporary page values are sent and then reset. For example, a
			// reload after a delete with mPdiPageIndex 3 sends pageIndex 1 and pageSize 60; the
			// next request goes back to 20 rows per page at page 3.
			if (oncretealreadyCalled) {
				bundle.putInt("pageIndex", tempPageIndex);
				bundle.putInt("pageSize", tempRecordsPerPage);
				tempRecordsPerPage = 20;
				tempPageIndex = mPdiPageIndex;
				mFocusedIndex = firstVisibleItem;
			} else {
				// Before the view exists, only the page index is sent, as a string, and no page
				// size.
				bundle.putString("pageIndex", String.valueOf(mPdiPageIndex));
			}
			// The selected attribute is forwarded only when all three keys are present in the
			// arguments.
			if (extras != null) {
				if (extras.containsKey("SELECTED_ATTR_NAME")
						&& extras.containsKey("SELECTED_ATTR_TYPE")
						&& extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {
					bundle.putString("SELECTED_ATTR_NAME",
							extras.getString("SELECTED_ATTR_NAME"));
					bundle.putString("SELECTED_ATTR_TYPE",
							extras.getString("SELECTED_ATTR_TYPE"));
					bundle.putString("SELECTED_ATTR_TYPE_VAL",
							extras.getString("SELECTED_ATTR_TYPE_VAL"));
				}
			}

			search.getSearchResult(SupportSpecs.getInstance()
					.getActivityInstance(), bundle, false);
		} else {
			// The spinner is stopped before the dialog, so the list is usable again when the
			// device is offline.
			handleSwipeToRefresh();
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * Shared offline dialog used both when loading definitions and when searching.
	 */
	private void showNoInternetConnectionDialog() {

		CommonUtilities
				.getInstance()
				.showDialog(
						SupportSpecs.getInstance().getActivityInstance(),
						null,
						SupportSpecs.getInstance().getActivityInstance()
								.getString(R.string.SUPPORT_INFO),
						SupportSpecs
								.getInstance()
								.getActivityInstance()
								.getString(
										R.string.SUPPORT_NETWORK_MSG),
						SupportSpecs.getInstance().getActivityInstance()
								.getString(R.string.SUPPORT_OK));
	}

	/**
	 * Receives every search response. Page 1 replaces the rows, while later pages add to them. A
	 * null response only stops the refresh spinner.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		@Override
		public void onSearchTaskStarted() {
		}

		@Override
		public void onSearchTaskCompleted(MizeResponse response) {

			if (response != null) {

				if (response != null
						&& response.getMeta() != null
						&& response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

					// The count label uses the server total, not the number of rows loaded so far.
					totalNumRecors = response.getMeta().getTotalRecords();
					searchList = null;
					String totalRecordsTxt = LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									SupportSpecs
											.getInstance()
											.getActivityInstance()
											.getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_RECORDS));

					// A blank or missing localized label falls back to the word "Records".
					if (totalRecordsTxt != null
							&& totalRecordsTxt.trim().length() != 0) {
						txt_no_of_records.setText(totalRecordsTxt + " "
								+ response.getMeta().getTotalRecords());
					} else {
						txt_no_of_records.setText("Records "
								+ response.getMeta().getTotalRecords());
					}

					// Items are converted to HomeList objects through a Gson round trip.
					if (response.getItems() != null) {
						String jsonString = new Gson().toJson(response
								.getItems());

						HomeList[] supportHomeList = new Gson().fromJson(
								jsonString, HomeList[].class);
						if (supportList == null) {
							supportList = new ArrayList<HomeList>();
						}
						// Page 1 starts a new list, and later pages append. For example, 20 rows
						// and then page 2 with 20 rows gives 40.
						if (supportList.size() >= 1 && mPdiPageIndex == 1) {
							supportList = new ArrayList<HomeList>();
						}

						if (supportHomeList != null && supportHomeList.length > 0) {
							for (int i = 0; i < supportHomeList.length; i++) {
								supportList.add(supportHomeList[i]);
							}
						}
						if (supportList != null) {

							HashMap<String, String> labelsMap = new HashMap<String, String>();
							// Maps each result attribute name to its label for the adapter.
							// Without result attributes the map stays empty.
							for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
								labelsMap.put(resultAttr[i].getName(),
										resultAttr[i].getLabel());
							}
							// The card layout JSON is read in one go from assets, using
							// available() as its size. After an IOException json stays null and is
							// passed to the adapter as null.
							String json = null;
							try {
								InputStream is = SupportSpecs
										.getInstance().getActivityInstance()
										.getAssets()
										.open("support_global_search_card.json");
								int size = is.available();
								byte[] buffer = new byte[size];
								is.read(buffer);
								is.close();
								json = new String(buffer, "UTF-8");
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							// A new adapter is built on each response from the whole list, so
							// earlier rows are drawn again along with the new ones.
							globalSearchResultsDisplayAdapter = new SupportSearchResultsDisplayAdapter(
									SupportGlobalSearchResultDisplayActivity
											.getSupportGlobalSearchResultDisplayActivityInstance(),
									supportList, labelsMap, json);
							listViewSupport
									.setAdapter(globalSearchResultsDisplayAdapter);

							searchResultContainer.setVisibility(View.VISIBLE);
							if (supportList.size() > 0) {
								txt_refine_search_icon.setVisibility(View.VISIBLE);
								txt_refine_search_icon.setTypeface(typeFace);
							} else {
								txt_refine_search_icon.setVisibility(View.GONE);
							}
							handleSwipeToRefresh();
							// Selection after loading: 21 to 39 rows selects position size. At
							// exactly 20 or at 40 or more, mFocusedIndex becomes size - 20 and the
							// first visible row stays selected; for example, 40 rows gives
							// mFocusedIndex 20. Below 20, the row saved by getSearchData is
							// selected.
							if (supportList.size() > 20
									&& supportList.size() < 40) {
								listViewSupport.setSelection(supportList.size());
							} else {
								if (supportList.size() >= 20) {
									mFocusedIndex = supportList.size() - 20;
									listViewSupport
											.setSelection(firstVisibleItem);
								} else {
									listViewSupport.setSelection(mFocusedIndex);
								}
							}
							listViewSupport.setDivider(null);
							listViewSupport.setDividerHeight(0);

							// Registered again because the adapter was replaced.
							registerForContextMenu(listViewSupport);
						}
					} else if (response != null && response.getMeta() != null) {

						handleFailureCase(response.getMeta());
					} else {
						showServerConnectionFailedDialog();
					}
				} else if (response != null && response.getMeta() != null) {

					handleFailureCase(response.getMeta());
				} else {
					showServerConnectionFailedDialog();
				}

			} else {
				handleSwipeToRefresh();
			}

		}
	};

	/**
	 * Acts only while the spinner is showing: it stops it, clears the shared hideProgressBar flag
	 * and re-enables the list that the refresh disabled. Otherwise it does nothing.
	 */
	private void handleSwipeToRefresh() {
		if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
			swipe_to_refresh.setRefreshing(false);
			CommonUtilities.getInstance().hideProgressBar = false;
			listViewSupport.setEnabled(true);
		}
	}

	private void showServerConnectionFailedDialog() {
		CommonUtilities.getInstance().showDialog(
				SupportSpecs.getInstance().activityInstance,
				null,
				SupportSpecs.getInstance().activityInstance
						.getString(R.string.SUPPORT_INFO),
				SupportSpecs.getInstance().activityInstance
						.getString(R.string.support_cannot_connect_server),
				SupportSpecs.getInstance().activityInstance
						.getString(R.string.SUPPORT_OK));

		handleSwipeToRefresh();

	}

	/**
	 * Receives the attribute definitions for the entity. Result attributes and facet attributes
	 * are set from the first item, with some also cached in the database, and the search then
	 * starts.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

			if (mizeResponse != null && mizeResponse.getItems() != null) {

				// Only the first SavedSearchDetailItem of the response is read.
				String jsonString = new Gson().toJson(mizeResponse.getItems());
				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

					SavedSearchDetailItem SupportsearchAttributes[] = new Gson()
							.fromJson(jsonString,
									SavedSearchDetailItem[].class);

					// check for result attributes and store those attributes
					SearchEntityDefn definition = SupportsearchAttributes[0]
							.getSearchEntityDefn();
					if (definition != null) {

						// When no attribute array is given, the result definition JSON string is
						// parsed into a ResultDefinition to get the result attributes.
						if (definition.getResultAttributes() == null) {
							ResultDefinition rsultsdef = new Gson()
									.fromJson(definition.getResultDefn(),
											ResultDefinition.class);
							resultAttr = rsultsdef.getAttributes();
							if (resultAttr != null) {
								if (AccessControlManager.getInstance()
										.isFeatureIncluded(
												SupportSpecs.getInstance()
														.getActivityInstance(),
												"FEATURE_AGCO_CLIENT")) {
									// Under the client feature the result attributes are saved
									// under a fixed entity name, and facet attributes are saved
									// only when the list is not empty.
									mydbhelper
											.saveEntityDefAttributes(
													"SupportRequest",
													resultAttr);

									if (definition.getFacetAttrs() != null
											&& definition.getFacetAttrs().size() > 0) {
										facetAttrs = definition.getFacetAttrs();
										mydbhelper
												.saveFacetAttrs(
														SupportSpecs
																.getInstance().support_entities_properties
																.getProperty("support_global_search_entity_name"),
														definition
																.getFacetAttrs());
									}

								} else {
									mydbhelper
											.saveEntityDefAttributes(
													SupportSpecs.getInstance().support_entities_properties
															.getProperty("support_global_search_entity_name"),
													resultAttr);
								}
							}

							// The search starts even when no result attributes were found.
							getSearchData();
						} else {
							resultAttr = definition.getResultAttributes();
							if (resultAttr != null) {
								if (AccessControlManager.getInstance()
										.isFeatureIncluded(
												SupportSpecs.getInstance()
														.getActivityInstance(),
												"FEATURE_AGCO_CLIENT")) {
									mydbhelper
											.saveEntityDefAttributes(
													"SupportRequest",
													resultAttr);

									if (definition.getFacetAttrs() != null
											&& definition.getFacetAttrs().size() > 0) {
										facetAttrs = definition.getFacetAttrs();
										mydbhelper
												.saveFacetAttrs(
														SupportSpecs
																.getInstance().support_entities_properties
																.getProperty("support_global_search_entity_name"),
														definition
																.getFacetAttrs());
									}

								} else {
									mydbhelper
											.saveEntityDefAttributes(
													SupportSpecs.getInstance().support_entities_properties
															.getProperty("support_global_search_entity_name"),
													resultAttr);
								}
							}
							getSearchData();
						}

					} else {
						if (SupportsearchAttributes[0].getResultAttributes() != null
								&& SupportsearchAttributes[0].getResultAttributes().length > 0) {
							resultAttr = SupportsearchAttributes[0].getResultAttributes();
							if (SupportsearchAttributes[0].getFacetAttrs() != null
									&& SupportsearchAttributes[0].getFacetAttrs().size() > 0) {
								facetAttrs = SupportsearchAttributes[0].getFacetAttrs();
							}

							getSearchData();
						} else if (SupportsearchAttributes[0].getResultDefn() != null) {
							ResultDefinition rsultsdef = new Gson()
									.fromJson(SupportsearchAttributes[0]
											.getResultDefn(), ResultDefinition.class);
							if (rsultsdef != null) {
								resultAttr = rsultsdef.getAttributes();
							}
							if (SupportsearchAttributes[0].getFacetAttrs() != null
									&& SupportsearchAttributes[0]
											.getFacetAttrs().size() > 0) {
								facetAttrs = SupportsearchAttributes[0]
										.getFacetAttrs();
							}

							getSearchData();
						}
					}

				} else {
					resultAttr = null;
				}

			}

		}
	};

	/**
	 * Builds the long-press menu for one row. Item ids equal their index in the SUPPORT_MENU array
	 * (0 delete, 1 edit, 2 copy), and onContextItemSelected switches on those ids.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		String statusCode = null;
		if (supportList == null) {
			return;
		}
		HomeList itemSelected = supportList.get(info.position);
		String complaintdesc = null;
		com.selvimex.domain.home.Attributes[] attributes = itemSelected
				.getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {
			case "master_EntityStatusName":
				statusCode = value;
				break;
			case "service_ComplaintDesc":
				complaintdesc = value;
				break;
			default:
				break;
			}
		}

		SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintdesc);
		// "Need Info" and "Open-Need Info" become "NeedInfo" before any access check, so the
		// checks see a single value for both.
		if (statusCode != null) {
			if (statusCode.equalsIgnoreCase("Need Info")
					|| statusCode.equalsIgnoreCase("Open-Need Info")) {
				statusCode = "NeedInfo";
			}
		}
		// No menu items are added when the row has no status attribute.
		if (v.getId() == R.id.listViewSupport && statusCode != null) {

			if (statusCode.equalsIgnoreCase("Need Info")
					|| statusCode.equalsIgnoreCase("Open-Need Info")) {
				statusCode = "NeedInfo";
			}

			String menuItems[] = SupportSpecs.getInstance().activityInstance
					.getResources().getStringArray(R.array.SUPPORT_MENU);
			for (int i = 0; i < menuItems.length; i++) {
				if (i == 0) {
					String deleteMenuTitle = menuItems[i];
					if (LocalizationHelper.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
						deleteMenuTitle = LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.SUPPORT_LOCAL_LABEL_DELETE));
					}
					// Delete appears only when access control allows it for this status.
					if (AccessControlManager.getInstance().isAccessAllowed(
							SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_DELETE",
							"SUPPORT_DELETE_STATUS",
							statusCode)) {
						menu.add(Menu.NONE, i, i, deleteMenuTitle);
					}
				}

				if (i == 1) {
					String copyMenuTitle = menuItems[i];
					if (LocalizationHelper.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)) != null) {
						copyMenuTitle = LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
					}

					// Pending and Open rows use a different edit privilege depending on the client
					// feature. Rows in any other status use SUPPORT_EDIT.
					if (statusCode != null) {
						if (statusCode.equalsIgnoreCase("Pending")
								|| statusCode.equalsIgnoreCase("Open")) {
							if (AccessControlManager
									.getInstance()
									.isFeatureIncluded(
											SupportSpecs.getInstance()
													.getActivityInstance(),
											"FEATURE_AGCO_CLIENT")) {

								if (AccessControlManager
										.getInstance()
										.isAccessAllowed(
												SupportSpecs.getInstance()
														.getActivityInstance(),
												"SUPPORT_EDIT",
												"SUPPORT_EDIT_STATUS",
												statusCode)) {
									menu.add(Menu.NONE, i, i, copyMenuTitle);
								}
							} else {
								if (AccessControlManager
										.getInstance()
										.isAccessAllowed(
												SupportSpecs.getInstance()
														.getActivityInstance(),
												"SUPPORT_PENDING_EDIT",
												"SUPPORT_EDIT_STATUS",
												statusCode)) {
									menu.add(Menu.NONE, i, i, copyMenuTitle);
								}
							}
						} else {
							if (AccessControlManager
									.getInstance()
									.isAccessAllowed(
											SupportSpecs.getInstance()
													.getActivityInstance(),
											"SUPPORT_EDIT",
											"SUPPORT_EDIT_STATUS",
											statusCode)) {
								menu.add(Menu.NONE, i, i, copyMenuTitle);
							}
						}
					}

					// Under the remove-view-mode feature the edit item is removed, because a row
					// tap already opens edit mode.
					if (AccessControlManager
							.getInstance()
							.isFeatureIncluded(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									"FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
						menu.removeItem(i);
					}
				}

				if (i == 2) {
					String copyMenuTitle = menuItems[i];
					if (LocalizationHelper.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
						copyMenuTitle = LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.SUPPORT_LOCAL_LABEL_COPY));
					}

					// Copy appears only when access control allows it for this status.
					if (AccessControlManager.getInstance().isAccessAllowed(
							SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_COPY",
							"SUPPORT_COPY_STATUS",
							statusCode)) {
						menu.add(Menu.NONE, i, i, copyMenuTitle);
					}
				}
			}
		}

	}

	/**
	 * Reads the row's master_Id and acts on the chosen item id. Delete fetches the record first
	 * and remembers the row position; edit and copy go to SupportActionHandler. Returning true
	 * marks the selection as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		HomeList itemSelected = supportList.get(info.position);
		String id = null;
		com.selvimex.domain.home.Attributes[] attributes = itemSelected
				.getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {
			case "master_Id":
				id = value;
				break;
			default:
				break;
			}
		}

		int menuItemIndex = item.getItemId();

		switch (menuItemIndex) {
		case 0:
			openInRequiredMode(Long.valueOf(id), "Deleted");
			deleteListPosition = info.position;
			break;
		case 1:
			if (id != null) {
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().openInRequiredMode(
						Long.valueOf(id), "Edit");
			}
			break;
		case 2:
			SupportActionHandler.getInstance().openInRequiredMode(
					Long.valueOf(id), "Copy");
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Fetches the record by id and stores the returned items JSON in SupportActionHandler. For the
	 * "Deleted" action it then asks for confirmation, using the entity currently held by
	 * SupportProductDetails; a failure status goes to SupportActionHandler's failure handling.
	 */
	public void openInRequiredMode(Long supportNumber, final String action) {

		try {
			AsyncTaskListener supportDetailsListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {

						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {
								String serviceEntityObj = new Gson()
										.toJson(mizeResponse.getItems());

								SupportActionHandler.getInstance()
										.setServiceEntityObj(serviceEntityObj);

								if (action.equalsIgnoreCase("Deleted")) {
									confirmDelete(SupportProductDetails
											.getInstance().getServiceEntity());
								}
							}
						} else {
							SupportActionHandler.getInstance()
									.handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			};

			Bundle supportReqBundle = new Bundle();
			supportReqBundle.putString("id", supportNumber.toString());

			SupportRequestedIdAsynchTaskPost supportRequestedIdAsyncTaskPost = new SupportRequestedIdAsynchTaskPost(
					SupportSpecs.getInstance().getActivityInstance(),
					supportReqBundle, supportDetailsListener);
			supportRequestedIdAsyncTaskPost.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[] {});

		} catch (Exception e) {
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled by the back button. Yes marks the entity "Deleted"
	 * and saves it through deleteData, while Cancel only closes the dialog. A null entity shows
	 * nothing.
	 */
	public void confirmDelete(final ServiceEntity serviceEntity) {

		if (serviceEntity != null) {
			final AlertDialog alertDialog = new AlertDialog.Builder(
					SupportSpecs.getInstance().getActivityInstance()).create();

			String strYes = SupportSpecs.getInstance().getActivityInstance()
					.getResources().getString(R.string.SUPPORT_YES);
			String strCancel = SupportSpecs.getInstance()
					.getActivityInstance().getResources()
					.getString(R.string.SUPPORT_CANCEL);

			alertDialog.setCancelable(false);

			alertDialog.setMessage(SupportSpecs
					.getInstance()
					.getActivityInstance()
					.getResources()
					.getString(
							R.string.SUPPORT_CONFIRM_DEL_MSG));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							serviceEntity
									.setEntityStatus(
											"Deleted");
							deleteData(serviceEntity);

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
	}

	/**
	 * Deletion is a save of the entity, now with status "Deleted", through
	 * SupportRequestSaveAsyncTaskPost. When the device is offline, only a network message is
	 * shown.
	 */
	public void deleteData(final ServiceEntity serviceEntity) {
		try {
			AsyncTaskListener deleteListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {

					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {

						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (mizeResponse.getItems() != null) {

								supportList.remove(deleteListPosition);
								supportList = null;

								globalSearchResultsDisplayAdapter
										.notifyDataSetChanged();
								// Reloads every row loaded so far in one request: with
								// mPdiPageIndex 2 the next search asks for page 1 with 40 rows.
								tempRecordsPerPage = mPdiPageIndex
										* mRecordsPerPage;
								tempPageIndex = 1;

								getSearchData();

							}
						} else {

							SupportActionHandler.getInstance().handleFailureData(
									mizeResponse.getMeta());

						}
					}
				}
			};

			if (serviceEntity != null) {

				String serviceEntityObj = new Gson().toJson(serviceEntity);

				Bundle bundle = new Bundle();
				bundle.putString("serviceEntityObj", serviceEntityObj);

				if (ConnectionManager.getInstance().isInternetAvailable(
						SupportSpecs.getInstance().getActivityInstance())) {

					SupportRequestSaveAsyncTaskPost asyncTask = new SupportRequestSaveAsyncTaskPost(
							SupportSpecs.getInstance().getActivityInstance(),
							bundle, deleteListener);
					asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL,
							new Void[] {});

				}

				else {
					CommonUtilities
							.getInstance()
							.showDialog(
									SupportSpecs.getInstance().activityInstance,
									null,
									SupportSpecs.getInstance().activityInstance
											.getString(R.string.SUPPORT_INFO),
									SupportSpecs.getInstance().activityInstance
											.getString(
													R.string.Label_netWorkMsg),
									SupportSpecs.getInstance().activityInstance
											.getString(R.string.SUPPORT_OK));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Joins every app message with a newline after each one, so "A" and "B" become "A\nB\n". The
	 * spinner is stopped even when meta is null or has no messages.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if (meta != null) {

			if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				String metaStr = "";

				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					metaStr = metaStr
							+ meta.getAppMessages().get(i)
									.getShortDesc() + "\n";
				}

				CommonUtilities.getInstance().showDialog(
						SupportSpecs.getInstance().activityInstance,
						null,
						SupportSpecs.getInstance().activityInstance
								.getString(R.string.SUPPORT_INFO), metaStr,
						SupportSpecs.getInstance().activityInstance
								.getString(R.string.SUPPORT_OK));
			}

		}
		handleSwipeToRefresh();

	}

	/**
	 * Stores 1 or 0 for the current key, then updates the in-memory flag to match.
	 */
	private void setFavourite(boolean favourite) {
		if (favourite) {
			mydbhelper.setFavourite(mSearckKey, 1);
		} else {
			mydbhelper.setFavourite(mSearckKey, 0);
		}
		isFavourite = favourite;

	}

	/**
	 * The close icon in the menu's action view returns to the work queue fragment after switching
	 * the action bar to tab navigation.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.support_menu_global_search, menu);
		LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.close)
				.getActionView();
		TextView imageView = (TextView) badgeLayout
				.findViewById(R.id.text_close_icon);
		imageView.setTypeface(typeFace);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				/* Workqueue listing page must come into action */
				SupportWorkQueueFragment mSupportWorkQueueFragment = new SupportWorkQueueFragment();
				SupportSpecs.getInstance().activityInstance.getActionBar()
						.setNavigationMode(
								ActionBar.NAVIGATION_MODE_TABS);
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						mSupportWorkQueueFragment);

			}
		});
	}

	/**
	 * Reloads unless the refine feature is on and some filter selection is active, which keeps the
	 * filtered rows. The first resume after onCreateView is skipped. A reload asks for every page
	 * loaded so far, for example page 1 with 60 rows when mPdiPageIndex is 3.
	 */
	@Override
	public void onResume() {

		NavigationHandler.getInstance().setCurrentFragment(this);
		super.onResume();

		if (!(AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")
				&& ((selFacetMap != null && selFacetMap.size() > 0)
				|| (selQueryMap != null && selQueryMap.size() > 0)
				|| (selQueryAttrList != null && selQueryAttrList.size() > 0)))) {
			/* reload data */
			if (!isFormsAlreadyLoaded) {
				tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
				getSearchData();
			} else {
				isFormsAlreadyLoaded = false;
			}
		}

	}

	/**
	 * Paging restarts at page 1 in both cases. The rows are dropped only when no filter result is
	 * being kept, so that onResume rebuilds them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if ((AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SUPPORT_REFINE_INBOX_SEARCH") && ((selFacetMap != null && selFacetMap
				.size() > 0)
				|| (selQueryMap != null && selQueryMap.size() > 0) || (selQueryAttrList != null && selQueryAttrList
					.size() > 0)))) {
			tempPageIndex = 1;
		} else {
			tempPageIndex = 1;
			supportList = null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;

		// The end is reached when the last visible row is the last row of the list.
		boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
		// Full pages loaded so far. For example, 40 rows gives 2, so with mPdiPageIndex 2 page 3
		// is requested. If page 3 returns 5 rows, the total is 45, totalPages stays 2 and
		// mPdiPageIndex 3 stops further requests.
		int totalPages = totalItemCount / 20;

		if (loadMore && totalItemCount > 0) {
			// Another page is requested only after a forward move, so repeated scroll events at
			// the same position do not repeat the request.
			if (prevVisibleItem != firstVisibleItem) {
				if (prevVisibleItem < firstVisibleItem) {
					if (mPdiPageIndex <= totalPages) {
						mPdiPageIndex++;
						tempPageIndex = mPdiPageIndex;
						getSearchData();
					}
				}
				prevVisibleItem = firstVisibleItem;
			}
		}
	}

	/**
	 * Handles the filter screen's result. The filtered rows, count and selections replace the
	 * current ones, the adapter is updated in place, paging restarts at 1 and the list scrolls to
	 * the top.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2448) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {

					isFrmFacetSearch = true;
					if (data.hasExtra("SEARCH_RES_JSON")
							&& data.hasExtra("RESULT_COUNT")
							&& data.hasExtra("SEL_FACET_MAP")
							&& data.hasExtra("SEL_QUERY_MAP")) {

						// Gson builds an ArrayList for a List type, which makes the cast to
						// ArrayList hold.
						supportList = (ArrayList<HomeList>) new Gson()
								.fromJson(
										data.getExtras().getString(
												"SEARCH_RES_JSON"),
										new TypeToken<List<HomeList>>() {
										}.getType());
						searchList = new HomeList[supportList.size()];
						searchList = supportList.toArray(searchList);

						txt_no_of_records.setText("Records "
								+ data.getExtras().getString("RESULT_COUNT"));
						// A count that cannot be parsed leaves the previous total unchanged.
						try {
							totalNumRecors = Long.parseLong(data.getExtras()
									.getString("RESULT_COUNT").trim());
						} catch (Exception e) {

						}
						selFacetMap = new Gson().fromJson(data.getExtras()
								.getString("SEL_FACET_MAP"),
								selFacetMap.getClass());
						selQueryMap = new Gson().fromJson(data.getExtras()
								.getString("SEL_QUERY_MAP"),
								selQueryMap.getClass());
						selQueryAttrList = new Gson().fromJson(data.getExtras()
								.getString("SEL_QUERY_ATTR_LIST"),
								selQueryAttrList.getClass());

						globalSearchResultsDisplayAdapter.updateResults(supportList);
						mPdiPageIndex = 1;
						tempPageIndex = 1;
						listViewSupport.smoothScrollToPosition(0);
						// The refine icon is highlighted while any filter selection is active and
						// shown in gray otherwise.
						if ((selFacetMap != null && selFacetMap.size() > 0)
								|| (selQueryMap != null && selQueryMap.size() > 0)
								|| (selQueryAttrList != null && selQueryAttrList
										.size() > 0)) {
							txt_refine_search_icon
									.setTextColor(SupportSpecs
											.getInstance()
											.getActivityInstance()
											.getResources()
											.getColor(
													R.color.CC_selected_tab_Color));
						} else {
							txt_refine_search_icon
									.setTextColor(SupportSpecs
											.getInstance()
											.getActivityInstance()
											.getResources()
											.getColor(
													R.color.gray));
						}

					}
				}
			}
		}

	}
}
