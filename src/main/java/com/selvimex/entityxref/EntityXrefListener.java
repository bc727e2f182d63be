package com.selvimex.entityxref;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRefResult;
import java.util.List;

/**
 * Receives the result of EntityXrefAsynchTask: first the raw response, then, on SUCCESS, the result list of the first EntityXRef.
 */
public interface EntityXrefListener {

    void onEntityXrefCompleted(MizeResponse mizeResponse);

    void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList);
}
