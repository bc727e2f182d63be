/*
 * Drives one step of a device activation flow. It either asks the server for a ticket and opens a
 * web page for that ticket, or first joins the phone's Wi-Fi to the device's own access point and
 * reads serial numbers from it over HTTP. Most state is static and shared through AppGlobals, so
 * the static dialogs, the connection thread and GetTask callbacks can reach views and values
 * without a fragment reference. onCreateView must run first: it stores the inflater, container,
 * root view and WifiManager that the static methods use. The order is onCreateView, then
 * startProcess, then run_connection_and_retrieval_process, then the GetTask requests, whose
 * responses fill the globals and update simpleWaitDialog; generateST is the separate path that
 * fetches a ticket and opens a web view.
 */
package com.selvimex.iot.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.iot.R;
import com.selvimex.iot.asynctaskpost.GenerateSTAsyncTaskPost;
import com.selvimex.iot.asynctaskpost.GetTCCAsyncTaskPost;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.AppGlobals;
import com.selvimex.iot.common.AppUtils;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.json.XML;

/**
 * Instance fields hold per-view values; static fields are shared by every instance and by the
 * static dialog, thread and task callbacks below.
 */
public class SNM940ActivationFragment_3 extends Fragment {

	public static final String TAG = "SNM940ActivationFragment";
	private View master_view;
	Bundle savedInstanceState;
	EditText control_box_edittext;
	EditText vision_link_edittext;
	/**
	 * Set only when the control-box-not-found dialog swaps in the barcode layout; onCreateView
	 * reads it back when a barcode scan result is pending.
	 */
	static View barcode_scan_view;
	/**
	 * Assigned in onCreateView; isConnected and the connection thread dereference it, so they must
	 * not run before a view has been created.
	 */
	static WifiManager mWifiManager;
	private LinearLayout control_box_field_2;
	private LinearLayout layoutSNM;

	/**
	 * Holds the most recent connection thread so a new run can interrupt the previous one before
	 * replacing it.
	 */
	private static Thread connectionThread;
	/**
	 * Upper bound on failed connection threads; once connection_attempts reaches 20,
	 * run_connection_and_retrieval_process only shows a toast.
	 */
	public static int max_connection_attempts = 20;
	/**
	 * Incremented only when a connection thread throws; nothing in this class resets it, so the
	 * count lasts as long as the static field does.
	 */
	public static int connection_attempts = 0;
	public boolean device_detected = false;
	private ProgressDialog progress;

	private Properties props = new Properties();
	/**
	 * Static so the background thread and GetTask callbacks can change its title and message;
	 * created either by the confirm dialog or by startProcess.
	 */
	private static ProgressDialog simpleWaitDialog;

	/**
	 * Captured in onCreateView so the static not-found dialog can inflate the barcode layout and
	 * look up views in fragment_view.
	 */
	static ViewGroup container;
	static LinearLayout fragment_view;
	static LayoutInflater inflater;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			
		}
	};

	/**
	 * Shows the device SSID and an editable password that starts as the stored value. On OK the
	 * password is saved first, then the wait dialog is created, then the connection thread is
	 * started. That order matters, because the thread later sets the dialog's title from the UI
	 * thread. Cancel goes back to the previous fragment.
	 */
	public static void confirm_connection_dialog(final Activity activity)
	{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);

			LinearLayout ll = new LinearLayout(activity);
			ll.setLayoutParams(AppGlobals.lpww);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(10, 10, 10, 10);

			TextView SSID_tv0 = new TextView(activity);
			SSID_tv0.setLayoutParams(AppGlobals.lpfw);
			SSID_tv0.setText("SSID:");
			ll.addView(SSID_tv0);


			TextView SSID_tv1 = new TextView(activity);
			SSID_tv1.setLayoutParams(AppGlobals.lpfw);
			SSID_tv1.setText(AppGlobals.DEVICE_SSID);
			ll.addView(SSID_tv1);

			TextView PASSWORD_tv = new TextView(activity);
			PASSWORD_tv.setLayoutParams(AppGlobals.lpfw);
			PASSWORD_tv.setText("Password:");
			ll.addView(PASSWORD_tv);

			final EditText PASSWORD_et = new EditText(activity);
			PASSWORD_et.setLayoutParams(AppGlobals.lpfw);
			PASSWORD_et.setText(AppGlobals.DEVICE_PASSWORD);
			// With select-all on focus, typing replaces the whole prefilled password instead of
			// appending to it.
			PASSWORD_et.setSelectAllOnFocus(true);
			PASSWORD_et.requestFocus();
			ll.addView(PASSWORD_et);

			alertDialogBuilder.setTitle("Connect to device?");

			// set dialog message
			alertDialogBuilder.setView(ll);
			alertDialogBuilder.setMessage("Please confirm connection settings")
					.setCancelable(true)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Written before the thread starts because the thread builds its
							// WifiConfiguration from this global.
							AppGlobals.DEVICE_PASSWORD = PASSWORD_et.getText().toString();
							simpleWaitDialog = ProgressDialog.show(AppGlobals.activity, "Connecting to SNM940", "Please wait while we retrieve all serial numbers and activation parameters. This may take a couple minutes.");
							simpleWaitDialog.setCancelable(true);
							run_connection_and_retrieval_process();
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							AppUtils.goToPreviousFragment(AppGlobals.activity);
							dialog.dismiss();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
	}


	/**
	 * Returns true only when the active network is connected and the current Wi-Fi SSID equals
	 * DEVICE_SSID wrapped in double quotes, which is how WifiInfo reports a UTF-8 SSID. For
	 * DEVICE_SSID abc it compares against "abc" with quotes. It also refreshes WIFI_INFO and
	 * CURRENT_WIFI_SSID in AppGlobals as a side effect.
	 */
	public static boolean isConnected(Context ctx)
	{
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = null;
		if (conMgr != null) {
			activeNetwork = conMgr.getActiveNetworkInfo();
		}
		AppGlobals.WIFI_INFO = mWifiManager.getConnectionInfo();

		AppGlobals.CURRENT_WIFI_SSID = AppGlobals.WIFI_INFO.getSSID().toString();

		boolean isConnected = activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED && AppGlobals.CURRENT_WIFI_SSID.equals("\"" + AppGlobals.DEVICE_SSID + "\"");
		return isConnected;
	}

	/**
	 * The dialog cannot be cancelled, so the user must press OK. On OK, control_box_field_2 is
	 * replaced inside its parent by the barcode-entry layout. Its Go button saves the typed number
	 * and requests a ticket, and its scan button opens the camera activity.
	 */
	public static void show_control_box_not_found_alert_dialog(String title, String message, final Activity context) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// Looked up from the static fragment_view; after a first replacement the
						// field is gone, so a later call finds null and only dismisses.
						final LinearLayout control_box_field_2 = (LinearLayout) fragment_view.findViewById(R.id.control_box_field_2);
						if (control_box_field_2 != null) {
							ViewGroup Parent = (ViewGroup) control_box_field_2
									.getParent();
							Parent.removeView(control_box_field_2);

							// Inflated with attachToRoot false and then added explicitly, so it
							// lands in the removed field's parent rather than in container.
							barcode_scan_view = inflater.inflate(R.layout.snm940_activation_screen_3_control_box_barcode_layout, container, false);
							Parent.addView(barcode_scan_view);

							Button go_button = (Button) barcode_scan_view
									.findViewById(R.id.button1);
							final EditText control_box_num = (EditText) barcode_scan_view
									.findViewById(R.id.EditText01);

							go_button
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppGlobals.CONTROL_BOX_SERIAL_NUM = control_box_num.getText().toString();
											generateST(CommonUtilities.getInstance()
													.getPreference(
															IOTSpecs.getInstance().activityInstance,
															"TGT"));
										}
									});

							Button barcode_scan_button = (Button) barcode_scan_view
									.findViewById(R.id.Button01);
							barcode_scan_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(AppGlobals.activity,
											CameraTestActivity.class);
									// Raised before launching the scanner so onCreateView and the
									// control-box response handler can tell that the next value
									// comes from a barcode.
									AppGlobals.getting_barcode_for_control_box = true;
									AppGlobals.activity.startActivityForResult(intent, 0);
								}
							});
							dialog.dismiss();
						}
						else
						{
							dialog.dismiss();
						}
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Builds a request bundle: service holds the TCC or VL URL chosen by
	 * AppGlobals.selectedOption, and location holds the TGT preference. It then runs
	 * GenerateSTAsyncTaskPost on the shared thread pool. If selectedOption is neither value, no
	 * service key is set. On completion, the first response item is saved as the TICKET preference
	 * and a web view opens at the same URL with the ticket appended.
	 */
	public static void generateST(String location) {
		AsyncTaskListener generateSTListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {

					if (mizeResponse != null
							&& mizeResponse.getItems() != null) {
						// get(0) expects at least one item; an empty list throws
						// IndexOutOfBoundsException inside this callback, and no ticket is saved.
						CommonUtilities.getInstance().savePreference(
								IOTSpecs.getInstance().activityInstance,
								"TICKET",
								mizeResponse.getItems().get(0).toString());

						if(AppGlobals.selectedOption.equals("TCC")) {
							Bundle bundle = new Bundle();
							// The ticket is read back from preferences, so the URL carries exactly
							// the value just stored.
							bundle.putString("URL", getTCCUrl()+"&ticket="+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"TICKET"));
							IOTSpecs.getInstance().navigateToWebview(bundle);
						}
						else if(AppGlobals.selectedOption.equals("VL")) {
							Bundle bundle = new Bundle();
							bundle.putString("URL", getVLUrl()+"&ticket="+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"TICKET"));
							IOTSpecs.getInstance().navigateToWebview(bundle);
						}
					}
				}
			}
		};

		Bundle bundle = new Bundle();
		if(AppGlobals.selectedOption.equals("TCC")) {
			bundle.putString("service",getTCCUrl());
		}
		else if(AppGlobals.selectedOption.equals("VL")) {
			bundle.putString("service",getVLUrl());
		}
		bundle.putString("location", CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"TGT"));
		new GenerateSTAsyncTaskPost(IOTSpecs.getInstance().activityInstance, bundle,
				generateSTListener).executeOnExecutor(
				AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	/**
	 * Concatenates query parameters onto the TCC base URL, which therefore has to already contain
	 * a query string because the first added part starts with &. The account comes from the CODE
	 * preference, the serial from CONTROL_BOX_SERIAL_NUM and the admin flag from a preference.
	 * Example: base "X?a=1", CODE 42 and serial 77 give
	 * "X?a=1&acctnum=42&userval=1&serialNumber=77&issuedByEmail=&..." followed by the flag.
	 */
	public static String getTCCUrl() {
		return AppGlobals.tcc_istore_url
				+ "&acctnum="
				+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"CODE")
				+"&userval=1&serialNumber="+AppGlobals.CONTROL_BOX_SERIAL_NUM+"&issuedByEmail=&isMizeAdminUser="
				+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"IS_TRIMBLE_ADMIN");
	}

	/**
	 * Same layout as getTCCUrl, but uses the VL base URL and the SNM940 serial number.
	 */
	public static String getVLUrl() {
		return AppGlobals.vl_istore_url
				+ "&acctnum="
				+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"CODE")
				+"&userval=1&serialNumber="+AppGlobals.SNM940_SERIAL_NUM+"&issuedByEmail=&isMizeAdminUser="
				+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"IS_TRIMBLE_ADMIN");
	}

	/**
	 * Posts a fixed set of form fields plus the saved TICKET through GetTCCAsyncTaskPost. When the
	 * response has items, it navigates to the SNM5 screen with url set to the TCC base plus the
	 * ticket. Exceptions from that navigation are only printed.
	 */
	public static void getHtml(){


		AsyncTaskListener getTCCListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {

					if (mizeResponse != null
							&& mizeResponse.getItems() != null) {
						try {
							Bundle bundle = new Bundle();
							bundle.putString("url",AppGlobals.tcc_istore_url+"&ticket="+CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"TICKET"));
							IOTSpecs.getInstance().navigateToSNM5(bundle);

						}
						catch (Exception ex){
							System.out.println(ex);
						}

					}
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("cf", "mizeTCCActivation");
		bundle.putString("acctnum", "212602");
		bundle.putString("userval", "1");
		bundle.putString("serialNumber", "0");
		bundle.putString("issuedByEmail", "");
		bundle.putString("isMizeAdminUser", "Y");
		bundle.putString("ticket",CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance,"TICKET"));
		new GetTCCAsyncTaskPost(IOTSpecs.getInstance().activityInstance, bundle,
				getTCCListener).executeOnExecutor(
				AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	/**
	 * Starts one background attempt to join the device network and then request its serial
	 * numbers. GetTask calls this again when the device answers busy, so this is also the retry
	 * path.
	 */
	public static void run_connection_and_retrieval_process() {
		if (connection_attempts < max_connection_attempts) {
			try {
				// On the first call connectionThread is null and the NullPointerException is
				// swallowed. Interrupting a live thread during its sleep makes it throw
				// InterruptedException, which its catch counts as a failed attempt.
				connectionThread.interrupt();
			} catch (Throwable e) {
			}

			connectionThread = new Thread() {
				public void run() {

					try {
						// Loops until isConnected reports the device SSID as the connected
						// network; only an exception or an interrupt ends the loop early.
						while (!isConnected(AppGlobals.ctx)) {

							WifiConfiguration conf = new WifiConfiguration();
							// WifiConfiguration expects a plain SSID and WPA key in double quotes,
							// matching the quoted form isConnected compares against.
							conf.SSID = "\"" + AppGlobals.DEVICE_SSID + "\"";
							conf.preSharedKey = "\""
									+ AppGlobals.DEVICE_PASSWORD + "\"";
							mWifiManager.addNetwork(conf);
							List<WifiConfiguration> list = mWifiManager
									.getConfiguredNetworks();
							for (WifiConfiguration i : list) {
								if (i.SSID != null
										&& i.SSID
										.equals("\""
												+ AppGlobals.DEVICE_SSID
												+ "\"")

										) {
									// Disconnecting first, then enableNetwork with true, makes the
									// device network the one the phone joins on reconnect, since
									// that flag disables the other configured networks.
									mWifiManager.disconnect();
									mWifiManager.enableNetwork(i.networkId,
											true);
									mWifiManager.reconnect();

									break;
								}
							}

							// One-second pause between tries; interruption here is what ends an
							// old thread when a new run starts.
							Thread.sleep(1000);
						}

						if (isConnected(AppGlobals.ctx)) {

							// Views and the dialog may only be touched on the UI thread, and this
							// code runs on the connection thread.
							AppGlobals.activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									simpleWaitDialog
											.setTitle("Device Connected!");
									simpleWaitDialog
											.setMessage("Attempting to retrieve SNM940 Serial Number");
								}

							});

							// The control-box activation type needs only the control-box serial.
							// Every other type requests the device serial and then the SIM/ESN
							// number; AsyncTask.execute queues the two on the default serial
							// executor.
							if (AppGlobals.ACTIVATION_TYPE
									.equals("Control Box TCC Activation")) {
								new GetTask()
										.execute(AppGlobals.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING);
							} else {
								new GetTask()
										.execute(AppGlobals.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING);
								new GetTask()
										.execute(AppGlobals.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING);
							}

							 // Set once the requests have been queued, not once their responses
							 // arrive.
							 AppGlobals.SNM940_CONNECTED = true;
						}

					} catch (Exception e) {
						e.printStackTrace();
						connection_attempts++;
					}
				}
			};
			connectionThread.start();
		} else {
			AppUtils.showToast(
					"Exceeded max connection attempts, please restart app",
					AppGlobals.activity);
		}
	}

	/**
	 * Performs one HTTP GET on the URL in its first parameter and hands the body, or null, to
	 * onPostExecute. That method picks a handler by comparing the URL with the three known request
	 * strings in AppGlobals.
	 */
	public static class GetTask extends AsyncTask<String, String, String> {

		public GetTask() {

		}

		/**
		 * Saved in doInBackground so onPostExecute can tell which request this response answers.
		 */
		public String[] uri;

		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			DefaultHttpClient httpclient = null;

			try {

				this.uri = uri;

				// A 15-second limit applies both to connecting and to each wait for data, so an
				// unreachable device fails in about that time rather than hanging.
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				httpclient = new DefaultHttpClient(
						httpParameters);
				HttpResponse response = httpclient.execute(new HttpGet(uri[0]));
				StatusLine statusLine = response.getStatusLine();
				// Only HTTP 200 yields a body. Any other status closes the entity and throws
				// IOException, which the catch below absorbs, leaving responseString null.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					// ByteArrayOutputStream.toString decodes with the platform default charset.
					responseString = out.toString();
					out.close();

				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, releasing the client's connections either way.
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
			// immediately.
			AppGlobals.activity.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					try {


						System.out.println(result);



						// Converts the XML reply to JSON and reads Telematics, then DeviceNo. A
						// "Device busy" value restarts the whole connection process; any other
						// value becomes SNM940_SERIAL_NUM and is shown on screen.
						if (uri[0].equals(AppGlobals.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING))
						{
							final TextView snm940_serial_num_tv = (TextView) fragment_view
									.findViewById(R.id.TextView03);
							final TextView connecting_tv = (TextView) fragment_view
									.findViewById(R.id.TextView04);


							JSONObject xmlJSONObj = XML.toJSONObject(result);// convert xml to json
							JSONObject temp = (JSONObject) AppUtils.getInstance().getj(xmlJSONObj, "Telematics");

							String serialnum = AppUtils.getInstance().getj(temp, "DeviceNo").toString();

							if (serialnum.contains("Device busy") ) {
								AppUtils.getInstance().showToast("Device Busy, retrying..",AppGlobals.activity);
								run_connection_and_retrieval_process();
							} else {
								AppGlobals.SNM940_SERIAL_NUM = serialnum;
								snm940_serial_num_tv.setText(AppGlobals.SNM940_SERIAL_NUM);
								connecting_tv.setText("connected");
								simpleWaitDialog
										.setTitle("SNM940 Serial# Retrieved!");
								simpleWaitDialog
										.setMessage("Attempting to retrieve SNM940 SIM/ESN Number");
							}

						} else if (uri[0].equals(AppGlobals.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING)) {




							// Parsed under its own catch, so a bad reply leaves xmlJSONObj null
							// and the failure surfaces at the getj call, which the outer catch
							// handles.
							JSONObject xmlJSONObj = null;
							try {
								xmlJSONObj = XML.toJSONObject(result);
							} catch (Exception e) {
								e.printStackTrace();
							}


							// Stores the string form of the whole Telematics object, not a single
							// field inside it.
							String sim_or_esn_num = AppUtils.getInstance().getj(xmlJSONObj,"Telematics").toString();
							if(sim_or_esn_num.contains("Device busy"))
							{
								AppUtils.getInstance().showToast("Device Busy, retrying..",AppGlobals.activity);
								run_connection_and_retrieval_process();
							}
							else {
								AppGlobals.SNM940_SIM_OR_ESN_NUMBER = sim_or_esn_num;
								simpleWaitDialog
										.setTitle("SNM940 SIM/ESN Number Retrieved!");

								// Only the SNM940/Control Box type still waits for a control-box
								// serial, so the wait dialog stays open; for other types it closes
								// here.
								if (AppGlobals.ACTIVATION_TYPE.equals("SNM940/Control Box"))
									simpleWaitDialog
											.setMessage("Attempting To Retrieve Control Box Serial Number");
								else
									simpleWaitDialog.dismiss();
							}
						} else if (uri[0].equals(AppGlobals.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING)
								&& !AppGlobals.CONTROL_BOX_SERIAL_NUM.equals(
									"Not Found")
								|| !AppGlobals.CONTROL_BOX_SERIAL_NUM.equals(""))
						{
							final TextView snm940_control_box_serial_num_tv = (TextView) fragment_view
									.findViewById(R.id.textView1);
							final TextView searching_tv = (TextView) fragment_view
									.findViewById(R.id.TextView02);

							ImageView view = (ImageView) fragment_view
									.findViewById(R.id.imageView2);

							
							// Reset before parsing, so a reply without SerialNo, or a non-JSON
							// reply, leaves the global at "Not Found".
							AppGlobals.CONTROL_BOX_SERIAL_NUM = "Not Found";
							String control_box_num = "Not Found";
							
							try {
								// Unlike the two branches above, this reply is parsed as plain
								// JSON rather than XML.
								control_box_num = new JSONObject(result)
										.getString("SerialNo");

								if (control_box_num.contains("Device busy") && (!AppGlobals.getting_barcode_for_control_box))
								{
									AppUtils.getInstance().showToast("Device Busy, retrying..",AppGlobals.activity);
									run_connection_and_retrieval_process();
								}
								else
								{
									// When a barcode scan is pending, the device value is ignored
									// and the flag is cleared, which leaves CONTROL_BOX_SERIAL_NUM
									// at the "Not Found" set above.
									if(AppGlobals.getting_barcode_for_control_box)
									{
										AppGlobals.getting_barcode_for_control_box = false;
									}
									else
									{
										AppGlobals.CONTROL_BOX_SERIAL_NUM = control_box_num;
										searching_tv.setText("attached");
										snm940_control_box_serial_num_tv.setText(AppGlobals.CONTROL_BOX_SERIAL_NUM);
									}
									if (AppGlobals.CONTROL_BOX_SERIAL_NUM
											.equals("Not Found")
											|| AppGlobals.CONTROL_BOX_SERIAL_NUM
											.equals("")
											|| AppGlobals.SNM940_SERIAL_NUM
											.equals("Not Found")
											|| AppGlobals.SNM940_SERIAL_NUM
											.equals("")
											|| AppGlobals.SNM940_SIM_OR_ESN_NUMBER
											.equals("Not Found")
											|| AppGlobals.SNM940_SIM_OR_ESN_NUMBER
											.equals(""))

									{

									} else {
										simpleWaitDialog.dismiss();
									}
								}
								
								// Dismisses the wait dialog on every path that reaches this point,
								// including right after a busy retry has started.
								simpleWaitDialog.dismiss();
							} catch (Throwable e) {

								simpleWaitDialog.dismiss();
							}

						}

					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * The SNM940/Control Box type continues to the SNM4 screen. Every other type returns to SNM1,
	 * confirms submission, and disconnects Wi-Fi so the phone leaves the device's access point.
	 */
	public static void proceed_to_activation_htmls() {

		if (AppGlobals.ACTIVATION_TYPE
				.equals("SNM940/Control Box")) {
			IOTSpecs.getInstance().navigateToSNM4();
		} else {
			IOTSpecs.getInstance().navigateToSNM1();

			AppUtils.show_alert_dialog_OK("SNM940 Activation Submitted!",
					"All activation parameters have been submitted. Please contact cellular service provider in the event the device is not communicating.", AppGlobals.activity);
			WifiManager wifi = (WifiManager) AppGlobals.ctx.getSystemService(Context.WIFI_SERVICE);
			wifi.disconnect();
		}
	}


	/**
	 * Saves the inflater and container for the static helpers and returns the inflated layout
	 * wrapped in a new LinearLayout. It wires the VL and TCC tap areas, then shows or hides
	 * sections by selectedOption and the Wi-Fi activation feature. Without that feature it
	 * requests a ticket at once. It finally starts the Wi-Fi process when any network is
	 * available.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		SNM940ActivationFragment_3.inflater = inflater;
		SNM940ActivationFragment_3.container = container;
		this.savedInstanceState = savedInstanceState;

		initProps();
		fragment_view = new LinearLayout(getActivity());
		fragment_view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		master_view = inflater.inflate(R.layout.snm940_activation_screen_3,
				container, false);
		LinearLayout layoutSNM940 = (LinearLayout) master_view.findViewById(R.id.layoutSNM940);
		fragment_view.addView(master_view);
		final EditText SNMEditTextView = (EditText) master_view.findViewById(R.id.SNMEditTextView);
		final EditText controlBoxEditText = (EditText) master_view.findViewById(R.id.controlBoxEditText);
		layoutSNM = (LinearLayout) master_view.findViewById(R.id.layoutSNM);
		layoutSNM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// connectedToInternet only checks for an active network, so it can be true while
				// the phone is joined to the device instead of the internet.
				if(connectedToInternet(getActivity())) {
					// Blank input keeps the previous global; a global that is still empty becomes
					// "0". Example: blank field and empty global give serialNumber=0 in the VL
					// URL.
					if (SNMEditTextView != null &&  SNMEditTextView.getText() != null  && !SNMEditTextView.getText().toString().equals("")) {
						AppGlobals.SNM940_SERIAL_NUM = SNMEditTextView.getText().toString();
					}
					if (AppGlobals.SNM940_SERIAL_NUM.equals("")) {
						AppGlobals.SNM940_SERIAL_NUM = "0";
					}
					// Set before generateST because that method picks the service URL from
					// selectedOption.
					AppGlobals.selectedOption = "VL";
					generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));
				}
				else {
					AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.",AppGlobals.activity);
				}

			}
		});



		LinearLayout control_box_field_1 = (LinearLayout) master_view.findViewById(R.id.control_box_field_1);
		View control_box_field_1_shadowView = master_view.findViewById(R.id.control_box_field_1_shadowView);
		this.control_box_field_2 = (LinearLayout) master_view.findViewById(R.id.control_box_field_2);
		control_box_field_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(connectedToInternet(getActivity())) {
					if (controlBoxEditText != null &&  controlBoxEditText.getText() != null && !controlBoxEditText.getText().toString().equals("")) {
					AppGlobals.CONTROL_BOX_SERIAL_NUM = controlBoxEditText.getText().toString();
					}
					if (AppGlobals.CONTROL_BOX_SERIAL_NUM.equals("")) {
						AppGlobals.CONTROL_BOX_SERIAL_NUM = "0";
					}
					AppGlobals.selectedOption = "TCC";
					generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));
				}
				else{
					AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.",AppGlobals.activity);
				}
			}
		});

		if(AppGlobals.selectedOption.equals("VL")) {
			control_box_field_1.setVisibility(View.GONE);
			control_box_field_2.setVisibility(View.GONE);
			control_box_field_1_shadowView.setVisibility(View.GONE);
			if (AccessControlManager.getInstance().isFeatureIncluded(IOTSpecs.getInstance().getActivityInstance(),"FEATURE_WIFI_ACTIVATION")) {
				layoutSNM940.setVisibility(View.VISIBLE);
				layoutSNM.setVisibility(View.VISIBLE);
			} else {
				layoutSNM940.setVisibility(View.GONE);
				layoutSNM.setVisibility(View.GONE);
				// With the Wi-Fi feature off, the ticket request and web view navigation start
				// while the view is still being created, with no tap needed.
				if(connectedToInternet(getActivity())) {
					if (SNMEditTextView != null &&  SNMEditTextView.getText() != null  && !SNMEditTextView.getText().toString().equals("")) {
						AppGlobals.SNM940_SERIAL_NUM = SNMEditTextView.getText().toString();
					}
					if (AppGlobals.SNM940_SERIAL_NUM.equals("")) {
						AppGlobals.SNM940_SERIAL_NUM = "0";
					}
					AppGlobals.selectedOption = "VL";
					generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));
				}
				else{
					AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.",AppGlobals.activity);
				}
			}
		}

		// Checked after the VL block, which only ever sets VL, so at most one of the two blocks
		// runs.
		if(AppGlobals.selectedOption.equals("TCC")) {
			layoutSNM940.setVisibility(View.GONE);
			layoutSNM.setVisibility(View.GONE);
			if (AccessControlManager.getInstance().isFeatureIncluded(IOTSpecs.getInstance().getActivityInstance(),"FEATURE_WIFI_ACTIVATION")) {
				control_box_field_1.setVisibility(View.VISIBLE);
				control_box_field_2.setVisibility(View.VISIBLE);
			} else {
				control_box_field_1.setVisibility(View.GONE);
				control_box_field_2.setVisibility(View.GONE);
				if(connectedToInternet(getActivity())) {
					if (controlBoxEditText!= null && controlBoxEditText.getText() !=null  && !controlBoxEditText.getText().toString().equals("")) {
						AppGlobals.CONTROL_BOX_SERIAL_NUM = controlBoxEditText.getText().toString();
					}
					if (AppGlobals.CONTROL_BOX_SERIAL_NUM.equals("")) {
						AppGlobals.CONTROL_BOX_SERIAL_NUM = "0";
					}
					AppGlobals.selectedOption = "TCC";
					generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));
				}
				else{
					AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.",AppGlobals.activity);
				}
			}

		}

		if (AppGlobals.ACTIVATION_TYPE
				.equals("Standard Activation")) {
			// Looked up through fragment_view, so these are the same views as control_box_field_1
			// and control_box_field_2 above; the standard type hides them regardless of the
			// option.
			LinearLayout control_box_field_1_2 = (LinearLayout) fragment_view
					.findViewById(R.id.control_box_field_1);
			LinearLayout control_box_field_2_2 = (LinearLayout) fragment_view
					.findViewById(R.id.control_box_field_2);
			control_box_field_1_2.setVisibility(View.GONE);
			control_box_field_2_2.setVisibility(View.GONE);

		}
		
		// Depends on barcode_scan_view having been inflated earlier by the not-found dialog; it
		// copies the scanned number into that field and clears the flag so it is applied only
		// once.
		if (AppGlobals.getting_barcode_for_control_box) {
			EditText control_box_barcode_et = (EditText) barcode_scan_view
					.findViewById(R.id.EditText01);
			control_box_barcode_et
					.setText(AppGlobals.CONTROL_BOX_SERIAL_NUM);
			AppGlobals.getting_barcode_for_control_box = false;
		}

		// Must be assigned before startProcess, because the connection thread calls isConnected,
		// which reads mWifiManager.
		mWifiManager = (WifiManager) IOTSpecs.getInstance().getActivityInstance().getSystemService(Context.WIFI_SERVICE);
		if(connectedToInternet(getActivity())) {
			startProcess();
		}
		else{
			// Without a network the user is told and sent back to the SNM1 screen, and no Wi-Fi
			// process starts.
			AppUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.",AppGlobals.activity);
			IOTSpecs.getInstance().navigateToSNM1();
		}

		return fragment_view;
	}

	/**
	 * Loads activation.properties from the app assets into props; a missing or unreadable file is
	 * only printed, and props stays empty.
	 */
	public void initProps() {
		try {
			props.load(IOTSpecs.getInstance().activityInstance
					.getAssets().open("activation.properties"));
		} catch (Exception returnException) {
			System.out
					.println("Problem in loading activation");
		}
	}

	/**
	 * Handles only request code 1006 with a non-null Intent. On success the barcodeString extra
	 * goes into the edit text for the current option; on cancel the failure extra is shown as a
	 * toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode==1006 && data!=null) {
			if (resultCode == Activity.RESULT_OK) {
				String barcodeString = data.getStringExtra("barcodeString");
				if(AppGlobals.selectedOption.equals("TCC")) {
					control_box_edittext.setText(barcodeString);
				}
				else if(AppGlobals.selectedOption.equals("VL")) {
					vision_link_edittext.setText(barcodeString);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				String msg = data.getStringExtra("failure");
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Starts the device connection only when the Wi-Fi activation feature is granted. Otherwise it
	 * does nothing, and onCreateView has already requested the ticket directly.
	 */
	public void startProcess(){
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_WIFI_ACTIVATION")) {
			// Created before the thread starts so the thread's UI updates find a dialog to change.
			simpleWaitDialog = ProgressDialog.show(IOTSpecs.getInstance().getActivityInstance(), "Connecting to SNM940",
					"Please wait while we retrieve all serial numbers and activation parameters. This may take a couple minutes.");
			simpleWaitDialog.setCancelable(true);
			run_connection_and_retrieval_process();
		}
	}

	/**
	 * Resolves the view through the MainActivity singleton rather than this fragment's layout; a
	 * missing view or service skips the call, and exceptions are only printed.
	 */
	public void hideSoftKeyboard(int id) {
		try {
			if (MainActivity.getInstance().findViewById(id) != null && (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
				((InputMethodManager)MainActivity.getInstance().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						MainActivity.getInstance().findViewById(id).getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Hides the keyboard for both input fields and closes the wait dialog. The swallowed Throwable
	 * covers a dialog that was never created, for example when the Wi-Fi feature is off.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		hideSoftKeyboard(R.id.controlBoxEditText);
		hideSoftKeyboard(R.id.SNMEditTextView);
		try {
			simpleWaitDialog.dismiss();
		} catch (Throwable e) {
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}


	/**
	 * True for any active network that is connected or still connecting; it does not check which
	 * network that is.
	 */
	public boolean connectedToInternet(Context c) {
		ConnectivityManager cm =(ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return isConnected;
	}

}
