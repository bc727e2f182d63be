/*
 * Runs the attachments step of a support request's resolution section: a horizontal strip of
 * tiles, one per attachment of type SRResolution on the current service entity, where the user can
 * add, open and delete files. onCreateView wires navigation, save and pick controls, then starts a
 * download whose completion, through copyAttachments, writes the files locally and draws their
 * tiles with setData and addBitMap. A pick goes from getAttachments to goToPickPhoto and then
 * onActivityResult, and images may pass through an editor first. Each file is then fetched,
 * size-checked and uploaded by uploadAttachment, which on success appends it to the attachments
 * list, writes that list back to the entity and draws a tile. Shared state lives in singletons:
 * SupportSpecs holds the activity and container IDs, SupportActionHandler handles save, navigation
 * and lock state, and SupportProductDetails holds the entity.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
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
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import models.UserSessionInfo;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewResolutionAttachmentsFragment extends Fragment
{
	TextView uploadIcon;
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	Button btnFindAttachment;
	Button btnSave;
	/**
	 * Horizontal row built in onCreateView and placed inside hscrollView; each child is one
	 * FrameLayout tile made by addBitMap, and its child count is what the cap of 25 in
	 * getAttachments and in the pick callbacks measures.
	 */
	private LinearLayout imagesLayout;
	private Uri mPhotoURL; 
	
	TextView req_new_attach_txt_mandatory_field;
	
	/**
	 * Replaced in initBrandPropertiesObject by the brand manager's object, or by a fresh empty one
	 * when that lookup returns null, so applyBranding can call its getters without a null check.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	
	/**
	 * Assigned in setUpSectionHeader, not initializeViews; the header click listeners open it with
	 * performClick.
	 */
	ActionBarSpinner tv_spinner;
	TextView tv_cc_home_section_name,attachmentsInfoHeader,su_new_req_txt_edit_attachments;
	TextView text_new_registration_attachment_types_hint;
	private HorizontalScrollView hscrollView;
	private Bitmap bitmap;
	/**
	 * The support record being edited, read once from SupportProductDetails in onCreateView;
	 * uploads, deletes, save, submit and most menu actions act on this same reference.
	 */
	ServiceEntity serviceEntity;
	/**
	 * Created in onCreateView before downloadAttachments starts, because the download's completion
	 * path (copyAttachments, then setData) and every upload use it.
	 */
	public BitmapManager	bitmapManager;
	/**
	 * Reset to 0 at the start of each multi-item pick and raised once per completed fetch
	 * callback, so it counts files finished in the current batch rather than files uploaded.
	 */
	int countAttachment = 0;
	/**
	 * Set by a fetch callback when a file fails the size check and cleared at the start of each
	 * multi-item pick; the pick loop in onActivityResult reads it after queuing each item.
	 */
	boolean isLimitReached = false;
	/**
	 * Header descriptors from SupportHelper: sectionHeader belongs to this attachments sub-section
	 * and supplies the arrow screen codes, title and screen number, while actionBarInfo supplies
	 * the action-bar title and the spinner's summary items.
	 */
	private SupportSummaryDomain sectionHeader, actionBarInfo;
	private SupportHelper supportHelper;
	TextView attachmentName;
	/**
	 * Working list of the entity's attachments, set in onResume; uploadAttachment appends to it
	 * and the delete dialog removes from it, and both then hand it back to
	 * serviceEntity.setAttachments.
	 */
	List<EntityAttachment> attachments;
	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the only dot
	 * is the first character. For example "a/b.tar.gz" gives "gz" and ".hidden" gives "". A null
	 * url throws NullPointerException.
	 */
	public static String getFileExtension(String url) {
		String filename = url;
		return filename.lastIndexOf(".") == -1  || filename.lastIndexOf(".") == 0 ? "" : filename.substring(filename.lastIndexOf(".") + 1);
	}

/**
 * Read only by the tile click handler; while false, a tile tap shows the unsupported-file toast or
 * opens the local copy through ViewProjector.openFile instead of the web view.
 */
private boolean showInWebView = false;
	private boolean isTRIMBLE_Client = false;
	/**
	 * Two alternative save bars; onCreateView makes exactly one visible, chosen by the
	 * SPRT_ENABLE_SAVE_SUBMIT_LAYOUT feature.
	 */
	LinearLayout ll_save_submit_layout , ll_base_save_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view to the container itself.
		View view = inflater.inflate(R.layout.support_new_attachments, container, false);
		initializeViews(view);
		isTRIMBLE_Client = AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT");
		// Fetched once here; every listener and onResume use this same reference rather than
		// asking SupportProductDetails again.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Descriptor for the "resolution_attachments" sub-section, used for arrow navigation, the
		// header title and the screen number.
		sectionHeader  = supportHelper.getSectionHeaderObject("resolution", "resolution_attachments");
		// This second lookup passes null for the sub-section; its title and summary items drive
		// the action bar in setUpActionBar and the spinner in setUpSectionHeader.
		actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
		// Default screen-number label; setUpSectionHeader overwrites it with sectionHeader's
		// screen number when header-object navigation is on.
		tv_cc_home_section_name.setText(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2);
		// Required for onOptionsItemSelected to receive the save, submit, create, copy, delete and
		// print menu items.
		setHasOptionsMenu(true);
		setUpActionBar();

		// The strip is created in code, sized to full width and wrapped height, and added as the
		// single child a HorizontalScrollView allows, so tiles that overflow the width scroll
		// sideways.
		imagesLayout = new LinearLayout(SupportSpecs.getInstance().getActivityInstance()); 	
		imagesLayout.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		imagesLayout.setHorizontalScrollBarEnabled(true);   
		hscrollView.addView (imagesLayout);
		bitmapManager = new BitmapManager(SupportSpecs.getInstance().getActivityInstance());
		// Feature switch between the two save bars; the hidden one uses GONE so it takes no space.
		if( AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			ll_save_submit_layout.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		} else {
			ll_save_submit_layout.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}
		
		// Back navigation: with header-object navigation the previous screen comes from
		// sectionHeader's left code; otherwise it always goes to SupportNewResolutionInfoFragment.
		leftArrowIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
				} else {
					SupportNewResolutionInfoFragment info = new SupportNewResolutionInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), info);
				}
			}
		});
		
		// Forward navigation: header-object mode uses sectionHeader's right screen code; otherwise
		// it opens SupportEASearchResultFragment with the entity's code, type and status in a
		// bundle.
		rightArrowIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
				} else {
					// A null entity, or a missing or empty entity code, makes the click do
					// nothing.
					if(serviceEntity == null || serviceEntity.getEntityCode() == null || serviceEntity.getEntityCode().isEmpty()) {
					return;
				}
				Bundle bundle = new Bundle();
				String entityCode = "";
				if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
					entityCode = serviceEntity.getEntityCode();
				}
				
				// Status, and the type below, fall back to empty strings when the entity leaves
				// them null.
				String entityStatus = "";
				if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
					entityStatus = serviceEntity.getEntityStatus();
				}
				
				// Under the client feature flag the value sent is the entity type, otherwise the
				// entity category; both go under the same "entityType" key.
				String entityType = "";
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
					if (serviceEntity != null && serviceEntity.getEntityType() != null) {
						entityType = serviceEntity.getEntityType();
					}
				} else {
					if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
						entityType = serviceEntity.getEntityCategory();
					}
				}
				bundle.putString("entityCode", entityCode);
				bundle.putString("entityType", entityType);
				bundle.putString("entityStatus", entityStatus);
				bundle.putBoolean("failure_alert", false);
				// Uses the activity's fragment manager from SupportSpecs, whereas the left-arrow
				// path uses this fragment's own getFragmentManager.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportEASearchResultFragment(), bundle);
				}
			}
		});
		
		// The button and the upload icon below both start the same pick flow through
		// getAttachments, so the cap and network checks apply to either.
		btnFindAttachment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getAttachments();
			}
		});
		
		uploadIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getAttachments();
			}
		});
		// setUpSectionHeader also looks up attachmentsInfoHeader, which applyBranding later
		// restyles, so it has to run before applyBranding.
		setUpSectionHeader(view);
		// Starts the asynchronous download; tiles for existing attachments appear only once it
		// completes and copyAttachments calls setData.
		downloadAttachments();
		
		// Users whose company has a type code other than "company" (any case) get the pick
		// controls disabled and greyed; addBitMap applies the same test to hide each tile's delete
		// button.
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
		if(userSessionInfo != null){
			
			BusinessEntity userCompanyBusinessInfo = userSessionInfo.getCompany();
			if(userCompanyBusinessInfo != null && userCompanyBusinessInfo.getTypeCode() != null && !userCompanyBusinessInfo.getTypeCode().equalsIgnoreCase("company")){
				handleFieldsForDealer();
			} 
		}
		
		// Same path as the support_save menu item: client-side validation first, then the saved
		// fragment is marked for refresh and the entity is saved; a failed validation does nothing
		// here.
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SupportActionHandler.getInstance().clientSideValidation()){
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}
			}
		});

		// Must precede applyBranding, which reads the property object this call guarantees is
		// non-null.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// Locks the pick controls for Resolved or Pending records or ones locked by another user;
		// it runs after handleFieldsForDealer so either can disable them.
		checkForEditMode(view);
		displayFieldsBasedOnFeaturesAndConditions();
		
		return view;
	}

	/**
	 * Shows btnSave only when access control allows SUPPORT_SAVE for the entity's current status
	 * and the record is not locked by another user; with no entity or no status the button keeps
	 * the visibility from the layout.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {
		if(serviceEntity != null && serviceEntity.getEntityStatus() != null){

			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser ) {
				btnSave.setVisibility(View.VISIBLE);

			} else{
				btnSave.setVisibility(View.GONE);
			}
		}
	}
	
/**
 * Disables both pick controls and paints their backgrounds gray; they stay visible, and the
 * existing tiles are not touched here.
 */
private void handleFieldsForDealer(){
	btnFindAttachment.setEnabled(false);
	uploadIcon.setEnabled(false);
	btnFindAttachment.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
	uploadIcon.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
}
	/**
	 * Looks up the static views and gives the three icon TextViews the shared SupportSpecs
	 * typeface used for their icon strings. The hint's "XX" is replaced with 25, the same cap
	 * getAttachments enforces, so a hint reading "up to XX files" becomes "up to 25 files".
	 */
	private void initializeViews(View view )
	{
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		uploadIcon = (TextView) view.findViewById(R.id.uploadIcon);
		ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
		ll_save_submit_layout = (LinearLayout) view.findViewById(R.id.ll_save_submit_layout);
		uploadIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		btnFindAttachment =  (Button) view.findViewById(R.id.btnFindAttachment);
		hscrollView = (HorizontalScrollView) view.findViewById(R.id.hrScrollView);
		req_new_attach_txt_mandatory_field	= (TextView)view.findViewById(R.id.req_new_attach_txt_mandatory_field);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		su_new_req_txt_edit_attachments = (TextView)view.findViewById(R.id.su_new_req_txt_edit_attachments);
		text_new_registration_attachment_types_hint = (TextView)view.findViewById(R.id.text_new_registration_attachment_types_hint);
		String text = text_new_registration_attachment_types_hint.getText().toString();
		text = text.replace("XX", "25");
		text_new_registration_attachment_types_hint.setText(text);
		attachmentName = (TextView) view.findViewById(R.id.supportAttachmentName);
	}
	@Override
	public void onResume()
	{
			super.onResume();
			NavigationHandler.getInstance().setCurrentFragment(this);
			// Pairs with goToPickPhoto, which saves the current container ID as the sub-container
			// before the chooser opens, and with the same restore in onActivityResult.
			SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
			if(serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
				attachments = serviceEntity.getAttachments();
			} else {
				attachments = new ArrayList<EntityAttachment>();
			}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean canCallOnBack = true;
		if (item.getItemId() == R.id.support_save) {
			if(SupportActionHandler.getInstance().clientSideValidation()){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
			} else {
				canCallOnBack = false;
			}
		} else if (item.getItemId() == R.id.support_submit) {
			SupportActionHandler.getInstance().submitData(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_so) {
			canCallOnBack = false;
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_sq) {
			canCallOnBack = false;
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_claim) {
			canCallOnBack = false;
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_po) {
			canCallOnBack = false;
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		}  else if (item.getItemId() == R.id.support_create_return) {
			canCallOnBack = false;
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		}	else if (item.getItemId() == R.id.support_copy) {
			canCallOnBack = false;
			// Copy mode stores the entity from SupportProductDetails, not the cached
			// serviceEntity, as the temporary entity before openInCopyMode runs.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		} else if (item.getItemId() == R.id.support_delete) {
			canCallOnBack = false;
			// Delete and print also take the entity from SupportProductDetails; confirmDelete is
			// passed the entity rather than deleting outright here.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}else if (item.getItemId() == R.id.support_print_pdf) {
			canCallOnBack = false;
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
	    } else {
			canCallOnBack = false;
		}
		return canCallOnBack;
	}

	private void setUpSectionHeader(View view)
	{
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
		attachmentsInfoHeader = (TextView) view.findViewById(R.id.attachmentsInfoHeader);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			// The localized title is looked up by the header's locale code, with its plain title
			// passed as the second argument.
			attachmentsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// When the section has no summary items, the spinner is hidden and the header's
			// compound drawables are removed; no header click listener is set in that case.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// position indexes the same summary list passed to the adapter, so that
						// list must not change between setup and selection.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				attachmentsInfoHeader.setCompoundDrawables(null, null, null, null);
			}
		} else {
			attachmentsInfoHeader.setText(R.string.SUPPORT_RESOLUTION_ATTACHMENTS);
			attachmentsInfoHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_spinner.performClick();					
				}
			});
			// The adapter is set only when the map holds a "resolution" entry; the selection
			// listener is attached regardless and reads that same entry by position.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0){
				if(SupportActionHandler.getInstance().getChildItemsMap().get("resolution") != null){
			SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
					SupportActionHandler.getInstance().getChildItemsMap().get("resolution"));
			tv_spinner.setAdapter(adapterSpinner);
				}
			}	
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("resolution").get(position).getCode(), false);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> adapterView)
				{
				}
			});
		}		
	}
	
	private void setUpActionBar() {
		// Configures the host activity's static action-bar views: title, visible spinner layout, a
		// left-arrow back icon and a title tap that opens the action-bar spinner.
		// SupportConstants.IS_IN_COPY_MODE picks SupportCopyActivity's views, otherwise
		// SupportNewActivity's; the feature flag decides where the title and back target come
		// from.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			String localTitle;
			
			// The section-wide title from actionBarInfo is used when it has at least one summary
			// item; otherwise this sub-section's own title is shown.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				localTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			} else {
				localTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
			
			if (SupportConstants.IS_IN_COPY_MODE) {
				
				SupportCopyActivity.setActionBarTitle(localTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back goes to the screen code "summery" through SupportActionHandler, the
						// same code in both activities.
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				// for action bar spinner
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			} else {
				SupportNewActivity.setActionBarTitle(localTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				
				// for action bar spinner
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		} else {
			// Without header-object navigation the title is the fixed resolution subtitle, and
			// back builds a new SupportNewSummeryFragment and navigates to it.
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment summery = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								summery);
					}
				});
				
				// for action bar spinner
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			} else {
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
				
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment summery = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summery);
					}
				});
				
				// for action bar spinner
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}
	}
	private void getAttachments()
	{
		if(imagesLayout != null){
			if(imagesLayout.getChildCount() < 25){	
				if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
					if (ConnectionManager.getInstance().isWifiEnabled(getActivity()))
					{
						goToPickPhoto();
					} else {
						showCellularNetworkDialog("");
					}
				}
			} else {
				// The limit message is built from the MAX_ATTACH_LIMIT_MSG text, the number 25 and
				// the ATTACHMENTS text, joined with spaces.
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), 
						SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) +" "+25+ " "+
						SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS), 
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
			}
		}
	}
	
	private void goToPickPhoto()
	{
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
		Intent attachmentChooserIntent = AttachmentManager.getInstance().getAttachmentChooserIntent(SupportSpecs.getInstance().getActivityInstance());
	
	startActivityForResult(attachmentChooserIntent,0);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		try
		{
			if (requestCode == 0 )
			{
				if(resultCode == Activity.RESULT_OK){
					// Restores the container ID first on a successful pick, as the cancel branch
					// below does, before any fetch or editor launch.
					SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
					// With the FEATURE_IMAGE_ANNOTATION feature on, single images are routed
					// through EditImageActivity before upload.
					boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_IMAGE_ANNOTATION");
					// && binds tighter than ||, so this reads as data with a data URI, or data
					// with clip data.
					if(data != null && data.getData() != null || data!= null && data.getClipData() !=null){
						if(data.getClipData()!= null && data.getClipData().getItemCount() >0){
							countAttachment = 0;
							isLimitReached = false;
							final int tilesAtSelection = imagesLayout != null ? imagesLayout.getChildCount() : 0;
							// Queues one asynchronous fetch per clip item; each completed fetch
							// uploads its file, and uploads finish in whatever order the callbacks
							// arrive.
							for(int i=0; i<data.getClipData().getItemCount(); i++){
								String temp_extension = FileUtils.getFileExtension(SupportSpecs.getInstance().getActivityInstance(),data.getClipData().getItemAt(0).getUri());

								// The editor path is taken only for a one-item clip; in a
								// multi-item pick every item, images included, is fetched and
								// uploaded directly.
								if(data.getClipData().getItemCount() == 1 && temp_extension != null){
									if( isFeatureImgAnnatnsExist && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp"))){								
										String path = null;
										File f = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(),data.getClipData().getItemAt(0).getUri());
										if (f == null) {
											path = data.getClipData().getItemAt(0).getUri().toString();
										} else {
											path = Uri.fromFile(f).toString();
										}
										// The editor writes into a new image file created here,
										// and its result returns under request code 1099.
										startEditImageActivity(path,Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance().getActivityInstance())).toString(),1099);
										
									} else {
										AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
											
				
											@Override
											public void onAttachmentFetchingStarted() {
											}
				
											@Override
											public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
												countAttachment++;
												// The cap counts tiles in the strip at the pick plus
												// the callbacks completed so far in this batch. For
												// example, with 23 tiles shown, the third completed
												// file gives 23 + 3 = 26, which is over 25, so it is
												// refused. Tiles added by this batch's uploads are
												// counted only once, as callbacks.
												if ((imagesLayout != null
														&& (tilesAtSelection + countAttachment) <= 25)) {
													// A size below 50 uploads; otherwise the size
													// warning shows and isLimitReached is set, which the
													// loop below checks after each item is queued.
													if (attachmentDetails.getFileSize() < 50) {
														uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
													} else {
														Utils.getInstance().showAttachmentSizeWarning(getActivity(),attachmentDetails.getFileSize());
														isLimitReached = true;
													}
												} else {
													CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, 
														SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), 
														SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) +25+ 
														SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS), 
														SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
									
												}
				
											}
										});
									}
								
								} else {
									// Same handling as above, except the cap adds countAttachment
									// to the live tile count at callback time; for example with 20
									// tiles shown, the first completed callback checks 20 + 1 =
									// 21.
									AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
										
	
										@Override
										public void onAttachmentFetchingStarted() {
										}
	
										@Override
										public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
											countAttachment++;
											if ((imagesLayout != null
													&& (imagesLayout.getChildCount() + countAttachment) <= 25)) {
												if (attachmentDetails.getFileSize() < 50) {
													uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
												} else {
													Utils.getInstance().showAttachmentSizeWarning(getActivity(),attachmentDetails.getFileSize());
													isLimitReached = true;
												}
											} else {
												CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, 
													SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), 
													SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) +25+ 
													SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS), 
													SupportSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
								
											}
			
										}
									});
								
								}
								// Checked after each item is queued; once a size refusal has set
								// the flag, no further items are started.
								if (isLimitReached) {
										break;
								}
							}
						} else if(data.getData() != null){
							// Single-URI picks have no cap check here; the cap was applied in
							// getAttachments before the chooser opened.
							try{
								String temp_extension = FileUtils.getFileExtension(SupportSpecs.getInstance().getActivityInstance(),data.getData());
								// Only png, jpg, jpeg, gif and bmp, in any case, count as images
								// for the editor, and only with annotation on.
								if(isFeatureImgAnnatnsExist && temp_extension != null && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp"))){								
									String path = null;
									File f = FileUtils.getFile(SupportSpecs.getInstance().getActivityInstance(),data.getData());
									if (f == null) {
										path = data.getData().toString();
									} else {
										path = Uri.fromFile(f).toString();
									}
									startEditImageActivity(path,Uri.fromFile(FileUtils.createImageFile(SupportSpecs.getInstance().getActivityInstance())).toString(),1099);
									
								} else {
									AttachmentManager.getInstance().fetchAttachment(getActivity(), data, new AttachmentListener() {
										
								
										@Override
										public void onAttachmentFetchingStarted() {
										}
								
										@Override
										public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
											if (attachmentDetails.getFileSize() < 50) {
												uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
											} else {
												Utils.getInstance().showAttachmentSizeWarning(getActivity(),attachmentDetails.getFileSize());
											}
			
										}
									});
								}
							} catch(Exception e){
								e.printStackTrace();
							}
							
						}
					} else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
						try{
							if(isFeatureImgAnnatnsExist ){								
								startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(),Uri.fromFile(FileUtils.createImageFile(getActivity())).toString(),1099);
							} else {
								fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
							}
							} catch(Exception e) {
								fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());

							}
						
						
					} else if(AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()){
						fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
						
					}
				} else {
					SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
				}
			}
		
			// Checked after the code-0 block rather than as an else-if; the two codes are
			// distinct, so at most one block acts on a result.
			if(requestCode == 1099){
				// The editor returns its output path under the same "extra_output" key that
				// startEditImageActivity used to send it.
				if(data != null && data.getStringExtra("extra_output") != null){
					AttachmentManager.getInstance().fetchAttachment(SupportSpecs.getInstance().getActivityInstance(), Uri.parse(data.getStringExtra("extra_output")) , new AttachmentListener() {
						@Override
						public void onAttachmentFetchingStarted() {
						}

						@Override
						public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
							if (attachmentDetails.getFileSize() < 50) {
								uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());
							} else {
								Utils.getInstance().showAttachmentSizeWarning(getActivity(),attachmentDetails.getFileSize());
							}
					}
					});
				}
			}

		}
		catch (Exception e)
		{
			// Exceptions and OutOfMemoryError are caught, so a failed pick leaves the strip
			// unchanged; an exception shows a message, an OutOfMemoryError is only logged.
			System.out.println("exception in adding photo: " + e.getMessage());
			Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches one URI and uploads it when its size is below 50, otherwise shows the size warning;
	 * used for the photo and video fallbacks, with no count or cap check.
	 */
	private void fetchAttachment(Uri uri) {
		AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
			@Override
			public void onAttachmentFetchingStarted() {
			}

			@Override
			public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
				if (attachmentDetails.getFileSize() < 50) {
					uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());
				} else {
					Utils.getInstance().showAttachmentSizeWarning(getActivity(),attachmentDetails.getFileSize());
				}
			}
		});
	}
	/**
	 * Launches EditImageActivity with the source path, sent as both "file_path" and "intent_uri",
	 * and the output path as "extra_output"; an empty source shows the no_choose toast and
	 * launches nothing. code becomes the request code, 1099 at every call in this class.
	 */
	private void startEditImageActivity(String path, String outputPath,int code) {
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), EditImageActivity.class);
		intent.putExtra("file_path", path);
		intent.putExtra("extra_output", outputPath);
		intent.putExtra("intent_uri", path);

		startActivityForResult(intent, code);
	}

	public void  uploadAttachment(String filepath, byte[] bytes,String fileName,String fileExtension)
	{
		BitmapUploadListener bitmapUploadListener =new BitmapUploadListener()
		{
			
			@Override
			public void onBitmapUploadTaskStarted()
			{
			}
			
			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse)
			{
				try
				{
					Gson gson = new Gson();
					
					if(mizeResponse!= null)
					{
						// A null response shows nothing. A response with no items, an unreadable
						// first item or meta, or a status other than SUCCESS shows the failure toast.
						if(mizeResponse.getItems() != null){
							// The items are serialized with Gson and reparsed with org.json only
							// to take the first element as a JSON string, which is then parsed
							// into MZUploadFile.
							String str = gson.toJson(mizeResponse.getItems());
							JSONArray jsonArray = new JSONArray(str);
							JSONObject jsonObject;
							jsonObject = jsonArray.getJSONObject(0);
							
							str = jsonObject.toString();
							
							if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") )
							{
								// Only the generated file name is used from the parsed upload
								// result.
								MZUploadFile uploadFile = new Gson().fromJson((str.toString()),MZUploadFile.class);
								
								new ProductAttachment();
								// The server's generated name becomes the URL, the key that tile
								// clicks and deletes use. The shown name is the original file name
								// plus the generated name's extension, so a fileName of "photo"
								// with a generated name ending ".jpg" gives "photo.jpg".
								EntityAttachment productAttachment = new EntityAttachment();
								// Type SRResolution matches the filter used by setData and
								// downloadAttachments, so the new attachment is redrawn on the
								// next load.
								productAttachment.setType("SRResolution");
								productAttachment.setUrl(uploadFile.getGeneratedFileName());
								String attachment = uploadFile.getGeneratedFileName();
								String extension = FilenameUtils.getExtension(attachment);
								productAttachment.setName(fileName+"."+extension);
								System.out.println("attach...uploaded filename === "+fileName);
								// attachments is set in onResume; the entity then receives the
								// updated list so a later save includes the new file.
								attachments.add(productAttachment);
							
								serviceEntity.setAttachments(attachments);
								// Bytes are written locally under the encoded generated name, the
								// same name the tile's click handler passes to
								// ViewProjector.openFile.
								String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
								bitmapManager.copyInputStreamToFile( SupportSpecs.getInstance().getActivityInstance(), bytes , uploadGenFile);
								// The tile is keyed by the generated name, which its close button
								// stores as its tag for deletion.
								addBitMap(bytes ,productAttachment.getName(),uploadFile.getGeneratedFileName());
							} else {
								Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
							}
						
						}else{
							Toast tnfoastdialog = Toast.makeText( SupportSpecs.getInstance().getActivityInstance() ,R.string.SUPPORT_UPLOAD_FAILURE_MSG,  Toast.LENGTH_LONG);
							tnfoastdialog.show();
								// error in response
						}
					}
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
				}
			}
		};
		
		// The listener above runs when the upload finishes; nothing is added to the list or to the
		// strip before then.
		bitmapManager.uploadBitmap( SupportSpecs.getInstance().getActivityInstance(), filepath,fileName,fileExtension, bitmapUploadListener);
	}
	
	
	public void addBitMap(byte[] bytes,String name,final String imgUrl)
	{
		try
		{
			// gets the display size
			DisplayMetrics dm = new DisplayMetrics();
			SupportSpecs.getInstance().getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
	
			// Thumbnails are square at a fifth of the screen width; on a 1080-pixel-wide display
			// that is 216 pixels, which replaces the 200 passed to the layout params.
			int image_width = (dm.widthPixels) / 5;
	
			final FrameLayout tempLayout = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
			tempLayout.setLayoutParams (new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	
			final ImageView temp = new ImageView(SupportSpecs.getInstance().getActivityInstance());
			FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(200, 200);
			// A 20-pixel margin on every side spaces the tiles apart in the row.
			paramsImageView.setMargins(20, 20, 20, 20);
			temp.setLayoutParams (paramsImageView);
			temp.getLayoutParams ().width = image_width;
			temp.getLayoutParams ().height = image_width;
			temp.requestLayout ();
	
			final FrameLayout buttonLayout_play = new FrameLayout(SupportSpecs.getInstance().getActivityInstance());
			FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			buttonLayout_play_Params.gravity = Gravity.CENTER;
			buttonLayout_play.setLayoutParams (buttonLayout_play_Params);
	
			TextView playbutton = new TextView(SupportSpecs.getInstance().getActivityInstance());
			playbutton.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.PLAY_IMAGE));
			playbutton.setTypeface(SupportSpecs.getInstance().typeFace);
			playbutton.setTextSize(30);
			playbutton.setPadding(10, 10, 10, 10);
			playbutton.setGravity(Gravity.CENTER);
			playbutton.setTextColor(Color.WHITE);
			playbutton.setAlpha(0.8f);
			FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			paramsButton_play.gravity = Gravity.CENTER;
			playbutton.setLayoutParams(paramsButton_play);
	
			buttonLayout_play.addView(playbutton);
			buttonLayout_play.setVisibility(View.GONE);
			// The type is taken from imgUrl, the stored or generated file name, not from the
			// display name.
			final String fileExtension = getFileExtension(imgUrl);
			if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
				
					// Bytes are decoded via BitmapManager.bytesToBitMap with 240 by 240 passed in,
					// then scaled to exactly 200 by 200 regardless of aspect ratio; null bytes or
					// a null decode give the default image.
					Bitmap tempBitmap = bytes != null ? BitmapManager.bytesToBitMap(bytes, 240, 240) : null;
					if (tempBitmap != null) {
					Bitmap tempBitmap1 =  Bitmap.createScaledBitmap(tempBitmap, 200, 200, true);
					
					temp.setImageBitmap(tempBitmap1);
					temp.setImageBitmap(tempBitmap1);
					} else {
						temp.setImageResource(R.drawable.default_img);
					}
			} else {
				if (fileExtension.equalsIgnoreCase("txt")) {
					temp.setImageResource(R.drawable.registration_txt2);
				} else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
					temp.setImageResource(R.drawable.registration_dox2);
				} else if (fileExtension.equalsIgnoreCase("pdf")) {
					temp.setImageResource(R.drawable.registration_pdf2);
				} else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
					temp.setImageResource(R.drawable.registration_xls2);
				} else if (fileExtension.equalsIgnoreCase("css")) {
					temp.setImageResource(R.drawable.registration_css2);
				} else if (fileExtension.equalsIgnoreCase("xml")) {
					temp.setImageResource(R.drawable.registration_xml2);
				} else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv")
						|| fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi")
						|| fileExtension.equalsIgnoreCase("mov") || fileExtension.equalsIgnoreCase("3g2")) {
					// The thumbnail path is the app's files directory plus imgUrl; when no
					// thumbnail can be made, the generic video image is shown, and the play
					// overlay appears either way.
					Bitmap tempVideoBitmap = ThumbnailUtils.createVideoThumbnail(SupportSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString()+"/"+imgUrl, MediaStore.Video.Thumbnails.MICRO_KIND);
					if (tempVideoBitmap != null) {
						temp.setImageBitmap(tempVideoBitmap);
					} else {
						temp.setImageResource(R.drawable.image_video);
					}
					buttonLayout_play.setVisibility(View.VISIBLE);
				} else if (fileExtension.equalsIgnoreCase("mov")) {
					temp.setBackgroundColor(Color.rgb(132, 112, 255));
					buttonLayout_play.setVisibility(View.VISIBLE);
				} else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
					temp.setImageResource(R.drawable.registration_ppt);
				} else {
					temp.setImageResource(R.drawable.default_img);
					// Only this fallback sets a tag; the click handler uses it to recognise tiles
					// of unsupported types.
					temp.setTag(R.drawable.default_img);
				}
			}
	
			// With showInWebView off, a tile tagged with the default image shows the
			// unsupported-file toast, and any other tile opens the local copy under its encoded
			// name; in every case the tapped attachment's name is shown in attachmentName.
			temp.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View arg0)
				{
					
					if (showInWebView && !fileExtension.equalsIgnoreCase("mp4") && !fileExtension.equalsIgnoreCase("vob") && !fileExtension.equalsIgnoreCase("mkv")
							&& !fileExtension.equalsIgnoreCase("FLV") && !fileExtension.equalsIgnoreCase("3gp") && !fileExtension.equalsIgnoreCase("avi")
							&& !fileExtension.equalsIgnoreCase("mov") && !fileExtension.equalsIgnoreCase("3g2")){
						
						ViewProjector.getInstance().showInWebView(name, imgUrl, SupportSpecs.getInstance().getActivityInstance());
						SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
					} else {
						// Tiles without a tag return null here and skip the Integer cast.
						if (temp.getTag() != null && (Integer) temp.getTag() == R.drawable.default_img)
						{
							Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
												R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();	
							
						} else{
							String tempFileName = CommonUtilities.getInstance().getEncodedFileName(imgUrl);
							ViewProjector.getInstance().openFile(tempFileName, SupportSpecs.getInstance().getActivityInstance());
						}
					
					}
					attachmentName.setText(name);
					attachmentName.setVisibility(View.VISIBLE);
				}
	
			});
	
			// Holder for the delete button, pinned to the right edge of the tile.
			final LinearLayout buttonLayout = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
			FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			buttonLayout_params.gravity = Gravity.RIGHT;
			buttonLayout.setLayoutParams (buttonLayout_params);
	
			TextView closeButton = new TextView(SupportSpecs.getInstance().getActivityInstance());
			closeButton.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_CLOSE_IMAGE));
			closeButton.setTypeface(SupportSpecs.getInstance().typeFace);
			closeButton.setTextSize(20);
			closeButton.setTextColor(Color.RED);
			FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			paramsButton.gravity = Gravity.TOP | Gravity.RIGHT;
			closeButton.setLayoutParams(paramsButton);
			closeButton.setGravity(Gravity.END);
			closeButton.setGravity(Gravity.RIGHT);
			// The tag carries the attachment URL so the dialog below can find the matching list
			// entry.
			closeButton.setTag(imgUrl);
			buttonLayout.addView(closeButton);
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Deletion needs confirmation in a non-cancelable dialog, so the user must
					// choose Yes or Cancel.
					String attachmentView = v.getTag().toString();
					final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
                    String strYes =SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
                    String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
    				alertDialog.setCancelable(false);
    				alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,strYes, new DialogInterface.OnClickListener()
    				{
    					@Override
    					public void onClick(DialogInterface dialog, int which)
    					{
    						alertDialog.dismiss();
    						// Removes only the first attachment whose URL equals the tile's tag;
    						// if the shown name matches that attachment, the name label is cleared
    						// and hidden. The tile is removed from the strip even when no entry
    						// matched.
    						if(attachments != null && attachments.size() >0) 
							{
								for (int i = 0; i < attachments.size(); i++) {
									if (attachmentView.equals(attachments.get(i).getUrl())) {
										if (attachmentName.getText() != null && attachmentName.getText().toString().trim().equalsIgnoreCase(attachments.get(i).getName())) {
											attachmentName.setText("");
											attachmentName.setVisibility(View.GONE);
										}
										attachments.remove(i);
										break;
									}
								}
							}
							
							// The entity gets the list back after each confirmed delete, so a
							// later save reflects the removal.
							serviceEntity.setAttachments(attachments);
							deleteImage(tempLayout);
    					}
    				});
    				
    				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,strCancel, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						alertDialog.dismiss();
    					}
    				});
    				alertDialog.show();
					
				}
			});

			tempLayout.addView(temp);
			
			// Same company-type test as in onCreateView: users whose company type code is not
			// "company" get tiles without the delete button.
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
			if(userSessionInfo != null){
				
				BusinessEntity userCompanyBusinessInfo = userSessionInfo.getCompany();
				if(userCompanyBusinessInfo != null && userCompanyBusinessInfo.getTypeCode() != null && !userCompanyBusinessInfo.getTypeCode().equalsIgnoreCase("company")){
					buttonLayout.setVisibility(View.GONE);
				}
			}
			// addView order sets the stacking in the FrameLayout: thumbnail at the bottom, then
			// the delete button, then the play overlay on top.
			tempLayout.addView(buttonLayout);
			tempLayout.addView(buttonLayout_play);
			imagesLayout.addView(tempLayout);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
	/**
	 * Removes only the view; the caller has already updated the attachment list and the entity.
	 */
	private void deleteImage(FrameLayout tempLayout) {
		if(imagesLayout != null) {
			  imagesLayout.removeView(tempLayout);
		 }
	}
	/**
	 * Returns length lowercase letters from a to z, each drawn from a new Random; a length of 0
	 * gives an empty string.
	 */
	public String getRandomString(int length)
	{
		String chars = "abcdefghijklmnopqrstuvwxyz";
		Random rand = new Random();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < length; i++)
		{
			buf.append(chars.charAt(rand.nextInt(chars.length())));
		}
		return buf.toString();
	}

	private File createImageFile(String docName) 
	{
		File file = new File (Environment.getExternalStorageDirectory(),docName);
		return file;
	}

	/**
	 * Draws a tile for every SRResolution attachment on the entity. Image URLs have spaces
	 * replaced with %20 before loading, and the bitmap is re-encoded as JPEG at quality 100 to get
	 * bytes. An image that cannot be loaded gets the default tile, and an attachment with no type
	 * gets no tile.
	 */
	private void setData() {
		try {
			if(serviceEntity.getAttachments()!= null && serviceEntity.getAttachments().size() >0){
				for(int index=0; index<serviceEntity.getAttachments().size(); index++){
					// The type test ignores case, and entries of any other type get no tile.
					if("SRResolution".equalsIgnoreCase(serviceEntity.getAttachments().get(index).getType())){
						// FileUtils.getExtension on the URL selects the image branch; other
						// entries pass a 10-byte zero array, which addBitMap decodes only for
						// image types.
						String extension = FileUtils.getExtension(serviceEntity.getAttachments().get(index).getUrl());
						byte[] bytes ;
						// Only index 0 fills the name label, so the label is set only when the
						// entity's first attachment is itself SRResolution.
						if(index == 0) {
							attachmentName.setText(serviceEntity.getAttachments().get(0).getName());
							attachmentName.setVisibility(View.VISIBLE);
						}
						if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
							Bitmap bitmap = bitmapManager.getAttachment( SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getAttachments().get(index).getUrl().replaceAll(" ", "%20"));
							bytes = null;
							if (bitmap != null) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bytes  = bos.toByteArray();
							}
						} else {
							bytes = new byte[10];
						}
						   addBitMap(bytes,serviceEntity.getAttachments().get(index).getName(), serviceEntity.getAttachments().get(index).getUrl());
					}
	            }
			} else {
				// With no attachments at all the name label is hidden.
				attachmentName.setVisibility(View.GONE);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadAttachments() {
		
		Bundle downloadImgBunble = new Bundle();
		downloadImgBunble.putString("typeOfAttachment", "SRResolution");
		
		DownloadImageHelper.getInstance().setmMapImages(new HashMap<String, byte[]>());
		AsyncTaskListener downloadAttachmentListner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int percentage) {
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				copyAttachments();
			}
		};
		SupportDownloadAttachmentsAsyncTaskPost downloadTask = new SupportDownloadAttachmentsAsyncTaskPost(SupportSpecs.getInstance().activityInstance, downloadImgBunble, downloadAttachmentListner);
		downloadTask.execute();
	}
	
/**
 * Writes each downloaded entry to a local file named by its key, skipping entries with a null key
 * or value, then calls setData to draw the tiles. setData also runs when the map is null.
 * Exceptions are swallowed without logging, so a failure before setData leaves the strip without
 * the downloaded tiles.
 */
public void copyAttachments(){
		
		try{
			
			Map<String, byte[]> mMapImages = DownloadImageHelper.getInstance().getmMapImages();
			if(mMapImages != null){
				Iterator<Map.Entry<String, byte[]>> itr = mMapImages.entrySet().iterator();
				while(itr.hasNext())
				{
					Map.Entry<String, byte[]> entry = itr.next();
					if(entry != null && entry.getKey() != null && entry.getValue() != null){
						bitmapManager.copyInputStreamToFile(SupportSpecs.getInstance().getActivityInstance(),entry.getValue(),entry.getKey());
					}
				}
			}
			
			setData();
			
		}catch(Exception e){
			
		}
	}
	

	private void initBrandPropertiesObject() {
		// The properties are looked up by MZSupportBrandProperties' canonical class name and cast
		// to that type.
		mzSupportBrandProps = (MZSupportBrandProperties )SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getCanonicalName());
        if (mzSupportBrandProps == null ) 
        {
        	mzSupportBrandProps = new MZSupportBrandProperties();
        }
	}
	private void applyBranding(View view) {
		
		//left arrow icon
		if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
			// opaque red.
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}
		
		//right arrow icon
		if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getDeactiveArrowFontImgColor() != null && !mzSupportBrandProps.getDeactiveArrowFontImgColor().equals("")){
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getDeactiveArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}
		
		//Information Header Text	
		if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
			attachmentsInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
		if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
			attachmentsInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));

		// Mandatory Field Text		
		if(mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
			req_new_attach_txt_mandatory_field.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		if(mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
			req_new_attach_txt_mandatory_field.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		
		//Section Number Text		
		if(mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		if(mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));

		//Registration Info Hint Text Text		
		if(mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals(""))
			su_new_req_txt_edit_attachments.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		if(mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals(""))
			su_new_req_txt_edit_attachments.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		
		//attachment icon
		if(mzSupportBrandProps.getAttachmentTextImage() != null && !mzSupportBrandProps.getAttachmentTextImage().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(uploadIcon, mzSupportBrandProps.getAttachmentTextImage(),SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getAttachmentTextImageColor() != null && !mzSupportBrandProps.getAttachmentTextImageColor().equals("")){
			uploadIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getAttachmentTextImageColor()));
		}
		if(mzSupportBrandProps.getAttachmentTextImageSize() != null && !mzSupportBrandProps.getAttachmentTextImageSize().equals("")){
			uploadIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getAttachmentTextImageSize()));
		}
		
		if(mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
			btnFindAttachment.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if(mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
			btnFindAttachment.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		
		if(mzSupportBrandProps.getShortDescriptionTextColor() != null && !mzSupportBrandProps.getShortDescriptionTextColor().equals(""))
			text_new_registration_attachment_types_hint.setTextColor(Color.parseColor(mzSupportBrandProps.getShortDescriptionTextColor()));
		if(mzSupportBrandProps.getShortDescriptionTextSize() != null && !mzSupportBrandProps.getShortDescriptionTextSize().equals(""))
			text_new_registration_attachment_types_hint.setTextSize(Float.parseFloat(mzSupportBrandProps.getShortDescriptionTextSize()));
		// The find-attachment row is looked up here only for CXBranding, which colours it together
		// with uploadIcon.
		LinearLayout ll_find_attachment = (LinearLayout) view.findViewById(R.id.ll_find_attachment);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnFindAttachment);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), ll_find_attachment, null, uploadIcon);
	}
	public void displayLocaleLabels(View v ) {
		
			// Replaces the required-field label with the localized value for
			// SUPPORT_LOCAL_LABEL_REQUIRED when one exists; otherwise the layout text stays.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(
					R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null)
				req_new_attach_txt_mandatory_field.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(
							R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
			
			
	}
	private void checkForEditMode(View view) {
		// In edit or submit mode, with a known status, the pick controls are locked when the
		// status is Resolved or Pending in any case, or when another user holds the lock. Outside
		// both modes nothing is locked here.
		if((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null){
			if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || SupportActionHandler.getInstance().lockedByOtherUser){
				handleFieldsBasedOnStatus(view);
			}
		}
	}
	private void handleFieldsBasedOnStatus(View view) {
		// Greys the edit-attachments label and disables both pick controls; unlike
		// handleFieldsForDealer it leaves the button backgrounds unchanged.
		TextView su_new_req_txt_edit_attachments = (TextView) view.findViewById(R.id.su_new_req_txt_edit_attachments);
		su_new_req_txt_edit_attachments.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		btnFindAttachment.setEnabled(false);
		uploadIcon.setEnabled(false);
	}
	
	private void showCellularNetworkDialog(String type){
		// Asks before picking over a non-Wi-Fi connection; Yes opens the chooser through
		// goToPickPhoto, and Cancel only dismisses. The button labels are fixed strings, not
		// resources.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(getActivity().getResources().getString(R.string.str_mobile_data_alert_title));
		alertDialog.setMessage(getActivity().getResources().getString(R.string.str_mobile_data_alert));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToPickPhoto();
			}
		});
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	
	}
		
}
