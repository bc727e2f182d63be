/*
 * Holds the state of one form session in a single lazily created instance shared across the
 * process. The state covers the mode, the domain JSON string, the error map, the form definitions,
 * the calling activity and a map of performed actions. Action entries are keyed by a field alias,
 * optionally suffixed with two indices.
 */
package com.selvimex.dywidgets;

import android.app.Activity;

import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.inspection.InspectionForm;

import java.util.HashMap;
import java.util.Map;

/**
 * To hold the data
 *
 */
public class MZDataController {
    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    static MZDataController instance = null;
    private int mode;
    private String domObjJSonString ;
    private Activity callingActivity;
    private String serviceOrderDomain = null;
    private Map<String, AppMessage> errorMsgMap;
    /**
     * Starts empty. The getter returns this live map and the setter replaces it, so callers share
     * one map.
     */
    private HashMap<String, String> actionPerformedMap = new HashMap<String, String>();
    private String formDefn;
    private String offlineFormDefn;
    private String sectionGroupArr;
    private InspectionForm completeInspForm;
    
  
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public Map<String, AppMessage> getErrorMsgMap() {
		return errorMsgMap;
	}
	public void setErrorMsgMap(Map<String, AppMessage> errorMsgMap) {
		this.errorMsgMap = errorMsgMap;
	}
	
	public HashMap<String, String> getActionPerformedMap() {
		return actionPerformedMap;
	}
	public void setActionPerformedMap(HashMap<String, String> actionPerformedMap) {
		this.actionPerformedMap = actionPerformedMap;
	}
	
	public String getOfflineFormDefn() {
		return offlineFormDefn;
	}
	public void setOfflineFormDefn(String offlineFormDefn) {
		this.offlineFormDefn = offlineFormDefn;
	}
	
	/**
	 * The key joins the alias and both indices with dashes, so "chk", 2, 0 gives "chk-2-0". A null
	 * alias is ignored; a null value is stored.
	 */
	public void addToActionPeformedMap(String in_fieldAlias, String inVal, int in_nSelectedItem, int in_nSelectedRepItem){
		if(in_fieldAlias != null){
			actionPerformedMap.put(in_fieldAlias+"-"+in_nSelectedItem+"-"+in_nSelectedRepItem, inVal);
			String className = actionPerformedMap.get(in_fieldAlias+"-"+in_nSelectedItem+"-"+in_nSelectedRepItem);
		}
	}
	/**
	 * The entry is stored under the bare alias. isActionPerformed always appends indices before
	 * looking up, so it finds these entries only if the alias already carries such a suffix.
	 */
	public void updateActionPerformed(String in_fieldAlias, String inVal){
		if(in_fieldAlias != null){
			actionPerformedMap.put(in_fieldAlias, inVal);
		}
	}
	/**
	 * Returns true when the stored value equals inVal, ignoring case. With a null inVal, it
	 * returns true only when the key exists with a null value. A missing key gives false.
	 */
	public boolean isActionPerformed(String in_fieldAlias, String inVal, int in_nSelectedItem, int in_nSelectedRepItem){
		String fieldAlias = in_fieldAlias+"-"+in_nSelectedItem+"-"+in_nSelectedRepItem;
		boolean returnVal = false;
		if(fieldAlias != null && actionPerformedMap.containsKey(fieldAlias)){
			if(inVal != null){
				if(actionPerformedMap.get(fieldAlias) != null)
					returnVal = actionPerformedMap.get(fieldAlias).equalsIgnoreCase(inVal);
			}else {
				if(actionPerformedMap.get(fieldAlias) == null)
					returnVal = true;
			}
		}
		
		return returnVal;
	}
    /**
     * The private constructor forces all access through getInstance, which creates the instance on
     * first use.
     */
    private MZDataController(){}
    public static MZDataController getInstance(){
    	if(instance == null){
    		instance = new MZDataController();
    	}
        return instance;
    }
	public String getSectionGroupArr() {
		return sectionGroupArr;
	}
	public void setSectionGroupArr(String sectionGroupArr) {
		this.sectionGroupArr = sectionGroupArr;
	}
	
	public String getDomObjJSonString() {
		return domObjJSonString;
	}
	public void setDomObjJSonString(String domObjJSonString) {
		this.domObjJSonString = domObjJSonString;
	}
	public Activity getCallingActivity() {
		return callingActivity;
	}
	public void setCallingActivity(Activity callingActivity) {
		this.callingActivity = callingActivity;
	}
	public String getServiceOrderDomain() {
		return serviceOrderDomain;
	}
	public void setServiceOrderDomain(String serviceOrderDomain) {
		this.serviceOrderDomain = serviceOrderDomain;
	}
	public String getFormDefn() {
		return formDefn;
	}
	public void setFormDefn(String formDefn) {
		this.formDefn = formDefn;
	}
	public InspectionForm getCompleteInspForm() {
		return completeInspForm;
	}
	public void setCompleteInspForm(InspectionForm completeInspForm) {
		this.completeInspForm = completeInspForm;
	}
	
}
