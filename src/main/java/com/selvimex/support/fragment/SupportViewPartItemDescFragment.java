/*
 * Shows one part line of a support record as read-only text. onCreateView inflates the layout and
 * rewires the action bar through static views on SupportViewActivity. It then copies string
 * arguments from the fragment's Bundle into the value views and styles and relabels the six
 * caption views using branding properties and localized labels. The steps must run in order: views
 * are bound before anything writes to them, and the branding object is resolved before
 * applyBranding reads it. A one-entry map ties a server-side validation key to the quantity error
 * view; it goes to SupportActionHandler, which onResume asks to show validations, and edit, copy
 * and delete menu choices go to the same handler.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

public class SupportViewPartItemDescFragment extends Fragment{

	/**
	 * The six views without a _value suffix are captions that get title branding and localized
	 * labels; the six matching _value views get Bundle text and value branding; the rest get
	 * Bundle text only.
	 */
	private TextView text_suppport_partType,text_suppport_partPart,text_suppport_partName,
	text_suppport_partQty,text_suppport_partUom,text_suppport_partUnitPrice,text_request_value,text_partLine_ref_value,text_order_value,text_order_ref_value,
	text_return_value,text_return_ref_value,text_expedite_value,text_invoice_value,text_partAmt_value,
	text_part_lbr_hr_value,text_suppport_partType_value,text_suppport_partPart_value,text_suppport_partName_value,text_suppport_partQty_value,
	text_suppport_partUom_value,text_suppport_partUnitPrice_value; 
	
	/**
	 * Starts as a default instance and is replaced by initBrandPropertiesObject, which falls back
	 * to a new default when the brand manager returns null.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Target view registered in validateMap under the requested-quantity key, so the handler has
	 * somewhere to show that field's server error.
	 */
	private TextView qtyValueValidation;
	/**
	 * Rebuilt on every onCreateView, so each new view hierarchy registers a fresh map rather than
	 * reusing views from an earlier one.
	 */
	HashMap<String, TextView> validateMap;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.support_view_part_item_desc, container, false);
		
		// Must be created before addServerSideValidationFieldsToMap puts into it, or that call
		// fails with a NullPointerException.
		validateMap = new HashMap<String, TextView>();
		
		// Works on static fields of SupportViewActivity, so that activity must already have bound
		// its action bar views.
		initializeActionBar();
		// Every later step writes to these fields, so binding has to come before displaying
		// values, branding and labels.
		initializeViews(view);
		addServerSideValidationFieldsToMap();
		displayInitializedValues();
		
		// Resolves the branding object first because applyBranding reads mzSupportBrandProps
		// directly.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
    
		// Without this, the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
		// on this fragment.
		setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// Removes every item already in the menu, including ones added by the activity or other
		// fragments, before it is shown.
		menu.clear();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so validation messages are shown again after returning to this
		// screen, using the map registered in onCreateView.
		SupportActionHandler.getInstance().displayServerSideValidations();

	}
	
	
	/**
	 * Initialize Action bar back button and other stuff
	 */
	private void initializeActionBar()
	{
		// Hides the usual title and spinner and puts the parts heading in the record-id slot; the
		// back arrow shows the close icon text.
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
		SupportViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.SUPPORT_PARTS));
		SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_CLOSE);

		// Each click builds a new SupportViewPartListFragment and passes it to NavigationHandler
		// with the container id from SupportSpecs.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SupportViewPartListFragment list_fragment = new SupportViewPartListFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), list_fragment);

			}
		});

		// An empty listener replaces whatever listener an earlier screen left on the shared title
		// layout, so tapping the title does nothing here.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Each id must exist in support_view_part_item_desc; a missing one leaves a null field that
	 * fails later, caught in displayInitializedValues but not in applyBranding.
	 */
	private void initializeViews(View view) {
		text_suppport_partType = (TextView)view.findViewById(R.id.text_suppport_partType);
		text_suppport_partPart = (TextView)view.findViewById(R.id.text_suppport_partPart);
		text_suppport_partName = (TextView)view.findViewById(R.id.text_suppport_partName);
		text_suppport_partQty = (TextView)view.findViewById(R.id.text_suppport_partQty);
		text_suppport_partUom = (TextView)view.findViewById(R.id.text_suppport_partUom);
		text_suppport_partUnitPrice = (TextView)view.findViewById(R.id.text_suppport_partUnitPrice);
		text_suppport_partType_value = (TextView)view.findViewById(R.id.text_suppport_partType_value);
		text_suppport_partPart_value = (TextView)view.findViewById(R.id.text_suppport_partPart_value);
		text_suppport_partName_value = (TextView)view.findViewById(R.id.text_suppport_partName_value);
		text_suppport_partQty_value = (TextView)view.findViewById(R.id.text_suppport_partQty_value);
		text_suppport_partUom_value = (TextView)view.findViewById(R.id.text_suppport_partUom_value);
		text_suppport_partUnitPrice_value = (TextView)view.findViewById(R.id.text_suppport_partUnitPrice_value);
		
		text_request_value = (TextView)view.findViewById(R.id.text_request_value);
		text_partLine_ref_value = (TextView)view.findViewById(R.id.text_partLine_ref_value);
		text_order_value = (TextView)view.findViewById(R.id.text_order_value);
		text_order_ref_value = (TextView)view.findViewById(R.id.text_order_ref_value);
		text_return_value = (TextView)view.findViewById(R.id.text_return_value);
		text_return_ref_value = (TextView)view.findViewById(R.id.text_return_ref_value);
		text_expedite_value = (TextView)view.findViewById(R.id.text_expedite_value);
		text_invoice_value = (TextView)view.findViewById(R.id.text_invoice_value);
		text_partAmt_value = (TextView)view.findViewById(R.id.text_partAmt_value);
		text_part_lbr_hr_value = (TextView)view.findViewById(R.id.text_part_lbr_hr_value);
		qtyValueValidation = (TextView)view.findViewById(R.id.qtyValueValidation);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for delete and for unknown items, so delete reports the event as unhandled
		// even after confirmDelete is called.
		boolean status = false;
		super.onOptionsItemSelected(item);
		if(item.getItemId() == R.id.support_edit)
		{
			// Sets the global edit-mode flag before moveToSupportNewActivity is called with 10.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(10);
			status = true;
		}
		else if(item.getItemId() == R.id.support_copy)
		{
			SupportActionHandler.getInstance().openInCopyMode();
			status = true;
		}
		else if(item.getItemId() == R.id.support_delete)
		{
			// Passes the service entity held by the SupportProductDetails singleton; the
			// confirmation itself is left to the handler.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		return status;
	}
	
	
	/**
	 * Each key missing or null in the Bundle shows as an empty string; for example, no "qty"
	 * leaves the quantity value blank. Any exception is printed and swallowed, so views after the
	 * failing line keep their layout text.
	 */
	private void displayInitializedValues()
	{
		try {
			Bundle bundle=getArguments();
			// With no arguments, nothing is written and every value view keeps its layout default.
			if(bundle!=null){
				text_suppport_partType_value.setText((bundle.getString("type")!=null?bundle.getString("type"):""));
				text_suppport_partPart_value.setText((bundle.getString("part")!=null?bundle.getString("part"):""));
				text_suppport_partName_value.setText((bundle.getString("name")!=null?bundle.getString("name"):""));
				text_suppport_partQty_value.setText((bundle.getString("qty")!=null?bundle.getString("qty"):""));
				text_suppport_partUom_value.setText((bundle.getString("uom")!=null?bundle.getString("uom"):""));
				text_suppport_partUnitPrice_value.setText((bundle.getString("unitPrice")!=null?bundle.getString("unitPrice"):""));
				text_request_value.setText((bundle.getString("request")!=null?bundle.getString("request"):""));
				text_partLine_ref_value.setText((bundle.getString("partLineRef")!=null?bundle.getString("partLineRef"):""));
				text_order_value.setText((bundle.getString("order")!=null?bundle.getString("order"):""));
				// The order reference becomes a link only when request is not "Issue", compared
				// ignoring case. For example, "issue" stays plain text, while "Return" or a
				// missing request (read as "") gets link colour and a click handler.
				if(bundle.getString("orderRef")!=null){
				// Declared final so the click listener below can capture it.
				final	String entityCode = bundle.getString("orderRef");
				text_order_ref_value.setText(entityCode);
				String request=bundle.getString("request")!=null?bundle.getString("request"):"";
				if(!request.equalsIgnoreCase("Issue")){
					text_order_ref_value.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.sprt_order_or_return_hyperlink));
					text_order_ref_value.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
														
						// Opens the referenced entity as a PURCHASE_ORDER through SBNavUtils,
						// passing 3 and null unchanged.
						new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),"PURCHASE_ORDER",entityCode,3,null);
					}
				});
					}
				}else
					text_order_ref_value.setText("");
				
				text_return_value.setText((bundle.getString("return")!=null?bundle.getString("return"):""));
				// Same rule as the order reference: a present returnRef gets link colour unless
				// request equals "Issue" ignoring case, and a missing one is cleared to "".
				if(bundle.getString("returnRef")!=null){
					final String returnEntityCode = bundle.getString("returnRef");
					text_return_ref_value.setText(returnEntityCode);
					String request=bundle.getString("request")!=null?bundle.getString("request"):"";
					if(!request.equalsIgnoreCase("Issue")){
					text_return_ref_value.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.sprt_order_or_return_hyperlink));
					text_return_ref_value.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					}
				});
					}
				}else
					text_return_ref_value.setText("");
				text_expedite_value.setText((bundle.getString("expedite")!=null?bundle.getString("expedite"):""));
				text_invoice_value.setText((bundle.getString("invoiceNo")!=null?bundle.getString("invoiceNo"):""));
				
				// Keys "partAmt" and "partLoborHR" must match exactly what the sender puts in the
				// Bundle, or these views stay blank.
				text_partAmt_value.setText((bundle.getString("partAmt")!=null?bundle.getString("partAmt"):""));
				text_part_lbr_hr_value.setText((bundle.getString("partLoborHR")!=null?bundle.getString("partLoborHR"):""));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initBrandPropertiesObject() {
		// Looks up branding by the fully qualified class name as a string and casts the result, so
		// the registered object must be an MZSupportBrandProperties.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		//If mzSupportBrandProps is null then used default brand.
		if(mzSupportBrandProps==null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}
	
	/**
	 * Each of the four properties applies only when it is non-null and non-empty. Sizes go through
	 * Float.parseFloat and setTextSize (sp), so "14" gives 14f sp on all six views of a group.
	 * Colors go through Color.parseColor, such as "#FF0000". A malformed string throws out of
	 * onCreateView uncaught.
	 */
	public void applyBranding(View v) {
		
		if(mzSupportBrandProps!=null){
		// Title size and color style the caption views; the Value variants below style the
		// matching _value views.
		if(mzSupportBrandProps.getInbxProdIdTitleTxtSize()!=null && !(mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")))
		{
			text_suppport_partType.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			text_suppport_partPart.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			text_suppport_partName.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			text_suppport_partQty.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			text_suppport_partUom.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			text_suppport_partUnitPrice.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
		}
		if(mzSupportBrandProps.getInbxProdIdTitleTxtColor()!=null && !(mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")))
		{
			text_suppport_partType.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			text_suppport_partPart.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			text_suppport_partName.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			text_suppport_partQty.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			text_suppport_partUom.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			text_suppport_partUnitPrice.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
		}
		if(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()!=null && !(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")))
		{
			text_suppport_partType_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			text_suppport_partPart_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			text_suppport_partName_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			text_suppport_partQty_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			text_suppport_partUom_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			text_suppport_partUnitPrice_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
		}
		if(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()!=null && !(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")))
		{
			text_suppport_partType_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			text_suppport_partPart_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			text_suppport_partName_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			text_suppport_partQty_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			text_suppport_partUom_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			text_suppport_partUnitPrice_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
		}
		}
		
	}
	/**
	 * Each caption keeps its layout text unless LocalizationHelper returns a non-null display
	 * value for the key taken from the string resource; each lookup runs twice, once to test and
	 * once to set.
	 */
	public void displayLocaleLabels(View v) {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE))!=null)
			text_suppport_partType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER))!=null)
			text_suppport_partPart.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null)
			text_suppport_partName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY))!=null)
			text_suppport_partQty.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE))!=null)
			text_suppport_partUnitPrice.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM))!=null)
			text_suppport_partUom.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM)));
		
	}
	/**
	 * Add fields and it's corresponding views to be displayed for server side validations
	 * to displayServerSideValidations() function in SupportActionHandler.java
	 */
	private void addServerSideValidationFieldsToMap(){
		// The key is built from the static SupportNewPartsFragment.partPosition as it stands at
		// creation time, with the request index fixed at 0; for example, partPosition 2 gives
		// "serviceRequests_0_parts_2_partAmount_requestedQty".
		validateMap.put("serviceRequests_0_parts_"+SupportNewPartsFragment.partPosition+"_partAmount_requestedQty",qtyValueValidation);

		// Hands this fragment's map to the handler, which onResume then asks to display
		// server-side validations.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

	}
	
   
}
