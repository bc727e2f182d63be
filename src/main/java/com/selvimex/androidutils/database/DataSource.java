/*
 * Stores and reads localized labels, messages, catalogs, user locales and user JSON in the SQLite
 * database opened through SQLiteHelper, working on the database field inherited from
 * MizeDataSource. Most label, message and catalog methods read the language code, country code and
 * tenant id from the "USER_PREF" shared preferences and use them to scope every query, update and
 * insert. Writers first read the rows already stored under those codes, then either update
 * matching rows and insert the rest, or insert everything when nothing is stored yet. Callers must
 * call open() before any other method, because each public method checks dbIsOpen() and otherwise
 * does nothing or returns null. setLocaleCatalogs closes the helper when it finishes, so open() is
 * needed again afterwards.
 */
package com.selvimex.androidutils.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Returns null from readers and skips writes whenever dbIsOpen() is false. When the database is
 * open but nothing matches, readers return an empty list, so callers can tell "closed" apart from
 * "nothing stored".
 */
public class DataSource extends MizeDataSource {

    /**
     * Projection for the localizationlabels table. cursorToLabel and cursorToLabel1 look columns
     * up by name, so the order here does not matter, but every column they read, including
     * description, must be listed.
     */
    private String[] locale_labels_columns = new String[]{
            "tenant_id",
            "language_code",
            "country_code",
            "label_value",
            "last_accessed_time",
            "label_code",
            "description"
    };
    /**
     * Projection for localizationmessages. It has the same columns as the label projection except
     * description, and cursorToMsg reads only these.
     */
    private String[] locale_msgs_columns = new String[]{
            "tenant_id",
            "language_code",
            "country_code",
            "label_value",
            "last_accessed_time",
            "label_code"
    };

    /**
     * Projection for refreshcatalogs. cursorToCatalogObject reads each of these nine columns by
     * name, so removing one would make getColumnIndex return -1 for it.
     */
    private String[] locale_catalog_columns = new String[]{
            "tenant_id",
            "language_code",
            "country_code",
            "catalog_id",
            "catalog_name",
            "catalog_entry_caches",
            "defaultItemCode",
            "defaultItemName",
            "last_accessed_time"
    };

    /**
     * Projection for the catalogs table. cursorToCatalog reads index 0, so "catalog" must stay
     * first to get the JSON text rather than the id.
     */
    private String[] catalogs_columns = new String[]{
            "catalog",
            "catalog_id"
    };

    /**
     * getUserLocales reads index 0, so "locale" must stay first in this projection.
     */
    private String[] user_locale_columns = new String[]{
            "locale",
            "user_id"
    };

    /**
     * retrieveUser reads index 0 of this single-column projection.
     */
    private String[] user_columns = new String[]{
            "user"
    };

    /**
     * Owns the connection: open() takes the writable database from it and close() closes it.
     */
    private SQLiteHelper dbHelper;


    public DataSource(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    @Override
    public void open() throws SQLException {
        // Assigns the inherited database field that every query, update, insert and replace in
        // this class uses. Until this runs, the dbIsOpen() checks guard the methods that use it.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes through the helper, so any later call needs open() again before dbIsOpen() can
        // report an open database.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public void setLocaleLabels1(String type, Label[] labels, Activity activity) {
        if (dbIsOpen()) {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");

            ContentValues values = new ContentValues();
        }
    }

    public void setLocaleLabels(String type, ApplicationLabelEntity[] labels, Activity activity) {
        if (dbIsOpen()) {
            // Each of the three codes falls back to "" when absent from prefs. The blocks below
            // then fill empty codes from the input.
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");


            // When prefs hold no language or country code, the first label supplies them if the
            // array has one.
            if ((language_code == null || language_code.isEmpty()) && labels.length > 0) {
                if (labels[0].getLanguageCode() != null) {
                    language_code = labels[0].getLanguageCode();
                }
            }
            if ((country_code == null || country_code.isEmpty()) && labels.length > 0) {
                if (labels[0].getCountryCode() != null) {
                    country_code = labels[0].getCountryCode();
                }
            }
            // tenantId becomes "" when it is null, so the tenant_id filter and the inserted
            // tenant_id agree on the same value.
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }
            ContentValues values = new ContentValues();
            // Runs inside the dbIsOpen() branch, so this read sees an open database and returns a
            // list, not null. It reads under the same locale and tenant the writes below use.
            List<ApplicationLabelEntity> appLabelsFromDB = getStoredLabels(language_code, country_code, tenantId);

            // The update path runs only when rows are already stored for this locale and tenant
            // and the input is non-empty. With an empty input the insert path runs and its loop
            // inserts nothing. With nothing stored, every input label is inserted without
            // comparing codes.
            if (appLabelsFromDB.size() > 0 && labels.length > 0)
                updateLabelRecord(labels, values, language_code, country_code, tenantId, appLabelsFromDB);
            else
                insertLabelRecord(labels, values, language_code, country_code, tenantId);
        }
    }

    /**
     * Takes the same steps as the Activity overload, for callers that only hold a Context.
     */
    public void setLocaleLabels(String type, ApplicationLabelEntity[] labels, Context activity) {
        if (dbIsOpen()) {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");


            if ((language_code == null || language_code.isEmpty()) && labels.length > 0) {
                if (labels[0].getLanguageCode() != null) {
                    language_code = labels[0].getLanguageCode();
                }
            }
            if ((country_code == null || country_code.isEmpty()) && labels.length > 0) {
                if (labels[0].getCountryCode() != null) {
                    country_code = labels[0].getCountryCode();
                }
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }
            ContentValues values = new ContentValues();
            // Reads the stored labels under the locale and tenant chosen above, the same codes the
            // writes below use.
            List<ApplicationLabelEntity> appLabelsFromDB = getStoredLabels(language_code, country_code, tenantId);

            if (appLabelsFromDB.size() > 0 && labels.length > 0)
                updateLabelRecord(labels, values, language_code, country_code, tenantId, appLabelsFromDB);
            else
                insertLabelRecord(labels, values, language_code, country_code, tenantId);
        }
    }

    /**
     * Stores message entries for the current locale and tenant, updating stored codes and
     * inserting new ones through updateMsgRecord or insertMsgRecord.
     */
    public void setLocaleMsgs(String type, AppMessageEntity[] appMessageEntities, Activity activity) {
        if (dbIsOpen()) {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");

            // Unlike the label writers, this reads appMessageEntities[0] without a length check
            // whenever a pref code is empty. Callers must then pass at least one entry, or an
            // ArrayIndexOutOfBoundsException is thrown.
            if (language_code == null || language_code.isEmpty()) {
                if (appMessageEntities[0].getLanguageCode() != null) {
                    language_code = appMessageEntities[0].getLanguageCode();
                }
            }
            if (country_code == null || country_code.isEmpty()) {
                if (appMessageEntities[0].getCountryCode() != null) {
                    country_code = appMessageEntities[0].getCountryCode();
                }
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            ContentValues values = new ContentValues();
            // Stored messages are read under the same codes that updateMsgRecord and
            // insertMsgRecord then write with.
            List<AppMessageEntity> appMsgsFromDB = getStoredMsgs(language_code, country_code, tenantId);

            // Example: three messages are stored and two arrive, so updateMsgRecord compares
            // codes. With nothing stored, both arrive as plain inserts.
            if (appMsgsFromDB.size() > 0 && appMessageEntities.length > 0)
                updateMsgRecord(type, appMessageEntities, values, language_code, country_code, tenantId, appMsgsFromDB);
            else
                insertMsgRecord(appMessageEntities, values, language_code, country_code, tenantId);
        }
    }

    /**
     * Takes the same steps as the Activity overload of setLocaleMsgs, with the same need for a
     * first entry when a pref code is empty.
     */
    public void setLocaleMsgs(String type, AppMessageEntity[] appMessageEntities, Context activity) {
        if (dbIsOpen()) {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");

            if (language_code == null || language_code.isEmpty()) {
                if (appMessageEntities[0].getLanguageCode() != null) {
                    language_code = appMessageEntities[0].getLanguageCode();
                }
            }
            if (country_code == null || country_code.isEmpty()) {
                if (appMessageEntities[0].getCountryCode() != null) {
                    country_code = appMessageEntities[0].getCountryCode();
                }
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            ContentValues values = new ContentValues();
            List<AppMessageEntity> appMsgsFromDB = getStoredMsgs(language_code, country_code, tenantId);

            if (appMsgsFromDB.size() > 0 && appMessageEntities.length > 0)
                updateMsgRecord(type, appMessageEntities, values, language_code, country_code, tenantId, appMsgsFromDB);
            else
                insertMsgRecord(appMessageEntities, values, language_code, country_code, tenantId);
        }
    }

    /**
     * Reads rows for the pref locale and tenant from the label or message table, picked by type
     * ignoring case, as Label objects. Any other type leaves the cursor null and returns an empty
     * list.
     */
    public List<Label> getLocaleLabels1(String type, Activity activity) {
        List<Label> localeLabelsArray = null;
if(!dbIsOpen()){
    localeLabelsArray = null;
}
else
       {

            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            // No fallback to default codes happens here, so empty prefs query for rows stored with
            // empty codes.
            String country_code = prefs.getString("COUNTRY_CODE", "");

            localeLabelsArray = new ArrayList<>();
            Cursor cursor = null;

            if (type.equalsIgnoreCase("labels")) {
                cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            } else if (type.equalsIgnoreCase("messages")) {
                // The message table is queried with the label projection, which includes
                // description.
                cursor = database.query("localizationmessages", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            }
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop adds
                // nothing and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    localeLabelsArray.add(cursorToLabel1(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return localeLabelsArray;
    }

    /**
     * Returns the stored labels for the pref locale and tenant, using LocalizationHelper's default
     * language and country when prefs hold none.
     */
    public List<ApplicationLabelEntity> getLocaleLabels(Activity activity) {
        List<ApplicationLabelEntity> localeLabelsArray = null;
        if (!dbIsOpen()) {
        localeLabelsArray = null;
        }
        else{

            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");

            // The readers fall back to LocalizationHelper defaults, while the writers fall back to
            // the first input item. The two match only when the data's codes equal the defaults.
            if (language_code == null || language_code.isEmpty()) {
                language_code = LocalizationHelper.getInstance().getDefaultLanguageCode();
            }
            if (country_code == null || country_code.isEmpty()) {
                country_code = LocalizationHelper.getInstance().getDefaultCountryCode();
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }
            localeLabelsArray = new ArrayList<>();
            // Scoped by all three codes, so rows stored under another tenant or locale are never
            // returned.
            Cursor cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // cursorToLabel reads the tenant column but does not set it on the entity, so
                    // returned labels carry no tenant id.
                    ApplicationLabelEntity label = cursorToLabel(cursor);
                    localeLabelsArray.add(label);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return localeLabelsArray;
    }

    /**
     * Takes the same steps as getLocaleLabels(Activity), for callers that only hold a Context.
     */
    public List<ApplicationLabelEntity> getLocaleLabels(Context activity) {
        List<ApplicationLabelEntity> localeLabelsArray = null;
        if (!dbIsOpen()) {
        localeLabelsArray = null;
        }
        else {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");

            if (language_code == null || language_code.isEmpty()) {
                language_code = LocalizationHelper.getInstance().getDefaultLanguageCode();
            }
            if (country_code == null || country_code.isEmpty()) {
                country_code = LocalizationHelper.getInstance().getDefaultCountryCode();
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }
            localeLabelsArray = new ArrayList<>();
            Cursor cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ApplicationLabelEntity label = cursorToLabel(cursor);
                    localeLabelsArray.add(label);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return localeLabelsArray;
    }

    /**
     * Returns the stored messages for the pref locale and tenant, using LocalizationHelper
     * defaults for empty codes. It returns null only when the database is not open.
     */
    public List<AppMessageEntity> getLocaleMgs(Activity activity) {
        List<AppMessageEntity> localeMsgsArray = null;
        if (!dbIsOpen()) {
            localeMsgsArray = null;
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");

            if (language_code == null || language_code.isEmpty()) {
                language_code = LocalizationHelper.getInstance().getDefaultLanguageCode();
            }
            if (country_code == null || country_code.isEmpty()) {
                country_code = LocalizationHelper.getInstance().getDefaultCountryCode();
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            localeMsgsArray = new ArrayList<>();
            // Uses the message projection without description, matching what cursorToMsg reads.
            Cursor cursor = database.query("localizationmessages", locale_msgs_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AppMessageEntity appMessageEntity = cursorToMsg(cursor);
                    localeMsgsArray.add(appMessageEntity);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return localeMsgsArray;
    }

    /**
     * Takes the same steps as getLocaleMgs(Activity), for callers that only hold a Context.
     */
    public List<AppMessageEntity> getLocaleMgs(Context activity) {
        List<AppMessageEntity> localeMsgsArray = null;

        if (!dbIsOpen()) {
            localeMsgsArray = null;
        }
        else {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");

            if (language_code == null || language_code.isEmpty()) {
                language_code = LocalizationHelper.getInstance().getDefaultLanguageCode();
            }
            if (country_code == null || country_code.isEmpty()) {
                country_code = LocalizationHelper.getInstance().getDefaultCountryCode();
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            localeMsgsArray = new ArrayList<>();
            Cursor cursor = database.query("localizationmessages", locale_msgs_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AppMessageEntity appMessageEntity = cursorToMsg(cursor);
                    localeMsgsArray.add(appMessageEntity);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return localeMsgsArray;
    }

    /**
     * Reads messages for codes the caller has already resolved, with no pref lookups or defaults.
     * Only the writers call it, after checking dbIsOpen(), so it does no open check itself.
     */
    private List<AppMessageEntity> getStoredMsgs(String language_code, String country_code, String tenantId) {
        List<AppMessageEntity> localeMsgsArray = new ArrayList<>();
        Cursor cursor = database.query("localizationmessages", locale_msgs_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                localeMsgsArray.add(cursorToMsg(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return localeMsgsArray;
    }

    /**
     * Maps one labels row to a Label, setting tenant, locale, code, value and access time.
     * label_value becomes the name.
     */
    private Label cursorToLabel1(Cursor cursor) {
        String tenantInd = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String language_code = cursor.getString(cursor.getColumnIndex("language_code"));
        String country_code = cursor.getString(cursor.getColumnIndex("country_code"));
        String label_code = cursor.getString(cursor.getColumnIndex("label_code"));
        String label_val = cursor.getString(cursor.getColumnIndex("label_value"));
        String last_access = cursor.getString(cursor.getColumnIndex("last_accessed_time"));

        Label label = new Label();
        label.setTenantId(tenantInd);
        label.setLanguageCode(language_code);
        label.setCountryCode(country_code);
        label.setCode(label_code);
        label.setName(label_val);
        label.setLastAccessedTime(last_access);
        return label;
    }

    /**
     * Maps one labels row to an ApplicationLabelEntity, with label_code as the code and
     * label_value as the name. The tenant value is read but not set on the entity.
     */
    private ApplicationLabelEntity cursorToLabel(Cursor cursor) {
        String tenantInd = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String language_code = cursor.getString(cursor.getColumnIndex("language_code"));
        String country_code = cursor.getString(cursor.getColumnIndex("country_code"));
        String label_code = cursor.getString(cursor.getColumnIndex("label_code"));
        String label_val = cursor.getString(cursor.getColumnIndex("label_value"));
        String last_access = cursor.getString(cursor.getColumnIndex("last_accessed_time"));
        String description = cursor.getString(cursor.getColumnIndex("description"));

        ApplicationLabelEntity label = new ApplicationLabelEntity();
        label.setLanguageCode(language_code);
        label.setCountryCode(country_code);
        label.setCode(label_code);
        label.setName(label_val);
        label.setDescription(description);
        label.setLastAccessedTime(last_access);
        return label;
    }

    /**
     * Maps one messages row to an AppMessageEntity. label_value is stored as the message's short
     * description, mirroring how updateMsgRecord and insertMsgRow write it.
     */
    private AppMessageEntity cursorToMsg(Cursor cursor) {
        String tenantInd = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String language_code = cursor.getString(cursor.getColumnIndex("language_code"));
        String country_code = cursor.getString(cursor.getColumnIndex("country_code"));
        String label_code = cursor.getString(cursor.getColumnIndex("label_code"));
        String label_val = cursor.getString(cursor.getColumnIndex("label_value"));
        String last_access = cursor.getString(cursor.getColumnIndex("last_accessed_time"));

        AppMessageEntity appMessageEntity = new AppMessageEntity();
        appMessageEntity.setLanguageCode(language_code);
        appMessageEntity.setCountryCode(country_code);
        appMessageEntity.setCode(label_code);
        appMessageEntity.setShortDesc(label_val);
        appMessageEntity.setLastAccessedTime(last_access);
        return appMessageEntity;
    }

    /**
     * For each input label, finds the first stored label with the same code and updates that row
     * in the table chosen by type. Only input labels whose code matches a stored one are written
     * here.
     */
    private void updateRecord1(String type, Label[] labels, ContentValues values, String language_code, String country_code, String tenantId, List<Label> appLabelsFromDB) {
        for (int i = 0; i < labels.length; i++) {
            boolean isNewLabel = true;
            for (int index = 0; index < appLabelsFromDB.size(); index++) {
                if (appLabelsFromDB.get(index).getCode().equals(labels[i].getCode())) {
                    // For "messages" with a null short description, label_value is not put, so
                    // whatever the reused values already hold is written.
                    if (type.equalsIgnoreCase("labels"))
                        values.put("label_value", labels[i].getName());
                    else if (labels[i].getShortDesc() != null && type.equalsIgnoreCase("messages"))
                        values.put("label_value", labels[i].getShortDesc());

                    if (labels[i].getLastAccessedTime() != null) {
                        values.put("last_accessed_time", labels[i].getLastAccessedTime());
                    } else {
                        values.put("last_accessed_time", "");
                    }
                    if (type.equalsIgnoreCase("labels")) {
                        // The where clause adds locale and tenant to the code, so the same code
                        // under another tenant is left untouched.
                        database.update("localizationlabels", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(labels[i].getCode()), String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)});
                    } else if (type.equalsIgnoreCase("messages")) {
                        database.update("localizationmessages", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(labels[i].getCode()), String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)});
                    }

                    isNewLabel = false;
                    break;
                }
            }

        }
    }

    /**
     * Merges incoming labels into stored ones by code. Example: stored codes {A, B} and input {B,
     * C} update B and insert C, while A stays as it was. Each input label scans the whole stored
     * list until its first match, so the work grows with input size times stored size.
     */
    private void updateLabelRecord(ApplicationLabelEntity[] labels, ContentValues values, String language_code, String country_code, String tenantId, List<ApplicationLabelEntity> appLabelsFromDB) {
        for (int i = 0; i < labels.length; i++) {
            boolean isNewLabel = true;
            for (int index = 0; index < appLabelsFromDB.size(); index++) {
//                if table lablecode contains the code
                if (appLabelsFromDB.get(index).getCode().equals(labels[i].getCode())) {
                    // values is shared across iterations, but every update puts the same three
                    // keys, so no value from an earlier label survives into this one.
                    values.put("label_value", labels[i].getName());
                    if (labels[i].getLastAccessedTime() != null) {
                        values.put("last_accessed_time", labels[i].getLastAccessedTime());
                    } else {
                        values.put("last_accessed_time", "");
                    }
                    if (labels[i].getDescription() != null) {
                        values.put("description", labels[i].getDescription());
                    } else {
                        values.put("description", "");
                    }

                    // The row is found by code, language, country and tenant. If none match,
                    // nothing changes and no error is raised.
                    database.update("localizationlabels", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(labels[i].getCode()), String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)});

                    isNewLabel = false;
                    break;
                }
            }
            // Reached only when no stored label had this code. insertLabelRow builds its own
            // ContentValues, so the shared values object does not affect the new row.
            if (isNewLabel)
                insertLabelRow(labels, values, language_code, country_code, tenantId, i);
        }
    }

    /**
     * Does for messages what updateLabelRecord does for labels. The short description goes to
     * label_value, and codes not found among the stored messages are inserted. The type argument
     * is not read here.
     */
    private void updateMsgRecord(String type, AppMessageEntity[] labels, ContentValues values, String language_code, String country_code, String tenantId, List<AppMessageEntity> appLabelsFromDB) {
        for (int i = 0; i < labels.length; i++) {
            boolean isNewMsg = true;
            for (int index = 0; index < appLabelsFromDB.size(); index++) {
                if (appLabelsFromDB.get(index).getCode().equals(labels[i].getCode())) {
                    // Only label_value and last_accessed_time change for a matched code. Both keys
                    // are put on every match, so reusing values is harmless.
                    values.put("label_value", labels[i].getShortDesc());

                    if (labels[i].getLastAccessedTime() != null) {
                        values.put("last_accessed_time", labels[i].getLastAccessedTime());
                    } else {
                        values.put("last_accessed_time", "");
                    }
                    database.update("localizationmessages", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(labels[i].getCode()), String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)});

                    isNewMsg = false;
                    break;
                }
            }
            // New codes go to insertMsgRow, which replaces the values reference with a new object,
            // so the caller's values keeps only the keys from earlier updates.
            if (isNewMsg)
                insertMsgRow(labels, values, language_code, country_code, tenantId, i);
        }
    }

    /**
     * Builds a full row, with code, value, access time, tenant and both locale codes, in the
     * passed values and inserts it into the table chosen by type. Any other type builds values but
     * inserts nothing.
     */
    private void insertLabelRow1(String type, Label[] labels, ContentValues values, String language_code, String country_code, String tenantId, int i) {
        values.put("label_code", labels[i].getCode());

        if (type.equalsIgnoreCase("labels"))
            values.put("label_value", labels[i].getName());
        else if (labels[i].getShortDesc() != null && type.equalsIgnoreCase("messages"))
            values.put("label_value", labels[i].getShortDesc());

        if (labels[i].getLastAccessedTime() != null) {
            values.put("last_accessed_time", labels[i].getLastAccessedTime());
        } else {
            values.put("last_accessed_time", "");
        }
        // Null tenant and locale codes are stored as "" so the later equality filters can still
        // match these rows.
        if (tenantId != null) {
            values.put("tenant_id", tenantId);
        } else {
            values.put("tenant_id", "");
        }

        if (language_code != null) {
            values.put("language_code", language_code);
        } else {
            values.put("language_code", "");
        }
        if (country_code != null) {
            values.put("country_code", country_code);
        } else {
            values.put("country_code", "");
        }

        if (type.equalsIgnoreCase("labels")) {
            database.insert("localizationlabels", null, values);
        } else if (type.equalsIgnoreCase("messages")) {
            database.insert("localizationmessages", null, values);
        }
    }

    /**
     * Ignores the passed values and builds a new ContentValues, so the row holds exactly the seven
     * label columns and nothing left over from an update.
     */
    private void insertLabelRow(ApplicationLabelEntity[] labels, ContentValues values, String language_code, String country_code, String tenantId, int i) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("label_code", labels[i].getCode());

        updatedValues.put("label_value", labels[i].getName());

        // Null access time and description are stored as "" rather than SQL NULL.
        if (labels[i].getLastAccessedTime() != null) {
            updatedValues.put("last_accessed_time", labels[i].getLastAccessedTime());
        } else {
            updatedValues.put("last_accessed_time", "");
        }
        if (labels[i].getDescription() != null) {
            updatedValues.put("description", labels[i].getDescription());
        } else {
            updatedValues.put("description", "");
        }

        // The tenant and locale codes come from the caller's resolved values, not from the label,
        // so every row in one call shares the same scope.
        if (tenantId != null) {
            updatedValues.put("tenant_id", tenantId);
        } else {
            updatedValues.put("tenant_id", "");
        }

        if (language_code != null) {
            updatedValues.put("language_code", language_code);
        } else {
            updatedValues.put("language_code", "");
        }
        if (country_code != null) {
            updatedValues.put("country_code", country_code);
        } else {
            updatedValues.put("country_code", "");
        }

        // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing. The result
        // is not checked, so a failed row is skipped silently.
        database.insert("localizationlabels", null, updatedValues);

    }

    private void insertMsgRow(AppMessageEntity[] appMessageEntities, ContentValues values, String language_code, String country_code, String tenantId, int i) {
        // fresh values so no fields leak between inserted and updated rows
        values = new ContentValues();
        values.put("label_code", appMessageEntities[i].getCode());
        // The message's short description is written to label_value, which is where cursorToMsg
        // reads it back.
        values.put("label_value", appMessageEntities[i].getShortDesc());

        if (appMessageEntities[i].getLastAccessedTime() != null) {
            values.put("last_accessed_time", appMessageEntities[i].getLastAccessedTime());
        } else {
            values.put("last_accessed_time", "");
        }
        if (tenantId != null) {
            values.put("tenant_id", tenantId);
        } else {
            values.put("tenant_id", "");
        }

        if (language_code != null) {
            values.put("language_code", language_code);
        } else {
            values.put("language_code", "");
        }
        if (country_code != null) {
            values.put("country_code", country_code);
        } else {
            values.put("country_code", "");
        }

        database.insert("localizationmessages", null, values);
    }

    /**
     * Reads labels under the codes the caller has already resolved, with no fallback. The label
     * writers use the result to decide between update and insert and to match codes.
     */
    private List<ApplicationLabelEntity> getStoredLabels(String language_code, String country_code, String tenantId) {
        List<ApplicationLabelEntity> localeLabelsArray = new ArrayList<>();
        Cursor cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                localeLabelsArray.add(cursorToLabel(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return localeLabelsArray;
    }

    /**
     * Inserts every label without comparing codes. It runs when nothing is stored under the
     * current scope or the input is empty.
     */
    private void insertLabelRecord(ApplicationLabelEntity[] labels, ContentValues values, String language_code, String country_code, String tenantId) {
        for (int i = 0; i < labels.length; i++) {

            insertLabelRow(labels, values, language_code, country_code, tenantId, i);
        }
    }

    /**
     * Inserts every message in order. An empty array inserts nothing.
     */
    private void insertMsgRecord(AppMessageEntity[] appMessageEntities, ContentValues values, String language_code, String country_code, String tenantId) {
        for (int i = 0; i < appMessageEntities.length; i++) {

            insertMsgRow(appMessageEntities, values, language_code, country_code, tenantId, i);
        }
    }

    /**
     * Returns all cached catalogs for the pref locale and tenant from refreshcatalogs, using
     * LocalizationHelper defaults for empty codes.
     */
    public List<CatalogItem> getLocaleCatalogs(Activity activity) {


        List<CatalogItem> catalogsArray = null;
        if (!dbIsOpen()) {
            catalogsArray = null;
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");

            if (language_code == null || language_code.isEmpty()) {
                language_code = LocalizationHelper.getInstance().getDefaultLanguageCode();
            }
            if (country_code == null || country_code.isEmpty()) {
                country_code = LocalizationHelper.getInstance().getDefaultCountryCode();
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            catalogsArray = new ArrayList<>();
            // Each row becomes a CatalogItem whose entry list is parsed back from the JSON in
            // catalog_entry_caches.
            Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CatalogItem catalogItem = cursorToCatalogObject(cursor);
                    catalogsArray.add(catalogItem);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return catalogsArray;
    }

    /**
     * Takes the same steps as getLocaleCatalogs(Activity), for callers that only hold a Context.
     */
    public List<CatalogItem> getLocaleCatalogs(Context activity) {


        List<CatalogItem> catalogsArray = null;
        if (!dbIsOpen()) {
            catalogsArray = null;
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");

            if (language_code == null || language_code.isEmpty()) {
                language_code = LocalizationHelper.getInstance().getDefaultLanguageCode();
            }
            if (country_code == null || country_code.isEmpty()) {
                country_code = LocalizationHelper.getInstance().getDefaultCountryCode();
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            catalogsArray = new ArrayList<>();
            Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CatalogItem catalogItem = cursorToCatalogObject(cursor);
                    catalogsArray.add(catalogItem);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return catalogsArray;
    }

    /**
     * Returns the cached catalogs whose catalog_name equals catalogName, within the pref locale
     * and tenant.
     */
    public List<CatalogItem> getCatalogs(Activity activity, String catalogName) {

        List<CatalogItem> catalogsArray = null;
        if (!dbIsOpen()) {
            catalogsArray = null;
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String tenantId = prefs.getString("TENANT_ID", "");
            String language_code = prefs.getString("LANG_CODE", "");
            // These codes are used exactly as read. There is no default or tenant fallback, so
            // empty prefs match only rows stored with empty codes.
            String country_code = prefs.getString("COUNTRY_CODE", "");

            catalogsArray = new ArrayList<>();
            // catalogName goes through String.valueOf, so a null name becomes the text "null" and
            // matches only a row with that name.
            Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ? AND catalog_name = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId), String.valueOf(catalogName)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CatalogItem catalogItem = cursorToCatalogObject(cursor);
                    catalogsArray.add(catalogItem);
                    cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
            }
        }
        return catalogsArray;
    }

    /**
     * Writes catalogs for the current locale and tenant, updating stored catalog ids and inserting
     * new ones, and then closes the helper.
     */
    public void setLocaleCatalogs(CatalogItem[] catalogList, Activity activity) {
        if (dbIsOpen()) {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");

            // Reads catalogList[0] without a length check whenever a pref code is empty, so an
            // empty array then throws instead of reaching the write step.
            if (language_code == null || language_code.isEmpty()) {
                if (catalogList[0].getLanguageCode() != null) {
                    language_code = catalogList[0].getLanguageCode();
                }
            }
            if (country_code == null || country_code.isEmpty()) {
                if (catalogList[0].getCountryCode() != null) {
                    country_code = catalogList[0].getCountryCode();
                }
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            ContentValues values = new ContentValues();
            // Reads the stored catalogs under the codes chosen above, the same ones the writes
            // below use.
            List<CatalogItem> appLabelsFromDB = getStoredCatalogs(language_code, country_code, tenantId);


            // With nothing stored, or an empty input, every catalog goes to insertCatalogRow,
            // which skips catalogs with no entry caches.
            if (appLabelsFromDB.size() > 0 && catalogList.length > 0)
                updateCatalogRecord(catalogList, values, language_code, country_code, tenantId, appLabelsFromDB);
            else
                insertCatalogRecord(catalogList, values, language_code, country_code, tenantId);
            // Closes the helper on the success path. Any later call on this DataSource needs
            // open() first, or dbIsOpen() will stop it.
            close();
        }
    }

    /**
     * Takes the same steps as setLocaleCatalogs(CatalogItem[], Activity), including closing the
     * helper at the end.
     */
    public void setLocaleCatalogs(CatalogItem[] catalogList, Context activity) {
        if (dbIsOpen()) {
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String language_code = prefs.getString("LANG_CODE", "");
            String country_code = prefs.getString("COUNTRY_CODE", "");
            String tenantId = prefs.getString("TENANT_ID", "");

            if (language_code == null || language_code.isEmpty()) {
                if (catalogList[0].getLanguageCode() != null) {
                    language_code = catalogList[0].getLanguageCode();
                }
            }
            if (country_code == null || country_code.isEmpty()) {
                if (catalogList[0].getCountryCode() != null) {
                    country_code = catalogList[0].getCountryCode();
                }
            }
            if (tenantId == null || tenantId.isEmpty()) {
                tenantId = "";
            }

            ContentValues values = new ContentValues();
            // Reads the catalogs already stored under the codes chosen above, the same scope the
            // writes below use.
            List<CatalogItem> appLabelsFromDB = getStoredCatalogs(language_code, country_code, tenantId);


            if (appLabelsFromDB.size() > 0 && catalogList.length > 0)
                updateCatalogRecord(catalogList, values, language_code, country_code, tenantId, appLabelsFromDB);
            else
                insertCatalogRecord(catalogList, values, language_code, country_code, tenantId);
            close();
        }
    }

    /**
     * Reads catalogs for resolved codes with no fallback. The catalog writers use the result to
     * match catalog ids.
     */
    private List<CatalogItem> getStoredCatalogs(String language_code, String country_code, String tenantId) {
        List<CatalogItem> catalogsArray = new ArrayList<>();
        Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                catalogsArray.add(cursorToCatalogObject(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return catalogsArray;
    }

    /**
     * Calls insertCatalogRow for each catalog in order. Catalogs without entry caches are skipped
     * inside that call.
     */
    private void insertCatalogRecord(CatalogItem[] catalogList, ContentValues values, String language_code, String country_code, String tenantId) {
        for (int i = 0; i < catalogList.length; i++) {
            insertCatalogRow(catalogList, values, language_code, country_code, tenantId, i);
        }
    }

    private void insertCatalogRow(CatalogItem[] catalogList, ContentValues values, String language_code, String country_code, String tenantId, int i) {
        // fresh values so no fields leak between inserted and updated rows
        values = new ContentValues();
        // A catalog is inserted only when its entry cache list is non-null and non-empty.
        // Otherwise no row is written for it at all, not even its name or id.
        if (catalogList[i].getCatalogEntryCaches() != null && catalogList[i].getCatalogEntryCaches().size() > 0) {

            Gson gson = new Gson();
            // The entry list is stored as a JSON array, which cursorToCatalogObject parses back
            // into CatalogEntryCaches[].
            String JSONCatalogCaches = gson.toJson(catalogList[i].getCatalogEntryCaches());

            values.put("catalog_entry_caches", JSONCatalogCaches);
            values.put("catalog_id", catalogList[i].getCatalogId());
            values.put("catalog_name", catalogList[i].getCatalogName());

            // The default item code and name are put only when non-null. When absent, the column
            // is left out and the table's default applies.
            if (catalogList[i].getDefaultItemCode() != null) {
                values.put("defaultItemCode", catalogList[i].getDefaultItemCode());
            }
            if (catalogList[i].getDefaultItemName() != null) {
                values.put("defaultItemName", catalogList[i].getDefaultItemName());
            }
            if (catalogList[i].getLastAccessedTime() != null) {
                values.put("last_accessed_time", catalogList[i].getLastAccessedTime());
            } else {
                values.put("last_accessed_time", "");
            }
            if (tenantId != null) {
                values.put("tenant_id", tenantId);
            } else {
                values.put("tenant_id", "");
            }

            if (language_code != null) {
                values.put("language_code", language_code);
            } else {
                values.put("language_code", "");
            }
            if (country_code != null) {
                values.put("country_code", country_code);
            } else {
                values.put("country_code", "");
            }

            database.insert("refreshcatalogs", null, values);
        }
    }

    /**
     * Merges incoming catalogs into stored ones by catalog id. Matched rows get a new name and
     * access time, and unmatched catalogs are inserted. On matched rows catalog_entry_caches and
     * the default item fields keep their stored values.
     */
    private void updateCatalogRecord(CatalogItem[] catalogList, ContentValues values, String language_code, String country_code, String tenantId, List<CatalogItem> appLabelsFromDB) {
        for (int i = 0; i < catalogList.length; i++) {

            boolean isNewLabel = true;
            for (int index = 0; index < appLabelsFromDB.size(); index++) {

                // last_accessed_time is put on each pass of the inner loop, before the id check,
                // so it holds this catalog's value when the update runs.
                if (catalogList[i].getLastAccessedTime() != null) {
                    values.put("last_accessed_time", catalogList[i].getLastAccessedTime());
                } else {
                    values.put("last_accessed_time", "");
                }

                // The stored catalog id is compared with String.equals, so a stored null id would
                // throw here.
                if (appLabelsFromDB.get(index).getCatalogId().equals(catalogList[i].getCatalogId())) {
                    values.put("catalog_name", catalogList[i].getCatalogName());

                    // The row is found by catalog id and the three scope codes, the same values
                    // insertCatalogRow stored.
                    database.update("refreshcatalogs", values, "catalog_id = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(catalogList[i].getCatalogId()), String.valueOf(language_code), String.valueOf(country_code), String.valueOf(tenantId)});

                    isNewLabel = false;
                    break;
                }
            }
            // Reached only when no stored catalog has this id. Such a catalog is inserted only if
            // it has entry caches.
            if (isNewLabel)
                insertCatalogRow(catalogList, values, language_code, country_code, tenantId, i);
        }
    }

    /**
     * Maps a refreshcatalogs row to a CatalogItem and rebuilds its entry list from JSON. The
     * tenant column is read but not set on the item.
     */
    private CatalogItem cursorToCatalogObject(Cursor cursor) {
        String tenantInd = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String language_code = cursor.getString(cursor.getColumnIndex("language_code"));
        String country_code = cursor.getString(cursor.getColumnIndex("country_code"));
        String catlog_id = cursor.getString(cursor.getColumnIndex("catalog_id"));
        String catlog_name = cursor.getString(cursor.getColumnIndex("catalog_name"));
        String lastAccessTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));
        String catalogEntryCache = cursor.getString(cursor.getColumnIndex("catalog_entry_caches"));
        String defaultItemCode = cursor.getString(cursor.getColumnIndex("defaultItemCode"));
        String defaultItemName = cursor.getString(cursor.getColumnIndex("defaultItemName"));

        CatalogItem catalogItem = new CatalogItem();
        catalogItem.setLanguageCode(language_code);
        catalogItem.setCountryCode(country_code);


        List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<>();
        Gson gson = new Gson();
        // Gson returns null for null JSON text, so a row with no stored caches gets the empty list
        // created above instead of null.
        CatalogEntryCaches[] catalogEntryCachesArray = gson.fromJson(catalogEntryCache, CatalogEntryCaches[].class);
        if (catalogEntryCachesArray != null) {
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // to or remove from this entry list.
            catalogEntryCachesList = Arrays.asList(catalogEntryCachesArray);
        }

        catalogItem.setCatalogEntryCaches(catalogEntryCachesList);
        catalogItem.setDefaultItemCode(defaultItemCode);
        catalogItem.setDefaultItemName(defaultItemName);
        catalogItem.setLastAccessedTime(lastAccessTime);
        catalogItem.setCatalogId(catlog_id);
        catalogItem.setCatalogName(catlog_name);
        return catalogItem;
    }

    /**
     * Looks up the catalogs table by catalog_id and parses the stored JSON into a MizeResponse. It
     * returns null when the database is closed or no row matches, and the last row read when
     * several match.
     */
    public MizeResponse getCatalog(String mParam) {
        MizeResponse mizeDomain = null;

        if (dbIsOpen()) {

            MizeResponse form = null;
            if (dbIsOpen()) {
                Cursor cursor = database.query("catalogs", catalogs_columns, "catalog_id = ?", new String[]{String.valueOf(mParam)}, null, null, null);
                // On no match moveToFirst leaves the cursor after the last row, so the loop is
                // skipped and form stays null.
                cursor.moveToFirst();


                while (!cursor.isAfterLast()) {
                    form = cursorToCatalog(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
                mizeDomain = form;
            }
        }
        return mizeDomain;
    }

    /**
     * Reads column 0, the "catalog" JSON given the projection order, and lets Gson build the
     * MizeResponse. A null column yields null.
     */
    private MizeResponse cursorToCatalog(Cursor cursor) {
        MizeResponse form = null;
        Gson gson = new Gson();

        String JSONString = cursor.getString(0);
        form = gson.fromJson(JSONString, MizeResponse.class);
        return form;
    }

    /**
     * Serializes the response to JSON and stores it under mParam. It returns the same object when
     * stored, or null when the database is closed, so a null result also means nothing was
     * written.
     */
    public MizeResponse setCatalog(String mParam, MizeResponse mizeDomain) {

        if (!dbIsOpen()) {
            mizeDomain = null;
        } else {

            ContentValues values = new ContentValues();
            Gson gson = new Gson();
            String JSONString = gson.toJson(mizeDomain);
            values.put("catalog_id", mParam);

            values.put("catalog", JSONString);

            // replace inserts a row, and where the new row clashes with an existing one on a
            // unique constraint, it deletes that row first. Saving the same id twice can therefore
            // overwrite instead of duplicate, depending on the table's keys.
            database.replace("catalogs", null, values);
        }
        return mizeDomain;
    }

    /**
     * Stores the given locale list text for a user id, as-is, using replace so a clashing row is
     * overwritten.
     */
    public void setUserLocales(String mParam, String localelistStr) {

        if (dbIsOpen()) {
            ContentValues values = new ContentValues();
            Gson gson = new Gson();
            values.put("user_id", mParam);

            values.put("locale", localelistStr);

            database.replace("user_locales", null, values);
        }
    }

    /**
     * Returns the locale text stored for the user id, or null when the database is closed or no
     * row matches. When several rows match, the last one read wins.
     */
    public String getUserLocales(String mParam) {
        String userLocales = null;
        if (dbIsOpen()) {

            if (dbIsOpen()) {
                Cursor cursor = database.query("user_locales", user_locale_columns, "user_id = ?", new String[]{String.valueOf(mParam)}, null, null, null);
                cursor.moveToFirst();


                while (!cursor.isAfterLast()) {
                    userLocales = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return userLocales;
    }

    /**
     * Writes the user text into the "user" table with replace. Only the user column is set.
     */
    public void saveUser(String userStr) {
        if (dbIsOpen()) {
            ContentValues values = new ContentValues();
            Gson gson = new Gson();

            values.put("user", userStr);

            database.replace("user", null, values);
        }
    }

    /**
     * Returns the user column of the last row read from the "user" table, with no filter, or null
     * when the table is empty or the database is closed.
     */
    public String retrieveUser() {
        String user = null;
        if (dbIsOpen()) {

            String userFromDB = null;
            if (dbIsOpen()) {
                Cursor cursor = database.query("user", user_columns, null, null, null, null, null);
                cursor.moveToFirst();


                while (!cursor.isAfterLast()) {
                    userFromDB = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
                user = userFromDB;
            }
        }
        return user;
    }
}
