/*
 * Dialog-style edit screen for forwarding a purchase order shipment. It parses the shared domain
 * object JSON into a PurchaseOrderForwardShipment and configures the base edit activity with an
 * empty status and ID and MODE 5. Any button click hands the edited data back and closes the
 * screen.
 */
package com.selvimex.parts.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvimex.androidutils.R;
import com.selvimex.domain.purchaseorder.PurchaseOrderForwardShipment;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

public class ShipmentForwardActivity extends MZActivity_Edit_SO{

    PurchaseOrderForwardShipment forwardShipment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        SB_NAME = "SHIPMENT_FORWARD";
        domObjJSonString = MZDataController.getInstance()
                .getDomObjJSonString();
        forwardShipment = getGson().fromJson(domObjJSonString, PurchaseOrderForwardShipment.class);
        entityStatus = "";
        entityId = "";
        MODE = 5;
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
    }

    @Override
    public void performButtonClick(View v) {
        Intent retIntent = new Intent();
        // Every click, whatever view it comes from, writes the section groups and the domain
        // object JSON back into MZDataController before finishing, so the caller can read them
        // once it gets RESULT_OK with isForwarded.
        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(
                sectionGrpArr));
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        retIntent.putExtra("isForwarded", true);
        setResult(RESULT_OK, retIntent);
        finish();
    }

}
