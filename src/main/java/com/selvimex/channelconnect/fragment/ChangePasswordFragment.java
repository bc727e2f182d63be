/*
 * Shows a form with current, new and confirm password fields, checks that none is blank, and posts
 * the three values as JSON to a background task when the save button or save menu item is used. On
 * creation it inflates the layout, loads branding properties and localized labels, and attaches
 * text watchers that show or hide a per-field error label as the user types. The task callback
 * sends a "SUCCESS" status to a dialog whose OK button finishes the host activity. Any other
 * status goes to parsing the response meta, and its field-keyed messages are written into the
 * matching error labels. The view fields are assigned in onCreateView and must exist before the
 * menu, the watchers or the callback touch them.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.PasswordChangeAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.Meta;

import java.util.regex.Pattern;

public class ChangePasswordFragment extends Fragment implements Constants {
    
    /**
     * Input fields, read by isValidFields and changePassword and assigned once in onCreateView.
     */
    private EditText currentPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmNewPasswordEditText;
    
    /**
     * Caption labels, resized and recoloured by branding; the new and confirm captions may be
     * relabelled from localization.
     */
    private TextView currentPasswordTextView;
	private TextView newPasswordTextView;
	private TextView confirmNewPasswordTextView;
    
    /**
     * Per-field error labels. Watchers set a required-field message, server responses set field
     * messages, and isValidFields only toggles visibility.
     */
    private TextView errMsgCurrentPasswordTextView;
    private TextView errMsgNewPasswordTextView;
    private TextView errMsgConfirmNewPasswordTextView;
	
    /**
     * Starts as an empty instance and is replaced in initBrandPropertiesObject with a non-null
     * fallback, so the branding getters never run on null.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
    
    /**
     * Order matters: branding is loaded before applyBrandingToChangePwd, and every findViewById
     * runs before the listeners, labels and branding use those views. The view is inflated with
     * attachToRoot false because the framework attaches the returned view itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = null;
        
        v = inflater.inflate(R.layout.change_password_layout , container, false);
        
        initBrandPropertiesObject();
        
        // Writes through a static TextView on ProfileNewActivity, so that field must already be
        // set when this view is built, or this line throws.
        ProfileNewActivity.text_actionbar_title.setText("Change Password");
        
        currentPasswordTextView = (TextView)v.findViewById(R.id.currentPasswordTextView);
        newPasswordTextView = (TextView)v.findViewById(R.id.newPasswordTextView);
        confirmNewPasswordTextView = (TextView)v.findViewById(R.id.confirmNewPasswordTextView);
        
        currentPasswordEditText = (EditText)v.findViewById(R.id.currentPasswordEditText);
        newPasswordEditText = (EditText)v.findViewById(R.id.newPasswordEditText);
        confirmNewPasswordEditText = (EditText)v.findViewById(R.id.confirmNewPasswordEditText);
        
        errMsgCurrentPasswordTextView = (TextView)v.findViewById(R.id.errMsgCurrentPasswordTextView);
        errMsgNewPasswordTextView = (TextView)v.findViewById(R.id.errMsgNewPasswordTextView);
        errMsgConfirmNewPasswordTextView = (TextView)v.findViewById(R.id.errMsgConfirmNewPasswordTextView);
        
        setTextChangeListeners();
        // Makes the framework call onCreateOptionsMenu, which is the only place the save button
        // gets its click listener.
        setHasOptionsMenu(true);
        displayLocaleLabels();
        applyBrandingToChangePwd();
        return v;
    }
    
    /**
     * Looks up profile branding by its fully qualified class name. If the lookup returns null, it
     * falls back to a default instance so later getter calls don't throw.
     */
    private void initBrandPropertiesObject(){
		mzProfileBrandProperties = (MZProfileBrandProperties)ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
		if(mzProfileBrandProperties == null){
			mzProfileBrandProperties = new MZProfileBrandProperties();
		}
	}
    
    /**
     * Does nothing unless every field is non-blank. Otherwise it sends, for example,
     * {"oldPassword":"a","password":"b","repeatPassword":"c"} under the "POST_DATA" bundle key.
     * Values are sent untrimmed; trimming is used only for the blank check. The three keys are the
     * same field keys that handlePasswordChangeFailure matches on.
     */
    private void changePassword(){
        
        if(isValidFields()) {
            JsonObject postJson = new JsonObject();
            postJson.addProperty("oldPassword", currentPasswordEditText.getText().toString());
            postJson.addProperty("password", newPasswordEditText.getText().toString());
            postJson.addProperty("repeatPassword", confirmNewPasswordEditText.getText().toString());
            String postData = postJson.toString();
            
            Bundle bundle = new Bundle();
            bundle.putString("POST_DATA", postData);
            
            // Only completion is handled; start and progress callbacks are ignored. A null
            // response is dropped without any message to the user.
            AsyncTaskListener passwordChangeListener = new AsyncTaskListener() {
                
                @Override
                public void OnTaskStarted() {}
                @Override
                public void OnTaskInProgress(int progress) {}

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    String jsonString = null;
                    
                    if(mizeResponse != null) {
                        Gson gson = new Gson();
                        // The status is compared ignoring case, so "success" also counts as
                        // success.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            jsonString = gson.toJson(mizeResponse.getItems());
                            handlePasswordChangeSuccess(jsonString);
                        } else {
                            // The meta is serialized to JSON here and parsed back into a Meta in
                            // handlePasswordChangeFailure.
                            jsonString = gson.toJson(mizeResponse.getMeta());
                            handlePasswordChangeFailure(jsonString);
                        }
                    }
                }
            };
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing on
            // AsyncTask's default serial executor. The input travels in the bundle, so no varargs
            // are passed.
            new PasswordChangeAsyncTaskPost(ProfileNewActivity.getInstance(), bundle, passwordChangeListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }
    
    /**
     * Ignores the returned JSON. The same localized string is passed as both the fallback and the
     * main message, so the dialog always shows it; pressing OK finishes the activity.
     */
    private void handlePasswordChangeSuccess(String jsonString){
        showDialog(getResources().getString(R.string.Password_Success), "Info", getResources().getString(R.string.Password_Success), "OK");
    }
    
    /**
     * Each message with a non-null short description is matched, ignoring case, by its field key
     * to one error label. A later message with the same key overwrites an earlier one, and unknown
     * keys are ignored. An exception, such as a null field key, is logged, and labels already
     * updated stay as they are.
     */
    private void handlePasswordChangeFailure(String jsonString){
        try {
            Meta meta = new Gson().fromJson(jsonString,Meta.class);
            if(meta != null) {
                if(meta.getAppMessages() != null && meta.getAppMessages().size() != 0) {
                    String errMsg = "";
                    
                    for(int appMsgIndex=0; appMsgIndex< meta.getAppMessages().size(); appMsgIndex++) {
                        if(meta.getAppMessages().get(appMsgIndex).getShortDesc() != null) {
                            if(meta.getAppMessages().get(appMsgIndex).getFieldKey().equalsIgnoreCase("oldPassword")) {
                                errMsgCurrentPasswordTextView.setText(meta.getAppMessages().get(appMsgIndex).getShortDesc());
                                errMsgCurrentPasswordTextView.setVisibility(View.VISIBLE);
                            }
                            if(meta.getAppMessages().get(appMsgIndex).getFieldKey().equalsIgnoreCase("password")) {
                                errMsgNewPasswordTextView.setText(meta.getAppMessages().get(appMsgIndex).getShortDesc());
                                errMsgNewPasswordTextView.setVisibility(View.VISIBLE); 
                            }
                            if(meta.getAppMessages().get(appMsgIndex).getFieldKey().equalsIgnoreCase("repeatPassword")) {
                                errMsgConfirmNewPasswordTextView.setText(meta.getAppMessages().get(appMsgIndex).getShortDesc());
                                errMsgConfirmNewPasswordTextView.setVisibility(View.VISIBLE);
                            }
                            // Messages with this key are concatenated, each followed by a newline,
                            // and then override the new-password label. For example,
                            // {password:"Too short"} plus
                            // {linkedAccounts_0_providerUserId:"Reused"} leaves that label showing
                            // "Reused\n".
                            if(meta.getAppMessages().get(appMsgIndex).getFieldKey().equalsIgnoreCase("linkedAccounts_0_providerUserId")) {
                                errMsg += meta.getAppMessages().get(appMsgIndex).getShortDesc()+"\n";
                            }
                                
                        }
                    }
                    
                    if(errMsg.length() > 0) {
                        errMsgNewPasswordTextView.setText(errMsg);
                        errMsgNewPasswordTextView.setVisibility(View.VISIBLE);
                    }
                }
            } 
        } catch(Exception e) {
            // Class.toString() prefixes "class ", so the log tag reads "class
            // com.selvimex...ChangePasswordFragment".
            Log.e(""+ ChangePasswordFragment.class, "Exception:"+e.toString());
        }
    }
    /**
     * Relabels the new and confirm captions only when the localization helper has a value for the
     * resource key. Otherwise the layout text stays, and the current-password caption is never
     * relabelled.
     */
    private void displayLocaleLabels(){
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_New_Password)) != null)
		newPasswordTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_New_Password)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Confirm_New_Password)) != null)
		confirmNewPasswordTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Confirm_New_Password)));
	}
    
    /**
     * Captions get the label size and colour, and edit fields get the value size and colour.
     * EditText extends TextView, so the same helper handles both.
     */
    private void applyBrandingToChangePwd(){
		BrandingHelper.setFontSizeToTextView(currentPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
    	BrandingHelper.setFontSizeToTextView(currentPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());
    	BrandingHelper.setFontSizeToTextView(newPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
    	BrandingHelper.setFontSizeToTextView(newPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());
    	BrandingHelper.setFontSizeToTextView(confirmNewPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
    	BrandingHelper.setFontSizeToTextView(confirmNewPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());
    	BrandingHelper.setTextColorToTextViewText(currentPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
    	BrandingHelper.setTextColorToTextViewText(newPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
    	BrandingHelper.setTextColorToTextViewText(confirmNewPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
    	BrandingHelper.setTextColorToTextViewText(currentPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
    	BrandingHelper.setTextColorToTextViewText(newPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
    	BrandingHelper.setTextColorToTextViewText(confirmNewPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
	}
    
    /**
     * Items with a custom action view handle their own clicks, so the btn_save view gets a direct
     * listener rather than relying on onOptionsItemSelected. The Save label falls back to
     * R.string.Save when there is no localized value, and the shared menu's applyItem is hidden
     * here.
     */
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
    	getActivity().getMenuInflater().inflate(R.menu.user_menu, menu);
        View v = menu.findItem(R.id.saveItem).getActionView();
        TextView buttonSave = (TextView) v.findViewById(R.id.btn_save);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Save))!=null)
        	 buttonSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
         else
        	 buttonSave.setText(getResources().getString(R.string.Save));
            
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonSave);
        
         buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View view) {
                changePassword();
             }
         });
         menu.findItem(R.id.saveItem).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         menu.findItem(R.id.applyItem).setVisible(false);
    }
     
    /**
     * Returns true only for saveItem, so any other item stays available to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = true;
        
        switch(item.getItemId()) {
        case R.id.saveItem:
            changePassword();
            break;
            default: 
                result = false;
        }
        return result;
    }
    
    /**
     * Input that is empty or only spaces counts as missing; for example, "   " fails. Only
     * visibility is set here, so each label keeps whatever text a watcher or server message last
     * gave it, or its layout text if neither has run. Only emptiness is checked.
     */
    private boolean isValidFields(){
        boolean isValid = true;
        if(currentPasswordEditText.getText().toString().trim().length() == 0 || newPasswordEditText.getText().toString().trim().length() == 0 || confirmNewPasswordEditText.getText().toString().trim().length() == 0) {
            isValid = false;
        }
        
        if(currentPasswordEditText.getText().toString().trim().length() == 0) {
            errMsgCurrentPasswordTextView.setVisibility(View.VISIBLE);
        } else {
            errMsgCurrentPasswordTextView.setVisibility(View.GONE);
        }
        
        if(newPasswordEditText.getText().toString().trim().length() == 0) {
            errMsgNewPasswordTextView.setVisibility(View.VISIBLE);
        } else {
            errMsgNewPasswordTextView.setVisibility(View.GONE);
        }
        
        if(confirmNewPasswordEditText.getText().toString().trim().length() == 0) {
            errMsgConfirmNewPasswordTextView.setVisibility(View.VISIBLE);
        } else {
            errMsgConfirmNewPasswordTextView.setVisibility(View.GONE);
        }
        
        return isValid;
    }
    
    /**
     * Each watcher re-checks its field on every edit. A blank field gets its required message; a
     * non-blank field clears and hides the label. Editing a field therefore also hides any server
     * message shown for it.
     */
    private void setTextChangeListeners(){
        currentPasswordEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(currentPasswordEditText.getText().toString().trim().length() == 0) {
                    errMsgCurrentPasswordTextView.setText(getResources().getString(R.string.Required_Current_Password));
                    errMsgCurrentPasswordTextView.setVisibility(View.VISIBLE);
                } else {
                    errMsgCurrentPasswordTextView.setText("");
                    errMsgCurrentPasswordTextView.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(newPasswordEditText.getText().toString().trim().length() == 0) {
                    errMsgNewPasswordTextView.setText(getResources().getString(R.string.Required_New_Password));
                    errMsgNewPasswordTextView.setVisibility(View.VISIBLE);
                } else {
                    errMsgNewPasswordTextView.setText("");
                    errMsgNewPasswordTextView.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        confirmNewPasswordEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(confirmNewPasswordEditText.getText().toString().trim().length() == 0) {
                    errMsgConfirmNewPasswordTextView.setText(getResources().getString(R.string.Required_Confirm_Password));
                    errMsgConfirmNewPasswordTextView.setVisibility(View.VISIBLE);
                } else {
                    errMsgConfirmNewPasswordTextView.setText("");
                    errMsgConfirmNewPasswordTextView.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    /**
     * The view must be focusable in touch mode and focused to receive key events. Acting on
     * ACTION_UP means one press finishes the activity once. Other keys return false so they
     * propagate.
     */
    public void addBackKeyListener(View view){
    	view.setFocusableInTouchMode(true);
    	view.requestFocus();
    	view.setOnKeyListener( new View.OnKeyListener() {
    		@Override
    	    public boolean onKey( View v, int keyCode, KeyEvent event ) {
    			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ){
    				getActivity().finish();
    				return true;
    			}
    			return false;
    		}
    	});
    }

    /**
     * stringMsg is preferred and alternateMsg is shown only when stringMsg is null. The button
     * finishes the whole host activity, not just this fragment.
     */
    public void showDialog(String alternateMsg, String title, String stringMsg, String button_ok) {
         AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();          
         alertDialog.setTitle(title);

         if (stringMsg != null)
             alertDialog.setMessage(stringMsg);
         else
             alertDialog.setMessage(alternateMsg);

         String strOk = button_ok;
         alertDialog.setButton(strOk, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	 getActivity().finish();
                    }
         });
         alertDialog.show();
    }

    /**
     * Rules are checked in order, and only the first failure is reported as a toast. The method
     * returns true only if every check passes; for example, "Abcdefg1!" is at least 8 characters,
     * has '!', 'A', lowercase letters and '1', and returns true. An empty current password returns
     * false before any other check, while a null one skips that check.
     */
    public boolean isValidPassword(String currentPasswrd,String passwordhere, String confirmhere) {
        boolean validPassword=false;
        
        if(currentPasswrd != null && currentPasswrd.length()<1){
        	Toast.makeText(getActivity(), "Please enter current Password" , Toast.LENGTH_SHORT).show();
        }
        else{
        Pattern specailCharPatten = Pattern.compile( "[^a-z0-9 ]", Pattern.CASE_INSENSITIVE );
        Pattern UpperCasePatten = Pattern.compile("[A-Z ]" );
        Pattern lowerCasePatten = Pattern.compile("[a-z ]" );
        Pattern digitCasePatten = Pattern.compile("[0-9 ]" );
       
        if(!passwordhere.equals(confirmhere)) {
        	Toast.makeText(getActivity(), "password and confirm password does not match" , Toast.LENGTH_SHORT).show();
       }
        else if (!(passwordhere.length() >= 8)) {
            Toast.makeText(getActivity(), "Password lenght must have alleast 8 character !!" , Toast.LENGTH_SHORT).show();
        }
        else if (! specailCharPatten.matcher(passwordhere).find()) {
            Toast.makeText(getActivity(), "Password must have atleast one specail character !!" , Toast.LENGTH_SHORT).show();
        }
        else if (! UpperCasePatten.matcher(passwordhere).find()) {
            Toast.makeText(getActivity(), "Password must have atleast one uppercase character !!" , Toast.LENGTH_SHORT).show();
        }
        else if (! lowerCasePatten.matcher(passwordhere).find()) {
            Toast.makeText(getActivity(), "Password must have atleast one lowercase character !!" , Toast.LENGTH_SHORT).show();
        }
        else if (! digitCasePatten.matcher(passwordhere).find()) {
           Toast.makeText(getActivity(), "Password must have atleast one digit character !!" , Toast.LENGTH_SHORT).show();
       }
     
       else {
       validPassword=true;
      }
        }
        return validPassword;
    }
    
    
    
}
