/*
 * Shows a form with old, new and confirm password fields, posts them as a JSON body to a
 * background password-change task, and reacts to the result that task broadcasts back. The
 * receiver is registered in onResume and unregistered in onPause, so results are only handled
 * while the screen is in the foreground. On success it shows a success dialog and navigates back.
 * On failure it parses the response as Meta and shows a device-block alert, the server's first
 * message or a generic failure dialog. Labels, title and colours come from localization and
 * branding data held by the main activity, and the action bar leaves tab navigation while this
 * screen is shown.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.PasswordChangeAsyncTaskPost;

public class ChangePasswordFragment extends Fragment {

    /**
     * Host activity viewed as a navigation listener, assigned in onAttach, where a host that does
     * not implement the interface makes the cast fail at once.
     */
    private MizeUtil.NavigateToTabFragmentListener mCallback;

    private TextView oldPasswordTextView;
    private TextView newPasswordTextView;
    private TextView confirmNewPasswordTextView;

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmNewPasswordEditText;

    private Button changePasswordButton;

    /**
     * Failure response parsed in handleChangePasswordResult; handleDeviceBlock parses the same
     * string again on its own rather than reading this field.
     */
    private Meta meta;

    private AlertDialog device_block_alertDialog;

    /**
     * Runtime class name, so a subclass logs under its own name.
     */
    private String loggerTag = getClass().getName();

    /**
     * Starts as a default object so the branding getters have a non-null target even if
     * initBrandPropertiesObject finds nothing.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();

    /**
     * Receives the broadcast sent when the password task finishes; the action checked here must
     * match the filter built in registerBR. Any exception, including a null action, is logged
     * instead of escaping onReceive on the main thread.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context localContext, Intent intent )
        {
            try {
                if(intent.getAction().equals("com.selvimex.pdi.change_password_return_intent"))
                {
                    // A missing success extra defaults to false, so an incomplete intent is
                    // handled as a failed change.
                    handleChangePasswordResult(
                            intent.getBooleanExtra("com.selvimex.pdi.change_password_success_value",false),
                            intent.getStringExtra("com.selvimex.pdi.change_password_return_value"));
                }
            }catch (Exception e){
                Log.e(loggerTag, e.getMessage());
            }
        }
    };

    /**
     * On success, clears the shared retry flag on MainActivity, shows the success dialog on the
     * activity and pops this screen. On failure the body is parsed as Meta. Only a non-empty app
     * message list is handed to handleDeviceBlock. A null result, an empty list or JSON that fails
     * to parse (caught below) all fall through to the fixed failure dialog.
     */
    private void handleChangePasswordResult(boolean isSuccess , String resultString) {

        Log.d(loggerTag,"handleChangePasswordResult method");

        Log.i(loggerTag,"Change password successful value : " + isSuccess);

        if(isSuccess)
        {
            MainActivity.isTryAgainPressed = false;
            MizeUtil.showDialog(MainActivity.getInstance() , R.string.Password_Success);
            // The dialog is attached to the activity, so it stays visible after this fragment is
            // popped.
            MainActivity.getInstance().onBackPressed();
        }
        else
        {
            // Tracks whether the response went to handleDeviceBlock; the generic dialog is skipped
            // once a non-empty message list has been found.
            boolean shown = false;
            try {
                Gson mGsonDeviceBLocked = new Gson();
                meta = mGsonDeviceBLocked.fromJson(resultString, Meta.class);
                if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() != 0) {
                    handleDeviceBlock(resultString);
                    shown = true;
                }
            }catch (Exception e){
                Log.e(loggerTag, e.getMessage());
            }
            if (!shown) {
                MizeUtil.showDialog(MainActivity.getInstance() , "Password change failed");
            }

        }
    }

    /**
     * Fails fast when the host does not implement NavigateToTabFragmentListener, rethrowing with a
     * message that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }

    /**
     * Order matters. Branding is loaded before the views are found, and the labels and branding
     * are applied only after every view field is assigned, because both helpers dereference those
     * fields.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.change_password_layout, container, false);

        initBrandPropertiesObject();

        oldPasswordTextView = (TextView) v.findViewById(R.id.oldPasswordTextView);
        newPasswordTextView = (TextView) v.findViewById(R.id.newPasswordTextView);
        confirmNewPasswordTextView = (TextView) v.findViewById(R.id.confirmNewPasswordTextView);

        oldPasswordEditText = (EditText) v.findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = (EditText) v.findViewById(R.id.newPasswordEditText);
        confirmNewPasswordEditText = (EditText) v.findViewById(R.id.confirmNewPasswordEditText);

        changePasswordButton = (Button) v.findViewById(R.id.changePasswordButton);

        changePasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        displayLocaleLabels();

        applyBrandingToChangePwd();

        return v;
    }

    /**
     * Labels get the label font size and colour, and the edit fields get the value size and
     * colour; EditText extends TextView, so the same helpers serve both. The button's background
     * and caption colours are changed only when the brand supplies a non-empty colour string.
     */
    private void applyBrandingToChangePwd(){

        BrandingHelper.setFontSizeToTextView(oldPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(oldPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());

        BrandingHelper.setFontSizeToTextView(newPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(newPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());

        BrandingHelper.setFontSizeToTextView(confirmNewPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(confirmNewPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());




        BrandingHelper.setTextColorToTextViewText(oldPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(newPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(confirmNewPasswordTextView, mzProfileBrandProperties.getProfileLblColor());

        BrandingHelper.setTextColorToTextViewText(oldPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(newPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(confirmNewPasswordEditText, mzProfileBrandProperties.getProfileValueColor());

        if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnBgColor())) {
            try {
                // An unparsable colour string (Color.parseColor throws IllegalArgumentException)
                // or a background that is not a GradientDrawable ends in a catch that only logs,
                // leaving the button's layout styling unchanged.
                GradientDrawable bgShape = (GradientDrawable)changePasswordButton.getBackground();
                bgShape.setColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnBgColor()));
            } catch (NumberFormatException e) {
                Log.e(loggerTag, e.getMessage(), e);
            } catch (Exception e) {
                Log.e(loggerTag, e.getMessage(), e);
            }
        }
        if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnCaptionColor())) {
            try {
                changePasswordButton.setTextColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnCaptionColor()));
            } catch (NumberFormatException e) {
                Log.e(loggerTag, e.getMessage(), e);
            } catch (Exception e) {
                Log.e(loggerTag, e.getMessage(), e);
            }
        }
    }

    /**
     * Each lookup uses the resource string as the localization key, and a null result means no
     * override, so the layout text stays. Only the title has an explicit fallback, to
     * R.string.Change_Password. The Label_Change_Password key supplies both the title and the
     * button caption.
     */
    private void displayLocaleLabels()
    {

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null) {
            MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)));
        } else {
            MainActivity.getInstance().setTitle(getResources().getString(R.string.Change_Password));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Old_Password)) != null) {
            oldPasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Old_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Password)) != null) {
            newPasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Confirm_New_Password)) != null) {
            confirmNewPasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Confirm_New_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null) {
            changePasswordButton.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)));
        }
    }

    /**
     * Hides the activity's "new" action and invalidates the options menu so it is rebuilt without
     * it. Registers the result receiver and switches the action bar to standard mode, which hides
     * the tabs.
     */
    @Override
    public void onResume() {

        super.onResume();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        registerBR();
        MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Unregisters first, so a result that arrives while paused is not handled by this fragment.
     * Then restores tab navigation for the screens underneath.
     */
    @Override
    public void onPause() {

        super.onPause();
        unregisterBR();
        MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }


    private void registerBR(){

        // Registered on MainActivity rather than on the fragment, so unregisterBR must use the
        // same activity instance.
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.change_password_return_intent"));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is only logged.
     */
    private void unregisterBR(){
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        }catch (Exception e){
            Log.e(loggerTag, e.getMessage());
        }
    }


    /**
     * All three field values, including empty strings, go into the body unchanged, and this method
     * does no checking of its own. For example, old "a", new "b" and confirm "b" produce
     * {"oldPassword":"a","password":"b","repeatPassword":"b"}. The thread-pool executor lets the
     * task run alongside other AsyncTasks instead of queueing on the serial default. The outcome
     * returns only through the broadcast handled by receiver.
     */
    private void changePassword(){
        Log.d(loggerTag , "changePassword method");

        JsonObject body = new JsonObject();
        body.addProperty("oldPassword", oldPasswordEditText.getText().toString());
        body.addProperty("password", newPasswordEditText.getText().toString());
        body.addProperty("repeatPassword", confirmNewPasswordEditText.getText().toString());
        String postData = body.toString();
        new PasswordChangeAsyncTaskPost(MainActivity.getInstance() , postData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , (Void[])null);
    }

    /**
     * Looks up the profile branding by its fully qualified class name and falls back to a default
     * object when the brand manager has none, so later getters never run on null.
     */
    private void initBrandPropertiesObject(){

        this.mzProfileBrandProperties = (MZProfileBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");

        if(mzProfileBrandProperties == null){

            this.mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }


    /**
     * Parses the response again. When the first app message's code equals DEVICE_BLOCKED, ignoring
     * case, it builds the title, message and OK caption and shows the device-block alert. Any
     * other code shows the first message's short description in a plain dialog and clears the
     * retry flag. When the list is empty or the first short description is null, it shows nothing.
     */
    public void handleDeviceBlock(String responseString) {

        Meta mResponse = null;
        try {
            mResponse = new Gson().fromJson(responseString,
                    Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mResponse != null) {

            if (mResponse.getAppMessages().size() > 0
                    && mResponse.getAppMessages().get(0).getShortDesc() != null) {

                if ("DEVICE_BLOCKED".equalsIgnoreCase(mResponse.getAppMessages().get(0).getCode())) {

                    if (mResponse.getAppMessages() != null
                            && mResponse.getAppMessages().size() > 0
                            && mResponse.getAppMessages().get(0)
                            .getShortDesc() != null) {

                        String title = "";
                        String msg = "";
                        String strOk = "";

                        // Each of the three strings starts from its resource default and is
                        // replaced only when the localization lookup for its label key is
                        // non-null.
                        title = MainActivity
                                .getInstance()
                                .getResources()
                                .getString(
                                        R.string.deactivation_title);

                        if (LocalizationHelper
                                .getLabelDisplayValue(MainActivity
                                        .getInstance()
                                        .getResources()
                                        .getString(
                                                R.string.Label_Device_Blocked_Title)) != null) {

                            title = LocalizationHelper
                                    .getLabelDisplayValue(MainActivity
                                            .getInstance()
                                            .getResources()
                                            .getString(
                                                    R.string.Label_Device_Blocked_Title));
                        }

                        msg = MainActivity.getInstance()
                                .getString(
                                        R.string.deactivation_msg);
                        if (LocalizationHelper
                                .getLabelDisplayValue(MainActivity
                                        .getInstance()
                                        .getResources()
                                        .getString(
                                                R.string.Label_Device_Blocked_Msg)) != null) {

                            msg = LocalizationHelper
                                    .getLabelDisplayValue(MainActivity
                                            .getInstance()
                                            .getResources()
                                            .getString(
                                                    R.string.Label_Device_Blocked_Msg));
                        }

                        strOk = MainActivity.getInstance()
                                .getResources()
                                .getString(R.string.Label_OK);
                        if (LocalizationHelper
                                .getLabelDisplayValue(MainActivity
                                        .getInstance()
                                        .getResources()
                                        .getString(R.string.Label_OK)) != null) {
                            strOk = LocalizationHelper
                                    .getLabelDisplayValue(MainActivity
                                            .getInstance()
                                            .getResources()
                                            .getString(R.string.Label_OK));
                        }

                        // The server's short description goes on a new line after the localized
                        // message; with message "M" and description "S" the text is "M\nS". It is
                        // passed both as the first message argument and again after the title.
                        String blockMsg = msg + "\n"
                                + mResponse.getAppMessages().get(0)
                                .getShortDesc();

                        CommonUtilities
                                .getInstance()
                                .showDeviceBlockAlert(
                                        MainActivity.getInstance(),
                                        blockMsg, title, blockMsg,
                                        strOk);
                    }
                } else {
                    // Non-block failures show the server's own first short description instead of
                    // a fixed text.
                    MizeUtil.showDialog(MainActivity.getInstance() , mResponse.getAppMessages().get(0).getShortDesc());

                    MainActivity.isTryAgainPressed = false;
                }
            }
        }
    }

}
