package com.selvimex.common;

import com.selvimex.uimodel.MZMetaAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * What a dropdown does when its value changes: the service it calls, the parameters it sends and the model keys it fills or resets.
 */
public class DropdownAction {

    private String actionType;
    private ArrayList<MZMetaAttrs> attrs;
    private List<MapModelKeyObj> mapModelKeys;
    private List<ResetMapModalObj> resetModalKeys;
    private ArrayList<ServiceParams> serviceParams;
    private String serviceURL;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public ArrayList<MZMetaAttrs> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<MZMetaAttrs> attrs) {
        this.attrs = attrs;
    }

    public List<MapModelKeyObj> getMapModelKeys() {
        return mapModelKeys;
    }

    public void setMapModelKeys(List<MapModelKeyObj> mapModelKeys) {
        this.mapModelKeys = mapModelKeys;
    }

    public List<ResetMapModalObj> getResetModalKeys() {
        return resetModalKeys;
    }

    public void setResetModalKeys(List<ResetMapModalObj> resetModalKeys) {
        this.resetModalKeys = resetModalKeys;
    }

    public ArrayList<ServiceParams> getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(ArrayList<ServiceParams> serviceParams) {
        this.serviceParams = serviceParams;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }
}
