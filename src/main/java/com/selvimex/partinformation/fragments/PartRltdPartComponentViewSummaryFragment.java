/*
 * Summary screen of a part component. It lists three localized entries (part component, comments,
 * attachments), and the tapped position picks the fragment placed in container_compframe. The
 * component is read from PartRelatedPartComponentDetails. The edit button and the options menu
 * route to PartActionHandler with mode argument 0. Both the activity's static cross button and the
 * hardware back key finish the activity.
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
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.adapter.PartRltdPartSubstituteSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartComponentViewSummaryFragment extends Fragment {

	 private   ListView list_partcomponent;
	 /**
	  * Labels are in a fixed order, and onListItemClick maps positions 0, 1 and 2 to fragments by
	  * this order.
	  */
	 private   ArrayList<String> listItems;
	 private   PartRltdPartSubstituteSummaryAdapter partRltdPartSubstituteSummaryAdapter;
	 private   Typeface typeFace;
	 private   Button btn_edit;
	 PartComponent partComponent;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View part_component_vw_base_view = inflater.inflate(R.layout.fragment_part_rltd_part_component_view_summary, container, false);

		 list_partcomponent = (ListView) part_component_vw_base_view.findViewById(R.id.list_partcomponent);
		btn_edit = (Button) part_component_vw_base_view.findViewById(R.id.btn_edit);
		
		// Read once at view creation. The edit button and the menu actions all act on this
		// reference.
		partComponent  = PartRelatedPartComponentDetails.getInstance().getPartComponent();
		
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		listItems = new ArrayList<String>();
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments)));
		// The adapter is given the three labels built above.
		partRltdPartSubstituteSummaryAdapter = new PartRltdPartSubstituteSummaryAdapter(getActivity(), listItems);
		list_partcomponent.setAdapter(partRltdPartSubstituteSummaryAdapter);
		list_partcomponent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				onListItemClick( position);
			}
		});
        // Must be called on the root view so that a back press on this screen ends the activity.
        addBackKeyListener(part_component_vw_base_view);
        setHasOptionsMenu(true);
        
        btn_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The button does nothing when no component is held.
				if (partComponent != null)
				{
					PartActionHandler.getInstance().openPartComponentEditMode(getActivity(), partComponent,0);
				}
				
			}
		});
        
        	// Set to the close icon with a listener that ends the activity. The section fragments
        	// turn the same shared button into a back arrow leading here.
        	PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
		PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		return part_component_vw_base_view;
	}

	private void onListItemClick(int index) {
		// Position 2 opens the attachments fragment. Any other position does nothing.
		switch (index) {
		case 0:
			moveToSelectedFragment(new PartRltdComponentViewFragment());
			break;
		case 1:
			moveToSelectedFragment(new PartRltdPartComponentCommentsViewFragment());
			break;
		case 2:
			moveToSelectedFragment(new PartRltdPartComponentViewAttachmentFragment());
			break;
		default:
			break;
		}
	}

	/**
	 * Each section replaces content in container_compframe, leaving this summary's frame as it is.
	 */
	private void moveToSelectedFragment(Fragment inpFragmnet) {

			NavigationHandler navHandler = NavigationHandler.getInstance();
			FragmentTransaction tstn = getFragmentManager().beginTransaction();
			navHandler.navigateToFragment(R.id.container_compframe, getFragmentManager(), tstn, inpFragmnet);
	
	}
	
	public void addBackKeyListener(View inpView)
	{
			// The view must be focusable and focused to receive key events through its
			// OnKeyListener.
			inpView.setFocusableInTouchMode(true);
	        inpView.requestFocus();
	        inpView.setOnKeyListener( new View.OnKeyListener() {

	            @Override
	            public boolean onKey( View v, int keyCode, KeyEvent event )
	            {
	                // Reacting only on ACTION_UP makes one press finish the activity once.
	                // Returning true consumes the back key, and every other key returns false.
	                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
	                {
	                	getActivity().finish();
	                	return true;
	                }
	                return false;
	            }
	        } );
	}
	
	
	/**
	 * Same dispatch as the section fragments, except edit passes 0. Copy is reported handled only
	 * when the component has an id.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		
		if(item.getItemId() == R.id.delete){
			
			if(partComponent!=null && partComponent.getId()!=null){
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(), "/partComponent/delete");
			}		
			
			handled = true;
		
		}else if(item.getItemId() == R.id.edit){
			
			if(partComponent!=null){
				PartActionHandler.getInstance().openPartComponentEditMode(getActivity(), partComponent, 0);
			}
						
			handled = true;		
			
		}
		
		else if(item.getItemId() == R.id.copy){			
			
			if(partComponent!=null && partComponent.getId()!=null){				
				PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);
				handled = true;
			}
			
		}

		return handled;
		
	}


}
