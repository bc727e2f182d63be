/*
 * Fetches a schematic from a server, using an access URL taken from the shared data handler's
 * bundle, and shows it in a WebView with search and zoom. onCreateView wires the shared action bar
 * and the searched-text spinner, configures the WebView, then starts DownloadAttachment.
 * DownloadAttachment posts a createSvg request and downloads the returned file into mMapImages,
 * then hands off to RenderSVGTask, which saves the files, builds HTML from one of them and loads
 * it. When the page finishes loading, the WebViewClient fills the spinner with matched text and
 * zooms to the first match, and picking an entry searches the page. The flags isZoomOutClicked and
 * isAlreadyZoomed and the field tempSearchedText are shared by that callback and the spinner
 * listener. Together they decide whether a selection re-renders the page, is only recorded, or
 * steps to the next match.
 */
package com.selvimex.schematics.fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.enhancedschematics.EnhancedSchematics;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.schematics.R;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.asynctask.SchematicsDetailsTask;
import com.selvimex.schematics.asynctask.SchematicsDetailsTaskListener;
import com.selvimex.schematics.common.CreateSvgDomain;
import com.selvimex.schematics.common.JsHandler;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.TextNode;

public class SchematicsDisplayFragment extends Fragment  implements SchematicsDetailsTaskListener {
	
	/**
	 * When true, the next spinner selection reconfigures the WebView and re-renders it;
	 * onPageFinished then takes its else branch and resets the flag to false.
	 */
	boolean isZoomOutClicked = false;
	
	/**
	 * Set just before onPageFinished runs its own search, so that the next spinner selection only
	 * records its text as tempSearchedText and clears the flag instead of searching again.
	 */
	boolean isAlreadyZoomed = false;
	WebView webViewDisplaySchematic;

	View view;

	private BitmapManager bitmapManager;
	String htmlData;

	Bundle extras;

	String fileName;

	String generatedFileName;
	/**
	 * Downloaded file bytes keyed by local base file name; filled on a background thread by
	 * createSvgFileName and read by DownloadAttachment.onPostExecute and saveAttachments.
	 */
	public Map<String, byte[]> mMapImages;
	ActionBar actionBar;
	
	private ProgressDialog progressDialog;
	Typeface typeFace;
	Spinner spinner_searched_text;
	TextView txt_searched_dropdown_img;
	Button btn_zoom_out;
	LinearLayout ll_entity_type_spinner;
	LinearLayout ll_zoom_spinner;
	/**
	 * Text of the last search run in the WebView; selecting the same text again (case-insensitive)
	 * steps to the next match instead of starting a new search.
	 */
	String tempSearchedText = null;

	/**
	 * Taken from the bundle; passed to getSchematicHtmlData, and when non-empty it makes the
	 * zoom/spinner row visible after rendering.
	 */
	String  searchedText;

	private JsHandler jsHandler;

	TextView globalSearchIcon;

	/**
	 * Read from the bundle's ACCESS_URL key; the download starts only when it is non-null.
	 */
	String accessUrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_schematics_display, container,
				false);
		
		// The icon font is loaded here because onCreateOptionsMenu, which runs later, also applies
		// typeFace.
		typeFace = Typeface.createFromAsset(SchematicsSpecs.getInstance().activityInstance.getAssets(), "fonts/ccmize.ttf");
		
		// Without this call, onCreateOptionsMenu would never be invoked for this fragment.
		setHasOptionsMenu(true);
		mMapImages = new HashMap<String, byte[]>();

		actionBar = SchematicsSpecs.getInstance().activityInstance.getActionBar();
		
		// These views live in the action bar's custom view, which other screens share; this screen
		// shows the title and keyword layout and hides the search field.
		Button back_arrow = (Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
		EditText searchEditText = (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
		Button buttnClearText = (Button)actionBar.getCustomView().findViewById(R.id.button_clear_txt);

		LinearLayout mainLayout =  (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout layout1 = (LinearLayout)actionBar.getCustomView().findViewById(R.id.ll_edit_text);
		

		
		// Replaces the content of R.id.display_result with a new SchematicsSearchFragment; any
		// exception is only printed.
		back_arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{

					NavigationHandler navigationHandler = NavigationHandler.getInstance();
					FragmentTransaction fragmentTransaction =	getFragmentManager().beginTransaction();
					navigationHandler.navigateToFragment(R.id.display_result,
							getFragmentManager(), fragmentTransaction, new SchematicsSearchFragment() );
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		back_arrow.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));
		TextView txt_actionbar_title = (TextView)actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);

		 txt_actionbar_title.setVisibility(View.VISIBLE);
		 searchEditText.setVisibility(View.GONE);
		 mainLayout.setVisibility(View.VISIBLE);


		spinner_searched_text = (Spinner)view.findViewById(R.id.spinner_searched_text);
		txt_searched_dropdown_img = (TextView)view.findViewById(R.id.txt_searched_dropdown_img);
		txt_searched_dropdown_img.setTypeface(typeFace);
		
		btn_zoom_out = (Button)view.findViewById(R.id.btn_zoom_out);
		ll_entity_type_spinner = 	(LinearLayout)view.findViewById(R.id.ll_entity_type_spinner);
		ll_zoom_spinner	 = (LinearLayout)view.findViewById(R.id.ll_zoom_spinner);
		
		
		btn_zoom_out.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		// Tapping anywhere on the row opens the spinner's dropdown.
		ll_entity_type_spinner.setOnClickListener( new OnClickListener() {

			@Override	
			public void onClick(View v) {

				spinner_searched_text.performClick();

			}
		});

		spinner_searched_text.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The listener's own view parameter hides the field, so the fragment root is
				// passed as SchematicsDisplayFragment.this.view; setWebViewData looks up the same
				// WebView again and re-adds JsHandler before RenderSVGTask reloads htmlData.
				if(isZoomOutClicked){

					webViewDisplaySchematic = null;
					
					setWebViewData(SchematicsDisplayFragment.this.view);	
				    
					new RenderSVGTask().execute();
					    
				}else{
					String text = (String) parent.getItemAtPosition(position);
					if(text != null && !text.isEmpty()){
						// Example: onPageFinished searches "R12" and sets isAlreadyZoomed, so the
						// selection that follows only records "R12"; picking "R12" again calls
						// findNext, while picking "C4" starts a new findAllAsync for "C4".
						if(isAlreadyZoomed){
							tempSearchedText = text;
							isAlreadyZoomed = false;
						}else{
							if(tempSearchedText != null  && tempSearchedText.equalsIgnoreCase(text)){
								webViewDisplaySchematic.findNext(true);
							}else{
								
								webViewDisplaySchematic.findAllAsync(text);
								webViewDisplaySchematic.findNext(true);
					
								tempSearchedText = text;
							}
						}
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});



		// Must run before the client setters below, since it is what assigns
		// webViewDisplaySchematic.
		setWebViewData(view);

		// Shared by the whole fragment: RenderSVGTask.onPreExecute shows it, and onPageFinished or
		// a failure in saveAttachments dismisses it.
		progressDialog = new ProgressDialog(SchematicsGlobalResultDisplayActivity.getInstance());
		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		// Falls back to fixed English text when no localised message is available.
		if (loadingmessage == null) {
			progressDialog.setMessage("Loading Please wait...");
		} else {
			//Localization
			progressDialog.setMessage(loadingmessage);
		}

		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		
		

		webViewDisplaySchematic.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

				if(progressDialog.isShowing()){

					progressDialog.dismiss();
					System.out.println("alex webview progress closing");
				}

				if(!isZoomOutClicked){
					List<String> searchedTextList = new ArrayList<String>();
					// Entries are looked up by the integer keys 0 to size-1; a missing entry,
					// element or first child is skipped, and only non-empty texts go into the
					// spinner list.
					for(int count=0;  (EnhancedSchematics.getInstance().searchedTextContentHashMap != null) && count<EnhancedSchematics.getInstance().searchedTextContentHashMap.size(); count++){

						if(EnhancedSchematics.getInstance().searchedTextContentHashMap != null && EnhancedSchematics.getInstance().searchedTextContentHashMap.get(count) != null&& EnhancedSchematics.getInstance().searchedTextContentHashMap.get(count).getCurrentElement() != null&& EnhancedSchematics.getInstance().searchedTextContentHashMap.get(count).getCurrentElement().childNodes() != null&& EnhancedSchematics.getInstance().searchedTextContentHashMap.get(count).getCurrentElement().childNodes().get(0) != null){
							TextNode textChildNode =  (TextNode)EnhancedSchematics.getInstance().searchedTextContentHashMap.get(count).getCurrentElement().childNodes().get(0); 
							String text= 	textChildNode.getWholeText();
							if(text  != null && !text.isEmpty()){
								
								// Only the first match is searched for and zoomed in, in six
								// zoomIn steps; the others are only listed.
								if(count==0){
									isAlreadyZoomed = true;
									
									webViewDisplaySchematic.findAllAsync(text);
									webViewDisplaySchematic.findNext(true);
									
									for(int zoomInCount=0; zoomInCount<6; zoomInCount++){
										webViewDisplaySchematic.zoomIn();
									}
									
								}
								searchedTextList.add(text);
							}
						}	
					}

					// The adapter is set even when the list is empty, which leaves the spinner
					// with no entries.
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(SchematicsSpecs.getInstance().activityInstance, R.layout.custom_spinner_layout, searchedTextList );

					spinner_searched_text.setAdapter(spinnerArrayAdapter);

					
				}else{
					// Re-render path: clears the flag, searches again for the currently selected
					// text and zooms by a factor of 6.0.
					isZoomOutClicked  =  false;
					
					if(spinner_searched_text.getSelectedItemPosition()>=0){
						String text = (String) spinner_searched_text.getSelectedItem();
						if(text != null && !text.isEmpty()){
							isAlreadyZoomed = true;
							webViewDisplaySchematic.findNext(true);
							webViewDisplaySchematic.findAllAsync(text);
							webViewDisplaySchematic.zoomBy(6.0f);
						}
					} 
					
				}

			}


			
		});




		// Alerts raised by the page's JavaScript are shown as a native dialog instead of the
		// WebView's default one.
		webViewDisplaySchematic.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{

				// Removes every space and then pads each colon, e.g. "Part: R12" becomes
				// "Part:R12" and then "Part : R12".
				String replace = message.replace(" ", "").replace(":", " : ");

				StringBuilder msg = new StringBuilder(replace);


				// Every other line break is replaced by a null character
				int countn = 0;
				// msg has the same length as replace, so indexes line up. Example: with three line
				// breaks, the first (countn 0) and third (countn 2) become '\0', and the second is
				// kept.
				for(int i=0; i< replace.length(); i++) {

					if(replace.charAt(i) == '\n') {
						if(countn%2 == 0){
							msg.setCharAt(i, '\0');
						}
						countn++;
					}

				}

				new Builder(SchematicsSpecs.getInstance().activityInstance)
				.setTitle("Enhanced Schematics")
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// confirm() lets the page's script continue past the alert; the dialog
						// cannot be cancelled, so OK is the only way to reach it.
						result.confirm();
					}
				}).setCancelable(false).create().show();
				// Returning true tells the WebView that this client handled the alert.
				return true;
			};
		});


		// The bundle supplies the keys ACCESS_URL, FILE_NAME and SEARCHED_TEXT.
		extras = SchematicsDataHandler.getInstance().getBundle();
		if (extras != null) {
			
			System.out.println("alex svg bundle"+extras);
			
			bitmapManager = new BitmapManager(SchematicsSpecs.getInstance().activityInstance);
			accessUrl = extras.getString("ACCESS_URL");
			fileName = extras.getString("FILE_NAME");
			searchedText = extras.getString("SEARCHED_TEXT");
			System.out.println("alex svg fileName"+fileName);
			
			 // Drops the last extension for the title: "pump.svg" shows as "pump" and "a.b.svg" as
			 // "a.b".
			 if(fileName.contains(".")){
				 txt_actionbar_title.setText(fileName.substring(0, fileName.lastIndexOf(".")));
			 }else{
				 txt_actionbar_title.setText(fileName);
			 }
			 
			 
			 generatedFileName = fileName;
			 
			 
			// Without an access URL nothing is downloaded or rendered.
			if (accessUrl != null) {
				downloadAttachments();

			}
		}
		
		return view;
		
	}
	
	/**
	 * Runs SchematicsDetailsTask with this fragment as its listener; the result arrives in
	 * onSchematicsDetailsTaskCompleted.
	 */
	public void getSchematicsDetails(String accessUrl){

		Bundle data = new Bundle();
		data.putString("ACCESS_URL", accessUrl);

		new SchematicsDetailsTask(this).getSchematicsDetails(SchematicsSpecs.getInstance().activityInstance, data);
	}
	
	/**
	 * Wide viewport, overview mode and initial scale 1 open the drawing zoomed out. Built-in zoom
	 * stays on with its on-screen controls hidden, so pinch and zoomIn still work. JavaScript is
	 * enabled so page scripts can call JsHandler, which is exposed to them under that name.
	 */
	public void setWebViewData(View view){
		webViewDisplaySchematic = (WebView) view.findViewById(R.id.webViewDisplaySchematic);
		webViewDisplaySchematic.getSettings().setUseWideViewPort(true);
		webViewDisplaySchematic.getSettings().setLoadWithOverviewMode(true);
		webViewDisplaySchematic.setVerticalScrollBarEnabled(false);
		webViewDisplaySchematic.setHorizontalScrollBarEnabled(false);
		webViewDisplaySchematic.getSettings().setDisplayZoomControls(false);
		webViewDisplaySchematic.getSettings().setDomStorageEnabled(true);
		webViewDisplaySchematic.getSettings().setJavaScriptEnabled(true);
		webViewDisplaySchematic.getSettings().setBuiltInZoomControls(true);
		webViewDisplaySchematic.getSettings().setMinimumFontSize(2);
		webViewDisplaySchematic.setInitialScale(1);
		
		jsHandler = new JsHandler(SchematicsGlobalResultDisplayActivity.getInstance(),
				webViewDisplaySchematic);
		webViewDisplaySchematic.addJavascriptInterface(jsHandler, "JsHandler"); 
	}

	private class RenderSVGTask extends AsyncTask<Void, Void, Void>{


		@Override
		protected void onPreExecute() {

			progressDialog.show();
		}
		@Override
		protected void onPostExecute(Void param) {

			super.onPostExecute(param);

			webViewDisplaySchematic.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);


			if(searchedText != null && !searchedText.isEmpty()){
				ll_zoom_spinner.setVisibility(View.VISIBLE);

			}else{
				ll_zoom_spinner.setVisibility(View.GONE);
			}

		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				saveAttachments(); 

			}catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}



	/**
	 * Shows its own progress dialog and calls the createSvg service in the background. If nothing
	 * was downloaded, it shows an info dialog and stops; otherwise it starts RenderSVGTask.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>{
			ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			
			progress = new ProgressDialog(SchematicsSpecs.getInstance().activityInstance);
			progress.setMessage("Loading Please wait...");
			progress.setIndeterminate(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(false);
			progress.show();
		
		}
		@Override
		protected void onPostExecute(Void param) {

			super.onPostExecute(param);
			progress.dismiss();
			if(mMapImages.isEmpty()){
				CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().activityInstance, null, "Info", "Unable to load the schematic.", "Ok");
				return;
			}
			new RenderSVGTask().execute();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				
				if(accessUrl != null){
					
					// Part of the access URL after "knowledge" and the following separator
					downloadAttachment(accessUrl.substring(accessUrl.lastIndexOf("knowledge")+10), accessUrl.substring(accessUrl.lastIndexOf("knowledge")+10));
				}
				

			}catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}


	/**
	 * Copies every entry to a file through bitmapManager. Only the first entry in HashMap
	 * iteration order, which is not insertion order, is turned into htmlData. On an exception it
	 * dismisses progressDialog so the spinner does not stay on screen.
	 */
	public void saveAttachments() {	

		try {
			Iterator it = mMapImages.entrySet().iterator();
			int count =0;
			while (it.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				bitmapManager.copyInputStreamToFile(SchematicsSpecs.getInstance().activityInstance, 
						(byte[]) mapEntry.getValue(),( (String) (mapEntry.getKey())));

				if(count==0){
					showImage((byte[]) mapEntry.getValue(), ( (String) (mapEntry.getKey())));
				}	
				System.out.println("##entryValue:" +String.valueOf(mapEntry.getValue()) + "," +  ( (String) (mapEntry.getKey())));
				count++;

			}
		} catch (Exception e) {
			e.printStackTrace();

			progressDialog.dismiss();
		}
	}

	/**
	 * An empty array leaves htmlData unchanged, so the page loads whatever htmlData held before.
	 */
	public void showImage(byte[] file, String genFileName) {
		if (file.length > 0) {

			InputStream is = new ByteArrayInputStream(file);
			htmlData = EnhancedSchematics.getInstance().getSchematicHtmlData(SchematicsSpecs.getInstance().activityInstance, is, searchedText);

		}
	}

	/**
	 * Both arguments are the same string in the shown call, the part of the access URL after
	 * "knowledge".
	 */
	public void downloadAttachment(String url, String fileName){

		createSvgFileName(url, fileName);
	}


	
	/**
	 * Posts the name and URL as JSON to /schematics/createSvg. On a SUCCESS status, it reads name
	 * and url from the first item, downloads that file and stores its bytes in mMapImages. A
	 * JSONException, such as a missing key making getString throw, is only printed; other
	 * exceptions reach DownloadAttachment's catch.
	 */
	public void createSvgFileName(String url, String fileName){
		
		try{
			MZNetworkRequest request = new MZNetworkRequest();
			CreateSvgDomain createSvgDomain = new CreateSvgDomain();
			createSvgDomain.setName(fileName);
			createSvgDomain.setUrl(url);
			
			request.setContent(new Gson().toJson(createSvgDomain));
			request.setServiceURL("/schematics/createSvg");

			request.setRequestType("POST");

			MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);

			if(mzNetworkResponse != null && mzNetworkResponse.getData()!=null){


				JSONParser<CatalogItem> jsonParser = new JSONParser<CatalogItem>();

				MizeResponse mizeResponse1 =  jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

				if(mizeResponse1 != null 
						&& mizeResponse1.getMeta() != null
						&& mizeResponse1.getMeta().getStatus() != null
						&& mizeResponse1.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
						&& mizeResponse1.getItems() != null
						&& mizeResponse1.getItems().get(0) != null){



					// The item is serialised with Gson and reparsed as a JSONObject so that its
					// fields can be read by key without knowing its type.
					JSONObject json = new JSONObject(new Gson().toJson(mizeResponse1.getItems().get(0)));
					if(json != null && json.getString("name") != null && json.getString("url") != null){

						FileAttachment fileA = bitmapManager.downloadImage(json.getString("url"),json.getString("name"));

						if(fileA != null){
							// "%20" is turned back into a space before the base name is taken,
							// e.g. "dir/Main%20Pump.svg" becomes "Main Pump.svg".
							String localName = localFileName(fileA.getFileName().replaceAll("%20", " "));
							if(localName != null){
								mMapImages.put(localName, fileA.getInputStream());
							}
						}
					}

				}
			}


		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Keeps only the last path component, so "../x/pump.svg" gives "pump.svg". An empty name, "."
	 * or ".." returns null, and the caller then drops the entry.
	 */
	private static String localFileName(String name) {
		String baseName = new File(name).getName();
		if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
			return null;
		}
		return baseName;
	}

	@Override
	public void onSchematicsDetailsTaskStarted() {}

	@Override
	public void onSchematicsDetailsTaskProgress(int progress) {}

	/**
	 * A response whose status is not SUCCESS but which has meta goes to handleServiceFailure; a
	 * null response or null meta is ignored.
	 */
	@Override
	public void onSchematicsDetailsTaskCompleted(MizeResponse mizeResponse) {
		if(mizeResponse != null 
				&& mizeResponse.getMeta() != null 
				&& mizeResponse.getMeta().getStatus() != null
				&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){


			if(mizeResponse.getItems() != null){
				String jsonResponseList = new Gson().toJson(mizeResponse.getItems());
				try {
					JSONArray jsonArray = new JSONArray(jsonResponseList);
					JSONObject json = jsonArray.getJSONObject(0);
					String schematicsItemsString = json.toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}else if(mizeResponse != null 
				&& mizeResponse.getMeta() != null
				){

			handleServiceFailure(mizeResponse.getMeta());

		}
		
	}
	
	/**
	 * Joins the shortDesc of every app message, each followed by a line break, into one info
	 * dialog; with no messages nothing is shown.
	 */
	private void handleServiceFailure(ResponseMeta meta) {

		if(meta != null 
				&& meta.getAppMessages() != null && meta.getAppMessages().size()>0){

			String metaStr ="";
			for(int index=0; index<meta.getAppMessages().size(); index++){
				metaStr += meta.getAppMessages().get(index).getShortDesc()+"\n";					
			}
			CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().activityInstance, null, "Info", metaStr	, "Ok");
		}
	}

	/**
	 * Runs on MizeAsyncTask.THREAD_POOL instead of AsyncTask's default serial executor.
	 */
	private void downloadAttachments() {
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

	/**
	 * The global search action shows the LIST_IMAGE glyph in the icon font; tapping it replaces
	 * the content with SchematicsRecentsFragment, and CXBranding then sets the icon's colour.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.schematics_menu, menu);
		
		LinearLayout badgeLayout = (LinearLayout) menu.findItem(
				R.id.global_search).getActionView();

		
		globalSearchIcon = (TextView) badgeLayout
				.findViewById(R.id.text_search_icon);

		globalSearchIcon.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.LIST_IMAGE));
		globalSearchIcon.setTypeface(typeFace);
		
		globalSearchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try{

					NavigationHandler navigationHandler = NavigationHandler.getInstance();
					FragmentTransaction fragmentTransaction =	getFragmentManager().beginTransaction();
					navigationHandler.navigateToFragment(R.id.display_result,
							getFragmentManager(), fragmentTransaction, new SchematicsRecentsFragment() );
					
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);

	}


}
