package com.selvimex.partner360.fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.partner360.R;

public class PartnerNewContactFragment extends CustomerContactNewFragment {

    @Override
    public void moveToSummaryScreen() {
        Partner360ViewFragment viewFragment = new Partner360ViewFragment();

            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_cust360_info, getFragmentManager(),
                    getFragmentManager().beginTransaction(), viewFragment);


    }
    /**
     * Stores the contact in "off_contacts", keyed by the entity contact id and tagged with
     * SB_PARTNER360 and the owning entity id. Both nested objects must be non-null.
     */
    @Override
    public void UpdateOfflineDocument(String jsonData,String metaEntity,BusinessEntityContact mBsContact){
        MasterDataDownloadHandler.getInstance().saveRecordToCouch(getActivity(), "off_contacts",
                String.valueOf(mBsContact.getEntityContact().getId()), jsonData, metaEntity,
                "SB_PARTNER360",mBsContact.getBusinessEntity().getId());
    }


}
