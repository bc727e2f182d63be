/*
 * Lists the assemblies where a part is used, then turns a tapped row into a chain of asynchronous
 * requests whose results go back to the calling activity. The part comes from the "partObj" JSON
 * extra, and its code filters a GetListView built from a JSON asset. A tap reads item_id and
 * master_Id from the row. master_Id fetches the table of contents, and the BomItem whose id equals
 * item_id is picked from it. That BomItem's part details are fetched and parsed in
 * ProcessPartsDetails, which then requests the part image. On image success the collected data is
 * stored in PartInfoHolder and the activity finishes with RESULT_OK. The fields itemId,
 * itemimageId, bomItem, tableofContentsJsonstr and listPartDetailsResponses carry state between
 * these callbacks.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.parser.JSONParser;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTaskListener;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTaskListener;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTaskListener;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.domain.PartsCatalogPartImagePost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartRltdPartWhereUsedFragment extends Fragment implements
		PartsCatalogPartDetailsTaskListener, PartsCatalogPartImageTaskListener,
		PartsCatalogTableContentsRetrieveTaskListener {

	private LinearLayout ll_header;
	private LinearLayout partwhereusedlistLayout;
	private GetListView getPartView;
	Typeface typeFace;
	private TextView prodInfoHeaderTxt;
	private TextView leftArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private TextView rightArrow;
	Part part;
	/**
	 * Integer form of the tapped row's item_id; the image callback stores results only when it is
	 * non-zero.
	 */
	int itemimageId;
	/**
	 * Created in onCreateView, filled by ProcessPartsDetails and passed to PartInfoHolder when the
	 * image request succeeds.
	 */
	private ArrayList<PartDetailsResponse> listPartDetailsResponses;
	ArrayList<String> partDetailsResponseList;
	PartsCatalogTableContents partsCatalogTableContents;
	/**
	 * JSON of the first table-of-contents item; it must be non-null before the image callback
	 * fills PartInfoHolder.
	 */
	String tableofContentsJsonstr;
	/**
	 * Set by getBomItem. It is separate from the callback parameter and from the same-named field
	 * in ProcessPartsDetails.
	 */
	BomItem bomItem;
	/**
	 * itemId is the string form of the row's item_id; serialId is its master_Id, used as the
	 * catalog id.
	 */
	String itemId, serialId;	
	
	/**
	 * Asset name loaded through CommonUtilities and handed to GetListView as its JSON.
	 */
	public final String RELATED_PART_WHEREUSED_JSON = "relatedpart_whereused.json";
	
	public PartRltdPartWhereUsedFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_where_used, container, false);
		// The font is loaded and the views are found before setUpSectionHeader runs, because the
		// header applies typeFace and is added to ll_header.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		intializeViews(view);		
		setUpSectionHeader();		
		partDetailsResponseList = new ArrayList<String>();
		listPartDetailsResponses = new ArrayList<PartDetailsResponse>();
		
		// Any exception while parsing the extra or building the list is printed and swallowed, so
		// the screen then shows no list.
		try {
			if (getActivity().getIntent().getStringExtra("partObj") != null) {
				JSONObject obj = new JSONObject(getActivity().getIntent()
						.getStringExtra("partObj"));
				if (obj != null && obj.getJSONObject("part") != null) {
					part = new Gson().fromJson(
							obj.getJSONObject("part").toString(), Part.class);
					if (part != null && part.getCode() != null) {
						// The list is filtered by the single part_code condition from
						// getAttributes, so it needs part to be set first.
						getPartView = new GetListView(getActivity(),
								"PartSearch", "partsinfo.db", getAttributes(),
								CommonUtilities.getInstance()
										.getJsonFromLoaddedAssets(
												getActivity(), RELATED_PART_WHEREUSED_JSON));
						partwhereusedlistLayout.addView(getPartView
								.getPartListView());
						getPartView.getPartListView().setOnItemClickListener(
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int pos, long id) {
										// getItemId must run before the table-of-contents request,
										// because getBomItem later matches entries against the
										// itemId field it sets.
										getItemId(pos);
										getPartsCatalogTableOfContents(getSerialId(pos));
									}

								});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// On this screen the activity's shared header icon becomes a left arrow that goes back to
		// PartInfoSummaryFragment in container_frame.
		PartInformationActivity.txtcrossimg
				.setText(PartsCatalogSpecs
						.getInstance()
						.getActivityInstance()
						.getResources()
						.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg
				.setTypeface(typeFace);
		PartInformationActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NavigationHandler navigationHandler = NavigationHandler
								.getInstance();
						FragmentTransaction fragmentTransaction = getActivity()
								.getFragmentManager().beginTransaction();
						navigationHandler.navigateToFragment(
								R.id.container_frame,
								getActivity().getFragmentManager(),
								fragmentTransaction,
								new PartInfoSummaryFragment());
					}
				});		
				
		// The left drawer is enabled only when the activity has one.
		if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
			PartInformationActivity.getInstance().mzNavigationdrawer
					.enableLeftNavDrawer();
		}
		return view;
	}

	private void intializeViews(View v) {
		ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
		partwhereusedlistLayout = (LinearLayout) v.findViewById(R.id.partwhereusedlistLayout);
	}

	/**
	 * Builds one equality filter on the part's code. For example, a code of A1 gives name
	 * part_code, value A1, condition EQ.
	 */
	private List<SearchRequestAttribute> getAttributes() {
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("part_code");
		attribute.setValue(part.getCode());
		attribute.setCondition("EQ");
		attributes.add(attribute);
		return attributes;
	}

	/**
	 * Setting up section header for the part where-used fragment
	 * 
	 */
	private void setUpSectionHeader() {
		// Inflated without a parent and attached to ll_header at the end of this method.
		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);

		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The key "PRTRLTDWHRUSE" tells the summary fragment's static instance which
				// section is current for previous and next navigation.
				PartInfoSummaryFragment.instance
						.moveToPrevFragment("PRTRLTDWHRUSE");

			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartInfoSummaryFragment.instance
						.moveToNextFragment("PRTRLTDWHRUSE");

			}
		});
		circle_Indicator1 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_section_header);
		
		leftArrow.setTypeface(typeFace);		
		rightArrow.setTypeface(typeFace);		
		circle_Indicator1.setTypeface(typeFace);		
		circle_Indicator2.setTypeface(typeFace);		
		circle_Indicator3.setTypeface(typeFace);		
		circle_Indicator4.setTypeface(typeFace);		
		circle_Indicator5.setTypeface(typeFace);
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartwhereused, R.string.partwhereused));
		ll_header.addView(section_header_view);
	}

	/**
	 * Resets serialId, then takes the first non-null value of an attribute named master_Id,
	 * matched case-insensitively. It returns null when there is none.
	 */
	private String getSerialId(int pos) {
		Attributes[] attributes = (getPartView.getHomeLists()
				.get(pos)).getAttributes();
		serialId = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("master_Id")) {
				if (attributes[j].getValue() != null) {
					serialId = attributes[j].getValue();
					break;
				}
			}
		}
		return serialId;
	}

	/**
	 * Sets itemId and itemimageId from the first non-null item_id attribute; the caller relies on
	 * those fields. They are not reset first, so a row without item_id leaves the earlier values
	 * in place.
	 */
	private int getItemId(int pos) {
		Attributes[] attributes1 = (getPartView.getHomeLists()
				.get(pos)).getAttributes();
		for (int j = 0; j < attributes1.length; j++) {
			if (attributes1[j].getName().equalsIgnoreCase("item_id")) {
				if (attributes1[j].getValue() != null) {
					itemId = attributes1[j].getValue();
					itemimageId = Integer.parseInt(attributes1[j].getValue());
					break;
				}
			}
		}

		return itemimageId;

	}
	
	@Override
	public void onPartsCatalogPartDetailsTaskStarted() {

	}

	@Override
	public void onPartsCatalogPartDetailsTaskProgress(int progress) {

	}

	@Override
	public void onPartsCatalogPartDetailsTaskCompleted(BomItem bomItem,
			MizeResponse mizeResponse) {
		// The chain goes on only when the status is SUCCESS, matched case-insensitively; any other
		// result ends it silently.
		if (mizeResponse != null && mizeResponse.getMeta() != null) {
			if (mizeResponse.getMeta().getStatus() != null) {
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					// Parsing the details is moved off the UI thread; the image request follows in
					// onPostExecute.
					new ProcessPartsDetails(bomItem,mizeResponse).execute();
				}
			}
		} else if (mizeResponse != null && mizeResponse.getMeta() != null) {

		}

	}

	@Override
	public void onPartsCatalogPartImageTaskStarted() {

	}

	@Override
	public void onPartsCatalogPartImageTaskProgress(int progress) {

	}

	@Override
	public void onPartsCatalogPartImageTaskCompleted(MizeResponse mizeResponse) {
		// On success the response items are turned into JSON, and the first element becomes the
		// hotspot details string.
		if (mizeResponse != null && mizeResponse.getMeta() != null) {
			if (mizeResponse.getMeta().getStatus() != null) {
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					if (mizeResponse.getItems() != null) {
						Gson gson = new Gson();
						String partImageJson = null;
						partImageJson = gson.toJson(mizeResponse.getItems());
						JSONArray jsonArray;
						String str_json = null;
						try {
							jsonArray = new JSONArray(partImageJson);
							JSONObject obj = jsonArray
									.getJSONObject(0);

							str_json = obj.toString();

							// The result intent has no extras; the data reaches the caller through
							// the PartInfoHolder singleton.
							Intent intent = new Intent(getActivity(),
									PartsCatalogGlobalResultDisplayActivity.class);
							// If any condition fails, nothing is stored but the activity still
							// finishes with RESULT_OK.
							if (tableofContentsJsonstr != null && bomItem != null
									&& itemimageId != 0&&PartInfoHolder.getInstance().getPartImageInfo()!=null) {
								PartInfoHolder
										.getInstance()
										.getPartImageInfo()
										.setPartsCatalogTableContentResponse(
												tableofContentsJsonstr);
								PartInfoHolder
										.getInstance()
										.getPartImageInfo()
										.setBomItem(new Gson().toJson(bomItem));

								PartInfoHolder
										.getInstance()
										.getPartImageInfo()
										.setPartsCatalogHotspotDetails(
												str_json);
								PartInfoHolder.getInstance().getPartImageInfo()
										.setPartImageId(itemimageId);
								PartInfoHolder
										.getInstance()
										.getPartImageInfo()
										.setPartsDetailsList(listPartDetailsResponses);
								PartInfoHolder.getInstance().getPartImageInfo()
										.setIsFromWhereUsed(true);
							}
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				}
			}
		} else if (mizeResponse != null && mizeResponse.getMeta() != null) {

		}

	}

	/**
	 * The BomItem is serialized with JSONParser into the bundle, and the task gets both the item
	 * and this fragment as its listener. A null item sends no request.
	 */
	private void getPartDetailsOfBomItem(BomItem bomItem) {
		if (bomItem != null) {
			Bundle bundle = new Bundle();
			String partsCatalogData = null;
			JSONParser<BomItem> jsonParser = new JSONParser<BomItem>();
			try {
				partsCatalogData = jsonParser.convertDomainToJson(bomItem);
				bundle.putString(
						"PARTS_CATALOG_PART_DETAILS_POST_DATA",
						partsCatalogData);
				new PartsCatalogPartDetailsTask(bomItem, this)
						.getPartsCatalogPartDetails(getActivity(), bundle);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the id as a string with HasAttchmnt "N" and IsActive "Y"; for example, id 42 goes out
	 * as "42".
	 */
	private void getPartImageOfId(int id) {
		PartsCatalogPartImagePost partsCatalogPartImagePost = new PartsCatalogPartImagePost();
		partsCatalogPartImagePost.setId(String.valueOf(id));
		partsCatalogPartImagePost.setHasAttchmnt("N");
		partsCatalogPartImagePost.setIsActive("Y");
		Bundle bundle = new Bundle();
		String partsCatalogData = null;
		JSONParser<PartsCatalogPartImagePost> jsonParser = new JSONParser<PartsCatalogPartImagePost>();

		try {
			partsCatalogData = jsonParser
					.convertDomainToJson(partsCatalogPartImagePost);
			bundle.putString(
					"PARTS_CATALOG_PART_IMAGE_POST_DATA",
					partsCatalogData);
			new PartsCatalogPartImageTask(this).getPartsCatalogPartImage(
					getActivity(), bundle);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * partId is the row's master_Id and may be null; the search flag goes out as the string
	 * "true".
	 */
	private void getPartsCatalogTableOfContents(String partId) {
		Bundle bundle = new Bundle();
		bundle.putString("PARTS_CATALOG_ID", partId);
		bundle.putString("isPartSearch", "true");
		new PartsCatalogTableContentsRetrieveTask(this)
				.getPartsCatalogTableContents(getActivity(), bundle);

	}

	@Override
	public void onPartsCatalogTableContentsRetrieveTaskStarted() {

	}

	@Override
	public void onPartsCatalogTableContentsRetrieveTaskProgress(int progress) {

	}

	@Override
	public void onPartsCatalogTableContentsRetrieveTaskCompleted(
			MizeResponse mizeResponse) {
		if (mizeResponse != null && mizeResponse.getMeta() != null) {
			if (mizeResponse.getMeta().getStatus() != null) {
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					Gson gson = new Gson();
					String tableContentsJson = null;
					String str_json1 = null;
					if (mizeResponse.getItems() != null) {
						tableContentsJson = gson.toJson(mizeResponse.getItems());

						JSONArray jsonArray;
						try {
							// Items are turned into a Gson JSON string and read back as a
							// JSONArray; only index 0 is used. A JSONException leaves str_json1
							// null and stops the chain.
							jsonArray = new JSONArray(tableContentsJson);
							JSONObject obj = jsonArray
									.getJSONObject(0);
							str_json1 = obj.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					if (str_json1 != null) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"PARTS_CATALOG_TABLE_CONTENT_RESPONSE",
								str_json1);
						// The string is kept for the image callback and parsed into
						// PartsCatalogTableContents so the tapped BomItem can be found.
						tableofContentsJsonstr = str_json1;
						partsCatalogTableContents = new Gson().fromJson(
								str_json1, PartsCatalogTableContents.class);
						BomItem bomItemList = getBomItem(partsCatalogTableContents);
						getPartDetailsOfBomItem(bomItemList);
					}
				}
			}
		} else if (mizeResponse != null && mizeResponse.getMeta() != null) {

		}
	}

	/**
	 * Scans the entries in order and returns the first BomItem whose id, as a string, equals
	 * itemId ignoring case. It returns null if none matches, and getPartDetailsOfBomItem then
	 * sends nothing.
	 */
	private BomItem getBomItem(
			PartsCatalogTableContents partsCatalogTableContents) {
		bomItem = null;
		for (int i = 0; i < partsCatalogTableContents.getItems().size(); i++) {
			if (itemId.equalsIgnoreCase(String
					.valueOf(partsCatalogTableContents.getItems().get(i)
							.getBomItem().getId()))) {
				bomItem = partsCatalogTableContents.getItems().get(i)
						.getBomItem();

				break;
			}
		}
		return bomItem;
	}

	
	/**
	 * Parses the part details response in the background behind a spinner, then requests the image
	 * for the BomItem on the UI thread.
	 */
	public class ProcessPartsDetails extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		MizeResponse mizeResponse;
		BomItem bomItem;
		
		public ProcessPartsDetails(BomItem bomItem,MizeResponse mizeResponse) {
			this.mizeResponse=mizeResponse;
			this.bomItem=bomItem;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The items go through JSON into a list of PartDetailsResponse by way of a TypeToken,
			// and the list is appended to the fragment's list. Parse errors are printed and add
			// nothing.
			if (mizeResponse.getItems() != null) {
				Gson gson = new Gson();
				String partDetailsJson = null;
				partDetailsJson = gson.toJson(mizeResponse.getItems());

				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(partDetailsJson);
					Gson gson1 = new Gson();
					ArrayList<PartDetailsResponse> partsList = gson1.fromJson(jsonArray.toString(),
							new TypeToken<List<PartDetailsResponse>>() {
							}.getType());
					listPartDetailsResponses.addAll(partsList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			String loadingmessage = "Processing Parts...";
			if (loadingmessage == null) {
				progressDialog.setMessage("Loading Please wait...");
			} else {
				progressDialog.setMessage(loadingmessage);
			}
			progressDialog.show();
	    }

	    @Override
	    protected void onPostExecute(Void aVoid) {
	    	// The spinner is dismissed and the image requested only when the details callback
	    	// supplied a BomItem. The item's code is also written to the static selection field of
	    	// the display activity.
	    	if(bomItem!=null){
	    	try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
	    	getPartImageOfId(bomItem.getId());
			PartsCatalogGlobalResultDisplayActivity.seletedBomItem=bomItem.getCode();
	    	}
	    }
	}
}
