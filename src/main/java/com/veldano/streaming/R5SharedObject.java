package com.veldano.streaming;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote shared object reached through an R5Connection.
 */
public class R5SharedObject {	
	
	/**
	 * Shared by every instance and ordered newest first, so so_cb finds the latest object with a
	 * given name.
	 */
	private static ArrayList instances;
	private String name;
	/**
	 * Keys waiting for the poll thread to flush. setDirty never adds a key twice.
	 */
	private ArrayList dirtyKeys;
	
	protected JSONObject data;
	public Object client;
	private R5Connection connection;
	private Thread pollThread;
	/**
	 * Seconds between flushes. A value of zero or less means setDirty sends at once.
	 */
	double updateIntervalSec;
	
	/**
	 * data stays null until onSharedObjectConnect arrives or a property is set locally.
	 */
	public R5SharedObject(String name, R5Connection connection) {
		this.name = name;
		this.connection = connection;
		this.updateIntervalSec = -1; //-1 means don't automatically flush dirty keys
		
		if (instances == null) {
			//init instances first time
			instances = new ArrayList();
		}
		//add at front so that callbacks reach newer objects first
		instances.add(0, this);
		
		dirtyKeys = new ArrayList();
		connection.connectToSharedObject(name);
	}
	
	/**
	 * flushes a dirty key to the connection
	 */
	final void flushDirtyKey() {
		if (dirtyKeys.size() > 0) {
			String key = (String)dirtyKeys.remove(0);
			try {
				sendPropertyUpdate(key, data.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendToConnection(String dataVal) {
		connection.sharedObjectSend(dataVal);
	}
	
	private void sendPropertyUpdate(String key, Object value) {
		JSONObject sofvValue = new JSONObject();
		try {
			sofvValue.put("name", this.name);
			sofvValue.put("key", key);
			sofvValue.put("value", value);

			// Produces {"sharedObjectSetProperty":{"name":..,"key":..,"value":..}}.
			sendToConnection(new JSONObject("{\"sharedObjectSetProperty\":" + sofvValue.toString() +"}").toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This is to be a static callback to catch all shared object callbacks and dispatch to the
	 * appropriate shared object callback accordingly
	 * 
	 * @param method - the method i.e. 'onSharedObjectConnect'
	 * @param dataVal - the raw json data val
	 */
	protected static void so_cb(String method, String dataVal) {
		JSONObject data;
		String soName;
		try {
			data = new JSONObject(dataVal).getJSONObject("data");
			soName = data.getString("name");			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		R5SharedObject sharedObject = null;
		for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
			R5SharedObject current = (R5SharedObject) iter.next();
			if (current.getName().equals(soName)) {
				//the first matching object handles the call
				sharedObject = current;
				break;
			}
		}		
		
		if (sharedObject == null || sharedObject.client == null) {
			System.out.println("No client to handle object calls");
			return;
		}
		
		if (method.equals("sharedObjectGetRemote")) {
			try {
				if (data.getString("message").equals("Success")) {
					// The name is inserted into the JSON text without escaping.
					sharedObject.sendToConnection("{\"sharedObjectConnect\":{\"name\":\"" + sharedObject.getName() + "\"}}");	
				}
			} catch (Exception e) {
				
			}	
		} else if (method.equals("onSharedObjectConnect")) {
			//set the shared objects data - its initial data on connect.
			sharedObject.data = data;
			sharedObject.callMethodOnClient("onSharedObjectConnect", data.optJSONObject("value"));				
		} else if (method.equals("onSharedObject")) {
			{
				try {
					JSONArray events = data.getJSONArray("events");
										
					for (int i = 0; i < events.length(); i++) {
						JSONObject crntEvt = events.getJSONObject(i);
						int crntEvtType = crntEvt.getInt("subtype");
						switch (crntEvtType) {
						case 4:
							//4 is indicative of an update value
							String key = crntEvt.getString("attribute");
							Object value = crntEvt.get("value");
							
							// An unchanged value triggers no client callback. A key not yet in
							// data is new, so it is applied.
							if (value.equals(sharedObject.getData().opt(key))) { break; }
														
							sharedObject.updateProperty(key, value);
							
							//remove from dirty keys - we'll assume what we just got was most recent and update.
							if (sharedObject.dirtyKeys.contains(key)) {
								// A value arriving from the server replaces any local pending
								// change to the same key.
								sharedObject.dirtyKeys.remove(key);
							}
							JSONObject type = new JSONObject();
							type.put(key, value);
							sharedObject.callMethodOnClient("onUpdateProperty", type);
							break;
						case 6:
							//6 is indicative of a method call on the client
							String methodName = crntEvt.getString("method");
							JSONArray jSoParams = crntEvt.getJSONArray("value");
							// Only the first element of the value array reaches the client.
							JSONObject soParams = jSoParams.getJSONObject(0);
							sharedObject.callMethodOnClient(methodName, soParams);						
							break;
						}
					}
				} catch (Exception e) {
									
				}
				
			}
		}		
	}

	
	/**
	 * calls a method on the client and sets up to pass in a callback
	 * @param methodName - the callback to call
	 * @param params - the params to pass in
	 */
	protected void callMethodOnClient(String methodName, JSONObject params) {
		if (client != null) {
			try {
				//We need to find the right method on the client.
				//- We only accommodate 1 parameter, just has to be a JSONObject.
				Class c = client.getClass();
				Method m = c.getMethod(methodName, new Class[] {org.json.JSONObject.class});
				m.invoke(client, new Object[] {params});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Stops updates, tells the server to close this shared object and forgets it.
	 */
	public void close() {
		//stop the update thread
		if (pollThread != null) {
			pollThread.interrupt();
		}
		sendToConnection("{\"sharedObjectClose\":{\"name\":\"" + this.name + "\"}}");
		// Once removed, later callbacks cannot reach this object.
		instances.remove(this);
	}
	
	public JSONObject getData() {
		return data;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Finds the client method for a given name that takes one JSONObject.
	 * @param methodName - name of the method
	 * @return the method, or null if none was found
	 */
	protected Method selectorForMethod(String methodName) {
		Class c = client.getClass();
		Method methodSelector;
		try {
			methodSelector = c.getMethod(methodName, new Class[] {org.json.JSONObject.class});
			//class has that and we use that.
			return methodSelector;
			} catch (Exception e) {						
			//fall back to matching the lower-cased method name
			Method[] methods = c.getMethods();
			for (Method current : methods) {
				Class[] params = current.getParameterTypes();
				if (current.getName().toLowerCase().equals(methodName)
					&& params.length == 1 && params[0] == JSONObject.class) {
					return current;
				}
			}
		}
		return null;
	}
	
	/**
	 * Sends a call/params with this object reference to the shared object web service endpoint
	 * @param call - method name
	 * @param params - parameters to pass in
	 */
	public void send(String call, JSONObject params) { 
		JSONObject sofqValue =  new JSONObject();
		try {
			sofqValue.put("name", this.name);
			sofqValue.put("call", call);
			// params is wrapped in a one-element array.
			sofqValue.put("params", new JSONArray("[" + params.toString() + "]"));
			sendToConnection(new JSONObject("{\"sharedObjectSend\":" + sofqValue.toString() +"}").toString());	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * data must be non-null, so a connect or setProperty must come first.
	 */
	public void setDirty(String key) {
		//do we have the context to even flush this?
		if (!data.has(key)) {
			System.out.println("Object does not have key: " + key + "; cannot set invalid key dirty.");
		//if no update interval, just do now.
		} else if (updateIntervalSec <= 0) {
			try {
				sendPropertyUpdate(key, data.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		//if duplicate, ignore.
		} else if (!dirtyKeys.contains(key)) {
			dirtyKeys.add(key);
		}
	}	
	
	/**
	 * fps of 30 gives an interval of about 0.033 s. When stopping, the remaining dirty keys are
	 * flushed on the caller's thread.
	 */
	public void setFPS(int fps) {
		//if the fps is 0 then we kill the poll thread.
		if (fps <= 0) {
			updateIntervalSec = -1;
			if (pollThread != null) {
				pollThread.interrupt();
				pollThread = null;
				
				while (dirtyKeys.size() > 0) {
					flushDirtyKey();
				}
			}
		//fps > 0 defers updates to a poll thread running at the given rate
		} else {
			//set up poll thread we can later interrupt when done.
			updateIntervalSec = 1.0 / fps;
			pollThread = new Thread(new SharedObjectPoller(this));
			pollThread.start();
		}
	}

	/**
	 * data is updated first, so setDirty finds the key.
	 */
	public void setProperty(String key, Object value) {
		//update this shared objects known data object's value, then mark the key dirty
		updateProperty(key, value);
		setDirty(key);
	}
	
	
	/**
	 * Updates our internal JSONObject data for a given key value pair.
	 * 
	 * This is called on setProperty
	 * and server-received key/value updates
	 */
	protected void updateProperty(String key, Object value) {	
		try {
			if (data == null) {
				data = new JSONObject();
			}
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
}
