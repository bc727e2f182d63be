/*
 * Replaces the inherited setAdapter so the contact list shows the entity's contacts through
 * Partner360ContactListAdapter, using the businessEntityObj and contactListView fields of the
 * parent fragment.
 */
package com.selvimex.partner360.fragment;

import com.selvimex.customer360.fragment.Customer360ContactDetailsFragment;
import com.selvimex.partner360.adapter.Partner360ContactListAdapter;

public class Partner360ContactDetailsFragment extends Customer360ContactDetailsFragment {

    @Override
    public void setAdapter() {
        Partner360ContactListAdapter customerContactListAdapter = new Partner360ContactListAdapter(getActivity(), businessEntityObj.getBeContact());
        contactListView.setAdapter(customerContactListAdapter);

    }

}
