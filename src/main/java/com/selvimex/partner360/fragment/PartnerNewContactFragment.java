/*
 * Adapts CustomerContactNewFragment for partners. Leaving the form returns to
 * Partner360ViewActivity's view fragment. Offline saves write the contact JSON to "off_contacts",
 * keyed by the contact's id and tagged with SB_PARTNER360 and the owning business entity's id.
 */
package com.selvimex.partner360.fragment;

import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.partner360.activity.Partner360ViewActivity;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.domain.businessentity.BusinessEntityContact;

public class PartnerNewContactFragment extends CustomerContactNewFragment {

    /** Back to the 360 view of the partner that the activity was started with (its CUSTOMER_REF, CUSTOMER_ID). */
    @Override
    public void moveToSummaryScreen() {
        Partner360ViewActivity.getInstance().moveToViewFragment(null);
    }
    @Override
    public void UpdateOfflineDocument(String jsonData,String metaEntity,BusinessEntityContact mBsContact){
        // The record key is the entity contact's id as a string, so the contact and its business
        // entity must both be non-null here.
        MasterDataDownloadHandler.getInstance().saveRecordToCouch(getActivity(), "off_contacts",
                String.valueOf(mBsContact.getEntityContact().getId()), jsonData, metaEntity,
                "SB_PARTNER360",mBsContact.getBusinessEntity().getId());
    }


}
