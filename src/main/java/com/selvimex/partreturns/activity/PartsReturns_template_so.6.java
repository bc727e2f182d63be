package com.selvimex.partreturns.activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Actions for the parts return screen. Each action either posts the current order and, on success,
 * reopens this activity with the returned order, or opens a local copy of it.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {

	/**
	 * Posts the current order with status "Deleted" to /returnOrderNew. On success the screen
	 * reopens with the returned order in MODE 3. On failure a "Failed to Save" dialog lists the
	 * messages.
	 */
	private void delete() {
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew");
				
		// convert the domObjJSonString to object 
		Gson gson = new Gson();
		// The order is rebuilt from domObjJSonString, not from the purchaseOrder field, so the
		// posted "Deleted" order carries whatever that string holds.
		PurchaseOrder purchaseOrder1 = gson.fromJson(
				domObjJSonString, 
				PurchaseOrder.class);
	
		// now set the status to "Deleted"
		purchaseOrder1.setStatus("Deleted");
		
		// post the modified object as json
		bundle.putString("postString", gson.toJson(purchaseOrder1));
		GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(this, bundle,
				new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {
						
					}

					@Override
					public void OnTaskInProgress(int progress) {
						
					}
					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						try {
							if (mizeResponse != null) {
								if (mizeResponse.getMeta() != null) {
									Gson gson = new Gson();
									
									if (mizeResponse.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {
										// On SUCCESS with no items nothing happens and this screen
										// stays open. With items, only the first one is used.
										if (mizeResponse.getItems() != null) {
											
											String domObjJSonString = gson.toJson(mizeResponse
													.getItems().get(0));
											
											Intent refreshIntent = new Intent(PartsReturns_template_so.this,
													PartsReturns_template_so.class);
											// Every extra from the launching intent is copied
											// first, so the putExtra calls below replace any key
											// of the same name, such as DOMAIN_OBJECT or MODE.
											refreshIntent.putExtras(getIntent()
													.getExtras());
											refreshIntent.putExtra("DOMAIN_OBJECT",
													domObjJSonString);
											refreshIntent.putExtra(
													"META_JSON",
													new OfflineDataHelper()
													.getEntityFromDB(
													PartsReturns_template_so.this,
													Utils.getInstance()
													.getMetaStorageName(
													PartsReturns_template_so.this,
													SB_NAME)
													+ "_META_JSON"));
											refreshIntent.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
													.getEntityFromDB(
													PartsReturns_template_so.this,
													Utils.getInstance()
													.getMetaStorageName(
													PartsReturns_template_so.this,
													SB_NAME)
													+ "_COMP_STYLE"));
											refreshIntent.putExtra(
													"TEMPLATE_JSON_OBJ",
													CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
											// IS_NEW false tells the reopened screen the order
											// already exists, unlike createCopy, which passes
											// true.
											refreshIntent.putExtra("IS_NEW",
													false);
											refreshIntent.putExtra("MODE",
													3);
											// STATUS_CODE is read from the inherited purchaseOrder
											// field, not from the item the server returned.
											refreshIntent.putExtra(
													"STATUS_CODE",
													purchaseOrder
															.getStatus());
											refreshIntent.putExtra(
													"CUR_SEL_IND",
													0);
											// ERR_MAP carries the messages of a successful
											// response into the new screen as JSON.
											refreshIntent.putExtra("ERR_MAP",
													gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
											startActivity(refreshIntent);
											// Finishing after startActivity makes the refreshed
											// screen replace this one instead of stacking on top
											// of it.
											finish();
										}
									} else {
										// Each short description is followed by "\n", so messages
										// "A" and "B" show as "A\nB\n". The error map is stored
										// before the dialog is shown.
										String strMsg = "";
										
										setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
										
										for (int cnt = 0; cnt < mizeResponse.getMeta()
												.getAppMessages().size(); cnt++) {
											strMsg = strMsg + ((AppMessage) mizeResponse.getMeta()
													.getAppMessages().get(cnt)).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this,
												"", "Failed to Save", strMsg,
												"OK");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
		// This post runs on MizeAsyncTask.THREAD_POOL, while the other posts in this class call
		// execute().
		mAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	
	
	
	/**
	 * Builds a new Draft order from purchaseOrder, with every sub-object stripped of its id, and
	 * opens it in a new instance of this screen.
	 */
	private void createCopy() {
	    
		try
		{

			// The copy is never posted here. It is only opened as a new Draft screen (IS_NEW true,
			// MODE 4), so saving it is left to that screen.
			PurchaseOrder copyOrder = new PurchaseOrder();
		 
			copyOrder.setStatus("Draft");
			copyOrder.setRequestType(purchaseOrder.getRequestType());
			copyOrder.setType(purchaseOrder.getType());
			
			// copy each part without its id so that new records are created
			if (purchaseOrder.getRequester() != null)
			{
				PurchaseOrderRequester requester;
				// The JSONObject constructor throws JSONException. Any failure in this method
				// reaches the catch below, which only prints the trace, so no screen opens and
				// this one stays.
				JSONObject objJson = new JSONObject(
						new Gson().toJson(purchaseOrder.getRequester()));

				requester = new Gson()
						.fromJson(
								removeObjectFromJson(objJson, "id").toString(),
								PurchaseOrderRequester.class);
				copyOrder.setRequester(requester);
			}
			if (purchaseOrder.getPayment() != null)
			{
				PurchaseOrderPayment payment;
				JSONObject objJson = new JSONObject(new Gson().toJson(purchaseOrder.getPayment()));

				payment = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderPayment.class);
				copyOrder.setPayment(payment);

			}
			
			if (purchaseOrder.getShipment() != null)
			{
				PurchaseOrderShipment shipment;
				JSONObject objJson = new JSONObject(
						new Gson().toJson(purchaseOrder.getShipment()));

				shipment = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderShipment.class);
				copyOrder.setShipment(shipment);
			}
			
			List<PurchaseOrderItem> orderItems = new ArrayList<PurchaseOrderItem>();
			// Each item is round-tripped through JSON so that removing "id" leaves the source item
			// untouched.
			for (PurchaseOrderItem item : purchaseOrder.getOrderItems())
			{
				PurchaseOrderItem item1;
				JSONObject objJson = new JSONObject(
						new Gson().toJson(item));

				item1 = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderItem.class);
				// Every copied item is marked "N" as a ship item, whatever the source value was.
				item1.setIsShipItem("N");
				orderItems.add(item1);
			}
			copyOrder.setOrderItems(orderItems);

			if (purchaseOrder.getAmount() != null)
			{
				PurchaseOrderAmount amount;
				JSONObject objJson = new JSONObject(new Gson().toJson(purchaseOrder.getAmount()));

				amount = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderAmount.class);
				copyOrder.setAmount(amount);
			}
			
			 
			// The list starts empty when the source has no relations, so the COPY relation is
			// always present.
			List<Relation> entityRelationList = new ArrayList<Relation>();
			if (purchaseOrder.getEntityRelationList() != null)
			{
				entityRelationList = purchaseOrder.getEntityRelationList();
			}
			
			// This links the copy back to the source order by id, number and request type, with
			// relation type COPY. It is added after any relations the source already had.
			Relation relation = new Relation();
			relation.setEntityId(purchaseOrder.getId());
			relation.setEntityCode(purchaseOrder.getNumber());
			relation.setEntityType(purchaseOrder.getRequestType());
			relation.setEntityRelationType("COPY");
			entityRelationList.add(relation);
			copyOrder.setEntityRelationList(entityRelationList);
			
			Gson gson = new Gson();
			String domObjJSonString = gson.toJson(copyOrder).toString();

			Intent refreshIntent = new Intent(PartsReturns_template_so.this,
					PartsReturns_template_so.class);
			refreshIntent.putExtras(getIntent().getExtras());
			refreshIntent.putExtra("DOMAIN_OBJECT",
					domObjJSonString);
			refreshIntent.putExtra("META_JSON", new OfflineDataHelper()
					.getEntityFromDB(
							PartsReturns_template_so.this,
							Utils
									.getInstance()
									.getMetaStorageName(
											PartsReturns_template_so.this,
											SB_NAME)
									+ "_META_JSON"));
			refreshIntent
					.putExtra(
							"BRANDING_JSON",
							new OfflineDataHelper()
									.getEntityFromDB(
											PartsReturns_template_so.this,
											Utils
													.getInstance()
													.getMetaStorageName(
															PartsReturns_template_so.this,
															SB_NAME)
													+ "_COMP_STYLE"));
			refreshIntent
			.putExtra(
					"TEMPLATE_JSON_OBJ",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
			// No STATUS_CODE or ERR_MAP is set here, so any such values in the launching intent's
			// extras carry over to the copy's screen.
			refreshIntent.putExtra("IS_NEW",
					true);
			refreshIntent.putExtra("MODE",
					4);
			refreshIntent.putExtra("CUR_SEL_IND",
					0);
			startActivity(refreshIntent);
			finish();
		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the current order to /returnOrderNew/generateOrder, toasts any messages, and on
	 * SUCCESS reopens the screen with the returned order.
	 */
	private void createOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew/generateOrder");
		// This posts the encoded form of domObjJSonString. delete and createInspection post raw
		// Gson output instead.
		bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(
				domObjJSonString));
		AsyncTaskListener callback = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							if (mizeResponse
									.getMeta()
									.getAppMessages() != null
									&& mizeResponse
											.getMeta()
											.getAppMessages()
											.size() > 0) {
								String strMsg = "";
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									if (((AppMessage) mizeResponse
											.getMeta()
											.getAppMessages()
											.get(cnt))
											.getShortDesc() != null
											&& !((AppMessage) mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt))
													.getShortDesc()
													.trim()
													.isEmpty()) {
										// Only non-blank descriptions are joined, but the
										// separator depends on the index, not on whether text is
										// already there. Messages "", "Stock low" give "\nStock
										// low".
										if (cnt > 0) {
											strMsg = strMsg
													+ "\n";
										}
										strMsg = strMsg
												+ ((AppMessage) mizeResponse
														.getMeta()
														.getAppMessages()
														.get(cnt))
														.getShortDesc();
									}
								}
								// The toast appears whenever the response has messages, including
								// on SUCCESS just before this screen is replaced.
								Toast.makeText(
										PartsReturns_template_so.this,
										strMsg,
										Toast.LENGTH_SHORT)
										.show();
							}
							
							Gson gson = new Gson();
							
							// There is no branch for a non-SUCCESS status here, so the toast above
							// is the only feedback on failure.
							if (mizeResponse.getMeta()
									.getStatus()
									.equalsIgnoreCase(
											"SUCCESS")) {
								if (mizeResponse
										.getItems() != null) {
									
									String domObjJSonString = gson
											.toJson(mizeResponse
													.getItems()
													.get(0));
									// The local of the same name shadows the field, so this writes
									// the server's item back onto the field. Any later action on
									// this instance then reads the returned order, not the one
									// that was posted.
									PartsReturns_template_so.this.domObjJSonString = domObjJSonString;
									
									PurchaseOrder purchaseOrder = new Gson()
											.fromJson(
													domObjJSonString,
													PurchaseOrder.class);
									Intent refreshIntent = new Intent(
											PartsReturns_template_so.this,
											PartsReturns_template_so.class);
									refreshIntent.putExtras(getIntent()
											.getExtras());
									refreshIntent
											.putExtra(
													"DOMAIN_OBJECT",
													domObjJSonString);
									refreshIntent
											.putExtra(
													"META_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_META_JSON"));
									refreshIntent
											.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_COMP_STYLE"));
									refreshIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
									refreshIntent
											.putExtra(
													"IS_NEW",
													false);
									// MODE 3 is chosen only when the returned status equals
									// "In_Process" in any letter case. Every other status opens in
									// MODE 4.
									if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
									{
										refreshIntent
										.putExtra(
												"MODE",
												3);
									}
									else
									{
										refreshIntent
										.putExtra(
												"MODE",
												4);
									}
									refreshIntent.putExtra(
											"STATUS_CODE",
											purchaseOrder
													.getStatus());
									refreshIntent
											.putExtra(
													"CUR_SEL_IND",
													0);
									
									startActivity(refreshIntent);
									finish();
								}
							} 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
};
		
GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(
		PartsReturns_template_so.this, bundle, callback);
		
		mAsyncTask.execute();
	}

	
	/**
	 * Posts the current order as UnderInspection with import job code "POImportJob". On success
	 * the screen reopens with the returned order and its messages in ERR_MAP.
	 */
	private void createInspection() {
		Gson localGson = new Gson();
		PurchaseOrder updOrder = localGson.fromJson(domObjJSonString,
				PurchaseOrder.class);
		// These changes go on a parsed copy only. The domObjJSonString field stays unchanged
		// unless the call succeeds and writes back the returned item.
		updOrder.setStatus("UnderInspection");
		updOrder.setImportJobCode("POImportJob");
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew/inspection");
		bundle.putString("postString", localGson.toJson(updOrder));
		AsyncTaskListener callback = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							if (mizeResponse
									.getMeta()
									.getAppMessages() != null
									&& mizeResponse
											.getMeta()
											.getAppMessages()
											.size() > 0) {
								String strMsg = "";
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									if (((AppMessage) mizeResponse
											.getMeta()
											.getAppMessages()
											.get(cnt))
											.getShortDesc() != null
											&& !((AppMessage) mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt))
													.getShortDesc()
													.trim()
													.isEmpty()) {
										if (cnt > 0) {
											strMsg = strMsg
													+ "\n";
										}
										strMsg = strMsg
												+ ((AppMessage) mizeResponse
														.getMeta()
														.getAppMessages()
														.get(cnt))
														.getShortDesc();
									}
								}
								Toast.makeText(
										PartsReturns_template_so.this,
										strMsg,
										Toast.LENGTH_SHORT)
										.show();
							}
							
							Gson gson = new Gson();
							
							if (mizeResponse.getMeta()
									.getStatus()
									.equalsIgnoreCase(
											"SUCCESS")) {
								if (mizeResponse
										.getItems() != null) {
									
									String domObjJSonString = gson
											.toJson(mizeResponse
													.getItems()
													.get(0));
									PartsReturns_template_so.this.domObjJSonString = domObjJSonString;
									
									PurchaseOrder purchaseOrder = new Gson()
											.fromJson(
													domObjJSonString,
													PurchaseOrder.class);
									Intent refreshIntent = new Intent(
											PartsReturns_template_so.this,
											PartsReturns_template_so.class);
									refreshIntent.putExtras(getIntent()
											.getExtras());
									refreshIntent
											.putExtra(
													"DOMAIN_OBJECT",
													domObjJSonString);
									refreshIntent
											.putExtra(
													"META_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_META_JSON"));
									refreshIntent
											.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_COMP_STYLE"));
									refreshIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
									refreshIntent
											.putExtra(
													"IS_NEW",
													false);
									if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
									{
										refreshIntent
										.putExtra(
												"MODE",
												3);
									}
									else
									{
										refreshIntent
										.putExtra(
												"MODE",
												4);
									}
									refreshIntent.putExtra(
											"STATUS_CODE",
											purchaseOrder
													.getStatus());
									refreshIntent
											.putExtra(
													"CUR_SEL_IND",
													0);
									refreshIntent.putExtra("ERR_MAP",
											gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
									startActivity(refreshIntent);
									finish();
								}
							} else {
								// On failure the messages appear twice, first in the toast above
								// and then in this dialog.
								String strMsg = "";
								
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
								
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									strMsg = strMsg
											+ ((AppMessage) mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt))
													.getShortDesc()
											+ "\n";
								}
								CommonUtilities
										.getInstance()
										.showDialog(
												PartsReturns_template_so.this,
												"",
												"Failure",
												strMsg,
												"OK");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
};
		
GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(
		PartsReturns_template_so.this, bundle, callback);
		
		mAsyncTask.execute();
	}
	
	/**
	 * Same flow as createOrder, posted to /returnOrderNew/createServiceOrder.
	 */
	private void createServiceORder() {
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew/createServiceOrder");
		bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(
				domObjJSonString));
		AsyncTaskListener callback = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							if (mizeResponse
									.getMeta()
									.getAppMessages() != null
									&& mizeResponse
											.getMeta()
											.getAppMessages()
											.size() > 0) {
								String strMsg = "";
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									if (((AppMessage) mizeResponse
											.getMeta()
											.getAppMessages()
											.get(cnt))
											.getShortDesc() != null
											&& !((AppMessage) mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt))
													.getShortDesc()
													.trim()
													.isEmpty()) {
										if (cnt > 0) {
											strMsg = strMsg
													+ "\n";
										}
										strMsg = strMsg
												+ ((AppMessage) mizeResponse
														.getMeta()
														.getAppMessages()
														.get(cnt))
														.getShortDesc();
									}
								}
								Toast.makeText(
										PartsReturns_template_so.this,
										strMsg,
										Toast.LENGTH_SHORT)
										.show();
							}
							
							Gson gson = new Gson();
							
							if (mizeResponse.getMeta()
									.getStatus()
									.equalsIgnoreCase(
											"SUCCESS")) {
								if (mizeResponse
										.getItems() != null) {
									
									String domObjJSonString = gson
											.toJson(mizeResponse
													.getItems()
													.get(0));
									PartsReturns_template_so.this.domObjJSonString = domObjJSonString;
									
									PurchaseOrder purchaseOrder = new Gson()
											.fromJson(
													domObjJSonString,
													PurchaseOrder.class);
									Intent refreshIntent = new Intent(
											PartsReturns_template_so.this,
											PartsReturns_template_so.class);
									refreshIntent.putExtras(getIntent()
											.getExtras());
									refreshIntent
											.putExtra(
													"DOMAIN_OBJECT",
													domObjJSonString);
									refreshIntent
											.putExtra(
													"META_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_META_JSON"));
									refreshIntent
											.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_COMP_STYLE"));
									refreshIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
									refreshIntent
											.putExtra(
													"IS_NEW",
													false);
									if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
									{
										refreshIntent
										.putExtra(
												"MODE",
												3);
									}
									else
									{
										refreshIntent
										.putExtra(
												"MODE",
												4);
									}
									refreshIntent.putExtra(
											"STATUS_CODE",
											purchaseOrder
													.getStatus());
									refreshIntent
											.putExtra(
													"CUR_SEL_IND",
													0);
									
									startActivity(refreshIntent);
									finish();
								}
							} 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
};
		
GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(
		PartsReturns_template_so.this, bundle, callback);
		
		mAsyncTask.execute();
	}

	
	/**
	 * Marks the current order "Pending" and hands it to sendAndSaveInfo instead of posting it
	 * directly.
	 */
	private void placeOrder() {
		
		// convert the domObjJSonString to object 
		Gson gson = new Gson();
		PurchaseOrder curPurchaseOrder = gson.fromJson(domObjJSonString,
				PurchaseOrder.class);
		
		// modify the status code to Pending
		curPurchaseOrder.setStatus("Pending");
		
		Bundle bundle = new Bundle();
	
		// This path goes through sendAndSaveInfo rather than a direct post, and the address is
		// passed under SERVICE_URL, not URL.
		bundle.putString("SERVICE_URL", "/returnOrderNew");
	
		sendAndSaveInfo(gson.toJson(curPurchaseOrder).toString(), bundle);
	}
	
}
