/*
 * Edits one page of a part component record: an item category chosen from a server cross-reference
 * list, a component code with its looked-up name, a part code with its looked-up part name, and an
 * active flag. The record being edited comes from the PartRelatedPartComponentDetails singleton.
 * setPartComponentData copies the widget values back into it before a save or before moving on to
 * the comments page. The category list arrives asynchronously, and stored values are filled into
 * the widgets only after it arrives, so the spinner can be matched against the stored category.
 * Lookup screens report back through onActivityResult under request code 3641 for components and
 * 3639 for parts.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.ServiceParams;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.asynctask.PartInfoSaveAsyncTaskPost;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdNewPartComponentFragment extends Fragment{
	
	/**
	 * Request definition for the category cross-reference download, built in onCreateView before
	 * it is handed to MZDropdownController.
	 */
	CatalogDefn catalogDefn;
	private Spinner spinnercategory;
	private TextView spinnercategoryIcon,txtitemcategory,txtcomponentcode,txtcomponentcodesearchImg,txterrcompcode;
	private EditText editcomponentcode;
	private LinearLayout purLocSearchLayout;
	/**
	 * Parallel to categoryNames: the code at index i belongs to the name at index i. Both stay
	 * null until the category download completes with at least one entry.
	 */
	private String [] categoryCodes;
	private String [] categoryNames;
	private LinearLayout layout_itemcat,layout_suppliername;
	private TextView prodInfoHeaderTxt;
	private TextView rightArrow,leftArrow;
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	private LinearLayout ll_header, layout_partname;
	private Typeface typeFace;
	/**
	 * Shared record taken from the PartRelatedPartComponentDetails singleton. Widget values are
	 * written into this object, not into a new one, and the save and copy paths do nothing when it
	 * is null.
	 */
	PartComponent partComponent;
	private CheckBox chckboxisactive;
	private LinearLayout layout_familycode,partcodelayout;
	private View viewnewpart,viewfamilycode,viewsubstcode,viewpartname;
	private TextView txtname,txtnameValue,txtisActive,txtpartcode,txtpartcodesearch;
	private EditText editpartcode;
	private Button btn_save;
	private TextView txtpartname,txtpartnameValue;
	/**
	 * Asset file names read through CommonUtilities and passed to the lookup screen under the
	 * "json_name" key.
	 */
	public final String LABEL_LOOKUP_SEARCH_COMPONENT_CODE_JSON = "lookupsearch_componentcode.json";
	public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
	private TextView structureCode,part_code;
	// map to hold server textviews
	private HashMap<String, TextView> serverErrMap = new HashMap<String, TextView>();
	private View viewName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_part_rltd_new_part_component, container, false);
		// The typeface must be loaded before initializeViews and setUpSectionHeader run, because
		// both apply it to their icon text views.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		initializeViews(view);
		setUpSectionHeader();
		setHasOptionsMenu(true);
		// The record is fetched after the views exist and before the category callback can call
		// checkForEditMode, which reads it.
		partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
		//listeners
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				savePartComponentData();
			}
		});
		txtcomponentcodesearchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getComponentCode();
			}
		});
		 // The cross-reference request is for type BOMItemCategory, with a single service
		 // parameter of EntityType = PartComponent, sent to entityXRef/retrievexref.
		 catalogDefn = new CatalogDefn();
		 catalogDefn.setXrefType("BOMItemCategory");
		 ServiceParams serviceParams  = new ServiceParams();
		 serviceParams.setModelObject("NONE");
		 serviceParams.setParamKey("EntityType");		
		 serviceParams.setModelKey("PartComponent");
		ServiceParams[] serviceses  = new ServiceParams[1];
		serviceses[0] = serviceParams;
		catalogDefn.setServiceParams(serviceses);
		catalogDefn.setServiceURL("entityXRef/retrievexref");
		MZDropdownController mzDropdownController = new MZDropdownController();
		// The download is asynchronous. The spinner is filled and checkForEditMode runs only from
		// this callback, so the fields are pre-populated after the category list exists and not
		// before.
		mzDropdownController.handleXREFCatalog(getActivity(), null, null, new GetAsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
				
			}
			
			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {

				Log.d(this.getClass().getName(), "Xref download list"+dropDownModelList);
				// With an empty list the spinner gets no adapter and checkForEditMode is never
				// called, so no stored value (code, name, part or active flag) is shown at all.
				if(dropDownModelList.size() > 0){
					setCataegorySpinner(dropDownModelList);
					checkForEditMode();
				}
				
			}
		}, catalogDefn);
		
		//listeners
		txtpartcodesearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPartCodes();
			}
		});
		
		//display LOCALIZATION labels
	    	displayLocaleLabels();
	    	
	  	// txtcrossimg is a static view on the host activity. Each time this fragment's view is
	  	// created it gets the left-arrow icon and a listener that replaces the whole
	  	// container_frame with the summary fragment.
	  	PartRltdPartComponentNewActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartComponentNewActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						NavigationHandler navigationHandler = NavigationHandler
								.getInstance();
						FragmentTransaction fragmentTransaction = getActivity().getFragmentManager()
								.beginTransaction();
						navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(),
								fragmentTransaction,
								new PartRltdPartComponentNewSummaryFragment());
					}
				});
		//check for field level errors
		checkForFieldLevelErrors();
		return view;
	}

	/**
	 * Resolves every widget from the inflated layout. It relies on typeFace already being set for
	 * the icon views and applies the branding colour to the save button.
	 */
	private void initializeViews(View v) {
		ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
		
		txtitemcategory = (TextView) v.findViewById(R.id.txtitemcategory);
	
		layout_itemcat = (LinearLayout) v.findViewById(R.id.layout_itemcat);
		
		spinnercategory = (Spinner) v.findViewById(R.id.spinnercategory);

		spinnercategoryIcon = (TextView) v.findViewById(R.id.spinnercategoryIcon); 
		spinnercategoryIcon.setTypeface(typeFace);
		
		txtcomponentcode = (TextView) v.findViewById(R.id.txtcomponentcode);
	
		purLocSearchLayout = (LinearLayout) v.findViewById(R.id.purLocSearchLayout);
		editcomponentcode = (EditText) v.findViewById(R.id.editcomponentcode);
		txtcomponentcodesearchImg = (TextView) v.findViewById(R.id.txtcomponentcodesearchImg);
		txtcomponentcodesearchImg.setTypeface(typeFace);
		viewnewpart = v.findViewById(R.id.viewnewpart);
		layout_suppliername = (LinearLayout) v.findViewById(R.id.layout_suppliername);
		txtname = (TextView) v.findViewById(R.id.txtname);
		txtnameValue = (TextView) v.findViewById(R.id.txtnameValue);
		viewName = v.findViewById(R.id.viewName);
		txtisActive = (TextView) v.findViewById(R.id.txtisActive);
		layout_familycode = (LinearLayout) v.findViewById(R.id.layout_familycode);
		chckboxisactive = (CheckBox) v.findViewById(R.id.chckboxisactive);
		viewfamilycode = v.findViewById(R.id.viewfamilycode);
		txtpartcode = (TextView) v.findViewById(R.id.txtpartcode);
		partcodelayout = (LinearLayout) v.findViewById(R.id.partcodelayout);
		editpartcode = (EditText) v.findViewById(R.id.editpartcode);
		txtpartcodesearch = (TextView) v.findViewById(R.id.txtpartcodesearch);
		txtpartcodesearch.setTypeface(typeFace);
		viewsubstcode = v.findViewById(R.id.viewsubstcode);
		layout_partname = (LinearLayout) v.findViewById(R.id.layout_partname);
		txtpartname = (TextView) v.findViewById(R.id.txtpartname);
		txtpartnameValue = (TextView) v.findViewById(R.id.txtpartnameValue);
		structureCode = (TextView) v.findViewById(R.id.structureCode);
		txterrcompcode = (TextView) v.findViewById(R.id.txterrcompcode);
		part_code = (TextView) v.findViewById(R.id.part_code);
		
		viewpartname = v.findViewById(R.id.viewpartname);
		btn_save= (Button) v.findViewById(R.id.btn_save);
		CXBranding.getInstance().setButtonColor(getActivity(), btn_save);
	}
	
	/**
	 * used to set up the header at the top of the screen
	 */

	private void setUpSectionHeader() {
		// The header is inflated without a parent and then appended to ll_header. Each call to
		// onCreateView therefore adds a fresh header to the fresh layout.
		View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The widget values must be copied into the shared record before navigating,
				// otherwise edits on this page would be lost when the comments fragment replaces
				// it.
				setPartComponentData();
				NavigationHandler navigationHandler = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, new PartRltdNewPartComponentComments());
			}
		});
		circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		//localization string for text view
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent));		
		ll_header.addView(section_header_view);
	}
	
	/**
	 * opens the lookup search for component codes
	 */
	private void getComponentCode(){
		// Builds a CONTAINS search on "search_text" from whatever is typed in the component field.
		// For example, typing "AB" lists component codes containing "AB". The request is
		// serialized to JSON for the lookup activity.
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setCondition("CONTAINS");
		attribute.setName("search_text");
		attribute.setValue(editcomponentcode.getText().toString());
		attributes.add(attribute);
		searchRequest.setAttributes(attributes);
		searchRequest.setEntityName("ComponentCodeLookup");
		Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "partsinfo.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				getActivity(), LABEL_LOOKUP_SEARCH_COMPONENT_CODE_JSON));
		mBundle.putString("sb_img_font", getActivity().getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
		mBundle.putString("sb_name", "Component Code");
		intent.putExtras(mBundle);
		// Request code 3641 is matched in onActivityResult to route the chosen row to
		// retrieveComponentName.
		startActivityForResult(intent, 3641);
	}
	
	/**
	 * Both branches decode the "item_selected" JSON into a HomeList and scan its attributes for
	 * one named field. Results that are cancelled or carry another request code are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 3641 && resultCode == Activity.RESULT_OK) {
			HomeList homeList = new Gson().fromJson(data
					.getStringExtra("item_selected"), HomeList.class);
			Attributes[] attributesSearchResult = homeList
					.getAttributes();
			String code = "";
			// The loop does not stop at a match, so if the field name appears twice the later
			// value wins. If it never appears, code stays empty and is still passed on.
			for (int j = 0; j < attributesSearchResult.length; j++) {
				String fieldName = attributesSearchResult[j].getName();
				String fieldValue = attributesSearchResult[j].getValue();
				
				switch (fieldName) {
				case "entry_ItemCode":
					code = fieldValue;
	
					break;
				}
			}
			// The component field is not filled here. retrieveComponentName sets it only once the
			// server returns a name for the code.
			retrieveComponentName(code);
		}
		
		if (requestCode == 3639 && resultCode == Activity.RESULT_OK) {
			HomeList homeList = new Gson().fromJson(data
					.getStringExtra("item_selected"), HomeList.class);
			Attributes[] attributesSearchResult = homeList
					.getAttributes();
			String code = "";
			for (int j = 0; j < attributesSearchResult.length; j++) {
				String fieldName = attributesSearchResult[j].getName();
				String fieldValue = attributesSearchResult[j].getValue();
				
				switch (fieldName) {
				case "master_Code":
					code = fieldValue;
	
					break;
				}
			}
			// The part code is shown at once, while the part name follows when updatePartDetails
			// gets its response.
			editpartcode.setText(code);
			updatePartDetails(code);
		}
		
	}
	
	/**
	 * Sends a probe PartComponent, holding only the structure code, flags Y/N and an empty Part,
	 * to /partComponent/retrieveComponentName. On success the code and the returned name fill the
	 * two fields. On any other status, the short descriptions of the app messages are joined with
	 * newlines and shown in a dialog.
	 */
	public void retrieveComponentName(final String code){
		
		PartComponent partComp = new PartComponent();
		partComp.setStructureCode(code);
		partComp.setIsActive("Y");
		partComp.setHasAttchmnt("N");
		Part part = new Part();
		partComp.setPart(part);
		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		bundle.putString("PARTSERIAL_SAVE", gson.toJson(partComp));
		bundle.putString("SERVICEURL", "/partComponent/retrieveComponentName");
		AsyncTaskListener asyncListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if(mizeResponse != null){
					if(mizeResponse.getMeta()!= null && mizeResponse.getMeta().getAppMessages() != null){
                    }
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						if(mizeResponse.getItems() != null){
							// Only the first returned item is used. It is serialized back to JSON
							// and parsed so it can be read as a PartComponent, whatever type the
							// response holds it as.
							String itemString = gson.toJson(mizeResponse.getItems().get(0));
							if(itemString != null){
								PartComponent partComp = new Gson().fromJson(itemString, PartComponent.class);
								if(partComp != null && partComp.getStructureName() != null){
									// Both fields change together and only when a name came back,
									// so a code without a known name leaves the previous values in
									// place.
									editcomponentcode.setText(code);
									txtnameValue.setText(partComp.getStructureName());
								}
							}
							
						}
					}else{
						try{
							String appMsg = "";
							// The null check sits in the loop condition, so a null or empty
							// message list yields an empty dialog text rather than skipping the
							// dialog.
							for(int i=0;mizeResponse.getMeta().getAppMessages() != null && i<mizeResponse.getMeta().getAppMessages().size();i++){
	                                appMsg = appMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() +"\n";
	                        }
							CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), appMsg,
									getActivity().getString(R.string.ok));
						}catch(Exception e){}
					}
				}
			}
		};		
		
		// Without a connection no request is sent and only the network dialog appears.
		if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
			PartInfoSaveAsyncTaskPost task = new PartInfoSaveAsyncTaskPost(getActivity(), bundle, asyncListener);
			task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}else{
			CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), getActivity().getString(R.string.Label_netWorkMsg),
					getActivity().getString(R.string.ok));
		}
		
	}
	
	
	/**
	 * perform category population
	 */
	private void setCataegorySpinner(ArrayList<DropdownModel> dropDownModelList) {
		// Splits each dropdown entry into the two parallel arrays. For example, entries (A1,
		// Alpha) and (B2, Beta) give names [Alpha, Beta] and codes [A1, B2]. An exception is
		// printed, and the arrays keep whatever was filled before it.
		try {
			categoryNames = new String[dropDownModelList.size()];
			categoryCodes = new String[dropDownModelList.size()];
			for(int i=0;i<dropDownModelList.size();i++){
				categoryCodes[i] = dropDownModelList.get(i).getCode();
				categoryNames[i] = dropDownModelList.get(i).getName();
			}
			setAdapterForCategory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The spinner displays names only. Codes are recovered later by index through
	 * getCatalogCodeFromName.
	 */
	private void setAdapterForCategory() {
		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.part_custom_spinner, categoryNames);
			spinnercategory.setAdapter(adapter);
			// The first entry is the default; prePopulateData may move the selection afterwards.
			spinnercategory.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same lookup flow as getComponentCode, but against the Part entity with the typed part code.
	 * The result returns under request code 3639.
	 */
	private void getPartCodes(){
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setCondition("CONTAINS");
		attribute.setName("search_text");
		attribute.setValue(editpartcode.getText().toString());
		attributes.add(attribute);
		searchRequest.setAttributes(attributes);
		searchRequest.setEntityName("Part");
		Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "partsinfo.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				getActivity(), LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
		mBundle.putString("sb_img_font", getActivity().getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
		mBundle.putString("sb_name", "Part#");
		intent.putExtras(mBundle);
		startActivityForResult(intent, 3639);
	}
	
	/**
	 * Asks GetPartInfoAsyncPost for the part with this code, with ISPARTS set. On success it shows
	 * the name of the first PartIntl entry of the first returned item. Failures are only printed,
	 * with no dialog.
	 */
	private void updatePartDetails(String code){
		AsyncTaskListener asyncResLis = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse result) {
				if(result != null && result.getMeta()!= null){
					
					Gson gson = new Gson();
					if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null){
						try{
							String itemStr = gson.toJson(result.getItems().get(0));
							Part part = new Gson().fromJson(itemStr, Part.class);
							// When the part has no localized name, the part name field keeps its
							// previous text.
							if(part != null && part.getPartIntl().size() > 0 && part.getPartIntl().get(0).getName() != null)
								txtpartnameValue.setText(part.getPartIntl().get(0).getName());
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
				}
				
				
			}
		};
		
		Bundle reqBundle = new Bundle();
		reqBundle.putString("code", code);
		reqBundle.putBoolean("ISPARTS", true);
		if(ConnectionManager.getInstance().isInternetAvailable(getActivity()))
		{
			GetPartInfoAsyncPost getPartInfoAsyncPost = new GetPartInfoAsyncPost(getActivity(), reqBundle,asyncResLis);
			getPartInfoAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else
		{
			// The offline dialog uses the activity held by PartsCatalogSpecs rather than
			// getActivity().
			CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, 
					PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
					PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));	
		}
	}
	
	/**
	 * The three mode flags are global constants checked at the time the categories arrive. Any one
	 * of them, together with a non-null record, triggers pre-population.
	 */
	private void checkForEditMode(){
		if(PartInfoConstants.IS_EDIT_MODE || PartInfoConstants.IS_IN_COPYMODE || PartInfoConstants.IS_NEW_MODE){
			if(partComponent != null){
				prePopulateData();
			}
		}
	}
	
	/**
	 * Copies the stored record into the widgets. It expects the category arrays to be filled,
	 * which holds because it is reached only from the category callback.
	 */
	private void prePopulateData(){
		if(partComponent != null){
			if(partComponent != null && partComponent.getCategory() != null && categoryNames != null && categoryNames.length > 0){
				for(int i=0;i<categoryNames.length;i++){
	        		// The stored category is compared with the display names and codes, ignoring
	        		// case. With no match the selection stays on the first entry.
	        		if(partComponent.getCategory().equalsIgnoreCase(categoryNames[i]) || partComponent.getCategory().equalsIgnoreCase(categoryCodes[i])){
	        			// The first matching index wins; entries after it are not checked.
	        			spinnercategory.setSelection(i);
	        			break;
	        		}
	        	}
			}
			if(partComponent.getCode() != null){
				editcomponentcode.setText(partComponent.getCode());
				// In edit mode the component code is locked: the field is disabled and its lookup
				// icon hidden. Copy and new modes leave it editable.
				if(PartInfoConstants.IS_EDIT_MODE){
					editcomponentcode.setEnabled(false);
					txtcomponentcodesearchImg.setVisibility(View.GONE);
				}
			}
			if(partComponent.getStructureName() != null){
				txtnameValue.setText(partComponent.getStructureName());
			}
			if(partComponent.getPart() != null){
				if(partComponent.getPart().getCode() != null){
					editpartcode.setText(partComponent.getPart().getCode());
					// Edit mode likewise locks the part code and hides its search icon.
					if(PartInfoConstants.IS_EDIT_MODE){
						editpartcode.setEnabled(false);
						txtpartcodesearch.setVisibility(View.GONE);
					}
				}
			}
			// Only the first PartIntl entry's name is shown as the part name.
			if(partComponent.getPart() != null && partComponent.getPart().getPartIntl().size() > 0 && partComponent.getPart().getPartIntl().get(0).getName() != null){
				txtpartnameValue.setText(partComponent.getPart().getPartIntl().get(0).getName());
			}
			if(partComponent.getIsActive() != null){
				// Any case of "Y" checks the box and any other value clears it. A null value
				// leaves the layout's default state.
				chckboxisactive.setChecked("Y".equalsIgnoreCase(partComponent.getIsActive()));
			}
		}
	}
	
	/**
	 * Writes the widget values into the shared record. The selected display name is converted back
	 * to its code, the checkbox becomes "Y" or "N", and the part code and name go into the
	 * existing Part. If there is no Part, a new one is built holding a single PartIntl.
	 */
	private void setPartComponentData(){
		if(partComponent != null){
			if(spinnercategory.getSelectedItem() != null && spinnercategory.getSelectedItem().toString() != null){
				// getCatalogCodeFromName returns the name itself when no category matches, so an
				// unmatched value is stored as shown.
				partComponent.setCategory(getCatalogCodeFromName(spinnercategory.getSelectedItem().toString()));
			}
			if(editcomponentcode.getText() != null && editcomponentcode.getText().toString() != null){
				// The component field is stored as the structure code, the same property that
				// retrieveComponentName sends.
				partComponent.setStructureCode(editcomponentcode.getText().toString());
			}
			if(txtnameValue.getText() != null && txtnameValue.getText().toString() != null){
				partComponent.setStructureName(txtnameValue.getText().toString());
			}
			if(chckboxisactive.isChecked()){
				partComponent.setIsActive("Y");
			}else{
				partComponent.setIsActive("N");
			}
			if(partComponent.getPart() != null){
				// Updating an existing Part writes into the first PartIntl entry, which is added
				// when that list is empty.
				if(editpartcode.getText() != null && editpartcode.getText().toString() != null)
					partComponent.getPart().setCode(editpartcode.getText().toString());
				// Only the first PartIntl entry receives the name. Other localized entries are
				// left as they were.
				if(txtpartnameValue.getText() != null && txtpartnameValue.getText().toString() != null){
					if(partComponent.getPart().getPartIntl().isEmpty())
						partComponent.getPart().getPartIntl().add(new PartIntl());
					partComponent.getPart().getPartIntl().get(0).setName(txtpartnameValue.getText().toString());
				}
			}else if(partComponent.getPart() == null){
				// A newly built Part gets exactly one PartIntl, holding the current part name
				// text.
				Part part = new Part();
				part.setCode(editpartcode.getText().toString());
				List<PartIntl> partIntlList = new ArrayList<PartIntl>();
				PartIntl partIntl = new PartIntl();
				partIntl.setName(txtpartnameValue.getText().toString());
				partIntlList.add(partIntl);
				part.setPartIntl(partIntlList);
				partComponent.setPart(part);
			}
		}
	}
	
	/**
	 * Shows any client-side errors already held in ValidationsMap. It then registers this view's
	 * structureCode TextView under "structureCode" with PartActionHandler, so server validation
	 * messages can reach the widget currently on screen.
	 */
	private void checkForFieldLevelErrors(){
		// check for field level errors
		if (null != ValidationsMap.getInstance()
				&& ValidationsMap.getInstance().getClientErrorMap() != null
				&& ValidationsMap.getInstance().getClientErrorMap().size() > 0) {
			showFieldLevelErrors(ValidationsMap.getInstance()
					.getClientErrorMap());
		}

		serverErrMap.put("structureCode",structureCode);
		PartActionHandler.getInstance().setServerValidateMap(serverErrMap);
	}
	
	/**
	 * Maps three error keys to their TextViews; keys that are absent leave their views unchanged.
	 * Messages are only ever shown here, never hidden, so a shown message stays until the view is
	 * rebuilt.
	 */
	private void showFieldLevelErrors(HashMap<String, String> errMap) {
		if (errMap.size() > 0) {
			if (errMap.containsKey("structureCode")) {
				structureCode.setText(errMap.get("structureCode"));
				structureCode.setVisibility(View.VISIBLE);
			}
			if (errMap.containsKey("txterrcompcode")) {
				txterrcompcode.setText(errMap.get("txterrcompcode"));
				txterrcompcode.setVisibility(View.VISIBLE);
			}
			if (errMap.containsKey("part_code")) {
				part_code.setText(errMap.get("part_code"));
				part_code.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The order matters: widget values are copied in first, so the save sees the current edits.
	 * After savePartComponent returns, any client errors ValidationsMap holds are displayed.
	 */
	private void savePartComponentData(){
		if(partComponent != null){
			setPartComponentData();
			PartActionHandler.getInstance().savePartComponent(partComponent, getActivity());
			showFieldLevelErrors(ValidationsMap.getInstance().getClientErrorMap());
		}
	}
	
	 /**
	  * This is called only because onCreateView enables the options menu. Save, delete and copy
	  * are handled here, and any other item returns false so it can be handled elsewhere.
	  */
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

	        super.onOptionsItemSelected(item);
	        boolean ret = true;
	        
	        if (item.getItemId() == R.id.save) {
	        	if(null != partComponent){
	        		savePartComponentData();
	        	}
	        } else if (item.getItemId() == R.id.delete) {
	        	// The record id is sent as a string together with the delete service path.
	        	PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(), 
	        			"/partComponent/delete");
	        } else if (item.getItemId() == R.id.copy) {
	        	if(null != partComponent){
		        	// Copy mode starts from the record as last written to the shared object.
		        	// Unlike save, it does not first copy the widget values in.
		        	PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);
	        	}
	        } else {
	        	ret = false;
	        }
	    	return ret;    
	 }
	 
	 
	 /**
	  * Each label is resolved by LocalizationHelper from a pair of string resources, using the
	  * activity held by PartsCatalogSpecs.
	  */
	 private void displayLocaleLabels(){

			txtitemcategory.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclitemcat, R.string.itemcat));	
			txtcomponentcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomponentcode, R.string.componentcode));	
			txtname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclname, R.string.name));
			txtisActive.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisactive, R.string.isactive));
			txtpartcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));	
			txtpartname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname, R.string.partname));	
		 }
	 
	/**
	 * Case-insensitive search of the display names that returns the code at the same index, or the
	 * key itself when nothing matches or the arrays are not yet filled. For example, with names
	 * [Alpha, Beta] and codes [A1, B2], "beta" gives B2 and "Gamma" gives "Gamma".
	 */
	public String getCatalogCodeFromName(String key)
	{	
		if(categoryNames != null){
			for(int i=0;i<categoryNames.length;i++)
			{
				if(categoryNames[i].equalsIgnoreCase(key))
					return categoryCodes[i];
		
			}
		}
		return key;
	
	}
}
