package com.torlenex;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of Attributes: the entity attributes (metadata) asked for.
 */
public interface AttributesListener {

    void onAttributesTaskStarted();

    void onAttributesTaskCompleted(MizeResponse mizeResponse);
}
