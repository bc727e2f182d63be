/*
 * Sends an image to a remote OCR client on a background thread and writes the text result to a
 * private app file. It then reads result.txt back, strips punctuation and, for the SSO status,
 * passes the text to a LoginFragment. A non-cancelable ProgressDialog stays up throughout, and its
 * message follows each publishProgress call. The cleaned text is also kept in the static
 * serialValueSSO.
 */
package com.selvimex.pdi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.selvimex.common.MizeUtil;
import com.selvimex.pdi.fragment.LoginFragment;
import com.selvimex.pdi.ocr.Client;
import com.selvimex.pdi.ocr.ProcessingSettings;
import com.selvimex.pdi.ocr.Task;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SSOAsyncProcessTask extends AsyncTask<String, String, Boolean>{
	/**
	 * Null until a read of result.txt succeeds; a failed read leaves the previous value.
	 */
	public static String serialValueSSO=null;
	private ProgressDialog dialog;
	private Fragment activity;
	private Activity mActivity;
	private String status;


	/**
	 * status is compared with SSO in onPostExecute, so it must not be null; activity must be a
	 * LoginFragment attached to an activity, both for that path and for the first-run device id
	 * lookup.
	 */
	public SSOAsyncProcessTask(Fragment activity, Activity activityInstance, String status) {
		this.activity = activity;
		mActivity = activityInstance;
		this.status=status;
		dialog = new ProgressDialog(mActivity);
	}

	protected void onPreExecute() {
		dialog.setMessage("Processing");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void onPostExecute(Boolean taskSuccessful) {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer buffer;
		FileInputStream fIn = null;
		try {
			buffer = new StringBuffer();
			fIn = mActivity.openFileInput("result.txt");
			Reader isr = new InputStreamReader(fIn, "UTF-8");
			BufferedReader buffreader = new BufferedReader(isr);
			String readString = buffreader.readLine();
			// Lines are joined without separators and then runs of punctuation are removed; for
			// example, the lines AB-12 and 3.4 become AB-123.4 and then AB1234.
			while (readString != null) {
				buffer.append(readString);
				readString = buffreader.readLine();
			}
			serialValueSSO = buffer.toString();
			serialValueSSO = serialValueSSO.replaceAll("\\p{Punct}+", "");

		} catch (Exception e) {
			MizeUtil.showDialog(mActivity, (e.getMessage()));
		} finally {
			if (fIn != null) {
				try {
					fIn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if(status.equals("SSO")) {
			LoginFragment.flag_ocr_sso=false;
			((LoginFragment) activity).updateResults(serialValueSSO);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try{
			Boolean result = true;
			// params[0] is the image given to processImage, and params[1] is the private file name
			// the result is written to.
			String image = params[0];
			String outpath = params[1];

			Client restClient = new Client();
			restClient.applicationId = "YOUR_APPLICATION_ID";
			restClient.password = "YOUR_PASSWORD";

			// this preference key used to store installation id
			String installationIdPrefKey = "installationId";
			SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
			// The installation id is requested only when the activity's preferences lack it, and
			// it is reused on later runs; it is appended to applicationId before any processing
			// call.
			if (!settings.contains(installationIdPrefKey)) {

				String android_id = Settings.Secure.getString(activity.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

				publishProgress("First run: obtaining installation id..");
				String installationid = restClient.activateNewInstallation(android_id);
				publishProgress("Done. Installation id is '" + installationid + "'");

				SharedPreferences.Editor editor = settings.edit();
				editor.putString(installationIdPrefKey, installationid);
				editor.commit();
			}

			String installationId = settings.getString(installationIdPrefKey, "");
			restClient.applicationId = restClient.applicationId + installationId;

			// Upload
			publishProgress("Uploading image...");
			// language
			String lang = "English";
			// Processing settings
			ProcessingSettings settings1 = new ProcessingSettings();
			settings1.setOutputFormat(ProcessingSettings.OutputFormat.txt);
			settings1.setLanguage(lang);

			publishProgress("Uploading..");
			Task task = restClient.processImage( image, settings1);

			// Polls every two seconds until the task is no longer active.
			while (task.isTaskActive()) {
				Thread.sleep(2000);
				publishProgress("Waiting..");
				task = restClient.getTaskStatus(task.Id);
			}

			
			// Only a completed task writes output; the credit and failure cases only update the
			// dialog text and still return true, so false means an exception was thrown.
			if (task.Status == Task.TaskStatus.Completed) {
				publishProgress("Downloading..");
				// Download result
				FileOutputStream fos = mActivity.openFileOutput(outpath, Context.MODE_PRIVATE);
				try {
					restClient.downloadResult(task, fos);
				} finally {
					fos.close();
				}

				publishProgress("Ready");
			} else if (task.Status == Task.TaskStatus.NotEnoughCredits) {
				publishProgress("Not enough credits to process task. Add more pages to your application's account.");
			} else {
				publishProgress("Task failed");
			}

			return result;

		}catch (Exception e) {
			publishProgress("Error: " + e.getMessage());
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		String status = values[0];
		dialog.setMessage(status);
	}
}
