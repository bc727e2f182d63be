/*
 * Lets the user enter an organization code, looks up that tenant's configuration through
 * ElasticSearchHandler and then picks one of its environments before moving on to the home or
 * login fragment. The raw response is saved in the CX_CLOUD_USER_PREF preferences, and the first
 * hit's source is parsed into two parallel lists: environment names and environment JSON. One
 * environment is applied at once, several open a selection dialog, and the demo link instead sets
 * a fixed instance and goes straight to navigation. Applying an environment fills the
 * CXCloudSelectedInstance singleton, re-initialises the network manager, saves the environment
 * JSON and navigates. When the without-login feature is on, LoadingAppDataActivity runs first, and
 * the index kept in envSpinnerPosition is applied when it returns.
 */
package com.selvimex.kubota.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.LoadingAppDataActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.fragment.CustomTextHyperlinkSpannable;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigJSON;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Env;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.kubota.CxCloudActivity;
import com.selvimex.kubota.R;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.ValidationRuleHelper;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the state of one lookup: the environment lists and the without-login flag are filled by
 * the response handler, then read by the dialog, loadAndMoveToSelectedEnv and onActivityResult.
 */
public class OrganizationFragment extends Fragment{
	
	EditText edt_organization;
	/**
	 * Gson JSON of each named environment, in the same order as mListEnvNames; both lists are
	 * recreated at the start of each lookup with non-empty input.
	 */
	ArrayList<String> envJSONList;
	CXCloudConfigJSON cxCloudConfigJSON;
	private BitmapManager bitmapManager;
	Button btn_organization_continue;
	/**
	 * Loaded from tenentdetails.properties on each lookup, before getTenentDetailsUrl reads it.
	 */
	Properties properties;
	TextView tv_register_link,txt_org_powerd_by_mize ;
	CustomTextHyperlinkSpannable customSpannable ;
	AlertDialog alert ;
	Typeface typeFace ;
	public ArrayList<String> mListEnvNames ;
	TextView tv_try_as_demo_link ;
	/**
	 * Environment index carried across the LoadingAppDataActivity round trip; reset to 0 each time
	 * the view is created.
	 */
	int envSpinnerPosition = 0;
	/**
	 * Set only when a response has a source, so a later response without one keeps the value from
	 * an earlier lookup.
	 */
	boolean isHasWithOutLoginFeatures;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.fragment_organization, container, false);
		// The scanner-login flag is stored as false every time this screen is built.
		CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "ISLOGINWITHSCANNER", false);
		// lock mode 1: drawers stay locked closed on this screen
		ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, 1,NavigationMenuHelper.getInstance().leftNavView);
		ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, 1,RightNavigationMenuHelper.getInstance().rightNavView);
		envSpinnerPosition = 0;
		if (ChannelConnectActivity.getInstance().bottomBarLayout != null) {
			ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
			ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
		}
		// Branding screen data is cleared so nothing from a previous organization is shown here.
		CXBranding.getInstance().setScreenDataJson(null);
		bitmapManager = new BitmapManager(CxCloudActivity.getInstance());
		ChannelConnectActivity.getInstance().getActionBar().hide();
		
		txt_org_powerd_by_mize = (TextView) view.findViewById(R.id.txt_org_powerd_by_mize);
		String text =  getResources().getString(R.string.copyrightsdesc3);
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text); 
		// A click inside the spanned range opens the vendor page in WebViewActivity; the click
		// reaches onClick through the LinkMovementMethod set below.
		customSpannable =  new CustomTextHyperlinkSpannable("http://vendor.example/",R.color.cx_cloud_org_powerdby_color) {           
            
                @Override
                public void onClick(View widget) {
                    Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                    intent_eula_web.putExtra("ACCESS_URL", "http://vendor.example/");
                    intent_eula_web.putExtra("WEBVIEW_TITLE", "vendor");
                    OrganizationFragment.this.startActivity(intent_eula_web);
                } 
            };
            // Span bounds come from string resources as integers, e.g. 10 and 15 mark characters
            // 10 to 14; non-numeric text throws NumberFormatException, and bounds past the text
            // length make setSpan throw.
            int FROM_TEXT_LENGHT = Integer.parseInt(getResources().getString(R.string.FROM_TEXT_LENGHT));
            int TO_TEXT_LENGHT = Integer.parseInt(getResources().getString(R.string.TO_TEXT_LENGHT));
            stringBuilder.setSpan(customSpannable, FROM_TEXT_LENGHT,TO_TEXT_LENGHT, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            txt_org_powerd_by_mize .setText(stringBuilder, TextView.BufferType.SPANNABLE);
            // Without this movement method the span's onClick is never called.
            txt_org_powerd_by_mize.setMovementMethod(LinkMovementMethod.getInstance());
            
            // Kept in a field because the environment dialog uses it for its spinner icon.
            typeFace = Typeface.createFromAsset(ChannelConnectActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		
		btn_organization_continue = (Button)view.findViewById(R.id.btn_organization_continue);
		edt_organization = (EditText)view.findViewById(R.id.edt_organization);
		tv_try_as_demo_link = (TextView)view.findViewById(R.id.tv_try_as_demo_link);
		tv_register_link = (TextView)view.findViewById(R.id.tv_register_link);
		// The keyboard's Done action runs the same lookup as the continue button; returning false
		// lets the default editor handling still run.
		edt_organization.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {		    	
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.edt_organization);
		        	
		    		if(ConnectionManager.getInstance().isInternetAvailable(CxCloudActivity.getInstance()))
		    		{
		    			// Cleared so that handleCloudConfigResponse goes on to environment
		    			// selection instead of moveToFragment.
		    			CxCloudActivity.getInstance().isDemoOrgSelected = false ;
		    			doCXCloudConfigServiceCall(edt_organization.getText().toString());		    			
		    		}
		    		else
		    		{
		    			Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
		    		}
		        }
		        return false;
		    }
		});
		tv_register_link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
				intent_eula_web.putExtra("ACCESS_URL", "http://info.vendor.example/assessment-demonstration-request-cx");
				intent_eula_web.putExtra("WEBVIEW_TITLE", "vendor");
				startActivity(intent_eula_web);
			}
		});
		tv_try_as_demo_link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The demo path clears the three stored JSON strings and the branding singletons
				// so no config from an earlier organization survives.
				SharedPreferences prefs = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", ChannelConnectActivity.getInstance().MODE_PRIVATE);   		      
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("CX_CLOUD_CONFIG_JSON", null);
				editor.putString("CX_CLOUD_SELECTED_INSTANCE_JSON", null);
				editor.putString("CX_CLOUD_BRANDING_JSON", null);
				editor.commit();
				CXBranding.getInstance().setBrandingObj(null);
				CXBranding.getInstance().setCxCloudConfigSource(null);
				CxCloudActivity.getInstance().isDemoOrgSelected = true;
				// These values act as the demo instance (its base URL is demo.base.url of baseurl.properties), and the network manager is
				// re-initialised after them.
				CXCloudSelectedInstance.getInstance().setSelectedInstallationCode("cctest");
				CXCloudSelectedInstance.getInstance().setSelectedInstanceName("test");
				CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(CommonUtilities.getURLFromProperties("baseurl.properties", "demo.base.url", CxCloudActivity.getInstance()));
				try {
					// An IOException opening the asset is only logged, and the lookup below still
					// runs.
					NetworkFactory.getNetworkManager().init(CxCloudActivity.getInstance().getAssets().open("services.properties"), CxCloudActivity.getInstance());
				} catch (IOException e) {
					Log.d("CC#" + ChannelConnectActivity.class, e.getMessage(), e);
				}
				if(ConnectionManager.getInstance().isInternetAvailable(CxCloudActivity.getInstance()))
				{
					// The fixed tenant code is sent upper-cased as MIZE by
					// doCXCloudConfigServiceCall.
					doCXCloudConfigServiceCall("mize");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		edt_organization.addTextChangedListener(new TextWatcher() {
			
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		    public void onTextChanged(CharSequence s, int start, int before, int count) 
		    {
		    	if(s.toString().trim().length() == 0)
		    	{
		    	}	    		
			}

		    @Override
		    public void afterTextChanged(Editable s) { }
		});
		btn_organization_continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the connectivity check, so it closes even when
				// offline.
				CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.edt_organization);
	    		if(ConnectionManager.getInstance().isInternetAvailable(CxCloudActivity.getInstance()))
	    		{
	    			CxCloudActivity.getInstance().isDemoOrgSelected = false ;
	    			doCXCloudConfigServiceCall(edt_organization.getText().toString());	    			
	    		}
	    		else
	    		{
	    			Toast.makeText(getActivity().getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
	    		}
	    		
			}
		});
		
		return view;
	}
	
	private void doCXCloudConfigServiceCall(String strOrganization)
	{
		// Only the length is tested, so whitespace-only input is sent as a tenant code rather than
		// rejected.
		if(strOrganization.length() > 0)
		{
			mListEnvNames = new ArrayList<String>();
			envJSONList = new ArrayList<String>();
			Map<String,String> tenentMap = new HashMap<String,String>();
			// The tenant code is matched upper-cased, e.g. "acme" is sent as "ACME".
			tenentMap.put("tenantCode", strOrganization.toUpperCase());
			properties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "tenentdetails.properties");
			// The URL argument is built after properties is assigned above; the result arrives in
			// OnTaskCompleted, where a null response is reported as an unknown organization.
			ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(),getTenentDetailsUrl(), "search", false, 0,
					 properties.getProperty("username"), properties.getProperty("password"), tenentMap,
					new ElasticRespListener()
					{
						@Override
						public void OnTaskStarted()
						{
							
						}
						@Override
						public void OnTaskInProgress(int progress) 
						{
							
						}
						@Override
						public void OnTaskCompleted(String response) 
						{
							if(response != null)
							{
								handleCloudConfigResponse(response);
							}
							else{
								Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter valid Organization", Toast.LENGTH_SHORT).show();
							}								    	
						}						
					});
		}
		else
		{
			Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter Organization", Toast.LENGTH_SHORT).show();
		}
	}
	

    public String getTenentDetailsUrl() 
    {
        // Any exception yields null, including when properties has not been loaded yet.
        String s = null;
        try 
        {
            String url = properties.getProperty("url");
            String type = properties.getProperty("type");
            String index = properties.getProperty("index");
            s = url + index + type;
        } 
        catch (Exception e) 
        {
        	
        }
        return s;
    }
	
	public void downloadAttachment(String url, String fileName)
	{
		
		try
		{
			// Downloads on the calling thread, which is why DownloadAttachment calls it from
			// doInBackground; any exception is only printed.
			final FileAttachment attachment = bitmapManager.downloadBitmap(url, fileName);
			if(attachment != null)
			{	        	
				// The saved file name has each "%20" turned into a space, e.g. "my%20file.pdf"
				// becomes "my file.pdf".
				bitmapManager.copyInputStreamToFile(CxCloudActivity.getInstance(), attachment.getInputStream(), attachment.getFileName().replaceAll("%20"," "));	        		      
			}	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	/**
	 * Shows a spinner dialog that cannot be cancelled on the UI thread, downloads in the
	 * background, then dismisses the dialog in onPostExecute.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;
		String url ;
		String fileName ;
		public DownloadAttachment(String url, String fileName)
		{
			this.url = url ;
			this.fileName = fileName ;
		}
        @Override
        protected void onPreExecute() {
        	progress = new ProgressDialog(CxCloudActivity.getInstance());
    		progress.setMessage("Loading Please wait...");
    		progress.setIndeterminate(false);
    		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progress.setCancelable(false);
    		progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	try
    		{
        		// A null url skips the download, but the dialog is still shown and dismissed.
        		if(url!= null)
        		{
        			downloadAttachment(url, fileName);
        		}	
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
            return null;
        }
    }

	private void downloadAttachments(String string, String fileName)
	{
		
		DownloadAttachment downloadAttachmentAsyncTask = new DownloadAttachment(string, fileName);
		// Runs on the shared MizeAsyncTask.THREAD_POOL executor.
		downloadAttachmentAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}	
	
	private void handleCloudConfigResponse(String strCXCloudConfig)
	{
    	SharedPreferences prefs = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", ChannelConnectActivity.getInstance().MODE_PRIVATE);    		
		SharedPreferences.Editor editor = prefs.edit();
		// The raw response is stored before parsing, so even a response with no hits replaces the
		// previously saved config.
		editor.putString("CX_CLOUD_CONFIG_JSON", strCXCloudConfig);
		editor.commit();
		try {
			if(strCXCloudConfig != null)
			{
				// Only the first hit is used; its source is written back to JSON and read again
				// with Gson to get a typed CXCloudConfigSource.
				ArrayList<Hits> cxCloudHitsArray = CommonUtilities.getInstance().getHitsObj(strCXCloudConfig);
				if(cxCloudHitsArray != null && cxCloudHitsArray.size() > 0 && cxCloudHitsArray.get(0) != null)
				{
					Hits cxConfigHitsObj = cxCloudHitsArray.get(0);
		    		if(cxConfigHitsObj.get_source() != null)
		    		{
		    			CXCloudConfigSource cxCloudConfigSource = new Gson().fromJson(new Gson().toJson(cxConfigHitsObj.get_source()), CXCloudConfigSource.class);
		    			if(cxCloudConfigSource  != null)
		    			{	                    			
		                    if(cxCloudConfigSource.getEnv() != null && cxCloudConfigSource.getEnv().size() > 0)
		                    {
		            			for (Env environment : cxCloudConfigSource.getEnv()) 
		            			{
		            				// Only named entries are kept, in both lists, so that an index
		            				// into the names is also one into the JSON list.
			                    	if(environment != null && environment.getName() != null)
			                    	{
			                    		envJSONList.add(new Gson().toJson(environment));
			                    		mListEnvNames.add(environment.getName());	
			                    	}		                    		                    	
		                    	}
		                    }
		                    if(cxCloudConfigSource.getBranding() != null)
		                	{
		                		// The whole config source is kept on the singleton as well;
		                		// moveToFragment later reads the tenant code from it.
		                		CXBranding.getInstance().setBrandingObj(cxCloudConfigSource.getBranding());
		                		CXBranding.getInstance().setCxCloudConfigSource(cxCloudConfigSource);
		                		if(CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl() != null)
		                		{
		                		}
		                	}	
		                    isHasWithOutLoginFeatures = cxCloudConfigSource.isHasWithOutLoginFeatures();
		            	}
		    		}
				}
				else{
					Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter valid Organization", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(ChannelConnectActivity.getInstance(), "Please enter valid Organization", Toast.LENGTH_SHORT).show();
			}
			// Demo lookups navigate directly; otherwise zero environments does nothing further,
			// one is applied at index 0, and two or more, e.g. ["Prod", "QA"], open the selection
			// dialog.
			if(!CxCloudActivity.getInstance().isDemoOrgSelected)
			{
				if(mListEnvNames != null && mListEnvNames.size() > 0)
				{	
					if(mListEnvNames.size() == 1)
					{
						// With the without-login feature, app data is loaded first, and index 0 is
						// applied from onActivityResult once LoadingAppDataActivity returns.
						if( AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(),"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && isHasWithOutLoginFeatures)
						{
							envSpinnerPosition = 0;
							startDownloadingAppCache();
						}
						else
							loadAndMoveToSelectedEnv(CxCloudActivity.getInstance(), 0);
					}
					else
					{
						showEnvSelectionDialog(CxCloudActivity.getInstance(), mListEnvNames);
					}
				}	
			}
			else
				moveToFragment();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}    	
	}
	private void moveToFragment()
	{
		// The tenant code is compared ignoring case, so "KCMA" also turns on the KCMA validations;
		// any other tenant turns them off again, so a previous organization's setting does not
		// stay.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			ValidationRuleHelper.getInstance().setUseKCMAValidations(true);
			new MainActivity().setActivity(CxCloudActivity.getInstance());
		}else{
			ValidationRuleHelper.getInstance().setUseKCMAValidations(false);
		}
		// The without-login feature together with the config flag leads to the home fragment;
		// anything else leads to the login fragment.
		if( AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(),"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && isHasWithOutLoginFeatures)
		{
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
	    	navigationHandler.navigateToFragment(R.id.content_frame, getFragmentManager(), fragmentTransaction,CxCloudActivity.getInstance().getHomeFragment());
		}
		else
		{
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
	    	FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
	    	navigationHandler.navigateToFragment(R.id.content_frame, getFragmentManager(), fragmentTransaction,CxCloudActivity.getInstance().getLoginFragment());
	    }
	}
	
	/**
	 * The parameter shadows the field of the same name; the adapter shows the names, and the
	 * selection is read only when OK is pressed.
	 */
	private void showEnvSelectionDialog(final Activity context, ArrayList<String> mListEnvNames)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = context.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.cxcloud_evn_selection_layout, null);
		TextView txtEnvSelectionLabel = (TextView) dialogView.findViewById(R.id.txt_env_selection_label);
		final Spinner envSpinner = (Spinner) dialogView.findViewById(R.id.envSpinner);
		TextView txt_envSpinnerIcon = (TextView) dialogView.findViewById(R.id.txt_envSpinnerIcon);
		txt_envSpinnerIcon.setTypeface(typeFace);
		TextView txtOkbtn = (TextView) dialogView.findViewById(R.id.txt_ok_btn);
		TextView txtCancelbtn = (TextView) dialogView.findViewById(R.id.txt_cancel_btn);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_layout,mListEnvNames);
		envSpinner.setAdapter(spinnerArrayAdapter);
		
		// Tapping the icon opens the spinner's drop-down as if the spinner itself was tapped.
		txt_envSpinnerIcon.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				envSpinner.performClick();
			}
		});
		envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}		
			
		});

		txtOkbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// alert is assigned when the dialog is created below, before either button can
					// be clicked.
					alert.dismiss();	
					if( AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(),"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && isHasWithOutLoginFeatures)
					{
						// The position is stored in the field because it is only applied after
						// LoadingAppDataActivity returns, in onActivityResult.
						envSpinnerPosition = envSpinner.getSelectedItemPosition();
						startDownloadingAppCache();
					}
					else
						loadAndMoveToSelectedEnv(context, envSpinner.getSelectedItemPosition());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		txtCancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		
		builder.setView(dialogView);
		alert = builder.create();
		alert.show();
		
		
	}
	
	/**
	 * spinnerPosition must be a valid index into envJSONList, otherwise get throws
	 * IndexOutOfBoundsException; names and JSON share indexes, so a dialog position maps straight
	 * to an entry.
	 */
	private void loadAndMoveToSelectedEnv(Context context, int spinnerPosition)
	{
		// The spinner position indexes envJSONList directly; it holds the named entries of
		// getEnv() in the order of mListEnvNames.
		Env selectedEnvironment = new Gson().fromJson(envJSONList.get(spinnerPosition), Env.class);
		CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(selectedEnvironment.getInstallationCode());
		CXCloudSelectedInstance.getInstance().setSelectedInstanceName(selectedEnvironment.getName());
		CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(selectedEnvironment.getBaseUrl());
		CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(selectedEnvironment.getSsoUrl());
		CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(selectedEnvironment.getTokenUrl());
		CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(selectedEnvironment.getLoginType());
		try {
			// init runs after all instance fields are set; an IOException opening the asset is
			// only logged and navigation still goes ahead.
			NetworkFactory.getNetworkManager().init(context.getAssets().open("services.properties"), context);
		} catch (IOException e) {
			Log.d("CC#" + ChannelConnectActivity.class, e.getMessage(), e);
		}
		SharedPreferences prefs = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", ChannelConnectActivity.getInstance().MODE_PRIVATE);   		      
		SharedPreferences.Editor editor = prefs.edit();
		// The chosen environment's JSON is persisted alongside the config saved in
		// handleCloudConfigResponse.
		editor.putString("CX_CLOUD_SELECTED_INSTANCE_JSON", envJSONList.get(spinnerPosition));
		editor.commit();	
		// Cleared so moveToFragment and later lookups treat this as a real organization, not the
		// demo.
		CxCloudActivity.getInstance().isDemoOrgSelected = false ;
		moveToFragment();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen leaves the foreground.
		CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.edt_organization);
	}

	/**
	 * The request code 11111 is the one onActivityResult checks before applying
	 * envSpinnerPosition.
	 */
	private void startDownloadingAppCache() {
        Intent intent = new Intent(getActivity(), LoadingAppDataActivity.class);
        startActivityForResult(intent, 11111);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // app data loading finished: continue with the chosen environment
        if (requestCode == 11111) {
        	// The activity is passed as the context used to open services.properties.
        	loadAndMoveToSelectedEnv(getActivity(), envSpinnerPosition);
        }
    }
}
