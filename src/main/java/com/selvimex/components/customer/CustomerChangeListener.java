package com.selvimex.components.customer;

/**
 * Told that the customer (business entity) being edited was saved or reloaded.
 */
public interface CustomerChangeListener {

    void onBusinessEntityTaskCompleted();
}
