/*
 * Builds the support dashboard screen and routes the user from it to the inbox, new-request,
 * search, filter and recently-used screens. onCreateView picks its activity, containers, support
 * type and typeface from SupportSpecsMeta or SupportSpecs, depending on the "SUPPORT_WITH_META"
 * feature. It then either hands the whole view to the superclass or inflates its own layout, wires
 * the tiles by access rights and applies branding and localized labels. onResume reloads up to
 * MAX_NO_OF_RESULTS recent entries and rebuilds their rows. Tapping a row opens the entity, and
 * its context menu deletes it after confirmation, with recentPosition carrying the chosen row
 * between those callbacks.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OverViewFragment extends SBOverviewFragment{
	
	/**
	 * Context taken from the spec singleton and used for resources, dialogs, the rows built for
	 * the recents list and feature checks.
	 */
	private Activity _activityInsatnce;
	/**
	 * Activity whose action bar tabs and fragment manager drive navigation. onResume replaces it
	 * with MZDataController's calling activity.
	 */
	private Activity _mainActivityInsatnce;
	
	/**
	 * Passed to setSubContainer_ID before a recent entry is opened.
	 */
	private int _containerId;
	/**
	 * Container that navigateToFragment places the inbox and new-request fragments into.
	 */
	private int _mainContainerId;
	/**
	 * Read by the search icon: 0 searches "SB_SUPPORT", 1 searches "SB_PARTS_SUPPORT", and any
	 * other value makes the icon do nothing.
	 */
	private int _supportType;
	/**
	 * Support source that onActionItemClicked overwrites and that processRequiredMeta receives
	 * when meta must be loaded before navigating.
	 */
	private String _supportTypeSrc;
	/**
	 * Icon text views. initializeViews renders them in typeFace and brings each one to the front.
	 */
	private TextView tv_su_square,tv_su_ttf_inbox,tv_su_ttf_new,tv_su_ttf_mybranch;
	ScrollView scroll_view_main;
	private ImageView iv_su_polygon;
	private TextView tv_su_overview;
	private TextView tv_su_ov_sec_description;
	private Button btn_su_new,btn_su_inbox;
	private RelativeLayout rl_su_inbox,rl_su_new,rl_su_mybranch;

	private LinearLayout recentsLayout;

	/**
	 * Set in onCreateView before initializeViews, which applies it. If the order changed, the
	 * icons would be drawn in whatever typeface was set before.
	 */
	Typeface typeFace;
    
    /**
     * Set to this only when the fragment inflates its own layout. confirmDelete passes it to
     * refreshFragment after a deletion.
     */
    public OverViewFragment overViewFragment;
    
    
    
    /**
     * Becomes true at the end of onCreateOptionsMenu. onResume checks it before recoloring
     * globalFilterIcon, which stays null until the menu has been built.
     */
    private boolean oncretealreadyCalled = false;

	// Global Search Menu Icon.
	private TextView globalSearchIcon;

	// Global product filter menu icon.
	TextView globalFilterIcon;
	/**
	 * Re-read from GlobalFilterDetails in onCreateView, onCreateOptionsMenu and onResume, so each
	 * step sees the filter state current at that moment.
	 */
	GlobalFilterModel globalFilterModelObj;
	
	/**
	 * Limit passed to every getRecentsForSB call, both on resume and after a delete.
	 */
	public final int MAX_NO_OF_RESULTS=10;
	/**
	 * Null until the first onResume. It is replaced after every delete, and its indexes are stored
	 * as tags on the rows.
	 */
	private List<OfflineDataModel> recentsList = null;
		
	/**
	 * Replaced in initBrandPropertiesObject by the configured properties, or by a fresh default
	 * when none are configured.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Stays -1 until a row's context menu is created, then holds that row's recentsList index for
	 * onContextItemSelected.
	 */
	int recentPosition=-1;
	
	//For ACGO Client
	private boolean isAAGCO_Client=false;

	/**
	 * Copies the shared settings first, because everything after depends on them. With
	 * "FEATURE_OVERVIEW", the superclass view built for the "selected_smartBlox_src" argument is
	 * returned and none of the local widgets are bound. Otherwise the fragment's own layout is
	 * inflated and set up in order: bind views, wire tiles, enable the menu, load brand
	 * properties, apply branding, then apply localized labels.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		// Both branches read the same settings from a different singleton, chosen once here. Later
		// methods repeat the same feature check to stay consistent with this choice.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
			
			_activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
			
			_mainActivityInsatnce = SupportSpecsMeta.getInstance().getMainActivityInstance();

			_containerId = SupportSpecsMeta.getInstance().getContainer_ID();
			
			_mainContainerId = SupportSpecsMeta.getInstance().getMainContainer_ID();
			
			_supportType = SupportSpecsMeta.getInstance().supportType;
			_supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
			
			typeFace = SupportSpecsMeta.getInstance().typeFace;
		}else{


			_activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
			
			_mainActivityInsatnce = SupportSpecs.getInstance().getMainActivityInstance();

			_containerId = SupportSpecs.getInstance().getContainer_ID();
			
			_mainContainerId = SupportSpecs.getInstance().getMainContainer_ID();
			_supportType = SupportSpecs.getInstance().supportType;
			_supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
			
			typeFace = SupportSpecs.getInstance().typeFace;
		}
		
		View overView = null;
		
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_OVERVIEW")){
			// getArguments() must be non-null on this path, or the call throws.
			selectedSB = getArguments().getString("selected_smartBlox_src");
			overView = super.onCreateView(inflater, container,savedInstanceState); 
		}else{
			
			overViewFragment = this;
	
			// The superclass view is still created for its side effects, but the returned view is
			// discarded in favor of the fragment's own layout below.
			super.onCreateView(inflater, container,savedInstanceState); 	
			
			
			overView = inflater.inflate(R.layout.support_over_view_fragment, container, false);
						
			globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			
			initializeViews(overView);
			
			// Without the background-image feature, the scroll view is painted white.
			if(!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_BACKGROUND_IMAGE")){
				scroll_view_main.setBackgroundColor(_activityInsatnce.getResources().getColor(R.color.white));
			}
			
			
			isAAGCO_Client=AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_AGCO_CLIENT");
			
			// In this mode the inbox tile is relabeled from a string resource, and the my-branch
			// tile appears only with work-queue access. Both tiles open the same inbox tab and
			// differ only in the static flags they set first.
			if(isAAGCO_Client){
			    
				btn_su_inbox.setText(getResources().getString(R.string.service_tab_segment_my_incident_name));
				
	
				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"SUPPORT_WORK_QUEUE", null, null)) {
					
					rl_su_inbox.setVisibility(View.GONE);
					rl_su_mybranch.setVisibility(View.GONE);

				}else{        
					
					rl_su_mybranch.setVisibility(View.VISIBLE);
					rl_su_mybranch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The inbox tab presumably reads these static flags when it is
							// selected: false/false for the my-branch tile.
							SupportConstants.isInboxTabSelected = false;
							SupportConstants.isMyIncidentsSlected = false; 
							// In meta mode the tap only sets the flags and no tab is selected.
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){

								_mainActivityInsatnce.getActionBar().selectTab(SupportSpecs.getInstance().inbox);
							}
						}
					});
					
					rl_su_inbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SupportConstants.isInboxTabSelected = false;
							// The inbox tile sets isMyIncidentsSlected to true, which is the only
							// difference from the my-branch tile above.
							SupportConstants.isMyIncidentsSlected = true;
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){

								_mainActivityInsatnce.getActionBar().selectTab(SupportSpecs.getInstance().inbox);
							}
						}
					});
				}
	
				// Without "SUPPORT_NEW" access the new-request tile is hidden and gets no
				// listener.
				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"SUPPORT_NEW", null, null)) {
	
					rl_su_new.setVisibility(View.GONE);
				
				}else{		           	
					rl_su_new.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
	
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){

								_mainActivityInsatnce.getActionBar().selectTab(SupportSpecs.getInstance().newTab);
							} 
						}
					});
					
				}
			}else{

				// In this mode the my-branch tile keeps the visibility set in the layout and gets
				// no listener.
				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"SUPPORT_WORK_QUEUE", null, null)) {

					rl_su_inbox.setVisibility(View.GONE);

				}else{        
					rl_su_inbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
								_mainActivityInsatnce.getActionBar().selectTab(SupportSpecs.getInstance().inbox);
							}
						}
					});
				}

				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce,"SUPPORT_NEW", null, null)) {

					rl_su_new.setVisibility(View.GONE);
			
				}else{		           	
					rl_su_new.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
								_mainActivityInsatnce.getActionBar().selectTab(SupportSpecs.getInstance().newTab);
							} 
						}
					});
					
				}
			}
				        
			// Enabling the options menu makes onCreateOptionsMenu run, which creates the icons
			// that onResume recolors.
			setHasOptionsMenu(true);
            
			// initBrandPropertiesObject must run before applyBranding, which reads
			// mzSupportBrandProps.
			initBrandPropertiesObject();
			
			applyBranding(overView);
			
			// Runs last so that localized texts override the resource text set on the inbox button
			// above.
			displayLocaleLabels(overView);
			
		}
		
		return overView;
	}

	   /**
	    * Called with the chosen support source and an action name, compared case-insensitively.
	    * First it records the source in the active spec singleton and in _supportTypeSrc, so
	    * processRequiredMeta and the inbox receive it. It then handles "INBOX", "NEW" or "search"
	    * and ignores any other name.
	    */
	   @Override
	   public void onActionItemClicked(String sbSrc, String actionItemName) {
		   
		   if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
				SupportSpecsMeta.getInstance().setSupportType(sbSrc);
				SupportSpecsMeta.getInstance().supportTypeSrc = sbSrc;	

		   }else{

				SupportSpecs.getInstance().setSupportType(sbSrc);
				SupportSpecs.getInstance().supportTypeSrc = sbSrc;	
		   }
			
		   _supportTypeSrc = sbSrc;
			
		   Bundle arguments;
		   		   
		   if(actionItemName.equalsIgnoreCase("INBOX")){

			   // The fragment's own arguments bundle is changed in place and reused for the inbox.
			   arguments = getArguments();
				arguments.putString("sb_name", _supportTypeSrc);
				if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){		

					// The inbox URL is added only in non-meta mode. In meta mode the inbox works
					// without it.
					arguments.putString("URL", SupportSpecs.getInstance().getInboxMetaUrl(sbSrc));
				}
				
			   moveToInbox(arguments); 
			    
		   }else if(actionItemName.equalsIgnoreCase("NEW")){

				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){

					// Navigation waits until the required meta has been processed. On failure the
					// offline-meta dialog is shown instead of the new-request screen.
					DownloadListener metaListener = new DownloadListener()
				    {

						@Override
						public void onDownloadStarted()
				        { 
				        }

				        @Override
				        public void onDownloadProgress(Integer progress)
				        {    
				        }

				        @Override
				        public boolean onDownloadCompleted(boolean status, Object object)
				        {
				        	if(status){
								NavigationHandler.getInstance().navigateToFragment(_mainContainerId,_mainActivityInsatnce.getFragmentManager(),_mainActivityInsatnce.getFragmentManager().beginTransaction(), new SupportNewFragment());
				        	}else{
				        		showOfflineMetaNotAvailableDialog();
				        	}
				            // This listener returns false in both outcomes.
				            return false;
				        }
				    };
					SupportSpecsMeta.getInstance().processRequiredMeta(metaListener, _supportTypeSrc);
					
				}else{
					NavigationHandler.getInstance().navigateToFragment(_mainContainerId,_mainActivityInsatnce.getFragmentManager(),_mainActivityInsatnce.getFragmentManager().beginTransaction(), new SupportNewFragment());
				}		   

		   }else if(actionItemName.equalsIgnoreCase("search")){
			   
			   launchGlobalSearch(sbSrc);
		   }
	   }

	   /**
	    * Handles three cases. In non-meta mode, when a fragment tagged as SupportInboxFragmentMeta
	    * is already visible, it refreshes that fragment instead of stacking another copy. In meta
	    * mode it loads meta first and navigates only on success. Otherwise it navigates straight
	    * to a new inbox fragment with the given arguments.
	    */
	   private void moveToInbox(final Bundle arguments){
		   
		   // The existing fragment is looked up through SupportSpecs.activityInstance, and the
		   // refresh goes through _mainActivityInsatnce's fragment manager.
		   if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")
				   && SupportSpecs.getInstance().activityInstance.getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta") != null
				   && SupportSpecs.getInstance().activityInstance.getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta").isVisible()){
				NavigationHandler.getInstance().refreshFragment(_mainActivityInsatnce.getFragmentManager(), _mainActivityInsatnce.getFragmentManager().beginTransaction());
		   }else if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
				DownloadListener metaListener = new DownloadListener()
				    {

						@Override
						public void onDownloadStarted()
				        { 
				        }

				        @Override
				        public void onDownloadProgress(Integer progress)
				        {    
				        }

				        @Override
				        public boolean onDownloadCompleted(boolean status, Object object)
				        {
				        	if(status){								
								NavigationHandler.getInstance().navigateToFragment(_mainContainerId,_mainActivityInsatnce.getFragmentManager(),_mainActivityInsatnce.getFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), arguments);

				        	}else{
				        		showOfflineMetaNotAvailableDialog();
				        	}
				            return false;
				        }
				    };
					// The listener above captures arguments, which is why the parameter is final.
					SupportSpecsMeta.getInstance().processRequiredMeta(metaListener, _supportTypeSrc);		   

		   }else{
				NavigationHandler.getInstance().navigateToFragment(_mainContainerId,_mainActivityInsatnce.getFragmentManager(),_mainActivityInsatnce.getFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), arguments);
		   }
	   }

	   /**
	    * Binds the layout's widgets to fields. typeFace must already be set, because the four icon
	    * views get it here. bringToFront keeps each icon drawn above its siblings in the same
	    * parent.
	    */
	   private void initializeViews(View view) {
			
			scroll_view_main = (ScrollView)view.findViewById(R.id.scroll_view_main);
			iv_su_polygon = (ImageView)view.findViewById(R.id.iv_su_ov_polygon);
			tv_su_overview = (TextView)view.findViewById(R.id.tv_su_overview);
			tv_su_ov_sec_description = (TextView)view.findViewById(R.id.tv_su_ov_sec_description);
			btn_su_inbox = (Button)view.findViewById(R.id.btn_su_inbox);
			btn_su_new = (Button)view.findViewById(R.id.btn_su_new);
   	        tv_su_square = (TextView)view.findViewById(R.id.tv_su_square);
   	        tv_su_square.setTypeface(typeFace);
   	        tv_su_square.bringToFront();
   	        tv_su_ttf_new = (TextView)view.findViewById(R.id.tv_su_ttf_new);
   	        tv_su_ttf_new.setTypeface(typeFace);
   	        tv_su_ttf_new.bringToFront();
   	        tv_su_ttf_inbox = (TextView)view.findViewById(R.id.tv_su_ttf_inbox);
   	        tv_su_ttf_inbox.setTypeface(typeFace);
   	        tv_su_ttf_inbox.bringToFront();
   	        tv_su_ttf_mybranch = (TextView)view.findViewById(R.id.tv_su_ttf_mybranch);
   	        tv_su_ttf_mybranch.setTypeface(typeFace);
   	        tv_su_ttf_mybranch.bringToFront();
   	        rl_su_inbox = (RelativeLayout)view.findViewById(R.id.rl_su_inbox);              
   	        rl_su_new = (RelativeLayout)view.findViewById(R.id.rl_su_new);
   	        rl_su_mybranch = (RelativeLayout)view.findViewById(R.id.rl_su_mybranch);
   	        recentsLayout=(LinearLayout)view.findViewById(R.id.recentsLayout);
		}		
		
		/**
		 * Looks up the branding properties by class name from the active spec singleton and casts
		 * the result. A null result is replaced by an empty instance, so applyBranding always
		 * receives an object.
		 */
		private void initBrandPropertiesObject() {

	    	if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
	    		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");   
	    	}else{
	    		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");   
	    	}
			
			if(mzSupportBrandProps==null)
				mzSupportBrandProps = new MZSupportBrandProperties();
		}
		
		/**
		 * Applies each branding property only when it is non-null and non-empty, so an unset
		 * property leaves the layout's style in place. Colors go through Color.parseColor (for
		 * example "#FF0000"). Sizes go through Float.parseFloat and are set in scaled pixels, so
		 * "18" becomes 18sp. A value either parser rejects throws out of this method.
		 */
		private void applyBranding(View v)   {
			
			if(mzSupportBrandProps != null)  {
				if(mzSupportBrandProps.getDashboardLogoImgName() != null &&  !mzSupportBrandProps.getDashboardLogoImgName().equals(""))  {
					BrandingHelper.getInstance().changeBrandIcon(iv_su_polygon, mzSupportBrandProps.getDashboardLogoImgName(), _activityInsatnce);
				}

				if(mzSupportBrandProps.getDashboardSquareImgFont() != null &&  !mzSupportBrandProps.getDashboardSquareImgFont().equals(""))  {
					BrandingHelper.getInstance().changeBrandIcon(tv_su_square, mzSupportBrandProps.getDashboardSquareImgFont(), _activityInsatnce);
				}
				
				if(mzSupportBrandProps.getDashboardHeaderTextColor() != null &&  !mzSupportBrandProps.getDashboardHeaderTextColor().equals(""))  {
					tv_su_overview.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardHeaderTextColor()));
				}
				
	    		if(mzSupportBrandProps.getDashboardHeaderTextSize() != null &&  !mzSupportBrandProps.getDashboardHeaderTextSize().equals(""))  {
	    			tv_su_overview.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardHeaderTextSize()));
	    		}		
				
				if(mzSupportBrandProps.getDashboardOptionHeaderTextColor() != null &&  !mzSupportBrandProps.getDashboardOptionHeaderTextColor().equals(""))  {
					tv_su_ov_sec_description.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionHeaderTextColor()));
				}
				
	    		if(mzSupportBrandProps.getDashboardOptionHeaderTextSize() != null &&  !mzSupportBrandProps.getDashboardOptionHeaderTextSize().equals(""))  {
	                tv_su_ov_sec_description.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardOptionHeaderTextSize()));
	    		}		 

				if(mzSupportBrandProps.getDashboardOptionInboxImgFont() != null &&  !mzSupportBrandProps.getDashboardOptionInboxImgFont().equals(""))  {
					BrandingHelper.getInstance().changeBrandIcon(tv_su_ttf_inbox, mzSupportBrandProps.getDashboardOptionInboxImgFont(), _activityInsatnce);
				}
				
				// One property colors both the inbox and new-request icons, and the option text
				// color and size are likewise shared by both buttons.
				if(mzSupportBrandProps.getDashboardOptionDashboardImgFontColor() != null &&  !mzSupportBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))  {
					tv_su_ttf_inbox.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionDashboardImgFontColor()));
				}
				
				if(mzSupportBrandProps.getDashboardOptionTextColor() != null &&  !mzSupportBrandProps.getDashboardOptionTextColor().equals(""))  {
					btn_su_inbox.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionTextColor()));
				}
				
	    		if(mzSupportBrandProps.getDashboardOptionTextSize() != null &&  !mzSupportBrandProps.getDashboardOptionTextSize().equals(""))  {
	    			btn_su_inbox.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardOptionTextSize()));
	    		}				
				
				if(mzSupportBrandProps.getDashboardOptionNewRegisterImgFont() != null &&  !mzSupportBrandProps.getDashboardOptionNewRegisterImgFont().equals(""))  {
					BrandingHelper.getInstance().changeBrandIcon(tv_su_ttf_new, mzSupportBrandProps.getDashboardOptionNewRegisterImgFont(), _activityInsatnce);
				}	
				
				if(mzSupportBrandProps.getDashboardOptionDashboardImgFontColor() != null &&  !mzSupportBrandProps.getDashboardOptionDashboardImgFontColor().equals(""))  {
					tv_su_ttf_new.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionDashboardImgFontColor()));
				}
				
				if(mzSupportBrandProps.getDashboardOptionTextColor() != null &&  !mzSupportBrandProps.getDashboardOptionTextColor().equals(""))  {
					btn_su_new.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionTextColor()));
				}
				
	    		if(mzSupportBrandProps.getDashboardOptionTextSize() != null &&  !mzSupportBrandProps.getDashboardOptionTextSize().equals(""))  {
	    			btn_su_new.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardOptionTextSize()));
	    		}						
				
			}
		}
		
		
		/**
		 * Each label is replaced only when LocalizationHelper returns a value for the key taken
		 * from a string resource. Otherwise the text from the layout or resources stays. The
		 * recents heading is localized in both modes. The inbox and new-request labels depend on
		 * isAAGCO_Client, which onCreateView sets before this runs.
		 */
		private void displayLocaleLabels(View view) {

				if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW)) != null) {
					tv_su_overview.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW)));
				}

				if(!isAAGCO_Client){
					
					if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX)) != null) {
						btn_su_inbox.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX)));
					}

					if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW)) != null) {
						btn_su_new.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW)));
					}
					
				}
				
				
				TextView recentsHeadingTxt=(TextView) view.findViewById(R.id.recentsHeadingTxt);
				// The my-branch button is looked up here instead of being kept in a field, because
				// only its label changes.
				Button btn_su_mybranch = (Button)view.findViewById(R.id.btn_su_mybranch);
				
				if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED)) != null) {
					recentsHeadingTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED)));
				}
				
				if(isAAGCO_Client){
					
					if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT)) != null) {
						btn_su_new.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT)));
					}

					if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS)) != null) {
						btn_su_inbox.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS)));
					}

					if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT)) != null) {
						btn_su_mybranch.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT)));
					}

					if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION)) != null) {
						tv_su_ov_sec_description.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION)));
					}
										
				}
				
		
		}
		

		/**
		 * Inflates the menu and takes the two icon views from inside its action views. The search
		 * icon opens a search matching _supportType. The filter icon opens GlobalFilterActivity.
		 * Both are colored to show whether a product filter is applied, then the action-bar arrow
		 * color is applied to both. The flag set at the end allows onResume to touch these icons.
		 */
		@Override
		public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

			inflater.inflate(R.menu.support_inbox_menu, menu1);

			LinearLayout badgeLayout = (LinearLayout) menu1.findItem(R.id.global_search).getActionView();
			LinearLayout badgeLayout_productfilter = (LinearLayout) menu1.findItem(R.id.search_productfilter).getActionView();
			
	        
			globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
			globalSearchIcon.setTypeface(typeFace);
	        
			globalSearchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
			   	  if(_supportType == 0){
				      launchGlobalSearch("SB_SUPPORT");
			   	   }else if(_supportType == 1){
		              launchGlobalSearch("SB_PARTS_SUPPORT");

			   	   }
					
				}
			});


				globalFilterIcon = (TextView)badgeLayout_productfilter.findViewById(R.id.button_filter);
	        	globalFilterIcon.setTypeface(typeFace);
	        	// The filter icon starts hidden, and the feature check below hides it again when
	        	// the feature is absent.
	        	globalFilterIcon.setVisibility(View.GONE);
	           
			globalFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					 Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
					 startActivity(intent);
			   }
			});

		
			globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			// With a filter applied, the search icon uses the filter-applied glyph at size 22.
			// Otherwise it uses the plain glyph at size 18, and the filter icon gets the matching
			// selected or unselected color.
			if(globalFilterModelObj!=null && globalFilterModelObj.getIsFilterApplied())
			{
			     globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));     
			     globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
			     globalSearchIcon.setTextSize(22);
			     

			} 
			else
			{       
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
				globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
				globalSearchIcon.setTextSize(18);

			}
			if(!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_GLOBAL_PRODUCT_FILTER")){
				  
				  globalFilterIcon.setVisibility(View.GONE);
			
			  }

			
	        // Runs after the text colors above, so the branding color applied here takes
	        // precedence for both icons.
	        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
	        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
	        
			oncretealreadyCalled = true;
		}
		
		/**
		 * With "ENABLE_GLOBAL_SEARCH_IN_SB", opens the general search activity and passes the
		 * smart block both in the bundle and through the static smartBlockToSearch field.
		 * Otherwise opens the support-specific search activity, which gets only the search type
		 * and not the smart block.
		 */
		private void launchGlobalSearch(String sbSupportSrc) {
			if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")){  
				Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("selectedSmartBlock", sbSupportSrc);
				GlobalSearchResultDisplayActivity.smartBlockToSearch=sbSupportSrc;
				mBundle.putString("type_of_search", "global_search");
				intent.putExtras(mBundle);
				startActivity(intent);
			 }else{

				Intent intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("type_of_search", "global_search");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}

		
		/**
		 * Adds one row and a one-pixel divider for each recent entry that is non-null and has an
		 * action. The inner container is tagged with its index in recentsList, so skipped entries
		 * leave gaps in the rows but never shift the indexes the listeners use. The try wraps the
		 * whole loop, so an exception on one entry stops building the rows after it.
		 */
		private void displayRecents(){
			try{
				if(recentsList!=null && recentsList.size()>0 && recentsLayout!=null){
					for(int i=0;i<recentsList.size();i++){
						if(recentsList.get(i)!=null && recentsList.get(i).getActionPerformed()!=null){

						final LinearLayout linearLayout=new LinearLayout(_activityInsatnce);
						LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// setMargins takes raw pixels, so these margins do not scale with screen
						// density.
						layoutParams.setMargins(15,10,15,0);
						linearLayout.setLayoutParams(layoutParams);
						linearLayout.setBackground(getResources().getDrawable(R.drawable.recent_selector_drawable));
						
						//Creating TextView
						TextView recentTxtView=new TextView(_activityInsatnce);
						recentTxtView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						recentTxtView.setPadding(20, 20, 20, 20);
						recentTxtView.setTextSize(14);
						recentTxtView.setTextColor(getResources().getColor(R.color.support_recents_txt_color));
						String displayStr=convertActionForDisplay(i);
						recentTxtView.setText(displayStr);
						linearLayout.addView(recentTxtView);
						linearLayout.setTag(i);
						recentsLayout.addView(linearLayout);
						
						LinearLayout lineLayout=new LinearLayout(_activityInsatnce);
						LinearLayout.LayoutParams lineLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
						lineLayoutParams.setMargins(15,0,15,0);
						lineLayout.setLayoutParams(lineLayoutParams);
						lineLayout.setBackgroundColor(_activityInsatnce.getResources().getColor(R.color.recents_divider_color));
						recentsLayout.addView(lineLayout);
						
						linearLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The index is read from the tag when the row is clicked, so it
								// refers to whatever recentsList holds at that moment.
								int index=(Integer)linearLayout.getTag();
								if(recentsList!=null && recentsList.size()>0 && recentsList.get(index)!=null)
									openRecentlyViewedServiceEntityRequest(recentsList.get(index));

							}
						});
						
						linearLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								// The row's index is stored before the menu is shown, because
								// onContextItemSelected receives only the menu item. v is the row
								// this listener was set on, so the id check always passes and a
								// single "Delete" item with id 1 is added.
								recentPosition=(Integer)linearLayout.getTag();
								if(v.getId()==linearLayout.getId())
								{
								    	menu.add(0, 1, 1, "Delete");          
								}
								
							}
						});
						
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Every context menu item selected in this fragment asks to delete the row recorded in
		 * recentPosition, and the selection is always reported as handled.
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			
			confirmDelete(recentPosition);
			
			return true;
			
		}
		
		/**
		 * Shows a dialog that can't be cancelled by back or outside taps. On Yes, it decodes the
		 * entry's JSON to get its id and removes that id from offline recents under the work-queue
		 * entity name of the active spec singleton. It then reloads the list and refreshes the
		 * fragment so onResume rebuilds the rows. Cancel only dismisses the dialog.
		 */
		private void confirmDelete(final int recentPosition){
			try
			{
				  final AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();
				  String strYes=_activityInsatnce.getResources().getString(R.string.SUPPORT_YES);
			      String strCancel=_activityInsatnce.getResources().getString(R.string.SUPPORT_CANCEL);
			      
			      alertDialog.setCancelable(false);
			      alertDialog.setMessage(_activityInsatnce.getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
			      
			      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() 
			      {
			    	  @Override
			          public void onClick(DialogInterface dialog, int which)
			          {
			    		alertDialog.dismiss();
			    		
			    		// This runs when Yes is tapped, outside the try around dialog
			    		// construction, so an exception here isn't caught by that try.
			    		if(recentsList!=null && recentsList.size()>0 && recentsList.get(recentPosition)!=null){
			    			OfflineDataModel recentObj=recentsList.get(recentPosition);
							ServiceEntity serviceEntity=new Gson().fromJson(recentObj.getSelItemJSON(), ServiceEntity.class);
							
							if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
								OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

								// The id is turned into a String by concatenating it with "",
								// which is the form removeSelRecent takes.
								offlineDataHelper.removeSelRecent(_activityInsatnce, serviceEntity.getId()+"", SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
								recentsList = offlineDataHelper.getRecentsForSB(_activityInsatnce,SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),MAX_NO_OF_RESULTS);

							}else{

								OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

					    		offlineDataHelper.removeSelRecent(_activityInsatnce, serviceEntity.getId()+"", SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
					    		
								recentsList = offlineDataHelper.getRecentsForSB(_activityInsatnce,SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),MAX_NO_OF_RESULTS);

							}
							// Without this refresh the deleted row would stay on screen, because
							// only the list was reloaded here.
							NavigationHandler.getInstance().refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction(), overViewFragment);
													

						}

		      		  }
			      });		      
			      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,strCancel, new DialogInterface.OnClickListener() 
			      {
			    	  @Override
			          public void onClick(DialogInterface dialog, int which)
			          {
			    		alertDialog.dismiss();
		      		  }
			      });
			      alertDialog.show();
			}	      	
			catch(Exception e)
			{
				  e.printStackTrace();
			}
		}
		
		/**
		 * Formats an epoch-millisecond string in the device's default time zone and appends that
		 * zone's id. The locale's format is used if DateFormatManager provides one, otherwise
		 * "dd-MM-yyyy HH:mm:ss". For example, "0" with the fallback format and zone "UTC" gives
		 * "01-01-1970 00:00:00 UTC". Any failure, such as a null or non-numeric string, returns
		 * the empty string.
		 */
		private String convertDateForDisplay(String timeStampStr){
			String s="";
			try {
				SimpleDateFormat sdf=null;
				if(DateFormatManager.getDateTimeFormatForLocale(_activityInsatnce)!=null){
					sdf=DateFormatManager.getDateTimeFormatForLocale(_activityInsatnce);
				}else{
				    sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			    }
				String timeZoneStr=TimeZone.getDefault().getID(); 	
				sdf.setTimeZone(TimeZone.getDefault());
			    s=sdf.format(new Date(Long.parseLong(timeStampStr)))+" "+timeZoneStr;
			} catch (Exception e) {
			}
			return s;

		}

		/**
		 * Builds a sentence of the form "<entity code> <was> <verb> <on> <date>.". "was" and "on"
		 * fall back to string resources when no localized value exists. Each verb label falls back
		 * to the lowercased stored action. All four verb labels are resolved even though the
		 * switch uses at most one.
		 */
		private String convertActionForDisplay(int position){
			OfflineDataModel recentObj=recentsList.get(position);
            ServiceEntity serviceEntity=new Gson().fromJson(recentObj.getSelItemJSON(), ServiceEntity.class);
            
            String text_was;
            if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_WAS)) != null) {
				text_was=LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
             }else{
				text_was=_activityInsatnce.getString(R.string.SUPPORT_LABEL_WAS);

			 }
            
		    String text_on;
		    if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_ON)) != null) {
		    	text_on=LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_ON));
		     }else{
				text_on=_activityInsatnce.getString(R.string.SUPPORT_LOCAL_ON);

			 }
		    
            String text_submitted;
            if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED)) != null) {
            	text_submitted=LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
             }else{
            	text_submitted=recentObj.getActionPerformed().toLowerCase(); 

			 }
            
            String text_copied;
            if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_COPIED)) != null) {
            	text_copied=LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
             }else{
            	text_copied=recentObj.getActionPerformed().toLowerCase();
			 }
            
            String text_viewed;
            if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED)) != null) {
            	text_viewed=LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
             }else{
            	text_viewed=recentObj.getActionPerformed().toLowerCase();

			 }
            
            String text_saved;
            if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SAVED)) != null) {
            	text_saved=LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
             }else{
            	text_saved=recentObj.getActionPerformed().toLowerCase();

			 }            
            
            // Trimmed and lowercased before the switch, so " Viewed " matches "viewed". The verb
            // fallbacks above are lowercased but not trimmed.
            String text_actionpreformed=recentObj.getActionPerformed().toLowerCase().trim();
            
            String convertedStringtoDisplay="";
            // The four known actions use their localized verb, and any other action is shown
            // as-is. For example, with code "SR12", action "viewed", no localized labels, and
            // resources reading "was" and "on", the result is "SR12 was viewed on " followed by
            // the formatted date and a period.
            switch (text_actionpreformed) {

			 case "submitted":
				convertedStringtoDisplay=serviceEntity.getEntityCode()+" "+text_was+" "+text_submitted+" "+text_on+" "+convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			 break;
			 
			 case "copied":
				convertedStringtoDisplay=serviceEntity.getEntityCode()+" "+text_was+" "+text_copied+" "+text_on+" "+convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			 break;
			 
			 case "viewed":
				convertedStringtoDisplay=serviceEntity.getEntityCode()+" "+text_was+" "+text_viewed+" "+text_on+" "+convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			 break;
			 
			 case "saved":
				convertedStringtoDisplay=serviceEntity.getEntityCode()+" "+text_was+" "+text_saved+" "+text_on+" "+convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			 break;

			  default:
				convertedStringtoDisplay=serviceEntity.getEntityCode()+" "+text_was+" "+text_actionpreformed+" "+text_on+" "+convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
	          break;
            }			
            return convertedStringtoDisplay;

		}
				
		/**
		 * Decodes the stored entity, makes it the current entity in SupportProductDetails and
		 * clears the server-side messages before opening it. The mode is chosen in this order:
		 * "Edit" with the remove-view-mode feature, then "Edit" when the tenant code is "edax" in
		 * any case, otherwise "View". Both Edit paths set IS_IN_EDIT_MODE first. Any exception,
		 * including a null entity code, is printed and nothing opens.
		 */
		private void openRecentlyViewedServiceEntityRequest(OfflineDataModel offlineDataObj){

            try
            {
            	ServiceEntity serviceEntity = new Gson().fromJson(offlineDataObj.getSelItemJSON(), ServiceEntity.class);
            	
            	SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
            	
            	SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());

            	Bundle bundle = new Bundle();
            	bundle.putString("master_EntityCode", serviceEntity.getEntityCode().toString());
            	bundle.putString("recordStatus", serviceEntity.getEntityStatus());
            	bundle.putInt("tabIndex", 1);
            	bundle.putString("supportNumber", serviceEntity.getId()+"");

				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){

			    	// The sub-container id must be registered before openInRequiredMode runs.
			    	SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);

				}else{
					
			    	SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);

				}


			          if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
							SupportConstants.IS_IN_EDIT_MODE = true; 
							// The numeric id is converted through a String into a long for
							// openInRequiredMode.
							SupportActionHandler.getInstance().openInRequiredMode( Long.valueOf(serviceEntity.getId()+"").longValue(), "Edit");  
			          }else if((CXBranding.getInstance().getCxCloudConfigSource() != null)&&(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)&&(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax"))){

							SupportConstants.IS_IN_EDIT_MODE = true; 
            	    		SupportActionHandler.getInstance().openInRequiredMode( Long.valueOf(serviceEntity.getId()+"").longValue(), "Edit");
						
				          }else{
							 SupportActionHandler.getInstance().openInRequiredMode( Long.valueOf(serviceEntity.getId()+"").longValue(), "View");  

				          }
           
            }
            catch(Exception e)
            {
              e.printStackTrace();  
            } 
	     }
		
	     /**
	      * Refreshes state each time the fragment returns to the foreground. It takes the current
	      * calling activity and rebuilds the options menu. If the menu already exists, it recolors
	      * the filter icon for the current filter state. It then reloads the recents from offline
	      * storage and redraws their rows.
	      */
	     @Override
	      public void onResume() {
	        super.onResume();
         
	       _mainActivityInsatnce = MZDataController.getInstance().getCallingActivity();
	        
	       // Makes onCreateOptionsMenu run again, so the search glyph and size match the current
	       // filter state.
	       _activityInsatnce.invalidateOptionsMenu();
	       
	       // Before the first onCreateOptionsMenu the filter icon is still null, so it is
	       // recolored only after that flag is set.
	       if(oncretealreadyCalled){
	    	   
		    	globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
	    	   
		        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
		        {
		        	 globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color)); 
		        }
		    	else
		    	{       
		    		globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
		    	}   
	       }
	       
           if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
        	   recentsList =  new OfflineDataHelper().getRecentsForSB(_activityInsatnce,SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),MAX_NO_OF_RESULTS);

			}else{
			   
				recentsList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce,SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),MAX_NO_OF_RESULTS);

			}
           
           // The old rows are removed before displayRecents, which only appends, so each resume
           // doesn't add a second copy of the list.
           if(recentsLayout!=null && recentsLayout.getChildCount()>0)
        	   recentsLayout.removeAllViews(); 
           
 			displayRecents();

	      }

}
