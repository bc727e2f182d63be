/*
 * Posts an inspection form JSON payload on a background thread while a modal progress dialog is
 * shown, then hands the parsed response to any listener supplied through the constructor. Before
 * sending, the payload is re-decoded from Latin-1 bytes as UTF-8 and passed through
 * getSupportedJson. The response is kept in mizeDomain, and mSuccess and mReturnString are set
 * from its meta status. onPreExecute tells an offline listener that the record named by offlineID
 * has started, and onPostExecute(String) dismisses the dialog and passes mizeDomain to each
 * listener that is non-null.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.OfflineRecordSaveListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.UnsupportedEncodingException;

public class NewSaveFormDefinitionAsyncTaskPost extends
		AsyncTask<Void, Void, String> implements PdiConstants {
	private String loggerTag = this.getClass().getName();
	private Gson gson = new Gson();

	/**
	 * Written only by doSaveFormDefinition, and true only when the response status equals
	 * "SUCCESS" exactly.
	 */
	public boolean mSuccess = false;
	private String mParam;
	/**
	 * Chooses the dialog text in onPreExecute: 0 selects the saving message and 1 the submitting
	 * message. Constructors that take no int leave it at 0, so they show the saving message.
	 */
	private int mParamInt;
	
	/**
	 * Echoed back to offlineListner on start and on completion; both fields stay null unless the
	 * five-argument constructor is used.
	 */
	private String offlineID;
	private OfflineRecordSaveListener offlineListner;
	public String mReturnString;
	public ProgressDialog progress;
	private Context sListener;
	private MizeResponse mizeDomain;
	private AsyncTaskListener saveListener;

	/**
	 * Only the context is set here; mParam and all listeners stay null.
	 */
	public NewSaveFormDefinitionAsyncTaskPost(Context mListener) {
		this.sListener = mListener;
	}

	public NewSaveFormDefinitionAsyncTaskPost(Context mListener,
			String mParam, int mParamInt) {
		this.sListener = mListener;
		this.mParam = mParam;
		this.mParamInt = mParamInt;
	}
	
	public NewSaveFormDefinitionAsyncTaskPost(Context mListener,
			String mParam, int mParamInt, String ID, OfflineRecordSaveListener listner) {
		this.sListener = mListener;
		this.mParam = mParam;
		this.mParamInt = mParamInt;
		this.offlineID = ID;
		this.offlineListner = listner;
	}
	
	/**
	 * mParamInt stays 0 here, so the dialog shows the saving text, and completion is reported
	 * through saveListener.
	 */
	public NewSaveFormDefinitionAsyncTaskPost(Context context, String response, AsyncTaskListener listener) {
		this.sListener = context;
		this.mParam = response;
		this.saveListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
     	// The helper's return value is dropped; onPostExecute receives null and reads mizeDomain
     	// instead.
     	doSaveFormDefinition();
    	return null;
	}

	/**
	 * This is not an AsyncTask override, so calling it runs the save on the calling thread and
	 * shows no dialog.
	 */
	protected Void doInBackground() {
		doSaveFormDefinition();
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		// If a dialog was already assigned to the public progress field, none is created or shown
		// here, and onPostExecute(String) dismisses that existing dialog.
		if (progress == null) {
			// Indeterminate and not cancelable, so the user cannot close the dialog before the
			// request ends.
			progress = ProgressDialog.show(this.sListener, null, null, true, false);
			progress.setContentView(R.layout.progress);
			TextView bar = (TextView) progress.findViewById(R.id.txtLoading);
			// 0 = save, 1 = submit
			if (mParamInt == 0 && LocalizationHelper.getMessageDisplayValue(sListener
					.getResources().getString(R.string.Msg_Saving)) != null) {
				// The localized value is looked up twice, once to test for null and once to
				// display it. If the lookup returns null, or mParamInt is neither 0 nor 1, the
				// plain R.string.saving text is used.
				bar.setText(LocalizationHelper.getMessageDisplayValue(sListener
						.getResources().getString(R.string.Msg_Saving)));
			} else if (mParamInt == 1 && LocalizationHelper.getMessageDisplayValue(sListener
					.getResources().getString(R.string.Msg_Submitting)) != null) {
				bar.setText(LocalizationHelper.getMessageDisplayValue(sListener
						.getResources().getString(R.string.Msg_Submitting)));
			} else
				bar.setText(sListener.getResources().getString(R.string.saving));

			progress.show();
		}
		
		if (offlineListner != null) {
			offlineListner.saveInProgress(offlineID);
		}
	}

	/**
	 * The framework never calls this overload; it only dismisses the dialog and notifies no
	 * listener.
	 */
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			// Dialog.dismiss throws IllegalArgumentException when the dialog's window is no longer
			// attached, so that case is swallowed.
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}
	}

	private String doSaveFormDefinition() {
		try {
			MZPDIManager mizeManager = PdiFactory.getMZPDIManager();
			
			// Reinterpret the Latin-1 bytes of the payload as UTF-8
			try {
				// Example: "é" sent as the UTF-8 bytes C3 A9 but read as Latin-1 arrives as "Ã©".
				// Encoding that back to Latin-1 restores C3 A9, which decodes as "é". Characters
				// that Latin-1 cannot hold turn into '?' at this step.
				mParam = new String(mParam.getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			mizeDomain = mizeManager.postInspectionForm(getSupportedJson(mParam));
			
			// On failure mReturnString still holds the serialized response, which is the text
			// "null" when mizeDomain is null.
			if (this.checkForSuccess()) {
				mSuccess = true;
				if (mizeDomain != null) {
					this.mReturnString = gson.toJson(mizeDomain);
					
				} else
					Log.i(loggerTag, "doSaveFormDefinition()::the mizeDomain is null");
			} else {
				mSuccess = false;
				this.mReturnString = gson.toJson(mizeDomain);
			}

		} catch (Exception ex) {
			// Exceptions are only logged. mSuccess keeps its earlier value, and listeners may then
			// receive a null mizeDomain.
			Log.e(loggerTag, ex.getMessage());
		}
		return null;
	}

	// Replaces characters between U+00A0 and U+00FF (exclusive) with spaces
	public String getSupportedJson(String jsonString)
	{
		// String.replace swaps every occurrence at once and keeps the length, so the loop index
		// stays valid. Example: "Müller" has ü at 252, giving "M ller".
		for (int i = 0; i < jsonString.length(); i++) {
			char ch = jsonString.charAt(i);
			if (((int) ch > 160) && ((int) ch < 255)) {
				jsonString = jsonString.replace(ch, ' ');
			}
		}
		return jsonString;
	}
	
	
	/**
	 * Any exception, such as a null response, meta or status, gives false, and the comparison is
	 * case-sensitive.
	 */
	public boolean checkForSuccess() {
		try {

			if (mizeDomain.getMeta().getStatus().equals("SUCCESS"))
				return true;
			else
				return false;
		} catch (Exception ex) {
			String l = ex.getMessage();
			return false;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progress != null) {
			try {
				progress.dismiss();
			} catch (IllegalArgumentException e) {
				Log.w(loggerTag, "progress dialog window no longer attached");
			}
		}
		
		// saveCompleted is called even when the save failed, so it can receive a failed or null
		// response.
		if (this.offlineListner != null) {
			this.offlineListner.saveCompleted(mizeDomain, offlineID);
		}

		if (saveListener != null) {
			saveListener.OnTaskCompleted(mizeDomain);
		}
	}
}
