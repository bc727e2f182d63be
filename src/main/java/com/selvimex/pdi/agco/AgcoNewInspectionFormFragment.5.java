package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.List;
import org.json.JSONObject;

public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {
    private String[] mTypeCatalogEntryCodes;
    private String[] mTypeCatalogEntryNames;
    public String tempDealerCode;
    public String tempDealerName;
    public String tempDealerPhone;
    private InspectionForm[] tempForm;
    private EditText tvContactValue;
    private TextView tvDateOfManufacturingValue;
    private TextView tvDealerAddressValue;
    private TextView tvDealerCodeValue;
    private EditText tvEmailValue;
    private EditText tvEngineSerialNumberValue;
    private EditText tvMachineUsageValue;
    private TextView tvManufacturingLocationValue;
    private TextView tvPDIInspectorValueUnused;
    private EditText tvSerialNumberValue;
    private TextView tvModelNumberValue;
    private EditText tvPDIInspectorValue;
    private TextView tvPhoneNumberValue;
    private String[] uomCodes;
    public boolean isSerial;
    private String[] mMachineTypeList;
    private Spinner machineTypeSpinner;
    private Spinner uomSpinner;
    private Spinner inspectionTypeSpinner;
    private BusinessEntity[] businessEntity;
    public InspectionForm inspectionForm;
    public boolean IS_OTHER_INSPECTION;
    
    @Override
    public void updateUI(){
    }
    private void getFormTypeBasedonFormCategory() {
        EntityXRefRequest entityRefObj = new EntityXRefRequest();
        entityRefObj.setType("FormType");
        entityRefObj.setIsActive("Y");
        SharedPreferences sharedPreferences = MainActivity.getInstance()
                .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // Missing locale preferences fall back to empty strings rather than null.
        String languageCode=sharedPreferences.getString("LANG_CODE","");
        String countryCode=sharedPreferences.getString("COUNTRY_CODE","");
        Locale locale = new Locale();
        locale.setLanguageCode(languageCode);
        locale.setCountryCode(countryCode);
        entityRefObj.setLocale(locale);
        // Exactly two criteria are sent: index 0 is the form category and index 1 is the user
        // organization type.
        CriteriaList[] criteriaList = new CriteriaList[2];
        {
            CriteriaList criteriaList1 = new CriteriaList();
            criteriaList1.setType("FormCategory");

            // The category match on the selected source ignores case. "SB_ADVANCED_INSPECTION"
            // asks for AdvancedInspection, and every other source asks for PDI.
            if (InspectionSpecs.getInstance().selectedSrc
                    .equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
                criteriaList1.setValue("AdvancedInspection");
            } else {
                criteriaList1.setValue("PDI");
            }
            criteriaList[0] = criteriaList1;
        }
        {
            CriteriaList criteriaList2 = new CriteriaList();
            criteriaList2.setType("UserOrganizationType");
            String typecode=MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // Without a stored TYPECODE the organization-type criterion is still sent, just with
            // no value.
            if (typecode != null) {
                criteriaList2.setValue(typecode);
            }
            criteriaList[1] = criteriaList2;
        }
        entityRefObj.setCriteriaList(criteriaList);
        String entityXRefJsonStr = new Gson().toJson(entityRefObj);
        // When offline, no request is sent and the inspection-type arrays keep whatever they held
        // before.
        if (ConnectionManager.getInstance().isInternetAvailable(
                MainActivity.getInstance())) {
            new GetFormTypeAsyncTaskPost(MainActivity.getInstance(),
                    entityXRefJsonStr) {
                @Override
                public void onPostExecute(String jsonString) {
                    String mReturnString = this.mReturnString;
                    if (checkForSuccess()) {
                        try {
                            progress.dismiss();

                            JSONObject jsonResult = new JSONObject(mReturnString);
                            EntityXRefResultList[] entityXRefResultList = new Gson()
                                    .fromJson(jsonResult.get("items").toString(),
                                            EntityXRefResultList[].class);
                            String resultListStr = new Gson()
                                    .toJson(entityXRefResultList[0]
                                            .getResultList());
                            if (resultListStr != null
                                    && resultListStr.length() > 0) {
                                int size = entityXRefResultList[0]
                                        .getResultList().length;
                                // Both arrays get one extra slot so index 0 is a blank
                                // placeholder, and spinner position i maps directly to
                                // mTypeCatalogEntryCodes[i]. For example, 3 results give arrays of
                                // length 4 with the blank at 0.
                                mTypeCatalogEntryNames = new String[size + 1];
                                mTypeCatalogEntryCodes = new String[size + 1];

                                mTypeCatalogEntryNames[0] = "";
                                mTypeCatalogEntryCodes[0] = "";
                                for (int i = 0; i < size; i++) {
                                    mTypeCatalogEntryNames[i + 1] = entityXRefResultList[0]
                                            .getResultList()[i].getName();
                                    mTypeCatalogEntryCodes[i + 1] = entityXRefResultList[0]
                                            .getResultList()[i].getCode();
                                }
                                // initialize the adapters with starting types
                                setAdapterForInspectionTypeSpinner();
                                // A length of 2 means exactly one form type came back, so that
                                // type is preselected instead of the blank entry.
                                if (mTypeCatalogEntryNames.length == 2) {
                                    inspectionTypeSpinner.setSelection(1);
                                }
                                else{
                                    inspectionTypeSpinner.setSelection(0);

                                }
                                // For an other-inspection, the existing form's type code overrides
                                // the default selection. The first matching code wins and
                                // immediately loads the forms for that type.
                                if(IS_OTHER_INSPECTION)
                                {
                                    if(inspectionForm.getInspectionType()!=null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length>0)
                                    {
                                        for(int i=0;i<mTypeCatalogEntryCodes.length;i++)
                                        {
                                            if(mTypeCatalogEntryCodes[i]!=null && mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType()))
                                            {
                                                inspectionTypeSpinner.setSelection(i);
                                                getAgcoInspectionForms();
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        // A non-success response goes to handleDeviceBlock, and the spinner is not
                        // rebuilt.
                        handleDeviceBlock(mReturnString);
                    }

                }
            }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCategoriesAvailable=false;
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        // Save is a custom action view, so its click calls doInspection directly instead of going
        // through onOptionsItemSelected.
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.agco_new_menu, menu1);
        View v = menu1.findItem(R.id.newItem).getActionView();
        TextView buttonSave = (TextView) v.findViewById(R.id.textViewNew);
        buttonSave.setText("Save");
        buttonSave.setTextColor(getResources().getColor(R.color.black));
        // The button text starts as "Save" and is replaced only when a localized label exists.
        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save))!=null)
        {
            buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInspection();

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        registerBR();
        if(!InspectionSpecs.getInstance().activityInstance.getActionBar().isShowing()){
            InspectionSpecs.getInstance().activityInstance.getActionBar().show();
        }
        ApplicationContext.isTabSelected=true;
        // isSerial is cleared on every resume, so onPause deletes the "1111" cached form unless
        // something sets isSerial to true in between.
        isSerial = false;
        // checkBarcode runs only while the serial field is empty. It clears the stored barcode in
        // both preference stores.
        if(tvSerialNumberValue.getText().toString().equals(""))
            checkBarcode();
        if(tvSerialNumberValue!=null && tvSerialNumberValue.getText().toString()!=null && !tvSerialNumberValue.getText().toString().equals("")) {
            MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
        }
        // tempForm is replaced only when a cached form exists, so otherwise it keeps its previous
        // value.
        if(MainActivity.getMainActivityInstance().getForm("1111")!=null)
        {
            tempForm=MainActivity.getMainActivityInstance().getForm("1111");
        }
        // The root view must be focusable and hold focus for the key listener below to receive
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events with action code 3 are consumed here, and all others fall through to
                // default handling.
                if (event.getAction() == 3) {

                    return true ;

                }

                return false;
            }
        });


    }
    public void showCacheAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.getInstance()).create();
        String strYes = getResources().getString(R.string.ok);
        String strNo= getResources().getString(R.string.no);
        alertDialog.setTitle("Info");
        alertDialog.setCancelable(false);

        // The localized message is used only when it is non-null and non-empty; otherwise the raw
        // resource string is shown.
        if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance()
                .getResources().getString(R.string.dialog_cache_data))!=null && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance()
                .getResources().getString(R.string.dialog_cache_data)).equals(""))
            alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance()
                    .getResources().getString(R.string.dialog_cache_data)));

        else
            alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.dialog_cache_data));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        alertDialog.dismiss();
                        // The cached form is read again when the user confirms, not taken from the
                        // copy loaded in onResume.
                        tempForm=MainActivity.getMainActivityInstance().getForm("1111");
                        setCacheData();

                    }
                });

        // Declining only closes the dialog, and the cached form stays stored until onPause decides
        // whether to delete it.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        alertDialog.dismiss();

                    }
                });
        alertDialog.show();
    }


    /**
     * Fills the fields from the first cached form and the stored dealer values. The form needs at
     * least one equipment with an extension, an attribute list, and a requestor with a contact. A
     * dealer name needs businessEntity[0] with at least one intl entry.
     */
    public void setCacheData(){
        if(tempForm!=null)
        {if(tempForm[0]!=null)
        {
            if(tempForm[0].getInspectionEquipments().get(0).getEquipmentCategory()!=null)
            {
                // mMachineTypeList and uomCodes must already be filled, because spinner positions
                // equal array indexes.
                for(int i=0;i<mMachineTypeList.length;i++)
                {
                    if(mMachineTypeList[i].equals(tempForm[0].getInspectionEquipments().get(0).getEquipmentCategory()))
                    {
                        machineTypeSpinner.setSelection(i);
                        break;
                    }
                }

            }
            if(tempForm[0].getInspectionType()!=null && mTypeCatalogEntryNames!=null)
            {
                // Here the cached type is matched against display names, whereas the network
                // callback matches inspectionForm's type against codes.
                for(int i=0;i<mTypeCatalogEntryNames.length;i++)
                {
                    if(mTypeCatalogEntryNames[i].equals(tempForm[0].getInspectionType()))
                    {
                        inspectionTypeSpinner.setSelection(i);
                        break;
                    }
                }

            }
            if(tempForm[0].getInspectionEquipments().get(0).getExtension().getExtn01Value()!=null)
                tvEngineSerialNumberValue.setText(tempForm[0].getInspectionEquipments().get(0).getExtension().getExtn01Value());
            if(tempForm[0].getInspectionEquipments().get(0).getEquipmentModel()!=null)
                tvModelNumberValue.setText(tempForm[0].getInspectionEquipments().get(0).getEquipmentModel());
            String locationCode=null;
            if(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().size()>0)
            {
                for(int i=0;i<tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().size();i++)
                {
                    if(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode"))
                    {
                        locationCode=tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
                        break;
                    }
                }
            }
            if(locationCode!=null && !locationCode.equals(""))
            {
                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
                        .getCatalogs(MainActivity.getInstance(), "ManufactLocation");
                if(labelsFromDB!=null && labelsFromDB.size()>0)
                {
                    int size = labelsFromDB.get(0)
                            .getCatalogEntryCaches().size();
                    // The label is blanked for each non-matching entry and set on the first match,
                    // so it ends empty when no entry code matches.
                    for(int i=0;i<size;i++)
                    {
                        if(labelsFromDB.get(0)
                                .getCatalogEntryCaches().get(i).getEntryCode().equals(locationCode))
                        {
                            tvManufacturingLocationValue.setText(labelsFromDB.get(0)
                                    .getCatalogEntryCaches().get(i).getEntryName());
                            break;

                        }
                        else{
                            tvManufacturingLocationValue.setText("");

                        }
                    }

                }
            }
           // The manufacture date comes from the first attribute coded "dateOfMFG". The field is
           // left unchanged if there is none.
           for(int i=0;i<tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().size();i++)
           {
               if(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("dateOfMFG"))
               {
                   tvDateOfManufacturingValue.setText(tempForm[0].getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue());
            break;
               }
           }
            for (int i=0;i<uomCodes.length;i++)
            {
                if(tempForm[0].getInspectionEquipments().get(0).getUom()!=null && tempForm[0].getInspectionEquipments().get(0).getUom().equals(uomCodes[i]))
                {
                    uomSpinner.setSelection(i);
                    break;
                }
            }
            if(tempForm[0].getInspectionEquipments().get(0).getUsage()!=null)
                tvMachineUsageValue.setText(tempForm[0].getInspectionEquipments().get(0).getUsage());
            if(tempForm[0].getRequestor().getRequestorContact().getContactName()!=null)
                tvContactValue.setText(tempForm[0].getRequestor().getRequestorContact().getContactName());
            if(tempForm[0].getRequestor().getRequestorContact().getEmail()!=null)
                tvEmailValue.setText(tempForm[0].getRequestor().getRequestorContact().getEmail());
            if(tempForm[0].getInspectedBy()!=null)
                tvPDIInspectorValue.setText(tempForm[0].getInspectedBy());
        }

        }
        if(tempDealerCode!=null && !tempDealerCode.equals(""))
        {
            tvDealerCodeValue.setText(tempDealerCode);
        }
        if(tempDealerName!=null && !tempDealerName.equals("")){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The address shows the first localized business entity name in red, followed directly
            // by tempDealerName in black with no separator.
            String red = businessEntity[0].getIntl().get(0).getName();
            SpannableString redSpannable= new SpannableString(red);
            redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
            builder.append(redSpannable);

            String black = tempDealerName ;
            SpannableString blackSpannable= new SpannableString(black);
            blackSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, black.length(), 0);
            builder.append(blackSpannable);

            tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
        }
        if(tempDealerPhone!=null && !tempDealerPhone.equals("")){
            tvPhoneNumberValue.setText(tempDealerPhone);

        }
        // A non-empty serial triggers the model lookup, so restoring a cached serial also
        // refreshes the model data.
        if(tvSerialNumberValue!=null && tvSerialNumberValue.getText().toString()!=null && !tvSerialNumberValue.getText().toString().equals(""))
        {
            MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
            getAgcoModel(tvSerialNumberValue.getText().toString());
        }
    }
    @Override
    protected void showRightActionItems() {
        // Hides the New and Inspect action items while this fragment is shown.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
    }
    /**
     * Resets the entry fields and puts the unit spinner back to index 0. The dealer fields and the
     * machine and inspection type spinners keep their values.
     */
    public void clearData(){
        tvSerialNumberValue.setText("");
        tvModelNumberValue.setText("");
        tvEngineSerialNumberValue.setText("");
        tvManufacturingLocationValue.setText("");
        tvDateOfManufacturingValue.setText("");
        uomSpinner.setSelection(0);
        tvMachineUsageValue.setText("");
        tvContactValue.setText("");
        tvEmailValue.setText("");
        tvPDIInspectorValue.setText("");
    }
    @Override
    public void onPause() {
        // The cached form is deleted before super.onPause, and only when isSerial stayed false
        // since the last resume.
        if(!isSerial){
            MainActivity.getMainActivityInstance().deleteFormFromDB("1111");
        }
        super.onPause();
        // This pairs with registerBR in onResume, so the receiver is only registered while the
        // fragment is resumed.
        unregisterBR();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvEngineSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvMachineUsageValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvContactValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvEmailValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(
                R.id.tvComments);
    }
    @Override
    public void checkBarcode(){
        SharedPreferences app_preferences =MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
        app_preferences.getString("barcode", "");
        SharedPreferences.Editor editor = app_preferences.edit();
        // In SharedPreferences, putting a null string removes the key. The same key is then
        // cleared through savePreference as well.
        editor.putString("barcode", null);
        editor.commit();
        MainActivity.getMainActivityInstance().savePreference("barcode", null);

    }
    @Override
    public void updateResults(String serialvalue){
        EditText editText = (EditText) MainActivity.getInstance().findViewById(R.id.tvSerialNumberValue);
        // The text is taken from AgcoAsyncProcessTask.Serialvalue, and the field is found by id on
        // the activity rather than through this fragment's view.
        editText.setText(AgcoAsyncProcessTask.Serialvalue);
    }
}
