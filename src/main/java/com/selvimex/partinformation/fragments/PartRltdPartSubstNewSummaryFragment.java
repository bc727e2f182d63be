/*
 * Shows a two-row summary for a part substitute being created and lets the user open the editor
 * for either part. The substitute is read from the PartRelatedPartsubstDetails singleton. It is
 * cached in partSubstitute for the options menu, but the save button reads the singleton again on
 * each click. Tapping row 0 or 1 puts the substitute editor or the comments editor into
 * partsubst_container. The fragment also takes over the activity's static close icon and the back
 * key, and both finish the activity.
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
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartSubstNewSummaryFragment extends Fragment {
    private ArrayList<String> listItems;
    private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;
    private ListView list_partsubstitute;
    private Typeface typeFace;
    private Button btn_save;
    /**
     * Snapshot taken in onCreateView; delete, save and copy from the options menu act on this
     * object, so if the singleton is later given a different substitute the menu still uses this
     * one.
     */
    PartSubstitute partSubstitute;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_part_rltd_part_subst_new_summary, container, false);
        list_partsubstitute=(ListView)view.findViewById(R.id.list_partsubstitute);
        btn_save=(Button) view.findViewById(R.id.btn_save);

        CXBranding.getInstance().setButtonColor(getActivity(),btn_save);

        // The icon font is needed because txtcrossimg shows a glyph string resource rather than
        // plain text.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        partSubstitute=PartRelatedPartsubstDetails.getInstance().getPartSubstitute();

        // Row order is fixed by onListItemClick: index 0 must stay the substitute row and index 1
        // the comments row, or taps open the wrong editor.
        listItems = new ArrayList<String>();
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartsubstitute,R.string.partsubstitute)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclcomments,R.string.comments)));

        // Without this call onOptionsItemSelected below would never receive the delete, save and
        // copy items.
        setHasOptionsMenu(true);
        partRltdPartKitSummaryAdapter =new PartRltdPartKitSummaryAdapter(getActivity(),listItems);
        list_partsubstitute.setAdapter(partRltdPartKitSummaryAdapter);

        list_partsubstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the singleton at click time rather than the cached field; when it holds
                // null the click does nothing and shows no message.
                if(PartRelatedPartsubstDetails.getInstance().getPartSubstitute()!=null){
                    PartActionHandler.getInstance().savePartSubstituteObject(PartRelatedPartsubstDetails.getInstance().getPartSubstitute(),getActivity());
                }



            }
        });
        addBackKeyListener(view);
        // txtcrossimg is a static view shared through the activity class, so whichever fragment
        // sets it last decides its glyph and click action; here it becomes a close icon that
        // finishes the activity.
        PartRltdPartSubstNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
        PartRltdPartSubstNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
	}
    private void onListItemClick(int position) {

        // Only positions 0 and 1 are handled; any other position falls through and does nothing.
        switch (position) {
            case 0:
                moveToSelectedFragment(new PartRltdNewPartSubstFragment());

                break;

            case 1:
                moveToSelectedFragment(new PartRltdNewSubstCommentFragment());
                break;


        }

    }

    /**
     * Creates a fresh transaction per navigation and hands it, with the manager, to
     * NavigationHandler to place the fragment in partsubst_container.
     */
    private void moveToSelectedFragment(Fragment fragment) {

        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.partsubst_container,
                getFragmentManager(), fragmentTransaction, fragment);

    }

    public void addBackKeyListener(View view) {

        // The root view must be focusable in touch mode and hold focus, or its OnKeyListener never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP finishes once per press; returning false for every
                // other key lets the system handle it normally.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // finish activity from here
                    getActivity().finish();
                    return true;

                } else {

                    return false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

         if (item.getItemId() == R.id.delete) {
            if(partSubstitute!=null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), getActivity(), "/part/substitute/delete");
            }

            // Reported as handled even when partSubstitute is null and nothing was deleted; the
            // save branch does the same.
            handled = true;
        } else if (item.getItemId() == R.id.save) {
             if(partSubstitute!=null) {
                 PartActionHandler.getInstance().savePartSubstituteObject(partSubstitute, getActivity());
             }

            handled = true;
        } else if (item.getItemId() == R.id.copy && partSubstitute!=null) {
             PartActionHandler.getInstance().openPartSubstituteInCopyMode(getActivity(),partSubstitute);

            handled = true;
        }

        return handled;
    }
}
