/*
 * Shows the product summary as a template-only screen of the dynamic template activity. Before the
 * base onCreate runs, it sets the section name, the view mode and the summary config. The config
 * JSON comes from the SUMMARY_TEMPLATE_JSON intent extra when present, and otherwise from a
 * bundled asset file. The four overrides are empty, so detail navigation, progress updates, record
 * actions and card taps do nothing here.
 */
package com.selvimex.support.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.dywidgets.MZDyTemplateActivity;

import com.selvimex.support.common.SupportOptionsHandler;
import org.json.JSONObject;

public class SupportMyProductsTemplateActivity extends MZDyTemplateActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        loadOnlyTemplateView = true;
        SB_NAME= "SB_SUPPORT";
        MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON"))
        {
        	summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        }else{
        	summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "prd_suprt_myproducts_summary_template_config.json");
        }
        // The fields above are assigned before this call, so they are already set when the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadDetailsScreen(int groupPosition, int childPosition,boolean moveToAddItem)
    {
        // nothing to do

    }

    @Override
    protected void updateSummaryProgress()
    {
        // nothing to do

    }

    @Override
    protected void handleRecordActions(JSONObject dataNodeInnerObj,TextView anchorActionView)
    {
        // nothing to do

    }


    @Override
    protected void handleGridCardsClick(JSONObject cardData)
    {
        // nothing to do

    }

}
