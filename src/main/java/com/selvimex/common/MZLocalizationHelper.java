/*
 * Fetches named catalogs from the server and keeps their entry codes and names in a static lookup
 * map for localised labels. getAppCatalogs builds a request with one entry per name and hands it
 * to RetrieveCatalogs, with this object as the callback. On success the returned items are stored
 * through the shared localization datasource, then read back and loaded by setCatalogsData. On a
 * failure that carries app messages, the previously stored catalogs are loaded instead.
 * setCatalogsData also hands the first catalog's entries, as dropdown items, to the optional
 * listener together with the catalog definition given at construction.
 */
package com.selvimex.common;

import android.app.Activity;

import com.google.gson.Gson;
import com.selvimex.catalogs.RetrieveCatalogListListener;
import com.selvimex.catalogs.RetrieveCatalogs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Locale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class used to get the catalogs from server and from database
 * and this class also provides localized strings based on the key from catalog..
 */
public class MZLocalizationHelper implements RetrieveCatalogListListener {

    /**
     * Shared by all instances and replaced by a new map on each setCatalogsData call, so it
     * reflects only the latest catalog set.
     */
    public static Map<String, String> catalogsMap;

    private Activity mActivityInstance;


    /**
     * May be null, in which case catalogs only fill catalogsMap.
     */
    private GetAsyncTaskListener getAsyncTaskListener;

    /**
     * Returned unchanged to the listener so it can tell which catalog definition the items belong
     * to.
     */
    private CatalogDefn curCatDefn;


    public MZLocalizationHelper(Activity mzActivity, GetAsyncTaskListener mgetAsyncTaskListener, CatalogDefn curCatDefn) {
        mActivityInstance = mzActivity;
        getAsyncTaskListener = mgetAsyncTaskListener;
        this.curCatDefn =curCatDefn;
    }

    @Override
    public void onRetrieveAllCatalogsAsList(MizeResponse mizeResponse) {
         Gson gson = new Gson();
        if (mizeResponse != null) {

            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                 // Serialising the items and parsing them again in the success handler turns the
                 // generic items into a CatalogItem array.
                 String catalogsResponse = gson.toJson(mizeResponse.getItems());
                handleRetrieveAllCatalogsSuccess(catalogsResponse);
            } else {
                 String errorMessage = gson.toJson(mizeResponse.getMeta());
                handleRetrieveAllCatalogsFailure(errorMessage);
            }
        }

    }

    private void handleRetrieveAllCatalogsSuccess(String response) {
        CatalogItem[] catalogList = new Gson().fromJson(response, CatalogItem[].class);

        if (catalogList != null) {
                saveLocaleCatalogsToDB(mActivityInstance,catalogList);
        }

        // Runs even when the list is null, so the shared datasource is closed after every
        // successful reply.
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.close();

    }

    private void handleRetrieveAllCatalogsFailure(String error) {
        Meta mResponse = new Gson().fromJson(error, Meta.class);
        if (mResponse != null) {

            // Without app messages nothing is loaded from the database and catalogsMap keeps its
            // earlier contents.
            if ((mResponse.getAppMessages() != null) && (mResponse.getAppMessages().size() > 0)) {
                List<CatalogItem> catalogs = retrieveCatalogsFromDB(mActivityInstance);
                setCatalogsData(catalogs);
            }
        }

        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.close();
    }


    public  void saveLocaleCatalogsToDB(Activity activity, CatalogItem[] catalogItems) {
        if (catalogItems != null && catalogItems.length > 0) {
            com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.setLocaleCatalogs(catalogItems, activity);
             // Reading back after saving makes the map reflect what the database now holds.
             List<CatalogItem> appLabels = retrieveCatalogsFromDB(activity);
                setCatalogsData(appLabels);
        }
    }

    public  List<CatalogItem> retrieveCatalogsFromDB(Activity activity) {

        List<CatalogItem> appLabels = com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.getLocaleCatalogs(activity);
        // The datasource is closed right after reading, so each read opens it afresh.
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.close();
        return appLabels;
    }

    public void getAppCatalogs( Activity activity, List<String> names) {
        // Replaces the activity that the callback handlers later use for database access.
        mActivityInstance = activity;
        CatalogNamesArray catalogsRequest = constructCatalogs(names);
        RetrieveCatalogs listOfCatalogs = new RetrieveCatalogs(this);
        listOfCatalogs.getListOfCatalogs(activity, null ,catalogsRequest);
    }

    private CatalogNamesArray constructCatalogs(List<String> names) {
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
        List<CatalogNames> catalogNamesList = new ArrayList<>();
        try {
            // Null or empty names leave the catalog names of the request unset.
            if (names != null) {
                if (names.size() > 0) {
                    for (int i = 0; i < names.size(); i++) {
                        CatalogNames catalogNames = new CatalogNames();
                        catalogNamesList.add(createCatalog(names.get(i), catalogNames));
                    }
                    catalogNamesArray.setCatalogNames(catalogNamesList);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return catalogNamesArray;
    }

    private CatalogNames createCatalog(String key, CatalogNames cataloObject) {
        Locale locale = new Locale();
        // Each requested catalog carries one entry with empty language and country codes.
        locale.setLanguageCode("");
        locale.setCountryCode("");
        CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
        catalogEntryIntl.setLocale(locale);
        List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<>();
        catalogEntryIntlList.add(catalogEntryIntl);

        CatalogEntry catalogEntry = new CatalogEntry();
        catalogEntry.setCatalogEntryIntl(catalogEntryIntlList);
        List<CatalogEntry> catalogEntryList = new ArrayList<>();
        catalogEntryList.add(catalogEntry);
        cataloObject.setCatalogName(key);
        cataloObject.setCatalogEntry(catalogEntryList);
        cataloObject.setLastAccessedTime(null);
        return cataloObject;
    }

	public void setCatalogsData(List<CatalogItem> app) {
        catalogsMap = new HashMap<>();
        // Entries from all catalogs share one map, so a repeated code keeps the last name: entries
        // A to Alpha, then A to Other, leave A mapped to Other.
        for (int i = 0; i< app.size(); i++){
            for(int j=0; j<app.get(i).getCatalogEntryCaches().size(); j++){
                catalogsMap.put(app.get(i).getCatalogEntryCaches().get(j).getEntryCode(), app.get(i).getCatalogEntryCaches().get(j).getEntryName());
            }
        }
        if(getAsyncTaskListener != null) {
            System.out.println(" localizationCataloglListener called  == ");
            if ((app == null) || (app.size() == 0)) {
                return;
            }

            // Only the first catalog becomes dropdown items; for catalogs X and Y returned in that
            // order, the listener receives only X's entries.
            List<CatalogEntryCaches> catalogEntryCaches = app.get(0).getCatalogEntryCaches();
            if ((catalogEntryCaches != null) && (catalogEntryCaches.size() > 0)) {
                ArrayList<DropdownModel> catalogItemList = new ArrayList<DropdownModel>(catalogEntryCaches.size());
                for (CatalogEntryCaches curCatalogCache : catalogEntryCaches) {
                    DropdownModel curCatalogItem = new DropdownModel();
                    curCatalogItem.setCode(curCatalogCache.getEntryCode());
                    curCatalogItem.setName(curCatalogCache.getEntryName());
                    curCatalogItem.setIsActive(curCatalogCache.getIsActive());
                    curCatalogItem.setIsDefault(curCatalogCache.getIsDefault());
                    catalogItemList.add(curCatalogItem);
                }
                // Skipped when the first catalog has no entries, so the listener is not called
                // then.
                getAsyncTaskListener.OnTaskCompleted(catalogItemList,curCatDefn);
            }
        }
    }

}
