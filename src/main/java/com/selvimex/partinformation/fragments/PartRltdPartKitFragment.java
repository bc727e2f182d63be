/*
 * Shows the part kits related to one part and opens a chosen kit's details. onCreateView parses
 * the part from the host activity's "partObj" intent extra, builds a list through GetListView
 * filtered by the part's code, and wires each row tap to getSerialId and then
 * getRelatedPartKitDetails. That call posts to "/part/kit" when online. On a SUCCESS response the
 * first item is turned into JSON, and moveToPartKitInfo starts PartRltdPartKitViewActivity with
 * it. The serialId field carries the tapped kit's id through to that last step, and the header
 * arrows hand navigation to PartInfoSummaryFragment.instance under the key "PRTRLTDKIT".
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.asynctask.GetPartSerialInfoAsyncPost;
import com.selvimex.partinformation.common.GetListView;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartRltdPartKitFragment extends Fragment {
	
	private LinearLayout partkitlistlayout; 
	private GetListView getPartView;
	/**
	 * Set only when the intent holds a parsable part with a code; getAttributes dereferences it,
	 * so it is called only after that check.
	 */
	Part part;
	private LinearLayout ll_header;
	private TextView leftArrow ,rightArrow;
	Typeface typeFace;
	private TextView prodInfoHeaderTxt;
	private TextView circle_Indicator1 ,circle_Indicator2 , circle_Indicator3 , circle_Indicator4 ,circle_Indicator5 ;
	PartKit partKit;
	/**
	 * Id of the tapped kit; getSerialId overwrites it on every tap and moveToPartKitInfo reads it
	 * when it builds the extras.
	 */
	String serialId;
	public final String LABEL_LOOKUP_SEARCH_PARTKIT_JSON = "relatedpart_partkit.json";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_partrltd_partkit, container, false);
		
		// Loaded before the header is built, because setUpSectionHeader applies it to the arrows
		// and indicators.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		intializeViews(view);
		setUpSectionHeader();
		
		try {
			if (getActivity().getIntent().getStringExtra("partObj") != null) {
				JSONObject obj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
				// org.json's getJSONObject throws rather than returning null when "part" is
				// absent, so a missing key ends in the catch below and no list is added.
				if (obj != null && obj.getJSONObject("part") != null) {
					part = new Gson().fromJson(obj.getJSONObject("part").toString(), Part.class);
					if (part != null && part.getCode() != null) {
						// The list is built only when the part has a code, since getAttributes
						// filters by that code under "master_PartNumber".
						getPartView = new GetListView(getActivity(), "Related_PartKit", "partsinfo.db", getAttributes(), CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_PARTKIT_JSON));
						partkitlistlayout.addView(getPartView.getPartListView());
						getPartView.getPartListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								// The row position indexes getPartView.getHomeLists(); a row
								// without a master_Id sends a null id.
								getRelatedPartKitDetails(getSerialId(position));
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Any parse or list failure is only logged; the view is still returned with its header
			// but no list.
			e.printStackTrace();
		}
		
		// txtcrossimg is a static view of PartInformationActivity, so each time this view is
		// created it is pointed back to PartInfoSummaryFragment.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance().getActivityInstance().getResources()
				.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationHandler nh = NavigationHandler.getInstance();
				FragmentTransaction partFragmentTransaction = getActivity()
						.getFragmentManager().beginTransaction();
				nh.navigateToFragment(R.id.container_frame, getActivity()
						.getFragmentManager(), partFragmentTransaction,
						new PartInfoSummaryFragment());				
			}
		});
		// The drawer is enabled only when the activity has one.
		if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
			PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
		}
		return view;
	}
	
	/**
	 * Must run before setUpSectionHeader, which adds the header to ll_header.
	 */
	private void intializeViews(View v) {		
		ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
		partkitlistlayout = (LinearLayout) v.findViewById(R.id.partkitlistlayout);
	}
	
	/**
	 * Builds a one-entry filter that pairs "master_PartNumber" with the part code; for example, a
	 * part coded "A-1" gives [master_PartNumber=A-1].
	 */
	private List<SearchRequestAttribute> getAttributes() {
		List<SearchRequestAttribute> attributes =  new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("master_PartNumber");
		attribute.setValue(part.getCode());
		attributes.add(attribute);
		return attributes;
	}
	
	private void setUpSectionHeader() {
		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);

		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The key "PRTRLTDKIT" tells the summary fragment which section is current when it
				// picks the previous or next one.
				PartInfoSummaryFragment.instance.moveToPrevFragment("PRTRLTDKIT");
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartInfoSummaryFragment.instance.moveToNextFragment("PRTRLTDKIT");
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
		prodInfoHeaderTxt =	(TextView) section_header_view
				.findViewById(R.id.txt_section_header);
		
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);		
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit));	
		ll_header.addView(section_header_view);
	}
	
	/**
	 * Scans the tapped row's attributes for the first one whose name equals "master_Id" ignoring
	 * case and whose value is non-null; for example, [name=Master_ID, value=42] returns "42".
	 */
	private String getSerialId(int position) {
		Attributes[] attributes = getPartView.getHomeLists().get(position).getAttributes();
		// Reset first so that a row without an id does not return the id of an earlier tap.
		serialId = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("master_Id") && attributes[j].getValue() != null) {
				serialId = attributes[j].getValue();
				break;
			} 
		}
		return serialId;
	}
	
	/**
	 * The parameter shadows the serialId field; the listener copies it back into the field just
	 * before navigating.
	 */
	private void getRelatedPartKitDetails(final String serialId) {
		AsyncTaskListener serialInfoListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {}
			
			@Override
			public void OnTaskInProgress(int progress) {}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					// Only the first item is used; an empty items list throws inside the try and
					// is caught, so nothing opens.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
						try {
							String jsonString = gson.toJson(mizeResponse.getItems().get(0));
							// Restores this request's id, since a later tap may have overwritten
							// the field through getSerialId before this response arrived.
							PartRltdPartKitFragment.this.serialId = serialId;
							moveToPartKitInfo(jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		
		// GetPartSerialInfoAsyncPost receives the kit id under "id" and the endpoint under
		// "serviceURL".
		Bundle reqBundle = new Bundle();
		reqBundle.putString("id", serialId);
		reqBundle.putString("serviceURL","/part/kit");
		// The request runs on AsyncTaskManager's thread pool only when a connection is available;
		// otherwise a dialog shows the network message and nothing is fetched.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity()))
			new GetPartSerialInfoAsyncPost(getActivity(), reqBundle,serialInfoListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
		else {
			CommonUtilities
			.getInstance()
			.showDialog(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
					null,
					PartsCatalogSpecs.getInstance()
							.getActivityInstance()
							.getString(R.string.INFO),
							PartsCatalogSpecs.getInstance()
							.getActivityInstance()
							.getString(R.string.Label_netWorkMsg),
							PartsCatalogSpecs.getInstance()
							.getActivityInstance()
							.getString(R.string.OK));
		}
	}
	
	/**
	 * Does nothing for null JSON; the view screens read back the extras "partkitobj" and
	 * "partkitid", and PartRltdPartKitViewAttachmentFragment parses "partkitobj".
	 */
	private void moveToPartKitInfo(String jsonString) {
		if (jsonString != null) {
			try {
				Intent sinfo = new Intent(getActivity() , PartRltdPartKitViewActivity.class);
				Bundle serialObjBundle=new Bundle();
				serialObjBundle.putString("partkitobj",jsonString);
				serialObjBundle.putString("partkitid",serialId);
				sinfo.putExtras(serialObjBundle);
				getActivity().startActivity(sinfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
