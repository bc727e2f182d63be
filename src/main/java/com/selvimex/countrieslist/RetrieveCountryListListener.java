package com.selvimex.countrieslist;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the countries that RetrieveCountries loads.
 */
public interface RetrieveCountryListListener {

    void onRetrieveAllCountriesAsList(MizeResponse mizeResponse);
}
