/*
 * Shows the details of one extension record of the current service entity. onCreateView inflates
 * the layout, caches the value fields, takes the entity from the SupportProductDetails singleton
 * and reconfigures the action bar views held on SupportViewActivity. It then fills the fields from
 * the extension at the "SELECTED_POSITION" argument and sets localized captions. The close icon
 * replaces this screen with SupportViewRemedySalesForceDetailsFragment, and the options menu is
 * cleared while this fragment is shown.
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

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewSalesForceTicketDescFragment extends Fragment {
    /**
     * Value fields are bound in initializeViews and written only by setData, so initializeViews
     * must run first or setData would call setText on null references.
     */
    EditText ticketRefVal;
    EditText systemVal;
    EditText salesForceInstVal;
    EditText extn_list_extn14code_value;
    EditText caseRecordTypeVal;
    EditText remedyAssGrpVal;
    EditText statusVal;
    EditText createdDateVal;
    EditText createdByVal;
    EditText updatedDateVal;
    EditText updatedByVal;

    /**
     * Read from the SupportProductDetails singleton in onCreateView; setData reads its extension
     * list through this reference.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    /**
     * Set only when the entity has a non-null entity code; otherwise this and actionBarInfo stay
     * null.
     */
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.support_view_salesforce_ticket_desc, container, false);

        // Must come before setData below, which writes into the views bound here.
        initializeViews(rootView);

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Both section header lookups use the "resolution" section; the action bar lookup passes
        // null as the second key.
        if(serviceEntity.getEntityCode() != null){
            sectionHeader = supportHelper.getSectionHeaderObject("resolution","remedy_salesforce_ticket_details");
            actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        }

        setUpActionBar();

        // The position comes only from the fragment arguments. A missing bundle, a missing key or
        // a negative value skips setData and leaves every field as inflated. For example,
        // SELECTED_POSITION 2 fills from extension index 2, while -1 fills nothing.
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("SELECTED_POSITION")){
                if(bundle.getInt("SELECTED_POSITION")>=0){
                    setData(bundle.getInt("SELECTED_POSITION"));
                }
            }
        }
        // Captions are set after the data and do not depend on it, so they appear even when
        // setData was skipped.
        displayLocaleLabels(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //This is to display the option menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the back stack, so the activity's spinner
        // image stays hidden on this screen.
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu passed here holds the items of the activity and of all fragments, so clearing
        // it leaves no options items while this fragment is active.
        menu.clear();
    }

    /**
     * Method which initializes all the views
     * @param view
     */
    private void initializeViews(View view){
        ticketRefVal = (EditText)view.findViewById(R.id.et_ticketRefVal);
        systemVal = (EditText)view.findViewById(R.id.et_systemVal);
        salesForceInstVal = (EditText)view.findViewById(R.id.et_salesForceInstVal);
        extn_list_extn14code_value = (EditText)view.findViewById(R.id.et_extn_list_extn14code_value);
        caseRecordTypeVal = (EditText)view.findViewById(R.id.et_caseRecordTypeVal);
        remedyAssGrpVal = (EditText)view.findViewById(R.id.et_remedyAssGrpVal);
        statusVal = (EditText)view.findViewById(R.id.et_statusVal);
        createdDateVal = (EditText)view.findViewById(R.id.et_createdDateVal);
        createdByVal = (EditText)view.findViewById(R.id.et_createdByVal);
        updatedDateVal = (EditText)view.findViewById(R.id.et_updatedDateVal);
        updatedByVal = (EditText)view.findViewById(R.id.et_updatedByVal);
    }

    /**
     * Method which sets all the data on the view.
     * @param position - indicates the position in the extensionsList
     */
    public void setData(int position){
        // Any exception is printed and swallowed. A position past the end of the list throws
        // IndexOutOfBoundsException and leaves the fields unchanged; with 3 extensions, position 5
        // lands here.
        try{
            // An entity that is null or has a null or empty list skips filling.
            if (serviceEntity != null && serviceEntity.getExtensionList() != null && serviceEntity.getExtensionList().size() != 0) {
                // A null element at the position is skipped. Below, each null extension value is
                // shown as an empty string instead.
                if (serviceEntity.getExtensionList().get(position) != null) {
                    ticketRefVal.setText(serviceEntity.getExtensionList().get(position).getExtn01Code() != null ? serviceEntity.getExtensionList().get(position).getExtn01Code() : "");
                    systemVal.setText(serviceEntity.getExtensionList().get(position).getExtn02Code() != null ? serviceEntity.getExtensionList().get(position).getExtn02Code() : "");
                    // Screen order does not follow the extension numbering: the SalesForce
                    // instance reads code 04 while the case record type below reads code 03.
                    salesForceInstVal.setText(serviceEntity.getExtensionList().get(position).getExtn04Code() != null ? serviceEntity.getExtensionList().get(position).getExtn04Code() : "");
                    extn_list_extn14code_value.setText(serviceEntity.getExtensionList().get(position).getExtn14Code() != null ? serviceEntity.getExtensionList().get(position).getExtn14Code() : "");
                    caseRecordTypeVal.setText(serviceEntity.getExtensionList().get(position).getExtn03Code() != null ? serviceEntity.getExtensionList().get(position).getExtn03Code() : "");
                    remedyAssGrpVal.setText(serviceEntity.getExtensionList().get(position).getExtn05Code() != null ? serviceEntity.getExtensionList().get(position).getExtn05Code() : "");
                    statusVal.setText(serviceEntity.getExtensionList().get(position).getExtn06Code() != null ? serviceEntity.getExtensionList().get(position).getExtn06Code() : "");
                    // The created and updated dates use the first and second date-time values as
                    // stored, with no formatting here.
                    createdDateVal.setText(serviceEntity.getExtensionList().get(position).getExtn01DateTime()!= null ? serviceEntity.getExtensionList().get(position).getExtn01DateTime() : "");
                    createdByVal.setText(serviceEntity.getExtensionList().get(position).getExtn07Code() != null ? serviceEntity.getExtensionList().get(position).getExtn07Code() : "");
                    updatedDateVal.setText(serviceEntity.getExtensionList().get(position).getExtn02DateTime() != null ? serviceEntity.getExtensionList().get(position).getExtn02DateTime() : "");
                    updatedByVal.setText(serviceEntity.getExtensionList().get(position).getExtn08Code() != null ? serviceEntity.getExtensionList().get(position).getExtn08Code() : "");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to set up the ActionBar
     */
    public void setUpActionBar(){

        // These action bar views are static members of SupportViewActivity, so the visibility,
        // text and listeners set here stay in effect after this fragment is replaced until another
        // screen sets them again.
        SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        // The back arrow shows a close icon. Its listener below replaces this screen with the
        // Remedy and SalesForce details fragment in the container given by SupportSpecs.
        SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_CLOSE);
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewRemedySalesForceDetailsFragment());
            }
        });

        // An empty listener overrides any title click handler left by a previous screen, so
        // tapping the title does nothing here.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The record id text becomes the localized details heading only when this feature is
        // included for the activity; otherwise it keeps its previous text.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            SupportViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.support_heading_details_locale_label,R.string.support_heading_details));
        }
    }

    /**
     * Sets the caption beside each value field. Each one gets its text from LocalizationHelper
     * using the activity and a pair of string resource ids. The field bound to the 14th extension
     * code gets no caption from this method.
     */
    public void displayLocaleLabels(View view){
        // If a view id is missing from the layout, setText throws NullPointerException. The
        // exception is printed, and captions set before the failing one keep their text while the
        // rest keep their layout text.
        try{

            TextView tv_ticketRef = (TextView)view.findViewById(R.id.tv_ticketRef);
            TextView tv_system = (TextView)view.findViewById(R.id.tv_system);
            TextView tv_salesForceInst= (TextView)view.findViewById(R.id.tv_salesForceInst);
            TextView tv_caseRecordType = (TextView)view.findViewById(R.id.tv_caseRecordType);
            TextView tv_remedyAssGrp= (TextView)view.findViewById(R.id.tv_remedyAssGrp);
            TextView tv_status=  (TextView)view.findViewById(R.id.tv_status);
            TextView tv_createdDate = (TextView)view.findViewById(R.id.tv_createdDate);
            TextView tv_createdBy= (TextView)view.findViewById(R.id.tv_createdBy);
            TextView tv_updatedDate = (TextView)view.findViewById(R.id.tv_updatedDate);
            TextView tv_updatedBy = (TextView)view.findViewById(R.id.tv_updatedBy);
            tv_ticketRef.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_REF,R.string.SUPPORT_TICKET_REF));
            tv_system.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_SYSTEM,R.string.SUPPORT_SYSTEM));
            tv_salesForceInst.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_SALESFORCE_INST,R.string.SUPPORT_SALESFORCE_INST));
            tv_caseRecordType.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CASE_RECORD_TYPE,R.string.SUPPORT_CASE_RECORD_TYPE));
            tv_remedyAssGrp.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REMEDY_ASSGN_GRP,R.string.SUPPORT_REMEDY_ASSGN_GRP));
            tv_status.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_STATUS,R.string.SUPPORT_STATUS));
            tv_createdDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_CREATED_DATE,R.string.SUPPORT_TICKET_CREATED_DATE));
            tv_createdBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CREATED_BY,R.string.SUPPORT_CREATED_BY));
            tv_updatedDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TICKET_UPDATED_DATE,R.string.SUPPORT_TICKET_UPDATED_DATE));
            tv_updatedBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_UPDATED_BY,R.string.SUPPORT_UPDATED_BY));

        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
