/*
 * Shows one inventory part's code, name, available quantity, bin location and picture, taken from
 * the fragment's arguments, inside the InventoryAllPartsActivity singleton, which supplies every
 * context, dialog and action bar used here. The bin location can be edited and posted to
 * /stockItem/save, while the check-in and check-out buttons pass the current part fields on to
 * InventoryConfirmCheckInOutFragment. A lookup result (request 1004) goes through
 * setCheckInOutInfo and getPartInfo, which refill the shared master_* and part_Attachment* fields
 * and reload the picture. The picture path runs from DownloadAttachment on a pool thread into
 * mMapImages, then on the UI thread to a private file and the ImageView background.
 */
package com.selvimex.inventory.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartKit;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.web.MizeAsyncTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryPartDetailsFragment extends Fragment {

	TextView txt_confrm_checkin_part_name;
	TextView txt_confrm_checkin_part_code;
	TextView txt_parts_details_check_in,txt_parts_details_check_out,txt_update_bin,txt_part_aval_qty_value,txt_part_bin_loc_value,txt_update_bin_close_icon;
	EditText edt_inv_bin_location;
	ImageView img_view_part;
	int partCount = 1;
	private ActionBar actionBar;
	Typeface typeFace;
	String inventoryType = null;
	String stockType  = null;
	private BitmapManager bitmapManager;
	String checkInOutSuccesMsg = null;

	/**
	 * These default to empty strings, so any key missing from the arguments is posted as "" by
	 * saveCheckInCount rather than left out.
	 */
	String master_ItemCode = "";
	String master_ItemId  = "";
	String start_Date = "";
	String end_Date = "";
	String master_Id = "";
	/**
	 * The two attachment fields stay null unless supplied, and a download starts only when both
	 * are non-null.
	 */
	String part_AttachmentUrl = null;
	String part_AttachmentName = null;
	String master_ItemName = "";
	String master_BinLocation = "";
	/**
	 * Downloaded image bytes keyed by the attachment url. The map is filled
	 * on a pool thread in downloadAttachment and read on the UI thread in onPostExecute.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	/**
	 * Holds the two-tap state of the bin button: false means the next tap opens the editor, true
	 * means the next tap posts the edited value. Only the close icon or a SUCCESS response sets it
	 * back to false, so after a failed save the editor stays open.
	 */
	boolean isSaveClicked =false;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View mView = inflater.inflate(R.layout.fragment_parts_details,
				container, false);

		// Loads the font from the app's assets folder, so the asset must exist or createFromAsset
		// fails here.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		edt_inv_bin_location = (EditText) mView.findViewById(R.id.edt_inv_bin_location);
		txt_confrm_checkin_part_name = (TextView) mView
				.findViewById(R.id.txt_confrm_checkin_part_name);
		txt_confrm_checkin_part_code = (TextView) mView
				.findViewById(R.id.txt_confrm_checkin_part_code);
		txt_parts_details_check_in = (TextView) mView
				.findViewById(R.id.txt_parts_details_check_in);
		txt_parts_details_check_out = (TextView) mView
				.findViewById(R.id.txt_parts_details_check_out);
		txt_update_bin = (TextView)mView.findViewById(R.id.txt_update_bin) ;
		txt_part_aval_qty_value = (TextView) mView.findViewById(R.id.txt_part_aval_qty_value);
		txt_part_bin_loc_value = (TextView) mView.findViewById(R.id.txt_part_bin_loc_value);
		txt_update_bin_close_icon = (TextView) mView.findViewById(R.id.txt_update_bin_close_icon);

		img_view_part= (ImageView) mView.findViewById(R.id.img_view_part);

		// Without this call Android never invokes onCreateOptionsMenu below, and the platform
		// action bar title would not be cleared.
		setHasOptionsMenu(true);

		// The manager is used by downloadAttachment on a pool thread, so it must be ready before
		// any DownloadAttachment is started further down.
		bitmapManager = new BitmapManager(InventoryAllPartsActivity.getInstance());


		// The host activity's own views are changed: its title is shown and its keyword strip is
		// hidden while this screen is open.
		InventoryAllPartsActivity.getInstance().txt_actionbar_title
		.setVisibility(View.VISIBLE);
		InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display
		.setVisibility(View.GONE);
		actionBar = InventoryAllPartsActivity.getInstance().getActionBar();

		// This assumes the activity has already set a custom action bar view that contains
		// back_arrow; otherwise getCustomView returns null here.
		Button back_arrow = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);

		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				InventoryAllPartsActivity.getInstance().onBackPressed();
			}
		});

		txt_update_bin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The first tap swaps the read-only label for the editor, which already holds
				// master_BinLocation from the arguments. The second tap sends the editor's text.
				if(isSaveClicked){
					saveCheckInCount(master_ItemCode);
				}else{
					edt_inv_bin_location.setVisibility(View.VISIBLE);
					txt_part_bin_loc_value.setVisibility(View.GONE);
					txt_update_bin.setText("Save");
					isSaveClicked = true;
					txt_update_bin_close_icon.setVisibility(View.VISIBLE);
				}
			}
		});

		// Cancelling only switches the views back; the editor keeps whatever was typed, so
		// reopening shows that text, not the saved value.
		txt_update_bin_close_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				edt_inv_bin_location.setVisibility(View.GONE);
				txt_part_bin_loc_value.setVisibility(View.VISIBLE);
				txt_update_bin.setText("Update");
				isSaveClicked = false;
				txt_update_bin_close_icon.setVisibility(View.GONE);
			}
		});


		TextView txt_actionbar_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.txt_actionbar_title);


		txt_actionbar_title.setText("Inventory Part Details");

		// Each key is copied only when present, so the field defaults above survive missing keys.
		// Available quantity is kept only in its TextView, and saveCheckInCount reads it back from
		// there.
		if (getArguments() != null) {
			if (getArguments().getString("master_ItemCode") != null) {
				master_ItemCode = getArguments().getString("master_ItemCode");
				txt_confrm_checkin_part_code.setText(master_ItemCode);
			}
			if (getArguments().getString("master_AvailableQty") != null) {
				txt_part_aval_qty_value.setText(getArguments().getString("master_AvailableQty"));
			}
			if (getArguments().getString("part_AttachmentUrl") != null) {
				part_AttachmentUrl = getArguments().getString("part_AttachmentUrl");
			}
			if (getArguments().getString("master_ItemId") != null) {
				master_ItemId = getArguments().getString("master_ItemId");
			}
			if (getArguments().getString("start_Date") != null) {
				start_Date = getArguments().getString("start_Date");
			}
			if (getArguments().getString("end_Date") != null) {
				end_Date = getArguments().getString("end_Date");
			}
			if (getArguments().getString("master_Id") != null) {
				master_Id = getArguments().getString("master_Id");
			}
			if (getArguments().getString("part_AttachmentName") != null) {
				part_AttachmentName = getArguments().getString("part_AttachmentName");
			}
			if (getArguments().getString("master_ItemName") != null) {
				master_ItemName = getArguments().getString("master_ItemName");
				txt_confrm_checkin_part_name.setText(master_ItemName);
			}
			if (getArguments().getString("master_BinLocation") != null) {
				master_BinLocation = getArguments().getString("master_BinLocation");
				edt_inv_bin_location.setText(master_BinLocation);
				txt_part_bin_loc_value.setText(master_BinLocation);
			}
			if(part_AttachmentUrl!=null && part_AttachmentName!=null){
				new DownloadAttachment(part_AttachmentUrl, part_AttachmentName, img_view_part).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
			} else{
				img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
			}

		}



		// Check out button click event
		txt_parts_details_check_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Writes the current fields back into this fragment's own arguments bundle and
				// passes that same bundle object on, marked CHECK_OUT with no launch type. A code
				// set to null by setCheckInOutInfo stops the move, but an empty code still passes.
				Bundle bundle = getArguments();
				bundle.putString("master_ItemCode",master_ItemCode);
				bundle.putString("part_AttachmentUrl", part_AttachmentUrl);
				bundle.putString("part_AttachmentName", part_AttachmentName);
				bundle.putString("master_ItemName", master_ItemName);
				bundle.putString("master_BinLocation", master_BinLocation);

				bundle.putString("INVENTORY_TYPE","CHECK_OUT");
				bundle.putString("LAUNCH_FRAGMENT_TYPE",null);
				if(master_ItemCode!=null){
					InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(),bundle);
					InventoryAllPartsActivity.getInstance().onBackPressed();
				}
			}
		});
		// Check in button click event
		txt_parts_details_check_in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// This matches the check-out handler except that INVENTORY_TYPE is CHECK_IN; both
				// mutate and share the fragment's arguments bundle.
				Bundle bundle = getArguments();
				bundle.putString("master_ItemCode",master_ItemCode);
				bundle.putString("part_AttachmentUrl", part_AttachmentUrl);
				bundle.putString("part_AttachmentName", part_AttachmentName);
				bundle.putString("master_ItemName", master_ItemName);
				bundle.putString("master_BinLocation", master_BinLocation);

				bundle.putString("INVENTORY_TYPE","CHECK_IN");
				bundle.putString("LAUNCH_FRAGMENT_TYPE",null);
				if(master_ItemCode!=null){
					InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(),bundle);
					InventoryAllPartsActivity.getInstance().onBackPressed();
				}			

			}
		});

		return mView;
	}

	/**
	 * Sends the whole stock item with the edited bin location as a POST and does nothing when
	 * masterCode is null. The listener only applies the result: on a SUCCESS status it commits the
	 * new bin and leaves edit mode, and on any other status it defers to handleFailureCase.
	 */
	private void saveCheckInCount(final String masterCode) {
		if (masterCode != null) {
			AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(final int progress) {
				}

				@Override
				public void OnTaskCompleted(final MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null) {
							if (mizeResponse.getMeta() != null) {
								final Gson gson = new Gson();
								// A null status throws inside the try and is only printed, leaving
								// the screen in edit mode.
								if (mizeResponse.getMeta().getStatus()
										.equalsIgnoreCase("SUCCESS")) {
									// showFailureDialog is used here to report success, with the
									// fixed message "Bin Location Updated Successfully".
									InventoryAllPartsActivity.getInstance().showFailureDialog(
											InventoryAllPartsActivity.getInstance(),
											null,
											InventoryAllPartsActivity.getInstance().getString(
													R.string.REGISTRATION_INFO),
													"Bin Location Updated Successfully",
													InventoryAllPartsActivity.getInstance().getString(
															R.string.REGISTRATION_OK), false);
									edt_inv_bin_location.setVisibility(View.GONE);
									txt_part_bin_loc_value.setVisibility(View.VISIBLE);
									// The label and master_BinLocation take the editor's text as
									// it reads when the response arrives, not when Save was
									// tapped.
									txt_part_bin_loc_value.setText(edt_inv_bin_location.getText().toString());
									master_BinLocation = edt_inv_bin_location.getText().toString();
									txt_update_bin.setText("Update");
									isSaveClicked = false;
									txt_update_bin_close_icon.setVisibility(View.GONE);
								}

								else if (mizeResponse.getMeta() != null) {
									handleFailureCase(mizeResponse.getMeta());
								}
							}
						}
					} catch (Exception e) {
						// Any exception in handling the response is printed and swallowed, so the
						// user sees no dialog.
						e.printStackTrace();
					}

				}
			};
			Bundle sBundle = new Bundle();
			sBundle.putString("URL", "/stockItem/save");
			sBundle.putString("REQUEST_TYPE", "POST");
			JSONObject post = new JSONObject();
			final Gson gson = new Gson();
			try {
				// Quantity is sent as the displayed string, for example "12", while unit and type
				// are fixed to "Each" and "Part". The id, item id and dates come from the
				// arguments.
				post.put("availableQty", txt_part_aval_qty_value.getText().toString());
				post.put("itemUOM","Each");
				post.put("itemType","Part");
				post.put("itemId",master_ItemId);
				post.put("id",master_Id);
				post.put("itemEndDate",end_Date);
				post.put("itemName",master_ItemName);
				post.put("itemStartDate",start_Date);
				post.put("itemCode",      masterCode);
				post.put("binLocation",edt_inv_bin_location.getText().toString());

				// Each location key is added only when the session's business entity and that
				// property are non-null, so missing values are left out of the JSON rather than
				// sent as null.
				if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity()!=null &&
						CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode()!=null){
					post.put("locationType",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode());
				}
				if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity()!=null &&
						CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode()!=null){
					post.put("locationCd",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode());
				}
				if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity()!=null &&
						CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getId()!=null){
					post.put("locationId",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getId());
				}
				// If building the JSON throws, postString is never set, yet the task below is
				// still started with that bundle.
				sBundle.putString("postString", post.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, updateTechTaskListener, false)
			.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
	}

	/**
	 * Shows only the first app message's short description; a null meta or an empty message list
	 * shows nothing.
	 */
	public void handleFailureCase(final ResponseMeta meta) {
		if (meta != null && meta.getAppMessages().size() > 0) {
			InventoryAllPartsActivity.getInstance().showFailureDialog(
					InventoryAllPartsActivity.getInstance(),
					null,
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO),
					meta.getAppMessages().get(0).getShortDesc(),
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), false);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Barcode scan results
		if (requestCode == 1006 && data != null) {
			if(resultCode == Activity.RESULT_OK){
				String barcodeString=data.getStringExtra("barcodeString");
				getInventoryPartsList(barcodeString);
			}
			else if(resultCode == Activity.RESULT_CANCELED){
				String msg=data.getStringExtra("failure");
				Toast.makeText(InventoryAllPartsActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		}
		// Lookup search results
		if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {

			final Gson gson = new Gson();
			HomeList homeListItem = gson.fromJson(
					data.getStringExtra("item_selected"), HomeList.class);

			setCheckInOutInfo(homeListItem);
		}
	}

	/**
	 * Maps the selected lookup row's attributes onto part fields, using locals that shadow the
	 * fields. Only master_ItemCode is copied back to its field. Name, bin and attachment values go
	 * only into the arguments bundle and the views, and the bin label is not updated, only the
	 * editor.
	 */
	public void setCheckInOutInfo(final HomeList homeListItem){

		final Attributes[] attributes = homeListItem.getAttributes();
		String master_ItemCode ="";
		String part_AttachmentUrl = null;
		String part_AttachmentName = null;
		String master_ItemName = "";
		String master_BinLocation = "";

		for (int i = 0; i < attributes.length; i++) {
			final String name = attributes[i].getName();
			final String value = attributes[i].getValue();
			// Aliases overwrite each other in array order: with master_Code=P1 followed by
			// master_ItemCode=P2 the code ends as P2. Unknown names are ignored.
			switch (name) {
			case "master_Code":
				master_ItemCode = value;
				break;
			case "master_ItemCode":
				master_ItemCode = value;
				break;
			case "part_AttachmentUrl":
				part_AttachmentUrl = value;
				break;
			case "part_AttachmentName":
				part_AttachmentName = value;
				break;
			case "intl_Name":
				master_ItemName = value;
				break;
			case "master_ItemName":
				master_ItemName = value;
				break;
			case "master_BinLocation":
				master_BinLocation = value;
				break;
			}
		}
		// The arguments bundle is changed in place, so a later check-in or check-out tap forwards
		// these values.
		Bundle bundle = getArguments();
		this.master_ItemCode = master_ItemCode;
		bundle.putString("master_ItemCode",master_ItemCode);
		bundle.putString("part_AttachmentUrl", part_AttachmentUrl);
		bundle.putString("part_AttachmentName", part_AttachmentName);
		bundle.putString("master_ItemName", master_ItemName);
		bundle.putString("master_BinLocation", master_BinLocation);

		bundle.putString("INVENTORY_TYPE",inventoryType);
		bundle.putString("LAUNCH_FRAGMENT_TYPE",null);


		txt_confrm_checkin_part_code.setText(master_ItemCode);
		txt_confrm_checkin_part_name.setText(master_ItemName);
		edt_inv_bin_location.setText(master_BinLocation);

		// The part lookup, and through it the image reload, runs only when inventoryType is
		// non-null.
		if(inventoryType!=null){
			getPartInfo(master_ItemCode, bundle);

		}

	}

	// Opens the lookup search screen for the given text
	public void getInventoryPartsList(final String searchText){
		// Sends a single condition, search_text CONTAINS the given text. Example: a scanned "AB12"
		// matches any record whose search text contains AB12.
		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		attribute.setName("search_text");
		attribute.setValue(searchText);
		attribute.setCondition("CONTAINS");
		attributes.add(attribute);
		// The comparison ignores case. CHECK_IN searches Part records and CHECK_OUT searches
		// StockItem records; any other value leaves the entity unset.
		if(inventoryType.equalsIgnoreCase("CHECK_IN")){
			searchRequest.setEntityName("Part");
		}else if(inventoryType.equalsIgnoreCase("CHECK_OUT")){
			searchRequest.setEntityName("StockItem");
		}
		searchRequest.setAttributes(attributes);
		Intent intent = new Intent(InventoryAllPartsActivity.getInstance(),
				LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));

		// The lookup screen's layout JSON is read from assets and chosen by the same rule as the
		// entity above.
		if(inventoryType.equalsIgnoreCase("CHECK_IN")){
			mBundle.putString("json_name", CommonUtilities
					.getInstance().getJsonFromLoaddedAssets(
							InventoryAllPartsActivity.getInstance(),
							"lookup_search_inventory_checkin.json"));
		}else if(inventoryType.equalsIgnoreCase("CHECK_OUT")){
			mBundle.putString("json_name", CommonUtilities
					.getInstance().getJsonFromLoaddedAssets(
							InventoryAllPartsActivity.getInstance(),
							"lookup_search_inventory_parts.json"));
		}
		mBundle.putString("dbName","inventory.db");

		mBundle.putString("sb_img_font",
				InventoryAllPartsActivity.getInstance().getResources()
				.getString(R.string.parts_catalog_font_image));
		mBundle.putString("sb_name", "Inventory");
		intent.putExtras(mBundle);
		// The chosen row comes back through onActivityResult under request code 1004.
		startActivityForResult(intent, 1004);
	}

	/**
	 * Fetches the part by code with a GET to /part/retrieveInfo?code=…. Only the first returned
	 * item is used. It updates the attachment fields and master_ItemId, then reloads the picture.
	 */
	private void getPartInfo(final String masterCode, final Bundle bundle) {
		if (masterCode != null) {
			AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(final int progress) {
				}

				@Override
				public void OnTaskCompleted(final MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null) {
							if (mizeResponse.getMeta() != null) {
								final Gson gson = new Gson();
								if (mizeResponse.getMeta().getStatus()
										.equalsIgnoreCase("SUCCESS")) {
									if (mizeResponse.getItems() != null
											&& mizeResponse.getItems().size() > 0) {
										// The first item is serialized back to JSON and parsed
										// again, which turns the generically parsed response item
										// into a typed PartKit.
										final String jsonString = new Gson()
										.toJson(mizeResponse
												.getItems().get(0));
										final PartKit partKit = gson.fromJson(
												jsonString, PartKit.class);
										if(partKit!=null && partKit.getPart()!=null
												&& partKit.getPart().getAttachments()!=null && partKit.getPart().getAttachments().size()>0){
											// Only the first attachment counts, and each of its
											// values replaces the field only when non-null. A part
											// without attachments therefore keeps the earlier url
											// and name, and that earlier picture is downloaded
											// again.
											if(partKit.getPart().getAttachments().get(0).getName()!=null){
												part_AttachmentName = partKit.getPart().getAttachments().get(0).getName();
											}
											if(partKit.getPart().getAttachments().get(0).getUrl()!=null){
												part_AttachmentUrl = partKit.getPart().getAttachments().get(0).getUrl();
											}
										}

										if(partKit!=null && partKit.getPart()!=null && partKit.getPart().getId()!=null){
											// The id is turned into a string by appending "", so a
											// numeric 42 becomes "42" for the next save.
											master_ItemId = partKit.getPart().getId()+"" ;
										}


										if(inventoryType!=null){
											if(part_AttachmentUrl!=null && part_AttachmentName!=null){
												new DownloadAttachment(part_AttachmentUrl, part_AttachmentName, img_view_part).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
											} else{
												img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Any exception, such as a null status, is printed and swallowed, so the
						// screen keeps its previous values.
						e.printStackTrace();
					}

				}
			};
			Bundle sBundle = new Bundle();
			sBundle.putString("URL", "/part/retrieveInfo");
			sBundle.putString("REQUEST_TYPE", "GET");
			HashMap<String, String> queryMap = new HashMap<String, String>();
			if(masterCode!=null){
				queryMap.put("code", masterCode);
			}

			new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, queryMap, updateTechTaskListener, false)
			.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
	}


	/**
	 * Downloads one picture off the UI thread behind a progress dialog, then shows it through
	 * displayAttachments. The url must stay the same from start to finish, since it is the cache
	 * key used in both places.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>{

		ProgressDialog progress;
		String url;
		String fileName;
		ImageView txt_item_count_inv;

		public DownloadAttachment(final String url,final String fileName,final ImageView txt_item_count_inv){
			this.url = url;
			this.fileName = fileName;
			this.txt_item_count_inv = txt_item_count_inv;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled, so it blocks the screen until
			// onPostExecute dismisses it.
			progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
			progress.setContentView(R.layout.progress);

			progress.show();
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println(mMapImages.size());
			// This runs even when the download failed; displayAttachments then finds no entry for
			// this url and leaves the view unchanged.
			displayAttachments(txt_item_count_inv, this.fileName, this.url);
		}

		@Override
		protected Void doInBackground(final Void... params) {

			// Runs on the executor thread, so downloadAttachment must not touch views.
			downloadAttachment(url,fileName);
			return null;
		}
	}


	/*
	 * Downloads an image and caches its bytes by file name.
	 */
	public void downloadAttachment(final String strAttachmentUrl,final String strAttachmentName){

		try{
			// A null FileAttachment or any exception leaves the map without this url, and the
			// exception is only logged as a fixed text.
			final FileAttachment fa = bitmapManager.downloadBitmap(strAttachmentUrl, strAttachmentName);
			if(fa!=null){
				mMapImages.put(strAttachmentUrl, fa.getInputStream());

			}
		}catch(Exception e){
			System.out.println("Exception in downloading the images");
		}


	}

	/**
	 * The url serves as the key and as the private file name, and it is passed as the first
	 * argument of addImageToView, so the extension check there reads the url, not genFileName.
	 */
	public void displayAttachments(final ImageView txt_item_count_inv,final String genFileName,final String url){
		// Shows the image only when an entry is cached under exactly url. Keys are the
		// attachment urls passed to downloadAttachment.
		if(mMapImages!=null && mMapImages.size()>0 && mMapImages.containsKey(url)){
			// A failed write is only printed inside copyInputStreamToFile; the image is still
			// shown, because addImageToView decodes the bytes held in memory.
			copyInputStreamToFile(InventoryAllPartsActivity.getInstance(),mMapImages.get(url), url);
			addImageToView(url,mMapImages.get(url),txt_item_count_inv,genFileName);
		}
	}


	/**
	 * Writes the bytes to the app's private storage in MODE_PRIVATE, which replaces any file of
	 * the same name. The stream is closed in finally even when the write fails.
	 */
	public void copyInputStreamToFile(final Context context,final byte[] data ,final String strName){
		FileOutputStream outputStream = null;
		try {
			outputStream = context.openFileOutput(
					strName, Context.MODE_PRIVATE);
			outputStream.write(data, 0, data.length);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addImageToView(final String genFileName,final byte[] file,final ImageView txt_item_count_inv,final String strName){
		// Example: ".../img/part.JPG" gives "JPG", which matches regardless of case. A url ending
		// "x.png?v=2" gives "png?v=2", matches none of the four extensions, and shows nothing.
		final String fileExtension = getFileExtension(genFileName);
		if (fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("gif")) {

			final Bitmap mBitmap = BitmapManager.bytesToBitMap(file,300,300);
			if (mBitmap != null) {
				// The bitmap is set as the view's background, not its image drawable, and a null
				// decode leaves the view unchanged.
				txt_item_count_inv.setBackground(new BitmapDrawable(
						InventoryAllPartsActivity.getInstance().getResources(), mBitmap));
			}
		}

		txt_item_count_inv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {


			}
		});
	}

	/**
	 * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
	 * character. Examples: "a.tar.gz" gives "gz", ".png" gives "", "a." gives "".
	 */
	private static String getFileExtension(final String fileName) {
		return fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0 ? fileName
				.substring(fileName.lastIndexOf(".") + 1)
				: "";
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Only the platform title is cleared; the custom title view set in onCreateView keeps
		// "Inventory Part Details".
		getActivity().getActionBar().setTitle("");
	}
}
