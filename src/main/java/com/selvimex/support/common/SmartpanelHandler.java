/*
 * Holds, in one process-wide instance, the support choices a user makes on the smart panel: the
 * selected service type, the complaint, reason and cause texts with their list positions, and a
 * description. Selections are written both into plain fields and into the shared
 * SmartpanelSaveSelectedSupportTypes object. The read methods for type, complaint, reason, cause
 * and searched text go to that object, so values stay visible to every caller of getInstance until
 * overwritten.
 */
package com.selvimex.support.common;

import android.app.Activity;

import com.selvimex.domain.smartpanel.SmartpanelSaveSelectedSupportTypes;

public class SmartpanelHandler {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static SmartpanelHandler instance = new SmartpanelHandler();
	String selectedservicetypename;
	String selectedservicetypecode;
	String[] selectedTypes;
	String selectedcomplaint;
	String selectedreason;
	String selectedcause;
	String typeddescription;
	String description;
	/**
	 * Positions default to 0 until their setters are called.
	 */
	int selectedcomplaintPosition =0;
	int selectedreasonPosition =0;
	int selectedcausePosition =0;
	public SmartpanelSaveSelectedSupportTypes supporttypes=
	        new SmartpanelSaveSelectedSupportTypes();
	
	private SmartpanelHandler()
    {
		
    }
	
	public String getDescription() {
		return description;
	}

	/**
	 * description is kept only in this field and is never passed to supporttypes, unlike
	 * typeddescription.
	 */
	public void setDescription(String description) {
		this.description = description;
	}


	public int getSelectedcomplaintPosition() {
		return selectedcomplaintPosition;
	}
	public void setSelectedcomplaintPosition(int selectedcomplaintPosition) {
		this.selectedcomplaintPosition = selectedcomplaintPosition;
	}
	public int getSelectedcausePosition() {
		return selectedcausePosition;
	}
	public void setSelectedcausePosition(int selectedcausePosition) {
		this.selectedcausePosition = selectedcausePosition;
	}
	
	public int getSelectedreasonPosition() {
		return selectedreasonPosition;
	}
	public void setSelectedreasonPosition(int selectedreasonPosition) {
		this.selectedreasonPosition = selectedreasonPosition;
	}
	
	/**
     *
     * Returns the singleton instance of SmartpanelHandler.
     *
     */
	
	public static SmartpanelHandler getInstance()
	{
		return instance;
	}
	
	public void saveSmartpanelSelectedType(Activity instance,String selected_service_type_name,String selected_service_type_code)
	{
		selectedservicetypename=selected_service_type_name;
		selectedservicetypecode=selected_service_type_code;
		supporttypes.setSelectedSupportType(selectedservicetypename, selectedservicetypecode);

	}
	
	public String[] getSelectedServiceType()	
	{
		// A new two-element array is built on every call, with index 0 holding the type name and
		// index 1 the code, both read back from supporttypes rather than from the fields set by
		// saveSmartpanelSelectedType.
		selectedTypes = new String[2];
		selectedTypes[0] = supporttypes.getSelectedSupportTypeName();
		selectedTypes[1] = supporttypes.getSelectedSupportTypeCode();
		return selectedTypes;
	}
	
	public void saveSmartpanelSelectedTypeDescriptions(Activity instance,String selectedcomplaint,String selectedreason,String selectedcause,String typeddescription)
	{
		this.selectedcomplaint = selectedcomplaint;
		this.selectedreason = selectedreason;	
		this.selectedcause = selectedcause;
		this.typeddescription = typeddescription;
		
		supporttypes.setSelectedSupportDescriptions(selectedcomplaint, selectedreason, selectedcause, typeddescription);
		
	}
	
	public String getSelectedComplaint()
	{
		return	supporttypes.getSelectedComplaintType();
	}
	
	public String getSelectedReason()
	{
		return supporttypes.getSelectedReason();
	}
	
	public String getSelectedCause()
	{
		return supporttypes.getSelectedCause();
	}
	
	public String getSearchedText()
	{
		return supporttypes.getSearchedText();
	}

}
