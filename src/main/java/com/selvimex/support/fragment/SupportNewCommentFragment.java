/*
 * Builds one screen of the support request flow: it lists earlier comments, takes a new comment
 * and moves to the neighbouring screens. onCreateView wires everything in a fixed order (client
 * flags, views, headers, action bar, branding, labels, list, then visibility rules) because later
 * steps read fields set by earlier ones. The typed text is copied into SupportActionHandler's
 * temporary comment on pause, save, submit and reopen, and restored on resume and on view
 * creation, so it survives moving between screens. In edit mode with the ENTITY_ACTIVITY feature
 * the list shows cached activity records and comments are posted directly; otherwise the entity's
 * own comments are listed and opened from memory.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityListAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewCommentAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportNewCommentFragment extends Fragment
{

	SupportDataBaseHelper mydbhelper;
	ResultAttribute[] resultAttr;
	/**
	 * Starts as an empty properties object and is replaced in initBrandPropertiesObject by the
	 * brand manager's copy when one exists, so applyBranding always has an object to read.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	TextView commentsInfoHeader, leftArrowIcon, rightArrowIcon, support_prdct_cmts_required;
	EditText commentEditTxt;
	Button btnSave, btnSubmit;
	String groupCodeOfScreen;
	/**
	 * Upper bound for the comment length filter: 256 by default, lowered to 250 in initializeViews
	 * when isAAGCO_Client is set, and applied only when the SPRT_DISABLE_COMMENT_HINT feature is
	 * off.
	 */
	int max_comment_length = 256;
	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	private ActionBarSpinner tv_spinner;
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	/**
	 * Header data for this screen (title, screen number, and the codes of the screens to the left
	 * and right), read only when SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE is on.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Header data for the whole group; its summary items fill the jump spinner and decide which
	 * title the action bar shows.
	 */
	private SupportSummaryDomain actionBarInfo;
	ListView commentsListView;
	LinearLayout commentsListViewLayout;
	private Button save_comments;
	View include_view, sprt_new_sub_section_headr_divider;
	TextView tv_cc_home_section_name;
	RelativeLayout rl_save_submit_layout, rl_base_save_layout;
	LinearLayout ll_save_submit, ll_comment_segments, ll_cmt_editable_section, ll_external_comments, ll_internal_comments;
	TextView tv_external_comments, tv_internal_comments, text_registration_new_comments_external, text_hint_no_characters;
	/**
	 * Selected comment segment, true meaning External; set by the two segment taps and read
	 * whenever a comment is stored or posted.
	 */
	private boolean isExternalComment = true;
	/**
	 * Rows handed to SupportNewCommentAdapter outside edit mode, newest first after the reverse in
	 * setAdapterForCommentsList; item click positions index straight into it.
	 */
	List<EntityComment> externalList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching to container; the fragment manager adds the returned view
		// itself.
		View view = inflater.inflate(R.layout.support_new_comment, container, false);
		// Both flags are read before initializeViews, which hides the mandatory text and lowers
		// max_comment_length when isAAGCO_Client is set.
		isAAGCO_Client = AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		isTRIMBLE_Client = AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		initializeViews(view);
		setHasOptionsMenu(true);
		// The entity comes from the shared SupportProductDetails singleton, so this screen edits
		// the same object as the other screens of the flow.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// A fresh list on each view creation, so rebuilding the view does not add the same
		// comments twice.
		externalList = new ArrayList<EntityComment>();
		supportHelper = new SupportHelper();
		
		//for trimble
		if(isTRIMBLE_Client){
			if(serviceEntity.getEntityCode() != null){
				this.sectionHeader = supportHelper.getSectionHeaderObject("case_activity", "cas_actvt_product_comments");
				this.actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
			}else{
				this.sectionHeader = supportHelper.getSectionHeaderObject("request", "product_comments");
				this.actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
			}
		}else{		
			this.sectionHeader = supportHelper.getSectionHeaderObject("request", "product_comments");
			this.actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
		}
		
		
		// Must run after sectionHeader and actionBarInfo are set, since it reads both when the
		// section header feature is on.
		setUpActionBar();
		if (isAAGCO_Client)
		{
			// The section label depends on status: Resolved or Closed gets
			// SUPPORT_PAGE_LABEL_NO_3_OF_7, any other status SUPPORT_PAGE_LABEL_NO_3_OF_5.
			// setUpSectionHeader may replace this text later.
			if ("Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus()) || "Closed".equalsIgnoreCase(serviceEntity.getEntityStatus()))
			{
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_3_OF_7));
			}
			else
			{
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_3_OF_5));
			}
			TextView addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
			addCommentTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));// To
																					// set
																					// separate
																					// font
																					// for
																					// this
																					// label
		}

		// Previous-screen arrow. With the section header feature it goes to the header's left
		// code. Otherwise isAAGCO_Client opens the complaint info screen through the activity's
		// fragment manager and hides the keypad, and all other clients open the additional info
		// screen.
		leftArrowIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						 "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
				} else  if (isAAGCO_Client)
				{
					
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
					SupportNewActivity.hideKeypad();
				}
				else
				{
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewAdditionalInfoFragment());
				}
			}
		});

		// Next-screen arrow, mirroring the left arrow: the header's right code, else the requestor
		// info screen for isAAGCO_Client, else the attachments screen.
		rightArrowIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						 "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);

					 }else if (isAAGCO_Client)
				{
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager().beginTransaction(),  new SupportNewRequestorInfoFragment());
					SupportNewActivity.hideKeypad();
				}
				else
				{
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
				}
			}
		});

		// Runs after setUpActionBar and before displayLocaleLabels, which may overwrite the header
		// title set here.
		setUpSectionHeader(view);

		// The text is stored as the temporary comment before validation runs; on success the
		// handler is told to refresh and to reset commentEditTxt, then the entity is saved.
		btnSave.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				assignCommentToTempObj();
				if (SupportActionHandler.getInstance().clientSideValidation())
				{
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}
			}
		});
		
		// A View keeps only its latest OnClickListener, so this one is replaced by the listener
		// set after checkForEditMode, which performs the same steps.
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				assignCommentToTempObj();
				if (SupportActionHandler.getInstance().clientSideValidation())
				{
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				}
				
			}
		});
		
		// Branding needs the brand object first, and labels are applied after branding.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// Edit mode with ENTITY_ACTIVITY lists activity records cached in SupportActionHandler;
		// otherwise the entity's own comments are listed and opened from memory.
		if(AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE)
		{
			showCommentsList();
		}
		else
		{
			if (serviceEntity != null)
			{
				setAdapterForCommentsList(serviceEntity.getComments());
			}
			// Opens a description screen filled from the tapped row's date, author and text. Any
			// exception is printed and the tap is dropped.
			commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					try{
					// The guard checks only that the entity has comments; the row itself is read
					// from externalList, whose positions match the adapter's rows.
					if (serviceEntity != null && serviceEntity.getComments() != null && serviceEntity.getComments().size() > 0)
					{
						Bundle bundle = new Bundle();
						bundle.putString("commentDate", externalList.get(position).getCreatedDate());
						bundle.putString("commentBy", externalList.get(position).getUpdatedByUser());
						bundle.putString("commentDesc",externalList.get(position).getComments());
						if(externalList.get(position) != null && externalList.get(position).getCommentType() != null)
						{
							// With SUPPORT_SHOW_ALL_COMMENTS, types are matched ignoring case and
							// passed on as exact literals, because getLocaleStringForCommentType
							// switches case-sensitively. For example, "external" is sent as
							// "External" and gets the external label. Without the privilege every
							// row gets the generic comments label.
							if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null) == true)
							{
								if(externalList.get(position).getCommentType().equalsIgnoreCase("External"))
								{
									bundle.putString("comment_type", getLocaleStringForCommentType("External"));
								}
								else if(externalList.get(position).getCommentType().equalsIgnoreCase("Internal"))
								{
									bundle.putString("comment_type", getLocaleStringForCommentType("Internal"));
								}
								else
								{
									bundle.putString("comment_type", getLocaleStringForCommentType(externalList.get(position).getCommentType()));
								}
							}
							else
							{
								bundle.putString("comment_type", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));
							}
						
						}
						SupportNewCommentsDescription supportNewCommentsDescription = new SupportNewCommentsDescription();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(),
								supportNewCommentsDescription, bundle);
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			});
		}
		// Runs after displayLocaleLabels, so with SUPPORT_SHOW_ALL_COMMENTS the subsection label
		// becomes the plain R.string.COMMENTS text instead of the localized one.
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null) == true)
		{
			text_registration_new_comments_external.setText(R.string.COMMENTS);
		}
		// Restores text kept from an earlier visit; with no temporary comment the box is cleared.
		if (SupportActionHandler.getInstance().getTemporarySupportRequestComment() != null)
		{
			commentEditTxt.setText(SupportActionHandler.getInstance().getTemporarySupportRequestComment().getComments());
		}
		else
		{
			commentEditTxt.setText("");
		}
				
		// Same feature that picked btnSave's id in initializeViews, so the visible layout holds
		// the button that received the listeners.
		if(AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			rl_save_submit_layout.setVisibility(View.VISIBLE);
			rl_base_save_layout.setVisibility(View.GONE);
		}else{
			rl_save_submit_layout.setVisibility(View.GONE);
			rl_base_save_layout.setVisibility(View.VISIBLE);
		}
		
		
		
		// Its btnSave visibility can be set again by displayFieldsBasedOnFeturesAndConditions,
		// which runs later.
		checkForEditMode(view);
		
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			
			public void onClick(View view)
			{
				assignCommentToTempObj();
				if (SupportActionHandler.getInstance().clientSideValidation())
				{
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				}
			}
		});
		
		// The External/Internal segment bar is shown only with SUPPORT_SHOW_ALL_COMMENTS; without
		// it assignCommentToTempObj stores every comment as External.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null))
			ll_comment_segments.setVisibility(View.VISIBLE);

		
		// The tapped segment gets a null background and white text, and the other segment gets the
		// support_segment_selected_corner drawable and gray text.
		ll_external_comments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				isExternalComment = true;
				ll_internal_comments.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
				tv_internal_comments.setTextColor(getResources().getColor(R.color.gray));
				ll_external_comments.setBackground(null);
				tv_external_comments.setTextColor(getResources().getColor(R.color.white));
				
			}
		});
		
		ll_internal_comments.setOnClickListener(new View.OnClickListener() {
				
			@Override	
			public void onClick(View v) {
				isExternalComment = false;
				ll_external_comments.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
				tv_external_comments.setTextColor(getResources().getColor(R.color.gray));
				ll_internal_comments.setBackground(null);
				tv_internal_comments.setTextColor(getResources().getColor(R.color.white));
				
			}
		});
		//setting fields same as previous screens

		
		displayFieldsBasedOnFeturesAndConditions();

		return view;
	}
	/**
	 * Loads one activity record by id and, when items come back, sends them to the description
	 * screen as JSON under CommentsJSON. A null or empty id shows a toast and makes no request.
	 * The start and progress callbacks do nothing.
	 */
	private void retriveCommentDetails(String id)
	{
		AsyncTaskListener lisner = new AsyncTaskListener(){

			@Override
			public void OnTaskStarted()
			{
				
			}

			@Override
			public void OnTaskInProgress(int percentComplete)
			{
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse)
			{
				System.out.println("dana---id--"+mizeResponse);
				if(mizeResponse != null && mizeResponse.getItems() != null){
					Gson gson1 = new Gson();
					// Gson turns the items into one string so they fit into the Bundle.
					String json = gson1.toJson(mizeResponse.getItems());
					Bundle bundle = new Bundle();
					bundle.putString("CommentsJSON", json);
	
					SupportNewCommentsDescription supportNewCommentsDescription = new SupportNewCommentsDescription();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(),
						supportNewCommentsDescription, bundle);
				
				}
			}
			
		};
		
		if(id != null && !id.isEmpty()){
			EntityActivityHandler.getInstance().retrieveDetailsFromId(this.getActivity(), id, lisner, false);
		}else {
			Toast.makeText(this.getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Fills the list from the cached activity items; a tap opens details by the id kept in the
	 * row's tag under the R.id.txt_comment_date key, and rows without that tag do nothing.
	 */
	private void showCommentsList()
	{
		updateCommentsList();
		commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(view.getTag(R.id.txt_comment_date) != null){
				retriveCommentDetails(view.getTag(R.id.txt_comment_date).toString());
				}
			}
		});
	}

	/**
	 * Applies feature and permission rules in turn: hint and length filter, subsection heading,
	 * then save and submit visibility by status.
	 */
	private void displayFieldsBasedOnFeturesAndConditions()
	{
		if(AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISABLE_COMMENT_HINT")){
				// With the hint disabled no length filter is set; otherwise max_comment_length
				// caps the input, for example at 250 characters when isAAGCO_Client is set.
				text_hint_no_characters.setVisibility(View.GONE);
		}else{
			commentEditTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_comment_length) });
		}
		
		if(AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_COMMENT_DISABLE_SUBSECTION_HEDING")){
				text_registration_new_comments_external.setVisibility(View.GONE);
				sprt_new_sub_section_headr_divider.setVisibility(View.GONE);
		}
		//Save ,submit disable based on permission and status
		if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
			// The privilege is checked against the current status, so the same user can see Save
			// for one status and not for another.
			if(AccessControlManager.getInstance().
					isAccessAllowed(
							SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE",
							 "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) == true){
				btnSave.setVisibility(View.VISIBLE);
			}else{
				btnSave.setVisibility(View.GONE);
			}
			if(AccessControlManager.getInstance().
					isAccessAllowed(
							SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT",
							 "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()) == true){
				// For isTRIMBLE_Client, submit stays hidden for Draft and Additional Info Required
				// even when access is allowed; for example, status Open with access shows it.
				if(isTRIMBLE_Client){
					if(serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))
							|| (serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
						btnSubmit.setVisibility(View.GONE);
					}else{
						btnSubmit.setVisibility(View.VISIBLE);
					}
				
				}else{
					btnSubmit.setVisibility(View.VISIBLE);
				}
				
			}else{
				btnSubmit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the keyboard and stores the current text as the temporary comment, so onResume or a
	 * new view can restore it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
		assignCommentToTempObj();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registers this fragment with NavigationHandler each time it comes to the front.
		NavigationHandler.getInstance().setCurrentFragment(this);
		
		// Restores the text stored in onPause; the check repeats the one in onCreateView because
		// onResume also runs when the view is not rebuilt.
		if (SupportActionHandler.getInstance().getTemporarySupportRequestComment() != null)
		{
			commentEditTxt.setText(SupportActionHandler.getInstance().getTemporarySupportRequestComment().getComments());
		}
		else
		{
			commentEditTxt.setText("");
		}

	}

	/**
	 * Looks up the views and sets the icon typeface; it depends on isAAGCO_Client already being
	 * set.
	 */
	private void initializeViews(View v)
	{
		mydbhelper = new SupportDataBaseHelper(getActivity(), "CommentsResultAttr");
		leftArrowIcon = (TextView) v.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		rightArrowIcon = (TextView) v.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		include_view = v.findViewById(R.id.ll_savecomments);
		save_comments	= (Button) include_view.findViewById(R.id.common_button);
		// Two layouts each hold a save button; the feature decides which id btnSave binds to,
		// matching the layout onCreateView shows.
		if(AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			btnSave = (Button) v.findViewById(R.id.btnSave2);
		}else{
			btnSave	= (Button) v.findViewById(R.id.saveForm);
		}
		btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
		support_prdct_cmts_required = (TextView) v.findViewById(R.id.support_prdct_cmts_required);
		commentEditTxt = (EditText) v.findViewById(R.id.commentValue);
		commentsListView = (ListView) v.findViewById(R.id.commentsListView);
		commentsListViewLayout = (LinearLayout) v.findViewById(R.id.commentsListViewLayout);
		tv_cc_home_section_name = (TextView) v.findViewById(R.id.tv_cc_home_section_name);
		tv_external_comments = (TextView) v.findViewById(R.id.tv_external_comments);
		tv_internal_comments = (TextView) v.findViewById(R.id.tv_internal_comments);
		text_registration_new_comments_external = (TextView) v.findViewById(R.id.text_registration_new_comments_external);
		
		TextView commentValue_et_close_btn = (TextView) v.findViewById(R.id.commentValue_et_close_btn);
		Typeface typeface = SupportSpecs.getInstance().typeFace;
		// code to display cross or close symbol depending on inputed text
		EditTextClearWatcher.getInstance().clearEditTextWithButton(commentEditTxt, commentValue_et_close_btn ,typeface);
		rl_save_submit_layout = (RelativeLayout) v.findViewById(R.id.rl_save_submit_layout);
		rl_base_save_layout = (RelativeLayout) v.findViewById(R.id.rl_base_save_layout);
		ll_save_submit = (LinearLayout) v.findViewById(R.id.ll_save_submit);
		ll_comment_segments = (LinearLayout) v.findViewById(R.id.ll_comment_segments);
		ll_external_comments = (LinearLayout) v.findViewById(R.id.ll_external_comments);
		ll_internal_comments = (LinearLayout) v.findViewById(R.id.ll_internal_comments);
		ll_cmt_editable_section = (LinearLayout) v.findViewById(R.id.ll_cmt_editable_section);
		// Lowered before displayFieldsBasedOnFeturesAndConditions builds the length filter, so the
		// 250 limit is the one that applies.
		if(isAAGCO_Client){
			LinearLayout ll_mandatory_txt = (LinearLayout)v.findViewById(R.id.ll_mandatory_txt);//for aagco hiding mandatory text
			ll_mandatory_txt.setVisibility(View.GONE);
			max_comment_length =  250;
		}
		text_hint_no_characters = (TextView) v.findViewById(R.id.text_hint_no_characters);
		sprt_new_sub_section_headr_divider = v.findViewById(R.id.sprt_new_sub_section_headr_divider);
	}

	/**
	 * Shows the direct Save Comments button in edit mode with ENTITY_ACTIVITY, then locks the
	 * editor for statuses that each client treats as closed to edits.
	 */
	private void checkForEditMode(View v)
	{
		if(AccessControlManager.getInstance().
				isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY") && SupportConstants.IS_IN_EDIT_MODE)
		{
			include_view.setVisibility(View.VISIBLE);
			save_comments.setText("Save Comments");
			
			save_comments.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					saveComments();
				}
				
			});
		}
		// Locks apply only in edit or submit flows and need a status. isAAGCO_Client locks
		// Resolved, Closed, Deleted and Resolved-WDF; the default branch locks Resolved, Pending
		// and Resolved-WDF.
		if( (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null){
			//set fields non-editable based on status
			if (isAAGCO_Client)
	        {
	            if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")  ||
	                    serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))
	            {
	            	 handleFieldsBasedOnStatus(v);
	            }
	        }else if(isTRIMBLE_Client){
	        	// trible case specific flow
		            if (isTRIMBLE_Client && 
		            		((!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest") && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") 
		                    		|| serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") 
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Expired")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced"))
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending")
		            				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected"))
		                {
		                	 handleFieldsBasedOnStatus(v);
		                }
	            }else
	            {
	        				//set fields non-editable based on status
	            			if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")){
		            				 handleFieldsBasedOnStatus(v);
		            			}
		            	}
		            	
	            }
	        }

	private void saveComments()
	{
		// The trimmed text is checked for emptiness here, and the text sent on the next lines is
		// trimmed too.
		if(commentEditTxt.getText() != null && !commentEditTxt.getText().toString().trim().isEmpty()){
		// Success needs items, meta and a SUCCESS status, compared ignoring case. On success the
		// user is told, the activity list is reloaded, the list is rebuilt when loading ends, and
		// the box is cleared.
		AsyncTaskListener listner = new AsyncTaskListener(){

			@Override
			public void OnTaskStarted()
			{
				
			}

			@Override
			public void OnTaskInProgress(int percentComplete)
			{
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse)
			{
				System.out.println("dana----save---"+mizeResponse);
				if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Comment Saved Successfully", "Ok");
					SupportActionHandler.getInstance().retrieveEntityActivtyList(getActivity(), serviceEntity.getEntityCode(), serviceEntity.getEntityType(), new UpdateListener() {
						
						@Override
						public void updateFinished(Object obj)
						{
							updateCommentsList();
						}
					});
					// Cleared once the reload has been requested, without waiting for it to
					// finish.
					commentEditTxt.setText("");
				}
			}
			
		};
		Bundle bundle = new Bundle();
		// The type follows the selected segment, External by default.
		String commentType;
		if(isExternalComment)
		{
			commentType = "External";
		}
		else
		{
			commentType = "Internal";
		}
		
		EntityComment comment =  new EntityComment();
		ArrayList<EntityComment> commentsList = new ArrayList<EntityComment>();
		// The same trimmed text that passed the emptiness check is what gets posted.
		comment.setComments(commentEditTxt.getText().toString().trim());
		comment.setCommentType(commentType);
		commentsList.add(comment);
		 
		// The activity carries the entity code twice, as text and parsed to a long id;
		// Long.valueOf throws NumberFormatException when the code is not numeric text.
		EntityActivity entAct = new EntityActivity();
		entAct.setEntityCode(serviceEntity.getEntityCode());
		// The entity type comes from SupportSpecs' support type, not from the entity.
		entAct.setEntityType(SupportSpecs.getInstance().getSupportType());
		entAct.setEntityId(Long.valueOf(serviceEntity.getEntityCode()));
		entAct.setType("Comment");
		entAct.setSubType(commentType);
		entAct.setEntityStatus(serviceEntity.getEntityStatus());
		entAct.setComments(commentsList);
		
		// Serialized with Gson and handed to saveEntityActivity under the postString key.
		Gson gson = new Gson();
		String json = gson.toJson(entAct);
		bundle.putString("postString", json);
		EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);
		}else{
			Toast.makeText(getActivity(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds the adapter from SupportActionHandler.entityActivityItemsList through
	 * getEntityActivtyCommentsHomeList; when that list is null the current adapter stays.
	 */
	private void updateCommentsList()
	{
		if(SupportActionHandler.getInstance().entityActivityItemsList != null){
			ArrayList<HomeList> commentlist = new ArrayList<>();
			commentlist  = EntityActivityHandler.getInstance().
							getEntityActivtyCommentsHomeList(SupportActionHandler.getInstance().entityActivityItemsList);
			EntityActivityListAdapter adapter = new EntityActivityListAdapter(getActivity(), commentlist);
			commentsListView.setAdapter(adapter);
		}
		
	}

	/**
	 * Greys the label, disables the box and hides the editable section. Save is hidden too unless
	 * the status is Resolved, Open-Need Info, Open, Pending, NeedInfo or Resolved-WDF; for
	 * example, Closed hides it and Resolved leaves it alone.
	 */
	private void handleFieldsBasedOnStatus(View v)
	{
		
			TextView addCommentTxt = (TextView)v.findViewById(R.id.addCommentTxt);
			addCommentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			commentEditTxt.setEnabled(false);
			ll_cmt_editable_section.setVisibility(View.GONE);
			
			if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
					&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
					&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
				btnSave.setVisibility(View.GONE);
				}
		}
		
	

	/**
	 * With the section header feature, title, number and jump spinner come from sectionHeader and
	 * actionBarInfo. Without it, the spinner items come from the child items map under
	 * product_comments for isAAGCO_Client, or under the request key otherwise.
	 */
	private void setUpSectionHeader(View v) 
	{

		tv_spinner = (ActionBarSpinner)v.findViewById(R.id.spinner_dropdown);
		commentsInfoHeader = (TextView) v.findViewById(R.id.commentsInfoHeader);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				 "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			
			commentsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
		    
		    // The spinner is shown only when the group has summary items.
		    if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
		    	tv_spinner.setVisibility(View.VISIBLE);
		    	SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
		    			SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
			    tv_spinner.setAdapter(adapterSpinner);
			    
			    commentsInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
						
					}
				});
			    tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same summary list the adapter was given, so row
						// and code stay aligned.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
			
		    	
		    } else {
		    	tv_spinner.setVisibility(View.GONE);
		    	//removing the arrow image from the header name
				commentsInfoHeader.setCompoundDrawables(null, null, null, null);
		    }
		    
		}else{
			
			commentsInfoHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_spinner.performClick();
					
				}
			});
			// Fixed group key for the spinner items when isAAGCO_Client is not set.
			groupCodeOfScreen = "request";
			
		
			// isAAGCO_Client hides the spinner and the header arrow but still gives the spinner an
			// adapter, and the header tap still calls performClick on it.
			if(isAAGCO_Client ){
				commentsInfoHeader.setCompoundDrawables(null, null, null, null);//for aagco removing right arrow image
				tv_spinner.setVisibility(View.GONE);//for aagco 
				if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 
						&& SupportActionHandler.getInstance().getChildItemsMap().get("product_comments") != null){
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), 
						    		SupportActionHandler.getInstance().getChildItemsMap().get("product_comments"));
					tv_spinner.setAdapter(adapterSpinner);
				}
				
			}
			else
			{
				if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 
						&& SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen) != null){
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), 
						    		SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen));
					tv_spinner.setAdapter(adapterSpinner);
				}
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// For isAAGCO_Client, the selection reads its codes from the "product_comments" list.
					if(isAAGCO_Client ){
						SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("product_comments").get(position).getCode(), false);
					}else{
						SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get
								(groupCodeOfScreen).get(position).getCode(), false);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
	
	
	/**
	 * Sets the title, back arrow and title tap on the host activity through its static fields:
	 * SupportCopyActivity in copy mode, SupportNewActivity otherwise.
	 */
	private void setUpActionBar()
	{
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				 "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

			String actionBarTitle;
			// Group title when the group has summary items, else this screen's title.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			} else {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}

           // In copy mode SupportCopyActivity's static views are used; in both branches back goes
           // to the summery screen code.
           if (SupportConstants.IS_IN_COPY_MODE)
           {
                    /* setup Action bar for COPY  */
                  SupportCopyActivity.setActionBarTitle(actionBarTitle);
                  SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                  SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                  SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                  {

                          @Override
                          public void onClick(View v)
                          {
                        	  SupportActionHandler.getInstance().goToFragment("summery", false);

                          }
                  });
                  SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
						
					}
				});
           }
           else
           {
                  SupportNewActivity.setActionBarTitle(actionBarTitle);
                  SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                  SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                  SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                  {

                          @Override
                          public void onClick(View v)
                          {
                        	  SupportActionHandler.getInstance().goToFragment("summery", false);

                          }
                  });
                  SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
						
					}
				});
           	}
		}else{
			
		
	// Without the header feature, isAAGCO_Client shows the localized comments label or
	// R.string.SUPPORT_COMMENTS, and other clients show R.string.SUPPORT_REQUEST. Back opens a new
	// SupportNewSummeryFragment.
	if (SupportConstants.IS_IN_COPY_MODE)
	{
		SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
		if (isAAGCO_Client)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS))!=null){
				SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
			} else {
			SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_COMMENTS));
		}} else
		{
			SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
		}

		SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);

			}
		});
		
		SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportCopyActivity.actionBarSpinner.performClick();
				
			}
		});
	}
	else
	{
		SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
		if (isAAGCO_Client)
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS))!=null){
				SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
			} else {
			SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_COMMENTS));
		}} else
		{
			SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
		}

		SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);

			}
		});
		
		SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportNewActivity.actionBarSpinner.performClick();
				
			}
		});
	}
		}
	}

	/**
	 * Stores the text with its type: the selected segment when SUPPORT_SHOW_ALL_COMMENTS is
	 * allowed, otherwise External even if isExternalComment is false.
	 */
	private void assignCommentToTempObj()
	{
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null) == true)
		{
		
			if(isExternalComment)
			{
				saveComment("External");
			}
			else
			{
				saveComment("Internal");
			}
		
		}
		
		else
		{
			saveComment("External");
	
		}
	}

	/**
	 * Trims the text first. Non-empty text is kept in SupportActionHandler; empty or
	 * whitespace-only text clears the static field, so "  " leaves no temporary comment.
	 */
	private void saveComment(String externalOrInternal)
	{
		if (commentEditTxt != null && !commentEditTxt.getText().toString().trim().isEmpty())
		{
			SupportActionHandler.getInstance().saveSupportRequestCommentTemporarly(commentEditTxt.getText().toString().trim(), externalOrInternal);
		}
		else
		{
			SupportActionHandler.getInstance();
			SupportActionHandler.tempSupportRequestComment = null;// clear the temporary comment when the edit text is empty
		}
	}

	/**
	 * Returns true after a valid save or after any submit, and false when save fails validation or
	 * for every other item. Save, submit and reopen store the text before acting.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// The keypad is hidden whatever item was chosen.
		SupportNewActivity.hideKeypad();
		if (item.getItemId() == R.id.support_save)
		{
			assignCommentToTempObj();
			if (SupportActionHandler.getInstance().clientSideValidation())
			{
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
				SupportActionHandler.getInstance().saveData(serviceEntity);
			}
			else
			{
				return false;
			}
		}
		else if (item.getItemId() == R.id.support_submit)
		{
			assignCommentToTempObj();
			if (SupportActionHandler.getInstance().clientSideValidation())
			{
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
				SupportActionHandler.getInstance().submitData(serviceEntity);
			}
		}
		else
		{
			if (item.getItemId() == R.id.support_create_so)
			{
				SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
			}
			else if (item.getItemId() == R.id.support_create_sq)
			{
				SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
			}
			else if (item.getItemId() == R.id.support_create_claim)
			{
				SupportActionHandler.getInstance().createClaim(serviceEntity);
			}
			else if (item.getItemId() == R.id.support_copy)
			{
				// The shared entity is set as the handler's temp entity before copy mode opens.
				SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
				SupportActionHandler.getInstance().openInCopyMode();
			}
			else if (item.getItemId() == R.id.support_delete)
			{
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			else if (item.getItemId() == R.id.support_reopen)
			{
				assignCommentToTempObj();
				confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
			}
			else if (item.getItemId() == R.id.support_print_pdf)
			{
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			return false;
		}
		return true;
	}
	

	/**
	 * get Branding Properties object from BrandingManager class. if not
	 * available create new One.
	 */
	private void initBrandPropertiesObject()
	{
		// Looked up by class name; a missing entry is replaced by a new default object so
		// applyBranding never reads null.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
		if (mzSupportBrandProps == null)
		{
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Each property is applied only when it is non-null and non-empty. Colors go through
	 * Color.parseColor, for example "#FF0000", and sizes through Float.parseFloat, for example
	 * "18" gives 18sp, since setTextSize(float) uses sp. A malformed value throws from the parser.
	 */
	private void applyBranding(View v)
	{
		if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals(""))
		{

			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		// One color property and one size property style both arrows.
		if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
		{
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
		{
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals(""))
		{

			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
		{
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
		{
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
		{
			commentsInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
		}
		if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
		{
			commentsInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		}

		TextView mandatoryFieldText = (TextView) v.findViewById(R.id.support_prdct_cmts_required);
		if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
		{
			mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		}
		if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
		{
			mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		}

		if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
		{
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		}
		if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
		{
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		}

		TextView addCommentTxt = (TextView) v.findViewById(R.id.addCommentTxt);
		if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals(""))
		{
			addCommentTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals(""))
		{
			addCommentTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}

		if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals(""))
		{
			commentEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}
		
		if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals(""))
		{
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals(""))
		{
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		
		  //button color
		   CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
		   // Both buttons get the brand button color, while the text color and size above apply to
		   // btnSave only.
		   CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
		  
	}
	
	/**
	 * Replaces each label only when its lookup returns non-null and keeps the layout text
	 * otherwise. It runs after setUpSectionHeader, so a comments label found here overwrites the
	 * header title set there.
	 */
	public void displayLocaleLabels(View v)
	{
		TextView addCommentTxt = (TextView) v.findViewById(R.id.addCommentTxt);
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))!=null){
			support_prdct_cmts_required.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS))!=null){
			commentsInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT))!=null){
			addCommentTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ADD_COMMENT))!=null){
			commentEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ADD_COMMENT)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MAX_CHAR))!=null){
			text_hint_no_characters.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MAX_CHAR)));
		}
		// Set every time through getLocaleString, which is given both the localized id and the
		// fallback id.
		text_registration_new_comments_external.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE))!=null){
			btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		}
	
	}

/**
 * Fills externalList from the entity's comments, taking all of them with SUPPORT_SHOW_ALL_COMMENTS
 * and only those typed External otherwise, then reverses the list and shows it. Null or empty
 * input leaves the list section as it was. Exceptions are printed.
 */
private void setAdapterForCommentsList(List<EntityComment> serviceEntityComments)
{
	try{
	
	if(serviceEntityComments != null && serviceEntityComments.size()>0){
    	if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null) == true)
    	{
    		for(EntityComment comment : serviceEntityComments)
    		{
    			externalList.add(comment);
    		}
    	}
    	else
    	{		
		    for(int i=0; i<serviceEntityComments.size(); i++)
			{
					if(serviceEntityComments.get(i).getCommentType().equalsIgnoreCase("External")){	
					externalList.add(serviceEntity.getComments().get(i));
				 	}

			}
	    }
	    	
	// Reversed so the last stored comment comes first; for example, [A, B, C] is shown as C, B, A.
	Collections.reverse(externalList);
	
        
	// The adapter gets externalList itself, so positions in the item click handler match the rows.
	SupportNewCommentAdapter adapter = new SupportNewCommentAdapter(SupportSpecs.getInstance().getActivityInstance(), externalList);
	commentsListViewLayout.setVisibility(View.VISIBLE);
	commentsListView.setAdapter(adapter);
	}
	}catch(Exception e){
		e.printStackTrace();
	}
	}

/**
 * A String switch compares with equals, so only the exact values External and Internal match and
 * anything else gets the generic label. A null argument throws NullPointerException, which the
 * caller avoids by checking first.
 */
private String getLocaleStringForCommentType(String commentType)
{
	String strLocestr;
	switch(commentType)
	{
		case "External" : strLocestr = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT, R.string.EXTERNAL_COMMENTS);
							break;
		case "Internal" : strLocestr = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS, R.string.INTERNAL_COMMENTS);
							break;
		default :  strLocestr = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS);
							break;
	}
	return strLocestr;

}

/**
 * Confirm Re-open 
 * @param serviceEntity
 */
public void confirmReOpen(final ServiceEntity serviceEntity)
{
	// Nothing happens for a null entity. The dialog cannot be cancelled by back or by tapping
	// outside; Yes sets the status to Re-Opened and submits, and Cancel only closes it.
	if(serviceEntity != null){
		 final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
		String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
            String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_REOPEN_MSG));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
					// The status is changed on the passed entity before submitData, so the entity
					// is submitted as Re-Opened.
					serviceEntity.setEntityStatus("Re-Opened");
					SupportActionHandler.getInstance().setResetEditText(commentEditTxt);
					SupportActionHandler.getInstance().submitData(serviceEntity);
                  }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                  }
          });
          alertDialog.show();
	}
}


}
