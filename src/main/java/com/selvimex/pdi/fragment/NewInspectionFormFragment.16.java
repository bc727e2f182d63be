package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.businessentity.BeContact;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNumbersAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener,TextWatcher{

	/** Slf4J Logger */
	private static Logger logger = LoggerFactory
			.getLogger(NewInspectionFormFragment.class);
	
	
	private String mLocationName;

	private TextView userLocationNameTextView;
	protected String code;
	protected String typeCode;
	private Spinner inspectionLocationNumberSpinner;
	private String[] mCodes;
	private String[] mTypeCodes;
	private String[] mDealerCodes;
	private String[] mDealerTypeCodes;
	private Spinner dealerSpinner;

	private EditText dealerContactNameValue;
	 private EditText dealerEmailEditText;
	 private EditText dealerContactEditText;
	protected String[] countryCodes;
	private Spinner countrySpinner;
	private Spinner stateSpinner;
	private String currentHours;
	private LinearLayout inspectionLocationNumberLayout;
	private String mLocationNumber;
	private EditText userEmailValue;
	private EditText customerNameValue;
	private EditText customerEmailAddressValue;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText zipCodeEditText;
	private EditText cityEditText;
	private EditText pinValue;
	private EditText engineSerialValue;
	private EditText machineStatusValue;
	private EditText warrantyStartDateValue;
	private EditText machineApplicationValue;
	private TextView lastReportedMachineHoursValue;
	public boolean isNAChecked;
	public SerialDomain serialDomain;
	public Map<String, String> appMesagesMap;
	
	private InspectionForm inspectionForm;
	// Maps field keys to their error label views
	Map<String, TextView> errorLabelMap = new HashMap<String, TextView>();
	private TextView dealerNameValue;
	private View v;
	private String dealerCode = "";
	private String dealerName;
	private String dealerTypeCode = "";
	
	private boolean isDealerSpinnerClicked = true;
	private int dealerSelectedIndex = 0;
	protected String loginUserEmail;
	protected String loginUserName;
	public MZNewInspectBrandProperties mzNewInspectBrandProperties;
	public HashMap<Integer,HashMap<Integer,View>> adapterViewMap;

	/**
	 * set adapter for inspection location number
	 */
	protected void setAdapterForInspectionLocationNumberSpinner() {
		// Tenant "kcma", compared ignoring case, gets no adapter. Every other case gets the same
		// setup, including no config source and no tenant code.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
			if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
				if (CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
				} else {
					// ArrayAdapter wraps the array with Arrays.asList, which cannot take a null
					// array, so a two-slot array stands in until codes arrive.
					if (mCodes == null) {
						mCodes = new String[2];
					}
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							MainActivity.getInstance(),
							R.layout.spinner_item, mCodes);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					inspectionLocationNumberSpinner
							.setAdapter(dataAdapter);

					inspectionLocationNumberLayout
							.setOnTouchListener(new View.OnTouchListener() {

								// Touching the surrounding layout opens the spinner. Returning
								// false lets the layout keep processing the event.
								public boolean onTouch(View v,
										MotionEvent event) {
									inspectionLocationNumberSpinner.performClick();
									return false;
								}
							});
				}
			} else {
				if (mCodes == null) {
					mCodes = new String[2];
				}
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						MainActivity.getInstance(), R.layout.spinner_item,
						mCodes);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				inspectionLocationNumberSpinner.setAdapter(dataAdapter);

				inspectionLocationNumberLayout
						.setOnTouchListener(new View.OnTouchListener() {

							public boolean onTouch(View v,
									MotionEvent event) {
								inspectionLocationNumberSpinner
										.performClick();
								return false;
							}
						});
			}
		} else {
			if (mCodes == null) {
				mCodes = new String[2];
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.spinner_item,
					mCodes);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			inspectionLocationNumberSpinner.setAdapter(dataAdapter);

			inspectionLocationNumberLayout
					.setOnTouchListener(new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							inspectionLocationNumberSpinner.performClick();
							return false;
						}
					});
		}
	}

	
	/**
	 * get dealer name 
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	protected void getLocationName(int position) {
		// Position must be valid in both mCodes and mTypeCodes, which are parallel. With no
		// connection nothing is requested and nothing is shown.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
			if (CXBranding.getInstance().getCxCloudConfigSource()
					.getTenantCode() != null) {
				if (CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
				} else {
					Bundle bundle = new Bundle();

					bundle.putString("code", mCodes[position]);
					bundle.putString("typeCode",
							mTypeCodes[position]);
					if (ConnectionManager.getInstance().isInternetAvailable(
							MainActivity.getInstance())) {
						new InspectionLocationNameAsyncTaskPost(
								MainActivity.getInstance(), bundle) {
							// On success the progress dialog is dismissed before the name is
							// applied. A failure with a body shows the message and clears dealer
							// info. A null body means no response, so a network error is shown.
							public void onPostExecute(String jsonString) {
								String mReturnString = this.mReturnString;
								if (checkForSuccess()) {
									progress.dismiss();

									updateInspectionLocationName(mReturnString);
								} else {

									if (mReturnString != null) {
										displayFailureMessage(mReturnString);
										setEmptyDealerInfo();
									} else {
										MizeUtil
												.displayNetworkError(MainActivity
														.getInstance());
									}
								}
							}

						}
								.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
					}
				}
			} else {
				Bundle bundle = new Bundle();

				bundle.putString("code", mCodes[position]);
				bundle.putString("typeCode",
						mTypeCodes[position]);
				if (ConnectionManager.getInstance().isInternetAvailable(
						MainActivity.getInstance())) {
					new InspectionLocationNameAsyncTaskPost(
							MainActivity.getInstance(), bundle) {
						public void onPostExecute(String jsonString) {
							String mReturnString = this.mReturnString;
							if (checkForSuccess()) {
								progress.dismiss();

								updateInspectionLocationName(mReturnString);
							} else {

								if (mReturnString != null) {
									displayFailureMessage(mReturnString);
									setEmptyDealerInfo();
								} else {
									MizeUtil.displayNetworkError(MainActivity
											.getInstance());
								}
							}
						}

					}
							.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				}
			}
		} else {
			Bundle bundle = new Bundle();

			bundle.putString("code", mCodes[position]);
			bundle.putString("typeCode", mTypeCodes[position]);
			if (ConnectionManager.getInstance().isInternetAvailable(
					MainActivity.getInstance())) {
				new InspectionLocationNameAsyncTaskPost(
						MainActivity.getInstance(), bundle) {
					public void onPostExecute(String jsonString) {
						String mReturnString = this.mReturnString;
						if (checkForSuccess()) {
							progress.dismiss();

							updateInspectionLocationName(mReturnString);
						} else {

							if (mReturnString != null) {
								displayFailureMessage(mReturnString);
								setEmptyDealerInfo();
							} else {
								MizeUtil.displayNetworkError(MainActivity
										.getInstance());
							}
						}
					}

				}
						.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

			}

		}
		
	}

	
	/**
	 * update inspection location name
	 * @param jsonString
	 */
	protected void updateInspectionLocationName(String jsonString) {

		// Only the first parsed entry is used. An empty array, an entry without an intl list, or
		// JSON that does not parse throws inside this try, and the catch leaves every field
		// unchanged.
		try {
			Gson gson = new Gson();

			ParentBusinessEntity[] locationNameList = gson.fromJson(
					jsonString, ParentBusinessEntity[].class);
			if (locationNameList != null) {
				if (locationNameList[0] != null) {
					if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
						if (CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode() != null) {
							// For tenant "kcma" the result fills the dealer fields and the
							// logged-in user's name and email. For every other case it fills the
							// location number and name and the dealer contact.
							if (CXBranding.getInstance()
									.getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("kcma")) {
								dealerCode = locationNameList[0].getCode();
								dealerTypeCode = locationNameList[0]
										.getTypeCode();
								dealerName = ((BusinessEntityIntl) locationNameList[0].getIntl()
										.get(0)).getName();
								dealerNameValue.setText((((BusinessEntityIntl) locationNameList[0].getIntl()
										.get(0)).getName()));
								dealerContactNameValue.setText((loginUserName));
								userEmailValue.setText((loginUserEmail));
							} else {
								mLocationNumber = locationNameList[0]
										.getCode();
								mLocationName = ((BusinessEntityIntl) locationNameList[0].getIntl()
										.get(0)).getName();
								userLocationNameTextView.setText(mLocationName);

								// Set the dealer contact number from Business
								// Entity
								if (locationNameList[0].getBeContact() != null) {
									if (locationNameList[0].getBeContact()
											.size() == 0) {
										dealerContactEditText.setText("");
										dealerEmailEditText.setText("");
									} else {
										if (((BeContact) locationNameList[0].getBeContact()
												.get(0)).getEntityContact() != null) {
											dealerContactEditText
													.setText((((BeContact) locationNameList[0]
															.getBeContact()
															.get(0))
															.getEntityContact()
															.getPhone()));
											dealerEmailEditText
													.setText(((BeContact) locationNameList[0]
															.getBeContact()
															.get(0))
															.getEntityContact()
															.getEmail());
										}
									}
								}
							}
						} else {
							mLocationNumber = locationNameList[0]
									.getCode();
							mLocationName = ((BusinessEntityIntl) locationNameList[0].getIntl()
									.get(0)).getName();
							userLocationNameTextView.setText(mLocationName);

							// Set the dealer contact number from Business
							// Entity
							if (locationNameList[0].getBeContact() != null) {
								if (locationNameList[0].getBeContact().size() == 0) {
									dealerContactEditText.setText("");
									dealerEmailEditText.setText("");
								} else {
									if (((BeContact) locationNameList[0].getBeContact()
											.get(0)).getEntityContact() != null) {
										dealerContactEditText
												.setText((((BeContact) locationNameList[0]
														.getBeContact().get(0))
														.getEntityContact()
														.getPhone()));
										dealerEmailEditText
												.setText(((BeContact) locationNameList[0]
														.getBeContact().get(0))
														.getEntityContact()
														.getEmail());
									}
								}
							}
						}
					} else {
						mLocationNumber = locationNameList[0]
								.getCode();
						mLocationName = ((BusinessEntityIntl) locationNameList[0].getIntl()
								.get(0)).getName();
						userLocationNameTextView.setText(mLocationName);

						// Set the dealer contact number from Business
						// Entity
						if (locationNameList[0].getBeContact() != null) {
							if (locationNameList[0].getBeContact().size() == 0) {
								dealerContactEditText.setText("");
								dealerEmailEditText.setText("");
							} else {
								if (((BeContact) locationNameList[0].getBeContact().get(0))
										.getEntityContact() != null) {
									dealerContactEditText
											.setText((((BeContact) locationNameList[0]
													.getBeContact().get(0))
													.getEntityContact()
													.getPhone()));
									dealerEmailEditText
											.setText(((BeContact) locationNameList[0]
													.getBeContact().get(0))
													.getEntityContact()
													.getEmail());
								}
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			// Malformed or empty location data is ignored
		}
	}

	/**
	 * Fetch all countries
	 */
	@SuppressWarnings("unchecked")
	public void getCountries() {

		// Tenant "kcma" requests no countries. All other cases send the same request.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
			if (CXBranding.getInstance().getCxCloudConfigSource()
					.getTenantCode() != null) {
				if (CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode().equalsIgnoreCase("kcma")) {
					//no implementation present
				} else {
					SharedPreferences pref = MainActivity.getInstance()
							.getSharedPreferences("USER_PREF",
									0);
					// Missing preferences become empty strings. LANG_CODE "en" and COUNTRY_CODE
					// "US" give {"intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}.
					String locale = "{\"intls\":[{\"locale\":{\"languageCode\":\""
							+ pref.getString(
									"LANG_CODE", "")
							+ "\",\"countryCode\":\""
							+ pref.getString(
									"COUNTRY_CODE",
									"") + "\"}}]}";

					new GetCountriesAsyncTaskPost(MainActivity.getInstance(),

					locale).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

				}
			} else {
				SharedPreferences pref = MainActivity.getInstance()
						.getSharedPreferences("USER_PREF",
								0);
				String locale = "{\"intls\":[{\"locale\":{\"languageCode\":\""
						+ pref.getString("LANG_CODE",
								"")
						+ "\",\"countryCode\":\""
						+ pref.getString(
								"COUNTRY_CODE", "")
						+ "\"}}]}";

				new GetCountriesAsyncTaskPost(MainActivity.getInstance(),

				locale).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

			}
		} else {
			SharedPreferences pref = MainActivity.getInstance()
					.getSharedPreferences("USER_PREF",
							0);
			String locale = "{\"intls\":[{\"locale\":{\"languageCode\":\""
					+ pref.getString("LANG_CODE", "")
					+ "\",\"countryCode\":\""
					+ pref.getString("COUNTRY_CODE",
							"") + "\"}}]}";

			new GetCountriesAsyncTaskPost(MainActivity.getInstance(),

					locale).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * get states
	 */
	@SuppressWarnings("unchecked")
	protected void getStates() {

		SharedPreferences pref = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF",
						0);
		// countryCodes is parallel to the country spinner items. The selected code must be
		// non-null because equals is called on it below.
		String code3 = countryCodes[countrySpinner.getSelectedItemPosition()];

		// A code3 of "USA" yields {"code3":"USA","intls":[{"locale":{...}}]} with the same locale
		// part as the countries request.
		String locale = "{\"code3\":\""
				+ code3
				+ "\",\"intls\":[{\"locale\":{\"languageCode\":\""
				+ pref.getString("LANG_CODE", "")
				+ "\",\"countryCode\":\""
				+ pref.getString("COUNTRY_CODE", "")
				+ "\"}}]}";
		// An empty country code sends no states request.
		if (!code3.equals("")) {
			new GetStatesAsyncTaskPost(MainActivity.getInstance(), locale)
					.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	
	/**
	 * initialize new inspection brand object properties
	 */
	public void initNewInspectBrandObject() {
		// Falls back to default properties so later getters, such as the plus and minus image
		// names, always have an object to call.
		mzNewInspectBrandProperties = (MZNewInspectBrandProperties) MainActivity
				.getMainActivityInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZNewInspectBrandProperties");
		if (mzNewInspectBrandProperties == null) {
			mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
		}
	}

	public HashMap<Integer,HashMap<Integer,View>> getViewMap(){
		return this.adapterViewMap;
	}

	private void downloadFormData(String jsonString, InspectionForm[] inspectionFormArray) {
	
		MainActivity.getMainActivityInstance().saveFormToDB(
				inspectionFormArray, true);
		Meta meta = null;
		try {
			Gson gson = new Gson();
			JSONObject json = new JSONObject(jsonString);
			meta = gson.fromJson(json.get("meta").toString(),
					Meta.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Forms are saved before their meta, which is keyed by the id of the first form, so the
		// array must be non-empty. A missing or unparsable "meta" member is caught, and null meta
		// is then saved.
		MainActivity
				.getMainActivityInstance()
				.saveMetaToDB(meta,
						inspectionFormArray[0].getId().toString());

		SyncHelper.downloadDataForOffline(inspectionFormArray,"download_type");
		
	}
	
	/**
	 * update serial data on UI
	 */
	public void updateSerialData() {
		// With no serial data, all six serial fields are cleared so values from an earlier lookup
		// do not remain.
		if (serialDomain != null) {
			pinValue.setText(serialDomain.getPin());
			engineSerialValue.setText(serialDomain.getEngineSerial());
			lastReportedMachineHoursValue.setText(serialDomain.getReportedHours());
			machineStatusValue.setText(serialDomain.getMachineStatus());
			warrantyStartDateValue.setText(serialDomain.getWarrantyStartDate());
			machineApplicationValue.setText(serialDomain.getMachineApp());
		} else {
			pinValue.setText("");
			engineSerialValue.setText("");
			lastReportedMachineHoursValue.setText("");
			machineStatusValue.setText("");
			warrantyStartDateValue.setText("");
			machineApplicationValue.setText("");
		}
	}

	private void setCurrentHours() {
		// Hours are written only when non-empty and at least one equipment exists, into the same
		// first-equipment slot that getCurrentHours reads.
		if (this.currentHours!=null && !this.currentHours.equals("")
				&& inspectionForm != null && inspectionForm.getInspectionEquipments() != null) {
			if (inspectionForm.getInspectionEquipments().size() != 0) {
				((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0))
				.getExtension()
				.setExtn03Code(this.currentHours);
			}
		}
	}
	
	/**
	 * function to retrieve app messages
	 * @param validateResponse
	 */
	private void retrieveAppMessages(ValidateResponse validateResponse) {
		ValidateResponse response = null;
		if (validateResponse != null) {
			response = validateResponse;
			// The message map is replaced only when a response exists. A null response leaves the
			// old map and shows nothing.
			appMesagesMap = response.getAppErrorMessages();
		}
		displayValidationMessages(response);
	}

	
	/**
	 * Set error message on UI
	 * @param validateResponse
	 */
	private void displayValidationMessages(ValidateResponse validateResponse) {
		if (validateResponse != null) {
			// The list is re-checked for null on each pass. Only messages whose field is
			// "inspectionTab", ignoring case, touch labels. appMesagesMap must be non-null here.
			for (int index = 0; validateResponse.getAppMessages() != null
					&& index < validateResponse.getAppMessages().size(); index++) {				
				if (isInspectionTab(validateResponse, index)) {
					String fieldName = ((AppMessage) validateResponse.getAppMessages()
								.get(index)).getFieldKey();
	
						TextView validationMessageLabel = getErrorLabelView(fieldName);
						String message = appMesagesMap.get(fieldName);
						// A label with a mapped message is shown with that text. A label without
						// one is cleared and hidden.
						if (validationMessageLabel != null && message != null) {
							validationMessageLabel.setText(message);
							validationMessageLabel.setVisibility(View.VISIBLE);
						} else if (validationMessageLabel != null) {
							validationMessageLabel.setText("");
							validationMessageLabel.setVisibility(View.GONE);
						}

				}
			}
		}
	}
	
	/**
	 * validate the response whether the tab is inspection or not
	 * @param validateResponse
	 * @param index
	 * @return
	 */
	private boolean isInspectionTab(ValidateResponse validateResponse, int index) {
		return ((AppMessage) validateResponse.getAppMessages()
				.get(index)).getField() != null ? ((AppMessage) validateResponse.getAppMessages()
						.get(index)).getField().equalsIgnoreCase("inspectionTab")
						: false;
	}
	
	/**
	 * get error label view
	 * @param fieldName
	 * @return
	 */
	private TextView getErrorLabelView(String fieldName) {
		// The map is rebuilt on every call with a non-null name. Keys are literal strings, so a
		// field key "inspectionDate" finds the label stored under "R.id.inspectionDate". An
		// unknown or null key returns null. The layout view v must already be set.
		if (fieldName != null) {
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial",
					(TextView) v
							.findViewById(R.id.inspectionEquipments_0_equipmentSerial));
			errorLabelMap
					.put("R.id.inspectionEquipments_0_extension_extn02Code",
							(TextView) v
									.findViewById(R.id.inspectionEquipments_0_extension_extn02Code));
			errorLabelMap
					.put("R.id.inspectionEquipments_0_currentHours",
							(TextView) v
									.findViewById(R.id.inspectionEquipments_0_currentHours));
			errorLabelMap
					.put("R.id.inspectionEquipments_0_equipmentCategory",
							(TextView) v
									.findViewById(R.id.inspectionEquipments_0_equipmentCategory));
			errorLabelMap.put("R.id.formInstance_formDefinition_formCode",
					(TextView) v.findViewById(R.id.formInstance_formDefinition_formCode));

			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code",
					(TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentOwner_code));
			
			errorLabelMap.put("R.id.inspectionDate",
					(TextView) v.findViewById(R.id.inspectionDate));
			
			errorLabelMap.put("R.id.CURR_HRS_ALRT",
					(TextView) v.findViewById(R.id.CURR_HRS_ALRT));
		}

		return errorLabelMap.get("R.id." + fieldName);
	}
	
	
	/**
	 * Set the dealer information locally
	 * 
	 * @param homeList
	 */
	protected void setDealerInfo(HomeList homeList) {
		// Attributes are scanned three times, so the last "master_FirstName" wins and every
		// "master_LastName" is appended with no separator, e.g. "First" + "Last" gives
		// "FirstLast". The attributes array and every attribute name must be non-null, because
		// switch on a null String throws.
		String key;
		String value;
		Attributes[] attributes = homeList.getAttributes();

		String firstName = "";
		String userEmail = "";
		for (int index = 0; index < attributes.length; index++) {
			key = attributes[index].getName();
			value = attributes[index].getValue();
			switch (key) {
				case "master_FirstName": {
					firstName = value;
					break;
				}
				default:
					break;
			}
		}
		for (int index = 0; index < attributes.length; index++) {
			key = attributes[index].getName();
			value = attributes[index].getValue();
			switch (key) {
				case "master_LastName": {
					firstName += value;
					break;
				}
				default:
					break;
			}
		}
		dealerContactNameValue.setText(firstName);

		for (int index = 0; index < attributes.length; index++) {
			key = attributes[index].getName();
			value = attributes[index].getValue();
			switch (key) {
				case "master_Email": {
					userEmail = value;
					break;
				}
				default:
					break;
			}
		}
		userEmailValue.setText(userEmail);
	}

	/**
	 * function to update locations
	 * @param item
	 */
	public void updateLocationDetails(BusinessEntity item) {
		// When NA is checked, customer details come from the item. Otherwise all customer fields
		// are cleared and both spinners return to their first entry.
		if (isNAChecked) {
			// Update customer Info
			updateCustomerInfo(item);
		} else {

			customerNameValue.setText("");
			addressLine1EditText.setText("");
			addressLine2EditText.setText("");
			addressLine3EditText.setText("");
			zipCodeEditText.setText("");
			cityEditText.setText("");
			countrySpinner.setSelection(0);
			stateSpinner.setSelection(0);
			customerEmailAddressValue.setText("");
		}

	}

	/**
	 * gets the current hours
	 * @return
	 */
	private String getCurrentHours() {
		// The result is "" when there is no form, no equipment list, or an empty list, but null
		// when the first equipment's extn03Code is null. Callers must handle both.
		String currentHours = "";
		if (inspectionForm != null
				&& inspectionForm.getInspectionEquipments() != null) {
			if (inspectionForm.getInspectionEquipments().size() == 0) {
				currentHours = "";
			} else {
				if (((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0))
						.getExtension().getExtn03Code() != null) {
					currentHours = ((InspectionFormEquipment) inspectionForm
							.getInspectionEquipments()
							.get(0))
							.getExtension()
							.getExtn03Code();
				} else {
					currentHours = null;
				}
			}
		}
		return currentHours;
	}
	
	/**
	 * Handle expand icon action
	 * @param isTrue
	 * @param expandIcon
	 * @param expandLayout
	 */
	private boolean handleExpandIconAction(boolean isTrue, ImageView expandIcon,
    		LinearLayout expandLayout) {
		// Toggles the section and returns the opposite of the flag passed in, so the caller must
		// store the result for the next tap. Expanded shows the minus icon and collapsed shows the
		// plus icon, each possibly replaced by the branded image.
		if (isTrue) {
			expandIcon.setImageResource(R.drawable.minus_icon);
			BrandingHelper.changeBrandIcon(expandIcon,
					mzNewInspectBrandProperties.getMinusImgName());
			expandLayout.setVisibility(View.VISIBLE);
			isTrue = false;
		} else {
			expandIcon.setImageResource(R.drawable.plus_icon);
			BrandingHelper.changeBrandIcon(expandIcon,
					mzNewInspectBrandProperties.getPlusImgName());
			expandLayout
					.setVisibility(View.GONE);
			isTrue = true;
		}
		return isTrue;
	}
    
	private View.OnTouchListener getTouchListener() { 
		return new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Only views whose id is 1 take part. While the finger is down the parent may not
				// intercept the gesture, and ACTION_UP gives it back. Masking with ACTION_MASK
				// drops the pointer index bits so the compare works for multi-touch actions.
				if (view.getId() == 1) { 
					 view.getParent()
				      .requestDisallowInterceptTouchEvent(true); 
				    
					switch (ev.getAction() & MotionEvent.ACTION_MASK) { 
					    case MotionEvent.ACTION_UP: 
					        view.getParent()
					         .requestDisallowInterceptTouchEvent(false); 
					        break;

					}
				} 

		    // Returning false lets the view still handle the touch itself.
		    return false; 
				
			}
		};
	}
	
	/**
	 * get the dealers
	 */
	@SuppressWarnings("unchecked")
	private void getDealers() {

		Bundle bundle = new Bundle();

		// The request uses the code and typeCode fields current at call time.
		bundle.putString("code", this.code);
		bundle.putString("typeCode", this.typeCode);

		new InspectionLocationNumbersAsyncTaskPost(
				MainActivity.getInstance(), bundle)
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	}
	
	
	/**
	 * 
	 * set adapter for dealer spinner
	 */
	private void setAdapterForDealerSpinner() {

		try {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.custom_spinner,
					mDealerCodes);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dealerSpinner.setAdapter(dataAdapter);
			// Touching the spinner marks the next selection as user-made. Returning false keeps
			// normal spinner handling.
			dealerSpinner.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					isDealerSpinnerClicked  = true;
					return false;
				}
			});
			dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Selection events are handled only after a touch sets this flag. The flag
					// starts true, so the first selection after the adapter is set is also
					// handled. It is cleared afterwards, so later programmatic selections are
					// ignored until the next touch.
					if(isDealerSpinnerClicked){
						getDealerName(position);
						
						dealerSelectedIndex  = dealerSpinner.getSelectedItemPosition();
						
						isDealerSpinnerClicked = false;
						// mDealerTypeCodes and mDealerCodes are parallel to the spinner items, so
						// the selected position must be valid in both arrays.
						dealerTypeCode = mDealerTypeCodes[dealerSpinner
						          									.getSelectedItemPosition()];
						dealerCode = mDealerCodes[dealerSpinner
						   									.getSelectedItemPosition()];
					}
					
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				    //NO IMPLEMENTATION PRESENT
				}
			});
		} catch (NullPointerException exception) {
			logger.error(exception.getMessage(),exception);
		} catch (Exception exception) {
			logger.error(exception.getMessage(),exception);
		} 
		

	}
	
	/**
	 * get dealer name
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	protected void getDealerName(int position) {
		Bundle bundle = new Bundle();

		bundle.putString("code", mDealerCodes[position]);
		bundle.putString("typeCode", mDealerTypeCodes[position]);

		// Position must be valid in both mDealerCodes and mDealerTypeCodes.
		getInspectionLocation(mDealerCodes[position],
				mDealerTypeCodes[position]);
	}
	
}
