package com.selvimex.service.servicequote.activity;

import android.os.Bundle;

import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

/**
 * Edit screen of one section of a service quote, opened by ServiceQuote_template_so_activity with
 * the quote and its section groups in MZDataController. MODE comes from the intent: 5 new, 4
 * editable, 3 read-only. The edited quote goes back through MZDataController (request 225).
 */
public class ServiceQuoteEditActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base setup reads the quote's storage names and mode.
        SB_NAME = "SERVICE_QUOTE";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MODE")) {
            MODE = getIntent().getExtras().getInt("MODE");
        }
        super.onCreate(savedInstanceState);
    }
}
