package com.selvimex.couchbase;

import android.app.Activity;
import android.content.Context;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.DocumentChange;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.AuthenticatorFactory;
import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over Couchbase Lite calls. Most methods catch their own exceptions and signal
 * failure by returning null, 0 or false instead of throwing.
 */
public class CouchDBManager
{
	private long currTime;
	/**
	 * Static, so the pull-event throttle is shared by every instance and every startSync call. A
	 * pull event from one replication can suppress one from another.
	 */
	private static long prevTime;
	private static Manager sharedManager;
	/**
	 * This is to fetch the manager for the database. 
	 * @param context: The current running context.
	 * @return Manager:
	 */
	public Manager getManager(Context context)
	{
		Manager manager = null;
		
		try
		{
			if(context != null)
			{
				// One Manager is built on first use and shared. The result is null when context is
				// null or construction throws.
				synchronized(CouchDBManager.class)
				{
					if(sharedManager == null)
					{
						sharedManager = new Manager(new AndroidContext(context.getApplicationContext()), Manager.DEFAULT_OPTIONS);
					}
					manager = sharedManager;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		return manager;
	}
	
	public Database getDatabase(Context context, String dbName)
	{
		Database database = null;
		
		if(context != null && dbName != null)
		{
			try
			{
				// A null manager throws here and lands in the catch, so the result is null.
				database = getManager(context).getDatabase(dbName);
			}
			catch(Exception e)
			{
				
			}
		}
		return database;
	}
	
	public Database getExistingDatabase(Context context, String dbName)
	{
		Database database = null;
		
		if(context != null && dbName != null)
		{
			try
			{
				// Unlike getDatabase, this never creates the database; a missing one gives null.
				database = getManager(context).getExistingDatabase(dbName);
			}
			catch(Exception e)
			{
				
			}
		}
		return database;
	}
	
	/**
	 * This is to fetch the total number of documents in the database
	 * @param context: The current running context.
	 * @param dbName : The current database name.
	 * @return integer value:
	 */
	public int getDocumentCount(Context context, String dbName)
	{
		int count = 0;
		if(context != null && dbName != null)
		{
			count = getDatabase(context, dbName).getDocumentCount();
		}
		return count;
	}
	
	/**
	 * This is to fetch the total number of documents in the database
	 * @param context: The current running context.
	 * @param database : The current database.
	 * @return integer value:
	 */
	public int getDocumentCount(Context context, Database database)
	{
		int count = 0;
		if(context != null && database != null)
		{
			count = database.getDocumentCount();
		}
		return count;
	}
	
	/**
	 * this is to fetch the document from the database
	 * @param context: The current running context.
	 * @param dbName: The couch database name.
	 * @param docID: The document id
	 * @return Document:
	 */
	public Document getDocument(Context context, String dbName, String docID)
	{
		Document document = null;
		if(context != null && dbName != null &&  docID != null)
		{
			try
			{
				document = getDatabase(context, dbName).getDocument(docID);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return document;
	}
	
	/**
	 * this is to fetch the document from the database
	 * @param context: The current running context.
	 * @param database: The couch database.
	 * @param docID: The document id
	 * @return Document:
	 */
	public Document getDocument(Context context, Database database, String docID)
	{
		Document document = null;
		if(context != null && database != null && docID != null)
		{
			document = database.getDocument(docID);
		}
		return document;
	}
	
	/**
	 * This is to add listener for the database changes.
	 * @param database: The couch database object.
	 * @param dataBaseChangeListener: The listener for the callback method.
	 */
	public void addDBChangeListener(final Database database,
									final DataBaseChangeListener dataBaseChangeListener)
	{
		if(database != null)
		{
			try
			{
				database.addChangeListener(new Database.ChangeListener()
				{
					@Override
					public void changed(Database.ChangeEvent event)
					{
						dataBaseChangeListener.onDataBaseChanged(database, event);
					}
				});
			}
			catch(Exception e)
			{
				System.out.println("Exception adding database listener: "+e);
			}
		}
	}
	
	/**
	 * This is to delete the requested database.
	 * @param context: The current running context.
	 * @param dbName: The couch database name
	 */
	public void deleteDatabase(Context context, String dbName)
	{
		try
		{
			// getDatabase opens the database, creating it if absent, before deleting it. A null
			// result ends in the catch.
			getDatabase(context, dbName).delete();
		}
		catch(Exception e)
		{
			System.out.println("Cannot delete database"+e);
		}
	}
	
	/**
	 * This is to delete the requested database.
	 * @param context: The current running context.
	 * @param database: The couch database object
	 */
	public void deleteDatabase(Context context, Database database)
	{
		if(database != null)
		{
			try
			{
				database.delete();
			}
			catch(Exception e)
			{
				System.out.println("Cannot delete database"+e);
			}
		}
	}
	
	/**
	 * This is to create a document into the database 
	 * @param context: context: The current running context.
	 * @param database: The couch database.
	 * @param properties: The list of key-value pairs to be put into database with the document.
	 * @return Document:
	 */
	public Document createDocument(Context context, Database database,  Map<String, Object> properties)
	{
		Document document = null;
		Document newDocument = null;
		if(database != null)
		{
			try
			{
				newDocument = database.createDocument();
				// With null properties the result is null.
				if(newDocument != null && properties != null)
				{
					newDocument.putProperties(properties);
					document = newDocument;
				}
			}
			catch(Exception e)
			{
				// On a putProperties failure the result is null.
				document = null;
			}
		}
		return document;
	}
	
	
	/**
	 * This is to create a document into the database 
	 * @param context: context: The current running context.
	 * @param database: The couch database.
	 * @param docName: The document name.
	 * @param properties: The list of key-value pairs to be put into database with the document.
	 * @return Document:
	 */
	public Document createDocument(Context context, Database database, String docName, Map<String, Object> properties)
	{
		Document document = null;
		Document newDocument = null;
		if(database != null)
		{
			try
			{
				// A named ID returns the existing document, or a new one with that ID. A null or
				// empty name falls back to a generated ID.
				if ((docName != null) && (!docName.isEmpty()))
                {
                    // if document id is known, get it and add properties to it
                    newDocument = database.getDocument(docName);
                }
                else
                {
                    // if document id is not known, creates a new document and add properties to it
                    newDocument = database.createDocument();
                }
				if(newDocument != null && properties != null)
				{
					Map<String, Object> toSave = properties;
					if(newDocument.getCurrentRevisionId() != null && !properties.containsKey("_rev"))
					{
						toSave = new HashMap<>(properties);
						toSave.put("_rev", newDocument.getCurrentRevisionId());
					}
					newDocument.putProperties(toSave);
					document = newDocument;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// As above, a failure here gives null.
				document = null;
			}
		}
		return document;
	}
	
	/**
	 * This is to get the particular key-value pair from the document
	 * @param object: The database document to get the key-value pairs.
	 * @param key: The key value to get the corresponding value.
	 * @return Object: The key-value pair that has been requested.
	 */
	public Object getRecord(Document object, final String key)
	{
		Object value = null;
		
		if(object != null && key != null)
		{
			try
			{
				value = object.getProperty(key);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * This is to fetch the key-value pairs present in the document from the couchbase database.
	 * @param object: The database document to get the key-value pairs.
	 * @return Map<String, Object>: The list of key-value pairs present in the document.
	 */
	public Map<String,Object> getAllRecordsFromDocument(Document object)
	{
		Map<String,Object> properties = null;
		
		if(object != null)
		{
			properties = object.getProperties();
		}
		
		return properties;
	}
	
	/**
	 * This is to update the value of the key present in the document.
	 * @param key: The document key that is to be updated.
	 * @param value: The corresponding value for the key to update.
	 */
	public void updateRecord(Document document, final String key, final Object value)
	{
		try
		{
			// The updater returns true to have the revision saved. It starts from the revision's
			// current user properties, so only this key is replaced and the other keys are kept.
			document.update(new Document.DocumentUpdater()
			{
				public boolean update(UnsavedRevision newRevision)
				{
					Map<String, Object> properties;
					
					properties = newRevision.getUserProperties();
					properties.put(key, value);
					newRevision.setUserProperties(properties);
					return true;
				}
			});
		}
		catch(Exception ex)
		{
			System.out.println("lee Exception in updating the record: "+ex);
		}
	}
	
	/**
	 * This is to add a new key-value pair to the document.
	 * @param document: The document that is to be updated
	 * @param key: The key that is to be added in the document
	 * @param value: The value corresponding to the key to be added in the document
	 * 
	 */
	public void addRecord(final Document document, final String key, final Object value)
	{
		System.out.println("lee addRecord...");
		try
		{
			document.update(new Document.DocumentUpdater()
			{
				public boolean update(UnsavedRevision newRevision)
				{
					Map<String, Object> properties;
					
					properties = newRevision.getUserProperties();
					// The key written after putAll overrides any value copied from the document.
					properties.putAll(document.getProperties());
					properties.put(key, value);
					newRevision.setUserProperties(properties);
					return true;
				}
			});
		}
		catch(Exception ex)
		{
			System.out.println("lee Exception in updating the record: "+ex);
		}
	}
	
	/**
	 * This is to update the document with new properties (key-value pairs).
	 * @param document: The document that is to be updated
	 * @param newProperties: The new properties (key-value pairs) that is to be added or updated in the document.
	 * 
	 */
	public void updateDocument(Document document, final Map<String, Object> newProperties)
	{
		try
		{
			document.update(new Document.DocumentUpdater()
			{
				public boolean update(UnsavedRevision newRevision)
				{
					Map<String, Object> properties;
					
					properties = newRevision.getUserProperties();
					// Keys in newProperties overwrite existing ones. Keys absent from it are kept,
					// so this never removes a property.
					properties.putAll(newProperties);
					newRevision.setUserProperties(properties);
					System.out.println("lee updateRecord...");
					return true;
				}
			});
		}
		catch(Exception ex)
		{
			System.out.println("lee Exception in updating the record: "+ex);
		}
	}
	
	/**
	 * This is to delete the property from the document.
	 * @param properties: The property from which the key-value pair is to be deleted.
	 * @param key: The key-value pair to be deleted.
	 */
	public void deleteRecord(Map<String, Object> properties, String key)
	{
		// Works on the given map only; nothing is saved to the database. Removal goes through the
		// iterator so the loop does not fail with ConcurrentModificationException.
		Iterator iterator = properties.entrySet().iterator();
		
		while(iterator.hasNext())
		{
			Map.Entry<String, Object> mapValue = (Map.Entry<String, Object>) iterator.next();
			
			// Case-insensitive, so "Name" and "name" are both removed. A null key matches nothing.
			if( mapValue.getKey().equalsIgnoreCase(key))
			{
				iterator.remove();
			}
		}
	}
	
	/**
	 * This is to delete the document.
	 * @param document: The document that is to be deleted.
	 * @return boolean: True if document is deleted, false otherwise
	 */
	public boolean deleteDocument(Document document)
	{
		boolean success=false;
		try{
			// A null document also ends in the catch and returns false.
			success=document.delete();
		}
		catch(Exception ex){
			
		}
		return success;
	}
	
	/**
	 * This is to delete the document.
	 * @param context: The current running context.
	 * @param dbName: The couch database name.
	 * @param docID: The document id of the document to delete.
	 * @return boolean: True if document is deleted, false otherwise
	 */
	public boolean deleteDocument(Context context, String dbName, String docID)
	{
		boolean success=false;
		try{
			// Any failure, including a null document, yields false.
			success=(getDocument(context, dbName, docID)).delete();
		}
		catch(Exception ex){
			
		}
		return success;
	}
	
	/**
	 * This is to add document change listener.
	 * @param document: The couch database document to which listener is to be attached
	 * @param documentChangeListener: The callback method to notify if the document is changed.
	 */
	public void addDocumentChangeListener(final Document document, final DocumentChangeListener documentChangeListener)
	{
		try
		{
			document.addChangeListener(new Document.ChangeListener()
	 		{
	 		    public void changed(Document.ChangeEvent event)
	 		    {
	 		    	documentChangeListener.onDocumentChangeListener(document ,event);
	 		    	
	 		    	DocumentChange docChange = event.getChange();
	 		    	String msg = "New revision added: %s. Conflict: %s";
	 		    	msg = String.format(msg, docChange.getAddedRevision(), docChange.isConflict());
	 		    	System.out.println("lee Document changed: "+msg);
	 		    }
	 		});
	 		// Saving a new revision right after registering makes the listener fire once straight
	 		// away. Each call to this method adds one revision to the document.
	 		document.createRevision().save();
		}
		catch(Exception ex)
		{
			System.out.println("lee Exception in adding document listener: "+ex);
		}
	}
	
	/**
	 * This is to create new database asynchronously. 
	 * @param context: The current running context.
	 * @param couchDB_url: The couch database server url.
	 * @param dbName: The couch database name.
	 * @param username: The username to create database.
	 * @param password: The password to create the database.
	 * @param databaseCreateListener: The callback method for the database creation.
	 */
    public void createNewDatabase(Context context, String couchDB_url, String dbName, String username, String password, DatabaseCreateListener databaseCreateListener)
    {
		// Work runs on an AsyncTask. Results reach databaseCreateListener from onPostExecute, on
		// the UI thread.
		DatabaseCreateTask couchDbCreateTask = new DatabaseCreateTask(context, couchDB_url, dbName, username, password, databaseCreateListener);
		couchDbCreateTask.execute();
    }
	
	/**
	 * This is to create the view for couch database.
	 * @param database: The couch database
	 * @param viewName: The name of the view.
	 * @param docTypeKey: The document key
	 * @param docTypeValue: The document value
	 */
	public void createCouchDBView(final Database database, String viewName, final String docTypeKey, final String docTypeValue)
	{
		try
		{
			View view = database.getView(viewName);
			
			// Couchbase Lite rebuilds a view index only when this version string changes. If the
			// map logic changes while "1" stays, rows already indexed keep the old results.
			view.setMap(new Mapper()
			{
				@Override
				public void map(Map<String, Object> document, Emitter emitter)
				{
					if(docTypeValue != null && document.get(docTypeKey) != null)
					{
						// Matching ignores case. Every row gets the same key and value, so callers
						// tell rows apart by document ID.
						if(document != null && docTypeValue.toLowerCase().equalsIgnoreCase((document.get(docTypeKey).toString()).toLowerCase()))
						{
							emitter.emit(docTypeKey, docTypeValue);
						}
					}
				}
			},"1");
		}
		catch(Exception ex)
		{
			System.out.println("lee Exception in creating View: "+ex);
		}
	}
	
	/**
	 * This is to fetch the documents from the couchbase by querying to the view.
	 * @param database: The couch database from which the documents are needed to be extracted.
	 * @param viewName: The view name to which the query needs to be made.
	 * @return List<Document>: The list of couchbase database document fetch from the query.
	 */
	public List<Document> getDocuments(Database database, String viewName)
	{
		List<Document> couchDocs = new ArrayList<>();
		
		try
		{
			View viewItems = database.getView(viewName);
			Query query = viewItems.createQuery();
			// Map-only query: one row per emitted document, with no reduce applied.
			query.setMapOnly(true);
			QueryEnumerator result = query.run();
			
			// QueryEnumerator is itself an Iterator over the rows.
			for (Iterator<QueryRow> it = result; it.hasNext(); )
			{
				QueryRow row = it.next();
				
				System.out.println("lee Document ID: "+row.getDocumentId() );
				
				Document document = row.getDocument();
				couchDocs.add(document);
			}
		}
		catch(Exception ex)
		{
			System.out.println("lee Exception in fetching documents: "+ex);
			// null signals a failed query, while an empty list means no matching rows; callers
			// must handle both.
			couchDocs = null;
		}
		return couchDocs;
	}
	
	/**
	 * This is to start sync between the couch database and the couchbase lite.
	 * @param database: The database that is to be synced.
	 * @param sync_url: The database url.
	 * @param username: The username to sync the database.
	 * @param password: the password to sync the database.
	 * @param couchDBSyncListener: The call back reference for the database sync.
	 */
	public void startSync(final Activity context, Database database, URL sync_url, String username, String password, final CouchDBSyncListener couchDBSyncListener)
	{
		try
		{
			// Both directions replicate continuously against the same URL and share one basic
			// authenticator.
			Replication pullReplication = database.createPullReplication(sync_url);
			pullReplication.setContinuous(true);
			
			Replication pushReplication = database.createPushReplication(sync_url);
			pushReplication.setContinuous(true);
			
			final Authenticator authenticator = AuthenticatorFactory.createBasicAuthenticator(username, password);
			pushReplication.setAuthenticator(authenticator);
			pullReplication.setAuthenticator(authenticator);
			
			final Replication.ChangeListener pullReplicationListener = new Replication.ChangeListener()
	        {
				@Override
				public void changed(final Replication.ChangeEvent event)
				{
					// Replication listeners run off the main thread. Posting to the UI thread lets
					// couchDBSyncListener touch views, and keeps every read and write of currTime
					// and prevTime on that one thread.
					context.runOnUiThread(new Runnable()
					{
						public void run()
						{
							// prevTime starts at 0, so the first pull event after process start is
							// always reported.
							currTime = System.currentTimeMillis(); 
							
							// only report pull events arriving more than 10 seconds after the previous one
							if(currTime - prevTime > 10000)
							{
								couchDBSyncListener.onPull(event);
							}
							// prevTime is updated even for dropped events, so the gap is measured
							// from the previous event, reported or not. Events at 0 s, 5 s, 12 s
							// and 25 s report only 0 s and 25 s. A steady stream faster than every
							// 10 s reports nothing after the first.
							prevTime = currTime;
						}
					});
				}
	        };
	        
	        final Replication.ChangeListener pushReplicationListener = new Replication.ChangeListener()
	        {
				@Override
				public void changed(final Replication.ChangeEvent event)
				{
					context.runOnUiThread(new Runnable()
					{
						public void run()
						{
							couchDBSyncListener.onPush(event);
						}
					});
				}
	        };
	        
	        // Listeners are attached before start so no early status change is missed.
	        pullReplication.addChangeListener(pullReplicationListener);
	        pushReplication.addChangeListener(pushReplicationListener);

	        pullReplication.start();
	        pushReplication.start();
	    } 
		catch (Exception ex) 
		{
	        ex.printStackTrace();
	    }
	}
}
