/*
 * Creates a database on a remote server and hands the local database of the same name to the
 * caller through a listener. doInBackground opens the local database through CouchDBManager,
 * stores it in the CouchbaseHandler singleton, then sends an authenticated HTTP PUT for the server
 * database. onPostExecute runs handleResponse on the UI thread. A 200 or 201 status, or an error
 * of "file_exists", ends in onSuccess with the local database; every other outcome ends in
 * onFailure.
 */
package com.selvimex.couchbase;

import android.content.Context;
import android.os.AsyncTask;

import com.couchbase.lite.Database;
import com.couchbase.lite.support.Base64;
import com.google.gson.Gson;

import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DatabaseCreateTask extends AsyncTask<Void, Void, HttpResponse>
{
	String url;
	String dbName;
	Context context;
	String username;
	String password;
	DatabaseCreateListener databaseCreateListener;

	/**
	 * This is to create new database asynchronously. 
	 * @param context: The current running context.
	 * @param url: The couch database server url.
	 * @param dbName: The couch database name.
	 * @param username: The username to create database.
	 * @param password: The password to create the database.
	 * @param databaseCreateListener: The callback method for the database creation.
	 */
	public DatabaseCreateTask(Context context, String url, String dbName, String username, String password, DatabaseCreateListener databaseCreateListener)
	{
		this.context = context;
		this.dbName = dbName;
		this.url = url;
		this.username = username;
		this.password = password;
		this.databaseCreateListener = databaseCreateListener;
	}

	@Override
	protected HttpResponse doInBackground(Void... voids)
	{
		CouchDBManager couchDBManager = new CouchDBManager();
		// The local database is opened and stored before the request, so the handler holds it even
		// when the server call later fails.
		Database database = couchDBManager.getDatabase(context, dbName);
		CouchbaseHandler.getInstance().setCouchDatabase(database);
		return createDatabase(dbName, url, username, password);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(HttpResponse response) {
		super.onPostExecute(response);
		handleResponse(response);
	}

	private HttpResponse createDatabase(String dbName, String dbURL, String username, String password) {
		HttpResponse response = null;
		HttpClient httpClient = null;
		try {
			// The name is appended with no separator, so dbURL must already end with a slash for
			// the name to become its own path segment.
			URL url = new URL(dbURL+dbName);
			httpClient = new DefaultHttpClient();
			HttpPut createRequest = new HttpPut(url.toString());
			// Basic authentication sends user and password joined by a colon; getBytes() uses the
			// platform default charset.
			String encoding = username + ":" + password;
			byte[] mybyte = encoding.getBytes();
			createRequest.setHeader("Authorization", "Basic " + Base64.encodeBytes(mybyte));
			HttpResponse reply = httpClient.execute(createRequest);
			// The body is read here so that handleResponse does not use the network on the UI thread.
			if (reply.getEntity() != null) {
				// Buffering copies the body into memory, so it stays readable after the connection
				// manager is shut down below.
				reply.setEntity(new BufferedHttpEntity(reply.getEntity()));
			}
			response = reply;
		} catch(Exception e) {
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Any exception during the request leaves the result null, which handleResponse reports as
		// "Error creating Database".
		return response;
	}

	private void handleResponse(HttpResponse response) {
		DatabaseErrorModel databaseErrorModel = new DatabaseErrorModel();
		String jsonMessage = "";
		if(response != null) {
			try {
				jsonMessage = EntityUtils.toString(response.getEntity());
				// fails with an exception if the body is not a JSON object
				JSONObject jsonObject = new JSONObject(jsonMessage);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					CouchDBManager couchDBManager = new CouchDBManager();
					Database database = couchDBManager.getDatabase(context, dbName);
					CouchbaseHandler.getInstance().setCouchDatabase(database);
					databaseCreateListener.onSuccess(database);
				} else{
					Gson gson = new Gson();
					databaseErrorModel = gson.fromJson(jsonMessage, DatabaseErrorModel.class);
					// A "file_exists" error means the server database is already there, so it is
					// handled as success. A missing error field throws and is reported through the
					// catch.
					if(databaseErrorModel.getError().equalsIgnoreCase("file_exists"))
					{
						CouchDBManager couchDBManager = new CouchDBManager();
						Database database = couchDBManager.getDatabase(context, dbName);
						CouchbaseHandler.getInstance().setCouchDatabase(database);
						databaseCreateListener.onSuccess(database);
					}
					else
					{
						databaseCreateListener.onFailure(databaseErrorModel);
					}
				}
			} catch(Exception e) {
				databaseErrorModel.setError("Error");
				// The reason carries the exception text, because no error model could be parsed.
				databaseErrorModel.setReason(e.toString());
				databaseCreateListener.onFailure(databaseErrorModel);
			}
		} else {
			databaseErrorModel.setError("Error");
			databaseErrorModel.setReason("Error creating Database");
			databaseCreateListener.onFailure(databaseErrorModel);
		}
	}
}
