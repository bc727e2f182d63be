package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatus;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    public static int mSelectedPurchaseIndex = -1;
    private RegistrationHelper registrationHelper;
    private String[] productRegistrationTypeCodes;
    private String[] productRegistrationTypeNames;
    private String[] purchaseLocationTypeCodes;
    private String[] purchaseLocationTypeNames;
    private String[] regRelatedStatus;

    private Spinner purchaseLocationTypesSpinner;
    private Spinner registrationTypesSpinner;
    private Spinner registration_newStaus_spinner;

    private TextView purchaseLoactionTypesIcon;
    private TextView registrationTpyesImageView;

    private EditText registration_edittxt_sales_rep;
    private EditText purchaseLocationEditText;

    private CatalogItem[] catalogItems;
    private TextView purchaseLocNameValue;
    private UserSessionInfo userSessionInfo;
    ProductRegistration productRegistration;

    /**
     * Any exception, including a null item or attribute array, is caught and printed, and the
     * field is left as far as it got.
     */
    private void setSalesRepSelectionUpdate(HomeList itemSelected) {
        try {
            Attributes[] attribute = itemSelected.getAttributes();
            String name;
            String val;
            String sales_rep = "";
            // If several attributes are "master_Code", the last one wins. If there are none, the
            // field is set to an empty string.
            for (int i = 0; i < attribute.length; i++) {

                name = attribute[i].getName();
                val = attribute[i].getValue();

                switch (name) {

                    case "master_Code":
                        sales_rep = val;
                        break;

                    default:
                        break;
                }
            }
            registration_edittxt_sales_rep.setText(sales_rep);
            // The extension is created on first use, so the sales rep code can always be written
            // to extn01.
            if (productRegistration.getExtension() == null) {
                EntityExtension entityExtension = new EntityExtension();
                productRegistration.setExtension(entityExtension);
            }

            if (registration_edittxt_sales_rep.getText() != null)
                productRegistration.getExtension().setExtn01Value(registration_edittxt_sales_rep.getText().toString());



        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK. Each request code has its own branch, and a
        // cancelled or failed result changes nothing.
        if (requestCode == 1044 && resultCode == -1) {

            HomeList itemSelected = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSalesRepSelectionUpdate(itemSelected);
        }
        if (requestCode == 1005 && resultCode == -1) {

            HomeList itemSelected = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setPurchaseLocationUpdate(itemSelected);
        }
        if (requestCode == 1021 && resultCode == -1) {
            // The type is applied only when a purLocationType extra is present. Code and name are
            // then each set only if their own extras are present.
            if (data.getExtras() != null)
                if (data.getExtras().getString("purLocationType") != null) {
                    if (purchaseLocationTypeNames != null && purchaseLocationTypeNames.length > 0) {
                        // Starts at 1 because slot 0 of the type arrays is the blank placeholder.
                        // The match is case-insensitive against the display names, not the codes.
                        // With no match, the spinner keeps its current selection.
                        for (int index = 1; index < purchaseLocationTypeNames.length; index++) {
                            if (data.getExtras().getString("purLocationType").equalsIgnoreCase(purchaseLocationTypeNames[index])) {
                                purchaseLocationTypesSpinner.setSelection(index);
                                break;
                            }
                        }
                    }
                    if (data.getExtras().getString("purLocationCode") != null)
                        purchaseLocationEditText.setText(data.getExtras().getString("purLocationCode"));
                    if (data.getExtras().getString("purLocationName") != null) {
                        purchaseLocNameValue.setText(data.getExtras().getString("purLocationName"));
                    }
                }
        }
        if (requestCode == 1028 && resultCode == -1) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            // Icons are enabled only if the helper returns contact details and an invoice contact
            // is already set on the registration.
            if (registrationHelper.getContactDetails(homeListItem, false) != null) {
                if (productRegistration.getInvoiceBEContact() != null) {
                    enableAllOpertaionIcons();
                    enableAddreessLayout();
                }
            }
        }

    }

    /**
     * itemSelected and its attributes must be non-null; nothing in this method catches exceptions.
     * The name lookup runs asynchronously, and the listener updates the name field and the icons
     * when it completes.
     */
    public void setPurchaseLocationUpdate(HomeList itemSelected) {
        Attributes[] attribute = itemSelected.getAttributes();
        String name;
        String sales_location = "";
        String val;
        String purcahseLocationType = "";
        // If a name repeats, the last value wins. Missing attributes leave the code empty and the
        // type unmatched.
        for (int i = 0; i < attribute.length; i++) {

            name = attribute[i].getName();
            val = attribute[i].getValue();

            switch (name) {
                case "master_Code":
                    sales_location = val;
                    break;
                case "master_TypeCode":
                    purcahseLocationType = val;
                    break;
                default:
                    break;
            }
        }
        if (purchaseLocationTypeNames != null && purchaseLocationTypeNames.length > 0) {
            for (int index = 1; index < purchaseLocationTypeNames.length; index++) {
                if (purcahseLocationType.equalsIgnoreCase(purchaseLocationTypeNames[index])) {
                    purchaseLocationTypesSpinner.setSelection(index);
                    break;
                }
            }

        }

        purchaseLocationEditText.setText(sales_location);
        // Clears the static selection index shared across instances whenever a new purchase
        // location is applied.
        mSelectedPurchaseIndex = -1;
        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
            @Override
            public void onBusinessEntityTaskStarted() {

            }

            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                if (businessEntity != null) {
                    // The invoice BE id is stored as soon as an entity comes back, even if it has
                    // no name to show.
                    RegistrationActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
                    // Only the first localized name is displayed.
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0
                            && businessEntity.getIntl().get(0).getName() != null) {
                        purchaseLocNameValue.setText(businessEntity.getIntl().get(0).getName());
                        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                                R.color.reg_new_text_disabled));
                        // Position 0 is the blank entry, so with no type chosen the icon state is
                        // left as it was. Otherwise icons follow from the type and the contact. If
                        // a customer can't be added, only search is shown. If one can be added and
                        // the contact has both a preferred method and a first name, all icons are
                        // shown. In any other case, add and search are shown.
                        if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0 && purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0) {
                            if (registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()])) {
                                if (productRegistration != null && productRegistration.getInvoiceBEContact() != null) {
                                    if (productRegistration.getInvoiceBEContact().getPreferredContactMethod() != null
                                            && productRegistration.getInvoiceBEContact().getFirstName() != null) {
                                        enableAllOpertaionIcons();

                                    } else
                                        enableAddSearchOpertaionIcons();
                                } else
                                    enableAddSearchOpertaionIcons();
                            } else {
                                enableOnlySearchIcon();
                            }
                        }
                    }
                }
            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                // Only a non-SUCCESS status reaches here. It resets to search-only and clears the
                // shown name, so a name from an earlier location doesn't linger.
                if (!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    enableOnlySearchIcon();
                    purchaseLocNameValue.setText("");
                    purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                            R.color.reg_new_text_disabled));
                }

            }
        };
        getPurchaseLocationName(businessEntityListener);

    }


    private void setRegistrationTypeSpinnerValues() {

        try {
            List<CatalogItem> catalog = null;
            List<CatalogEntryCaches> catalogEntryCaches = null;
            catalog = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
                    "ProductRegistrationType");
            if (catalog != null && catalog.size() != 0)
                catalogEntryCaches = catalog.get(0).getCatalogEntryCaches();

            // Arrays hold one more slot than there are entries, with a blank placeholder at 0. For
            // example, 3 entries give arrays of length 4, with the entries in slots 1 to 3.
            // Spinner positions therefore map straight onto these arrays. If no catalog is cached,
            // catalogEntryCaches stays null, size() throws, and the catch leaves the arrays and
            // spinner unchanged.
            productRegistrationTypeCodes = new String[catalogEntryCaches.size() + 1];
            productRegistrationTypeNames = new String[catalogEntryCaches.size() + 1];
            productRegistrationTypeCodes[0] = "";
            productRegistrationTypeNames[0] = "";

            for (int index = 0; index < catalogEntryCaches.size(); index++) {
                productRegistrationTypeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                productRegistrationTypeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
            }
            setAdapterForRegistrationType();

        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRegistrationStatusTypeSpinnerValues(RelatedStatusList relatedStatuses) {
        if (relatedStatuses != null) {
            try {
                List<RelatedStatus> relatedStatusList = relatedStatuses.getEntityStatusList();
                List<RelatedStatus> relatedStatusValuesList = new ArrayList<>();
                for (int in = 0; in < relatedStatusList.size(); in++) {
                    // Statuses named "Deleted", in any case, are left out of the choices.
                    if (!relatedStatusList.get(in).getNewStatus().equalsIgnoreCase("Deleted"))
                        relatedStatusValuesList.add(relatedStatusList.get(in));
                }
                // Unlike the registration type spinner, there is no blank placeholder here, so
                // spinner positions index regRelatedStatus directly.
                regRelatedStatus = new String[relatedStatusValuesList.size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = relatedStatusValuesList.get(i).getNewStatus();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Same as the method above, but it keeps every status, including "Deleted".
     */
    private void setRegistrationNewStatusTypeSpinnerValues(RelatedStatusList relatedStatuses) {
        if (relatedStatuses != null) {
            try {
                regRelatedStatus = new String[relatedStatuses.getEntityStatusList().size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = relatedStatuses.getEntityStatusList().get(i).getNewStatus();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void setAdapterForRegistrationType() {
        try {
            // If the names are null or empty, they fall back to a single blank entry so the
            // adapter always has an item.
            if (productRegistrationTypeNames == null || productRegistrationTypeNames.length == 0) {
                productRegistrationTypeNames = new String[1];
                productRegistrationTypeNames[0] = "";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.registration_custom_spinner,
                    productRegistrationTypeNames);
            registrationTypesSpinner.setAdapter(adapter);
            // The selection follows a fixed priority. A type already on the registration wins.
            // Otherwise the transfer flag picks "Transfer". Otherwise "New" is picked. Codes, not
            // names, are compared here.
            if (productRegistration.getRegistrationType() != null) {
                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                    // When only the blank placeholder exists, length is 1 and no selection is
                    // made.
                    if (productRegistrationTypeCodes.length > 1 &&
                            productRegistrationTypeCodes[i].equalsIgnoreCase(productRegistration.getRegistrationType())) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                if (RegistrationConstants.IS_IT_TRANSFERRED == true) {
                    for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                        if (productRegistrationTypeCodes.length > 1 &&
                                productRegistrationTypeCodes[i].equalsIgnoreCase("Transfer")) {
                            registrationTypesSpinner.setSelection(i);
                            break;
                        }
                    }
                    // The transfer flag is one-shot. It is cleared after one use, so the next
                    // registration defaults to "New" unless it is set again.
                    RegistrationConstants.IS_IT_TRANSFERRED = false;
                } else {
                    for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                        if (productRegistrationTypeCodes.length > 1 &&
                                productRegistrationTypeCodes[i].equalsIgnoreCase("New")) {
                            registrationTypesSpinner.setSelection(i);
                            break;
                        }
                    }

                    // With this feature, the default type is locked: the spinner is disabled and
                    // its icon hidden.
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_TYPE_DEFAULT")) {
                        registrationTypesSpinner.setEnabled(false);
                        registrationTpyesImageView.setVisibility(View.GONE);
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPurchaseLocationTypeSpinnerValues() {
        try {
            List<CatalogEntryCaches> catalogEntryCaches = null;
            List<CatalogItem> catalog = null;

            catalog = LocalizationHelper.getInstance().datasource.getCatalogs(
                    RegistrationSpecs.getInstance().getActivityInstance(), "PurchaseLocationType");
            if (catalog != null && catalog.size() != 0)
                catalogEntryCaches = catalog.get(0).getCatalogEntryCaches();
            purchaseLocationTypeCodes = new String[catalogEntryCaches.size() + 1];
            purchaseLocationTypeNames = new String[catalogEntryCaches.size() + 1];
            purchaseLocationTypeCodes[0] = "";
            purchaseLocationTypeNames[0] = "";

            for (int index = 0; index < catalogEntryCaches.size(); index++) {
                purchaseLocationTypeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                purchaseLocationTypeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
            }
            setAdapterForPurchaseLocationType();
            if (userSessionInfo != null) {
                BusinessEntity be = userSessionInfo.getCompany();
                if (be.getTypeCode() != null) {
                    // Preselects the user's company type by code, skipping the placeholder at 0.
                    // The result handlers instead match by display name.
                    for (int index = 1; index < purchaseLocationTypeCodes.length; index++) {
                        if (be.getTypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[index])) {
                            purchaseLocationTypesSpinner.setSelection(index);
                            // The lock applies only when the company type was found in the
                            // catalog.
                            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE")) {
                                purchaseLocationTypesSpinner.setEnabled(false);
                                purchaseLoactionTypesIcon.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setAdapterForPurchaseLocationType() {
        try {
            // Same single-blank fallback as for registration types.
            if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                purchaseLocationTypeNames = new String[1];
                purchaseLocationTypeNames[0] = "";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.registration_custom_spinner,
                    purchaseLocationTypeNames);
            purchaseLocationTypesSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCatalogs() {


        AsyncTaskListener getRegistrationTypesListner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    Gson gson = new Gson();
                    // A null response or null items is ignored, with no dialog. The status is read
                    // from meta, but the items are what get passed on.
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        String jsonObject = gson.toJson(mizeResponse.getItems());
                        // Status comparison is case-insensitive. Any other value is treated as a
                        // failure.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleCatalogSuccess(jsonObject);
                        } else {
                            handleCatalogFailure(jsonObject);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Both catalogs are requested in one post. Calling setCatalogNames twice passes the same
        // list, so the second call adds nothing.
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
        List<CatalogNames> catalogNames = new ArrayList<>();
        CatalogNames catalogNames1 = new CatalogNames();
        catalogNames1.setCatalogName("ProductRegistrationType");
        catalogNames.add(catalogNames1);
        catalogNamesArray.setCatalogNames(catalogNames);
        CatalogNames catalogNames2 = new CatalogNames();
        catalogNames2.setCatalogName("PurchaseLocationType");
        catalogNames.add(catalogNames2);
        catalogNamesArray.setCatalogNames(catalogNames);


        String jsonobj = new Gson().toJson(catalogNamesArray);
        Bundle paramBundle = new Bundle();
        paramBundle.putString("REGISTRATION_CATALOGS", jsonobj);

        // Offline, no request is made and a network message is shown. The spinners keep whatever
        // they already hold.
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            RegistrationCatalogsAsyncTaskPost registrationCatalogsAsyncTaskPost = new RegistrationCatalogsAsyncTaskPost
                    (getActivity(), paramBundle, getRegistrationTypesListner);
            registrationCatalogsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,
                    null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
        }

    }

    private void handleCatalogFailure(String items) {
        try {
            // On failure the items JSON is read as a Meta. Only the first app message is shown,
            // and an empty list shows nothing.
            Meta meta = new Gson().fromJson(items, Meta.class);
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,
                        null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        meta.getAppMessages().get(0).getShortDesc(),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCatalogSuccess(String items) {
        Gson gson = new Gson();
        catalogItems = gson.fromJson(items, CatalogItem[].class);
        if (catalogItems != null) {
            for (int index = 0; index < catalogItems.length; index++) {
                String catalogName = catalogItems[index].getCatalogName();
                // Catalogs are dispatched by name, and unknown names are ignored. A null name
                // throws on the String switch, and the listener's catch then skips
                // setRegistrationData.
                switch (catalogName) {
                    case "PurchaseLocationType":
                        setAdapterForPurchaseLocationTypes(catalogItems[index].getCatalogEntryCaches());
                        break;
                    case "ProductRegistrationType":
                        setAdapterForProductRegistrationTypes(catalogItems[index].getCatalogEntryCaches());
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after both adapters are rebuilt, even when catalogItems is null.
        setRegistrationData();
    }

    private void setAdapterForPurchaseLocationTypes(List<CatalogEntryCaches> catalogEntryCaches) {
        // A null entry list leaves the previous arrays and adapter in place.
        if (catalogEntryCaches != null) {
            try {
                purchaseLocationTypeCodes = new String[catalogEntryCaches.size() + 1];
                purchaseLocationTypeNames = new String[catalogEntryCaches.size() + 1];
                purchaseLocationTypeCodes[0] = "";
                purchaseLocationTypeNames[0] = "";

                for (int index = 0; index < catalogEntryCaches.size(); index++) {
                    purchaseLocationTypeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                    purchaseLocationTypeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
                }

                if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                    purchaseLocationTypeNames = new String[1];
                    purchaseLocationTypeNames[0] = "";
                }

                // This adapter uses the medium item layout, whereas
                // setAdapterForPurchaseLocationType uses registration_custom_spinner.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        R.layout.registration_simple_spinner_item_medium,
                        purchaseLocationTypeNames);
                purchaseLocationTypesSpinner.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
