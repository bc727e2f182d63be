package com.selvimex.pdi.agco;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.agco.web.GetModelAsyncTaskPost;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;

public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {
	private BusinessEntity[] businessEntity;
	private EditText tvSerialNumberValue, tvPDIInspectorValue,
	tvEmailValue, tvContactValue;
	/**
	 * When true, the fetched business entity does not overwrite the user info fields.
	 */
	public boolean IS_OTHER_INSPECTION = false;
	private TextView tvImageName;
	private Spinner machineTypeSpinner,inspectionTypeSpinner;
	private String[] mMachineTypeCodesList,mTypeCatalogEntryNames, mTypeCatalogEntryCodes;
	/**
	 * Static, so every instance of this fragment writes to the same date view.
	 */
	private static TextView inspectionDateText;
	boolean isInspectedByLookup;
	private String imageFilePath;
	private String resultUrl;
	private Uri imageFileUri;
	private Uri mCropImagedUri;
	public MZUploadFile uploadFile;

	/**
	 * Calendar months are zero-based, hence month + 1. DecimalFormat("00") pads to two digits, so
	 * month index 2 and day 5 give "03-05-" followed by the four-digit year, and the result is
	 * passed through getDate.
	 */
	public void setDate() {
		Calendar localCalendar = Calendar.getInstance();
		int year = localCalendar.get(Calendar.YEAR);
		int month = localCalendar.get(Calendar.MONTH);
		int day = localCalendar.get(Calendar.DAY_OF_MONTH);
		DecimalFormat mFormat = new DecimalFormat("00");
		mFormat.format(Double.valueOf(year));
		String output = mFormat
				.format(Double.valueOf(Integer.toString(month + 1)))
				+ "-"
				+ mFormat.format(Double.valueOf(Integer.toString(day)))
				+ "-"
				+ Integer.toString(year);
		String outDate = getDate(output);
		inspectionDateText.setText(outDate);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 returns from the camera whatever the result code; the capture URI is rebuilt
		// and handed straight to the crop step.
		if (requestCode == 0) {
			imageFileUri = getOutputMediaFileUri();
			perform_crop(imageFileUri);
		} else if (requestCode == 2) {
			// The crop result is read from mCropImagedUri, which perform_crop sets before it
			// launches request 2, so both steps must run in the same fragment instance.
			imageFilePath = mCropImagedUri.getPath();
			try {
				MainActivity.getInstance().deleteFile(resultUrl);
			} catch (Exception e) {

			}
			new AgcoAsyncProcessTask(AgcoNewInspectionFormFragment.this, "New")
			.execute(imageFilePath, resultUrl);
		} else if(requestCode == 1004) {

			// -1 is RESULT_OK. The serial selection and model lookup run only when
			// FEATURE_AGCO_CLIENT is included, and the model lookup reads the serial field after
			// it has been updated.
			if (resultCode == -1) {
				HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
								"FEATURE_AGCO_CLIENT")) {
					setSerialSelectionUpdateForWebServiceLookup(homeListItem);
					getAgcoModel(tvSerialNumberValue.getText().toString());	
				}
			}
			// 0 is RESULT_CANCELED; a model lookup still runs if the serial field already has
			// non-blank text.
			if (resultCode == 0) {
				if (tvSerialNumberValue.getText() != null && tvSerialNumberValue.getText().toString().trim().length() > 0) {
					getAgcoModel(tvSerialNumberValue.getText().toString());
				}
			}
		} else if (requestCode == 1006) { // Barcode Scanner Status Code
			// Without intent data a barcode result is ignored entirely, including the cancel
			// message.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					String barcodeString = data.getStringExtra("barcodeString");
					tvSerialNumberValue.setText(barcodeString);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					String msg = data.getStringExtra("failure");
					InspectionSpecs.getInstance();
					Toast.makeText(InspectionSpecs.getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 10001) { // Attachment Picker

			if(resultCode==Activity.RESULT_OK){
				if (data != null) {
					AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data,new AttachmentListener() {


						@Override
						public void onAttachmentFetchingStarted() {

						}

						@Override
						public void onAttachmentFetchingCompleted(
								AttachmentDetails attachmentDetails) {
							// Only attachments whose reported size is below 50 are uploaded; any
							// larger size shows a size warning.
							if (attachmentDetails.getFileSize() < 50) {
								uploadAttachment(
										attachmentDetails.getFile_path(),
										attachmentDetails.getBytes(),
										attachmentDetails.getFileName(),
										attachmentDetails.getFileExtension());
							} else {
								Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), attachmentDetails.getFileSize());
							}

						}
					});
				}
				// data == null : its a takePhoto
				else {
					AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(),AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener() {

						@Override
						public void onAttachmentFetchingStarted() {

						}

						@Override
						public void onAttachmentFetchingCompleted(
								AttachmentDetails attachmentDetails) {
							if (attachmentDetails.getFileSize() < 50) {
								uploadAttachment(
										attachmentDetails.getFile_path(),
										attachmentDetails.getBytes(),
										attachmentDetails.getFileName(),
										attachmentDetails.getFileExtension());
							} else {

								Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), attachmentDetails.getFileSize());
							}
						}
					});
				}

			}

		}  else if(requestCode==1013){
			if (resultCode == -1) {
				HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);

				setContactInfo(homeListItem);
			}
		}  else if(requestCode==31016 && resultCode == -1){

			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);

			setInspectedByInfo(homeListItem);
			// Clears the lookup flag once a person has been picked.
			isInspectedByLookup=false;
			if (resultCode == 0) {
				isInspectedByLookup=false;
			}
		}
	}

	/**
	 * Only cnt_FirstName is used, and it becomes an empty string when absent. Any exception, such
	 * as null attributes, leaves the field unchanged.
	 */
	private void setInspectedByInfo(HomeList homeListItem) {
		try {
			Attributes[] attributes = homeListItem.getAttributes();
			String firstName = "";

			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();


				switch (name) {
				case "cnt_FirstName":
					firstName = value;
					break;				


				}
			}
			tvPDIInspectorValue.setText(firstName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * When a name repeats, the last value wins; missing email or first name shows an empty string.
	 */
	private void setContactInfo(HomeList homeListItem) {
		try {
			Attributes[] attributes = homeListItem.getAttributes();
			String email = "", firstName = "";

			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();


				switch (name) {
				case "cnt_Email":
					email = value;
					break;
				case "cnt_FirstName":
					firstName = value;
					break;				

				}
			}
			tvEmailValue.setText(email);
			tvContactValue.setText(firstName);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void uploadAttachment(String filepath, byte[] bytes,
			final String fileName, final String fileExtension) {
		BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {

			@Override
			public void onBitmapUploadTaskStarted() {
			}

			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
				try {
					Gson gson = new Gson();
					// A null response changes nothing. A success with null items keeps the
					// previous label and uploadFile. Every other failure path clears both.
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null && mizeResponse.getMeta()
								.getStatus() != null) {
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {

									// Only the first element of items is kept as uploadFile.
									String jsonString = gson.toJson(mizeResponse
											.getItems());
									jsonString = new JSONArray(jsonString)
									.getJSONObject(0).toString();

									uploadFile = new Gson().fromJson(
											jsonString, MZUploadFile.class);
									// The label joins the caller's file name with the extension of
									// the server-generated name: "scan" and "x1.png" give
									// "scan.png".
									String fileExtension = FilenameUtils
											.getExtension(uploadFile.getGeneratedFileName());

									tvImageName.setText(fileName + "."
											+ fileExtension);

								}
							}

							else {
								tvImageName.setText("");
								uploadFile = null;
								InspectionActionHandler
								.getInstance()
								.handleFailureData(
										mizeResponse.getMeta());

							}
						}
						else {

							tvImageName.setText("");
							uploadFile = null;

							InspectionSpecs.getInstance();
							Toast.makeText(
									InspectionSpecs
									.getActivityInstance(),
									R.string.FILE_UPLOAD_FAILURE_MSG,
									Toast.LENGTH_LONG).show();
						}

					}

				} catch (Exception e) {

					tvImageName.setText("");
					uploadFile = null;
					e.printStackTrace();
				}

			}
		};

		BitmapManager bitmapManager = new BitmapManager(
				MainActivity.getInstance());


		bitmapManager.uploadBitmap(MainActivity.getInstance(),
				filepath, fileName, fileExtension, bitmapUploadListener);

	}



	/**
	 * Crops the image at the imageFileUri field into a new CROP_ file. Returns false when that
	 * field is null or the crop intent throws.
	 */
	@Override
	public boolean perform_crop(Uri uri) {
		boolean isCropPerformed = true;
		try {
			if (imageFileUri != null) {
				//call the standard crop action intent (the user device may not support it)
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				//indicate image type and Uri
				cropIntent.setDataAndType(imageFileUri, "image/*");
				//set crop properties
				cropIntent.putExtra("crop", "true");
				//indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				//indicate output X and Y
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("outputX", 200);
				cropIntent.putExtra("outputY", 100);
				//retrieve data on return
				cropIntent.putExtra("return-data", false);


				// The output file is created and mCropImagedUri is set before the crop activity
				// starts, because the request 2 branch of onActivityResult reads that field when
				// the crop returns.
				File file = this.createNewFile("CROP_");
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				}

				mCropImagedUri = Uri.fromFile(file);


				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
				//start the activity - we handle returning in onActivityResult
				startActivityForResult(cropIntent, 2);
			} else {
				isCropPerformed = false;
			}
		} catch (Exception anfe) {

			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage,
					Toast.LENGTH_SHORT);
			toast.show();
			isCropPerformed = false;
		}
		return isCropPerformed;
	}

	private File createNewFile(String prefix) {
		// A null or empty prefix falls back to "IMG_".
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newfile;
		final File sdDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/mypics/");
		// mkdir creates only the last directory level, and a failed mkdir is not reported.
		if (!sdDirectory.exists()) {
			if (sdDirectory.mkdir()) {
				final String p = sdDirectory.getAbsolutePath() + " directory created";
				Log.d(MainActivity.getInstance().getClass().getName(), p);
			}
		}
		// File name is prefix + current millis + ".jpg", for example CROP_1700000000000.jpg; a
		// file already at that name is deleted and recreated empty.
		newfile = new File(sdDirectory, prefix + System.currentTimeMillis() + ".jpg");
		if (newfile.exists()) {
			newfile.delete();
			try {
				newfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newfile;
	}

	/**
	 * Builds the model lookup payload: one equipment entry with the serial from the field and
	 * brand "AGCO", with most other fields sent as empty strings.
	 */
	private void getAgcoModel(String serialNumber) {
		int pos=inspectionTypeSpinner.getSelectedItemPosition();

		// Position 0 of the inspection type spinner counts as no selection, so the request is
		// blocked until a real type and a machine type are chosen.
		if(inspectionTypeSpinner.getSelectedItemPosition()==0||
				mTypeCatalogEntryCodes==null||machineTypeSpinner.getSelectedItem()==null)
		{
			MizeUtil.showDialog(MainActivity.getInstance(), "Please fill all the mandatory fields(*)");
			return  ;
		}

		String selectedInspectionType="";
		if(pos>=0){
			selectedInspectionType=mTypeCatalogEntryCodes[pos];}

		JsonObject mainObj=new JsonObject();
		mainObj.addProperty("inspectionType", selectedInspectionType);
		JsonArray inspectionEquipments=new JsonArray();
		JsonObject inspectionEquimentObj=new JsonObject();
		inspectionEquimentObj.addProperty("equipmentSerial",tvSerialNumberValue.getText().toString());
		inspectionEquimentObj.addProperty("equipmentModel", "");
		inspectionEquimentObj.addProperty("equipmentBrand", "AGCO");
		inspectionEquimentObj.addProperty("equipmentName", "");
		// equipmentCategory is sent only when the machine type list has a non-null code at the
		// selected position.
		if((mMachineTypeCodesList!=null&&machineTypeSpinner!=null&&machineTypeSpinner.getSelectedItemPosition()>=0)&&mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]!=null){
			inspectionEquimentObj.addProperty("equipmentCategory",mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]);
		}
		inspectionEquimentObj.addProperty("engineSerial", "");
		inspectionEquimentObj.addProperty("usage", "");
		inspectionEquimentObj.addProperty("uom", "");
		JsonObject extension=new JsonObject();
		extension.addProperty("extn02Code", "warrantyModelCode");
		extension.addProperty("extn03Code", "mfgLocationCode");
		extension.addProperty("extn04Code", "dateOfMFG");
		extension.addProperty("extn03Value", "BVS");
		inspectionEquimentObj.add("extension", extension);
		JsonObject equipmentOwner=new JsonObject();
		equipmentOwner.addProperty("code", "");
		equipmentOwner.addProperty("typeCode", "");
		equipmentOwner.addProperty("name", "");
		JsonObject ownerAddress=new JsonObject();
		ownerAddress.addProperty("type", "");
		ownerAddress.addProperty("address1", "");
		ownerAddress.addProperty("address2", "");
		ownerAddress.addProperty("address3", "");
		ownerAddress.addProperty("city", "");
		ownerAddress.addProperty("zip", "");
		JsonObject stateObj=new JsonObject();
		stateObj.addProperty("name","");
		stateObj.addProperty("code","");
		JsonObject countryObj=new JsonObject();
		countryObj.addProperty("code","");
		countryObj.addProperty("name","");
		countryObj.addProperty("code3","");
		ownerAddress.add("state", stateObj);
		ownerAddress.add("country", countryObj);
		equipmentOwner.add("ownerAddress", ownerAddress);
		inspectionEquimentObj.add("equipmentOwner", equipmentOwner);
		inspectionEquipments.add(inspectionEquimentObj);
		mainObj.add("inspectionEquipments", inspectionEquipments);
		System.out.println("main object"+mainObj);
		new GetModelAsyncTaskPost(MainActivity.getInstance(),mainObj.toString()).
		executeOnExecutor(MizeAsyncTask.THREAD_POOL);


	}

	private void getUserInfo() {
		String typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		String code = MainActivity.getMainActivityInstance().getPreference("CODE");

		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("typeCode", typeCode);


		// No request is made and nothing is shown when there is no internet.
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(), bundle) {

				@Override
				public void onPostExecute(String jsonString) {
					String mReturnString = this.mReturnString;

					if (checkForSuccess()) {
						this.progress.dismiss();

						// At least one business entity is required here, since the first one fills
						// the user info unless IS_OTHER_INSPECTION is set.
						businessEntity = new Gson().fromJson(mReturnString, BusinessEntity[].class);
						if (!IS_OTHER_INSPECTION) 
							updateUserInfo(businessEntity[0]);
						// Inspection types are fetched only when no names are cached; otherwise
						// the cached names are rebound to the spinner.
						if(mTypeCatalogEntryNames==null){
							getInspectionTypes();
						}else{
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									MainActivity.getInstance(),
									R.layout.simple_spinner_item_small,
									mTypeCatalogEntryNames);
							inspectionTypeSpinner.setAdapter(adapter);
						}

					}

					else {
						Meta mResponse = new Gson().fromJson(mReturnString, Meta.class);
						// A non-null reply that parses to no Meta repeats the whole request; any
						// other failure goes to handleDeviceBlock.
						if (mResponse == null && mReturnString != null)
							getUserInfo();
						else {
							handleDeviceBlock(mReturnString);
						}
					}

				};

			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	private void getAgcoCategories() {
		String jsonString=MainActivity.getMainActivityInstance().getPreference("MACHINE_TYPES");
		// Cached MACHINE_TYPES text skips the network; otherwise the first page, index "0", is
		// requested.
		if(jsonString!=null &&!jsonString.equals("")){
			updateCategoriesList(jsonString);


		}else{
			Bundle bundle = new Bundle();
			bundle.putString("pageIndex", "0");
			new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle).
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}

	private void getInspectionTypes() {

		getFormTypeBasedonFormCategory();

	}


}
