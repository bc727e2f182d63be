package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportServiceRequestAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewProductInfoFragment extends Fragment {

    private TextView categoryTxt;
    private TextView productInfoHeader;
    private TextView modelTxt;
    private TextView serialNoTxt;
    private TextView productNameTxt;
    private TextView purchaseDateTxt;
    private TextView usageTxt;
    private TextView uomTxt;
    private TextView brandTxt;
    private TextView seriesTxt;
    private EditText categoriesEditTxt;
    private EditText modelEditTxt;
    private EditText productSerialEditTxt;
    private EditText productNameValue;
    private EditText purchaseDateEditTxt;
    private EditText usageEditTxt;
    private EditText versionEditTxt;
    private TextView seriesValue;
    private TextView categorySearchIcon;
    private TextView modelSearchIcon;
    private TextView productSerialSearchIcon;
    private TextView parentSerialSearchIcon;
    private TextView purchaseDateIcon;
    private TextView leftArrowIcon;
    private TextView rightArrowIcon;
    private TextView productSerialScan;
    private TextView brandSpinnerIcon;
    private TextView uomSpinnerIcon;
    private TextView tv_cc_home_section_name;
    Button btnSave;
    Button btnSubmit;
    TextView versionTxt;
    SwitchCompat serialNoSwitch;
    private ServiceEntity serviceEntity;

    private void getSupportRequestObj() {
        AsyncTaskListener supportRequestObjListener = new AsyncTaskListener() {

            public void OnTaskStarted() {

            }

            public void OnTaskInProgress(int val) {

            }

            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Nothing happens when the response, its meta or its status is null: neither
                    // the success path nor the failure handler runs. The status match ignores
                    // case; any other non-null status goes to the failure handler.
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
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (serviceEntity != null) {
                // The entity is sent to the task as a JSON string in the bundle under the key
                // "serviceEntityObj".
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
     * Stores the response items as the current service entity, fills in a default customer type
     * code when it is missing, then refreshes the screen. Items that are null are ignored, and the
     * screen is then not refreshed.
     */
    private void handleSupportReqObjData(MizeResponse mizeResponse){
        if(mizeResponse.getItems()!=null){
            // The items are turned back into JSON so the handler can store them as the service
            // entity object.
            String jsonString = new Gson().toJson(mizeResponse.getItems());
            SupportActionHandler.getInstance().setServiceEntityObj(jsonString);
            // Re-read after storing so the field holds the entity as it stands after this
            // response.
            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            // Only the first product of the first service request is checked. Null or empty lists
            // skip the default. An existing customer type code is never overwritten.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode() == null ) {

                //Get customer type value from catalog to set default value in support request object
                String customerType = SupportActionHandler.getInstance().getCatalogDefaultValue("SRCustomerType");
                // With no catalog default, the code stays null.
                if (customerType != null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(customerType);
                }
            }
            //Refresh screen
            setData();
        }

    }

    public MZSupportBrandProperties mzSupportBrandProps;

    /**
     * Inits values for brand properties
     */
    private void initBrandPropertiesObject() {
        // Null is replaced by an empty properties object so the branding code below always calls
        // getters on an object rather than on null.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());

        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }

    }

    /**
     * Applies each branded color, size and icon only when its value is non-null and non-empty;
     * otherwise the view keeps its layout value. Call this only after the brand properties and
     * every view field are set, or it throws a NullPointerException. Color.parseColor throws
     * IllegalArgumentException on a malformed color and Float.parseFloat throws
     * NumberFormatException on a non-numeric size; neither is caught here.
     */
    private void applyBranding(View v) {
        if (mzSupportBrandProps.getLeftArrowFontImg() != null &&
                !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {

            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps
                    .getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        // One arrow color and one arrow size serve both the left and the right arrow.
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps
                .getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor
                    ()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps
                .getArrowFontImgSize().equals("")) {
            // TextView.setTextSize(float) reads the value as scaled pixels, so a size of "14"
            // gives 14sp.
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

        // Looked up from v, so v must be the root view that holds mandatoryFieldTxt.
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

        // One label color covers every field label, including the serial number switch and the
        // version label.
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

        // One label size covers the same set of labels as the color above.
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


        // Applies to the entered or shown values, not to the labels.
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

        // Both dropdown icons use the same icon name.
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

        // The spinner icons take the resource color spinner_dropdown_color rather than the branded
        // color, but only when a branded icon color is set. getResources() needs the fragment to
        // be attached to an activity.
        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor
                ().equals("")) {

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

        // Unlike the color above, the branded size also applies to the two spinner icons.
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

        // Text color and size are applied to btnSave only; btnSubmit gets just the button color
        // below.
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps
                .getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }

        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps
                .getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        // Button colors are set on every call, whether or not any brand property is present.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),
                btnSubmit);

    }
   }
