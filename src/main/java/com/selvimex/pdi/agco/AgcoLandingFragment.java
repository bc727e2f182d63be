/*
 * Shows the landing screen with two inspection counts, navigation tiles and an offline panel, and
 * handles device-block replies from the server. When online, loadScreen starts a chain of two
 * requests: getMyPdiCount's reply, caught by the broadcast receiver, triggers getMyBranchPdiCount,
 * and only the branch reply makes the online panel visible and writes both counts. The shared
 * mRequest field records which request is outstanding, so each handler can tell whether its reply
 * is current. The receiver is registered in onResume and removed in onPause, so replies that
 * arrive while the fragment is paused are not handled here.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.web.GetMyBranchPdiCountAsyncTask;
import com.selvimex.pdi.agco.web.GetMyPdiCountAsyncTask;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment using the framework Fragment class; its views are bound in onCreateView and the counts
 * are refreshed through broadcasts.
 */
public class AgcoLandingFragment extends Fragment {
	/**
	 * Static so the tab fragment opened by the My PDI and My Branch PDI tiles can read which list
	 * was chosen; each of those click handlers sets it before navigating to tab 1.
	 */
	public static String SELECTED_TAB = "";
	public static boolean IS_NEW = false;
	private LinearLayout  layoutNewPDI, layoutMyPDI, layoutMyBranchPDI, layoutYouTube;
	public LinearLayout layoutOnline, layoutOffline, layoutOfflineDownloads;
	private TextView txtMyWork, txtNewPDI, txtMyPDI, txtMyBranchPDI, txtYouTubeChannel, txtQuickLinks,txt_OfflineMode,txtHME_OFLINE_MSG,
	txtOfflineTitle,txtOfflineDesc,txt_turnInternetDesc,txt_dwnlds;
	public TextView txtMyPDICount;
	public TextView txtMyBranchPDICount;
	/**
	 * Both counts hold the latest totalRecords values and are written to the screen together once
	 * the branch reply arrives.
	 */
	public int pdiCount = 0;
	public int branchPdiCount = 0;	
	/**
	 * Holds "MY_PDI" or "MY_BRANCH_PDI"; the get methods set it before sending, and the receiver
	 * compares against it before updating counts or chaining the next request.
	 */
	public String mRequest;
	public AlertDialog device_block_alertDialog = null;
	/**
	 * Parses a failed reply's JSON as Meta and looks at the first app message; if the JSON doesn't
	 * parse, or there is no message or short description, nothing is shown.
	 */
	public void handleDeviceBlock(String jsonmsg) {
		Meta deviceblockResponse = null;
		try {
			deviceblockResponse = new Gson().fromJson(jsonmsg, Meta.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		}
		if (deviceblockResponse != null){
			if(deviceblockResponse.getAppMessages()!=null && deviceblockResponse.getAppMessages().size()>0 && deviceblockResponse.getAppMessages().get(0).getShortDesc() != null){
				// A "DEVICE_BLOCKED" code (any case) gets the block alert; any other code just
				// shows the server's short description in a plain dialog.
				if (deviceblockResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
	            {
					showTryAgainDialog(MainActivity.getInstance(),deviceblockResponse);
	            }else {
	            	MizeUtil.showDialog(MainActivity.getInstance(), deviceblockResponse.getAppMessages().get(0).getShortDesc()); 
	            }
			}
		}
	}
	/**
	 * Builds the title, message and button text for the block alert; each starts from the bundled
	 * string resource and is swapped for the localized label whenever LocalizationHelper returns a
	 * non-null value for it.
	 */
	public void showTryAgainDialog(final Activity mContext, final Meta deviceblockResponse){
		if(mContext!=null && deviceblockResponse!=null && deviceblockResponse.getAppMessages()!=null && deviceblockResponse.getAppMessages().size()>0 && deviceblockResponse.getAppMessages().get(0).getShortDesc() != null){
			String Device_Blocked_Title = mContext.getResources().getString( R.string.deactivation_title);
			if(LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Title))!=null) {
				Device_Blocked_Title = LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Title));
			}
			
				String Device_Blocked_Msg = mContext.getResources().getString( R.string.deactivation_msg);
				if(LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Msg))!=null) {
					Device_Blocked_Msg = LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Msg));
				}String OK = mContext.getResources().getString(R.string.Label_OK);
				if(LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString( R.string.Label_OK))!=null) {
					OK = LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString( R.string.Label_OK));
				}
				// The server's own reason goes on a second line, e.g. a localized message M and
				// short description D give "M\nD".
				Device_Blocked_Msg=Device_Blocked_Msg+"\n"+ deviceblockResponse.getAppMessages().get(0).getShortDesc();
				CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),Device_Blocked_Msg,Device_Blocked_Title,Device_Blocked_Msg,OK);
		}
	}
	
	/**
	 * One receiver serves four actions, so each block checks the intent action; the two count
	 * replies carry a success flag and the raw JSON string as extras.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context _context, Intent _intent) {
			if (_intent.getAction().equals("com.selvimex.pdi.get_my_pdi_count_return_intent")) {
				boolean isSuccess = _intent.getBooleanExtra(	"com.selvimex.pdi.get_my_pdi_count_success_value", false);
				String msg = _intent.getStringExtra("com.selvimex.pdi.get_my_pdi_count_return_object");      
				if (isSuccess) {
					Meta response = null;
					try {
						// With org.json, a missing "meta" key makes get throw a JSONException,
						// which is caught and logged, so the else branch runs only when msg is
						// null.
						if (msg != null && new JSONObject(msg).get("meta")!=null) {  
							response =new Gson().fromJson(new JSONObject(msg).get("meta").toString(), Meta.class);
							if(mRequest.equals("MY_PDI")){
								pdiCount = response.getTotalRecords().intValue();
							}
						}
						else{
							// A null body starts the My PDI request again, which sets mRequest
							// back to "MY_PDI", so the check below still chains the branch request
							// right away.
							getMyPdiCount ();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A failed reply is treated as a possible device-block response.
					handleDeviceBlock(msg);
				}
				// Runs on success, failure and parse errors alike, so the branch request is always
				// sent after a My PDI reply while that request is still current.
				if(mRequest.equals("MY_PDI")){
					getMyBranchPdiCount ();	
				}
			}
			if(_intent.getAction().equals("com.selvimex.pdi.get_my_branch_pdi_count_return_intent")) {
				boolean isSuccess = _intent.getBooleanExtra(	"com.selvimex.pdi.get_my_branch_pdi_count_success_value", false);
				String msg = _intent.getStringExtra("com.selvimex.pdi.get_my_branch_pdi_count_return_object");      
				if (isSuccess) {
					Meta response = null;
					try {
						if (msg != null && new JSONObject(msg).get("meta")!=null) {
							response =new Gson().fromJson(new JSONObject(msg).get("meta").toString(), Meta.class);
							// Counts are shown only when the branch request is the current one;
							// the online panel stays hidden until this point, after both totals
							// are known.
							if(mRequest.equals("MY_BRANCH_PDI")){
								branchPdiCount = response.getTotalRecords().intValue();
								layoutOnline.setVisibility(View.VISIBLE);
								txtMyPDICount.setText(""+pdiCount);
								txtMyBranchPDICount.setText(""+branchPdiCount);
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					handleDeviceBlock(msg);
				}
				// mRequest is normally "MY_BRANCH_PDI" by now, so this chains again only if a new
				// My PDI request was started before the branch reply arrived.
				if(mRequest.equals("MY_PDI")){
					getMyBranchPdiCount ();	
				}
			}
			
			// A connectivity change reruns loadScreen, which either restarts the count chain or
			// switches to the offline panel.
			if(_intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
				loadScreen();
			}
			
			// Once labels finish downloading, the localized texts are applied again over the
			// current ones.
			if(_intent.getAction().equals("com.selvimex.pdi.app_labels_download_complete_intent")) {
				displayLocaleLabels();
			}
			
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.agco_landing_layout, container, false);
		txtMyWork = (TextView)v.findViewById(R.id.txtMyWork);
		txtNewPDI = (TextView)v.findViewById(R.id.txtNewPDI);
		txtMyPDI = (TextView)v.findViewById(R.id.txtMyPDI);
		txtMyBranchPDI = (TextView)v.findViewById(R.id.txtMyBranchPDI);
		txtYouTubeChannel = (TextView)v.findViewById(R.id.txtYouTubeChannel);
		txtQuickLinks = (TextView)v.findViewById(R.id.txtQuickLinks);
		layoutOnline = (LinearLayout)v.findViewById(R.id.layoutOnline);
		layoutOffline = (LinearLayout)v.findViewById(R.id.layoutOffline);
		txtMyPDICount = (TextView)v.findViewById(R.id.txtMyPDICount);
		txtMyBranchPDICount = (TextView)v.findViewById(R.id.txtMyBranchPDICount);
		txt_OfflineMode = (TextView)v.findViewById(R.id.txt_OfflineMode);
		txtHME_OFLINE_MSG = (TextView)v.findViewById(R.id.txtHME_OFLINE_MSG);
		txtOfflineTitle = (TextView)v.findViewById(R.id.txtOfflineTitle);
		txtOfflineDesc = (TextView)v.findViewById(R.id.txtOfflineDesc);
		txt_turnInternetDesc = (TextView)v.findViewById(R.id.txt_turnInternetDesc);
		txt_dwnlds = (TextView)v.findViewById(R.id.txt_dwnlds);

		layoutMyPDI = (LinearLayout)v.findViewById(R.id.layoutMyPDI);
		layoutMyPDI.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both count tiles switch the action bar to tabs, record the chosen list in
				// SELECTED_TAB and ApplicationContext.formCategory ("PDI" or "MyBranchPDI"), then
				// open tab 1.
				MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				SELECTED_TAB = "MY_PDI";
				ApplicationContext.isTabSelected = true;
				ApplicationContext.formCategory = "PDI";
				MainActivity.getMainActivityInstance().navigateToTabFragment(1);				
			}
		});
		layoutMyBranchPDI = (LinearLayout)v.findViewById(R.id.layoutMyBranchPDI);
		layoutMyBranchPDI.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				SELECTED_TAB = "MY_BRANCH_PDI";
				ApplicationContext.isTabSelected = true;
				ApplicationContext.formCategory = "MyBranchPDI";
				MainActivity.getMainActivityInstance().navigateToTabFragment(1);				
			}
		});
		layoutNewPDI = (LinearLayout)v.findViewById(R.id.layoutNewPDI);
		layoutNewPDI.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				// Opens tab 0 first and closes the drawer, then replaces that tab's content with
				// the activity's new inspection form fragment.
				MainActivity.getMainActivityInstance().navigateToTabFragment(0);
				FloatingMenuHelper.closeNavigationDrawer();
				ApplicationContext.isTabSelected = false;
				NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, 0, null);				
			}
		});
		layoutYouTube = (LinearLayout)v.findViewById(R.id.layoutYouTube);
		layoutYouTube.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.youtube.com/watch?v=PxVMdVWMifQ"));
				startActivity(intent);				
			}
		});
		layoutOfflineDownloads = (LinearLayout)v.findViewById(R.id.layoutOfflineDownloads);

		layoutOfflineDownloads.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDownloadsScreen();
			}
		});

		loadScreen();
		// Only users whose TYPECODE preference contains "dealer" in any case get the three
		// inspection tiles enabled; disabled views don't deliver their click listeners, so other
		// users can reach only the video and downloads tiles.
		if ((MainActivity.getMainActivityInstance().getPreference("TYPECODE")).toLowerCase().contains("dealer")) {
			layoutNewPDI.setEnabled(true);
			layoutMyPDI.setEnabled(true);
			layoutMyBranchPDI.setEnabled(true);
		}else {
			layoutNewPDI.setEnabled(false);
			layoutMyPDI.setEnabled(false);
			layoutMyBranchPDI.setEnabled(false);
		}
		return v;
	}

	/**
	 * The downloads screen uses standard navigation rather than tabs and clears isTabSelected
	 * before a new download fragment is opened.
	 */
	public void loadDownloadsScreen(){
		MainActivity.getInstance().getActionBar().setNavigationMode(	ActionBar.NAVIGATION_MODE_STANDARD); 
		ApplicationContext.isTabSelected = false;

		AgcoDownloadFragment newFragment = new AgcoDownloadFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
	}

	/**
	 * Online starts the count chain, and the online panel appears only once the branch reply
	 * arrives; offline hides the online panel and shows the offline one with standard navigation.
	 */
	public void loadScreen(){
		if(MainActivity.getMainActivityInstance().connectedToInternet()) {
			MainActivity.getInstance().getActionBar().setNavigationMode(	ActionBar.NAVIGATION_MODE_TABS);
			getMyPdiCount();
		}
		else{
			MainActivity.getInstance().getActionBar().setNavigationMode(	ActionBar.NAVIGATION_MODE_STANDARD); 
			layoutOnline.setVisibility(View.GONE);
			layoutOffline.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Resets the count to 0 and marks this request current before sending, so a stale total isn't
	 * shown if the reply carries no meta.
	 */
	private void getMyPdiCount () {
		mRequest = "MY_PDI";
		pdiCount = 0;
		JSONArray attributesArray = new JSONArray();
		JSONObject attributes = new JSONObject();
		JSONArray addattributes = new JSONArray();
		JSONObject attributesvalue = new JSONObject();
		JSONObject attributesvalue2 = new JSONObject();
		JSONObject mainObj = new JSONObject();
		try {
			// The two additional filters limit the result to inspections in "Draft" status whose
			// requestor code equals the user's stored CODE preference.
			attributesvalue.put("name", "master_InspectionStatus");
			attributesvalue.put("value", "Draft");
			attributesvalue.put("condition", "EQ");
			attributesvalue2.put("name", "master_RequestorCode");
			attributesvalue2.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
			attributesvalue2.put("condition", "EQ");
			addattributes.put(attributesvalue);
			addattributes.put(attributesvalue2);
			mainObj.put("additionalAttributes", addattributes);
			mainObj.put("entityName", "PDI");
			// Page index and size go as the strings "0"; only the reply's meta totalRecords is
			// read, not its rows.
			mainObj.put("pageIndex", "0");
			mainObj.put("pageSize", "0");
			attributes.put("value", "");
			attributes.put("condition", "CONTAINS");

			attributesArray.put(attributes);
			mainObj.put("attributes", attributesArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back as the my_pdi_count broadcast handled by the receiver above.
		new GetMyPdiCountAsyncTask(MainActivity.getInstance(), mainObj.toString()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	/**
	 * Same request shape as getMyPdiCount but for entity "MyBranchPDI" with no additional filters;
	 * it does not reset branchPdiCount, so the old value stays until a reply sets it.
	 */
	private void getMyBranchPdiCount () {
		mRequest = "MY_BRANCH_PDI";
		JSONArray attributesArray = new JSONArray();
		JSONObject attributes = new JSONObject();
		JSONArray addattributes = new JSONArray();
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("additionalAttributes", addattributes);
			mainObj.put("entityName", "MyBranchPDI");
			mainObj.put("pageIndex", "0");
			mainObj.put("pageSize", "0");
			attributes.put("value", "");
			attributes.put("condition", "CONTAINS");
			attributesArray.put(attributes);
			mainObj.put("attributes", attributesArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetMyBranchPdiCountAsyncTask(MainActivity.getInstance(), mainObj.toString()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver must be registered before the requests below might answer; onPause removes
		// it.
		registerBR();
		SharedPreferences spref = MainActivity.getInstance().getSharedPreferences("USER_PREF",Context.MODE_PRIVATE);
		boolean loggedin = spref.getBoolean("LOGGEDIN", false); 
		getApplicationData(loggedin);
		displayLocaleLabels();
	}


	/**
	 * Each label keeps the text from the layout unless LocalizationHelper returns a non-null
	 * localized value for its key.
	 */
	public void displayLocaleLabels(){
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Pdi))!=null) {
			txtNewPDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Pdi)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Work))!=null) {
			txtMyWork.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Work)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi))!=null) {
			txtMyPDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi))!=null) {
			txtMyBranchPDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YouTube_Channel))!=null) {
			txtYouTubeChannel.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YouTube_Channel)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Quick_Links))!=null) {
			txtQuickLinks.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Quick_Links)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OfflineMode))!=null) {
			txt_OfflineMode.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OfflineMode)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_HmeOflineMesg))!=null) {
			txtHME_OFLINE_MSG.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_HmeOflineMesg)));
		}
		// The offline title and description are looked up as messages, not labels, so they use
		// getMessageDisplayValue.
		if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineTitle))!=null) {
			txtOfflineTitle.setText(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineTitle)));
		}
		if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineDesc))!=null) {
			txtOfflineDesc.setText(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineDesc)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_turnInternetDesc))!=null) {
			txt_turnInternetDesc.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_turnInternetDesc)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads))!=null) {
			txt_dwnlds.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
		}

	}

	/**
	 * Get application data on Login
	 */
	private void getApplicationData(boolean isLoggedIn){
		// Nothing is loaded when the user isn't logged in.
		if(isLoggedIn){
			// Catalogs are fetched from the server only on the first pass of the app while a
			// connection is detected; the static flag is cleared first so later resumes load the
			// offline copy instead.
			if(ApplicationContext.isAppDataCachingFirstTime && (NetworkDetector.isOnline || MainActivity.getMainActivityInstance().connectedToInternet())){
				ApplicationContext.isAppDataCachingFirstTime = false;
				LocalizationHelper.getAppCatalogs(MainActivity.getInstance());
			}else{
				LocalizationHelper.getOfflineAppData();
			}

		}
	}
	/**
	 * All four filters register the same receiver instance, so the single unregisterReceiver call
	 * in unregisterBR removes all of them.
	 */
	protected void registerBR() {
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_my_pdi_count_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_my_branch_pdi_count_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.app_labels_download_complete_intent"));
	}
	private void registerAppReceiver(IntentFilter filter) {
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MainActivity.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			MainActivity.getInstance().registerReceiver(receiver, filter);
		}
	}
	/**
	 * Exceptions are caught and logged because unregisterReceiver throws if the receiver isn't
	 * currently registered.
	 */
	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pairs with onResume: the receiver is active only while the fragment is resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
	}
	/**
	 * Sets the activity title from the tech_connect string resource.
	 */
	public void setHeader() {
		MainActivity.getInstance().setTitle(getResources().getString(R.string.tech_connect));
	}

}
