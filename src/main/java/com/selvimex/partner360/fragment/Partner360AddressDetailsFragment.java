package com.selvimex.partner360.fragment;

import com.selvimex.customer360.fragment.Customer360AddressDetailsFragment;
import com.selvimex.partner360.adapter.Partner360AddressListAdapter;

/**
 * The partner 360 address page: the customer 360 address page, with the partner address rows.
 */
public class Partner360AddressDetailsFragment extends Customer360AddressDetailsFragment {

    @Override
    public void setAdapter() {
        Partner360AddressListAdapter addressListAdapter = new Partner360AddressListAdapter(getActivity(), businessEntityObj.getAddresses());
        addressListView.setAdapter(addressListAdapter);
    }

}
