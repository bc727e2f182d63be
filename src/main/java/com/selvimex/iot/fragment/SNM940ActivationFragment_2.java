/*
 * Scans nearby Wi-Fi networks and shows them as a list, with gateway networks (SSIDs containing a
 * fixed substring) first and each marked as connected or not connected. onCreateView returns an
 * empty LinearLayout. If a network is active it also shows a cancellable wait dialog; otherwise it
 * alerts and navigates back to the first screen. onResume registers the scan-results receiver,
 * starts a scan and stores the current SSID in AppGlobals. The receiver then fills the AppGlobals
 * lists, inflates the results layout into that LinearLayout and dismisses the dialog. onPause
 * unregisters the receiver, so results only arrive while the fragment is resumed.
 */
package com.selvimex.iot.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.iot.R;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.AppGlobals;
import com.selvimex.iot.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SNM940ActivationFragment_2 extends Fragment{

	public static final String TAG = "SNM940ActivationFragment";
	/**
	 * Shown only when a network is active; dismissed in onPause and at the end of each scan-result
	 * broadcast.
	 */
	private ProgressDialog simpleWaitDialog; 
	/**
	 * These three are kept from onCreateView because the receiver inflates and builds the list
	 * later, outside that call.
	 */
	ViewGroup container;
	LayoutInflater inflater;
	Bundle savedInstanceState;
	public boolean device_detected = false;
	/**
	 * Set in onResume and read by the receiver, so a broadcast is expected only after onResume has
	 * run.
	 */
	WifiManager mWifiManager;
	/**
	 * Root view returned by onCreateView; the receiver replaces its children on every scan.
	 */
	LinearLayout fragment_view;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;
		
		fragment_view = new LinearLayout(getActivity());
		fragment_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		// isConnectedOrConnecting also accepts a network that is still connecting, so the dialog
		// can appear before traffic works.
		if(connectedToInternet(getActivity())){
			simpleWaitDialog = ProgressDialog.show(getActivity(), "Searching for SNM940 device",
					"Please wait while we locate all accessible SNM940 devices");
			simpleWaitDialog.setCancelable(true);
			}
			else{
				AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppGlobals.activity);
				// The empty fragment_view is still returned after this navigation.
				IOTSpecs.getInstance().navigateToSNM1();
				
			}	
		
		return fragment_view;

	}
	
	//checks if a network connection is active or connecting. does not ensure actual connection to a working internet connection.
	public boolean connectedToInternet(Context context){
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
	    // A null active network means there is no default network, which counts as offline.
	    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here stops scan broadcasts from rebuilding views while the fragment is
		// paused.
		unregisterBRs();
		
		// The dialog is null when onCreateView took the offline branch.
		if(simpleWaitDialog != null)
		simpleWaitDialog.dismiss();
		
	}

	@Override
	public void onResume() {

		super.onResume();
		// Registering before startScan keeps this scan's result broadcast from arriving before
		// anyone listens.
		registerBR();
		
		AppGlobals.SNM940_IS_CONNECTED = false;
		mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		mWifiManager.startScan();
		// getSSID wraps a UTF-8 name in double quotes, which is why the receiver compares against
		// a quoted SSID.
		AppGlobals.WIFI_INFO = mWifiManager.getConnectionInfo();
		AppGlobals.CURRENT_WIFI_SSID = AppGlobals.WIFI_INFO.getSSID();
	}
	
	private void registerBR(){
	getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

	}
	
	private void unregisterBRs(){
		
		try{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch only prints it.
			getActivity().unregisterReceiver(receiver);
			}
			catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction() == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION){
				
				// Reads the results of the most recent completed scan from WifiManager.
				List<ScanResult> mScanResults = mWifiManager.getScanResults();  
				System.out.println("wifi's found");
				for(ScanResult i : mScanResults){
					System.out.println(i);
				}
				// Two buckets partition the scan results; each keeps the scan's original order.
				ArrayList<Object> mScanResults_trimble_components = new ArrayList<Object>();
				ArrayList<Object> mScanResults_other_components = new ArrayList<Object>();
				
				// All shared lists are recreated on each broadcast so entries from an earlier scan
				// never carry over.
				AppGlobals.mScanResults_ordered = new ArrayList<Object>();
				AppGlobals.trimble_components_list = new ArrayList<String>();
				AppGlobals.other_components_list = new ArrayList<String>();
				AppGlobals.connected_wifi_num_from_all_list = new ArrayList<Integer>();
				AppGlobals.connected_wifi_num_from_trimble_list = -1;
				AppGlobals.connected_wifi_num_from_other_list = -1;
				
				//sorts gateway components and other components into two separate lists
				for(int i = 0; i < mScanResults.size(); i++){
					// A case-sensitive substring test on the SSID decides which networks count as
					// gateways.
					if(mScanResults.get(i).SSID.contains("Trimble")){
						AppGlobals.trimble_components_list.add(mScanResults.get(i).SSID);
						mScanResults_trimble_components.add(mScanResults.get(i));
					}
					else{
						AppGlobals.other_components_list.add(mScanResults.get(i).SSID);
						mScanResults_other_components.add(mScanResults.get(i));
					}
				}
				
				// set variable for all wifi components from gateway and other lists
				AppGlobals.all_wifi_components_list = new ArrayList<String>();
				// Names are added in the same bucket order as mScanResults_ordered below, so index
				// i names the same network in both lists.
				AppGlobals.all_wifi_components_list.addAll(AppGlobals.trimble_components_list);
				AppGlobals.all_wifi_components_list.addAll(AppGlobals.other_components_list);
				
				// add sorted results to global variables				
				AppGlobals.mScanResults_ordered.addAll(mScanResults_trimble_components);
				AppGlobals.mScanResults_ordered.addAll(mScanResults_other_components);
				
				// record positions of the currently connected network in the ordered list
				for(int i = 0; i < AppGlobals.mScanResults_ordered.size(); i++){
					// The quotes match getSSID's form: a network named Home matches the current
					// SSID "\"Home\"". Several access points can share one SSID, so more than one
					// index can be recorded.
					if(AppGlobals.CURRENT_WIFI_SSID.equals("\"" + ((ScanResult) AppGlobals.mScanResults_ordered.get(i)).SSID + "\"")){
						AppGlobals.connected_wifi_num_from_all_list.add(i);
					}
				}
				
				// Three parallel column arrays, one entry per listed network, indexed like
				// all_wifi_components_list.
				String [] textView1_values = new String[AppGlobals.all_wifi_components_list.size()];
				String [] textView2_values = new String[AppGlobals.all_wifi_components_list.size()];
				String [] textView3_values = new String[AppGlobals.all_wifi_components_list.size()];
				
				for(int i = 0; i < textView1_values.length; i++){
					
					// special handling of gateway components on list
					if(AppGlobals.trimble_components_list.contains(AppGlobals.all_wifi_components_list.get(i))){
						// check if currently connected to SNM940
						if( AppGlobals.connected_wifi_num_from_all_list.contains(i)  ){
							// contains(i) works because the row index equals the position in
							// mScanResults_ordered recorded above.
							textView1_values[i] = "SNM940 Connected";
						}
						else{
							textView1_values[i] = "SNM940 Not Connected";
						}
						
						// for textview2, just populate with "site gateway"
						textView2_values[i] = "Site Gateway";
						
						// for textview3, get and populate with serial number
						textView3_values[i] = AppUtils.get_digits_only(AppGlobals.all_wifi_components_list.get(i));
					}
					// standard handling of components on list
					else{
						// Non-gateway rows show SSID, BSSID and the security capabilities string
						// instead of status, label and serial.
						textView1_values[i] = ((ScanResult) AppGlobals.mScanResults_ordered.get(i)).SSID;
						textView2_values[i] = ((ScanResult) AppGlobals.mScanResults_ordered.get(i)).BSSID;
						textView3_values[i] = ((ScanResult) AppGlobals.mScanResults_ordered.get(i)).capabilities;
					}
				}
				
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.animator.fade_anim);
				// Keys, view ids and elements_array columns are paired by index: the first key
				// fills textView1 from textView1_values, and so on.
				String[] textView_keys = {"Component_Connected","Gateway","Serial_Number"};
				int [] textView_ids = {R.id.textView1,R.id.textView2,R.id.textView3};
				ArrayList<String[]> elements_array = new ArrayList<String[]>();
				elements_array.add(textView1_values);
				elements_array.add(textView2_values);
				elements_array.add(textView3_values);
				
				String tag = "screen_2";
				int screen_layout = R.layout.snm940_activation_screen_2;
				int listview_layout = R.layout.snm940_screen_2_listview_item;
				
				// attachToRoot is false because make_list_view_with_custom_linear_layouts returns
				// the view that is added to fragment_view below.
				View v = inflater.inflate(screen_layout, container, false);
				ListView lv = (ListView) v.findViewById(R.id.listView1);
				AppUtils.getInstance();
				View available_networks_view = AppUtils.make_list_view_with_custom_linear_layouts(v,lv,tag,inflater,container,savedInstanceState,
						screen_layout,listview_layout,textView_keys,elements_array,textView_ids,anim);
				
				// Clearing first keeps repeated scan broadcasts from stacking several copies of
				// the list.
				fragment_view.removeAllViews();
				fragment_view.addView(available_networks_view);
				// These lookups must follow addView, because they search fragment_view rather than
				// the inflated view.
				TextView close = (TextView) fragment_view.findViewById(R.id.close);
				close.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						IOTSpecs.getInstance().navigateToSNM1();
					}
				});
				
				Button settings_button = (Button) fragment_view.findViewById(R.id.button1);
				settings_button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Opens the system Wi-Fi settings; on return, onResume scans again and the
						// list shows the new connection.
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);						
					}
				});
				
				TextView results_tv = (TextView) fragment_view.findViewById(R.id.textView_results);
				// One network gives "1 result"; zero or several give "results", as in "0 results".
				if(AppGlobals.all_wifi_components_list.size() == 1){
					results_tv.setText(AppGlobals.all_wifi_components_list.size() + " result");
				}
				else{
					results_tv.setText(AppGlobals.all_wifi_components_list.size() + " results");
				}
				// Closes the wait dialog opened in onCreateView once the list is on screen.
				simpleWaitDialog.dismiss();
			}
		} 
	};
}
