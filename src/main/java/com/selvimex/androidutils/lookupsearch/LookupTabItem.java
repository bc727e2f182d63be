package com.selvimex.androidutils.lookupsearch;

import com.selvimex.common.LookupDefn;
import com.selvimex.domain.SearchRequest;

/**
 * One tab of a lookup search screen: its module (name, icon, local database and JSON names),
 * lookup definition, search request, page size and display settings (selected, search box
 * hidden, help text shown, several results selectable).
 */
public class LookupTabItem {

    private LookupDefn curLookupDefn;
    private String dbName;
    private String jsonName;
    private String pageSize;
    private String sbIconStr;
    private String sbName;
    private SearchRequest searchRequest;
    private String tabName;
    private String typeOfSearchFlag;
    private boolean hideSearch;
    private boolean multiSelectedLookup;
    private boolean selected;
    private boolean showHelpText;

    public LookupDefn getCurLookupDefn() {
        return curLookupDefn;
    }

    public void setCurLookupDefn(LookupDefn curLookupDefn) {
        this.curLookupDefn = curLookupDefn;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getSbIconStr() {
        return sbIconStr;
    }

    public void setSbIconStr(String sbIconStr) {
        this.sbIconStr = sbIconStr;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public SearchRequest getSearchRequest() {
        return searchRequest;
    }

    public void setSearchRequest(SearchRequest searchRequest) {
        this.searchRequest = searchRequest;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTypeOfSearchFlag() {
        return typeOfSearchFlag;
    }

    public void setTypeOfSearchFlag(String typeOfSearchFlag) {
        this.typeOfSearchFlag = typeOfSearchFlag;
    }

    public boolean isHideSearch() {
        return hideSearch;
    }

    public void setHideSearch(boolean hideSearch) {
        this.hideSearch = hideSearch;
    }

    public boolean isMultiSelectedLookup() {
        return multiSelectedLookup;
    }

    public void setMultiSelectedLookup(boolean multiSelectedLookup) {
        this.multiSelectedLookup = multiSelectedLookup;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowHelpText() {
        return showHelpText;
    }

    public void setShowHelpText(boolean showHelpText) {
        this.showHelpText = showHelpText;
    }


    public void setIsMultiSelectedLookup(boolean isMultiSelectedLookup) {
        this.multiSelectedLookup = isMultiSelectedLookup;
    }


    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
