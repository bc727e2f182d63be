package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

/*
 * Fragment for the new customer information screen. Holds the view fields of
 * that screen and applies brand styling (icon fonts, colours, text sizes) to them.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

    /**
     * Labels, headers and icon views styled by applyBranding. None is null-checked there, so all
     * must be bound first.
     */
    TextView customerTypeSpinnerIcon, customerTypeTxt, customerNoTxt,
             cusSubTypeSpinnerIcon, cusSubtype, su_new_txt_email,
             customerNoSearchIcon, localeTxt, localeSpinnerIcon, su_new_txt_customer_name,
             su_cust_info_header, cusRefNoTxt, addressTypeTxt, addressTypeSpinnerIcon,
             addressLine1Txt, addressLineTxt2, addressLine3Txt, cittTxt,
             stateSpinnerIcon, countrySpinnerIcon, cusRefSearchIcon,
             leftArrowIcon, rightArrowIcon, phoneTypeSpinnerIcon;

    /**
     * Sub-header and field labels; the first two take the sub-header style, the rest the label
     * style.
     */
    TextView su_new_txt_customer_info, su_new_txt_address_info, su_new_txt_zip_code,
            phoneTxt, su_new_text_country, su_new_txt_state_provision;

    /**
     * Input fields. Branding gives them the value colour only; their text size stays as laid out.
     */
    EditText customerAddressLine1, customerAddressLine2, customerAddressLine3,
             customerCity, customerZipCode, phoneEditText, phoneExtEditText,
             customerNoEditTxt, cusRefEditTxt, customerEmail, customerName;

    /**
     * Both buttons get the branded background at the end of applyBranding.
     */
    Button btnSave, btnSubmit;

    /**
     * Public and created up front, so callers can swap in their own properties before branding
     * runs. applyBranding only reads it, so it stays non-null unless a caller assigns null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    /**
     * Applies each brand property to the bound views; a null or empty property leaves that view as
     * laid out. Colours go through Color.parseColor, so "#1A73E8" or "#801A73E8" work, and a
     * malformed value throws IllegalArgumentException. Sizes go through Float.parseFloat and
     * setTextSize, so "16" gives 16sp, and "16sp" throws NumberFormatException. Steps run in
     * order, so one bad value skips every later step, including the button colouring at the end.
     * Every field used here must already be bound to a view, or the first matching non-empty
     * property throws NullPointerException. v must be the inflated layout of this screen.
     */
    private void applyBranding(View v) {

        // The glyph is changed only when a name is given. Colour and size below apply to whatever
        // glyph the view then shows.
        if (mzSupportBrandProps.getLeftArrowFontImg() != null &&
                !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        // One arrow colour serves both arrows, so it is checked and parsed again for the right
        // arrow further down.
        if (mzSupportBrandProps.getArrowFontImgColor() != null &&
                !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        // One arrow size serves both arrows, in sp.
        if (mzSupportBrandProps.getArrowFontImgSize() != null &&
                !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        if (mzSupportBrandProps.getRightArrowFontImg() != null &&
                !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getArrowFontImgColor() != null &&
                !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null &&
                !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }



        // The header colour and size are independent: either may be set without the other.
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            su_cust_info_header.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            su_cust_info_header.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }




        // Looked up in v instead of being kept as a field. If the layout lacks this id, the
        // setters below throw, but only when their property is non-empty.
        TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);

        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }




        // Same lookup rule as the mandatory field text: a missing id only fails when a section
        // number property is set.
        TextView tv_cc_home_section_name = (TextView) v.findViewById(R.id.tv_cc_home_section_name);

        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }




        // Both sub-headers always get the same colour and size.
        if (mzSupportBrandProps.getSubHeaderTextColor() != null && !mzSupportBrandProps.getSubHeaderTextColor().equals("")) {
            su_new_txt_customer_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
            su_new_txt_address_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
        }

        if (mzSupportBrandProps.getSubHeaderTextSize() != null && !mzSupportBrandProps.getSubHeaderTextSize().equals("")) {
            su_new_txt_customer_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));
            su_new_txt_address_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));
        }




        // A single label colour covers every field label, so the order of these calls does not
        // matter.
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            customerTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            customerNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            cusRefNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            cusSubtype.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_email.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_customer_name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            localeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressLine1Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressLineTxt2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressLine3Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            cittTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_zip_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_text_country.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_state_provision.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            phoneTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        // A single label size covers the same labels as the colour above.
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            customerTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            customerNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            cusRefNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            cusSubtype.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_email.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_customer_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            localeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressLineTxt2.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressLine3Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressLine1Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            cittTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_zip_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_text_country.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_state_provision.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            phoneTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }

        // Value text uses its own colour, separate from the label colour, so inputs and labels can
        // differ.
        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            customerNoEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            cusRefEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerEmail.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine1.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerCity.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerZipCode.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            phoneEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            phoneExtEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }




        // One dropdown glyph name is shared by all spinner icons on this screen.
        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(customerTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(cusSubTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(localeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(addressTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(countrySpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(stateSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(phoneTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
        }

        // Search icons take their own glyph name, separate from the dropdown one.
        if (mzSupportBrandProps.getSearchImgFontName() != null && !mzSupportBrandProps.getSearchImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(customerNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(cusRefSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }

        // Icon colour is applied after the glyphs above have been set.
        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("")) {
            customerTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            cusSubTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            localeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            countrySpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            customerNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            cusRefSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            stateSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        }

        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals("")) {
            customerTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            cusSubTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            localeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            countrySpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            customerNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            cusRefSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        }



        // Text colour and size from the properties reach btnSave only.
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }

        // Runs whatever the properties hold, for both buttons, after the text colour above. Being
        // last, it is skipped whenever an earlier parse throws.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

    }

}
