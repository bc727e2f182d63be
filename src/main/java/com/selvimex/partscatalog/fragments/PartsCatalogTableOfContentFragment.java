/*
 * Shows a parts catalog's bill of materials as a three-level list of rows built by hand in
 * ll_sub_layout, plus an expandable list of the top items. onCreateView parses the
 * table-of-contents JSON held by PartInfoHolder with Gson. It then either opens one held BomItem's
 * details directly, on the where-used path, or builds the rows through loadPartNames and
 * loadExpandableItemsData. Each row's position in ll_sub_layout is its index into partNamesList,
 * so a row tap hands the matching BomItem to GetPartandImageDetails. Indicator taps toggle nested
 * rows and store the open codes in static fields of PartsCatalogGlobalResultDisplayActivity, so
 * the next build reopens them. The print menu item asks the server for a PDF, which
 * DownloadPDFAttachment fetches into mMapPartsCatalogImages and saveAttachments writes and opens.
 */
package com.selvimex.partscatalog.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogExpandableListAdapter;
import com.selvimex.partscatalog.common.GetPartandImageDetails;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class PartsCatalogTableOfContentFragment extends Fragment{
	ExpandableListView expandable_list_view;
	PartsCatalogExpandableListAdapter listAdapter;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	PartsCatalogTableContents partsCatalogTableContents;
	BomItem childBomItem;
	LinearLayout ll_sub_layout;
	GetPartandImageDetails getPartandImageDetails;
	private BitmapManager bitmapManager;
	/**
	 * Maps file name to PDF bytes. It is replaced in DownloadPDFAttachment.onPreExecute, filled on
	 * the background thread by downloadPDFAttachment and read by saveAttachments in onPostExecute.
	 * An empty map after a download means nothing arrived.
	 */
	private Map <String, byte[]> mMapPartsCatalogImages;
	ArrayList<String> partDetailsResponseList;
	Button buttonFavourite;
	/**
	 * Raw table-of-contents JSON. It stays null when PartInfoHolder holds no response, and then
	 * partsCatalogTableContents is not parsed.
	 */
	String jsonPartsCatalogTableContents = null;
	/**
	 * Set true by a group click and false by a child click on the expandable list.
	 */
	boolean isParentClicked = false;
	Button back_arrow;
	ActionBar actionBar;
	TextView txt_actionbar_title;
	/**
	 * Flat pre-order list of the BomItems shown as rows. Entry n belongs to the n-th child of
	 * ll_sub_layout, so items must be appended in the same order, and under the same null-code
	 * tests, as the rows are added.
	 */
	List<BomItem> partNamesList;
	/**
	 * Fragment arguments; only the "isFrom" string is read from them.
	 */
	Bundle extras;
	private Typeface typeFace;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		
		View view = inflater.inflate(R.layout.fragment_parts_catalog_table_of_content, container, false);
		getPartandImageDetails = new GetPartandImageDetails(getActivity(), false);
		initViews(view);
		extras =getArguments();
		partNamesList = new ArrayList<BomItem>();
		// Must run before the branches below, because it looks up txt_actionbar_title and
		// buttonFavourite, which they use.
		setupActionBar();
		if((PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance()!=null)&&(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer!=null)){
		PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeRightNavDrawer();
		PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeLeftNavDrawer();
		}
		// Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called.
		setHasOptionsMenu(true);
		bitmapManager = new BitmapManager(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
		partDetailsResponseList = new ArrayList<String>();
		// Where-used path: when the holder says we came from where-used and also holds the table
		// JSON, no list is built and the held BomItem is opened directly.
		if(PartInfoHolder.getInstance().getPartImageInfo()!=null && PartInfoHolder.getInstance().getPartImageInfo().isFromWhereUsed()==true&&PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse()!=null)
		{
			jsonPartsCatalogTableContents = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse();
			if(jsonPartsCatalogTableContents != null) {
				
				Gson gson = new Gson();
				partsCatalogTableContents = gson.fromJson(jsonPartsCatalogTableContents, PartsCatalogTableContents.class);
				
				// Something is shown only when a BomItem is held; the flag is then cleared, so the
				// next creation builds the normal list.
				if(PartInfoHolder.getInstance().getPartImageInfo().getBomItem()!=null) {
					
					if(partsCatalogTableContents.getCode() != null) {
						txt_actionbar_title.setText(partsCatalogTableContents.getCode());
					}
					
					Gson gsonBom = new Gson();
					BomItem bom = gsonBom.fromJson(PartInfoHolder.getInstance().getPartImageInfo().getBomItem(), BomItem.class);
					loadHotSpotImageFragment(bom,PartInfoHolder.getInstance().getPartImageInfo().getPartImageId());
					PartInfoHolder.getInstance().getPartImageInfo().setIsFromWhereUsed(false);
				}
			}
		}else{
			
		// Normal path: the rows and the expandable list are built from the held JSON.
		if(PartInfoHolder.getInstance().getPartImageInfo()!=null&&PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse()!=null)
			jsonPartsCatalogTableContents = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse();
		
		if(jsonPartsCatalogTableContents != null) {
		
		Gson gson = new Gson();
		partsCatalogTableContents = gson.fromJson(jsonPartsCatalogTableContents, PartsCatalogTableContents.class);
		}
		
		loadPartNames();
		loadExpandableItemsData();
		txt_actionbar_title.setText(partsCatalogTableContents.getCode());
		
		}
		
		// Font loaded from assets for the back arrow button text.
		typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		
		// Returning false lets ExpandableListView carry out its default expand or collapse after
		// the flag is set.
		expandable_list_view.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				isParentClicked = true;
				return false;
			}   
		});
		
		expandable_list_view.setOnChildClickListener(new OnChildClickListener() {
			

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				isParentClicked = false;
				return false;
			}
		});
		// Assigns the field; setupActionBar only fills a local variable of the same name.
		back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		// When opened from Recents (any case), the back arrow closes the whole activity and the
		// favourite button stays hidden. Otherwise it delegates to the activity's onBackPressed.
		if(extras!=null && extras.getString("isFrom") !=null && extras.getString("isFrom").equalsIgnoreCase("Recents"))
		{
			// Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so the bar
			// shows just its custom view.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			back_arrow.setTypeface(typeFace);
			back_arrow.setVisibility(View.VISIBLE);
			back_arrow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			buttonFavourite.setVisibility(View.GONE);
		}else{
			back_arrow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		
		return view;
	}

	/**
	 * Walks three BOM levels (top items, their children, and those children's children) and
	 * appends one row per item to ll_sub_layout in pre-order, mirroring each row into
	 * partNamesList. Top items always get a row; deeper items get one only with a non-null code.
	 * Each parent row and its indicator carry a tag with the list of its direct child rows. For
	 * example, top item A with childless child B (code null) and child C, where C has child D,
	 * gives rows A, C, D at positions 0, 1, 2 and partNamesList [A, C, D].
	 */
	public void loadPartNames() {
		int parentCount = partsCatalogTableContents.getItems().size();
		View bomFirstView =null;
		List<View>  bomSecondViewsLIst; 
		ArrayList<View> parentViewList = new ArrayList<View>();
		for(int i=0;i<parentCount;i++)
		{
				partNamesList.add(partsCatalogTableContents.getItems().get(i).getBomItem());
				// Counts every child, including null-code ones that get no row, so the top
				// indicator shows whenever any child exists.
				int childCount = partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().size();
				bomFirstView = addTextViewToLayout(partsCatalogTableContents.getItems().get(i).getBomItem().getCode(), partsCatalogTableContents.getItems().get(i).getBomItem().getStructureName(),PartsCatalogConstants.PARTS_TABLE_HEADER_ONE,childCount);
				bomSecondViewsLIst = new ArrayList<View>();	
				
				for(int j=0;j<childCount;j++){
					View bomSecondView = null;
					if(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getCode()!=null)
					partNamesList.add(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j));
					int subChildCount = partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().size();
					
					if(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getCode()!=null){
					bomSecondView = addTextViewToLayout(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getCode(), partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getStructureName(),PartsCatalogConstants.PARTS_TABLE_HEADER_TWO,subChildCount);
					bomSecondViewsLIst.add(bomSecondView);
					}
					List<View>  bomThirdViewsList = new ArrayList<View>();
					for(int k=0;k<subChildCount;k++){
						if(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k).getCode()!=null){
							partNamesList.add(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k));
							bomThirdViewsList.add(addTextViewToLayout(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k).getCode(), partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k).getStructureName(),PartsCatalogConstants.PARTS_TABLE_HEADER_THREE,-1));
						}
					}
					// Only a child with a non-null code has a second-level view to carry its
					// grandchildren.
					if(bomSecondView!=null){
					bomSecondView.setTag(R.id.txtheadertwo, bomThirdViewsList);
				    bomSecondView.findViewById(R.id.txtindicator).setTag(R.id.txtheadertwo, bomThirdViewsList);
					}
				}	
			// Tagged on both the row and its indicator; indicatorLister reads the indicator's
			// copy.
			bomFirstView.setTag(R.id.txtheaderone, bomSecondViewsLIst);
			bomFirstView.findViewById(R.id.txtindicator).setTag(R.id.txtheaderone, bomSecondViewsLIst);
			parentViewList.add(bomFirstView);
		}
		// Restores expansion. The top row whose code matches hederOneCode is clicked open, then
		// within it the second-level row matching headerTwoCode. Rows start GONE, so one
		// performClick through indicatorLister shows them, and it stores the same code again.
		for (View bomFirsViews : parentViewList) {
			
				if(bomFirsViews.findViewById(R.id.txtindicator)!=null && (PartsCatalogGlobalResultDisplayActivity.hederOneCode !=null&&((String)bomFirsViews.findViewById(R.id.txtindicator).getTag(R.id.txtindicator)).equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.hederOneCode)))
				{
					bomFirsViews.findViewById(R.id.txtindicator).performClick();
					if(bomFirsViews.getTag(R.id.txtheaderone)!=null){
						List<View>  secondViewsList = (List<View>) bomFirsViews.getTag(R.id.txtheaderone);
					for (View bomSecondViews : secondViewsList) {
						
						if(bomSecondViews.findViewById(R.id.txtindicator)!=null && (PartsCatalogGlobalResultDisplayActivity.headerTwoCode !=null && ((String)bomSecondViews.findViewById(R.id.txtindicator).getTag(R.id.txtindicator)).equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.headerTwoCode)))
						{
							bomSecondViews.findViewById(R.id.txtindicator).performClick();
						}
					}
					}
					
				}
			}
	 	
	}
	
	/**
	 * Inflates one row for listLevel 1, 2 or 3, appends it to ll_sub_layout and returns it. Level
	 * 1 rows start visible; level 2 and 3 rows start GONE until an indicator reveals them. The
	 * row's plain tag is its index in ll_sub_layout, used by bomItemListener. The indicator's
	 * plain tag is the level, and for levels 1 and 2 its R.id.txtindicator tag is the part code.
	 * childCount only decides whether a level 1 or 2 indicator is made visible.
	 */
	public View addTextViewToLayout(final String partCode , String partName, int listLevel,int childCount)
	{
		LayoutParams txtLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 15-pixel top margin above each row; setMargins takes raw pixels.
		txtLayoutParams.setMargins(0, 15, 0, 0);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		Typeface typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		if(listLevel==1)
		{
			v = inflater.inflate(R.layout.layout_parttable_one, null);
			TextView txtheaderone= (TextView) v.findViewById(R.id.txtheaderone);
			TextView txtindicator= (TextView) v.findViewById(R.id.txtindicator);
			txtheaderone.setText(partName);
			txtindicator.setOnClickListener(indicatorLister);
			txtindicator.setTypeface(typeFace);
			txtindicator.setTag(listLevel);
			txtindicator.setTag(R.id.txtindicator, partCode);
			// Made visible only when there are children; otherwise its visibility is whatever the
			// inflated layout sets.
			if(childCount>0){
				txtindicator.setVisibility(View.VISIBLE);
			}
			// Highlights the row whose code matches the activity's selected item, compared without
			// regard to case.
			if((PartsCatalogGlobalResultDisplayActivity.seletedBomItem!=null)&&(partCode.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem))){
				txtheaderone.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemselectioncolor));
			}
		}else if (listLevel==2) {
			v = inflater.inflate(R.layout.layout_parttable_two, null);
			TextView txtheadertwo = (TextView) v.findViewById(R.id.txtheadertwo);
			TextView txtindicatortwo= (TextView) v.findViewById(R.id.txtindicator);
			txtheadertwo.setText(partName);
			txtindicatortwo.setTypeface(typeFace);
			txtindicatortwo.setTag(listLevel);
			txtindicatortwo.setTag(R.id.txtindicator, partCode);
			txtindicatortwo.setOnClickListener(indicatorLister);
			if(childCount>0){
				txtindicatortwo.setVisibility(View.VISIBLE);
			}
			if((PartsCatalogGlobalResultDisplayActivity.seletedBomItem!=null)&&(partCode.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem))){
				txtheadertwo.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemselectioncolor));
			}
			v.setVisibility(View.GONE);
		}else if (listLevel==3) {
			v = inflater.inflate(R.layout.layout_parttable_three, null);
			TextView txtheaderthree = (TextView) v.findViewById(R.id.txtheaderthree);
			TextView txtindicatorthree = (TextView) v.findViewById(R.id.txtindicator);
			txtheaderthree.setText(partName);
			txtindicatorthree.setTypeface(typeFace);
			txtindicatorthree.setTag(listLevel);
			txtindicatorthree.setOnClickListener(indicatorLister);
			v.setVisibility(View.GONE);
			if((PartsCatalogGlobalResultDisplayActivity.seletedBomItem!=null)&&(partCode.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem))){
				txtheaderthree.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemselectioncolor));
			}
		}
		if(v!=null)
		v.setLayoutParams(txtLayoutParams);
		
		ll_sub_layout.addView(v);
		// Rows are only ever appended here, so this index is the number of rows added before,
		// which matches this item's place in partNamesList.
		int position  = ll_sub_layout.indexOfChild(v);
		v.setTag(position);
		v.setOnClickListener(bomItemListener);
		
		return v;
		
	}
	
	private void initViews(View view) {
		
		expandable_list_view = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
		ll_sub_layout = (LinearLayout) view.findViewById(R.id.ll_sub_layout);
		
	}
	
	/**
	 * Gives PartsCatalogExpandableListAdapter one header per top item, named by its structure
	 * name, and a child list for the first header alone. For items [X, Y], where X has children P
	 * and Q, headers are [X, Y] and listDataChild holds X -> [P, Q].
	 */
	public void loadExpandableItemsData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		int parentCount = partsCatalogTableContents.getItems().size();
		for (int i = 0; i < parentCount; i++) {
			listDataHeader.add(partsCatalogTableContents.getItems().get(i).getBomItem().getStructureName());
		}
		// Only the first header gets a child list, and none when there are no items.
		int count = parentCount > 0 ? partsCatalogTableContents.getItems().get(0).getBomItem().getChildItems().size() : 0;
		List<String> partsCount;
		
			partsCount = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				// After the loop, the childBomItem field holds the last child visited.
				childBomItem = partsCatalogTableContents.getItems().get(0).getBomItem().getChildItems().get(i); 
				partsCount.add(childBomItem.getStructureName());
			}
			
			if(parentCount > 0)
			listDataChild.put(listDataHeader.get(0), partsCount);
		
			listAdapter = new PartsCatalogExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
			expandable_list_view.setAdapter(listAdapter);
	}
	/**
	 * Looks up the widgets of the action bar's custom view, colours the back arrow and the clear
	 * button, and leaves only the title visible. The search field, keyword strip, clear button and
	 * favourite button are hidden. Requires the activity's action bar to have a custom view set.
	 */
	private void setupActionBar() {
		actionBar = PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance()
				.getActionBar();
		// This local shadows the field of the same name; the field is assigned later in
		// onCreateView.
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(
				R.id.back_arrow);
		EditText searchEditText = (EditText) actionBar.getCustomView()
				.findViewById(R.id.searchfield);
		Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
		
		back_arrow.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));
		
		txt_actionbar_title.setVisibility(View.VISIBLE);
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.GONE);			
		buttnClearText.setVisibility(View.GONE);
		buttonFavourite.setVisibility(View.GONE);
	}

	/**
	 * Joins each app message's short description, each followed by a newline, into an Info dialog;
	 * for messages "A" and "B" the text is "A\nB\n". With null meta or no messages, nothing is
	 * shown.
	 */
	private void handleServiceFailure(ResponseMeta meta) {

		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0) {
			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			CommonUtilities
					.getInstance()
					.showDialog(
							PartsCatalogGlobalResultDisplayActivity
									.getPartsCatalogGlobalResultDisplayActivityInstance(),
							null, "Info", metaStr,
							"Ok");
		}

	}
	/**
	 * Expands or collapses the rows tagged on an indicator. A level 1 tap stores its code in
	 * hederOneCode and flips each second-level row; a row being hidden also hides its own
	 * third-level rows, so a reopened branch shows its grandchildren closed. A level 2 tap stores
	 * headerTwoCode and flips each third-level row. Level 3 indicators carry no child list, so
	 * their taps change nothing. Each row flips on its own state, and siblings stay in step only
	 * because they all start GONE.
	 */
	OnClickListener indicatorLister = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int listLevel = (Integer) v.getTag();
			if(listLevel== 1)
			{
				PartsCatalogGlobalResultDisplayActivity.hederOneCode= (String) v.getTag(R.id.txtindicator);
				List<View> childViews  = (List<View>) v.getTag(R.id.txtheaderone);
				
				if(childViews!=null && childViews.size() > 0)
				{
					for(View childView :childViews )
					{
						if(childView.getVisibility() == View.GONE)
						{
							childView.setVisibility(View.VISIBLE);
						}else{
							childView.setVisibility(View.GONE);
							if(childView.getTag(R.id.txtheadertwo)!=null){
							List<View> childViews1  = (List<View>) childView.getTag(R.id.txtheadertwo);	
								 if(childViews!=null && childViews.size() > 0)
								 {
									 for(View childViewid :childViews1 )
									 {
										 childViewid.setVisibility(View.GONE);
									 } 
								 }
							}
						
						}
					}
				}
				
			}
			
			if(listLevel== 2)
			{
				PartsCatalogGlobalResultDisplayActivity.headerTwoCode= (String) v.getTag(R.id.txtindicator);
				List<View> childViews  = (List<View>) v.getTag(R.id.txtheadertwo);
				
				if(childViews!=null && childViews.size() > 0)
				 {
					 for(View childView :childViews )
					 {
						if( childView.getVisibility() == View.GONE)
						{
							childView.setVisibility(View.VISIBLE);
						}else{
							childView.setVisibility(View.GONE);
						}
					 }
				 }
			}
		}
	};

	/**
	 * Maps the tapped row's position tag to partNamesList and asks GetPartandImageDetails for that
	 * item's details; a null entry is ignored.
	 */
	OnClickListener bomItemListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int position  = (Integer) v.getTag();
			if(partNamesList.get(position)!=null)
			getPartandImageDetails.getPartDetailsOfBomItem(partNamesList.get(position));
		}
	};
	
	/**
	 * Opens details for bomItem through the same call a row tap uses.
	 */
	public void loadHotSpotImageFragment(BomItem bomItem, int partImgId)
	{		
			getPartandImageDetails.getPartDetailsOfBomItem(bomItem);  
	}
	
	/**
	 * Writes nothing to outState; reopened branches survive instead in the activity's static
	 * header codes, which loadPartNames reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Adjusts menu items owned by the activity. The cart item follows the FEATURE_SHOW_CART
	 * privilege and refreshes its count when shown, the PDF print item is hidden and the catalog
	 * print item is shown. Each step is skipped when its item is null.
	 */
	public void onCreateOptionsMenu(android.view.Menu menu,
			MenuInflater inflater) 
	{
	super.onCreateOptionsMenu(menu, inflater);
	
	if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item != null) 
	{
		if(AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),"FEATURE_SHOW_CART")){
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(true);
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
			
		}else{
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(false);
		}
	}
	
	
	if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item != null) 
	{
		PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item.setVisible(false);
		
	}
	
	if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item != null) 
	{
		PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setVisible(true);
		
	}
	}
	
	/**
	 * Only printCatalog is handled here; returning false for other items leaves them to other
	 * handlers.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		boolean isHandled = false;
		
		if(item.getItemId() == R.id.printCatalog){
		    printPartsCatalog();
		  	isHandled = true;
	 	}
		return isHandled;
	}
	
	/**
	 * Asks the server to generate a PDF for this BOM, sending its id as entityId, with entityType
	 * "Bom" and service path "/generate/pdf". Nothing is sent without a parsed table and its id.
	 * On a SUCCESS status (any case), the first response item yields generatedPdfName and pdfName,
	 * which start DownloadPDFAttachment; any other status shows the joined app messages.
	 * Exceptions are printed and swallowed.
	 */
	private void printPartsCatalog(){
		try{
		if(partsCatalogTableContents != null && partsCatalogTableContents.getId() != null){
			Bundle callType = new Bundle();
			callType.putString("entityId", String.valueOf(partsCatalogTableContents.getId()));
			callType.putString("entityType", "Bom");
			callType.putString("serviceUrl", "/generate/pdf");
			new PdfDownloadAsyncTaskPost(getActivity(), callType,new PdfDownloadAsyncTaskListener() {
				
				@Override
				public void onDownloadCompleted(MizeResponse mizeResponse) {
					try {
						if(mizeResponse!=null && mizeResponse.getMeta()!=null){
							String jsonString = null;
							Gson gson = new Gson();
							if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
										if(mizeResponse.getItems()!=null){	
										// Serializing the item back to JSON gives a JSONObject for
										// it, whatever type Gson decoded it as.
										jsonString = gson.toJson(mizeResponse.getItems().get(0));
										JSONObject object = new JSONObject(jsonString);
										// JSONObject.getString throws when a key is missing, so a
										// missing name ends in the catch below rather than failing
										// this test.
										if(object.getString("generatedPdfName")!=null && object.getString("pdfName")!=null){
											
											new DownloadPDFAttachment(object.getString("generatedPdfName"),object.getString("pdfName")).execute();
										}
										}
					
							}else{
								String metaStr = "";
								for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++){
									metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(getActivity(), "", "Info", metaStr,"OK");
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}).execute();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the download off the UI thread behind a non-cancellable spinner, then saves and opens
	 * whatever arrived. generatedFileName is passed as the download url and fileName as the name.
	 */
	public class DownloadPDFAttachment extends AsyncTask<Void, Void, Void>{
    	 ProgressDialog progress;
    	 String generatedFileName;
    	 String fileName;
    	public DownloadPDFAttachment(String generatedFileName,String fileName) {
			this.generatedFileName = generatedFileName;
			this.fileName = fileName;
		}
    	@Override
	   	 protected void onPreExecute() {
	   		// The map is replaced before each download, so an empty map in onPostExecute means
	   		// this download stored nothing.
	   		mMapPartsCatalogImages = new HashMap<String, byte[]>();
	   		progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
	   		progress.setMessage("Loading Please wait...");
	        progress.setIndeterminate(false);
	        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progress.setCancelable(false);
	        progress.show();
	   	 }

		@Override
		protected Void doInBackground(Void... params) {
			try {
				downloadPDFAttachment(generatedFileName, fileName);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			// AsyncTask runs onPostExecute on the UI thread after doInBackground finishes, so the
			// map filled there is visible here.
			saveAttachments();
			if(mMapPartsCatalogImages.isEmpty()){
				CommonUtilities.getInstance().showDialog(getActivity(), "", "Info", "Unable to download the PDF.","OK");
			}
		}
    }
	/**
	 * Writes each downloaded file to storage under its key with BitmapManager, then opens it with
	 * ViewProjector. A failure stops the loop and is only printed.
	 */
	public void saveAttachments(){
		try{
			
			Iterator<Entry<String, byte[]>> it = this.mMapPartsCatalogImages.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, byte[]> entry = it.next();
				bitmapManager.copyInputStreamToFile(getActivity(), entry.getValue(), entry.getKey());
				System.out.println("##entryValue:"+(String.valueOf(entry.getValue())+","+entry.getKey()));
				ViewProjector.getInstance().openFile(entry.getKey(), getActivity());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//Download attachment from server
  	public void downloadPDFAttachment(String url,String FileName){
  		// Stores the result keyed by its file name with each "%20" turned into a space, so
  		// "a%20b.pdf" becomes "a b.pdf". A null attachment or an exception leaves the map
  		// unchanged, which onPostExecute reports as a failed download.
  		try{    	
  				FileAttachment attachment = null;
  					attachment = bitmapManager.downloadBitmap(url,FileName);
  					if(attachment != null){
  						mMapPartsCatalogImages.put(attachment.getFileName().replaceAll("%20", " "), attachment.getInputStream());
  						}
		}catch(Exception ex){
			ex.printStackTrace();
		}
  	  	
	}
}
