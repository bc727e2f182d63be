/*
 * Makes MZBaseDyActivity concrete by giving its update, reload and refresh callbacks empty bodies,
 * so calls to them change nothing.
 */
package com.selvimex.dywidgets;

import com.selvimex.uimodel.MZMetaSummary;

public class MZEmptyActivity extends MZBaseDyActivity {
    @Override
    public void updateAndReloadUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void refreshOnlyUI(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {

    }
}
