/*
 * Helpers for picking and looking up entries in catalog lists: finding the default or selected
 * position for a spinner, prepending a blank entry, and reading catalogs through
 * LocalizationHelper's datasource to map an entry code to its name or check that the code exists.
 * Matching is either on the isDefault flag, compared case-insensitively with "Y", or on the entry
 * code ignoring case. When nothing matches, the position methods fall back to 0.
 */
package com.selvimex.androidutils.catalogs;

import android.app.Activity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;

import java.util.ArrayList;
import java.util.List;

public class CatalogUtils 
{	
	private final String YES = "Y";
	/**
	 * Shared instance; the public constructor also writes itself here, so getInstance returns
	 * whichever instance was constructed last.
	 */
	private static CatalogUtils catalogUtils;

	public CatalogUtils()
	{		
		catalogUtils = this;	
	}
	
	public static CatalogUtils getInstance()
	{	
		if (catalogUtils == null) {
			catalogUtils = new CatalogUtils();
		}
		return catalogUtils;
	}
	
	/**
	 * This method is used to get the position of the default catalog 
	 * @param catalogEntryCachesList
	 * @return
	 */
	public int getDefaultCatalogPosition(List<CatalogEntryCaches> catalogEntryCachesList) 
	{
		// The loop has no break, so the last entry flagged "Y" wins: flags at indexes 1 and 3 give
		// 3, while no flag, a null list or null entries give 0.
		int defaultPosition = 0;
		if (catalogEntryCachesList != null) 
		{
			for (int in=0;in<catalogEntryCachesList.size();in++) 
			{
				if (catalogEntryCachesList.get(in) != null) 
				{
					if (catalogEntryCachesList.get(in).getIsDefault() != null) 
					{
						if (catalogEntryCachesList.get(in).getIsDefault().equalsIgnoreCase(YES))
							defaultPosition = in;						
					}
				}
			}
		}
		return defaultPosition;
	}
	
	/**
	 * This method is used to get the default CatalogEntryCaches from given list of CatalogEntryCaches. 
	 * @param catalogEntryCachesList
	 * @return
	 */
	public CatalogEntryCaches getDefaultCatalogEntryCache(List<CatalogEntryCaches> catalogEntryCachesList) 
	{
		if (catalogEntryCachesList != null) 
		{
			for (int in=0;in<catalogEntryCachesList.size();in++) 
			{
				if (catalogEntryCachesList.get(in) != null) 
				{
					if (catalogEntryCachesList.get(in).getIsDefault() != null) 
					{
						if (catalogEntryCachesList.get(in).getIsDefault().equalsIgnoreCase(YES))
							return catalogEntryCachesList.get(in);						
					}
				}
			}
		}
		// Unlike the position method, this returns the first flagged entry, and null when none is
		// flagged.
		return null;
	}
	
	
	
	/**
	 * This method is used to get the position of the default catalog
	 * @param catalogEntryCachesList
	 * @param defaultItemCode
	 * @return
	 */
	public int getDefaultCatalogPosition(List<CatalogEntryCaches> catalogEntryCachesList,String defaultItemCode) 
	{
		int defaultPosition = 0;
		if (catalogEntryCachesList != null) {
			// A null or empty code falls back to the isDefault flag scan, with the same last-match
			// rule as the one-argument overload.
			if (defaultItemCode == null || defaultItemCode.isEmpty())  
			{
				for (int in=0;in<catalogEntryCachesList.size();in++) 
				{
					if (catalogEntryCachesList.get(in) != null) 
					{
						if (catalogEntryCachesList.get(in).getIsDefault() != null) 
						{
							if (catalogEntryCachesList.get(in).getIsDefault().equalsIgnoreCase(YES))
								defaultPosition = in;						
						}
					}
				}									
			}else {
				if (catalogEntryCachesList.size() > 0) {
					// The code search starts at index 1, so index 0, where addEmptyValues puts the
					// blank entry, is never matched; the first match ends the search.
					for (int in=1;in<catalogEntryCachesList.size();in++) {
						if (catalogEntryCachesList.get(in) != null) {
							if (catalogEntryCachesList.get(in).getEntryCode() != null) {
								if (defaultItemCode.equalsIgnoreCase(catalogEntryCachesList.get(in).getEntryCode())) {
									defaultPosition = in;
									break;
								}
							}
						}
					}
				}
			}
		}
		return defaultPosition;
	}
	
	public ArrayList<CatalogEntryCaches> addEmptyValues(ArrayList<CatalogEntryCaches> catalogEntryCacheses) {
		
		if (catalogEntryCacheses != null) {
			// The blank entry has an empty code and name and is inserted at index 0, shifting
			// every existing entry up by one; the same list is changed and returned, and null
			// passes through unchanged.
			CatalogEntryCaches catalogEntryCaches = new CatalogEntryCaches();
			catalogEntryCaches.setEntryCode("");
			catalogEntryCaches.setEntryName("");
			catalogEntryCacheses.add(0,catalogEntryCaches);
		}		
		return catalogEntryCacheses;
	}
	
	/**
	 * This method is used to get the List<CatalogItem> from DB
	 * @param catalogName
	 * @param activity
	 * @return
	 */
	public List<CatalogItem> getCatalogsFromDB(String catalogName,Activity activity) 
	{
		List<CatalogItem> catalogItemList = null;
		catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
		return catalogItemList;
	}
	
	/**
	 * This method is used to get the name from the Catalog value
	 * @param activity
	 * @param catalogName
	 * @param entryCode
	 * @return
	 */
	public String getNameFromCatalog(Activity activity,String catalogName,String entryCode)  
	{				
		List<CatalogEntryCaches> catalogEntryCachesList = null;
		List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
		if (catalogItemList != null && catalogItemList.size() != 0) {
			// Only the first CatalogItem returned for this catalog name is searched.
			catalogEntryCachesList = catalogItemList.get(0).getCatalogEntryCaches();			
		} 
		if (catalogEntryCachesList != null) {						
			for (int in=0;in<catalogEntryCachesList.size();in++) {
				if (catalogEntryCachesList.get(in).getEntryCode().equalsIgnoreCase(entryCode)) {
					entryCode = catalogEntryCachesList.get(in).getEntryName();
					break;
				}
			}
		} 
		// When no entry matches, or the catalog is missing, the given code is returned unchanged,
		// so the caller gets the code itself as a fallback name.
		return entryCode;
	}
	
	/**
	 * This method is used to get the selected position from catalog
	 * @param catalogEntryCachesList
	 * @param selectedItemName
	 * @return
	 */
	public int getSlectdPositionFromCatalog(ArrayList<CatalogEntryCaches> catalogEntryCachesList,String selectedItemName) 
	{
		// Matches selectedItemName against entry codes, not names; 0 is returned both for a match
		// at index 0 and for no match, including null arguments.
		int selectedPosition = 0;
		if (selectedItemName != null && catalogEntryCachesList != null) {
			try {
				
				if (catalogEntryCachesList.size() > 0) {
					for (int in=0;in<catalogEntryCachesList.size();in++) {
						if (catalogEntryCachesList.get(in) != null) {
							if (catalogEntryCachesList.get(in).getEntryCode() != null) {
								if (catalogEntryCachesList.get(in).getEntryCode().equalsIgnoreCase(selectedItemName)) {
									selectedPosition = in;
									break;
								}
							}
						}
					}
				}				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return selectedPosition;
	}
	
	/**
	 * This method is used for validation 
	 * @param activity
	 * @param catalogName
	 * @param entryCode
	 * @return
	 */
	public boolean isValidCatalogEntryCode(Activity activity,String catalogName,String entryCode)  
	{				
		List<CatalogEntryCaches> catalogEntryCachesList = null;
		List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
		if (catalogItemList != null && catalogItemList.size() != 0) {
			// As in getNameFromCatalog, only the first CatalogItem's entries are checked, and a
			// missing or empty catalog yields false.
			catalogEntryCachesList = catalogItemList.get(0).getCatalogEntryCaches();			
		} 
		if (catalogEntryCachesList != null) {						
			for (int in=0;in<catalogEntryCachesList.size();in++) {
				if (catalogEntryCachesList.get(in).getEntryCode().equalsIgnoreCase(entryCode)) {
					return true;
				}
			}
		} 
		return false;
	}
}
