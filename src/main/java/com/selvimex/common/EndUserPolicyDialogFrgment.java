/*
 * Dialog that shows a list of consent policies one at a time and records the user's accept or
 * decline for each one with the server. The list arrives as JSON in the arguments, with an
 * optional ResultReceiver and a help-options flag that shows only an OK button.
 * acceptedPolicesCount is the index of the current policy. Accept moves it forward before posting
 * to /consentlog and moves it back if the post fails. Once the server confirms that the last
 * policy was accepted, the receiver gets policyAccepted. A confirmed decline sends policyDeclined
 * and resets the count. In both cases the dialog closes.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.R;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.MizeResponse;

import java.util.List;

import org.json.JSONObject;

public class EndUserPolicyDialogFrgment extends DialogFragment implements View.OnClickListener{

    /**
     * Parsed from the consentDefinitionList argument; stays null if that argument is absent.
     */
    private List<ConsentDefinition> consentDefinitionList = null;

    LinearLayout layout_ok, policyActionLayout;
    TextView policyTitle, policyContent, btnAccept, btnDecline,valdationAcceptedTermsAndPolicy;
    Button btnOk;
    ResultReceiver resultReceiver;
    CheckBox isAcceptedTermsAndPolicy;
    /**
     * True only while the current policy's agreement checkbox is checked; Accept needs it and the
     * request reports it as Y or N.
     */
    private boolean isAgreementAccepted = false;
    /**
     * The policy on screen; its code and acceptance flag go into each consent request.
     */
    ConsentDefinition consentDefinition = null;
    /**
     * Index of the policy on screen and, equally, the number accepted so far.
     */
    private int acceptedPolicesCount = 0;
    ScrollView scrollView;
    Bundle bundle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog is built whether or not the arguments set notAlertDialog.
        if (getArguments() != null && getArguments().getBoolean("notAlertDialog")) {
            return super.onCreateDialog(savedInstanceState);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full width and height each time the fragment resumes.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(R.layout.fragment_end_user_policy_dialog, container, false);
        initializeViews(view);
        bundle=getArguments();
        boolean isFromHelpOptions = false;
        if(bundle.containsKey("isFromHelpOptions")){
                isFromHelpOptions = bundle.getBoolean("isFromHelpOptions", false);
        }
        // Help-options mode swaps the accept and decline row for a single OK button that only
        // closes the dialog.
        if(isFromHelpOptions){
            if (isFromHelpOptions){
                policyActionLayout.setVisibility(View.GONE);
                layout_ok.setVisibility(View.VISIBLE);
            }
        }
       String consentDefinitionListString=null;
        if(bundle.containsKey("consentDefinitionList")) {
             consentDefinitionListString = bundle.getString("consentDefinitionList", null);
        }
        if (bundle.containsKey("dialogReceiver")) {
            resultReceiver = bundle.getParcelable("dialogReceiver");
        } else {
            resultReceiver = null;
        }
        // Button listeners are attached only when a policy list was supplied.
        if (consentDefinitionListString != null) {
            // The TypeToken carries the generic element type, so Gson builds ConsentDefinition
            // objects instead of maps.
            consentDefinitionList = new Gson().fromJson(consentDefinitionListString, new TypeToken<List<ConsentDefinition>>() {
            }.getType());
            showPolicy();
            btnAccept.setOnClickListener(this);
            btnDecline.setOnClickListener(this);
            btnOk.setOnClickListener(this);

        }
        return  view;
    }
    /**
     * Shows the policy at index acceptedPolicesCount, taking title, HTML text and agreement label
     * from its first localized entry, and clears the checkbox and flag. With two policies and a
     * count of 1 it shows the second. When the count has reached the list size, the view is left
     * unchanged.
     */
    private void showPolicy() {
        if (acceptedPolicesCount < consentDefinitionList.size()) {
            isAcceptedTermsAndPolicy.setChecked(false);
            isAgreementAccepted = false;
            consentDefinition = consentDefinitionList.get(acceptedPolicesCount);
            policyTitle.setText(consentDefinition.getIntls().get(0).getName());
            Spanned htmlAsSpanned = Html.fromHtml(consentDefinition.getIntls().get(0).getText());
            policyContent.setText(htmlAsSpanned);
            // LinkMovementMethod makes links in the HTML text open when tapped.
            policyContent.setLinksClickable(true);
            policyContent.setMovementMethod(LinkMovementMethod.getInstance());
            policyContent.setText(htmlAsSpanned);
            isAcceptedTermsAndPolicy.setText(consentDefinition.getIntls().get(0).getAgreement());
            // Only ever made visible here; for other values the checkbox keeps the visibility it
            // already had.
            if (consentDefinition.getIsAcceptanceRequired().equalsIgnoreCase("Y")) {
                isAcceptedTermsAndPolicy.setVisibility(View.VISIBLE);
            }
        }
        // Setting a new listener replaces the previous one. Checking the box hides the validation
        // message; unchecking it only clears the flag.
        isAcceptedTermsAndPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                     valdationAcceptedTermsAndPolicy.setVisibility(View.INVISIBLE);
                    isAgreementAccepted = true;
                } else {
                    isAgreementAccepted = false;
                }
            }
        });

    }

    private void initializeViews(View view) {
        policyActionLayout = (LinearLayout) view.findViewById(R.id.policyActionLayout);
        layout_ok = (LinearLayout) view.findViewById(R.id.layout_ok);
        btnOk = (Button) view.findViewById(R.id.dialogbtn_ok);
        isAcceptedTermsAndPolicy = (CheckBox) view.findViewById(R.id.isAcceptedTermsAndPolicy);
        policyTitle = (TextView) view.findViewById(R.id.policyTitle);
        policyContent = (TextView) view.findViewById(R.id.policyContent);
        btnAccept = (TextView) view.findViewById(R.id.btn_accept);
        btnDecline = (TextView) view.findViewById(R.id.btn_decline);
        valdationAcceptedTermsAndPolicy = (TextView)view.findViewById(R.id.valdationAcceptedTermsAndPolicy);
        scrollView = (ScrollView) view.findViewById(R.id.policyScrollView);
        isAcceptedTermsAndPolicy.setClickable(true);
    }

    /**
     * Accept without the checkbox checked only shows the validation message. Decline always posts.
     * OK just closes the dialog.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_accept) {
            if (isAgreementAccepted) {
                valdationAcceptedTermsAndPolicy.setVisibility(View.INVISIBLE);
                // Counted before the request, so the callback can compare against the list size.
                // With two policies, the first accept gives 1 and the next policy is shown; the
                // second gives 2, which equals the size, so policyAccepted is sent.
                acceptedPolicesCount++;
                policyAcceptandDecline("Accepted");
            } else {
                valdationAcceptedTermsAndPolicy.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.btn_decline) {
            // Decline leaves the count alone; it is reset only after the server confirms the
            // decline.
            policyAcceptandDecline("Declined");
        } else if (viewId == R.id.dialogbtn_ok) {
            getDialog().dismiss();
        }

    }

    /**
     * Builds the consent body with holdLock Y inside entityLockInfo, the policy code, the
     * requested status, the acceptance flag and isAgreementAccepted as Y or N. It POSTs the body
     * to /consentlog on AsyncTaskManager.THREAD_POOL. The reply's status, not the requested one,
     * decides what happens next.
     */
    private void policyAcceptandDecline(final String status) {

        AsyncTaskListener policyAcceptandDeclineListner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson getGson = new Gson();
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String jsonString = getGson.toJson(mizeResponse.getItems().get(0));
                        ConsentDefinition respConsentDefinition = getGson.fromJson(jsonString, ConsentDefinition.class);

                        // The status comes from the server's copy of the consent record.
                        if (respConsentDefinition.getStatus().equalsIgnoreCase("Accepted")) {
                            if (acceptedPolicesCount == consentDefinitionList.size()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("policyAction", "policyAccepted");
                                resultReceiver.send(Activity.RESULT_OK, bundle);
                                getDialog().dismiss();
                            } else {
                                showPolicy();
                            }
                        } else if (respConsentDefinition.getStatus().equalsIgnoreCase("Declined")) {
                            acceptedPolicesCount = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("policyAction", "policyDeclined");
                            resultReceiver.send(Activity.RESULT_OK, bundle);
                            getDialog().dismiss();
                        }
                    } else if (status.equals("Accepted")) {
                        // The server did not report SUCCESS, so the early increment is undone and
                        // the same policy stays current.
                        acceptedPolicesCount--;
                    }
                } else if (status.equals("Accepted")) {
                    // No reply at all is handled the same way: an Accept is rolled back.
                    acceptedPolicesCount--;
                }

            }
        };

        String requestString = null;
        try {
            JSONObject mainObj = new JSONObject();
            JSONObject entityLockInfo = new JSONObject();
            entityLockInfo.put("holdLock", "Y");

            mainObj.put("entityLockInfo", entityLockInfo);
            mainObj.put("code", consentDefinition.getCode());
            mainObj.put("status", status);
            mainObj.put("isAcceptanceRequired", consentDefinition.getIsAcceptanceRequired());
            if (isAgreementAccepted) {
                mainObj.put("isAgreementAccepted", "Y");
            } else {
                mainObj.put("isAgreementAccepted", "N");
            }
            requestString = mainObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle requestBundle = new Bundle();
        requestBundle.putString("postString", requestString);
        requestBundle.putString("URL", "/consentlog");
        requestBundle.putString("REQUEST_TYPE", "POST");

        GenericAsyncTask consentDefinitionAsyncTask = new GenericAsyncTask(getActivity(), requestBundle, null, policyAcceptandDeclineListner, false);
        consentDefinitionAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
}
