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

/**
 * Support-request screen. Arguments passed in on creation pick which apply path runs, and two
 * listeners fill result attributes and the product serial field from server responses.
 */
public class SupportNewFragment extends Fragment {

	private Activity _activityInsatnce;
	private Activity _mainActivityInsatnce;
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

	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
	public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "support_lookup_search_model.json";
	public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();


	private Bundle bundle;
	protected int mPdiPageIndex = 1;

	String sleectedIcidentCode = "";
	String sorce_default = "Android";
	String tempRegionCode = "NA";
	String tempExtn05Code = "";
	String tempExtn02Code = "";
	ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses = null;
	ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
	private boolean oncretealreadyCalled = false;
	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	private int prevVisibleItem = 0;
	private String mSearchType = "";
	private String sessionInfoBETypeCode = "";
	private String sessionInfoBECode = "";
	private String userSesionEmail = "";

	private String temp_category = null;
	private String temp_brand_code = null;

	private String entityType = "SupportRequest";
	private boolean isFromOtherSB = false;
	private int _containerId = 0, _mainContainerId = 0;



	boolean hasMultiScanItems = false;
	boolean isFromCUST_360 = false;
	boolean isFromPROD_360 = false;
	boolean isCustomerLogin = false;
	boolean isAdminLogin = false;




	String mSearckKey = "";


	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			if (response != null && response.getItems() != null) {
				Gson gson = new Gson();
				String json1 = gson.toJson(response.getItems());
				String status = response.getMeta().getStatus();
				if (status.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] s = new Gson().fromJson(json1,
							SavedSearchDetailItem[].class);

					boolean hasFirstItem = s != null && s.length > 0 && s[0] != null;
					SearchEntityDefn sea = hasFirstItem ? s[0].getSearchEntityDefn() : null;

					// Result attributes from the search entity definition take priority. The
					// item's own attributes are used only when they are non-empty.
					if(sea != null && sea.getResultAttributes()!= null) {
						resultAttr = s[0].getSearchEntityDefn().getResultAttributes();
						getProductSerials();
					}else{

						if(hasFirstItem && s[0].getResultAttributes() != null && s[0].getResultAttributes().length >0){
							resultAttr = s[0].getResultAttributes();
							getProductSerials();
						}
					}


				} else {
					// A non-success status clears the attributes. A null response or null items
					// keep the earlier value.
					resultAttr = null;

				}
			}

		}

	};
	/**
	 * Filled by attributesListener before getProductSerials() runs.
	 */
	ResultAttribute[] resultAttr;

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
			// Only a response with exactly one record fills the serial field. Zero or several
			// matches leave it as it was.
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
							// Attributes are scanned only if the first one has a name, so a later
							// matching attribute is ignored when the first one is unnamed.
							if (homeList != null && homeList.length > 0
									&& homeList[0] != null
									&& homeList[0].getAttributes() != null
									&& homeList[0].getAttributes().length > 0
									&& homeList[0].getAttributes()[0] != null
									&& homeList[0].getAttributes()[0].getName() != null) {

								// fill in the serial number from the first matching attribute
								Attributes[] xref = homeList[0].getAttributes();
								// The name is matched ignoring case, and the first match with a
								// non-null value wins. A match whose value is null is skipped and
								// the scan goes on.
								for (Attributes z : xref) {

									if (z != null && z.getName() != null
											&& z.getName().equalsIgnoreCase("master_ProductSerialNumber")) {
										if (z.getValue() != null) {

											productSerialEditText.setText(z
													.getValue().trim());

											break;
										}
									}

								}

							}
						} catch (Exception e) {
							// A parse failure is printed and leaves the serial field unchanged.
							e.printStackTrace();
						}
					}
				}
			}

		}

	};

	String[] barCodes = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			// If the key is absent, the flag keeps its default of false.
			if (bundle.containsKey("isFromOtherSB")) {
				isFromOtherSB = bundle.getBoolean("isFromOtherSB");
			}
			// Case is ignored, so "cust_360" also sets the flag.
			if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM") != null
					&& getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
				isFromCUST_360 = true;
			}
			if (bundle.containsKey("serialNum") && bundle.getString("serialNum") != null
					&& bundle.getString("serialNum").trim().length() > 0) {
				isFromPROD_360 = true;
				// The serial has to be in the field before the click so the apply handler reads
				// it.
				productSerialEditText.setText(bundle.getString("serialNum").trim());
				btn_apply.performClick();
				// consume the serial so it is not applied again
				bundle.putString("serialNum", null);
			} else {
				btn_apply.performClick();
			}
		}
		// This click runs in addition to the one above whenever a customer reference is present.
		if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") && bundle.getString("SELECTED_CUST_REF") != null) {
			btn_apply.performClick();
			// The arguments bundle outlives the view. Clearing these keys stops a recreated view
			// from applying the same customer again.
			bundle.putString("SELECTED_CUST_REF", null);
			bundle.putString("BUSINESS_ENTITY_OBJ", null);
		}
	}




}
