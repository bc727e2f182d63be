package com.selvimex.pdi.agco;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {
	
	public static TextView tvInspectionDateValue;
	public TextView tvVersionNumberValue, tvDealerCodeValue, tvPhoneNumberValue,
	tvDateOfManufacturingValue,tvDealerAddressValue,tvComments;
	public EditText  tvContactValue,	tvEmailValue,tvPDIInspectorValue;
	public EditText tvSerialNumberValue;
	public EditText tvMachineUsageValue;
	public EditText tvEngineSerialNumberValue;
	public TextView tvPdiNumberValue;
	public TextView tvManufacturingLocationValue, tvRegionValue, tvModelNumberValue;
	public Spinner machineTypeSpinner, formNameSpinner, unitOfMeasureSpinner;
	public LinearLayout layoutPdiNumber;

	Map<String, TextView> errorLabelMap;
	
	private String manufactureLocationCode = "";
	
	public View v;
	private InspectionForm inspectionForm;
	private String[] uomCodes = null;
	
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			DecimalFormat mFormat = new DecimalFormat("00");
			mFormat.format(Double.valueOf(year));

			// Month is zero-based, so it is shifted by one, and "00" pads month and day to two
			// digits. Month 2 and day 5 become "03-05-" followed by the four-digit year. The
			// string goes through getDate before it is shown.
			String strDate = mFormat.format(Double.valueOf(Integer.toString(month+1)))+"-"+mFormat.format(Double.valueOf(Integer.toString(day)))+"-"+Integer.toString(year);

			strDate = getDate(strDate);
			// This field is static so this static dialog class can reach it. It must be set before
			// a date is picked.
			tvInspectionDateValue.setText(strDate);
		}
	}
	
	private Uri mCropImagedUri, imageFileUri;
	
	/**
	 * Crops the image at imageFileUri, not the fileUri argument. Returns false when imageFileUri
	 * is null, or when launching the crop intent throws.
	 */
	public boolean perform_crop(Uri fileUri){
		// take care of exceptions
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			boolean flag = true;
    		if (imageFileUri != null) {
    			Intent cropIntent = new Intent("com.android.camera.action.CROP");
				// indicate image type and Uri
				cropIntent.setDataAndType(imageFileUri, "image/*");

				// set crop properties
				cropIntent.putExtra("crop", "true");
				// indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				// indicate output X and Y
				cropIntent.putExtra("scale", true);//This is needed to scale the image
				cropIntent.putExtra("outputX", 200);
				cropIntent.putExtra("outputY", 100);
				// retrieve data on return
				cropIntent.putExtra("return-data", false);
		        // The target file is created before the intent starts. If creation fails, only the
		        // log records it, and the crop is still launched with that Uri.
		        File f = createNewFile("CROP_");
		        try {
		            f.createNewFile();
		        } catch (IOException ex) {
		            Log.e("io", ex.getMessage());
		        }
		        mCropImagedUri = Uri.fromFile(f);
		        
		        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
		        // Request code 2 marks this result as a crop when it comes back to
		        // onActivityResult.
		        startActivityForResult(cropIntent, 2);
			
			} else {
				flag = false;
			}
    		
    		return flag;
		}
		// respond to users whose devices do not support the crop action
		catch (Exception anfe) {
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
	}
	
    /**
     * Builds a file under the "mypics" folder on external storage, named prefix + current millis +
     * ".jpg". A null or empty prefix falls back to "IMG_". mkdir creates only that last folder
     * level.
     */
    private File createNewFile(String prefix){
    	if(prefix==null || "".equalsIgnoreCase(prefix)){
    		prefix="IMG_";
    	}
    	File newfile;   
    	File sdDir = new File(Environment.getExternalStorageDirectory()+"/mypics/");    
    	if(!sdDir.exists()){  
    		if(sdDir.mkdir()){
    			Log.d(MainActivity.getInstance().getClass().getName(), sdDir.getAbsolutePath() +" directory created");
    		}
    	}
		File image = new File(sdDir, prefix + System.currentTimeMillis()+ ".jpg"); 
		// Only a name that already exists is deleted and recreated here. A new name is returned
		// without being created on disk.
		if(image.exists()){
			image.delete();
			try {
				image.createNewFile();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		newfile = image;
    	return newfile;
    }
	
	/**
	 * Fills the view from inspectionForm and does nothing when it is null. Everything after the
	 * requestor block reads getInspectionEquipments().get(0), so at least one equipment entry is
	 * required.
	 */
	public void setInfo() {
		if(this.inspectionForm!=null){

			tvDealerCodeValue.setText(this.inspectionForm.getRequestor().getCode());
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String address = null;
			String name = null;
			if(this.inspectionForm!=null && this.inspectionForm.getRequestor()!=null)
			{
				name = this.inspectionForm.getRequestor().getName();
				// The literal text "null" is treated the same as a missing name.
				if(name==null || name.trim().equals("null"))
				{
					name = "";
				}
				// The newline keeps the name on its own line, above the address that is appended
				// later.
				name += "\n";

				SpannableString str1= new SpannableString(name);
				str1.setSpan(new ForegroundColorSpan(Color.RED), 0, name.length(), 0);
				builder.append(str1);
			}
			if(this.inspectionForm!=null && this.inspectionForm.getRequestor()!=null && this.inspectionForm.getRequestor().getRequestorAddress()!=null){
			if(this.inspectionForm.getRequestor().getRequestorAddress().getAddress1()!=null)
				address = this.inspectionForm.getRequestor().getRequestorAddress().getAddress1();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getAddress2()!=null)
            	address += "\n" +this.inspectionForm.getRequestor().getRequestorAddress().getAddress2();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getCity()!=null)
            	address += "\n" +this.inspectionForm.getRequestor().getRequestorAddress().getCity();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getState()!=null && this.inspectionForm.getRequestor().getRequestorAddress().getState().getName()!=null)
            	address += ", " +this.inspectionForm.getRequestor().getRequestorAddress().getState().getName();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getZip()!=null)
            	address += ", " +this.inspectionForm.getRequestor().getRequestorAddress().getZip();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getCountry()!=null && this.inspectionForm.getRequestor().getRequestorAddress().getCountry().getName()!=null)
            	address += "\n" +this.inspectionForm.getRequestor().getRequestorAddress().getCountry().getName();
            
            if(this.inspectionForm.getRequestor().getRequestorAddress().getAddressPhones()!=null && this.inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size()>0){
            	tvPhoneNumberValue.setText(this.inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
			}
            // Only the first catalog returned for "Region" is searched. The label is set from the
            // first entry whose code matches.
            if(this.inspectionForm.getRequestor().getBusinessEntity()!=null && this.inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion()!=null){
            	List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "Region");
            	if(catalogItems!=null){
            		int size = catalogItems.get(0).getCatalogEntryCaches().size();
            		for(int i=0;i<size;i++){
            			if(catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(this.inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion())){
            				tvRegionValue.setText(catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryName());
            				break;
            				}
            		}
            	}
            }else 
            	tvRegionValue.setText("");
			}
			// The name is shown in red and the address in black, both in one spannable. The
			// literal "null" address becomes empty so only the name remains.
			if(address!=null || name!=null){
				if(address==null || address.equals("null")){
					address = "";
				}
				SpannableString str2 = new SpannableString(address);
				str2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, address.length(), 0);
				builder.append(str2);
			tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
			}
			tvInspectionDateValue.setText(this.inspectionForm.getInspectionDate());
			tvInspectionDateValue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DialogFragment newFragment = new DatePickerFragment();
					// The tag "timePicker" identifies the date dialog in the fragment manager.
					newFragment.show(getFragmentManager(), "timePicker");
				}
			});


			tvModelNumberValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());

			// The manufacturing location code comes from the first attribute with code
			// "mfgLocationCode". If there is none, the code stays as it was.
			for(int i = 0;i<this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size();i++) {
				if (this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
					manufactureLocationCode = this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;
				}
			}


			// An empty or null code clears the location label. A code with no catalog match leaves
			// the label unchanged.
			if(manufactureLocationCode!=null && !manufactureLocationCode.equals("")) {

				List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");
				if (catalogItems != null && catalogItems.size() > 0) {

					int size = catalogItems.get(0).getCatalogEntryCaches().size();
					for (int i = 0; i < size; i++) {
						if (catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)) {
							tvManufacturingLocationValue.setText(catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryName());
							break;
						}
					}

				}
			}else{
                tvManufacturingLocationValue.setText("");
            }
			tvSerialNumberValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
			
			if(this.inspectionForm.getInspectionEquipments().get(0)!=null && this.inspectionForm.getInspectionEquipments().get(0).getExtension()!=null && this.inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value()!=null){
				tvEngineSerialNumberValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value());
			}
			
			tvMachineUsageValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getUsage());
			
			if(this.inspectionForm.getRequestor()!=null && this.inspectionForm.getRequestor().getRequestorContact()!=null && this.inspectionForm.getRequestor().getRequestorContact().getContactName()!=null)
				tvContactValue.setText(this.inspectionForm.getRequestor().getRequestorContact().getContactName());
			if(this.inspectionForm.getRequestor()!=null && this.inspectionForm.getRequestor().getRequestorContact()!=null && this.inspectionForm.getRequestor().getRequestorContact().getEmail()!=null)
				tvEmailValue.setText(this.inspectionForm.getRequestor().getRequestorContact().getEmail());
			if(this.inspectionForm.getInspectedBy()!=null)
				tvPDIInspectorValue.setText(this.inspectionForm.getInspectedBy());

			// The manufacturing date comes from the first "dateOfMFG" attribute. A null attribute
			// value leaves the label untouched.
			String dom = "";
			for(int i = 0;i<this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size();i++) {
				if (this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("dateOfMFG")) {
					dom = this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;

				}
			}
			
			if(dom!=null){
				tvDateOfManufacturingValue.setText(dom);
			}
			
			getFormTypeBasedonFormCategory();
			
			// The machine type spinner is filled and locked only when offline. Online, its
			// contents are left to other code.
			if(!(NetworkDetector.isOnline &&MainActivity.getMainActivityInstance().connectedToInternet())){
				ArrayAdapter<String> dataAdapter=getMachineTypeAdapter();
				machineTypeSpinner.setAdapter(dataAdapter);
				machineTypeSpinner.setEnabled(false);	
			}
	        
	        ArrayAdapter<String> dataAdapter=getFormNameAdapter();
			formNameSpinner.setAdapter(dataAdapter);
			// The form name is always read-only here.
			formNameSpinner.setEnabled(false);			
			
			dataAdapter=getUOMAdapter();
			unitOfMeasureSpinner.setAdapter(dataAdapter);
			if(dataAdapter!=null && dataAdapter.getCount()>0) {
				for(int j=0;j<dataAdapter.getCount();j++){
					// uomCodes is indexed in step with the adapter entries, so both must hold the
					// same order and length. With no break, the last matching code wins.
					if(this.inspectionForm.getInspectionEquipments().get(0).getUom()!=null && this.inspectionForm.getInspectionEquipments().get(0).getUom().equals(uomCodes[j])){
						unitOfMeasureSpinner.setSelection(j);
					}
				}
			}


			// Only the most recent comment, the last in the list, is shown.
			if(this.inspectionForm.getComments()!=null && this.inspectionForm.getComments().size()>0 && this.inspectionForm.getComments().get(this.inspectionForm.getComments().size()-1).getComments()!=null)
				tvComments.setText(this.inspectionForm.getComments().get(this.inspectionForm.getComments().size() -1).getComments());
			
			if(this.inspectionForm.getFormInstance()!=null && this.inspectionForm.getFormInstance().getFormDefinition()!=null && this.inspectionForm.getFormInstance().getFormDefinition().getVersionNumber()!=null){				
				tvVersionNumberValue.setText(this.inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
			}
			showPdiNumber();

		}
	}

	/**
	 * The PDI number is shown only for Pending or Submitted status, compared without case. For
	 * other statuses the layout's visibility is left as it was.
	 */
	private void showPdiNumber() {
		if(inspectionForm.getInspectionStatus()!=null && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending") || inspectionForm.getInspectionStatus().equalsIgnoreCase("Submitted"))){
			if(MizeUtil.isNotNull(inspectionForm.getInspectionReference())){
				tvPdiNumberValue.setText(inspectionForm.getInspectionReference());
				layoutPdiNumber.setVisibility(View.VISIBLE);
			}else layoutPdiNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * appMesagesMap is replaced only when MainActivity holds a response. With no response,
	 * displayValidationMessages does nothing.
	 */
	private void retrieveAppMessages(){
		ValidateResponse validationResponse=null;
		if(MainActivity.getMainActivityInstance().getValidationResponse()!=null){
			validationResponse=MainActivity.getMainActivityInstance().getValidationResponse() ;
			appMesagesMap =validationResponse.getAppErrorMessages();
		}
		displayValidationMessages(validationResponse);
	}
	
	private void displayValidationMessages(ValidateResponse validationResponse){		
		if(validationResponse!=null){
			// All labels are cleared first so errors from an earlier validation do not remain on
			// screen.
			clearAllErrorLabels();
			String fieldKey;
		    TextView validationLabel;
			String validationMessage;
			for(int i=0;validationResponse.getAppMessages()!=null && i< validationResponse.getAppMessages().size() ; i++){
				// Only messages whose field is "inspectionTab" are shown in this fragment.
				if(isInspectionTab(validationResponse,i)){
					//check whether field is available in appmessage
					 fieldKey=validationResponse.getAppMessages().get(i).getFieldKey();
					 validationLabel= getErrorLabelView(fieldKey);
					 validationMessage= appMesagesMap.get(fieldKey);
					if(validationLabel !=null && validationMessage!=null){
						 validationLabel.setText(validationMessage);
						 validationLabel.setVisibility(View.VISIBLE);
					}else if(validationLabel !=null ){
						validationLabel.setText("");
						validationLabel.setVisibility(View.GONE);
					}
				}
			}
		}	
	}

	@Override
	public void getCountries() {
	}
	
	private boolean isInspectionTab(ValidateResponse validationResponse,int i){		
		// A null field counts as not belonging to this tab.
		return validationResponse.getAppMessages().get(i).getField()!=null ? validationResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab"):false;	
		
	}

	/**
	 * The map keys carry an "R.id." prefix, so the server field key is prefixed before lookup. The
	 * map is refilled on every non-null key. A null key skips the refill and looks up "R.id.null".
	 */
	private TextView getErrorLabelView(String fieldKey){
		if(fieldKey!=null){
			errorLabelMap.put("R.id.inspectionType",(TextView)v.findViewById(R.id.tvErrorInspectionType));
			errorLabelMap.put("R.id.inspectionDate",(TextView)v.findViewById(R.id.tvErrorInspectionDate));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory",(TextView)v.findViewById(R.id.tvErrorMachineType));
			errorLabelMap.put("R.id.formInstance_formDefinition_formCode",(TextView)v.findViewById(R.id.tvErrorFormName));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial",(TextView)v.findViewById(R.id.tvErrorSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel",(TextView)v.findViewById(R.id.tvErrorModelNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_engineSerial",(TextView)v.findViewById(R.id.tvErrorEngineSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageUOM1",(TextView)v.findViewById(R.id.tvErrorUnitOfMeasure));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageValue1",(TextView)v.findViewById(R.id.tvErrorMachineUsage));

			// Attribute indexes 1 and 2 are fixed slots here for manufacturing location and
			// manufacturing date.
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_1_attributeValue",(TextView)v.findViewById(R.id.tvErrorManufactureLocation));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_2_attributeValue",(TextView)v.findViewById(R.id.tvErrorManufactureDate));


			errorLabelMap.put("R.id.requestor_requestorContact_contactName",(TextView)v.findViewById(R.id.tvErrorContact));
			errorLabelMap.put("R.id.requestor_requestorContact_email",(TextView)v.findViewById(R.id.tvErrorEmail));
			errorLabelMap.put("R.id.inspectedBy",(TextView)v.findViewById(R.id.tvErrorPDIInspectorValue));
		}
		return errorLabelMap.get("R.id."+fieldKey);
	}
	

	/**
	 * This must cover the same labels as getErrorLabelView. A label added there but not here would
	 * keep its old error after revalidation.
	 */
	public void clearAllErrorLabels(){
		TextView inspectionType =(TextView)v.findViewById(R.id.tvErrorInspectionType);
		clearView(inspectionType);
		TextView inspectionDate =(TextView)v.findViewById(R.id.tvErrorInspectionDate);
		clearView(inspectionDate);
		TextView inspectionEquipments_0_equipmentCategory =(TextView)v.findViewById(R.id.tvErrorMachineType);
		clearView(inspectionEquipments_0_equipmentCategory);
		TextView formInstance_formDefinition_formCode =(TextView)v.findViewById(R.id.tvErrorFormName);
		clearView(formInstance_formDefinition_formCode);
		TextView inspectionEquipments_0_equipmentSerial =(TextView)v.findViewById(R.id.tvErrorSerialNumber);
		clearView(inspectionEquipments_0_equipmentSerial);
		TextView inspectionEquipments_0_equipmentModel =(TextView)v.findViewById(R.id.tvErrorModelNumber);
		clearView(inspectionEquipments_0_equipmentModel);
		TextView inspectionEquipments_0_engineSerial =(TextView)v.findViewById(R.id.tvErrorEngineSerialNumber);
		clearView(inspectionEquipments_0_engineSerial);
		TextView inspectionEquipments_0_uom =(TextView)v.findViewById(R.id.tvErrorUnitOfMeasure);
		clearView(inspectionEquipments_0_uom);
		TextView inspectionEquipments_0_usage =(TextView)v.findViewById(R.id.tvErrorMachineUsage);
		clearView(inspectionEquipments_0_usage);

		TextView inspectionEquipments_0_equipmentAttributes_1_attributeValue =(TextView)v.findViewById(R.id.tvErrorManufactureLocation);
		clearView(inspectionEquipments_0_equipmentAttributes_1_attributeValue);
		TextView inspectionEquipments_0_equipmentAttributes_2_attributeValue =(TextView)v.findViewById(R.id.tvErrorManufactureDate);
		clearView(inspectionEquipments_0_equipmentAttributes_2_attributeValue);


		TextView requestor_requestorContact_contactName =(TextView)v.findViewById(R.id.tvErrorContact);
		clearView(requestor_requestorContact_contactName);
		TextView requestor_requestorContact_email =(TextView)v.findViewById(R.id.tvErrorEmail);
		clearView(requestor_requestorContact_email);
		TextView requestor_requestorInspected_By =(TextView)v.findViewById(R.id.tvErrorPDIInspectorValue);
		clearView(requestor_requestorInspected_By);
		
	}

}
