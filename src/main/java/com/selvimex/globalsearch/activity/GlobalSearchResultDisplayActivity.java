/*
 * Hosts the global search screen. onCreate applies branding and publishes the activity through a
 * static instance. It then builds static lookup tables of searchable smart blocks from the offline
 * ACL list, styles a custom action bar, and hands the intent extras to a SearchKeyWordsFragment
 * placed in the result container. The maps and search fields are public static, so they outlive
 * any one activity instance, and each onCreate rebuilds the label tables and resets the default
 * smart block.
 */
package com.selvimex.globalsearch.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.globalsearch.fragment.SearchKeyWordsFragment;

import java.util.LinkedHashMap;
import java.util.List;

public class GlobalSearchResultDisplayActivity extends Activity{
	private MyDataBaseHelper mydbhelper;
	Bundle extras ;
	/**
	 * Static, so every instance and the getter and setter below share one value.
	 */
	public static  String selectedSmartBlock;
	public static GlobalSearchResultDisplayActivity globalSearchResultDisplayActivity;
	/**
	 * Maps an upper-cased smart block source to its index in gsSBHashMap.
	 */
	public static LinkedHashMap<String, Integer> gsSBLabelSrc;
	/**
	 * Maps that same index to the smart block's display label.
	 */
	public static LinkedHashMap<Integer, String> gsSBLabels;
	public   static String smartBlockToSearch="";
	public   static int smartBlockIndex=-1;
	
	/**
	 * Replaced in onCreate by the offline holder's ACL list. Each entry is a list whose element 0
	 * is the source and element 1 is the label.
	 */
	public static LinkedHashMap<Integer, List> sbItemsHashMap = new LinkedHashMap<Integer, List>();
	public static LinkedHashMap<Integer, List> gsSBHashMap = new LinkedHashMap<Integer, List>();

	public String getSelectedSmartBlock() {
		return selectedSmartBlock;
	}

	public void setSelectedSmartBlock(String selectedSmartBlock) {
		this.selectedSmartBlock = selectedSmartBlock;
	}

	public static GlobalSearchResultDisplayActivity getInstance(){
		return globalSearchResultDisplayActivity;
	}
	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.activity_global_search_result_disaplay);
		// Stored before the tables are built, so getInstance returns this activity from then on.
		globalSearchResultDisplayActivity = this;
		mydbhelper = new MyDataBaseHelper(this);
		sbItemsHashMap=CDBOfflineDataHolder.getInstance().getAclList();
		
				// Both label tables are cleared here, so the check below always passes and the
				// tables are rebuilt on every onCreate.
				this.gsSBLabelSrc=null;
				this.gsSBLabels=null;
				if(this.gsSBLabelSrc==null && this.gsSBLabels==null){
			this.gsSBLabelSrc=new LinkedHashMap<String,Integer>();
			this.gsSBLabels=new LinkedHashMap<Integer,String>();
			int i=0;int j=0;
				
				if(this.sbItemsHashMap!=null){
					// j walks every ACL entry, while i counts only the kept ones, so kept entries
					// get dense indices. Example: entries 0 to 3 with entry 1 labelled "Calendar"
					// put entries 0, 2 and 3 under indices 0, 1 and 2.
					while(j<this.sbItemsHashMap.size()){
						String sbName = (String) this.sbItemsHashMap.get(j).get(1);
						
						// these smart blocks are left out of the global search
						if(sbName.equalsIgnoreCase("Calendar") || sbName.equalsIgnoreCase("Locator")
								 || sbName.equalsIgnoreCase("Live Support") || sbName.equalsIgnoreCase("Compaign")){
							
						} else { 
							this.gsSBHashMap.put(i, this.sbItemsHashMap.get(j));
							
							this.gsSBLabelSrc.put(((String) this.sbItemsHashMap.get(j).get(0)).toUpperCase(), i);
							this.gsSBLabels.put(i, (String) this.sbItemsHashMap.get(j).get(1));
							i++;
						}
						j++;
					}
					if(this.gsSBHashMap!=null && this.gsSBHashMap.size()>0){
						// The first kept smart block becomes the default search target and is also
						// stored as the selected NavMenu in the offline holder.
						this.smartBlockToSearch=((String) this.gsSBHashMap.get(0).get(0)).toUpperCase();
						NavMenu navMenu = new NavMenu();
						navMenu.setItemSrc(this.gsSBHashMap.get(0).get(0).toString());
						navMenu.setItemName(this.gsSBHashMap.get(0).get(1).toString());
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenu);
					}

				}
		
		}
		
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		mInflater.inflate(R.layout.search_actionbar_in_keywords_fragment, null);
		ActionBar  actionBar = getActionBar();
		actionBar.setCustomView(R.layout.search_actionbar_in_keywords_fragment);
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		Button button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
		Button button_favourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		Button button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		
		CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_favourite);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
	
		extras = getIntent().getExtras();
		if(extras != null){
			
			// Expects "type_of_search" to be present whenever there are extras. Only
			// "lookup_search" sets go_to_results to 1, and any other value sets it to 0.
			if(extras.getString("type_of_search").equals("lookup_search")){
				extras.putInt("go_to_results", 1);
			} else {
				extras.putInt("go_to_results", 0);
			}
			final SearchKeyWordsFragment fragment_search_by_keywords = new SearchKeyWordsFragment();
			fragment_search_by_keywords.setArguments(extras);
			// Replaces whatever fragment is in display_result, so repeated creation never stacks
			// fragments.
			getFragmentManager().beginTransaction().replace(R.id.display_result, fragment_search_by_keywords).commit();
		}
		
	
	
	}
	
	
	public MyDataBaseHelper getMydbhelper() {
		return mydbhelper;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
