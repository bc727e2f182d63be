/*
 * A read-only detail screen for one entry of the extension list on the shared service entity held
 * by SupportProductDetails. onCreateView inflates the layout, binds the label and value views,
 * reads the entity, and builds section-header objects when the entity has a code. It then rewires
 * the host activity's static action-bar widgets, fills the values from the "SELECTED_POSITION"
 * argument, sets localized labels and disables every field. Whether copy mode is on, read from
 * SupportConstants.IS_IN_COPY_MODE, decides which host activity's widgets, SupportCopyActivity or
 * SupportNewActivity, are touched here and in onResume.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**SupportNewSalesForceTicketDescFragment shows the read-only details of a selected Salesforce ticket
 **
 */
public class SupportNewSalesForceTicketDescFragment extends Fragment
{


	/**
	 * Value boxes for the selected extension entry; setData writes their text and checkForEditMode
	 * disables them, so both need initializeViews to have run first.
	 */
	private EditText statusVal;
	private EditText remedyAssGrpVal;
	private EditText systemVal;
	private EditText salesForceInstVal;
	private EditText caseRecordTypeVal;
	private EditText ticketRefVal;


	/**
	 * Caption views; displayLocaleLabels sets their text and each disable method greys their
	 * colour.
	 */
	private TextView tv_new_ticketRef;
	private TextView tv_new_system;
	private TextView tv_new_salesForceInst;
	private TextView tv_new_caseRecordType;
	private TextView tv_new_remedyAssGrp;
	private TextView tv_new_status;
	private TextView tv_new_extn_list_extn14code_field;
	private EditText extn_list_extn14code_value;

	private TextView tv_new_createdDate;
	private EditText createdDateVal;

	private TextView tv_new_createdBy;
	private EditText createdByVal;

	private TextView tv_new_updatedDate;
	private EditText updatedDateVal;

	private TextView tv_new_updatedBy;
	private EditText updatedByVal;

	/**
	 * Both are built by SupportHelper in onCreateView only when the entity code is non-null;
	 * otherwise they stay null.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportSummaryDomain sectionHeader;

	/**
	 * Taken from the SupportProductDetails singleton, so the screen shows whatever entity other
	 * screens stored there; setData reads its extension list.
	 */
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;

	/* *
     * Label and value variables declaration end
     */

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here too would add it twice.
		View rootView= inflater.inflate(R.layout.support_new_salesforce_ticket_desc, container, false);

		// Must come first: setData, displayLocaleLabels and checkForEditMode all dereference the
		// fields bound here.
		initializeViews(rootView);

		serviceEntity= SupportProductDetails.getInstance().getServiceEntity();

		supportHelper = new SupportHelper();
		// With a null entity code, neither header object is built and both fields keep their
		// previous value.
		if(serviceEntity.getEntityCode()!=null)
		{
			sectionHeader = supportHelper.getSectionHeaderObject("resolution", "remedy_salesforce_ticket_details");
			actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
		}

		// Runs on every view creation, so the close button and title listeners are re-bound each
		// time this screen is shown.
		setUpActionBar();

        /* *
         Get Bundle Instance
         */
		Bundle  bundle=this.getArguments();
		// getInt returns 0 for a missing key, so containsKey is needed to tell "no selection" from
		// position 0; with no arguments or a negative position the value boxes keep their layout
		// text.
		if (bundle != null  && bundle.containsKey("SELECTED_POSITION")  && bundle.getInt("SELECTED_POSITION") >=0)
		{
			// For example, SELECTED_POSITION 2 makes setData read the third entry of the extension
			// list.
			setData(bundle.getInt("SELECTED_POSITION"));
		}
        /* *
         SetLabels
         */
		displayLocaleLabels(rootView);

		// Runs last and checks no condition, so all eleven fields end up disabled whenever the
		// view is created.
		checkForEditMode();

		return rootView;
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Without this flag the framework would not call onPrepareOptionsMenu for this fragment,
		// and the menu would not be cleared.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Hides the host's action-bar spinner icon on each resume; the copy-mode flag picks which
		// activity's static icon is changed.
		if(SupportConstants.IS_IN_COPY_MODE)
		{
			SupportCopyActivity.getInstance();
			SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
		}
		else
		{
			SupportNewActivity.getInstance();
			SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Clearing after the super call removes items added by the host or other fragments, so
		// this screen shows no options menu.
		menu.clear();
	}
	/* *
	 * Disables all fields, as this screen is read-only
	 */

	private void checkForEditMode()
	{
		{
			// Each call greys one caption and disables its value box.
			disableTicketRefField();
			disableNewSystemField();
			disableNewSalesForceField();
			disableCaseRecordTypeField();
			disableRemedyAssociateGrpField();
			disableStatusField();
			disableExtn_list_extn14codeField();
			disableCreatedDateField();
			disableCreatedByField();
			disableUpdateDateField();
			disableUpdatedByField();
		}
	}

	/**
	 * Both branches do the same steps on a different host activity's static widgets. They hide the
	 * plain title and show the record-id text and spinner, turn the back arrow into a close icon
	 * that navigates away, and replace the title click handler.
	 */
	public void setUpActionBar()
	{
		if(SupportConstants.IS_IN_COPY_MODE)
		{
			SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
			SupportCopyActivity.text_Record_id.setVisibility(View.VISIBLE);
			SupportCopyActivity.actionBarSpinner.setVisibility(View.VISIBLE);
			// The back arrow now shows a close glyph; its click listener below replaces whatever
			// listener an earlier screen installed.
			SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
			SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Builds a new details fragment on each click and hands it to
					// NavigationHandler with this fragment's manager and a fresh transaction,
					// targeting the container id from SupportSpecs.
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRemedySalesForceDetailsFragment());
				}
			});

			// An empty listener overrides any title-tap behaviour set by an earlier screen, so
			// taps on the title do nothing here.
			SupportCopyActivity.actionBarTitleLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// title clicks are ignored on this screen
				}
			});
			// Only when this feature is included does the record-id text get the localized details
			// heading; otherwise it keeps the text set earlier.
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
			{
				SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.support_heading_details_locale_label, R.string.support_heading_details));
			}
		}
		else
		{
			// Mirror of the copy-mode branch for SupportNewActivity.
			SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
			SupportNewActivity.text_Record_id.setVisibility(View.VISIBLE);
			SupportNewActivity.actionBarSpinner.setVisibility(View.VISIBLE);
			SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
			SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRemedySalesForceDetailsFragment());
				}
			});

			SupportNewActivity.actionBarTitleLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// title clicks are ignored on this screen
				}
			});
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
			{
				SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.support_heading_details_locale_label, R.string.support_heading_details));
			}
		}
	}




	/**
	 * Looks up every label and value view by id in the inflated layout; an id missing from that
	 * layout yields null, and the first later use of that field throws.
	 */
	private void initializeViews(View rootView)
	{
		// Template Field EditText View declaration

		ticketRefVal = (EditText)rootView.findViewById(R.id.et_new_ticketRefVal);
		systemVal = (EditText)rootView.findViewById(R.id.et_new_systemVal);
		salesForceInstVal = (EditText)rootView.findViewById(R.id.et_new_salesForceInstVal);
		caseRecordTypeVal = (EditText)rootView.findViewById(R.id.et_new_caseRecordTypeVal);
		remedyAssGrpVal = (EditText)rootView.findViewById(R.id.et_new_remedyAssGrpVal);
		statusVal = (EditText)rootView.findViewById(R.id.et_new_statusVal);
		extn_list_extn14code_value = (EditText)rootView.findViewById(R.id.et_new_extn_list_extn14code_value);
		createdDateVal = (EditText)rootView.findViewById(R.id.et_new_createdDateVal);
		createdByVal = (EditText)rootView.findViewById(R.id.et_new_createdByVal);
		updatedDateVal = (EditText)rootView.findViewById(R.id.et_new_updatedDateVal);
		updatedByVal = (EditText)rootView.findViewById(R.id.et_new_updatedByVal);

		// Template Field TextView declaration
		tv_new_ticketRef = (TextView)rootView.findViewById(R.id.tv_new_ticketRef);
		tv_new_system = (TextView)rootView.findViewById(R.id.tv_new_system);
		tv_new_salesForceInst = (TextView)rootView.findViewById(R.id.tv_new_salesForceInst);
		tv_new_caseRecordType = (TextView)rootView.findViewById(R.id.tv_new_caseRecordType);
		tv_new_remedyAssGrp = (TextView)rootView.findViewById(R.id.tv_new_remedyAssGrp);
		tv_new_status = (TextView)rootView.findViewById(R.id.tv_new_status);
		tv_new_extn_list_extn14code_field = (TextView)rootView.findViewById(R.id.tv_new_extn_list_extn14code_field);
		tv_new_createdDate = (TextView)rootView.findViewById(R.id.tv_new_createdDate);
		tv_new_createdBy = (TextView)rootView.findViewById(R.id.tv_new_createdBy);
		tv_new_updatedDate = (TextView)rootView.findViewById(R.id.tv_new_updatedDate);
		tv_new_updatedBy = (TextView)rootView.findViewById(R.id.tv_new_updatedBy);

	}



	/* *
     * DisableFields
     */

	//field ticketRef
	public void disableTicketRefField()
	{
		// The colour comes from the activity instance held by SupportSpecs rather than this
		// fragment's context; setEnabled(false) stops editing and focus but keeps the text.
		tv_new_ticketRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		ticketRefVal.setEnabled(false);
	}

	//field System
	public void disableNewSystemField()
	{
		// Same pattern as the ticket-reference field: grey the caption, disable the box.
		tv_new_system.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		systemVal.setEnabled(false);
	}

	//field salesForceInst
	public void disableNewSalesForceField()
	{
		tv_new_salesForceInst.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		salesForceInstVal.setEnabled(false);
	}

	//field caseRecordType
	public void disableCaseRecordTypeField()
	{
		tv_new_caseRecordType.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		caseRecordTypeVal.setEnabled(false);
	}

	//field remedyAssGrp
	public void disableRemedyAssociateGrpField()
	{
		tv_new_remedyAssGrp.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		remedyAssGrpVal.setEnabled(false);
	}

	//field status
	public void disableStatusField()
	{
		tv_new_status.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		statusVal.setEnabled(false);
	}

	//field extn_list_extn14code
	public void disableExtn_list_extn14codeField()
	{
		// Pairs with the extension-14 code value written last in setData.
		tv_new_extn_list_extn14code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		extn_list_extn14code_value.setEnabled(false);
	}

	//field CreatedDate
	public void disableCreatedDateField()
	{
		// The created-date box shows the raw first date-time string from setData.
		tv_new_createdDate.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		createdDateVal.setEnabled(false);
	}

	//field CreatedBy
	public void disableCreatedByField()
	{
		tv_new_createdBy.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		createdByVal.setEnabled(false);
	}

	//field UpdateDate
	public void disableUpdateDateField()
	{
		// The updated-date box shows the raw second date-time string from setData.
		tv_new_updatedDate.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		updatedDateVal.setEnabled(false);
	}

	//field UpdatedBy
	public void disableUpdatedByField()
	{
		tv_new_updatedBy.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		updatedByVal.setEnabled(false);
	}

    /* *
	  *Disable-Field ends
	 **Call this method to populate selected record values*/

	public void setData(int selectedPosition)
	{
		try
		{
			// The guard covers a null entity, a null list, an empty list and a null entry, but not
			// the range; for example, with 3 entries and position 3, get throws
			// IndexOutOfBoundsException, the catch below takes it, and no box is filled.
			if (serviceEntity!=null && serviceEntity.getExtensionList()!=null && serviceEntity.getExtensionList().size() != 0 && serviceEntity.getExtensionList().get(selectedPosition) != null)
			{

				// Each getter runs twice, once for the null test and once for the value; a null
				// becomes an empty string so the box is cleared rather than left with layout text.
				ticketRefVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn01Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn01Code():"");
				// The mapping is not in getter order: system uses the 02 code, the instance box
				// the 04 code and the case record type the 03 code.
				systemVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn02Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn02Code():"");
				salesForceInstVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn04Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn04Code():"");
				caseRecordTypeVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn03Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn03Code():"");
				remedyAssGrpVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn05Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn05Code():"");
				statusVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn06Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn06Code():"");
				// Date-time values are written exactly as the getter returns them, with no
				// formatting here.
				createdDateVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn01DateTime()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn01DateTime():"");
				// Created-by and updated-by use the 07 and 08 codes, between the date-time fields.
				createdByVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn07Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn07Code():"");
				updatedDateVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn02DateTime()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn02DateTime():"");
				updatedByVal.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn08Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn08Code():"");
				extn_list_extn14code_value.setText(serviceEntity.getExtensionList().get(selectedPosition).getExtn14Code()!=null?serviceEntity.getExtensionList().get(selectedPosition).getExtn14Code():"");

			}
		}
		catch (Exception e)
		{
			// The exception is only printed; boxes filled before the failure keep their new text
			// and the rest keep their old text.
			e.printStackTrace();
		}

	}

    /* *
     * Get values from locale labels
     */
	public void displayLocaleLabels(View rootView)
	{
		try{
			// Each label is looked up by a locale-label id with a fallback string id through
			// LocalizationHelper, using the activity held by SupportSpecs.
			tv_new_ticketRef.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_REF,R.string.SUPPORT_TICKET_REF));
			tv_new_system.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_SYSTEM,R.string.SUPPORT_SYSTEM));
			tv_new_salesForceInst.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_SALESFORCE_INST,R.string.SUPPORT_SALESFORCE_INST));
			tv_new_caseRecordType.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CASE_RECORD_TYPE,R.string.SUPPORT_CASE_RECORD_TYPE));
			tv_new_remedyAssGrp.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REMEDY_ASSGN_GRP,R.string.SUPPORT_REMEDY_ASSGN_GRP));
			tv_new_status.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_STATUS,R.string.SUPPORT_STATUS));
			tv_new_extn_list_extn14code_field.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.support_extnlist_0_extn14code_locale_label,R.string.support_extnlist_0_extn14code_label));
			tv_new_createdDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE,R.string.SUPPORT_TICKET_CREATED_DATE));
			tv_new_createdBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CREATED_BY,R.string.SUPPORT_CREATED_BY));
			tv_new_updatedDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_UPDATED_DATE,R.string.SUPPORT_TICKET_UPDATED_DATE));
			tv_new_updatedBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_UPDATED_BY,R.string.SUPPORT_UPDATED_BY));

		}catch (Exception e)
		{
			// A failure stops the remaining labels from being set, leaving them with their layout
			// text; the exception is only printed.
			e.printStackTrace();
		}

	}
}
