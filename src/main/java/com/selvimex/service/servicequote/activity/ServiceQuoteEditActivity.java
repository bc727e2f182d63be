package com.selvimex.service.servicequote.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteSaveAsyncTaskPost;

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

    /**
     * The Save of a line's dialog (a part, a labor line) or of a section: the quote is posted as its
     * screen saves it, the server pricing its lines, and this screen reopens on the saved quote, which
     * its Close hands back to the quote's screen. A refusal lists the server's messages.
     */
    @Override
    public void performSave(View view) {
        // Lines without a part, labor code or charge description stay out, as the quote's screen leaves them.
        ServiceEntity quote = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        for (ServiceEntityRequest sr : quote.getServiceRequests() != null ? quote.getServiceRequests() : new ArrayList<ServiceEntityRequest>()) {
            if (sr.getParts() != null) sr.getParts().removeIf(part -> part.getPartCode() == null || part.getPartCode().isEmpty());
            if (sr.getLabors() != null) sr.getLabors().removeIf(labor -> labor.getLaborCode() == null || labor.getLaborCode().isEmpty());
            if (sr.getOtherCharges() != null) sr.getOtherCharges().removeIf(other -> other.getChargeDescription() == null || other.getChargeDescription().isEmpty());
        }
        new ServiceQuoteSaveAsyncTaskPost(this, getGson().toJson(quote), new Bundle(), new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int inProgress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse == null || mizeResponse.getMeta() == null) {
                    return;
                }
                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    String saved = getGson().toJson(mizeResponse.getItems().get(0));
                    Toast.makeText(ServiceQuoteEditActivity.this, getGson().fromJson(saved, ServiceEntity.class).getEntityCode() + " saved succesfully", Toast.LENGTH_SHORT).show();
                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                    MZDataController.getInstance().setDomObjJSonString(saved);
                    Intent refreshIntent = new Intent(ServiceQuoteEditActivity.this, ServiceQuoteEditActivity.class);
                    refreshIntent.putExtras(getIntent().getExtras());
                    refreshIntent.putExtra("MODE", 4);
                    refreshIntent.putExtra("IS_NEW", false);
                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                    refreshIntent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
                    startActivity(refreshIntent);
                    finish();
                } else {
                    String err = "";
                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                        err += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    CommonUtilities.getInstance().showDialog(ServiceQuoteEditActivity.this, "", "Failed to Save", err, "OK");
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
