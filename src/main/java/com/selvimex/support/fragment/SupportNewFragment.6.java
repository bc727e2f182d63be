package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportServiceRequestAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

/*
 * Handles serial number selection from a home list item, the service request
 * callback that decides the next screen, and applying brand styling to the
 * support views.
 */
public class SupportNewFragment extends Fragment
{
	/* ********************************************************** */
	/* *************             Instance Variable	 *********** */
	/* ********************************************************** */
	/** Instance of Activity */
	private Activity _mainActivityInsatnce;
	private Activity _activityInsatnce;
	ServiceEntity serviceEntity;
	private int _containerId;
	
	private TextView txt_support;
	
	
	public MZSupportBrandProperties mzSupportBrandProperties;
	private Bundle bundle;
	/**
	 * Guards the filter icon update in onResume, which reads globalFilterIcon.
	 */
	private boolean oncretealreadyCalled;
	
	
	TextView globalFilterIcon;
	GlobalFilterModel globalFilterModelObj; 
	TextView support_icon,help_icon,scan_icon;
	Button btn_apply, btn_scan_barcode;
	EditText modelEditTxt, productSerialEditText;
	TextView productSerialSearchIcon;
	boolean isFromCUST_360 = false, isFromPROD_360 = false;
		
	/**
	 * Only "serialNumber" is used; the other two names are matched and ignored. If the name
	 * repeats, the last value wins, and with none the field is set to empty text.
	 */
	public void setSerialSelectionUpdateForWebServiceLookup(HomeList _homeListItem)
	{
		Attributes[] attr = _homeListItem.getAttributes();
		String productSerialNumberStr = "";
		for (int i = 0; i < attr.length; i++)
		{
			String name = attr[i].getName();
			String value = attr[i].getValue();
			
			// A switch on a null String throws NullPointerException; this method has no catch, so
			// it reaches the caller.
			switch (name)
			{
				case "serialNumber":
				{
					productSerialNumberStr = value;
					break;
				}
				
				case "contractCodeDescription":
				{
					break;
				}
				
				case "warrantyModelCode":
				{
					break;
				}
				
			}
		}
		
		productSerialEditText.setText(productSerialNumberStr);
	}
	/**
	 * Uses the "master_" attribute names. Both fields are overwritten, with empty text when their
	 * attribute is absent.
	 */
	public void setSerialSelectionUpdate(HomeList _homeListItem)
	{
		// Any exception is printed and swallowed, so a failure midway leaves both fields
		// unchanged.
		try
		{
			Attributes[] attr = _homeListItem.getAttributes();
			String productSerialNumberStr = "";
			String Master_ModelStr = "";
			for (int i = 0; i < attr.length; i++)
			{
				String name = attr[i].getName();
				String value = attr[i].getValue();
				
				switch (name)
				{
					case "master_ProductSerialNumber":
					{
						productSerialNumberStr = value;
						break;
					}
					
					case "master_BrandCode":
					{
						break;
					}
					
					case "master_Model":
					{
						Master_ModelStr = value;
						break;
					}
					
				}
			}
			
			productSerialEditText.setText(productSerialNumberStr);
			modelEditTxt.setText(Master_ModelStr);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	
	private void getSupportRequestObj()
	{
		AsyncTaskListener listener = new AsyncTaskListener()
		{
			
			@Override
			public void OnTaskStarted()
			{
				
			}
			
			@Override
			public void OnTaskInProgress(int _status)
			{
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse _mizeResponse)
			{
				try
				{
					// Only a SUCCESS status with non-null items is stored; any other response
					// skips straight to the finally block, so the next screen still opens on
					// failure.
					if (_mizeResponse != null && _mizeResponse.getMeta() != null && _mizeResponse.getMeta().getStatus()!=null && _mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && _mizeResponse.getItems()!=null)
					{
						Gson gson = new Gson();
						String ServiceEntityObjStr = gson.toJson(_mizeResponse.getItems());
						SupportActionHandler.getInstance().setServiceEntityObj(ServiceEntityObjStr);

					
						// The entity is read after the response has been stored, and only the
						// first product of the first request gets a default customer type, and
						// only when its code is null.
						ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
						if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBETypeCode()==null)
						{
							String defaultCustomerType = SupportActionHandler.getInstance().getCatalogDefaultValue("SRCustomerType");
							
							// With no catalog default the code stays null and nothing else is
							// tried.
							if(defaultCustomerType!=null)
							{
								serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(defaultCustomerType);
							}
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
				finally
				{
					// Smart panel wizard feature is enabled
					if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD"))
					{
						// The customer 360 entry wins over the wizard, so that path behaves the
						// same with the feature on or off.
						if (isFromCUST_360)
						{
							setValuesFromCustomer360();
						}
						else
						{
							startSmartPannelWizard();
						}
					}
					
					// Smart panel wizard feature is not enabled
					else
					{
						if (isFromCUST_360)
						{
							setValuesFromCustomer360();
						}
						else if(!isFromPROD_360 && (productSerialEditText == null || productSerialEditText.getText() == null || productSerialEditText.getText().toString().trim().isEmpty()))
						{
							startSupportNewActivityForResult();
						}
						else
						{
							productInfoServiceCall();
						}
						
					
					}
				}
				
			}
		};
		
		// With no service entity no request is sent, the listener never fires and no next screen
		// is opened.
		if (SupportProductDetails.getInstance().getServiceEntity() != null)
		{
			ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			if (serviceEntity != null)
			{
				Gson gson = new Gson();
				String serviceEntityObjStr = gson.toJson(serviceEntity);
				Bundle data = new Bundle();
				data.putString("serviceEntityObj", serviceEntityObjStr);
				// The entity goes to the task as JSON under "serviceEntityObj", so what is sent is
				// the state at this moment, not later edits.
				new SupportServiceRequestAsyncTaskPost(_activityInsatnce, data, listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		}
	}

	/**
	 * The meta or plain specs are chosen by the same SUPPORT_WITH_META check as in onResume. The
	 * empty fallback leaves branding non-null after this runs, so every setter below is skipped.
	 */
	private void initBrandPropertiesObject(){
		
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META") == true)
		{
			mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		}
		else
		{
			mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		}
		if(mzSupportBrandProperties == null)
		{
			mzSupportBrandProperties = new MZSupportBrandProperties();
		}
		
	}
	
	/**
	 * Each property is applied only when it is neither null nor empty, so unset values keep the
	 * layout's own styling.
	 */
	public void applyBranding(View _rootView)
	{
	
		if(mzSupportBrandProperties!=null)
		{
			// Support Polygon
			ImageView support_img_polygon = (ImageView) _rootView.findViewById(R.id.support_img_polygon);
			if(mzSupportBrandProperties.getPolygonImgName()!=null && !mzSupportBrandProperties.getPolygonImgName().equals(""))
				SupportBrandingHelper.changeBrandIcon(support_img_polygon, mzSupportBrandProperties.getPolygonImgName());
			
			//Support Img
			if(mzSupportBrandProperties.getSupportImgFontName()!=null && !mzSupportBrandProperties.getSupportImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(support_icon, mzSupportBrandProperties.getSupportImgFontName());
			// Color.parseColor throws IllegalArgumentException on text it cannot read, such as
			// "red1", and Float.parseFloat throws NumberFormatException on "14px". Nothing here
			// catches either, and later properties are then not applied.
			if(mzSupportBrandProperties.getSupportImgFontColor()!=null && !mzSupportBrandProperties.getSupportImgFontColor().equals(""))
				support_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportImgFontColor()));
			// setTextSize(float) takes scaled pixels, so "14" means 14sp.
			if(mzSupportBrandProperties.getSupportImgFontSize() !=null && !mzSupportBrandProperties.getSupportImgFontSize().equals(""))
				support_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportImgFontSize()));
			
			//Support Text
			TextView txt_support = (TextView) _rootView.findViewById(R.id.txt_support);
			
			if(mzSupportBrandProperties.getSupportTextColor()!=null &&  !mzSupportBrandProperties.getSupportTextColor().equals(""))
				txt_support.setTextColor(Color.parseColor(mzSupportBrandProperties.getSupportTextColor()));
			if(mzSupportBrandProperties.getSupportTextSize() !=null && !mzSupportBrandProperties.getSupportTextSize().equals(""))
				txt_support.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSupportTextSize()));
			
			
			//Support Status
			TextView text_status = (TextView) _rootView.findViewById(R.id.text_status);
			if(mzSupportBrandProperties.getStatusTextColor()!=null && !mzSupportBrandProperties.getStatusTextColor().equals(""))
				text_status.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
			if(mzSupportBrandProperties.getStatusTextSize()!=null && !mzSupportBrandProperties.getStatusTextSize().equals(""))
				text_status.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
			
			
			//Support get started
			TextView txt_get_started = (TextView) _rootView.findViewById(R.id.txt_get_started);
			if(mzSupportBrandProperties.getGetStartedTextColor()!=null && !mzSupportBrandProperties.getGetStartedTextColor().equals(""))
				txt_get_started.setTextColor(Color.parseColor(mzSupportBrandProperties.getGetStartedTextColor()));
			if(mzSupportBrandProperties.getGetStartedTextSize()!=null && !mzSupportBrandProperties.getGetStartedTextSize().equals(""))
				txt_get_started.setTextSize(Float.parseFloat(mzSupportBrandProperties.getGetStartedTextSize()));
			
			//Product Serial
			TextView txt_product_serial_no = (TextView) _rootView.findViewById(R.id.txt_product_serial_no);
			if(mzSupportBrandProperties.getProductSerialTextColor()!=null && !mzSupportBrandProperties.getProductSerialTextColor().equals(""))
				txt_product_serial_no.setTextColor(Color.parseColor(mzSupportBrandProperties.getProductSerialTextColor()));
			if(mzSupportBrandProperties.getProductSerialTextSize()!=null && !mzSupportBrandProperties.getProductSerialTextSize().equals(""))
				txt_product_serial_no.setTextSize(Float.parseFloat(mzSupportBrandProperties.getProductSerialTextSize()));
			
			
			//Support Serach Img
			if(mzSupportBrandProperties.getSearchImgFontName()!=null && !mzSupportBrandProperties.getSearchImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(productSerialSearchIcon, mzSupportBrandProperties.getSearchImgFontName());
			if(mzSupportBrandProperties.getSearchImgFontColor()!=null && !mzSupportBrandProperties.getSearchImgFontColor().equals(""))
				productSerialSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProperties.getSearchImgFontColor()));
			if(mzSupportBrandProperties.getSearchImgFontSize() !=null && !mzSupportBrandProperties.getSearchImgFontSize().equals(""))
				productSerialSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSearchImgFontSize()));
			
			//Support Scan Img
			if(mzSupportBrandProperties.getScanImgFontName()!=null && !mzSupportBrandProperties.getScanImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(scan_icon, mzSupportBrandProperties.getScanImgFontName());
			if(mzSupportBrandProperties.getScanImgFontColor()!=null && !mzSupportBrandProperties.getScanImgFontColor().equals(""))
				scan_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getScanImgFontColor()));
			if(mzSupportBrandProperties.getScanImgFontSize() !=null && !mzSupportBrandProperties.getScanImgFontSize().equals(""))
				scan_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getScanImgFontSize()));
			
			//Support Help Img
			if(mzSupportBrandProperties.getHelpImgFontName()!=null && !mzSupportBrandProperties.getHelpImgFontName().equals(""))
				SupportBrandingHelper.changeBrandIcon(help_icon, mzSupportBrandProperties.getHelpImgFontName());
			if(mzSupportBrandProperties.getHelpImgFontColor()!=null && !mzSupportBrandProperties.getHelpImgFontColor().equals(""))
				help_icon.setTextColor(Color.parseColor(mzSupportBrandProperties.getHelpImgFontColor()));
			if(mzSupportBrandProperties.getHelpImgFontSize() !=null && !mzSupportBrandProperties.getHelpImgFontSize().equals(""))
				help_icon.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHelpImgFontSize()));
			
			//Support How do i find barcode
			TextView text_how_do_find_barcode = (TextView) _rootView.findViewById(R.id.text_how_do_find_barcode);
			if(mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor().equals(""))
				text_how_do_find_barcode.setTextColor(Color.parseColor(mzSupportBrandProperties.getHowDoIfindBarcodeTxtColor()));
			if(mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()!=null && !mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize().equals(""))
				text_how_do_find_barcode.setTextSize(Float.parseFloat(mzSupportBrandProperties.getHowDoIfindBarcodeTxtSize()));
			
			
			//Apply button
			if(mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals(""))
				btn_apply.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
			if(mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals(""))
				btn_apply.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
			
			//Scan barcode button
			if(mzSupportBrandProperties.getButtonTextColor()!=null && !mzSupportBrandProperties.getButtonTextColor().equals(""))
				btn_scan_barcode.setTextColor(Color.parseColor(mzSupportBrandProperties.getButtonTextColor()));
			if(mzSupportBrandProperties.getButtonTextSize()!=null && !mzSupportBrandProperties.getButtonTextSize().equals(""))
				btn_scan_barcode.setTextSize(Float.parseFloat(mzSupportBrandProperties.getButtonTextSize()));
		}
		//Apply the brand button color to the apply button
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btn_apply);
	}
	
   @Override
	public void onResume()
	{
		super.onResume();
		// The container id goes to whichever specs instance the branding was read from.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META") == true)
		{
			SupportSpecsMeta.getInstance().setContainer_ID(_mainActivityInsatnce, _containerId);
		}
		else
		{
			SupportSpecs.getInstance().setContainer_ID(_mainActivityInsatnce, _containerId);
		}
		if (_activityInsatnce != null)
		{
			_activityInsatnce.invalidateOptionsMenu();
		}

		// The filter icon shows the selected color only when a filter model exists and reports a
		// filter applied. Otherwise, including with no model, it shows the unselected color.
		if (oncretealreadyCalled == true)
		{
			globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
			{
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
			}
			else
			{
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
			}
		}
	}   
}
