package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportChildBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportUserByEmailAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SupportNewRequestorInfoFragment</h1> Shows and edits the requestor
 * (location and contact) information of a support request.
 */

public class SupportNewRequestorInfoFragment extends Fragment {

	Spinner locationTypeSpinner,locationNoSpinner,contactTypeSpinner,prefContactMethodSpinner,departmentSpinner;
	ActionBarSpinner tv_spinner;
	TextView locationNoSearchIcon,emailSearchIcon,rightArrowIcon,leftArrowIcon,
	locationTypeSpinnerIcon,locationNoSpinnerIcon,contactTypeSpinnerIcon,prefContactMethodSpinnerIcon,
	departmentSpinnerIcon,locationNoTxt,nameTxt,addressTxt,contactTypeTxt,emailTxt,
	requestorFirstNameTxt,requestorLastNameTxt,phoneTxt,requestorInfoHeader,locationTypeTxt,
	su_new_txt_sm_as_cust,su_new_rqstr_contact,departmentTxt,mandatoryFieldTxt;
	TextView locTypeValidation,locCodeValidation,firstNameValidation,lastNameValidation,emailValidation;

	EditText locationNoEditTxt,emailEditTxt,phoneEditTxt,firstNameEditTxt,lastNameEditTxt,phoneExtEditText, et_certificate_info_value;
	private LinearLayout locationNoSearchLayout,locationSpinnerLayout;
	Button btnSave;
	/**
	 * Set only in setDropDownCatalogNonEditableColor, and only when isNonEditableCatalog becomes
	 * true; both values go to the location adapters so their entries can be drawn in the disabled
	 * colour.
	 */
	int nonEditableColorCode; 
	
	/**
	 * Parallel arrays whose indices match locationNoSpinner positions. With more than one child
	 * entity, index 0 holds an empty string and entity i sits at index i+1; with exactly one, that
	 * entity sits at index 0. They stay null until the child-entity request succeeds.
	 */
	private String[] childBusinessEntityCodes;
	private String[] childBusinessEntityTypesCodes;
	TextView txt_be_sub_heading_1, txt_be_sub_heading_2, txt_be_type_value, txt_busines_entity_value, txt_user_exist_value,contactTypeValidation;
	private LinearLayout ll_region,ll_sub_region,ll_requestor_segment,ll_be_type,ll_busines_entity, ll_user_exist,
	ll_certificationInfo, ll_contactType, ll_department, ll_requestor_address;
	
	TextView nameValue,addressValue,tv_cc_home_section_name;
	/**
	 * Filled by setData from the id of the contact passed in the arguments;
	 * saveBusinessContactInfo puts it back on the posted contact, so the posted record carries the
	 * same id. It stays null when no id was passed.
	 */
	String businessEntityContactId;
	
	/**
	 * Each list is the adapter data of one spinner, so a spinner's selected position is used
	 * directly as an index into its list. The location type list is built only when isAAGCO_Client
	 * is set and is null otherwise, which the listeners and lookups below check for.
	 */
	private ArrayList<CatalogEntryCaches> locTypeCatalogEntryCacheses,prefContMethodCatalogEntryCacheses,contactTypeCatalogEntryCacheses,deptTypeCatalogEntryCacheses;
	private UserSessionInfo userSessionInfo;
	private ServiceEntity serviceEntity;
	/**
	 * Taken from SupportActionHandler in onCreateView; keys "typeCode" and "code" map to Boolean.
	 * A value of true hides the matching validation message; false, a missing key or an empty or
	 * null map shows it.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	/**
	 * Maps server field names to the TextViews that show their errors. It is filled and handed to
	 * SupportActionHandler only when isAAGCO_Client is set; onResume then asks the handler to show
	 * server-side validations, and refreshValidationMessages hides the same three views.
	 */
	HashMap<String, TextView> validateMap;

	/**
	 * Asset name passed to CommonUtilities.getJsonFromLoaddedAssets, whose result is sent to the
	 * location lookup screen as "json_name".
	 */
	public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON="support_lookup_search_customer.json";
	
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Reset to 1 by both search icons before a lookup starts, and passed to the lookup methods as
	 * their page index argument.
	 */
	protected int mPdiPageIndex = 1;
	private static final String ORGANIZATION_TYPE = "company";
	boolean isAAGCO_Client = false;
	boolean isTRIMBLE_Client = false;	
	boolean isNonEditableCatalog = false;
	/**
	 * Region and extension codes captured from the last business-entity details response in
	 * handleRequestorDetailsSuccess. assignValuesToGlobalReference writes them to the requester,
	 * with "NA" and empty strings as the values when no response has come in.
	 */
	String tempRegionCode="NA";
	String tempExtn05Code="";
	String tempExtn02Code="";
	
	/**
	 * Initialised when the fragment object is built, from the activity held by SupportSpecs rather
	 * than from getActivity, so SupportSpecs must already hold an activity at construction time.
	 * Used only to hide the keyboard in verifyEnteredEmailId.
	 */
	InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance()
			.getSystemService("input_method");
	/**
	 * Set to "LocationNo" when the location search icon is clicked; prevVisibleItem below is reset
	 * to 0 by both search icons.
	 */
	private String mSearchType = "";
	private int prevVisibleItem = 0;
	private String LABEL_LOOKUP_EMAIL_MODEL_JSON = "support_lookup_search_email.json";
	
	private LinearLayout locNoSearchLayout;
		
	/**
	 * Divider view that onCreateView hides together with the contact heading when isAAGCO_Client
	 * is set.
	 */
	private View view_requestor;

	/**
	 * <h1>onAttach</h1> Enables the options menu unless both client features are included.
	 *
	 * @param activity This paramater provides activity.
	 */

	@Override
	public void onAttach(Activity activity) {
		// The options menu is turned on unless both client features are included, so it stays off
		// only when both are. onCreateView turns it on again for the isAAGCO_Client flow.
		super.onAttach(activity);
		if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.
				getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") || 
				!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.
						getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			setHasOptionsMenu(true);	
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clears the menu only when neither client feature is included; with either one present,
		// the items inflated elsewhere stay visible.
		if(!AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.
				getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && 
				!AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.
						getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			menu.clear();
		}
	}
	/**
	 * <h1>onCreateView</h1>
	 * <p></p>
	 * Inflates the requestor layout and fills it from the current service entity.
	 *
	 * @param savedInstanceState Saved state of the fragment.
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false because the fragment manager attaches the
		// returned view to its container.
		View view = inflater.inflate(R.layout.support_new_requestor_info, container, false);
		// The new map is at once replaced by the handler's own map, which may be null;
		// displayClientSideValidationMessages treats null or empty as no results and shows both
		// location messages.
		clientsidevalidateMap = new HashMap<String, Boolean>();
		clientsidevalidateMap =SupportActionHandler.getInstance().getClientSideValidationMessages();
		validateMap = new HashMap<String, TextView>();
		// Both flags are read before setUpActionBar and the rest of the setup, since almost every
		// later step branches on isAAGCO_Client.
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT"); 
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		initializeViews(view);
		setUpActionBar();

		// The service entity has to be read before setDropDownCatalogNonEditableColor, which
		// inspects its status, and that in turn has to run before the location adapters are built,
		// because they receive isNonEditableCatalog and nonEditableColorCode.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		setDropDownCatalogNonEditableColor();
		// In the isAAGCO_Client flow the business-entity, department, contact type, certification
		// and user-exists rows are hidden, the email lookup icon is shown, and the three name and
		// email error views are registered for server-side validation.
		if (isAAGCO_Client) {
			ll_requestor_segment.setVisibility(View.VISIBLE);
			setHasOptionsMenu(true);
			su_new_rqstr_contact.setVisibility(View.GONE);
			view_requestor.setVisibility(View.GONE);
			ll_contactType.setVisibility(View.GONE);
			ll_department.setVisibility(View.GONE);			
			txt_be_sub_heading_1.setVisibility(View.GONE);
			txt_be_sub_heading_2.setVisibility(View.GONE);
			txt_be_type_value.setVisibility(View.GONE);
			txt_busines_entity_value.setVisibility(View.GONE);
			ll_be_type.setVisibility(View.GONE);
			ll_busines_entity.setVisibility(View.GONE);
			ll_certificationInfo.setVisibility(View.GONE);
			ll_user_exist.setVisibility(View.GONE);
			emailSearchIcon.setVisibility(View.VISIBLE);
			validateMap.put("requester_contact_firstName", firstNameValidation);
			validateMap.put("requester_contact_lastName", lastNameValidation);
			validateMap.put("requester_contact_email", emailValidation);
			SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
			// The section label uses the same status test as the right arrow: Resolved, Closed and
			// Resolved-WDF (any case) get the "4 of 7" label and lead on to resolution info; any
			// other status gets "4 of 5" and leads on to attachments.
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				String statusName = serviceEntity.getEntityStatus();
				if (statusName != null) {
					if (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed")
							|| statusName.equalsIgnoreCase("Resolved-WDF")) {
						tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_7));
					} else {
						tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_5));
					}
				}
			}
		}

		// The left arrow goes back to the comment page only in the isAAGCO_Client flow; in the
		// other flow a tap does nothing.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(isAAGCO_Client){
	            		NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),SupportSpecs.getInstance().
	            				getActivityInstance().getFragmentManager(),SupportSpecs.getInstance().getActivityInstance().getFragmentManager().
	            				beginTransaction(),new SupportNewCommentFragment());            		
            	}
            }
        });

		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    			// Nothing happens when the entity or its status is null. For example a status of
    			// "closed" matches case-insensitively and opens SupportNewResolutionInfoFragment,
    			// while "Open" opens SupportNewRequestAttachmentsFragment.
    			if(isAAGCO_Client && (serviceEntity != null && serviceEntity.getEntityStatus() != null)){
    				String statusName = serviceEntity.getEntityStatus();
    				if (statusName != null) {
    					if (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed")
    							|| statusName.equalsIgnoreCase("Resolved-WDF")) {
    						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID()
    								,SupportSpecs.getInstance().getActivityInstance().getFragmentManager()
    								,SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction()
    								, new SupportNewResolutionInfoFragment());
    					} else {
    						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID()
    								,SupportSpecs.getInstance().getActivityInstance().getFragmentManager()
    								,SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction()
    								,new SupportNewRequestAttachmentsFragment());

    					}
    				}
    			}
    			
            }
        });
		
		// Binds the header spinner that jumps between request sub-pages; see addChildSpinner.
		addChildSpinner(view);

		// Each search restarts from page index 1 and opens the location lookup; the result comes
		// back in onActivityResult under request code 1014.
		locationNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {            	
                mSearchType = "LocationNo";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getLocationNumber(mPdiPageIndex); 
            }
        });
		
		// Both email lookups come back under request code 1013; onActivityResult then picks the
		// parser for the same flow, since the two lookups return attributes under different names.
		emailSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	mPdiPageIndex = 1;
                prevVisibleItem = 0;
            	if(isAAGCO_Client)
            		getEmailsForAGCO(mPdiPageIndex); 
            	else
            		getEmails(mPdiPageIndex); 
            }
        });

		// The session supplies the user's company, whose type code decides whether the location
		// number is typed in or chosen from a spinner, and whose code and type feed the
		// child-entity request and the email lookup.
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
		if(isAAGCO_Client){
			if(userSessionInfo != null && userSessionInfo.getCompany() != null && userSessionInfo.getCompany().getTypeCode()!= null){
				// A company whose type code is "company" (any case) types the location number and
				// searches for it; any other type gets a spinner filled with its child business
				// entities. When the session or company type is missing, neither layout's
				// visibility is changed.
				if (!userSessionInfo.getCompany().getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
					locationNoSearchLayout.setVisibility(View.GONE);
					locationSpinnerLayout.setVisibility(View.VISIBLE);
					getLocationSpinnerValues();
				}
				else{
					locationNoSearchLayout.setVisibility(View.VISIBLE);
					locationSpinnerLayout.setVisibility(View.GONE);
				}
			}
			// The location type catalog is loaded only in this flow, so
			// locTypeCatalogEntryCacheses stays null in the other one.
			setLocationTypeSpinnerValues();
		}
		// The department, preferred contact method and contact type spinners are built in both
		// flows; each call also preselects the value already stored on the requester's contact.
		setDepartmentSpinnerValues();
		setPrefContactMethodSpinnerValues();
		setContactTypeSpinnerValues();
		
		// The isAAGCO_Client flow always fills from the service entity; the other flow fills from
		// the arguments or, in add mode, from the requester.
		if(isAAGCO_Client){
			setDataForAgco();
		}
		else{
		// Java binds && tighter than ||, and isAAGCO_Client is false inside this branch, so
		// setData runs only when an "action" argument exists and is not "add" (any case).
		if(getArguments() != null && getArguments().getString("action") != null
				&& !getArguments().getString("action").equalsIgnoreCase("add")||isAAGCO_Client )
			setData();
		else{
			// Add mode reads the requester from serviceEntity without a null check on the entity,
			// shows its type code and code in the business-entity rows, and resets the three
			// contact spinners to position 0.
			ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
			if(serviceEntityRequester != null){
				txt_be_type_value.setText(serviceEntityRequester.getTypeCode()!=null?serviceEntityRequester.getTypeCode():"");
				txt_busines_entity_value.setText(serviceEntityRequester.getCode()!=null?serviceEntityRequester.getCode():"");
				contactTypeSpinner.setSelection(0);
				departmentSpinner.setSelection(0);
				prefContactMethodSpinner.setSelection(0);
			}
		}

		}
		// Runs after the spinners are filled, so the location messages reflect the handler's map
		// and not any change the listeners made.
		displayClientSideValidationMessages();

		// Requester details are fetched only when both the location number and location type
		// spinners are past position 0. In the other flow the location code message is hidden when
		// the code at the chosen position is non-blank and shown otherwise.
		locationNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            	if(locationNoSpinner.getSelectedItemPosition()>0 && locationTypeSpinner.getSelectedItemPosition()>0)
	            	getRequestorDetails();
            	if(!isAAGCO_Client){
            		if(childBusinessEntityCodes.length > 0 && childBusinessEntityCodes[position] != null && !childBusinessEntityCodes[position].trim().equals("")) { 
            			locCodeValidation.setVisibility(View.GONE);
            		} else {
            			locCodeValidation.setVisibility(View.VISIBLE);
            		}	
            	}	
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
		// The location type message is hidden when the chosen catalog entry has a non-blank name,
		// so picking the blank entry at position 0 shows it again; nothing is checked while the
		// list is null.
		locationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            	if(locationNoSpinner.getSelectedItemPosition()>0 && locationTypeSpinner.getSelectedItemPosition()>0)
            		getRequestorDetails();
            	if(locTypeCatalogEntryCacheses != null){
            		if(locTypeCatalogEntryCacheses.size() > 0 && locTypeCatalogEntryCacheses.get(position) != null && !locTypeCatalogEntryCacheses.get(position).getEntryName().trim().equals("")) { 
            			locTypeValidation.setVisibility(View.GONE);
            		} else {
            			locTypeValidation.setVisibility(View.VISIBLE);
            		}	
            	}        	 	
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
		
		// Each arrow icon just forwards its tap to its spinner, so tapping the icon opens the same
		// drop-down as tapping the spinner.
		locationTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locationTypeSpinner.performClick();
			}
		});
		
		locationNoSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locationNoSpinner.performClick();
			}
		});
		
		contactTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactTypeSpinner.performClick();
			}
		});
		
		departmentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				departmentSpinner.performClick();
			}
		});
		
		prefContactMethodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefContactMethodSpinner.performClick();
			}
		});
		// Only the non-isAAGCO_Client flow checks typed emails against existing users. dummyEmail
		// remembers the last value seen, so a callback carrying the same text does not send the
		// request again.
		if(!isAAGCO_Client)
		new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(),emailEditTxt, new EditTextChangeListener() {
			String dummyEmail="";
			@Override
			public void OnEditTextChanged(String value) 
			{ 
				if(!dummyEmail.equals(value))
					verifyEnteredEmailId(value);
				dummyEmail=value;
			}
		},3500,false);
		
		// Widget values are copied into the service entity first. The non-isAAGCO_Client flow
		// posts the contact only when a contact type past position 0 is chosen; the other flow
		// saves the whole service entity after client-side validation passes, and shows the
		// messages when it fails.
		btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	assignValuesToGlobalReference();
            	if(!isAAGCO_Client){
            		if(contactTypeSpinner.getSelectedItemPosition()>0){
            		SupportActionHandler.getInstance().setRefreshSavedFragment(true);
            		saveBusinessContactInfo();
            		}
            			
            	} else if(SupportActionHandler.getInstance().clientSideValidation()){
					// Server-side error views are hidden after the save call, and the saved
					// fragment is marked for refresh.
					SupportActionHandler.getInstance().saveData(serviceEntity);
					refreshValidationMessages();
            		SupportActionHandler.getInstance().setRefreshSavedFragment(true);
            	}else{
					displayClientSideValidationMessages();
				}

            }
        });

		// Branding and localized labels are applied only after the data is filled, and the
		// edit-mode check runs last, so the disabled colours it sets win over the brand colours
		// set by applyBranding.
		initBrandPropertiesObject();
		applyBranding(view);

		displayLocaleLabels(view);
		
		//Flow for Edit Mode
		checkForEditMode(view);

		return view;
	}
	
	/**
	 * Only edit or submit mode is considered. A null entity or status clears the flag; for
	 * isAAGCO_Client the listed statuses (any case) mark the catalogs non-editable and load the
	 * disabled colour. In the other flow, or with any other status, the flag keeps its current
	 * value.
	 */
	private void setDropDownCatalogNonEditableColor() {
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				if(isAAGCO_Client) {
					String status = serviceEntity.getEntityStatus();
					if(status != null
							&& (status.equalsIgnoreCase("Resolved") 
								|| status.equalsIgnoreCase("Open-Need Info")
								|| status.equalsIgnoreCase("Open")
								|| status.equalsIgnoreCase("Closed")
								|| status.equalsIgnoreCase("Deleted")
								|| status.equalsIgnoreCase("Pending") 
								|| status.equalsIgnoreCase("NeedInfo") 
								|| status.equalsIgnoreCase("Resolved-WDF"))) {
						isNonEditableCatalog = true;
						nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					}
				}
			}else{
				isNonEditableCatalog = false;
			}
		}
	}

	/**
	 * Does nothing in the isAAGCO_Client flow. Otherwise each location message is hidden only when
	 * the map holds true for its key; a false or missing key, or a null or empty map, shows it.
	 */
	private void displayClientSideValidationMessages() {
		if(!isAAGCO_Client){
			if(clientsidevalidateMap != null && clientsidevalidateMap.size() > 0){
				if(clientsidevalidateMap.get("typeCode") != null && clientsidevalidateMap.get("typeCode")){
	        		locTypeValidation.setVisibility(View.GONE);
	    		}else{
	    			locTypeValidation.setVisibility(View.VISIBLE);
	    		}
	        	 if(clientsidevalidateMap.get("code") != null && clientsidevalidateMap.get("code")){
		        	 locCodeValidation.setVisibility(View.GONE);
	         	}else{
	         		locCodeValidation.setVisibility(View.VISIBLE);
	         	}	
			}else{
				locTypeValidation.setVisibility(View.VISIBLE);
        	 	locCodeValidation.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * <h1>initializeViews</h1> Binds the layout views to the fields
	 *
	 */
	private void initializeViews(View v) {
		// Every icon TextView gets the typeface held by SupportSpecs, so its text renders with
		// that font; views without an icon keep the layout's typeface.
		leftArrowIcon = (TextView) v.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().	typeFace);
		rightArrowIcon = (TextView) v.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		locationTypeSpinnerIcon = (TextView) v.findViewById(R.id.locationTypeSpinnerIcon);
		locationTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		locationNoSearchIcon = (TextView) v.findViewById(R.id.locationNoSearchIcon);
		locationNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		locationNoSpinnerIcon = (TextView) v.findViewById(R.id.locationNoSpinnerIcon);
		locationNoSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		contactTypeSpinnerIcon = (TextView) v.findViewById(R.id.contactTypeSpinnerIcon);
		contactTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		emailSearchIcon = (TextView) v.findViewById(R.id.emailSearchIcon);
		emailSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		departmentSpinnerIcon = (TextView) v.findViewById(R.id.departmentSpinnerIcon);
		departmentSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		contactTypeSpinner = (Spinner) v.findViewById(R.id.contactTypeSpinner);
		departmentSpinner = (Spinner) v.findViewById(R.id.departmentSpinner);
		locationTypeSpinner = (Spinner) v.findViewById(R.id.locationTypeSpinner);
		locationNoEditTxt = (EditText) v.findViewById(R.id.locationNoEditTxt);
		emailEditTxt = (EditText) v.findViewById(R.id.emailEditTxt);
		nameValue = (TextView) v.findViewById(R.id.nameValue);
		addressValue = (TextView) v.findViewById(R.id.addressValue);
		firstNameEditTxt = (EditText) v.findViewById(R.id.firstNameEditTxt);
		lastNameEditTxt = (EditText) v.findViewById(R.id.lastNameEditTxt);
		phoneEditTxt = (EditText) v.findViewById(R.id.phoneEditTxt);
		phoneExtEditText = (EditText) v.findViewById(R.id.phoneExtEditText);
		locNoSearchLayout=(LinearLayout) v.findViewById(R.id.locNoSearchLayout);
		locationNoSpinner = (Spinner) v.findViewById(R.id.locationNoSpinner);
		locationNoSearchLayout = (LinearLayout) v.findViewById(R.id.locationNoSearchLayout);
		locationSpinnerLayout = (LinearLayout) v.findViewById(R.id.locationSpinnerLayout);
		btnSave=(Button)v.findViewById(R.id.btnSave);
		prefContactMethodSpinner = (Spinner) v.findViewById(R.id.prefContactMethodSpinner);
		prefContactMethodSpinnerIcon = (TextView) v.findViewById(R.id.prefContactMethodSpinnerIcon);
		prefContactMethodSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		mandatoryFieldTxt=(TextView) v.findViewById(R.id.mandatoryFieldTxt);
		locationTypeTxt=(TextView) v.findViewById(R.id.locationTypeTxt);
		locationNoTxt=(TextView) v.findViewById(R.id.locationNoTxt);
		nameTxt=(TextView) v.findViewById(R.id.nameTxt);
		addressTxt=(TextView) v.findViewById(R.id.addressTxt);
		su_new_txt_sm_as_cust=(TextView) v.findViewById(R.id.su_new_txt_sm_as_cust);
		su_new_rqstr_contact = (TextView) v.findViewById(R.id.su_new_rqstr_contact);
		contactTypeTxt=(TextView) v.findViewById(R.id.contactTypeTxt);
		emailTxt=(TextView) v.findViewById(R.id.emailTxt);
		requestorFirstNameTxt=(TextView) v.findViewById(R.id.requestorFirstNameTxt);
		requestorLastNameTxt=(TextView) v.findViewById(R.id.requestorLastNameTxt);
		departmentTxt=(TextView) v.findViewById(R.id.departmentTxt);
		phoneTxt=(TextView) v.findViewById(R.id.phoneTxt);
		requestorInfoHeader=(TextView) v.findViewById(R.id.requestorInfoHeader);
		locTypeValidation = (TextView)v.findViewById(R.id.locTypeValidation);
		locCodeValidation = (TextView)v.findViewById(R.id.locCodeValidation);
		ll_contactType = (LinearLayout) v.findViewById(R.id.ll_contactType);
		ll_department = (LinearLayout) v.findViewById(R.id.ll_department);
		ll_requestor_address = (LinearLayout) v.findViewById(R.id.ll_requestor_address);
		view_requestor = v.findViewById(R.id.view_requestor);
		firstNameValidation = (TextView)v.findViewById(R.id.firstNameValidation);
		lastNameValidation = (TextView)v.findViewById(R.id.lastNameValidation);
		emailValidation = (TextView)v.findViewById(R.id.emailValidation);
		tv_cc_home_section_name=(TextView) v.findViewById(R.id.tv_cc_home_section_name);

		// Each close button is tied to one EditText through EditTextClearWatcher with the same
		// typeface; these buttons are local, so nothing else in the class refers to them.
		TextView locNoEtCloseBtn = (TextView) v.findViewById(R.id.loc_no_et_close_btn);
		TextView emailEtCloseBtn = (TextView) v.findViewById(R.id.email_et_close_btn);
		TextView firstNameEtCloseBtn = (TextView) v.findViewById(R.id.firstName_et_close_btn);
		TextView lastNameEtCloseBtn = (TextView) v.findViewById(R.id.lastName_et_close_btn);
		TextView phoneEtCloseBtn = (TextView) v.findViewById(R.id.phone_et_close_btn);
		Typeface typeface= SupportSpecs.getInstance().typeFace;
		EditTextClearWatcher.getInstance().clearEditTextWithButton(locationNoEditTxt,locNoEtCloseBtn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt,emailEtCloseBtn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt,firstNameEtCloseBtn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt,lastNameEtCloseBtn,typeface);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt,phoneEtCloseBtn,typeface);
		

		// The region, sub-region and segment rows are bound here; only the segment row is shown,
		// and only in the isAAGCO_Client flow.
		ll_region = (LinearLayout) v.findViewById(R.id.ll_region);
		ll_sub_region = (LinearLayout) v.findViewById(R.id.ll_sub_region);
		ll_requestor_segment = (LinearLayout) v.findViewById(R.id.ll_requestor_segment);
		
		ll_be_type = (LinearLayout) v.findViewById(R.id.ll_be_type);
		ll_busines_entity = (LinearLayout) v.findViewById(R.id.ll_busines_entity);
		ll_user_exist = (LinearLayout) v.findViewById(R.id.ll_user_exist);
		ll_certificationInfo = (LinearLayout) v.findViewById(R.id.ll_certificationInfo);
		txt_be_sub_heading_1 = (TextView) v.findViewById(R.id.txt_be_sub_heading_1);
		txt_be_sub_heading_2 = (TextView) v.findViewById(R.id.txt_be_sub_heading_2);
		txt_be_type_value = (TextView) v.findViewById(R.id.txt_be_type_value);
		txt_busines_entity_value = (TextView) v.findViewById(R.id.txt_busines_entity_value);
		txt_user_exist_value = (TextView) v.findViewById(R.id.txt_user_exist_value);
		contactTypeValidation = (TextView)v.findViewById(R.id.contactTypeValidation);
		et_certificate_info_value= (EditText)v.findViewById(R.id.et_certificate_info_value);
	}

	/**
	 * Tapping the header opens the hidden ActionBarSpinner. Its adapter is built from the
	 * "request" entry of the handler's child items map when that exists, and the same list is
	 * indexed on selection, so positions line up with adapter rows.
	 */
	private void addChildSpinner(View v) {
		tv_spinner = (ActionBarSpinner) v.findViewById(R.id.spinner_dropdown);
		requestorInfoHeader=(TextView) v.findViewById(R.id.requestorInfoHeader);
		requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		if (SupportActionHandler.getInstance().getChildItemsMap() != null
				&& SupportActionHandler.getInstance().getChildItemsMap().size() > 0
				&& SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
			SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					SupportActionHandler.getInstance().getChildItemsMap().get("request"));
			tv_spinner.setAdapter(adapterSpinner);
		}

		// This listener fires even when the same item is chosen again, so picking the current page
		// still calls goToFragment with that item's code.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SupportActionHandler.getInstance().goToFragment(
						SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(),
						false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * <h1>setUpActionBar</h1> This method is to set the Activity Action bar settings.
	 *
	 */
	private void setUpActionBar() {
		// Copy mode drives the static action bar views of SupportCopyActivity, otherwise those of
		// SupportNewActivity; the two branches are the same apart from which activity's statics
		// they touch.
		if (SupportConstants.IS_IN_COPY_MODE) {
			SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
			SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

			if (isAAGCO_Client) {

				// The title uses the localized requester label when LocalizationHelper has one,
				// and falls back to the string resource otherwise.
				if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER))
						!= null) {
					SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance()
							.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
				} else {
					SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUESTOR));
				}

				// The back arrow returns to the summary page, and tapping the title opens the
				// activity's action bar spinner.
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(), summeryFragment);

					}
				});

				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();

					}
				});
			} else {
				// In the other flow the title and its spinner icon are hidden, the back icon
				// becomes a close icon that returns to SupportNewRequestorInformationFragment, and
				// the record id label shows the localized "Contact" text.
				SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
				SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
				SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact, R.string.SUPPORT_REQUESTOR_Contact));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(), getFragmentManager().beginTransaction(),
								new SupportNewRequestorInformationFragment());
					}
				});

				// An empty listener replaces any click handler left on the record id label by
				// another page.
				SupportCopyActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}

		}
		else {
			// Outside copy mode only the isAAGCO_Client flow makes the action bar spinner layout
			// visible.
			if (isAAGCO_Client) {
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				
				if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER))
						!= null) {
				SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
				} else {
					SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUESTOR));
				}
				
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
					}
				});

				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();

					}
				});
			} else {
				SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
				SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
				SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(
						SupportSpecs.getInstance().getActivityInstance(),
						R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact, R.string.SUPPORT_REQUESTOR_Contact));
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(), getFragmentManager().beginTransaction(),
								new SupportNewRequestorInformationFragment());
					}
				});

				SupportNewActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}

		}
	}
	
	/**
	 * <h1>onResume</h1>
	 * <p></p>
	 * This method is the life cycle method which is called when this fragment is resumed.
	 *
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one, then asks the handler to show server-side
		// errors into the views registered in validateMap.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Display error messages 
		SupportActionHandler.getInstance().displayServerSideValidations(); 
	}
	
	@Override	
	public void onPause() {
		super.onPause();
			// In the isAAGCO_Client flow leaving the page copies the current widget values into
			// the shared entity, so the next page and a later save see them.
			if (isAAGCO_Client) {
				assignValuesToGlobalReference();
			}
	}
	
	/**
	 * Returns true only for a save that passes client validation and for submit; the other items
	 * are handled but still return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);
		boolean validationFlag = false;

		if (menuItem.getItemId() == R.id.support_save) {
			// Save copies values, validates, hides the server error views and then saves; submit
			// skips client-side validation here and passes the entity straight to submitData.
			assignValuesToGlobalReference();
			if( SupportActionHandler.getInstance().clientSideValidation()){
				validationFlag = true;
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				refreshValidationMessages();
        		SupportActionHandler.getInstance().saveData(serviceEntity);
        	} else {
        		displayClientSideValidationMessages();
        	}
		} else if (menuItem.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			refreshValidationMessages();
			SupportActionHandler.getInstance().submitData(serviceEntity);
			validationFlag = true;
		} else if (menuItem.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		} else if (menuItem.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		} else if (menuItem.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if (menuItem.getItemId() == R.id.support_copy) {			
			// Copy stores the shared entity as the handler's temporary entity before opening copy
			// mode.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());				
			SupportActionHandler.getInstance().openInCopyMode();
		} else if (menuItem.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		return validationFlag;
	}
	
	/**
	 * Only edit or submit mode with a known status locks the fields. For isAAGCO_Client eight
	 * statuses lock them; in the other flow only Resolved, Pending and Resolved-WDF do, all
	 * compared case-insensitively.
	 */
	private void checkForEditMode(View v) {
		
		if( SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {  
				
				if (isAAGCO_Client) {					
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") 
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") 
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") 
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {						
					
						handleFieldsBasedOnStatus(v);
					}
				}else if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")||
						serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
					
					handleFieldsBasedOnStatus(v);
				}
				} 
			}
		}

	/**
	 * Greys out each label and value with the disabled colour, disables the spinners and text
	 * fields, and hides the spinner and email search icons so the lookups cannot be opened.
	 */
	private void handleFieldsBasedOnStatus(View v) {
		// Disable Location type
		locationTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		locationTypeSpinner.setEnabled(false);
		locationTypeSpinnerIcon.setVisibility(View.GONE);
		
		// Disable Locations number
		locationNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		locationNoSpinner.setEnabled(false);
		locationNoSpinnerIcon.setVisibility(View.GONE);
				
		// Disable Name
		nameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		nameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			
		//Disable AddressTxt
		addressTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		addressValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));		
				
		// Disable Contact Type
		contactTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		contactTypeSpinner.setEnabled(false);
		contactTypeSpinnerIcon.setVisibility(View.GONE);
		
		// Disable Email Id
		emailTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		emailEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		emailSearchIcon.setVisibility(View.GONE);
		emailEditTxt.setEnabled(false);
		
		// Disable First Name
		requestorFirstNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		firstNameEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		firstNameEditTxt.setEnabled(false);
		
		// Disable Last Name
		requestorLastNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		lastNameEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		lastNameEditTxt.setEnabled(false);
		
		//Disable Department
		departmentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		departmentSpinner.setEnabled(false);
		departmentSpinnerIcon.setVisibility(View.GONE);
		
		//Disable Phone
		phoneTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		phoneEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		phoneEditTxt.setEnabled(false);
		
		//Disable Phone Ext
		phoneExtEditText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		phoneExtEditText.setEnabled(false);
		
		//Grey out requestor contact label
		su_new_rqstr_contact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		
		//Hide Save btn
		if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
				&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Open") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") && 
				!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))
			btnSave.setVisibility(View.GONE);
			}

	/**
	 * Fills only fields whose requester values are non-null, so blank widgets keep their hints.
	 * Any exception is printed and stops filling at that point.
	 */
	private void setDataForAgco() {
		try{
		if (serviceEntity != null) {
			ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
			if (serviceEntityRequester != null) {
				if (userSessionInfo != null && userSessionInfo.getCompany() != null
						&& userSessionInfo.getCompany().getTypeCode() != null) {
					if (userSessionInfo.getCompany().getTypeCode()
							.equalsIgnoreCase(ORGANIZATION_TYPE)) {
						// For company users the requester code goes into the text field used by
						// the location lookup.
						if(serviceEntityRequester.getCode()!=null)
							locationNoEditTxt.setText(serviceEntityRequester.getCode());
					}
					else{
						// The child-entity request runs asynchronously, so this array is usually
						// still null here; setAdapterForChildBusinessEntity or
						// handleChildBusinessEntity selects the code once the response arrives.
						// When several entries match case-insensitively, the last match wins
						// because the loop does not break.
						if(childBusinessEntityCodes != null){
						for(int index=0 ; index<childBusinessEntityCodes.length;index++){
							if(serviceEntityRequester.getCode().equalsIgnoreCase(childBusinessEntityCodes[index])){
								locationNoSpinner.setSelection(index);
							}
						}
						}
					}
				}
				
				if(serviceEntityRequester.getName()!=null)
					nameValue.setText(serviceEntityRequester.getName());
				if (serviceEntityRequester.getAddress() != null) {					
				}
				// Contact fields are copied one by one; a null contact leaves all five text fields
				// unchanged.
				if (serviceEntityRequester.getContact() != null) {
					if (serviceEntityRequester.getContact().getEmail() != null)
						emailEditTxt.setText(serviceEntityRequester.getContact().getEmail());
					if (serviceEntityRequester.getContact().getFirstName() != null)
						firstNameEditTxt.setText(serviceEntityRequester.getContact().getFirstName());
					if (serviceEntityRequester.getContact().getLastName() != null)
						lastNameEditTxt.setText(serviceEntityRequester.getContact().getLastName());
					if (serviceEntityRequester.getContact().getPhone() != null)
						phoneEditTxt.setText(serviceEntityRequester.getContact().getPhone());	
					if (serviceEntityRequester.getContact().getPhoneExt() != null)
						phoneExtEditText.setText(serviceEntityRequester.getContact().getPhoneExt());
				}
			}
			
			
		}	
	}catch(Exception ex){
		ex.printStackTrace();
	}
	}
	/**
	 * Reads the "contact" argument as JSON into a BusinessEntityContact with Gson; malformed JSON
	 * lands in the catch, is printed, and leaves the fields as they were.
	 */
	private void setData(){
		try{
			Bundle bundle=getArguments();
			if(bundle != null && bundle.getString("contact") != null){
			Gson gson=new Gson();
			BusinessEntityContact businessEntityContact=gson.fromJson(bundle.getString("contact"), BusinessEntityContact.class);
			if(businessEntityContact != null){
				// The id is kept as text so saveBusinessContactInfo can send the same id back with
				// the edited contact.
				if(businessEntityContact.getId() != null)
					businessEntityContactId = String.valueOf(businessEntityContact.getId());
				if(businessEntityContact.getBusinessEntity() != null){
					BusinessEntity tempBusinessEntity = businessEntityContact.getBusinessEntity();
					txt_be_type_value.setText(tempBusinessEntity.getTypeCode()!=null?tempBusinessEntity.getTypeCode():"");
					txt_busines_entity_value.setText(tempBusinessEntity.getCode()!=null?tempBusinessEntity.getCode():"");
				}
				if(businessEntityContact.getEntityContact() != null){
					EntityContact tempEntityContact = businessEntityContact.getEntityContact();
					// Null values become empty strings, so every text field is overwritten, unlike
					// setDataForAgco which skips nulls.
					emailEditTxt.setText(tempEntityContact.getEmail()!=null?tempEntityContact.getEmail():"");
					firstNameEditTxt.setText(tempEntityContact.getFirstName()!=null?tempEntityContact.getFirstName():"");
					lastNameEditTxt.setText(tempEntityContact.getLastName()!=null?tempEntityContact.getLastName():"");
					phoneEditTxt.setText(tempEntityContact.getPhone()!=null?tempEntityContact.getPhone():"");
					phoneExtEditText.setText(tempEntityContact.getPhoneExt()!=null?tempEntityContact.getPhoneExt():"");

					// "User exists" shows the localized Yes when the nested entity contact has an
					// id and No when it does not; verifyEnteredEmailId later updates the same
					// label from a server check.
					if(tempEntityContact.getId() != null){
						txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
								R.string.SUPPORT_LOCALE_YES, R.string.SUPPORT_YES));
					}else{
						txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
								R.string.SUPPORT_LOCALE_NO, R.string.SUPPORT_NO));
					}

				}

				et_certificate_info_value.setText(businessEntityContact.getCertificationInfo()!=null?businessEntityContact.getCertificationInfo():"");
			}  
		}
	}catch(Exception ex){
		ex.printStackTrace();
	}
	
	}

	/**
	 * <h1>assignValuesToGlobalReference</h1>
	 * <b>Note:</b> Assigns values to the global reference from UI Components
	 *
	 */
	private void assignValuesToGlobalReference() {
		// Declared outside the try so the finally block can still attach the requester when a
		// later step throws.
		ServiceEntityRequester serviceEntityRequester = null;
		try {
			if (serviceEntity != null) {
				if (serviceEntity.getRequester() != null) {
					serviceEntityRequester = serviceEntity.getRequester();
				} else {
					// A new requester is created when the entity has none; it only becomes part of
					// the entity through the setRequester calls at the end.
					serviceEntityRequester = new ServiceEntityRequester();
				}
				// Location type, location code, name, address, region, extension and the customer
				// flag are written only in the isAAGCO_Client flow; the other flow updates only
				// the contact part.
				if(isAAGCO_Client) {
					EntityAddress entityAddress;
					if (serviceEntityRequester.getAddress() != null) {
						entityAddress = serviceEntity.getRequester().getAddress();
					} else
						entityAddress = new EntityAddress();		
									
					// The check is >= 0, so position 0 also copies the blank entry's code instead
					// of keeping the old type code.
					if (locationTypeSpinner.getSelectedItemPosition() >= 0
							&& locTypeCatalogEntryCacheses != null
							&& locTypeCatalogEntryCacheses.size() > 0
							&& locTypeCatalogEntryCacheses
									.get(locationTypeSpinner
											.getSelectedItemPosition()) != null
							&& locTypeCatalogEntryCacheses.get(
									locationTypeSpinner
											.getSelectedItemPosition())
									.getEntryCode() != null) {
						serviceEntityRequester.setTypeCode(locTypeCatalogEntryCacheses.get(
										locationTypeSpinner.getSelectedItemPosition())
										.getEntryCode());
					}
					// The code comes from the typed text for company users and from the spinner's
					// entry otherwise; spinner position 0 copies the empty string at index 0 when
					// there are several entities.
					if (userSessionInfo != null && userSessionInfo.getCompany() != null) {
						if(userSessionInfo.getCompany().getTypeCode() != null){
							if (userSessionInfo.getCompany().getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)){
								if(locationNoEditTxt.getText() != null)
									serviceEntityRequester.setCode(locationNoEditTxt.getText().toString());
							}
							else{
								if(locationNoSpinner.getSelectedItemPosition() >=0 
						    				&& childBusinessEntityCodes != null
						    				&& childBusinessEntityCodes.length > 0)
									serviceEntityRequester.setCode(childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()]);
							}
						}
					}
					if (nameValue.getText() != null) {
						serviceEntityRequester.setName(nameValue.getText().toString());
					}
					// When the first address phone has a non-empty id, every phone id is cleared,
					// and below the address id is cleared too, so the requester carries the
					// address values without the ids of the record they came from.
					if(entityAddress != null && entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && 
							entityAddress.getAddressPhones().get(0) != null && entityAddress.getAddressPhones().get(0).getId() != null && !entityAddress.getAddressPhones().get(0).getId().equals("")){
						for(int tempId = 0; tempId < entityAddress.getAddressPhones().size(); tempId++)
							entityAddress.getAddressPhones().get(tempId).setId(null);
					}
					//Clear the address id before assigning the address to the requester
					if(entityAddress != null && entityAddress.getId() != null 
					&& !entityAddress.getId().equals(""))
							entityAddress.setId(null);
					
					serviceEntityRequester.setAddress(entityAddress);
					// Region is always overwritten, with "NA" when no business-entity details have
					// been loaded.
					serviceEntityRequester.setRegion(tempRegionCode);
					EntityExtension entityExtension;
					// An existing extension is kept as it is, so the captured tempExtn05Code and
					// tempExtn02Code are applied only when the requester has no extension yet.
					if(serviceEntityRequester.getExtension() != null){
						entityExtension = serviceEntityRequester.getExtension();
					}else{
						entityExtension = new EntityExtension();
						entityExtension.setExtn05Code(tempExtn05Code);
						entityExtension.setExtn02Code(tempExtn02Code);
					}
					serviceEntityRequester.setExtension(entityExtension);
					serviceEntityRequester.setIsCustomer("N");
				}

				EntityContact entityContact;
				if (serviceEntityRequester.getContact() != null) {
					entityContact = serviceEntityRequester.getContact();
				} else {
					entityContact = new EntityContact();
				}
				// Contact type changes only for positions past 0; otherwise the old value stays,
				// and in the other flow a localized message is shown, though the rest of the copy
				// still runs.
				if (contactTypeSpinner.getSelectedItemPosition() > 0) {
					if (contactTypeCatalogEntryCacheses != null
							&& contactTypeCatalogEntryCacheses.size() > 0
							&& contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null
							&& contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode()
							!= null) {
						entityContact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode());
					}
				} else if (!isAAGCO_Client) {
					contactTypeValidation.setVisibility(View.VISIBLE);
					contactTypeValidation.setText(
							LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_MESG_VALID_CONTACT, R.string.SUPPORT_VALID_CONTACT)
						);
				}
				// Department and preferred contact method follow the same rule: position 0 or a
				// missing entry keeps whatever value the contact already had.
				if (departmentSpinner.getSelectedItemPosition() > 0
						&& deptTypeCatalogEntryCacheses != null
						&& deptTypeCatalogEntryCacheses.size() > 0
						&& deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null
						&& deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null) {
					entityContact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode());
				}
				if (prefContactMethodSpinner.getSelectedItemPosition() > 0
						&& prefContMethodCatalogEntryCacheses != null
						&& prefContMethodCatalogEntryCacheses.size() > 0
						&& prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null
						&& prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null) {
					entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());
				}

				// The text fields always overwrite the contact's values, so a cleared field stores
				// an empty string rather than keeping the old value.
				if (emailEditTxt.getText() != null) {
					entityContact.setEmail(emailEditTxt.getText().toString());
				}
				if (firstNameEditTxt.getText() != null) {
					entityContact.setFirstName(firstNameEditTxt.getText().toString());
				}
				if (lastNameEditTxt.getText() != null) {
					entityContact.setLastName(lastNameEditTxt.getText().toString());
				}
				if (phoneEditTxt.getText() != null) {
					entityContact.setPhone(phoneEditTxt.getText().toString());
				}
				if (phoneExtEditText.getText() != null) {
					entityContact.setPhoneExt(phoneExtEditText.getText().toString());
				}
				serviceEntityRequester.setContact(entityContact);
				// Attaching here matters when the requester was created new above; an existing one
				// is already the same object held by the entity.
				serviceEntity.setRequester(serviceEntityRequester);
				}
		} catch (Exception ex) {
			Log.d("CC#" + String.valueOf(SupportNewRequestorInfoFragment.class),
					" Exception in assigning " + ex.toString());
			ex.printStackTrace();
		} finally {
			// serviceEntityRequester is set only inside the serviceEntity null check, so when it
			// is non-null serviceEntity is too, and even a half-copied requester is attached after
			// an exception.
			if (serviceEntityRequester != null)
				serviceEntity.setRequester(serviceEntityRequester);
		}
	}

	/**
	 * <h1>getLocationSpinnerValues</h1>
	 * <p></p>
	 * Web service call to get the child business entities for the customer.
	 */
	private void getLocationSpinnerValues() {
		// On SUCCESS the items are turned back into JSON and parsed as BusinessEntity[] to fill
		// the location spinner; any other status goes to the handler's failure handling. A null
		// response or meta is ignored.
		AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson mGson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if(mizeResponse.getItems()!=null){
						String mjsonArray = mGson.toJson(mizeResponse.getItems());
						if (mjsonArray != null) {
							// Serialising the items with Gson and parsing them again turns them
							// into BusinessEntity objects, which handleChildBusinessEntity needs
							// for their codes and type codes.
							BusinessEntity[] partnerCustomerNumber = mGson.fromJson(mjsonArray,BusinessEntity[].class);
							    handleChildBusinessEntity(partnerCustomerNumber);
							} 
						}
					} else {
						SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
					}
				}
			}
		};
		// The request is sent only when the company has both a type code and a code; otherwise the
		// spinner keeps no adapter and the arrays stay null.
		if(userSessionInfo != null && userSessionInfo.getCompany() != null){
			BusinessEntity businessEntity = userSessionInfo.getCompany();
			if(businessEntity.getTypeCode() != null && businessEntity.getCode() != null){
			   Bundle bundle = new Bundle();
			   bundle.putString("code", businessEntity.getCode());
			   bundle.putString("typeCode", businessEntity.getTypeCode());
			   // Without a connection the user gets the network dialog and no request is started,
			   // so the location spinner stays empty.
			   if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().
					      getActivityInstance())) {
						 new SupportChildBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().
							    		 getActivityInstance(), bundle, purLocSpinnerAsyncTaskListener).
							 executeOnExecutor(AsyncTaskManager.THREAD_POOL);
					    }
					    else {
					      CommonUtilities.getInstance().showDialog(
					          SupportSpecs.getInstance().activityInstance,
					          null,
					          SupportSpecs.getInstance().activityInstance.getString(
					              R.string.SUPPORT_INFO),
					          SupportSpecs.getInstance().activityInstance.getString(
					              R.string.Label_netWorkMsg),
					          SupportSpecs.getInstance().activityInstance.getString(
					              R.string.SUPPORT_OK));
					    }
			}
		} 
	}
	
	/**
	 * <h1>handleChildBusinessEntity</h1>
	 * <p></p>
	 * Fills the location number spinner with the
	 * received child business entity codes
	 */
	private void handleChildBusinessEntity(BusinessEntity[] businessEntity) {
		if(businessEntity != null) {
			// With several entities the arrays get one extra leading slot for the blank choice.
			// For example three entities with codes A, B and C give {"", "A", "B", "C"}, and
			// spinner position 2 means B.
			if(businessEntity.length > 1) { //handle when business entity multiple value
				childBusinessEntityCodes = new String[businessEntity.length+1];
				childBusinessEntityTypesCodes = new String[businessEntity.length+1];
				
				childBusinessEntityCodes[0] = "";
				childBusinessEntityTypesCodes[0] = "";
				
				for(int index = 0; index < businessEntity.length; index++) {
					childBusinessEntityCodes[index+1] = businessEntity[index].getCode();
					childBusinessEntityTypesCodes[index+1] = businessEntity[index].getTypeCode();
				}
				setAdapterForChildBusinessEntity();
			} else if(businessEntity.length == 1) { //handle when business entity is a one value
				// A single entity is the only possible choice, so it sits at index 0, is selected,
				// has its details fetched at once, and the spinner and its icon are disabled. An
				// empty response changes nothing.
				childBusinessEntityCodes = new String[businessEntity.length];
				childBusinessEntityTypesCodes = new String[businessEntity.length];
					
				childBusinessEntityCodes[0] = businessEntity[0].getCode();
				childBusinessEntityTypesCodes[0] = businessEntity[0].getTypeCode();
				
				SupportCustomBaseAdapter supportCustomBaseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().
						getActivityInstance(), childBusinessEntityCodes,isNonEditableCatalog,nonEditableColorCode);
				locationNoSpinner.setAdapter(supportCustomBaseAdapter);
				locationNoSpinner.setSelection(0);
				// getRequestorDetails has a case for a one-entry array at position 0, which is
				// what allows this fetch without a blank slot.
				getRequestorDetails();
				locationNoSpinnerIcon.setEnabled(false);
				locationNoSpinnerIcon.setVisibility(View.GONE);
				locationNoSpinner.setEnabled(false);
			}
			
		}
	}
	/**
	 * <h1>setAdapterForChildBusinessEntity</h1>
	 * <p></p>
	 * This method is used to set the child business entity codes
	 * to the locationNoSpinner and select the requester's code
	 */
   private void setAdapterForChildBusinessEntity() {
		// Rebuilds the location adapter from the current arrays, then selects the requester's code
		// if present. Any exception is printed and leaves the spinner in whatever state it
		// reached.
		try {
		if(childBusinessEntityCodes == null || childBusinessEntityCodes.length == 0) {
			childBusinessEntityCodes = new String[1];
			childBusinessEntityTypesCodes[0] = "";
		}
		SupportCustomBaseAdapter supportCustomBaseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().
				getActivityInstance(), childBusinessEntityCodes,isNonEditableCatalog,nonEditableColorCode);
		locationNoSpinner.setAdapter(supportCustomBaseAdapter);
		
		if(serviceEntity != null && serviceEntity.getRequester() != null 
				&& serviceEntity.getRequester().getCode() != null && childBusinessEntityCodes != null
				&& childBusinessEntityCodes.length > 0) {
			// Matching starts at index 1 to skip the blank slot and uses case-sensitive equals;
			// when nothing matches the spinner stays at the adapter's first position.
			for(int index = 1; index < childBusinessEntityCodes.length; index++) {
				if (serviceEntity.getRequester().getCode().equals(childBusinessEntityCodes[index])) {
					locationNoSpinner.setSelection(index);
					break;
				}
			}
			
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
	}
	/**
	 * <h1>setDepartmentSpinnerValues</h1>
	 * <p></p>
	 * This method is used to set the department spinner values
	 * from catalog db
	 */
	private void setDepartmentSpinnerValues() {
		// The department list comes from the "BusinessEntityDepartmentType" catalog in the local
		// database; only the first catalog item's entries are used, and a missing catalog leaves
		// just the entries addEmptyValues supplies.
		try {
			deptTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB(
					"BusinessEntityDepartmentType", SupportSpecs.getInstance().getActivityInstance());

			if (catalogItemList != null && catalogItemList.size() != 0) {
				deptTypeCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
			}

			deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
					deptTypeCatalogEntryCacheses);
			departmentSpinner.setAdapter(catalogAdapter);
			// The catalog's default position is selected first; a department stored on the
			// requester's contact then overrides it through a case-insensitive code match from
			// index 1.
			departmentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses));
			if (serviceEntity != null && serviceEntity.getRequester() != null
					&& serviceEntity.getRequester().getContact() != null 
					&& serviceEntity.getRequester().getContact().getDepartment()!= null
					&& deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
				for (int index = 1; index < deptTypeCatalogEntryCacheses.size(); index++) {
					if (deptTypeCatalogEntryCacheses.get(index) != null
							&& deptTypeCatalogEntryCacheses.get(index).getEntryCode() != null
							&& serviceEntity.getRequester().getContact().getDepartment().equalsIgnoreCase(deptTypeCatalogEntryCacheses.get(index).getEntryCode()))  {
						departmentSpinner.setSelection(index);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * <h1>setContactTypeSpinnerValues</h1>
	 * <p></p>
	 * This method is used to set the contact type spinner
	 * values from catalog db
	 */
	private void setContactTypeSpinnerValues() {
		// Same steps as the department spinner, from the "BusinessEntityContactType" catalog, with
		// the requester's stored contact type taking priority over the catalog default.
		try {
			contactTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemLists = CatalogUtils.getInstance().getCatalogsFromDB(
					"BusinessEntityContactType", SupportSpecs.getInstance().getActivityInstance());

			if (catalogItemLists != null && catalogItemLists.size() != 0) {
				contactTypeCatalogEntryCacheses.addAll(catalogItemLists.get(0).getCatalogEntryCaches());
			}

			contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
					contactTypeCatalogEntryCacheses);
			contactTypeSpinner.setAdapter(catalogAdapter);
			contactTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses));
			if (serviceEntity != null && serviceEntity.getRequester() != null
					&& serviceEntity.getRequester().getContact() != null 
					&& serviceEntity.getRequester().getContact().getContactType()!= null
					&& contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
				for (int index = 1; index < contactTypeCatalogEntryCacheses.size(); index++) {
					if (contactTypeCatalogEntryCacheses.get(index) != null
							&& contactTypeCatalogEntryCacheses.get(index).getEntryCode() != null
							&& serviceEntity.getRequester().getContact().getContactType().equalsIgnoreCase(contactTypeCatalogEntryCacheses.get(index).getEntryCode()))  {
						contactTypeSpinner.setSelection(index);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * <h1>setLocationTypeSpinnerValues</h1>
	 * <p></p>
	 * This method is used to set the location type spinner
	 * values from catalog db
	 */
	private void setLocationTypeSpinnerValues() {
		// Built from the "SRRequesterType" catalog, and the only adapter here that gets
		// isNonEditableCatalog and the disabled colour, so its entries can be shown as locked in
		// edit mode.
		try {
			locTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemLists = CatalogUtils.getInstance().getCatalogsFromDB(
					"SRRequesterType", SupportSpecs.getInstance().getActivityInstance());

			if (catalogItemLists != null && catalogItemLists.size() != 0) {
				locTypeCatalogEntryCacheses.addAll(catalogItemLists.get(0).getCatalogEntryCaches());
			}

			locTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(locTypeCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
					locTypeCatalogEntryCacheses,isNonEditableCatalog,nonEditableColorCode);
			locationTypeSpinner.setAdapter(catalogAdapter);
			locationTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(locTypeCatalogEntryCacheses));
			// The requester's own type code, not its contact, picks the stored selection; no match
			// leaves the catalog default in place.
			if (serviceEntity != null && serviceEntity.getRequester() != null
					&& serviceEntity.getRequester().getTypeCode() != null
					&& locTypeCatalogEntryCacheses != null && locTypeCatalogEntryCacheses.size() > 0) {
				for (int index = 1; index < locTypeCatalogEntryCacheses.size(); index++) {
					if (locTypeCatalogEntryCacheses.get(index) != null
							&& locTypeCatalogEntryCacheses.get(index).getEntryCode() != null
							&& serviceEntity.getRequester().getTypeCode().equalsIgnoreCase(locTypeCatalogEntryCacheses.get(index).getEntryCode()))  {
						locationTypeSpinner.setSelection(index);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * <h1>getLocationNumber</h1>
	 * <p></p>
	 * Opens the lookup search for location numbers
	 */
	protected void getLocationNumber(int mPdiPageIndex) {
		// Builds a BusinessEntityLookup search: the typed location text with CONTAINS, and a
		// master_TypeCode filter with IN. Any exception, such as a null entry code, is printed and
		// no lookup opens.
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute reqAtr = new SearchRequestAttribute();
			reqAtr.setName("search_text");
			reqAtr.setValue(locationNoEditTxt.getText().toString());
			reqAtr.setCondition("CONTAINS");

			attrList.add(reqAtr);

			SearchRequestAttribute searchRequestAttr = new SearchRequestAttribute();
			searchRequestAttr.setName("master_TypeCode");
			// When the list is null the master_TypeCode attribute is still added, just without a
			// value.
			if (locTypeCatalogEntryCacheses != null) {
				String entryCode = locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition())
						.getEntryCode();
				// A blank selection searches across every type: codes from index 1 are joined with
				// commas and the trailing comma is cut. For example entries "", "A" and "B" give
				// "A," then "A,B," and finally "A,B".
				if (entryCode.equalsIgnoreCase("")) {
					String allIds = "";
					if (locTypeCatalogEntryCacheses.size() > 1) {
						for (int i = 1; i < locTypeCatalogEntryCacheses.size(); i++) {
							allIds = allIds + locTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						allIds = allIds.substring(0, allIds.length() - 1);
					}
					searchRequestAttr.setValue(allIds);
				} else {
					searchRequestAttr.setValue(entryCode);
				}
			}
			searchRequestAttr.setCondition("IN");
			attrList.add(searchRequestAttr);
			searchRequest.setAttributes(attrList);
			searchRequest.setEntityName("BusinessEntityLookup");

			// The sub-container id is set to the current container before the lookup activity
			// starts, handing it the container this page lives in.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
					SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON));
			mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name", "SUPPORT");
			intent.putExtras(mBundle);
			// 1014 is the request code onActivityResult checks to route the chosen item to
			// setLocationNoSelectionUpdate.
			startActivityForResult(intent, 1014);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Results are read only when the lookup returns RESULT_OK; the chosen row arrives as JSON
	 * under "item_selected" and is parsed into a HomeList.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1014 && resultCode == Activity.RESULT_OK) {
			HomeList search_itemSelected = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			setLocationNoSelectionUpdate(search_itemSelected);
			// Details are fetched after the text and type have been updated, since
			// getRequestorDetails reads both from the widgets.
			getRequestorDetails();
		}
		if (requestCode == 1013 && resultCode == Activity.RESULT_OK) {
			HomeList search_itemSelected = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			if(isAAGCO_Client)
				setEmailSelectionUpdateForAGCO(search_itemSelected);
			else
			setEmailSelectionUpdate(search_itemSelected);
		}
	}
	
	/**
	 * Reads the chosen contact row's attributes by their cnt_ names into local strings; unknown
	 * names are ignored and any name that is absent leaves an empty string.
	 */
	private void setEmailSelectionUpdateForAGCO(HomeList search_item) {
		try {
			Attributes[] attrValues = search_item.getAttributes();
			String email="";
			String firstName="";
			String lastName="";
			String department="";
			String contactType="";
			String phone="";
			String prefContMethod="";
			String phoneExt="";
			
			for (int index = 0; index < attrValues.length; index++) {
				String name = attrValues[index].getName();
				String value = attrValues[index].getValue();
				switch (name) {
				case "cnt_Email":
					email = value;
					break;
				case "cnt_ContactType":
					contactType = value;
					break;
				case "cnt_FirstName":
					firstName = value;
					break;
				case "cnt_LastName":
					lastName = value;
					break;
				case "cnt_Department":
					department = value;
					break;
				case "cnt_Phone":
					phone = value;
					break;
				case "cnt_PrefferedContactMethod":
					prefContMethod = value;
					break;
				case "cnt_Phone_Ext":
					phoneExt = value;
					break;
				default:
					break;
				}
				
			}			
			// All five text fields are overwritten, so a contact without a phone extension clears
			// the one typed before.
			emailEditTxt.setText(email);
			firstNameEditTxt.setText(firstName);
			lastNameEditTxt.setText(lastName);
			phoneEditTxt.setText(phone);
			phoneExtEditText.setText(phoneExt);
			
			if (!isAAGCO_Client)
				if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
					for (int index = 1; index < contactTypeCatalogEntryCacheses.size(); index++) {
						if (contactTypeCatalogEntryCacheses.get(index) != null
								&& contactTypeCatalogEntryCacheses.get(index).getEntryCode() != null) {
							if (contactType == null || contactType.trim().length() == 0) {
								contactTypeSpinner.setSelection(0);
							} else if (contactType.equals(contactTypeCatalogEntryCacheses.get(index).getEntryCode())) {
								contactTypeSpinner.setSelection(index);
								break;
							}
						}
					}
				}
			
			if (!isAAGCO_Client)
				if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
					for (int index = 1; index < deptTypeCatalogEntryCacheses.size(); index++) {
						if (deptTypeCatalogEntryCacheses.get(index) != null
								&& deptTypeCatalogEntryCacheses.get(index).getEntryCode() != null) {
							if (department == null || department.trim().length() == 0) {
								departmentSpinner.setSelection(0);
							} else if (department.equals(deptTypeCatalogEntryCacheses.get(index).getEntryCode())) {
								departmentSpinner.setSelection(index);
								break;
							}
						}
					}
				}
			
			if (!isAAGCO_Client)
				if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
					for (int index = 1; index < prefContMethodCatalogEntryCacheses.size(); index++) {
						if (prefContMethodCatalogEntryCacheses.get(index) != null
								&& prefContMethodCatalogEntryCacheses.get(index).getEntryCode() != null) {
							if (prefContMethod == null || prefContMethod.trim().length() == 0) {
								prefContactMethodSpinner.setSelection(0);
							} else if (prefContMethod.equals(prefContMethodCatalogEntryCacheses.get(index).getEntryCode())) {
								prefContactMethodSpinner.setSelection(index);
								break;
							}
						}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same as the method above but for the other lookup, whose attributes use master_ names; an
	 * exception at any point is printed and leaves the remaining fields as they were.
	 */
	private void setEmailSelectionUpdate(HomeList search_item) {
		try {

			Attributes[] attrValues = search_item.getAttributes();
			String email="";
			String firstName="";
			String lastName="";
			String department="";
			String contactType="";
			String phone="";
			String prefContMethod="";
			String phoneExt="";
			
			for (int index = 0; index < attrValues.length; index++) {
				String name = attrValues[index].getName();
				String value = attrValues[index].getValue();
				switch (name) {
				case "master_Email":
					email = value;
					break;
				case "master_ContactTypeName":
					contactType = value;
					break;
				case "master_FirstName":
					firstName = value;
					break;
				case "master_LastName":
					lastName = value;
					break;
				case "master_Department":
					department = value;
					break;
				case "master_Phone":
					phone = value;
					break;
				case "master_PrefferedContactMethod":
					prefContMethod = value;
					break;
				case "master_PhoneExt":
					phoneExt = value;
					break;
				default:
					break;
				}
				
			}			
			emailEditTxt.setText(email);
			firstNameEditTxt.setText(firstName);
			lastNameEditTxt.setText(lastName);
			phoneEditTxt.setText(phone);
			phoneExtEditText.setText(phoneExt);
			
			if (!isAAGCO_Client)
				if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
					// Matching starts at index 1. A blank incoming value keeps setting position 0
					// and never matches, so the spinner ends on the blank entry; a non-blank value
					// selects the first case-sensitive match, and no match leaves the selection
					// unchanged.
					for (int index = 1; index < contactTypeCatalogEntryCacheses.size(); index++) {
						if (contactTypeCatalogEntryCacheses.get(index) != null
								&& contactTypeCatalogEntryCacheses.get(index).getEntryCode() != null) {
							if (contactType == null || contactType.trim().length() == 0) {
								contactTypeSpinner.setSelection(0);
							} else if (contactType.equals(contactTypeCatalogEntryCacheses.get(index).getEntryCode())) {
								contactTypeSpinner.setSelection(index);
								break;
							}
						}
					}
				}
			// Department and preferred contact method follow the same blank-means-position-0 and
			// exact-match rules as contact type.
			if (!isAAGCO_Client)
				if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
					for (int index = 1; index < deptTypeCatalogEntryCacheses.size(); index++) {
						if (deptTypeCatalogEntryCacheses.get(index) != null
								&& deptTypeCatalogEntryCacheses.get(index).getEntryCode() != null) {
							if (department == null || department.trim().length() == 0) {
								departmentSpinner.setSelection(0);
							} else if (department.equals(deptTypeCatalogEntryCacheses.get(index).getEntryCode())) {
								departmentSpinner.setSelection(index);
								break;
							}
						}
					}
				}
			
			if (!isAAGCO_Client)
				if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
					for (int index = 1; index < prefContMethodCatalogEntryCacheses.size(); index++) {
						if (prefContMethodCatalogEntryCacheses.get(index) != null
								&& prefContMethodCatalogEntryCacheses.get(index).getEntryCode() != null) {
							if (prefContMethod == null || prefContMethod.trim().length() == 0) {
								prefContactMethodSpinner.setSelection(0);
							} else if (prefContMethod.equals(prefContMethodCatalogEntryCacheses.get(index).getEntryCode())) {
								prefContactMethodSpinner.setSelection(index);
								break;
							}
						}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fetches the chosen location's business entity and fills name, address and region data
	 * through handleRequestorDetailsSuccess; the request is skipped unless both a type code and a
	 * code are found.
	 */
	private void getRequestorDetails(){
		try {
			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int i) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					Gson gson = new Gson();
					// A response whose items are null is ignored entirely, even when its meta
					// reports a failure.
					if (mizeResponse != null && mizeResponse.getItems() != null) {
						String mResponse = gson.toJson(mizeResponse.getItems());
						if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							handleRequestorDetailsSuccess(mResponse);
						else
							SupportActionHandler.getInstance().handleFailureData(
								mizeResponse.getMeta());
					}
				}
			};

			// The type code comes from the selected catalog entry whenever the list exists, so at
			// position 0 it is the blank entry's code rather than null.
			String typeCode = null;
			if ((locationTypeSpinner.getSelectedItem() != null && locationTypeSpinner.getSelectedItem() != "") 
					&& locTypeCatalogEntryCacheses != null) {
				typeCode = locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition())
						.getEntryCode();
			}

			// For company users the code is the typed text, used only when non-empty. Otherwise it
			// is the spinner entry past position 0, or the single entry at position 0 when there
			// is only one.
			String code = null;
			if (userSessionInfo != null && userSessionInfo.getCompany() != null) {
				if (userSessionInfo.getCompany().getTypeCode() != null) {
					if (userSessionInfo.getCompany().getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
						if (locationNoEditTxt.getText() != null && !locationNoEditTxt.getText().toString().isEmpty()) {
							code = locationNoEditTxt.getText().toString();
						}
					} else {
						if (locationNoSpinner.getSelectedItemPosition() > 0) {
							if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
								code = childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()];
							}
						}else if (childBusinessEntityCodes != null && childBusinessEntityCodes.length == 1 
								&& locationNoSpinner.getSelectedItemPosition() == 0){
							code = childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()];
						}
					}	
				}
			}

			if (null != typeCode && null != code) {
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("typeCode", typeCode);

				// Offline, the network dialog is shown and the name and address keep their old
				// values.
				if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
					new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
							asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				} else {
					CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
							SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
							SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
							SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first entity in the response is used. Its first localized name fills the name
	 * field, and its first address is stored on the requester and shown as text.
	 */
	private void handleRequestorDetailsSuccess(String mResponse) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(mResponse);
			if (jsonArray.length() > 0) {
				JSONObject regObj = jsonArray.getJSONObject(0);
				if (regObj != null) {
					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(regObj.toString(), BusinessEntity.class);
					if (businessEntity != null) {
						if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 
								&& businessEntity.getIntl().get(0).getName() != null)
							nameValue.setText(businessEntity.getIntl().get(0).getName());
						if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0){
							if (businessEntity.getAddresses().get(0) != null	&& businessEntity.getAddresses().get(0).getEntityAddress() != null){
								EntityAddress tempEntityAddress = businessEntity.getAddresses().get(0).getEntityAddress();
								String address="";
								String tempPhone="";
								if(serviceEntity != null){
									ServiceEntityRequester serviceEntityRequester ;
									if(serviceEntity.getRequester() != null)
										serviceEntityRequester = serviceEntity.getRequester();
									else
										serviceEntityRequester = new ServiceEntityRequester();
									// The response address object itself is put on the requester,
									// so the state and country set below on the requester's
									// address change this same object.
									serviceEntityRequester.setAddress(tempEntityAddress);
									serviceEntity.setRequester(serviceEntityRequester);
									String address1=tempEntityAddress.getAddress1()!=null?tempEntityAddress.getAddress1()+"\n":"";
									String address2=tempEntityAddress.getAddress2()!=null?tempEntityAddress.getAddress2()+"\n":"";
									String address3=tempEntityAddress.getAddress3()!=null?tempEntityAddress.getAddress3()+"\n":"";
									String city=tempEntityAddress.getCity()!=null?tempEntityAddress.getCity()+"\n":"";
									String zip=tempEntityAddress.getZip()!=null?tempEntityAddress.getZip()+"\n":"";
									String state;
									// A missing state or country is replaced on the requester's
									// address by an empty object, so the saved address always has
									// both, while the display skips that line.
									if(tempEntityAddress.getState() != null ){
										state=tempEntityAddress.getState().getName()!=null?tempEntityAddress.getState().getName()+"\n":"";
									}
									else{
								           State tempState = new State();
								           serviceEntity.getRequester().getAddress().setState(tempState);
								           state="";
									}
									String country;
									if(tempEntityAddress.getCountry() != null){
										country=tempEntityAddress.getCountry().getName()!=null?tempEntityAddress.getCountry().getName()+"\n":"";
									}
									else{
										Country tempCountry = new Country();
										serviceEntity.getRequester().getAddress().setCountry(tempCountry);
										country="";
									}  
									// The phone line is added only when the first phone has both a
									// type and a value, shown as "type : value".
									if(tempEntityAddress.getAddressPhones() != null 
											&& tempEntityAddress.getAddressPhones().size() > 0
											&& tempEntityAddress.getAddressPhones().get(0) != null
											&& tempEntityAddress.getAddressPhones().get(0).getPhoneType() != null
											&& tempEntityAddress.getAddressPhones().get(0).getPhoneValue() != null)
										tempPhone=tempEntityAddress.getAddressPhones().get(0).getPhoneType() +" : "+ tempEntityAddress.getAddressPhones().get(0).getPhoneValue();
									// Each present part ends in a newline, in the order address
									// lines, city, state, zip, country, then phone. For example
									// address1 "1 Main", city "Oslo", zip "0150" and no state give
									// "1 Main\nOslo\n0150\n".
									address=address1+address2+address3+city+state+zip+country+tempPhone;
									
									addressValue.setText(address);
								} 
							}
						} 
						else {
							// When the entity has no addresses, the requester's address is set to
							// null and the address text is cleared, so a previous location's
							// address is not kept.
							if(serviceEntity != null){
								ServiceEntityRequester serviceEntityRequester ;
								if(serviceEntity.getRequester() != null)
									serviceEntityRequester = serviceEntity.getRequester();
								else
									serviceEntityRequester = new ServiceEntityRequester();
								serviceEntityRequester.setAddress(null);
								serviceEntity.setRequester(serviceEntityRequester);
								addressValue.setText("");
							}
						}
						//Logic for other region fields
						tempRegionCode= (businessEntity.getBeAttribute() != null && businessEntity.getBeAttribute().getRegion() != null) ? businessEntity.getBeAttribute().getRegion() : "NA";
						// Together with the region line above, these defaults ("NA" and empty
						// strings) replace values from an earlier lookup whenever the new entity
						// lacks them.
						tempExtn05Code= (businessEntity.getExtension() != null && businessEntity.getExtension().getExtn05Code() != null) ? businessEntity.getExtension().getExtn05Code() : "";
						tempExtn02Code= (businessEntity.getExtension() != null && businessEntity.getExtension().getExtn02Code() != null) ? businessEntity.getExtension().getExtn02Code() : "";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called with the row picked in the location lookup: master_Code fills the location text and
	 * master_TypeCode selects the location type, other attributes are ignored.
	 */
	public void setLocationNoSelectionUpdate(HomeList search_item) {
		try {

			Attributes[] attrValues = search_item.getAttributes();
			String locationNo="";
			String locationTypeCode="";
			
			for (int index = 0; index < attrValues.length; index++) {
				String name = attrValues[index].getName();
				String value = attrValues[index].getValue();
				switch (name) {
				case "master_Code":
					locationNo = value;
					break;
				case "master_TypeCode":					
					locationTypeCode = value;
					break;
				default:
					break;
				}				
			}
			locationNoEditTxt.setText(locationNo);
			
			// Type matching starts at index 1 with case-sensitive equals; with no match, or a null
			// list, the location type keeps its current selection.
			if (locTypeCatalogEntryCacheses != null && locTypeCatalogEntryCacheses.size() > 0) {
				for (int index = 1; index < locTypeCatalogEntryCacheses.size(); index++) {
					if (locationTypeCode.equals(locTypeCatalogEntryCacheses.get(index).getEntryCode())) {
						locationTypeSpinner.setSelection(index);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * <p></p>
	 * Opens the contact email lookup filtered by the selected location
	 */
	protected void getEmailsForAGCO(int mPdiPageIndex) {
		// Builds a BusinessEntityContact search with the typed email text, a master_Code filter
		// for the chosen location, a master_TypeCode filter and a cnt_ContactType filter, all but
		// the first using IN.
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute reqAtr = new SearchRequestAttribute();
			reqAtr.setName("search_text");
			reqAtr.setValue(emailEditTxt.getText().toString());
			reqAtr.setCondition("CONTAINS");
			attrList.add(reqAtr);
			
			SearchRequestAttribute searchRequestAttr1 = new SearchRequestAttribute();
			searchRequestAttr1.setName("master_Code");
			// The code comes from the text field while the typed-location layout is visible,
			// otherwise from the spinner's current entry; when neither gives one, the attribute is
			// sent without a value.
			if(locationNoSearchLayout.getVisibility() == View.VISIBLE)
				searchRequestAttr1.setValue(locationNoEditTxt.getText().toString());
			else if(childBusinessEntityCodes != null && childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()] != null)
				searchRequestAttr1.setValue(childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()]);
						
			searchRequestAttr1.setCondition("IN");
			attrList.add(searchRequestAttr1);
			
			// The type filter uses the same rule as getLocationNumber: a blank selection becomes
			// the comma-joined codes of every entry from index 1.
			SearchRequestAttribute searchRequestAttr = new SearchRequestAttribute();
			searchRequestAttr.setName("master_TypeCode");
			String entryCode = locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition())
					.getEntryCode();
			if (entryCode.equalsIgnoreCase("")) {
				String allIds = "";
				if (locTypeCatalogEntryCacheses.size() > 1) {
					for (int i = 1; i < locTypeCatalogEntryCacheses.size(); i++) {
						allIds = allIds + locTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
					}
					allIds = allIds.substring(0, allIds.length() - 1);
				}
				searchRequestAttr.setValue(allIds);
			} else {
				searchRequestAttr.setValue(entryCode);
			}
			searchRequestAttr.setCondition("IN");
			attrList.add(searchRequestAttr);
			
			searchRequestAttr = new SearchRequestAttribute();
			searchRequestAttr.setName("cnt_ContactType");
			if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0 
					&& contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null
					&& contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
				String contecntTypeCode = contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (contecntTypeCode.equalsIgnoreCase("")) {
					String allIds = "";
					if (contactTypeCatalogEntryCacheses.size() > 0) {
						for (int i = 0; i < contactTypeCatalogEntryCacheses.size(); i++) {
							allIds = allIds + contactTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						allIds = allIds.substring(0, allIds.length() - 1);
					}
					searchRequestAttr.setValue(allIds);
				} else {
					searchRequestAttr.setValue(contecntTypeCode);
				}
			}
			// With isAAGCO_Client set, which is the only way this method is reached, the
			// cnt_ContactType attribute is sent with an empty value.
			if(isAAGCO_Client)
				searchRequestAttr.setValue("");
			searchRequestAttr.setCondition("IN");
			attrList.add(searchRequestAttr);
			
			searchRequest.setAttributes(attrList);
			searchRequest.setEntityName("BusinessEntityContact");

			// Same launch as the location lookup but with the email model asset and the module
			// name; the result comes back under request code 1013.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
					SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_EMAIL_MODEL_JSON));
			mBundle.putString("sb_img_font",
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name",
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
			intent.putExtras(mBundle);
			startActivityForResult(intent, 1013);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * <h1>getEmails</h1>
	 * <p></p>
	 * Opens the contact email lookup filtered by the user's company
	 */
	protected void getEmails(int mPdiPageIndex) {
		// Builds a BusinessEntityContacts search restricted to the user's own company:
		// master_BeCode and master_BeTypeCode come from the session company, trimmed, and are left
		// without values when missing.
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();

			// Search email
			SearchRequestAttribute reqAtr = new SearchRequestAttribute();
			reqAtr.setName("search_text");
			reqAtr.setValue(emailEditTxt.getText().toString());
			reqAtr.setCondition("CONTAINS");
			attrList.add(reqAtr);
			
			// Search with Be code
			SearchRequestAttribute searchRequestAttr1 = new SearchRequestAttribute();
			searchRequestAttr1.setName("master_BeCode");
			if(userSessionInfo != null && userSessionInfo.getCompany() != null 
					&& userSessionInfo.getCompany().getCode() != null)
				searchRequestAttr1.setValue(userSessionInfo.getCompany().getCode().trim());
			searchRequestAttr1.setCondition("IN");
			attrList.add(searchRequestAttr1);
			
			// Search with Be type code
			SearchRequestAttribute searchRequestAttr2 = new SearchRequestAttribute();
			searchRequestAttr2.setName("master_BeTypeCode");
			if(userSessionInfo != null && userSessionInfo.getCompany() != null 
					&& userSessionInfo.getCompany().getTypeCode() != null)
				searchRequestAttr2.setValue(userSessionInfo.getCompany().getTypeCode().trim());
			searchRequestAttr2.setCondition("IN");
			attrList.add(searchRequestAttr2);
			
			// A blank contact type selection becomes all contact type codes from index 1 joined by
			// commas; a chosen one is sent alone.
			SearchRequestAttribute searchRequestAttr3 = new SearchRequestAttribute();
			searchRequestAttr3.setName("master_ContactType");
			if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0 
					&& contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null
					&& contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
				String contecntTypeCode = contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (contecntTypeCode.equalsIgnoreCase("")) {
					String allIds = "";
					if (contactTypeCatalogEntryCacheses.size() > 1) {
						for (int i = 1; i < contactTypeCatalogEntryCacheses.size(); i++) {
							allIds = allIds + contactTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						allIds = allIds.substring(0, allIds.length() - 1);
					}
					searchRequestAttr3.setValue(allIds);
				} else {
					searchRequestAttr3.setValue(contecntTypeCode);
				}
			}
			if(isAAGCO_Client)
				searchRequestAttr3.setValue("");
			searchRequestAttr3.setCondition("IN");
			
			attrList.add(searchRequestAttr3);
			
			searchRequest.setAttributes(attrList);
			// The result returns under 1013 and, in this flow, is read by setEmailSelectionUpdate
			// with its master_ attribute names.
			searchRequest.setEntityName("BusinessEntityContacts");

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
					SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_EMAIL_MODEL_JSON));
			mBundle.putString("sb_img_font",
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name",
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
			intent.putExtras(mBundle);
			startActivityForResult(intent, 1013);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * <h1>setPrefContactMethodSpinnerValues</h1>
	 * <p></p>
	 * This method is used to set the preferred contact method spinner
	 * values from catalog db
	 */
	private void setPrefContactMethodSpinnerValues() {
		// Same steps as the other catalog spinners, from the "PreferredContactMethod" catalog,
		// with the contact's stored method taking priority over the catalog default.
		try {
			prefContMethodCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemLists = CatalogUtils.getInstance().getCatalogsFromDB(
					"PreferredContactMethod", SupportSpecs.getInstance().getActivityInstance());

			if (catalogItemLists != null && catalogItemLists.size() != 0) {
				prefContMethodCatalogEntryCacheses.addAll(catalogItemLists.get(0).getCatalogEntryCaches());
			}

			prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
					prefContMethodCatalogEntryCacheses);
			prefContactMethodSpinner.setAdapter(catalogAdapter);
			prefContactMethodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses));
			if (serviceEntity != null && serviceEntity.getRequester() != null
					&& serviceEntity.getRequester().getContact() != null 
					&& serviceEntity.getRequester().getContact().getPreferredContactMethod()!= null
					&& prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
				for (int index = 1; index < prefContMethodCatalogEntryCacheses.size(); index++) {
					if (prefContMethodCatalogEntryCacheses.get(index) != null
							&& prefContMethodCatalogEntryCacheses.get(index).getEntryCode() != null
							&& serviceEntity.getRequester().getContact().getPreferredContactMethod().equalsIgnoreCase(prefContMethodCatalogEntryCacheses.get(index).getEntryCode()))  {
						prefContactMethodSpinner.setSelection(index);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private  boolean validateClientSideForm() {
		
		boolean isValidateSuccessful = true;
		if(serviceEntity != null && serviceEntity.getRequester() != null) {
			if(serviceEntity.getRequester().getTypeCode() != null 
					&& !serviceEntity.getRequester().getTypeCode().trim().equals("")) {
				locTypeValidation.setVisibility(View.VISIBLE);
				isValidateSuccessful = false;
			}
			
			if(!isAAGCO_Client)
			if(serviceEntity.getRequester().getCode() != null 
					&& !serviceEntity.getRequester().getCode().trim().equals("")) {
				locCodeValidation.setVisibility(View.VISIBLE);
				isValidateSuccessful = false;
		}
		} else
			isValidateSuccessful = false;
		
		return isValidateSuccessful;
	}
	/**
	 * <h1>initBrandPropertiesObject</h1>
	 * <p></p>
	 * This method is used to initialize the support brand properties object
	 */
	private void initBrandPropertiesObject() { 
		// Falls back to a default properties object, so applyBranding can call its getters without
		// null checks.
		mzSupportBrandProps = (MZSupportBrandProperties)SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * This method is used to apply branding to the xml
	 * layout of this page
	 *
	 * @param v the root view of the fragment
	 */
	private void applyBranding(View v){

		// Each property is applied only when non-null and non-empty. Colours go through
		// Color.parseColor and sizes through Float.parseFloat, which throw for unparseable text;
		// nothing here catches that, so a bad value fails onCreateView.
		if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals(""))
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("") )
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		if(mzSupportBrandProps.getArrowFontImgSize() != null &&  !mzSupportBrandProps.getArrowFontImgSize().equals(""))
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals(""))
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("") )
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("") )
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
			requestorInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
		if(mzSupportBrandProps.getInformationHeaderTextSize() != null &&  !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
			requestorInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		// The mandatory label is looked up again from the root view instead of using the field
		// bound in initializeViews.
		TextView mandatory_txt = (TextView) v.findViewById(R.id.mandatoryFieldTxt);
		if(mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("") )
			mandatory_txt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		if(mzSupportBrandProps.getMandatoryFieldTextSize() != null &&  !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
			mandatory_txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		if(mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("") )
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		if(mzSupportBrandProps.getSectionNumberTextSize() != null &&  !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		// One label colour and one label size are shared by all ten field labels, and one value
		// colour by the name, address and five text fields.
		if(mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("") ){
			locationTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			locationNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			nameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			addressTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			contactTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			emailTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			requestorFirstNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			requestorLastNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			departmentTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			phoneTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize() != null &&  !mzSupportBrandProps.getNewInfoLabelTextSize().equals(""))
		{
			locationTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			locationNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			nameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			addressTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			contactTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			emailTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			requestorFirstNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			requestorLastNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			departmentTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			phoneTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("") ){
			nameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			addressValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			emailEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			firstNameEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			lastNameEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			phoneEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			phoneExtEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}

		if(mzSupportBrandProps.getDropdownFontImgName() != null &&  !mzSupportBrandProps.getDropdownFontImgName().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(locationTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(locationNoSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(contactTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(departmentSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getSearchImgFontName() != null &&  !mzSupportBrandProps.getSearchImgFontName().equals(""))
			BrandingHelper.getInstance().changeBrandIcon(emailSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
		// Inside the icon-colour branch the location number icon takes the spinner_dropdown_color
		// resource instead of the brand colour; its size still follows the brand icon size.
		if(mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("") ){
			locationTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			contactTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			departmentSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			emailSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			locationNoSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
		}
		if(mzSupportBrandProps.getFontImgSize() != null &&  !mzSupportBrandProps.getFontImgSize().equals(""))
		{
			locationTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			contactTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			departmentSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			emailSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			locationNoSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}
		if(mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("") )
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		if(mzSupportBrandProps.getButtonTextSize() != null &&  !mzSupportBrandProps.getButtonTextSize().equals(""))
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		// The button background is set last by CXBranding, after the brand text colour and size.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
	}

	public void displayLocaleLabels(View v) { 
		
		// Each label changes only when LocalizationHelper returns a non-null value, so layout
		// texts stay in place when no localized value exists.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				.getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null){
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
		}
		// The header reads "Requester" in the isAAGCO_Client flow, with no fallback, and
		// "Requester contact" in the other flow, with the string resource as fallback.
		if (isAAGCO_Client) {
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
					.getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)) != null){
			requestorInfoHeader.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
			}
		} else {
			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)) != null) {
				requestorInfoHeader.setText(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)));
			} else {
				requestorInfoHeader.setText(getResources().getString(R.string.SUPPORT_REQUESTOR_CONTACT));
			}
		}
		
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				.getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)) != null){
			locationTypeTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION)) != null){
			locationNoTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null){
			nameTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)) != null){
			 su_new_txt_sm_as_cust.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)) != null){
			 contactTypeTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)) != null){
			 emailTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)) != null){
			 requestorFirstNameTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)) != null){
			 requestorLastNameTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)) != null){
			 phoneTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
		 }
		 // One localized hint is shared by the location and email fields, which both support
		 // lookups, and another by first name, last name and phone.
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null){
			 locationNoEditTxt.setHint(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
			 emailEditTxt.setHint(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources()
								.getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)) != null){
			 firstNameEditTxt.setHint(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)));
			 lastNameEditTxt.setHint(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources()
								.getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)));
			 phoneEditTxt.setHint(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources()
								.getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)) != null){
			 addressTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)));
		 }
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
				 .getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null){
			 btnSave.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		 }
	}
	
	public void verifyEnteredEmailId(String emailId){
		// The keyboard is hidden first, even when the value is empty.
		imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
		// An empty or null email clears the "user exists" label without a request; otherwise the
		// email is posted and the label later shows Yes on a SUCCESS status and No for any other
		// status or a null response.
		if(emailId!=null&&!emailId.isEmpty())
		 try {

		     AsyncTaskListener emialListener = new AsyncTaskListener() {

		       @Override
		       public void OnTaskStarted() {

		       }

		       @Override
		       public void OnTaskInProgress(int value) {

		       }

		       @Override
		       public void OnTaskCompleted(MizeResponse mizeResponse) {
		         if ((mizeResponse != null && mizeResponse.getMeta() != null)
		             && (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().
		             getStatus()
		             .equalsIgnoreCase("SUCCESS"))) {
					txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							R.string.SUPPORT_LOCALE_YES, R.string.SUPPORT_YES));
		         }else{
					 txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
							 R.string.SUPPORT_LOCALE_NO, R.string.SUPPORT_NO));
				 }
		       }
		     };
		     Bundle emailBundle = new Bundle();
		     emailBundle.putString("email", emailId);
		     new SupportUserByEmailAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
		                                  emailBundle, emialListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		   } catch (Exception ex) {
		     ex.printStackTrace();
		   }
		else
			txt_user_exist_value.setText("");
	}


	private void saveBusinessContactInfo() {
		if (!isAAGCO_Client) {

			// A null text from the certification field is sent as an empty string.
			String certiValue = "";
			if (et_certificate_info_value.getText() != null) {
				certiValue = et_certificate_info_value.getText().toString();
			}

			BusinessEntityContact beContact = new BusinessEntityContact();
			
			BusinessEntity businessEntity = new BusinessEntity();
			// Type code and code come from the requester, with nulls sent as empty strings. The
			// contact object is the requester's own, which the Save handler has just updated
			// through assignValuesToGlobalReference. With no entity or requester, both parts stay
			// unset on the posted contact.
			if (null != serviceEntity && null != serviceEntity.getRequester()) {
				businessEntity.setTypeCode(
						serviceEntity.getRequester().getTypeCode() != null ? serviceEntity.getRequester().getTypeCode()
								: "");
				businessEntity
						.setCode(serviceEntity.getRequester().getCode() != null ? serviceEntity.getRequester().getCode()
								: "");

				beContact.setBusinessEntity(businessEntity);

				beContact.setEntityContact(serviceEntity.getRequester().getContact());
			}

			beContact.setCertificationInfo(certiValue);

			// The id is included only when setData found one, tying the post to the contact that
			// was opened.
			if (businessEntityContactId != null) {
				beContact.setId(Long.valueOf(businessEntityContactId));
			}

			Bundle bundle = new Bundle();
			bundle.putString("contact", new Gson().toJson(beContact));

			// Only the completion callback is used; it serialises the response meta to JSON and
			// hands it to handleResponseAppMessage, and a null response or meta shows nothing.
			BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

				@Override
				public void getBEContactAfterRetrieved(BusinessEntityContact entity) {

				}

				@Override
				public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson mGson = new Gson();
						String mResponse = mGson.toJson(mizeResponse.getMeta());
						handleResponseAppMessage(mResponse);
					}

				}
			};
			// The save URL comes from the support service properties under
			// "BUSSINESS_CONTACT_SAVE" and travels in the same bundle as the contact JSON.
			bundle.putString("service_url", SupportSpecs.getInstance().
					support_service_properties.getProperty("BUSSINESS_CONTACT_SAVE"));

			new BEContactTask(businessEntityContactRetrieveTaskListener).
					retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), bundle);

		}
	}

	private void handleResponseAppMessage(String mResponse) {
		Gson gson = new Gson();
		try {
			// Rebuilds the Meta from JSON; only a JsonSyntaxException is caught here, so other
			// runtime errors propagate to the caller.
			Meta meta = gson.fromJson(mResponse, Meta.class);

			String messages = "";

			// Each app message's short description is followed by a newline. For example two
			// messages "A" and "B" give "A\nB\n".
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				messages = messages + meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			// App messages take priority: when any exist they are shown whatever the status, and
			// the success dialog appears only when there are none and the status is SUCCESS.
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
						SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_INFO), messages,
						SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_OK));

			} else if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
				// The localized save message is used as both the dialog's first argument and its
				// message when it exists; otherwise the same pair comes from the string resource.
				if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance()
						.getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)) != null) {
					CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),
							LocalizationHelper.getInstance()
									.getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
											.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)),
							SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_INFO),
							LocalizationHelper.getInstance()
									.getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
											.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)),
							SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_OK));
				} else {
					CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),
							SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_SAVE_SUCCESS),
							SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_INFO),
							SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_SAVE_SUCCESS),
							SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_OK));

				}
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}
	
	/**
     * <h1>refreshValidationMessages</h1>
     * <p></p>
     * <b>Note:</b> Hides all validation text views
     *
     */
  private void refreshValidationMessages() {
    // Hides the same three views registered in validateMap, so any server-side errors shown
    // earlier disappear before the next save or submit.
    this.firstNameValidation.setVisibility(View.GONE);
    this.lastNameValidation.setVisibility(View.GONE);
    this.emailValidation.setVisibility(View.GONE);
  }
}
