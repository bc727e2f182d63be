/*
 * Lets the user choose which phone number gets a one-time password, requests that OTP from the
 * server, and on success moves on to OTPVerifyFragment. onCreateView reads the number list and the
 * entity values from the arguments, then picks one of three layouts: no numbers, one number shown
 * as text, or several numbers as radio buttons. It also wires the listeners. Those listeners and
 * onCreateView set the shared flags useAlternateNum, hasMultipleNum and phNumAvailable, which
 * isDataValid reads on each button press to fill selectedPhNum. requestForOtp then posts to
 * /otp/generate through RequestOTPAsync, and handleOTPSuccess adds the chosen number and entity
 * values to the arguments before navigating.
 */
package com.selvimex.components.otp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPRequestFragment extends Fragment {

    Bundle inBundle = null;

    ArrayList<String> phNumList = new ArrayList<String>();

    //UI Components
    EditText altPhNumText, altPhCountryCode;
    Button requestOTPButton;
    CheckBox reg_mob_not_available_checkbox;
    LinearLayout altPhoneNumLayout;
    TextView otp_phone_num, otp_desc_title_text;
    RadioGroup phoneRadio = null;

    //UI variables
    boolean useAlternateNum = false;

    /**
     * True only when the argument list holds two or more numbers; it decides whether the radio
     * group is shown and consulted.
     */
    boolean hasMultipleNum = false;
    /**
     * False when the list is missing or empty; that forces alternate-number entry and hides the
     * checkbox.
     */
    boolean phNumAvailable = true;


    //variables

    String selectedPhNum = null;
    /**
     * The upper-case ENTITY_ID/ENTITY_NAME/FUNCTION_CODE values are forwarded to the verify step
     * by handleOTPSuccess, while the camel-case otpRequest* values below go into the generate
     * request.
     */
    String entityId = null;
    String entityName = null;
    String functonCode = null;

    String otpRequestFunctionCode = null;
    Long otpRequestEntityId = null;
    String otpRequestEntityName = null;

    /**
     * Rebuilt by each isDataValid call and shown in the error dialog when validation fails.
     */
    String errorMsg = "";

    AlertDialog otpSucDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otp_new_fragment, container, false);
        phoneRadio = (RadioGroup) view.findViewById(R.id.phoneRadio);
        otp_phone_num = (TextView) view.findViewById(R.id.otp_phone_num);
        reg_mob_not_available_checkbox = (CheckBox) view.findViewById(R.id.reg_mob_not_available_checkbox);
        altPhoneNumLayout = (LinearLayout) view.findViewById(R.id.altPhoneNumLayout);
        altPhNumText = (EditText) view.findViewById(R.id.altPhNumText);
        altPhCountryCode = (EditText) view.findViewById(R.id.altPhCountryCode);
        otp_desc_title_text = (TextView) view.findViewById(R.id.otp_desc_title_text);
        requestOTPButton = (Button) view.findViewById(R.id.requestOTPButton);

        inBundle = getArguments();
        // With no arguments the empty default list stays, which counts as "no numbers"; a key
        // mapped to null makes phNumList null, handled by the else branch below.
        if (inBundle != null && inBundle.containsKey("PH_NUM_LIST")) {
            phNumList = inBundle.getStringArrayList("PH_NUM_LIST");
        }

        if (inBundle != null && inBundle.containsKey("ENTITY_ID")) {
            entityId  = inBundle.getString("ENTITY_ID");
        }

        if (inBundle != null && inBundle.containsKey("ENTITY_NAME")) {
            entityName  = inBundle.getString("ENTITY_NAME");
        }

        if (inBundle != null && inBundle.containsKey("FUNCTION_CODE")) {
            functonCode  = inBundle.getString("FUNCTION_CODE");
        }

        if (inBundle != null && inBundle.containsKey("functionCode")) {
            otpRequestFunctionCode  = inBundle.getString("functionCode");
        }

        if (inBundle != null && inBundle.containsKey("entityName")) {
            otpRequestEntityName  = inBundle.getString("entityName");
        }

        if (inBundle != null && inBundle.containsKey("entityId")) {
            // getLong returns a primitive that is boxed here, so a null otpRequestEntityId means
            // the key was absent.
            otpRequestEntityId  = inBundle.getLong("entityId");
        }

        // List size selects the layout: 0 leads to the alternate-only setup further down, 1 shows
        // the number as plain text, and more than 1 builds one radio button per number.
        if (phNumList != null) {
            if (phNumList.size() == 0) {
                phNumAvailable = false;
            } else if (phNumList.size() == 1) {
                phNumAvailable = true;
                hasMultipleNum = false;
                otp_phone_num.setVisibility(View.VISIBLE);
                phoneRadio.setVisibility(View.GONE);
                otp_phone_num.setText(phNumList.get(0));
            } else if (phNumList.size() > 1) {
                hasMultipleNum = true;
                phNumAvailable = true;
                otp_phone_num.setVisibility(View.GONE);
                phoneRadio.setVisibility(View.VISIBLE);
                updatePhoneNumRadio(phNumList, phoneRadio, inflater);
            }
        } else {
            phNumAvailable = false;
        }

        reg_mob_not_available_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    altPhoneNumLayout.setVisibility(View.VISIBLE);
                    // Ticking the box hides the radio list in the multi-number case and switches
                    // isDataValid to the typed alternate number; unticking restores the list.
                    if (hasMultipleNum) phoneRadio.setVisibility(View.GONE);
                    useAlternateNum = true;
                } else {
                    useAlternateNum = false;
                    altPhoneNumLayout.setVisibility(View.GONE);
                    if (hasMultipleNum) phoneRadio.setVisibility(View.VISIBLE);
                }
            }
        });

        phoneRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the trimmed number set in updatePhoneNumRadio. Picking a radio
                // unticks the checkbox, whose listener then hides the alternate fields and clears
                // useAlternateNum.
                selectedPhNum = group.findViewById(checkedId).getTag().toString();

                reg_mob_not_available_checkbox.setChecked(false);
            }
        });

        requestOTPButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDataValid()) {
                    // isDataValid has already filled selectedPhNum. For the matched tenant a bare
                    // 10-character number gets the prefix, so "9876543210" becomes
                    // "+919876543210". Alternate numbers already carry the code, are 13 characters
                    // long and pass unchanged.
                    if (checkBlueStar() && selectedPhNum.length() == 10 && !selectedPhNum.startsWith("+91")) {
                        selectedPhNum = "+91" + selectedPhNum;
                    }
                    requestForOtp(selectedPhNum);
                } else {
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Error", errorMsg, "OK");
                }
            }
        });



        // fixed default country code for the tenant matched by checkBlueStar()
        if (checkBlueStar()){
            // For the matched tenant the country code is fixed and not editable, so isDataValid's
            // country-code check always passes there.
            altPhCountryCode.setText("+91");
            altPhCountryCode.setEnabled(false);
            altPhCountryCode.setBackgroundColor(getResources().getColor(R.color.CC_nav_list_icon_Color));
            altPhCountryCode.setTextColor(getResources().getColor(R.color.white));
        } else {
            altPhCountryCode.setText("");
            altPhCountryCode.setBackground(getResources().getDrawable(R.drawable.otp_edittext_highlight));
            altPhCountryCode.setEnabled(true);
            altPhCountryCode.setTextColor(getResources().getColor(R.color.dark_gray));
        }

        altPhCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For other tenants a leading "+" is inserted, e.g. typing "44" gives "+44". The
                // insert fires this callback again, but the text then starts with "+", so it does
                // not repeat.
                if (!checkBlueStar()) {
                    if (s.toString().trim().length() > 0 && !s.toString().startsWith("+")) {
                        s.insert(0, "+");
                    }
                }
            }
        });


        // With no registered number the alternate mode is forced on and the checkbox is hidden so
        // it cannot be switched off; the country-code styling repeats the block above.
        if (!phNumAvailable) {
            useAlternateNum = true;
            otp_desc_title_text.setText("Registered Phone number not available." +
                    "\nPlease enter alternative mobile number.");
            reg_mob_not_available_checkbox.setVisibility(View.INVISIBLE);
            otp_phone_num.setVisibility(View.GONE);
            altPhoneNumLayout.setVisibility(View.VISIBLE);
            if (checkBlueStar()) {
                altPhCountryCode.setText("+91");
                altPhCountryCode.setEnabled(false);
                altPhCountryCode.setBackgroundColor(getResources().getColor(R.color.CC_nav_list_icon_Color));
                altPhCountryCode.setTextColor(getResources().getColor(R.color.white));
            } else {
                altPhCountryCode.setText("");
                altPhCountryCode.setBackground(getResources().getDrawable(R.drawable.otp_edittext_highlight));
                altPhCountryCode.setEnabled(true);
                altPhCountryCode.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        } else {
            altPhoneNumLayout.setVisibility(View.GONE);
        }


        return view;
    }

    private void requestForOtp(final String selectedPhoneNumber) {

        // When no connection is reported the method returns without a request or a message.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

            AsyncTaskListener otpRequestListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // A null response or missing status shows nothing; only an explicit status
                    // decides between navigation and the error dialog.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            handleOTPSuccess(selectedPhoneNumber);

                        } else {
                            CommonUtilities.getInstance().showDialog(getActivity(), null, "Error", "Failed to generate OTP", "OK");

                        }

                    }
                }
            };

            JSONObject reqJSObj = new JSONObject();
            try {
                reqJSObj.put("mobileNumber", selectedPhoneNumber);

                // If otpRequestFunctionCode is null, JSONObject.put removes the key instead of
                // storing a null.
                reqJSObj.put("functionCode", otpRequestFunctionCode);

                if (entityId != null) {
                    reqJSObj.put("entityId",entityId );
                }

                if (otpRequestEntityName != null) {
                    reqJSObj.put("entityName",otpRequestEntityName );
                }

                // When both entity ids exist, this long value replaces the string "entityId" put
                // above, because put overwrites an existing key.
                if (otpRequestEntityId != null) {
                    reqJSObj.put("entityId",otpRequestEntityId );
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle reqBundle = new Bundle();
            // These two keys are the ones RequestOTPAsync reads in its constructor.
            reqBundle.putString("serviceUrl", "/otp/generate");
            reqBundle.putString("search_request", reqJSObj.toString());

            RequestOTPAsync abstractAsync = new RequestOTPAsync(
                    getActivity(), reqBundle, otpRequestListener);

            abstractAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The OK button dismisses the dialog and navigates to OTPVerifyFragment with the arguments
     * unchanged, without adding MOBILE_NUMBER.
     */
    private void showOTPSuccessDialog(final String selectedPhoneNumber) {
        otpSucDialog = new AlertDialog.Builder(getActivity()).create();
        otpSucDialog.setCanceledOnTouchOutside(false);
        otpSucDialog.setCancelable(false);
        otpSucDialog.setTitle("Info");
        otpSucDialog.setMessage("OTP generated successfully");
        otpSucDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (otpSucDialog != null && otpSucDialog.isShowing()) {
                    otpSucDialog.dismiss();
                    OTPVerifyFragment otpVerifyFragment = new OTPVerifyFragment();
                    otpVerifyFragment.setArguments(getArguments());
                    NavigationHandler.getInstance().navigateToFragment(R.id.otp_frame, getFragmentManager(), getFragmentManager().beginTransaction(), otpVerifyFragment);
                }

            }
        });
        otpSucDialog.show();
    }

    private void handleOTPSuccess(final String selectedMobileNum) {
        OTPVerifyFragment otpVerifyFragment = new OTPVerifyFragment();
        // Reuses this fragment's own argument Bundle, so the verify step sees every original key
        // plus the four written here. MOBILE_NUMBER is the final number, including any prefix
        // added in onClick.
        Bundle mBundle=  getArguments();
        if (mBundle == null) mBundle = new Bundle();
        mBundle.putString("MOBILE_NUMBER", selectedMobileNum);
        mBundle.putString("ENTITY_ID", entityId);
        mBundle.putString("ENTITY_NAME", entityName);
        mBundle.putString("FUNCTION_CODE", functonCode);
        otpVerifyFragment.setArguments(mBundle);
        NavigationHandler.getInstance().navigateToFragment(R.id.otp_frame, getFragmentManager(), getFragmentManager().beginTransaction(), otpVerifyFragment);

    }

    /**
     * Mode order is alternate number, then radio list, then single number. Returns false with
     * errorMsg set, or true with selectedPhNum set.
     */
    private boolean isDataValid() {
        boolean isValid = true;
        errorMsg = "";


        if (useAlternateNum) {
            // The code must be at least two characters and start with "+": "+" alone fails, "+1"
            // passes. The number must be exactly 10 characters after trimming. Both messages can
            // accumulate into errorMsg.
            if (altPhCountryCode.getText().toString().trim().length() <= 1 || !altPhCountryCode.getText().toString().trim().startsWith("+")) {
                isValid = false;
                errorMsg = "Please enter valid country code / ISD code\n(Must start with '+' )\n";
            }
            if (altPhNumText.getText().toString().trim().length() != 10) {
                isValid = false;
                errorMsg += "Please enter valid alternative mobile number";
            }


            if (isValid){
                // Example: "+44" and "7123456789" give "+447123456789".
                selectedPhNum = altPhCountryCode.getText().toString().trim() + altPhNumText.getText().toString().trim();
            }


        } else if (hasMultipleNum) {
            // -1 means no radio button is checked yet.
            if (phoneRadio.getCheckedRadioButtonId() != -1) {

                selectedPhNum = phoneRadio.findViewById(phoneRadio.getCheckedRadioButtonId()).getTag().toString();

            } else {
                isValid = false;
                errorMsg = "Please select a mobile number";

            }
        } else {
            // With one number, the text shown in otp_phone_num is the number used.
            selectedPhNum = otp_phone_num.getText().toString().trim();
        }

        return isValid;
    }

    private void updatePhoneNumRadio(ArrayList<String> phNumList,
                                     RadioGroup m_phoneRadio, LayoutInflater inflater) {
        for (int rbIn = 0; rbIn < phNumList.size(); rbIn++) {

            RadioButton phoneRB = (RadioButton) inflater.inflate(R.layout.otp_phone_radio_btn, null);
            phoneRB.setText(phNumList.get(rbIn));
            // Offsets each button's id by index×99, so with an inflated id X the buttons get X,
            // X+99, X+198 and so on. That gives distinct ids for findViewById(checkedId) to
            // resolve.
            phoneRB.setId(phoneRB.getId() + rbIn * 99);
            phoneRB.setTag(phNumList.get(rbIn).trim());

            m_phoneRadio.addView(phoneRB);
        }
    }

    /**
     * True only when the config source and its tenant code are both non-null and the code equals
     * the literal, ignoring case; this drives the fixed country code and the prefixing in onClick.
     */
    private boolean checkBlueStar() {
        return CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");
    }
}
