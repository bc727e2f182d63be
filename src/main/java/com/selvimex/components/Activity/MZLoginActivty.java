/*
 * Builds a login screen from a JSON description in the app's assets, turning each listed field
 * into a floating-label input, a button, a social button or a header label, then wiring click
 * handlers onto the generated views by their position. A login button press reads the two inputs
 * and passes them to proceedWithLogin. When offline, proceedWithLogin checks them against stored
 * preferences; when online, it stores them and calls doLogin, which hands a bundle to a LoginTask.
 * The task reports back through onDoSignInTask, and on success handleLoginSuccess saves the
 * session, display name, role set and device id, then finishes with RESULT_OK. Tapping the back
 * icon also finishes with RESULT_OK, but with a "SKIPLOGIN" extra so the caller can tell a skip
 * from a real login.
 */
package com.selvimex.components.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.components.R;
import com.selvimex.dateformat.RetreiveDateFormatListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZEditTextFloatingLabel;
import com.selvimex.dywidgets.MZText;
import com.selvimex.logintask.LoginTask;
import com.selvimex.logintask.LoginTaskListener;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login task listener to receive the sign-in result, and the date-format listener,
 * whose callbacks do nothing here.
 */
public class MZLoginActivty extends Activity implements
        LoginTaskListener, RetreiveDateFormatListener {
    /**
     * Assigned only on the online path of proceedWithLogin, where it points at the "USER_PREF"
     * preference file.
     */
    private SharedPreferences user_preferences;
    /**
     * Read only in proceedWithLogin, where a null value takes the same path as an unchecked box.
     */
    private CheckBox rememberPwdCheckbox;
    /**
     * Both credential fields are overwritten from the input views on every login button press.
     */
    String username;
    String password;
    /**
     * Read once in onCreate and saved as "DEVICE_UUID" after a successful login; doLogin reads its
     * own local copy instead.
     */
    String deviceId;
    Button btnLogin;
    /**
     * Bound in onCreate to the input inside the first generated edit field; stays null if the JSON
     * produces no edit fields.
     */
    private TextInputEditText et_userName = null;
    /**
     * Holds the field descriptions parsed from login.json, in file order, which decides each
     * view's container and its getView argument.
     */
    ArrayList<MZMetaField> fieldList = null;
    private TextInputEditText et_pass = null;
    /**
     * Kept so displayErrorMessage can put error text on the layout around each input, not on the
     * input itself.
     */
    TextInputLayout et_userName_txt_label = null, et_password_txt_label = null;
    /**
     * Loaded from fonts/ccmize.ttf in assets and applied to the back icon text.
     */
    Typeface typeface = null;

    /**
     * Finishes without calling setResult, so the caller gets the default cancelled result rather
     * than the skip extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView; Android rejects requestWindowFeature
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mz_login_template);
        // If services.properties cannot be opened, the error is only logged and screen setup
        // carries on.
        try {
            NetworkFactory.getNetworkManager().init(this.getAssets().open(
                    "services.properties"), this);
        } catch (IOException e) {
            Log.d("CC#" + MZLoginActivty.class, e.getMessage(), e);
        }

        LinearLayout ll_btns = (LinearLayout) findViewById(R.id.layout_login_btn);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        LinearLayout ll_edittext_fields = (LinearLayout) findViewById(R.id.ll_edittext_fields);
        LinearLayout ll_addtional_btns = (LinearLayout) findViewById(R.id.ll_addtional_btns);
        LinearLayout ll_btns_header = (LinearLayout) findViewById(R.id.ll_btns_header);
        TextView txt_back_icon = (TextView) findViewById(R.id.txt_back_icon);
        TextView txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);

        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MZLoginActivty.this, "forgotPassword", Toast.LENGTH_SHORT).show();
            }
        });

        txt_back_icon.setTypeface(typeface);
        // Clears the field container so that child 0 and child 1 are the first two generated edit
        // fields, which the binding loop at the end relies on.
        ll_edittext_fields.removeAllViews();

        deviceId = CommonUtilities.getDeviceUID(this);
        // If the asset cannot be turned into a JSON object, obj is null and no views are
        // generated, so every later loop runs zero times.
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(MZLoginActivty.this, "login.json");
        JSONObject obj = CommonUtilities.getInstance().getJsonObject(json);

        // The back icon acts as a skip: the caller gets RESULT_OK plus the "SKIPLOGIN" extra.
        txt_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Skip Button functionality
                Intent skipIntent = new Intent();
                skipIntent.putExtra("SKIPLOGIN","skipLogin");
                setResult(Activity.RESULT_OK, skipIntent);
                finish();

            }
        });
        if (obj != null) {
            try {
                // A missing "login" object or "fieldList" array throws JSONException, which the
                // catch below only prints, leaving no fields built.
                JSONObject loginObj = obj.getJSONObject("login");
                JSONArray fieldArray = loginObj.getJSONArray("fieldList");
                fieldList = new ArrayList<>();
                if (fieldArray != null && fieldArray.length() > 0) {
                    for (int i = 0; i < fieldArray.length(); i++) {
                        // Each array element is turned back into text and mapped by Gson onto an
                        // MZMetaField.
                        fieldList.add(new Gson().fromJson(fieldArray.get(i).toString(), MZMetaField.class));
                    }
                }
                if (fieldList != null && fieldList.size() > 0) {
                    for (int i = 0; i < fieldList.size(); i++) {
                        MZMetaField field = fieldList.get(i);
                        // The type is matched case-insensitively; a type outside these four cases
                        // is skipped without creating a view.
                        switch (field.getType().toLowerCase()) {
                            case "textfloatlable":
                                MZEditTextFloatingLabel et = new MZEditTextFloatingLabel(this, field);
                                // The getView argument depends on the field's place in the whole
                                // list, not within its container, so the third entry passes 300
                                // whatever its type.
                                ll_edittext_fields.addView(et.getView((i + 1) * 100));
                                break;
                            case "button":
                                MZButton btn = new MZButton(this, field);
                                ll_btns.addView(btn.getView((i + 1) * 100));
                                break;
                            case "socialbutton":
                                MZButton socialBtn = new MZButton(this, field);
                                // With a weight sum of 2 and weight 1 on each social button, two
                                // social buttons split the row in equal halves.
                                ll_addtional_btns.setWeightSum(2);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
                                param.setMargins(10, 0, 10, 0);

                                ll_addtional_btns.addView(socialBtn.getView((i + 1) * 100), param);

                                break;
                            case "textview":
                                MZText label = new MZText(this, field);
                                ll_btns_header.addView(label.getView((i + 1) * 100));
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each social button's clickable view is the first child of its wrapper LinearLayout. It
        // is tagged with its order, so the first becomes "social_btn_0" and the second
        // "social_btn_1", which is what handleSocialBtnsClicks switches on.
        int socialCount = ll_addtional_btns.getChildCount();
        LinearLayout[] login_socialnw = new LinearLayout[socialCount];
        for (int i = 0; i < socialCount; i++) {
            login_socialnw[i] = (LinearLayout) ll_addtional_btns.getChildAt(i);
            login_socialnw[i].isClickable();
            login_socialnw[i].getChildAt(0).setTag("social_btn_" + i);
            login_socialnw[i].getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSocialBtnsClicks(v);
                }
            });
        }

        // Every view in the button container gets the same login handler, so each "button" entry
        // in the JSON starts a login whatever its label. Each view is assumed to be a LinearLayout
        // wrapping the Button.
        int count = ll_btns.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = ll_btns.getChildAt(i);

            Button btnLogin = (Button) ((LinearLayout) v).getChildAt(0);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the inputs only at click time, so the values in use are whatever is
                    // typed when the button is pressed.
                    username = et_userName.getText().toString();
                    password = et_pass.getText().toString();
                    proceedWithLogin(username, password);
                    Log.e("Login username", username);
                }

            });
        }

        // Index 1 binds the password input. Every other index re-binds the username from child 0,
        // so with three fields, index 2 just reads child 0 again.
        int et_counts = ll_edittext_fields.getChildCount();
        for (int i = 0; i < et_counts; i++) {
            if (i == 1) {
                View ll_user_pass = ll_edittext_fields.getChildAt(1);
                et_password_txt_label = (TextInputLayout) ((FrameLayout) ll_user_pass).getChildAt(0);
                et_pass = (TextInputEditText) et_password_txt_label.getChildAt(0);
                // The edit field's clear button is reused as a show/hide toggle, and its tag
                // records the current state.
                final TextView clear_button = (TextView) ((FrameLayout) ll_user_pass).getChildAt(1).findViewById(R.id.et_clear);
                clear_button.setText(getResources().getString(R.string.password_nonvisible));
                clear_button.setTextSize(20);
                clear_button.setTag("showPassword");
                clear_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A "showPassword" tag means the text is masked. Removing the
                        // transformation shows plain text, and the tag and icon flip so the next
                        // tap masks it again.
                        if (v.getTag().toString().equalsIgnoreCase("showPassword")) {
                            et_pass.setTransformationMethod(null);
                            v.setTag("hidePassword");
                            clear_button.setText(getResources().getString(R.string.password_visible));
                        } else {
                            et_pass.setTransformationMethod(new PasswordTransformationMethod());
                            v.setTag("showPassword");
                            clear_button.setText(getResources().getString(R.string.password_nonvisible));

                        }

                    }
                });

            } else {
                View ll_user_pass = ll_edittext_fields.getChildAt(0);
                et_userName_txt_label = (TextInputLayout) ((FrameLayout) ll_user_pass).getChildAt(0);
                et_userName = (TextInputEditText) et_userName_txt_label.getChildAt(0);
            }
        }

    }
    /**
     * Only the first two social tags show a toast; any other tag matches no case and does nothing.
     */
    private void handleSocialBtnsClicks(View view) {
        String btn = view.getTag().toString();
        switch (btn) {
            case "social_btn_0":
                Toast.makeText(this, "fb", Toast.LENGTH_SHORT).show();
                break;
            case "social_btn_1":
                Toast.makeText(this, "google plus", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Builds the request bundle with the keys loginId, password, deviceUID, deviceOS and
     * deviceName, then hands it to a LoginTask.
     */
    public void doLogin(String username, String password) {

        Bundle bundle = new Bundle();
        // Username of the User
        bundle.putString("loginId", username);
        bundle.putString("password", password);
        String deviceId = CommonUtilities.getDeviceUID(this);
        String deviceuid = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1) +
                String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) +
                String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)) + String.valueOf(Calendar.getInstance().get(Calendar.SECOND));

        bundle.putString("deviceUID", deviceId);

        // Device OS
        bundle.putString("deviceOS","Android");
        // Device Name
        bundle.putString("deviceName", Build.MODEL);

        // This activity is passed as the listener, so the outcome comes back through
        // onDoSignInTask.
        new LoginTask(this).onDoLogin(this, bundle);
    }

    /**
     * A null response shows a generic error dialog. Otherwise the status is compared
     * case-insensitively with "SUCCESS", and on a match the response items are serialised back to
     * JSON for handleLoginSuccess.
     */
    @Override
    public void onDoSignInTask(MizeResponse mizeResponse) {

        Gson gson = new Gson();
        if (mizeResponse != null) {
            String json = gson.toJson(mizeResponse.getItems());
            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                handleLoginSuccess(json);
            } else {
                CommonUtilities.getInstance()
                        .showDialog(this, "", "ok", "Login Failed", "ok");

            }
        } else {
            CommonUtilities.getInstance().showDialog(this, "", "Info", "Error", "ok");
        }

    }

    /**
     * Empty credentials stop here after error text is shown. Offline, login succeeds only when
     * both values equal the stored "USER_NAME" and "PASSWORD" preferences, which sets "LOGGEDIN"
     * and finishes. Online, the credentials are stored and the server login is started.
     */
    protected void proceedWithLogin(String username, String password) {

        if (areLoginCredentialsEmpty(username, password))
            return;
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) { // if
            // not
            // connected
            // to
            // internet
            String oldUsername = CommonUtilities.getInstance().getPreference(this, "USER_NAME");
            String oldPassword = CommonUtilities.getInstance().getPreference(this, "PASSWORD");

            if (username == null || password == null || oldUsername == null || oldPassword == null) {
                Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();

            } else if (username.equals(oldUsername) && password.equals(oldPassword)) {
                CommonUtilities.getInstance().savePreference(this, "LOGGEDIN", true);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();

            }
        } else {
            user_preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = user_preferences.edit();
            // Wipes every key in USER_PREF before writing, so values left by a previous user or
            // setting do not survive.
            editor.clear();
            editor.commit();

            // With the remember-password feature on, the password is kept only when the box is
            // checked and is removed otherwise. With the feature off, both values are always
            // stored.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_LOGIN_REMEMBER_PWD")) {

                if (rememberPwdCheckbox != null && rememberPwdCheckbox.isChecked()) { // "remember password" is
                    // checked
                    editor.putString("USER_NAME", username);
                    editor.putString("PASSWORD", password);
                    editor.putBoolean("REMEMBER_PASSWORD", true);
                    editor.commit();
                } else {
                    editor.putString("USER_NAME", username);
                    editor.remove("PASSWORD");
                    editor.putBoolean("REMEMBER_PASSWORD", false);
                    editor.commit();
                }
            } else {
                editor.putString("USER_NAME", username);
                editor.putString("PASSWORD", password);
                editor.commit();
            }
            // When the SSO feature is included, the credentials are still stored but no server
            // login is started from here.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_LOGIN_SSO")) {
                doLogin(username, password);
            }

        }

    }

    /**
     * Returns false only when both strings have at least one character; otherwise it shows error
     * text and returns true so proceedWithLogin stops.
     */
    private boolean areLoginCredentialsEmpty(String username, String password) {
        if (username.length() > 0 && password.length() > 0) {
            return false;
        } else {
            displayErrorMessage(username, password);
            return true;
        }
    }

    /**
     * Each empty value gets its own error, so leaving both blank marks both layouts.
     */
    private void displayErrorMessage(String username, String password) {
        String errorMsg = "Please enter ";
        if (username.equalsIgnoreCase("")) {
            et_userName_txt_label
                    .setError(errorMsg + "Email/User Id");
        }
        if (password.equalsIgnoreCase("")) {
            et_password_txt_label.setError(errorMsg + "Password ");
        }
    }

    /**
     * Only the first item of the response array is used. An empty array makes getJSONObject(0)
     * throw; the broad catch then logs it, and the screen stays open with no result set.
     */
    private void handleLoginSuccess(String json) {
        try {
            CommonUtilities.hasLoggedInValue=false;
            JSONArray jsonarray = new JSONArray(json);
            JSONObject item = jsonarray.getJSONObject(0);
            String userSessionInfoStr = item.toString();

            UserSessionInfo userSessionInfo = new Gson()
                    .fromJson(userSessionInfoStr, UserSessionInfo.class);
            // Save to shared preference
            CommonUtilities.getInstance().saveUserInfo(this, userSessionInfo);

            // check for null to avoid nullpointerException due to empty
            // userProfile data
            if (null != userSessionInfo && null != userSessionInfo.getUserProfile()) {


                // Build the intenal name and save the name
                StringBuilder localName = new StringBuilder();
                // Joins first and last name with a space and trims the result. For example, "Ann"
                // and "Lee" give "Ann Lee", a missing last name gives "Ann", and both missing give
                // an empty name.
                localName.append((userSessionInfo.getUserProfile()
                        .getFirstName() != null) ? userSessionInfo
                        .getUserProfile().getFirstName() + " " : "");
                localName
                        .append((userSessionInfo.getUserProfile().getLastName() != null) ? userSessionInfo
                                .getUserProfile().getLastName() : "");
                CommonUtilities
                        .getInstance()
                        .saveIntenalNameForApp(this,
                                localName.toString().trim());
            }

            // Copying the privilege list into a HashSet drops duplicate entries before the set is
            // saved under "ROLESET".
            Set<String> accessableRolesSet = new HashSet<String>(CommonUtilities.getInstance().accessablePrivilegesList);
            Log.e("@@Roleset", accessableRolesSet.toString());
            // Save the privileges to preference

            AccessControlManager.getInstance().saveRolePreference(this,
                    "ROLESET", accessableRolesSet);

            CommonUtilities.getInstance().savePreference(this, "DEVICE_UUID", deviceId);
            if (getUserId(userSessionInfoStr) != null) {

                getUserId(userSessionInfoStr);

            }

            // Reached only if every step above succeeded; any exception skips the result and
            // leaves the activity open.
            setResult(Activity.RESULT_OK);
            finish();

        } catch (Exception ex) {
            Log.e(MZLoginActivty.class + "", "Excception:" + ex.toString());
            ex.printStackTrace();
        }
    }


    /**
     * Both date-format callbacks are empty, so their events have no effect on this screen.
     */
    @Override
    public void onDateFormatTaskStarted() {

    }

    @Override
    public void OnDateFormatTaskCompleted(MizeResponse mizeResponse) {

    }

    /**
     * Passes the user id and locale string straight to the localization helper's data source.
     */
    private void saveUserLocales(String userId, String localesStr) {
        LocalizationHelper.getInstance().datasource.setUserLocales(userId,
                localesStr);
    }

    /**
     * Parses the whole session JSON again just to read its id. Malformed JSON makes Gson throw
     * here, and handleLoginSuccess catches that with its broad catch.
     */
    private String getUserId(String userJson) {
        UserSessionInfo userInfo = new Gson().fromJson(userJson,
                UserSessionInfo.class);
        return userInfo.getId();
    }

}
