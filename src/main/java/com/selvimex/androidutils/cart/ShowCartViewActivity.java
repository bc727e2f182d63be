/*
 * Shows the cart held in the shared PickListDetails pick list as a list with its total, and lets
 * the user save it, check it out, email it, print it or store it as a named pick list. onCreate
 * reads the shared pick list once, binds its items to a CartItemsViewAdapter and fills cartList.
 * onCreateOptionsMenu later tests cartList to decide whether the menu appears, and savePicklist
 * tests it to decide whether to post. Checkout, save-as-pick-list and print each start a
 * background task whose listener updates the UI when it finishes. A successful checkout hands the
 * shared pick list, as JSON, and the launch extras back to the caller through setResult, then
 * finishes the activity.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCartViewActivity extends Activity {

	public ListView listcart;
	private TextView txttotlamt, noItemsFound;
	CartItemsViewAdapter cartItemsViewAdapter;
	/**
	 * Items of the shared pick list after onCreate, or an empty list when there is none; a null
	 * from getListItems leaves it null. Its size decides whether the options menu is inflated and
	 * whether savePicklist posts anything.
	 */
	List<PickListItem> cartList;
	/**
	 * Snapshot of the shared pick list taken in onCreate; a successful checkout response replaces
	 * it with a new empty PickList.
	 */
	PickList pickList;
	LinearLayout layoutheader;
	private TextView txtTitle;
	private TextView txtcross;
	private Button btn_checkout, btn_save;
	private Typeface typeFace;
	LinearLayout ll_cartList;
	/**
	 * Launch extras, kept so that checkout can copy every one of them into its result intent.
	 */
	Bundle extras;
	/**
	 * Read from the launch extras; together with importToEntityId it picks the suffix added to the
	 * checkout label.
	 */
	private String importToModalKey = null;
	private String importToEntityId = null;

	/**
	 * Spinner shown while the generated PDF downloads; showProgressDialog replaces it on each call
	 * and dismissProgressDilog closes it.
	 */
	private ProgressDialog progress;

	/**
	 * The menu is inflated only when cartList has items, so an empty cart gets an empty menu even
	 * though true is returned. This runs after onCreate, so cartList is already set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {

		if (!isCartEmpty()) {

			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.cart_menu, menu1);
			displayLocaleLabelsForOptionsMenu(menu1);
		}
		return true;
	}

	/**
	 * Dispatches the email, print and save-as-pick-list items; any other id goes to the framework,
	 * and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnStatus = true;
		if (item.getItemId() == R.id.cart_email) {
			openActivityEmail();
		} else if (item.getItemId() == R.id.cart_print_pdf) {
			printPdf();
		} else if (item.getItemId() == R.id.cart_save_2_picklist) {
			showSaveDialog();
		} else {
			returnStatus = super.onOptionsItemSelected(item);
		}

		return returnStatus;
	}

	/**
	 * Opens EntityActivity in new-email mode for the cart, passing the pick list id as entityId
	 * and the user's email as entityCode. entityCode stays empty when there is no session or no
	 * email. Nothing opens when there is no shared pick list.
	 */
	private void openActivityEmail() {

		String entityCode = "";
		UserSessionInfo userInfo = CommonUtilities.getInstance()
				.getUserSessionInfo(this);
		if (userInfo != null && userInfo.getEmail() != null) {
			entityCode = userInfo.getEmail();
		}
		PickList pickList = PickListDetails.getInstance().getPickList();
		if (pickList != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_EMAIL_REPLY", false);
			bundle.putBoolean("IS_HIDE_EMAIL_TEMPLATES", true);
			bundle.putBoolean("IS_FROM_CART", true);
			bundle.putString("activityTypeId", null);
			bundle.putString("entityCode", entityCode);
			bundle.putString("entityType", "ShoppingCart");
			bundle.putString("entityId", String.valueOf(pickList.getId()));

			bundle.putString("ACTIVITY_TYPE_NAME", "email");
			bundle.putString("ACTIVITY_TYPE_MODE", "new");
			Intent intent = new Intent(ShowCartViewActivity.this,
					EntityActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Asks for a pick list name in a dialog without a title. An empty name shows an inline error
	 * and keeps the dialog open; otherwise savePicklist posts it, and the dialog closes only after
	 * a successful save.
	 */
	private void showSaveDialog() {
		final Dialog dialog = new Dialog(ShowCartViewActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.save_picklist);
		final EditText pickListName = (EditText) dialog
				.findViewById(R.id.et_pklist_save);
		final TextView error_txt = (TextView) dialog
				.findViewById(R.id.txt_error_pklist_save);
		Button btn_save = (Button) dialog.findViewById(R.id.btn_pklist_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pickListName.getText() != null
						&& pickListName.getText().length() < 1) {
					error_txt.setText("Valid Pick List # is required");
					error_txt.setVisibility(View.VISIBLE);

				} else {
					savePicklist(pickListName, error_txt, dialog);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Posts the shared pick list, renamed with the entered code, as JSON to /cart/savepicklist,
	 * and does nothing when the cart has no items. The code is written into the shared pick list
	 * before the request, so it stays there even if the save fails.
	 */
	private void savePicklist(final EditText pickListName,
			final TextView error_txt, final Dialog dialog) {

		if (cartList != null && cartList.size() > 0) {

			Bundle bundle = new Bundle();
			String servUrl = "/cart/savepicklist";

			PickList pickList = PickListDetails.getInstance().getPickList();
			pickList.setCode(pickListName.getText().toString());

			String pickListString = new Gson().toJson(pickList);

			bundle.putString("URL", servUrl);
			bundle.putString("postString", pickListString);

			new GenericPostDataAsyncTaskPost(ShowCartViewActivity.this, bundle,
					new AsyncTaskListener() {

						@Override
						public void OnTaskStarted() {

						}

						@Override
						public void OnTaskInProgress(int progress) {

						}

						@Override
						public void OnTaskCompleted(
								MizeResponse response) {

							// A null response is treated as no connection and shown in a dialog. A
							// non-success status, or a success with no items, shows the first
							// server message inline in the save dialog.
							if (response != null) {
								if (response.getMeta() != null
										&& response.getMeta().getStatus() != null
										&& response.getMeta().getStatus()
												.equalsIgnoreCase("SUCCESS")) {

									if (response.getItems() != null) {

										Toast.makeText(
												ShowCartViewActivity.this,
												"PickList Saved Successfully",
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									} else {
										error_txt.setVisibility(View.VISIBLE);
										error_txt
												.setText(getErrorString(response));
									}
								} else {
									error_txt.setVisibility(View.VISIBLE);
									// Without meta there are no messages to read, so the error
									// text is blank.
									error_txt.setText(response.getMeta() != null ? getErrorString(response) : "");
								}
							} else {
								CommonUtilities.getInstance().showDialog(
										ShowCartViewActivity.this,
										null,
										getString(R.string.info),
										getString(R.string.cannot_connect_server),
										getString(R.string.ok));
							}
						}
					}).execute();

		}
	}

	/**
	 * Asks /generate/pdf to render the cart, then downloads the generated file by its server-side
	 * name and opens it with ViewProjector. The first response item must carry both
	 * generatedPdfName and pdfName. If either is missing, getString throws and the JSONException
	 * is only logged, so nothing opens.
	 */
	private void printPdf() {

		if (PickListDetails.getInstance().getPickList() != null) {
			String entityId = String.valueOf(PickListDetails.getInstance()
					.getPickList().getId());
			String entityName = "ShoppingCart";
			Bundle bundle = new Bundle();
			bundle.putString("entityId", entityId);
			bundle.putString("serviceUrl", "/generate/pdf");
			bundle.putString("entityType", entityName);
			new PdfDownloadAsyncTaskPost(this, bundle,
					new PdfDownloadAsyncTaskListener() {

						@Override
						public void onDownloadCompleted(
								MizeResponse response) {

							if (response != null) {
								if (response.getMeta() != null
										&& response.getMeta().getStatus()
												.equalsIgnoreCase("SUCCESS")) {
									if (response.getItems() != null) {

										// The item is an untyped object, so it is reserialized
										// with Gson and reparsed as a JSONObject to read its
										// fields by name.
										String jsonString = new Gson()
												.toJson(response.getItems()
														.get(0));

										try {
											JSONObject jsonObject = new JSONObject(
													jsonString);
											if (jsonObject.getString("generatedPdfName") != null
													&& jsonObject
															.getString("pdfName") != null) {

												// pdfName becomes the local file name;
												// generatedPdfName identifies the file on the
												// server.
												Bundle bundle = new Bundle();
												bundle.putString(
														"fileName",
														jsonObject
																.getString("pdfName"));
												bundle.putString(
														"generatedFileName",
														jsonObject
																.getString("generatedPdfName"));
												// The spinner cannot be cancelled and stays up until
												// the download's ResultReceiver is called.
												showProgressDialog();
												SyncHandler
														.getInstance()
														.downloadAttachments(
																ShowCartViewActivity.this,
																bundle,
																new ResultReceiver(
																		new Handler()) {
																	@Override
																	protected void onReceiveResult(
																			int resultCode,
																			Bundle resultData) {
																		super.onReceiveResult(
																				resultCode,
																				resultData);

																		// The spinner is dismissed before the result is
																		// read, so it closes whether or not an attachment
																		// came back.
																		dismissProgressDilog();
																		FileAttachment fileAttachment = (FileAttachment) resultData
																				.getSerializable("fileAttachment");

																		if (fileAttachment != null) {
																			BitmapManager bitmapManager = new BitmapManager(
																					ShowCartViewActivity.this);
																			// The stream is copied to a local file under the
																			// attachment's name, and openFile then opens it by
																			// that same name.
																			bitmapManager
																					.copyInputStreamToFile(
																							ShowCartViewActivity.this,
																							fileAttachment
																									.getInputStream(),
																							fileAttachment
																									.getFileName());
																			CommonUtilities
																					.getInstance()
																					.getEncodedFileName(
																							fileAttachment
																									.getFileName());

																			ViewProjector
																					.getInstance()
																					.openFile(
																							fileAttachment
																									.getFileName(),
																							ShowCartViewActivity.this);
																		}
																	}

																});
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}).execute();

		}

	}

	/**
	 * Builds a new spinner that cannot be cancelled and stores it in progress so that
	 * dismissProgressDilog can close it.
	 */
	private void showProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setMessage("Loading Please wait...");
		progress.setIndeterminate(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
	}

	private void dismissProgressDilog() {

		// Does nothing when no dialog was created or it is already closed.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}

	}

	private boolean isCartEmpty() {

		// True when cartList is null or has no items.
		boolean returnValue = true;
		if (cartList != null && cartList.size() > 0) {
			returnValue = false;

		}

		return returnValue;
	}

	/**
	 * Sets localized titles on the options menu items
	 * 
	 * @param menu
	 */
	private void displayLocaleLabelsForOptionsMenu(Menu menu) {

		// The menu must already be inflated for these lookups, which is why this runs only for a
		// non-empty cart. Each title comes from LocalizationHelper, given a locale key and a
		// resource string as fallback.
		MenuItem print_pdf = menu.findItem(R.id.cart_print_pdf);
		MenuItem save_pick_list = menu
				.findItem(R.id.cart_save_2_picklist);
		MenuItem email = menu.findItem(R.id.cart_email);

		email.setTitle(LocalizationHelper.getInstance().getLocaleString(
				getString(R.string.LOCALE_LABEL_EMAIl),
				getString(R.string.Email)));
		save_pick_list.setTitle(LocalizationHelper.getInstance()
				.getLocaleString("",
						getString(R.string.label_save_picklist)));
		print_pdf.setTitle(LocalizationHelper.getInstance().getLocaleString(
				getString(R.string.local_label_print_pdf),
				getString(R.string.label_print_pdf)));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTheme();

		// Entering slides in from the right; leaving through back or the cross plays the reverse
		// slide.
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		setContentView(R.layout.activity_show_cart_view);
		extras = getIntent().getExtras();
		if (extras != null) {
			importToModalKey = extras.getString("importToModalKey");
			importToEntityId = extras.getString("importToEntityId");
		}
		getActionBar().setCustomView(R.layout.actionbar_layout);
		getActionBar().setDisplayShowCustomEnabled(true);

		pickList = PickListDetails.getInstance().getPickList();
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		listcart = (ListView) findViewById(R.id.listcart);
		txttotlamt = (TextView) findViewById(R.id.txttotlamt);
		layoutheader = (LinearLayout) findViewById(R.id.layoutheader);
		noItemsFound = (TextView) findViewById(R.id.txt_no_items_found);
		TextView txtheadspace = (TextView) findViewById(R.id.txtheading);
		txtheadspace.setVisibility(View.GONE);
		txtTitle = (TextView) findViewById(R.id.txtrecordid);
		ll_cartList = (LinearLayout) findViewById(R.id.ll_cart_list);

		txtcross = (TextView) findViewById(R.id.text_cross_Image);
		btn_checkout = (Button) findViewById(R.id.btn_checkout);
		btn_save = (Button) findViewById(R.id.btn_save);
		txtcross.setTypeface(typeFace);

		// cartList starts empty so that isCartEmpty holds when there is no shared pick list; below
		// it is replaced by that list's items.
		cartList = new ArrayList<PickListItem>();
		CXBranding.getInstance().setActionBarColor(this,
				getActionBar().getCustomView());
		CXBranding.getInstance().setActionBarColor(this, layoutheader);
		CXBranding.getInstance().setActionBarBackArrowColor(this, txtcross);
		CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
		CXBranding.getInstance().setButtonColor(this, btn_save);
		CXBranding.getInstance().setButtonColor(this, btn_checkout);

		// Runs before the import target is appended to the checkout label.
		dispalyLocaleLabels();

		// Both extras present append the entity id, e.g. a label of "Checkout" with entity id 42
		// becomes "Checkout to 42". A key without an entity id appends "to SO", and an entity id
		// without a key leaves the label unchanged.
		if (importToEntityId != null && importToModalKey != null) {
			btn_checkout.setText(btn_checkout.getText().toString().trim()
					+ " to " + importToEntityId);
		} else if (importToEntityId == null && importToModalKey != null) {
			btn_checkout.setText(btn_checkout.getText().toString().trim()
					+ " to SO");
		}

		txtcross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);

			}
		});

		// With no shared pick list, the empty view shows and the total reads 0. With one, its
		// items fill the list, and its total amount replaces the layout's text only when both the
		// amount and the total are present.
		if (PickListDetails.getInstance().getPickList() != null) {
			cartList = PickListDetails.getInstance().getPickList()
					.getListItems();

			if (cartList != null && cartList.size() > 0) {
				cartItemsViewAdapter = new CartItemsViewAdapter(this, cartList);
				listcart.setAdapter(cartItemsViewAdapter);
				noItemsFound.setVisibility(View.GONE);
			} else {
				ll_cartList.setVisibility(View.GONE);
				noItemsFound.setVisibility(View.VISIBLE);
			}
			if (PickListDetails.getInstance().getPickList().getAmount() != null
					&& PickListDetails.getInstance().getPickList().getAmount()
							.getTotalAmount() != null) {
				txttotlamt.setText(PickListDetails.getInstance().getPickList()
						.getAmount().getTotalAmount());
			}

		} else {
			ll_cartList.setVisibility(View.GONE);
			noItemsFound.setVisibility(View.VISIBLE);
			txttotlamt.setText("0");
		}
		// Save acts only once an adapter exists, which means the cart had items when the activity
		// opened. The adapter's list is only logged; the shared pick list is what gets passed to
		// CartActionHandler.
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cartItemsViewAdapter != null) {
					Log.d("ShowCartViewActivity", "updated List"
							+ cartItemsViewAdapter.getListItems());
					if (PickListDetails.getInstance().getPickList() != null) {
						CartActionHandler.getInstance().saveToCart(
								PickListDetails.getInstance().getPickList(),
								ShowCartViewActivity.this, "Save");
					}
				}
			}
		});

		btn_checkout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkOutCart();

			}
		});

	}

	/**
	 * Sets the save, checkout and title labels, each from a locale key with a resource string as
	 * fallback; onCreate appends the import suffix after this.
	 */
	private void dispalyLocaleLabels() {
		btn_save.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						getResources().getString(R.string.Label_Save),
						getResources().getString(R.string.save)));
		btn_checkout.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						getResources().getString(R.string.Label_Checkout),
						getResources().getString(R.string.STRING_CHECKOUT)));
		txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(
				getResources().getString(R.string.LABEL_CART),
				getResources().getString(R.string.string_cart)));
	}

	/**
	 * get the updated Pick List after cart checkout
	 */
	private void checkOutCart() {

		Bundle bundle = new Bundle();

		bundle.putString("SERVICEURL", "/cart/checkOutCart");
		final AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null) {
					if (response.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						// On success the first item must hold a listItems array. A missing array
						// or any parse error is only logged and the activity stays open, and an
						// empty returned list also keeps it open.
						try {
							JSONObject jsonObject = new JSONObject(new Gson()
									.toJson(response.getItems().get(0)));
							pickList = new PickList();
							List<PickListItem> cartItemsLIst = (List<PickListItem>) new Gson()
									.fromJson(
											jsonObject.getJSONArray("listItems")
													.toString(),
											new TypeToken<List<PickListItem>>() {
											}.getType());
							if (jsonObject != null
									&& jsonObject.getJSONArray("listItems") != null) {

								if (cartItemsLIst != null
										&& cartItemsLIst.size() > 0) {

									// The result carries the shared pick list rather than the
									// parsed items, plus FROM_CART and every launch extra, so the
									// caller gets back what it passed in.
									Intent resIntent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("PICK_LIST_JSON",
											new Gson().toJson(PickListDetails
													.getInstance()
													.getPickList()));
									bundle.putBoolean("FROM_CART", true);
									if (extras != null) {
										bundle.putAll(extras);
									}
									resIntent.putExtras(bundle);
									setResult(RESULT_OK, resIntent);
									finish();

								}
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						try {
							String metaStr = "";
							// Every short description is joined with a trailing newline each, e.g.
							// messages "A" and "B" give "A\nB\n". A null message list gives an
							// empty message. If anything here throws, no dialog is shown.
							for (int i = 0; response.getMeta().getAppMessages() != null
									&& i < response.getMeta().getAppMessages().size(); i++) {
								metaStr = metaStr
										+ response.getMeta().getAppMessages()
												.get(i).getShortDesc() + "\n";
							}
							CommonUtilities.getInstance().showDialog(
									ShowCartViewActivity.this,
									"Failed to Checkout : - ", "Info",
									metaStr, "Ok");
						} catch (Exception ex) {

						}
					}

				}

			}
		};
		// Checkout runs only when a connection is available, and runs on
		// AsyncTaskManager.THREAD_POOL rather than through execute. Without a connection, a
		// network message dialog is shown instead.
		if (ConnectionManager.getInstance().isInternetAvailable(ShowCartViewActivity.this)) {
			CartCheckoutAsyncTaskPost checkoutAsyncTaskPost = new CartCheckoutAsyncTaskPost(
					ShowCartViewActivity.this, bundle, checkOurCartListener);
			checkoutAsyncTaskPost.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(ShowCartViewActivity.this,
					null, getString(R.string.info),
					getString(R.string.Label_netWorkMsg),
					getString(R.string.MSG_OK));
		}

	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}

	/**
	 * Plays the same reverse slide as the cross button after the activity is left.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	/**
	 * returns the first Error/warning message of the response
	 * 
	 * @param response
	 */
	private String getErrorString(MizeResponse response) {
		String message = "";
		// Skips messages that lack a code or a short description and returns empty text when none
		// qualify; meta must not be null. E.g. messages [no code, "X"] and [code, "Y"] give "Y".
		if (response.getMeta().getAppMessages() != null
				&& response.getMeta().getAppMessages().size() > 0) {
			for (int msgIndex = 0; msgIndex < response.getMeta()
					.getAppMessages().size(); msgIndex++) {
				if (response.getMeta().getAppMessages().get(msgIndex).getCode() != null
						&& response.getMeta().getAppMessages().get(msgIndex)
								.getShortDesc() != null) {
					message = response.getMeta().getAppMessages()
							.get(msgIndex).getShortDesc();
					break;
				}
			}
		}
		return message;
	}

}
