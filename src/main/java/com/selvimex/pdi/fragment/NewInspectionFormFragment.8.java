package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewInspectionFormFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
    private String location;
    private Spinner customerTypeSpinner;
    private Spinner subTypeSpinner;
    private InspectionForm inspectionForm;
    private String inspectionStatus;
    private View v;
    protected Meta meta;
    private String loginUser;
    private TextView userLocationNameTextView;
    /**
     * Static, so it is shared by every instance of this fragment. -1 means no model is selected.
     */
    public static int mSelectedModelIndex = -1;
    private EditText modelEditText;
    private int index = 1;
    private Spinner customerTypeSpinnerOffline;
    private Spinner subTypeSpinnerOffline;
    private Spinner addressTypeSpinner;
    private Spinner addressTypeSpinnerOffline;
    /**
     * Parallel arrays: the names feed the spinner, and the code at the same position is what gets
     * looked up. Slot 0 in both is blank.
     */
    private String[] mAddressTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    protected String[] brandNames;
    protected String[] countryNames;
    protected String[] countryCodes;
    protected String[] mCategoryNames;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerSubTypeEntryCodes;
    private Spinner brandSpinner;
    private Spinner countrySpinner;
    private Spinner categorySpinner;
    private String loggerTag;


    protected void getCustomerNumbers(String customerSearchTextValue) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(customerSearchTextValue);
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("master_TypeCode");
            // Positions in the customer-type spinner line up with mCustomerTypeEntryCodes, where
            // slot 0 is the blank entry. This reads the online spinner even if the offline one was
            // the one populated.
            searchRequestAttribute1.setValue(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            searchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute1);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("BusinessEntity");
            searchRequest.setFilterCriteria("NONE");
            // The first page is requested, with 20 results per page.
            searchRequest.setPageIndex((long) 0);
            searchRequest.setPageSize(20);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> attributes = new ArrayList<>();
            // An empty result attribute list is sent with the search.
            meta.setAttributes(attributes);
            searchRequest.setResultDefn(meta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Convert object to json string*/
        final Gson gson = new Gson();
        String jsonobj = gson.toJson(searchRequest);
        CustomerListFragment newFragment = new CustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.selvimex.pdi.get_customers_return_object", jsonobj);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
    }


    /**
     * The placeholders give the adapter at least one row. They also keep slot 0 blank, matching
     * the search loop in setCountryForHeader, which starts at 1.
     */
    public void setAdapterForCountriesSpinner() {
        if (countryNames == null || countryNames.length == 0) {
            countryNames = new String[1];
            countryNames[0] = "";
        }
        if (countryCodes == null || countryCodes.length == 0) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                MainActivity.getInstance(),
                android.R.layout.simple_spinner_dropdown_item, countryNames);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(dataAdapter);
        // The tenant code is compared case-insensitively. For kcma, the owner's country is
        // preselected only when arriving from the expandable screen with a form. Otherwise in that
        // case the selection is not touched here.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (ExpandableListFragment.isFromExpandableScreen) {
                if (inspectionForm != null) {
                    setCountryForHeader();
                }
            }
        } else {
            countrySpinner.setSelection(0);
        }

    }

    private void setCountryForHeader() {
        if (inspectionForm != null) {
            InspectionFormEquipmentOwner inspectionFormEquipmentOwner = inspectionForm.getEquipmentOwner();
            if (inspectionFormEquipmentOwner != null && inspectionFormEquipmentOwner.getOwnerAddress() != null && inspectionFormEquipmentOwner.getOwnerAddress().getCountry() != null) {
                // Starts at 1 to skip the blank placeholder in slot 0. There is no break, so if
                // codes repeat, the last match is the one selected.
                for (int i = 1; i < countryCodes.length; i++) {
                    if (countryCodes[i].equals(inspectionFormEquipmentOwner.getOwnerAddress().getCountry().getCode3())) {
                        countrySpinner.setSelection(i);
                    }

                }
            }
        }
    }

    private void setAddressTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            // Only the first catalog item is used. If none comes back, entryCaches stays null and
            // size() throws. The catch then logs it, the arrays keep their previous contents, and
            // no adapter is set.
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "AddressType");
            if (catalogItems != null && catalogItems.size() != 0) {
                entryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }
            // The arrays are one longer than the catalog, with a blank entry in slot 0. For
            // example, 3 entries give length 4, with the entries at positions 1 to 3.
            mAddressTypeEntryCodes = new String[entryCaches.size() + 1];
            mAddressTypeEntryNames = new String[entryCaches.size() + 1];
            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                mAddressTypeEntryCodes[1 + i] = entryCaches.get(i).getEntryCode();
                mAddressTypeEntryNames[1 + i] = entryCaches.get(i).getEntryName();
            }
            setAdapterForAddressTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForAddressTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    MainActivity.getInstance(),
                    R.layout.spinner_item,
                    mAddressTypeEntryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Connectivity is checked at call time. Only one spinner of the online/offline pair
            // receives the adapter.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                addressTypeSpinner.setAdapter(dataAdapter);
                addressTypeSpinner.setSelection(0);
            } else {
                addressTypeSpinnerOffline.setAdapter(dataAdapter);
                addressTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


    private void setSubTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "CustomerSubType");
            if (catalogItems != null && catalogItems.size() != 0) {
                entryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }
            mCustomerSubTypeEntryCodes = new String[entryCaches.size() + 1];
            mCustomerSubTypeEntryNames = new String[entryCaches.size() + 1];
            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                mCustomerSubTypeEntryCodes[1 + i] = entryCaches.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[1 + i] = entryCaches.get(i).getEntryName();
            }
            setAdapterForCustomerSubTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForCustomerSubTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    MainActivity.getInstance(),
                    R.layout.spinner_item,
                    mCustomerSubTypeEntryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                subTypeSpinner.setAdapter(dataAdapter);
                subTypeSpinner.setSelection(0);
            } else {
                subTypeSpinnerOffline.setAdapter(dataAdapter);
                subTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


    private void setCustomerTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionFormCustomerType");
            if (catalogItems != null && catalogItems.size() != 0) {
                entryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }
            mCustomerTypeEntryCodes = new String[entryCaches.size() + 1];
            mCustomerTypeEntryNames = new String[entryCaches.size() + 1];
            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                mCustomerTypeEntryCodes[1 + i] = entryCaches.get(i).getEntryCode();
                mCustomerTypeEntryNames[1 + i] = entryCaches.get(i).getEntryName();
            }
            setAdapterForCustomerTypeSpinner();

        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForCustomerTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    MainActivity.getInstance(),
                    R.layout.spinner_item,
                    mCustomerTypeEntryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                customerTypeSpinner.setAdapter(dataAdapter);
                // Customer type defaults to position 1, the first real catalog entry, rather than
                // the blank slot 0.
                customerTypeSpinner.setSelection(1);
            } else {
                customerTypeSpinnerOffline.setAdapter(dataAdapter);
                customerTypeSpinnerOffline.setSelection(1);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Three variants: kcma from the expandable screen gets a save header, kcma otherwise gets the
     * inspect button relabeled as Save, and every other tenant gets the inspect button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (ExpandableListFragment.isFromExpandableScreen) {
                // Inflated through the activity's inflater into the menu passed in. The inspect
                // item is hidden so only save shows.
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_header_menu, menu);
                menu.findItem(R.id.inspect).setVisible(false);
                // Runs before the button is wired, so a hidden save item still gets its listener.
                showOrHideSaveButton(menu);
                View v = menu.findItem(R.id.saveItem).getActionView();
                final TextView buttonSave = (TextView) v.findViewById(R.id.btn_save);
                RelativeLayout saveLayout = (RelativeLayout) v.findViewById(R.id.saveLayout);
                if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    saveLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5.0f));
                    saveLayout.setPadding(6, 4, 6, 4);
                }
                // The localized label is used only when one exists. Otherwise the text from the
                // layout stays.
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonSave);

                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // Flag 0 is handed to the post task via saveInfo.
                        saveInfo(0);
                    }
                });
            } else {
                View v = menu.findItem(R.id.inspect).getActionView();
                final TextView buttonInspect = (TextView) v.findViewById(R.id.menuButtonText);
                RelativeLayout inspectButtonLayout = (RelativeLayout) v.findViewById(R.id.inspectButton);
                if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    inspectButtonLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5.0f));
                    inspectButtonLayout.setPadding(6, 4, 6, 4);
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonInspect);
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    buttonInspect.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                } else {
                    buttonInspect.setText(getResources().getString(R.string.Save));
                }
                buttonInspect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // This decision uses the static NetworkDetector.isOnline flag, while the
                        // saving and adapter code uses connectedToInternet().
                        if (NetworkDetector.isOnline) {
                            doInspection();
                        } else {
                            doInspectionOffline();
                        }
                    }
                });
            }
        } else {
            View v = menu.findItem(R.id.inspect).getActionView();
            final TextView buttonInspect = (TextView) v.findViewById(R.id.menuButtonText);
            if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                buttonInspect.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 1, 5.0f));
                buttonInspect.setPadding(6, 5, 6, 5);
            }
            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonInspect);
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)) != null) {
                buttonInspect.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)));
            }
            buttonInspect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkDetector.isOnline) {
                        doInspection();
                    } else {
                        doInspectionOffline();
                    }
                }
            });

        }
    }

    /**
     * saveData must run first so the form reflects the screen before it is serialized. The flag is
     * passed through unchanged to the post task.
     */
    protected void saveInfo(int flag) {
        try {
            if (inspectionForm != null) {
                saveData();
                final Gson gson = new Gson();
                String json = gson.toJson(inspectionForm);
                logger.info("my response: " + json);
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    // When mandatory fields are missing, nothing is posted and nothing is shown
                    // from this method.
                    if (isMandatoryFieldsFilledOrNot()) {
                        new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), json, flag).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
                    }
                } else {
                    // The success toast shows even if saveFormData skips the write because the
                    // form is not yet stored locally.
                    saveFormData(inspectionForm);
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The sync status is true only when connected. Called from saveInfo's offline branch, it is
     * always false. form.getId() must not be null.
     */
    public void saveFormData(InspectionForm form) {
        InspectionForm[] inspectionForms = new InspectionForm[1];
        form.setSyncStatus(false);
        boolean syncStatus = false;
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            syncStatus = true;
            form.setSyncStatus(syncStatus);
        }
        inspectionForms[0] = form;
        // Only forms already stored locally are written back
        if (MainActivity.getMainActivityInstance().getForm(form.getId().toString()) != null) {
            MainActivity.getMainActivityInstance().saveFormToDB(inspectionForms, syncStatus);
        }
    }

    /**
     * Dealers also lose the save item for Pending forms; other users only for Approved, Rejected
     * or Deleted. A null loginUser or status throws, is logged, and leaves the item visible.
     */
    public void showOrHideSaveButton(Menu menu) {
        try {
            if (loginUser.equals("dealer")) {
                if ((inspectionStatus.equals("Pending")) || (inspectionStatus.equals("Approved")) || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }
            } else {
                if ((inspectionStatus.equals("Approved")) || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Uses the static mSelectedModelIndex as an index into ModelListFragment.mModelList. With -1
     * or a stale index the lookup throws, and the catch below skips the whole update.
     */
    public void setModelSelectionUpdate() {
        String brandNameStr = "";
        String categoryNameStr = "";
        try {
            if (ModelListFragment.mModelList.get(mSelectedModelIndex) != null) {

                HomeList homeListObj = ModelListFragment.mModelList.get(mSelectedModelIndex);

                Attributes[] modelAttributes = homeListObj.getAttributes();


                for (int i = 0; i < modelAttributes.length; i++) {
                    String modelAttName = modelAttributes[i].getName();
                    String modelAttValue = modelAttributes[i].getValue();

                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        // A null attribute name makes the String switch throw, which aborts the
                        // whole update. If a name repeats, the last value wins.
                        switch (modelAttName) {
                            // For the kcma tenant the brand code, not the name, is matched against
                            // brandNames.
                            case "master_BrandCode":
                                brandNameStr = modelAttValue;
                                break;
                        }
                    } else {
                        switch (modelAttName) {

                            case "master_BrandName":
                                brandNameStr = modelAttValue;
                                break;

                        }
                    }
                }
                // Starts at 1, so position 0 is never chosen here. The first match wins, and with
                // no match the brand selection is left as it was.
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandNameStr.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }


                for (int i = 0; i < modelAttributes.length; i++) {
                    String modelAttName = modelAttributes[i].getName();
                    String modelAttValue = modelAttributes[i].getValue();

                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        switch (modelAttName) {
                            case "category_Code":
                                categoryNameStr = modelAttValue;
                                break;
                        }
                    } else {
                        switch (modelAttName) {

                            case "master_CategoryName":
                                categoryNameStr = modelAttValue;
                                break;

                        }
                    }
                }

                // Same rule as for brands: start at position 1, stop at the first match, and leave
                // the selection unchanged if nothing matches.
                for (int i = 1; i < mCategoryNames.length; i++) {
                    if (categoryNameStr.equals(mCategoryNames[i])) {
                        categorySpinner.setSelection(i);
                        break;
                    }
                }
                String modelNum = "";
                for (int i = 0; i < modelAttributes.length; i++) {
                    String modelAttName = modelAttributes[i].getName();
                    String modelAttValue = modelAttributes[i].getValue();

                    // The model number is read the same way for every tenant. If it is absent, an
                    // empty string is used.
                    switch (modelAttName) {

                        case "master_Model":
                            modelNum = modelAttValue;
                            break;

                    }
                }

                boolean isKcma = false;

                if (CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    // For kcma, the inspection forms are reloaded instead of filling the model and
                    // location fields. The index is reset in both branches, so a repeated call
                    // does not apply the same model again.
                    isKcma = true;
                    mSelectedModelIndex = -1;
                    getInspectionForms();
                }

                if (!isKcma) {
                    modelEditText.setText(modelNum);
                    mSelectedModelIndex = -1;
                    userLocationNameTextView.setText(location);
                }
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }
}
