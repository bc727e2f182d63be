/*
 * Shows a paged list of service plan work-queue records in a ListView: it requests ten rows at a
 * time and appends each later page when the user scrolls to the bottom. The first request needs
 * the result attribute definitions. They are read from the local database when saved; otherwise an
 * Attributes loader fetches them, and its listener sets resultAttr and requests the first page.
 * getServicePlanList builds the JSON request from resultAttr and the entity name found in synced
 * client metadata, then posts it. Its callback either merges the rows and rebuilds the adapter, or
 * lowers the shared page index and shows a dialog. Tapping a row loads that plan's details and
 * then opens the plan view screen.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanSearchResultsDisplayAdapter;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanListAsyncTaskPost;
import com.selvimex.serviceplan.common.ProductServicePlanDetails;
import com.selvimex.serviceplan.common.ServicePlanDetailsListener;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own list's scrolling to trigger paging; the static instance field holds the
 * fragment whose view was created last.
 */
public class ServicePlanWorkQueueFragment extends Fragment implements
		AbsListView.OnScrollListener {
    /**
     * Keys for each result attribute object placed in the request's resultDefn.attributes array.
     */
    public final String NAME="name";
	public final String TYPE="type";
	public final String LABEL="label";
	public final String HIDDEN="hidden";
	public final String ALIGNMENT="alignment";
    public final String TYPE_STRING="String";
	public Typeface typeFace;
	private ListView listViewRegistration;
	private TextView textViewNoOfRecords;
	private ArrayList<HomeList> servicePlanList;
	ServicePlanSearchResultsDisplayAdapter servicePlanSearchResultDisplayAdapter;
	/**
	 * mPdiPageIndex is the 1-based number of the newest page requested. onScroll raises it,
	 * revertPageIndex lowers it, and the value 1 makes a response replace the list instead of
	 * appending. mFocusedIndex is the row selected after a redraw.
	 */
	protected int mPdiPageIndex = 1, mFocusedIndex = 0;
	private TextView squareText;
	/**
	 * First visible position at the last scroll event that reached the bottom; it is used to
	 * detect downward movement and to avoid reloading from the same position.
	 */
	private int prevVisibleItem;
	private ServicePlanDataBaseHelper mydbhelper;
	/**
	 * Column definitions: they are sent in every request and turned into labels for the adapter.
	 * displayServicePlanList reads its length, so it must be set before a list response is
	 * handled.
	 */
	ResultAttribute[] resultAttr;
	public static ServicePlanWorkQueueFragment ServicePlanWorkQueueFragmentInstance;
	/**
	 * Search text passed on when later pages are loaded; it starts empty.
	 */
	protected String mSearckKey = "";
	String planNumber = null;
	String recStatus = null;
	public static ServicePlanWorkQueueFragment getServicePlanWorkQueueFragmentInstance() {
		return ServicePlanWorkQueueFragmentInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ServicePlanWorkQueueFragmentInstance = this;
		// Resetting to page 1 makes the first response replace any earlier list rather than append
		// to it.
		mPdiPageIndex = 1;

		View view = inflater.inflate(R.layout.service_plan_work_queue,
				container, false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		listViewRegistration = (ListView) view
				.findViewById(R.id.service_plan_listview);
		textViewNoOfRecords = (TextView) view
				.findViewById(R.id.txt_no_of_records);
		squareText = (TextView) view.findViewById(R.id.service_plan_text_square);
		squareText.setTypeface(typeFace);
		// Built with the activity held by ServicePlanSpecs, not with getActivity().
		mydbhelper=new ServicePlanDataBaseHelper(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
		
		
		
		// With cached definitions, no attribute fetch is needed and the first page is requested at
		// once.
		if(mydbhelper.isEntityDefAttributesSaved("WQServicePlan"))
		{
			resultAttr=mydbhelper.getResultDefAttributes("WQServicePlan");
			getServicePlanList("", mPdiPageIndex);
		}
		else
		{
			
		// With no cache, the attributes are fetched asynchronously, and attributesListener sets
		// resultAttr and requests the first page.
		Attributes attributes=new Attributes(attributesListener);
		Bundle attributesBundle=new Bundle();
		
		// Uses the entity key of the INBOX-SRVCPLAN client-meta entry, falling back to
		// WQServicePlan; getServicePlanList applies the same rule.
		String entityName=getEntityNameFromClienmeta();
		
		if(entityName!=null)
		{
			attributesBundle.putString("entityName", entityName);
		}
		else
		{
			attributesBundle.putString("entityName", "WQServicePlan");
		}
	attributes.getAttributes(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), attributesBundle);
		}
		
		
		// Scroll events drive the loading of further pages.
		listViewRegistration.setOnScrollListener(this);

		// Without this, onCreateOptionsMenu is not called and the search icon does not appear.
		setHasOptionsMenu(true);
		
		
		listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The position indexes servicePlanList directly; this works because the
						// adapter is built from that same list and no header view is added.
						HomeList itemSelected = servicePlanList.get(position);

						com.selvimex.domain.home.Attributes[] attributes = itemSelected
								.getAttributes();

						// Only master_Id and master_Status are taken from the tapped row. If a row
						// lacks one of them, that value stays null.
						planNumber = null;
						recStatus = null;
						for (int i = 0; i < attributes.length; i++) {
							String name = attributes[i].getName();
							String value = attributes[i].getValue();

							switch (name) {

							case "master_Id": {
								planNumber = value;
							}
							break;
							
							case "master_Status": {
								recStatus = value;
							}
							break;

							default:
								break;
							}

						}
						
						// planNumber and recStatus are copied when the row is tapped, so the
						// details callback opens the tapped plan.
						final String selectedPlanNumber = planNumber;
						final String selectedRecStatus = recStatus;
						ServicePlanDetailsListener listener = new ServicePlanDetailsListener() {
							
							@Override
							public void onServicePlanDetailsReceived() {
							
								Bundle bundle = new Bundle();
								bundle.putString("planNumber", selectedPlanNumber);
								bundle.putString("recordStatus", selectedRecStatus);
								Intent spViewInt = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanViewActivity.class);
								spViewInt.putExtra("spViewBundle", bundle);
								startActivity(spViewInt);
								
							}
						};
					
						// Plan details are loaded first, and the listener opens the view screen
						// only once they have arrived.
						ProductServicePlanDetails.getServicePlanDetails(selectedPlanNumber,
								ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),  listener);
					}
				});
		

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search item's action view holds a TextView drawn with the icon font.
		inflater.inflate(R.menu.service_plan_inbox_menu, menu);
		LinearLayout badgeLayout = (LinearLayout) menu
				.findItem(R.id.global_search).getActionView();
		TextView imageView = (TextView) badgeLayout
				.findViewById(R.id.text_search_icon);

		imageView.setTypeface(typeFace);

		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				imageView);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The privilege picks between the shared global search, scoped to SB_SERVICE_PLAN,
				// and the plan-specific search screen.
				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
					Intent intent = new Intent(getActivity()
							,
							GlobalSearchResultDisplayActivity.class);
					
					Bundle mBundle = new Bundle();
					
					mBundle.putString("selectedSmartBlock","SB_SERVICE_PLAN");
					mBundle.putString("type_of_search", "global_search");
					intent.putExtras(mBundle);
					
					// Besides the bundle extra, the target smart block is also set on the
					// activity's static field.
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
					startActivity(intent);
				}else{
					Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
							,
							ServicePlanGlobalSearchResultDisplayActivity.class);

					Bundle mBundle = new Bundle();
					mBundle.putString("type_of_search", "global_search");
					intent.putExtras(mBundle);

					startActivity(intent);

				}
			}

		});

	}

	/**
	 * Requests one page of ten rows. If there is no network, nothing is sent, the page index is
	 * lowered again and a network dialog is shown. Otherwise the callback has three outcomes: rows
	 * are handed to handleServicePlanListOnSuccess; a response with meta but no items, or with a
	 * non-success status, lowers the index and shows the server message; a null response, or one
	 * without meta, lowers the index and shows the network dialog.
	 */
	public void getServicePlanList(final String search, final int pageIndex) {


		AsyncTaskListener getServicePlanListListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {


			}

			@Override
			public void OnTaskInProgress(int progress) {


			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				try {

					// The status check ignores case; the record count label changes only when meta
					// carries a total.
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {

						if (mizeResponse.getMeta().getTotalRecords() != null) {
							textViewNoOfRecords.setText("Records "
									+ mizeResponse.getMeta().getTotalRecords()
											.toString());
						}

						if (mizeResponse.getItems() != null) {
							// Items are turned back into JSON so the handler can parse them as a
							// HomeList array.
							String jsonString = new Gson().toJson(mizeResponse
									.getItems());
							handleServicePlanListOnSuccess(jsonString);
						} else if (mizeResponse.getMeta() != null)

						{

							// A SUCCESS status with no items still counts as a failed page load.
							revertPageIndex(pageIndex);
							handleServicePlanListOnFailure(mizeResponse
									.getMeta());
						}

					} else if (mizeResponse != null && mizeResponse.getMeta() != null)

					{

						revertPageIndex(pageIndex);
						handleServicePlanListOnFailure(mizeResponse.getMeta());
					} else {
						revertPageIndex(pageIndex);
						CommonUtilities.getInstance()
								.showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
										null,
										ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO),
										ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(
												R.string.SERVICE_PLAN_NETWORK_MSG),
										ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
					}

				} catch (Exception e) {
					// Exceptions in the callback are only printed; the list shown stays as it was.
					e.printStackTrace();
				}

			}
		};

		String jsonobj = null;

		try {

			JSONObject mainObj = new JSONObject();
			JSONArray attributes = new JSONArray();
			JSONObject attributesObj = new JSONObject();

			JSONObject resultDefn = new JSONObject();
			
			JSONArray resultDefAttributes=new JSONArray();
			
			JSONObject obj=new JSONObject();

			// The request holds one criteria object with no filter value.
			attributesObj
					.put("criteriaCondition","and");

			attributesObj.put("isRequired","N");

			attributesObj.put("isRequiredForUpdate","N");

			attributes.put(attributesObj);


			try
			{
			// When resultAttr is null, resultDefn.attributes goes out as an empty array.
			if(resultAttr!=null)
			{
				for(int i=0;i<resultAttr.length;i++)
				{
					obj=new JSONObject();
					
					obj.put(NAME,resultAttr[i].getName());
					obj.put(TYPE,resultAttr[i].getType());
					obj.put(LABEL,resultAttr[i].getLabel());
					obj.put(HIDDEN,resultAttr[i].getHidden());
					obj.put(ALIGNMENT,resultAttr[i].getAlignment());
					
					resultDefAttributes.put(obj);
				}
			}
			}
			catch(JSONException e)
			{
				e.printStackTrace();;
			}
			resultDefn.put("attributes",resultDefAttributes);
			String entityName=getEntityNameFromClienmeta();
			if(entityName!=null)
			{
				mainObj.put("entityName",entityName);
			}
			else
			{
				mainObj.put("entityName","WQServicePlan");
			}
		
			mainObj.put("pageIndex",pageIndex);

			// The fixed size of 10 matches the divisions by 10 in onScroll and
			// displayServicePlanList.
			mainObj.put("pageSize",10);

			mainObj.put("attributes",attributes);

			mainObj.put("resultDefn",resultDefn);

			// If building the body throws, jsonobj stays null and the bundle carries null.
			jsonobj = mainObj.toString();


		} catch (Exception e) {

			e.printStackTrace();

		}

		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_PLAN_LIST", jsonobj);

		if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
			new ServicePlanListAsyncTaskPost(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bundle,getServicePlanListListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {

			revertPageIndex(pageIndex);
			CommonUtilities.getInstance()
					.showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
							null,
							ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO),
							ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(
									R.string.SERVICE_PLAN_NETWORK_MSG),
							 ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
		}

	}

	/**
	 * Lowers the index only for a page above 1 that is still the newest one requested, so a late
	 * failure for an older page does not undo a newer increment. Example: page 3 fails while
	 * mPdiPageIndex is 3, so it becomes 2; page 1 is never lowered.
	 */
	private void revertPageIndex(int pageIndex) {
		if (pageIndex > 1 && mPdiPageIndex == pageIndex) {
			mPdiPageIndex = pageIndex - 1;
		}
	}

	public void handleServicePlanListOnSuccess(String jsonString) {

		HomeList[] servicePlanHomeList =  new Gson().fromJson(jsonString, HomeList[].class);

		if (servicePlanList == null) {
			servicePlanList = new ArrayList<HomeList>();
		}
		// While the index is 1, a response replaces the list; at later indexes it appends.
		// Example: with 10 rows held and mPdiPageIndex 2, five new rows make 15.
		if (servicePlanList.size() >= 1 && mPdiPageIndex == 1) {

			servicePlanList = new ArrayList<HomeList>();
		}

		if (servicePlanHomeList != null && servicePlanHomeList.length > 0) {

			for (int i = 0; i < servicePlanHomeList.length; i++) {

				servicePlanList.add(servicePlanHomeList[i]);

			}
		}

		// The adapter is rebuilt on every successful page, not just notified of the change.
		displayServicePlanList();

	}

	public void handleServicePlanListOnFailure(ResponseMeta meta) {

		// Only the first application message is shown; with no messages, no dialog appears.
		if (meta != null && meta.getAppMessages().size() > 0) {

			CommonUtilities.getInstance()
					.showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
							null,
							ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO),
							meta.getAppMessages().get(0).getShortDesc(),
							ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
		}
	}

	public void displayServicePlanList() {

		if (servicePlanList != null) {
			
			// Maps each attribute name to its label, for the adapter's card fields.
			HashMap<String,String> labelsMap=new HashMap<String, String>();
			
			for(int i=0;i<resultAttr.length;i++)
			{
				labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
			}
			
			String json = null;
			try {
	            // Card layout JSON from assets; on IOException json stays null and the adapter
	            // receives null.
	            InputStream is = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets().open("service_plan_search_card.json");
	            int size = is.available();
	            byte[] buffer = new byte[size];
	            is.read(buffer);
	            is.close();
	            json = new String(buffer, "UTF-8");

	        } catch (IOException ex) {
	            ex.printStackTrace();
	        }

			servicePlanSearchResultDisplayAdapter = new ServicePlanSearchResultsDisplayAdapter(
					ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), servicePlanList,labelsMap,json);

			listViewRegistration.setAdapter(servicePlanSearchResultDisplayAdapter);
			
			// Picks the row to show after the rebuild. With 15 rows, selection goes to 15. With 25
			// rows, mFocusedIndex = (24/10)*10 = 20 and selection is 18. Below 10 rows, the stored
			// mFocusedIndex is used, which starts at 0.
			if (servicePlanList.size() > 10 && servicePlanList.size() < 20) {
				listViewRegistration.setSelection(servicePlanList.size());
			} else if (servicePlanList.size() >= 10) {
				mFocusedIndex = ((servicePlanList.size() - 1) / 10) * 10;
				listViewRegistration.setSelection(mFocusedIndex - 2);
			} else {
				listViewRegistration.setSelection(mFocusedIndex);
			}

			// Drops the list dividers, with zero height.
			listViewRegistration.setDivider(null);
			listViewRegistration.setDividerHeight(0);

		}
	}

	/**
	 * Receives the attribute definitions. Each usable form sets resultAttr and requests the first
	 * page: the definition's result attributes, its resultDefn JSON, or the item's own attributes
	 * or resultDefn. Only the definition's result-attribute array is saved to the database, so the
	 * other forms are fetched again next time.
	 */
	AttributesListener attributesListener = new AttributesListener() {
		
		@Override
		public void onAttributesTaskStarted() {
			
		}
		
		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
		
			// A null response, or one with an empty item list, leaves resultAttr unchanged and
			// requests nothing.
			if(mizeResponse!=null&&mizeResponse.getItems()!=null&&mizeResponse.getItems().size()>0){
			String jsonString = new Gson().toJson(mizeResponse.getItems());
		if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
		{
			SavedSearchDetailItem searchAttributes[]=new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
			// Only the first returned item is read.
			SearchEntityDefn definition=searchAttributes[0].getSearchEntityDefn();
			if(definition!=null)
			{
				if(definition.getResultAttributes()==null)
				{
					// resultDefn is a JSON string, parsed here into a ResultDefinition.
					ResultDefinition resultDefinition=new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
					
					if(resultDefinition!=null&&resultDefinition.getAttributes()!=null)
					{
					resultAttr=resultDefinition.getAttributes();
					getServicePlanList("", mPdiPageIndex);
					}
				}
				else
				{
					resultAttr=definition.getResultAttributes();
					
					if(resultAttr!=null)
					mydbhelper.saveEntityDefAttributes("WQServicePlan", resultAttr);
					
					getServicePlanList("", mPdiPageIndex);
				}
			}else if(searchAttributes[0].getResultAttributes()!=null&&searchAttributes[0].getResultAttributes().length>0){
				
				resultAttr=searchAttributes[0].getResultAttributes();
				getServicePlanList("", mPdiPageIndex);
				
			}else if(searchAttributes[0].getResultDefn()!=null){
				
				ResultDefinition resultDefinition=new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
				
				if(resultDefinition!=null&&resultDefinition.getAttributes()!=null){
				resultAttr=resultDefinition.getAttributes();
				getServicePlanList("", mPdiPageIndex);
				}
			}
	}
		else
		{
			// A non-success status clears the definitions, and no list is requested.
			resultAttr=null;
		}
		}
			
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True once the last loaded row is on screen.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		// Full pages loaded so far. Example: after page 1 (10 rows) total_pages is 1, index 1 ≤ 1,
		// so page 2 is requested. With 25 rows after page 3, total_pages is 2 and index 3 > 2, so
		// loading stops.
		int total_pages = totalItemCount / 10;

		if (loadMore && totalItemCount > 0
				&& prevVisibleItem != firstVisibleItem) {

			// Only downward movement loads more; scrolling up just updates prevVisibleItem.
			if (prevVisibleItem < firstVisibleItem) {

				if (mPdiPageIndex <= total_pages) {

					// The index is raised before the request is sent, and is lowered again if the
					// request cannot be sent or does not return the page.
					mPdiPageIndex++;
					
					getServicePlanList(mSearckKey,
							mPdiPageIndex);

				} 

			}

			// Updated on every bottom-reaching event with a changed first position, so the same
			// position cannot trigger two loads.
			prevVisibleItem = firstVisibleItem;

		}

	}

	@Override
	public void onResume() {

		super.onResume();
		
		// Registers the main activity's container with ServicePlanSpecs again each time the
		// fragment resumes.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(
				ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
	}
	     	
	/**
	 * Reads the first synced client-meta inbox record for the current tenant and parses its items
	 * as ClientMeta. It returns the entity key of the entry coded INBOX-SRVCPLAN, or null when the
	 * record, its items or such an entry are missing; callers then fall back to WQServicePlan.
	 */
	public String getEntityNameFromClienmeta() {
		String entityName = null;
		ArrayList<DataObject> dataObjectLinkedList = (ArrayList<DataObject>) SyncHandler
				.getInstance().getClientMetaInboxData(
						ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
						Long.toString(CommonUtilities.getInstance().getTenantId(
								ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())));
		if (dataObjectLinkedList != null && dataObjectLinkedList.size() > 0
				&& dataObjectLinkedList.get(0) != null) {
			String responseReceived = dataObjectLinkedList.get(0).getData();
			MizeResponse objMizeResponse = new Gson().fromJson(responseReceived,
					MizeResponse.class);

			if (objMizeResponse != null && objMizeResponse.getItems() != null && objMizeResponse.getItems().size() > 0) {
				String jsonString = new Gson().toJson(objMizeResponse.getItems());
				ClientMeta[] clientmetaObjArray = new Gson().fromJson(
						jsonString, ClientMeta[].class);
				LinkedList<ClientMeta> clientmetaobjList = new LinkedList<ClientMeta>(
						Arrays.asList(clientmetaObjArray));
				if (clientmetaobjList != null && clientmetaobjList.size() > 0) {
					for (ClientMeta clientMetaObj : clientmetaobjList) {
						// The code comparison ignores case, and the first match wins.
						if (clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-SRVCPLAN")) {
				            entityName=clientMetaObj.getEntityKey();   
				            break;
						}
					}
				}
			}
		}
		return entityName;
	}
}
