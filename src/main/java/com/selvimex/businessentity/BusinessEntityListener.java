package com.selvimex.businessentity;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;

/**
 * Receives the result of RetrieveBusinessEntity: first the raw response (even null), then, on SUCCESS, the first business entity it holds.
 */
public interface BusinessEntityListener {

    void onBusinessEntityTaskStarted();

    void onBusinessEntityTaskCompleted(MizeResponse mizeResponse);

    void onBusinessEntityTaskCompleted(BusinessEntity businessEntity);
}
