package com.selvimex.components.customer;

import android.app.FragmentManager;

import com.selvimex.common.ViewPagerAdapter;

/**
 * The pages of the new-customer screen (summary, address, address list, contact), one fragment
 * each, in the order they are added.
 */
public class CustomerViewPageAdapter extends ViewPagerAdapter {

    public CustomerViewPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
