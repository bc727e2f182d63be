package com.selvimex.syncengine;

import io.realm.Realm;

/**
 * Told when the offline (Realm) store changes.
 */
public interface DatabaseChangeListener {

    void onChange(Realm realm);
}
