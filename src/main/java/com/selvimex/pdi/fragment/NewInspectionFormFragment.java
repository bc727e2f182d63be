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

// Shared state and the view, spinner and text field declarations of the new inspection form screen.
public class NewInspectionFormFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher{

	/**
	 * One logger is shared by all instances of the fragment.
	 */
	private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
	private boolean isLocationTypesAvailable;
	private LinearLayout onlineLayout,offlineLayout;
	/**
	 * Created with the fragment, so this list is never null, only empty.
	 */
	private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private int index = 1;
	private int locationPosition;
	private String loggerTag;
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
	private boolean isCountriesListAvailable;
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
	private String resultUrl;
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
	protected boolean isCategoriesAvailable,isCategorySelected;
	private boolean isBrandsAvailable,isBrandSelected;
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
	public MZNewInspectBrandProperties mzNewInspectBrandProperties;
	protected Meta meta;
	public SerialDomain serialDomain;
	private String serialValue;

	private ListView phoneListView;

	private int isFieldEdited = 0;
	private String mScreenName;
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
	public FormDefinition[] selinspectionForm;
	private TextView inspectionLocationView,inspectionLocationViewOffline;
	private boolean isInspectionTypesAvailable,isInspectionNumbersAvailable;
	private int inspectionLocationSelectedIndex;
	private String inspectionStatus;
	private String stateCode;
	private String masterTypeCode;
	private String masterCode;
	private String formSelected;
	private EditText edittextOfflineBrandValue;
	private EditText edittextOfflineCountryValue,edittextOfflineStateValue;
	private EditText edittext_offline_model_value;
	private boolean isLocationNumberClicked;
	public boolean isKCMANewFragment = true;
	private String userLocationName;
	/**
	 * Being final with no initializer, these two must be assigned exactly once in every
	 * constructor, or the class will not compile.
	 */
	private final int edit_model_add,edit_serial_add;
    private BroadcastReceiver receiver;

    public Handler controlsHandler;
	public HashMap<Integer, HashMap<Integer, View>> adapterViewMap;
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
	private TextView customerEmailAddressTitle,customerAddressTitle;
	private EditText editttextOfflineDealerNameValue,edittextOfflineSeriesValue;
	private CheckBox naOfLocation;
	private CheckBox outOfTerritory;
	private String currentHours;
}
