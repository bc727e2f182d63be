/*
 * Shows one form field as a dropdown spinner whose items come from a named catalog, and writes the
 * chosen code back into the host activity's JSON domain string. getView inflates the layout and
 * sets the label, required marker and enabled state, then calls loadCatalogList. Its asynchronous
 * callback builds the item list, restores the stored or default selection through setValue, and
 * then attaches spinnerSelectedListener. Each selection writes the code, and optionally the name,
 * into MZBaseDyActivity.domObjJSonString, then runs the catalog definition's action through
 * performAction and its onSelection through performOnSelection, which may call services and reload
 * the UI. MZDataController's performed-action map, keyed by field alias, selected code, index and
 * repeated index, lets guarded actions skip a selection already handled for the same indices.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ResetMapModalObj;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIActionItem;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZCatalogView extends MZDynamicView {
	
	ProgressBar catalog_item_progressbar;
	LinearLayout catalog_outline_view;
	/**
	 * lableText shows the field label, mz_error_icon toggles the error text, and
	 * mzcatalog_lable_info_icon opens a tooltip; the two icon views use the font loaded in the
	 * constructor.
	 */
	TextView lableText,mz_error_icon,mzcatalog_lable_info_icon;
	TextView iscompulsoryText,catalogErrorMsg;
	/**
	 * mzContext is the host activity. Most model reads and writes go through its domObjJSonString,
	 * templateJSONObject, MODE and error map, so it is cast to MZBaseDyActivity in nearly every
	 * method.
	 */
	Activity mzContext; MZMetaField fieldObj;
	LayoutInflater mzInfalter;Typeface typeface;
	/**
	 * Attributes of the field definition. getValueForKey and MZDomainUtils.getValueFrmAttrs read
	 * configuration flags from it, such as mapModalKey, required, dropDownName, editable and
	 * no_empty_catalog.
	 */
	ArrayList<MZMetaAttrs> attrArr;
	private boolean isDirty=false;
	MZDomainUtils domUtils;
	/**
	 * catalogList holds the items the spinner shows. It is reset to null in getView and filled in
	 * the loadCatalogList callback, with a blank entry at position 0 unless no_empty_catalog is Y.
	 * The positions passed to the selection listener and to performAction index into this list, so
	 * it must stay in step with the adapter.
	 */
	ArrayList<DropdownModel> catalogList=null;MZCatalogAdapter adapter;
	MZTouchSpinner spinner; TextView mzcatalog_ttf_downarrow_icon; LinearLayout valueLinearLayout;
	/**
	 * The catalog definition delivered by the loader, with its index placeholders already
	 * substituted. It is null until the catalog has loaded, and the selection listener skips every
	 * action and onSelection step while it is null.
	 */
	CatalogDefn curCatDefn=null;
	/**
	 * index is the number inside the first bracket pair of mapModalKey, and repeatedIndex is the
	 * number inside the last pair. For "lines[2].parts[5].code", index is "2" and repeatedIndex is
	 * "5". With one pair both hold the same value, and with none both stay "0".
	 */
	String index;
	String repeatedIndex;
	View inflatedView=null;
	/**
	 * Extra model key from the appendMapModelKey attribute, passed to the catalog loader only when
	 * it is set.
	 */
	String appendMapModelKey=null;
	/**
	 * When false, the next onItemSelected call does not mark the activity's data as changed and
	 * sets this back to true. setValue clears it when an empty value leads to no default item
	 * being selected, so that selection event is not counted as a user edit.
	 */
	boolean isNovalueSetToSpinner=true;
	/**
	 * isShowCondDialog is set when showConditionalDialog is Y. condDialogAttr holds that
	 * attribute, whose formula decides after a successful POST onSelection whether the activity's
	 * conditional dialog opens.
	 */
	boolean isShowCondDialog=false;
	private MZMetaAttrs condDialogAttr;
	/**
	 * Both flags are read from the attributes in getView, before loadCatalogList runs, because the
	 * catalog callback reads them when it filters the item list.
	 */
	String childBETypeCodeFilter = null;
	String enableSingleChildBETypeCode=null;
	
	/**
	 * Reads configuration from the field attributes and derives the indices before any view
	 * exists; getView must be called afterwards to build the widgets and start loading the
	 * catalog.
	 */
	public MZCatalogView(Activity context, MZMetaField fieldObj,MZDomainUtils domUtils) {
		this.mzContext=context;
		this.fieldObj=fieldObj;
		mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		// attrArr must be assigned before the next lines, because getIndex, getRepeatedIndex and
		// getValueForKey all read it; with attrArr unset they would fall back to "0" and null.
		this.attrArr=fieldObj.getAttrs();
		this.domUtils=domUtils;
		this.index=getIndex();
		this.repeatedIndex=getRepeatedIndex();
		appendMapModelKey=getValueForKey("appendMapModelKey");
		// The conditional dialog is enabled only by a case-insensitive Y value; a missing
		// attribute leaves both fields at their defaults.
		if(MZDomainUtils.getValueFrmAttrs("showConditionalDialog", attrArr)!=null
				&&  MZDomainUtils.getValueFrmAttrs("showConditionalDialog", attrArr).equalsIgnoreCase("Y")  ){
			isShowCondDialog=true;
			condDialogAttr=MZDomainUtils.getAttrFromList("showConditionalDialog", attrArr);
		}
	}
	
	/**
	 * Uses lastIndexOf for both brackets, so it takes the innermost, last index of a nested key.
	 * For "a[1].b[4]" it returns "4". With no brackets, or no mapModalKey attribute, it returns
	 * "0".
	 */
	private String getRepeatedIndex() {
		String mapModelKeyStr=getValueForKey("mapModalKey");
		String repInd="0";///by default it will be "0"
		if(mapModelKeyStr!=null){
			int startArrIndex=mapModelKeyStr.lastIndexOf('[');
			int endArrIndex=mapModelKeyStr.lastIndexOf(']');
			if(startArrIndex!=-1 && endArrIndex!=-1){
				Log.e("MZCATVIEW", "RepeatedIndex is : "+ mapModelKeyStr.substring(startArrIndex+1,endArrIndex));
				repInd=mapModelKeyStr.substring(startArrIndex+1,endArrIndex);
			}
		}
		return repInd;
	}

	/**
	 * Uses indexOf, so it takes the first, outermost index. For "a[1].b[4]" it returns "1". With
	 * no brackets it returns "0".
	 */
	private String getIndex() {
		String mapModelKeyStr=getValueForKey("mapModalKey");
		String repInd="0";///by default it will be "0"
	if(mapModelKeyStr!=null){
		int startArrIndex=mapModelKeyStr.indexOf("[");
		int endArrIndex=mapModelKeyStr.indexOf("]");
		if(startArrIndex!=-1 && endArrIndex!=-1){
			Log.e("MZCATVIEW", "Index is : "+ mapModelKeyStr.substring(startArrIndex+1,endArrIndex));
			repInd=mapModelKeyStr.substring(startArrIndex+1,endArrIndex);
		}
	}
	return repInd;
	}
	
	public String getValue() {
		return "";
	}
	    
	    /**
		 * 
		 * @param onSelection : the selection definition of the current catalog
		 * @param valueSelected : the code of the currently selected item
		 */
		private void performOnSelection(final SelctionDefn onSelection, String valueSelected) {
			// POST and XREF service calls need a non-blank URL, service type and post body.
			// Without all three, only the RESET_OTHER_MAP_MODAL_KEYS branch further down can run.
			if(onSelection.getServiceURL()!=null && onSelection.getServiceURL().trim().length()>0
					&& onSelection.getServiceType()!=null && onSelection.getServiceType().trim().length()>0
					&&onSelection.getPostBody()!=null &&  onSelection.getPostBody().trim().length()>0){
				String curFieldAlias=fieldObj.getAlias();
				int updInd=0; //[repeatable index]
				int updRepInd=0; //[curr. repeated ind]
				try{
					// A non-numeric index or repeated index leaves the value at 0, so the
					// performed-action key then uses 0 for that position.
					if(CommonUtilities.getInstance().isNumeric(this.index)){
						updInd=Integer.parseInt(index);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(CommonUtilities.getInstance().isNumeric(this.repeatedIndex)){
						updRepInd=Integer.parseInt(this.repeatedIndex);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				  // The POST branch records the selection before the request is sent. Choosing the
				  // same code again at the same indices therefore does not send a second request,
				  // whatever the first request returned.
				  if(onSelection.getServiceType().equalsIgnoreCase("POST") 
						  && !MZDataController.getInstance().isActionPerformed(curFieldAlias+"_ONSELECTION", valueSelected, updInd, updRepInd)){
					  MZDataController.getInstance().addToActionPeformedMap(curFieldAlias+"_ONSELECTION", valueSelected, updInd, updRepInd);
					  // A post body of SELF posts the whole current domain JSON string; other post
					  // body values send nothing from this branch.
					  if(onSelection.getPostBody().trim().equalsIgnoreCase("SELF")){
						  try{
							  // The preset key and value pairs are written into the domain string
							  // before the bundle is built, so the posted JSON already carries
							  // them. A failure stops the remaining pre-updates but the request is
							  // still sent.
							  if(onSelection.getPreUpdateModelKeys()!=null && onSelection.getPreUpdateModelKeys().size()>0){
								  for(int count=0;count<onSelection.getPreUpdateModelKeys().size();count++){
									  ((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(onSelection.getPreUpdateModelKeys().get(count).getModelKey(), onSelection.getPreUpdateModelKeys().get(count).getModelValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								  }
							  }
						  }catch(Exception e){
							  e.printStackTrace();
						  }
						 
						  // The callback acts only on a SUCCESS status with a non-null item list.
						  // Other responses leave the domain string and the UI as they were.
						  AsyncTaskListener oSelectionListener=new AsyncTaskListener() {
							  @Override
								public void OnTaskStarted() {}

								@Override
								public void OnTaskInProgress(int progress) {}

								@Override
								public void OnTaskCompleted(MizeResponse mizeResponse) {
									if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){
										Gson gson=new Gson(); String jsonString;
										if(mizeResponse.getItems()!=null ){
										// The first response item, serialized back to JSON,
										// replaces the whole domain string rather than being
										// merged into it.
										jsonString=gson.toJson(mizeResponse.getItems().get(0));
										((MZBaseDyActivity) mzContext).domObjJSonString=jsonString;
										// domUtils is rebuilt from the new string so that the
										// formula check and the dialog refresh below read the
										// response data and not the posted data.
										domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
										// The conditional dialog opens only when the attribute is
										// present with value Y and a formula, and that formula
										// evaluates true against the updated domain.
										if(isShowCondDialog && mzContext instanceof MZBaseDyActivity && condDialogAttr!=null  &&
												condDialogAttr.getFormula()!=null && condDialogAttr.getValue().equalsIgnoreCase("Y")){
						        			  boolean condRes=domUtils.evalFormula(mzContext,condDialogAttr.getFormula());
						        			  if(condRes){
						        				  ((MZBaseDyActivity) mzContext).showConditionalDialog(((MZBaseDyActivity) mzContext).domObjJSonString);
						        			  }
						        		  }
										///just update the UI with the Updated Mize object
										((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
												mzContext,
												Utils.getInstance().getMetaStorageName(
														mzContext,
														((MZBaseDyActivity) mzContext).SB_NAME)
														+ "_META_JSON"),
												MZMetaSummary.class),0);
										//update the reference if the type Complexgrp popup is open
										  if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
												  && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog!=null 
			         	            	   	   && ((MZBaseDyActivity)mzContext).curFieldGrp!=null
			         	            	   	   && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing() ){
												  ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp );
											  }
										}
									}
								}
						  }; //end of AsyncTaskListener
						  // SERVICE_URL is trimmed; POST_DATA is read after the pre-update loop,
						  // so it includes those writes.
						  Bundle bundle=new Bundle();
						  bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
						  bundle.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);
						  // Runs on the thread pool executor, so the request does not queue behind
						  // other AsyncTasks on the default serial executor.
						  new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					  }
				  }else if(!onSelection.getServiceType().equalsIgnoreCase("GET") 
						  && onSelection.getServiceType().equalsIgnoreCase("XREF") 
						  && !MZDataController.getInstance().isActionPerformed(curFieldAlias+"_ONSELECTION", valueSelected, updInd, updRepInd)){
					  // Runs when the service type is XREF and the selection has not been
					  // recorded. This branch does not add the selection to the performed-action
					  // map itself.
					  AsyncTaskListener oSelectionListener=new AsyncTaskListener() {
						  @Override
							public void OnTaskStarted() {}

							@Override
							public void OnTaskInProgress(int progress) {}

							@Override
							public void OnTaskCompleted(MizeResponse mizeResponse) {
								// On success the first item replaces the domain string and the UI
								// reloads, as in the POST branch, but no conditional dialog is
								// checked here.
								if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){
									Gson gson=new Gson(); String jsonString;
									if(mizeResponse.getItems()!=null ){
									jsonString=gson.toJson(mizeResponse.getItems().get(0));
									((MZBaseDyActivity) mzContext).domObjJSonString=jsonString;
									domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);									
									((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
											mzContext,
											Utils.getInstance().getMetaStorageName(
													mzContext,
													((MZBaseDyActivity) mzContext).SB_NAME)
													+ "_META_JSON"),
											MZMetaSummary.class),0);
									//update the reference if the type Complexgrp popup is open
									  if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
											  && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog!=null 
		         	            	   	   && ((MZBaseDyActivity)mzContext).curFieldGrp!=null
		         	            	   	   && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing() ){
											  ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp );
										  }				
									}
								}
							}
					  }; //end of AsyncTaskListener
					  //prepare the entityXref request object
					  ServiceParams[] sParamsArr=onSelection.getServiceParams();
					  // The cross-reference request carries the configured xref type, an active
					  // flag of Y, and the locale from the USER_PREF preferences. Missing language
					  // or country preferences become empty strings.
					  EntityXRefRequest xrefReqObj = new EntityXRefRequest();
					  xrefReqObj.setType(onSelection.getXrefType());
					  xrefReqObj.setIsActive("Y");					 
					  SharedPreferences prefs = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
						String languageCode=prefs.getString("LANG_CODE", "");
						String countryCode=prefs.getString("COUNTRY_CODE", "");
					   Locale locale=new Locale();
					   locale.setLanguageCode(languageCode);
					   locale.setCountryCode(countryCode);
					   xrefReqObj.setLocale(locale);
					  // Each service parameter becomes one criterion, with paramKey as the type. A
					  // model object of NONE uses modelKey itself as the value. Otherwise
					  // getValueForModelKey resolves it, so "self" with "items[index].code" and
					  // index "2" reads items[2].code. Without parameters no criteria list is set.
					  if(sParamsArr!=null && sParamsArr.length>0){
						  CriteriaList[] criteriaList=new CriteriaList[sParamsArr.length];
						  for(int i=0;i<sParamsArr.length;i++){	 
							  criteriaList[i]=new CriteriaList();
							  criteriaList[i].setType(sParamsArr[i].getParamKey());
							  if(sParamsArr[i].getModelObject().equalsIgnoreCase("NONE") ){// if NONE then use ModelKey as value
								  criteriaList[i].setValue(sParamsArr[i].getModelKey());
							  }else{
								  String value=getValueForModelKey(sParamsArr[i].getModelObject(),sParamsArr[i].getModelKey(),mzContext);								 
								  criteriaList[i].setValue(value);
							  }
						  }
						  xrefReqObj.setCriteriaList(criteriaList);
					  }
					  // The request is serialized with Gson and sent as the POST body in place of
					  // the domain JSON.
					  String entityXRefJsonStr=new Gson().toJson(xrefReqObj) ;
					  Bundle bundle=new Bundle();
					  bundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
					  bundle.putString("POST_DATA", entityXRefJsonStr); //entityXRef Request object as the Post Data
					  new onSelectionAsyncTaskPost(mzContext, bundle, oSelectionListener,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					  
				  }//end of else if
			}// end of if: url and service_type and post_body are non-empty
			else if(onSelection.getServiceType().equalsIgnoreCase("RESET_OTHER_MAP_MODAL_KEYS") 
					&& onSelection.getServiceParams()!=null && onSelection.getServiceParams().length>0 ){
				try{
					for(ServiceParams serviceParams :onSelection.getServiceParams()){
						if(serviceParams!=null && serviceParams.getResetModelKey()!=null 
								&& serviceParams.getResetModelWithOtherDomainKey()!=null ){
							((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(serviceParams.getResetModelKey(),domUtils.getValue(serviceParams.getResetModelWithOtherDomainKey()), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						}
					}
					}catch(Exception e){
					e.printStackTrace();
				}
			}
		}	
	  
	@Override
	public View getView(final int idNum) throws UIException {
		
		// A fresh layout is inflated on each call, and catalogList is cleared just below so items
		// from an earlier view are not used before the reload finishes.
		inflatedView = mzInfalter.inflate(R.layout.mzcatalog_view_layout, null);
		catalog_outline_view= (LinearLayout) inflatedView.findViewById(R.id.catalog_outline_view);
        lableText = (TextView) inflatedView.findViewById(R.id.mzcatalog_lable_text);
        iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
        catalogErrorMsg = (TextView) inflatedView.findViewById(R.id.catalogErrorMsg);
        this.mz_error_icon=(TextView) inflatedView.findViewById(R.id.mz_error_icon);
        mz_error_icon.setTypeface(typeface);
        spinner = (MZTouchSpinner) inflatedView.findViewById(R.id.mzcatalog_spinner);
        mzcatalog_lable_info_icon= (TextView) inflatedView.findViewById(R.id.mzcatalog_lable_info_icon);
        mzcatalog_lable_info_icon.setTypeface(typeface);
        catalogList=null;
        catalog_item_progressbar=(ProgressBar) inflatedView.findViewById(R.id.catalog_item_progressbar);
        valueLinearLayout= (LinearLayout) inflatedView.findViewById(R.id.valueLinearLayout);
        // The required marker shows only for a case-insensitive Y value of the required attribute.
        if (getValueForKey("required") != null
                && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }
        
        childBETypeCodeFilter=MZDomainUtils.getValueFrmAttrs("childBETypeCodeFilter", attrArr);
        enableSingleChildBETypeCode=MZDomainUtils.getValueFrmAttrs("enableSingleChildBETypeCode", attrArr);
        
        // With both intl and code, the localized string for the code is used, with the intl
        // display value as fallback. With intl only, the display value is shown. With code only,
        // the code is its own fallback. With neither, the layout's label text stays.
        if(fieldObj.getLabel().getIntl()!=null && fieldObj.getLabel().getCode() !=null){
        	lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
        			MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0), mzcatalog_lable_info_icon));
        }else if(fieldObj.getLabel().getIntl()!=null){
        	if(fieldObj.getLabel().getCode()==null){
        		lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
        	}
        }else if(fieldObj.getLabel().getCode() !=null){
        	lableText.setText(LocalizationHelper.getInstance()
					.getLocaleString(fieldObj.getLabel().getCode(),
							fieldObj.getLabel().getCode(), mzcatalog_lable_info_icon) );
        }
       
        mzcatalog_ttf_downarrow_icon = (TextView) inflatedView.findViewById(R.id.mzcatalog_ttf_downarrow_icon);
        //to make icon clickable opening the spinner view
        mzcatalog_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (spinner != null && spinner.isEnabled())
                    spinner.performClick();
            }
        });
        
        // The tooltip shows the localized description of the label code, anchored to the parent of
        // the outline view.
        mzcatalog_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
		
				 new MZSnackbar().showToolTip(mzContext,(View) catalog_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription((fieldObj.getLabel().getCode())));
			}
		});
        
        MZStyleUtils.loadCatalogStyle(iscompulsoryText, lableText, mzcatalog_ttf_downarrow_icon, typeface);
        // Loading is asynchronous. When its callback completes it sets the spinner's enabled state
        // again from MODE and from an editable value of N.
        if (getValueForKey("dropDownName") != null) {
            loadCatalogList(getValueForKey("dropDownName"));
        } else {
            loadCatalogList(null);
        }

        // Ids are offset so several catalog views in one screen get distinct ids. The spinner's
        // offset is 10*idNum plus MODE; for idNum 3 and MODE 2 it adds 32 to the layout id.
        lableText.setId(lableText.getId()+idNum);
        spinner.setId(spinner.getId()+10*idNum+((MZBaseDyActivity) mzContext).MODE);
        if (mzContext instanceof MZBaseDyActivity) {
            // MODE 3 disables the spinner. In other modes, a child business entity filter with
            // exactly one entity locks the spinner unless enableSingleChildBETypeCode is Y.
            if (((MZBaseDyActivity) mzContext).MODE == 3) {
                spinner.setEnabled(false);
            } else {
                spinner.setEnabled(true);
                if(childBETypeCodeFilter!=null && childBETypeCodeFilter.equalsIgnoreCase("Y")
                		&& ChildBEFilter.getInstance().getChildBEListEntities()!=null
                		&& ChildBEFilter.getInstance().getChildBEListEntities().size()==1 
                		&& (enableSingleChildBETypeCode==null || !enableSingleChildBETypeCode.equalsIgnoreCase("Y") ) ){
                	spinner.setEnabled(false); spinner.setClickable(false);
                }
            }
        
        // The arrow and background follow the same rules as the enabled state above: hidden arrow
        // and grey fill for MODE 3 or a locked single child entity, visible arrow and clear border
        // otherwise.
        if (((MZBaseDyActivity) mzContext).MODE == 3) {
            iscompulsoryText.setVisibility(View.GONE);
            mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
            valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }else{
        	mzcatalog_ttf_downarrow_icon.setVisibility(View.VISIBLE);
        	valueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
        	if(childBETypeCodeFilter!=null && childBETypeCodeFilter.equalsIgnoreCase("Y")
            		&& ChildBEFilter.getInstance().getChildBEListEntities()!=null
            		&& ChildBEFilter.getInstance().getChildBEListEntities().size()==1 
            		&& (enableSingleChildBETypeCode==null || !enableSingleChildBETypeCode.equalsIgnoreCase("Y") ) ){
    	    	mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
    	    	valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
    	    }
        }
        }

        // Tapping the error icon shows or hides the error message text that setErrorMessage fills.
        mz_error_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(catalogErrorMsg.getVisibility() == View.VISIBLE){
					catalogErrorMsg.setVisibility(View.GONE);
				}else{
					catalogErrorMsg.setVisibility(View.VISIBLE);
				}
				
			}
		});
        
        // With a formula and value Y, the JS formula result decides: "true" keeps the spinner
        // clickable, "false" disables and greys it, and any other result leaves it as it is. With
        // a formula and another value nothing changes. Without a formula, any value other than Y
        // disables the spinner.
        MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
        if (editableAttr != null && editableAttr.getValue() != null) {
            if (editableAttr.getFormula() != null) {
                if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                    //evaluate the js formula
                    EvalListener catalogListener = new EvalListener() {

                        @Override
                        public void onResult(String result) {

                            if (result != null && result.trim().equalsIgnoreCase("true")) {
                                 spinner.setClickable(true);
                            } else if (result != null && result.trim().equalsIgnoreCase("false")) {
                                spinner.setEnabled(false);
                                spinner.setClickable(false);
                                mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
                                valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("catalog formula ON_ERR", error);
                        }
                    };
                    // The formula is evaluated asynchronously, so the result can arrive after
                    // getView has returned the view.
                    domUtils.evalJSFormula(mzContext,editableAttr.getFormula().trim(), catalogListener);
                }
            } else {
                if (!editableAttr.getValue().equalsIgnoreCase("Y")) {
                    spinner.setEnabled(false);
                    spinner.setClickable(false);
                    mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
                    valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                }
            }
        }
        
		// With disableOnError Y and a disableErrorKey, the spinner stays enabled only while the
		// error map holds a non-null message under the updated form of that key; otherwise it is
		// disabled and greyed.
		if (getValueForKey("disableOnError") != null
				&& getValueForKey("disableOnError").equalsIgnoreCase("Y")
				&& getValueForKey("disableErrorKey") != null) {
			String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(getValueForKey("disableErrorKey"));
			if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null
					&& ((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey)
					&& ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(
							updErrKey) != null) {
				spinner.setEnabled(true);
				mzcatalog_ttf_downarrow_icon.setVisibility(View.VISIBLE);
                valueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			} else {
				spinner.setEnabled(false);
				mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
				valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			}

		}

        return inflatedView;
	}
	
		/**
		 * 
		 * @param curPosition : the selected catalog item position
		 * @param valueSelected : seleced catlog item value code
		 * @param isResetModalActionToPerform : true when the catalog's resetModal action
		 * is to be performed for this selection
		 */
		private void performAction(int curPosition, String valueSelected, boolean isResetModalActionToPerform) {
			// Set when any UI action item updates another field; it triggers the single reload at
			// the end of the UI action block.
			boolean isModifiedByUIAction=false;
			if (curCatDefn != null) {
				String curFieldAlias=fieldObj.getAlias();
				int updInd=0; //[repeatable index]
				int updRepInd=0; //[curr. repeated ind]
				try{
					if(CommonUtilities.getInstance().isNumeric(this.index)){
						updInd=Integer.parseInt(index);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(CommonUtilities.getInstance().isNumeric(this.repeatedIndex)){
						updRepInd=Integer.parseInt(this.repeatedIndex);
					}
				}catch(Exception e){
					updRepInd=0;
					e.printStackTrace();
					}
				
			    // Both the dropdown action and the UI action list come from the definition whose
			    // index placeholders were substituted when the catalog loaded.
			    DropdownAction dropdownAction = curCatDefn.getAction();
			    ArrayList<UIActionItem> uiAct = curCatDefn.getUiaction();
				if (dropdownAction != null) {
			        
			        // For serviceGET, the selection is recorded before the request starts. Because
			        // it is recorded, the UI action block and the reloadSection branch below see
			        // it as performed and are skipped for this selection.
			        if (dropdownAction.getActionType().equalsIgnoreCase("serviceGET") 
			        		&& !MZDataController.getInstance().isActionPerformed(curFieldAlias, valueSelected, updInd, updRepInd)) {
			        	MZDataController.getInstance().addToActionPeformedMap(curFieldAlias, valueSelected,updInd, updRepInd);
			            performGetAction(curCatDefn);
			            

			        } else if (isResetModalActionToPerform && !MZDataController.getInstance().isActionPerformed(curFieldAlias, valueSelected, updInd, updRepInd)) {
			        	///this is first time occurance for this curFieldAlias, valueSelected pair
			        	for(ResetMapModalObj resetMapModalObj: dropdownAction.getResetModalKeys()){
			            // The reset branch runs only when the listener flagged it and the
			            // selection is unrecorded. Keys ending in "Id" are cleared through
			            // reSetLongValueAndRetUpdateJSON with null, and other keys get the
			            // configured value. A JSON error skips only that key. The selection is not
			            // recorded here, so the UI action block still runs.
			            if (resetMapModalObj != null) {
			            	try {
			            		if(resetMapModalObj.getMapModalKey()!=null && resetMapModalObj.getMapModalKey().endsWith("Id") ){
			            			((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.reSetLongValueAndRetUpdateJSON(resetMapModalObj.getMapModalKey(), null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			            		}else{
			            			((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(resetMapModalObj.getMapModalKey(),resetMapModalObj.getValue(),new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			            		}			            		
							} catch (JSONException e) {
								e.printStackTrace();
							}
			            }
			        	}
			    }
			}
				          
				  	///UI actions depending on the selected item
				  	if(uiAct!=null && !MZDataController.getInstance().isActionPerformed(curFieldAlias, valueSelected, updInd, updRepInd)) {
        		
				  		// repInd is the part of this field's alias after its first hyphen. Alias
				  		// "city-2" gives "2", and each target alias then becomes "name-2", so
				  		// repeated rows update their own copies. An alias without a hyphen updates
				  		// target aliases as written.
				  		String repInd=null;
				  		if(curFieldAlias.contains("-")){
				  			repInd=curFieldAlias.substring(curFieldAlias.indexOf("-")+1);
				  		}
				  		for(UIActionItem uiActItem: uiAct)
				  		{
				  			// The alias list is split on commas, and each named field gets the
				  			// same update.
				  			String aliasIdArr[]=uiActItem.getAliasList().split(",");
				  			// For an actionModelObject of attrs, a target field's attribute gets
				  			// actionUpdateVal when selItemCode matches the selected code, ignoring
				  			// case, and actionDefaultVal otherwise. Selecting a matching item and
				  			// then another item therefore toggles the attribute back.
				  			if(uiActItem.getActionModelObject()!=null && uiActItem.getActionModelObject().equalsIgnoreCase("attrs")){
				  				
				  				  if (uiActItem.getActionModelKey() != null &&
				            		uiActItem.getSelItemCode() != null &&
                    	
				            		uiActItem.getSelItemCode().equalsIgnoreCase
                            (catalogList.get(curPosition).getCode()
                            )) {
				  					   if (aliasIdArr != null && aliasIdArr.length > 0) {
				  						   for (String curAliadId : aliasIdArr) {
				  							   if (repInd != null) {
				  								   domUtils.updateAttrForGivenAliasField(curAliadId + "-" + repInd, uiActItem.getActionModelKey(), uiActItem.getActionUpdateVal() , mzContext, this.index, this.repeatedIndex);
				  							   } else {
				  								   domUtils.updateAttrForGivenAliasField(curAliadId, uiActItem.getActionModelKey(), uiActItem.getActionUpdateVal() , mzContext, this.index, this.repeatedIndex);
				  							   }
				                        
				  							   isModifiedByUIAction = true;
				  	                    }
				  	                 }
          	
				  	                  } else if (uiActItem.getActionModelKey() != null &&
                                uiActItem.getSelItemCode() != null &&
                                !uiActItem.getSelItemCode().equalsIgnoreCase
                                (catalogList.get(curPosition).getCode
                            	                        ())) {
				  	                	  if (aliasIdArr != null && aliasIdArr.length > 0) {
				  	    							   for (String curAliadId : aliasIdArr) {
				  	                                        if (repInd != null) {
				  	    								   	domUtils.updateAttrForGivenAliasField(curAliadId + "-" + repInd, uiActItem.getActionModelKey(), uiActItem.getActionDefaultVal() , mzContext, this.index, this.repeatedIndex);
				  	                                        } else {
				  	                                        	domUtils.updateAttrForGivenAliasField(curAliadId, uiActItem.getActionModelKey(), uiActItem.getActionDefaultVal(), mzContext, this.index, this.repeatedIndex);
				  	                                        	}
				  	                                                       
				  	                                                       isModifiedByUIAction = true;
				  	                                                   }
				  	                                               }
				  	                                          }
				  	                                    }
				  			
				  			// An empty actionModelObject updates the field value itself through
				  			// updateGivenAliasField, with the same match rule. A null or other
				  			// actionModelObject applies neither kind of update.
				  			if(uiActItem.getActionModelObject()!=null && uiActItem.getActionModelObject().length()==0){
				                if (uiActItem.getActionModelKey() != null &&
				                        uiActItem.getSelItemCode() != null &&
				                        uiActItem.getSelItemCode().equalsIgnoreCase
				                                (catalogList.get(curPosition).getCode()
                                                )) {
				                                       if (aliasIdArr != null && aliasIdArr.length > 0) {
				                                           for (String curAliadId : aliasIdArr) {
				                                               if (repInd != null) {
				                                                   domUtils.updateGivenAliasField(curAliadId + "-" + repInd, uiActItem.getActionModelKey(), uiActItem.getActionUpdateVal() , mzContext);
				                                               } else {
				                                            	   domUtils.updateGivenAliasField(curAliadId, uiActItem.getActionModelKey(), uiActItem.getActionUpdateVal() , mzContext);
				                                               }
                        
				                                              isModifiedByUIAction = true;
				                                          }
				                                      }
				                                 } else if (uiActItem.getActionModelKey() != null &&
                                    uiActItem.getSelItemCode() != null &&
                                    !uiActItem.getSelItemCode().equalsIgnoreCase
                                    (catalogList.get(curPosition).getCode
                                            ())) {
				                                                      if (aliasIdArr != null && aliasIdArr.length > 0) {
				                                                          for (String curAliadId : aliasIdArr) {
				                                                              if (repInd != null) {
				                                                            	  domUtils.updateGivenAliasField(curAliadId + "-" + repInd, uiActItem.getActionModelKey(), uiActItem.getActionDefaultVal(), mzContext);
				                                                              } else {
				                                                            	  domUtils.updateGivenAliasField(curAliadId, uiActItem.getActionModelKey(), uiActItem.getActionDefaultVal(), mzContext);
				                                                              }
                                                       
				                                                              isModifiedByUIAction = true;
				                                                          }
				                                                      }
				                                                 }
				            }
				  		}
				
				  		// The indices are parsed again, then the selection is recorded, and the
				  		// metadata summary is reloaded from the offline store under the storage
				  		// name plus "_META_JSON" so the UI redraws with the updated attributes.
				  		if (isModifiedByUIAction) {
				  			updInd=0; //[repeatable index]
				        	updRepInd=0; //[curr. repeated ind]
				  			try{
				  				if(CommonUtilities.getInstance().isNumeric(this.index)){
				  					updInd=Integer.parseInt(index);
				  				}
				  			}catch(Exception e){
				  				e.printStackTrace();
				  			}
				  			try{
				  				if(CommonUtilities.getInstance().isNumeric(this.repeatedIndex)){
				  					updRepInd=Integer.parseInt(this.repeatedIndex);
				  				}
				  			}catch(Exception e){
				  				e.printStackTrace();
				  			}
                        	//update the actionPerfMap...
				        	MZDataController.getInstance().addToActionPeformedMap(curFieldAlias, valueSelected,updInd, updRepInd);
				  			MZMetaSummary modifiedSummaryMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
				  					mzContext,
				  					Utils.getInstance().getMetaStorageName(
				  							mzContext,
				  							((MZBaseDyActivity) mzContext).SB_NAME)
				  							+ "_META_JSON"),
				  					MZMetaSummary.class);
				  			
				  			((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,modifiedSummaryMetaObj,0);
				  			//update the reference if the type Complexgrp popup is open
				  			  if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
									  && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog!=null 
									  && ((MZBaseDyActivity)mzContext).curFieldGrp!=null
									  && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
									((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp );
				  					domUtils.getFieldWithGivenAlias(((MZBaseDyActivity)mzContext).curFieldGrp.getAlias(),mzContext);
			                    }				  		  
				  		}//end of if(isModifiedByUIAction)
				  	}//end of if(uiAct)
			  else if(mzContext instanceof MZBaseDyActivity && 
			      MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs())!=null
			      && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()).equalsIgnoreCase("Y")
			      && !MZDataController.getInstance().isActionPerformed(curFieldAlias, valueSelected, updInd, updRepInd)){
			     
			    // Reached when there is no UI action list. With reloadSection Y and an unrecorded
			    // selection, it records the selection, reloads the UI, and refreshes any open
			    // complex-group or field-group dialog.
			    MZDataController.getInstance().addToActionPeformedMap(curFieldAlias, valueSelected,updInd, updRepInd);
			    domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
			    MZMetaSummary modifiedSummaryMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
			      mzContext,
			      Utils.getInstance().getMetaStorageName(
			          mzContext,
			          ((MZBaseDyActivity) mzContext).SB_NAME)
			          + "_META_JSON"),
			      MZMetaSummary.class);
			     
			    ((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,modifiedSummaryMetaObj,0);
			    // Rebuilt again after the reload so the dialog refreshes below read the string the
			    // activity now holds.
			    domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
			  //update the reference if the type Complexgrp popup is open
			    if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
			        && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog!=null 
			        && ((MZBaseDyActivity)mzContext).curFieldGrp!=null
			        && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
			      ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp );
			      domUtils.getFieldWithGivenAlias(((MZBaseDyActivity)mzContext).curFieldGrp.getAlias(),mzContext);
			    }
			    //update the reference if the field group popup is open
			    if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!=null
			        && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog!=null 
			        && ((MZBaseDyActivity)mzContext).curFGFieldGrp!=null
			        && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
			      ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp );
			      domUtils.getFieldWithGivenAlias(((MZBaseDyActivity)mzContext).curFGFieldGrp.getAlias(),mzContext);
			    }
			    
			  }
			  
			}//end of if(curCatDefn!=null)
			
		}

		private void performGetAction(CatalogDefn curCatDefn) {
			Log.e("MZCATALOGVIEW","in performGetAction");
			DropdownAction dropdownAction = curCatDefn.getAction();
			  // Each parameter's value is resolved first. A parameter with a formula is sent only
			  // when the formula evaluates true, one without is always sent, and a later parameter
			  // with the same key overwrites an earlier one.
			  ArrayList<ServiceParams> sParamsList = dropdownAction.getServiceParams();
			  Map<String, String> queryParameters = new HashMap<String, String>();
			  //check each parameter if formula is satisfied to frame the query
			  for(ServiceParams sParam : sParamsList){
				  String value = getValueForModelKey(sParam.getModelObject(),sParam.getModelKey(),
						  mzContext);
				  if(sParam.getFormula() != null){				  
					  if(domUtils.evalFormula(mzContext,sParam.getFormula())){
						  queryParameters.put(sParam.getParamKey(),value);
					  }
				  }else{//put as normal parameter
					  queryParameters.put(sParam.getParamKey(),value);
				  }
			}
			// The parameters travel as one JSON map under PARAM_LIST, and the service URL is
			// trimmed and prefixed with "/".
			Bundle bundle = new Bundle();
			bundle.putString("PARAM_LIST",
					new Gson().toJson(queryParameters));
			bundle.putString("SERVICE_URL", "/"+dropdownAction.getServiceURL()
					.trim());
			GetMizeRespListener getMizeRespListener=new GetMizeRespListener() {
				
				@Override
				public void OnTaskStarted() {}
				
				@Override
				public void OnTaskInProgress(int progress) {}
				
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// A response with items maps values into the model. A null or empty response clears
					// every mapped key instead.
					if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0){
						Log.e("MZCATVIEW RESP",new Gson().toJson(mizeResponse.getItems().get(0)));
						try {
							boolean needUpdate=false;
                            // Only the first item is read; it is turned into a JSONObject so
                            // response keys can be looked up by path.
                            JSONObject respJson=new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
							if(curCatDefn!=null && curCatDefn.getAction()!=null){
								DropdownAction	curAction= curCatDefn.getAction();								
                                    if(curAction.getMapModelKeys()!=null){
										List<MapModelKeyObj> mapModelList=curAction.getMapModelKeys();
										///iterate each MapModelKeys and set the value to the key in the domain model
										for(MapModelKeyObj curMapModelObj: mapModelList)
										{
											if(curMapModelObj!=null){
											// A plain mapping copies the response value to the
											// model key when the domain value is null or differs
											// after trimming, ignoring case. Response "NY" against
											// domain "ny" writes nothing; against "NJ" it writes
											// "NY" and sets needUpdate. A null response value
											// leaves the domain unchanged.
											if(curMapModelObj.getResponseKey()!=null && curMapModelObj.getModelKey()!=null
													&& curMapModelObj.getConditionKey()==null && curMapModelObj.getConditionValue()==null
													) {
												 //value for the modelKey
						                         String respKeyVal=MZDomainUtils.getValueForKey(curMapModelObj.getResponseKey().trim(),respJson.toString());
						                         //original value form the Domain
						                         String valueInDomain=domUtils.getValue(curMapModelObj.getModelKey().trim());
						                         Log.e("MZCATVIEW ", " respKeyVal : "+respKeyVal);
						                         Log.e("MZCATVIEW ", " ModelKey : "+curMapModelObj.getModelKey().trim());
						                         Log.e("MZCATVIEW ", " valueInDomain : "+valueInDomain);

												if(respKeyVal!=null && valueInDomain==null ){
					                                 //setvalue for the modelKey and update the json string
					                                 try {
														((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(curMapModelObj.getModelKey().trim(),respKeyVal,new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
													} catch (JSONException e) {
														e.printStackTrace();
													}	
					                                 needUpdate=true;
					                               }else if(respKeyVal!=null && valueInDomain!=null
					                                 && !respKeyVal.trim().equalsIgnoreCase(valueInDomain.trim())){
					                            	 try {
					                                    ((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(curMapModelObj.getModelKey().trim(),respKeyVal,new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
							 						} catch (JSONException e) {
														e.printStackTrace();
														}
					                                needUpdate=true;	
					                                         }
											}else if(curMapModelObj.getResponseKey()!=null && curMapModelObj.getModelKey()!=null
													&& curMapModelObj.getConditionKey() !=null 
													&& curMapModelObj.getConditionValue()!=null
													&& curMapModelObj.getConditionResponseKey()!=null){
											    
												JSONArray respKeyValArr=domUtils.getJSArrayValueForKey(curMapModelObj.getResponseKey().trim(),respJson.toString());
					                            JSONObject curJSObjValueinDomain=domUtils.getJSONValue(curMapModelObj.getModelKey().trim());	                              
					                                 
					                            Log.e("MZCATVIEW "," else  respKeyValArr : "+respKeyValArr);
					                            Log.e("MZCATVIEW ", " else ModelKey : "+curMapModelObj.getModelKey());
					                            Log.e("MZCATVIEW "," else curJSObjValueinDomain : "+curJSObjValueinDomain);
					                            if(respKeyValArr!=null && curJSObjValueinDomain!=null ){												
					                                //iterate the respKeyValArr and set the needupdate flag
					                               for(int jInd = 0; jInd < respKeyValArr.length(); jInd++){	                                
					                                JSONObject curJSObj=respKeyValArr.getJSONObject(jInd);
					                                //check if this has the conditionKey equal to condValue
					                                if(curJSObj!=null && curJSObj.has(curMapModelObj.getConditionKey())
					                                		&& curJSObj.getString(curMapModelObj.getConditionKey()).equalsIgnoreCase(curMapModelObj.getConditionValue())){
					                                  ///need to find the JSONObj for the conditionMatchResponseKey
					                                  ///from the curJSObj
					                                  JSONObject preSubObj=MZDomainUtils.getJSONObjValueForKey(curMapModelObj.getConditionResponseKey(),
					                                    respKeyValArr.getJSONObject(jInd).toString());
					                                  
					                                  Log.e("MZCATVIEW "," preSubObj : "+preSubObj);
					                                  try {
					                                   ((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setJsonObjValueAndRetUpdateJSON(curMapModelObj.getModelKey().trim(),preSubObj,new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
					                                   
					                                  } catch (JSONException e) {
					                                   e.printStackTrace();
					                                  }
					                                  // The sub-object has already been written at this
					                                  // point; the comparison only decides whether the UI
					                                  // needs a refresh, and the loop stops at the first
					                                  // matching element either way.
					                                  if(!preSubObj.toString().equals(curJSObjValueinDomain.toString())){
					                                    needUpdate=true;
					                                    break;
					                                  }else{                                      
					                                    break;
					                                   }
					                                  
					                                }                            
					                               }//end of for(int j ...
					                              }
												}
											}//end of if(curMapModelObj)
										}//end of for
										// After the mappings, a refresh happens only if something
										// changed. An MZActivity with reloadSection Y gets no
										// refresh here; another MZBaseDyActivity calls updateUI.
										if(needUpdate){
											if(mzContext instanceof MZActivity 
							                        && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs())!=null
							                        && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()).equalsIgnoreCase("Y")){
							                      //this is a standalone activity and don't do below code for re-load
							                    }else if(mzContext instanceof MZBaseDyActivity){
							                      ///update the UI
							                    ((MZBaseDyActivity)mzContext).updateUI();
							                    }
										}
									}
								}
								
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}else{
						// An empty or null response resets every mapped key according to the type
						// it holds now: an object becomes "{}", an array becomes the template's
						// array at that key, a string becomes "" or a null id when the response
						// key is "id", and an absent value is reset only for an "id" response key.
						if(curCatDefn!=null && curCatDefn.getAction()!=null){
						DropdownAction	curAction= curCatDefn.getAction();						
                           boolean needUpdate=false;
								if(curAction.getMapModelKeys()!=null){
									for(MapModelKeyObj curMapModelObj: curAction.getMapModelKeys())
									{
										if(curMapModelObj!=null && curMapModelObj.getModelKey()!=null){
											if(domUtils.getJSONValue(curMapModelObj.getModelKey())!=null){
												///value of JSON type -- replaced with an empty JSONObject
												JSONObject val;
												try {
													val = new JSONObject("{}");
													((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setJsonObjValueAndRetUpdateJSON(curMapModelObj.getModelKey(),
															val,new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
													needUpdate=true;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// domUtils is rebuilt after each reset so the type
												// checks for the next mapped key read the updated
												// string.
												domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
												///END OF JSON type
											}else if(domUtils.getJSArrayValue(curMapModelObj.getModelKey())!=null){
												///value of JSONARRAY TYPE
												
												try {
													((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSONArray(curMapModelObj.getModelKey(), domUtils.getJSArrayValueForKey(curMapModelObj.getModelKey(),((MZBaseDyActivity) mzContext).templateJSONObject.toString()).toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
													needUpdate=true;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
												///END OF JSONARRAY TYPE
												
											}else if(domUtils.getValue(curMapModelObj.getModelKey())!=null){
												///normal STRING type
												if(curMapModelObj.getResponseKey()!=null && 
														curMapModelObj.getResponseKey().equalsIgnoreCase("id") ){
													try {
														((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.reSetLongValueAndRetUpdateJSON(
																curMapModelObj.getModelKey(), null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject).toString();
														needUpdate=true;
													} catch (JSONException e) {
														e.printStackTrace();
													}
													
												}else{
												try {
													((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(curMapModelObj.getModelKey(), "",new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
													needUpdate=true;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												}	
												domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
											}
											else{
												///reset of an "id" model key: set the value to null (no id)
												if(curMapModelObj.getResponseKey()!=null && 
														curMapModelObj.getResponseKey().equalsIgnoreCase("id") ){
													try {
														((MZBaseDyActivity) mzContext).domObjJSonString=domUtils.reSetLongValueAndRetUpdateJSON(
																curMapModelObj.getModelKey(), null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject).toString();
														needUpdate=true;
													} catch (JSONException e) {
														e.printStackTrace();
													}
													domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
												}
											}
										}
									}//end of for
									// The UI refreshes once after all resets, and only if at least
									// one reset was written.
									if(needUpdate && mzContext instanceof MZBaseDyActivity){
					                      ///update the UI
					                    ((MZBaseDyActivity)mzContext).updateUI();
									}
							}
						}
					}
				}
			};
			 // Without a network connection the request is not sent; an info dialog with the
			 // network message appears and the domain model is left unchanged.
			 if (ConnectionManager.getInstance()
		                .isInternetAvailable(mzContext)) {
		            new GetMizeRespAsyncTaskPost(mzContext, bundle, getMizeRespListener, true)
		                    .executeOnExecutor(
		                    AsyncTask.THREAD_POOL_EXECUTOR);
		        }else{ 
		            String title = mzContext.getString(R.string.MSG_INFO);
		            String message = mzContext.getString(R.string.MSG_NETWORK_MSG);
		            String btnTxt = mzContext.getString(R.string.MSG_OK);
		            CommonUtilities.getInstance()
		                    .showDialog(mzContext, null, title, message, btnTxt);
		        }
			
		}

		private boolean containsInJSArray(JSONObject curJSObjValueinDomain,
				JSONArray respKeyValArr) {
			if(curJSObjValueinDomain!=null && respKeyValArr!=null){
				try{
				for (int i = 0; i < respKeyValArr.length(); i++) {
					JSONObject curJSObj = respKeyValArr.getJSONObject(i);
					if (curJSObj.equals(curJSObjValueinDomain)) {
						return true;
					}
				}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return false;
		}

	/**
	 * "self" reads the domain model after replacing every "[index]" with this field's index, so
	 * "parts[index].qty" with index "1" reads parts[1].qty. "userSession" reads the key from the
	 * JSON of the user session info. Any other model object yields "".
	 */
	private String getValueForModelKey(final String modelObject, String modelKey,Activity mzContext)
	{
		String value="";
	if(modelObject.equalsIgnoreCase("self")){
		Log.e("MZDDC", "Actual modelKey : "+modelKey);
		if(modelKey.indexOf("[index]")!=-1){
			modelKey=modelKey.replace("[index]","["+index+"]");
		}
		Log.e("MZDDC", "updated modelKey : "+modelKey);
		value=domUtils.getValue(modelKey);
	}else if(modelObject.equalsIgnoreCase("userSession")){
			value=MZDomainUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
	}
		return value;
	}
	
	/**
	 * Does nothing before getView has created the label view; the new label is trimmed.
	 */
	public void setLocaleLable(String localeLable) {
	if (lableText != null) {
	lableText.setText(localeLable.trim());
	}

	}

	/**
	 * A non-empty value first selects position 0 and then the first item whose code matches,
	 * ignoring case. No match leaves position 0. The model is not written here, because the value
	 * is already stored. The listener is attached again after the selection is set.
	 */
	public void setValue(String valueStr,String defaultValue) {
    if (spinner != null && valueStr != null && !valueStr.trim().isEmpty()) {
    	///catalog list based value set
    	if (catalogList != null && catalogList.size() > 0) {
    		spinner.setSelection(0, false, true);
    		for (int i = 0; i < catalogList.size(); i++) {
    			if (catalogList.get(i).getCode().equalsIgnoreCase(valueStr)) {
    				spinner.setSelection(i, false, true);
    				break;
    			}
    		}
    		spinner.setOnItemSelectedListener(spinnerSelectedListener);
    		}
    }
    else if (spinner != null && (valueStr == null || valueStr.trim().isEmpty()) ) {    	
    	///catalog list based empty value set OR default value set
    	if (catalogList != null && catalogList.size() > 0) {
    		// For an empty value with a default, the matching item is selected and its code is
    		// written to mapModalKey. Without a match, position 0 stays selected and the model is
    		// not written.
    		if(defaultValue!=null) {
        		spinner.setSelection(0, false, true);
        		for (int i = 0; i < catalogList.size(); i++) {
        			if (catalogList.get(i).getCode().equalsIgnoreCase(defaultValue)) {
        				spinner.setSelection(i, false, true);
        				try {			
        					String mapModelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);			
        					((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKey,
        							catalogList.get(i).getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
        							((MZBaseDyActivity) mzContext).templateJSONObject).toString();
        			} catch (Exception e) {
        						Log.e(MZCatalogView.class.getName(), " - Err in setValue for default value");
        						e.printStackTrace();
        						}
        				break;
        			}
        		}
        		spinner.setOnItemSelectedListener(spinnerSelectedListener);
        		}else{
    		//For empty value ,no need to set the code value
    		spinner.setSelection(0, false, true);
    		// Without a default value, the first item whose isDefault is Y is selected and its
    		// code is stored under mapModalKey. noDefaultCatalog set to Y skips that search, so
    		// position 0 stays selected. When no item is selected this way, isNovalueSetToSpinner
    		// is cleared.
    		boolean isDefaultCatalogNeedToSet=false;
            boolean isDefCatalogSet=false;
            //if "noDefaultCatalog" is set there won't be any default catalog
            ///and user should make a selection
            String noDefaultCatalog=MZDomainUtils.getValueFrmAttrs("noDefaultCatalog", attrArr);
            if(noDefaultCatalog!=null && noDefaultCatalog.trim().equalsIgnoreCase("Y")){
            	isDefaultCatalogNeedToSet=true;
            }
    		for (int i = 0; i < catalogList.size(); i++) {
    			if(!isDefaultCatalogNeedToSet && 
                        catalogList.get(i).getIsDefault()!=null &&
                        catalogList.get(i).getIsDefault().equalsIgnoreCase("Y")){
    				spinner.setSelection(i, false, true);
                    isDefCatalogSet = true;
                    //Set the selected object to json string also
                    try {	
    				
    					String mapModelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
    					
    					((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKey,
    							catalogList.get(i).getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
    							((MZBaseDyActivity) mzContext).templateJSONObject).toString();
    				} catch (Exception e) {
    					Log.e(MZCatalogView.class.getName(), " - Err in setValue for default value");
    					e.printStackTrace();
    					} 
                    break;
    			}
    		}
    		if(!isDefCatalogSet){
    			isNovalueSetToSpinner=false;
            }else{
            	isNovalueSetToSpinner=true;
            }
    		spinner.setOnItemSelectedListener(spinnerSelectedListener);
        		}
    	}else{
    		//for no catalog list -empty value
    		List<String> valList = new ArrayList<String>();
    		// Without any catalog items, the spinner gets a one-entry adapter holding an empty
    		// string, and it is enabled regardless of MODE.
    		valList.add("");
    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext,android.R.layout.simple_spinner_item, valList);
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spinner.setAdapter(dataAdapter);
    		spinner.setSelection(0,false, true);
    		spinner.setOnItemSelectedListener(spinnerSelectedListener);
    		spinner.setEnabled(true);
    	}
		
	}
	}


	/**
	 * Returns the trimmed value of the first attribute whose name matches, ignoring case, or null
	 * when there is no match or no attributes.
	 */
	public String getValueForKey(String key) {
		if (attrArr != null && attrArr.size() > 0) {
			for (int i = 0; i < attrArr.size(); i++) {
				if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
					return attrArr.get(i).getValue().trim();
				}
			}
		}

		return null;
	}

	 private void loadCatalogList(final String catalogName) throws UIException {
		 GetAsyncTaskListener getAsyncTaskListener=new GetAsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				 // The progress bar replaces the spinner only when the device is online; offline,
				 // the spinner stays visible during loading.
				 if (ConnectionManager.getInstance()
                         .isInternetAvailable(mzContext)) {
					 catalog_item_progressbar.setVisibility(View.VISIBLE);
                     spinner.setVisibility(View.GONE);
                 } else {
                	 catalog_item_progressbar.setVisibility(View.GONE);
                     spinner.setVisibility(View.VISIBLE);
                 }
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {}
			
			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropdownModelsList,CatalogDefn m_curCatDefn) {
				 // The index placeholders in the definition are replaced before it is stored, so
				 // every later action reads concrete indices.
				 curCatDefn=m_curCatDefn;
				 curCatDefn=updateCatalogDefn(curCatDefn,index,repeatedIndex);
				 catalog_item_progressbar.setVisibility(View.GONE);
                 spinner.setVisibility(View.VISIBLE);
				catalogList=dropdownModelsList;
				///the empty catalog is left out if "no_empty_catalog" is set to Y
				 DropdownModel emptyDropDownModel=new DropdownModel();
				 emptyDropDownModel.setCode("");
				 emptyDropDownModel.setName("");
				 boolean isNoEmptyCatalogValue=false;
		           String no_empty_catalog=MZDomainUtils.getValueFrmAttrs("no_empty_catalog", attrArr);
		           if(no_empty_catalog!=null && !no_empty_catalog.trim().isEmpty() && no_empty_catalog.equalsIgnoreCase("Y")){
		            isNoEmptyCatalogValue=true;
		           }
				String selectedBETypeCode=getValueForKey("defaultValue");
				// With no_empty_catalog set to Y, the loaded list is used unchanged, so the child
				// business entity filter and the blank item are applied only when that flag is
				// absent or another value.
				if(catalogList!=null){
		           if(!isNoEmptyCatalogValue){
		           // The filter keeps the items whose code matches a code in the child business
		           // entity set, in the set's iteration order. If nothing matches, the full list
		           // stays.
		           if(childBETypeCodeFilter!=null && childBETypeCodeFilter.equalsIgnoreCase("Y")){
		        	   ArrayList<DropdownModel> childBECatalogList = new ArrayList<DropdownModel>();
		        	   Set<String> childBeTypeCodeSet=ChildBEFilter.getInstance().getChildBETypeCodeSet();
		        	   if(childBeTypeCodeSet!=null){
		        		   Iterator<String> iterator = childBeTypeCodeSet.iterator();
		                   if(iterator!=null){
		                       while (iterator.hasNext()) {
		                           String keyChildBECode = iterator.next();
		                           for(DropdownModel dropdownModel: catalogList){
		                               if(dropdownModel!=null && dropdownModel.getCode()!=null
		                                   && keyChildBECode!=null && dropdownModel.getCode().equalsIgnoreCase(keyChildBECode)){
		                            	   childBECatalogList.add(dropdownModel);
		                               }
		                           }
		                       }
		                   }
		                   if(childBECatalogList!=null && childBECatalogList.size()>0){
		                	   catalogList.clear(); catalogList.addAll(childBECatalogList);
		                	   // The child entity matching the session entity gives its code to
		                	   // the mapChildBECode key, when that attribute is set. Its type code
		                	   // becomes the default selection unless enableSingleChildBETypeCode
		                	   // is Y.
		                	   BusinessEntity chBusinessEntity=ChildBEFilter.getInstance().getChildBESameAsSessionBE();
		                	   if(chBusinessEntity!=null){
		                		   //set the child BE code to the domain model
		                		   try{
		                            String mapChildBECode=MZDomainUtils.getValueFrmAttrs("mapChildBECode", attrArr);
		                            if(mapChildBECode!=null && !mapChildBECode.trim().isEmpty()){
		                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapChildBECode.trim(),
		                              		  chBusinessEntity.getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
		                                    ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
		                            }
		                            if(enableSingleChildBETypeCode==null || !enableSingleChildBETypeCode.equalsIgnoreCase("Y") ){
		                            selectedBETypeCode=chBusinessEntity.getTypeCode();
		                            }
		                           	}catch(Exception e){ e.printStackTrace();}
		                	   }
		                   }
		                  }
		            	  }
		        	    ///add empty default model
		                catalogList.add(0, emptyDropDownModel);
		           } 				    
				}else{
					//here we will set the catalistList to 0 index with and empty DropdownModel
						catalogList =new ArrayList<DropdownModel>();
						if(!isNoEmptyCatalogValue){
							catalogList.add(0, emptyDropDownModel);
						}
					}
				adapter = new MZCatalogAdapter(mzContext,
				R.layout.mzcatalog_item_view,catalogList);
				spinner.setAdapter(adapter);
				if(spinner!=null ){	
					// The listener is detached while the stored value is restored; setValue
					// attaches it again, and the next line makes sure it is attached afterwards.
					spinner.setOnItemSelectedListener(null);//removing first the OnItemListener
					// The stored value comes from the domain model at mapModalKey. The default
					// comes from the defaultValue attribute or from the child entity's type code
					// set above.
					setValue(domUtils.getValue(getValueForKey("mapModalKey")), selectedBETypeCode);
		    	spinner.setOnItemSelectedListener(spinnerSelectedListener);
				}
				
				setErrorMessage();
                        //manually checking if property for editable attr is already set to N
                        if(mzContext instanceof MZBaseDyActivity){
                        	MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList(
                                "editable", attrArr);
                        	// MODE 3 disables the spinner. Otherwise it is enabled, and an
                        	// editable value of N then disables it again.
                        	if (((MZBaseDyActivity) mzContext).MODE == 3) {
                                spinner.setEnabled(false);
                            }else{
                            spinner.setEnabled(true);
                        }
                            	if (editableAttr != null
                                        && editableAttr.getValue() != null
                                        && editableAttr.getValue().equalsIgnoreCase("N")) {
                                    spinner.setEnabled(false);
                                }
                        }//end of if(MZBaseDyActivity)
			
				if(curCatDefn!=null 
						&& curCatDefn.getAction()!=null){		            
		            Log.e("MZCATVIEW", "catalog name : "+catalogName);
		            Log.e("MZCATVIEW", "catalog action : "+new Gson().toJson(curCatDefn.getAction()));		            
		        }
			}
			
		 }; //end of AsyncTaskListener
		 	
		 // Catalog definitions are loaded from JSON before the item request, which passes the
		 // indices, the catalog name when it is not blank, and the appended model key.
		 MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);		
		Bundle bundle=new Bundle();
		bundle.putString("INDEX", index);
		bundle.putString("REPEATEDINDEX", repeatedIndex);
		if (catalogName != null && catalogName.trim().length() > 0){
			bundle.putString("CATALOG_NAME", catalogName);
		}
		if(appendMapModelKey!=null){
			bundle.putString("appendMapModelKey", appendMapModelKey);
		}
		
		MZDropdownController.getInstance().getCatalogItemList(bundle,mzContext,getAsyncTaskListener );	
	 }

	///replaces [index] and [repetableIndex] in the catalog defn with the current indices
	private CatalogDefn updateCatalogDefn(CatalogDefn curCatDefn, String m_index,
			String m_repeatedIndex) {
		// Round-trips the definition through Gson JSON and replaces every placeholder occurrence.
		// "addr[index].zip" with index "3" becomes "addr[3].zip". A new object is returned, and
		// the original is returned unchanged when the definition or either index is null.
		if(curCatDefn!=null && m_index!=null&& m_repeatedIndex!=null){
			Gson gson=new Gson();
			String curCatDefnStr=gson.toJson(curCatDefn);
			if(curCatDefnStr.contains("[index]")){
				curCatDefnStr=curCatDefnStr.replace("[index]","["+m_index+"]");
			}
			if(curCatDefnStr.contains("[repetableIndex]")){
				curCatDefnStr=curCatDefnStr.replace("[repetableIndex]","["+m_repeatedIndex+"]");
			}
			//update the curCatDefn with the string
			return gson.fromJson(curCatDefnStr, CatalogDefn.class);
		}
		return curCatDefn;
	}

	private void setErrorMessage() {
		if(mzContext instanceof MZBaseDyActivity){
			// The error lookup uses the updated form of mapModalKey. Nothing is shown in MODE 3 or
			// when the activity has no error map.
			if(((MZBaseDyActivity) mzContext).MODE!=3
					&&((MZBaseDyActivity) mzContext).getErrorMsgMap()!=null
					){
				//For current index for this and any parent get the latest key and get the error msg
				String updErrKey=MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs(
	                     "mapModalKey",
	                    fieldObj.getAttrs()));
				if(updErrKey!=null
	                     && ((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(
	                             updErrKey)
	                     && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(
	                    		 updErrKey) !=null){
				AppMessage appMessage=((MZBaseDyActivity) mzContext).getErrorMsgMap().get(
                    		 updErrKey);
				// The icon shows for a message with non-blank short text. The text and colour
				// appear only when the message has a severity and the style defines severity
				// colours, looked up by the severity as a string.
				if( appMessage!=null
	         	            	   	   && appMessage.getShortDesc()!=null 
	         	            	   	   && appMessage.getShortDesc().trim().length()>0 ){
					mz_error_icon.setVisibility(View.VISIBLE);
					if( appMessage.getSeverity()!=null 
							&& MZStyleUtils.componentStyle!=null
							&& MZStyleUtils.componentStyle.getErrorSeverityColor()!=null ){
					String colorStr=MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
	         	            	   	   if(colorStr!=null && colorStr.trim().length()>0){
	         	            	   		mz_error_icon.setTextColor(Color.parseColor(colorStr));
	         	            	   	   }
					catalogErrorMsg.setVisibility(View.VISIBLE);
					catalogErrorMsg.setText(appMessage.getShortDesc());
					if(colorStr!=null && colorStr.trim().length()>0){
						catalogErrorMsg.setTextColor(Color.parseColor(colorStr));
					}
					
					}
				}else{
					mz_error_icon.setVisibility(View.GONE);
				}
				}else{
					mz_error_icon.setVisibility(View.GONE);
				
				}
			}else{
				mz_error_icon.setVisibility(View.GONE);
			}
		}
	
	}

	public void setErrorMessage(String errMsg) {
		// Uses TextView.setError on the arrow icon, so the message shows as that view's error
		// popup and not in catalogErrorMsg.
		mzcatalog_ttf_downarrow_icon.setError(errMsg);
	}

	private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if (catalogList != null && catalogList.size() > 0) {
			try {
				//setValue into the domain object modal
					      String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
					      // A selection counts as a user data change unless setValue flagged that
					      // no default item was chosen; that one event only resets the flag.
					      if(isNovalueSetToSpinner){
					    	  ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
					      }else{
					    	  //no value was set to the spinner, so this selection is not a data change
					    		isNovalueSetToSpinner=true;
					      }
					      ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModalKey,
							catalogList.get(position).getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
							((MZBaseDyActivity) mzContext).templateJSONObject).toString(); 
					 	 ///catalog names and codes may differ; the name is set to "valueMapModalKey" if it is mentioned
					     	String valueMapModalKey = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", attrArr);
								// The item name goes to valueMapModalKey only when that key
								// differs from the dropDownName attribute, ignoring case.
								if(valueMapModalKey!=null
										&& !valueMapModalKey.equalsIgnoreCase(getValueForKey("dropDownName")) ){
					     		((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(valueMapModalKey,
										catalogList.get(position).getName(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject).toString(); 
					     		      }
					      if(mapModalKey!=null && mapModalKey.indexOf("country.code3")!=-1){
							  String updatedMapModalKey=mapModalKey.replace("country.code3","state.code");
							  ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModalKey,
										catalogList.get(position).getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject).toString(); 
						  }
					      
						// domUtils is rebuilt here so the actions below read the code just
						// written.
						domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
						// For keys containing "countr" with a stored value, an unrecorded
						// selection is recorded and the UI reloads from the offline metadata, so
						// fields that depend on the country redraw.
						if (curCatDefn != null ) {
							String curFieldAlias = fieldObj.getAlias();

							int updInd = 0; // [repeatable index]
							int updRepInd = 0; // [curr. repeated ind]
							try {
								if (CommonUtilities.getInstance().isNumeric(
										index)) {
									updInd = Integer.parseInt(index);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (CommonUtilities.getInstance().isNumeric(
										repeatedIndex)) {
									updRepInd = Integer
											.parseInt(repeatedIndex);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!MZDataController.getInstance()
									.isActionPerformed(curFieldAlias,
											catalogList.get(position).getCode(),
											updInd, updRepInd)
									&& MZDomainUtils.getValueFrmAttrs(
											"mapModalKey",
											fieldObj.getAttrs()) != null
									&& MZDomainUtils
											.getValueFrmAttrs(
													"mapModalKey",
													fieldObj.getAttrs())
											.contains("countr")
									&& MZDomainUtils.getValueForKey(
											MZDomainUtils.getValueFrmAttrs(
													"mapModalKey",
													fieldObj.getAttrs()),
											((MZBaseDyActivity) mzContext).domObjJSonString)!=null) {
								MZDataController
										.getInstance()
										.addToActionPeformedMap(curFieldAlias,
												catalogList.get(position).getCode(),
												updInd, updRepInd);
                                //as object value on catalog is set, update the ui
                                MZMetaSummary modifiedSummaryMetaObj = new Gson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance().getMetaStorageName(
																		mzContext,
																		((MZBaseDyActivity) mzContext).SB_NAME)
																		+ "_META_JSON"),
												MZMetaSummary.class);
								
								((MZBaseDyActivity) mzContext)
										.updateAndReloadUI(
												((MZBaseDyActivity) mzContext).domObjJSonString,
												modifiedSummaryMetaObj, 0);
								//update the reference if the type Complexgrp popup is open
								  if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null
										  && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog!=null 
			         	            	   	   && ((MZBaseDyActivity)mzContext).curFieldGrp!=null
			         	            	   	   && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing() ){
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp );
				                        domUtils.getFieldWithGivenAlias(((MZBaseDyActivity)mzContext).curFieldGrp.getAlias(),mzContext);
									  }
								}
							}
						
						if (curCatDefn != null) {
							Log.e("MZCATALOGVIEW", "before performAction");
							// A criteria attribute's formula decides whether the reset runs, and
							// with several criteria the last result wins. Null attrs allow it,
							// while an empty list or attrs without a criteria entry leave the flag
							// false.
							boolean isResetModalActionToPerform=false;
							boolean flag = false;
							DropdownAction dropdownAction = curCatDefn.getAction();
							if (dropdownAction != null) {
								
								if (dropdownAction.getAttrs() != null && !dropdownAction.getAttrs().isEmpty()){
						            for(MZMetaAttrs attr : dropdownAction.getAttrs()){
						                if(attr != null){
						                    if(attr.getName() != null &&
						                            attr.getName().equalsIgnoreCase("criteria")){
						                        if(attr.getFormula() != null ){
						                            flag=domUtils.evalFormula(mzContext,attr.getFormula());
						                        }
						                    }
						                }
						            }
						        }else if(dropdownAction.getAttrs() == null){
						            flag = true; //by default perform action when attrs are not mentioned in json
						        }
								// The reset is flagged only for a resetModal action type with at
								// least one reset key.
								if(flag && dropdownAction.getActionType()!=null 
										&& dropdownAction.getActionType().equalsIgnoreCase("resetModal") 
										&& dropdownAction.getResetModalKeys()!=null 
										&& dropdownAction.getResetModalKeys().size()>0){
									isResetModalActionToPerform = true;
								}
							}
                         	///check if it is directed to same map modal
                          if(isResetModalActionToPerform){
                              // The reset is skipped when the selected code equals the mapModalKey
                              // attribute text, ignoring case.
                              String mapModalValue=MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs());
                              if(mapModalValue!=null && mapModalValue.equalsIgnoreCase(catalogList.get(position).getCode()) ){
                            	  isResetModalActionToPerform=false;
                              }
                          }
                          // performAction runs before onSelection on every selection that reaches
                          // here, and each applies its own performed-action checks.
                          performAction(position,catalogList.get(position).getCode(),isResetModalActionToPerform);
						
						//To check OnSelection needs
						if(curCatDefn.getOnSelection()!=null){
							performOnSelection(curCatDefn.getOnSelection(), catalogList.get(position).getCode());
						}
						}
				
			} catch (Exception e) {
				
				// Any exception ends handling of this selection event, so the later steps for it
				// do not run.
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	};
		
	/**
	 * An inner class, so it reads the outer view's typeface, spinner and mzContext when it draws
	 * rows.
	 */
	public class MZCatalogAdapter extends BaseAdapter {

	Context context;
	ArrayList<DropdownModel> objectList;
	int textViewResourceId;
	private LayoutInflater inflater;
	TextView textView,text_selected_Image;

	public MZCatalogAdapter(Context context, int textViewResourceId,
			ArrayList<DropdownModel> objectList) {
		this.context = context;
		this.objectList = objectList;
		this.textViewResourceId = textViewResourceId;
		inflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return objectList != null ? objectList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(textViewResourceId, null);
		}

		// textView and text_selected_Image are fields overwritten on each call, so they refer only
		// to the row drawn last.
		textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(objectList.get(position).getName());
		text_selected_Image = (TextView) convertView
				.findViewById(R.id.text_selected_Image);
		text_selected_Image.setTypeface(typeface);

		if (position == spinner.getSelectedItemPosition()) {
			text_selected_Image.setVisibility(View.VISIBLE);
		} else {
			text_selected_Image.setVisibility(View.GONE);
		}

		if (mzContext instanceof MZBaseDyActivity
				&& ((MZBaseDyActivity) mzContext).MODE == 3) {
			text_selected_Image.setVisibility(View.GONE);
		}
		if (position == 0) {
			text_selected_Image.setVisibility(View.GONE);
		}
		
		text_selected_Image.setVisibility(View.GONE);
		// The tag holds the DropdownModel of the row so callers can get the item from the view.
		convertView.setTag(objectList.get(position));
		return convertView;

	}

	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(textViewResourceId, null);
		}

		textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(objectList.get(position).getName());
		text_selected_Image = (TextView) convertView
				.findViewById(R.id.text_selected_Image);
		text_selected_Image.setTypeface(typeface);

		// In the open list, the row at the spinner's current position shows the mark; position 0
		// never does, since it holds the blank item when one was added.
		if (position == spinner.getSelectedItemPosition()) {
			text_selected_Image.setVisibility(View.VISIBLE);
		} else {
			text_selected_Image.setVisibility(View.GONE);
		}

		if (position == 0) {
			text_selected_Image.setVisibility(View.GONE);
		}
		
		convertView.setTag(objectList.get(position));
		return convertView;
	}

	}
	
}
