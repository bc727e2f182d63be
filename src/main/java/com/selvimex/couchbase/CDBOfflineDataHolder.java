package com.selvimex.couchbase;

import com.couchbase.lite.Document;
import com.selvimex.domain.common.NavMenu;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Process-wide state of the offline (Couchbase) screens: the smart block the user is in (its menu
 * item and name), the folder and document opened in the offline downloads, the smart blocks that
 * can be used offline, and the home grid's items.
 */
public class CDBOfflineDataHolder {

    private static final CDBOfflineDataHolder ourInstance = new CDBOfflineDataHolder();

    private NavMenu selectedSBObj;
    private String selectedSBName;
    private CDBOfflineDataModel cdbOfflineObject;
    private Document documentObj;
    private LinkedHashMap<String, String> offlinSBList;
    private List<String> sbNames;
    private LinkedHashMap<Integer, List> aclList;
    private String weberSelectedFormType;

    private CDBOfflineDataHolder() {
    }

    public static CDBOfflineDataHolder getInstance() {
        return ourInstance;
    }

    public NavMenu getSelectedSBObj() {
        return selectedSBObj;
    }

    public void setSelectedSBObj(NavMenu selectedSBObj) {
        this.selectedSBObj = selectedSBObj;
    }

    public String getSelectedSBName() {
        return selectedSBName;
    }

    public void setSelectedSBName(String selectedSBName) {
        this.selectedSBName = selectedSBName;
    }

    public CDBOfflineDataModel getCDBOfflineObject() {
        return cdbOfflineObject;
    }

    public void setCDBOfflineObject(CDBOfflineDataModel cdbOfflineObject) {
        this.cdbOfflineObject = cdbOfflineObject;
    }

    public Document getDocumentObj() {
        return documentObj;
    }

    public void setDocumentObj(Document documentObj) {
        this.documentObj = documentObj;
    }

    /**
     * The smart blocks that can be used offline: name to item source.
     */
    public LinkedHashMap<String, String> getOfflinSBList() {
        return offlinSBList;
    }

    public void setOfflinSBList(LinkedHashMap<String, String> offlinSBList) {
        this.offlinSBList = offlinSBList;
    }

    public List<String> getSbNames() {
        return sbNames;
    }

    public void setSbNames(List<String> sbNames) {
        this.sbNames = sbNames;
    }

    /**
     * The home grid's items by position, as the access control list gives them.
     */
    public LinkedHashMap<Integer, List> getAclList() {
        return aclList;
    }

    public void setAclList(LinkedHashMap<Integer, List> aclList) {
        this.aclList = aclList;
    }

    public String getWeberSelectedFormType() {
        return weberSelectedFormType;
    }

    public void setWeberSelectedFormType(String weberSelectedFormType) {
        this.weberSelectedFormType = weberSelectedFormType;
    }
}
