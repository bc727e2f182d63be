/*
 * Builds a form picker with three parts: a dropdown of form entries, a second dropdown of version
 * numbers for the chosen entry, and a row that shows the previously stored form code and version.
 * Entries come from a POST to /inspectionForm/applicableForms when the device reports internet, or
 * otherwise from stored offline documents of type off_form_definition. Both paths add a blank
 * entry at index 0 and bind the list to the first spinner. Each pick writes the code or version
 * into the hosting MZBaseDyActivity's domObjJSonString, at paths named by the field attributes,
 * and marks the activity's data as changed. getView must run before any loading, because the
 * loaders and listeners use the views it looks up.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.FormNameDropDownModel;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The MZFormNameCatalog class handles UI for preparing FormNameCatalog includes FormName DropDown, Form VersionDropDown and Previous version details if exists
 * 1) Populates FormName data in dropdown by using rest service formName list, or offline form definitions when there is no connection
 * 2) Once user selects formName from formNameDropdown it displays related Version data in Versionsdropdown based on selected formName
 * 3) Once user selects Version data from Versionsdropdown then it displays Previous version details related to selected Form data. 
 * */
public class MZFormNameCatalog extends MZDynamicView{

	LinearLayout catalog_outline_view, valueLinearLayout;
	LinearLayout versionLayout, prv_version_layout;
	Spinner versionSpinner;
	TextView lableText,iscompulsoryText, mzcatalog_lable_info_icon, catalogErrorMsg;
	TextView mzcatalog_ttf_downarrow_icon,mz_error_icon;
	TextView txtFormVersionLabel,mz_refresh_icon;
	TextView mztext_prv_version_lable_value_text,prv_version_lable_text;
	MZTouchSpinner spinner;
	FrameLayout mz_refresh_frame;
	private LinearLayout formVersionCatalogLayout;
	LayoutInflater mzInfalter ;
	/**
	 * Holds the view from the latest getView call; each call inflates a new layout and rebinds
	 * every view field to it.
	 */
	View inflatedView=null;
	Typeface typeface;
	private FormNameAdapter adapter; 
	ArrayList<String> catalogCode = new ArrayList<String>();
	ArrayList<String> catalogValues = new ArrayList<String>();
	Activity mzContext;
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	/**
	 * Both are filled once in the constructor from the bracket contents of the mapModalKey
	 * attribute. Each defaults to "0".
	 */
	String index , repeatedIndex;
	private Gson gson = new Gson();
	/**
	 * Becomes true on the first touch of the form spinner and is not reset in this class. While it
	 * is true, showFormVersionCatalog selects the newest version instead of the stored one.
	 */
	protected boolean isTouched=false;
	/**
	 * Shared by both loaders, both listeners, setValue and the adapter. Index 0 is the blank entry
	 * when a loader has added one, and spinner positions index straight into this list.
	 */
	private ArrayList<FormNameDropDownModel> staticCatalogList;
	private TextView mzversion_ttf_downarrow_icon;

	/**
	 * Listener for the form spinner. setValue and the loaders attach it only after an adapter is
	 * bound, so positions match staticCatalogList.
	 */
	private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			// With no loaded list, nothing is written. The change flag below is still set.
			if(staticCatalogList!=null && staticCatalogList.size() >0){
				try{
					// The mapModalKey attribute names the path in the activity JSON. The chosen
					// code is written there, and the returned JSON replaces domObjJSonString, so
					// later posts carry it. Picking the blank entry writes "".
					String mapModelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
					((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKey, staticCatalogList.get(position).getCode(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();

					// The entry's id is matched against formDefId in the stored offline
					// definitions. On a match, that definition's data is handed to
					// MZDataController.
					setOfflineformDefination(staticCatalogList.get(position).getId());
					// Position 0 is the blank entry, which has no versions, so the version row is
					// hidden instead of rebuilt.
					if(position > 0) {
						showFormVersionCatalog(staticCatalogList.get(position).getVersionNumbers());
					}else{
						versionLayout.setVisibility(View.GONE);
					}
					// For example, with a stored tempFormCode of "F1", picking "F1" passes true
					// and hides the previous-version row. Picking any other code shows it when the
					// record has an id.
					checkAndDisplayPreviousVersionLayout(isFormCodeSameAsPrevious());
				}catch(Exception e){
					// A failure here, for example domObjJSonString not parsing as JSON, is only
					// printed. The change flag below is still set.
					e.printStackTrace();
				}
				
			}

			((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		
	};

	/**
	 * Only reads attributes and resources here. The views are created later in getView. A missing
	 * font asset makes Typeface.createFromAsset throw, so construction fails.
	 */
	public MZFormNameCatalog(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
		super();
		this.mzContext=context;
		this.fieldObj=fieldObj;
		mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface= Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		this.attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		// Computed once, so a later change to the attributes does not update these values.
		index = getIndex();
		repeatedIndex = getRepeatedIndex();
	}

	/**
	 * @return the content of the last [..] in the mapModalKey attribute, or "0"
	 */
	private String getRepeatedIndex(){
		// For example, "items[2].forms[5].code" takes the last '[' and the last ']' and yields
		// "5". The last '[' must come before the last ']', or substring throws.
		String result = "0";
		String mapModelKeyStr = getValueForKey("mapModalKey");
		if(mapModelKeyStr != null)
		{
			int startArrIndex = mapModelKeyStr.lastIndexOf('[');
			int endArrIndex = mapModelKeyStr.lastIndexOf(']');
			if(startArrIndex != -1 && endArrIndex != -1)
			{
				Log.e("MZCATVIEW", "RepeatedIndex is : "+mapModelKeyStr.substring((startArrIndex+1), endArrIndex));
				result = mapModelKeyStr.substring((startArrIndex+1), endArrIndex);
			}
		}

		return result;
	}

	/**
	 * @return the content of the first [..] in the mapModalKey attribute, or "0"
	 */
	private String getIndex(){
		// For example, "items[2].forms[5].code" takes the first bracket pair and yields "2".
		// Without both brackets the result stays "0".
		String result = "0";
		String mapModelKeyStr = getValueForKey("mapModalKey");
		if(mapModelKeyStr != null)
		{
			int startArrIndex = mapModelKeyStr.indexOf("[");
			int endArrIndex = mapModelKeyStr.indexOf("]");
			if(startArrIndex != -1 && endArrIndex != -1)
			{
				Log.e("MZCATVIEW", "Index is : "+mapModelKeyStr.substring((startArrIndex+1), endArrIndex));
				result = mapModelKeyStr.substring((startArrIndex+1), endArrIndex);
			}
		}

		return result;
	}

	@Override
	public View getView(final int indexId) throws UIException {
		
			// Inflating with no parent means the caller must attach the returned view and supply
			// its layout parameters.
			inflatedView = mzInfalter.inflate(R.layout.mzform_catalog_view_layout, null);
			catalog_outline_view = (LinearLayout) inflatedView.findViewById(R.id.catalog_outline_view);

			lableText=(TextView) inflatedView.findViewById(R.id.mzcatalog_lable_text);
			iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
			catalogErrorMsg = (TextView) inflatedView.findViewById(R.id.catalogErrorMsg);
			mz_error_icon = (TextView) inflatedView.findViewById(R.id.mz_error_icon);
			mz_error_icon.setTypeface(typeface);
			
			spinner = (MZTouchSpinner) inflatedView.findViewById(R.id.mzcatalog_spinner);
			mzcatalog_lable_info_icon = (TextView) inflatedView.findViewById(R.id.mzcatalog_lable_info_icon);
			mzcatalog_lable_info_icon.setTypeface(typeface);
			mz_refresh_icon = (TextView) inflatedView.findViewById(R.id.mz_refresh_icon); 
			mz_refresh_frame = (FrameLayout) inflatedView.findViewById(R.id.mz_refresh_frame);
			// Shown by default, and hidden again below in mode 3.
			mz_refresh_frame.setVisibility(View.VISIBLE);
			
			mz_refresh_icon.setTypeface(typeface);
			valueLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueLinearLayout);
			
			versionLayout = (LinearLayout) inflatedView.findViewById(R.id.formVersionLinearLayout);
			formVersionCatalogLayout = (LinearLayout) inflatedView.findViewById(R.id.formVersionCatalogLayout);
			
			txtFormVersionLabel = (TextView)inflatedView.findViewById(R.id.mzform_version_lable_text);
			versionSpinner = (Spinner)inflatedView.findViewById(R.id.mzvesion_catalog_spinner);
			mzversion_ttf_downarrow_icon = (TextView) inflatedView.findViewById(R.id.mzversion_ttf_downarrow_icon);
			// indexId offsets the ids so that several copies of this widget on one screen keep
			// distinct ids. For example, indexId 2 gives the version label its base id + 22 and
			// the version spinner its base id + 24.
			versionLayout.setId(versionLayout.getId()+indexId);
			txtFormVersionLabel.setId(txtFormVersionLabel.getId()+indexId*11);
			versionSpinner.setId(versionSpinner.getId()+indexId*12);
			mzversion_ttf_downarrow_icon.setTypeface(typeface);

			lableText.setId(lableText.getId()+indexId);
			// The form spinner's id also adds MODE. For example, indexId 3 with MODE 1 gives the
			// base id + 31.
			spinner.setId(spinner.getId()+indexId*10+((MZBaseDyActivity)mzContext).MODE);
			
			prv_version_layout = (LinearLayout) inflatedView.findViewById(R.id.prv_version_layout);
			prv_version_lable_text = (TextView)inflatedView.findViewById(R.id.prv_version_lable_text);
			mztext_prv_version_lable_value_text = (TextView)inflatedView.findViewById(R.id.mztext_prv_version_lable_value_text);
			
			if (getValueForKey("required")!=null && getValueForKey("required").equalsIgnoreCase("Y")) {
				iscompulsoryText.setVisibility(View.VISIBLE);
			} else {
				iscompulsoryText.setVisibility(View.GONE);
            }
			
			// The label is chosen as follows. With both code and intl, the code is looked up with
			// intl's display value as the fallback. With only intl, the raw display value is used.
			// With only code, the code is looked up with itself as the fallback. With neither, the
			// label text is left as inflated.
			if ((fieldObj.getLabel().getIntl()!=null) && (fieldObj.getLabel().getCode()!=null)) {
				lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzcatalog_lable_info_icon));
			} else if (fieldObj.getLabel().getIntl()!=null) {
				if (fieldObj.getLabel().getCode()==null) {
					lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
				}
			} else if (fieldObj.getLabel().getCode()!=null){
				lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(), mzcatalog_lable_info_icon));
            }
			mzcatalog_ttf_downarrow_icon = (TextView) inflatedView.findViewById(R.id.mzcatalog_ttf_downarrow_icon);
			// Tapping the arrow opens the spinner only while it is enabled, so a read-only picker
			// stays closed.
			mzcatalog_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(spinner != null && spinner.isEnabled())
						spinner.performClick();
				}
			});
			MZStyleUtils.loadCatalogStyle(iscompulsoryText,lableText,mzcatalog_ttf_downarrow_icon,typeface);

			mzversion_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(versionSpinner != null && versionSpinner.isEnabled())
						versionSpinner.performClick();
				}
			});
			MZStyleUtils.loadCatalogStyle(iscompulsoryText,txtFormVersionLabel,mzversion_ttf_downarrow_icon,typeface);
			
			// MODE 3 is treated as read-only. Both spinners are disabled, the required mark is
			// hidden, and below, the arrow and refresh button are hidden and the grey filled
			// background is used.
			if(mzContext instanceof MZBaseDyActivity){
				if (((MZBaseDyActivity)mzContext).MODE ==3) {
					spinner.setEnabled(false);
					versionSpinner.setEnabled(false);
					iscompulsoryText.setVisibility(View.GONE);
				}else{
					spinner.setEnabled(true);
					versionSpinner.setEnabled(true);
				}
				if (((MZBaseDyActivity)mzContext).MODE ==3) {
					mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
					valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					iscompulsoryText.setVisibility(View.GONE);
					mz_refresh_frame.setVisibility(View.GONE);
				}else{
					mzcatalog_ttf_downarrow_icon.setVisibility(View.VISIBLE);
					valueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
				}
			}
			// Loading starts only after every view field above has been assigned, because both
			// loaders and their callbacks read spinner, the layouts and the error views.
			loadCatalogList();
			
			// Refresh re-runs loadCatalogList, which checks the connection again and rebuilds
			// staticCatalogList from the service or from offline storage.
			mz_refresh_frame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadCatalogList();
					
				}
			});
			
			// Returning false leaves the touch to the spinner itself. The flag only records that a
			// user touch has happened.
			spinner.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					isTouched=true;
					return false;
				}
			});
		
		
		return inflatedView;
	}
	
    /**
     * Compares the selected entry's code with the stored value at tempFormCode, ignoring case.
     * staticCatalogList is read without a null check, so call this only after a list is loaded. A
     * null stored value gives false.
     */
    private boolean isFormCodeSameAsPrevious()
    {
    	boolean result = false;
    	if(spinner != null && staticCatalogList.size() > 0
    			&& staticCatalogList.get(spinner.getSelectedItemPosition()).getCode() != null
    			&&	staticCatalogList.get(spinner.getSelectedItemPosition()).getCode().equalsIgnoreCase (domUtils.getValue(getValueForKey("tempFormCode"))))
    	{
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Sets the offline form definition whose formDefId matches the given id.
     *
     * @param id the form definition id
     */
    private void setOfflineformDefination(String id){

		// Scans every stored offline definition. The first document whose formDefId equals the id
		// wins. With no match, the offline definition already held by MZDataController is left as
		// it was.
		List<Document> offlineDefsList = CouchbaseHandler.getInstance().getOfflineDocuments("off_form_definition");
		String formDef = null;
		if(offlineDefsList!=null && offlineDefsList.size()>0){
		    for (Document doc : offlineDefsList) {
		    	if(doc != null && doc.getProperty("formDefId").equals(id)) {
		    		formDef = (String) doc.getProperty("formDefData");
					MZDataController.getInstance().setOfflineFormDefn(formDef);
		    		break;
		    	}
			 }

		}

	}
    
    //*************This method will get called while selecting any item in formName Catalog drop down display based on version data 
	private void showFormVersionCatalog(final ArrayList<Integer> versionNumbers) {
		
		txtFormVersionLabel.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.label_version), "Version", txtFormVersionLabel));
		FormVersionAdapter arrayAdapter = new FormVersionAdapter(mzContext,R.layout.mzcatalog_item_view, versionNumbers);
		versionSpinner.setAdapter(arrayAdapter);
		versionLayout.setVisibility(View.VISIBLE);
		
		// With exactly one version, or in mode 3, the version spinner is locked and styled grey,
		// because there is nothing to choose.
		if (((MZBaseDyActivity) mzContext).MODE == 3 || (versionNumbers != null && versionNumbers.size()==1)) {
			mzversion_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
			formVersionCatalogLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			versionSpinner.setEnabled(false);
		} else {
			mzversion_ttf_downarrow_icon.setVisibility(View.VISIBLE);
			formVersionCatalogLayout.setBackgroundResource(R.drawable.grey_border_trans);
			versionSpinner.setEnabled(true);
		}
		
		// The loop runs over the selected entry's versions. After a user touch it picks the last
		// one; for example, versions [1, 2, 3] select index 2. Otherwise it picks the version
		// whose text equals the stored value at versionMapModelKey; for example, a stored "2"
		// selects index 1. With no match, the spinner keeps its default position.
		for(int i=0;i<staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().size();i++)
		{
			if(isTouched){
				versionSpinner.setSelection(staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().size()-1);
			}else{
				if(staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().get(i) != null 
						&& staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().get(i).toString().equalsIgnoreCase(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr))))
				{
					versionSpinner.setSelection(i);
					break;
				}
			}
		}

		// The listener is attached after the initial selection above. Each rebuild replaces both
		// the adapter and the listener.
		versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				try{
					String versionMapModelKey = MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr);

					// The version is written as a string, such as "3", at versionMapModelKey. With
					// an empty version list, nothing is written.
					if (versionNumbers != null && versionNumbers.size() > 0){
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(versionMapModelKey, versionNumbers.get(position)+"", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						boolean isExistingValue = false;
						if(versionSpinner != null && spinner != null && staticCatalogList.size() > 0
	    	    				&& staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers() != null
	    	    				&& staticCatalogList.get(spinner.getSelectedItemPosition()).getVersionNumbers().size() > 0)
						{
	    	    			// The pick counts as existing only when both the form code and this
	    	    			// version match the stored previous values. For example, previous F1
	    	    			// version 2 with a pick of F1 version 3 gives false, so the
	    	    			// previous-version row is shown.
	    	    			if(isFormCodeSameAsPrevious() && versionNumbers.get(position) != null){
	    	    				isExistingValue = isVersionNumberSameAsPrevious((versionNumbers.get(position) + "").trim());	    	    				
	    	    			}
	    	    				
							checkAndDisplayPreviousVersionLayout(isExistingValue);
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * True only for a non-blank value that equals the stored tempVersionNumber after trimming,
	 * ignoring case. A null or blank value gives false.
	 */
	private boolean isVersionNumberSameAsPrevious(String versionNumber)
	{
		boolean isVersionNumberExist = false;
		if(versionNumber != null && !versionNumber.trim().isEmpty()
				&& versionNumber.trim().equalsIgnoreCase(domUtils.getValue(getValueForKey("tempVersionNumber"))))
		{
			isVersionNumberExist = true;
		}
		return isVersionNumberExist;
	}
	
    
    //*************This method will get called while loading formName catalog 
	/**
	 * Load catalog list.
	 */
	private void loadCatalogList(){
		
		// Only this check decides between the service and offline storage. A failed request does
		// not fall back to offline definitions.
		if(ConnectionManager.getInstance().isInternetAvailable(mzContext)){

			Bundle bundle = new Bundle();
			bundle.putString("URL", "/inspectionForm/applicableForms");
			// The whole current activity JSON is sent as the request body, so the service sees the
			// values entered so far.
			bundle.putString("postString", ((MZBaseDyActivity)mzContext).domObjJSonString);

			new GenericPostDataAsyncTaskPost(mzContext, bundle, new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {}
				
				@Override
				public void OnTaskInProgress(int progress) {}
				
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {

					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						// The response items are serialized back to JSON and parsed as
						// FormNameDropDownModel, turning the generic items into typed entries.
						String jsonString = new Gson().toJson((mizeResponse.getItems()));
						staticCatalogList = gson.fromJson(jsonString, new TypeToken<ArrayList<FormNameDropDownModel>>(){}.getType());

						FormNameDropDownModel emptyDropDownModel = new  FormNameDropDownModel();
						emptyDropDownModel.setCode("");
						emptyDropDownModel.setName("");
						// The blank entry is added only to a parsed list. A null parse leaves an
						// empty list with no blank entry, so the index-0 rules elsewhere do not
						// apply to it.
						if(staticCatalogList != null)
							staticCatalogList.add(0, emptyDropDownModel);
						else
						{
							staticCatalogList = new ArrayList<FormNameDropDownModel>();
						}

						adapter = new FormNameAdapter(mzContext,R.layout.mzcatalog_item_view, staticCatalogList);          
						spinner.setAdapter(adapter);
						
						
						if (spinner != null) {
							// Restores the stored code as the selection before the listener is
							// attached here. setValue also attaches the listener itself.
							setValue(domUtils.getValue(getValueForKey("mapModalKey")));
							spinner.setOnItemSelectedListener(spinnerSelectedListener);
						} 
						
						setErrorMessage();
						
						if(mzContext instanceof MZBaseDyActivity){

							MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);

							if (((MZBaseDyActivity)mzContext).MODE ==3) {
								spinner.setEnabled(false);
							}else{
								spinner.setEnabled(true);
							}


							// editable set to "N" disables the spinner even outside mode 3, and
							// this check runs after the mode check, so it wins.
							if(editableAttr!=null 
									&& editableAttr.getValue()!=null 
									&& editableAttr.getValue().equalsIgnoreCase("N")){

								spinner.setEnabled(false);
							}
							
						}
					}

					// This block runs even when the status is not SUCCESS, using whatever list was
					// loaded before. It shows or hides the previous-version row only when a
					// tempFormCode value is stored.
					if(staticCatalogList!=null && staticCatalogList.size() > 0 && domUtils.getValue(getValueForKey("tempFormCode")) != null)
    	    		{
						boolean isExistingValue = false;
    	    			for(int i =0; i<staticCatalogList.size();i++)
    	    			{
    	    				// First checks whether the stored previous code is offered at all.
    	    				// Only then does it check whether the current selection and the
    	    				// current stored version both equal the previous ones.
    	    				if(staticCatalogList.get(i).getCode().equalsIgnoreCase(domUtils.getValue(getValueForKey("tempFormCode"))))
    	    				{
    	    					isExistingValue = true;
    	    					break;
    	    				}
    	    			}

    	    			if(isExistingValue)
    	    			{
    	    				isExistingValue = isFormCodeSameAsPrevious();
    	    				if(isExistingValue){
    	    					isExistingValue = isVersionNumberSameAsPrevious(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr)));
    	    				}
    	    			}
    	    			checkAndDisplayPreviousVersionLayout(isExistingValue);
    	    		}

				}
			}).execute();

		
		}else{
			// Without internet, the offline list is built right away on this thread instead of in
			// a callback.
			loadOfflineFormDefinitions();
		}
		
	}
	
	/**
	 * Load offline form definitions.
	 */
	private void loadOfflineFormDefinitions(){
		
		// The list is cleared in place rather than replaced, so an adapter still holding it sees
		// the new contents.
		List<Document> offlineDefsList = CouchbaseHandler.getInstance().getOfflineDocuments("off_form_definition");
		if(staticCatalogList!=null)
			staticCatalogList.clear();
		else {
			staticCatalogList = new ArrayList<FormNameDropDownModel>();
		}
		FormNameDropDownModel emptyDropDownModel = new  FormNameDropDownModel();
		emptyDropDownModel.setCode("");
		emptyDropDownModel.setName("");
		staticCatalogList.add(0, emptyDropDownModel);
		
		ArrayList<Integer> versionList = new ArrayList<Integer>();
		
		// When the store returns an empty list, one entry is built from the stored value at
		// mapModalKey, so the current value can still be shown. When a version is stored at
		// versionMapModelKey, it must be a decimal integer string, or Integer.valueOf throws.
		if(offlineDefsList !=null && offlineDefsList.size() ==0){
			// The fallback entry uses the stored code as both code and name, and carries no id, so
			// selecting it matches no offline definition.
			FormNameDropDownModel emptyDropDownModelCode = new FormNameDropDownModel();
			emptyDropDownModelCode.setCode(domUtils.getValue(getValueForKey("mapModalKey")));
			emptyDropDownModelCode.setName(domUtils.getValue(getValueForKey("mapModalKey")));
			ArrayList<Integer> versionListOffline = new ArrayList<Integer>(); 
			String storedVersion = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("versionMapModelKey", attrArr));
			if(storedVersion != null && !storedVersion.trim().isEmpty())
				versionListOffline.add(Integer.valueOf(storedVersion));
			emptyDropDownModelCode.setVersionNumbers(versionListOffline);
			staticCatalogList.add(1, emptyDropDownModelCode);
		}
		
		if(offlineDefsList !=null){
			// Each stored document becomes one entry, with formDefName as both code and name and
			// exactly one version. For example, formDefName "Audit", formVersion "3" and formDefId
			// "d7" give code "Audit", versions [3] and id "d7". Duplicate names stay as separate
			// entries, and setValue selects the first of them.
			for(int i = 0;i < offlineDefsList.size(); i++) {
				String name = (String) offlineDefsList.get(i).getProperty("formDefName");
				String version = (String) offlineDefsList.get(i).getProperty("formVersion");
				String formDefId = (String) offlineDefsList.get(i).getProperty("formDefId");

				FormNameDropDownModel model = new FormNameDropDownModel();
				model.setCode(name);
				model.setName(name);
				model.setId(formDefId);
				versionList = new ArrayList<Integer>();
				// formVersion must be a decimal integer string, or Integer.valueOf throws and the
				// loading stops.
				versionList.add(Integer.valueOf(version));
				model.setVersionNumbers(versionList);
				staticCatalogList.add(model);
			}
			
			adapter = new FormNameAdapter(mzContext,R.layout.mzcatalog_item_view, staticCatalogList);          
			spinner.setAdapter(adapter);
			if (spinner != null) {
				setValue(domUtils.getValue(getValueForKey("mapModalKey")));
				spinner.setOnItemSelectedListener(spinnerSelectedListener);
			}
			
			
		} else {
			// Without any store result, the spinner shows only the stored code as plain text and
			// is disabled. staticCatalogList then holds just the blank entry, which the listener
			// reads at position 0.
			List<String> valList;
			valList = new ArrayList<String>();
			valList.add(domUtils.getValue(getValueForKey("mapModalKey")));
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext,android.R.layout.simple_spinner_item, valList);
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spinner.setAdapter(dataAdapter);
    		spinner.setEnabled(false);
    		spinner.setSelection(0, false, true);
            spinner.setOnItemSelectedListener(spinnerSelectedListener);
            new ArrayList<String>();

		}

	}
	
	//*************This method will get called while loading previous version details layout 
	private void checkAndDisplayPreviousVersionLayout(boolean isExistingValue) {

		// The previous-version row is only relevant for a record that already has a non-empty "id"
		// value.
		String strId = domUtils.getValue("id");

		if (!isExistingValue && strId != null && !strId.isEmpty()) {
			prv_version_layout.setVisibility(View.VISIBLE);
			// The row shows the previous code and version joined by "&", for example "F1&2".
			mztext_prv_version_lable_value_text.setText(domUtils.getValue(getValueForKey("tempFormCode")) + "&" + domUtils.getValue(getValueForKey("tempVersionNumber")));
		} else {
			prv_version_layout.setVisibility(View.GONE);
		}

	}
    
    
    /**
     * Selects the entry whose code equals valueStr and shows its versions. A blank or null
     * valueStr selects the blank entry at index 0. Each branch attaches the form listener again.
     */
    private void setValue(String valueStr) {
		if (spinner != null && valueStr != null && !valueStr.trim().isEmpty()) {

						if(staticCatalogList!=null 
								&& staticCatalogList.size() >0){
							// Starts at index 0, so a value with no matching code leaves the blank
							// entry selected and the version row untouched.
							spinner.setSelection(0, false, true);
							for(int i = 0; i<staticCatalogList.size() ; i++) {
								// Matching ignores case and stops at the first hit, so with
								// duplicate codes only the first entry can be restored.
								if(staticCatalogList.get(i).getCode().equalsIgnoreCase(valueStr)) {
									spinner.setSelection(i, false, true);
									showFormVersionCatalog(staticCatalogList.get(i).getVersionNumbers());
									break;
								}
							}

							spinner.setOnItemSelectedListener(spinnerSelectedListener);
						}
						else{
							// With no loaded entries, the value is shown as the only item of a
							// disabled plain adapter, so it can be seen but not changed.
							List<String> valList = new ArrayList<String>();
							valList.add(valueStr);
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext,
									android.R.layout.simple_spinner_item, valList);
							dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(dataAdapter);
							spinner.setEnabled(false);
							spinner.setSelection(0, false, true);
							spinner.setOnItemSelectedListener(spinnerSelectedListener);
						}
		
		}else if(spinner != null && (valueStr == null || valueStr.trim().isEmpty()) && staticCatalogList!=null 
				&& staticCatalogList.size() >0){
			spinner.setSelection(0, false, true);
			spinner.setOnItemSelectedListener(spinnerSelectedListener);
		}

	}
    
    
    /**
	 * @param key attribute name, compared ignoring case
	 * @return the trimmed value of the first matching attribute, or null
	 */
	public String getValueForKey(String key){
		String STR = null ;
		if(attrArr!=null && attrArr.size()>0){
			for (int i = 0; i < attrArr.size(); i++) {
				if(attrArr.get(i).getName().equalsIgnoreCase(key)){
					// Only the first matching attribute is used, even if later ones share the
					// name.
					STR = attrArr.get(i).getValue().trim();
					break;
				}
			}
		}
		return STR;  
	}
    
    /**
     * Shows the error for this field from the activity's error map. The map key comes from
     * mapModalKey through getUpdatedErrorMapKey. In mode 3, or without a map or a matching
     * non-blank message, only the icon is hidden.
     */
    private void setErrorMessage() {
		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).MODE != 3 && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {

					String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
					if (updErrKey != null && ((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
						AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
						if(appMessage !=null && appMessage.getShortDesc()!=null && appMessage.getShortDesc().trim().length()>0){
							mz_error_icon.setVisibility(View.VISIBLE);
							// The message text and the colours are applied only when the message
							// has a severity and the style defines a severity colour map. The
							// colour is looked up by the severity as a string.
							if (appMessage.getSeverity() != null && MZStyleUtils.componentStyle != null
									&& MZStyleUtils.componentStyle.getErrorSeverityColor() != null) {

								String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));

								if (colorStr != null && colorStr.trim().length() > 0) {
									// The colour string must be in a format Color.parseColor
									// accepts, or it throws.
									mz_error_icon.setTextColor(Color.parseColor(colorStr));									
								}
								catalogErrorMsg.setVisibility(View.VISIBLE);
								catalogErrorMsg.setText(appMessage.getShortDesc());
								if (colorStr != null && colorStr.trim().length() > 0) {
									catalogErrorMsg.setTextColor(Color.parseColor(colorStr));
								}
								
							}
						}else {
							mz_error_icon.setVisibility(View.GONE);
						}
					} else {
						mz_error_icon.setVisibility(View.GONE);
					}
				
			} else {
				mz_error_icon.setVisibility(View.GONE);
			}
		}
	}
    
	//** Catalog Adapter
	public class FormNameAdapter extends BaseAdapter {
		Context context;
		ArrayList<FormNameDropDownModel> objectList;
		int textViewResourceId;
		TextView textView, text_selected_Image; 
		private LayoutInflater inflater;

		public FormNameAdapter(Context context, int textViewResourceId, ArrayList<FormNameDropDownModel> objectList) {
			this.context = context;
			this.objectList = objectList;
			this.textViewResourceId= textViewResourceId; 
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return objectList != null ? objectList.size() :0;
		}

		@Override
		public Object getItem(int position) {
			return objectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever the list changes.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as it is, so every field is set again below.
			if (v == null) v = inflater.inflate(textViewResourceId, null);
			
			textView= (TextView) v.findViewById(R.id.text1);
			if(objectList.get(position).getName() != null)
			{
				textView.setText(objectList.get(position).getName());
			}else{
				textView.setText(objectList.get(position).getCode());
			}
			text_selected_Image = (TextView) v.findViewById(R.id.text_selected_Image);
			text_selected_Image.setTypeface(typeface);
			// The check icon goes through several rules, but the final call below hides it in the
			// closed spinner's own row.
			if(position == spinner.getSelectedItemPosition()) {
				text_selected_Image.setVisibility(View.VISIBLE);
			} else {
				text_selected_Image.setVisibility(View.GONE);
			}
			if(mzContext instanceof MZBaseDyActivity){
				if (((MZBaseDyActivity)mzContext).MODE ==3) {
					text_selected_Image.setVisibility(View.GONE);
				}
			}
			
			if(position ==0)
				text_selected_Image.setVisibility(View.GONE);
			
			text_selected_Image.setVisibility(View.GONE);
			v.setTag(objectList.get(position));
			return v;
		}
		
		@Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	         if (v == null)
	            v = inflater.inflate(textViewResourceId, null);
	         
	         textView= (TextView) v.findViewById(R.id.text1);
	         if(objectList.get(position).getName() != null)
	 			{
	 				textView.setText(objectList.get(position).getName());
	 			}else{
	 				textView.setText(objectList.get(position).getCode());
	 			}
	         text_selected_Image = (TextView) v.findViewById(R.id.text_selected_Image);
	         text_selected_Image.setTypeface(typeface);
	         if(position == spinner.getSelectedItemPosition()) {
	        	 text_selected_Image.setVisibility(View.VISIBLE);
	         } else {
	        	 text_selected_Image.setVisibility(View.GONE);
	         }
	         if(position ==0)
				text_selected_Image.setVisibility(View.GONE);
	         v.setTag(objectList.get(position));
	         return v;
	    }
	}
		
		/**
		 * Adapter for the version spinner. Each row shows an Integer version as text and carries
		 * the number as its tag.
		 */
		public class FormVersionAdapter extends BaseAdapter {
			Context context;
			ArrayList<Integer> objectList;
			int textViewResourceId;
			TextView textView, text_selected_Image; 
			private LayoutInflater inflater;

			public FormVersionAdapter(Context context, int textViewResourceId, ArrayList<Integer> objectList) {
				this.context = context;
				this.objectList = objectList;
				this.textViewResourceId= textViewResourceId; 
				this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
			}

			@Override
			public int getCount() {
				return objectList != null ? objectList.size() :0;
			}

			@Override
			public Object getItem(int position) {
				return objectList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) v = inflater.inflate(textViewResourceId, null);
				
				textView= (TextView) v.findViewById(R.id.text1);
				// Appending "" turns the Integer into its decimal text, for example 3 becomes "3".
				textView.setText(objectList.get(position)+"");
				text_selected_Image = (TextView) v.findViewById(R.id.text_selected_Image);
				text_selected_Image.setTypeface(typeface);
				if(position == spinner.getSelectedItemPosition()) {
					text_selected_Image.setVisibility(View.VISIBLE);
				} else {
					text_selected_Image.setVisibility(View.GONE);
				}
				if(mzContext instanceof MZBaseDyActivity){
					if (((MZBaseDyActivity)mzContext).MODE ==3) {
						text_selected_Image.setVisibility(View.GONE);
					}
				}
				
				if(position ==0)
					text_selected_Image.setVisibility(View.GONE);
				
				text_selected_Image.setVisibility(View.GONE);
				v.setTag(objectList.get(position));
				return v;
			}
			
			@Override
		    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		        View v = convertView;
		         if (v == null)
		            v = inflater.inflate(textViewResourceId, null);
		         
		         textView= (TextView) v.findViewById(R.id.text1);
		         textView.setText(objectList.get(position)+"");
		         text_selected_Image = (TextView) v.findViewById(R.id.text_selected_Image);
		         text_selected_Image.setTypeface(typeface);
		         
		         // In the open list, the check icon marks the selected version, except at index 0.
		         // For example, with versions [1, 2] and 1 selected, no row shows the icon.
		         if(position == versionSpinner.getSelectedItemPosition()) {
		        	 text_selected_Image.setVisibility(View.VISIBLE);
		         } else {
		        	 text_selected_Image.setVisibility(View.GONE);
		         }
		         if(position ==0)
					text_selected_Image.setVisibility(View.GONE);
		         v.setTag(objectList.get(position));
		         return v;
		    }
		}

}
