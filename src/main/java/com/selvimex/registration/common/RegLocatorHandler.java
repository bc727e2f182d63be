/*
 * Holds one shared list of location items together with a weak reference to the activity passed in
 * with it, and fills spinners from cached catalogs. getLocatorCatalogs uses that stored activity
 * for its database lookup, then appends the named catalog's entries to the caller's list and
 * builds a spinner adapter from that whole list.
 */
package com.selvimex.registration.common;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

//To implement catalogs as singleton
public class RegLocatorHandler  
{
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static RegLocatorHandler ourInstance = new RegLocatorHandler();
	private List<LocationItem> resultLocationItem;

	private WeakReference<Activity> activityRef;

	public static RegLocatorHandler getInstance() {
		return ourInstance;
	}

	private RegLocatorHandler() {
	}

	
	public List<LocationItem> getResultLocationItem() {
		return resultLocationItem;
	}

	/**
	 * The stored activity is what getLocatorCatalogs uses for the database lookup. Until this is
	 * called, or once that activity has been collected, it is null.
	 */
	public void setResultLocationItem(
			List<LocationItem> resultLocationItem, Activity activity) {
		this.resultLocationItem = resultLocationItem;
		this.activityRef = new WeakReference<Activity>(activity);
	}

	public List<CatalogEntryCaches> getLocatorCatalogs(String catalogName,
			List<CatalogEntryCaches> resultentCatalog, Spinner catalogSpinner, Activity activityInstance, int defaultCategorySpnr, boolean setDefaultValueManual, boolean setCodeAsName)
	{
		int i=0;
		try 
		{
			List<CatalogEntryCaches> catalogEntryCaches = null;

			Activity activity = activityRef == null ? null : activityRef.get();
			List<CatalogItem> catalogListFromDB= LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
			if (catalogListFromDB!=null &&
					catalogListFromDB.size()!= 0)
			{
				// Only the first catalog returned for the name is used; a null or empty result
				// leaves the caller's list unchanged.
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}
			if (catalogEntryCaches != null)
			{
				for(CatalogEntryCaches temCatalogEntry : catalogEntryCaches)
				{
					// Entries are appended, so anything already in resultentCatalog stays in front
					// of them and also becomes a spinner label.
					resultentCatalog.add(temCatalogEntry);
				}
			}

			// Initializing category names 
			String[] categoryNames = new String[resultentCatalog.size()];
			Iterator<CatalogEntryCaches> iterator = resultentCatalog.iterator();
			while (iterator.hasNext()) 
			{
				CatalogEntryCaches tempCategoryCatalogEntryCaches = iterator.next();

				// A null entry leaves a null label in the array, but i still advances, so each
				// label index matches its list position.
				if (tempCategoryCatalogEntryCaches!=null) {
					if (setCodeAsName){
						categoryNames[i] = tempCategoryCatalogEntryCaches.getEntryCode();
					}
					else{
						categoryNames[i] = tempCategoryCatalogEntryCaches.getEntryName();
					}

					// Setting default category
					if (tempCategoryCatalogEntryCaches.getIsDefault().equalsIgnoreCase("Y")) 
					{
						// Unless the caller fixes the selection, each entry flagged Y moves it to
						// that entry's index, so the last one wins; one existing entry plus two
						// from the database with the second flagged gives three labels and
						// selection 2.
						if(setDefaultValueManual==false)
						{
							defaultCategorySpnr = i;
						}
					}
				}
				i++;
			}  
			// Setting and populating categories
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activityInstance, R.layout.locator_simple_spinner_item_medium, categoryNames);
			
			if (catalogSpinner!=null)
			{
				catalogSpinner.setAdapter(adapter);
				catalogSpinner.setSelection(defaultCategorySpnr);
			}
		}
		catch (Exception e) 
		{
			// Any exception, including a null default flag, skips the spinner update and returns
			// the list with whatever entries were already appended.
			e.printStackTrace();
		}
		return resultentCatalog;

	}

}
