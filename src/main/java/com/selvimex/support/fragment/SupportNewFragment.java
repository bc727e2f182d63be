/*
 * Drives the first screen of a new support request: it binds the form, shows fields by feature
 * flag, and on a btn_apply click builds a fresh draft ServiceEntity that is shared through the
 * SupportProductDetails singleton. That click starts a chain of asynchronous calls whose listeners
 * each pick the next step in a finally block, ending by opening SupportNewActivity,
 * SupportTemplateActivity via movetoSupportMeta, or SupportSmartPanelActivity. Context, container
 * ids, support type and typeface come from SupportSpecsMeta when SUPPORT_WITH_META is on, else
 * from SupportSpecs. Lookup and scan screens answer through onActivityResult with request codes
 * 1001, 1003, 1006 and 31014.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.support.common.SupportHelper;
import java.util.ArrayList;
import java.util.LinkedList;

import models.UserSessionInfo;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.os.AsyncTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import java.util.Map;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import android.graphics.Color;
import android.widget.ImageView;
import com.selvimex.AsyncTaskManager;
import com.selvimex.support.asynctaskpost.SupportServiceRequestAsyncTaskPost;
import com.selvimex.support.common.SupportBrandingHelper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.asynctaskpost.SupportProductSerialOnTextCallAsyncTaskPost;
import java.io.InputStream;
import java.util.Properties;
import android.app.ProgressDialog;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

public class SupportNewFragment extends Fragment {

	/**
	 * Both activities come from the specs singleton chosen in onCreateView; _activityInsatnce is
	 * the Context for intents, feature checks and dialogs, while _mainActivityInsatnce is read
	 * only in onResume to set the container id.
	 */
	private Activity _activityInsatnce;
	private Activity _mainActivityInsatnce;
	/**
	 * 0 gives the ProductSupport category and the support labels, 1 gives PartsSupport;
	 * createNewServiceEntityObj leaves the category unset for any other value.
	 */
	private int _supportType;
	private String _supportTypeSrc;
	private Typeface _typeFace;
	Button btn_apply;
	Button btn_filter_byProdct;
	Button btn_scan_barcode;
	TextView clearFilterIcon;
	TextView filterIcon;
	TextView globalFilterIcon;
	GlobalFilterModel globalFilterModelObj;
	private TextView globalSearchIcon;
	TextView help_icon;
	/**
	 * Incident types behind the radio buttons; setRadioButtons gives each button its list index as
	 * id, so a checked id looks up its entry here directly. Slot 0 can hold null while only a
	 * "DWI" entry has arrived.
	 */
	LinkedList<EntityXRefResult> incidentTypeCatalog;
	TextView knowledge_object_icon;
	LinearLayout layout_how_do_find_barcode;
	LinearLayout ll_extn_ext06code;
	LinearLayout ll_filterbyprdct;
	LinearLayout ll_modelValue;
	LinearLayout ll_requestType;
	LinearLayout ll_scanbarcode;
	EditText modelEditTxt;
	TextView modelSearchIcon;
	TextView model_et_close_btn;
	LinearLayout productFilterDetailsLayout;
	TextView productFilterDetailsText;
	EditText productSerialEditText;
	TextView productSerialSearchIcon;
	private TextView product_mandatoryStar;
	RadioGroup radio_incident_type_group;
	Spinner requestTypeSpinner;
	TextView requestTypeSpinnerIcon;
	TextView scan_icon;
	TextView scan_icon_productserial;
	/**
	 * Working draft of the request. createNewServiceEntityObj replaces it, and several listeners
	 * re-read it from SupportProductDetails after a response, so it can point to a different
	 * object than before an async call.
	 */
	ServiceEntity serviceEntity;
	Spinner sprt_new_extn_ext06code_spinner;
	TextView sprt_new_extn_ext06code_spinner_icon;
	SupportHelper supportHelper;
	TextView support_icon;
	TextView text_serch_in_knowledge_object;
	private TextView trmbl_client_validation_1;
	private TextView trmbl_client_validation_2;
	private TextView tv_close;
	TextView tv_filter_icon;
	private TextView txt_Instant_F_n_Q;
	private TextView txt_support;
	private UserSessionInfo userSessionInfo;

	/**
	 * getProductSerialNumber and getProductModel pass these same asset names as literals, so
	 * changing a value here does not change the lookups.
	 */
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
	public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "support_lookup_search_model.json";
	/**
	 * Replaced by initBrandPropertiesObject from the branding manager, which falls back to a new
	 * empty instance, so applyBranding does not see null after onCreateView.
	 */
	public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();


	/**
	 * Fragment arguments captured in onViewCreated; the btn_apply listener reads it for
	 * OFFLINE_FORM_OBJECT, and consumed keys are set to null so they are not acted on twice.
	 */
	private Bundle bundle;
	/**
	 * Page index for the lookups; reset to 1 before each search and sent as the page index by
	 * getProductSerials.
	 */
	protected int mPdiPageIndex = 1;

	/**
	 * Code of the checked incident radio button, set by the group listener;
	 * createNewServiceEntityObj copies it into the request type when isAAGCO_Client is set and the
	 * code is non-empty.
	 */
	String sleectedIcidentCode = "";
	/**
	 * Source value written onto the entity by createNewServiceEntityObj when isAAGCO_Client is
	 * set.
	 */
	String sorce_default = "Android";
	/**
	 * Defaults until getBusinessEntityValues answers: region "NA" and empty extension codes. They
	 * feed the requester region and extension in createNewServiceEntityObj and the regionCode and
	 * supportLocation lookup attributes, so a click before that answer uses the defaults.
	 */
	String tempRegionCode = "NA";
	String tempExtn05Code = "";
	String tempExtn02Code = "";
	/**
	 * Entries behind requestTypeSpinner, in adapter order, so a spinner position indexes this
	 * list; position 0 is treated as no choice by the validation and by the ext06 checks.
	 */
	ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses = null;
	/**
	 * Entries behind sprt_new_extn_ext06code_spinner, built from the GeographicRegion catalog with
	 * no built-in fallback list.
	 */
	ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
	/**
	 * Set at the end of onCreateOptionsMenu; onResume recolors globalFilterIcon only once this is
	 * true, because the icon exists only after the menu is built.
	 */
	private boolean oncretealreadyCalled = false;
	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	private int prevVisibleItem = 0;
	private String mSearchType = "";
	/**
	 * Session business entity type code, code and user email, each "" when the session or value is
	 * missing; they seed the requester, provider and contact lookups.
	 */
	private String sessionInfoBETypeCode = "";
	private String sessionInfoBECode = "";
	private String userSesionEmail = "";

	/**
	 * Category and brand code from the last model lookup result, copied into the first product on
	 * btn_apply when isTRIMBLE_Client is set; null until a model is picked.
	 */
	private String temp_category = null;
	private String temp_brand_code = null;

	private String entityType = "SupportRequest";
	/**
	 * When true, the host activity is finished after the next screen is launched, in each
	 * navigation method's finally block.
	 */
	private boolean isFromOtherSB = false;
	private int _containerId = 0, _mainContainerId = 0;



	/**
	 * Feature HAS_MULTI_SCAN_ITEMS: a scanned barcode longer than 10 characters is split into
	 * model and serial parts in onActivityResult.
	 */
	boolean hasMultiScanItems = false;
	/**
	 * Origin and login flags. isFromCUST_360 routes the last step through
	 * setValuesFromCustomer360; isFromPROD_360 keeps a passed-in serial; isCustomerLogin and
	 * isAdminLogin skip the business entity calls and change how requester and provider are
	 * filled.
	 */
	boolean isFromCUST_360 = false;
	boolean isFromPROD_360 = false;
	boolean isCustomerLogin = false;
	boolean isAdminLogin = false;




	/**
	 * getProductSerials sends this value, not the serial field text, as search_text when the
	 * device is online.
	 */
	String mSearckKey = "";


	/**
	 * Receives the attribute definitions requested in onCreateView for
	 * CustomerProductSerialLookup. On SUCCESS it takes the result columns from the first item's
	 * SearchEntityDefn, else from the item itself, stores them in resultAttr and only then runs
	 * getProductSerials, which needs them; a non-success status clears resultAttr.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			// Items are round-tripped through Gson JSON to turn the generic item list into typed
			// SavedSearchDetailItem objects.
			if (response != null && response.getItems() != null) {
				Gson gson = new Gson();
				String json1 = gson.toJson(response.getItems());
				String status = response.getMeta().getStatus();
				if (status.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] s = new Gson().fromJson(json1,
							SavedSearchDetailItem[].class);

					// Guards every later s[0] access: an empty or null array leaves resultAttr
					// unchanged and starts no serial search.
					boolean hasFirstItem = s != null && s.length > 0 && s[0] != null;
					SearchEntityDefn sea = hasFirstItem ? s[0].getSearchEntityDefn() : null;

					if(sea != null && sea.getResultAttributes()!= null) {
						resultAttr = s[0].getSearchEntityDefn().getResultAttributes();
						getProductSerials();
					}else{

						// Fallback when the definition object lacks result columns; an empty array
						// here also means no search is started.
						if(hasFirstItem && s[0].getResultAttributes() != null && s[0].getResultAttributes().length >0){
							resultAttr = s[0].getResultAttributes();
							getProductSerials();
						}
					}


				} else {
					resultAttr = null;

				}
			}

		}

	};
	/**
	 * Column definitions copied into the SearchMeta by getProductSerials; attributesListener sets
	 * it just before calling that method, which iterates it.
	 */
	ResultAttribute[] resultAttr;

	/**
	 * Handles the serial lookup started by getProductSerials. It acts only when the server reports
	 * exactly one record, and then copies that record's master_ProductSerialNumber value into the
	 * serial field.
	 */
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {
			Gson gson = new Gson();
			// Example: totalRecords 0 or 3 leaves the field as the user typed it; only a count of
			// 1 auto-fills it.
			if (response != null && response.getMeta() != null && response.getMeta().getTotalRecords() == 1) {
				if (response.getItems() != null
						&& response.getItems().size() > 0) {
					String jsonString = gson.toJson(response.getItems());
					String status = response.getMeta().getStatus();
					if (status.equalsIgnoreCase("SUCCESS")) {

						HomeList[] homeList = null;

						try {
							homeList = new Gson().fromJson(jsonString,
									HomeList[].class);
							// This guard also requires the first attribute to have a name, so a
							// record whose first attribute is unnamed is skipped even if a later
							// attribute matches.
							if (homeList != null && homeList.length > 0
									&& homeList[0] != null
									&& homeList[0].getAttributes() != null
									&& homeList[0].getAttributes().length > 0
									&& homeList[0].getAttributes()[0] != null
									&& homeList[0].getAttributes()[0].getName() != null) {

								// fill in the serial number from the first matching attribute
								Attributes[] xref = homeList[0].getAttributes();
								for (Attributes z : xref) {

									if (z != null && z.getName() != null
											&& z.getName().equalsIgnoreCase("master_ProductSerialNumber")) {
										if (z.getValue() != null) {

											productSerialEditText.setText(z
													.getValue().trim());

											// The first matching attribute with a non-null value
											// wins; a match with a null value is passed over and
											// the scan continues. The value is trimmed, so " SN1 "
											// becomes "SN1".
											break;
										}
									}

								}

							}
						} catch (Exception e) {
							// Parse failures are printed and leave the serial field unchanged.
							e.printStackTrace();
						}
					}
				}
			}

		}

	};

	/**
	 * Set only by a multi-scan barcode longer than 10 characters: [0] holds the first 10
	 * characters and is used as the product model on btn_apply, [1] the rest, shown as the serial.
	 * A shorter scan leaves the previous array in place.
	 */
	String[] barCodes = null;

	/**
	 * Runs after onCreateView, so the views and the btn_apply listener already exist when the
	 * arguments trigger a click here. With no arguments at all nothing is clicked.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("isFromOtherSB")) {
				isFromOtherSB = bundle.getBoolean("isFromOtherSB");
			}
			// The CUST_360 origin makes the last step of the apply chain call
			// setValuesFromCustomer360, which needs postString in the arguments.
			if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM") != null
					&& getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
				isFromCUST_360 = true;
			}
			// The serial is written before the click so the apply handler sees a non-empty serial.
			// Example: serialNum " 123 " fills "123", sets isFromPROD_360 and submits.
			if (bundle.containsKey("serialNum") && bundle.getString("serialNum") != null
					&& bundle.getString("serialNum").trim().length() > 0) {
				isFromPROD_360 = true;
				productSerialEditText.setText(bundle.getString("serialNum").trim());
				btn_apply.performClick();
				// consume the serial so it is not applied again
				bundle.putString("serialNum", null);
			} else if (bundle.getString("SELECTED_CUST_REF") == null) {
				btn_apply.performClick();
			}
		}
		// This click runs in place of the plain click above whenever a customer reference is present.
		if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") && bundle.getString("SELECTED_CUST_REF") != null) {
			btn_apply.performClick();
			// Nulling the keys makes the checks above fail if this method runs again for the same
			// arguments.
			bundle.putString("SELECTED_CUST_REF", null);
			bundle.putString("BUSINESS_ENTITY_OBJ", null);
		}
	}

    /**
     * Order matters: the specs singleton is read first because initializeViews needs _typeFace and
     * _supportType, views are bound before feature flags show or hide them, and listeners are
     * attached last. The flags read here are fixed for the fragment's life.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new, container, false);
        // SUPPORT_WITH_META picks SupportSpecsMeta over SupportSpecs; the same switch decides
        // container ids, branding, URLs and the final screen elsewhere in the class.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = SupportSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecsMeta.getInstance().getMainContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = SupportSpecs.getInstance().getMainActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecs.getInstance().getMainContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
            _typeFace = SupportSpecs.getInstance().typeFace;

        }
        supportHelper = new SupportHelper();
        // Snapshot of the global product filter; createNewServiceEntityObj copies its model, brand
        // and category into the product when isAAGCO_Client is set.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);

        // Derived from the session read via _activityInsatnce; each falls back to "" so later
        // setters never get null from these values.
        sessionInfoBETypeCode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null ? userSessionInfo.getBusinessEntity().getTypeCode() : "";
        sessionInfoBECode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null ? userSessionInfo.getBusinessEntity().getCode() : "";
        userSesionEmail = userSessionInfo != null && userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "";

        initializeViews(view);
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT");
        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "HAS_MULTI_SCAN_ITEMS");

        // The session is read again through getActivity() and replaces the field; the codes
        // derived above keep their earlier values.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        // A business entity type code of "customer", in any letter case, marks a customer login.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }

        // A ProductSupport group name of "company" marks an admin login.
        if (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport") != null
                && CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport").equalsIgnoreCase("company")) {
            isAdminLogin = true;
        }

        // Only for customer logins that pass the client check and are online: the attribute
        // definitions arrive in attributesListener, which then starts the serial lookup. The local
        // bundle declared here shadows the field.
        if (isCustomerLogin && Utils.getInstance().isAClient("KEA") && ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
            com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "CustomerProductSerialLookup");
            attributes.getAttributes(getActivity(), bundle);
        }
        // Spinners are filled before dislpayFieldsBasedOnFeatures makes their layouts visible.
        processSpinnerCatalogEntryCachesBasedOnFeatures();
        dislpayFieldsBasedOnFeatures();
        if (isAAGCO_Client) {
            // This runs after dislpayFieldsBasedOnFeatures, so the mandatory star is hidden even
            // when the model feature showed it.
            product_mandatoryStar.setVisibility(View.GONE);
            radio_incident_type_group.setVisibility(View.VISIBLE);
            // The radio buttons are added only when the catalog call answers, so the listener
            // below is what keeps sleectedIcidentCode current.
            getCatalogsForsetRadioButtons();
            if (radio_incident_type_group.getCheckedRadioButtonId() > 0) {
                sleectedIcidentCode = incidentTypeCatalog.get(radio_incident_type_group.getCheckedRadioButtonId()).getCode();
            }

            // Radio ids equal list indices (see setRadioButtons), so checkedId reads the matching
            // incidentTypeCatalog entry.
            radio_incident_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    sleectedIcidentCode = incidentTypeCatalog.get(checkedId).getCode();
                }
            });

            tv_filter_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                    startActivity(intent);
                }
            });
            btn_filter_byProdct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                    startActivity(intent);
                }
            });
            // Fills tempRegionCode, tempExtn05Code and tempExtn02Code asynchronously for drafts
            // built by later clicks.
            getBusinessEntityValues();
        }

        // Three paths: an offline form in the arguments is handed straight to SupportNewActivity;
        // with CUSTOMER_SUPPORT_NEW access a draft is built and, under SUPPORT_WITH_META, sent for
        // product info or opened; otherwise the general path builds the draft, applies feature
        // options and starts the requester, business entity and product chain.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bundle != null && bundle.containsKey("OFFLINE_FORM_OBJECT") && bundle.getString("OFFLINE_FORM_OBJECT") != null) {
                    try {
                        Intent intent = new Intent(_activityInsatnce, SupportNewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } finally {
                        if (isFromOtherSB)
                            getActivity().finish();
                    }
                } else {
                    if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "CUSTOMER_SUPPORT_NEW", null, null)) {
                        // Global new-mode flag set before the draft is rebuilt, as on the general
                        // path.
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();
                        // Validation state from any earlier request is cleared so its messages do
                        // not appear on the new one.
                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        // Without SUPPORT_WITH_META this access path stops after the reset above.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                            String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                            // The request date is the current date in the locale format from
                            // DateFormatManager.
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                                    && serviceEntity.getServiceRequests().get(0) != null)
                                serviceEntity.getServiceRequests().get(0).setRequestDate(dateString);

                            List<ServiceEntityRequest> serviceEntityRequests;
                            // createNewServiceEntityObj has just stored the draft with a request
                            // list holding one request, so the get(0) calls below read that
                            // request.
                            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0)
                                serviceEntityRequests = serviceEntity.getServiceRequests();
                            else
                                serviceEntityRequests = new ArrayList<ServiceEntityRequest>();

                            ServiceEntityRequestResolution requestResolution;
                            if (serviceEntityRequests.get(0) != null && serviceEntityRequests.get(0).getResolution() != null)
                                requestResolution = serviceEntityRequests.get(0).getResolution();
                            else
                                requestResolution = new ServiceEntityRequestResolution();
                            // A missing resolution is replaced with an empty one so later screens
                            // have an object to fill.
                            serviceEntityRequests.get(0).setResolution(requestResolution);
                            List<ServiceEntityRequestProduct> requestProducts;
                            if (serviceEntityRequests.get(0) != null && serviceEntityRequests.get(0).getProduct() != null
                                    && serviceEntityRequests.get(0).getProduct().size() > 0 && serviceEntityRequests.get(0).getProduct().get(0) != null)
                                requestProducts = serviceEntityRequests.get(0).getProduct();
                            else
                                requestProducts = new ArrayList<ServiceEntityRequestProduct>();

                            ServiceEntityRequestProduct requestProduct;
                            // The first product is reused when present, else a new one is made; on
                            // both branches a null product source becomes "".
                            if (requestProducts != null && requestProducts.size() > 0 && requestProducts.get(0) != null) {
                                requestProduct = requestProducts.get(0);

                                if (requestProduct.getProductSource() == null)
                                    requestProduct.setProductSource("");
                            } else {
                                requestProduct = new ServiceEntityRequestProduct();
                                requestProduct.setProductSource("");
                            }
                            // Example: the stored list [P] becomes [P, P] after this add, and the
                            // loop below removes index 1 until only [P] remains; a freshly built
                            // list ends as [new product].
                            requestProducts.add(requestProduct);

                            // Trim the product list down to its first entry
                            if (requestProducts.size() > 1) {
                                for (int k = 1; requestProducts.size() > 1; k++) {
                                    requestProducts.remove(1);
                                }
                            }

                            serviceEntityRequests.get(0).setProduct(requestProducts);

                            serviceEntity.setServiceRequests(serviceEntityRequests);

                            // A typed serial sends the draft for product info, whose listener
                            // opens the next screen; otherwise CUST_360 fills customer data first,
                            // or the entry screen opens directly.
                            if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {

                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                        && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());
                                    // After a split multi-scan, barCodes[0] (the first 10
                                    // characters) becomes the model.
                                    if (hasMultiScanItems && barCodes != null && barCodes.length > 1 && barCodes[0] != null) {
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                    }
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                    productInfoServiceCall();
                                }
                            } else if (isFromCUST_360) {
                                setValuesFromCustomer360();
                            } else {
                                startSupportNewActivityForResult();
                            }

                        }
                    } else {
                        // General path: the draft is rebuilt and the smart panel search text,
                        // complaint type and cause are blanked, each only when it holds a value.
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();
                        if (SmartpanelHandler.getInstance().supporttypes.getSearchedText() != null)
                            SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
                        if (SmartpanelHandler.getInstance().supporttypes.getSelectedComplaintType() != null)
                            SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType("");
                        if (SmartpanelHandler.getInstance().supporttypes.getSelectedCause() != null)
                            SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");
                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        // Default brand only when brands are not fetched from the server. The
                        // BRAND_CODE preference overrides the default brand; the brand name is
                        // also set under SUPPORT_WITH_META when the brand has a first localized
                        // name.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT") && !AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "GET_BRANDS_FROM_SERVER")) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                UserBrand userBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                                if (CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE") != null) {
                                    userBrand = CommonUtilities.getInstance().getUserBrand(_activityInsatnce, CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE"));
                                }
                                if (userBrand != null && userBrand.getCode() != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(userBrand.getCode());
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META") && userBrand != null && userBrand.getIntls() != null && userBrand.getIntls().length > 0 && userBrand.getIntls()[0] != null && userBrand.getIntls()[0].getName() != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(userBrand.getIntls()[0].getName());
                            }
                        }

                        // The serial field goes into the first product; for isAAGCO_Client product
                        // info is requested here, while other clients reach it later in the chain.
                        if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {

                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());
                                if (hasMultiScanItems && barCodes != null && barCodes.length > 1 && barCodes[0] != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                }
                            }
                            if (isAAGCO_Client) {
                                productInfoServiceCall();
                            }
                        }
                        // The spinner position indexes requestTypeCatalogEntryCacheses because the
                        // adapter was built from that list; position 0 stores that entry's code.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")
                                && requestTypeCatalogEntryCacheses != null && serviceEntity != null) {
                            serviceEntity.setEntityCategory(requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }

                        // The extension is written back even when no code is set. Example: request
                        // type ReturnOrderShipping at position 3 with region position 2 stores
                        // entry 2's code as extn06Code; any other type leaves extn06Code as it
                        // was.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")
                                && extn_ext06code_CatalogEntryCacheses != null && serviceEntity != null) {
                            EntityExtension entityExtension = serviceEntity.getExtension();
                            if (serviceEntity.getExtension() == null)
                                entityExtension = new EntityExtension();
                            if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                                entityExtension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get(sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                            }
                            serviceEntity.setExtension(entityExtension);
                        }
                        // For isTRIMBLE_Client the model lookup's brand and category and the model
                        // text go into the first product, and the request is given one labor entry
                        // with a labor amount, reusing any existing ones.
                        if (isTRIMBLE_Client) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                    serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                if (temp_brand_code != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(temp_brand_code);

                                if (temp_category != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(temp_category);

                                if (modelEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(modelEditTxt.getText().toString());

                                // A null labor list becomes an empty one so the size checks below
                                // work.
                                if (serviceEntity.getServiceRequests().get(0).getLabors() == null)
                                    serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());

                                ServiceEntityRequestLabor serviceEntityRequestLabor;
                                if (serviceEntity.getServiceRequests().get(0).getLabors().size() == 0)
                                    serviceEntityRequestLabor = new ServiceEntityRequestLabor();
                                else
                                    serviceEntityRequestLabor = serviceEntity.getServiceRequests().get(0).getLabors().get(0);

                                ServiceEntityAmount serviceEntityAmount;
                                if (serviceEntityRequestLabor.getLaborAmount() == null)
                                    serviceEntityAmount = new ServiceEntityAmount();
                                else
                                    serviceEntityAmount = serviceEntityRequestLabor.getLaborAmount();

                                serviceEntityRequestLabor.setLaborAmount(serviceEntityAmount);
                                // Index 0 is replaced when present, else appended, so the labor
                                // sits at position 0 either way.
                                if (serviceEntity.getServiceRequests().get(0).getLabors().size() > 0)
                                    serviceEntity.getServiceRequests().get(0).getLabors().set(0, serviceEntityRequestLabor);
                                else
                                    serviceEntity.getServiceRequests().get(0).getLabors().add(serviceEntityRequestLabor);
                            }

                            // Failed validation shows the warning texts and ends the click here,
                            // before any requester or network step.
                            if (!trimbleClientSideValidation()) {
                                return;
                            }
                        }

                        // Unless SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER is on, the
                        // requester is defaulted from the session before continuing.
                        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER")) {
                            ServiceEntityRequester serviceEntityRequester2;
                            if (serviceEntity.getRequester() != null)
                                serviceEntityRequester2 = serviceEntity.getRequester();
                            else
                                serviceEntityRequester2 = new ServiceEntityRequester();

                            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null)) {
                                // With USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL the requester
                                // gets the session codes and email and an inactive non-primary
                                // contact, and is sent to the requester info service; otherwise
                                // doProcessForBEBasicDetails fills address and ids.
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                                    serviceEntityRequester2.setTypeCode(sessionInfoBETypeCode);
                                    serviceEntityRequester2.setCode(sessionInfoBECode);

                                    EntityContact entityContact;
                                    if (serviceEntityRequester2.getContact() == null)
                                        entityContact = new EntityContact();
                                    else
                                        entityContact = serviceEntityRequester2.getContact();

                                    entityContact.setEmail(userSesionEmail);
                                    entityContact.setIsPrimary("N");
                                    entityContact.setIsActive("N");
                                    entityContact.setContactType("");
                                    serviceEntityRequester2.setContact(entityContact);
                                    serviceEntity.setRequester(serviceEntityRequester2);


                                    // On SUCCESS the items replace the shared entity through
                                    // setServiceEntityObj and serviceEntity is re-read. Under
                                    // SUPPORT_WITH_META this listener starts nothing further;
                                    // otherwise its finally block continues with the contact
                                    // lookup whatever the outcome.
                                    AsyncTaskListener mRequestorDetailsListener = new AsyncTaskListener() {
                                        @Override
                                        public void OnTaskStarted() {

                                        }

                                        @Override
                                        public void OnTaskInProgress(int progress) {

                                        }

                                        @Override
                                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                                            try {
                                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                        if (mizeResponse != null && mizeResponse.getItems() != null) {
                                                            if (mizeResponse != null && mizeResponse.getItems() != null) {
                                                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                                                SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                                                                serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META"))
                                                    doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo();
                                            }
                                        }

                                    };
                                    supportHelper.doServiceCallForRequesterInfo(mRequestorDetailsListener, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));

                                } else {
                                    doProcessForBEBasicDetails();
                                }
                            } else {
                                if (trimbleClientSideValidation()) {
                                    productInfoServiceCall();
                                } else {
                                    ServiceEntity serviceEntity1 = SupportProductDetails.getInstance().getServiceEntity();
                                    // This check passes whenever the stored draft has a first
                                    // product, as createNewServiceEntityObj builds it, and then
                                    // the draft is sent for product info.
                                    if (serviceEntity1 != null && serviceEntity1.getServiceRequests() != null && serviceEntity1.getServiceRequests().size() > 0
                                            && serviceEntity1.getServiceRequests().get(0) != null && serviceEntity1.getServiceRequests().get(0).getProduct() != null && serviceEntity1.getServiceRequests().get(0).getProduct().size() > 0
                                            && serviceEntity1.getServiceRequests().get(0).getProduct().get(0) != null) {
                                        productInfoServiceCall();
                                    } else if (!isTRIMBLE_Client) {
                                        if (isFromCUST_360) {
                                            setValuesFromCustomer360();
                                        } else {
                                            startSupportNewActivityForResult();
                                        }
                                    }
                                }
                            }
                        }
                        // This runs whichever requester branch ran above, so with the wizard
                        // feature the business entity step starts as well.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                            try {
                                doProcessForBasicBusinessEntity();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (!isTRIMBLE_Client) {
                                // With an empty serial, SUPPORT_WITH_META only stamps the request
                                // date here and opens nothing.
                                if (productSerialEditText != null && productSerialEditText.getText().toString().isEmpty()) {
                                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                                        String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                                                && serviceEntity.getServiceRequests().get(0) != null)
                                            serviceEntity.getServiceRequests().get(0).setRequestDate(dateString);
                                    } else if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER")
                                            || (isAAGCO_Client && AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null))
                                            || !ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
                                        // In every other case the requester step above opens the next screen itself,
                                        // except offline, where its calls never run.
                                        startSupportNewActivityForResult();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });

        // The sub container id is set before the lookup opens, and onActivityResult restores the
        // main one on return.
        productSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                    SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                } else {
                    SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                }
                // Any view in the window supplies the token needed to hide the keyboard.
                InputMethodManager imm = (InputMethodManager) _activityInsatnce.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(scan_icon.getWindowToken(), 0);
                // Paging restarts from page 1 for each new search.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        // All three scan triggers use request code 1006, so onActivityResult handles their
        // barcodes alike.
        scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });
        scan_icon_productserial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        btn_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The help screen also uses 1006, so any barcodeString it returns goes into the
                // serial field.
                Intent intent_how_do_find_bar_code = new Intent(_activityInsatnce, FindBarcodeActivity.class);
                startActivityForResult(intent_how_do_find_bar_code, 1006);
            }
        });

        // The icons only forward the tap so the dropdown opens from either view.
        requestTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTypeSpinner.performClick();
            }
        });

        sprt_new_extn_ext06code_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sprt_new_extn_ext06code_spinner.performClick();
            }
        });

        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The ext06 row shows only when a non-zero position holds ReturnOrderShipping;
                // other choices hide it.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
                    if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                        ll_extn_ext06code.setVisibility(View.VISIBLE);
                    } else
                        ll_extn_ext06code.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Enables onCreateOptionsMenu, which builds the search and filter icons.
        setHasOptionsMenu(true);
        // Brand properties must be loaded before applyBranding reads them; displayLocaleLabels
        // needs isAAGCO_Client, read earlier.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        txt_Instant_F_n_Q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the knowledge search with empty search text; the SMARTPANEL_SLIDING
                // preference is saved before the screen starts, and the slide animation applies
                // only with FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN.
                Bundle extras_knowledgeobject = new Bundle();
                String searchkeyword = "";

                extras_knowledgeobject.putString("search_text", searchkeyword);
                extras_knowledgeobject.putString("type_of_search", "global_search");
                extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                extras_knowledgeobject.putString("LABEL_SEARCH_TEXT_VALUE", searchkeyword);
                extras_knowledgeobject.putBoolean("SUPPORT_SMART_PANEL_RESULT", true);

                CommonUtilities.getInstance().savePreference(_activityInsatnce, "SMARTPANEL_SLIDING", true);
                Intent intent = new Intent(_activityInsatnce, SupportKOGlobalSearchResultDisplayActivity.class);
                intent.putExtras(extras_knowledgeobject);
                startActivity(intent);
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                    _activityInsatnce.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                }


            }
        });

        return view;
    }

/*method to get start smart panel*/
    private void startSmartPannelWizard(){

        // The wizard opens on page 1 with the current serial text, which may be empty.
        Intent intent = new Intent(_activityInsatnce, SupportSmartPanelActivity.class);
        Bundle mBundle = new Bundle();
        intent.putExtra("Edit_page_Number", 1);
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("SUPPORT_PRODUCT_SERIAL_NUMBER", productSerialEditText.getText().toString());
        intent.putExtras(mBundle);
        startActivity(intent);
        if (isFromOtherSB)
            getActivity().finish();
    }



    /**
     * Wizard-path step. Under SUPPORT_WITH_META it fetches basic business entity details, except
     * for customer and admin logins, and copies the preferred address and id onto requester and
     * provider before choosing the next step; otherwise it looks up the requester contact and
     * then, for clients with neither flag, requests the support object.
     */
    private void doProcessForBasicBusinessEntity(){

        ServiceEntityRequester serviceEntityRequester;
        if(serviceEntity.getRequester()!=null){
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
           serviceEntityRequester = new ServiceEntityRequester();
        }
        ServiceEntityProvider serviceEntityProvider;
        if(serviceEntity.getProvider()!=null){
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {

            // Final copies so the listener can fill the same requester and provider objects later.
            final ServiceEntityRequester requester = serviceEntityRequester;
            final ServiceEntityProvider provider = serviceEntityProvider;

            AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int methodType) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                     
                    try {
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // Only the first item is read as the business entity.
                            String responseString = new Gson().toJson(response.getItems().get(0));
                            BusinessEntity businessEntity = new Gson().fromJson(responseString,
                                BusinessEntity.class);
                            EntityAddress preferredAddress = getPreferredAddr(businessEntity);
                            if (preferredAddress!=null) {
                                requester.setAddress(preferredAddress);
                                provider.setAddress(preferredAddress);
                            }
                            if (businessEntity!=null){
                                requester.setRequesterId(businessEntity.getId());
                                provider.setProviderId(businessEntity.getId());
                            }
                        }
                        // Requester and provider are written back when the status is not SUCCESS
                        // too, holding their earlier values.
                        serviceEntity.setRequester(requester);
                        serviceEntity.setProvider(provider);

                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    } catch(Exception e){
                        e.printStackTrace();
                    } finally {
                        // Next step: isTRIMBLE_Client with valid fields goes to product info;
                        // otherwise, with the wizard feature, a known serial goes to
                        // getSupportRequestObj and no serial opens the wizard.
                        if (trimbleClientSideValidation()){
                            productInfoServiceCall();
                        } else {
                            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                                "FEATURE_SMART_PANEL_WIZARD")) {

                                // Java binds && tighter than ||, so this reads as (the whole
                                // product chain and a non-null serial) OR (a non-empty serial
                                // field). Example: an empty field and a product serial of "" still
                                // choose getSupportRequestObj, since "" is not null.
                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                    serviceEntity.getServiceRequests().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0) != null &&
                                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0)
                                        .getSerialNumber() != null || (productSerialEditText.getText() != null &&
                                        productSerialEditText.getText().toString() != null &&
                                        !productSerialEditText.getText().toString().isEmpty())) {
                                    getSupportRequestObj();
                                } else {
                                    startSmartPannelWizard();
                                }
                            }
                        }        

                    }
                    
                }
            };
            
			// The request uses the session business entity's code and type code and a fixed
			// basicDetails URL.
			Bundle beBundle = new Bundle();
			beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
			beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
			beBundle.putString("URL", "/businessentity/basicDetails");
            
            // Customer and admin logins skip the fetch and choose the next step at once with the
            // same rule.
            if(!isCustomerLogin && !isAdminLogin){
        		 new GetBusinessEntityAsyncPost(getActivity(), beBundle, businessEntityTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	} else {
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                    "FEATURE_SMART_PANEL_WIZARD")) {

                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                        serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0)
                            .getSerialNumber() != null || (productSerialEditText.getText() != null &&
                        productSerialEditText.getText().toString() != null &&
                        !productSerialEditText.getText().toString().isEmpty())) {
                        getSupportRequestObj();
                    } else {
                        startSmartPannelWizard();
                    }
                }
        	}

    } else {
        final ServiceEntityRequester requester = serviceEntityRequester;

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                MizeResponse mizeResponse) {
                 
                try {
                    // On success the first item's contact becomes the requester contact; a
                    // response without one keeps the old contact.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        String beContactresponseString = new Gson().toJson(mizeResponse.getItems().get(0));
                        BusinessEntityContact businessEntityContactObj = new Gson().fromJson(beContactresponseString,
                            BusinessEntityContact.class);
                        if (businessEntityContactObj != null && businessEntityContactObj.getEntityContact()!=null) {
                            requester.setContact(businessEntityContactObj.getEntityContact());
                        }
                    } else {
                        // On failure the existing contact is kept, or an inactive, non-primary
                        // contact with empty type is created.
                        EntityContact requesterEntityContact;
                        if (requester.getContact() == null){
                            requesterEntityContact = new EntityContact();
                            requesterEntityContact.setIsPrimary("N");
                            requesterEntityContact.setIsActive("N");
                            requesterEntityContact.setContactType("");
                        } else {
                            requesterEntityContact = requester.getContact();
                        }
                        requester.setContact(requesterEntityContact);
                    }
                    serviceEntity.setRequester(requester);

                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                } catch(Exception e){
                    e.printStackTrace();
                } finally {
                    // With valid isTRIMBLE_Client fields, product info follows; else only clients
                    // with neither flag request the support object.
                    if (trimbleClientSideValidation()){
                        productInfoServiceCall();
                    } else {
                        /*
                         * calling service only for non-trimble and non-AAGCO clients
                         * */

                        if (!isTRIMBLE_Client && !isAAGCO_Client) {
                            getSupportRequestObj();
                        }        
                    }        

                }
                
            }

            @Override
            public void getBEContactAfterRetrieved(
                BusinessEntityContact contactObject) {

            }
        };
        
    	// The listener above runs when the contact retrieve call finishes.
    	assignRequesterConatcByUsingSessionInfo(businessEntityContactRetrieveTaskListener);

    }

	} 
	
	
	/* returns the preferred address, else the first one */
	private EntityAddress getPreferredAddr(BusinessEntity businessEntity){
        // Null when the entity is null or has no addresses. Example: addresses [A(N), B(Y), C(Y)]
        // return B's EntityAddress; [A(N), C(null)] returns A's, the first.
        if (businessEntity!=null && businessEntity.getAddresses()!=null && businessEntity.getAddresses().size()>0){
       for (BusinessEntityAddress beAddr : businessEntity.getAddresses() ){
            if (beAddr != null && beAddr.getIsPreferred() != null && beAddr.getIsPreferred().equalsIgnoreCase("Y")) {
            	return beAddr.getEntityAddress();
            }
        }
        return businessEntity.getAddresses().get(0).getEntityAddress();
        }
        return null;
 }


	/**
	 * Non-wizard requester step: fetches business entity basic details by session type code and
	 * code, copies a preferred address and id onto requester and provider, and then continues with
	 * product info for valid isTRIMBLE_Client fields, or the support object for clients with
	 * neither flag unless the wizard feature is on.
	 */
	private void doProcessForBEBasicDetails(){
		
        ServiceEntityRequester serviceEntityRequester;
        if(serviceEntity.getRequester()!=null){
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
           serviceEntityRequester = new ServiceEntityRequester();
        }
        ServiceEntityProvider serviceEntityProvider;
        if(serviceEntity.getProvider()!=null){
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }


        final ServiceEntityRequester requester = serviceEntityRequester;
        final ServiceEntityProvider provider = serviceEntityProvider;

         AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int methodType) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                     
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            // Items are read as an array and every entity is scanned. Example:
                            // entities E1 and E2 each with a preferred address leave E2's address
                            // and id, because each later match overwrites the earlier one.
                            String responseString = new Gson().toJson(mizeResponse.getItems());
                            BusinessEntity businessEntityArray[] = new Gson().fromJson(responseString,
                                BusinessEntity[].class);

                            if (businessEntityArray!=null && businessEntityArray.length> 0) {
                                for(BusinessEntity businessEntity : businessEntityArray){
                                    if(businessEntity!=null && businessEntity.getAddresses()!=null && businessEntity.getAddresses().size()>0){
                                        for (BusinessEntityAddress beAddr : businessEntity.getAddresses() ){
                                            if(beAddr!=null){
                                                if (beAddr.getIsPreferred()!=null && beAddr.getIsPreferred().equalsIgnoreCase("Y")) {
                                                    requester.setAddress(beAddr.getEntityAddress());
                                                    provider.setAddress(beAddr.getEntityAddress());
                                                    if(businessEntity.getId()!=null) {
                                                        // The ids come from the same entity that held the
                                                        // preferred address.
                                                        requester.setRequesterId(businessEntity.getId());
                                                        provider.setProviderId(businessEntity.getId());
                                                    }
                                                    // only the first preferred address of each entity is used
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } 
                            }
                        }
                        serviceEntity.setProvider(provider);
                        serviceEntity.setRequester(requester);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    } catch(Exception e){
                        e.printStackTrace();
                    } finally {
                        // With the wizard feature on, the inner branch is empty and this step
                        // starts nothing further.
                        if (trimbleClientSideValidation()){
                            productInfoServiceCall();
                        } else {
                            /*
                             * calling service only for non-trimble and non-AAGCO clients
                             * */

                            if (!isTRIMBLE_Client && !isAAGCO_Client) {
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                                } else {
                                    getSupportRequestObj();
                                }
                            }
                        }            

                }
                
            }
        };
        	
            Bundle beBundle = new Bundle();

            // Query parameters are the session type code and code, each "" when missing.
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("typeCode", sessionInfoBETypeCode);
            mapParams.put("code", sessionInfoBECode);
		
		
			beBundle.putString("REQUEST_TYPE", "GET");

			// The URL is read from SupportSpecsMeta's service properties whichever specs singleton
			// is active.
			beBundle.putString("URL", SupportSpecsMeta.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY_BASICDETAILS"));
        
        if(!isCustomerLogin && !isAdminLogin){
	        GenericAsyncTask getBEDetailUpgradedTask = new GenericAsyncTask(SupportSpecsMeta.getInstance().getActivityInstance(), beBundle , mapParams, asyncTaskListener  , false);
	        getBEDetailUpgradedTask.execute();
        } else {
            // Customer and admin logins skip the call but take the same next step the listener
            // would.
            if (trimbleClientSideValidation()){
                productInfoServiceCall();
            } else {
                /*
                 * calling service only for non-trimble and non-AAGCO clients
                 * */

                if (!isTRIMBLE_Client && !isAAGCO_Client) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                    } else {
                        getSupportRequestObj();
                    }
                }
            }
        }
	
		}


	/**
	 * Do retrive conatact to update default contact info in requestor
	 * 
	*/
	private void doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo() {

		// Reuses the requester on the current serviceEntity, which the requester info listener
		// re-reads just before calling this, and changes only its contact.
		final ServiceEntityRequester requester = serviceEntity.getRequester() != null ? serviceEntity.getRequester() : new ServiceEntityRequester();
		BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

			@Override
			public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						String beContactresponseString = new Gson().toJson(mizeResponse.getItems().get(0));
						BusinessEntityContact businessEntityContact = new Gson().fromJson(beContactresponseString, BusinessEntityContact.class);

						if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
							requester.setContact(businessEntityContact.getEntityContact());
						}
					} else {
						EntityContact requesterEntityContact;
						if (requester.getContact() == null) {
							requesterEntityContact = new EntityContact();
							requesterEntityContact.setIsPrimary("N");
							requesterEntityContact.setIsActive("N");
							requesterEntityContact.setContactType("");
						} else {
							requesterEntityContact = requester.getContact();
						}
						requester.setContact(requesterEntityContact);
					}
					serviceEntity.setRequester(requester);
					SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (trimbleClientSideValidation()) {
						productInfoServiceCall();
					} else {
						// The support object is requested only for clients with neither flag and
						// without the wizard feature.
						if (!isTRIMBLE_Client && !isAAGCO_Client && !AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
							getSupportRequestObj();
						}
					}
				}
			}

			@Override
			public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

			}
		};
		assignRequesterConatcByUsingSessionInfo(businessEntityContactRetrieveTaskListener);

	}

	/**
	 * Reset entered values and spinner selections
	 * 
	*/
	private void resetValues() {

		// Called for request code 31014, when SupportNewActivity returns; both spinners go back to
		// their catalog default positions.
		modelEditTxt.setText("");
		productSerialEditText.setText("");

		if (requestTypeCatalogEntryCacheses != null) {
			requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
		}
		if (extn_ext06code_CatalogEntryCacheses != null) {
			sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
		}
	}

	/**
	 * Process Spinner CatalogEntryCaches Based On Features
	 * 
	*/
	private void processSpinnerCatalogEntryCachesBasedOnFeatures() {
		// Entitycategory spinner
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
			// Each spinner list is built only when its feature is on; the other list stays null,
			// which the apply handler and resetValues check.
			prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
			// Extension-extn06code spinner
			prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
		}

	}

	/**
	 * Display Fields based on features
	 * 
	*/
	private void dislpayFieldsBasedOnFeatures() {
		// Display model field and search icon if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_MDL_WITH_SERIAL_IN_GET_START_SCREEN")) {
			// The model row and mandatory star show only with this feature, and the model lookup
			// listener is attached only then.
			ll_modelValue.setVisibility(View.VISIBLE);
			modelSearchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType = "model";
					getProductModel();
				}
			});
			product_mandatoryStar.setVisibility(View.VISIBLE);
		}
		// hide how to find product link if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_SCAN_HINT_IN_GET_START_SCREEN")) {
			layout_how_do_find_barcode.setVisibility(View.GONE);
		}
		// hide Instant F and Q link if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_FANDQ_HINT_IN_GET_START_SCREEN")) {
			txt_Instant_F_n_Q.setVisibility(View.GONE);
		}
		// hide scan barcode button if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_SCN_BAR_BTN_IN_GET_START_SCREEN")) {
			ll_scanbarcode.setVisibility(View.GONE);
		}
		// display request type spinner if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
			ll_requestType.setVisibility(View.VISIBLE);
		}
		// display scan icon beside product serial if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_SCAN_BAR_WITH_SERIAL_FIELD_IN_NEW_SCREEN")) {
			scan_icon_productserial.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Trimble client side validation
	 * 
	*/
	private boolean trimbleClientSideValidation() {

		// Returns true only when a request type beyond position 0 is chosen and isTRIMBLE_Client
		// is set with a serial or model; for any other client it returns false. The warning text
		// views are shown or hidden as a side effect for every caller. Example: isTRIMBLE_Client,
		// position 2, empty serial, model "X" gives true and hides both warnings.
		boolean requestSerialModelFlag = false, requestTypeFlag = false;

		// Position 0 counts as no request type.
		if (requestTypeSpinner.getSelectedItemPosition() > 0) {
			requestTypeFlag = true;
			trmbl_client_validation_2.setVisibility(View.GONE);
		} else {
			requestTypeFlag = false;
			trmbl_client_validation_2.setVisibility(View.VISIBLE);
		}

		if (isTRIMBLE_Client) {
			if ((productSerialEditText.getText() != null && !productSerialEditText.getText().toString().isEmpty()) || (modelEditTxt.getText() != null && !modelEditTxt.getText().toString().isEmpty())) {
				requestSerialModelFlag = true;
				trmbl_client_validation_1.setVisibility(View.GONE);
			} else {
				trmbl_client_validation_1.setVisibility(View.VISIBLE);
				requestSerialModelFlag = false;
			}
		}

		boolean flag;
		if (requestSerialModelFlag && requestTypeFlag) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * getCatalogs For setRadioButtons
	 * 
	*/
	private void getCatalogsForsetRadioButtons() {
		// Incident types come from the request type cross-reference; see
		// getRequestTypeCatalogValues.
		getRequestTypeCatalogValues();
	}

	/**
	 * Create New ServiceEntity Object In case there is No information
	 * 
	*/


	private void createNewServiceEntityObj() {

		// Clears the shared draft first, so readers see null until the new one is stored later.
		// Under SUPPORT_WITH_META the starting entity is parsed from the service_order_new.json
		// asset when that text is non-empty.
		SupportProductDetails.getInstance().setServiceEntity(null);
		serviceEntity = new ServiceEntity();
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
			String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
			if (jsObjIns != null && !jsObjIns.isEmpty()) {
				serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
			}
		}
		// Later lines call getServiceRequests().get(0) with no null check, so the skeleton must
		// carry at least one request.
		serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
		serviceEntity.setEntityStatus("Draft");
		if (_supportType == 0) {
			serviceEntity.setEntityCategory("ProductSupport");
		} else if (_supportType == 1) {
			serviceEntity.setEntityCategory("PartsSupport");
		}

		serviceEntity.setEntityType(entityType);

		// A requester already on the parsed entity is reused, so template values on it are kept
		// unless overwritten below.
		ServiceEntityRequester requester = serviceEntity.getRequester() != null ? serviceEntity.getRequester() : new ServiceEntityRequester();
		// Requester is set for every login except admin
		if (!isAdminLogin) {
			// For isAAGCO_Client or SUPPORT_REQUESTOR_DEFAULT_VALUES access the requester takes
			// the session type code, code, first localized name, region and extension codes;
			// otherwise it is only marked as a customer. Admin logins get no requester set here.
			if (isAAGCO_Client || AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null)) {

				if (isAAGCO_Client) {
					serviceEntity.setSource(sorce_default);
				}

				String temp_typeCode = sessionInfoBETypeCode;
				String temp_code = sessionInfoBECode;
				String temp_name = "";
				if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0 && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null) {
					temp_name = userSessionInfo.getBusinessEntity().getIntl().get(0).getName();
				}
				requester.setTypeCode(temp_typeCode);
				requester.setCode(temp_code);
				requester.setName(temp_name);

				// Region and extension codes are whatever getBusinessEntityValues has stored so
				// far, else "NA" and "".
				requester.setRegion(tempRegionCode);

				EntityExtension entityExntension = requester.getExtension() != null ? requester.getExtension() : new EntityExtension();
				entityExntension.setExtn05Code(tempExtn05Code);
				entityExntension.setExtn02Code(tempExtn02Code);
				requester.setExtension(entityExntension);
			} else {
				requester.setIsCustomer("Y");
			}
			serviceEntity.setRequester(requester);
		}
		// Provider details from the session business entity
		ServiceEntityProvider provider = new ServiceEntityProvider();
		String typeCode = sessionInfoBETypeCode;
		String code = sessionInfoBECode;

		String temp_name = "";
		// The provider is built from the session but stored only for logins that are neither
		// customer nor admin.
		provider.setTypeCode(typeCode);
		provider.setCode(code);

		if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0 && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null) {
			temp_name = userSessionInfo.getBusinessEntity().getIntl().get(0).getName();
		}
		provider.setName(temp_name);

		// Empty provider for all customer and admin
		if (!isCustomerLogin && !isAdminLogin) {
			serviceEntity.setProvider(provider);
		}
		// service Service Entity Request with product details
		String defaultCustomerType = "";
		// defaultCustomerType is a non-null literal, so this block runs on each call and stores
		// the draft in SupportProductDetails.
		if (defaultCustomerType != null) {
			List<ServiceEntityRequestProduct> productList = serviceEntity.getServiceRequests().get(0).getProduct() != null ? serviceEntity.getServiceRequests().get(0).getProduct() : new ArrayList<ServiceEntityRequestProduct>();
			// The first product is reused when present, else a new one; it goes back at index 0
			// either way.
			ServiceEntityRequestProduct product = (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0) : new ServiceEntityRequestProduct();

			product.setCustomerBETypeCode(defaultCustomerType);

			// For isAAGCO_Client, non-empty global filter values fill model, brand name and code,
			// and category code and name.
			if (isAAGCO_Client && globalFilterModelObj != null) {
				if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
					product.setModel(globalFilterModelObj.getModelItem().getName());
				}
				if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
					product.setBrandName(globalFilterModelObj.getBrandItem().getBrandName());
					product.setBrandCode(globalFilterModelObj.getBrandItem().getCode());
				}
				if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
					product.setCategoryCode(globalFilterModelObj.getCategoryItem().getCategoryCode());
					product.setCategoryName(globalFilterModelObj.getCategoryItem().getName());
				}

			}
			if (productList.size() > 0) {
				productList.set(0, product);
			} else {
				productList.add(0, product);
			}

			List<ServiceEntityRequest> serviceEntityRequests = serviceEntity.getServiceRequests() != null ? serviceEntity.getServiceRequests() : new ArrayList<ServiceEntityRequest>();
			ServiceEntityRequest serviceEntityRequest = serviceEntityRequests.size() > 0 ? serviceEntityRequests.get(0) : new ServiceEntityRequest();
			serviceEntityRequest.setProduct(productList);
			// The first request is marked updated and written back at index 0, or appended to an
			// empty list.
			serviceEntityRequest.setIsUpdated("Y");
			if (isAAGCO_Client) {
				if (sleectedIcidentCode != null && !sleectedIcidentCode.equals("")) {
					serviceEntityRequest.setRequestType(sleectedIcidentCode);
				}

				// Priority is the SRPriority catalog default, else "".
				serviceEntityRequest.setPriority(SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") != null ? SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") : "");
			}
			if (serviceEntityRequests.size() > 0) {
				serviceEntityRequests.set(0, serviceEntityRequest);
			} else {
				serviceEntityRequests.add(serviceEntityRequest);
			}

			serviceEntity.setServiceRequests(serviceEntityRequests);

			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

		}
		// The created date uses the locale date format and is set on the draft after it has been
		// stored.
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
			// created date in the locale date format
			String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
			serviceEntity.setCreatedDate(dateString);
		}
	}

	/**
	 * Retrieve requester contact information by using session information
	 */
	private void assignRequesterConatcByUsingSessionInfo(BEContactTaskListener businessEntityContactRetrieveTaskListener) {
		// Builds a contact query from the session: code and type code, email (or ""), non-primary,
		// type Primary, and active unless the session entity's isActive is "0". Example: isActive
		// "0" gives "N", while "1" or null gives "Y". With no session the empty objects are still
		// sent; an exception before the call means no request is made.
		try {
			EntityContact entityContact = new EntityContact();
			BusinessEntityContact reqBusinessEntityContact = new BusinessEntityContact();
			BusinessEntity businessEntity = new BusinessEntity();
			if (userSessionInfo != null) {
				businessEntity.setCode(sessionInfoBECode);
				businessEntity.setTypeCode(sessionInfoBETypeCode);
				reqBusinessEntityContact.setBusinessEntity(businessEntity);
				entityContact.setEmail(userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "");
				entityContact.setIsPrimary("N");
				entityContact.setContactType("Primary");
				if (userSessionInfo.getBusinessEntity() != null) {
					entityContact.setIsActive(userSessionInfo.getBusinessEntity().getIsActive() != null && userSessionInfo.getBusinessEntity().getIsActive().equalsIgnoreCase("0") ? "N" : "Y");
				}

				reqBusinessEntityContact.setEntityContact(entityContact);

			}
			supportHelper.doBEContactRetrieveCallBaseOnLoginUser(businessEntityContactRetrieveTaskListener, reqBusinessEntityContact, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * <p>
     * <b>initializeViews</b>: Initializes the views of this fragment.
     * </p>
     *
     * @param view - The fragment's root view
     */
    private void initializeViews(View view) {

        // Icon views get _typeFace right after binding, so the specs singleton must be read before
        // this runs; the views used by the rest of the class are bound here.
        support_icon = (TextView) view.findViewById(R.id.support_icon);
        support_icon.setTypeface(_typeFace);
        scan_icon = (TextView) view.findViewById(R.id.scan_icon);
        scan_icon.setTypeface(_typeFace);
        scan_icon_productserial = (TextView) view.findViewById(R.id.scan_icon_productserial);
        scan_icon_productserial.setTypeface(_typeFace);
        help_icon = (TextView) view.findViewById(R.id.help_icon);
        help_icon.setTypeface(_typeFace);
        btn_apply = (Button) view.findViewById(R.id.btn_apply);
        productSerialSearchIcon = (TextView) view.findViewById(R.id.productSerialSearch);
        productSerialSearchIcon.setTypeface(_typeFace);
        productSerialEditText = (EditText) view.findViewById(R.id.productSerialEditText);
        btn_scan_barcode = (Button) view.findViewById(R.id.text_scan_barcode);
        radio_incident_type_group = (RadioGroup) view.findViewById(R.id.radio_incident_type_group);
        layout_how_do_find_barcode = (LinearLayout) view.findViewById(R.id.layout_how_do_find_barcode);
        ll_filterbyprdct = (LinearLayout)view.findViewById(R.id.ll_filterbyprdct);
        tv_filter_icon = (TextView) view.findViewById(R.id.tv_filter_icon);
        tv_filter_icon.setTypeface(_typeFace);
        btn_filter_byProdct = (Button) view.findViewById(R.id.text_filter_byProdct);
        productFilterDetailsLayout = (LinearLayout) view.findViewById(R.id.sp_getstarted_product_filter_details_layout);
        productFilterDetailsText = (TextView) view.findViewById(R.id.sp_getstarted_product_filter_details_text);
        filterIcon = (TextView) view.findViewById(R.id.sp_getstarted_filter_icon);
        filterIcon.setTypeface(_typeFace);
        clearFilterIcon = (TextView) view.findViewById(R.id.sp_getstarted_clear_filter_icon);
        clearFilterIcon.setTypeface(_typeFace);
        tv_close = (TextView) view.findViewById(R.id.et_close_btn);
        Typeface typeface = _typeFace;
        // Links the serial field with its close button so the button can clear it.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialEditText, tv_close, typeface);
        txt_support = (TextView) view.findViewById(R.id.txt_support);
        //Link with Instant F&Q Textview
        txt_Instant_F_n_Q = (TextView) view.findViewById(R.id.text_instant_F_n_Q);
        //Model Edit text
        modelEditTxt = (EditText) view.findViewById(R.id.modelEditTxt);
        //Model Search Close button
        model_et_close_btn = (TextView) view.findViewById(R.id.model_et_close_btn);
        //Model Search Icon
        modelSearchIcon = (TextView) view.findViewById(R.id.modelSearchIcon);
        modelSearchIcon.setTypeface(typeface);
        //Clear the model text with the close button
        EditTextClearWatcher.getInstance().clearEditTextWithButton(modelEditTxt, model_et_close_btn, typeface);
        //Layout for the model value
        ll_modelValue = (LinearLayout) view.findViewById(R.id.ll_modelValue);
        //Linear Layout with Scan Barcode
        ll_scanbarcode = (LinearLayout) view.findViewById(R.id.ll_scanbarcode);
        //Linear Layout with extension code
        ll_extn_ext06code = (LinearLayout) view.findViewById(R.id.ll_extn_ext06code);
        //Layout for Request Type
        ll_requestType = (LinearLayout) view.findViewById(R.id.ll_requestType);
        //Request Type Spinner
        requestTypeSpinner = (Spinner) view.findViewById(R.id.su_new_requestTypeSpinner);
        //Request type Spinner Icon
        requestTypeSpinnerIcon = (TextView) view.findViewById(R.id.su_new_requestTypeSpinnerIcon);
        requestTypeSpinnerIcon.setTypeface(typeface);
        //Extn ext06code Spinner
        sprt_new_extn_ext06code_spinner = (Spinner) view.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        //Extn ext06code Spinner Icon
        sprt_new_extn_ext06code_spinner_icon = (TextView) view.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(typeface);
        trmbl_client_validation_1 = (TextView) view.findViewById(R.id.trmbl_client_validation_1);
        trmbl_client_validation_2 = (TextView) view.findViewById(R.id.trmbl_client_validation_2);

        //Support
        if (_supportType == 0) {
            // Both support types show the same label keys.
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce, R.string.SUPPORT_LABEL_NEW_REQUEST,
                    R.string.SMARTPANEL_NEW_REQUEST));
        } else if (_supportType == 1) {
            //Parts
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce, R.string.SUPPORT_LABEL_NEW_REQUEST,
                    R.string.SMARTPANEL_NEW_REQUEST));
        }

        product_mandatoryStar = (TextView) view.findViewById(R.id.product_mandatoryStar);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu);
        // The search and filter icons live inside the menu items' action views, so they exist only
        // after this method runs.
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(_typeFace);
        // Clears validation state, then opens the global search scoped to SB_SUPPORT or
        // SB_PARTS_SUPPORT by support type when ENABLE_GLOBAL_SEARCH_IN_SB is on, otherwise the
        // support-only search screen.
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Reset the client and server side validation state
                SupportActionHandler.getInstance().initClientSideValidMap();
                SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());

                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    if(_supportType == 0){
                        mBundle.putString("selectedSmartBlock", "SB_SUPPORT");
                        // The static field also carries the scope to the search screen.
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
                    }
                    else if(_supportType == 1){
                        mBundle.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
                    }
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(_typeFace);
        // The filter icon is hidden here and nothing in this method shows it again; its color
        // still tracks the filter state.
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                startActivity(intent);
            }


        });

        //setting global filter button based in product filter applied product filter
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // An applied global filter changes the filter color and the search glyph and size;
        // onResume repeats only the color part.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
            //The applied filter search icon uses a 22sp font size
            globalSearchIcon.setTextSize(22);

        } else {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            //The font size is 18sp for the magnifier search icon.
            globalSearchIcon.setTextSize(18);
        }

        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        // Lets onResume recolor the filter icon from now on.
        oncretealreadyCalled = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after the framework has put back saved view state, so clearing here discards
        // any restored serial and model text, except a serial passed in from product 360.
        // productSerialEditText must already be bound by initializeViews when this runs.
        if (!isFromPROD_360) {
            productSerialEditText.setText("");
        }
        if (modelEditTxt != null) {
            modelEditTxt.setText("");
        }
        // The request type spinner goes back to its catalog default as well, when its list was
        // built.
        if (requestTypeSpinner != null && requestTypeCatalogEntryCacheses != null) {
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
        }
    }


    /**
     * <p>
     * <b>getProductSerialNumber</b>: This method will be called to get the Request object ready for
     * Product Serial search request
     * </p>
     */
    private void getProductSerialNumber( int pageIndex) {
        //Call the generic list module with Model Serial Search Action
        SearchRequest searchRequest = new SearchRequest();
        // Two request shapes: isAAGCO_Client sends the serial, region code, empty contract code,
        // supportLocation and null-valued fields to ProductSerialWebServiceLookup; other clients
        // send serial text (CONTAINS), brand code (IN) and model (IN) to ProductSerialLookup.
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        if(isAAGCO_Client){
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("serialNumber");
            attribute.setValue(productSerialEditText.getText().toString());
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("regionCode");
            attribute1.setValue(tempRegionCode);
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("contractCode");
            attribute2.setValue("");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("dealerCode");
            attribute3.setValue(null);
            attributes.add(attribute3);

            SearchRequestAttribute attribute4 = new SearchRequestAttribute();
            attribute4.setName("warrantyProductCode");
            attribute4.setValue(null);
            attributes.add(attribute4);

            SearchRequestAttribute attribute5 = new SearchRequestAttribute();
            attribute5.setName("warrantyModelCode");
            attribute5.setValue(null);
            attributes.add(attribute5);

            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("customerName");
            attribute6.setValue(null);
            attributes.add(attribute6);

            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("customerCity");
            attribute7.setValue(null);
            attributes.add(attribute7);

            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("customerState");
            attribute8.setValue(null);
            attributes.add(attribute8);

            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("requestorTypeX0020");
            attribute9.setValue(null);
            attributes.add(attribute9);

            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("supportLocation");
            attribute10.setValue(tempExtn05Code);
            attributes.add(attribute10);
        }else {
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(productSerialEditText.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            //Brand Code as a summary parameter
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("master_BrandCode");
            String default_brand_code = "";
            // Brand code: the BRAND_CODE preference, else the default user brand's code, else "";
            // an exception leaves whatever had been read.
            try {
                default_brand_code = CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE");
                if (default_brand_code == null || default_brand_code.trim().isEmpty()) {
                    if (CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce) != null) {
                        default_brand_code = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce).getCode();
                    }else{
                        default_brand_code = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            attribute1.setValue(default_brand_code);
            attribute1.setCondition("IN");
            attributes.add(attribute1);

            //Model Name as a summary parameter
            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("master_Model");
            if(modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")){
                attribute2.setValue(modelEditTxt.getText().toString());
            }else{
                attribute2.setValue("");
            }

            attribute2.setCondition("IN");
            attributes.add(attribute2);
        }

        searchRequest.setAttributes(attributes);
        if(isAAGCO_Client){
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        }else {
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
                searchRequest.setEntityName("ProductSerialLookup");
            } else {
                searchRequest.setEntityName("ProductSerialLookup");
            }
        }

        Intent intent = new Intent(_activityInsatnce,
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();

        //Restrict the serial lookup search to 50 items
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            mBundle.putString("totalCountRestricted", "50");
        }

        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        // json_name carries the asset's JSON text as read by getJsonFromLoaddedAssets, not the
        // file name.
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_product_serial.json"));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        if(isAAGCO_Client){
            // Tells the lookup screen which attribute holds the serial for the web service lookup.
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        }
        if (_supportType == 1) {
            mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        } else {
            mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        }
        mBundle.putString("help_text", getResources().getString(R.string.label_product_help_text));

        intent.putExtras(mBundle);
        // Code 1001 routes the chosen row back to the serial handlers in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The main container id is restored before any result is handled, undoing the sub
        // container set by the lookup openers.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        } else {
            SupportSpecs.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        }
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen row arrives as HomeList JSON in item_selected; the web service lookup
                // names its serial attribute differently, hence the two handlers.
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                if(isAAGCO_Client){
                    setSerialSelectionUpdateForWebServiceLookup(homeListItem);
                }else {
                    setSerialSelectionUpdate(homeListItem);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 1003 is the model lookup; its row sets the model text, category and brand
                // code.
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setModelSelectionUpdate(homeListItem);
            }
        }
        //Scan Barcode Activity
        else if (requestCode == 1006) {
            // A null Intent is ignored, whatever the result code.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    if (hasMultiScanItems) {
                        // With multi-scan on, "ABCDEFGHIJ12345" gives barCodes ["ABCDEFGHIJ",
                        // "12345"] and shows "12345"; a barcode of 10 characters or fewer is shown
                        // whole.
                        int splitPos = 10;
                        if (barcodeString.length() > splitPos) {
                            barCodes = new String[2];
                            barCodes[0] = barcodeString.substring(0, splitPos);
                            barCodes[1] = barcodeString.substring(splitPos);
                            productSerialEditText.setText(barCodes[1]);
                        } else {
                            productSerialEditText.setText(barcodeString);
                        }
                    } else {
                        productSerialEditText.setText(barcodeString);
                    }

                }else if(resultCode == Activity.RESULT_CANCELED){
                    // A cancelled scan shows its failure message as a short toast.
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(_activityInsatnce, msg, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 31014) {
            // 31014 is the code startSupportNewActivityForResult uses, so returning from
            // SupportNewActivity clears the form.
            resetValues();
        }
    }
		
	/**
	 * Copies the serialNumber attribute into the serial field; the other cases do nothing. If
	 * several serialNumber attributes exist the last wins, and with none the field is set to "".
	 */
	public void setSerialSelectionUpdateForWebServiceLookup(HomeList _homeListItem)
	{
		Attributes[] attr = _homeListItem.getAttributes();
		String productSerialNumberStr = "";
		for (int i = 0; i < attr.length; i++)
		{
			String name = attr[i].getName();
			String value = attr[i].getValue();
			
			switch (name)
			{
				case "serialNumber":
				{
					productSerialNumberStr = value;
					break;
				}
				
				case "contractCodeDescription":
				{
					break;
				}
				
				case "warrantyModelCode":
				{
					break;
				}
				
			}
		}
		
		productSerialEditText.setText(productSerialNumberStr);
	}
	/**
	 * Copies master_ProductSerialNumber and master_Model into the two fields, "" when absent; an
	 * exception during the scan is printed before the fields are set, leaving them unchanged.
	 */
	public void setSerialSelectionUpdate(HomeList _homeListItem)
	{
		try
		{
			Attributes[] attr = _homeListItem.getAttributes();
			String productSerialNumberStr = "";
			String Master_ModelStr = "";
			for (int i = 0; i < attr.length; i++)
			{
				String name = attr[i].getName();
				String value = attr[i].getValue();
				
				switch (name)
				{
					case "master_ProductSerialNumber":
					{
						productSerialNumberStr = value;
						break;
					}
					
					case "master_BrandCode":
					{
						break;
					}
					
					case "master_Model":
					{
						Master_ModelStr = value;
						break;
					}
					
				}
			}
			
			productSerialEditText.setText(productSerialNumberStr);
			modelEditTxt.setText(Master_ModelStr);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Posts the shared draft to the support request service. On SUCCESS the items replace the
	 * shared entity and a missing customer type code on the first product is filled from the
	 * SRCustomerType catalog default. Either way the finally block navigates: CUST_360 fills
	 * customer data, the wizard feature opens the wizard, an empty serial outside PROD_360 opens
	 * the entry screen, and otherwise product info is requested.
	 */
	private void getSupportRequestObj()
	{
		AsyncTaskListener listener = new AsyncTaskListener()
		{
			
			@Override
			public void OnTaskStarted()
			{
				
			}
			
			@Override
			public void OnTaskInProgress(int _status)
			{
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse _mizeResponse)
			{
				try
				{
					if (_mizeResponse != null && _mizeResponse.getMeta() != null && _mizeResponse.getMeta().getStatus()!=null && _mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && _mizeResponse.getItems()!=null)
					{
						Gson gson = new Gson();
						String ServiceEntityObjStr = gson.toJson(_mizeResponse.getItems());
						SupportActionHandler.getInstance().setServiceEntityObj(ServiceEntityObjStr);

					
						// This local entity, read after setServiceEntityObj, shadows the field.
						ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
						if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode()==null)
						{
							String defaultCustomerType = SupportActionHandler.getInstance().getCatalogDefaultValue("SRCustomerType");
							
							if(defaultCustomerType!=null)
							{
								serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(defaultCustomerType);
							}
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
				finally
				{
					// Smart panel wizard feature is enabled
					if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD"))
					{
						if (isFromCUST_360)
						{
							setValuesFromCustomer360();
						}
						else
						{
							startSmartPannelWizard();
						}
					}
					
					// Smart panel wizard feature is not enabled
					else
					{
						if (isFromCUST_360)
						{
							setValuesFromCustomer360();
						}
						else if(!isFromPROD_360 && (productSerialEditText == null || productSerialEditText.getText() == null || productSerialEditText.getText().toString().trim().isEmpty()))
						{
							startSupportNewActivityForResult();
						}
						else
						{
							productInfoServiceCall();
						}
						
					
					}
				}
				
			}
		};
		
		// With no shared draft nothing is posted and the chain stops here.
		if (SupportProductDetails.getInstance().getServiceEntity() != null)
		{
			ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			if (serviceEntity != null)
			{
				Gson gson = new Gson();
				String serviceEntityObjStr = gson.toJson(serviceEntity);
				Bundle data = new Bundle();
				data.putString("serviceEntityObj", serviceEntityObjStr);
				new SupportServiceRequestAsyncTaskPost(_activityInsatnce, data, listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		}
	}

	/**
	 * The branding manager of the active specs singleton supplies the properties; a null result
	 * gives an empty instance so applyBranding's getters have an object to read.
	 */
	private void initBrandPropertiesObject(){
		
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META") == true)
		{
			mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		}
		else
		{
			mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		}
		if(mzSupportBrandProperties == null)
		{
			mzSupportBrandProperties = new MZSupportBrandProperties();
		}
		
	}
	
	/**
	 * Each property is applied only when non-null and non-empty. Colors go through
	 * Color.parseColor, so values must be strings like "#FF0000", and sizes through
	 * Float.parseFloat, such as "16"; an unparseable value throws.
	 */
	public void applyBranding(View _rootView)
	{
	
		if(mzSupportBrandProperties!=null)
		{
			// Support Polygon
			ImageView support_img_polygon = (ImageView) _rootView.findViewById(R.id.support_img_polygon);
			if(mzSupportBrandProperties.getPolygonImgName()!=null && !mzSupportBrandProperties.getPolygonImgName().equals(""))
				SupportBrandingHelper.changeBrandIcon(support_img_polygon, mzSupportBrandProperties.getPolygonImgName());
			
			//Support Img
			if(mzSupportBrandProperties.getSupportImgFontName()!=null && !mzSupportBrandProperties.getSupportImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(support_icon, mzSupportBrandProperties.getSupportImgFontName());
			if(mzSupportBrandProperties.getSupportImgFontColor()!=null && !mzSupportBrandProperties.getSupportImgFontColor().equals(""))
				support_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportImgFontColor()));
			if(mzSupportBrandProperties.getSupportImgFontSize() !=null && !mzSupportBrandProperties.getSupportImgFontSize().equals(""))
				support_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportImgFontSize()));
			
			//Support Text
			TextView txt_support = (TextView) _rootView.findViewById(R.id.txt_support);
			
			if(mzSupportBrandProperties.getSupportTextColor()!=null &&  !mzSupportBrandProperties.getSupportTextColor().equals(""))
				txt_support.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportTextColor()));
			if(mzSupportBrandProperties.getSupportTextSize() !=null && !mzSupportBrandProperties.getSupportTextSize().equals(""))
				txt_support.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportTextSize()));
			
			
			//Support Status
			TextView text_status = (TextView) _rootView.findViewById(R.id.text_status);
			if(mzSupportBrandProperties.getStatusTextColor()!=null && !mzSupportBrandProperties.getStatusTextColor().equals(""))
				text_status.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
			if(mzSupportBrandProperties.getStatusTextSize()!=null && !mzSupportBrandProperties.getStatusTextSize().equals(""))
				text_status.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
			
			
			//Support get started
			TextView txt_get_started = (TextView) _rootView.findViewById(R.id.txt_get_started);
			if(mzSupportBrandProperties.getGetStartedTextColor()!=null && !mzSupportBrandProperties.getGetStartedTextColor().equals(""))
				txt_get_started.setTextColor(Color.parseColor(mzSupportBrandProperties.getGetStartedTextColor()));
			if(mzSupportBrandProperties.getGetStartedTextSize()!=null && !mzSupportBrandProperties.getGetStartedTextSize().equals(""))
				txt_get_started.setTextSize(Float.parseFloat(mzSupportBrandProperties.getGetStartedTextSize()));
			
			//Product Serial
			TextView txt_product_serial_no = (TextView) _rootView.findViewById(R.id.txt_product_serial_no);
			if(mzSupportBrandProperties.getProductSerialTextColor()!=null && !mzSupportBrandProperties.getProductSerialTextColor().equals(""))
				txt_product_serial_no.setTextColor(Color.parseColor(mzSupportBrandProperties.getProductSerialTextColor()));
			if(mzSupportBrandProperties.getProductSerialTextSize()!=null && !mzSupportBrandProperties.getProductSerialTextSize().equals(""))
				txt_product_serial_no.setTextSize(Float.parseFloat(mzSupportBrandProperties.getProductSerialTextSize()));
			
			
			//Support Serach Img
			if(mzSupportBrandProperties.getSearchImgFontName()!=null && !mzSupportBrandProperties.getSearchImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(productSerialSearchIcon, mzSupportBrandProperties.getSearchImgFontName());
			if(mzSupportBrandProperties.getSearchImgFontColor()!=null && !mzSupportBrandProperties.getSearchImgFontColor().equals(""))
				productSerialSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSearchImgFontColor()));
			if(mzSupportBrandProperties.getSearchImgFontSize() !=null && !mzSupportBrandProperties.getSearchImgFontSize().equals(""))
				productSerialSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSearchImgFontSize()));
			
			//Support Scan Img
			if(mzSupportBrandProperties.getScanImgFontName()!=null && !mzSupportBrandProperties.getScanImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(scan_icon, mzSupportBrandProperties.getScanImgFontName());
			if(mzSupportBrandProperties.getScanImgFontColor()!=null && !mzSupportBrandProperties.getScanImgFontColor().equals(""))
				scan_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getScanImgFontColor()));
			if(mzSupportBrandProperties.getScanImgFontSize() !=null && !mzSupportBrandProperties.getScanImgFontSize().equals(""))
				scan_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getScanImgFontSize()));
			
			//Support Help Img
			if(mzSupportBrandProperties.getHelpImgFontName()!=null && !mzSupportBrandProperties.getHelpImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(help_icon, mzSupportBrandProperties.getHelpImgFontName());
			if(mzSupportBrandProperties.getHelpImgFontColor()!=null && !mzSupportBrandProperties.getHelpImgFontColor().equals(""))
				help_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getHelpImgFontColor()));
			if(mzSupportBrandProperties.getHelpImgFontSize() !=null && !mzSupportBrandProperties.getHelpImgFontSize().equals(""))
				help_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHelpImgFontSize()));
			
			//Support How do i find barcode
			TextView text_how_do_find_barcode = (TextView) _rootView.findViewById(R.id.text_how_do_find_barcode);
			if(mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor().equals(""))
				text_how_do_find_barcode.setTextColor(Color.parseColor(mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()));
			if(mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize().equals(""))
				text_how_do_find_barcode.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()));
			
			
			//Apply button
			if(mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals(""))
				btn_apply.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
			if(mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals(""))
				btn_apply.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
			
			//Scan barcode button
			if(mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals(""))
				btn_scan_barcode.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
			if(mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals(""))
				btn_scan_barcode.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
		}
		//Apply the brand button color to the apply button
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btn_apply);
	}
	
   /**
    * Each resume puts the container id back to this fragment's container and invalidates the menu
    * so onCreateOptionsMenu rebuilds the icons; the filter icon color is refreshed only after the
    * menu has been created once.
    */
   @Override
	public void onResume()
	{
		super.onResume();
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META") == true)
		{
			SupportSpecsMeta.getInstance().setContainer_ID(_mainActivityInsatnce, _containerId);
		}
		else
		{
			SupportSpecs.getInstance().setContainer_ID(_mainActivityInsatnce, _containerId);
		}
		if (_activityInsatnce != null)
		{
			_activityInsatnce.invalidateOptionsMenu();
		}

		if (oncretealreadyCalled == true)
		{
			globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
			{
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
			}
			else
			{
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
			}
		}
	}

    /**
     * Asks for ServiceRequestType cross-reference results against criteria ServiceEntity, valued
     * from the serviceRequests_0_requestType entity property when present. The first returned item
     * becomes the incident list; a missing, empty or failed response uses
     * creatDummyIncidentCatalog, while a JSON parse error is only printed and leaves no buttons.
     */
    public void getRequestTypeCatalogValues()
    {
        EntityXRef xRef = new EntityXRef();
        xRef.setType("ServiceRequestType");

        EntityXRefCriteria xRefCriteria = new EntityXRefCriteria();
        xRefCriteria.setType("ServiceEntity");
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"))
        {
            if(SupportSpecsMeta.getInstance().support_entities_properties != null
                    && SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null)
            {
                xRefCriteria.setValue(SupportSpecsMeta.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
            }
        }
        else if(SupportSpecs.getInstance().support_entities_properties != null
                && SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null)
        {
            xRefCriteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());
        }

        LinkedList<EntityXRefCriteria> entityXRefCriteriaList = new LinkedList<EntityXRefCriteria>();
        entityXRefCriteriaList.add(xRefCriteria);
        xRef.setCriteriaList(entityXRefCriteriaList);

        LinkedList<EntityXRefResult> entityXRefResults = new LinkedList<EntityXRefResult>();

        xRef.setResultList(entityXRefResults);

        Bundle  bundle = new Bundle();
        Gson gson = new Gson();

        String entityXrefString = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXrefString);
        AsyncTaskListener xRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {


                if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null)
                {
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        if(mizeResponse.getItems() != null)
                        {
                            Gson gson = new Gson();
                            String jsonValueString = gson.toJson(mizeResponse.getItems());

                            if(jsonValueString != null){
                                try {
                                    JSONArray itemsList = new JSONArray(jsonValueString);

                                    if(itemsList != null && itemsList.length() > 0){
                                        // Only the first item is read; any further items are
                                        // ignored.
                                        JSONObject entityXRefObject = itemsList.getJSONObject(0);
                                        if(entityXRefObject != null){
                                            EntityXRef xref = new Gson().fromJson(entityXRefObject.toString(), EntityXRef.class);
                                            setRequestTypesList(xref);
                                        } else {

                                            creatDummyIncidentCatalog();
                                        }

                                    }
                                    else { creatDummyIncidentCatalog(); }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else { creatDummyIncidentCatalog(); }


                        } else { creatDummyIncidentCatalog(); }

                    } else {

                        // Failure metadata is passed on for display before the fallback list is
                        // built.
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        creatDummyIncidentCatalog();
                    }

                } else {

                    creatDummyIncidentCatalog();
                }
            }
        };

        SupportEntityXRefAsyncTaskPost xrefAsynctask = new SupportEntityXRefAsyncTaskPost(_activityInsatnce, bundle, xRefListener);
        xrefAsynctask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

    }


    /**
     * Keeps only "DWC" and "DWI" results, placing DWC at index 0 and DWI at index 1. Example:
     * [DWI, DWC] gives [null, DWI], then the null is dropped and DWC inserted, ending [DWC, DWI];
     * [DWC, DWI] gives the same. Only DWI leaves [null, DWI].
     */
    private void setRequestTypesList(EntityXRef entityXRef)
    {

        if(entityXRef != null)
        {
            if(entityXRef != null && entityXRef.getResultList() != null)
            {
                incidentTypeCatalog = new LinkedList<EntityXRefResult>();

                for(int i = 0; i < entityXRef.getResultList().size(); i++)
                {
                    if(entityXRef.getResultList().get(i) != null
                            && entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWC"))
                    {
                        // A null placeholder from an earlier DWI is replaced by this DWC entry.
                        if(incidentTypeCatalog.size() > 0 && incidentTypeCatalog.get(0) == null)
                        {
                            incidentTypeCatalog.remove(0);
                        }
                        incidentTypeCatalog.add(0, entityXRef.getResultList().get(i));
                    }

                    if(entityXRef.getResultList().get(i) != null
                            && entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWI"))
                    {
                        // keep slot 0 free for the "DWC" entry
                        if(incidentTypeCatalog.size() == 0)
                        {
                            incidentTypeCatalog.add(0, null);
                        }
                        incidentTypeCatalog.add(1, entityXRef.getResultList().get(i));
                    }
                }
            }

            // Buttons are built even when the result list was null, from whatever
            // incidentTypeCatalog holds.
            setRadioButtons();

        } else {
            creatDummyIncidentCatalog();
        }
    }

    /**
     * One button per non-null entry with a non-empty name, id equal to its list index, so a null
     * slot 0 leaves id 0 unused. The DWC button starts checked and shows the
     * SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ display value, else the SUPPORT_CRT_SPRT_REQ string.
     */
    private void setRadioButtons() {

        if(incidentTypeCatalog != null && incidentTypeCatalog.size() > 0)
        {


            for(int i = 0; i < incidentTypeCatalog.size(); i++)
            {
                RadioButton radioButton = new RadioButton(_activityInsatnce);

                EntityXRefResult result = incidentTypeCatalog.get(i);

                if(result != null && !result.getName().equals(""))
                {

                    radioButton.setId(i);
                    radioButton.setText(result.getName());
                    radioButton.setTextColor(getResources().getColor(R.color.support_new_label_color));
                    radioButton.setTextSize(13);

                    if(result.getCode().equalsIgnoreCase("DWC"))
                    {
                        radioButton.setChecked(true);
                        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ))!=null){
                            radioButton.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ)));

                        }
                        else
                        {
                            radioButton.setText(getResources().getString(R.string.SUPPORT_CRT_SPRT_REQ));

                        }

                    }

                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);

                    // Appending in catalog order keeps the button order the same as the
                    // catalog order.
                    radio_incident_type_group.addView(radioButton, params);
                }
            }
        }

    }

    /**
     * Joins the non-empty brand, category, series and model names with " / ". Example: brand "B",
     * no category, series "S" and model "M" give "B / S / M". An empty result, or no filter model,
     * hides the layout.
     */
    private void setFilterDetailsText() {

        if(globalFilterModelObj != null){

            productFilterDetailsLayout.setVisibility(View.VISIBLE);

            String filterDetailsText = "";

            if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null
                    && globalFilterModelObj.getBrandItem().getBrandName().length() != 0){
                filterDetailsText = globalFilterModelObj.getBrandItem().getBrandName();
            }

            if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null
                    && globalFilterModelObj.getCategoryItem().getName().length() != 0){

                if(filterDetailsText != null && !filterDetailsText.equalsIgnoreCase("")){
                    filterDetailsText = filterDetailsText + " / ";
                }

                filterDetailsText = filterDetailsText + globalFilterModelObj.getCategoryItem().getName();
            }

            if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null
                    && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0){

                if(filterDetailsText != null && !filterDetailsText.equalsIgnoreCase("")){
                    filterDetailsText = filterDetailsText + " / ";
                }

                filterDetailsText = filterDetailsText + globalFilterModelObj.getSeriesItem().getSeriesName();
            }

            if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null
                    && globalFilterModelObj.getModelItem().getName().length() != 0){

                if(filterDetailsText != null && !filterDetailsText.equalsIgnoreCase("")){
                    filterDetailsText = filterDetailsText + " / ";
                }

                filterDetailsText = filterDetailsText + globalFilterModelObj.getModelItem().getName();
            }


            if(filterDetailsText != null && filterDetailsText.length() != 0){
                productFilterDetailsText.setText(filterDetailsText);
            } else{
                productFilterDetailsLayout.setVisibility(View.GONE);
            }

        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Confirmation dialog that cannot be cancelled with back; Yes clears the global filter in the
     * singleton and the GLOBAL_FILTER_MODEL preference and hides the details row, while Cancel
     * only closes it.
     */
    public void confirmClearAll()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();
        String yes, cancel;
        yes = _activityInsatnce.getResources().getString(R.string.SUPPORT_YES);
        cancel = _activityInsatnce.getResources().getString(R.string.SUPPORT_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(_activityInsatnce.getResources().getString(R.string.SUPPORT_PRODUCT_CLEAR_FILTER_MESG));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                globalFilterModelObj = null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(_activityInsatnce, "GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                filterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Only for isAAGCO_Client: each label, hint and button text is replaced only when the
     * localization helper returns a value for its key, so missing keys keep the layout text.
     */
    public void displayLocaleLabels(View view){
        if (isAAGCO_Client) {
            TextView txt_support = (TextView) view.findViewById(R.id.txt_support);
            TextView txt_status = (TextView) view.findViewById(R.id.text_status);
            TextView txt_choose_section = (TextView) view.findViewById(R.id.txt_choose_section);
            TextView txt_req_type = (TextView) view.findViewById(R.id.txt_req_type);
            TextView txt_get_started = (TextView) view.findViewById(R.id.txt_get_started);
            TextView txt_product_serial_no = (TextView) view.findViewById(R.id.txt_product_serial_no);

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)) != null) {
                txt_support.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_GET_START)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)) != null) {
                txt_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_STATUS_DRAFT)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)) != null) {
                txt_choose_section.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
                txt_req_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)) != null) {
                txt_get_started.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)) != null) {
                txt_product_serial_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null) {
                productSerialEditText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)) != null) {
                btn_filter_byProdct.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)) != null) {
                btn_apply.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_APPLY)));
            }
        }
    }

    /**
     * Method to get business entity details of the user's company.
     */
    private void getBusinessEntityValues() {

        // On SUCCESS the first business entity supplies region ("NA" when absent) and extension
        // codes 05 and 02 ("" when absent). Failures are passed to handleFailureData only when
        // isAAGCO_Client is false.
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() { }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                if (result != null && result.getMeta() != null) {
                    Gson gson = new Gson();
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        if(result.getItems() != null)
                        {
                            String jsonValueString = gson.toJson(result.getItems());

                            if(jsonValueString != null)
                            {
                                BusinessEntity[] businessEntity = gson.fromJson(jsonValueString,
                                        BusinessEntity[].class);

                                if(businessEntity != null && businessEntity.length > 0){
                                    if(businessEntity[0] != null){

                                        tempRegionCode = businessEntity[0].getBeAttribute() != null && businessEntity[0].getBeAttribute().getRegion() != null ?
                                                businessEntity[0].getBeAttribute().getRegion() : "NA";

                                        tempExtn05Code = businessEntity[0].getExtension() != null && businessEntity[0].getExtension().getExtn05Code() != null ?
                                                businessEntity[0].getExtension().getExtn05Code() : "";

                                        tempExtn02Code = businessEntity[0].getExtension() != null && businessEntity[0].getExtension().getExtn02Code() != null ?
                                                businessEntity[0].getExtension().getExtn02Code() : "";


                                    }
                                }
                            }
                        }

                    } else if (!isAAGCO_Client) {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }

                }

            }

            @Override
            public void OnTaskInProgress(int percentage) {
            }

        };

        if(userSessionInfo != null)
        {
            BusinessEntity buEntity = userSessionInfo.getCompany();

            // No request is made when the session company lacks a type code or code, so the
            // defaults stay.
            if(buEntity != null && buEntity.getTypeCode() != null
                    && buEntity.getCode() != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("code", buEntity.getCode());
                bundle.putString("typeCode", buEntity.getTypeCode());
                SupportBusinessEntityAsyncTaskPost asyncTaskPost = new SupportBusinessEntityAsyncTaskPost(
                        _activityInsatnce, bundle, listener);
                asyncTaskPost
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        }
    }

    /**
     * Sends the shared draft to the product info service when it has a first product; otherwise
     * nothing is sent and no next screen opens. The response's app messages are shown as server
     * validations, its first item replaces the shared entity, and then isTRIMBLE_Client goes on to
     * the sub-category refresh while others fill customer data or open the entry screen.
     */
    private void productInfoServiceCall() {
        try {
            // Handles the product info service response, then moves on to the next screen
            final AsyncTaskListener SupportProductSerialOnTextCallListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int i) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse _respBuilder) {
                    try {
                        /**
                         * Status of the response
                         */
                        if (_respBuilder != null && _respBuilder.getMeta() != null && _respBuilder.getMeta().getStatus() != null) {
                            /**
                             * Server side validations Meta Data
                             */
                            if (_respBuilder.getMeta().getAppMessages() != null) {
                                SupportActionHandler.getInstance().setServerSideAppMessagesList(_respBuilder.getMeta().getAppMessages());
                                SupportActionHandler.getInstance().setAjaxCallValiDateMeta(_respBuilder.getMeta());
                                SupportActionHandler.getInstance().displayServerSideValidations();
                            }

                            /**
                             * Parsing Items part
                             */
                            if (_respBuilder.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObj = gson.toJson(_respBuilder.getItems());
                                if (serviceEntityObj != null) {
                                    JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                    JSONObject supportObj;
                                    if (jsonArray.length() > 0) {
                                        supportObj = jsonArray.getJSONObject(0);
                                        if (supportObj != null) {
                                            ServiceEntity tempServiceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                            SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!isTRIMBLE_Client) {

                            if(isFromCUST_360) {
                                setValuesFromCustomer360();
                            } else {
                                startSupportNewActivityForResult();
                            }
                        } else {
                            //TRIMBLE CUSTOMIZATION
                            processRefreshSubCategoryServiceCall();
                        }
                    }
                }
            };

            ServiceEntity tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size() > 0
                    && tempServiceEntity.getServiceRequests().get(0) != null && tempServiceEntity.getServiceRequests().get(0).getProduct() != null
                    && tempServiceEntity.getServiceRequests().get(0).getProduct().size() > 0 && tempServiceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                String tempServiceEntityJson = new Gson().toJson(tempServiceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", tempServiceEntityJson);

                /**
                 * Service URL comes from the support_services properties file when
                 * SUPPORT_WITH_META is enabled, otherwise from SupportSpecs
                 */
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                    try {
                        // Under SUPPORT_WITH_META the URL comes from the support_services
                        // properties file, loaded on each call; a load failure leaves service_url
                        // unset and the call still runs.
                        InputStream propertFileInputStream = ServiceManager.getInstance().loadPropertiesFile(_activityInsatnce, "support_services");
                        if (propertFileInputStream != null) {
                            Properties support_service_properties = ServiceManager.getInstance().getServiceProperties(propertFileInputStream);
                            if (support_service_properties != null) {
                                bundle.putString("service_url", support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));
                }
                // Earlier server-side text validations are cleared before the new call.
                SupportActionHandler.getInstance().resetServerSideTextValidations();
                SupportProductSerialOnTextCallAsyncTaskPost supportProductSerialOnTextCallAsyncTaskPost = new SupportProductSerialOnTextCallAsyncTaskPost(_activityInsatnce, bundle, SupportProductSerialOnTextCallListener);
                supportProductSerialOnTextCallAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        } catch (Exception e) {
            Log.d("CC#" + SupportNewProductInfoFragment.class, " Exception in productInfoServiceCall" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * SUPPORT_WITH_META opens the template screen through movetoSupportMeta, which handles
     * isFromOtherSB itself; otherwise SupportNewActivity starts with code 31014 so its return
     * resets this form.
     */
    private void startSupportNewActivityForResult() {
        /*Launch Support New Screen For Inputs*/
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            movetoSupportMeta();
        } else {
            try {
                Intent movetoCommentScreenIntent = new Intent(_activityInsatnce, SupportNewActivity.class);
                //Extras added to Intent to display values
                Bundle mBundle = new Bundle();
                mBundle.putString("LABEL_SEARCH_TEXT_VALUE", "");
                movetoCommentScreenIntent.putExtras(mBundle);
                startActivityForResult(movetoCommentScreenIntent, 31014);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Finishing runs even if starting the activity threw.
                if (isFromOtherSB) {
                    getActivity().finish();
                }
            }
        }
    }

    //TRIMBLE CUSTOMIZATION
    private void processRefreshSubCategoryServiceCall() {
        // Refreshes sub-categories for the draft; on SUCCESS the first item replaces the shared
        // entity and, with FEATURE_TRIMBLE_CLIENT, the group and child item data are prepared. The
        // entry screen opens afterwards whatever the outcome.
        AsyncTaskListener refreshSubCategoryListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse _respBuilder) {
                try {
                    if (_respBuilder != null && _respBuilder.getMeta() != null && _respBuilder.getMeta().getStatus() != null) {
                        /**
                         * Server side validations Meta Data
                         */
                        if (_respBuilder.getMeta().getAppMessages() != null) {
                            SupportActionHandler.getInstance().setAjaxCallValiDateMeta(_respBuilder.getMeta());
                            SupportActionHandler.getInstance().displayServerSideValidations();
                        }
                        /**
                         * Parsing Items part
                         */
                        if (_respBuilder.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && _respBuilder.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = gson.toJson(_respBuilder.getItems());
                            if (serviceEntityObj != null) {
                                JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                JSONObject supportObj;
                                if (jsonArray.length() > 0) {
                                    supportObj = jsonArray.getJSONObject(0);
                                    if (supportObj != null) {
                                        ServiceEntity tempServiceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                        SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
                                        //TRIMBLE CUSTOMIZATION
                                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                                            SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_CALL_FUNCTION")) {
                        startSupportNewActivityForResult();
                    } else {
                        startSupportNewActivityForResult();
                    }
                }

            }
        };
        supportHelper.doRefreshSubCategoryServiceCall(refreshSubCategoryListener);
    }

    /**
     * Same response handling as the sub-category refresh, for the support request contact info
     * call; the entry screen opens afterwards only when isTRIMBLE_Client is set.
     */
    private void processSupportRequestContactInfoService() {
        AsyncTaskListener supportRequestContactListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse _respBuilder) {
                try {
                    if (_respBuilder != null && _respBuilder.getMeta() != null && _respBuilder.getMeta().getStatus() != null) {
                        /**
                         * Server side validations Meta Data
                         */
                        if (_respBuilder.getMeta().getAppMessages() != null) {
                            SupportActionHandler.getInstance().setAjaxCallValiDateMeta(_respBuilder.getMeta());
                            SupportActionHandler.getInstance().displayServerSideValidations();
                        }
                        /**
                         * Parsing Items part
                         */
                        if (_respBuilder.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && _respBuilder.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = gson.toJson(_respBuilder.getItems());
                            if (serviceEntityObj != null) {
                                JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                JSONObject supportObj;
                                if (jsonArray.length() > 0) {
                                    supportObj = jsonArray.getJSONObject(0);
                                    if (supportObj != null) {
                                        ServiceEntity tempServiceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                        SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
                                        //TRIMBLE CUSTOMIZATION
                                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                                            SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isTRIMBLE_Client) {
                        startSupportNewActivityForResult();
                    }
                }
            }
        };

        supportHelper.doSupportRequestContactInfoServiceCall(supportRequestContactListener);

    }

    /**
     * Two fixed entries are added only when isAAGCO_Client is set. A missing incidentTypeCatalog is
     * created first, and the entries are appended, so calling this twice duplicates them before
     * setRadioButtons runs.
     */
    private void creatDummyIncidentCatalog() {

        /** FOR DUMMY DATA PURPOSE ONLY FOR AAGCO CLIENT**/
        if (isAAGCO_Client) {
            // The codes match those setRadioButtons checks, so the DWC entry becomes the checked
            // button.
            if (incidentTypeCatalog == null) {
                incidentTypeCatalog = new LinkedList<EntityXRefResult>();
            }
            EntityXRefResult tempEntityXRefResult = new EntityXRefResult();
            tempEntityXRefResult.setCode("DWC");
            tempEntityXRefResult.setName("Support Request");
            incidentTypeCatalog.add(tempEntityXRefResult);
            EntityXRefResult tempEntityXRefResult4 = new EntityXRefResult();
            tempEntityXRefResult4.setCode("DWI");
            tempEntityXRefResult4.setName("Request Information");
            incidentTypeCatalog.add(tempEntityXRefResult4);
            setRadioButtons();
        }
    }

    /**
     * Opens the product catalog lookup with the trimmed model text as search text, empty brand and
     * category filters and, except for isAAGCO_Client, the model as a filter; the result returns
     * under code 1003.
     */
    private void getProductModel() {

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
        } else {
            SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
        }

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();

        //Search Text Filter Data Json Obj
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setName("search_text");
        attribute1.setValue(modelEditTxt.getText().toString().trim());
        attribute1.setCondition("CONTAINS");
        attributes.add(attribute1);

        //Brandcode Json Obj
        SearchRequestAttribute attribute2 = new SearchRequestAttribute();
        attribute2.setName("master_BrandCode");
        attribute2.setValue("");
        attribute2.setCondition("IN");
        attributes.add(attribute2);

        //Model Filte Data Json Obj
        if (!isAAGCO_Client) { //Model is not sent for the AAGCO client
            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("master_Model");
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
                attribute3.setValue(modelEditTxt.getText().toString());
            } else {
                attribute3.setValue("");
            }

            attribute3.setCondition("IN");
            attributes.add(attribute3);
        }

        //Category Json Obj
        SearchRequestAttribute attribute4 = new SearchRequestAttribute();
        attribute4.setName("master_CategoryCode");
        attribute4.setValue("");
        attribute4.setCondition("IN");
        attributes.add(attribute4);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductCatalogLookup");

        Intent modelSelectionBuilderIntent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle modelSelectionBuilderBundle = new Bundle();

        modelSelectionBuilderBundle.putString("type_of_search", "lookup_search");
        modelSelectionBuilderBundle.putString("search_request", new Gson().toJson(searchRequest));

        modelSelectionBuilderBundle.putString("dbName", "support.db");
        modelSelectionBuilderBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_model.json"));

        //Custom Values Added To Diaplay in Sub Screen
        modelSelectionBuilderBundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        modelSelectionBuilderBundle.putString("sb_name", _activityInsatnce.getResources().getString(R.string.support_module_name));
        modelSelectionBuilderIntent.putExtras(modelSelectionBuilderBundle);

        startActivityForResult(modelSelectionBuilderIntent, 1003);
    }

    /**
     * Reads brand name, category code and model from the chosen row; the model fills the field,
     * the category is kept for btn_apply, and the brand code is looked up by name. Example: a
     * brand name for which getBrandCode returns null leaves temp_brand_code null.
     */
    private void setModelSelectionUpdate(HomeList _model_selection_result) {

        Attributes[] list = _model_selection_result.getAttributes();
        String master_BrandName = "", master_CategoryCode = "", master_Model = "";

        for (int i = 0; i < list.length; i++) {
            String name = list[i].getName();
            String value = list[i].getValue();

            switch (name) {
                case "master_BrandName":
                    master_BrandName = value;
                    break;
                case "master_CategoryCode":
                    master_CategoryCode = value;
                    break;
                case "master_CategoryName":
                    break;
                case "master_Model":
                    master_Model = value;
                    break;
            }
        }

        modelEditTxt.setText(master_Model);
        temp_category = master_CategoryCode;
        temp_brand_code = null;

        if (CommonUtilities.getInstance().getBrandCode(master_BrandName, _activityInsatnce) != null) {
            temp_brand_code = CommonUtilities.getInstance().getBrandCode(master_BrandName, _activityInsatnce);
        }
    }

    /**
     * Prepare spinner values for the support request type
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {

        // Reads the SupportRequestCategory catalog from the local database; a null or empty result
        // falls back to five built-in types. addEmptyValues then adds its empty entries, the
        // adapter is built on the final list and the default entry is selected. Any error is
        // printed and leaves whatever was built.
        try {
            requestTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogListFromDB = null;

            if (CatalogUtils.getInstance() != null) {
                catalogListFromDB = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory", _activityInsatnce);
            } else {
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", _activityInsatnce);
            }

            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                requestTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // Default Values incase no values found in DB
            if (catalogListFromDB == null) {
                // getDefaultRequestTypeValues also assigns the field itself.
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            } else if (catalogListFromDB != null && catalogListFromDB.size() == 0) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            }
            // Add Empty Dummy Values
            requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);

            if (requestTypeSpinner != null) {
                CatalogAdapter SupportSpinnerAdapter = new CatalogAdapter(_activityInsatnce, requestTypeCatalogEntryCacheses);
                requestTypeSpinner.setAdapter(SupportSpinnerAdapter);
            }
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps for the GeographicRegion catalog, but an empty catalog leaves only the entries
     * addEmptyValues adds.
     */
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();

            List<CatalogItem> catalogs;
            if (CatalogUtils.getInstance() != null) {
                catalogs = new CatalogUtils().getCatalogsFromDB("GeographicRegion", _activityInsatnce);
            } else {
                catalogs = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion", _activityInsatnce);
            }
            if (catalogs != null && catalogs.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);

            if (sprt_new_extn_ext06code_spinner != null) {
                CatalogAdapter catalogAdapter = new CatalogAdapter(_activityInsatnce, extn_ext06code_CatalogEntryCacheses);
                sprt_new_extn_ext06code_spinner
                        .setAdapter(catalogAdapter);
            }

            int pos = CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses);
            sprt_new_extn_ext06code_spinner.setSelection(pos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Five fallback types; the first is flagged default, and ReturnOrderShipping is the entry that
     * shows the ext06 row.
     */
    private ArrayList<CatalogEntryCaches> getDefaultRequestTypeValues() {
        requestTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
        CatalogEntryCaches catalogEntryCaches1 = new CatalogEntryCaches();
        catalogEntryCaches1.setEntryCode("SupportRequest");
        catalogEntryCaches1.setEntryName("Support Request");
        catalogEntryCaches1.setIsDefault("Y");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches1);

        CatalogEntryCaches catalogEntryCaches2 = new CatalogEntryCaches();
        catalogEntryCaches2.setEntryCode("ServiceSupportRequest");
        catalogEntryCaches2.setEntryName("Service - Support Request");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches2);

        CatalogEntryCaches catalogEntryCaches3 = new CatalogEntryCaches();
        catalogEntryCaches3.setEntryCode("DealerWarrantyClaimRequest");
        catalogEntryCaches3.setEntryName("Warranty Claim Request");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches3);

        CatalogEntryCaches catalogEntryCaches4 = new CatalogEntryCaches();
        catalogEntryCaches4.setEntryCode("ReturnOrderShipping");
        catalogEntryCaches4.setEntryName("Order/Return/Shipping");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches4);

        CatalogEntryCaches catalogEntryCaches5 = new CatalogEntryCaches();
        catalogEntryCaches5.setEntryCode("RMA");
        catalogEntryCaches5.setEntryName("Return Material Authorization Request");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches5);

        return requestTypeCatalogEntryCacheses;
    }

    /**
     * Shows a non-cancelable progress dialog, builds the meta template off the main thread from
     * the shared draft, then on the main thread opens SupportTemplateActivity with meta, branding
     * and template JSON, IS_NEW and the draft's status.
     */
    public void movetoSupportMeta() {
        try {

            new AsyncTask<Void, Void, Void>() {
                ProgressDialog tempProgressDialog;

                @Override
                protected Void doInBackground(Void... params) {
                    String domainString = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
                    SupportMetaUtils supportMetaUtils = new SupportMetaUtils();

                    // A cached meta summary is used when present; otherwise the summary JSON is
                    // read from offline storage under the storage name plus "_META_JSON".
                    if (SupportSpecsMeta.getInstance().supportMetaSummeryObj != null) {
                        supportMetaUtils.updateMetaTemplate(domainString, SupportSpecsMeta.getInstance().supportMetaSummeryObj);
                    } else {

                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                        String metaJsonStr = offlineDataHelper.getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON");
                        MZMetaSummary metaSummary = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);
                        supportMetaUtils.updateMetaTemplate(domainString, metaSummary);
                    }
                    // The data controller receives the draft JSON and the updated section groups
                    // for the template screen.
                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()));
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    String tempLoadingPleaseWaitMSG = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    tempProgressDialog = new ProgressDialog(getActivity());
                    // A null localized message falls back to the fixed English text.
                    if (tempLoadingPleaseWaitMSG == null) {
                        tempProgressDialog.setMessage("Loading Please wait...");
                    } else {
                        tempProgressDialog.setMessage(tempLoadingPleaseWaitMSG);
                    }
                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    tempProgressDialog.setCancelable(false);
                    // The dialog is shown only while the activity is not finishing.
                    if (tempProgressDialog != null && !getActivity().isFinishing()) {
                        tempProgressDialog.show();
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        Intent dashboardIntent =
                                new Intent(_activityInsatnce, SupportTemplateActivity.class);
                        String jsonObjects;

                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                        dashboardIntent.putExtra("META_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().supportMetaSummeryObj));
                        dashboardIntent.putExtra("BRANDING_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
                        jsonObjects = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json");
                        dashboardIntent.putExtra("TEMPLATE_JSON_OBJ", jsonObjects);
                        // The dialog is dismissed before the template screen starts.
                        if (tempProgressDialog != null) {
                            if (tempProgressDialog.isShowing()) {
                                tempProgressDialog.dismiss();
                            }
                        }
                        dashboardIntent.putExtra("IS_NEW", true);
                        // STATUS_CODE carries the entity status of the draft re-read from
                        // SupportProductDetails just above.
                        dashboardIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        _activityInsatnce.startActivity(dashboardIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isFromOtherSB) getActivity().finish();
                    }
                }
            }.execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the postString argument to the business entity reference service, then writes the
     * returned entity's type code, code, first localized name, reference and preferred address
     * onto the first product of serviceEntity and stores it. The finally block opens the wizard or
     * the entry screen whatever the lookup returned, but only once the request was sent.
     */
    public void setValuesFromCustomer360() {
        AsyncTaskListener getCustomerDetailsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                BusinessEntity businessEntity = null;
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        String respString = null;
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            respString = gson.toJson(mizeResponse.getItems().get(0));
                            if (respString != null) {
                                businessEntity = gson.fromJson(respString, BusinessEntity.class);
                                BusinessEntityAddress prefEntityAddress = null;
                                // First address marked as preferred
                                if (businessEntity != null && businessEntity.getAddresses() != null)
                                    for (BusinessEntityAddress tempEntityAddress : businessEntity.getAddresses()) {
                                        // Unlike getPreferredAddr, there is no fallback to the
                                        // first address; with no preferred one the customer
                                        // address is left as it was.
                                        if (tempEntityAddress.getIsPreferred() != null)
                                            if (tempEntityAddress.getIsPreferred().equalsIgnoreCase("Y")) {
                                                prefEntityAddress = tempEntityAddress;
                                                break;
                                            }
                                    }
                                if (serviceEntity != null) {
                                    // Missing request or product lists are created with one empty
                                    // entry so the setters below have a target.
                                    if (serviceEntity.getServiceRequests() == null) {
                                        List<ServiceEntityRequest> entityRequestList = new ArrayList<ServiceEntityRequest>();
                                        ServiceEntityRequest serviceEntityRequest = new ServiceEntityRequest();
                                        entityRequestList.add(serviceEntityRequest);
                                        serviceEntity.setServiceRequests(entityRequestList);
                                    }
                                    if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
                                        List<ServiceEntityRequestProduct> requestProducts = new ArrayList<ServiceEntityRequestProduct>();
                                        requestProducts.add(new ServiceEntityRequestProduct());
                                        serviceEntity.getServiceRequests().get(0).setProduct(requestProducts);
                                    }
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(businessEntity.getTypeCode());
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(businessEntity.getCode());
                                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0) != null && businessEntity.getIntl().get(0).getName() != null) {
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(businessEntity.getIntl().get(0).getName());
                                    }
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(businessEntity.getReference());
                                    if (prefEntityAddress != null && prefEntityAddress.getEntityAddress() != null) {

                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(prefEntityAddress.getEntityAddress());
                                    }
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Opens the next screen whatever the lookup returned
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            _activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                        startSmartPannelWizard();
                    } else {
                        startSupportNewActivityForResult();
                    }
                }


            }
        };
        // Without postString, or when IS_FROM is not CUST_360, no request is made and no screen
        // opens.
        if (getArguments().containsKey("postString") && getArguments().getString("postString") != null) {
            String jsonString = getArguments().getString("postString");
            final Bundle args = new Bundle();
            args.putString("postString", jsonString);
            String url = "/businessEntity/reference";
            args.putString("URL", url);

            if (args != null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                new GenericPostDataAsyncTaskPost(getActivity(), args, getCustomerDetailsListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }
        }
    }

    /**
     * Builds a CustomerProductSerialLookup search. Online, search_text is replaced by mSearckKey,
     * page index and a page size of 20 are set, and resultAttr supplies the result columns;
     * offline with USE_COUCHDB the bare request is sent; otherwise a no-network dialog appears.
     * Results go to getProductSerialListener.
     */
    private void getProductSerials() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> tempAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();

        searchRequestAttribute.setName("search_text");
        searchRequestAttribute
                .setValue(productSerialEditText.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        tempAttributes.add(searchRequestAttribute);

        searchRequest.setAttributes(tempAttributes);
        searchRequest.setEntityName("CustomerProductSerialLookup");

        new Gson().toJson(searchRequest);

        if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {

            String search_attribute = "search_text";

            List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName().equalsIgnoreCase(search_attribute)) {
                    attributes.get(i).setValue(mSearckKey);
                    break;
                }
            }

            searchRequest.setPageIndex(mPdiPageIndex);
            int mPageSize = 20;
            searchRequest.setPageSize(mPageSize);

            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();
            // Each result column is copied field by field into a response attribute of the same
            // name.
            for (ResultAttribute item : resultAttr) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(item.getName());
                searchResponseAttribute.setType(item.getType());
                searchResponseAttribute.setLabel(item.getLabel());
                searchResponseAttribute.setHidden(item.getHidden());
                searchResponseAttribute.setActive(item.getActive());
                searchResponseAttribute.setSortable(item.getSortable());
                searchResponseAttribute.setLabelCode(item.getLabelCode());
                searchResponseAttribute.setDisplayType(item.getDisplayType());
                searchResponseAttribute.setAlignment(item.getAlignment());
                searchResponseAttribute.setSearchable(item.getSearchable());
                responseAttributes.add(searchResponseAttribute);
            }
            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);

            String objectstring = new Gson().toJson(searchRequest);


            Bundle args = new Bundle();
            args.putString("postString", objectstring);
            getSerials(args);


        } else if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
            if (searchRequest != null) {
                String objectstring = new Gson().toJson(searchRequest);
                Bundle args = new Bundle();
                args.putString("postString", objectstring);
                getSerials(args);
            }
        } else {
            CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                    _activityInsatnce.getString(R.string.REGISTRATION_INFO),
                    _activityInsatnce.getString(R.string.Label_netWorkMsg),
                    _activityInsatnce.getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * A null bundle starts nothing.
     */
    private void getSerials(Bundle args) {
        if (args != null) {
            new LookUpSearchAsyncTaskPost(_activityInsatnce, args,
                    getProductSerialListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
    }
}
