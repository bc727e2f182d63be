package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import models.UserSessionInfo;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegPurLocationNameActivity;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.util.List;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.asynctaskpost.RegValidateSalesRepTask;
import java.text.SimpleDateFormat;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import java.util.Date;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.registration.asynctaskpost.RegChildBusinessEntityAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegRelatedStatusAsyncTaskPost;
import android.widget.ArrayAdapter;
import com.google.gson.JsonSyntaxException;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.product.RelatedStatus;
import android.view.MenuItem;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.appmsg.AppMessage;
import android.graphics.Color;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import android.widget.RelativeLayout;
import com.selvimex.domain.common.EntityContact;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import com.selvimex.basicbusinessentitycontact.BusinessBasicDetailsAsyncTask;
import com.selvimex.web.MizeAsyncTask;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    /**
     * Created at the start of onCreateView. Every later step that needs section headers, the
     * location-type-to-numbers map, contact add and edit actions or the organisation-type cross
     * reference goes through this one instance.
     */
    private RegistrationHelper registrationHelper;
    private static final String ORGANIZATION_TYPE = "company";

    // Initialize Views
    //header views
    private TextView registrationDateImageView;
    private TextView registrationTpyesImageView;
    private TextView registrationStatusTpyesImageView;
    private Spinner registrationTypesSpinner;
    private Spinner registrationStatusTypesSpinner;
    /**
     * Dropdown inside the inflated section layout. settingSectionHeaderSpinner fills it from
     * actionBarInfo's summary items and jumps to the screen code of whichever item is picked.
     */
    private ActionBarSpinner tv_spinner;

    private LinearLayout ll_section_header, ll_section_mainlayout;
    /**
     * The five dot indicators are looked up from the root view rather than the section layout.
     * applyBranding gives the second one the highlight colour and the rest the normal dot colour.
     */
    private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, txt_reg_section_page_indicator;
    TextView tv_cc_home_section_name;


    //TextView & EditText
    private TextView registerInfoHeaderTxt;
    private TextView ProdInfoHeaderTxt;
    private EditText referenceNumber;
    private EditText salesPersonValue;
    private EditText registrationDateEditText;
    private EditText usageEditText;
    private EditText usageValue;
    private EditText purchaseDate;
    private EditText purchasePriceValue;
    private EditText purchaseOrderValue;
    private TextView createdDateValue;
    private TextView updatedDateValue;
    private TextView invoiceNumber;
    private EditText purchaseLocationEditText;

    //Purchase location TextView
    private TextView purLocSpinnerIcon;

    private TextView purchaseLoactionTypesIcon;
    private Spinner purLocSpinner;
    private Spinner purchaseLocationTypesSpinner;
    private TextView purchaseLocName;
    private TextView purchaseLocNameValue;
    private TextView purchaseLocationSearch;
    /**
     * Static, so it outlives a single fragment instance. It is set to true when the generic
     * purchase-location lookup search starts from this screen. saveRegistrationForm reads and
     * resets it, and under the client feature flag then clears the stored invoice id and dealer
     * reference.
     */
    private static boolean isPurchaseLocationSearchClicked = false;
    TextView invoiceBECode;
    TextView invoiceBETypeCode;

    // Referenced Purchase location
    public static ArrayList<HomeList> purchaseLocationList;
    /**
     * Holds the last parsed catalog response. populateUOMValues and handleCatalogSuccess both
     * overwrite it, so its content depends on which response arrived last.
     */
    private CatalogItem[] catalogItems;

    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";


    //Validation
    TextView purchaseDateValidation;
    TextView registrationTypesValidation;
    TextView invoiceNumberValidation;
    TextView invoiceBETypeCodeValidation;
    TextView invoiceBECodeValidation;
    /**
     * Maps server field keys to whether that field passed the client-side checks. onCreateView
     * replaces it with the action handler's map. The spinner listeners write true for fields they
     * satisfy and hand the map back through setClientsidevalidateMap.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Maps field keys to the TextView that shows that field's error. initializeValidationFields
     * fills it and passes it to RegistrationActionHandler, so server messages are shown next to
     * the matching field.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();
    private final String INVOICEBECODEVALIDATIONMESG = "Valid Purchase location # is required";

    /**
     * Register Type & status
     */
    private String[] regRelatedStatus, productRegistrationTypeCodes, productRegistrationTypeNames, uomCodes, uomNames, registrationApplicationTypeCodes, registrationApplicationTypeNames,
            registrationIndustryTypeCodes, registrationIndustryTypeNames, purchaseLocationTypeCodes, purchaseLocationTypeNames, childBusinessEntityCodes, childBusinessEntityTypesCodes;

    /**
     * The registration being edited, shared through ProductRegistrationDetails. onCreateView loads
     * it before prePopulateData. The listeners, saveRegistrationData and doBusinessEntityDetails
     * all read and write this same object rather than a local copy.
     */
    ProductRegistration productRegistration = null;

    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    ProductRegistration registrationFormObj = new ProductRegistration();

    /**
     * Calendar value used to display or get the value from the field.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Represent the each selected purchase location name.
     */
    public static int mSelectedPurchaseIndex = -1;
    private static final String CUSTOMER_LOGIN = "Customer";

    /**
     * Flag of the field click
     */
    private static int DATE_FLAG = 0;
    private static final int REGISTRATION_DATE_FLAG = 1;
    private static final int PURCHASE_DATE_FLAG = 2;
    private static final int CUSTOMER_DELIVERY_DATE_FLAG = 4;

    private EditText registration_edittxt_sales_rep;
    private TextView registration_txt_sales_rep;
    private TextView txt_edit_icon, txt_remove_icon, txt_add_icon, txt_search_icon, txt_sales_rep_search_icon;
    private LinearLayout date_waranty, reg_updDate_layout, reg_crtDate_layout, layout_warStartdate, layout_regDate, layout_cust_del_date;
    private LinearLayout reg_type_layout, regi_application_layout, regi_attachments_layout, regi_comments_layout, regi_industry_layout, regi_reference_no_layout, regi_sales_person_layout, regi_sales_rep_Layout;
    private TextView registrationTpyesSpinnerIcon;
    private LinearLayout registrationUsageLayout, registrationUOMLayout;
    private TextView registrationSalesRep;
    private Spinner uomSpinner;
    private TextView uomSpinnerArrow;
    private EditText cusDeliveryDate;
    /**
     * Button to save, go next or form.
     */
    private Button btnSave, btnNext, btnSaveForm;
    private TextView purchaseDateCalanderIcon;
    private TextView customerDeliveryDateIcon;
    /**
     * Info values used in the action bar update.
     */
    private RegistrationSummeryItem actionBarInfo;
    /**
     * category info of the top header -Used in the action bar update.
     */
    private RegistrationSummeryItem sectionHeader;
    //Purchase Location
    private LinearLayout purLocSearchLayout, purLocSpinnerLayout;

    //Main Layout
    private LinearLayout ll_contact_details,customerDeliverDate, ll_purchase_location_contact_address, ll_contact_firstname, ll_contact_lastname, ll_contact_phone, ll_contact_email, purhaseLocationName, purchaseOrderNo, purchasePrice, purhaseLocationType, purhaseLocationNo;

    private EditText edit_name;
    private LinearLayout layoutNew, layoutnewValue, registarion_newstatus_ll;
    private Spinner registration_newStaus_spinner;
    private TextView registration_newStatus_SpinnerImage;

    // Purchase Location Contact Views
    private TextView txtFirstNameValue, txtLastNameValue, txtPhoneValue, txt_EmailValue;
    // Logged-in user session info
    private UserSessionInfo userSessionInfo;

    // Font Used in labels
    private Typeface typeFace;

    private Bitmap bitmap;

    private LinearLayout llregrelStatusTxt;
    private TextView relatedStatusValue;
    private TextView purchasedateStar;

    /**
     * Raw map from a purchase-location type code to the list of child business entity codes of
     * that type. handleChildBusinessEntity builds it, and setAdapterForChildBusinessEntity reads
     * its values as ArrayList.
     */
    LinkedHashMap linkedHashMap;

    // Separator views
    View view6;
    View view8;
    private View view9;
    View viewLast;
    View view_reg;

    /**
     * Reset to 1 before each generic purchase-location lookup and passed along as the page number.
     */
    private int mPdiPageIndex = 1;
    private AlertDialog dialog = null;
    /**
     * Used to hide the soft keyboard once a typed purchase-location code has triggered a lookup.
     */
    InputMethodManager imm;


    /**
     * Constructor
     */
    public RegistrationNewRegistrationInfoFragment() {
        // Besides the no-argument constructor the framework needs, it takes the input method
        // service from the activity stored in RegistrationSpecs. That activity must therefore be
        // registered before the fragment is constructed.
        super();
        // Required empty public constructor
        imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }


	/**
	 * Builds the screen in a fixed order: section data, then views, then loaded data, then role,
	 * status and feature rules, then labels and branding, then listeners.
	 * showFieldsBasedOnScreenData runs last, so the screen-data JSON has the final say over which
	 * rows are visible.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_new_registration_info, container, false);
		registrationHelper = new RegistrationHelper();
		// actionBarInfo supplies the dropdown items and, when it has items, the title.
		// sectionHeader supplies this screen's title, page number and left and right neighbour
		// codes. Both must exist before setUpActionBar and setUpSectionHeader run.
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group",
				"registration_information");
		clientsidevalidateMap = new HashMap<String, Boolean>();
		// The handler's map replaces the empty one made on the line above. Listeners that change
		// it pass it back with setClientsidevalidateMap, and the handler decides success in
		// isClientSideValidationSuccess.
		clientsidevalidateMap = RegistrationActionHandler.getInstance().getClientsidevalidateMap();

		// Needs actionBarInfo and sectionHeader from the lines above, because the title is taken
		// from one of them.
		setUpActionBar();
		// Binds every view field. All later steps in this method assume these references are set.
		intializeview(view);
		// Also fills the purchase-location type spinner. userSessionInfo is still null at this
		// point, so the preselection of the user's company type is skipped; prePopulateData fills
		// the spinner again once the session is loaded.
		setUpSectionHeader(view);

		// Loaded before prePopulateData, because setAdapterForRegistrationType reads the stored
		// registration type to choose the first selection.
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
		// Lets the host's menu item taps reach onOptionsItemSelected on this fragment.
		setHasOptionsMenu(true);

		// Builds the spinners and applies the role and status rules first, so that
		// setRegistrationData can then select stored values in spinners that already have
		// adapters.
		prePopulateData(view);
		setRegistrationData();
		// Feature flags are applied after the data is loaded, so hiding a row does not depend on
		// what was put into it.
		rearrangeDataBasedOnFlags(view);
		// Registers the error views with the action handler before onResume asks it to show server
		// validations.
		initializeValidationFields();

		// New related edits only hide the purchase rows through displayEditMode. Every other mode
		// goes through the status-based disabling in checkForEditMode.
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE == false) {
			checkForEditMode(view);
		} else {
			displayEditMode(view);
		}
		// Brand properties must be loaded before applyBranding reads them. displayLocaleLabels
		// sets the label texts first, and applyBranding then styles those same labels.
		initBrandPropertiesObject();
		displayLocaleLabels(view);
		applyBranding(view);
		// Hints are removed through whichever host activity is active, the copy activity in copy
		// mode and the new-registration activity otherwise.
		disableEditTextHint();

		// The organisation-type cross reference is fetched once and cached in RegistrationSpecs.
		// Later screens find a non-null list and skip the call.
		if (RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList() == null) {
			EntityXrefListener entityXrefListener = new EntityXrefListener() {
				@Override
				public void onEntityXrefCompleted(MizeResponse mizeResponse) {

				}

				@Override
				public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
					// Only this list callback stores a result. Unless it runs, the cache stays
					// null and the next onCreateView asks again.
					RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
				}


			};
			registrationHelper.doXrefServiceforUserOrganizationTypeValues(entityXrefListener);
		}

		// Arrow and icon views forward taps to their spinner, so tapping anywhere on the row opens
		// the dropdown.
		uomSpinnerArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uomSpinner.performClick();
			}
		});
		registrationDateImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before the dialog opens. onDateSet reads 1 as the
				// registration date field and then resets the flag to 0.
				DATE_FLAG = 1;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});
		purchaseDateCalanderIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 2 sends the picked date to the purchase date field.
				DATE_FLAG = 2;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		customerDeliveryDateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 4 sends the picked date to the customer delivery date field.
				DATE_FLAG = 4;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");

			}
		});

		// The registration type is read back by position in saveRegistrationData, so a change
		// needs no immediate action.
		registrationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Opens the sales-rep lookup. The chosen rep comes back as request 1044 in
		// onActivityResult.
		txt_sales_rep_search_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salesRepLookUpServiceCall();
			}
		});

		purchaseLocationSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the serial-lookup permission and without the client feature flag, a
				// dedicated location picker opens and returns as request 1021. In every other case
				// the generic lookup search opens and returns as request 1005.
				if ((AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
						.getInstance()
						.getActivityInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) ) {
					if (!(AccessControlManager
							.getInstance()
							.isFeatureIncluded(RegistrationSpecs
											.getInstance()
											.getActivityInstance(),
									"FEATURE_TRIMBLE_CLIENT"))) {
						Intent intent = new Intent(RegistrationSpecs.getInstance().activityInstance, RegPurLocationNameActivity.class);
						startActivityForResult(intent, 1021);

					} else {
						// The page index starts again at 1, and the flag tells
						// saveRegistrationForm that the location came from the generic search.
						mPdiPageIndex = 1;
						isPurchaseLocationSearchClicked = true;
						getProductPurchaseLocations(mPdiPageIndex);
					}
				} else {
					// Without the serial-lookup permission the generic search is used as well,
					// with the same reset of page and flag.
					mPdiPageIndex = 1;
					isPurchaseLocationSearchClicked = true;
					getProductPurchaseLocations(mPdiPageIndex);
				}
			}
		});
		registrationTpyesSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationTypesSpinner.performClick();
			}
		});
		purchaseLoactionTypesIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseLocationTypesSpinner.performClick();
			}
		});
		// Writes the fields into the registration and validates. It then either saves through the
		// action handler or shows the field errors.
		btnSaveForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRegistrationForm();
			}
		});
		// Runs on every type selection: it picks the contact icons, clears or keeps the location
		// errors, refilters the location-number spinner, resets the contact when the type changes,
		// and revalidates the location code against the new type.
		purchaseLocationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// The add icon appears only when the chosen type allows adding a customer contact.
				// A missing or empty code list, meaning the catalog is not loaded, leaves only the
				// search icon.
				if (purchaseLocationTypeCodes != null &&
						(purchaseLocationTypeCodes.length > 0) &&
						registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[position])) {
					enableAddSearchOpertaionIcons();
				} else {
					enableOnlySearchIcon();
				}

				// Position 0 is the blank placeholder. Any higher position is a real type, and
				// that satisfies both purchase-location checks on the client side.
				if (purchaseLocationTypeCodes != null) {
					if (position > 0) {
						invoiceBETypeCodeValidation.setVisibility(View.GONE);
						invoiceBECodeValidation.setVisibility(View.GONE);

						// Marking both keys valid and dropping the matching server messages keeps
						// stale errors from reappearing when onResume shows the server validations
						// again.
						clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
						clientsidevalidateMap.put("productRegistration_invoiceBETypeCode", true);

						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBETypeCode");
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");

						RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);
						// The location-number spinner is refiltered to the numbers that belong to
						// the chosen type.
						if (purchaseLocationTypeCodes[position] != null) {
							setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[position]);
						}
					} else if (position == 0) {
						if (purchaseLocationTypeCodes[1] != null) {
							setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
						}
					}
				}

				// A missing stored type, or one that differs from the newly selected code ignoring
				// case, means the chosen contact no longer fits. removeSelectedContact therefore
				// runs before the stored type is replaced with the spinner's selected text.
				if ((productRegistration != null && productRegistration.getInvoiceBETypeCode() == null) || (productRegistration != null && productRegistration.getInvoiceBETypeCode() != null && !productRegistration.getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[position]))) {
					removeSelectedContact();
					productRegistration.setInvoiceBETypeCode(purchaseLocationTypesSpinner.getSelectedItem().toString());
				}

				// A missing code is sent as an empty string, so the server check below still runs
				// and can clear the shown name.
				String mInvoiceCode = (productRegistration == null || productRegistration.getInvoiceBECode() == null) ? "" : productRegistration.getInvoiceBECode();

				// Rechecks the current code against the new type on the server, which fills in the
				// location name or raises a field error.
				doBusinessEntityDetails(mInvoiceCode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A new location number triggers a business-entity lookup whose callbacks fill in the name
		// and choose the contact icons.
		purLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The entity callback handles a found record. The response callback handles a
				// failed reply, identified by any status other than SUCCESS.
				BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
					@Override
					public void onBusinessEntityTaskStarted() {

					}

					@Override
					public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
						// A found entity's id becomes the invoice business entity id. An entity
						// with no localised names clears that id instead.
						if (businessEntity != null) {
							RegistrationActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
							if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
								if (businessEntity.getIntl().get(0).getName() != null) {
									purchaseLocNameValue.setText((businessEntity.getIntl().get(0).getName()));
									purchaseLocNameValue.setTextColor(Utils
											.getInstance()
											.getColor(RegistrationSpecs
													.getInstance()
													.getActivityInstance(),R.color.reg_new_text_disabled));

									// If the selected type allows adding contacts, all icons
									// appear when the contact already has a preferred contact
									// method and a first name, and only add and search appear when
									// it does not. Other types get search only.
									if (registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()])) {
										if (productRegistration != null &&
												productRegistration.getInvoiceBEContact() != null &&
												productRegistration.getInvoiceBEContact().getPreferredContactMethod() != null &&
												productRegistration.getInvoiceBEContact().getFirstName() != null) {
											enableAllOpertaionIcons();
										} else {
											enableAddSearchOpertaionIcons();
										}
									} else {
										enableOnlySearchIcon();
									}
								}
							} else {
								RegistrationActionHandler.getInstance().setInvoiceBEId("");
							}
						}
					}

					@Override
					public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
						// Any status other than SUCCESS clears the shown name and leaves only the
						// search icon.
						if (!(mizeResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS")) {
							enableOnlySearchIcon();
							purchaseLocNameValue.setText("");
							purchaseLocNameValue.setTextColor(Utils
									.getInstance()
									.getColor(RegistrationSpecs
											.getInstance()
											.getActivityInstance(),R.color.reg_new_text_disabled));
						}
					}
				};

				// getPurchaseLocationName calls the server only when both a type code and a
				// location code can be resolved. Otherwise it clears the name itself.
				getPurchaseLocationName(businessEntityListener);

				// Only a real number, not the placeholder at 0, satisfies the invoice code check
				// and removes its server message.
				if (position > 0) {
					invoiceBECodeValidation.setVisibility(View.GONE);
					clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
					CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
					RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		purLocSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purLocSpinner.performClick();
			}
		});
		registrationTpyesImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationTypesSpinner.performClick();
			}
		});

		// Opens the contact lookup restricted to the current purchase location. The chosen contact
		// returns as request 1028.
		txt_search_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBusinessEntityContactsLookup();
			}
		});

		// Edit and add act on the purchase-location contact held in the registration, and both are
		// delegated to the helper. The false argument is passed through as given.
		txt_edit_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationHelper.retrieveContact(false);
			}
		});

		txt_add_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationHelper.createNewContact();
			}
		});

		// Removing clears the contact, resets the icons to match the location type and hides the
		// address rows.
		txt_remove_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelectedContact();
			}
		});

		//Invoice Location
		new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), purchaseLocationEditText, new EditTextChangeListener() {
			@Override
			public void OnEditTextChanged(String s) {
				String tempCode = s;

				// A lookup runs when the text is cleared, or when it differs from the stored
				// invoice code ignoring case; retyping the stored code does nothing. For example,
				// with "D100" stored, typing "d100" sends nothing, while typing "D101" calls
				// doBusinessEntityDetails and hides the keyboard.
				if (tempCode != null && (tempCode.isEmpty() || (productRegistration != null && productRegistration.getInvoiceBECode() != null && !tempCode.equalsIgnoreCase(productRegistration.getInvoiceBECode())))) {
					doBusinessEntityDetails(tempCode);
					imm.hideSoftInputFromWindow(purchaseLocationEditText.getWindowToken(), 0);
				}
			}
		}, 3500, false);

		//Sales Representative
		new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), registration_edittxt_sales_rep, new EditTextChangeListener() {
			@Override
			public void OnEditTextChanged(String s) {
				String tempSalesRep = "";

				// The comparison value is the sales rep stored in the extension, or an empty
				// string when none is stored.
				if (tempSalesRep != null && (tempSalesRep.isEmpty() && (productRegistration != null && productRegistration.getExtension() != null && productRegistration.getExtension().getExtn01Value() != null))) {
					tempSalesRep = productRegistration.getExtension().getExtn01Value();
				}

				// Validation runs only when the field text differs from that stored value ignoring
				// case. Restoring the saved rep, or leaving the field empty with nothing saved,
				// sends no request.
				if (registration_edittxt_sales_rep != null && registration_edittxt_sales_rep.getText() != null &&
						!(registration_edittxt_sales_rep.getText().toString()).equalsIgnoreCase(tempSalesRep)) {
					validateSalesRep(registration_edittxt_sales_rep.getText().toString());
				}

			}
		}, false);

		// Runs last, because it can hide rows that the steps above made visible.
		showFieldsBasedOnScreenData();
		return view;
	}

	private void salesRepLookUpServiceCall() {

		// Records the current container as the sub-container, then writes the form into the
		// registration so nothing typed is lost while the lookup activity is on top.
		RegistrationSpecs.getInstance()
				.setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
		saveRegistrationData();
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> attributes = new ArrayList<>();

		// Matches the rep field's trimmed text anywhere in the result, combined with a type filter
		// that keeps only sales-rep entities.
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue(registration_edittxt_sales_rep.getText().toString().trim());
		attribute.setCondition("CONTAINS");
		attributes.add(attribute);

		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
		attribute1.setName("master_TypeCode");
		attribute1.setValue("salesrep");
		attribute1.setCondition("IN");
		attributes.add(attribute1);

		// The search targets BusinessEntityLookup with the registration database and the sales-rep
		// lookup layout asset, and is passed to the lookup activity as Gson JSON.
		searchRequest.setEntityName("BusinessEntityLookup");
		searchRequest.setAttributes(attributes);

		Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();

		mBundle.putString("type_of_search", "lookup_search");

		mBundle.putString("dbName", "registration.db");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_SALES_REP_JSON));
		mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
		mBundle.putString("sb_name", "REGISTRATION");

		intent.putExtras(mBundle);
		// The chosen row comes back as JSON under item_selected and is applied by
		// setSalesRepSelectionUpdate.
		startActivityForResult(intent, 1044);
	}


    /**
     * Method to validate the sales rep value with server with AsyncTask
     * @param salesRepValue
     */
    public void validateSalesRep(String salesRepValue) {

        /**
         * This listener is used to get the response form AsyncTask
         */
        AsyncTaskListener getSalesRepListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // A null response or null meta changes nothing. SUCCESS parses any items and hides
                // the rep error. Any other status shows the error through handleFailureSalesRep.
                if (mizeResponse != null) {
                    if(mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        BusinessEntity[] businessEntityArray = null;

                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                            if(mizeResponse.getItems() != null ){
                                // Items arrive as generic objects, so they are written to JSON and
                                // parsed again as a BusinessEntity array.
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                if (jsonString != null) {
                                    businessEntityArray = gson.fromJson(jsonString, BusinessEntity[].class);
                                    handleSalesRepResponse(businessEntityArray);
                                }
                            }
                            // Success hides the rep error even when the reply carries no items.
                            registrationSalesRep.setVisibility(View.GONE);
                        } else
                            handleFailureSalesRep(gson.toJson(mizeResponse.getMeta()));
                    }
                }
            }
        };

        /*
         * Sending the service URL to AsyncTask through a bundle
         */

        Bundle b = new Bundle();
        // The endpoint comes from the BE_BASIC_INFO entry of the registration service properties.
        // The query asks for the typed code with type code salesrep.
        b.putString("SERVICE_URL", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BE_BASIC_INFO"));

        Map<String,String> queryParameters = new HashMap<>();
        queryParameters.put("code",salesRepValue);
        queryParameters.put("typeCode","salesrep");

        /*
         * Starting the async with desired inputs.
         */
        new RegValidateSalesRepTask(RegistrationSpecs.getInstance().getActivityInstance(), b, getSalesRepListener,queryParameters).execute();
    }

    private void handleFailureSalesRep(String s) {
        // Makes the error line visible, then prefers the localised label and falls back to the
        // bundled string when no localised value exists.
        registrationSalesRep.setVisibility(View.VISIBLE);
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required))) != null)
            registrationSalesRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required)));
        else
            registrationSalesRep.setText(getResources().getString(R.string.message_valid_sales_rep_required));

    }

    private void handleSalesRepResponse(BusinessEntity[] businessEntityArray) {

        if (null != businessEntityArray && businessEntityArray.length > 0) {
            if (businessEntityArray[0].getCode() != null) {

            }
        }
    }


    protected void setCurrentDate() {

        // Today's date in the locale's format. setRegistrationData uses it for the created-date
        // field when the registration has no saved id.
        SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance);
        String date = sdf.format(System.currentTimeMillis());
        createdDateValue.setText(date);
    }





    /**
     * Method to show the desired fields based on the screen data
     */
    private void showFieldsBasedOnScreenData() {

        // Applies only when screen-data JSON exists; without it the rows keep the visibility set
        // by earlier steps. With it, every listed row is hidden first and then only the label
        // codes named in the JSON are shown again.
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                // Hidden first, so that a row appears only when the Screen_RegistrationInfo array
                // names it.
                reg_type_layout.setVisibility(View.GONE);
                layout_regDate.setVisibility(View.GONE);
                purhaseLocationName.setVisibility(View.GONE);
                purchaseOrderNo.setVisibility(View.GONE);
                layout_warStartdate.setVisibility(View.GONE);
                regi_sales_rep_Layout.setVisibility(View.GONE);
                registrationUsageLayout.setVisibility(View.GONE);
                regi_comments_layout.setVisibility(View.GONE);
                regi_attachments_layout.setVisibility(View.GONE);
                regi_industry_layout.setVisibility(View.GONE);
                llregrelStatusTxt.setVisibility(View.GONE);
                registarion_newstatus_ll.setVisibility(View.GONE);
                purhaseLocationType.setVisibility(View.GONE);
                purhaseLocationNo.setVisibility(View.GONE);
                ll_purchase_location_contact_address.setVisibility(View.GONE);
                purchasePrice.setVisibility(View.GONE);
                layout_cust_del_date.setVisibility(View.GONE);
                regi_reference_no_layout.setVisibility(View.GONE);
                regi_sales_person_layout.setVisibility(View.GONE);
                regi_application_layout.setVisibility(View.GONE);
                reg_updDate_layout.setVisibility(View.GONE);
                reg_crtDate_layout.setVisibility(View.GONE);

                // org.json's getString and getJSONArray throw when a key is missing, so an absent
                // SB_Registration or Screen_RegistrationInfo leaves every row above hidden.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.getString("SB_Registration") != null) {
                    JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("SB_Registration"));

                    if (jsonObjectSBReg != null && jsonObjectSBReg.getJSONArray("Screen_RegistrationInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBReg.getJSONArray("Screen_RegistrationInfo");
                        if (jsonArrayPrdInfo != null) {

                            // Entries are processed in array order. An entry without labelCode
                            // makes get throw, which ends the loop, so entries after it are not
                            // applied.
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    switch (strLabelCode) {
                                        // Created and updated dates are display-only; showing them
                                        // only changes their colour and reveals the row.
                                        case "CREATED_DATE":
                                            createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_crtDate_layout.setVisibility(View.VISIBLE);
                                            break;
                                        case "UPDATED_DATE":
                                            updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_updDate_layout.setVisibility(View.VISIBLE);
                                            break;
                                        case "REGISTRATION_TYPE":
                                            reg_type_layout.setVisibility(View.VISIBLE);
                                            // For editable fields the input and its icon are
                                            // enabled and visible. For read-only fields the value
                                            // stays visible but disabled and the icon is removed,
                                            // so the stored value is shown without being
                                            // changeable.
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
                                                registrationTypesSpinner.setEnabled(true);
                                                registrationTpyesImageView.setEnabled(true);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                registrationTypesSpinner.setEnabled(false);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.GONE);
                                            }
                                            break;
                                        // Same editable and read-only split, applied to the
                                        // registration date and its calendar icon.
                                        case "REGISTRATION_DATE":
                                            layout_regDate.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                registrationDateImageView.setEnabled(true);
                                                registrationDateEditText.setEnabled(true);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                registrationDateEditText.setEnabled(false);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.GONE);
                                            }
                                            break;
                                        // The location name is always display-only, so only the
                                        // row visibility changes.
                                        case "PURCHASE_LOCATION_NAME":
                                            purhaseLocationName.setVisibility(View.VISIBLE);
                                            break;
                                        // A read-only purchase order keeps whatever visibility the
                                        // value had and is only disabled.
                                        case "PURCHASE_ORDER":
                                            purchaseOrderNo.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                purchaseOrderValue.setEnabled(true);
                                                purchaseOrderValue.setVisibility(View.VISIBLE);
                                            }
                                            else
                                                purchaseOrderValue.setEnabled(false);
                                            break;

                                        // The purchase date row is the warranty-start layout;
                                        // read-only removes its calendar icon.
                                        case "PURCHASE_DATE":

                                            layout_warStartdate.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                purchaseDate.setEnabled(true);
                                                purchaseDate.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setEnabled(true);
                                            }
                                            else{
                                                purchaseDate.setEnabled(false);
                                                purchaseDate.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setVisibility(View.GONE);
                                            }
                                            break;


                                        // The sales rep row; read-only removes the search icon as
                                        // well as disabling the text field.
                                        case "CSM_SAL_REP":

                                            regi_sales_rep_Layout.setVisibility(View.VISIBLE);
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,productRegistration)) {
                                                registration_edittxt_sales_rep.setEnabled(true);
                                                txt_sales_rep_search_icon.setEnabled(true);
                                                registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                txt_sales_rep_search_icon.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                registration_edittxt_sales_rep.setEnabled(false);
                                                registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                txt_sales_rep_search_icon.setVisibility(View.GONE);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed screen-data string or a missing key lands here. Rows hidden before the
            // failure stay hidden.
            e.printStackTrace();
        }

    }





    /**
     * Method to set up up action bar section
     */

    private void setUpActionBar() {
        String actionBarTitle;

        // The group title is used when the group has screens to list; otherwise the section title
        // is used. Both are localised with their title as fallback.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        else
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());



        // Related-registration modes use the related activity's static action bar views; copy mode
        // and plain new or edit use their own activity's views below.
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            // Only new related forms show the dropdown layout and its down arrow, and they hide
            // the up-spinner layout.
            if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);

            // The back arrow writes the fields into the registration before leaving for the
            // summary fragment, so edits are not lost.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate back to NewRegistrationSummeryFragment
                    saveRegistrationData();
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });
            // Tapping the title opens the related activity's dropdown, just as a spinner arrow
            // would.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else
        if(RegistrationConstants.IS_IN_COPY_MODE) {
            // Copy mode: same back behaviour, but on the copy activity's action bar.
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();

            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);

            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate back to NewRegistrationSummeryFragment
                    saveRegistrationData();
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);

                }
            });
        } else {
            // Default: the new-registration activity's action bar, with the same
            // save-then-navigate back arrow.
            RegistrationNewActivity.getInstance().setSpinnerVisibility();

            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(actionBarTitle);

            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Navigate back to NewRegistrationSummeryFragment
                    saveRegistrationData();
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);

                }
            });
        }
    }

    private void intializeview(View rootView) {
        // The icon font is loaded from assets. Icon TextViews show glyphs from it rather than
        // images.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        view8 = rootView.findViewById(R.id.view8);
        purchasedateStar = (TextView) rootView.findViewById(R.id.purchase_Date_star);
        purchasedateStar.setTypeface(font);
        registrationDateImageView = (TextView) rootView.findViewById(R.id.regDateCalanderIcon);
        registrationDateImageView.setTypeface(font);
        btnSaveForm = (Button) rootView.findViewById(R.id.button_new_reg_info_save);


        registrationDateEditText = (EditText) rootView.findViewById(R.id.registrationDateEditText);

        usageEditText = (EditText) rootView.findViewById(R.id.registration_edittxt_usage);

        // usageValue and usageEditText are bound to the same view id, so both names refer to one
        // EditText.
        usageValue = (EditText) rootView.findViewById(R.id.registration_edittxt_usage);
        uomSpinnerArrow = (TextView) rootView.findViewById(R.id.registration_text_uom);
        uomSpinnerArrow.setTypeface(font);
        uomSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_uom);
        registrationTypesSpinner = (Spinner) rootView.findViewById(R.id.registrationTypesSpinner);
        purchaseLocationTypesSpinner = (Spinner) rootView.findViewById(R.id.purchaseLocationTypesSpinner);
        registrationTpyesImageView = (TextView) rootView.findViewById(R.id.registrationTpyesImageView);
        purchaseLoactionTypesIcon = (TextView) rootView.findViewById(R.id.purchaseLoactionTypesIcon);
        purchaseLocationSearch = (TextView) rootView.findViewById(R.id.purchaseLocationSearch);
        purchaseLocationEditText = (EditText) rootView.findViewById(R.id.purchaseLocationEditText);
        purchaseDateCalanderIcon = (TextView) rootView.findViewById(R.id.purchaseDateCalanderIcon);
        registrationUsageLayout = (LinearLayout) rootView.findViewById(R.id.registrationUsageLayout);
        registrationUOMLayout = (LinearLayout) rootView.findViewById(R.id.registrationUOMLayout);
        relatedStatusValue = (TextView) rootView.findViewById(R.id.regrelStatusValue);
        registrationTpyesSpinnerIcon = (TextView) rootView.findViewById(R.id.registrationTpyesSpinnerIcon);

        purchaseLocName = (TextView) rootView.findViewById(R.id.registration_txt_purchase_locName);
        purchaseLocNameValue = (TextView) rootView.findViewById(R.id.registration_txt_purchase_locNameValue);
        view_reg = rootView.findViewById(R.id.view_reg);
        layout_warStartdate = (LinearLayout) rootView.findViewById(R.id.layout_warStartdate);


        // Only sets the location-name text colour to the disabled colour. It is called again in
        // prePopulateData and rearrangeDataBasedOnFlags.
        setPurLocNameFieldsDisabled(rootView);

        invoiceBETypeCodeValidation =(TextView)rootView.findViewById(R.id.invoiceBETypeCode);
        invoiceBECodeValidation =(TextView)rootView.findViewById(R.id.invoiceBECode);

        customerDeliveryDateIcon = (TextView) rootView.findViewById(R.id.customerDeliveryDateIcon);

        registrationTpyesImageView.setTypeface(font);
        purchaseLoactionTypesIcon.setTypeface(font);
        purchaseLocationSearch.setTypeface(font);
        purchaseDateCalanderIcon.setTypeface(font);
        registrationTpyesSpinnerIcon.setTypeface(font);
        customerDeliveryDateIcon.setTypeface(font);
        // The registration and purchase dates default to today in the locale format.
        // setRegistrationData replaces them when stored values exist.
        registrationDateEditText.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        btnSave = (Button) rootView.findViewById(R.id.button_save);
        btnNext = (Button) rootView.findViewById(R.id.button_next);
        purchaseDate = (EditText) rootView.findViewById(R.id.purchaseDateEditText);
        purchaseDate.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        cusDeliveryDate = (EditText) rootView.findViewById(R.id.customerDeliveryDateValue);
        referenceNumber = (EditText) rootView.findViewById(R.id.referenceNumber);
        salesPersonValue = (EditText) rootView.findViewById(R.id.salesPersonValue);
        purchasePriceValue = (EditText) rootView.findViewById(R.id.purchasePriceValue);
        purchaseOrderValue = (EditText) rootView.findViewById(R.id.purchaseOrderValue);
        registration_edittxt_sales_rep = (EditText) rootView.findViewById(R.id.registration_edittxt_sales_rep);
        createdDateValue = (TextView) rootView.findViewById(R.id.registration_txt_crtDateValue);
        updatedDateValue = (TextView) rootView.findViewById(R.id.registration_txt_updDateValue);
        invoiceNumber = (TextView) rootView.findViewById(R.id.invoiceNumber);
        invoiceNumberValidation = (TextView) rootView.findViewById(R.id.invoiceNumber);
        purchaseDateValidation = (TextView) rootView.findViewById(R.id.purchaseDateValidation);

        purhaseLocationName = (LinearLayout) rootView.findViewById(R.id.layout_purchase_loc_name);
        purhaseLocationType = (LinearLayout) rootView.findViewById(R.id.layout_purchase_loc_type);

        purhaseLocationNo = (LinearLayout) rootView.findViewById(R.id.layout_purchase_loc_no);
        purchasePrice = (LinearLayout) rootView.findViewById(R.id.layout_purchase_price);
        purchaseOrderNo = (LinearLayout) rootView.findViewById(R.id.layout_purchase_order_no);

        customerDeliverDate = (LinearLayout) rootView.findViewById(R.id.layout_cus_delivery_date);

        llregrelStatusTxt = (LinearLayout) rootView.findViewById(R.id.ll_regrelStatusTxt);

        view9 = rootView.findViewById(R.id.view9);
        purLocSpinnerLayout = (LinearLayout) rootView.findViewById(R.id.purLocSpinnerLayout);
        purLocSpinner = (Spinner) rootView.findViewById(R.id.purLocSpinner);
        purLocSpinnerIcon = (TextView) rootView.findViewById(R.id.purLocSpinnerIcon);
        purLocSpinnerIcon.setTypeface(font);
        purLocSearchLayout = (LinearLayout) rootView.findViewById(R.id.purLocSearchLayout);
        registarion_newstatus_ll =(LinearLayout) rootView.findViewById(R.id.ll_registarion_newstatus);
        registration_newStatus_SpinnerImage = (TextView) rootView.findViewById(R.id.registration_newStatus_SpinnerImage);
        registration_newStatus_SpinnerImage.setTypeface(font);

        registration_newStaus_spinner = (Spinner) rootView.findViewById(R.id.registration_newStaus_spinner);

        layout_regDate =(LinearLayout) rootView.findViewById(R.id.layout_regDate);
        layout_cust_del_date =(LinearLayout) rootView.findViewById(R.id.layout_cust_del_date);
        date_waranty= (LinearLayout) rootView.findViewById(R.id.date_waranty);
        view6 =rootView.findViewById(R.id.view6);
        viewLast =rootView.findViewById(R.id.viewLast);
        layoutNew =(LinearLayout) rootView.findViewById(R.id.layoutNew);
        layoutnewValue = (LinearLayout) rootView.findViewById(R.id.layoutnewValue);

        edit_name = (EditText) rootView.findViewById(R.id.edit_loc_contact);
        txt_search_icon = (TextView) rootView.findViewById(R.id.txt_contact_search_icon);
        txt_search_icon.setTypeface(font);
        txt_add_icon = (TextView) rootView.findViewById(R.id.txt_add_contact_icon);
        txt_add_icon.setTypeface(font);

        txt_edit_icon = (TextView) rootView.findViewById(R.id.txt_edit_contact_icon);
        txt_edit_icon.setTypeface(font);

        txt_remove_icon = (TextView) rootView.findViewById(R.id.txt_remove_contact_icon);
        txt_remove_icon.setTypeface(font);

        txt_EmailValue = (TextView) rootView.findViewById(R.id.txt_contact_EmailValue);
        txtFirstNameValue = (TextView) rootView.findViewById(R.id.txt_contact_FirstNameValue);
        txtLastNameValue = (TextView) rootView.findViewById(R.id.txt_contact_LastNameValue);
        txtPhoneValue = (TextView) rootView.findViewById(R.id.txt_contact_PhoneValue);

        registration_txt_sales_rep = (TextView) rootView.findViewById(R.id.registration_txt_sales_rep);
        txt_sales_rep_search_icon = (TextView) rootView.findViewById(R.id.txt_sales_rep_search_icon);
        registrationSalesRep  = (TextView) rootView.findViewById(R.id.registrationSalesRep);
        txt_sales_rep_search_icon.setTypeface(font);



        registrationTypesValidation = (TextView) rootView.findViewById(R.id.registrationTypesValidation);

        ll_purchase_location_contact_address =(LinearLayout) rootView.findViewById(R.id.ll_purchase_location_contact_address);

        reg_type_layout=(LinearLayout) rootView.findViewById(R.id.reg_type_layout);

        regi_comments_layout =(LinearLayout) rootView.findViewById(R.id.regi_comments_layout);

        regi_sales_rep_Layout=(LinearLayout) rootView.findViewById(R.id.regi_sales_rep_Layout);

        regi_attachments_layout =(LinearLayout) rootView.findViewById(R.id.regi_attachments_layout);
        regi_industry_layout =(LinearLayout) rootView.findViewById(R.id.regi_industry_layout);
        regi_application_layout =(LinearLayout) rootView.findViewById(R.id.regi_application_layout);
        reg_updDate_layout =(LinearLayout) rootView.findViewById(R.id.reg_updDate_layout);
        reg_crtDate_layout =(LinearLayout) rootView.findViewById(R.id.reg_crtDate_layout);
        regi_sales_person_layout = (LinearLayout)rootView.findViewById(R.id.regi_sales_person_layout);
        regi_reference_no_layout = (LinearLayout)rootView.findViewById(R.id.regi_reference_no_layout);

        ll_contact_details = (LinearLayout)rootView.findViewById(R.id.ll_contact_details);
        ll_contact_email =(LinearLayout)rootView.findViewById(R.id.ll_contact_email);
        ll_contact_firstname =(LinearLayout)rootView.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname =(LinearLayout)rootView.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone =(LinearLayout)rootView.findViewById(R.id.ll_contact_phone);


        // Show the purchase location contact inline unless it has its own screen
        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
                        .getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
            // Shown only when the feature for a separate contact screen is off; otherwise the
            // block keeps its layout visibility.
            ll_purchase_location_contact_address.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sets up the Registration Information section header.
     */
    private void setUpSectionHeader(View v) {
        // The same icon font is loaded again for the section arrows and dots.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) v.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater  mInflater = (LayoutInflater)RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View registrationSectionLayout = mInflater.inflate(R.layout.registration_section_layout,null);
        // The section header is inflated on its own and added into the screen's section container,
        // so its arrows, title and dropdown are looked up in it.
        ll_section_mainlayout.addView(registrationSectionLayout);

        ll_section_header = (LinearLayout) registrationSectionLayout.findViewById(R.id.ll_section_header);
        leftArrow = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);

        // The dot indicators are looked up from the fragment's root view, not from the inflated
        // section layout.
        circle_Indicator1 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_1);
        // Loading Font Face
        circle_Indicator1.setTypeface(font);

        circle_Indicator2 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_2);
        // Loading Font Face
        circle_Indicator2.setTypeface(font);

        circle_Indicator3 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_3);
        // Loading Font Face
        circle_Indicator3.setTypeface(font);

        circle_Indicator4 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_4);
        // Loading Font Face
        circle_Indicator4.setTypeface(font);

        circle_Indicator5 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_5);
        // Loading Font Face
        circle_Indicator5.setTypeface(font);

        txt_reg_section_page_indicator = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        // The page indicator shows the screen number exactly as supplied by sectionHeader.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        // First fill of the purchase-location type spinner. It happens before the session is
        // loaded, so no company-type preselection is made here.
        setPurchaseLocationTypeSpinnerValues();



        /*
         * Go to the left screen.
         */
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left and right arrows navigate by the neighbour screen codes of sectionHeader.
                // The false argument is passed through as given.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        /*
         * Go to the right screen.
         */
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        // Needs ProdInfoHeaderTxt, which is bound above, because tapping the title opens the
        // dropdown.
        settingSectionHeaderSpinner(registrationSectionLayout);

    }

    /**
     * 1. Open the ActionBarSpinner by a click on the section title.
     * 2. Set the RegistrationActionBarChildSpinnerAdapter for the Spinner.
     * 3. Attach a listener to the Spinner that goes to the selected screen.
    */

    private void  settingSectionHeaderSpinner(View v){
        tv_spinner = (ActionBarSpinner)v.findViewById(R.id.spinner_reg_section_dropdown);
        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // The dropdown lists actionBarInfo's summary items, so it is only as complete as that
        // list.
        RegistrationActionBarChildSpinnerAdapter adapterSpinner =
                new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapterSpinner);
        // The even-if-unchanged listener means picking the current screen again still calls
        // goToFragment.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items without a code are ignored, so no navigation happens for them.
                if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().get(position)!=null &&
                        actionBarInfo.getSummeryItems().get(position).getCode()!=null  ) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems()
                            .get(position).getCode(), false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
	
	private void prePopulateData(View view){
		// With the client feature flag and outside edit mode, the layoutNew rows are hidden; in
		// every other case they are shown.
		if(AccessControlManager.getInstance().
				isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") && 
				!RegistrationConstants.IS_IN_EDIT_MODE){
			layoutNew.setVisibility(View.GONE);
			layoutnewValue.setVisibility(View.GONE);
		}else{
			layoutNew.setVisibility(View.VISIBLE);
			layoutnewValue.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().
				isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
		}
		setPurLocNameFieldsDisabled(view);
		// UOM values come from the server asynchronously, so the UOM spinner is filled later by
		// populateUOMValues.
		this.getUOMCatalogValues();
		// Registration types come from the local catalog and are selected straight away using
		// productRegistration.
		setRegistrationTypeSpinnerValues();
		// Related modes fetch the allowed next statuses from the server and show the new-status
		// row.
		if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
		getrelatedRegStatusSpinnerValues();
		registarion_newstatus_ll.setVisibility(View.VISIBLE);
		}
		// Second fill of the type spinner, now that userSessionInfo is set, so the user's company
		// type can be preselected.
		setPurchaseLocationTypeSpinnerValues();
		// Editing an existing related registration hides the purchase rows, shows the current
		// status read-only, and then locks fields according to that status.
		if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			hideTheFieldsInRelated(view);
			llregrelStatusTxt.setVisibility(View.VISIBLE);
			TextView registrationNewStatus = (TextView) view.findViewById(R.id.registration_newStatus_txt);
			registrationNewStatus.setText("New Status");
			ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			if (productRegistration != null && productRegistration.getStatusCode() != null) {
				relatedStatusValue.setText(productRegistration.getStatusCode().toString());

				// Statuses are compared ignoring case. Draft and NeedInfo share the lightest
				// locking; Pending and Deleted share the full locking; Transferred is treated as
				// Registered and Rejected as Pending by the handlers they call.
				if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
					handleFieldsInDraftMode(view);

				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
					handleFieldsInStolenMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
					handleFieldsInReplaceMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
					handleFieldsInRegisteredMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending") || productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
					handleFieldsInPendingMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Rejected")) {
					handleFieldsInRejectedMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Transferred")) {
					handleFieldsInTransferredMode(view);
				}

			}

		}

		// The general save permission sets a first visibility. The status-specific check below
		// overrides it whenever a status is known.
		if (AccessControlManager.getInstance()
				.isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
			this.btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			this.btnSaveForm.setVisibility(View.GONE);
		}

		// The status comes from the launching intent's regViewBundle first, and the registration's
		// own status code wins over it. For example, if the bundle says Draft and the registration
		// says Registered, Registered is checked.
		String record_status = null;
		Bundle extras = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (extras != null) {
			record_status = extras.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		// With no status from either source, the general save permission above stays in force.
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
					record_status)) {
				this.btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				this.btnSaveForm.setVisibility(View.GONE);
			}
		}
		// Users whose company type is not company type a location code with search instead of
		// picking from the location-number spinner.
		if (userSessionInfo != null) {
			BusinessEntity company = userSessionInfo.getCompany();
			if (company != null && company.getTypeCode() != null) {

				if (!company.getTypeCode().equalsIgnoreCase("company")) {
					if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
							"FEATURE_REGISTRATION_SHOW_LOOKUP_SEARCH_FOR_CUSTOMER")) {
						// Customers with the customer lookup feature also get a fixed, iconless
						// type spinner. Without the client feature flag, the serial's distribution
						// details are copied in as well.
						if (company.getTypeCode().equalsIgnoreCase("Customer")) {
							this.purLocSpinnerLayout.setVisibility(View.GONE);
							this.purLocSearchLayout.setVisibility(View.VISIBLE);
							this.purchaseLocationTypesSpinner.setEnabled(false);
							this.purchaseLoactionTypesIcon.setVisibility(View.GONE);
							if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
							setDistributionDetailsforCustomer();
						}
						}else {
							this.purLocSpinnerLayout.setVisibility(View.GONE);
							this.purLocSearchLayout.setVisibility(View.VISIBLE);
						}
					} else {
						this.purLocSpinnerLayout.setVisibility(View.GONE);
						this.purLocSearchLayout.setVisibility(View.VISIBLE);
					}

				}
				
				// Admin users of company type under the client feature flag also switch to search
				// with the type locked.
				if(AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && 
				AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)  && company.getTypeCode().equalsIgnoreCase("company")){
				this.purLocSpinnerLayout.setVisibility(View.GONE);
				this.purLocSearchLayout.setVisibility(View.VISIBLE);
				this.purchaseLocationTypesSpinner.setEnabled(false);
				this.purchaseLoactionTypesIcon.setVisibility(View.GONE);
				}
				
			}
		}
	}

	private void rearrangeDataBasedOnFlags(View view) {
		// The action bar spinner visibility is set on the copy activity in copy mode and on the
		// new activity otherwise.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
		}
		// Usage and unit-of-measure rows are shown unless their hide features are included, so
		// this also reveals rows that earlier steps hid.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_USAGE")) {
			registrationUsageLayout.setVisibility(View.GONE);
		} else {
			registrationUsageLayout.setVisibility(View.VISIBLE);
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_UNIT_OF_MEASUREMENT")) {
			registrationUOMLayout.setVisibility(View.GONE);
		} else {
			registrationUOMLayout.setVisibility(View.VISIBLE);
		}
		// The client feature flag hides the purchase price row and its separator.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			purchasePrice.setVisibility(View.GONE);
			view8.setVisibility(View.GONE);
		}
		
		setPurLocNameFieldsDisabled(view);
		
		// Hides the registration date and customer delivery date rows together with their
		// separators.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_REGDATE_HIDE")){
		layout_regDate.setVisibility(View.GONE);
		view_reg.setVisibility(View.GONE);
		layout_cust_del_date.setVisibility(View.GONE);
		view6.setVisibility(View.GONE);
		viewLast.setVisibility(View.GONE);
		}
		
		// The warranty start date is hidden only when editing an existing related registration
		// with this feature included.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_REG_REL_WTSTDATE_HIDE") &&
				RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
			layout_warStartdate.setVisibility(View.GONE);
			view8.setVisibility(View.GONE);
			date_waranty.setVisibility(View.GONE);
		}
		
	}

	private void initializeValidationFields() {
		// Keys are the field keys used in server and client validation messages. Each points at
		// the TextView that shows that field's error.
		validationFieldsTextView.put("productRegistration_registrationType", registrationTypesValidation);
		validationFieldsTextView.put("productRegistration_invoiceBETypeCode", invoiceBETypeCodeValidation);
		validationFieldsTextView.put("productRegistration_invoiceBECode", invoiceBECodeValidation);
		validationFieldsTextView.put("purchaseDate", purchaseDateValidation);
		validationFieldsTextView.put("invoiceNumber", invoiceNumberValidation);
		// Handing over the map lets displayServerSideValidations place server messages beside
		// these views.
		RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);
	}

	private void setDistributionDetailsforCustomer(){
			try {
				// Copies the product serial's invoice location (name, type and code) into the
				// fields for customer users, who cannot pick it from the spinner.
				if(productRegistration!=null && productRegistration.getProductSerial()!=null){
					if(productRegistration.getProductSerial().getInvoiceBEName()!=null){
						purchaseLocNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
						purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
					}
					// The serial's type is matched against the display names from index 1,
					// skipping the placeholder; the first match ignoring case is selected.
					if(purchaseLocationTypeNames!= null && purchaseLocationTypeNames.length>0){
						for(int index =1; index<purchaseLocationTypeNames.length;index++){
							if(productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeNames[index])){
								purchaseLocationTypesSpinner.setSelection(index);
								break;
							}
						}
					}
					// Any exception ends the copy at that point and is only printed, so later
					// fields keep their earlier values.
					purchaseLocationEditText.setText(productRegistration.getProductSerial().getInvoiceBECode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	
	}

	private void disableEditTextHint() {
		// Hints are removed through the host activity that matches the current mode.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(usageEditText);

			RegistrationCopyActivity.getInstance().disableEditTextHint(purchaseOrderValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(purchasePriceValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(salesPersonValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(referenceNumber);
			RegistrationCopyActivity.getInstance().disableEditTextHint(usageValue);

		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(usageEditText);

			RegistrationNewActivity.getInstance().disableEditTextHint(purchaseOrderValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(purchasePriceValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(salesPersonValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(referenceNumber);
			RegistrationNewActivity.getInstance().disableEditTextHint(usageValue);

		}

	}

	private void displayEditMode(View v) {
		// Only called when IS_RELATED_EDIT_NEW_MODE is set, so from that path the purchase rows
		// are always hidden.
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			this.hideTheFieldsInRelated(v);
		}
	}

	private void clearFieldErrorMessages() {
		// Hides only the two purchase-location errors. The registration type error is left as it
		// is.
		invoiceBETypeCodeValidation.setVisibility(View.GONE);
		invoiceBECodeValidation.setVisibility(View.GONE);
	}

	private void hideTheFieldsInRelated(View v) {
		// Related registrations do not edit purchase details, so those rows, the purchase date
		// star and separators 1 to 7 are hidden.
		purhaseLocationType.setVisibility(View.GONE);
		purhaseLocationName.setVisibility(View.GONE);
		purhaseLocationNo.setVisibility(View.GONE);
		purchasePrice.setVisibility(View.GONE);
		purchaseOrderNo.setVisibility(View.GONE);
		customerDeliverDate.setVisibility(View.GONE);
		purchasedateStar.setVisibility(View.GONE);
		View view1 = v.findViewById(R.id.view1);
		View view2 = v.findViewById(R.id.view2);
		View view3 = v.findViewById(R.id.view3);
		View view4 = v.findViewById(R.id.view4);
		View view5 = v.findViewById(R.id.view5);
		View view6 = v.findViewById(R.id.view6);
		View view7 = v.findViewById(R.id.view7);
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		view4.setVisibility(View.GONE);
		view5.setVisibility(View.GONE);
		view6.setVisibility(View.GONE);
		view7.setVisibility(View.GONE);
	}

	private void getPurchaseLocationSpinnerValues() {
		// On SUCCESS with items, the reply is parsed into business entities and passed to
		// handleChildBusinessEntity; other replies change nothing.
		AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progressPercentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
						String jsonArray = gson.toJson(mizeResponse.getItems());
						if (jsonArray != null) {
							BusinessEntity[] businessEntity = gson.fromJson(jsonArray, BusinessEntity[].class);
							handleChildBusinessEntity(businessEntity);
						}
					}
				}

			}
		};
		// The request needs the user's company code and type code; without them no request is
		// made.
		if (userSessionInfo != null) {

			BusinessEntity company = userSessionInfo.getCompany();

			if (company != null && company.getTypeCode() != null && company.getCode() != null) {
				Bundle extras = new Bundle();
				extras.putString("code", company.getCode());
				extras.putString("typeCode", company.getTypeCode());
				// When offline, an information dialog is shown and the request is skipped.
				if (!ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {

					CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
							RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
							RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
							RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
					return;
				}

				// Runs on the shared thread pool so it does not wait behind other tasks.
				RegChildBusinessEntityAsyncTaskPost regChildBusinessEntityAsyncTaskPost = new RegChildBusinessEntityAsyncTaskPost(
						RegistrationSpecs.getInstance().getActivityInstance(), extras, purLocSpinnerAsyncTaskListener);
				regChildBusinessEntityAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

			}
		}

	}

	private void getrelatedRegStatusSpinnerValues() {
		// The first item of a SUCCESS reply is parsed as the status list. Any other status shows
		// the server messages through handleFailureData.
		AsyncTaskListener RegStatusSpinnerValuesAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progressPercentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							String jsonArray = gson.toJson(mizeResponse.getItems());
							if (jsonArray != null) {
								JSONObject regObj = null;
								try {
									regObj = new JSONArray(jsonArray).getJSONObject(0);
									RelatedStatusList relstatus = gson.fromJson(regObj.toString(), RelatedStatusList.class);
									// New registrations get the list without Deleted; edit modes
									// get every status the server returned.
									if (!RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
										setRegistrationStatusTypeSpinnerValues(relstatus);
									} else {
										setRegistrationNewStatusTypeSpinnerValues(relstatus);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					} else {
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}

				}

			}
		};

		// New registrations ask for the transitions from Draft. Edit modes ask from the record's
		// current status.
		Bundle extras = new Bundle();
		extras.putString("entityType", "ProductRegistration");
		if (!RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			extras.putString("currentStatus", "Draft");
		} else {
			extras.putString("currentStatus", productRegistration.getStatusCode());
		}
		// When offline, an information dialog is shown and the request is skipped.
		if (!ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {

			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			return;
		}

		RegRelatedStatusAsyncTaskPost regRelatedStatusAsyncTaskPost = new RegRelatedStatusAsyncTaskPost(
				RegistrationSpecs.getInstance().getActivityInstance(), extras, RegStatusSpinnerValuesAsyncTaskListener);
		regRelatedStatusAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	private void handleChildBusinessEntity(BusinessEntity[] businessEntity) {
		if (businessEntity != null) {
			// Arrays get one extra slot so index 0 can hold the blank placeholder, keeping spinner
			// positions equal to array indexes.
			childBusinessEntityCodes = new String[businessEntity.length + 1];
			childBusinessEntityTypesCodes = new String[businessEntity.length + 1];
			childBusinessEntityCodes[0] = "";
			childBusinessEntityTypesCodes[0] = "";
			for (int i = 0; i < businessEntity.length; i++) {
				childBusinessEntityCodes[i + 1] = businessEntity[i].getCode();
				childBusinessEntityTypesCodes[i + 1] = businessEntity[i].getTypeCode();
			}

			// Groups the entity codes by type code, so the number spinner can show only the
			// numbers of the selected type.
			linkedHashMap = registrationHelper.getLocTypeRelatedLocNumbersMap(childBusinessEntityCodes, childBusinessEntityTypesCodes);

			// Uses the selected type, or the first real type at index 1 when the placeholder is
			// selected.
			if (purchaseLocationTypeCodes != null) {
				if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
					setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
				} else if (purchaseLocationTypesSpinner.getSelectedItemPosition() == 0) {
					if(purchaseLocationTypeCodes[1]!=null){
						setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
					}
				}
			}
			// By now childBusinessEntityCodes holds the filtered list for the chosen type. For
			// example, entities X and Y of type dealer and Z of type store, with dealer selected,
			// give ["", X, Y]; its length of 3 passes and X is preselected.
			if(childBusinessEntityCodes.length>=2){
				purLocSpinner.setSelection(1);
				// Under the client feature flag the preselected number is fixed: the spinner is
				// disabled and its arrow removed.
				if(AccessControlManager.getInstance().
						isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
					purLocSpinnerIcon.setVisibility(View.GONE);
					purLocSpinner.setEnabled(false);
				}
			}
		}
	}



    // add values to sppinner
    private void setAdapterForChildBusinessEntity(String locType) {
        try {

            // With no child codes loaded yet, the spinner gets only the blank placeholder.
            if(childBusinessEntityCodes!=null&&childBusinessEntityCodes.length!=0){

            if (locType != null && linkedHashMap != null&&linkedHashMap.size()>0) {


                // The map's value for the type is read as an ArrayList. A type with no numbers
                // yields the blank placeholder alone.
                ArrayList<String> listItems = (ArrayList) linkedHashMap.get(locType);
                if (listItems != null&&listItems.size()>0) {
                    // The arrays are replaced by the filtered list with a leading placeholder, and
                    // every entry's type is the requested type.
                    childBusinessEntityCodes = new String[listItems.size()+1];
                    childBusinessEntityTypesCodes = new String[listItems.size()+1];
                 childBusinessEntityCodes[0]="";
                    childBusinessEntityTypesCodes[0]="";

                    for (int i = 0; i < listItems.size(); i++) {
                        childBusinessEntityCodes[i+1] = listItems.get(i);
                        childBusinessEntityTypesCodes[i+1] = locType;

                    }

                } else {
                    childBusinessEntityCodes = new String[1];
                    childBusinessEntityTypesCodes = new String[1];
                    childBusinessEntityCodes[0]="";
                    childBusinessEntityTypesCodes[0]="";

                }

            }}else{
                childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes = new String[1];
                childBusinessEntityCodes[0]="";
                childBusinessEntityTypesCodes[0]="";

            }

            // The adapter shows the codes themselves; spinner position i stands for
            // childBusinessEntityCodes[i].
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(getActivity(),
                            R.layout.registration_custom_spinner, childBusinessEntityCodes);
            purLocSpinner.setAdapter(adapter);

            // With no stored invoice code, the user's own company is preselected when it appears
            // in the list. The search starts at 1, so the placeholder is never matched.
            if(productRegistration!=null&&productRegistration.getInvoiceBECode()==null&&userSessionInfo!=null){
                BusinessEntity businessEntity=userSessionInfo.getCompany();
                if(businessEntity!=null&&businessEntity.getTypeCode()!=null &&businessEntity.getCode()!= null)
                {


                    for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                        if (businessEntity.getCode().equals(childBusinessEntityCodes[i])) {
                            purLocSpinner.setSelection(i);
                            break;
                        }
                    }
                }

            }

            // A stored invoice code wins: its exact match is selected, overriding the company
            // preselection above.
            if(productRegistration!=null&&productRegistration.getInvoiceBECode()!=null && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {

                for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                    if (productRegistration.getInvoiceBECode().equals(childBusinessEntityCodes[i])) {
                        purLocSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkForEditMode(View v) {
        // Status locking applies only in edit mode or to a new form; other modes keep their fields
        // as they are.
        if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
             // New related forms also hide the purchase rows before the status rules run.
             if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                hideTheFieldsInRelated(v);
        }
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistration != null && productRegistration.getStatusCode() != null) {
                // Draft and NeedInfo lock the least and Pending the most. Statuses not listed here
                // leave the fields as earlier steps set them.
                if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") ||
                    productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    handleFieldsInDraftMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                    handleFieldsInStolenMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                    handleFieldsInReplaceMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    handleFieldsInPendingMode(v);
                }
            }
        }
    }

    private void handleFieldsInTransferredMode(View v) {
        // Transferred records are locked exactly like Registered ones.
        handleFieldsInRegisteredMode(v);
    }

    private void handleFieldsInRejectedMode(View v) {
        // Rejected records are locked exactly like Pending ones.
        handleFieldsInPendingMode(v);
    }

    private void handleFieldsInPendingMode(View v) {
        // Locks every input on the screen. The order does not matter, because each helper touches
        // different views.
        setRegTypeSpinnerFieldsDisabled(v);
        setRegDateFieldsDisabled(v);
        setPurLocTypeFieldsDisabled(v);
        setPurLocNoFieldsDisabled(v);
        setPurLocNameFieldsDisabled(v);
        setPurLocDateFieldsDisabled(v);
        setPurPriceFieldsDisabled(v);
        setPurOrderFieldsDisabled(v);
        setCusDeliveryDateFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
        // No status change is offered in this state, so the new-status row is hidden.
        registarion_newstatus_ll.setVisibility(View.GONE);

        // The save button is hidden first and shown again only if the status-specific save
        // permission allows it.
        btnSaveForm.setVisibility(View.GONE);


        String record_status = null;



        if(ProductRegistrationDetails.getInstance().getProductRegistration()!=null&&ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null)
        {
            record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (record_status != null)
        {
            // The permission is checked for this record's status. For example, a Pending record
            // shows the button only when saving with status Pending is allowed.
            if(AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
                    record_status))
            {
                btnSaveForm.setVisibility(View.VISIBLE);
            }
            else
            {
                btnSaveForm.setVisibility(View.GONE);
            }
        }

        // The contact field and its icons are locked too, unless the client feature flag is on.
        handlePurLocContactFields();
    }

    private void handlePurLocContactFields() {

        if (!AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            // The contact field is disabled and loses its hint, so it reads as a plain value.
            edit_name.setEnabled(false);
            edit_name.setHint("");
            // Hides all four icons; the setEnabled calls below also stop taps if another step
            // shows them again.
            disableAllOpertaionIcons();
            txt_search_icon.setEnabled(false);
            txt_add_icon.setEnabled(false);
            txt_edit_icon.setEnabled(false);
            txt_remove_icon.setEnabled(false);
        }
    }


    private void setRelatedStatusSpinnerFieldsDisabled(View v) {

        // Only the colour changes; the current status is already display-only.
        relatedStatusValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
    }

    private void setUsageFieldsDisabled(View v) {
        usageValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        // The usage field is both greyed out and disabled, as with the other value fields below.
        usageValue.setEnabled(false);
    }

    private void setUomFieldsDisabled(View v) {
        uomSpinner.setEnabled(false);
        // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
        // when it is locked.
        uomSpinnerArrow.setVisibility(View.INVISIBLE);
    }

    private void setCusDeliveryDateFieldsDisabled(View v) {
        cusDeliveryDate.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        cusDeliveryDate.setEnabled(false);
        // The calendar icon becomes invisible but keeps its space, so the date field does not
        // move.
        customerDeliveryDateIcon.setVisibility(View.INVISIBLE);
    }

    private void setPurOrderFieldsDisabled(View v) {
        purchaseOrderValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchaseOrderValue.setEnabled(false);
    }

    private void setPurPriceFieldsDisabled(View v) {
        purchasePriceValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchasePriceValue.setEnabled(false);
    }

    private void setPurLocDateFieldsDisabled(View v) {
        purchaseDate.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchaseDate.setEnabled(false);
        purchaseDateCalanderIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the name colour is set. The name is display-only and filled by lookups, so there is
     * nothing to disable.
     */
    private void setPurLocNameFieldsDisabled(View v) {
        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
    }

    private void setPurLocNoFieldsDisabled(View v) {
        purchaseLocationEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchaseLocationEditText.setEnabled(false);
        purchaseLocationSearch.setVisibility(View.INVISIBLE);
        // The spinner exists only after intializeview has run; the null check allows this helper
        // to be called before that.
        if (purLocSpinner != null) {
            purLocSpinner.setEnabled(false);
            purLocSpinnerIcon.setEnabled(false);
        }
    }

    private void setPurLocTypeFieldsDisabled(View v) {
        // The type arrow becomes invisible but keeps its space, so the spinner width does not
        // change.
        purchaseLocationTypesSpinner.setEnabled(false);
        purchaseLoactionTypesIcon.setVisibility(View.INVISIBLE);
    }

    private void setRegDateFieldsDisabled(View v) {
        registrationDateEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        registrationDateEditText.setEnabled(false);
        // The registration date field is greyed out and disabled, and its calendar icon is hidden
        // but keeps its space.
        registrationDateImageView.setVisibility(View.INVISIBLE);
    }

    private void setRegTypeSpinnerFieldsDisabled(View v) {
        // The registration type spinner is disabled and its arrow hidden.
        registrationTypesSpinner.setEnabled(false);
        registrationTpyesImageView.setVisibility(View.INVISIBLE);
    }

    private void handleFieldsInRegisteredMode(View v) {
        // Registered records lock the same fields as Pending ones, but the save button and the
        // new-status row are left untouched.
        setRegTypeSpinnerFieldsDisabled(v);
        setRegDateFieldsDisabled(v);
        setPurLocDateFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setCusDeliveryDateFieldsDisabled(v);
        setPurOrderFieldsDisabled(v);
        setPurPriceFieldsDisabled(v);
        setPurLocTypeFieldsDisabled(v);
        setPurLocNoFieldsDisabled(v);
        setPurLocNameFieldsDisabled(v);
        // Unlike Pending, the location-number arrow is removed completely.
        setPurLocSpinnerGone();
        setRelatedStatusSpinnerFieldsDisabled(v);
        // The contact is locked as in Pending, unless the client feature flag is on.
        handlePurLocContactFields();
    }

    private void setPurLocSpinnerGone() {
        // GONE rather than INVISIBLE, so the spinner can use the arrow's space.
        purLocSpinner.setEnabled(false);
        purLocSpinnerIcon.setVisibility(View.GONE);


    }

    private void handleFieldsInReplaceMode(View v) {
        // Replaced records keep their dates and purchase fields editable. Only the type, UOM,
        // usage and status are locked, and a new status can be picked.
        setRegTypeSpinnerFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
        registarion_newstatus_ll.setVisibility(View.VISIBLE);

    }

    private void handleFieldsInStolenMode(View v) {
        // Stolen records also lock both dates but leave the purchase location and price editable.
        setRegTypeSpinnerFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setRegDateFieldsDisabled(v);
        setPurLocDateFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
    }

    private void handleFieldsInDraftMode(View v) {
        // Draft and NeedInfo lock only the registration type and the status colour.
        setRegTypeSpinnerFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
    }


    private void getUOMCatalogValues() {

        // Success with items goes to populateUOMValues. Any other status shows the server messages
        // through handleFailureData. A null reply is ignored.
        AsyncTaskListener uomCatalogListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null) {
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = new Gson().toJson(mizeResponse
                                        .getItems());
                                populateUOMValues(jsonString);
                            }
                        } else {
                            handleFailureData(new Gson().toJson(mizeResponse
                                    .getMeta()));
                        }
                    }
                }

            }
        };
        // Requests only the UsageUOM catalog; the reply's first catalog item is used for the
        // spinner.
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
        List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
        CatalogNames catalog = new CatalogNames();
        catalog.setCatalogName("UsageUOM");
        catalogNames.add(catalog);
        catalogNamesArray.setCatalogNames(catalogNames);
        String jsonobj = new Gson().toJson(catalogNamesArray);

        Bundle bundle = new Bundle();
        bundle.putString(RegistrationConstants.REGISTRATION_CATALOGS, jsonobj);
        // When offline, an information dialog is shown instead and the UOM spinner stays without
        // an adapter.
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCatalogsAsyncTaskPost(
                    getActivity(), bundle, uomCatalogListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);
        } else {
            CommonUtilities.getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.REGISTRATION_INFO),
                            RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.Label_netWorkMsg),
                            RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.REGISTRATION_OK));
        }

    }

    /**
     * populateUOMValues for populating UOM list
     *
     * @param jsonString catalog items as JSON
     */

    private void populateUOMValues(String jsonString) {
        try {
            // An empty reply throws on index 0 below. The catch only prints it, so the spinner
            // keeps its previous adapter.
            catalogItems = new Gson().fromJson(jsonString,
                    CatalogItem[].class);
            if (catalogItems != null) {
                setAdapterForUOMSpinner(catalogItems[0].getCatalogEntryCaches());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * setAdapterForUOMSpinner for setting list to spinner.
     *
     * @param catalogEntry catalog entries to show
     */

    private void setAdapterForUOMSpinner(List<CatalogEntryCaches> catalogEntry) {
        if (catalogEntry != null) {
            try {
                // Codes and names share indexes with a blank placeholder at 0, so a spinner
                // position gives the matching code.
                uomCodes = new String[catalogEntry.size() + 1];
                uomNames = new String[catalogEntry.size() + 1];
                uomCodes[0] = "";
                uomNames[0] = "";
                for (int i = 0; i < catalogEntry.size(); i++) {
                    uomCodes[i + 1] = catalogEntry.get(i).getEntryCode();
                    uomNames[i + 1] = catalogEntry.get(i).getEntryName();


                }

                if(uomNames==null||uomNames.length==0){
                    uomNames = new String[1];
                    uomNames[0] = "";
                }
                ArrayAdapter<String> uomSpinner_adapter =
                        new ArrayAdapter<String>(getActivity(),
                                R.layout.registration_custom_spinner, uomNames);
                uomSpinner.setAdapter(uomSpinner_adapter);

                // The stored UOM is matched ignoring case from index 0. For example, stored "kg"
                // with codes ["", "KG", "LB"] selects position 1.
                if(productRegistration!=null&&uomCodes!=null)
                {

                    for (int i = 0; i < uomCodes.length; i++) {
                        if (productRegistration.getUsageUOM1()!=null&&productRegistration.getUsageUOM1().equalsIgnoreCase(uomCodes[i])) {
                            uomSpinner.setSelection(i);
                            break;
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Registers this fragment as the current one and shows any server messages the action
        // handler still holds, next to the views registered earlier.
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        RegistrationActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every time the screen is left, the field values are written into the shared registration
        // so other screens and the save action see them.
        saveRegistrationData();
        CommonUtilities.getInstance().hideSoftKeyboard(
                RegistrationSpecs.getInstance().getActivityInstance());

    }



    private void getProductPurchaseLocations(final int curPageNo) {

        // Builds a lookup search that matches the typed location code and restricts results to
        // purchase-location types.
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();

            // adding search text for smart search

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            // Free-text match on the code typed in the location field.
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(purchaseLocationEditText.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributeList.add(searchRequestAttribute);

            SearchRequestAttribute masterVendorAttribute = new SearchRequestAttribute();

            masterVendorAttribute.setName("master_TypeCode");
            // A selected type restricts the search to that type's code.
            if (purchaseLocationTypesSpinner.getSelectedItem() != null && purchaseLocationTypesSpinner.getSelectedItem() != "") {
                masterVendorAttribute.setValue(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
            } else {
                // Otherwise every real type is allowed, joined with commas after the placeholder
                // is skipped and the trailing comma removed. For example, codes ["", dealer,
                // store] become "dealer,store".
                String purchaseLocsString = "";
                for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                    purchaseLocsString += purchaseLocationTypeCodes[i] + ",";
                }
                purchaseLocsString = purchaseLocsString.
                        substring(0, purchaseLocsString.length() - 1);
                masterVendorAttribute.setValue(purchaseLocsString);
            }

            // Under the client feature flag, customer users always search across all types,
            // overriding the selected type.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                if (userSessionInfo != null) {
                    BusinessEntity businessEntity = userSessionInfo.getCompany();
                    if (businessEntity != null && businessEntity.getTypeCode() != null &&
                            businessEntity.getTypeCode().equalsIgnoreCase("Customer")) {
                        String purchaseLocsString = "";
                        for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                            purchaseLocsString += purchaseLocationTypeCodes[i] + ",";
                        }
                        purchaseLocsString = purchaseLocsString.
                                substring(0, purchaseLocsString.length() - 1);
                        masterVendorAttribute.setValue(purchaseLocsString);
                    }
                }
            }


            masterVendorAttribute.setCondition("IN");
            searchRequestAttributeList.add(masterVendorAttribute);


            searchRequest.setAttributes(searchRequestAttributeList);
            // Under the client feature flag, admins search all business entities and other users
            // search distribution partners. Without the flag, all business entities are searched.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                if (AccessControlManager
                        .getInstance()
                        .isAccessAllowed(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                "REGISTRATION_EDIT_REGISTERED_ADMIN",
                                null, null)) {
                    searchRequest.setEntityName(RegistrationSpecs.getInstance().
                            registration_entities_properties.getProperty("business_entity_lookup"));
                } else {
                    searchRequest.setEntityName(RegistrationSpecs.getInstance().
                            registration_entities_properties.getProperty("distribution_partner_lookup"));
                }



            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().
                        registration_entities_properties.getProperty("business_entity_lookup"));
            }

            String jsonobj = new Gson().toJson(searchRequest);

            Intent lookupSearch = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();

            // The lookup activity gets the search as Gson JSON together with the purchase-location
            // lookup layout asset.
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", jsonobj);
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().
                    getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_TYPE_JSON));
            mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name", "REGISTRATION");

            lookupSearch.putExtras(mBundle);

            // The chosen row comes back as request 1005 and is applied by
            // setPurchaseLocationUpdate.
            startActivityForResult(lookupSearch, 1005);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void setSalesRepSelectionUpdate(HomeList itemSelected) {
        try {
            // Only the master_Code attribute is taken. If it appears more than once, the last
            // value wins, and without it the field is set to an empty string.
            Attributes[] attribute = itemSelected.getAttributes();
            String name;
            String val;
            String sales_rep = "";
            for (int i = 0; i < attribute.length; i++) {

                name = attribute[i].getName();
                val = attribute[i].getValue();

                switch (name) {

                    case "master_Code":
                        sales_rep = val;
                        break;

                    default:
                        break;
                }
            }
            registration_edittxt_sales_rep.setText(sales_rep);
            // The extension is created when missing, so extn01Value always has a place to go.
            if (productRegistration.getExtension() == null) {
                EntityExtension entityExtension = new EntityExtension();
                productRegistration.setExtension(entityExtension);
            }

            // The stored sales rep is read from the field after it is set, so both hold the same
            // text.
            if (registration_edittxt_sales_rep.getText() != null)
                productRegistration.getExtension().setExtn01Value(registration_edittxt_sales_rep.getText().toString());



        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code has its own branch, and a cancelled or failed result changes
        // nothing.
        if (requestCode == 1044 && resultCode == Activity.RESULT_OK) {

            // Lookup activities return the chosen row as JSON under item_selected, which is parsed
            // into a HomeList.
            HomeList itemSelected = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSalesRepSelectionUpdate(itemSelected);
        }
        // Request 1005: the generic purchase-location lookup.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {

            HomeList itemSelected = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setPurchaseLocationUpdate(itemSelected);
        }
        // Request 1021: the dedicated location picker returns type, code and name as separate
        // extras.
        if (requestCode == 1021 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null)
                if (data.getExtras().getString("purLocationType") != null) {
                    // The returned type is matched against the display names from index 1,
                    // ignoring case. Code and name are applied only when the type extra exists.
                    if (purchaseLocationTypeNames != null && purchaseLocationTypeNames.length > 0) {
                        for (int index = 1; index < purchaseLocationTypeNames.length; index++) {
                            if (data.getExtras().getString("purLocationType").equalsIgnoreCase(purchaseLocationTypeNames[index])) {
                                purchaseLocationTypesSpinner.setSelection(index);
                                break;
                            }
                        }
                    }
                    if (data.getExtras().getString("purLocationCode") != null)
                        purchaseLocationEditText.setText(data.getExtras().getString("purLocationCode"));
                    if (data.getExtras().getString("purLocationName") != null) {
                        purchaseLocNameValue.setText(data.getExtras().getString("purLocationName"));
                    }
                }
        }
        // Request 1028: contact lookup. The helper applies the chosen contact, and the icons and
        // address rows are updated only when a contact is then present.
        if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            if (registrationHelper.getContactDetails(homeListItem, false) != null) {
                if (productRegistration.getInvoiceBEContact() != null) {
                    enableAllOpertaionIcons();
                    enableAddreessLayout();
                }
            }
        }

    }

    public void setPurchaseLocationUpdate(HomeList itemSelected) {
        // Reads the code and type code from the chosen row's attributes; any other attribute names
        // are ignored.
        Attributes[] attribute = itemSelected.getAttributes();
        String name;
        String sales_location = "";
        String val;
        String purcahseLocationType = "";
        for (int i = 0; i < attribute.length; i++) {

            name = attribute[i].getName();
            val = attribute[i].getValue();

            switch (name) {
                case "master_Code":
                    sales_location = val;
                    break;
                case "master_TypeCode":
                    purcahseLocationType = val;
                    break;
                default:
                    break;
            }
        }
        // The row's type code is compared with the display names, skipping the placeholder, and
        // the first match ignoring case is selected.
        if (purchaseLocationTypeNames != null && purchaseLocationTypeNames.length > 0) {
            for (int index = 1; index < purchaseLocationTypeNames.length; index++) {
                if (purcahseLocationType.equalsIgnoreCase(purchaseLocationTypeNames[index])) {
                    purchaseLocationTypesSpinner.setSelection(index);
                    break;
                }
            }

        }

        // The location code field takes the chosen code, then the name is fetched from the server
        // below.
        purchaseLocationEditText.setText(sales_location);
        mSelectedPurchaseIndex = -1;
        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
            @Override
            public void onBusinessEntityTaskStarted() {

            }

            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                if (businessEntity != null) {
                    // A found entity's id is stored as the invoice business entity id, and its
                    // first localised name is shown in the disabled colour.
                    RegistrationActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0
                            && businessEntity.getIntl().get(0).getName() != null) {
                        purchaseLocNameValue.setText(businessEntity.getIntl().get(0).getName());
                        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                                R.color.reg_new_text_disabled));
                        // Icons are chosen only when a real type is selected. They follow the same
                        // add, edit and search rules as the number spinner's listener.
                        if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0 && purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0) {
                            if (registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()])) {
                                if (productRegistration != null && productRegistration.getInvoiceBEContact() != null) {
                                    if (productRegistration.getInvoiceBEContact().getPreferredContactMethod() != null
                                            && productRegistration.getInvoiceBEContact().getFirstName() != null) {
                                        enableAllOpertaionIcons();

                                    } else
                                        enableAddSearchOpertaionIcons();
                                } else
                                    enableAddSearchOpertaionIcons();
                            } else {
                                enableOnlySearchIcon();
                            }
                        }
                    }
                }
            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                // Any status other than SUCCESS clears the name and leaves only the search icon.
                if (!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    enableOnlySearchIcon();
                    purchaseLocNameValue.setText("");
                    purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                            R.color.reg_new_text_disabled));
                }

            }
        };
        // The lookup uses the type and code now shown on screen, so it must run after the
        // selection and text above are set.
        getPurchaseLocationName(businessEntityListener);

    }


    private void setRegistrationTypeSpinnerValues() {

        try {
            List<CatalogItem> catalog = null;
            List<CatalogEntryCaches> catalogEntryCaches = null;
            // Registration types come from the local catalog store, not the server.
            catalog = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
                    "ProductRegistrationType");
            if (catalog != null && catalog.size() != 0)
                catalogEntryCaches = catalog.get(0).getCatalogEntryCaches();

            // When the catalog is absent, the size call throws. The catch prints it and the
            // spinner is left without an adapter.
            productRegistrationTypeCodes = new String[catalogEntryCaches.size() + 1];
            productRegistrationTypeNames = new String[catalogEntryCaches.size() + 1];
            productRegistrationTypeCodes[0] = "";
            productRegistrationTypeNames[0] = "";

            for (int index = 0; index < catalogEntryCaches.size(); index++) {
                productRegistrationTypeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                productRegistrationTypeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
            }
            // The adapter is set and a default selection is chosen from the stored or implied
            // registration type.
            setAdapterForRegistrationType();

        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRegistrationStatusTypeSpinnerValues(RelatedStatusList relatedStatuses) {
        if (relatedStatuses != null) {
            try {
                // Deleted is dropped from the list offered for new registrations. For example,
                // [Registered, Deleted, Stolen] becomes [Registered, Stolen].
                List<RelatedStatus> relatedStatusList = relatedStatuses.getEntityStatusList();
                List<RelatedStatus> relatedStatusValuesList = new ArrayList<>();
                for (int in = 0; in < relatedStatusList.size(); in++) {
                    if (!relatedStatusList.get(in).getNewStatus().equalsIgnoreCase("Deleted"))
                        relatedStatusValuesList.add(relatedStatusList.get(in));
                }
                // There is no placeholder here, so spinner position i is regRelatedStatus[i];
                // saveRegistrationData relies on this.
                regRelatedStatus = new String[relatedStatusValuesList.size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = relatedStatusValuesList.get(i).getNewStatus();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void setRegistrationNewStatusTypeSpinnerValues(RelatedStatusList relatedStatuses) {
        if (relatedStatuses != null) {
            try {
                // Edit modes keep every status from the server, again without a placeholder.
                regRelatedStatus = new String[relatedStatuses.getEntityStatusList().size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = relatedStatuses.getEntityStatusList().get(i).getNewStatus();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void setAdapterForRegistrationType() {
        try {
            // An empty names array would leave the spinner blank, so a single empty entry is used
            // instead.
            if (productRegistrationTypeNames == null || productRegistrationTypeNames.length == 0) {
                productRegistrationTypeNames = new String[1];
                productRegistrationTypeNames[0] = "";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.registration_custom_spinner,
                    productRegistrationTypeNames);
            registrationTypesSpinner.setAdapter(adapter);
            // A stored type is selected by case-insensitive match; the first match wins.
            if (productRegistration.getRegistrationType() != null) {
                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                    if (productRegistrationTypeCodes.length > 1 &&
                            productRegistrationTypeCodes[i].equalsIgnoreCase(productRegistration.getRegistrationType())) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                // The transferred flag is used only once: it selects Transfer and is then reset,
                // so later screens default to New again.
                if (RegistrationConstants.IS_IT_TRANSFERRED == true) {
                    for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                        if (productRegistrationTypeCodes.length > 1 &&
                                productRegistrationTypeCodes[i].equalsIgnoreCase("Transfer")) {
                            registrationTypesSpinner.setSelection(i);
                            break;
                        }
                    }
                    RegistrationConstants.IS_IT_TRANSFERRED = false;
                } else {
                    // New registrations without a stored type default to New.
                    for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                        if (productRegistrationTypeCodes.length > 1 &&
                                productRegistrationTypeCodes[i].equalsIgnoreCase("New")) {
                            registrationTypesSpinner.setSelection(i);
                            break;
                        }
                    }

                    // With the default-type feature included, the defaulted type is locked and its
                    // arrow hidden.
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_TYPE_DEFAULT")) {
                        registrationTypesSpinner.setEnabled(false);
                        registrationTpyesImageView.setVisibility(View.GONE);
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPurchaseLocationTypeSpinnerValues() {
        try {
            List<CatalogEntryCaches> catalogEntryCaches = null;
            List<CatalogItem> catalog = null;

            // Location types come from the local catalog store.
            catalog = LocalizationHelper.getInstance().datasource.getCatalogs(
                    RegistrationSpecs.getInstance().getActivityInstance(), "PurchaseLocationType");
            if (catalog != null && catalog.size() != 0)
                catalogEntryCaches = catalog.get(0).getCatalogEntryCaches();
            // When the catalog is absent, the size call throws. The catch prints it and the arrays
            // keep their earlier values.
            purchaseLocationTypeCodes = new String[catalogEntryCaches.size() + 1];
            purchaseLocationTypeNames = new String[catalogEntryCaches.size() + 1];
            purchaseLocationTypeCodes[0] = "";
            purchaseLocationTypeNames[0] = "";

            for (int index = 0; index < catalogEntryCaches.size(); index++) {
                purchaseLocationTypeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                purchaseLocationTypeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
            }
            setAdapterForPurchaseLocationType();
            // The user's company type is preselected by matching codes from index 1. On the first
            // call, from setUpSectionHeader, the session is not loaded yet and this is skipped.
            if (userSessionInfo != null) {
                BusinessEntity be = userSessionInfo.getCompany();
                if (be.getTypeCode() != null) {
                    for (int index = 1; index < purchaseLocationTypeCodes.length; index++) {
                        if (be.getTypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[index])) {
                            purchaseLocationTypesSpinner.setSelection(index);
                            // The feature that disables the distribution partner type locks the
                            // preselected type.
                            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE")) {
                                purchaseLocationTypesSpinner.setEnabled(false);
                                purchaseLoactionTypesIcon.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setAdapterForPurchaseLocationType() {
        try {
            // An empty names array becomes a single empty entry, so the spinner always has an
            // item.
            if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                purchaseLocationTypeNames = new String[1];
                purchaseLocationTypeNames[0] = "";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.registration_custom_spinner,
                    purchaseLocationTypeNames);
            purchaseLocationTypesSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCatalogs() {


        // Both success and failure parse the reply's items. Failure treats them as meta with app
        // messages. A null reply or null items does nothing.
        AsyncTaskListener getRegistrationTypesListner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    Gson gson = new Gson();
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        String jsonObject = gson.toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleCatalogSuccess(jsonObject);
                        } else {
                            handleCatalogFailure(jsonObject);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Requests the registration type and location type catalogs in one call; the reply is
        // split by catalog name.
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
        List<CatalogNames> catalogNames = new ArrayList<>();
        CatalogNames catalogNames1 = new CatalogNames();
        catalogNames1.setCatalogName("ProductRegistrationType");
        catalogNames.add(catalogNames1);
        catalogNamesArray.setCatalogNames(catalogNames);
        CatalogNames catalogNames2 = new CatalogNames();
        catalogNames2.setCatalogName("PurchaseLocationType");
        catalogNames.add(catalogNames2);
        catalogNamesArray.setCatalogNames(catalogNames);


        String jsonobj = new Gson().toJson(catalogNamesArray);
        Bundle paramBundle = new Bundle();
        paramBundle.putString("REGISTRATION_CATALOGS", jsonobj);

        // When offline, an information dialog is shown and neither catalog is requested.
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            RegistrationCatalogsAsyncTaskPost registrationCatalogsAsyncTaskPost = new RegistrationCatalogsAsyncTaskPost
                    (getActivity(), paramBundle, getRegistrationTypesListner);
            registrationCatalogsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,
                    null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
        }

    }

    private void handleCatalogFailure(String items) {
        try {
            Meta meta = new Gson().fromJson(items, Meta.class);
            // Only the first app message is shown in the dialog.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,
                        null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        meta.getAppMessages().get(0).getShortDesc(),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCatalogSuccess(String items) {
        Gson gson = new Gson();
        // Each catalog in the reply goes to its own adapter builder by name; unknown catalog names
        // are ignored.
        catalogItems = gson.fromJson(items, CatalogItem[].class);
        if (catalogItems != null) {
            for (int index = 0; index < catalogItems.length; index++) {
                String catalogName = catalogItems[index].getCatalogName();
                switch (catalogName) {
                    case "PurchaseLocationType":
                        setAdapterForPurchaseLocationTypes(catalogItems[index].getCatalogEntryCaches());
                        break;
                    case "ProductRegistrationType":
                        setAdapterForProductRegistrationTypes(catalogItems[index].getCatalogEntryCaches());
                        break;
                    default:
                        break;
                }
            }
        }
        // Setting a new adapter moves a spinner back to its first item, so setRegistrationData
        // runs afterwards to reselect the stored values.
        setRegistrationData();
    }

    private void setAdapterForPurchaseLocationTypes(List<CatalogEntryCaches> catalogEntryCaches) {
        if (catalogEntryCaches != null) {
            try {
                // Same placeholder and index scheme as the other code arrays, but the adapter uses
                // the medium item layout.
                purchaseLocationTypeCodes = new String[catalogEntryCaches.size() + 1];
                purchaseLocationTypeNames = new String[catalogEntryCaches.size() + 1];
                purchaseLocationTypeCodes[0] = "";
                purchaseLocationTypeNames[0] = "";

                for (int index = 0; index < catalogEntryCaches.size(); index++) {
                    purchaseLocationTypeCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
                    purchaseLocationTypeNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
                }

                if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                    purchaseLocationTypeNames = new String[1];
                    purchaseLocationTypeNames[0] = "";
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        R.layout.registration_simple_spinner_item_medium,
                        purchaseLocationTypeNames);
                purchaseLocationTypesSpinner.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void setAdapterForProductRegistrationTypes(
			List<CatalogEntryCaches> entryCaches) {
		if (entryCaches != null) {
			try {
				// Same placeholder and index scheme for registration types, again with the medium
				// item layout.
				productRegistrationTypeCodes = new String[entryCaches.size() + 1];
				productRegistrationTypeNames = new String[entryCaches.size() + 1];
				productRegistrationTypeCodes[0] = "";
				productRegistrationTypeNames[0] = "";
				for (int i = 0; i < entryCaches.size(); i++) {
					productRegistrationTypeCodes[i + 1] = entryCaches.get(i)
							.getEntryCode();
					productRegistrationTypeNames[i + 1] = entryCaches.get(i)
							.getEntryName();
				}
				if (productRegistrationTypeNames == null
						|| productRegistrationTypeNames.length == 0) {
					productRegistrationTypeNames = new String[1];
					productRegistrationTypeNames[0] = "";
				}
				@SuppressWarnings("rawtypes")
				ArrayAdapter fromAdapter = new ArrayAdapter<String>(
						getActivity(),
						R.layout.registration_simple_spinner_item_medium,
						productRegistrationTypeNames);
				registrationTypesSpinner.setAdapter(fromAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setRegistrationData() {

		try {
			if (productRegistration != null) {

				// The stored type is matched by exact case, from index 1.
				if (productRegistration.getRegistrationType() != null
						&& productRegistrationTypeCodes != null
						&& productRegistrationTypeCodes.length > 0) {
					for (int i = 1; i < productRegistrationTypeCodes.length; i++) {
						if (productRegistration.getRegistrationType().equals(
								productRegistrationTypeCodes[i])) {
							registrationTypesSpinner.setSelection(i);
							break;
						}
					}
				}

				if (productRegistration != null
						&& productRegistration.getCreatedDate() != null) {

					// A saved registration (id above 0) shows its own created date. An unsaved one
					// shows today, but only when a created date value exists at all.
					if (productRegistration.getId() != null
							&& productRegistration.getId() > 0) {

						createdDateValue.setText(productRegistration
								.getCreatedDate());
					} else {
						setCurrentDate();
					}
				}

				if (productRegistration.getUpdatedDate() != null) {
					updatedDateValue.setText(productRegistration
							.getUpdatedDate());
				}

				// The location type comes from the registration first and falls back to the
				// product serial's invoice type when the registration has none.
				if (productRegistration.getInvoiceBETypeCode() != null
						&& !productRegistration.getInvoiceBETypeCode()
								.isEmpty()) {

					if (purchaseLocationTypeCodes != null
							&& purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
							if (productRegistration.getInvoiceBETypeCode()
									.equalsIgnoreCase(
											purchaseLocationTypeCodes[i])) {
								purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}

				} else if (productRegistration.getProductSerial()
						.getInvoiceBETypeCode() != null
						&& !productRegistration.getProductSerial()
								.getInvoiceBETypeCode().isEmpty()) {
					if (purchaseLocationTypeCodes != null
							&& purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
							if (productRegistration.getProductSerial()
									.getInvoiceBETypeCode()
									.equalsIgnoreCase(
											purchaseLocationTypeCodes[i])) {
								purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}
				}

				// The location code and name use the same registration-first, serial-fallback
				// order.
				if (productRegistration.getInvoiceBECode() != null
						&& !productRegistration.getInvoiceBECode().isEmpty()) {
					purchaseLocationEditText.setText(productRegistration
							.getInvoiceBECode());
				} else if (productRegistration.getProductSerial()
						.getInvoiceBECode() != null
						&& !productRegistration.getProductSerial()
								.getInvoiceBECode().isEmpty()) {

					purchaseLocationEditText.setText(productRegistration
							.getProductSerial().getInvoiceBECode());
				}

				if (productRegistration.getInvoiceBEName() != null
						&& !productRegistration.getInvoiceBEName().isEmpty()) {
					purchaseLocNameValue.setText(productRegistration
							.getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							R.color.reg_new_text_disabled));
				} else if (productRegistration.getProductSerial()
						.getInvoiceBEName() != null
						&& !productRegistration.getProductSerial()
								.getInvoiceBEName().isEmpty()) {

					purchaseLocNameValue.setText(productRegistration
							.getProductSerial().getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							R.color.reg_new_text_disabled));
				}

				// The remaining fields are copied only when a value is stored, so the defaults set
				// in intializeview stay otherwise.
				if (productRegistration.getRegistrationDate() != null) {
					registrationDateEditText.setText(productRegistration
							.getRegistrationDate());
				}

				if (productRegistration.getPurchaseDate() != null) {
					purchaseDate.setText(productRegistration.getPurchaseDate());
				}

				if (productRegistration.getPurchasePrice() != null) {
					purchasePriceValue.setText(productRegistration
							.getPurchasePrice());
				}

				if (productRegistration.getInvoiceNumber() != null) {
					purchaseOrderValue.setText(productRegistration
							.getInvoiceNumber());
				}

				if (productRegistration.getCustomerDeliveryDate() != null) {
					cusDeliveryDate.setText(productRegistration
							.getCustomerDeliveryDate());
				}

				if (productRegistration.getCustomerBEReference() != null) {
					referenceNumber.setText(productRegistration
							.getCustomerBEReference());
				}

				if (productRegistration.getSalesPerson() != null) {
					salesPersonValue.setText(productRegistration
							.getSalesPerson());
				}

				// The stored UOM is matched by exact case, from index 1. The spinner may still be
				// empty here; populateUOMValues selects it again when the catalog arrives.
				if (productRegistration.getUsageUOM1() != null
						&& uomCodes != null && uomCodes.length > 0) {
					for (int i = 1; i < uomCodes.length; i++) {
						if (productRegistration.getUsageUOM1().equals(
								uomCodes[i])) {
							uomSpinner.setSelection(i);
							break;
						}
					}
				}

				if (productRegistration.getUsageValue1() != null) {
					usageValue.setText(productRegistration.getUsageValue1());
				}

				// Add and search are offered when the serial's location type is dealer and the
				// registration has a non-empty location code; otherwise only search.
				if (productRegistration != null
						&& productRegistration.getProductSerial() != null
						&& productRegistration.getProductSerial()
								.getInvoiceBETypeCode() != null
						&& productRegistration
								.getProductSerial()
								.getInvoiceBETypeCode()
								.equalsIgnoreCase("dealer")
						&& !productRegistration.getInvoiceBECode().equals("")) {

					enableAddSearchOpertaionIcons();
				} else {
					enableOnlySearchIcon();

				}
				
				// Enable all operations (add, search, edit) when the registration
				// already has an associated contact.
				if(productRegistration.getInvoiceBEContact().getContactType()!=null && 
						productRegistration.getInvoiceBEContact().getFirstName()!=null && !productRegistration.getInvoiceBEContact().getFirstName().isEmpty()){
					// The address rows and all icons appear when the stored contact has a type and
					// a non-empty first name.
					enableAddreessLayout();
					enableAllOpertaionIcons();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveRegistrationData() {

		try {
			// Each block copies one field into the registration. Any exception ends the write-back
			// at that point, and later fields keep their previous stored values.
			if (productRegistration != null) {

				// The extension is created when missing, so the sales rep always has a place to
				// go.
				if (productRegistration.getExtension() == null) {
					EntityExtension entityExtension = new EntityExtension();
					productRegistration.setExtension(entityExtension);
				}

				if (registration_edittxt_sales_rep.getText() != null) {
					productRegistration.getExtension().setExtn01Value(
							registration_edittxt_sales_rep.getText()
									.toString());
				}

				if (cusDeliveryDate.getText() != null) {
					productRegistration.setCustomerDeliveryDate(cusDeliveryDate
							.getText().toString());
				}

				if (referenceNumber.getText() != null) {
					productRegistration
							.setCustomerBEReference(referenceNumber.getText()
									.toString());
				}

				if (salesPersonValue.getText() != null) {
					productRegistration.setSalesPerson(salesPersonValue
							.getText().toString());
				}

				// The location type is stored as the spinner's displayed text.
				if (purchaseLocationTypesSpinner.getSelectedItem().toString() != null) {
					productRegistration
							.setInvoiceBETypeCode(purchaseLocationTypesSpinner
									.getSelectedItem().toString());
				}

				// With the search layout shown, the typed code is stored. Otherwise the code at
				// the number spinner's position is stored.
				if (purLocSearchLayout.getVisibility() == View.VISIBLE) {
					if (purchaseLocationEditText.getText() != null) {
						productRegistration
								.setInvoiceBECode(purchaseLocationEditText
										.getText().toString());
					}
				} else if (purLocSpinner.getSelectedItem() != null
						&& childBusinessEntityCodes != null
						&& childBusinessEntityCodes[purLocSpinner
								.getSelectedItemPosition()] != null) {
					productRegistration
							.setInvoiceBECode(childBusinessEntityCodes[purLocSpinner
									.getSelectedItemPosition()]);
				}

				if (purchaseLocNameValue.getText() != null) {
					productRegistration
							.setInvoiceBEName(purchaseLocNameValue.getText()
									.toString());
				}

				// The registration type is stored as the code at the spinner's position; the
				// placeholder gives an empty code.
				if (registrationTypesSpinner != null
						&& productRegistrationTypeCodes != null
						&& productRegistrationTypeCodes.length > 0
						&& productRegistrationTypeCodes[registrationTypesSpinner
								.getSelectedItemPosition()] != null) {
					productRegistration
							.setRegistrationType(productRegistrationTypeCodes[registrationTypesSpinner
									.getSelectedItemPosition()]);
				}

				if (registrationDateEditText.getText() != null) {
					productRegistration.setRegistrationDate(registrationDateEditText.getText().toString());
				}

				if (purchaseDate.getText() != null) {
					productRegistration.setPurchaseDate(purchaseDate.getText()
							.toString());
				}

				if (purchasePriceValue.getText() != null) {
					productRegistration
							.setPurchasePrice(purchasePriceValue.getText()
									.toString());
				}

				if (purchaseOrderValue.getText() != null) {
					productRegistration
							.setInvoiceNumber(purchaseOrderValue.getText()
									.toString());
				}

				productRegistration.setProductSerial(productRegistration
						.getProductSerial());

				// In new related mode the status is first taken from the spinner's displayed text.
				if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
					productRegistration
							.setStatusCode(registration_newStaus_spinner
									.getSelectedItem().toString());
				}

				if (usageValue.getText().toString() != null) {
					productRegistration.setUsageValue1(usageValue.getText()
							.toString());
				}
				// The UOM is stored as the code at the spinner's position; the placeholder gives
				// an empty code.
				if (uomCodes != null && uomSpinner.getSelectedItem() != null) {
					productRegistration
							.setUsageUOM1(uomCodes[uomSpinner
									.getSelectedItemPosition()]);
				}

				// Once a status list has been loaded, the status becomes the entry at the selected
				// position, replacing any value set above.
				if (regRelatedStatus != null
						&& registration_newStaus_spinner.getSelectedItem() != null) {
					productRegistration.setStatusCode(regRelatedStatus[registration_newStaus_spinner.getSelectedItemPosition()]);
				}

			}
		} catch (Exception e) {
			// Exceptions are only printed; the caller goes on with whatever was written before the
			// failure.
			e.printStackTrace();
		}
	}

	private void saveRegistrationForm() {

		// Fields are written into the registration first, so validation and saving see the current
		// screen values.
		saveRegistrationData();

		if(AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(), 
						"FEATURE_TRIMBLE_CLIENT")){
			// Under the client feature flag, a location picked through the generic search drops
			// the stored invoice id and dealer reference before saving. The flag is reset so this
			// happens only once per search.
			if(isPurchaseLocationSearchClicked){
				productRegistration.setInvoiceBEId(0L);
				productRegistration.setDealerCustomerReference(null);
				isPurchaseLocationSearchClicked = false;
			}
		}

		// The action handler decides whether the client-side checks passed, and either saves or
		// lets this screen show its field errors.
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		} else {
			displayClientSideValidationMessages();
		}
	}

	/**
	 * Save & Submit Data
	 */
	private void submitRegistrationForm() {
		saveRegistrationData();

		// Clear the per-field error messages before validating.
		clearFieldErrorMessages();

		// Submits through the action handler only when the client-side checks pass; otherwise the
		// field errors are shown.
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		} else {
			displayClientSideValidationMessages();
		}
	}

	private void registerRegistrationForm() {
		// Register clears the location errors before writing the fields, the reverse of submit's
		// order, and then follows the same validate-or-show path.
		clearFieldErrorMessages();
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		} else {
			displayClientSideValidationMessages();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, and its return value is not used.
		super.onOptionsItemSelected(item);

		// Returns true for every recognised item, even when its action is skipped for lack of a
		// saved id.
		if (item.getItemId() == R.id.registration_save) {

			saveRegistrationForm();

		} else if (item.getItemId() == R.id.register_submit) {

			submitRegistrationForm();

		} else if (item.getItemId() == R.id.register_delete) {

			// Delete, email, PDF and copy need a saved registration id; without one they do
			// nothing.
			if (productRegistration != null && productRegistration.getId() != null) {
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(registrationId);
			}
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null && productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null && productRegistration.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("entityId",String.valueOf(productRegistration.getId()));
				bundle.putString("entityType","ProductRegistration");
				// The PDF request names the entity type, its id and the PDF generation path, and
				// runs on its own task.
				bundle.putString("serviceUrl", "/generate/pdf");
				PdfDownloadAsyncTask pdfAsyncTask = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance()
						.getActivityInstance(), bundle);
				pdfAsyncTask.execute(new Void[0]);
			}
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		} else if (item.getItemId() == R.id.register_stolen) {
			// Status changes return false when there is no registration.
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(registrationId);
			}
		} else {
			// Unrecognised items return false so other handlers can take them.
			return false;
		}
		return true;
	}

	private void getPurchaseLocationName(BusinessEntityListener listener) {

		// Both a type code and a location code are needed for a lookup. If either is missing, the
		// name is cleared and only search is offered.
		String code = null;
		String typeCode = null;

		// location type
		if (purchaseLocationTypesSpinner.getSelectedItem() != null
				&& purchaseLocationTypesSpinner.getSelectedItem() != ""
				&& purchaseLocationTypeCodes != null) {
			// The type code is the one at the selected position, so the placeholder gives an empty
			// code.
			typeCode = purchaseLocationTypeCodes[purchaseLocationTypesSpinner
					.getSelectedItemPosition()];
		}

		// The code comes from the typed field when search is shown. Otherwise it comes from the
		// number spinner when that is shown and has a selection.
		if (purLocSearchLayout.getVisibility() == View.VISIBLE) {
			if (purchaseLocationEditText.getText() != null
					&& !purchaseLocationEditText.getText().toString()
							.isEmpty()) {

				code = purchaseLocationEditText.getText().toString();
			}
		} else if (purLocSpinnerLayout.getVisibility() == View.VISIBLE
				&& purLocSpinner.getSelectedItem() != null
				&& purLocSpinner.getSelectedItem() != ""
				&& childBusinessEntityCodes != null) {
			code = childBusinessEntityCodes[purLocSpinner
					.getSelectedItemPosition()];
		}

		if (typeCode != null && code != null) {
			Bundle bundle = new Bundle();

			bundle.putString("code", code);
			bundle.putString("typeCode", typeCode);

			// The server is asked only for a real type. With the placeholder selected and both
			// codes present, nothing happens at all.
			if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
				RetrieveBusinessEntity businessEntity = new RetrieveBusinessEntity(
						listener);
				businessEntity.getBusinessEntity(RegistrationSpecs
						.getInstance().getActivityInstance(), bundle);
			}
		} else {
			// Any missing code clears the shown name and leaves only the search icon.
			purchaseLocNameValue.setText("");
			enableOnlySearchIcon();
		}
	}

	private void handleFailureData(String failureResponse) {
		try {

			Gson gson = new Gson();
			Meta m = gson.fromJson(failureResponse, Meta.class);

			String errors = "";
			// All message descriptions are joined, one per line. For example, messages A and B
			// give "A\nB\n".
			for (int i = 0; i < m.getAppMessages().size(); i++) {
				errors = errors + m.getAppMessages().get(i).getShortDesc()
						+ "\n";
			}

			// The dialog appears only when there is at least one message.
			if (m != null && m.getAppMessages().size() > 0) {
				CommonUtilities.getInstance()
						.showDialog(
								RegistrationSpecs.getInstance().activityInstance,
								null,
								RegistrationSpecs.getInstance().activityInstance
										.getString(R.string.REGISTRATION_INFO),
								errors,
								RegistrationSpecs.getInstance().activityInstance
										.getString(R.string.REGISTRATION_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the registration brand properties, falling back to default
	 * properties when none are configured.
	 */
	private void initBrandPropertiesObject(){
		// get the brand provider object
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		// A default instance is used when none is configured, so applyBranding never works on a
		// null object.
		if(mzRegistrationBrandProps == null){
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	/**
	 * Applies the brand settings (icons, colours and text sizes) to the
	 * registration form's views, then colours the save button.
	 */
	public void applyBranding(View view) {
		// Each property is applied only when it is non-null and non-empty. Colour strings must be
		// in a format Color.parseColor accepts, such as #RRGGBB, and sizes must parse as floats;
		// neither parse is caught here.
		if (mzRegistrationBrandProps != null) {

			/* ------------- Arrow Icon Build Start---------- */
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals(
							"")) {
				// Arrow glyphs are swapped through the branding helper, then coloured and sized
				// from the shared arrow properties.
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor()
							.equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				// setTextSize with a float uses scaled pixels, so "14" gives 14sp.
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals(
							"")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor()
							.equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			/* ------------- Arrow Icon Build End---------- */

			/* ------------- Product information text color Build Start --------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals("")) {
				// The usage value gets the value colour, unlike the label colour used for
				// captions.
				usageEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			/* ------------- Product information text color Build End --------- */
			/* ------------------ Header text color Build Start ----------- */
			if (mzRegistrationBrandProps
					.getProductInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps
							.getProductInformationHeaderTextColor().equals("")) {
				// The section header text gets its own colour and size properties.
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null 
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}
			/* ------------------ Header text color Build End ----------- */

			/* ---------------- Mandatory text color Build Start ----------------- */
			TextView mandatoryFieldText = (TextView) view
					.findViewById(R.id.registration_txt_mandatory_field);
			// The mandatory-field note has its own colour and size.
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor()
							.equals("")) {
				mandatoryFieldText.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getMandatoryFieldTextColor()));
			}
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize()
							.equals("")) {
				mandatoryFieldText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}
			/* ---------------- Mandatory text color Build End ----------------- */

			/* ---------------- Register Type text color Build Start --------------- */
			TextView registerTypeText = (TextView) view
					.findViewById(R.id.registration_txt_register_type);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				registerTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				registerTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ---------------- Register Type text color Build End --------------- */

			/* ---------------- Registration Type Imagen Color Build Start --------------- */

			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
							.equals("")) {
				// The registration-type arrow gets the dropdown glyph and the shared icon colour
				// and size.
				RegistrationBrandingHelper.changeBrandIcon(
						registrationTpyesImageView,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				registrationTpyesImageView.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				registrationTpyesImageView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			/* ---------------- Registration Type Imagen Color Build End --------------- */

			/* ---------------- Resister Date Color and text size Build Start --------------- */
			TextView registerDateText = (TextView) view
					.findViewById(R.id.registration_txt_register_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				registerDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				registerDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ---------------- Resister Date Color and text size  Build End --------------- */

			/* ---------------- Purchase LocName color and text size Build Start --------------- */
			TextView purchaseLocNameText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_locName);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseLocNameText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseLocNameText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			/* ---------------- Default Info Label Value text size (apply to Purchase Location Info NAME) ---- */

			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize()
							.equals("")) {
				// The location name uses the info value size rather than the new-info value
				// properties.
				purchaseLocNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize()));
			}
/* ---------------- Resister Date EditText color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals("")) {
				registrationDateEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ---------------- Resister Date EditText color Build End --------------- */

/* ---------------- Calander Image color Build Start --------------- */

			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
							.equals("")) {
				// The registration date calendar icon gets the calendar glyph and the shared icon
				// colour and size.
				RegistrationBrandingHelper.changeBrandIcon(
						registrationDateImageView,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				registrationDateImageView.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				registrationDateImageView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

/* ---------------- Calander Image color Build End --------------- */

/* ------------Purchase Location Type Color Build Start --------------- */
			TextView purchaseLocationTypeText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_location_type);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseLocationTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseLocationTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Purchase Location Type Color Build End --------------- */

/* ------------Purchase Location Type Imageview color Build Start --------------- */
			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						purchaseLoactionTypesIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				purchaseLoactionTypesIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				purchaseLoactionTypesIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Purchase Location Type Imageview color Build End --------------- */

/* ------------Purchase Location No Color Build Start --------------- */
			TextView purchaseLocationNoText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_location_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseLocationNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseLocationNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Purchase Location No Color Build End --------------- */

/* ------------Purchase Location Edittext Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals("")) {
				purchaseLocationEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Purchase Location Edittext Color Build End --------------- */

/* ------------Purchase Location Search Color Build Start --------------- */
			if (mzRegistrationBrandProps.getSearchFontImgName() != null
					&& !mzRegistrationBrandProps.getSearchFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						purchaseLocationSearch,
						mzRegistrationBrandProps.getSearchFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				purchaseLocationSearch.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				purchaseLocationSearch.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Purchase Location Search Color Build End --------------- */

/* ------------Purchase Date Text Color Build Start --------------- */
			TextView purchaseDateText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				purchaseDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			/* ------------Purchase Date Value) text Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				purchaseDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
/* ------------Purchase Date Text Color Build End --------------- */

			/* ------------Purchase Date Calender icon Color Build Start --------------- */
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						purchaseDateCalanderIcon,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				purchaseDateCalanderIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				purchaseDateCalanderIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Purchase Date Calender icon Color Build End --------------- */

/* ------------Purchase Price Text Color Build Start --------------- */
			TextView purchasePriceText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_price);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchasePriceText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				purchasePriceText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			/* ------------Purchase Price Value Text Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				purchasePriceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Purchase Price Text Color Build End --------------- */

/* ------------purchase Order No Color Build Start --------------- */
			TextView purchaseOrderNoText = (TextView) view
					.findViewById(R.id.registration_txt_purchase_order_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				purchaseOrderNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				purchaseOrderNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ------------purchase Order No Value Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				purchaseOrderValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------purchase Order No Text Color Build End --------------- */

/* ------------Customer Delivery Date Color Build Start --------------- */
			TextView customerDeliveryDateText = (TextView) view
					.findViewById(R.id.registration_txt_customer_delivery_date);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				customerDeliveryDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				customerDeliveryDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Customer Delivery Date Color Build End --------------- */

			/* ------------Customer Delivery Date Edittext Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				cusDeliveryDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Customer Delivery Date Edittext Color Build End --------------- */

/* ------------Customer Delivery Date Calender Imageview Color Build Start --------------- */
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null
					&& !mzRegistrationBrandProps.getCalenderFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						customerDeliveryDateIcon,
						mzRegistrationBrandProps.getCalenderFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				customerDeliveryDateIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				customerDeliveryDateIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Customer Delivery Date Calender Imageview Color Build End --------------- */

/* ------------Reference No Color Build Start --------------- */
			TextView referenceNoText = (TextView) view
					.findViewById(R.id.registration_txt_reference_no);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				referenceNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				referenceNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			/* ------------Reference No Value Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				referenceNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Reference No Color Build End --------------- */
			
/* ------------Sales Person Color Build Start --------------- */
			TextView salesPersonText = (TextView) view
					.findViewById(R.id.registration_txt_sales_person);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				salesPersonText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				salesPersonText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Sales Person Color Build End --------------- */
			/* ------------Sales Person Value Color Build Start --------------- */
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				salesPersonValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
/* ------------Sales Person Value Color Build End --------------- */

/* ------------Application Type Text Color Build Start --------------- */
			TextView applicationText = (TextView) view
					.findViewById(R.id.registration_txt_application);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				applicationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				applicationText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Application Type Text Color Build End --------------- */
			
/* ------------Application Type Icon Imageview Color Build Start --------------- */

			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
							.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						registrationTpyesSpinnerIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}

			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				registrationTpyesSpinnerIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}

			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				registrationTpyesSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
/* ------------Application Type Icon Imageview Color Build End --------------- */
			
/* ------------Industry Color Build Start --------------- */
			TextView industryText = (TextView) view
					.findViewById(R.id.registration_txt_industry);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				industryText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				industryText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Industry Color Build End --------------- */
			
/* ------------Attachments Color Build Start --------------- */
			TextView attachmentsText = (TextView) view
					.findViewById(R.id.registration_txt_attachments);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				attachmentsText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				attachmentsText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Attachments Color Build End --------------- */

/* ------------Choose File Color Build Start --------------- */
			TextView chooseFileText = (TextView) view
					.findViewById(R.id.chooseFile);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				chooseFileText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				chooseFileText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Choose File Color Build End --------------- */

/* ------------Comment Color Build Start --------------- */
			TextView commentsText = (TextView) view
					.findViewById(R.id.registration_txt_comments);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				commentsText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				commentsText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ------------Comment Color Build End --------------- */

			/* ------------Comment Value Color Build Start --------------- */
			EditText commentValue = (EditText) view.findViewById(R.id.commentsValue);
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				commentValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
/* ------------ Circle indication Color Build Start --------------- */

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				// The dots are sized and given a glyph alike. Only their colour differs between
				// the highlighted one and the others.
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator1.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator1.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			// The second indicator is highlighted
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null
					&& !mzRegistrationBrandProps
							.getDotsFontImageColorHighlite().equals("")) {
				circle_Indicator2.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator2.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator3.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator3.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator4.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator4.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor()
							.equals("")) {
				circle_Indicator5.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals(
							"")) {
				circle_Indicator5.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

/* ------------ Circle indication Color Build End --------------- */

/* ----------------- Button Text Color and size Build Start --------------- */
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor()
							.equals("")) {
				// The save button gets the text colour and size first. Its background colour is
				// set below even when no brand properties exist.
				btnSaveForm.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals(
							"")) {
				btnSaveForm.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
			}
/* ----------------- Button Text Color and size Build End --------------- */

/* ----------------- Usage Text Color and size Build Start --------------- */
			TextView usageText = (TextView) view
					.findViewById(R.id.registration_txt_usage);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				usageText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				usageText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ----------------- Usage Text Color and size Build End --------------- */

/* ----------------- UOM Text Color and size Build Strat --------------- */
			TextView uomText = (TextView) view
					.findViewById(R.id.registration_txt_uom);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				uomText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				uomText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ----------------- UOM Text Color and size Build End --------------- */

/* ----------------- Status Text Color and size Build Strat --------------- */
			TextView registration_newStatus_txt = (TextView) view
					.findViewById(R.id.registration_newStatus_txt);
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals("")) {
				registration_newStatus_txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals("")) {
				registration_newStatus_txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
/* ----------------- Status Text Color and size Build End --------------- */

		}

		// Runs outside the null check, so the button colour is always applied.
		CXBranding.getInstance().setButtonColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				btnSaveForm);

	}

    // Display localised, screen-specific labels by looking up each resource id.
    public void displayLocaleLabels(View v) {

        // Each label keeps its layout text unless the localisation store has a display value for
        // its resource key.
        TextView txt_crtDate = (TextView) v.findViewById(R.id.registration_txt_crtDate);
        TextView txt_updDate = (TextView) v.findViewById(R.id.registration_txt_updDate);
        TextView registration_newStatus_txt = (TextView) v.findViewById(R.id.registration_newStatus_txt);
        TextView registerTypeLbl = (TextView) v.findViewById(R.id.registration_txt_register_type);
        TextView registerDateLbl = (TextView) v.findViewById(R.id.registration_txt_register_date);
        TextView purchaseLocationTypeLbl = (TextView) v
                .findViewById(R.id.registration_txt_purchase_location_type);
        TextView purchaseLocationNoLbl = (TextView) v
                .findViewById(R.id.registration_txt_purchase_location_no);
        TextView purchaseLocNameLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_locName);
        TextView purchaseDateLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_date);
        TextView purchasePriceLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_price);
        TextView purchaseOrderLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_order_no);
        TextView customerDeliveryDateLbl = (TextView) v
                .findViewById(R.id.registration_txt_customer_delivery_date);
        TextView referenceNoLbl = (TextView) v.findViewById(R.id.registration_txt_reference_no);
        TextView salesPersonLbl = (TextView) v.findViewById(R.id.registration_txt_sales_person);
        TextView applicationLbl = (TextView) v.findViewById(R.id.registration_txt_application);
        TextView industryLbl = (TextView) v.findViewById(R.id.registration_txt_industry);
        TextView attachmentLbl = (TextView) v.findViewById(R.id.registration_txt_attachments);
        TextView commentsLbl = (TextView) v.findViewById(R.id.registration_txt_comments);
        TextView reqLabel = (TextView) v.findViewById(R.id.registration_txt_mandatory_field);
        TextView usageLbl = (TextView) v.findViewById(R.id.registration_txt_usage);
        TextView uomLbl = (TextView) v.findViewById(R.id.registration_txt_uom);

        // The same pattern repeats for each label: look up the display value and set it only when
        // it is not null.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
            txt_crtDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
            txt_updDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.sales_rep_loc_label)) != null) {
            registration_txt_sales_rep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.sales_rep_loc_label)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {

            reqLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));

        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null) {
            registerTypeLbl
                    .setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
            registerDateLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
            purchaseLocationTypeLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
            purchaseLocationNoLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null) {
            purchaseDateLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null) {
            purchasePriceLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
        }
        // Under the client feature flag the purchase order label keeps its layout text.
        if (!AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null) {
                purchaseOrderLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null) {
            customerDeliveryDateLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
            referenceNoLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
            salesPersonLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
            applicationLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
            industryLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
            attachmentLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
            commentsLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)) != null) {
            purchaseLocNameLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_USAGE)) != null) {
            usageLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_USAGE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
            uomLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_NEW_STATUS)) != null) {
            registration_newStatus_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_NEW_STATUS)));
        }

    }

    /**
     * 
     * enableAddSearchOpertaionIcons Method hides the Edit and Remove icons
     * and shows the Add icon next to the Search icon.
     *
     * @return void.
     */
    private void enableAddSearchOpertaionIcons() {
        // Like the other icon methods, this does nothing when the registration has no status or
        // its status is Pending or Deleted, so icons then keep their current state.
        if (productRegistration != null && productRegistration.getStatusCode() != null
                && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")
                && !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_search_icon
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txt_add_icon
                    .getLayoutParams();
            // Search gives up the right edge and add takes it, so add sits at the end with search
            // beside it.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_icon.setVisibility(View.VISIBLE);
            txt_edit_icon.setVisibility(View.GONE);
            txt_remove_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * disableAllOpertaionIcons Method will disable all Operation icons like
     * Add,Remove,Edit and Search Icons
     *
     * @return void.
     */
    private void disableAllOpertaionIcons() {
        // Hides every icon without checking the status, unlike the show methods.
        txt_remove_icon.setVisibility(View.GONE);
        txt_add_icon.setVisibility(View.GONE);
        txt_edit_icon.setVisibility(View.GONE);
        txt_search_icon.setVisibility(View.GONE);
    }

    /**
     * 
     * enableAllOpertaionIcons Method will Enable the Add, Remove and Edit
     * Operation icons.
     *
     * @return void.
     */
    private void enableAllOpertaionIcons() {
        if (productRegistration != null && productRegistration.getStatusCode() != null
                && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")
                && !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_search_icon
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txt_add_icon
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_remove_icon
                    .getLayoutParams();
            // The remove icon takes the right edge, and search and add give it up, so the four
            // icons line up.
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            txt_remove_icon.setVisibility(View.VISIBLE);
            txt_add_icon.setVisibility(View.VISIBLE);
            txt_edit_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * enableOnlySearchIcon Method will display only search icon.
     *
     * @return void.
     */
    private void enableOnlySearchIcon() {
        if (productRegistration != null && productRegistration.getStatusCode() != null
                && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")
                && !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_search_icon
                    .getLayoutParams();
            // Search takes the right edge again, and the other three icons are hidden.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_icon.setVisibility(View.GONE);
            txt_add_icon.setVisibility(View.GONE);
            txt_edit_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * searchBusinessEntityContactsLookup method will make search request and
     * start the look up activity with the specific JSON file.
     *
     * @return void.
     */
    private void searchBusinessEntityContactsLookup() {
        // Builds a contact lookup limited to the registration's current purchase location.
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            // Free-text match on the contact field's text.
            SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("search_text");
            requestAttribute.setValue(edit_name.getText().toString());
            requestAttribute.setCondition("CONTAINS");
            attributes.add(requestAttribute);

            // The location type and code are taken from the stored registration, so they reflect
            // the last write-back rather than unsaved screen changes.
            SearchRequestAttribute requestAttributeBETYPE = new SearchRequestAttribute();
            requestAttributeBETYPE.setName("master_BeTypeCode");
            requestAttributeBETYPE.setValue(productRegistration.getInvoiceBETypeCode());
            requestAttributeBETYPE.setCondition("IN");
            attributes.add(requestAttributeBETYPE);

            SearchRequestAttribute requestAttributeBECode = new SearchRequestAttribute();
            requestAttributeBECode.setName("master_BeCode");
            requestAttributeBECode.setValue(productRegistration.getInvoiceBECode());
            requestAttributeBECode.setCondition("IN");
            attributes.add(requestAttributeBECode);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            // Records the current container as the sub-container before the lookup activity opens.
            RegistrationSpecs.getInstance().setSubContainerID(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    RegistrationSpecs.getInstance().getContainerID());
            Intent i = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "registration.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString(
                    "json_name",
                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "reg_business_entity_contact_lookup.json"));
            mBundle.putString("sb_img_font",
                    RegistrationSpecs.getInstance().getActivityInstance().
                            getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name",
                    RegistrationSpecs.getInstance().getActivityInstance().
                            getResources().getString(R.string.title_activity_registration));
            i.putExtras(mBundle);
            // The chosen contact returns as request 1028 and is applied in onActivityResult.
            startActivityForResult(i, 1028);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * enableAddreessLayout Method will display details of selected Contact.
     *
     * @return void.
     */
    private void enableAddreessLayout() {
    if (productRegistration.getInvoiceBEContact() != null) {
        // The block is shown, and then each row only when its value exists; rows for missing
        // values keep their current visibility.
        ll_contact_details.setVisibility(View.VISIBLE);
            EntityContact tempEntityContact = productRegistration.getInvoiceBEContact();
            if (tempEntityContact.getEmail() != null) {
                ll_contact_email.setVisibility(View.VISIBLE);
                txt_EmailValue.setText(" : " + tempEntityContact.getEmail());
            }
            if (tempEntityContact.getFirstName() != null) {
                ll_contact_firstname.setVisibility(View.VISIBLE);
                txtFirstNameValue.setText(" : " + tempEntityContact.getFirstName());
            }
            if (tempEntityContact.getLastName() != null) {
                ll_contact_lastname.setVisibility(View.VISIBLE);
                txtLastNameValue.setText(" : " + tempEntityContact.getLastName());
            }
            if (tempEntityContact.getPhone() != null) {
                ll_contact_phone.setVisibility(View.VISIBLE);
                // A phone extension is put in front of the number with a hyphen. For example,
                // extension 12 and number 3456 give " : 12-3456".
                String phondExt = "";
                if (tempEntityContact.getPhoneExt() != null) {
                    phondExt = tempEntityContact.getPhoneExt() + "-";
                }
                txtPhoneValue.setText(" : " + phondExt + tempEntityContact.getPhone());
            }
        }
}

    /**
     * 
     * removeSelectedContact method will just remove selected business contact.
     *
     * @return void.
     */
    private void removeSelectedContact() {
        if (productRegistration.getInvoiceBEContact() != null) {
            // The contact is replaced with an empty one rather than null, so later non-null checks
            // pass but find no names.
            productRegistration.setInvoiceBEContact(new EntityContact());
            // The icons go back to add and search when the stored type is dealer and the code is
            // not empty; otherwise only search remains.
            if (productRegistration.getInvoiceBETypeCode().equalsIgnoreCase("dealer")
                    && !productRegistration.getInvoiceBECode().equals("")) {
                enableAddSearchOpertaionIcons();
            } else {
                enableOnlySearchIcon();
            }
            txt_EmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            // Clears the shown values and hides the whole address block.
            ll_contact_details.setVisibility(View.GONE);

        }

    }
    
    /**
     * 
     * displayClientSideValidationMessages Method will show client side validation
     * messages for required fields of Registration screen.
     *
     * @return void.
     */
    private void displayClientSideValidationMessages() {

        // The message texts are set first, then each error is shown or hidden from the validation
        // map.
        registrationTypesValidation.setText(LocalizationHelper.getInstance().getLocaleMessage(
                RegistrationSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.local_label_registration_type_required),
                RegistrationSpecs
                        .getInstance()
                        .getActivityInstance()
                        .getResources()
                        .getString(
                                R.string.productRegistration_registrationType)));
        invoiceBETypeCodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(
                RegistrationSpecs
                        .getInstance()
                        .getActivityInstance()
                        .getResources()
                        .getString(
                                R.string.productRegistration_invoiceBETypeCode),
                RegistrationSpecs
                        .getInstance()
                        .getActivityInstance().getResources()
                        .getString(
                                R.string.productRegistration_invoiceBETypeCode)));
        invoiceBECodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(
                RegistrationSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.productRegistration_invoiceBECode),
                RegistrationSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.productRegistration_invoiceBECode)));
        // A key set to true hides its error, while false or null shows it. Keys absent from the
        // map leave their error as it is.
        if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
            if (clientsidevalidateMap.containsKey("productRegistration_registrationType")) {
                if (clientsidevalidateMap.get("productRegistration_registrationType") != null
                        && clientsidevalidateMap
                                .get("productRegistration_registrationType")) {
                    registrationTypesValidation.setVisibility(View.GONE);
                } else {
                    registrationTypesValidation.setVisibility(View.VISIBLE);
                }

            }
            if (clientsidevalidateMap.containsKey("productRegistration_invoiceBETypeCode")) {
                if (clientsidevalidateMap.get("productRegistration_invoiceBETypeCode") != null
                        && clientsidevalidateMap
                                .get("productRegistration_invoiceBETypeCode")) {
                    invoiceBETypeCodeValidation.setVisibility(View.GONE);
                } else {
                    invoiceBETypeCodeValidation.setVisibility(View.VISIBLE);
                }

            }
            if (clientsidevalidateMap.containsKey("productRegistration_invoiceBECode")) {
                if (clientsidevalidateMap.get("productRegistration_invoiceBECode") != null
                        && clientsidevalidateMap
                                .get("productRegistration_invoiceBECode")) {
                    invoiceBECodeValidation.setVisibility(View.GONE);
                } else {
                    invoiceBECodeValidation.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    private void doBusinessEntityDetails(final String code) {
		// The code is stored before the request, so the registration already holds it while the
		// lookup runs.
		productRegistration.setInvoiceBECode(code);
		// SUCCESS with at least one item fills in the type, code and name from the first entity.
		// Any other reply records the server messages and clears the name.
		AsyncTaskListener onTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				try {

					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0
							&& mizeResponse.getItems().get(0) != null && mizeResponse.getItems().get(0) != null) {

						// Messages returned with a successful lookup are merged into the handler's
						// server list and shown at once.
						if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {

							if (mizeResponse.getMeta().getAppMessages().get(0) != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getCode() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey()
									.equalsIgnoreCase("productRegistration_invoiceBECode")) {

								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
										mizeResponse.getMeta().getAppMessages(), "productRegistration_invoiceBECode");
							}

							if (mizeResponse.getMeta().getAppMessages() != null
									&& mizeResponse.getMeta().getAppMessages().size() > 0) {

								// Each new message is added only when the handler's list already
								// holds entries.
								for (AppMessage newAppMsg : mizeResponse.getMeta().getAppMessages()) {

									if (RegistrationActionHandler.getInstance().getServerSideAppMessagesList() != null
											&& RegistrationActionHandler.getInstance().getServerSideAppMessagesList().size() > 0) {
										RegistrationActionHandler.getInstance().getServerSideAppMessagesList().add(newAppMsg);
									}
								}

							} else {
								RegistrationActionHandler.getInstance()
										.setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
							}
							RegistrationActionHandler.getInstance().displayServerSideValidations();
						}

						// Items arrive as generic objects, so they are written to JSON and the
						// first one is parsed again as a BusinessEntity.
						String jsonBeanBillToDetailsAsJsonString = new Gson().toJson(mizeResponse.getItems());
						JSONArray jsonBeanBillToDetailsJSONArray = new JSONArray(jsonBeanBillToDetailsAsJsonString);

						if (jsonBeanBillToDetailsJSONArray.length() > 0) {

							JSONObject jsonObject = jsonBeanBillToDetailsJSONArray.getJSONObject(0);

							if (jsonObject != null) {

								BusinessEntity beanBusinessEntity = new Gson()
										.fromJson(jsonObject.toString(), BusinessEntity.class);

								if (beanBusinessEntity != null) {

									// The returned type selects the matching code from index 0,
									// ignoring case; the first match wins.
									if (purchaseLocationTypeCodes != null
											&& purchaseLocationTypeCodes.length > 0 && beanBusinessEntity.getTypeCode() != null) {

										for (int i = 0; i < purchaseLocationTypeCodes.length; i++) {

											if(purchaseLocationTypeCodes[i].equalsIgnoreCase(beanBusinessEntity.getTypeCode())){

												purchaseLocationTypesSpinner.setSelection(i);
												break;
											}
										}
									}

									if (beanBusinessEntity.getCode() != null) {
										purchaseLocationEditText.setText(beanBusinessEntity.getCode());
									}

									// The stored code is copied from the field, so it matches the
									// code the server returned when one was given.
									productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());

									// A missing name shows an empty name.
									if (beanBusinessEntity.getName() != null) {
										purchaseLocNameValue.setText(beanBusinessEntity.getName());
									} else {
										purchaseLocNameValue.setText("");
									}
								}
							}
						}

					} else {

						if (mizeResponse != null && mizeResponse.getMeta() != null
								&& mizeResponse.getMeta().getAppMessages() != null
								&& mizeResponse.getMeta().getAppMessages().size() > 0) {

							List<AppMessage> validationList = mizeResponse.getMeta().getAppMessages();

							if(validationList == null){
								validationList = new ArrayList<AppMessage>();
							}

							// A first message with a code but no field key, or with an empty field
							// key, gets a generic invoice-code message added, so the error appears
							// next to the location field.
							if ((mizeResponse.getMeta().getAppMessages().get(0) != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getCode() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() == null)
									|| (mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey().isEmpty())) {

								AppMessage appMessage = new AppMessage();
								appMessage.setFieldKey("productRegistration_invoiceBECode");
								appMessage.setSeverity(5);
								appMessage.setShortDesc("Valid Purchase location # is required");
								validationList.add(appMessage);

							}

							// The response's messages replace the handler's list before they are
							// displayed.
							RegistrationActionHandler.getInstance()
									.setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
						}

						// On failure the stored code still follows the field, and the name is
						// cleared before the errors are shown.
						productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
						purchaseLocNameValue.setText("");
						RegistrationActionHandler.getInstance().displayServerSideValidations();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		// The type code is empty unless the selected position has a code, so the placeholder sends
		// an empty type.
		String tempTypeCode = "";

		Bundle params = new Bundle();
		params.putString("code", code);
		if (purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0
				&& purchaseLocationTypesSpinner != null && (purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]) != null) {

			tempTypeCode = (purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
		}

		params.putString("typeCode", tempTypeCode);
		// The old code error is hidden before the new lookup answers.
		invoiceBECodeValidation.setVisibility(View.GONE);
		new BusinessBasicDetailsAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), 
				params, onTaskListener).executeOnExecutor(
				MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

   // All the below methods are used for DateTime Picker
   public static class DatePickerFragment extends DialogFragment implements
         DatePickerDialog.OnDateSetListener {

      /**
       * Static nested dialog, so it reaches the screen only through the static calendar and
       * DATE_FLAG and through the host activity's views. The picker opens on the calendar's date,
       * which is today after every pick.
       */
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Use the current date as the default date in the picker
         int year = calendar.get(Calendar.YEAR);
         int month = calendar.get(Calendar.MONTH);
         int day = calendar.get(Calendar.DAY_OF_MONTH);

         // Create a new instance of DatePickerDialog and return it
         DatePickerDialog datePickerDialog = new DatePickerDialog(
               RegistrationSpecs.getInstance().activityInstance, this, year, month, day);

         return datePickerDialog;
      }

      @Override
      public void onDateSet(DatePicker view, int year, int month, int day) {
         // The shared calendar takes the picked date, which is then formatted in the locale's date
         // format.
         calendar.set(Calendar.YEAR, year);
         calendar.set(Calendar.MONTH, month);
         calendar.set(Calendar.DAY_OF_MONTH, day);
         String dateStr = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.
               getInstance().getActivityInstance())
               .format(calendar.getTime());
         ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
         // Views are found through getActivity, so the target fields must be attached to the
         // dialog's host activity.
         if (DATE_FLAG == 1) {
            EditText tvdateselect = (EditText) getActivity().findViewById(
                  R.id.registrationDateEditText);
            // In edit mode with auto-determine on, a changed registration date is stored and a
            // policy recalculation is requested with the registration as JSON.
            if( RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine()){
               if(!dateStr.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                  productRegistration.setRegistrationDate(dateStr);
                  RegistrationActionHandler.getInstance().
                  getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
               }
            }
            tvdateselect.setText(dateStr);
         } else if (DATE_FLAG == 2) {
            // The purchase date only updates its field; it is written into the registration on the
            // next write-back.
            EditText tvDate = (EditText) getActivity().findViewById(
                  R.id.purchaseDateEditText);
            tvDate.setText(dateStr);
         } else if(DATE_FLAG == 4){
        	 // Flag 4 targets the customer delivery date field.
        	 EditText tvCusDate = (EditText) getActivity().findViewById(R.id.customerDeliveryDateValue);
        	 if( RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine()){
               if(!dateStr.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                  productRegistration.setRegistrationDate(dateStr);
                  RegistrationActionHandler.getInstance().
                  getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
               }
            } 
        	tvCusDate.setText(dateStr);
         }
         // The flag goes back to 0, so a later pick cannot write into the wrong field.
         DATE_FLAG = 0;
         // Calls this class's own setCurrentDate, which resets the shared calendar, not the outer
         // method of the same name that fills the created-date field.
         setCurrentDate();
      }

      private void setCurrentDate() {
         // Only year, month and day are reset from a fresh calendar, so the time-of-day fields
         // keep whatever the shared calendar held.
         calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
         calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
         calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(
               Calendar.DATE));
      }
   }


}
