/*
 * Collects the OTP the user received and confirms it with the server. onCreateView reads
 * MOBILE_NUMBER and the upper-case entity keys written by OTPRequestFragment.handleOTPSuccess,
 * then wires two actions. The verify button checks the input length and posts to /otp/validate; on
 * success it hands IS_OTP_VERIFIED and the number back to the host activity and finishes it. The
 * resend link posts to /otp/generate again and only shows a toast, so the user stays on this
 * screen.
 */
package com.selvimex.components.otp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerifyFragment extends Fragment {

    //UI components
    EditText otpText;
    TextView otp_verify_title_text;
    Button verifyOTPButton;

    private TextView resendOTPtxt;

    Bundle inBundle = null;

    String mobileNumber = null;
    String entityId = null;
    String entityName = null;
    String functionCode =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otp_verify_fragment, container, false);


        inBundle = getArguments();
        // Expects the arguments Bundle set before this fragment is shown; absent keys fall back to
        // null.
        mobileNumber = inBundle.getString("MOBILE_NUMBER", null);

        entityId = inBundle.getString("ENTITY_ID", null);
        entityName = inBundle.getString("ENTITY_NAME", null);
        functionCode = inBundle.getString("FUNCTION_CODE", null);

        otp_verify_title_text = (TextView) view.findViewById(R.id.otp_verify_title_text);
        verifyOTPButton = (Button) view.findViewById(R.id.verifyOTPButton);
        resendOTPtxt = (TextView) view.findViewById(R.id.resendOTPtxt);
        otpText = (EditText) view.findViewById(R.id.otpText);

        verifyOTPButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isValidInput()) {
                    verifyOTP();
                }
            }
        });

        resendOTPtxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resendOTP();
            }
        });

        // Runs after mobileNumber is read above, so the title includes the number the OTP went to.
        updateOTPText();

        return view;
    }

    /**
     * Same connection check and status handling as the first request, but only mobileNumber and
     * entityId are sent.
     */
    private void resendOTP() {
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
                    // A null response or missing status shows nothing.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Toast.makeText(getActivity(),"OTP sent again, Please check",Toast.LENGTH_LONG).show();
                        } else {
                            CommonUtilities.getInstance().showDialog(getActivity(), null, "Error", "Failed to generate OTP", "OK");

                        }

                    }
                }
            };

            JSONObject reqJSObj = new JSONObject();
            try {
                reqJSObj.put("mobileNumber", mobileNumber);
                if (entityId != null) {
                    reqJSObj.put("entityId", entityId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle reqBundle = new Bundle();
            reqBundle.putString("serviceUrl", "/otp/generate");
            reqBundle.putString("search_request", reqJSObj.toString());

            RequestOTPAsync abstractAsync = new RequestOTPAsync(
                    getActivity(), reqBundle, otpRequestListener);

            abstractAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL_EXECUTOR);
        }

    }

    private void updateOTPText() {
        String text1 = "One Time Password (OTP) on  has been sent to your mobile ";
        String text2 = mobileNumber + ", please enter the same here.";
        otp_verify_title_text.setText(text1 + text2);
    }

    private void verifyOTP() {

        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

            AsyncTaskListener otpVerifyListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // getActivity is checked because the async result can arrive after the
                    // fragment has been detached.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            Intent sendIntent = new Intent();
                            sendIntent.putExtra("IS_OTP_VERIFIED", true);
                            sendIntent.putExtra("MOBILE_NUMBER", mobileNumber);
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK, sendIntent);
                                activity.finish();
                            }

                        } else {
                            // Joins every non-null shortDesc with newlines, e.g. "A" and "B" give
                            // "A\nB" after the trim. With no usable messages a generic failure
                            // text is shown instead.
                            StringBuffer errBuufer = new StringBuffer();

                            if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                    if (appMsg.getShortDesc() != null) {
                                        errBuufer.append(appMsg.getShortDesc() + "\n");
                                    }
                                }
                            }
                            if (errBuufer.toString().trim().length() > 0) {
                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Error", errBuufer.toString().trim(), "OK");
                            } else {
                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Error", "OTP verification failed !", "OK");
                            }
                        }
                    }
                }
            };

            JSONObject otpVerifyJSObj = new JSONObject();
            try {
                // The OTP is trimmed here, matching the trimmed length check in isValidInput.
                otpVerifyJSObj.put("otp", otpText.getText().toString().trim());

                // Null fields are skipped, so the body holds only the values this fragment
                // received.
                if (mobileNumber != null) {
                    otpVerifyJSObj.put("mobileNumber", mobileNumber);
                }
                if (entityId!=null) {
                    otpVerifyJSObj.put("entityId",entityId );
                }

                if (entityName!=null) {
                    otpVerifyJSObj.put("entityName", entityName);
                }

                if (functionCode!=null) {
                    otpVerifyJSObj.put("functionCode", functionCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle reqBundle = new Bundle();
            reqBundle.putString("serviceUrl", "/otp/validate");
            reqBundle.putString("search_request", otpVerifyJSObj.toString());

            RequestOTPAsync abstractAsync = new RequestOTPAsync(
                    getActivity(), reqBundle, otpVerifyListener);

            abstractAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL_EXECUTOR);
        }
    }

    private boolean isValidInput() {
        boolean isValid = true;
        // Accepts exactly six characters after trimming, with no digit check: "12345" and
        // "1234567" fail, and "abcdef" passes.
        if (otpText.getText() == null || otpText.getText().toString().trim().length() != 6) {
            isValid = false;
            CommonUtilities.getInstance().showDialog(getActivity(), null, "Error", "Please enter valid OTP", "OK");
        } else {
            isValid = true;
        }

        return isValid;
    }
}
