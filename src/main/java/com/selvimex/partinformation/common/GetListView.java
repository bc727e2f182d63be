/*
 * Builds a paged ListView of search results for one entity. The constructor first resolves the
 * entity's result attributes. It reads them from the local lookup database when cached; otherwise
 * it fetches them over the network and caches them. Either path calls getProductInfoList, which
 * turns those attributes into a SearchRequest, serialises it to JSON and posts it on the shared
 * thread pool. The completion listener decodes the rows into HomeList objects and either replaces
 * or extends homeLists. It then binds a fresh adapter and picks the scroll position. Failed or
 * empty responses show the first server message in a dialog.
 */
package com.selvimex.partinformation.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partinformation.adapter.PartRelatedAdapter;
import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetListView {

	Activity ctx;
	String dbName;

	String entityName;

	String jsonFileName;

	private LookupDataBaseHelper lookupdbhelper;
	ResultAttribute[] resultAttr;

	private ArrayList<HomeList> homeLists;
	SearchRequest searchRequest;

	private ListView partList;

	public Typeface typeFace;

	private LayoutInflater mzInfalter;
	TextView txt_no_of_records;

	List<SearchRequestAttribute> attributes;

	/**
	 * Sent as the request page index; while it is 1, a response replaces homeLists instead of
	 * appending to it.
	 */
	protected int mPdiPageIndex = 1;
	ProductRegistration productRegistration = null;
	String mSearckKey = "";
/**
 * When empty, the page size is MAX_PAGE_SIZE; otherwise it is parsed as the page size and the list
 * is scrolled to the top after loading.
 */
private String total_Count_Restricted="";
	private boolean isWithOutLoginUser = false;
	private String entityDefUrlforWithOutLoginUser="";
	private String serviceUrlforWitOutLoginUser = "";

	public final int MAX_PAGE_SIZE = 20;

	protected int mFocusedIndex = 0;
	/**
	 * partList exists once initViews has run; homeLists below stays null until the first
	 * successful response.
	 */
	public ListView getPartListView() {
		
		return partList ==null? null :partList;
		
	}
	public ArrayList<HomeList> getHomeLists() {
		
		return homeLists ==null? null :homeLists;
		
	}
	public GetListView(Activity context, String tableName, String dbName,List<SearchRequestAttribute> atributes,String jsonFileName)
	{
		this.ctx = context;
		this.dbName=dbName;
		this.entityName=tableName;
		this.jsonFileName = jsonFileName;
		// The helper, the request object and the attributes must be set before
		// getResultAttributes, because the cached path builds and sends the request immediately.
		lookupdbhelper=new LookupDataBaseHelper(context, dbName);
		searchRequest = new SearchRequest();
		attributes = atributes;
		getResultAttributes();
		initViews();
	 
	}
	

	private void initViews() {

		mzInfalter = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the ListView is exposed through getPartListView for the
		// caller to place in its own layout.
		View view = mzInfalter.inflate(R.layout.partrltdlist_layout, null);
		partList = (ListView) view.findViewById(R.id.listpart);
		partList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

	}

	private void getResultAttributes() {
		// Cached definitions skip the network. If nothing is cached and there is no connection, no
		// request is made and the list stays empty.
		if(lookupdbhelper.isEntityDefAttributesSaved(entityName))
		{
			
			
			resultAttr = lookupdbhelper.getResultDefAttributes(entityName);
			getProductInfoList();
		}
		else
		{
			if (ConnectionManager.getInstance().isInternetAvailable(ctx)) {
		Attributes attrubutes = new Attributes(attributesListener);
		Bundle  bundle  = new Bundle();
				bundle.putString("entityName", entityName);
				attrubutes.getAttributes(ctx,bundle);
			}
		}
	}

	

	AttributesListener attributesListener = new AttributesListener() {
		
		@Override
		public void onAttributesTaskStarted() {
			
			
		}
		
		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			if(mizeResponse!=null&&mizeResponse.getItems()!=null)
			{
				// The items are round-tripped through JSON to turn them into typed
				// SavedSearchDetailItem objects.
				String jsonString =new Gson().toJson(mizeResponse.getItems());
				if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
				{
					SavedSearchDetailItem[] attrArray =new Gson().fromJson(jsonString,SavedSearchDetailItem[].class);
					if (attrArray == null || attrArray.length == 0 || attrArray[0] == null) return;
					// The nested SearchEntityDefn's attributes are preferred. The item's own
					// attributes are used only if the definition or its attributes are null and
					// the item's own list is non-empty.
					SearchEntityDefn definition = attrArray[0].getSearchEntityDefn();
					
					if(definition!=null&&definition.getResultAttributes()!=null)
					{
						resultAttr = definition.getResultAttributes();
						if(resultAttr!=null)
						lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
						getProductInfoList();
					}
					else if(attrArray[0]!=null&&attrArray[0].getResultAttributes()!=null&&attrArray[0].getResultAttributes().length>0)
					{
						resultAttr = attrArray[0].getResultAttributes();
						if(resultAttr!=null)
						lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
						getProductInfoList();
					}
						
						
						
				}
				else
				{
					// A non-success status clears the attributes, and no search request is sent.
					resultAttr = null;
				}
					
				
				
			}
			
		}
	};

	

	private void getProductInfoList() {
		if (ConnectionManager.getInstance().isInternetAvailable(ctx)) {

		// For example, an empty restriction gives 20 rows per page, while "50" gives 50.
		int pageSize = 0;
			if (total_Count_Restricted != null&& !total_Count_Restricted.trim().isEmpty()) {
				pageSize = Integer.parseInt(total_Count_Restricted);
			} else {
				pageSize = MAX_PAGE_SIZE;
			}

			searchRequest.setPageIndex((long) mPdiPageIndex);
			searchRequest.setPageSize(pageSize);
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();

			// resultAttr must be non-null here; both callers assign it just before calling. Each
			// attribute is copied field by field into the result definition sent with the search.
			for (ResultAttribute item : resultAttr) {
				SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
				searchResponseAttribute.setName(item.getName());
				searchResponseAttribute.setType(item.getType());
				searchResponseAttribute.setLabel(item.getLabel());
				searchResponseAttribute.setHidden(item.getHidden());
				searchResponseAttribute.setActive(item.getActive());
				searchResponseAttribute.setSortable(item.getSortable());
				searchResponseAttribute.setLabelCode(item.getLabelCode());
				searchResponseAttribute.setDisplayType(item.getDisplayType());
				searchResponseAttribute.setAlignment(item.getAlignment());
				searchResponseAttribute.setSearchable(item.getSearchable());
				responseAttributes.add(searchResponseAttribute);
			}
			meta.setAttributes(responseAttributes);
			searchRequest.setAttributes(attributes);
			searchRequest.setEntityName(entityName);
			searchRequest.setResultDefn(meta);
			String jsonobj = new Gson().toJson(searchRequest);
			
			// These keys are read by LookUpSearchAsyncTaskPost. The without-login URL and flag
			// keep their defaults of empty and false unless assigned elsewhere.
			Bundle bundle = new Bundle();
			bundle.putString("postString", jsonobj);
			bundle.putString("with_out_login_service_url",
					serviceUrlforWitOutLoginUser);
			bundle.putBoolean("with_out_login", isWithOutLoginUser);
			getHomeList(bundle);
		}

	}
	

	private void getHomeList(Bundle hashmap) {
		if (hashmap != null) {
			LookUpSearchAsyncTaskPost lookupasynctaskpost = new LookUpSearchAsyncTaskPost(
					ctx, hashmap, getListListener);
			lookupasynctaskpost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	AsyncTaskListener getListListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int perc) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse responseData) {
			Gson gson = new Gson();

			// A null response is ignored without feedback; an empty item list or a non-success
			// status goes to handleFailureData.
			if (responseData != null) {
				if (responseData.getItems() != null
						&& responseData.getItems().size() > 0) {

					String jsonString = gson
							.toJson(responseData.getItems());
					if (responseData.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {

						try { 
							HomeList[] homeList = new Gson()
									.fromJson(jsonString, HomeList[].class);

							
							// Page 1 starts a new list, while any other page index appends to the
							// existing rows.
							if (homeLists != null ) {
								if(mPdiPageIndex == 1){
									homeLists = new ArrayList<HomeList>();
								}

								
							} else {
								homeLists = new ArrayList<HomeList>();
							}
							
							
							// Maps each attribute name to its label for the adapter.
							HashMap<String, String> resultHashMap = new HashMap<String, String>();
							for (int i = 0; i < resultAttr.length; i++) {
								resultHashMap.put(resultAttr[i].getName(),
										resultAttr[i].getLabel());
							}

							if(homeList != null && homeList.length > 0){
								for (int i = 0; i < homeList.length; i++) {
									homeLists.add(homeList[i]);
								}
							}
							
							
							// A new adapter is built over the whole accumulated list on each
							// response rather than updating the old one.
							PartRelatedAdapter partAdapter = new PartRelatedAdapter(
									ctx, homeLists, resultHashMap,jsonFileName,entityName);
							partList.setAdapter(partAdapter);

							if (total_Count_Restricted != null
									&& !total_Count_Restricted.equals("")) {
								partList.setSelection(0);
								
							} else if ((homeLists != null
									&& homeLists.size() > MAX_PAGE_SIZE && homeLists
									.size() < MAX_PAGE_SIZE)) {
								partList.setSelection(homeLists.size());
								
							} else if ((homeLists != null && homeLists
									.size() >= MAX_PAGE_SIZE)) {
								// Rounds down to the first row of the last full page block; for
								// example, 45 rows give (44 / 20) * 20 = 40, and selection 38
								// lands two rows above it.
								mFocusedIndex = ((homeLists.size() - 1) / MAX_PAGE_SIZE) * MAX_PAGE_SIZE;
								;
								partList.setSelection(mFocusedIndex - 2);
								
								

							} else {
								
								// With fewer than MAX_PAGE_SIZE rows, the last computed focus
								// index is reused, which starts at 0.
								partList.setSelection(mFocusedIndex);
							}
							partList.setDivider(null);
							partList.setDividerHeight(0);
						} catch (Exception e) {
							// Any decoding or binding failure is only logged, leaving the list as
							// it was.
							e.printStackTrace();
						}
					} else {
						handleFailureData(gson.toJson(responseData
								.getMeta()));
					}
				} else {
					handleFailureData(gson.toJson(responseData.getMeta()));
				}
			}
		}
	};

	private void handleFailureData(String jsonString) {
		try {
			// The meta JSON is decoded back into a Meta. Only the first app message is shown, with
			// an OK button, and no dialog appears when there are no messages.
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			if (meta != null && (meta.getAppMessages().size() > 0)) {
				CommonUtilities.getInstance().showDialog(
						ctx,
						null,
						ctx.getString(R.string.INFO),
						meta.getAppMessages().get(0).getShortDesc(),
						ctx.getString(R.string.OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

}
