/*
 * Fetches a page of notifications in two steps. getNotificationsList stores the activity, paging
 * and listener, then asks Attributes for result-definition data with this object as its listener.
 * When that finishes, onAttributesTaskCompleted takes the first returned SavedSearchDetailItem and
 * parses its resultDefn string into NotificationResultDefn. It hands that object's attributes to
 * the private overload, which builds the JSON request and starts a NotificationsRetrieveTask with
 * the stored listener. A non-SUCCESS status shows the server's messages in a dialog instead.
 */
package com.selvimex.pushnotification.notificationsretrieve;

import android.app.Activity;
import android.os.Bundle;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.pushnotification.PushNotificationConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to retrieve notifications
 */
public class GetNotificationsList implements AttributesListener,PushNotificationConstants{

	Activity activity;
	NotificationsRetrieveTaskListener notificationsRetrieveTaskListener;
	/**
	 * The fields must be set before the Attributes call because the callback reads them later. A
	 * second call made before the first completes overwrites them.
	 */
	public void getNotificationsList(Activity activity,Bundle bundle,int pageIndex, int pageSize,NotificationsRetrieveTaskListener notificationsRetrieveTaskListener){
		this.activity=activity;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.notificationsRetrieveTaskListener = notificationsRetrieveTaskListener;
		Attributes  attributes = new Attributes(this);
		attributes.getAttributes(activity, bundle);
	}
	@Override
	public void onAttributesTaskStarted() {
		
	}
	/**
	 * Paging values saved by the public getNotificationsList and written into the request body by
	 * the private one.
	 */
	int pageIndex,pageSize;
	@Override
	public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
		try {
			// A null response, meta or status ends here without any call to the retrieve listener.
			if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null) {
				// The status is compared ignoring case.
				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					if (mizeResponse.getItems() != null) {
						Gson savedSearchDetailJson = new Gson();
						// Items go to JSON and back to map them onto SavedSearchDetailItem, and
						// only the first element is used.
						String jsonString = savedSearchDetailJson.toJson(mizeResponse.getItems());
						if ((jsonString != null)) {
							SavedSearchDetailItem[] savedSearchDetailsItemsArray = savedSearchDetailJson.fromJson(jsonString,SavedSearchDetailItem[].class);
							if (savedSearchDetailsItemsArray != null && savedSearchDetailsItemsArray.length > 0) {
								SavedSearchDetailItem ssdetailItem = savedSearchDetailsItemsArray[0];
								String resultDefn = ssdetailItem.getResultDefn();
								// resultDefn is itself a JSON string, so it is parsed a second
								// time into NotificationResultDefn.
								if (resultDefn != null) {
									Gson attributes = new Gson();
									NotificationResultDefn resultDefnAttr = attributes.fromJson(resultDefn, NotificationResultDefn.class);
									// If any piece along this chain is missing, processing stops
									// quietly and no retrieve starts.
									if (resultDefnAttr != null && resultDefnAttr.getAttributes() != null) {
										NotificationAttributes[] resultDefAttributes = resultDefnAttr.getAttributes();
										getNotificationsList(resultDefAttributes);
									}
								}
							}
						}
					}
				} else {
					handleServiceFailure(mizeResponse.getMeta());
				}
			}
		} catch (Exception itemsException) {
			itemsException.printStackTrace();
		}
	}

	/**
	 * Appends each message's short description followed by a newline, so messages A and B give the
	 * dialog text "A\nB\n". Nothing is shown when there are no messages.
	 */
	private void handleServiceFailure(ResponseMeta responseMeta) {
		String data="";
		if(responseMeta!=null&& responseMeta.getAppMessages()!=null && responseMeta.getAppMessages().size()>0) {
			for(int i=0;i<responseMeta.getAppMessages().size();i++){
				data+=responseMeta.getAppMessages().get(i).getShortDesc();
				data+="\n";
			}
			CommonUtilities.getInstance().showDialog(activity, null, "Info", data, "Ok");
		}
	}

	/**
	 * Builds the body: entityName from key NotificationWQ in entity_names.properties, the stored
	 * pageIndex and pageSize, one filter with an empty value and the CONTAINS condition, and
	 * resultDefn.attributes copied field by field from the given attributes.
	 */
	private void getNotificationsList(NotificationAttributes[] resultDefAttributes){
		JSONObject mainObj = null;
		String jsonobj=null;
		try {
			mainObj = new JSONObject();
			JSONArray attributesArray = new JSONArray();
			JSONObject attributesObj = new JSONObject();
			attributesObj.put("value", "");
			attributesObj.put("condition", "CONTAINS");
			attributesArray.put(attributesObj);

			JSONObject resultDefn = new JSONObject();
			JSONArray resultDefnAttr = new JSONArray();
			// A JSONException while copying stops the copy but keeps the attributes added so far,
			// and the body is still built.
			try {
				if (resultDefAttributes != null) {
					for (int i = 0; i < resultDefAttributes.length; i++) {
						JSONObject obj = new JSONObject();
						obj.put("name", resultDefAttributes[i].getName());
						obj.put("type", resultDefAttributes[i].getType());
						obj.put("label", resultDefAttributes[i].getLabel());
						obj.put("hidden", resultDefAttributes[i].getHidden());
						obj.put("alignment", resultDefAttributes[i].getAlignment());
						obj.put("labelCode", resultDefAttributes[i].getLabelCode());
						obj.put("displayType", resultDefAttributes[i].getDisplayType());
						resultDefnAttr.put(obj);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resultDefn.put("attributes",resultDefnAttr);

			mainObj.put("entityName", CommonUtilities.getInstance().getPropertyValueFromProperties(activity,"entity_names.properties","NotificationWQ"));
			mainObj.put("pageIndex", pageIndex);
			mainObj.put("pageSize", pageSize);
			mainObj.put("attributes",attributesArray);
			mainObj.put("resultDefn",resultDefn);
			// If anything above throws, jsonobj stays null and the bundle holds null, so the
			// retrieve manager then sends no request.
			jsonobj = mainObj.toString();
		}catch(Exception e) {
			e.printStackTrace();
		}
		Bundle inputBundle=new Bundle();
		// This key must match the one NotificationsRetrieveTaskManager reads.
		inputBundle.putString("NOTIFICATION_LIST",jsonobj);
		NotificationsRetrieveTask notificationsRetrieveTask = new NotificationsRetrieveTask(notificationsRetrieveTaskListener);
		notificationsRetrieveTask.getNotifications(activity,inputBundle);
	}
}
