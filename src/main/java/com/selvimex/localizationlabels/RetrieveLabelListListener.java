package com.selvimex.localizationlabels;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the localized labels that RetrieveLabels loads, with the label type asked for.
 */
public interface RetrieveLabelListListener {

    void onRetrieveAllLabelsAsList(MizeResponse mizeResponse, String type);
}
