/*
 * Routes a landing-page selection to the matching specs singleton by its entityName, compared
 * without case: PurchaseOrderWQ sets up parts orders, PartsCatalog sets up the catalog and
 * WQOrderReturn sets up returns. Each is placed in the container ID from PartsSpecs, and a map
 * without entityName, or with any other value, does nothing.
 */
package com.selvimex.parts;

import android.os.Bundle;

import com.selvimex.CommonUtilities;
import android.util.Log;

import com.selvimex.components.MultiSpecs.MultiLandingFragment;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partsorder.common.PartsOrderSpecs;

import java.util.HashMap;

/**
 * PartsLandingFragment class extends MultiLandingFragment and initialises the specs
 * of the selected parts Smart Block.
 */
public class PartsLandingFragment extends MultiLandingFragment {

    public PartsLandingFragment() {
    }

    @Override
    public void handleSBSelection(HashMap<String, String> curSubSBMap) {

        Log.e("SELECTED", curSubSBMap.toString());
        if (curSubSBMap.containsKey("entityName")) {
            // Each branch builds its own bundle, so settings from one smart block never carry over
            // into another.
            if (curSubSBMap.get("entityName").equalsIgnoreCase("PurchaseOrderWQ")) {

                Bundle bundle = new Bundle();
                bundle.putString("SB_NAME", "PARTS_ORDER");
                bundle.putString("SB_SRC", "sb_parts_order");
                bundle.putString("TYPE_CODE", "dealer");
                // The URL is the SMARTBLOX_BASE_URL property from parts_order.properties with
                // "SmartBlox-json?" appended.
                bundle.putString("URL", CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "parts_order.properties", "SMARTBLOX_BASE_URL") + "SmartBlox-json?");
                PartsOrderSpecs.getInstance().initPartsOrderSpecs(getActivity(),
                        PartsSpecs.getInstance().getContainerID(), null, null, bundle);
            } else if (curSubSBMap.get("entityName").equalsIgnoreCase("PartsCatalog")) {
                Bundle bundle = new Bundle();
                bundle.putString("SB_NAME", "PARTS_CATALOG");
                bundle.putString("SB_SRC", "sb_parts_catalog");
                bundle.putString("TYPE_CODE", "dealer");
                // The catalog reuses the parts_order.properties base URL, so changing that
                // property affects both orders and the catalog.
                bundle.putString("URL", CommonUtilities.getInstance().getPropertyValueFromProperties(getActivity(), "parts_order.properties", "SMARTBLOX_BASE_URL") + "SmartBlox-json?");
                PartsCatalogSpecs.getInstance().initPartsCatalogSpecs(getActivity(),
                        PartsSpecs.getInstance().getContainerID(), null, null, bundle);

            } else if (curSubSBMap.get("entityName").equalsIgnoreCase("WQOrderReturn")) {

                // Returns receive an empty bundle with no SB_NAME, SB_SRC, TYPE_CODE or URL, and
                // are set up through initPartsOrderSpecs on PartsReturnsSpecs.
                Bundle bundle = new Bundle();
                PartsReturnsSpecs.getInstance().initPartsOrderSpecs(getActivity(),
                        PartsSpecs.getInstance().getContainerID(), null, null, bundle);
            }

        }
    }
}
