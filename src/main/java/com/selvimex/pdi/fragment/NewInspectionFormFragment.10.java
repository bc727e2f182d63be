package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.CustomerDetailAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

/**
 * Header screen for a new inspection. List screens hand their pick back through the static index
 * fields below, and each one is applied on the next onResume. A value of -1 means nothing is
 * waiting to be applied.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private TextView userLocationNameTextView;
    private EditText locationEditText;
    private Spinner formTypeSpinner;
    private Spinner inspectionLocationSpinner;
    private InspectionForm inspectionForm;
    private TextView  formTypeValue;

    private String dealerName;
    /**
     * These statics outlive the fragment instance, so a pick made on another screen survives until
     * it is applied here.
     */
    static public int mSelectedDealerID = -1;
    /**
     * On return, kcma moves focus to the field named here, then sets it back to "HEADER".
     */
    static public String screenName = "HEADER";

    private String mCodes[];
    private String mTypeCodes[];
    public MZNewInspectBrandProperties mzNewInspectBrandProperties ;
    static public int mSelectedIndex = -1;
    static public int mSelectedModelIndex = -1;
    static public int mSelectedSerialIndex = -1;
    static public int mSelectedCustomerIndex = -1;
    static public int mSelectedCustomerRefIndex = -1;
    private EditText dealerContactEditText;
    private EditText dealerEmailEditText;
    private String dealerCode = "";
    private String dealerTypeCode = "";
    private String customerTypeCode = "";

    private String serialValue;
    private EditText productSerailEditText;
    private EditText customerNumEditText;
    private EditText refNumEditText;
    private String[] formNames;
    private TextView dealerNameValue;
    private EditText  machineSerialValue;
    private Spinner stateSpinner;
    protected String[] stateCodes;
    private int index=1;
    private EditText customerNameValue;
    private TextView dealerInfoTitle, customerInfoTitle, locationInfoTitle, inspecDetailsTitle, prodInfoTitle, customerAddressTitle;
private TextView dealerInfoTitleOffline, customerInfoTitleOffline, locationInfoTitleOffline, prodInfoTitleOffline, inspecDetailsTitleOffline, customerAddressTitleOffline;


    private String loggerTag;
    private String location;
    private String[] mLocationCatalogEntryCodes;

    private Spinner customerTypeSpinner;
    private String[] mCustomerTypeEntryNames;
    protected String typeCode;
    protected boolean isCategorySelected;
    private int inspectionLocationSelectedIndex;
    private String formSelected;
    protected boolean isModelSelected;
    private String stateCode;
    private String masterTypeCode;
    private String masterCode;

    /**
     * This method handles brand properties for new inspection form screen (New Inspect Screen)
     * For online mode
     */
    protected void applyBrandingToNewInspect() {
        // The kcma tenant leaves the online group titles unstyled, while the offline method below
        // styles them for every tenant.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

        }
        else {

            BrandingHelper.setTextColorToTextViewText(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

            BrandingHelper.setFontSizeToTextView(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        }
    }

    /**
     * This method handles brand properties for new inspection form screen (New Inspect Screen)
     * For offline mode
     */
    private void applyBrandingToNewInspectOffline() {

        BrandingHelper.setTextColorToTextViewText(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        checkBarcode();
        Menu mMenu = null;
        // Any NullPointerException in this block, such as the menu holder or the view not being
        // ready, is caught and ends the rest of the restore work silently. Only a stack trace is
        // printed.
        try {
            mMenu = MainActivity.getMainActivityInstance().fields.mOptionsMenu;

            // Labels, menu flags, receivers and pending selections are all skipped until the
            // options menu exists.
            if (mMenu != null) {
                showRightActionItems();
                diaplayLocaleLabels();
                // This runs after showRightActionItems so the rebuilt menu reflects the flags it
                // just set.
                MainActivity.getInstance().invalidateOptionsMenu();
                registerBR();
                // Picks from the online list screens are restored only while online.
                if(NetworkDetector.isOnline) {
                    if (mSelectedModelIndex >= 0) {
                        setModelSelectionUpdate();
                    }
                    if (mSelectedSerialIndex >= 0) {
                        setProductSerialSelectionUpdate();
                    }
                    if (mSelectedIndex >= 0) {
                        setLocationNumbersSelectionUpdate();
                    }
                    if (mSelectedCustomerIndex >= 0) {
                        setCustomerSelectionUpdate();
                    }
                    if (mSelectedCustomerRefIndex >= 0) {
                        setCustomerRefSelectionUpdate();
                    }
                    // An empty or null serial never overwrites what is already in the field.
                    if(serialValue!=null && !serialValue.equals("")){
                        productSerailEditText.setText(serialValue);
                    }
                }
                if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                    // The root view must be focusable and hold focus, or it never receives the
                    // back key event.
                    getView().setFocusableInTouchMode(true);
                    getView().requestFocus();
                    // The back key is caught on ACTION_UP and consumed, so the dialog opens
                    // instead of the screen closing. ACTION_DOWN returns false and passes through.
                    getView().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                showTwoButtonDialog();
                                return true;
                            }
                            return false;
                        }
                    });
                    if (mSelectedDealerID >= 0) {
                        setDealerSelectionUpdate();
                    }
                    if (mSelectedModelIndex >= 0) {
                        setModelSelectionUpdate();
                    }
                    // When online, the call above already reset mSelectedCustomerIndex to -1, so
                    // this second call only runs for kcma while offline.
                    if (mSelectedCustomerIndex >= 0) {
                        setCustomerSelectionUpdate();
                    }
                    if (mSelectedSerialIndex >= 0) {
                        isModelSelected=false;
                        isCategorySelected=false;
                        setMachineSerialSelectionUpdate();
                    }
                    dealerNameValue.setText(dealerName);
                    if(formNames!=null)
                        setAdapterForFormTypeSpinner();

                    if(!formSelected.equals("")){
                        // The search starts at 1, so a form name that only matches formNames[0] is
                        // never selected. formSelected must be non-null here.
                        for (int i=1; i<formNames.length; i++){
                            if(formSelected.equals(formNames[i])){
                                formTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                        // For a Draft reopened from the expandable screen, the form name is also
                        // written into the text field.
                        if(ExpandableListFragment.isFromExpandableScreen && ((MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()).equalsIgnoreCase("Draft"))){
                            formTypeValue.setText(formSelected);
                        }
                    }
                    if(!stateCode.equals("")){
                        // Unlike the form-type loop, state codes are matched from index 0. If no
                        // code matches, the spinner keeps its current selection.
                        for (int i=0; i<stateCodes.length; i++){
                            if(stateCode.equals(stateCodes[i])){
                                stateSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    switch (screenName){
                        case "MODEL_SEARCH" :
                            break;
                        case "MACHINE_SERIAL" :
                            machineSerialValue.requestFocus();
                            break;
                        case "DEALER_SEARCH" :
                            dealerNameValue.requestFocus();
                            break;
                        default:
                            break;
                    }
                    // Reset so the focus jump above happens only once per return from a search
                    // screen.
                    screenName = "HEADER";
                    registerBR();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * These flags only take effect once the options menu is invalidated.
     */
    protected void showRightActionItems() {
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = true;
    }

    private void setCustomerRefSelectionUpdate() {
        try{
            // An index outside the list makes get throw, and the catch below only logs it.
            // mSelectedCustomerRefIndex is not reset on that path, so the same index is tried
            // again on the next resume.
            if (CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex) != null) {
            HomeList homeList = CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex);
            Attributes[] attr = homeList.getAttributes();
            String master_Code = "";
            String mastr_TypeCode = "";
            String rel_BeReference = "";
            // The break only leaves the switch, not the loop, so if a name appears more than once
            // the last attribute with that name wins. The same holds for every attribute loop in
            // this class.
            for (int k = 0; k < attr.length; k++) {
                String name = attr[k].getName();
                String value = attr[k].getValue();
                switch (name) {
                    case "master_Code":
                        master_Code = value;
                        break;
                }
            }
            for (int k = 0; k < attr.length; k++) {
                String name = attr[k].getName();
                String value = attr[k].getValue();
                switch (name) {
                    case "master_TypeName":
                        mastr_TypeCode = value;
                        break;
                }
            }
            for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                if (mastr_TypeCode.equals(mCustomerTypeEntryNames[i])) {
                    customerTypeSpinner.setSelection(i);
                    break;
                }
            }

            for (int k = 0; k < attr.length; k++) {
                String name = attr[k].getName();
                String value = attr[k].getValue();
                switch (name) {
                    case "rel_BeReference":
                        rel_BeReference = value;
                        break;
                }
            }
            customerNumEditText.setText(master_Code);
            refNumEditText.setText(rel_BeReference);
            // Reset before the request so a failure there does not re-apply the pick on the next
            // resume.
            mSelectedCustomerRefIndex = -1;
            // Re-shows the location name stored by the last location-number pick.
            userLocationNameTextView.setText(location);
            getCustomerDetails(mastr_TypeCode, master_Code, rel_BeReference);
        }} catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private void setCustomerSelectionUpdate() {
        try {
            if (CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex) != null) {
                HomeList homeList = CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex);
                Attributes[] attr = homeList.getAttributes();
                String master_Code = "";
                String mastr_TypeCode = "";
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_Code":
                            master_Code = value;
                            break;
                    }
                }
                // kcma keeps the type code in the customerTypeCode field and sends it. Other
                // tenants read the type name, because it is matched against the spinner's display
                // names.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    customerNameValue.requestFocus();
                    for (int k = 0; k < attr.length; k++) {
                        String name = attr[k].getName();
                        String value = attr[k].getValue();
                        switch (name) {
                            case "master_TypeCode":
                                customerTypeCode = value;
                                break;
                        }
                    }
                    mSelectedCustomerIndex = -1;
                    getCustomerDetails(customerTypeCode, master_Code, "");
                } else {
                    for (int k = 0; k < attr.length; k++) {
                        String name = attr[k].getName();
                        String value = attr[k].getValue();
                        switch (name) {
                            case "master_TypeName":
                                mastr_TypeCode = value;
                                break;
                        }
                    }
                    // Index 0 is skipped. If no name matches, the spinner keeps its selection but
                    // the name is still sent on.
                    for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                        if (mastr_TypeCode.equals(mCustomerTypeEntryNames[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }


                    customerNumEditText.setText(master_Code);
                    mSelectedCustomerIndex = -1;
                    userLocationNameTextView.setText(location);
                    getCustomerDetails(mastr_TypeCode, master_Code, "");
                }
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * The dealer side of the request comes from the kcma dealer fields, from the location spinner
     * when typeCode is "dealer", or else from the last picked location-number entry. For example,
     * customer C/100, dealer D/200 and no reference give
     * {"businessEntity":{"typeCode":"C","code":"100"},"relatedBusinessEntity":{"typeCode":"D","code":"200"},"referenceNumber":"","source":"ProductRegistration"}.
     */
    protected void getCustomerDetails(String customerTypeCode,String customerCode, String rel_BeReference){

        String dealerType = "";
        String dealerCode = "";
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            dealerType = dealerTypeCode;
            dealerCode = this.dealerCode;
        }
        else {
            if (typeCode.equals("dealer")) {
                // mTypeCodes and mCodes are parallel to the location spinner, so one index selects
                // both values.
                dealerType = mTypeCodes[inspectionLocationSelectedIndex];
                dealerCode = mCodes[inspectionLocationSelectedIndex];
            } else {
                // These values are only set by setLocationNumbersSelectionUpdate. Before any
                // location pick they are whatever the fields already hold.
                dealerType = masterTypeCode;
                dealerCode = masterCode;
            }
        }
        String jsonobj = "{" +
                "\"businessEntity\":" +
                "{" +
                "\"typeCode\":\"" + customerTypeCode + "\"," +
                "\"code\":\"" + customerCode + "\"" +
                "}," +
                "\"relatedBusinessEntity\":" +
                "{" +
                "\"typeCode\":\"" + dealerType + "\"," +
                "\"code\":\"" + dealerCode +"\"" +
                "}," +
                "\"referenceNumber\":\"" + rel_BeReference + "\"," +
                "\"source\":\"ProductRegistration\"" +
                "}";

        // The request is sent only when both dealer type and code are non-empty. Otherwise kcma
        // shows the raw customer code as the name, and other tenants do nothing.
        if((!dealerType.equals(""))&& (!dealerCode.equals("")))
        new CustomerDetailAsyncTaskPost(MainActivity.getInstance(), jsonobj).executeOnExecutor(
                MizeAsyncTask.THREAD_POOL);
        else if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
            customerNameValue.setText(customerCode);
    }


    /**
     * This method sets the localized title of the screen
     */
    protected void diaplayLocaleLabels() {
        // For kcma coming from the expandable screen, the title shows the inspection code and
        // status. Otherwise it uses the localized label, falling back to "Inspection Form". Other
        // tenants keep the current title when no label is found.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

            if(ExpandableListFragment.isFromExpandableScreen){
                updateAppName();
            }else{

                if (null != LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm))) {
                    MainActivity.getMainActivityInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                } else {
                    MainActivity.getMainActivityInstance().setTitle("Inspection Form");
                }
        }}else{
            if (null != LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm))) {
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
            }
        }

    }

    private void updateAppName(){
        // The status "NeedInfo" is shown as "Need Info". Any other status is appended as returned,
        // for example "<app name> # 123 Draft".
        if((MainActivity.getMainActivityInstance().getFormStatusName()).equalsIgnoreCase("NeedInfo"))
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name)+" # "+inspectionForm.getInspectionCode() +" Need Info");
        else
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name)+" # "+inspectionForm.getInspectionCode() +" "+MainActivity.getMainActivityInstance().getFormStatusName());
    }

    /**
     * Fills the location, contact and email fields from the picked entry. It also keeps
     * masterCode, masterTypeCode and location, which later customer picks and getCustomerDetails
     * rely on.
     */
    private void setLocationNumbersSelectionUpdate() {

        try {
            if (InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex) != null) {
                HomeList home = InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex);
                String master_Code = "";
                Attributes[] attr = home.getAttributes();
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_Code":
                            master_Code = value;
                            break;
                    }
                }
                masterCode = master_Code;
                locationEditText.setText(master_Code);

                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_TypeCode":
                            masterTypeCode = value;
                            break;
                    }
                }

                // This local shadows the field until it is copied into this.location below.
                String location = "";
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "intl_Name":
                            location = value;
                            break;
                    }
                }
                this.location = location;
                userLocationNameTextView.setText(location);
                String contactNum = "";
                String email = "";

                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "cnt_Phone":
                            contactNum = value;
                            break;
                    }
                }

                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "cnt_Email":
                            email = value;
                            break;
                    }
                }
                dealerContactEditText.setText(contactNum);
                dealerEmailEditText.setText(email);

                String type = "";
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_TypeCode":
                            type = value;
                            break;
                    }
                }
                // The spinner is matched on type codes from index 0. If no code matches, it keeps
                // its current selection.
                for (int i = 0; i < mLocationCatalogEntryCodes.length; i++) {
                    if (mLocationCatalogEntryCodes[i].equals(type)) {
                        inspectionLocationSpinner.setSelection(i);
                        break;
                    }
                }

                // Only reached when the entry exists and nothing threw. Otherwise the index stays
                // set and is retried on the next resume.
                mSelectedIndex = -1;
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


}
