/*
 * Shows product serials matching a search, page by page, and sends the tapped row's position back
 * to the screen that opened it. onCreateView reads a SearchRequest JSON from the arguments and
 * posts it for the first page. Replies come back through a broadcast receiver that is registered
 * in onResume and removed in onPause. handleList appends each page to the static mSerialList and
 * rebuilds the adapter. Scrolling to the end posts the next page. A tap, or a failed or empty
 * reply in some cases, goes through goToInspectionForm, which stores the position (-1 for none)
 * and pops back.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SerialListAdapter;
import com.selvimex.pdi.web.ProductSerialAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

public class SerialListFragment extends Fragment implements AbsListView.OnScrollListener {

	private MizeUtil.NavigateToTabFragmentListener mCallback=null;

	public ArrayList<HomeList> mPdiList = null;

	private ListView list_pdi;

	protected SerialListAdapter adapter;

	protected AlertDialog device_block_alertDialog;

	/**
	 * Number of the last page requested, starting at 1; onScroll raises it before each further
	 * request.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Row selected after each redraw; it stays 0 until at least 20 rows are loaded.
	 */
	protected int mFocusedIndex = 0;
	private SearchRequest searchRequest;

	/**
	 * Holds every row loaded so far; each onCreateView replaces it with an empty list, and the
	 * adapter is built over it.
	 */
	public static ArrayList<HomeList> mSerialList;

	/**
	 * First visible position seen at the last onScroll call that met the load checks; it is
	 * compared to tell a downward scroll from a repeat or an upward one.
	 */
	int prevVisibleItem;

	/**
	 * Request JSON as received in the arguments; getSerials posts it unchanged for the first page.
	 */
	protected String json;

	@Override
	public void onResume() {

		// Hides the new-item action, and invalidateOptionsMenu rebuilds the menu to match.
		MainActivity.getMainActivityInstance()
				.fields.mShowNewAction = false;

		MainActivity.getInstance().invalidateOptionsMenu();
		super.onResume();
		// The receiver only listens while resumed, so a reply broadcast while paused is not
		// delivered to this fragment.
		registerBR();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
	}

	private void registerBR() {
		MainActivity.getInstance().registerReceiver(receiver,
				new IntentFilter("com.selvimex.pdi.get_product_serial_return_intent"));

	}

	private void unregisterBR() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that is caught and only logged.
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.selvimex.pdi.get_product_serial_return_intent")) {

				// A reply without the success extra counts as a failure.
				boolean success = intent.getBooleanExtra(
						"com.selvimex.pdi.get_product_serial_success_value",
						false);
				String jsonString = intent
						.getStringExtra("com.selvimex.pdi.get_product_serial_return_object");

				handleList(success, jsonString);
			}
		}
	};

	public SerialListFragment()  {
		super();
	}

	@Override
	public void onAttach(Activity activity)  {
		super.onAttach(activity);

		try {
			mCallback = MainActivity.getMainActivityInstance();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			// For the kcma tenant, NewInspectionFormFragment.screenName is set before the view is
			// built.
			NewInspectionFormFragment.screenName="MACHINE_SERIAL";
		}
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.pdi_tab, container, false);
		this.setHasOptionsMenu(true);

		mSerialList = new ArrayList<HomeList>();

		list_pdi = (ListView) v.findViewById(R.id.lv_pdi);

		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goToInspectionForm(position);
			}
		});

		list_pdi.setOnScrollListener(this);

		// The fragment must be created with arguments, or this call throws. If the string is
		// absent, searchRequest is null and getSerials posts nothing.
		json = getArguments().getString(
				"com.selvimex.pdi.get_product_serial_return_object");
		searchRequest = new Gson().fromJson(json, SearchRequest.class);

		getSerials();
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True once the last visible row is the last row of the list.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Counts full 20-row pages only: with 35 rows this gives 1.
		int pages = (totalItemCount / 20);
		
		// The position check stops repeated callbacks at the same scroll position from posting the
		// same page twice.
		if (loadMore && totalItemCount > 0
				&& prevVisibleItem != firstVisibleItem) {

			if (prevVisibleItem < firstVisibleItem) {
				
				// Paging stops after a short page. Example: with 20 rows, pages is 1 and index 1
				// is not above it, so page 2 is posted. If page 2 brings 15 rows, the total is 35,
				// pages is 1, and index 2 is above it, so nothing more is posted.
				if (mPdiPageIndex <=pages) {
					System.out.println("Loading..."+mPdiPageIndex);

					mPdiPageIndex++;
										
					searchRequest.setPageIndex((long) mPdiPageIndex);
					// The page size is fixed at 20 to match the division by 20 above.
					searchRequest.setPageSize(20);
					
					String json = new Gson().toJson(searchRequest);
					
					// The reply reaches the receiver, which appends it through handleList.
					new ProductSerialAsyncTaskPost(
							MainActivity.getInstance(), json).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					

				}
			}			
			// This is updated on upward scrolls too, so the next downward move is measured from
			// here.
			this.prevVisibleItem = firstVisibleItem;
		}
	}

	protected void displayPDIList() {
		try {


			// A new adapter is built over the whole list on every page, not just the new rows.
			adapter = getAdapter();

			list_pdi.setAdapter(adapter);
			

			if (mSerialList.size() >= 20) {
				// Focuses the first row of the last 20-row block: with 45 rows, (44 / 20) * 20 =
				// 40.
				mFocusedIndex = ((mSerialList.size() - 1) / 20) * 20;
			}
			
			list_pdi.setSelection(mFocusedIndex);

			list_pdi.setDivider(null);
			list_pdi.setDividerHeight(0);
		} catch (Exception e) {
			// Any error while redrawing is only logged.
			e.printStackTrace();
		}
	}
	
	protected SerialListAdapter getAdapter() {
		return new SerialListAdapter(
				MainActivity.getInstance(),mSerialList);
	}

	protected void goToInspectionForm(int position){

		// With a target fragment set, the position goes back as the request code in
		// setTargetFragment. Otherwise it goes into a static field of NewInspectionFormFragment. A
		// position of -1 means no row was picked.
		Fragment f=getTargetFragment();
		if(f!=null){
			f.setTargetFragment(this,position);
		}else
			NewInspectionFormFragment.mSelectedSerialIndex = position;
		
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			ExpandableListFragment.isFromSectionsScreen =false;
		}
		// The result is delivered by leaving this screen.
		MainActivity.getInstance().onBackPressed();

	}

	/**
	 * Handles one page reply. Rows are appended, never replaced. An empty page leaves the list as
	 * it is, except for the kcma tenant with no rows loaded yet, which reports no results and
	 * leaves the screen.
	 */
	protected void handleList(boolean success, String jsonString) {
		Meta mResponse = null;
		if (success ) {
			// On success, the retry flag in MainActivity is cleared.
			MainActivity.isTryAgainPressed = false;

			HomeList[] pdiList;

			try {
				Gson gson = new Gson();

				// The reply must be a JSON array of HomeList. Any exception in this block shows a
				// network error and returns without redrawing.
				pdiList = gson.fromJson(jsonString, HomeList[].class);

				if(pdiList != null && pdiList.length > 0) {
					for (int i = 0; i < pdiList.length; i++) {
						mSerialList.add(pdiList[i]);
					}
				}else if(mSerialList.isEmpty()){
					if(CXBranding.getInstance().getCxCloudConfigSource()!=null && 
							CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
							CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

						MizeUtil.showDialog(getActivity(), getString(R.string.NO_RESULTS_FOUND));
						goToInspectionForm(-1);
					}
				}
			} catch (Exception e) {
				MizeUtil.displayNetworkError(MainActivity.getInstance());
				return;
			}

			// The list is redrawn after an empty page as well.
			displayPDIList();
		}else{
			// On failure, the kcma tenant shows the first app message from the reply, or a generic
			// no-results text. It then leaves the screen.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

				try {
					mResponse = new Gson().fromJson(jsonString, Meta.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				if(mResponse!=null && mResponse.getAppMessages()!=null && mResponse.getAppMessages().size()>0){
					String message = mResponse.getAppMessages().get(0).getShortDesc();
					MizeUtil.showDialog(getActivity(), message);
				}else
					MizeUtil.showDialog(getActivity(), getString(R.string.NO_RESULTS_FOUND));

				goToInspectionForm(-1);

			}else if(jsonString != null){

				// Other tenants pass any reply body to handleDeviceBlock. A missing body gives a
				// network error and leaves the screen.
				handleDeviceBlock(jsonString);

			}else{
				MizeUtil.displayNetworkError(MainActivity.getInstance());
				goToInspectionForm(-1);
			}
		}
	}

	public void handleDeviceBlock(String jsonString){
		Meta mResponse = null;
		try{
			Gson gson = new Gson();
			mResponse = gson.fromJson(jsonString, Meta.class);
		}catch(JsonSyntaxException exception){
			exception.printStackTrace();
		}
		// A body that does not parse, or parses to null, gives a network error and leaves the
		// screen.
		if(mResponse == null){
			MizeUtil.displayNetworkError(MainActivity.getInstance());
			goToInspectionForm(-1);
			return;
		}

		// When the reply has no first message with a short description, nothing is shown and the
		// screen stays open.
		if(mResponse != null && 
				mResponse. getAppMessages() != null &&
				mResponse. getAppMessages().size() > 0 &&
				mResponse. getAppMessages().get(0).getShortDesc() != null){

			// The code is compared ignoring case. For a blocked device, the alert is shown and the
			// screen is not left.
			if(mResponse. getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){

				if(mResponse. getAppMessages() != null &&
						mResponse. getAppMessages().size() > 0 &&
						mResponse. getAppMessages().get(0).getShortDesc() != null){

					String strShortDesc = "";

					// The title, message and OK text each use the localized label when one exists,
					// and fall back to the app resource otherwise.
					String title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
						title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
					}

					String msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
						msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
					}

					String strOk = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null){
						strOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
					}

					// The dialog text is the local block message, then a newline, then the
					// server's short description; it is passed for both text arguments.
					strShortDesc = msg +"\n" + mResponse. getAppMessages().get(0).getShortDesc();

					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), strShortDesc, title,strShortDesc, strOk);
				}
			}else{

				// For any other code, the short description is shown, the retry flag is cleared
				// and the screen is left.
				MizeUtil.showDialog(MainActivity.getInstance(),
						mResponse. getAppMessages().get(0).getShortDesc());
				MainActivity.isTryAgainPressed = false;
				goToInspectionForm(-1);
			}
		}
	}


	/**
	 * Posts the first page using the argument JSON unchanged; it does nothing when that JSON is
	 * null.
	 */
	protected void getSerials() {

		if (json != null) {
			new ProductSerialAsyncTaskPost(MainActivity.getInstance(), 
					json).executeOnExecutor(MizeAsyncTask.THREAD_POOL,
							new Void[] {});
		}
	}
}
