/*
 * Runs the location page of the new-inspection flow and edits the requestor part of the
 * InspectionForm that MainActivity shares. onCreateView wires the views, fills the location type
 * spinner from a catalog and restores the stored requestor through setData. It then attaches
 * listeners that look up a business entity by type code and location code in the background; the
 * callbacks fill the name label and choose which contact icons show. Contacts and location codes
 * are picked on separate screens started for a result, and onActivityResult routes each result by
 * its request code. The widgets are written back into the form in assignValuesToGlobalReference on
 * pause, save, submit and inspect. The location code arrays, the validation map and the invoice
 * business-entity id live in the InspectionActionHandler singleton.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.ChildBEListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentity.RetrieveChildBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.asynchtask.BusinessBasicDetailsAsyncTask;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no saved instance state of its own. Everything it shows on creation comes from the shared
 * form and the singletons, so recreating the fragment rebuilds the screen from those objects.
 */
public class InspNewLocationInfoFragment extends Fragment {
	private Spinner locTypeSpinner, locationNoSpinner;
	private TextView nameTxt, dealerContactTxt, dealerMailTxt,txtRequestorContact;
	private  TextView txtEmailField,txtFirstNameField,txtLastNameField,txtPhoneField,txtMobileField,txtprefContactMethod;
	TextView txtEmailValue,txtFirstNameValue,txtLastNameValue,txtPhoneValue,txtMobileValue,txprefContactMethodValue;
	/**
	 * setData fills these two fields from the requestor contact's phone and email.
	 * handleFieldsNonEditableMode disables them when the form is read-only.
	 */
	private EditText  dealerContactEditTxt, dealerMailEditTxt;
	Button btnSave;
	private TextView cusTypeDescIcon,locNoDescIcon,nameDescIcon,contactDescIcon;
	private TextView dealer_contact__et_close_btn,dealer_mail__et_close_btn;
	private TextView requestorNameValue;
	private LinearLayout locInfoMainLayout;
	/**
	 * Each position in this list matches the same position in locTypeSpinner, so the code reads it
	 * with getSelectedItemPosition(). The listeners treat position 0 as the empty choice, and the
	 * type-code lists built for lookups start at index 1.
	 */
	private ArrayList<CatalogEntryCaches> locationTypeCatalogEntryCaches;
	/**
	 * This is the form object held by MainActivity, not a copy made here. Every setter called on
	 * its requestor changes what save, submit and the other pages see.
	 */
	private InspectionForm inspectionForm;
	private TextView locTypeSpinnerIcon,locationNoSpinnerIcon;
	private TextView typeTxt,locationNoTxt;
	/**
	 * enableSelectedAddress shows or hides these rows one by one; ll_contact_details wraps the
	 * whole contact block.
	 */
	LinearLayout ll_contact , ll_contact_details,ll_contact_email, ll_contact_firstname,ll_contact_lastname,ll_contact_phone,ll_contact_mobile,ll_prefContactMethod;
	RelativeLayout rl_requester_contact_tools;
	private EditText et_contact_criteria;
	/**
	 * Asset file name given to getJsonFromLoaddedAssets when opening the contact lookup; the
	 * loaded JSON travels to the lookup screen as "json_name".
	 */
	public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "insp_lookup_search_requester_contact.json";
	private TextView txt_remove_address_icon,txt_edit_address_icon,txt_add_address_icon,txt_contact_search;
	/**
	 * onCreateView shows locRefSearchLayout and hides ll_locationNoSpinner, so the location code
	 * is typed or looked up rather than picked from the number spinner.
	 */
	LinearLayout ll_locationNoSpinner,locRefSearchLayout;
	EditText locRefEditTxt;
	TextView locNoSearchIcon;
	/**
	 * Asset file name for the location reference lookup, read the same way as the contact lookup
	 * JSON.
	 */
	public String LABEL_LOOKUP_SEARCH_LOC_REF_JSON = "insp_lookup_search_loc_ref.json";
	/**
	 * Maps the server field key "requestor_code" to the label that shows its error. onCreateView
	 * hands it to InspectionActionHandler, which uses it to place server-side messages.
	 */
	HashMap<String, TextView> validateMap;
	TextView locationNoValidation, requestorContactvalidation;
	TextView loc_ref_et_close_btn;
	InputMethodManager imm;
	/**
	 * Gets the InputMethodManager from InspectionSpecs' activity when the fragment is constructed,
	 * so that activity must be set before this fragment is created. The manager hides the keyboard
	 * after a typed location code starts a lookup.
	 */
	public InspNewLocationInfoFragment() {
		InspectionSpecs.getInstance();
		 imm = (InputMethodManager)InspectionSpecs.getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	/**
	 * Short description for the requestor_code message added when a failed lookup reports an error
	 * that has no field key.
	 */
	final String VALIDATE_REQUESTOR_CODE_DESC = "Valid Inspection Location is required";
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
		View rootLayout = inflater.inflate(R.layout.insp_new_location_info, container,false);
		validateMap = new HashMap<String, TextView>();
		initializeViews(rootLayout);
        setUpActionBar();
		setUpHeaderLayout();
		setHasOptionsMenu(true);
		// The key must equal the fieldKey the server uses in its app messages;
		// doBusinessEntityDetails matches the same string.
		validateMap.put("requestor_code",locationNoValidation);
		InspectionActionHandler.getInstance().setValidationMap(validateMap);
   		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		setLocationTypeSpinnerValues();
		displayLocaleLabels();
		// The location number arrays survive in InspectionActionHandler from earlier visits. If
		// either array has length 1 (only the blank entry at index 0, as handleChildBESuccess
		// builds when nothing matched), they are fetched again. Otherwise the cached arrays are
		// reused, e.g. ["", "A1", "B2"] goes straight into the adapter. When either array is null,
		// nothing is loaded here.
		if(InspectionActionHandler.getInstance().locationNoCodes != null && InspectionActionHandler.getInstance().locationNoTypeCodes != null){
			if(InspectionActionHandler.getInstance().locationNoCodes.length == 1 || InspectionActionHandler.getInstance().locationNoTypeCodes.length == 1){
				getRequestorCodes();
			}else{
				setAdapterForLocationNoSpinner();
			}
		}
		// The user organization type cross-reference is fetched once and cached in ContactHandler.
		// Only the list callback stores it; the response-object callback does nothing.
		if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null){
			EntityXrefListener entityXrefListener = new EntityXrefListener(){
				@Override
				public void onEntityXrefCompleted(MizeResponse response) {
				}
				@Override
				public void onEntityXrefCompleted(List<EntityXRefResult> response) {
					ContactHandler.getInstance().setUserOrganizationTypeXrefValues(response);
				}
			};
			ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(InspectionSpecs.getActivityInstance(),entityXrefListener);
		}
		//moving next fragment
		InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewInspectionInfoFragment());
			}
		});
		//moving to previous fragment
		InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//No operation
			}
		});
		// A type change starts a new lookup with the current location text, because the type code
		// is part of the lookup key. Position 0 clears the name and the contact. For a
		// "servicecenter" or blank type the icons depend on the branding tenant code and on
		// whether a contact first name exists. Any other type shows add and search, plus the
		// contact and all icons when a first name is present.
		locTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// doBusinessEntityDetails also writes this text into the requestor code before its
				// request goes out.
				doBusinessEntityDetails(locRefEditTxt.getText().toString());

				if(position == 0){
					requestorNameValue.setText("");
					removeSelectedContact();
				}else{
					getRequestorName();
				}
				// The entry code is trimmed and compared ignoring case, so " ServiceCenter " also
				// takes this branch.
				if(locationTypeCatalogEntryCaches != null &&  locationTypeCatalogEntryCaches.size() > 0
						&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
						&& (locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("servicecenter") ||
								locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase(""))){
					if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
						// For this tenant a non-null first name is enough to show all icons; the
						// branch at the else below also requires the name to be non-empty.
						if(inspectionForm != null && inspectionForm.getRequestor() != null
								&& inspectionForm.getRequestor().getRequestorContact() != null
								&& inspectionForm.getRequestor().getRequestorContact().getFirstName() != null){
							enableAllOpertaionIcons();
						}else {
							enableAddSearchOpertaionIcons();
						}
					}else {
						enableOnlySearchIcon();
					}
				}else{
					enableAddSearchOpertaionIcons();

					if(inspectionForm != null && inspectionForm.getRequestor() != null
							&& inspectionForm.getRequestor().getRequestorContact() != null
							&& inspectionForm.getRequestor().getRequestorContact().getFirstName() != null
							&& !inspectionForm.getRequestor().getRequestorContact().getFirstName().toString().isEmpty() ) {
							enableSelectedAddress();
							enableAllOpertaionIcons();
					}
				}
				// Runs again after the icon changes above, because those calls set icons back to
				// VISIBLE and a read-only form must hide them again.
				checkModeAndDisplay();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Turns a picked location number into a business-entity lookup. The type comes from the
		// type spinner and the code from locationNoCodes at the same position as this spinner.
		locationNoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					BusinessEntityListener businessEntityListener = new BusinessEntityListener() {

						@Override
						public void onBusinessEntityTaskStarted() {

						}
						@Override
						public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
							// On a found entity its id becomes the invoice business-entity id, and
							// the first localized name fills the name label. ContactHandler then
							// decides from the type code and that id whether contacts may be
							// added.
							if (businessEntity != null) {
								InspectionActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
								if(businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 ){
									if(businessEntity.getIntl().get(0).getName() != null){
										requestorNameValue.setText(businessEntity.getIntl().get(0).getName());
										boolean isCompanyBEContactCanAdd = ContactHandler.getInstance().isBusinessEntityContactCanAdd(InspectionSpecs.getActivityInstance(),
												locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode(),
												InspectionActionHandler.getInstance().getInvoiceBEId());
										if(isCompanyBEContactCanAdd){
											// When adding is allowed, all icons show only if the
											// current contact has both a preferred contact method
											// and a first name; otherwise only add and search
											// show.
											if(inspectionForm != null && inspectionForm.getRequestor() != null
													&& inspectionForm.getRequestor().getRequestorContact() != null
													&& inspectionForm.getRequestor().getRequestorContact().getPreferredContactMethod() != null
													&& inspectionForm.getRequestor().getRequestorContact().getFirstName() != null){
												enableAllOpertaionIcons();
											}else {
												enableAddSearchOpertaionIcons();
											}
										}else{
											enableOnlySearchIcon();
										}
									}
								}else{
									// An entity without localized entries clears the invoice
									// business-entity id to an empty string.
									InspectionActionHandler.getInstance().setInvoiceBEId("");
								}

							}
						}

						@Override
						public void onBusinessEntityTaskCompleted(MizeResponse response) {
							// Any status other than SUCCESS reduces the contact tools to search
							// only and blanks the name.
							if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								enableOnlySearchIcon();
								requestorNameValue.setText("");
							}
						}
					};

					// Index 0 is the blank entry placed first in locationNoCodes, so picking it
					// clears the name and the contact instead of looking anything up.
					if (position == 0) {
						requestorNameValue.setText("");
						removeSelectedContact();
					} else {
					String  typeCode = null;
					String  code = null;
						if (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0 && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()) {
							typeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
						}
						// Requiring a position above 0 keeps the blank entry at index 0 out of the
						// lookup.
						if (InspectionActionHandler.getInstance().locationNoCodes != null && InspectionActionHandler.getInstance().locationNoCodes.length > 0 && locationNoSpinner.getSelectedItemPosition() > 0 && InspectionActionHandler.getInstance().locationNoCodes.length >= locationNoSpinner.getSelectedItemPosition() ) {
							code = InspectionActionHandler.getInstance().locationNoCodes[locationNoSpinner.getSelectedItemPosition()];
						}
						// The lookup starts only when both a type code and a location code were
						// found.
						if (typeCode != null && code != null) {
							Bundle bundle = new Bundle();
							bundle.putString("code", code);
							bundle.putString("typeCode", typeCode);
							RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
							retrieveBusinessEntity.getBusinessEntity(InspectionSpecs.getInstance().getActivityInstance(), bundle);
						}

					}
				} catch (Exception e) {
					// Any exception is only logged, so the screen keeps whatever it showed before
					// the pick.
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		 // The Save button does the same as the save menu item.
		 btnSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveInspectionData();
				}
			});



		// open the spinner contents when the icon is clicked
		locTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locTypeSpinner.performClick();
			}
		});
		locationNoSpinnerIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationNoSpinner.performClick();
			}
		});

		// Opens the contact editor in "add" mode, passing the requestor's type code and code when
		// the form has them. The new contact returns under request code 31013.
		txt_add_address_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if(inspectionForm != null && inspectionForm.getRequestor() != null){
					if(inspectionForm.getRequestor().getTypeCode() != null){
						bundle.putString("typeCode",inspectionForm.getRequestor().getTypeCode());
					}
					if(inspectionForm.getRequestor().getCode() != null){
						bundle.putString("code", inspectionForm.getRequestor().getCode());
					}
				}
				bundle.putString("action", "add");
				InspectionSpecs.getInstance();
				Activity activity = InspectionSpecs.getActivityInstance();
				Intent intent = new Intent(activity, ContactNeworEditActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 31013);
			}
		});
		// Starts the contact lookup using the text in et_contact_criteria.
		txt_contact_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterContacts();
			}
		});
		// setData runs after the spinner listeners are attached, so the type selection it restores
		// reaches onItemSelected and starts the lookups there; it fills in the stored code first,
		// as those lookups read it from its field (and store what they read).
		setData();
			// The code field is the only visible way to enter the location, so the number spinner
			// row stays hidden.
			locRefSearchLayout.setVisibility(View.VISIBLE);
			ll_locationNoSpinner.setVisibility(View.GONE);
			Activity context = InspectionSpecs.getActivityInstance();
			EditTextChangeListener textWatcherListener = new EditTextChangeListener() {
				@Override
				public void OnEditTextChanged(String text) {
					// A lookup starts only when the text is empty or differs, ignoring case, from
					// the stored requestor code. With a stored "D100", typing "d100" starts
					// nothing and "D101" starts a lookup. When the stored code is null, only empty
					// text starts one. doBusinessEntityDetails stores the code first, so setting
					// the same text again does not start a second lookup.
					String tempCode = text;
					if (tempCode != null) {
						if (tempCode.isEmpty()
								|| (inspectionForm != null
								&& inspectionForm.getRequestor() != null
								&& inspectionForm
								.getRequestor().getCode() != null
								&& !tempCode
								.equalsIgnoreCase(inspectionForm
										.getRequestor().getCode()))
								) {
							doBusinessEntityDetails(text);
							// Hides the keyboard once a typed code has started a lookup.
							imm.hideSoftInputFromWindow(locRefEditTxt.getWindowToken(),
									0);
						}
					}
				}
			};
			EditText editText = locRefEditTxt;
			EditTextWatcher editTextWatcher = new EditTextWatcher(context, editText,textWatcherListener, 3500, false);

	// The search icon next to the code field opens the location lookup screen.
	locNoSearchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocationRef();
			}
		});



		checkModeAndDisplay();
		return rootLayout;
	}


	/**
	 * Stores the code on the requestor at once, then looks up basic details with that code and the
	 * selected type code. On success it shows the server's messages, moves the type spinner to the
	 * entity's type, and writes the returned code and name into the field, the form and the label.
	 * On failure it shows a requestor_code error and blanks the name.
	 */
	private void doBusinessEntityDetails(String locNo){
		String code = locNo;

		// With no requestor on the form the code is not stored, although the lookup still runs.
		if (inspectionForm.getRequestor() != null) {
			inspectionForm.getRequestor().setCode(code);
		}
		AsyncTaskListener businessDetailsListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				try {
					// Only a SUCCESS status with at least one non-null item counts as success;
					// anything else goes to the failure branch.
					if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
						if(response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0){
							// When the first message is for requestor_code, CommonUtilities
							// updates the stored server-side messages for that key before the new
							// list is handed over.
							if(response.getMeta().getAppMessages().get(0) != null && response.getMeta().getAppMessages().get(0).getCode() != null && response.getMeta().getAppMessages().get(0).getFieldKey() != null
									&& response.getMeta().getAppMessages().get(0).getFieldKey().equalsIgnoreCase("requestor_code")){
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(response.getMeta().getAppMessages(),"requestor_code");
							}
							InspectionActionHandler.getInstance().setServerSideAppMessagesList(response.getMeta().getAppMessages());
							InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
						}
						// Turns the first item into a BusinessEntity by writing the whole item
						// list to JSON with Gson and parsing element 0 back.
						String jsonString = new Gson().toJson(response.getItems());
						JSONArray relatedArray = new JSONArray(jsonString);
						if (relatedArray != null && relatedArray.length() > 0) {
							JSONObject attributeItem = relatedArray.getJSONObject(0);
							if (attributeItem != null) {
								BusinessEntity businessEntity = new Gson().fromJson(attributeItem.toString(), BusinessEntity.class);
								if(businessEntity != null){
									if(locationTypeCatalogEntryCaches !=  null && locationTypeCatalogEntryCaches.size() > 0 && businessEntity.getTypeCode() != null ){
										// getSlectdPositionFromCatalog maps the entity's type code
										// to a spinner position. If the spinner sits at 2 and the
										// type maps to 3, setSelection(3) fires the type listener,
										// which looks the code up again under the new type.
										int typePosition = CatalogUtils.getInstance().getSlectdPositionFromCatalog(locationTypeCatalogEntryCaches,  businessEntity.getTypeCode());
										// Set only for a listed type that differs: the type listener looks the code up again.
										if (typePosition > 0 && locTypeSpinner.getSelectedItemPosition() != typePosition) {
											locTypeSpinner.setSelection(typePosition);
										}
									}
									if(businessEntity.getCode() != null){
										// Shows the code exactly as the server returned it.
										locRefEditTxt.setText(businessEntity.getCode());
									}
									  // Stores the field's final text so the form code and the
									  // visible code agree after the server's answer.
									  inspectionForm.getRequestor().setCode(locRefEditTxt.getText().toString());
									// A null name clears the label, so a name from a previous
									// entity never stays on screen.
									if(businessEntity.getName() != null)
										requestorNameValue.setText(businessEntity.getName());
									else
										requestorNameValue.setText("");

								}

							}
						}
					} else {
						if (response != null && response.getMeta() != null
								&& response.getMeta().getAppMessages() != null
								&& response.getMeta().getAppMessages().size() > 0) {
							List<AppMessage> serverValidation = response.getMeta().getAppMessages();
							if(serverValidation == null){
								serverValidation = new ArrayList<AppMessage>();
							}
							// The && pairs bind before ||, so the extra message is added when the
							// first message has a code and a null field key, or when its field key
							// is empty. It carries severity 5, the key "requestor_code" and
							// VALIDATE_REQUESTOR_CODE_DESC.
							if (response.getMeta().getAppMessages().get(0) != null && response.getMeta().getAppMessages().get(0).getCode() != null
									&& response.getMeta().getAppMessages().get(0).getFieldKey() == null
									|| response.getMeta().getAppMessages().get(0).getFieldKey() != null && response.getMeta().getAppMessages().get(0).getFieldKey().isEmpty()){
								AppMessage appMessage = new AppMessage();
								appMessage.setFieldKey("requestor_code");
								appMessage.setSeverity(5);
								appMessage.setShortDesc(VALIDATE_REQUESTOR_CODE_DESC);
								serverValidation.add(appMessage);
							}
							InspectionActionHandler.getInstance().setServerSideAppMessagesList(response.getMeta().getAppMessages());
						}
						// On failure the name is cleared but the typed code stays on the form, so
						// the user's entry is kept while the error shows.
						requestorNameValue.setText("");
						inspectionForm.getRequestor().setCode(locRefEditTxt.getText().toString());
						InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
					}

				} catch (Exception e) {
					// Parsing or UI errors are only logged, so the screen keeps its state from
					// before the response.
					e.printStackTrace();
				}
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		// Without a usable type entry the type code is sent as an empty string rather than left
		// out.
		String tempTypeCode = "";
		if(locationTypeCatalogEntryCaches !=  null && locationTypeCatalogEntryCaches.size() > 0 && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
				&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode() != null ){
			tempTypeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode() ;
		}
		bundle.putString("typeCode", tempTypeCode);
		// Hides the old location error before the new request; the response may show it again.
		locationNoValidation.setVisibility(View.GONE);
		// The task runs on the shared thread-pool executor, and the listener above receives its
		// result.
		new BusinessBasicDetailsAsyncTask(InspectionSpecs.getActivityInstance(), bundle, businessDetailsListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Builds a lookup request of three attributes. search_text CONTAINS the criteria text.
	 * master_BeTypeCode IN the selected type, or all listed types when the selection is blank.
	 * master_BeCode IN the typed location code, or "NONE" when the field is empty. It then opens
	 * the lookup screen, whose pick returns under request code 1026.
	 */
	public void getRequesterContacts() {
		SearchRequest request = new SearchRequest();
		SearchRequestAttribute attribute = null;

		try {
			List<SearchRequestAttribute> searchList = new ArrayList<SearchRequestAttribute>();

			attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(et_contact_criteria.getText().toString());
			attribute.setCondition("CONTAINS");
			searchList.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_BeTypeCode");
			// When the catalog list is null, the type attribute is added with no value set.
			if (locationTypeCatalogEntryCaches != null) {
				String locationType = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
				// A blank selection stands for every type, so the codes from index 1 onward are
				// joined. For entries ["", "dealer", "store"] at position 0 the value is
				// "dealer,store".
				if (locationType.equalsIgnoreCase("")) {
					String codes = "";
					if (locationTypeCatalogEntryCaches.size() > 1) {
						for (int i = 1; i < locationTypeCatalogEntryCaches.size(); i++) {
							codes += locationTypeCatalogEntryCaches.get(i).getEntryCode() + ",";
						}
						// Drops the trailing comma left by the loop, turning "dealer,store," into
						// "dealer,store".
						codes = codes.substring(0, codes.length() - 1);
					}
					if (codes != null && !codes.isEmpty()) {
						attribute.setValue(codes);
					} else {
						// If the list holds only the blank entry, no codes are joined and "NONE"
						// is sent instead.
						attribute.setValue("NONE");
					}
				} else {
					attribute.setValue(locationType);
				}
			}

			attribute.setCondition("IN");
			searchList.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_BeCode");
			String requesterTypeCode = locRefEditTxt.getText().toString();
			if(requesterTypeCode!= null && !requesterTypeCode.isEmpty()) {
				attribute.setValue(requesterTypeCode);
			}else{
				attribute.setValue("NONE");
			}
			attribute.setCondition("IN");
			searchList.add(attribute);

			request.setAttributes(searchList);
			// The entity name comes from the entity properties; when the property is missing, none
			// is set on the request.
			if( InspectionSpecs.getInstance().entityProperties != null &&  InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_business_entity_contacts_lookup") != null) {
				request.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_business_entity_contacts_lookup"));
			}
			// Records the current container id as the sub-container before the lookup screen
			// opens.
			InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(),InspectionSpecs.getInstance().getContainer_ID());
			InspectionSpecs.getInstance();
			Intent intent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request",new Gson().toJson(request));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
			// The side-bar font and name depend on whether the selected source is "SB_FORMS"; the
			// other source uses the inspection strings.
			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
				InspectionSpecs.getInstance();
				mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
				InspectionSpecs.getInstance();
				mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
			}else{
				InspectionSpecs.getInstance();
				mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
				InspectionSpecs.getInstance();
				mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
			}
			intent.putExtras(mBundle);
			startActivityForResult(intent, 1026);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		if(requestCode == 31013) {
			if (resultCode == Activity.RESULT_OK) {
				if (intentData!=null ) {
					//retrieve  contact
					if(intentData.getStringExtra("business_entity_conact") != null ) {
						BusinessEntityContact businessEntityContact = new Gson().fromJson(intentData.getStringExtra("business_entity_conact"),BusinessEntityContact.class);
						InspectionFormRequestor tempRequester;
						EntityContact tempContact;
						if (inspectionForm != null && inspectionForm.getRequestor() != null) {
							tempRequester = inspectionForm.getRequestor();
						} else {
							tempRequester = new InspectionFormRequestor();
						}
						if (tempRequester.getRequestorContact() != null) {
							tempContact = tempRequester.getRequestorContact();
						} else {
							tempContact = new EntityContact();
						}
						// The returned contact replaces the requestor's contact on the form and is
						// shown with all icons; a result without a contact changes nothing.
						if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
							tempContact = businessEntityContact.getEntityContact();
							inspectionForm.getRequestor().setRequestorContact(tempContact);
							enableSelectedAddress();
							enableAllOpertaionIcons();
						}
					}

				}
			}
		}else if(requestCode == 1026) {
			if (resultCode == Activity.RESULT_OK) {
				// The lookup screen returns the chosen row as HomeList JSON under "item_selected".
				HomeList item = new Gson().fromJson(intentData.getStringExtra("item_selected"),HomeList.class);
				getContactDetails(item);
			}
		}else if(requestCode == 31015) {
			if (resultCode == Activity.RESULT_OK) {
				HomeList item = new Gson().fromJson(intentData.getStringExtra("item_selected"),HomeList.class);
				updateLocationRef(item);
			}
		}

	}

	/**
	 * Copies the picked lookup row's attributes into a new EntityContact by name. Names not listed
	 * in the switch are skipped, and missing ones stay "". The contact then replaces the
	 * requestor's contact and is shown with all icons.
	 */
	private void getContactDetails(HomeList item) {
		try {
			Attributes[] attribute = item.getAttributes();

			String master_FirstName = "";
			String master_ContactType = "";
			String master_LastName = "";
			String master_Email = "";
			String master_Department = "";
			String master_Phone = "";
			String master_PhoneExt = "";
			String master_PrefferedContactMethod = "";
			String master_Id = "";

			for (int i = 0; i < attribute.length; i++) {
				String attrName = attribute[i].getName();
				String attrValue = attribute[i].getValue();
				switch (attrName) {
					case "master_Id":
						master_Id = attrValue;
						break;
					case "master_FirstName":
						master_FirstName = attrValue;
						break;
					case "master_LastName":
						master_LastName = attrValue;
						break;
					case "master_Email":
						master_Email = attrValue;
						break;
					case "master_ContactType":
						master_ContactType = attrValue;
						break;
					case "master_PrefferedContactMethod":
						master_PrefferedContactMethod = attrValue;
						break;
					case "master_Department":
						master_Department = attrValue;
						break;
					case "master_Phone":
						master_Phone = attrValue;
						break;
					case "master_PhoneExt":
						master_PhoneExt = attrValue;
						break;
				}
			}
			EntityContact tempEntityContact = new EntityContact();
			// A master_Id that is not a number, such as "", makes parseLong throw, so the id falls
			// back to 0.
			try {
				tempEntityContact.setId(Long.parseLong(master_Id));
			} catch (Exception e) {
				e.printStackTrace();
				tempEntityContact.setId(Long.valueOf("0"));
			}
			tempEntityContact.setFirstName(master_FirstName);
			tempEntityContact.setLastName(master_LastName);
			tempEntityContact.setEmail(master_Email);
			tempEntityContact.setContactType(master_ContactType);
			tempEntityContact.setPreferredContactMethod(master_PrefferedContactMethod);
			tempEntityContact.setDepartment(master_Department);
			tempEntityContact.setPhone(master_Phone);
			tempEntityContact.setPhoneExt(master_PhoneExt);
			InspectionFormRequestor tempRequester;
			// A new requestor is made when the form has none, so the new contact always has a
			// requestor to hold it.
			if (inspectionForm != null && inspectionForm.getRequestor() != null) {
				tempRequester = inspectionForm.getRequestor();
			} else {
				tempRequester = new InspectionFormRequestor();
			}
			tempRequester.setRequestorContact(tempEntityContact);
			inspectionForm.setRequestor(tempRequester);
			enableSelectedAddress();
			enableAllOpertaionIcons();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Used for read-only forms. It right-aligns the criteria field in the space the icons leave
	 * and hides all four contact icons.
	 */
	private void disableAllContactOperations(){
		((RelativeLayout.LayoutParams)et_contact_criteria.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_contact_search.setVisibility(View.GONE);
		txt_remove_address_icon.setVisibility(View.GONE);
		txt_add_address_icon.setVisibility(View.GONE);
		txt_edit_address_icon.setVisibility(View.GONE);
	}
	/**
	 * Pins the search icon to the right edge and hides the other three; the search icon's own
	 * visibility is left as it is.
	 */
	private void enableOnlySearchIcon(){
		((RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_remove_address_icon.setVisibility(View.GONE);
		txt_add_address_icon.setVisibility(View.GONE);
		txt_edit_address_icon.setVisibility(View.GONE);
	}

	/**
	 * Shows the requestor contact in the detail rows. The email, mobile, preferred-method and
	 * phone rows hide when their value is empty. The first and last name rows show whenever the
	 * value is non-null and are not hidden here otherwise.
	 */
	private void enableSelectedAddress() {
		if (inspectionForm != null && inspectionForm.getRequestor() != null
				&& inspectionForm.getRequestor().getRequestorContact() != null) {
			EntityContact entityContact = inspectionForm.getRequestor().getRequestorContact();

			if (entityContact.getEmail() != null && !entityContact.getEmail().isEmpty()) {
				ll_contact_email.setVisibility(View.VISIBLE);
				txtEmailValue.setText(" : " + entityContact.getEmail());
			} else {
				ll_contact_email.setVisibility(View.GONE);
			}
			if (entityContact.getAlternatePhone() != null && !entityContact.getAlternatePhone().isEmpty()) {
				ll_contact_mobile.setVisibility(View.VISIBLE);
				if (entityContact.getAlternatePhoneExt() != null && !entityContact.getAlternatePhoneExt().isEmpty()) {
					// With phone "123" and extension "4" the text reads "123  " plus the localized
					// extension label, then " : 4"; without an extension only the number shows.
					txtMobileValue.setText(entityContact.getAlternatePhone() + "  "
							+ LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)
							+ " : " + entityContact.getAlternatePhoneExt());
				}else {
					txtMobileValue.setText(entityContact.getAlternatePhone());
				}
			} else {
				ll_contact_mobile.setVisibility(View.GONE);
			}
			if (entityContact.getPreferredContactMethod() != null && !entityContact.getPreferredContactMethod().isEmpty()) {
				ll_prefContactMethod.setVisibility(View.VISIBLE);
				txprefContactMethodValue.setText(" : " + entityContact.getPreferredContactMethod());
			} else {
				ll_prefContactMethod.setVisibility(View.GONE);
			}
			if (entityContact.getFirstName() != null) {
				ll_contact_firstname.setVisibility(View.VISIBLE);
				txtFirstNameValue.setText(" : " + entityContact.getFirstName());
			}
			if (entityContact.getLastName() != null) {
				ll_contact_lastname.setVisibility(View.VISIBLE);
				txtLastNameValue.setText(" : " + entityContact.getLastName());
			}
			if (entityContact.getPhone() != null && !entityContact.getPhone().isEmpty()) {
				ll_contact_phone.setVisibility(View.VISIBLE);
				if (entityContact.getPhoneExt() != null && !entityContact.getPhoneExt().isEmpty()) {
					txtPhoneValue.setText(entityContact.getPhone() + "  "
							+ LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)
							+ " : " + entityContact.getPhoneExt());
				}else {
					txtPhoneValue.setText(entityContact.getPhone() );
				}
			} else {
				ll_contact_phone.setVisibility(View.GONE);
			}

			// The edit and remove icons get their listeners here, so they act only after a contact
			// has been shown at least once.
			txt_edit_address_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					retrieveContact();

				}
			});
			txt_remove_address_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeSelectedContact();
				}
			});
			// The whole detail block shows only when a contact exists; without one nothing here
			// changes.
			ll_contact_details.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sends the current contact and a business entity built from the selected type and the typed
	 * code to the contact retrieve service. When the full contact comes back, it opens the contact
	 * editor in "Edit" mode under request code 31013, the same code the add screen uses.
	 */
	public void retrieveContact() {
		BusinessEntityContact  businessEntityContact = new BusinessEntityContact();
		if (inspectionForm != null && inspectionForm.getRequestor() != null) {
			businessEntityContact.setEntityContact(inspectionForm.getRequestor().getRequestorContact());
		}
		BusinessEntity beItem = null;
		if (inspectionForm != null && inspectionForm.getRequestor() != null) {
			// When the requestor already has a business entity, that same object gets the type and
			// code written into it.
			if (inspectionForm.getRequestor().getBusinessEntity() != null) {
				beItem = inspectionForm.getRequestor().getBusinessEntity();
			} else {
				beItem = new BusinessEntity();
			}
			if (locTypeSpinner.getSelectedItemPosition() >= 0 && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
					&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
					&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
				beItem.setTypeCode(locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode());
			}
			beItem.setCode(locRefEditTxt.getText().toString());
			businessEntityContact.setBusinessEntity(beItem);
		}
		BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener(){
			@Override
			public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse response) {
			}
			@Override
			public void getBEContactAfterRetrieved(BusinessEntityContact response) {
				Bundle bundle = new Bundle();
				bundle.putString("action","Edit");
				bundle.putString("contact", new Gson().toJson(response));
				bundle.putString("typeCode", inspectionForm.getRequestor().getTypeCode());
				bundle.putString("code", inspectionForm.getRequestor().getCode());
				InspectionSpecs.getInstance();
				Activity activity = InspectionSpecs.getActivityInstance();
				Intent intent = new Intent(activity, ContactNeworEditActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 31013);
			}
		};
		Bundle contactBundle = new Bundle();
		contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
		// The service URL is the BUSSINESS_CONTACT_RETRIEVE entry of the inspection service
		// properties.
		contactBundle.putString("service_url", InspectionSpecs.getInstance().insp_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
		BEContactTask contactRetrieveTask = new BEContactTask(businessEntityContactRetrieveTaskListener);
		contactRetrieveTask.retrieveBEContactDetails(InspectionSpecs.getActivityInstance(),contactBundle);
	}
	/**
	 * Replaces the contact with an empty EntityContact rather than null. Later null checks then
	 * pass, and the first-name checks decide whether a contact counts as present. It acts only
	 * when a contact exists, and resets the icons to add and search.
	 */
	private void removeSelectedContact(){
		if (inspectionForm != null && inspectionForm.getRequestor() != null
				&& inspectionForm.getRequestor().getRequestorContact() != null){
			inspectionForm.getRequestor().setRequestorContact(new EntityContact());
			// The mobile and preferred-method labels keep their text, but they are hidden with the
			// rest of the detail block.
			txtEmailValue.setText("");
			txtFirstNameValue.setText("");
			txtLastNameValue.setText("");
			txtPhoneValue.setText("");
			ll_contact_details.setVisibility(View.GONE);
			enableAddSearchOpertaionIcons();
		}
	}
	/**
	 * Moves the right-edge pin from add and search to remove, then shows remove, edit and add;
	 * search visibility is left unchanged.
	 */
	private void enableAllOpertaionIcons(){
		RelativeLayout.LayoutParams add_contact = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();
		RelativeLayout.LayoutParams remove_contact = (RelativeLayout.LayoutParams) txt_remove_address_icon.getLayoutParams();
		RelativeLayout.LayoutParams search_contact = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
		remove_contact.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		search_contact.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		add_contact.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_remove_address_icon.setVisibility(View.VISIBLE);
		txt_edit_address_icon.setVisibility(View.VISIBLE);
		txt_add_address_icon.setVisibility(View.VISIBLE);
	}
	/**
	 * Pins add to the right edge, frees search, and hides edit and remove, since there is no
	 * contact to act on.
	 */
	private void enableAddSearchOpertaionIcons(){
		RelativeLayout.LayoutParams search_contact = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
		RelativeLayout.LayoutParams add_contact = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();
		search_contact.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		add_contact.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_add_address_icon.setVisibility(View.VISIBLE);
		txt_edit_address_icon.setVisibility(View.GONE);
		txt_remove_address_icon.setVisibility(View.GONE);
	}

	/**
	 * Chooses the editable or read-only setup from the form status through
	 * InspectionSpecs.isFormEditable. A saved form that MainActivity marks outside the entity
	 * lock, with the ENABLE_ENTITY_LOCK feature on, is forced read-only even when its status
	 * allows editing.
	 */
	private void checkModeAndDisplay(){
		//to handle edit and non editable mode in initial loading
		if(inspectionForm != null && inspectionForm.getInspectionStatus() != null){
			if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())){
				handleFieldsEditMode();
			}else{
				handleFieldsNonEditableMode();
			}
		}
		//forms locked outside the entity lock are shown read-only
		if(inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId())!= null && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
			handleFieldsNonEditableMode();
		}

	}
	/**
	 * Leaves every control in the state the earlier setup steps gave it.
	 */
	private void handleFieldsEditMode(){

	}

	/**
	 * Disables all inputs and spinners and hides the dropdown icons, the search icons, the contact
	 * icons and Save. Nothing in this fragment turns them back on.
	 */
	private void handleFieldsNonEditableMode(){
		locTypeSpinner.setEnabled(false);
		locTypeSpinnerIcon.setVisibility(View.GONE);
		locRefEditTxt.setEnabled(false);
		locNoSearchIcon.setVisibility(View.GONE);
		et_contact_criteria.setEnabled(false);
		disableAllContactOperations();
		dealerContactEditTxt.setEnabled(false);
		dealerMailEditTxt.setEnabled(false);
		locationNoSpinner.setEnabled(false);
		locationNoSpinnerIcon.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
	}

	/**
	 * Sets the shared header to the location title and page label 1 of 7, with the previous arrow
	 * hidden.
	 */
	private void setUpHeaderLayout(){
		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Location_Info, R.string.LOCATION_INFORMATION_TITLE));
		InspectionNewActivity.getInstance().leftArrowIcon.setVisibility(View.INVISIBLE);
		InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_1_OF_7);
	}

	/**
	 * Fills the field labels with localized strings and gives four of them their description
	 * icons. Any failure is only logged.
	 */
	private void displayLocaleLabels() {
		try {
			typeTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Type, R.string.insp_type,cusTypeDescIcon,locInfoMainLayout));
			locationNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_InspLocation, R.string.insp_location_no,locNoDescIcon,locInfoMainLayout));
			nameTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Name, R.string.insp_name,nameDescIcon,locInfoMainLayout));
			txtRequestorContact.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Contact, R.string.contact,contactDescIcon,locInfoMainLayout));
			dealerMailTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_DealerMail, R.string.insp_dealer_mail));
			btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save,R.string.Save));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Writes the widgets into the form before the page is left, then shows the left arrow for the
	 * pages that follow.
	 */
	@Override
	public void onPause() {
		super.onPause();
		assignValuesToGlobalReference();
		InspectionNewActivity.getInstance().leftArrowIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers this page as the current fragment, hides the left arrow again, and re-shows any
	 * stored server-side validation messages.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		InspectionNewActivity.getInstance().leftArrowIcon.setVisibility(View.INVISIBLE);
		InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
	}
	/**
	 * Maps each menu id to a form action and returns false only for ids it does not know. For an
	 * existing form, changes are computed with getChangedInspectionForm before save, submit or
	 * inspect. Quote, sales order, claim and approve need a form id. "Approved" is set as the
	 * status before saving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean isHandled = true;
		if (item.getItemId() == R.id.saveItem) {
			saveInspectionData();
		} else if (item.getItemId() == R.id.submit) {
			submitInspectionData();
		} else if (item.getItemId() == R.id.inspectItem) {
			// Inspect writes the widgets into the form first, since it does not go through
			// saveInspectionData.
			assignValuesToGlobalReference();
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			} else {
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}
		} else if (item.getItemId() == R.id.copy) {
			InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
		} else if (item.getItemId() == R.id.delete) {
			InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
		} else if (item.getItemId() == R.id.createQuote) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			} 
		} else if (item.getItemId() == R.id.approve) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				inspectionForm.setInspectionStatus("Approved");
				saveInspectionData();
			} 
		}else if (item.getItemId() == R.id.createSO) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createSO(inspectionForm,false);
			} 
		} else if (item.getItemId() == R.id.createClaim) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createClaim(inspectionForm,false);
			}
		} else if (item.getItemId() == R.id.download) {
			InspectionActionHandler.getInstance().downloadFormOffline(getActivity(),inspectionForm);
		} else if (item.getItemId() == R.id.printPdf) {
			// The four print items post to the same generatePdf URL and differ only in flags.
			// printPdf sets none, printBlankPdf sets printBlankPdf, printFilterForm sets filterPdf
			// and printFullForm sets fullPdf.
			if(inspectionForm.getId() != null){
				Bundle bundle = new Bundle();
				bundle.putString("formId",String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl","/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(),bundle,false);
			}
		} else if (item.getItemId() == R.id.printBlankPdf) {
			if(inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}

		} else if (item.getItemId() == R.id.printFilterForm) {
			if(inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf", false);
				bundle.putBoolean("filterPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}
		} else if (item.getItemId() == R.id.printFullForm) {
			if (inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf", false);
				bundle.putBoolean("filterPdf", false);
				bundle.putBoolean("fullPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
			}
		}  else {
			isHandled = false;
		}

		return isHandled;
	}


    /**
     * Restores the screen from the form when the page opens: code, type, name, and phone and email
     * into the dealer fields.
     */
    private void setData() {
		// The type is matched ignoring case against the catalog entry codes. A dealer type with a
		// non-blank code shows add and search. Other types show add and search for the tenant
		// matched below and search only for every other tenant. A contact with a non-empty first
		// name then shows its details and all icons.
		try {
			if (inspectionForm != null && inspectionForm.getRequestor() != null) {
				if (inspectionForm.getRequestor().getCode() != null) {
					locRefEditTxt.setText(inspectionForm.getRequestor().getCode());
				}
				if (inspectionForm.getRequestor().getTypeCode() != null && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() >0 ) {
					for (int i = 0; i < locationTypeCatalogEntryCaches.size(); i++) {
						if (locationTypeCatalogEntryCaches.get(i) != null && locationTypeCatalogEntryCaches.get(i).getEntryCode() != null && inspectionForm.getRequestor().getTypeCode().equalsIgnoreCase(locationTypeCatalogEntryCaches.get(i).getEntryCode())) {
							// setSelection here lets the type listener run its lookup for the
							// restored code.
							locTypeSpinner.setSelection(i);
							break;
						}
					}
				}
				if (inspectionForm.getRequestor().getName() != null) {
					requestorNameValue.setText(inspectionForm.getRequestor().getName());
				}
				if (inspectionForm.getRequestor().getRequestorContact() != null) {
					if (inspectionForm.getRequestor().getRequestorContact().getPhone() != null) {
						dealerContactEditTxt.setText(inspectionForm.getRequestor().getRequestorContact().getPhone());
					}
					if (inspectionForm.getRequestor().getRequestorContact().getEmail() != null) {
						dealerMailEditTxt.setText(inspectionForm.getRequestor().getRequestorContact().getEmail());
					}
				}
				if ("dealer".equalsIgnoreCase(inspectionForm.getRequestor().getTypeCode()) && inspectionForm.getRequestor().getCode() != null && !inspectionForm.getRequestor().getCode().equalsIgnoreCase("")) {
					enableAddSearchOpertaionIcons();
				} else{
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
				 enableAddSearchOpertaionIcons();
			}else {
				enableOnlySearchIcon();
			}
				}
				if (inspectionForm.getRequestor().getRequestorContact() != null
						&& inspectionForm.getRequestor().getRequestorContact().getFirstName() != null && !inspectionForm.getRequestor().getRequestorContact().getFirstName().toString().isEmpty()) {
					enableSelectedAddress();
					enableAllOpertaionIcons();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }


	/**
	 * Writes the type code at the spinner position, the typed code and the name label into the
	 * requestor, and gives it an empty contact when it has none. Save, submit, inspect and onPause
	 * call it, so the form always holds what the screen shows.
	 */
	private void assignValuesToGlobalReference(){
		try {
			if (inspectionForm != null && inspectionForm.getRequestor() != null) {
				if (locTypeSpinner.getSelectedItemPosition() >= 0 && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
						&& (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition())
						&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null && inspectionForm != null
						&& inspectionForm.getRequestor() != null) {
					inspectionForm.getRequestor().setTypeCode(locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode());
				}

				inspectionForm.getRequestor().setCode(locRefEditTxt.getText().toString());
				if(requestorNameValue.getText() != null)
					inspectionForm.getRequestor().setName(requestorNameValue.getText().toString());
				if (inspectionForm.getRequestor().getRequestorContact() == null) {
					inspectionForm.getRequestor().setRequestorContact(new EntityContact());

				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the entity for the selected type code and the typed code, and shows the first
	 * localized name on success. getText().toString() always gives a string, so only a missing
	 * type code stops the request, even for an empty field.
	 */
	private void getRequestorName() {
		try {
			final BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
				@Override
				public void onBusinessEntityTaskStarted() {
				}

				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse response) {
					if (response == null || response.getMeta() == null || response.getMeta().getStatus() == null) {
						return;
					}

					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						
						Gson gson = new Gson();
						String jsonString = gson.toJson(response.getItems());
						if (jsonString != null) {
							// The items are written to JSON with Gson and read back as a
							// BusinessEntity array, and only element 0 is used.
							BusinessEntity[] entity = gson.fromJson(jsonString, BusinessEntity[].class);
							if (entity != null && entity.length > 0) {
								updateRequestorName(entity[0]);
							}
						} 
					}
				}

				@Override
				public void onBusinessEntityTaskCompleted(BusinessEntity response) {
				}
				
			};
			String  typeCode = null;
			String  code = null;
			if (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0 && (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition())) {
				typeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
			}
			code = locRefEditTxt.getText().toString();
			if (typeCode != null && code != null) {
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("typeCode", typeCode);
				RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
				retrieveBusinessEntity.getBusinessEntity(InspectionSpecs.getInstance().getActivityInstance(), bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the label only when a first localized name exists; otherwise the old text stays.
	 */
	private void updateRequestorName(BusinessEntity entity) {
		if (entity != null && entity.getIntl() != null
				&& entity.getIntl().size() > 0
				&&entity.getIntl().get(0).getName() != null) {
				requestorNameValue.setText(entity.getIntl().get(0).getName());
		} 
	}
	
	
	/**
	 * Fetches the child business entities of the company in the user session, by its code and type
	 * code, for the location number spinner. Success goes to handleChildBESuccess and failure to
	 * InspectionActionHandler.handleFailureData. Without a session company with both codes no
	 * request is made.
	 */
	private void getRequestorCodes() {
		try {
				final ChildBEListener childBEListener = new ChildBEListener() {
					@Override
					public void onChildBETaskStarted() {
					}
					@Override
					public void onChildBETaskCompleted(MizeResponse response) {
						if (response == null || response.getMeta() == null || response.getMeta().getStatus() == null) {
							return;
						}
						if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							
							Gson gson = new Gson();
							String jsonString = gson.toJson(response.getItems());
							if (jsonString != null) {
								BusinessEntity[] beItems = gson.fromJson(jsonString, BusinessEntity[].class);
								handleChildBESuccess(beItems);
							} 
						}else {
							InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
						}
				   
					}
				};
				
				UserSessionInfo userSessionInfo =  CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
				if (userSessionInfo != null) {
					BusinessEntity company = userSessionInfo.getCompany();
					if (company != null && company.getTypeCode() != null && company.getCode() != null) {
						Bundle bundle = new Bundle();
						bundle.putString("code", company.getCode());
						bundle.putString("typeCode", company.getTypeCode());
						RetrieveChildBusinessEntity retrieveChildBusinessEntity = new RetrieveChildBusinessEntity(childBEListener);
						retrieveChildBusinessEntity.getChildBusinessEntity(InspectionSpecs.getInstance().getActivityInstance(), bundle);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the shared location number arrays in two passes: it first counts the children whose
	 * type equals the selected type, then copies their codes after a blank entry at index 0.
	 * Children typed dealer, store and dealer with "dealer" selected give count 2 and the codes
	 * ["", first, third]. An empty or null array changes nothing.
	 */
	private void handleChildBESuccess(BusinessEntity[] businessEntity) {
		try {
			if (businessEntity != null && businessEntity.length > 0) {
				int count = 0;
				for (int i = 0; i < businessEntity.length; i++) {
					if (businessEntity[i] != null && businessEntity[i].getTypeCode() != null && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
							&& (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition())
							&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
							&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntity[i].getTypeCode())) {
						count++;
					}
				}
				// The extra slot holds the blank entry that the spinner listener and onCreateView
				// treat as no selection.
				InspectionActionHandler.getInstance().locationNoCodes = new String[count+1];
				InspectionActionHandler.getInstance().locationNoTypeCodes = new String[count+1];
				InspectionActionHandler.getInstance().locationNoCodes[0] = "";
				InspectionActionHandler.getInstance().locationNoTypeCodes[0] = "";
				int index =0;
				for (int i = 0; i < businessEntity.length; i++) {
					if (businessEntity[i] != null && businessEntity[i].getTypeCode() != null && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
							&& (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition())
							&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
							&& locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntity[i].getTypeCode())) {
						InspectionActionHandler.getInstance().locationNoCodes[index+1] = businessEntity[i].getCode();
						InspectionActionHandler.getInstance().locationNoTypeCodes[index+1] = businessEntity[i].getTypeCode();
						index++;
					}
				}
				setAdapterForLocationNoSpinner();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts locationNoCodes into the number spinner and selects the entry that equals the stored
	 * requestor code, ignoring case. Without a match the spinner stays at index 0, the blank
	 * entry. Any exception is only logged.
	 */
	private void setAdapterForLocationNoSpinner(){
		try {
			ArrayAdapter<String> locationNoAdapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout,InspectionActionHandler.getInstance().locationNoCodes);
			locationNoSpinner.setAdapter(locationNoAdapter);
			if (inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getCode() != null && (InspectionActionHandler.getInstance().locationNoCodes != null && InspectionActionHandler.getInstance().locationNoCodes.length > 0) ) {
				for (int i = 0; i < InspectionActionHandler.getInstance().locationNoCodes.length; i++) {
					if (inspectionForm.getRequestor().getCode().equalsIgnoreCase(InspectionActionHandler.getInstance().locationNoCodes[i])) {
						locationNoSpinner.setSelection(i);
						break;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the location types from the catalog named by the catalog_location_type property and
	 * takes the entries of its first catalog item. CatalogUtils then adds the empty values, and
	 * the spinner starts at the catalog's default position. If the property is missing, the list
	 * stays empty and no adapter is set.
	 */
	private void setLocationTypeSpinnerValues() {
		try {
			locationTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
			if (InspectionSpecs.getInstance().entityProperties != null &&  InspectionSpecs.getInstance().entityProperties.getProperty("catalog_location_type") != null) {
				List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_location_type"));
				if (catalogItems != null && catalogItems.size() != 0)
					locationTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
                locationTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(locationTypeCatalogEntryCaches);
				// technicians and dealers cannot pick the store location type
				if(!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance()).trim().equalsIgnoreCase("company") && (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size()>0))
					for (Iterator<CatalogEntryCaches> iter = locationTypeCatalogEntryCaches.iterator(); iter.hasNext(); ) {
						CatalogEntryCaches selectedCatalogEntryCaches = iter.next();
						// Only the technician and dealer groups lose entries here; the iterator's
						// remove keeps the loop valid while entries are taken out.
						if((selectedCatalogEntryCaches != null) && (CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance()).equalsIgnoreCase("technician") || CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance()).equalsIgnoreCase("dealer"))){
								if (selectedCatalogEntryCaches.getEntryCode().equalsIgnoreCase("store")) {
										iter.remove();
								}
						}
					}
				if(locTypeSpinner != null){
					CatalogAdapter locTypeCatalog = new CatalogAdapter(InspectionSpecs.getInstance().getActivityInstance(),locationTypeCatalogEntryCaches);
					locTypeSpinner.setAdapter(locTypeCatalog);
					int selectedCatalogPostiion = CatalogUtils.getInstance().getDefaultCatalogPosition(locationTypeCatalogEntryCaches);
					locTypeSpinner.setSelection(selectedCatalogPostiion);
					// For this tenant the type is forced to "Customer" when that entry exists, and
					// the spinner is locked with its icon hidden.
					if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
						if( locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0){
							for(int i=0; i< locationTypeCatalogEntryCaches.size(); i++){
								if(locationTypeCatalogEntryCaches.get(i) != null && locationTypeCatalogEntryCaches.get(i).getEntryCode() != null && locationTypeCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("Customer")) {
									locTypeSpinner.setSelection(i);
									break;
								}
							}
							locTypeSpinner.setEnabled(false);
							locTypeSpinnerIcon.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the action-bar spinner area and the location title; the back arrow jumps to the
	 * summary page.
	 */
	private void setUpActionBar() {
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().activityInstance, R.string.Label_Location_Info, R.string.LOCATION_INFORMATION_TITLE));
		 InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InspectionNewActivity.getInstance().moveToSummeryFragment();
				}
			});
	}
	/**
	 * Finds every view, gives the icon text views InspectionSpecs' typeface and gives the three
	 * edit fields their clear buttons. For the tenant code checked at the end, the location field
	 * is disabled and its search and clear icons are hidden, so the code can only come from
	 * restored data.
	 */
	private void initializeViews(View view) {

		locInfoMainLayout = (LinearLayout) view.findViewById(R.id.locInfoMainLayout);
		locTypeSpinnerIcon = (TextView) view.findViewById(R.id.locTypeSpinnerIcon);
		locTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

		locationNoSpinnerIcon = (TextView) view.findViewById(R.id.locationNoSpinnerIcon);
		locationNoSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		locTypeSpinner = (Spinner) view.findViewById(R.id.locTypeSpinner);
		locationNoSpinner = (Spinner) view.findViewById(R.id.locationNoSpinner);
		requestorNameValue = (TextView) view.findViewById(R.id.requestorNameValue);
		dealerContactEditTxt = (EditText) view.findViewById(R.id.dealerContactEditTxt);
		dealerMailEditTxt = (EditText) view.findViewById(R.id.dealerMailEditTxt);
		dealer_contact__et_close_btn = (TextView) view.findViewById(R.id.dealer_contact__et_close_btn);
		dealer_mail__et_close_btn = (TextView) view.findViewById(R.id.dealer_mail__et_close_btn);
		btnSave = (Button) view.findViewById(R.id.btnSave);

		typeTxt = (TextView) view.findViewById(R.id.typeTxt);
		locationNoTxt = (TextView) view.findViewById(R.id.locationNoTxt);
		nameTxt = (TextView) view.findViewById(R.id.nameTxt);
		dealerContactTxt = (TextView) view.findViewById(R.id.dealerContactTxt);
		dealerMailTxt = (TextView) view.findViewById(R.id.dealerMailTxt);
		txtRequestorContact = (TextView) view.findViewById(R.id.txtRequestorContact);
		txtEmailField = (TextView) view.findViewById(R.id.txtEmailField);
		txtFirstNameField = (TextView) view.findViewById(R.id.txtFirstNameField);
		txtLastNameField = (TextView) view.findViewById(R.id.txtLastNameField);
		txtPhoneField = (TextView) view.findViewById(R.id.txtPhoneField);
		txtMobileField = (TextView) view.findViewById(R.id.txtMobileField);
		txtprefContactMethod = (TextView) view.findViewById(R.id.txtprefContactMethod);

		txtEmailValue = (TextView) view.findViewById(R.id.txtEmailValue);
		txtFirstNameValue = (TextView) view.findViewById(R.id.txtFirstNameValue);
		txtLastNameValue = (TextView) view.findViewById(R.id.txtLastNameValue);
		txtPhoneValue = (TextView) view.findViewById(R.id.txtPhoneValue);
		txtMobileValue = (TextView) view.findViewById(R.id.txtMobileValue);
		txprefContactMethodValue = (TextView) view.findViewById(R.id.txprefContactMethodValue);
		requestorContactvalidation = (TextView) view.findViewById(R.id.requestorContactvalidation);
		locationNoValidation = (TextView) view.findViewById(R.id.locationNoValidation);

		ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
		ll_contact_details = (LinearLayout) view.findViewById(R.id.ll_contact_details);
		ll_contact_email = (LinearLayout) view.findViewById(R.id.ll_contact_email);
		ll_contact_firstname = (LinearLayout) view.findViewById(R.id.ll_contact_firstname);
		ll_contact_lastname = (LinearLayout) view.findViewById(R.id.ll_contact_lastname);
		ll_contact_phone = (LinearLayout) view.findViewById(R.id.ll_contact_phone);
		ll_contact_mobile = (LinearLayout) view.findViewById(R.id.ll_contact_mobile);
		ll_prefContactMethod = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod);


		rl_requester_contact_tools = (RelativeLayout) view.findViewById(R.id.rl_requester_contact_tools);
		et_contact_criteria = (EditText) view.findViewById(R.id.et_contact_criteria);
        txt_remove_address_icon = (TextView) view.findViewById(R.id.txt_remove_address_icon);
        txt_remove_address_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_edit_address_icon = (TextView) view.findViewById(R.id.txt_edit_address_icon);
        txt_edit_address_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_add_address_icon = (TextView) view.findViewById(R.id.txt_add_address_icon);
        txt_add_address_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_contact_search = (TextView) view.findViewById(R.id.txt_contact_search);
        txt_contact_search.setTypeface(InspectionSpecs.getInstance().typeFace);
		ll_locationNoSpinner = (LinearLayout) view.findViewById(R.id.ll_locationNoSpinner);
		locRefSearchLayout = (LinearLayout) view.findViewById(R.id.locRefSearchLayout);
		locRefEditTxt = (EditText) view.findViewById(R.id.locRefEditTxt);
		locNoSearchIcon = (TextView) view.findViewById(R.id.locNoSearchIcon);
		locNoSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

		cusTypeDescIcon = (TextView) view.findViewById(R.id.cusTypeDescIcon);
		cusTypeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		locNoDescIcon = (TextView) view.findViewById(R.id.locNoDescIcon);
		locNoDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		nameDescIcon = (TextView) view.findViewById(R.id.nameDescIcon);
		nameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
		contactDescIcon = (TextView) view.findViewById(R.id.contactDescIcon);
		contactDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

		loc_ref_et_close_btn = (TextView) view.findViewById(R.id.loc_ref_et_close_btn);
		loc_ref_et_close_btn.setTypeface(InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(locRefEditTxt,loc_ref_et_close_btn,InspectionSpecs.getInstance().typeFace);
		CXBranding.getInstance().setButtonColor(InspectionSpecs.getInstance().activityInstance, btnSave);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(dealerContactEditTxt,dealer_contact__et_close_btn,InspectionSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(dealerMailEditTxt,dealer_mail__et_close_btn,InspectionSpecs.getInstance().typeFace);
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
			locNoSearchIcon.setVisibility(View.GONE);
			loc_ref_et_close_btn.setVisibility(View.GONE);
			locRefEditTxt.setEnabled(false);
		}
	}

	/**
	 * Compares the user's group name with "technician", ignoring case.
	 */
	private boolean isTechnician() {
		String userRole = CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance()
				.getActivityInstance());
		if (userRole.equalsIgnoreCase("technician"))
			return true;
		else
			return false;
	}
	/**
	 * Compares the user's group name with "company", ignoring case.
	 */
	private boolean isAdmin() {
		String userRole = CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance()
				.getActivityInstance());
		if (userRole.equalsIgnoreCase("company"))
			return true;
		else
			return false;
	}

	/**
	 * Opens the lookup search for the location reference.
	 */
	protected void getLocationRef() {
		// Builds a lookup over "BusinessEntityLookup" with search_text CONTAINS the typed code and
		// master_TypeCode IN the selected type, or all listed types for a blank selection. Unlike
		// the contact lookup, a list with only the blank entry sends "" rather than "NONE". The
		// pick returns under request code 31015.
		SearchRequest request = new SearchRequest();
		SearchRequestAttribute attribute = null;

		try {
			List<SearchRequestAttribute> searchList = new ArrayList<SearchRequestAttribute>();

			attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(locRefEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			searchList.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_TypeCode");
			if(locationTypeCatalogEntryCaches!=null){
				String locType = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if(locType.equalsIgnoreCase("")){
					String codes = "";
					if(locationTypeCatalogEntryCaches.size()>1) {
						for (int i = 1; i < locationTypeCatalogEntryCaches.size(); i++) {
							codes += (locationTypeCatalogEntryCaches.get(i).getEntryCode() + ",");
						}
						codes = codes.substring(0, codes.length() - 1);
					}
					attribute.setValue(codes);
				}else{
					attribute.setValue(locType);
				}
			}
			attribute.setCondition("IN");
			searchList.add(attribute);

			request.setAttributes(searchList);
			request.setEntityName("BusinessEntityLookup");

			InspectionSpecs.getInstance();
			Intent intent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "insp_lookup.db");
			mBundle.putString("search_request",new Gson().toJson(request));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),LABEL_LOOKUP_SEARCH_LOC_REF_JSON));
			mBundle.putString("help_text", getResources().getString(R.string.label_location_help_text));
			// Both branches use the inspection side-bar font; only the side-bar name differs.
			if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
				InspectionSpecs.getInstance();
				mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
				InspectionSpecs.getInstance();
				mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
			}else{
				InspectionSpecs.getInstance();
				mBundle.putString("sb_img_font",InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
				InspectionSpecs.getInstance();
				mBundle.putString("sb_name",InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
			}
			intent.putExtras(mBundle);
			startActivityForResult(intent, 31015);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes master_Code from the picked row, puts it in the code field and looks the entity up. A
	 * row without master_Code leaves the field blank and looks up "". intl_Name is matched but not
	 * used.
	 */
	public void updateLocationRef(HomeList item) {
		try{
			Attributes[] attribute = item.getAttributes();

			String master_Number = "";

			for (int i = 0; i < attribute.length; i++) {
				String attrName = attribute[i].getName();
				String attrValue = attribute[i].getValue();
				switch (attrName) {
					case "master_Code":
						master_Number = attrValue;
						break;
					case "intl_Name":
						break;
				}
			}
			locRefEditTxt.setText(master_Number);
			getBusinessEntity(master_Number);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Looks up the entity for the given code and the selected type. Its callbacks handle the
	 * result the same way as the location number spinner's: id, name, and which contact icons
	 * show.
	 */
	public void getBusinessEntity(String locNo) {
		try{
			BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
				@Override
				public void onBusinessEntityTaskStarted() {

				}

				@Override
				public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
					if (businessEntity != null) {
						InspectionActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
						if(businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 ){
							if(businessEntity.getIntl().get(0).getName() != null){
								requestorNameValue.setText(businessEntity.getIntl().get(0).getName());
								boolean isCompanyBEContactCanAdd = ContactHandler.getInstance().isBusinessEntityContactCanAdd(InspectionSpecs.getActivityInstance(),
										locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode(),
										InspectionActionHandler.getInstance().getInvoiceBEId());
								if(isCompanyBEContactCanAdd){
									if(inspectionForm != null && inspectionForm.getRequestor() != null
											&& inspectionForm.getRequestor().getRequestorContact() != null
											&& inspectionForm.getRequestor().getRequestorContact().getPreferredContactMethod() != null
											&& inspectionForm.getRequestor().getRequestorContact().getFirstName() != null) {
										enableAllOpertaionIcons();
									}else {
										enableAddSearchOpertaionIcons();
									}
								}else{
									enableOnlySearchIcon();
								}
							}
						}else{
							InspectionActionHandler.getInstance().setInvoiceBEId("");
						}

					}
				}

				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse response) {
					if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						enableOnlySearchIcon();
						requestorNameValue.setText("");
					}
				}
			};

			String typeCode = null;

			if (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0 && (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition())) {
				typeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
			}
			if (typeCode != null && locNo != null) {
				Bundle bundle = new Bundle();
				bundle.putString("code", locNo);
				bundle.putString("typeCode", typeCode);
				RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
				retrieveBusinessEntity.getBusinessEntity(InspectionSpecs.getInstance().getActivityInstance(), bundle);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Method used to save inspection form.
	 */
	public void saveInspectionData() {
		// Writes the screen into the form and hides the location error before saving; an existing
		// form has its changes computed first.
		assignValuesToGlobalReference();
		resetAllFieldValidations();
		if (inspectionForm != null && inspectionForm.getId() != null) {
			InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
			InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
		} else {
			InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
		}
	}
	/**
	 * Method used to Submit inspection form.
	 */
	public void submitInspectionData() {
		// Same steps as saveInspectionData, but ends in submitInspectionForm.
		assignValuesToGlobalReference();
		resetAllFieldValidations();
		if (inspectionForm != null && inspectionForm.getId() != null) {
			InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
			InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
		} else {
			InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
		}
	}
	/**
	 * Only the location number error label is reset; the next server response may show it again.
	 */
	public void resetAllFieldValidations(){
		locationNoValidation.setVisibility(View.GONE);
	}


}
