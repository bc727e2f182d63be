/*
 * Builds the Quick View screen. A spinner lists smart-block entries read from the
 * quickviewsbnames.json asset and filtered by access checks. Ordinary blocks show a list of option
 * shortcuts and their recently viewed records. The six knowledge-type sources instead show a
 * keyword search box, their recents and a list of latest documents. Choosing an entry stores its
 * index in selPos, which later handlers use as the key into sbListMap. For knowledge sources an
 * attributes fetch must finish before the latest-documents search runs, because the search uses
 * the attributes it stores.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.couchbase.lite.Document;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.SmartBlockHandler;
import com.selvimex.channelconnect.adapters.QVKCSearchResultsDisplayAdapter;
import com.selvimex.channelconnect.adapters.QVRecentlyAddedAdapter;
import com.selvimex.channelconnect.adapters.QVRecentsAdapter;
import com.selvimex.channelconnect.adapters.QVSBNameSpinnerAdapter;
import com.selvimex.channelconnect.adapters.QVSBOptionsAdapter;
import com.selvimex.channelconnect.asynctaskpost.GetURLAsyncTaskPost;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.knowledgecenter.adapter.KCRecentsAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.MZVerticalListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import models.QuickViewOptionItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Selection state lives in fields declared at the end of the class (selPos, selSBSrc, selSBName,
 * selected_accessUrl, selected_contentType). The listeners created in onCreateView and the
 * background download task share them.
 */
public class QuickViewFragment extends Fragment implements Access_Control_Key_Constants {

	public static final String INBOX_COUNT_ATTR = "_InboxCount";

	/**
	 * Written in onCreateView, so it stays null until a view has been built, and afterwards points
	 * to the last fragment that built one.
	 */
	public static QuickViewFragment instance;
	LinearLayout QVlatestKOLayout;
	private MZVerticalListView koLatestListview,recentsListView,optionListView;
	private TextView sbNameTextView,sbImageTextView;
	private Spinner sb_name_spinner;
	/**
	 * Maps spinner position to entry. The key is the 0-based position among entries that passed
	 * checkACL. The value is the fixed-size list [itemSrc, itemName, itemPos, itemOptions JSON
	 * text]. Code throughout reads index 0 for the source, 1 for the display name and 3 for the
	 * options.
	 */
	LinkedHashMap<Integer, List<String>> sbListMap;
	private JSONObject sbNamesJson;
	private QVRecentsAdapter recentsAdapter;
	private KCRecentsAdapter kcRecentsAdapter;
	private QVRecentlyAddedAdapter recentlyAddedAdapter;
	public String selectedOption;
	LinearLayout quickSearchLayout;
	Typeface typeFace;
	private MyDataBaseHelper mydbhelper;
	private QVSBOptionsAdapter optAdapter;
	private TextView leftArrow,rightArrow;
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3;
	/**
	 * Cap on recents read per block. It is used both when filling the list and when re-reading it
	 * to delete a row, so a long-pressed position points into the same window of at most 10 rows.
	 */
	public final int MAX_NO_OF_RESULTS = 10;
	EditText quickSearchEdittext;
	TextView quickView_header;
	/**
	 * Rows of the latest-documents list in display order. The latest-list click handler indexes it
	 * by position, so it is replaced together with the adapter in the search listener.
	 */
	ArrayList<HomeList> kcResultList;
	QVKCSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	/**
	 * Result attribute definitions from the last successful attributes response. They are passed
	 * to the search and turned into the name-to-label map for result cards; when null, the cards
	 * get an empty map.
	 */
	ResultAttribute[] resultAttr;
	LinearLayout ll_Youtube,ll_quick_link;
	TextView quickSearchIcon;
	/**
	 * Last channel link returned by the URL service. It is kept so the fallback can open it with a
	 * plain view intent. It stays null until a call returns at least one item.
	 */
	String youTubeLink = null;
	TextView qv_latest_knowledge_title,qv_recents_title,qv_choose_service_title,quick_links;
	List<String> facetAttrs;
	FrameLayout spinner_sb_image;
	View recentsView;
	/**
	 * Returns the fragment that last built its view, or a new, unattached fragment when none has.
	 * The new one is not stored, so two calls before any onCreateView return different objects.
	 */
	public static QuickViewFragment getInstance() {
	    return instance != null ? instance : new QuickViewFragment();
	}

	/**
	 * Inflates the layout, loads and filters the block list, then wires every view. Order matters:
	 * sbListMap must exist before the spinner adapter is built. The spinner listener reads
	 * sbNameTextView, sbImageTextView, optAdapter, kcRecentsAdapter and recentsAdapter, which are
	 * all assigned further down, so those assignments must stay in this method. The recents
	 * adapters are built only when an entry exists at selPos; with an empty list none is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.quickview_fragment_layout, container, false);

		sb_name_spinner = (Spinner) view.findViewById(R.id.qv_sb_name_header_spinner);
		// loadSBListromJSON returns an empty map when given a null object, so a missing or
		// unreadable asset leaves the spinner empty.
		String sbNamesStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "quickviewsbnames.json");
		sbNamesJson = CommonUtilities.getInstance().getJsonObject(sbNamesStr);
		// Icon font shared by the glyph buttons and dots below. It is also handed to the recents
		// and result adapters so their glyphs render.
		typeFace = Typeface.createFromAsset(ChannelConnectActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

		sbListMap = loadSBListromJSON(sbNamesJson);
		// Publishes this fragment for getInstance before any listener set up below can run.
		instance =this;
		checkUpgradedFlag(view);
		mydbhelper = new MyDataBaseHelper(ChannelConnectActivity.getInstance());

		quickSearchLayout = (LinearLayout) view.findViewById(R.id.ko_quick_search_layout);
		QVlatestKOLayout = (LinearLayout) view.findViewById(R.id.QVlatestKOLayout);

		quickSearchEdittext = (EditText) view.findViewById(R.id.ko_qv_search_value);
		qv_latest_knowledge_title = (TextView)view.findViewById(R.id.qv_latest_knowledge_title);
		TextView ko_qv_search_et_close_btn = (TextView) view.findViewById(R.id.ko_qv_search_et_close_btn);
		// Pairs the search field with its clear button; the font is passed so the button's glyph
		// renders.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(quickSearchEdittext, ko_qv_search_et_close_btn, typeFace);

		quickSearchIcon = (TextView) view.findViewById(R.id.ko_qv_search_icon);
		qv_recents_title = (TextView) view.findViewById(R.id.qv_recents_title);
		quickView_header = (TextView)view.findViewById(R.id.quickView_header);
		qv_choose_service_title = (TextView) view.findViewById(R.id.qv_choose_service_title);
		quick_links = (TextView) view.findViewById(R.id.quicklinks);
		recentsView=view.findViewById(R.id.recents_view);

		ll_Youtube = (LinearLayout) view.findViewById(R.id.ll_youtube);
		ll_quick_link = (LinearLayout) view.findViewById(R.id.ll_quick_links);
		
		TextView youtubeImage = (TextView) view.findViewById(R.id.youtube_image);
		youtubeImage.setTypeface(typeFace);
		spinner_sb_image=(FrameLayout)view.findViewById(R.id.Sb_image_in_spinner);
		
		quickSearchIcon.setTypeface(typeFace);

		// The quick links and video rows are made visible only under this feature flag; otherwise
		// they keep the visibility from the layout.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_QUICKVIEW_YOUTUBE")){
			ll_quick_link.setVisibility(View.VISIBLE);
			ll_Youtube.setVisibility(View.VISIBLE);
		}
		ll_Youtube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadYoutubeVideo();
			}
		});

		quickSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LaunchKOQuickSearch(quickSearchEdittext.getText().toString().trim());
			}
		});
		quickSearchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only editor action id 3 starts the search; other action ids do nothing here.
				// Returning false reports the event as not consumed, so default editor handling
				// still runs.
				if(actionId==3){
					LaunchKOQuickSearch(quickSearchEdittext.getText().toString().trim());
				}


				return false;
			}
		});

		recentsListView = (MZVerticalListView) view.findViewById(R.id.quick_view_recents_ListView);
		koLatestListview = (MZVerticalListView) view.findViewById(R.id.quick_view_latest_ko_listview);

		// Adapter positions correspond one-to-one to the keys of sbListMap, which is why the
		// listener can look entries up by position.
		final QVSBNameSpinnerAdapter adapter = new QVSBNameSpinnerAdapter(ChannelConnectActivity.getInstance(), sbListMap);
		sb_name_spinner.setAdapter(adapter);
		
		// Each selection updates the header text and icon, stores the position in selPos,
		// refreshes the options and switches the panel between knowledge mode and option mode.
		sb_name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// A position with no entry is ignored, leaving the previous selection and panel in
				// place.
				if(sbListMap.get(position)!=null)
				{
					sbNameTextView.setText(displayLocaleLabels(sbListMap.get(position).get(1)));
					applyBranding(sbImageTextView,sbListMap.get(position).get(0));
					// selPos must be set before getOptionItemArr and the label helpers below,
					// which all read sbListMap.get(selPos).
					selPos = position;
					optAdapter.updateList(getOptionItemArr(sbListMap.get(selPos).get(3), sbListMap.get(selPos).get(0)));
					selSBSrc = sbListMap.get(position).get(0);
					selSBName = sbListMap.get(position).get(1);
					// Forms entries hide the recents title and list; every other source shows them
					// again, undoing an earlier hide.
					if(selSBSrc.equalsIgnoreCase("sb_forms")){
						qv_recents_title.setVisibility(View.GONE);
						recentsView.setVisibility(View.GONE);
					}
					else{
						qv_recents_title.setVisibility(View.VISIBLE);
						recentsView.setVisibility(View.VISIBLE);
					}
					
					// Knowledge mode applies to the six document sources tested here, compared
					// ignoring case. It also requires kcRecentsAdapter to exist; when it is null,
					// even these sources take the option-mode branch.
					if(kcRecentsAdapter!=null && sbListMap.get(selPos).get(0)!=null && !sbListMap.get(selPos).get(0).isEmpty() && 
							(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults") || 
									sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") ||
									sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions") ||
									sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS") ||
									sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins") || 
									sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")
									)) {
						
						// Switches the section title and search hint to the chosen source, then
						// refreshes the Couchbase mapping between entities and block names before
						// the recents are read.
						displayUpdateLocalLableBySBSelection();
						CouchbaseHandler.getInstance().mapEntitiesAndSBNames(ChannelConnectActivity.getInstance());

						// Knowledge recents are keyed by the two-argument getServiceLabelForQV
						// with true, which for these sources returns the search entity name read
						// from properties.
						kcRecentsAdapter.updateList(getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0),true)));
						recentsListView.setAdapter(kcRecentsAdapter);
						quickSearchLayout.setVisibility(LinearLayout.VISIBLE);
						optionListView.setVisibility(View.GONE);
						QVlatestKOLayout.setVisibility(LinearLayout.VISIBLE);
						// Fetching the KnowledgePanel attributes starts a chain.
						// attributesListener stores the result attributes and then calls
						// getSearchData, which fills the latest-documents list.
						Attributes attributes = new Attributes(attributesListener);
						Bundle bundle = new Bundle();
						bundle.putString("entityName", "KnowledgePanel");
						attributes.getAttributes(ChannelConnectActivity.getInstance(), bundle);
					}
					else{
						quickSearchLayout.setVisibility(LinearLayout.GONE);
						// Option mode takes its recents from the entity key given by the
						// one-argument getServiceLabelForQV; for example, SB_FORMS gives PDIWQ. An
						// unmapped source gives an empty key.
						recentsAdapter.updateRecentsList(getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0))),getServiceLabelForQV(sbListMap.get(selPos).get(0)),sbListMap.get(selPos).get(0));
						optionListView.setVisibility(View.VISIBLE);
						recentsListView.setAdapter(recentsAdapter);
						QVlatestKOLayout.setVisibility(LinearLayout.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				Log.e("got here", " - nothing selected ");
			}

		});

		// Under this client flag the header is upper-cased and the spinner jumps to the forms
		// entry. getIndex returns 0 when no forms entry exists, so the first entry then stays
		// selected.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
			quickView_header.setAllCaps(true);
			sb_name_spinner.setSelection(getIndex(sb_name_spinner,"SB_FORMS"));

		}

		sbNameTextView = (TextView) view.findViewById(R.id.qv_sb_name_header_title);
		// The title and the icon below both open the spinner's dropdown, so either can be tapped
		// to change block.
		sbNameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sb_name_spinner.performClick();
			}
		});
		sbImageTextView=(TextView) view.findViewById(R.id.imgActionItem);
		sbImageTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sb_name_spinner.performClick();
			}
		});
		optionListView = (MZVerticalListView) view.findViewById(R.id.sb_options_ListView);
		// Builds the option adapter for the entry at selPos, which is still 0 here unless a
		// selection has already run. mydbhelper is passed along for the adapter's own use.
		if(sbListMap.size()>=selPos && sbListMap.get(selPos) != null && sbListMap.get(selPos).size()>=3){
			optAdapter = new QVSBOptionsAdapter(ChannelConnectActivity.getInstance(), 
					getOptionItemArr(sbListMap.get(selPos).get(3), sbListMap.get(selPos).get(0)), mydbhelper);

			optionListView.setAdapter(optAdapter);
		}

		optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The row position is resolved against getOptionItemArr for the current entry,
				// which is built the same way as the list the adapter shows.
				handleSBOptionSelection(sbListMap.get(selPos), position);
			}

		});
		leftArrow=(TextView)view.findViewById(R.id.qv_image_arrow_prev);
		// The left arrow acts as a back press on the host activity. The right arrow only gets the
		// icon font and has no click handler.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ChannelConnectActivity.getInstance().onBackPressed();
				
			}
		});
		rightArrow=(TextView)view.findViewById(R.id.qv_image_arrow_next);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		

		circle_Indicator1=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);




		// Tapping a latest document reads its name/value attributes, stores it in recents, and
		// then either downloads it or opens the web view.
		koLatestListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Attributes missing from the item stay null, and the switch ignores names it does
				// not list.
				String accessURL = null,contentType = null,sourceType = null,selcted_id = null,content = null,title = null;

				String description = null;
				HomeList itemSelected = kcResultList.get(position);

				com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();

				for (int i=0; i<attributes.length; i++)
				{
					String name = attributes[i].getName();
					String value = attributes[i].getValue();

					switch(name)
					{
						case "accessURL":
							accessURL = value;
							break;
						case "contentType":
							contentType = value;
							break;
						case "source":
							sourceType = value;
							break;
						case "id":
							selcted_id = value;
							break;
						case "content":
							content = value;
							break;
						case "title":
							title = value;
							break;
						case "description":
							description = value;
							break;
					}
				}

				// null when Couchbase is not in use; otherwise 0, 1 or 2 as computed by
				// checkDocumentDownloadStatus. It reaches the web view through a preference that
				// openInWebView saves.
				String downloadStatus = checkDocumentDownloadStatus(selcted_id);
				OfflineDataHelper offineDataHelper = new OfflineDataHelper();
				// Knowledge recents are keyed by accessURL under the source's search entity name,
				// which is why confirmDelete removes them by accessURL. The item is stored as its
				// Gson JSON so a later recents tap can rebuild it.
				offineDataHelper.saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), accessURL,
						getEntiityName(sbListMap.get(selPos).get(0)), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
						new Gson().toJson(itemSelected),"","");
				// Kept in fields because AsynkTaskClass reads them on its background thread and
				// again in onPostExecute.
				selected_contentType=contentType;
				selected_accessUrl=accessURL;

				// The source type matters only under this flag. Entries from the source named
				// below are downloaded and passed to an external viewer rather than the web view.
				// If their content type is null or application/octet-stream, a not-supported
				// dialog is shown instead.
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
						"FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW")) {

					if(sourceType.equalsIgnoreCase("docushare")){

						if(selected_contentType!=null && !selected_contentType.equalsIgnoreCase("application/octet-stream")){
							new AsynkTaskClass(ChannelConnectActivity.getInstance()).execute();
						}else {
							showDialog_fileNotSupported();
						}
					}
					else
					{
						openInWebView(title, accessURL, description, contentType, sourceType, downloadStatus, selcted_id, content);
					}
				}
				else
				{
					openInWebView(title, accessURL, description, contentType, sourceType, downloadStatus, selcted_id, content);
				}
			}
		});

		// Both recents adapters exist only when an entry sits at selPos. The same six-source test
		// as in the listener decides which one the list shows first.
		if(sbListMap.get(selPos) != null){
		kcRecentsAdapter = new KCRecentsAdapter(ChannelConnectActivity.getInstance(), 
				getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0),true)),typeFace);

		recentsAdapter = new QVRecentsAdapter(ChannelConnectActivity.getInstance(), 
				getRecentsforSelectedSB(getServiceLabelForQV(sbListMap.get(selPos).get(0))),getServiceLabelForQV(sbListMap.get(selPos).get(0)),sbListMap.get(selPos).get(0));

		if(kcRecentsAdapter!=null && sbListMap.get(selPos).get(0)!=null && !sbListMap.get(selPos).get(0).isEmpty() && 
				(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults") || 
						sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") ||
						sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions") ||
						sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS") ||
						sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins") ||
						sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")
						)){
			recentsListView.setAdapter(kcRecentsAdapter);
			kcRecentsAdapter.notifyDataSetChanged();
		}
		else
		{
			recentsListView.setAdapter(recentsAdapter);
			recentsAdapter.notifyDataSetChanged();

		}
		}


		// Long-press delete is registered unless this flag removes it. Without the registration,
		// onCreateContextMenu is never called for the recents list.
		if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
				"FEATURE_QUICKVIEW_REMOVE_LONGPRESS_OPTIONS"))
		{
			registerForContextMenu(recentsListView);
		}

		// A single-click guard wraps the handler. Each row's tag carries the OfflineDataModel it
		// displays, and the handler decodes the record from that model's stored JSON.
		recentsListView.setOnItemClickListener(new AdapterSingleClickListener() {
			@Override
			public void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id) {

				handleQVOptionSelectionWithoutInbox(null, sbListMap.get(selPos),(OfflineDataModel)view.getTag());
			}
		});

		recentsListView.setExpanded(true);
		koLatestListview.setExpanded(true);

		// Required so that the framework calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		diaplayLocaleLabels(view);
		applyBranding();
		return view;
	}

	private void applyBranding() {

		quickView_header.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.quick_view_header_color));

	}
	/**
	 * Sets a block's branded icon glyph. It first switches the view to the activity's image font,
	 * then picks the glyph name for the source from the floating-menu brand properties. Nothing
	 * happens when there is no branding. A source with no match, or with a null glyph name, gets
	 * only the font change. itemSrc must not be null. INBOX and DOWNLOADS are handled too, so
	 * callers can brand those rows.
	 */
	public static void applyBranding(TextView imgTxtView, String itemSrc){
		if(ChannelConnectActivity.getInstance().branding != null)
		{
			imgTxtView.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			if(itemSrc.equalsIgnoreCase("SB_REGISTRATION") && NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_FORMS")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_INSPECTION")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_SUPPORT")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_SERVICE")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_WARRANTY")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getKnowledgeTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_HELP")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_MY_PRODUCTS")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("sb_assembly_instructions")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getAssemblyInstructionsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getAssemblyInstructionsTTFName().trim());
			}

			else if(itemSrc.equalsIgnoreCase("sb_Faults")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getFaultTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getFaultTTFName().trim());
			}

			else if(itemSrc.equalsIgnoreCase("SB_OPERATORMANUALS")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getOperatormanualsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getOperatormanualsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getWorkshop_manualsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getWorkshop_manualsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("sb_ServiceBulletins")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicebulletinsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicebulletinsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_HELP")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getHelpTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_MY_PRODUCTS")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getMyProductsTTFName().trim());
			}
			else if(itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
			}

			else if(itemSrc.equalsIgnoreCase("INBOX")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getInboxTTFName().trim());
			}

			else if(itemSrc.equalsIgnoreCase("DOWNLOADS")  && NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName()!=null){
				BrandingHelper.changeBrandIcon(imgTxtView,NavigationMenuHelper.mzFloatingMenuBrandProperties.getDownloadsTTFName().trim());
			}

		}

	}
	/**
	 * Finds a document by id among the Couchbase documents of the selected source and reports its
	 * download state. It returns null when Couchbase is off. It returns 0 when the id is null,
	 * there are no documents, or no id matches. It returns 1 when the matching record's
	 * downloadStatus equals Success ignoring case, and 2 otherwise. Example: ids a then b,
	 * selected b with status Pending, gives 0 after a, then 2 at b, and stops. It also records the
	 * selected source in the offline data holder.
	 */
	private String checkDocumentDownloadStatus(String selcted_id) {
		String downloadedStatus = null;
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")){
			List<Document> kcdocs = CouchbaseHandler.getInstance().getSBDocuments(sbListMap.get(selPos).get(0));
			CDBOfflineDataHolder.getInstance().setSelectedSBName(sbListMap.get(selPos).get(0));
			if(selcted_id!=null && kcdocs!=null && kcdocs.size()>0){
				for (int i=0;i<kcdocs.size();i++) {
					String docId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "id").toString();
					String status = String.valueOf(CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "downloadStatus"));
					if (docId.equals(selcted_id)) {
						System.out.println("saved Id  IF------------> " + docId);
						if (status.equalsIgnoreCase("Success")) {
							downloadedStatus = "1";
						}else{
							downloadedStatus = "2";
						}
						break;
					} else{
						downloadedStatus = "0";
					}
				}
			}else{
				downloadedStatus = "0";
			}
		}
		return downloadedStatus;
	}

	/**
	 * Linear scan comparing index 0 of each spinner item list, ignoring case. It returns the first
	 * match or 0, so a missing source cannot be told apart from a match at position 0.
	 */
	private int getIndex(Spinner spinner, String SB_src){
		int index = 0;

		for (int i=0;i<spinner.getCount();i++){
			String itemSrc = ((List<String>)spinner.getItemAtPosition(i)).get(0);
			if (itemSrc.equalsIgnoreCase(SB_src)){
				index = i;
				break;
			}

		}
		return index;
	}

	/**
	 * Sets the default text for every fixed label. When a knowledge source is chosen,
	 * displayUpdateLocalLableBySBSelection later replaces the section title and hint.
	 */
	private void diaplayLocaleLabels(View view) {
		setLocalizationForTextView(R.string.label_knowledge_objects, qv_latest_knowledge_title, R.string.latest_knowledge_title);
		TextView youtube_text=(TextView)view.findViewById(R.id.youtube_text);
		setLocalizationForTextView(R.string.Label_YouTube_Channel, youtube_text, R.string.YouTube_Channel);
		setLocalizationForTextView(R.string.Label_Quick_Links, quick_links,R.string.quickLinks);
		setLocalizationForTextView(R.string.Label_chose_a_service, qv_choose_service_title,R.string.Choose_a_Service);
		setLocalizationForTextView(R.string.Label_QKVIEW, quickView_header, R.string.quick_view);
		setLocalizationForTextView(R.string.label_Recently_Viewed, qv_recents_title,R.string.Recently_Viewed);
		setLocalizationForEditText(R.string.label_searh_knowledge_objects,quickSearchEdittext,R.string.search_knowledge_objects);
	}
	/**
	 * Under the upgraded-app flag the fragment's own header row is hidden, leaving the host's
	 * chrome.
	 */
	private void checkUpgradedFlag(View view) {
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")){
			((LinearLayout)view.findViewById(R.id.headerLayout)).setVisibility(View.GONE);

			
		}
		
	}
	/**
	 * Turns the localizationLabel resource into a label key. If the key has a localized value,
	 * that becomes the hint; otherwise the fallback string resource is used.
	 */
	private void setLocalizationForEditText(int localizationLabel,EditText edittext,
			int inCaseFailureString) {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(localizationLabel))!=null){
			edittext.setHint(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(localizationLabel)));
		}else{
			edittext.setHint(ChannelConnectActivity.getInstance().getResources().getString(inCaseFailureString));
		}

	}

	/**
	 * Same lookup as setLocalizationForEditText, but it sets the text instead of the hint.
	 */
	private void setLocalizationForTextView(int localizationLabel,TextView edittext,
			int inCaseFailureString) {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(localizationLabel))!=null){
			edittext.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(localizationLabel)));
		}else{
			edittext.setText(ChannelConnectActivity.getInstance().getResources().getString(inCaseFailureString));
		}

	}
	/**
	 * Maps a spinner display name to a localized label by substring test, and the first match
	 * wins, in the order PDI, Support, Knowledge, Fault, Operator Manuals, Bulletins, Workshop
	 * Manuals. Example: a name containing both PDI and Support takes the PDI branch. Support is
	 * replaced only when a localized value exists and the client flag is on. The last four
	 * branches pass the original name to getLocaleString as its default. Names matching nothing
	 * are returned unchanged.
	 */
	private String displayLocaleLabels(String label) {
		if(label.contains("PDI")){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI))!=null){
				label =com.selvimex.common.LocalizationHelper.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI));
			}else{
				label = ChannelConnectActivity.getInstance().getResources().getString(R.string.Pre_Delivery_Inspection);
			}
		}else if(label.contains("Support")){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Support))!=null && 
					AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
				label = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_Support));
			}
		}
		else if(label.contains("Knowledge")){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR))!=null){
				label = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR));
			}
		}else if(label.contains("Fault")){
			label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Fault_Codes), label);
		}else if (label.contains("Operator Manuals"))
		{
			label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Operator_Manuals), label);
		}else if (label.contains("Bulletins"))
		{
			label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_serviceBulletin), label);
		}else if (label.contains("Workshop Manuals"))
		{
			label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Workshop_Manuals), label);
		}
		return label;
	}

	/**
	 * Callers pass a trimmed string, and a null or blank keyword only shows a localized toast.
	 * Otherwise the title becomes the source's localized name. The knowledge-center quick search
	 * then replaces content_frame, given the keyword and a bundle with item_src and item_name. The
	 * global flags record that navigation started from Quick View.
	 */
	private void LaunchKOQuickSearch(String keyWord){
		if(keyWord != null && keyWord.trim().length()>0){
			NavigationMenuHelper.mSelectedItemName = LocalizationHelper.getInstance().getLocaleString(
					getSmartBlockLocaleCode(sbListMap.get(selPos).get(0)), sbListMap.get(selPos).get(1));
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			Bundle bundle = new Bundle();
			bundle.putString("item_src", sbListMap.get(selPos).get(0));
			bundle.putString("item_name", NavigationMenuHelper.mSelectedItemName);
			KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecsAndQuickSearch(
					ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList,keyWord,bundle);
			ChannelConnectActivity.isFrmQV = true;
			SmartBloxManager.getInstance().setSelectedSmartBloxSrc(sbListMap.get(selPos).get(0));
		} else {
			Toast.makeText(ChannelConnectActivity.getInstance(), setLocalizationToString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA,R.string.KC_ENTER_SEARCH_CRITERIA), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds a single Delete item with id 1, and only for the recents list. onContextItemSelected
	 * does not check the item id, so any context item chosen on this fragment leads to
	 * confirmDelete.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(v.getId() == R.id.quick_view_recents_ListView){
			menu.add(0, 1, 1, "Delete");
		}
	}

	/**
	 * Same lookup as the label setters, but it returns the chosen string for use in a toast.
	 */
	private String setLocalizationToString(int localizationLabel,
			int inCaseFailureString) {
		String localizationString;
		if(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(localizationLabel))!=null){
			localizationString = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(localizationLabel));
		}else{
			localizationString = ChannelConnectActivity.getInstance().getResources().getString(inCaseFailureString);
		}

		return localizationString;
	}
	/**
	 * Picks the action bar items. The notification icon appears only when the all-blocks
	 * notification flag and the upgraded flag are both off, push notifications are enabled, and
	 * the user may retrieve notifications. Otherwise, under the upgraded flag, the search and live
	 * icons appear. In every other case no items are added.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) 
	{
		if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB")
				&& !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")
				&& AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION")
				&& AccessControlManager.getInstance()
						.isAccessAllowed(ChannelConnectActivity.getInstance(),
								"NOTIFICATIONS_RETRIEVE", null, null)) {
			
			ChannelConnectActivity.getInstance().ShowNotificationIcon(inflater, menu);
			
		}
		else if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
			ChannelConnectActivity.getInstance().showSearchAndLiveIconsInHome(inflater, menu);
		}
	}
	/**
	 * The menu info gives the long-pressed row position. Any exception from the delete flow is
	 * printed, and the item is still reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		try {
			confirmDelete(info.position);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads up to MAX_NO_OF_RESULTS recents stored under the given key. The key must match the one
	 * used when the recents were saved, or the list comes back without them.
	 */
	private List<OfflineDataModel> getRecentsforSelectedSB(String selSbSrc){
		OfflineDataHelper offineDataHelper = new OfflineDataHelper();
		List<OfflineDataModel> tmpRecentsList = offineDataHelper.getRecentsForSB(ChannelConnectActivity.getInstance(), selSbSrc, MAX_NO_OF_RESULTS);

		return tmpRecentsList;
	}



	/**
	 * Recents key for the knowledge path. The input changes only when it equals the current
	 * entry's source. Under the client flag, true gives the source's search entity name and false
	 * gives KnowledgePanel. Without the flag both give the search entity name, which is null for a
	 * source getEntiityName does not know. Any other input is returned as is.
	 */
	private String getServiceLabelForQV(String sbbName, boolean isForSavedRecentss) {
		String saveddata = sbbName;
		if (sbbName.equalsIgnoreCase(sbListMap.get(selPos).get(0)))
		{
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
			{
				if (isForSavedRecentss)
				{
					saveddata = getEntiityName(sbListMap.get(selPos).get(0));
				}
				else
				{
					saveddata = "KnowledgePanel";
				}

			}
			else
			{
				saveddata = getEntiityName(sbListMap.get(selPos).get(0));
			}
		}
		return saveddata; 
	}


	/**
	 * Maps a block source to the entity key its recents are stored under. Registration and support
	 * choose their key from metadata flags. SB_PARTS and any unlisted source give an empty string.
	 * Example: SB_SUPPORT without the client flag gives SB_SUPPORT when SUPPORT_WITH_META is on,
	 * otherwise WQProductSupport.
	 */
	public String getServiceLabelForQV(String sbbName) {
		String servicelabel = "";

		if(sbbName.equalsIgnoreCase("SB_REGISTRATION")) {


			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
				servicelabel = "SB_REGISTRATION";
			}else {
				servicelabel = "ProductRegistrationWQ";
			}

		} else if(sbbName.equalsIgnoreCase("SB_FORMS")){
			servicelabel = "PDIWQ";

		} else if(sbbName.equalsIgnoreCase("SB_INSPECTION")){
			servicelabel = "InspectionFormWQ";

		} else if(sbbName.equalsIgnoreCase("SB_PARTS")){
			servicelabel = "";
		}else if(sbbName.equalsIgnoreCase("SB_SUPPORT")){
			// With the client flag and role-based entity names, the first of four retrieve roles,
			// tried in order, that maps to a name wins. If none does, MyOrgSupportRequestWQ is
			// used.
			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
					servicelabel = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
							"MyOrgSupportRequestWQ_Retrieve");
					if (servicelabel == null) {
						servicelabel = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
								"MyOrgSupportRequestAdminWQ_Retrieve");
						if (servicelabel == null) {
							servicelabel = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
									"MySupportRequestWQ_Retrieve");
							if (servicelabel == null) {
								servicelabel = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
										"MySupportRequestAdminWQ_Retrieve");
								if (servicelabel == null) {
									servicelabel = "MyOrgSupportRequestWQ";
								}
							}
						}
					}

				}
				else{
					servicelabel = "MyOrgSupportRequestWQ";
				}

			}else if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")){
				servicelabel = "SB_SUPPORT";
			}else {

				servicelabel = "WQProductSupport";
			}

		}else if(sbbName.equalsIgnoreCase("SB_PARTS_SUPPORT")) {

			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {

				servicelabel = "SB_PARTS_SUPPORT";

			}else {

				servicelabel = "WQPartsSupport";
			}

		}
		else if(sbbName.equalsIgnoreCase("SB_SERVICE")){
			servicelabel = "ServiceOrderWQ";

		}
		else if(sbbName.equalsIgnoreCase("SB_SERVICE_ORDER")){
			servicelabel = "SB_SERVICE_ORDER";

		}else if(sbbName.equalsIgnoreCase("SB_SERVICE_PLAN")){
			servicelabel = "SB_SERVICE_PLAN";

		}else if(sbbName.equalsIgnoreCase("SB_WARRANTY")) {
			servicelabel = "SB_WARRANTY";

		}
		else if(sbbName.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
			servicelabel = "SB_SERVICE_QUOTE";

		}
		else if(sbbName.equalsIgnoreCase("SB_PARTS_ORDER")) {
			servicelabel = "SB_PARTS_ORDER";

		}
		else if(sbbName.equalsIgnoreCase("SB_RETURNS")){
			servicelabel = "SB_RETURNS";
		}

		return servicelabel; 
	}

	/**
	 * Opens a tapped recent straight in its record screen through SBNavUtils, without the block's
	 * inbox first. The source comes from index 0 of strList when given, else from selSBName.
	 * Branch order matters because later tests use contains. Product Support is caught before the
	 * generic Support test, and Service Order, Quote and Plan before the generic Order test. So a
	 * name containing Parts Order reaches the purchase-order branch. A source matching nothing
	 * does nothing.
	 */
	public void handleQVOptionSelectionWithoutInbox(String selSBName, List<String> strList, OfflineDataModel offlineDataObj){
		String sbItemSrc;
		if(strList!=null){
			sbItemSrc = strList.get(0);
		}else{
			sbItemSrc = selSBName;
		}

		if(sbItemSrc.equalsIgnoreCase("SB_REGISTRATION") || sbItemSrc.contains("Registration")){

			if(ChannelConnectActivity.getInstance() != null){
				// The record JSON saved with the recent is decoded back to its domain type. The
				// registration is also put in the shared details holder for the screen being
				// opened.
				ProductRegistration prodReg = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ProductRegistration.class);
				ProductRegistrationDetails.getInstance().setProductRegistration(prodReg);
				String productNumber = (offlineDataObj.getEntityId());

				//Do not open Inbox. Open records in view mode
				new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
						"SB_REGISTRATION", productNumber, 3, prodReg.getStatusCode());
				ChannelConnectActivity.isFrmQV = true;
			}

		}else if(sbItemSrc.equalsIgnoreCase("sb_support") || sbItemSrc.contains("Product Support")){
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

			// Under this flag the support record opens with mode 4 and the shared edit flag set;
			// otherwise it opens with mode 3 and the flag is left as it was.
			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
					"FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")){
				SupportConstants.IS_IN_EDIT_MODE = true;
				new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_SUPPORT",
						""+serviceEntity.getId(), 4, serviceEntity.getEntityStatus());
			}else{

				//Do not open Inbox. Open records in view mode
				new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_SUPPORT",
						""+serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
			}
			ChannelConnectActivity.isFrmQV = true;
		}

		else if(sbItemSrc.equalsIgnoreCase("sb_parts_support") || sbItemSrc.contains("Support")){

			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

			//Check added to support forcefully edit notification if the below flag is set
			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
					"FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")){
				SupportConstants.IS_IN_EDIT_MODE = true;
				new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_PARTS_SUPPORT",
						""+serviceEntity.getId(), 4, serviceEntity.getEntityStatus());
			}else{
				//Do not open Inbox. Open records in view mode
				new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_PARTS_SUPPORT",
						""+serviceEntity.getId(), 3, serviceEntity.getEntityStatus());
			}
			ChannelConnectActivity.isFrmQV = true;

		}else if(sbItemSrc.equalsIgnoreCase("SB_SERVICE_ORDER") || sbItemSrc.contains("Service Order")){
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
					"SERVICE_ORDER", ""+serviceEntity.getId(), 3, serviceEntity.getEntityStatus());

			ChannelConnectActivity.isFrmQV = true;

		}else if(sbItemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE") || sbItemSrc.contains("Service Quote")){
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
					"SERVICE_QUOTE", ""+serviceEntity.getId(), 3, serviceEntity.getEntityStatus());

			ChannelConnectActivity.isFrmQV = true;                                       

		}else if(sbItemSrc.equalsIgnoreCase("SB_SERVICE_PLAN") || sbItemSrc.contains("Service Plan")){
			ServicePlan servicePlan = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServicePlan.class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
					"SERVICE_PLAN", ""+servicePlan.getId(), 3, servicePlan.getStatus());

			ChannelConnectActivity.isFrmQV = true;

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_PARTS_ORDER") || sbItemSrc.contains("Order")){
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
					"PURCHASE_ORDER", ""+ serviceEntity.getId(), 3, serviceEntity.getEntityStatus());

			ChannelConnectActivity.isFrmQV = true;

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_WARRANTY") || sbItemSrc.contains("Warranty")){
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
					"SB_WARRANTY", ""+ serviceEntity.getId(), 3, serviceEntity.getEntityStatus());

			ChannelConnectActivity.isFrmQV = true;

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_RETURNS") || sbItemSrc.contains("Returns")){
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(),
					"SB_RETURNS", ""+ serviceEntity.getId(), 3, serviceEntity.getEntityStatus());

			ChannelConnectActivity.isFrmQV = true;

		}

		else if(sbItemSrc.equalsIgnoreCase("SB_INSPECTION") || sbItemSrc.contains("Inspection") || sbItemSrc.contains("Investigation")){
			// Inspection recents hold an array of forms, and only the first form's id and status
			// are used, so the array must hold at least one form.
			InspectionForm[] formDefDataObject = new Gson().fromJson(offlineDataObj.getSelItemJSON(), InspectionForm[].class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_INSPECTION", ""+formDefDataObject[0].getId(),
					3, formDefDataObject[0].getInspectionStatus());

			ChannelConnectActivity.isFrmQV = true;

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_PDI") || sbItemSrc.contains("PDI"))
		{
			InspectionForm[] formDefDataObject = new Gson().fromJson(offlineDataObj.getSelItemJSON(), InspectionForm[].class);
			//Do not open Inbox. Open records in view mode
			new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "sb_forms", ""+formDefDataObject[0].getId(), 3, formDefDataObject[0].getInspectionStatus());
			ChannelConnectActivity.isFrmQV = true;
		}
		else if(sbItemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")
				||sbItemSrc.equalsIgnoreCase("sb_Faults")
				||sbItemSrc.equalsIgnoreCase("sb_assembly_instructions")
				||sbItemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER")
				||sbItemSrc.equalsIgnoreCase("sb_ServiceBulletins")
				||sbItemSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS")
				||sbItemSrc.equalsIgnoreCase("SB_OPERATORMANUALS")
				)
		{

			// Knowledge recents open in the web view with the same keys as openInWebView, but the
			// base URL here comes from CommonUtilities.getBaseURL. The recent is saved again,
			// refreshing it under its accessURL. Block type and title come from the spinner's
			// current entry, not from sbItemSrc.
			HomeList itemSelected = new Gson().fromJson(offlineDataObj.getSelItemJSON(), HomeList.class);

			String accessURL = null,contentType = null,sourceType = null,selcted_id = null,content = null,title = null;

			String description = null;

			String baseurl =  CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
			com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();

			for (int i=0; i<attributes.length; i++)
			{
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch(name)
				{
					case "accessURL":
						accessURL = value;
						break;
					case "contentType":
						contentType = value;
						break;
					case "source":
						sourceType = value;
						break;
					case "id":
						selcted_id = value;
						break;
					case "content":
						content = value;
						break;
					case "title":
						title = value;
						break;
					case "description":
						description = value;
						break;
				}

			}
			String downloadStatus = checkDocumentDownloadStatus(selcted_id);
			OfflineDataHelper offineDataHelper = new OfflineDataHelper();
			offineDataHelper.saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), accessURL,
					getEntiityName(sbItemSrc), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
					new Gson().toJson(itemSelected),"","");
			// The download state reaches the web view through this preference rather than through
			// the bundle.
			CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS", downloadStatus);
			Bundle bundle = new Bundle();
			String sb_type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getEntiityName(sbListMap.get(selPos).get(0)));
			bundle.putString("ACCESS_URL", accessURL);
			bundle.putString("KC_RECORD_TITLE", title);
			if (contentType != null)
				bundle.putString("CONTENT_TYPE", contentType);
			else
				bundle.putString("CONTENT_TYPE", "");
			bundle.putString("SOURCE_TYPE", sourceType);
			bundle.putString("KC_SB_TYPE", sb_type);
			bundle.putString("BASE_URL", baseurl);
			bundle.putString("SELECTED_RECORD_ID", selcted_id);
			bundle.putString("SUMMARY_TEXT", description);
			bundle.putString("RESULTS_DETAILS", content);
			bundle.putBoolean("IS_KO", true);
			String temp_SmartBlock_Name = LocalizationHelper.getInstance().getLocaleString(
					getSmartBlockLocaleCode(sbListMap.get(selPos).get(0)), sbListMap.get(selPos).get(1));
			bundle.putString("WEBVIEW_TITLE", temp_SmartBlock_Name);
			Intent webViewActivity = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
			webViewActivity.putExtras(bundle);
			startActivity(webViewActivity);
			ChannelConnectActivity.isFrmQV = true;


		}
	}

	/**
	 * Variant that first opens the block's own screen in content_frame, then starts the record's
	 * view activity on top with tabIndex 1. Registration shows its inbox when allowed, otherwise
	 * the overview; support shows its inbox on tab 0 and parts support on tab 1. It also sets the
	 * title and the selected block source. Sources matching none of the registration, support,
	 * parts support or knowledge tests are ignored.
	 */
	public void handleQVOptionSelection(String selSBName, List<String> strList, OfflineDataModel offlineDataObj){
		String sbItemSrc;
		if(strList!=null){
			sbItemSrc = strList.get(0);
		}else{
			sbItemSrc = selSBName;
		}

		if(sbItemSrc.equalsIgnoreCase("SB_REGISTRATION") || sbItemSrc.contains("Registration")){

			if(strList!=null){
				NavigationMenuHelper.mSelectedItemName = strList.get(1);
				Log.e("QuickViewLog", strList.get(1).toString());
			}else{
				NavigationMenuHelper.mSelectedItemName = selSBName;
				Log.e("QuickViewLog", sbItemSrc);
			}

			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);

			if(ChannelConnectActivity.getInstance() != null){

				// Registration opens its inbox only for users allowed REGISTRATION_INBOX; other
				// users get the overview screen under the record view.
				if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)) {
					RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX", ChannelConnectActivity.getInstance(),
							R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
				} else {
					RegistrationSpecs.getInstance().initRegistrationSpecs("OVERVIEW", ChannelConnectActivity.getInstance(),
							R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

				}

				ProductRegistration prodReg = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ProductRegistration.class);
				ProductRegistrationDetails.getInstance().setProductRegistration(prodReg);
				String productNumber = (offlineDataObj.getEntityId());

				Bundle bundle = new Bundle();
				bundle.putString("productNumber", productNumber);
				bundle.putString("recordStatus", prodReg.getStatusCode());
				bundle.putInt("tabIndex", 1);
				Intent regViewInt = new Intent(ChannelConnectActivity.getInstance(), RegistrationViewActivity.class);
				regViewInt.putExtra("regViewBundle", bundle);
				startActivity(regViewInt);
				ChannelConnectActivity.isFrmQV = true;

				SmartBloxManager.getInstance().setSelectedSmartBloxSrc("SB_REGISTRATION");
			}

		}else if(sbItemSrc.equalsIgnoreCase("sb_support") || sbItemSrc.contains("Product Support")){

			if(strList!=null){
				NavigationMenuHelper.mSelectedItemName = strList.get(1);
			}else{
				NavigationMenuHelper.mSelectedItemName = selSBName;
			}

			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0);

			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

			Bundle bundle = new Bundle();
			bundle.putString("supportNumber", ""+ serviceEntity.getId());
			bundle.putString("recordStatus", serviceEntity.getEntityStatus());
			bundle.putInt("tabIndex", 1);
			bundle.putString("master_EntityCode", serviceEntity.getEntityCode().toString());

			//Check added to support forcefully edit notification if the below flag is set
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE")){
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(""+ serviceEntity.getId()), "Edit");
			}
			else {
				Intent supViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
				supViewInt.putExtra("supViewBundle", bundle);
				startActivity(supViewInt);
			}
			ChannelConnectActivity.isFrmQV = true;
			SmartBloxManager.getInstance().setSelectedSmartBloxSrc("SB_SUPPORT");

		}else if(sbItemSrc.equalsIgnoreCase("sb_parts_support") || sbItemSrc.contains("Support")){

			if(strList!=null){
				NavigationMenuHelper.mSelectedItemName = strList.get(1);
			}else{
				NavigationMenuHelper.mSelectedItemName = selSBName;
			}

			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1);
			ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

			Bundle bundle = new Bundle();
			bundle.putString("supportNumber", ""+ serviceEntity.getId());
			bundle.putString("recordStatus", serviceEntity.getEntityStatus());
			bundle.putInt("tabIndex", 1);
			bundle.putString("master_EntityCode", serviceEntity.getEntityCode().toString());

			//Check added to support forcefully edit notification if the below flag is set
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE")){
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(""+ serviceEntity.getId()), "Edit");
			}
			else {
				Intent supViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
				supViewInt.putExtra("supViewBundle", bundle);
				startActivity(supViewInt);
			}
			ChannelConnectActivity.isFrmQV = true;
			SmartBloxManager.getInstance().setSelectedSmartBloxSrc("SB_PARTS_SUPPORT");

		}else if(sbItemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbItemSrc.equalsIgnoreCase("sb_Faults") || sbItemSrc.equalsIgnoreCase("sb_assembly_instructions") 
				|| sbItemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbItemSrc.equalsIgnoreCase("sb_ServiceBulletins") 
				|| sbItemSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS") || sbItemSrc.equalsIgnoreCase("SB_OPERATORMANUALS") ){

			if(strList!=null){
				NavigationMenuHelper.mSelectedItemName = strList.get(1);
			}else{
				NavigationMenuHelper.mSelectedItemName = selSBName;
			}

			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);

			// From here on the branch matches the knowledge branch of
			// handleQVOptionSelectionWithoutInbox; it differs only in setting the title first and
			// the selected block source at the end.
			HomeList itemSelected = new Gson().fromJson(offlineDataObj.getSelItemJSON(), HomeList.class);

			String accessURL = null,contentType = null,sourceType = null,selcted_id = null,content = null,title = null;

			String description = null;

			String baseurl =  CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
			com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();

			for (int i=0; i<attributes.length; i++)
			{
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch(name)
				{
					case "accessURL":
						accessURL = value;
						break;
					case "contentType":
						contentType = value;
						break;
					case "source":
						sourceType = value;
						break;
					case "id":
						selcted_id = value;
						break;
					case "content":
						content = value;
						break;
					case "title":
						title = value;
						break;
					case "description":
						description = value;
						break;
				}

			}
			String downloadStatus = checkDocumentDownloadStatus(selcted_id);
			OfflineDataHelper offineDataHelper = new OfflineDataHelper();
			offineDataHelper.saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), accessURL,
					getEntiityName(sbItemSrc), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
					new Gson().toJson(itemSelected),"","");
			CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS", downloadStatus);
			Bundle bundle = new Bundle();
			String sb_type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getEntiityName(sbListMap.get(selPos).get(0)));
			bundle.putString("ACCESS_URL", accessURL);
			bundle.putString("KC_RECORD_TITLE", title);
			if (contentType != null)
				bundle.putString("CONTENT_TYPE", contentType);
			else
				bundle.putString("CONTENT_TYPE", "");
			bundle.putString("SOURCE_TYPE", sourceType);
			bundle.putString("KC_SB_TYPE", sb_type);
			bundle.putString("BASE_URL", baseurl);
			bundle.putString("SELECTED_RECORD_ID", selcted_id);
			bundle.putString("SUMMARY_TEXT", description);
			bundle.putString("RESULTS_DETAILS", content);
			bundle.putBoolean("IS_KO", true);
			String temp_SmartBlock_Name = LocalizationHelper.getInstance().getLocaleString(
					getSmartBlockLocaleCode(sbListMap.get(selPos).get(0)), sbListMap.get(selPos).get(1));
			bundle.putString("WEBVIEW_TITLE", temp_SmartBlock_Name);
			Intent webViewActivity = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
			webViewActivity.putExtras(bundle);
			startActivity(webViewActivity);
			ChannelConnectActivity.isFrmQV = true;
			SmartBloxManager.getInstance().setSelectedSmartBloxSrc(sbItemSrc);



		}
	}

	/**
	 * Runs an option row of the current entry. The row position is looked up in a list rebuilt by
	 * getOptionItemArr from the same JSON and access checks as the adapter's list, so positions
	 * line up while those checks give the same answers. Registration, service and service plan
	 * launch by item name; support and parts support launch by locale code. Sources not listed are
	 * ignored.
	 */
	private void handleSBOptionSelection(List<String> strList, int position) {

		String sbItemSrc = strList.get(0);
		String sbItemOptionName = getOptionItemArr(strList.get(3), strList.get(0)).get(position).getItemName();

		String sbItemOptCode = getOptionItemArr(strList.get(3), strList.get(0)).get(position).getLocaleCode();

		if(sbItemSrc.equalsIgnoreCase("SB_REGISTRATION")){

			NavigationMenuHelper.mSelectedItemName = strList.get(1);
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			launchSeletedOptionInSB(sbItemOptionName, sbItemSrc);
			ChannelConnectActivity.isFrmQV = true;
			NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION",strList.get(1));

		}else if(sbItemSrc.equalsIgnoreCase("SB_FORMS")){

			// Forms options act only when the TYPECODE preference contains dealer after
			// lower-casing; for other users a tap does nothing, not even a title change.
			if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {

				NavigationMenuHelper.mSelectedItemName = strList.get(1);
				ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);

				if(sbItemOptionName.equalsIgnoreCase("INBOX") || sbItemOptionName.equalsIgnoreCase("DOWNLOADS")
						|| sbItemOptionName.equalsIgnoreCase("MY PDI") || sbItemOptionName.equalsIgnoreCase("MY BRANCH PDI")){
					launchSeletedOptionInSB(sbItemOptionName, sbItemSrc);
				}else if(sbItemOptionName.equalsIgnoreCase("NEW PDI") ||sbItemOptionName.equalsIgnoreCase("NEW")){
					launchSeletedOptionInSB("Inbox", sbItemSrc);
					NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
					MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);

				}else if(sbItemOptionName.equalsIgnoreCase("YouTube Channel")){
					loadYoutubeVideo();
				}

				ChannelConnectActivity.isFrmQV = true;
				NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS",strList.get(1));
			}

		}else if(sbItemSrc.equalsIgnoreCase("SB_INSPECTION")) {

			// Same dealer gate and option handling as forms, registered under the inspection
			// source instead.
			if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {

				NavigationMenuHelper.mSelectedItemName = strList.get(1);
				ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);

				if (sbItemOptionName.equalsIgnoreCase("INBOX") || sbItemOptionName.equalsIgnoreCase("DOWNLOADS")
						|| sbItemOptionName.equalsIgnoreCase("MY PDI") || sbItemOptionName.equalsIgnoreCase("MY BRANCH PDI")) {
					launchSeletedOptionInSB(sbItemOptionName, sbItemSrc);
				} else if (sbItemOptionName.equalsIgnoreCase("NEW PDI") || sbItemOptionName.equalsIgnoreCase("NEW")) {
					launchSeletedOptionInSB("Inbox", sbItemSrc);
					NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
					MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);

				} else if (sbItemOptionName.equalsIgnoreCase("YouTube Channel")) {
					loadYoutubeVideo();
				}

				ChannelConnectActivity.isFrmQV = true;
				NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", strList.get(1));
			}
		}else if(sbItemSrc.equalsIgnoreCase("SB_LOCATOR")){

			NavigationMenuHelper.mSelectedItemName = strList.get(1);
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			LocatorSpecs.getInstance().initLocatorSpecs(ChannelConnectActivity.getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
					NavigationMenuHelper.getInstance().mLeftDrawerList);
			ChannelConnectActivity.isFrmQV = true;
			NavigationMenuHelper.getInstance().setSelectedItem("SB_LOCATOR",strList.get(1));

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_SUPPORT")){

			NavigationMenuHelper.mSelectedItemName = strList.get(1);
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			// Support options are launched by locale code, which getOptionItemArr copies from the
			// JSON. A YouTube Channel row also starts the video after the launch.
			launchSeletedOptionInSB(sbItemOptCode, sbItemSrc);
			if(sbItemOptionName.equalsIgnoreCase("YouTube Channel")){
				loadYoutubeVideo();
			}
			ChannelConnectActivity.isFrmQV = true;
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT",strList.get(1));                                  

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")){

			NavigationMenuHelper.mSelectedItemName = strList.get(1);
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			launchSeletedOptionInSB(sbItemOptCode, sbItemSrc);
			if(sbItemOptionName.equalsIgnoreCase("YouTube Channel")){
				loadYoutubeVideo();
			}

			ChannelConnectActivity.isFrmQV = true;
			NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT",strList.get(1));
		}
		else if(sbItemSrc.equalsIgnoreCase("SB_SERVICE")){

			NavigationMenuHelper.mSelectedItemName = strList.get(1);
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			launchSeletedOptionInSB(sbItemOptionName, sbItemSrc);
			ChannelConnectActivity.isFrmQV = true;
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE",strList.get(1));
		}
		else if(sbItemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")){

			NavigationMenuHelper.mSelectedItemName = strList.get(1);
			ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.mSelectedItemName);
			launchSeletedOptionInSB(sbItemOptionName, sbItemSrc);
			ChannelConnectActivity.isFrmQV = true;
			NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN",strList.get(1));
		}

	}

	/**
	 * Fetches the channel video URL from the service named in channelconnect_services.properties,
	 * on the shared thread pool. On success the first URL is kept in youTubeLink, and its v query
	 * parameter opens the YouTube app through the vnd.youtube scheme; for example, v=abc123
	 * becomes vnd.youtube:abc123. A non-success response, no items, no v parameter, or any
	 * exception (including no app for that scheme) falls back to the plain link.
	 */
	public void loadYoutubeVideo() {
		try
		{
			String youTubeChannel = CommonUtilities.getURLFromProperties("channelconnect_services.properties", "youTubeChannel",ChannelConnectActivity.getInstance());
			AsyncTaskListener urlAsyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try
					{
						if(mizeResponse != null && mizeResponse.getMeta()!= null && mizeResponse.getMeta().getStatus()!= null&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
								mizeResponse.getItems() !=null)
						{
							List<String> urlStringList = mizeResponse.getItems();
							if (urlStringList != null && urlStringList.size()>0)
							{
								youTubeLink = urlStringList.get(0);
								// splitQuery turns the URL's query string into a name-to-value
								// map, so only the v parameter is needed to build the app URI.
								HashMap<String, String> urlMap = (HashMap<String,String>) CommonUtilities.getInstance().splitQuery(urlStringList.get(0));
								if(urlMap != null && urlMap.containsKey("v"))
								{
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + urlMap.get("v")));
									startActivity(intent);
								}
								else
								{
									loadYouTubeURLInFailureCase();
								}
							}
							else
							{
								loadYouTubeURLInFailureCase();
							}
						}
						else
						{
							loadYouTubeURLInFailureCase();
						}
					}
					catch(Exception e)
					{
						loadYouTubeURLInFailureCase();
						e.printStackTrace();
					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("KEY_URL_SERVICE", youTubeChannel);
			GetURLAsyncTaskPost presenter = new GetURLAsyncTaskPost(ChannelConnectActivity.getInstance(), bundle, urlAsyncTaskListener);
			// The task runs on AsyncTaskManager's pool rather than the default serial executor, so
			// it does not wait behind other tasks queued there.
			presenter.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
		catch (android.content.ActivityNotFoundException ex) {
			loadYouTubeURLInFailureCase();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens youTubeLink with a generic view intent, letting any app that handles the link take it.
	 * When no link has ever been received, only a debug line is logged. The link can come from an
	 * earlier call when the latest one returned no items.
	 */
	public void loadYouTubeURLInFailureCase()
	{
		if(youTubeLink != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youTubeLink));
			startActivity(intent);
		}
		else
		{
			Log.d("CC#"+QuickViewFragment.class,"no youtube link found:"+youTubeLink);
		}
	}

	/**
	 * Opens the named option screen of a block in content_frame. Support uses tab 0 and parts
	 * support tab 1. Forms and inspection pass their own source to the inspection specs. Service
	 * and unknown sources open nothing.
	 */
	public void launchSeletedOptionInSB(String sbItemOptionName, String sbItemSrc) {
		if(sbItemSrc.equalsIgnoreCase("SB_REGISTRATION")){

			RegistrationSpecs.getInstance().initRegistrationSpecs(sbItemOptionName, ChannelConnectActivity.getInstance(),
					R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

		}else if(sbItemSrc.equalsIgnoreCase("SB_SUPPORT")){
			SupportSpecs.getInstance().initSupportSpecs(sbItemOptionName, ChannelConnectActivity.getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0);

		}
		else if(sbItemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")){
			SupportSpecs.getInstance().initSupportSpecs(sbItemOptionName, ChannelConnectActivity.getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1);

		}else if(sbItemSrc.equalsIgnoreCase("SB_SERVICE")){
			// Service has no option screen to launch from here
		}
		else if(sbItemSrc.equalsIgnoreCase("SB_FORMS")) {

			InspectionSpecs.getInstance().initInspectionSpecs(sbItemOptionName, ChannelConnectActivity.getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "SB_FORMS");

		}else if(sbItemSrc.equalsIgnoreCase("SB_INSPECTION")) {

			InspectionSpecs.getInstance().initInspectionSpecs(sbItemOptionName, ChannelConnectActivity.getInstance(), R.id.content_frame,
					NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "SB_INSPECTION");

		}
	}


	/**
	 * Rebuilds sbListMap from the SBList array. Only entries passing checkACL are kept, numbered
	 * 0, 1, 2 in array order so the keys match spinner positions. Example: three entries where the
	 * second is denied give keys 0 and 1 for the first and third. Each entry needs string itemPos,
	 * itemName and itemSrc fields and an itemOptions array. A missing or wrongly typed field
	 * throws, ending the loop and keeping only the entries already added. The method assigns the
	 * field as well as returning it.
	 */
	public LinkedHashMap<Integer, List<String>> loadSBListromJSON(JSONObject sbNamesJson) {
		sbListMap = new LinkedHashMap<Integer, List<String>>();
		if (sbNamesJson != null){
			try {
				JSONArray homeSmartBlockArray = (JSONArray) sbNamesJson.get("SBList");
				if(homeSmartBlockArray != null && homeSmartBlockArray.length() > 0) {
					int j=0;
					for (int i = 0; i < homeSmartBlockArray.length(); i++) {
						JSONObject smartBlockObject = homeSmartBlockArray.getJSONObject(i);
						String itemPos = (String) smartBlockObject.get("itemPos");
						String itemName = (String) smartBlockObject.get("itemName");
						String itemSrc = (String) smartBlockObject.get("itemSrc");
						String itemOptionsJSArray = smartBlockObject.getJSONArray("itemOptions").toString();
						if (checkACL(itemSrc)){
							// Under the client flag a block named Forms is listed as PDI, which
							// displayLocaleLabels then matches by its PDI substring.
							if(itemName.equals("Forms") && AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
								itemName = "PDI";
							}
							sbListMap.put(j, Arrays.asList(itemSrc, itemName, itemPos, itemOptionsJSArray));
							j++;
						}
					}
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		return sbListMap;
	}

	/**
	 * A block is listed only when both the access check and the feature check pass for its
	 * upper-cased source. Parts support is the exception: without the client flag it is listed
	 * whatever those checks return.
	 */
	private boolean checkACL(String sbItemSrc){
		boolean isValid = false;

		isValid = AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), sbItemSrc.toUpperCase(), null, null) &&
				AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), sbItemSrc.toUpperCase());

		if(sbItemSrc.equalsIgnoreCase("sb_parts_support") &&
				!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Returns option names from an options JSON array. Registration and forms keep only entries
	 * whose id is INBOX, NEW or NEW PDI, or RECENTLY_VIEWED, each behind its privilege; the
	 * recently viewed entry reuses the NEW privilege. Other sources keep every name. A parse error
	 * returns the names collected so far.
	 */
	private ArrayList<String> getStrArr(String jsnArrStr, String sbSrc){
		JSONArray jsArr;
		ArrayList<String> strList = new ArrayList<String>();

		try {
			jsArr = new JSONArray(jsnArrStr);

			for(int in=0; in<jsArr.length(); in++){
				JSONObject jsObj = jsArr.getJSONObject(in);

				if(sbSrc.equalsIgnoreCase("SB_REGISTRATION")){
					if(jsObj.has("id") && jsObj.getString("id").equalsIgnoreCase("INBOX")
							&& AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)){
						strList.add(jsObj.getString("name"));
					}
					if(jsObj.has("id") && jsObj.getString("id").equalsIgnoreCase("NEW")
							&& AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_NEW", null, null)){
						strList.add(jsObj.getString("name"));
					}if(jsObj.has("id") && jsObj.getString("id").equalsIgnoreCase("RECENTLY_VIEWED")
							&& AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_NEW", null, null)){
						strList.add(jsObj.getString("name"));
					}
				}else if(sbSrc.equalsIgnoreCase("SB_FORMS")){
					if(jsObj.has("id") && jsObj.getString("id").equalsIgnoreCase("INBOX") 
							&& (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_WORK_QUEUE", null, null)
									|| (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")))){
						strList.add(jsObj.getString("name"));
					}
					if(jsObj.has("id") && jsObj.getString("id").equalsIgnoreCase("NEW PDI")
							&& (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)
									|| (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")))){
						strList.add(jsObj.getString("name"));
					}if(jsObj.has("id") && jsObj.getString("id").equalsIgnoreCase("RECENTLY_VIEWED")
							&& AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)){
						strList.add(jsObj.getString("name"));
					}
				}else{
					strList.add(jsObj.getString("name"));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		return strList;
	}

	/**
	 * Builds the option rows for a block from its options JSON, copying item entity name, name,
	 * locale code and showCount. Registration keeps only INBOX and NEW, each behind its privilege.
	 * Forms and inspection gate INBOX, NEW PDI and RECENTLY_VIEWED and keep any other row. Support
	 * keeps only inbox-type and new-type names. Other sources keep every row. A missing field
	 * throws, and the rows collected up to then are returned.
	 */
	private ArrayList<QuickViewOptionItem> getOptionItemArr(String jsnArrStr, String sbSrc){
		JSONArray jsArr;
		ArrayList<QuickViewOptionItem> optList = new ArrayList<QuickViewOptionItem>();

		try {
			jsArr = new JSONArray(jsnArrStr);
			QuickViewOptionItem curOptionItem = new QuickViewOptionItem();
			for(int in=0; in<jsArr.length(); in++){
				curOptionItem = new QuickViewOptionItem();
				JSONObject jsObj = jsArr.getJSONObject(in);
				if(sbSrc.equalsIgnoreCase("SB_REGISTRATION")){
					// Registration rows are matched by locale code; rows other than INBOX and NEW
					// are dropped, whatever the privileges.
					if(jsObj.has("localeCode") && jsObj.getString("localeCode").equalsIgnoreCase("INBOX")){
						if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);

						}
					}
					else if(jsObj.has("localeCode") && jsObj.getString("localeCode").equalsIgnoreCase("NEW")){
						if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_NEW", null, null)){

							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);

						}
					}
				}else if(sbSrc.equalsIgnoreCase("SB_FORMS")){
					if(jsObj.has("localeCode") && jsObj.getString("localeCode").equalsIgnoreCase("INBOX")){
						if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_WORK_QUEUE", null, null)
								|| (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);
						}
					}
					else if((jsObj.has("localeCode"))&&(jsObj.getString("localeCode").equalsIgnoreCase("NEW PDI"))){
						if((AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null))
								|| (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);

						}
					}else if((jsObj.has("localeCode"))&&(jsObj.getString("localeCode").equalsIgnoreCase("RECENTLY_VIEWED"))){
						if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);

						}
					}
					else{
						// Forms rows with any other locale code are kept without a privilege
						// check.
						curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
						curOptionItem.setItemName(jsObj.getString("itemName"));
						curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
						curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
						optList.add(curOptionItem);
					}

				}

				else if(sbSrc.equalsIgnoreCase("SB_INSPECTION")){
					if(jsObj.has("localeCode") && jsObj.getString("localeCode").equalsIgnoreCase("INBOX")){
						if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_WORK_QUEUE", null, null)
								|| (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);
						}
					}
					else if((jsObj.has("localeCode"))&&(jsObj.getString("localeCode").equalsIgnoreCase("NEW PDI"))){
						if((AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null))
								|| (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);

						}
					}else if((jsObj.has("localeCode"))&&(jsObj.getString("localeCode").equalsIgnoreCase("RECENTLY_VIEWED"))){
						if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "FORMS_NEW", null, null)){
							curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
							curOptionItem.setItemName(jsObj.getString("itemName"));
							curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
							curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
							optList.add(curOptionItem);

						}
					}
					else{
						curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
						curOptionItem.setItemName(jsObj.getString("itemName"));
						curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
						curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
						optList.add(curOptionItem);
					}

				}
				else if(sbSrc.equalsIgnoreCase("SB_SUPPORT")){

					// Support rows are matched by itemName rather than locale code. Inbox, My
					// Incidents and My Branch Incidents need the work-queue privilege; New and New
					// Incident need SUPPORT_NEW. Any other support row is dropped.
					if(jsObj != null && jsObj.getString("itemName")!=null) {

						if ((jsObj.getString("itemName").equalsIgnoreCase("Inbox"))
								|| (jsObj.getString("itemName").equalsIgnoreCase("My Incidents")) ||
								jsObj.getString("itemName").equalsIgnoreCase("My Branch Incidents")) {
							if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_WORK_QUEUE", null, null)
									) {

								// With role-based names, the entity name comes from the first of
								// four retrieve roles that maps to one; if none does, it comes
								// from the JSON.
								if (AccessControlManager.getInstance().isFeatureIncluded(
										ChannelConnectActivity.getInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")) {

									String entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
											"MyOrgSupportRequestWQ_Retrieve");

									if (entityDefName != null) {
										curOptionItem.setItemEntityName(entityDefName);
									} else {

										entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
												"MyOrgSupportRequestAdminWQ_Retrieve");

										if (entityDefName != null) {
											curOptionItem.setItemEntityName(entityDefName);
										} else {

											entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
													"MySupportRequestWQ_Retrieve");

											if (entityDefName != null) {
												curOptionItem.setItemEntityName(entityDefName);
											} else {

												entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(),
														"MySupportRequestAdminWQ_Retrieve");

												if (entityDefName != null) {
													curOptionItem.setItemEntityName(entityDefName);
												} else {
													curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
												}
											}

										}
									}


								}
								else {
									curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
								}

								curOptionItem.setItemName(jsObj.getString("itemName"));
								curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
								curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
								optList.add(curOptionItem);
							}
						}  else if (jsObj.getString("itemName").equalsIgnoreCase("New") || jsObj.getString("itemName").equalsIgnoreCase("New Incident")) {
							if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_NEW", null, null)
									) {

								curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));

								curOptionItem.setItemName(jsObj.getString("itemName"));
								curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
								curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
								optList.add(curOptionItem);
							}
						}
					}
				}
				else{
					curOptionItem.setItemEntityName(jsObj.getString("itemEntityName"));
					curOptionItem.setItemName(jsObj.getString("itemName"));
					curOptionItem.setLocaleCode(jsObj.getString("localeCode"));
					curOptionItem.setShowCount(jsObj.getBoolean("showCount"));
					optList.add(curOptionItem);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return optList;
	}

	/**
	 * Each resume refreshes the floating menu. When a selected item name is set and the user did
	 * not come back from a block, the selected block resets to HOUSE and the title to the branded
	 * nav bar title or the app name. A pending calendar redirect selects service order once and
	 * clears its flag. A pending push notification, under the listed flags, is opened once and
	 * cleared so later resumes do not reopen it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (NavigationMenuHelper.mFloatingMenuAdapter != null) {
			NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
		}
		if(NavigationMenuHelper.getInstance().mSelectedItemName != null && !CommonUtilities.getInstance().isRedirectedFromSB){
			SmartBloxManager.getInstance().setSelectedSmartBloxSrc("HOUSE");	
			if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
					CXBranding.getInstance().getCxCloudConfigSource().getBranding()!=null && 
					CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle() != null)
			{
				ChannelConnectActivity.getInstance().setTitle( CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle());
				NavigationMenuHelper.mSelectedItemName  = CXBranding.getInstance().getCxCloudConfigSource().getBranding().getNavBarTitle();
			}
			else
			{
				ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.app_name));
				NavigationMenuHelper.mSelectedItemName = getResources().getString(R.string.app_name);
			}
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT")){
			// Under this client flag the action bar's app icon is hidden while the fragment is
			// resumed; onPause shows it again.
			ChannelConnectActivity.getInstance().getActionBar().getCustomView().findViewById(R.id.iv_app_icon).setVisibility(View.GONE);
		}

		if (CommonUtilities.getInstance().isFromCalendar) {

			NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", "Service Order");

			CommonUtilities.getInstance().isFromCalendar=false;
		}
		if(kcRecentsAdapter != null){
			kcRecentsAdapter.notifyDataSetChanged();
		}
		
		if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT") && AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_PUSH_NOTIFICATION")
				&& AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(),
						"NOTIFICATIONS_RETRIEVE", null, null) && ChannelConnectActivity.getInstance().notificationData != null
				&& AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")){
			// The notification data is cleared right after it is opened. IS_FROM_PUSH is stored as
			// false while the home fragment's flag is set to true.
			SharedPreferences notificationSharedPreferences = ChannelConnectActivity.getInstance().getApplicationContext()
					.getSharedPreferences("NOTIFICATION_SHARED",Activity.MODE_PRIVATE);

			SmartBlockHandler notificationObj = new SmartBlockHandler(ChannelConnectActivity.getInstance());
			notificationObj.openRecordWithOutInbox(ChannelConnectActivity.getInstance().notificationData);
			ChannelConnectActivity.getInstance().notificationData = null;

			SharedPreferences.Editor editor =  notificationSharedPreferences.edit();
			HomeFragment.getInstance().IS_FROM_PUSH_NOTIFICATION = true;
			editor.putBoolean("IS_FROM_PUSH", false);
			editor.commit();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT")){
			ChannelConnectActivity.getInstance().getActionBar().getCustomView().findViewById(R.id.iv_app_icon).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Asks for confirmation, then deletes the recent at the long-pressed position. Each branch
	 * re-reads the recents with the same key and limit used to fill the adapter, takes the row at
	 * that position, removes it by its id, and reloads the adapter. Registration and the default
	 * branch take their key from getServiceLabelForQV. Support reads support_wq_entity_name from
	 * the product_support_entities properties, defaulting to WQProductSupport. Knowledge sources
	 * use the search entity name.
	 */
	public void confirmDelete(final int position) {

		final AlertDialog alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).
				create();
		String strYes = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_YES);
		String strCancel = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(ChannelConnectActivity.getInstance()
				.getResources().getString(R.string.CC_CONFIRM_DELETE));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				List<String> sbName = sbListMap.get(selPos);
				// Registration recents are removed by the decoded registration's id rather than by
				// the stored entity id.
				if(sbName.get(0).equalsIgnoreCase("SB_REGISTRATION")){
					OfflineDataHelper offineDataHelper = new OfflineDataHelper();
					List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
							ChannelConnectActivity.getInstance(), getServiceLabelForQV(sbName.get(0)), MAX_NO_OF_RESULTS);

					OfflineDataModel recentObj = offlineDataModelList.get(position);

					ProductRegistration prodReg = new Gson().fromJson(recentObj.getSelItemJSON(),
							ProductRegistration.class);
					new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
							""+ prodReg.getId(), getServiceLabelForQV(sbName.get(0)));
					offlineDataModelList = offineDataHelper.getRecentsForSB(
							ChannelConnectActivity.getInstance(), getServiceLabelForQV(sbName.get(0)), MAX_NO_OF_RESULTS);
					if(recentsAdapter!=null && offlineDataModelList!=null)
						recentsAdapter.updateRecentsList(offlineDataModelList,getServiceLabelForQV(sbName.get(0)),sbName.get(0));

				}

				else if(!(sbName.get(0).equalsIgnoreCase("sb_Faults") || sbName.get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || sbName.get(0).equalsIgnoreCase("sb_assembly_instructions")
						|| sbName.get(0).equalsIgnoreCase("SB_OPERATORMANUALS") || sbName.get(0).equalsIgnoreCase("sb_ServiceBulletins") 
						|| sbName.get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS"))){


					if(sbName.get(0).equalsIgnoreCase("SB_SUPPORT")) {
						String entityName = "WQProductSupport";
						Properties support_entities_properties = null;

						try{
							// Failing to load or read the properties keeps the WQProductSupport
							// default; the exception is only printed.
							InputStream inputStreamEntities = ServiceManager.getInstance().loadPropertiesFile(ChannelConnectActivity.getInstance(), "product_support_entities");
							if (inputStreamEntities != null) {
								support_entities_properties = new Properties();
								support_entities_properties = ServiceManager.getInstance().getServiceProperties(inputStreamEntities);

							}
							if(support_entities_properties != null  && support_entities_properties.getProperty("support_wq_entity_name") != null){
								entityName = support_entities_properties.getProperty("support_wq_entity_name");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}


						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), entityName, MAX_NO_OF_RESULTS);
						// The support branch skips the delete when the re-read list is empty.
						if(offlineDataModelList!=null && offlineDataModelList.size()>0){
							OfflineDataModel recentObj = offlineDataModelList.get(position);
							new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
									recentObj.getEntityId(), entityName);
							offlineDataModelList = offineDataHelper.getRecentsForSB(
									ChannelConnectActivity.getInstance(), entityName, MAX_NO_OF_RESULTS);
							if(recentsAdapter!=null && offlineDataModelList!=null)
								recentsAdapter.updateRecentsList(offlineDataModelList,entityName,sbName.get(0));

						}
					}
					else if(sbName.get(0).equalsIgnoreCase("SB_PARTS_SUPPORT")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "WQPartsSupport", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "WQPartsSupport");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "WQPartsSupport", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"WQPartsSupport",sbName.get(0));
					}else if(sbName.get(0).equalsIgnoreCase("SB_SERVICE_ORDER")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_SERVICE_ORDER", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "SB_SERVICE_ORDER");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_SERVICE_ORDER", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"SB_SERVICE_ORDER",sbName.get(0));

					}else if(sbName.get(0).equalsIgnoreCase("SB_SERVICE_QUOTE")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_SERVICE_QUOTE", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "SB_SERVICE_QUOTE");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_SERVICE_QUOTE", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"SB_SERVICE_QUOTE",sbName.get(0));

					}else if(sbName.get(0).equalsIgnoreCase("SB_WARRANTY")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_WARRANTY", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "SB_WARRANTY");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_WARRANTY", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"SB_WARRANTY",sbName.get(0));

					}else if(sbName.get(0).equalsIgnoreCase("SB_SERVICE_PLAN")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_SERVICE_PLAN", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "SB_SERVICE_PLAN");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_SERVICE_PLAN", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"SB_SERVICE_PLAN",sbName.get(0));

					}else if(sbName.get(0).equalsIgnoreCase("SB_PARTS_ORDER")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_PARTS_ORDER", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "SB_PARTS_ORDER");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_PARTS_ORDER", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"SB_PARTS_ORDER",sbName.get(0));

					}
					else if(sbName.get(0).equalsIgnoreCase("SB_RETURNS")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_RETURNS", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "SB_RETURNS");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "SB_RETURNS", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"SB_RETURNS",sbName.get(0));

					}else if(sbName.get(0).equalsIgnoreCase("SB_INSPECTION")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "InspectionFormWQ", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "InspectionFormWQ");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "InspectionFormWQ", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"InspectionFormWQ",sbName.get(0));
					}
					else if(sbName.get(0).equalsIgnoreCase("SB_PDI")){
						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "PDIWQ", MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), "PDIWQ");
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), "PDIWQ", MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,"PDIWQ",sbName.get(0));

					}

					else{

						OfflineDataHelper offineDataHelper = new OfflineDataHelper();
						List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), getServiceLabelForQV(sbName.get(0)), MAX_NO_OF_RESULTS);
						OfflineDataModel recentObj = offlineDataModelList.get(position);
						new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
								recentObj.getEntityId(), getServiceLabelForQV(sbName.get(0)));
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), getServiceLabelForQV(sbName.get(0)), MAX_NO_OF_RESULTS);
						if(recentsAdapter!=null && offlineDataModelList!=null)
							recentsAdapter.updateRecentsList(offlineDataModelList,getServiceLabelForQV(sbName.get(0)),sbName.get(0));
					}
				}


				else
				{

					// Knowledge recents were saved under accessURL, so the row is decoded to find
					// that attribute and removed by it; only kcRecentsAdapter is refreshed.
					OfflineDataHelper offineDataHelper = new OfflineDataHelper();
					List<OfflineDataModel> offlineDataModelList = offineDataHelper.getRecentsForSB(
							ChannelConnectActivity.getInstance(), getEntiityName(sbListMap.get(selPos).get(0)), MAX_NO_OF_RESULTS);

					OfflineDataModel recentObj = offlineDataModelList.get(position);



					HomeList itemSelected = new Gson().fromJson(recentObj.getSelItemJSON(), HomeList.class);

					String accessURL = null;

					com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();

					for (int i=0; i<attributes.length; i++)
					{
						String name = attributes[i].getName();
						String value = attributes[i].getValue();

						switch(name)
						{
							case "accessURL":
								accessURL = value;
								break;
						}

					}


					new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(),
							accessURL, getEntiityName(sbListMap.get(selPos).get(0)));

					if(kcRecentsAdapter!=null)
					{
						offlineDataModelList = offineDataHelper.getRecentsForSB(
								ChannelConnectActivity.getInstance(), getEntiityName(sbListMap.get(selPos).get(0)), MAX_NO_OF_RESULTS);
						if(offlineDataModelList!=null)
							kcRecentsAdapter.updateList(offlineDataModelList);
					}

				}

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


	/**
	 * Receives the KnowledgePanel attribute definitions. On SUCCESS the result attributes come
	 * from the parsed result definition when the search definition lists none, else from the first
	 * item itself, else from the search definition. They and any facet attributes are saved under
	 * Knowledge, and the search starts. A null response still starts the search with the previous
	 * attributes. A non-success status clears them and runs no search. Null items do nothing.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted()
		{
		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse)
		{

			if(mizeResponse!=null)
			{
				if(mizeResponse.getItems() != null)
				{
					// Items are round-tripped through Gson JSON to turn the generic list into
					// typed definitions; only the first item is used.
					String jsonStringAttr = new Gson().toJson(mizeResponse.getItems());
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))

					{


						SavedSearchDetailItem[] itemDef = new Gson().fromJson(jsonStringAttr, SavedSearchDetailItem[].class);
						SearchEntityDefn searchEntityDefn = itemDef[0].getSearchEntityDefn();

						if(searchEntityDefn!= null && searchEntityDefn.getResultAttributes() == null ){

							// The result definition is held as a JSON string, decoded here to
							// reach its attribute list.
							ResultDefinition obj = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);

							resultAttr = obj.getAttributes();

							if(resultAttr!=null){

								mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr, null);
							}


							if(searchEntityDefn.getFacetAttrs() !=null && searchEntityDefn.getFacetAttrs().size()>0){
								facetAttrs = searchEntityDefn.getFacetAttrs();
								mydbhelper.saveFacetAttrs("Knowledge", searchEntityDefn.getFacetAttrs());
							}

							getSearchData();

						}
						else if(itemDef[0] != null && itemDef[0].getResultAttributes() != null && itemDef[0].getResultAttributes().length > 0){

							resultAttr = itemDef[0].getResultAttributes();
							if(resultAttr!=null){

								mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr, null);
							}

							getSearchData();

						}
						else {
							resultAttr = searchEntityDefn.getResultAttributes();
							if(resultAttr!=null){

								mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr, null);
							}


							if(searchEntityDefn.getFacetAttrs() !=null && searchEntityDefn.getFacetAttrs().size()>0){
								facetAttrs = searchEntityDefn.getFacetAttrs();
								mydbhelper.saveFacetAttrs("Knowledge", searchEntityDefn.getFacetAttrs());
							}
							getSearchData();
						}


					}
					else
					{
						resultAttr = null;
					}
				}
			}
			else
			{
				getSearchData();
			}

		}
	};

	/**
	 * Starts the latest-documents search when online; otherwise it shows the network dialog. Under
	 * the client flag it queries KnowledgePanel sorted by indexedTime. For the six knowledge
	 * sources it adds a documentTypes EQ filter: KO for the knowledge center, the last three
	 * characters of the entity name for workshop manuals, and the last two for the rest. For
	 * example, an entity name ending in XY gives XY. Without the flag it queries the source's
	 * entity name. It always starts at page 0.
	 */
	private void getSearchData(){

		if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
			GloabalSearch globalSearchTask = new GloabalSearch("", resultAttr, globalSearchListener1);
			Bundle searchParams = new Bundle();
			
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				searchParams.putString("entityName", "KnowledgePanel");
				searchParams.putString("sort_by", "indexedTime");
				
				if(sbListMap.get(selPos).get(0)!=null && !sbListMap.get(selPos).get(0).isEmpty() && 
						(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults") || 
								sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER") ||
								sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions") ||
								sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS") ||
								sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins") || 
								sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS")
								)){
					searchParams.putBoolean("need_extra_condition", true);
					searchParams.putString("condition", "EQ");
					searchParams.putString("name", "documentTypes");
					searchParams.putString("type", "STRING");
					String entityType = getEntiityName(sbListMap.get(selPos).get(0));
					if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
						searchParams.putString("value", "KO");
					}
					else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS"))
					{
						searchParams.putString("value", entityType.substring(entityType.length() - 3));
					}
					else
					{
						searchParams.putString("value", entityType.substring(entityType.length() - 2));
					}
					

				} 
			}else{
				searchParams.putString("entityName", getEntiityName(sbListMap.get(selPos).get(0)));
			}
			searchParams.putInt("pageIndex", 0);
			globalSearchTask.getRecentSearchResult(ChannelConnectActivity.getInstance(), searchParams);
		} else {
			showNoInternetConnectionDialog();
		}

	}


	/**
	 * Fills the latest-documents list. On SUCCESS with items it converts them to HomeList rows,
	 * maps each result attribute name to its label, loads the kc_result_card.json asset as the
	 * card template, and sets a new adapter. A failure carrying metadata goes to
	 * handleFailureCase; a null response is ignored.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		// Holds the last parsed results; it is read only inside onSearchTaskCompleted.
		HomeList[] searchList = null;


		@Override
		public void onSearchTaskStarted() {


		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {
			if(mizeResponse != null && (mizeResponse.getMeta() != null &&  mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")))
			{
				if( mizeResponse.getItems() !=null)
				{

					String jsonLoaddedString = new Gson().toJson(mizeResponse.getItems());

					searchList =  new Gson().fromJson(jsonLoaddedString,HomeList[].class);
					kcResultList = new ArrayList<HomeList> ();
					if(searchList != null &&  searchList.length > 0)
					{
						for (int i=0; i<searchList.length; i++) {
							kcResultList.add(searchList[i]);
						}
					}




					if(kcResultList !=null)
					{
						HashMap<String, String> arrayPopulation = new HashMap<String, String>();

						if (resultAttr != null ){

							for(int i=0; i < resultAttr.length; i++){

								// Name-to-label map for the cards; if a name repeats, the later
								// label replaces the earlier one.
								arrayPopulation.put(resultAttr[i].getName(), resultAttr[i].getLabel());

							}

						}
						// If reading the card template fails, the adapter gets a null template and
						// the exception is only printed.
						String jsonString = null;
						try {
							InputStream is = ChannelConnectActivity.getInstance().getAssets().open("kc_result_card.json");

							int size = is.available();

							byte[] buffer = new byte[size];

							is.read(buffer);

							is.close();

							jsonString = new String(buffer, "UTF-8");

						} catch (IOException ex) {
							ex.printStackTrace();

						}

						globalSearchResultsDisplayAdapter = new QVKCSearchResultsDisplayAdapter(ChannelConnectActivity.getInstance(), kcResultList, arrayPopulation,jsonString,typeFace);
						koLatestListview.setAdapter(globalSearchResultsDisplayAdapter);
						QVlatestKOLayout.setVisibility(LinearLayout.VISIBLE);
					}
				}
				else
				{
					if(mizeResponse.getMeta() !=null)
					{
						handleFailureCase(mizeResponse.getMeta());
					}
				}

			}else{
				if(mizeResponse != null && mizeResponse.getMeta() !=null)
				{
					handleFailureCase(mizeResponse.getMeta());
				}

			}

		}
	};

	/**
	 * Shows only the first app message's short description, then replaces the list with an adapter
	 * over no rows so that earlier results disappear. Without app messages nothing changes.
	 */
	public void handleFailureCase(ResponseMeta meta){

		if(meta != null && meta.getAppMessages().size()>0){
			CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
					ChannelConnectActivity.getInstance().getString(R.string.KC_INFO),
					meta.getAppMessages().get(0).getShortDesc(),
					ChannelConnectActivity.getInstance().getString(R.string.KC_OK));

			globalSearchResultsDisplayAdapter = new QVKCSearchResultsDisplayAdapter(ChannelConnectActivity.getInstance(), null, null,null, typeFace);
			koLatestListview.setAdapter(globalSearchResultsDisplayAdapter);
			QVlatestKOLayout.setVisibility(LinearLayout.VISIBLE);
		}


	}

	private void showNoInternetConnectionDialog(){
		CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
				ChannelConnectActivity.getInstance().getString(R.string.KC_INFO),
				ChannelConnectActivity.getInstance().getString(R.string.KC_NETWORK_MSG),
				ChannelConnectActivity.getInstance().getString(R.string.KC_OK));
	}

	private void showDialog_fileNotSupported(){
		CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null,
				ChannelConnectActivity.getInstance().getString(R.string.KC_INFO),
				ChannelConnectActivity.getInstance().getString(R.string.KC_FILE_NOT_SUPPORTED),
				ChannelConnectActivity.getInstance().getString(R.string.KC_OK));
	}

	/**
	 * Packs a document into the web view bundle and starts WebViewActivity. The base URL here
	 * comes from baseurl.properties, and the download state goes through the SELECTED_KO_STATUS
	 * preference. Block type and title come from the spinner's current entry. A null content type
	 * is sent as an empty string.
	 */
	private void openInWebView(String title,String accessURL,String description,String contentType,String sourceType,String downloadStatus,String selectedId,String content)
	{
		String baseurl =  CommonUtilities.getURLFromProperties("baseurl.properties", "base.url",ChannelConnectActivity.getInstance());

		CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS", downloadStatus);
		Bundle bundle = new Bundle();
		String sb_type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getEntiityName(sbListMap.get(selPos).get(0)));
		bundle.putString("ACCESS_URL", accessURL);
		bundle.putString("KC_RECORD_TITLE", title);
		if (contentType != null)
			bundle.putString("CONTENT_TYPE", contentType);
		else
			bundle.putString("CONTENT_TYPE", "");
		bundle.putString("SOURCE_TYPE", sourceType);
		bundle.putString("KC_SB_TYPE", sb_type);
		bundle.putString("BASE_URL", baseurl);
		bundle.putString("SELECTED_RECORD_ID", selectedId);
		bundle.putString("SUMMARY_TEXT", description);
		bundle.putString("RESULTS_DETAILS", content);
		bundle.putBoolean("IS_KO", true);
		String temp_SmartBlock_Name = LocalizationHelper.getInstance().getLocaleString(
				getSmartBlockLocaleCode(sbListMap.get(selPos).get(0)), sbListMap.get(selPos).get(1));
		bundle.putString("WEBVIEW_TITLE", temp_SmartBlock_Name);
		Intent webViewActivity = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
		webViewActivity.putExtras(bundle);
		startActivity(webViewActivity);
	}

	/**
	 * Reads the searchentity key from the properties file of one of the six knowledge sources; any
	 * other source gives null.
	 */
	public String getEntiityName(String itemSrc)
	{
		String entiityNameValue = null;

		String searchEntity = "searchentity";

		if(itemSrc.equalsIgnoreCase("sb_Faults"))
		{
			entiityNameValue = CommonUtilities.getInstance().getPropertyValueFromProperties(
					ChannelConnectActivity.getInstance(), "fault_codes_entity_type.properties", searchEntity);
		}
		else if(itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
		{
			entiityNameValue = CommonUtilities.getInstance().getPropertyValueFromProperties(
					ChannelConnectActivity.getInstance(), "knowledge_entity_type.properties", searchEntity);
		}
		else if(itemSrc.equalsIgnoreCase("SB_OPERATORMANUALS"))
		{
			entiityNameValue = CommonUtilities.getInstance().getPropertyValueFromProperties(
					ChannelConnectActivity.getInstance(), "operator_manual_entity_type.properties", searchEntity);
		}
		else if(itemSrc.equalsIgnoreCase("sb_ServiceBulletins"))
		{
			entiityNameValue = CommonUtilities.getInstance().getPropertyValueFromProperties(
					ChannelConnectActivity.getInstance(), "service_bulletins_entity_type.properties", searchEntity);
		}
		else if(itemSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS"))
		{
			entiityNameValue = CommonUtilities.getInstance().getPropertyValueFromProperties(
					ChannelConnectActivity.getInstance(), "workshop_manual_entity_type.properties", searchEntity);
		}
		else if(itemSrc.equalsIgnoreCase("sb_assembly_instructions"))
		{
			entiityNameValue = CommonUtilities.getInstance().getPropertyValueFromProperties(
					ChannelConnectActivity.getInstance(), "assembly_instructions_entity_type.properties", searchEntity);
		}

		return entiityNameValue;
	}

	/**
	 * Returns the label key for a knowledge source, which callers pass to getLocaleString with the
	 * entry's name as default; any other source gives null.
	 */
	public String getSmartBlockLocaleCode(String itemSrc)
	{
		String smartBlockLocaleCode = null;
		if(itemSrc.equalsIgnoreCase("sb_Faults"))
		{
			smartBlockLocaleCode  = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Fault_Codes);
		}
		else if(itemSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
		{
			smartBlockLocaleCode  = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR);
		}
		else if(itemSrc.equalsIgnoreCase("SB_OPERATORMANUALS"))
		{
			smartBlockLocaleCode  = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Operator_Manuals);
		}
		else if(itemSrc.equalsIgnoreCase("sb_ServiceBulletins"))
		{
			smartBlockLocaleCode  = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_serviceBulletin);
		}
		else if(itemSrc.equalsIgnoreCase("SB_WORKSHOPMANUALS"))
		{
			smartBlockLocaleCode  = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Workshop_Manuals);
		}
		else if(itemSrc.equalsIgnoreCase("sb_assembly_instructions"))
		{
			smartBlockLocaleCode  = ChannelConnectActivity.getInstance().getResources().getString(R.string.KC_Label_Assembly_Instructions);
		}
		return smartBlockLocaleCode;
	}

	/**
	 * Picks the section title and search hint for the selected knowledge source. The knowledge
	 * center and any unlisted source get the generic knowledge labels.
	 */
	public void displayUpdateLocalLableBySBSelection()
	{
		if(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_Faults"))
		{
			setLocalizationForTextView(R.string.label_latest_fault_codes, qv_latest_knowledge_title, R.string.latest_fault_codes_title);
			setLocalizationForEditText(R.string.label_searh_fault_codes, quickSearchEdittext, R.string.search_fault_objects);
		}
		else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_OPERATORMANUALS"))
		{
			setLocalizationForTextView(R.string.label_latest_operator_manuals, qv_latest_knowledge_title, R.string.latest_operator_manuals_title);
			setLocalizationForEditText(R.string.label_searh_operator_manuals, quickSearchEdittext, R.string.search_operator_manuals);
		}
		else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_ServiceBulletins"))
		{
			setLocalizationForTextView(R.string.label_latest_service_bulletins, qv_latest_knowledge_title, R.string.latest_service_bulletins_title);
			setLocalizationForEditText(R.string.label_searh_service_bulletins, quickSearchEdittext, R.string.search_service_bulletins);
		}
		else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("SB_WORKSHOPMANUALS"))
		{
			setLocalizationForTextView(R.string.label_latest_workshop_manuals, qv_latest_knowledge_title, R.string.latest_workshop_manuals_title);
			setLocalizationForEditText(R.string.label_searh_work_shop_manuals, quickSearchEdittext, R.string.search_workshop_manuals);
		}
		else if(sbListMap.get(selPos).get(0).equalsIgnoreCase("sb_assembly_instructions"))
		{
			setLocalizationForTextView(R.string.label_latest_assembly_instructions, qv_latest_knowledge_title, R.string.latest_assembly_instructions_title);
			setLocalizationForEditText(R.string.label_searh_assembly_instructions, quickSearchEdittext, R.string.search_assembly_instructions);
		}
		else
		{
			setLocalizationForTextView(R.string.label_knowledge_objects, qv_latest_knowledge_title, R.string.latest_knowledge_title);
			setLocalizationForEditText(R.string.label_searh_knowledge_objects, quickSearchEdittext, R.string.search_knowledge_objects);
		}
	}

	/**
	 * Downloads a document to a fixed file under the app's external download/Files folder,
	 * replacing any earlier copy, and then offers it to other apps by content type. A
	 * non-cancelable progress dialog covers the screen meanwhile. It reads selected_accessUrl and
	 * selected_contentType when it runs, not when it is created.
	 */
	private class AsynkTaskClass extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;
		String contentAsString;
		private boolean downloadComplete = false;

		public AsynkTaskClass(Activity activityInstance) {
			dialog = new ProgressDialog(activityInstance);

		}
		protected void onPreExecute() {

			this.dialog.setMessage("Downloading file, please wait...");
			dialog.setCancelable(false);
			this.dialog.show();
		}
		@Override
		protected String doInBackground(String... urls) {

			try {
				URL url;
				// Fixed file name, so each download overwrites the previous one and only the
				// latest file can be opened.
				String fName = "docusharefile";
				String baseurl = CommonUtilities.getURLFromProperties(
						"baseurl.properties", "base.url",ChannelConnectActivity.getInstance());

				url = new URL(baseurl+ selected_accessUrl);


				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A 10-second read timeout and a 15-second connect timeout. A timeout throws an
				// IOException, which is caught below and leaves downloadComplete false.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();
				conn.getResponseCode();

				InputStream is = conn.getInputStream();
				File folderDir = new File(
						ChannelConnectActivity.getInstance().getExternalFilesDir(
								"/download") + "/Files");
				File file = new File(folderDir, fName);
				if (file.exists()) {
					file.delete();
				}

				// mkdirs returns false when the folder already exists, so isDirectory covers that
				// case.
				if (folderDir.mkdirs() || folderDir.isDirectory()) {
					FileOutputStream fileOutputStream = null;
					try {

						InputStream inputStream;

						inputStream = conn.getInputStream();
						BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);
						// Copies the stream in 1024-byte chunks until read returns -1.
						byte[] data = new byte[1024];

						int count;

						fileOutputStream = new FileOutputStream(folderDir + "/" + fName);
						while ((count = inputStream.read(data)) != -1) {
							fileOutputStream.write(data, 0, count);

						}

						bufferedInputStream.close();

						fileOutputStream.close();
						// Set only after the whole stream has been written and the file closed;
						// without it, onPostExecute opens nothing.
						downloadComplete = true;
						inputStream.close();
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						try {
							if (fileOutputStream != null)
								fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						conn.disconnect();
					}
				}

				if (is != null)
					is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			return contentAsString;

		}

		// Opens the downloaded file with a chooser.
		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// After a failed download the dialog closes and nothing else is shown.
			if (!downloadComplete) {
				return;
			}

			File filesDir = ChannelConnectActivity.getInstance().getExternalFilesDir("/download");
			File file = new File(filesDir + "/Files/docusharefile");
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uses the file URI and the stored content type. FLAG_ACTIVITY_NO_HISTORY keeps
				// the viewer activity out of the back stack once the user leaves it.
				intent.setDataAndType(Uri.fromFile(file), selected_contentType);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				Intent chooser = Intent.createChooser(intent, "Choose to open");

				// When no app handles the type, a chooser titled No App found is shown instead of
				// the normal one.
				if (intent.resolveActivity(ChannelConnectActivity.getInstance().getPackageManager()) != null) {
					startActivity(chooser);
				} else {
					startActivity(Intent.createChooser(intent, "No App found"));
				}
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		}
	}
	/**
	 * Target of the last latest-document tap, written by the latest-list click handler and read by
	 * AsynkTaskClass.
	 */
	String selected_accessUrl, selected_contentType;
	/**
	 * Spinner position of the current entry and the key into sbListMap. It starts at 0, so before
	 * any selection the first entry counts as current.
	 */
	private int selPos = 0;
	/**
	 * Source and name of the current entry, updated on each spinner selection.
	 */
	private String selSBSrc=null,selSBName=null;
}
