package com.selvimex.businessentitycontact;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityContact;

/**
 * Receives the result of BEContactTask: first the raw response, then, on SUCCESS, the contact it holds.
 */
public interface BEContactTaskListener {

    void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse);

    void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact);
}
