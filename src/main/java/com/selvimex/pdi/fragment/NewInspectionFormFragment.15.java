package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.ResultList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.InspectionLocationNumbersAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher
{
	private static final int CAMERA_PIC_REQUEST = 0;

	private Spinner inspectionFormSpinner;
	private Spinner inspectionLocationSpinner;

	private Spinner inspectionLocationSpinnerOffline;
	private Spinner inspectionTypeSpinneroffline;
	private Spinner inspectionLocationNumberSpinner;
	private Spinner typeSpinner;
	private Spinner dealerSpinner;
	private String[] formCodes;
	private String[] formNames;
	private String[] mLocationCatalogEntryCodes;
	private String[] mLocationCatalogEntryNames;
	private String[] mTypeCatalogEntryCodes;
	private String[] mTypeCatalogEntryNames;
	private String[] mCodes;
	private String[] mDealerCodes;
	private String[] mDealerTypeCodes;
	private String[] mTypeCodes;
	private int inspectionLocationSelectedIndex;

	private String dealerCode = "";
	private String dealerTypeCode = "";
	private int dealerSelectedIndex = 0;
	protected String code;
	protected String typeCode;
	private String locationName;
	private int locationPosition;
	private InspectionFormItem[] pdiFormList;
	private String loginUser;


	private InspectionForm inspectionForm;


	private Map<String, List<String>> versionNumbers;

	private LinearLayout inspectonLocationLayout;

	private LinearLayout inspectonLocationLayoutOffline;

	private int index = 1;

	private String imageFilePath;

	private String resultUrl;

	private Uri imageFileUri;

	private Uri mCropImagedUri;

	private int isFieldEdited = 0;


	private String formSelected;

	public static boolean isScanned = false;

	public static boolean flag_ocr = false;

	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

	private String loggerTag;

	protected void updateFormsList(String catalogList)
	{

		try
		{
			pdiFormList = new Gson().fromJson(catalogList, InspectionFormItem[].class);

			if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			{
				// Index 0 of every spinner array is an empty placeholder, so list item i sits at i
				// + 1.
				formNames = new String[pdiFormList.length + 1];
				formCodes = new String[pdiFormList.length + 1];
				formNames[0] = "";
				formCodes[0] = "";
				versionNumbers = new HashMap<String, List<String>>();

				for (int i = 0; i < pdiFormList.length; i++)
				{
					// A form with no name keeps a null code at i + 1 and gets no entry in
					// versionNumbers.
					if (pdiFormList[i].getFormName() == null)
					{
						formNames[i + 1] = "";
					}
					else
					{
						formNames[i + 1] = pdiFormList[i].getFormName();
						formCodes[i + 1] = pdiFormList[i].getFormCode();
						versionNumbers.put(pdiFormList[i].getFormCode(), pdiFormList[i].getVersionNumbers());
					}
				}

				setAdapterForFormTypeSpinner();
			}
			else
			{
				// This local array shadows the field, so the formNames field keeps its earlier
				// contents in this branch.
				String[] formNames = new String[pdiFormList.length + 1];
				formNames[0] = "";

				for (int i = 0; i < pdiFormList.length; i++)
				{
					if (pdiFormList[i].getFormName() == null)
					{
						if (pdiFormList[i].getFormCode() != null)
						{
							formNames[i + 1] = pdiFormList[i].getFormCode();
						}
						else
						{
							formNames[i + 1] = "";
						}
					}
					else
					{
						formNames[i + 1] = pdiFormList[i].getFormName();
					}
				}

				// a single form is shown without the leading empty entry
				if (pdiFormList.length == 1)
				{
					formNames = new String[pdiFormList.length];
					formNames[0] = pdiFormList[0].getFormName();
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, formNames);
				inspectionFormSpinner.setAdapter(adapter);

				// formSelected must be non-null here. Otherwise the exception is caught and logged
				// after the adapter is already set.
				if (!formSelected.equals(""))
				{
					for (int index = 1; index < formNames.length; index++)
					{
						if (formSelected.equals(formNames[index]))
						{
							inspectionFormSpinner.setSelection(index - 1);
							break;
						}
					}

				}
			}
		}
		catch (Exception exception)
		{
			Log.e(loggerTag, exception.getMessage(), exception);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count)
	{
		// isFieldEdited, set in onTouch, selects which validation message typing clears. Value 3
		// clears both the current-hours message and its alert, and 0 clears nothing.
		if (isFieldEdited == 1)
		{
			removeValidationMessage("R.id.inspectionEquipments_0_equipmentSerial");

		}
		if (isFieldEdited == 2)
		{
			removeValidationMessage("R.id.inspectionEquipments_0_extension_extn02Code");

		}
		if (isFieldEdited == 3)
		{
			removeValidationMessage("R.id.inspectionEquipments_0_currentHours");

		}
		if (isFieldEdited == 3)
		{
			removeValidationMessage("R.id.CURR_HRS_ALRT");
		}
		if (isFieldEdited == 4)
		{
			removeValidationMessage("R.id.inspectionEquipments_0_equipmentOwner_code");
		}
		if (isFieldEdited == 5)
		{
			removeValidationMessage("R.id.inspectionDate");
		}

	}

	@Override
	public void afterTextChanged(Editable editable)
	{

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		int viewId = view.getId();
		if (viewId == R.id.machineSerialValue)
		{
			isFieldEdited = 1;
		}
		else if (viewId == R.id.machineLocationValue)
		{
			isFieldEdited = 2;
		}
		else if (viewId == R.id.currentHoursValue)
		{
			isFieldEdited = 3;
		}
		else if (viewId == R.id.customerNameValue)
		{
			isFieldEdited = 4;
		}
		else if (viewId == R.id.inspectionDate)
		{
			isFieldEdited = 5;
		}
		// Returning false lets the touch continue to the view's normal handling, such as focus and
		// the keyboard.
		return false;
	}

	private boolean performValidations()
	{
		boolean result = true;

		EditText dealerEmailEditText = (EditText) MainActivity.getInstance().findViewById(R.id.dealerEmailEditText);
		String input = dealerEmailEditText.getText().toString();
		if (input.length() != 0 && !input.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"))
		{
			MizeUtil.showDialog(MainActivity.getInstance(), R.string.emailAddressNotValid);
			result = false;
		}
		return result;
	}


	public void checkBarcode()
	{
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
		{
			return;
		}

		EditText et = (EditText)MainActivity.getInstance().findViewById(R.id.serialNumber);
		// The serial field is cleared unless a scan is pending.
		if(et != null && !isScanned)
		{
			et.setText("");
		}

		SharedPreferences app_preferences=MainActivity.getInstance().getSharedPreferences("MIZE_PREF", 0);

		// putString with null removes the key. The barcode is cleared in both preference stores
		// before use, so each stored barcode fills the field only once.
		String barcode=app_preferences.getString("barcode", "");
		SharedPreferences.Editor editor=app_preferences.edit();
		editor.putString("barcode", null);
		editor.commit();

		MainActivity.getMainActivityInstance().savePreference("barcode", null);

		if(et != null && barcode != null && barcode.length() > 0)
		{
			et.setText(barcode);
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the camera, and 2 is the crop started by perform_crop.
		if (requestCode == CAMERA_PIC_REQUEST)
		{
			// image stuff
			imageFileUri = getOutputMediaFileUri();
			// Cropping image
			perform_crop(imageFileUri);

		}
		else if (requestCode == 2)
		{
			// mCropImagedUri is set by perform_crop just before the crop activity starts, so a
			// request-2 result must follow that call. A failed delete of the previous result is
			// ignored, and the recognition task then runs on the cropped file.
			imageFilePath = mCropImagedUri.getPath();
			try
			{
				MainActivity.getInstance().deleteFile(resultUrl);
			}
			catch (Exception e)
			{
				// Nothing to delete
			}
			AsyncProcessTask asyncProcessTask = new AsyncProcessTask(this, "New");
			asyncProcessTask.execute(imageFilePath, resultUrl);
		}
	}


	public void updateResults(String serialvalue)
	{
		EditText serialnum = (EditText)MainActivity.getInstance().findViewById(R.id.serialNumber);
		// The text comes from the static AsyncProcessTask.Serialvalue, not from the serialvalue
		// argument.
		serialnum.setText(AsyncProcessTask.Serialvalue);
	}


	private static Uri getOutputMediaFileUri()
	{
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * returns Output Media File
	 */
	public static File getOutputMediaFile()
	{

		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trimble");

		// If it does not exist create the storage directory
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs())
		{
			// This returns null when the directory is missing and cannot be created.
			return null;
		}

		// Create a new media file name
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "image.jpg");

		// Every call gives the same image.jpg, so each new photo replaces the last one.
		return mediaFile;
	}


	protected boolean perform_crop(Uri fileUri)
	{

		try
		{
			// The field imageFileUri is used here, not fileUri, so the field must be set before
			// this call.
			if (imageFileUri != null)
			{
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				// indicate image type and Uri
				cropIntent.setDataAndType(imageFileUri, "image/*");
				// set crop properties
				cropIntent.putExtra("crop", "true");
				// The output size is requested as 200 x 100 pixels.
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("outputX", 200);
				cropIntent.putExtra("outputY", 100);
				// With return-data false, the crop is written to the output URI instead of coming
				// back in the Intent. That is why the request-2 branch reads mCropImagedUri.
				cropIntent.putExtra("return-data", false);

				File f = createNewFile("CROP_");
				try
				{
					f.createNewFile();
				}
				catch (IOException e)
				{
					Log.e("io", e.getMessage());
				}
				// This must be assigned before startActivityForResult, because the request-2
				// result reads it.
				mCropImagedUri = Uri.fromFile(f);
				cropIntent.putExtra("output", mCropImagedUri);
				startActivityForResult(cropIntent, 2);
				return true;
			}
			else
			{
				return false;
			}

		}
		catch (Exception anfe)
		{
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT);
			toast.show();

			try
			{
				return false;
			}
			catch (Exception anfe2)
			{

			}
		}
		return true;
	}

	private File createNewFile(String prefix)
	{
		// A null or empty prefix becomes "IMG_". Names look like CROP_<millis>.jpg.
		if (prefix == null || "".equalsIgnoreCase(prefix))
		{
			prefix = "IMG_";
		}

		File newDirectory = new File(Environment.getExternalStorageDirectory() + "/mypics/");

		// mkdir creates only the last directory, so external storage itself must exist.
		if (!newDirectory.exists() && newDirectory.mkdir())
		{
			Log.d(MainActivity.getInstance().getClass().getName(), newDirectory.getAbsolutePath() + " directory created");
		}

		File file = new File(newDirectory, (prefix + System.currentTimeMillis() + ".jpg"));

		// An existing file with the same name is replaced by an empty one.
		if (file.exists())
		{
			file.delete();
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
		}
		return file;
	}

	public void updateUI()
	{
		TextView tv_barcode1 = (TextView)MainActivity.getInstance().findViewById(R.id.textView_barcode);
		TextView tv_barcode2 = (TextView)MainActivity.getInstance().findViewById(R.id.textView_serialno);
		Button button_ocr = (Button)MainActivity.getInstance().findViewById(R.id.btn_ocr);

		// The three OCR views change only when all are present in the current layout.
		if(flag_ocr == true && tv_barcode1 != null && tv_barcode2 != null && button_ocr != null)
		{
			tv_barcode1.setVisibility(View.VISIBLE);
			tv_barcode2.setVisibility(View.VISIBLE);
			button_ocr.setVisibility(View.VISIBLE);
		}
		else
		{
			if(tv_barcode1 != null && tv_barcode2 != null && button_ocr != null)
			{
				tv_barcode1.setVisibility(View.GONE);
				tv_barcode2.setVisibility(View.GONE);
				button_ocr.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
		{
			return;
		}
		// position indexes mLocationCatalogEntryCodes, and 0 gives the empty placeholder. For the
		// "kcma" tenant, locationName is left unchanged.
		locationPosition = position;
		if (position < mLocationCatalogEntryCodes.length)
		{
			locationName = mLocationCatalogEntryCodes[position];
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	private void updateInspectionLocationTypes()
	{
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try
		{
			List<CatalogItem> catalogListFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionLocationType");
			if (catalogListFromDB != null)
			{
				// Only the first catalog is used. A null or empty result makes the next lines
				// throw, which is swallowed, so the spinner is not filled.
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}
			mLocationCatalogEntryCodes = new String[catalogEntryCaches.size() + 1];
			mLocationCatalogEntryNames = new String[catalogEntryCaches.size() + 1];
			mLocationCatalogEntryCodes[0] = "";
			mLocationCatalogEntryNames[0] = "";

			for (int i = 0; i < catalogEntryCaches.size(); i++)
			{
				mLocationCatalogEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mLocationCatalogEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}

			setAdapterForInspectionLocationSpinner();

		}
		catch (Exception exception)
		{

		}

	}

	protected void setAdapterForInspectionLocationSpinner()
	{
		try
		{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mLocationCatalogEntryNames);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The online and offline layouts have separate spinners, and only the one matching the
			// current network state gets the adapter.
			if (NetworkDetector.isOnline)
			{

				inspectionLocationSpinner.setAdapter(dataAdapter);
				// Position 1 is the first real entry after the placeholder.
				inspectionLocationSpinner.setSelection(1);
				inspectionLocationSpinner.setOnItemSelectedListener(this);
				inspectonLocationLayout.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{

						// Touching the surrounding layout opens the spinner. Returning false
						// leaves the touch unconsumed.
						inspectionLocationSpinner.performClick();
						return false;
					}
				});


			}
			else
			{
				inspectionLocationSpinnerOffline.setAdapter(dataAdapter);
				inspectionLocationSpinnerOffline.setSelection(1);
				inspectionLocationSpinnerOffline.setOnItemSelectedListener(this);
				inspectonLocationLayoutOffline.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{

						inspectionLocationSpinnerOffline.performClick();
						return false;
					}
				});

			}
		}
		catch (Exception exception)
		{
			Log.e(loggerTag, exception.getMessage(), exception);
		}
	}

	private void updateInspectionTypes()
	{
		try
		{
			String formTypeCaches = MainActivity.getMainActivityInstance().fields.datasource.getFormTypes(MainActivity.getInstance(), ApplicationContext.formCategory);
			ResultList[] resultList = null;

			if (formTypeCaches != null)
			{
				// If formTypeCaches is null, resultList stays null and the exception is swallowed,
				// so the type spinner is not updated.
				resultList = new Gson().fromJson(formTypeCaches, ResultList[].class);

			}
			mTypeCatalogEntryCodes = new String[resultList.length + 1];
			mTypeCatalogEntryNames = new String[resultList.length + 1];
			mTypeCatalogEntryCodes[0] = "";
			mTypeCatalogEntryNames[0] = "";

			for (int i = 0; i < resultList.length; i++)
			{
				mTypeCatalogEntryCodes[i + 1] = resultList[i].getCode();

				// A missing or empty name falls back to the code.
				if (resultList[i].getName() != null && resultList[i].getName().length() > 0)
				{
					mTypeCatalogEntryNames[i + 1] = resultList[i].getName();
				}
				else
				{
					mTypeCatalogEntryNames[i + 1] = resultList[i].getCode();
				}
			}

			setAdapterForInspectionTypeSpinner();
		}
		catch (Exception exception)
		{

		}
	}

	private void setAdapterForInspectionTypeSpinner()
	{
		try
		{
			if (mTypeCatalogEntryNames != null)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mTypeCatalogEntryNames);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				if (NetworkDetector.isOnline)
				{

					typeSpinner.setAdapter(dataAdapter);
					if (mTypeCatalogEntryNames.length > 0)
					{
						typeSpinner.setSelection(1);
					}
				}
				else
				{
					inspectionTypeSpinneroffline.setAdapter(dataAdapter);
					inspectionTypeSpinneroffline.setSelection(1);
				}
			}
		}
		catch (Exception exception)
		{
			Log.e(loggerTag, exception.getMessage(), exception);
		}
	}

	protected void getInspectionLocationNumbers()
	{
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
		{
			return;
		}
		// This is skipped for the "kcma" tenant. Otherwise code and typeCode are posted on the
		// shared thread pool.
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("typeCode", typeCode);
		new InspectionLocationNumbersAsyncTaskPost(MainActivity.getInstance(), bundle).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}


	/**
	 * If loginUser is "dealer", only entries with type code "dealer" are kept, in their original
	 * order. Any other user keeps every entry. loginUser must be non-null.
	 */
	public ArrayList<ChildBusinessEntity> modifyListForDealer(ChildBusinessEntity mcatalogList[])
	{
		ArrayList<ChildBusinessEntity> modifiedlist = new ArrayList<>();
		for (int i = 0; i < mcatalogList.length; i++)
		{
			if (loginUser.equalsIgnoreCase("dealer"))
			{
				if (mcatalogList[i].getTypeCode().equalsIgnoreCase("dealer"))
				{
					modifiedlist.add(mcatalogList[i]);
				}
			}
			else
			{
				modifiedlist.add(mcatalogList[i]);
			}
		}

		return modifiedlist;
	}

	protected void updateInspectionLocationNumbers(String catalogList)
	{
		try
		{
			if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			{
				ChildBusinessEntity mcatalogList[] = new Gson().fromJson(catalogList, ChildBusinessEntity[].class);
				ArrayList<ChildBusinessEntity> modifiedList = modifyListForDealer(mcatalogList);
				ChildBusinessEntity[] catalogList2 = modifiedList.toArray(new ChildBusinessEntity[modifiedList.size()]);


				mDealerCodes = new String[catalogList2.length + 1];
				mDealerTypeCodes = new String[catalogList2.length + 1];
				mDealerCodes[0] = "";
				mDealerTypeCodes[0] = "";
				for (int i = 0; i < catalogList2.length; i++)
				{
					mDealerCodes[i + 1] = catalogList2[i].getCode();
					mDealerTypeCodes[i + 1] = catalogList2[i].getTypeCode();
				}

				setAdapterForDealerSpinner();


				if (code != null && mDealerCodes != null && mDealerCodes.length > 0)
				{
					// There is no break, so the last entry whose trimmed code matches wins.
					for (int j = 1; j < mDealerCodes.length; j++)
					{
						if (mDealerCodes[j] != null && mDealerCodes[j].trim().equals(code.trim()))
						{
							dealerSpinner.setSelection(j);
							dealerSelectedIndex = j;
						}
					}
				}


				// When opened from the expandable screen, the requestor's code overrides the
				// earlier selection. If nothing matches, the previous position stays, possibly the
				// empty entry 0. dealerCode and dealerTypeCode are then read from that position.
				if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null && inspectionForm.getRequestor() != null)
				{
					for(int index=1; index<mDealerCodes.length; index++)
					{
						if(mDealerCodes[index].equals(inspectionForm.getRequestor().getCode()))
						{
							dealerSpinner.setSelection(index);
						}
					}
					dealerTypeCode = mDealerTypeCodes[dealerSpinner.getSelectedItemPosition()];
					dealerCode = mDealerCodes[dealerSpinner.getSelectedItemPosition()];
				}
				return;
			}
			// For other tenants there is no dealer filtering. The parallel code and type arrays
			// share one index, and the first real entry is selected.
			ChildBusinessEntity[] mcatalogList = new Gson().fromJson(catalogList, ChildBusinessEntity[].class);

			mCodes = new String[mcatalogList.length + 1];
			mTypeCodes = new String[mcatalogList.length + 1];
			mCodes[0] = "";
			mTypeCodes[0] = "";
			for (int i = 0; i < mcatalogList.length; i++)
			{
				mCodes[i + 1] = mcatalogList[i].getCode();
				mTypeCodes[i + 1] = mcatalogList[i].getTypeCode();
			}

			setAdapterForInspectionLocationNumberSpinner();
			inspectionLocationNumberSpinner.setSelection(1);
			// inspectionLocationSelectedIndex must stay in step with the spinner position set
			// above.
			inspectionLocationSelectedIndex = 1;
		}
		catch (Exception exception)
		{

		}
	}

}
