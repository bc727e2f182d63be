/*
 * Edits one contact of a customer record: it fills a form from the business entity held by
 * CustomerNewActivity and writes the form back into that entity. onCreateView finds the views,
 * loads four catalog spinners from local catalogs, selects the entries matching the current
 * contact, copies text values into the edit fields, and applies styles and localized labels.
 * assignValueToObj turns the form into a BusinessEntityContact. saveData and onPause store that
 * result as the entity's single beContact entry, and saveData then asks the activity to save.
 * Error labels follow the activity's localErrorList, and an email watcher asks the server whether
 * the typed address already belongs to a user.
 */
package com.selvimex.components.customer;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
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
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Reads and writes shared state through CustomerNewActivity.getInstance() almost everywhere,
 * including in a field initializer. That activity instance must therefore exist before this
 * fragment is constructed. Its businessEntity field is the object the form edits.
 */
public class CustomerContactFragment extends Fragment {

    /**
     * Copied from the activity's entity in onCreateView, with null turned into an empty string.
     * assignValueToObj stamps them onto the BusinessEntity it attaches to the contact. If the
     * activity had no entity when the view was created, they stay null and assignValueToObj writes
     * empty strings instead.
     */
    String typeCode = null;
    String code = null;
    String serviceUrl = "";

    TextView contactTypeTxt;
    Spinner contactTypeSpinner;
    private TextView leftArrowIcon;
    TextView departmentTxt;
    TextView cntct_att1_txt;
    Spinner departmentSpinner;
    Spinner cntct_att1_spinner;
    TextView departmentSpinnerIcon;
    TextView cntct_att1_spinner_icon;
    TextView prefContactMethodTxt, prefContactMethodSpinnerIcon, phoneTxt, mobileTxt, emailTxt, altemail1Txt, altemail2Txt;
    TextView firstNameTxt, lastNameTxt, contactRefTxt, contactTypeSpinnerIcon;
    TextView emailSearchIcon;
    Button btnSave;
    EditText et_certificate_info_value, phoneExtEditText, phoneEditTxt, emailEditTxt, altemail1EditTxt, altemail2EditTxt, mobileEditTxt, mobileExtEditText, faxEditTxt, faxExtEditText;
    EditText firstNameEditTxt;
    EditText lastNameEditTxt;
    EditText contactRefEditTxt;
    TextView txt_certificate_info_field, faxTxt;
    Spinner prefContactMethodSpinner;
    TextView firstName_et_close_btn;
    TextView lastName_et_close_btn;
    TextView contactRef_et_close_btn;
    TextView phone_et_close_btn, fax_et_close_btn;
    TextView mobile_et_close_btn;
    TextView email_et_close_btn;
    TextView altemail1_et_close_btn;
    TextView altemail2_et_close_btn;
    TextView phone_ext_et_close_btn;

    /**
     * Error labels. showValidationMsgs shows or hides each one from a fixed error key.
     * contactTypeValidation is also shown by assignValueToObj and hidden by the contact type
     * spinner listener.
     */
    TextView contactTypeValidation, txt_user_exist_value,
            firstNameValidation, lastNameValidation, emailValidation, txt_user_exist_field, rqrd_cnt_type_txt,
            rqrd_fname_txt, rqrd_lname_txt, rqrd_cnt_att1_txt, rqrd_email_txt, rqrd_phone_txt, contactPh1Validation, contactAttribute1Validation,
            contactRefValidation;

    LinearLayout ll_prefContactMethod, ll_user_exist, ll_contactType, ll_department, ll_cntct_att1, ll_certificationInfo, ll_fax, ll_mobile;

    LinearLayout phoneLayout;

    /**
     * When isEmailNonEditable is true and the loaded contact has an email, checkForEditMode locks
     * the email field. When isRemoveCertificateInfo is true, the certification row is hidden. Both
     * start false.
     */
    boolean isEmailNonEditable = false;
    boolean isRemoveCertificateInfo = false;
    private BusinessEntity businessEntity;
    /**
     * The contact shown in the form. Its EntityContact supplies the codes the spinners try to
     * match and the text copied by setData. When it has an id, assignValueToObj edits and returns
     * this same object instead of building a new one.
     */
    BusinessEntityContact businessEntityContact;
    private UserSessionInfo userSessionInfo;

    /**
     * Each list is the adapter data of one spinner, so spinner position i is list index i.
     * assignValueToObj relies on this when it reads entry codes by selected position. Each list is
     * rebuilt whenever its set...SpinnerValues method runs.
     */
    private ArrayList<CatalogEntryCaches> prefContMethodCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> contactTypeCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> deptTypeCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> cntct_att1_CatalogEntryCacheses;

    /**
     * Taken from the activity when the fragment is constructed, not when the view is created. It
     * is used to hide the soft keyboard in verifyEnteredEmailId.
     */
    InputMethodManager imm = (InputMethodManager) CustomerNewActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * The setup order matters. First views are found, then shared objects are created and filled
     * from the activity. Next come the spinners, the email watcher, feature visibility, the text
     * values, styling, the email lock and finally the labels. Later steps read fields and contact
     * data set by earlier ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. initializeView must run
        // before anything else, because every later step dereferences the view fields it assigns.
        View view = inflater.inflate(R.layout.customer_contact_fragment, container, false);
        initializeView(view);
        setHasOptionsMenu(true);

        contactTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is treated as the empty choice. Choosing any later entry hides a
                // visible contact type error. Going back to position 0 does not show the error
                // again; only assignValueToObj or showValidationMsgs does that.
                if (position > 0) {
                    if (contactTypeValidation.getVisibility() == View.VISIBLE) {
                        contactTypeValidation.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(CustomerNewActivity.getInstance());
        // Fresh objects mean the later code can dereference these fields without null checks. The
        // contact receives an EntityContact below only if the activity's entity has a first
        // contact with one.
        businessEntityContact = new BusinessEntityContact();
        businessEntity = new BusinessEntity();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the view pager is in use and present, the back arrow moves the pager one
                // page back from the current item. Otherwise it replaces the customer_result
                // container with an address fragment. That is CustomerAddressFragment when Utils
                // reports the client "bluestar", and CustomerAddressListFragment for any other
                // client.
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() - 1);
                } else {
                    if (Utils.getInstance().isAClient("bluestar")) {
                        NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerAddressFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerAddressListFragment());
                    }
                }
            }
        });

        serviceUrl = "/beContact/save";

        if (CustomerNewActivity.getInstance().businessEntity != null) {

            // Only the first beContact entry is read. For example, with two contacts stored, the
            // form shows the first one's EntityContact. saveData and onPause later write back a
            // one-element list.
            if (CustomerNewActivity.getInstance().businessEntity.getBeContact() != null && CustomerNewActivity.getInstance().businessEntity.getBeContact().size() > 0
                    && CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0) != null
                    && CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0).getEntityContact() != null) {
                businessEntityContact.setEntityContact(CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0).getEntityContact());
            }

            // Null becomes an empty string here. If the activity has no entity, typeCode and code
            // keep their null defaults.
            typeCode = (CustomerNewActivity.getInstance().businessEntity.getTypeCode() != null) ? CustomerNewActivity.getInstance().businessEntity.getTypeCode() : "";
            code = (CustomerNewActivity.getInstance().businessEntity.getCode() != null) ? CustomerNewActivity.getInstance().businessEntity.getCode() : "";
        }

        // This must run after businessEntityContact has received its EntityContact above. Each
        // spinner setup selects the entry matching the contact's stored code, so running it
        // earlier would leave every spinner at its catalog default.
        processSpinnerCatalogCacheValues();
        // Each arrow icon forwards a tap to its spinner through performClick, so the icon opens
        // the same dropdown as the spinner itself.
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

        // The email watcher is attached only for clients other than "bluestar". The 5500 value and
        // the false flag are passed to EditTextWatcher unchanged.
        if (!Utils.getInstance().isAClient("bluestar")) {
            new EditTextWatcher(CustomerNewActivity.getInstance(), emailEditTxt,
                    new EditTextChangeListener() {
                        String dummyEmail = "";

                        @Override
                        public void OnEditTextChanged(String string) {
                            if (!dummyEmail.equals(string)) {
                                verifyEnteredEmailId(string);
                            }
                            dummyEmail = string;
                            // The user-exists row is visible only while the field holds at least
                            // one non-blank character. Spaces alone hide it.
                            if (string != null && string.trim().length() > 0) {
                                ll_user_exist.setVisibility(View.VISIBLE);
                            } else {
                                ll_user_exist.setVisibility(View.GONE);
                            }
                        }
                    }, 5500, false);
        } else {
            // For "bluestar" no email lookup runs, so the user-exists row stays hidden.
            ll_user_exist.setVisibility(View.GONE);
        }

        // Feature visibility runs before setData, and setData runs after the spinners are built.
        // setData fills only text fields; spinner selections come from
        // processSpinnerCatalogCacheValues.
        displayFieldsBasedOnFeaturesandConditions();
        setData();

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        CXBranding.getInstance().setButtonColor(getActivity(), btnSave);

        // Styling runs only in view-pager mode. Each spinner label and icon gets the catalog
        // style. Each edit text and its label get the title-value style, with the "required"
        // marker passed for contact type, first name, last name, attribute 1, phone and email, and
        // null elsewhere. Each styled edit text then gets a 5-pixel left padding.
        if (CustomerNewActivity.getInstance().isViewPagerRequied) {
            MZStyleUtils
                    .loadCatalogStyle(
                            rqrd_cnt_type_txt,
                            contactTypeTxt,
                            contactTypeSpinnerIcon,
                            CustomerNewActivity
                                    .getInstance().typeFace);

            MZStyleUtils.loadTitleValueStyle(firstNameEditTxt, firstNameTxt,
                    CustomerNewActivity.getInstance().typeFace,
                    rqrd_fname_txt);
            firstNameEditTxt.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(lastNameEditTxt, lastNameTxt,
                    CustomerNewActivity.getInstance().typeFace,
                    rqrd_lname_txt);
            lastNameEditTxt.setPadding(5, 0, 0, 0);

            MZStyleUtils
                    .loadTitleValueStyle(
                            contactRefEditTxt,
                            contactRefTxt,
                            CustomerNewActivity
                                    .getInstance().typeFace,
                            null);
            contactRefEditTxt.setPadding(5, 0, 0, 0);

            MZStyleUtils
                    .loadCatalogStyle(
                            null,
                            departmentTxt,
                            departmentSpinnerIcon,
                            CustomerNewActivity
                                    .getInstance().typeFace);

            MZStyleUtils
                    .loadCatalogStyle(
                            rqrd_cnt_att1_txt,
                            cntct_att1_txt,
                            cntct_att1_spinner_icon,
                            CustomerNewActivity
                                    .getInstance().typeFace);
            MZStyleUtils
                    .loadCatalogStyle(
                            null,
                            prefContactMethodTxt,
                            prefContactMethodSpinnerIcon,
                            CustomerNewActivity
                                    .getInstance().typeFace);

            MZStyleUtils.loadTitleValueStyle(phoneEditTxt, phoneTxt,
                    CustomerNewActivity.getInstance().typeFace,
                    rqrd_phone_txt);
            phoneEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(phoneExtEditText, null,
                    CustomerNewActivity.getInstance().typeFace, null);
            phoneExtEditText.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(mobileEditTxt, mobileTxt,
                    CustomerNewActivity.getInstance().typeFace, null);
            mobileEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(mobileExtEditText, null,
                    CustomerNewActivity.getInstance().typeFace, null);
            mobileExtEditText.setPadding(5, 0, 0, 0);


            MZStyleUtils.loadTitleValueStyle(emailEditTxt, emailTxt,
                    CustomerNewActivity.getInstance().typeFace,
                    rqrd_email_txt);
            emailEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils
                    .loadTitleValueStyle(
                            altemail1EditTxt,
                            altemail1Txt,
                            CustomerNewActivity
                                    .getInstance().typeFace,
                            null);
            altemail1EditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils
                    .loadTitleValueStyle(
                            altemail2EditTxt,
                            altemail2Txt,
                            CustomerNewActivity
                                    .getInstance().typeFace,
                            null);
            altemail2EditTxt.setPadding(5, 0, 0, 0);

            MZStyleUtils
                    .loadTitleValueStyle(
                            txt_user_exist_value,
                            txt_user_exist_field,
                            CustomerNewActivity
                                    .getInstance().typeFace,
                            null);
            txt_user_exist_value.setPadding(5, 0, 0, 0);


        }

        // This runs after setData, so checkForEditMode sees the email already loaded into the
        // contact.
        checkForEditMode();

        // Labels are set last, once all other setup for the view is done.
        displayLocaleLabel(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super runs first for every item. This method returns true only for customer_save, which
        // triggers saveData; any other item returns false.
        super.onOptionsItemSelected(item);
        boolean returnValue = false;
        if (item.getItemId() == R.id.customer_save) {
            saveData();
            returnValue = true;
        }

        return returnValue;
    }

    public void saveData() {

        // The entity is re-read from the activity on each save, so changes made there since
        // onCreateView are included. The callbacks below use this reference.
        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        BusinessEntityContact tempBEntityContact = assignValueToObj();
        // assignValueToObj returns null only if it fails before creating its result object. In
        // that case the entity is left unchanged but the save below still proceeds.
        if (tempBEntityContact != null) {
            // The beContact list is replaced by a one-element LinkedList holding the form's
            // contact. Any other entries in the old list are not kept.
            List<BusinessEntityContact> beContact = new LinkedList<BusinessEntityContact>();
            beContact.add(
                    tempBEntityContact);
            // If the activity has no entity, the contact is not attached, and null is handed back
            // to setBusinessEntity.
            if (businessEntity != null) {
                businessEntity.setBeContact(beContact);
            }

            CustomerNewActivity.getInstance().setBusinessEntity(businessEntity);

        }

        // On the activity's isBlueStar path, the save is sent only when isDataValid passes.
        // Otherwise showValidationMsgs draws the current errors and nothing is saved.
        if (CustomerNewActivity.getInstance().isBlueStar) {
            if (CustomerNewActivity.getInstance().isDataValid()) {

                CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                    @Override
                    public void onBusinessEntityTaskCompleted() {
                        // This callback reads the businessEntity captured at the start of saveData
                        // rather than re-reading the activity. It then refreshes the text fields
                        // from that entity's first contact.
                        if (businessEntity != null && businessEntity.getBeContact() != null && businessEntity.getBeContact()
                                .size() > 0
                                && businessEntity.getBeContact().get(0) != null
                                && businessEntity.getBeContact().get(0).getEntityContact() != null) {
                            businessEntityContact.setEntityContact(businessEntity.getBeContact().get(0)
                                    .getEntityContact());
                            setData();
                        }
                    }
                };

                CustomerNewActivity.getInstance()
                        .saveCustomerDetails(CustomerNewActivity.getInstance().businessEntity,
                                customerChangeListener);

            } else {
                showValidationMsgs();
            }
        } else {

            // The other path sends the save without a local validity check. Its callback re-reads
            // the entity from the activity, so it reloads whatever the save left there.
            CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                @Override
                public void onBusinessEntityTaskCompleted() {
                    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                    if (businessEntity != null && businessEntity.getBeContact() != null && businessEntity
                            .getBeContact().size()
                            > 0
                            && businessEntity.getBeContact().get(0) != null
                            && businessEntity.getBeContact().get(0).getEntityContact() != null) {
                        businessEntityContact.setEntityContact(businessEntity.getBeContact().get(0)
                                .getEntityContact());
                        // setData refreshes text fields only. Spinner selections keep what the
                        // user chose.
                        setData();
                    }
                }
            };

            CustomerNewActivity.getInstance()
                    .saveCustomerDetails(CustomerNewActivity.getInstance().businessEntity,
                            customerChangeListener);

        }
    }

    /**
     * Handles six fixed error keys. For each key present, the matching label is shown with the
     * message's short description, colored by severity. For each key absent, the label is hidden.
     * If the error map is null, no label changes.
     */
    private void showValidationMsgs() {
        HashMap<String, AppMessage> errMap = CustomerNewActivity.getInstance().localErrorList;

        if (errMap != null) {
            // Keys are matched exactly against the activity's error map. The contact type key has
            // a "beContact_0_" prefix, while the others start with "entityContact_".
            if (errMap.containsKey("beContact_0_entityContact_contactType")) {
                AppMessage nameMsg = errMap.get("beContact_0_entityContact_contactType");
                contactTypeValidation.setVisibility(View.VISIBLE);
                // If the key exists but its message or short description is null, the label is
                // made visible but keeps whatever text and color it already had.
                if (nameMsg != null && nameMsg.getShortDesc() != null) {
                    // The severity is turned into a string key for the style's color map, for
                    // example severity 2 becomes "2". Color.parseColor needs a value it can parse,
                    // such as "#RRGGBB", so every severity that reaches here must have an entry in
                    // that map.
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
                    contactTypeValidation.setText(nameMsg.getShortDesc());
                    contactTypeValidation.setTextColor(Color.parseColor(colorStr));
                }

            } else {
                contactTypeValidation.setVisibility(View.GONE);
            }
            if (errMap.containsKey("entityContact_firstName")) {
                AppMessage nameMsg = errMap.get("entityContact_firstName");
                firstNameValidation.setVisibility(View.VISIBLE);
                if (nameMsg != null && nameMsg.getShortDesc() != null) {
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
                    firstNameValidation.setText(nameMsg.getShortDesc());
                    firstNameValidation.setTextColor(Color.parseColor(colorStr));
                }

            } else {
                firstNameValidation.setVisibility(View.GONE);
            }
            if (errMap.containsKey("entityContact_lastName")) {
                AppMessage nameMsg = errMap.get("entityContact_lastName");
                lastNameValidation.setVisibility(View.VISIBLE);
                if (nameMsg != null && nameMsg.getShortDesc() != null) {
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
                    lastNameValidation.setText(nameMsg.getShortDesc());
                    lastNameValidation.setTextColor(Color.parseColor(colorStr));
                }

            } else {
                lastNameValidation.setVisibility(View.GONE);
            }
            if (errMap.containsKey("entityContact_phone")) {
                AppMessage nameMsg = errMap.get("entityContact_phone");
                contactPh1Validation.setVisibility(View.VISIBLE);
                if (nameMsg != null && nameMsg.getShortDesc() != null) {
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
                    contactPh1Validation.setText(nameMsg.getShortDesc());
                    contactPh1Validation.setTextColor(Color.parseColor(colorStr));
                }

            } else {
                contactPh1Validation.setVisibility(View.GONE);
            }
            if (errMap.containsKey("entityContact_contactAttribute1")) {
                AppMessage nameMsg = errMap.get("entityContact_contactAttribute1");
                contactAttribute1Validation.setVisibility(View.VISIBLE);
                if (nameMsg != null && nameMsg.getShortDesc() != null) {
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
                    contactAttribute1Validation.setText(nameMsg.getShortDesc());
                    contactAttribute1Validation.setTextColor(Color.parseColor(colorStr));
                }

            } else {
                contactAttribute1Validation.setVisibility(View.GONE);
            }
            if (errMap.containsKey("entityContact_email")) {
                AppMessage nameMsg = errMap.get("entityContact_email");
                emailValidation.setVisibility(View.VISIBLE);
                if (nameMsg != null && nameMsg.getShortDesc() != null) {
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(nameMsg.getSeverity()));
                    emailValidation.setText(nameMsg.getShortDesc());
                    emailValidation.setTextColor(Color.parseColor(colorStr));
                }

            } else {
                emailValidation.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Builds the four catalog spinners one after another. Each call is independent and catches its
     * own exceptions, so a failure in one does not stop the rest.
     */
    private void processSpinnerCatalogCacheValues() {

        setDepartmentSpinnerValues();
        setContactAttr2SpinnerValues();
        setPrefContactMethodSpinnerValues();
        setContactTypeSpinnerValues();
    }

    /**
     * Fax and mobile rows are only ever made visible here, when the activity's access control
     * includes their feature key. Without the feature they keep the visibility given by the
     * layout.
     */
    private void displayFieldsBasedOnFeaturesandConditions() {

        if (isRemoveCertificateInfo) {
            ll_certificationInfo.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance()
                .isFeatureIncluded(
                        CustomerNewActivity.getInstance(),
                        "BE_CONTACT_ENABLE_FAX_FIELD")) {
            ll_fax.setVisibility(View.VISIBLE);
        }

        if (AccessControlManager.getInstance()
                .isFeatureIncluded(
                        CustomerNewActivity.getInstance(),
                        "BE_CONTACT_ENABLE_MOBILE_FIELD")) {
            ll_mobile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // call superclass onPause
        super.onPause();

        // Leaving the page writes the current form into the activity's entity as its single
        // contact, so edits survive when another page or fragment takes over. The activity's
        // businessEntity must be non-null here, because it is dereferenced without a check.
        BusinessEntityContact tempBEntityContact = assignValueToObj();
        if (tempBEntityContact != null) {
            List<BusinessEntityContact> beContact = new LinkedList<BusinessEntityContact>();
            beContact.add(
                    tempBEntityContact);
            CustomerNewActivity.getInstance().businessEntity.setBeContact(beContact);
        }

    }

    @Override
    public void onResume() {
        // call superclass onResume
        super.onResume();

        // Re-applies the activity's stored errors each time the fragment resumes. Errors recorded
        // while this page was off screen therefore appear when the user comes back.
        showValidationMsgs();

    }

    /**
     * Takes the entries of the first CatalogItem in the "BusinessEntityDepartmentType" catalog
     * only. The list returned by addEmptyValues replaces the working list and becomes the adapter
     * data. The spinner starts at the catalog default position, and a stored department code
     * overrides it.
     */
    private void setDepartmentSpinnerValues() {
        try {
            deptTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils
                    .getInstance()
                    .getCatalogsFromDB(
                            "BusinessEntityDepartmentType",
                            CustomerNewActivity.getInstance());

            if (catalogListFromDB != null
                    && catalogListFromDB.size() != 0) {
                deptTypeCatalogEntryCacheses
                        .addAll(catalogListFromDB.get(0)
                                .getCatalogEntryCaches());
            }
            deptTypeCatalogEntryCacheses = CatalogUtils
                    .getInstance().addEmptyValues(
                            deptTypeCatalogEntryCacheses);

            final CatalogAdapter catalogAdapter = new CatalogAdapter(
                    CustomerNewActivity.getInstance(),
                    deptTypeCatalogEntryCacheses);
            departmentSpinner.setAdapter(catalogAdapter);

            departmentSpinner
                    .setSelection(CatalogUtils
                            .getInstance()
                            .getDefaultCatalogPosition(
                                    deptTypeCatalogEntryCacheses));

            // Matching is case-insensitive and the first match wins. For example, a stored
            // department "sales" matched against entry codes ["", "HR", "SALES"] selects position
            // 2. With no match, the default selection stays.
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null
                    && businessEntityContact.getEntityContact()
                    .getDepartment() != null
                    && deptTypeCatalogEntryCacheses != null
                    && deptTypeCatalogEntryCacheses.size() > 0) {
                // The scan starts at 1 because index 0 is treated as the empty choice throughout
                // this class, so a stored code can never select it.
                for (int i = 1; i < deptTypeCatalogEntryCacheses
                        .size(); i++) {
                    if (deptTypeCatalogEntryCacheses != null
                            && deptTypeCatalogEntryCacheses.get(i) != null
                            && deptTypeCatalogEntryCacheses.get(i)
                            .getEntryCode() != null
                            && businessEntityContact
                            .getEntityContact()
                            .getDepartment()
                            .equalsIgnoreCase(
                                    deptTypeCatalogEntryCacheses
                                            .get(i)
                                            .getEntryCode())) {
                        departmentSpinner
                                .setSelection(i);
                        break;

                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same steps as the department spinner, but uses the "BSContactDesignation"
     * catalog, the cntct_att1 spinner and the contact's contactAttribute1 code.
     */
    private void setContactAttr2SpinnerValues() {
        try {
            cntct_att1_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils
                    .getInstance()
                    .getCatalogsFromDB(
                            "BSContactDesignation",
                            CustomerNewActivity.getInstance());

            if (catalogListFromDB != null
                    && catalogListFromDB.size() != 0) {
                cntct_att1_CatalogEntryCacheses
                        .addAll(catalogListFromDB.get(0)
                                .getCatalogEntryCaches());
            }
            cntct_att1_CatalogEntryCacheses = CatalogUtils
                    .getInstance().addEmptyValues(
                            cntct_att1_CatalogEntryCacheses);

            final CatalogAdapter catalogAdapter = new CatalogAdapter(
                    CustomerNewActivity.getInstance(),
                    cntct_att1_CatalogEntryCacheses);
            cntct_att1_spinner.setAdapter(catalogAdapter);

            cntct_att1_spinner
                    .setSelection(CatalogUtils
                            .getInstance()
                            .getDefaultCatalogPosition(
                                    cntct_att1_CatalogEntryCacheses));

            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null
                    && businessEntityContact.getEntityContact()
                    .getContactAttribute1() != null
                    && cntct_att1_CatalogEntryCacheses != null
                    && cntct_att1_CatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < cntct_att1_CatalogEntryCacheses
                        .size(); i++) {
                    if (cntct_att1_CatalogEntryCacheses != null
                            && cntct_att1_CatalogEntryCacheses.get(i) != null
                            && cntct_att1_CatalogEntryCacheses.get(i)
                            .getEntryCode() != null
                            && businessEntityContact
                            .getEntityContact()
                            .getContactAttribute1()
                            .equalsIgnoreCase(
                                    cntct_att1_CatalogEntryCacheses
                                            .get(i)
                                            .getEntryCode())) {
                        cntct_att1_spinner
                                .setSelection(i);
                        break;

                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Follows the same steps as the department spinner, but uses the "PreferredContactMethod"
     * catalog and the contact's preferredContactMethod code.
     */
    private void setPrefContactMethodSpinnerValues() {
        try {
            prefContMethodCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils
                    .getInstance()
                    .getCatalogsFromDB(
                            "PreferredContactMethod",
                            CustomerNewActivity.getInstance());

            if (catalogListFromDB != null
                    && catalogListFromDB.size() != 0) {
                prefContMethodCatalogEntryCacheses
                        .addAll(catalogListFromDB.get(0)
                                .getCatalogEntryCaches());
            }
            prefContMethodCatalogEntryCacheses = CatalogUtils
                    .getInstance().addEmptyValues(
                            prefContMethodCatalogEntryCacheses);

            final CatalogAdapter catalogAdapter = new CatalogAdapter(
                    CustomerNewActivity.getInstance(),
                    prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner
                    .setAdapter(catalogAdapter);

            prefContactMethodSpinner
                    .setSelection(CatalogUtils
                            .getInstance()
                            .getDefaultCatalogPosition(
                                    prefContMethodCatalogEntryCacheses));

            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null
                    && businessEntityContact.getEntityContact()
                    .getPreferredContactMethod() != null
                    && prefContMethodCatalogEntryCacheses != null
                    && prefContMethodCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < prefContMethodCatalogEntryCacheses
                        .size(); i++) {
                    if (prefContMethodCatalogEntryCacheses != null
                            && prefContMethodCatalogEntryCacheses.get(i) != null
                            && prefContMethodCatalogEntryCacheses.get(i)
                            .getEntryCode() != null
                            && businessEntityContact
                            .getEntityContact()
                            .getPreferredContactMethod()
                            .equalsIgnoreCase(
                                    prefContMethodCatalogEntryCacheses
                                            .get(i)
                                            .getEntryCode())) {
                        prefContactMethodSpinner
                                .setSelection(i);
                        break;

                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same steps as the other spinners. In addition, it reads the first catalog item's
     * defaultItemCode, or an empty string when absent, and passes it to getDefaultCatalogPosition.
     * A stored contact type still overrides that default.
     */
    private void setContactTypeSpinnerValues() {
        try {
            contactTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityContactType", CustomerNewActivity.getInstance());
            String defaultItemCode = "";
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                contactTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
                if (catalogListFromDB.get(0) != null && catalogListFromDB.get(0).getDefaultItemCode() != null) {
                    defaultItemCode = catalogListFromDB.get(0).getDefaultItemCode();
                }
            }
            contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);

            final CatalogAdapter catalogAdapter = new CatalogAdapter(
                    CustomerNewActivity.getInstance(),
                    contactTypeCatalogEntryCacheses);
            contactTypeSpinner.setAdapter(catalogAdapter);

            contactTypeSpinner
                    .setSelection(CatalogUtils
                            .getInstance()
                            .getDefaultCatalogPosition(
                                    contactTypeCatalogEntryCacheses, defaultItemCode));

            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null
                    && businessEntityContact.getEntityContact()
                    .getContactType() != null
                    && contactTypeCatalogEntryCacheses != null
                    && contactTypeCatalogEntryCacheses.size() > 0) {
                // The contact type is matched case-insensitively from index 1, and the first match
                // is selected.
                for (int i = 1; i < contactTypeCatalogEntryCacheses.size(); i++) {
                    if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.get(i) != null &&
                            contactTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                            businessEntityContact.getEntityContact().getContactType().equalsIgnoreCase(contactTypeCatalogEntryCacheses.get(i).getEntryCode())
                            ) {
                        contactTypeSpinner.setSelection(i);
                        break;

                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up each view by id and applies the activity's typeface to the back arrow, the spinner
     * icons, the email search icon and the clear buttons. It then links clear buttons to edit
     * fields through EditTextClearWatcher.
     */
    private void initializeView(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.cntctLeftArrowIcon);
        leftArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);

        ll_contactType = (LinearLayout) view.findViewById(R.id.ll_contactType);
        contactTypeTxt = (TextView) view.findViewById(R.id.contactTypeTxt);
        contactTypeSpinner = (Spinner) view.findViewById(R.id.contactTypeSpinner);
        contactTypeSpinnerIcon = (TextView) view.findViewById(R.id.contactTypeSpinnerIcon);
        contactTypeSpinnerIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        contactTypeValidation = (TextView) view.findViewById(R.id.contactTypeValidation);


        firstNameTxt = (TextView) view.findViewById(R.id.firstNameTxt);
        firstNameEditTxt = (EditText) view.findViewById(R.id.firstNameEditTxt);
        firstName_et_close_btn = (TextView) view.findViewById(R.id.firstName_et_close_btn);
        firstName_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        firstNameValidation = (TextView) view.findViewById(R.id.firstNameValidation);

        lastNameTxt = (TextView) view.findViewById(R.id.lastNameTxt);
        contactRefTxt = (TextView) view.findViewById(R.id.contactRefTxt);
        lastNameEditTxt = (EditText) view.findViewById(R.id.lastNameEditTxt);
        contactRefEditTxt = (EditText) view.findViewById(R.id.contactRefEditTxt);
        lastName_et_close_btn = (TextView) view.findViewById(R.id.lastName_et_close_btn);
        lastName_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        contactRef_et_close_btn = (TextView) view.findViewById(R.id.contactRef_et_close_btn);
        contactRef_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        lastNameValidation = (TextView) view.findViewById(R.id.lastNameValidation);
        contactRefValidation = (TextView) view.findViewById(R.id.contactRefValidation);

        ll_department = (LinearLayout) view.findViewById(R.id.ll_department);
        ll_cntct_att1 = (LinearLayout) view.findViewById(R.id.ll_cntct_att1);
        departmentTxt = (TextView) view.findViewById(R.id.departmentTxt);
        cntct_att1_txt = (TextView) view.findViewById(R.id.cntct_att1_txt);
        departmentSpinner = (Spinner) view.findViewById(R.id.departmentSpinner);
        cntct_att1_spinner = (Spinner) view.findViewById(R.id.cntct_att1_spinner);
        departmentSpinnerIcon = (TextView) view.findViewById(R.id.departmentSpinnerIcon);
        departmentSpinnerIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        cntct_att1_spinner_icon = (TextView) view.findViewById(R.id.cntct_att1_spinner_icon);
        cntct_att1_spinner_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);

        phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
        phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
        phoneExtEditText = (EditText) view.findViewById(R.id.phoneExtEditText);
        phoneEditTxt = (EditText) view.findViewById(R.id.phoneEditTxt);
        phone_et_close_btn = (TextView) view.findViewById(R.id.phone_et_close_btn);
        phone_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        phone_ext_et_close_btn = (TextView) view.findViewById(R.id.phone_ext_et_close_btn);
        phone_ext_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);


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


        email_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        altemail1_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        altemail2_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);

        mobile_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        fax_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);

        emailSearchIcon = (TextView) view.findViewById(R.id.emailSearchIcon);

        emailSearchIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        emailValidation = (TextView) view.findViewById(R.id.emailValidation);
        ll_prefContactMethod = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod);
        prefContactMethodTxt = (TextView) view.findViewById(R.id.prefContactMethodTxt);
        prefContactMethodSpinner = (Spinner) view.findViewById(R.id.prefContactMethodSpinner);
        prefContactMethodSpinnerIcon = (TextView) view.findViewById(R.id.prefContactMethodSpinnerIcon);
        prefContactMethodSpinnerIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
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
        // Eight fields get a clear button: first name, last name, phone, email, both alternate
        // emails, phone extension and mobile.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                firstNameEditTxt,
                firstName_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                lastNameEditTxt,
                lastName_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                phoneEditTxt,
                phone_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                emailEditTxt,
                email_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                altemail1EditTxt,
                altemail1_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                altemail2EditTxt,
                altemail2_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                phoneExtEditText,
                phone_ext_et_close_btn, CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(
                mobileEditTxt,
                mobile_et_close_btn, CustomerNewActivity.getInstance().typeFace);
    }

    /**
     * Copies the contact's values into the edit fields, writing an empty string wherever a value
     * is null. The mobile fields show alternatePhone and alternatePhoneExt. Spinners and the
     * contact reference field are not touched here. An exception part-way through is printed and
     * leaves the later fields unchanged.
     */
    public void setData() {
        try {

            // If the contact or its EntityContact is null, nothing is written and the fields keep
            // their current text.
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                EntityContact tempEntityContact = businessEntityContact.getEntityContact();

                emailEditTxt
                        .setText((tempEntityContact.getEmail() != null) ? tempEntityContact.getEmail() : "");
                firstNameEditTxt
                        .setText((tempEntityContact.getFirstName() != null) ? tempEntityContact.getFirstName() : "");
                lastNameEditTxt
                        .setText((tempEntityContact.getLastName() != null) ? tempEntityContact.getLastName() : "");
                phoneEditTxt
                        .setText((tempEntityContact.getPhone() != null) ? tempEntityContact.getPhone() : "");
                phoneExtEditText
                        .setText((tempEntityContact.getPhoneExt() != null) ? tempEntityContact.getPhoneExt() : "");

                // A non-null EntityContact id is shown as "user exists: yes". A missing id shows
                // "no".
                if (tempEntityContact.getId() != null) {
                    txt_user_exist_value
                            .setText(LocalizationHelper
                                    .getInstance()
                                    .getLocaleString(
                                            CustomerNewActivity
                                                    .getInstance(),
                                            R.string.PF_LABEL_YES,
                                            R.string.PF_YES));
                } else {
                    txt_user_exist_value
                            .setText(LocalizationHelper
                                    .getInstance()
                                    .getLocaleString(
                                            CustomerNewActivity
                                                    .getInstance(),
                                            R.string.Locale_Label_No,
                                            R.string.No));

                }
                // Certification info is stored on the BusinessEntityContact itself, not on its
                // EntityContact.
                et_certificate_info_value
                        .setText((businessEntityContact.getCertificationInfo() != null) ? businessEntityContact.getCertificationInfo() : "");

                mobileEditTxt
                        .setText((tempEntityContact.getAlternatePhone() != null) ? tempEntityContact.getAlternatePhone() : "");

                mobileExtEditText
                        .setText((tempEntityContact.getAlternatePhoneExt() != null) ? tempEntityContact.getAlternatePhoneExt() : "");

                faxEditTxt
                        .setText((tempEntityContact.getFax() != null) ? tempEntityContact.getFax() : "");

                faxExtEditText
                        .setText((tempEntityContact.getFaxExt() != null) ? tempEntityContact.getFaxExt() : "");

                altemail2EditTxt.setText((tempEntityContact.getAlternateEmail2() != null) ? tempEntityContact.getAlternateEmail2() : "");
                altemail1EditTxt.setText((tempEntityContact.getAlternateEmail1() != null) ? tempEntityContact.getAlternateEmail1() : "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the contact from the form. If businessEntityContact has an id, that same object is
     * modified and returned, reusing its BusinessEntity and EntityContact when present. Otherwise
     * a new contact, entity and entity contact are created. Either way, the EntityContact and
     * BusinessEntity are attached at the end.
     */
    private BusinessEntityContact assignValueToObj() {
        BusinessEntityContact tempBusinessEntityContact = null;

        try {


            BusinessEntity tempBusinessEntity = new BusinessEntity();
            tempBusinessEntityContact = new BusinessEntityContact();
            EntityContact entityContact = new EntityContact();

            if (businessEntityContact != null && businessEntityContact.getId() != null) {
                tempBusinessEntityContact = businessEntityContact;
                if (businessEntityContact.getBusinessEntity() != null) {
                    tempBusinessEntity = businessEntityContact.getBusinessEntity();
                }
                tempBusinessEntityContact.setId(businessEntityContact.getId());

                // Reusing the existing EntityContact keeps values the form does not write, such as
                // its id. When the contact had none, the new one is attached at once.
                if (tempBusinessEntityContact.getEntityContact() != null) {
                    entityContact = tempBusinessEntityContact.getEntityContact();
                } else {
                    tempBusinessEntityContact.setEntityContact(entityContact);
                }

                if (businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getId() != null) {
                    tempBusinessEntityContact.getEntityContact().setId(businessEntityContact.getEntityContact().getId());
                }
            }


            // A selected position p above 0 is turned into a code with list.get(p).getEntryCode().
            // For example, the contact type spinner at position 2 stores the entry code at index 2
            // of contactTypeCatalogEntryCacheses. At position 0 the contact type is left as it was
            // and the contact-type error text is shown; the contact is still returned.
            if (contactTypeSpinner.getSelectedItemPosition() > 0) {
                if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0
                        && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null &&
                        contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner
                            .getSelectedItemPosition()).getEntryCode());
                }
            } else {
                contactTypeValidation.setVisibility(View.VISIBLE);
                contactTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Mesg_Valid_Contact_type_Message, R.string.Valid_Contact_type_Message));
            }

            // For department, attribute 1 and preferred method, position 0 leaves the field
            // unchanged and shows no message. A reused EntityContact therefore keeps its earlier
            // code.
            if (departmentSpinner.getSelectedItemPosition() > 0) {
                if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0
                        && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null &&
                        deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner
                            .getSelectedItemPosition())
                            .getEntryCode());
                }
            }

            if (cntct_att1_spinner.getSelectedItemPosition() > 0) {
                if (cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size() > 0
                        && cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()) != null &&
                        cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setContactAttribute1(cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner
                            .getSelectedItemPosition())
                            .getEntryCode());
                }
            }

            if (prefContactMethodSpinner.getSelectedItemPosition() > 0) {
                if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0
                        && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null &&
                        prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner
                            .getSelectedItemPosition())
                            .getEntryCode());
                }
            }

            // Text is copied exactly as typed, without trimming. A cleared field stores an empty
            // string rather than null.
            if (emailEditTxt.getText() != null) {
                entityContact.setEmail(emailEditTxt.getText().toString());
            }
            if (altemail1EditTxt.getText() != null) {
                entityContact.setAlternateEmail1(altemail1EditTxt.getText().toString());
            }
            if (altemail2EditTxt.getText() != null) {
                entityContact.setAlternateEmail2(altemail2EditTxt.getText().toString());
            }
            if (firstNameEditTxt.getText() != null) {
                entityContact.setFirstName(firstNameEditTxt.getText()
                        .toString());
            }
            if (lastNameEditTxt.getText() != null) {
                entityContact.setLastName(lastNameEditTxt.getText()
                        .toString());
            }
            if (phoneEditTxt.getText() != null) {
                entityContact.setPhone(phoneEditTxt.getText().toString());
            }

            if (phoneExtEditText.getText() != null) {
                entityContact.setPhoneExt(phoneExtEditText.getText().toString());
            }
            if (et_certificate_info_value.getText() != null) {
                tempBusinessEntityContact.setCertificationInfo(et_certificate_info_value.getText().toString());
            }


            // Mobile and fax values fall back to an empty string when the view or its text is
            // null.
            entityContact.setAlternatePhone((mobileEditTxt != null && mobileEditTxt.getText() != null) ? mobileEditTxt.getText().toString() : "");
            entityContact.setAlternatePhoneExt((mobileExtEditText != null && mobileExtEditText.getText() != null) ? mobileExtEditText.getText().toString() : "");
            entityContact.setFax((faxEditTxt != null && faxEditTxt.getText() != null) ? faxEditTxt.getText().toString()
                    : "");
            entityContact
                    .setFaxExt((faxExtEditText != null && faxExtEditText.getText() != null) ? faxExtEditText.getText().toString()
                            : "");


            // The attached BusinessEntity carries typeCode and code, which are empty strings if
            // they were null. When an existing contact had a BusinessEntity, that object is
            // overwritten with these values.
            tempBusinessEntity.setTypeCode((typeCode != null) ? typeCode : "");
            tempBusinessEntity.setCode(code != null ? code : "");

            tempBusinessEntityContact
                    .setBusinessEntity(tempBusinessEntity);

            // The EntityContact is attached again at the end, so a newly built contact receives
            // the one filled above.
            tempBusinessEntityContact.setEntityContact(entityContact);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If an exception occurs after the contact object exists, it is printed and the
        // part-filled contact is still returned.
        return tempBusinessEntityContact;
    }


    // disable email editing when an existing email must stay unchanged
    private void checkForEditMode() {
        // The field is locked only when the flag is set and an email is already loaded. A contact
        // without an email stays editable even with the flag on.
        if (isEmailNonEditable && businessEntityContact != null
                && businessEntityContact.getEntityContact() != null
                && businessEntityContact.getEntityContact()
                .getEmail() != null) {
            // The field is made both non-focusable and disabled.
            emailEditTxt.setFocusable(false);
            emailEditTxt.setEnabled(false);
        }
    }

    // Display Locale Label details
    private void displayLocaleLabel(View view) {
        // Each label text comes from getLocaleString, given a locale label id and a default string
        // id. The phone row uses the Mobile1 pair and the mobile row the Mobile2 pair.
        contactTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Contact_Type, R.string.Contact_Type));
        firstNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_First_Name, R.string.First_Name));
        lastNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Last_Name, R.string.Last_Name));
        departmentTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Department, R.string.Department));
        phoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Mobile1, R.string.mobile1));
        emailTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Email1, R.string.Email1));
        altemail1Txt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Email2, R.string.Email2));
        altemail2Txt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Email3, R.string.Email3));
        prefContactMethodTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Preferred_Contact_Method, R.string.Preferred_Contact_Method));
        txt_certificate_info_field.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Certification_Info, R.string.Certification_Info));
        txt_user_exist_field.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_User_Exists, R.string.User_Exists));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
        mobileTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Mobile2, R.string.mobile2));
        faxTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Fax, R.string.fax));
    }


    /**
     * Parses a JSON string into Meta with Gson. If it carries app messages, they are shown in an
     * info dialog. Otherwise, a status of "SUCCESS" (in any letter case) shows a saved-success
     * dialog. Only JsonSyntaxException is caught; other exceptions reach the caller.
     */
    private void handleResponseAppMessage(String jsonString) {
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(jsonString, Meta.class);
            String metaStr = "";
            // Each short description is followed by a newline. For example, messages "Saved" and
            // "Check phone" become "Saved\nCheck phone\n".
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc()
                        + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {

                CommonUtilities
                        .getInstance()
                        .showDialog(
                                CustomerNewActivity
                                        .getInstance(),
                                null,
                                CustomerNewActivity
                                        .getInstance()
                                        .getString(
                                                R.string.MSG_INFO),
                                metaStr,
                                CustomerNewActivity
                                        .getInstance()
                                        .getString(
                                                R.string.MSG_OK));
            } else if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {

                // The localized saved message is used when getMessageDisplayValue returns non-null
                // for that key. Otherwise the MSG_SAVED_SUCCESS resource text is shown with the
                // same info title and OK label.
                if (LocalizationHelper.getInstance().getMessageDisplayValue(CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)) != null) {

                    CommonUtilities
                            .getInstance()
                            .showDialog(
                                    CustomerNewActivity
                                            .getInstance(),

                                    LocalizationHelper.getInstance().getMessageDisplayValue(CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)),
                                    CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO),
                                    LocalizationHelper.getInstance().getMessageDisplayValue(CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)),
                                    CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK)
                            );
                } else {

                    CommonUtilities
                            .getInstance()
                            .showDialog(
                                    CustomerNewActivity
                                            .getInstance(),
                                    CustomerNewActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS),
                                    CustomerNewActivity
                                            .getInstance()
                                            .getResources().getString(R.string.LOCALE_LABEL_INFO),
                                    CustomerNewActivity
                                            .getInstance()
                                            .getResources()
                                            .getString(R.string.MSG_SAVED_SUCCESS),
                                    CustomerNewActivity
                                            .getInstance()
                                            .getResources().getString(R.string.LOCALE_LABEL_OK)
                            );
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    // Checks through /user/byEmail whether the entered email already belongs to a user

    public void verifyEnteredEmailId(String email) {
        // Nothing happens for client "bluestar". Otherwise the keyboard is hidden on every call, a
        // non-empty email starts a lookup, and an empty or null email clears the user-exists text.
        if (!Utils.getInstance().isAClient("bluestar")) {
            imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);

            if (email != null  && ! email.isEmpty()) {
            try {
                BEContactTaskListener emailListener = new BEContactTaskListener() {
                    @Override
                    public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse){
                        // Only a response whose meta status equals "SUCCESS" (in any letter case)
                        // shows "yes". A null response, null meta, null status or any other status
                        // shows "no".
                        if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                        {
                            txt_user_exist_value
                                    .setText(LocalizationHelper
                                            .getInstance()
                                            .getLocaleString(
                                                    CustomerNewActivity
                                                            .getInstance(),
                                                    R.string.PF_LABEL_YES,
                                                    R.string.PF_YES));
                        }
                        else
                        {
                            txt_user_exist_value
                                    .setText(LocalizationHelper
                                            .getInstance()
                                            .getLocaleString(
                                                    CustomerNewActivity
                                                            .getInstance(),
                                                    R.string.Locale_Label_No,
                                                    R.string.No));

                        }

                    }

                    @Override
                    public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

                    }
                };
                // Passes the email, the "/user/byEmail" service path and a mail-check flag to
                // BEContactTask under these keys. The result arrives in
                // onBusinessEntityContactRetrieveTaskCompleted above.
                Bundle emailBundle = new Bundle();
                emailBundle.putString("email", email);
                emailBundle.putString("service_url", "/user/byEmail");
                emailBundle.putBoolean("is_mail_check", true);
                new BEContactTask(emailListener).retrieveBEContactDetails(CustomerNewActivity.getInstance(), emailBundle);

            } catch (Exception ex) {
                // Failures while building or starting the lookup are printed and swallowed, so the
                // user-exists text keeps its previous value.
                ex.printStackTrace();
            }
        }
        else {
            txt_user_exist_value.setText("");
        }
        }

    }

}
