/*
 * Hosts a VOC form. onCreate reads the title, form JSON, action type and mode from intent extras,
 * deserializes the JSON into a VocForm, switches an approved form to read-only mode, builds the
 * custom action bar and loads VOCFormFragment with the same extras. The Save and Submit menu items
 * serialize the whole VocForm and post it through VOCFormSaveAsyncTask. On success the response
 * goes back to the caller as MIZE_RESP and the screen closes; on failure the server messages are
 * shown in a dialog. The instance, mode, raw response and form definition are static, and
 * signature results from other activities are forwarded to the signature view registered in
 * currentSignView.
 */
package com.selvimex.androidutils.genericform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.genericform.form.FormSignatureView;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.parser.JSONParser;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VOCFormActivity extends Activity {

	/**
	 * Set in onCreate and never cleared; the other methods reach the form through it.
	 */
	private static VOCFormActivity _instance = null;
	public Typeface typeFace = null;
	public TextView text_actionbar_title;
	public TextView text_back_arrow_img;
	//Signature view objects
	FormSignatureView currentSignView = null;
	private String actionBarTitle = "";
	private String actionType = "";
	/**
	 * Holds -1 when the MODE extra is absent, and onCreate forces 3 for an approved form; the menu
	 * handles only 3, which hides Save and Submit, and 4, which shows both.
	 */
	public static int mode = -1;
	private String formStatus = "";
	/**
	 * Raw VOC_FORM_RESP JSON; because it is public and static, it is shared across instances and
	 * readable from other classes.
	 */
	public static String formResponse = "";
	public static Form form;
	public VocForm vocForm;
	
	/* Gets the VocFormActivity instance */
	public static VOCFormActivity getInstance() {
		return _instance;
	}

	public FormSignatureView getCurrentSignView() {
		return currentSignView;
	}

	public void setCurrentSignView(FormSignatureView currentSignView) {
		this.currentSignView = currentSignView;
	}
	
	
	public VocForm getVocForm() {
		return vocForm;
	}

	public void setVocForm(VocForm vocForm) {
		this.vocForm = vocForm;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be set before the getInstance calls further down.
		_instance = this;
		
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
		
		setContentView(R.layout.activity_preaudit);
		//Load the font for action bar
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
		
		actionBarTitle = getIntent().getStringExtra(
				"ACTION_TITLE");
		
		
		formResponse = getIntent().getStringExtra(
				"VOC_FORM_RESP");
		
		actionType = getIntent().getStringExtra("ACTION_TYPE");
		mode = getIntent().getIntExtra("MODE", -1);
		vocForm = new Gson().fromJson(formResponse, VocForm.class);
		VOCFormActivity.getInstance().setVocForm(vocForm);
		formStatus = VOCFormActivity.getInstance().getVocForm().getStatus();
		// An approved form is shown read-only
		if(formStatus.equalsIgnoreCase("Approved")) {
			mode = 3;
		}
		// Runs after vocForm and formStatus are set, because the title is built from them.
		createActionBar();
		
		try {
			//Goto the data view fragment
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			VOCFormFragment preAuditFragment = new VOCFormFragment();
			// The fragment receives every intent extra unchanged.
			navigationHandler.navigateToFragment(R.id.content_frame_pre_audit, 
					getFragmentManager(), fragmentTransaction, preAuditFragment, 
				getIntent().getExtras());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared and inflated again each time so that item visibility follows the
		// current mode.
		menu.clear();
		getMenuInflater().inflate(R.menu.view_menu_voc, menu);
		
		if(mode == 3) {
			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
		}else if(mode == 4) {
			menu.findItem(R.id.mode_save).setVisible(true);
			menu.findItem(R.id.mode_submit).setVisible(true);
		}
		
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (item.getItemId() == R.id.mode_save) {
			saveVOCForm("Saved");
			result = true;
		}
		else if (item.getItemId() == R.id.mode_submit) {
			// The status is set before saving so the serialized form already carries Approved;
			// nothing changes it back if the save fails.
			VOCFormActivity.getInstance().getVocForm().setStatus("Approved");
			saveVOCForm("Submitted");
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/*
	 * Posts a clock-in technician activity for the form's entity
	 */
	private void saveTechnicianActivity() {
		String jsonObject = null;
		try {
			JSONObject mainObj = new JSONObject();
			
			mainObj.put("userId", VOCFormActivity.getInstance().getVocForm().getUserId());
			mainObj.put("userName", VOCFormActivity.getInstance().getVocForm().getUserName());
			mainObj.put("email", VOCFormActivity.getInstance().getVocForm().getEmail());
			mainObj.put("entityId", VOCFormActivity.getInstance().getVocForm().getEntityId());
			mainObj.put("entityCode", VOCFormActivity.getInstance().getVocForm().getEntityId());
			mainObj.put("entityType", "ServiceOrder");
			mainObj.put("type", "Clock In");
			
			jsonObject = mainObj.toString();
			JSONParser<?> jsonParser=new JSONParser<>();
			jsonObject = jsonParser.getSupportedJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new VOCFormSaveTechnicianActivityAsyncTask(this, jsonObject, null, 
				new AsyncTaskListener() {
					public void OnTaskStarted() {}

					public void OnTaskInProgress(int percentageCompleted) {}

					public void OnTaskCompleted(MizeResponse mizeResponse) {
						try {
							if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
								Gson gson = new Gson();
								if(mizeResponse.getMeta().getStatus().
										equalsIgnoreCase("SUCCESS")) {
									
									Toast.makeText(VOCFormActivity.this, 
											"Submitted Successfully", Toast.LENGTH_SHORT).show();
								} else {
									handleFailureData(gson.toJson(mizeResponse.getMeta()));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}
	
	private void saveVOCForm(final String status) {
		
		// Stores the nested form definition in the static field before posting; the form instance
		// and its definition must both be present, or this chain throws.
		form = VOCFormActivity.getInstance().getVocForm().
				getFormInstance().
				getFormDefinition().
				getForm();
		
		String jsonObject = null;
		Gson gson = new Gson();
		// The whole VocForm is serialized, so every field on it is sent to the server.
		jsonObject = gson.toJson(VOCFormActivity.getInstance().getVocForm());
		

		new VOCFormSaveAsyncTask(this, jsonObject, null, 
				new AsyncTaskListener() {
					public void OnTaskStarted() {}

					public void OnTaskInProgress(int percentageCompleted) {}

					public void OnTaskCompleted(MizeResponse mizeResponse) {
						try {
							if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
								Gson gson = new Gson();
								if(mizeResponse.getMeta().getStatus().
										equalsIgnoreCase("SUCCESS")) {
									
									// status is either Saved or Submitted, giving Saved
									// Successfully or Submitted Successfully.
									Toast.makeText(VOCFormActivity.this, 
											status + " Successfully", Toast.LENGTH_SHORT).show();
									
									Intent intent = new Intent();
									Gson gsonMeta=new Gson();
									// The full response is returned to the caller as JSON under
									// MIZE_RESP just before the screen closes.
									intent.putExtra("MIZE_RESP", gsonMeta.toJson(mizeResponse));
									setResult(RESULT_OK, intent);
									finish();
									
								} else {
									// The meta is converted to JSON and read back as a Meta so
									// that handleFailureData can read its app messages.
									handleFailureData(gson.toJson(mizeResponse.getMeta()));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

	/*
	 * Create Action bar with image and title for Pre-Audit screen
	 */
	private ActionBar createActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(R.layout.actionbar_layout,
				null);

		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.txtrecordid);
		// Only the record-id text carries the title; the heading view is hidden but still keeps
		// its space.
		customViewActionBar.findViewById(R.id.txtheading).setVisibility(View.INVISIBLE);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);
		
		
		text_actionbar_title.setText(getFormattedTitle(actionBarTitle,vocForm.getCode(),formStatus));

		// setting action bar back cross icon
		text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_cross_Image);
		text_back_arrow_img.setText(R.string.icon_cross_beside_title);
		// The cross is a glyph from the icon font loaded in onCreate, so typeFace has to exist
		// before this runs.
		text_back_arrow_img.setTypeface(typeFace);

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
		

		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				finish();
			}
		});
		
		return actionBar;
	}
	
	private String getFormattedTitle(String actionBarTitle,String entityCode, String status)
	{
		String format = "";
		// Example: title Survey, code SO-1, status Open gives Survey SO-1 # Open; a null or blank
		// code, or the literal text null, gives Survey # Open.
		if(entityCode!=null && entityCode.trim().length()>0 && !entityCode.equalsIgnoreCase("null"))
		{
			format = actionBarTitle+" "+entityCode+" # "+status;
		}
		else
		{
			format = actionBarTitle+" # "+status;
		}
		return format;
	}

	public void onBackPressed() {
		
		// While the form fragment is visible, Back closes the whole activity; otherwise the
		// default Back handling applies.
		if(getFragmentManager().findFragmentByTag("com.selvimex.androidutils.genericform.VOCFormFragment")!=null && 
				getFragmentManager().findFragmentByTag("com.selvimex.androidutils.genericform.VOCFormFragment").isVisible())
		{
			finish();
		}
		else
		{
			super.onBackPressed();
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results reach the signature view, and the reference is dropped after one
		// delivery so later results are not sent to it; a cancelled result leaves it set.
		if(resultCode == RESULT_OK && currentSignView!=null) {
						
			currentSignView.onActivityResult(requestCode, resultCode, data);
			currentSignView = null;
		}
	}
	
	private void handleFailureData(String message) {
		try {
			Meta meta = new Gson().fromJson(
					message, Meta.class);
			
			String metaStr = "";
			// Joins every short description, each followed by a newline: messages A and B give A,
			// newline, B, newline.
			for(int i = 0; meta != null && meta.getAppMessages() != null && i < (meta.getAppMessages().size()); i++) {
				
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
				
			}
			
			// No dialog appears when the meta or its message list is missing or empty; malformed
			// JSON is caught and only its stack trace is printed.
			if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance()
				.showDialog(
						this,
						null,
						getString(R.string.MSG_INFO),
						metaStr,
						getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

}
