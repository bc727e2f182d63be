/*
 * Builds a search screen where the user picks an entity type from a spinner, enters, looks up or
 * scans that entity's number, and checks the number with the server before showing its activity or
 * its attachments and comments. The spinner is filled by two chained cross-reference requests:
 * activity entity types first, then the attach-comment types minus those already in the activity
 * list. Each spinner selection writes five values into attachmentAndCommentsEntityModel, which the
 * search button, the lookup icon and the attachment request then read. masterId is set only by a
 * lookup pick and is cleared by any edit of the number field. Results are kept on the host
 * activity singleton (global attributes, status code, attachment domain) before it moves to the
 * next fragment.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.XrefCatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.AttachmentAndCommentsEntityModel;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.asynctaskpost.AttachmentAndCommentsTask;
import com.selvimex.channelconnect.asynctaskpost.AttachmentAndCommentsTaskListener;
import com.selvimex.channelconnect.asynctaskpost.CheckProductNumber;
import com.selvimex.channelconnect.asynctaskpost.CheckProductNumberTaskListener;
import com.selvimex.channelconnect.asynctaskpost.GlobalAttachmentDownloadAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalAttributes;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lets the user pick an entity type and look up an entity by its number, then shows
 * its attachments and comments or its activity.
 */
public class AttachmentCommentsSearchFragment extends Fragment implements CheckProductNumberTaskListener, AttachmentAndCommentsTaskListener {

    /**
     * Icon font loaded from the host activity's assets in onCreateView and applied to the search,
     * clear, entity-type and scanner icon views.
     */
    public Typeface typeface_images;
    TextView txt_product_reg_number_Search_img, txt_entity_type_img, txt_entity_type;
    TextView productRequestId;
    EditText edt_product_reg_number;
    Button button_search;
    /**
     * Holds the entity name, lookup JSON asset name, display name, icon string and audit-trail
     * name written by the spinner listener. checkProductNumber, getProductNumbers,
     * getAttachmentAndComments and the activity navigation all read it.
     */
    AttachmentAndCommentsEntityModel attachmentAndCommentsEntityModel;
    Spinner spinner_entity_type;
    LinearLayout ll_entity_type_spinner;
    private MizeResponse<ProductRegistration> mizeResponse;
    String[] str_array_entity_type;
    /**
     * Downloaded attachment bytes keyed by file name, with each "%20" turned into a space. As a
     * HashMap, its iteration order in saveAttachments does not follow insertion order.
     */
    public Map<String, byte[]> mMapImages = new HashMap<>();
    /**
     * A LinkedHashMap, so the three code-to-name entries are visited in the order they are put,
     * which fixes the order of entityTypeList.
     */
    public Map<String, String> entityTypeMap = new LinkedHashMap<>();
    /**
     * Id taken from a lookup pick and sent as entityId. The text watcher resets it to null on
     * every edit, so a typed or scanned number leaves it null.
     */
    private String masterId = null;
    private BitmapManager bitmapManager;
    private TextView text_clear_serial;

    /**
     * Activity entity types from the first cross-reference request, with a blank placeholder at
     * index 0 when the response is non-null.
     */
    List<EntityXRefResult> entityActivityXRefResultsList;
    /**
     * Attach-comment types that have no code match in the activity list, rebuilt with its own
     * placeholder at index 0.
     */
    List<EntityXRefResult> entityXRefResultsListFiltered;
    /**
     * The list currently behind the spinner. Each list placed here starts with the placeholder, so
     * a spinner position indexes it directly and position 0 gives code "".
     */
    List<EntityXRefResult> entityXRefResultsList;
    TextView txt_product_reg_number_scanner;

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character. Examples: "report.pdf" gives "pdf", "a.b.png" gives "png", ".profile" gives "",
     * and "name." gives "". fileName must not be null.
     */
    public static String getFileExtension(String fileName) {
        return fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0 ? fileName.substring(fileName.lastIndexOf(".") + 1) : "";

    }


    /**
     * Inflates the layout, binds the views, sets the action-bar title and back button, wires every
     * click, selection and text listener, and starts the entity-type requests. It returns the view
     * even when the service-order branch has already asked the host to move on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attachment_comments_search, container, false);

        // The same typeface object is shared by all icon views below, so changing the asset path
        // changes every icon glyph.
        typeface_images = Typeface.createFromAsset(GlobalAttachmentsCommentsActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        // Opened from a service order: go straight to the activity results
        if (getArguments() != null && getArguments().getBoolean("IS_FROM_SO")
                && getArguments().getString("entityCode") != null && getArguments().getString("entityType") != null) {
            // Clears the shared activity filters and search criteria, then hands the incoming
            // arguments straight to the activity results fragment.
            // onCheckProductNumberTaskCompleted runs the same steps on its success path. All four
            // argument checks must pass, including non-null entityCode and entityType.
            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);
            GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new EASearchResultFragment(), getArguments());
        }

        // A new model on every view creation, so no selection survives a view rebuild until the
        // spinner fires again.
        attachmentAndCommentsEntityModel = new AttachmentAndCommentsEntityModel();
        bitmapManager = new BitmapManager(getActivity());
        edt_product_reg_number = (EditText) view.findViewById(R.id.edt_product_reg_number);
        txt_product_reg_number_Search_img = (TextView) view.findViewById(R.id.txt_product_reg_number_Search);
        txt_entity_type_img = (TextView) view.findViewById(R.id.txt_entity_type_img);
        txt_entity_type = (TextView) view.findViewById(R.id.txt_entity_type);
        button_search = (Button) view.findViewById(R.id.button_search);
        // Applies the configured branding colour to the search button before any label text is
        // set.
        CXBranding.getInstance().setButtonColor(GlobalAttachmentsCommentsActivity.getInstance(), button_search);
        spinner_entity_type = (Spinner) view.findViewById(R.id.spinner_entity_type);
        ll_entity_type_spinner = (LinearLayout) view.findViewById(R.id.ll_entity_type_spinner);
        txt_product_reg_number_Search_img.setTypeface(typeface_images);

        text_clear_serial = (TextView) view.findViewById(R.id.ttf_clear_edt_serial);
        text_clear_serial.setTypeface(typeface_images);

        txt_entity_type_img.setTypeface(typeface_images);
        productRequestId = (TextView) view.findViewById(R.id.productRequestId);

        txt_product_reg_number_scanner = (TextView) view.findViewById(R.id.txt_product_reg_number_scanner);
        txt_product_reg_number_scanner.setTypeface(typeface_images);

        // The title is "Activity" only when the ENABLE_GLOBAL_ACTIVITY feature is included and the
        // IS_FROM_GLOBAL_ACTIVITY argument is true. Otherwise it uses the localized attachments
        // label, and "Attachments & Comments" when no localized value exists. The same two
        // conditions later decide where a successful check navigates.
        if (AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ACTIVITY") &&
                getArguments() != null && getArguments().getBoolean("IS_FROM_GLOBAL_ACTIVITY")) {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Activity");
        } else if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null) {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
        } else {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments & Comments");
        }
        // The back control shows the cross icon and finishes the whole host activity rather than
        // popping this fragment.
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.icon_cross));
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GlobalAttachmentsCommentsActivity.getInstance().finish();
            }
        });

        // Starts with "Choose" and appends a display name only when its feature is included and
        // access is allowed for that feature key. For example, if only SB_SUPPORT passes both
        // checks, the list is ["Choose", "Product Support"].
        List<String> entityTypeList = new ArrayList<>();
        entityTypeList.add("Choose");
        entityTypeMap.put("ProductRegistration", "Product Registration");
        entityTypeMap.put("ProductSupport", "Product Support");
        entityTypeMap.put("Claim", "Warranty Claim");
        // Each branch tests both the key and its own feature, so a key whose feature fails falls
        // through the remaining branches without a match.
        for (Map.Entry<String, String> entry : entityTypeMap.entrySet()) {
            if ((entry.getKey().equalsIgnoreCase("ProductRegistration") && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "SB_REGISTRATION")) && AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SB_REGISTRATION", null, null)) {
                entityTypeList.add(entry.getValue());
            } else if ((entry.getKey().equalsIgnoreCase("ProductSupport") && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "SB_SUPPORT")) && AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SB_SUPPORT", null, null)) {
                entityTypeList.add(entry.getValue());
            } else if ((entry.getKey().equalsIgnoreCase("Claim") && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "SB_WARRANTY")) && AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SB_WARRANTY", null, null)) {
                entityTypeList.add(entry.getValue());
            }
        }

        // Starts the chained cross-reference requests. The spinner gets its adapter only when the
        // responses arrive, so until then it has no items.
        getEntityActivityTypeSpinnerValues();
        // The search icon opens the lookup screen for the selected entity type, filtered by the
        // current field text.
        txt_product_reg_number_Search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductNumbers();

            }
        });
        // Passes the model's entity type name as both the validated entity type and the entityName
        // sent by checkProductNumber.
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkProductNumber(edt_product_reg_number.getText().toString(), attachmentAndCommentsEntityModel.getEntityTypeName());
            }
        });
        // Makes the whole spinner row open the dropdown, not only the spinner view itself.
        ll_entity_type_spinner.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_entity_type.performClick();
            }
        }));
        // Maps the selected cross-reference code to the model values and the field label. Setting
        // the adapter also fires this listener for the initial position.
        spinner_entity_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resets the label to the product id text first, so the default case and the
                // placeholder keep a generic label instead of the previous type's label.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_ID)) != null) {
                    productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_ID)));
                } else {
                    productRequestId.setText("Product ID");
                }
                String selEntity = null;
                // Position 0 is the placeholder with code "", which is non-null and falls to the
                // default case. That empties the model, so the search shows its validation dialog
                // and the lookup icon does nothing.
                if (entityXRefResultsList != null && entityXRefResultsList.size() > 0 && entityXRefResultsList.size() >= position && entityXRefResultsList.get(position) != null) {
                    selEntity = entityXRefResultsList.get(position).getCode();
                }
                if (selEntity != null) {
                    // A String switch compares with case-sensitive equals, so "customer" and
                    // "Customer" are different codes. Some codes send a different entity name:
                    // "Order" sends PurchaseOrder, "Return" sends PartsReturn, "ReturnRequest"
                    // sends SupportRequest and "customer" sends CustomerBusinessEntity.
                    switch (selEntity) {
                        case "ProductRegistration":
                            // Only the three original types (registration, support, claim) pass an
                            // audit-trail entity name. Every other case passes null for it.
                            setAttachmentsAndCommentsEntityModel("ProductRegistration", "lookup_search_product_reg_numbers.json", "Registration", getResources().getString(R.string.sb_registration), "ProductRegistration_AuditTrail");
                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_REGISTRATION_ID)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_REGISTRATION_ID)));
                            } else {
                                productRequestId.setText("Product Registration ID");
                            }
                            break;
                        case "ProductSupport":
                            setAttachmentsAndCommentsEntityModel("ProductSupport", "lookup_search_product_support.json", "Support", getResources().getString(R.string.sb_support), "ProductSupport_AuditTrail");

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SUPPORT_REQUEST_ID)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SUPPORT_REQUEST_ID)));
                            } else {
                                productRequestId.setText("Support Request ID");
                            }
                            break;
                        case "Claim":
                            setAttachmentsAndCommentsEntityModel("Claim", "lookup_search_product_support.json", "Warranty Claim", getResources().getString(R.string.sb_warranty), "WarrantyClaim_AuditTrail");
                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_WARRANTY_CLAIM_ID)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_WARRANTY_CLAIM_ID)));
                            } else {
                                productRequestId.setText("Warranty Claim ID");
                            }
                            break;
                        case "InspectionForm":
                            setAttachmentsAndCommentsEntityModel("InspectionForm", "lookup_search_inspection.json", "Inspection", getResources().getString(R.string.sb_inspection), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.Label_Inspection)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.Label_Inspection)));
                            } else {
                                productRequestId.setText("Inspection #");
                            }
                            break;
                        case "Order":
                            setAttachmentsAndCommentsEntityModel("PurchaseOrder", "lookup_search_parts_order.json", "Parts Order", getResources().getString(R.string.sb_parts_order), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_ORDER)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_ORDER)));
                            } else {
                                productRequestId.setText("Order #");
                            }
                            break;
                        case "Trade-InRequest":
                            // Trade-In has no localized label lookup; its field label is always
                            // "Request #".
                            setAttachmentsAndCommentsEntityModel("Trade-InRequest", "lookup_search_parts_order.json", "Trade-In Request", getResources().getString(R.string.sb_support), null);

                            productRequestId.setText("Request #");

                            break;
                        case "Return":
                            setAttachmentsAndCommentsEntityModel("PartsReturn", "lookup_search_parts_order.json", "Parts Return", getResources().getString(R.string.sb_parts_order), null);
                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_RETURN)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_RETURN)));
                            } else {
                                productRequestId.setText("Return #");
                            }
                            break;
                        case "PartsSupport":
                            setAttachmentsAndCommentsEntityModel("PartsSupport", "lookup_search_product_support.json", "Parts Support", getResources().getString(R.string.sb_support), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)));
                            } else {
                                productRequestId.setText("Request #");
                            }
                            break;
                        case "PDI":
                            setAttachmentsAndCommentsEntityModel("PDI", "lookup_search_pdi.json", "PDI", getResources().getString(R.string.sb_inspection), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PDI)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PDI)));
                            } else {
                                productRequestId.setText("PDI #");
                            }
                            break;
                        case "PlanRegistration":
                            setAttachmentsAndCommentsEntityModel("PlanRegistration", "lookup_search_plan_registration.json", "Plan Registration", getResources().getString(R.string.sb_registration), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_PLAN_REGISTRATION)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_PLAN_REGISTRATION)));
                            } else {
                                productRequestId.setText("Plan Registration #");
                            }
                            break;
                        case "ReturnRequest":
                            setAttachmentsAndCommentsEntityModel("SupportRequest", "lookup_search_product_support.json", "Return Request", getResources().getString(R.string.sb_parts_order), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_RETURN_REQUEST)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_RETURN_REQUEST)));
                            } else {
                                productRequestId.setText("Return Request");
                            }
                            break;
                        case "ServiceOrder":
                            setAttachmentsAndCommentsEntityModel("ServiceOrder", "lookup_search_product_support.json", "Service Order", getResources().getString(R.string.sb_service_order), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER)));
                            } else {
                                productRequestId.setText("SO #");
                            }
                            break;
                        case "customer":
                            // The display name "Customer" set here is checked in
                            // onCheckProductNumberTaskCompleted to send entityType "customer"
                            // instead of CustomerBusinessEntity.
                            setAttachmentsAndCommentsEntityModel("CustomerBusinessEntity", "lookup_search_customer_no_info.json", "Customer", getResources().getString(R.string.sb_customer360), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_REF)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_REF)));
                            } else {
                                productRequestId.setText("Customer #");
                            }
                            break;
                        case "ServicePlan":
                            setAttachmentsAndCommentsEntityModel("ServicePlan", "lookup_search_service_plan.json", "Service Plan", getResources().getString(R.string.sb_plans), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_PLAN)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_PLAN)));
                            } else {
                                productRequestId.setText("Plan #");
                            }
                            break;
                        case "ServiceQuote":
                            setAttachmentsAndCommentsEntityModel("ServiceQuote", "lookup_search_service_quote.json", "Service Quote", getResources().getString(R.string.sb_service_quote), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_QUOTE)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_QUOTE)));
                            } else {
                                productRequestId.setText("Quote #");
                            }
                            break;
                        case "CampaignDefinition":
                            setAttachmentsAndCommentsEntityModel("CampaignDefinition", "lookup_search_campaign.json", "Campaign Job", getResources().getString(R.string.sb_campaign), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_JOB)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_JOB)));
                            } else {
                                productRequestId.setText("Job #");
                            }
                            break;
                        case "CampaignRequest":
                            setAttachmentsAndCommentsEntityModel("CampaignRequest", "lookup_search_campaign.json", "Campaign Request", getResources().getString(R.string.sb_campaign), null);

                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_REQUEST)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_REQUEST)));
                            } else {
                                productRequestId.setText("Campaign Request #");
                            }
                            break;
                        case "SupplierClaim":
                            setAttachmentsAndCommentsEntityModel("SupplierClaim", "lookup_search_product_support.json", "Supplier Claims", getResources().getString(R.string.sb_warranty), null);
                            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_CLAIM)) != null) {
                                productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_CLAIM)));
                            } else {
                                productRequestId.setText("Claim #");
                            }
                            break;
                        // Any code not listed, including the placeholder's "", clears all five
                        // model values.
                        default:
                            setAttachmentsAndCommentsEntityModel(null, null, null, null, null);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Emptying the field also fires the text watcher, which clears masterId and hides this
        // clear icon.
        text_clear_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_product_reg_number.setText("");
            }
        });

        edt_product_reg_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing masterId on every change ties it to the exact text it came with. Any
                // edit after a lookup pick drops the id.
                masterId = null;
                if (s.length() > 0) {
                    // The clear icon is visible only while the field holds at least one character.
                    text_clear_serial.setVisibility(View.VISIBLE);
                } else {
                    text_clear_serial.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Request code 1006 is the one onActivityResult checks to put the scanned barcode into the
        // field.
        txt_product_reg_number_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GlobalAttachmentsCommentsActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });
        // Localized labels are applied after the views are bound. Enabling the options menu makes
        // onPrepareOptionsMenu run, and that method clears it.
        displayLocalLabels();
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Posts the attach-comment type request. On a non-null response it inserts a blank placeholder
     * at index 0 and then filters the list against the activity types.
     */
    private void getEntityTypeSpinnerValues() {
        EntityXrefListener entityXrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse mizeResponse) {

            }

            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> resultsList) {

                // A null response leaves entityXRefResultsList null. No placeholder is added and
                // the adapter is built with that null list.
                entityXRefResultsList = resultsList;
                if (entityXRefResultsList != null) {
                    EntityXRefResult xRefResult = new EntityXRefResult();
                    xRefResult.setName("");
                    xRefResult.setCode("");
                    entityXRefResultsList.add(0, xRefResult);
                }
                setAdapterForEntitySpinnerAttachmentComments();
            }
        };
        Bundle bundle = new Bundle();
        // getPostDataForEntityTypeXref returns a new object on each call, so this check always
        // passes and the JSON comes from a second, equal instance.
        if (getPostDataForEntityTypeXref() != null) {
            String entityXrefString = new Gson().toJson(getPostDataForEntityTypeXref());
            bundle.putString("entityXRef", entityXrefString);
            Properties properties = new Properties();

            // try-with-resources closes the properties stream. When RETRIEVE_XREF is absent, or
            // the load throws an IOException that is only printed, the request is still sent
            // without a service_url entry.
            try (InputStream servicesStream = ServiceManager.getInstance().loadPropertiesFile(GlobalAttachmentsCommentsActivity.getInstance(), "android_utils_services")) {
                properties.load(servicesStream);
                if (properties.get("RETRIEVE_XREF") != null) {
                    bundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
            entityXrefAsynchTask.processEntityXrefRequest(GlobalAttachmentsCommentsActivity.getInstance(), bundle);

        }
    }

    /**
     * Posts the activity-type request first. Its callback decides whether the attach-comment
     * request is sent at all.
     */
    private void getEntityActivityTypeSpinnerValues() {
        EntityXrefListener entityXrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse mizeResponse) {

            }

            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> resultsList) {

                // Kept separately so the later filter can compare codes against it, even after
                // entityXRefResultsList is replaced.
                entityActivityXRefResultsList = resultsList;
                if (entityActivityXRefResultsList != null) {
                    EntityXRefResult xRefResult = new EntityXRefResult();
                    xRefResult.setName("");
                    xRefResult.setCode("");
                    entityActivityXRefResultsList.add(0, xRefResult);
                }

                // In the global activity flow the spinner shows activity types only. Otherwise the
                // second request starts here, so the filter always runs after the activity list
                // has arrived.
                if (getArguments() != null && getArguments().getBoolean("IS_FROM_GLOBAL_ACTIVITY")) {
                    setAdapterForEntitySpinnerActivity();
                } else {
                    getEntityTypeSpinnerValues();
                }

            }
        };
        Bundle bundle = new Bundle();
        if (getPostDataForEntityActivityTypeXref() != null) {
            String entityXrefString = new Gson().toJson(getPostDataForEntityActivityTypeXref());
            bundle.putString("entityXRef", entityXrefString);
            Properties properties = new Properties();

            try (InputStream servicesStream = ServiceManager.getInstance().loadPropertiesFile(GlobalAttachmentsCommentsActivity.getInstance(), "android_utils_services")) {
                properties.load(servicesStream);
                if (properties.get("RETRIEVE_XREF") != null) {
                    bundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);

            entityXrefAsynchTask.processEntityXrefRequest(GlobalAttachmentsCommentsActivity.getInstance(), bundle);

        }
    }

    // Shows only the entity types that are not already covered by the activity entity types
    private void setAdapterForEntitySpinnerAttachmentComments() {


        // Both loops start at 1 to skip each list's placeholder, and codes are compared ignoring
        // case. Entries with a null code never match and are kept. Example: attach codes ["",
        // Claim, Order, PDI] against activity ["", order] give ["", Claim, PDI]. If either list is
        // null or empty, nothing is filtered and the unfiltered list goes to the adapter.
        entityXRefResultsListFiltered = new ArrayList<EntityXRefResult>();
        if (entityXRefResultsList != null && entityXRefResultsList.size() > 0 && entityActivityXRefResultsList != null && entityActivityXRefResultsList.size() > 0) {
            for (int atchmntCount = 1; atchmntCount < entityXRefResultsList.size(); atchmntCount++) {
                boolean isSameEntity = false;
                for (int activityListCount = 1; activityListCount < entityActivityXRefResultsList.size(); activityListCount++) {
                    if ((entityXRefResultsList.get(atchmntCount) != null && entityXRefResultsList.get(atchmntCount).getCode() != null) &&
                            (entityActivityXRefResultsList.get(activityListCount) != null && entityActivityXRefResultsList.get(activityListCount).getCode() != null) &&
                            entityXRefResultsList.get(atchmntCount).getCode().
                                    equalsIgnoreCase(entityActivityXRefResultsList.get(activityListCount).getCode())) {
                        isSameEntity = true;
                        break;
                    }
                }
                if (!isSameEntity) {
                    entityXRefResultsListFiltered.add(entityXRefResultsList.get(atchmntCount));
                }
            }
            // The filtered list was created above and is never null here. The placeholder is
            // re-added so spinner positions keep lining up with list indexes.
            if (entityXRefResultsListFiltered != null) {
                EntityXRefResult xRefResult = new EntityXRefResult();
                xRefResult.setName("");
                xRefResult.setCode("");
                entityXRefResultsListFiltered.add(0, xRefResult);
                entityXRefResultsList = entityXRefResultsListFiltered;
            }
        }
        // The adapter reads entityXRefResultsList, which is by now the filtered list whenever
        // filtering ran.
        XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(GlobalAttachmentsCommentsActivity.getInstance(), entityXRefResultsList);
        spinner_entity_type.setAdapter(xrefCatalogAdapter);
    }


    /**
     * Request body for activity entity types: type EntityType, allCatalog false, and a single
     * criterion of type EntityXRefCriteriaType with value EntityActivity.
     */
    public EntityXRef getPostDataForEntityActivityTypeXref() {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setAllCatalog(false);
        entityXRef.setType("EntityType");
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();
        entityXRefCriteria.setType("EntityXRefCriteriaType");
        entityXRefCriteria.setValue("EntityActivity");
        criteriaList.add(entityXRefCriteria);
        entityXRef.setCriteriaList(criteriaList);
        return entityXRef;
    }

    /**
     * Binds the spinner to entityXRefResultsList as it stands, without filtering or adding a
     * placeholder.
     */
    private void setAdapterForEntitySpinner() {
        XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(GlobalAttachmentsCommentsActivity.getInstance(), entityXRefResultsList);
        spinner_entity_type.setAdapter(xrefCatalogAdapter);
    }

    private void setAdapterForEntitySpinnerActivity() {
        // Replaces the spinner's list with the activity list, so the selection listener and later
        // position lookups read activity codes.
        entityXRefResultsList = entityActivityXRefResultsList;
        XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(GlobalAttachmentsCommentsActivity.getInstance(), entityXRefResultsList);
        spinner_entity_type.setAdapter(xrefCatalogAdapter);
    }

    /**
     * Request body for attach-comment entity types: type EntityType, allCatalog false, a Roles
     * criterion with the literal value "{USERGROUPS}", and an EntityXRefCriteriaType criterion
     * with value AttachComment.
     */
    public EntityXRef getPostDataForEntityTypeXref() {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setAllCatalog(false);
        entityXRef.setType("EntityType");
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();
        entityXRefCriteria.setType("Roles");
        entityXRefCriteria.setValue("{USERGROUPS}");
        criteriaList.add(entityXRefCriteria);

        EntityXRefCriteria helpEntityCriteria = new EntityXRefCriteria();
        helpEntityCriteria.setType("EntityXRefCriteriaType");
        helpEntityCriteria.setValue("AttachComment");
        criteriaList.add(helpEntityCriteria);

        entityXRef.setCriteriaList(criteriaList);
        return entityXRef;

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu on every prepare leaves this screen with no option items.
        menu.clear();

    }

    /**
     * Replaces the entity-type caption and search button text only when a localized value exists;
     * otherwise the layout's own text stays.
     */
    public void displayLocalLabels() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ENTITY_TYPE)) != null) {
            txt_entity_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ENTITY_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SEARCH)) != null) {
            button_search.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SEARCH)));
        }
    }

    /**
     * Copies the five values into the shared model. Calling it with five nulls resets the model,
     * which the validation in checkProductNumber and getProductNumbers then rejects.
     */
    public void setAttachmentsAndCommentsEntityModel(String entityTypeName, String jsonEntityTypeName, String selectedSBName, String selectedSBImage, String attributesEntityName) {

        attachmentAndCommentsEntityModel.setAttributesEntityName(attributesEntityName);
        attachmentAndCommentsEntityModel.setEntityTypeName(entityTypeName);
        attachmentAndCommentsEntityModel.setJsonEntityTypeName(jsonEntityTypeName);
        attachmentAndCommentsEntityModel.setSelectedSBImage(selectedSBImage);
        attachmentAndCommentsEntityModel.setSelectedSBName(selectedSBName);
    }

    /**
     * Rejects a null or empty number, a null model entity type, a null second argument, or the
     * placeholder position (0 or less, with -1 when nothing is selected) with a validation dialog.
     * Otherwise it sends value, entityName and displayReference, and the reply arrives in
     * onCheckProductNumberTaskCompleted because this fragment is the listener.
     */
    public void checkProductNumber(String master_Id, String str_attributes_entity_name) {
        if (master_Id == null || master_Id.equalsIgnoreCase("") || attachmentAndCommentsEntityModel.getEntityTypeName() == null || str_attributes_entity_name == null || spinner_entity_type.getSelectedItemPosition() <= 0) {
            CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, "Info", "There are validation errors. Please review and make changes.", "Ok");
            return;
        }

        CheckProductNumber checkProductNumber = new CheckProductNumber();
        Bundle bundle = new Bundle();
        bundle.putString("value", master_Id);
        bundle.putString("entityName", str_attributes_entity_name);
        bundle.putString("displayReference", attachmentAndCommentsEntityModel.getEntityTypeName());
        checkProductNumber.checkProductNumber(GlobalAttachmentsCommentsActivity.getInstance(), bundle, this);
    }

    /**
     * Builds a lookup request with a single search_text attribute using CONTAINS on the field
     * text, and launches the lookup screen with request code 1234. Nothing starts unless the
     * entity name, JSON asset name, display name and icon are all non-null, so the placeholder
     * selection does nothing.
     */
    protected void getProductNumbers() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(edt_product_reg_number.getText().toString());
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName(attachmentAndCommentsEntityModel.getEntityTypeName());
        Intent intent = new Intent(GlobalAttachmentsCommentsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("dbName", "ProductNumber.db");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        // The lookup screen receives the JSON asset's content, read here through CommonUtilities,
        // not just the asset name.
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalAttachmentsCommentsActivity.getInstance(), attachmentAndCommentsEntityModel.getJsonEntityTypeName()));
        mBundle.putString("sb_img_font", attachmentAndCommentsEntityModel.getSelectedSBImage());
        mBundle.putString("sb_name", attachmentAndCommentsEntityModel.getSelectedSBName());
        intent.putExtras(mBundle);

        if (attachmentAndCommentsEntityModel.getEntityTypeName() != null && attachmentAndCommentsEntityModel.getJsonEntityTypeName() != null && attachmentAndCommentsEntityModel.getSelectedSBName() != null && attachmentAndCommentsEntityModel.getSelectedSBImage() != null) {

            startActivityForResult(intent, 1234);

        }
    }

    /**
     * Code 1234 parses the picked lookup row from the "item_selected" JSON extra; on RESULT_OK,
     * data must be non-null. Code 1006 handles the scanner only when data is non-null: OK puts the
     * barcode into the field and CANCELED shows the "failure" extra as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
        }
        if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    edt_product_reg_number.setText(barcodeString);
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    String msg = data.getStringExtra("failure");
                    // The toast uses the activity instance held by SupportSpecs, not this
                    // fragment's host.
                    Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Uses the field text as the id. It silently does nothing when the text is empty or no entity
     * type is selected, and the reply goes to onAttachmentAndCommentsTaskCompleted.
     */
    public void getAttachmentAndComments(String master_Id) {
        if (master_Id != null && !master_Id.equalsIgnoreCase("") && attachmentAndCommentsEntityModel.getEntityTypeName() != null) {
            AttachmentAndCommentsTask attachmentAndCommentsTask = new AttachmentAndCommentsTask(this);
            Bundle bundle = new Bundle();
            bundle.putString("id", master_Id);
            bundle.putString("entityName", attachmentAndCommentsEntityModel.getEntityTypeName());
            attachmentAndCommentsTask.getAttachmentAndComments(GlobalAttachmentsCommentsActivity.getInstance(), bundle);
        }
    }


    /**
     * Scans the picked row's attributes: master_Id fills the id, and any of the four code names
     * fills the code, the last one in the array winning. The field shows the code, or the id when
     * no code was found. Example: master_Id=42 and master_Number=PR-7 show "PR-7" and store
     * masterId "42". The attributes and every name must be non-null, or the loop or switch throws.
     */
    public void setSerialSelectionUpdate(HomeList homeListItem) {
        Attributes[] attributes = homeListItem.getAttributes();
        String productRegNumber = "";
        String masterCode = "";
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();

            switch (name) {
                case "master_Id":
                    productRegNumber = value;
                    break;
                case "master_Code":
                    masterCode = value;
                    break;
                case "master_EntityCode":
                    masterCode = value;
                    break;
                case "master_InspectionCode":
                    masterCode = value;
                    break;
                case "master_Number":
                    masterCode = value;
                    break;
                default:
                    break;
            }
        }
        // Both setText calls fire the watcher, and each one resets masterId to null.
        edt_product_reg_number.setText(masterCode);
        if (masterCode.equalsIgnoreCase("")) {
            edt_product_reg_number.setText(productRegNumber);
        }
        // Assigned after the setText calls on purpose: in the other order the watcher would reset
        // the id to null straight away.
        masterId = productRegNumber;
    }

    /**
     * Clearing the field on pause also clears masterId through the watcher, so returning to the
     * screen needs a new entry or lookup.
     */
    @Override
    public void onPause() {
        super.onPause();
        edt_product_reg_number.setText("");
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(GlobalAttachmentsCommentsActivity.getInstance());
    }

    /**
     * The start and progress callbacks of both tasks need no action; only completion is handled.
     */
    @Override
    public void onCheckProductNumberTaskStarted() {

    }

    @Override
    public void onCheckProductNumberTaskProgress(int progress) {

    }

    /**
     * Success means a non-null status equal to "SUCCESS", ignoring case. The items are
     * re-serialized and parsed as a global attributes array, which is stored on the host even when
     * it is empty. Then the host's status code is set from the status attributes of the first
     * item, the last matching attribute winning.
     */
    @Override
    public void onCheckProductNumberTaskCompleted(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            if (mizeResponse.getItems() != null) {

                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (jsonString != null) {
                    // The Gson round-trip turns the generic items into typed objects. An item list
                    // that does not match that shape makes fromJson throw instead of returning
                    // null.
                    GlobalAttributes[] globalAttributes = new Gson().fromJson(jsonString, GlobalAttributes[].class);
                    GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttributes(globalAttributes);
                    if (globalAttributes != null && globalAttributes.length > 0) {
                        Attributes[] attributes = globalAttributes[0].getAttributes();
                        // The first item's attributes array and each attribute name must be
                        // non-null, since the loop reads length and the switch reads the name.
                        for (int attributesCount = 0; attributesCount < attributes.length; attributesCount++) {
                            String name = attributes[attributesCount].getName();
                            String value = attributes[attributesCount].getValue();

                            switch (name) {
                                case "master_StatusCodeName":
                                    String entityStatus = value;
                                    if (entityStatus != null) {
                                        GlobalAttachmentsCommentsActivity.getInstance().statusCode = entityStatus;
                                    }
                                    break;
                                case "master_EntityStatusName":
                                    entityStatus = value;
                                    if (entityStatus != null) {
                                        GlobalAttachmentsCommentsActivity.getInstance().statusCode = entityStatus;
                                    }
                                    break;
                                case "master_InspectionStatusName":
                                    entityStatus = value;
                                    if (entityStatus != null) {
                                        GlobalAttachmentsCommentsActivity.getInstance().statusCode = entityStatus;
                                    }
                                case "master_StatusName":
                                    entityStatus = value;
                                    if (entityStatus != null) {
                                        GlobalAttachmentsCommentsActivity.getInstance().statusCode = entityStatus;
                                    }
                                    break;
                                case "master_Status":
                                    entityStatus = value;
                                    if (entityStatus != null) {
                                        GlobalAttachmentsCommentsActivity.getInstance().statusCode = entityStatus;
                                    }
                                    break;
                                case "master_EntityStatus":
                                    entityStatus = value;
                                    if (entityStatus != null) {
                                        GlobalAttachmentsCommentsActivity.getInstance().statusCode = entityStatus;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            // The activity flow needs both the ENABLE_GLOBAL_ACTIVITY feature and the
            // IS_FROM_GLOBAL_ACTIVITY argument, the same test that chose the "Activity" title.
            // Otherwise the attachments and comments are requested.
            if (AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ACTIVITY") &&
                    getArguments() != null && getArguments().getBoolean("IS_FROM_GLOBAL_ACTIVITY")) {
                Bundle bundle = new Bundle();

                // For the customer selection the entity type sent is the cross-reference code
                // "customer" rather than the CustomerBusinessEntity name held in the model.
                if (attachmentAndCommentsEntityModel != null && attachmentAndCommentsEntityModel.getSelectedSBName() != null && attachmentAndCommentsEntityModel.getSelectedSBName().equalsIgnoreCase("Customer")) {
                    bundle.putString("entityType", "customer");
                } else {
                    bundle.putString("entityType", attachmentAndCommentsEntityModel.getEntityTypeName());

                }

                // entityId is null unless the number came from a lookup pick with no edit since.
                bundle.putString("entityId", masterId);
                if (edt_product_reg_number.getText() != null) {
                    // The title is the trimmed text, while entityCode below keeps the text exactly
                    // as typed.
                    bundle.putString("title", edt_product_reg_number.getText().toString().trim());
                }
                bundle.putString("entityCode", edt_product_reg_number.getText().toString());
                bundle.putString("entityStatus", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
                EntityActivityUtils.getInstance().setSelctedFilters(null);
                EntityActivityUtils.getInstance().setSearchCriteria(null);
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new EASearchResultFragment(), bundle);
            } else {
                // Uses the field text rather than masterId as the id for the attachments request.
                getAttachmentAndComments(edt_product_reg_number.getText().toString());
            }
        } else {
            // A null response passes null meta, and handleServiceFailure then shows nothing.
            handleServiceFailure(mizeResponse != null ? mizeResponse.getMeta() : null);
        }
    }

    @Override
    public void onAttachmentAndCommentsTaskStarted() {

    }

    @Override
    public void onAttachmentAndCommentsTaskProgress(int progress) {

    }

    @Override
    public void onAttachmentAndCommentsTaskCompleted(MizeResponse mizeResponse) {
        // Only the first returned item is turned into the domain object. An empty item list makes
        // getJSONObject(0) throw a JSONException. That exception is printed, and the
        // attachment download below is skipped.
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            try {
                // The items are serialized with Gson, read back with org.json to take the first
                // object, and that object is mapped with Gson into the attachments domain stored
                // on the host.
                JSONArray jsonArray = new JSONArray(new Gson().toJson(mizeResponse.getItems()));
                String json = jsonArray.getJSONObject(0).toString();

                GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(new Gson().fromJson(json, GlobalAttachmentAndCommentsDomain.class));
                // Fill in a missing entity name from the selected entity type
                if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null &&
                        GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() == null) {
                    // The entity_names_mapping properties map a cross-reference code to an entity
                    // name. For example, selected code Claim sets the name to the property keyed
                    // Claim, or to null if that key is missing.
                    Properties properties = new Properties();
                    InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(GlobalAttachmentsCommentsActivity.getInstance(), "entity_names_mapping");
                    properties = ServiceManager.getInstance().getServiceProperties(inputStream);
                    if (properties != null) {
                        // Reads the code at the spinner's current position. The placeholder gives
                        // "", which the isEmpty check skips, so the name stays null.
                        if (entityXRefResultsList != null && entityXRefResultsList.size() > 0 && entityXRefResultsList.size() >= spinner_entity_type.getSelectedItemPosition() && entityXRefResultsList.get(spinner_entity_type.getSelectedItemPosition()) != null) {
                            String selEntity = entityXRefResultsList.get(spinner_entity_type.getSelectedItemPosition()).getCode();
                            if (selEntity != null && !selEntity.isEmpty())
                                GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().setEntityName(properties.getProperty(selEntity));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Reached only after the domain has been stored without a JSON error, so the download
            // task can read the stored domain.
            downloadAttachments();
        } else {
            handleServiceFailure(mizeResponse != null ? mizeResponse.getMeta() : null);
        }
    }

    /**
     * Runs the attachment download task on the shared thread pool and ignores the response it
     * completes with. It then opens the add-attachment screen when the host is in share mode with
     * a file path, and the result screen otherwise.
     */
    private void downloadAttachments() {
        AsyncTaskListener downloadListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (GlobalAttachmentsCommentsActivity.isFromShare && GlobalAttachmentsCommentsActivity.shareFilePath != null) {
                    GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
                } else {
                    GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new AttachmentAndCommentsResultFragment());
                }
            }
        };
        new GlobalAttachmentDownloadAsyncTaskPost(GlobalAttachmentsCommentsActivity.getInstance(), null, downloadListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Downloads on the calling thread and stores the bytes under the returned file name, not the
     * fileName parameter, with "%20" turned into spaces: "site%20photo.jpg" becomes "site
     * photo.jpg". Any exception is printed and the map is left unchanged.
     */
    public void downloadAttachment(String url, String fileName) {
        try {

            FileAttachment fileAttachment = bitmapManager.downloadBitmap(url, fileName);
            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes every map entry to a file. Only the first entry the HashMap iterator returns is also
     * passed to saveBitmap. An exception on one entry stops the remaining ones, since the whole
     * loop shares one catch.
     */
    public void saveAttachments() {
        try {
            Iterator it = mMapImages.entrySet().iterator();
            int mapCount = 0;
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                bitmapManager.copyInputStreamToFile(GlobalAttachmentsCommentsActivity.getInstance(), (byte[]) pair.getValue(), (String) pair.getKey());

                if (mapCount == 0) {
                    saveBitmap((byte[]) pair.getValue(), (String) pair.getKey());
                }
                // String.valueOf on a byte array prints the array's type and identity hash, not
                // its contents.
                System.out.println("##entryValue:" + String.valueOf(pair.getValue()) + "," + (String) pair.getKey());
                mapCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty array whose extension is png, jpg, jpeg or gif (ignoring case) is decoded.
     * It is decoded through BitmapManager with 240 by 240 passed in, then scaled to 200 by 200
     * with filtering. The extension rule matches getFileExtension: "x.PNG" passes, while ".png"
     * with its dot at index 0 gives "" and is skipped. A null array throws.
     */
    public void saveBitmap(byte[] file, String genFileName) {


        if (file.length > 0) {

            String returnValue = "";

            // Find the last occurrence of . in the string
            // If the character doesn't exist the function
            // returns -1
            int pos = genFileName.lastIndexOf(".");

            // Get the file extension by specifying pos+1 as
            // the starting index to not include the .
            if (pos > 0) {
                returnValue = genFileName.substring(pos + 1);
            }
            if (returnValue.equalsIgnoreCase("png") || returnValue.equalsIgnoreCase("jpg") || returnValue.equalsIgnoreCase("jpeg") || returnValue.equalsIgnoreCase("gif")) {
                Bitmap resized = null;
                resized = BitmapManager.bytesToBitMap(file, 240, 240);
                Bitmap sd = Bitmap.createScaledBitmap(resized, 200, 200, true);

            }

        }


    }

    /**
     * Joins each app message's short description with a trailing newline and shows them in one
     * dialog. Two messages "A" and "B" give "A\nB\n". Null meta or an empty message list shows
     * nothing at all.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null) {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null, "Info", metaStr, "Ok");
            }
        }
    }

    /**
     * Downloads every attachment of the stored domain in the background behind a modal progress
     * dialog, then saves the files and opens the share or result screen by the same test as
     * downloadAttachments.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(GlobalAttachmentsCommentsActivity.getInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before saving, and saveAttachments then runs its file writes
            // on the main thread.
            progress.dismiss();
            saveAttachments();
            if (GlobalAttachmentsCommentsActivity.isFromShare && GlobalAttachmentsCommentsActivity.shareFilePath != null) {
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
            } else {
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new AttachmentAndCommentsResultFragment());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The domain and its attachment list are read from the host on each pass. A null
                // domain or list throws, and the catch stops the loop; an entry missing its url or
                // name is skipped.
                for (int attachment = 0; attachment < GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().size(); attachment++) {
                    if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(attachment).getUrl() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(attachment).getName() != null) {
                        downloadAttachment(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(attachment).getUrl(), GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(attachment).getName());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
