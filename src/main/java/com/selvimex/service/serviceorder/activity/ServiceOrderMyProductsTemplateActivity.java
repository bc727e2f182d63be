/*
 * Shows the service order "my products" summary as a template view only, with SB_NAME and MODE
 * fixed before the base setup runs. The template config comes from the SUMMARY_TEMPLATE_JSON extra
 * when present, otherwise from a bundled asset. The empty overrides turn summary progress, details
 * loading, record actions and card clicks into no-ops on this screen.
 */
package com.selvimex.service.serviceorder.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.dywidgets.MZDyTemplateActivity;

import org.json.JSONObject;

public class ServiceOrderMyProductsTemplateActivity extends MZDyTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.loadOnlyTemplateView = true;
        this.SB_NAME = "SERVICE_ORDER";
        this.MODE = 3;
        // Every field is set before super.onCreate, so they are already in place during the base
        // setup.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON")) {
            this.summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        } else {
            this.summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_myproducts_summary_template_config.json");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateSummaryProgress() {
    }

    @Override
    public void loadDetailsScreen(final int groupPosition, int childPosition, boolean moveToAddItem) {
    }

    @Override
    protected void handleRecordActions(final JSONObject recordObj, TextView textRoundActionIcon1) {
    }

    @Override
    protected void handleGridCardsClick(final JSONObject cardObj) {
    }
}
