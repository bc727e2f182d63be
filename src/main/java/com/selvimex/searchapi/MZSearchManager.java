package com.selvimex.searchapi;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.search.Searchtem;
import com.selvimex.savedsearch.SavedSearchItem;

import java.util.Map;

/**
 * The search API of the backend: search results (lists of entities for the home, inbox, lookup
 * and global search screens), their counts, the search attributes (entity definitions) and the
 * saved searches. SearchFactory hands out the implementation.
 */
public interface MZSearchManager {

    MizeResponse<Searchtem> getPDIsList(Map<String, String> map);

    MizeResponse<HomeList> getPdiList(String content, Map<String, String> map);

    MizeResponse<HomeList> getPdiList(String content, Map<String, String> map, boolean searchResults);

    MizeResponse<HomeList> getOfflinePdiList(String offlineUrl, String content, Map<String, String> map);

    MizeResponse<SavedSearchItem> getSavedSearch(Map<String, String> urlParameterMap);

    MizeResponse<SavedSearchDetailItem> getSavedSearchItem(Map<String, String> urlParameterMap);

    MizeResponse<SavedSearchDetailItem> getSearchAttributesforWithOutLoginUsers(String isPublic,
                                                                               Map<String, String> urlParameterMap);

    MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> urlParameterMap);

    MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> urlParameterMap,
                                                           boolean entityDefination);

    MizeResponse<HomeList> getProductList(String inspectionform, Map<String, String> map);

    MizeResponse<HomeList> getProductList(String inspectionform, Map<String, String> map, boolean searchResults);

    MizeResponse<HomeList> getProductList(String inspectionform, Map<String, String> map, boolean searchResults,
                                          boolean isUTFFormat);

    MizeResponse<HomeList> getProductListforWithOutLoginUsers(String isPublic, String inspectionform,
                                                              Map<String, String> map);

    MizeResponse getsearchResultsCount(String inspectionform, Map<String, String> map);

    MizeResponse<SavedSearchDetailItem> getNotificationsAttributes(Map<String, String> urlParameterMap);
}
