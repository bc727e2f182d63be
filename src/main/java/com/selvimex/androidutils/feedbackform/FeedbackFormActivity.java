/*
 * Shows a feedback form for search results. onCreate builds a branded custom action bar, binds the
 * rating radio buttons and the feedback and email fields, and swaps in localized labels where they
 * exist. Submit packs the fields and the SEARCH_KEYWORD extra into a FeedbackForm, serializes it
 * with Gson and, when a connection is available, posts it through FeedbackFormAsyncTaskPost. The
 * listener then shows either a success dialog, whose OK returns RESULT_OK with IS_FORM_SUBMITTED,
 * or a network or server message. The running instance is kept in a static field, and the helpers
 * reach it through getInstance.
 */
package com.selvimex.androidutils.feedbackform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.FeedbackForm;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class FeedbackFormActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to that instance; it is
	 * null before the first onCreate and after destruction.
	 */
	public static FeedbackFormActivity activity = null;
	public Typeface typeFace;
	/**
	 * Search text from the SEARCH_KEYWORD extra; it stays null when no extras were passed, and
	 * then the submitted form gets no title.
	 */
	String keyword;
	Bundle bundle;
	RadioButton btnHelpful,btnNotHelpful,radioFeedbackBtn;
	EditText editTextFeedback,editTextEmail;
	RadioGroup radioFeedbackGroup;
	Button btnSubmit,btnClose;
	
	TextView txtTitle,txtDesc,txtEmailAdd;
	
	public FeedbackFormActivity() {
	}
	
	public static FeedbackFormActivity getInstance() {
  		  return activity;
 	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout and the action
		// bar pick it up.
		setAppTheme();
		setContentView(R.layout.activity_feedback);
		// Must come before the getInstance calls below, which would otherwise return null on a
		// first launch.
		activity = this;
		typeFace = Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");
		ActionBar actionBar = getInstance().getActionBar();
		actionBar.setCustomView(R.layout.feedback_actionbar_layout);
		
		btnClose = (Button)actionBar.getCustomView().findViewById(R.id.btnClose);
		btnClose.setTypeface(typeFace);
		txtTitle = (TextView)actionBar.getCustomView().findViewById(R.id.txtTitle);
		// Showing only the custom view hides the default title and home areas, leaving the
		// inflated layout as the whole bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		CXBranding.getInstance().setActionBarTitleColor(this,txtTitle);
		CXBranding.getInstance().setActionBarBackArrowColor(this,btnClose);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
		
		bundle = getIntent().getExtras();
		if (bundle != null) {
			keyword = bundle.getString("SEARCH_KEYWORD");
		}
		
		txtDesc = (TextView)findViewById(R.id.txtRateResult);
		txtEmailAdd = (TextView)findViewById(R.id.txtEmailAddress);
		btnHelpful = (RadioButton)findViewById(R.id.radioBtnHelpful);
		btnNotHelpful = (RadioButton)findViewById(R.id.radioBtnNotHelpful);
		editTextFeedback = (EditText)findViewById(R.id.editTxtFeedback);
		editTextEmail = (EditText)findViewById(R.id.editTxtEmail);
		radioFeedbackGroup = (RadioGroup)findViewById(R.id.radioBtnOption);
		btnSubmit = (Button)findViewById(R.id.btnFormSubmit);
		CXBranding.getInstance().setButtonColor(this,btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitForm();
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				 FeedbackFormActivity.this.finish();
			}
		});
		
		displayLocaleLabels();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Disable landscape Layout
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(this,
						"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			// Portrait is forced only when the access-control feature is included; otherwise the
			// orientation is left as it is.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so only the instance
		// that still owns it clears it.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
	
	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this,R.style.ActionBarTheme);
	}

	private void submitForm() {
		AsyncTaskListener submitFormListener = new AsyncTaskListener() {
			
			public void OnTaskStarted() {
				
			}
			
			@SuppressWarnings("unchecked")
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					// Success needs a response, a meta and a status equal to SUCCESS, ignoring
					// case.
					if(mizeResponse!=null && mizeResponse.getMeta()!=null && 
							mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						showSuccessDialog(FeedbackFormActivity.getInstance().getString(R.string.MSG_INFO),
								FeedbackFormActivity.getInstance().getString(R.string.MSG_SUBMIT_SUCCESS),
								FeedbackFormActivity.getInstance().getString(R.string.MSG_OK));
						
					} 
					else
					{
						// A null response is reported as a network problem; a response whose meta
						// is null falls through both branches and shows nothing.
						if(mizeResponse==null)
						{
							CommonUtilities.getInstance().showDialog(getInstance(),null,
									getInstance().getString(R.string.MSG_INFO),getInstance().getString(R.string.MSG_NETWORK_MSG),getInstance().getString(R.string.MSG_OK));
						}
						else if(mizeResponse.getMeta()!=null)
						{
							handleResponseOnFailure(mizeResponse.getMeta());
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void OnTaskInProgress(int percentageCompleted) {
				
			}
														
		};
		FeedbackForm feedbackForm = new FeedbackForm();
		
		try {
		   
			if(editTextFeedback.getText()!=null){
		        feedbackForm.setFeedback(editTextFeedback.getText().toString());
			}
		    if(editTextEmail.getText()!=null){
		        feedbackForm.setUserName(editTextEmail.getText().toString());
		    }
		    // With no option checked the id is -1 and findViewById returns null; the exception is
		    // caught below, leaving rating, category and title unset while feedback and email are
		    // already filled.
		    int id = radioFeedbackGroup.getCheckedRadioButtonId();
		    radioFeedbackBtn = (RadioButton)findViewById(id);
		    
		    if(radioFeedbackBtn.getText()!=null)
		   	 feedbackForm.setRating(radioFeedbackBtn.getText().toString());
		    // The category is fixed, so every submission from this screen is filed under search
		    // results.
		    feedbackForm.setFeedbackCategory("Search Results");
		    
		    feedbackForm.setFeedbackDateTime("");
	        if(keyword!=null)
	        	feedbackForm.setTitle(keyword);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The form reaches the task as JSON under FEEDBACK_FORM, the key that
		// FeedbackFormAsyncTaskPost reads.
		String jsonObj = new Gson().toJson(feedbackForm);
		Bundle bundle = new Bundle();
		bundle.putString("FEEDBACK_FORM", jsonObj);
		//no internet condition
		if (ConnectionManager.getInstance().isInternetAvailable(FeedbackFormActivity.getInstance())) 
		{
	     // Runs on the AsyncTaskManager.THREAD_POOL executor, with submitFormListener handed to
	     // the task.
	     new FeedbackFormAsyncTaskPost(FeedbackFormActivity.this,
				bundle, submitFormListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,
				new Void[0]);
		}else{
			CommonUtilities.getInstance().showDialog(getInstance(),null,
					getInstance().getString(R.string.MSG_INFO),getInstance().getString(R.string.MSG_NETWORK_MSG),getInstance().getString(R.string.MSG_OK));
		}
    }
	
	public void handleResponseOnFailure(ResponseMeta meta) 
	{
		// Only the first app message is shown; a meta with an empty message list produces no
		// dialog.
		if(meta!=null && meta.getAppMessages().size()>0)
		{
			CommonUtilities.getInstance().showDialog(getInstance(),null,
					getInstance().getString(R.string.MSG_INFO)
					,meta.getAppMessages().get(0).getShortDesc(),
					getInstance().getString(R.string.MSG_OK));
		}
	}
	
	public void showSuccessDialog(String title,String stringMsg,String button_ok)
	 {
	        final AlertDialog alertDialog = new AlertDialog.Builder(getInstance()).create();
	        alertDialog.setTitle(title);
	        // Neither the back key nor a tap outside dismisses the dialog, so OK is the only way
	        // out, and OK always ends the screen with RESULT_OK and IS_FORM_SUBMITTED set to true.
	        alertDialog.setCancelable(false);
	        alertDialog.setCanceledOnTouchOutside(false);
	        if(stringMsg!=null)
	        	alertDialog.setMessage(stringMsg);
	        final String strOk = button_ok;
	        // Setting OK Button
	        alertDialog.setButton(strOk, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	alertDialog.dismiss();
	            	 Intent returnIntent = new Intent();
	            	 returnIntent.putExtra("IS_FORM_SUBMITTED",true);
	            	 FeedbackFormActivity.getInstance().setResult(RESULT_OK,returnIntent);
	            	 FeedbackFormActivity.getInstance().finish();
	            	 
	            }
	        });

	        // Showing Alert Message
	        alertDialog.show();
	   }
	
	
	/**
	 * Each label replaces the layout text only when LocalizationHelper returns a non-null value
	 * for its key; the title's key comes from a string resource, and the others are literal keys.
	 */
	private void displayLocaleLabels() 
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getInstance().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS))
	        	!=null) {
			txtTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getInstance().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS)));
	    }
			
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				"CMPGN_DESC") !=null) 
		{
			txtDesc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					"CMPGN_DESC"));
		}
			
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				"EMAILADDR") !=null) 
		{
			 txtEmailAdd.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					 "EMAILADDR"));
		}
			
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				"HELPFUL") !=null) 
		{
			btnHelpful.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					"HELPFUL"));
		}
			
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				"NOT_HELPFUL") !=null) 
		{
			btnNotHelpful.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					"NOT_HELPFUL"));
		}
			
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				"SUBMIT") !=null) 
		{
			btnSubmit.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					"SUBMIT"));
		}
						
	}
}
