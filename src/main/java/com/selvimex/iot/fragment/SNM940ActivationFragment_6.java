/*
 * Shows a dialog, as soon as the fragment's view is created, that offers three ways to deliver the
 * control box activation data: attaching the activation file to an email chooser, writing the
 * file's text to a USB drive, or posting each stored option key to a server in a background
 * SubmitTask. The fragment's own view is an empty full-size LinearLayout, and all interaction
 * happens in the dialog. After a failed USB save or a failed submit, the dialog is rebuilt by
 * calling dialogProcess again. The progress dialog field is shared by the three buttons: whichever
 * button is pressed sets it, and that path dismisses it. Success on any path navigates through
 * IOTSpecs to SNM1, and Cancel goes to SNM5.
 */
package com.selvimex.iot.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvimex.androidutils.USBHost.USBHostManager;
import com.selvimex.iot.R;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.AppGlobals;
import com.selvimex.iot.common.AppUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SNM940ActivationFragment_6 extends Fragment {

	public static final String TAG = "SNM940ActivationFragment";
	/*********************
	 * FRAGMENT GLOBALS
	 *********************/
	ViewGroup container;
	Bundle savedInstanceState;
	LayoutInflater inflater;
	LinearLayout fragment_view;
	public boolean device_detected = false;
	Dialog dialog;
	/**
	 * Shared by all three button paths; each new wait dialog replaces the previous reference, and
	 * SubmitTask's onPostExecute dismisses whichever one is current.
	 */
	private ProgressDialog simpleWaitDialog;
	
	/*************************
	 * STATIC
	 *************************/
	static WifiManager mWifiManager;

	/*****************************
	 * onCreateView
	 *******************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mWifiManager = (WifiManager) AppGlobals.ctx.getSystemService(Context.WIFI_SERVICE);

		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;
		// Placeholder view with no children; the fragment's visible content is the dialog opened
		// below.
		fragment_view = new LinearLayout(getActivity());
		fragment_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Runs during view creation, so the choice dialog appears as soon as the fragment is
		// shown.
		dialogProcess();
		
		return fragment_view;
	}

	/**
	 * Builds a new dialog from the snm940_submit_dialog layout on every call, wires the three
	 * buttons and shows it. The failure paths call it again, so each retry gets a fresh dialog
	 * with fresh listeners.
	 */
	public void dialogProcess() {
		
		AlertDialog.Builder builder= new AlertDialog.Builder(AppGlobals.activity);
		LayoutInflater li = LayoutInflater.from(AppGlobals.ctx);
		View snm940_submit_dialog_view = li.inflate(R.layout.snm940_submit_dialog, null);
		builder.setView(snm940_submit_dialog_view); 

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// Cancel leaves this flow and goes to SNM5, passing a null argument.
				IOTSpecs.getInstance().navigateToSNM5(null);
			}
		});
		// This final local shadows the dialog field, and the button listeners below close this
		// instance.
		final AlertDialog dialog = builder.create();

		LinearLayout email_button = (LinearLayout) snm940_submit_dialog_view.findViewById(R.id.email_button);
		
		email_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Only the device's network state is checked, before the intent is built.
				if(connectedToInternet(AppGlobals.activity)) {

					simpleWaitDialog = ProgressDialog.show(getActivity(), "Setting Up Email", "Please wait..");
					simpleWaitDialog.setCancelable(true);

					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("application/octet-stream");
					i.putExtra(Intent.EXTRA_SUBJECT, "Control Box (CB450) Activation File");
					i.putExtra(Intent.EXTRA_TEXT   , "File Attached..");

					File file = AppGlobals.SNM940_CONTROL_BOX_ACTIVATION_FILE;
					// The file must exist and be readable; otherwise a toast is shown and the
					// choice dialog stays open.
					if (file.exists() && file.canRead()) {

						Uri uri = Uri.fromFile(file);
						i.putExtra(Intent.EXTRA_STREAM, uri);
						// startActivity returns once the chooser is launched, so the wait dialog
						// closes and SNM1 opens without waiting for the user to send the mail.
						startActivity(Intent.createChooser(i, "Send mail..."));

						simpleWaitDialog.dismiss();

						IOTSpecs.getInstance().navigateToSNM1();
					}
					else {

						AppUtils.showToast("Attachment Error", AppGlobals.activity);
						simpleWaitDialog.dismiss();
					}
				}
				else {

					AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again." , AppGlobals.activity);
				}
			}
		});

		LinearLayout usb_button = (LinearLayout) snm940_submit_dialog_view.findViewById(R.id.usb_button);
	
		usb_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				simpleWaitDialog = ProgressDialog.show(getActivity(), "Submitting to USB", "Please wait..");
				simpleWaitDialog.setCancelable(true);

				String usb_data;
				String product = "mize";
				// The USB call gets a product tag and a prefix built from the serial number; for
				// example, serial 1234 gives "Option Keys 1234".
				String prefix = "Option Keys " + AppGlobals.SNM940_SERIAL_NUM;

				try {

					// Reads the whole activation file as text. A read failure jumps to the catch
					// below before the choice dialog is dismissed, so the dialog stays on screen.
					usb_data = FileUtils.readFileToString(AppGlobals.SNM940_CONTROL_BOX_ACTIVATION_FILE);
					// As the branches below report it, status 1 means saved, 0 means no drive or
					// no support, and any other value means the save failed.
					int status = USBHostManager.getInstance().saveDataToUSB(getActivity(), product, prefix, usb_data);

					simpleWaitDialog.dismiss();
					// The dialog is closed before the result is known. Status 0 rebuilds it for
					// another try. Any other non-1 status also rebuilds it and does not navigate.
					dialog.dismiss();

					if(status == 0) { 

						AppUtils.show_alert_dialog_OK("Info", "No USB attachment detected, or this feature is not supported by this device", AppGlobals.activity);

						dialogProcess();
					}
					else if(status == 1) {

						AppUtils.show_alert_dialog_OK("Info", "Control Box Option Key File Successfully Added to USB drive", AppGlobals.activity);

						IOTSpecs.getInstance().navigateToSNM1();
					}
					else {

						AppUtils.show_alert_dialog_OK("Info", "Failed to save file to USB drive", AppGlobals.activity);

						dialogProcess();
					}
				}
				catch(Throwable e) {

					// Catching Throwable means errors as well as exceptions from the read or the
					// USB call end here with only a toast; neither navigation nor a rebuild
					// follows.
					simpleWaitDialog.dismiss();

					AppUtils.showToast("No USB attachment detected, or this feature is not supported by this device", AppGlobals.activity);
				}
			}
		});

		LinearLayout wifi_button = (LinearLayout) snm940_submit_dialog_view.findViewById(R.id.wifi_button);
		// The feature check only hides the button; its listener is attached either way.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_WIFI_ACTIVATION"))
			wifi_button.setVisibility(View.VISIBLE);
		else
			wifi_button.setVisibility(View.GONE);
		
		wifi_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if(connectedToInternet(AppGlobals.activity)) {

					// The choice dialog closes before the task starts. If the submit fails, the OK
					// button in onPostExecute calls dialogProcess to show a new one.
					dialog.dismiss();

					simpleWaitDialog = ProgressDialog.show(getActivity(), "Submitting Option Keys", "Please wait..");
					simpleWaitDialog.setCancelable(true);

					// execute() passes no arguments; the task reads its keys from
					// AppGlobals.option_keys_array_list.
					new SubmitTask().execute();
				}
				else {

					AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again." , AppGlobals.activity);
				}
			}
		});

		dialog.show();
	}


	/*************************
	 * CHECK INTERNET
	 *************************/

	public boolean connectedToInternet(Context context) {

		// Reports whether an active network is connected or connecting, without contacting any
		// host; with no active network it returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/*************************
	 * SUBMIT OPTION KEY
	 *************************/

	public String submit_option_key(String option_key) throws IOException, ClientProtocolException {

		// Posts one key as the form field "code". It returns "true" only when the HTTP status is
		// 200 and "false" for any other status; network failures propagate as IOException or
		// ClientProtocolException. The response body is read but does not affect the result.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("code", option_key));

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(AppGlobals.SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING);
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpResponse response;
		String str;
		try {
			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			str = convertStreamToString(is);
		} finally {
			// Runs after the body has been read, and also when the request or the read throws, so
			// the per-call client's connections are shut down in every case.
			httpclient.getConnectionManager().shutdown();
		}

		System.out.println(str);

		int statusCode = response.getStatusLine().getStatusCode();
		if(statusCode == HttpStatus.SC_OK){
			return "true";
		}
		else {
			return "false";
		}
	}

	/**
	 * Reads the stream line by line and appends a newline after each line, so "a\r\nb" becomes
	 * "a\nb\n". An IOException during the read returns what was read so far, and the stream is
	 * closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} 
		catch (IOException e) {

			e.printStackTrace();
		} 
		finally {

			try {
				
				is.close();
			} 
			catch (IOException e) {
				
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/*****************************
	 * onCreateOptionsMenu
	 *******************************/

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/*****************************
	 * onPause
	 *******************************/

	@Override
	public void onPause() {

		super.onPause();
	}

	/*****************************
	 * onResume
	 *******************************/

	@Override
	public void onResume() {

		super.onResume();
	}

	/*****************************
	 * BROADCAST RECEIVER
	 ******************************/

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(final Context context, final Intent intent) {
		}
	};

	/*****************************
	 * SUBMIT TASK
	 ******************************/

	class SubmitTask extends AsyncTask<String, String, String>  {

		public String[] uri;

		@Override
		protected String doInBackground(String... uri) {

			// Stays empty if the key list is null or empty, and an empty result takes the failure
			// branch in onPostExecute.
			String result = "";

			try {

				if(AppGlobals.option_keys_array_list != null && AppGlobals.option_keys_array_list.size() > 0) {

					for(int i = 0; i < AppGlobals.option_keys_array_list.size(); i++) {

						// Each key overwrites result. A rejected key ends the loop with a failure
						// result, and an exception ends the loop and sets a failure result.
						result = submit_option_key(AppGlobals.option_keys_array_list.get(i));
						if(!result.equals("true")) break;
					}
				}
			} 
			catch (ClientProtocolException e) {

				e.printStackTrace();
				result = "false";
			} 
			catch (IOException e) {

				e.printStackTrace();
				result = "false";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Closes the wait dialog opened by the wifi button before either outcome is shown.
			simpleWaitDialog.dismiss();

			if(result.equals("true")) {

				// Navigation runs first, and the completion alert is then shown on
				// AppGlobals.activity.
				IOTSpecs.getInstance().navigateToSNM1();
				AppUtils.show_alert_dialog_OK("Control Box Activation Complete!", "Please restart control box." , AppGlobals.activity);
			}
			else {

				android.app.AlertDialog.Builder alertDialogBuilder =
						new android.app.AlertDialog.Builder(AppGlobals.activity);

				alertDialogBuilder.setTitle("Control Box Activation!");
				alertDialogBuilder.setMessage("Sending to Control Box failed. Please try again.")
				.setCancelable(true)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Rebuilds the choice dialog so the user can pick a delivery method again.
						dialogProcess();
						dialog.dismiss();
					}
				});

				alertDialogBuilder.show();
			}
		}
	}
}
