package com.selvimex.dywidgets;

/**
 * A screen that builds its views from metadata and can rebuild them after its domain object changed.
 */
public interface MZDynamicViewContainer {

    void reloadUI();
}
