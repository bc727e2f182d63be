package com.selvimex.appproperties;

import com.selvimex.domain.clientproperties.AppProperties;

/**
 * Process-wide holder of the app properties (client properties: default date, number and
 * decimal formats, ...) loaded from /app/properties or the cache after sign-in. Logout sets them
 * back to null.
 */
public class AppPropertiesHolder {

    private static AppPropertiesHolder ourInstance = new AppPropertiesHolder();

    private AppProperties appProperties;

    private AppPropertiesHolder() {
    }

    public static AppPropertiesHolder getInstance() {
        return ourInstance;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(AppProperties appProperties) {
        this.appProperties = appProperties;
    }
}
