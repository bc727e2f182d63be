/*
 * Stores, finds and deletes DataObject records in a local Realm database, keyed by tenent_id, an
 * integer type code from 0 to 5 and, for codes 0 and 1, sb_name and record_id. Each public get and
 * delete method fixes one type code and forwards to getData or deleteData, which pick the query
 * filters from that code. addData goes through saveData, which looks up a stored match with the
 * same filters and either reuses its id or takes the next free one before an upsert. Realm.init
 * runs only in initRealm, so that method must be called before getRealmInstance is used, and the
 * resulting Realm is passed into every other method.
 */
package com.selvimex.syncengine;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class RealmHandler {

	/**
	 * Realm.init must run before any Realm.getInstance call in the process, so the first open
	 * should go through here rather than through getRealmInstance.
	 */
	public Realm initRealm(Context context)
	{
		Realm.init(context);
		return getRealmInstance();
	}
	
	public Realm getRealmInstance()
	{
		// Each call builds a fresh configuration for the file mize.realm; with
		// deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of migrating
		// it.
		RealmConfiguration myConfig = new RealmConfiguration.Builder()
		.name("mize.realm")
		.deleteRealmIfMigrationNeeded()
		.build();
		Realm realm =Realm.getInstance(myConfig);
		return realm;
	}
	
	/**
	 * Type code 0 matches on tenent_id and sb_name; the returned SyncResult holds live
	 * RealmResults, which are usable only while the given Realm stays open.
	 */
	public SyncResult getInboxData(Realm realm, String tenent_id, String sb_name)
	{
		return getData(realm, tenent_id, sb_name , 0, null);
	}

	/**
	 * Type code 1 adds record_id to the tenent_id and sb_name filters.
	 */
	public SyncResult getTransactionData(Realm realm, String tenent_id, String sb_name, String record_id)
	{
		return getData(realm, tenent_id, sb_name , 1, record_id);
	}

	/**
	 * Types 2 to 5 filter only on tenent_id and type, so sb_name and record_id are passed as null
	 * and never read.
	 */
	public SyncResult getClientMetaInboxData(Realm realm, String tenent_id)
	{
		return getData(realm, tenent_id, null, 2, null);
	}
	
	public SyncResult getClientMetaSearcherData(Realm realm, String tenent_id)
	{
		return getData(realm, tenent_id, null, 3, null);
	}

	public SyncResult getClientMetaMenuData(Realm realm, String tenent_id)
	{
		return getData(realm, tenent_id, null, 4, null);
	}

	public SyncResult getClientMetaGuestMenuData(Realm realm, String tenent_id)
	{
		return getData(realm, tenent_id, null, 5, null);
	}
	
	/**
	 * Removes every type 0 record for this tenant and sb_name, then reports through the listener,
	 * which may be null.
	 */
	public void deleteInboxData(Realm realm, String tenent_id, String sb_name, DataStorageListener dataStorageListener)
	{
		deleteData(realm, tenent_id, sb_name, 0, null,dataStorageListener);
	}

	public void deleteTransactionData(Realm realm, String tenent_id, String sb_name, String record_id, DataStorageListener dataStorageListener)
	{
		deleteData(realm, tenent_id, sb_name, 1, record_id,dataStorageListener);
	}

	public void deleteClientMetaInboxData(Realm realm, String tenent_id, DataStorageListener dataStorageListener) {
		deleteData(realm, tenent_id, null, 2, null,dataStorageListener);
	}

	public void deleteClientMetaSearcherData(Realm realm, String tenent_id, DataStorageListener dataStorageListener) {
		deleteData(realm, tenent_id, null, 3, null,dataStorageListener);
	}

	public void deleteClientMetaMenuData(Realm realm, String tenent_id, DataStorageListener dataStorageListener) {
		deleteData(realm, tenent_id, null, 4, null,dataStorageListener);
	}

	public void deleteClientMetaGuestMenuData(Realm realm, String tenent_id, DataStorageListener dataStorageListener) {
		deleteData(realm, tenent_id, null, 5, null,dataStorageListener);
	}
	
	private void copyOrUpdateData(Realm realm, DataObject object)
	{
		// Joins a caller's open transaction and leaves committing it to the caller.
		boolean ownsTransaction = !realm.isInTransaction();
		if(ownsTransaction) {
			realm.beginTransaction();
		}

		realm.copyToRealmOrUpdate(object);
		if(ownsTransaction) {
			realm.commitTransaction();
		}
	}

	private void deleteObject(Realm realm, DataObject object)
	{
		// Follows the same join-or-own transaction rule as copyOrUpdateData, so a caller can
		// delete many objects inside one outer transaction.
		boolean ownsTransaction = !realm.isInTransaction();
		if(ownsTransaction) {
			realm.beginTransaction();
		}

		object.deleteFromRealm();
		if(ownsTransaction) {
			realm.commitTransaction();
		}
	}

	/**
	 * The lookup uses the incoming object's own tenent_id, sb_name, record_id and type, so it
	 * finds the record this object would replace; a null object or a type outside 0 to 5 saves
	 * nothing and throws nothing.
	 */
	private void saveData(Realm realm, DataObject dataObject)
	{
		SyncResult syncResult;

		if(dataObject != null)
		{
			switch(dataObject.getType()) {
				case 0:
					syncResult = getInboxData(realm, dataObject.getTenent_id(), dataObject.getSb_name());
					checkAndSave(syncResult, dataObject, realm);
					break;

				case 1:
					syncResult = getTransactionData(realm, dataObject.getTenent_id(), dataObject.getSb_name(), dataObject.getRecord_id());
					checkAndSave(syncResult, dataObject, realm);
					break;

				case 2:
					syncResult = getClientMetaInboxData(realm, dataObject.getTenent_id());
					checkAndSave(syncResult, dataObject, realm);
					break;

				case 3:
					syncResult = getClientMetaSearcherData(realm, dataObject.getTenent_id());
					checkAndSave(syncResult, dataObject, realm);
					break;

				case 4:
					syncResult = getClientMetaMenuData(realm, dataObject.getTenent_id());
					checkAndSave(syncResult, dataObject, realm);
					break;

				case 5:
					syncResult = getClientMetaGuestMenuData(realm, dataObject.getTenent_id());
					checkAndSave(syncResult, dataObject, realm);
					break;
			}
		}
	}

	// Reuses the id of a stored match, otherwise assigns the next free id
	private void checkAndSave(SyncResult syncResult, DataObject dataObject, Realm realm)
	{
		RealmResults<DataObject> dataObjList =  syncResult.getResults();


		if(dataObjList.size() > 0)
		{
			// When several stored records match, only the first one's id is copied, so the upsert
			// targets that single record.
			DataObject existingDataObj = dataObjList.first();
			dataObject.setId(existingDataObj.getId());
			copyOrUpdateData(realm, dataObject);
		}
		else {
			// The maximum is taken over every stored object of the class, regardless of tenant or
			// type; with stored ids 3 and 7 the new object gets 8.
			int id = getNextId(realm, dataObject);
			dataObject.setId(id);
			copyOrUpdateData(realm, dataObject);
		}
	}

	/**
	 * The filters mirror getData for the same type code, so a delete removes what the matching get
	 * would return; for a type outside 0 to 5 no case runs, but onDataUpdated is still called with
	 * the untouched result.
	 */
	private void deleteData(Realm realm, String tenent_id, String sb_name, int type, String record_id, DataStorageListener dataStorageListener)
	{
		SyncResult syncResult = new SyncResult();
		try
		{
			switch(type) {
				case 0:
				{
					RealmResults<DataObject> queryBuilder = realm.where(DataObject.class)
							.equalTo("tenent_id", tenent_id)
							.equalTo("sb_name", sb_name)
							.equalTo("type", type)
							.findAll();

						if (queryBuilder != null) {
							for (DataObject model : queryBuilder) {
								// Each deletion opens and commits its own transaction unless the
								// caller already has one open.
								deleteObject(realm, model);
							}
							syncResult.setResults(null);
							syncResult.setSuccess(true);
						} else {
							syncResult.setResults(null);
							syncResult.setSuccess(false);
						}
				}break;
				case 1:
				{
					RealmResults<DataObject> queryBuilder = realm.where(DataObject.class)
							.equalTo("tenent_id", tenent_id)
							.equalTo("sb_name", sb_name)
							.equalTo("type", type)
							.equalTo("record_id", record_id)
							.findAll();

						if (queryBuilder != null) {
							for (DataObject model : queryBuilder) {
								deleteObject(realm, model);
							}
							syncResult.setResults(null);
							syncResult.setSuccess(true);
						} else {
							syncResult.setResults(null);
							syncResult.setSuccess(false);
						}
				}break;
				case 2:
				case 3:
				case 4:
				case 5:
				{
					RealmResults<DataObject> queryBuilder = realm.where(DataObject.class)
							.equalTo("tenent_id", tenent_id)
							.equalTo("type", type)
							.findAll();

						if (queryBuilder != null) {
							for (DataObject model : queryBuilder) {
								deleteObject(realm, model);
							}
							syncResult.setResults(null);
							syncResult.setSuccess(true);
						} else {
							syncResult.setResults(null);
							syncResult.setSuccess(false);
						}
				}break;
			}

			// Runs only when nothing above threw; otherwise the catch sends the exception message
			// to onError instead.
			if(dataStorageListener != null)
			{
				dataStorageListener.onDataUpdated(syncResult);
			}
		}
		catch (Exception ex)
		{
			syncResult.setError(ex.getMessage());
			syncResult.setSuccess(false);
			syncResult.setResults(null);

			if(dataStorageListener != null)
			{
				dataStorageListener.onError(syncResult);
			}
		}
	}
	
	/**
	 * Success means only that saveData returned without throwing, so a null object or an unknown
	 * type is still reported as success.
	 */
	public void addData(Realm realm, DataObject dataObject, DataStorageListener dataStorageListener)
	{
		SyncResult syncResult = new SyncResult();
		try
		{
			saveData(realm,dataObject);
			syncResult.setSuccess(true);

			if(dataStorageListener != null)
			{
				dataStorageListener.onDataUpdated(syncResult);
			}
		}
		catch (Exception ex)
		{
			syncResult.setError(ex.getMessage());
			syncResult.setSuccess(false);

			if(dataStorageListener != null)
			{
				dataStorageListener.onError(syncResult);
			}
		}
	}

	private SyncResult getData(Realm realm, String tenent_id, String sb_name, int type, String record_id)
	{
		SyncResult syncResult = new SyncResult();
		// Any Throwable from a query is caught here, so the method returns a SyncResult in every
		// case instead of propagating an exception.
		try
		{
			switch(type) {
				case 0:
				{
					RealmResults<DataObject> queryBuilder = realm.where(DataObject.class)
							.equalTo("tenent_id", tenent_id)
							.equalTo("sb_name", sb_name)
							.equalTo("type", type)
							.findAll();

					syncResult.setResults(queryBuilder);
					syncResult.setSuccess(true);
				}break;
				case 1:
				{
					RealmResults<DataObject> queryBuilder = realm.where(DataObject.class)
							.equalTo("tenent_id", tenent_id)
							.equalTo("sb_name", sb_name)
							.equalTo("type", type)
							.equalTo("record_id", record_id)
							.findAll();

					syncResult.setResults(queryBuilder);
					syncResult.setSuccess(true);
				}break;
				case 2:
				case 3:
				case 4:
				case 5:
				{
					RealmResults<DataObject> queryBuilder = realm.where(DataObject.class)
							.equalTo("tenent_id", tenent_id)
							.equalTo("type", type)
							.findAll();

					syncResult.setResults(queryBuilder);
					syncResult.setSuccess(true);
				}break;
			}
		}
		catch (Throwable ex)
		{
			// A failed query leaves the result unsuccessful and without results
		}
		return  syncResult;
	}
	
	private int getNextId(Realm realm, DataObject dataObject) {
		int nextID = 0;
		try {
			// max("id") yields null when no objects of the class are stored, which makes the first
			// id 1; if the query throws, the method returns 0.
			Number maxID = realm.where(dataObject.getClass()).max("id");
			System.out.println("sam maxID: "+(maxID != null ? maxID.intValue() : null));
			if (maxID == null) {
				nextID = 1;
			} else {
				nextID = maxID.intValue() + 1;
			}
		} catch (Exception e) {
			System.out.println("sam Exception in getting Next ID for realm: "+e);
		}
		return nextID;
	}
	
}
