/*
 * Supplies the fragments of a pager of up to two pages. Position 0 is a HomeFragment, which
 * receives the constructor's bundle as arguments when one is given, and position 1 is a
 * CustomQuickViewFragment. getCount reduces the pager to the home page alone when
 * AccessControlManager reports any of three features for the context.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.LayoutInflater;

import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CustomPagerAdapter extends FragmentPagerAdapter {
    LayoutInflater mLayoutInflater;
    Bundle m_Bundle = null;
    Context mContext;

    /**
     * Leaves mContext and m_Bundle null, yet getCount still passes mContext to
     * AccessControlManager.
     */
    public CustomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public CustomPagerAdapter(Context context, FragmentManager fm, Bundle bundle) {
        super(fm);
        m_Bundle = bundle;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 return null; getCount never reports more than 2 pages, so
        // the pager does not request them.
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                if (m_Bundle != null)
                    ((HomeFragment) fragment).setArguments(m_Bundle);
                break;
            case 1:
                fragment = new CustomQuickViewFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Any one of the three features is enough: with only FEATURE_DISABLE_HOME_PAGER included,
        // the count is 1 and just the home page is shown.
        if (AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_ELECTROLUX_CLIENT") ||
                            AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_BLUESTAR_CLIENT") ||
                            AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_DISABLE_HOME_PAGER")) {
                        return 1;
                    } else {
                return 2;
            }
        }
}
