package com.selvimex.domain.assests;

import java.io.Serializable;
import java.util.Set;

/**
 * One row of the knowledge center dashboard: a series or publication with its brand, machine
 * type, languages and the number of items it holds.
 */
public class DashboardRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private String brandCode;
	private String seriesCode;
	private String publicationID;
	private String seriesPublications;
	private String seriesName;
	private String machineTypeCode;
	private String brandName;
	private String machineType;
	private Set<String> languages;
	private String models;
	private String offlineUrl;
	private String masterId;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getSeriesCode() {
		return seriesCode;
	}

	public void setSeriesCode(String seriesCode) {
		this.seriesCode = seriesCode;
	}

	public String getPublicationID() {
		return publicationID;
	}

	public void setPublicationID(String publicationID) {
		this.publicationID = publicationID;
	}

	public String getSeriesPublications() {
		return seriesPublications;
	}

	public void setSeriesPublications(String seriesPublications) {
		this.seriesPublications = seriesPublications;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getMachineTypeCode() {
		return machineTypeCode;
	}

	public void setMachineTypeCode(String machineTypeCode) {
		this.machineTypeCode = machineTypeCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getMachineType() {
		return machineType;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public Set<String> getLanguages() {
		return languages;
	}

	public void setLanguages(Set<String> languages) {
		this.languages = languages;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public String getOfflineUrl() {
		return offlineUrl;
	}

	public void setOfflineUrl(String offlineUrl) {
		this.offlineUrl = offlineUrl;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

}
