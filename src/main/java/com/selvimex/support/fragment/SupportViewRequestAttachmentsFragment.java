/*
 * Shows the attachments of the support request held by SupportProductDetails as one screen of a
 * paged request view. onCreateView inflates the layout and wires the previous/next arrows, the
 * section header spinner and the action bar. It then loads attachments by one of two paths. With
 * the ENTITY_ACTIVITY feature, it fetches each entity activity by id, collects their attachment
 * lists and starts one download. Otherwise it downloads the service entity's own attachments,
 * asking first when only mobile data is available. Both downloads go through
 * SupportDownloadAttachmentsAsyncTaskPost and the image map in DownloadImageHelper, and their
 * completion callbacks add AttachmentsView layouts to the main layout.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SupportViewRequestAttachmentsFragment extends Fragment
		implements Constants {
	
	private TextView leftArrow;
	private TextView rightArrow;
	/**
	 * Arrow icon typeface from SupportSpecs; it must be read before initializeViews applies it to
	 * both arrows.
	 */
	Typeface typeFace;
	private TextView prodInfoHeaderTxt;
	/**
	 * Dropdown in the section header; a click on the header text opens it.
	 */
	private ActionBarSpinner tv_spinner;
	LinearLayout llmainLayout;
	/**
	 * Replaced in initBrandPropertiesObject by the brand manager's copy or a fresh default, so it
	 * is not null once that call has run.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	 private TextView tv_cc_home_section_name;
	private SupportHelper supportHelper;
	/**
	 * Section header for this screen; when section header navigation is on, it supplies the title,
	 * the screen number and the left/right screen codes.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Section object for the case activity group; supplies the action bar title and the summary
	 * items that fill the header spinner.
	 */
	private SupportSummaryDomain actionBarInfo;
	private Button btnEdit;

    /**
     * Downloaded images keyed by string in insertion order; the display methods overwrite it with
     * DownloadImageHelper's current map.
     */
    Map<String, byte[]> mMapImages = new LinkedHashMap<>();
    /**
     * Set from the first client feature check in onCreateView; it switches the arrows, header
     * label and action bar title to a fixed layout.
     */
    private boolean isAAGCO_Client=false;
    /**
     * One attachment list per answered entity activity, in the order responses arrive rather than
     * the order of the ids; makeAttachmentsDisplay pairs its entries with image entries by index.
     */
    List<List<EntityAttachment>> attchments;
    ServiceEntity serviceEntity;
    /**
     * Number of entity activity responses received, including ones without items; reset to 0 at
     * the start of each entity activity load.
     */
    private int resultSize;
	/**
	 * Set from the second client feature check; it allows the edit button, subject to
	 * checkPrivilegeForEditBtn.
	 */
	private boolean isTRIMBLE_Client=false;

    public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
	
		// attachToRoot is false because the Fragment framework adds the returned view to container
		// itself.
		final View view = inflator.inflate(
				R.layout.support_request_attachments, container, false);
		  typeFace= SupportSpecs.getInstance().typeFace;
		 isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		 isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		 
		// The entity is read from the same singleton getter both before and after initializeViews.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		initializeViews(view);
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		
		supportHelper =new SupportHelper();
		// Both section objects must exist before setUpSectionHeader(view) and initializeActionBar,
		// which read them directly.
		sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_request_attachments");
		actionBarInfo= supportHelper.getSectionHeaderObject("case_activity", null);
		setUpSectionHeader(view);
		initializeActionBar();
		setHasOptionsMenu(true);
		// In the first client layout, only the left arrow gets a listener, and it picks its target
		// from the status name. "Resolved" or "Closed" in any case opens the resolution info
		// screen, and any other non-null name opens the requestor info screen. A null entity,
		// status or status name makes the click do nothing.
		if(isAAGCO_Client){
			leftArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(serviceEntity!=null&&serviceEntity.getEntityStatus()!=null){
    					String statusName=SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
    					if(statusName!=null){
    					if(statusName.equalsIgnoreCase("Resolved")||statusName.equalsIgnoreCase("Closed")){
    						NavigationHandler.getInstance().navigateToFragment(
    								SupportSpecs.getInstance().getContainer_ID(),
    								getFragmentManager(), getFragmentManager()
    										.beginTransaction(),
    										new SupportViewResolutionInfoFragment());
    					}else{
			    	   NavigationHandler.getInstance().navigateToFragment(
				   				SupportSpecs.getInstance().getContainer_ID(),
				   				getFragmentManager(), getFragmentManager()
				   						.beginTransaction(),
				   						new SupportViewRequestorInfoFragment());
    					}
    					}
    				}
				}
			});
			// For a resolved or closed request, the section label shows the 5-of-5 string,
			// replacing the 4-of-4 label that setUpSectionHeader set just before.
			if(serviceEntity!=null&&serviceEntity.getEntityStatus()!=null){
				String statusName=SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
				if(statusName!=null){
				if(statusName.equalsIgnoreCase("Resolved")||statusName.equalsIgnoreCase("Closed")){
					tv_cc_home_section_name
					.setText(SupportSpecs.getInstance().getActivityInstance()
							.getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
				}
			
				}
			}
		}else{
		
		// Otherwise both arrows navigate. With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, the
		// targets are the section header's screen codes; without it, left goes to product comments
		// and right goes to product info.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getLeftScreenCode(), true);
				else {
					SupportViewProductCommentsDetailsFragment  supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager()
							.beginTransaction(),
							supportViewProductCommentsDetailsFragment);


				}
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getRightScreenCode(), true);
				else {
					
					SupportViewProductInfoDetailsFragment supportViewProductInfoDetailsFragment = new SupportViewProductInfoDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager()
							.beginTransaction(),
							supportViewProductInfoDetailsFragment);
				}
				
			}
		});
		}
		// Both branches finish asynchronously, after onCreateView has returned, so attachment
		// views are added to llmainLayout later.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")){
			displayEntityAttchments();
		}else{
	   displayInitializedViewValues();
		}
	   // Brand properties must be loaded before applyBranding reads them.
	   initBrandPropertiesObject();
	   applyBranding(view);
	   // Runs after setUpSectionHeader, so a localized label can replace the header text set
	   // there.
	   displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		
		// checkPrivilegeForEditBtn runs right after and sets the final visibility, so it can hide
		// the button again.
		if(isTRIMBLE_Client){
			btnEdit.setVisibility(View.VISIBLE);
			
		}
		checkPrivilegeForEditBtn();
		
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static edit-mode flag is set before the move, exactly as the options menu
				// edit item does.
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().moveToSupportNewActivity("request_attachments");
				
			}
		});

		return view;
	}
    /**
     * Requests the details of every entity activity id from EntityActivityHandler. When the last
     * expected answer arrives, it stores the collected lists and starts a single attachment
     * download.
     */
    private void displayEntityAttchments(){
    	// A fresh empty map drops any images from an earlier load before the new download starts.
    	DownloadImageHelper.getInstance().setmMapImages(new LinkedHashMap<String, byte[]>());
    	resultSize=0;
    	final ArrayList<String> attachmentsList=EntityActivityHandler.getInstance().getEntityAttachmentsIdList(SupportActionHandler.getInstance().entityActivityItemsList);
    	attchments = new ArrayList<List<EntityAttachment>>();
    	// Only non-null ids are sent, so nulls are left out of the expected count. With three ids
    	// of which one is null, expectedSize is 2 and the download starts on the second
    	// completion.
    	int requestedIds=0;
    	if(attachmentsList!=null){
    		for(String id:attachmentsList){
    			if(id!=null)
    				requestedIds++;
    		}
    	}
    	final int expectedSize=requestedIds;
    	// One listener is shared by every request, so its callback runs once per response.
    	final AsyncTaskListener listener= new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
			   // Counted before the response is checked, so an empty or failed response still
			   // moves toward expectedSize, but it adds no list.
			   resultSize++;
				if(mizeResponse!=null&&mizeResponse.getItems()!=null){
			      String json= new Gson().toJson(mizeResponse.getItems());
				 // The items are turned into EntityActivity objects through a Gson round trip, and
				 // only the first activity's attachments are kept from each response.
				 EntityActivity[] entity = new Gson().fromJson(json,EntityActivity[].class);
				 if(entity!=null&&entity.length>0){
				attchments.add(entity[0].getAttachments());
				 }
			}
			    // Start downloading once every requested activity has answered
			    if(resultSize==expectedSize)
				{
			    	// The lists are handed to SupportActionHandler before the download task is
			    	// created.
			    	SupportActionHandler.getInstance().setEntityAttachments(attchments);
			    	letsDownloadAttachments();
					
				}
			}
		};
		// With no non-null ids, expectedSize stays 0, no request is sent and the download never
		// starts, so no attachments view is added.
		if(attachmentsList!=null&&attachmentsList.size()>0){
		for(int i=0;i<attachmentsList.size();i++){
			if(attachmentsList.get(i)!=null){
				EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), attachmentsList.get(i).toString(), listener, false);
				
			}
		}
		}
    }
    /**
     * Unlike displayInitializedViewValues, this path starts the download without checking the
     * connection type or asking about mobile data.
     */
    private void letsDownloadAttachments(){
    	Bundle bund=new Bundle();
		// Uses the "entityAttachments" key, whereas the service entity path puts
		// "typeOfAttachment" in its bundle.
		bund.putString("entityAttachments", "EntityActivtyView");
    	AsyncTaskListener downloadAttachmentListner= new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Renders on every completion, whatever the response holds; the service entity
				// path checks for a SUCCESS status instead.
				makeAttachmentsDisplay();
			}
		};
		 // Uses the shared AsyncTaskManager.THREAD_POOL, as the service request path does.
		 new SupportDownloadAttachmentsAsyncTaskPost(
					SupportSpecs.getInstance().activityInstance, bund, downloadAttachmentListner).executeOnExecutor(AsyncTaskManager.THREAD_POOL);	

    	
    }
    /**
     * Makes the final edit button decision. It needs the second client flag, a non-null entity and
     * SUPPORT_EDIT access for the current status, or the button is hidden. With status "Resolved",
     * it is shown only when the client feature is included and the category is "SupportRequest".
     * Any other status, including null, shows it.
     */
    private void checkPrivilegeForEditBtn() {
		if(isTRIMBLE_Client && serviceEntity!=null && AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", serviceEntity.getEntityStatus())){
				if(serviceEntity.getEntityStatus()!=null&&serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")){
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
						if(serviceEntity.getEntityCategory()!=null){
							switch (serviceEntity.getEntityCategory()) {
							case "SupportRequest":
								btnEdit.setVisibility(View.VISIBLE);
								break;
							default:
								btnEdit.setVisibility(View.GONE);
								break;
							}
						}else
							btnEdit.setVisibility(View.GONE);
					}else
						btnEdit.setVisibility(View.GONE);
						
				}else
			btnEdit.setVisibility(View.VISIBLE);
		}
		else{
			btnEdit.setVisibility(View.GONE);
		}
	}
    /**
     * Sets the section label and action bar title by entity category, and only when a status is
     * present. "DealerWarrantyClaimRequest" shows 2-of-3 for Draft and for every other status.
     * "ServiceSupportRequest" shows 2-of-2 for Draft and 2-of-4 otherwise. Other categories change
     * nothing. onCreateView calls the overload that takes a View instead.
     */
    public void setUpSectionHeader() {
    
		switch (serviceEntity.getEntityCategory()) {

		case "DealerWarrantyClaimRequest":
			if (serviceEntity.getEntityStatus() != null) {

				if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))
					tv_cc_home_section_name
							.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_3));
				else

					tv_cc_home_section_name
							.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_3));
				SupportViewActivity.getInstance()
						.setActionBarTitleAndSubTitle(
								getResources().getString(
										R.string.SUPPORT_PROBLEM));
			}
			break;
		case "ServiceSupportRequest":
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))
					tv_cc_home_section_name
							.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2));
				else
					tv_cc_home_section_name
							.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_4));
				SupportViewActivity.getInstance()
						.setActionBarTitleAndSubTitle(
								getResources().getString(
										R.string.SUPPORT_CASE_ACTIVITY));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Works on action bar views held statically by SupportViewActivity, so it changes the
	 * activity's bar, not views in this fragment's layout.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		// Title choice: a fixed customer group title in the first client layout, the localized
		// actionBarInfo title when navigating by section header, and the fixed request title
		// otherwise.
		if(isAAGCO_Client)
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
				getResources().getString(R.string.SUPPORT_GRP_TITLE_CUSTOMER));
		else{
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
						LocalizationHelper.getInstance().getLocaleString(
								actionBarInfo.getLocaleCodeForTitle(),
								actionBarInfo.getTitle()));
			else
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
				getResources().getString(R.string.SUPPORT_REQUEST));

		}
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// The back arrow opens SupportViewFragment through the activity's fragment manager rather
		// than this fragment's.
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SupportViewFragment supportViewFragment = new SupportViewFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								SupportSpecs.getInstance().getActivityInstance()
										.getFragmentManager(),
								SupportSpecs.getInstance()
										.getActivityInstance()
										.getFragmentManager()
										.beginTransaction(), supportViewFragment);

					}

				});

		/**
		 * Click to perform clicking on spinner drop down
		 */
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}

	/**
	 * Must run before any listener or text is set, because it fills the view fields; bringToFront
	 * keeps each arrow drawn above its siblings.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView) view
				.findViewById(R.id.support_request_image_arrow3_prev);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		rightArrow = (TextView) view
				.findViewById(R.id.support_request_image_arrow3_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		tv_cc_home_section_name = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name);
		llmainLayout = (LinearLayout) view.findViewById(R.id.support_req_attachments_main);
		btnEdit = (Button) view.findViewById(R.id.btnEdit);

	}

	/**
	 * A click on the header text opens the spinner in every layout. The first client layout hides
	 * the spinner and shows 4-of-4. Section header navigation takes the title and number from
	 * sectionHeader and the spinner items from actionBarInfo. Otherwise the items come from the
	 * "request" list of the child items map.
	 */
	private void setUpSectionHeader(View view) {
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_support_request_attachments_header);
		tv_spinner=(ActionBarSpinner) view.findViewById(R.id.spinner_sup_requestDropdown);
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_spinner.performClick();
			}
		});
		
		if(isAAGCO_Client){
			prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			tv_spinner.setVisibility(View.GONE);
			tv_cc_home_section_name.setText(getResources().getString(
					R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
			
		}else{
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
						.getLocaleString(
								sectionHeader.getLocaleCodeForTitle(),
								sectionHeader.getTitle()));
				tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
				

				// A null or empty item list hides the spinner and removes the header's compound
				// drawables.
				if (actionBarInfo.getSummeryItems() != null&&actionBarInfo.getSummeryItems().size()>0) {
					tv_spinner.setVisibility(View.VISIBLE);
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							actionBarInfo.getSummeryItems());
					tv_spinner.setAdapter(adapterSpinner);

					tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// The selected position indexes the same summary item list that fills
							// the adapter, and that item's code is the navigation target.
							SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				
				}else{
					tv_spinner.setVisibility(View.GONE);
					prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
				}
				
			} else {
				
							// When the "request" list is missing, no adapter is set, but the
							// selection listener below is still registered.
							if(SupportActionHandler.getInstance().getChildItemsMap()!=null&&SupportActionHandler.getInstance().getChildItemsMap().size()>0&&SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null){
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
				tv_spinner.setAdapter(adapterSpinner);
							}

					tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// The list is looked up again at selection time, so the map's current
							// contents decide the target.
							SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), true);
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers itself as the current fragment every time it resumes.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Edit and copy return true. Delete and print start their action but return false, as does any
	 * other item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.onOptionsItemSelected(item);
		boolean ishandled = true;
		if (item.getItemId() == R.id.support_edit) {
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("request_attachments");

		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();

		} else {
			if (item.getItemId() == R.id.support_delete) {
				// Delete and print read the entity fresh from SupportProductDetails rather than
				// using the field.
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			} else if (item.getItemId() == R.id.support_print_pdf) {
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			ishandled = false;
		}

		return ishandled;
	}
	/**
	 * Downloads the attachments of the service request and displays them.
	 */
	private void displayInitializedViewValues() {

		// The guard uses the field, while the download condition below uses a fresh local read of
		// the same entity.
		if (this.serviceEntity!=null && this.serviceEntity.getServiceRequests() != null) {
			// Hands mMapImages to DownloadImageHelper before any task starts; displayAttachments
			// later reads the helper's map back.
			DownloadImageHelper.getInstance().setmMapImages(mMapImages);
			
			final Bundle downloadImgBunble = new Bundle();
			downloadImgBunble.putString("typeOfAttachment", "SRRequest");
			final AsyncTaskListener downloadAsynchTaskListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {

					// Only a meta status of "SUCCESS", in any case, leads to display; a null
					// response, meta or status goes to the failure handler.
					if (mizeResponse != null
							&& mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS"))

						handleSuccessfuleDownloadedAttachments(mizeResponse);
					else
						handleFailureeDownloadedAttachments(mizeResponse);

				}
			};

			ServiceEntity serviceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();
			// Nothing is started without attachments or an internet connection. On Wi-Fi the
			// download starts at once. On mobile data,
			// DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS skips the prompt; without it, the user
			// is asked first.
			if (serviceEntity != null && serviceEntity.getAttachments()!=null && serviceEntity.getAttachments().size()>0
					&& ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				
				if (ConnectionManager.getInstance().isWifiEnabled(SupportSpecs.getInstance().getActivityInstance()))  {
								
					new SupportDownloadAttachmentsAsyncTaskPost(
				                SupportSpecs.getInstance().getActivityInstance(), downloadImgBunble,
				                downloadAsynchTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
					
			    }else{
			    	
			    	if(AccessControlManager.getInstance()
								.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
										"DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS")){
						
						new SupportDownloadAttachmentsAsyncTaskPost(
				                SupportSpecs.getInstance().getActivityInstance(), downloadImgBunble,
				                downloadAsynchTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
					
					}else{
					
			                  showCellularNetworkDialog(downloadImgBunble,downloadAsynchTaskListener);
                        }
			    }
			}

		}

	}
	
	/**
	 * Asks the user before downloading the attachments over mobile data.
	 * 
	 * @param downloadImgBunble
	 * @param downloadAsynchTaskListener
	 */
	private void showCellularNetworkDialog(final Bundle downloadImgBunble,
			final AsyncTaskListener downloadAsynchTaskListener) {

		// Built on the activity from SupportSpecs with the same bundle and listener as a direct
		// download, so choosing Yes behaves like the Wi-Fi case.
		final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
		alertDialog.setTitle(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.str_mobile_data_alert_title));
		alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.str_mobile_data_alert));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
						
				new SupportDownloadAttachmentsAsyncTaskPost(
                SupportSpecs.getInstance().getActivityInstance(), downloadImgBunble,
                downloadAsynchTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
					
			}
		});
		// Cancel only dismisses the dialog, so no download starts and no attachments view is
		// added.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			alertDialog.dismiss();
			}
		});
		
		alertDialog.show();
	
	}

	/**
	 * Only logs a debug line; the layout is left without an attachments view.
	 */
	private void handleFailureeDownloadedAttachments(MizeResponse mizeResponse) {
		Log.d("CC#" + String.valueOf(SupportViewRequestAttachmentsFragment.class),
				" No Attachments Found ");
	}

	private void handleSuccessfuleDownloadedAttachments(MizeResponse mizeResponse) {
		displayAttachments();
	}

	/** Adds an attachments view for each downloaded entity attachment list */
	public void makeAttachmentsDisplay() {
		try {
			mMapImages = DownloadImageHelper.getInstance().getmMapImages();
			// One iterator is shared across the loop, so entries that one AttachmentsView call
			// advances past are not seen by the next. The loop runs once per image, and image
			// index i is paired with the i-th entity attachment list.
			Iterator<java.util.Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
			for(int i=0;i<mMapImages.size();i++){
				AttachmentsView attachmentsComponent = new AttachmentsView();
				RelativeLayout hsView = attachmentsComponent.getAttachmentsLayout(getActivity(), iterator, attchments.get(i));
				if (mMapImages.size() > 0) {
					llmainLayout.addView(hsView);
				}
			}
			
		} catch (Exception e) {
			// Any exception is printed and ends the loop, leaving the views already added in
			// place.
			e.printStackTrace();
		}
		
		
	}
	
	/** Adds the attachments view for the service entity attachments */
		public void displayAttachments() {
			try {
				// Builds one view for all of the service entity's attachments and adds it only
				// when at least one image was downloaded.
				mMapImages = DownloadImageHelper.getInstance().getmMapImages();
				Iterator<java.util.Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
				serviceEntity.getAttachments();
				AttachmentsView attachmentsComponent = new AttachmentsView();
				RelativeLayout hsView = attachmentsComponent.getAttachmentsLayout(getActivity(), iterator, serviceEntity.getAttachments());
				if (mMapImages.size() > 0) {
					llmainLayout.addView(hsView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Initialize object for getting Brand Properties
		 */
		private void initBrandPropertiesObject() {
			
			// Falls back to a default object so applyBranding can call its getters without a null
			// check.
			mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
					.getInstance().brandManager
					.getBrandingProperties(MZSupportBrandProperties.class
							.getName());
			if (mzSupportBrandProps == null) {
				mzSupportBrandProps = new MZSupportBrandProperties();
			}
		}
		
		/**
		 * Apply brand properties
		 * 
		 * @param v
		 */
		public void applyBranding(View v) {
			
			// Each property is applied only when non-null and non-empty. Colors go through
			// Color.parseColor, which throws IllegalArgumentException for a format it does not
			// accept. Sizes go through Float.parseFloat, so "14" becomes 14 sp. The same color and
			// size apply to both arrows.
			if (mzSupportBrandProps != null) {

				if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
					BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
				}
				if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
					leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
				}
				if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
					leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
				}

				if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
					BrandingHelper.getInstance().changeBrandIcon(rightArrow,mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
				}
				if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
					rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
				}
				if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
					rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
				}
				if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
					prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
				}
				if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
					prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
				}

			}
		}
		/**
		 * @param v
		 */
		public void displayLocaleLabels(View v) {
			
			// The lookup key is a string resource; when LocalizationHelper returns a display value
			// for it, that value replaces the header text.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)) !=null){
				prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().
						  getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS)));
			}
		}

}
