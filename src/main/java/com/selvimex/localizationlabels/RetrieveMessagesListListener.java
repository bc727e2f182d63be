package com.selvimex.localizationlabels;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the localized messages that RetrieveMessages loads, with the message type asked for.
 */
public interface RetrieveMessagesListListener {

    void onRetrieveAllMessagesAsList(MizeResponse mizeResponse, String type);
}
