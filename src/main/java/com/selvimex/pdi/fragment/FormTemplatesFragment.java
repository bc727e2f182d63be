/*
 * Shows the user a paged list of form templates fetched from the server and downloads the ones
 * they tick for offline use. onCreateView calls loadData, which requests the search attributes;
 * their broadcast reply stores the result attributes and asks for page 1 through get_data. Each
 * list page that arrives is appended to mPdiList and rebound by gotoAdapter, and onScroll asks for
 * the next page at the list's end. The download menu item starts one request per checked template,
 * and each definition reply goes through saveFormDefinition. The receiver is registered in
 * onResume and unregistered in onPause, so replies are handled only while the fragment is resumed.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.FormTemplatesListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.web.FormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;
import com.selvimex.savedsearch.UserTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormTemplatesFragment extends Fragment implements AbsListView.OnScrollListener{
	/**
	 * Rows from every page received so far, in arrival order; it stays null until the first
	 * successful page, and loadData uses that null to decide whether to fetch.
	 */
	public ArrayList<HomeList> mPdiList=null;
	public ArrayList<UserTemplate> msearchlist=null;
	protected ListView list_formTemplates;
	/**
	 * mPdiPageIndex is the last page requested, starting at 1 and raised only by onScroll;
	 * mFocusedIndex is the row selected after each rebind.
	 */
	protected int mPdiPageIndex=1, mFocusedIndex=0;
	/**
	 * mSearckKey is sent as the attribute value with a CONTAINS condition; it starts empty.
	 */
	protected String mSearckKey="",mScreenName="PDI_LIST";
	protected Label[] mLabels;
	/**
	 * Stored from the search attributes reply so onScroll can request later pages with the same
	 * result definition.
	 */
	protected ResultAttribute[] mResultDef;
	public ArrayList<InspectionForm[]> mDownloadList=null;
	protected PdiListAdapter.Command mCommand=null;
	/**
	 * Maps a template's form id to its checkbox state; downloadFormTemplates fetches only the TRUE
	 * entries, and the whole map is cleared after each definition is saved.
	 */
	private Map<String,Boolean> selectedTemplatesList = new HashMap<String,Boolean>();
	private FormTemplatesListAdapter adapter;
	public  MZHomeListBrandProperties mzHomeListBrandProperties = new MZHomeListBrandProperties();
	private static long BYTES_PER_GB = 10000;
	public static long STORAGE_LIMIT = 1 * BYTES_PER_GB;
	private String loggerTag = getClass().getName();
	protected LinearLayout hiddenLayout,searchLayout;
	/**
	 * Per-row checkbox state kept as the strings "true" or "false", indexed like mPdiList;
	 * gotoAdapter pads it so every row has an entry.
	 */
	private ArrayList<String> mTempStatus = new ArrayList<String>();
	/**
	 * Form id to an Integer from MainActivity's saved templates, where 1 marks a downloaded
	 * template (see getFormStatus).
	 */
	private HashMap<String,Integer> formStatusMap = new HashMap<String, Integer>();
	
	/**
	 * First visible index recorded at the last end-of-list check, so repeated scroll callbacks at
	 * the same position do not request the same page twice.
	 */
	int prevVisibleItem;
	
	/**
	 * Throws IndexOutOfBoundsException for a position past the padded size, as ArrayList.get does.
	 */
	public String getTempStatus(int pos) {
		return mTempStatus.get(pos);
	}

	/**
	 * ArrayList.set replaces only an existing entry, so pos must be below mTempStatus.size().
	 */
	public void setTempStatus(boolean status, int pos) {
			if(status)
				this.mTempStatus.set(pos,"true");
			else
				this.mTempStatus.set(pos,"false");
	}
	
	/**
	 * A repeated form id overwrites its earlier state, so an unticked template can stay in the map
	 * as false.
	 */
	public void addTemplateId(String form_id, boolean isChecked) {
		this.selectedTemplatesList.put(form_id, isChecked);
	}
	
	/**
	 * Removing through the iterator avoids ConcurrentModificationException while walking the
	 * entries; every entry whose key equals form_id is dropped.
	 */
	public void removeTemplateId(String form_id) {
		if(selectedTemplatesList != null){
			Iterator<Map.Entry<String, Boolean>> it = selectedTemplatesList.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				if(pairs.getKey().equals(form_id))
					it.remove();
			}
		}
	}
	
	/**
	 * Handles three reply actions: a page of templates, the search attributes, and a downloaded
	 * form definition.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Success appends the parsed page to mPdiList rather than replacing it, so page 2
				// lands after page 1's rows before the list is rebound.
				if (intent.getAction().equals("com.selvimex.pdi.get_pdi_home_list_return_intent")) {
					boolean success = intent.getBooleanExtra(
							"com.selvimex.pdi.get_pdi_home_list_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");		
					if (success){
						try {
							Gson gson = new Gson();
							HomeList data[] = gson.fromJson(jsonString, HomeList[].class);
							if (mPdiList == null){
								mPdiList = new ArrayList<HomeList>();
							}
							if(data != null && data.length > 0){
								for(int i=0; i<data.length; i++){
									mPdiList.add(data[i]);									
								}
							}
							displayPDIList();
						} catch (Exception e) {
							MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance()
									.getString(R.string.networkError));
						}
					} else {
						// On failure the first app message's short description is shown, whichever
						// code it carries.
						Gson gson = new Gson();
						Meta mResponse = gson.fromJson(jsonString, Meta.class);
						if (mResponse != null && mResponse.getAppMessages().size() > 0){
							try {
								if(mResponse.getAppMessages().get(0).getCode() != null && mResponse.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001")){
									MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
								}else{
									MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
								}
							} catch (Exception e) {
								Log.i(loggerTag, "Problem in form templates onReceive()..");
							}
	
						}
					}
				} 
				else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent")) {
					boolean success = intent.getBooleanExtra(
							"com.selvimex.pdi.get_search_atributes_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");	
					if (success){
	
						try{
							Gson gson = new Gson();	
							// Only the first item's entity definition is used; its result
							// attributes are kept and then used to request the current page.
							SavedSearchDetailItem search[]=gson.fromJson(jsonString, SavedSearchDetailItem[].class);
							SearchEntityDefn mSearchEntityDefn=search[0].getSearchEntityDefn();
							mResultDef=mSearchEntityDefn.getResultAttributes();
							get_data(mSearckKey,mPdiPageIndex,mSearchEntityDefn.getResultAttributes());							
						 
						}catch(Exception e){
							MizeUtil.showDialog(MainActivity.getInstance(), MainActivity.getInstance()
										.getString(R.string.networkError));
							}
						
					}
					else{
						Gson gson = new Gson();
						Meta mResponse = gson.fromJson(jsonString,
								Meta.class);
						if (mResponse != null && mResponse.getAppMessages() != null){
							if (mResponse.getAppMessages().size() > 0){
								if(mResponse.getAppMessages().get(0).getCode() != null){
									if(mResponse.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001")){
										Log.i(loggerTag, "No Search Attributes");
									}
								}
							}
						}
					}
				}else if (intent.getAction().equals("com.selvimex.pdi.get_form_definitions_return_intent")) {
					// A failed definition download is not reported to the user.
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_form_definitions_success_value", false);
					if (success){
						String jsonString = intent.getStringExtra("com.selvimex.pdi.get_form_definitions_return_object");
						try {
							saveFormDefinition(jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (NullPointerException e) {
				Log.i(loggerTag, "Problem in onReceive()...");
			}
		}
	};
	
	 /**
	  * Expects a JSON object whose "items" array holds the definitions; a missing key throws
	  * JSONException. It saves them, builds each section's fields so their catalogs are fetched,
	  * reloads formStatusMap so the adapter can mark the template as downloaded, then clears the
	  * selection. It relies on adapter having been set by gotoAdapter.
	  */
	 private void saveFormDefinition(String jsonString)throws JSONException, IOException {
		 JSONObject dataObject = new JSONObject(jsonString);
		 FormDefinition [] formDefDataObject = new Gson().fromJson(dataObject.get("items").toString(), FormDefinition[].class);
		 MainActivity.getMainActivityInstance().saveFormTemplateToDB(formDefDataObject, true);
		 
		 expandableListFragmentFunction(formDefDataObject);
		 
		 formStatusMap = MainActivity.getMainActivityInstance().getFormTemplates();
		 adapter.notifyDataSetChanged();
		 selectedTemplatesList.clear();
	 }
	 
	 /**
	  * Only the first definition in the array is walked; setFields runs once for each section of
	  * each section group, and a null group list shows a toast and stops.
	  */
	 protected void expandableListFragmentFunction(FormDefinition [] formDefDataObject) {
		 
			List<SectionGroup> sectionGroups = formDefDataObject[0].getForm().getSectionGroups();
			if(sectionGroups==null){
				Toast.makeText(MainActivity.getInstance(),"Form elements not integrated", Toast.LENGTH_LONG).show();
				return;
			}
			for (int groupPosition = 0; groupPosition < sectionGroups.size(); groupPosition++) {
				List<Section> sectionList = (sectionGroups.get(groupPosition)).getSections();
				for (int childPosition = 0; childPosition < sectionList.size(); childPosition++) {
					setFields(groupPosition,childPosition,sectionGroups);
				}
			}
		}
		/**
		 * Each call clears hiddenLayout before init fills it, so only the last section's views
		 * stay in the layout. A non-cancelable, indeterminate progress dialog is shown and handed
		 * to init. The Handler post calls show again on the next pass of the message loop.
		 * getCatalogs is called only after init has received the fields and layouts.
		 */
		private void setFields(int groupPosition, int childPosition, List<SectionGroup> sectionGroups) {
			List<Field> fields = (sectionGroups.get(groupPosition).getSections()).get(childPosition).getFields();
			FormFragment activity = new FormFragment(){};
			hiddenLayout.removeAllViews();
			String inspectionStatus = "Draft";
			final ProgressDialog progressBar = ProgressDialog.show(MainActivity.getInstance(), null, null, true, false);
			progressBar.setContentView(R.layout.progress);
			Handler progressBarHandler = new Handler();
			progressBarHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.show();
				}
			});
			activity.init(MainActivity.getInstance(),fields,null,hiddenLayout,hiddenLayout,inspectionStatus,
					progressBar,groupPosition,childPosition,0);
			activity.getCatalogs();
		}
	 
	 /**
	  * True only when the stored value equals 1; with {"A":1,"B":0}, "A" gives true, while "B" and
	  * an unknown id give false. An empty or null map gives false.
	  */
	 public boolean getFormStatus(String form_id){
		 if(formStatusMap != null && formStatusMap.size() >0){
			 boolean isDownloaded = (formStatusMap.get(form_id) != null && formStatusMap.get(form_id) == 1) ? true : false;
			 return isDownloaded;
		 }
		 return false;
		 
	 }
	 public void setDealers(String jsonString) {
	 }
	
	/**
	 * An empty or null list leaves the current list view untouched.
	 */
	public void displayPDIList(){
		if (mPdiList != null && mPdiList.size()>0){
			gotoAdapter();
		} 
	}
	/**Bindind the ListView data**/
	public void gotoAdapter(){
		// Appends a "false" status for each row of mPdiList that has none yet. For example, with
		// 10 statuses and 20 rows, indices 10..19 are added.
		formStatusMap = MainActivity.getMainActivityInstance().getFormTemplates();
		for(int i=mTempStatus.size();i<mPdiList.size();i++)
			mTempStatus.add("false");
		// A new adapter is built on every rebind, so it always sees the whole accumulated list.
		adapter = new FormTemplatesListAdapter(MainActivity.getInstance(), mPdiList, mLabels, this,mzHomeListBrandProperties);
		list_formTemplates.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Selects the first row of the latest page: with 20 rows the selection moves to 10. With
		// fewer than 10 rows, the previous index (0 at first) is kept.
		if(mPdiList.size() >= 10)
			mFocusedIndex = mPdiList.size() - 10;
		list_formTemplates.setSelection(mFocusedIndex);
		list_formTemplates.setDivider(null);
		list_formTemplates.setDividerHeight(0);
		
	}
	/**
	 * Turns on the New action and redraws the menu, then registers the receiver after
	 * super.onResume.
	 */
	@Override
	public void onResume() {
		MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
		MainActivity.getInstance().invalidateOptionsMenu();
		super.onResume();
		registerBR();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		NewInspectionFormFragment.flag_ocr = false;
		LoginFragment.flag_ocr_sso = false;
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
	}

	protected void registerBR() {
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_pdi_home_list_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_search_atributes_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_form_definitions_return_intent"));
	}
	/**
	 * From API 33 the overload taking flags is used with RECEIVER_NOT_EXPORTED, so broadcasts from
	 * other apps are not delivered; older versions use the plain overload.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MainActivity.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			MainActivity.getInstance().registerReceiver(receiver, filter);
		}
	}
	/**
	 * One unregister call removes all three filters registered for this receiver; the exception
	 * from unregistering a receiver that is not registered is only printed.
	 */
	private void unregisterBR() {
		try{
			MainActivity.getInstance().unregisterReceiver(receiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
	super.onAttach(activity);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(getLayout(), container, false);
		setHasOptionsMenu(true);
		initViews(v);
		setHeader();
		setBrandingToFormTemplatesList();
		loadData();
		return v;
	}

	/**
	 * Falls back to default properties when the brand manager has none for this class.
	 */
	private void setBrandingToFormTemplatesList(){
		mzHomeListBrandProperties = (MZHomeListBrandProperties)MainActivity.getMainActivityInstance()
				.brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");
		if(mzHomeListBrandProperties == null)
			mzHomeListBrandProperties = new MZHomeListBrandProperties();
	}
	
	/**
	 * When logged out nothing is fetched, but the scroll listener is still set. A list kept from
	 * an earlier view is rebound without a network call.
	 */
	private void loadData() {
		boolean loggedin = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN", false);
		if (loggedin){
			if(mPdiList == null)
				getSearchAttributes();
			else
				displayPDIList();
		}
		list_formTemplates.setOnScrollListener(this);
	}
	
        /**initializing the views**/
	public void initViews(View v){
		list_formTemplates= (ListView) v.findViewById(R.id.list_formTemplates);
		hiddenLayout = (LinearLayout)v.findViewById(R.id.hiddenLayout);
	}

	/**
	 * Subclasses can override this to inflate a different layout, which must still contain
	 * list_formTemplates and hiddenLayout.
	 */
	public int getLayout(){
		return R.layout.form_templates;
	}
	
	 /**To fetch the search attributes**/
	protected void getSearchAttributes() {
		// Uses the same "FormDefinitionAssets" entity name as get_data's request; the reply is
		// handled by the receiver.
		new SearchAttributesAsyncTaskPost(MainActivity.getInstance(), "FormDefinitionAssets").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
	}
	/**To fetch the pdi list**/
	
	public void get_data(String search,int pageIndex, ResultAttribute[] resultAttr){
		// Builds a request such as
		// {"entityName":"FormDefinitionAssets","pageIndex":2,"pageSize":10,"attributes":[{"value":"","condition":"CONTAINS"}],"additionalAttributes":[],"resultDefn":{"attributes":[...]}}.
		// The page size of 10 matches onScroll's division by 10 and gotoAdapter's offset of 10.
		String jsonobj = null;
		try {
			JSONObject mainObj = new JSONObject();
			JSONArray mainattributes = new JSONArray();
			JSONObject attributesvalue=new JSONObject();
			attributesvalue.put("value", search);
			attributesvalue.put("condition", "CONTAINS");
			mainattributes.put(attributesvalue);
			JSONArray sortattributes = new JSONArray();
			try {
				for(int i = 0; i < resultAttr.length; i++){
					JSONObject obj = new JSONObject();
					obj.put("name", resultAttr[i].getName());
					obj.put("type", resultAttr[i].getType());
					obj.put("label", resultAttr[i].getLabel());
					obj.put("hidden", resultAttr[i].getHidden());
					obj.put("alignment", resultAttr[i].getAlignment());
					sortattributes.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject resultDefn = new JSONObject();
			resultDefn.put("attributes", sortattributes);
			
			mainObj.put("entityName", "FormDefinitionAssets");
			mainObj.put("pageIndex", pageIndex);
			mainObj.put("pageSize", 10);
			mainObj.put("attributes", mainattributes);
			mainObj.put("additionalAttributes", getAdditionalAttributes());
			mainObj.put("resultDefn", resultDefn);
			jsonobj = mainObj.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**calling the pdi list AsyncTaskPost**/
		new PdiListAsyncTaskPost(MainActivity.getInstance(), 
				jsonobj, pageIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
	
	/**
	 * Empty by default; subclasses can override it to add filters to every page request.
	 */
	public JSONArray getAdditionalAttributes() {
		return new JSONArray();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Example: page 1 gave 10 rows; at the bottom, first=5, visible=5 and total=10, so loadMore is
	 * true and temp is 1. Because 0<5 and page 1<=1, page 2 is requested and prevVisibleItem
	 * becomes 5. If page 2 brings only 5 rows, total is 15 and temp is 1, so page 2<=1 fails and
	 * no further page is requested.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int temp =totalItemCount/10;
		if(loadMore && totalItemCount>0)
		{       if(prevVisibleItem!=firstVisibleItem)
		        {
			        if(prevVisibleItem<firstVisibleItem && mPdiPageIndex<=temp)
			        {
				System.out.println("Loading..."+mPdiPageIndex); 
					 mPdiPageIndex++;
					 get_data(mSearckKey,mPdiPageIndex,mResultDef);
			        }
			        prevVisibleItem=firstVisibleItem;
		         }
		}
		
		
	}
	
	/**
	 * The menu resource's own title is kept unless a localized label exists.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.download_menu, menu);
		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Download)) != null)
			menu.findItem(R.id.downloadForOffline).setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Download)));
	}
	
	/**
	 * Returns true only for the download item, so other items are left to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean handled = false;
		if(item.getItemId() == R.id.downloadForOffline){
			FloatingMenuHelper.closeNavigationDrawer();
			downloadFormTemplates();
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Starts one definition request per ticked id, all on the thread pool at once, and each reply
	 * is saved separately. Without a connection a no-internet message is shown instead; with
	 * nothing ticked, the localized select-record message is shown, or the string resource if no
	 * label exists.
	 */
	private void downloadFormTemplates(){
		if(MainActivity.getMainActivityInstance().connectedToInternet()){
			if(selectedTemplatesList != null && selectedTemplatesList.containsValue(Boolean.TRUE) ){
				for(String key: selectedTemplatesList.keySet()){
					if(Boolean.TRUE.equals(selectedTemplatesList.get(key)))
					new FormDefinitionAsyncTaskPost(MainActivity.getInstance(), 
							key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
				}
			}else if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_Select_Record)) != null){
					MizeUtil.showDialog(MainActivity.getInstance(), 
						LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_Select_Record)));
					
			}else{
				MizeUtil.showDialog(MainActivity.getInstance(), R.string.select_record);
			}
		}else{
			MizeUtil.showDialog(MainActivity.getInstance(), 
					LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
		}
	}
	
	/**
	 * Uses the localized form definition label as the title when available, otherwise the string
	 * resource.
	 */
	private void setHeader(){
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Form_Definition)) != null){
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Form_Definition)));
		}else{
			MainActivity.getInstance().setTitle(getResources().getString(R.string.form_definition));
		}
	}
}
