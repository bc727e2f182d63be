package com.selvimex.partinformation.common;

import com.selvimex.domain.partscatalog.PartDetailsResponse;

import java.util.List;

/**
 * One parts catalog image as JSON strings: the table of contents response, the hotspot details,
 * the bom item and its image id, with the part details of the hotspots. isFromWhereUsed marks a
 * visit started from the where-used screen.
 */
public class PartImageInfo {
	private String partsCatalogTableContentResponse;
	private String partsCatalogHotspotDetails;
	private String bomItem;
	private int partImageId;
	private List<PartDetailsResponse> partsDetailsList;
	private boolean isFromWhereUsed;

	public String getPartsCatalogTableContentResponse() {
		return partsCatalogTableContentResponse;
	}

	public void setPartsCatalogTableContentResponse(String partsCatalogTableContentResponse) {
		this.partsCatalogTableContentResponse = partsCatalogTableContentResponse;
	}

	public String getPartsCatalogHotspotDetails() {
		return partsCatalogHotspotDetails;
	}

	public void setPartsCatalogHotspotDetails(String partsCatalogHotspotDetails) {
		this.partsCatalogHotspotDetails = partsCatalogHotspotDetails;
	}

	public String getBomItem() {
		return bomItem;
	}

	public void setBomItem(String bomItem) {
		this.bomItem = bomItem;
	}

	public int getPartImageId() {
		return partImageId;
	}

	public void setPartImageId(int partImageId) {
		this.partImageId = partImageId;
	}

	public List<PartDetailsResponse> getPartsDetailsList() {
		return partsDetailsList;
	}

	public void setPartsDetailsList(List<PartDetailsResponse> partsDetailsList) {
		this.partsDetailsList = partsDetailsList;
	}

	public boolean isFromWhereUsed() {
		return isFromWhereUsed;
	}

	public void setIsFromWhereUsed(boolean isFromWhereUsed) {
		this.isFromWhereUsed = isFromWhereUsed;
	}
}
