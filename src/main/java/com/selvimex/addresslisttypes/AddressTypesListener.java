package com.selvimex.addresslisttypes;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the address types that RetrieveAddressTypes loads.
 */
public interface AddressTypesListener {

    void onListOfAddressTypes(MizeResponse mizeResponse);
}
