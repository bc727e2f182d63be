package com.selvimex.support.fragment;
import android.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

public class SupportNewProductInfoFragment extends Fragment {

    private EditText productSerialEditTxt;
    private TextView parentSerialInfoIcon;

    private Spinner categorySpinner;
    private EditText categoriesEditTxt;
    private EditText brandEditTxt;
    private EditText modelEditTxt;
    private EditText versionEditTxt;
    TextView brandValue2;
    TextView categoryValue2;
    TextView modelValue2;
    private EditText parentSerialEditTxt;
    private TextView seriesValue;
    TextView seriesValue2;
    private TextView product360InfoIcon;
    private EditText productNameValue;
    private EditText productDescriptionValue;
    private EditText et_quantityValue;
    private EditText et_sales_orderValue;
    private EditText purchaseDateEditTxt;
    private EditText usageEditTxt;
    private CheckBox is_ship_product;
    private CheckBox is_return;
    Spinner uomSpinner;
    private Spinner reasonSpinner;
    LinearLayout ll_category,ll_reason_spinner,ll_uom_spinner;

    LinearLayout ll_brand;
    LinearLayout ll_usage;

    private TextView usageTxt;
    private EditText et_product_casualPart;
    private TextView tv_product_casualPartDescValue;
    ArrayList<CatalogEntryCaches> uomCatalogEntryCaches;
    String etCategoryCode;
    boolean isFromSetData;
    ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> categoryCatalogEntryCaches;

    LinearLayout ll_version,ll_brand_category_series_model;
    LinearLayout ll_casual_part_desc;
    private LinearLayout ll_casual_part;

    private ServiceEntity serviceEntity;
    SwitchCompat serialNoSwitch;
    private String[] brandCodes, brandNames;

    private boolean isAAGCO_Client, isTRIMBLE_Client;

    /**
     * Fills the form from the first product of the first service request. Other requests and
     * products are ignored, and nothing happens if serviceEntity is null or either list is empty.
     */
    private void setData() {
        try {
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                    if (serviceEntityRequest != null) {
                        if (serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0) {
                            ServiceEntityRequestProduct p = serviceEntityRequest.getProduct().get(0);
                            if (p != null) {
                                // This flag is set before any field is filled and nothing here
                                // sets it back to false.
                                isFromSetData = true;
                                if (p.getSerialNumber() != null)
                                    productSerialEditTxt.setText(p.getSerialNumber());

                                if (p.getParentProdSerialNumber() != null) {
                                    parentSerialEditTxt.setText(p.getParentProdSerialNumber());
                                    // The parent serial info icon is shown only for the tenant
                                    // code "edax", compared ignoring case. For any other tenant
                                    // the icon keeps whatever visibility it already had.
                                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                                        parentSerialInfoIcon.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // The icon is hidden only when the product has no parent
                                    // serial number.
                                    parentSerialInfoIcon.setVisibility(View.GONE);
                                }

                                // This feature decides which set of views gets the values. When it
                                // is on, brand, category, series and model go into the combined
                                // *Value2 views. Otherwise they go into the separate fields below.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                                    if (p.getBrandCode() != null && this.brandCodes != null && this.brandCodes.length > 0) {
                                        // The search starts at index 1, so brandCodes[0] is never
                                        // compared. brandNames is read at the same index, so it
                                        // must be at least as long as brandCodes. If no code
                                        // matches, brandValue2 keeps its old text.
                                        for (int ii = 1; ii < this.brandCodes.length; ++ii) {
                                            if (p.getBrandCode().equalsIgnoreCase(this.brandCodes[ii])) {
                                                brandValue2.setText(this.brandNames[ii]);
                                                break;
                                            }
                                        }
                                    }
                                    // The label shows the category name, but the code is kept in
                                    // etCategoryCode. A null code leaves both untouched even when
                                    // a name exists.
                                    if (p.getCategoryCode() != null) {
                                        categoryValue2.setText(p.getCategoryName());
                                        etCategoryCode = p.getCategoryCode();
                                    }
                                    if (p.getSubCategoryCode() != null)
                                        seriesValue2.setText(p.getSubCategoryCode());

                                    if (p.getModel() != null)
                                        modelValue2.setText(p.getModel());

                                } else {
                                    if (p.getSubCategoryCode() != null)
                                        seriesValue.setText(p.getSubCategoryCode());

                                    if (p.getModel() != null)
                                        modelEditTxt.setText(p.getModel());

                                    // Brand text is filled only when the product source, trimmed
                                    // and ignoring case, is "Other". It uses the brand name, or
                                    // the brand code when the name is null or empty.
                                    if (p.getProductSource() != null &&  p.getProductSource().trim()
                                            .equalsIgnoreCase("Other")) {
                                        brandEditTxt.setText(p.getBrandName() != null && !p.getBrandName()
                                                .isEmpty() ? p.getBrandName() : p.getBrandCode());
                                    }
                                }
                                // For AAGCO the category is picked in the spinner at the list
                                // index whose entry code matches, ignoring case. This assumes the
                                // spinner items follow the same order as
                                // categoryCatalogEntryCaches. If nothing matches, the selection is
                                // left unchanged. Other clients get the raw code in the text
                                // field.
                                if (p.getCategoryCode() != null) {
                                    if (isAAGCO_Client) {
                                        if (categoryCatalogEntryCaches != null && categoryCatalogEntryCaches.size() > 0) {
                                            for (int i = 0; i < categoryCatalogEntryCaches.size(); i++) {
                                                if (categoryCatalogEntryCaches.get(i).getEntryCode() != null && categoryCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase(p.getCategoryCode())) {
                                                    categorySpinner.setSelection(i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else
                                        categoriesEditTxt.setText(p.getCategoryCode());
                                }

                                if (p.getProductName() != null)
                                    productNameValue.setText(p.getProductName());

                                // Unlike most fields here, the purchase date is cleared to "" when
                                // it is null, so a stale date from an earlier fill never stays.
                                if (p.getPurchaseDate() != null)
                                    purchaseDateEditTxt.setText(p.getPurchaseDate());
                                else
                                    purchaseDateEditTxt.setText("");

                                if (p.getUsageValue1() != null)
                                    usageEditTxt.setText(p.getUsageValue1());

                                // The spinner position is taken to be the same as the index in
                                // uomCatalogEntryCaches. If no entry code matches, the current
                                // selection stays.
                                if (p.getUsageUOM1() != null && uomCatalogEntryCaches != null) {
                                    for (int i = 0; i < uomCatalogEntryCaches.size(); i++) {
                                        if (uomCatalogEntryCaches != null && uomCatalogEntryCaches.get(i) != null && p.getUsageUOM1().equalsIgnoreCase(uomCatalogEntryCaches.get(i).getEntryCode())) {
                                            uomSpinner.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                                // The AAGCO layout depends first on whether the product has a
                                // model. With a model, the switch and row visibility follow the
                                // extension flags. Without one, they follow the serial number.
                                if(isAAGCO_Client) {
                                    if ((p.getModel() != null && !p.getModel().isEmpty())) {
                                        ll_category.setVisibility(View.GONE);
                                        ll_brand.setVisibility(View.GONE);
                                        // The usage label takes its UOM from the service request,
                                        // not from the product. When a UOM is known it is appended
                                        // and the UOM spinner is hidden. For example, "Hours"
                                        // gives "<label> (Hours)".
                                        if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()) {
                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                            ll_uom_spinner.setVisibility(View.GONE);
                                        } else {
                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                        }
                                        if (p.getExtension() != null && p.getExtension().getExtn03Value() != null) {
                                            // Extension 03 = "Y" is checked before extension 01,
                                            // so it wins over it. In this branch the usage, UOM
                                            // and causal part rows are not touched, so they keep
                                            // the state set above.
                                            if (p.getExtension().getExtn03Value().equalsIgnoreCase("Y")) {
                                                // hide brand,category,series and model
                                                ll_brand_category_series_model.setVisibility(View.GONE);
                                                ll_reason_spinner.setVisibility(View.VISIBLE);
                                                ll_version.setVisibility(View.VISIBLE);
                                                serialNoSwitch.setVisibility(View.VISIBLE);
                                                serialNoSwitch.setChecked(true);
                                            } else if (p.getExtension().getExtn01Value() != null) {
                                                // Extension 01 = "Y" shows the full brand, category,
                                                // series and model block together with the reason
                                                // spinner. The reason and version rows are filled
                                                // only when an extension 02 code is present.
                                                if (p.getExtension().getExtn01Value().equalsIgnoreCase("Y")) {
                                                    ll_brand_category_series_model.setVisibility(View.VISIBLE);
                                                    ll_reason_spinner.setVisibility(View.VISIBLE);
                                                    if (p.getExtension() != null && p.getExtension().getExtn02Code() != null && !p.getExtension().getExtn02Code().isEmpty()) {
                                                        for (int ii = 0; ii < reasonCatalogEntryCaches.size(); ii++) {
                                                            if (reasonCatalogEntryCaches.get(ii) != null && reasonCatalogEntryCaches.get(ii).getEntryCode() != null && reasonCatalogEntryCaches.get(ii).getEntryCode().equalsIgnoreCase(p.getExtension().getExtn02Code())) {
                                                                // The matched index is stored both as the tag and as
                                                                // the selection.
                                                                reasonSpinner.setTag(ii);
                                                                reasonSpinner.setSelection(ii);
                                                                break;
                                                            }
                                                        }
                                                        ll_version.setVisibility(View.VISIBLE);
                                                        if (p.getExtension() != null && p.getExtension().getExtn02Value() != null) {
                                                            versionEditTxt.setText(p.getExtension().getExtn02Value());
                                                        }
                                                    } else {
                                                        ll_version.setVisibility(View.GONE);
                                                    }
                                                    serialNoSwitch.setVisibility(View.VISIBLE);
                                                    serialNoSwitch.setChecked(true);
                                                    // These codes are compared with string resource
                                                    // text, ignoring case. A null extension 02 code also
                                                    // fails this test and so ends up in the visible
                                                    // branch.
                                                    if (p.getExtension() != null && p.getExtension().getExtn02Code() != null && !p.getExtension().getExtn02Code()
                                                        .equalsIgnoreCase(getString(R.string.SPRT_SERIAL_NUMBER_NOT_FOUND)) && !p.getExtension().getExtn02Code()
                                                        .equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {
                                                        ll_uom_spinner.setVisibility(View.GONE);
                                                        ll_usage.setVisibility(View.GONE);
                                                        ll_casual_part.setVisibility(View.GONE);
                                                        ll_casual_part_desc.setVisibility(View.GONE);
                                                   } else {
                                                        ll_uom_spinner.setVisibility(View.VISIBLE);
                                                        ll_usage.setVisibility(View.VISIBLE);
                                                        ll_casual_part.setVisibility(View.VISIBLE);
                                                        ll_casual_part_desc.setVisibility(View.VISIBLE);
                                                        if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()) {
                                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                                            ll_uom_spinner.setVisibility(View.GONE);
                                                        } else {
                                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                                        }
                                                   }
                                                } else {
                                                    // Extension 01 is set but not "Y". This uses the
                                                    // same plain layout as the two branches below: full
                                                    // block shown, no reason, version or serial switch,
                                                    // and the switch unchecked.
                                                    ll_brand_category_series_model.setVisibility(View.VISIBLE);
                                                    ll_reason_spinner.setVisibility(View.GONE);
                                                    ll_version.setVisibility(View.GONE);
                                                    serialNoSwitch.setVisibility(View.GONE);
                                                    serialNoSwitch.setChecked(false);
                                                    ll_uom_spinner.setVisibility(View.VISIBLE);
                                                    ll_usage.setVisibility(View.VISIBLE);
                                                    if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()){
                                                        usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                                            ll_uom_spinner.setVisibility(View.GONE);
                                                    } else {
                                                        usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                                        ll_uom_spinner.setVisibility(View.VISIBLE);

                                                    } ll_casual_part.setVisibility(View.VISIBLE);
                                                        ll_casual_part_desc.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                // There is no extension 01 value, so the plain
                                                // layout is used.
                                                ll_brand_category_series_model.setVisibility(View.VISIBLE);
                                                ll_reason_spinner.setVisibility(View.GONE);
                                                ll_version.setVisibility(View.GONE);
                                                serialNoSwitch.setVisibility(View.GONE);
                                                serialNoSwitch.setChecked(false);
                                                ll_uom_spinner.setVisibility(View.VISIBLE);
                                                ll_usage.setVisibility(View.VISIBLE);
                                                if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()){
                                                    usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                                    ll_uom_spinner.setVisibility(View.GONE);
                                                } else {
                                                    usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                                    ll_uom_spinner.setVisibility(View.VISIBLE);
                                                } ll_casual_part.setVisibility(View.VISIBLE);
                                                ll_casual_part_desc.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // There is no extension 03 value, so the plain layout
                                            // is used.
                                            ll_brand_category_series_model.setVisibility(View.VISIBLE);
                                            ll_reason_spinner.setVisibility(View.GONE);
                                            ll_version.setVisibility(View.GONE);
                                            serialNoSwitch.setVisibility(View.GONE);
                                            serialNoSwitch.setChecked(false);
                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                            ll_usage.setVisibility(View.VISIBLE);
                                            if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()){
                                                usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                                ll_uom_spinner.setVisibility(View.GONE);
                                            } else {
                                                usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                                ll_uom_spinner.setVisibility(View.VISIBLE);
                                            } ll_casual_part.setVisibility(View.VISIBLE);
                                            ll_casual_part_desc.setVisibility(View.VISIBLE);
                                        }
                                    } else if ((p.getSerialNumber() != null && !p.getSerialNumber().isEmpty()) || (p.getExtension() != null && p.getExtension().getExtn01Value() != null && p.getExtension().getExtn01Value().equalsIgnoreCase("Y") && (p.getExtension() != null && p.getExtension().getExtn03Value() != null && p.getExtension().getExtn03Value().equalsIgnoreCase("Y")))) {
                                        // The UOM suffix is applied only when the entity has a
                                        // code. Otherwise the plain label is shown and the UOM
                                        // spinner stays visible.
                                        if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                                            if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()) {
                                                usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                                ll_uom_spinner.setVisibility(View.GONE);
                                            } else {
                                                usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                                ll_uom_spinner.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                        }
                                        // The combined block starts hidden here. Only extension 03
                                        // = "N" below brings it back, and only when the switch is
                                        // checked.
                                        ll_brand_category_series_model.setVisibility(View.GONE);
                                        serialNoSwitch.setVisibility(View.VISIBLE);
                                        // The switch state comes only from extension 01. If the
                                        // extension or that value is null, the switch keeps its
                                        // previous checked state, and the next test reads that
                                        // state.
                                        if (p.getExtension() != null && p.getExtension().getExtn01Value() != null) {
                                            if (p.getExtension().getExtn01Value().equalsIgnoreCase("Y")) {
                                                serialNoSwitch.setChecked(true);
                                            } else {
                                                serialNoSwitch.setChecked(false);
                                            }
                                        }
                                        if ((serialNoSwitch.isChecked())) {
                                            ll_category.setVisibility(View.VISIBLE);
                                            ll_brand.setVisibility(View.VISIBLE);
                                            if (p.getExtension() != null && p.getExtension().getExtn03Value() != null && p.getExtension().getExtn03Value().equalsIgnoreCase("N")) {
                                                ll_brand_category_series_model.setVisibility(View.VISIBLE);
                                            }
                                            ll_reason_spinner.setVisibility(View.VISIBLE);

                                            if (p.getExtension() != null && p.getExtension().getExtn02Code() != null && !p.getExtension().getExtn02Code().isEmpty()) {
                                                for (int ii = 0; ii < reasonCatalogEntryCaches.size(); ii++) {
                                                    if (reasonCatalogEntryCaches.get(ii) != null && reasonCatalogEntryCaches.get(ii).getEntryCode() != null && reasonCatalogEntryCaches.get(ii).getEntryCode().equalsIgnoreCase(p.getExtension().getExtn02Code())) {
                                                        reasonSpinner.setTag(ii);
                                                        reasonSpinner.setSelection(ii);
                                                        break;
                                                    }
                                                }
                                                // A "serial not found" or "invalid serial" reason
                                                // brings back the usage and causal part rows. Any
                                                // other reason hides them together with category and
                                                // brand.
                                                if (p.getExtension().getExtn02Code().equalsIgnoreCase(getString(R.string.SPRT_SERIAL_NUMBER_NOT_FOUND))
                                                || p.getExtension().getExtn02Code().equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {
                                                    ll_uom_spinner.setVisibility(View.VISIBLE);
                                                    ll_usage.setVisibility(View.VISIBLE);
                                                    ll_casual_part.setVisibility(View.VISIBLE);
                                                    ll_casual_part_desc.setVisibility(View.VISIBLE);
                                                } else {
                                                    ll_category.setVisibility(View.GONE);
                                                    ll_brand.setVisibility(View.GONE);
                                                    ll_uom_spinner.setVisibility(View.GONE);
                                                    ll_usage.setVisibility(View.GONE);
                                                    ll_casual_part.setVisibility(View.GONE);
                                                    ll_casual_part_desc.setVisibility(View.GONE);
                                                }
                                                ll_version.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_version.setVisibility(View.GONE);
                                                ll_category.setVisibility(View.GONE);
                                                ll_brand.setVisibility(View.GONE);
                                                ll_uom_spinner.setVisibility(View.GONE);
                                                ll_usage.setVisibility(View.GONE);
                                                ll_casual_part.setVisibility(View.GONE);
                                                ll_casual_part_desc.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // With the switch unchecked, all optional rows are
                                            // hidden.
                                            ll_version.setVisibility(View.GONE);
                                            ll_reason_spinner.setVisibility(View.GONE);
                                            ll_category.setVisibility(View.GONE);
                                            ll_brand.setVisibility(View.GONE);
                                            ll_uom_spinner.setVisibility(View.GONE);
                                            ll_usage.setVisibility(View.GONE);
                                            ll_casual_part.setVisibility(View.GONE);
                                            ll_casual_part_desc.setVisibility(View.GONE);
                                        }
                                        // The version text is filled whatever the switch state is,
                                        // even when its row is hidden.
                                        if (p.getExtension() != null && p.getExtension().getExtn02Value() != null) {
                                            versionEditTxt.setText(p.getExtension().getExtn02Value());
                                        }
                                    }
                                    // Service part code and description come from the request, and
                                    // they are filled in every AAGCO case.
                                    if (serviceEntityRequest.getServicePartCode() != null)
                                        et_product_casualPart.setText(serviceEntityRequest.getServicePartCode());
                                    if (serviceEntityRequest.getServicePartDescription() != null)
                                        tv_product_casualPartDescValue.setText(serviceEntityRequest.getServicePartDescription());
                                }
                                // For TRIMBLE the sales order is cleared to "" when there is no
                                // invoice number. Description and quantity keep their old text
                                // when null.
                                if (isTRIMBLE_Client) {
                                    if (p.getProductDescription() != null)
                                        productDescriptionValue.setText(p.getProductDescription());
                                    if (p.getInvoiceNo() != null)
                                        et_sales_orderValue.setText(p.getInvoiceNo());
                                    else
                                        et_sales_orderValue.setText("");
                                    if (p.getExtension() != null && p.getExtension().getExtn02Decimal() != null) {
                                        et_quantityValue.setText(p.getExtension().getExtn02Decimal());
                                    }
                                    // The 360 icon needs three things: the dealer privilege, a
                                    // non-empty serial and a product serial id above 0. In every
                                    // other case it is hidden.
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "PRODUCT_INFORMATION_DEALER", null, null)) {
                                        if (p.getSerialNumber() != null && !p.getSerialNumber().isEmpty()) {
                                            if (p.getProductSerialId() != null && p.getProductSerialId() > 0) {
                                                product360InfoIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                product360InfoIcon.setVisibility(View.GONE);
                                            }
                                        } else {
                                            product360InfoIcon.setVisibility(View.GONE);
                                        }
                                    } else {
                                        product360InfoIcon.setVisibility(View.GONE);
                                    }
                                } else {
                                    // For other clients the icon is only ever shown here, never
                                    // hidden. Without a serial it keeps its earlier visibility.
                                    if (p.getSerialNumber() != null && !p.getSerialNumber().isEmpty()) {
                                        product360InfoIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // Only "Y", compared ignoring case, checks the box. Any other value,
                            // or null, unchecks it.
                            if (p.getIsShipProduct() != null) {
                                if (p.getIsShipProduct().equalsIgnoreCase("Y")) {
                                    is_ship_product.setChecked(true);
                                } else {
                                    is_ship_product.setChecked(false);
                                }
                            } else {
                                is_ship_product.setChecked(false);
                            }

                            // The same rule applies to the return flag: only "Y" checks the box.
                            if (p.getIsReturn() != null) {
                                if (p.getIsReturn().equalsIgnoreCase("Y")) {
                                    is_return.setChecked(true);
                                } else {
                                    is_return.setChecked(false);
                                }
                            } else {
                                is_return.setChecked(false);
                            }
                        }
                    }
                }

            }
        }
        catch(Exception e){
            // Any exception stops the fill at that point. Fields set before the failure keep their
            // new values and the rest keep their old ones.
            e.printStackTrace();
        }
    }

}
