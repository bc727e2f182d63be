/*
 * Holds one shared list of location results and fills a catalog spinner. getLocatorCatalogs looks
 * up a catalog by name, appends its entries to the caller's list and builds a label array from
 * entry codes or names. It then selects a default entry on the spinner. Any exception is printed
 * and swallowed, and the list is returned as filled so far.
 */
package com.selvimex.locator.common;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;

import java.util.List;

public class LocatorHandler {

    /**
     * The instance is created when the class loads, and getInstance always returns it.
     */
    private static LocatorHandler ourInstance = new LocatorHandler();

    public static LocatorHandler getInstance() {
        return ourInstance;
    }

    private LocatorHandler() {
    }

    private List<LocationItem> resultLocationItem;

    public List<LocationItem> getResultLocationItem() {
        return resultLocationItem;
    }

    public void setResultLocationItem(List<LocationItem> resultLocationItem) {
        this.resultLocationItem = resultLocationItem;
    }

    /**
     * get the catalog based upon catalog name argument
     */
    public List<CatalogEntryCaches> getLocatorCatalogs(final String catalogName, List<CatalogEntryCaches> resultentCatalog, final Spinner catalogSpinner, final Activity activityInstance, int defaultCategorySpnr, final boolean setDefaultValueManual, final boolean setCodeAsName) {
        List<CatalogEntryCaches> catalogEntryCaches = null;
        try {
            final List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(LocatorSpecs.getInstance().getActivityInstance(), catalogName);
            // Only the first catalog found is used; a null or empty lookup appends nothing.
            if (catalogListFromDB != null && catalogListFromDB.size() != 0)
                catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
            if (catalogEntryCaches != null)
            for (CatalogEntryCaches temCatalogEntry : catalogEntryCaches) {
                // Entries are appended, so entries already in the list stay first and share the
                // spinner's indexes.
                resultentCatalog.add(temCatalogEntry);
            }
            final String[] categoryNames = new String[resultentCatalog.size()];
            int i = 0;

            // A null entry leaves a null label, but i still advances, so each label index matches
            // its list position.
            for (CatalogEntryCaches tempCategoryCatalogEntryCaches : resultentCatalog) {
                if (tempCategoryCatalogEntryCaches != null) {
                    if (setCodeAsName) {
                        categoryNames[i] = tempCategoryCatalogEntryCaches.getEntryCode();
                    } else {
                        categoryNames[i] = tempCategoryCatalogEntryCaches.getEntryName();
                    }
                    // The last entry flagged "Y" wins: if entries 1 and 3 are flagged, the
                    // selection is 3. With manual default set, the caller's index is kept.
                    if (tempCategoryCatalogEntryCaches.getIsDefault().equalsIgnoreCase("Y") && !setDefaultValueManual) {
                        defaultCategorySpnr = i;
                    }
                }
                i++;
            }
            // Application of the Array to the Spinner
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(activityInstance, R.layout.locator_simple_spinner_item_medium, categoryNames);

            // Without a spinner, only the list is filled.
            if (catalogSpinner != null) {
                catalogSpinner.setAdapter(adapter);
                catalogSpinner.setSelection(defaultCategorySpnr);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return resultentCatalog;
    }

}
