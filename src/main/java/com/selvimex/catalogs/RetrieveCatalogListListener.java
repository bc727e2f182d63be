package com.selvimex.catalogs;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the catalogs that RetrieveCatalogs loads.
 */
public interface RetrieveCatalogListListener {

    void onRetrieveAllCatalogsAsList(MizeResponse mizeResponse);
}
