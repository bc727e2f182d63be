/*
 * Shows the comments section of a support record, taking the current ServiceEntity from
 * SupportProductDetails and listing its comments, or listing entity-activity comments when the
 * ENTITY_ACTIVITY feature is on. onCreateView runs the setup in a fixed order: it looks up the
 * views, sets up the shared action bar and the section header, and attaches the arrow handlers. It
 * then fills the list and finally applies branding, localized labels and Edit-button visibility,
 * so those later steps override earlier text and visibility. The arrows move to neighbouring
 * sections either by screen codes from a section-header object or by fixed fragment classes,
 * depending on a feature flag. Tapping a comment opens SupportViewProductCommentsDesccription with
 * the comment's data in a Bundle.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.adapter.EntityActivityListAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportViewExternalCommentsListAdapter;
import com.selvimex.support.adapter.SupportViewInternalCommentsListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are filled during onCreateView; initializeViews must run before any handler, list or
 * branding code touches the view fields, or they are still null.
 */
public class SupportViewProductCommentsDetailsFragment extends Fragment implements Constants{
	/**
	 * Header object for this sub-section (case_activity / cas_actvt_product_comments); it supplies
	 * the title, screen number and left and right screen codes used when header-based navigation
	 * is on.
	 */
	private SupportSummaryDomain sectionHeader;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView prodInfoHeaderTxt;
	/**
	 * Shared typeface from SupportSpecs, applied to both arrow TextViews in initializeViews.
	 */
	Typeface typeFace;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject, which falls back
	 * to a new default, so it is not null once onCreateView has run.
	 */
	public MZSupportBrandProperties mzSupportBrandProps=new MZSupportBrandProperties();
	private ServiceEntity serviceEntity;

	/**
	 * Header object for the whole case_activity section with no sub-section; its summary items
	 * feed the section spinner in setUpSectionHeader.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportHelper supportHelper;
	ArrayList<String> filteredData=new ArrayList<String>();
	private RelativeLayout layout_supportExternalComment, layout_supportInternalComment;
	private TextView txt_supportExternalComment, txt_supportInternalComment;
	private ListView listView_supportExternalComments, listView_supportInternalComments;

	/**
	 * First client feature flag, read in onCreateView and read again in onResume; it picks the
	 * fixed navigation targets and action-bar title.
	 */
	private boolean isAAGCO_Client = false;
	/**
	 * Second client feature flag, read only in onCreateView; it gates the Edit button.
	 */
	private boolean isTRIMBLE_Client = false;
	/**
	 * Holds every comment of the entity when SUPPORT_SHOW_ALL_COMMENTS is allowed, otherwise only
	 * those typed External, in reverse of the entity's order; the click handler indexes the same
	 * list.
	 */
	private List<EntityComment> externalSupportCommentList;
	private SupportViewInternalCommentsListAdapter supportViewInternalCommentsListAdapter;
	private SupportViewExternalCommentsListAdapter supportViewExternalCommentsListAdapter;

	private TextView tv_cc_home_section_name;
	private ActionBarSpinner tv_spinner;
	private Button btnEdit;
	private View view_support_external_divider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_product_comments_details, null);
		typeFace = SupportSpecs.getInstance().typeFace;
		// Both client flags are read once here, and the arrow handlers below see whatever values
		// the fields hold at click time.
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
		// The entity must already be set on SupportProductDetails, since checkPrivilegeForEditBtn
		// reads its status without a null check.
		serviceEntity=SupportProductDetails.getInstance().getServiceEntity();
		externalSupportCommentList = new ArrayList<EntityComment>();
		serviceEntity=SupportProductDetails.getInstance().getServiceEntity();
		supportHelper= new SupportHelper();
		// Sub-section header lookup; actionBarInfo below uses the same section code with no
		// sub-section, so it describes the parent section.
		sectionHeader = supportHelper.getSectionHeaderObject("case_activity",
			"cas_actvt_product_comments");
		actionBarInfo = supportHelper.getSectionHeaderObject("case_activity", null);
		// initializeViews must come before the arrow listeners and setUpSectionHeader, which both
		// use fields it assigns.
		initializeViews(view);
		initializeActionBar();
		setUpSectionHeader(view);
		// Needed so the host delivers menu clicks to onOptionsItemSelected.
		setHasOptionsMenu(true);
		// Previous section: with header-based navigation the target is the header's left screen
		// code; otherwise one of two fixed fragments is chosen by the first client flag.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The navigation feature is checked on every click, not cached, so a change in
				// access rules takes effect without rebuilding the view.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);
				} else {
					if(isAAGCO_Client) {
						SupportViewRequestComplainttInfoFragment reqComplaintFrag = new SupportViewRequestComplainttInfoFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), reqComplaintFrag);
					} else {
						SupportViewAdditionalInfoDetailsFragment userinfofragment = new SupportViewAdditionalInfoDetailsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), userinfofragment);
					}
				}
			}
		});

		// Next section, mirroring the left arrow: the header's right screen code, or one of two
		// fixed fragments picked by the first client flag.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);
				} else {
					if(isAAGCO_Client) {
						SupportViewRequestorInfoFragment requestorfragment = new SupportViewRequestorInfoFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), requestorfragment);
					} else {
						SupportViewRequestAttachmentsFragment filesfragment = new SupportViewRequestAttachmentsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), filesfragment);
					}
				}
			}
		});

		// Chooses the comment source; both paths fill only the external list view.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")){
			displayEntityActivityComments();
		} else{
			displayCommnetDetails();
		}

		// initBrandPropertiesObject must precede applyBranding, which reads mzSupportBrandProps.
		initBrandPropertiesObject();
		applyBranding(view);
		// Runs after setUpSectionHeader, so a label found for SUPPORT_LOCAL_LABEL_COMMENTS
		// replaces the header title set there.
		displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		// This may show Edit for the second client, but checkPrivilegeForEditBtn runs next and has
		// the final say on its visibility.
		displayFieldsBasedOnFeturesAndConditions();
		checkPrivilegeForEditBtn();
		// Edit button does the same as the support_edit menu item: it sets the global edit-mode
		// flag and opens the editor on the product_comments section.
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().moveToSupportNewActivity("product_comments");
			}
		});
		return view;
	}

	/**
	 * Builds HomeList rows from SupportActionHandler's entityActivityItemsList and shows them in
	 * the external list; rows are opened by id through retriveCommentDetails.
	 */
	private void displayEntityActivityComments() {
		ArrayList<HomeList> commentsList = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(
				SupportActionHandler.getInstance().entityActivityItemsList);
		EntityActivityListAdapter adpter = new EntityActivityListAdapter(getActivity(), commentsList);
		listView_supportExternalComments.setAdapter(adpter);
		listView_supportExternalComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag under R.id.txt_comment_date is read as the comment id; rows with
				// no tag do nothing on click.
				if(view.getTag(R.id.txt_comment_date) != null) {
					retriveCommentDetails(view.getTag(R.id.txt_comment_date).toString());
				}
			}
		});
	}

	/**
	 * Fetches one comment by id through EntityActivityHandler; on completion the returned items
	 * are serialised to JSON with Gson and passed under "CommentsJSON" to the description
	 * fragment.
	 */
	private void retriveCommentDetails(String id) {
		AsyncTaskListener lisner = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				System.out.println("sam---id--"+response);
				// A null response or null items ends the callback with no navigation and no
				// message.
				if(response != null && response.getItems() != null) {
					String json = new Gson().toJson(response.getItems());
					Bundle bundleData = new Bundle();
					bundleData.putString("CommentsJSON", json);
					SupportViewProductCommentsDesccription commentDescFrg = new SupportViewProductCommentsDesccription();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager().beginTransaction(), commentDescFrg, bundleData);
				}
			}
		};
		// A null or empty id makes no request and only shows a short toast.
		if(id!= null && !id.isEmpty()) {
			EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(),id,lisner,false);
		} else {
			Toast.makeText(getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Applies visibility rules that depend only on feature flags, not on the entity.
	 */
	private void displayFieldsBasedOnFeturesAndConditions() {
		if(isTRIMBLE_Client){
			btnEdit.setVisibility(View.VISIBLE);
		}
		// The external heading and its divider are hidden together so no orphan divider is left.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_COMMENT_DISABLE_SUBSECTION_HEDING")){
			txt_supportExternalComment.setVisibility(View.GONE);
			view_support_external_divider.setVisibility(View.GONE);
		}
	}

	/**
	 * Edit is shown only when the second client flag is on and SUPPORT_EDIT allows the entity's
	 * status. A status other than Resolved (any case) shows it. For Resolved, it is shown only if
	 * the feature key behind the second client flag is still included and the category is exactly
	 * SupportRequest. Example: status "resolved" and category "SupportRequest" gives VISIBLE, and
	 * category "Incident" gives GONE.
	 */
	private void checkPrivilegeForEditBtn() {
		if(isTRIMBLE_Client && AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT"
				,"SUPPORT_EDIT_STATUS", serviceEntity.getEntityStatus())){
			if(serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")){
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
					if(serviceEntity.getEntityCategory() != null){
						// A String switch matches with equals, so the category is case-sensitive,
						// unlike the status check above.
						switch (serviceEntity.getEntityCategory()) {
							case "SupportRequest": btnEdit.setVisibility(View.VISIBLE);
								break;

							default: btnEdit.setVisibility(View.GONE);
								break;
						}
					}else {
						btnEdit.setVisibility(View.GONE);
					}
				}else {
					btnEdit.setVisibility(View.GONE);
				}
			}else {
				btnEdit.setVisibility(View.VISIBLE);
			}
		}else {
			btnEdit.setVisibility(View.GONE);
		}
	}

	/*set the Title and Sub_TabInformation of Actionbar*/
	private void initializeActionBar() {
		// Writes to static views owned by SupportViewActivity, so that activity must have created
		// them before this fragment's view is built.
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// Tapping the title area opens the action-bar spinner dropdown.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// With a null actionBarInfo the title keeps whatever text it already had.
			if(actionBarInfo != null) {
				SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle()));
			}
		} else{
			if(isAAGCO_Client) {
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_GRP_TITLE_REQUEST));
			} else {
				SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
			}
		}
		// Back always returns to the summery screen code, whichever section led here.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportActionHandler.getInstance().goToFragment("summery",true);
			}
		});
		// When the entity or its code is null the record id text is left unchanged.
		if(serviceEntity!=null && serviceEntity.getEntityCode() != null){
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")){
				// Prefixes the localized case label and a space, e.g. a label "Case" and code
				// "1042" give "Case 1042".
				SupportViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case,R.string.label_case)+" "+serviceEntity.getEntityCode());
			} else {
				SupportViewActivity.text_actionbar_Record_id.setText(serviceEntity.getEntityCode());
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as current with NavigationHandler each time it becomes visible,
		// including on return from the back stack.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Only the first client flag is refreshed here; the second keeps its onCreateView value.
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every view used later; ids must exist in support_product_comments_details or the
	 * casts and later calls fail.
	 */
	private void initializeViews(View view) {
		layout_supportExternalComment = (RelativeLayout)view.findViewById(R.id.layout_supportExternalComment);
		layout_supportInternalComment = (RelativeLayout)view.findViewById(R.id.layout_supportInternalComment);
		txt_supportExternalComment = (TextView)view.findViewById(R.id.txt_supportExternalComment);
		txt_supportInternalComment = (TextView)view.findViewById(R.id.txt_supportInternalComment);
		listView_supportExternalComments = (ListView)view.findViewById(R.id.listView_supportExternalComments);
		listView_supportInternalComments = (ListView)view.findViewById(R.id.listView_supportInternalComments);

		leftArrow=(TextView)view.findViewById(R.id.support_image_product3_arrow_prev);
		rightArrow=(TextView)view.findViewById(R.id.support_image_product3_arrow_next);
		leftArrow.setTypeface(typeFace);
		// bringToFront makes each arrow draw above overlapping siblings in its parent.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		tv_cc_home_section_name= (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		btnEdit = (Button) view.findViewById(R.id.btnEdit);
		view_support_external_divider = view.findViewById(R.id.view_support_external_divider);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; this method decides the return value itself.
		super.onOptionsItemSelected(item);
		// Returns true for edit and copy. Delete, print and unknown items return false even when
		// handled, which lets normal menu processing continue.
		boolean menuItemSelectStatus = true;
		if(item.getItemId() == R.id.support_edit){
			SupportConstants.IS_IN_EDIT_MODE=true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("product_comments");
		}
		else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else {
			if(item.getItemId() == R.id.support_delete){
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			else if(item.getItemId() == R.id.support_print_pdf){
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			menuItemSelectStatus = false;
		}
		return menuItemSelectStatus;
	}

	/**
	 * Sets the header title, screen number and spinner; the spinner's item list and target codes
	 * come from the header object, or else from SupportActionHandler's child-items map under
	 * "Incident" or "request".
	 */
	private void setUpSectionHeader(View view) {
		prodInfoHeaderTxt=(TextView) view.findViewById(R.id.support_txt_comments_header);
		tv_spinner = (ActionBarSpinner)view.findViewById(R.id.spinner_sup_comments_dropdown);
		// Tapping the header text opens the spinner, whichever branch below fills it.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();

			}
		});
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The spinner is shown only when the section has summary items; otherwise it is hidden
			// and the header's compound drawables are cleared.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()>0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes the summary items directly, so the adapter must
						// list them in the same order.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		} else {
			if(isAAGCO_Client) {
				// Screen number is a fixed string resource in this branch rather than the header's
				// value.
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2));
				// The adapter is set only when the map holds an "Incident" list; the listener is
				// attached either way.
				if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("Incident") != null){
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), (ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("Incident"));
					tv_spinner.setAdapter(adapterSpinner);
				}
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The map is read again at selection time, so the target code comes from
						// the list current when the item is picked.
						SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("Incident")).get(position)).getCode(), true);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else {
				// Replaces the header click listener set above with an equivalent one.
				prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();

					}
				});
				// Same pattern as the other branch, keyed by "request".
				if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null){
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), (ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request"));
					tv_spinner.setAdapter(adapterSpinner);
				}
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request")).get(position)).getCode(), true);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
			}
		}
	}
	/**
	 * Method to display the entity's comments in the comments list
	 */
	private void displayCommnetDetails() {
		// With no entity or no comments the list view gets no adapter and no click listener.
		if(serviceEntity != null && serviceEntity.getComments()!= null && serviceEntity.getComments().size()> 0){
			// Access to SUPPORT_SHOW_ALL_COMMENTS decides between taking every comment and taking
			// only External ones.
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS",null, null)){
				for (EntityComment comment : serviceEntity.getComments()) {
					externalSupportCommentList.add(comment);
				}
			} else {
				for (int commentIndex = 0; commentIndex < serviceEntity.getComments().size(); commentIndex++) {
					// Comparing from the literal side keeps a comment with a null type from
					// throwing; such comments are left out.
					if("External".equalsIgnoreCase(serviceEntity.getComments().get(commentIndex).getCommentType())){
						externalSupportCommentList.add(serviceEntity.getComments().get(commentIndex));
					}
				}
			}

			// Reverses the entity's order, e.g. [A, B, C] is shown as [C, B, A].
			Collections.reverse(externalSupportCommentList);
			supportViewExternalCommentsListAdapter = new SupportViewExternalCommentsListAdapter(SupportSpecs.getInstance().getActivityInstance(), externalSupportCommentList);
			listView_supportExternalComments.setAdapter(supportViewExternalCommentsListAdapter);
			// The same list instance is handed to the click handler, so a row position maps to the
			// comment shown in that row.
			setListViewClick(externalSupportCommentList);
		}

	}
	/**
	 * Method to open the comment description screen when a comment is clicked
	 * @param externalSupportCommentList
	 */
	private void setListViewClick(final List<EntityComment> externalSupportCommentList) {
		listView_supportExternalComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Bundle supportCommentssBundle = new Bundle();
					// Date, author and text go under commentDate, commentBy and commentDesc;
					// backstack is fixed to "Product".
					supportCommentssBundle.putString("commentDate", externalSupportCommentList.get(position).getCreatedDate());
					supportCommentssBundle.putString("commentBy", externalSupportCommentList.get(position).getCreatedByUser());
					supportCommentssBundle.putString("commentDesc", externalSupportCommentList.get(position).getComments());
					supportCommentssBundle.putString("backstack", "Product");
					// comment_type is added only for a non-null comment with a non-null type. With
					// show-all access it is the localized label for that type; without it, it is
					// the generic Comments label.
					if(externalSupportCommentList.get(position) != null && externalSupportCommentList.get(position).getCommentType() != null) {
						if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS",null, null)) {
							if (externalSupportCommentList.get(position).getCommentType().equalsIgnoreCase("External")) {
								supportCommentssBundle.putString("comment_type", getLocaleStringForCommentType("External"));
							} else if (externalSupportCommentList.get(position).getCommentType().equalsIgnoreCase("Internal")) {
								supportCommentssBundle.putString("comment_type", getLocaleStringForCommentType("Internal"));
							} else {
								// Other types fall to the switch default and get the generic
								// Comments label.
								supportCommentssBundle.putString("comment_type", getLocaleStringForCommentType(externalSupportCommentList.get(position).getCommentType()));
							}
						} else {
							supportCommentssBundle.putString("comment_type", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));
						}
					}
					SupportViewProductCommentsDesccription desccription = new SupportViewProductCommentsDesccription();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), desccription, supportCommentssBundle);
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Method which uses to initialize mzSupportBrandProps from the brand manager, falling back to defaults
	 */
	private void initBrandPropertiesObject() {
		// The brand manager is queried by the fully qualified class name of the properties type.
		mzSupportBrandProps = (MZSupportBrandProperties)
				SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}
	/**
	 * Method which uses to apply branding from MZSupportBrandProperties
	 * */

	public void applyBranding(@SuppressWarnings("unused") View view) {
		// Each property is applied only when non-null and non-empty. Colours must be in a form
		// Color.parseColor accepts, such as "#RRGGBB", and sizes must be numeric, because both
		// parsers throw on bad input and nothing here catches it.
		if(mzSupportBrandProps != null) {
			if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				BrandingHelper.getInstance();
				BrandingHelper.changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			// One colour and one size property serve both arrows, so the arrows always match.
			if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				// setTextSize with a float uses scaled-pixel units, so "18" becomes 18sp.
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
				BrandingHelper.getInstance();
				BrandingHelper.changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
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
			// One sub-heading size and colour apply to both the external and internal headings.
			if(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize() != null && !mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize().equals("")) {
				txt_supportExternalComment.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()));
				txt_supportInternalComment.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()));
			}
			if(mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor() != null && !mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor().equals("")) {
				txt_supportExternalComment.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()));
				txt_supportInternalComment.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()));
			}
		}

	}
	/**
	 * The header and the internal heading change only when a display value exists; the external
	 * heading is always set, with the COMMENTS resource as fallback.
	 */
	public void displayLocaleLabels(@SuppressWarnings("unused") View view){
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null){
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
		}
		txt_supportExternalComment.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS)) != null){
			txt_supportInternalComment.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS)));
		}
	}
	/**
	 * Maps a type to its localized label. The switch is case-sensitive and throws on a null name;
	 * the only caller checks for null first and normalises External and Internal, so any other
	 * value gets the generic Comments label.
	 */
	private String getLocaleStringForCommentType(String commentName) {
		String commentLabel = null;
		switch (commentName) {
			case "Internal":
				commentLabel = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS, R.string.INTERNAL_COMMENTS);
				break;
			case "External":
				commentLabel = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT, R.string.EXTERNAL_COMMENTS);
				break;
			default:
				commentLabel = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COMMENTS, R.string.COMMENTS);
				break;
		}
		return commentLabel;
	}
}
