/*
 * Lets the user compose and send an SMS-type entity activity for the entity described by the
 * fragment arguments. onCreateView builds the views, fills a country-code spinner from the
 * "IsdCodes" catalog, pre-fills the phone field and wires the contact picker.
 * conditionallyDisplayViews then hides or locks fields based on feature flags and client checks.
 * setHasOptionsMenu leads to onCreateOptionsMenu, which turns the shared filter icon of the
 * EntityActivity singleton into a save or send button. Its handler checks phone and body, builds
 * an EntityActivity domain object carrying a Notification, serializes it to JSON and hands it to
 * EntityActivityHandler.saveEntityActivity.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * displays catalog items: "IsdCodes"
 */
public class EANewTextFragment extends Fragment {

    LinearLayout ll_cntry_code_section, ll_phone_section, ll_body_section;
    /**
     * Arguments bundle, kept so later click handlers can read it; onCreateView uses it without a
     * null check, so the fragment must be created with arguments.
     */
    Bundle extras;
    Typeface typeface_images;
    InputMethodManager inputMethodManager;
    TextView txt_country_code, txt_text_new_phone, txt_body_new_text;
    Spinner textCountryCodeSpinner;
    EditText edt_text_new_phone, edt_text_new_body;
    TextView textCountryCodeSpinnerIcon;
    /**
     * Entries backing the spinner in adapter order, so the send handler looks up the chosen code
     * by the spinner's selected position.
     */
    ArrayList<CatalogEntryCaches> CountryCodeCatalogEntryCaches;
    TextView contactsIcon; //is button to open up a Contact Picker

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_new_text, container, false);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Icon font; it must be loaded before initViews, which applies it to the contacts and
        // spinner icons.
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        // Read before conditionallyDisplayViews and the phone pre-fill, both of which depend on
        // it.
        extras = getArguments();
        initViews(view);
        EntityActivity.getInstance().text_actionbar_title.setText("Text");

        // The back arrow is a view shared by the hosting activity, so each fragment installs its
        // own listener on it.
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

        // Causes onCreateOptionsMenu to run, and that is where the send handler is attached.
        setHasOptionsMenu(true);

        setCountryCodeSpinnerValues();
        textCountryCodeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the spinner's dropdown, so tapping the icon acts like tapping the spinner
				// itself.
				textCountryCodeSpinner.performClick();
			}
		});

        // A missing "phNumber" key yields null, which leaves the field empty.
        edt_text_new_phone.setText(extras.getString("phNumber"));
        // Runs after the pre-fill, because the HP branch makes the phone field pick-only and a
        // typed number could no longer be entered.
        conditionallyDisplayViews();

        contactsIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // ACTION_PICK on the phone data URI returns a Uri for a single chosen phone row.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 3331); //activity result 3331 handled in onActivityResult() below
            }
        });


        return view;
    }//onCreateView( )

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3331 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 3331: // contact picker result
                if (resultCode == getActivity().RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // A null projection returns every column of the picked row, so the NUMBER
                        // column is found by name below.
                        Cursor cursor =  getActivity().getContentResolver().query(uri, null, null, null, null);

                        // The picked Uri refers to one row, so the first row holds the number.
                        cursor.moveToFirst();
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        String phoneNo = cursor.getString(phoneIndex);
                        cursor.close();

                        // Replaces whatever was typed or pre-filled, unchanged; the spinner's
                        // country code is still prepended at send time.
                        edt_text_new_phone.setText(phoneNo);
                    }

                }

                break;

        }//end switch
    }//onActivityResult( )

    private void initViews(View view) {
        ll_cntry_code_section = (LinearLayout) view.findViewById(R.id.ll_cntry_code_section);
        ll_phone_section = (LinearLayout) view.findViewById(R.id.ll_phone_section);
        ll_body_section = (LinearLayout) view.findViewById(R.id.ll_body_section);
        txt_country_code = (TextView) view.findViewById(R.id.txt_country_code);
        txt_text_new_phone = (TextView) view.findViewById(R.id.txt_text_new_phone);
        txt_body_new_text = (TextView) view.findViewById(R.id.txt_body_new_text);
        textCountryCodeSpinnerIcon = (TextView) view.findViewById(R.id.textCountryCodeSpinnerIcon);
        textCountryCodeSpinner = (Spinner) view.findViewById(R.id.textCountryCodeSpinner);
        edt_text_new_phone = (EditText) view.findViewById(R.id.edt_text_new_phone);
        edt_text_new_body = (EditText) view.findViewById(R.id.edt_text_new_body);

        contactsIcon = (TextView) view.findViewById(R.id.contactsIcon);
        // Depends on typeface_images already being set in onCreateView.
        contactsIcon.setTypeface(typeface_images);

        textCountryCodeSpinnerIcon.setTypeface(typeface_images);
    }//initViews( )

    private void conditionallyDisplayViews() {
        // Only the section is hidden; the spinner keeps its default selection, so that entry's
        // code is still prepended to the number on send.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_CNTRY_CODE_IN_TEXT_ACTIVITY")) {
            ll_cntry_code_section.setVisibility(View.GONE);
        }
        // The icon's starting visibility comes from the layout; this only makes it visible.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_CONTACTS_DICTIONARY")) {
            contactsIcon.setVisibility(View.VISIBLE);
        }
        // For the "HP" client the phone field becomes pick-only: it takes no focus, long presses
        // are consumed so no text menu appears, and a tap opens the contact picker.
        if (Utils.getInstance().isAClient("HP")) {
            // For a customer contact both the icon and the tap action are disabled, so the
            // pre-filled number cannot be changed.
            if (extras.getBoolean("isCustomerContact")) {
                contactsIcon.setVisibility(View.GONE);
            }

            edt_text_new_phone.setFocusable(false);
            edt_text_new_phone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            edt_text_new_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes any keyboard still open for the body field before the picker opens.
                    inputMethodManager.hideSoftInputFromWindow(edt_text_new_body.getWindowToken(), 0);
                    if (!extras.getBoolean("isCustomerContact")) {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, 3331);
                    }
                }
            });

            edt_text_new_phone.setHint(getActivity().getResources().getString(R.string.choose));
        }

    }

    private void displayLocalLabels() {
        txt_text_new_phone.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(),
                R.string.LOCALE_LABEL_PHONE, R.string.ea_label_phone));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ensures the keyboard does not stay open after the fragment leaves the screen.
        CommonUtilities.getInstance().hideSoftKeyboard(EntityActivity.getInstance());
    }

    /**
     * Sets values for the Country-Code Spinner.
     * entity type=CatalogItem, name="IsdCodes"
     */
    private void setCountryCodeSpinnerValues() {
        // Rebuilt on each call; if the catalog is missing or empty the spinner has no items, its
        // selected position is -1 and the send handler's position check fails, so nothing is sent.
        CountryCodeCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> listFromDb = CatalogUtils.getInstance().getCatalogsFromDB("IsdCodes", EntityActivity.getInstance());
        if ((listFromDb != null) && (listFromDb.size() != 0)) {
            // Only the first catalog item's entries are used.
            CountryCodeCatalogEntryCaches.addAll((listFromDb.get(0).getCatalogEntryCaches()));
        }
        CatalogAdapter catalogAdapterInstance = new CatalogAdapter(EntityActivity.getInstance(), CountryCodeCatalogEntryCaches);
        textCountryCodeSpinner.setAdapter(catalogAdapterInstance);
        textCountryCodeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(CountryCodeCatalogEntryCaches));
    }//setCountryCodeSpinnerValues( )

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The hosting activity's filter icon serves as this screen's action button; the attachment
        // icon is hidden.
        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.VISIBLE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);

        // Shows a save glyph drawn from the icon font.
        EntityActivity.getInstance().txt_filter_icon.setText(EntityActivity.getInstance().getResources().getString(R.string.icon_save));

        if (Utils.getInstance().isAClient("Bluestar") || Utils.getInstance().isAClient("HP")) {
            EntityActivity.getInstance().txt_filter_icon.setText("Send");
            // The label is plain text here, so the default typeface replaces the icon font.
            EntityActivity.getInstance().txt_filter_icon.setTypeface(Typeface.DEFAULT);
        }

        EntityActivity.getInstance().txt_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number needs at least 10 characters: " 9876543210 " passes with
                // length 10, while "12345" fails and shows a toast.
                if (edt_text_new_phone.getText().toString() != null && !edt_text_new_phone.getText().toString().isEmpty() && edt_text_new_phone.getText().toString().trim().length() >= 10) {

                    // body length check
                    if (!edt_text_new_body.getText().toString().isEmpty() && edt_text_new_body.getText().toString().trim().length() > 0) {
                        // If any entity key is missing, or no spinner item is selected, the tap
                        // does nothing and shows no message.
                        if (textCountryCodeSpinner.getSelectedItemPosition() >= 0 && extras != null && extras.getString("entityCode") != null && extras.getString("entityId") != null && extras.getString("entityType") != null) {
                            com.selvimex.domain.common.EntityActivity entityActivityDomain = new com.selvimex.domain.common.EntityActivity();
                            entityActivityDomain.setEntityType(extras.getString("entityType"));
                            // parseLong throws NumberFormatException if "entityId" is not numeric.
                            entityActivityDomain.setEntityId(Long.parseLong(extras.getString("entityId")));
                            entityActivityDomain.setEntityCode(extras.getString("entityCode"));
                            entityActivityDomain.setEntityStatus(extras.getString("entityStatus"));
                            entityActivityDomain.setType("Sms");
                            entityActivityDomain.setSubType("External");
                            entityActivityDomain.setNotify("Y");
                            Notification notification = new Notification();
                            notification.setType("Sms");
                            String countrycode = "";
                            // Falls back to an empty prefix when there are no entries or the
                            // selected entry has no code.
                            if (CountryCodeCatalogEntryCaches != null
                                    && (CountryCodeCatalogEntryCaches.size() > 0)
                                    && (CountryCodeCatalogEntryCaches
                                    .get(textCountryCodeSpinner
                                            .getSelectedItemPosition()) != null)
                                    && (CountryCodeCatalogEntryCaches.get(
                                    textCountryCodeSpinner
                                            .getSelectedItemPosition())
                                    .getEntryCode() != null))
                                countrycode = CountryCodeCatalogEntryCaches
                                        .get(textCountryCodeSpinner
                                                .getSelectedItemPosition())
                                        .getEntryCode();
                            notification.setCode("Product_Share_Sms");
                            notification.setFormat("Text");
                            // The code is joined directly to the trimmed number: an entry code
                            // "+91" and phone "9876543210" give "+919876543210".
                            notification.setNotificationTo(countrycode + edt_text_new_phone.getText().toString().trim());
                            notification.setEntityType(extras.getString("entityType"));
                            List<NotificationDefinition> defns = new ArrayList<NotificationDefinition>();
                            NotificationDefinition notificationDefinition = new NotificationDefinition();
                            // The body is sent as typed, not trimmed.
                            notificationDefinition.setBody(edt_text_new_body.getText().toString());
                            defns.add(notificationDefinition);
                            notification.setDefns(defns);
                            entityActivityDomain.setNotification(notification);
                            Gson gson = new Gson();
                            // The whole domain object, including the nested notification, becomes
                            // the "postString" payload.
                            String postData = gson.toJson(entityActivityDomain);
                            final Bundle bundle = new Bundle();
                            bundle.putString("postString", postData);

                            AsyncTaskListener listner = new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {
                                }

                                @Override
                                public void OnTaskInProgress(int progress) {
                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse mizeResponse) {
                                    System.out.println("dev----save" + "---" + mizeResponse);
                                    // Success requires items, meta and a status equal to "SUCCESS"
                                    // in any letter case.
                                    if (mizeResponse != null
                                            && mizeResponse.getItems() != null
                                            && mizeResponse.getMeta() != null
                                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Saved Successfully", "Ok");
										// Fields are cleared before leaving the screen.
										edt_text_new_phone.setText("");
										edt_text_new_body.setText("");
										EntityActivity.getInstance().onBackPressed();
                                    } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                        // A failure that carries meta goes to the activity's
                                        // failure handling; a null response or missing meta is
                                        // ignored silently.
                                        EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                                    }
                                }
                            };
                            // Both values in the shared EntityActivityUtils singleton are reset
                            // before the save is issued.
                            EntityActivityUtils.getInstance().setSelctedFilters(null);
                            EntityActivityUtils.getInstance().setSearchCriteria(null);
                            EntityActivityHandler.getInstance().saveEntityActivity(getActivity(), bundle, listner, false);
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.TEXT_VALID_BODY),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.CALL_VALID_PHONE_NUMBER), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }//onCreateOptionsMenu( )

}//EANewTextFragment class
