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
 * Applies branding properties (icons, colors and text sizes)
 * to the views of the new customer information screen.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants
{
	// Branding start
	public MZRegistrationBrandProperties mzRegistrationBrandProps;
	
	/**
	 * These icons are TextViews, so their colour and size are set with the same text calls used
	 * for the labels.
	 */
	private TextView customerTypeSinnerIcon, customerSubTypeSinnerIcon, countrySpinnerIcon,
			localeSpinnerIcon, stateSpinnerIcon, addressTypeSpinnerIcon,
			leftArrow, rightArrow;
	
	/**
	 * Styled with the same dropdown icon, colour and size as the other spinner icons.
	 */
	TextView phoneTypeSpinnerIcon;
	
	/**
	 * The four indicators share one icon and one size. Only the second differs, by its colour.
	 */
	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4,
			customerNoSearch, customerRefSearch;
	
	/**
	 * Only the text colour and size of this button come from the brand properties. Its background
	 * colour is set by CXBranding after the properties block, so that step runs even when
	 * mzRegistrationBrandProps is null.
	 */
	private Button btnSaveForm;
	
	/**
	 * These input fields take only the value text colour from the brand. Their text size stays as
	 * laid out.
	 */
	private EditText customerNo, customerRef, customerEmail, customerName, customerAddressLine1,
			customerAddressLine2, customerAddressLine3, customerCity, customerZipCode;
	
	/**
	 * Takes the same value colour as the other input fields and no brand text size.
	 */
	EditText reg_phone_ext_value;
	
	
	// BRANDING CHANGES
	public void applyBranding(View view)
	{
		// Every brand property below is optional. A null or empty string leaves the layout's own
		// value in place. Each colour, size and icon is checked on its own, so a brand may set a
		// colour without a size. Colours go through Color.parseColor, which accepts forms like
		// "#3F51B5" or "#803F51B5" and throws IllegalArgumentException on anything else. Sizes go
		// through Float.parseFloat, which throws NumberFormatException on text such as "14sp".
		// Either exception ends the method at that step, so every later view keeps its defaults
		// and the button background at the end is not set.
		if (mzRegistrationBrandProps != null)
		{
			// This variable is reused for the mandatory-field note and both section headings. Each
			// findViewById must therefore come right before the checks that style that view, or
			// the wrong view would be restyled.
			TextView mHeaderTextView;
			
			//Back/Left Arrow
			if (null != mzRegistrationBrandProps.getLeftArrowFontImg() && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
			{
				// changeBrandIcon is reached only with a non-empty name, so a brand without an
				// arrow icon keeps the layout's arrow.
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			
			// One arrow colour and one arrow size serve both arrows. Only the icon name differs
			// between the left and right arrow.
			if (null != mzRegistrationBrandProps.getArrowFontImgColor() && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
			{
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getArrowFontImgSize() && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
			{
				// setTextSize(float) reads the value as scaled pixels, so "18" gives 18sp, and the
				// size still follows the user's font-scale setting.
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			
			//Next/Right Arrow
			if (null != mzRegistrationBrandProps.getRightArrowFontImg() && !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			
			if (null != mzRegistrationBrandProps.getArrowFontImgColor() && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
			{
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getArrowFontImgSize() && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
			{
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInformationHeaderTextColor() && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals(""))
			{
				// The header above the form uses the NewInformationHeader colour and size. These
				// are separate from the CustomerInfo properties used for the section headings.
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInformationHeaderTextSize() && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))
			{
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}
			
			// Apply the brand values for "Mandatory Field Text" GUI component
			mHeaderTextView = (TextView) view.findViewById(R.id.registration_txt_mandatory_field);
			if (null != mzRegistrationBrandProps.getMandatoryFieldTextColor() && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals(""))
			{
				mHeaderTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
			}
			// The mandatory-field note has its own colour and size, independent of the labels and
			// the headings.
			if (null != mzRegistrationBrandProps.getMandatoryFieldTextSize() && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals(""))
			{
				mHeaderTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}
			
			// Apply the brand values for "Registration_txt_customer_info" heading label
			mHeaderTextView = (TextView) view.findViewById(R.id.registration_txt_customer_info);
			// The customer-info heading and the address-info heading further down both take the
			// CustomerInfo colour and size. Changing those two properties restyles both headings
			// together.
			if (null != mzRegistrationBrandProps.getCustomerInfoTextColor() && !mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))
			{
				mHeaderTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
			}
			if (null != mzRegistrationBrandProps.getCustomerInfoTextSize() && !mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))
			{
				mHeaderTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
			}
			
			// Apply the brand values for "Customer Type" GUI component
			TextView customerTypeTextView = (TextView) view.findViewById(R.id.registration_text_customer_type);
			// Every field label on this screen shares the NewInfoLabel colour and size. Editing
			// those properties changes every label from customer type down to the phone number at
			// once.
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerTypeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerTypeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			// All dropdown icons use the same DropdownFontImgName icon. They share the FontImg
			// colour and size, which the search icons use as well.
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Customer Sub Type" GUI component
			TextView customerSubTypeTextView = (TextView) view.findViewById(R.id.registration_text_customer_subtype);
			// Sub type label repeats the shared label colour and size used by customer type.
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerSubTypeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerSubTypeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerSubTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerSubTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerSubTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Customer No" GUI component
			TextView customerNoTextView = (TextView) view.findViewById(R.id.registration_txt_customer_no);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerNoTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerNoTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			// The value colour applies to the editable field, not the label above it. No value
			// size property exists, so entered text keeps its layout size.
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerNo.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Search icons take their own icon name. Their colour and size are the shared FontImg
			// values used by the dropdown icons, so the two kinds always match in colour and size.
			if (null != mzRegistrationBrandProps.getSearchFontImgName() && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerNoSearch, mzRegistrationBrandProps.getSearchFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerNoSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerNoSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Customer Ref No" GUI component
			TextView customerRefTextView = (TextView) view.findViewById(R.id.registration_txt_customer_ref_no);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerRefTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerRefTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerRef.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getSearchFontImgName() && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerRefSearch, mzRegistrationBrandProps.getSearchFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerRefSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerRefSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Email" GUI component
			TextView emailTextView = (TextView) view.findViewById(R.id.registration_txt_email);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				emailTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				emailTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerEmail.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Customer Name" GUI component
			TextView designationNameTextView = (TextView) view.findViewById(R.id.registration_txt_customer_name);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				designationNameTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				designationNameTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Locale" GUI component
			TextView localeTextView = (TextView) view.findViewById(R.id.registration_text_locale);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				localeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				localeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(localeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				localeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				localeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Registration_txt_address_info" heading label
			mHeaderTextView = (TextView) view.findViewById(R.id.registration_txt_address_info);
			// Same CustomerInfo colour and size as the customer-info heading above.
			if (null != mzRegistrationBrandProps.getCustomerInfoTextColor() && !mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))
			{
				mHeaderTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
			}
			if (null != mzRegistrationBrandProps.getCustomerInfoTextSize() && !mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))
			{
				mHeaderTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
			}
			
			// Apply the brand values for "Address Type" GUI component
			TextView addressTypeTextView = (TextView) view.findViewById(R.id.registration_text_address_type);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressTypeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressTypeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(addressTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Address Line1" GUI component
			TextView addressLine1TextView = (TextView) view.findViewById(R.id.registration_txt_address_line1);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressLine1TextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressLine1TextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerAddressLine1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Address Line2" GUI component
			TextView addressLine2TextView = (TextView) view.findViewById(R.id.registration_txt_address_line2);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressLine2TextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressLine2TextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerAddressLine2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Address Line3" GUI component
			TextView addressLine3TextView = (TextView) view.findViewById(R.id.registration_txt_address_line3);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressLine3TextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressLine3TextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerAddressLine3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "City" GUI component
			TextView cityTextView = (TextView) view.findViewById(R.id.registration_txt_city);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				cityTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				cityTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerCity.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Zipcode" GUI component
			TextView zipcodeTextView = (TextView) view.findViewById(R.id.registration_txt_zip_code);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				zipcodeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				zipcodeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerZipCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Country" GUI component
			TextView countryTextView = (TextView) view.findViewById(R.id.registration_text_country);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				countryTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				countryTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(countrySpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				countrySpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				countrySpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "State/Province" GUI component
			TextView stateProvisionTextView = (TextView) view.findViewById(R.id.registration_txt_state_provision);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				stateProvisionTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				stateProvisionTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(stateSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				stateSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				stateSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values Circle/Dots indicator GUI component
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				// The same dots icon is applied to all four indicators, so they differ only in
				// colour.
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImageColor() && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
			{
				circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			
			// One dot size serves all four indicators, so the highlighted indicator is never
			// larger or smaller than the rest.
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			// Only the second indicator takes the highlight colour. The first, third and fourth
			// take the plain dots colour.
			if (null != mzRegistrationBrandProps.getDotsFontImageColorHighlite() && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))
			{
				circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
			}
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImageColor() && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
			{
				circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImageColor() && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
			{
				circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			// Apply the brand values for Save/Finish button
			if (null != mzRegistrationBrandProps.getRegButtonTextColor() && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
			{
				// Text colour only; the background colour is set after this block.
				btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getRegButtonTextSize() && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
			{
				// Parsed like the other sizes, so "16" gives 16sp on the button text.
				btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
			}
			
			// Apply the brand values for "Phone Number" GUI component
			TextView registration_txt_phoneNumer = (TextView) view.findViewById(R.id.registration_txt_phoneNumer);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				registration_txt_phoneNumer.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				registration_txt_phoneNumer.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(phoneTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				phoneTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				phoneTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				reg_phone_ext_value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
		}
		// Button background color
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
	}
	// Branding end
	
	// Branding start
	private TextView ProdInfoHeaderTxt;
	// Branding end
}
