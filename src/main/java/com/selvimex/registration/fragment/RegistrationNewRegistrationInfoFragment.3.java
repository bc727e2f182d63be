package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.asynctaskpost.RegValidateSalesRepTask;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows the registration info section. Which rows are shown, and whether each can be
 * edited, is driven by the branding screen data, and the action bar is wired to whichever
 * registration activity mode is active.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

     
    private RegistrationSummeryItem sectionHeader;
    private RegistrationSummeryItem actionBarInfo;
    private TextView registrationTpyesImageView;
    private Spinner registrationTypesSpinner;
    private TextView createdDateValue;
    private TextView updatedDateValue;

    private LinearLayout regi_application_layout;
    private LinearLayout regi_industry_layout;
    private LinearLayout regi_sales_person_layout;
    private LinearLayout regi_reference_no_layout;
    private LinearLayout registrationUsageLayout;


    private LinearLayout purchaseOrderNo;
    private LinearLayout layout_warStartdate;
    private LinearLayout purhaseLocationName;

    private EditText registrationDateEditText;
    private EditText purchaseOrderValue;
    private EditText purchaseDate;

    private LinearLayout regi_sales_rep_Layout;
    private EditText registration_edittxt_sales_rep;
    private TextView txt_sales_rep_search_icon;

    private LinearLayout regi_attachments_layout;
    private LinearLayout regi_comments_layout;

    private TextView purchaseDateCalanderIcon;
    private TextView registrationDateImageView;
    private LinearLayout layout_regDate;
    private LinearLayout layout_cust_del_date;
    private LinearLayout purhaseLocationType;
    private LinearLayout purhaseLocationNo;
    private LinearLayout ll_purchase_location_contact_address;
    private LinearLayout purchasePrice;
    private LinearLayout registarion_newstatus_ll;
    private LinearLayout llregrelStatusTxt;
    private LinearLayout reg_crtDate_layout;
    private LinearLayout reg_updDate_layout;
    private LinearLayout reg_type_layout;
    private TextView registrationSalesRep;

    ProductRegistration productRegistration;


    /**
     * Method to validate the sales rep value with server with AsyncTask
     * @param salesRepValue
     */
    public void validateSalesRep(String salesRepValue) {

        /**
         * This listener is used to get the response form AsyncTask
         */
        AsyncTaskListener getSalesRepListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // A null response or null meta is ignored, and the error label keeps whatever
                // state it had.
                if (mizeResponse != null) {
                    if(mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        BusinessEntity[] businessEntityArray = null;

                        // The status is compared without regard to case. Any status other than
                        // "SUCCESS" is treated as a failed validation, and the serialized meta is
                        // passed on.
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                            if(mizeResponse.getItems() != null ){
                                // The items are serialized with Gson and parsed back to turn the
                                // generic payload into a BusinessEntity array.
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                if (jsonString != null) {
                                    businessEntityArray = gson.fromJson(jsonString, BusinessEntity[].class);
                                    handleSalesRepResponse(businessEntityArray);
                                }
                            }
                            // The error label is hidden on every SUCCESS status, even when no
                            // items came back.
                            registrationSalesRep.setVisibility(View.GONE);
                        } else
                            handleFailureSalesRep(gson.toJson(mizeResponse.getMeta()));
                    }
                }
            }
        };

        /*
         * Sending the service URL to AsyncTask through a bundle
         */

        Bundle b = new Bundle();
        // The task reads the endpoint from the bundle under "SERVICE_URL". The value comes from
        // the BE_BASIC_INFO registration service property.
        b.putString("SERVICE_URL", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BE_BASIC_INFO"));

        Map<String,String> queryParameters = new HashMap<>();
        // The entered value is sent as "code", with typeCode fixed to "salesrep", so only sales
        // rep entities are matched.
        queryParameters.put("code",salesRepValue);
        queryParameters.put("typeCode","salesrep");

        /*
         * Starting the async with desired inputs.
         */
        new RegValidateSalesRepTask(RegistrationSpecs.getInstance().getActivityInstance(), b, getSalesRepListener,queryParameters).execute();
    }

    /**
     * This shows the sales rep error label. The localized label value is used when
     * LocalizationHelper returns one, otherwise the bundled string resource is used.
     */
    private void handleFailureSalesRep(String s) {
        registrationSalesRep.setVisibility(View.VISIBLE);
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required))) != null)
            registrationSalesRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required)));
        else
            registrationSalesRep.setText(getResources().getString(R.string.message_valid_sales_rep_required));

    }

    private void handleSalesRepResponse(BusinessEntity[] businessEntityArray) {

        if (null != businessEntityArray && businessEntityArray.length > 0) {
            if (businessEntityArray[0].getCode() != null) {

            }
        }
    }


    protected void setCurrentDate() {

        // The created date is written in the date format chosen for the current locale, using the
        // time at the moment of the call.
        SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance);
        String date = sdf.format(System.currentTimeMillis());
        createdDateValue.setText(date);
    }





    /**
     * Method to show the desired fields based on the screen data
     */
    private void showFieldsBasedOnScreenData() {

        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                // Every configurable row is hidden first, so only label codes listed in the screen
                // data become visible. Rows that are not listed stay GONE. If getScreenDataJson()
                // returns null, this block is skipped and the layout keeps its existing
                // visibility.
                reg_type_layout.setVisibility(View.GONE);
                layout_regDate.setVisibility(View.GONE);
                purhaseLocationName.setVisibility(View.GONE);
                purchaseOrderNo.setVisibility(View.GONE);
                layout_warStartdate.setVisibility(View.GONE);
                regi_sales_rep_Layout.setVisibility(View.GONE);
                registrationUsageLayout.setVisibility(View.GONE);
                regi_comments_layout.setVisibility(View.GONE);
                regi_attachments_layout.setVisibility(View.GONE);
                regi_industry_layout.setVisibility(View.GONE);
                llregrelStatusTxt.setVisibility(View.GONE);
                registarion_newstatus_ll.setVisibility(View.GONE);
                purhaseLocationType.setVisibility(View.GONE);
                purhaseLocationNo.setVisibility(View.GONE);
                ll_purchase_location_contact_address.setVisibility(View.GONE);
                purchasePrice.setVisibility(View.GONE);
                layout_cust_del_date.setVisibility(View.GONE);
                regi_reference_no_layout.setVisibility(View.GONE);
                regi_sales_person_layout.setVisibility(View.GONE);
                regi_application_layout.setVisibility(View.GONE);
                reg_updDate_layout.setVisibility(View.GONE);
                reg_crtDate_layout.setVisibility(View.GONE);

                // getString and getJSONArray throw JSONException when the key is missing. The
                // catch below handles it, so if "SB_Registration" or "Screen_RegistrationInfo" is
                // absent, every field hidden above stays hidden.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.getString("SB_Registration") != null) {
                    JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("SB_Registration"));

                    if (jsonObjectSBReg != null && jsonObjectSBReg.getJSONArray("Screen_RegistrationInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBReg.getJSONArray("Screen_RegistrationInfo");
                        if (jsonArrayPrdInfo != null) {

                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
                                // get("labelCode") also throws when the key is absent, so one
                                // entry without a labelCode ends the loop through the catch.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    // Unknown label codes fall through with no effect. A duplicate
                                    // code just applies the same visibility again.
                                    switch (strLabelCode) {
                                        case "CREATED_DATE":
                                            // Created and updated dates are always shown in the
                                            // disabled text colour, since they have no editable
                                            // state here.
                                            createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_crtDate_layout.setVisibility(View.VISIBLE);
                                            break;
                                        case "UPDATED_DATE":
                                            updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_updDate_layout.setVisibility(View.VISIBLE);
                                            break;
                                        case "REGISTRATION_TYPE":
                                            reg_type_layout.setVisibility(View.VISIBLE);
                                            // For editable fields, the input and its icon are both
                                            // enabled and shown. For read-only fields, the input
                                            // stays visible but disabled and the icon is hidden,
                                            // so the value can be seen but not changed.
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
                                                registrationTypesSpinner.setEnabled(true);
                                                registrationTpyesImageView.setEnabled(true);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                registrationTypesSpinner.setEnabled(false);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.GONE);
                                            }
                                            break;
                                        case "REGISTRATION_DATE":
                                            layout_regDate.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                registrationDateImageView.setEnabled(true);
                                                registrationDateEditText.setEnabled(true);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                registrationDateEditText.setEnabled(false);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.GONE);
                                            }
                                            break;
                                        case "PURCHASE_LOCATION_NAME":
                                            // Purchase location name has no editability check and
                                            // is only made visible.
                                            purhaseLocationName.setVisibility(View.VISIBLE);
                                            break;
                                        case "PURCHASE_ORDER":
                                            purchaseOrderNo.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                purchaseOrderValue.setEnabled(true);
                                                purchaseOrderValue.setVisibility(View.VISIBLE);
                                            }
                                            else
                                                purchaseOrderValue.setEnabled(false);
                                            break;

                                        case "PURCHASE_DATE":

                                            layout_warStartdate.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                purchaseDate.setEnabled(true);
                                                purchaseDate.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setEnabled(true);
                                            }
                                            else{
                                                purchaseDate.setEnabled(false);
                                                purchaseDate.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setVisibility(View.GONE);
                                            }
                                            break;


                                        case "CSM_SAL_REP":

                                            regi_sales_rep_Layout.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                registration_edittxt_sales_rep.setEnabled(true);
                                                txt_sales_rep_search_icon.setEnabled(true);
                                                registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                txt_sales_rep_search_icon.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                registration_edittxt_sales_rep.setEnabled(false);
                                                registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                txt_sales_rep_search_icon.setVisibility(View.GONE);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad entry. Rows already made visible by earlier entries
            // stay visible, and all later rows stay hidden.
            e.printStackTrace();
        }

    }





    /**
     * Method to set up up action bar section
     */

    private void setUpActionBar() {
        String actionBarTitle;

        // The title comes from actionBarInfo only when it has at least one summary item. Otherwise
        // sectionHeader supplies it, so sectionHeader must be non-null on that path.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        else
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());



        // The mode flags are checked in order: any related mode wins over copy mode, and
        // new-registration mode is the fallback. The back arrow and title are set on the activity
        // that matches the chosen mode.
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            // The dropdown spinner is shown only for a new related form or related-edit-new mode.
            // In related-edit-edit mode, the spinner's visibility is left as it was.
            if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);

            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate back to NewRegistrationSummeryFragment
                    saveRegistrationData();
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    // Each back press creates a new summary fragment and places it in the
                    // container ID provided by RegistrationSpecs.
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });
            // In related modes only, tapping the title area opens the action bar dropdown by
            // simulating a click on it.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else
        if(RegistrationConstants.IS_IN_COPY_MODE) {
            // Copy and new modes delegate spinner visibility to the activity instance, whereas
            // related mode sets the static views directly above.
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();

            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);

            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate back to NewRegistrationSummeryFragment
                    saveRegistrationData();
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);

                }
            });
        } else {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();

            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(actionBarTitle);

            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate back to NewRegistrationSummeryFragment
                    saveRegistrationData();
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);

                }
            });
        }
    }


}
