/*
 * Shows a searchable, scrollable list of product serial lookup results and hands the tapped row's
 * position back to an inspection form. A serial number comes from the "SERIAL" argument or the
 * search box, and getSerialNumbers posts a JSON lookup request on a background pool. On success,
 * handleList parses "meta" and "items", appends the items to the static mSerialList and rebuilds
 * the adapter through displayPDIList. On failure, the response meta goes to
 * handleDeviceBlockForPdiList, which picks a dialog or the no-results view. The action bar is
 * hidden in onResume and shown again before each path that leaves this screen.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SerialListAdapter;
import com.selvimex.pdi.web.PdiSerialNumberAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgcoSerialNumberFragment extends Fragment implements AbsListView.OnScrollListener{

	/**
	 * Row to select after each adapter rebuild; nothing in this class changes it from 0.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * Page counter: starts at 0, a search resets it to 1, and onScroll raises it before each extra
	 * request.
	 */
	public int mPdiPageIndex = 0;
	protected SerialListAdapter adapter;
	public String serialNumber;
	public String listData;
	private ListView list_pdi;
	public TextView txtCount;
	public LinearLayout titleLayout;
	public TextView txtNoResultsFound, text_close_icon;
	public EditText et_search ;
	public TextView txtPdiIcon;	
	/**
	 * Static, so it is shared by every instance; onCreateView replaces it with an empty list, so
	 * each new view starts with no rows.
	 */
	public static ArrayList<HomeList> mSerialList;
	/**
	 * First visible row at the last scroll event that changed it, used by onScroll to detect
	 * downward movement.
	 */
	int prevVisibleItem;

	
	/**
	 * Wires the views and listeners, then starts the first lookup before the view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.pdi_serial_numbers_list,
				container, false);
		
		setHasOptionsMenu(true);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		mSerialList = new ArrayList<HomeList>();		
		list_pdi = (ListView)v.findViewById(R.id.lv_pdi_serials);
		txtCount = (TextView)v.findViewById(R.id.txtCount);		
		titleLayout = (LinearLayout)v.findViewById(R.id.titleLayout);
		txtNoResultsFound = (TextView)v.findViewById(R.id.txtNoResultsFound);
		text_close_icon = (TextView) v.findViewById(R.id.text_close_icon);
		txtPdiIcon = (TextView)v.findViewById(R.id.txtPdiIcon);
		txtPdiIcon.setTypeface(typeFace);
		txtPdiIcon.setText(getActivity().getResources().getString(R.string.PDI_ICON)+" PDI");
		
		text_close_icon.setTypeface(typeFace);
		text_close_icon.setText(getActivity().getResources().getString(R.string.PDI_ICON_CLOSE));
		// Shows the action bar again before going back, undoing the hide done in onResume.
		text_close_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				InspectionSpecs.getInstance();
				InspectionSpecs.activityInstance.getActionBar().show();
				InspectionSpecs.getInstance();
				InspectionSpecs.activityInstance.onBackPressed();
				
			}
		});
		
		et_search = (EditText) v.findViewById(R.id.et_searchview);
		et_search.setHint("Search");
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
					boolean handled = false;
				    // Only the search key starts a lookup; the method returns false even then, so
				    // the event is not marked as consumed.
				    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				    	MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
				    	// A new search restarts paging so later scroll loads count from here.
				    	mPdiPageIndex = 1;
				    	serialNumber = v.getText().toString(); 
				    	getSerialNumbers(); 			    	
				    	
				    }
				    return handled;
				}
			});
			
		list_pdi.setDivider(getActivity().getResources().getDrawable(
				android.R.color.black));
		list_pdi.setDividerHeight(1);
		list_pdi.setBackgroundColor(getActivity().getResources().getColor(
				android.R.color.white));
		
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goToInspectionForm(position);
			}
		});
		
		// The argument serial, if any, fills the search box and drives the first lookup; with no
		// arguments serialNumber stays null.
		if(getArguments()!=null){
			serialNumber = getArguments().getString("SERIAL");
		}
		et_search.setText(serialNumber);
		// The scroll listener is attached after this call, so the first request always comes from
		// here, not from onScroll.
		getSerialNumbers();
		list_pdi.setOnScrollListener(this);
		return v;
	}
	
	/**
	 * Does nothing when offline: no request is sent and no message is shown.
	 */
	public void getSerialNumbers(){		
		if(MainActivity.getMainActivityInstance().connectedToInternet()){
			JSONObject mainObj = new JSONObject();
			JSONArray attributes = new JSONArray();
			JSONObject attributesvalue1 = new JSONObject();
			JSONObject attributesvalue2 = new JSONObject();
			JSONObject attributesvalue3 = new JSONObject();
			JSONObject attributesvalue4 = new JSONObject();
			JSONObject attributesvalue5 = new JSONObject();
			JSONObject attributesvalue6 = new JSONObject();
			JSONObject attributesvalue7 = new JSONObject();
			JSONObject attributesvalue8 = new JSONObject();
			JSONObject attributesvalue9 = new JSONObject();
			JSONObject attributesvalue10 = new JSONObject();
			JSONObject attributesvalue11 = new JSONObject();
			try {
				// pageIndex and pageSize are always sent as 0 here; the paging fields on this
				// class do not feed the request.
				mainObj.put("entityName", "ProductSerialWebServiceLookup");
				mainObj.put("pageIndex", 0);
				mainObj.put("pageSize", 0);
				mainObj.put("loginRequires", true);
				
				// Only this attribute carries user input; if serialNumber is null, org.json drops
				// the "value" key for this entry.
				attributesvalue1.put("name", "serialNumber");
				attributesvalue1.put("value",serialNumber);

				attributesvalue2.put("name", "regionCode");
				attributesvalue2.put("value", "");

				// These filters are sent as a single space, while regionCode and supportLocation
				// are sent as empty strings.
				attributesvalue3.put("name", "contractCode");
				attributesvalue3.put("value", " ");

				attributesvalue4.put("name", "dealerCode");
				attributesvalue4.put("value"," ");

				attributesvalue5.put("name", "warrantyProductCode");
				attributesvalue5.put("value", " ");

				attributesvalue6.put("name", "warrantyModelCode");
				attributesvalue6.put("value", " ");

				attributesvalue7.put("name", "customerName");
				attributesvalue7.put("value", " ");

				attributesvalue8.put("name", "customerCity");
				attributesvalue8.put("value", " ");

				attributesvalue9.put("name", "customerState");
				attributesvalue9.put("value", " ");

				attributesvalue10.put("name", "requestorTypeX0020");
				attributesvalue10.put("value", "PDI");

				attributesvalue11.put("name", "supportLocation");
				attributesvalue11.put("value", "");

				
				// All eleven name/value pairs go into one array under "attributes", in this order.
				attributes.put(attributesvalue1);
				attributes.put(attributesvalue2);
				attributes.put(attributesvalue3);
				attributes.put(attributesvalue4);
				attributes.put(attributesvalue5);
				attributes.put(attributesvalue6);
				attributes.put(attributesvalue7);
				attributes.put(attributesvalue8);
				attributes.put(attributesvalue9);
				attributes.put(attributesvalue10);
				attributes.put(attributesvalue11);
				mainObj.put("attributes", attributes);
				
				
			} catch (JSONException e) {
			}
			// The task posts the request on the MizeAsyncTask.THREAD_POOL executor; onPostExecute
			// then runs on the UI thread.
			new PdiSerialNumberAsyncTaskPost(MainActivity.getInstance(), mainObj.toString(), "download_type"){
				
				@Override
				public void onPostExecute(String jsonString) {
					// On success, the old count and adapter rows are cleared before handleList
					// appends the new items and rebuilds the list.
					if(checkForSuccess()){
						progress.dismiss();
						if(txtCount != null) 
							txtCount.setText("");
						
						if (adapter != null) {
							adapter.clear();
							adapter.notifyDataSetChanged();
						}
						Bundle bundle= new Bundle();
						bundle.putString("data", mReturnString);
						handleList(true, mReturnString);
						return;
						
					}else{							
						// Failure path: only the "meta" object of the reply is parsed, and only
						// when the reply is non-null.
						Meta mResponse;
						try {
							if(mReturnString != null){
								JSONObject jsonObj = new JSONObject(mReturnString);
								Gson gson = new Gson();
								mResponse = gson.fromJson(jsonObj.get("meta").toString(), Meta.class); 
								handleDeviceBlockForPdiList(mResponse);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}finally{
							// The progress dialog is dismissed whether or not parsing succeeded.
							if(progress.isShowing()){
								progress.dismiss();
							}
						}
						return;
					}					
				}
			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	// Requests the next page when scrolling down reaches the end of the list
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: first 12, visible 8, total 20 makes loadMore true and pages = 2, so a page is
		// requested while mPdiPageIndex is 2 or less.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		
		int pages = totalItemCount/10;
		if(loadMore) { 
			if(totalItemCount > 0){
				// Requests only when the first visible row moved forward since the last event;
				// repeated events at the same position, or upward scrolls, only update
				// prevVisibleItem.
				if(prevVisibleItem!=firstVisibleItem){							
					if(prevVisibleItem<firstVisibleItem ){
						if(mPdiPageIndex <= pages) {
							System.out.println("Loading..."+mPdiPageIndex);
							mPdiPageIndex++;
							getSerialNumbers();
						}
					}				
					prevVisibleItem = firstVisibleItem;
				}
			}
		}
	}
	
	/**
	 * Acts only when the first app message has a non-null short description; otherwise nothing is
	 * shown.
	 */
	public void handleDeviceBlockForPdiList(Meta mResponse){
		if(mResponse!=null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null){
			// A DEVICE_BLOCKED code shows the blocked-device alert, GEN_TEC_001 shows the server
			// text, and any other code shows the empty-result view.
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
				showTryAgainDialog(MainActivity.getInstance(), mResponse);
			}else if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("GEN_TEC_001")){
				MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
			}else{
				// The visibility check keeps the empty state from being set up again once it is
				// already visible.
				if(txtNoResultsFound.getVisibility()!=View.VISIBLE){
					displayNoResults();
				}
			}
		}
	}
	
	/**
	 * Hides the list but keeps the title row visible so the zero count can be seen.
	 */
	public void displayNoResults(){
		list_pdi.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		txtCount.setText("Records: 0");
		txtNoResultsFound.setVisibility(View.VISIBLE);
	}


	public void showTryAgainDialog(Activity activity, Meta resp) {
		String title = "";
		String msg = "";
		if (activity != null && resp!=null && resp.getAppMessages() != null && resp.getAppMessages().size() > 0 && resp.getAppMessages().get(0).getShortDesc() != null) {
			title = activity.getResources().getString(R.string.deactivation_title);
			// Resource strings are defaults, replaced by localized labels whenever
			// LocalizationHelper returns a non-null value.
			if (LocalizationHelper.getLabelDisplayValue(
					activity.getResources().getString(
							R.string.Label_Device_Blocked_Title)) != null)
				title = LocalizationHelper.getLabelDisplayValue(activity
						.getResources().getString(
								R.string.Label_Device_Blocked_Title));
			
			msg = activity.getResources().getString(R.string.deactivation_msg);
			if (LocalizationHelper.getLabelDisplayValue(
					activity.getResources().getString(
							R.string.Label_Device_Blocked_Msg)) != null)
				msg = LocalizationHelper.getLabelDisplayValue(activity
						.getResources().getString(
								R.string.Label_Device_Blocked_Msg));
			// The server's short description is appended on a new line, and the combined text is
			// passed as both message arguments of the alert.
			msg = msg+"\n"+resp.getAppMessages().get(0).getShortDesc();
			CommonUtilities.getInstance().showDeviceBlockAlert(
					MainActivity.getInstance(), msg, title, msg, "Ok");
		}
	}
	
	
	/**
	 * Position -1 is passed when no serial was found.
	 */
	protected void goToInspectionForm(int position) {
		Fragment fragment = getTargetFragment();
		// With a target fragment, the position goes back as the request code of that fragment's
		// target link to this one, and this fragment stays open.
		if(fragment != null) {
			getTargetFragment().setTargetFragment(this, position);
		} else {
			// Without a target, the position is left in a static field on the form fragment, and
			// this screen is popped.
			AgcoNewInspectionFormFragment.mSelectedSerialIndex = position;
			InspectionSpecs.getInstance();
			InspectionSpecs.activityInstance.getActionBar().show(); 
			MainActivity.getInstance().onBackPressed();
		}		
	}
	    
    /**
     * Any exception while parsing a success reply, such as a missing "meta" or "items", ends in
     * the network-error dialog.
     */
    protected void handleList(boolean success, String jsonString){
		if (success) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);	
				Gson gson = new Gson();
				Meta meta = gson.fromJson(jsonObj.get("meta").toString(), Meta.class);				
				titleLayout.setVisibility(View.VISIBLE);
				txtCount.setText("Records: " + meta.getTotalRecords());

				// Items are appended, not replaced, so scroll-loaded pages accumulate in
				// mSerialList.
				HomeList[] pdiList = gson.fromJson(jsonObj.get("items").toString(),	HomeList[].class);
				if(pdiList!=null && pdiList.length >0){
					
					for (int i = 0; i < pdiList.length; i++) 
						mSerialList.add(pdiList[i]);
					
				} else {
					// With no items, the user is told and sent back with -1, yet displayPDIList
					// below still runs.
					MizeUtil.showDialog(getActivity(), getString(R.string.NO_RESULTS_FOUND));
					goToInspectionForm(-1);
				}
				
				displayPDIList();

			} catch (Exception e) {
				MizeUtil.displayNetworkError(getActivity());
			}
		} else {
			// On failure the whole string is parsed as Meta; with no app messages a generic
			// no-results dialog is shown.
			Gson gson = new Gson();
			Meta mResponse = gson.fromJson(jsonString, Meta.class);

			if (mResponse!=null && mResponse.getAppMessages() != null
					&& mResponse.getAppMessages().size() > 0) {

				String message = mResponse.getAppMessages().get(0).getShortDesc();

				MizeUtil.showDialog(getActivity(), message);

			} else {
				MizeUtil.showDialog(getActivity(), getString(R.string.NO_RESULTS_FOUND));
			}
			goToInspectionForm(-1);
		}	 
	}
    
	protected void displayPDIList(){
		try{
			// A new adapter over the shared list is built on every call rather than refreshing the
			// old one.
			adapter = getAdapter();
			list_pdi.setAdapter(adapter);
			txtNoResultsFound.setVisibility(View.GONE);
			list_pdi.setVisibility(View.VISIBLE);
			// Since mFocusedIndex is 0, each rebuild scrolls back to the first row.
			list_pdi.setSelection(mFocusedIndex);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected SerialListAdapter getAdapter(){	
		return new SerialListAdapter(MainActivity.getInstance(), mSerialList);
	}
	

	/**
	 * Hides the action bar while this screen is shown and takes focus so the key listener receives
	 * back presses.
	 */
	@Override
	public void onResume() {
		super.onResume();

		InspectionSpecs.getInstance();
		InspectionSpecs.activityInstance.getActionBar().hide(); 

		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	// Key-down events pass through unhandled, so back acts once, on release.
		    	if (event.getAction() != KeyEvent.ACTION_UP)
		    		return false;
		        // Back is consumed here after the action bar is restored, matching the close icon.
		        if (keyCode == KeyEvent.KEYCODE_BACK) {

				InspectionSpecs.getInstance();
				InspectionSpecs.activityInstance.getActionBar().show(); 
				InspectionSpecs.getInstance();
				InspectionSpecs.activityInstance.onBackPressed();
		                      
		            return true;
		        }
		        return false;
		    }
		});
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
