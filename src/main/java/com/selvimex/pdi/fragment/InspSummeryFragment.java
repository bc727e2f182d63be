/*
 * Shows a summary of an inspection form as an expandable list whose groups and children come from
 * the shared InspectionActionHandler, along with the form's status text and a colored status icon.
 * onCreateView reads the current form from MainActivity, sets up the host activity's action bar,
 * hides its common header, enables the options menu and installs a back-key listener; in edit mode
 * it also stores the main form's code, version and instance in the handler. Menu items forward
 * save, submit, inspect, copy, delete, download, PDF, quote, approve, SO and claim actions to that
 * handler. The close icon and the back key both reset shared flags through deleteData, then either
 * release the entity lock or finish the activity.
 */
package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspSummaryDomain;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.InspExpandableListAdapter;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskListener;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;

public class InspSummeryFragment extends Fragment{

	private ExpandableListView expListView;
	/**
	 * Child rows keyed by String, handed unchanged to the list adapter together with the group
	 * list, which fixes the group order.
	 */
	private HashMap<String, ArrayList<InspSummaryDomain>> childList;
	private ArrayList<InspSummaryDomain> groupItemsList;

	/**
	 * Form read from MainActivity when the view is created; menu actions, the action bar setup and
	 * the status display all read this field.
	 */
	private InspectionForm inspectionForm;

	//icon beside status text
	private TextView textIconBesideStatus;
	private TextView text_status;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insp_summary, container, false);

		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
		//status icon in summary fragment
		textIconBesideStatus = (TextView)view.findViewById(R.id.img_circle_beside_status);
		textIconBesideStatus.setTypeface(InspectionSpecs.getInstance().typeFace);
		//status text in summary fragment
		text_status = (TextView)view.findViewById(R.id.text_status);

		// Must be assigned before setUpActionBar runs, because that method uses this form's id to
		// choose between showing the record id and a new-record label.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

		setUpActionBar();
		// The host activity's common header is hidden while the summary is shown; nothing in this
		// class makes it visible again.
		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.GONE);
		setHasOptionsMenu(true);
		addBackKeyListener(view);

		// Both collections are read from the handler at creation time, and the adapter and group
		// click listener keep these same references.
		groupItemsList = InspectionActionHandler.getInstance().getGroupList();
		childList = InspectionActionHandler.getInstance().getChildList();

		// setting list adapter
		InspExpandableListAdapter expListAdapter = new InspExpandableListAdapter(InspectionSpecs.getActivityInstance(), groupItemsList, childList);
		expListView.setAdapter(expListAdapter);

		// Listview Group click listener
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {	    		
				// Clicking a group navigates by that group's code; returning false lets the list
				// still apply its default expand or collapse handling.
				InspectionActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode());					
				return false;
			}
		});

		// Status text and icon color are set only when both the form and its status are non-null;
		// otherwise the views keep their layout defaults.
		if(inspectionForm != null && inspectionForm.getInspectionStatus() != null){
			text_status.setText(inspectionForm.getInspectionStatus());
			displayLocaleLabelsForStatus(inspectionForm.getInspectionStatus());
		}


		if(InspConstants.IS_IT_IN_EDIT_MODE)
		{
			// EDIT MAIN FORM MODE - keeping the main form values in the action handler
			if(inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null){

				// Each main-form value is stored only while the handler's field is still null, so
				// the first form seen in edit mode is kept; deleteData later uses mainFormCode and
				// mainFormInstance to put that instance back on the form.
				if(InspectionActionHandler.getInstance().mainFormCode == null)
				{
					InspectionActionHandler.getInstance().mainFormCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
				}
				if(InspectionActionHandler.getInstance().mainFormVersion == null)
				{
					InspectionActionHandler.getInstance().mainFormVersion = inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
				}
				if(InspectionActionHandler.getInstance().mainFormInstance == null)
				{
					InspectionActionHandler.getInstance().mainFormInstance = inspectionForm.getFormInstance();
				}
			}
		}

		return view;
	}	

	/**
	 * Matches the status case-insensitively and colors the icon; for example "resolved-wdf" gives
	 * status_resolved, "Closed" uses the draft color and "Open" the pending color. "Rejected"
	 * writes the status string into the icon view instead of changing its color, and an unmatched
	 * status leaves the icon as it is.
	 */
	private void displayLocaleLabelsForStatus(String recordStatus){

		if (recordStatus.equalsIgnoreCase("Draft")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
		}else if (recordStatus.equalsIgnoreCase("Deleted")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
		}else if (recordStatus.equalsIgnoreCase("Closed")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
		}else if (recordStatus.equalsIgnoreCase("Rejected")){
			textIconBesideStatus.setText(recordStatus);
		}
		else if (recordStatus.equalsIgnoreCase("Completed")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_completed));
		}
		else if (recordStatus.equalsIgnoreCase("Approved")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_approved));
		}
		else if (recordStatus.equalsIgnoreCase("Resolved") || recordStatus.equalsIgnoreCase("Resolved-WDF")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_resolved));
		}
		else if (recordStatus.equalsIgnoreCase("Registered")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
		}
		else if (recordStatus.equalsIgnoreCase("Pending")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
		}
		else if (recordStatus.equalsIgnoreCase("Open")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
		}
		else if (recordStatus.equalsIgnoreCase("NeedInfo") || recordStatus.equalsIgnoreCase("Need Info") || recordStatus.equalsIgnoreCase("Open-Need Info")){
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
		}
	}

	/**
	 * Hides the action bar title and spinner icon, shows the record id view and sets the back
	 * icon's text to the close glyph. A saved form shows its id; a new form shows a localized
	 * label chosen by selectedSrc, where "SB_FORMS" gives the PDI label and "SB_INSPECTION" the
	 * inspection label, and any other value leaves the text unchanged.
	 */
	private void setUpActionBar()
	{
		InspectionNewActivity.getInstance().
		text_actionbar_title.setVisibility(View.GONE);

		InspectionNewActivity.getInstance().
		text_Record_id.setVisibility(View.VISIBLE);

		InspectionNewActivity.getInstance().
		backArrowIcon.setText(R.string.INSP_ICON_CLOSE);

		if(inspectionForm != null && inspectionForm.getId() != null){
			InspectionNewActivity.getInstance().
			text_Record_id.setText(inspectionForm.getId().toString());			
		}
		else
			//for new records
		{
			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){

				InspectionNewActivity.getInstance().
				text_Record_id.setText(LocalizationHelper.getInstance().
						getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_PDI, R.string.pdi));

			}else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
				InspectionNewActivity.getInstance().
				text_Record_id.setText(LocalizationHelper.getInstance().
						getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Inspection, R.string.inspection));
			}
		}
		InspectionNewActivity.getInstance().
		actionBarSpinnerIcon.setVisibility(View.GONE);

		// The close icon behaves like the back key handled in addBackKeyListener: it resets state
		// before leaving the screen.
		InspectionNewActivity.getInstance().
		backArrowIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	

				// deleteData runs first so shared flags and handler state are reset before the
				// activity closes; copy mode is also cleared here, after deleteData has already
				// cleared it.
				deleteData();
				InspConstants.IS_IT_IN_COPY_MODE = false;
				InspConstants.IS_IT_NEW_INSPECTION = false;

				// The lock operation, which receives the current form and its lock token, runs
				// only when no InspectionFormActivity instance exists and a non-empty token is
				// held; otherwise the activity is simply finished.
				if(InspectionFormActivity.getInstance()==null && (MainActivity.getMainActivityInstance().entityLockedToken != null) 
						&& !(MainActivity.getMainActivityInstance().entityLockedToken.isEmpty())){
					InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.activityInstance, false, true, MainActivity.getMainActivityInstance().getInspectionForm(), 
							MainActivity.getMainActivityInstance().entityLockedToken, true, false);
				}
				else
					InspectionSpecs.activityInstance.finish();
			}
		});
	}		

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; each handled item returns true and any unknown id
		// returns false so other handlers may still process it.
		super.onOptionsItemSelected(item);
		if(item.getItemId() == R.id.saveItem){    		
			// For a saved form (non-null id), getChangedInspectionForm is called before saving; a
			// new form is saved directly. Submit and inspect below follow the same pattern.
			if(inspectionForm != null && inspectionForm.getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);    			
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			else{
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			return true;    		
		}
		else if(item.getItemId() == R.id.submit){
			if(inspectionForm != null && inspectionForm.getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);    			
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			}
			else{
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			}
			return true;    		
		}
		else if(item.getItemId() == R.id.inspectItem){
			if(inspectionForm != null && inspectionForm.getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().doInspection(inspectionForm); 			
			}
			else{
				InspectionActionHandler.getInstance().doInspection(inspectionForm); 
			}
			return true;
		}
		else if(item.getItemId() == R.id.copy){
			InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
			return true;
		}
		else if(item.getItemId() == R.id.delete){

			InspectionActionHandler.getInstance().confirmDelete(inspectionForm); 	 
			return true;

		}
		else if( item.getItemId() == R.id.download) {    		
			// Download Form Offline
			InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
			return true;
		}
		
		else if( item.getItemId() == R.id.printPdf) {
			// Download PDF for the inspection   		  
			if(inspectionForm.getId()!=null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));    	
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);						
			}
			return true;
		}
		else if( item.getItemId() == R.id.printBlankPdf) {
			// Download Blank PDF for the inspection   		  
			if(inspectionForm.getId()!=null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));    	
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);		
			}
			return true;
		}
		else if(item.getItemId() == R.id.printFilterForm) {
			// Download filter pdf
			if(inspectionForm.getId() != null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf", false);
				bundle.putBoolean("filterPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}
			return true;
		}
		else if(item.getItemId() == R.id.printFullForm) {
			// Download Full pdf
			if(inspectionForm.getId() != null){
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf", false);
				bundle.putBoolean("filterPdf", false);
				bundle.putBoolean("fullPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}
			return true;
		}		
		else if(item.getItemId()== R.id.createQuote){

			// Quote, approve, SO and claim act only on a saved form; for a new form the item is
			// still consumed and nothing happens.
			if(inspectionForm != null && inspectionForm.getId() != null){
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			}

			return true;
		}

		else if(item.getItemId() == R.id.approve){
			if(inspectionForm != null && inspectionForm.getId() != null){
				// The status is set to "Approved" before changes are collected and saved, so the
				// saved form carries the new status.
				inspectionForm.setInspectionStatus("Approved");		
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			return true;
		}
		else if(item.getItemId() == R.id.createSO)
		{
			if(inspectionForm != null && inspectionForm.getId() != null)
			{
				InspectionActionHandler.getInstance().createSO(inspectionForm, false);
			}
			return true;
		}	
		else if(item.getItemId() == R.id.createClaim)
		{
			if(inspectionForm != null && inspectionForm.getId() != null)
			{
				InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
			}
			return true;
		}		
		else
			return false;
	}


	/**
	 * Requests the generated PDF for the given instance id through the same service path as the
	 * print items. On completion a non-null attachment is copied to a file by BitmapManager and
	 * then opened by ViewProjector using the encoded form of its file name; a null result is
	 * ignored.
	 */
	public void downloadAttachments(Long instanceID){
		Bundle bundle = new Bundle();
		bundle.putString("formId", String.valueOf(instanceID));
		bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
		InspFormDownloadAsyncTaskPost downloaTask = new InspFormDownloadAsyncTaskPost(getActivity(), bundle, new InspFormDownloadAsyncTaskListener() {

			@Override
			public void onDownloadCompleted(FileAttachment attachmentObj) {

				if(attachmentObj != null){
					BitmapManager bitmapManager = new BitmapManager(InspectionSpecs.getActivityInstance());
					bitmapManager.copyInputStreamToFile(InspectionSpecs.getActivityInstance(), attachmentObj.getInputStream(), attachmentObj.getFileName());
					String tempFile = CommonUtilities.getInstance().getEncodedFileName(attachmentObj.getFileName());
					ViewProjector.getInstance().openFile(tempFile, getActivity());
				}
			}
		});
		downloaTask.execute();
	}


	public void addBackKeyListener(View rootView){

		// The root view must be focusable in touch mode and hold focus, otherwise the key listener
		// would not receive the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {	        	
				// Only the ACTION_UP event of the back key is handled, so one press and release
				// runs the reset and exit once; other keys return false and pass through.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					deleteData();
					InspConstants.IS_IT_NEW_INSPECTION = false;
					if(InspectionFormActivity.getInstance()==null && (MainActivity.getMainActivityInstance().entityLockedToken != null) 
							&& !(MainActivity.getMainActivityInstance().entityLockedToken.isEmpty())){
						InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.activityInstance, false, true, MainActivity.getMainActivityInstance().getInspectionForm(), 
								MainActivity.getMainActivityInstance().entityLockedToken, true, false);
					}
					else
						InspectionSpecs.getActivityInstance().finish();

					return true;
				}
				return false;
			}
		});
	}

	// common utility function for resetting the values
	private void deleteData() 
	{

		// Clears the handler's scratch values and the edit and copy mode flags; the location code
		// arrays are reset to one empty string rather than to null.
		InspectionActionHandler.tempComment=null;

		InspConstants.IS_IT_IN_EDIT_MODE = false;
		InspConstants.IS_IT_IN_COPY_MODE = false;
		InspectionActionHandler.getInstance().isSerialSearchClicked = false;
		InspectionActionHandler.getInstance().setResetEditText(null);
		InspectionActionHandler.getInstance().locationNoCodes = new String[] {""};
		InspectionActionHandler.getInstance().locationNoTypeCodes = new String[] {""};


		// Runs only for a saved form when a main form code was stored. If the current form's
		// definition code matches that code case-insensitively, for example stored "A1" and
		// current "a1", the stored mainFormInstance is put back as the form's instance.
		if( MainActivity.getMainActivityInstance().getInspectionForm()!= null && 
				MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null && InspectionActionHandler.getInstance().mainFormCode!=null)
		{
			if(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null
					&& MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null)
			{
				if(InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode()))
				{
					// set main form as form instance in inspection form  				
					MainActivity.getMainActivityInstance().getInspectionForm().setFormInstance(InspectionActionHandler.getInstance().mainFormInstance);
				}
			}
		}  
		// tempFormCode is cleared last, whether or not the main form instance was restored.
		InspectionActionHandler.getInstance().tempFormCode = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment with NavigationHandler as the current fragment each time it
		// resumes.
		NavigationHandler.getInstance().setCurrentFragment(InspSummeryFragment.this);
	}    
}
