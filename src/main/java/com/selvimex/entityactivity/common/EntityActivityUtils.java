/*
 * Stores, per sbName, the activity hotspot options as one JSON string in the local SQLite table
 * "actiity_options", and derives option names from it. Saving filters the given attributes, wraps
 * them in ActivityOptionsList, serializes that with Gson and inserts or updates the row. Every
 * read path goes through getActivityOptionsFromLocalDB, parses the JSON back into
 * ActivityOptionsList, and then lists names, picks the default name, drops names already present,
 * or checks a name against the default. The single shared instance reassigns its helper and
 * database fields on each call and closes the database before returning.
 */
package com.selvimex.entityactivity.common;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.search.SearchEntityAdditionalAttribute;
import com.selvimex.domain.search.SearchEntityAttribute;

import java.util.LinkedList;
import java.util.List;

public class EntityActivityUtils {

    /**
     * Created eagerly when the class loads; all callers share this instance and its fields.
     */
    private static EntityActivityUtils ourInstance = new EntityActivityUtils();

    private EntityActivityUtils() {
    }

    public static EntityActivityUtils getInstance() {
        return ourInstance;
    }


    private EntiyActivitySQLHelper entiyActivitySQLHelper;

    /**
     * Reassigned by every database method and closed in that method's finally block, so no
     * connection stays open between calls.
     */
    private SQLiteDatabase database = null;

    /**
     * Only stored and returned for callers; no method in this class reads it.
     */
    private String selctedFilters = null;

    public String getSelctedFilters() {
        return selctedFilters;
    }

    public void setSelctedFilters(String selctedFilters) {
        this.selctedFilters = selctedFilters;
    }

    /**
     * Only stored and returned for callers; no method in this class reads it.
     */
    private String searchCriteria = null;

    public String getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public void saveActivityHotSpotOptions(Activity activity,String sbName,List<SearchEntityAttribute> hotSpotData){

        // With a null sbName or an empty or null list, nothing is written and any stored row for
        // that sbName is left unchanged.
        if(sbName != null && hotSpotData != null && hotSpotData.size() > 0){

            ActivityOptionsList activityOptionsList = new ActivityOptionsList();

            List<SearchEntityAdditionalAttribute> searchEntityAdditionalAttributes = new LinkedList<>();

            for(int i=0; i<hotSpotData.size(); i++){

                // Keeps only attributes that have a hotspot name and an isActivity of "Y" in any
                // case, so "y" passes while "N" or null is skipped. If none pass, an empty list is
                // still serialized and saved.
                if(hotSpotData.get(i) != null && hotSpotData.get(i).getAddlAttribute() != null
                        && hotSpotData.get(i).getAddlAttribute().getHotspotName() != null
                        && hotSpotData.get(i).getAddlAttribute().getIsActivity() != null
                        && hotSpotData.get(i).getAddlAttribute().getIsActivity().equalsIgnoreCase("Y")){

                    searchEntityAdditionalAttributes.add(hotSpotData.get(i).getAddlAttribute());
                }
            }
            activityOptionsList.setActivityOptionsList(searchEntityAdditionalAttributes);

            // Readers parse this JSON with the same ActivityOptionsList class, so both sides have
            // to keep that shape.
            String aoParsedData = new Gson().toJson(activityOptionsList);

            saveRespectiveHotSpotOptionsIntoLocalDB(activity,sbName,aoParsedData);
        }

    }

    public void removeAllHotspotOptionFromLocalDb(Activity activity){

        if(activity != null){

            try {
                entiyActivitySQLHelper = new EntiyActivitySQLHelper(activity);
                database = entiyActivitySQLHelper.getWritableDatabase();
                // Removes every row, for all sbName values at once.
                database.execSQL("delete from " + "actiity_options");
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {

                if(database != null){
                    database.close();
                }
            }
        }

    }

    public void saveRespectiveHotSpotOptionsIntoLocalDB(Activity activity,String sbName,String parsedData){

        if(activity != null){

            try {

                entiyActivitySQLHelper = new EntiyActivitySQLHelper(activity);
                database = entiyActivitySQLHelper.getWritableDatabase();

                ContentValues values= new ContentValues();
                values.put("sb_name",sbName);
                values.put("available_options",parsedData);

                // insert ignoring conflicts; an existing row is updated instead
                long insertStatus = database.insertWithOnConflict("actiity_options"
                        ,null,values,android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);

                // insertWithOnConflict returns -1 when no row was inserted, such as for an ignored
                // conflict; the row keyed by sbName then receives the new JSON.
                if(((int) insertStatus) == -1){

                    database.update("actiity_options", values,
                            "sb_name"+"=?", new String[]{sbName});
                }



            }catch (Exception ex){
                // Failures are only printed, so a failed save leaves the caller unaware and the
                // old data in place.
                ex.printStackTrace();
            }finally {

                if(database != null){
                    database.close();
                }
            }
        }
    }

    public String  getActivityOptionsFromLocalDB(Activity activity,String sbName){

        String resultData = null;

        // Returns null without touching the database unless CommonUtilities reports sharing in
        // activity as enabled for this activity and sbName is given.
        if(activity != null && (CommonUtilities.getInstance().isEnableShareInActivity(activity)) &&
                sbName != null){

            Cursor cursor = null;

            try {
                entiyActivitySQLHelper = new EntiyActivitySQLHelper(activity);
                database = entiyActivitySQLHelper.getReadableDatabase();

                cursor = database.query("actiity_options",null
                        ,"sb_name"+"=?",new String[]{sbName},null,null,null);

                if(cursor != null && cursor.moveToFirst()){

                    do {

                        // If several rows match sbName, each one overwrites resultData, so the
                        // last row read wins.
                        resultData = cursor.getString(cursor.getColumnIndex("available_options"));

                    }while (cursor.moveToNext());

                }

            }catch (Exception ex){
                // A query failure is swallowed and null is returned, the same as when no row
                // exists.
                ex.printStackTrace();
            }finally {

                if(cursor != null){
                    cursor.close();
                }

                if(database != null){
                    database.close();
                }

            }
        }

        // Logs even when the result is null.
        Log.d("CC##"+EntityActivityUtils.class,"result:"+resultData);

        return  resultData;

    }

    public LinkedList<String> getListOfHotSpotOptions(Activity activity,String sbName){

        LinkedList<String> stringArrayList = new LinkedList<>();

        // A null result or a parse failure gives an empty list, never null.
        String result =  getActivityOptionsFromLocalDB(activity,sbName);

        if(result != null){

            try {

                ActivityOptionsList activityOptionsList = new Gson().fromJson(result,ActivityOptionsList.class);

                if(activityOptionsList != null && activityOptionsList.getActivityOptionsList() != null
                        && activityOptionsList.getActivityOptionsList().size() > 0){

                    for(int x=0; x<activityOptionsList.getActivityOptionsList().size(); x++){

                        SearchEntityAdditionalAttribute additionalAttribute = activityOptionsList.getActivityOptionsList().get(x);

                        if(additionalAttribute != null && additionalAttribute.getHotspotName() != null){

                            if(additionalAttribute.getActivityDefault() != null
                                    && additionalAttribute.getActivityDefault().equalsIgnoreCase("Y")){
                                additionalAttribute.getHotspotName();
                            }

                            // Every named attribute is added whether or not it is marked default,
                            // in stored order.
                            stringArrayList.add(additionalAttribute.getHotspotName());

                        }
                    }
                }



            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        return stringArrayList;
    }

    public String getDefaultActivityHotspotOptionname(Activity activity,String sbName){

        String defaultActivityHSOptionName = null;

        String hotSpotOptions =  getActivityOptionsFromLocalDB(activity,sbName);

        if(hotSpotOptions != null){

            try {

                ActivityOptionsList activityOptionsList = new Gson().fromJson(hotSpotOptions,ActivityOptionsList.class);

                if(activityOptionsList != null && activityOptionsList.getActivityOptionsList() != null
                        && activityOptionsList.getActivityOptionsList().size() > 0){

                    for(int x=0; x<activityOptionsList.getActivityOptionsList().size(); x++){

                        SearchEntityAdditionalAttribute additionalAttribute = activityOptionsList.getActivityOptionsList().get(x);

                        if(additionalAttribute != null && additionalAttribute.getHotspotName() != null){

                            if(additionalAttribute.getActivityDefault() != null
                                    && additionalAttribute.getActivityDefault().equalsIgnoreCase("Y")){
                                // No break follows, so if several entries are marked default, the
                                // last one in the list is returned.
                                defaultActivityHSOptionName = additionalAttribute.getHotspotName();

                            }

                        }
                    }
                }



            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        return defaultActivityHSOptionName;
    }



    /**
     * Returns an empty list when the activity is null or sbName is null or blank. Otherwise it
     * keeps the stored options, in order, that isHotSpotExist does not find in existingHotSpots.
     */
    public LinkedList<String> excludeListOfExistingHotspotOptions(Activity activity,String sbName,String existingHotSpots){

        LinkedList<String> stringArrayList = new LinkedList<>();

        if(activity != null && sbName != null && !sbName.trim().isEmpty()){

            LinkedList<String> tempArray =  getListOfHotSpotOptions(activity,sbName);

            if(tempArray != null && tempArray.size() > 0){

                for(int i=0; i< tempArray.size(); i++){
                    String hotSpotOption = tempArray.get(i);
                    boolean status =  isHotSpotExist(existingHotSpots, hotSpotOption);
                    if(!status){
                        stringArrayList.add(tempArray.get(i));
                    }
                }

            }

        }

        return stringArrayList;
    }



    public boolean isHotSpotExist(String existingHotSpots,String newOptionName){

        boolean status = false;

        if(newOptionName != null && !newOptionName.trim().isEmpty()){

            if(existingHotSpots != null && !existingHotSpots.trim().isEmpty()){

                // This is a plain substring test, so existingHotSpots "Call,Meeting" with option
                // "Meet" gives true, and so does "Call" against "Callback".
                if(existingHotSpots.contains(newOptionName)){
                    status = true;
                }
            }

        }

        return status;

    }

    public boolean isActivityDefault(Activity activity,String hotSpotOption,String sbName){

        boolean status = false;

        // Each call reads the database and parses the JSON again; a null or blank default makes
        // the result false.
        String tempDefaultActivity =  getDefaultActivityHotspotOptionname(activity,sbName);

        if(tempDefaultActivity != null && !tempDefaultActivity.trim().isEmpty()){

            if(hotSpotOption != null && !hotSpotOption.trim().isEmpty()){

                // The match ignores case, so "meeting" equals a default named "Meeting".
                if(tempDefaultActivity.equalsIgnoreCase(hotSpotOption)){
                    status = true;
                }
            }
        }

        return status;
    }
}
