package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inspection info screen that looks up a related inspection of the counterpart type
 * (CUSTOMER_DELIVERY and ARRIVAL_CONDITION pair with each other) and offers a dialog for reporting
 * a missing serial with a picture.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

    /**
     * Static so the static DatePickerFragment can write the picked date into it; it must be
     * assigned before a date is set, or onDateSet fails on null.
     */
    public static TextView tvInspectionDateValue;
    public  EditText tvSerialNumberValue;
    private TextView tvImageName;
    public Activity _activity;

    public Button btnRelatedInspection;

    Dialog dialog;
    private InspectionForm inspectionForm;

    private ModelDomain[] modelDomain = null;

    private String manufactureLocationCode = "";

    public MZUploadFile uploadFile;

    public String homeListsString;

    /**
     * Adds an entry for the related inspection type (taken from the InspectionType catalog) to the given
     * home list JSON when the list holds no inspection of a type other than the current one.
     * */
    public String addOtherInspectionToList (String jsonString) {
        String InspectionListString = jsonString;
        try {
            Gson gson = new Gson();
            HomeList[] homeListArray = gson.fromJson(InspectionListString, HomeList[].class);
            List<HomeList> homeLists = new ArrayList<>();
            if(homeListArray != null && homeListArray.length>0) {
                for (int i = 0; i < homeListArray.length; i++) {
                    homeLists.add(homeListArray[i]);
                }
            }

            // Checking if Inspection Found is same as selected from screen.
            boolean flag = false;
            for (int i =0; i< homeLists.size();i++){
                Attributes[] attributes = homeLists.get(i).getAttributes();
                String master_InspectionTypeCode = "";
                for (int j = 0; j< attributes.length;j++) {
                    String name = attributes[j].getName();
                    String value = attributes[j].getValue();
                    switch (name) {
                        case "master_InspectionType":
                            master_InspectionTypeCode = value;
                            break;
                        default:
                            break;
                    }
                }
                // An entry with no master_InspectionType attribute compares as "" and so counts as
                // another type, unless the current type is itself empty. A null inspectionForm
                // throws here; the catch then returns the input unchanged.
                if(!inspectionForm.getInspectionType().equalsIgnoreCase(master_InspectionTypeCode)){
                    flag = true;
                    break;
                }
            }

            // Reached when every entry has the current type, and also when the list is empty or
            // the JSON parses to null.
            if(!flag) {
                ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes = new ArrayList<>();
                List<CatalogItem> catalogListFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                if (catalogListFromDB == null || catalogListFromDB.size() == 0) {
                } else {
                    inspTypeCatalogEntryCrashes.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
                }

                HomeList homeList = new HomeList();
                // The entry is appended even when no counterpart is found, either because the
                // current type is neither of the pair or because the catalog lacks it. Its
                // attributes then carry names but no values.
                Attributes attributes[] = new Attributes[2];
                Attributes attributes1 = new Attributes();
                Attributes attributes2 = new Attributes();

                attributes1.setName("master_InspectionType");
                attributes2.setName("master_InspectionTypeName");
                // Only the first InspectionType catalog item is searched, and only the first
                // matching entry is used.
                for (int i = 0; i < inspTypeCatalogEntryCrashes.size(); i++) {
                    if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && inspTypeCatalogEntryCrashes.get(i).getEntryCode().equals("ARRIVAL_CONDITION")) {
                        attributes1.setValue("ARRIVAL_CONDITION");
                        attributes2.setValue(inspTypeCatalogEntryCrashes.get(i).getEntryName());
                        break;
                    } else if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && inspTypeCatalogEntryCrashes.get(i).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                        attributes1.setValue("CUSTOMER_DELIVERY");
                        attributes2.setValue(inspTypeCatalogEntryCrashes.get(i).getEntryName());
                        break;
                    }
                }

                attributes[0] = attributes1;
                attributes[1] = attributes2;

                homeList.setAttributes(attributes);
                homeLists.add(homeList);
            }
            // On any exception the caller gets the original string back, not a partial list.
            InspectionListString = gson.toJson(homeLists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InspectionListString;
    }

    /**
     * This method is used to find the number for other inspection type.
     * */
    private void checkForOtherInspectionType (InspectionForm inspectionFormObj) {
        AsyncTaskListener inspectionTypeListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int position) {}

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A reply with no meta or no status changes nothing, not even homeListsString.
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        // On SUCCESS the items are kept as JSON for later use. The button is only
                        // shown and given the record count when the feature is on.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            homeListsString = new Gson().toJson(mizeResponse.getItems());
                            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
                                btnRelatedInspection.setVisibility(View.VISIBLE);
                                btnRelatedInspection.setText("Related Inspection ("+ mizeResponse.getMeta().getTotalRecords() +")");
                            }

                        } else { // Form Not Found

                            // Any status other than SUCCESS clears the stored list and relabels
                            // the button with the counterpart type's catalog name. The button's
                            // visibility is not changed here.
                            homeListsString = null;
                            InspectionForm inspectionFormRef = MainActivity.getMainActivityInstance().getInspectionForm();
                            if (inspectionFormRef.getInspectionType() != null) {
                                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");

                                if (labelsFromDB == null || labelsFromDB.size() == 0) {
                                } else {
                                    int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                                    for (int i = 0; i < size; i++) {
                                        if (inspectionFormRef.getInspectionType() != null && inspectionFormRef.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("ARRIVAL_CONDITION")) {
                                            btnRelatedInspection.setText("Related Inspection - "+ labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                            break;
                                        } else if (inspectionFormRef.getInspectionType() != null && inspectionFormRef.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                                            btnRelatedInspection.setText("Related Inspection - " + labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        };
        if (inspectionFormObj.getInspectionEquipments() != null &&
                inspectionFormObj.getInspectionEquipments().size()>0 &&
                inspectionFormObj.getInspectionEquipments().get(0) != null) {
            InspectionFormEquipment inspectionFormEquipment = inspectionFormObj.getInspectionEquipments().get(0);

            String jsonobj = null;
            try {
                // Entity name to search in
                String entityName = ApplicationContext.formCategory;

                // Request json object
                JSONObject mainObj = new JSONObject();

                // JSONArray to save multiple attributes that has to be send to search
                JSONArray mainAttributes = new JSONArray();

                // Add entry for equipment model
                JSONObject attributesValue = new JSONObject();

                attributesValue.put("name", "equipment_equipmentModel");
                attributesValue.put("value", inspectionFormEquipment.getEquipmentModel());
                attributesValue.put("type", "STRING");
                attributesValue.put("condition", "EQ");
                attributesValue.put("criteriaCondition", "and");
                mainAttributes.put(attributesValue);


                // Add entry for equipment serial
                JSONObject attributesValue1 = new JSONObject();

                attributesValue1.put("name", "equipment_equipmentSerial");
                attributesValue1.put("value", inspectionFormEquipment.getEquipmentSerial());
                attributesValue1.put("type", "STRING");
                attributesValue1.put("condition", "EQ");
                attributesValue1.put("criteriaCondition", "and");

                mainAttributes.put(attributesValue1);

                String manufacturingLocationCode = null;
                String manufacturingLocationName = null;

                // getEquipmentAttributes() must not be null. Any failure while building the
                // request is caught and leaves jsonobj null, which is still passed on below.
                for (int i = 0; i < inspectionFormEquipment.getEquipmentAttributes().size(); i++) {
                    if (inspectionFormEquipment.getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) { // Manufacturing Location
                        manufacturingLocationCode = inspectionFormEquipment.getEquipmentAttributes().get(i).getAttributeValue();
                        break;
                    }
                }

                // Get value from catalog
                if (manufacturingLocationCode != null && !manufacturingLocationCode.trim().equals("")) {
                    // The request filters on the location name, so the stored code is translated
                    // through the ManufactLocation catalog.
                    List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");
                    if (labelsFromDB == null || labelsFromDB.size() == 0) {
                    } else {
                        int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                        for (int i = 0; i < size; i++) {
                            if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufacturingLocationCode)) {
                                manufacturingLocationName = labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName();
                                break;
                            }
                        }
                    }
                }

                // Add entry for manufacturing location name
                JSONObject attributesValue2 = new JSONObject();

                attributesValue2.put("name", "equipment_MFGLocationName");
                // An unknown or missing location is sent as an empty string rather than left out.
                if (manufacturingLocationName != null)
                    attributesValue2.put("value", manufacturingLocationName);
                else
                    attributesValue2.put("value", "");
                attributesValue2.put("type", "STRING");
                attributesValue2.put("condition", "EQ");
                attributesValue2.put("criteriaCondition", "and");
                mainAttributes.put(attributesValue2);

                // Add entry which inspection you want to exclude from result set
                JSONObject attributesValue3 = new JSONObject();
                attributesValue3.put("name", "master_Id");
                attributesValue3.put("value", inspectionFormObj.getId());
                attributesValue3.put("type", "");
                // EQN with this form's id keeps the current inspection out of the result set.
                attributesValue3.put("condition", "EQN");
                attributesValue3.put("criteriaCondition", "and");
                mainAttributes.put(attributesValue3);


                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", 1);
                mainObj.put("pageSize", 0);
                mainObj.put("attributes", mainAttributes);

                jsonobj = mainObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(jsonobj);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {

                // Create bundle and pass json object to the Async Task class.
                Bundle bundle = new Bundle();
                bundle.putString("JSON_STRING", jsonobj);

                new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(), bundle, inspectionTypeListener)
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }
    }

    /**
     * Sets the first equipment's serial, model and manufacturing location from a picked model, or
     * resets them when modelDomain is null, and then repeats the related-inspection lookup. Any
     * exception is swallowed and the lookup is then skipped.
     */
    public void checkForRelatedInspection (ModelDomain[] modelDomain) {
        try {
            // Reset takes the serial from the text field and blanks the model and the
            // mfgLocationCode attribute. It assumes inspectionForm and its first equipment already
            // exist.
            if (modelDomain == null) { // reset

                ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
                ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).setEquipmentModel("");

                for (int i = 0; i < ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentAttributes().size(); i++) {
                    if (((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
                        ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentAttributes().get(i).setAttributeValue("");
                        break;
                    }
                }

            } else {

                // Only the first entry of each array is read, and both must be present.
                if (inspectionForm != null) {
                    if (inspectionForm.getInspectionEquipments() == null) {
                        inspectionForm.setInspectionEquipments(new ArrayList<InspectionFormEquipment>());
                    }

                    // Makes sure index 0 holds an equipment before it is written to.
                    if (inspectionForm.getInspectionEquipments().isEmpty()) {
                        inspectionForm.getInspectionEquipments().add(new InspectionFormEquipment());
                    } else if (inspectionForm.getInspectionEquipments().get(0) == null) {
                        inspectionForm.getInspectionEquipments().set(0, new InspectionFormEquipment());
                    }
                    ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).setEquipmentSerial(modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial());
                    ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).setEquipmentModel(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel());

                    for (int i = 0; i < ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentAttributes().size(); i++) {
                        if (((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
                            ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentAttributes().get(i).setAttributeValue(manufactureLocationCode);
                            break;
                        }
                    }
                } else {

                    // A form created here carries only the serial from the text field. The chosen
                    // model's data is not copied into it.
                    inspectionForm = new InspectionForm();
                    List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<>();
                    InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
                    inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
                    inspectionFormEquipments.add(inspectionFormEquipment);
                    inspectionForm.setInspectionEquipments(inspectionFormEquipments);
                }
            }

            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                checkForOtherInspectionType(inspectionForm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Date picker that opens on today's date and writes the chosen date into
     * tvInspectionDateValue.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DecimalFormat mFormat = new DecimalFormat("00");
            mFormat.format(Double.valueOf(year));
            // DatePicker months are zero-based, hence month + 1. The "00" format pads month and
            // day to two digits: month index 2 and day 7 become "03-07-" followed by the unpadded
            // year. The result is in month-day-year order before getDate converts it.
            String dateString = mFormat.format(Double.valueOf(Integer.toString(month + 1))) + "-" + mFormat.format(Double.valueOf(Integer.toString(day))) + "-" + Integer.toString(year);
            String outDate = getDate(dateString);

            tvInspectionDateValue.setText(outDate);
        }
    }
    /**
     * Builds and shows the missing-serial dialog. Browse picks an image and Submit reports it, but
     * only once uploadFile holds a generated file name.
     */
    public void showAddAttachmentDialog() {
            dialog = new Dialog(MainActivity.getInstance());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key closes the dialog, but a tap outside it does not.
            dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(R.layout.add_attachment_layout);
            Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        TextView closeImg = (TextView) dialog.findViewById(R.id.dialogCloseIcon);
            closeImg.setTypeface(typeFace);


            Button btnFindAttachment = (Button) dialog.findViewById(R.id.btnFindAttachment);
            Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

            tvImageName = (TextView) dialog.findViewById(R.id.tvImageName);

            //Report Missing Serial
            TextView txtSearchHint = (TextView) dialog.findViewById(R.id.txtSearchHint);
            TextView insp_edit_attachments = (TextView) dialog.findViewById(R.id.insp_edit_attachments);

            // Each label is only overridden when a localized value exists; otherwise the layout's
            // text stays.
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial))!=null){
                txtSearchHint.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture))!=null){
                insp_edit_attachments.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse))!=null){
                btnFindAttachment.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit))!=null){
                btnSubmit.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close))!=null){
                btnClose.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)));
            }

            btnFindAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // _activity must be set before Browse is tapped. The picked file comes back
                    // through request code 10001.
                    startActivityForResult(AttachmentManager.getInstance().getImageAttachment(_activity, false), 10001);

                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Submit does nothing when there is no form or no uploaded file name yet.
                    if (inspectionForm != null && uploadFile != null && uploadFile.getGeneratedFileName() != null) {
                        //set extn
                        EntityExtension extension;
                        // An existing extension is reused so its other values are kept. Only
                        // Extn04 (flag "Y") and Extn05 (the file name) are written.
                        if (inspectionForm.getExtension() != null) {
                            extension = inspectionForm.getExtension();
                        } else {
                            extension = new EntityExtension();
                        }
                        extension.setExtn04Value("Y");
                        extension.setExtn05Value(uploadFile.getGeneratedFileName().trim());
                        inspectionForm.setExtension(extension);

                        doReportMissingSerialCall(inspectionForm);
                    }
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
    }


}
