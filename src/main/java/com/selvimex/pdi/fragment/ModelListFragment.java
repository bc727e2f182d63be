/*
 * Shows the models returned by a model search web call in a paged list and hands the tapped row
 * back to the inspection form. onCreateView reads a JSON search request from the arguments and
 * starts ModelAsyncTaskPost. Results arrive as a broadcast that the receiver passes to
 * handleModelList; the receiver is registered in onResume and unregistered in onPause.
 * handleModelList appends parsed entries to the static mModelList and rebuilds the adapter.
 * Scrolling to the bottom resends the request with the next page index and a page size of 20. A
 * selection, or a failure, writes the position (or -1) to
 * NewInspectionFormFragment.mSelectedModelIndex and pops back through onBackPressed.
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
import com.selvimex.pdi.adapter.ModelListAdapter;
import com.selvimex.pdi.web.ModelAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

public class ModelListFragment extends Fragment implements AbsListView.OnScrollListener {

	private ListView list_pdi;   
	/**
	 * Static list of every page loaded so far. onCreateView resets it, handleModelList appends to
	 * it, and displayPDIList builds the adapter from it.
	 */
	public static ArrayList<HomeList> mModelList;
	protected ModelListAdapter adapter;
	protected AlertDialog device_block_alertDialog;
	private MizeUtil.NavigateToTabFragmentListener mCallback = null;
	public ArrayList<HomeList> mPdiList = null;
	/**
	 * Starts at 1 and counts as the page already asked for by getModels. onScroll increments it
	 * before each further request.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Row scrolled to after the adapter is rebuilt. It stays 0 until at least 20 rows are loaded.
	 */
	protected int mFocusedIndex = 0;
	protected String json;
	private SearchRequest searchRequest;
	 /**
	  * First visible row recorded the last time the list bottom was reached. onScroll uses it to
	  * detect downward movement and to ignore repeated calls at the same position.
	  */
	 int prevVisibleItem;

	
	public void onResume()
    {
		// Clears the new action flag first, so the menu rebuilt by invalidateOptionsMenu omits
		// that action on this screen.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
	   	MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        // Registered only while resumed, so search results that arrive while paused are not
        // handled here.
        registerBR();
    } 
    /**
     * BroadCasts onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
    }
    
    /**
     * BroadCast register 
     * 
     */	
    private void registerBR() {
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_model_return_intent"));
	    
	}
    
	/**
     * BroadCast unregister 
     * 
     */
	private void unregisterBR() 
	{
         // unregisterReceiver throws if the receiver is not registered. The catch only prints the
         // trace so onPause still completes.
         try 
         {
        	 MainActivity.getInstance().unregisterReceiver(receiver);
         }
         catch (Exception e) 
         {
        	 e.printStackTrace();
         }
     }
    
    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);     
       try 
       {
            // The listener comes from the MainActivity singleton, not from the activity argument,
            // which appears only in the exception message.
            mCallback = MainActivity.getMainActivityInstance();  
            
        } catch (ClassCastException e) 
        {
           throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }
	
    private BroadcastReceiver receiver = new BroadcastReceiver() 
	{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	 if (intent.getAction().equals("com.selvimex.pdi.get_model_return_intent"))  // Receives the model search result from Web
	 {   
		 // A missing success extra defaults to false, so handleModelList takes its failure branch.
		 boolean success=intent.getBooleanExtra("com.selvimex.pdi.get_model_success_value",false);
		 String jsonString=intent.getStringExtra("com.selvimex.pdi.get_model_return_object");
		 handleModelList(success, jsonString);
	 }
	}	
    };
   
    /** Builds the model list view and starts the model search.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) 
	{
		// Tenant code "kcma" (case-insensitive) selects tenant-specific behaviour here and in
		// goToInspectionForm and handleModelList.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null 
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
        {
			NewInspectionFormFragment.screenName="MODEL_SEARCH";
		}
		super.onCreateView(inflater, container, savedInstanceState);	
		View v = inflater.inflate(R.layout.pdi_tab, container, false);
		setHasOptionsMenu(true);
		// A fresh list per created view, so a recreated view starts empty even though the field is
		// static.
		mModelList=new ArrayList<HomeList>();
		list_pdi = (ListView)v.findViewById(R.id.lv_pdi);
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, 
			View view, int position, long id) 
			{
				goToInspectionForm(position);			
			}
		});
		
		list_pdi.setOnScrollListener(this);
		
        // getArguments() must be non-null. If the string is absent, getModels sends nothing.
        json = getArguments().getString("com.selvimex.pdi.get_model_return_object");
		searchRequest=new Gson().fromJson(json, SearchRequest.class);
		getModels();
		return v;
	}
	
	protected void getModels()
	 {
		if(json != null)
		{
		ModelAsyncTaskPost mModelAsyncTaskPost 
		  = new ModelAsyncTaskPost(MainActivity.getInstance(), json); // Calling Model search WS
		  mModelAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
		 }
	 }
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) 
    {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
    {
    	
    	// True once the last visible row reaches the end of the list.
    	boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
    	
    	// Number of full 20-row pages loaded. With 20 rows, pages is 1 and page 2 is requested.
    	// With 40 rows, page 3 is requested. If page 2 returns only 15 rows, the total is 35,
    	// pages is 1, the index 3 exceeds it, and loading stops.
    	int pages=totalItemCount/20;
    	
    	// onScroll fires many times per gesture. The position check stops the same bottom position
    	// from sending duplicate requests, and the size check skips an empty list.
    	if( (loadMore) && (totalItemCount > 0) && !(prevVisibleItem==firstVisibleItem) )
    	{	
    	   // Only downward scrolling loads more; scrolling up at the bottom just records the
    	   // position.
    	   if( (prevVisibleItem < firstVisibleItem) && mPdiPageIndex<=pages)//Loading data in pages.
    	   { 
    	   	System.out.println("Loading..."+mPdiPageIndex); 
    	   	mPdiPageIndex++; // index incrementing by one
   	      	searchRequest.setPageIndex((long) mPdiPageIndex);
   	      	searchRequest.setPageSize(20);
   	      	String json = new Gson().toJson(searchRequest); // Generating JsonString
			ModelAsyncTaskPost mModelAsyncTaskPost 
			  = new ModelAsyncTaskPost(MainActivity.getInstance(), json); // Calling Model search WS
			  mModelAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null); 
    	   }
    	   // Updated only while at the bottom, so the next comparison is against the last bottom
    	   // position.
    	   prevVisibleItem = firstVisibleItem;
    	}
    	
    }
    
    /*
	* Display the Default Layout Items List.
	*
	*/

	protected void displayPDIList() 

	{ 
		try{
			// The whole adapter is rebuilt on each response, so setSelection is what keeps the
			// user near the newly appended rows.
			adapter = new ModelListAdapter(MainActivity.getInstance(), mModelList);	
			list_pdi.setAdapter(adapter);
			if(mModelList.size()>=20)
			{
				// Focuses the first row of the last page. For 45 rows: (44/20)*20 = 40.
				mFocusedIndex = ((mModelList.size()-1)/20)*20;
			}
			list_pdi.setSelection(mFocusedIndex);
			list_pdi.setDivider(null);
			list_pdi.setDividerHeight(0);
		}
		catch(Exception e)
		{

			e.printStackTrace();
		}
	}  
	
	
	/**
	 * Stores the tapped position, or -1 for no selection, in a static field and leaves through
	 * onBackPressed. The previous screen reads the choice from that field.
	 */
	protected void goToInspectionForm(int position) {
        
		    NewInspectionFormFragment.mSelectedModelIndex=position;  
		    if(CXBranding.getInstance().getCxCloudConfigSource() != null 
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			{
		    	 ExpandableListFragment.isFromSectionsScreen=false;
			}
			MainActivity.getInstance().onBackPressed();
			
	 }
	
	protected void handleModelList(boolean success, String jsonString) 
	{ 
		if(success)	
		{

			MainActivity.isTryAgainPressed=false;
			try 
			{
				// A parse failure falls into the generic catch below, which shows a network error
				// and skips redisplaying the list.
				HomeList[] pdiList = new Gson().fromJson(jsonString, HomeList[].class);	
		
				if(pdiList!=null && pdiList.length>0)
				{
					 
					for (int i = 0; i < pdiList.length; i++) 
					{
					
						mModelList.add(pdiList[i]); 
					}	
								
				}
				else
				{
					// An empty result only matters for "kcma" and only when nothing was loaded
					// yet. An empty later page leaves the loaded rows as they are. For other
					// tenants an empty list is just displayed.
					if(CXBranding.getInstance().getCxCloudConfigSource() != null 
							&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
					{
						if(mModelList.isEmpty())
						{
							MizeUtil.showDialog(getActivity(), getString(R.string.NO_RESULTS_FOUND));
							goToInspectionForm(-1);
						}
					}
				}
			
			} 
			catch (Exception e) 
			{  
				MizeUtil.displayNetworkError(MainActivity.getInstance());
				return;
			}
			
			// Reached for both non-empty and empty results, refreshing the list either way.
			displayPDIList();
			
		} 
		else 
		{
			if(CXBranding.getInstance().getCxCloudConfigSource() != null 
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			{
				// For "kcma", failure shows the server's first app message when present, otherwise
				// "no results", then always returns with -1.
				Meta mResponse =null;
				try
				{
					mResponse =new Gson().fromJson(jsonString, Meta.class);
				}
				catch(JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				if(mResponse != null && mResponse.getAppMessages()!=null
						&& mResponse.getAppMessages().size()>0)
				MizeUtil.showDialog(getActivity(), mResponse.getAppMessages().get(0).getShortDesc());
				else
				MizeUtil.showDialog(getActivity(), getString(R.string.NO_RESULTS_FOUND));
				goToInspectionForm(-1);
			}
			else
			{
				// For other tenants, a body means a server message to inspect. A null body means
				// no response, so a network error is shown.
				if(jsonString!=null)
				{
					handleDeviceBlock(jsonString);
				}
				else
				{				
					MizeUtil.displayNetworkError(MainActivity.getInstance());
					goToInspectionForm(-1);
				}
			}
			
		}
	} 
	
	
	/**
	 * Parses the failure body as Meta. An unparsable or null result shows a network error and
	 * returns with -1.
	 */
	public void handleDeviceBlock(String jsonString) {
		Meta mResponse=null;
		try 
		{
			mResponse =new Gson().fromJson(jsonString, Meta.class);
		}
		catch(JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		if(mResponse==null)
		{
			MizeUtil.displayNetworkError(MainActivity.getInstance());
			goToInspectionForm(-1);
			return;
		}
		
		 // Acts only when the first app message has a short description; otherwise no dialog is
		 // shown and the screen stays.
		 if(mResponse!=null && mResponse.getAppMessages()!=null && mResponse.getAppMessages().size()>0
					&& mResponse.getAppMessages().get(0).getShortDesc() !=null)
			{
				if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
				{
					if(mResponse.getAppMessages()!=null && mResponse.getAppMessages().size()>0&&
							mResponse.getAppMessages().get(0).getShortDesc() != null )
					{
					
					String title= MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
					// Each label uses the localized value when LocalizationHelper returns one,
					// otherwise the bundled string resource.
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) !=null)
						title=LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
					
					String msg= MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) !=null)
						msg=LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
					
					String strOk= MainActivity.getInstance().getResources().getString( R.string.Label_OK);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) !=null)
						strOk=LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
					
					// The localized block message followed by the server's short description on a
					// new line, passed as both message arguments.
					String blockMsg=msg+"\n"+mResponse.getAppMessages().get(0).getShortDesc();
					// A blocked device gets only the alert; unlike other codes, there is no
					// navigation back.
					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);

				}
				}
				else 
				{
					// Any other code shows the server text, resets the try-again flag and returns
					// with -1.
					MizeUtil.showDialog(MainActivity.getInstance(),mResponse.getAppMessages().get(0).getShortDesc());
					MainActivity.isTryAgainPressed=false; 
					goToInspectionForm(-1);
				}
			}
		   
	}



}
