/*
 * Keeps a local SQLite copy of inspection forms, form templates, offline inspections, validation
 * results, metadata, catalogs, form types and localized labels and messages, storing most objects
 * as Gson JSON text in one column. Reads and writes are scoped by values taken from the USER_PREF
 * shared preferences: the user ID for forms and templates, and the tenant, language and country
 * codes for labels and catalogs. open must run first, because most public methods check dbIsOpen
 * and return null, zero or nothing when it fails. Label and catalog batches are merged with what
 * is already stored for the current locale, while single objects are written with replace.
 */
package com.selvimex.pdi.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the database field and dbIsOpen inherited from MizeDataSource; open assigns the writable
 * database that every query here runs on.
 */
public class PDIDataSource extends MizeDataSource {

	// Column projections for the local tables.
	private String[] inspection_form_columns = {"inspectionform", "inspection_id", "synced", "ready_to_sync", "login_id"};
	/**
	 * Projection for table_inspectionforms. cursorToForm reads index 0 as the form JSON and
	 * cursorToSync reads index 2 as synced, so reordering these entries breaks both.
	 */
	private String[] users_columns = {"inspectionform", "inspection_id", "synced", "login_id"};
	/**
	 * meta must stay first because cursorToMeta reads column 0.
	 */
	private String[] metas_columns = {"meta", "inspection_id"};
	/**
	 * catalog must stay first because both cursorToCatalog overloads parse column 0.
	 */
	private String[] catalogs_columns = {"catalog", "catalog_id"};
	/**
	 * Read by name in cursorToLabel, so the order is free. getLocaleLabels uses this projection on
	 * both localizationlabels and localizationmessages, so every name listed must exist in both
	 * tables.
	 */
	private String[] locale_labels_columns = {"tenant_id", "language_code", "country_code", "label_value", "last_accessed_time", "label_code"};
	/**
	 * Projection for refreshcatalogs. cursorToCatalogObject reads it by column name.
	 */
	private String[] locale_catalog_columns = {"tenant_id", "language_code", "country_code", "catalog_id", "catalog_name", "catalog_entry_caches", "last_accessed_time"};
	/**
	 * Read by name in getFormTemplates and getTemplates.
	 */
	private String[] form_definition_columns = {"form_definition", "form_definition_id", "synced", "login_id"};
	private String[] columns_form_types = {"form_types"};
	private String[] columns_validation_response = {"validation_response"};

	/**
	 * Owns the connection. open obtains the database from it and close releases it.
	 */
	private MizeSQLiteHelper dbHelper;

	public PDIDataSource(Context context) {
		dbHelper = new MizeSQLiteHelper(context);
	}

	@Override
	public void open() throws SQLException {
		// The assigned database is the one every other method queries. Until this runs, dbIsOpen
		// checks fail and the methods return early.
		database = dbHelper.getWritableDatabase();

		dbHelper.onCreate(database); // Create DB with current Schema if it
		// doesn't already exist
	}

	public void close() {
		// SQLiteOpenHelper.close also closes the database it handed out, so open has to be called
		// again before further use.
		dbHelper.close();
	}

	/**
	 * Returns every refreshcatalogs row for the tenant, language and country in USER_PREF, or null
	 * when the database is closed. Missing preferences default to empty strings, so they match
	 * only rows stored with empty codes.
	 */
	public List<CatalogItem> getLocaleCatalogs(Activity activity) {

		List<CatalogItem> catalogsArray = null;
		if (!dbIsOpen())
			return null;
		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String tenantId = prefs.getString("TENANT_ID", "");
		String languageCode = prefs.getString("LANG_CODE", "");
		String countryCode = prefs.getString("COUNTRY_CODE", "");
		catalogsArray = new ArrayList<>();
		Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns,
				"language_code = ? AND country_code = ? AND tenant_id = ?",
				new String[]{languageCode, countryCode, tenantId}, null, null, null);
		if (cursor == null)
			return catalogsArray;
		// On an empty result moveToFirst fails and isAfterLast is already true. The loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CatalogItem catalogItem = cursorToCatalogObject(cursor);
			catalogsArray.add(catalogItem);
			cursor.moveToNext();
		}
		cursor.close();
		return catalogsArray;
	}

	/**
	 * Same lookup as getLocaleCatalogs, narrowed to one catalog_name. String.valueOf turns a null
	 * name into the text "null".
	 */
	public List<CatalogItem> getCatalogs(Activity activity, String catalogName) {

		List<CatalogItem> catalogsArray = null;
		if (!dbIsOpen())
			return null;
		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String tenantId = prefs.getString("TENANT_ID", "");
		String languageCode = prefs.getString("LANG_CODE", "");
		String countryCode = prefs.getString("COUNTRY_CODE", "");
		catalogsArray = new ArrayList<>();
		Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns,
				"language_code = ? AND country_code = ? AND tenant_id = ? AND catalog_name = ?",
				new String[]{languageCode, countryCode, tenantId, String.valueOf(catalogName)}, null, null, null);
		if (cursor == null)
			return catalogsArray;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CatalogItem catalogItem = cursorToCatalogObject(cursor);
			catalogsArray.add(catalogItem);
			cursor.moveToNext();
		}
		cursor.close();
		return catalogsArray;
	}

	/**
	 * Merges an incoming batch into the stored catalogs for the current locale. Example: stored
	 * ids A and B with incoming B and C gives an update of B and an insert of C, and A is left as
	 * it was.
	 */
	public void setLocaleCatalogs(CatalogItem[] catalogList, Activity activity) {

		if (!dbIsOpen())
			return;
		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String languageCode = prefs.getString("LANG_CODE", "");
		String countryCode = prefs.getString("COUNTRY_CODE", "");
		String tenantId = prefs.getString("TENANT_ID", "");
		// This one ContentValues is reused for every row. Each put overwrites the entry the
		// previous row left under that key.
		ContentValues values = new ContentValues();
		List<CatalogItem> appLabelsFromDB = getLocaleCatalogs(activity);
		// When nothing is stored yet, or the batch is empty, every item goes through the insert
		// path. An empty batch therefore inserts nothing.
		if (appLabelsFromDB.size() > 0 && catalogList.length > 0) {
			// Update the stored catalogs
			updateCatalogRecord(catalogList, values, languageCode, countryCode, tenantId, appLabelsFromDB);
		} else {
			// Insert new rows of catalogs
			insertCatalogRecord(catalogList, values, languageCode, countryCode, tenantId);
		}
	}

	private void insertCatalogRecord(CatalogItem[] catalogList, ContentValues values, String languageCode, String countryCode, String tenantId) {
		for (int i = 0; i < catalogList.length; i++) {
			insertCatalogRow(catalogList, values, languageCode, countryCode, tenantId, i);
		}
	}

	/**
	 * Inserts item i only when it has at least one entry cache; items with a null or empty cache
	 * list are skipped. The caches are stored as a Gson JSON array, which cursorToCatalogObject
	 * parses back.
	 */
	private void insertCatalogRow(CatalogItem[] catalogList, ContentValues values, String languageCode, String countryCode, String tenantId, int i) {
		if (catalogList[i].getCatalogEntryCaches() != null && catalogList[i].getCatalogEntryCaches().size() > 0) {
			Gson gson = new Gson();
			String JSONCatalogCaches = gson.toJson(catalogList[i].getCatalogEntryCaches());
			values.put("catalog_entry_caches", JSONCatalogCaches);
			values.put("catalog_id", catalogList[i].getCatalogId());
			values.put("catalog_name", catalogList[i].getCatalogName());
			// users.db is shared with the catalogs' own store (SQLiteHelper), whose refreshcatalogs
			// table, where it was made first, takes the default item as well
			values.put("defaultItemCode", catalogList[i].getDefaultItemCode() != null ? catalogList[i].getDefaultItemCode() : "");
			values.put("defaultItemName", catalogList[i].getDefaultItemName() != null ? catalogList[i].getDefaultItemName() : "");
			// Null time and locale values are stored as empty strings, the same value the
			// USER_PREF lookups fall back to, so the locale filters can still find these rows.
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
			if (languageCode != null) {
				values.put("language_code", languageCode);
			} else {
				values.put("language_code", "");
			}
			if (countryCode != null) {
				values.put("country_code", countryCode);
			} else {
				values.put("country_code", "");
			}
			database.insert("refreshcatalogs", null, values);
		}
	}

	/**
	 * For each incoming item, scans the stored list for the same catalog id. On a match it
	 * rewrites that row, selected by id, language, country and tenant, and stops scanning;
	 * otherwise it inserts the item through insertCatalogRow. Unlike the insert path, a matched
	 * item is written even when its entry caches are null or empty.
	 */
	private void updateCatalogRecord(CatalogItem[] catalogList, ContentValues values, String languageCode, String countryCode, String tenantId, List<CatalogItem> appLabelsFromDB) {
		for (int i = 0; i < catalogList.length; i++) {
			boolean isNewLabel = true;
			for (int index = 0; index < appLabelsFromDB.size(); index++) {
				// last_accessed_time is put before the id comparison, so its value carries into
				// whichever update or insert follows for this item.
				if (catalogList[i].getLastAccessedTime() != null) {
					values.put("last_accessed_time", catalogList[i].getLastAccessedTime());
				} else {
					values.put("last_accessed_time", "");
				}
				// The comparison calls equals on the stored id, so every stored row needs a
				// non-null catalog id.
				if (appLabelsFromDB.get(index).getCatalogId().equals(catalogList[i].getCatalogId())) {
					values.put("catalog_name", catalogList[i].getCatalogName());
					values.put("catalog_id", catalogList[i].getCatalogId());
					values.put("catalog_entry_caches", new Gson().toJson(catalogList[i].getCatalogEntryCaches()));
					values.put("defaultItemCode", catalogList[i].getDefaultItemCode() != null ? catalogList[i].getDefaultItemCode() : "");
					values.put("defaultItemName", catalogList[i].getDefaultItemName() != null ? catalogList[i].getDefaultItemName() : "");
					database.update("refreshcatalogs", values,
							"catalog_id = ? AND language_code = ? AND country_code = ? AND tenant_id = ?",
							new String[]{String.valueOf(catalogList[i].getCatalogId()), String.valueOf(languageCode),
									String.valueOf(countryCode), String.valueOf(tenantId)});
					isNewLabel = false;
					break;
				}
			}

			if (isNewLabel) {
				insertCatalogRow(catalogList, values, languageCode, countryCode, tenantId, i);
			}

		}
	}

	/**
	 * type selects the table, compared case-insensitively: LocalizationHelper.LABEL uses
	 * localizationlabels and MESSAGE uses localizationmessages. Any other type reads an empty list
	 * and writes nothing.
	 */
	public void setLocaleLabels(String type, Label[] labels, Activity activity) {

		if (!dbIsOpen())
			return;
		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String languageCode = prefs.getString("LANG_CODE", "");
		String countryCode = prefs.getString("COUNTRY_CODE", "");
		String tenantId = prefs.getString("TENANT_ID", "");
		ContentValues values = new ContentValues();
		List<Label> appLabelsFromDB = getLocaleLabels(type, activity);
		// Follows the same merge rule as setLocaleCatalogs. An empty stored list, or an empty
		// batch, sends everything through the insert path.
		if (appLabelsFromDB.size() > 0 && labels.length > 0) {
			// Update the labels or words
			updateRecord(type, labels, values, languageCode, countryCode, tenantId, appLabelsFromDB);
		} else {
			// Insert new rows of labels
			insertRecord(type, labels, values, languageCode, countryCode, tenantId);
		}
	}

	private void insertRecord(String type, Label[] labels, ContentValues values, String languageCode, String countryCode, String tenantId) {
		for (int i = 0; i < labels.length; i++) {
			insertLabelRow(type, labels, values, languageCode, countryCode, tenantId, i);
		}
	}

	/**
	 * Matches incoming labels to stored ones by code. A match updates the row keyed by code,
	 * language, country and tenant, and a label with no match is inserted. A match counts even
	 * when no update is issued, so a matched label whose text is null is neither updated nor
	 * inserted again.
	 */
	private void updateRecord(String type, Label[] labels, ContentValues values, String languageCode, String countryCode, String tenantId, List<Label> appLabelsFromDB) {
		for (int i = 0; i < labels.length; i++) {
			boolean isNewLabel = true;
			for (int index = 0; index < appLabelsFromDB.size(); index++) {
				if (appLabelsFromDB.get(index).getCode().equals(labels[i].getCode())) {
					values.put("label_code", labels[i].getCode());
					// Labels take their text from the name and messages from the short
					// description. Both end up in the same label_value column.
					if (type.equalsIgnoreCase(LocalizationHelper.LABEL)) {
						if (labels[i].getName() != null) {
							values.put("label_value", labels[i].getName());
						} else {
							values.put("label_value", "");
						}
					} else if ((labels[i].getShortDesc() != null) && (type.equalsIgnoreCase(LocalizationHelper.MESSAGE))) {

						if (labels[i].getShortDesc() != null) {
							values.put("label_value", labels[i].getShortDesc());
						} else {
							values.put("label_value", "");
						}
					}
					if (labels[i].getLastAccessedTime() != null) {
						values.put("last_accessed_time", labels[i].getLastAccessedTime());
					} else {
						values.put("last_accessed_time", "");
					}
					if (type.equalsIgnoreCase(LocalizationHelper.LABEL)) {
						// The update runs only when the code, name, last accessed time and all
						// three locale values are non-null.
						if (labels[i] != null && labels[i].getCode() != null && labels[i].getName() != null && labels[i].getLastAccessedTime() != null && languageCode != null && countryCode != null && tenantId != null) {
							database.update("localizationlabels", values,
									"label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?",
									new String[]{labels[i].getCode(), languageCode, countryCode, tenantId});
						}
					} else if (type.equalsIgnoreCase(LocalizationHelper.MESSAGE)) {
						// Messages need a non-null short description instead of a name before the
						// update runs.
						if (labels[i] != null && labels[i].getCode() != null && labels[i].getShortDesc() != null && labels[i].getLastAccessedTime() != null && languageCode != null && countryCode != null && tenantId != null) {
							database.update("localizationmessages", values,
									"label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?",
									new String[]{labels[i].getCode(), languageCode, countryCode, tenantId});
						}
					}
					isNewLabel = false;
					break;
				}
			}
			if (isNewLabel) {
				insertLabelRow(type, labels, values, languageCode, countryCode, tenantId, i);
			}
		}
	}

	/**
	 * For a message whose short description is null, no label_value is put. The key keeps whatever
	 * an earlier row in the same batch set.
	 */
	private void insertLabelRow(String type, Label[] labels, ContentValues values, String languageCode, String countryCode, String tenantId, int i) {
		values.put("label_code", labels[i].getCode());
		if (type.equalsIgnoreCase(LocalizationHelper.LABEL)) {
			values.put("label_value", labels[i].getName());
		} else if ((labels[i].getShortDesc() != null) && (type.equalsIgnoreCase(LocalizationHelper.MESSAGE))) {
			values.put("label_value", labels[i].getShortDesc());
		}
		if (labels[i].getLastAccessedTime() != null) {
			values.put("last_accessed_time", labels[i].getLastAccessedTime());
		} else {
			values.put("last_accessed_time", "");
		}
		if (tenantId != null) {
			values.put("tenant_id", tenantId);
		} else {
			values.put("tenant_id", "");
		}
		if (languageCode != null) {
			values.put("language_code", languageCode);
		} else {
			values.put("language_code", "");
		}
		if (countryCode != null) {
			values.put("country_code", countryCode);
		} else {
			values.put("country_code", "");
		}
		// A type other than LABEL or MESSAGE reaches neither branch, so nothing is inserted.
		if (type.equalsIgnoreCase(LocalizationHelper.LABEL)) {
			database.insert("localizationlabels", null, values);
		} else if (type.equalsIgnoreCase(LocalizationHelper.MESSAGE)) {
			database.insert("localizationmessages", null, values);
		}
	}

	/**
	 * Returns null when the database is closed. label_value is read back into each Label's name
	 * for both tables, so a message's short description comes back as its name.
	 */
	public List<Label> getLocaleLabels(String type, Activity activity) {

		List<Label> localeLabelsArray = null;
		SharedPreferences prefs;
		if (!dbIsOpen())
			return null;
		prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String tenantId = prefs.getString("TENANT_ID", "");
		String languageCode = prefs.getString("LANG_CODE", "");
		String countryCode = prefs.getString("COUNTRY_CODE", "");
		localeLabelsArray = new ArrayList<>();
		Cursor cursor = null;
		if (type.equalsIgnoreCase(LocalizationHelper.LABEL)) {
			cursor = database.query("localizationlabels", locale_labels_columns,
					"language_code = ? AND country_code = ? AND tenant_id = ?",
					new String[]{languageCode, countryCode, tenantId}, null, null, null);

		} else if (type.equalsIgnoreCase(LocalizationHelper.MESSAGE)) {
			cursor = database.query("localizationmessages", locale_labels_columns,
					"language_code = ? AND country_code = ? AND tenant_id = ?",
					new String[]{languageCode, countryCode, tenantId}, null, null, null);
		}
		// cursor stays null when type is neither LABEL nor MESSAGE, which gives an empty list.
		if (cursor == null)
			return localeLabelsArray;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Label label = cursorToLabel(cursor);
			localeLabelsArray.add(label);
			cursor.moveToNext();
		}
		cursor.close();
		return localeLabelsArray;
	}

	/**
	 * Stores the response as JSON under the first form's id and the user ID. The form array must
	 * have at least one element. SQLite replace removes any row that clashes on a unique
	 * constraint before inserting.
	 */
	public void setValidationResponse(InspectionForm[] formDefDataObject,
									  ValidateResponse response, Activity activity) {
		if (!dbIsOpen())
			return;

		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");
		String validationResponse = gson.toJson(response);

		values.put("inspection_id", formDefDataObject[0].getId());
		values.put("login_id", loginId);
		values.put("validation_response", validationResponse);

		database.replace("table_validation_response", null, values);

	}

	/**
	 * Returns the Gson-parsed response from the last row that matches this form and user, or null
	 * when no row matches.
	 */
	public ValidateResponse getValidationResponse(String formId, Activity activity) {

		ValidateResponse reponse = null;
		if (!dbIsOpen())
			return null;

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		Cursor cursor = database.query("table_validation_response", columns_validation_response,
				"inspection_id = ? and login_id = ?",
				new String[]{String.valueOf(formId), String.valueOf(loginId)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String strReponse = cursor.getString(cursor.getColumnIndex("validation_response"));
			Gson gson = new Gson();
			reponse = gson.fromJson(strReponse, ValidateResponse.class);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return reponse;
	}

	/**
	 * Saves the whole array as one JSON string keyed by the first form's id. The row is tagged
	 * with the user ID and the static ApplicationContext.formCategory so getForms can filter by
	 * category. Returns the array it was given, or null when the database is closed.
	 */
	public InspectionForm[] setForm(InspectionForm[] formDefDataObject, Integer synced, Activity activity) {
		if (!dbIsOpen())
			return null;

		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		SharedPreferences
				prefs =
				activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		String JSONString = gson.toJson(formDefDataObject);
		values.put("inspection_id", formDefDataObject[0].getId());
		values.put("inspectionform", JSONString);
		values.put("synced", synced);
		values.put("login_id", loginId);
		values.put("form_category", ApplicationContext.formCategory);

		database.replace("table_inspectionforms", null, values);

		return formDefDataObject;
	}

	/**
	 * Stores the definitions as one JSON array under the first definition's id. getFormTemplates
	 * and getTemplates read them back by login_id.
	 */
	public FormDefinition[] saveFormTemplates(FormDefinition[] formDefDataObject, Integer synced, Activity activity) {

		if (!dbIsOpen())
			return null;

		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		SharedPreferences
				prefs =
				activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		String JSONString = gson.toJson(formDefDataObject);
		values.put("form_definition_id", formDefDataObject[0].getId());
		values.put("form_definition", JSONString);
		values.put("synced", synced);
		values.put("login_id", loginId);

		database.replace("table_form_templates", null, values);

		return formDefDataObject;
	}

	/**
	 * Stores the inspection under the id the caller passes rather than the form's own id, with
	 * both a synced and a ready_to_sync flag. There is no dbIsOpen check here, so open must
	 * already have run.
	 */
	public void saveOfflineInspectionFormToDB(String randomInspectionId, InspectionForm[] inspFormDataObject, Integer synced, Integer readyToSync, Activity activity) {
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		SharedPreferences
				prefs =
				activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		String JSONString = gson.toJson(inspFormDataObject);
		values.put("inspection_id", randomInspectionId);
		values.put("inspectionform", JSONString);
		values.put("synced", synced);
		values.put("ready_to_sync", readyToSync);
		values.put("login_id", loginId);
		values.put("form_category", ApplicationContext.formCategory);

		database.replace("table_inspection_forms_data", null, values);
	}

	/**
	 * A null formId becomes the text "null" and matches only a row stored with that id.
	 */
	public void deleteOfflineInspectionFromDB(String formId, Activity activity) {
		SharedPreferences prefs;
		prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		database.delete("table_inspection_forms_data", "inspection_id = ? and login_id = ?",
				new String[]{String.valueOf(formId), String.valueOf(loginId)});

	}

	/**
	 * Reads by column name, so the cursor must be projected with locale_labels_columns and
	 * positioned on a row.
	 */
	private Label cursorToLabel(Cursor cursor) {

		String tenantInd = cursor.getString(cursor.getColumnIndex("tenant_id"));
		String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
		String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
		String labelCode = cursor.getString(cursor.getColumnIndex("label_code"));
		String labelVal = cursor.getString(cursor.getColumnIndex("label_value"));
		String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));

		Label label = new Label();
		label.setTenantId(tenantInd);
		label.setLanguageCode(languageCode);
		label.setCountryCode(countryCode);
		label.setCode(labelCode);
		label.setName(labelVal);
		label.setLastAccessedTime(lastAccessedTime);
		return label;
	}

	/**
	 * Parses the stored cache JSON into an array. A null column makes Gson return null, and the
	 * item then gets an empty list. The list from Arrays.asList has a fixed size, so entries
	 * cannot be added or removed.
	 */
	private CatalogItem cursorToCatalogObject(Cursor cursor) {

		String tenantInd = cursor.getString(cursor.getColumnIndex("tenant_id"));
		String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
		String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
		String catalogId = cursor.getString(cursor.getColumnIndex("catalog_id"));
		String catalogName = cursor.getString(cursor.getColumnIndex("catalog_name"));
		String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));
		String catalogEntryCache = cursor.getString(cursor.getColumnIndex("catalog_entry_caches"));

		CatalogItem catalogItem = new CatalogItem();
		catalogItem.setTenantId(tenantInd);
		catalogItem.setLanguageCode(languageCode);
		catalogItem.setCountryCode(countryCode);

		List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<>();
		CatalogEntryCaches[] catalogEntryCachesList1 = new Gson().fromJson(catalogEntryCache, CatalogEntryCaches[].class);
		if (catalogEntryCachesList1 != null) {
			catalogEntryCachesList = Arrays.asList(catalogEntryCachesList1);
		}

		catalogItem.setCatalogEntryCaches(catalogEntryCachesList);
		catalogItem.setLastAccessedTime(lastAccessedTime);
		catalogItem.setCatalogId(catalogId);
		catalogItem.setCatalogName(catalogName);

		return catalogItem;
	}

	/**
	 * Column 0 is inspectionform in both users_columns and inspection_form_columns, so this works
	 * for either forms table.
	 */
	private InspectionForm[] cursorToForm(Cursor cursor) {
		Gson gson = new Gson();
		String JSONString = cursor.getString(0);
		InspectionForm[] form = gson.fromJson(JSONString, InspectionForm[].class);
		return form;
	}

	/**
	 * Index 2 is synced in users_columns, the projection getSync queries with.
	 */
	private Integer cursorToSync(Cursor cursor) {
		Gson gson = new Gson();
		Integer synced = cursor.getInt(2);
		return synced;
	}

	/**
	 * Returns the last form array matching this id and user. It returns null when nothing matches,
	 * when the database is closed, or when the query throws. Unlike getForms, it does not filter
	 * by form category.
	 */
	public InspectionForm[] getForm(String id, Activity activity) {
		if (!dbIsOpen())
			return null;

		InspectionForm[] forms = null;
		if (!dbIsOpen())
			return null;

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		try {
			Cursor cursor = database.query("table_inspectionforms", users_columns, "inspection_id = ? and login_id = ?",
					new String[]{String.valueOf(id), String.valueOf(loginId)}, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				forms = cursorToForm(cursor);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			forms = null;
		}
		return forms;

	}

	/**
	 * Looks up an inspection saved by saveOfflineInspectionFormToDB for this id and user, or null
	 * when no row matches.
	 */
	public InspectionForm[] getOfflineNewInspectionFormById(String id, Activity activity) {
		InspectionForm[] form = null;
		if (!dbIsOpen())
			return null;

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		Cursor cursor = database.query("table_inspection_forms_data", inspection_form_columns, "inspection_id = ? and login_id = ?",
				new String[]{String.valueOf(id), String.valueOf(loginId)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			form = cursorToForm(cursor);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return form;

	}

	/**
	 * Returns the ready_to_sync flag, not synced. A result of 0 can mean a closed database, no
	 * matching row or a stored 0.
	 */
	public int getOfflineNewInspectionSyncStausById(String id, Activity activity) {

		int status = 0;
		if (!dbIsOpen())
			return 0;

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		Cursor cursor = database.query("table_inspection_forms_data", inspection_form_columns, "inspection_id = ? and login_id = ?",
				new String[]{String.valueOf(id), String.valueOf(loginId)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			status = cursor.getInt(cursor.getColumnIndex("ready_to_sync"));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return status;
	}

	/**
	 * Matches on inspection_id alone, without a user filter. Returns 0 when no row matches and
	 * null when the database is closed.
	 */
	public Integer getSync(String id) {
		if (!dbIsOpen())
			return null;

		Integer synced = 0;
		if (!dbIsOpen())
			return null;

		Cursor cursor = database.query("table_inspectionforms", users_columns, "inspection_id = ?",
				new String[]{String.valueOf(id)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			synced = cursorToSync(cursor);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return synced;
	}

	/**
	 * Builds one template per stored definition for the current user. A blank user ID returns an
	 * empty list without querying.
	 */
	public ArrayList<InspectionFormTemplate> getFormTemplates(Activity activity) {

		ArrayList<InspectionFormTemplate> formTemplateList = null;
		if (!dbIsOpen()) {
			return null;

		} else {
			formTemplateList = new ArrayList<>();
		}
		if (!dbIsOpen()) {
			return null;
		}

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");
		if (loginId == null || loginId.trim().equals("")) {
			return formTemplateList;
		}
		Cursor cursor = database.query("table_form_templates", form_definition_columns,
				"login_id = ?", new String[]{loginId}, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			InspectionFormTemplate formTemplate = new InspectionFormTemplate();
			Gson gson = new Gson();

			String formId = cursor.getString(cursor.getColumnIndex("form_definition_id"));
			int SyncStatus = cursor.getInt(cursor.getColumnIndex("synced"));
			String JSONString = cursor.getString(cursor.getColumnIndex("form_definition"));
			FormDefinition[] formDefinitions = gson.fromJson(JSONString, FormDefinition[].class);
			String formName = "";
			// Only element 0 is read, so each stored array must be non-empty. The name falls back
			// to an empty string when the form code is null, while the code field keeps the null.
			if (formDefinitions[0].getFormCode() != null) {
				formName = formDefinitions[0].getFormCode();
			}
			String formCode = formDefinitions[0].getFormCode();
			formTemplate.setFormSyncStatus(SyncStatus);
			formTemplate.setFormDefinition(formDefinitions);
			formTemplate.setInspectionId(formId);
			formTemplate.setInspectionFormName(formName);
			formTemplate.setInspectionFormCode(formCode);
			formTemplateList.add(formTemplate);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return formTemplateList;
	}

	/**
	 * Lists offline inspections for the current user and the active
	 * ApplicationContext.formCategory. A blank user ID returns an empty list.
	 */
	public ArrayList<InspectionFormTemplate> getOfflineInspectionForms(Activity activity) {

		ArrayList<InspectionFormTemplate> formTemplateList = null;
		if (!dbIsOpen()) {
			return null;

		} else {
			formTemplateList = new ArrayList<>();
		}
		if (!dbIsOpen()) {
			return null;
		}

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");
		if (loginId == null || loginId.trim().equals("")) {
			return formTemplateList;
		}
		Cursor cursor = database.query("table_inspection_forms_data", inspection_form_columns,
				"login_id = ? and form_category = ?",
				new String[]{loginId, String.valueOf(ApplicationContext.formCategory)}, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			InspectionFormTemplate formTemplate = new InspectionFormTemplate();
			Gson gson = new Gson();

			String formId = cursor.getString(cursor.getColumnIndex("inspection_id"));
			int SyncStatus = cursor.getInt(cursor.getColumnIndex("synced"));
			int ReadyToSyncStatus = cursor.getInt(cursor.getColumnIndex("ready_to_sync"));
			String JSONString = cursor.getString(cursor.getColumnIndex("inspectionform"));
			InspectionForm[] inspectionForm = gson.fromJson(JSONString, InspectionForm[].class);
			// The name is the form definition's code and the code is its id. Both are reached
			// through element 0's form instance, so every stored inspection needs that chain set.
			String formName = inspectionForm[0].getFormInstance().getFormDefinition().getFormCode();
			String formCode = inspectionForm[0].getFormInstance().getFormDefinition().getId();
			formTemplate.setFormSyncStatus(SyncStatus);
			formTemplate.setFormReadyToSyncStatus(ReadyToSyncStatus);
			formTemplate.setInspectionForm(inspectionForm);
			formTemplate.setInspectionId(formId);
			formTemplate.setInspectionFormName(formName);
			formTemplate.setInspectionFormCode(formCode);
			formTemplateList.add(formTemplate);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return formTemplateList;
	}

	/**
	 * Maps each stored template id to its synced flag for the current user. If an id appears
	 * twice, the row read last wins.
	 */
	public HashMap<String, Integer> getTemplates(Activity activity) {

		HashMap<String, Integer> formMap = null;
		if (!dbIsOpen()) {
			return null;

		} else {
			formMap = new HashMap<>();
		}
		if (!dbIsOpen()) {
			return null;
		}

		SharedPreferences
				prefs =
				activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		if (loginId == null || loginId.trim().equals("")) {
			return formMap;
		}
		Cursor cursor = database.query("table_form_templates", form_definition_columns,
				"login_id = ?", new String[]{loginId}, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			String formId = cursor.getString(cursor.getColumnIndex("form_definition_id"));
			int Status = cursor.getInt(cursor.getColumnIndex("synced"));
			formMap.put(formId, Status);

			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return formMap;
	}

	public ArrayList<InspectionForm[]> getForms(Activity activity) {
		if (!dbIsOpen())
			return null;

		ArrayList<InspectionForm[]> form = new ArrayList<InspectionForm[]>();
		if (!dbIsOpen())
			return null;

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		if (loginId == null || loginId.trim().equals("")) {
			return form;
		}

		// Forms saved under a different ApplicationContext.formCategory than the one active now
		// are not returned.
		Cursor cursor = database.query("table_inspectionforms", users_columns, "login_id = ? AND form_category = ?",
				new String[]{loginId, String.valueOf(ApplicationContext.formCategory)}, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			form.add(cursorToForm(cursor));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		return form;
	}

	/**
	 * Reads the catalogs row as a MizeResponse. getCatalog reads the same table as a CatalogItem,
	 * so the stored JSON must come from the matching setter, setCatalog1 or setCatalog.
	 */
	public MizeResponse getCatalog1(String mParam) {
		if (!dbIsOpen())
			return null;

		MizeResponse form = null;
		if (!dbIsOpen())
			return null;

		Cursor cursor = database.query("catalogs", catalogs_columns, "catalog_id = ?",
				new String[]{String.valueOf(mParam)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			form = cursorToCatalog(cursor, 0);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return form;
	}

	public CatalogItem getCatalog(String mParam) {
		if (!dbIsOpen())
			return null;

		CatalogItem form = null;
		if (!dbIsOpen())
			return null;

		Cursor cursor = database.query("catalogs", catalogs_columns, "catalog_id = ?",
				new String[]{String.valueOf(mParam)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			form = cursorToCatalog(cursor);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return form;
	}

	/**
	 * The index argument is not read. Column 0 is catalog in catalogs_columns.
	 */
	private MizeResponse cursorToCatalog(Cursor cursor, int i) {
		Gson gson = new Gson();
		String JSONString = cursor.getString(0);
		MizeResponse form = gson.fromJson(JSONString, MizeResponse.class);
		return form;
	}

	private CatalogItem cursorToCatalog(Cursor cursor) {
		Gson gson = new Gson();
		String JSONString = cursor.getString(0);
		CatalogItem form = gson.fromJson(JSONString, CatalogItem.class);
		return form;
	}

	/**
	 * Writes the same two catalogs columns as setCatalog, using the given id rather than anything
	 * inside the response. Returns the object it was given, or null when the database is closed.
	 */
	public MizeResponse setCatalog1(String mParam, MizeResponse mizeDomain) {
		if (!dbIsOpen())
			return null;

		ContentValues values = new ContentValues();
		Gson gson = new Gson();

		String JSONString = gson.toJson(mizeDomain);
		values.put("catalog_id", mParam);

		values.put("catalog", JSONString);
		database.replace("catalogs", null, values);
		return mizeDomain;
	}

	public CatalogItem setCatalog(String mParam, CatalogItem catalogItem) {
		if (!dbIsOpen())
			return null;

		ContentValues values = new ContentValues();
		Gson gson = new Gson();

		String JSONString = gson.toJson(catalogItem);
		values.put("catalog_id", mParam);

		values.put("catalog", JSONString);
		database.replace("catalogs", null, values);
		return catalogItem;
	}

	/**
	 * Returns without deleting when either the user ID or the id is blank, so a delete always
	 * carries both filters.
	 */
	public void deleteForm(String id, Activity activity) {
		if (!dbIsOpen())
			return;

		if (!dbIsOpen())
			return;

		SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String loginId = prefs.getString("ID", "");

		if ((loginId == null || loginId.trim().isEmpty()) || id == null || id.trim().isEmpty()) {
			return;
		}
		database.delete("table_inspectionforms", "inspection_id = ? and login_id = ?", new String[]{id, loginId});
	}

	/**
	 * Stores the metadata as JSON under the given id through replace. getMeta reads it back by
	 * that id.
	 */
	public void setMeta(Meta meta, String id) {
		if (!dbIsOpen())
			return;

		ContentValues values = new ContentValues();
		Gson gson = new Gson();

		String JSONString = gson.toJson(meta);
		values.put("inspection_id", id);
		values.put("meta", JSONString);
		database.replace("metas", null, values);
	}

	/**
	 * Returns the last matching meta, or null when none matches or the database is closed.
	 */
	public Meta getMeta(String id) {
		if (!dbIsOpen())
			return null;

		Meta meta = null;
		if (!dbIsOpen())
			return null;

		Cursor cursor = database.query("metas", metas_columns, "inspection_id = ?",
				new String[]{String.valueOf(id)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			meta = cursorToMeta(cursor);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return meta;
	}

	private Meta cursorToMeta(Cursor cursor) {
		Gson gson = new Gson();
		String JSONString = cursor.getString(0);
		Meta meta = gson.fromJson(JSONString, Meta.class);
		return meta;
	}

	/**
	 * Stores the raw string under the static ApplicationContext.formCategory. getFormTypes finds
	 * it only when the caller passes that same category.
	 */
	public void setFormTypes(String resultListStr) {
		if (!dbIsOpen())
			return;

		ContentValues values = new ContentValues();
		values.put("form_category", ApplicationContext.formCategory);
		values.put("form_types", resultListStr);
		database.replace("table_form_types", null, values);
	}

	/**
	 * The activity argument is not read. Returns null when no row matches the category, and the
	 * last match when several do.
	 */
	public String getFormTypes(Activity activity, String formCategory) {
		String resultStr = null;
		if (!dbIsOpen())
			return null;

		if (!dbIsOpen())
			return null;


		Cursor cursor = database.query("table_form_types", columns_form_types,
				"form_category = ?", new String[]{String.valueOf(formCategory)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			resultStr = cursor.getString(cursor.getColumnIndex("form_types"));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return resultStr;
	}

}
