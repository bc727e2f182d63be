/*
 * Holds the definition of one catalog-backed dropdown. It records where the data comes from
 * (catalog and xref types, service URL, parameters, post body or JSON string) and how entries are
 * picked and mapped (include, exclude and filter keys, dropdown key mappings, model keys for
 * appending or filtering). It also records what follows a selection: a selection definition,
 * replacement keys, UI actions and a dropdown action. It is a plain bean with getters and setters
 * and no checks, and every field stays null until set.
 */
package com.selvimex.common;

import java.util.ArrayList;

import org.json.JSONObject;

public class CatalogDefn {

	private String catalogType;
	private String xrefType;
	/**
	 * Arrays and lists are stored and returned as the same objects, so a caller's later changes
	 * show through.
	 */
	private ServiceParams[] serviceParams;
	private String serviceURL;
	/**
	 * postBody and postJSONStr are separate; setting one does not update the other.
	 */
	private JSONObject postBody;
	private MapDropDownKey[] mapDropDownKeys;
	private String includeKeys;
	private String postJSONStr;
	/**
	 * These three fields are package-private, unlike the others, so code in the same package can
	 * read them directly.
	 */
	SelctionDefn onSelection;
	ArrayList<LookupParam> replaceKeys;
	ArrayList<UIActionItem> uiAction;
	private String filterKey;
	private String appendAt;
	private String excludeKeys;
	private String appendMapModelKey;
	private String appendMapModelObject;
	private DropdownAction action;
	private String filterModelKey;
	private String filterModelObject;

	public ArrayList<LookupParam> getReplaceKeys() {
		return replaceKeys;
	}

	public void setReplaceKeys(ArrayList<LookupParam> replaceKeys) {
		this.replaceKeys = replaceKeys;
	}

	/**
	 * The accessor names spell it Uiaction while the field is uiAction.
	 */
	public ArrayList<UIActionItem> getUiaction() {
		return uiAction;
	}

	public void setUiaction(ArrayList<UIActionItem> uiAction) {
		this.uiAction = uiAction;
	}

	public String getExcludeKeys() {
		return excludeKeys;
	}

	public void setExcludeKeys(String excludeKeys) {
		this.excludeKeys = excludeKeys;
	}

	public String getFilterModelKey() {
		return filterModelKey;
	}

	/**
	 * The parameter name is plural, but the setter stores a single key string.
	 */
	public void setFilterModelKey(String filterModelKeys) {
		this.filterModelKey = filterModelKeys;
	}

	public String getFilterModelObject() {
		return filterModelObject;
	}

	public void setFilterModelObject(String filterModelObject) {
		this.filterModelObject = filterModelObject;
	}

	public SelctionDefn getOnSelection() {
		return onSelection;
	}

	public void setOnSelection(SelctionDefn onSelection) {
		this.onSelection = onSelection;
	}
	
	public String getFilterKey() {
		return filterKey;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}

	public String getAppendAt() {
		return appendAt;
	}

	public void setAppendAt(String appendAt) {
		this.appendAt = appendAt;
	}
    
	public ServiceParams[] getServiceParams() {
		return serviceParams;
	}

	public void setServiceParams(ServiceParams[] serviceParams) {
		this.serviceParams = serviceParams;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public String getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}

	public String getXrefType() {
		return xrefType;
	}

	public void setXrefType(String xrefType) {
		this.xrefType = xrefType;
	}

	public JSONObject getPostBody() {
		return postBody;
	}

	public void setPostBody(JSONObject postBody) {
		this.postBody = postBody;
	}

	public DropdownAction getAction() {
		return action;
	}

	public void setAction(DropdownAction action) {
		this.action = action;
	}

	public String getAppendMapModelKey() {
		return appendMapModelKey;
	}

	public void setAppendMapModelKey(String appendMapModelKey) {
		this.appendMapModelKey = appendMapModelKey;
	}

	public String getAppendMapModelObject() {
		return appendMapModelObject;
	}

	public void setAppendMapModelObject(String appendMapModelObject) {
		this.appendMapModelObject = appendMapModelObject;
	}

	public MapDropDownKey[] getMapDropDownKeys() {
		return mapDropDownKeys;
	}

	public void setMapDropDownKeys(MapDropDownKey[] mapDropDownKeys) {
		this.mapDropDownKeys = mapDropDownKeys;
	}

	public String getIncludeKeys() {
		return includeKeys;
	}

	public void setIncludeKeys(String includeKeys) {
		this.includeKeys = includeKeys;
	}

	public String getPostJSONStr() {
		return postJSONStr;
	}

	public void setPostJSONStr(String postJSONStr) {
		this.postJSONStr = postJSONStr;
	}
}
