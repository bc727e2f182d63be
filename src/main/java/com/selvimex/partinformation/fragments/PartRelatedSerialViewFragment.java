/*
 * Shows one part serial record as read-only text and opens the edit screen for it. The record
 * arrives as a Gson-serialized PartSerial string under the argument key "parrtserilobj". When that
 * key is present it fills the value rows; otherwise the rows keep their layout text. The action
 * bar title and field labels are set from localized strings each time the view is created. Tapping
 * edit passes the record to PartRltdPartSerialNewEditActivity through shared static state:
 * PartInfoConstants.IS_EDIT_MODE and the PartRelatedPartSerialDetails singleton are both set
 * before startActivity.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartSerialDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRelatedSerialViewFragment extends Fragment {

    private LinearLayout layout_partType;
    private TextView partType;
    private TextView partTypeValue;
    private LinearLayout layout_partcode;
    private TextView partcode;
    private TextView partcodeValue;
    private LinearLayout layout_serial;
    private TextView serialnumber;
    private TextView serialnumberValue;
    private LinearLayout layout_type;
    private TextView type;
    private TextView typeValue;
    private LinearLayout layout_supplier;
    private TextView suppliernum;
    private TextView suppliernumValue;
    private LinearLayout layout_suppliername;
    private TextView suppliername;
    private TextView suppliernameValue;
    private Button btn_edit;

    /**
     * Stays null when no arguments or no serial string were supplied. The edit handler checks for
     * this before storing it.
     */
    PartSerial partSerial;


    public PartRelatedSerialViewFragment(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_part_serial_view, container, false);

        intializeViews(view);

        // The sender must put the JSON under exactly this key string, or the rows stay unfilled.
        if(getArguments() != null && getArguments().getString("parrtserilobj") != null)
        {
            partSerial = new Gson().fromJson(getArguments().getString("parrtserilobj"),PartSerial.class);
            displaySerialInformation(partSerial);
        }

        // txt_actionbar_title is a static field on the activity, so the title stays the part
        // serial name until another screen changes it.
        setUpActionBarData();

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PartRltdPartSerialNewEditActivity.class);
                // The edit flag is set even when partSerial is null. In that case the singleton
                // keeps whatever record was stored in it before.
                PartInfoConstants.IS_EDIT_MODE = true;
                if (partSerial != null) {
                    PartRelatedPartSerialDetails.getInstance().setPartSerial(partSerial);
                }
                // The state must be set before this call so it is in place when the edit activity
                // starts.
                startActivity(intent);
            }
        });


        displayLocaleLabels();

        return view;
    }

    private void intializeViews(View view) {

        layout_partType = (LinearLayout) view.findViewById(R.id.layout_partType);
        partType = (TextView) view.findViewById(R.id.partType);
        partTypeValue = (TextView) view.findViewById(R.id.partTypeValue);
        layout_partcode = (LinearLayout) view.findViewById(R.id.layout_partcode);
        partcode = (TextView) view.findViewById(R.id.partcode);
        partcodeValue = (TextView) view.findViewById(R.id.partcodeValue);
        layout_serial = (LinearLayout) view.findViewById(R.id.layout_serial);
        serialnumber = (TextView) view.findViewById(R.id.serialnumber);
        serialnumberValue = (TextView) view.findViewById(R.id.serialnumberValue);
        layout_type = (LinearLayout) view.findViewById(R.id.layout_type);
        type = (TextView) view.findViewById(R.id.type);
        typeValue = (TextView) view.findViewById(R.id.typeValue);
        layout_supplier = (LinearLayout) view.findViewById(R.id.layout_supplier);
        suppliernum = (TextView) view.findViewById(R.id.suppliernum);
        suppliernumValue = (TextView) view.findViewById(R.id.suppliernumValue);
        layout_suppliername = (LinearLayout) view.findViewById(R.id.layout_suppliername);
        suppliername = (TextView) view.findViewById(R.id.suppliername);
        suppliernameValue = (TextView) view.findViewById(R.id.suppliernameValue);
        btn_edit = (Button) view.findViewById(R.id.btn_edit);

    }

    private void setUpActionBarData()
    {
        PartInformationActivity.txt_actionbar_title.setText(
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartserial,R.string.partserial));
    }

    /**
     * The part type and code come from the nested part. Each check tests getPart for null first,
     * because a serial may carry no part.
     */
    private void displaySerialInformation(PartSerial partSerial) {


        if (partSerial.getPart() != null && partSerial.getPart().getType() != null) {
            partTypeValue.setText(partSerial.getPart().getType());
        }

        if (partSerial.getPart() != null && partSerial.getPart().getCode() != null) {
            partcodeValue.setText(partSerial.getPart().getCode());
        }

        if (partSerial.getSerialNumber() != null){
            serialnumberValue.setText(partSerial.getSerialNumber());
        }

        // The Type row shows the supplier's type code, not the part's type.
        if (partSerial.getSupplier() != null && partSerial.getSupplier().getTypeCode() != null){
            typeValue.setText(partSerial.getSupplier().getTypeCode());
        }

        // The supplier number row shows the supplier's code. This step uses the same null guard on
        // the supplier as the row above.
        if (partSerial.getSupplier() != null && partSerial.getSupplier().getCode() != null){
            suppliernumValue.setText(partSerial.getSupplier().getCode());
        }

        // Supplier name comes from the first localized entry, if there is one
        if (partSerial.getSupplier() != null && partSerial.getSupplier().getIntl() != null
                && !partSerial.getSupplier().getIntl().isEmpty()
                && partSerial.getSupplier().getIntl().get(0) != null
                && partSerial.getSupplier().getIntl().get(0).getName() != null){
            suppliernameValue.setText(partSerial.getSupplier().getIntl().get(0).getName());
        }
    }


    /**
     * Field captions are set after the values and do not depend on whether a record was loaded.
     */
    private void displayLocaleLabels() {
        partType.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclparttype,R.string.parttype));
        partcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartcode,R.string.partcode));
        serialnumber.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclserialnumber,R.string.serialnumber));
        type.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lcltype,R.string.type));
        suppliernum.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsuppliernum,R.string.suppliernum));
        suppliername.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsuppliername,R.string.suppliername));
    }
}
