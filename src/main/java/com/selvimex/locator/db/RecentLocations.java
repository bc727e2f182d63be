package com.selvimex.locator.db;

/**
 * One recently viewed location of the dealer/service/training locator, as kept in the recent
 * locations table: the category searched, the searcher's position, the location found (as JSON), the
 * locator type and when it was saved.
 */
public class RecentLocations {

    private String categoryValue;
    private String srcLattitude;
    private String srcLongitude;
    private String destLocation;
    private String typeOfLocator;
    private String savedTime;

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public String getSrcLattitude() {
        return srcLattitude;
    }

    public void setSrcLattitude(String srcLattitude) {
        this.srcLattitude = srcLattitude;
    }

    public String getSrcLongitude() {
        return srcLongitude;
    }

    public void setSrcLongitude(String srcLongitude) {
        this.srcLongitude = srcLongitude;
    }

    public String getDestLocation() {
        return destLocation;
    }

    public void setDestLocation(String destLocation) {
        this.destLocation = destLocation;
    }

    public String getTypeOfLocator() {
        return typeOfLocator;
    }

    public void setTypeOfLocator(String typeOfLocator) {
        this.typeOfLocator = typeOfLocator;
    }

    public String getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(String savedTime) {
        this.savedTime = savedTime;
    }
}
