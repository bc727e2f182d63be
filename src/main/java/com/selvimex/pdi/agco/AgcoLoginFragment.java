/*
 * Lets the user sign in either with an access code or with a user ID and password, showing one of
 * two panels at a time. The static mRequest records the chosen panel so that checkBarcode can
 * restore it later. Typed credentials go to the inherited proceedWithLogin, and access codes go to
 * proceedLoginWithToken. Tapping the scan icon or its row opens CameraTestActivity. Afterwards
 * checkBarcode takes the scanned JSON from shared preferences, clears it, and logs in with the
 * login ID, password and token it holds.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.LoginFragment;

public class AgcoLoginFragment extends LoginFragment implements
		View.OnKeyListener {

	LinearLayout layoutAccessLogin, layoutUserLogin;
	/**
	 * Static, so it is shared by every instance; while it is false, checkBarcode re-shows the
	 * panel that matches mRequest.
	 */
	public static boolean isScanned_sso = false;
	/**
	 * Holds either "access" or "login", set by the two toggle labels; the default "access" brings
	 * back the access-code panel unless the user chose user ID.
	 */
	public static String mRequest = "access";
	TextView txtLoginWithAccess, txtScanAccess, txtLoginWithUserId, txtAgcoErrorMessage;
	EditText txtEnterAccess, txtPassword, txtUserName;
	Button loginBtn, signInwithAccess;

	public static boolean flag_ocr_sso = false;

	private String		loggerTag	= this.getClass().getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.agco_user_login_layout, container, false);

		loginBtn = (Button) v.findViewById(R.id.signIn);


		txtUserName = (EditText) v.findViewById(R.id.txtUserName);
		txtPassword = (EditText) v.findViewById(R.id.txtPassword);
		txtScanAccess = (TextView) v.findViewById(R.id.txtScanAccess);
		txtScanAccess.setHintTextColor(getResources().getColor(R.color.white));


		txtEnterAccess = (EditText) v.findViewById(R.id.txtEnterAccess);
		txtLoginWithAccess = (TextView) v
				.findViewById(R.id.txtLoginWithAccess);
		txtLoginWithUserId = (TextView) v
				.findViewById(R.id.txtLoginWithUserId);
		
		// Must run before any listener below fires, because each one changes the visibility of
		// txtErrorMessage; the override binds it to this layout's error view.
		initErrorField(v);

		layoutAccessLogin = (LinearLayout) v
				.findViewById(R.id.layoutAccessLogin);
		layoutUserLogin = (LinearLayout) v.findViewById(R.id.layoutUserLogin);

		txtLoginWithAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequest = "access";
				// INVISIBLE hides the old error but keeps its space, so the panel does not shift
				// when it reappears.
				txtErrorMessage.setVisibility(View.INVISIBLE);
				layoutUserLogin.setVisibility(View.GONE);
				layoutAccessLogin.setVisibility(View.VISIBLE);
			}
		});

		txtLoginWithUserId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequest = "login";
				txtErrorMessage.setVisibility(View.INVISIBLE);
				layoutAccessLogin.setVisibility(View.GONE);
				layoutUserLogin.setVisibility(View.VISIBLE);
			}
		});

		// The fragment itself handles keys in all three fields, so pressing back in any of them
		// ends the activity.
		txtUserName.setOnKeyListener(AgcoLoginFragment.this);
		txtPassword.setOnKeyListener(AgcoLoginFragment.this);
		txtEnterAccess.setOnKeyListener(AgcoLoginFragment.this);
		txtPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Only the Done action starts a login; returning false leaves the action
						// unconsumed so the editor's default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							proceedWithLogin(txtUserName.getText().toString(),
									txtPassword.getText().toString());
						}
						return false;
					}
				});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// to hide the keyboard.
				MainActivity.getMainActivityInstance().hideSoftKeyboard(
						R.id.txtUserName);
				MainActivity.getMainActivityInstance().hideSoftKeyboard(
						R.id.txtPassword);
				proceedWithLogin(txtUserName.getText().toString(), txtPassword
						.getText().toString());

			}
		});

		signInwithAccess = (Button) v.findViewById(R.id.signInwithAccess);

		signInwithAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// to hide the keyboard.
				MainActivity.getMainActivityInstance().hideSoftKeyboard(
						R.id.txtEnterAccess);

				// HIDE ANY PREVIOUS ERROR MESSAGE BEFORE LOGGING IN
				txtErrorMessage.setVisibility(View.INVISIBLE);

				// CHECK IF ACCESS CODE IS ENTERED FROM THE SCREEN
				// OR IS SCANNED AND SHOWN ON SCREEN
				String strFetchedToken = "";
				// A scanned value in txtScanAccess wins over a typed code and is used untrimmed,
				// while a typed code is trimmed; if both are empty, an empty token is passed on.
				if (!txtScanAccess.getText().toString().equals("")) {
					strFetchedToken = txtScanAccess.getText().toString();
				} else if (!txtEnterAccess.getText().toString().equals("")) {
					strFetchedToken = txtEnterAccess.getText().toString()
							.trim();
				}

				// The user name and password fields from the hidden panel are sent along with the
				// token.
				proceedLoginWithToken(txtUserName.getText().toString(),
						txtPassword.getText().toString(), strFetchedToken);

			}
		});

		ImageView imgScanBarcode = (ImageView) v
				.findViewById(R.id.imgScanIcon);
		LinearLayout layoutScanCode = (LinearLayout) v
				.findViewById(R.id.layoutScanCode);

		// BARCODE SCANNING STARTS HERE

		layoutScanCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses startActivity, not startActivityForResult, so no result returns here; the
				// scanned value is read later by checkBarcode from shared preferences.
				Intent intent = new Intent(MainActivity.getInstance(),CameraTestActivity.class);
				startActivity(intent);

			}
		});

		imgScanBarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.getInstance(),CameraTestActivity.class);
				startActivity(intent);

			}
		});
		return v;
	}

	@Override
	protected void initErrorField(View v) {

		// Binds the parent's txtErrorMessage to this layout's error view, so inherited login code
		// shows its errors here.
		txtErrorMessage = (TextView)v.findViewById(R.id.txtAgcoErrorMessage);

	}

	@Override
	public void updateUI() {

	}

	/**
	 * This method reads the scanned barcode value from the application
	 * preference, clears it and logs in with the token it contains.
	 */
	@Override
	public void checkBarcode() {
		TextView textView = (TextView) MainActivity.getInstance()
				.findViewById(R.id.txtScanAccess);

		// Restores the panel that was showing before the scanner opened, based on mRequest.
		if (isScanned_sso == false) {
			if (mRequest.equals("login")) {
				layoutAccessLogin.setVisibility(View.GONE);
				layoutUserLogin.setVisibility(View.VISIBLE);
			} else {
				layoutUserLogin.setVisibility(View.GONE);
				layoutAccessLogin.setVisibility(View.VISIBLE);
			}
		}

		// fetch the scanned QR Code value here.
		SharedPreferences app_preferences = MainActivity.getInstance()
				.getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);

		String barcodeString = app_preferences.getString("barcode", "");

		// The stored value is cleared before parsing, so one scan is used only once even if
		// parsing or login fails; commit writes it synchronously.
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("barcode", null);
		editor.commit();

		MainActivity.getMainActivityInstance().savePreference("barcode", null);
		// Both an absent key (default "") and a cleared value end here without a login.
		if (barcodeString == null || barcodeString.length() <= 0) {
			return;
		}

		if (barcodeString != null) {
			try {
				Gson gson = new Gson();
				// A scanned value that is not a JSON object, such as a plain code, throws
				// JsonParseException and is only logged, so no login and no on-screen error
				// follow.
				UserTokenLogin userTokenLogin = gson.fromJson(barcodeString,
						UserTokenLogin.class);
				proceedLoginWithToken(userTokenLogin.getLoginId(),
						userTokenLogin.getPassword(),
						userTokenLogin.getToken());
			}
			catch (JsonParseException jsonParseException) {
				Log.e(loggerTag, jsonParseException.getMessage(), jsonParseException);
			}
			catch (Exception e) {
				Log.e(loggerTag, e.getMessage(), e);
			}
		}
	}


	/**
	 * requestWindowFeature must be called before the activity sets its content view, and
	 * currContext must be an Activity or the cast throws ClassCastException.
	 */
	protected void setFullScreen(Context currContext) {
		((Activity)currContext).requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Activity) currContext).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key returns false so that normal typing still
		// reaches the field.
		switch (keyCode) {
			// For Back Button get instances using  MainActivity and finishing it
		case KeyEvent.KEYCODE_BACK:
				MainActivity.getInstance().finish();
				return true;

		}

		return false;
	}
}
