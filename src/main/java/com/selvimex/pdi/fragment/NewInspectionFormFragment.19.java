package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

/**
 * Form screen for a new inspection. The code here styles its section headers and field labels from
 * brand properties, greys out finished layouts, and asks before the user leaves the page.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private TextView dealerDetailsTitle, locationDetailsTitle, productDetailsTitle, formDetailsTitle, commentsTitle;

    private TextView dealerCodeTitle, dealerNameTitle, referenceTitle, dealerContactNameTitle, userEmailTitle,
            customerNameTitle, addressLine1Title, addressLine1title, addressLine2Title,
            addressLine3Title, cityTitle, countryTitle, stateTitle, zipCodeTitle, customerEmailAddressTitle,
            brandTitle, seriesTitle, machineModelTitle, machineSerialTitle, pinTitle, engineSerialTitle;

    private TextView machineLocationTitle, currentHoursTitle, lastReportedMachineHoursTitle, machineStatusTitle, warrantyStartDateTitle,
            machineApplicationTitle, formTypeTitle, formStatusTitle, createdDateTitle, createdByTitle, submittedDateTitle,
            externalTitle, internalTitle, version, preFormNameAndVersion;


    /**
     * Root view of the form. All findViewById lookups in applyBrandingToKCMANewInspect go through
     * it, so it must be set before that method runs.
     */
    private View v;
    /**
     * Public so the caller can set the brand properties before branding is applied. Every color
     * and size below is read from it, so it must not be null by then.
     */
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;

    private CheckBox naOfLocation;
    /**
     * Not read or written in the code here.
     */
    public boolean isChecked;
    /**
     * Mirrors the NA check box only through its click listener. It starts false, and changing the
     * box with setChecked does not fire OnClickListener, so such changes leave this flag stale.
     */
    public boolean isNAChecked;
    private LinearLayout dealerDetailsHeaderLayout, locationDetailsHeaderLayout, productDetailsHeaderLayout, formDetailsHeaderLayout, commentsHeaderLayout;


    /**
     * Both codes start empty rather than null, so a click on the NA box before they are set passes
     * empty strings, not null.
     */
    private String dealerCode = "";
    private String dealerTypeCode = "";


    /**
     * Looks up the header and label views, wires the NA check box, and then applies brand colors
     * and font sizes. v, naOfLocation and mzNewInspectBrandProperties must already be set, or the
     * first use of each throws a NullPointerException.
     */
    private void applyBrandingToKCMANewInspect() {

        dealerDetailsTitle = (TextView) v.findViewById(R.id.dealerDetailsTitle);
        locationDetailsTitle = (TextView) v.findViewById(R.id.locationDetailsTitle);
        productDetailsTitle = (TextView) v.findViewById(R.id.productDetailsTitle);
        formDetailsTitle = (TextView) v.findViewById(R.id.formDetailsTitle);
        commentsTitle = (TextView) v.findViewById(R.id.commentsTitle);

        // The location header's id starts with a capital L, unlike the other four headers.
        dealerDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.dealerDetailsHeaderLayout);
        locationDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.LocationDetailsHeaderLayout);
        productDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.productDetailsHeaderLayout);
        formDetailsHeaderLayout = (LinearLayout) v.findViewById(R.id.formDetailsHeaderLayout);
        commentsHeaderLayout = (LinearLayout) v.findViewById(R.id.commentsHeaderLayout);

        dealerCodeTitle = (TextView) v.findViewById(R.id.dealerCodeTitle);
        dealerNameTitle = (TextView) v.findViewById(R.id.dealerNameTitle);
        referenceTitle = (TextView) v.findViewById(R.id.referenceTitle);
        dealerContactNameTitle = (TextView) v.findViewById(R.id.dealerContactNameTitle);
        userEmailTitle = (TextView) v.findViewById(R.id.userEmailTitle);

        // The listener reads dealerCode and dealerTypeCode when the box is clicked, not when it is
        // registered, so codes assigned later are the ones used.
        naOfLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside onClick, v is the clicked view and hides the root-view field. The cast
                // holds because this listener is set only on naOfLocation.
                boolean checked = ((CheckBox) v).isChecked();
                // Checking the box fetches the inspection location for the current dealer.
                // Unchecking it passes null to updateLocationDetails.
                if (checked) {
                    isNAChecked = true;
                    getInspectionLocation(dealerCode, dealerTypeCode);
                } else {
                    isNAChecked = false;
                    updateLocationDetails(null);
                }
            }
        });

        customerNameTitle = (TextView) v.findViewById(R.id.customerNameTitle);
        // The looked-up view goes into addressLine1title (lower-case t). That is also the field
        // styled below, while addressLine1Title is never assigned here.
        addressLine1title = (TextView) v.findViewById(R.id.addressLine1Title);
        addressLine2Title = (TextView) v.findViewById(R.id.addressLine2Title);
        addressLine3Title = (TextView) v.findViewById(R.id.addressLine3Title);

        cityTitle = (TextView) v.findViewById(R.id.cityTitle);
        countryTitle = (TextView) v.findViewById(R.id.countryTitle);
        stateTitle = (TextView) v.findViewById(R.id.stateTitle);
        zipCodeTitle = (TextView) v.findViewById(R.id.zipCodeTitle);
        customerEmailAddressTitle = (TextView) v.findViewById(R.id.customerEmailAddressTitle);
        brandTitle = (TextView) v.findViewById(R.id.brandTitle);
        seriesTitle = (TextView) v.findViewById(R.id.seriesTitle);
        machineModelTitle = (TextView) v.findViewById(R.id.machineModelTitle);

        machineSerialTitle = (TextView) v.findViewById(R.id.machineSerialTitle);
        pinTitle = (TextView) v.findViewById(R.id.pinTitle);
        engineSerialTitle = (TextView) v.findViewById(R.id.engineSerialTitle);
        machineLocationTitle = (TextView) v.findViewById(R.id.machineLocationTitle);
        currentHoursTitle = (TextView) v.findViewById(R.id.currentHoursTitle);
        lastReportedMachineHoursTitle = (TextView) v.findViewById(R.id.lastReportedMachineHoursTitle);
        machineStatusTitle = (TextView) v.findViewById(R.id.machineStatusTitle);
        warrantyStartDateTitle = (TextView) v.findViewById(R.id.warrantyStartDateTitle);
        machineApplicationTitle = (TextView) v.findViewById(R.id.machineApplicationTitle);

        formTypeTitle = (TextView) v.findViewById(R.id.formTypeTitle);
        formStatusTitle = (TextView) v.findViewById(R.id.formStatusTitle);
        createdDateTitle = (TextView) v.findViewById(R.id.createdDateTitle);
        createdByTitle = (TextView) v.findViewById(R.id.createdByTitle);
        submittedDateTitle = (TextView) v.findViewById(R.id.submittedDateTitle);
        externalTitle = (TextView) v.findViewById(R.id.externalTitle);
        internalTitle = (TextView) v.findViewById(R.id.internalTitle);

        // Section titles share one group color and one group font size. Field labels use the
        // separate label color and size further down.
        BrandingHelper.setTextColorToTextViewText(dealerDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(locationDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(productDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(formDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(commentsTitle,mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(dealerDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(productDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(formDetailsTitle,mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(commentsTitle,mzNewInspectBrandProperties.getInspectGroupTitleFontSize());

        // Header bars take the group background color. The same five calls are made again after
        // the label colors, so the last call sets the final color.
        BrandingHelper.setColorToLayout(dealerDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(locationDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(productDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(formDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(commentsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());

        // Field labels take the label color. The check box is styled here too because CheckBox is
        // a TextView. It gets no label font size below, so it keeps its own text size.
        BrandingHelper.setTextColorToTextViewText(dealerCodeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(dealerNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(referenceTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(dealerContactNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(userEmailTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(naOfLocation, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(customerNameTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(cityTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(countryTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(stateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(customerEmailAddressTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(brandTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(seriesTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineModelTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineSerialTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(pinTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(engineSerialTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineLocationTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(currentHoursTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(lastReportedMachineHoursTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineStatusTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(warrantyStartDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(machineApplicationTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(formTypeTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(formStatusTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(createdDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(createdByTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(submittedDateTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(externalTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(internalTitle, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(version, mzNewInspectBrandProperties.getLabelColor());
        BrandingHelper.setTextColorToTextViewText(preFormNameAndVersion, mzNewInspectBrandProperties.getLabelColor());

        BrandingHelper.setColorToLayout(dealerDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(locationDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(productDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(formDetailsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        BrandingHelper.setColorToLayout(commentsHeaderLayout,mzNewInspectBrandProperties.getInspectGroupBgColor());
        
        BrandingHelper.setFontSizeToTextView(dealerCodeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(dealerNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(referenceTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(dealerContactNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(userEmailTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(customerNameTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Title, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(cityTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(countryTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(stateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(customerEmailAddressTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(brandTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(seriesTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineModelTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineSerialTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(pinTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(engineSerialTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineLocationTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(currentHoursTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(lastReportedMachineHoursTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineStatusTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(warrantyStartDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(machineApplicationTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(formTypeTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(formStatusTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(createdDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(createdByTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(submittedDateTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(externalTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(internalTitle, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(version, mzNewInspectBrandProperties.getLabelFontSize());
        BrandingHelper.setFontSizeToTextView(preFormNameAndVersion, mzNewInspectBrandProperties.getLabelFontSize());
    }



    /**
     * Always disables. It passes false for every direct child and recurses into each child's
     * subtree. The layout view itself keeps its enabled state. An empty layout is left unchanged.
     */
    protected void enableDisableLayout(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            enableDisableView(view, false);
        }
    }

    /**
     * Sets the enabled state of a view and then of all its descendants, depth first. Only the
     * views with ids actionReason and recommendedActionTitle get the disabled color. They get it
     * every time this runs, whatever the value of enable.
     */
    private void enableDisableView(View view, boolean enable) {
        view.setEnabled(enable);
        switch (view.getId()) {
            case R.id.actionReason :
                setDisableColor(view);
                break;
            case R.id.recommendedActionTitle:
                setDisableColor(view);
                break;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enable);
            }
        }
    }

    /**
     * Turns the text of a TextView gray. Views that are not TextViews are left unchanged.
     */
    private void setDisableColor(View view){
        if (view instanceof TextView)
            ((TextView) view).setTextColor(Color.GRAY);
        else if (view instanceof EditText)
            view.setBackground(getResources().getDrawable(R.drawable.state_disabled));
    }


    /**
     * Asks the user to confirm before leaving the form. The dialog is built on
     * MainActivity.getInstance() rather than on this fragment's own activity.
     */
    public void showTwoButtonDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String strFormModified = getResources().getString(R.string.dialog_confirm_back_new);
        // English fallbacks, used only when the localized label lookup returns null.
        String strYes = "Leave page";
        String strCancel = "Stay on page";
        // The lookup runs twice for each label: once for the null check and once for the value.
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null) {
            strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) != null) {
            strCancel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel));
        }
        // The title is a fixed English string. Only the two buttons are localized.
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(strFormModified);
        // Leave: closes the dialog and then runs the activity's back handling. The listener can
        // use alertDialog because that variable is never reassigned.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        MainActivity.getInstance().onBackPressed();
                    }
                });
        // Stay: only closes the dialog, so the user stays on the form.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from dismiss is printed and swallowed, so choosing to stay
                        // never crashes the screen.
                        try {
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        alertDialog.show();

    }

}
