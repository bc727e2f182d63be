package com.selvimex.partreturns.activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partscatalog.R;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parts return screen that saves the return order and records shipment tracking through a popup.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {
	// Dropdown and Handling Dynamic Spinners
	MZDropdownController mzDropdownController = null;
	GetAsyncTaskListener shippingMethodSpinnerListener = null;

	// Dialog
	Dialog trackingPopupDialog = null;
	EditText tracking_number_edit_text;
	EditText shipping_amt_edit_text;
	EditText comments_edit_text;
	TextView confirm_date_view_text_view;

	MZTouchSpinner shipping_carrier_spinner;
	MZTouchSpinner shipping_method_spinner;

	ProgressBar shipping_carrier_progressbar;
	ProgressBar shipping_method_progressbar;

	private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
	private ArrayList<DropdownModel> shippingMethodCatalogItemList;

	TextView shipping_carrier_error_icon;
	TextView shipping_method_error_icon;
	TextView confirm_date_error_icon;

	TextView shipping_carrier_error_msg;
	TextView shipping_method_error_msg;
	TextView confirm_date_error_msg;

	/**
	 * Parses and re-serializes the order JSON, then saves it on the shared thread pool. On success
	 * it shows a dialog that reopens this screen with the saved order. On failure it shows the
	 * server messages.
	 */
	public void sendAndSaveInfo(final String domObjJSonString, Bundle bundle) {

		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				String s = domObjJSonString;
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				Log.e("DONE", mizeResponse.toString());
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						// The error map is set before the status check, so both the success path
						// and the failure path leave field errors in place.
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// Only the first item is used. It goes through Gson and back to
								// turn the generic item into a PurchaseOrder.
								final String jsonString = gson.toJson(mizeResponse.getItems().get(0));
								PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);

								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {

										// If several SysproError messages arrive, the last one
										// wins.
										if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
											msg = cuMsg.getShortDesc();
										}
									}
								}

								if (msg != null && msg.trim().length() > 0) {
									String s = msg + "\n" + purchaseOrder.getId() + " Saved succesfully";
								} else {
									String s = purchaseOrder.getId() + " Saved succesfully";
								}

								CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, "info",
										getAlertMessage(), "ok", new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												Intent refreshIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
												// The launch extras are reused, and then the domain
												// object and mode are overwritten. finish() closes
												// this screen, so back does not return to the older
												// copy.
												refreshIntent.putExtras(getIntent().getExtras());
												refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
												refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
												refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
												refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
												refreshIntent.putExtra("IS_NEW", false);
												// An "In_Process" status, compared without regard to
												// case, reopens in MODE 3. Every other status opens
												// in MODE 4.
												if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
													refreshIntent.putExtra("MODE", 3);
												} else {
													refreshIntent.putExtra("MODE", 4);
												}
												refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
												refreshIntent.putExtra("CUR_SEL_IND", 0);
												refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
												startActivity(refreshIntent);
												finish();
											}
										}
								);
							}
						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							// The failure dialog lists the short description of each message, one
							// per line.
							for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
								metaStr = metaStr +
										mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
							}

							CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", metaStr, "OK");
						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void OnTaskInProgress(int progressIndex) {
			}
		};

		// The JSON goes through getEncodedJson before parsing. It is then written again with
		// CollectionAdapter registered for every Collection subtype.
		PurchaseOrder temp_OrderObj = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);

		Gson gson = new GsonBuilder()
				.registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter())
				.create();

		String jsonString = gson.toJson(temp_OrderObj).toString();
		new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	@Override
	public void onBackPressed() {
		// While a non-empty lock token is held, back goes through performEntityLockOperation
		// instead of closing at once.
		if ((purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty())) {
			performEntityLockOperation(PartsReturns_template_so.this, false, true);

		} else {
			super.onBackPressed();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Parses a Meta JSON and shows its messages in one info dialog. A dialog appears only when
	 * there is at least one message. Malformed JSON is printed and ignored.
	 */
	private void handleFailureData(String jsonString) {
		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr = metaStr +
						meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {

				CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(R.string.MSG_INFO),
						metaStr, getString(R.string.MSG_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows the full-screen shipment tracking popup, wires its buttons, and starts
	 * loading the carrier dropdown.
	 */
	private void showNewTrackingPoupUp() {
		// custom dialog
		trackingPopupDialog = new Dialog(PartsReturns_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		View dialogView = mzInflater.inflate(R.layout.shipment_tracking_popup_layout, null);
		trackingPopupDialog.setContentView(dialogView);

		shipping_carrier_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_carrier_spinner);
		shipping_method_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_method_spinner);
		LinearLayout confirmDateLayout =
				(LinearLayout) dialogView.findViewById(R.id.confirmDateLayout);

		Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
		Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
		tracking_number_edit_text = (EditText) dialogView.findViewById(R.id.tracking_number_edit_text);
		shipping_amt_edit_text = (EditText) dialogView.findViewById(R.id.shipping_amt_edit_text);
		comments_edit_text = (EditText) dialogView.findViewById(R.id.comments_edit_text);

		TextView close_popup_ttf_icon = (TextView) dialogView.findViewById(R.id.close_popup_ttf_icon);
		TextView shipping_carrier_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_ttf_downarrow_icon);
		TextView shipping_method_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_method_ttf_downarrow_icon);
		TextView confirm_date_ttf_calendar_icon = (TextView) dialogView.findViewById(R.id.confirm_date_ttf_calendar_icon);

		shipping_carrier_error_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_icon);
		shipping_method_error_icon = (TextView) dialogView.findViewById(R.id.shipping_method_error_icon);
		confirm_date_error_icon = (TextView) dialogView.findViewById(R.id.confirm_date_error_icon);
		confirm_date_view_text_view = (TextView) dialogView.findViewById(R.id.confirm_date_view_text_view);


		shipping_carrier_error_msg = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_msg);
		shipping_method_error_msg = (TextView) dialogView.findViewById(R.id.shipping_method_error_msg);
		confirm_date_error_msg = (TextView) dialogView.findViewById(R.id.confirm_date_error_msg);
		// The progress bars are found through the dialog rather than dialogView. This works only
		// because setContentView has already attached dialogView.
		shipping_carrier_progressbar = (ProgressBar) trackingPopupDialog.findViewById(R.id.shipping_carrier_progressbar);
		shipping_method_progressbar = (ProgressBar) trackingPopupDialog.findViewById(R.id.shipping_method_progressbar);

		close_popup_ttf_icon.setTypeface(typeFace);

		shipping_carrier_ttf_downarrow_icon.setTypeface(typeFace);
		shipping_method_ttf_downarrow_icon.setTypeface(typeFace);
		confirm_date_ttf_calendar_icon.setTypeface(typeFace);

		shipping_carrier_error_icon.setTypeface(typeFace);
		shipping_method_error_icon.setTypeface(typeFace);
		confirm_date_error_icon.setTypeface(typeFace);

		shipping_carrier_ttf_downarrow_icon.setVisibility(View.VISIBLE);
		shipping_method_ttf_downarrow_icon.setVisibility(View.VISIBLE);

		trackingPopupDialog.setCancelable(true);
		trackingPopupDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);
		trackingPopupDialog.getWindow().getAttributes().windowAnimations = com.selvimex.androidutils.R.style.DialogAnimations;

		// The soft input mode is set after show(). If that throws, the error is printed and the
		// popup stays open.
		trackingPopupDialog.show();
		try {
			trackingPopupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}


		close_popup_ttf_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackingPopupDialog.isShowing()) {
					trackingPopupDialog.dismiss();
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackingPopupDialog.isShowing()) {
					trackingPopupDialog.dismiss();
				}
			}
		});

		shipping_carrier_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow icon passes taps on only while the carrier spinner is enabled.
				if (shipping_carrier_spinner != null && shipping_carrier_spinner.isEnabled()) {
					shipping_carrier_spinner.performClick();
				}
			}
		});
		mzDropdownController = new MZDropdownController();
		GetAsyncTaskListener shippingCarrierSpinnerListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				shipping_carrier_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
				shipping_carrier_progressbar.setVisibility(View.GONE);
				shippingCarrierCatalogItemList = dropDownModelList;

				DropdownModel emptyDropDownModel = new DropdownModel();
				emptyDropDownModel.setCode("");
				emptyDropDownModel.setName("");
				if (shippingCarrierCatalogItemList != null) {
					// A blank row is put at position 0 so the spinner opens with nothing chosen.
					// If the catalog came back null, the list stays empty and has no blank row.
					shippingCarrierCatalogItemList.add(0, emptyDropDownModel);
				} else {
					shippingCarrierCatalogItemList = new ArrayList<DropdownModel>();
				}

				MZCatalogAdapter adapter = new MZCatalogAdapter(PartsReturns_template_so.this,
						com.selvimex.androidutils.R.layout.mzcatalog_item_view, shippingCarrierCatalogItemList, shipping_carrier_spinner);
				shipping_carrier_spinner.setAdapter(adapter);
			}


			@Override
			public void OnTaskInProgress(int progressVal) {
			}
		};
		// This is kept in a field because every carrier selection reuses it to reload the method
		// spinner. Each reload replaces the list and the adapter.
		shippingMethodSpinnerListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				shipping_method_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
				shipping_method_progressbar.setVisibility(View.GONE);
				shippingMethodCatalogItemList = dropDownModelList;
				DropdownModel emptyDropDownModel = new DropdownModel();
				emptyDropDownModel.setCode("");
				emptyDropDownModel.setName("");
				if (shippingMethodCatalogItemList != null) {
					shippingMethodCatalogItemList.add(0, emptyDropDownModel);
				} else {
					shippingMethodCatalogItemList = new ArrayList<DropdownModel>();
				}
				MZCatalogAdapter adapter = new MZCatalogAdapter(PartsReturns_template_so.this,
						com.selvimex.androidutils.R.layout.mzcatalog_item_view, shippingMethodCatalogItemList, shipping_method_spinner);
				shipping_method_spinner.setAdapter(adapter);

			}

			@Override
			public void OnTaskInProgress(int progressVal) {
			}
		};

		// The carrier catalog is requested once, when the popup opens. Method catalogs follow each
		// carrier selection.
		mzDropdownController.handleCacheCatalog(this, "ShippingCarrier", null, shippingCarrierSpinnerListener, null);

		shipping_carrier_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the same list handed to the adapter, with the blank row at 0.
				// Replacing the list without rebuilding the adapter would shift these lookups.
				String selectedCarrier = shippingCarrierCatalogItemList.get(i).getCode();

				// The method catalog name is the carrier code plus a fixed suffix, so carrier code
				// "X" loads "XShippingMethod". The blank first row has code "", which asks for
				// "ShippingMethod".
				String shippingMethodCatalogName = selectedCarrier + "ShippingMethod";
				mzDropdownController.handleCacheCatalog(PartsReturns_template_so.this, shippingMethodCatalogName, null, shippingMethodSpinnerListener, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		confirmDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment newFragment = new MZDatePickerFragment(PartsReturns_template_so.this, confirm_date_view_text_view);
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNewShipmentTracking();
			}
		});
	}

	public void saveNewShipmentTracking() {
		// Nothing is built or sent unless validation passes.
		if (isValidShipmentTracking()) {
			ShipmentTracking newTracking = new ShipmentTracking();
			// The tracking record borrows its id and code from the current order. Its entity type
			// is always "Return".
			newTracking.setId(purchaseOrder.getId());
			newTracking.setEntityCode(purchaseOrder.getNumber());
			newTracking.setEntityType("Return");
			// The selected positions of both spinners index their catalog lists directly. This
			// relies on each list being the one its adapter was built from.
			newTracking.setMethod(shippingMethodCatalogItemList.get(shipping_method_spinner.getSelectedItemPosition()).getCode());
			newTracking.setCarrier(shippingCarrierCatalogItemList.get(shipping_carrier_spinner.getSelectedItemPosition()).getCode());
			// The amount, tracking number and date are sent as the raw field text, without
			// parsing.
			newTracking.setShipingAmount(shipping_amt_edit_text.getText().toString());
			newTracking.setTrackingNumber(tracking_number_edit_text.getText().toString());
			newTracking.setConfirmationDate(confirm_date_view_text_view.getText().toString());

			// A comment is added only when text was entered. The text is trimmed afterwards, so
			// input that is only spaces still adds a comment with empty text.
			if (comments_edit_text.getText() != null && comments_edit_text.getText().toString() != null && comments_edit_text.getText().toString().length() > 0) {
				List<EntityComment> comments = new ArrayList<EntityComment>();
				EntityComment entCmt = new EntityComment();
				entCmt.setComments(comments_edit_text.getText().toString().trim());
				comments.add(entCmt);
				newTracking.setComments(comments);
			}
			Bundle urlBundle = new Bundle();
			// The endpoint path travels in the bundle for callSaveTrackingInfoAsync to use.
			urlBundle.putString("SERVICE_URL", "/returnOrderNew/shipment/savePopup");
			callSaveTrackingInfoAsync(new Gson().toJson(newTracking), urlBundle);
		}
	}

}
