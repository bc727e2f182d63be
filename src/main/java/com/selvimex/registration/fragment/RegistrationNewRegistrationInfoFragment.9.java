package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

/**
 * Form fragment for the new-registration info step. applyBranding uses the view fields below
 * without null checks, so they must all be bound before it is called.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements
		RegConstants{
	private TextView rightArrow;
	private TextView leftArrow;
	private TextView ProdInfoHeaderTxt;
	private EditText registrationDateEditText;
	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4, circle_Indicator5;
	private EditText usageEditText;
	private TextView purchaseLocationSearch;
	private EditText purchaseLocationEditText;
	private EditText cusDeliveryDate, purchaseDate;
	private TextView purchaseDateCalanderIcon, customerDeliveryDateIcon;
	private TextView registrationTpyesImageView;
	private TextView registrationTpyesSpinnerIcon;
	private TextView purchaseLoactionTypesIcon;
	private TextView registrationDateImageView;
	private EditText purchasePriceValue, purchaseOrderValue;
	private EditText referenceNumber;
	private EditText salesPersonValue;
	private Button btnSaveForm;
	/**
	 * Brand settings read by applyBranding. While this is null, applyBranding skips every brand
	 * style and only colours the save button.
	 */
	private TextView purchaseLocNameValue;public MZRegistrationBrandProperties mzRegistrationBrandProps;

	/**
	 * Applies the brand settings (icons, colours and text sizes) to the
	 * registration form's views, then colours the save button.
	 */
	public void applyBranding(View view) {
		// Every setting below follows one rule: it is applied only when it is non-null and
		// non-empty, so an empty string leaves the layout's own colour, size or icon in place.
		// Nothing is caught. Color.parseColor throws IllegalArgumentException on an unrecognised
		// colour, and Float.parseFloat throws NumberFormatException on a non-numeric size. Either
		// one ends the method, so later views and the save button colour go unstyled. Calling the
		// method again after a setting turns empty does not revert it; the view keeps the last
		// value applied.
		if (mzRegistrationBrandProps != null) {

			/* ------------- Arrow Icon Build Start---------- */
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals(
							"")) {
				// The left and right arrows take separate icon names but share one colour and one
				// size setting.
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor()
							.equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				// setTextSize(float) reads the number as scaled pixels, so a value of "18" gives
				// 18sp, which is scaled further by the user's font-size preference.
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals(
							"")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor()
							.equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			/* ------------- Arrow Icon Build End---------- */

			/* ------------- Product information text color Build Start --------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals("")) {
				// The usage entry field takes the value colour, not the label colour. Like the
				// other entry fields, its text size is left as laid out.
				usageEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			/* ------------- Product information text color Build End --------- */
			/* ------------------ Header text color Build Start ----------- */
			if (mzRegistrationBrandProps
					.getProductInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps
							.getProductInformationHeaderTextColor().equals("")) {
				// Header colour and header size come from different property families: the colour
				// from the product-information setting, the size from the new-information one.
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null 
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}
			/* ------------------ Header text color Build End ----------- */

			/* ---------------- Mandatory text color Build Start ----------------- */
			TextView mandatoryFieldText = (TextView) view
					.findViewById(R.id.registration_txt_mandatory_field);
			// This label is looked up in the passed view rather than held in a field, so view must
			// be the inflated layout that holds this id. Otherwise findViewById returns null and
			// the first setter call throws. The same holds for every label looked up below.
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor()
							.equals("")) {
				mandatoryFieldText.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getMandatoryFieldTextColor()));
			}
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize()
							.equals("")) {
				mandatoryFieldText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}
			/* ---------------- Mandatory text color Build End ----------------- */

			/* ---------------- Register Type text color Build Start --------------- */
			TextView registerTypeText = (TextView) view
					.findViewById(R.id.registration_txt_register_type);
			// From here on, all form labels share NewInfoLabelTextColor and NewInfoLabelTextSize,
			// so changing either restyles every label at once.
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				registerTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				registerTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ---------------- Register Type text color Build End --------------- */

			/* ---------------- Registration Type Imagen Color Build Start --------------- */

			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
							.equals("")) {
				// The icons are TextViews, so their colour and size are set with the same text
				// setters as the labels. All three dropdown icons share the dropdown icon name,
				// and every icon on the form shares FontImgColor and FontImgSize.
				RegistrationBrandingHelper.changeBrandIcon(
						registrationTpyesImageView,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				registrationTpyesImageView.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				registrationTpyesImageView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			/* ---------------- Registration Type Imagen Color Build End --------------- */

			/* ---------------- Resister Date Color and text size Build Start --------------- */
			TextView registerDateText = (TextView) view
					.findViewById(R.id.registration_txt_register_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				registerDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				registerDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ---------------- Resister Date Color and text size  Build End --------------- */

			/* ---------------- Purchase LocName color and text size Build Start --------------- */
			TextView purchaseLocNameText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_locName);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseLocNameText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseLocNameText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			/* ---------------- Default Info Label Value text size (apply to Purchase Location Info NAME) ---- */

			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize()
							.equals("")) {
				// Only the size is set for the location name value. Its colour is left to the
				// layout, unlike the other values, which take NewInfoLabelValueTextColor.
				purchaseLocNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize()));
			}
/* ---------------- Resister Date EditText color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals("")) {
				registrationDateEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ---------------- Resister Date EditText color Build End --------------- */

/* ---------------- Calander Image color Build Start --------------- */

			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
							.equals("")) {
				// The registration date, purchase date and customer delivery date icons all take
				// the same calendar icon name.
				RegistrationBrandingHelper.changeBrandIcon(
						registrationDateImageView,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				registrationDateImageView.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				registrationDateImageView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

/* ---------------- Calander Image color Build End --------------- */

/* ------------Purchase Location Type Color Build Start --------------- */
			TextView purchaseLocationTypeText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_location_type);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseLocationTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseLocationTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Purchase Location Type Color Build End --------------- */

/* ------------Purchase Location Type Imageview color Build Start --------------- */
			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
							.equals("")) {
				// The same dropdown icon name is used here and for the registration type icons, so
				// one brand value changes all three.
				RegistrationBrandingHelper.changeBrandIcon(
						purchaseLoactionTypesIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				purchaseLoactionTypesIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				purchaseLoactionTypesIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Purchase Location Type Imageview color Build End --------------- */

/* ------------Purchase Location No Color Build Start --------------- */
			TextView purchaseLocationNoText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_location_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseLocationNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseLocationNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Purchase Location No Color Build End --------------- */

/* ------------Purchase Location Edittext Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals("")) {
				purchaseLocationEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Purchase Location Edittext Color Build End --------------- */

/* ------------Purchase Location Search Color Build Start --------------- */
			if (mzRegistrationBrandProps.getSearchFontImgName() != null
					&& !mzRegistrationBrandProps.getSearchFontImgName()
							.equals("")) {
				// The search icon has its own icon name but takes the shared icon colour and size.
				RegistrationBrandingHelper.changeBrandIcon(
						purchaseLocationSearch,
						mzRegistrationBrandProps.getSearchFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				purchaseLocationSearch.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				purchaseLocationSearch.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Purchase Location Search Color Build End --------------- */

/* ------------Purchase Date Text Color Build Start --------------- */
			TextView purchaseDateText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			/* ------------Purchase Date Value) text Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				purchaseDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
/* ------------Purchase Date Text Color Build End --------------- */

			/* ------------Purchase Date Calender icon Color Build Start --------------- */
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						purchaseDateCalanderIcon,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				purchaseDateCalanderIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				purchaseDateCalanderIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Purchase Date Calender icon Color Build End --------------- */

/* ------------Purchase Price Text Color Build Start --------------- */
			TextView purchasePriceText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_price);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchasePriceText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				purchasePriceText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			/* ------------Purchase Price Value Text Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				purchasePriceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Purchase Price Text Color Build End --------------- */

/* ------------purchase Order No Color Build Start --------------- */
			TextView purchaseOrderNoText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_order_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseOrderNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				purchaseOrderNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ------------purchase Order No Value Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				purchaseOrderValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------purchase Order No Text Color Build End --------------- */

/* ------------Customer Delivery Date Color Build Start --------------- */
			TextView customerDeliveryDateText = (TextView) view
					.findViewById(R.id.registration_txt_customer_delivery_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				customerDeliveryDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				customerDeliveryDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Customer Delivery Date Color Build End --------------- */

			/* ------------Customer Delivery Date Edittext Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				cusDeliveryDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Customer Delivery Date Edittext Color Build End --------------- */

/* ------------Customer Delivery Date Calender Imageview Color Build Start --------------- */
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						customerDeliveryDateIcon,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				customerDeliveryDateIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				customerDeliveryDateIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Customer Delivery Date Calender Imageview Color Build End --------------- */

/* ------------Reference No Color Build Start --------------- */
			TextView referenceNoText = (TextView) view
					.findViewById(R.id.registration_txt_reference_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				referenceNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				referenceNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ------------Reference No Value Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				referenceNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Reference No Color Build End --------------- */
			
/* ------------Sales Person Color Build Start --------------- */
			TextView salesPersonText = (TextView) view
					.findViewById(R.id.registration_txt_sales_person);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				salesPersonText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				salesPersonText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Sales Person Color Build End --------------- */
			/* ------------Sales Person Value Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				salesPersonValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Sales Person Value Color Build End --------------- */

/* ------------Application Type Text Color Build Start --------------- */
			TextView applicationText = (TextView) view
					.findViewById(R.id.registration_txt_application);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				applicationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				applicationText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Application Type Text Color Build End --------------- */
			
/* ------------Application Type Icon Imageview Color Build Start --------------- */

			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						registrationTpyesSpinnerIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				registrationTpyesSpinnerIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				registrationTpyesSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Application Type Icon Imageview Color Build End --------------- */
			
/* ------------Industry Color Build Start --------------- */
			TextView industryText = (TextView) view
					.findViewById(R.id.registration_txt_industry);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				industryText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				industryText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Industry Color Build End --------------- */
			
/* ------------Attachments Color Build Start --------------- */
			TextView attachmentsText = (TextView) view
					.findViewById(R.id.registration_txt_attachments);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				attachmentsText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				attachmentsText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Attachments Color Build End --------------- */

/* ------------Choose File Color Build Start --------------- */
			TextView chooseFileText = (TextView) view
					.findViewById(R.id.chooseFile);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				// The choose-file text is styled as a label, not as an icon or a button.
				chooseFileText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				chooseFileText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Choose File Color Build End --------------- */

/* ------------Comment Color Build Start --------------- */
			TextView commentsText = (TextView) view
					.findViewById(R.id.registration_txt_comments);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				commentsText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				commentsText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Comment Color Build End --------------- */

			/* ------------Comment Value Color Build Start --------------- */
			EditText commentValue = (EditText) view.findViewById(R.id.commentsValue);
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				commentValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
/* ------------ Circle indication Color Build Start --------------- */

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				// All five dots share one icon name and one size. Only the colour differs, so the
				// step this page stands for is shown by the colour of dot two alone.
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator1.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator1.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			// The second indicator is highlighted
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			// If the highlight colour is null or empty, dot two keeps its layout colour. It does
			// not fall back to the normal dot colour, so it may not stand out from the others.
			if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null
					&& !mzRegistrationBrandProps
							.getDotsFontImageColorHighlite().equals("")) {
				circle_Indicator2.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator2.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator3.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator3.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator4.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator4.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator5.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator5.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

/* ------------ Circle indication Color Build End --------------- */

/* ----------------- Button Text Color and size Build Start --------------- */
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor()
							.equals("")) {
				// Only the save button's text colour and size come from these properties. Its
				// button colour is set after the null check, outside this block.
				btnSaveForm.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals(
							"")) {
				btnSaveForm.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
			}
/* ----------------- Button Text Color and size Build End --------------- */

/* ----------------- Usage Text Color and size Build Start --------------- */
			TextView usageText = (TextView) view
					.findViewById(R.id.registration_txt_usage);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				usageText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				usageText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ----------------- Usage Text Color and size Build End --------------- */

/* ----------------- UOM Text Color and size Build Strat --------------- */
			TextView uomText = (TextView) view
					.findViewById(R.id.registration_txt_uom);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				uomText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				uomText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ----------------- UOM Text Color and size Build End --------------- */

/* ----------------- Status Text Color and size Build Strat --------------- */
			TextView registration_newStatus_txt = (TextView) view
					.findViewById(R.id.registration_newStatus_txt);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				registration_newStatus_txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				registration_newStatus_txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ----------------- Status Text Color and size Build End --------------- */

		}

		// This runs even when mzRegistrationBrandProps is null, so the save button is coloured
		// whenever the method gets this far. A bad colour or size value above throws before this
		// line is reached, and the button is then left uncoloured.
		CXBranding.getInstance().setButtonColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				btnSaveForm);

	}

}
