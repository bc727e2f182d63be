/*
 * Provides a lighter base activity with the same form-state fields and accessors as
 * MZBaseDyActivity, except that the mode and the branding style are static and shared by every
 * instance. Subclasses must implement updateAndReloadUI and updateUI.
 */
package com.selvimex.dywidgets;

import android.support.v7.app.AppCompatActivity;

import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.Map;

import org.json.JSONObject;

public abstract class MZBaseDyAppCompatActivity extends AppCompatActivity {
	
	/**
	 * Static, unlike the instance field in MZBaseDyActivity, so setting it from one screen changes
	 * the mode every subclass instance sees. It may refer to the constant declared below because
	 * that is a compile-time constant.
	 */
	public static int  MODE = MZBaseDyAppCompatActivity.VIEW_MODE_CONSTATNT;
	public static final int  VIEW_MODE_CONSTATNT = 3;
	public static final int EDIT_MODE_CONSTATNT = 4;
	
	public static final int  NEW_MODE_CONSTATNT = 5;
	public int curSecIndex = 0;
	public int curSecGrpIndex = 0;
	public LookupDefn selLookupDefnObj ;
	public MZDomainUtils domUtils;
	public String domObjJSonString;
	public JSONObject templateJSONObject;
	public Map<String, AppMessage> errorMsgMap;
	public abstract void updateAndReloadUI(String domStr,
			MZMetaSummary summaryMetaObj, int ACTIVE_MODE);
	public abstract void updateUI();
	public MZAttachmentsView curAttachmentsView;
	public MZContactView curContactView;
	public MZLookupView curLookupView;
	public MZFieldGroupDetailsDialog showingFieldGroupDialog;
	public MZMetaField curFieldGrp;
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
	public static ComponentStyle componentStyle;
	
	public MZMetaSummary summaryMetaObj;
	public String SB_NAME = "";
	public ComponentStyle getComponentStyle() {
		return componentStyle;
	}
	/**
	 * Writes the static field, so this instance setter replaces the style for all instances, and
	 * getComponentStyle reads the same shared value.
	 */
	public void setComponentStyle(ComponentStyle componentStyle) {
		MZBaseDyAppCompatActivity.componentStyle = componentStyle;
	}
	
}
