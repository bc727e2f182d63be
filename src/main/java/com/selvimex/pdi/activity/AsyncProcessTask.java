package com.selvimex.pdi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.selvimex.common.MizeUtil;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.ocr.Client;
import com.selvimex.pdi.ocr.ProcessingSettings;
import com.selvimex.pdi.ocr.Task;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a product serial number from a photo: sends the image (params[0]) for OCR, writes the
 * text to the private file params[1], and hands it, without punctuation, to the form that asked:
 * a new inspection form ("New") or the inspection info screen ("Edit").
 */
public class AsyncProcessTask extends AsyncTask<String, String, Boolean> {

	/**
	 * Static, so it keeps the last result across task instances.
	 */
	public static String Serialvalue = null;
	protected ProgressDialog dialog;
	protected Fragment fragment;
	protected Activity mActivity;
	protected String status;
	private String outputFile;
	private String errorMessage;

	public AsyncProcessTask(Fragment fragment, String status) {
		this.fragment = fragment;
		this.status = status;
		mActivity = fragment.getActivity() != null ? fragment.getActivity() : MainActivity.getInstance();
		dialog = new ProgressDialog(mActivity);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Processing");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the image, params[1] the output file name.
		try {
			String image = params[0];
			outputFile = params[1];

			// The service's address and the account come from the setting ocr.properties.
			Client restClient = new Client();
			java.util.Properties ocr = new java.util.Properties();
			ocr.load(mActivity.getAssets().open("ocr.properties"));
			restClient.applicationId = ocr.getProperty("applicationId", "");
			restClient.password = ocr.getProperty("password", "");
			restClient.serverUrl = ocr.getProperty("serverUrl", restClient.serverUrl);

			// The installation id is fetched once and then kept in the activity's preferences.
			String installationIdPrefKey = "installationId";
			SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
			if (!settings.contains(installationIdPrefKey)) {
				String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				publishProgress("First run: obtaining installation id..");
				String installationId = restClient.activateNewInstallation(androidId);
				settings.edit().putString(installationIdPrefKey, installationId).commit();
			}
			restClient.applicationId = restClient.applicationId + settings.getString(installationIdPrefKey, "");

			ProcessingSettings processingSettings = new ProcessingSettings();
			processingSettings.setOutputFormat(ProcessingSettings.OutputFormat.txt);
			processingSettings.setLanguage("English");

			publishProgress("Uploading..");
			Task task = restClient.processImage(image, processingSettings);
			while (task.isTaskActive()) {
				Thread.sleep(2000);
				publishProgress("Waiting..");
				task = restClient.getTaskStatus(task.Id);
			}

			if (task.Status == Task.TaskStatus.Completed) {
				publishProgress("Downloading..");
				FileOutputStream fos = mActivity.openFileOutput(outputFile, Context.MODE_PRIVATE);
				try {
					restClient.downloadResult(task, fos);
				} finally {
					fos.close();
				}
				publishProgress("Ready");
				return true;
			} else if (task.Status == Task.TaskStatus.NotEnoughCredits) {
				errorMessage = "Not enough credits to process task. Add more pages to your application's account.";
				publishProgress(errorMessage);
			} else {
				errorMessage = "Task failed";
				publishProgress(errorMessage);
			}
		} catch (Exception e) {
			errorMessage = "Error: " + e.getMessage();
			publishProgress(errorMessage);
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		dialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean taskSuccessful) {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!taskSuccessful) {
			if (errorMessage != null) {
				MizeUtil.showDialog(mActivity, errorMessage);
			}
			return;
		}
		try {
			setSerialValue(readResult());
		} catch (Exception e) {
			MizeUtil.showDialog(mActivity, e.getMessage());
			return;
		}
		showResult();
	}

	/**
	 * The recognised text, its lines joined and its punctuation removed ("AB-1" and "2.3" give
	 * "AB123").
	 */
	protected String readResult() throws Exception {
		StringBuilder buffer = new StringBuilder();
		FileInputStream in = mActivity.openFileInput(outputFile);
		Reader reader = new InputStreamReader(in, "UTF-8");
		BufferedReader lines = new BufferedReader(reader);
		try {
			String line = lines.readLine();
			while (line != null) {
				buffer.append(line);
				line = lines.readLine();
			}
		} finally {
			lines.close();
		}
		return buffer.toString().replaceAll("\\p{Punct}+", "");
	}

	protected void setSerialValue(String value) {
		Serialvalue = value;
	}

	/**
	 * Passes the serial number to the screen that asked for it.
	 */
	protected void showResult() {
		if ("New".equals(status) && fragment instanceof NewInspectionFormFragment) {
			((NewInspectionFormFragment) fragment).updateResults(Serialvalue);
		} else if (fragment instanceof InspectionInfoFragment) {
			((InspectionInfoFragment) fragment).updateResults(Serialvalue);
		}
	}
}
