/*
 * Shows the resolution attachments section of a support request and lets the user move between
 * neighbouring sections. onCreateView loads the service entity and two section-header objects,
 * then builds the views, action bar and child spinner, starts an async download of attachment
 * images and applies branding. When the feature "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" is
 * on, the arrows, title and spinner use screen codes and items from the section-header objects;
 * otherwise navigation falls back to fixed fragments and the "resolution" entry of
 * SupportActionHandler's child-items map. The image map is shared with DownloadImageHelper, and on
 * a successful download the images are rendered into the main layout.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportDownloadAttachmentsAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.DownloadImageHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This fragment holds the view for Resolution Attachments section of screen
 */

public class SupportViewResolutionAttachmentsFragment extends Fragment
		implements Constants {

	
	private TextView leftArrow, rightArrow;
	/**
	 * Image bytes keyed by string; the same map object is handed to DownloadImageHelper before the
	 * download starts and is read back from it in displayAttachments.
	 */
	Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	/**
	 * Taken from the SupportProductDetails singleton in onCreateView; the download starts only
	 * when this and its service requests are non-null.
	 */
	ServiceEntity serviceEntity;
	LinearLayout llmainLayout;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject, which falls back
	 * to a new default, so applyBranding always gets a non-null object.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

	private TextView prodInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	/**
	 * Header object for the parent "resolution" section; supplies the action bar title and the
	 * child spinner items when the navigation feature is on.
	 */
	private SupportSummaryDomain actionBarInfo;

	Typeface typeFace;
	private TextView tv_cc_home_section_name;


	private SupportHelper supportHelper;
	private boolean isTRIMBLE_Client = false;

	
	/**
	 * The order matters: sectionHeader and actionBarInfo must be set before initializeActionBar
	 * and addingSupportRequestChildSpinner read them, and all views must be found before the
	 * listeners, branding and the download callback touch them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.support_view_resolution_attachments, container, false);
		typeFace = SupportSpecs.getInstance().typeFace;
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		supportHelper = new SupportHelper();
		// The header for the "resolution_attachments" child section supplies the arrows' left and
		// right screen codes, the header title and the screen number.
		sectionHeader = supportHelper.getSectionHeaderObject("resolution", "resolution_attachments");
		actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
		
		initializeViews(view);
		initializeActionBar();
		setHasOptionsMenu(true);
		addingSupportRequestChildSpinner(view);
		

		// With the navigation feature on, the left arrow goes to the section header's left screen
		// code; otherwise it always opens SupportViewResolutionInfoFragment in the shared
		// container.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
					
				} else {
				
				SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
				NavigationHandler.getInstance().navigateToFragment( SupportSpecs.getInstance().getContainer_ID(), 
									getFragmentManager(), 
									getFragmentManager().beginTransaction(), supportViewResolutionInfoFragment);
			  }
			}
		});
		// The right arrow only acts when the navigation feature is on; without it a tap does
		// nothing.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
					
				}
			}
		});

		// Started after the views exist, because the success callback adds the attachments layout
		// to llmainLayout.
		displayInitializedViewValues();
		initBrandPropertiesObject();
		// Needs the arrows and prodInfoHeaderTxt from initializeViews and
		// addingSupportRequestChildSpinner; called earlier, the setters would hit null views.
		applyBranding(view);
		displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}
	
	
	/**
	 * Writes to static views owned by SupportViewActivity, so these settings stay on the shared
	 * action bar after this fragment is replaced until another screen changes them.
	 */
	private void initializeActionBar() {
		/*
		 * call to initializeActionBar and change text of the TextView's which is used for actionbar titles and sub-titles
		 */
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// With the navigation feature on, the title set above from the string resource is
			// overwritten with actionBarInfo's title, localized through its locale code.
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
		}
		
		// The back arrow always returns to SupportViewFragment, whatever section was shown before.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), 
						getFragmentManager(), 
						getFragmentManager().beginTransaction(), 
						supportViewFragment);


			}
		});
		
		// Tapping anywhere on the title area opens the action bar dropdown as if it had been
		// clicked.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
				
			}
		});
	
	}
	
	/**
	 * Finds the arrows, main layout and section-number label; the arrows get the shared icon
	 * typeface and are raised above overlapping siblings.
	 */
	private void initializeViews(View view) {

		leftArrow = (TextView) view.findViewById(R.id.support_request_resolution_arrow2_prev);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		
		rightArrow = (TextView) view.findViewById(R.id.support_resolution_image_arrow2_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();

	llmainLayout = (LinearLayout)view.findViewById(R.id.support_resolut_main);

	tv_cc_home_section_name = (TextView)view.findViewById(R.id.tv_cc_home_section_name);


	}
	
	/**
	 * Fills the section's child spinner, whose list comes from the section-header object or the
	 * child-items map depending on the navigation feature.
	 */
	private void addingSupportRequestChildSpinner(View view){
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_support_resolution_attach_header);
		
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_resolutionDropdown);
		
		// Tapping the header text opens the spinner, so the header acts as the visible dropdown.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
				
			}
		});

		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The spinner is shown only when there is at least one summary item; selecting
			// position pos navigates to the code of item pos, so pos 2 goes to the third item's
			// code.
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size() > 0)
			{
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner  = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int pos, long id) {
						SupportActionHandler.getInstance().
						goToFragment((actionBarInfo.getSummeryItems().get(pos)).getCode(), true);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}

			else{
				// With no items, the spinner is hidden and the header's compound drawables are
				// cleared.
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		}
		else{
			
			// The adapter is set only when the map is non-null, non-empty and has a "resolution"
			// entry; the listener below is registered in every case.
			if(SupportActionHandler.getInstance().getChildItemsMap()!=null)
			{
				if(SupportActionHandler.getInstance().getChildItemsMap().size()>0)
				{
					if(SupportActionHandler.getInstance().getChildItemsMap().get("resolution")!=null)
					{
						SupportActionBarChildSpinnerAdapter adapterSpinner  = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), 
									(ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("resolution"));
						tv_spinner.setAdapter(adapterSpinner);
					}
				}
			}
			
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int pos, long id) {
					
					// The "resolution" list is looked up again on each selection, so the chosen
					// position indexes the map's current contents.
					SupportActionHandler.getInstance().
					goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("resolution")).get(pos)).getCode(), true);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
		}
			
		
	
	}
	

	/**
	 * Edit and copy return true; delete and any other item return false, delete after only asking
	 * for confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if(item.getItemId() == R.id.support_edit){
			
			 // The static edit flag is set before the move so the next activity opens in edit mode
			 // for the "resolution_attachments" section.
			 SupportConstants.IS_IN_EDIT_MODE = true;
			 SupportActionHandler.getInstance().moveToSupportNewActivity("resolution_attachments");
			
		}
		else if(item.getItemId() == R.id.support_copy){
			
			SupportActionHandler.getInstance().openInCopyMode();
			
		}
		else if (item.getItemId() == R.id.support_delete){
			
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			return false;

		}
		else
			return false;
		
		return true;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so NavigationHandler points at this fragment again after returning
		// from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);

	}

	
	

	/**
	 * Downloads only when the entity and its service requests exist; otherwise the attachments
	 * area stays empty.
	 */
	private void displayInitializedViewValues() 
	{
		if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null){
			DownloadImageHelper.getInstance().setmMapImages(mMapImages);
			 Bundle downloadImgBunble = new Bundle();
			 // Tells the download task to fetch resolution attachments.
			 downloadImgBunble.putString("typeOfAttachment","SRResolution");

			 AsyncTaskListener downloadAsynchTaskListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}
				@Override
				public void OnTaskInProgress(int percentage) {
				}
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// The status is compared to "SUCCESS" ignoring case; a null response, meta or
					// status goes to the failure path, which only logs.
					if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null
							&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					handleSuccessfuleDownloadedAttachments(mizeResponse);
					}else{
						handleFailureeDownloadedAttachments(mizeResponse);
					}
				}
			};

			// Runs on AsyncTaskManager's shared thread pool rather than the default serial
			// executor.
			new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
								downloadImgBunble,
							 	downloadAsynchTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]); 
		}
	}
	
	private void handleFailureeDownloadedAttachments(MizeResponse mizeResponse) {
		Log.d("CC#"+SupportViewResolutionAttachmentsFragment.class, " No Attachments Found ");
	}

	private void handleSuccessfuleDownloadedAttachments(MizeResponse mizeResponse) {
		displayAttachments();
	}

	/**
	 * Replaces the field with the helper's current map, then hands an iterator over its entries
	 * and the entity's attachments to AttachmentsView to build the layout.
	 */
	public void displayAttachments() {
		try
		{
			mMapImages  = DownloadImageHelper.getInstance().getmMapImages();
			Iterator<Map.Entry<String, byte[]>> it = mMapImages.entrySet().iterator();
			serviceEntity.getAttachments();
			
			AttachmentsView attachmentsHandler = new AttachmentsView();
			RelativeLayout hsView = attachmentsHandler.getAttachmentsLayout(getActivity(), 
					it, 
					serviceEntity.getAttachments());

			/**
			 * Only add the attachments layout when images were downloaded
			 */
			if(mMapImages.size()>0){
				llmainLayout.addView(hsView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Looks up branding by the properties class name and falls back to a default instance when
	 * none is registered.
	 */
	private void initBrandPropertiesObject() {

		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance()
				.brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Each property is applied only when it is non-null and non-empty, so unset values keep the
	 * layout defaults.
	 */
	public void applyBranding(View v) {
		if (mzSupportBrandProps != null) {
			if ((mzSupportBrandProps.getLeftArrowFontImg() != null)
					&& (!mzSupportBrandProps.getLeftArrowFontImg().equals(""))) {

				BrandingHelper.getInstance().changeBrandIcon(leftArrow,mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			if ((mzSupportBrandProps.getArrowFontImgColor() != null)
					&& (!mzSupportBrandProps.getArrowFontImgColor().equals(""))) {
				// Color.parseColor throws IllegalArgumentException on an unknown colour string,
				// and nothing here catches it, so a bad value fails onCreateView.
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}

			if ((mzSupportBrandProps.getArrowFontImgSize() != null)
					&& (!mzSupportBrandProps.getArrowFontImgSize().equals(""))) {
				// Float.parseFloat throws NumberFormatException on a non-numeric size;
				// setTextSize(float) reads the value as scaled pixels, so "14" gives 14sp.
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}

			if ((mzSupportBrandProps.getRightArrowFontImg() != null)
					&& (!mzSupportBrandProps.getRightArrowFontImg().equals(""))) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow,
						mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			if ((mzSupportBrandProps.getDeactiveArrowFontImgColor() != null)
					&& (!mzSupportBrandProps.getDeactiveArrowFontImgColor().equals(""))) {
				// The right arrow takes the deactive arrow colour while the left uses the regular
				// one; both share the same arrow size.
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getDeactiveArrowFontImgColor()));
			}

			if ((mzSupportBrandProps.getArrowFontImgSize() != null)
					&& (!mzSupportBrandProps.getArrowFontImgSize().equals(""))) {
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if ((mzSupportBrandProps.getInformationHeaderTextColor() != null)
					&& (!mzSupportBrandProps.getInformationHeaderTextColor().equals(""))) {

				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}
			if ((mzSupportBrandProps.getInformationHeaderTextSize() != null)
					&& (!mzSupportBrandProps.getInformationHeaderTextSize().equals(""))) {

				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}

		}
	}

	public void displayLocaleLabels(View v) {
	}

	/**
	 * Set in onCreateView and read later by the arrow listeners and the spinner setup.
	 */
	private SupportSummaryDomain sectionHeader;
	
}
