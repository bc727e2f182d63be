package com.selvimex.common;

import com.selvimex.domain.entitylock.EntityLock;

/**
 * Receives the result of trying to lock an entity for editing.
 */
public interface EntityLockListener {

    void onLockSuccess(EntityLock entityLockInfo);

    void onLockFailure(String resp);
}
