/*
 * Adjusts the shared settings screen by hiding the email-notification row and showing a profile
 * row that opens AgcoProfileFragment. The isNext flag links the two: the profile click sets it,
 * and onPause reads it. When leaving through the profile row, onPause keeps standard navigation
 * and clears the flag. On any other exit, it restores tabs or standard mode from navMode.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.AppSettingsFragment;

public class AgcoAppSettingsFragment extends AppSettingsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        layEmailNotification.setVisibility(View.GONE);
        layProfile.setVisibility(View.VISIBLE);
        layProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Marks this pause as a move to the profile screen, so onPause keeps standard mode
                // instead of going back to tabs.
                isNext=true;
                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                AgcoProfileFragment newFragment = new AgcoProfileFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, null);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if(isNext){
            MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            isNext=false;
        }else{
            // A navMode of "0" restores standard navigation, and any other value restores tabs.
            if(navMode.equals("0"))
                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            
            else
                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
    }

}
