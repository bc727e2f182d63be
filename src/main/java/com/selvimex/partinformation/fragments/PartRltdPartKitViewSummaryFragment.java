/*
 * Lists the four sections of a part kit (part kit, kit items, comments and attachments) and opens
 * the chosen section fragment in container_viewframe. Unlike the section fragments, it takes the
 * kit from the PartRelatedPartKitDetails singleton, not from the intent extra. It rebinds the
 * activity's static txtcrossimg to a close icon that finishes the activity, and a key listener on
 * its root view does the same for the back key. The edit button and the options menu pass the kit
 * to PartActionHandler.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartKitViewSummaryFragment extends Fragment{

	private ListView list_partkit;
	private Button btnedit;
	/**
	 * The order of these entries must match the cases in onListItemClick, because a row's position
	 * selects the fragment to open.
	 */
	private ArrayList<String> listItems ;
	private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;
	 private Typeface typeface;
	 
	PartKit partKit;
    	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_part_rltd_part_kit_view_summary, container, false);

		setHasOptionsMenu(true);
	    list_partkit = (ListView) view.findViewById(R.id.list_partserial);
	    btnedit = (Button) view.findViewById(R.id.btnedit);
	    // Read once per view creation from the shared singleton, so the kit shown here is whatever
	    // that singleton holds at that moment.
	    partKit = PartRelatedPartKitDetails.getInstance().getPartKit();
	    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
	    
	    listItems = new ArrayList<String>();
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems, R.string.partkititems)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments)));
       
        partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter(getActivity(), listItems);
    	list_partkit.setAdapter(partRltdPartKitSummaryAdapter);
		list_partkit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(position);
			}
		});
		
		btnedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires only a non-null kit, not an id, and passes 0 as the mode argument.
				if (partKit != null) {
                    PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit,0);
                }
			}
		});
	
	  addBackKeyListener(view);
	  
	  PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
	  PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeface);

	  PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    });
	  
	  return view;
	}
	
	/**
	 * Maps list positions 0 to 3 to the part kit, items, comments and attachments fragments; any
	 * other position does nothing, so a new row needs a matching case here.
	 */
	private void onListItemClick(int position) {
		switch (position) {
		case 0:
			moveToSelectedFragment(new PartRltdPartKitViewPartKitFragment());
			break;
		case 1:
			moveToSelectedFragment(new PartRltdPartKitViewKitItemsFragment());
			break;
		case 2:
			moveToSelectedFragment(new PartRltdPartKitCommentsViewFragment());
			break;
		case 3:
			moveToSelectedFragment(new PartRltdPartKitViewAttachmentFragment());
			break;

		default:
			break;
		}
	}
    
    /**
     * Hands a new fragment to NavigationHandler with container_viewframe, the same container that
     * the section fragments' arrows target.
     */
    private void moveToSelectedFragment(Fragment fragment) {
		NavigationHandler navigationHandler = NavigationHandler.getInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		navigationHandler.navigateToFragment(R.id.container_viewframe,
				getFragmentManager(), fragmentTransaction, fragment);
	}
		
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
			// Starts true, so a matched menu id reports the item as handled even when a null check
			// skips the action. Delete needs a kit id, while edit needs only a non-null kit and
			// passes 0.
			boolean result = true;

            if (item.getItemId() == R.id.delete) {
                if(partKit != null && partKit.getId() != null) {
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), getActivity(), "/part/kit");
                }
            } else if (item.getItemId() == R.id.edit){
                if(partKit != null ) {
                    PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit, 0);
                }
            } else if(item.getItemId() == R.id.copy){
                PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
            }  else {
                result = false;
            }

			return result;
		}

	public void addBackKeyListener(View view) {
		// The root view is made focusable in touch mode and given focus so that it receives key
		// events; without focus, the OnKeyListener below is not called.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = true;
				// Only the ACTION_UP of the back key finishes the activity and returns true. For
				// example, one back press gives ACTION_DOWN, which returns false and passes on,
				// then ACTION_UP, which finishes the activity. Every other key returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
				} else {
					result = false;
				}

				return result;
			}
		});
	}

}
