package com.selvimex.support.common;

import com.selvimex.domain.xref.EntityXRef;

/**
 * Receives the cross reference that a SupportXrefUtility lookup returns.
 */
public interface SupportXrefListener {

	void getSelectedXrefValue(EntityXRef xRef);
}
