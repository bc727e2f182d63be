/*
 * Builds the option lists for dynamic form dropdowns from named catalog definitions, and hands
 * each list to a GetAsyncTaskListener as DropdownModel items together with the CatalogDefn that
 * produced it. loadCatalogDefnFromJSON must run first to load the definition map from offline
 * storage. getCatalogItemList then reads the catalog name and row indices from a Bundle and fills
 * index placeholders in a copy of the definition. It then picks a handler by catalog type: the
 * local catalog database, saved preferences, the user session, or a server task whose result comes
 * back later through a callback. All request state sits in fields of one shared instance, so
 * requests that overlap overwrite each other's indices and results.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MZDropdownController implements Constants {

    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call, so
     * the fields below are shared by every screen that uses it.
     */
    private static MZDropdownController INSTANCE = new MZDropdownController();

    public static MZDropdownController getInstance() {
        return INSTANCE;
    }

    /**
     * These fields outlive a single call because the controller is a process-wide singleton. A
     * null bundle reuses the previous catalogName, index and repeatedIndex. appendMapModelKey is
     * reset to null when a non-null bundle does not contain that key.
     */
    String catalogName="",index = "0", repeatedIndex = "0",selectedCountryCode = null;
    /**
     * Maps catalog name to its definition. It stays null until loadCatalogDefnFromJSON runs, and
     * while it is null or empty every getCatalogItemList call completes with (null, null).
     */
    private HashMap<String, CatalogDefn> catalogDefnList;
    /**
     * Holds the most recent list handed to a listener. Handlers assign a new ArrayList rather than
     * clearing the old one, so a list a listener already received is not changed by later
     * requests.
     */
    private ArrayList<DropdownModel> catalogItemList;
    /**
     * When non-null, handleDyCacheCatalog puts the form value found under this key in front of the
     * catalog name, ahead of any append settings in the definition.
     */
    String appendMapModelKey=null;
    MZDomainUtils domainUtils;

    /**
     * Replaces the whole definition map with the JSON stored under the activity's meta storage
     * name plus "_CATALOG_DEFN". The cast means mzContext must be an MZBaseDyActivity. If nothing
     * is stored, Gson returns null for a null string and the map becomes null.
     */
    public void loadCatalogDefnFromJSON(Activity mzContext) {
        String storageName = Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME);
        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
        String dropdownCatalogDefinationsString = offlineDataHelper.getEntityFromDB(mzContext, storageName + "_CATALOG_DEFN");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // CatalogDefn values instead of plain maps.
        Type catalogDefnTypeListType = new TypeToken<HashMap<String, CatalogDefn>>() {
        }.getType();
        catalogDefnList = gson.fromJson(dropdownCatalogDefinationsString, catalogDefnTypeListType);
    }

    public void getCatalogItemListFromCache(Bundle cBundle, final Activity mzContext, final GetAsyncTaskListener getAsyncTaskListener) throws UIException {
        catalogItemList=null;

    }

    /**
     * Entry point for filling one dropdown. It updates the shared request fields from cBundle,
     * looks up the definition, and hands off to exactly one handler or completes at once with
     * (null, null). Most handlers report later on a callback, and some paths, such as a cache
     * miss, an offline device or a failed response, end without calling the listener.
     */
    public void getCatalogItemList(Bundle cBundle, final Activity mzContext, final GetAsyncTaskListener getAsyncTaskListener) throws UIException {
        catalogItemList=null;

        // A null bundle keeps the values from the previous request, so a repeat call re-runs the
        // last catalog with the same indices.
        if(cBundle!=null) {
            // A bundle without CATALOG_NAME sets the name to null, and the call then only
            // completes with (null, null).
            if(cBundle.getString("CATALOG_NAME")!=null)
                catalogName = cBundle.getString("CATALOG_NAME");
            else
                catalogName = null;
            if(cBundle.getString("INDEX")!=null)
                index = cBundle.getString("INDEX");
            else
                index = "0";
            if(cBundle.getString("REPEATEDINDEX")!=null)
                repeatedIndex = cBundle.getString("REPEATEDINDEX");
            else
                repeatedIndex = "0";
            // containsKey is used here, so a key that is present but mapped to null also sets the
            // field to null.
            if(cBundle.containsKey("appendMapModelKey"))
                appendMapModelKey=cBundle.getString("appendMapModelKey");
            else
                appendMapModelKey=null;
        }
        Log.e("LOADCATALOG", " getCatalogItemList - catalogName : "+ catalogName);
        if(catalogName!=null) {
            if (catalogDefnList != null && catalogDefnList.size() > 0) {
                // This is the only path that throws. An unknown name, or a name mapped to null,
                // surfaces as a UIException to the caller and does not reach the listener.
                if (!catalogDefnList.containsKey(catalogName) ||
                        catalogDefnList.get(catalogName) == null)
                    throw new UIException("No CatalogDefn found for given catalogName : " + catalogName);
                // Passed to the handlers but never assigned here, and none of the handlers below
                // read it.
                DropdownModel curCatalogItem = null;
                CatalogDefn curCatalogDefnObj = catalogDefnList.get(catalogName);
                // Works on a copy, so the stored definition keeps its placeholders for other rows.
                // For example, with INDEX "2", a key "items[index].code" in the copy becomes
                // "items[2].code".
                curCatalogDefnObj = updateCatalogDefn(curCatalogDefnObj, index, repeatedIndex);
                /**
                 * type 1 : Retrieve from local cache for static dropdowns
                 */

                if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("cache")) {
                    // Type names are compared ignoring case. The definition must have a catalog
                    // type, because getCatalogType is dereferenced without a null check.
                    handleCacheCatalog(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                }
                /**
                 * type1.5 Retrieve from local cache for dynamic dropdowns
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("dyCache")) {
                    handleDyCacheCatalog(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                }

                /**
                 * type 2 : Retrieve from server through a GET request
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("serviceGET")) {
                    handleGetCatalog(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                }

                /**
                 * type 3 : Retrieve cross reference entries from server
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("XREF")) {
                    handleXREFCatalog(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);

                }

                /**
                 * type 4 : POST catalogs (countries, states or others)
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("POST")) {
                    // For POST definitions the service URL picks the handler. URLs containing
                    // "countries/retrieve" or "states/retrieve" go to the same handlers as the
                    // "country" and "state" types, and all others go to handlePOSTCatalog.
                    if (curCatalogDefnObj.getServiceURL().contains("countries/retrieve")) {
                        handleCountryList(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                    } else if (curCatalogDefnObj.getServiceURL().contains("states/retrieve")) {
                        // The field is only the starting value. handleStateList assigns the code
                        // it finds to its own parameter, so this call leaves the field unchanged.
                        handleStateList(selectedCountryCode, mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                    } else {
                        handlePOSTCatalog(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                    }
                }

                /**
                 * Countries List
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("country")) {
                    handleCountryList(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                }

                /**
                 * States List
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("state")) {
                    handleStateList(selectedCountryCode, mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                }

                /**
                 * Brands List
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("usersession_brands")) {
                    handleBrandsList(mzContext, catalogName, curCatalogItem, getAsyncTaskListener, curCatalogDefnObj);
                }

                /**
                 * Applicable Form Names List
                 */
                else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("forms")) {
                    handleApplicableFormNames(mzContext,getAsyncTaskListener,curCatalogDefnObj);
                } else {
                    // An unrecognised catalog type still notifies the listener, with no list and
                    // no definition.
                    getAsyncTaskListener.OnTaskCompleted(null, null);
                }
            } else {
                // A missing or empty definition map completes the request first and then logs.
                getAsyncTaskListener.OnTaskCompleted(null, null);
                Log.e("UIException:", " CatalogDefnList cannot be null  ");
            }
        }
        else {
            getAsyncTaskListener.OnTaskCompleted(null,null);

        }
    }

    /**
     * Uses the country list saved under the COUNTRY_LIST preference when one exists. Otherwise it
     * fetches the list from the server and saves it first. Both paths map each country to a
     * DropdownModel whose code and code3 are the country's getCode3 value, so the stored selection
     * is that code, which handleStateList later sends as "code3". An empty array or a parse error
     * ends without calling the listener.
     */
    private void handleCountryList(final Activity mzContext, String catalogName, DropdownModel curCatalogItem,
                                   final GetAsyncTaskListener getAsyncTaskListener, final CatalogDefn curCatalogDefnObj) {
        catalogItemList = null;
        // An empty saved string counts as missing and triggers a fetch.
        if(CommonUtilities.getInstance().getPreference(mzContext,"COUNTRY_LIST")!=null &&
                !CommonUtilities.getInstance().getPreference(mzContext,"COUNTRY_LIST").isEmpty()) {
            try {
                Gson gson = new Gson();
                Country[] countryArray =  gson.fromJson(CommonUtilities.getInstance().getPreference(mzContext,"COUNTRY_LIST"), Country[].class);
                if (countryArray != null && countryArray.length > 0) {
                    catalogItemList = new ArrayList<>();
                    for (Country curCountry : countryArray) {
                        DropdownModel curDdModel = new DropdownModel();
                        curDdModel.setName(curCountry.getName());
                        curDdModel.setCode(curCountry.getCode3());
                        curDdModel.setCode3(curCountry.getCode3());
                        catalogItemList.add(curDdModel);
                    }
                    getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
                }
            }catch (Exception ex)
            {
                // Parse failures are only printed, and the listener is not notified.
                ex.printStackTrace();
            }
        }
        else
        {
            // Only a response whose meta status is SUCCESS and whose items are non-null builds a
            // list. Any other response leaves the listener uncalled.
            RetrieveCountryListListener countryListener = new RetrieveCountryListListener(){
                @Override
                public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                    if(mizeResponse!=null) {
                        if(mizeResponse!=null && mizeResponse.getMeta()!=null &&
                                mizeResponse.getMeta().getStatus()!=null &&
                                mizeResponse.getItems()!=null &&
                                mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String countryList =gson.toJson(mizeResponse.getItems());
                            // Saved before parsing, so later calls take the cached branch even if
                            // building the list below fails.
                            CommonUtilities.getInstance().savePreference(mzContext,"COUNTRY_LIST",countryList);

                           try{
                                    Gson gson2 = new Gson();
                                   // Reads back the string just saved rather than converting the
                                   // items directly, so the fresh and cached paths parse exactly
                                   // the same text.
                                   Country[] countryArray =  gson2.fromJson(CommonUtilities.getInstance().getPreference(mzContext,"COUNTRY_LIST"), Country[].class);
                                   if (countryArray != null && countryArray.length > 0) {
                                       catalogItemList = new ArrayList<>();
                                       for (Country curCountry : countryArray) {
                                           DropdownModel curDdModel = new DropdownModel();
                                           curDdModel.setName(curCountry.getName());
                                           curDdModel.setCode(curCountry.getCode3());
                                           curDdModel.setCode3(curCountry.getCode3());
                                           catalogItemList.add(curDdModel);
                                       }
                                       getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
                                   }

                                }catch (Exception e)
                                {

                                }
                        }
                    }
                }
            };

            // The request body is built by string concatenation from the LANG_CODE and
            // COUNTRY_CODE preferences. A null preference appears in the JSON as the text null.
            String json = "{\"intls\":[{\"locale\":{\"languageCode\":\""+CommonUtilities.getInstance().getPreference(mzContext,"LANG_CODE")+"\",\"countryCode\":\""+CommonUtilities.getInstance().getPreference(mzContext,"COUNTRY_CODE")+"\"}}]}";
            Bundle bundle = new Bundle();
            bundle.putString("json",json);
            // The result arrives through countryListener, not as a return value.
            new RetrieveCountries(countryListener).getListOfCountries(mzContext, bundle);

        }
    }

    /**
     * Loads the list of applicable form names by POSTing to a fixed URL. The body is the
     * definition's postJSONStr, with each replaceKeys model key text swapped for a value taken
     * from the form data, the user session or the current date. The swap is a plain text replace,
     * so a model key matches wherever its text appears in the body, including inside other words.
     */
    private void handleApplicableFormNames(final Activity mzContext, final GetAsyncTaskListener getAsyncTaskListener, final CatalogDefn curCatalogDefnObj) {
        catalogItemList=null;
        Bundle bundle=null;
        // Without a definition or postJSONStr, the request is still sent, with an empty body.
        String POSTJSONSTR="";
        if(curCatalogDefnObj!=null && curCatalogDefnObj.getPostJSONStr()!=null ) {
            POSTJSONSTR = curCatalogDefnObj.getPostJSONStr().toString();
            ArrayList<LookupParam> replaceKeys = curCatalogDefnObj.getReplaceKeys();
            if (replaceKeys != null && replaceKeys.size() > 0) {
                String replacementVal;
                for (LookupParam curParam : replaceKeys) {
                    // Params without a model key or model object are skipped, so their placeholder
                    // text stays in the body.
                    if (curParam.getModelKey() == null || curParam.getModelObject() == null)
                        continue;
                    if (curParam.getModelObject().equalsIgnoreCase("SELF")) {
                        if (POSTJSONSTR.contains(curParam.getModelKey())) {
                            replacementVal = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString).getValue(curParam.getModelKey());
                            // A null, empty or literal "null" value deletes the placeholder. For
                            // example, {"brand":"BRAND_KEY"} becomes {"brand":""}.
                            if (replacementVal == null || replacementVal.isEmpty() || replacementVal.equalsIgnoreCase("null"))
                                POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), "");
                            else {
                                // The value is escaped for use inside a JSON string.
                                String escapedValue = JSONObject.quote(replacementVal);
                                // quote returns the value wrapped in double quotes, and substring
                                // drops those two outer quotes. For example, A"B is quoted as
                                // "A\"B", and the text A\"B is inserted, which keeps the
                                // surrounding JSON string valid.
                                POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), escapedValue.substring(1, escapedValue.length() - 1));
                            }
                        }
                    } else if (curParam.getModelObject().equalsIgnoreCase("userSession")) {
                        if (POSTJSONSTR.contains(curParam.getModelKey())) {
                            MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            // The whole session object is serialized to JSON and the key is looked
                            // up in it. The value is inserted as-is, without the quoting used for
                            // SELF.
                            replacementVal = MZDomainUtils.getValueForKey(curParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                            if (replacementVal == null || replacementVal.isEmpty() || replacementVal.equalsIgnoreCase("null"))
                                POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), "");
                            else
                                POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), replacementVal);
                        }

                    } else if (curParam.getModelObject().equalsIgnoreCase("CURRENT_DATE")) {
                        // Uses the user's default date format. There is no contains check here,
                        // but replace leaves the body unchanged when the key text is absent.
                        replacementVal = CommonUtilities.getInstance().getDefaultDateFormatOfUser(mzContext).format(Calendar.getInstance().getTime());
                        if (replacementVal == null || replacementVal.isEmpty() || replacementVal.equalsIgnoreCase("null"))
                            POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), "");
                        else
                            POSTJSONSTR = POSTJSONSTR.replace(curParam.getModelKey(), replacementVal);
                    }
                }
                Log.e("POSTJSONSTR", POSTJSONSTR);
            }

        }
        bundle = new Bundle();
        // Ignores the definition's service URL and always posts to this path.
        bundle.putString("URL", "/inspectionForm/applicableForms");
        bundle.putString("postString", POSTJSONSTR);
        // Only OnTaskCompleted acts. The start and progress callbacks are empty.
        GenericPostDataAsyncTaskPost serviceTask = new GenericPostDataAsyncTaskPost(mzContext, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completion) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response, a non-SUCCESS status, null items, an empty list or a parse
                // error all end without calling the listener.
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null &&
                            mizeResponse.getMeta().getStatus() != null &&
                            mizeResponse.getItems() != null &&
                            mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        Gson gson1 = new Gson();
                        String respJson = gson1.toJson(mizeResponse.getItems());
                        try {
                            // The items are re-serialized and parsed again as
                            // FormNameDropDownModel so Gson can map each one's name and code. The
                            // code fills both code and code3.
                            Type formNameDropdown = new TypeToken<ArrayList<FormNameDropDownModel>>() {
                            }.getType();
                            ArrayList<FormNameDropDownModel> formNameDropDownModelList = gson1.fromJson(respJson, formNameDropdown);
                            if (formNameDropDownModelList != null && formNameDropDownModelList.size() > 0) {
                                catalogItemList = new ArrayList<>();
                                for (FormNameDropDownModel formNameDropDownModel : formNameDropDownModelList) {
                                    DropdownModel curDdModel = new DropdownModel();
                                    curDdModel.setName(formNameDropDownModel.getName());
                                    curDdModel.setCode(formNameDropDownModel.getCode());
                                    curDdModel.setCode3(formNameDropDownModel.getCode());
                                    catalogItemList.add(curDdModel);
                                }
                                getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        // Started with execute(), whereas the other server handlers use executeOnExecutor with
        // AsyncTaskManager.THREAD_POOL.
        serviceTask.execute();
    }

    /**
     * Finds the country code in the form or session, then fetches that country's states. Service
     * params must not be null, because the array is iterated without a check. A param qualifies
     * when its model key or model key type contains "country", and when several qualify the last
     * one wins. For example, model key "address.country" with object SELF reads that form value.
     */
    private void handleStateList(String selectedCountryCode, final Activity mzContext, String catalogName, DropdownModel curCatalogItem, final GetAsyncTaskListener getAsyncTaskListener, final CatalogDefn curCatalogDefnObj) {
        catalogItemList=null;
        ServiceParams[] sParamArr = curCatalogDefnObj.getServiceParams();
        for(ServiceParams sParam : sParamArr)
        {
            if((sParam.getModelKey()!=null && sParam.getModelKey().contains("country")) ||
                    (sParam.getModelKeyType()!=null && sParam.getModelKeyType().contains("country")) )
            {
                selectedCountryCode = getValueForModelKey(sParam.getModelObject(),sParam.getModelKey(),mzContext);
                Log.e(" COUNTRYCODE  " , " "+selectedCountryCode);
            }
        }
        // A blank or missing code reports (null, definition), so the caller gets an empty result
        // rather than silence.
        if(selectedCountryCode!=null && selectedCountryCode.trim().length()>0 )
        {
            RetreiveStateListener statesListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse mizeResponse) {
                    if(mizeResponse!=null) {
                        // A status other than SUCCESS, or null items, reports (null, definition).
                        // A null meta or status, or an empty state array, sends no callback at
                        // all.
                        if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null) {
                            if(mizeResponse.getItems()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson1 = new Gson();
                                String jsonString = gson1.toJson(mizeResponse.getItems());
                                State[] stateArray = gson1.fromJson(jsonString, State[].class);
                                if (stateArray != null && stateArray.length > 0) {
                                    catalogItemList = new ArrayList<>();
                                    for (State curState : stateArray) {
                                        DropdownModel curDdModel = new DropdownModel();
                                        curDdModel.setName(curState.getName());
                                        curDdModel.setCode(curState.getCode());
                                        // The state code fills both code and code3.
                                        curDdModel.setCode3(curState.getCode());
                                        catalogItemList.add(curDdModel);
                                    }
                                    getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
                                }
                            } else
                                getAsyncTaskListener.OnTaskCompleted(null, curCatalogDefnObj);
                        }
                    }
                }
            };
            // Reads LANG_CODE straight from the USER_PREF preferences file. The selected country
            // code is sent both as "code3" and as the locale's countryCode.
            SharedPreferences prefs = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String json = "{\"code3\":\""+selectedCountryCode+"\",\"intls\":[{\"locale\":{\"languageCode\":\"" + prefs.getString("LANG_CODE", "") + "\",\"countryCode\":\"" + selectedCountryCode + "\"}}]}";
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            if(!selectedCountryCode.equals(""))
                new RetrieveStates(statesListener).getListOfStates(mzContext, bundle);
        }else {
            getAsyncTaskListener.OnTaskCompleted(null,curCatalogDefnObj);
        }
    }

    private void handlePOSTCatalog(Activity mzContext, String catalogName, DropdownModel curCatalogItem, GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj) {
        catalogItemList=null;
            CatalogDefn curCatDefn = curCatalogDefnObj;
            curCatDefn.getServiceParams();
            SharedPreferences prefs = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String languageCode = prefs.getString("LANG_CODE", "");
            String countryCode = prefs.getString("COUNTRY_CODE", "");
            Locale locale = new Locale();
            locale.setLanguageCode(languageCode);
            locale.setCountryCode(countryCode);

            curCatDefn.getPostBody();

    }

    /**
     * Asks the server for active cross-reference entries of the definition's xref type, in the
     * user's language and country. Each service param becomes one criteria entry, with the param
     * key as its type. The GetDropdownListXrefAysnc task receives the listener itself and reports
     * the result.
     */
    public void handleXREFCatalog(Activity mzContext, String catalogName, DropdownModel curCatalogItem, GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj) {
        catalogItemList=null;
            CatalogDefn curCatDefn = curCatalogDefnObj;
            ServiceParams[] sParamsArr = curCatDefn.getServiceParams();
            EntityXRefRequest xrefReqObj = new EntityXRefRequest();
            xrefReqObj.setType(curCatDefn.getXrefType());
            xrefReqObj.setIsActive("Y");
            SharedPreferences prefs = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String languageCode = prefs.getString("LANG_CODE", "");
            String countryCode = prefs.getString("COUNTRY_CODE", "");
            Locale locale = new Locale();
            locale.setLanguageCode(languageCode);
            locale.setCountryCode(countryCode);
            xrefReqObj.setLocale(locale);

            if (sParamsArr != null && sParamsArr.length > 0) {
                CriteriaList[] criteriaList = new CriteriaList[sParamsArr.length];
                for (int in = 0; in < sParamsArr.length; in++) {
                    criteriaList[in] = new CriteriaList();
                    criteriaList[in].setType(sParamsArr[in].getParamKey());
                    // Every service param must have a model object. "NONE" sends the model key
                    // text itself as a literal value, and any other object resolves the key
                    // through getValueForModelKey.
                    if (sParamsArr[in].getModelObject().equalsIgnoreCase("NONE")) {
                        criteriaList[in].setValue(sParamsArr[in].getModelKey());
                    } else {
                        String value = getValueForModelKey(sParamsArr[in].getModelObject(), sParamsArr[in].getModelKey(), mzContext);
                        criteriaList[in].setValue(value);
                    }
                }
                xrefReqObj.setCriteriaList(criteriaList);
            }

            // setAllCatalog is true only when Utils reports one of these two client identifiers
            // and the catalog is Complaint, Cause or CorrectiveAction, ignoring case. It is false
            // in every other case.
            if(Utils.getInstance().isAClient("csmd") || Utils.getInstance().isAClient("hp")){
                if(catalogName!=null && (catalogName.equalsIgnoreCase("Complaint") || catalogName.equalsIgnoreCase("Cause") || catalogName.equalsIgnoreCase("CorrectiveAction")))
                    xrefReqObj.setAllCatalog(true);
                else
                    xrefReqObj.setAllCatalog(false);
            }else{
                xrefReqObj.setAllCatalog(false);
            }
            String entityXRefJsonStr = new Gson().toJson(xrefReqObj);
            Bundle bundle = new Bundle();
            // Explicitly null because the request data travels in POST_DATA_STR.
            bundle.putString("PARAM_LIST", null);
            bundle.putString("POST_DATA_STR", entityXRefJsonStr);
            // The configured URL is trimmed and given a leading slash. It must not be null.
            bundle.putString("SERVICE_URL", "/" + curCatDefn.getServiceURL().trim());
            // The definition used, with its indices already substituted, travels with the task as
            // JSON.
            bundle.putString("CATALOG_DEFN", new Gson().toJson(curCatDefn));
            // When offline, only a dialog is shown and the listener is never called.
            if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                GetDropdownListXrefAysnc serviceTask = new GetDropdownListXrefAysnc(mzContext, bundle, getAsyncTaskListener);
                serviceTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
            }
    }

    /**
     * Calls a GET service with query parameters built from the definition's service params, which
     * must not be null. A param with a full condition (key, object and value all non-blank) is
     * included only when the resolved condition value matches, trimmed and ignoring case. For
     * example, condition object SELF, key "type" and value "A" include the param only when the
     * form's "type" is "a" or " A ".
     */
    public void handleGetCatalog(Activity mzContext, String catalogName, DropdownModel curCatalogItem, GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatDefn) {
        catalogItemList=null;
        ServiceParams[] sParamsArr = curCatDefn.getServiceParams();
        Map<String, String> queryParameters = new HashMap<>();
        // Params are stored by param key in a HashMap, so a later param with the same key replaces
        // an earlier one.
        for(ServiceParams sParam : sParamsArr)
        {
            String value;
            if(sParam.getModelObject().equalsIgnoreCase("NONE"))
                value=sParam.getModelKey();
            else
                value=getValueForModelKey(sParam.getModelObject(),sParam.getModelKey(),mzContext);

            if(sParam.getConditionKey()!=null && sParam.getConditionKey().trim().length()>0 &&
                    sParam.getConditionObject()!=null && sParam.getConditionObject().trim().length()>0 &&
                    sParam.getConditionValue()!=null && sParam.getConditionValue().trim().length()>0 )
            {
                String conVal = getValueForModelKey(sParam.getConditionObject(),sParam.getConditionKey(),mzContext);
                if(conVal!=null && conVal.trim().equalsIgnoreCase(sParam.getConditionValue().trim()))
                    queryParameters.put(sParam.getParamKey(),value);
            }
            else {
                queryParameters.put(sParam.getParamKey(), value);
            }
        }
        Bundle bundle = new Bundle();
        // With no params, PARAM_LIST is left out of the bundle entirely.
        if(queryParameters!=null && queryParameters.size()>0)
            bundle.putString("PARAM_LIST", new Gson().toJson(queryParameters));
        bundle.putString("SERVICE_URL", "/" + curCatDefn.getServiceURL().trim());
        bundle.putString("CATALOG_DEFN", new Gson().toJson(curCatDefn));
        // The task is told to run without its progress indicator.
        bundle.putBoolean("HIDE_PROGRESS", true);
        // Same offline behaviour as the XREF handler: a dialog is shown and no callback is sent.
        if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
            GetDropdownListAsyncTaskPost serviceTask = new GetDropdownListAsyncTaskPost(mzContext, bundle, getAsyncTaskListener);
            serviceTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
        }
    }

    /**
     * Reads a static catalog from the local database and uses only the entries of the first
     * catalog returned. ExcludeKeys takes precedence over includeKeys, and includeKeys is used
     * only when excludeKeys is null or empty. This method does not reset catalogItemList first,
     * and a missing or empty catalog returns without calling the listener.
     */
    public void handleCacheCatalog(Activity mzContext, String catalogName, DropdownModel curCatalogItem, GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatDefn) {
        List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(mzContext, catalogName);
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            List<CatalogEntryCaches> catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
            if (catalogEntryCaches != null && catalogEntryCaches.size() > 0) {
                catalogItemList = new ArrayList<>(catalogEntryCaches.size());

                if(curCatDefn!=null && curCatDefn.getExcludeKeys()!=null && !curCatDefn.getExcludeKeys().isEmpty())
                {
                    // The keys are split on commas without trimming, so "A, B" yields " B", which
                    // never matches an entry code of "B".
                    String[] excArr = curCatDefn.getExcludeKeys().split(",");
                    for (CatalogEntryCaches curCatalogCache : catalogEntryCaches) {
                        // The filtered branches skip entries with a null code and drop codes
                        // already added. That keeps every code in the list non-null, which
                        // isPresentInItems relies on. The unfiltered branch below keeps duplicates
                        // and null codes.
                        if(curCatalogCache.getEntryCode()!=null && !isPresentInExcludeList(curCatalogCache.getEntryCode(),excArr)
                                && !isPresentInItems(curCatalogCache.getEntryCode(),catalogItemList)) {
                            DropdownModel curCatalogItem1 = new DropdownModel();
                            curCatalogItem1.setCode(curCatalogCache.getEntryCode());
                            curCatalogItem1.setName(curCatalogCache.getEntryName());
                            curCatalogItem1.setIsActive(curCatalogCache.getIsActive());
                            curCatalogItem1.setIsDefault(curCatalogCache.getIsDefault());
                            catalogItemList.add(curCatalogItem1);
                        }
                    }
                }
                else if(curCatDefn!=null && curCatDefn.getIncludeKeys()!=null && !curCatDefn.getIncludeKeys().isEmpty())
                {
                    String[] excArr = curCatDefn.getIncludeKeys().split(",");
                    for (CatalogEntryCaches curCatalogCache : catalogEntryCaches) {
                        // The exclude-list helper is reused here as a plain membership test, so
                        // only the listed codes are kept.
                        if(curCatalogCache.getEntryCode()!=null && isPresentInExcludeList(curCatalogCache.getEntryCode(),excArr)
                                && !isPresentInItems(curCatalogCache.getEntryCode(),catalogItemList)) {
                            DropdownModel curCatalogItem1 = new DropdownModel();
                            curCatalogItem1.setCode(curCatalogCache.getEntryCode());
                            curCatalogItem1.setName(curCatalogCache.getEntryName());
                            curCatalogItem1.setIsActive(curCatalogCache.getIsActive());
                            curCatalogItem1.setIsDefault(curCatalogCache.getIsDefault());
                            catalogItemList.add(curCatalogItem1);
                        }
                    }
                }
                else
                {
                    for (CatalogEntryCaches curCatalogCache : catalogEntryCaches) {
                        DropdownModel curCatalogItem1 = new DropdownModel();
                        curCatalogItem1.setCode(curCatalogCache.getEntryCode());
                        curCatalogItem1.setName(curCatalogCache.getEntryName());
                        curCatalogItem1.setIsActive(curCatalogCache.getIsActive());
                        curCatalogItem1.setIsDefault(curCatalogCache.getIsDefault());
                        catalogItemList.add(curCatalogItem1);
                    }
                }

                getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatDefn);
            }
        }
    }

    /**
     * Case-insensitive membership test. A null code or an empty array gives false.
     */
    private boolean isPresentInExcludeList(String entryCode, String[] excArr) {
        if(entryCode!=null && excArr!=null && excArr.length>0) {
            for(String excItem : excArr)
            {
                if(entryCode.equalsIgnoreCase(excItem))
                    return true;
            }
        }

        return false;
    }

    /**
     * Unlike the exclude check, this comparison is case-sensitive. It calls getCode on every item,
     * so the items must have non-null codes.
     */
    private boolean isPresentInItems(String entryCode, ArrayList<DropdownModel> catalogItemList) {
        if(catalogItemList!=null && catalogItemList.size()>0)
        {
            for(DropdownModel curDDM : catalogItemList)
            {
                if(curDDM.getCode().equals(entryCode))
                    return true;
            }
        }

        return false;
    }


    /**
     * Builds the dropdown from the brands in the user session, which must exist. Null brands are
     * skipped. The name comes from the first localized entry, and every item is marked active "Y".
     * A null brand list returns without a callback, while an empty one reports an empty list.
     */
    public void handleBrandsList(Activity mzContext, String catalogName, DropdownModel curCatalogItem,
                                 GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatDefn) {
        List<UserBrand> userBrands = CommonUtilities.getInstance().getUserSessionInfo(mzContext).getUserBrands();
        if (userBrands != null) {
            catalogItemList = new ArrayList<>(userBrands.size());
            for (UserBrand curBrand : userBrands) {
                if (curBrand != null) {
                    DropdownModel curCatalogItem1 = new DropdownModel();
                    if(curBrand.getCode()!=null)
                        curCatalogItem1.setCode(curBrand.getCode());
                    if(curBrand.getIntls()!=null && curBrand.getIntls().length>0
                            && curBrand.getIntls()[0]!=null && curBrand.getIntls()[0].getName()!=null) {
                        curCatalogItem1.setName(curBrand.getIntls()[0].getName());
                    }
                    curCatalogItem1.setIsActive("Y");
                    curCatalogItem1.setIsDefault(curBrand.getIsDefault());
                    catalogItemList.add(curCatalogItem1);
                }
            }
            getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatDefn);
        }
    }

    /**
     * Builds the actual catalog name from form data before reading the local database. A non-null
     * appendMapModelKey from the bundle always puts its value in front. Otherwise, with SELF as
     * the append object, the definition's key value is added at BEGINING or END. For example,
     * "MODELS" with value "BR1" becomes "BR1MODELS" or "MODELSBR1". If the database has no catalog
     * by that name, MZLocalizationHelper is asked to fetch it.
     */
    public void handleDyCacheCatalog(Activity mzContext, String catalogName, DropdownModel curCatalogItem, GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatDefn) {
        String dyCatalogName = catalogName;
        if(appendMapModelKey!=null)
        {
            // This branch casts without the instanceof check used below, so mzContext must be an
            // MZBaseDyActivity here.
            String appendValue = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString).getValue(appendMapModelKey);
            // A non-null value is used even if it is empty after trimming.
            if(appendValue!=null)
                dyCatalogName = appendValue.trim()+dyCatalogName;
        }
        else if(curCatDefn!=null && curCatDefn.getAppendMapModelObject()!=null &&
                curCatDefn.getAppendMapModelKey()!=null && (mzContext instanceof MZBaseDyActivity) &&
                curCatDefn.getAppendMapModelObject().equalsIgnoreCase("SELF"))
        {
            String domJsonStr =  ((MZBaseDyActivity) mzContext).domObjJSonString;
            String domVal = MZDomainUtils.getInstance(domJsonStr).getValue(curCatDefn.getAppendMapModelKey().trim());
            if(domVal!=null && domVal.trim().length()>0)
            {
                // appendAt must not be null once a value is found. The match ignores case and uses
                // the spelling BEGINING, and any other value leaves the name unchanged.
                if(curCatDefn.getAppendAt().equalsIgnoreCase("BEGINING"))
                    dyCatalogName=domVal.trim()+dyCatalogName;
                else if (curCatDefn.getAppendAt().equalsIgnoreCase("END"))
                    dyCatalogName=dyCatalogName+domVal.trim();
            }
        }

        List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(mzContext, dyCatalogName);
        // A catalog that exists but has no entries ends without a callback and without a fetch.
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            List<CatalogEntryCaches> catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
            if (catalogEntryCaches != null && catalogEntryCaches.size() > 0) {
                catalogItemList = new ArrayList<>(catalogEntryCaches.size());
                for (CatalogEntryCaches curCatalogCache : catalogEntryCaches) {
                    DropdownModel curCatalogItem1 = new DropdownModel();
                    curCatalogItem1.setCode(curCatalogCache.getEntryCode());
                    curCatalogItem1.setName(curCatalogCache.getEntryName());
                    curCatalogItem1.setIsActive(curCatalogCache.getIsActive());
                    curCatalogItem1.setIsDefault(curCatalogCache.getIsDefault());
                    catalogItemList.add(curCatalogItem1);
                }
                getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatDefn);
            }
        }
        else
        {
            ArrayList<String> catNameList = new ArrayList<>();
            catNameList.add(dyCatalogName);
            // The helper receives the listener and the definition, so it can report the fetched
            // catalog itself.
            MZLocalizationHelper mzLocHelper = new MZLocalizationHelper(mzContext, getAsyncTaskListener, curCatDefn);
            mzLocHelper.getAppCatalogs(mzContext, catNameList);

        }
    }

    /**
     * Resolves a model key against one of two sources: the current form's domain JSON ("self") or
     * the serialized user session ("userSession"), both matched ignoring case. Any other object,
     * or a self lookup from an activity that is not an MZBaseDyActivity, gives "". The model
     * object must not be null.
     */
    private String getValueForModelKey(String modelObject, String modelKey, Activity mzContext) {
        String value;
        if(modelObject.equalsIgnoreCase("self"))
        {
            String updModelKey;
            Log.e("MZDDC", "Actual modelKey : "+modelKey);
            // Replaces [index] with the shared index field, not repeatedIndex. For example,
            // "lines[index].country" with index "1" becomes "lines[1].country".
            if(modelKey.indexOf("[index]")!=-1)
                updModelKey = modelKey.replace("[index]","["+index+"]");
            else
                updModelKey = modelKey;
            Log.e("MZDDC", "updated modelKey : "+updModelKey);
            if(mzContext instanceof MZBaseDyActivity) {
                String domJSONSTR = ((MZBaseDyActivity) mzContext).domObjJSonString;
                value = MZDomainUtils.getInstance(domJSONSTR).getValue(updModelKey);
            }
            else
                value="";
        }
        else if(modelObject.equalsIgnoreCase("userSession"))
        {
            value=MZDomainUtils.getValueForKey(modelKey,new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));

        }
        else
            value = "";
        return value;
    }

    /**
     * Substitutes the row placeholders by serializing the definition to JSON, replacing text, and
     * parsing it back. This yields a separate copy and reaches every string field, including URLs,
     * keys and post bodies. When any argument is null, the original object is returned and not
     * copied.
     */
    private CatalogDefn updateCatalogDefn(CatalogDefn curCatDefn, String m_index, String m_repeatedIndex) {
        CatalogDefn defn;
        if(curCatDefn==null || m_index==null || m_repeatedIndex==null)
            defn = curCatDefn;
        else {
            Gson gson = new Gson();
            String curCatDefnStr = gson.toJson(curCatDefn);
            if(curCatDefnStr.contains("[index]"))
            {
                // For example, index "3" turns "rows[index].code" into "rows[3].code".
                curCatDefnStr=curCatDefnStr.replace("[index]","["+m_index+"]");
            }
            // The placeholder spelling must match the definitions exactly, as "[repetableIndex]".
            if(curCatDefnStr.contains("[repetableIndex]"))
            {
                curCatDefnStr=curCatDefnStr.replace("[repetableIndex]","["+m_repeatedIndex+"]");
            }

            defn = gson.fromJson(curCatDefnStr, CatalogDefn.class);
        }

        return defn;
    }


}
