package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResult;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a service entity's additional info. It only reads and writes the first service
 * request and its first product, and it owns the catalog-backed spinners, the accessory list and
 * the service bulletin fields.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {
    private LinearLayout ll_add_accesery_parts_operation;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    TextView tv_selected_accessaries_values;
    private TextView service_bulletin_et_close_btn;

    private ServiceEntity serviceEntity;
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> proformainvoicecountryCatalogEntryCaches;

    boolean isTRIMBLE_Client;

    private EditText descEditTxt,serviceBulletinEditTxt;


    private Spinner productOriginSpinner;
    private Spinner shipping_methodSpinner;
    private Spinner form_of_paymentSpinner;

    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches;
    ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches;

    private boolean isNonEditableForClaimTypeSpinner, isNonEditableCatalogForProductOrigin;

    int nonEditableColorCode;

    @SuppressWarnings("unchecked")
    private void setAccessoriesList(ArrayList<LookupSearchResult> returnedAccesseriesValues) {
        try {
            // Makes sure the first product and its extension list exist before the loop below
            // calls get(0) and add on them.
            if (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct() != null) {
                if (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().size() == 0) {
                    ServiceEntityRequestProduct serviceEntityRequestProduct = new ServiceEntityRequestProduct();
                    ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().add(serviceEntityRequestProduct);
                }
                if (((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList() == null) {
                    ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).setExtensionList(new ArrayList<EntityExtension>());
                }
            }
            if (returnedAccesseriesValues != null) {
                HomeList ls;
                EntityExtension ex;
                Gson g = new Gson();
                // Create a new extension object per selected accessory and add it
                // to the extension list of the first product...
                for (int f = 0; f < returnedAccesseriesValues.size(); f++) {
                    ex = new EntityExtension();
                    // Only the item code (into Extn01Code) and the international name (into
                    // Extn02Code) are kept from the row JSON. Other attributes are ignored, and a
                    // repeated name keeps its last value.
                    if (returnedAccesseriesValues.get(f).homeListJson != null) {
                        ls = g.fromJson(returnedAccesseriesValues.get(f).homeListJson, HomeList.class);
                        Attributes[] userInfo = ls.getAttributes();
                        if (userInfo != null) {
                            for (int c = 0; c < userInfo.length; c++) {
                                String name = userInfo[c].getName();
                                String value = userInfo[c].getValue();
                                switch (name) {
                                    case "entry_ItemCode":
                                        ex.setExtn01Code(value);
                                        break;
                                    case "entryIntl_Name":
                                        ex.setExtn02Code(value);
                                        break;
                                }
                            }
                        }
                    }
                    // A null condition leaves Extn03Code unset. The count is always stored as
                    // text, for example a count of 3 becomes "3".
                    if (returnedAccesseriesValues.get(f) != null) {
                        if (returnedAccesseriesValues.get(f).condition != null) {
                            ex.setExtn03Code(returnedAccesseriesValues.get(f).condition);
                        }
                        ex.setExtn01Decimal(String.valueOf(returnedAccesseriesValues.get(f).count));
                    }
                    ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().add(ex);
                }
            }
            setSelectedAccessoriesValues();

            // The selected-values panel replaces the add panel only when the summary text is
            // non-empty. With an empty selection the add controls stay visible.
            if (tv_selected_accessaries_values.getText() != null && tv_selected_accessaries_values.getText().toString().length() > 0) {
                rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
                ll_add_accesery_parts_operation.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the bulletin field from serviceBulletinCode and the description from description.
     * serviceBulletinID is read but discarded. A missing attribute writes an empty string, which
     * clears any earlier text in that field.
     */
    private void setSeerviceBulletin(HomeList retunedHomeListObject) {
        if (retunedHomeListObject != null && retunedHomeListObject.getAttributes() != null) {
            Attributes[] userInfo = retunedHomeListObject.getAttributes();
            if (userInfo.length >= 0) {
                String serviceBullitenID = "";
                String serviceBullitenDesc = "";
                for (Attributes tempAttribute : userInfo) {
                    String name = tempAttribute.getName();
                    String value = tempAttribute.getValue();
                    switch (name) {
                        case "serviceBulletinID":
                            break;
                        case "serviceBulletinCode":
                            serviceBullitenID = value;
                            break;
                        case "description":
                            serviceBullitenDesc = value;
                            break;
                    }
                }
                serviceBulletinEditTxt.setText(serviceBullitenID);
                descEditTxt.setText(serviceBullitenDesc);
                // Runs after the text is set, so the clear icon matches the new bulletin code.
                enableServiceBulletinClearIcon();
            }
        }
    }

    /**
     * Rebuilds the list on every call. Only the first catalog returned for TShippingMethod is
     * used. The empty values are added even when no catalog is found, so the spinner still gets an
     * adapter.
     */
    private void setShippingMethodSpinnerValues() {

        try {
            shippingMethodEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("TShippingMethod", SupportSpecs.getInstance().getActivityInstance());

            if (catalogList != null && catalogList.size() != 0) {
                shippingMethodEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

            shippingMethodEntryCaches = CatalogUtils.getInstance().addEmptyValues(shippingMethodEntryCaches);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), shippingMethodEntryCaches);
            shipping_methodSpinner.setAdapter(adapter);

            shipping_methodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(shippingMethodEntryCaches));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as the shipping method spinner, using the TFormOfPayment catalog.
     */
    private void setFormOfPaymentSpinnerValues() {

        try {

            formOfPaymentEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("TFormOfPayment", SupportSpecs.getInstance().getActivityInstance());

            if (catalogList != null && catalogList.size() != 0) {
                formOfPaymentEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

            formOfPaymentEntryCaches = CatalogUtils.getInstance().addEmptyValues(formOfPaymentEntryCaches);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), formOfPaymentEntryCaches);

            form_of_paymentSpinner.setAdapter(adapter);
            form_of_paymentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(formOfPaymentEntryCaches));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the shared lookup screen for AccessoriesLookup in multi-select mode, with a condition
     * and a quantity per row. Both search attributes start with empty values.
     */
    private void searchAccessoriesLookup() {
        // Create a new lookup search request object...
        SearchRequest searchRequestObj = new SearchRequest();
        try {
            // Create a new lookup request attributes array...
            List<SearchRequestAttribute> attributes = new ArrayList<>();

            // Set the name of the search criteria in the lookup search request...
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setValue("");
            attribute.setName("search_text");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("entry_ItemCode");
            attribute1.setValue("");
            attribute1.setCondition("IN");
            attributes.add(attribute1);

            // Set the lookup attributes to the lookup search request...
            searchRequestObj.setAttributes(attributes);

            // Set the name of the lookup entity in the lookup request...
            searchRequestObj.setEntityName("AccessoriesLookup");

            // The sub-container is set before the launch so the lookup screen is tied to the
            // current container.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            // Create a new generic intent to launch the lookup search display result activity...
            Intent lookupDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Generate a new bundle to pass the JSON string along with other
            // parameters to display the lookup search result activity...
            Bundle mBundle = new Bundle();
            // These bundle keys and values are what the lookup activity reads. Renaming any of
            // them changes how that screen behaves. The result comes back under request code 1027.
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequestObj));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_lookup_add_info_accessorieslookup.json"));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
            mBundle.putBoolean("IS_LOOKUP_CONDITION_ENABLED", true);
            mBundle.putString("LOOKUP_CONDITION_NAME", "Condition");
            mBundle.putBoolean("IS_LOOKUP_COUNT_ENABLED", true);
            mBundle.putString("LOOKUP_COUNT_NAME", "Qty");
            mBundle.putString("multi_select_catalog_name", "TAccCondition");

            lookupDisplayIntent.putExtras(mBundle);

            // Launch the lookup search result activity...
            startActivityForResult(lookupDisplayIntent, 1027);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The non-editable flag and color are read here, so setDropDownCatalogNonEditableColor has to
     * run first for the lock to apply.
     */
    private void prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches() {

        try {
            productOriginCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = null;


            if (CatalogUtils.getInstance() != null) {
                catalogList = new CatalogUtils().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogList = CatalogUtils.getInstance().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            }


            if (catalogList != null && catalogList.size() != 0) {
                productOriginCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

            productOriginCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(productOriginCatalogEntryCaches);

            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), productOriginCatalogEntryCaches, isNonEditableCatalogForProductOrigin, nonEditableColorCode);
            productOriginSpinner.setAdapter(adapter);
            // The catalog default is selected first. It is replaced only when the product's
            // Extn08Code matches an entry code, ignoring case.
            productOriginSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(productOriginCatalogEntryCaches));
            if (productOriginSpinner != null
                    && serviceEntity != null
                    && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null
                    && ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct() != null
                    && ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().size() > 0
                    && ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0) != null
                    && ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtension() != null
                    && ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtension().getExtn08Code() != null) {
                // The loop does not stop at the first match, so if several entries match, the last
                // one stays selected.
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null &&
                            ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtension().getExtn08Code().equalsIgnoreCase(productOriginCatalogEntryCaches.get(i).getEntryCode())) {
                        productOriginSpinner.setSelection(i);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Only loads the ProformaInvoiceCountry entries, from the first catalog found. Unlike the
     * spinner loaders, it adds no empty values and binds no adapter.
     */
    private void processProformainvoicecountryCatalogEntryCaches() {

        try {
            proformainvoicecountryCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogList = null;


            if (CatalogUtils.getInstance() != null) {
                catalogList = new CatalogUtils().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogList = CatalogUtils.getInstance().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            }


            if (catalogList != null && catalogList.size() != 0) {
                proformainvoicecountryCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks the product origin and claim type dropdowns only in edit or submit mode, only for the
     * TRIMBLE client, and only when the status is neither Draft nor Additional Info Required
     * (compared ignoring case). The flags are only ever set to true here and are never reset.
     */
    private void setDropDownCatalogNonEditableColor() {
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            String entityStatus = serviceEntity.getEntityStatus();
            if (isTRIMBLE_Client && entityStatus != null) {
                String STATUS_NEW = "Draft";
                String STATUS_ADDITIONALINFO = "Additional Info Required";
                if (!entityStatus.equalsIgnoreCase(STATUS_NEW) && !entityStatus.equalsIgnoreCase(STATUS_ADDITIONALINFO)) {
                    isNonEditableForClaimTypeSpinner = true;
                    isNonEditableCatalogForProductOrigin = true;
                    nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                }
            }

        }
    }


    /**
     * True only when the status is Draft or Additional Info Required, compared ignoring case.
     */
    public boolean isDateEditTextClearable() {
        String STATUS_NEW = "Draft";
        String STATUS_ADDITIONALINFO = "Additional Info Required";
        return (serviceEntity != null && (serviceEntity.getEntityStatus().equalsIgnoreCase(STATUS_NEW) || serviceEntity.getEntityStatus().equalsIgnoreCase(STATUS_ADDITIONALINFO)));
    }

    /**
     * Clears both text fields and hides the clear icon. It then resets Extn09Code and Extn11Code
     * on the first request's extension so the cleared bulletin is not kept in the entity.
     */
    private void clearServiceBulletinValues() {

        serviceBulletinEditTxt.setText("");
        descEditTxt.setText("");
        service_bulletin_et_close_btn.setVisibility(View.GONE);


        if (serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0
                && ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension() != null) {
            ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension().setExtn09Code(null);
            ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension().setExtn11Code(null);
        }

    }

    /**
     * The clear icon is shown only while the bulletin code field holds text.
     */
    private void enableServiceBulletinClearIcon() {

        if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty()) {
            service_bulletin_et_close_btn.setVisibility(View.VISIBLE);

        } else {
            service_bulletin_et_close_btn.setVisibility(View.GONE);

        }
    }
}
