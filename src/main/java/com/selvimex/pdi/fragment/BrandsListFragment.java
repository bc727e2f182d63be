/*
 * Shows a list of entries decoded from a JSON argument and lets the user pick one. onCreateView
 * parses the JSON string stored under a fixed argument key into HomeList objects, refills mPdiList
 * and binds it to a LocationListAdapter. Tapping an item stores its position in a static field of
 * NewInspectionFormFragment and then goes back, so the choice travels through shared state rather
 * than a returned result. Resuming turns on the new-item action, and pausing unregisters the
 * broadcast receiver.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.LocationListAdapter;

import java.util.ArrayList;

public class BrandsListFragment extends Fragment implements AbsListView.OnScrollListener {
	
	protected LocationListAdapter adapter; // LocationListAdapter

	private ListView list_pdi;
	
	/**
	 * Each onCreateView clears this list and refills it with the argument entries.
	 */
	public ArrayList<HomeList> mPdiList = null;
		
	// Broadcast receiver
	private BroadcastReceiver receiver = new BroadcastReceiver() { 
		public void onReceive(Context context, Intent intent) {
			
		}
	};
	
	@Override
	public void onResume() {
		// Turns the new-item action back on; invalidateOptionsMenu rebuilds the menu so it shows.
		MainActivity.getMainActivityInstance().fields.mShowNewAction=true;
		MainActivity.getInstance().invalidateOptionsMenu();
		super.onResume();
		registerBR();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		unregisterBR();
	}
	
	private void registerBR() {
	}
	
	private void unregisterBR() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and the catch only logs it.
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
	    View v = inflater.inflate(R.layout.pdi_tab, container, false);
	    
	    setHasOptionsMenu(true);
	    
	    list_pdi = (ListView) v.findViewById(R.id.lv_pdi);

		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goToInspectionForm(position);
			}
		});
	    
	    //Get brand list from bundle arguments.
	    Bundle arguments = getArguments();
		try{
			// Gson returns null for a missing or null string, which leaves the list empty; missing
			// arguments or malformed JSON throw before the clear, are only logged, and leave
			// mPdiList as it was.
			String brands = arguments.getString("com.selvimex.pdi.get_brands_return_object");
			Gson gson = new Gson();
			HomeList[] pdiList = gson.fromJson(brands, HomeList[].class);
			// Clearing instead of reallocating keeps the same list object across view recreations.
			if(mPdiList == null)
				mPdiList= new ArrayList<HomeList>();
			else
				mPdiList.clear();
			if(pdiList != null && pdiList.length > 0){
				for(int i=0;i<pdiList.length;i ++){
					mPdiList.add(pdiList[i]);
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		displayPDIList();    
		return v;
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		
	}
	

	
	/**
	 * Builds a new adapter over the current mPdiList on each call; a failure is only logged and
	 * leaves the ListView without this adapter.
	 */
	private void displayPDIList(){
		try{
			adapter = new LocationListAdapter(MainActivity.getInstance(), mPdiList);
	        list_pdi.setAdapter(adapter);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	private void goToInspectionForm(int position){
		// The position indexes mPdiList as displayed; it is written to a static field before going
		// back so the previous screen can read it.
		NewInspectionFormFragment.mSelectedIndex = position;
		MainActivity.getInstance().onBackPressed();
	}
	
}
