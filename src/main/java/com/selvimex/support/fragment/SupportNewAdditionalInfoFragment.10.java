package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.datepicker.DateChooserListener;
import com.selvimex.androidutils.datepicker.DateChooserManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResult;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the additional information section. It applies brand styling and localized labels,
 * offers four date pickers, and starts and receives a service bulletin lookup.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {

    TextView additionalInfoHeader;
    TextView mandatoryFieldTxt;
    TextView referenceTxt;
    TextView createdDaeTxt;
    TextView updatedDateTxt;
    TextView referenceValue;
    TextView createdDateValue;
    TextView updatedDateValue;

    /**
     * Must be set before applyBranding runs, since every getter is called on it without a null
     * check.
     */
    public MZSupportBrandProperties mzSupportBrandProps;
    Button btnSave;
    private EditText receivedDateEditTxt;
    private EditText repairedDateEditTxt;
    private EditText returnedDateEditTxt;
    private EditText prevRepairDateEditTxt;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    Button btnSubmit;


    TextView tv_cc_home_section_name;


    /**
     * Apply the application based branding
     */
    private void applyBranding(View v) {

        //change the left arrow brand icon

        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            // The icon changes only for a non-empty value. Null or "" keeps the icon from the
            // layout.
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());

        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Any other non-empty
            // text throws IllegalArgumentException.
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {

            // setTextSize(float) takes scaled pixels, so "16" gives 16sp. Text that is not a
            // number throws NumberFormatException.
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }


        //change the right arrow brand icon

        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());

        }
        // Both arrows share one color and one size property, so they always match.
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {

            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        //Change brand infomation header text color
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            additionalInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        //Change brand infomation header text size
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            additionalInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }

        //Get reference to mandatory text
        TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);

        //Change mandatory field text color
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        //Change mandatory field text size
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }

        //Change section number text color

        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            // Section number styling is applied to tv_cc_home_section_name.
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        //Change section number text size

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }


        //Change new info label text color
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            // One color is applied to all three labels: reference, created date and updated date.
            referenceTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            createdDaeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            updatedDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        //Change new info label text size
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            // One size is applied to all three labels.
            referenceTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            createdDaeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            updatedDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));

        }

        //Change new info label value text color

        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            // Only the color of the three value fields is branded here.
            referenceValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            createdDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            updatedDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));

        }

//change button text color

        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            // Text color and size go to btnSave only. btnSubmit gets just the background below.
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }

//change button text size

        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }


        ////SET THE BUTTON BACKGROUND
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

    }

    /**
     * This is to display the locale related data.
     */
    public void displayLocaleLabels(View v) {


        // A label is replaced only when the lookup returns non-null. Otherwise the layout's own
        // text stays. The lookup key comes from string resources.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)) != null) {
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)) != null) {
            referenceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)) != null) {
            createdDaeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)) != null) {
            updatedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)));
        }


    }


    /**
     * Each date method builds a fresh listener bound to one EditText. The four methods differ only
     * in which field receives the date.
     */
    private void setReceivedDate() {


        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                // The picked date string is written into the field exactly as the picker delivers
                // it.
                receivedDateEditTxt.setText(selectedDate);

            }
        };

        Bundle mbunBundle = new Bundle();

        // Passes the field's current text so the picker can start from it. It sends an empty
        // string when there is no text.
        mbunBundle.putString("previous_selected_date",
                receivedDateEditTxt.getText() != null ? receivedDateEditTxt.getText().toString() : "");

        // All four pickers set this flag to true.
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);
        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);

        dateChooserManagers.getSelectedDate();

    }


    private void setRepairedDate() {


        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                repairedDateEditTxt.setText(selectedDate);

            }
        };
        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                repairedDateEditTxt.getText() != null ? repairedDateEditTxt.getText().toString() : "");
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);
        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);

        dateChooserManagers.getSelectedDate();

    }


    private void setReturnDateToCustomer() {

        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                returnedDateEditTxt.setText(selectedDate);

            }
        };
        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                returnedDateEditTxt.getText() != null ? returnedDateEditTxt.getText().toString() : "");
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);


        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);


        dateChooserManagers.getSelectedDate();


    }

    private void setPrevioiusRepairedDate() {


        DateChooserListener dateChooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String selectedDate) {
                prevRepairDateEditTxt.setText(selectedDate);

            }
        };
        Bundle mbunBundle = new Bundle();

        mbunBundle.putString("previous_selected_date",
                prevRepairDateEditTxt.getText() != null ? prevRepairDateEditTxt.getText().toString() : "");
        mbunBundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",
                true);


        DateChooserManager dateChooserManagers = new DateChooserManager(dateChooserListener, getFragmentManager(), mbunBundle);


        dateChooserManagers.getSelectedDate();

    }

    /**
     * Asset name used when the service bulletin lookup is launched.
     */
    public String LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON;

    /**
     * Builds a service bulletin lookup request and opens LookupSearchResultDisplayActivity. The
     * pick comes back through onActivityResult with code 1029.
     */
    private void getServiceBulletinData() {


        SearchRequest searchRequest = new SearchRequest();
        try {

            //Fill the attributes
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            // The only filter sent is "search_text" with an empty value and the IN condition.
            SearchRequestAttribute serialNumberAttr = new SearchRequestAttribute();
            serialNumberAttr.setName("search_text");
            serialNumberAttr.setValue("");
            serialNumberAttr.setCondition("IN");
            searchRequestAttributes.add(serialNumberAttr);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("RemedyServiceBulletinWebServiceLookup");

            SearchMeta meta = new SearchMeta();
            // An empty response-attribute list is set as the result definition.
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();

            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built from the activity held by SupportSpecs rather than from this fragment's host.
        Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // The result cap goes in as the string "50", not as an int extra.
        mBundle.putString("totalCountRestricted", "50");
        mBundle.putString("type_of_search", "lookup_search");
        // The whole request is serialized with Gson, so the receiving activity must read the same
        // field names.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        // Reads the asset named by LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON as it stands
        // when the lookup starts.
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
        mIntent.putExtras(mBundle);
        // 1029 is the key that routes this screen's result to the first branch of
        // onActivityResult.
        startActivityForResult(mIntent, 1029);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1029 must stay equal to the request code passed to startActivityForResult in
        // getServiceBulletinData. If the two differ, the chosen bulletin is silently ignored.
        if (requestCode == 1029) {
            if (resultCode == Activity.RESULT_OK) {

                // The selected item arrives as a JSON string under "item_selected" and is read
                // with Gson into HomeList. Its field names must match the JSON the lookup screen
                // writes.
                HomeList mhomeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSeerviceBulletin(mhomeListItem);

            }
        } else if (requestCode == 1027) {
            // For request code 1027 the result is a Parcelable array under
            // "item_selected_parcelable". Every element must be a LookupSearchResult, or the cast
            // below throws ClassCastException.
            if (resultCode == Activity.RESULT_OK) {

                Gson gson = new Gson();

                ArrayList<LookupSearchResult> mAccessoryList = new ArrayList<>();
                Parcelable[] myArray = data.getParcelableArrayExtra("item_selected_parcelable");
                // Copies the elements in array order. An empty array passes an empty list on to
                // setAccessoriesList.
                for(int i =0;i<myArray.length;i++) {
                    LookupSearchResult mLookupResultList = (LookupSearchResult) myArray[i];
                    mAccessoryList.add(mLookupResultList);

                }

                setAccessoriesList(mAccessoryList);
            }
        }

    }


}
