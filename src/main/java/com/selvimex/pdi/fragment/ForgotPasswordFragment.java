/*
 * Runs the password-reset screen: the user enters a login id and taps the action-bar send button,
 * which posts a JSON body through ForgotPasswordAsyncTaskPost on a thread pool. The outcome comes
 * back as a broadcast, which the fragment only hears between onResume and onPause, when its
 * receiver is registered. Branding properties are loaded and applied to the label and icon while
 * the view is created. A static flag marks the screen as active from view creation or resume until
 * pause.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZForgetPasswordProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.ForgotPasswordAsyncTaskPost;

public class ForgotPasswordFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance; set true in onCreateView and onResume,
     * false in onPause.
     */
    public static boolean isForgotPassword = false;

    private MizeUtil.NavigateToTabFragmentListener mCallback;
    private ImageView iconForgetPassword;
    private TextView forgotPasswordResultText;
    /**
     * Overwritten by each failed result that is parsed; holds only the latest parsed response.
     */
    private Meta meta;
    private LinearLayout resultLayout;

    /**
     * Starts as a default instance so the field is never null; initBrandPropertiesObject replaces
     * it during view creation.
     */
    MZForgetPasswordProperties mzForgetPasswordProperties=new MZForgetPasswordProperties();

    protected TextView registeredEmailTextView;
    private EditText registeredEmailEditText;
    private String loggerTag = this.getClass().getName();

    /**
     * Registered on the activity without a handler, so onReceive runs on the main thread and may
     * touch the views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(
                        "com.selvimex.pdi.forgot_password_return_intent")) {
                    // A missing success extra defaults to false, so such a broadcast is handled as
                    // a failure and its body is parsed as error JSON.
                    boolean success = intent.getBooleanExtra(
                            "com.selvimex.pdi.forgot_password_success_value", false);
                    String result = intent
                            .getStringExtra("com.selvimex.pdi.forgot_password_return_value");

                    handleForgotPasswordResult(success, result);
                }
            } catch (Exception e) {
                // Any exception here, including one from a null action, is logged and the
                // broadcast is dropped.
                Log.e(loggerTag, e.getMessage());
            }
        }
    };

    /**
     * Always shows the result area. On failure the body is read as a Meta JSON and the first app
     * message's short description is shown. If the JSON is null, unparsable or has no messages,
     * the text is left empty.
     */
    private void handleForgotPasswordResult(boolean isSuccess, String jsonString) {
        Log.d(loggerTag, "handleForgotPasswordResult method");

        // The text is cleared first so a message from an earlier attempt does not stay when
        // parsing fails or gives no messages.
        resultLayout.setVisibility(View.VISIBLE);
        forgotPasswordResultText.setText("");
        if (isSuccess) {
            forgotPasswordResultText
                    .setText("Your password has sent to your registered email ID");
        } else

            try {
                Gson gson = new Gson();
                meta = gson.fromJson(jsonString, Meta.class);

                if (meta != null && meta.getAppMessages() != null
                        && meta.getAppMessages().size() != 0) {
                    forgotPasswordResultText.setText(meta.getAppMessages().get(0)
                            .getShortDesc());
                }
            } catch (Exception e) {
                Log.e(loggerTag, e.getMessage());
            }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails at once
            // with a message naming that requirement.
            mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.forgot_password_layout, container,
                false);

        // set forgot password flag to true
        isForgotPassword = true;
        setHasOptionsMenu(true);
        //configuration branding properties
        initBrandPropertiesObject();

        registeredEmailTextView = (TextView) v
                .findViewById(R.id.registeredEmailTextView);
        registeredEmailEditText = (EditText) v
                .findViewById(R.id.registeredEmailEditText);
        iconForgetPassword = (ImageView) v.
                findViewById(R.id.icon_forgetPassword);
        forgotPasswordResultText = (TextView) v
                .findViewById(R.id.forgotPasswordResultText);
        resultLayout = (LinearLayout) v.findViewById(R.id.resultLayout);
        //apply branding colors
        applyBrandingToForgetPassword();
        // Each step is null-checked so a missing config source or tenant code keeps the default
        // email prompt; only tenant "kcma", in any case, gets the user-id prompt.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            registeredEmailTextView.setText(R.string.enter_user_id);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        isForgotPassword = true;
        // Cleared before invalidateOptionsMenu, which makes the activity rebuild its menu and call
        // this fragment's onCreateOptionsMenu.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().getActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // set the action bar title
        MainActivity.getInstance().setTitle(R.string.forget_password);
        MainActivity.getInstance().invalidateOptionsMenu();
        // Paired with unregisterBR in onPause, so a result broadcast sent while the screen is
        // paused is never handled here.
        registerBR();
        FloatingMenuHelper.disableFloatingMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The send control is the action view of sendItem, so its click listener is attached here
        // rather than through onOptionsItemSelected.
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.send_menu, menu);
        View v = menu.findItem(R.id.sendItem).getActionView();
        TextView sendButton = (TextView) v.findViewById(R.id.btn_send);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result area is hidden while a request runs; handleForgotPasswordResult shows
                // it again when the broadcast arrives.
                resultLayout.setVisibility(View.INVISIBLE);
                MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.registeredEmailEditText);
                forgotPassword();
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();

        isForgotPassword = false;
        unregisterBR();
        FloatingMenuHelper.enableFloatingMenu();
    }

    private void registerBR() {
        MainActivity.getInstance().registerReceiver(
                receiver,
                new IntentFilter("com.selvimex.pdi.forgot_password_return_intent"));
    }

    private void unregisterBR() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so that case is logged
            // instead of crashing onPause.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage());
        }
    }

    private void forgotPassword() {
        Log.d(loggerTag, "forgotPassword method");
        // build the request body with proper JSON escaping of the entered login id
        JsonObject postJson = new JsonObject();
        // The text is sent as is, even when empty; typing abc gives the body {"loginId":"abc"}.
        postJson.addProperty("loginId", registeredEmailEditText.getText().toString());
        String postData = postJson.toString();

        ForgotPasswordAsyncTaskPost forgotPasswordAsyncTask = new ForgotPasswordAsyncTaskPost(
                MainActivity.getInstance(), postData);
        // Runs on the shared thread pool so the request does not wait behind other AsyncTasks on
        // the default serial executor.
        forgotPasswordAsyncTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
    private void initBrandPropertiesObject() {
        // Properties are looked up by class name; a null result falls back to a default object so
        // the getters in applyBrandingToForgetPassword can be called safely.
        mzForgetPasswordProperties=(MZForgetPasswordProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZForgetPasswordProperties.class.getName());
        if(mzForgetPasswordProperties==null){
            mzForgetPasswordProperties=new MZForgetPasswordProperties();
        }
    }
    private void applyBrandingToForgetPassword(){
        try {
            // Each branding value is optional and applied only when non-empty; an unparsable
            // colour such as "red1" makes Color.parseColor throw, which the generic catch logs,
            // skipping the later steps.
            if(!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getLabelColor())) {
                registeredEmailTextView.setTextColor(Color.parseColor(mzForgetPasswordProperties.getLabelColor()));
            }
            if(!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getLabelFontSize())) {
                // setTextSize(float) reads the value in scaled pixels; text such as "14px" throws
                // NumberFormatException, which is logged and stops the remaining branding.
                registeredEmailTextView.setTextSize(Float.parseFloat(mzForgetPasswordProperties.getLabelFontSize()));
            }
            if(!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getForgetPasswordIcon())) {
                // getIdentifier returns 0 when no drawable has that name, in which case the icon
                // from the layout is kept.
                int test=getResources().getIdentifier(mzForgetPasswordProperties.getForgetPasswordIcon(), "drawable", MainActivity.getInstance().getPackageName());
                if(test!=0){
                    iconForgetPassword.setImageBitmap(null);
                    iconForgetPassword.setImageResource(getResources().getIdentifier(mzForgetPasswordProperties.getForgetPasswordIcon(), "drawable", MainActivity.getInstance().getPackageName()));
                }
            }
        } catch (NumberFormatException e) {
            Log.e(loggerTag, e.getMessage(), e);
        }catch(Exception e){
            Log.e(loggerTag, e.getMessage(), e);
        }
    }
}
