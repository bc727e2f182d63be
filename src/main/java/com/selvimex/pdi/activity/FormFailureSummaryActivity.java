/*
 * Hosts a failure-summary screen for the inspection form held by MainActivity and decides which
 * actions its options menu offers. onCreate stores this object as the static instance, applies the
 * theme and layout, and registers the frame as the form container. It then reads the form from
 * MainActivity, builds a custom action bar showing the form id, and loads FailureSummaryFragment
 * into the frame with the launching intent's extras. Menu visibility takes one of two paths. When
 * a menu-roles JSON string exists, per-status role options for the "PDI" or "Inspection" module
 * decide it; otherwise AccessControlManager privileges plus feature, entity-lock and status rules
 * decide it. Both paths end with an offline rule that hides network-bound actions.
 */
package com.selvimex.pdi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FailureSummaryFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

/**
 * getInstance returns the object stored at the start of onCreate, so it reflects the most recently
 * created instance of this activity; nothing in this class resets it to null.
 */
public class FormFailureSummaryActivity extends Activity {
	ActionBar actionBar;
	public FrameLayout frameView;
	/**
	 * All three views come from the custom action bar layout inflated in setUpActionBar and are
	 * null before that call.
	 */
	public TextView txtSection, txtSectionGroup, txtCloseIcon;
	/**
	 * Loaded from the asset font in onCreate and applied to the close icon, so it must exist
	 * before setUpActionBar runs.
	 */
	Typeface typeface;
	/**
	 * Stored by onCreateOptionsMenu; handleInspectMenuItem looks up the inspect item through this
	 * field, so it stays null until the menu has been created once.
	 */
	Menu optionsMenu;
	View customViewActionBar;
	/**
	 * Taken from MainActivity in onCreate; only the action bar title reads this field, while the
	 * menu methods fetch the form from MainActivity again each time.
	 */
	public InspectionForm inspectionForm;
	/**
	 * onActivityResult forwards request codes 0 and 1099 here only when this field has been set.
	 */
	public FormAttachmentsView formAttachmentsView;
	private static FormFailureSummaryActivity activityInstance;
	public static FormFailureSummaryActivity getInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so anything reached during creation that calls
		// getInstance already sees this object.
		activityInstance = this;
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.slide_from_right,
				R.anim.slide_to_left);
		setAppTheme();
		setContentView(R.layout.failure_summary_activity);
		// Marks the frame as the container for form content; onResume repeats this so the
		// container points back here after another screen has changed it.
		InspectionSpecs.getInstance().setFormContainerID(this, R.id.frameFailureSummary);
		// Requires MainActivity to already exist, because its static instance is dereferenced
		// without a null check.
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		frameView = (FrameLayout) findViewById(R.id.frameFailureSummary);
		CommonUtilities.getInstance().supportOptionsMenu(this);
		// Must run before setUpActionBar, which applies this typeface to the close icon text.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		setUpActionBar();
		// Runs last so the fragment loads after the layout, form and action bar are ready.
		moveToFragment();
	}
	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
	}

	/**
	 * Replaces the default home, title and up controls with a custom view. Only the section-group
	 * text stays visible and shows the form id. It depends on inspectionForm and typeface being
	 * set in onCreate first.
	 */
	public void setUpActionBar() {
		actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		customViewActionBar = mInflater.inflate(
				R.layout.nested_field_actionbar_layout, null);
		txtCloseIcon = (TextView) customViewActionBar
				.findViewById(R.id.txtCloseIcon);
		txtCloseIcon.setTypeface(typeface);

		txtSectionGroup = (TextView) customViewActionBar
				.findViewById(R.id.txtSectionGroup);

		txtSection = (TextView) customViewActionBar
				.findViewById(R.id.txtSection);
		// Hidden, but it still gets branding colours below, so showing it later needs no extra
		// styling.
		txtSection.setVisibility(View.GONE);

		actionBar.setCustomView(customViewActionBar);
		// Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, which keeps the custom
		// view as the sole content of the bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		CXBranding.getInstance().setActionBarTitleColor(this, txtSectionGroup);
		CXBranding.getInstance().setActionBarTitleColor(this, txtSection);
		CXBranding.getInstance().setActionBarColor(this,
				actionBar.getCustomView());
		// String concatenation turns the numeric id into text; a null id appears as the word null
		// rather than throwing.
		txtSectionGroup.setText(inspectionForm.getId() + "");
		
		// Closing finishes the activity and then plays the reverse slide, mirroring the slide-in
		// set in onCreate.
		txtCloseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

                FormFailureSummaryActivity.this.overridePendingTransition(R.anim.slide_from_left,
                        R.anim.slide_to_right);
            }
        });

	}

	/**
	 * Passes the launching intent's extras to the fragment as its arguments. Any exception is only
	 * printed, which leaves the frame empty.
	 */
	public void moveToFragment() {
		try {
			FailureSummaryFragment newFragment = new FailureSummaryFragment();
			NavigationHandler navigationHandlerInstance = NavigationHandler.getInstance();
			navigationHandlerInstance.navigateToFragment(R.id.frameFailureSummary,
					getFragmentManager(), 
					getFragmentManager().beginTransaction(), 
					newFragment, getIntent().getExtras());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 and 1099 belong to attachments and go to formAttachmentsView. Every
		// other code goes to the ExpandableListFragment instance if one exists; otherwise the
		// result is dropped.
		if (requestCode == 0 || requestCode == 1099) {
			if (formAttachmentsView != null)
				formAttachmentsView.onActivityResult(requestCode, resultCode,
						data);
		} else {
			if(ExpandableListFragment.getInstance()!= null){
				ExpandableListFragment.getInstance().onActivityResult(
						requestCode, resultCode, data);
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the container on every resume so form content targets this frame while this
		// screen is in front.
		InspectionSpecs.getInstance().setFormContainerID(this, R.id.frameFailureSummary);
		// Portrait is forced only when the feature flag is on; otherwise the orientation is left
		// unchanged.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
	            "FEATURE_FORCE_ENABLE_PORTRAIT")) {
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}
	
	@Override
    public void onBackPressed() {
		
		// If the summary fragment is present and visible, back closes the whole activity. If
		// another fragment covers it, or it is absent, the default back behaviour runs. Every
		// branch plays the same reverse slide.
		if(getFragmentManager().findFragmentByTag(FailureSummaryFragment.class.getName()) !=null){
			if ((getFragmentManager().findFragmentByTag(FailureSummaryFragment.class
	                .getName())).isVisible()) {
	            finish();
	
	            this.overridePendingTransition(R.anim.slide_from_left,
	                    R.anim.slide_to_right);
	        } else {
	            super.onBackPressed();
	            this.overridePendingTransition(R.anim.slide_from_left,
	                    R.anim.slide_to_right);
	        }
		}else{
			super.onBackPressed();
			this.overridePendingTransition(R.anim.slide_from_left,
					R.anim.slide_to_right);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps items from being added twice when the menu is rebuilt.
		menu.clear();
		getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
		// Stored before the helpers below run, because handleInspectMenuItem reads optionsMenu to
		// find the inspect item.
		optionsMenu = menu;
		MenuItem item_download = menu.findItem(R.id.download);
		MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
		MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
		MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
		MenuItem item_createQuote = menu.findItem(R.id.createQuote);
		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_copy = menu.findItem(R.id.copy);
				
		displayLocaleLabelsForOptionsMenu(menu);
		MenuItem item_overflow_menu_icon = menu
                .findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this,
                item_overflow_menu_icon);
        
        // A non-null roles JSON selects the role-based helpers; a null one selects the privilege
        // checks and also enables the extra rules further down. selectedSrc must be non-null here,
        // since equalsIgnoreCase is called on it.
        String jsonResString = Utils.getInstance().getMenuOptionsRolesJson(this);
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
	        if(jsonResString!=null){
	        	enablePDIOptionMenusBasedOnFunctions(menu);
	        }else{
	        	checkPrivilegesForPDI(menu);
	        }
		}else{
			if(jsonResString!=null){
				enableInspOptionMenusBasedOnFunctions(menu);
	        }else{
	        	checkPrivilegesForInspection(menu);
	        }
		}
		
		// These rules apply only on the privilege path; the role-based helpers set their own
		// visibility for download, print and create-quote.
		if(jsonResString==null){
			if (MainActivity
					.getMainActivityInstance() != null
					&& MainActivity
							.getMainActivityInstance()
							.getInspectionForm() != null
					&& MainActivity
							.getMainActivityInstance()
							.getInspectionForm().getId() != null
					&& String.valueOf(MainActivity
							.getMainActivityInstance()
							.getInspectionForm().getId())!=null) {
				// With entity locking enabled and the form flagged as outside the lock, delete,
				// save and submit are hidden even if the privilege checks showed them.
				if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
					if (MainActivity.getMainActivityInstance().isOutsideEntityLock){
						item_delete.setVisible(false);
						item_save.setVisible(false);
						item_submit.setVisible(false);
					}
	            }
				
			}
			
			final InspectionForm inspectionForm = MainActivity
					.getMainActivityInstance().getInspectionForm();
			if (inspectionForm != null
					&& inspectionForm.getId() != null) {
				// Download and both PDF prints need the print feature and a connection together;
				// failing either hides all three.
				if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")
						&& MainActivity.getMainActivityInstance()
								.connectedToInternet()) {
					item_download.setVisible(true);
					item_print_pdf.setVisible(true);
					item_print_blank_pdf.setVisible(true);
					
				} else {
					item_download.setVisible(false);
					item_print_pdf.setVisible(false);
					item_print_blank_pdf.setVisible(false);
					
				}
				// Create-quote shows only for the SB_INSPECTION source in edit mode, and not when
				// the tenant code equals "csmd" ignoring case. For example, a tenant "CSMD" in
				// edit mode hides it.
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
					if(InspConstants.IS_IT_IN_EDIT_MODE){
						if(CXBranding.getInstance().getCxCloudConfigSource()!=null
								&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
								&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
							item_createQuote.setVisible(false);
						}else{
							item_createQuote.setVisible(true);
						}
								 
					}else{
						item_createQuote.setVisible(false);
					}
				}else{
					item_createQuote.setVisible(false);
				}
				// For other sources printFilterForm is not touched here and keeps its visibility
				// from the menu resource.
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
					printFilterForm.setVisible(true);
				}
			} else {
				// A form without an id hides every print and quote action.
				item_download.setVisible(false);
				printFilterForm.setVisible(false);
				item_print_pdf.setVisible(false);
				item_print_blank_pdf.setVisible(false);
				item_createQuote.setVisible(false);
			}
		}
		// Applies on both paths after everything else, so offline it overrides any earlier
		// decision for these eight items. Save and the status actions such as completed keep
		// whatever the helpers set.
		if (!MainActivity.getMainActivityInstance()
				.connectedToInternet()) {
			item_download.setVisible(false);
			printFilterForm.setVisible(false);
			item_print_pdf.setVisible(false);
			item_print_blank_pdf.setVisible(false);
			item_createQuote.setVisible(false);
			item_submit.setVisible(false);
			item_delete.setVisible(false);
			item_copy.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Each title comes from the localization helper, which takes a label key and a fallback string
	 * resource. Titles are set on every menu build, even for items that end up hidden.
	 */
	private void displayLocaleLabelsForOptionsMenu(Menu menu){
		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);
	
		item_save.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Save, R.string.Save));
		item_submit.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Submit, R.string.submit));
		item_copy.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.LOCALE_LABEL_COPY, R.string.copy));
		item_delete.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.LOCALE_LABEL_DELETE, R.string.delete));
		item_approve.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Approve, R.string.approved));
		item_needInfo.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.LOCALE_LABEL_NEED_INFO, R.string.needinfo));
		item_reject.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Reject, R.string.reject));
		item_completed.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Completed, R.string.completed));
	}
	
	/**
	 * Hides every action, then re-enables each one by role option for the "PDI" module and the
	 * current status. isViewOnly is computed only when the status is non-null. Most actions need a
	 * saved id greater than zero; save and completed do not.
	 */
	private void enablePDIOptionMenusBasedOnFunctions(Menu menu){
		InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		
		boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(FormFailureSummaryActivity.this);
		String jsonResString = Utils.getInstance().getMenuOptionsRolesJson(this);
		boolean isViewOnly = false;
		boolean isEdit = false;
		// inspectionForm is dereferenced here before the null check below, so it must be non-null
		// when this method is called.
		boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI", "IS_ADMIN", inspectionForm.getInspectionStatus());
		isViewOnly = inspectionForm.getInspectionStatus() != null && determineIsViewOnly(jsonResString, inspectionForm.getInspectionStatus(), isAdmin);
		isEdit = Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI", "SAVE", inspectionForm.getInspectionStatus());
		
		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);

		MenuItem item_download = menu.findItem(R.id.download);
		MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
		MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
		MenuItem item_createQuote = menu.findItem(R.id.createQuote);
		
		item_save.setVisible(false);
		item_submit.setVisible(false);
		item_copy.setVisible(false);
		item_delete.setVisible(false);
		
		item_download.setVisible(false);
		item_print_pdf.setVisible(false);
		item_print_blank_pdf.setVisible(false);
		item_createQuote.setVisible(false);
		
		item_approve.setVisible(false);
		item_needInfo.setVisible(false);
		item_reject.setVisible(false);
		item_completed.setVisible(false);
		
		// With no form or no status, every item stays hidden from the resets above, and the
		// inspect item is not re-evaluated.
		if(inspectionForm != null && inspectionForm.getInspectionStatus() != null){
			handleInspectMenuItem();
			if(inspectionForm.getId() != null && inspectionForm.getId() > 0 ){
				
				// Copy needs only a connection, unlike need-info, reject, delete, approve and
				// submit, which also need the form to be editable.
				if(isInternetAvailable){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"COPY", inspectionForm.getInspectionStatus())) {
						item_copy.setVisible(true);
					}
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"NEED_INFO", inspectionForm.getInspectionStatus())) {
						item_needInfo.setVisible(true);
					}	
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"RJCT", inspectionForm.getInspectionStatus())) {
						item_reject.setVisible(true);
					}	
				}
				
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"DELETE", inspectionForm.getInspectionStatus())) {
						item_delete.setVisible(true);
					}
				}
				if(isInternetAvailable){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
						item_createQuote.setVisible(true);
					}
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"APPR", inspectionForm.getInspectionStatus())) {
						item_approve.setVisible(true);
					}	
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
							"SUBMIT", inspectionForm.getInspectionStatus())) {
						item_submit.setVisible(true);
					}
				}
				// On this path download and print need no role option, only a saved id and a
				// connection.
				if(isInternetAvailable){
					item_download.setVisible(true);
					item_print_pdf.setVisible(true);
					item_print_blank_pdf.setVisible(true);
				}
			}
			// Save needs an editable form and either the SAVE option or admin on a "Pending"
			// status. For example, an admin who is not a user on "Pending" gets an editable form
			// from determineIsViewOnly and therefore sees save without SAVE.
			if (!isViewOnly && (isEdit || (isAdmin && inspectionForm
					.getInspectionStatus().equalsIgnoreCase("Pending")))) {
				item_save.setVisible(true);
			}
			// Completed is offered only offline, when the CMPLTD option is enabled for the status.
			if(!isInternetAvailable){
				if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "PDI",
						"CMPLTD", inspectionForm.getInspectionStatus())) {
					item_completed.setVisible(true);
				}	
			}
			
		}
	}
	/**
	 * Decides the inspect item's visibility and does nothing until onCreateOptionsMenu has stored
	 * the menu. For a saved form (non-null id), the item shows only when both form codes are
	 * non-empty and differ ignoring case: main "A" and temp "B" show it, "A" and "a" hide it. For
	 * an unsaved form, a non-empty temp code is enough.
	 */
	public void handleInspectMenuItem(){
		MenuItem item_inspect = null;
		if(optionsMenu != null){
			item_inspect = optionsMenu.findItem(R.id.inspectItem);
		}
		
		final InspectionForm inspectionForm = MainActivity
				.getMainActivityInstance().getInspectionForm();
		if(item_inspect != null){
			if(isInspectMenuAccessAllowed()){
				if(inspectionForm != null && inspectionForm.getId() != null){
					// Either code being null or empty hides the item for a saved form.
					if(InspectionActionHandler.getInstance().mainFormCode!=null && !InspectionActionHandler.getInstance().mainFormCode.isEmpty() && InspectionActionHandler.getInstance().tempFormCode!= null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()){
						if(InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormCode)){
							item_inspect.setVisible(false);
						}else{
							item_inspect.setVisible(true);
						}
					}else{
						item_inspect.setVisible(false);
					}
				}else{
					if(InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()){
						item_inspect.setVisible(true);
					}else{
						item_inspect.setVisible(false);
					}
				}
				
			}else{
				item_inspect.setVisible(false);
			}
		}
		
	}
	/**
	 * Returns false when MainActivity holds no form. Otherwise the SB_FORMS source checks the
	 * PDI_INSPECT privilege against PDI_SUBMIT_STATUS, and every other source checks INSP_INSPECT
	 * against INSP_INSPECT_STATUS, both for the form's status.
	 */
	private boolean isInspectMenuAccessAllowed(){
		boolean isAccessAllowed = true;

		if (MainActivity.getMainActivityInstance()
				.getInspectionForm() != null) {
			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "PDI_INSPECT",
						"PDI_SUBMIT_STATUS",
						MainActivity
								.getMainActivityInstance().getInspectionForm().getInspectionStatus())) {
					isAccessAllowed = false;
				}	
			}else{
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "INSP_INSPECT",
						"INSP_INSPECT_STATUS",
						MainActivity
								.getMainActivityInstance().getInspectionForm().getInspectionStatus())) {
					isAccessAllowed = false;
				}
			}		
		}else{
			isAccessAllowed = false;
		}
		return isAccessAllowed;
		
	}
	
	/**
	 * Decides whether the form is read-only for the current role. Callers must pass a non-null
	 * status, since equalsIgnoreCase is called on it.
	 */
	private boolean determineIsViewOnly(String jsonResString, String status, boolean isAdmin){
		boolean isViewOnly = false;
		boolean isUser = false;
		// The user flag is read from the "PDI" module for SB_FORMS, else from "Inspection".
		isUser = Utils.getInstance().isMenuOptionEnabled(this, jsonResString, InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS") ? "PDI" : "Inspection", "IS_USER",status);
		
		// Approved, Deleted and Rejected are read-only for everyone, admins included, regardless
		// of case.
		if(status.equalsIgnoreCase("Approved") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Rejected")){
			isViewOnly = true;
		}else{
			// A user can edit only NeedInfo or Draft, so a user on "Pending" gets read-only. A
			// non-user is read-only unless admin, so an admin on "Pending" can edit.
			if(isUser){
				if(status.equalsIgnoreCase("NeedInfo") || status.equalsIgnoreCase("Draft") ){
					isViewOnly = false;
				}else{
					isViewOnly = true;
				}
				
			}else{
				if(isAdmin){
					isViewOnly = false;
				}else{
					isViewOnly = true;
				}
			}
		}
		return isViewOnly;
	}
	
	/**
	 * Privilege path for the SB_FORMS source. Approve, need-info, reject and completed are always
	 * hidden here. Save depends only on status, while submit, copy and delete also need a non-null
	 * id. With no form or status, those four keep their menu-resource visibility.
	 */
	private void checkPrivilegesForPDI(Menu menu){
		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);
		item_approve.setVisible(false);
		item_needInfo.setVisible(false);
		item_reject.setVisible(false);
		item_completed.setVisible(false);
		
		final InspectionForm inspectionForm = MainActivity
				.getMainActivityInstance().getInspectionForm();
		if (inspectionForm != null
				&& inspectionForm.getInspectionStatus() != null) {
			if (!AccessControlManager.getInstance().isAccessAllowed(
					InspectionSpecs.getActivityInstance(), "PDI_SAVE",
					"PDI_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
				
				item_save.setVisible(false);
			} else {
				item_save.setVisible(true);
			}
			
			
			if (inspectionForm.getId() != null) {
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "PDI_SUBMIT",
						"PDI_SUBMIT_STATUS",
						inspectionForm.getInspectionStatus())) {
					item_submit.setVisible(false);
				} else {
					item_submit.setVisible(true);
				}
			}else{
				item_submit.setVisible(false);
			}
			
			// Evaluated between submit and copy; it reads the stored options menu rather than the
			// menu parameter, which here refer to the same object.
			handleInspectMenuItem();
			
			if(inspectionForm.getId() != null){
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "PDI_COPY",
						"PDI_COPY_STATUS", inspectionForm.getInspectionStatus())) {
					item_copy.setVisible(false);
				} else {
					item_copy.setVisible(true);
				}
			}else{
				item_copy.setVisible(false);
			}
			
			if(inspectionForm.getId() != null){
				if (!AccessControlManager.getInstance()
					.isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_DELETE",
							"PDI_DELETE_STATUS",
							inspectionForm.getInspectionStatus())) {
					item_delete.setVisible(false);
				} else {
					item_delete.setVisible(true);
				}
			}else{
				item_delete.setVisible(false);
			}
			
		}
	}
	
	/**
	 * Same flow as the PDI helper but reads the "Inspection" module. Copy does not require a
	 * connection here, although the offline rule in onCreateOptionsMenu still hides it.
	 */
	private void enableInspOptionMenusBasedOnFunctions(Menu menu){
		InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		
		boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(FormFailureSummaryActivity.this);
		String jsonResString = Utils.getInstance().getMenuOptionsRolesJson(this);
		boolean isViewOnly = false;
		boolean isEdit = false;
		boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection", "IS_ADMIN", inspectionForm.getInspectionStatus());
		isViewOnly = inspectionForm.getInspectionStatus() != null && determineIsViewOnly(jsonResString, inspectionForm.getInspectionStatus(), isAdmin);
		isEdit = Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection", "SAVE", inspectionForm.getInspectionStatus());
		
		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);

		MenuItem item_download = menu.findItem(R.id.download);
		MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
		MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
		MenuItem item_createQuote = menu.findItem(R.id.createQuote);
		
		item_save.setVisible(false);
		item_submit.setVisible(false);
		item_copy.setVisible(false);
		item_delete.setVisible(false);
		
		item_download.setVisible(false);
		item_print_pdf.setVisible(false);
		item_print_blank_pdf.setVisible(false);
		item_createQuote.setVisible(false);
		
		item_approve.setVisible(false);
		item_needInfo.setVisible(false);
		item_reject.setVisible(false);
		item_completed.setVisible(false);
		
		if(inspectionForm != null && inspectionForm.getInspectionStatus() != null){
			handleInspectMenuItem();
			if(inspectionForm.getId() != null && inspectionForm.getId() > 0 ){
				if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
						"COPY", inspectionForm.getInspectionStatus())) {
					item_copy.setVisible(true);
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
							"NEED_INFO", inspectionForm.getInspectionStatus())) {
						item_needInfo.setVisible(true);
					}	
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
							"RJCT", inspectionForm.getInspectionStatus())) {
						item_reject.setVisible(true);
					}	
				}
				
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
							"DELETE", inspectionForm.getInspectionStatus())) {
						item_delete.setVisible(true);
					}
				}
				if(isInternetAvailable){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
							"CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
						item_createQuote.setVisible(true);
					}
				}
				// This source and edit-mode rule runs after the CREATE_QUOTE check and replaces
				// its result. For example, an SB_INSPECTION form outside edit mode hides
				// create-quote even when the option is enabled.
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
					if(InspConstants.IS_IT_IN_EDIT_MODE){
						if(CXBranding.getInstance().getCxCloudConfigSource()!=null
								&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
								&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
							item_createQuote.setVisible(false);
						}else{
							item_createQuote.setVisible(true);
						}
								 
					}else{
						item_createQuote.setVisible(false);
					}
				}else{
					item_createQuote.setVisible(false);
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
							"APPR", inspectionForm.getInspectionStatus())) {
						item_approve.setVisible(true);
					}	
				}
				if(isInternetAvailable && !isViewOnly){
					if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
							"SUBMIT", inspectionForm.getInspectionStatus())) {
						item_submit.setVisible(true);
					}
				}
				if(isInternetAvailable){
					item_download.setVisible(true);
					item_print_pdf.setVisible(true);
					item_print_blank_pdf.setVisible(true);
				}
			}
			// Same save rule as the PDI helper: editable, plus either the SAVE option or admin on
			// "Pending".
			if (!isViewOnly && (isEdit || (isAdmin && inspectionForm
					.getInspectionStatus().equalsIgnoreCase("Pending")))) {
				item_save.setVisible(true);
			}
			if(!isInternetAvailable){
				if (Utils.getInstance().isMenuOptionEnabled(this, jsonResString, "Inspection",
						"CMPLTD", inspectionForm.getInspectionStatus())) {
					item_completed.setVisible(true);
				}	
			}
			
		}
	}
	
	/**
	 * Privilege path for non-SB_FORMS sources. It mirrors the PDI checks with INSP_ privileges,
	 * and additionally lets approve show through INSP_APPROVE when the form has an id. Need-info,
	 * reject and completed are always hidden here.
	 */
	private void checkPrivilegesForInspection(Menu menu){
		MenuItem item_save = menu.findItem(R.id.saveItem);
		MenuItem item_submit = menu.findItem(R.id.submit);
		MenuItem item_copy = menu.findItem(R.id.copy);
		MenuItem item_delete = menu.findItem(R.id.delete);
		MenuItem item_approve = menu.findItem(R.id.approve);
		MenuItem item_needInfo = menu.findItem(R.id.needInfo);
		MenuItem item_reject = menu.findItem(R.id.reject);
		MenuItem item_completed = menu.findItem(R.id.completed);
		item_approve.setVisible(false);
		item_needInfo.setVisible(false);
		item_reject.setVisible(false);
		item_completed.setVisible(false);
		
		final InspectionForm inspectionForm = MainActivity
				.getMainActivityInstance().getInspectionForm();
		if (inspectionForm != null
				&& inspectionForm.getInspectionStatus() != null) {
			if (!AccessControlManager.getInstance().isAccessAllowed(
					InspectionSpecs.getActivityInstance(), "INSP_SAVE",
					"INSP_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
				
				item_save.setVisible(false);
			} else {
				item_save.setVisible(true);
			}
			if (inspectionForm.getId() != null) {
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "INSP_SUBMIT",
						"INSP_SUBMIT_STATUS",
						inspectionForm.getInspectionStatus())) {
					item_submit.setVisible(false);
				} else {
					item_submit.setVisible(true);
				}
			}else{
				item_submit.setVisible(false);
			}
			handleInspectMenuItem();
			if(inspectionForm.getId() != null){
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "INSP_COPY",
						"INSP_COPY_STATUS",
						inspectionForm.getInspectionStatus())) {
					item_copy.setVisible(false);
				} else {
					item_copy.setVisible(true);
				}
			}else{
				item_copy.setVisible(false);
			}
			
			if(inspectionForm.getId() != null){
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "INSP_DELETE",
						"INSP_DELETE_STATUS",
						inspectionForm.getInspectionStatus())) {
					item_delete.setVisible(false);
				} else {
					item_delete.setVisible(true);
				}
			}else{
				item_delete.setVisible(false);
			}
			
			// Approve, like submit, copy and delete, is hidden whenever the form has no id,
			// whatever the privilege says.
			if(inspectionForm.getId() != null){
				if (!AccessControlManager.getInstance().isAccessAllowed(
						InspectionSpecs.getActivityInstance(), "INSP_APPROVE",
						"INSP_APPROVE_STATUS",
						inspectionForm.getInspectionStatus())) {
					item_approve.setVisible(false);
				} else {
					item_approve.setVisible(true);
				}
			}else{
				item_approve.setVisible(false);
			}
			
		}
	}
}
