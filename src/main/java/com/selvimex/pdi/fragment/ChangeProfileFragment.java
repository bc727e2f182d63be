/*
 * Shows an editable profile form for one user, filled from a User parsed out of the JSON string in
 * the "profileInfo" argument, and sends the edited User to a background save task. Country and
 * state lists arrive asynchronously. getCountries and getStates start web tasks, and their results
 * come back as broadcasts to the receiver. The receiver rebuilds parallel name and code arrays,
 * refreshes the spinner adapters and reselects the user's stored value. Address types come from a
 * locally stored catalog instead. Every lookup array keeps a blank entry at index 0, so a spinner
 * position indexes its code array directly. The receiver is registered in onResume and
 * unregistered in onPause, so only replies that arrive while the fragment is resumed reach it.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.user.Group;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserGroup;
import com.selvimex.domain.user.UserProfile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.AddressTypeAsyncTaskPost;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.SaveUserAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the profile form views, the parsed User and the lookup arrays that back the
 * three spinners. Its lifecycle callbacks, spinner listeners and broadcast receiver all update
 * that shared state.
 */
public class ChangeProfileFragment extends Fragment {

	/**
	 * The hosting activity, cast to the navigation listener in onAttach.
	 */
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	
	//First Name Section
	private TextView firstNameTitle;
	/**
	 * Editable name fields. setProfileData fills them from the User and saveProfileData copies
	 * their text back into the UserProfile.
	 */
	private EditText firstNameValue;
	
	//Last Name Section
	private TextView lastNameTitle;
	private EditText lastNameValue;
	
	//Photo Section
	private TextView addPhotoTextView;
	
	//Phone Section
	private TextView phoneTitle;
	/**
	 * Holds the phone number of the first phone entry on the first address. saveProfileData writes
	 * it back only when it is non-empty.
	 */
	private EditText phoneValue;
	
	//Email Section
	private TextView emailTitle;
	/**
	 * Shows the user's email but is disabled in onCreateView. saveProfileData never reads it.
	 */
	private EditText emailValue;
	
	//Save Button
	private Button saveButton;
	
	//Address Title
	private TextView addressTitle;
	
	//Address type section
	private TextView addressTypeTitle;
	/**
	 * The selected position indexes addressTypesEntryCodes to get the type code that gets saved.
	 */
	private Spinner addressTypeSpinner;
	
	//Address Line 1
	private TextView addressLine1Title;
	/**
	 * Address line, city and zip fields map one-to-one onto the first address's EntityAddress.
	 */
	private EditText addressLine1Value;
	
	//Address Line 2 
	private TextView addressLine2Title;
	private EditText addressLine2Value;
	
	//Address Line 3
	private TextView addressLine3Title;
	private EditText addressLine3Value;
	
	//Country
	private TextView countryTitle;
	/**
	 * Every selection, including one set from code, calls getStates for the country at that
	 * position.
	 */
	private Spinner countrySpinner;
	
	//State
	private TextView stateTitle;
	/**
	 * Its position indexes stateCodes when saving. It shows a single blank entry until the states
	 * broadcast arrives.
	 */
	private Spinner stateSpinner;
	
	//City
	private TextView cityTitle;
	private EditText cityValue;
	
	//Zipcode
	private TextView zipCodeTitle;
	private EditText zipCodeValue;
	
	//User Object
	private User user;
	
	private AlertDialog device_block_alertDialog;
	
	//Address Types
	private String addressTypesEntryCodes[];
	/**
	 * Parallel to addressTypesEntryCodes and shown in the spinner. Index 0 is a blank entry, and
	 * each catalog entry sits one slot higher.
	 */
	private String addressTypesEntryNames[];
	
	//State List
	private String stateList[];
	/**
	 * Parallel to stateList, with the blank entry at index 0. It holds the code that
	 * saveProfileData stores for the selected state.
	 */
	private String stateCodes[];
	
	//Country List
	private String countryNames[];
	/**
	 * Parallel to countryNames, holding each country's code3 value. getStates and saveProfileData
	 * read the code at the spinner position.
	 */
	private String countryCodes[];
	
	private boolean isInspectionTypesAvailable=true;
	
	//Boolean for countries list call
	private boolean isCountriesListAvailable=true;
	
	//Brand Properties Objects
	private MZProfileBrandProperties mzProfileBrandProperties=new MZProfileBrandProperties(); 
	
	/**
	 * The runtime class name, used as the Log tag for branding and parse errors.
	 */
	private String loggerTag=getClass().getName();
	
	/**
	 * Handles the three actions registered in registerBR by comparing the intent action. Each
	 * branch reads a success flag and a JSON payload from the extras. On failure, a payload that
	 * is present is shown through displayFailureMessage.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Save outcome branch.
        	if(intent.getAction().equals("com.selvimex.pdi.save_locale_return_intent")){
        		boolean success=intent.getBooleanExtra("com.selvimex.pdi.save_locale_success_value",false);
        		String jsonString = intent.getStringExtra("com.selvimex.pdi.save_locale_return_value");
        		if(success){
        			// Clears the activity's retry flag once a save succeeds.
        			MainActivity.isTryAgainPressed=false;
        			// Uses the localized success text when the label map has one. Otherwise it
        			// shows a dialog with just the plain save_success string.
        			if(LocalizationHelper.getLabelDisplayValue(
	 	        			   getResources().getString(R.string.Msg_Form_Saved_Success))!=null){
        				MizeUtil.showDialog(MainActivity.getInstance(), 
            					getResources().getString(R.string.save_success), 
            					LocalizationHelper.getLabelDisplayValue(
            						getResources().getString(R.string.Msg_Form_Saved_Success)));
        			}
        			else{
        				MizeUtil.showDialog(MainActivity.getInstance(), 
        					getResources().getString(R.string.save_success));
        			}
        		}else{
        			// A failure without a payload shows nothing here.
        			if(jsonString!=null){
        				displayFailureMessage(jsonString);
        			}
        			
        			// Reparses the User from the fragment arguments. This drops the edits
        			// saveProfileData wrote into the User object, while the form fields keep the
        			// typed text for another attempt.
        			Gson gson=new Gson();
        			user=gson.fromJson(getArguments().getString("profileInfo"), User.class);
        		}
        	}else if(intent.getAction().equals("com.selvimex.pdi.get_countries_return_intent")){
        		boolean success=intent.getBooleanExtra("com.selvimex.pdi.get_countries_success_value",false);
        		String jsonString = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
        		if(success){
        			Gson gson=new Gson();
        			// Builds arrays one longer than the list. For example, 3 countries give arrays
        			// of length 4, with "" at [0] and the countries at [1] to [3], so spinner
        			// position 2 maps to countries[1].
        			Country countries[]=gson.fromJson(jsonString, Country[].class);
	            	countryNames=new String[countries.length+1];
	            	countryCodes=new String[countries.length+1];
	            	countryNames[0]="";
	                countryCodes[0]="";
	            	for(int index=0;index<countries.length;index++){
	            		countryNames[index+1]=countries[index].getName();
	                    countryCodes[index+1]=countries[index].getCode3();
	            	}
	            	// The adapter must hold the new names before setUserCountry picks a position
	            	// in them.
	            	setAdapterForCountriesSpinner();	
	            	setUserCountry();
        		}else{
        			if(jsonString!=null){
        				displayFailureMessage(jsonString);
        			}
        		}	
        	}else if(intent.getAction().equals("com.selvimex.pdi.get_states_return_intent")){
        		boolean success=intent.getBooleanExtra("com.selvimex.pdi.get_states_success_value",false);
        		String jsonString = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
        		if(success){
	        		Gson gson=new Gson();
	        		// Mirrors the country branch. For example, 5 states give arrays of length 6
	        		// with a blank at [0]. The codes come from getCode rather than getCode3.
	        		State states[]=gson.fromJson(jsonString, State[].class);
	            	stateList=new String[states.length+1];
	            	stateCodes=new String[states.length+1];
	            	stateList[0]="";
	            	stateCodes[0]="";           	
	            	for(int index=0;index<states.length;index++){
	            		stateList[index+1]=states[index].getName();
	            		stateCodes[index+1]=states[index].getCode();
	            	}
	            	// Refreshes the adapter first so the selection made by setUserState points
	            	// into the new list.
	            	setAdapterForStatesSpinner();
	            	setUserState();
        		}else{
        			if(jsonString!=null){
        				displayFailureMessage(jsonString);
        			}
        		}	
        	}
        }
    };
    

    @Override
    public void onAttach(Activity activity) {
        // The cast below fails fast at attach time if the activity does not implement the
        // listener.
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }
	
	/**
	 * Selects the state of the user's first address by comparing its name against stateList,
	 * starting at index 1 to skip the blank. For example, a stored name equal to stateList[4]
	 * selects position 4. A null name or no match selects the blank position 0. Nothing happens
	 * when the first address has no state. Callers must build stateList first.
	 */
	protected void setUserState() {
		if (user != null && user.getAddresses() != null && user.getAddresses().size() != 0
				&& user.getAddresses().get(0).getEntityAddress() != null
				&& user.getAddresses().get(0).getEntityAddress().getState() != null) {
			// Setting User State
			String stateName = user.getAddresses().get(0).getEntityAddress().getState()
					.getName();
			// isSuccess stays true only when no matching name was found, which triggers the blank
			// fallback below.
			boolean isSuccess = true;
			if(stateName != null){
				for (int index = 1; index < stateList.length; index++) {
					if (stateName.equals(stateList[index])) {
						stateSpinner.setSelection(index);
						isSuccess = false;
						break;
					}
				}
			}
			if(isSuccess){
				stateSpinner.setSelection(0);
			}
		}
	}

	/**
	 * Selects the first address's country by comparing its name with countryNames from index 1.
	 * Unlike setUserState, a miss leaves the current selection unchanged. Each selection change
	 * fires the country listener, which requests that country's states.
	 */
	protected void setUserCountry() {
		if (user != null && user.getAddresses() != null && user.getAddresses().size() != 0
				&& user.getAddresses().get(0).getEntityAddress() != null
				&& user.getAddresses().get(0).getEntityAddress().getCountry() != null) {
			// Setting User Country
			String countryCode = user.getAddresses().get(0).getEntityAddress().getCountry()
					.getName();
			if(countryCode != null){		
				for (int index = 1; index < countryNames.length; index++) {
					if (countryCode.equals(countryNames[index])) {
						countrySpinner.setSelection(index);
						break;
					}
				}
			}
		}
	}

	/**
	 * Ensures both state arrays hold at least a blank entry, so the spinner has a position 0 and
	 * saveProfileData can index stateCodes. It then binds stateList to a new adapter, which
	 * replaces any previous list.
	 */
	protected void setAdapterForStatesSpinner() {
    	
    	//based on country selection display states in spinner
    	if(stateList==null){
    		stateList = new String[1];
    		stateList[0]="";
    	}    	
    	
    	if(stateCodes==null || stateCodes.length==0){
    		stateCodes = new String[1];
    		stateCodes[0]="";
    	}    	
    	
    	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                R.layout.spinner_layout, stateList);
		
		dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
		stateSpinner.setAdapter(dataAdapter);
    }
	
	/**
	 * Same guarantee for the country arrays. A null or empty array is replaced by a single blank
	 * entry before stateList's counterpart, countryNames, is bound to the spinner.
	 */
	protected void setAdapterForCountriesSpinner() {    	

	    	if(countryNames==null || countryNames.length==0){
	    		countryNames = new String[1];
	    		countryNames[0]="";
	    	}
	    	
	    	if(countryCodes==null || countryCodes.length==0){
	    		countryCodes = new String[1];
	    		countryCodes[0]="";
	    	}
	    	
	    	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
	                R.layout.spinner_layout, countryNames);
			
			dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
			countrySpinner.setAdapter(dataAdapter);
	}
	
	/**
	 * Selects the first address's type by matching its type code against addressTypesEntryCodes
	 * from index 1. No match leaves the spinner where it is. It depends on
	 * setAdapterForAddressTypeSpinner having built the codes array.
	 */
	private void setUserAddressType() {
		// Setting Address Type
		if (user != null && user.getAddresses() != null && user.getAddresses().size() != 0
				&& user.getAddresses().get(0).getEntityAddress() != null
				&& user.getAddresses().get(0).getEntityAddress().getType() != null) {
			String addressTypeCode = user.getAddresses().get(0).getEntityAddress().getType();
			for (int index = 1; index < addressTypesEntryCodes.length; index++) {
				if (addressTypeCode.equals(addressTypesEntryCodes[index])) {
					addressTypeSpinner.setSelection(index);
					break;
				}
			}
		}
	}
    	
    /**
     * Order matters here. Branding properties are loaded first, views are looked up and the User
     * is parsed. Then the address type adapter is built before setProfileData, which selects a
     * type from those arrays. Labels and branding are applied last, over the filled views.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated without attaching it, because the framework adds the returned view
		// to the container itself.
		View v = inflater.inflate(R.layout.change_profile_layout, container, false);
		
		// Must run before ApplyBrandingToProfileEdit, which reads mzProfileBrandProperties.
		initBrandPropertiesObject();
		
		//Title views
		firstNameTitle=(TextView) v.findViewById(R.id.firstNameTitle);
		lastNameTitle=(TextView) v.findViewById(R.id.lastNameTitle);
		addPhotoTextView=(TextView) v.findViewById(R.id.addPhotoTextView);
		phoneTitle=(TextView) v.findViewById(R.id.phoneTitle);
		emailTitle=(TextView) v.findViewById(R.id.emailTitle);
		addressTitle=(TextView) v.findViewById(R.id.addressTitle);
		addressTypeTitle=(TextView) v.findViewById(R.id.addressTypeTitle);
		addressLine1Title=(TextView) v.findViewById(R.id.addressLine1Title);
		addressLine2Title=(TextView) v.findViewById(R.id.addressLine2Title);
		addressLine3Title=(TextView) v.findViewById(R.id.addressLine3Title);
		countryTitle=(TextView) v.findViewById(R.id.countryTitle);
		stateTitle=(TextView) v.findViewById(R.id.stateTitle);
		cityTitle=(TextView) v.findViewById(R.id.cityTitle);
		zipCodeTitle=(TextView) v.findViewById(R.id.zipCodeTitle);
		
		//Value views
		firstNameValue=(EditText) v.findViewById(R.id.firstNameValue);
		lastNameValue=(EditText) v.findViewById(R.id.lastNameValue);
		phoneValue=(EditText) v.findViewById(R.id.phoneValue);
		emailValue=(EditText) v.findViewById(R.id.emailValue);
		
		//Save Button
		saveButton=(Button) v.findViewById(R.id.saveButton);
		
		//Address Line Objects
		addressLine1Value=(EditText) v.findViewById(R.id.addressLine1Value);
		addressLine2Value=(EditText) v.findViewById(R.id.addressLine2Value);
		addressLine3Value=(EditText) v.findViewById(R.id.addressLine3Value);
		cityValue=(EditText) v.findViewById(R.id.cityValue);
		zipCodeValue=(EditText) v.findViewById(R.id.zipCodeValue);
		
		//Disabling the Email as we cannot edit the email
		emailValue.setEnabled(false);
		
		Gson gson=new Gson();
		// Gson returns null for a null string, so a missing "profileInfo" leaves user null.
		// setProfileData and saveProfileData then do nothing.
		user=gson.fromJson(getArguments().getString("profileInfo"), User.class);
		
		//Calling save service when button is clicked
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveProfileData();				
			}
		});
		
		//Address TypeList
		addressTypeSpinner = (Spinner) v.findViewById(R.id.addressTypeSpinner);
		// Selecting an address type needs no immediate action. The position is read only when
		// saving.
		addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, 
		            int position, long id) {
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		//Add click action to trigger spinner
		LinearLayout addressTypeSpinnerLayout = (LinearLayout) v.findViewById(R.id.addressTypeSpinnerLayout);
		// Touching the surrounding layout opens the spinner. Returning false leaves the event
		// unconsumed, so it keeps propagating as normal.
		addressTypeSpinnerLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				addressTypeSpinner.performClick();
				return false;
			}
		});
		
		// Builds the address type arrays now, because setUserAddressType, called from
		// setProfileData below, reads them.
		setAdapterForAddressTypeSpinner();
		
		//Country TypeList				
		countrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);
		// Selecting the blank position produces an empty code, which getStates ignores.
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, 
		            int position, long id) {
		    	getStates();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		//Add click action to trigger spinner
		LinearLayout countriesSpinnerLayout = (LinearLayout) v.findViewById(R.id.countrySpinnerLayout);
		countriesSpinnerLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				countrySpinner.performClick();
				return false;
			}
		});
		
		//Call services only for the first time
		if(isCountriesListAvailable){
			//Get Countries List
			getCountries();		
			// Cleared right after the request starts, so a recreated view does not fetch the list
			// again.
			isCountriesListAvailable=false;
		}else{
			setAdapterForCountriesSpinner();
		}			
		
		//State spinner
		stateSpinner = (Spinner) v.findViewById(R.id.stateSpinner);
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, 
		            int position, long id) {
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		//Add click action to trigger spinner
		LinearLayout stateSpinnerLayout = (LinearLayout) v.findViewById(R.id.stateSpinnerLayout);
		stateSpinnerLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				stateSpinner.performClick();
				return false;
			}
		});
		
		// Gives the state spinner a blank entry until a states broadcast provides the real list.
		setAdapterForStatesSpinner();
		
		setProfileData();
		
		/**
		   *  Display locale title labels as per application specific Locale
		   */
		displayLocaleLabels();
    	
    	/**
		 * Applying branding to Change Profile screen
		 */
    	
    	ApplyBrandingToProfileEdit();
		
		return v;
	}
    
    /**
     * Applies the label font size and color to the title views, and the value size and color to
     * the edit fields and the save button. The save button's background and caption colors are set
     * only when non-empty. A color that cannot be parsed, or a background that is not a
     * GradientDrawable, is logged and skipped, so the rest of the screen keeps its branding.
     */
    private void ApplyBrandingToProfileEdit() {
    	BrandingHelper.setFontSizeToTextView(firstNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
  	   	BrandingHelper.setFontSizeToTextView(lastNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
  	   	BrandingHelper.setFontSizeToTextView(addPhotoTextView, mzProfileBrandProperties.getProfileLblFontSize());
  	    BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
 	   	BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
 	    BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
 	   	BrandingHelper.setFontSizeToTextView(addressTypeTitle, mzProfileBrandProperties.getProfileLblFontSize());
 	    BrandingHelper.setFontSizeToTextView(addressLine1Title, mzProfileBrandProperties.getProfileLblFontSize());
 	   	BrandingHelper.setFontSizeToTextView(addressLine2Title, mzProfileBrandProperties.getProfileLblFontSize());
 	   	BrandingHelper.setFontSizeToTextView(addressLine3Title, mzProfileBrandProperties.getProfileLblFontSize());
	    BrandingHelper.setFontSizeToTextView(countryTitle, mzProfileBrandProperties.getProfileLblFontSize());
	   	BrandingHelper.setFontSizeToTextView(stateTitle, mzProfileBrandProperties.getProfileLblFontSize()); 
	    BrandingHelper.setFontSizeToTextView(cityTitle, mzProfileBrandProperties.getProfileLblFontSize());
	   	BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzProfileBrandProperties.getProfileLblFontSize());
	    
	   	BrandingHelper.setFontSizeToTextView(firstNameValue, mzProfileBrandProperties.getProfileValueFontSize());
	   	BrandingHelper.setFontSizeToTextView(lastNameValue, mzProfileBrandProperties.getProfileValueFontSize());
	    BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(saveButton, mzProfileBrandProperties.getProfileValueFontSize());
	    BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize());
	    BrandingHelper.setFontSizeToTextView(addressLine1Value, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine2Value, mzProfileBrandProperties.getProfileValueFontSize());
	    BrandingHelper.setFontSizeToTextView(addressLine3Value, mzProfileBrandProperties.getProfileValueFontSize());
	    BrandingHelper.setFontSizeToTextView(cityValue, mzProfileBrandProperties.getProfileValueFontSize());
	    BrandingHelper.setFontSizeToTextView(zipCodeValue, mzProfileBrandProperties.getProfileValueFontSize());
	    
	    BrandingHelper.setTextColorToTextViewText(firstNameTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(lastNameTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addPhotoTextView, mzProfileBrandProperties.getProfileLblColor());
	    BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
	    BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());
	    BrandingHelper.setTextColorToTextViewText(addressTypeTitle, mzProfileBrandProperties.getProfileLblColor());
	    BrandingHelper.setTextColorToTextViewText(addressLine1Title, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzProfileBrandProperties.getProfileLblColor());
	    BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(countryTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(stateTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(cityTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzProfileBrandProperties.getProfileLblColor());
		
		BrandingHelper.setTextColorToTextViewText(zipCodeValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(cityValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressLine3Value, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressLine2Value, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressLine1Value, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(saveButton, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(lastNameValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(firstNameValue, mzProfileBrandProperties.getProfileValueColor());
		
		if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnBgColor())){
			try{
				// Assumes the button background is a GradientDrawable. A different drawable throws
				// ClassCastException, which the generic catch below logs.
				GradientDrawable bgShape = (GradientDrawable) saveButton.getBackground();
				bgShape.setColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnBgColor()));
			}catch(NumberFormatException e){
				Log.e(loggerTag, e.getMessage(),e);
			}catch(Exception e){
				Log.e(loggerTag, e.getMessage(),e);
			}		
        }
		if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnCaptionColor())){
			try{
				saveButton.setTextColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnCaptionColor()));
			}catch(NumberFormatException e){
				Log.e(loggerTag, e.getMessage(),e);
			}catch(Exception e){
				Log.e(loggerTag, e.getMessage(),e);
			}
        }
		
	}
	
	/**
	 * Method that makes WEB API call to get states
	 */
	private void getStates() {
		// The language and country codes come from the "USER_PREF" preferences and fall back to
		// empty strings when unset.
		final SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		
		// The spinner position indexes the parallel code array. For example, position 3 reads
		// countryCodes[3], the code of the country shown at countryNames[3].
		String countryCode=countryCodes[countrySpinner.getSelectedItemPosition()];
		
		// Built by string concatenation. With code "ABC" and stored codes "en" and "US", the body
		// is {"code3":"ABC","intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}.
		String body = "{\"code3\":\""+countryCode+"\",\"intls\":[{\"locale\":{\"languageCode\":" +
				"\""+sharedPref.getString("LANG_CODE", "")+"\",\"countryCode\":\""+
				sharedPref.getString("COUNTRY_CODE", "")+"\"}}]}";
		//Get states only if a country is selected
		if(!countryCode.equals("")){
			// Runs on the shared MizeAsyncTask pool. The reply is handled by the receiver's
			// get_states branch.
			new GetStatesAsyncTaskPost(MainActivity.getInstance(), body).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);	
		}
	}
	
	/**
	 * Method that makes WEB API call to get countries
	 */
	private void getCountries() {
		// Same preference values as getStates.
		final SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		
		// Same locale payload as getStates, without a country code.
		String body = "{\"intls\":[{\"locale\":{\"languageCode\":" +
				"\""+sharedPref.getString("LANG_CODE", "")+"\",\"countryCode\":\""+
				sharedPref.getString("COUNTRY_CODE", "")+"\"}}]}";
		// The reply arrives as the get_countries broadcast, which fills the country arrays.
		new GetCountriesAsyncTaskPost(MainActivity.getInstance(), body).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}
	
	/**
	 * Method that shows the Address type values in spinner
	 */
	private void setAdapterForAddressTypeSpinner() {
		// Reads the "AddressType" catalog from the activity's local datasource and uses only the
		// first catalog's entries.
		final List<CatalogItem> inspectionTypeCatalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(
				MainActivity.getInstance(),"AddressType");
		List<CatalogEntryCaches> catalogEntryCachesList = null;
		if(inspectionTypeCatalogList != null && inspectionTypeCatalogList.size() != 0){
			catalogEntryCachesList = inspectionTypeCatalogList.get(0).getCatalogEntryCaches();
		}
		// An absent catalog becomes an empty list, so the arrays still get their blank entry.
		if(catalogEntryCachesList == null){
			catalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
		}
		// With 2 entries, both arrays get length 3: "" at [0], then each entry's code and name at
		// [1] and [2].
		addressTypesEntryCodes = new String[catalogEntryCachesList.size()+1];
		addressTypesEntryNames = new String[catalogEntryCachesList.size()+1];
		addressTypesEntryCodes[0]="";	
		addressTypesEntryNames[0]="";	
    	for(int index=0;index<catalogEntryCachesList.size();index++){
    		addressTypesEntryCodes[index+1]=catalogEntryCachesList.get(index).getEntryCode();
    		addressTypesEntryNames[index+1]=catalogEntryCachesList.get(index).getEntryName();
    	}    	
    	
    	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                R.layout.spinner_layout, addressTypesEntryNames);
		
		dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
		addressTypeSpinner.setAdapter(dataAdapter);
	}
	
	/**
	 * Method that makes WEB API call to get Address Types
	 */
	protected void getAddressTypes() {
		// Starts the address type web task on the shared pool. It sends no request body.
		new AddressTypeAsyncTaskPost(MainActivity.getInstance()).executeOnExecutor(MizeAsyncTask.THREAD_POOL,
				new Void[0]);
	}

	/**
	 * Copies the form back into the parsed User and hands it to the save task. The first address
	 * and its EntityAddress are created when missing. Country and state get only their codes from
	 * the spinner positions. A phone entry typed "Mobile" is added when a phone is typed and none
	 * exists. It does nothing when user is null.
	 */
	protected void saveProfileData() {
		if (user != null) {

			// Setting First Name and Last Name
			UserProfile userProfile = user.getUserProfile();
			userProfile.setFirstName(firstNameValue.getText().toString());
			userProfile.setLastName(lastNameValue.getText().toString());
			user.setUserProfile(userProfile);

			// Setting Phone Value
			if (user.getAddresses() != null && user.getAddresses().size() != 0
					&& user.getAddresses().get(0).getEntityAddress() != null
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0
					&& !phoneValue.getText().toString().equals("")) {
				// Updates the existing first phone entry right away. The address block below
				// writes the same value again, or creates the entry when none exists.
				user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0)
						.setPhoneValue(phoneValue.getText().toString());
			}

			// Set group id and Name
			for (int index = 0; index < user.getUserGroups().size(); index++) {
				Group group = new Group();
				if (user.getUserGroups().get(index) != null
						&& user.getUserGroups().get(index).getUserGroup() != null) {
					group.setId(user.getUserGroups().get(index).getUserGroup().getId());
					group.setName(user.getUserGroups().get(index).getUserGroup().getName());
				}
				user.getUserGroups().get(index).setGroup(group);
			}

			// Setting Address related info
			{
				// Guarantees a first address, so the get(0) calls below have an element.
				if (user.getAddresses() == null || user.getAddresses().size() == 0) {
					List<UserAddress> userAddresses = new ArrayList<UserAddress>();
					UserAddress userAddress = new UserAddress();
					userAddresses.add(userAddress);
					user.setAddresses(userAddresses);
				}

				EntityAddress entityAddress = user.getAddresses().get(0).getEntityAddress();
				if (user.getAddresses().get(0).getEntityAddress() == null) {
					entityAddress = new EntityAddress();
				}
				entityAddress.setAddress1(addressLine1Value.getText().toString());
				entityAddress.setAddress2(addressLine2Value.getText().toString());
				entityAddress.setAddress3(addressLine3Value.getText().toString());
				entityAddress.setCity(cityValue.getText().toString());
				entityAddress.setZip(zipCodeValue.getText().toString());
				// Position 0 stores the blank code "" when no type is selected.
				entityAddress.setType(addressTypesEntryCodes[addressTypeSpinner
						.getSelectedItemPosition()]);

				// Getting Country code from Spinner
				if (entityAddress.getCountry() == null) {
					Country country = new Country();
					entityAddress.setCountry(country);
				}
				// Only code3 is written. An existing Country keeps its other fields, such as its
				// name.
				entityAddress.getCountry().setCode3(
						countryCodes[countrySpinner.getSelectedItemPosition()]);

				// Getting State code from Spinner
				if (entityAddress.getState() == null) {
					State state = new State();
					entityAddress.setState(state);
				}
				// Only the state code is written from the parallel stateCodes array.
				entityAddress.getState().setCode(
						stateCodes[stateSpinner.getSelectedItemPosition()]);

				// An empty phone field leaves the stored phones as they are.
				if (!phoneValue.getText().toString().equals("")) {
					// Adding Phone Number to phone object if null
					if(entityAddress.getAddressPhones() == null || entityAddress.getAddressPhones().size() == 0){
						List<EntityAddressPhone> entityAddressPhones = new ArrayList<EntityAddressPhone>();
						EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
						entityAddressPhone.setPhoneType("Mobile");
						entityAddressPhone.setPhoneValue(phoneValue.getText().toString());
						entityAddressPhones.add(entityAddressPhone);
						entityAddress.setAddressPhones(entityAddressPhones);
					}else{
						if(entityAddress.getAddressPhones().size() != 0){
							entityAddress.getAddressPhones().get(0).setPhoneValue(phoneValue.getText().toString());
						}	
					}			
				}
				// Needed for a newly created EntityAddress. For an existing one it reassigns the
				// same object.
				user.getAddresses().get(0).setEntityAddress(entityAddress);			
			}

			// Sends the whole User object on the shared thread pool.
			new SaveUserAsyncTaskPost(MainActivity.getInstance(), user).executeOnExecutor(
					MizeAsyncTask.THREAD_POOL, new Void[0]);
		}
	}
	
	/**
	 * Method that fills the form with the Profile Data
	 */
	private void setProfileData() {
		// Fills the form from user. Name and email are set only when a UserProfile exists, and the
		// phone and address fields only when the first address and its parts exist. Absent values
		// leave those fields as inflated.
		if (user != null && user.getUserProfile() != null) {
			// Setting First Name and Last Name
			firstNameValue.setText(user.getUserProfile().getFirstName());
			lastNameValue.setText(user.getUserProfile().getLastName());

			// Setting Phone Value
			if (user.getAddresses() != null && user.getAddresses().size() != 0
					&& user.getAddresses().get(0).getEntityAddress() != null
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0)
							.getPhoneValue() != null) {
				// Shows only the first phone entry of the first address.
				phoneValue.setText(user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0)
						.getPhoneValue());
			}
			
			// Setting Email
			emailValue.setText(user.getEmail());

			// Setting Address related info
			if (user.getAddresses() != null && user.getAddresses().size() != 0
					&& user.getAddresses().get(0).getEntityAddress() != null) {
				// Any of these getters may return null, which setText shows as empty text.
				addressLine1Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress1());
				addressLine2Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress2());
				addressLine3Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress3());
				cityValue.setText(user.getAddresses().get(0).getEntityAddress().getCity());
				zipCodeValue.setText(user.getAddresses().get(0).getEntityAddress().getZip());
			}
		}
		// Setting Address Types
		setUserAddressType();		
	}
	
	/**
	 * Parses the payload as Meta. Unparseable JSON is logged and nothing is shown. If the first
	 * app message has code DEVICE_BLOCKED (compared ignoring case), the raw JSON goes to
	 * handleDeviceBlock. Otherwise each message's short description is joined with a trailing
	 * newline: messages "A" and "B" give "A\nB\n" in one dialog.
	 */
	private void displayFailureMessage(String jsonString) {		
 		String msg="";
 		Gson gson=new Gson();
 		Meta mResponse=null;
 		try{
 			mResponse=gson.fromJson(jsonString, Meta.class);
 		}catch(JsonSyntaxException e){
 			Log.e(loggerTag, e.getMessage(), e);
 		}
 		// add check for device blocked app message code
         if (mResponse!=null && mResponse.getAppMessages()!=null && mResponse.getAppMessages().size()>0) {
 			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
 				handleDeviceBlock(jsonString);
 			} else {
 				for(int index=0;index<mResponse.getAppMessages().size();index++) {
 					msg+=mResponse.getAppMessages().get(index).getShortDesc()+"\n";
 				}
                 MizeUtil.showDialog(MainActivity.getInstance(), msg);
 			}
 		}
 	}
	/**
	 * Hides the activity's new action, rebuilds the options menu to reflect that, and starts
	 * listening for web task replies.
	 */
	@Override
	public void onResume(){
		super.onResume();
    	MainActivity.getMainActivityInstance().fields.mShowNewAction=false;
    	MainActivity.getInstance().invalidateOptionsMenu();
		registerBR();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Pairs with registerBR in onResume, so the receiver is never left registered while the
		// fragment is paused.
		unregisterBR();
	}
	
	/**
	 * Registers the same receiver object once per action. onReceive tells the three apart by
	 * action.
	 */
	protected void registerBR(){
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.save_locale_return_intent"));
        registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_countries_return_intent"));
        registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_states_return_intent"));
    }
    private void registerAppReceiver(IntentFilter filter){
    	// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it receives only
    	// broadcasts from this app. Older versions use the overload without flags.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
    		MainActivity.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	}else{
    		MainActivity.getInstance().registerReceiver(receiver, filter);
    	}
    }
    private void unregisterBR(){
          //Unregister for BR
          try{
        	  // One call removes the receiver for all three filters. Unregistering a receiver that
        	  // is not registered throws, and that exception is caught and printed.
        	  MainActivity.getInstance().unregisterReceiver(receiver);
          }catch(Exception e){
        	  e.printStackTrace();
          }
    }
    
    /**
	 *  Display locale title labels as per application specific Locale
	 */
	   private void displayLocaleLabels() {
		   // Runs only when the locale label map has entries. Each label is replaced only when a
		   // localized value exists, and otherwise keeps its layout text. The activity title falls
		   // back to the Change_Profile string.
		   if(ApplicationContext.localeLabelsMap!=null && ApplicationContext.localeLabelsMap.size()>0){
			   if(LocalizationHelper.getLabelDisplayValue(
	 	        			   getResources().getString(R.string.Label_Change_Profile))!=null){		   
	    			   MainActivity.getInstance().setTitle(
	    	 	 		   LocalizationHelper.getLabelDisplayValue(
	    	 	 			   getResources().getString(R.string.Label_Change_Profile)));
	 	        	}else{
	 	        		MainActivity.getInstance().setTitle(getResources().getString(R.string.Change_Profile));
	 	        	}	
			   
			   //Title Labels here
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_First_Name))!=null){		   
		    			   firstNameTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_First_Name)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Last_Name))!=null){		   
		    			  lastNameTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Last_Name)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Add_Photo))!=null){		   
		    			  addPhotoTextView.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Add_Photo)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Phone))!=null){		   
		    			  phoneTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Phone)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Email))!=null){		   
		    			  emailTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Email)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Address))!=null){		   
		    			  addressTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Address)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Address_Type))!=null){		   
		    			  addressTypeTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Address_Line1))!=null){		   
		    			  addressLine1Title.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Address_Line2))!=null){		   
		    			  addressLine2Title.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Address_Line3))!=null){		   
		    			  addressLine3Title.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Country))!=null){		   
		    			  countryTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Country)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_State))!=null){		   
		    			  stateTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_State)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_City))!=null){		   
		    			  cityTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_City)));
		 	        	}
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_ZIP_Code))!=null){		   
		    			  zipCodeTitle.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));
		 	        	}	
			   if(LocalizationHelper.getLabelDisplayValue(
		 	        			   getResources().getString(R.string.Label_Save))!=null){		   
				   		saveButton.setText( 
		    					   LocalizationHelper.getLabelDisplayValue(
		    	 	 			   MainActivity.getInstance().getResources().getString(R.string.Label_Save)));
		 	        	}
		   }
	   }
	 
    /**
	 * Creating brandingPropertiesObjects
	 *
	 */
    
    private void initBrandPropertiesObject() {
    	// Looks up the branding properties by the fully qualified class name.
    	mzProfileBrandProperties = ((MZProfileBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties"));
        // Falls back to a default instance, so the branding code never gets a null properties
        // object.
        if (mzProfileBrandProperties == null) {
        	mzProfileBrandProperties = new MZProfileBrandProperties();
        }
	}
    
    /* Method to handle the Device Block Status
	  ------------------------------------------------------------ */
	public void handleDeviceBlock(String jsonString) {
		// parse the json string
        Gson gson=new Gson();
        // Parsed again from the raw JSON, so this method also works when called directly rather
        // than from displayFailureMessage. A parse error is printed and leaves mResponse null.
        Meta mResponse = null;
        try{
        	mResponse = gson.fromJson(jsonString, Meta.class);
        } catch (JsonSyntaxException jsonSyntaxException){
        	jsonSyntaxException.printStackTrace();
        }
        // Acts only when the first app message has a short description.
        if(mResponse != null && mResponse.getAppMessages().size()>0 && mResponse.getAppMessages().get(0).getShortDesc() != null){
	        // A DEVICE_BLOCKED code shows the device block alert. Any other code shows the short
	        // description as a dialog and clears the retry flag.
	        if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
	        	if (mResponse.getAppMessages()!=null && mResponse.getAppMessages().size()>0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
					 //Using localized content if the label exists or else using the default label
					 String title=MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
				    	// Each of title, message and button text uses its localized label when one
				    	// exists, and otherwise the plain string resource.
				    	if(LocalizationHelper.getLabelDisplayValue(
 	        			   MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title))!=null){		   
					    		title= LocalizationHelper.getLabelDisplayValue(
					    				MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
					    	}
					 String msg=MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
					    if(LocalizationHelper.getLabelDisplayValue(
 	        			   MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg))!=null){		   
					    		msg= LocalizationHelper.getLabelDisplayValue(
					    				MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
					    	}
					     String strOk=MainActivity.getInstance().getResources().getString(R.string.Label_OK);
					    if(LocalizationHelper.getLabelDisplayValue(
					    		   MainActivity.getInstance().getResources().getString(R.string.Label_OK))!=null){		   
					    		strOk= LocalizationHelper.getLabelDisplayValue(
					    				MainActivity.getInstance().getResources().getString(R.string.Label_OK));
					    	}
					    // The alert body is the block message followed on a new line by the
					    // server's short description.
					    final String msgBdy=(msg+"\n"+mResponse.getAppMessages().get(0).getShortDesc());
					    // The composed text is passed twice, as the message and again in a later
					    // argument.
					    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),msgBdy,title,msgBdy,strOk);
		        	}
	        	
	        } else {
	        	// Reached only for codes other than DEVICE_BLOCKED, when this method is called
	        	// directly.
	        	MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
	        	MainActivity.isTryAgainPressed = false;
	        }
        }
	}

}
