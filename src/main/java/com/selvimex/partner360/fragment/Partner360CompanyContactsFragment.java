package com.selvimex.partner360.fragment;

import com.selvimex.customer360.fragment.CompanyContactsFragment;
import com.selvimex.partner360.adapter.Partner360CompanyContactslistAdapter;

/**
 * The partner 360 company contacts page: the customer 360 company contacts page, with the partner
 * contact rows.
 */
public class Partner360CompanyContactsFragment extends CompanyContactsFragment {

    @Override
    public void setAdapter() {
        Partner360CompanyContactslistAdapter companyContactslistAdapter = new Partner360CompanyContactslistAdapter(getActivity(), businessEntityObj, false);
        listview.setAdapter(companyContactslistAdapter);
    }

}
