/*
 * Serves as the shared base for metadata-driven form screens. It holds the current domain JSON,
 * template, summary metadata, section indexes, error messages and the widgets now in focus as
 * public fields, which widgets and subclasses read and write directly. Subclasses must implement
 * the three abstract UI reload methods, and the other public hooks are empty here. On create it
 * loads the branding style into MZStyleUtils from the intent once, and on every resume it requests
 * a location fix that is kept until the activity is destroyed.
 */
package com.selvimex.dywidgets;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class MZBaseDyActivity extends AppCompatActivity {
	
	public int SECTION_MODE = -1;
	public int ACTUAL_MODE = -1;
	/**
	 * Starts in view mode and is compared against the three mode constants below: 3 for view, 4
	 * for edit and 5 for new.
	 */
	public int MODE = VIEW_MODE_CONSTATNT;
	public static final int  VIEW_MODE_CONSTATNT = 3;
	public static final int EDIT_MODE_CONSTATNT = 4;
	
	public static final int  NEW_MODE_CONSTATNT = 5;
	
	
	public MZTwinLookUp selectedLookupView;
	public int curSecIndex = 0;
	public int curSecGrpIndex = 0;
	public LookupDefn selLookupDefnObj ;
	public MZDomainUtils domUtils;
	public String domObjJSonString;
	public JSONObject templateJSONObject;
	public Map<String, AppMessage> errorMsgMap;
	public MZMetaField curFGFieldGrp;
	public MZBusinessEntityEdit mzBusinessEntityEdit;
	public abstract void updateAndReloadUI(String domStr,
			MZMetaSummary summaryMetaObj, int ACTIVE_MODE);
	public abstract void refreshOnlyUI(String domStr,
			MZMetaSummary summaryMetaObj, int ACTIVE_MODE);
	public abstract void updateUI();
	public MZAttachmentsView curAttachmentsView;
	public MZContactView curContactView;
	public MZEditTextWithLable curEditTextScanView;
	public MZEditTextWithIcon curEditTextTreeView;
	public MZLookupView curLookupView;
	public MZDateTimeView mzDateTimeView;
	public MZFieldGroupDetailsDialog showingFGFieldGroupDialog;
	public MZFieldGroupDetailsDialog showingFieldGroupDialog;
	public MZMetaField curFieldGrp;
	public MZMetaSignatureView mzMetaSignatureView;
	public Map<String, AppMessage> getErrorMsgMap() {
		return errorMsgMap;
	}
	public void setErrorMsgMap(Map<String, AppMessage> errorMsgMap) {
		this.errorMsgMap = errorMsgMap;
	}
	public String getDomObjJSonString() {
		return domObjJSonString;
	}
	public void setDomObjJSonString(String domObjJSonString) {
		this.domObjJSonString = domObjJSonString;
	}
	
	
	public JSONObject getTemplateJSONObject() {
		return templateJSONObject;
	}
	public void setTemplateJSONObject(JSONObject templateJSONObject) {
		this.templateJSONObject = templateJSONObject;
	}
	public MZMetaSummary getSummaryMetaObj() {
		return summaryMetaObj;
	}
	public void setSummaryMetaObj(MZMetaSummary summaryMetaObj) {
		this.summaryMetaObj = summaryMetaObj;
	}
	public MZMetaSummary summaryMetaObj;
	public ArrayList<MZMetaAttrs> currentSectionAttrs;
	public String SB_NAME = "";
	/**
	 * Static, so one flag and one consent array are shared by every instance of every subclass and
	 * outlive any single activity; they keep their value until some code assigns them again.
	 */
	public static boolean isDataChangeDetected = false;
	public static ConsentDefinition[] consentDefinition;
	public String curRepeatModalKey;
	/**
	 * Empty in this class, like the other non-abstract UI hooks below, so a call has no effect
	 * unless a subclass overrides it.
	 */
	public void showPopupWindow(MZMetaField payLoadField) {

	}
	
	public void launchAttachmentsPopUp(String refID) {

	}

	
	public void moveToNextIndex() {
		
	}
	public void moveToPreviousIndex() {
		
	}
	
	
	public void performSave(View view) {
		
	}
	public void showConditionalDialog(String dynamicBindRule) {
		
	}
	public void showRightMenu() {

	}
	public void showRightMenu(Toolbar toolbar) {
		
	}
	public String refreshingFromAliasId = null;
	public String refreshFieldVal = null;
	/**
	 * Created eagerly, unlike most view fields here, so callers can put and get entries without a
	 * null check.
	 */
	public HashMap<String,MZRepeatableFieldGroup> curRepFGMap=new HashMap<String,MZRepeatableFieldGroup>();
	
	public boolean isFromAddItem = false;
	public MZEditTextWithLable getCurEditTextScanView() {
		return curEditTextScanView;
	}
	public void setCurEditTextScanView(MZEditTextWithLable curEditTextScanView) {
		this.curEditTextScanView = curEditTextScanView;
	}
	public String entityId = null;
	protected String entityLockedToken;
	protected boolean isSelfAcquiredEntityLock = false;

	protected boolean isOutsideEntityLock = false;
	protected EntityLock entityLockInfo;
	public String entityStatus = null;
	public boolean hideStatusTitleBar = false;
	public boolean isISN2Exist=false;
	public boolean isISN3Exist=false;
	public boolean disableField = true;

	public Location mCurrentLocation;
	public HashMap<String,String> tempMap = new HashMap<String,String>();
	
    @Override
	protected void onPause() {
		
		super.onPause();
		
		
	}
    @Override
    protected void onDestroy() {
		super.onDestroy();
		
		// Drops the last fix so this activity no longer holds it after it ends.
		mCurrentLocation = null;
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// A new request is made on each resume, so the stored location is refreshed whenever the
		// screen returns; until the callback fires, mCurrentLocation keeps its earlier value,
		// which is null on first start.
		GPSHandler.getInstance().getCurrentLocation(this, new GPSTrackerListener() {

			@Override
			public void onLocationFetched(Location location) {
				
				mCurrentLocation = location;
			}
			
		});
	}
    
    public void launchBEContact(String beflId){
		
	}
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MZStyleUtils.componentStyle is static, so only the first activity that finds it null
        // parses the BRANDING_JSON extra and later ones reuse it; Gson returns null for a missing
        // extra, which leaves it null for the next activity to try.
        if(MZStyleUtils.componentStyle==null)
        {
        	MZStyleUtils.componentStyle=new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        }
        // Each level is null-checked because any part of the parsed branding may be absent; a font
        // is loaded only for a non-empty title font name, and the trimmed name is passed.
        if(MZStyleUtils.componentStyle!=null && MZStyleUtils.componentStyle.getTitle()!=null &&  MZStyleUtils.componentStyle.getTitle().getFontName()!=null && !MZStyleUtils.componentStyle.getTitle().getFontName().isEmpty()){
    		MZStyleUtils.customFont= loadCustomTypeFace(MZStyleUtils.componentStyle.getTitle().getFontName().trim());
    	}
     }
    


	private Typeface loadCustomTypeFace(String fontName) {
		Typeface mTypeface=null;
		// Any exception here is swallowed, which leaves null as the result.
		try{
			mTypeface=Typeface.DEFAULT;
		}catch(Exception e){}
		return mTypeface;
	}
}
