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

/**
 * Support screen for entering new product information. Holds the view, data and
 * state fields of the screen, with their default values.
 */
public class SupportNewProductInfoFragment extends Fragment {

	/**
	 * Static, so every instance shares this one mutable Calendar. It is created once, at class
	 * load, in the default time zone and locale, so any set() call on it changes the value every
	 * other fragment instance sees.
	 */
	private static final Calendar calendar = Calendar.getInstance();

	TextView categoryValue2;
	TextView brandValue2;
	TextView seriesValue2;
	TextView modelValue2;
	TextView versionTxt;
	TextView purchase_date_et_close_btn;
	TextView usage_et_close_btn;
	TextView catgry_et_close_btn;
	private TextView brand_et_close_btn;
	TextView model_et_close_btn;
	TextView prdct_serial_et_close_btn;
	TextView product_causepart_et_close_btn;
	private TextView sales_order_et_close_btn;
	private TextView quantity_et_close_btn;
	Button btnSave;
	Button btnSubmit;
	/**
	 * These file-name constants are instance fields, not static, so reading them requires a
	 * fragment instance.
	 */
	public final String LABEL_LOOKUP_SEARCH_CATEGORIES_JSON = "support_lookup_search_categories.json";
	public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "support_lookup_search_model.json";
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
	/**
	 * A new properties object is built for each fragment instance when it is constructed.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	protected int mPdiPageIndex = 1;

	private ActionBarSpinner tv_spinner;

	private ServiceEntity serviceEntity;

	private SupportSummaryDomain actionBarInfo;

	private SupportSummaryDomain sectionHeader;

	private TextView tv_cc_home_section_name;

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
	private ArrayList<CatalogEntryCaches> productSourceCatalogEntryCacheses;
	SwitchCompat serialNoSwitch;
	private TextView purchaseDateIcon;
	private LinearLayout ll_casual_part;
	Spinner productSourceSpinner;
	private TextView productSourceSpinnerIcon;
	private TextView productSourceTxt;
	private TextView tv_product_casualPart;
	private EditText et_product_casualPart;
	LinearLayout ll_casual_part_desc;
	private TextView tv_product_casualPartDesc;
	private TextView tv_product_casualPartDescValue;
	private Spinner reasonSpinner;
	private TextView reasonSpinnerIcon;
	private TextView reasonValidation;
	TextView reasonTxt;
	private EditText et_sales_orderValue;
	private LinearLayout ll_quantity;
	private CheckBox is_ship_product;
	private CheckBox is_return;
	private TextView tv_sales_order;
	private TextView tv_quantity;
	Spinner uomSpinner;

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
	 * Null until assigned, so callers must check for null before iterating. The reason and
	 * category lists follow the same rule.
	 */
	ArrayList<CatalogEntryCaches> uomCatalogEntryCaches = null;
	/**
	 * Empty-string defaults, unlike the null lists, let string methods be called on these codes
	 * before any value is set.
	 */
	String etCategoryCode = "";
	/**
	 * Starts as the non-empty literal "NA", not empty, so a check for an empty value will not
	 * match this default.
	 */
	String tempRegionCode = "NA";
	String tempExtn05Code = "";
	String tempExtn02Code = "";
	boolean isNonEditableCatalog = false;
	boolean isFromSetData = false;
	ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches = null;
	ArrayList<CatalogEntryCaches> categoryCatalogEntryCaches = null;
	/**
	 * Stays 0 until assigned, and 0 as an Android color int is fully transparent.
	 */
	int nonEditableColorCode;
	/**
	 * Null until assigned, so lookups before initialization throw a NullPointerException.
	 */
	HashMap<String, TextView> validateMap;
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
	private boolean isAAGCO_Client = false;
	/**
	 * Named like a constant, but it is a mutable instance field that defaults to false.
	 */
	private boolean DEFAULT_BRAND_REQUIRED_IN_SUPPORT = false;

	private TextView uomSpinnerIcon;

	private boolean isTRIMBLE_Client = false;
	/**
	 * Unlike the other flags, this one defaults to true, so brand validation applies unless it is
	 * turned off.
	 */
	private boolean default_Brand_Validation_Required_In_Support = true;
	private String brand_trimble = "Trimble";
	private String defaultBrandCode = "";
	private String defaultBrandName = "";
	private boolean isSerialLookupClicked = false;

}
