/*
 * Builds the summary screen for one record's attachments and comments inside
 * GlobalAttachmentsCommentsActivity. The activity's singleton instance supplies the domain object,
 * the attributes, the status code and the shared image map. onCreateView inflates the layout,
 * wires the back arrow and the taps that open GlobalCommentsFragment or
 * GlobalAddAttachmentsFragment, then fills three sections in order: comment previews, product
 * details and a strip of attachment thumbnails. After that it uses the entity name, access checks
 * and feature flags to decide whether the internal-comments section is hidden and to set
 * isEditable. isEditable then decides whether the view-all labels drop their add suffix and
 * whether the options menu is emptied before it is shown.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalAttributes;
import com.selvimex.domain.home.Attributes;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import models.UserSessionInfo;

/**
 * Every field is assigned again in onCreateView, and the counts and flags below are only
 * meaningful after that method has run.
 */
public class AttachmentAndCommentsResultFragment extends Fragment {

	/**
	 * Taken from the activity in onCreateView and may be null, so the display methods check it
	 * before reading comments or attachments; getNoOfComments expects it and its comment list to
	 * be non-null.
	 */
	GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
	LinearLayout llmainLayout,ll_sb_icon;
	/**
	 * Created in initializeViews and used by displayAttachmentDetails to load image attachments by
	 * URL.
	 */
	private BitmapManager bitmapManager;
	TextView txt_internal_comment_desc,txt_internal_comment_date_time,txt_add_file_img,txt_sb_img; 
	private HorizontalScrollView hscrollView;
	/**
	 * Row built in code and placed inside hscrollView; addBitMap appends one frame per attachment,
	 * so it must exist before displayAttachmentDetails runs.
	 */
	private LinearLayout imagesLayout;
	/**
	 * Set by displayCommentsDetails from the comment list and left at 0 when there are no
	 * comments; the read-only view-all labels reuse these counts later.
	 */
	int externalCommentsCount=0;
	int internalCommentsCount=0;
	TextView txt_external_comments,txt_internal_comments,txt_files;
	private LinearLayout ll_add_external_comments,ll_add_internal_comments;
	/**
	 * Row that opens the add-attachments screen when tapped.
	 */
	LinearLayout attachFileLayout;
	TextView txt_add_internal_comments_img, txt_add_external_comments_img;
	/**
	 * Font loaded from assets in onCreateView; the add-icon TextViews and the play overlay in
	 * addBitMap render with it, so it must be loaded before displayAttachmentDetails runs.
	 */
	Typeface typeFace;
	/**
	 * handleViews hides both of these rows, which turns the screen into a single comment section.
	 */
	LinearLayout ll_internal_comments,ll_internal_view_add_layout;
	/**
	 * Container that receives one inflated row per external comment, appended in list order.
	 */
	LinearLayout ll_external_cmts;
	/**
	 * Set after all three sections are filled; false leaves the options menu empty and switches
	 * the view-all labels to the plain count form.
	 */
	boolean isEditable=false;
	/**
	 * Chooses between the web viewer and opening the file locally in the thumbnail click handlers;
	 * it starts false.
	 */
	private boolean showInWebView = false;
	TextView txt_view_all_external_comments,txt_view_all_internal_comments;
	TextView  txt_view_all_files;
	TextView txt_selected_product_entity_name,txt_selected_product_status,txt_selected_product;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// attachToRoot is false because the framework adds the returned view to the container itself.
	View view=inflater.inflate(R.layout.fragment_attachment_and_comments_result, container,false);
	
	// Views must be looked up first, because every later step writes to these fields.
	initializeViews(view);
	
	// The title comes from the localization table when the label key resolves, otherwise from an
	// English fallback; the same lookup-then-fallback pattern is used for labels throughout this
	// class.
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null)
		GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
	else
		GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments & Comments");
	// Shows the activity's save area and sets the back arrow text from a string resource.
	GlobalAttachmentsCommentsActivity.getInstance().relativeLayoutSave.setVisibility(View.VISIBLE);
	GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));
	
	// The back arrow behaves according to the entry point: with isFromKO set it clears the flag
	// and finishes the activity, otherwise it swaps the content frame back to the search fragment.
	if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO)
	{
	
	
	GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resetting the flag first means any later read of isFromKO on this activity instance
			// sees false.
			GlobalAttachmentsCommentsActivity.getInstance().isFromKO=false;
			GlobalAttachmentsCommentsActivity.getInstance().finish();
	
		}
	});
	}
	else
	{
	GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new search fragment is created on each tap and placed in
			// content_frame_attachments_comments through NavigationHandler with the platform
			// fragment manager.
			AttachmentCommentsSearchFragment attachmentCommentsSearchFragment = new AttachmentCommentsSearchFragment();
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), getFragmentManager().beginTransaction(), attachmentCommentsSearchFragment);
	
		}
	});	
	}
	// Gives the activity a new, empty map of attachment bytes before displayAttachmentDetails
	// fills it, so entries from an earlier display are not kept.
	GlobalAttachmentsCommentsActivity.getInstance().setmMapImages(new HashMap<String,byte[]>());
	typeFace=Typeface.createFromAsset(GlobalAttachmentsCommentsActivity.getInstance().getAssets(),"fonts/ccmize.ttf"); 
	globalAttachmentAndCommentsDomain=GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
	
	// When both lists exist and their sizes differ, the domain takes the activity's main
	// attachment list. Only sizes are compared, so two lists of equal length holding different
	// files are left as they are. Example: the domain holds 2 and the main list holds 3, so the
	// domain gets the 3-item list before thumbnails are built.
	if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && GlobalAttachmentsCommentsActivity.getInstance().getMainAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()!=GlobalAttachmentsCommentsActivity.getInstance().getMainAttachments().size())
	{
		globalAttachmentAndCommentsDomain.setAttachments(GlobalAttachmentsCommentsActivity.getInstance().getMainAttachments());
	}
	
	
	
	// The static globalCommentType is set before moving, so the new GlobalCommentsFragment is
	// shown while the field already holds External or Internal; the view-all labels and the add
	// rows behave the same way.
	txt_view_all_external_comments.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// External is written here and Internal in the internal handlers, and the value stays
			// in the static field until another tap overwrites it.
			GlobalAttachmentsCommentsActivity.globalCommentType="External";
			GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
			
		}
	});
	
	txt_view_all_internal_comments.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			GlobalAttachmentsCommentsActivity.globalCommentType="Internal";
			
			GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
			
			
		}
	});
	ll_add_external_comments.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GlobalAttachmentsCommentsActivity.globalCommentType="External";
			GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
			
		}
	});
	ll_add_internal_comments.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GlobalAttachmentsCommentsActivity.globalCommentType="Internal";
			
			GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
			
		}
	});
	// The files label and the attach-file row both open GlobalAddAttachmentsFragment; this screen
	// only previews files.
	txt_view_all_files.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
			
		}
	});
	attachFileLayout.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view) 
		{
			GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
		}
	});
	
	
	// A HorizontalScrollView takes a single direct child, so thumbnails go into this row, which is
	// added as that child, rather than straight into hscrollView.
	imagesLayout=new LinearLayout(getActivity());
	imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	imagesLayout.setHorizontalScrollBarEnabled(true);
	hscrollView.addView(imagesLayout);
	
	// These TextViews render their text with the asset font loaded above.
	txt_add_external_comments_img.setTypeface(typeFace);
	txt_add_internal_comments_img.setTypeface(typeFace);
	txt_add_file_img.setTypeface(typeFace);
	txt_sb_img.setTypeface(typeFace);
	
	// Comments are filled first because they set the two counts that the read-only labels reuse.
	// setProductDetails writes the activity's statusCode, which the isEditable checks below read,
	// so it must run before them.
	displayCommentsDetails();
	setProductDetails() ;
	displayAttachmentDetails();
	
	// Turns on the options-menu callbacks below for this fragment.
	setHasOptionsMenu(true);
	
	// With a domain present, the entity name selects the header text, the privilege key that
	// allows internal comments, and the two keys passed to isEditable together with the current
	// statusCode. Without the privilege, handleViews hides the internal section and renames the
	// external header; with it, the external header gets its localized external label if one
	// exists.
	if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()!=null)
	{
		// Entity names are compared ignoring case, and each branch checks getEntityName for null
		// before comparing.
		if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductRegistration"))
		{
			txt_sb_img.setText(getResources().getString(R.string.sb_registration));
			if(!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "REGISTRATION_INTERNAL_COMMENTS",null,null))
			{
				handleViews();
			}
			else
			{
				if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)) != null)
					txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
			}
			isEditable=GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			
		}else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("PlanRegistration"))
				{
			// PlanRegistration uses the same header, privilege key and edit keys as
			// ProductRegistration.
			txt_sb_img.setText(getResources().getString(R.string.sb_registration));
			if(!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "REGISTRATION_INTERNAL_COMMENTS",null,null))
			{
				handleViews();
			}
			else
			{
				if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)) != null)
					txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
			}
			isEditable=GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			
				}else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("PurchaseOrder"))
		{
			// Parts orders have their own header text, privilege key and edit key pair.
			txt_sb_img.setText(getResources().getString(R.string.sb_parts_order));
			
			if(!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "PARTS_ORDER_INTERNAL_COMMENTS" ,null,null))
			{
				handleViews();
			}
			else
			{
				if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)) != null)
					txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
			}
			isEditable=GlobalAttachmentsCommentsActivity.getInstance().isEditable("SB_PARTS_ORDER", "ORDER_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			
		}else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ServicePlan"))
		{
			// Service plans follow the same pattern with their own header, privilege key and edit
			// keys.
			txt_sb_img.setText(getResources().getString(R.string.sb_plans));
			if(!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SERVICEPLAN_INTERNAL_COMMENTS",null,null))
			{
				handleViews();
			}
			else
			{
				if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)) != null)
					txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
			}
			isEditable=GlobalAttachmentsCommentsActivity.getInstance().isEditable("SB_SERVICE_PLAN_EDIT", "SERVICE_PLAN_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			
		}else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductSupport")){
				// Support records follow the same pattern with their own keys.
				txt_sb_img.setText(getResources().getString(R.string.sb_support));
				if(!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SUPPORT_INTERNAL_COMMENTS",null,null))
				{
					handleViews();
				}
				else
				{
					if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)) != null)
						txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
				}
				
				isEditable=GlobalAttachmentsCommentsActivity.getInstance().isEditable("SUPPORT_EDIT", "SUPPORT_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
				
		}else if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("Claim")){
			// Claims follow the same pattern with their own keys.
			txt_sb_img.setText(getResources().getString(R.string.sb_warranty));
			if(!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "WARRANTY_CLAIM_INTERNAL_COMMENTS",null,null))
			{
				handleViews();
			}
			else
			{
				if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)) != null)
					txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
			}
			
			isEditable=GlobalAttachmentsCommentsActivity.getInstance().isEditable("WARRANTY_CLAIM_EDIT", "WARRANTY_CLAIM_EDIT_STATUS",GlobalAttachmentsCommentsActivity.getInstance().statusCode);
			
		}else if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(),"ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO"))
			{
			// Reached for an entity name outside the six above, or a null name, when the activity
			// came from KO and the KO feature is on. Internal comments are hidden, the status line
			// is removed and editing is allowed.
			handleViews();
			
			txt_sb_img.setText(getResources().getString(R.string.sb_knowledge));
			txt_selected_product_status.setVisibility(View.GONE);
			isEditable=true;
			}
		else{
			// Any other case with a domain is treated as editable and keeps both comment sections.
			isEditable=true;
		}
	}
	else{
		// Without a domain, the KO layout is used only when both feature flags checked here are
		// included and isFromKO is true.
		if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "FEATURE_AGCO_CLIENT") && GlobalAttachmentsCommentsActivity.getInstance().isFromKO && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(),"ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO"))
		{
			handleViews();
			
			txt_sb_img.setText(getResources().getString(R.string.sb_knowledge));
			txt_selected_product_status.setVisibility(View.GONE);
			isEditable=true;
			}else{
				// Otherwise a single comment section is shown when the user is not logged in, or
				// when the session's business entity type code is not company, ignoring case.
				// isEditable is not assigned on this path, so it keeps its value, which starts
				// false.
				UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(getActivity());	
		if((!CommonUtilities.getInstance().isLogeedin(getActivity())) || (userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && !userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")))
		{
			handleViews();
			txt_sb_img.setText(getResources().getString(R.string.sb_knowledge));
			txt_selected_product_status.setVisibility(View.GONE);
			
		}
			}
	}
	
	// Read-only mode replaces the labels set during display with the bare view-all form, using the
	// counts gathered earlier. Example: 3 external comments with no translations turn View All (3)
	// / Add Comment into View All (3).
	if(!isEditable)
	{
		localLabelForViewAll(txt_view_all_external_comments, externalCommentsCount);
		localLabelForViewAll(txt_view_all_internal_comments, internalCommentsCount);
		// The file count is read from the domain here, after its list may have been replaced by
		// the activity's main list.
		if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()>0)
			localLabelForViewAll(txt_view_all_files, globalAttachmentAndCommentsDomain.getAttachments().size());
		else
			localLabelForViewAll(txt_view_all_files, 0);
	}
	// Localized section titles are applied near the end; a missing translation leaves the layout
	// text in place.
	displayLocalLabels();
	
	// This feature flag hides the header icon row whatever entity branch was taken above.
	if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_GLOBAL_ATTACHMENTS_COMMENTS_HEADER")){
		ll_sb_icon.setVisibility(LinearLayout.GONE);
	}
	
return view;	
}

/**
 * Runs before the menu is displayed and empties it again when not editable, which also removes
 * items added after onCreateOptionsMenu ran.
 */
@Override
public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    if(!isEditable)
	    menu.clear();
}

/**
 * Empties the menu it is given when the menu is created, so this screen adds no option items of
 * its own.
 */
@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu,inflater);
	menu.clear();
}

/**
 * Writes the plain view-all label; called only in read-only mode.
 */
public void localLabelForViewAll(TextView textView, int count)
{
	textView.setText(getViewAllLocalText(count));
}

/**
 * Uses the localized View All text, or View All followed by a space when there is no translation,
 * then adds the count in parentheses. Example: count 0 with no translation gives View All (0). A
 * translated label is used as is, so any space before the parenthesis must come from the
 * translation.
 */
public String getViewAllLocalText(int count)
{
	String localLabel="";
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_VIEW_ALL)) != null)
		localLabel = LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_VIEW_ALL));
	else
		localLabel = "View All ";
	
	localLabel = localLabel+"("+String.valueOf(count)+")";
	
	return localLabel;
}

/**
 * Appends a separator and the localized add-comment text to the view-all label. Example: count 2
 * with no translations gives View All (2) / Add Comment with a trailing space.
 */
public void localLabelForViewAllOrAddComments(TextView textView, int count)
{
	String localLabel = getViewAllLocalText(count);
	
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_COMMENTS)) != null)
		localLabel = localLabel + " / " + LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_COMMENTS));
	else
		localLabel = localLabel + " / Add Comment ";
	
	textView.setText(localLabel);
}

/**
 * Same as the comment variant but with the add-files text. Example: count 4 with no translations
 * gives View All (4) / Add Attachment.
 */
public void localLabelForViewAllOrAddFiles(TextView textView, int count)
{
	String localLabel = getViewAllLocalText(count);
			
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_FILES)) != null)
		localLabel = localLabel + " / " + LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_FILES));
	else
		localLabel = localLabel + " / Add Attachment ";
	
	textView.setText(localLabel);
}

/**
 * Only the internal-comments and files titles are set here; onCreateView sets the external title
 * according to the branch it takes.
 */
public void displayLocalLabels()
{
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_INTERNAL_COMMENTS)) != null)
		txt_internal_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_INTERNAL_COMMENTS)));
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FILES)) != null)
		txt_files.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FILES)));
}
/**
 * Hides the internal comment preview and its view/add row and gives the remaining section the
 * general Comments header, translated when possible. Nothing in this class makes those rows
 * visible again.
 */
private void handleViews()
{
	ll_internal_comments.setVisibility(View.GONE);
	ll_internal_view_add_layout.setVisibility(View.GONE);
	if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS)) != null)
		txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS)));
	else
		txt_external_comments.setText("Comments");
}

/**
 * Reads only the first GlobalAttributes entry and walks its name/value pairs. Each of six status
 * attribute names sets the status line, localizes it and stores the raw value as the activity's
 * statusCode, so when several are present the last one in array order wins. master_Id fills the
 * product text, and nothing is shown when the array is null or empty.
 */
public void setProductDetails() {
	GlobalAttributes[] globalAttributes=GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttributes();
	if(globalAttributes!=null && globalAttributes.length>0)
	{
		
			// The attributes array of the first entry must be non-null, because the loop reads its
			// length directly.
			Attributes[] attributes=globalAttributes[0].getAttributes();
			for(int attributesCount=0;attributesCount<attributes.length;attributesCount++)
			{
				String attributeName=attributes[attributesCount].getName();
				String attributeValue=attributes[attributesCount].getValue();

				// A switch on a String compares with equals, so attribute names are case-sensitive
				// and a null name throws a NullPointerException.
				switch (attributeName) {
				case "master_EntityStatusName":
					if(attributeValue!=null)
					{
						txt_selected_product_status.setText(attributeValue);
						// The raw text is set first and may then be replaced by a translation,
						// while statusCode keeps the untranslated value for the edit checks in
						// onCreateView.
						displayLocaleLabelsForStatus(attributeValue);
					GlobalAttachmentsCommentsActivity.getInstance().statusCode=attributeValue;
					}
					break;
					
				case "master_InspectionStatusName":
					if(attributeValue!=null)
					{
						txt_selected_product_status.setText(attributeValue);
						displayLocaleLabelsForStatus(attributeValue);
					GlobalAttachmentsCommentsActivity.getInstance().statusCode=attributeValue;
					}
					break;
					
				case "master_StatusName":
                  if(attributeValue!=null)
                  {
                    txt_selected_product_status.setText(attributeValue);
            displayLocaleLabelsForStatus(attributeValue);
                  GlobalAttachmentsCommentsActivity.getInstance().statusCode=attributeValue;
                  }
                  break;
				case "master_Status":
                  if(attributeValue!=null) 
                  {
                    txt_selected_product_status.setText(attributeValue);
                    displayLocaleLabelsForStatus(attributeValue);
                  GlobalAttachmentsCommentsActivity.getInstance().statusCode=attributeValue;
                  }
                  break;
                case "master_StatusCodeName":
                  if(attributeValue!=null)
                  {
                    txt_selected_product_status.setText(attributeValue);
                    displayLocaleLabelsForStatus(attributeValue);
                  GlobalAttachmentsCommentsActivity.getInstance().statusCode=attributeValue;
                  }
                  break;
                case "master_EntityStatus":
                  if(attributeValue!=null)
                  {
                    txt_selected_product_status.setText(attributeValue);
                    displayLocaleLabelsForStatus(attributeValue);
                  GlobalAttachmentsCommentsActivity.getInstance().statusCode=attributeValue;
                  }
                  break;
		
				// The product identifier is shown as given, with no localization.
				case "master_Id":
					if(attributeValue!=null)
					{
						txt_selected_product.setText(attributeValue);
					}
					break;

				default:
					break;
				}
			
		}
		// The entity name is shown only when attributes exist, because this block sits inside the
		// non-empty check.
		if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getEntityName()!=null)
		{
			txt_selected_product_entity_name.setText(globalAttachmentAndCommentsDomain.getEntityName());
		}
	}
}
/**
 * Binds each field to its view in the inflated layout and creates the BitmapManager, so it must
 * run before any method that writes to these fields.
 */
private void initializeViews(View view)
{
	bitmapManager= new BitmapManager(GlobalAttachmentsCommentsActivity.getInstance());
	llmainLayout=(LinearLayout) view.findViewById(R.id.ll_main_layout);
	hscrollView=(HorizontalScrollView) view.findViewById(R.id.hrScrollView);
	txt_internal_comment_desc=(TextView) view.findViewById(R.id.txt_internal_comment_desc);
	txt_internal_comment_date_time=(TextView) view.findViewById(R.id.txt_internal_comment_date_time);
	txt_add_external_comments_img=(TextView) view.findViewById(R.id.txt_add_external_comments_img);
	txt_add_internal_comments_img=(TextView) view.findViewById(R.id.txt_add_internal_comments_img);
	txt_add_file_img=(TextView) view.findViewById(R.id.txt_add_file_img);
	txt_view_all_external_comments=(TextView) view.findViewById(R.id.txt_view_all_external_comments);
	txt_view_all_internal_comments=(TextView) view.findViewById(R.id.txt_view_all_internal_comments);
	txt_selected_product=(TextView) view.findViewById(R.id.txt_selected_product);
	txt_view_all_files=(TextView) view.findViewById(R.id.txt_view_all_files);
	txt_external_comments=(TextView) view.findViewById(R.id.txt_external_comments);
	txt_selected_product_entity_name=(TextView) view.findViewById(R.id.txt_selected_product_entity_name);
	txt_internal_comments=(TextView) view.findViewById(R.id.txt_internal_comments);
	txt_files=(TextView) view.findViewById(R.id.txt_files);
	txt_selected_product_status=(TextView) view.findViewById(R.id.txt_selected_product_status);
	ll_add_external_comments=(LinearLayout) view.findViewById(R.id.ll_add_external_comments);
	ll_add_internal_comments=(LinearLayout) view.findViewById(R.id.ll_add_internal_comments);
	attachFileLayout=(LinearLayout) view.findViewById(R.id.attach_File_layout);
	ll_internal_comments=(LinearLayout) view.findViewById(R.id.ll_internal_comments);
	ll_internal_view_add_layout=(LinearLayout) view.findViewById(R.id.ll_internal_view_add_layout);
	ll_external_cmts=(LinearLayout) view.findViewById(R.id.ll_external_cmts);
	ll_sb_icon=(LinearLayout) view.findViewById(R.id.ll_sb_icon);
	txt_sb_img=(TextView) view.findViewById(R.id.txt_sb_img);
	
	
}
/**
 * Maps a known status, ignoring case, to its translated label and overwrites the status text only
 * when that translation exists; unknown values and missing translations keep the raw text that
 * setProductDetails already set. Rejected is written back unchanged, and NeedInfo is accepted with
 * or without a space. Example: draft matches the first branch and shows the LABEL_DRAFT
 * translation if there is one.
 */
private void displayLocaleLabelsForStatus(String statusValue) {

	if(statusValue.equalsIgnoreCase("Draft"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DRAFT)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DRAFT)));
		}
		
	}
	else if(statusValue.equalsIgnoreCase("Deleted"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DELETED)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DELETED)));
		}
	}
	else if(statusValue.equalsIgnoreCase("Stolen"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_STOLEN)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_STOLEN)));
		}
	}
	else if(statusValue.equalsIgnoreCase("Rejected"))
	{
		txt_selected_product_status.setText(statusValue);
	}
	else if(statusValue.equalsIgnoreCase("Transferred"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_TRANSFER)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_TRANSFER)));
		}
	}
	else if(statusValue.equalsIgnoreCase("Replaced"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REPLACE)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REPLACE)));
		}
	}
	else if(statusValue.equalsIgnoreCase("ReOpen"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_REOPEN)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REOPEN)));
		}
	}else if(statusValue.equalsIgnoreCase("Registered"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REGISTERED)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REGISTERED)));
		}
	}
	else if(statusValue.equalsIgnoreCase("Pending"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PENDING)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PENDING)));
		}
	}else if(statusValue.equalsIgnoreCase("NeedInfo") || statusValue.equalsIgnoreCase("Need Info"))
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_NEED_INFO_STATUS)) != null)
		{
			txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_NEED_INFO_STATUS)));
		}
	}
	
	
}
/**
 * Counts both comment types, adds one row per external comment to ll_external_cmts in list order,
 * and shows a single internal comment in the fixed preview fields. Each view-all label gets its
 * count with the add suffix, or 0 when that type is absent or the list is null or empty.
 */
private void displayCommentsDetails()
{
if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getComments()!=null && globalAttachmentAndCommentsDomain.getComments().size()>0)
{
	externalCommentsCount =getNoOfComments("External");
		internalCommentsCount =getNoOfComments("Internal");
		if(externalCommentsCount>0)
	{
		if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getComments()!=null && globalAttachmentAndCommentsDomain.getComments().size()>0)
		{
			for(int i=0;i<globalAttachmentAndCommentsDomain.getComments().size();i++)
			{
				if(globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType()!=null && globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType().equalsIgnoreCase("External"))
				{
					
					// Each row is inflated without a parent and added below; with a null root the
					// layout params from the row's XML root are not applied, and addView gives the
					// row the container's defaults.
					View globalCommentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.global_comment_row, null);
					TextView txt_external_comment_desc=(TextView) globalCommentLayout.findViewById(R.id.txt_external_comment_desc);
					TextView txt_external_comment_date_time=(TextView) globalCommentLayout.findViewById(R.id.txt_external_comment_date_time);
					
					// A null comment text or date is replaced with an empty string before display.
					txt_external_comment_desc.setText(globalAttachmentAndCommentsDomain.getComments().get(i).getComments()!=null?globalAttachmentAndCommentsDomain.getComments().get(i).getComments():"");
					txt_external_comment_date_time.setText((globalAttachmentAndCommentsDomain.getComments().get(i).getCreatedDate())!=null?globalAttachmentAndCommentsDomain.getComments().get(i).getCreatedDate():"");
					
					ll_external_cmts.addView(globalCommentLayout);
					
					
				}
				
			}
			// The label uses the count from getNoOfComments, which matches the number of rows
			// added because both use the same type test.
			localLabelForViewAllOrAddComments(txt_view_all_external_comments, externalCommentsCount);
				
		}
		
			
		
	}
		else
	{
			localLabelForViewAllOrAddComments(txt_view_all_external_comments, 0);
	}	
		if(internalCommentsCount>0)
	{
		// walk the list from the end so the most recent internal comment is shown
		for(int internalcount=1;internalcount<=globalAttachmentAndCommentsDomain.getComments().size();internalcount++)
		{
			
			// The index is the size minus the counter. With 5 comments the checks go 4, 3, 2, 1,
			// 0, and the loop stops at the first Internal entry found, which is the last one in
			// list order.
			if(globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-internalcount).getCommentType()!=null && globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-internalcount).getCommentType().equalsIgnoreCase("Internal"))
			{
				txt_internal_comment_desc.setText(globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-internalcount).getComments());
				txt_internal_comment_date_time.setText(globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-internalcount).getCreatedDate());
				// internalCommentsCount above zero guarantees a match in this loop, so this label
				// is always written on this path.
				localLabelForViewAllOrAddComments(txt_view_all_internal_comments, internalCommentsCount);
				
				break;
			}
				
		}
	}
	else
	{
		localLabelForViewAllOrAddComments(txt_view_all_internal_comments, 0);
	}	
		
}
else
{
	localLabelForViewAllOrAddComments(txt_view_all_external_comments, 0);
	localLabelForViewAllOrAddComments(txt_view_all_internal_comments, 0);
}
}

/**
 * Counts comments whose type equals commentType, ignoring case, and skips those with a null type.
 * Example: types External, internal, null, External give 2 for External and 1 for Internal.
 */
public int getNoOfComments(String commentType)
{
	int totalComments=0;
	for(int count=0;count<globalAttachmentAndCommentsDomain.getComments().size();count++)
	{
		if(globalAttachmentAndCommentsDomain.getComments().get(count).getCommentType()!=null && globalAttachmentAndCommentsDomain.getComments().get(count).getCommentType().equalsIgnoreCase(commentType))
		{
			totalComments++;
		}
	}
	return totalComments;
}
/**
 * For each attachment, takes the extension from its URL. Images are loaded through BitmapManager,
 * re-encoded and shown as thumbnails, and an image whose bitmap cannot be loaded gets no thumbnail
 * at all. Other types get a small byte array and an icon. The files label counts every attachment,
 * including any skipped image.
 */
private void displayAttachmentDetails()
{
	
	if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()>0)
	{
		localLabelForViewAllOrAddFiles(txt_view_all_files, globalAttachmentAndCommentsDomain.getAttachments().size());
		
		for(int attachment = 0; attachment < globalAttachmentAndCommentsDomain.getAttachments().size(); attachment++)
		{
			// addBitMap repeats the image test on the same URL with getFileExtension, and that
			// second test decides how the passed bytes are used.
			String extension = FileUtils.getExtension(globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getUrl());
			
			
			
			if((extension.equalsIgnoreCase("png")) || (extension.equalsIgnoreCase("jpg")) || (extension.equalsIgnoreCase("jpeg")) || (extension.equalsIgnoreCase("gif")))
			{
				
				Bitmap bitmap = bitmapManager.getAttachment(GlobalAttachmentsCommentsActivity.getInstance(), globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getUrl());
				if(bitmap!=null)
					{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Re-encoding as JPEG at quality 100 gives the bytes that addBitMap decodes and
				// that go into the shared map; JPEG keeps no transparency from PNG or GIF sources.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bytes = bos.toByteArray();
				addBitMap(bytes,globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getName(),globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getUrl());
				// Image entries in the activity's map are keyed by URL; the map was replaced with
				// an empty one in onCreateView.
				GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().put(globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getUrl(),bytes );
					}
			}
			else
			{
				// addBitMap draws non-image files from the extension alone, so these bytes are
				// only stored as the map value, keyed by the attachment name.
				byte[] bytes=new byte[10];
				addBitMap(bytes,globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getName(),globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getUrl());
				GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().put(globalAttachmentAndCommentsDomain.getAttachments().get(attachment).getName(),bytes );
			}
			
		}
		
		
	}
	else
		localLabelForViewAllOrAddFiles(txt_view_all_files, 0);
}

/**
 * Returns the text after the last dot, or an empty string when there is no dot or the only dot is
 * at the start. Example: report.v2.pdf gives pdf, .hidden gives an empty string, and a name ending
 * in a dot also gives an empty string.
 */
public static String getFileExtension(String fileName) {
    if(fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
    return fileName.substring(fileName.lastIndexOf(".")+1);
    else return "";
}

/**
 * Builds one thumbnail cell, a FrameLayout holding a square ImageView and a hidden play overlay,
 * and appends it to imagesLayout. fileName is the display name passed to the web viewer.
 * generatedFileName, the attachment URL when called from this class, decides the file type, the
 * video thumbnail path and the file opened on tap.
 */
public void addBitMap(byte[] file,final String fileName,final String generatedFileName) {
 
	try {
		DisplayMetrics metrics = new DisplayMetrics();
		GlobalAttachmentsCommentsActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
		// Thumbnails are square, one fifth of the screen width. Example: a 1080-pixel-wide screen
		// gives 216 by 216 pixels, which replaces the 200 by 200 size in the params; the 20-pixel
		// margins stay on every side.
		int image_width=metrics.widthPixels/5;

		FrameLayout tempLayout = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
		tempLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

	
		final ImageView temp = new ImageView(GlobalAttachmentsCommentsActivity.getInstance());
		FrameLayout.LayoutParams paramsImageView = new FrameLayout.LayoutParams(100*2, 100*2);
		paramsImageView.setMargins(10*2, 10*2, 10*2, 10*2);
		temp.setLayoutParams(paramsImageView);
		temp.getLayoutParams().width = image_width;
		temp.getLayoutParams().height = image_width;
		temp.requestLayout();
		
		// play icon overlay, shown only for video files
		FrameLayout buttonLayout_play = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
		FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout_play_Params.gravity = Gravity.CENTER;
		buttonLayout_play.setLayoutParams(buttonLayout_play_Params);
		
		TextView playbutton= new TextView(GlobalAttachmentsCommentsActivity.getInstance());
		playbutton.setText(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.PLAY_IMAGE));
		playbutton.setTypeface(typeFace);
		playbutton.setTextSize(30);
		playbutton.setPadding(10, 10, 10, 10);
		playbutton.setGravity(Gravity.CENTER);
		playbutton.setTextColor(Color.GRAY);
		playbutton.setAlpha((float) 0.8);
		FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsButton_play.gravity = Gravity.CENTER;
		playbutton.setLayoutParams(paramsButton_play);
		buttonLayout_play.addView(playbutton);
		buttonLayout_play.setVisibility(LinearLayout.GONE);
		
		String fileExtension = getFileExtension(generatedFileName);
		if((fileExtension.equalsIgnoreCase("png")) || (fileExtension.equalsIgnoreCase("jpg")) || (fileExtension.equalsIgnoreCase("jpeg")) || (fileExtension.equalsIgnoreCase("gif")))
		{
			// Bytes are decoded through BitmapManager with 240 by 240 as size arguments and then
			// scaled to 200 by 200. If decoding returns null, createScaledBitmap throws and the
			// catch below drops this cell.
			Bitmap bitmap = BitmapManager.bytesToBitMap(file,240,240);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100*2, 100*2, true);
			temp.setImageBitmap(scaledBitmap);
			
			temp.setImageBitmap(scaledBitmap);
		}
		else
		{
			// Other files get an icon chosen by extension, ignoring case; the video branches also
			// show the play overlay.
			if(fileExtension.equalsIgnoreCase("txt"))
			{
				temp.setImageResource(R.drawable.registration_txt2);
			}
			else if(fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc"))
			{
				temp.setImageResource(R.drawable.registration_dox2);
			}
			else if(fileExtension.equalsIgnoreCase("pdf"))
			{
				temp.setImageResource(R.drawable.registration_pdf2);
			}
			else if(fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls"))
			{
				temp.setImageResource(R.drawable.registration_xls2);
			}
			else if(fileExtension.equalsIgnoreCase("css"))
			{
				
				temp.setImageResource(R.drawable.registration_css2);
			}
			
			else if(fileExtension.equalsIgnoreCase("xml"))
				{
					temp.setImageResource(R.drawable.registration_xml2);
				}
			
			else if(fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("3g2"))
				{
					// The thumbnail path is the app's internal files directory joined with
					// generatedFileName; when no video can be read there, the result is null and
					// the ImageView shows no bitmap.
					Bitmap bmThumbnail= ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString()+"/"+generatedFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
					temp.setImageBitmap(bmThumbnail);
					buttonLayout_play.setVisibility(FrameLayout.VISIBLE);
				}
			
			else if(fileExtension.equalsIgnoreCase("mov"))
			{
				// mov files get a solid background colour instead of a thumbnail, with the play
				// overlay shown.
				temp.setBackgroundColor(Color.rgb(132, 112, 255));
				buttonLayout_play.setVisibility(FrameLayout.VISIBLE);
			}
			
			else if(fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm"))
				temp.setImageResource(R.drawable.registration_ppt);
			else
			{
				// the tag marks the file type as unsupported for the click handler
				temp.setImageResource(R.drawable.default_img);
				// Only this fallback branch sets a tag, so the click handlers can tell
				// unrecognised types from recognised ones by checking for it.
				temp.setTag(Integer.valueOf(R.drawable.default_img));
			}
		}
		
		// Image and non-image cells get handlers with the same steps: the web viewer when
		// showInWebView is set, a toast for cells tagged with the default icon, and otherwise the
		// file opened by its encoded name.
		if(fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif"))
		{
			temp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(showInWebView) {
						ViewProjector.getInstance().showInWebView(fileName, generatedFileName, GlobalAttachmentsCommentsActivity.getInstance());
					}else {
						if(temp.getTag() != null && ((Integer) temp.getTag()).intValue()==R.drawable.default_img )
							Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), 
									LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE),Toast.LENGTH_SHORT).show();
									
						else
						{
							// openFile receives the encoded form of generatedFileName produced by
							// CommonUtilities, not the raw value.
							String tempFileName=CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
							ViewProjector.getInstance().openFile(tempFileName, GlobalAttachmentsCommentsActivity.getInstance());
						}
					}
					
				}
			});
		}
		else
		{
			temp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(showInWebView) {
						ViewProjector.getInstance().showInWebView(fileName, generatedFileName, GlobalAttachmentsCommentsActivity.getInstance());
					}else {
						if(temp.getTag() != null && ((Integer) temp.getTag()).intValue()==R.drawable.default_img )
							Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), 
									LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE),Toast.LENGTH_SHORT).show();
									
						else
						{
							String tempFileName=CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
							ViewProjector.getInstance().openFile(tempFileName, GlobalAttachmentsCommentsActivity.getInstance());
						}
					}
					
				}
			});
		}
		
		// The image is added before the overlay because a FrameLayout draws later children on top,
		// so the centred play icon sits over the thumbnail.
		tempLayout.addView(temp);
		tempLayout.addView(buttonLayout_play);
		
		imagesLayout.addView(tempLayout);

	} catch (Exception e) {
		// A failure is only logged and this cell is left out; displayAttachmentDetails keeps
		// looping, so later attachments still get their cells.
		e.printStackTrace();
	}
}
}
