/*
 * Shows the knowledge-center summary rows for the current item source and opens the content behind
 * a tapped row. Rows come from the server through KCGetSummeryListAsyncTaskPost when a connection
 * exists, or from Couchbase documents and their unpacked folders when offline. For the four manual
 * sources, a tap resolves an index HTML page, which DownloadImageTask parses with Jsoup and
 * rewrites. The fragment then opens KCIndexWebViewActivity, handing over the page and its link
 * list through the static fields DOCUMENT and LIST_OF_URLS, which onDestroy clears. Other sources
 * build a SearchRequest and open GlobalSearchResultDisplayActivity, while the adapter's per-row
 * button starts a download and refreshes the list when it ends.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.Filters;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.adapter.KCSummeryListAdapter;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetSummeryListAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class KCSummeryListFragment extends Fragment{
	public TextView kc_search_icon,no_records_found,kc_search_et_close_btn;
	public ListView summeryListView;
	
	/**
	 * Rebuilt on every call to setAdapterToSummeryList; download callbacks refresh whichever
	 * adapter this field holds when they finish.
	 */
	public KCSummeryListAdapter kcSummeryListAdapter;
	
	/**
	 * Used only by showProgressDialog; DownloadImageTask keeps its own dialog in a field of the
	 * same name.
	 */
	private ProgressDialog progressDialog;
	/**
	 * JSON array of the rewritten absolute links, set just before KCIndexWebViewActivity is
	 * started and nulled in onDestroy; being static, it is shared by every instance of the
	 * fragment.
	 */
	public static String LIST_OF_URLS;
	/**
	 * Serialized HTML of the parsed and rewritten index page, handed to the web view activity the
	 * same way as LIST_OF_URLS.
	 */
	public static String DOCUMENT;

	/**
	 * Font loaded from the app assets, applied to the search icon and passed to the clear-button
	 * watcher so that button uses the same glyph font.
	 */
	Typeface typeFace;
	/**
	 * Parsed index page, written by getUrlFromHtml on the background thread and read by
	 * onPostExecute on the main thread after the task returns.
	 */
	Document document2;
    /**
     * Feature flag read in onCreateView; it chooses the download path of the row button and which
     * file name getLocalPath matches.
     */
    private boolean zipDownloadEnabled;
	
	public final String TYPE_STRING = "STRING";
	public final String LABEL = "label";
	public final String HIDDEN = "hidden";
	public final String ALIGNMENT = "alignment";
	public final String NAME = "name";
	public final String TYPE = "type";
	public LinearLayout searchLayout;
	
	
	
	/**
	 * Stays false unless set elsewhere, so showProgressDialog shows its dialog by default.
	 */
	boolean hideProgress;
	/**
	 * Rows currently shown, replaced as a whole by each server or offline load; row taps index
	 * into it by list position.
	 */
	public ArrayList<DashboardRecord> dashBoardList;
	Gson mGson = new Gson();
	/**
	 * Set on each row tap and read later by getUrlFromHtml for the page title and by onPostExecute
	 * for the intent extras.
	 */
	public DashboardRecord selectedRecord;
	String qvKeyWord;
	EditText kc_search_edit_txt;
	LinearLayout ll_kc_main;
	/**
	 * Last non-empty index location returned by KCGetIndexFileAsyncTaskPost, passed on to the
	 * record download.
	 */
	String indexURl = "";
	/**
	 * True only after handleOfflineData built the list. It is passed to the adapter and makes
	 * getIndexHtmlFile send a language code.
	 */
	public boolean isFromOffline = false;
	
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.kc_summery_layout, container, false);
		
		// Reset on each view creation; the first load below sets it again depending on
		// connectivity.
		isFromOffline = false;

		// The activity comes from the KnowledgeCenterSpecs singleton, so it must already be
		// registered there before this fragment inflates.
		typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(),"fonts/ccmize.ttf");
		
		summeryListView = (ListView)view.findViewById(R.id.summeryListView);
		kc_search_icon = (TextView)view.findViewById(R.id.kc_search_icon);	
		no_records_found = (TextView) view.findViewById(R.id.no_records_found);
		searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
		kc_search_icon.setTypeface(typeFace);
		kc_search_edit_txt = (EditText) view.findViewById(R.id.kc_search_edit_txt);
		kc_search_et_close_btn = (TextView) view.findViewById(R.id.kc_search_et_close_btn);
		// Activity title shows the smart block name held by KnowledgeCenterSpecs.
		KnowledgeCenterSpecs.getInstance().activityInstance.setTitle(KnowledgeCenterSpecs.getInstance().getSmartBlockName());
		EditTextClearWatcher.getInstance().clearEditTextWithButton(kc_search_edit_txt, kc_search_et_close_btn, typeFace);
		
		// Loads all rows for the item source, since an empty keyword is sent. The views above must
		// already be bound: offline, this call sets the adapter on summeryListView at once and
		// hides the keyboard through the search field.
		getSummeryList("");
        
        // Read after the first load has started; the adapter's button handler reads this field
        // only when clicked, so the order does not affect it.
        zipDownloadEnabled = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_ZIP_DOWNLOAD");

        ll_kc_main = (LinearLayout) view.findViewById(R.id.ll_kc_main_summery);
		
		// Without the background-image feature, the main layout gets a plain white background.
		if(!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_BACKGROUND_IMAGE")){
			ll_kc_main.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
		}

        summeryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Guards against a tap arriving while the list is null, empty or holds a null row.
				if(dashBoardList != null && dashBoardList.size() >0 && dashBoardList.size() >= position && dashBoardList.get(position) != null)
				{
					selectedRecord = dashBoardList.get(position);
                    // Operator manuals, workshop manuals, assembly instructions and faults open an
                    // index page; every other source, such as service bulletins, opens a global
                    // search for the record.
                    if (!KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")
                            && !KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")
                            && !KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")
                            && !KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
                        // Resolves to the DashboardRecord overload, the most specific match for
                        // selectedRecord's declared type.
                        getKnowledgeObjInfo(selectedRecord);
                    } else {
						// Offline rows whose folder holds no pages have count 0 and are not
						// opened.
						if(selectedRecord == null || selectedRecord.getCount() != 0) {
							getIndexHtmlFile(selectedRecord,false);
						}
					}
				}
			}
		});

		// Reloads the list filtered by the typed series text.
		kc_search_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(kc_search_edit_txt.getText() != null)
				{
					getSummeryList(kc_search_edit_txt.getText().toString());
				}
				
			}
		});
		
		// Returning false leaves the editor's default handling of the action in place.
		kc_search_edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					if(kc_search_edit_txt.getText() != null)
					{
						getSummeryList(kc_search_edit_txt.getText().toString());
					}
				}
				return false;
			}
		});
		
		displayLocalizationLabels();

		return view;
	}
	
	/**
	 * Display Localisation strings
	 */
	private void displayLocalizationLabels() {

		// Localized hint with a bundled string resource as fallback.
		kc_search_edit_txt.setHint(LocalizationHelper.getInstance().getLocaleString(getActivity(),
										R.string.label_kc_hint_search_publications,
										R.string.kc_hint_search_publications));
	}

	
	/*********** Fetching index page for the selected record ********/
	
	public void getIndexHtmlFile(DashboardRecord dashboardRecord,final boolean isFromAdapter)
	{
		try
		{	
			
			// Receives the index page location from the server; a null or empty value ends the
			// flow with nothing shown.
			KCHtmlListener htmlListener = new KCHtmlListener() {
				
				@Override
				public void onTaskCompleted(String serverValue) {
					
					if(serverValue != null && !serverValue.isEmpty()){

						KCSummeryListFragment.this.indexURl = serverValue;
						
						// A row-button request downloads the record through KnowledgeCenterSpecs
						// and refreshes the list. A row tap parses the page in DownloadImageTask
						// and opens the viewer instead.
						if(isFromAdapter)
						{
							KnowledgeCenterSpecs.getInstance().startDownloadingRecord(dashboardRecord, indexURl,false,new UpdateListener() {
								
								@Override
								public void updateFinished(Object resultObj) {
									
									if(kcSummeryListAdapter != null)
					        		{
					        			kcSummeryListAdapter.refreshList();
					        		}
								}
							});
						}
						else
						{
							DownloadImageTask downloadImageTask = new DownloadImageTask();
							downloadImageTask.execute(serverValue);		
						}
	
					}
					
				}
			};
			
	  		// Request parameters, each added only when the record carries a value; a null record
	  		// sends an empty bundle.
	  		Bundle docUrlBundle = new Bundle();
	  		
	  		if(dashboardRecord != null)
		  	{
		  		if(dashboardRecord.getBrandCode() != null)
		  		{
		  			docUrlBundle.putString("brandCode",dashboardRecord.getBrandCode());
		  		}
		  		
		  		if(dashboardRecord.getSeriesCode() != null)
		  		{
		  			// The series code goes to the server under the key subcategoryNames, the same
		  			// name the search requests below use.
		  			docUrlBundle.putString("subcategoryNames",dashboardRecord.getSeriesCode());
		  		}
		  		
		  		if(dashboardRecord.getPublicationID() != null)
		  		{
		  			docUrlBundle.putString("publicationID", dashboardRecord.getPublicationID());
		  		}

		  		String publication = dashboardRecord.getSeriesPublications();
		  		// Offline rows only: the language is the text after the last "||" in the series
		  		// publications, with underscores turned into hyphens; for example "X||en_US"
		  		// becomes "||en_US", then "en_US", then "en-US".
		  		if(isFromOffline && publication != null)
		  		{
		  			
		  			if(publication != null && publication.lastIndexOf("||")!=-1)
	    			{
		  				publication = publication.substring(publication.lastIndexOf("||")).replace("||", "");
		  				publication = publication.replace("_", "-");
		            	
	    				docUrlBundle.putString("languageCode",publication);
	    			}
		  			
		  		}
		  		
		  		// Document type code chosen from the item source; a source outside these four
		  		// sends no type.
		  		if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS"))
				{
					docUrlBundle.putString("documentTypes","OM");
				}
				else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))
				{
					docUrlBundle.putString("documentTypes","WSM");
				}
				else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults"))
				{
					docUrlBundle.putString("documentTypes","FT");
				}
                else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions"))
                {
                    docUrlBundle.putString("documentTypes","AI");
                }
		  	}

            // Online, the location comes from the server and the listener above continues.
            // Offline, the local file path is resolved from Couchbase and parsed directly, so the
            // isFromAdapter download branch is skipped.
            if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
                new KCGetIndexFileAsyncTaskPost(getActivity(), htmlListener, docUrlBundle).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
            else {
                DownloadImageTask downloadImageTask = new DownloadImageTask();
                downloadImageTask.execute(getPathOfHtml(dashboardRecord.getSeriesPublications()));
            }


		} catch (Exception e) {
			// Any failure is only printed; the tap then does nothing visible.
			e.printStackTrace();
		}
		
		
	}
	
	/******* returns the html urls from the html page *******/

	private ArrayList<String> getUrlFromHtml(String url) {
		
    	ArrayList<String> urlList = new ArrayList<String>();
    	

		
		try 
		{

			if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
				 document2 = Jsoup.connect(url).header("Cookie", CommonUtilities.getInstance().getAppCookie(getActivity())).get();
			}
			else {
				 document2 = Jsoup.parse(FileUtils.getFile(getActivity(), Uri.parse(url)), "UTF-8");
			}
			if(document2!=null){
				// The first title-bar heading gets its first child text replaced. With series "S1"
				// and publication "P2" it reads "S1 - P2"; with publication "ALL" it reads just
				// "S1".
				Elements elements = document2.select("h1.titlebar");

				if (elements != null && elements.size() > 0) {
					Element tagElement = elements.get(0);
					if (tagElement != null
							&& tagElement.childNodes() != null
							&& tagElement.childNodes().size() > 0) {
						// The first child is cast to TextNode. If it is another node type, the
						// generic catch ends parsing with an empty link list and no viewer opens.
						TextNode textElemntChildNode = (TextNode) tagElement.childNodes().get(0);
						if (textElemntChildNode != null) {
							// With no selected record, the heading text becomes empty.
							String titleTxt = "";
							if (selectedRecord != null) {

								if (selectedRecord.getSeriesName() != null) {
									titleTxt = selectedRecord.getSeriesName();
								}
								if (selectedRecord.getPublicationID() != null) {
									if (selectedRecord.getPublicationID().equalsIgnoreCase("ALL")) {
										titleTxt = titleTxt + "";
									} else {
										titleTxt = titleTxt + " - " + selectedRecord.getPublicationID();
									}
								}
							}
							textElemntChildNode.text(titleTxt);
						}
					}
				}
			}

			Elements linkElements = null;

			if(document2 != null)
			{
				// A head link whose href equals the named stylesheet file is pointed at a remote
				// stylesheet; the loop stops after the first match.
				Elements head = document2.select("head");

				if(head != null)
				{
					linkElements = head.select("link");
				}

				if(linkElements != null)
				{
					for (Element vLinkElement : linkElements) {

						if( vLinkElement.attr("href") != null && vLinkElement.attr("href").equalsIgnoreCase("AGCOTopic.v3.css")){
							vLinkElement.attr("href", "https://styles.example/styles/topic.v3.css");
							break;
						}
					}
				}

			}

			if (document2 != null) {
				// Only anchors with an href inside list items are collected.
				linkElements = document2.select("li");
			} else {
				linkElements = null;
			}


			if (linkElements != null) {
				linkElements = linkElements.select("a[href]");
			}

			if (linkElements != null && linkElements.size() > 0) {


				for (int i = 0; i < linkElements.size(); i++)
				{

					// Only absolute http or https links are kept. Relative links stay untouched
					// and do not appear in the returned list.
					if(linkElements.get(i).attr("href").startsWith("http"))
					{
						if(!urlList.contains(linkElements.get(i).attr("href"))){
							System.out.println("html urls--------------- " + linkElements.get(i).attr("href"));
							urlList.add(linkElements.get(i).attr("href") + "_balu_" + i);
							String tempLInk = linkElements.get(i).attr("href") + "_balu_" + i;
							linkElements.get(i).attr("href", tempLInk);
							// Removes the underline from rewritten links and gives each an id
							// equal to its anchor index.
							linkElements.get(i).attr("style","text-decoration:none");
							linkElements.get(i).attr("id", i+"");
						}


					}
					
				}

			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns whatever was collected before any exception, which may be an empty list.
		return urlList;
	}
	
	/**
	 * Runs getUrlFromHtml off the main thread and opens the web view with its result; the progress
	 * type is never published.
	 */
	public class DownloadImageTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> 
	{

		private ProgressDialog progressDialog;

		@Override
		protected ArrayList<String> doInBackground(String... urls) {

			// Only the first argument is used; offline it may be the empty string that
			// getPathOfHtml returns when no page file is found.
			return getUrlFromHtml(urls[0]);
		}

		@Override
		protected void onPreExecute(){
			// Non-cancelable spinner that stays up until onPostExecute dismisses it.
			progressDialog=new ProgressDialog(getActivity());
			String loadingmessage  = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
			if(loadingmessage ==null)
			{
				progressDialog.setMessage("Loading Please wait...");
			}
			else
			{
				progressDialog.setMessage(loadingmessage);
			}
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			if(!getActivity().isFinishing() && progressDialog != null)
				progressDialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) 
		{
			try
			{
				if(progressDialog!=null && !getActivity().isFinishing()){
					progressDialog.dismiss();
				}
				// The viewer opens only when at least one absolute link was found.
				if(result != null && result.size() > 0)
				{	
					Gson gson = mGson;
					Intent htmlIntent = new Intent(getActivity(),KCIndexWebViewActivity.class);

                    // The search request extra is added only while online, built from the tapped
                    // record.
                    if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
                        htmlIntent.putExtra("search_request",gson.toJson(getSearchRequestForKnowledgeObj(selectedRecord)));
                    }

                    htmlIntent.putExtra("item_id", selectedRecord.getSeriesPublications());
                    htmlIntent.putExtra("item_selected", gson.toJson(selectedRecord));
					htmlIntent.putExtra("title",getLocalizationString());
					// The statics are filled before startActivity so the new activity can read
					// them when it starts.
					LIST_OF_URLS = gson.toJson(result);
					// The first rewritten link is passed as the initial inner page.
					htmlIntent.putExtra("inner_url",result.get(0));
					if(document2!=null){
						DOCUMENT = document2.toString();
					}
					startActivity(htmlIntent);
				}
				else
				{
					// Offline, an empty result means the local copy could not be read, so the user
					// is asked to download again; online, an empty result shows nothing.
					if(!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
						Toast.makeText(getActivity(), "Unable to Open,please download again..", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Picks the localized viewer title for the item source, falling back to the raw item source
     * text, or null when there is none.
     */
    private String getLocalizationString() {

        if(KnowledgeCenterSpecs.getInstance().getItemSrc() != null){

            if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
                return LocalizationHelper
                        .getInstance()
                        .getLocaleString(getString(R.string.KC_Label_Fault_Codes),getString(R.string.fault_codes));
            } else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
                return LocalizationHelper
                        .getInstance()
                        .getLocaleString(getString(R.string.KC_Label_Operator_Manuals),getString(R.string.operator_manuals));
            } else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                return LocalizationHelper
                        .getInstance()
                        .getLocaleString(getString(R.string.KC_Label_serviceBulletin),getString(R.string.service_bulletins));
            } else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                return LocalizationHelper
                        .getInstance()
                        .getLocaleString(getString(R.string.KC_Label_Workshop_Manuals),getString(R.string.workshop_manuals));
            } else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                return LocalizationHelper
                        .getInstance()
                        .getLocaleString(getString(R.string.KC_Label_Assembly_Instructions),getString(R.string.assembly_instructions));
            } else{
                return KnowledgeCenterSpecs.getInstance().getItemSrc();
            }
        }
        return null;
    }

	
	/**
	 * Builds a search from a row map using the keys that getHashMapList writes. It adds an unnamed
	 * CONTAINS attribute with an empty value, a subcategoryNames equality on the series code, a
	 * documentTypes equality with the matching entity name, and a publicationIds equality when
	 * present. Fixed facets and brand, category and series filters complete the request.
	 */
	private SearchRequest getSearchRequestForKnowledgeObj(Map<String, String> mapSelectedItem)
	{
		SearchRequest quickViewSearchRequest = null;
		
		try
		{
			quickViewSearchRequest = new SearchRequest();
			
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			
			SearchRequestAttribute tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("CONTAINS");
			tempSearchRequestAttribute.setValue("");
			
			searchRequestAttributes.add(tempSearchRequestAttribute);
			
			tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("EQ");
			
			if(mapSelectedItem != null && mapSelectedItem.get("seriesCode") != null)
				tempSearchRequestAttribute.setValue(mapSelectedItem.get("seriesCode"));
			tempSearchRequestAttribute.setName("subcategoryNames");
			tempSearchRequestAttribute.setType("STRING");
			
			searchRequestAttributes.add(tempSearchRequestAttribute);
			
			tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("EQ");
			// For an item source outside these five, the documentTypes attribute keeps no value
			// and no entity name is set.
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
				tempSearchRequestAttribute.setValue("FT");
				quickViewSearchRequest.setEntityName("KnowledgeFT");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
				tempSearchRequestAttribute.setValue("OM");
				quickViewSearchRequest.setEntityName("KnowledgeOM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
				tempSearchRequestAttribute.setValue("SB");
				quickViewSearchRequest.setEntityName("KnowledgeSB");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				tempSearchRequestAttribute.setValue("WSM");
				quickViewSearchRequest.setEntityName("KnowledgeWSM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
				tempSearchRequestAttribute.setValue("AI");
				quickViewSearchRequest.setEntityName("KnowledgeAI");
			}
			tempSearchRequestAttribute.setName("documentTypes");
			tempSearchRequestAttribute.setType("STRING");
			
			searchRequestAttributes.add(tempSearchRequestAttribute);
			
			if(mapSelectedItem != null && mapSelectedItem.get("publicationID") != null)
			{
				tempSearchRequestAttribute = new SearchRequestAttribute();
				tempSearchRequestAttribute.setName("publicationIds");
				tempSearchRequestAttribute.setType("STRING");
				tempSearchRequestAttribute.setCondition("EQ");
				tempSearchRequestAttribute.setValue(mapSelectedItem.get("publicationID"));
				
				searchRequestAttributes.add(tempSearchRequestAttribute);
			}
			
			List<String> facetsList = new ArrayList<String>();
			
			facetsList.add("brandNames");
			facetsList.add("categoryNames");
			facetsList.add("subcategoryNames");
			facetsList.add("models");
			
			quickViewSearchRequest.setFacets(facetsList);	
			
			List<Filters> filtersList = new ArrayList<Filters>();
			
			if (mapSelectedItem != null) {
				if (mapSelectedItem.get("brandCode") != null) {
					Filters filters = new Filters(
							"FILTERBRAND",
							mapSelectedItem.get("brandCode"));
					filtersList.add(filters);
				}
				if (mapSelectedItem.get("machineTypeCode") != null) {
					Filters filters = new Filters(
							"FILTERCATEGORY",
							mapSelectedItem.get("machineTypeCode"));
					filtersList.add(filters);
				}
				if (mapSelectedItem.get("seriesCode") != null) {
					Filters filters = new Filters(
							"FILTERSERIES",
							mapSelectedItem.get("seriesCode"));
					filtersList.add(filters);
				}
			}
			
			quickViewSearchRequest.setFilters(filtersList);
			
			quickViewSearchRequest.setAttributes(searchRequestAttributes);
			
			
		} catch (Exception e) {
			// Any exception yields null instead of a partial request.
			e.printStackTrace();
			return null;
		}
		
		return quickViewSearchRequest;
	}


    /**
     * Same request shape as the map overload, read from the record's getters; onPostExecute
     * serializes this result into the viewer intent.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(DashboardRecord dashboardRecord)
    {
        SearchRequest quickViewSearchRequest = null;

        try
        {
            quickViewSearchRequest = new SearchRequest();

            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute tempSearchRequestAttribute = new SearchRequestAttribute();
            tempSearchRequestAttribute.setCondition("CONTAINS");
            tempSearchRequestAttribute.setValue("");

            searchRequestAttributes.add(tempSearchRequestAttribute);

            tempSearchRequestAttribute = new SearchRequestAttribute();
            tempSearchRequestAttribute.setCondition("EQ");

            if(dashboardRecord != null && dashboardRecord.getSeriesCode() != null)
                tempSearchRequestAttribute.setValue(dashboardRecord.getSeriesCode());
            tempSearchRequestAttribute.setName("subcategoryNames");
            tempSearchRequestAttribute.setType("STRING");

            searchRequestAttributes.add(tempSearchRequestAttribute);

            tempSearchRequestAttribute = new SearchRequestAttribute();
            tempSearchRequestAttribute.setCondition("EQ");
            if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
                tempSearchRequestAttribute.setValue("FT");
                quickViewSearchRequest.setEntityName("KnowledgeFT");
            }else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
                tempSearchRequestAttribute.setValue("OM");
                quickViewSearchRequest.setEntityName("KnowledgeOM");
            }else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
                tempSearchRequestAttribute.setValue("SB");
                quickViewSearchRequest.setEntityName("KnowledgeSB");
            }else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
                tempSearchRequestAttribute.setValue("WSM");
                quickViewSearchRequest.setEntityName("KnowledgeWSM");
            }else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
                tempSearchRequestAttribute.setValue("AI");
                quickViewSearchRequest.setEntityName("KnowledgeAI");
            }
            tempSearchRequestAttribute.setName("documentTypes");
            tempSearchRequestAttribute.setType("STRING");

            searchRequestAttributes.add(tempSearchRequestAttribute);

            if(dashboardRecord != null && dashboardRecord.getPublicationID() != null)
            {
                tempSearchRequestAttribute = new SearchRequestAttribute();
                tempSearchRequestAttribute.setName("publicationIds");
                tempSearchRequestAttribute.setType("STRING");
                tempSearchRequestAttribute.setCondition("EQ");
                tempSearchRequestAttribute.setValue(dashboardRecord.getPublicationID());

                searchRequestAttributes.add(tempSearchRequestAttribute);
            }

            List<String> facetsList = new ArrayList<String>();

            facetsList.add("brandNames");
            facetsList.add("categoryNames");
            facetsList.add("subcategoryNames");
            facetsList.add("models");

            quickViewSearchRequest.setFacets(facetsList);

            List<Filters> filtersList = new ArrayList<Filters>();

            if (dashboardRecord != null) {
                if (dashboardRecord.getBrandCode() != null) {
                    Filters filters = new Filters(
                            "FILTERBRAND",
                            dashboardRecord.getBrandCode());
                    filtersList.add(filters);
                }
                if (dashboardRecord.getMachineTypeCode() != null) {
                    Filters filters = new Filters(
                            "FILTERCATEGORY",
                            dashboardRecord.getMachineTypeCode());
                    filtersList.add(filters);
                }
                if (dashboardRecord.getSeriesCode() != null) {
                    Filters filters = new Filters(
                            "FILTERSERIES",
                            dashboardRecord.getSeriesCode());
                    filtersList.add(filters);
                }
            }

            quickViewSearchRequest.setFilters(filtersList);

            quickViewSearchRequest.setAttributes(searchRequestAttributes);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return quickViewSearchRequest;
    }
	
	/**
	 * Fetching Knowledge details
	 */
	private void getKnowledgeObjInfo(Map<String, String> mapSelectedItem)
	{
		try 
		{
			SearchRequest quickViewSearchRequest = new SearchRequest();
			
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			
			SearchRequestAttribute tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("CONTAINS");
			tempSearchRequestAttribute.setValue("");
			
			searchRequestAttributes.add(tempSearchRequestAttribute);
			
			tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("EQ");
			
			if(mapSelectedItem != null && mapSelectedItem.get("seriesCode") != null)
				tempSearchRequestAttribute.setValue(mapSelectedItem.get("seriesCode"));
			tempSearchRequestAttribute.setName("subcategoryNames");
			tempSearchRequestAttribute.setType("STRING");
			
			searchRequestAttributes.add(tempSearchRequestAttribute);
			
			tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("EQ");
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
				tempSearchRequestAttribute.setValue("FT");
				quickViewSearchRequest.setEntityName("KnowledgeFT");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
				tempSearchRequestAttribute.setValue("OM");
				quickViewSearchRequest.setEntityName("KnowledgeOM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
				tempSearchRequestAttribute.setValue("SB");
				quickViewSearchRequest.setEntityName("KnowledgeSB");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				tempSearchRequestAttribute.setValue("WSM");
				quickViewSearchRequest.setEntityName("KnowledgeWSM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
				tempSearchRequestAttribute.setValue("AI");
				quickViewSearchRequest.setEntityName("KnowledgeAI");
			}
			tempSearchRequestAttribute.setName("documentTypes");
			tempSearchRequestAttribute.setType("STRING");
			
			searchRequestAttributes.add(tempSearchRequestAttribute);
			
			if(mapSelectedItem != null && mapSelectedItem.get("publicationID") != null)
			{
				tempSearchRequestAttribute = new SearchRequestAttribute();
				tempSearchRequestAttribute.setName("publicationIds");
				tempSearchRequestAttribute.setType("STRING");
				tempSearchRequestAttribute.setCondition("EQ");
				tempSearchRequestAttribute.setValue(mapSelectedItem.get("publicationID"));
				
				searchRequestAttributes.add(tempSearchRequestAttribute);
			}
			
			List<String> facetsList = new ArrayList<String>();
			
			facetsList.add("brandNames");
			facetsList.add("categoryNames");
			facetsList.add("subcategoryNames");
			facetsList.add("models");
			
			quickViewSearchRequest.setFacets(facetsList);	
			
			List<Filters> filtersList = new ArrayList<Filters>();
			
			if(mapSelectedItem != null)
			{
				if(mapSelectedItem.get("brandCode") != null)
				{
					Filters filters = new Filters("FILTERBRAND",mapSelectedItem.get("brandCode"));
					filtersList.add(filters);
				}
				if(mapSelectedItem.get("machineTypeCode") != null)
				{
					Filters filters = new Filters("FILTERCATEGORY",mapSelectedItem.get("machineTypeCode"));
					filtersList.add(filters);
				}
				if(mapSelectedItem.get("seriesCode") != null)
				{
					Filters filters = new Filters("FILTERSERIES",mapSelectedItem.get("seriesCode"));
					filtersList.add(filters);
				}
			}
			
			quickViewSearchRequest.setFilters(filtersList);
			
			quickViewSearchRequest.setAttributes(searchRequestAttributes);
			
			// The search request travels as JSON under search_request, with the quick-search flag
			// set and the work-items flag cleared.
			Intent quickViewIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle k_mBundle=new Bundle();
			k_mBundle.putString("type_of_search","global_search");
			k_mBundle.putBoolean("IS_QUICK_SEARCH",true);		
			k_mBundle.putString("search_request",mGson.toJson(quickViewSearchRequest));
			k_mBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
			
			quickViewIntent.putExtras(k_mBundle);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(quickViewIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Record-based twin of the map overload above, used by row taps for sources that do not open
	 * an index page.
	 */
	private void getKnowledgeObjInfo(DashboardRecord dashboardRecord)
	{
		try
		{
			SearchRequest quickViewSearchRequest = new SearchRequest();

			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("CONTAINS");
			tempSearchRequestAttribute.setValue("");

			searchRequestAttributes.add(tempSearchRequestAttribute);

			tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("EQ");

			if(dashboardRecord != null && dashboardRecord.getSeriesCode() != null)
				tempSearchRequestAttribute.setValue(dashboardRecord.getSeriesCode());
			tempSearchRequestAttribute.setName("subcategoryNames");
			tempSearchRequestAttribute.setType("STRING");

			searchRequestAttributes.add(tempSearchRequestAttribute);

			tempSearchRequestAttribute = new SearchRequestAttribute();
			tempSearchRequestAttribute.setCondition("EQ");
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
				tempSearchRequestAttribute.setValue("FT");
				quickViewSearchRequest.setEntityName("KnowledgeFT");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
				tempSearchRequestAttribute.setValue("OM");
				quickViewSearchRequest.setEntityName("KnowledgeOM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
				tempSearchRequestAttribute.setValue("SB");
				quickViewSearchRequest.setEntityName("KnowledgeSB");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				tempSearchRequestAttribute.setValue("WSM");
				quickViewSearchRequest.setEntityName("KnowledgeWSM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
				tempSearchRequestAttribute.setValue("AI");
				quickViewSearchRequest.setEntityName("KnowledgeAI");
			}
			tempSearchRequestAttribute.setName("documentTypes");
			tempSearchRequestAttribute.setType("STRING");

			searchRequestAttributes.add(tempSearchRequestAttribute);

			if(dashboardRecord != null && dashboardRecord.getPublicationID() != null)
			{
				tempSearchRequestAttribute = new SearchRequestAttribute();
				tempSearchRequestAttribute.setName("publicationIds");
				tempSearchRequestAttribute.setType("STRING");
				tempSearchRequestAttribute.setCondition("EQ");
				tempSearchRequestAttribute.setValue(dashboardRecord.getPublicationID());

				searchRequestAttributes.add(tempSearchRequestAttribute);
			}

			List<String> facetsList = new ArrayList<String>();

			facetsList.add("brandNames");
			facetsList.add("categoryNames");
			facetsList.add("subcategoryNames");
			facetsList.add("models");

			quickViewSearchRequest.setFacets(facetsList);

			List<Filters> filtersList = new ArrayList<Filters>();

			if(dashboardRecord != null)
			{
				if(dashboardRecord.getBrandCode() != null)
				{
					Filters filters = new Filters("FILTERBRAND",dashboardRecord.getBrandCode());
					filtersList.add(filters);
				}
				if(dashboardRecord.getMachineTypeCode() != null)
				{
					Filters filters = new Filters("FILTERCATEGORY",dashboardRecord.getMachineTypeCode());
					filtersList.add(filters);
				}
				if(dashboardRecord.getSeriesCode() != null)
				{
					Filters filters = new Filters("FILTERSERIES",dashboardRecord.getSeriesCode());
					filtersList.add(filters);
				}
			}

			quickViewSearchRequest.setFilters(filtersList);

			quickViewSearchRequest.setAttributes(searchRequestAttributes);

			// The results activity is started from the KnowledgeCenterSpecs activity, not from
			// this fragment's host.
			Intent quickViewIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle k_mBundle=new Bundle();
			k_mBundle.putString("type_of_search","global_search");
			k_mBundle.putBoolean("IS_QUICK_SEARCH",true);
			k_mBundle.putString("search_request",mGson.toJson(quickViewSearchRequest));
			k_mBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);

			quickViewIntent.putExtras(k_mBundle);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(quickViewIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the summery list from the server and list
	 * @param keyword series search text
	 */

    public void getSummeryList(String keyword){
    	
    	try {

    		/* AsyncTaskListener for AsyncTask Completion handling */

    		AsyncTaskListener summeryASyncTaskListener = new AsyncTaskListener() {

    			@Override
    			public void OnTaskStarted() {

    			}

    			@Override
    			public void OnTaskInProgress(int Progress) {

    			}

    			@Override
    			public void OnTaskCompleted(MizeResponse mizeResponse) {

					if ( mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						Gson gson = mGson;

						if (mizeResponse.getItems() != null) {

							// The items are round-tripped through JSON so Gson can rebuild them as
							// DashboardRecord objects.
							String json = gson.toJson(mizeResponse.getItems());

							dashBoardList = gson.fromJson(json, new TypeToken<List<DashboardRecord>>() {
							}.getType());

							// When the response has no items, the previous rows stay on screen.
							if (dashBoardList != null) {
								setAdapterToSummeryList(dashBoardList);
							}
						}
					} else {
						handleFailureData(mizeResponse != null ? mizeResponse.getMeta() : null);
					}
    				
				}

    			
				
			};
			
			// Hides the keyboard before loading, for both the online and offline paths.
			InputMethodManager imm = (InputMethodManager)KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(kc_search_edit_txt.getWindowToken(), 0);
			
			Bundle searchReq = new Bundle();

			// Type code for the server, using the same source-to-code mapping as the search
			// requests; unknown sources send no type.
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
				searchReq.putString("type", "FT");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
				searchReq.putString("type", "OM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
				searchReq.putString("type", "SB");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				searchReq.putString("type", "WSM");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
				searchReq.putString("type", "AI");
			}
			searchReq.putString("series_text", keyword);			
				  
			// Offline, the keyword is ignored and all locally stored documents for the item source
			// are listed.
			if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
				/*
				 * Executing AsyncTask class to get summery list
				 */
				isFromOffline = false;
				new KCGetSummeryListAsyncTaskPost(KnowledgeCenterSpecs.getInstance().activityInstance,searchReq, summeryASyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				handleOfflineData();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    
    }

	/**
	 * Offline, the list is the downloads variant: each manual kept on the device (the document
	 * ZipDownloadHandler.saveToCouch stored) as the summary row it was downloaded from. Its id, the
	 * series publications with the language, is the record's series publications, which the row
	 * and the tap read; its count is the pages unpacked into its folder.
	 */
	public void handleOfflineData(){
		isFromOffline = true;
		// A fresh list on each call, so earlier server rows are discarded.
		dashBoardList = new ArrayList<DashboardRecord>();
		List<com.couchbase.lite.Document> documents = CouchbaseHandler.getInstance().getSBDocuments(KnowledgeCenterSpecs.getInstance().getItemSrc());
		if (documents != null) {
			for (com.couchbase.lite.Document document : documents) {
				DashboardRecord record = new DashboardRecord();
				record.setSeriesPublications((String) document.getProperty("id"));
				record.setSeriesName((String) document.getProperty("title"));
				record.setPublicationID((String) document.getProperty("source"));
				record.setSeriesCode((String) document.getProperty("contentType"));
				record.setMachineType((String) document.getProperty("content"));
				record.setBrandCode((String) document.getProperty("brand_strings"));
				// The brand name is the first element of the folders list, so each stored document
				// needs a non-empty folders property.
				record.setBrandName(String.valueOf(((List<?>) document.getProperty("folders")).get(0)));
				record.setMasterId((String) document.getProperty("master_Id"));
				// The folder name is the id with slashes, commas and spaces turned into
				// underscores, so "a/b c" becomes "a_b_c"; getPathOfHtml uses the same rule, so
				// both reach the same folder.
				String[] pages = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath((String) document.getProperty("type"), record.getSeriesPublications().replaceAll("[/, ]", "_"), getActivity())).list();
				// A missing folder makes list() return null, giving count 0, which blocks the row
				// from opening.
				record.setCount(pages != null ? pages.length : 0);
				dashBoardList.add(record);
			}
		}
		setAdapterToSummeryList(dashBoardList);
	}

	/**
	 * Flattens records into string maps with the keys the map-based overloads read; count is
	 * stored as text. A null or empty input gives an empty list.
	 */
	private List<Map<String, String>> getHashMapList(ArrayList<DashboardRecord> dashboardList){

		List<Map<String, String>> summeryList = new ArrayList<Map<String, String>>();


		if(dashboardList != null && dashboardList.size() >0){

			for (DashboardRecord dashboardRecord : dashboardList) {

				Map<String, String> hashMap = new HashMap<String, String>();

				hashMap.put("brandName", dashboardRecord.getBrandName());
				hashMap.put("brandCode",dashboardRecord.getBrandCode());
				hashMap.put("machineType",dashboardRecord.getMachineType());
				hashMap.put("machineTypeCode",dashboardRecord.getMachineTypeCode());
				hashMap.put("seriesName",dashboardRecord.getSeriesName());
				hashMap.put("seriesCode",dashboardRecord.getSeriesCode());
				hashMap.put("publicationID",dashboardRecord.getPublicationID());
				hashMap.put("count",String.valueOf(dashboardRecord.getCount()));

				summeryList.add(hashMap);
			}
		}

		return summeryList;
	}

	public void handleFailureData(ResponseMeta meta)
    {
		
		try {
			
			// All app message short descriptions are joined, one per line, into a single info
			// dialog; with no messages, nothing is shown.
			if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0){
				
				String metaStr="";
				
				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() +"\n";				
				}
				
				CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().activityInstance, null,KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.info), metaStr,KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_LABEL_OK));
			}
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Clears the shared statics so the last page and link list are not kept after the fragment is
	 * gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DOCUMENT = null;
		LIST_OF_URLS = null;
	}

	public void setAdapterToSummeryList(List<DashboardRecord> dashboardSummeryList)
	{
		
		// The row button handler reads the row's DashboardRecord from the clicked view's tag, so
		// the adapter must set that tag.
		kcSummeryListAdapter = new KCSummeryListAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), dashboardSummeryList, isFromOffline, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				ZipDownloadHandler zipDownloadHandler =  new ZipDownloadHandler();

				// With the zip feature, ZipDownloadHandler fetches and stores the record;
				// otherwise getIndexHtmlFile resolves the index location and downloads through
				// KnowledgeCenterSpecs. Both paths refresh the list when done.
				if(zipDownloadEnabled){
					zipDownloadHandler.getIndexHtmlFile(getActivity(), (DashboardRecord) view.getTag(), new UpdateListener() {
						@Override
						public void updateFinished(Object resultObject) {

							if(kcSummeryListAdapter != null)
							{
								kcSummeryListAdapter.refreshList();
							}
						}
					});

				} else {
					getIndexHtmlFile((DashboardRecord) view.getTag(), true /*From Adapter Boolean*/);
				}
			}
		});
		summeryListView.setAdapter(kcSummeryListAdapter);
	}
	
	/**
	 * Opens global search results for free text as a quick search; a null text does nothing.
	 */
	public void performQuickSearch(String
	                                        keyText) {
		this.qvKeyWord = keyText;
		if (qvKeyWord != null) {
			
			CommonUtilities.getInstance().hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			Intent k_i_tent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle k_mBundle=new Bundle();
			k_mBundle.putString("type_of_search","global_search");
			k_mBundle.putBoolean("IS_QUICK_SEARCH",true);		
			k_mBundle.putString("search_text",qvKeyWord);
			k_mBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", true);
			k_i_tent.putExtras(k_mBundle);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(k_i_tent);
		}
	}

    public String getPathOfHtml(String offlineId) {
        String finalPath = "";

        if(offlineId != null) {
            com.couchbase.lite.Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(offlineId,KnowledgeCenterSpecs.getInstance().getItemSrc());

            String DocID = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc,"id").toString().replaceAll("[/, ]", "_");
            String mainFolder = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(doc,"type").toString();
            String path = CouchbaseHandler.getInstance().getOutputDirectoryPath(mainFolder,DocID,getActivity());

            if(getLocalPath(path)!=null){
                finalPath = getLocalPath(path);
            }

        }
        return finalPath;
    }

    /**
     * Returns the first file in listFiles order whose name contains "index.html" when zip download
     * is enabled, or ".html" otherwise. Path and name are joined directly, so the folder path must
     * end with a separator; a missing folder or no match gives null.
     */
    private String getLocalPath(String path){
        String fileName= ".html";
        File FileMain = new File(path);
        File[] files = FileMain.listFiles();
        if(files != null) {
            for (int i = 0; i < files.length; i++) {

                if(zipDownloadEnabled){
                    fileName = "index.html";
                }

                if (files[i].getName().contains(fileName)) {
                    return "file://" + path + files[i].getName();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getLocalPath, matching any file name that contains the given fragment.
     */
    private String getOfflinePath(String path, String docFileName){
        File FileMain = new File(path);
        File[] files = FileMain.listFiles();
        if(files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(docFileName)) {
                    return "file://" + path + files[i].getName();
                }
            }
        }

        return null;
    }

    /**
     * Fills the fragment-level dialog field and shows it unless hideProgress is set or the
     * activity is finishing.
     */
    private void showProgressDialog(Activity activityInstance){

        progressDialog=new ProgressDialog(activityInstance);
        String loadingmessage  = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

        if (loadingmessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingmessage);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        if(!hideProgress) {
            if (!activityInstance.isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }
    }
}
