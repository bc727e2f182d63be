/*
 * Shows the activity's bottom bar only when internet is available, then builds the view exactly as
 * HomeFragment does.
 */
package com.selvimex.channelconnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;

public class CustomeDownloadFragment extends HomeFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked once per view creation, so the bar's visibility reflects connectivity at that
        // moment and is not changed later by this class.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.VISIBLE);
        } else {
            ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
