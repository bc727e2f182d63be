/*
 * Shows the registration record of the product currently selected in the product information
 * screen. It inflates a detail layout, copies registration fields into text views and swaps in
 * localized labels. It then hides rows according to view mode, feature flags, access privileges
 * and a launch argument. Data comes from the activity singleton's productInformationUtils, and the
 * paging arrows hand off to the ProductInformationViewFragment singleton, which holds the ordered
 * list of sections. onCreateView fixes the order of steps: views are looked up first, values are
 * filled next, then each visibility rule runs in turn, so a later rule overrides an earlier one
 * for the same row.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInfoConstatns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

public class ProductInformationDetailsFragment extends Fragment {

	/**
	 * Value cells filled by displayRegistrationDetails; all are bound in initializeViews, so any
	 * method that touches them needs that call to have run first.
	 */
	private TextView registrationTypeValue = null, registrationDateValue = null, purchaseLocationNameValue = null,
			purchaseLocationTypeValue = null, purchaseLocationValue = null, purchaseDateValue = null, purchasePriceValue = null,
			purchaseOrderValue = null, customerDeliveryDateValue = null;
	TextView tv_cc_home_section_name;
	/**
	 * Row containers toggled by the mode, feature and launch-argument rules;
	 * layoutWarrantystrtDate is bound in initializeViews, the others in onCreateView before
	 * checkModeAndDisplay reads them.
	 */
	private LinearLayout purhaseLocationType = null, purhaseLocationName = null, purhaseLocationNo = null, customerDeliverDate = null,
			purchasePrice = null, purchaseOrderNo = null, regRelstatus = null, layoutWarrantystrtDate;
	private TextView rightArrow;
	private TextView leftArrow;
	/**
	 * Registration shown by this fragment, taken from the activity when the view is created; when
	 * it is null the value cells keep their layout text.
	 */
	private ProductRegistration productRegistration;
	private LinearLayout mainLayout;

	private BitmapManager bitmapManager;

	private TextView usageValue = null;
	private TextView uomValue = null;
	ProductSerial productSerial;

	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	private boolean showInwebView = true;

	/**
	 * Status and fleet cells; the fleet value is shown as a catalog display name looked up from
	 * the stored code rather than the raw code.
	 */
	private TextView registrationStatusTxt = null, registrationStatusValue = null, txtfleetValue = null, txtfleet = null;
	private LinearLayout layout_dealerfleet;
	LinearLayout layout_uom, layout_usage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.product_info_reg_info_detail, container, false);
		// Must run before the typeface and listeners below, which use leftArrow, rightArrow and
		// tv_cc_home_section_name bound here.
		initializeViews(view);
		// Icon font loaded from assets; the two arrow TextViews render their text as glyphs of
		// this font.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		// Both values are read once per view creation, so a later change in
		// productInformationUtils shows only after the view is recreated.
		productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
		productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
		customerDeliverDate = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
		purhaseLocationName = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_name);
		purhaseLocationType = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_type);
		purhaseLocationNo = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_no);
		purchasePrice = (LinearLayout) view.findViewById(R.id.layout_purchase_price);
		purchaseOrderNo = (LinearLayout) view.findViewById(R.id.layout_purchase_order_no);
		customerDeliverDate = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
		regRelstatus = (LinearLayout) view.findViewById(R.id.regRelstatus);
		layout_usage = (LinearLayout) view.findViewById(R.id.layout_usage);
		layout_uom = (LinearLayout) view.findViewById(R.id.layout_uom);
		// Builds a position label such as 2 of 5: the index the view fragment returns for the
		// Registration Information section title, then the number of section headers it holds.
		tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(
				ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information))
				+ " of "
				+ ProductInformationViewFragment.getInstance().listDataHeader.size());

		// Uses the row containers bound just above; in the related-product view mode it hides the
		// purchase and delivery rows.
		checkModeAndDisplay(view);
		// Enables onOptionsItemSelected for this fragment's menu items.
		setHasOptionsMenu(true);
		displayRegistrationDetails();

		// Paging is keyed by this section's title string, so the view fragment moves to the
		// neighbour of the Registration Information section.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProductInformationViewFragment
						.getInstance()
						.moveToPrevFragment(
								ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProductInformationViewFragment
						.getInstance()
						.moveToNextFragment(
								ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
			}
		});

		// With this feature flag set, the usage, unit of measure and purchase price rows are
		// hidden whatever the earlier mode check did.
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT")) {
			layout_uom.setVisibility(View.GONE);
			layout_usage.setVisibility(View.GONE);
			purchasePrice.setVisibility(View.GONE);
		}

		// Labels are set after the values, and only the label cells are touched, so the values
		// filled above stay as they are.
		displayLocaleLabels(view);

		// The back arrow is a static view on the activity; each time this fragment's view is
		// created it takes over that view's text and click handler.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the content frame with a new ProductInformationViewFragment instance
				// through NavigationHandler.
				ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), productInformationViewFragment);
			}
		});

		// Runs after displayRegistrationDetails, so the purchase location text is already set and
		// only its visibility is decided here.
		checkPrivilegeForDistributionInfo(view);

		// Only the string true, in any letter case, under IS_FROM_MY_PRODUCTS selects this reduced
		// layout; a missing bundle or key keeps the full one.
		if (getArguments() != null && getArguments().getString("IS_FROM_MY_PRODUCTS") != null
				&& getArguments().getString("IS_FROM_MY_PRODUCTS").equalsIgnoreCase("true")) {
			view.findViewById(R.id.registrationType).setVisibility(View.GONE);
			view.findViewById(R.id.registrationTypeValue).setVisibility(View.GONE);
			view.findViewById(R.id.layout_purchase_loc_type).setVisibility(View.GONE);
			view.findViewById(R.id.layout_purchase_loc_no).setVisibility(View.GONE);
			view.findViewById(R.id.layout_purchase_loc_name).setVisibility(View.GONE);
			// Forced visible even when checkPrivilegeForDistributionInfo hid it, because this
			// block runs last.
			view.findViewById(R.id.layoutWarrantystrtDate).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_purchase_price).setVisibility(View.GONE);
			view.findViewById(R.id.layout_purchase_order_no).setVisibility(View.GONE);
			view.findViewById(R.id.layout_cus_delivery_date).setVisibility(View.GONE);
			view.findViewById(R.id.layout_usage).setVisibility(View.GONE);
			view.findViewById(R.id.layout_uom).setVisibility(View.GONE);
			view.findViewById(R.id.layout_dealerfleet).setVisibility(View.GONE);
			// The status row is shown in the reduced layout whatever its layout default.
			view.findViewById(R.id.regRelstatus).setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Decides whether the three purchase location labels and their value cells are shown. Without
	 * the sales order privilege, or with it but without the dealer-hide feature, all six cells and
	 * the warranty start row are hidden. With both, the cells are shown only when the session's
	 * business entity code matches the serial's ship code; if any value in that chain is null, the
	 * cells keep whatever visibility they already had.
	 */
	private void checkPrivilegeForDistributionInfo(View v) {

		TextView purchaseLocationNameTxt = (TextView) v.findViewById(R.id.purchaseLocationName);
		TextView purchaseLocationTxt = (TextView) v.findViewById(R.id.purchaseLocation);
		TextView purchaseLocationTypeTxt = (TextView) v.findViewById(R.id.purchaseLocationType);

		if (AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_SALES_ORDER",
				null, null)) {
			if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {
				final UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());
				if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null
						&& productRegistration != null && productRegistration.getProductSerial() != null
						&& productRegistration.getProductSerial().getShipBECode() != null) {
					// Comparison ignores case, so session code abc and ship code ABC count as a
					// match and the cells become visible; the warranty start row is left untouched
					// in both branches.
					if (userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())) {

						purchaseLocationNameTxt.setVisibility(View.VISIBLE);
						purchaseLocationTxt.setVisibility(View.VISIBLE);
						purchaseLocationTypeTxt.setVisibility(View.VISIBLE);
						purchaseLocationNameValue.setVisibility(View.VISIBLE);
						purchaseLocationValue.setVisibility(View.VISIBLE);
						purchaseLocationTypeValue.setVisibility(View.VISIBLE);

					} else {
						purchaseLocationNameTxt.setVisibility(View.GONE);
						purchaseLocationTxt.setVisibility(View.GONE);
						purchaseLocationTypeTxt.setVisibility(View.GONE);
						purchaseLocationNameValue.setVisibility(View.GONE);
						purchaseLocationValue.setVisibility(View.GONE);
						purchaseLocationTypeValue.setVisibility(View.GONE);
					}
				}
			} else {
				purchaseLocationNameTxt.setVisibility(View.GONE);
				purchaseLocationTxt.setVisibility(View.GONE);
				purchaseLocationTypeTxt.setVisibility(View.GONE);
				purchaseLocationNameValue.setVisibility(View.GONE);
				purchaseLocationValue.setVisibility(View.GONE);
				purchaseLocationTypeValue.setVisibility(View.GONE);
				layoutWarrantystrtDate.setVisibility(View.GONE);
			}
		} else {
			purchaseLocationNameTxt.setVisibility(View.GONE);
			purchaseLocationTxt.setVisibility(View.GONE);
			purchaseLocationTypeTxt.setVisibility(View.GONE);
			purchaseLocationNameValue.setVisibility(View.GONE);
			purchaseLocationValue.setVisibility(View.GONE);
			purchaseLocationTypeValue.setVisibility(View.GONE);
			layoutWarrantystrtDate.setVisibility(View.GONE);
		}
	}

	/**
	 * this method is to check the mode for the related product and
	 * accordingly display the information
	 * 
	 * @param v
	 */
	private void checkModeAndDisplay(View v) {

		// Reads a static flag, so the mode applies to every instance whose view is created while
		// it is set; with it unset nothing changes.
		if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			purhaseLocationType.setVisibility(View.GONE);
			purhaseLocationName.setVisibility(View.GONE);
			purhaseLocationNo.setVisibility(View.GONE);
			purchasePrice.setVisibility(View.GONE);
			purchaseOrderNo.setVisibility(View.GONE);
			customerDeliverDate.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies registration fields into the value cells in order. The catch covers the whole block,
	 * so an exception from any getter stops the copying, for example a null product serial at the
	 * responsible entity lookup. The cells after that point then keep their layout text.
	 */
	private void displayRegistrationDetails() {

		try {
			if (productRegistration != null) {

				registrationTypeValue.setText(productRegistration.getRegistrationType());
				registrationDateValue.setText(productRegistration.getRegistrationDate());

				purchaseLocationTypeValue.setText(productRegistration.getInvoiceBETypeCode());
				purchaseLocationValue.setText(productRegistration.getProductSerial().getResponsibleBECode());
				purchaseDateValue.setText(productRegistration.getPurchaseDate());
				purchaseOrderValue.setText(productRegistration.getInvoiceNumber());
				purchasePriceValue.setText(productRegistration.getPurchasePrice());

				customerDeliveryDateValue.setText(productRegistration.getCustomerDeliveryDate());
				usageValue.setText(productRegistration.getUsageValue1());
				uomValue.setText(productRegistration.getUsageUOM1());
				purchaseLocationNameValue.setText(productRegistration.getProductSerial().getResponsibleBEName());
				registrationStatusValue.setText(productRegistration.getStatusCode());

				// The fleet cell is left as laid out when there is no registration application
				// code.
				if (productRegistration.getRegistrationApplication() != null) {
					txtfleetValue.setText(getNameFromCatalog("RegistrationApplicationType",
							productRegistration.getRegistrationApplication()));
				}

			}
		} catch (Exception e) {
			// Only the stack trace is printed; the fragment carries on with whatever cells were
			// filled before the exception.
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the display name for an entry code in the named catalog; falls
	 * back to the code itself when no entry matches.
	 */
	private String getNameFromCatalog(String catName, String key) {

		List<CatalogItem> catalogsList;
		List<CatalogEntryCaches> catalogEntryCache = null;

		// Only the first catalog returned for the name is searched; a null or empty result skips
		// the loop and the code is returned unchanged.
		catalogsList = LocalizationHelper.getInstance().datasource.getCatalogs(ProductInformationViewActivity.getInstance(), catName);

		if (catalogsList != null && catalogsList.size() != 0)
			catalogEntryCache = catalogsList.get(0).getCatalogEntryCaches();

		if (catalogEntryCache != null) {

			for (int startTime = 0; startTime < catalogEntryCache.size(); startTime++) {
				// Matching ignores case and the first matching entry wins: key fl with entries FL
				// then fl returns the name stored with FL.
				if (catalogEntryCache.get(startTime).getEntryCode().equalsIgnoreCase(key)) {
					key = catalogEntryCache.get(startTime).getEntryName();
					break;
				}
			}
		}
		return key;
	}

	/**
	 * Binds the value cells, arrows, section title, status, fleet and warranty start views; the
	 * purchase row containers are bound in onCreateView instead.
	 */
	private void initializeViews(View view) {

		registrationTypeValue = (TextView) view.findViewById(R.id.registrationTypeValue);
		registrationDateValue = (TextView) view.findViewById(R.id.registrationDateValue);
		purchaseLocationTypeValue = (TextView) view.findViewById(R.id.purchaseLocationTypeValue);
		purchaseLocationValue = (TextView) view.findViewById(R.id.purchaseLocationValue);
		purchaseDateValue = (TextView) view.findViewById(R.id.purchaseDateValue);
		purchasePriceValue = (TextView) view.findViewById(R.id.purchasePriceValue);
		purchaseOrderValue = (TextView) view.findViewById(R.id.purchaseOrderValue);
		customerDeliveryDateValue = (TextView) view.findViewById(R.id.customerDeliveryDateValue);
		purchaseLocationNameValue = (TextView) view.findViewById(R.id.purchaseLocationNameValue);
		usageValue = (TextView) view.findViewById(R.id.reg_productdetails_usagevalue);
		uomValue = (TextView) view.findViewById(R.id.reg_productdetails_UOMvalue);
		leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		registrationStatusTxt = (TextView) view.findViewById(R.id.registrationStatusTxt);
		registrationStatusValue = (TextView) view.findViewById(R.id.registrationStatusValue);
		txtfleetValue = (TextView) view.findViewById(R.id.txtfleetValue);
		txtfleet = (TextView) view.findViewById(R.id.txtfleet);
		layout_dealerfleet = (LinearLayout) view.findViewById(R.id.layout_dealerfleet);
		layoutWarrantystrtDate = (LinearLayout) view.findViewById(R.id.layoutWarrantystrtDate);
	}

	/**
	 * Replaces each label's layout text with the localized label for its resource key, but only
	 * when LocalizationHelper returns a non-null value, so a missing translation leaves the layout
	 * text in place.
	 */
	public void displayLocaleLabels(View v) {

		TextView registrationInfoHeaderTxt, registrationTypeTxt, registrationDateTxt, purchaseLocationTypeTxt, purchaseLocationTxt,
				purchaseDateTxt, purchasePriceTxt, purchaseOrderTxt, customerDeliveryDateTxt, reg_productdetails_usageTxt, reg_productdetails_UOMTxt
				, registrationStatusTxt, purchaseLocationNameTxt;
		registrationInfoHeaderTxt = (TextView) v.findViewById(R.id.prod_info_txt_reg_info_header);
		registrationTypeTxt = (TextView) v.findViewById(R.id.registrationType);
		registrationDateTxt = (TextView) v.findViewById(R.id.registrationDate);
		purchaseLocationTypeTxt = (TextView) v.findViewById(R.id.purchaseLocationType);
		purchaseLocationTxt = (TextView) v.findViewById(R.id.purchaseLocation);
		purchaseDateTxt = (TextView) v.findViewById(R.id.purchaseDate);
		purchasePriceTxt = (TextView) v.findViewById(R.id.purchasePrice);
		purchaseOrderTxt = (TextView) v.findViewById(R.id.purchaseOrder);
		customerDeliveryDateTxt = (TextView) v.findViewById(R.id.customerDeliveryDate);
		reg_productdetails_usageTxt = (TextView) v.findViewById(R.id.reg_productdetails_usage);
		reg_productdetails_UOMTxt = (TextView) v.findViewById(R.id.reg_productdetails_UOM);
		registrationStatusTxt = (TextView) v.findViewById(R.id.registrationStatusTxt);
		purchaseLocationNameTxt = (TextView) v.findViewById(R.id.purchaseLocationName);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)) != null) {
			registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null) {
			registrationTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
			registrationDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
		}
		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
			purchaseLocationTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
			purchaseLocationTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
		}
		// With the feature flag, the purchase date label reads as warranty start date through
		// getLocaleString with two string resources, and the purchase order label below is left as
		// laid out.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
			purchaseDateTxt.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.label_warranty_start_date,
					R.string.warranty_start_date));
		} else {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null) {
				purchaseDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
			}
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null) {
			purchasePriceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
		}
		if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),
				"FEATURE_TRIMBLE_CLIENT")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null) {
				purchaseOrderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
			}
		}
		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null) {
			customerDeliveryDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
		}
		// The guard asks for the catalog display value of the key, while the text that is set
		// comes from the label display value of the same key.
		if (LocalizationHelper.getInstance().getCatalogDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE)) != null)
			reg_productdetails_usageTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_USAGE)));
		if (LocalizationHelper.getInstance().getCatalogDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null)
			reg_productdetails_UOMTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)) != null)
			purchaseLocationNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)));

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)) != null)
			registrationStatusTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FLEET)) != null)
			txtfleet.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FLEET)));
	}

	@Override
	public void onResume() {
		// Registers this fragment as current on every resume, so NavigationHandler tracks it again
		// after the user returns from another screen.
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the obsolete and stolen items are handled, each by a confirmation on the activity;
		// returning false for every item lets normal menu processing continue, handled or not.
		if (item.getItemId() == R.id.product_report_obsolete) {

			ProductInformationViewActivity.getInstance().confirmObsolete();
		} else if (item.getItemId() == R.id.product_report_stolen) {
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		return false;
	}
}
