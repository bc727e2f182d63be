/*
 * Confirms the check-in or check-out of one part. onCreateView reads the part, the quantity limit
 * and the source location from the fragment arguments, fills the screen and wires the plus, minus
 * and done buttons. On done, a check-in posts a stock movement from the argument location to the
 * session's business entity, and a check-out posts a stock transaction of type Reduced against
 * that entity. Each server call runs through GenericAsyncTask with an AsyncTaskListener whose
 * OnTaskCompleted shows either the success text or the first server app message in the host
 * activity's dialog. A barcode result starts a lookup search, and the chosen item replaces the
 * part through setCheckInOutInfo and getPartInfo. attributesListener resolves the StockItem result
 * columns and then records a transaction for an existing stock item or creates a new one, while
 * DownloadAttachment fetches image bytes into mMapImages and paints them onto an ImageView.
 */
package com.selvimex.inventory.fragments;

import android.net.Uri;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.AttributesListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.stockitem.StockMovement;
import com.selvimex.domain.stockitem.StockMovementItem;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.partscatalog.R;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryConfirmCheckInOutFragment extends Fragment {

	/**
	 * txt_inv_confrm_arts_count holds the quantity that is sent to the server as typed text;
	 * edt_inv_bin_location is sent as binLocation in the transaction and stock item posts.
	 */
	EditText edt_inv_bin_location,txt_inv_confrm_arts_count;
	TextView txt_confrm_checkin_part_name,txt_confrm_checkin_part_code,txt_inv_confrm_minus_parts,txt_inv_confrm_add_parts;
	TextView txt_confrm_check_in_done,txt_confrm_check_in_scan;
	ImageView img_view_part;
	Typeface typeFace;
	/**
	 * Only the plus and minus buttons change this counter, and text typed into the count field is
	 * never read back into it. For example, if the user types 7 and then presses plus, the field
	 * shows 2.
	 */
	int partCount = 1;
	/**
	 * Read from the INVENTORY_TYPE argument. The done button and getInventoryPartsList call
	 * equalsIgnoreCase on it without a null check, so the argument must be present before either
	 * runs.
	 */
	String inventoryType = null;
	/**
	 * Set to Added for a check-in or Reduced for a check-out. Only saveCheckInCount sends it, as
	 * stockType.
	 */
	String stockType = null;
	String checkInOutSuccesMsg = null;
	String master_ItemCode = "";
	String master_ItemId = "";
	/**
	 * Upper bound for the done-button check in both flows. It stays 0 unless the arguments carry a
	 * value other than -1.
	 */
	float availableQty = 0.0f;
	String part_AttachmentUrl = null;
	String part_AttachmentName = null;
	String master_ItemName = "";
	String fromLocationBEName = "";
	String master_BinLocation = "";
	String fromLocationType = "";
	String fromLocationCd ="";
	
	/**
	 * Request codes that onActivityResult uses to tell the barcode scanner result from the lookup
	 * search result.
	 */
	int BARCODE_ACTIVITY = 1006;
	int LOOKUP_SEARCH_ACTIVITY = 1004;
	LinearLayout ll_from_loc;
	private ActionBar actionBar;

	private BitmapManager bitmapManager;
	
	/**
	 * Raw image bytes, keyed by the file name that BitmapManager returns. downloadAttachment fills
	 * the map and displayAttachments reads from it.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	private MyDataBaseHelper mydbhelper;
	/**
	 * Key under which attributesListener caches result attributes in mydbhelper. It is set to
	 * StockItem in onCreateView.
	 */
	private String entityName;
	/**
	 * Columns requested from the StockItem search. attributesListener must assign them before
	 * getStockItemDetails runs, because that method iterates this array without a null check.
	 */
	private ResultAttribute[] resultAttr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inventory_confirm_check_in, container, false);
		// The icon font is applied to the plus and minus controls so that their glyphs render.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		edt_inv_bin_location = (EditText) view.findViewById(R.id.edt_inv_bin_location);
		txt_confrm_checkin_part_name = (TextView) view.findViewById(R.id.txt_confrm_checkin_part_name);
		txt_confrm_checkin_part_code = (TextView) view.findViewById(R.id.txt_confrm_checkin_part_code);
		txt_inv_confrm_minus_parts = (TextView) view.findViewById(R.id.txt_inv_confrm_minus_parts);
		txt_inv_confrm_arts_count = (EditText) view.findViewById(R.id.txt_inv_confrm_arts_count);
		txt_inv_confrm_add_parts = (TextView) view.findViewById(R.id.txt_inv_confrm_add_parts);
		txt_confrm_check_in_done = (TextView) view.findViewById(R.id.txt_confrm_check_in_done);
		txt_confrm_check_in_scan = (TextView) view.findViewById(R.id.txt_confrm_check_in_scan);
		TextView txt_inv_check_in_loc_type_value = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_type_value);
		TextView txt_inv_check_in_loc_code_value = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_code_value);
		TextView txt_inv_check_in_loc_name_value = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_name_value);
		  ll_from_loc = (LinearLayout)view.findViewById(R.id.ll_from_loc);
		// The scan control starts hidden. The barcode and lookup path below is reached only if
		// something makes it visible again.
		txt_confrm_check_in_scan.setVisibility(View.GONE);
		img_view_part = (ImageView) view.findViewById(R.id.img_view_part);
		txt_inv_confrm_minus_parts.setTypeface(typeFace);
		txt_inv_confrm_add_parts.setTypeface(typeFace);
		setHasOptionsMenu(true);
		entityName = "StockItem";
		// The database and bitmap helpers are built on the host activity singleton rather than on
		// getActivity().
		mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());
		bitmapManager = new BitmapManager(InventoryAllPartsActivity.getInstance());
		// The host activity shows its title text and hides its keyword strip while this screen is
		// up.
		InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
		InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
		actionBar = InventoryAllPartsActivity.getInstance().getActionBar();
		// The back arrow lives in the action bar's custom view and forwards the tap to the
		// activity's back handling.
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InventoryAllPartsActivity.getInstance().onBackPressed();
			}
		});
		if (getArguments() != null) {
			
			if(getArguments().getString("INVENTORY_TYPE") != null) {
				inventoryType = getArguments().getString("INVENTORY_TYPE");
				// A check-in lets the user edit the bin location and shows the source location
				// block, because saveStockMovement sends that location as the from side.
				if (inventoryType.equalsIgnoreCase("CHECK_IN")) {
					stockType="Added";
					checkInOutSuccesMsg = "Check-In Successful";
					TextView tv_action_bar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
					tv_action_bar_title.setText("Confirm Check-In");
					edt_inv_bin_location.setEnabled(true);
					ll_from_loc.setVisibility(View.VISIBLE);
				} else if (inventoryType.equalsIgnoreCase("CHECK_OUT")) {
					ll_from_loc.setVisibility(View.GONE);
					stockType="Reduced";
					checkInOutSuccesMsg = "Check-Out Successful";
					TextView tv_action_bar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
					tv_action_bar_title.setText("Confirm Check-Out");
					edt_inv_bin_location.setEnabled(false);
				} 
			}

			// Each argument is copied only when present, so missing keys leave the field defaults:
			// empty strings for codes and names, and null for the attachment pair.
			if(getArguments().getString("master_ItemCode") != null) {
				master_ItemCode = getArguments().getString("master_ItemCode");
				txt_confrm_checkin_part_code.setText(master_ItemCode);
			}

			// Bundle.getFloat returns 0.0f for a missing key, so a missing key and an explicit -1
			// both leave availableQty at 0. With a limit of 0, every positive count fails the done
			// check.
			if(getArguments().getFloat("availableQty") != -1.0f) {
				availableQty = getArguments().getFloat("availableQty");
			}
			if(getArguments().getString("part_AttachmentUrl") != null) {
				part_AttachmentUrl = getArguments().getString("part_AttachmentUrl");
			}
			if(getArguments().getString("master_ItemId") != null) {
				master_ItemId = getArguments().getString("master_ItemId");
			}
			if(getArguments().getString("fromLocationType") != null) {
				fromLocationType = getArguments().getString("fromLocationType");
				txt_inv_check_in_loc_type_value.setText(fromLocationType);
			}
			if(getArguments().getString("fromLocationBEName") != null) {
				fromLocationBEName = getArguments().getString("fromLocationBEName");
				txt_inv_check_in_loc_name_value.setText(fromLocationBEName);
			}
			if(getArguments().getString("fromLocationCd") != null) {
				fromLocationCd = getArguments().getString("fromLocationCd");
				txt_inv_check_in_loc_code_value.setText(fromLocationCd);
			}
			if(getArguments().getString("part_AttachmentName") != null) {
				part_AttachmentName = getArguments().getString("part_AttachmentName");
			}
			if(getArguments().getString("master_ItemName") != null) {
				master_ItemName = getArguments().getString("master_ItemName");
				txt_confrm_checkin_part_name.setText(master_ItemName);
			}
			if(getArguments().getString("master_BinLocation") != null) {
				master_BinLocation = getArguments().getString("master_BinLocation");
				edt_inv_bin_location.setText(master_BinLocation);
			}

			// The image URL is built only when both the stored name and the generated name are
			// known. Both are percent-encoded with Uri.encode so that spaces or ampersands in
			// names do not split the query.
			if(part_AttachmentUrl != null && part_AttachmentName != null) {
				String loadURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()+"/attachment/file?fileName="+Uri.encode(part_AttachmentName)+"&generatedFileName="+Uri.encode(part_AttachmentUrl);
				Glide.with(InventoryAllPartsActivity.getInstance())
				.load(loadURL)
				.placeholder(R.drawable.progressbar_drawable_small)
				.error(R.drawable.inventory_no_image)
				.into(img_view_part);
			} else {
				img_view_part.setImageDrawable(
						InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
			}
			// Only a check-out fetches part info when the screen opens. That call refreshes
			// master_ItemId, which saveCheckInCount sends as itemId, and reloads the image.
			if(inventoryType != null && inventoryType.equalsIgnoreCase("CHECK_OUT") &&
					master_ItemCode != null && !master_ItemCode.isEmpty())
			getPartInfo(master_ItemCode,getArguments());
		}
		txt_inv_confrm_minus_parts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count cannot go below 1 through the minus button. At 1, the press is
				// ignored.
				if(partCount > 1) {
					partCount--;
					txt_inv_confrm_arts_count.setText("" + partCount);
				}
			}
		});
		txt_inv_confrm_add_parts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				partCount++;
				txt_inv_confrm_arts_count.setText(""+partCount);
			}
		});

		txt_confrm_check_in_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// inventoryType values other than CHECK_IN and CHECK_OUT make the done button do
				// nothing.
				if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
					// The text must parse to a number above 0 and no greater than availableQty.
					// With availableQty 10.0: 5 passes, 0 or empty text fails, 12 fails, and abc
					// parses to 0 and fails. Fractions such as 2.5 also pass, because parseCount
					// reads a float.
					if(txt_inv_confrm_arts_count.getText() != null &&
					txt_inv_confrm_arts_count.getText().toString() != null &&
							!txt_inv_confrm_arts_count.getText().toString().isEmpty()
							&& parseCount(txt_inv_confrm_arts_count.getText().toString()) > 0 &&
							availableQty >= parseCount(txt_inv_confrm_arts_count.getText().toString())
							) {
						try {
							   // A check-in is sent as a stock movement into the user's location,
							   // not as a stock transaction.
							   saveStockMovement();
						} catch(Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(InventoryAllPartsActivity.getInstance(),"Please Select Valid Quantity",Toast.LENGTH_SHORT).show();
					}

				} else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
					if(txt_inv_confrm_arts_count.getText() != null &&
							txt_inv_confrm_arts_count.getText().toString() != null &&
							!txt_inv_confrm_arts_count.getText().toString().isEmpty()
							&& parseCount(txt_inv_confrm_arts_count.getText().toString()) > 0 &&
							availableQty >= parseCount(txt_inv_confrm_arts_count.getText().toString())
							) {
                      // A check-out is sent as a stock transaction whose stockType is Reduced.
                      saveCheckInCount(master_ItemCode);
					} else {
						Toast.makeText(InventoryAllPartsActivity.getInstance(),"Please Select Valid Quantity",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The scanner's result comes back in onActivityResult under BARCODE_ACTIVITY.
		txt_confrm_check_in_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), CameraTestActivity.class);
				startActivityForResult(intent, BARCODE_ACTIVITY);
			}
		});
		return view;
	}
	
	/**
	 * Looks up the stock item whose item code equals masterCode at the user's business entity
	 * location. Any SUCCESS reply is treated as meaning the item exists.
	 */
	private void getStockItemDetails(final String masterCode) {
		if(masterCode != null) {
			SearchRequest searchRequest = new SearchRequest();

			List<SearchRequestAttribute> attributes= new ArrayList<>();
			SearchRequestAttribute searchRequestAtt = new SearchRequestAttribute();
			searchRequestAtt.setName("master_ItemCode");
			searchRequestAtt.setValue(masterCode);
			searchRequestAtt.setCondition("EQ");
			attributes.add(searchRequestAtt);
			
			SearchRequestAttribute searchRequestAtt2 = new SearchRequestAttribute();
			String locCode="";
			// With no business entity or no code in the session, the location filter is sent as an
			// empty string.
			if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
				CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
				locCode = ""+CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode();
			}
			searchRequestAtt2.setName("master_LocationCd");
			searchRequestAtt2.setValue(locCode);
			searchRequestAtt2.setCondition("EQ");
			attributes.add(searchRequestAtt2);
			
			searchRequest.setEntityName("StockItem");
			searchRequest.setAttributes(attributes);
			
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> resposeAttr = new ArrayList<SearchResponseAttribute>();
			// Each cached result attribute is copied into the search's result definition, so the
			// request asks for the same columns that attributesListener resolved.
			for (ResultAttribute rAttr : resultAttr) {
				SearchResponseAttribute searchResAttr = new SearchResponseAttribute();
				searchResAttr.setName(rAttr.getName());
				searchResAttr.setType(rAttr.getType());
				searchResAttr.setLabel(rAttr.getLabel());
				searchResAttr.setHidden(rAttr.getHidden());
				searchResAttr.setAlignment(rAttr.getAlignment());
				resposeAttr.add(searchResAttr);
			}
			meta.setAttributes(resposeAttr);
			searchRequest.setResultDefn(meta);
			AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null && mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							// An existing stock item gets a transaction, otherwise the stock item is created
							if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								saveCheckInCount(masterCode);
							} else {
								saveCheckInCountStockItem(masterCode);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Bundle sBundle = new Bundle();
			// Only the first page, of up to 100 rows, is requested. The reply's rows are not
			// inspected, only its meta status.
			sBundle.putString("URL", "/generic/searchResults?pageIndex=0&pageSize=100");
			sBundle.putString("REQUEST_TYPE", "POST");
			Gson gson = new Gson();
			sBundle.putString("postString", gson.toJson(searchRequest));
			new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, updateTechTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
		
	}
	
	/**
	 * Creates a new stock item for masterCode at the user's location, with the typed count as its
	 * available quantity. getStockItemDetails calls it when the lookup reply is not SUCCESS.
	 */
	private void saveCheckInCountStockItem(final String masterCode) {
		if(masterCode != null) {
		AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						// A SUCCESS status shows checkInOutSuccesMsg through showFailureDialog.
						// handleFailureCase uses the same helper for server errors.
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
									InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), checkInOutSuccesMsg,
									InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), true);
						} else {
							if (mizeResponse.getMeta() != null) {
								handleFailureCase(mizeResponse.getMeta());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Bundle sBundle = new Bundle();
		sBundle.putString("URL", "/stockItem/save");
		sBundle.putString("REQUEST_TYPE", "POST");
		JSONObject post = new JSONObject();
		Gson gson = new Gson();
		try {
			post.put("itemName",master_ItemName);
			// The available quantity of the new item is the typed count, sent as a string.
			post.put("availableQty",txt_inv_confrm_arts_count.getText().toString());
			post.put("itemUOM","Each");
			post.put("statusCode","Approved");
			post.put("itemType","Part");
			post.put("itemCode", masterCode);
			// The current date is formatted as "dd-MMM-yyyy" and then re-read with the same
			// pattern by getDate.
			post.put("itemStartDate",getDate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date())));
			post.put("itemEndDate","08/11/2019");
			post.put("binLocation",edt_inv_bin_location.getText().toString());
			 // Location type and code come from the session's business entity and are left out of
			 // the body when either is absent.
			 if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
						CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode() != null) {
					 post.put("locationType",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode());
				 }
			 if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
						CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
					 post.put("locationCd",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode());
				 }
			sBundle.putString("postString",post.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, updateTechTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
	}
	/**
	 * Builds one StockMovementItem for the current part and wraps it in a StockMovement. The
	 * movement goes from the location passed in the arguments to the session's business entity,
	 * and Gson serializes it to JSON.
	 */
	private void saveStockMovement() {
		AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
									InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), checkInOutSuccesMsg,
									InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), true);
						} else {
							if (mizeResponse.getMeta() != null) {
								handleFailureCase(mizeResponse.getMeta());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Bundle sBundle = new Bundle();
		sBundle.putString("URL", "/stockMovement/save");
		sBundle.putString("REQUEST_TYPE", "POST");
		StockMovementItem item = new StockMovementItem();
		// The available quantity is sent as the float's string form, for example 10.0, and the
		// transfer quantity as the raw field text.
		item.setAvailableQty(""+availableQty);
		item.setTransferQty(txt_inv_confrm_arts_count.getText().toString());
		item.setItemType("Part");
		item.setItemName(master_ItemName);
		item.setItemCode(master_ItemCode);
		item.setIsChecked("N");
		StockMovement moveItem = new StockMovement();
		List<StockMovementItem> list = new ArrayList<StockMovementItem>();
		list.add(item);
		moveItem.setStockItems(list);
		moveItem.setFromLocationCd(fromLocationCd);
		moveItem.setFromLocationType(fromLocationType);
		// The to side is filled only when the session has a business entity. Without one, Gson
		// leaves those fields unset.
		if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
			CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode() != null) {
			moveItem.setToLocationType(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode());
			}
		if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
				CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
				moveItem.setToLocationCd(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode());
				}
		Gson gson = new Gson();
		String jsonObj = gson.toJson(moveItem);
		sBundle.putString("postString",jsonObj);
		new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, updateTechTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	/**
	 * Returns an empty string for null or empty input, or when the text does not match
	 * dd-MMM-yyyy. Otherwise it returns the same day rendered in the format that CommonUtilities
	 * gives for the user.
	 */
	private String getDate(String locationDate) {
		String outPutDateObj = "";
		SimpleDateFormat curFormater;
		// Despite its name, inputFormat is the output format here. The parse side is always the
		// fixed dd-MMM-yyyy pattern.
		DateFormat inputFormat = CommonUtilities.getInstance().getDefaultDateFormatOfUser(InventoryAllPartsActivity.getInstance());
		if(locationDate  != null && !locationDate.isEmpty()) {
			try {
				curFormater = new SimpleDateFormat("dd-MMM-yyyy");
				Date dateObj = curFormater.parse(locationDate);
				outPutDateObj = inputFormat.format(dateObj);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return outPutDateObj;
	}

	/**
	 * Parses the typed count; text that is not a number gives 0.
	 */
	private float parseCount(String text) {
		try {
			// Surrounding spaces are accepted, because Float.parseFloat trims its input.
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Posts a stock transaction for masterCode at the user's location. stockType decides the
	 * direction, and master_ItemId links the transaction to the part.
	 */
	private void saveCheckInCount(final String masterCode) {
		if(masterCode != null) {
			AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null && mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
										InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), checkInOutSuccesMsg,
										InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), true);
							} else {
								if (mizeResponse.getMeta() != null) {
									handleFailureCase(mizeResponse.getMeta());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Bundle sBundle = new Bundle();
			sBundle.putString("URL", "/stockTransaction/save");
			sBundle.putString("REQUEST_TYPE", "POST");
			JSONObject post = new JSONObject();
			Gson gson = new Gson();
			try {
				post.put("transactionType","StockTransaction");
				post.put("stockType",stockType);
				// The quantity is the raw field text. The done button has already checked that it
				// parses to a value above 0 and not above availableQty.
				post.put("stockQty",txt_inv_confrm_arts_count.getText().toString());
				post.put("itemUOM","Each");
				post.put("statusCode","Approved");
				post.put("itemType","Part");
				post.put("itemId", master_ItemId);
				post.put("itemCode", masterCode);
				post.put("binLocation",edt_inv_bin_location.getText().toString());
				
				 if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
					CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode() != null) {
					 post.put("locationType",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode());
				 }
				 if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
							CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
							 post.put("locationCd",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode());
						 }
				 // locationId is added only when the session's business entity has an id,
				 // alongside its type and code.
				 if(CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null &&
							CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getId() != null) {
							 post.put("locationId",CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getId());
						 }
			sBundle.putString("postString",post.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, updateTechTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
	}

	/**
	 * Shows only the first app message's short description. A meta with no app messages shows
	 * nothing.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if(meta != null && meta.getAppMessages().size() > 0) {
			InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), meta.getAppMessages().get(0).getShortDesc(),
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK),true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The barcode branch requires data to be non-null. On success, the scanned text becomes a
		// lookup search, and on cancel the scanner's failure extra is shown as a toast.
		if (requestCode == BARCODE_ACTIVITY && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				String barcodeString = data.getStringExtra("barcodeString");
                getInventoryPartsList(barcodeString);
			} else if (resultCode == Activity.RESULT_CANCELED){
				String msg = data.getStringExtra("failure");
				Toast.makeText(InventoryAllPartsActivity.getInstance(),msg,Toast.LENGTH_SHORT).show();
			}
		}
		// The lookup activity returns the chosen row as HomeList JSON under item_selected. The
		// fragment then switches to that part.
		if (requestCode == LOOKUP_SEARCH_ACTIVITY && resultCode == Activity.RESULT_OK) {
			String selectedItem = data.getStringExtra("item_selected");
			Gson gson = new Gson();
			HomeList homeListItem = gson.fromJson(selectedItem, HomeList.class);
			setCheckInOutInfo(homeListItem);
		}
	}

	/**
	 * Replaces the current part with the row chosen in the lookup. It updates the labels, the bin
	 * field and the fragment arguments, then refetches part info for the image and id.
	 */
	public void setCheckInOutInfo(HomeList homeListItem) {

		Attributes[] atr = homeListItem.getAttributes();
		// These locals shadow the fields of the same names. Only master_ItemCode and master_ItemName
		// are copied back to their fields; the image fields are refreshed by getPartInfo instead.
		String master_ItemCode = "";
		String part_AttachmentUrl = null;
		String part_AttachmentName = null;
		String master_ItemName = "";
		String master_BinLocation = "";
		// Two attribute names can feed the code, and two can feed the name. When both appear, the
		// later one in the array wins.
		for (int j = 0; j < atr.length; j++) {
			String attrName = atr[j].getName();
			String attrValue = atr[j].getValue();
			switch (attrName) {
				case "master_Code":
					master_ItemCode = attrValue;
					break;
				case "master_ItemCode":
					master_ItemCode = attrValue;
					break;
				case "part_AttachmentUrl":
					part_AttachmentUrl = attrValue;
					break;
				case "part_AttachmentName":
					part_AttachmentName = attrValue;
					break;
				case "intl_Name":
					master_ItemName = attrValue;
					break;
				case "master_ItemName":
					master_ItemName = attrValue;
					break;
				case "master_BinLocation":
					master_BinLocation = attrValue;
					break;
			}
		}
		// The arguments bundle is changed in place, so a later onCreateView reads the newly chosen
		// part. This throws if the fragment was created without arguments.
		Bundle b = getArguments();
		this.master_ItemCode = master_ItemCode;
		this.master_ItemName = master_ItemName;
		b.putString("master_ItemCode",master_ItemCode);
		b.putString("part_AttachmentUrl",part_AttachmentUrl);
		b.putString("part_AttachmentName",part_AttachmentName);
		b.putString("master_ItemName",master_ItemName);
		b.putString("master_BinLocation",master_BinLocation);
		b.putString("INVENTORY_TYPE", inventoryType);
		b.putString("LAUNCH_FRAGMENT_TYPE", null);
		txt_confrm_checkin_part_code.setText(master_ItemCode);
		txt_confrm_checkin_part_name.setText(master_ItemName);
		edt_inv_bin_location.setText(master_BinLocation);
		// master_ItemId is not reset here. It keeps the previous part's id until getPartInfo
		// succeeds.
		if(inventoryType != null) {
			getPartInfo(master_ItemCode,b);
		}
	}
	
	/**
	 * Opens the lookup search for parts whose search text contains searchText. A check-in searches
	 * the Part entity, and a check-out searches StockItem, each with its own JSON layout from
	 * assets.
	 */
	public void getInventoryPartsList(String searchText) {

		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute request = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		request.setName("search_text");
		request.setValue(searchText);
		request.setCondition("CONTAINS");
		attributes.add(request);
		if(inventoryType.equalsIgnoreCase("CHECK_IN"))
			searchRequest.setEntityName("Part");
			else if(inventoryType.equalsIgnoreCase("CHECK_OUT"))
				searchRequest.setEntityName("StockItem");
		searchRequest.setAttributes(attributes);
		Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		if(inventoryType.equalsIgnoreCase("CHECK_IN"))
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(),"lookup_search_inventory_checkin.json"));
		else if(inventoryType.equalsIgnoreCase("CHECK_OUT"))
			mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(),"lookup_search_inventory_parts.json"));
		mBundle.putString("dbName", "inventory.db");
		mBundle.putString("sb_img_font", InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image));
		mBundle.putString("sb_name", "Inventory");
		intent.putExtras(mBundle);
		// The chosen row comes back through onActivityResult under LOOKUP_SEARCH_ACTIVITY.
		startActivityForResult(intent, LOOKUP_SEARCH_ACTIVITY);

	}
	
	/**
	 * Fetches the part by code and uses the first returned item as a PartKit. From that part's
	 * first attachment it takes the image name and URL, takes the id as master_ItemId, and reloads
	 * the image. The b parameter is not read.
	 */
	private void getPartInfo(final String masterCode,Bundle b) {
		if(masterCode != null) {
			AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null && mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									String jsonPart = new Gson().toJson(mizeResponse.getItems().get(0));
									PartKit partKit = gson.fromJson(jsonPart, PartKit.class);
									if (partKit != null && partKit.getPart() != null && partKit.getPart().getAttachments() != null &&
										 partKit.getPart().getAttachments().size() > 0) {
										// A null name or URL leaves the previous value in place,
										// so a part without those fields can keep the earlier
										// part's image.
										if(partKit.getPart().getAttachments().get(0).getName() != null)
										part_AttachmentName = partKit.getPart().getAttachments().get(0).getName();

										if(partKit.getPart().getAttachments().get(0).getUrl() != null)
											part_AttachmentUrl = partKit.getPart().getAttachments().get(0).getUrl();
									}
									if (partKit != null && partKit.getPart() != null && partKit.getPart().getId() != null) {
										master_ItemId = ""+partKit.getPart().getId();
									}
									if(inventoryType != null) {

										if(part_AttachmentUrl != null && part_AttachmentName != null) {
											String loadURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()+"/attachment/file?fileName="+Uri.encode(part_AttachmentName)+"&generatedFileName="+Uri.encode(part_AttachmentUrl);
											Glide.with(InventoryAllPartsActivity.getInstance())
													.load(loadURL)
													.placeholder(R.drawable.progressbar_drawable_small)
													.error(R.drawable.inventory_no_image)
													.into(img_view_part);
										} else {
											img_view_part.setImageDrawable(
													InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Bundle sBundle = new Bundle();
			sBundle.putString("URL", "/part/retrieveInfo");
			sBundle.putString("REQUEST_TYPE", "GET");
			HashMap<String, String> hashParams = new HashMap<String, String>();
			if (masterCode != null)
				hashParams.put("code", String.valueOf(masterCode));
			// The code travels in hashParams, which GenericAsyncTask takes for this GET request.
			new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), sBundle, hashParams, updateTechTaskListener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		}
	}

	// Resolves the result attributes of the entity, caches them and then looks up the stock item
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

			// Only the first saved search item is used. The attributes come from the first of
			// these sources that holds them: the entity definition's attributes, its resultDefn
			// JSON, the item's own attributes, or the item's resultDefn JSON. Each path caches
			// them under entityName and then starts getStockItemDetails.
			if (mizeResponse != null && mizeResponse.getItems() != null) {
				String jsonString = new Gson().toJson(mizeResponse.getItems());

				if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							SavedSearchDetailItem[] savedSearchDetailArray = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
							SearchEntityDefn searchEntityDefn = savedSearchDetailArray[0].getSearchEntityDefn();
					if (searchEntityDefn != null) {
						if(searchEntityDefn.getResultAttributes() == null) {
							ResultDefinition resultDef = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
							resultAttr = resultDef.getAttributes();
							if (resultAttr != null) {
								mydbhelper.saveEntityDefAttributes(entityName, resultAttr,null);
							}
						getStockItemDetails(master_ItemCode);
						} else {
							resultAttr = searchEntityDefn.getResultAttributes();
							if (resultAttr != null) {
								mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
							}
						getStockItemDetails(master_ItemCode);
						}
					} else if(savedSearchDetailArray[0].getResultAttributes() != null && savedSearchDetailArray[0].getResultAttributes().length > 0) {
						resultAttr = savedSearchDetailArray[0].getResultAttributes();
						if (resultAttr != null) {
							mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
						}
						getStockItemDetails(master_ItemCode);
					} else if(savedSearchDetailArray[0].getResultDefn() != null) {
						ResultDefinition resultDef = new Gson().fromJson(savedSearchDetailArray[0].getResultDefn(), ResultDefinition.class);
						if(resultDef != null) {
							resultAttr = resultDef.getAttributes();
							if (resultAttr != null) {
								mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
							}
							getStockItemDetails(master_ItemCode);
						}
					}
				} else {
					// A reply that is not SUCCESS clears the cached columns, and no stock lookup
					// follows.
					resultAttr = null;
				}
			}
		}
	};

	/**
	 * Runs on the background thread of DownloadAttachment. A failed download is only logged, and
	 * the map is left unchanged.
	 */
	public void downloadAttachment(String url, String fileName) {
		try {
			FileAttachment attach = null;
			attach = bitmapManager.downloadBitmap(url,fileName);
			if (attach != null) {
				mMapImages.put(attach.getFileName(), attach.getInputStream());
			}
		} catch (Exception e) {
			System.out.println("Exception in downloading the images");
		}
	}

	/**
	 * The map entry is looked up by url. If present, it is written to a private file named by url
	 * and then painted onto imgView.
	 */
	public void displayAttachments(ImageView imgView, String fileName, String url) {
		if (mMapImages != null && mMapImages.size() > 0 && mMapImages.containsKey(url)) {
			copyInputStreamToFile(InventoryAllPartsActivity.getInstance(), mMapImages.get(url), url);
			addImageToView(url, mMapImages.get(url),imgView,fileName);
		}
	}

	/**
	 * MODE_PRIVATE replaces any existing file of the same name. The stream is closed in finally,
	 * even if the write fails.
	 */
	public void copyInputStreamToFile(Context ctx, byte[] inputStream, String fileName) {
		FileOutputStream out = null;
		try {
			out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(inputStream, 0, inputStream.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addImageToView(String file, byte[] imageInputStream,ImageView mview, String fileName) {
		String fileExtn = getFileExtension(file);
		// Only png, jpg, jpeg and gif extensions are decoded, with the extension case ignored. The
		// bitmap is scaled by BitmapManager to fit 300 by 300 and set as the view's background,
		// not its image source.
		if (fileExtn.equalsIgnoreCase("png") || fileExtn.equalsIgnoreCase("jpg")
				|| fileExtn.equalsIgnoreCase("jpeg")
				|| fileExtn.equalsIgnoreCase("gif")) {
			Bitmap scaledPhoto = BitmapManager.bytesToBitMap(imageInputStream, 300,300);
			if (scaledPhoto != null) {
				BitmapDrawable bd = null;
				bd = new BitmapDrawable(InventoryAllPartsActivity.getInstance().getResources(),scaledPhoto);
				mview.setBackground(bd);
			}
		}
		mview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Returns the text after the last dot. For example, a.b.png gives png, while .hidden or a name
	 * with no dot gives an empty string, which no image extension matches.
	 */
	private static String getFileExtension(String fileName) {
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		else
			return "";
	}
	/**
	 * Wraps one attachment download. onPreExecute shows a non-cancelable indeterminate progress
	 * dialog, doInBackground fills mMapImages, and onPostExecute dismisses the dialog and paints
	 * the image.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
	ProgressDialog progress;
		String url;
		String fileName;
		ImageView imageView;
	public DownloadAttachment(String url,String fileName,ImageView imageView) {
		this.url = url;
		this.fileName = fileName;
		this.imageView = imageView;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
		progress.setContentView(R.layout.progress);
		progress.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progress.dismiss();
		System.out.println(mMapImages.size());
		displayAttachments(imageView, fileName, url);
	}

	@Override
	protected Void doInBackground(Void... params) {
		downloadAttachment(url, fileName);
		return null;
	}
  }
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater communityInflater) {
		super.onCreateOptionsMenu(menu, communityInflater);
		// This empties the plain action bar title. The visible title is the custom view text set
		// in onCreateView.
		getActivity().getActionBar().setTitle("");
	}
}
