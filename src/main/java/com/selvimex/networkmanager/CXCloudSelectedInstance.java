/*
 * Holds, in one shared object, the settings of the currently chosen cloud instance: its
 * installation code, login type, name, base, SSO and token URLs, and a parent-attributes flag. The
 * object is built once when the class loads, and both getInstance and getOurInstance read the same
 * static field, so a value set through one caller is seen by every other. setOurInstance swaps
 * that shared object for all later callers. Fields start as null or false, and none of the
 * accessors synchronize.
 */
package com.selvimex.networkmanager;

public class CXCloudSelectedInstance {


    public boolean isInspParentAttributesEnabled() {
        return isInspParentAttributesEnabled;
    }

    public void setInspParentAttributesEnabled(boolean inspParentAttributesEnabled) {
        isInspParentAttributesEnabled = inspParentAttributesEnabled;
    }

    private boolean isInspParentAttributesEnabled;
    /**
     * Created eagerly at class load, so getInstance returns null only if setOurInstance has stored
     * null.
     */
    private static CXCloudSelectedInstance ourInstance = new CXCloudSelectedInstance();

    public static CXCloudSelectedInstance getOurInstance() {
        return ourInstance;
    }

    /**
     * Replaces the object that every later getInstance or getOurInstance call returns; values held
     * by the old object are not carried over.
     */
    public static void setOurInstance(CXCloudSelectedInstance ourInstance) {
        CXCloudSelectedInstance.ourInstance = ourInstance;
    }

    private CXCloudSelectedInstance() {
    }

    public static CXCloudSelectedInstance getInstance() {
        return ourInstance;
    }

    private String selectedInstallationCode;

    public String getSelectedInstallationCode() {
        return selectedInstallationCode;
    }

    public void setSelectedInstallationCode(String selectedInstallationCode) {
        this.selectedInstallationCode = selectedInstallationCode;
    }


    private String selectedInstanceLoginType;
    private String selectedInstanceName;
    private String selectedInstanceBaseURL;
    private String selectedInstanceSSOURL;
    private String selectedInstanceTokenURL;

    public String getSelectedInstanceLoginType() {
        return selectedInstanceLoginType;
    }

    public void setSelectedInstanceLoginType(String selectedInstanceLoginType) {
        this.selectedInstanceLoginType = selectedInstanceLoginType;
    }

    public String getSelectedInstanceName() {
        return selectedInstanceName;
    }

    public void setSelectedInstanceName(String selectedInstanceName) {
        this.selectedInstanceName = selectedInstanceName;
    }

    public String getSelectedInstanceBaseURL() {
        return selectedInstanceBaseURL;
    }

    public void setSelectedInstanceBaseURL(String selectedInstanceBaseURL) {
        this.selectedInstanceBaseURL = selectedInstanceBaseURL;
    }

    public String getSelectedInstanceSSOURL() {
        return selectedInstanceSSOURL;
    }

    public void setSelectedInstanceSSOURL(String selectedInstanceSSOURL) {
        this.selectedInstanceSSOURL = selectedInstanceSSOURL;
    }

    public String getSelectedInstanceTokenURL() {
        return selectedInstanceTokenURL;
    }

    public void setSelectedInstanceTokenURL(String selectedInstanceTokenURL) {
        this.selectedInstanceTokenURL = selectedInstanceTokenURL;
    }
}
