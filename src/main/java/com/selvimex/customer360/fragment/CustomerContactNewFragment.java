/*
 * Shows a form for creating, viewing or editing a business entity contact, and saves it either to
 * a web service or to a local Couchbase Lite store. onCreateView inflates and binds the views,
 * fills five spinners from catalogs, wires the save button and a delayed email lookup, and, when
 * the arguments carry DATA JSON, fills the form from it. With EDIT false the form becomes
 * read-only. saveBusinessContactInfo merges the form into a BusinessEntityContact and posts it
 * through BEContactTask when a connection is available. Otherwise it writes the contact to the
 * "off_contacts" store and links it into a partner document. The catalog lists are fields shared
 * by the spinner setters, displayValues and the save code, so the spinners must be filled before
 * displayValues runs.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import models.UserSessionInfo;

/**
 * Every value the save code reads comes from these view fields and from the catalog lists. No
 * other form state is kept between calls apart from businessEntityContactObj.
 */
public class CustomerContactNewFragment extends Fragment {

    /**
     * Input fields. displayValues fills them from an existing contact, and saveBusinessContactInfo
     * copies their text onto the EntityContact.
     */
    EditText et_certificate_info_value, emailEditTxt, firstNameEditTxt, lastNameEditTxt,
            phoneEditTxt, phoneExtEditText, faxEdittext, mobileEditText, locationNoEditTxt;
    Spinner newstellerSpinner, salutationSpinner, contactTypeSpinner, departmentSpinner, prefContactMethodSpinner, locationTypeSpinner;
    TextView firstNameValidation, emailValidation, departmentSpinnerIcon, salutationSpinnerIcon, departmentTxt, contactTypeTxt, emailSearchIcon, phoneTxt, emailTxt, requestorFirstNameTxt, requestorLastNameTxt, prefContactMethodTxt, contactTypeSpinnerIcon, prefContactMethodSpinnerIcon, newstellerSpinnerIcon;
    TextView txt_be_type_value, txt_busines_entity_value, txt_user_exist_value, contactTypeValidation, lastNameValidation;
    InputMethodManager imm;
    Button btnSave;
    /**
     * Each list is the exact list given to its spinner's adapter, so a spinner position indexes
     * straight into it. Each setter passes its list through addEmptyValues, and the save code
     * treats position 0 as no selection.
     */
    private ArrayList<CatalogEntryCaches> deptTypeCatalogEntryCacheses, prefContMethodCatalogEntryCacheses, contactTypeCatalogEntryCacheses, newsLetterCatalogEntryCacheses, salutationCatalogEntryCacheses;
    /**
     * Set only by displayValues from the DATA argument. When it is non-null, an online save
     * updates this object in place instead of building a new one.
     */
    BusinessEntityContact businessEntityContactObj;
    private String ORGANIZATION_TYPE = "company";
    /**
     * Built from the bundled icon font before initializeViews runs, because initializeViews
     * applies it to the spinner icons and the clear buttons.
     */
    public Typeface typeFace;
    private boolean isOnline;
    private UserSessionInfo userSessionInfo;
    private LinearLayout ll_certificationInfo, ll_user_exist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        final View view = inflater.inflate(R.layout.fragment_customer_contact_new,
                container, false);

        // This must stay ahead of initializeViews. Moved after it, the icon views would be given a
        // null typeface.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initializeViews(view);
        // Used only by verifyEnteredEmailId to hide the keyboard. It is assigned before any email
        // callback can fire.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The back arrow is a static view owned by the activity. This screen takes it over so a
        // tap goes through the activity's normal back handling.
        Customer360ViewActivity.text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
        Customer360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().onBackPressed();
            }
        });

        // Connectivity is captured once here. The save code checks the connection again itself at
        // the moment of saving.
        isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        // The five catalog spinners are filled here, before displayValues further down, because
        // displayValues searches these lists to pick the saved selections.
        setDepartmentSpinnerValues();
        setPrefContactMethodSpinnerValues();
        setSalutationSpinnerValues();
        setNewstellerSpinnerValues();
        setContactTypeSpinnerValues();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBusinessContactInfo();
            }
        });

        // The icons next to the spinners only forward taps. performClick opens the spinner's
        // dropdown as if the spinner itself had been tapped.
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

        // The listener keeps the last email it was handed and calls verifyEnteredEmailId only when
        // the text differs from that value. If the watcher reports the same text twice, it does
        // not trigger a second lookup.
        new EditTextWatcher(getActivity(), emailEditTxt, new EditTextChangeListener() {
            String dummyEmail = "";

            @Override
            public void OnEditTextChanged(String email) {
                if (!dummyEmail.equals(email)) {
                    verifyEnteredEmailId(email);
                }
                dummyEmail = email;
            }

        }, 3500, false);

        // Labels and hints are localized before any stored values are written into the fields.
        displayLocaleLabels(view);
        // Only the branch without DATA installs the back-key listener. When a contact is shown,
        // the hardware back key keeps its default behaviour.
        Bundle i = getArguments();
        if (i != null && i.containsKey("DATA")) {
            displayValues();
        } else {
            addBackKeyListener(view);
        }

        return view;
    }

    /**
     * Fills the form from the DATA argument, which may hold a JSON array (only its first element
     * is used) or a single object. The parsed contact is kept in businessEntityContactObj for the
     * save code. Spinners are matched by entry code, ignoring case, and a stored value with no
     * match leaves the default selection in place. The text fields are copied as they are.
     */
    private void displayValues() {
        Bundle i = getArguments();
        if (i != null) {
            String data = i.getString("DATA");
            boolean isEdit = i.getBoolean("EDIT");

            if (data != null) {
                Gson gson = new Gson();
                EntityContact entityContact = null;
                // A leading "[" is the only test for the array form, which is the shape the
                // offline save writes.
                if (data.startsWith("[")) {
                    businessEntityContactObj = gson.fromJson(data, BusinessEntityContact[].class)[0];
                    entityContact = businessEntityContactObj.getEntityContact();
                } else {
                    businessEntityContactObj = gson.fromJson(data, BusinessEntityContact.class);
                    entityContact = businessEntityContactObj.getEntityContact();
                }

                if (entityContact != null) {

                    // With EDIT false the screen is view-only. The save button and the user-exists
                    // row are hidden, and every input is disabled, so nothing can reach the save
                    // code.
                    if (!isEdit) {
                        btnSave.setVisibility(View.GONE);
                        disableFields(departmentSpinner);
                        disableFields(contactTypeSpinner);
                        disableFields(prefContactMethodSpinner);
                        disableFields(salutationSpinner);
                        disableFields(et_certificate_info_value);
                        disableFields(emailEditTxt);
                        disableFields(mobileEditText);
                        disableFields(phoneExtEditText);
                        disableFields(phoneEditTxt);
                        disableFields(faxEdittext);
                        disableFields(firstNameEditTxt);
                        disableFields(lastNameEditTxt);
                        ll_user_exist.setVisibility(View.GONE);
                    }

                    // The loops do not stop at the first hit, so the last matching index wins. For
                    // example, with entries "", "A", "B" and a stored contact type "b", the
                    // spinner ends on position 2.
                    String contactype = entityContact.getContactType();
                    if (contactype != null) {
                        for (int c = 0; c < contactTypeCatalogEntryCacheses.size(); c++) {
                            if (contactTypeCatalogEntryCacheses.get(c).getEntryCode().equalsIgnoreCase(contactype)) {
                                contactTypeSpinner.setSelection(c);
                            }
                        }
                    }
                    String dept = entityContact.getDepartment();
                    if (dept != null) {
                        for (int d = 0; d < deptTypeCatalogEntryCacheses.size(); d++) {
                            if (deptTypeCatalogEntryCacheses.get(d).getEntryCode().equalsIgnoreCase(dept)) {
                                departmentSpinner.setSelection(d);
                            }
                        }
                    }
                    // Salutation is stored in contactAttribute2, the same field the save code
                    // writes it back to.
                    String salutation = entityContact.getContactAttribute2();
                    if (salutation != null) {
                        for (int sal = 0; sal < salutationCatalogEntryCacheses.size(); sal++) {
                            if (salutationCatalogEntryCacheses.get(sal).getEntryCode().equalsIgnoreCase(salutation)) {
                                salutationSpinner.setSelection(sal);
                            }
                        }
                    }
                    String prefered = entityContact.getPreferredContactMethod();
                    if (prefered != null) {
                        for (int p = 0; p < prefContMethodCatalogEntryCacheses.size(); p++) {
                            if (prefContMethodCatalogEntryCacheses.get(p).getEntryCode().equalsIgnoreCase(prefered)) {
                                prefContactMethodSpinner.setSelection(p);
                            }
                        }
                    }
                    emailEditTxt.setText(entityContact.getEmail());
                    mobileEditText.setText(entityContact.getAlternatePhone());
                    phoneExtEditText.setText(entityContact.getPhoneExt());
                    phoneEditTxt.setText(entityContact.getPhone());
                    faxEdittext.setText(entityContact.getFax());
                    firstNameEditTxt.setText(entityContact.getFirstName());
                    lastNameEditTxt.setText(entityContact.getLastName());
                }
            }
        }
    }

    /**
     * Disables only EditText and Spinner views. Any other view passed in is left as it is.
     */
    private void disableFields(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setEnabled(false);
        } else if (view instanceof Spinner) {
            ((Spinner) view).setEnabled(false);
        }
    }

    /**
     * In edit mode the fragment simply pops back. Otherwise, including when there are no
     * arguments, the activity opens its 360 view again on the customer it was started with
     * (CUSTOMER_REF, CUSTOMER_ID), with LOAD_DETAILS set so the summary reloads.
     */
    public void moveToSummaryScreen() {
        // Any exception during navigation, such as the activity having no launch extras, is
        // printed and swallowed, and the screen stays where it is.
        try {
            if (getActivity() != null && getArguments() != null && getArguments().getBoolean("EDIT")) {
                getActivity().onBackPressed();
            } else {
                // The activity's own launch extras bundle is modified and reused, so LOAD_DETAILS
                // stays set on it after this call.
                Bundle args = Customer360ViewActivity.getInstance().getIntent().getExtras();
                args.putBoolean("LOAD_DETAILS", true);
                Customer360ViewActivity.getInstance().moveToViewFragment(args);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a hardware back press to moveToSummaryScreen. The root view must be focusable in touch
     * mode and must hold focus, or key events never reach this listener.
     */
    public void addBackKeyListener(View mainView) {


        mainView.setFocusableInTouchMode(true);
        mainView.requestFocus();
        mainView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one press triggers one navigation. Returning true
                // consumes the event, so the activity's default back does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    moveToSummaryScreen();
                    return true;
                }

                return false;
            }
        });

    }

    // Builds the contact from the form; saves it through the service when online, otherwise to the offline store
    private void saveBusinessContactInfo() {
        // Certificate info defaults to an empty string and is always set on the posted object.
        String certificateInfo = "";
        Bundle businessEntityBundle = null;
        if (et_certificate_info_value.getText() != null) {
            certificateInfo = et_certificate_info_value.getText().toString();
        }
        Gson gson = new Gson();

        BusinessEntityContact businessEntityPostedObj = null;
        EntityContact entityContact = null;
        BusinessEntity businessEntity = null;

        // The contact to post comes from one of three sources. When offline with DATA, it is a
        // fresh parse of DATA, separate from businessEntityContactObj. When a contact was shown,
        // it is businessEntityContactObj itself. Otherwise it is a new, empty contact and business
        // entity. The form values are then written on top of whichever was chosen.
        if (!ConnectionManager.getInstance().isInternetAvailable(getActivity()) &&
                getArguments().getString("DATA") != null) {

            String data = getArguments().getString("DATA");
            if (data.startsWith("[")) {
                businessEntityPostedObj = gson.fromJson(data, BusinessEntityContact[].class)[0];
            } else {
                businessEntityPostedObj = gson.fromJson(data, BusinessEntityContact.class);
            }
            entityContact = businessEntityPostedObj.getEntityContact();
            businessEntity = businessEntityPostedObj.getBusinessEntity();

        } else if (businessEntityContactObj != null) {
            businessEntity = businessEntityContactObj.getBusinessEntity();
            businessEntityPostedObj = businessEntityContactObj;
            entityContact = businessEntityContactObj.getEntityContact();
        } else {
            businessEntityPostedObj = new BusinessEntityContact();
            businessEntity = new BusinessEntity();
            entityContact = new EntityContact();
        }

        // Position 0 counts as no choice, so the previous value on the contact is kept. For
        // example, picking the third row (position 2) stores
        // contactTypeCatalogEntryCacheses.get(2).getEntryCode().
        if (contactTypeSpinner.getSelectedItemPosition() > 0) {
            if (contactTypeCatalogEntryCacheses != null) {
                if (contactTypeCatalogEntryCacheses.size() > 0 &&
                        contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null &&
                        contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }
            }
        }

        if (salutationSpinner.getSelectedItemPosition() > 0) {
            if (salutationCatalogEntryCacheses != null) {
                if (salutationCatalogEntryCacheses.size() > 0 &&
                        salutationCatalogEntryCacheses.get(salutationSpinner.getSelectedItemPosition()) != null &&
                        salutationCatalogEntryCacheses.get(salutationSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setContactAttribute2(salutationCatalogEntryCacheses.get(salutationSpinner.getSelectedItemPosition()).getEntryCode());
                }
            }
        }

        // The newsletter choice is stored in contactAttribute3.
        if (newstellerSpinner.getSelectedItemPosition() > 0) {
            if (newsLetterCatalogEntryCacheses != null) {
                if (newsLetterCatalogEntryCacheses.size() > 0 &&
                        newsLetterCatalogEntryCacheses.get(newstellerSpinner.getSelectedItemPosition()) != null &&
                        newsLetterCatalogEntryCacheses.get(newstellerSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setContactAttribute3(newsLetterCatalogEntryCacheses.get(newstellerSpinner.getSelectedItemPosition()).getEntryCode());
                }
            }
        }

        if (departmentSpinner.getSelectedItemPosition() > 0) {
            if (deptTypeCatalogEntryCacheses != null) {
                if (deptTypeCatalogEntryCacheses.size() > 0 &&
                        deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null &&
                        deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode());
                }
            }
        }

        if (prefContactMethodSpinner.getSelectedItemPosition() > 0) {
            if (prefContMethodCatalogEntryCacheses != null) {
                if (prefContMethodCatalogEntryCacheses.size() > 0 &&
                        prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null &&
                        prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());
                }
            }
        }

        // Text fields are always copied, so a field the user emptied overwrites the stored value
        // with an empty string.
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
        if (mobileEditText.getText() != null) {
            entityContact.setAlternatePhone(mobileEditText.getText().toString());
        }
        if (faxEdittext.getText() != null) {
            entityContact.setFax(faxEdittext.getText().toString());
        }
        // The business entity type code and code come from the arguments, and null values become
        // empty strings. CODE is read only when TYPE_CODE is also present.
        if (getArguments() != null) {
            if (getArguments().containsKey("TYPE_CODE")) {
                businessEntity.setTypeCode(getArguments().getString("TYPE_CODE") != null ? getArguments().getString("TYPE_CODE") : "");
                if (getArguments().containsKey("CODE")) {
                    businessEntity.setCode(getArguments().getString("CODE") != null ? getArguments().getString("CODE") : "");
                }
            }
        }

        // For a contact loaded through DATA, the type code and code are taken from the object
        // displayValues parsed. On the offline path that replaces the argument values set just
        // above on the separate copy. On the online path it is the same object, so the values are
        // unchanged.
        if (businessEntityContactObj != null) {
            businessEntity.setId(businessEntity.getId());
            businessEntity.setTypeCode(businessEntityContactObj.getBusinessEntity().getTypeCode());
            businessEntity.setCode(businessEntityContactObj.getBusinessEntity().getCode());
        }
        businessEntityPostedObj.setBusinessEntity(businessEntity);
        businessEntityPostedObj.setEntityContact(entityContact);
        businessEntityPostedObj.setCertificationInfo(certificateInfo);
        // BEContactTask reads the posted contact as JSON under "contact". service_url is added to
        // the same bundle further down.
        businessEntityBundle = new Bundle();
        String json = gson.toJson(businessEntityPostedObj);
        businessEntityBundle.putString("contact", json);


        // Handles the save response. The offline copy is refreshed only on SUCCESS with items,
        // when a document keyed by the entity contact id already exists and offline storage is
        // enabled. The response messages are shown in every case where meta is present.
        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is turned back into a
                                // BusinessEntityContact, and its entity contact id is the key for
                                // the offline document.
                                String data = gson.toJson(mizeResponse.getItems().get(0));
                                String meta = gson.toJson(mizeResponse.getMeta());
                                BusinessEntityContact businessEntityObj = gson.fromJson(data, BusinessEntityContact.class);

                                // The offline store is asked only where offline storage is on (it is set up only then).
                                Document businessEntityDocument = !CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "off_contacts") ? null
                                        : CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(businessEntityObj.getEntityContact().getId()), "off_contacts");
                                if (businessEntityDocument != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "off_contacts")) {
                                    UpdateOfflineDocument(data, meta, businessEntityObj);
                                }

                            }
                            // The same message handling runs for success and for failure, so any
                            // server messages are shown either way.
                            handleResponseAppMessage(gson.toJson(mizeResponse.getMeta()));
                        } else {
                            handleResponseAppMessage(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

            }
        };
        // The save endpoint is read from the service properties file under the
        // BUSSINESS_CONTACT_SAVE key.
        Properties serviceProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "customer360_services.properties");
        String url = serviceProperties.getProperty("BUSSINESS_CONTACT_SAVE");
        businessEntityBundle.putString("service_url", url);
        // Connectivity is checked again at save time. The online path posts without running
        // checkFields, and the outcome arrives in the listener above.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(getActivity(), businessEntityBundle);
        } else if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "off_contacts") && checkFields()) {

            OfflineRecordsSyncHelper offlineRecordsSyncHelper = new OfflineRecordsSyncHelper();
            // The contact is wrapped in a one-element array before it is stored, the same form
            // that displayValues and the offline DATA parse accept.
            BusinessEntityContact businessEntityObj1[] = new BusinessEntityContact[1];
            businessEntityObj1[0] = businessEntityPostedObj;
            json = gson.toJson(businessEntityObj1);
            // An existing contact updates the document keyed by its id, and is linked to the
            // partner document keyed by its business entity id.
            if (businessEntityPostedObj.getEntityContact().getId() != null) {
                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(businessEntityPostedObj.getEntityContact().getId()), "off_contacts");
                offlineRecordsSyncHelper.saveOrUpdateRecord(getActivity(), document, String.valueOf(businessEntityPostedObj.getEntityContact().getId()), "off_contacts", json, true);
                updateChannelPartnerContacts(String.valueOf(businessEntityPostedObj.getEntityContact().getId()), String.valueOf(businessEntityPostedObj.getBusinessEntity().getId()));
            } else {
                // New contacts saved offline get a temporary id
                String tempId = String.valueOf(System.currentTimeMillis());
                offlineRecordsSyncHelper.saveOrUpdateRecord(getActivity(), null, tempId, "off_contacts", json, true);
                // A new contact's business entity has no id yet, so the partner document is found
                // through the ID argument and linked to the temporary id.
                updateChannelPartnerContacts(tempId, getArguments().getString("ID"));
            }

            // The confirmation dialog returns to the summary only when OK is tapped.
            CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.MSG_INFO), "Contact Saved Successfully", "OK", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    moveToSummaryScreen();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please fill missing fields", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the contact JSON and meta returned by the server into "off_contacts" under the entity
     * contact id. The entry is tagged with "SB_CUSTOMER360" and the business entity id, so the
     * local copy matches the saved server record.
     */
    public void UpdateOfflineDocument(String data, String meta, BusinessEntityContact businessEntityObj) {

        MasterDataDownloadHandler.getInstance().saveRecordToCouch(getActivity(), "off_contacts",
                String.valueOf(businessEntityObj.getEntityContact().getId()), data,
                meta, "SB_CUSTOMER360", businessEntityObj.getBusinessEntity().getId());
    }

    /**
     * Adds a contact id to the relatedContacts list of a partner document in "SB_PARTNER360". If
     * no document exists for channelPartnerId, nothing is written.
     */
    private void updateChannelPartnerContacts(String contactId, String channelPartnerId) {

        Document partnerDocument = CouchbaseHandler.getInstance().getDocumentIfExist(channelPartnerId, "SB_PARTNER360");
        if (partnerDocument != null) {
            Map<String, Object> dObjectMap = partnerDocument.getUserProperties();
            // A document with no relatedContacts property starts from an empty list.
            ArrayList<String> contactsList = (ArrayList) partnerDocument.getProperty("relatedContacts");

            if (contactsList == null) {
                contactsList = new ArrayList<>();
            }

            // Duplicates are removed by passing the list through a HashSet, which does not keep
            // order. For example, ["7", "9"] plus "7" becomes the two ids in the set's order.
            contactsList.add(contactId);
            Set<String> contactMap = new HashSet<String>(contactsList);
            contactsList.clear();
            contactsList.addAll(contactMap);

            // The merged list is put back into the document's user properties and the whole map is
            // written, so the other properties are kept.
            dObjectMap.put("relatedContacts", contactsList);
            CouchbaseHandler.getInstance().updateDocument(partnerDocument, dObjectMap);
        }
    }

    /**
     * Gates the offline save only. It returns false, and shows the message in
     * contactTypeValidation, when the preferred contact method spinner is at position 0 or below.
     * Otherwise it returns true.
     */
    private boolean checkFields() {
        boolean isValid = true;
        Utils utilsObj = Utils.getInstance();
        if (prefContactMethodSpinner != null && prefContactMethodSpinner.getSelectedItemPosition() <= 0) {
            contactTypeValidation.setText("Valid Contact Type is required");
            isValid = false;
        } else if (!utilsObj.isFieldsValueEmpty(firstNameEditTxt)) {
        }
        return isValid;
    }

    /**
     * Localizes the labels, hints and save button. It must run after initializeViews because it
     * writes to fields bound there. getLocaleString is given a fallback resource, while
     * getLabelDisplayValue results are applied only when non-null, so the layout text stays when
     * no label is found.
     */
    public void displayLocaleLabels(View view) {
        TextView department = (TextView) view.findViewById(R.id.departmentTxt);
        TextView salutation = (TextView) view.findViewById(R.id.salutationTxt);
        TextView mobile = (TextView) view.findViewById(R.id.mobileTxt);
        TextView fax = (TextView) view.findViewById(R.id.faxTxt);
        TextView news_teller = (TextView) view.findViewById(R.id.news_tellerTxt);
        TextView txt_certificate_info_field = (TextView) view.findViewById(R.id.txt_certificate_info_field);
        TextView txt_user_exist_field = (TextView) view.findViewById(R.id.txt_user_exist_field);
        department.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_DEPART, R.string.department));
        salutation.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_SALUTATION, R.string.salutation));
        mobile.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Locale_Label_Mobile, R.string.mobile));
        fax.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Locale_Label_Fax, R.string.fax));
        news_teller.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_NEWS_LETTER, R.string.news_letter_email));
        txt_certificate_info_field.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_CERTIFICATE_INF, R.string.label_certificate_info));
        txt_user_exist_field.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_USER_EXIST, R.string.user_exist));
        prefContactMethodTxt.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(),
                R.string.Locale_Label_pref_contact_method, R.string.preferred_contact_method));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_CONTACT_TYPE)) != null) {
            contactTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_CONTACT_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_EMAIl)) != null) {
            emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_FIRST_NAME)) != null) {
            requestorFirstNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_FIRST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_LAST_NAME)) != null) {
            requestorLastNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_LAST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_PHONE)) != null) {
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_PHONE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null) {
            emailEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }
        // One hint value is shared by the first name, last name and phone fields.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)) != null) {
            firstNameEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)));
            lastNameEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)));
            phoneEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_BTN_SAVE)));
        }
    }

    /**
     * Shows the server's messages from a serialized Meta. Each shortDesc ends with a newline, so
     * messages "A" and "B" display as "A\nB\n". When messages are present, a plain OK dialog is
     * shown and the screen stays put. A SUCCESS with no messages shows a dialog whose OK returns
     * to the summary.
     */
    private void handleResponseAppMessage(String responseString) {
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(responseString, Meta.class);
            String message = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                message = message + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.MSG_INFO), message, getActivity().getString(R.string.MSG_OK));
            } else if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                CommonUtilities.getInstance().showDialog(getActivity(), "Saved Successfully", "Info",
                        "Saved Successfully", "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                moveToSummaryScreen();
                            }
                        });
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up whether a user exists for the typed email and shows Yes or No in
     * txt_user_exist_value. The keyboard is hidden first. An empty or null email clears the label
     * without any network call.
     */
    public void verifyEnteredEmailId(String mail) {
        imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
        if (mail != null && !mail.isEmpty()) {
            try {
                BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
                    @Override
                    public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                        try {

                            // Any response that is not a SUCCESS status, including a null
                            // response, null meta or null status, shows No.
                            if (mizeResponse != null && mizeResponse.getMeta() != null &&
                                    mizeResponse.getMeta().getStatus() != null &&
                                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")

                                    ) {
                                txt_user_exist_value.setText(LocalizationHelper.getInstance()
                                        .getLocaleString(getActivity(), R.string.LOCALE_YES, R.string.YES));
                            } else {
                                txt_user_exist_value.setText(LocalizationHelper.getInstance()
                                        .getLocaleString(getActivity(), R.string.LOCALE_NO, R.string.NO));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

                    }
                };
                // The request bundle marks this as an email check and uses the USER_BY_EMAIL
                // endpoint from the service properties file.
                Bundle args = new Bundle();
                args.putString("email", mail);
                args.putBoolean("is_mail_check", true);
                CommonUtilities instanceObj = CommonUtilities.getInstance();
                Properties serviceProperties = instanceObj.getServiceProperties(getActivity(), "customer360_services.properties");
                args.putString("service_url", serviceProperties.getProperty("USER_BY_EMAIL"));
                new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(getActivity(),
                        args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txt_user_exist_value.setText("");
        }

    }

    /**
     * All five setters follow the same pattern. Each builds a list from the first CatalogItem
     * returned for its catalog code, passes it through addEmptyValues and binds it to the spinner.
     * The selection is set to the position getDefaultCatalogPosition picks. If the catalog is
     * missing or empty, the list holds only what addEmptyValues returns, and any exception is
     * printed, leaving the spinner as it was.
     */
    private void setContactTypeSpinnerValues() {
        try {
            contactTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> list = LocalizationHelper.getInstance().datasource
                    .getCatalogs(getActivity(), "BusinessEntityContactType");
            if (list != null && list.size() != 0) {
                contactTypeCatalogEntryCacheses.addAll(list.get(0).getCatalogEntryCaches());
            }
            // The field is replaced with the returned list, so the list the adapter shows and the
            // list the save code indexes stay the same object.
            contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
            CatalogAdapter contryAdapter = new CatalogAdapter(getActivity(), contactTypeCatalogEntryCacheses);
            contactTypeSpinner.setAdapter(contryAdapter);
            contactTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catalog code "PreferredContactMethod". checkFields tests this spinner's position.
     */
    private void setPrefContactMethodSpinnerValues() {
        try {
            prefContMethodCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> list = LocalizationHelper.getInstance().datasource
                    .getCatalogs(getActivity(), "PreferredContactMethod");
            if (list != null && list.size() != 0) {
                prefContMethodCatalogEntryCacheses.addAll(list.get(0).getCatalogEntryCaches());
            }
            prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
            CatalogAdapter contryAdapter = new CatalogAdapter(getActivity(), prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setAdapter(contryAdapter);
            prefContactMethodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catalog code "WeberNewsletter". The save code writes this spinner's choice to
     * contactAttribute3.
     */
    private void setNewstellerSpinnerValues() {
        try {
            newsLetterCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> list = LocalizationHelper.getInstance().datasource
                    .getCatalogs(getActivity(), "WeberNewsletter");
            if (list != null && list.size() != 0) {
                newsLetterCatalogEntryCacheses.addAll(list.get(0).getCatalogEntryCaches());
            }
            newsLetterCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(newsLetterCatalogEntryCacheses);
            CatalogAdapter contryAdapter = new CatalogAdapter(getActivity(), newsLetterCatalogEntryCacheses);
            newstellerSpinner.setAdapter(contryAdapter);
            newstellerSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(newsLetterCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catalog code "WeberSaluation". This spinner maps to contactAttribute2 in both displayValues
     * and the save code.
     */
    private void setSalutationSpinnerValues() {
        try {
            salutationCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> list = LocalizationHelper.getInstance().datasource
                    .getCatalogs(getActivity(), "WeberSaluation");
            if (list != null && list.size() != 0) {
                salutationCatalogEntryCacheses.addAll(list.get(0).getCatalogEntryCaches());
            }
            salutationCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(salutationCatalogEntryCacheses);
            CatalogAdapter contryAdapter = new CatalogAdapter(getActivity(), salutationCatalogEntryCacheses);
            salutationSpinner.setAdapter(contryAdapter);
            salutationSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(salutationCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catalog code "BusinessEntityDepartmentType". This spinner maps to the contact's department
     * field.
     */
    private void setDepartmentSpinnerValues() {
        try {
            deptTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> list = LocalizationHelper.getInstance().datasource
                    .getCatalogs(getActivity(), "BusinessEntityDepartmentType");
            if (list != null && list.size() != 0) {
                deptTypeCatalogEntryCacheses.addAll(list.get(0).getCatalogEntryCaches());
            }
            deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
            CatalogAdapter contryAdapter = new CatalogAdapter(getActivity(), deptTypeCatalogEntryCacheses);
            departmentSpinner.setAdapter(contryAdapter);
            departmentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field from the inflated layout and applies typeFace to the icon views, so
     * typeFace must already be set. Spinner, icon and label fields must be bound here before the
     * spinner setters, displayValues or displayLocaleLabels use them.
     */
    public void initializeViews(View view) {
        btnSave = (Button) view.findViewById(R.id.btnSave);
        contactTypeSpinnerIcon = (TextView) view.findViewById(R.id.contactTypeSpinnerIcon);
        contactTypeSpinnerIcon.setTypeface(typeFace);
        emailSearchIcon = (TextView) view.findViewById(R.id.emailSearchIcon);
        emailSearchIcon.setTypeface(typeFace);
        departmentSpinnerIcon = (TextView) view.findViewById(R.id.departmentSpinnerIcon);
        prefContactMethodTxt = (TextView) view.findViewById(R.id.prefContactMethodTxt);
        departmentSpinnerIcon.setTypeface(typeFace);
        contactTypeSpinner = (Spinner) view.findViewById(R.id.contactTypeSpinner);
        departmentSpinner = (Spinner) view.findViewById(R.id.departmentSpinner);
        emailEditTxt = (EditText) view.findViewById(R.id.emailEditTxt);
        firstNameEditTxt = (EditText) view.findViewById(R.id.firstNameEditTxt);
        lastNameEditTxt = (EditText) view.findViewById(R.id.lastNameEditTxt);
        phoneEditTxt = (EditText) view.findViewById(R.id.phoneEditTxt);
        mobileEditText = (EditText) view.findViewById(R.id.mobileEditTxt);
        faxEdittext = (EditText) view.findViewById(R.id.faxEditTxt);
        phoneExtEditText = (EditText) view.findViewById(R.id.phoneExtEditText);
        prefContactMethodSpinner = (Spinner) view.findViewById(R.id.prefContactMethodSpinner);
        prefContactMethodSpinnerIcon = (TextView) view.findViewById(R.id.prefContactMethodSpinnerIcon);
        prefContactMethodSpinnerIcon.setTypeface(typeFace);
        salutationSpinner = (Spinner) view.findViewById(R.id.salutationSpinner);
        salutationSpinnerIcon = (TextView) view.findViewById(R.id.salutationIcon);
        salutationSpinnerIcon.setTypeface(typeFace);
        newstellerSpinner = (Spinner) view.findViewById(R.id.news_tellerSpinner);
        newstellerSpinnerIcon = (TextView) view.findViewById(R.id.news_tellerSpinnerIcon);
        newstellerSpinnerIcon.setTypeface(typeFace);
        contactTypeTxt = (TextView) view.findViewById(R.id.contactTypeTxt);
        emailTxt = (TextView) view.findViewById(R.id.emailTxt);
        requestorFirstNameTxt = (TextView) view.findViewById(R.id.requestorFirstNameTxt);
        requestorLastNameTxt = (TextView) view.findViewById(R.id.requestorLastNameTxt);
        departmentTxt = (TextView) view.findViewById(R.id.departmentTxt);
        phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
        firstNameValidation = (TextView) view.findViewById(R.id.firstNameValidation);
        lastNameValidation = (TextView) view.findViewById(R.id.lastNameValidation);
        emailValidation = (TextView) view.findViewById(R.id.emailValidation);


        // The clear buttons are kept only as locals. EditTextClearWatcher wires each one to empty
        // its paired field.
        TextView email_et_close_btn = (TextView) view.findViewById(R.id.email_et_close_btn);
        TextView firstName_et_close_btn = (TextView) view.findViewById(R.id.firstName_et_close_btn);
        TextView lastName_et_close_btn = (TextView) view.findViewById(R.id.lastName_et_close_btn);
        TextView phone_et_close_btn = (TextView) view.findViewById(R.id.phone_et_close_btn);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt, email_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt, firstName_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt, lastName_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt, phone_et_close_btn, typeFace);

        ll_user_exist = (LinearLayout) view.findViewById(R.id.ll_user_exist);
        ll_certificationInfo = (LinearLayout) view.findViewById(R.id.ll_certificationInfo);
        txt_be_type_value = (TextView) view.findViewById(R.id.txt_be_type_value);
        txt_busines_entity_value = (TextView) view.findViewById(R.id.txt_busines_entity_value);
        txt_user_exist_value = (TextView) view.findViewById(R.id.txt_user_exist_value);
        contactTypeValidation = (TextView) view.findViewById(R.id.contactTypeValidation);

        et_certificate_info_value = (EditText) view.findViewById(R.id.et_certificate_info_value);


        // Branding colors the save button after it is bound, including when displayValues later
        // hides it in view-only mode.
        CXBranding.getInstance().setButtonColor(getActivity(), btnSave);
    }
}
