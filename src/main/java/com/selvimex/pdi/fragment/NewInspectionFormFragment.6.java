package com.selvimex.pdi.fragment;
import android.app.DialogFragment;
import android.app.Fragment;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This fragment is the entry form for a new inspection. Most fields exist twice, once for the
 * online layout and once with an Offline suffix for the offline layout, and the two sets are
 * filled independently.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener, TextWatcher {
    private Spinner inspectionLocationSpinner;
    private Spinner inspectionLocationNumberSpinner;
    private LinearLayout inspectonLocationLayout;
    private LinearLayout inspectonLocationLayoutOffline;
    private LinearLayout inspectionLocationNumberLayout;
    private Spinner brandSpinner;
    private Spinner inspectionTypeSpinneroffline;
    private String[] formNames;
    private Spinner inspectionLocationSpinnerOffline;
    private EditText modelEditText;
    private EditText modelEditTextOffline;
    private EditText productSerailEditText;
    private Spinner customerTypeSpinnerOffline;
    private Spinner subTypeSpinnerOffline;
    private Spinner addressTypeSpinnerOffline;
    private EditText customerNumEditTextOffline;
    private EditText refNumEditTextOffline;
    private EditText customerNameEditTextOffline;
    private EditText addressLine1EditTextOffline;
    private EditText addressLine2EditTextOffline;
    private EditText addressLine3EditTextOffline;
    private EditText cityEditTextOffline;
    private EditText zipCodeEditTextOffline;
    private EditText customerEmailEditTextOffline;
    private EditText stateEditTextOffline;
    private EditText countryEditTextOffline;
    private EditText inspectedByEditText;
    private EditText dealerContactEditTextOffline;
    private EditText dealerEmailEditTextOffline;
    private Spinner customerTypeSpinner;
    private Spinner subTypeSpinner;
    private Spinner addressTypeSpinner;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner typeSpinner;
    private EditText customerNumEditText;
    private EditText refNumEditText;
    private EditText customerNameEditText;
    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText addressLine3EditText;
    private EditText cityEditText;
    private EditText zipCodeEditText;
    private EditText customerEmailEditText;
    private ListView phoneListView;
    private TextView inspectionLocationView;
    private TextView inspectionLocationViewOffline;
    private TextView dealerContactTitle;
    private TextView dealerMailTitle;
    private TextView userLocationNameTextView;
    private Spinner categorySpinner;
    private TextView prodInfoTitle;
    private TextView locationInfoTitle;
    private TextView dealerInfoTitle;
    private TextView inspecDetailsTitle;
    private TextView brandTitle;
    private TextView categoryTitle;
    private TextView modelTitle;
    private TextView productSerialTitle;
    private TextView typeTitle;
    private TextView inpsectionFormTitle;
    private TextView inspectionDateTitle;
    private TextView inspectedByTitle;
    private TextView customerInfoTitle;
    private TextView customerAddressTitle;
    private TextView customerTypeTitle;
    private TextView customerNumberTitle;
    private TextView refNumberTitle;
    private TextView customerEmailTitle;
    private TextView subTypeTitle;
    private TextView customerNameTitle;
    private TextView addressTypeTitle;
    private TextView addressLine1Title;
    private TextView addressLine2Title;
    private TextView addressLine3Title;
    private TextView cityTitle;
    private TextView zipCodeTitle;
    private TextView countryTitle;
    private TextView stateTitle;
    private TextView prodInfoTitleOffline;
    private TextView locationInfoTitleOffline;
    private TextView dealerInfoTitleOffline;
    private TextView inspecDetailsTitleOffline;
    private TextView inspectionLocationType;
    private TextView inspectionLocationCode;
    private TextView inspectionLocationTypeOffline;
    private TextView inspectionLocationCodeOffline;
    private TextView brandTitleOffline;
    private TextView categoryTitleOffline;
    private TextView modelTitleOffline;
    private TextView productSerialTitleOffline;
    private TextView typeTitleOffline;
    private TextView inpsectionFormTitleOffline;
    private TextView inspectionDateTitleOffline;
    private TextView inspectedByTitleOffline;
    private TextView dealerContactTitleOffline;
    private TextView dealerMailTitleOffline;
    private TextView customerInfoTitleOffline;
    private TextView customerAddressTitleOffline;
    private TextView customerTypeTitleOffline;
    private TextView customerNumberTitleOffline;
    private TextView refNumberTitleOffline;
    private TextView customerEmailTitleOffline;
    private TextView subTypeTitleOffline;
    private TextView customerNameTitleOffline;
    private TextView addressTypeTitleOffline;
    private TextView addressLine1TitleOffline;
    private TextView addressLine2TitleOffline;
    private TextView addressLine3TitleOffline;
    private TextView cityTitleOffline;
    private TextView zipCodeTitleOffline;
    private TextView countryTitleOffline;
    private TextView stateTitleOffline;
    private TextView phoneTitleOffline;
    private EditText locationEditText;
    private EditText dealerContactEditText;
    private EditText dealerEmailEditText;
    private EditText inspectedByEditTextOffline;
    /**
     * This is set from the LOGIN_USER preference in loadOfflineView and may stay null if that
     * preference is absent.
     */
    protected String loginUserName;

    private Spinner inspectionFormSpinnerOffline;
    private Spinner inspectionFormSpinner;

    /**
     * This is set from the LOGIN_USER_EMAIL preference in loadOfflineView. It is only read there,
     * and nothing else in this fragment uses it.
     */
    protected String loginUserEmail;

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

}
