/*
 * Holds the definition of one service call: its xref type, service type, URL, POST body and
 * parameters. It also keeps lists of model-key mappings, including keys to map before an update
 * and lookup keys to replace. Getters and setters store and return the given references as they
 * are, so changes made through a returned list or array show up in this object.
 */
package com.selvimex.common;

import java.util.ArrayList;

public class SelctionDefn {

    private String xrefType;
    private String serviceType;
    private String serviceURL;
    private String postBody;
    /**
     * Returned and stored as the same array, so callers editing it change this definition.
     */
    private ServiceParams[] serviceParams;
    /**
     * These three lists are package-private, so other classes in com.selvimex.common can read and
     * replace them without using the setters.
     */
    ArrayList<MapModelKeyObj> mapModelKeys;
    ArrayList<MapModelKeyObj> preUpdateModelKeys;
    ArrayList<LookupParam> replaceKeys;

    public ArrayList<LookupParam> getReplaceKeys() {
        return replaceKeys;
    }

    public void setReplaceKeys(ArrayList<LookupParam> replaceKeys) {
        this.replaceKeys = replaceKeys;
    }

    public ArrayList<MapModelKeyObj> getMapModelKeys() {
        return mapModelKeys;
    }

    public void setMapModelKeys(ArrayList<MapModelKeyObj> mapModelKeys) {
        this.mapModelKeys = mapModelKeys;
    }

    public ServiceParams[] getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(ServiceParams[] serviceParams) {
        this.serviceParams = serviceParams;
    }

    public String getXrefType() {
        return xrefType;
    }

    public void setXrefType(String xrefType) {
        this.xrefType = xrefType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getPostBody() {
        return postBody;
    }

    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    public ArrayList<MapModelKeyObj> getPreUpdateModelKeys() {
        return preUpdateModelKeys;
    }

    public void setPreUpdateModelKeys(ArrayList<MapModelKeyObj> preUpdateModelKeys) {
        this.preUpdateModelKeys = preUpdateModelKeys;
    }


}
