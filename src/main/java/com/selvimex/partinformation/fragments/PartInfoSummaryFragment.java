/*
 * Turns the JSON in the activity's partObj extra into an ordered list of section rows for one part
 * and shows it both in the main list and in a left-drawer list that share one adapter. A tapped
 * row's key goes to onListItemClick, which opens the matching section fragment. The static
 * instance, set in onCreateView, lets open section fragments step to the previous or next row by
 * key, so onCreateView must have run before their arrow buttons work. On this screen, the back key
 * and the activity's cross button both finish the activity.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoListAdapter;
import com.selvimex.partinformation.common.PartInfoDomain;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PartInfoSummaryFragment extends Fragment {
	/**
	 * Rows in display order. The next and previous arrow steps follow this same order, so the
	 * order in which prepareListData appends rows is the order the arrows walk.
	 */
	public ArrayList<PartInfoDomain> partInfoList;
	Part part;
	private ListView list_partinfo,list_partinfo_leftdrawerview;
	/**
	 * Assigned on every onCreateView, so it refers to the latest summary view created. Section
	 * fragments read the row order through it.
	 */
	public static PartInfoSummaryFragment instance;
	public static LinkedHashMap<String, String> partListItemsMap;
	ListAdapter partInfoListAdapter;
	/**
	 * Font loaded from the app's assets. The cross button's text is drawn in it.
	 */
	Typeface typeFace;
	
    LinearLayout ll_list_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_info_summary, container, false);
        ll_list_layout = (LinearLayout) view.findViewById(R.id.ll_list_layout);
		instance = this;
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Inflated without a parent. Its list is handed to the navigation drawer below rather than
        // placed in this fragment's layout.
        View mzleftListview = inflater.inflate(R.layout.mzinboxlist_layout, null);
        list_partinfo_leftdrawerview = (ListView) mzleftListview.findViewById(R.id.listviewInbox);
        list_partinfo = (ListView) view.findViewById(R.id.list_partinfo);
        
        // Rows and listeners are set only when the intent has extras and a non-null partObj.
        // Otherwise both lists stay without an adapter.
        if(PartInformationActivity.getInstance().getIntent().getExtras() != null && PartInformationActivity.getInstance().getIntent().getStringExtra("partObj") != null) {
    		prepareListData(PartInformationActivity.getInstance().getIntent().getStringExtra("partObj"));
            if(partInfoList != null && partInfoList.size() > 0) {
            	// One adapter serves both the main list and the drawer list, so one
            	// notifyDataSetChanged redraws both.
            	partInfoListAdapter  = new PartInfoListAdapter(PartInformationActivity.getInstance(), PartInformationActivity.getInstance().getIntent().getStringExtra("part_code"), partListItemsMap, partInfoList);
                list_partinfo.setAdapter(partInfoListAdapter);
                list_partinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The clicked row's tag is read as the section key. The position and id
                        // arguments are not used.
                        onListItemClick(view.getTag().toString());
                    }
                });
                
                list_partinfo_leftdrawerview.setAdapter(partInfoListAdapter);
                list_partinfo_leftdrawerview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position,
		                                    long id) {
		            	// The drawer is closed before the section fragment is opened.
		            	PartInformationActivity.getInstance().mzNavigationdrawer.closeLeftDrawer();
		                onListItemClick(view.getTag().toString());
		            }
		        });
            } 
        } 
        addBackKeyListener(view);
        
        // The cross button belongs to the activity and is shared by all screens. Here it finishes
        // the activity, while a section fragment such as PartKitItemsFragment rebinds it to return
        // to a new summary.
        if(PartInformationActivity.txtcrossimg != null && PartInformationActivity.getInstance() != null && PartsCatalogSpecs.getInstance().getActivityInstance() != null){
			PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.BESIDE_TITLE_CROSS2));
			PartInformationActivity.txtcrossimg.setTypeface(typeFace);
			PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			// The drawer list is added first and then the left drawer is removed while the summary
			// shows. Section fragments call enableLeftNavDrawer when they open.
			if(PartInformationActivity.getInstance().mzNavigationdrawer != null && list_partinfo_leftdrawerview != null) {
				PartInformationActivity.getInstance().mzNavigationdrawer.addLeftNavDrawer(list_partinfo_leftdrawerview);
				PartInformationActivity.getInstance().mzNavigationdrawer.removeLeftNavDrawer();
			}
        }
        
        return view;
    }

    /** Draws the sections again, so that their counts are read again (after a related record is saved). */
    public void refreshCounts() {
        // instanceof is also false while the adapter is null (no partObj or no rows), so the call
        // is then a no-op.
        if (partInfoListAdapter instanceof PartInfoListAdapter) {
            ((PartInfoListAdapter) partInfoListAdapter).notifyDataSetChanged();
        }
    }
    
    /**
     * Appends rows in a fixed order: the part row, then price, availability and attribute rows
     * from the nested part object, then kit-item and substitute rows for non-empty arrays, and
     * last the related-record rows chosen by feature flag, client and the isFromInventory
     * argument. Any exception is printed and keeps the rows added before it. For example, invalid
     * JSON throws at the JSONObject constructor and leaves the list empty.
     */
    private void prepareListData(String partInfoObj) {
		try {
			partInfoList = new ArrayList<PartInfoDomain>();
			if(partInfoObj != null) {
				JSONObject obj;
				obj = new JSONObject(partInfoObj);
				if(obj != null && obj.getJSONObject("part") != null) {
					//Add part key and description
					partInfoList.add(getPartInfoDetail("PRTKEY", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpart, R.string.part), false, true));
					// The PRTKEY row is already added, so it stays listed even if this Gson
					// mapping throws.
					part = new Gson().fromJson(obj.getJSONObject("part").toString(), Part.class);
					// With the feature off, availability and price rows need only non-null lists,
					// so an empty price list still gets a row. With the feature on, availability
					// is not listed here and price needs at least one entry.
					if (!AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
						if(part != null && part.getPartAvailabilities() != null)
							partInfoList.add(getPartInfoDetail("PRTAVLBLE", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartavaile, R.string.partavail), false, true));

						if(part != null && part.getPartPrices() != null)
							partInfoList.add(getPartInfoDetail("PRTPRICE", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice), false, true));
					} else {
						if(part != null && part.getPartPrices() != null) {
							if(part.getPartPrices().size() != 0)
					    	partInfoList.add(getPartInfoDetail("PRTPRICE", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice), false, true));
						}
					}
					if(part.getPartAttributes() != null) {
						if(part.getPartAttributes().size() != 0)
					    	partInfoList.add(getPartInfoDetail("PRTATTR", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartattribut, R.string.partattribut), false, true));
					}
						
				}

				// optJSONArray returns null when the key is absent, so a missing array only skips
				// its own row.
				if(obj.optJSONArray("partKitItems") != null) {
					if(obj.optJSONArray("partKitItems").length() != 0)
						partInfoList.add(getPartInfoDetail("PRTKITITEMS", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems, R.string.partkititems), false, true));
				}

				if(obj.optJSONArray("partSubstitutes") != null) {
					if(obj.optJSONArray("partSubstitutes").length() != 0)
						partInfoList.add(getPartInfoDetail("PRTSUBST", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute), false, true));
				}
				// From inventory, an hp client gets where-used and stock-item rows without the
				// feature check. Other clients need the feature flag and get a serial row, plus
				// stock items with PARTS_STOCK_ITEM access. These related rows pass true for the
				// count flag, unlike the rows above.
				if(getArguments() != null && getArguments().getBoolean("isFromInventory")) {
					if (Utils.getInstance().isAClient("hp")) {
						partInfoList.add(getPartInfoDetail("PRTRLTDWHRUSE", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused), true, true));
						partInfoList.add(getPartInfoDetail("PRTSTKITM", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcl_part_stock_item, R.string.partstockitem), true, true));
					} else if (AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
						partInfoList.add(getPartInfoDetail("PRTRLTDSERIAL", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial), true, true));
						if (AccessControlManager.getInstance().isAccessAllowed(PartsCatalogSpecs.getInstance().getActivityInstance(), "PARTS_STOCK_ITEM", null, null)) {
							partInfoList.add(getPartInfoDetail("PRTSTKITM", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcl_part_stock_item, R.string.partstockitem), true, true));
						}
					}
				} else {				
					// Outside inventory, the related rows come only with the feature flag, in the
					// order kit, serial, substitute, component, where-used. Stock items come last,
					// when PARTS_STOCK_ITEM access is allowed.
					if (AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
						partInfoList.add(getPartInfoDetail("PRTRLTDKIT", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit), true, true));
						partInfoList.add(getPartInfoDetail("PRTRLTDSERIAL", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial), true, true));
						partInfoList.add(getPartInfoDetail("PRTRLTDSUBST", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute), true, true));
						partInfoList.add(getPartInfoDetail("PRTRLTDCMPNT", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent), true, true));
						partInfoList.add(getPartInfoDetail("PRTRLTDWHRUSE", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused), true, true));
						if (AccessControlManager.getInstance().isAccessAllowed(PartsCatalogSpecs.getInstance().getActivityInstance(), "PARTS_STOCK_ITEM", null, null)) {
							partInfoList.add(getPartInfoDetail("PRTSTKITM", LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcl_part_stock_item, R.string.partstockitem), true, true));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one row: the key is what onListItemClick switches on, the name is the localized label
	 * shown, and isCountShow sets the row's count-visibility flag.
	 */
	private PartInfoDomain getPartInfoDetail(String key, String name, boolean isCountShow, boolean isShow) {
		PartInfoDomain partInfoDomain = new PartInfoDomain();
		partInfoDomain.setKey(key);
		partInfoDomain.setName(name);
		partInfoDomain.setIsVisibleCount(isCountShow);
		
		return partInfoDomain;
	}
	
	/**
	 * Finds currentFrgKey case-insensitively and opens the row after it. The loop stops before the
	 * last index, so the last row or an unknown key opens nothing. Example: with rows PRTKEY,
	 * PRTPRICE, PRTATTR, the key prtprice matches index 1 and PRTATTR opens.
	 */
	public void moveToNextFragment(String currentFrgKey) {
		String nextFragKey = null;
		if(partInfoList == null || partInfoList.size() <= 0)
			return;
		for(int count = 0; count < partInfoList.size()-1; count++) {
			if(partInfoList.get(count) != null && partInfoList.get(count).getKey() != null && partInfoList.get(count).getKey().equalsIgnoreCase(currentFrgKey)) {
				nextFragKey = partInfoList.get(count+1).getKey();
				break;
			}
		}
		if(nextFragKey != null)
			onListItemClick(nextFragKey);
	}
	
	/**
	 * Scans from the end down to index 1, so the first row has no previous row. Example: with rows
	 * PRTKEY, PRTPRICE, PRTATTR, the key PRTATTR matches index 2 and PRTPRICE opens, while the key
	 * PRTKEY opens nothing.
	 */
	public void moveToPrevFragment(String currentFrgKey) {
		String prevFragKey = null;
		if(partInfoList == null || partInfoList.size() <= 0)
			return;
		for(int count = partInfoList.size()-1; count > 0; count--) {
			if(partInfoList.get(count) != null && partInfoList.get(count).getKey() != null && partInfoList.get(count).getKey().equalsIgnoreCase(currentFrgKey)) {
				prevFragKey = partInfoList.get(count-1).getKey();
				break;
			}
		}
		if(prevFragKey != null)
			onListItemClick(prevFragKey);
	}
	
	/**
	 * Opens the fragment that matches the given item key
	 */
	public void onListItemClick(String fragmentName) {
		// The string switch is case-sensitive, so a key that matches no case does nothing, and a
		// null key throws NullPointerException. Each call opens a newly created fragment instance.
		switch (fragmentName) {
		case "PRTKEY":
			moveToSelectedFragment(new PartInfoFragment());
			break;

		case "PRTPRICE":
			moveToSelectedFragment(new PartPriceFragment());
			break;

		case "PRTAVLBLE":
			moveToSelectedFragment(new PartAvailablityFragment());
			break;

		case "PRTATTR":
			moveToSelectedFragment(new PartAttributeFragment());
			break;

		case "PRTKITITEMS":
			moveToSelectedFragment(new PartKitItemsFragment());
			break;

		case "PRTSUBST":
			moveToSelectedFragment(new PartSubstituteFragment());
			break;

		case "PRTRLTDKIT":
			moveToSelectedFragment(new PartRltdPartKitFragment());
			break;

		case "PRTRLTDSERIAL":
			moveToSelectedFragment(new PartRltdPartSerialFragment());
			break;

		case "PRTRLTDCMPNT":
			moveToSelectedFragment(new PartRltdPartComponentFragment());
			break;

		case "PRTRLTDWHRUSE":
			moveToSelectedFragment(new PartRltdPartWhereUsedFragment());
			break;

		case "PRTRLTDSUBST":
			moveToSelectedFragment(new PartRltdPartSubstituteFragment());
			break;
		case "PRTSTKITM":
			moveToSelectedFragment(new PartRltdPartStockItemFragment());
			break;
		}

	}
	
	/**
	 * 
	 * @param selectedFragment switches current fragment to selected one
	 */
	private void moveToSelectedFragment(Fragment selectedFragment) {
		NavigationHandler navigationHandler = NavigationHandler.getInstance();
		// Each call begins a new transaction from this fragment's manager and passes it, with the
		// activity's manager, to NavigationHandler for container_frame.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();	
		navigationHandler.navigateToFragment(R.id.container_frame, PartInformationActivity.getInstance().getFragmentManager(), fragmentTransaction, selectedFragment);
	}
	
	public void addBackKeyListener(View view) {
		// The root view is made focusable in touch mode and focused so that it can receive key
		// events; without focus, the key listener is not called.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                	// Only the back key's ACTION_UP finishes the activity and is consumed. Its
                	// ACTION_DOWN and all other keys return false and pass on.
                	if(event.getAction() == KeyEvent.ACTION_UP){
                		getActivity().finish();
                		return true;
                	}
                } 
                return false;
            }
        } );
	}
}
