package com.selvimex.appproperties;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of AppPropertiesTask; the response is null when the request or its parsing
 * failed.
 */
public interface AppPropertiesTaskListener {

    void onRetrieveAppProperties(MizeResponse mizeResponse);
}
