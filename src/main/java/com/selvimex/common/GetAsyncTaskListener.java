package com.selvimex.common;

import java.util.ArrayList;

/**
 * Follows a catalog (dropdown) fetch: start, progress, and the entries with the catalog definition they belong to.
 */
public interface GetAsyncTaskListener {

    void OnTaskStarted();

    void OnTaskInProgress(int progress);

    void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn);
}
