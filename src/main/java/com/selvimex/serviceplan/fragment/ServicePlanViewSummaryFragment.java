/*
 * Shows a summary screen for one service plan record as an expandable list of three groups, where
 * only the first group has rows (seven section names). onCreateView wires the layout and takes
 * over shared static views of ServicePlanViewActivity: the back arrow, title layout and spinner.
 * Still in onCreateView, it fills the status text from the intent bundle only when a network check
 * passes, builds the list data, then attaches the adapter and listeners. Tapping a row, or the
 * second or third group header, replaces the screen with a detail fragment through
 * NavigationHandler, passing the intent's "spViewBundle" extra. The static instance is set when a
 * view is created and cleared when that same fragment's view is destroyed.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanExpandableListAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicePlanViewSummaryFragment extends Fragment{

	/**
	 * Built once per onCreateView from listDataHeader and listDataChild, so it reflects whatever
	 * prepareListData produced just before it.
	 */
	ServicePlanExpandableListAdapter listAdapter;
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards returns the most recently created fragment, until its view is destroyed.
	 */
	public static ServicePlanViewSummaryFragment instance;
	ExpandableListView expListView;
	/**
	 * textIconBesideStatus is drawn with the font loaded from fonts/ccmize.ttf;
	 * text_status_sp_as_name receives the record status string from the bundle.
	 */
	TextView textIconBesideStatus, text_status_sp_as_name;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	/**
	 * Filled from the "planNumber" and "recordStatus" keys only when setStatusandTitle finds the
	 * bundle, so both stay null when offline or when the extra is missing.
	 */
	String recordId,recordStatus;
	Bundle bundle;
	Button editBtn;
	
	/**
	 * These indexes must match the order of rows added to the PLAN list in prepareListData. Only
	 * the PLAN group has children, so every child click comes from it and goToChildFragments can
	 * switch on childPosition alone.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION                 = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION            = 1;
	final int CHILD_POSITION_PLANINFORMATION                    = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION              = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT               = 4;
    final int CHILD_POSITION_COMMENTS                           = 5;
    final int CHILD_POSITION_ATTACHMENTS                        = 6;
	
	/**
	 * These indexes key listDataChild and select group-click targets, so they must match the order
	 * of headers added in prepareListData.
	 */
	final int PARENT_POSITION_PLAN_INFO                         = 0;
	final int PARENT_POSITION_CUSTOMER_INFO                     = 1;
	final int PARENT_POSITION_COVERAGE_INFO                     = 2;
	
	public static ServicePlanViewSummaryFragment getInstance() {
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.service_plan_view_summary,
			      container, false);
		   
		 instance = this;
		 // The font asset is loaded again each time a view is created.
		 Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		 
		// Reuses the activity's static back-arrow view as a close control; the click handler below
		// finishes the whole activity instead of popping a fragment.
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
		textIconBesideStatus      = (TextView)view.findViewById(R.id.img_circle_beside_status);
	    textIconBesideStatus.setTypeface(typeFace);
	    
		text_status_sp_as_name =(TextView) view.findViewById(R.id.text_status_name);
		 
        expListView = (ExpandableListView)view.findViewById(R.id.lvExp);
        editBtn     = (Button)view.findViewById(R.id.editForm);
        
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
        
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
        
        // setOnClickListener replaces any earlier handler on the title layout, so taps on it do
        // nothing while this handler stays set.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        
        // INVISIBLE hides the spinner but keeps its space in the layout, unlike GONE.
        ServicePlanViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
		// Makes the framework call onCreateOptionsMenu for this fragment, and that override adds
		// no items.
		setHasOptionsMenu(true);
		
		// The network check gates only the status text; when offline a dialog is shown, the
		// layout's default status text stays, and the list below is still built.
		if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
			 setStatusandTitle();
		 } else {
			   CommonUtilities.getInstance().showDialog(
					   ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
			 			"",
			 			"Info",
			 			ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SERVICE_PLAN_NETWORK_MSG),
			 			ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SERVICE_PLAN_OK));
		 }
		
		 // Must run before the adapter is constructed, because the adapter receives these lists.
		 prepareListData();
 	 	 listAdapter = new ServicePlanExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
 	     expListView.setAdapter(listAdapter);
 	     
 	    // Groups 1 and 2 open their detail screens; returning false lets the list still apply its
 	    // default expand or collapse handling.
 	    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				goToParentFragments(groupPosition);
				
				return false;
			}
		});
 	     
 	     
 	     // Returning false leaves the click unconsumed after navigation has started.
 	     expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				goToChildFragments(childPosition);
				
				return false;
			}
		});
 	     
		// Called after all views are bound so the root view, not a child, holds focus for the back
		// key.
		addBackKeyListener(view);
 	     
		return view;
	}
	
	/**
	 * Reads the "spViewBundle" extra from the host activity's intent; when it is absent no field
	 * or view changes.
	 */
	public void setStatusandTitle()
	{
		bundle =getActivity().getIntent().getBundleExtra("spViewBundle");
		if(bundle!=null) {
			recordId = bundle.getString("planNumber"); 
			recordStatus=bundle.getString("recordStatus");
			text_status_sp_as_name.setText(recordStatus);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the activity title is hidden again each time this fragment
		// returns to the foreground.
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The identity check keeps a newer fragment's registration from being wiped when an older
		// view is destroyed later.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}


	private void goToChildFragments(int childPosition) {
		Bundle spViewBundle = new Bundle();
		      
        switch (childPosition) {
		
		// Each case builds a fresh detail fragment and passes the intent's bundle directly rather
		// than the bundle field. The detail screens therefore get the data even when
		// setStatusandTitle was skipped offline.
		case CHILD_POSITION_PRODUCTINFORMATION:
			ServicePlanViewProductInfoFragment spViewproductInfo = new ServicePlanViewProductInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spViewproductInfo,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spViewRegInfo,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case CHILD_POSITION_PLANINFORMATION:
			ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
            NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
				                                   getFragmentManager(),
		                                           getFragmentManager().beginTransaction(),
		                                           spViewPlanInfo,
				                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case CHILD_POSITION_ADDITIONALINFORMATION:
			ServicePlanViewAdditionalInfoFragment servicePlanViewAdditionalInfo= new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   servicePlanViewAdditionalInfo,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ServicePlanViewPurchaseLocFragment spViewPurchaseLoc = new ServicePlanViewPurchaseLocFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spViewPurchaseLoc,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case CHILD_POSITION_COMMENTS:
			ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spViewComments,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case CHILD_POSITION_ATTACHMENTS:
			ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spViewAttachments,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		// Positions above 6 cannot occur with the seven PLAN rows, and they are ignored.
		default:
			break;
		}
	}
	
	private void goToParentFragments(int groupPosition) {
		
		switch (groupPosition) {          
			
		// Group 0 (PLAN) has no case and falls to default, so tapping it only expands or collapses
		// its rows.
		case PARENT_POSITION_CUSTOMER_INFO:
			ServicePlanViewCustomerInfoFragment spCustomerInfo = new ServicePlanViewCustomerInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spCustomerInfo,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
		case PARENT_POSITION_COVERAGE_INFO:
			ServicePlanViewCoverageInfoFragment spCoverageInfo = new ServicePlanViewCoverageInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					                                   getFragmentManager(),
					                                   getFragmentManager().beginTransaction(),
					                                   spCoverageInfo,
					                                   getActivity().getIntent().getBundleExtra("spViewBundle"));
			break;
			
			
		default:
			break;
		}
	}
	
	/**
	 * Empty, so nothing is added to the options menu even though setHasOptionsMenu(true) was
	 * called.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}
	

	/**
	 * The child map is keyed by header text, for example "CUSTOMER" maps to an empty list, so
	 * header strings must be unique: a duplicate would overwrite the earlier group's rows.
	 */
	private void prepareListData(){
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String,List<String>>();
       

        // The adds must stay in the order PLAN, CUSTOMER, COVERAGE, because the PARENT_POSITION
        // constants index them as 0, 1 and 2.
        listDataHeader.add("PLAN");
        listDataHeader.add("CUSTOMER");
        listDataHeader.add("COVERAGE");

        // The seven rows map to CHILD_POSITION 0 to 6, so reordering or inserting a row shifts
        // which detail fragment each tap opens.
        List<String> PLAN = new ArrayList<String>();
        PLAN.add("PRODUCT INFORMATION");
        PLAN.add("REGISTRATION INFORMATION");
        PLAN.add("PLAN INFORMATION");
        PLAN.add("ADDITIONAL INFORMATION");
        PLAN.add("PURCHASE LOCATION CONTACT");
        PLAN.add("COMMENTS");
        PLAN.add("ATTACHMENTS");

        // CUSTOMER and COVERAGE stay empty, so their headers act as plain navigation buttons with
        // nothing to expand.
        List<String> CUSTOMER = new ArrayList<String>();
     

        List<String> COVERAGE = new ArrayList<String>();
     

        // listDataHeader.get with the position constants ties each child list to its header by
        // index, not by repeating the string.
        listDataChild.put(listDataHeader.get(PARENT_POSITION_PLAN_INFO), PLAN);
        listDataChild.put(listDataHeader.get(PARENT_POSITION_CUSTOMER_INFO), CUSTOMER);
        listDataChild.put(listDataHeader.get(PARENT_POSITION_COVERAGE_INFO), COVERAGE);
    }
	
	/**
	 * Makes the root view focusable in touch mode and requests focus so that it receives key
	 * events. The listener fires only while this view holds focus.
	 */
	public void addBackKeyListener(View view)
	{
		 view.setFocusableInTouchMode(true);
		 view.requestFocus();
		 view.setOnKeyListener( new View.OnKeyListener()
		 {
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		        // Only the release of the back key is consumed and finishes the activity; its
		        // press and all other keys return false for default handling.
		        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
		        { 
		        	getActivity().finish();
		            return true; 
		        }
		        return false;
		    }
		} );
		
	}
	
	
}
