/*
 * Shows the part serials linked to the part passed in the host activity's intent, and opens a
 * serial's detail screen when a row is tapped. onCreateView builds a section header whose arrows
 * ask PartInfoSummaryFragment.instance to change section. It then parses the intent's "partObj"
 * JSON into a Part and, when that part has a code, fills a GetListView filtered on that code. A
 * tapped row's master_Id is posted to "/partSerial". On a SUCCESS reply, the first returned item
 * is handed as JSON to PartRelatedSerialViewFragment. The activity's shared txtcrossimg is also
 * rebound to go back to the summary screen.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartRltdPartSerialFragment extends Fragment {
	Typeface typeFace;
	private TextView leftArrow, rightArrow;
	private TextView circle_Indicator1, circle_Indicator2,
	circle_Indicator3, circle_Indicator4, circle_Indicator5;
	/**
	 * Set only in onCreateView and read by getAttributes, so it must be assigned before the
	 * GetListView is built.
	 */
	Part part;
	private TextView prodInfoHeaderTxt;
	private LinearLayout ll_header, partseraillistlayout;
	private GetListView getPartView;
	ArrayList<HomeList> listItems;
	/**
	 * Asset file name whose JSON content is loaded and given to GetListView.
	 */
	public final String LABEL_LOOKUP_SEARCH_PARTSERIAL_JSON = "relatedpart_partserial.json";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_serial,
				container, false);
		// Must be created before setUpSectionHeader, which applies it to the header's arrows and
		// dots.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// Has to run first, because setUpSectionHeader adds its header view into ll_header.
		intializeViews(view);
		setUpSectionHeader();
		try {
			// Without a "partObj" extra no list is built, but the header and back button below are
			// still set up.
			if (getActivity().getIntent().getStringExtra("partObj") != null) {
				JSONObject obj = new JSONObject(getActivity().getIntent()
						.getStringExtra("partObj"));
				// JSONObject.getJSONObject throws JSONException when "part" is absent; the catch
				// below then logs it and the list stays empty.
				if (obj != null && obj.getJSONObject("part") != null) {
					part = new Gson().fromJson(obj.getJSONObject("part")
							.toString(), Part.class);
					// The code is needed because getAttributes sends it as the only filter value.
					if (part != null && part.getCode() != null) {
						// Builds the list from the "Related_PartSerial" name, the "partsinfo.db"
						// name, the part-number filter and the label JSON read from the asset.
						getPartView = new GetListView(
								getActivity(),
								"Related_PartSerial",
								"partsinfo.db",
								getAttributes(),
								CommonUtilities.getInstance()
										.getJsonFromLoaddedAssets(getActivity(),LABEL_LOOKUP_SEARCH_PARTSERIAL_JSON));
						partseraillistlayout.addView(getPartView
								.getPartListView());

						getPartView.getPartListView().setOnItemClickListener(
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The row position indexes getPartView.getHomeLists(), so
										// the list view and that list must stay in the same order;
										// a null id from getSerialId is passed on as is.
										getSerialDetails(getSerialId(position));
									}
								});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// for left arrow and header
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance()
				.getActivityInstance()
				.getResources()
				.getString(
						R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		// txtcrossimg is a static view of PartInformationActivity, so this replaces any listener
		// an earlier fragment set; a tap always opens a new PartInfoSummaryFragment in
		// container_frame.
		PartInformationActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NavigationHandler navigationHandler = NavigationHandler
								.getInstance();
						FragmentTransaction fragmentTransaction = getActivity()
								.getFragmentManager().beginTransaction();
						navigationHandler.navigateToFragment(
								R.id.container_frame, getActivity()
										.getFragmentManager(),
								fragmentTransaction,
								new PartInfoSummaryFragment());
					}
				});
		// ************enable the left navigation***************///
		if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
			// The drawer is enabled only when the activity has already created it.
			PartInformationActivity.getInstance().mzNavigationdrawer
					.enableLeftNavDrawer();
		}

		return view;
	}

	private void intializeViews(View v) {
		ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
		partseraillistlayout = (LinearLayout) v
				.findViewById(R.id.partseraillistlayout);
	}

	/**
	 * Builds a single filter with no condition, e.g. part code "AB-100" gives [master_PartNumber =
	 * "AB-100"]; part must be non-null here.
	 */
	private List<SearchRequestAttribute> getAttributes() {
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("master_PartNumber");
		attribute.setValue(part.getCode());
		attributes.add(attribute);
		return attributes;
	}

	private void setUpSectionHeader() {
		// Inflating the header view and setting the first section name by
		// default
		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);
		// The header is inflated without a parent and only shows once it is added to ll_header at
		// the end of this method.
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);

		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);

		// "PRTRLTDSERIAL" tells the summary fragment which section is current, so it can pick the
		// previous or next one.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartInfoSummaryFragment.instance
						.moveToPrevFragment("PRTRLTDSERIAL");
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartInfoSummaryFragment.instance
						.moveToNextFragment("PRTRLTDSERIAL");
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

		// The arrows and five dots share the icon-font typeface loaded in onCreateView.
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);

		prodInfoHeaderTxt
				.setText(LocalizationHelper.getInstance().getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartserial, R.string.partserial));
		ll_header.addView(section_header_view);

	}

	/**
	 * Returns the value of the first attribute named "master_Id" (any case) with a non-null value,
	 * or null if there is none. For example, attributes [master_PartNumber="A1", MASTER_ID="42"]
	 * give "42".
	 */
	private String getSerialId(int position) {
		Attributes[] attributes = getPartView.getHomeLists().get(position)
				.getAttributes();
		String serialId = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase(
					"master_Id")
					&& attributes[j].getValue() != null) {
				serialId = attributes[j].getValue();
				break;
			}
		}
		return serialId;
	}

	/*** Get serial information ****/
	private void getSerialDetails(String serialId) {
		// Only OnTaskCompleted does anything; the started and progress callbacks are left empty.
		AsyncTaskListener serialInfoListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int count) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Acts only when the status is "SUCCESS" (any case) and items is non-null; any
				// other reply is ignored without a message.
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")
							&& mizeResponse.getItems() != null) {
						try {
							// Only the first item is used; an empty item list throws, and the
							// catch just logs it, so no navigation happens.
							String jsonString = gson.toJson(mizeResponse
									.getItems().get(0));
							moveToSerialInfoFragment(jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		};
		// The request carries the serial id under "id" and the service path "/partSerial" for
		// GetPartSerialInfoAsyncPost.
		Bundle reqBundle = new Bundle();
		reqBundle.putString("id", serialId);
		reqBundle.putString("serviceURL",
				"/partSerial");
		// When offline, no request is sent and an info dialog with the network message is shown
		// instead.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

			// Runs on AsyncTaskManager.THREAD_POOL, so it can run alongside other tasks; its reply
			// comes back through serialInfoListener.
			new GetPartSerialInfoAsyncPost(getActivity(), reqBundle,
					serialInfoListener).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
					null,
					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.INFO),

					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.Label_netWorkMsg),

					PartsCatalogSpecs.getInstance().getActivityInstance()
							.getString(R.string.OK));
		}

	}

	/**
	 * A null string is ignored.
	 */
	private void moveToSerialInfoFragment(String jsonString) {
		if (jsonString != null) {
			try {
				// The parse result is only printed, but a string Gson cannot parse throws here and
				// skips the navigation.
				PartSerial partSerial = new Gson().fromJson(jsonString,
						PartSerial.class);
				System.out.println("Part Serial " + partSerial);
				Bundle serialObjBundle = new Bundle();
				// The raw JSON string, not the parsed object, is passed on under the key
				// "parrtserilobj".
				serialObjBundle.putString("parrtserilobj", jsonString);
				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Opens PartRelatedSerialViewFragment in container_frame through the activity's
				// fragment manager, with the serial bundle as its arguments.
				navigationHandler.navigateToFragment(R.id.container_frame,
						PartInformationActivity.getInstance()
								.getFragmentManager(), fragmentTransaction,
						new PartRelatedSerialViewFragment(), serialObjBundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
