/*
 * Shows a paged list of product registrations that can be searched, sorted and scrolled for more
 * rows, and opens a details screen for a tapped row. Every load goes through getProductList, which
 * builds a JSON query from the search text, page index and sort field and starts an asynchronous
 * post task. handleRegistrationProductList takes a reply, replaces or extends productList, and
 * redraws through displayProductList. Search, sort and scroll each change the shared query fields
 * mPageIndex, mSearckKey, sortingParameter and sortingOder before they request a page.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationWorkQueueAdapter;
import com.selvimex.registration.asynctaskpost.ProductListAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationSearchListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Set to the newest fragment in onCreateView and returned by getInstance.
     */
    public static RegistrationSearchListFragment instance;
	private ListView listViewRegistration;
	private TextView textViewNoOfRecords;
	private RegistrationWorkQueueAdapter adapter;
	/**
	 * Rows gathered across pages; a page-1 reply replaces them and later pages append to them.
	 */
	private ArrayList<HomeList> productList;
	protected EditText txt_search;
	/**
	 * One-based number of the last page requested; each page is 10 rows, matching pageSize in
	 * getProductList.
	 */
	protected int mPageIndex = 1;
	/**
	 * Row selected after a redraw; it changes only when the list holds 10 or more rows.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * Filter text sent with every request, including scroll and sort requests.
	 */
	protected String mSearckKey = "";	
	public static String fragmentName = "searchScreen";
	/**
	 * First visible position when onScroll last passed its end-of-list check, so one scroll
	 * position triggers at most one request.
	 */
	int prevVisibleItem;
	
	/**
	 * While this or sortingOder is empty, the request carries no sortAttributes.
	 */
	private String sortingParameter = "";
	private String sortingOder = "";
	/**
	 * Each flag gives the direction of the next tap on its menu item and flips on every tap, so
	 * the first tap sorts ascending and the second descending.
	 */
	private boolean isAscendingSortByRegistrationDate = true;
	private boolean isAscendingSortByStatus = true;
	private boolean isAscendingSortByCustomer = true;
	private boolean isAscendingSortBySerial = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		instance = this;
		
		// Each new view starts unfiltered, so the request below sends empty search text.
		mSearckKey = "";
		View view = inflater.inflate(R.layout.registration_search_list,
				container, false);
		listViewRegistration = (ListView) view
				.findViewById(R.id.listViewRegistration);
		

		textViewNoOfRecords = (TextView) view
				.findViewById(R.id.txt_no_of_records);

		txt_search = (EditText) view.findViewById(R.id.et_searchview);

		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Returns false even after a search, so the action is not marked as consumed.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(),R.id.et_searchview);					
					// Discards earlier rows, so the new search's first page is the only content.
					productList = null;
					if (productList == null) {
						productList = new ArrayList<HomeList>();
					}
					mPageIndex = 1; // Initially set to page 1
                    search_value = v.getText().toString();
					mSearckKey = search_value;
					getProductList(mSearckKey, mPageIndex);
				}
				return handled;
			}
		});

		// The first page is requested here, before the scroll listener is attached.
		getProductList(mSearckKey,mPageIndex);
		listViewRegistration.setOnScrollListener(this);
		setHasOptionsMenu(true);

		listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener(){			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					HomeList itemSelected = productList.get(position);
					String productNumber = null;
					Attributes[] attributes = itemSelected.getAttributes();
					String key;
					String value;
					// Scans every attribute; the value of the last one named master_Id is used,
					// and productNumber stays null if there is none.
					for (int i = 0; i < attributes.length; i++) {				
						key = attributes[i].getName();
						value = attributes[i].getValue();
						switch (key) {
						case "master_Id":
							productNumber = value;
							break;

						default:
							break;
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("productNumber", productNumber);
					bundle.putInt("tabIndex", 3);
					final RegistrationProductDetailsFragment mMasterFragment = new RegistrationProductDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
							getFragmentManager().beginTransaction(), mMasterFragment,bundle);
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		});

		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.registration_inbox_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		
		// Each sort restarts at page 1 with the current search value, so the result replaces the
		// list.
		if (item.getItemId() == R.id.sort_by_date) {
			sortingParameter = "master_RegistrationDate";			
			isAscendingSortByRegistrationDate = alterSortingOrder(isAscendingSortByRegistrationDate);
			mPageIndex = 1; // Initially set to page 1
			getProductList(mSearckKey,mPageIndex);
		} else if (item.getItemId() == R.id.sort_by_status) {			
			
			sortingParameter = "master_StatusCode";			
			isAscendingSortByStatus = alterSortingOrder(isAscendingSortByStatus);
			mPageIndex = 1; // Initially set to page 1
			getProductList(mSearckKey,mPageIndex);
			
		} else if (item.getItemId() == R.id.sort_by_customer) {

			sortingParameter = "master_CustomerName";			
			isAscendingSortByCustomer = alterSortingOrder(isAscendingSortByCustomer);
			mPageIndex = 1; // Initially set to page 1
			getProductList(mSearckKey,mPageIndex);
		} else if (item.getItemId() == R.id.sort_by_serial) {
			
			// Only the serial sort clears productList first; the other sorts depend on the page-1
			// reply replacing the list.
			productList = null;
			sortingParameter = "master_ProductSerialNumber";			
			isAscendingSortBySerial = alterSortingOrder(isAscendingSortBySerial);
			mPageIndex = 1; // Initially set to page 1
			getProductList(mSearckKey,mPageIndex);
		}		
		
		// Returns false for every item, after the super call.
		return false;
	}
	
	/**
	 * Sets sortingOder from the flag passed in and returns its inverse for the caller to store.
	 * Example: true gives "asc" now and returns false, so the next tap on that item gives "desc".
	 */
	protected boolean alterSortingOrder(boolean isAscending){
		if (isAscending) {
			sortingOder = "asc";
			isAscending = false;
		} else {
			sortingOder = "desc";
			isAscending = true;
		}
		
		return isAscending;
	}
	
	public static RegistrationSearchListFragment getInstance(){
		return instance;
	}
	
	/**
	 * Example: search "abc", page 2, no sort gives entityName ProductRegistration, pageIndex 2,
	 * pageSize 10, attributes [{value "abc", condition CONTAINS}] and resultDefn with an empty
	 * attributes array.
	 */
	private void getProductList(String search, int pageIndex){
		
		String jsonobj = null;
		try{
			JSONObject mainObj = new JSONObject();
			JSONArray attributes = new JSONArray();
			JSONObject attributesObj = new JSONObject();
			attributesObj.put("value",search);
			attributesObj.put("condition","CONTAINS");
			attributes.put(attributesObj);
			JSONObject resultDefn = new JSONObject();
			JSONArray resultDefnAttributes = new JSONArray();
			resultDefn.put("attributes", resultDefnAttributes);
			
			JSONArray sortAttributes = new JSONArray();
			JSONObject sortingParamObject = new JSONObject();
			sortingParamObject.put("name",sortingParameter);
			sortingParamObject.put("order",sortingOder);
			sortAttributes.put(sortingParamObject);
			
			
			mainObj.put("entityName","ProductRegistration");
			mainObj.put("pageIndex",pageIndex);
			mainObj.put("pageSize",10);
			mainObj.put("attributes",attributes);
			mainObj.put("resultDefn",resultDefn);
			
			// Sorting is sent only after a menu sort has set both the field and the direction.
			if(!sortingParameter.isEmpty() && !sortingOder.isEmpty()){
				mainObj.put("sortAttributes",sortAttributes);
			}				
			
			jsonobj = mainObj.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		jsonobj = new JSONParser<>().getSupportedJson(jsonobj);
		// Returns before any reply arrives; the result is expected back in
		// handleRegistrationProductList.
		new ProductListAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),jsonobj,3).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires when the last visible row reaches the end of the list. Example: 20 rows at page 2
		// gives totalPages 2, and 2 <= 2 requests page 3; if page 3 brings 5 rows, 25 rows give
		// totalPages 2, and page 3 > 2 stops further loads.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int totalPages =  totalItemCount/10;
		if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {

			if(prevVisibleItem < firstVisibleItem && mPageIndex <= totalPages){
				System.out.println("Loading..."+mPageIndex);

				mPageIndex = mPageIndex + 1;
				getProductList(mSearckKey,mPageIndex);
			}
			// Updated on upward scrolls too, so only a later downward move can trigger a load.
			prevVisibleItem = firstVisibleItem;

		}

	}	

	public void handleRegistrationProductList(boolean mSuccess,
			String jsonString,long totalRecords) {
		if (mSuccess) {
			textViewNoOfRecords.setText(totalRecords + " records");			
			// The reply is expected to be a JSON array of HomeList objects.
			HomeList[] regProdList = new Gson().fromJson(jsonString,HomeList[].class);
			if (productList == null) {
				productList = new ArrayList<HomeList>();
			}

			// Example: after a new search or sort, page 1 arrives while 30 old rows remain, so
			// they are dropped before the new rows are added.
			if (productList.size() >= 1 && mPageIndex == 1) {
				productList = new ArrayList<HomeList>();
			}

			// A null or empty page adds nothing, but the list is still redrawn.
			if (regProdList != null && regProdList.length > 0) {
				for (int i = 0; i < regProdList.length; i++) {
					productList.add(regProdList[i]);
				}
			}
			displayProductList();
		} else {
			// The failed page is requested again on the next downward scroll.
			if (mPageIndex > 1) {
				mPageIndex = mPageIndex - 1;
			}
			// If meta is not valid
			if(jsonString != null){
				Meta meta = new Gson().fromJson(jsonString, Meta.class);
							
			// For each message with a code, DEVICE_BLOCKED with a short description shows a block
			// alert. The first other coded message shows one dialog joining the short description
			// of every message, one per line. Messages without a code are skipped.
			if (meta != null && meta.getAppMessages().size() > 0) {					
					boolean infoShown = false;
					for (int msgIndex = 0; msgIndex < meta.getAppMessages() .size(); msgIndex++) {
						if(meta.getAppMessages().get(msgIndex).getCode() != null){
							if (meta.getAppMessages().get(msgIndex).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
								if (meta.getAppMessages().get(msgIndex).getShortDesc() != null) {
								String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n"
				+ meta.getAppMessages().get(msgIndex).getShortDesc();
	                             CommonUtilities.getInstance().showDeviceBlockAlert(RegistrationSpecs.getInstance().getActivityInstance(),blockMsg, "Device Deactivated!",blockMsg, "OK");
								}
							} else if (!infoShown) {
							infoShown = true;
							String metaStr = "";
							for (int i = 0; i < meta.getAppMessages().size(); i++) {
								metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
							}
							CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
																	RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), 
																				metaStr,RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
							}
						}
					}
				}
			} else {
				// No reply body arrives on this path, so a connection message is shown.
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
															RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), 
																	"Cannot connect to Server",RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
						}
			// Redraws the kept rows and clears the field; mSearckKey is left unchanged, so later
			// pages keep the previous filter.
			displayProductList();
			txt_search.setText("");
			
			return;
		}

	}
	
	/**
	 * Builds a new adapter on the whole list every time. Example: 25 rows give mFocusedIndex (24 /
	 * 10) * 10 = 20 and select row 18, two rows above the newest page's first row.
	 */
	private void displayProductList() {		
		
		if (productList != null) {
			adapter = new RegistrationWorkQueueAdapter(RegistrationSpecs.getInstance().getActivityInstance(),productList);
			listViewRegistration.setAdapter(adapter);
			if (productList.size() >= 10) {
				mFocusedIndex = ((productList.size() - 1) / 10) * 10;
				listViewRegistration.setSelection(mFocusedIndex - 2);
			} else {
				// Under 10 rows, the last mFocusedIndex is reused.
				listViewRegistration.setSelection(mFocusedIndex);
			}
			listViewRegistration.setDivider(null);
			listViewRegistration.setDividerHeight(0);
		}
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
     * Text of the last submitted search, copied into mSearckKey.
     */
    protected String search_value = "";	

	/**
	 * Shows a "Result" dialog whose only button closes it.
	 */
	public void showDialog(Activity activity, String stringMsg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle("Result");
		alertDialog.setMessage(stringMsg);
		String strOk = "Ok";
		alertDialog.setButton(strOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
