/*
 * Runs the login screen, which has two ways in: a username with a password (sign-in button or the
 * keyboard's Done action), or a username with an access token (go button, a barcode JSON left in
 * preferences, or OCR of a photo taken and cropped here). Both ways fill a Bundle and start
 * LoginWithTokenAsyncTaskPost on the thread pool. The outcome returns as a broadcast to the
 * receiver that onResume registers and onPause removes. A successful login stores session
 * preferences and then asks for date formats, and that second broadcast is what moves to the home
 * fragment. Offline password logins are checked against stored credentials instead. Static fields
 * carry state between the camera and crop results, SSOAsyncProcessTask and updateResults.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZLoginBCProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.EntityResponse;
import com.selvimex.domain.form.FormEntity;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Role;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.activity.SSOAsyncProcessTask;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.web.GetDateFormatAsyncTaskPost;
import com.selvimex.pdi.web.LoginWithTokenAsyncTaskPost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import models.UserSessionInfo;

import org.json.JSONArray;

/**
 * Implements OnKeyListener so that key events from the three input fields go to onKey, where the
 * back key finishes the whole activity.
 */
public class LoginFragment extends Fragment implements View.OnKeyListener {

    protected static DownloadListAdapter adapter;

    private static InspectionForm inspectionForm;
    private static EntityResponse[] entityResponse = null;
    private static InspectionForm[] formDefDataObject = null;
    private static InspectionForm[] item = null;
    /**
     * The only list getInspectionForm scans. It is static, so every instance of this fragment
     * shares it.
     */
    private static ArrayList<InspectionForm[]> mPdiList = null;

    private EditText edEmail;

    private EditText edPassword;

    private EditText accessCodeEditText;

    public Button loginBtn;

    public Button forgotPasswordBtn;

    public TextView txtErrorMessage;

    private Button goButton;

    /**
     * Set in onActivityResult just before the SSO task starts. updateResults finds the access code
     * field through it, so it only works after a crop result has arrived.
     */
    public static Activity mActivity;

    /**
     * Static so the crop output location set in perform_crop is still available when request code
     * 2 comes back in onActivityResult.
     */
    private static Uri mCropImagedUri;
    private Uri imageFileUri;
    ImageView userImage;
    ImageView pwdImage;
    /**
     * Set to false in onCreateView and on every broadcast received, and toggled by
     * changeMNetworkActive just before an online password login.
     */
    private boolean mNetworkActive = false;
    /**
     * The default instance is replaced in onCreateView by the brand manager's properties, which
     * may be null; applyBranding does nothing in that case.
     */
    public MZLoginBCProperties mzLoginBCProps = new MZLoginBCProperties();

    private PdiListAdapter.Command mCommand = null;
    private Meta meta = null;

    private boolean mOverwrite = true;

    private String imageFilePath = null;

    /**
     * App-private file name given to the SSO task as its output, and deleted first so each run
     * starts without an old result.
     */
    private String resultUrl = "result.txt";

    public static boolean flag_ocr_sso = false;
    public static boolean isScanned_sso = false;

    /**
     * Counts resumes so that checkBarcode runs only on the first onResume of this fragment
     * instance.
     */
    private int count = 0;

    private SharedPreferences user_preferences;

    private String loggerTag = getClass().getName();

    /**
     * Walks the static mPdiList and stops at the first array whose first element has the same id
     * as entresponse. With no match it returns the last array visited, and it returns null when
     * the list is null or empty. Example: for [A],[B],[C], an id equal to B's returns [B], and an
     * unknown id returns [C]. An empty array in the list throws on form[0].
     */
    private InspectionForm[] getInspectionForm(FormEntity entresponse, ArrayList<InspectionForm[]> mpdiList) {
        InspectionForm[] form = null;
        for (int i = 0; mPdiList != null && i < mPdiList.size(); i++) {
            form = mPdiList.get(i);
            if (entresponse.getId().equals(form[0].getId())) {
                break;
            }
        }
        return form;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The layout comes from getLayout so that subclasses can swap it. attachToRoot is false
        // because the fragment manager adds the returned view itself.
        View v = inflater.inflate(getLayout(), container, false);
        // An exception anywhere in this block is printed and the rest of the block is skipped,
        // leaving later fields or listeners unset. The barcode and OCR setup below runs in either
        // case.
        try {
            mNetworkActive = false;
            // The action bar stays hidden while this screen is up. onPause shows it again and
            // onResume hides it again.
            MainActivity.getInstance().getActionBar().hide();

            userImage = (ImageView) v.findViewById(R.id.userIDLogo);
            // bringToFront raises each icon above its siblings in the layout so it is drawn over
            // the neighbouring fields.
            userImage.bringToFront();
            pwdImage = (ImageView) v.findViewById(R.id.passwordLogo);
            pwdImage.bringToFront();
            edEmail = (EditText) v.findViewById(R.id.userName);
            edPassword = (EditText) v.findViewById(R.id.password);
            initErrorField(v);
            loginBtn = (Button) v.findViewById(R.id.signIn);
            forgotPasswordBtn = (Button) v.findViewById(R.id.forgotPassword);
            accessCodeEditText = (EditText) v.findViewById(R.id.accessCodeEditText);
            goButton = (Button) v.findViewById(R.id.goButton);
            // Must run after the three EditTexts are bound, because it installs this fragment as
            // their key listener.
            addKeyListeners();
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtErrorMessage.setVisibility(View.INVISIBLE);
                    // Takes the token path. It checks only the username and access code, although
                    // the password text is sent along as well.
                    proceedLoginWithToken(edEmail.getText().toString(), edPassword.getText().toString(),
                            accessCodeEditText.getText().toString());
                }
            });

            // Looks up branding properties by class name and casts the result. Any failure in the
            // lookup, the cast or applyBranding skips the listener setup that follows.
            mzLoginBCProps = (MZLoginBCProperties) MainActivity.getMainActivityInstance().brandManager
                    .getBrandingProperties("com.selvimex.domain.branding.MZLoginBCProperties");
            // Must come after loginBtn is bound, because applyBranding reads its background
            // drawable.
            applyBranding(v, mzLoginBCProps);

            forgotPasswordBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    forgetPassword();
                }
            });

            edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The Done action on the password field does the same as the sign-in button.
                    // handled stays false, so the keyboard's default Done handling still runs
                    // afterwards.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        proceedWithLogin(edEmail.getText().toString(), edPassword.getText().toString());
                    }
                    return handled;
                }
            });

            loginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    proceedWithLogin(edEmail.getText().toString(), edPassword.getText().toString());
                }
            });
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        ImageView imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);

        // Opens the scanner activity. checkBarcode reads the "barcode" preference, but only on the
        // first resume.
        imgScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
                startActivity(intent);
            }
        });

        Button button_ocr = (Button) v.findViewById(R.id.btn_ocr_sso) ;

        button_ocr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera is told to write to the fixed file from getOutputMediaFileUri.
                // Request code 0 is matched in onActivityResult to start the crop.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri fileUri = getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(intent, 0);
            }
        });



        return v;
    }

    /**
     * Hook for subclasses that need a different layout with the same view ids.
     */
    protected int getLayout() {
        return R.layout.login;
    }

    /**
     * Shows the action bar again and hides the keyboard for three field ids before switching to
     * the fragment MainActivity supplies for password recovery.
     */
    protected void forgetPassword() {

        MainActivity.getInstance().getActionBar().show();
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.username);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.accessCodeEditText);
        ForgotPasswordFragment newFragment = MainActivity.getMainActivityInstance().getForgetPasswordFragment();
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
    }

    /**
     * Hook that binds txtErrorMessage. It must run before any credential check, because every
     * check writes to that view.
     */
    protected void initErrorField(View v) {
        txtErrorMessage = (TextView) v.findViewById(R.id.txtErrorMessage);
    }

    // method to add key listeners for the input fields.
    private void addKeyListeners() {

        edEmail.setOnKeyListener(this);
        edPassword.setOnKeyListener(this);
        accessCodeEditText.setOnKeyListener(this);
    }

    /**
     * Two-stage chain. Code 0 (photo taken) starts a crop with code 2, and code 2 (crop done)
     * starts OCR. Any other code or a cancelled result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            // The capture path is fixed, so recomputing it gives the same file the camera wrote.
            // The returned data intent is not needed.
            imageFileUri = getOutputMediaFileUri();
            perform_crop(imageFileUri);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            if (mCropImagedUri != null) {
                // If no crop URI is set, imageFilePath keeps its previous value, which is null on
                // the first run.
                imageFilePath = mCropImagedUri.getPath();
            }
            // delete existing file, to enable overwriting
            try {
                MainActivity.getInstance().deleteFile(resultUrl);
            } catch (Exception e) {
                // Fail silently - this is the 1st time you are trying to save
            }
            mActivity = getActivity();
            // Passes the cropped image path and the result file name. The task receives this
            // fragment, and updateResults reads the recognised value from the task's static field.
            new SSOAsyncProcessTask(this, mActivity, "SSO").execute(imageFilePath, resultUrl);
        }
    }

    /**
     * Fills the access code field from SSOAsyncProcessTask.serialValueSSO. It needs mActivity to
     * have been set by onActivityResult.
     */
    public void updateResults(String serialvalue) {
        EditText editText = (EditText) mActivity.findViewById(R.id.accessCodeEditText);
        editText.setText(SSOAsyncProcessTask.serialValueSSO);
    }

    /**
     * Every call gives the same path, so capture and crop use one file and each new photo replaces
     * the last.
     */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    public static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KCMA");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "image.jpg");
        return mediaFile;
    }

    /**
     * Builds the crop intent around the stored imageFileUri and returns false if it is null.
     * return-data false makes the crop app write to the EXTRA_OUTPUT file rather than return a
     * bitmap. Any exception, such as ActivityNotFoundException when no app handles the crop
     * action, shows a toast and returns false.
     */
    protected boolean perform_crop(Uri fileUri) {
        Uri picUri = null;
        try {

            if (imageFileUri != null)
                picUri = imageFileUri;
            else
                return false;

            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            cropIntent.setDataAndType(picUri, "image/*");

            cropIntent.putExtra("crop", "true");

            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);

            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 100);

            cropIntent.putExtra("return-data", false);

            // Creates an empty CROP1_<millis>.jpg file under the mypics1 folder. A failure to
            // create it is only logged, and the URI is still handed to the crop app.
            File f = createNewFile("CROP1_");
            try {
                f.createNewFile();
            } catch (IOException ex) {
                Log.e("io", ex.getMessage());
            }

            Uri outputUri = Uri.fromFile(f);

            // Stored in the static field so the code-2 branch of onActivityResult can read the
            // cropped file's path.
            mCropImagedUri = outputUri;

            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);

            startActivityForResult(cropIntent, 2);
        } catch (Exception anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Falls back to the IMG_ prefix for a null or empty prefix. mkdir creates only one directory
     * level. The name is prefix plus current milliseconds plus .jpg, and an existing file with
     * that name is deleted and recreated empty.
     */
    private File createNewFile(String prefix) {
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            prefix = "IMG_";
        }
        File newfile;
        File directory = new File(Environment.getExternalStorageDirectory() + "/mypics1/");

        if (!directory.exists()) {
            if (directory.mkdir()) {
                Log.d(MainActivity.getInstance().getClass().getName(), directory.getAbsolutePath() + " directory created");
            }
        }
        newfile = new File(directory, prefix + System.currentTimeMillis() + ".jpg");
        if (newfile.exists()) {
            newfile.delete();
            try {
                newfile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return newfile;
    }

    /**
     * Hides the keyboard and resets the navigation mode, then validates loginId and token (not the
     * password). If both are present, it sends the three values plus device fields. The reply
     * arrives as the token_login_return_intent broadcast.
     */
    protected void proceedLoginWithToken(String loginId, String password, String token) {
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.username);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.accessCodeEditText);
        MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        if (!areTokenLoginCredentialsEmpty(loginId, token)) {

            Bundle bundle = new Bundle();
            bundle.putString("loginId", loginId);
            bundle.putString("password", password);
            bundle.putString("token", token);

            // The session device id is also kept in MainActivity.deviceUUID, which the receiver
            // saves as DEVICE_UUID after a successful login.
            String deviceId = MainActivity.getMainActivityInstance().getDeviceIDForSession();
            MainActivity.deviceUUID = deviceId;
            String deviceIdTemp = String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
                    + String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1)
                    + String.valueOf(Calendar.getInstance().get(Calendar.DATE))
                    + String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                    + String.valueOf(Calendar.getInstance().get(Calendar.MINUTE))
                    + String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
            bundle.putString("deviceUID", deviceId);
            bundle.putString("deviceOS", "Android");
            bundle.putString("deviceName", Build.MODEL);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new LoginWithTokenAsyncTaskPost(MainActivity.getInstance(), bundle)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

        }
    }

    /**
     * Returns true when either value is empty and shows the message from getTokenErrorMessage.
     * Otherwise it hides the error view. The callers pass getText().toString(), so the arguments
     * are never null there.
     */
    public boolean areTokenLoginCredentialsEmpty(String username, String token) {

        boolean areCredentialsEmpty = false;

        if (username.length() <= 0 || token.length() <= 0) {
            txtErrorMessage.setVisibility(View.VISIBLE);
            txtErrorMessage.setText(getTokenErrorMessage(username, token));
            areCredentialsEmpty = true;
        } else {

            txtErrorMessage.setVisibility(View.INVISIBLE);
        }

        return areCredentialsEmpty;
    }

    /**
     * Each property is applied only when it is non-null and non-empty. Color.parseColor throws
     * IllegalArgumentException on an unparseable string, and the cast throws if the button
     * background is not a GradientDrawable. Either exception reaches the try block in
     * onCreateView.
     */
    public void applyBranding(View v, MZLoginBCProperties mzLoginBCProps) {
        if (mzLoginBCProps != null) {
            GradientDrawable bgShape = (GradientDrawable) loginBtn.getBackground();

            // Changing background Color
            if (mzLoginBCProps.getSignInBtnColor() != null && !mzLoginBCProps.getSignInBtnColor().equals("")) {
                int color = Color.parseColor(mzLoginBCProps.getSignInBtnColor());
                bgShape.setColor(color);
            }

            // Changing brand icons
            ImageView loginLogo = (ImageView) v.findViewById(R.id.loginLogo);
            if (mzLoginBCProps.getLogoImgName() != null && !mzLoginBCProps.getLogoImgName().equals("")) {

                BrandingHelper.changeBrandIcon(loginLogo, mzLoginBCProps.getLogoImgName());
            }
            if (mzLoginBCProps.getUserNameImageName() != null && !mzLoginBCProps.getUserNameImageName().equals("")) {

                BrandingHelper.changeBrandIcon(userImage, mzLoginBCProps.getUserNameImageName());
            }
            if (mzLoginBCProps.getPasswordImageName() != null && !mzLoginBCProps.getPasswordImageName().equals("")) {

                BrandingHelper.changeBrandIcon(pwdImage, mzLoginBCProps.getPasswordImageName());
            }
            if (mzLoginBCProps.getUserNameImageBgColor() != null && !mzLoginBCProps.getUserNameImageBgColor().equals("")) {

                userImage.setBackgroundColor(Color.parseColor(mzLoginBCProps.getUserNameImageBgColor()));
            }
            if (mzLoginBCProps.getPasswordImageBgColor() != null && !mzLoginBCProps.getPasswordImageBgColor().equals("")) {

                pwdImage.setBackgroundColor(Color.parseColor(mzLoginBCProps.getPasswordImageBgColor()));
            }
        }
    }

    /**
     * Validates first. Offline, it compares with the USER_NAME and PASSWORD values from
     * MainActivity.getPreference. A match sets LOGGEDIN and goes back, a mismatch shows one
     * dialog, and missing stored values show another. Online, it replaces the stored credentials
     * and calls doLogin.
     */
    protected void proceedWithLogin(String username, String password) {

        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.username);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
        txtErrorMessage.setVisibility(View.INVISIBLE);

        if (!areLoginCredentialsEmpty(username, password)) {
            // If internet connection is not available then use previously
            // stored credentials.
            if (!MizeUtil.connectionAvailable(MainActivity.getInstance())) {
                String oldUsername = MainActivity.getMainActivityInstance().getPreference("USER_NAME");
                String oldPassword = MainActivity.getMainActivityInstance().getPreference("PASSWORD");

                if (username != null && password != null && oldUsername != null && oldPassword != null) {
                    if (username.equals(oldUsername) && password.equals(oldPassword)) {
                        // Set LoggedIn to true so that home page will load.
                        MainActivity.getMainActivityInstance().savePreference("LOGGEDIN", true);
                        MainActivity.getInstance().onBackPressed();
                    } else {
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                MainActivity.getInstance().getResources().getString(R.string.internetconnection_nocredentials),
                                LocalizationHelper.getLabelDisplayValue(
                                        MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));

                    }
                } else {
                    MizeUtil.showDialog(MainActivity.getInstance(),
                            MainActivity.getInstance().getResources().getString(R.string.internetconnection_info),
                            LocalizationHelper.getLabelDisplayValue(
                                    MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));

                }
            } else {
                changeMNetworkActive();
                user_preferences = MainActivity.getInstance().getSharedPreferences("USER_PREF",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user_preferences.edit();
                // Clearing and committing first drops every other key in USER_PREF, so after the
                // second commit only the two credentials are left.
                editor.clear();
                editor.commit();

                editor.putString("USER_NAME", username);
                editor.putString("PASSWORD", password);
                editor.commit();
                doLogin(username, password);
            }

        }
    }

    /**
     * Flips the flag. Because onCreateView and every broadcast reset it to false, one call before
     * a login leaves it true until the reply arrives.
     */
    public void changeMNetworkActive() {
        if (mNetworkActive) {
            mNetworkActive = false;
        } else
            mNetworkActive = true;
    }

    /**
     * Returns true and shows the message from getErrorMessage unless both values are non-empty, in
     * which case the error view is hidden. Non-null strings are expected.
     */
    public boolean areLoginCredentialsEmpty(String username, String password) {
        boolean areCredentialsEmpty = false;

        if (username.length() > 0 && password.length() > 0) {

            txtErrorMessage.setVisibility(View.INVISIBLE);
        } else {
            txtErrorMessage.setVisibility(View.VISIBLE);
            txtErrorMessage.setText(getErrorMessage(username, password));
            areCredentialsEmpty = true;
        }
        return areCredentialsEmpty;
    }

    /**
     * Both empty gives "Please provide a Username or Token. ". Only the username empty gives
     * "Please provide a Username.", and only the token empty gives "Please provide a Token. ".
     * Both filled gives the bare prefix, but callers ask only when one is empty.
     */
    public String getTokenErrorMessage(String username, String token) {
        String errorMsg = "Please provide a ";
        boolean isChecked = false;
        if (username.equalsIgnoreCase("")) {
            isChecked = true;
            errorMsg = errorMsg + "Username.";
        }

        if (token.equalsIgnoreCase("")) {
            if (isChecked) {
                errorMsg = "Please provide a Username or ";
            }
            errorMsg = errorMsg + "Token. ";
        }

        return errorMsg;
    }

    /**
     * Builds the same messages as getTokenErrorMessage, with "Password" in place of "Token". For
     * example, an empty password alone gives "Please provide a Password. ".
     */
    public String getErrorMessage(String username, String password) {
        String errorMsg = "Please provide a ";
        boolean isChecked = false;
        if (username.equalsIgnoreCase("")) {
            isChecked = true;
            errorMsg = errorMsg + "Username.";
        }

        if (password.equalsIgnoreCase("")) {
            if (isChecked) {
                errorMsg = "Please provide a Username or ";
            }
            errorMsg = errorMsg + "Password. ";
        }

        return errorMsg;
    }

    /**
     * Undoes what onResume set up: shows the action bar, hides the keyboard, removes the receiver
     * and re-enables the floating menu.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.getInstance().getActionBar().show();
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.userName);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
        // Called after the keyboard calls. unregisterBRs catches the exception that
        // unregisterReceiver throws for a receiver that is not registered.
        unregisterBRs();
        FloatingMenuHelper.enableFloatingMenu();
    }

    /**
     * Registers the receiver before anything can start a login. That matters because checkBarcode
     * may send one on the first resume, and its reply would otherwise be missed.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerBR();
        updateUI();

        if (count == 0) {
            checkBarcode();
            count++;
        }
        FloatingMenuHelper.disableFloatingMenu();
        MainActivity.getInstance().getActionBar().hide();
        // The root view must be focusable and focused to receive key events, so the back key on
        // the root finishes the activity on key up.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        MainActivity.getInstance().finish();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Finds the views through the activity, so the fragment's view must already be attached. It
     * hides the OCR labels and button on every resume.
     */
    public void updateUI() {

        TextView tv_barcode1 = (TextView) MainActivity.getInstance().findViewById(R.id.textView_barcode_sso);
        TextView tv_barcode2 = (TextView) MainActivity.getInstance().findViewById(R.id.textView_serialno_sso);
        Button button_ocr = (Button) MainActivity.getInstance().findViewById(R.id.btn_ocr_sso);

        tv_barcode1.setVisibility(View.GONE);
        tv_barcode2.setVisibility(View.GONE);
        button_ocr.setVisibility(View.GONE);
    }

    /**
     * Clears the token field unless isScanned_sso is set. It then reads the barcode JSON and
     * removes it, so each barcode is used once. If there is one, it fills the username and token
     * fields and starts a token login. JSON or other errors are only logged.
     */
    public void checkBarcode() {

        EditText userIdEditText = (EditText) MainActivity.getInstance().findViewById(R.id.userName);
        EditText tokenEditText = (EditText) MainActivity.getInstance().findViewById(R.id.accessCodeEditText);

        if (!isScanned_sso)
            tokenEditText.setText("");

        SharedPreferences app_preferences;
        app_preferences = MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);

        // An absent key reads as the "" default, so the block below is skipped when nothing was
        // scanned.
        String barcodeString = app_preferences.getString("barcode", "");
        SharedPreferences.Editor editor = app_preferences.edit();
        // On SharedPreferences.Editor, putting null removes the key.
        editor.putString("barcode", null);
        editor.commit();
        MainActivity.getMainActivityInstance().savePreference("barcode", null);

        if (barcodeString != null && barcodeString.length() > 0) {
            try {
                Gson gson = new Gson();
                UserTokenLogin userTokenLogin = gson.fromJson(barcodeString, UserTokenLogin.class);
                userIdEditText.setText(userTokenLogin.getLoginId());
                tokenEditText.setText(userTokenLogin.getToken());
                // Reads back the values just set through the fragment's bound fields, which use
                // the same view ids.
                proceedLoginWithToken(edEmail.getText().toString(), edPassword.getText().toString(),
                        accessCodeEditText.getText().toString());
            } catch (JsonParseException jp) {
                Log.e(loggerTag, jp.getMessage(), jp);
            } catch (Exception e) {
                Log.e(loggerTag, e.getMessage(), e);
            }
        }
    }

    /**
     * Password login. It uses the same task and device fields as the token path but leaves out the
     * token, and its reply comes through the same token_login_return_intent broadcast.
     */
    public void doLogin(String username, String password) {

        Bundle bundle = new Bundle();
        bundle.putString("loginId", username);
        bundle.putString("password", password);

        String deviceId = MainActivity.getMainActivityInstance().getDeviceIDForSession();
        MainActivity.deviceUUID = deviceId;
        String deviceIdTemp = String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
                + String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1)
                + String.valueOf(Calendar.getInstance().get(Calendar.DATE))
                + String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                + String.valueOf(Calendar.getInstance().get(Calendar.MINUTE))
                + String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
        bundle.putString("deviceUID", deviceId);
        bundle.putString("deviceOS", "Android");
        bundle.putString("deviceName", Build.MODEL);

        new LoginWithTokenAsyncTaskPost(MainActivity.getInstance(), bundle)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * One receiver object is registered with two filters, one for each reply action. unregisterBRs
     * removes it with a single unregisterReceiver call.
     */
    private void registerBR() {
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_date_format_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.token_login_return_intent"));
    }

    private void unregisterBRs() {

        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception thrown while handling a reply is printed here rather than reaching the
     * broadcast dispatcher.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handleIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Dispatches on the action. The token reply either saves the session and asks for date
        // formats, or shows an error. The date-format reply saves the formats and navigates home.
        private void handleIntent(Intent intent) {
            try {
                mNetworkActive = false;
                if (intent.getAction().equals("com.selvimex.pdi.token_login_return_intent")) {
                    boolean login_success = intent.getBooleanExtra("com.selvimex.pdi.token_login_success_value", false);
                    String json = intent.getStringExtra("com.selvimex.pdi.token_login_return_object");
                    if (login_success) {
                        txtErrorMessage.setVisibility(View.INVISIBLE);
                        // A successful payload is a JSON array whose first element is the user
                        // session object.
                        JSONArray jarray = new JSONArray(json);
                        json = jarray.getJSONObject(0).toString();
                        UserSessionInfo session = new Gson().fromJson(json, UserSessionInfo.class);
                        saveUserInfo(session);
                        // Saving UUID of the device
                        MainActivity.getMainActivityInstance().savePreference("DEVICE_UUID", MainActivity.deviceUUID);
                        // Navigation does not happen here. It waits for the date-format broadcast
                        // this request produces.
                        getDateFormat();
                    } else {
                        // A failure payload is read as Meta. The first app message's shortDesc is
                        // shown if present. Otherwise a scanned login shows a dialog, using
                        // localized strings when both title and description are non-empty and
                        // plain resources if not. All other cases show a generic token error.
                        Meta mResponse = new Gson().fromJson(json, Meta.class);

                        if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0
                                && mResponse.getAppMessages().get(0).getShortDesc() != null) {
                            txtErrorMessage.setVisibility(View.VISIBLE);
                            txtErrorMessage.setText(mResponse.getAppMessages().get(0).getShortDesc());

                        } else if (isScanned_sso) {

                            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Title)) != null &&
                                    !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Title)).equals("") &&
                                    LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Desc)) != null &&
                                    !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Desc)).equals("")) {

                                MizeUtil.showDialog(MainActivity.getInstance(),
                                        LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Title)),
                                        LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Desc)));

                            } else {

                                MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.Access_Code_Error_Title),
                                        getResources().getString(R.string.Access_Code_Error_Desc));
                            }

                            // Reset so that a later failure from a typed token shows the inline
                            // error rather than the dialog.
                            isScanned_sso = false;


                        } else {
                            txtErrorMessage.setVisibility(View.VISIBLE);
                            txtErrorMessage.setText(R.string.Token_Login_error);
                        }
                    }
                } else if (intent.getAction().equals("com.selvimex.pdi.get_date_format_return_intent")) {
                    boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_date_format_success_value", false);
                    // navigateHome runs whether or not the request succeeded, so a failed
                    // date-format call still reaches the home screen.
                    if (success) {

                        String json = intent.getStringExtra("com.selvimex.pdi.get_date_format_return_values");
                        DateFormat[] dates = null;
                        // A missing JSON string leaves dates null and skips saving.
                        if (json != null) dates = new Gson().fromJson(json, DateFormat[].class);
                        if (dates != null) {
                            ArrayList<DateFormat> datesArray = new ArrayList<DateFormat>();
                            for (int i = 0; i < dates.length; i++) {
                                datesArray.add(dates[i]);
                            }
                            // The formats are stored twice, once through MainActivity and once
                            // through CommonUtilities.
                            MainActivity.getMainActivityInstance().saveDatePreference("DATE_FORMATS", datesArray);
                            CommonUtilities.getInstance().saveDatePreference(getActivity(), "DATE_FORMATS", datesArray);
                        }
                    }
                    navigateHome();
                } else {
                    txtErrorMessage.setText(MainActivity.getInstance().getString(R.string.Login_error));
                    txtErrorMessage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    };

    /**
     * TYPECODE comes from the first role whose name matches either of the two checked names, so
     * order matters. For example, [InspectionForm_Save, InspectionForm_User_Save] gives "admin",
     * the reverse gives "dealer", and neither gives null. A null roles list, locale, company,
     * tenant or empty intl list throws.
     */
    protected void saveUserInfo(UserSessionInfo info) {
        String user = null;
        List<Role> roles = info.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).getName().equals("InspectionForm_User_Save")) {
                user = "dealer";
                break;
            } else if (roles.get(i).getName().equals("InspectionForm_Save")) {
                user = "admin";
                break;
            }
        }

        MainActivity.getMainActivityInstance().savePreference("ID", info.getId());
        MainActivity.getMainActivityInstance().savePreference("LOGIN_ID", info.getLoginId());
        MainActivity.getMainActivityInstance().savePreference("LOCALE_ID", String.valueOf(info.getLocale().getId()));
        MainActivity.getMainActivityInstance().savePreference("LOGGEDIN", true);
        MainActivity.getMainActivityInstance().savePreference("CODE", info.getCompany().getCode());
        MainActivity.getMainActivityInstance().savePreference("TYPECODE", user);
        MainActivity.getMainActivityInstance().savePreference("LOGIN_USER", info.getName());
        MainActivity.getMainActivityInstance().savePreference("LOGIN_USER_EMAIL", info.getEmail());
        MainActivity.getMainActivityInstance().savePreference("USER_LOCATION_NAME",
                info.getCompany().getIntl().get(0).getName());
        MainActivity.getMainActivityInstance().savePreference("LANG_CODE", info.getLocale().getLanguageCode());
        MainActivity.getMainActivityInstance().savePreference("COUNTRY_CODE", info.getLocale().getCountryCode());

        // Concatenating with "" turns the id into text, which is then trimmed before saving.
        String tenantId = "" + info.getTenant().getId();
        tenantId = tenantId.trim();
        MainActivity.getMainActivityInstance().savePreference("TENANT_ID", tenantId);
        // The whole session is also stored as JSON alongside the individual fields above.
        MainActivity.getMainActivityInstance().savePreference("USER_SESSION_INFO", new Gson().toJson(info));

        // Collects role names into a set, so duplicate role names become one entry.
        Set<String> roleSet = new HashSet<String>();
        for (Role role : roles) {
            roleSet.add(role.getName());
        }
        AccessControlManager.getInstance().saveRolePreference(getActivity(), "ROLESET", roleSet);
    }

    /**
     * Restores the action bar and standard navigation that the login screen had hidden, then shows
     * the home fragment.
     */
    protected void navigateHome() {

        MainActivity.getInstance().getActionBar().show();
        MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
    }

    // getting date formats and refresh home tab
    public void getDateFormat() {
        // The result returns as the get_date_format_return_intent broadcast, handled by the
        // receiver.
        new GetDateFormatAsyncTaskPost(MainActivity.getInstance())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back on any of the three fields finishes the activity and consumes the event. Every
        // other key returns false so the field handles it normally. No check on the event action
        // is made, so both key down and key up reach this.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                //Called when the android back button is pressed.
                MainActivity.getInstance().finish();
                return true;

        }
        return false;
    }


}
