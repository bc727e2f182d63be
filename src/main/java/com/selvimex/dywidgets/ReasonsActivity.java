/*
 * Screen that edits a list of reasons held in a shared domain JSON string and returns them to the
 * activity that launched it. onCreate reads the record name, mode, record id and status from the
 * launching intent and takes the JSON from the MZDataController singleton before the parent screen
 * is set up. Both button handlers parse the "reasons" array out of that JSON. They send it back as
 * a string extra, together with any "selected_action" the caller supplied, then set RESULT_OK and
 * finish. performSave first rejects the list if any reason lacks a code.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.common.Reason;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReasonsActivity extends MZActivity_Edit_SO {

	ArrayList<Reason> reasons = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey(
						"sb_name")) {
			SB_NAME = getIntent().getExtras().getString(
					"sb_name");
		}
		// These fields are assigned before super.onCreate so they are already in place while the
		// parent's onCreate runs.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		// Defaults to 4 when the intent carries no MODE entry.
		MODE = getIntent().getExtras().getInt("MODE",
				4);

		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.DialogAnimations);

		// After the parent setup, the mode is set to 4 regardless of what the intent held.
		MODE = 4;
		this.txt_left_nav_icon.setVisibility(View.GONE);
		this.txt_left_nav_icon_opened.setVisibility(View.GONE);
		this.setRecordId(getIntent().getExtras().getString("REC_ID"));
		this.setRecordStatus(getIntent().getExtras().getString("STATUS"));

	}

	@Override
	public void performButtonClick(View view) {
		try {
			final String domObjJSonString = this.domObjJSonString;
			JSONObject jsd = new JSONObject(domObjJSonString);
			ArrayList<Reason> reasons = getGson().fromJson(
					jsd.getJSONArray("reasons").toString(),
					new TypeToken<ArrayList<Reason>>() {
					}.getType());
			boolean validData = true;
			if (validData) {
				Intent intent = new Intent();
				// The caller receives the raw JSON array text, not the parsed Reason objects.
				intent.putExtra("reasons", jsd.getJSONArray("reasons")
						.toString());
				if (getIntent()!=null  && getIntent().getExtras() != null
						&& getIntent().getExtras().containsKey(
								"selected_action")) {
					// pass the selected action back to the caller
					intent.putExtra("selected_action", getIntent().getExtras()
							.getString("selected_action"));
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				CommonUtilities
						.getInstance()
						.showDialog(
								this,
								null,
								getString(com.selvimex.androidutils.R.string.MSG_INFO),
								"Valid Reason is required",
								getString(com.selvimex.androidutils.R.string.MSG_OK));
			}

		} catch (JSONException e) {
			// A missing or malformed "reasons" array is only printed; no result is set and the
			// activity stays open.
			e.printStackTrace();
		}

	}

	@Override
	public void performSave(View view) {

		final String domObjJSonString = this.domObjJSonString;
		try {
			JSONObject jsd = new JSONObject(domObjJSonString);

			// Gson builds Reason objects only so their codes can be checked; the result sent back
			// is still the JSON text.
			final ArrayList<Reason> reasons = getGson().fromJson(jsd.getJSONArray("reasons").toString(),
							new TypeToken<ArrayList<Reason>>() {
							}.getType());
			boolean validData = true;
			// every reason needs a non-empty reason code
			for (Reason reason : reasons) {
				// Example: codes "A" and "" make validData false, so the dialog shows and the
				// screen stays open; an empty list passes.
				if (reason.getReasonCode() == null
						|| (reason.getReasonCode() != null && reason
								.getReasonCode().isEmpty())) {
					validData = false;
				}
			}
			if (validData) {
				Intent intent = new Intent();
				intent.putExtra("reasons", jsd.getJSONArray("reasons")
						.toString());
				if (getIntent() !=null && getIntent().getExtras() != null
						&& getIntent().getExtras().containsKey(
								"selected_action")) {
					// pass the selected action back to the caller
					intent.putExtra("selected_action", getIntent().getExtras()
							.getString("selected_action"));
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				CommonUtilities
						.getInstance()
						.showDialog(
								this,
								null,
								getString(com.selvimex.androidutils.R.string.MSG_INFO),
								"Valid Reason is required",
								getString(com.selvimex.androidutils.R.string.MSG_OK));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
