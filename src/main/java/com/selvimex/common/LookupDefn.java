/*
 * Holds the settings that describe one lookup: lists of lookup parameters and of map model keys,
 * the link resolver entries and data, the selection and dropdown handlers, the title, service URL,
 * entity name, display keys and combined keys. The class only stores values, with no logic or
 * checks. Each getter hands back the very object its setter received, so a caller that changes a
 * returned list also changes what this definition holds.
 */
package com.selvimex.common;

import com.selvimex.domain.globalsearch.DisplayKeys;
import java.util.ArrayList;

/**
 * Every field starts as null and stays null until its setter runs. All fields except action and
 * displayKeys are package-private, so other classes in this package can read or replace them
 * directly without going through the accessors.
 */
public class LookupDefn {

	ArrayList<LookupParam> linkResolver;

	ArrayList<MapModelKeyObj> BEMapModalKeys;

	ArrayList<LookupParam> lookUpParams;
	ArrayList<MapModelKeyObj> mapModelKeys;
	ArrayList<MapModelKeyObj> removeMapModelKeys;
	SelctionDefn onSelection;
	private DropdownAction action;
	String serviceURL;
	String entityName;
	private DisplayKeys displayKeys;
	String lookUpTitle;
	String linkResolverData;
	String linkResolverType;
	CombinedKeys combinedKeys;

	public ArrayList<MapModelKeyObj> getRemoveMapModelKeys() {
		return removeMapModelKeys;
	}

	public void setRemoveMapModelKeys(
			ArrayList<MapModelKeyObj> removeMapModelKeys) {
		this.removeMapModelKeys = removeMapModelKeys;
	}

	public CombinedKeys getCombinedKeys() {
		return combinedKeys;
	}

	public void setCombinedKeys(CombinedKeys combinedKeys) {
		this.combinedKeys = combinedKeys;
	}

	public ArrayList<MapModelKeyObj> getBEMapModalKeys() {
		return BEMapModalKeys;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so the
	 * assignment needs no this qualifier.
	 */
	public void setBEMapModalKeys(ArrayList<MapModelKeyObj> bEMapModalKeys) {
		BEMapModalKeys = bEMapModalKeys;
	}

	public ArrayList<LookupParam> getLinkResolver() {
		return linkResolver;
	}

	public void setLinkResolver(ArrayList<LookupParam> linkResolver) {
		this.linkResolver = linkResolver;
	}

	public DropdownAction getAction() {
		return action;
	}

	public void setAction(DropdownAction action) {
		this.action = action;
	}

	public SelctionDefn getOnSelection() {
		return onSelection;
	}

	public void setOnSelection(SelctionDefn onSelection) {
		this.onSelection = onSelection;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public ArrayList<LookupParam> getLookUpParams() {
		return lookUpParams;
	}

	public void setLookUpParams(ArrayList<LookupParam> lookUpParams) {
		this.lookUpParams = lookUpParams;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public DisplayKeys getDisplayKeys() {
		return displayKeys;
	}

	public void setDisplayKeys(DisplayKeys displayKeys) {
		this.displayKeys = displayKeys;
	}

	public ArrayList<MapModelKeyObj> getMapModelKeys() {
		return mapModelKeys;
	}

	public void setMapModelKeys(ArrayList<MapModelKeyObj> mapModelKeys) {
		this.mapModelKeys = mapModelKeys;
	}

	public String getLookUpTitle() {
		return lookUpTitle;
	}

	public void setLookUpTitle(String lookUpTitle) {
		this.lookUpTitle = lookUpTitle;
	}

	public String getLinkResolverData() {
		return linkResolverData;
	}

	public void setLinkResolverData(String linkResolverData) {
		this.linkResolverData = linkResolverData;
	}

	public String getLinkResolverType() {
		return linkResolverType;
	}

	public void setLinkResolverType(String linkResolverType) {
		this.linkResolverType = linkResolverType;
	}
}
