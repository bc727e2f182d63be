/*
 * Runs the product-information step of a support request editor. It builds the form and decides,
 * from feature flags, entity status and server screen data, which product fields show or accept
 * input. It then renders the first product of the ServiceEntity shared through
 * SupportProductDetails. Widget values flow back into that entity through
 * assignValuesToGlobalReference, which runs before saves, submits, menu actions, lookups and
 * onPause. Watchers on the serial, model, sales order and causal part fields post the entity to
 * server calls, and each returned entity replaces the field, is stored back and is redrawn by
 * setData. Lookup and scanner screens come back through request codes handled in onActivityResult.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import models.UserSessionInfo;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.util.LinkedList;
import java.util.List;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.support.common.SupportConstants;
import android.graphics.Typeface;
import com.selvimex.common.EditTextClearWatcher;
import android.view.MenuItem;
import android.util.Log;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportBrandsAsyncTaskPost;
import android.app.Activity;
import android.widget.Toast;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import android.graphics.Color;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.support.asynctaskpost.SupportServiceRequestAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCasualPartDescriptionAsyncTaskPost;
import org.json.JSONException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.support.asynctaskpost.SupportProductSerialOnTextCallAsyncTaskPost;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;

/**
 * Support screen for entering new product information. Holds the view, data and
 * state fields of the screen, with their default values.
 */
public class SupportNewProductInfoFragment extends Fragment {

	/**
	 * Shared by every instance of this class and by DatePickerFragment. The picker opens on the
	 * date held here and onDateSet writes the chosen date back, so the last pick becomes the
	 * starting date for the next picker until the process ends. Its first value is the moment the
	 * class was initialised, not the moment the picker first opens, so a long-lived process shows
	 * that earlier day.
	 */
	private static final Calendar calendar = Calendar.getInstance();

	/**
	 * Read-only summary labels for brand, category, series and model. They are used when the
	 * SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS feature replaces the editable
	 * fields. setData fills them, and turning the serial switch off with a stored model empties
	 * them.
	 */
	TextView categoryValue2;
	TextView brandValue2;
	TextView seriesValue2;
	TextView modelValue2;
	TextView versionTxt;
	/**
	 * Clear buttons paired with their edit fields through EditTextClearWatcher in initializeViews.
	 * They are only located and wired there. nonEditableProductSerialField also hides the serial
	 * one so a locked serial cannot be emptied.
	 */
	TextView purchase_date_et_close_btn;
	TextView usage_et_close_btn;
	TextView catgry_et_close_btn;
	private TextView brand_et_close_btn;
	TextView model_et_close_btn;
	TextView prdct_serial_et_close_btn;
	TextView product_causepart_et_close_btn;
	private TextView sales_order_et_close_btn;
	private TextView quantity_et_close_btn;
	/**
	 * Points at one of two save buttons. initializeViews picks btnSave2 when
	 * SPRT_ENABLE_SAVE_SUBMIT_LAYOUT is on and btnSave otherwise, which matches the layout that
	 * handleSaveSubmitLayout makes visible. Branding, localization and status rules all act on
	 * whichever button this holds.
	 */
	Button btnSave;
	Button btnSubmit;
	public final String LABEL_LOOKUP_SEARCH_CATEGORIES_JSON = "support_lookup_search_categories.json";
	public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "support_lookup_search_model.json";
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
	/**
	 * Branding values read by applyBranding. initBrandPropertiesObject replaces this default with
	 * the properties stored in the brand manager, or keeps a fresh default when none are stored,
	 * so applyBranding can dereference it without a null check.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Set back to 1 by each search-icon click and passed to the lookup launcher methods together
	 * with the current field text.
	 */
	protected int mPdiPageIndex = 1;

	/**
	 * Section navigation dropdown bound in setUpSectionHeader. Picking an entry navigates through
	 * SupportActionHandler.goToFragment to the code of that entry.
	 */
	private ActionBarSpinner tv_spinner;

	/**
	 * Working copy of the request being edited. It starts as the entity held by
	 * SupportProductDetails and is replaced by each server reply that carries an entity; most of
	 * those paths also store the new object back into SupportProductDetails so other screens see
	 * it. Only the first service request and its first product are read or written here, and many
	 * methods index get(0) on both lists.
	 */
	private ServiceEntity serviceEntity;

	/**
	 * Header objects from SupportHelper.getSectionHeaderObject. onCreateView asks for different
	 * section codes for isTRIMBLE_Client. setUpActionBar and setUpSectionHeader read titles, the
	 * screen number, summary items and the left and right screen codes from them.
	 */
	private SupportSummaryDomain actionBarInfo;

	private SupportSummaryDomain sectionHeader;

	/**
	 * Shows the page number of this step. setUpSectionHeader fills it from the section header, and
	 * the isAAGCO_Client block in onCreateView picks its text from the entity status.
	 */
	private TextView tv_cc_home_section_name;

	/**
	 * Two alternative button rows; handleSaveSubmitLayout shows exactly one of them, depending on
	 * SPRT_ENABLE_SAVE_SUBMIT_LAYOUT.
	 */
	private LinearLayout ll_base_save_layout;
	private LinearLayout parentSerialLayout;

	private TextView mandatoryFieldTxt;
	private TextView parentSerialNoTxt;
	private TextView parentSerialScan;
	private TextView parentSerialInfoIcon;
	private TextView parentSerialSearchIcon;
	private TextView productInfoHeader;
	private TextView product360InfoIcon;
	private TextView leftArrowIcon;
	private TextView rightArrowIcon;

	private TextView seriesValue;
	private EditText brandEditTxt;
	private TextView brandTxt;
	private EditText categoriesEditTxt;
	private TextView categorySearchIcon;
	private TextView categoryValidation;
	private TextView serialNoTxt;
	private TextView serialNo_asterik;
	private EditText productSerialEditTxt;
	private TextView productSerialSearchIcon;
	private EditText parentSerialEditTxt;
	private Spinner brandSpinner;
	private Spinner categorySpinner;
	/**
	 * Parallel arrays backing the brand spinner. Slot 0 holds an empty placeholder and slot i+1
	 * holds the i-th brand, so spinner position p maps straight to brandCodes[p]. Example: with
	 * brands A and B, brandCodes is {"", A, B} and position 2 selects B.
	 * updateBrandListFromServiceCall or updateBrandsList rebuilds them, and they stay null until
	 * one of them runs.
	 */
	private String[] brandNames;
	private String[] brandCodes;
	private TextView seriesTxt;
	private EditText usageEditTxt;
	private TextView usageTxt;
	private EditText versionEditTxt;
	private EditText purchaseDateEditTxt;
	private TextView purchaseDateTxt;
	private TextView modelTxt;
	private EditText modelEditTxt;
	private TextView modelSearchIcon;
	private TextView modelValidation;
	private TextView txt_model_InfoIcon;
	private LinearLayout layout_purchaseDate;
	private LinearLayout ll_brandEditText;
	private LinearLayout ll_modelValidation;
	private LinearLayout ll_brand_validation;
	private LinearLayout ll_serial;
	private LinearLayout ll_product_name;
	private LinearLayout ll_product_source;
	private TextView model_asetrik;
	private TextView productSerialScan;
	private TextView serialValidation;
	private EditText productNameValue;
	private EditText productDescriptionValue;
	private TextView productNameTxt;
	private TextView productDescriptionTxt;
	/**
	 * Catalog entries for the product source spinner, with an empty entry added in front by
	 * addEmptyValues so that list index and spinner position line up. The entry code "Other"
	 * switches the form to free-text brand entry and stops the serial and model watchers of
	 * clients without either flag from calling the server.
	 */
	private ArrayList<CatalogEntryCaches> productSourceCatalogEntryCacheses;
	/**
	 * Switch marking the serial number as invalid or unavailable. For isAAGCO_Client its checked
	 * state is stored as extension extn01Value Y or N in assignValuesToGlobalReference, and
	 * setData restores it from that value. Its listener acts only on user presses.
	 */
	SwitchCompat serialNoSwitch;
	private TextView purchaseDateIcon;
	/**
	 * Causal part number section. It is shown for isAAGCO_Client in onCreateView and hidden or
	 * shown again by the serial switch, the reason spinner and setData.
	 */
	private LinearLayout ll_casual_part;
	Spinner productSourceSpinner;
	private TextView productSourceSpinnerIcon;
	private TextView productSourceTxt;
	private TextView tv_product_casualPart;
	private EditText et_product_casualPart;
	LinearLayout ll_casual_part_desc;
	private TextView tv_product_casualPartDesc;
	private TextView tv_product_casualPartDescValue;
	/**
	 * Reason chosen when the serial is marked invalid. Its tag holds the position last handled by
	 * its listener, which lets programmatic selections pass without resetting values.
	 */
	private Spinner reasonSpinner;
	private TextView reasonSpinnerIcon;
	private TextView reasonValidation;
	TextView reasonTxt;
	/**
	 * Sales order (invoice) number field. A watcher is attached only when the field is enabled
	 * during onCreateView, and changes trigger a refresh of the request from the server.
	 */
	private EditText et_sales_orderValue;
	private LinearLayout ll_quantity;
	/**
	 * Ship and return checkboxes. Their states are written as Y or N on the first product and
	 * restored by setData.
	 */
	private CheckBox is_ship_product;
	private CheckBox is_return;
	private TextView tv_sales_order;
	private TextView tv_quantity;
	Spinner uomSpinner;

	/**
	 * Helper that performs several server calls for this screen: section headers, sub-category
	 * refresh, registration lookup and contact info.
	 */
	private SupportHelper supportHelper;
	private EditText et_quantityValue;
	private TextView versionValidation;
	private UserSessionInfo userSessionInfo;
	LinearLayout ll_usage;
	LinearLayout ll_version;
	private TextView tv_casualPartValidation;
	private LinearLayout ll_save_submit;
	private TextView sales_orderValidation;
	private TextView quantityValidation;
	LinearLayout ll_uom_spinner;
	LinearLayout ll_category;
	LinearLayout ll_series;
	LinearLayout ll_model;
	LinearLayout ll_category2;
	LinearLayout ll_series2;
	LinearLayout ll_brand;
	LinearLayout ll_model2;
	LinearLayout ll_brand2;
	LinearLayout ll_category_spinner;
	LinearLayout ll_reason_spinner;
	LinearLayout ll_brand_category_series_model;
	private TextView categoryTxt;
	TextView categoryTxt2;
	TextView brandTxt2;
	TextView seriesTxt2;
	TextView modelTxt2;
	/**
	 * UOM catalog entries with an empty entry at index 0. The catalog name depends on the client
	 * flag, and the code of the selected entry is stored as usageUOM1 on the request or on the
	 * product.
	 */
	ArrayList<CatalogEntryCaches> uomCatalogEntryCaches = null;
	/**
	 * Category code kept beside the category text box when the box shows a name instead of a code,
	 * as isAAGCO_Client category and model choices do. setData also fills it in summary-label
	 * mode.
	 */
	String etCategoryCode = "";
	/**
	 * Requester region and extension codes. assignValuesToGlobalReference writes them to the
	 * requester for isAAGCO_Client, and the isAAGCO_Client serial lookup sends the region and the
	 * extn05 code. They are copied from the entity's requester when all three exist; otherwise
	 * getBusinessEntityValues fetches them from the user's company. Until that reply arrives they
	 * keep these defaults.
	 */
	String tempRegionCode = "NA";
	String tempExtn05Code = "";
	String tempExtn02Code = "";
	/**
	 * Set by setDropDownCatalogNonEditableColor and passed to each catalog and brand spinner
	 * adapter as it is created. The adapters must therefore be built after that method runs.
	 * nonEditableColorCode is the disabled text color used while the flag is true.
	 */
	boolean isNonEditableCatalog = false;
	boolean isFromSetData = false;
	/**
	 * Reason entries from the SRUsecase catalog, or the fixed list from
	 * getDefaultReasonSpinnerValues when the catalog is missing or empty, with an empty entry in
	 * front. Their codes are compared with the SPRT_SERIAL_NUMBER_NOT_FOUND and
	 * SPRT_INVALID_SERIAL strings to decide which machine-data fields show.
	 */
	ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches = null;
	/**
	 * Category entries from the SRMachineType catalog, with an empty entry in front.
	 * isAAGCO_Client reads the category from this spinner, while other clients use the category
	 * text box.
	 */
	ArrayList<CatalogEntryCaches> categoryCatalogEntryCaches = null;
	int nonEditableColorCode;
	/**
	 * Maps server field keys such as serviceRequests_0_product_0_model to the TextView that shows
	 * the message for that field. onCreateView fills it and hands it to SupportActionHandler,
	 * which places server-side messages with it.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Field-name-to-result map from SupportActionHandler's client-side validation.
	 * displayClientSideValidationMessages hides a message when the value is true and shows it when
	 * the value is false or null.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	private TextView tv_uomValidation;
	private TextView uomTxt;
	private TextView tv_uomUsageValidation;
	private LinearLayout ll_brandSpinner;
	private TextView brandSpinnerIcon;
	private TextView categorySpinnerIcon;
	private TextView brandValidation;
	private int prevVisibleItem = 0;
	private String mSearchType = "";
	/**
	 * Client feature flags, read once in each onCreateView. They pick the branches for layout,
	 * lookup attributes, validation keys and the values written into the entity throughout this
	 * class.
	 */
	private boolean isAAGCO_Client = false;
	/**
	 * When on, updateBrandsList preselects the session brand whose isDefault is Y and records it
	 * in defaultBrandCode and defaultBrandName.
	 */
	private boolean DEFAULT_BRAND_REQUIRED_IN_SUPPORT = false;

	private TextView uomSpinnerIcon;

	private boolean isTRIMBLE_Client = false;
	private boolean default_Brand_Validation_Required_In_Support = true;
	private String brand_trimble = "Trimble";
	/**
	 * Brand written to the product on the isTRIMBLE_Client save path. Only updateBrandsList fills
	 * it, when DEFAULT_BRAND_REQUIRED_IN_SUPPORT finds a flagged brand; otherwise the save path
	 * writes these empty strings.
	 */
	private String defaultBrandCode = "";
	private String defaultBrandName = "";
	/**
	 * Set when the serial search icon is pressed so that the next serial text callback calls the
	 * server even if the text equals the stored serial.
	 * setBrandModelCategoryBasesOnValidProductSerial clears it after one use, and onCreateView
	 * resets it.
	 */
	private boolean isSerialLookupClicked = false;

    /**
     * Builds the screen in a fixed order: views, flags and header objects, then branding and
     * labels, then spinner adapters, then listeners, then setData, then edit-mode locks, and
     * finally screen-data visibility. Later steps overwrite visibility set by earlier ones, so
     * moving a step changes which rule wins for a field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.support_new_product_info, container, false);

        // Instance fields outlive the view when the fragment comes back from the back stack, so
        // the lookup flag is cleared each time the view is rebuilt.
        isSerialLookupClicked = false;
        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        // The handler's map holds the latest client-side validation results and may be null;
        // displayClientSideValidationMessages checks for both null and empty.
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();

        // Each flag comes from AccessControlManager for the activity held by SupportSpecs. All
        // three are read before initializeViews and before every branch below that depends on
        // them.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        DEFAULT_BRAND_REQUIRED_IN_SUPPORT = AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT");

        // Must run before anything below touches a widget. It does not read serviceEntity, which
        // is still null at this point.
        initializeViews(view);
        // May be null for a request that has not been loaded; most uses below check for that
        // before reading it.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // isTRIMBLE_Client uses product_information as its own section for both header objects.
        // Other clients treat it as a child of the service section, which changes the title and
        // the left and right screen codes used by the arrows.
        if (isTRIMBLE_Client) {
            actionBarInfo = supportHelper.getSectionHeaderObject("product_information", null);
            sectionHeader = supportHelper.getSectionHeaderObject("product_information", null);
        } else {
            actionBarInfo = supportHelper.getSectionHeaderObject("service",
                    null);
            sectionHeader = supportHelper.getSectionHeaderObject("service",
                    "product_information");
        }

        // Both calls read actionBarInfo and sectionHeader, so they must follow the assignments
        // above.
        setUpActionBar();
        setUpSectionHeader(view);

        // Must precede every adapter creation below, because each adapter copies
        // isNonEditableCatalog and nonEditableColorCode when it is constructed.
        setDropDownCatalogNonEditableColor();

        // applyBranding dereferences mzSupportBrandProps, so the properties must be loaded first.
        initBrandPropertiesObject();

        applyBranding(view);
        displayLocaleLabels(view);

        // Stored before the requester check below because getBusinessEntityValues reads the
        // company from it.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo
                (SupportSpecs.getInstance().activityInstance);

        // Chooses the button row and button visibility from the entity status, and wires the save
        // and submit clicks.
        handleSaveSubmitLayout();

        // Applies the isTRIMBLE_Client category rules. It can enable the sales order field, which
        // decides further down whether the sales order watcher is registered.
        displayFieldsBasedOnFeturesAndConditions();

        // Requester values are used only when the region and both extension codes are all present.
        // If any is missing the company lookup runs, and the fields keep their defaults until it
        // replies.
        if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity
                .getRequester().getRegion() != null && serviceEntity.getRequester().getExtension
                () != null && serviceEntity.getRequester().getExtension().getExtn05Code() != null &&
                serviceEntity.getRequester().getExtension().getExtn02Code() != null) {

            // Copied into fields because assignValuesToGlobalReference writes them back onto the
            // requester for isAAGCO_Client, and the serial web-service lookup sends the region and
            // the extn05 code.
            tempRegionCode = serviceEntity.getRequester().getRegion();
            tempExtn05Code = serviceEntity.getRequester().getExtension().getExtn05Code();
            tempExtn02Code = serviceEntity.getRequester().getExtension().getExtn02Code();
        } else {
            getBusinessEntityValues();
        }

        // Both serialNumber key forms point to serialValidation. The isAAGCO_Client block re-puts
        // some keys already present with the same views, which leaves those entries unchanged.
        validateMap.put("serviceRequests_0_product_serialNumber", serialValidation);
        validateMap.put("serviceRequests_0_product_0_brandCode", brandValidation);
        validateMap.put("serviceRequests_0_product_0_model", modelValidation);
        validateMap.put("serviceRequests_0_product_0_serialNumber", serialValidation);
        validateMap.put("serviceRequests_0_product_0_invoiceNo", sales_orderValidation);
        validateMap.put("serviceRequests_0_product_0_extension_extn02Decimal", quantityValidation);
        // isAAGCO_Client also maps UOM, usage, causal part, category, reason and version keys. It
        // shows one page-number string for Resolved or Closed requests and another for all other
        // statuses.
        if (isAAGCO_Client) {
            validateMap.put("serviceRequests_0_usageUOM1", tv_uomValidation);
            validateMap.put("serviceRequests_0_product_0_brandCode", brandValidation);
            validateMap.put("serviceRequests_0_usageValue1", tv_uomUsageValidation);
            validateMap.put("serviceRequests_0_servicePartCode", tv_casualPartValidation);
            validateMap.put("serviceRequests_0_product_0_categoryName", categoryValidation);
            validateMap.put("serviceRequests_0_product_0_serialNumber", serialValidation);
            validateMap.put("serviceRequests_0_product_0_extension_extn02Code", reasonValidation);
            validateMap.put("serviceRequests_0_product_0_extension_extn02Value", versionValidation);
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null
                    && serviceEntity.getEntityStatus() != null) {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")) {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance()
                            .getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_7));
                } else {
                    tv_cc_home_section_name.setText(SupportSpecs.getInstance()
                            .getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
                }
            }
        }
        // Views that SupportActionHandler resets and refills for server-side messages. The model
        // message view is left out when the individual brand and model layouts are removed.
        List<TextView> serverSideValidationsTextView = new LinkedList<>();
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
            serverSideValidationsTextView.add(modelValidation);
        }
        serverSideValidationsTextView.add(brandValidation);
        serverSideValidationsTextView.add(categoryValidation);
        serverSideValidationsTextView.add(serialValidation);
        SupportActionHandler.getInstance().setServerSideValidationtextViews
                (serverSideValidationsTextView);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        // Lets onOptionsItemSelected receive save, submit and the other request actions from the
        // menu.
        setHasOptionsMenu(true);

        // Built before the brand spinner and the watchers because their callbacks index
        // productSourceCatalogEntryCacheses by the selected position.
        setProductSourceSpinnerValues();

        // The server path fills the brand arrays only when its reply arrives. The session path
        // fills them immediately and preselects a brand before setData runs.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .activityInstance, "GET_BRANDS_FROM_SERVER")) {
            getBrands();
        } else {
            updateBrandsList();
        }
        setUOMSpinnerValues();
        // Sets the reason spinner tag to its default position before selecting it, so the reason
        // listener registered below treats the first selection callback as unchanged.
        setReasonSpinnerValues();

        // The category spinner must be filled before setData, which selects the stored category by
        // code for isAAGCO_Client.
        setCategorySpinnerValues();


        /*goto fragments*/
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE the section header's left screen
                // code decides the target. Otherwise clients without either flag go to the
                // attachments screen, and isTRIMBLE_Client goes to the remedy details screen only
                // for requests that are not Draft. isAAGCO_Client and Draft requests stay on this
                // screen.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                        .getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader
                            .getLeftScreenCode(), false);

                } else if (!isAAGCO_Client && !isTRIMBLE_Client) {
                    NavigationHandler.getInstance().navigateToFragment
                            (SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(), getFragmentManager()
                                            .beginTransaction(), new
                                            SupportNewRequestAttachmentsFragment());
                } else {
                    if (isTRIMBLE_Client && serviceEntity != null && serviceEntity
                            .getEntityStatus() != null && !serviceEntity.getEntityStatus()
                            .equalsIgnoreCase("Draft")) {
                        // This navigation uses the activity's fragment manager, while the
                        // attachments branch uses this fragment's own manager.
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                .getInstance().getContainer_ID(), SupportSpecs.getInstance()

                                .getActivityInstance().getFragmentManager(),
                                SupportSpecs.getInstance()

                                        .getActivityInstance().getFragmentManager()
                                        .beginTransaction(),

                                new SupportNewRemedySalesForceDetailsFragment());

                    }
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the same feature the header's right screen code decides the target;
                // otherwise the complaint-info screen opens for every client.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                        .getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader
                            .getRightScreenCode(), false);

                } else {
                    NavigationHandler.getInstance().navigateToFragment
                            (SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(), getFragmentManager()
                                            .beginTransaction(), new SupportNewComplaintInfoFragment());
                }
            }
        });


        categorySearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each search restarts at page 1 and records its type. The category lookup
                // searches with the current category text.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getProductCategories(mPdiPageIndex);
            }
        });

        modelSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For clients other than isAAGCO_Client the model lookup also filters on the
                // selected brand and the typed category, not only on the model text.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "model";
                getProductModel(mPdiPageIndex);
            }
        });

        productSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the serial watcher call the server again even when the chosen serial equals
                // the stored one.
                isSerialLookupClicked = true;
                /*to close the keyboard on clicking the search button*/
                InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance()
                        .getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard before the lookup screen opens.
                imm.hideSoftInputFromWindow(productSerialSearchIcon.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        parentSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*to close the keyboard on clicking the search button*/
                InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance()
                        .getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Same keyboard handling as the serial search. The parent serial lookup does not
                // set the lookup flag, so it does not force a repeat server call.
                imm.hideSoftInputFromWindow(parentSerialSearchIcon.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getParentSerialNumber(mPdiPageIndex);
            }
        });

        purchaseDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is a static nested class. It writes the chosen date back by looking
                // the field up in the activity rather than through this fragment.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        categorySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner icons forward their taps with performClick, which opens the
                // spinner's dropdown as if the spinner itself had been tapped.
                categorySpinner.performClick();
            }
        });
        productSourceSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productSourceSpinner.performClick();
            }
        });
        reasonSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonSpinner.performClick();
            }
        });
        brandSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandSpinner.performClick();
            }
        });
        uomSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uomSpinner.performClick();
            }
        });


        productSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                // Request code 1006 makes onActivityResult put the scanned text into the product
                // serial field. The sub-container ID is saved so onActivityResult can restore the
                // container on return.
                startActivityForResult(intent, 1006);
                SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance()
                        .getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            }
        });

        parentSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                // Request code 1077 sends the scanned text to the parent serial field instead.
                startActivityForResult(intent, 1077);
                SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance()
                        .getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            }
        });

        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long
                    l) {
                // Brand changes update the entity and re-query product data only when all of these
                // hold: SPRT_DISABLE_SERVICE_FOR_BRAND is off, a real brand is chosen rather than
                // the placeholder at position 0, the product source is not "Other", and the chosen
                // code differs from the stored one. Example: with stored code X the user picks the
                // entry whose code is Y, so Y is written and recheckBrandIsBasedOnProductandModel
                // runs; a programmatic selection of X does nothing.
                if (!(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                        .getInstance().getMainActivityInstance(), "SPRT_DISABLE_SERVICE_FOR_BRAND"))) {
                    if (position > 0 && productSourceSpinner != null &&
                            productSourceCatalogEntryCacheses != null &&
                            productSourceCatalogEntryCacheses.size() > 0 &&
                            !(productSourceCatalogEntryCacheses.get
                                    (productSourceSpinner.getSelectedItemPosition())
                                    .getEntryCode()
                                    .equalsIgnoreCase("Other")) && serviceEntity !=
                            null && serviceEntity.getServiceRequests() != null && serviceEntity
                            .getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests()
                                    .get(0).getProduct() != null &&
                            serviceEntity.getServiceRequests().get(0)
                                    .getProduct().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0)
                                    .getProduct().get(0) != null && serviceEntity.getServiceRequests()
                            .get(0)
                            .getProduct().get(0).getBrandCode() != null && !serviceEntity
                            .getServiceRequests().get(0)
                            .getProduct().get(0)
                            .getBrandCode().equalsIgnoreCase(brandCodes
                                    [position])) {
                        // Written straight into the entity so that
                        // recheckBrandIsBasedOnProductandModel sends the new brand code.
                        serviceEntity.getServiceRequests()
                                .get
                                        (0)
                                .getProduct()
                                .get
                                        (0)
                                .setBrandCode
                                        (brandCodes
                                                [position]);
                        recheckBrandIsBasedOnProductandModel();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For clients other than isTRIMBLE_Client, leaving the model field while it is empty or
        // only spaces shows the model message. Any other focus change hides it.
        if (!isTRIMBLE_Client) {
            modelEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus && modelEditTxt.getText().toString().trim().equals("")) {
                        modelValidation.setVisibility(View.VISIBLE);
                    } else {
                        modelValidation.setVisibility(View.GONE);
                    }
                }

            });
        }

        // Shows the results of the last client-side validation as soon as the screen is rebuilt,
        // for example after returning from another section.
        displayClientSideValidationMessages();

        // Serial watcher. isAAGCO_Client reacts only to non-empty text, isTRIMBLE_Client reacts to
        // any text, and other clients react only when the product source is not "Other". The
        // reaction posts the entity for product data only if the serial changed or the lookup flag
        // is set.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), productSerialEditTxt,
                new EditTextChangeListener() {

                    @Override
                    public void OnEditTextChanged(String text) {
                        if (isTRIMBLE_Client || isAAGCO_Client) {
                            if (isAAGCO_Client) {
                                if (!text.isEmpty()) {
                                    setBrandModelCategoryBasesOnValidProductSerial(text);
                                }
                            } else {
                                setBrandModelCategoryBasesOnValidProductSerial(text);
                            }
                        } else {
                            // only when the selected product source is not "Other"
                            if (productSourceCatalogEntryCacheses != null &&
                                    productSourceSpinner != null && productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()) != null && !productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase("Other")) {
                                setBrandModelCategoryBasesOnValidProductSerial(text);
                            }
                        }
                    }
                }, 2000, false);

        // Model watcher. The client rules match the serial watcher, except that isAAGCO_Client
        // also passes empty text, which setBrandCategoryBasesOnValidModel then ignores. The model
        // info icon is shown only while the field holds non-whitespace text.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), modelEditTxt, new
                EditTextChangeListener() {

                    @Override
                    public void OnEditTextChanged(String text) {
                        if (isTRIMBLE_Client || isAAGCO_Client) {
                            setBrandCategoryBasesOnValidModel(text);
                        } else {
                            if (productSourceCatalogEntryCacheses != null &&
                                    productSourceSpinner != null && productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()) != null && !productSourceCatalogEntryCacheses
                                    .get(productSourceSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase("Other")) {
                                setBrandCategoryBasesOnValidModel(text);
                            }
                        }
                        if (text != null && text.trim().length() > 0) {
                            txt_model_InfoIcon.setVisibility(View.VISIBLE);
                        } else {
                            txt_model_InfoIcon.setVisibility(View.GONE);
                        }
                    }
                }, 2000, false);
        // isAAGCO_Client only: the causal part section is shown, and each change of the part
        // number asks the server for its description.
        if (isAAGCO_Client) {
            ll_casual_part.setVisibility(View.VISIBLE);
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), et_product_casualPart, new
                    EditTextChangeListener() {

                        @Override
                        public void OnEditTextChanged(String text) {
                            getCasualPartDescription(text);
                        }
                    }, false);
        }
        // The watcher is registered only if the field is enabled at this moment.
        // displayFieldsBasedOnFeturesAndConditions above may have enabled it, and the locks
        // applied later by checkForEditMode do not remove a watcher already attached.
        if (et_sales_orderValue.isEnabled()) {
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(),
                    et_sales_orderValue, new
                    EditTextChangeListener() {

                        @Override
                        public void OnEditTextChanged(String text) {
                            // Each callback goes to processRefreshSubCategoryServiceCall, which
                            // itself skips text equal to the stored invoice number.
                            processRefreshSubCategoryServiceCall(text);
                        }
                    }, 2000, false);
        }
        // for setting the data to the layout based on edit mode
        setData();
        // Runs after setData so the locks apply to fields that already hold the stored values.
        checkForEditMode(view);
        // Replays the last product validation stored by SupportActionHandler, but only while a
        // serial is shown, so messages from the last product call survive the screen being
        // rebuilt.
        if (isAAGCO_Client) {
            ResponseMeta ajaxCallResponseMeta = SupportActionHandler.getInstance()
                    .getAjaxCallValiDateMeta();
            if (ajaxCallResponseMeta != null && productSerialEditTxt.getText() != null &&
                    !productSerialEditTxt.getText().toString().isEmpty()) {

                displayAjaxCallValidationsforProduct(ajaxCallResponseMeta);
            }
        }
        // Product source listener. It is attached after setData and clears the form only when the
        // chosen code differs from the stored product source. Example: with stored source "Other",
        // a callback for the "Other" entry clears nothing; choosing another entry clears the
        // product fields and switches back to search icons and the brand spinner.
        productSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Callbacks without a view, without catalog entries or without an entry code are
                // ignored.
                if (view != null && productSourceCatalogEntryCacheses != null &&
                        productSourceCatalogEntryCacheses.size() > 0 &&
                        productSourceCatalogEntryCacheses.get(i) != null &&
                        productSourceCatalogEntryCacheses.get(i).getEntryCode() != null) {
                    // "Other", or any status except Draft and NeedInfo, switches to free-text
                    // brand entry without search icons, even when the source has not changed.
                    if (productSourceCatalogEntryCacheses.get(i).getEntryCode()
                            .equalsIgnoreCase("Other") || (serviceEntity != null && serviceEntity
                            .getEntityStatus() != null && !serviceEntity.getEntityStatus()
                            .equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus()
                            .equalsIgnoreCase("NeedInfo"))) {
                        removeSearchIcons();
                        productNameValue.setEnabled(true);
                        ll_brandEditText.setVisibility(View.VISIBLE);
                        ll_brandSpinner.setVisibility(View.GONE);
                    }
                    // Empty when the entity stores no product source, so any real entry then
                    // counts as a change.
                    String productSourceValue = "";
                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                            serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                            .getServiceRequests().get(0) !=
                            null && serviceEntity.getServiceRequests().get(0)
                            .getProduct() != null && serviceEntity.getServiceRequests().get(0)
                            .getProduct().size() > 0 && serviceEntity.getServiceRequests()
                            .get(0).getProduct()
                            .get(0) != null && serviceEntity.getServiceRequests().get(0)
                            .getProduct()
                            .get(0).getProductSource() != null) {
                        productSourceValue = serviceEntity.getServiceRequests().get(0)
                                .getProduct().get(0).getProductSource();
                    }
                    // A different source empties the text fields and the product's model and
                    // serial through clearData, then sets the input mode for the new source.
                    if (!productSourceCatalogEntryCacheses.get(i).getEntryCode()
                            .equalsIgnoreCase(productSourceValue)) {
                        clearData();
                        if (productSourceCatalogEntryCacheses.get(i).getEntryCode()
                                .equalsIgnoreCase("Other")) {
                            removeSearchIcons();
                            productNameValue.setEnabled(true);
                            ll_brandEditText.setVisibility(View.VISIBLE);
                            ll_brandSpinner.setVisibility(View.GONE);
                        } else {
                            // showSearchIcons also checks the status and keeps the icons hidden
                            // for Resolved and Pending requests.
                            showSearchIcons();
                            productNameValue.setEnabled(false);
                            ll_brandEditText.setVisibility(View.GONE);
                            ll_brandSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Opens the product 360 view through a registration lookup of the serial typed in the
        // serial field.
        product360InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductRegistrtionDetails();
            }
        });
        txt_model_InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo
                        (SupportSpecs.getInstance().getActivityInstance());
                // Needs a non-blank model and a tenant code in the current session; otherwise the
                // tap does nothing.
                if (modelEditTxt.getText() != null && modelEditTxt.getText()
                        .toString().trim().length() > 0 && userSessionInfo != null
                        && userSessionInfo.getTenant() != null
                        && userSessionInfo.getTenant().getCode() != null) {
                    launchProductInfo(userSessionInfo.getTenant().getCode(), modelEditTxt
                            .getText().toString());
                }
            }
        });
        // Runs the same registration lookup as the product 360 icon, which reads the product
        // serial field rather than the parent serial.
        parentSerialInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductRegistrtionDetails();
            }
        });

        serialNoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Acts only while the switch is pressed, so setChecked calls made by setData do
                // not reset the form.
                if (serialNoSwitch.isPressed()) {

                    if (isChecked) {

                        ll_reason_spinner.setVisibility(View.VISIBLE);

                        // When the switch is turned on, the selected reason decides the fields. A
                        // reason other than the serial-not-found and invalid-serial codes hides
                        // category, brand, UOM, usage and causal part. Those two reasons show UOM,
                        // usage and causal part, and also category and brand when no model is
                        // stored.
                        if (reasonCatalogEntryCaches != null && reasonCatalogEntryCaches.size() > 0
                                && reasonCatalogEntryCaches.size() >= reasonSpinner
                                .getSelectedItemPosition()) {
                            if (reasonCatalogEntryCaches.get(reasonSpinner.getSelectedItemPosition
                                    ()).getEntryCode() != null && !reasonCatalogEntryCaches.get
                                    (reasonSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase(getString(R.string
                                            .SPRT_SERIAL_NUMBER_NOT_FOUND)) && !reasonCatalogEntryCaches.get
                                    (reasonSpinner
                                            .getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {
                                ll_category.setVisibility(View.GONE);
                                ll_brand.setVisibility(View.GONE);
                                ll_uom_spinner.setVisibility(View.GONE);
                                ll_usage.setVisibility(View.GONE);
                                ll_casual_part.setVisibility(View.GONE);
                                ll_casual_part_desc.setVisibility(View.GONE);
                            } else {
                                if (isValidModelNo()) {
                                    ll_category.setVisibility(View.GONE);
                                    ll_brand.setVisibility(View.GONE);
                                } else {
                                    ll_category.setVisibility(View.VISIBLE);
                                    ll_brand.setVisibility(View.VISIBLE);
                                }
                                ll_uom_spinner.setVisibility(View.VISIBLE);
                                ll_usage.setVisibility(View.VISIBLE);
                                ll_casual_part.setVisibility(View.VISIBLE);
                                ll_casual_part_desc.setVisibility(View.VISIBLE);
                            }
                        }
                        // The brand, category, series and model summary is shown only when the
                        // stored product has both a serial and a model.
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                                .getServiceRequests().get(0).getProduct
                                () != null && serviceEntity.getServiceRequests().get(0).getProduct
                                ().size() > 0 && serviceEntity
                                .getServiceRequests().get(0).getProduct().get(0) != null) {
                            ServiceEntityRequestProduct product = serviceEntity.getServiceRequests
                                    ().get(0).getProduct().get(0);
                            if (product.getSerialNumber() != null && !product.getSerialNumber()
                                    .isEmpty() && product.getModel() != null && !product.getModel
                                    ().isEmpty()) {
                                ll_brand_category_series_model.setVisibility(View.VISIBLE);
                            } else {
                                ll_brand_category_series_model.setVisibility(View.GONE);
                            }
                        } else {
                            ll_brand_category_series_model.setVisibility(View.GONE);
                        }
                        // The usage label is reset to the plain localized text, without a UOM
                        // suffix.
                        usageTxt.setText(LocalizationHelper.getInstance().getLocaleString
                                (SupportSpecs.getInstance().getActivityInstance(),
                                        R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                        R.string.SUPPORT_USAGE_VALUE));
                    } else {
                        // Turning the switch off hides the same sections in either branch; with a
                        // stored model the summary labels are also emptied.
                        if (isValidModelNo()) {
                            ll_brand_category_series_model.setVisibility(View.GONE);
                            ll_category.setVisibility(View.GONE);
                            ll_brand.setVisibility(View.GONE);
                            ll_uom_spinner.setVisibility(View.GONE);
                            ll_usage.setVisibility(View.GONE);
                            ll_casual_part.setVisibility(View.GONE);
                            ll_casual_part_desc.setVisibility(View.GONE);
                            brandValue2.setText("");
                            categoryValue2.setText("");
                            modelValue2.setText("");
                            seriesValue2.setText("");
                        } else {
                            ll_brand_category_series_model.setVisibility(View.GONE);
                            ll_category.setVisibility(View.GONE);
                            ll_brand.setVisibility(View.GONE);
                            ll_uom_spinner.setVisibility(View.GONE);
                            ll_usage.setVisibility(View.GONE);
                            ll_casual_part.setVisibility(View.GONE);
                            ll_casual_part_desc.setVisibility(View.GONE);
                        }
                        // Clears the reason, version, brand, category, UOM, usage and causal part
                        // widgets and the matching entity fields.
                        resetRespectedValues();
                    }
                }
            }
        });

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long
                    l) {

                // Any real reason, that is any position after the empty entry, shows the version
                // field.
                if (position > 0) {
                    ll_version.setVisibility(View.VISIBLE);
                } else {
                    ll_version.setVisibility(View.GONE);
                }
                // The tag holds the last position handled. setReasonSpinnerValues, setData and
                // resetRespectedValues set it before selecting, so callbacks caused by those
                // selections are skipped and only user changes reset values.
                if ((int) reasonSpinner.getTag() != position) {
                    if (reasonCatalogEntryCaches != null && reasonCatalogEntryCaches.size() > 0
                            && reasonCatalogEntryCaches.size() >= position) {
                        // A reason other than serial-not-found and invalid-serial hides the
                        // machine-data sections and clears their values through
                        // resetReasonSpinnerRespectedValues.
                        if (reasonCatalogEntryCaches.get(position).getEntryCode() != null &&
                                !reasonCatalogEntryCaches.get(position).getEntryCode()
                                        .equalsIgnoreCase(getString(R.string
                                                .SPRT_SERIAL_NUMBER_NOT_FOUND)) && !reasonCatalogEntryCaches.get
                                (position).getEntryCode()
                                .equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {
                            ll_category.setVisibility(View.GONE);
                            ll_brand.setVisibility(View.GONE);
                            ll_uom_spinner.setVisibility(View.GONE);
                            ll_usage.setVisibility(View.GONE);
                            ll_casual_part.setVisibility(View.GONE);
                            ll_casual_part_desc.setVisibility(View.GONE);
                            resetReasonSpinnerRespectedValues();
                        } else {
                            // Category and brand are shown only when no model is stored.
                            if (isValidModelNo()) {
                                ll_category.setVisibility(View.GONE);
                                ll_brand.setVisibility(View.GONE);
                            } else {
                                ll_category.setVisibility(View.VISIBLE);
                                ll_brand.setVisibility(View.VISIBLE);
                            }
                            ll_uom_spinner.setVisibility(View.VISIBLE);
                            ll_usage.setVisibility(View.VISIBLE);
                            ll_casual_part.setVisibility(View.VISIBLE);
                            ll_casual_part_desc.setVisibility(View.VISIBLE);
                            // A saved request, one with an entity code, that already has a usage
                            // UOM shows it as a suffix of the usage label and hides the UOM
                            // spinner. Example: stored UOM KM gives the localized usage label
                            // followed by " (KM)". Unsaved requests or requests without a UOM show
                            // the spinner.
                            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {

                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                        serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                                        .getServiceRequests().get(0) != null && serviceEntity
                                        .getServiceRequests().get(0).getUsageUOM1() != null &&
                                        !serviceEntity.getServiceRequests().get(0).getUsageUOM1
                                        ().isEmpty()) {
                                    usageTxt.setText(LocalizationHelper.getInstance()
                                            .getLocaleString(SupportSpecs
                                                            .getInstance().getActivityInstance(),
                                                    R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                                    R.string.SUPPORT_USAGE_VALUE) + " " + "(" +
                                            serviceEntity.getServiceRequests().get(0).getUsageUOM1() + ")");
                                    ll_uom_spinner.setVisibility(View.GONE);
                                } else {
                                    usageTxt.setText(LocalizationHelper.getInstance()
                                            .getLocaleString(SupportSpecs
                                                            .getInstance().getActivityInstance(),
                                                    R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                                    R.string.SUPPORT_USAGE_VALUE));
                                    ll_uom_spinner.setVisibility(View.VISIBLE);
                                }
                            } else {
                                usageTxt.setText(LocalizationHelper.getInstance()
                                        .getLocaleString(SupportSpecs
                                                        .getInstance().getActivityInstance(),
                                                R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL,
                                                R.string.SUPPORT_USAGE_VALUE));
                                ll_uom_spinner.setVisibility(View.VISIBLE);
                            }
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                                    && serviceEntity.getServiceRequests().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0) != null) {
                                // Clears the complaint code chosen under the previous reason.
                                serviceEntity.getServiceRequests().get(0).setComplaintCode("");
                            }
                        }
                    }
                    // Recorded even when nothing was reset, so further callbacks for the same
                    // position are ignored.
                    reasonSpinner.setTag(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs last so the server screen data overrides the visibility set by every step above.
        showFieldsBasedOnScreenData();

        return view;
    }


    /**
     * Looks up product details for a model within a tenant. On a SUCCESS reply with items it opens
     * the activity named by the ACTIVITY_PRODUCT_DETAILS intent property, passing the first item
     * as a JSON string and isFromSO true. Any other reply does nothing.
     */
    private void launchProductInfo(String m_tenantCode,String m_modelNum) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                String jsonString = null;
                if (mizeResponse != null &&
                        mizeResponse.getMeta() != null &&
                        mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    try {

                        // The items are serialized with Gson and reparsed with org.json so the
                        // first element can be passed on as raw JSON text.
                        jsonString = new Gson().toJson(mizeResponse.getItems());
                        if(jsonString != null){

                            JSONArray jsonArray = new JSONArray(jsonString);

                            if(jsonArray.length() > 0){

                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                if(jsonObj != null){

                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);
                                    // The target activity is resolved from an intent property, so
                                    // this class does not reference the product-details activity
                                    // class directly.
                                    String intentName = Utils.getInstance().getIntentProperty(SupportSpecs.getInstance().getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    // Keeps the implicit intent inside this application's package.
                                    intent.setPackage(SupportSpecs.getInstance().getActivityInstance().getPackageName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Parse or launch errors are printed and otherwise ignored.
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("model",m_modelNum);
        bundle.putString("tenantCode",m_tenantCode);

        // Runs on AsyncTaskManager.THREAD_POOL; the listener above handles the reply.
        new GetProductInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    // Hides all product fields, then shows those listed in the screen data and enables the editable ones.
    private void showFieldsBasedOnScreenData() {

        try {

            // Without screen data the method leaves visibility as the earlier steps set it. With
            // screen data every field below starts hidden, and only label codes listed in that
            // data are shown again.
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                ll_product_source.setVisibility(View.GONE);
                ll_brand.setVisibility(View.GONE);
                ll_brand_validation.setVisibility(View.GONE);
                ll_category.setVisibility(View.GONE);
                ll_model.setVisibility(View.GONE);
                ll_modelValidation.setVisibility(View.GONE);
                ll_serial.setVisibility(View.GONE);
                parentSerialLayout.setVisibility(View.GONE);
                ll_product_name.setVisibility(View.GONE);
                layout_purchaseDate.setVisibility(View.GONE);
                ll_usage.setVisibility(View.GONE);
                ll_uom_spinner.setVisibility(View.GONE);

                // Expected shape: an SB_Support entry parsed as a JSON object, whose
                // Screen_ProductInfo array lists objects with a labelCode. getString and
                // getJSONArray throw JSONException when a key is missing, and the catch at the end
                // then leaves the fields hidden.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {


                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));

                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_ProductInfo") != null) {


                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_ProductInfo");

                        if (jsonArrayPrdInfo != null) {
                            // Entries are processed in array order. A code listed twice is handled
                            // twice, and the last entry decides its editability.
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);

                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {

                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    // Each known code shows its layout and asks
                                    // CommonUtilities.isFieldEditable, given the entry, the entity
                                    // status and the entity code, whether the input and its icons
                                    // stay active. Unknown codes are skipped.
                                    switch (strLabelCode) {

                                        case "PRD_SOURCE":
                                            ll_product_source.setVisibility(View.VISIBLE);

                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                productSourceSpinner.setEnabled(true);
                                                productSourceSpinnerIcon.setVisibility(View.VISIBLE);

                                            } else {

                                                productSourceSpinner.setEnabled(false);
                                                productSourceSpinnerIcon.setVisibility(View.GONE);


                                            }
                                            break;


                                        // A read-only brand also hides its validation message, so
                                        // no error shows for a field the user cannot change.
                                        case "BRAND":
                                            ll_brand.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                brandSpinner.setEnabled(true);
                                                brandSpinnerIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                brandSpinner.setEnabled(false);
                                                brandSpinnerIcon.setVisibility(View.GONE);
                                                brandValidation.setVisibility(View.GONE);
                                            }
                                            break;

                                        // A read-only category loses its search icon and hint.
                                        case "CATEGORY":
                                            ll_category.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                categoriesEditTxt.setEnabled(true);
                                                categorySearchIcon.setVisibility(View.VISIBLE);
                                            }else{
                                                categorySearchIcon.setVisibility(View.GONE);
                                                categoriesEditTxt.setHint("");
                                                categoriesEditTxt.setEnabled(false);
                                            }
                                            break;

                                        // A read-only model drops its hint and message as well as
                                        // its search icon.
                                        case "MODEL":
                                            ll_model.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                modelSearchIcon.setVisibility(View.VISIBLE);
                                                modelEditTxt.setEnabled(true);
                                                break;
                                            }
                                            else{
                                                modelSearchIcon.setVisibility(View.GONE);
                                                modelEditTxt.setEnabled(false);
                                                modelValidation.setVisibility(View.GONE);
                                                modelEditTxt.setHint("");
                                            }
                                            break;

                                        // A read-only serial hides its message, search icon and
                                        // scanner icon. An editable one shows the scanner icon
                                        // again even if initializeViews hid it for
                                        // FORCE_HIDE_SCAN_ICON.
                                        case "PRD_SERIAL":
                                            ll_serial.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                productSerialEditTxt.setEnabled(true);
                                                productSerialSearchIcon.setVisibility(View.VISIBLE);
                                                productSerialScan.setVisibility(View.VISIBLE);
                                            }else {
                                                serialValidation.setVisibility(View.GONE);
                                                productSerialEditTxt.setEnabled(false);
                                                productSerialSearchIcon.setVisibility(View.GONE);
                                                productSerialScan.setVisibility(View.GONE);
                                            }

                                            break;

                                        // The EDAX_SYSTEM code controls the parent serial layout
                                        // and its search and scanner icons.
                                        case "EDAX_SYSTEM":
                                            parentSerialLayout.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                    parentSerialEditTxt.setEnabled(true);
                                                    parentSerialSearchIcon.setVisibility(View.VISIBLE);
                                                    parentSerialScan.setVisibility(View.VISIBLE);
                                                } else {
                                                    parentSerialEditTxt.setEnabled(false);
                                                    parentSerialSearchIcon.setVisibility(View.GONE);
                                                    parentSerialScan.setVisibility(View.GONE);
                                                }
                                            break;

                                        case "PRD_NAME":
                                            ll_product_name.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                    productNameValue.setEnabled(true);
                                                    break;
                                                } else {
                                                    productNameValue.setEnabled(false);
                                                    productNameValue.setHint("");
                                                }
                                            break;

                                        // A read-only purchase date uses the field-title color
                                        // rather than the disabled color used by the nonEditable
                                        // methods.
                                        case "PURCHASE_DATE":
                                            layout_purchaseDate.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                purchaseDateEditTxt.setEnabled(true);
                                                purchaseDateIcon.setVisibility(View.VISIBLE);

                                            }else{
                                                    purchaseDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                                                    purchaseDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                                                purchaseDateEditTxt.setEnabled(false);
                                                purchaseDateIcon.setVisibility(View.GONE);
                                            }

                                            break;

                                        case "USAGE":
                                            ll_usage.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                usageEditTxt.setEnabled(true);
                                                break;
                                            } else {
                                                usageEditTxt.setEnabled(false);
                                                usageEditTxt.setHint("");
                                            }
                                            break;

                                        // The UOM code controls the UOM row and its dropdown icon.
                                        case"UOM":
                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                    uomSpinner.setEnabled(true);
                                                    uomSpinnerIcon.setVisibility(View.VISIBLE);
                                                }else {
                                                    uomSpinner.setEnabled(false);
                                                    uomSpinnerIcon.setVisibility(View.GONE);
                                                }
                                            break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error stops processing. Fields not yet reached stay hidden.
            e.printStackTrace();
        }
    }


    /**
     * Clears values that belong to the previous reason: UOM, usage and causal part on screen and
     * on the first request. Brand and category are cleared only when no model is stored, so a
     * brand and category matching a stored model are kept.
     */
    private void resetReasonSpinnerRespectedValues() {

        uomSpinner.setSelection(0);
        usageEditTxt.setText("");
        et_product_casualPart.setText("");
        tv_product_casualPartDescValue.setText("");

        if (!isValidModelNo()) {

            brandSpinner.setSelection(0);
            categorySpinner.setSelection(0);

        }

        // The entity copies are nulled so the next save does not send values the user can no
        // longer see.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {


            serviceEntity.getServiceRequests().get(0).setUsageUOM1(null);
            serviceEntity.getServiceRequests().get(0).setUsageValue1(null);
            serviceEntity.getServiceRequests().get(0).setServicePartCode(null);
            serviceEntity.getServiceRequests().get(0).setServicePartDescription(null);

        }

        if (!isValidModelNo()) {
            if (serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryName(null);
            }
        }

    }


    /**
     * Returns the isAAGCO_Client invalid-serial section to its unset state after the switch is
     * turned off.
     */
    private void resetRespectedValues() {

        ll_reason_spinner.setVisibility(View.GONE);
        ll_version.setVisibility(View.GONE);



        // The tag is reset before the selection so the reason listener sees no change and does not
        // run its own reset on top of this one.
        reasonSpinner.setTag(0);
        reasonSpinner.setSelection(0);
        versionEditTxt.setText("");
        brandSpinner.setSelection(0);
        categorySpinner.setSelection(0);
        uomSpinner.setSelection(0);
        usageEditTxt.setText("");
        et_product_casualPart.setText("");
        tv_product_casualPartDescValue.setText("");
        // Widget resets alone do not touch the entity, so the matching domain fields are nulled
        // here.
        resetDomainObjectValues();

    }

    /**
     * Nulls usage, causal part and complaint data on the first request, and brand, category and
     * model on its first product. The extension flags go to N and the reason code and version are
     * dropped, matching a switch that is off.
     */
    private void resetDomainObjectValues() {

        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {

            serviceEntity.getServiceRequests().get(0).setUsageUOM1(null);
            serviceEntity.getServiceRequests().get(0).setUsageValue1(null);
            serviceEntity.getServiceRequests().get(0).setServicePartCode(null);
            serviceEntity.getServiceRequests().get(0).setServicePartDescription(null);
            serviceEntity.getServiceRequests().get(0).setComplaintCode(null);
            serviceEntity.getServiceRequests().get(0).setComplaintName(null);

            if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryName(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(null);

                // The extension is changed only if it already exists; a product without one keeps
                // none.
                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn01Value("N");
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn03Value("N");
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn02Code(null);
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn02Value(null);

                }

            }

        }
    }

	/**
	 * Shows either the combined save/submit row or the base save row, then decides button
	 * visibility from access rights for the entity status. With a null entity or status the
	 * buttons keep the visibility from the layout.
	 */
	private void handleSaveSubmitLayout(){
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
				.getInstance().getActivityInstance(),
				"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		} else {
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}

		if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
			// Save needs SUPPORT_SAVE access for the status and no lock by another user. Submit
			// only needs SUPPORT_SUBMIT access.
			if(AccessControlManager.getInstance().isAccessAllowed
					(SupportSpecs.getInstance().getActivityInstance() ,
					"SUPPORT_SAVE",
					"SUPPORT_SAVE_STATUS", serviceEntity
							.getEntityStatus()) &&
					!SupportActionHandler.getInstance().lockedByOtherUser){
				btnSave.setVisibility(View.VISIBLE);
			} else {
				btnSave.setVisibility(View.GONE);
			}

			if(AccessControlManager.getInstance().isAccessAllowed
					(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_SUBMIT",
							"SUPPORT_SUBMIT_STATUS", serviceEntity
									.getEntityStatus())){
				btnSubmit.setVisibility(View.VISIBLE);
			} else {
				btnSubmit.setVisibility(View.GONE);
			}
		}

		// Both buttons first copy the widgets into the entity, since clientSideValidation and the
		// save and submit calls read the entity, not the widgets. On success stale messages are
		// hidden and the refresh flag is set before sending; on failure the field messages are
		// shown.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance()
							.setRefreshSavedFragment(true);
					refreshValidationMessages();
					SupportActionHandler.getInstance().submitData
							(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance()
							.setRefreshSavedFragment(true);
					refreshValidationMessages();
					SupportActionHandler.getInstance().saveData
							(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});
	}

	// Re-fetches the service entity from the server when the sales order number has changed.
	private void processRefreshSubCategoryServiceCall
			(String enteredInvoiceNumber){
		// Any reply with meta, status and items is applied whatever its status: field messages are
		// shown, app messages are stored, and the first item replaces the entity, is stored in
		// SupportProductDetails and is redrawn.
		AsyncTaskListener refreshSubCategoryListener = new AsyncTaskListener
				() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {

					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getItems() != null) {
						// The outer-class prefix reaches the fragment's method from inside the
						// anonymous listener.
						SupportNewProductInfoFragment
								.this.displayAjaxCallValidationsforProduct
								(mizeResponse.getMeta());
						SupportActionHandler.getInstance().
								setServerSideAppMessagesList(mizeResponse.getMeta().
										getAppMessages());
						String serviceEntityObj = new Gson().toJson
								(mizeResponse.getItems());
						if (serviceEntityObj != null) {
							JSONArray jsonArray = new JSONArray
									(serviceEntityObj);
							if (jsonArray.length() > 0) {
								JSONObject supportObj = jsonArray
										.getJSONObject(0);
								if (supportObj != null) {

									serviceEntity = new Gson().fromJson
											(supportObj.toString(),
													ServiceEntity.class);

									SupportProductDetails.getInstance()
											.setServiceEntity(serviceEntity);

									setData();

								}
							}
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		};

		// Runs only when the typed sales order differs from the stored invoice number, ignoring
		// case. Example: stored SO1 with typed so1 does nothing; typed SO2 stores SO2, hides the
		// keyboard, copies the other widgets into the entity, hides the sales order and quantity
		// messages and starts the refresh.
		String invoiceNumber="";
		if(serviceEntity != null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 &&
				serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null &&
				serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null &&
				serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo()!=null){
			invoiceNumber= serviceEntity.getServiceRequests().get(0).getProduct().get(0).getInvoiceNo();
		}
		if(et_sales_orderValue.getText()!=null && !et_sales_orderValue.getText().toString().equalsIgnoreCase(invoiceNumber)){
			serviceEntity.getServiceRequests().get(0).getProduct().get(0).setInvoiceNo(et_sales_orderValue.getText().toString());
			// The shared holder gets the new invoice number before the refresh call starts.
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
			InputMethodManager imm = (InputMethodManager)	SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_sales_orderValue.getWindowToken(), 0);

			assignValuesToGlobalReference();
			sales_orderValidation.setVisibility(View.GONE);
			quantityValidation.setVisibility(View.GONE);

			// SupportHelper performs the call; the listener above receives the reply.
			supportHelper.doRefreshSubCategoryServiceCall(refreshSubCategoryListener);

		}
	}


	/**
	 * isTRIMBLE_Client only: product name and description become read-only, and the entity
	 * category and subcategory decide whether the quantity section shows and whether the sales
	 * order field becomes editable. Example: category RMA with subcategory DefectiveProductReturn
	 * shows quantity and enables the sales order field with a search hint, while ServiceWorkOrder
	 * hides quantity.
	 */
	private void displayFieldsBasedOnFeturesAndConditions(){
		if(isTRIMBLE_Client && serviceEntity != null && serviceEntity
				.getEntityCategory() != null) {
			productNameValue.setEnabled(false);
			productDescriptionValue.setEnabled(false);
			if (serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
					case "DealerWarrantyClaimRequest":
						break;
					case "Order/Return/Shipping":
					case "ReturnOrderShipping":
						ll_quantity.setVisibility(View.VISIBLE);
						break;
					case "RMA":
						if (serviceEntity.getEntitySubCategory() != null) {
							switch (serviceEntity.getEntitySubCategory()) {

								case "Service Work Order":
								case "ServiceWorkOrder":
									ll_quantity.setVisibility(View.GONE);
									break;
								case "Defective Product Return":
								case "DefectiveProductReturn":
								case "Support Request - Defective Product":
								case "SupportRequestDefectiveProduct":
									ll_quantity.setVisibility(View.VISIBLE);
									et_sales_orderValue.setHint(SupportSpecs.getInstance()
											.getActivityInstance().getResources().getString(R.string.SUPPORT_EDIT_SEARCH_HINT));
									tv_sales_order.setTextColor(Utils.getInstance().
											getColor(SupportSpecs.getInstance().getActivityInstance(),R.color
													.support_new_field_title_color));
									et_sales_orderValue.setTextColor(Utils.getInstance().getColor
											(SupportSpecs.getInstance().getActivityInstance(),R
													.color.support_new_fieldValue_text_color));
									et_sales_orderValue.setEnabled(true);
									break;
							}
						}
						break;
				}
			}
			// Submit is hidden for isTRIMBLE_Client whenever this block runs, that is whenever the
			// entity has a category.
			if(isTRIMBLE_Client){
				btnSubmit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Greys the sales order label and value and disables input. handleFieldsBasedOnStatus uses it
	 * when an isTRIMBLE_Client request is locked by status.
	 */
	private void disableSalesOrderEditble(){
		tv_sales_order.setTextColor(Utils.getInstance().
				getColor
				(SupportSpecs.getInstance().getActivityInstance(),R.color
						.support_new_text_disabled));
		et_sales_orderValue.setTextColor(Utils.getInstance().getColor
				(SupportSpecs.getInstance().getActivityInstance(),R
						.color.support_new_text_disabled));
		et_sales_orderValue.setEnabled(false);
		et_sales_orderValue.setHint("");
	}

	/**
	 * Restores the lookup icons and search hints for category, model and serial unless the status
	 * is Resolved or Pending. It needs a non-null entity status.
	 */
	private void showSearchIcons() {
		if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
				&& !serviceEntity.getEntityStatus().equalsIgnoreCase
				("Pending")) {
			categorySearchIcon.setVisibility(View.VISIBLE);
			modelSearchIcon.setVisibility(View.VISIBLE);
			productSerialSearchIcon.setVisibility(View.VISIBLE);

			categoriesEditTxt.setHint(SupportSpecs.getInstance().
					getMainActivityInstance().getResources().getString(R.string
					.SUPPORT_EDIT_SEARCH_HINT));
			modelEditTxt.setHint(SupportSpecs.getInstance().
					getMainActivityInstance().getResources().getString(R.string
					.SUPPORT_EDIT_SEARCH_HINT));
			productSerialEditTxt.setHint(SupportSpecs.getInstance().
					getMainActivityInstance().getResources().getString(R.string
					.SUPPORT_EDIT_SEARCH_HINT));
		}
	}

	/**
	 * Hides the lookup icons and swaps in the plain-entry hint. It is used when the product source
	 * is "Other" or the status no longer allows lookups.
	 */
	private void removeSearchIcons() {
		categorySearchIcon.setVisibility(View.GONE);
		categoriesEditTxt.setHint(SupportSpecs.getInstance()
				.getMainActivityInstance().getResources().getString(R.string
				.SUPPORT_EDIT_TEXT_HINT));

		modelSearchIcon.setVisibility(View.GONE);
		modelEditTxt.setHint(SupportSpecs.getInstance()
				.getMainActivityInstance().getResources().getString(R.string
				.SUPPORT_EDIT_TEXT_HINT));

		productSerialSearchIcon.setVisibility(View.GONE);
		productSerialEditTxt.setHint(SupportSpecs.getInstance()
				.getMainActivityInstance().getResources().getString(R.string
				.SUPPORT_EDIT_TEXT_HINT));
	}

	/**
	 * Empties the brand, category, model and serial boxes, then makes sure the entity has a first
	 * product whose model and serial are empty. Product name, purchase date, usage and UOM are
	 * cleared on screen only.
	 */
	private void clearData() {
		brandEditTxt.setText("");
		categoriesEditTxt.setText("");
		modelEditTxt.setText("");
		productSerialEditTxt.setText("");
		// Later lines index getServiceRequests().get(0), so they rely on the skeleton returned
		// here holding a first request.
		serviceEntity = SupportActionHandler.getInstance()
				.getSkeletonOfServiceEntity(serviceEntity);
		List<ServiceEntityRequestProduct> serviceEntityRequestProductList;
		if (serviceEntity.getServiceRequests().get(0).getProduct() != null) {
			serviceEntityRequestProductList = serviceEntity
					.getServiceRequests().get(0).getProduct();
		} else {
			serviceEntityRequestProductList = new ArrayList<>();
		}
		ServiceEntityRequestProduct serviceEntityRequestProduct;
		if (serviceEntityRequestProductList.size() > 0 &&
				serviceEntityRequestProductList.get(0) != null) {
			serviceEntityRequestProduct = serviceEntityRequestProductList
					.get(0);
		} else {
			serviceEntityRequestProduct = new ServiceEntityRequestProduct();
		}
		// Only model and serial are reset on the product object itself.
		serviceEntityRequestProduct.setModel("");
		serviceEntityRequestProduct.setSerialNumber("");
		if (serviceEntityRequestProductList.size() > 0) {
			serviceEntityRequestProductList.set(0, serviceEntityRequestProduct);
		} else {
			serviceEntityRequestProductList.add(serviceEntityRequestProduct);
		}

		serviceEntity.getServiceRequests().get(0).setProduct(
				serviceEntityRequestProductList);

		productNameValue.setText("");
		purchaseDateEditTxt.setText("");
		usageEditTxt.setText("");
		uomSpinner.setSelection(0);
	}

	/**
	 * Marks the catalog spinners read-only only in edit mode or after a submit. isAAGCO_Client
	 * treats the listed statuses, Open among them, as read-only; other clients treat every status
	 * except Draft and NeedInfo as read-only. In other modes the flag keeps its previous value,
	 * false by default.
	 */
	private void setDropDownCatalogNonEditableColor(){

		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants
				.IS_IT_SUBMIT_ACTION) {
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
				if(isAAGCO_Client){
					String status = serviceEntity.getEntityStatus();
					if (status != null && (status.equalsIgnoreCase
							("Resolved") || status.equalsIgnoreCase
							("Open-Need Info") || status.equalsIgnoreCase
							("Open") || status.equalsIgnoreCase("Closed")
							|| status.equalsIgnoreCase("Deleted") || status
							.equalsIgnoreCase("Pending") || status
							.equalsIgnoreCase("NeedInfo")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase
							("Resolved-WDF"))) {
						isNonEditableCatalog = true;
						nonEditableColorCode =SupportSpecs.getInstance()
								.getMainActivityInstance().getResources().getColor(R.color
								.support_new_text_disabled);
					}
				} else {
					if(!serviceEntity.getEntityStatus().equalsIgnoreCase
							("Draft") && !serviceEntity.getEntityStatus()
							.equalsIgnoreCase("NeedInfo")){
						isNonEditableCatalog = true;
						nonEditableColorCode =SupportSpecs.getInstance()
								.getMainActivityInstance().getResources().getColor(R.color
								.support_new_text_disabled);
					}
				}
			}
			else {
				isNonEditableCatalog = false;
			}
		}
	}

	/**
	 * Only the brandName and model results are shown here, and only while the individual layouts
	 * exist. Keys absent from the map leave their messages untouched. Example: {brandName: true,
	 * model: false} hides the brand message and shows the model message.
	 */
	private void displayClientSideValidationMessages(){
		if(!AccessControlManager.getInstance().isFeatureIncluded
				(SupportSpecs.getInstance().activityInstance,
						"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
			if (clientsidevalidateMap != null && clientsidevalidateMap.size
					() > 0) {
				if (clientsidevalidateMap.containsKey("brandName")) {
					if (clientsidevalidateMap.get("brandName") != null &&
							clientsidevalidateMap.get("brandName")) {
						brandValidation.setVisibility(View.GONE);
					} else {
						brandValidation.setVisibility(View.VISIBLE);
					}
				}
				if (clientsidevalidateMap.containsKey("model")) {
					if (clientsidevalidateMap.get("model") != null &&
							clientsidevalidateMap.get("model")) {
						modelValidation.setVisibility(View.GONE);
					} else {
						modelValidation.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Registers this fragment as current for navigation and redraws server-side messages,
	 * including those stored while a lookup screen was in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	/**
	 * Copies widget values into the entity whenever the screen is paused, for example when another
	 * section replaces it, so edits are kept without a save.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
		assignValuesToGlobalReference();
	}

	/**
	 * Binds every widget, gives the icon TextViews the shared icon typeface and wires clear
	 * buttons. Apart from those clear buttons, no data or listeners are set here.
	 */
	private void initializeViews(View view) {
		productSourceTxt = (TextView) view.findViewById(R.id.productSourceTxt);
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		brandSpinnerIcon = (TextView) view.findViewById(R.id.brandSpinnerIcon);
		brandSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		categorySpinnerIcon = (TextView) view.findViewById(R.id.categorySpinnerIcon);
		categorySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		categorySearchIcon = (TextView) view.findViewById(R.id.categorySearchIcon);
		categorySearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		modelSearchIcon = (TextView) view.findViewById(R.id.modelSearchIcon);
		modelSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		productSerialSearchIcon = (TextView) view.findViewById(R.id.productSerialSearchIcon);
		productSerialSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		productSerialScan = (TextView) view.findViewById(R.id.productSerialScan);
		productSerialScan.setTypeface(SupportSpecs.getInstance().typeFace);
		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);
		categorySpinner = (Spinner) view.findViewById(R.id.categorySpinner);
		categoriesEditTxt = (EditText) view.findViewById(R.id.categoryEditTxt);
		purchaseDateIcon = (TextView) view.findViewById(R.id.purchaseDateIcon);
		purchaseDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		modelEditTxt = (EditText) view.findViewById(R.id.modelEditTxt);
		productSerialEditTxt = (EditText) view.findViewById(R.id.productSerialEditTxt);
		purchaseDateEditTxt = (EditText) view.findViewById(R.id.purchaseDateEditTxt);
		productNameValue = (EditText) view.findViewById(R.id.productNameValue);
		usageEditTxt = (EditText) view.findViewById(R.id.usageEditTxt);
		et_quantityValue = (EditText) view.findViewById(R.id.et_quantityValue);
		uomSpinner = (Spinner) view.findViewById(R.id.uomSpinner);
		uomSpinnerIcon = (TextView) view.findViewById(R.id.uomSpinnerIcon);
		uomSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		product360InfoIcon = (TextView) view.findViewById(R.id.product360InfoIcon);
		product360InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_model_InfoIcon = (TextView) view.findViewById(R.id.txt_model_InfoIcon);
        txt_model_InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		// The model info icon starts hidden; the model watcher shows it once the field holds text.
		txt_model_InfoIcon.setVisibility(View.GONE);
        model_asetrik = (TextView) view.findViewById(R.id.model_asetrik);
        serialNo_asterik = (TextView) view.findViewById(R.id.serialNo_asterik);
		// handleSaveSubmitLayout checks the same flag, so btnSave refers to the button inside the
		// row that will be visible.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			btnSave =   (Button) view.findViewById(R.id.btnSave2);
		}
		else{
			btnSave =   (Button) view.findViewById(R.id.btnSave);
		}
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		productSourceSpinner = (Spinner) view.findViewById(R.id.productSourceSpinner);
		productSourceSpinnerIcon = (TextView) view.findViewById(R.id.productSourceSpinnerIcon);
		productSourceSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
		brandTxt = (TextView) view.findViewById(R.id.brandTxt);
		categoryTxt = (TextView) view.findViewById(R.id.categoryTxt);
		modelTxt = (TextView) view.findViewById(R.id.modelTxt);
		serialNoTxt = (TextView) view.findViewById(R.id.serialNoTxt);
		productNameTxt = (TextView) view.findViewById(R.id.productNameTxt);
		purchaseDateTxt = (TextView) view.findViewById(R.id.purchaseDateTxt);

		usageTxt = (TextView) view.findViewById(R.id.usageTxt);
		seriesTxt = (TextView) view.findViewById(R.id.seriesTxt);
		uomTxt = (TextView) view.findViewById(R.id.uomTxt);
		tv_quantity= (TextView) view.findViewById(R.id.tv_quantity);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		seriesValue = (TextView) view.findViewById(R.id.seriesValue);
		brandValidation = (TextView) view.findViewById(R.id.brandValidation);
		modelValidation = (TextView) view.findViewById(R.id.modelValidation);
		serialValidation = (TextView) view.findViewById(R.id.serialValidation);
		ll_casual_part = (LinearLayout) view.findViewById(R.id.ll_casual_part);
		ll_brandEditText = (LinearLayout) view.findViewById(R.id.ll_brandEditText);

		ll_brandSpinner = (LinearLayout) view.findViewById(R.id.ll_brandSpinner);
		ll_quantity= (LinearLayout) view.findViewById(R.id.ll_quantity);
		tv_product_casualPart  = (TextView) view.findViewById(R.id.tv_product_casualPart);
		tv_product_casualPartDesc = (TextView) view.findViewById(R.id.tv_product_casualPartDesc);
		et_product_casualPart = (EditText) view.findViewById(R.id.et_product_casualPart);
		brandEditTxt = (EditText) view.findViewById(R.id.brandEditTxt);
		brand_et_close_btn = (TextView) view.findViewById(R.id.brand_et_close_btn);
		quantity_et_close_btn = (TextView) view.findViewById(R.id.quantity_et_close_btn);
		sales_order_et_close_btn = (TextView) view.findViewById(R.id.sales_order_et_close_btn);
		tv_product_casualPartDescValue = (TextView) view.findViewById(R.id.tv_product_casualPartDescValue);
		tv_uomValidation= (TextView) view.findViewById(R.id.tv_uomValidation);
		tv_uomUsageValidation= (TextView) view.findViewById(R.id.tv_uomUsageValidation);
		tv_casualPartValidation  = (TextView) view.findViewById(R.id.tv_casualPartValidation);
		categoryValidation = (TextView) view.findViewById(R.id.categoryValidation);
		quantityValidation = (TextView) view.findViewById(R.id.quantityValidation);
		sales_orderValidation = (TextView) view.findViewById(R.id.sales_orderValidation);
		usage_et_close_btn= (TextView) view.findViewById(R.id.usage_et_close_btn);
		catgry_et_close_btn= (TextView) view.findViewById(R.id.catgry_et_close_btn);
		model_et_close_btn= (TextView) view.findViewById(R.id.model_et_close_btn);
		prdct_serial_et_close_btn= (TextView) view.findViewById(R.id.prdct_serial_et_close_btn);
		purchase_date_et_close_btn= (TextView) view.findViewById(R.id.purchase_date_et_close_btn);
		product_causepart_et_close_btn= (TextView) view.findViewById(R.id.product_causepart_et_close_btn);
		productDescriptionTxt = (TextView) view.findViewById(R.id.productDescriptionTxt);
		tv_sales_order = (TextView) view.findViewById(R.id.tv_sales_order);
		ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
		ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
		// Local only because the version close button is needed just for the clear watcher below.
		TextView version_et_close_btn = (TextView) view.findViewById(R.id.version_et_close_btn);
		ll_product_source = (LinearLayout) view.findViewById(R.id.ll_product_source);
		ll_model = (LinearLayout) view.findViewById(R.id.ll_model);
		ll_brand = (LinearLayout) view.findViewById(R.id.ll_brand);
		ll_category = (LinearLayout) view.findViewById(R.id.ll_category);
		ll_series = (LinearLayout) view.findViewById(R.id.ll_series);

		ll_model2 = (LinearLayout) view.findViewById(R.id.ll_model2);
		ll_brand2 = (LinearLayout) view.findViewById(R.id.ll_brand2);
		ll_category2 = (LinearLayout) view.findViewById(R.id.ll_category2);
		ll_series2 = (LinearLayout) view.findViewById(R.id.ll_series2);

		ll_uom_spinner = (LinearLayout) view.findViewById(R.id.ll_UOM);
		ll_reason_spinner = (LinearLayout) view.findViewById(R.id.ll_reason_spinner);
		ll_version = (LinearLayout) view.findViewById(R.id.ll_version);
		ll_usage = (LinearLayout) view.findViewById(R.id.ll_usage_value);
		ll_category_spinner = (LinearLayout) view.findViewById(R.id.ll_category_spinner);
		ll_brand_category_series_model = (LinearLayout) view.findViewById(R.id.ll_brand_category_series_model);
		ll_casual_part_desc = (LinearLayout) view.findViewById(R.id.ll_casual_part_desc);
		brandValue2 = (TextView) view.findViewById(R.id.brandValue2);
		categoryValue2 = (TextView) view.findViewById(R.id.categoryValue2);
		seriesValue2 = (TextView) view.findViewById(R.id.seriesValue2);
		modelValue2 = (TextView) view.findViewById(R.id.modelValue2);
		serialNoSwitch = (SwitchCompat) view.findViewById(R.id.serialNoSwitch);
		reasonTxt = (TextView) view.findViewById(R.id.reasonTxt);
		versionTxt = (TextView) view.findViewById(R.id.versionTxt);
		brandTxt2 = (TextView) view.findViewById(R.id.brandTxt2);
		categoryTxt2 = (TextView) view.findViewById(R.id.categoryTxt2);
		seriesTxt2 = (TextView) view.findViewById(R.id.seriesTxt2);
		modelTxt2 = (TextView) view.findViewById(R.id.modelTxt2);
		reasonSpinnerIcon = (TextView) view.findViewById(R.id.reasonSpinnerIcon);
		reasonSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		reasonSpinner = (Spinner) view.findViewById(R.id.reasonSpinner);
		versionEditTxt = (EditText) view.findViewById(R.id.versionEditTxt);
		reasonValidation = (TextView) view.findViewById(R.id.reasonValidation);
		versionValidation = (TextView) view.findViewById(R.id.versionValidation);
		ll_brand_validation=(LinearLayout)view.findViewById(R.id.ll_brand_validation);
		ll_modelValidation=(LinearLayout)view.findViewById(R.id.ll_modelValidation);
		ll_serial=(LinearLayout)view.findViewById(R.id.ll_serial);
		parentSerialLayout=(LinearLayout)view.findViewById(R.id.parentSerialLayout);
		ll_product_name=(LinearLayout)view.findViewById(R.id.ll_product_name);
		layout_purchaseDate=(LinearLayout)view.findViewById(R.id.layout_purchaseDate);
		parentSerialNoTxt=(TextView)view.findViewById(R.id.parentSerialNoTxt);
		parentSerialSearchIcon= (TextView) view.findViewById(R.id.parentSerialSearchIcon);
		parentSerialSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		parentSerialScan = (TextView) view.findViewById(R.id.parentSerialScan);
		parentSerialScan.setTypeface(SupportSpecs.getInstance().typeFace);
		parentSerialEditTxt=(EditText)view.findViewById(R.id.parentSerialEditTxt);
		parentSerialInfoIcon = (TextView) view.findViewById(R.id.parentSerialInfoIcon);
		parentSerialInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		Typeface typeface = SupportSpecs.getInstance().typeFace;
		EditTextClearWatcher.getInstance().clearEditTextWithButton(usageEditTxt,usage_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(categoriesEditTxt,catgry_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(modelEditTxt,model_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialEditTxt,prdct_serial_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(purchaseDateEditTxt,purchase_date_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_product_casualPart,product_causepart_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(brandEditTxt,brand_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_quantityValue,quantity_et_close_btn,typeface);
		// Located before its clear button is attached, because the clear watcher needs the field
		// reference.
		et_sales_orderValue = (EditText) view.findViewById(R.id.et_sales_orderValue);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_sales_orderValue,sales_order_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(versionEditTxt,version_et_close_btn,typeface);
		// FORCE_HIDE_SCAN_ICON hides the scanner icon here, but later steps such as screen data
		// can show it again.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")){
			productSerialScan.setVisibility(View.GONE);
		}
		et_sales_orderValue = (EditText) view.findViewById(R.id.et_sales_orderValue);
		productDescriptionValue = (EditText) view.findViewById(R.id.productDescriptionValue);
        is_ship_product = (CheckBox)view.findViewById(R.id.is_ship_product);
		is_return = (CheckBox)view.findViewById(R.id.is_return);
	}

    /**
     * Returns true only when a save or submit passed client side validation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean displayShareActionProvider = false;
        // Save and submit follow the same steps as the buttons wired in handleSaveSubmitLayout.
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                refreshValidationMessages();
                SupportActionHandler.getInstance().saveData(serviceEntity);
                displayShareActionProvider = true;
            } else {
                displayClientSideValidationMessages();
            }

        }
            else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                refreshValidationMessages();
                SupportActionHandler.getInstance().submitData(serviceEntity);
                displayShareActionProvider = true;
            } else {
                displayClientSideValidationMessages();
            }


        }

            else if (item.getItemId() == R.id.support_create_so) {
                // Service order, parts order and parts return copy the widgets into the entity
                // first. The quote and claim actions pass the entity as it stands.
                assignValuesToGlobalReference();
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            }
            else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }
            else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        }
            else if (item.getItemId() == R.id.support_create_po) {
            assignValuesToGlobalReference();
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }
            else if (item.getItemId() == R.id.support_create_return) {
            assignValuesToGlobalReference();
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }
            else if (item.getItemId() == R.id.support_copy) {
            // Copy, delete, reopen and print read the entity from SupportProductDetails rather
            // than this fragment's field. Copy stores it as the temporary entity before opening
            // copy mode.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }
            else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
             else  if (item.getItemId() == R.id.support_reopen) {
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        }
             else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        // Items this method does not match also return false.
        return displayShareActionProvider;
    }


    /**
     * Locks the fields that may not be edited for the current mode, client and entity status.
     */
    private void checkForEditMode(View rootView) {

        // For clients without either flag the purchase date is locked at this point in every mode;
        // screen data processed later can enable it again.
        if (!(isTRIMBLE_Client) && !(isAAGCO_Client)) {
            nonEditablePurchaseDateField();
        }
        // In edit, submit or copy mode the lock depends on the client and the status, and nothing
        // is locked without a status.
        if ((SupportConstants.IS_IN_EDIT_MODE) || (SupportConstants.IS_IT_SUBMIT_ACTION) || (SupportConstants.IS_IN_COPY_MODE)) {
            if (serviceEntity != null && serviceEntity.getEntityStatus()!= null)
            {

                if (isAAGCO_Client) {
                    // isAAGCO_Client locks every product field for the listed statuses, which
                    // include Open and NeedInfo.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(rootView);
                    }

                }
                else if (isTRIMBLE_Client) {
                    // isTRIMBLE_Client keeps fields open for Draft and Additional Info Required,
                    // except that a saved Draft, one with an entity code, locks model and serial.
                    // Any other status locks everything.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && serviceEntity.getEntityCode() != null) {
                            modelEditTxt.setEnabled(false);
                            modelSearchIcon.setVisibility(View.GONE);
                            productSerialEditTxt.setEnabled(false);
                            productSerialEditTxt.setHint("");
                            productSerialSearchIcon.setVisibility(View.GONE);
                            productSerialScan.setVisibility(View.GONE);
                        }
                    }
                    else {
                        handleFieldsBasedOnStatus(rootView);
                    }

                }
                else {
                    // && binds before ||, so fields lock when the status is neither Draft nor
                    // NeedInfo, or when another user holds the lock. Example: a Draft locked by
                    // another user is locked, while an unlocked NeedInfo stays editable.
                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || SupportActionHandler.getInstance().lockedByOtherUser) {
                        handleFieldsBasedOnStatus(rootView);
                    }
                }
            }
        } else if (SupportConstants.IS_IN_NEW_MODE) {
            // In new mode only a saved isTRIMBLE_Client Draft locks model and serial.
            if (serviceEntity != null && serviceEntity.getEntityStatus()!= null) {
                if (isTRIMBLE_Client) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && serviceEntity.getEntityCode() != null) {
                        modelEditTxt.setEnabled(false);
                        modelSearchIcon.setVisibility(View.GONE);
                        productSerialEditTxt.setEnabled(false);
                        productSerialEditTxt.setHint("");
                        productSerialSearchIcon.setVisibility(View.GONE);
                        productSerialScan.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Locks every product field. It also locks description and sales order for isTRIMBLE_Client,
     * and for isAAGCO_Client it locks the causal part unless the status is Pending, NeedInfo, Open
     * or Open-Need Info.
     */
    private void handleFieldsBasedOnStatus(View rootView) {
        nonEditableSourceType();
        nonEditableBrandFiled();
        nonEditableCategoryField();
        nonEditableModelField();
        nonEditableProductSerialField();
        nonEditableProductNameField();
        nonEditableUsageField();
        nonEditableUOMField();
        nonEditablePurchaseDateField();
        nonEditableQuantityField();
        nonEditableInvalidSerialNoSwitch();
        nonEditableReasonFiled();
        nonEditableShipProduct();
        nonEditableReturn();

        if (isTRIMBLE_Client) {
            nonEditableProductDecField();
            disableSalesOrderEditble();
        }
        if (isAAGCO_Client) {
            if (serviceEntity.getEntityStatus()!=null) {
                String status = serviceEntity.getEntityStatus();
                if (status!=null) {
                    if (!(status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("NeedInfo")
                            || status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Open-Need Info"))) {
                        tv_product_casualPart.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        et_product_casualPart.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        et_product_casualPart.setEnabled(false);

                        tv_product_casualPartDesc.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        tv_product_casualPartDescValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        tv_product_casualPartDescValue.setEnabled(false);
                    }

                    // isAAGCO_Client hides save unless the status is one of the listed working
                    // statuses and no other user holds the lock. Example: Closed hides save, while
                    // an unlocked Open leaves it as handleSaveSubmitLayout set it.
                    if (!(status.equalsIgnoreCase("Resolved")
                            || status.equalsIgnoreCase("Open-Need Info")
                            || status.equalsIgnoreCase("Open")
                            || status.equalsIgnoreCase("Pending")
                            || status.equalsIgnoreCase("NeedInfo")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) || SupportActionHandler
                            .getInstance().lockedByOtherUser) {
                        btnSave.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Disabled checkboxes cannot be toggled, and the grey text marks them read-only; setData can
     * still set their checked state.
     */
    private void nonEditableShipProduct() {
        is_ship_product.setClickable(false);
        is_ship_product.setEnabled(false);
        is_ship_product.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableReturn() {
        is_return.setClickable(false);
        is_return.setEnabled(false);
        is_return.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Hides the dropdown icon so the icon cannot open a disabled spinner.
     */
    private void nonEditableReasonFiled() {
        reasonTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        reasonSpinner.setEnabled(false);
        reasonSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * The switch only loses clickability and gets grey text, so setData can still set its checked
     * state.
     */
    private void nonEditableInvalidSerialNoSwitch() {
        serialNoSwitch.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        serialNoSwitch.setClickable(false);
    }

    private void nonEditableProductDecField() {
        productDescriptionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productDescriptionValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productDescriptionValue.setEnabled(false);
        productDescriptionValue.setHint("");
    }

    /**
     * Greys the quantity label and value, disables input and drops the hint.
     */
    private void nonEditableQuantityField() {
        tv_quantity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        et_quantityValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        et_quantityValue.setEnabled(false);
        et_quantityValue.setHint("");
    }

    /**
     * checkForEditMode calls it directly for clients without either flag, as well as through
     * handleFieldsBasedOnStatus.
     */
    private void nonEditablePurchaseDateField() {
        purchaseDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        purchaseDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        purchaseDateIcon.setVisibility(View.GONE);
        purchaseDateEditTxt.setEnabled(false);
        purchaseDateEditTxt.setHint("");
    }

    private void nonEditableUOMField() {
        uomTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        uomSpinner.setEnabled(false);
        uomSpinnerIcon.setVisibility(View.GONE);
    }

    private void nonEditableUsageField() {
        usageTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        usageEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        usageEditTxt.setEnabled(false);
        usageEditTxt.setHint("");
    }

    private void nonEditableProductNameField() {
        productNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productNameValue.setEnabled(false);
        productNameValue.setHint("");
    }

    /**
     * Also hides the clear button, search icon and scanner icon so nothing on screen can change
     * the serial.
     */
    private void nonEditableProductSerialField() {
        serialNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productSerialEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productSerialSearchIcon.setVisibility(View.GONE);
        productSerialScan.setVisibility(View.GONE);
        productSerialEditTxt.setEnabled(false);
        prdct_serial_et_close_btn.setVisibility(View.GONE);
        productSerialEditTxt.setHint("");

    }

    /**
     * Greys the model label and value, hides the search icon, disables input and drops the hint.
     */
    private void nonEditableModelField() {
        modelTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        modelEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        modelSearchIcon.setVisibility(View.GONE);
        modelEditTxt.setEnabled(false);
        modelEditTxt.setHint("");
    }

    private void nonEditableCategoryField() {
        categoryTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        categoriesEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        categorySearchIcon.setVisibility(View.GONE);
        categoriesEditTxt.setEnabled(false);
        categoriesEditTxt.setHint("");
    }

    private void nonEditableSourceType() {
        productSourceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productSourceSpinner.setEnabled(false);
        productSourceSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Greys the brand label, disables the spinner and hides its dropdown icon.
     */
    private void nonEditableBrandFiled() {
        brandTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        brandSpinner.setEnabled(false);
        brandSpinnerIcon.setVisibility(View.GONE);
    }

	/*
	 * Method to assign values of various components to global reference object
	 */
	private void assignValuesToGlobalReference() {
		// Copies widgets into the first request and first product of the entity, creating any
		// missing list or object, and puts them back at the end so a sparse entity gains that
		// structure. Nothing happens when serviceEntity is null.
		try {
			if (serviceEntity != null) {
				List<ServiceEntityRequest> serviceRequests =
						serviceEntity.getServiceRequests() != null ? serviceEntity.getServiceRequests()
								: new ArrayList<ServiceEntityRequest>();
				ServiceEntityRequest serviceEntityRequest =
						serviceRequests.size() > 0 && (serviceRequests
								.get(0) != null) ?
								serviceRequests.get(0) : new ServiceEntityRequest();
				List<ServiceEntityRequestProduct> productList =
						serviceEntityRequest.getProduct() != null ?
								serviceEntityRequest.getProduct() : new ArrayList<ServiceEntityRequestProduct>();
				ServiceEntityRequestProduct product =
						productList != null && productList.size() > 0 ?
								productList.get(0) : new ServiceEntityRequestProduct();

				// In summary-label mode only the brand is read, and only for a real spinner
				// position; category and model keep their entity values.
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
								"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
					if (brandSpinner.getSelectedItem() != null && brandSpinner.getSelectedItemPosition() > 0) {
						product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
						product.setBrandName(brandNames[brandSpinner.getSelectedItemPosition()]);
					}
				} else {
					// Category code and name both take the text box value, except for
					// isAAGCO_Client, which sets the category later from the category spinner.
					if (!isAAGCO_Client) {
						product.setCategoryCode(categoriesEditTxt.getText().toString());
						product.setCategoryName(categoriesEditTxt.getText().toString());
					}
					if (modelEditTxt.getText() != null) {
						product.setModel(modelEditTxt.getText().toString());
					} else {
						product.setModel(null);
					}
					// Brand source: isTRIMBLE_Client uses the default brand, a source other than
					// "Other" uses the brand spinner, and "Other" or a missing catalog uses the
					// free-text box as both code and name.
					if (isTRIMBLE_Client) {
						product.setBrandCode(defaultBrandCode);
						product.setBrandName(defaultBrandName);
					} else if (productSourceSpinner != null &&
							productSourceCatalogEntryCacheses != null &&
							productSourceCatalogEntryCacheses.size() > 0 &&
							!productSourceCatalogEntryCacheses.get(productSourceSpinner.getSelectedItemPosition())
									.getEntryCode()
									.equalsIgnoreCase("Other")) {
						// A real spinner position sets only the code; the placeholder at position
						// 0 empties both code and name.
						if (brandSpinner.getSelectedItem() != null && brandSpinner.getSelectedItemPosition() > 0) {
							product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
						} else {
							product.setBrandCode("");
							product.setBrandName("");
						}
					} else {
						product.setBrandCode(brandEditTxt.getText().toString());
						product.setBrandName(brandEditTxt.getText().toString());
					}
				}

				if (productSerialEditTxt.getText() != null) {
					product.setSerialNumber(productSerialEditTxt.getText().toString());
				}
				// The parent serial is written only when non-empty, so an empty box keeps the
				// stored value. The other text fields are copied even when empty.
				if (parentSerialEditTxt.getText() != null && !parentSerialEditTxt.getText()
						.toString()
						.isEmpty()) {
					product.setParentProdSerialNumber(parentSerialEditTxt.getText().toString());
				}
				// The first product is marked as the primary product.
				product.setIsPrimary("Y");
				if (productNameValue.getText() != null) {
					product.setProductName(productNameValue.getText().toString());
				}
				if (purchaseDateEditTxt.getText() != null) {
					product.setPurchaseDate(purchaseDateEditTxt.getText().toString());
				}

				// ASSIGN_UOM_USAGE_TO_SERVICE_ENTITY_REQUEST decides whether usage and UOM go on
				// the request or on the product. Usage is written only when non-empty.
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
								"ASSIGN_UOM_USAGE_TO_SERVICE_ENTITY_REQUEST")) {
					if (usageEditTxt.getText() != null && !usageEditTxt.getText()
							.toString()
							.isEmpty()) {
						serviceEntityRequest.setUsageValue1(usageEditTxt.getText().toString());

					}
					// The UOM at the selected position is stored. Position 0 is the empty entry
					// added by addEmptyValues.
					if (uomSpinner.getSelectedItem() != null && uomCatalogEntryCaches != null) {
						if (uomCatalogEntryCaches.get(uomSpinner.getSelectedItemPosition()) != null) {
							serviceEntityRequest.setUsageUOM1(uomCatalogEntryCaches.get(
									uomSpinner.getSelectedItemPosition()).getEntryCode());
						}
					}
				} else {
					if (usageEditTxt.getText() != null && !usageEditTxt.getText()
							.toString()
							.isEmpty()) {
						product.setUsageValue1(usageEditTxt.getText().toString());

					}
					if (uomSpinner.getSelectedItem() != null && uomCatalogEntryCaches != null) {
						if (uomCatalogEntryCaches.get(uomSpinner.getSelectedItemPosition()) != null) {
							product.setUsageUOM1(uomCatalogEntryCaches.get(
									uomSpinner.getSelectedItemPosition()).getEntryCode());
						}
					}
				}
				// Stores the code of the selected product source entry, including the empty entry
				// at position 0.
				if (productSourceSpinner.getSelectedItem() != null && productSourceCatalogEntryCacheses != null) {
					if (productSourceCatalogEntryCacheses.get(productSourceSpinner.getSelectedItemPosition())
							!= null) {
						product.setProductSource(productSourceCatalogEntryCacheses.get(
								productSourceSpinner.getSelectedItemPosition()).getEntryCode());
					}
				}

				// Causal part code and description are written only for isAAGCO_Client and only
				// when non-empty, so clearing the box does not clear the stored code here.
				if (isAAGCO_Client) {
					if (et_product_casualPart.getText() != null && !et_product_casualPart.getText()
							.toString()
							.isEmpty()) {
						serviceEntityRequest.setServicePartCode(et_product_casualPart.getText()
								.toString());
					}
				}
				if (isAAGCO_Client) {
					if (tv_product_casualPartDescValue.getText() != null && !tv_product_casualPartDescValue
							.getText()
							.toString()
							.isEmpty()) {
						serviceEntityRequest.setServicePartDescription(tv_product_casualPartDescValue
								.getText()
								.toString());
					}
				}
				// isTRIMBLE_Client: invoice, description and quantity are copied. Quantity is
				// stored as text in the extension's extn02Decimal, and the extension is created
				// when missing.
				if (isTRIMBLE_Client) {
					if (et_sales_orderValue.getText() != null) {
						product.setInvoiceNo(et_sales_orderValue.getText().toString());
					}
					if (productDescriptionValue.getText() != null) {
						product.setProductDescription(productDescriptionValue.getText().toString());
					}

					EntityExtension entityExtension;
					entityExtension = (product.getExtension() != null)
							? product.getExtension() : new EntityExtension();
					product.setExtension(entityExtension);
					if (et_quantityValue.getText() != null) {
						entityExtension.setExtn02Decimal(et_quantityValue.getText().toString());
					}

				}
				// isAAGCO_Client stores the invalid-serial state in the extension: extn01Value is
				// the switch, extn03Value is Y only when the switch is on and no model is stored,
				// extn02Code is the reason and extn02Value the version. With a model stored,
				// extn03 is N and the reason and version are cleared.
				if (isAAGCO_Client) {
					if (product.getExtension() == null) {
						product.setExtension(new EntityExtension());
					}
					if(product.getModel()!=null && !product.getModel().isEmpty()) {
						product.getExtension().setExtn03Value("N");
						if (serialNoSwitch.isChecked()) {
							product.getExtension().setExtn01Value("Y");
						} else {
							product.getExtension().setExtn01Value("N");
						}
						product.getExtension().setExtn02Code(null);
						product.getExtension().setExtn02Value(null);
					}else{
						if (serialNoSwitch.isChecked()) {
							product.getExtension().setExtn01Value("Y");
							if(product.getModel()!=null && !product.getModel().isEmpty()){
								product.getExtension().setExtn03Value("N");
							}else{
								product.getExtension().setExtn03Value("Y");
							}
						} else {
							product.getExtension().setExtn01Value("N");
						}

						// The reason code at the selected spinner position is stored, the empty
						// entry included.
						if (reasonCatalogEntryCaches != null && reasonCatalogEntryCaches.size() > 0) {
							if (reasonCatalogEntryCaches.size()
									>= reasonSpinner.getSelectedItemPosition()) {
								product.getExtension()
										.setExtn02Code(reasonCatalogEntryCaches.get(
												reasonSpinner.getSelectedItemPosition())
												.getEntryCode());
							}
						}
						if (versionEditTxt.getText() != null) {
							product.getExtension().setExtn02Value(versionEditTxt.getText().toString());
						}
						// Ship and return flags are set here and set again with the same values
						// for every client further down.
						if (is_ship_product.isChecked()) {
							product.setIsShipProduct("Y");
						} else {
							product.setIsShipProduct("N");
						}
						if (is_return.isChecked()) {
							product.setIsReturn("Y");
						} else {
							product.setIsReturn("N");
						}
						// A switch that is on with a reason other than serial-not-found or
						// invalid-serial sets a fixed category code, its name from the
						// SRMachineType catalog and a fixed complaint code. Otherwise the category
						// comes from the category spinner, or its code is nulled when no entry is
						// found.
						if (isAAGCO_Client) {
							if (!product.getExtension()
									.getExtn01Value()
									.equalsIgnoreCase("N") &&
									!product.getExtension()
											.getExtn02Code()
											.isEmpty() &&
									!product.getExtension()
											.getExtn02Code()
											.equalsIgnoreCase(getString(R.string.SPRT_SERIAL_NUMBER_NOT_FOUND)) &&
									!product.getExtension()
											.getExtn02Code()
											.equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {

								product.setCategoryName(CatalogUtils
										.getInstance()
										.getNameFromCatalog(SupportSpecs
												.getInstance()
												.getActivityInstance(), "SRMachineType", "500"));
								product.setCategoryCode("500");
								serviceEntityRequest.setComplaintCode("022");

							} else {
								if (categoryCatalogEntryCaches != null && categoryCatalogEntryCaches.size() > 0
										&& categoryCatalogEntryCaches.size()
										>= categorySpinner.getSelectedItemPosition()
										&& categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition())
										!= null) {
									if (categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryCode() != null) {
										product.setCategoryCode(categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryCode());
									}
									if (categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryName() != null) {
										product.setCategoryName(categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryName());
									}
								} else {
									product.setCategoryCode(null);
								}
							}
						} else {
							if (categoriesEditTxt.getText() != null && !categoriesEditTxt.getText()
									.toString()
									.isEmpty()) {
								product.setCategoryCode(categoriesEditTxt.getText().toString());
							}
						}
					}
				}

				// Ship and return flags are Y or N from the checkboxes for every client.
				if (is_ship_product.isChecked()) {
					product.setIsShipProduct("Y");
				} else {
					product.setIsShipProduct("N");
				}
				if (is_return.isChecked()) {
					product.setIsReturn("Y");
				} else {
					product.setIsReturn("N");
				}

				// Product and request are put back at index 0, or added when their lists were
				// empty.
				if (productList.size() > 0) {
					productList.set(0, product);
				} else {
					productList.add(0, product);
				}

				serviceEntityRequest.setProduct(productList);

				if (serviceRequests.size() > 0) {
					serviceRequests.set(0, serviceEntityRequest);
				} else {
					serviceRequests.add(serviceEntityRequest);
				}
				// Reattaching the list means an entity that had no requests now holds the one
				// built above.
				serviceEntity.setServiceRequests(serviceRequests);

				//aagco
				if (isAAGCO_Client) {
					// isAAGCO_Client also writes the region and extension codes to the requester,
					// from the values chosen in onCreateView or fetched by
					// getBusinessEntityValues, creating the requester and extension when missing.
					ServiceEntityRequester serviceEntityRequester;
					serviceEntityRequester = (serviceEntity.getRequester() != null) ? serviceEntity
							.getRequester() : new ServiceEntityRequester();
					serviceEntityRequester.setRegion(tempRegionCode);
					EntityExtension entityExtension;
					entityExtension = (serviceEntityRequester.getExtension() != null)
							? serviceEntityRequester.getExtension() : new EntityExtension();
					entityExtension.setExtn05Code(tempExtn05Code);
					entityExtension.setExtn02Code(tempExtn02Code);
					serviceEntityRequester.setExtension(entityExtension);
					serviceEntity.setRequester(serviceEntityRequester);
				}
			}
		} catch (Exception ex) {
			// An exception stops the copy part way. Fields already written stay written and the
			// error is only logged.
			Log.d("CC#" + SupportNewProductInfoFragment.class, " Exception in assigning "
					+ ex.toString());
			ex.printStackTrace();
		}
	}

	/*
	 * Method to check that the product has a brand and a model
	 */
	private boolean validateClientSideForm() {
		//Taking all validation together, so that it can be validated in one-shot, without need to take multiple hits
		boolean isValidated = true;

		if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity
				.getServiceRequests()
				.size() <= 0 || serviceEntity.getServiceRequests().get(0).getProduct() == null || serviceEntity
				.getServiceRequests()
				.get(0)
				.getProduct()
				.size() <= 0 || serviceEntity.getServiceRequests().get(0).getProduct().get(0) == null) {
			isValidated = false;
		} else {
			if (serviceEntity.getServiceRequests()
					.get(0)
					.getProduct()
					.get(0)
					.getBrandCode() == null ||
					serviceEntity.getServiceRequests()
							.get(0)
							.getProduct()
							.get(0)
							.getBrandCode()
							.trim()
							.equalsIgnoreCase("")) {
				isValidated = false;
				brandValidation.setVisibility(View.VISIBLE);
			}
			if (serviceEntity.getServiceRequests()
					.get(0)
					.getProduct()
					.get(0)
					.getModel() == null ||
					serviceEntity.getServiceRequests()
							.get(0)
							.getProduct()
							.get(0)
							.getModel()
							.trim()
							.equalsIgnoreCase("")) {
				isValidated = false;
				modelValidation.setVisibility(View.VISIBLE);
			}
		}

		return isValidated;
	}

	/*
	 * Method to set up the section header and its navigation spinner
	 */
	private void setUpSectionHeader(View rootView) {
		tv_spinner = rootView.findViewById(R.id.spinner_dropdown);
		productInfoHeader = rootView.findViewById(R.id.productInfoHeader);

		// With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, the title and screen number come from
		// sectionHeader and the dropdown lists actionBarInfo's summary items, with each pick
		// navigating to that item's code. Without summary items the dropdown is hidden.
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			productInfoHeader.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(), actionBarInfo
						.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);

				// Tapping the header text opens the dropdown.
				productInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tv_spinner.performClick();
					}
				});

				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						SupportActionHandler.getInstance()
								.goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
					}

					@Override public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				//Avoid showing down arrow, which will be introcuded by default by android framework, as we do not have a dropdown
				productInfoHeader.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// Without the feature, isAAGCO_Client gets no dropdown. Other clients list the
			// "service" child items from SupportActionHandler, and each pick looks up the item at
			// that position in the same list when the selection happens.
			if (isAAGCO_Client) {
				tv_spinner.setVisibility(View.GONE);
			} else {
				productInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tv_spinner.performClick();
					}
				});

				// The adapter is set only when the map holds a "service" list, but the selection
				// listener below is registered either way.
				if (SupportActionHandler.getInstance().getChildItemsMap() != null &&
						SupportActionHandler.getInstance().getChildItemsMap().size() > 0 &&
						SupportActionHandler.getInstance().getChildItemsMap().get("service") != null) {
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							(ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("service"));
					tv_spinner.setAdapter(adapterSpinner);
				}

				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						SupportActionHandler.getInstance()
								.goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance()
										.getChildItemsMap()
										.get("service"))
										.get(position))
										.getCode(), false);
					}

					@Override public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}
	}

    /**
     * Configures the action bar through static members of SupportCopyActivity in copy mode and of
     * SupportNewActivity otherwise. In both cases tapping the title opens that activity's spinner.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String actionBarTitle;
            // The title comes from actionBarInfo when it has summary items, and otherwise from
            // sectionHeader.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back returns to the screen code "summery" through SupportActionHandler.
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        } else {
            // Without the feature, isAAGCO_Client titles the bar with the localized product label,
            // falling back to SUPPORT_PRODUCT, and other clients use SUPPORT_SERVICE. Back opens a
            // new SupportNewSummeryFragment.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
                    }
                } else {
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)));
                    } else {
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
                    }
                } else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    // UOM spinner
    private void setUOMSpinnerValues() {
        // isAAGCO_Client reads the UOM_Odometer catalog and other clients read UsageUOM. Only the
        // first catalog item's entries are used, an empty entry is put in front, and the default
        // entry chosen by CatalogUtils is selected.
        try {
            uomCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get the CatalogItemList from the database for the usage UOM
            List<CatalogItem> catalogListFromDB = null;
            if (isAAGCO_Client) {
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("UOM_Odometer", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("UsageUOM", SupportSpecs.getInstance().getActivityInstance());
            }
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                uomCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // add empty value on top
            uomCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCaches);
            //Select the default UOM
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), uomCatalogEntryCaches, isNonEditableCatalog, nonEditableColorCode);
            uomSpinner.setAdapter(catalogAdapter);
            uomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(uomCatalogEntryCaches));
        } catch (Exception e) {
            // Errors are logged and the spinner keeps whatever state it had reached.
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in setUOMSpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

    // reason spinner
    private void setReasonSpinnerValues() {
        // A null or empty SRUsecase result falls back to the fixed list, and the empty entry is
        // added in front in both cases.
        try {
            reasonCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get the CatalogItemList from the database for SRUsecase
            List<CatalogItem> catalogListFromDB = null;
            catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRUsecase", SupportSpecs.getInstance().getActivityInstance());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                reasonCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            if (catalogListFromDB == null) {
                reasonCatalogEntryCaches = getDefaultReasonSpinnerValues();

            } else if (catalogListFromDB != null && catalogListFromDB.size() == 0) {
                reasonCatalogEntryCaches = getDefaultReasonSpinnerValues();

            }
            // add empty value on top
            reasonCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(reasonCatalogEntryCaches);
            //Select the default reason
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), reasonCatalogEntryCaches, isNonEditableCatalog, nonEditableColorCode);
            reasonSpinner.setAdapter(catalogAdapter);
            // The tag is set to the default position before the selection, so the reason listener
            // ignores the first callback.
            reasonSpinner.setTag(CatalogUtils.getInstance().getDefaultCatalogPosition(reasonCatalogEntryCaches));
            reasonSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reasonCatalogEntryCaches));
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in setReasonSpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

    // category spinner
    private void setCategorySpinnerValues() {
        // Reads SRMachineType. A null or empty result falls back to the same fixed list that
        // getDefaultReasonSpinnerValues builds for reasons.
        try {
            categoryCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get the CatalogItemList from the database for SRMachineType
            List<CatalogItem> catalogListFromDB = null;
            catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRMachineType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                categoryCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            if (catalogListFromDB == null) {
                categoryCatalogEntryCaches = getDefaultReasonSpinnerValues();

            } else if (catalogListFromDB != null && catalogListFromDB.size() == 0) {
                categoryCatalogEntryCaches = getDefaultReasonSpinnerValues();

            }
            // add empty value on top
            categoryCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(categoryCatalogEntryCaches);

            //Select the default category
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), categoryCatalogEntryCaches, isNonEditableCatalog, nonEditableColorCode);
            categorySpinner.setAdapter(catalogAdapter);
            categorySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(categoryCatalogEntryCaches));
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in setCategorySpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Renders the entity's first product into the widgets. It runs at creation and after each
     * server reply that replaces the entity, so it must cope with partly filled entities; a try
     * block stops it at the first exception.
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
                                isFromSetData = true;
                                if (p.getSerialNumber() != null)
                                    productSerialEditTxt.setText(p.getSerialNumber());

                                // The parent serial info icon is shown only when a parent serial
                                // exists and the configured tenant code matches one specific
                                // value.
                                if (p.getParentProdSerialNumber() != null) {
                                    parentSerialEditTxt.setText(p.getParentProdSerialNumber());
                                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                                        parentSerialInfoIcon.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    parentSerialInfoIcon.setVisibility(View.GONE);
                                }

                                // Summary-label mode: the brand name is found by code from index
                                // 1, skipping the placeholder, and it stays blank while brandCodes
                                // has not been built.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                                    if (p.getBrandCode() != null && this.brandCodes != null && this.brandCodes.length > 0) {
                                        for (int ii = 1; ii < this.brandCodes.length; ++ii) {
                                            if (p.getBrandCode().equalsIgnoreCase(this.brandCodes[ii])) {
                                                brandValue2.setText(this.brandNames[ii]);
                                                break;
                                            }
                                        }
                                    }
                                    if (p.getCategoryCode() != null) {
                                        categoryValue2.setText(p.getCategoryName());
                                        etCategoryCode = p.getCategoryCode();
                                    }
                                    if (p.getSubCategoryCode() != null)
                                        seriesValue2.setText(p.getSubCategoryCode());

                                    if (p.getModel() != null)
                                        modelValue2.setText(p.getModel());

                                } else {
                                    // Editable mode: series and model are shown. The free-text
                                    // brand is filled only for the "Other" source, using the name
                                    // when non-empty and otherwise the code.
                                    if (p.getSubCategoryCode() != null)
                                        seriesValue.setText(p.getSubCategoryCode());

                                    if (p.getModel() != null)
                                        modelEditTxt.setText(p.getModel());

                                    if (p.getProductSource() != null &&  p.getProductSource().trim()
                                            .equalsIgnoreCase("Other")) {
                                        brandEditTxt.setText(p.getBrandName() != null && !p.getBrandName()
                                                .isEmpty() ? p.getBrandName() : p.getBrandCode());
                                    }
                                }
                                // isAAGCO_Client selects the category spinner entry whose code
                                // matches, ignoring case. Other clients put the category code in
                                // the text box.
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

                                // Cleared when absent, so a new entity without a purchase date
                                // empties the field.
                                if (p.getPurchaseDate() != null)
                                    purchaseDateEditTxt.setText(p.getPurchaseDate());
                                else
                                    purchaseDateEditTxt.setText("");

                                if (p.getUsageValue1() != null)
                                    usageEditTxt.setText(p.getUsageValue1());

                                // Selects the first UOM entry whose code matches, ignoring case;
                                // without a match the current selection stays.
                                if (p.getUsageUOM1() != null && uomCatalogEntryCaches != null) {
                                    for (int i = 0; i < uomCatalogEntryCaches.size(); i++) {
                                        if (uomCatalogEntryCaches != null && uomCatalogEntryCaches.get(i) != null && p.getUsageUOM1().equalsIgnoreCase(uomCatalogEntryCaches.get(i).getEntryCode())) {
                                            uomSpinner.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                                // isAAGCO_Client layout rules. With a model stored, category and
                                // brand are hidden and the extension flags choose among three
                                // states: extn03 Y shows reason and version with the switch on,
                                // extn01 Y shows the summary and restores the reason, and anything
                                // else hides the switch and shows usage and causal part.
                                if(isAAGCO_Client) {
                                    if ((p.getModel() != null && !p.getModel().isEmpty())) {
                                        ll_category.setVisibility(View.GONE);
                                        ll_brand.setVisibility(View.GONE);
                                        // The stored UOM is shown as a suffix of the usage label
                                        // and the UOM spinner is hidden; with no UOM stored the
                                        // spinner is shown instead. The same rule repeats in the
                                        // branches below.
                                        if (serviceEntityRequest.getUsageUOM1() != null && !serviceEntityRequest.getUsageUOM1().isEmpty()) {
                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE) + " (" + serviceEntityRequest.getUsageUOM1() + ")");
                                            ll_uom_spinner.setVisibility(View.GONE);
                                        } else {
                                            usageTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL, R.string.SUPPORT_USAGE_VALUE));
                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                        }
                                        if (p.getExtension() != null && p.getExtension().getExtn03Value() != null) {
                                            if (p.getExtension().getExtn03Value().equalsIgnoreCase("Y")) {
                                                // hide brand,category,series and model
                                                ll_brand_category_series_model.setVisibility(View.GONE);
                                                ll_reason_spinner.setVisibility(View.VISIBLE);
                                                ll_version.setVisibility(View.VISIBLE);
                                                serialNoSwitch.setVisibility(View.VISIBLE);
                                                serialNoSwitch.setChecked(true);
                                            } else if (p.getExtension().getExtn01Value() != null) {
                                                if (p.getExtension().getExtn01Value().equalsIgnoreCase("Y")) {
                                                    ll_brand_category_series_model.setVisibility(View.VISIBLE);
                                                    ll_reason_spinner.setVisibility(View.VISIBLE);
                                                    // The reason is restored by setting the tag before
                                                    // the selection, so the reason listener does not
                                                    // reset the values being loaded.
                                                    if (p.getExtension() != null && p.getExtension().getExtn02Code() != null && !p.getExtension().getExtn02Code().isEmpty()) {
                                                        for (int ii = 0; ii < reasonCatalogEntryCaches.size(); ii++) {
                                                            if (reasonCatalogEntryCaches.get(ii) != null && reasonCatalogEntryCaches.get(ii).getEntryCode() != null && reasonCatalogEntryCaches.get(ii).getEntryCode().equalsIgnoreCase(p.getExtension().getExtn02Code())) {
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
                                                    // A stored reason other than the two serial reasons
                                                    // hides UOM, usage and causal part. A null reason
                                                    // falls to the else branch and shows them.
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
                                                    // extn01 set to anything but Y gives the plain
                                                    // state: summary shown, switch hidden and unchecked,
                                                    // usage and causal part shown.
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
                                                // A missing extn01 value gives the same plain state
                                                // as N.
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
                                            // A product without an extension also gets the plain
                                            // state.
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
                                        ll_brand_category_series_model.setVisibility(View.GONE);
                                        serialNoSwitch.setVisibility(View.VISIBLE);
                                        if (p.getExtension() != null && p.getExtension().getExtn01Value() != null) {
                                            if (p.getExtension().getExtn01Value().equalsIgnoreCase("Y")) {
                                                serialNoSwitch.setChecked(true);
                                            } else {
                                                serialNoSwitch.setChecked(false);
                                            }
                                        }
                                        // Switch on: category, brand and reason show, and the
                                        // summary too when extn03 is N; the restored reason then
                                        // decides the rest like the reason listener. Switch off:
                                        // every machine-data section is hidden.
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
                                                // The two serial reasons keep category and brand
                                                // visible and show UOM, usage and causal part. Any
                                                // other reason hides all of them.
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
                                                // With no stored reason the version and machine-data
                                                // sections are hidden while the reason spinner stays
                                                // visible.
                                                ll_version.setVisibility(View.GONE);
                                                ll_category.setVisibility(View.GONE);
                                                ll_brand.setVisibility(View.GONE);
                                                ll_uom_spinner.setVisibility(View.GONE);
                                                ll_usage.setVisibility(View.GONE);
                                                ll_casual_part.setVisibility(View.GONE);
                                                ll_casual_part_desc.setVisibility(View.GONE);
                                            }
                                        } else {
                                            ll_version.setVisibility(View.GONE);
                                            ll_reason_spinner.setVisibility(View.GONE);
                                            ll_category.setVisibility(View.GONE);
                                            ll_brand.setVisibility(View.GONE);
                                            ll_uom_spinner.setVisibility(View.GONE);
                                            ll_usage.setVisibility(View.GONE);
                                            ll_casual_part.setVisibility(View.GONE);
                                            ll_casual_part_desc.setVisibility(View.GONE);
                                        }
                                        // The version text is restored whenever it is stored, even
                                        // if its section was hidden above.
                                        if (p.getExtension() != null && p.getExtension().getExtn02Value() != null) {
                                            versionEditTxt.setText(p.getExtension().getExtn02Value());
                                        }
                                    }
                                    // Causal part code and description are restored for
                                    // isAAGCO_Client whichever branch ran above.
                                    if (serviceEntityRequest.getServicePartCode() != null)
                                        et_product_casualPart.setText(serviceEntityRequest.getServicePartCode());
                                    if (serviceEntityRequest.getServicePartDescription() != null)
                                        tv_product_casualPartDescValue.setText(serviceEntityRequest.getServicePartDescription());
                                }
                                // isTRIMBLE_Client: description, invoice and quantity are
                                // restored, and the invoice box is emptied when no invoice is
                                // stored.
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
                                    // The product 360 icon needs PRODUCT_INFORMATION_DEALER
                                    // access, a serial and a positive product serial ID; otherwise
                                    // it is hidden.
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
                                    // Other clients show the product 360 icon when a serial is
                                    // stored; this branch does not hide it.
                                    if (p.getSerialNumber() != null && !p.getSerialNumber().isEmpty()) {
                                        product360InfoIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // The checkboxes are set from Y versus anything else, so a missing
                            // flag shows unchecked.
                            if (p.getIsShipProduct() != null) {
                                if (p.getIsShipProduct().equalsIgnoreCase("Y")) {
                                    is_ship_product.setChecked(true);
                                } else {
                                    is_ship_product.setChecked(false);
                                }
                            } else {
                                is_ship_product.setChecked(false);
                            }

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
            // Any exception ends rendering at that point, and widgets not yet reached keep their
            // previous content.
            e.printStackTrace();
        }
    } 
	 
	/**
	 * Calling service to get the Brand List
	 */
	private void getBrands() {
		// On a SUCCESS reply the items become the brand arrays. Other statuses go to
		// SupportActionHandler.handleFailureData. A reply without items does nothing.
		AsyncTaskListener getBrandListAsyncTaskListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					String jsonString = gson.toJson(mizeResponse.getItems());
					
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateBrandListFromServiceCall(jsonString);
					} else {
						try {
							SupportActionHandler.getInstance().handleFailureData(
								mizeResponse.getMeta());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Without a network connection an info dialog is shown and the brand arrays keep their
		// previous value.
		if (ConnectionManager.getInstance().isInternetAvailable(
			SupportSpecs.getInstance().getActivityInstance())) {
			new SupportBrandsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), null, getBrandListAsyncTaskListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
					SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
					SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
		}
	}
	
	/**
	 * Updating the Brand List
	 * @param brandsListFromServiceCall JSON array of brands returned by the service
	 */
	private void updateBrandListFromServiceCall(String brandsListFromServiceCall) {
		
		try {
			Gson gson = new Gson();
			// The arrays are one longer than the reply so slot 0 stays the placeholder, and a
			// brand without an intl name or a code leaves a null in that slot. Example: three
			// brands give arrays of length 4 and the second brand lands in slot 2.
			BrandItem brandsList[] = gson.fromJson(brandsListFromServiceCall, BrandItem[].class);
			brandNames = new String[brandsList.length + 1];
			brandCodes = new String[brandsList.length + 1];
			brandNames[0] = "";
			brandCodes[0] = ""; 
			for (int i = 0; i < brandsList.length; i++) {
				if (brandsList[i] != null) {
					if (brandsList[i].getIntls() != null && brandsList[i].getIntls().length > 0 && brandsList[i].getIntls()[0].getName() != null) {
						brandNames[i + 1] = brandsList[i].getIntls()[0].getName();
					}
					if (brandsList[i].getCode() != null) {
						brandCodes[i + 1] = brandsList[i].getCode();
					}	
				}
			}
			// The adapter is rebuilt before any selection so that positions refer to the new
			// arrays.
			setAdapterForBrandSpinner();
			// isAAGCO_Client matches the stored brand by name and then redraws with setData, which
			// resolves summary brand labels now that the arrays exist. Other clients match by
			// code.
			if(isAAGCO_Client) {
				if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
					ServiceEntityRequest requ = serviceEntity.getServiceRequests().get(0);
					if(requ != null && requ.getProduct() != null && requ.getProduct().size() > 0 && requ.getProduct().get(0) != null && requ.getProduct().get(0).getBrandName() != null && brandNames != null && brandNames.length > 0) {
						for (int i = 1; i < brandNames.length; i++) {
							if (requ.getProduct().get(0).getBrandName().equalsIgnoreCase(brandNames[i])) {
								brandSpinner.setSelection(i);
								break;
							}
						}
					}
				}
				setData();
			}
			else if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest requ = serviceEntity.getServiceRequests().get(0);
				if(requ != null && requ.getProduct() != null && requ.getProduct().size() > 0 && requ.getProduct().get(0) != null && requ.getProduct().get(0).getBrandCode() != null && brandCodes != null && brandCodes.length > 0) {
					for (int i = 1; i < brandCodes.length; i++) {
						if (requ.getProduct().get(0).getBrandCode().equalsIgnoreCase(brandCodes[i])) {
							brandSpinner.setSelection(i);
							break;
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Building the Brand List from the user session's brands
	 */
	private void updateBrandsList() {
		// Builds the brand arrays from the session user's brands and selects a brand: first the
		// default-flagged one when DEFAULT_BRAND_REQUIRED_IN_SUPPORT is on, then the stored
		// product brand if it matches a code, with the later selection winning.
		try {
			UserSessionInfo user = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
			List<UserBrand> brandsList = user.getUserBrands();
			brandNames = new String[brandsList.size() + 1];
			brandCodes = new String[brandsList.size() + 1];
			brandNames[0] = "";
			brandCodes[0] = "";
			int defaultBrandPosition = 0; 
					
			for (int i=0; i<brandsList.size(); i++) {
				
				// A brand without intl names leaves a null name in its slot, while its code is
				// still stored.
				if (brandsList.get(i).getIntls() != null && brandsList.get(i).getIntls().length != 0) {
					brandNames[i+1] = brandsList.get(i).getIntls()[0].getName();
				}						
			
				if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null 
						&& brandsList.get(i).getCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode())) {
					defaultBrandPosition = i;
				}
				
				brandCodes[i+1] = brandsList.get(i).getCode();
				
				// Preselect the brand flagged as default
				if (DEFAULT_BRAND_REQUIRED_IN_SUPPORT) {
					// Example: with the flag on and the second brand flagged Y, position 2 is
					// selected and its code and first intl name become the default brand used by
					// the isTRIMBLE_Client save path.
					if (brandsList.get(i).getIsDefault() != null && brandsList.get(i).getIsDefault().equalsIgnoreCase("Y")) {
						defaultBrandPosition = i+1;
						defaultBrandCode = brandsList.get(i).getCode();
						defaultBrandName = brandsList.get(i).getIntls()[0].getName();
					}	
				}
					
			}
			
			setAdapterForBrandSpinner();
			if (brandCodes != null && brandCodes.length >= defaultBrandPosition){
				brandSpinner.setSelection(defaultBrandPosition);
			}
			if ( serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
			ServiceEntityRequest requestObj = serviceEntity
					.getServiceRequests().get(0);
			if (requestObj != null && requestObj.getProduct() != null
					&& requestObj.getProduct().size() > 0
					&& requestObj.getProduct().get(0) != null
					&& requestObj.getProduct().get(0).getBrandCode() != null
					&& brandCodes != null && brandCodes.length > 0) {
				// The stored brand code, when it matches, overrides the default selection above.
				for (int i = 1; i < brandCodes.length; i++) {
					if (requestObj.getProduct().get(0).getBrandCode()
							.equalsIgnoreCase(brandCodes[i])) {
						brandSpinner.setSelection(i);
						break;
					}
				}
			}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
		
	/**
	 * Sets the Brand array List to Specific spinner view
	 */
	protected void setAdapterForBrandSpinner() {
		
		// Falls back to a single empty entry when an array is missing or empty, so the spinner
		// keeps a placeholder at position 0. The custom adapter also applies the read-only color.
		try {
			if (brandNames ==null || brandNames.length == 0) {
				brandNames = new String[1];
				brandNames[0] =""; 
			}
			if (brandCodes ==null || brandCodes.length == 0) {
				brandCodes = new String[1];
				brandCodes[0] =""; 
			}
			ArrayAdapter<String> adp = new ArrayAdapter<String>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, brandNames);
			BaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), brandNames, isNonEditableCatalog, nonEditableColorCode);
			brandSpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Starts the lookup screen for product categories whose text contains the category field's
	 * text. onActivityResult receives request code 1002 and applies the choice with
	 * setCategorySelectionUpdate.
	 */
	protected void getProductCategories(int pageIndex) {

		SearchRequest request = new SearchRequest();
		
		List<SearchRequestAttribute> listAttributes = new ArrayList<SearchRequestAttribute>();
		
		SearchRequestAttribute attrSearchText = new SearchRequestAttribute();
		attrSearchText.setName("search_text");
		attrSearchText.setValue(categoriesEditTxt.getText().toString());
		attrSearchText.setCondition("CONTAINS");
		listAttributes.add(attrSearchText);
		
		request.setAttributes(listAttributes);
		request.setEntityName("ProductCategory");
		// Records the current container as the sub-container so onActivityResult can restore it
		// when the lookup returns.
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		Intent lookUpSearch = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle tempBundle = new Bundle();			

		tempBundle.putString("type_of_search", "lookup_search");
		tempBundle.putString("search_request", new Gson().toJson(request));
		tempBundle.putString("dbName", "support.db");
		// The lookup screen gets the asset JSON content, the database name, the serialized search
		// request and a title.
		tempBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),"support_lookup_search_categories.json"));			
		tempBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		
		// supportType 1 labels the lookup with the parts-support name; any other value uses the
		// support module name.
		if(SupportSpecs.getInstance().supportType == 1) {
			tempBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		}
		
		else {
			tempBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		lookUpSearch.putExtras(tempBundle);				
		startActivityForResult(lookUpSearch, 1002);
	}	
	
	/**
	 * Starts the model lookup with request code 1003. isAAGCO_Client filters only by the trimmed
	 * model text, while other clients also send the selected brand code, the model text and the
	 * category text as IN filters.
	 */
	private void getProductModel(int pageIndex){
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
		
		SearchRequest requesrModel = new SearchRequest();
		
		List<SearchRequestAttribute> listAttributes = new ArrayList<SearchRequestAttribute>();
		
		SearchRequestAttribute attrModelSearchText = new SearchRequestAttribute();
		attrModelSearchText.setName("search_text");
		attrModelSearchText.setValue(modelEditTxt.getText().toString().trim());
		attrModelSearchText.setCondition("CONTAINS");
		listAttributes.add(attrModelSearchText);
		
		if (!isAAGCO_Client) {
			SearchRequestAttribute attrBrandCode = new SearchRequestAttribute();
			attrBrandCode.setName("master_BrandCode");
			if (brandCodes != null){
				// Sends brandCodes at the spinner position, so position 0 sends the empty
				// placeholder code.
				attrBrandCode.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
			}
			attrBrandCode.setCondition("IN");
			listAttributes.add(attrBrandCode);
			if(!isAAGCO_Client){
				SearchRequestAttribute attrModel = new SearchRequestAttribute();
				attrModel.setName("master_Model");
				if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
					attrModel.setValue(modelEditTxt.getText().toString());
				} else {
					attrModel.setValue("");
				}
				attrModel.setCondition("IN");
				listAttributes.add(attrModel);
			}
			SearchRequestAttribute attrCatText = new SearchRequestAttribute();
			attrCatText.setName("master_CategoryCode");
			if (isAAGCO_Client) {
				attrCatText.setValue(etCategoryCode);
			}else{
				if (categoriesEditTxt.getText() != null && !categoriesEditTxt.getText().equals("")) {
					attrCatText.setValue(categoriesEditTxt.getText().toString());
				} else {
					attrCatText.setValue("");
				}
			}
			attrCatText.setCondition("IN");
			listAttributes.add(attrCatText);
			
		}
		requesrModel.setAttributes(listAttributes);
		requesrModel.setEntityName("ProductCatalogLookup");
		
		Intent lookUpSearch = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle tempBundle = new Bundle();			

		tempBundle.putString("type_of_search", "lookup_search");
		tempBundle.putString("search_request", new Gson().toJson(requesrModel));
		tempBundle.putString("dbName", "support.db");
		tempBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_model.json"));			
		tempBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		
		if(SupportSpecs.getInstance().supportType == 1) {
			tempBundle.putString("sb_name", getResources().getString(R.string.Parts_support));		}
		
		else {
			tempBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		lookUpSearch.putExtras(tempBundle);				
		startActivityForResult(lookUpSearch, 1003);
		
	}


    /**
     * Starts the serial lookup with request code 1004. isAAGCO_Client uses the
     * ProductSerialWebServiceLookup entity with named attributes, taking region and support
     * location from the requester values. Other clients search text with CONTAINS plus brand and
     * model filters on ProductSerialLookup.
     */
    private void getProductSerialNumber(int pageIndex) {
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        if (isAAGCO_Client) {
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("serialNumber");
            attribute1.setValue(productSerialEditTxt.getText().toString());
            attributes.add(attribute1);

            // Region and support location come from the values chosen in onCreateView or fetched
            // from the company.
            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("regionCode");
            attribute6.setValue(tempRegionCode);
            attributes.add(attribute6);

            SearchRequestAttribute attribute15 = new SearchRequestAttribute();
            attribute15.setName("contractCode");
            attribute15.setValue("");
            attributes.add(attribute15);

            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("dealerCode");
            attribute7.setValue(null);
            attributes.add(attribute7);

            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("warrantyProductCode");
            attribute8.setValue(null);
            attributes.add(attribute8);

            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("warrantyModelCode");
            attribute9.setValue(null);
            attributes.add(attribute9);

            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("customerName");
            attribute10.setValue(null);
            attributes.add(attribute10);

            SearchRequestAttribute attribute11 = new SearchRequestAttribute();
            attribute11.setName("customerCity");
            attribute11.setValue(null);
            attributes.add(attribute11);

            SearchRequestAttribute attribute12 = new SearchRequestAttribute();
            attribute12.setName("customerState");
            attribute12.setValue(null);
            attributes.add(attribute12);

            SearchRequestAttribute attribute13 = new SearchRequestAttribute();
            attribute13.setName("requestorTypeX0020");
            attribute13.setValue(null);
            attributes.add(attribute13);

            SearchRequestAttribute attribute14 = new SearchRequestAttribute();
            attribute14.setName("supportLocation");
            attribute14.setValue(tempExtn05Code);
            attributes.add(attribute14);


        } else {
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("search_text");
            attribute1.setValue(productSerialEditTxt.getText().toString());
            attribute1.setCondition("CONTAINS");
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("master_BrandCode");
            if (brandCodes != null) {
                attribute2.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
            }
            attribute2.setCondition("IN");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("master_Model");
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals(""))
                attribute3.setValue(modelEditTxt.getText().toString());
            else
                attribute3.setValue("");
            attribute3.setCondition("IN");
            attributes.add(attribute3);
        }


        searchRequest.setAttributes(attributes);

        if (isAAGCO_Client) {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        } else {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
                searchRequest.setEntityName("ProductSerialLookup");
            } else {
                searchRequest.setEntityName("ProductSerialLookup");
            }
        }

        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT passes a total-count limit of 50 to the
        // lookup screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            mBundle.putString("totalCountRestricted", "50");
        }
        if (isAAGCO_Client) {
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        }
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_product_serial.json"));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        if (SupportSpecs.getInstance().supportType == 1)
            mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        else
            mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        // The serial lookup also passes a help text to the lookup screen.
        mBundle.putString("help_text", getResources().getString(R.string.label_product_help_text));

        intent.putExtras(mBundle);
        startActivityForResult(intent, 1004);
    }

    /**
     * Starts the parent serial lookup with request code 1020, filtered by parent serial text,
     * selected brand code and model text. Its result fills both serial fields and the model.
     */
    private void getParentSerialNumber(int pageIndex) {
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setName("master_ParentSerialNumber");
        attribute1.setValue(parentSerialEditTxt.getText().toString());

        attribute1.setCondition("CONTAINS");
        attributes.add(attribute1);

        SearchRequestAttribute attribute2 = new SearchRequestAttribute();
        attribute2.setName("master_BrandCode");
        if (brandCodes != null) {
            attribute2.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }
        attribute2.setCondition("IN");
        attributes.add(attribute2);

        SearchRequestAttribute attribute3 = new SearchRequestAttribute();
        attribute3.setName("master_Model");
        if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals(""))
            attribute3.setValue(modelEditTxt.getText().toString());
        else
            attribute3.setValue("");
        attribute3.setCondition("IN");
        attributes.add(attribute3);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductSerialLookup");

        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");


        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_product_serial.json"));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        if (SupportSpecs.getInstance().supportType == 1)
            mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        else
            mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));


        intent.putExtras(mBundle);

        startActivityForResult(intent, 1020);
    }

    /**
     * Restores the container saved before the lookup or scanner started, then dispatches by
     * request code: 1004 serial, 1003 model, 1002 category and 1020 parent serial each parse
     * item_selected into a HomeList, while 1006 and 1077 put a scanned barcode into the serial or
     * parent serial field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());

        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                // isAAGCO_Client results come from the web-service lookup and only set the serial
                // text.
                if (isAAGCO_Client) {
                    setSerialSelectionUpdateForWebServiceLookup(item);
                } else {
                    setSerialSelectionUpdate(item);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                setModelSelectionUpdate(item);
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                setCategorySelectionUpdate(item);
            }
        } else if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                setPatentSerialSelectionUpdate(item);
            }
        }
        // Scanner results are read only when data is present, and a cancel shows the scanner's
        // failure text as a toast.
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("barcodeString");
                productSerialEditTxt.setText(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String error = data.getStringExtra("failure");
                Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), error, Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1077 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("barcodeString");
                parentSerialEditTxt.setText(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String error = data.getStringExtra("failure");
                Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads master_Code and intl_Name from the chosen item. isAAGCO_Client shows the name and
     * keeps the code in etCategoryCode, and other clients show the code. Missing attributes leave
     * empty strings.
     */
    public void setCategorySelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String categoryCode= "", categoryName="";
        for(int i=0; i<attributes.length;i++) {
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_Code":
                    categoryCode=val;
                    break;
                case "intl_Name":
                    categoryName=val;
                    break;
            }
        }

        if (isAAGCO_Client) {
            categoriesEditTxt.setText(categoryName);
            etCategoryCode = categoryCode;
        } else
            categoriesEditTxt.setText(categoryCode);

    }

    /**
     * Applies a chosen model: category, model and brand go to the widgets and to the first
     * product. Product data is then refreshed by productInfoServiceCall for isTRIMBLE_Client and
     * by getSupportRequestObj for other clients.
     */
    private void setModelSelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String categoryCode= "", model="", categoryName="", brandName="";
        for(int i=0; i<attributes.length;i++){
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_BrandName":
                    brandName=val;
                    break;
                case "master_CategoryName":
                    categoryName=val;
                    break;
                case "master_CategoryCode":
                    categoryCode=val;
                    break;
                case "master_Model":
                    model=val;
                    break;
            }
        }

        if (isAAGCO_Client) {
            categoriesEditTxt.setText(categoryName);
            etCategoryCode = categoryCode;
        } else
            categoriesEditTxt.setText(categoryCode);

        modelEditTxt.setText(model);
        // The brand is matched by exact, case-sensitive name from index 1. With no match the
        // spinner keeps its selection, and that selection's code is written below. Example: brand
        // name B found in slot 2 selects position 2 and writes brandCodes[2].
        if (brandNames != null) {
            if (brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        // The rest of the method indexes the first request, so it relies on the skeleton holding
        // one.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestProduct> products = new ArrayList<>();
        if(serviceEntity.getServiceRequests().get(0).getProduct()!=null) {
            products = serviceEntity.getServiceRequests().get(0).getProduct();
        }
        ServiceEntityRequestProduct product = null;
        if (products != null) {
            if (products.size() > 0) {
                product = products.get(0);
            }else{
                product = new ServiceEntityRequestProduct();
            }
        }else{
            product = new ServiceEntityRequestProduct();
        }
        if (categoriesEditTxt.getText() != null) {
            product.setCategoryCode(categoriesEditTxt.getText().toString());
        }
        if (modelEditTxt.getText() != null) {
            product.setModel(modelEditTxt.getText().toString());
        }
        if (brandCodes != null) {
            product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }
        if (products != null) {
           if( products.size() > 0) {
               products.set(0, product);
           }else{
               products.add(0, product);
           }
        }
        serviceEntity.getServiceRequests().get(0).setProduct(products);
        if (isTRIMBLE_Client) {
            productInfoServiceCall();
        } else {
            getSupportRequestObj();
        }
    }

    /**
     * Only the serial text is set here; any follow-up server call comes from the serial field's
     * watcher.
     */
    public void setSerialSelectionUpdateForWebServiceLookup(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String productSerialNumber="";
        for(int i=0; i<attributes.length;i++) {
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name) {
                case "serialNumber":
                    productSerialNumber=val;
                    break;
            }
        }

        productSerialEditTxt.setText(productSerialNumber);
    }

    /**
     * Applies a chosen serial together with its model and brand to the widgets and the first
     * product, copies the other widgets into the entity, and refreshes product data the same way
     * as a model choice.
     */
    public void setSerialSelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String productSerialNumber="", model="", brandName="";
        for(int i=0; i<attributes.length;i++) {
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_BrandName":
                    brandName=val;
                    break;
                case "master_ProductSerialNumber":
                    productSerialNumber=val;
                    break;
                case "master_Model":
                    model=val;
                    break;
            }
        }

        productSerialEditTxt.setText(productSerialNumber);
        modelEditTxt.setText(model);
        if (brandNames != null) {
            if (brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }

        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestProduct> products = new ArrayList<>();
        if(serviceEntity.getServiceRequests().get(0).getProduct()!=null) {
            products = serviceEntity.getServiceRequests().get(0).getProduct();
        }
        ServiceEntityRequestProduct product = null;
        if (products != null) {
            if (products.size() > 0) {
                product = products.get(0);
            } else {
                product = new ServiceEntityRequestProduct();
            }
        } else {
            product = new ServiceEntityRequestProduct();
        }
        if (productSerialEditTxt.getText() != null) {
            product.setSerialNumber(productSerialEditTxt.getText().toString());
        }
        if(modelEditTxt.getText()!=null)
        {
            product.setModel(modelEditTxt.getText().toString());
        }
        if (brandCodes != null) {
            product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }

        if (products != null) {
            if( products.size() > 0) {
                products.set(0, product);
            }else{
                products.add(0, product);
            }
        }
        serviceEntity.getServiceRequests().get(0).setProduct(products);
        // Unlike a model choice, a serial choice copies every widget into the entity before the
        // refresh.
        assignValuesToGlobalReference();
        if (isTRIMBLE_Client) {
            productInfoServiceCall();
        } else {
            getSupportRequestObj();
        }
    }

    /**
     * Works like a serial choice and also stores the parent serial number in its field and on the
     * product.
     */
    public void setPatentSerialSelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String productSerialNumber="", model="", parentSerialNumber="", brandName="";
        for(int i=0; i<attributes.length;i++){
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_BrandName":
                    brandName=val;
                    break;
                case "master_ParentSerialNumber":
                    parentSerialNumber=val;
                    break;
                case "master_ProductSerialNumber":
                    productSerialNumber=val;
                    break;
                case "master_Model":
                    model=val;
                    break;
            }
        }

        productSerialEditTxt.setText(productSerialNumber);
        parentSerialEditTxt.setText(parentSerialNumber);
        modelEditTxt.setText(model);
        if (brandNames != null) {
            if (brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }

        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestProduct> products = new ArrayList<>();
        if(serviceEntity.getServiceRequests().get(0).getProduct()!=null) {
            products = serviceEntity.getServiceRequests().get(0).getProduct();
        }
        ServiceEntityRequestProduct product = null;
        if (products != null) {
            if (products.size() > 0) {
                product = products.get(0);
            } else {
                product = new ServiceEntityRequestProduct();
            }
        } else {
            product = new ServiceEntityRequestProduct();
        }
        if (productSerialEditTxt.getText() != null) {
            product.setSerialNumber(productSerialEditTxt.getText().toString());
        }
        if (parentSerialEditTxt.getText() != null) {
            product.setParentProdSerialNumber(parentSerialEditTxt.getText().toString());
        }
        if(modelEditTxt.getText()!=null)
        {
            product.setModel(modelEditTxt.getText().toString());
        }
        if (brandCodes != null) {
            product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }
        if (products != null) {
            if( products.size() > 0) {
                products.set(0, product);
            }else{
                products.add(0, product);
            }
        }
        serviceEntity.getServiceRequests().get(0).setProduct(products);
        assignValuesToGlobalReference();
        if (isTRIMBLE_Client) {
            productInfoServiceCall();
        } else {
            getSupportRequestObj();
        }
    }

    /**
     * Posts the entity held by SupportProductDetails to the service-request call. SUCCESS replies
     * go to handleSupportReqObjData and other statuses to handleFailureData. Nothing is sent when
     * no entity is held.
     */
    private void getSupportRequestObj() {
        AsyncTaskListener supportRequestObjListener = new AsyncTaskListener() {

            public void OnTaskStarted() {

            }

            public void OnTaskInProgress(int val) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleSupportReqObjData(mizeResponse);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //To check whether service entity already have details.
        if (SupportProductDetails.getInstance().getServiceEntity() != null) {
            // This local variable shadows the field, so the entity sent is the one in
            // SupportProductDetails.
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null) {
                String serviceEntityObj = new Gson().toJson(serviceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", serviceEntityObj);
                SupportServiceRequestAsyncTaskPost mAsyncPost = new SupportServiceRequestAsyncTaskPost(SupportSpecs.getInstance().activityInstance,
                        bundle, supportRequestObjListener);
                mAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }
    }

    /**
     * Hands the reply JSON to SupportActionHandler.setServiceEntityObj and then re-reads the field
     * from SupportProductDetails. A product without a customer type gets the SRCustomerType
     * catalog default before the screen is redrawn.
     */
    private void handleSupportReqObjData(MizeResponse mizeResponse){
        if(mizeResponse.getItems()!=null){
            String jsonString = new Gson().toJson(mizeResponse.getItems());
            SupportActionHandler.getInstance().setServiceEntityObj(jsonString);
            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode() == null ) {

                //Get customer type value from catalog to set default value in support request object
                String customerType = SupportActionHandler.getInstance().getCatalogDefaultValue("SRCustomerType");
                if (customerType != null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(customerType);
                }
            }
            //Refresh screen
            setData();
        }

    }

    /**
     * Inits values for brand properties
     */
    private void initBrandPropertiesObject() {
        // Looks the properties up by class name; a null result is replaced with a default
        // instance.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());

        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }

    }

    /**
     * Each branding value is applied only when it is set and non-empty. Colors go through
     * Color.parseColor and sizes through Float.parseFloat, both of which throw on malformed
     * values, and this method does not catch them.
     */
    private void applyBranding(View v) {
        if (mzSupportBrandProps.getLeftArrowFontImg() != null &&
                !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {

            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps
                    .getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps
                .getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor
                    ()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps
                .getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));

        }
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps
                .getRightArrowFontImg().equals("")) {

            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps
                    .getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps
                .getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor
                    ()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps
                .getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));

        }
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps
                .getInformationHeaderTextColor().equals("")) {
            productInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getInformationHeaderTextColor()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps
                .getInformationHeaderTextSize().equals("")) {
            productInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getInformationHeaderTextSize()));
        }

        // The required-field note is looked up again in the view rather than through
        // mandatoryFieldTxt.
        TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps
                .getMandatoryFieldTextColor().equals("")) {
            mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getMandatoryFieldTextColor()));
        }

        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps
                .getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getMandatoryFieldTextSize()));
        }

        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps
                .getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getSectionNumberTextColor()));
        }

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps
                .getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getSectionNumberTextSize()));
        }

        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps
                .getNewInfoLabelTextColor().equals("")) {
            brandTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor
                    ()));
            categoryTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            modelTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            serialNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            productNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            purchaseDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            usageTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            uomTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            seriesTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelTextColor()));
            serialNoSwitch.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            versionTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));

        }

        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps
                .getNewInfoLabelTextSize().equals("")) {
            brandTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            categoryTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize
                    ()));
            modelTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            serialNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize
                    ()));
            productNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getNewInfoLabelTextSize()));
            purchaseDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getNewInfoLabelTextSize()));
            usageTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            uomTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            seriesTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            serialNoSwitch.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            versionTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));

        }


        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps
                .getNewInfoLabelValueTextColor().equals("")) {
            categoriesEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelValueTextColor()));
            modelEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelValueTextColor()));
            productSerialEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelValueTextColor()));
            productNameValue.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelValueTextColor()));
            purchaseDateEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.
                    getNewInfoLabelValueTextColor
                            ()));
            usageEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelValueTextColor()));
            seriesValue.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getNewInfoLabelValueTextColor()));
            versionEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));

        }

        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps
                .getDropdownFontImgName().equals("")) {

            BrandingHelper.getInstance().changeBrandIcon(brandSpinnerIcon, mzSupportBrandProps
                    .getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(uomSpinnerIcon, mzSupportBrandProps
                            .getDropdownFontImgName(),
                    SupportSpecs.getInstance().getActivityInstance());

        }

        if (mzSupportBrandProps.getSearchImgFontName() != null && !mzSupportBrandProps
                .getSearchImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(categorySearchIcon, mzSupportBrandProps
                    .getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(modelSearchIcon, mzSupportBrandProps
                    .getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(productSerialSearchIcon,
                    mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance()
                            .getActivityInstance());

            BrandingHelper.getInstance().changeBrandIcon(parentSerialSearchIcon,
                    mzSupportBrandProps.getSearchImgFontName(),
                    SupportSpecs.getInstance().getActivityInstance());

            BrandingHelper.getInstance().changeBrandIcon(modelSearchIcon, mzSupportBrandProps
                    .getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getScanImgFontName() != null &&
                !mzSupportBrandProps.getScanImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(productSerialScan, mzSupportBrandProps
                    .getScanImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getCalenderImageName() != null && !mzSupportBrandProps
                .getCalenderImageName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(purchaseDateIcon, mzSupportBrandProps
                    .getCalenderImageName(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor
                ().equals("")) {

            // The spinner icons take the fixed spinner_dropdown_color resource rather than the
            // branded color when a font image color is configured.
            brandSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
            uomSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));

            categorySearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getFontImgColor()));
            modelSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getFontImgColor()));
            productSerialSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getFontImgColor()));
            parentSerialSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getFontImgColor()));
            productSerialScan.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getFontImgColor()));
            purchaseDateIcon.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getFontImgColor()));
        }

        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize
                ().equals("")) {
            brandSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            uomSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            categorySearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getFontImgSize()));
            modelSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getFontImgSize()));
            productSerialSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getFontImgSize()));
            parentSerialSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getFontImgSize()));
            productSerialScan.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getFontImgSize()));
            purchaseDateIcon.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getFontImgSize()));

        }

        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps
                .getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }

        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps
                .getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        // Save and submit button colors come from CXBranding.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnSubmit);

    }

    /**
     * Each label is replaced only when localization returns a non-null value, so the layout text
     * stays otherwise. The block at the end sets its labels through getLocaleString with a label
     * code and a default string resource.
     */
    private void displayLocaleLabels(View view) {
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_REQUIRED))!=null){
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_REQUIRED)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PRODUCT_INFO))!=null){
            productInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PRODUCT_INFO)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_BRAND))!=null){
            brandTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND)));
            brandTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_CATEGORY))!=null){
            categoryTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CATEGORY)));
            categoryTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CATEGORY)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_MODEL))!=null){
            modelTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_MODEL)));
            modelTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_MODEL)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PRODUCT_NAME))!=null){
            productNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PRODUCT_NAME)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_SERIAL_NO))!=null){
            serialNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_SERIAL_NO)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PARENT_SERIAL_NO))!=null){
            parentSerialNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PARENT_SERIAL_NO)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PURCHASE_DATE))!=null){
            purchaseDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PURCHASE_DATE)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_UOM))!=null){
            uomTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_UOM)));
        }if(LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString
                (R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED))!=null){
            brandValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED)));
        }if(LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED))!=null){
            modelValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_MODEL_REQUIRED)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP))!=null){
            productSerialEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            modelEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            categoriesEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_USAGE_VAL))!=null){
            usageTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_USAGE_VAL)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_HINT_ENTER))!=null){
            usageEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER)));
            et_product_casualPart.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM))!=null){
            tv_product_casualPart.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP))!=null){
            tv_product_casualPartDesc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_BTN_SAVE))!=null){
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        seriesTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LABEL_SERIES, R.string.SUPPORT_SERIES));

        seriesTxt2.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LABEL_SERIES, R.string.SUPPORT_SERIES));

        reasonTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LABEL_REASON, R.string.SUPPORT_REASON));
        serialNoSwitch.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SUPPORT_LABEL_SRL_NO_INVALID, R.string.SPRT_SERIAL_NO_INVALID_OR_NOT_AVAILABLE));
        versionTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SPRT_LABEL_MODEL_OR_PRODUCT_DESC_OR_VERSION, R.string.SPRT_MODEL_OR_PRODUCT_DESC_OR_VERSION));

        tv_quantity.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SUPPORT_LOCAL_LABEL_QTY, R.string.support_quantity));

        productDescriptionTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LOCAL_LABEL_PORDUCTION_DESCRIPTION, R.string.SUPPORT_PRODUCT_DESC));

        tv_sales_order.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SUPPORT_LOCAL_LABEL_SALES_ORDER, R.string.support_sales_order));

    }

    /**
     * Calls the server only for non-empty text that differs from the stored part code, ignoring
     * case; with no stored code any non-empty text is sent. Example: stored P1 with text p1 does
     * nothing.
     */
    public void getCasualPartDescription(String casualPart) {
        if(!casualPart.equals("") && serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().get(0) != null){

           if(serviceEntity.getServiceRequests().get(0).getServicePartCode() == null) {
               setCasualPartDescriptionValue(casualPart);
           }else if(!casualPart.equalsIgnoreCase(serviceEntity.getServiceRequests().get(0)
                    .getServicePartCode())){
               setCasualPartDescriptionValue(casualPart);
           }
        }
    }

    /**
     * Stores the code before the call so that repeated callbacks with the same text are filtered
     * out, hides the keyboard, copies the widgets into the entity and posts it. A SUCCESS reply
     * replaces and redraws the entity; other statuses show the field messages and blank the
     * description.
     */
    public void setCasualPartDescriptionValue(String casualPart){
        try{
            serviceEntity.getServiceRequests().get(0).setServicePartCode(casualPart);

            InputMethodManager imm = (InputMethodManager)SupportSpecs.getInstance().
                    getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(et_product_casualPart.getWindowToken(), 0);

            AsyncTaskListener casualPartsListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressStatus) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());

                                if (serviceEntityObj != null) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                        if (jsonArray.length() > 0) {
                                            JSONObject supportObj = jsonArray.getJSONObject(0);
                                            if (supportObj != null) {
                                                serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                                setData();
                                                SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            displayAjaxCallValidationsforProduct(mizeResponse.getMeta());
                            tv_product_casualPartDescValue.setText("");
                        }
                    }
                }
            };

            assignValuesToGlobalReference();
            String serviceEntityObj = new Gson().toJson(serviceEntity);
            // The old causal part message is hidden before the new reply arrives.
            tv_casualPartValidation.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("serviceEntityObj", serviceEntityObj);
            new SupportCasualPartDescriptionAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                    bundle, casualPartsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the server only for non-empty text that differs from the stored model, compared with
     * case.
     */
    public void setBrandCategoryBasesOnValidModel(String model){
        if(!model.equals("") && serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() == null) {
                setBrandCategoryValues(model);
            }else if(!model.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel())){
                setBrandCategoryValues(model);
            }
        }
    }

    /**
     * Calls the server when no serial is stored, when the lookup icon was just used, or when the
     * text differs from the stored serial, ignoring case. Example: stored ABC with text abc does
     * nothing unless the lookup flag is set.
     */
    public void setBrandModelCategoryBasesOnValidProductSerial(String producSerial){
        if(producSerial != null
                && serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() == null) {
                setModelBrandCategoryValues(producSerial);
            }else if(isSerialLookupClicked || !producSerial.equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber())){
                isSerialLookupClicked = false;
                setModelBrandCategoryValues(producSerial);
            }
        }
    }

    /**
     * Stores the serial first so identical callbacks are filtered by the check above, hides the
     * keyboard, copies the widgets into the entity and posts it for product data.
     */
    public void setModelBrandCategoryValues(String producSerial) {

        try {

            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(producSerial);

            InputMethodManager imm = (InputMethodManager)SupportSpecs.getInstance().
                    getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(productSerialEditTxt.getWindowToken(), 0);

            assignValuesToGlobalReference();
            productInfoServiceCall();

        } catch (Exception e) {
            Log.d("CC#" + SupportNewProductInfoFragment.class, " Exception in modelbrandcategoryonvalidserialnumber" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the entity to the product-info URL from support_service_properties and applies the
     * reply. The category and subcategory are captured before the call so handleProductInfoData
     * can tell whether the reply changed the request type.
     */
    private void productInfoServiceCall() {
        String oldEntityCategory = serviceEntity.getEntityCategory();
        String oldEntitySubCategory = serviceEntity.getEntitySubCategory();
        try {
            AsyncTaskListener casualPartsListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int value) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse cartData) {
                    if (cartData != null) {
                        if (cartData.getMeta() != null) {
                            if (cartData.getMeta().getStatus() != null) {
                                if (cartData.getMeta().getAppMessages() != null) {
                                    SupportActionHandler.getInstance().setServerSideAppMessagesList(cartData.getMeta().getAppMessages());
                                    SupportActionHandler.getInstance().displayServerSideValidations();
                                }

                                // Field messages are shown and the reply data applied for every
                                // status. Only a FAILURE status additionally goes to
                                // handleFailureData, and not for isAAGCO_Client.
                                displayAjaxCallValidationsforProduct(cartData.getMeta());
                                handleProductInfoData(cartData , oldEntityCategory , oldEntitySubCategory);
                                if (cartData.getMeta().getStatus().equalsIgnoreCase(
                                    "FAILURE")) {
                                    
                                        if(!isAAGCO_Client) {
                                            SupportActionHandler.getInstance().handleFailureData(
                                                    cartData.getMeta());
                                        }
                                    }
                                
                            }

                        }
                    }
                }
            };

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {

                // The category code is blanked before sending.
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode("");
            }
            
            // isTRIMBLE_Client also blanks product name and description before sending.
            if(isTRIMBLE_Client) {
                serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                if(serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null){
                    if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductName()!=null)     serviceEntity.getServiceRequests().get(0).getProduct().get(0).setProductName("");
                    if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductDescription()!=null)     serviceEntity.getServiceRequests().get(0).getProduct().get(0).setProductDescription("");
                }
            } 

            String jsonInString = new Gson().toJson(serviceEntity);

            Bundle bundle = new Bundle();
            bundle.putString("serviceEntityObj", jsonInString);
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));

            //Resetting Prev Display Validations
            serialValidation.setVisibility(View.GONE);
            modelValidation.setVisibility(View.GONE);
            brandValidation.setVisibility(View.GONE);
            categoryValidation.setVisibility(View.GONE);
            sales_orderValidation.setVisibility(View.GONE);
            quantityValidation.setVisibility(View.GONE);
            // Server text validations and the stored ajax meta are reset as well, so onCreateView
            // does not replay messages from an earlier call.
            SupportActionHandler.getInstance().resetServerSideTextValidations();
            SupportActionHandler.getInstance().setAjaxCallValiDateMeta(null);

            SupportProductSerialOnTextCallAsyncTaskPost supportProductSerialOnTextCallAsyncTaskPost = new SupportProductSerialOnTextCallAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, casualPartsListener);

            supportProductSerialOnTextCallAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in productInfoServiceCall" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Replaces the entity with the reply's first item, redraws it, rebuilds the brand list from
     * the session and stores the entity in SupportProductDetails. When the feature behind
     * isTRIMBLE_Client is on and the request type changed, it rebuilds the navigation items and
     * jumps to the summary.
     */
    private void handleProductInfoData(MizeResponse cartData, String oldEntityCategory, String oldEntitySubCategory) {
        if (cartData.getItems() != null) {
            String itemsObj = new Gson().toJson(cartData.getItems());
            if (itemsObj != null) {
                try {
                    JSONArray jsonArray = new JSONArray(itemsObj);
                    if (jsonArray.length() > 0) {
                        JSONObject items = jsonArray.getJSONObject(0);
                        if (items != null) {
                            serviceEntity = new Gson().fromJson(items.toString(), ServiceEntity.class);
                            setData();
                            // The brand list is rebuilt from session brands even when the brands
                            // first came from the server.
                            updateBrandsList();
                            SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance
                                    ().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                                if (supportHelper.isRequestTypeChanged(oldEntityCategory, oldEntitySubCategory, serviceEntity.getEntityCategory(), serviceEntity.getEntitySubCategory())) {
                                    SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                    SupportActionHandler.getInstance().goToFragment("summery", false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs even when parsing failed. With
                    // SPRT_ENABLE_CALL_FUNCTION, a saved entity outside Draft and Additional Info
                    // Required whose category is SupportRequest, or RMA with a defective-product
                    // support subcategory, also fetches contact info.
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION") && SupportProductDetails.getInstance().getServiceEntity() != null){
                        if(SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                            if(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null){
                                if(!SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                                    if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null) {
                                        switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
                                            case "SupportRequest":
                                                processSupportRequestContactInfoService();
                                                break;
                                            case "RMA":
                                                if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null) {
                                                    switch (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory()) {
                                                        case "Support Request - Defective Product":
                                                        case "SupportRequestDefectiveProduct":
                                                            processSupportRequestContactInfoService();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * When messages exist, each one whose field key matches a known product field sets that view's
     * text, severity color and visibility; other keys are ignored and untouched views keep their
     * state. With no messages, all seven product message views are blanked and hidden.
     */
    private void displayAjaxCallValidationsforProduct(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            try {
                // The cast expects an ArrayList; any other list type throws and is caught below.
                ArrayList<AppMessage> appMessages = (ArrayList<AppMessage>) meta.getAppMessages();
                for (AppMessage tempAppMessage : appMessages) {
                    if (tempAppMessage != null) {
                        String feildKey = tempAppMessage.getFieldKey();
                        int feildSeveirity = tempAppMessage.getSeverity();
                        String feildShrtDescription = tempAppMessage.getShortDesc();

                        int seveirityColorCode = getTextColorBasedOnSevirity(feildSeveirity);

                        switch (feildKey) {
                            case "serviceRequests_0_product_0_serialNumber":
                                serialValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    serialValidation.setTextColor(seveirityColorCode);
                                serialValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_model":
                                modelValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    modelValidation.setTextColor(seveirityColorCode);
                                modelValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_brandCode":
                                brandValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    brandValidation.setTextColor(seveirityColorCode);
                                brandValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_categoryName":
                                categoryValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    categoryValidation.setTextColor(seveirityColorCode);
                                categoryValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_servicePartCode":
                                tv_casualPartValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    tv_casualPartValidation.setTextColor(seveirityColorCode);
                                tv_casualPartValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_extension_extn02Decimal":
                                quantityValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    quantityValidation.setTextColor(seveirityColorCode);
                                quantityValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_invoiceNo":
                                sales_orderValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    sales_orderValidation.setTextColor(seveirityColorCode);
                                sales_orderValidation.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            serialValidation.setText("");
            serialValidation.setVisibility(View.GONE);

            modelValidation.setText("");
            modelValidation.setVisibility(View.GONE);
            brandValidation.setText("");
            brandValidation.setVisibility(View.GONE);
            categoryValidation.setText("");
            categoryValidation.setVisibility(View.GONE);
            tv_casualPartValidation.setText("");
            tv_casualPartValidation.setVisibility(View.GONE);
            quantityValidation.setVisibility(View.GONE);
            quantityValidation.setText("");
            sales_orderValidation.setVisibility(View.GONE);
            sales_orderValidation.setText("");

        }


    }


    /**
     * Maps severity 3, 4 and 5 to their color resources. Any other severity returns -1, which
     * callers treat as keeping the current text color.
     */
    private int getTextColorBasedOnSevirity(int feildSeveirity) {
        int coloCode = -1;
        switch (feildSeveirity) {
            case 3:
                coloCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_warning_color);
                break;
            case 4:
                coloCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_4);
                break;
            case 5:
                coloCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_5);
                break;
            default:
                break;
        }

        return coloCode;
    }

    /**
     * Stores the model first so identical callbacks are filtered, hides the keyboard, copies the
     * widgets into the entity and posts it for product data.
     */
    public void setBrandCategoryValues(String model) {
        try {

            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(model);
            InputMethodManager inputManager = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(modelEditTxt.getWindowToken(), 0);
            assignValuesToGlobalReference();
            productInfoServiceCall();
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in brandcategoryonvalidmodel" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * After a brand change, product data is requested again only when a model or a serial is
     * stored.
     */
    public void recheckBrandIsBasedOnProductandModel() {
        if ((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null
                &&  !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel().equals("")
                || (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
                &&  !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().equals(""))
                )) {
            assignValuesToGlobalReference();
            productInfoServiceCall();
        }
    }
    /**
     * Fetches the session company's business entity and keeps its region and extension codes,
     * falling back to NA and empty strings for missing values. The call needs both the company
     * code and type code; when offline a dialog is shown and the current values stay.
     */
    private void getBusinessEntityValues() {
        AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            if (jsonString != null) {
                                BusinessEntity businessEntityArray[] = gson.fromJson(jsonString, BusinessEntity[].class);
                                if (businessEntityArray != null && businessEntityArray.length > 0 && businessEntityArray[0] != null) {
                                    tempRegionCode = businessEntityArray[0].getBeAttribute() != null && businessEntityArray[0].getBeAttribute().getRegion() != null ? businessEntityArray[0].getBeAttribute().getRegion() : "NA";
                                    tempExtn05Code = businessEntityArray[0].getExtension() != null && businessEntityArray[0].getExtension().getExtn05Code() != null ? businessEntityArray[0].getExtension().getExtn05Code() : "";
                                    tempExtn02Code = businessEntityArray[0].getExtension() != null && businessEntityArray[0].getExtension().getExtn02Code() != null ? businessEntityArray[0].getExtension().getExtn02Code() : "";
                                }
                            }

                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                }
            }
        };
        if (userSessionInfo != null) {
            BusinessEntity businessEntity = userSessionInfo.getCompany();
            if (businessEntity != null && businessEntity.getTypeCode() != null && businessEntity.getCode() != null) {
                Bundle businessEntityBundle = new Bundle();
                businessEntityBundle.putString("code",businessEntity.getCode());
                businessEntityBundle.putString("typeCode",businessEntity.getTypeCode());
                if (ConnectionManager.getInstance()
                        .isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), businessEntityBundle, purLocSpinnerAsyncTaskListener)
                            .executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        }
    }
    /**
     * Fills the product source spinner and selects the stored source by code, ignoring case,
     * starting after the empty entry and stopping at the first match. With no match the spinner
     * keeps its first entry.
     */
    private void setProductSourceSpinnerValues() {
        try {
            productSourceCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogItemList;

            catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ProductSource",
                    SupportSpecs.getInstance().getActivityInstance());

            if (catalogItemList != null && !(catalogItemList.size() == 0)) {
                productSourceCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }

            productSourceCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(productSourceCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    productSourceCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
            productSourceSpinner.setAdapter(catalogAdapter);

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource() != null) {
                if (productSourceCatalogEntryCacheses != null && productSourceCatalogEntryCacheses.size() > 0) {
                    for (int selectedPosition = 1; selectedPosition < productSourceCatalogEntryCacheses.size(); selectedPosition++) {
                        if (productSourceCatalogEntryCacheses.get(selectedPosition) != null &&
                                productSourceCatalogEntryCacheses.get(selectedPosition).getEntryCode() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource().equalsIgnoreCase(productSourceCatalogEntryCacheses.get(selectedPosition).getEntryCode())) {
                                productSourceSpinner.setSelection(selectedPosition);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs a non-empty serial. isTRIMBLE_Client asks SupportHelper for the registration of the
     * trimmed serial. Other clients send a ProductSerial with the serial, model, selected brand
     * code and category text. The reply's first item opens the product 360 view as a ProductSerial
     * or a ProductRegistration, chosen by the same flag.
     */
    private void getProductRegistrtionDetails() {
        AsyncTaskListener regAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus() != null
                        && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                        && mizeResponse.getItems() != null )
                {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    if (jsonString != null )
                    {
                        try {
                            JSONArray jsonArray = new JSONArray(jsonString);
                                if (jsonArray.length() > 0) {
                                    JSONObject regObj = jsonArray.getJSONObject(0);
                            if (regObj != null) {
                                if(!isTRIMBLE_Client) {
                                    ProductSerial productSerial = new Gson().fromJson(regObj.toString() , ProductSerial.class);
                                    launchProduct360(productSerial);
                                }else
                                {
                                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString() , ProductRegistration.class);
                                    launchProduct360(productRegistration);
                                }
                            }
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        if ((productSerialEditTxt.getText() != null && !productSerialEditTxt.getText().toString().isEmpty() )) {
            ProductRegistration productRegistration = new ProductRegistration();
            ProductSerial productSerialObj = new ProductSerial();
                productSerialObj.setSerialNumber(productSerialEditTxt.getText().toString().trim());
                productRegistration.setProductSerial(productSerialObj);
            if(!isTRIMBLE_Client) {
                productSerialObj.setModel(modelEditTxt.getText().toString());

                if (brandCodes != null && brandSpinner != null)
                    productSerialObj.setBrandCode(
                            brandCodes[brandSpinner.getSelectedItemPosition()]);
                productSerialObj.setCategoryCode(categoriesEditTxt.getText().toString());
                String productSerialJsonString = new Gson().toJson(productSerialObj);
                Bundle productSerialBundle = new Bundle();
                productSerialBundle.putString("registrationObj", productSerialJsonString);
                new ProductInformationServiccePolicyAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                        productSerialBundle, regAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            }else
            {
                supportHelper.getRegsitrationDetails(regAsyncTaskListener, new Gson().toJson(productRegistration));
            }

        }
    }

    /**
     * Opens the product view only for a serial with a positive ID, passing the serial object as
     * JSON. The activity starts it with request code 3456, so the result goes to the activity and
     * not to this fragment's onActivityResult.
     */
    private void launchProduct360(ProductSerial productSerial)
    {
        try {
            if (productSerial != null && productSerial != null && productSerial.getSerialNumber() != null
                    && productSerial.getId() != null && productSerial.getId() > 0) {
                Bundle regViewBundle = new Bundle();
                regViewBundle.putString("productNumber", "");
                regViewBundle.putString("recordStatus", productSerial.getStatusCode());
                regViewBundle.putInt("tabIndex", 1);
                regViewBundle.putString("Serial", productSerial.getSerialNumber());
                regViewBundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
                Intent regViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ProductInformationViewActivity.class);
                regViewInt.putExtra("regViewBundle", regViewBundle);
                SupportSpecs.getInstance().getActivityInstance().startActivityForResult(regViewInt, 3456);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the product view with the registration as JSON, reading its serial number from the
     * nested product serial.
     */
    private void launchProduct360(ProductRegistration productRegistration) {

        if (productRegistration != null) {
            // Launching the seperate activity
            Bundle regViewBundle = new Bundle();
            regViewBundle.putString("recordStatus", productRegistration.getStatusCode());
            regViewBundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
            regViewBundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
            Intent regViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(), ProductInformationViewActivity.class);
            regViewInt.putExtra("regViewBundle", regViewBundle);
            startActivity(regViewInt);

        }
    }

    /**
     * Replaces the entity with the first item of the contact-info reply for any status, stores it
     * in SupportProductDetails and redraws.
     */
    private void processSupportRequestContactInfoService() {
        AsyncTaskListener supportRequestContactListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null) {
                        String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                        if (serviceEntityObj != null) {
                            JSONArray jsonArray = new JSONArray(serviceEntityObj);
                            if (jsonArray.length() > 0) {
                                JSONObject supportObj = jsonArray.getJSONObject(0);
                                if (supportObj != null) {
                                    serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                    setData();


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        supportHelper.doSupportRequestContactInfoServiceCall(supportRequestContactListener);
    }


    /**
     * Hides the serial, reason, version, UOM, usage and causal part messages before a save or
     * submit so that only new messages show.
     */
    private void refreshValidationMessages() {

        serialValidation.setVisibility(View.GONE);
        reasonValidation.setVisibility(View.GONE);
        versionValidation.setVisibility(View.GONE);
        tv_uomValidation.setVisibility(View.GONE);
        tv_uomUsageValidation.setVisibility(View.GONE);
        tv_casualPartValidation.setVisibility(View.GONE);
    }

    /**
     * Returns false when any stored server message targets the first product's serial number. No
     * messages, or an exception while reading them, gives true.
     */
    public boolean isValidSerialNo() {
        try {
            if(SupportActionHandler.getInstance().getServerSideAppMessagesList() != null && SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0) {
                for(AppMessage appMessage : SupportActionHandler.getInstance().getServerSideAppMessagesList() )
                {
                    if(appMessage != null && appMessage.getFieldKey() != null &&
                            (appMessage.getFieldKey().equalsIgnoreCase("serviceRequests_0_product_0_serialNumber")
                            ))
                    {
                        return false;
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    /**
     * True only when the first product has a non-empty model. The invalid-serial and reason rules
     * use it to keep brand and category hidden when a model is known.
     */
    public boolean isValidModelNo() {
        try {

            if( serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                    serviceEntity.getServiceRequests().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null)
            {
                ServiceEntityRequestProduct serviceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
                if(serviceEntityRequestProduct.getModel() != null &&
                        !serviceEntityRequestProduct.getModel().isEmpty() )
                {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Rebuilds the fixed six-entry list on every call and returns it. Each entry's code
     * equals its name, and "EDIT" is always first.
     */
    private ArrayList<CatalogEntryCaches> getDefaultReasonSpinnerValues() {
            ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            CatalogEntryCaches catalogEntryCaches = new CatalogEntryCaches();
            catalogEntryCaches.setEntryCode("EDIT");
            catalogEntryCaches.setEntryName("EDIT");
            reasonCatalogEntryCaches.add(catalogEntryCaches);
            CatalogEntryCaches catalogEntryCaches1 = new CatalogEntryCaches();
            catalogEntryCaches1.setEntryCode("Serial Number Not Found");
            catalogEntryCaches1.setEntryName("Serial Number Not Found");
            reasonCatalogEntryCaches.add(catalogEntryCaches1);
            CatalogEntryCaches catalogEntryCaches2 = new CatalogEntryCaches();
            catalogEntryCaches2.setEntryCode("Fendias");
            catalogEntryCaches2.setEntryName("Fendias");
            reasonCatalogEntryCaches.add(catalogEntryCaches2);
            CatalogEntryCaches catalogEntryCaches3 = new CatalogEntryCaches();
            catalogEntryCaches3.setEntryCode("Multitool");
            catalogEntryCaches3.setEntryName("Multitool");
            reasonCatalogEntryCaches.add(catalogEntryCaches3);
            CatalogEntryCaches catalogEntryCaches4 = new CatalogEntryCaches();
            catalogEntryCaches4.setEntryCode("Wintest");
            catalogEntryCaches4.setEntryName("Wintest");
            reasonCatalogEntryCaches.add(catalogEntryCaches4);
            CatalogEntryCaches catalogEntryCaches5 = new CatalogEntryCaches();
            catalogEntryCaches5.setEntryCode("Wineem4");
            catalogEntryCaches5.setEntryName("Wineem4");
            reasonCatalogEntryCaches.add(catalogEntryCaches5);
        return reasonCatalogEntryCaches;
    }

    /**
     * Date picker dialog for the purchase date. Being static, it holds no reference to the form,
     * so it reads and writes the class-wide calendar and finds the purchase date field through the
     * activity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the last picked date (initially today) as the default date in the picker
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(SupportSpecs.getInstance().activityInstance, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The chosen date is kept in the shared calendar so the next picker opens on it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            // The date is formatted with the locale date format from DateFormatManager, and the
            // text goes into the field found by ID in the activity's view tree.
            final java.text.DateFormat dateFormat = DateFormatManager.getDateFormatForLocale(SupportSpecs.
                    getInstance().getActivityInstance());
            String currentDate = dateFormat
                    .format(calendar.getTime());
            EditText purchaseDateEditTxt = (EditText) SupportSpecs.getInstance().getActivityInstance().findViewById(R.id
                    .purchaseDateEditTxt);
            purchaseDateEditTxt.setText(currentDate);

        }
    }
}
