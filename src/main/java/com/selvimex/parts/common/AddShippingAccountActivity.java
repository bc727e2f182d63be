/*
 * Edit screen for a new shipping account. onCreate takes the JSON domain object held by the
 * MZDataController singleton and parses it into a BusinessEntityCarrier. It marks the entity as
 * Draft and then lets the base edit activity build the screen. Button clicks are routed by the
 * string stored under the R.id.mzbtn tag, and only a "saveEntity" value reaches
 * saveShippingAccount.
 */
package com.selvimex.parts.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.domain.businessentity.BusinessEntityCarrier;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.uimodel.MZMetaField;

public class AddShippingAccountActivity extends MZActivity_Edit_SO {
    BusinessEntityCarrier shippingCarrier;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SB_NAME, domObjJSonString and entityStatus are inherited fields set before
        // super.onCreate, so they already hold these values when the base onCreate runs.
        SB_NAME = "NEW_SHIPPING_ACCOUNT";
        domObjJSonString = MZDataController.getInstance()
                .getDomObjJSonString();

        Gson carrirrGson = new Gson();
        shippingCarrier = carrirrGson.fromJson(
                domObjJSonString,
                BusinessEntityCarrier.class);
        entityStatus = "Draft";
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
    }

    @Override
    public void performButtonClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
            MZMetaField mtF = (MZMetaField) v.getTag();

            if (v.getTag(R.id.mzbtn) != null
                    && (v.getTag(R.id.mzbtn) instanceof String)) {
                String btnCrtlStrT = (String) v.getTag(R.id.mzbtn);
                Log.e("BUTTON_CLICK", "actionModalKey - "
                        + btnCrtlStrT);

                // The key is matched case-insensitively; any other key is only logged.
                if (btnCrtlStrT
                        .equalsIgnoreCase("saveEntity")) {
                    saveShippingAccount();
                }
            }
        }
    }

    private void saveShippingAccount() {
    }
}
