package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

/**
 * Fragment for entering new product details. It holds references to the form's views, resolved by
 * id in initializeViews. Fields declared without "private" are visible to the whole package.
 */
public class SupportNewProductInfoFragment extends Fragment {
	TextView reasonTxt,versionTxt,brandTxt2,categoryTxt2,seriesTxt2,modelTxt2,brandValue2,categoryValue2,seriesValue2,modelValue2;
	private TextView txt_model_InfoIcon;
	TextView model_et_close_btn;
	private TextView productNameTxt,purchaseDateTxt,usageTxt,product360InfoIcon;
	TextView usage_et_close_btn;
	private TextView tv_quantity;
	private LinearLayout ll_product_source;
	LinearLayout ll_model, ll_brand, ll_category, ll_series,ll_model2, ll_brand2, ll_category2, ll_series2,ll_uom_spinner,ll_reason_spinner,ll_version,ll_usage,ll_category_spinner,ll_brand_category_series_model;
	private LinearLayout ll_serial,parentSerialLayout,ll_brandEditText,ll_brandSpinner, ll_quantity;
	private EditText productSerialEditTxt,parentSerialEditTxt,purchaseDateEditTxt,productNameValue,usageEditTxt,et_quantityValue,et_product_casualPart,et_sales_orderValue;
	private TextView purchaseDateIcon,tv_sales_order,productSerialScan,parentSerialInfoIcon,parentSerialScan,parentSerialSearchIcon,parentSerialNoTxt,serialNo_asterik,model_asetrik,versionValidation;
	TextView catgry_et_close_btn;
	private LinearLayout layout_purchaseDate,ll_product_name, ll_modelValidation,ll_brand_validation;
	private CheckBox is_ship_product,is_return;
	Spinner productSourceSpinner;
	private Spinner brandSpinner, categorySpinner;
	Spinner uomSpinner;
	private Spinner reasonSpinner;
	private TextView quantityValidation,sales_orderValidation,quantity_et_close_btn,tv_product_casualPartDescValue,sales_order_et_close_btn,tv_casualPartValidation,tv_uomValidation,tv_uomUsageValidation,tv_product_casualPartDesc,productDescriptionTxt;
	TextView prdct_serial_et_close_btn,purchase_date_et_close_btn,product_causepart_et_close_btn;
	private EditText brandEditTxt,categoriesEditTxt,modelEditTxt,productDescriptionValue,versionEditTxt;
	private TextView brandTxt, categoryTxt, modelTxt, serialNoTxt;
	private TextView productSourceTxt, leftArrowIcon, seriesTxt, brandSpinnerIcon,categoryValidation;
	private TextView categorySpinnerIcon, categorySearchIcon, modelSearchIcon;
	private TextView productSerialSearchIcon,productSourceSpinnerIcon,reasonValidation;
	private TextView brand_et_close_btn,reasonSpinnerIcon;
	private TextView rightArrowIcon, brandValidation, modelValidation, serialValidation;
	private TextView uomTxt, tv_cc_home_section_name, seriesValue;
	private TextView mandatoryFieldTxt;
	private TextView uomSpinnerIcon,tv_product_casualPart;
	private LinearLayout ll_casual_part,ll_save_submit,ll_base_save_layout;
	LinearLayout ll_casual_part_desc;
	Button btnSave, btnSubmit;
	SwitchCompat serialNoSwitch;

	/**
	 * Registers this fragment as the current one with NavigationHandler before server-side
	 * validations are shown. Both run on every resume, not only the first, so validation messages
	 * are shown again whenever the screen returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	/**
	 * Hides the soft keyboard, then hands the field values over through
	 * assignValuesToGlobalReference. Both run on every pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden through the activity from SupportSpecs rather than this
		// fragment's own view.
		CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
		assignValuesToGlobalReference();
	}

	/**
	 * Resolves every view by id from the inflated layout and sets up icons, feature flags and
	 * clear buttons. findViewById returns null for an id the layout lacks. Any view that is
	 * dereferenced here (setTypeface, setVisibility, the clear-button pairing) therefore needs its
	 * id present, or this method throws a NullPointerException.
	 */
	private void initializeViews(View view) {
		productSourceTxt = (TextView) view.findViewById(R.id.productSourceTxt);
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		// Icon TextViews get the shared typeface from SupportSpecs. Each one must be assigned
		// before its setTypeface call, so keep each lookup and typeface pair together.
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
        // The model info icon is looked up and styled, but always starts hidden here.
        txt_model_InfoIcon = (TextView) view.findViewById(R.id.txt_model_InfoIcon);
        txt_model_InfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		txt_model_InfoIcon.setVisibility(View.GONE);
        model_asetrik = (TextView) view.findViewById(R.id.model_asetrik);
        serialNo_asterik = (TextView) view.findViewById(R.id.serialNo_asterik);
		// The feature flag decides which layout button becomes btnSave: btnSave2 when the flag is
		// on, btnSave otherwise. Code that later handles btnSave acts on whichever one was picked.
		// The flag is read again on each call to this method.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			btnSave =   (Button) view.findViewById(R.id.btnSave2);
		}
		else{
			btnSave =   (Button) view.findViewById(R.id.btnSave);
		}
		// btnSubmit always comes from the same id, whatever the flag above says.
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
		// This close button is held only in a local variable. Nothing else in this class keeps a
		// reference to it after it is paired with versionEditTxt below.
		TextView version_et_close_btn = (TextView) view.findViewById(R.id.version_et_close_btn);
		ll_product_source = (LinearLayout) view.findViewById(R.id.ll_product_source);
		ll_model = (LinearLayout) view.findViewById(R.id.ll_model);
		ll_brand = (LinearLayout) view.findViewById(R.id.ll_brand);
		ll_category = (LinearLayout) view.findViewById(R.id.ll_category);
		ll_series = (LinearLayout) view.findViewById(R.id.ll_series);

		// The second brand, category, series and model rows have their own layouts and text views,
		// separate from the first set above. Changes to one row set do not carry over to the
		// other.
		ll_model2 = (LinearLayout) view.findViewById(R.id.ll_model2);
		ll_brand2 = (LinearLayout) view.findViewById(R.id.ll_brand2);
		ll_category2 = (LinearLayout) view.findViewById(R.id.ll_category2);
		ll_series2 = (LinearLayout) view.findViewById(R.id.ll_series2);

		// The field name differs from the layout id here: ll_uom_spinner is bound to R.id.ll_UOM.
		ll_uom_spinner = (LinearLayout) view.findViewById(R.id.ll_UOM);
		ll_reason_spinner = (LinearLayout) view.findViewById(R.id.ll_reason_spinner);
		ll_version = (LinearLayout) view.findViewById(R.id.ll_version);
		// ll_usage is bound to R.id.ll_usage_value, not to an id with the same name.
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
		// The typeface is read once and shared by all the clear-button pairings below.
		Typeface typeface = SupportSpecs.getInstance().typeFace;
		// Each call pairs an input with its close button using the shared typeface. The pairing
		// takes whatever reference the field holds at the moment of the call.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(usageEditTxt,usage_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(categoriesEditTxt,catgry_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(modelEditTxt,model_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialEditTxt,prdct_serial_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(purchaseDateEditTxt,purchase_date_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_product_casualPart,product_causepart_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(brandEditTxt,brand_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_quantityValue,quantity_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_sales_orderValue,sales_order_et_close_btn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(versionEditTxt,version_et_close_btn,typeface);
		// With this flag, only the product serial scan icon is hidden. parentSerialScan keeps its
		// visibility.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")){
			productSerialScan.setVisibility(View.GONE);
		}
		et_sales_orderValue = (EditText) view.findViewById(R.id.et_sales_orderValue);
		productDescriptionValue = (EditText) view.findViewById(R.id.productDescriptionValue);
        is_ship_product = (CheckBox)view.findViewById(R.id.is_ship_product);
		is_return = (CheckBox)view.findViewById(R.id.is_return);
	}

}
