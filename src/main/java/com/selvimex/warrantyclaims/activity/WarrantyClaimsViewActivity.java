/*
 * Shows one warranty claim, a ServiceEntity read from JSON intent extras, and picks a MODE from
 * it: 5 for a new claim, 4 (editable) for Draft or NeedInfo, and 3 (read-only) for any other
 * status. The options menu shows edit, save or submit according to MODE and the current status.
 * Save and submit both post the domain JSON through WarrantySaveAsyncTaskPost; submit first sets
 * the status to Pending. On success a fresh activity is started with the entity the server
 * returned and this one finishes; on failure a field-keyed error map is stored and the messages
 * are shown in a dialog.
 */
package com.selvimex.warrantyclaims.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.asynctask.WarrantySaveAsyncTaskPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyClaimsViewActivity extends MZActivity {

    String warrantyId;
	/**
	 * Parsed from the DOMAIN_OBJECT extra in onCreate, then replaced from domObjJSonString when
	 * the menu is built and on submit, so it tracks the current domain JSON.
	 */
	ServiceEntity serviceEntityObj;
	MZMetaSummary warrantySummaryMetaObj;
    TextView text_cross_Image,	text_down_spinner_img, text_actionbar_title, text_actionbar_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // SB_NAME, the style, the template and the other extras are all set before super.onCreate,
        // so any use of them inside the base onCreate finds them already assigned.
        SB_NAME = "SB_WARRANTY";

        serviceEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
        warrantySummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // The style is assigned through the class name, so it is a static value shared by
        // everything that reads MZStyleUtils.componentStyle, not just this screen.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);


        // A malformed template is only logged, and templateJSONObject keeps whatever value it
        // already had.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);

        // Status matching ignores case. For example, "needinfo" gives MODE 4 and "Pending" gives
        // MODE 3.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            setRecordId("New Claim");
        } else {
            if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("draft") || serviceEntityObj.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                MODE = 4;
            } else {
                MODE = 3;
            }

            // Existing claims show their entity code as the record id; new ones show the literal
            // "New Claim".
            setRecordId(serviceEntityObj.getEntityCode());
        }

        // Both the collapsed and expanded variants of the status clock, tech status and slider
        // icon layouts are hidden, plus the status FAB, so none of the status widgets appear on
        // this screen.
        statusClockLayoutExp.setVisibility(View.GONE);
        techStatusLayoutExp.setVisibility(View.GONE);
        status_slider_icon_layout_exp.setVisibility(View.GONE);
        status_slider_icon_layout.setVisibility(View.GONE);
        statusClockLayout.setVisibility(View.GONE);
        techStatusLayout.setVisibility(View.GONE);
        statusFabLayout.setVisibility(View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // The menu is cleared before inflating so a repeated call does not add the warranty items
        // a second time.
        menu1.clear();

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_warranty, menu1);

        // MODE 5 matches neither branch, so save and submit keep the visibility set in
        // menu_warranty.
        if (MODE == 3) {
            menu1.findItem(R.id.mode_edit).setVisible(true);
            menu1.findItem(R.id.mode_save).setVisible(false);
            menu1.findItem(R.id.mode_submit).setVisible(false);
        } else if(MODE == 4){
            menu1.findItem(R.id.mode_edit).setVisible(false);
            menu1.findItem(R.id.mode_save).setVisible(true);
            menu1.findItem(R.id.mode_submit).setVisible(true);
        }

        /*Edit is only offered for NeedInfo or Draft objects that are not already in edit or new mode*/
        serviceEntityObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        // This block overrides the edit visibility chosen above. Edit shows only when the status
        // is Draft or NeedInfo and MODE is neither 4 nor 5. For example, MODE 3 with status
        // "Closed" ends with edit hidden even though the first block showed it.
        if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("NeedInfo") || serviceEntityObj.getEntityStatus().equalsIgnoreCase("Draft"))
            if (MODE == 4)
                menu1.findItem(R.id.mode_edit).setVisible(false);
            else if (MODE == 5)
                menu1.findItem(R.id.mode_edit).setVisible(false);
            else
                menu1.findItem(R.id.mode_edit).setVisible(true);
        else
            menu1.findItem(R.id.mode_edit).setVisible(false);

        return true;
    }

    // Handle button clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isProcessed = false;
        // Save posts the domain JSON unchanged. Submit posts a copy whose status is "Pending". Any
        // other item goes to the base class.
        if (item.getItemId() == R.id.mode_save) {
            sendAndSaveInfo(domObjJSonString);
            isProcessed = true;
        } else if (item.getItemId() == R.id.mode_submit) {
            serviceEntityObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntityObj.setEntityStatus("Pending");
            String domAfterChanges = new Gson().toJson(serviceEntityObj);
            sendAndSubmitInfo(domAfterChanges);
            isProcessed = true;
        } else {
            isProcessed = super.onOptionsItemSelected(item);
        }
        return isProcessed;
    }

    /**
     * The parameter shadows the inherited domObjJSonString, so the task posts the JSON with status
     * Pending that onOptionsItemSelected built. On success this activity is relaunched as a
     * read-only view of the saved claim.
     */
    public void sendAndSubmitInfo(String domObjJSonString) {
        AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String serStr = domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mrp) {
                Log.e("DONE", String.valueOf(mrp));
                if (mrp != null) {
                    try {
                        if (mrp.getMeta() != null) {
                            Gson gson = new Gson();

                            // Collects one line per message on failure; for example, messages "A"
                            // and "B" give "A\nB\n".
                            String metaStr = "";
                            // A null status, or an empty item list at get(0), throws inside the
                            // try and ends in the failure dialog.
                            if (mrp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // A SUCCESS reply with a null item list does nothing: no toast, no
                                // relaunch, no dialog.
                                if (mrp.getItems() != null) {
                                    String serviceEntity_json = gson.toJson(mrp.getItems().get(0));

                                    ServiceEntity warSaveObj = new Gson().fromJson(serviceEntity_json, ServiceEntity.class);
                                    Toast.makeText(WarrantyClaimsViewActivity.this, warSaveObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    // Only the submit path updates the record id before
                                    // relaunching; the save path skips this.
                                    setRecordId(warSaveObj.getEntityCode());

                                    Intent refreshIntent = new Intent(WarrantyClaimsViewActivity.this, WarrantyClaimsViewActivity.class);
                                    refreshIntent.putExtra("DOMAIN_OBJECT", serviceEntity_json);
                                    // Meta and branding JSON are read from offline storage under
                                    // the storage name for SB_NAME plus a "_META_JSON" or
                                    // "_BRANDING_JSON" suffix.
                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsViewActivity.this,Utils.getInstance().getMetaStorageName(WarrantyClaimsViewActivity.this,SB_NAME)+"_META_JSON"));

                                    refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsViewActivity.this,Utils.getInstance().getMetaStorageName(WarrantyClaimsViewActivity.this,SB_NAME)+"_BRANDING_JSON"));
                                    refreshIntent.putExtra("SB_NAME", "SB_WARRANTY");
                                    // onCreate as shown derives MODE from IS_NEW and the returned
                                    // status, not from this extra.
                                    refreshIntent.putExtra("MODE", 3);
                                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsViewActivity.this, "warranty_domain.json"));
                                    refreshIntent.putExtra("IS_NEW", false);

                                    // Server messages are passed on even after success. When the
                                    // reply has no message list, the map is null and Gson writes
                                    // "null".
                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mrp.getMeta().getAppMessages())));
                                    refreshIntent.putExtra("STATUS_CODE",new Gson().fromJson(serviceEntity_json, ServiceEntity.class).getEntityStatus());
                                    startActivity(refreshIntent);
                                    finish();
                                }
                            } else {
                                // On failure the field-keyed errors are stored on the activity,
                                // and every message's short description is joined into the dialog
                                // text.
                                setErrorMsgMap(createErrorMsgMap(mrp.getMeta().getAppMessages()));
                                for (int appMsgItr = 0; appMsgItr < mrp.getMeta().getAppMessages().size(); appMsgItr++)
                                    metaStr = metaStr + mrp.getMeta().getAppMessages().get(appMsgItr).getShortDesc() + "\n";

                                CommonUtilities.getInstance().showDialog(WarrantyClaimsViewActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.getInstance().showDialog(WarrantyClaimsViewActivity.this, "", "Failed to Save", "Please try again.", "OK");
                    }
                }
            }
        };

        // The task runs on MizeAsyncTask's shared pool, and the result reaches the listener above.
        WarrantySaveAsyncTaskPost w_save_task = new WarrantySaveAsyncTaskPost(this, domObjJSonString, new Bundle(), WarrantySaveTaskListener);
        w_save_task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }


    @Override
    public void sendAndSaveInfo(String domObjJSonString) {

        AsyncTaskListener WarrantySaveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String serStr = domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mrp) {
                Log.e("DONE", String.valueOf(mrp));
                if (mrp != null) {
                    try {
                        if (mrp.getMeta() != null) {
                            Gson gson = new Gson();

                            String metaStr = "";
                            if (mrp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mrp.getItems() != null) {
                                    String serviceEntity_json = gson.toJson(mrp.getItems().get(0));

                                    ServiceEntity warSaveObj = new Gson().fromJson(serviceEntity_json, ServiceEntity.class);
                                    Toast.makeText(WarrantyClaimsViewActivity.this, warSaveObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    Intent refreshIntent = new Intent(WarrantyClaimsViewActivity.this, WarrantyClaims_template_activity.class);
                                    refreshIntent.putExtra("DOMAIN_OBJECT", serviceEntity_json);
                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(WarrantyClaimsViewActivity.this,Utils.getInstance().getMetaStorageName(WarrantyClaimsViewActivity.this,SB_NAME)+"_META_JSON"));

                                    refreshIntent.putExtra("BRANDING_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
                                    refreshIntent.putExtra("SB_NAME", "SB_WARRANTY");
                                    refreshIntent.putExtra("MODE", 4);
                                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsViewActivity.this, "warranty_domain.json"));
                                    refreshIntent.putExtra("IS_NEW", false);

                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mrp.getMeta().getAppMessages())));
                                    refreshIntent.putExtra("STATUS_CODE",new Gson().fromJson(serviceEntity_json, ServiceEntity.class).getEntityStatus());
                                    startActivity(refreshIntent);
                                    finish();
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mrp.getMeta().getAppMessages()));
                                for (int appMsgItr = 0; appMsgItr < mrp.getMeta().getAppMessages().size(); appMsgItr++)
                                    metaStr = metaStr + mrp.getMeta().getAppMessages().get(appMsgItr).getShortDesc() + "\n";

                                CommonUtilities.getInstance().showDialog(WarrantyClaimsViewActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.getInstance().showDialog(WarrantyClaimsViewActivity.this, "", "Failed to Save", "Please try again.", "OK");
                    }
                }
            }
        };

        WarrantySaveAsyncTaskPost w_save_task = new WarrantySaveAsyncTaskPost(this, domObjJSonString, new Bundle(), WarrantySaveTaskListener);
        w_save_task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Keys each message by its trimmed field key, and messages without a field key are dropped. A
     * null list gives a null map, not an empty one. Duplicate keys keep the last message: " serial
     * " and then "serial" leave one "serial" entry holding the second. Emptiness is checked before
     * trimming, so a key of spaces becomes the empty-string key.
     */
    private Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {
        Map<String, AppMessage> appMsgMap = null;
        if (appMessagesList != null) {
            appMsgMap = new HashMap<String, AppMessage>();
            for (AppMessage appMsg : appMessagesList) {
                if (appMsg.getFieldKey() != null && !appMsg.getFieldKey().isEmpty()) {
                    appMsgMap.put(appMsg.getFieldKey().trim(), appMsg);
                }
            }
        }
        return appMsgMap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
