/*
 * Builds the JSON bodies for search requests and card-display formats, and packs them into Android
 * Bundles for a search screen. Each request builder fills a list of SearchRequestAttribute
 * filters, attaches a default SearchMeta result definition and turns the SearchRequest into a JSON
 * string with Gson. A flag named isProd360 switches the filters between customer-scoped fields and
 * product-serial fields. Card formats are either built in code from CardItem lists or read as JSON
 * files from the app assets by getCardFormat. The getSearchReqAndCardFormatData overloads map a
 * source key to the matching builder, asset file and optional icon-font string under the keys
 * "search_request", "INBOX_JSON" and "sb_img_font". The class keeps no state besides its single
 * shared instance, so its methods can be called in any order.
 */
package com.selvimex.common;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import models.CardDisplayFormat;
import models.CardItem;
import models.InboxCardObject;

/**
 * Stateless helper reached through one eagerly created instance; every builder returns a fresh
 * JSON string or Bundle and keeps nothing between calls.
 */
public class MZSearchRequest {
    /**
     * Created when the class loads; the private constructor below stops any other code from making
     * a second instance.
     */
    private static MZSearchRequest ourInstance = new MZSearchRequest();

    private MZSearchRequest() {
    }

    /**
     * The Bundle methods also go through this accessor, so they always reach this same object.
     */
    public static MZSearchRequest getInstance() {
        return ourInstance;
    }

    /**
     * In customer mode the list holds, in order, a dealer-reference filter with EQ and no value,
     * an optional customer-number filter with a value and no condition, and a customer-type EQ
     * "customer" filter. With isProd360 the list holds one serial-number EQ filter, or nothing
     * when customerReference is null. Example: ("C1", entity, false) gives three filters; (null,
     * entity, false) gives two; (null, entity, true) gives an empty list.
     */
    public String getGlobalRegistrationSearchRequest(String customerReference, String entityName, boolean isProd360) {

        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> attribuList = new ArrayList<>();

            // Created before the branch so both paths can use it; it stays unused and is never
            // added when isProd360 is true and customerReference is null.
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            if (!isProd360) {
                attribute.setName("master_DealerCustomerReference");
                attribute.setCondition("EQ");
                attribuList.add(attribute);

                if (customerReference != null) {
                    SearchRequestAttribute attribute_1 = new SearchRequestAttribute();
                    attribute_1.setName("master_CustomerNumber");
                    attribute_1.setValue(customerReference);
                    attribuList.add(attribute_1);
                }

                // A new object is needed here because the earlier one is already in the list, and
                // changing it would alter that entry as well.
                attribute = new SearchRequestAttribute();
                attribute.setName("master_CustomerTypeName");
                attribute.setValue("customer");
                attribute.setCondition("EQ");
                attribuList.add(attribute);
            } else if (customerReference != null) {
                attribute.setName("master_ProductSerialNumber");
                attribute.setCondition("EQ");
                attribute.setValue(customerReference);
                attribuList.add(attribute);
            }

        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(attribuList);
        // Every builder attaches a new default SearchMeta, so the result definition carries
        // whatever defaults that class has.
        searchRequest.setResultDefn(new SearchMeta());

        // Gson leaves null fields out by default, so any value or condition that was never set is
        // absent from the JSON rather than written as null.
        String sr = new Gson().toJson(searchRequest);
        return sr;
    }

    /**
     * The entity name is fixed to "RelatedServiceOrder" and there is no product mode. The
     * customer-code filter is added only for a non-null reference, and the customer-type filter is
     * always appended last. Example: "C7" gives two filters and null gives one.
     */
    public String getGlobalServiceOrderSearchRequest(String customerReference) {

        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> attribuList = new ArrayList<SearchRequestAttribute>();

        if (customerReference != null) {
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("product_CustomerCode");
            attribute.setValue(customerReference);
            attribute.setCondition("EQ");
            attribuList.add(attribute);
        }

        // A new variable may reuse the name attribute here because the one inside the if block
        // went out of scope when the block ended.
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("product_CustomerTypeCode");
        attribute.setValue("customer");
        attribute.setCondition("EQ");
        attribuList.add(attribute);

        searchRequest.setEntityName("RelatedServiceOrder");
        searchRequest.setAttributes(attribuList);
        searchRequest.setResultDefn(new SearchMeta());

        String sr = new Gson().toJson(searchRequest);
        return sr;
    }

    /**
     * Used for the service-order, service-quote and warranty sources. Customer mode adds an
     * optional requester-code filter, then always adds requester type "customer". Product mode
     * adds a product_Serial EQ filter only when customerReference is non-null. Example: (null,
     * entity, true) sends the entity name with an empty attribute list.
     */
    public String getMetaSBSearchRequest(String customerReference, String entityName, boolean isProd360) {

        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> attribuList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attribute = new SearchRequestAttribute();
        if (!isProd360) {
            if (customerReference != null) {
                attribute.setName("master_Requester_Code");
                attribute.setValue(customerReference);
                attribute.setCondition("EQ");
                attribuList.add(attribute);
            }

            // Replaced rather than reused, because the first object may already be in the list.
            attribute = new SearchRequestAttribute();
            attribute.setName("master_Requester_TypeCode");
            attribute.setValue("customer");
            attribute.setCondition("EQ");
            attribuList.add(attribute);
        } else if (customerReference != null) {
            attribute.setName("product_Serial");
            attribute.setValue(customerReference);
            attribute.setCondition("EQ");
            attribuList.add(attribute);
        }

        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(attribuList);
        searchRequest.setResultDefn(new SearchMeta());

        String sr = new Gson().toJson(searchRequest);
        return sr;

    }

    /**
     * Card layout built in code rather than read from assets. The header holds id and status, the
     * body holds five fields from invoice entity name through model, and the footer holds the
     * registration date. The list a CardItem goes into, and its position there, sets where the
     * field shows on the card.
     */
    public String getRegistrationCardFormat(Context context) {

        InboxCardObject cardObject = new InboxCardObject();

        CardDisplayFormat[] display_format_arr = new CardDisplayFormat[1];
        CardDisplayFormat displayFormat = new CardDisplayFormat();
        ArrayList<CardItem> headerList = new ArrayList<CardItem>();
        ArrayList<CardItem> bodyList = new ArrayList<CardItem>();
        ArrayList<CardItem> footerList = new ArrayList<CardItem>();

        CardItem headerItem = new CardItem();
        headerItem.setDisplayKey("master_Id");
        headerList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_StatusCode");
        headerList.add(headerItem);

        // The variable keeps the name headerItem, but from here on the items go into the body list
        // and then the footer list.
        headerItem = new CardItem();
        headerItem.setDisplayKey("master_InvoiceBusinessEntityName");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_InvoiceBusinessEntityNumber");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_CustomerName");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_ProductSerialNumber");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_Model");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_RegistrationDate");
        footerList.add(headerItem);

        displayFormat.setHeaderCardItems(headerList);
        displayFormat.setBodyCardItems(bodyList);
        displayFormat.setFooterCardItems(footerList);

        // The format array has exactly one element, so the serialized object always carries one
        // display format.
        display_format_arr[0] = displayFormat;
        cardObject.setCardDisplayFormat(display_format_arr);

        String cardFormatData = new Gson().toJson(cardObject);

        return cardFormatData;
    }

    /**
     * Same structure as the registration card, but with service-order fields: id and status name
     * in the header, and model, serial, provider and total amount in the body.
     */
    public String getServiceOrderCardFormat(Context context) {

        InboxCardObject cardObject = new InboxCardObject();

        CardDisplayFormat[] display_format_arr = new CardDisplayFormat[1];
        CardDisplayFormat displayFormat = new CardDisplayFormat();
        ArrayList<CardItem> headerList = new ArrayList<>();
        ArrayList<CardItem> bodyList = new ArrayList<>();
        ArrayList<CardItem> footerList = new ArrayList<>();

        CardItem headerItem = new CardItem();
        headerItem.setDisplayKey("master_Id");
        headerList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_EntityStatusName");
        headerList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("product_Model");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("product_Serial");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_Provider_Name");
        bodyList.add(headerItem);

        headerItem = new CardItem();
        headerItem.setDisplayKey("master_TotalAmt_TotalAmt");
        bodyList.add(headerItem);

        displayFormat.setHeaderCardItems(headerList);
        displayFormat.setBodyCardItems(bodyList);
        // The footer list stays empty but is still set, so Gson writes it as an empty array rather
        // than leaving the field out.
        displayFormat.setFooterCardItems(footerList);

        display_format_arr[0] = displayFormat;
        cardObject.setCardDisplayFormat(display_format_arr);
        String cardFormatData = new Gson().toJson(cardObject);

        return cardFormatData;
    }

    /**
     * Shared by the SB_INSPECTION and SB_FORMS sources. It follows the same shape as
     * getMetaSBSearchRequest, using equipment-owner fields in customer mode and the equipment
     * serial in product mode.
     */
    public String getInspectionSearchReq(String customerReference, String entityName, boolean isProd360) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> attribuList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attribute = new SearchRequestAttribute();
        if (!isProd360) {
            if (customerReference != null) {
                attribute.setName("master_EquipmentOwner_OwnerCode");
                attribute.setValue(customerReference);
                attribute.setCondition("EQ");
                attribuList.add(attribute);
            }

            attribute = new SearchRequestAttribute();
            attribute.setName("master_EquipmentOwner_OwnerTypeCode");
            attribute.setValue("customer");
            attribute.setCondition("EQ");
            attribuList.add(attribute);
        } else if (customerReference != null) {
            attribute.setName("equipment_equipmentSerial");
            attribute.setValue(customerReference);
            attribute.setCondition("EQ");
            attribuList.add(attribute);
        }

        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(attribuList);
        searchRequest.setResultDefn(new SearchMeta());

        String sr = new Gson().toJson(searchRequest);
        return sr;
    }

    /**
     * Produces exactly one filter, with no name, the given formValue and condition CONTAINS;
     * isProd360 has no effect. If formValue is null, Gson omits the value and the filter carries
     * only the condition.
     */
    public String getFormBuilderSearchReq(String formValue, String entityName, boolean isProd360) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> attribuList = new ArrayList<>();

        SearchRequestAttribute attribute = new SearchRequestAttribute();
                attribute.setValue(formValue);
                attribute.setCondition("CONTAINS");
                attribuList.add(attribute);

        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(attribuList);
        searchRequest.setResultDefn(new SearchMeta());

        String sr = new Gson().toJson(searchRequest);
        return sr;
    }

    /**
     * Passes null for model, brand and category, so requests built through this overload never get
     * the knowledge-item filters.
     */
    public String getSupportSearchReq(String customerReference, String entityName, boolean isProd360) {
        return getSupportSearchReq(customerReference, entityName, null, null, null, isProd360);
    }

    /**
     * Customer mode matches getGlobalServiceOrderSearchRequest apart from the entity name. In
     * product mode, entity "Related_KnowledgeItems" (any case) takes brand, model and category
     * filters, each added only if non-null and in that order; any other entity takes a serial
     * filter. Example: (serial "S9", "related_knowledgeitems", model null, brand "B", ctgr "K",
     * true) gives brandCodes=B then categoryCodes=K, and the serial is ignored.
     */
    public String getSupportSearchReq(String customerReference, String entityName, String model, String brand, String ctgr, boolean isProd360) {
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<SearchRequestAttribute> attribuList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attribute;
        if (!isProd360) {
            if (customerReference != null) {
                attribute = new SearchRequestAttribute();
                attribute.setName("product_CustomerCode");
                attribute.setValue(customerReference);
                attribute.setCondition("EQ");
                attribuList.add(attribute);
            }

            attribute = new SearchRequestAttribute();
            attribute.setName("product_CustomerTypeCode");
            attribute.setValue("customer");
            attribute.setCondition("EQ");
            attribuList.add(attribute);
        } else {
            // The null check on entityName comes first so that equalsIgnoreCase is never called on
            // null; a null entity in product mode gives an empty list.
            if (customerReference != null && entityName != null && !entityName.equalsIgnoreCase("Related_KnowledgeItems")) {
                attribute = new SearchRequestAttribute();
                attribute.setName("product_Serial");
                attribute.setValue(customerReference);
                attribute.setCondition("EQ");
                attribuList.add(attribute);
            }

            if (entityName != null && entityName.equalsIgnoreCase("Related_KnowledgeItems")) {
                if (brand != null) {
                    attribute = new SearchRequestAttribute();
                    attribute.setName("brandCodes");
                    attribute.setValue(brand);
                    attribute.setCondition("EQ");
                    attribuList.add(attribute);
                }
                if (model != null) {
                    attribute = new SearchRequestAttribute();
                    attribute.setName("modelCodes");
                    attribute.setValue(model);
                    attribute.setCondition("EQ");
                    attribuList.add(attribute);
                }

                if (ctgr != null) {
                    attribute = new SearchRequestAttribute();
                    attribute.setName("categoryCodes");
                    attribute.setValue(ctgr);
                    attribute.setCondition("EQ");
                    attribuList.add(attribute);
                }
            }
        }
        /* query data */
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(attribuList);
        searchRequest.setResultDefn(new SearchMeta());

        String sr = new Gson().toJson(searchRequest);
        return sr;
    }

    /**
     * Reads a whole asset file into a String as UTF-8, sizing the buffer from available() and
     * reading once. Any IOException, such as a missing file name, is printed and the method
     * returns null, so callers may store a null INBOX_JSON.
     */
    public String getCardFormat(Context context, String cardJsonName) {

        String json = null;
        try {
            InputStream is = context.getAssets().open(cardJsonName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Acts only when sbSrc equals "SB_KNOWLEDGE" in any case, and a null sbSrc is allowed. Any
     * other source returns an empty Bundle. The serial number goes in as the customer reference of
     * the full support request, and no sb_img_font is set.
     */
    public Bundle getSearchReqAndCardFormatData(Context context, String sbSrc, String entityName, String serialNumber, String model, String brand, String ctgr, boolean isProd360) {
        Bundle mBundle = new Bundle();

        if (sbSrc != null && sbSrc.equalsIgnoreCase("SB_KNOWLEDGE")) {
            mBundle.putString("search_request", getInstance().getSupportSearchReq(serialNumber, entityName, model, brand, ctgr, isProd360));
            mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "ko_gbl_search_card.json"));
        }

        return mBundle;
    }

    /**
     * A String switch throws NullPointerException when sbSrc is null, and keys match
     * case-sensitively. An unknown key falls through every case and returns an empty Bundle. Only
     * the registration, service-order, inspection and form_builder sources also put an icon-font
     * string.
     */
    public Bundle getSearchReqAndCardFormatData(Context context, String sbSrc, String entityName, String customerReference, boolean isProd360) {
        Bundle mBundle = new Bundle();

        switch (sbSrc) {
            case "SB_REGISTRATION":
                mBundle.putString("search_request", getInstance().getGlobalRegistrationSearchRequest(customerReference, entityName, isProd360));
                // The null-safe chain means a missing config source or tenant code falls back to
                // the default registration card; tenant "csmd" in any case selects its own asset.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card_csmd.json"));
                } else {
                    mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card.json"));
                }
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_registration));
                break;

            case "SB_SERVICE_ORDER":
                mBundle.putString("search_request", getInstance().getMetaSBSearchRequest(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_order_search_card.json"));
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_service));
                break;

            case "SB_SERVICE_QUOTE":
                mBundle.putString("search_request", getInstance().getMetaSBSearchRequest(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_quote_search_card.json"));
                break;

            // Both keys share one builder and one warranty card asset.
            case "SB_WARRANTY":
            case "WARRANTY_CUSTMR_360":
                mBundle.putString("search_request", getInstance().getMetaSBSearchRequest(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "warranty_search_card.json"));
                break;

            case "SB_INSPECTION":
                mBundle.putString("search_request", getInstance().getInspectionSearchReq(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;
            // The customer reference goes in as the CONTAINS value, and this source borrows the
            // inspection icon string.
            case "form_builder":
                mBundle.putString("search_request", getInstance().getFormBuilderSearchReq(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "form_builder_search_card.json"));
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;
            // Builds the same request and card as SB_INSPECTION but sets no icon font.
            case "SB_FORMS":
                mBundle.putString("search_request", getInstance().getInspectionSearchReq(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                break;

            // Both support keys give identical output through the three-argument
            // getSupportSearchReq.
            case "SB_PARTS_SUPPORT":
                mBundle.putString("search_request", getInstance().getSupportSearchReq(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
            case "SB_SUPPORT":
                mBundle.putString("search_request", getInstance().getSupportSearchReq(customerReference, entityName, isProd360));
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
        }
        return mBundle;
    }

    /**
     * Same source-to-asset mapping as the overload above, but postData is stored as
     * "search_request" unchanged instead of being built here. There is no form_builder case, so
     * that key returns an empty Bundle here. A null sbSrc throws NullPointerException at the
     * switch.
     */
    public Bundle getSearchReqAndCardFormatDataForCustomer(Context context, String sbSrc, String postData) {
        Bundle mBundle = new Bundle();
        switch (sbSrc) {
            case "SB_REGISTRATION":
                mBundle.putString("search_request", postData);
                // Same tenant check and fallback as the other overload, so both paths pick the
                // same registration card for a tenant.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card_csmd.json"));
                } else {
                    mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "registration_search_card.json"));
                }
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_registration));
                break;

            case "SB_SERVICE_ORDER":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_order_search_card.json"));
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_service));
                break;

            case "SB_SERVICE_QUOTE":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "service_quote_search_card.json"));
                break;

            case "SB_WARRANTY":
            case "WARRANTY_CUSTMR_360":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "warranty_search_card.json"));
                break;

            case "SB_INSPECTION":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                mBundle.putString("sb_img_font", context.getResources().getString(R.string.sb_inspection));
                break;

            case "SB_FORMS":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "inspection_search_card.json"));
                break;

            case "SB_PARTS_SUPPORT":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;

            case "SB_SUPPORT":
                mBundle.putString("search_request", postData);
                mBundle.putString("INBOX_JSON", getInstance().getCardFormat(context, "support_gbl_search_card.json"));
                break;
        }
        return mBundle;
    }


}
