package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import com.selvimex.CommonUtilities;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import android.app.Activity;
import android.widget.ArrayAdapter;
import com.selvimex.domain.common.EntityAddressPhone;
import java.util.Iterator;
import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.DatePicker;
import com.selvimex.common.BrandingHelper;
import com.selvimex.pdi.web.SerialNumberAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import android.view.MotionEvent;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.common.ApplicationContext;
import com.selvimex.pdi.web.CustomerDetailAsyncTaskPost;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.activity.InspectionEquipmentsAysncTask;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import org.json.JSONArray;
import android.os.Environment;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.pdi.web.PostInspectionAsyncTaskPost;
import android.content.IntentFilter;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.product.Product;
import com.selvimex.pdi.web.BrandsAsyncTaskPost;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionFormsAsyncTaskPost;
import com.selvimex.pdi.web.KCMAModelAsyncTaskPost;
import android.content.SharedPreferences;
import android.text.Editable;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.form.ResultList;
import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.web.InspectionLocationNumbersAsyncTaskPost;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import java.util.Calendar;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.app.DatePickerDialog;
import android.app.Dialog;

// Shared state and the view, spinner and text field declarations of the new inspection form screen.
public class NewInspectionFormFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher{

	/**
	 * One logger is shared by all instances of the fragment.
	 */
	private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
	private String resultUrl = "result.txt";
	private String mScreenName = "NEW_INSPECTION";
	private boolean isLocationTypesAvailable = true,isInspectionTypesAvailable = true,
			isInspectionNumbersAvailable = true,isLocationNumberClicked = true;
	public MZNewInspectBrandProperties mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
	private boolean isBrandsAvailable = true;
	protected boolean isCategoriesAvailable = true,isCategorySelected = false;
	private boolean isCountriesListAvailable = true;
	private String stateCode = "";
	private String masterTypeCode ="";
	private String formSelected="";
	private String masterCode="";

	public HashMap<Integer, HashMap<Integer, View>> adapterViewMap = new HashMap<Integer, HashMap<Integer,View>>();
	private String loggerTag = getClass().getName();
	public FormDefinition[] selinspectionForm=new FormDefinition[1];
	
	private final int edit_model_add = 1001,edit_serial_add = 1002 ;

	// Handles service results for the "kcma" tenant; every other tenant and action goes to onRecieve.
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
						CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
					
					
					if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
						if(isSuccess) {
							InspectionForm[] formItem = null;

							try	{
								// The same result string is parsed twice: once for the "items"
								// array and once for the "meta" object. If either parse fails, the
								// catch only logs the error, and the success dialog below is still
								// shown.
								formItem = new Gson().fromJson(new JSONObject(result).get("items").toString(), InspectionForm[].class);
								meta = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
								MainActivity.getMainActivityInstance().setMetaData(meta);
								if(formItem[0]!=null) {
									MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
								}
							}
							catch (JsonSyntaxException |JSONException e)
							{
								e.printStackTrace();
							}

							MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
								MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
								MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
								MainActivity.getMainActivityInstance().fields.mShowSave = false;

							// The flag is static, so it is shared by every instance of this
							// fragment. It is cleared before navigating so that one save leads to
							// only one jump to the expandable list.
							if(isFormTypeChanged)
							{
								isFormTypeChanged=false;
								Bundle bundle = new Bundle();
								bundle.putString("product_id", formItem[0].getInspectionCode());
								bundle.putString("item_status_name", formItem[0].getInspectionStatusName());
								bundle.putString("screenName", "");
								bundle.putString("master_UpdatedDate", formItem[0].getUpdatedDate());
								bundle.putBoolean("isCompleted_required", false);
								MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
								MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatus());
								FormDefinitionFragment.master_status=formItem[0].getInspectionStatus();
								ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
								MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
							}
						}else {
							setCurrentHours();
							try{
								Meta mResponse = new Meta();
								JSONObject jsonObj = new JSONObject(result);
								// A failed save may return its Meta wrapped under "meta" or as the
								// whole body, so both shapes are accepted.
								if(jsonObj.has("meta")) {
									mResponse = new Gson().fromJson(jsonObj.get("meta").toString(),
											Meta.class);
								}else {
									mResponse = new Gson().fromJson(jsonObj.toString(),
											Meta.class);
								}
								if (mResponse != null && mResponse.getAppMessages() != null) {
									for(int i=0;i<mResponse.getAppMessages().size(); i++) {
										// Only the first message whose type is null, "Application"
										// or "Validation" is shown as a dialog. The loop stops
										// there, so later messages of those types are never shown
										// as dialogs.
										if(mResponse.getAppMessages().get(i).getMsgType() == null ||
												(mResponse.getAppMessages().get(i).getMsgType()!= null
												&& (mResponse.getAppMessages().get(i).getMsgType().equals("Application") || mResponse.getAppMessages().get(i).getMsgType().equals("Validation")))) {
											MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(i).getShortDesc());
											break;
										}
									}
									ValidateResponse valid = new ValidateResponse();
									Map<String, String> tempList = new HashMap<String,String>();
									// Every message is still mapped to a field, not just the one
									// shown. A hyphenated key keeps only its last segment, so
									// "section-item-qty" becomes "qty". A null key is stored under
									// the text "null". When two messages share a key, the later
									// one replaces the earlier.
									for(int i=0;i<mResponse.getAppMessages().size(); i++) {
										String fieldKey = mResponse.getAppMessages().get(i).getFieldKey();
										if(mResponse.getAppMessages().get(i).getFieldKey() != null && mResponse.getAppMessages().get(i).getFieldKey().contains("-")) {
											String[] strKeys = mResponse.getAppMessages().get(i).getFieldKey().split("-");
											fieldKey = strKeys[strKeys.length -1];
										}
										tempList.put(""+fieldKey,mResponse.getAppMessages().get(i).getShortDesc());
									}
									valid.setAppErrorMessages(tempList);
									valid.setAppMessages(mResponse.getAppMessages());
									retrieveAppMessages(valid);
								}
							}catch (Exception e1){
								e1.printStackTrace();
							}

						}


					}else if (intent.getAction().equals("com.selvimex.kcma.get_dealer_details_return_intent")) {
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_dealer_details_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.kcma.get_dealer_details_return_object");
						if(isSuccess) {
							try{
								HomeList[] dealerInfo = new Gson().fromJson(result, HomeList[].class);
								// A null or empty dealer list returns without touching the UI.
								if(dealerInfo == null || dealerInfo.length == 0){
									return;
								}
								setDealerInfo(dealerInfo[0]);
							}catch (Exception e){
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}

						}else {
							Meta mResponse = new Gson().fromJson(result, Meta.class);
							// Messages returned with a failed dealer lookup are not shown here. A
							// network error is shown only when the reply carries no messages at
							// all.
							if (mResponse == null || mResponse.getAppMessages() == null || mResponse.getAppMessages().size() <= 0) {
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}
						}


					}else if (intent.getAction().equals("com.selvimex.pdi.get_model_return_intent")){
						intent.getBooleanExtra("com.selvimex.pdi.get_model_success_value",
								false);
						intent.getStringExtra("com.selvimex.pdi.get_model_return_object");
					}else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")){
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_name_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
						if(isSuccess) {
							BusinessEntity[] businessEntity = new Gson().fromJson(result, BusinessEntity[].class);
							// isDealer decides whether this location response fills the dealer
							// fields or the location fields. It is reset on both success and
							// failure, so the next response goes to the location side unless the
							// flag is set again.
							if(isDealer){
								isDealer = false;
								dealerCodeEditText.setText(businessEntity[0].getCode());
								dealerNameValue.setText(businessEntity[0].getName());
								dealerContactNameValue.setText(loginUserName);
								userEmailValue.setText(loginUserEmail);
							}else{
								// Index 0 is never matched. The address country can match either
								// its two-letter code or its three-letter code. getStates runs
								// once for each matching entry.
								for(int i=1;i<countryCodes.length; i++) {
									if(countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode()) || countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3())) {
										countrySpinner.setSelection(i);
										if(businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null && businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
											stateCode = businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode();
										}
										getStates();
									}
								}
							}
							// This runs for the dealer branch as well as the location branch.
							updateLocationDetails(businessEntity[0]);
						}else
						{
							// On failure a dealer lookup clears the name and both codes, and a
							// location lookup unticks the NA checkbox.
							if(isDealer) {
								isDealer = false;
								dealerNameValue.setText("");
								dealerCode = "";
								dealerTypeCode = "";
							}else{
								naOfLocation.setChecked(false);
								isNAChecked = false;
							}
						}
					}else if (intent.getAction().equals("com.selvimex.kcma.get_serial_return_intent")){
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_serial_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.kcma.get_serial_return_object");
						if(isSuccess) {
							serialDomain = new Gson().fromJson(result, SerialDomain.class);
							if(serialDomain.getEquipmentCategory() != null) {
								// As with countries, index 0 is skipped. getModel is requested
								// once for each matching category code.
								for(int i=1;i<mCategoryCodes.length; i++) {
									if(mCategoryCodes[i].equals(serialDomain.getEquipmentCategory())) {
										categorySpinner.setSelection(i);
										getModel(serialDomain.getEquipmentCategory());
									}
								}
							}
						}else
						{
							serialDomain = null;
							MizeUtil.showDialog(MainActivity.getInstance(), "The serial number is not valid.");
						}
						// This runs after both success and failure, so a rejected serial also
						// refreshes the serial fields, with serialDomain set to null.
						updateSerialData();
					}else {
							onRecieve(intent);
					}
				}else {
					onRecieve(intent);
				}
			}catch (Exception e){
				MizeUtil.displayNetworkError(MainActivity.getInstance());
			}

		}
	};

	public Handler controlsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Dealers see this for Pending forms, and all users see it for Approved, Rejected
				// or Deleted forms. In both cases the same five sections are passed to
				// enableDisableLayout. If loginUser or inspectionStatus is null, the resulting
				// exception is only logged.
				if (loginUser.equals("dealer") && inspectionStatus.equals("Pending")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);

				} else if (inspectionStatus.equals("Approved")
						|| inspectionStatus.equals("Rejected")
						|| inspectionStatus.equals("Deleted")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private LinearLayout onlineLayout,offlineLayout;
	/**
	 * Created with the fragment, so this list is never null, only empty.
	 */
	private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private int index = 1;
	private int locationPosition;
	private Button dealerSpinnerArrow,countrySpinnerArrow,stateSpinnerArrow,
	formTypeSpinnerArrow,modelSpinnerArrow,seriesSpinnerArrow,brandSpinnerArrow;
	/**
	 * Static, so every instance of this fragment shares this value, and it outlives any one
	 * instance while the process runs. It starts at -1, the value AdapterView uses for no
	 * position.
	 */
	public static int mSelectedDealerID = -1;
	/**
	 * The class itself implements OnItemSelectedListener, so any spinner registered with it
	 * reports through one onItemSelected and must be told apart by the AdapterView argument.
	 */
	private Spinner dealerSpinner,countrySpinner,stateSpinner,addressTypeSpinner,
	customerTypeSpinner,subTypeSpinner;
	private Spinner inspectionLocationSpinner,
	inspectionFormSpinner,formTypeSpinner;
	private Spinner typeSpinner,categorySpinner,brandSpinner,modelSpinner,inspectionLocationNumberSpinner;
	private Spinner inspectionLocationSpinnerOffline,addressTypeSpinnerOffline,
	customerTypeSpinnerOffline,subTypeSpinnerOffline,inspectionFormSpinnerOffline,inspectionTypeSpinneroffline;
	/**
	 * Static flags are shared across instances and keep their value until reset. isNewFormCreated
	 * starts false by default.
	 */
	public static boolean isScanned = false;
	public static boolean isNewFormCreated;
	/**
	 * The class itself implements TextWatcher, so every field registered with it shares the same
	 * callbacks. The Editable they receive does not say which field changed.
	 */
	private EditText dealerCodeEditText,modelEditText,zipCodeEditText,customerNameEditText,customerNumEditText,
	cityEditText,refNumEditText,pinValue;
	private EditText modelEditTextOffline,zipCodeEditTextOffline,customerNameEditTextOffline,customerNumEditTextOffline,
	cityEditTextOffline,countryEditTextOffline,stateEditTextOffline,refNumEditTextOffline,dealerContactEditTextOffline,dealerEmailEditTextOffline;
	private EditText addressLine1EditText,addressLine1EditTextOffline,addressLine2EditText,
	addressLine2EditTextOffline,addressLine3EditText,addressLine3EditTextOffline;
	private EditText dealerContactEditText,dealerEmailEditText;
	private EditText locationEditText,productSerailEditText,referenceEditText,externalCommentsEditText,internalCommentsEditText;
	private EditText createdByEditText;
	private EditText inspectedByEditText,customerEmailEditText,userEmailValue;
	private EditText dealerContactNameValue,warrantyStartDateValue,currentHoursValue,customerNameValue,createdDateValue,engineSerialValue,
	machineApplicationValue,machineStatusValue,machineSerialValue,machineLocationValue,customerEmailAddressValue;
	private EditText inspectedByEditTextOffline,customerEmailEditTextOffline;
	private TextView dealerCodeTitle,zipCodeTitle,customerNumberTitle,cityTitle,countryTitle,
	stateTitle,refNumberTitle,addressLine1Title,addressLine2Title,addressLine3Title,dealerContactTitle,dealerMailTitle,pinTitle;
	private TextView addressLine1title;
	private TextView machineSerialTitle,inspectedByTitle,customerEmailTitle,userEmailTitle;
	private TextView zipCodeTitleOffline,customerNumberTitleOffline,cityTitleOffline,countryTitleOffline,
	stateTitleOffline,refNumberTitleOffline,addressTypeTitleOffline,addressLine1TitleOffline,addressLine2TitleOffline,
	addressLine3TitleOffline,dealerContactTitleOffline,customerTypeTitleOffline,subTypeTitleOffline,
	inspectedByTitleOffline,dealerMailTitleOffline,customerEmailTitleOffline;
	private TextView machineStatusTitle,currentHoursTitle,engineSerialTitle,machineApplicationTitle,machineLocationTitle,warrantyStartDateTitle,inspectionDateTitle;
	private TextView inspectionDateTitleOffline,inspectionLocationCodeOffline,inspectionLocationTypeOffline,
	productSerialTitleOffline,phoneTitleOffline,textViewOfflineFormTypeValue;
	private TextView dealerInfoTitle,dealerInfoTitleOffline,locationInfoTitle,modelTitle,referenceTitle,
	submittedDateTitle,formTypeValue,preFormNameAndVersionValue;

	/**
	 * Each section flag starts false.
	 */
	private boolean dealerDetailsFlag = false, locationDetailsFlag = false,
	productDetailsFlag = false, formDetailsFlag = false, commentsFlag = false;
	private LinearLayout dealerDetailsHeaderLayout, locationDetailsHeaderLayout,
	productDetailsHeaderLayout,productDetailsDefinitionLayout2, formDetailsHeaderLayout, commentsHeaderLayout,versionLayout;
	private LinearLayout dealerDetailsDefinitionLayout, locationDetailsDefinitionLayout,
	productDetailsDefinitionLayout, formDetailsDefinitionLayout, commentsDefinitionLayout;
	private LinearLayout dealerSpinnerLayout,modelLayout,seriesLayout,dealerEditTextLayout,brandLayout,countryLayout,stateLayout;
	private TextView customerTypeTitle,subTypeTitle,addressTypeTitle;
	private Spinner versionSpinner;
	private TextView formTypeTitle,typeTitle,categoryTitle,versionValue,dealerNameValue,seriesTitle,inpsectionFormTitle;
	private TextView typeTitleOffline,categoryTitleOffline,brandTitleOffline,inspecDetailsTitle,prodInfoTitleOffline,
	inspecDetailsTitleOffline,modelTitleOffline,locationInfoTitleOffline,inspectionLocationType,inspectionLocationCode,customerAddressTitleOffline;
	public boolean isChecked = false;
	public boolean isNAChecked = false;
	private ImageView dealerDetailsExpandImageView, locationDetailsExpandImageView,
	productDetailsExpandImageView, formDetailsExpandImageView, commentsExpandImageView;
	private LinearLayout formTypeLayout,inspectonLocationLayout,inspectonLocationLayoutOffline,
	inspectionLocationNumberLayout;
	private String[] formCodes;
	private String[] formNames;
	private String[] modelNames;
	protected String code;
	protected String typeCode;
	/**
	 * Both start true, unlike the other availability flags, which default to false.
	 */
	private boolean isDealersAvailable = true;
	private boolean isDealerSpinnerClicked = true;
	private int dealerSelectedIndex = 0;
	/**
	 * These start as empty strings rather than null, so string methods can be called on them
	 * before any selection is made.
	 */
	private String dealerCode = "";
	private String dealerTypeCode = "";
	private String customerTypeCode = "";
	protected String[] stateNames,stateCodes;
	protected String[] countryCodes,countryNames;
	public Map<String, String> appMesagesMap;
	Map<String, TextView> errorLabelMap = new HashMap<String, TextView>();
	private String location;
	private String dealerName;
	private TextView lastReportedMachineHoursValue;
	private TextView customerNameTitle,productSerialTitle,formStatusTitle;
	private TextView customerNameTitleOffline,customerInfoTitleOffline;
	private TextView customerInfoTitle, machineModelTitle, preFormNameAndVersion, lastReportedMachineHoursTitle;
	private TextView productDetailsTitle, dealerNameTitle, dealerContactNameTitle,
	userLocationNameTextView, dealerDetailsTitle, locationDetailsTitle,
	commentsTitle, externalTitle, internalTitle, submittedDateValue, createdByTitle,
	formDetailsTitle, createdDateTitle, formStatusTextView;
	private String locationName;

	/**
	 * Static and public, so any code can change it and the change applies to every instance of
	 * this fragment.
	 */
	public static String screenName = "HEADER";
	/**
	 * Private but static, so this flag is shared by all instances of this fragment rather than
	 * kept per form.
	 */
	private static boolean isFormTypeChanged = false;
	private Uri imageFileUri;
	private Uri mCropImagedUri;
	private String imageFilePath;
	private TextView prodInfoTitle;
	protected String[] mCategoryNames;
	protected String[] mCategoryCodes;
	/**
	 * These selection indexes are static like mSelectedDealerID, so a value left by one form is
	 * still there when another instance of this fragment is created.
	 */
	public static int mSelectedIndex = -1;
	public static int mSelectedModelIndex = -1;
	public static int mSelectedSerialIndex = -1;
	public static int mSelectedCustomerIndex = -1;
	public static int mSelectedCustomerRefIndex = -1;

	private String[] mDealerCodes;
	private String[] mDealerTypeCodes;
	private TextView brandTitle;
	/**
	 * Static and shared across instances; it stays null until something assigns it.
	 */
	public static ArrayList<HomeList> mModelList;
	/**
	 * These static flags start false and, like the other statics, are shared by every instance.
	 */
	public static boolean flag_asynctask = false;
	public static boolean flag_ocr = false;
	protected boolean isModelSelected;
	private boolean isBrandSelected;
	private View v;
	private InspectionFormItem[] pdiFormList;
	private String[] mLocationCatalogEntryNames;
	private String[] mLocationCatalogEntryCodes;
	private String[] mTypeCatalogEntryNames;
	private String[] mTypeCatalogEntryCodes;
	private String[] mAddressTypeEntryNames;
	private String[] mAddressTypeEntryCodes;
	private String[] mCustomerTypeEntryNames;
	private String[] mCustomerTypeEntryCodes;
	private String[] mCustomerSubTypeEntryNames;
	private String[] mCustomerSubTypeEntryCodes;
	private ImageView dealerCodeSearch,machineSerialSearch;
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	public boolean isDealer;
	public boolean isMachineSerialSearch;
	/**
	 * Per-instance and starts at 0, unlike the static selection indexes, which start at -1.
	 */
	public int mSelectedLocationID = 0;

	private String mLocationName;
	private String mLocationNumber;
	protected Meta meta;
	public SerialDomain serialDomain;
	private String serialValue;

	private ListView phoneListView;

	private int isFieldEdited = 0;
	private TextView inpsectionFormTitleOffline;
	private String[] mTypeCodes,mCodes;
	protected String[] brandNames,brandCodes;
	private Map<String, List<String>> versionNumbers;
	private String selcetedFormCode = "";
	protected String loginUserName;
	private TextView version;
	private InspectionForm inspectionForm;
	private String loginUser;
	protected String loginUserEmail;
	private AlertDialog device_block_alertDialog;
	private TextView inspectionLocationView,inspectionLocationViewOffline;
	private int inspectionLocationSelectedIndex;
	private String inspectionStatus;
	private EditText edittextOfflineBrandValue;
	private EditText edittextOfflineCountryValue,edittextOfflineStateValue;
	private EditText edittext_offline_model_value;
	public boolean isKCMANewFragment = true;
	private String userLocationName;
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
	private TextView customerEmailAddressTitle,customerAddressTitle;
	private EditText editttextOfflineDealerNameValue,edittextOfflineSeriesValue;
	private CheckBox naOfLocation;
	private CheckBox outOfTerritory;
	private String currentHours;

	public NewInspectionFormFragment() {
	}
	
	// Dispatches the results of the background network calls by their intent action.
	private void onRecieve(Intent intent) {

		// Each branch reads its extras with keys tied to its own action. A changed action string
		// must be matched by the extra keys of that branch.
		if(intent.getAction().equals("com.selvimex.pdi.inspection_form_return_intent")) {
			boolean inspectionSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.inspection_form_success_value", false);
			String inspectionReturnObject = intent.getStringExtra("com.selvimex.pdi.inspection_form_return_object");
			if(inspectionSuccessValue){
				isNewFormCreated = true;
				// When a cellular notice is required, the form-definition step waits for the
				// user's answer. Otherwise it runs at once.
				if(NetworkDetector.isCellularNetworkNotificationRequired()){
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					LocalizationHelper  tempLocalizationHelper = new LocalizationHelper();
		            alertDialog.setTitle(tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
		            alertDialog.setMessage(tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
		            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,  tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.Label_YES),getActivity().getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							
								// The flag is set before navigating, so the next step can already
								// see that cellular download was accepted.
								MainActivity.isDownloadOKWithCellular = true;
								goToFormDefinition(inspectionReturnObject,0);


							}
						});
		            
		            
		            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,  tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.Label_NO),getActivity().getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining clears both cellular flags and keeps the form for offline use.
						// The definition is not downloaded.
						MainActivity.is3GAlreadyAccepted=false;
						MainActivity.isDownloadOKWithCellular = false;
						
						saveForOffline(inspectionReturnObject);
						
						alertDialog.dismiss();
					}
					});  
			          
			            
				alertDialog.show();

				}
				else{
					goToFormDefinition(inspectionReturnObject,0);
				}
				// The saved message is shown as soon as creation succeeds, even while the cellular
				// dialog is still open. It appears only when a localized label exists for it.
				if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success )) != null){
				MizeUtil.showDialog(MainActivity.getInstance(),  getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success )));
				}
				
			}else{
				// Unlike several other branches, a failure without a return object shows nothing
				// here.
				if(inspectionReturnObject != null) {
					displayFailureMessage(inspectionReturnObject);
				}
			}	
			
		}else if(intent.getAction().equals("com.selvimex.pdi.get_brands_return_intent")) {
			boolean serverResponseCode = intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false);
			if(serverResponseCode){
					boolean getbrandsSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_brands_success_value", false);
					String GetBrandsReturnObject = intent.getStringExtra("com.selvimex.pdi.get_brands_return_object");	
					if(getbrandsSuccessValue){
						MainActivity.isTryAgainPressed = false;
						updateBrandsList(GetBrandsReturnObject);
					}else{
						if(GetBrandsReturnObject != null) {
							displayFailureMessage(GetBrandsReturnObject);
						}	
					}
			}else{
				MizeUtil.displayNetworkError(MainActivity.getInstance());
			}
		
		}
			
			else if(intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
				boolean serverResponseCode = intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false);
				if(serverResponseCode){
					boolean getCategoriesSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
					String categoriesReturnObject = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");	
					
					if(getCategoriesSuccessValue){
						updateCategoriesList(categoriesReturnObject);
						// Forms are requested only after the categories list has been updated from
						// a successful reply. A failed or unreachable categories call never loads
						// forms.
						getInspectionForms();

					}else{
						if(categoriesReturnObject != null) {
							displayFailureMessage(categoriesReturnObject);
						}
					}
	
					
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
		 }
		
		else if(intent.getAction().equals("com.selvimex.pdi.get_inspection_forms_return_intent")) {
			boolean getDealershopsSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_forms_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_inspection_forms_return_object");	
			if(getDealershopsSuccessValue){
				
				 updateFormsList(objectId);
			}else{
				
				// The forms spinner is reset even when there is no failure object to display.
				handleFormsSpinnerInFailureCase();
				if(objectId != null) {
					displayFailureMessage(objectId);
				}

			}
		}else if(intent.getAction().equals("com.selvimex.pdi.get_inspection_location_numbers_return_intent")) {
			boolean getInspectionLocationNumbersSucessValue = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_numbers_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_numbers_return_values");
			if(getInspectionLocationNumbersSucessValue){
				updateInspectionLocationNumbers(objectId);				
			}else {
				if(objectId != null) {
					displayFailureMessage(objectId);
					
				}else{
					
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
			}

		} else if(intent.getAction().equals("com.selvimex.pdi.get_countries_return_intent")) {
			boolean getCountriesSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_countries_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
			if(getCountriesSuccessValue){
				Country [] temp = new Gson().fromJson(objectId, Country[].class);
				// Both arrays get one extra slot so that position 0 is a blank entry. For example,
				// 3 countries give arrays of length 4, and country i sits at i+1. A lookup that
				// finds nothing returns 0, which selects this blank.
				countryNames = new String[temp.length+1];
				countryCodes = new String[temp.length+1];
				
				
				countryNames[0] = "";
				countryCodes[0] = "";
					
				for(int i=0;i<temp.length;i++){
					countryNames[i+1] = temp[i].getName();
					countryCodes[i+1] = temp[i].getCode3();
					
				}	
				setAdapterForCountriesSpinner();
			}else{
				if(objectId != null) {
					displayFailureMessage(objectId);
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
				
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_states_return_intent")) {
			boolean getStatesSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_states_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
			if(getStatesSuccessValue){
				State[] temp = new Gson().fromJson(objectId, State[].class);
				// Same layout as the countries: index 0 is blank and state i sits at i+1.
				stateNames = new String[temp.length+1];
				stateCodes = new String[temp.length+1];
				
				stateNames[0] = "";
				stateCodes[0] = "";
					
				for(int i=0;i<temp.length;i++){
					stateNames[i+1] = temp[i].getName();
					stateCodes[i+1] = temp[i].getCode();
					
				}	
				setAdapterForStatesSpinner();
			}else{
				if(objectId != null) {
					displayFailureMessage(objectId);
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
				
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {
			boolean getInspectionLocationNameSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_name_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
			if(getInspectionLocationNameSuccessValue){
				updateInspectionLocationName(objectId);					
			}else{				
				if(objectId != null) {
					displayFailureMessage(objectId);
					// Dealer fields are cleared only when the server returned a failure body. A
					// pure network failure leaves them as they were.
					setEmptyDealerInfo();
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_customer_details_return_intent")) {
			boolean getCustomerDetailsSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_customer_details_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_customer_details_return_object");
			if(getCustomerDetailsSuccessValue){
				BusinessEntity[] temp = new Gson().fromJson(objectId, BusinessEntity[].class);				
				
				// Only the first entity is applied. An empty or null array leaves every field
				// untouched.
				if(temp != null && temp.length != 0){					
					updateCustomerInfo(temp[0]);
				}
			}else{
				if(objectId != null) {
					displayFailureMessage(objectId);
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
			boolean sucess = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
			
			if(sucess){
				try {
					// The reply is a JSON object whose "items" array holds the forms. Any parse
					// failure is only printed, and the user sees nothing.
					InspectionForm[] formDefDataObject = new Gson().fromJson(new JSONObject(objectId).get("items").toString(), InspectionForm[].class);
						
					downloadFormData(objectId,formDefDataObject);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * Parses the failure body as Meta. If the first message has code DEVICE_BLOCKED, the block
	 * alert replaces the normal dialog. Otherwise only messages whose field is "inspectionTab" are
	 * joined, each ending in a newline. If none match, an empty dialog is shown. A body with no
	 * messages shows nothing.
	 */
	private void displayFailureMessage(String failureObject){
		String message="";
		final Meta mResponse = new Gson().fromJson(failureObject, Meta.class);
		if (mResponse.getAppMessages()!= null && mResponse.getAppMessages().size() > 0) {
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
				handleDeviceBlock(mResponse);
			} else {
				for (int i = 0;i < mResponse.getAppMessages().size(); i++) {
					if(mResponse.getAppMessages().get(i).getField() != null && mResponse.getAppMessages().get(i).getField().equals("inspectionTab")){
						message = message + mResponse.getAppMessages().get(i).getShortDesc()+"\n";
					}
				}
				MainActivity.isTryAgainPressed = false;
				MizeUtil.showDialog(MainActivity.getInstance(), message);
			}
			
		}
		
	}
	
	/**
	 * Works only from the first message, and only when it has a short description. Each localized
	 * label replaces its resource default only when the label is not null.
	 */
	private void handleDeviceBlock(Meta mResponse) {
		if (mResponse != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
			
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
			if (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {

				String deactiveTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
				if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
					deactiveTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
				}

				String deactiveMSG = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
				if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
					deactiveMSG = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
				}



				String OK = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
				if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null){
					OK = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
				}

				// Example: the default text, then a newline, then the server's reason. The same
				// string is passed in both message positions.
				String blockReasonMessage = deactiveMSG+"\n"+mResponse.getAppMessages().get(0).getShortDesc();
				CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockReasonMessage, deactiveTitle, blockReasonMessage, OK);
			}
			}else{
				// Reached when the first code is not DEVICE_BLOCKED. The plain short description
				// is shown.
				MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
			}
		}
	}
	
	protected void reOpenNewInspectionFormPage(){
		// Navigates to the fragment held by the activity, which need not be this instance.
		NewInspectionFormFragment formFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(formFragment);

	}
	
	/**
	 * Which fields are cleared depends on the tenant code, compared to "kcma" ignoring case. A
	 * missing config or tenant code takes the non-kcma path.
	 */
	protected void setEmptyDealerInfo(){

		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			dealerContactNameValue.setText("");
			userEmailValue.setText("");
		}else{
			userLocationNameTextView.setText("");
			dealerContactEditText.setText("");
			dealerEmailEditText.setText("");
		}

	}
	
	/**
	 * Fills the form from one customer entity. For kcma the code goes into the name value. Other
	 * tenants also get the number, type, reference number, subtype, email and phones. Null values
	 * become empty text, so fields from an earlier customer are overwritten.
	 */
	protected void updateCustomerInfo(BusinessEntity businessEntity){

		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			if (businessEntity.getCode() != null) {
				customerNameValue.setText(businessEntity.getCode());
			} else {
				customerNameValue.setText("");
			}
		} else {
			if (businessEntity.getCode() != null) {
				customerNumEditText.setText(businessEntity.getCode());
			} else {
				customerNumEditText.setText("");
			}
			String cusType = businessEntity.getTypeCode();
			if (cusType != null) {
				// A type code with no match leaves the spinner on its previous selection.
				for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
					if (cusType.equals(mCustomerTypeEntryCodes[i])) {
						customerTypeSpinner.setSelection(i);
						break;
					}
				}
			} else {
				customerTypeSpinner.setSelection(0);
			}
			if (businessEntity.getRelatedEntities() != null
					&& businessEntity.getRelatedEntities().size() != 0
					&& businessEntity.getRelatedEntities().get(0).getReferenceNumber() != null) {
				refNumEditText.setText(businessEntity.getRelatedEntities()
						.get(0).getReferenceNumber());
			} else {
				refNumEditText.setText("");
			}
			String businessTypeCode = businessEntity.getSubTypeCode();

			if (businessTypeCode != null) {
				subTypeSpinner.setSelection(getSubTypeSpinnerIndex(businessTypeCode));
			} else {
				subTypeSpinner.setSelection(0);
			}
		}

		// Only the first address is used.
		List<BusinessEntityAddress> addresses = businessEntity.getAddresses();

		if (addresses != null && addresses.size() != 0 && addresses.get(0) != null && addresses.get(0).getEntityAddress() != null) {

			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

			} else {


				String addrTypeCode = addresses.get(0).getEntityAddress().getType();
				if (addrTypeCode != null) {
					addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(addrTypeCode));
				} else {
					addressTypeSpinner.setSelection(0);
				}
				if (addresses.get(0).getEntityAddress().getEmail() != null) {
					customerEmailEditText.setText(addresses.get(0).getEntityAddress().getEmail());
				} else {
					customerEmailEditText.setText("");
				}
			}
			if (addresses.get(0).getEntityAddress().getAddress1() != null) {
				addressLine1EditText.setText(addresses.get(0).getEntityAddress().getAddress1());
			} else {
				addressLine1EditText.setText("");
			}
			if (addresses.get(0).getEntityAddress().getAddress2() != null) {
				addressLine2EditText.setText(addresses.get(0).getEntityAddress().getAddress2());
			} else {
				addressLine2EditText.setText("");
			}

			if (addresses.get(0).getEntityAddress().getAddress3() != null) {
				addressLine3EditText.setText(addresses.get(0).getEntityAddress().getAddress3());
			} else {
				addressLine3EditText.setText("");
			}

			if (addresses.get(0).getEntityAddress().getCity() != null) {
				cityEditText.setText(addresses.get(0).getEntityAddress().getCity());
			} else {
				cityEditText.setText("");
			}

			if (addresses.get(0).getEntityAddress().getZip() != null) {
				zipCodeEditText.setText(addresses.get(0).getEntityAddress().getZip());
			} else {
				zipCodeEditText.setText("");
			}

			// A missing country leaves the country spinner on its previous selection.
			if (addresses.get(0).getEntityAddress().getCountry() != null) {
				String countyCode = addresses.get(0).getEntityAddress().getCountry().getCode3();
				if (countyCode != null) {
					countrySpinner.setSelection(getCountrySpinnerIndex(countyCode));
				} else {
					countrySpinner.setSelection(0);
				}
			}


			// The state code is only stored here, not selected. If this address has no state, the
			// previous customer's code remains.
			if (addresses.get(0).getEntityAddress().getState() != null)
				stateCode = addresses.get(0).getEntityAddress().getState().getCode();

			if ((CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
					|| !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))) {

				if(addresses.get(0).getEntityAddress().getAddressPhones() != null){
					// Phones are shown only for non-kcma tenants. The list height is recomputed
					// after setting the adapter.
					adapter = new PhoneNumbersAdapter<>(MainActivity.getInstance(), NewInspectionFormFragment.this,"new", addresses.get(0).getEntityAddress().getAddressPhones());
					  
					phoneListView.setAdapter(adapter); 
					setListViewHeightBasedOnChildren(phoneListView);
				}

			}
		} else {
			// Without a usable address, spinners and address text are reset. Email, phones and the
			// stored state code are left as they were.
			subTypeSpinner.setSelection(0);
			addressTypeSpinner.setSelection(0);
			addressLine1EditText.setText("");
			addressLine2EditText.setText("");
			addressLine3EditText.setText("");
			cityEditText.setText("");
			zipCodeEditText.setText("");
			countrySpinner.setSelection(0);
		}
		if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
				|| !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

			List<BusinessEntityIntl> businessEntityIntl = businessEntity.getIntl();

			// The name comes from the first localized entry only.
			if (businessEntityIntl != null && businessEntityIntl.size() != 0 && businessEntityIntl.get(0) != null) {
				customerNameEditText.setText(businessEntityIntl.get(0).getName());
			} else {
				customerNameEditText.setText("");
			}
		}
	}
	
	/**
	 * Case-insensitive lookup. It returns 0, the first entry, when nothing matches.
	 */
	private int getAdressTypeSpinnerIndex(String typeCode) {
		int pos = 0;
		for (int i = 0; i < mAddressTypeEntryCodes.length; i++) {
			if (typeCode.equalsIgnoreCase(mAddressTypeEntryCodes[i])) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Requires countryCodes from the countries result. A miss returns 0, the blank entry.
	 */
	private int getCountrySpinnerIndex(String shortName) {
		int pos = 0;
		for (int i = 0; i < countryCodes.length; i++) {
			if (shortName.equalsIgnoreCase(countryCodes[i])) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Returns 0, the blank entry, on no match or when states have not been loaded yet.
	 */
	private int getStateSpinnerIndex(String shortName) {
		int pos = 0;
		if(stateCodes != null){
			for (int i = 0; i < stateCodes.length; i++) {
				if (shortName.equalsIgnoreCase(stateCodes[i])) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	//helper method to find the spinner item of existing subtype codes
	private int getSubTypeSpinnerIndex(String subTypeCode)
	{
		int subtypeIndex = 0;
		// Returns 0 when no code matches, so an unknown subtype selects the first spinner item.
		// The comparison ignores case, and the first match wins if codes repeat.
		for(int index = 0; index < mCustomerSubTypeEntryCodes.length; index++)
		{
			if(subTypeCode.equalsIgnoreCase(mCustomerSubTypeEntryCodes[index]))
			{
				subtypeIndex = index;
				break;
			}
		}
		return subtypeIndex;
	}
	
	

	//helper method to create a list of EntityAddressPhone Objects from the view map
	private List<EntityAddressPhone> getEntityAddressPhones()
	{
		List<EntityAddressPhone> entityAddressPhones = new ArrayList<EntityAddressPhone>();
		// With no view map, an empty list is returned.
		if(this.getViewMap() != null)
		{
			Iterator mapBarIterator = this.getViewMap().entrySet().iterator();
			while(mapBarIterator.hasNext())
			{
			    Map.Entry entry = (Map.Entry)mapBarIterator.next();
			    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			    // One EntityAddressPhone is built per view-map entry. A field whose key is absent
			    // from the inner map stays unset.
			    EntityAddressPhone addressPhone = new EntityAddressPhone();


			    // key 0: phone type spinner, key 1: phone number, key 2: extension
			    Iterator viewItr = ((HashMap)entry.getValue()).entrySet().iterator();
			    while(viewItr.hasNext())
			    {
			    	Map.Entry viewEntry = (Map.Entry)viewItr.next();
			    	if((Integer)viewEntry.getKey() == 0)
			    	{
			    		Spinner spinner = (Spinner)viewEntry.getValue();
			    		// The selected position indexes straight into mPhoneTypeEntryCodes, so
			    		// spinner items must stay in the same order as that array.
			    		addressPhone.setPhoneType(PhoneNumbersAdapter.mPhoneTypeEntryCodes[spinner.getSelectedItemPosition()]);
			    	}
			    	if((Integer)viewEntry.getKey() == 1)
			    	{
			    		EditText editText = (EditText)viewEntry.getValue();
			    		addressPhone.setPhoneValue(editText.getText().toString());
			    	}
			    	if((Integer)viewEntry.getKey() == 2)
			    	{
			    		EditText editText = (EditText)viewEntry.getValue();
			    		addressPhone.setPhoneExt(editText.getText().toString());
			    	}
			    }
			    entityAddressPhones.add(addressPhone);
			}
		}
		return entityAddressPhones;
	}

	//helper method to handle forms spinner in error (use default data in the failure case)
	protected void handleFormsSpinnerInFailureCase()
	{
		String[] names = {""};
		// Each part is null-checked before equalsIgnoreCase. Only the "kcma" tenant keeps
		// formNames on formTypeSpinner; every other tenant gets a single blank entry on
		// inspectionFormSpinner.
		if((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")))
		{
			 ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.getInstance(), R.layout.custom_spinner, formNames);
			 this.formTypeSpinner.setAdapter(adapter);
			 this.formTypeSpinner.setSelection(0);
		}
		else
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, names);
			this.inspectionFormSpinner.setAdapter(adapter);
			this.inspectionFormSpinner.setSelection(0);
		}
	}

	//helper method to handle model data in error (use default data in the failure case)
	protected void handleModelInFailureCase()
	{
		// Overwrites modelNames, so later reads see the one blank entry rather than earlier data.
		this.modelNames = new String[1];
		this.modelNames[0] = "";
		
		ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
		this.modelSpinner.setAdapter(adapter);
		this.modelSpinner.setSelection(0);
	}

	@Override
	public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            // The cast is made on the MainActivity instance, not the activity passed in; the
            // rethrown message still names the passed activity.
            mCallback = (MizeUtil.NavigateToTabFragmentListener) MainActivity.getMainActivityInstance();
        }
        catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The KCMA tenant uses its own layout; every other tenant uses the standard form
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
                        .getTenantCode().equalsIgnoreCase("kcma")) {
			v = inflater.inflate(R.layout.kcma_new_inspection, container,false);
			brandSpinner = (Spinner) v.findViewById(R.id.brandSpinner);
			createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
			dealerSpinner = (Spinner) v.findViewById(R.id.dealerSpinnerK);
			versionSpinner = (Spinner) v.findViewById(R.id.versionSpinner);
			countrySpinner = (Spinner) v.findViewById(R.id.countrySpinnerK);
			stateSpinner = (Spinner) v.findViewById(R.id.stateSpinnerK);
			formTypeSpinner = (Spinner) v.findViewById(R.id.formTypeSpinner);
			categorySpinner = (Spinner) v.findViewById(R.id.seriesSpinner);
			modelSpinner = (Spinner) v.findViewById(R.id.modelSpinner);
			// mModelList is static and shared by every instance. It is reset each time the KCMA
			// view is built.
			mModelList = new ArrayList<>();
			productDetailsDefinitionLayout2 = (LinearLayout) v
					.findViewById(R.id.productDetailsDefinitionLayout2);

			// inspectionForm is null when no form is held by the activity, so the status is read
			// only when a form exists.
			inspectionForm = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			currentHours = getCurrentHours();
			if (inspectionForm != null) {
				inspectionStatus = inspectionForm.getInspectionStatus();
			}
			loginUser = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");
			typeCode = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");
			loginUserEmail = MainActivity.getMainActivityInstance()
					.getPreference("LOGIN_USER_EMAIL");
			code = MainActivity.getMainActivityInstance()
					.getPreference("CODE");
			loginUserName = MainActivity.getMainActivityInstance()
					.getPreference("LOGIN_USER");
			userLocationName = MainActivity.getMainActivityInstance()
					.getPreference("USER_LOCATION_NAME");
			initNewInspectBrandObject();
			// Each flag is cleared before its fetch starts, so one true value triggers at most one
			// request.
			if (isBrandsAvailable) {
				isBrandsAvailable = false;
				getBrands();
			}
			if (isCategoriesAvailable) {
				isCategoriesAvailable = false;
				getCategories();
			}
			setHasOptionsMenu(true);
			dealerDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.dealerDetailsExpandImageView);
			// Every section header starts with the branded minus icon while its flag is false.
			BrandingHelper.changeBrandIcon(dealerDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			dealerDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.dealerDetailsDefinitionLayout);
			dealerDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each section keeps its own expanded flag. handleExpandIconAction
							// returns the new state, and it is stored back so the next tap sees
							// it.
							dealerDetailsFlag = handleExpandIconAction(
									dealerDetailsFlag, dealerDetailsExpandImageView,
									dealerDetailsDefinitionLayout);
						}
					});

			naOfLocation = (CheckBox) v.findViewById(R.id.naOfLocation);

			locationDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.locationDetailsExpandImageView);
			BrandingHelper.changeBrandIcon(locationDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			locationDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.LocationDetailsDefinitionLayout);
			locationDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							locationDetailsFlag = handleExpandIconAction(
									locationDetailsFlag,
									locationDetailsExpandImageView,
									locationDetailsDefinitionLayout);
						}
					});
			productDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.productDetailsExpandImageView);
			BrandingHelper.changeBrandIcon(productDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			productDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.productDetailsDefinitionLayout);
			productDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							productDetailsFlag = handleExpandIconAction(
									productDetailsFlag,
									productDetailsExpandImageView,
									productDetailsDefinitionLayout);
						}
					});

			formDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.formDetailsExpandImageView);
			BrandingHelper.changeBrandIcon(formDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			formDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.formDetailsDefinitionLayout);
			formDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							formDetailsFlag = handleExpandIconAction(formDetailsFlag,
									formDetailsExpandImageView,
									formDetailsDefinitionLayout);
						}
					});

			commentsExpandImageView = (ImageView) v
					.findViewById(R.id.commentsExpandImageView);
			BrandingHelper.changeBrandIcon(commentsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			commentsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.commentsDefinitionLayout);
			commentsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							commentsFlag = handleExpandIconAction(commentsFlag,
									commentsExpandImageView,
									commentsDefinitionLayout);
						}
					});
			

			internalCommentsEditText = (EditText) v
					.findViewById(R.id.internalValue);
			externalCommentsEditText = (EditText) v
					.findViewById(R.id.externalValue);
			externalCommentsEditText.setOnTouchListener(getTouchListener());
			internalCommentsEditText.setOnTouchListener(getTouchListener());

			dealerSpinnerLayout = (LinearLayout) v
					.findViewById(R.id.dealerSpinnerLayout);
			dealerCodeEditText = (EditText) v
					.findViewById(R.id.dealerCodeValue);
			dealerCodeSearch = (ImageView) v.findViewById(R.id.dealerCodeSearch);
			dealerEditTextLayout = (LinearLayout) v
					.findViewById(R.id.dealerEditTextLayout);
			dealerContactNameValue = (EditText) v
					.findViewById(R.id.dealerContactNameValue);
			userEmailValue = (EditText) v.findViewById(R.id.userEmailValue);
			referenceEditText = (EditText) v.findViewById(R.id.referenceValue);

			version = (TextView) v.findViewById(R.id.version);
			versionValue = (TextView) v.findViewById(R.id.versionValue);
			preFormNameAndVersion = (TextView) v
					.findViewById(R.id.preFormNameAndVersion);
			preFormNameAndVersionValue = (TextView) v
					.findViewById(R.id.preFormNameAndVersionValue);
			formTypeValue = (TextView) v.findViewById(R.id.formTypeValue);
			versionLayout = (LinearLayout) v.findViewById(R.id.versionLayout);
			// Dealer users choose from a dealer spinner and get their own name and email
			// prefilled. Other users type a dealer code instead.
			if (typeCode.equals("dealer")) {
				dealerSpinnerLayout.setVisibility(View.VISIBLE);
				dealerEditTextLayout.setVisibility(View.GONE);
				// Dealers are fetched only the first time. On later view creations, the adapter is
				// rebuilt from the list already held by this fragment.
				if (isDealersAvailable) {
					getDealers();
					isDealersAvailable = false;
				} else {
					setAdapterForDealerSpinner();
				}

				dealerContactNameValue.setText(loginUserName);
				userEmailValue.setText(loginUserEmail);

			}
			dealerCodeSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					findSelectedFormType();
					findState();
					String
					query=dealerCodeEditText.getText().toString();
					getDealersForAdmin(query);
				}
			});

			dealerCodeEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							// Only the Done action is consumed. Returning false for any other
							// action leaves the keyboard's default handling in place.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								isDealer = true;
								MainActivity.getMainActivityInstance()
										.hideSoftKeyboard(R.id.dealerCodeValue);
								Bundle bundle = new Bundle();
								bundle.putString("code",
										dealerCodeEditText.getText().toString()
												.trim());
								bundle.putString("typeCode", "dealer");
								// Pressing Done looks up the inspection location by the trimmed
								// dealer code, with the type fixed to "dealer".
								getInspectionLocation(dealerCodeEditText
										.getText().toString().trim(), "dealer");
								handled = true;
							}
							return handled;
						}
					});

			dealerNameValue = (TextView) v.findViewById(R.id.dealerNameValue);

			// The country list follows the same rule: fetch once, then reuse it for the adapter.
			if (isCountriesListAvailable) {
				getCountriesList();
				isCountriesListAvailable = false;
			}else {
				setAdapterForCountriesSpinner();
			}
			countrySpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Every country selection reloads the states, including the selection
							// the spinner reports on its own once the adapter is set.
							getStates();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			customerNameValue = (EditText) v
					.findViewById(R.id.customerNameValue);
			customerNameValue
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							// The customer lookup runs only on the keyboard's Search action, using
							// the text exactly as typed.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								MainActivity
										.getMainActivityInstance()
										.hideSoftKeyboard(R.id.customerNameValue);
								findSelectedFormType();
								String query = v.getText().toString();
								getCustomerDetails(query);
								handled = true;
							}
							return handled;
						}
					});

			// The brand, series and model spinners may be missing from the layout. Each is wired
			// only when it was found.
			if (brandSpinner != null) {
				setAdapterForBrandSpinner();
				performOnSelectBrandSpinner(brandSpinner);
			}

			if (categorySpinner != null) {
				setAdapterForCategorySpinner();
				perfomrOnSelectCateogySpinner(categorySpinner);
			}

			if (modelSpinner != null) {
				setModel();
				performOnSelectModelSpinner(modelSpinner);
			}

			formStatusTextView = (TextView) v
					.findViewById(R.id.formStatusValue);
               // A new form always starts in Draft status.
               formStatusTextView.setText("Draft");

			createdByEditText = (EditText) v.findViewById(R.id.createdByValue);
				// Created By defaults to the logged-in user's name.
				createdByEditText.setText(loginUserName);
			customerEmailAddressValue = (EditText) v
					.findViewById(R.id.customerEmailAddressValue);
			addressLine1EditText = (EditText) v
					.findViewById(R.id.addressLine1Value);
			addressLine2EditText = (EditText) v
					.findViewById(R.id.addressLine2Value);
			addressLine3EditText = (EditText) v
					.findViewById(R.id.addressLine3Value);
			cityEditText = (EditText) v.findViewById(R.id.cityValue);
			zipCodeEditText = (EditText) v.findViewById(R.id.zipCodeValue);

			countryLayout = (LinearLayout) v.findViewById(R.id.countryLayout);
			stateLayout = (LinearLayout) v.findViewById(R.id.stateLayout);
			brandLayout = (LinearLayout) v.findViewById(R.id.brandLayout);
			seriesLayout = (LinearLayout) v.findViewById(R.id.seriesLayout);
			modelLayout = (LinearLayout) v.findViewById(R.id.modelLayout);
			formTypeLayout = (LinearLayout) v
					.findViewById(R.id.formTypeLayout);

			dealerSpinnerArrow = (Button) v
					.findViewById(R.id.dealerSpinnerArrow);
			countrySpinnerArrow = (Button) v
					.findViewById(R.id.countrySpinnerArrow);
			stateSpinnerArrow = (Button) v
					.findViewById(R.id.stateSpinnerArrow);
			brandSpinnerArrow = (Button) v
					.findViewById(R.id.brandSpinnerArrow);
			seriesSpinnerArrow = (Button) v
					.findViewById(R.id.seriesSpinnerArrow);
			modelSpinnerArrow = (Button) v
					.findViewById(R.id.modelSpinnerArrow);
			formTypeSpinnerArrow = (Button) v
					.findViewById(R.id.formTypeSpinnerArrow);

			performClickForSpinnerArrow();

			// Without a connection, the country, state, brand, series and form type pickers are
			// replaced by free-text fields, because their lists cannot be loaded. For dealer
			// users, the dealer spinner is also swapped for a text field.
			if (!MainActivity.getMainActivityInstance()
					.connectedToInternet()) {
				edittextOfflineCountryValue = (EditText) v
						.findViewById(R.id.edittext_offline_country_value);
				edittextOfflineStateValue = (EditText) v
						.findViewById(R.id.edittext_offline_state_value);
				edittextOfflineBrandValue = (EditText) v
						.findViewById(R.id.edittext_offline_brand_value);
				edittextOfflineSeriesValue = (EditText) v
						.findViewById(R.id.edittext_offline_series_value);
				edittext_offline_model_value = (EditText) v
						.findViewById(R.id.edittext_offline_model_value);
				textViewOfflineFormTypeValue = (TextView) v
						.findViewById(R.id.textview_offline_formtype_value);
				editttextOfflineDealerNameValue = (EditText) v
						.findViewById(R.id.edittext_offline_dealerNameValue);
				edittextOfflineCountryValue.setVisibility(View.VISIBLE);
				edittextOfflineStateValue.setVisibility(View.VISIBLE);
				edittextOfflineBrandValue.setVisibility(View.VISIBLE);
				edittextOfflineSeriesValue.setVisibility(View.VISIBLE);

				textViewOfflineFormTypeValue.setVisibility(View.VISIBLE);
				countryLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.GONE);
				seriesLayout.setVisibility(View.GONE);
				brandLayout.setVisibility(View.GONE);
				formTypeLayout.setVisibility(View.GONE);

				if (typeCode.equals("dealer")) {
					editttextOfflineDealerNameValue
							.setVisibility(View.VISIBLE);
					dealerSpinnerLayout.setVisibility(View.GONE);
				}
			}

			formTypeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							findSelectedFormCode();
							findSelectedFormType();
							if (selcetedFormCode != ""
									&& formSelected != "") {
								List<String> versionList = versionNumbers
										.get(selcetedFormCode);
								// A single version is shown as plain text with the spinner row
								// hidden. Two or more versions show the version spinner instead.
								if (versionList.size() == 1) {
									version.setVisibility(View.VISIBLE);
									versionValue.setVisibility(View.VISIBLE);
									versionValue.setText(versionList.get(0));
									versionLayout.setVisibility(View.GONE);
								} else if (versionList.size() > 1) {
									version.setVisibility(View.VISIBLE);
									versionValue.setVisibility(View.GONE);
									versionLayout.setVisibility(View.VISIBLE);
									ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
											MainActivity.getInstance(),
											R.layout.simple_spinner_item_medium,
											versionList);
									versionSpinner.setAdapter(adapter1);
									// The newest version is taken to be the last list entry and is
									// preselected, so a list of 3 versions selects position 2.
									int spinnerPosition = versionList.size() - 1;
									versionSpinner
											.setSelection(spinnerPosition);
									versionSpinner
											.setOnItemSelectedListener(new OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// This only applies when an existing inspection is
													// being edited. The previous form name and version
													// are shown, as "name & version", only when the
													// chosen version or form code differs from the saved
													// form definition.
													if (ExpandableListFragment.isFromExpandableScreen) {

														if (versionSpinner
																.getSelectedItem()
																.toString()
																.equalsIgnoreCase(
																		inspectionForm
																				.getFormInstance()
																				.getFormDefinition()
																				.getVersionNumber())
																&& selcetedFormCode
																.equalsIgnoreCase(inspectionForm
																		.getFormInstance()
																		.getFormDefinition()
																		.getFormCode())) {
															preFormNameAndVersion
																	.setVisibility(View.GONE);
															preFormNameAndVersionValue
																	.setVisibility(View.GONE);
														} else {
															if (getSelectedFormName(inspectionForm
																	.getFormInstance()
																	.getFormDefinition()
																	.getFormCode()) != null) {
																preFormNameAndVersion
																		.setVisibility(View.VISIBLE);
																preFormNameAndVersionValue
																		.setVisibility(View.VISIBLE);

																preFormNameAndVersionValue
																		.setText(getSelectedFormName(inspectionForm
																				.getFormInstance()
																				.getFormDefinition()
																				.getFormCode())
																				+ " & "
																				+ inspectionForm
																				.getFormInstance()
																				.getFormDefinition()
																				.getVersionNumber());
															}
														}
													}
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> parent) {
												}
											});
								}
								if (ExpandableListFragment.isFromExpandableScreen) {

									// A Draft inspection still lets the user change the form type
									// through the spinner. Any other status shows the form type as
									// read-only text.
									if (MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus()
											.equalsIgnoreCase("Draft")) {
										formTypeLayout
												.setVisibility(View.VISIBLE);
										formTypeValue.setVisibility(View.GONE);
									} else {
										formTypeLayout.setVisibility(View.GONE);
										formTypeValue
												.setVisibility(View.VISIBLE);
									}
									// The previous-form label is shown only when the selected form
									// code differs from the saved one, and only if a name can be
									// found for the saved code.
									if (!selcetedFormCode
											.equalsIgnoreCase(inspectionForm
											.getFormInstance()
											.getFormDefinition().getFormCode())) {
										if (getSelectedFormName(inspectionForm
												.getFormInstance()
												.getFormDefinition()
												.getFormCode()) != null) {
											preFormNameAndVersion
													.setVisibility(View.VISIBLE);
											preFormNameAndVersionValue
													.setVisibility(View.VISIBLE);

											preFormNameAndVersionValue
													.setText(getSelectedFormName(inspectionForm
															.getFormInstance()
															.getFormDefinition()
															.getFormCode())
															+ " & "
															+ inspectionForm
															.getFormInstance()
															.getFormDefinition()
															.getVersionNumber());
										}
									} else {
										preFormNameAndVersion
												.setVisibility(View.GONE);
										preFormNameAndVersionValue
												.setVisibility(View.GONE);
									}

								}
								// A form type has been chosen, so any validation message for the
								// form code field is cleared.
								removeValidationMessage("R.id.formInstance_formDefinition_formCode");
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			machineSerialValue = (EditText) v
					.findViewById(R.id.machineSerialValue);
			machineSerialSearch = (ImageView) v
					.findViewById(R.id.machineSerialSearch);
			machineSerialSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.getMainActivityInstance().hideSoftKeyboard(
							R.id.machineSerialValue);
					findSelectedFormType();
					findState();
					String query = machineSerialValue.getText().toString();
					getMachineSerialValue(query);
				}
			});

			outOfTerritory = (CheckBox) v.findViewById(R.id.outOfTerritory);
			outOfTerritory.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isChecked always mirrors the out-of-territory checkbox after each click.
					if(((CheckBox)v).isChecked()){
						isChecked= true;
					}
					else{
						isChecked=false;
					}
				}
			});
			machineSerialValue
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								MainActivity
										.getMainActivityInstance()
										.hideSoftKeyboard(R.id.machineSerialValue);
								// Pressing Done in the serial field starts
								// SerialNumberAsyncTaskPost on the shared thread pool with the
								// trimmed serial. The search icon goes through
								// getMachineSerialValue with the untrimmed text.
								SerialNumberAsyncTaskPost snap = new SerialNumberAsyncTaskPost(
										MainActivity.getInstance(),
										machineSerialValue.getText().toString().trim());
								snap.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
								handled = true;
							}
							return handled;
						}
					});

			pinValue = (EditText) v.findViewById(R.id.pinValue);
			engineSerialValue = (EditText) v
					.findViewById(R.id.engineSerialValue);
			lastReportedMachineHoursValue = (TextView) v
					.findViewById(R.id.lastReportedMachineHoursValue);
			machineLocationValue = (EditText) v
					.findViewById(R.id.machineLocationValue);
			currentHoursValue = (EditText) v
					.findViewById(R.id.currentHoursValue);
			machineStatusValue = (EditText) v
					.findViewById(R.id.machineStatusValue);
			warrantyStartDateValue = (EditText) v
					.findViewById(R.id.warrantyStartDateValue);
			machineApplicationValue = (EditText) v
					.findViewById(R.id.machineApplicationValue);
			createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
			// The created date is filled with the current date; tapping the field lets the user
			// pick another.
			setCurrentDate();
			submittedDateValue = (TextView) v
					.findViewById(R.id.submittedDateValue);
			createdDateValue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A dialog, not an anonymous DialogFragment, which the fragment manager refuses.
					Calendar c = Calendar.getInstance();
					new DatePickerDialog(MainActivity.getInstance(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							// DatePicker months are zero-based, and month + 1 is added as numbers
							// before any string joins it, so month 2 and day 5 give "3-5-"
							// followed by the year.
							createdDateValue.setText(month + 1 + "-" + day
									+ "-" + year);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
			// When editing an existing inspection, the saved values are filled in first. The touch
			// and text listeners are attached afterwards, so text set before that point never
			// reaches this fragment's TextWatcher.
			if (ExpandableListFragment.isFromExpandableScreen) {

				populateInspectionHeaderFields();

				controlsHandler.sendEmptyMessage(0);

				retrieveAppMessages(MainActivity.getMainActivityInstance()
						.getValidationResponse());

				machineSerialValue.setOnTouchListener(this);
				machineLocationValue.setOnTouchListener(this);
				currentHoursValue.setOnTouchListener(this);

				customerNameValue.setOnTouchListener(this);

				machineSerialValue.addTextChangedListener(this);

				machineLocationValue.addTextChangedListener(this);
				currentHoursValue.addTextChangedListener(this);

				customerNameValue.addTextChangedListener(this);

			}

			// There are three ways to build the attachment rows. Coming back from the sections
			// screen rebuilds them from the form and clears that flag. The first KCMA creation
			// starts empty model and serial lists with a single blank row. Any later recreation
			// re-adds the layouts kept in linearLayouts.
			if (ExpandableListFragment.isFromSectionsScreen) {
				MainActivity.modelEditList = new ArrayList<EditText>();
				MainActivity.serialEditList = new ArrayList<EditText>();
				populateDynamicFieldAttachementViews();
				ExpandableListFragment.isFromSectionsScreen=false;
				isKCMANewFragment = false;
			} else if(isKCMANewFragment){
				MainActivity.modelEditList = new ArrayList<EditText>();
				MainActivity.serialEditList = new ArrayList<EditText>();
				addDynamicFieldAttachmentView(index, "", "");
				isKCMANewFragment = false;
			}else {
				addLayouts(linearLayouts);
			}
			// KCMA branding is applied after all views are looked up and shown or hidden.
			applyBrandingToKCMANewInspect();

			// Internal comments are hidden from dealer users.
			if (typeCode.equals("dealer")) {
				internalCommentsEditText.setVisibility(View.GONE);
				internalTitle.setVisibility(View.GONE);
			}
		} else {
			v = inflater.inflate(R.layout.new_inspection_form, container,
					false);
			initNewInspectBrandObject();
			initViews(v);
			setHasOptionsMenu(true);
			onlineLayout = (LinearLayout) v.findViewById(R.id.onlineLayout);
			offlineLayout = (LinearLayout) v.findViewById(R.id.offlineLayout);

			// The standard layout chooses between online and offline content from
			// NetworkDetector.isOnline. The KCMA branch instead asks the activity whether it is
			// connected.
			if (NetworkDetector.isOnline) {
				onlineLayout.setVisibility(View.VISIBLE);
				offlineLayout.setVisibility(View.GONE);
				applyBrandingToNewInspect();
				loadView(v);
			} else {
				onlineLayout.setVisibility(View.GONE);
				offlineLayout.setVisibility(View.VISIBLE);
				applyBrandingToNewInspectOffline();
				loadOfflineView(v);
			}
			// Locale labels are applied to whichever standard layout was shown.
			displayLocaleLabels(v);
		}
		return v;

	}

    /**
     * This binds every online and offline widget from one root view, so both variants must exist
     * in the same inflated layout. An id missing from that layout leaves its field null, and that
     * only shows up when the field is first used.
     */
    private void initViews(View v) {
        locationEditText = (EditText) v.findViewById(R.id.inspectionLocationNumber);
        inspectionLocationNumberLayout = (LinearLayout) v.findViewById(R.id.inspectionLocationNumberLayout);
        inspectionLocationNumberSpinner = (Spinner) v.findViewById(R.id.inspectionLocationNumberSpinner);

        inspectionLocationView = (TextView) v.findViewById(R.id.inspecLocationView);
        // The user location label is bound to the view with id addr_City, not to an id of its own.
        userLocationNameTextView = (TextView) v.findViewById(R.id.addr_City);
        inspectonLocationLayout = (LinearLayout) v.findViewById(R.id.inspecLocationLayout);
        brandSpinner = (Spinner) v.findViewById(R.id.brandSpinner);
        categorySpinner = (Spinner) v.findViewById(R.id.categorySpinner);
        inspectionFormSpinner = (Spinner) v.findViewById(R.id.inspectionFormSpinner);

        dealerContactEditTextOffline = (EditText) v.findViewById(R.id.dealerContactEditTextOffline);
        dealerEmailEditTextOffline = (EditText) v.findViewById(R.id.dealerEmailEditTextOffline);
        modelEditTextOffline = (EditText) v.findViewById(R.id.modelEditTextOffline);
        inspectionFormSpinnerOffline = (Spinner) v.findViewById(R.id.inspectionFormSpinnerOffline);

        dealerContactEditText = (EditText) v.findViewById(R.id.dealerContactEditText);
        dealerEmailEditText = (EditText) v.findViewById(R.id.dealerEmailEditText);
        inspectionLocationViewOffline = (TextView) v.findViewById(R.id.inspecLocationViewOffline);
        inspectonLocationLayoutOffline = (LinearLayout) v.findViewById(R.id.inspecLocationLayoutOffline);
        inspectedByEditTextOffline = (EditText) v.findViewById(R.id.inspectedByEditTextOffline);

        inspectionLocationSpinnerOffline = (Spinner) v.findViewById(R.id.inspectionLocationSpinnerOffline);

        inspectionTypeSpinneroffline = (Spinner) v.findViewById(R.id.typeSpinnerOffline);

        productSerailEditText = (EditText) v.findViewById(R.id.serialNumber);
        customerTypeSpinnerOffline = (Spinner) v.findViewById(R.id.customerTypeSpinnerOffline);
        subTypeSpinnerOffline = (Spinner) v.findViewById(R.id.subTypeSpinnerOffline);
        addressTypeSpinnerOffline = (Spinner) v.findViewById(R.id.addressTypeSpinnerOffline);
        customerNumEditTextOffline = (EditText) v.findViewById(R.id.customerNumEditTextOffline);
        refNumEditTextOffline = (EditText) v.findViewById(R.id.refNumEditTextOffline);
        customerNameEditTextOffline = (EditText) v.findViewById(R.id.customerNameEditTextOffline);
        addressLine1EditTextOffline = (EditText) v.findViewById(R.id.addressLine1EditTextOffline);
        addressLine2EditTextOffline = (EditText) v.findViewById(R.id.addressLine2EditTextOffline);
        addressLine3EditTextOffline = (EditText) v.findViewById(R.id.addressLine3EditTextOffline);
        cityEditTextOffline = (EditText) v.findViewById(R.id.cityEditTextOffline);
        zipCodeEditTextOffline = (EditText) v.findViewById(R.id.zipCodeEditTextOffline);
        customerEmailEditTextOffline = (EditText) v.findViewById(R.id.customerEmailEditTextOffline);
        stateEditTextOffline = (EditText) v.findViewById(R.id.stateEditTextOffline);
        countryEditTextOffline = (EditText) v.findViewById(R.id.countryEditTextOffline);
        inspectionLocationSpinner = (Spinner) v.findViewById(R.id.inspectionLocationSpinner);

        inspectedByEditText = (EditText) v.findViewById(R.id.inspectedByEditText);
        customerTypeSpinner = (Spinner) v.findViewById(R.id.customerTypeSpinner);

        subTypeSpinner = (Spinner) v.findViewById(R.id.subTypeSpinner);

        addressTypeSpinner = (Spinner) v.findViewById(R.id.addressTypeSpinner);

        countrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);

        stateSpinner = (Spinner) v.findViewById(R.id.stateSpinner);

        modelEditText = (EditText) v.findViewById(R.id.modelEditText);
        typeSpinner = (Spinner) v.findViewById(R.id.typeSpinner);

        customerNumEditText = (EditText) v.findViewById(R.id.customerNumEditText);
        refNumEditText = (EditText) v.findViewById(R.id.refNumEditText);
        customerNameEditText = (EditText) v.findViewById(R.id.customerNameEditText);
        addressLine1EditText = (EditText) v.findViewById(R.id.addressLine1EditText);
        addressLine2EditText = (EditText) v.findViewById(R.id.addressLine2EditText);
        addressLine3EditText = (EditText) v.findViewById(R.id.addressLine3EditText);
        cityEditText = (EditText) v.findViewById(R.id.cityEditText);
        zipCodeEditText = (EditText) v.findViewById(R.id.zipCodeEditText);
        customerEmailEditText = (EditText) v.findViewById(R.id.customerEmailEditText);
        phoneListView = (ListView) v.findViewById(R.id.phone_list);

        prodInfoTitle = (TextView) v.findViewById(R.id.prodInfoTitle);
        locationInfoTitle = (TextView) v.findViewById(R.id.locationInfoTitle);
        dealerInfoTitle = (TextView) v.findViewById(R.id.dealerInfoTitle);
        inspecDetailsTitle = (TextView) v.findViewById(R.id.inspecDetailsTitle);
        inspectionLocationType = (TextView) v.findViewById(R.id.inspectionLocationType);
        inspectionLocationCode = (TextView) v.findViewById(R.id.inspectionLocationCode);
        brandTitle = (TextView) v.findViewById(R.id.brandTitle);
        categoryTitle = (TextView) v.findViewById(R.id.categoryTitle);
        modelTitle = (TextView) v.findViewById(R.id.modelTitle);
        productSerialTitle = (TextView) v.findViewById(R.id.productSerialTitle);
        typeTitle = (TextView) v.findViewById(R.id.typeTitle);
        inpsectionFormTitle = (TextView) v.findViewById(R.id.inpsectionFormTitle);
        inspectionDateTitle = (TextView) v.findViewById(R.id.inspectionDateTitle);
        inspectedByTitle = (TextView) v.findViewById(R.id.inspectedByTitle);
        dealerContactTitle = (TextView) v.findViewById(R.id.dealerContactTitle);
        dealerMailTitle = (TextView) v.findViewById(R.id.dealerMailTitle);
        customerInfoTitle = (TextView) v.findViewById(R.id.customerInfoTitle);
        customerAddressTitle = (TextView) v.findViewById(R.id.customerAddressTitle);
        customerTypeTitle = (TextView) v.findViewById(R.id.customerTypeTitle);
        customerNumberTitle = (TextView) v.findViewById(R.id.customerNumberTitle);
        refNumberTitle = (TextView) v.findViewById(R.id.refNumberTitle);
        customerEmailTitle = (TextView) v.findViewById(R.id.customerEmailTitle);
        subTypeTitle = (TextView) v.findViewById(R.id.subTypeTitle);
        customerNameTitle = (TextView) v.findViewById(R.id.customerNameTitle);
        addressTypeTitle = (TextView) v.findViewById(R.id.addressTypeTitle);
        addressLine1Title = (TextView) v.findViewById(R.id.addressLine1Title);
        addressLine2Title = (TextView) v.findViewById(R.id.addressLine2Title);
        addressLine3Title = (TextView) v.findViewById(R.id.addressLine3Title);
        cityTitle = (TextView) v.findViewById(R.id.cityTitle);
        zipCodeTitle = (TextView) v.findViewById(R.id.zipCodeTitle);
        countryTitle = (TextView) v.findViewById(R.id.countryTitle);
        stateTitle = (TextView) v.findViewById(R.id.stateTitle);

        prodInfoTitleOffline = (TextView) v.findViewById(R.id.prodInfoTitleOffline);
        locationInfoTitleOffline = (TextView) v.findViewById(R.id.locationInfoTitleOffline);
        dealerInfoTitleOffline = (TextView) v.findViewById(R.id.dealerInfoTitleOffline);
        inspecDetailsTitleOffline = (TextView) v.findViewById(R.id.inspecDetailsTitleOffline);
        inspectionLocationTypeOffline = (TextView) v.findViewById(R.id.inspectionLocationTypeOffline);
        inspectionLocationCodeOffline = (TextView) v.findViewById(R.id.inspectionLocationCodeOffline);
        brandTitleOffline = (TextView) v.findViewById(R.id.brandTitleOffline);
        categoryTitleOffline = (TextView) v.findViewById(R.id.categoryTitleOffline);
        modelTitleOffline = (TextView) v.findViewById(R.id.modelTitleOffline);
        productSerialTitleOffline = (TextView) v.findViewById(R.id.productSerialTitleOffline);
        typeTitleOffline = (TextView) v.findViewById(R.id.typeTitleOffline);
        inpsectionFormTitleOffline = (TextView) v.findViewById(R.id.inpsectionFormTitleOffline);
        inspectionDateTitleOffline = (TextView) v.findViewById(R.id.inspectionDateTitleOffline);
        inspectedByTitleOffline = (TextView) v.findViewById(R.id.inspectedByTitleOffline);
        dealerContactTitleOffline = (TextView) v.findViewById(R.id.dealerContactTitleOffline);
        dealerMailTitleOffline = (TextView) v.findViewById(R.id.dealerMailTitleOffline);
        customerInfoTitleOffline = (TextView) v.findViewById(R.id.customerInfoTitleOffline);
        customerAddressTitleOffline = (TextView) v.findViewById(R.id.customerAddressTitleOffline);
        customerTypeTitleOffline = (TextView) v.findViewById(R.id.customerTypeTitleOffline);
        customerNumberTitleOffline = (TextView) v.findViewById(R.id.customerNumberTitleOffline);
        refNumberTitleOffline = (TextView) v.findViewById(R.id.refNumberTitleOffline);
        customerEmailTitleOffline = (TextView) v.findViewById(R.id.customerEmailTitleOffline);

        subTypeTitleOffline = (TextView) v.findViewById(R.id.subTypeTitleOffline);
        customerNameTitleOffline = (TextView) v.findViewById(R.id.customerNameTitleOffline);
        addressTypeTitleOffline = (TextView) v.findViewById(R.id.addressTypeTitleOffline);
        addressLine1TitleOffline = (TextView) v.findViewById(R.id.addressLine1TitleOffline);
        addressLine2TitleOffline = (TextView) v.findViewById(R.id.addressLine2TitleOffline);
        addressLine3TitleOffline = (TextView) v.findViewById(R.id.addressLine3TitleOffline);
        cityTitleOffline = (TextView) v.findViewById(R.id.cityTitleOffline);
        zipCodeTitleOffline = (TextView) v.findViewById(R.id.zipCodeTitleOffline);
        countryTitleOffline = (TextView) v.findViewById(R.id.countryTitleOffline);
        stateTitleOffline = (TextView) v.findViewById(R.id.stateTitleOffline);

        phoneTitleOffline = (TextView) v.findViewById(R.id.phoneTitleOffline);
    }

    /**
     * This builds the offline variant of the form. It sets up the dealer or non-dealer location
     * section, the inspection date, the form and type pickers, and the customer-related spinners.
     * It reads the widget fields, so initViews must have run on the same root view first.
     */
    private void loadOfflineView(View v) {

        // Each login value is read fresh from preferences on every call, so a change of user takes
        // effect the next time this view is loaded.
        loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
        typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");

        // The inspector name field is only prefilled when a user name is stored. Otherwise it
        // keeps whatever the layout or a previous call left in it.
        if (loginUserName != null) {
            inspectedByEditTextOffline.setText(loginUserName);
        }
        // A dealer user gets a fixed "Dealer" label instead of a location picker. The picker
        // layout is hidden, and its arrow button is never wired in this branch.
        if (typeCode.equals("dealer")) {
            inspectionLocationViewOffline.setVisibility(View.VISIBLE);
            inspectionLocationViewOffline.setText("Dealer");
            inspectonLocationLayoutOffline.setVisibility(View.GONE);
        } else {
            inspectonLocationLayoutOffline.setVisibility(View.VISIBLE);
            inspectionLocationViewOffline.setVisibility(View.GONE);
            // The arrow button only forwards its click to the spinner, so tapping either one opens
            // the same dropdown.
            Button inspecLocationSpinnerArrowOffline = (Button) v.findViewById(R.id.inspecLocationSpinnerArrowOffline);
            inspecLocationSpinnerArrowOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inspectionLocationSpinnerOffline.performClick();
                }
            });

            // This flag is consumed once. The first call after it is set rebuilds the location
            // types and clears it, and every later call only rebinds the existing adapter.
            if (isLocationTypesAvailable == true) {
                updateInspectionLocationTypes();
                isLocationTypesAvailable = false;
            } else {
                setAdapterForInspectionLocationSpinner();
            }

        }

        TextView inspectionDateTextOffline = (TextView) v.findViewById(R.id.inspectionDateTextOffline);
        // The date defaults to today, formatted as two-digit month, two-digit day and four-digit
        // year, separated by dashes. It uses the device's default locale and time zone.
        inspectionDateTextOffline.setText(new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
        inspectionDateTextOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker fragment is created on every tap and shown under the "timePicker"
                // tag.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "timePicker");
            }
        });
        Button inspectionFormSpinnerArrowOffline = (Button) v.findViewById(R.id.inspectionFormSpinnerArrowOffline);
        inspectionFormSpinnerArrowOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspectionFormSpinnerOffline.performClick();
            }
        });

        // This uses the same one-shot pattern as the location types. A pending update is applied
        // once, and otherwise the current types are just re-attached to the spinner.
        if (isInspectionTypesAvailable == true) {
            updateInspectionTypes();
            isInspectionTypesAvailable = false;
        } else {
            setAdapterForInspectionTypeSpinner();
        }
        Button typeSpinnerArrowOffline = (Button) v.findViewById(R.id.typeSpinnerArrowOffline);
        typeSpinnerArrowOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspectionTypeSpinneroffline.performClick();
            }
        });
        // Setting this listener replaces any earlier one on the offline type spinner. Its
        // selections therefore do not reach the fragment's own onItemSelected, and changing the
        // type has no effect here.
        inspectionTypeSpinneroffline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        LinearLayout typeLayoutOffline = (LinearLayout) v.findViewById(R.id.typeLayoutOffline);
        // This handler runs for every touch event the layout receives, not only a tap. Returning
        // false leaves the event unconsumed, so the layout's normal touch handling still runs
        // after the spinner is opened.
        typeLayoutOffline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inspectionTypeSpinneroffline.performClick();
                return false;
            }
        });

        // This local hides the formNames field. The field is left unchanged here, and only the
        // local array reaches the adapter.
        String[] formNames = getFormNames();
        // The offline form spinner's positions match the array from getFormNames. Normally
        // position 0 is the "Select" prompt, except when only one template exists.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                R.layout.simple_spinner_item_medium, formNames);

        inspectionFormSpinnerOffline.setAdapter(adapter);

        // The address type, customer type and sub type spinners are populated last, after the form
        // and type spinners have their adapters.
        setAddressTypeSpinnerValues();
        setCustomerTypeSpinnerValues();
        setSubTypeSpinnerValues();
    }

    /**
     * This returns the names of the form templates held by the main activity, in list order, as
     * labels for the form spinner.
     */
    private String[] getFormNames() {
        ArrayList<InspectionFormTemplate> inspecFormList = MainActivity.getMainActivityInstance()
                .getFormTemplateList();
        // Slot 0 is reserved for the "Select" entry, so template i is shown at index i + 1. For
        // example, 3 templates give a 4-entry array: "Select" followed by the three names in list
        // order. An empty template list yields just the single "Select" entry.
        String[] formNames = new String[inspecFormList.size() + 1];
        formNames[0] = "Select";
        for (int i = 0; i < inspecFormList.size(); i++) {
            // A template without a name still takes its slot as an empty string, so positions stay
            // aligned with the template list and the adapter gets no null row.
            if (inspecFormList.get(i).getInspectionFormName() != null) {
                formNames[i + 1] = inspecFormList.get(i).getInspectionFormName();
            } else {
                formNames[i + 1] = "";
            }
        }
        // A single form is offered on its own, without the "Select" entry
        if (inspecFormList.size() == 1) {
            // This replaces the array built above. With exactly one template the result has length
            // 1, and position 0 is that template, not "Select". Callers that map a spinner
            // position back to a template must allow for this one-off index shift.
            formNames = new String[inspecFormList.size()];
            formNames[0] = inspecFormList.get(0).getInspectionFormName();
        }
        return formNames;
    }
    /**
     * Binds listeners and fills the views each time the layout is built. typeCode is read from
     * preferences and used with equals() below, so the TYPECODE preference must be present before
     * this runs.
     */
    private void loadView(View v) {
        typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");
        code = MainActivity.getMainActivityInstance().getPreference("CODE");
        loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
		userLocationName = MainActivity.getMainActivityInstance().getPreference("USER_LOCATION_NAME");

        if(brandSpinner != null) {
            setAdapterForBrandSpinner();
        }
        if(categorySpinner != null) {
            setAdapterForCategorySpinner();
        }


        ImageView imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);
        imgScanBarcode.setImageResource(R.drawable.icon_scan);
        BrandingHelper.changeBrandIcon(imgScanBarcode, mzNewInspectBrandProperties.getSerialScanImgName());
        imgScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
                startActivity(intent);
            }
        });

        // Dealer users get a fixed "Dealer" label and their own location name. Other users pick a
        // location type from a spinner instead.
        if(typeCode.equals("dealer")) {
            inspectionLocationView.setVisibility(View.VISIBLE);
            inspectionLocationView.setText("Dealer");
            userLocationNameTextView.setText(mLocationName);
            location = userLocationName;
            inspectonLocationLayout.setVisibility(View.GONE);
        } else {
            inspectonLocationLayout.setVisibility(View.VISIBLE);
            inspectionLocationView.setVisibility(View.GONE);

            Button  inspecLocationSpinnerArrow = (Button) v.findViewById(R.id.inspecLocationSpinnerArrow);
            inspecLocationSpinnerArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inspectionLocationSpinner != null) {
                        inspectionLocationSpinner.performClick();
                    }
                }
            });


            // The is...Available flags mean data arrived before the views existed. Each is
            // consumed once and then reset, so later rebuilds reuse the adapter already held.
            if(isLocationTypesAvailable) {
                updateInspectionLocationTypes();
                isLocationTypesAvailable = false;
            } else {
                setAdapterForInspectionLocationSpinner();

            }
        }

        inspectedByEditText.setText(loginUserName);
        Button button_ocr = (Button)v.findViewById(R.id.btn_ocr);

        //For OCR
        button_ocr.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // create Intent to take a picture and return control to the calling application
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri fileUri = getOutputMediaFileUri(); // create a file to save the image

                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                // start the image capture Intent
                startActivityForResult(intent, 0);

            }



        });



        if(typeCode.equals("dealer")) {
            locationEditText.setVisibility(View.GONE);
            inspectionLocationNumberLayout.setVisibility(View.VISIBLE);
            if(isInspectionNumbersAvailable) {
                getInspectionLocationNumbers();
                isInspectionNumbersAvailable = false;
            } else {
                setAdapterForInspectionLocationNumberSpinner();
            }

            // Returns false so the spinner still opens on touch. The flag only marks the next
            // selection as user-driven.
            inspectionLocationNumberSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isLocationNumberClicked = true;
                    return false;
                }
            });
            inspectionLocationNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Without this guard, the initial or programmatic selection would also trigger
                    // a location-name lookup.
                    if(isLocationNumberClicked) {
                        getLocationName(position);
                        inspectionLocationSelectedIndex = inspectionLocationNumberSpinner.getSelectedItemPosition();
                        isLocationNumberClicked = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            locationEditText.setVisibility(View.VISIBLE);
            inspectionLocationNumberLayout.setVisibility(View.GONE);
            locationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if(actionId == EditorInfo.IME_ACTION_SEARCH) {


                        // formSelected is updated only when a form list exists and the spinner
                        // position falls within it. Otherwise the previous value is kept.
                        if(pdiFormList != null && pdiFormList.length != 0 && inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                            formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                        }
                        String query = v.getText().toString();
                        getInspectionLocation(query);
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        modelEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getText().toString();
                    getModel(query);
                    handled = true;
                }
                return handled;
            }
        });

        productSerailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String query = v.getText().toString();
                    getProductSerial(query);
                    handled = true;
                }
                return handled;
            }
        });

        if(isInspectionTypesAvailable) {
            updateInspectionTypes();
            isInspectionTypesAvailable = false;
        } else {
            setAdapterForInspectionTypeSpinner();
        }

        Button typeSpinnerDownArrow = (Button) v.findViewById(R.id.typeSpinnerArrow);
        typeSpinnerDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSpinner != null) {
                    typeSpinner.performClick();
                }
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never triggers a form fetch, so only later entries load inspection
                // forms.
                if(position != 0) {
                    getInspectionForms();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        LinearLayout typeLayout = (LinearLayout) v.findViewById(R.id.typeLayout);
        // Returns false so the touch still reaches the layout after the spinner popup is opened.
        typeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                typeSpinner.performClick();
                return false;
            }
        });

        TextView inspectionDateText = (TextView)v.findViewById(R.id.inspectionDateText);
        // Prefills today's date as month-day-year with two-digit month and day. Tapping the text
        // opens the date picker.
        inspectionDateText.setText(new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
        inspectionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "timePicker");

            }
        });

        // The flag is cleared before the fetch, so getBrands() runs at most once per time the flag
        // is set.
        if(isBrandsAvailable) {
            isBrandsAvailable = false;
            getBrands();
        }

        if(isCategoriesAvailable){
            isCategoriesAvailable = false;
            getCategories();
        }

        Button brandSpinnerDownArrow = (Button) v.findViewById(R.id.brandSpinnerArrow);
        brandSpinnerDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBrandSelected = true;
                if (brandSpinner != null) {
                    brandSpinner.performClick();
                }
            }
        });

		// Must run after the arrow listener above. Both set isBrandSelected, so a pick through the
		// arrow or through a direct touch reloads forms.
		performOnSelectBrandSpinner(brandSpinner);
        Button categorySpinnerDownArrow = (Button) v.findViewById(R.id.categorySpinnerArrow);
        categorySpinnerDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCategorySelected = true;
                if (categorySpinner != null) {
                    categorySpinner.performClick();
                }
            }
        });

		perfomrOnSelectCateogySpinner(categorySpinner);

        Button inspectionFormSpinnerArrow = (Button) v.findViewById(R.id.inspectionFormSpinnerArrow);
        inspectionFormSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectionFormSpinner != null) {
                    inspectionFormSpinner.performClick();
                }
            }
        });


		setCustomerTypeSpinnerValues();
		setSubTypeSpinnerValues();
		setAddressTypeSpinnerValues();

		// Same once-only pattern as above. The countries are fetched if they are pending, and
		// otherwise the existing adapter is reattached.
		if(isCountriesListAvailable) {
            getCountries();
            isCountriesListAvailable = false;
        } else {
            setAdapterForCountriesSpinner();
		}

        // Every selection fetches states, including the one fired when the adapter is first
        // attached, because no touch flag is used here.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        customerNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;



                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Captures the serial typed so far, so the customer search result can be tied
                    // to it.
                    serialValue = productSerailEditText.getText().toString();

                    if(pdiFormList != null && pdiFormList.length != 0 && inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                        formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                    }
                    String query = v.getText().toString();
                    getCustomerNumbers( query);
                    handled = true;
                }
                return handled;
            }
        });

        refNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    serialValue = productSerailEditText.getText().toString();
                    if(pdiFormList != null && pdiFormList.length != 0 && inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                        formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                    }
                    String query = v.getText().toString();
                    getCustomerRef( query);
                    handled = true;
                }
                return handled;
            }
        });

        // An adapter that survived a view rebuild is reattached, and the list is resized to fit
        // its rows.
        if(adapter != null) {
            phoneListView.setAdapter(adapter);
            setListViewHeightBasedOnChildren(phoneListView);
        }
    }

	/**
	 * Wires the category spinner. The action taken on a user pick depends on the branding tenant
	 * code.
	 */
	protected void perfomrOnSelectCateogySpinner(Spinner categorySpinner) {


		categorySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isCategorySelected = true;
				return false;
			}
		});
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For tenant code "kcma" (case-insensitive), a category change clears the chosen
				// serial and its field and reloads models with an empty query. Every other tenant
				// reloads inspection forms instead.
				if(CXBranding.getInstance().getCxCloudConfigSource() != null &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
					if(isCategorySelected) {
						serialDomain =null;
						machineSerialValue.setText("");
						updateSerialData();
						getModel("");

						isCategorySelected = false;
					}
				} else{
					if(isCategorySelected){
						getInspectionForms();
						isCategorySelected = false;
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	/**
	 * Wires the brand spinner so that only user-initiated picks reload inspection forms.
	 */
	protected void performOnSelectBrandSpinner(Spinner brandSpinner) {
		brandSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isBrandSelected = true;
				return false;
			}
		});
		brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(isBrandSelected) {
					getInspectionForms();
					isBrandSelected = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Sizes the ListView to the summed height of all its rows plus dividers, so every row shows at
	 * once. It does nothing if no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View view = null;
        // A width of UNSPECIFIED lets each row report its natural size. For example, 3 rows of
        // 50px with a 2px divider give 150 + 2×2 = 154px.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView, so the adapter may reuse it for
            // measuring.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only on the first view. A reused view keeps them.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds dividers between rows only, which is count − 1 dividers in total.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds a RelationalBusinessEntity search for active records whose text contains the query.
     * It then opens CustomerRefFragment with the request as JSON.
     */
    protected void getCustomerRef(String query) {
        SearchRequest searchRequest = new SearchRequest();
        try{ 
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(query);
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            attribute = new SearchRequestAttribute();
            attribute.setName("master_IsActive");
            attribute.setValue("Y");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            // These start empty, so dealer users never get the relational filters.
            String mCode = "";
            String mTypeCode = "";
            if(!typeCode.equals("dealer")){
                mTypeCode = masterTypeCode;
                mCode = masterCode;
            }

            // The relational filters are added only when both master codes are non-empty. If
            // either master field is null, the exception is caught below and the attributes are
            // never set on the request.
            if(!mTypeCode.equals("") && !mCode.equals("")){
                attribute = new SearchRequestAttribute();
                attribute.setName("rel_BeCode");
                attribute.setValue(mCode);
                attribute.setCondition("EQ");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setName("rel_BeTypeCode");
                attribute.setValue(mTypeCode);
                attribute.setCondition("EQ");
                attributes.add(attribute);    
            }
            
            
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("RelationalBusinessEntity");
            // Asks for the first page of up to 20 results. The empty response attribute list
            // leaves the result definition with no fields named.
            searchRequest.setPageIndex(0l);
            searchRequest.setPageSize(20);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);    
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // CustomerRefFragment reads the request back under this Bundle key.
        Gson gson = new Gson(); 
        String jsonobj =  gson.toJson(searchRequest);
        CustomerRefFragment newFragment = new CustomerRefFragment();
        Bundle b = new Bundle();
        b.putString("com.selvimex.pdi.get_customer_ref_return_object", jsonobj);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    }


    protected void getCustomerNumbers(String customerSearchTextValue) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(customerSearchTextValue);
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("master_TypeCode");
            // Positions in the customer-type spinner line up with mCustomerTypeEntryCodes, where
            // slot 0 is the blank entry. This reads the online spinner even if the offline one was
            // the one populated.
            searchRequestAttribute1.setValue(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            searchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute1);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("BusinessEntity");
            searchRequest.setFilterCriteria("NONE");
            // The first page is requested, with 20 results per page.
            searchRequest.setPageIndex((long) 0);
            searchRequest.setPageSize(20);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> attributes = new ArrayList<>();
            // An empty result attribute list is sent with the search.
            meta.setAttributes(attributes);
            searchRequest.setResultDefn(meta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Convert object to json string*/
        final Gson gson = new Gson();
        String jsonobj = gson.toJson(searchRequest);
        CustomerListFragment newFragment = new CustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.selvimex.pdi.get_customers_return_object", jsonobj);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
    }


    /**
     * The placeholders give the adapter at least one row. They also keep slot 0 blank, matching
     * the search loop in setCountryForHeader, which starts at 1.
     */
    public void setAdapterForCountriesSpinner() {
        if (countryNames == null || countryNames.length == 0) {
            countryNames = new String[1];
            countryNames[0] = "";
        }
        if (countryCodes == null || countryCodes.length == 0) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                MainActivity.getInstance(),
                android.R.layout.simple_spinner_dropdown_item, countryNames);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(dataAdapter);
        // The tenant code is compared case-insensitively. For kcma, the owner's country is
        // preselected only when arriving from the expandable screen with a form. Otherwise in that
        // case the selection is not touched here.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (ExpandableListFragment.isFromExpandableScreen) {
                if (inspectionForm != null) {
                    setCountryForHeader();
                }
            }
        } else {
            countrySpinner.setSelection(0);
        }

    }

    private void setCountryForHeader() {
        if (inspectionForm != null) {
            InspectionFormEquipmentOwner inspectionFormEquipmentOwner = inspectionForm.getEquipmentOwner();
            if (inspectionFormEquipmentOwner != null && inspectionFormEquipmentOwner.getOwnerAddress() != null && inspectionFormEquipmentOwner.getOwnerAddress().getCountry() != null) {
                // Starts at 1 to skip the blank placeholder in slot 0. There is no break, so if
                // codes repeat, the last match is the one selected.
                for (int i = 1; i < countryCodes.length; i++) {
                    if (countryCodes[i].equals(inspectionFormEquipmentOwner.getOwnerAddress().getCountry().getCode3())) {
                        countrySpinner.setSelection(i);
                    }

                }
            }
        }
    }

    private void setAddressTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            // Only the first catalog item is used. If none comes back, entryCaches stays null and
            // size() throws. The catch then logs it, the arrays keep their previous contents, and
            // no adapter is set.
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "AddressType");
            if (catalogItems != null && catalogItems.size() != 0) {
                entryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }
            // The arrays are one longer than the catalog, with a blank entry in slot 0. For
            // example, 3 entries give length 4, with the entries at positions 1 to 3.
            mAddressTypeEntryCodes = new String[entryCaches.size() + 1];
            mAddressTypeEntryNames = new String[entryCaches.size() + 1];
            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                mAddressTypeEntryCodes[1 + i] = entryCaches.get(i).getEntryCode();
                mAddressTypeEntryNames[1 + i] = entryCaches.get(i).getEntryName();
            }
            setAdapterForAddressTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForAddressTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    MainActivity.getInstance(),
                    R.layout.spinner_item,
                    mAddressTypeEntryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Connectivity is checked at call time. Only one spinner of the online/offline pair
            // receives the adapter.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                addressTypeSpinner.setAdapter(dataAdapter);
                addressTypeSpinner.setSelection(0);
            } else {
                addressTypeSpinnerOffline.setAdapter(dataAdapter);
                addressTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


    private void setSubTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "CustomerSubType");
            if (catalogItems != null && catalogItems.size() != 0) {
                entryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }
            mCustomerSubTypeEntryCodes = new String[entryCaches.size() + 1];
            mCustomerSubTypeEntryNames = new String[entryCaches.size() + 1];
            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                mCustomerSubTypeEntryCodes[1 + i] = entryCaches.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[1 + i] = entryCaches.get(i).getEntryName();
            }
            setAdapterForCustomerSubTypeSpinner();
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForCustomerSubTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    MainActivity.getInstance(),
                    R.layout.spinner_item,
                    mCustomerSubTypeEntryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                subTypeSpinner.setAdapter(dataAdapter);
                subTypeSpinner.setSelection(0);
            } else {
                subTypeSpinnerOffline.setAdapter(dataAdapter);
                subTypeSpinnerOffline.setSelection(0);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


    private void setCustomerTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCaches = null;
        try {
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionFormCustomerType");
            if (catalogItems != null && catalogItems.size() != 0) {
                entryCaches = catalogItems.get(0).getCatalogEntryCaches();
            }
            mCustomerTypeEntryCodes = new String[entryCaches.size() + 1];
            mCustomerTypeEntryNames = new String[entryCaches.size() + 1];
            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";
            for (int i = 0; i < entryCaches.size(); i++) {
                mCustomerTypeEntryCodes[1 + i] = entryCaches.get(i).getEntryCode();
                mCustomerTypeEntryNames[1 + i] = entryCaches.get(i).getEntryName();
            }
            setAdapterForCustomerTypeSpinner();

        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private void setAdapterForCustomerTypeSpinner() {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    MainActivity.getInstance(),
                    R.layout.spinner_item,
                    mCustomerTypeEntryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                customerTypeSpinner.setAdapter(dataAdapter);
                // Customer type defaults to position 1, the first real catalog entry, rather than
                // the blank slot 0.
                customerTypeSpinner.setSelection(1);
            } else {
                customerTypeSpinnerOffline.setAdapter(dataAdapter);
                customerTypeSpinnerOffline.setSelection(1);
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Three variants: kcma from the expandable screen gets a save header, kcma otherwise gets the
     * inspect button relabeled as Save, and every other tenant gets the inspect button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (ExpandableListFragment.isFromExpandableScreen) {
                // Inflated through the activity's inflater into the menu passed in. The inspect
                // item is hidden so only save shows.
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_header_menu, menu);
                menu.findItem(R.id.inspect).setVisible(false);
                // Runs before the button is wired, so a hidden save item still gets its listener.
                showOrHideSaveButton(menu);
                View v = menu.findItem(R.id.saveItem).getActionView();
                final TextView buttonSave = (TextView) v.findViewById(R.id.btn_save);
                RelativeLayout saveLayout = (RelativeLayout) v.findViewById(R.id.saveLayout);
                if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    saveLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5.0f));
                    saveLayout.setPadding(6, 4, 6, 4);
                }
                // The localized label is used only when one exists. Otherwise the text from the
                // layout stays.
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonSave);

                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // Flag 0 is handed to the post task via saveInfo.
                        saveInfo(0);
                    }
                });
            } else {
                View v = menu.findItem(R.id.inspect).getActionView();
                final TextView buttonInspect = (TextView) v.findViewById(R.id.menuButtonText);
                RelativeLayout inspectButtonLayout = (RelativeLayout) v.findViewById(R.id.inspectButton);
                if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                    inspectButtonLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5.0f));
                    inspectButtonLayout.setPadding(6, 4, 6, 4);
                }
                CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonInspect);
                if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
                    buttonInspect.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
                } else {
                    buttonInspect.setText(getResources().getString(R.string.Save));
                }
                buttonInspect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
                        // This decision uses the static NetworkDetector.isOnline flag, while the
                        // saving and adapter code uses connectedToInternet().
                        if (NetworkDetector.isOnline) {
                            doInspection();
                        } else {
                            doInspectionOffline();
                        }
                    }
                });
            }
        } else {
            View v = menu.findItem(R.id.inspect).getActionView();
            final TextView buttonInspect = (TextView) v.findViewById(R.id.menuButtonText);
            if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding() != null && CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                buttonInspect.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 1, 5.0f));
                buttonInspect.setPadding(6, 5, 6, 5);
            }
            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonInspect);
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)) != null) {
                buttonInspect.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspect)));
            }
            buttonInspect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkDetector.isOnline) {
                        doInspection();
                    } else {
                        doInspectionOffline();
                    }
                }
            });

        }
    }

    /**
     * saveData must run first so the form reflects the screen before it is serialized. The flag is
     * passed through unchanged to the post task.
     */
    protected void saveInfo(int flag) {
        try {
            if (inspectionForm != null) {
                saveData();
                final Gson gson = new Gson();
                String json = gson.toJson(inspectionForm);
                logger.info("my response: " + json);
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    // When mandatory fields are missing, nothing is posted and nothing is shown
                    // from this method.
                    if (isMandatoryFieldsFilledOrNot()) {
                        new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), json, flag).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
                    }
                } else {
                    // The success toast shows even if saveFormData skips the write because the
                    // form is not yet stored locally.
                    saveFormData(inspectionForm);
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The sync status is true only when connected. Called from saveInfo's offline branch, it is
     * always false. form.getId() must not be null.
     */
    public void saveFormData(InspectionForm form) {
        InspectionForm[] inspectionForms = new InspectionForm[1];
        form.setSyncStatus(false);
        boolean syncStatus = false;
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            syncStatus = true;
            form.setSyncStatus(syncStatus);
        }
        inspectionForms[0] = form;
        // Only forms already stored locally are written back
        if (MainActivity.getMainActivityInstance().getForm(form.getId().toString()) != null) {
            MainActivity.getMainActivityInstance().saveFormToDB(inspectionForms, syncStatus);
        }
    }

    /**
     * Dealers also lose the save item for Pending forms; other users only for Approved, Rejected
     * or Deleted. A null loginUser or status throws, is logged, and leaves the item visible.
     */
    public void showOrHideSaveButton(Menu menu) {
        try {
            if (loginUser.equals("dealer")) {
                if ((inspectionStatus.equals("Pending")) || (inspectionStatus.equals("Approved")) || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }
            } else {
                if ((inspectionStatus.equals("Approved")) || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted")) {
                    menu.findItem(R.id.saveItem).setVisible(false);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Uses the static mSelectedModelIndex as an index into ModelListFragment.mModelList. With -1
     * or a stale index the lookup throws, and the catch below skips the whole update.
     */
    public void setModelSelectionUpdate() {
        String brandNameStr = "";
        String categoryNameStr = "";
        try {
            if (ModelListFragment.mModelList.get(mSelectedModelIndex) != null) {

                HomeList homeListObj = ModelListFragment.mModelList.get(mSelectedModelIndex);

                Attributes[] modelAttributes = homeListObj.getAttributes();


                for (int i = 0; i < modelAttributes.length; i++) {
                    String modelAttName = modelAttributes[i].getName();
                    String modelAttValue = modelAttributes[i].getValue();

                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        // A null attribute name makes the String switch throw, which aborts the
                        // whole update. If a name repeats, the last value wins.
                        switch (modelAttName) {
                            // For the kcma tenant the brand code, not the name, is matched against
                            // brandNames.
                            case "master_BrandCode":
                                brandNameStr = modelAttValue;
                                break;
                        }
                    } else {
                        switch (modelAttName) {

                            case "master_BrandName":
                                brandNameStr = modelAttValue;
                                break;

                        }
                    }
                }
                // Starts at 1, so position 0 is never chosen here. The first match wins, and with
                // no match the brand selection is left as it was.
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandNameStr.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }


                for (int i = 0; i < modelAttributes.length; i++) {
                    String modelAttName = modelAttributes[i].getName();
                    String modelAttValue = modelAttributes[i].getValue();

                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        switch (modelAttName) {
                            case "category_Code":
                                categoryNameStr = modelAttValue;
                                break;
                        }
                    } else {
                        switch (modelAttName) {

                            case "master_CategoryName":
                                categoryNameStr = modelAttValue;
                                break;

                        }
                    }
                }

                // Same rule as for brands: start at position 1, stop at the first match, and leave
                // the selection unchanged if nothing matches.
                for (int i = 1; i < mCategoryNames.length; i++) {
                    if (categoryNameStr.equals(mCategoryNames[i])) {
                        categorySpinner.setSelection(i);
                        break;
                    }
                }
                String modelNum = "";
                for (int i = 0; i < modelAttributes.length; i++) {
                    String modelAttName = modelAttributes[i].getName();
                    String modelAttValue = modelAttributes[i].getValue();

                    // The model number is read the same way for every tenant. If it is absent, an
                    // empty string is used.
                    switch (modelAttName) {

                        case "master_Model":
                            modelNum = modelAttValue;
                            break;

                    }
                }

                boolean isKcma = false;

                if (CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    // For kcma, the inspection forms are reloaded instead of filling the model and
                    // location fields. The index is reset in both branches, so a repeated call
                    // does not apply the same model again.
                    isKcma = true;
                    mSelectedModelIndex = -1;
                    getInspectionForms();
                }

                if (!isKcma) {
                    modelEditText.setText(modelNum);
                    mSelectedModelIndex = -1;
                    userLocationNameTextView.setText(location);
                }
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

	/**
	 * Sets the form's titles from the localized labels, on the offline or the
	 * online views depending on the network state.
	 */
	private void displayLocaleLabels(View linearLayout) {
		// Any exception ends the pass at the label that failed. Titles already set keep their new
		// text, the rest keep what they showed before, and nothing is reported. Possible causes
		// are a detached fragment (getResources throws IllegalStateException),
		// MainActivity.getInstance() returning null, or an unbound title view. Because a failure
		// stops the sequence, labels earlier in each branch are more likely to be applied.
		try {
			// With no localized labels loaded, whether the map is null or empty, no view is
			// touched. Each title then keeps its layout text.
			if ((ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap
					.size() > 0)) {
				// The network flag is read once per call and picks exactly one set of titles. The
				// other set keeps its previous text until the method runs again in the other
				// network state.
				if (!NetworkDetector.isOnline) {
					// Every label below follows the same pattern. The string resource's value is
					// the lookup key, and a null display value leaves that title unchanged. The
					// value is fetched twice, once for the null check and once for setText. The
					// check resolves the key through this fragment's resources and the text
					// through MainActivity's resources. Both name the same resource id, so the
					// check guards the value that is then set.
					if (LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Loc_Info)) != null) {
						// If MainActivity.getInstance() returns null, this line throws after the
						// check has passed. The catch then ends the pass here.
						locationInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Loc_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_PrdInfo)) != null) {
						prodInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_PrdInfo)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspDetails)) != null) {
						inspecDetailsTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspDetails)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Dealer_Info)) != null) {
						dealerInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_Dealer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocationType)) != null) {
						inspectionLocationTypeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocationType)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocation)) != null) {
						// The location-code title takes the Label_InspLocation text. There is no
						// separate code key.
						inspectionLocationCodeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocation)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Brand)) != null) {
						brandTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Brand)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Model)) != null) {
						modelTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Model)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Category)) != null) {
						categoryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Category)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ProductSerial)) != null) {
						productSerialTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_ProductSerial)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						// The product type title uses the generic Label_Type key. The customer
						// type title further down uses the same key.
						typeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionForm)) != null) {
						inpsectionFormTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionForm)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionDate)) != null) {
						inspectionDateTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionDate)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectedBy)) != null) {
						inspectedByTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspectedBy)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerContact)) != null) {
						dealerContactTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerContact)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerMail)) != null) {
						dealerMailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerMail)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Info)) != null) {
						customerInfoTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Address)) != null) {
						customerAddressTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Address)));
					}

					// Customer type shares Label_Type with the product type title, so both always
					// show the same text. Changing that entry changes both titles at once.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						customerTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Num)) != null) {
						customerNumberTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Num)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Ref)) != null) {
						refNumberTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Ref)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Email)) != null) {
						customerEmailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Email)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Sub_Type)) != null) {
						subTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Sub_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Name)) != null) {
						customerNameTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Name)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Type)) != null) {
						addressTypeTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line1)) != null) {
						addressLine1TitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line1)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line2)) != null) {
						addressLine2TitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line2)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line3)) != null) {
						addressLine3TitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line3)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_City)) != null) {
						cityTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_City)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ZIP_Code)) != null) {
						zipCodeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_ZIP_Code)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Country)) != null) {
						countryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Country)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_State)) != null) {
						stateTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_State)));
					}

					// The phone title exists only in the offline set. This is the last label
					// applied when offline.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Phone)) != null) {
						phoneTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Phone)));
					}
				} else {
					// The online branch mirrors the offline one label for label, except for phone.
					// A new label needs a field in both sets and an entry in both branches, or it
					// will show localized text in only one network state.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Loc_Info)) != null) {
						locationInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Loc_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_PrdInfo)) != null) {
						prodInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_PrdInfo)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspDetails)) != null) {
						inspecDetailsTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspDetails)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Dealer_Info)) != null) {
						dealerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_Dealer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocationType)) != null) {
						inspectionLocationType.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocationType)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocation)) != null) {
						inspectionLocationCode.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocation)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Brand)) != null) {
						brandTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Brand)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Model)) != null) {
						modelTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Model)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Category)) != null) {
						categoryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Category)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ProductSerial)) != null) {
						productSerialTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_ProductSerial)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						// Same Label_Type key as customerTypeTitle further down, as in the offline
						// branch.
						typeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionForm)) != null) {
						inpsectionFormTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionForm)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionDate)) != null) {
						inspectionDateTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionDate)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectedBy)) != null) {
						inspectedByTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspectedBy)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerContact)) != null) {
						dealerContactTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerContact)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerMail)) != null) {
						dealerMailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerMail)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Info)) != null) {
						customerInfoTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Address)) != null) {
						customerAddressTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Address)));
					}

					// Online counterpart of the shared Label_Type title. Its text always matches
					// typeTitle.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						customerTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Num)) != null) {
						customerNumberTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Num)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Ref)) != null) {
						refNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Ref)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Email)) != null) {
						customerEmailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Email)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Sub_Type)) != null) {
						subTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Sub_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Name)) != null) {
						customerNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Name)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Type)) != null) {
						addressTypeTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line1)) != null) {
						addressLine1Title.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line1)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line2)) != null) {
						addressLine2Title.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line2)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line3)) != null) {
						addressLine3Title.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line3)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_City)) != null) {
						cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_City)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ZIP_Code)) != null) {
						zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_ZIP_Code)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Country)) != null) {
						countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Country)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_State)) != null) {
						stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_State)));
					}

				}
			}
		} catch (Exception e) {
		}
	}

    /**
     * This method handles brand properties for new inspection form screen (New Inspect Screen)
     * For online mode
     */
    protected void applyBrandingToNewInspect() {
        // The kcma tenant leaves the online group titles unstyled, while the offline method below
        // styles them for every tenant.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

        }
        else {

            BrandingHelper.setTextColorToTextViewText(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
            BrandingHelper.setTextColorToTextViewText(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());

            BrandingHelper.setFontSizeToTextView(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
            BrandingHelper.setFontSizeToTextView(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        }
    }

    /**
     * This method handles brand properties for new inspection form screen (New Inspect Screen)
     * For offline mode
     */
    private void applyBrandingToNewInspectOffline() {

        BrandingHelper.setTextColorToTextViewText(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());
        BrandingHelper.setTextColorToTextViewText(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleColor());

        BrandingHelper.setFontSizeToTextView(prodInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(locationInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(dealerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(inspecDetailsTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerInfoTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
        BrandingHelper.setFontSizeToTextView(customerAddressTitleOffline, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        checkBarcode();
        Menu mMenu = null;
        // Any NullPointerException in this block, such as the menu holder or the view not being
        // ready, is caught and ends the rest of the restore work silently. Only a stack trace is
        // printed.
        try {
            mMenu = MainActivity.getMainActivityInstance().fields.mOptionsMenu;

            // Labels, menu flags, receivers and pending selections are all skipped until the
            // options menu exists.
            if (mMenu != null) {
                showRightActionItems();
                diaplayLocaleLabels();
                // This runs after showRightActionItems so the rebuilt menu reflects the flags it
                // just set.
                MainActivity.getInstance().invalidateOptionsMenu();
                registerBR();
                // Picks from the online list screens are restored only while online.
                if(NetworkDetector.isOnline) {
                    if (mSelectedModelIndex >= 0) {
                        setModelSelectionUpdate();
                    }
                    if (mSelectedSerialIndex >= 0) {
                        setProductSerialSelectionUpdate();
                    }
                    if (mSelectedIndex >= 0) {
                        setLocationNumbersSelectionUpdate();
                    }
                    if (mSelectedCustomerIndex >= 0) {
                        setCustomerSelectionUpdate();
                    }
                    if (mSelectedCustomerRefIndex >= 0) {
                        setCustomerRefSelectionUpdate();
                    }
                    // An empty or null serial never overwrites what is already in the field.
                    if(serialValue!=null && !serialValue.equals("")){
                        productSerailEditText.setText(serialValue);
                    }
                }
                if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                    // The root view must be focusable and hold focus, or it never receives the
                    // back key event.
                    getView().setFocusableInTouchMode(true);
                    getView().requestFocus();
                    // The back key is caught on ACTION_UP and consumed, so the dialog opens
                    // instead of the screen closing. ACTION_DOWN returns false and passes through.
                    getView().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                showTwoButtonDialog();
                                return true;
                            }
                            return false;
                        }
                    });
                    if (mSelectedDealerID >= 0) {
                        setDealerSelectionUpdate();
                    }
                    if (mSelectedModelIndex >= 0) {
                        setModelSelectionUpdate();
                    }
                    // When online, the call above already reset mSelectedCustomerIndex to -1, so
                    // this second call only runs for kcma while offline.
                    if (mSelectedCustomerIndex >= 0) {
                        setCustomerSelectionUpdate();
                    }
                    if (mSelectedSerialIndex >= 0) {
                        isModelSelected=false;
                        isCategorySelected=false;
                        setMachineSerialSelectionUpdate();
                    }
                    dealerNameValue.setText(dealerName);
                    if(formNames!=null)
                        setAdapterForFormTypeSpinner();

                    if(!formSelected.equals("")){
                        // The search starts at 1, so a form name that only matches formNames[0] is
                        // never selected. formSelected must be non-null here.
                        for (int i=1; i<formNames.length; i++){
                            if(formSelected.equals(formNames[i])){
                                formTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                        // For a Draft reopened from the expandable screen, the form name is also
                        // written into the text field.
                        if(ExpandableListFragment.isFromExpandableScreen && ((MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()).equalsIgnoreCase("Draft"))){
                            formTypeValue.setText(formSelected);
                        }
                    }
                    if(!stateCode.equals("")){
                        // Unlike the form-type loop, state codes are matched from index 0. If no
                        // code matches, the spinner keeps its current selection.
                        for (int i=0; i<stateCodes.length; i++){
                            if(stateCode.equals(stateCodes[i])){
                                stateSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    switch (screenName){
                        case "MODEL_SEARCH" :
                            break;
                        case "MACHINE_SERIAL" :
                            machineSerialValue.requestFocus();
                            break;
                        case "DEALER_SEARCH" :
                            dealerNameValue.requestFocus();
                            break;
                        default:
                            break;
                    }
                    // Reset so the focus jump above happens only once per return from a search
                    // screen.
                    screenName = "HEADER";
                    registerBR();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * These flags only take effect once the options menu is invalidated.
     */
    protected void showRightActionItems() {
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getMainActivityInstance().fields.mShowInspectAction = true;
    }

    private void setCustomerRefSelectionUpdate() {
        try{
            // An index outside the list makes get throw, and the catch below only logs it.
            // mSelectedCustomerRefIndex is not reset on that path, so the same index is tried
            // again on the next resume.
            if (CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex) != null) {
            HomeList homeList = CustomerRefFragment.mCustomerRefList.get(mSelectedCustomerRefIndex);
            Attributes[] attr = homeList.getAttributes();
            String master_Code = "";
            String mastr_TypeCode = "";
            String rel_BeReference = "";
            // The break only leaves the switch, not the loop, so if a name appears more than once
            // the last attribute with that name wins. The same holds for every attribute loop in
            // this class.
            for (int k = 0; k < attr.length; k++) {
                String name = attr[k].getName();
                String value = attr[k].getValue();
                switch (name) {
                    case "master_Code":
                        master_Code = value;
                        break;
                }
            }
            for (int k = 0; k < attr.length; k++) {
                String name = attr[k].getName();
                String value = attr[k].getValue();
                switch (name) {
                    case "master_TypeName":
                        mastr_TypeCode = value;
                        break;
                }
            }
            for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                if (mastr_TypeCode.equals(mCustomerTypeEntryNames[i])) {
                    customerTypeSpinner.setSelection(i);
                    break;
                }
            }

            for (int k = 0; k < attr.length; k++) {
                String name = attr[k].getName();
                String value = attr[k].getValue();
                switch (name) {
                    case "rel_BeReference":
                        rel_BeReference = value;
                        break;
                }
            }
            customerNumEditText.setText(master_Code);
            refNumEditText.setText(rel_BeReference);
            // Reset before the request so a failure there does not re-apply the pick on the next
            // resume.
            mSelectedCustomerRefIndex = -1;
            // Re-shows the location name stored by the last location-number pick.
            userLocationNameTextView.setText(location);
            getCustomerDetails(mastr_TypeCode, master_Code, rel_BeReference);
        }} catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private void setCustomerSelectionUpdate() {
        try {
            if (CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex) != null) {
                HomeList homeList = CustomerListFragment.mCustomersList.get(mSelectedCustomerIndex);
                Attributes[] attr = homeList.getAttributes();
                String master_Code = "";
                String mastr_TypeCode = "";
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_Code":
                            master_Code = value;
                            break;
                    }
                }
                // kcma keeps the type code in the customerTypeCode field and sends it. Other
                // tenants read the type name, because it is matched against the spinner's display
                // names.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    customerNameValue.requestFocus();
                    for (int k = 0; k < attr.length; k++) {
                        String name = attr[k].getName();
                        String value = attr[k].getValue();
                        switch (name) {
                            case "master_TypeCode":
                                customerTypeCode = value;
                                break;
                        }
                    }
                    mSelectedCustomerIndex = -1;
                    getCustomerDetails(customerTypeCode, master_Code, "");
                } else {
                    for (int k = 0; k < attr.length; k++) {
                        String name = attr[k].getName();
                        String value = attr[k].getValue();
                        switch (name) {
                            case "master_TypeName":
                                mastr_TypeCode = value;
                                break;
                        }
                    }
                    // Index 0 is skipped. If no name matches, the spinner keeps its selection but
                    // the name is still sent on.
                    for (int i = 1; i < mCustomerTypeEntryNames.length; i++) {
                        if (mastr_TypeCode.equals(mCustomerTypeEntryNames[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }


                    customerNumEditText.setText(master_Code);
                    mSelectedCustomerIndex = -1;
                    userLocationNameTextView.setText(location);
                    getCustomerDetails(mastr_TypeCode, master_Code, "");
                }
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * The dealer side of the request comes from the kcma dealer fields, from the location spinner
     * when typeCode is "dealer", or else from the last picked location-number entry. For example,
     * customer C/100, dealer D/200 and no reference give
     * {"businessEntity":{"typeCode":"C","code":"100"},"relatedBusinessEntity":{"typeCode":"D","code":"200"},"referenceNumber":"","source":"ProductRegistration"}.
     */
    protected void getCustomerDetails(String customerTypeCode,String customerCode, String rel_BeReference){

        String dealerType = "";
        String dealerCode = "";
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            dealerType = dealerTypeCode;
            dealerCode = this.dealerCode;
        }
        else {
            if (typeCode.equals("dealer")) {
                // mTypeCodes and mCodes are parallel to the location spinner, so one index selects
                // both values.
                dealerType = mTypeCodes[inspectionLocationSelectedIndex];
                dealerCode = mCodes[inspectionLocationSelectedIndex];
            } else {
                // These values are only set by setLocationNumbersSelectionUpdate. Before any
                // location pick they are whatever the fields already hold.
                dealerType = masterTypeCode;
                dealerCode = masterCode;
            }
        }
        String jsonobj = "{" +
                "\"businessEntity\":" +
                "{" +
                "\"typeCode\":\"" + customerTypeCode + "\"," +
                "\"code\":\"" + customerCode + "\"" +
                "}," +
                "\"relatedBusinessEntity\":" +
                "{" +
                "\"typeCode\":\"" + dealerType + "\"," +
                "\"code\":\"" + dealerCode +"\"" +
                "}," +
                "\"referenceNumber\":\"" + rel_BeReference + "\"," +
                "\"source\":\"ProductRegistration\"" +
                "}";

        // The request is sent only when both dealer type and code are non-empty. Otherwise kcma
        // shows the raw customer code as the name, and other tenants do nothing.
        if((!dealerType.equals(""))&& (!dealerCode.equals("")))
        new CustomerDetailAsyncTaskPost(MainActivity.getInstance(), jsonobj).executeOnExecutor(
                MizeAsyncTask.THREAD_POOL);
        else if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
            customerNameValue.setText(customerCode);
    }


    /**
     * This method sets the localized title of the screen
     */
    protected void diaplayLocaleLabels() {
        // For kcma coming from the expandable screen, the title shows the inspection code and
        // status. Otherwise it uses the localized label, falling back to "Inspection Form". Other
        // tenants keep the current title when no label is found.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null  && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){

            if(ExpandableListFragment.isFromExpandableScreen){
                updateAppName();
            }else{

                if (null != LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm))) {
                    MainActivity.getMainActivityInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
                } else {
                    MainActivity.getMainActivityInstance().setTitle("Inspection Form");
                }
        }}else{
            if (null != LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm))) {
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));
            }
        }

    }

    private void updateAppName(){
        // The status "NeedInfo" is shown as "Need Info". Any other status is appended as returned,
        // for example "<app name> # 123 Draft".
        if((MainActivity.getMainActivityInstance().getFormStatusName()).equalsIgnoreCase("NeedInfo"))
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name)+" # "+inspectionForm.getInspectionCode() +" Need Info");
        else
            MainActivity.getInstance().setTitle(getResources().getString(R.string.kcma_app_name)+" # "+inspectionForm.getInspectionCode() +" "+MainActivity.getMainActivityInstance().getFormStatusName());
    }

    /**
     * Fills the location, contact and email fields from the picked entry. It also keeps
     * masterCode, masterTypeCode and location, which later customer picks and getCustomerDetails
     * rely on.
     */
    private void setLocationNumbersSelectionUpdate() {

        try {
            if (InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex) != null) {
                HomeList home = InspectionLocationNumbersListFragment.mPdiList.get(mSelectedIndex);
                String master_Code = "";
                Attributes[] attr = home.getAttributes();
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_Code":
                            master_Code = value;
                            break;
                    }
                }
                masterCode = master_Code;
                locationEditText.setText(master_Code);

                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_TypeCode":
                            masterTypeCode = value;
                            break;
                    }
                }

                // This local shadows the field until it is copied into this.location below.
                String location = "";
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "intl_Name":
                            location = value;
                            break;
                    }
                }
                this.location = location;
                userLocationNameTextView.setText(location);
                String contactNum = "";
                String email = "";

                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "cnt_Phone":
                            contactNum = value;
                            break;
                    }
                }

                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "cnt_Email":
                            email = value;
                            break;
                    }
                }
                dealerContactEditText.setText(contactNum);
                dealerEmailEditText.setText(email);

                String type = "";
                for (int k = 0; k < attr.length; k++) {
                    String name = attr[k].getName();
                    String value = attr[k].getValue();
                    switch (name) {
                        case "master_TypeCode":
                            type = value;
                            break;
                    }
                }
                // The spinner is matched on type codes from index 0. If no code matches, it keeps
                // its current selection.
                for (int i = 0; i < mLocationCatalogEntryCodes.length; i++) {
                    if (mLocationCatalogEntryCodes[i].equals(type)) {
                        inspectionLocationSpinner.setSelection(i);
                        break;
                    }
                }

                // Only reached when the entry exists and nothing threw. Otherwise the index stays
                // set and is retried on the next resume.
                mSelectedIndex = -1;
            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }


	/**
	 * Rebuilds the state spinner, adding a single empty entry when the name or code arrays are
	 * missing. stateCode must not be null here, because both branches call equals on it.
	 */
	public void setAdapterForStatesSpinner() {
        if (stateNames == null) {
            stateNames = new String[1];
            stateNames[0] = "";
        }

        if (stateCodes == null || stateCodes.length==0) {
            stateCodes= new String[1];
            stateCodes[0] = "";
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, stateNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        stateSpinner.setAdapter(dataAdapter);
        stateSpinner.setSelection(0);

		// For the kcma tenant the saved header state is applied first. A non-empty stateCode is
		// then matched and takes precedence over it.
		if (CXBranding.getInstance().getCxCloudConfigSource()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			if (ExpandableListFragment.isFromExpandableScreen&&inspectionForm != null) {
				setStateForHeader();
			}
			if (!stateCode.equals("")) {
				for (int index = 0; index < stateCodes.length; index++) {
					if (stateCode.equals(stateCodes[index])) {
						stateSpinner.setSelection(index);
						break;
					}

				}
			}
		} else {
			//For new records stateCode is empty, its set on selection but for existing records it is set based on stateCode
			if (!stateCode.equals("")) {
				stateSpinner.setSelection(getStateSpinnerIndex(stateCode));
			}
		}
    }

	/**
	 * Matching starts at 1 to skip the placeholder. The loop has no break, so the last matching
	 * code wins.
	 */
	private void setStateForHeader() {
		if(inspectionForm != null) {
			InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
			if(equipmentOwner != null && equipmentOwner.getOwnerAddress()!=null && equipmentOwner.getOwnerAddress().getState()!=null) {
				for (int index = 1; index< stateCodes.length; index++) {
					if(stateCodes[index].equals(equipmentOwner.getOwnerAddress().getState().getCode()))
						stateSpinner.setSelection(index);
				}
			}
		}
	}

	/**
	 * Copies serial, brand and model from the chosen serial list entry into the form. If no entry
	 * was chosen, get(-1) throws and is only logged.
	 */
	private void setProductSerialSelectionUpdate() {

		try {
			HomeList item;

			if(SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
				item = SerialListFragment.mSerialList.get(mSelectedSerialIndex);

				String name;
				String value;

				String master_ProductSerial = "";

				Attributes[] attributes = item.getAttributes();

				// Each pass keeps the last attribute with the wanted name, so duplicate names
				// resolve to the later value.
				for(int i = 0; i < attributes.length; i++) {
					name = attributes[i].getName();
					value = attributes[i].getValue();

					switch (name) {
						case "master_ProductSerialNumber":
							master_ProductSerial = value;
							break;
					}
				}
                serialValue = master_ProductSerial;
				productSerailEditText.setText(master_ProductSerial);
				String brandName = "";
				for(int i = 0; i < attributes.length; i++) {
					name = attributes[i].getName();
					value = attributes[i].getValue();

					switch (name) {
						case "master_BrandName":
							brandName = value;
							break;
					}
				}
				// The brand is matched by display name, not code, starting at 1 to skip the
				// placeholder. With no match the spinner keeps its selection.
				for(int i=1;i<brandNames.length;i++){
					if(brandName.equals(brandNames[i])){
						brandSpinner.setSelection(i);
						break;
					}
				}

				String master_Model = "";
				for(int i = 0; i < attributes.length; i++) {
					name = attributes[i].getName();
					value = attributes[i].getValue();

					switch (name) {
						case "master_Model":
							master_Model = value;
							break;
					}
				}
				modelEditText.setText(master_Model);
				// Clearing the index here means a later call will not apply the same entry again.
				mSelectedSerialIndex = -1;
				userLocationNameTextView.setText(location);
				// The customer lookup by serial is skipped whenever FEATURE_AGCO_CLIENT is
				// included.
				if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
					getCustomerDetailsWithProductSerial(master_ProductSerial,master_Model,brandName);
			}
		} catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	private void getCustomerDetailsWithProductSerial(String master_ProductSerial, String master_Model, String brandName) {
		InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
		inspectionFormEquipment.setEquipmentBrand(brandName);
		inspectionFormEquipment.setEquipmentSerial(master_ProductSerial);
		inspectionFormEquipment.setEquipmentModel(master_Model);
		try {
			JSONObject equipmentJson = new JSONObject();
			equipmentJson.put("equipmentSerial", master_ProductSerial);
			equipmentJson.put("equipmentModel", master_Model);
			equipmentJson.put("equipmentBrand", brandName);
			// Request body shape:
			// {"inspectionEquipments":[{"equipmentSerial":..,"equipmentModel":..,"equipmentBrand":..}]}.
			String customerjson = new JSONObject().put("inspectionEquipments", new JSONArray().put(equipmentJson)).toString();
			AsyncTaskListener customerListner = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// Only a response whose meta status equals SUCCESS, ignoring case, fills the
					// form. Any other response leaves the fields unchanged.
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						String jsonString = new Gson().toJson(mizeResponse.getItems());
						NewInspectionFormFragment.this.displayCustomerDetails(jsonString);

					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("INSPECTION_EQUIPMENT_DETAILS", customerjson);
			new InspectionEquipmentsAysncTask(MainActivity.getInstance(),bundle,customerListner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the first item and its first equipment, and maps that equipment object onto
	 * InspectionFormEquipmentOwner.
	 */
	private void displayCustomerDetails(String jsonString) {

		if(jsonString!=null){
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length()>0) {
					JSONObject customerOject = jsonArray.getJSONObject(0);
					if (customerOject!=null) {
						JSONArray inspectionEquipmentsArray = customerOject.getJSONArray("inspectionEquipments");
						if(inspectionEquipmentsArray.length()>0) {
							JSONObject inspectionEquJsonObject = inspectionEquipmentsArray.getJSONObject(0);
							InspectionFormEquipmentOwner inspectionFormEquipmentOwner = new Gson().fromJson
									(inspectionEquJsonObject.toString(),InspectionFormEquipmentOwner.class);
							if(inspectionFormEquipmentOwner!=null){
								customerNumEditText.setText(inspectionFormEquipmentOwner.getCode());
								refNumEditText.setText(inspectionFormEquipmentOwner.getOwnerReference());
								subTypeSpinner.setSelection(getSubTypeSpinnerIndex(inspectionFormEquipmentOwner.getSubTypeCode()));
								customerNameEditText.setText(inspectionFormEquipmentOwner.getName());

								if(inspectionFormEquipmentOwner.getOwnerAddress()!=null) {
									customerEmailEditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getEmail());
									addressLine1EditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getAddress1());
									addressLine2EditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getAddress2());
									addressLine3EditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getAddress3());
									cityEditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getCity().toString());
									zipCodeEditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getZip());
									addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(inspectionFormEquipmentOwner.getOwnerAddress().getType()));
									countrySpinner.setSelection(getCountrySpinnerIndex(inspectionFormEquipmentOwner.getOwnerAddress().getCountry().getCode3()));
									// stateCode is only stored here. The state spinner picks it up
									// the next time setAdapterForStatesSpinner runs.
									stateCode=inspectionFormEquipmentOwner.getOwnerAddress().getState().getCode();
								}
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing happens, saving included, until the options menu exists.
		Menu menu = MainActivity.getMainActivityInstance().fields.mOptionsMenu;
		if (menu != null) {
			MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
			MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
			MainActivity.getInstance().invalidateOptionsMenu();
			MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.inspectionLocationNumber);
			unregisterBR();


			if (CXBranding.getInstance().getCxCloudConfigSource()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				unregisterBR();
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
				// Header changes are saved unless the form comes from a machine serial search
				if(!isMachineSerialSearch) {
					ExpandableListFragment.isEdited = true;
					saveData();
					MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
				}
			}
		}
	}


	/**
	 * Downloads the form data for the first form item when the internet is available.
	 */
	public void saveForOffline(String jsonString) {
		String item_id = "";
		if (jsonString != null && jsonString.length() > 0) {
			FormItem[] formItems = new Gson().fromJson(jsonString, FormItem[].class);
			item_id = item_id + formItems[0].getId();
		}
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), item_id, "download_type") {

				@Override
				public void onPostExecute(String jsonString) {
					if (checkForSuccess()) {
						Log.e("onPostExecute", "onPostExecute method");
						try {
							// The progress dialog is dismissed before parsing, so it closes even
							// when parsing fails.
							progress.dismiss();
							InspectionForm[] formDefDataObject = new Gson().fromJson((new JSONObject(jsonString).get("items")).toString(), InspectionForm[].class);
							downloadFormData(jsonString,formDefDataObject);
						} catch (Exception e) {
							Log.e("onPostExecute", e.getMessage());
						}
					}
				}
			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Online, the id, code, status and date come from the first entry of "items". Offline, the
	 * code and date come from selinspectionForm[0], the id is randomId, the status is Draft and
	 * completion is required.
	 */
	public void goToFormDefinition(String jsonString,long randomId) {
		String master_InspectionCode = "";
		String master_InspectionId = "";
		String masterInspectionStatus = "";
		String masterInspectionStatusName = "";
		String masterUpdatedDate = "";
		try {
			boolean isCompletedRequired;

			if(NetworkDetector.isOnline) {
				isCompletedRequired = false;
				if (jsonString != null && jsonString.length() > 0) {
					FormItem[] formItems = new Gson().fromJson((new JSONObject(jsonString).get("items")).toString(), FormItem[].class);
					master_InspectionCode = formItems[0].getInspectionCode();
					master_InspectionId = master_InspectionId + formItems[0].getId();
					masterInspectionStatus = formItems[0].getInspectionStatus();
					masterInspectionStatusName = formItems[0].getInspectionStatusName();
					masterUpdatedDate = formItems[0].getUpdatedDate();
				}
			} else {
				isCompletedRequired = true;
				master_InspectionCode = selinspectionForm[0].getFormCode();
				master_InspectionId = master_InspectionId + randomId;
				masterInspectionStatus = "Draft";
				masterInspectionStatusName = "Draft";
				masterUpdatedDate= selinspectionForm[0].getUpdatedDate();
			}

			// The literal text "null" is treated like a missing status and becomes Draft.
			if (masterInspectionStatusName == null|| masterInspectionStatusName.equals("null")) {
				masterInspectionStatusName = "Draft";
			}
			if (masterInspectionStatus == null|| masterInspectionStatus.equals("null")) {
				masterInspectionStatus = "Draft";
			}

			MainActivity.getMainActivityInstance().setFormStatus(masterInspectionStatus);
			MainActivity.getMainActivityInstance().setFormStatusName(masterInspectionStatusName);

			Bundle bundle = new Bundle();
			bundle.putString("product_id", master_InspectionId);
			bundle.putString("item_status", masterInspectionStatus);
			bundle.putString("screenName", mScreenName);

			bundle.putString("master_UpdatedDate", masterUpdatedDate);
			bundle.putString("master_InspectionCode", master_InspectionCode);
			bundle.putBoolean("isCompleted_required", isCompletedRequired);
			bundle.putString("jsonStringData", jsonString);

			MainActivity.getMainActivityInstance().setScreenName(mScreenName);
			goToExpandableList(bundle);

		} catch (Exception e) {
		}
	}

	public void goToExpandableList(Bundle bundle) {

		ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
	}
	/**
	 * The arrays are one longer than the list so slot 0 holds the empty placeholder. For example,
	 * 3 brands give length 4 with data in slots 1 to 3.
	 */
	private void updateBrandsList(String jsonString) {
		try {
			BrandItem[] pdiList = new Gson().fromJson(jsonString, BrandItem[].class);

			brandNames = new String[pdiList.length+1];
			brandCodes = new String[pdiList.length+1];
			brandNames[0] = "";
			brandCodes[0] = "";

			for(int i = 0;i < pdiList.length;i++) {
				if( pdiList[i].getIntls()!=null &&  pdiList[i].getIntls().length!=0) {
					// A brand without intls leaves its name slot null while its code is still
					// stored.
					brandNames[i + 1] = pdiList[i].getIntls()[0].getName();
				}
				brandCodes[i+1] = pdiList[i].getCode();

			}
			setAdapterForBrandSpinner();
			// A single brand is preselected at slot 1. Otherwise the empty placeholder stays
			// selected.
			if(pdiList.length != 1)
				brandSpinner.setSelection(0);
			else
				brandSpinner.setSelection(1);
			// The type spinner is always moved to its second entry once brands load.
			typeSpinner.setSelection(1);

		} catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}


	/**
	 * Fills in a one-entry placeholder when the names or codes are missing, so the adapter never
	 * receives null.
	 */
	protected void setAdapterForBrandSpinner() {
		try {
			if (brandNames == null || brandNames.length==0) {
				brandNames = new String[1];
				brandNames[0] = "";
			}

			ArrayAdapter<String> adapter;
			if (brandCodes == null || brandCodes.length==0) {
				brandCodes = new String[1];
				brandCodes[0] = "";
			}

			if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, brandNames);
				if (brandSpinner != null)
					brandSpinner.setAdapter(adapter);

				// Coming back from the expandable screen with a form restores its brand. Otherwise
				// the first real brand is chosen whenever one exists.
				if(ExpandableListFragment.isFromExpandableScreen&&inspectionForm != null)
					setBrandForHeader();
				else {
					if (brandNames.length == 1)
						brandSpinner.setSelection(0);
					if (brandNames.length > 1)
						brandSpinner.setSelection(1);
				}
			} else {
				// Other tenants only swap the adapter and leave the selection to the caller.
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, brandNames);
				brandSpinner.setAdapter(adapter);
			}



		}catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	/**
	 * Compares brand codes with the first equipment's brand. There is no break, so the last match
	 * wins.
	 */
	private void setBrandForHeader() {
		List<InspectionFormEquipment> equipments = inspectionForm.getInspectionEquipments();
		if (equipments != null && equipments.size() != 0) {
			for (int index = 1; index < brandCodes.length; index++) {
				if (brandCodes[index].equals(equipments.get(0).getEquipmentBrand())) {
					brandSpinner.setSelection(index);
				}
			}
		}
	}

	private void updateCategoriesList(String jsonString) {
		try {
			CategoryItem[] pdiList = new Gson().fromJson(jsonString, CategoryItem[].class);
			mCategoryNames = new String[pdiList.length+1];
			mCategoryCodes= new String[pdiList.length+1];
			mCategoryNames[0] = "";
			mCategoryCodes[0] = "";

			for(int j = 0;j < pdiList.length;j++) {
				mCategoryCodes[j+1] = pdiList[j].getCategoryCode();
				if( pdiList[j].getIntls()!=null &&  pdiList[j].getIntls().length!=0) {
					mCategoryNames[j + 1] = pdiList[j].getIntls()[0].getName();
				}
			}

			// The category arrays are rebuilt even when the spinner is absent. Only the adapter
			// step is skipped.
			if(categorySpinner != null) {
				setAdapterForCategorySpinner();
			}

		} catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	public void doInspectionOffline() {
		try {

			EditText inspectionLocationNumberOffline = (EditText) MainActivity
					.getInstance().findViewById(
							R.id.inspectionLocationNumberOffline);
			String inspectionLocationCode = "";
			if (inspectionLocationNumberOffline != null) {
				inspectionLocationCode = inspectionLocationNumberOffline
						.getText().toString();
			}

			EditText serialNumber = (EditText) MainActivity.getInstance()
					.findViewById(R.id.serialNumberOffline);
			String serial = "";
			if (serialNumber != null) {
				serial = serialNumber.getText().toString();
			}

			EditText brandOffline = (EditText) MainActivity.getInstance()
					.findViewById(R.id.brandOffline);
			String brandCode = "";
			if (brandOffline != null) {
				brandCode = brandOffline.getText().toString();
			}

			EditText categoryOffline = (EditText) MainActivity.getInstance()
					.findViewById(R.id.categoryOffline);
			String categoryCode = "";
			if (categoryOffline != null) {
				categoryCode = categoryOffline.getText().toString();
			}

			TextView inspectionDateTextOffline = (TextView) MainActivity
					.getInstance().findViewById(R.id.inspectionDateTextOffline);

			Spinner typeSpinnerOffline = (Spinner) MainActivity.getInstance()
					.findViewById(R.id.typeSpinnerOffline);
			String selectedType = mTypeCatalogEntryCodes[typeSpinnerOffline
					.getSelectedItemPosition()];
			String inspectedBy = inspectedByEditTextOffline.getText()
					.toString();
			String dealerPhone = dealerContactEditTextOffline.getText()
					.toString();

			String email = dealerEmailEditTextOffline.getText().toString();
			String equipmentModel = modelEditTextOffline.getText().toString();

			int formIndex = inspectionFormSpinnerOffline
					.getSelectedItemPosition();

			if (isFormValid(inspectionLocationCode, serial, brandCode,
					categoryCode, equipmentModel, formIndex)) {

				ArrayList<InspectionFormTemplate> inspecFormList = MainActivity
						.getMainActivityInstance().getFormTemplateList();

				String formCode = "";
				for (int formTemplatesListIndex = 0; formTemplatesListIndex < inspecFormList
						.size(); formTemplatesListIndex++) {

					String formName = inspectionFormSpinnerOffline
							.getSelectedItem().toString();

					if (formName
							.equals(inspecFormList.get(formTemplatesListIndex)
									.getInspectionFormName())) {
						formCode = inspecFormList.get(formTemplatesListIndex)
								.getInspectionFormCode();
						selinspectionForm = inspecFormList
								.get(formTemplatesListIndex).getFormDefinition();
					}
				}

				InspectionForm inspectionForm = new InspectionForm();

				String dateString = inspectionDateTextOffline.getText()
						.toString();

				inspectionForm
						.setFormCategory(ApplicationContext.formCategory);
				inspectionForm.setInspectionDate(dateString);
				inspectionForm.setInspectionType(selectedType);
				inspectionForm.setInspectionStatus("Draft");
				inspectionForm.setInspectedBy(inspectedBy);

				FormInstance instance = new FormInstance();
				FormDefinition definition = selinspectionForm[0];
				definition.setFormCode(formCode);
				instance.setFormDefinition(definition);
				inspectionForm.setFormInstance(instance);

				InspectionFormRequestor requestor = new InspectionFormRequestor();
				
				if (typeCode != null && typeCode.equals("dealer")) {
					requestor.setTypeCode(typeCode);
				    requestor.setCode(inspectionLocationCode);
					
				}
				if (typeCode != null && typeCode.equals("admin")) {
					requestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
					requestor.setCode(inspectionLocationCode);
				}

				EntityContact ec = new EntityContact();

				if (email.length() > 0) {
					ec.setEmail(email);
					requestor.setRequestorContact(ec);
				}
				if (dealerPhone.length() > 0) {
					ec.setPhone(dealerPhone);
					requestor.setRequestorContact(ec);
				}

				inspectionForm.setRequestor(requestor);

				List<InspectionFormEquipment> inspectionEquipments = new ArrayList<InspectionFormEquipment>();

				InspectionFormEquipment equipment = new InspectionFormEquipment();
				equipment.setEquipmentBrand(brandCode);
				equipment.setEquipmentCategory(categoryCode);
				equipment.setEquipmentModel(equipmentModel);
				equipment.setEquipmentSerial(serial);

				inspectionEquipments.add(equipment);

				inspectionForm.setInspectionEquipments(inspectionEquipments);

				InspectionFormEquipmentOwner equipmentOwner = new InspectionFormEquipmentOwner();
				equipmentOwner.setCode(customerNumEditTextOffline.getText()
						.toString());
				equipmentOwner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinnerOffline
						.getSelectedItemPosition()]);
				equipmentOwner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinnerOffline
						.getSelectedItemPosition()]);
				equipmentOwner.setName(customerNameEditTextOffline.getText()
						.toString());
				equipmentOwner.setOwnerReference(refNumEditTextOffline.getText()
						.toString());

				EntityAddress ownerAddress = new EntityAddress();
				ownerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinnerOffline
						.getSelectedItemPosition()]);
				ownerAddress.setAddress1(addressLine1EditTextOffline.getText()
						.toString());
				ownerAddress.setAddress2(addressLine2EditTextOffline.getText()
						.toString());
				ownerAddress.setAddress3(addressLine3EditTextOffline.getText()
						.toString());
				ownerAddress.setCity(cityEditTextOffline.getText().toString());
				ownerAddress.setZip(zipCodeEditTextOffline.getText()
						.toString());
				ownerAddress.setEmail(customerEmailEditTextOffline.getText()
						.toString());

				State state = new State();
				state.setCode(stateEditTextOffline.getText().toString());
				Country country = new Country();
				country.setCode3(countryEditTextOffline.getText().toString());

				ownerAddress.setState(state);
				ownerAddress.setCountry(country);

				equipmentOwner.setOwnerAddress(ownerAddress);

				inspectionForm.setEquipmentOwner(equipmentOwner);

				long randomInsectionId = (long) (Math.random() * 1E08 * 1E06);
				InspectionForm[] formData = new InspectionForm[1];
				formData[0] = inspectionForm;
				MainActivity.getMainActivityInstance()
						.saveOfflineInspectionFormToDB(
								randomInsectionId + "", formData, true, false);
				isNewFormCreated = true;
				goToFormDefinition("", randomInsectionId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			MizeUtil.showDialog(MainActivity.getInstance(),
					R.string.dataError);
		}

	}

	private boolean isFormValid(String inspectionLocationCode, String serial,
			String brandCode, String categoryCode, String equipmentModel,
			int formIndex) {
		boolean isValid = true;
		String errorMsg = "";
		int mandatoryFieldCount = 0;

		if (!(inspectionFormSpinnerOffline.getAdapter().getCount() <= 1)
				&& formIndex == 0) {
			mandatoryFieldCount++;
			errorMsg += "Form Name";
		}

		if (inspectionLocationCode.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Location Code";
		}
		if (serial.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Serial Number";
		}
		if (brandCode.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Brand";
		}
		if (categoryCode.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Category";
		}
		if (equipmentModel.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Model";
		}

		if (mandatoryFieldCount > 1) {
			isValid = false;
			MizeUtil.showDialog(
					MainActivity.getInstance(), errorMsg + " are required.");
		} else if (mandatoryFieldCount == 1) {
			isValid = false;
			MizeUtil.showDialog(MainActivity.getInstance(),
					errorMsg + " is required.");
		}
		return isValid;
	}

	/**
	 * Copies the local users database to users.db.bak beside it as a backup, in the app's private
	 * storage (external storage is readable by other apps).
	 * 
	 * @throws IOException
	 */
	public static void backupDatabase() throws IOException {

		String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";

		File dbFile = new File(inFileName);

		String outFileName = inFileName + ".bak";

		// Both streams are closed also when opening, reading or writing throws.
		try (FileInputStream fis = new FileInputStream(dbFile);
				OutputStream output = new FileOutputStream(outFileName)) {

			byte[] buffer = new byte[1024];

			int length;

			while ((length = fis.read(buffer)) > 0) {

				output.write(buffer, 0, length);

			}

			output.flush();
		}
	}

	 /**
	  * Builds one InspectionForm and posts it in the background. It takes one of two layouts
	  * depending on the tenant code. Any exception thrown while reading views or arrays is caught
	  * below, and then nothing is posted.
	  */
	 public void doInspection(){
		  try {
		// Only a tenant code equal to "kcma", ignoring case, takes this branch. A missing config
		// source or tenant code falls through to the generic layout in the else branch.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

				InspectionForm inspectionForm = new InspectionForm();

			EntityExtension extension = new EntityExtension();
			// The checkbox state is always sent as "Y" or "N", never left unset.
			if (naOfLocation.isChecked()) {
				extension.setExtn01Code("Y");
			} else {
				extension.setExtn01Code("N");
			}
				inspectionForm.setExtension(extension);

				inspectionForm.setInspectionType("Pre-Delivery");
				inspectionForm.setSource("Mobile");
				inspectionForm.setInspectionStatus("Draft");

				inspectionForm.setFormCategory("InspectionForm");

				inspectionForm.setInspectionDate(createdDateValue.getText().toString());
				inspectionForm.setInspectedBy(createdByEditText.getText().toString());

				FormInstance formInstance = new FormInstance();
				FormDefinition formDefinition = new FormDefinition();
				String formCode = "";

				int formIndex = formTypeSpinner.getSelectedItemPosition();

				// Validation for mandatory fields
				String errorString = "";
					// A dealer code counts as missing only when the text field is blank and the
					// dealer spinner's code is also empty. When mDealerCodes is null, this field
					// is never flagged.
					if (dealerCodeEditText.getText().toString().trim().equals("") && mDealerCodes != null && mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals("")) {

						errorString = "Dealer Code #";
					}
					if (categorySpinner.getSelectedItem().toString().equals("")) {
						if (!errorString.equals(""))
							errorString = errorString + ", ";

						errorString = errorString + "Series #";
					}

					if (modelSpinner.getSelectedItem().toString().equals("")) {
						if (!errorString.equals(""))
							errorString = errorString + ", ";

						errorString = errorString + "Machine Model";
					}
					if (formIndex <= 0) {
						if (!errorString.equals(""))
							errorString = errorString + ", ";

						errorString = errorString + "Form type";
					}
					// errorString only decides whether to stop here; the dialog shows a generic
					// message, not the collected field names.
					if (!errorString.equals("")) {
						MizeUtil.showDialog(MainActivity.getInstance(), "Please fill all the mandatory fields(*)");
					} else {
				// Form spinner position 0 is the placeholder, which validation has already
				// rejected. So position n maps to pdiFormList[n - 1]; for example, position 3
				// reads pdiFormList[2].
				if (pdiFormList != null) {
					formCode = pdiFormList[formIndex - 1].getFormCode();
				}

				if (pdiFormList != null) {
					if (formIndex != 0 && !pdiFormList[0].getFormCode().equals("")) {
						formCode = pdiFormList[formIndex - 1].getFormCode();
						int ind = pdiFormList[formIndex - 1].getVersionNumbers().size() - 1;
						String version = pdiFormList[formIndex - 1].getVersionNumbers().get(ind);
					} else {
						formCode = pdiFormList[0].getFormCode();
						String version = pdiFormList[0].getVersionNumbers().get(0);
					}
				}
				// The version comes from the read-only label when it is shown, otherwise from the
				// version spinner. If neither applies, no version number is set.
				if (versionValue.getVisibility() == View.VISIBLE) {
					formDefinition.setVersionNumber(versionValue.getText().toString());
				} else if (versionSpinner.getSelectedItem() != null) {
					formDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
				}
				formDefinition.setFormCode(formCode);
				formInstance.setFormDefinition(formDefinition);
				inspectionForm.setFormInstance(formInstance);

				InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
				inspectionFormRequestor.setCode(dealerCodeEditText.getText().toString());
				inspectionFormRequestor.setName(dealerNameValue.getText().toString());
				if (!dealerTypeCode.equals("")) {
					inspectionFormRequestor.setTypeCode(dealerTypeCode);
				}
				// For dealer logins this replaces the code taken from the text field two
				// statements up, so it must stay after that setCode.
				if (loginUser.equals("dealer")) {
					inspectionFormRequestor.setCode(dealerSpinner.getSelectedItem().toString());
				}
				inspectionFormRequestor.setRequestorReference(referenceEditText.getText().toString());
				EntityContact entityContact = new EntityContact();
				entityContact.setContactName(dealerContactNameValue.getText().toString());
				entityContact.setEmail(userEmailValue.getText().toString());
				inspectionFormRequestor.setRequestorContact(entityContact);

				// The requestor and owner addresses below are filled from the same address fields,
				// but each gets its own Country and State objects.
				EntityAddress entityAddress = new EntityAddress();
				entityAddress.setAddress1(addressLine1EditText.getText().toString());
				entityAddress.setAddress2(addressLine2EditText.getText().toString());
				entityAddress.setAddress3(addressLine3EditText.getText().toString());
				entityAddress.setZip(zipCodeEditText.getText().toString());
				entityAddress.setCity(cityEditText.getText().toString());
				Country country = new Country();
				if (countryCodes != null) {
					country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
				}
				State state = new State();
				if (stateCodes != null) {
					state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
				}
				entityAddress.setState(state);
				entityAddress.setCountry(country);
				inspectionFormRequestor.setRequestorAddress(entityAddress);

				inspectionForm.setRequestor(inspectionFormRequestor);

				List<InspectionFormEquipment> inspectionFormEquipmentList = new ArrayList<>();
				InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

				// Each extension slot carries one fixed field, so reordering these setters changes
				// what the receiver sees in each slot.
				Extension extension2 = new Extension();
				extension2.setExtn01Code(pinValue.getText().toString());
				extension2.setExtn02Code(machineLocationValue.getText().toString());
				extension2.setExtn03Code(currentHoursValue.getText().toString());
				extension2.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
				extension2.setExtn05Code(machineStatusValue.getText().toString());
				extension2.setExtn06Code(machineApplicationValue.getText().toString());
				extension2.setExtn07Code(engineSerialValue.getText().toString());
				extension2.setExtn01Date(warrantyStartDateValue.getText().toString());
				inspectionFormEquipment.setExtension(extension2);

				inspectionFormEquipment.setEquipmentSerial(machineSerialValue.getText().toString());
				inspectionFormEquipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
				if (brandCodes != null) {
					inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
				}
				if (mCategoryCodes != null) {
					inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
				}

				ArrayList<ExtensionList> extensionlist = new ArrayList<ExtensionList>();
				// modelEditList and serialEditList are read in pairs by index and must be the same
				// length. A row is sent if either its model or its serial is filled; rows with
				// both blank are dropped.
				for(int i=0; i < MainActivity.modelEditList.size(); i++){
				 ExtensionList extn = new ExtensionList();
					if(!MainActivity.modelEditList.get(i).getText().toString().isEmpty() || !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {
						extn.setExtn01Code((MainActivity.modelEditList.get(i).getText().toString()));
						extn.setExtn02Code((MainActivity.serialEditList.get(i).getText().toString()));
						extensionlist.add(extn);
					}
				}
				inspectionFormEquipment.setExtensionList(extensionlist);
				inspectionFormEquipmentList.add(0, inspectionFormEquipment);
				inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);

				InspectionFormEquipmentOwner inspectionFormEquipmentOwner = new InspectionFormEquipmentOwner();
				// In this layout the owner code is filled from the customer name field, and the
				// owner type is always "customer".
				inspectionFormEquipmentOwner.setCode(customerNameValue.getText().toString());
				inspectionFormEquipmentOwner.setTypeCode("customer");

				Locale locale = new Locale();
				locale.setId("1");
				inspectionFormEquipmentOwner.setOwnerLocale(locale);

				EntityAddress ownerAddress = new EntityAddress();
				ownerAddress.setAddress1(addressLine1EditText.getText().toString());
				ownerAddress.setAddress2(addressLine2EditText.getText().toString());
				ownerAddress.setAddress3(addressLine3EditText.getText().toString());
				ownerAddress.setZip(zipCodeEditText.getText().toString());
				ownerAddress.setCity(cityEditText.getText().toString());
				ownerAddress.setEmail(customerEmailAddressValue.getText().toString());
				Country country2 = new Country();
				if (countryCodes != null) {
					country2.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
				}
				State state2 = new State();
				if (stateCodes != null) {
					state2.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
				}
				ownerAddress.setState(state2);
				ownerAddress.setCountry(country2);
				inspectionFormEquipmentOwner.setOwnerAddress(ownerAddress);

				inspectionForm.setEquipmentOwner(inspectionFormEquipmentOwner);

				List<EntityComment> entityCommentList = new ArrayList<EntityComment>();

				EntityComment entityComment1 = new EntityComment();
				entityComment1.setCommentType("Internal");
				entityComment1.setComments(internalCommentsEditText.getText().toString());

				EntityComment entityComment2 = new EntityComment();
				entityComment2.setCommentType("External");
				entityComment2.setComments(externalCommentsEditText.getText().toString());
				// The order is fixed: Internal at index 0, External at index 1. Both are sent even
				// when their text is empty.
				entityCommentList.add(0, entityComment1);
				entityCommentList.add(1, entityComment2);

				inspectionForm.setComments(entityCommentList);

				Gson gson = new Gson();

				// The JSON is built before the second check. When that check fails, it shows its
				// own dialog and nothing is posted.
				String jsonInString = gson.toJson(inspectionForm);
				if (isMandatoryFieldsFilledOrNot()) {
					PostInspectionAsyncTaskPost postAsyncTask = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonInString);

					postAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				}
			}
		} else {
			// These views are looked up on the activity rather than held as fields. A missing
			// serial view leaves the serial empty, while a missing type or category view throws
			// and lands in the catch.
			EditText serialView = (EditText)MainActivity.getInstance().findViewById(R.id.serialNumber);
			String serialNum = "";
			if (serialView != null) {
				serialNum = serialView.getText().toString();
			}


			Spinner mTypeSpinner = (Spinner)MainActivity.getInstance().findViewById(R.id.typeSpinner);

			// mTypeCatalogEntryCodes is read without a null check, so it must already be loaded
			// when this branch runs.
			String inspectionType = mTypeCatalogEntryCodes[mTypeSpinner.getSelectedItemPosition()];

			String inspectedBy = inspectedByEditText.getText().toString();
			String phone = dealerContactEditText.getText().toString();
			String emailAddress = dealerEmailEditText.getText().toString();
			String model = modelEditText.getText().toString();

			Spinner categorySpinner = (Spinner)MainActivity.getInstance().findViewById(R.id.categorySpinner);

			String formCode = "";


			int formIndex = inspectionFormSpinner.getSelectedItemPosition();

			// Position 0 means no form was chosen. Any other position n selects pdiFormList[n -
			// 1].
			if (formIndex == 0) {
				MizeUtil.showDialog(MainActivity.getInstance(), R.string.please_complete_form);
			} else {

				int brandIndex = brandSpinner.getSelectedItemPosition();

				if (pdiFormList != null) {
					formCode = pdiFormList[formIndex - 1].getFormCode();
				}

				if (pdiFormList != null) {
					if (formIndex != 0 && !pdiFormList[0].getFormCode().equals("")) {
						formCode = pdiFormList[formIndex - 1].getFormCode();
						int ind = pdiFormList[formIndex - 1].getVersionNumbers().size() - 1;
						String version = pdiFormList[formIndex - 1].getVersionNumbers().get(ind);
					} else {
						formCode = pdiFormList[0].getFormCode();
						String version = pdiFormList[0].getVersionNumbers().get(0);
					}
				}

				InspectionForm inspectionForm = new InspectionForm();

				TextView inspectionDateTextValue = (TextView)MainActivity.getInstance().findViewById(R.id.inspectionDateText);
				String inspectionDate = inspectionDateTextValue.getText().toString();


				inspectionForm.setFormCategory(ApplicationContext.formCategory);
				inspectionForm.setInspectionDate(inspectionDate);
				inspectionForm.setInspectionType(inspectionType);
				inspectionForm.setInspectionStatus("Draft");
				inspectionForm.setInspectedBy(inspectedBy);

				FormInstance formInstance = new FormInstance();
				FormDefinition formDefinition = new FormDefinition();
				formDefinition.setFormCode(formCode);
				// This layout always sends version "1", whatever version the chosen form lists.
				formDefinition.setVersionNumber("1");
				formInstance.setFormDefinition(formDefinition);
				inspectionForm.setFormInstance(formInstance);


				InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
				// Only "dealer" and "admin" fill the requestor. For any other typeCode, the
				// requestor is sent without code, type or name.
				if (typeCode.equals("dealer")) {
					inspectionFormRequestor.setCode(mLocationNumber);
					inspectionFormRequestor.setTypeCode(typeCode);
					inspectionFormRequestor.setName(mLocationName);
				}
				if (typeCode.equals("admin")) {
					inspectionFormRequestor.setCode(locationEditText.getText().toString());
					// locationPosition must index mLocationCatalogEntryCodes, which is the
					// position saved when the location was picked.
					inspectionFormRequestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
					inspectionFormRequestor.setName(location);
				}
				EntityContact entityContact = new EntityContact();

				// A single contact object is shared by both checks, so email and phone both end up
				// on it when both are present. If both are empty, no contact is attached.
				if (emailAddress.length() > 0) {
					entityContact.setEmail(emailAddress);
					inspectionFormRequestor.setRequestorContact(entityContact);
				}
				if (phone.length() > 0) {
					entityContact.setPhone(phone);
					inspectionFormRequestor.setRequestorContact(entityContact);
				}

				inspectionForm.setRequestor(inspectionFormRequestor);


				List<InspectionFormEquipment> inspectionFormEquipmentList = new ArrayList<>();
				InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
				// Unlike the country and state codes, the brand and category arrays are read
				// without a null check here. A null array ends in the catch dialog.
				inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
				inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
				inspectionFormEquipment.setEquipmentModel(model);
				inspectionFormEquipment.setEquipmentSerial(serialNum);

				inspectionFormEquipmentList.add(inspectionFormEquipment);

				inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);


				InspectionFormEquipmentOwner inspectionFormEquipmentOwner = new InspectionFormEquipmentOwner();
				inspectionFormEquipmentOwner.setCode(customerNumEditText.getText().toString());
				// The customer type, subtype and address type arrays are also read by spinner
				// position without null checks.
				inspectionFormEquipmentOwner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
				inspectionFormEquipmentOwner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinner.getSelectedItemPosition()]);
				inspectionFormEquipmentOwner.setName(customerNameEditText.getText().toString());
				inspectionFormEquipmentOwner.setOwnerReference(refNumEditText.getText().toString());

				EntityAddress ownerAddress = new EntityAddress();
				ownerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
				ownerAddress.setAddress1(addressLine1EditText.getText().toString());
				ownerAddress.setAddress2(addressLine2EditText.getText().toString());
				ownerAddress.setAddress3(addressLine3EditText.getText().toString());
				ownerAddress.setCity(cityEditText.getText().toString());
				ownerAddress.setZip(zipCodeEditText.getText().toString());
				ownerAddress.setEmail(customerEmailEditText.getText().toString());
				ownerAddress.setAddressPhones(getEntityAddressPhones());

				Country country = new Country();
				if (countryCodes != null) {
					country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
				}
				State state = new State();
				if (stateCodes != null) {
					state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
				}

				ownerAddress.setState(state);
				ownerAddress.setCountry(country);


				inspectionFormEquipmentOwner.setOwnerAddress(ownerAddress);
				inspectionForm.setEquipmentOwner(inspectionFormEquipmentOwner);

				Gson gson = new Gson();

				String jsonInString = gson.toJson(inspectionForm);

				PostInspectionAsyncTaskPost postAsyncTask = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonInString);

				postAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
	}
	catch (Exception e) {
		  // A wide catch covers index-out-of-range, null and parsing failures from anywhere above.
		  // The user sees only the data error dialog.
		  e.printStackTrace();
		 MizeUtil.showDialog(MainActivity.getInstance(), R.string.dataError);
	  }
    }

	 /**
	  * Returns true only when every required field is present. Dealer logins need a dealer chosen
	  * past the placeholder; other logins need a typed dealer code. On false it shows the
	  * mandatory-fields dialog itself, so callers don't need to.
	  */
	 public boolean isMandatoryFieldsFilledOrNot() {
		 if (loginUser.equals("dealer")) {
			 // isCommonMandatoryFieldsFilledOrNot returns true when something is missing, hence
			 // the negation.
			 if (dealerSpinner.getSelectedItemPosition() > 0 && !isCommonMandatoryFieldsFilledOrNot()) {
				 return true;
			 }
		 } else {
			 if (!dealerCodeEditText.getText().toString().isEmpty() &&
					 !isCommonMandatoryFieldsFilledOrNot()) {

				 return true;
			 }
		 }
		 MizeUtil.showDialog(MainActivity.getInstance(), R.string.mandatory_fields);
		 return false;
	 }

	 // Returns true when any of the shared mandatory fields is still missing
	 private boolean isCommonMandatoryFieldsFilledOrNot() {
		 // A spinner at position 0 is its placeholder and counts as missing, so a value must be at
		 // position 1 or later to pass.
		 if (customerNameValue.getText().toString().isEmpty() ||
				 addressLine1EditText.getText().toString().isEmpty()||
				 cityEditText.getText().toString().isEmpty()||
				 (countrySpinner.getSelectedItemPosition() <= 0) ||
				 (stateSpinner.getSelectedItemPosition() <= 0)||
				 zipCodeEditText.getText().toString().isEmpty()||
				 (brandSpinner.getSelectedItemPosition() <= 0) ||
				 (categorySpinner.getSelectedItemPosition() <= 0) ||
				 (formTypeSpinner.getSelectedItemPosition() <= 0) ||
				 machineSerialValue.getText().toString().isEmpty()) {
			 return true;
		 }
		 return false;
	 }

    protected void setAdapterForCategorySpinner() {
        try {
        	// An empty or null list is replaced by a single "" entry. This keeps the spinner
        	// holding one item, so lookups by selected position, such as mCategoryCodes[0], still
        	// succeed.
        	if(mCategoryNames == null || mCategoryNames.length == 0)
        	{
        		mCategoryNames = new String[1];
        		mCategoryNames[0] = "";
        	}
        	// Padded separately from the names, so the names and codes stay aligned only if the
        	// caller fills both arrays with the same length.
        	if(mCategoryCodes == null || mCategoryCodes.length == 0)
        	{
        		mCategoryCodes = new String[1];
        		mCategoryCodes[0] = "";
        	}
        	ArrayAdapter<String> categoriesAdapter = null;
        	// For the kcma tenant, the category drives model loading and form lookup. The other
        	// branch only fills the list.
        	if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                categoriesAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, mCategoryNames);
                categorySpinner.setAdapter(categoriesAdapter);
                // With exactly one row shown, that row is selected explicitly.
                if(categorySpinner.getChildCount() == 1){
                    categorySpinner.setSelection(0);
                }
                // Restoring an existing form from the expandable screen: the category is
                // preselected and its forms are fetched. This is skipped during a machine serial
                // search.
                if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null && !isMachineSerialSearch ) {
                    setCategoryForHeader();
                    getInspectionForms();
                }
            } else {
        	        categoriesAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, mCategoryNames);
        	        categorySpinner.setAdapter(categoriesAdapter);
            }
        } catch(Exception e) {
            Log.e(loggerTag, e.getMessage(),e);
        }
    }


    private void setCategoryForHeader() {

        List<InspectionFormEquipment> equipments = inspectionForm.getInspectionEquipments();

        if(equipments != null && equipments.size() != 0) {
            // Index 0 is never compared. There is no break, so if several codes match, the last
            // matching position is the one left selected.
            for(int i=1; i<mCategoryCodes.length;i++) {
                if(mCategoryCodes[i].equals(equipments.get(0).getEquipmentCategory())) {
                    categorySpinner.setSelection(i);
                }
            }
        }
        findSelectedFormType();
        findState();

        // For the kcma tenant, getModel ignores the search text and loads models for the selected
        // category.
        String model = "";
        getModel(model);

    }


    private void registerBR() {
        // A single receiver handles every action below. The kcma tenant listens for extra actions
        // covering form definition save, dealer details, model, serial and entity definition
        // results.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            IntentFilter intentFilter = new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent");
            registerAppReceiver(intentFilter);

            IntentFilter intentFilter12 = new IntentFilter("com.selvimex.kcma.get_dealer_details_return_intent");
            registerAppReceiver(intentFilter12);

            IntentFilter intentFilter1 = new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent");
            registerAppReceiver(intentFilter1);

            IntentFilter intentFilter02 = new IntentFilter("com.selvimex.pdi.get_model_return_intent");
            registerAppReceiver(intentFilter02);

            IntentFilter intentFilter03 = new IntentFilter("com.selvimex.kcma.get_serial_return_intent");
            registerAppReceiver(intentFilter03);

            IntentFilter intentFilter7 = new IntentFilter("com.selvimex.kcma.get_entity_defn_return_intent");
            registerAppReceiver(intentFilter7);

            IntentFilter intentFilter2 = new IntentFilter("com.selvimex.pdi.inspection_form_return_intent");
            registerAppReceiver(intentFilter2);

            IntentFilter intentFilter3 = new IntentFilter("com.selvimex.pdi.get_brands_return_intent");
            registerAppReceiver(intentFilter3);


            IntentFilter intentFilter4 = new IntentFilter("com.selvimex.pdi.get_categories_return_intent");
            registerAppReceiver(intentFilter4);

            IntentFilter intentFilter12345 = new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent");
            registerAppReceiver(intentFilter12345);

            IntentFilter intentFilter5 = new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent");
            registerAppReceiver(intentFilter5);

            IntentFilter intentFilter6 = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            registerAppReceiver(intentFilter6);

            IntentFilter intentFilter8 = new IntentFilter("com.selvimex.pdi.get_countries_return_intent");
            registerAppReceiver(intentFilter8);

            IntentFilter intentFilter9 = new IntentFilter("com.selvimex.pdi.get_states_return_intent");
            registerAppReceiver(intentFilter9);

            IntentFilter intentFilter10 = new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent");
            registerAppReceiver(intentFilter10);

        }else {

            IntentFilter intentFilter2 = new IntentFilter("com.selvimex.pdi.inspection_form_return_intent");
            registerAppReceiver(intentFilter2);

            IntentFilter intentFilter3 = new IntentFilter("com.selvimex.pdi.get_brands_return_intent");
            registerAppReceiver(intentFilter3);


            IntentFilter intentFilter4 = new IntentFilter("com.selvimex.pdi.get_categories_return_intent");
            registerAppReceiver(intentFilter4);

            IntentFilter intentFilter12345 = new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent");
            registerAppReceiver(intentFilter12345);

            IntentFilter intentFilter5 = new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent");
            registerAppReceiver(intentFilter5);


            IntentFilter intentFilter010 = new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent");
            registerAppReceiver(intentFilter010);


            IntentFilter intentFilter6 = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            registerAppReceiver(intentFilter6);

            IntentFilter intentFilter8 = new IntentFilter("com.selvimex.pdi.get_countries_return_intent");
            registerAppReceiver(intentFilter8);

            IntentFilter intentFilter9 = new IntentFilter("com.selvimex.pdi.get_states_return_intent");
            registerAppReceiver(intentFilter9);

            IntentFilter intentFilter10 = new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent");
            registerAppReceiver(intentFilter10);
        }

    }

    /**
     * From API 33 the receiver is registered as not exported, so only this app's broadcasts reach
     * it. Below 33 the flag does not exist, so the receiver asks for the app's own signature
     * permission instead, which other apps do not hold.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainActivity.getInstance().registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            MainActivity.getInstance().registerReceiver(receiver, filter,
                    MainActivity.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public void unregisterBR() {
        try {
            // One call removes the receiver from all the filters registered in registerBR. Android
            // throws if the receiver was never registered, which is why that exception is caught
            // here.
            MainActivity.getInstance().unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get brands data via api call
     */
    public void getBrands() {
    	//Creating instance of the BrandsAsyncTaskPost & executing it
    	BrandsAsyncTaskPost getBrandsAsyncTask = new BrandsAsyncTaskPost(MainActivity.getInstance());
        getBrandsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Get categories data via api call
     */
    public void getCategories(){
    	Bundle bundle = new Bundle();
        // Passed as a string. Only the first page is requested.
        bundle.putString("pageIndex", "0");
        //Creating instance of the CategoriesAsyncTaskPost & executing it
    	CategoriesAsyncTaskPost getCategoriesAsyncTask = new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle);
        getCategoriesAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Opens the inspection location numbers list for the given search text
     */
    private void getInspectionLocation(String search_text) {
    	SearchRequest searchRequest = new SearchRequest();
    	// If building the request fails, the partly filled request is still serialized and the
    	// list screen still opens.
    	try {
    		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
    		SearchRequestAttribute attribute = new SearchRequestAttribute();
    		attribute.setName("search_text");
    		attribute.setValue(search_text);
    		attribute.setCondition("CONTAINS");
    		attributes.add(attribute);

    		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
    		attribute1.setName("master_TypeCode");
    		// Restricts the results to business entities whose type code is in locationName.
    		attribute1.setValue(locationName);
    		attribute1.setCondition("IN");
    		attributes.add(attribute1);

    		searchRequest.setAttributes(attributes);
    		searchRequest.setFilterCriteria("NONE");
    		searchRequest.setEntityName("BusinessEntity");
    		searchRequest.setPageIndex(0L);
    		// The list screen receives the request as JSON under the bundle key below, starting at
    		// page 0 with 20 rows per page.
    		searchRequest.setPageSize(20);

    		SearchMeta meta = new SearchMeta();
    		List<SearchResponseAttribute> attributes1 = new ArrayList<SearchResponseAttribute>();
    		// An empty result definition is sent, with no response attributes listed.
    		meta.setAttributes(attributes1);

    		searchRequest.setResultDefn(meta);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} 
    	String jsonobj = new Gson().toJson(searchRequest);
        InspectionLocationNumbersListFragment newFragment = new InspectionLocationNumbersListFragment();
        Bundle b = new Bundle();
        b.putString("com.selvimex.pdi.get_inspection_location_numbers_return_values", jsonobj);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    }

    /**
     * Loads the models of the selected category, or opens the model search list
     */
    protected void getModel(String search_text) {
    	// The kcma tenant fetches the models of the selected category in the background and fills
    	// modelSpinner. The other tenants open a searchable model list screen instead.
    	if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
    		  AsyncTaskListener modelListListener = new AsyncTaskListener() {
                  @Override
                  public void OnTaskStarted() {
                  }
                  @Override
                  public void OnTaskInProgress(int percentComplete) {}
                  @Override
                  public void OnTaskCompleted(MizeResponse mizeResponse) {
                      // A null response, or one without meta or status, is dropped silently. A
                      // non-success status, null items or an empty array falls back to
                      // handleModelInFailureCase.
                      if( mizeResponse != null ) {
                          if( mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ) {
                              String status = mizeResponse.getMeta().getStatus();
                              if( status.equalsIgnoreCase("SUCCESS") ) {
                                  if( mizeResponse.getItems() != null ) {
                                      String jsonString = new Gson().toJson(mizeResponse.getItems());
                                      if( jsonString != null ) {
                                          try {
                                              JSONArray jsonArray = new JSONArray(jsonString);
                                              if( jsonArray != null && jsonArray.length() > 0 ) {
                                                  Product[] productList = new Gson().fromJson(jsonString, Product[].class);
                                                  // If products arrived but modelSpinner is null,
                                                  // nothing is shown and the failure handler is not
                                                  // called.
                                                  if(productList != null && productList.length > 0 && modelSpinner!=null) {
                                                      setModelAdapter(productList);
                                                  }
                                              } else {
                                                  handleModelInFailureCase();
                                              }
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  } else {
                                      handleModelInFailureCase();
                                  }
                              } else {
                                  handleModelInFailureCase();
                              }
                          }
                      }
                  }
              };
    		if( mCategoryCodes != null && mCategoryCodes.length > 0 ) {
    			String categoryCode = mCategoryCodes[categorySpinner.getSelectedItemPosition()];
    			// A blank category code, or no internet connection, means no request is made and
    			// neither callback path runs.
    			if (categoryCode != null && categoryCode.trim().length() > 0) {
    				Bundle bundle = new Bundle();
                    bundle.putString("CATEGORY_CODE", categoryCode);
        			if( ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance()) ){
                        KCMAModelAsyncTaskPost getKCMAModelAsyncTask = new KCMAModelAsyncTaskPost(MainActivity.getInstance(), bundle, modelListListener);
                        getKCMAModelAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        			}
    			}
    		}
    	} else {
	    	SearchRequest searchRequest = new SearchRequest();
	    	try {
	    		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
	    		SearchRequestAttribute attribute = new SearchRequestAttribute();
	    		attribute.setName("search_text");
	    		attribute.setValue(search_text);
	    		attribute.setCondition("CONTAINS");
	    		attributes.add(attribute);
	
	    		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
	    		attribute1.setName("master_BrandCode");
	    		// The brand code is taken from the brand spinner position, which assumes
	    		// brandCodes is non-null and lines up with that spinner.
	    		attribute1.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
	    		attribute1.setCondition("IN");
	    		attributes.add(attribute1);
	
	    		// This local variable shadows the field and is looked up again from the activity
	    		// layout.
	    		Spinner categorySpinner = (Spinner) MainActivity.getInstance().findViewById(R.id.categorySpinner);
	    		SearchRequestAttribute attribute2 = new SearchRequestAttribute();
	    		attribute2.setName("master_CategoryCode");
	    		String category = mCategoryCodes[categorySpinner.getSelectedItemPosition()];
	    		// An empty code means no category filter was chosen. In that case every code from
	    		// index 1 on is joined with commas. Example: codes ["", "A", "B"] give "A,B". With
	    		// only the single padded "" entry, the value stays "".
	    		if(category.equalsIgnoreCase(""))
	    		{
	    			// No category selected: search in all categories
	    			String categories = "";
	    			if(mCategoryCodes.length > 0)
	    			{
	    				for (int i = 1; i < mCategoryCodes.length; i++) {
	    					categories += mCategoryCodes[i] + ",";
	    				}
	    			
	    				if(categories.length() > 0)
	    				{
	    					// Removes the trailing comma left by the loop.
	    					categories = categories.substring(0, categories.length() - 1);
	    				}
	    			}
					attribute2.setValue(categories);
	    		}
	    		else
	    		{
	    			attribute2.setValue(category);
	    		}
	    		attribute2.setCondition("IN");
				attributes.add(attribute2);
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("ProductCatalog");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
	
				SearchMeta meta = new SearchMeta();
	    		List<SearchResponseAttribute> attributes1 = new ArrayList<SearchResponseAttribute>();
				meta.setAttributes(attributes1);
	
				searchRequest.setResultDefn(meta);
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    	String jsonobj = new Gson().toJson(searchRequest);
	    	ModelListFragment newFragment = new ModelListFragment();
	    	Bundle b = new Bundle();
	    	b.putString("com.selvimex.pdi.get_model_return_object", jsonobj);
	    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    	}
    }

    private void getProductSerial(String search_text) {
    	SearchRequest searchRequest = new SearchRequest();
    	try {
    		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
    		SearchRequestAttribute attribute = new SearchRequestAttribute();
    		attribute.setName("search_text");
    		attribute.setValue(search_text);
    		attribute.setCondition("CONTAINS");
    		attributes.add(attribute);

    		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
    		attribute1.setName("master_BrandCode");
    		attribute1.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
    		attribute1.setCondition("IN");
    		attributes.add(attribute1);

    		SearchRequestAttribute attribute2 = new SearchRequestAttribute();
    		attribute2.setName("master_Model");
    		// The model is matched on the raw text of the model field.
    		attribute2.setValue(modelEditText.getText().toString());
    		attribute2.setCondition("IN");
    		attributes.add(attribute2);

    		searchRequest.setAttributes(attributes);
            // Clients without FEATURE_AGCO_CLIENT search the ProductSerialLookup entity. Clients
            // that have the feature search ProductSerial.
            if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
    		    searchRequest.setEntityName("ProductSerialLookup");
            } else {
                searchRequest.setEntityName("ProductSerial");
            }
    		searchRequest.setPageIndex(0L);
    		searchRequest.setPageSize(20);

    		SearchMeta meta = new SearchMeta();
    		List<SearchResponseAttribute> attributes1 = new ArrayList<SearchResponseAttribute>();
    		meta.setAttributes(attributes1);

    		searchRequest.setResultDefn(meta);
    	} catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	String jsonobj = new Gson().toJson(searchRequest);
    	SerialListFragment newFragment = new SerialListFragment();
    	Bundle b = new Bundle();
    	b.putString("com.selvimex.pdi.get_product_serial_return_object", jsonobj);
    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    }

    /**
     * Get form data via api call
     */
    protected void getInspectionForms()  {
    	if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
    		String dateString = createdDateValue.getText().toString();
    		String jsonobj = null;

            // If any of the three spinners is null, jsonobj stays null and the task is still
            // started with null.
            if(categorySpinner != null && modelSpinner != null && brandSpinner != null){

                // The JSON is built by string concatenation with no escaping. A quote or backslash
                // in the date, model or codes would make it invalid JSON.
                jsonobj = "{"
                        + "\"inspectionType\":\"Pre-Delivery\""
                        + ",\"inspectionDate\":\""+ dateString +"\""
                        + ",\"formCategory\":\"InspectionForm\""
                        + ",\"product\":{"
                        + "\"model\":\"" + (modelSpinner != null && modelSpinner.getSelectedItem() != null ? modelSpinner.getSelectedItem().toString() : "") + "\""
                        + ",\"brand\":{"
                        + "\"code\":\"" + brandCodes[brandSpinner.getSelectedItemPosition()] +"\""
                        + "},"
                        + "\"productCategory\":{"
                        + "\"categoryCode\":\"" + mCategoryCodes[categorySpinner.getSelectedItemPosition()] + "\""
                        + "}"
                        + "}"
                        + "}";
            }
    		InspectionFormsAsyncTaskPost getInspectionFormsAsyncTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(), jsonobj);
    		getInspectionFormsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    	} else
    	{
	    	EditText serialNumber = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
	    	if(serialNumber != null)
	    	{
	    		serialNumber.getText().toString();
	    	}
	    	// This local variable shadows the modelEditText field, and its value is read from the
	    	// activity layout.
	    	EditText modelEditText = (EditText) MainActivity.getInstance().findViewById(R.id.modelEditText);
	
	    	TextView inspectionDateText = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
	    	String dateString = inspectionDateText.getText().toString();
    		// Unlike the kcma branch, the inspection type here comes from the type spinner and the
    		// form category from ApplicationContext, and the model is free text.
    		String jsonobj = "{"
    				+ "\"inspectionType\":\"" + mTypeCatalogEntryCodes[typeSpinner.getSelectedItemPosition()] +"\""
                    + ",\"inspectionDate\":\""+ dateString +"\""
                    + ",\"formCategory\":\""+ ApplicationContext.formCategory +"\""
                     + ",\"product\":{"
                		+ "\"model\":\"" + modelEditText.getText().toString() +"\""
                		+ ",\"brand\":{"
                			+ "\"code\":\"" + brandCodes[brandSpinner.getSelectedItemPosition()] +"\""
                		+ "},"
    					+ "\"productCategory\":{"
    					+ "\"categoryCode\":\"" + mCategoryCodes[categorySpinner.getSelectedItemPosition()] + "\""
    					+ "}"
    				+ "}"
                  + "}";
	    	InspectionFormsAsyncTaskPost getInspectionFormsAsyncTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(), jsonobj);
	    	getInspectionFormsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    	}
    }
	private static final int CAMERA_PIC_REQUEST = 0;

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

		SharedPreferences app_preferences=MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);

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
								dealerName = locationNameList[0].getIntl()
										.get(0).getName();
								dealerNameValue.setText(locationNameList[0].getIntl()
										.get(0).getName());
								dealerContactNameValue.setText((loginUserName));
								userEmailValue.setText((loginUserEmail));
							} else {
								mLocationNumber = locationNameList[0]
										.getCode();
								mLocationName = locationNameList[0].getIntl()
										.get(0).getName();
								userLocationNameTextView.setText(mLocationName);

								// Set the dealer contact number from Business
								// Entity
								if (locationNameList[0].getBeContact() != null) {
									if (locationNameList[0].getBeContact()
											.size() == 0) {
										dealerContactEditText.setText("");
										dealerEmailEditText.setText("");
									} else {
										if (locationNameList[0].getBeContact()
												.get(0).getEntityContact() != null) {
											dealerContactEditText
													.setText(locationNameList[0]
															.getBeContact()
															.get(0)
															.getEntityContact()
															.getPhone());
											dealerEmailEditText
													.setText(locationNameList[0]
															.getBeContact()
															.get(0)
															.getEntityContact()
															.getEmail());
										}
									}
								}
							}
						} else {
							mLocationNumber = locationNameList[0]
									.getCode();
							mLocationName = locationNameList[0].getIntl()
									.get(0).getName();
							userLocationNameTextView.setText(mLocationName);

							// Set the dealer contact number from Business
							// Entity
							if (locationNameList[0].getBeContact() != null) {
								if (locationNameList[0].getBeContact().size() == 0) {
									dealerContactEditText.setText("");
									dealerEmailEditText.setText("");
								} else {
									if (locationNameList[0].getBeContact()
											.get(0).getEntityContact() != null) {
										dealerContactEditText
												.setText(locationNameList[0]
														.getBeContact().get(0)
														.getEntityContact()
														.getPhone());
										dealerEmailEditText
												.setText(locationNameList[0]
														.getBeContact().get(0)
														.getEntityContact()
														.getEmail());
									}
								}
							}
						}
					} else {
						mLocationNumber = locationNameList[0]
								.getCode();
						mLocationName = locationNameList[0].getIntl()
								.get(0).getName();
						userLocationNameTextView.setText(mLocationName);

						// Set the dealer contact number from Business
						// Entity
						if (locationNameList[0].getBeContact() != null) {
							if (locationNameList[0].getBeContact().size() == 0) {
								dealerContactEditText.setText("");
								dealerEmailEditText.setText("");
							} else {
								if (locationNameList[0].getBeContact().get(0)
										.getEntityContact() != null) {
									dealerContactEditText
											.setText(locationNameList[0]
													.getBeContact().get(0)
													.getEntityContact()
													.getPhone());
									dealerEmailEditText
											.setText(locationNameList[0]
													.getBeContact().get(0)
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
				inspectionForm.getInspectionEquipments().get(0)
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
					String fieldName = validateResponse.getAppMessages()
								.get(index).getFieldKey();
	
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
		return (validateResponse.getAppMessages()
				.get(index)).getField() != null ? validateResponse.getAppMessages()
						.get(index).getField().equalsIgnoreCase("inspectionTab")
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
				if (inspectionForm.getInspectionEquipments().get(0)
						.getExtension().getExtn03Code() != null) {
					currentHours = inspectionForm
							.getInspectionEquipments()
							.get(0)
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
    
    public void getInspectionLocation(final String code,final String typeCode){
    	// With a blank code or typeCode, or with no connection, nothing is sent and no field or
    	// flag changes. isDealer keeps whatever value the caller set.
    	if(code != null && code.trim().length() >0 && typeCode != null && typeCode.trim().length() >0){
    		Bundle bundle = new Bundle();
    		bundle.putString("code",code.trim());
    		bundle.putString("typeCode",typeCode.trim());
    		if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){
   			new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(),bundle){
   				
   				@Override
   				public void onPostExecute(String jsonString) {
   					// The response body is read from the task's mReturnString field rather than
   					// from the argument, so that field is what gets parsed.
   					jsonString = mReturnString;
   					progress.dismiss();
   					boolean result = checkForSuccess();
   					if(result){
   						try{
   							Gson gson = new Gson();
   							BusinessEntity[] businessEntity = gson.fromJson(jsonString, BusinessEntity[].class);
   							if(businessEntity != null && businessEntity.length > 0){
   								// isDealer decides how to read the result: a dealer lookup fills
   								// the dealer fields, and anything else is a location lookup. It is
   								// reset at once, so the next response counts as a location unless
   								// the caller sets it again.
   								if(isDealer) {
   									isDealer = false;
   									dealerCodeEditText.setText(businessEntity[0].getCode());
   									dealerNameValue.setText(businessEntity[0].getName());
   									dealerContactNameValue.setText(loginUserName);
   									userEmailValue.setText(loginUserEmail);
   									
   								} else {
   									dealerNameValue.setText(businessEntity[0].getName());
   									// Index 0 is never matched. The country can match on either
   									// code or code3. The loop does not stop at a match, so with
   									// several matches the last one wins and getStates() runs once
   									// for each.
   									for (int index=1; index < countryCodes.length; index++) {
   										if (businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry() != null
   												&& (countryCodes[index].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode())
   												|| countryCodes[index].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3()))
   												) {
   											countrySpinner.setSelection(index);

   	   										// stateCode is set before getStates() so the value is
   	   										// in place when that call runs. If the address has no
   	   										// state, the earlier stateCode is kept.
   	   										if (businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null 
   	   												&& businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
   												stateCode = businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode();
   												}
   											getStates();

   												}
                                                                
   											}
   										}
   								
   					     		// This runs for both dealer and location results and uses only the
   					     		// first entity in the array.
   					     		updateLocationDetails(businessEntity[0]);
   							}

   						}catch(Exception e){
   							e.printStackTrace();
   						}
   					}else{
   						// On an unsuccessful response, a dealer lookup clears the dealer name and
   						// codes, and a location lookup unchecks the N/A box.
   						if(isDealer) {
   							isDealer = false;
   							NewInspectionFormFragment.this.dealerNameValue.setText("");
   							NewInspectionFormFragment.this.dealerCode = "";
   							NewInspectionFormFragment.this.dealerTypeCode = "";
   						} else {
   							NewInspectionFormFragment.this.naOfLocation.setChecked(false);
   							isNAChecked=false;
   						}
   					}
   				}
   			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    		}
    	}
    	
    }
    
    
    private void getCountriesList(){
        SharedPreferences settings = MainActivity.getInstance().getSharedPreferences("USER_PREF",MainActivity.getInstance().MODE_PRIVATE);
     	// Missing language or country preferences become empty strings inside the request JSON.
     	String locale = "{\"intls\":[{\"locale\":{\"languageCode\":\""+settings.getString("LANG_CODE","")+"\",\"countryCode\":\""+settings.getString("COUNTRY_CODE","")+"\"}}]}";
    	
    	new GetCountriesAsyncTaskPost(MainActivity.getInstance(),locale).executeOnExecutor(MizeAsyncTask.THREAD_POOL);	
    }

    private void findSelectedFormType() {
    	if (formNames != null) {
    		// The name is read only when the position lies inside formNames. Otherwise
    		// formSelected keeps its old value.
    		if (formTypeSpinner.getSelectedItemPosition() < formNames.length) {
    			formSelected = formNames[formTypeSpinner.getSelectedItemPosition()];
    		}
    	}
    }
    
    protected void findState() {
    	if (stateCodes != null) {
    		// Position 0 is never stored, so choosing the first entry keeps the previous
    		// stateCode.
    		if (stateSpinner.getSelectedItemPosition() > 0) {
    			stateCode = stateCodes[stateSpinner.getSelectedItemPosition()];
    		}
    	}
    }

    
    protected void getDealersForAdmin(String query) {
    	
    	SearchRequest searchRequest = new SearchRequest();
		try {
				List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("search_text");
				searchRequestAttribute.setValue(query);
				searchRequestAttribute.setCondition("CONTAINS");
				attributes.add(searchRequestAttribute);
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_TypeCode");
				searchRequestAttribute.setValue("dealer"); //$NON-NLS-1$
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("BusinessEntity");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
				SearchMeta searhMeta = new SearchMeta();
				List<SearchResponseAttribute> searchAttributes = new ArrayList<SearchResponseAttribute>();
				searhMeta.setAttributes(searchAttributes);
				searchRequest.setResultDefn(searhMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonobj = new Gson().toJson(searchRequest);
		Fragment newFragment = new DealerSearchFragment();
        Bundle b = new Bundle();
        b.putString("com.selvimex.kcma.get_entity_defn_return_object", jsonobj);
        MainActivity.getMainActivityInstance()
        .navigateToTabFragment(newFragment, b);
		}
    
    
	protected void getCustomerDetails(String query) {
    	
    	SearchRequest searchRequest = new SearchRequest();
		try {
				List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("search_text");
				searchRequestAttribute.setValue(query);
				searchRequestAttribute.setCondition("CONTAINS");
				attributes.add(searchRequestAttribute);
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_TypeCode");
				searchRequestAttribute.setValue("customer"); //$NON-NLS-1$
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("BusinessEntity");
				// Only the customer search sets the filter criteria to NONE; the dealer search
				// leaves it unset.
				searchRequest.setFilterCriteria("NONE");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
				SearchMeta searhMeta = new SearchMeta();
				List<SearchResponseAttribute> searchAttributes = new ArrayList<SearchResponseAttribute>();
				searhMeta.setAttributes(searchAttributes);
				searchRequest.setResultDefn(searhMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonobj = new Gson().toJson(searchRequest);
		Fragment newFragment = new CustomerSearchFragment();
        Bundle b = new Bundle();
        b.putString("location", jsonobj);
        MainActivity.getMainActivityInstance()
        .navigateToTabFragment(newFragment, b);
	}
	
    
    public void setModel(){
    	try{
			// A missing or empty list becomes a single blank entry so the adapter always has an
			// item. getMachineSerialValue treats that blank model as not filled in.
			if(this.modelNames == null || this.modelNames.length == 0){
				this.modelNames = new String[1];
				this.modelNames[0] = "";
			}
			ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.custom_spinner , this.modelNames);
			modelSpinner.setAdapter(modelAdapter);
			if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
				setModelForHeader();
			} else if(brandNames.length > 1) {
				brandSpinner.setSelection(1);	
			} 
			

		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
    }
       

	private void setModelForHeader() {
		List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();
		if(inspectionEquipments != null && inspectionEquipments.size() != 0) {
			// When offline, the model spinner is hidden and the first equipment's model is shown
			// as plain text instead.
			if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
				modelLayout = (LinearLayout) v.findViewById(R.id.modelLayout);
				modelLayout.setVisibility(View.GONE);
				edittext_offline_model_value = (EditText) v.findViewById(R.id.edittext_offline_model_value);
				edittext_offline_model_value.setVisibility(View.VISIBLE);
				edittext_offline_model_value.setText(inspectionEquipments.get(0).getEquipmentModel());
			} else {
				// Position 0 is skipped. Each position is compared with the equipment model, then
				// with the serial's model. The loop does not break, so the last matching position
				// is selected.
				for (int index=1; index < modelNames.length; index++) {
					if (modelNames[index].equals(inspectionEquipments.get(0).getEquipmentModel())) {
						modelSpinner.setSelection(index);
					} else if (serialDomain != null 
							&& modelNames[index].equals(serialDomain.getEquipmentModel())) {
						modelSpinner.setSelection(index);
					}
				}
			}
		}
		// This is called even when the form has no equipment.
		getInspectionForms();
	}
	
    public void performOnSelectModelSpinner(final Spinner modelSpinner2) {
		modelSpinner2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a real touch sets this flag. The listener below therefore reacts to the
				// user's choices and ignores setSelection calls made in code, such as those in
				// setModelForHeader. Returning false lets the spinner still handle the touch and
				// open.
				isModelSelected = true;
				return false;
			}
		});
		
		modelSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					// A model the user picks makes any looked-up serial invalid, so the serial is
					// cleared and the forms are reloaded. The flag is then reset so the next
					// selection made in code is ignored again.
					if(isModelSelected) {
						serialDomain = null;
						machineSerialValue.setText("");
						updateSerialData();
						getInspectionForms();
						isModelSelected=false;
					}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
    
    private void performClickForSpinnerArrow() {
		countrySpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				countrySpinner.performClick();
				
			}});
		
		stateSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				stateSpinner.performClick();
				
			}});
		
		dealerSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dealerSpinner.performClick();
				
			}});
		
		brandSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				brandSpinner.performClick();
				
			}});
		
		seriesSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// performClick fires no touch event, so the flag the touch path would set is
				// raised here before the series list opens.
				isCategorySelected=true;
				categorySpinner.performClick();
				
			}});
		
		modelSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				modelSpinner.performClick();
			}});
		
		formTypeSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				formTypeSpinner.performClick();
			}});
	}
    
    private void findSelectedFormCode(){
        if (formCodes != null) {
            if(formTypeSpinner.getSelectedItemPosition() < formCodes.length){
                selcetedFormCode = formCodes[formTypeSpinner.getSelectedItemPosition()];
            }
        }
    }

    /**
     * Returns null when there is no list or no form has this code.
     */
    public String getSelectedFormName(String formCode){
    	if(pdiFormList != null){
    	for(int i=0; i<pdiFormList.length; i++){
    		if(pdiFormList[i].getFormCode().equals(formCode))
    			return pdiFormList[i].getFormName();
    	}
    	}
    	return null;
    }
    
    /**
     * Returns the 1-based position of the matching form, so the form at pdiFormList[2] gives 3. A
     * result of 0 means there is no list or no match.
     */
    public int getSelectedFormIndex(String formCode){
        if(pdiFormList != null){
        for(int i=0; i<pdiFormList.length; i++){
            if(pdiFormList[i].getFormCode().equals(formCode)) {
                return i+1;
            }
                
        }
        }
        return 0;
    }

    private void removeValidationMessage(String key){
        TextView errorlabel = errorLabelMap.get(key);
        if(errorlabel!=null){
            errorlabel.setText("");
            errorlabel.setVisibility(View.GONE);
        }
    }

    private void getMachineSerialValue(String search_text) {
    	// Set before validation, so it stays true even when the dialog below stops the search.
    	isMachineSerialSearch=true;
    	String mandatoryFields = "";
    	// The dealer is reported missing only when the typed code is blank and the selected
    	// spinner entry has an empty code. If no dealer codes are loaded, it is never reported.
    	// With all three fields empty, the dialog reads "Please fill Dealer Code #, Series #,
    	// Machine Model".
    	if (dealerCodeEditText.getText().toString().trim().equals("") && mDealerCodes != null && mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals("")) {
    		mandatoryFields = "Dealer Code #";
    	}
    	if (categorySpinner.getSelectedItem().toString().equals("")) {
    		if (! mandatoryFields.equals("")) {
    			mandatoryFields = mandatoryFields + ", ";
    		}
    		mandatoryFields = mandatoryFields + "Series #";
    	}
    	if (modelSpinner.getSelectedItem().toString().equals("")) {
    		if (! mandatoryFields.equals("")) {
    			mandatoryFields = mandatoryFields + ", ";
    		}
    		mandatoryFields = mandatoryFields + "Machine Model";
    	}
    	if (! mandatoryFields.equals("")) {
    		MizeUtil.showDialog(MainActivity.getInstance(), "Please fill " + mandatoryFields);
    	} else {
    	
    	SearchRequest searchRequest = new SearchRequest();
		try {
				List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("search_text");
				searchRequestAttribute.setValue(search_text.trim());
				searchRequestAttribute.setCondition("CONTAINS");
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_BrandCode");
				// The brand code is looked up by spinner position, so brandCodes must line up with
				// the brand spinner's items.
				searchRequestAttribute.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("category_Code");
				searchRequestAttribute.setValue(categorySpinner.getSelectedItem().toString());
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_Model");
				searchRequestAttribute.setValue(modelSpinner.getSelectedItem().toString());
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("dealer_Code");
				// Dealer users send the code behind the selected spinner entry. Other users send
				// the typed code in upper case.
				if (typeCode.equals("dealer")) {
					searchRequestAttribute.setValue(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
				} else { 
                    searchRequestAttribute.setValue(dealerCodeEditText.getText().toString().toUpperCase());
                }
				searchRequestAttribute.setCondition("EQ"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("territory");
				// An unchecked box sends an empty value, not "false".
				if (isChecked) {
					searchRequestAttribute.setValue("true");
				} else {
					searchRequestAttribute.setValue("");
				}
				searchRequestAttribute.setCondition("EQ"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("ProductSerialExt");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
				SearchMeta searhMeta = new SearchMeta();
				List<SearchResponseAttribute> searchAttributes = new ArrayList<SearchResponseAttribute>();
				searhMeta.setAttributes(searchAttributes);
				searchRequest.setResultDefn(searhMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		    String jsonobj = new Gson().toJson(searchRequest);
			Fragment newFragment = new SerialListFragment();
            Bundle b = new Bundle();
  		b.putString("com.selvimex.pdi.get_product_serial_return_object", jsonobj);
        MainActivity.getMainActivityInstance()
        .navigateToTabFragment(newFragment, b);
    }
	}

	protected void setCurrentDate() {
		Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, hence the +1. Values are not zero-padded, so the 5th day
        // of the 3rd month prints as "3-5-" followed by the year.
        createdDateValue.setText((mm+1)+"-"+dd+"-"+yy);
	}
	/**
	 * Populates the header, equipment, owner, comment, version and audit fields
	 * from the current inspection form
	 */
	private void populateInspectionHeaderFields() {

		if (inspectionForm != null) {
			formStatusTextView.setText(inspectionForm.getInspectionStatus());
			createdDateValue.setText(inspectionForm.getInspectionDate());

			createdByEditText.setText(inspectionForm.getInspectedBy());

			if (inspectionForm.getRequestor() != null) {
				// Users whose type is not "dealer" see the dealer code field. For dealer users the
				// code is shown only offline, in the offline dealer name field.
				if (!typeCode.equals("dealer")) {
					dealerCodeEditText.setText(inspectionForm.getRequestor().getCode());
				} else if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
					editttextOfflineDealerNameValue.setText(inspectionForm.getRequestor()
							.getCode());
				}

				// These are kept for the location lookup further down, so this block must run
				// before it.
				dealerCode = inspectionForm.getRequestor().getCode();
				dealerTypeCode = inspectionForm.getRequestor().getTypeCode();
				dealerName = inspectionForm.getRequestor().getName();
				dealerNameValue.setText(inspectionForm.getRequestor().getName());
				referenceEditText.setText(inspectionForm.getRequestor().getRequestorReference());
				if (inspectionForm.getRequestor().getRequestorContact() != null) {
					dealerContactNameValue
							.setText(inspectionForm.getRequestor().getRequestorContact()
									.getContactName());
							userEmailValue.setText(inspectionForm.getRequestor()
									.getRequestorContact().getEmail());
				}
			}

			List<InspectionFormEquipment> equipments = inspectionForm.getInspectionEquipments();
			// Only the first equipment entry fills the machine fields.
			if (equipments != null && equipments.size() != 0) {

				// Brand and series are written into the offline text fields only when there is no
				// connection.
				if (!MainActivity.getMainActivityInstance().connectedToInternet()) {

					edittextOfflineBrandValue.setText(equipments.get(0).getEquipmentBrand());

					edittextOfflineSeriesValue.setText(equipments.get(0).getEquipmentCategory());
				}

				machineSerialValue.setText(equipments.get(0).getEquipmentSerial());
				// Each extension code is copied only when non-null, so existing field text is kept
				// otherwise.
				if (equipments.get(0).getExtension() != null) {
					if (equipments.get(0).getExtension().getExtn01Code() != null) {
						pinValue.setText(equipments.get(0).getExtension().getExtn01Code());
					}
					if (equipments.get(0).getExtension().getExtn07Code() != null) {
						engineSerialValue
								.setText(equipments.get(0).getExtension().getExtn07Code());
					}
					if (equipments.get(0).getExtension().getExtn02Code() != null) {
						machineLocationValue.setText(equipments.get(0).getExtension()
								.getExtn02Code());
					}
					if (equipments.get(0).getExtension().getExtn03Code() != null) {
						currentHoursValue.setText(equipments.get(0).getExtension().getExtn03Code());
					}
					if (equipments.get(0).getExtension().getExtn04Code() != null) {
						lastReportedMachineHoursValue.setText(equipments.get(0).getExtension()
								.getExtn04Code());
					}
					if (equipments.get(0).getExtension().getExtn05Code() != null) {
						machineStatusValue.setText(equipments.get(0).getExtension().getExtn05Code());
					}
					if (equipments.get(0).getExtension().getExtn01Date() != null) {
						warrantyStartDateValue.setText(equipments.get(0).getExtension()
								.getExtn01Date());
					}
					if (equipments.get(0).getExtension().getExtn06Code() != null) {
						machineApplicationValue.setText(equipments.get(0).getExtension()
								.getExtn06Code());
					}
				}
			}

			InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
			if (equipmentOwner != null) {
				customerNameValue.setText(equipmentOwner.getCode());
				if (equipmentOwner.getOwnerAddress() != null) {
					addressLine1EditText.setText(equipmentOwner.getOwnerAddress().getAddress1());
					addressLine2EditText.setText(equipmentOwner.getOwnerAddress().getAddress2());
					addressLine3EditText.setText(equipmentOwner.getOwnerAddress().getAddress3());
					cityEditText.setText(equipmentOwner.getOwnerAddress().getCity());
					zipCodeEditText.setText(equipmentOwner.getOwnerAddress().getZip());
					customerEmailAddressValue.setText(equipmentOwner.getOwnerAddress().getEmail());
					if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
						if (equipmentOwner.getOwnerAddress().getCountry() != null) {
							edittextOfflineCountryValue.setText(equipmentOwner.getOwnerAddress()
									.getCountry().getCode3());
						}
						if (equipmentOwner.getOwnerAddress().getState() != null) {
							edittextOfflineStateValue.setText(equipmentOwner.getOwnerAddress()
									.getState().getCode());
						}
					}
				}
			}

			// Offline, the form type is shown as its form code text.
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				if (inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null) {
					textViewOfflineFormTypeValue.setText(inspectionForm.getFormInstance()
							.getFormDefinition().getFormCode());
				}
			}

			List<EntityComment> comments = inspectionForm.getComments();
			if (comments != null && comments.size() != 0) {
				// When several comments share a type, the last non-null one is what ends up in the
				// field.
				for (int index = 0; index < comments.size(); index++) {
					if (comments.get(index).getComments() != null
							&& comments.get(index).getCommentType().equals("Internal")) {
						internalCommentsEditText.setText(comments.get(index).getComments());
					}
					if (comments.get(index).getComments() != null
							&& comments.get(index).getCommentType().equals("External")) {
						externalCommentsEditText.setText(comments.get(index).getComments());
					}

				}
			}

			/* Show version only for Draft type */
			if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
					.equalsIgnoreCase("Draft")) {
				// Version controls are shown only when the form held by MainActivity is a Draft.
				if (inspectionForm.getFormInstance() != null
						&& inspectionForm.getFormInstance().getFormDefinition() != null) {
					if (versionNumbers != null) {
						List<String> versions = versionNumbers.get(inspectionForm.getFormInstance()
								.getFormDefinition().getFormCode());

						// With exactly one known version it is shown as plain text and the spinner
						// is hidden. With more than one, the spinner selects the matching entry.
						// If none matches, the spinner keeps its current selection.
						if (versions != null && versions.size() == 1) {
							version.setVisibility(View.VISIBLE);
							versionValue.setVisibility(View.VISIBLE);
							versionValue.setText(inspectionForm.getFormInstance()
									.getFormDefinition().getVersionNumber());
							versionLayout.setVisibility(View.GONE);
						} else if (versions != null && versions.size() > 1) {
							version.setVisibility(View.VISIBLE);
							versionLayout.setVisibility(View.VISIBLE);

							for (int index = 0; index < versions.size(); index++) {
								if (inspectionForm
										.getFormInstance()
										.getFormDefinition()
										.getVersionNumber()
										.equalsIgnoreCase(
												versions.get(index))) {
									versionSpinner.setSelection(index);
									break;
								}
							}
						}
					} else {
						// With no version map at all, the form's own version number is shown as
						// text.
						versionValue.setVisibility(View.VISIBLE);
						versionValue.setText(inspectionForm.getFormInstance().getFormDefinition()
								.getVersionNumber());

					}
				}
			}

			if (inspectionForm.getAudits() != null && inspectionForm.getAudits().size() != 0) {
				int size = inspectionForm.getAudits().size();

				// Scan from the end. The last "Pending" audit in the list sets the submitted date.
				// Splitting on whitespace keeps the text before the first gap, so "A B" gives "A".
				// A value that starts with whitespace gives an empty string.
				for (int index = size - 1; index >= 0; index--) {

					if (inspectionForm.getAudits().get(index).getEntityAudit() != null
							&& inspectionForm.getAudits().get(index).getEntityAudit()
									.getStatusCode() != null) {
						if (inspectionForm.getAudits().get(index).getEntityAudit()
								.getStatusCode().equals("Pending")) {
							submittedDateValue.setText(inspectionForm
									.getAudits().get(index)
									.getEntityAudit().getStatusDate()
									.split("\\s+")[0]);
							break;
						}
					}
				}

			}


			// Extension code "Y" marks the location as N/A. The location lookup uses the requestor
			// code and type saved above, or the empty strings if there was no requestor.
			if(inspectionForm.getExtension()!=null && inspectionForm.getExtension().getExtn01Code()!=null &&
					inspectionForm.getExtension().getExtn01Code().equals("Y")) {
				naOfLocation.setChecked(true);
				isNAChecked = true;
				Bundle bundle = new Bundle();
				bundle.putString("code", dealerCode);
				bundle.putString("typeCode", dealerTypeCode);
				getInspectionLocation(dealerCode, dealerTypeCode);
			}
			else{
				naOfLocation.setChecked(false);
			}



		}
	}

	/**
	 * Populates the installed-attachment rows from the first equipment's extension list
	 */
	private void populateDynamicFieldAttachementViews() {
		// Attachment rows come only from the first equipment. If its extension list is null, no
		// row is added.
		if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null
				&& inspectionForm.getInspectionEquipments().size() != 0) {
			if (inspectionForm.getInspectionEquipments().get(0).getExtensionList() != null) {
				List<ExtensionList> equipmentFields = inspectionForm
						.getInspectionEquipments().get(0).getExtensionList();
				if (equipmentFields.size() != 0) {
					for (int i = 0; i < equipmentFields.size(); i++) {
						String installedModel = equipmentFields.get(i).getExtn01Code();
						String instatlledSerial = equipmentFields.get(i).getExtn02Code();
						// Rows are numbered from 1 in list order.
						addDynamicFieldAttachmentView(i + 1, installedModel, instatlledSerial);
					}
				} else if (equipmentFields.size() == 0) {
					// An empty list still gets one blank row, labelled with the current index.
					addDynamicFieldAttachmentView(index, "", "");
				}
			}
		}
	}

	/**
	 * Adds an installed-attachment row with model and serial fields and add/delete buttons
	 */
	private void addDynamicFieldAttachmentView(int index1, String installedModel, String installedSerial) {

		// Builds one attachment row: a title, then model and serial fields with delete and add
		// buttons. It registers the row in linearLayouts and redraws the container.
		LinearLayout mainLayout = new LinearLayout(MainActivity.getInstance()
				.getApplicationContext());
		TextView windowTitle = new TextView(MainActivity.getInstance().getApplicationContext());
		LinearLayout.LayoutParams windowTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		windowTitle.setLayoutParams(windowTitleParams);
		windowTitle.setPadding(20, 5, 10, 0);
		windowTitle.setText(getResources().getString(R.string.field_installed_attachment)
				+ index1);
		BrandingHelper.setTextColorToTextViewText(windowTitle, mzNewInspectBrandProperties.getLabelColor());

		mainLayout.setOrientation(LinearLayout.VERTICAL);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(params);
		mainLayout.addView(windowTitle);

		LinearLayout subLayout = new LinearLayout(MainActivity.getInstance()
				.getApplicationContext());
		subLayout.setWeightSum(5.0f);
		subLayout.setOrientation(LinearLayout.HORIZONTAL);

		ActionBar.LayoutParams subLayoutparams = new ActionBar.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout.setLayoutParams(subLayoutparams);
		subLayout.setPadding(15, 5, 15, 0);

		// Row height in pixels depends on the screen size bucket. Small is 145, normal is 135,
		// large wraps its content, and xlarge or undefined is 75.
		int screenLayoutSize = MainActivity.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int height;

		switch (screenLayoutSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			height = 145;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			height = 135;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		default:
			height = 75;

		}

		// EditText field
		LinearLayout.LayoutParams editTextFieldparams = new LinearLayout.LayoutParams(0, height, 1.9f);
		// The row's weights add up to the weight sum of 5.0: 1.9 + 1.9 for the two fields and 0.6
		// + 0.6 for the two buttons. Width 0 lets the weights set each width.
		editTextFieldparams.setMargins(10, 0, 10, 0);

		final EditText modelEditText = new EditText(MainActivity.getInstance()
				.getApplicationContext());
		modelEditText.setId(1001);
		modelEditText.setLayoutParams(editTextFieldparams);
		modelEditText.setBackgroundResource(R.drawable.background_border);
		modelEditText.setHint("Model");
		modelEditText.setTextColor(Color.BLACK);

		// Every call appends here, including rebuilds, so the shared list gains one entry for each
		// row built.
		MainActivity.modelEditList.add(modelEditText);


		final EditText serialEditText = new EditText(MainActivity.getInstance()
				.getApplicationContext());
		serialEditText.setId(1002);
		serialEditText.setLayoutParams(editTextFieldparams);
		serialEditText.setBackgroundResource(R.drawable.background_border);
		serialEditText.setHint("Serial #");
		serialEditText.setTextColor(Color.BLACK);

		MainActivity.serialEditList.add(serialEditText);

		// Add/Minus Button
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, height, 0.6f);
		layoutParam.setMargins(5, 0, 5, 0);

		final Button addButton = new Button(MainActivity.getInstance().getApplicationContext());
		addButton.setLayoutParams(layoutParam);
		addButton.setBackgroundResource(R.drawable.pluss);

		// Both values must be non-null and non-empty, or neither field is filled. A row where only
		// one field was typed comes back blank after a rebuild.
		if (installedModel != null && installedSerial != null && !installedModel.isEmpty()
				&& !installedSerial.isEmpty()) {
			modelEditText.setText(installedModel);
			serialEditText.setText(installedSerial);
		}

		// Keep model before serial. resetFieldInstalledAttachmentsView reads the values back by
		// position. The delete button goes before the add button.
		subLayout.addView(modelEditText);
		subLayout.addView(serialEditText);

		final Button deleteButton = new Button(MainActivity.getInstance().getApplicationContext());
		deleteButton.setLayoutParams(layoutParam);
		deleteButton.setBackgroundResource(R.drawable.minuss);
		subLayout.addView(deleteButton);
		subLayout.addView(addButton);

		mainLayout.addView(subLayout);
		linearLayouts.add(mainLayout);
		addLayouts(linearLayouts);

		// Outside the expandable screen, index is moved only by the add button and by the reset to
		// 1 in a rebuild, not by the number passed in.
		if (ExpandableListFragment.isFromExpandableScreen) {
			index = index1;
		}
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Increment first, so the new row is labelled with the next number.
				index++;
				addDynamicFieldAttachmentView(index, "", "");
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The last remaining row can never be deleted. The button's parent is the
				// horizontal sub-layout, and its parent is the row stored in linearLayouts.
				if (linearLayouts.size() != 1) {
					linearLayouts.remove(linearLayouts.indexOf(deleteButton.getParent()
							.getParent()));
					resetFieldInstalledAttachmentsView();
				}
			}

		});
	}

	/**
	 * Rebuilds the remaining attachment rows, keeping their entered values, so they are numbered in order
	 */
	protected void resetFieldInstalledAttachmentsView() {

		// Copy the rows before resetting the list, because each addDynamicFieldAttachmentView call
		// below appends to linearLayouts. Looping over that same list while it grows would never
		// end.
		List<LinearLayout> linearLayoutsInstance = new ArrayList<LinearLayout>();

		for (int i = 0; i < linearLayouts.size(); i++) {
			linearLayoutsInstance.add(linearLayouts.get(i));
		}
		linearLayouts = new ArrayList<LinearLayout>();
		// Numbering starts over for the rebuilt rows.
		index = 1;

		for (int i = 0; i < linearLayoutsInstance.size(); i++) {

			String installedModel = "";
			String installedSerial = "";

			for (int j = 0; j < linearLayoutsInstance.get(i).getChildCount(); j++) {

				if (linearLayoutsInstance.get(i).getChildAt(j) instanceof LinearLayout) {
					LinearLayout layout = (LinearLayout) linearLayoutsInstance
							.get(i).getChildAt(j);
					// This relies on the order used in addDynamicFieldAttachmentView: the first
					// EditText in a row is the model and the second is the serial.
					boolean flag = true;
					for (int k = 0; k < layout.getChildCount(); k++) {
						if (layout.getChildAt(k) instanceof EditText) {
							if (flag) {
								flag = false;
								EditText model = (EditText) layout
										.getChildAt(k);
								installedModel = model.getText().toString();
							} else {
								EditText serial = (EditText) layout
										.getChildAt(k);
								installedSerial = serial.getText().toString();
							}
						}
					}
				}
			}
			// Rebuilt rows are renumbered 1..n, which closes gaps left by a deletion.
			addDynamicFieldAttachmentView(i + 1, installedModel, installedSerial);
		}
	}

	/**
	 * This API will just refresh and add the updated views again
	 */
	private void addLayouts(List<LinearLayout> linearLayouts2) {
		// All rows are rebuilt from the list, so the container always matches linearLayouts in
		// order.
		productDetailsDefinitionLayout2.removeAllViews();
		for (LinearLayout layout : linearLayouts2) {
			// A view that still has a parent cannot be added again. It is detached first, and the
			// cast assumes that parent is a LinearLayout.
			if (layout.getParent() != null) {
				((LinearLayout) layout.getParent()).removeView(layout);
			}
			productDetailsDefinitionLayout2.addView(layout);
		}
	}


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

	/**
	 * Copies master_Code, intl_Name and master_TypeCode of the pending dealer into the fields. A
	 * missing attribute leaves the code or name empty, but dealerTypeCode keeps its previous
	 * value. Any exception, such as an out-of-range index, is logged and the fields are left as
	 * they were.
	 */
	private void setDealerSelectionUpdate() {
		try {
			dealerNameValue.requestFocus();
			if (DealerSearchFragment.mDealersList.get(mSelectedDealerID) != null) {
				HomeList dealerName1 = DealerSearchFragment.mDealersList.get(mSelectedDealerID);
				String masterCode = "";
				Attributes attributes[] = dealerName1.getAttributes();
				// Each attribute name is read in its own pass. If a name repeats, the last
				// occurrence wins.
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "master_Code":
						masterCode = attributeValue;
						break;
					default:
						break;
					}

				}
				dealerCode = masterCode;
				dealerCodeEditText.setText(masterCode);

				String dealerName = "";
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "intl_Name":
						dealerName = attributeValue;
						break;
					default:
						break;
					}

				}
				this.dealerName = dealerName;
				dealerNameValue.setText(dealerName);
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "master_TypeCode":
						dealerTypeCode = attributeValue;
						break;
					default:
						break;
					}

				}
				dealerContactNameValue.setText(loginUserName);
				userEmailValue.setText(loginUserEmail);
				// The applied index is kept as the location, then cleared so a later call does not
				// apply the same dealer again.
				mSelectedLocationID = mSelectedDealerID;
				mSelectedDealerID = -1;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Text fields are filled directly while scanning attributes. Category, brand and model only
	 * select a spinner entry when a code matches; otherwise that spinner keeps its current
	 * selection.
	 */
	private void setMachineSerialSelectionUpdate() {
		try {
			machineSerialValue.requestFocus();
			if (SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
				HomeList dealerName1 = SerialListFragment.mSerialList.get(mSelectedSerialIndex);
				String masterCode = "";
				String brandCode = "";
				String modelCode = "";
				Attributes attributes[] = dealerName1.getAttributes();
				String categoryCode = "";
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "category_Code":
						categoryCode = attributeValue;
						break;
					case "machine_Serial":
						masterCode = attributeValue;
						break;
					case "master_BrandCode":
						brandCode = attributeValue;
						break;
					case "master_Model":
						modelCode = attributeValue;
						break;
					case "pin":
						pinValue.setText(attributeValue);
						break;
					case "engine_Serial_No":
						engineSerialValue.setText(attributeValue);
						break;
					case "last_Recorded_Hours":
						lastReportedMachineHoursValue.setText(attributeValue);
						break;
					case "last_Recorded_Status":
						machineStatusValue.setText(attributeValue);
						break;
					case "warranty_Start_Date":
						warrantyStartDateValue.setText(attributeValue);
						break;
					case "last_Application_Code":
						machineApplicationValue.setText(attributeValue);
						break;

					default:
						break;
					}

				}

				// The search starts at 1, skipping entry 0. In the model list, entry 0 is the
				// blank placeholder.
				for (int i = 1; i < mCategoryCodes.length; i++) {
					if (categoryCode.equals(mCategoryCodes[i])) {
						categorySpinner.setSelection(i);
						break;
					}
				}
				machineSerialValue.setText(masterCode);
				// The bound comes from brandNames but brandCodes is indexed, so both arrays must
				// have the same length.
				for (int i = 1; i < brandNames.length; i++) {
					if (brandCode.equals(brandCodes[i])) {
						brandSpinner.setSelection(i);
						break;
					}
				}
				for (int i = 1; i < modelNames.length; i++) {
					if (modelCode.equals(modelNames[i])) {
						modelSpinner.setSelection(i);
						break;
					}
				}

				// The pending index is cleared before the forms for the new machine are reloaded.
				mSelectedSerialIndex = -1;
				machineSerialValue.requestFocus();
				getInspectionForms();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void setAdapterForFormTypeSpinner() {
		ArrayAdapter<String> formTypeAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
				R.layout.custom_spinner, formNames);
		formTypeSpinner.setAdapter(formTypeAdapter);
		// With exactly one form available, position 1 is selected so the spinner shows that form
		// instead of entry 0.
		if (pdiFormList != null) {
			if (pdiFormList.length == 1) {
				formTypeSpinner.setSelection(1);
			}
		}

		if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
			setFormTypeForHeader();
		}
	}

	private void setFormTypeForHeader() {
		if (inspectionForm.getFormInstance() != null
				&& inspectionForm.getFormInstance().getFormDefinition() != null) {
			if (formCodes != null) {
				if (!isMachineSerialSearch) {
					// There is no break, so the last matching code wins. If nothing matches,
					// formSelected keeps its earlier value. The loop variable hides the field
					// index.
					for (int index = 1; index < formCodes.length; index++) {
						if (formCodes[index].equals(inspectionForm.getFormInstance().getFormDefinition()
								.getFormCode())) {
							formTypeSpinner.setSelection(index);
							formSelected = formNames[index];
						}

					}

					// Only non-draft forms also show the form type as plain text.
					if (!MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
							.equalsIgnoreCase("Draft")) {
						formTypeValue.setText(formSelected);
					}
				}
			}
		}
	}

	/**
	 * Sets model adapter.
	 */
	public void setModelAdapter() {
		// The array is one longer than the list, and slot 0 is blank. For example, 3 models give a
		// length of 4 with the models at 1..3. An empty list gives [""], so selection 0 is used.
		modelNames = new String[mModelList.size() + 1];
		modelNames[0] = "";
		for (int j = 0; j < mModelList.size(); j++) {
			Attributes attributes[] = mModelList.get(j).getAttributes();
			String model = "";
			for (int i = 0; i < attributes.length; i++) {
				String attributeName = attributes[i].getName();
				String attributeValue = attributes[i].getValue();
				switch (attributeName) {
				case "master_Model":
					model = attributeValue;
					break;
				default:
					break;
				}

			}
			modelNames[j + 1] = model;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner,
				modelNames);
		modelSpinner.setAdapter(adapter);
		if (modelNames.length == 1) {
			modelSpinner.setSelection(0);
		}
		// A reopened form restores its own model. Otherwise the model from serialDomain is
		// preselected (last match wins) and the forms are reloaded.
		if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
			setModel();
		}
		else {
			if (serialDomain != null) {
				if (serialDomain.getEquipmentModel() != null) {
					for (int i = 1; i < modelNames.length; i++) {
						if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
							modelSpinner.setSelection(i);
						}
					}
				}
			}
			getInspectionForms();
		}
	}

	/**
	 * Same layout as setModelAdapter(), built from Product models. Here exceptions are printed
	 * rather than logged.
	 */
	public void setModelAdapter(Product productList[]) {
		try {
			modelNames = new String[productList.length + 1];
			modelNames[0] = "";
			for (int j = 0; j < productList.length; j++) {
				modelNames[j + 1] = productList[j].getModel();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner,
					modelNames);
			modelSpinner.setAdapter(adapter);
			if (modelNames.length == 1) {
				modelSpinner.setSelection(0);
			}
			if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
				setModel();
			}
			else {
				if (serialDomain != null) {
					if (serialDomain.getEquipmentModel() != null) {
						for (int i = 1; i < modelNames.length; i++) {
							if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
								modelSpinner.setSelection(i);
							}
						}
					}
				}
				getInspectionForms();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Copies view contents into inspectionForm and does nothing when it is null. An exception is
	 * logged and the remaining steps are skipped, so values set before the failure stay set.
	 */
	public void saveData() {
		try {
			if (inspectionForm != null) {
				if (naOfLocation.isChecked()) {
					inspectionForm.getExtension().setExtn01Code("Y");
				}
				else {
					inspectionForm.getExtension().setExtn01Code("N");
				}
				inspectionForm.setInspectionDate(createdDateValue.getText().toString());
				inspectionForm.setInspectedBy(createdByEditText.getText().toString());
				inspectionForm.setFormCategory("InspectionForm");

				// Form code and version are only updated when online. Offline, the existing form
				// instance is kept as it is.
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {

					FormInstance formInstance = inspectionForm.getFormInstance();
					if (formInstance == null) {
						formInstance = new FormInstance();
					}

					FormDefinition formDefinition = formInstance.getFormDefinition();
					if (formDefinition == null) {
						formDefinition = new FormDefinition();
					}
					String formCode = "";

					// Spinner position p maps to pdiFormList[p - 1] because position 0 comes
					// before the list. For example, position 2 uses pdiFormList[1]. Position 0, or
					// an empty first code, falls back to pdiFormList[0].
					int typeIndex = formTypeSpinner.getSelectedItemPosition();
					if (pdiFormList != null) {
						if (typeIndex > 1) {
							formCode = pdiFormList[typeIndex - 1].getFormCode();
						}
					}
					if (pdiFormList != null) {
						if (typeIndex != 0 && !pdiFormList[0].getFormCode().equals("")) {
							formCode = pdiFormList[typeIndex - 1].getFormCode();
							int count = pdiFormList[typeIndex - 1].getVersionNumbers().size();
							String vn = pdiFormList[typeIndex - 1].getVersionNumbers().get(count - 1);
						}
						else {
							formCode = pdiFormList[0].getFormCode();
							String vn = pdiFormList[0].getVersionNumbers().get(0);
						}
					}
					// The visible version text takes priority over the spinner. If neither gives a
					// value, the version is left unchanged.
					if (versionValue.getVisibility() == View.VISIBLE) {
						formDefinition.setVersionNumber(versionValue.getText().toString());
					}
					else if (versionSpinner.getSelectedItem() != null) {
						formDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
					}
					// This must run before setFormCode below. Otherwise an existing definition
					// would already hold the new code and the change would never be seen.
					if (ExpandableListFragment.isFromExpandableScreen
							&& MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
									.equalsIgnoreCase("Draft")
							&& !selcetedFormCode.equalsIgnoreCase(
									inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
						isFormTypeChanged = true;
					}

					formDefinition.setFormCode(formCode);

					formInstance.setFormDefinition(formDefinition);
					inspectionForm.setFormInstance(formInstance);
				}

				InspectionFormRequestor inspectionRequestor = inspectionForm.getRequestor();
				if (inspectionRequestor == null) {
					inspectionRequestor = new InspectionFormRequestor();
				}

				// Dealer logins take the code from mDealerCodes at the spinner position when
				// online, or from the offline text when not. Other users take it from the dealer
				// code field.
				if (loginUser.equals("dealer")) {
					if (MainActivity.getMainActivityInstance().connectedToInternet()) {
						inspectionRequestor.setCode(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
					}
					else {
						inspectionRequestor.setCode(editttextOfflineDealerNameValue.getText().toString());
					}

				}
				else {
					inspectionRequestor.setCode(dealerCodeEditText.getText().toString());
				}

				inspectionRequestor.setName(dealerNameValue.getText().toString());
				// An empty type code leaves the requestor's existing type code in place.
				if (!dealerTypeCode.equals("")) {
					inspectionRequestor.setTypeCode(dealerTypeCode);
				}
				inspectionRequestor.setRequestorReference(referenceEditText.getText().toString());
				EntityContact requestorContactEntity = inspectionRequestor.getRequestorContact();
				if (requestorContactEntity == null) {
					requestorContactEntity = new EntityContact();
				}
				requestorContactEntity.setContactName(dealerContactNameValue.getText().toString());
				requestorContactEntity.setEmail(userEmailValue.getText().toString());
				inspectionRequestor.setRequestorContact(requestorContactEntity);
				inspectionForm.setRequestor(inspectionRequestor);

				// machine Serial number
				List<InspectionFormEquipment> inspectionFormEquipmentList = inspectionForm.getInspectionEquipments();
				if (inspectionFormEquipmentList == null) {
					inspectionFormEquipmentList = new ArrayList<>();
				}
				// Only the first equipment entry is filled and written back.
				InspectionFormEquipment inspectionFormEquipment = inspectionFormEquipmentList.get(0);
				if (inspectionFormEquipment == null) {
					inspectionFormEquipment = new InspectionFormEquipment();
				}
				inspectionFormEquipment.setEquipmentSerial(machineSerialValue.getText().toString());
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					if (brandCodes != null) {
						inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
					}
					if (mCategoryCodes != null) {
						inspectionFormEquipment
								.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
					}
					inspectionFormEquipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
				}
				else {
					inspectionFormEquipment.setEquipmentModel(edittext_offline_model_value.getText().toString());
					inspectionFormEquipment.setEquipmentBrand(edittextOfflineBrandValue.getText().toString());
					inspectionFormEquipment.setEquipmentCategory(edittextOfflineSeriesValue.getText().toString());
				}
				// A new Extension replaces any earlier one on each save. Slots: 01 pin, 02
				// location, 03 current hours, 04 last hours, 05 status, 06 application, 07 engine
				// serial, date 01 warranty start.
				Extension extension = new Extension();
				extension.setExtn01Code(pinValue.getText().toString());
				extension.setExtn02Code(machineLocationValue.getText().toString());
				extension.setExtn03Code(currentHoursValue.getText().toString());
				extension.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
				extension.setExtn05Code(machineStatusValue.getText().toString());
				extension.setExtn06Code(machineApplicationValue.getText().toString());
				extension.setExtn07Code(engineSerialValue.getText().toString());
				extension.setExtn01Date(warrantyStartDateValue.getText().toString());
				inspectionFormEquipment.setExtension(extension);

				// Model and Part Serial number Concept
				ArrayList<ExtensionList> equipmentFields = new ArrayList<>();
				// Model and serial fields are paired by index, so serialEditList must be at least
				// as long as modelEditList. Rows where both are empty are dropped.
				for (int i = 0; i < MainActivity.modelEditList.size(); i++) {
					ExtensionList extnList = new ExtensionList();
					if (!MainActivity.modelEditList.get(i).getText().toString().isEmpty()
							|| !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {
						extnList.setExtn01Code(MainActivity.modelEditList.get(i).getText().toString());
						extnList.setExtn02Code(MainActivity.serialEditList.get(i).getText().toString());

						equipmentFields.add(extnList);
					}
				}

				inspectionFormEquipment.setExtensionList(equipmentFields);
				inspectionFormEquipmentList.set(0, inspectionFormEquipment);

				inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);

				InspectionFormEquipmentOwner equipmentOwnerEntity = inspectionForm.getEquipmentOwner();
				if (equipmentOwnerEntity == null) {
					equipmentOwnerEntity = new InspectionFormEquipmentOwner();
				}
				// customer info
				equipmentOwnerEntity.setCode(customerNameValue.getText().toString());
				if (!customerTypeCode.equals("")) {
					equipmentOwnerEntity.setTypeCode(customerTypeCode);
				}
				// The owner gets a fresh Locale that carries only the form locale's id.
				Locale localeEntity = new Locale();
				localeEntity.setId(inspectionForm.getLocale().getId());
				equipmentOwnerEntity.setOwnerLocale(localeEntity);

				EntityAddress entityAddress = equipmentOwnerEntity.getOwnerAddress();
				if (entityAddress == null) {
					entityAddress = new EntityAddress();
				}
				entityAddress.setAddress1(addressLine1EditText.getText().toString());
				entityAddress.setAddress2(addressLine2EditText.getText().toString());
				entityAddress.setAddress3(addressLine3EditText.getText().toString());
				entityAddress.setZip(zipCodeEditText.getText().toString());
				entityAddress.setCity(cityEditText.getText().toString());
				entityAddress.setEmail(customerEmailAddressValue.getText().toString());
				Country countryEntity = entityAddress.getCountry();
				if (countryEntity == null) {
					countryEntity = new Country();
				}
				State stateEntity = entityAddress.getState();
				if (stateEntity == null) {
					stateEntity = new State();
				}
				// Online, codes are taken by spinner position, so each code array must line up
				// with its spinner entries.
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					if (countryCodes != null) {
						countryEntity.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
					}
					if (stateCodes != null) {
						stateEntity.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
					}
				}
				else {
					countryEntity.setCode3(edittextOfflineCountryValue.getText().toString());
					stateEntity.setCode(edittextOfflineStateValue.getText().toString());
				}
				entityAddress.setState(stateEntity);
				entityAddress.setCountry(countryEntity);
				equipmentOwnerEntity.setOwnerAddress(entityAddress);
				inspectionForm.setEquipmentOwner(equipmentOwnerEntity);

				List<EntityComment> entityCommentList = inspectionForm.getComments();
				if (entityCommentList == null) {
					entityCommentList = new ArrayList<>();
				}
				// Both comments are appended to the list from getComments on every call.
				EntityComment entityComment = new EntityComment();
				entityComment.setCommentType("Internal");
				entityComment.setComments(internalCommentsEditText.getText().toString());

				EntityComment entityExternalComment = new EntityComment();
				entityExternalComment.setCommentType("External");
				entityExternalComment.setComments(externalCommentsEditText.getText().toString());
				entityCommentList.add(entityComment);
				entityCommentList.add(entityExternalComment);

			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Date picker dialog that opens on the current date and writes the chosen date into the
	 * inspection date view.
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
			// Do something with the date chosen by the user
			String dates = Integer.toString((month + 1)) + "-" + Integer.toString(day) + "-" + Integer.toString(year);

			// The target view depends on connectivity: the online and offline layouts use
			// different date views.
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				TextView inspectionDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
				inspectionDate.setText(dates);
			}
			else {
				TextView inspectionDate = (TextView) MainActivity.getInstance()
						.findViewById(R.id.inspectionDateTextOffline);
				inspectionDate.setText(dates);

			}

		}

	}
}
