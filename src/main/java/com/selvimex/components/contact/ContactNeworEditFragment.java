/*
 * Drives a form for creating or editing one business-entity contact and submitting it.
 * onCreateView binds the views, reads the optional JSON contact and flags from the fragment
 * arguments, then fills four catalog spinners. After that it decides which sections are visible,
 * prefills the fields and localizes the labels. The spinners are filled after the arguments are
 * parsed because each one preselects the entry matching the parsed contact. Saving turns the form
 * into a BusinessEntityContact through assignValueToObj and sends it with BEContactTask to
 * serviceUrl. Field errors in the reply are stored in localErrorList by field key and shown inline
 * by showValidationMsgs. Edits to the email field trigger a by-email lookup that sets the
 * user-exists row to Yes or No.
 */
package com.selvimex.components.contact;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * Depends on the ContactNeworEditActivity singleton throughout for the context, the typeface, the
 * input method manager and the saved-response field, so that activity must exist before this
 * fragment is built or used.
 */
public class ContactNeworEditFragment extends Fragment{
	LinearLayout ll_contactType, ll_department,ll_prefContactMethod, ll_certificationInfo, ll_cntct_att1, ll_mobile, ll_fax;
	TextView contactTypeTxt, departmentTxt, phoneTxt, prefContactMethodTxt, firstNameTxt,txt_user_exist_field, cntct_att1_txt;
	EditText firstNameEditTxt,phoneExtEditText, mobileEditTxt,mobileExtEditText, faxEditTxt,faxExtEditText, phoneEditTxt, et_certificate_info_value, lastNameEditTxt, contactRefEditTxt;
	TextView lastNameTxt, contactRefTxt,mobileTxt, faxTxt, txt_certificate_info_field;
	TextView rqrd_cnt_att1_txt, rqrd_cnt_type_txt, rqrd_email_txt, rqrd_fname_txt, rqrd_lname_txt, rqrd_phone_txt;
	Spinner contactTypeSpinner, departmentSpinner, prefContactMethodSpinner, cntct_att1_spinner;
    TextView  contactTypeSpinnerIcon, departmentSpinnerIcon, prefContactMethodSpinnerIcon, cntct_att1_spinner_icon;
	TextView  firstName_et_close_btn,phone_ext_et_close_btn, mobile_et_close_btn, fax_et_close_btn,phone_et_close_btn, lastName_et_close_btn,contactRef_et_close_btn;
	/**
	 * Each list backs one spinner, and a spinner position indexes straight into its list. The code
	 * treats position 0 as no choice: the preselection loops start at 1, and assignValueToObj
	 * reads only positions above 0.
	 */
	private ArrayList<CatalogEntryCaches> deptTypeCatalogEntryCacheses, prefContMethodCatalogEntryCacheses, contactTypeCatalogEntryCacheses,cntct_att1_CatalogEntryCacheses;
	TextView contactTypeValidation;
    TextView firstNameValidation, contactPh1Validation,contactAttribute1Validation, lastNameValidation, contactRefValidation;
    
    EditText emailEditTxt,altemail1EditTxt,altemail2EditTxt;
	EditText et_betype,et_becode,et_beref;
	TextView emailTxt, altemail1Txt, altemail2Txt,emailValidation,  email_et_close_btn,  altemail1_et_close_btn, altemail2_et_close_btn, emailSearchIcon;
    LinearLayout ll_user_exist,ll_besection,phoneLayout,ll_contact_section_heading;
    private UserSessionInfo userSessionInfo;
    BusinessEntityContact businessEntityContact;
    private BusinessEntity businessEntity;
    TextView txt_user_exist_value;

    /**
     * Set from the "typeCode" and "code" arguments, or "" when an argument is missing. They stay
     * null when there are no arguments at all, and assignValueToObj then sends "".
     */
    String typeCode = null;
    String code = null;
    /**
     * The endpoint that saveBusinessContactInfo submits to. onCreateView resets it to
     * "/beContact/save" and replaces it only when the arguments hold both a contact and a
     * "service_url".
     */
    String serviceUrl ="";
    Button btnSave;
    
    InputMethodManager imm;
    /**
     * When true and the loaded contact already has an email, checkForEditMode disables the email
     * field. It is read from the "IS_EMAIL_EDITABLE" argument.
     */
    boolean isEmailNonEditable = false;
    boolean isRemoveCertificateInfo = false;
    boolean isEneableBESection = false;
    
    /**
     * Looks up the InputMethodManager from the activity singleton at construction, so
     * verifyEnteredEmailId can hide the keyboard later.
     */
    public ContactNeworEditFragment() {
    	imm = (InputMethodManager) ContactNeworEditActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
	/**
	 * Server field errors keyed by AppMessage field key. handleResponseAppMessage fills it,
	 * resetErrorValues replaces it with an empty map before each submit, and showValidationMsgs
	 * reads it on resume and after a reply.
	 */
	public HashMap<String, AppMessage> localErrorList = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_new_or_edit_fragment, container, false);
        initializeView(view);
        
        // Clears the contact-type error as soon as a real entry (position above 0) is picked.
        // Going back to position 0 leaves any shown error as it is.
        contactTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position > 0) {
					if(contactTypeValidation.getVisibility()==View.VISIBLE) {
						contactTypeValidation.setVisibility(TextView.GONE);	
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ContactNeworEditActivity.getInstance());
        // Starts with blank objects so that a plain new-contact launch with no arguments still has
        // non-null state for setData and the spinners.
        businessEntityContact = new BusinessEntityContact();
        businessEntity = new BusinessEntity();
        serviceUrl = "/beContact/save";
        
        Bundle beContactBundle = getArguments();
		if (beContactBundle != null) {
			if (beContactBundle.getString("contact") != null) {
				// Only a "contact" argument switches the form into edit mode. Its embedded
				// business entity, if any, replaces the blank one so that setData shows its codes.
				businessEntityContact = new Gson().fromJson(beContactBundle.getString("contact"), BusinessEntityContact.class);
				
				if(businessEntityContact != null && businessEntityContact.getBusinessEntity() != null) {
					businessEntity = businessEntityContact.getBusinessEntity();
				}
				
				// The service URL and the two display flags are read only when a contact was
				// passed in. Otherwise they keep their defaults, and Bundle.getBoolean returns
				// false for a missing key.
				serviceUrl = (beContactBundle.getString("service_url") != null)?beContactBundle.getString("service_url"):"/beContact/save";
				isEmailNonEditable = beContactBundle.getBoolean("IS_EMAIL_EDITABLE");
				isRemoveCertificateInfo = beContactBundle.getBoolean("HIDE_CERTIFICATE");
			}
			// Read whether or not a contact was passed, so the business-entity section can be
			// shown for a new contact too.
			isEneableBESection = beContactBundle.getBoolean("ENABLE_BESECTION");
			
			typeCode = (beContactBundle.getString("typeCode")!=null)?beContactBundle.getString("typeCode"):"";
			code = (beContactBundle.getString("code")!=null)?beContactBundle.getString("code"):"";
		}
        
		// Must run after the arguments are parsed: each spinner loop compares catalog entry codes
		// with businessEntityContact to preselect the stored value.
		processSpinnerCatalogCacheValues();
		
		// The icon text views act as dropdown arrows; performClick opens the matching spinner's
		// list.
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
		
		cntct_att1_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	cntct_att1_spinner.performClick();
            	
            }
        });
		
		prefContactMethodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	prefContactMethodSpinner.performClick();
            	
            }
        });
		
		
		// Watches the email field through EditTextWatcher. dummyEmail keeps the last text seen, so
		// the lookup runs only when the text really changed. For example, reporting "a@b" twice
		// triggers a single lookup. The user-exists row is shown only while the text is not blank.
		new EditTextWatcher(
				ContactNeworEditActivity.getInstance(), emailEditTxt,
				new EditTextChangeListener() {
					String dummyEmail="";
					@Override
					public void OnEditTextChanged(String string) {
						if(!dummyEmail.equals(string))
							verifyEnteredEmailId(string);
						
						dummyEmail = string;
						
						if(string!=null && string.trim().length()>0){
							ll_user_exist.setVisibility(LinearLayout.VISIBLE);
						}else{
							ll_user_exist.setVisibility(LinearLayout.GONE);
						}
					}
				}, 3500,false);
	
		// Runs after the arguments are read, because isEneableBESection and
		// isRemoveCertificateInfo come from them.
		displayFieldsBasedOnFeaturesandConditions();
		
		// Prefills the text fields after the spinners are set. setData writes only text fields, so
		// the spinner preselection is left intact.
		setData();
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveBusinessContactInfo();
			}
		});
		
		CXBranding.getInstance().setButtonColor(getActivity(), btnSave);
		// Locks the email field at once for an edit launch that already has an email.
		checkForEditMode();
		displayLocaleLabel(view);
        return view;
    }
    
    /**
     * Loads the department, contact-attribute, preferred-method and contact-type catalogs. Each
     * call sets its own adapter and selection independently of the others.
     */
    private void processSpinnerCatalogCacheValues(){
    	setDepartmentSpinnerValues();
    	setContactAttr2SpinnerValues();
		setPrefContactMethodSpinnerValues();
		setContactTypeSpinnerValues();
	    
    }
    
    /**
     * Only ever makes views visible or gone here. Anything not matched keeps the visibility set in
     * the layout XML.
     */
    private void displayFieldsBasedOnFeaturesandConditions() {
    	if(isEneableBESection){
    		ll_contact_section_heading.setVisibility(View.VISIBLE);
    		ll_besection.setVisibility(View.VISIBLE);
    	}else if(Utils.getInstance().isAClient("KEA")){
    		ll_contact_section_heading.setVisibility(View.VISIBLE);
    		ll_besection.setVisibility(View.VISIBLE);
    	}
    	
    	if(isRemoveCertificateInfo){
			ll_certificationInfo.setVisibility(LinearLayout.GONE);
		}
    	
    	// The fax and mobile rows are shown only when the access-control manager reports the
    	// matching feature as included.
    	if(AccessControlManager.getInstance().isFeatureIncluded(ContactNeworEditActivity.getInstance(), "BE_CONTACT_ENABLE_FAX_FIELD")){
    		ll_fax.setVisibility(LinearLayout.VISIBLE);	
    	}
    	
    	if(AccessControlManager.getInstance().isFeatureIncluded(ContactNeworEditActivity.getInstance(), "BE_CONTACT_ENABLE_MOBILE_FIELD")){
    		ll_mobile.setVisibility(LinearLayout.VISIBLE);
    	}	
    	
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Shows the stored server errors again each time the fragment resumes, so inline messages come
	 * back after the screen returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showValidationMsgs();
	}

	/**
	 * Fills the department spinner from the "BusinessEntityDepartmentType" catalog. It first
	 * selects the catalog's default position, then overrides it with the first entry whose code
	 * equals the contact's department, ignoring case. For example, entries [empty, "HR", "IT"]
	 * with a department of "it" select position 2. With no match the default stays. Any exception
	 * is printed, and the spinner may be left without an adapter.
	 */
	private void setDepartmentSpinnerValues() {
		try{
			deptTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityDepartmentType",ContactNeworEditActivity.getInstance());
			if(catalogListFromDB!=null && catalogListFromDB.size()!=0){
				// Only the entries of the first CatalogItem returned are used. If none is found,
				// the list holds just what addEmptyValues adds.
				deptTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}
			deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), deptTypeCatalogEntryCacheses);
			departmentSpinner.setAdapter(catalogAdapter);
			departmentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses));
			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getDepartment() != null ){
				if(deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() >0){
					// Starts at 1 because position 0 is treated as the empty choice and is never a
					// stored value.
					for( int i = 1; i< deptTypeCatalogEntryCacheses.size(); i++){
						if(deptTypeCatalogEntryCacheses.get(i) != null && deptTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
							if(businessEntityContact.getEntityContact().getDepartment().equalsIgnoreCase(deptTypeCatalogEntryCacheses.get(i).getEntryCode().toString())) {
								departmentSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same load-and-preselect steps as the department spinner, using the "BSContactDesignation"
	 * catalog, and matched against the contact's contactAttribute1.
	 */
	private void setContactAttr2SpinnerValues() {
		try{
			cntct_att1_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("BSContactDesignation",ContactNeworEditActivity.getInstance());
			if(catalogListFromDB!=null && catalogListFromDB.size()!=0){
				cntct_att1_CatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}
			cntct_att1_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cntct_att1_CatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), cntct_att1_CatalogEntryCacheses);
			cntct_att1_spinner.setAdapter(catalogAdapter);
			cntct_att1_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cntct_att1_CatalogEntryCacheses));
			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getContactAttribute1() != null ){
				if(cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size() >0){
					for( int i = 1; i< cntct_att1_CatalogEntryCacheses.size(); i++){
						if(cntct_att1_CatalogEntryCacheses.get(i) != null && cntct_att1_CatalogEntryCacheses.get(i).getEntryCode() != null) {
							if(businessEntityContact.getEntityContact().getContactAttribute1().equalsIgnoreCase(cntct_att1_CatalogEntryCacheses.get(i).getEntryCode().toString())) {
								cntct_att1_spinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same load-and-preselect steps, using the "PreferredContactMethod" catalog, and matched
	 * against the contact's preferred contact method.
	 */
	private void setPrefContactMethodSpinnerValues() {
		try{
			prefContMethodCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("PreferredContactMethod",ContactNeworEditActivity.getInstance());
			if(catalogListFromDB!=null && catalogListFromDB.size()!=0){
				prefContMethodCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}
			prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), prefContMethodCatalogEntryCacheses);
			prefContactMethodSpinner.setAdapter(catalogAdapter);
			prefContactMethodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses));
			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getPreferredContactMethod() != null ){
				if(prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() >0){
					for( int i = 1; i< prefContMethodCatalogEntryCacheses.size(); i++){
						if(prefContMethodCatalogEntryCacheses.get(i) != null && prefContMethodCatalogEntryCacheses.get(i).getEntryCode() != null) {
							if(businessEntityContact.getEntityContact().getPreferredContactMethod().equalsIgnoreCase(prefContMethodCatalogEntryCacheses.get(i).getEntryCode().toString())) {
								prefContactMethodSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same load-and-preselect steps for contact type. The difference is that the initial position
	 * comes from the catalog's own default item code, which is "" when the catalog or its default
	 * is missing.
	 */
	private void setContactTypeSpinnerValues() {
		try{
			contactTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityContactType", ContactNeworEditActivity.getInstance());
			String defaultItemCode = "";
			if(catalogListFromDB!=null && catalogListFromDB.size()!=0){
				contactTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
				if(catalogListFromDB.get(0) !=  null && catalogListFromDB.get(0).getDefaultItemCode() != null )
				{
					defaultItemCode = catalogListFromDB.get(0).getDefaultItemCode();
				}				
			}
			contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), contactTypeCatalogEntryCacheses);
			contactTypeSpinner.setAdapter(catalogAdapter);
			contactTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses, defaultItemCode));
			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getContactType() != null ){
				if(contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() >0){
					for( int i = 1; i< contactTypeCatalogEntryCacheses.size(); i++){
						if(contactTypeCatalogEntryCacheses.get(i) != null && contactTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
							if(businessEntityContact.getEntityContact().getContactType().equalsIgnoreCase(contactTypeCatalogEntryCacheses.get(i).getEntryCode().toString())) {
								contactTypeSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds the request bundle from assignValueToObj's JSON and serviceUrl, then submits it only
	 * when a contact type is chosen. assignValueToObj runs first either way, so with position 0 it
	 * has already shown the contact-type error and nothing is sent.
	 */
	public void saveBusinessContactInfo(){
		try{
			Bundle contactBundle = new Bundle();
			contactBundle.putString("contact", new Gson().toJson(assignValueToObj()));
			contactBundle.putString("service_url", serviceUrl);
			BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

				// The reply meta is turned back into JSON and parsed by handleResponseAppMessage.
				// A null response or a null meta produces no dialog.
				@Override
				public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
					if(mizeResponse !=null && mizeResponse.getMeta() != null ) {
						Gson gson = new Gson();
						String jsonMeta = gson.toJson(mizeResponse.getMeta());
						handleResponseAppMessage(jsonMeta);
					}
				}

				@Override
				public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContactResponse) {
					businessEntityContact = businessEntityContactResponse;
					ContactNeworEditActivity.getInstance().responseBusinessEntityContact = businessEntityContactResponse;
					checkForEditMode();
				}
			};
			if(contactTypeSpinner.getSelectedItemPosition() > 0){
				// Clears the old errors just before sending, so only the new reply's messages are
				// shown.
				resetErrorValues();
				new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(ContactNeworEditActivity.getInstance(), contactBundle);
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Replaces localErrorList with a new empty map and hides the six validation views that
	 * showValidationMsgs can show.
	 */
	private void resetErrorValues () {
    	localErrorList = new HashMap<>();
    	contactTypeValidation.setVisibility(View.GONE);
    	firstNameValidation.setVisibility(View.GONE);
    	lastNameValidation.setVisibility(View.GONE);
    	contactPh1Validation.setVisibility(View.GONE);
    	contactAttribute1Validation.setVisibility(View.GONE);
    	emailValidation.setVisibility(View.GONE);
}

	/**
	 * Binds every view from R.layout.contact_new_or_edit_fragment and applies the activity
	 * typeface to the icon and close-button text views. It must run before anything else in
	 * onCreateView touches these fields.
	 */
	private  void initializeView(View view){
		ll_contact_section_heading = (LinearLayout) view.findViewById(R.id.ll_contact_section_heading);
		ll_besection = (LinearLayout) view.findViewById(R.id.ll_besection);
		ll_contactType = (LinearLayout) view.findViewById(R.id.ll_contactType);
		contactTypeTxt = (TextView) view.findViewById(R.id.contactTypeTxt);
		contactTypeSpinner = (Spinner) view.findViewById(R.id.contactTypeSpinner);
		contactTypeSpinnerIcon = (TextView) view.findViewById(R.id.contactTypeSpinnerIcon);
		contactTypeSpinnerIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		contactTypeValidation = (TextView) view.findViewById(R.id.contactTypeValidation);
		firstNameTxt = (TextView) view.findViewById(R.id.firstNameTxt);
		firstNameEditTxt = (EditText) view.findViewById(R.id.firstNameEditTxt);
		firstName_et_close_btn = (TextView) view.findViewById(R.id.firstName_et_close_btn);
		firstName_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		firstNameValidation = (TextView) view.findViewById(R.id.firstNameValidation);
		lastNameTxt = (TextView) view.findViewById(R.id.lastNameTxt);
		contactRefTxt= (TextView) view.findViewById(R.id.contactRefTxt);
		
		
		et_beref=(EditText)view.findViewById(R.id.et_beref);
		et_becode=(EditText)view.findViewById(R.id.et_becode);
		et_betype=(EditText)view.findViewById(R.id.et_betype);
		
		lastNameEditTxt = (EditText) view.findViewById(R.id.lastNameEditTxt);
		contactRefEditTxt = (EditText) view.findViewById(R.id.contactRefEditTxt);
		lastName_et_close_btn = (TextView) view.findViewById(R.id.lastName_et_close_btn);
		lastName_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		contactRef_et_close_btn = (TextView) view.findViewById(R.id.contactRef_et_close_btn);
		contactRef_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		lastNameValidation = (TextView) view.findViewById(R.id.lastNameValidation);
		contactRefValidation = (TextView) view.findViewById(R.id.contactRefValidation);
		ll_department = (LinearLayout) view.findViewById(R.id.ll_department);
		ll_cntct_att1 = (LinearLayout) view.findViewById(R.id.ll_cntct_att1);
		departmentTxt = (TextView) view.findViewById(R.id.departmentTxt);
		cntct_att1_txt = (TextView) view.findViewById(R.id.cntct_att1_txt);
		departmentSpinner = (Spinner) view.findViewById(R.id.departmentSpinner);
		cntct_att1_spinner = (Spinner) view.findViewById(R.id.cntct_att1_spinner);
		departmentSpinnerIcon = (TextView) view.findViewById(R.id.departmentSpinnerIcon);
		departmentSpinnerIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		cntct_att1_spinner_icon = (TextView) view.findViewById(R.id.cntct_att1_spinner_icon);
		cntct_att1_spinner_icon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
		phoneLayout = (LinearLayout)view.findViewById(R.id.phoneLayout);
		phoneExtEditText = (EditText) view.findViewById(R.id.phoneExtEditText);
		phoneEditTxt = (EditText) view.findViewById(R.id.phoneEditTxt);
		phone_et_close_btn = (TextView) view.findViewById(R.id.phone_et_close_btn);
		phone_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		
		phone_ext_et_close_btn= (TextView) view.findViewById(R.id.phone_ext_et_close_btn);
		phone_ext_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		
		
		emailTxt = (TextView) view.findViewById(R.id.emailTxt);
		altemail1Txt = (TextView) view.findViewById(R.id.altemail1Txt);
		altemail2Txt = (TextView) view.findViewById(R.id.altemail2Txt);
		emailEditTxt = (EditText) view.findViewById(R.id.emailEditTxt);
		altemail1EditTxt = (EditText) view.findViewById(R.id.altemail1EditTxt);
		altemail2EditTxt = (EditText) view.findViewById(R.id.altemail2EditTxt);
		
		email_et_close_btn = (TextView) view.findViewById(R.id.email_et_close_btn);
		altemail1_et_close_btn = (TextView) view.findViewById(R.id.altemail1_et_close_btn);
		altemail2_et_close_btn = (TextView) view.findViewById(R.id.altemail2_et_close_btn);
		mobile_et_close_btn = (TextView) view.findViewById(R.id.mobile_et_close_btn);
		fax_et_close_btn = (TextView) view.findViewById(R.id.fax_et_close_btn);
		
		
		email_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		altemail1_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		altemail2_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		mobile_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		fax_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		
		emailSearchIcon= (TextView) view.findViewById(R.id.emailSearchIcon);
		emailSearchIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		emailValidation= (TextView) view.findViewById(R.id.emailValidation);
		ll_prefContactMethod = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod);
		prefContactMethodTxt = (TextView) view.findViewById(R.id.prefContactMethodTxt);
		prefContactMethodSpinner= (Spinner) view.findViewById(R.id.prefContactMethodSpinner);
		prefContactMethodSpinnerIcon = (TextView) view.findViewById(R.id.prefContactMethodSpinnerIcon);
		prefContactMethodSpinnerIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		ll_certificationInfo = (LinearLayout) view.findViewById(R.id.ll_certificationInfo);
		txt_certificate_info_field = (TextView) view.findViewById(R.id.txt_certificate_info_field);
		et_certificate_info_value = (EditText) view.findViewById(R.id.et_certificate_info_value);
		mobileExtEditText = (EditText) view.findViewById(R.id.mobileExtEditText);
		mobileEditTxt = (EditText) view.findViewById(R.id.mobileEditTxt);
		faxExtEditText = (EditText) view.findViewById(R.id.faxExtEditText);
		faxEditTxt = (EditText) view.findViewById(R.id.faxEditTxt);
		ll_user_exist = (LinearLayout) view.findViewById(R.id.ll_user_exist);
		ll_mobile = (LinearLayout) view.findViewById(R.id.ll_mobile);
		ll_fax = (LinearLayout) view.findViewById(R.id.ll_fax);
		txt_user_exist_field = (TextView) view.findViewById(R.id.txt_user_exist_field);
		mobileTxt = (TextView) view.findViewById(R.id.mobileTxt);
		faxTxt = (TextView) view.findViewById(R.id.faxTxt);
		txt_user_exist_value = (TextView) view.findViewById(R.id.txt_user_exist_value);
		rqrd_fname_txt = (TextView) view.findViewById(R.id.rqrd_fname_txt);
		rqrd_cnt_type_txt = (TextView) view.findViewById(R.id.rqrd_cnt_type_txt);
		rqrd_lname_txt = (TextView) view.findViewById(R.id.rqrd_lname_txt);
		rqrd_cnt_att1_txt = (TextView) view.findViewById(R.id.rqrd_cnt_att1_txt);
		rqrd_phone_txt = (TextView) view.findViewById(R.id.rqrd_phone_txt);
		emailValidation = (TextView) view.findViewById(R.id.emailValidation);
		contactPh1Validation = (TextView) view.findViewById(R.id.contactPh1Validation);
		contactAttribute1Validation = (TextView) view.findViewById(R.id.contactAttribute1Validation);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		
		// Wires clear buttons through EditTextClearWatcher for first name, last name, phone, phone
		// extension, the three email fields and mobile.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt, firstName_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt, lastName_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt, phone_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt, email_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(altemail1EditTxt, altemail1_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(altemail2EditTxt, altemail2_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneExtEditText, phone_ext_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
		
		EditTextClearWatcher.getInstance().clearEditTextWithButton(mobileEditTxt, mobile_et_close_btn, ContactNeworEditActivity.getInstance().typeFace);
	}
	
	
	/**
	 * Writes the argument codes first, then replaces each with the business entity's own value
	 * when that value is not null. For example, an argument typeCode "D" with an entity typeCode
	 * "X" shows "X". Any exception is printed and leaves the fields partly filled.
	 */
	public void setData(){
    try{
				
					et_betype.setText(typeCode);
					et_becode.setText(code);
					
					if(businessEntity!=null){
					
						if(businessEntity.getTypeCode()!=null){
							et_betype.setText(businessEntity.getTypeCode());
						}else{
							et_betype.setText(typeCode);
						}	
						
						if(businessEntity.getCode()!=null){
							et_becode.setText(businessEntity.getCode());
						}else{
							et_becode.setText(code);
						}
							
						
						// The reference field is set straight from the entity, with no fallback
						// from the arguments.
						et_beref.setText(businessEntity.getBusinessEntityReference());
						
						
									}
						
					
					if(businessEntityContact!=null && businessEntityContact.getEntityContact()!=null){
						EntityContact tempEntityContact = businessEntityContact.getEntityContact();
						emailEditTxt.setText((tempEntityContact.getEmail()!=null)? tempEntityContact.getEmail() : "");
						firstNameEditTxt.setText((tempEntityContact.getFirstName()!=null)? tempEntityContact.getFirstName() : "");
						lastNameEditTxt.setText((tempEntityContact.getLastName()!=null)? tempEntityContact.getLastName() : "");
						phoneEditTxt.setText((tempEntityContact.getPhone()!=null)? tempEntityContact.getPhone() : "");
						phoneExtEditText.setText((tempEntityContact.getPhoneExt()!=null)? tempEntityContact.getPhoneExt() : "");
						// Shows Yes in the user-exists row when the loaded contact has an id,
						// otherwise No. verifyEnteredEmailId later overwrites this after an email
						// lookup.
						if(tempEntityContact.getId()!=null){
							txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.PF_LABEL_YES, R.string.PF_YES));
						}else{
							txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_No, R.string.No));
						}
						
						et_certificate_info_value.setText((businessEntityContact.getCertificationInfo()!=null)? businessEntityContact.getCertificationInfo() : "");
						
						
						// The mobile fields show the contact's alternate phone and alternate phone
						// extension.
						mobileEditTxt.setText((tempEntityContact.getAlternatePhone()!=null)?tempEntityContact.getAlternatePhone():"");
						
						mobileExtEditText.setText((tempEntityContact.getAlternatePhoneExt()!=null)?tempEntityContact.getAlternatePhoneExt():"");
						faxEditTxt.setText((tempEntityContact.getFax()!=null)?tempEntityContact.getFax():"");
						faxExtEditText.setText((tempEntityContact.getFaxExt()!=null)?tempEntityContact.getFaxExt():"");
						altemail2EditTxt.setText((tempEntityContact.getAlternateEmail2()!=null)? tempEntityContact.getAlternateEmail2() : "");	
						altemail1EditTxt.setText((tempEntityContact.getAlternateEmail1()!=null)? tempEntityContact.getAlternateEmail1() : "");
					}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	
		/**
		 * Builds the object to save. When the current contact has an id, it reuses that same
		 * object together with its business entity and entity contact, so the edits are written
		 * into businessEntityContact itself. Otherwise it starts from new objects. Spinner choices
		 * become catalog entry codes, and the text fields are copied across. On an exception it
		 * returns whatever was built up to that point.
		 */
		private BusinessEntityContact assignValueToObj() {
			BusinessEntityContact tempBusinessEntityContact = null;
			try{
				
				BusinessEntity tempBusinessEntity = new BusinessEntity();
				tempBusinessEntityContact = new BusinessEntityContact();
				EntityContact entityContact = new EntityContact();
				
				if(businessEntityContact!=null && businessEntityContact.getId() != null){
					tempBusinessEntityContact = businessEntityContact;
					if(businessEntityContact.getBusinessEntity() !=  null ){
						tempBusinessEntity = businessEntityContact.getBusinessEntity();
					}
					
					tempBusinessEntityContact.setId(businessEntityContact.getId());
					 
					 // An edited contact without an entity contact gets the new one attached, so
					 // the field setters below always have a target.
					 if(tempBusinessEntityContact.getEntityContact() != null){
						 entityContact = tempBusinessEntityContact.getEntityContact();
					 }else{
						 tempBusinessEntityContact.setEntityContact(entityContact); 
					 }
					 
					 if(businessEntityContact.getEntityContact()!=null && businessEntityContact.getEntityContact().getId() != null){
						 tempBusinessEntityContact.getEntityContact().setId(businessEntityContact.getEntityContact().getId());
					 }
				}
				
				// The contact type is set only for a real choice. Position 0 shows the localized
				// "valid contact type" error instead, which is what makes saveBusinessContactInfo
				// skip the submit.
				if(contactTypeSpinner.getSelectedItemPosition() > 0 ) {
					if(contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size()>0 ) {
						if(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) !=  null && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
							entityContact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode().toString());
						}
					}
				} else {

					contactTypeValidation.setVisibility(View.VISIBLE);
					contactTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Mesg_Valid_Contact_type_Message, R.string.Valid_Contact_type_Message));
					
				}
				if(departmentSpinner.getSelectedItemPosition() > 0 ) {
					if(deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size()>0 ) {
						if(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) !=  null && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null) {
							entityContact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode().toString());
						}
					}
				}
				if(cntct_att1_spinner.getSelectedItemPosition() > 0 ) {
					if(cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size()>0 ) {
						if(cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()) !=  null && cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode() != null) {
							entityContact.setContactAttribute1(cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode().toString());
						}
					}
				}
				if(prefContactMethodSpinner.getSelectedItemPosition() > 0 ) {
					if(prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size()>0 ) {
						if(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) !=  null && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null) {
							entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode().toString());
						}
					}
				}
				
				// EditText text is copied even when empty, so clearing a field sends "" rather
				// than keeping the old value.
				if(emailEditTxt.getText() != null ){
					entityContact.setEmail(emailEditTxt.getText().toString());
				}
				
				if(altemail1EditTxt.getText() != null ){
					entityContact.setAlternateEmail1(altemail1EditTxt.getText().toString());
				}
				
				if(altemail2EditTxt.getText() != null ){
					entityContact.setAlternateEmail2(altemail2EditTxt.getText().toString());
				}
				
				if(firstNameEditTxt.getText() != null ){
					entityContact.setFirstName(firstNameEditTxt.getText().toString());
				}
				if(lastNameEditTxt.getText() != null ){
					entityContact.setLastName(lastNameEditTxt.getText().toString());
				}
				if(phoneEditTxt.getText() != null ){
					entityContact.setPhone(phoneEditTxt.getText().toString());
				}
				
				if(phoneExtEditText.getText() != null ){
					entityContact.setPhoneExt(phoneExtEditText.getText().toString());
				}
				if(et_certificate_info_value.getText() != null ){
					tempBusinessEntityContact.setCertificationInfo(et_certificate_info_value.getText().toString());
				}
				
				// Mobile and fax values are always set, using "" when the view or its text is
				// null, whether or not their rows are visible.
				entityContact.setAlternatePhone((mobileEditTxt!=null && mobileEditTxt.getText() !=null )?mobileEditTxt.getText().toString():"");
				entityContact.setAlternatePhoneExt((mobileExtEditText!=null && mobileExtEditText.getText() !=null )?mobileExtEditText.getText().toString():"");
				entityContact.setFax((faxEditTxt!=null && faxEditTxt.getText() !=null )?faxEditTxt.getText().toString():"");
				entityContact.setFaxExt((faxExtEditText!=null && faxExtEditText.getText() !=null )?faxExtEditText.getText().toString():"");
				
				// The business entity codes come from the typeCode and code fields, not from the
				// et_betype and et_becode text boxes.
				tempBusinessEntity.setTypeCode((typeCode!=null)? typeCode : "");
				tempBusinessEntity.setCode((code!=null)? code : "");

				tempBusinessEntityContact.setBusinessEntity(tempBusinessEntity);
				tempBusinessEntityContact.setEntityContact(entityContact);
			}catch(Exception e){
				e.printStackTrace();
			}
		
			return tempBusinessEntityContact;
	}
		
		/**
		 * Disables the email field only when the flag is set and the contact already carries an
		 * email. It runs at creation and again after each save reply, and nothing here enables the
		 * field again.
		 */
		private void checkForEditMode() {
			if(isEmailNonEditable && (businessEntityContact != null && (businessEntityContact.getEntityContact()!=null && businessEntityContact.getEntityContact().getEmail()!=null))){//Checking for edit mode
				emailEditTxt.setFocusable(false);
				emailEditTxt.setEnabled(false);
			}
		}
		
		/**
		 * Sets each label from LocalizationHelper, passing a locale key resource and a fallback
		 * resource. When the tenant check passes, the phone, email and mobile labels use their
		 * numbered variants instead.
		 */
		private void displayLocaleLabel(View view){
			contactTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Contact_Type, R.string.Contact_Type));
			firstNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_First_Name, R.string.First_Name));
			lastNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Last_Name, R.string.Last_Name));
			departmentTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Department, R.string.Department));
			if(checkBlueStar()){
				phoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Mobile1, R.string.mobile1));
			}else{
				phoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Phone, R.string.Phone));
			}
			if(checkBlueStar()){
				emailTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Email1, R.string.Email1));
			}else{
				emailTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Email, R.string.Email));
			}
			altemail1Txt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Email2, R.string.Email2));
			altemail2Txt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Email3, R.string.Email3));
			prefContactMethodTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Preferred_Contact_Method, R.string.Preferred_Contact_Method));
			txt_certificate_info_field.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Certification_Info, R.string.Certification_Info));
			txt_user_exist_field.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_User_Exists, R.string.User_Exists));
			btnSave.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
			if(checkBlueStar()){
				mobileTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Mobile2, R.string.mobile2));
			}else{
				mobileTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Mobile, R.string.mobile));
			}
			faxTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_Fax, R.string.fax));
		}

		/**
		 * Parses the reply meta. Each app message adds its short description plus a newline to
		 * metaStr and is stored under its field key, and a repeated key keeps the last message.
		 * For example, messages "A" and "B" give "A\nB\n". Any message leads to inline errors and
		 * an error dialog. With no messages, a status of "SUCCESS" shows a success dialog. Only
		 * JsonSyntaxException is caught here.
		 */
		private void handleResponseAppMessage(String json){
			try{
				
		    	Gson gson = new Gson();
				Meta meta = gson.fromJson(json, Meta.class);
				String metaStr = "";
				for(int i=0; i< meta.getAppMessages().size();i++)
				{
					metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
					localErrorList.put(meta.getAppMessages().get(i).getFieldKey(), meta.getAppMessages().get(i));
				}
				
				if(meta!=null && meta.getAppMessages().size()>0)
				{
					showValidationMsgs();
					CommonUtilities.getInstance().showDialog(ContactNeworEditActivity.getInstance(), null, ContactNeworEditActivity.getInstance().getString(R.string.error), metaStr, ContactNeworEditActivity.getInstance().getString(R.string.MSG_OK));
				}
				else if( meta.getStatus().equalsIgnoreCase("SUCCESS")) {

					// Prefers the localized success text for the message key. When the lookup
					// returns null, it falls back to the plain MSG_SAVED_SUCCESS resource.
					if(LocalizationHelper.getInstance().getMessageDisplayValue(ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)) != null){
						
						CommonUtilities.getInstance().showDialog(ContactNeworEditActivity.getInstance(),
								LocalizationHelper.getInstance().getMessageDisplayValue(ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO),
								LocalizationHelper.getInstance().getMessageDisplayValue(ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK) );
							}else {
								
								CommonUtilities.getInstance().showDialog(ContactNeworEditActivity.getInstance(),
										ContactNeworEditActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS),
										ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO),
										ContactNeworEditActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS),
										ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK) );
							}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Hides the keyboard first in every case. A non-empty email is looked up through
		 * BEContactTask at "/user/byEmail" with is_mail_check set to true, and a reply status of
		 * "SUCCESS" (ignoring case) shows Yes while anything else shows No. A null or empty email
		 * only blanks the Yes/No value.
		 */
		public void verifyEnteredEmailId(String email) {
			imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
			if(email!=null && ! email.isEmpty()) {
				try{
					
					BEContactTaskListener emailListener = new BEContactTaskListener() {

						@Override
						public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
								if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
									txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.PF_LABEL_YES, R.string.PF_YES));
								}else{
									txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(), R.string.Locale_Label_No, R.string.No));
								}
						}

						
						@Override
						public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
						}
						
					};
					
					Bundle emailBundle = new Bundle();
					emailBundle.putString("email", email);
					emailBundle.putString("service_url", "/user/byEmail");
					emailBundle.putBoolean("is_mail_check",true);
					
			new BEContactTask(emailListener).retrieveBEContactDetails(ContactNeworEditActivity.getInstance(), emailBundle);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				txt_user_exist_value.setText("");
			}
		}
		
		//show response validation message.
		private void showValidationMsgs(){
			 // Checks six fixed field keys. A present key shows its validation view, and when the
			 // message has a short description it also sets that text and colors it by looking up
			 // the message severity in the component style's error-severity map. An absent key
			 // hides the view. A present key whose message is null shows the view with whatever
			 // text it already had.
			 if(localErrorList != null){
					HashMap<String, AppMessage> errMap = localErrorList;

					// The contact-type key carries a "beContact_0_" prefix, unlike the other five
					// keys, which start with "entityContact_".
					if(errMap.containsKey("beContact_0_entityContact_contactType")){
						AppMessage nameMsg = errMap.get("beContact_0_entityContact_contactType");
						contactTypeValidation.setVisibility(TextView.VISIBLE);
						if(nameMsg != null && nameMsg.getShortDesc() != null) {
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
							contactTypeValidation.setText(nameMsg.getShortDesc());
							contactTypeValidation.setTextColor(Color.parseColor(colorStr));
						}
					}else{
						contactTypeValidation.setVisibility(TextView.GONE);
					}
					
					if(errMap.containsKey("entityContact_firstName")){
						AppMessage nameMsg = errMap.get("entityContact_firstName");
						firstNameValidation.setVisibility(TextView.VISIBLE);
						if(nameMsg != null && nameMsg.getShortDesc() != null) {
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
							firstNameValidation.setText(nameMsg.getShortDesc());
							firstNameValidation.setTextColor(Color.parseColor(colorStr));
						}
					}else{
						firstNameValidation.setVisibility(TextView.GONE);
					}
					
					if(errMap.containsKey("entityContact_lastName")){
						AppMessage nameMsg = errMap.get("entityContact_lastName");
						lastNameValidation.setVisibility(TextView.VISIBLE);
						if(nameMsg != null && nameMsg.getShortDesc() != null) {
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
							lastNameValidation.setText(nameMsg.getShortDesc());
							lastNameValidation.setTextColor(Color.parseColor(colorStr));
						}
					}else{
						lastNameValidation.setVisibility(TextView.GONE);
					}
					
					if(errMap.containsKey("entityContact_phone")){
						AppMessage nameMsg = errMap.get("entityContact_phone");
						contactPh1Validation.setVisibility(TextView.VISIBLE);
						if(nameMsg != null && nameMsg.getShortDesc() != null) {
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
							contactPh1Validation.setText(nameMsg.getShortDesc());
							contactPh1Validation.setTextColor(Color.parseColor(colorStr));
						}
					}else{
						contactPh1Validation.setVisibility(TextView.GONE);
					}
					
					if(errMap.containsKey("entityContact_contactAttribute1")){
						AppMessage nameMsg = errMap.get("entityContact_contactAttribute1");
						contactAttribute1Validation.setVisibility(TextView.VISIBLE);
						if(nameMsg != null && nameMsg.getShortDesc() != null) {
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
							contactAttribute1Validation.setText(nameMsg.getShortDesc());
							contactAttribute1Validation.setTextColor(Color.parseColor(colorStr));
						}
					}else{
						contactAttribute1Validation.setVisibility(TextView.GONE);
					}
					
					if(errMap.containsKey("entityContact_email")){
						AppMessage nameMsg = errMap.get("entityContact_email");
						emailValidation.setVisibility(TextView.VISIBLE);
						if(nameMsg != null && nameMsg.getShortDesc() != null) {
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
							emailValidation.setText(nameMsg.getShortDesc());
							emailValidation.setTextColor(Color.parseColor(colorStr));
						}
					}else{
						emailValidation.setVisibility(TextView.GONE);
					}
			 }
		}
		
		/**
		 * True only when the branding config source and its tenant code are both non-null and the
		 * code equals one fixed tenant code, ignoring case. Every other case returns false.
		 */
		private boolean checkBlueStar(){
			boolean isBlueStar = false;
			if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")){
				isBlueStar = true;
			}
			return isBlueStar;
		}
}
