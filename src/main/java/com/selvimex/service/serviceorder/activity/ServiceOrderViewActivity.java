/*
 * Shows one service order to the signed-in technician and runs its field workflow. That covers the
 * status card, the clock and time labels, and a floating menu for travel, break, clock-in and
 * clock-out. It also covers menu actions for saving, status changes, inspections, parts orders,
 * PDFs and parts import. The current record is held as JSON in domObjJSonString. Most methods
 * deserialize it, find the ServiceEntityTech whose login id matches the session user, read or
 * change that entry, and post the record through an async task on the thread pool. onCreate parses
 * the intent extras first. Then loadUIForSOTask binds views in onPreExecute and applies visibility
 * by mode and status in onPostExecute. Most successful server replies relaunch this activity with
 * the returned record and finish the current one; a plain save opens ServiceOrder_template_so
 * instead. MODE is 3 for a completed order, 4 for any other existing order and 5 for a new record.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityTech;
import com.selvimex.domain.technician.TechnicianActivity;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.dywidgets.MZEditTextWithLable;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.asynctask.FeedbackFormCreateAsyncTask;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskPost;
import com.selvimex.service.serviceorder.asynctask.SOCreateInspAsyncTaskPost;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.service.serviceorder.asynctask.TechnicianActivitySaveAsync;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MODE, statusCode, SB_NAME, domObjJSonString, templateJSONObject, domUtils, typeFace and the
 * layout containers are used here but not declared in this class, so they come from MZActivity or
 * its ancestors.
 */
public class ServiceOrderViewActivity extends MZActivity {

    /**
     * Views of the floating action menu. showFabLayout binds them, and until then they stay null,
     * which closeFabsLayout tests before animating.
     */
    private FloatingActionButton fab, fabTravel, fabClockIn, fabClockOut, fabBreak;
    /**
     * Text labels beside each small fab. They get the same click handlers as their buttons, so a
     * tap on either the label or the button triggers the action.
     */
    private TextView txtFabTravel, txtFabClockIn, txtFabClockOut, txtFabkBreak;
    /**
     * The time and status widgets exist twice, once with an Exp suffix and once without.
     * updateClockInAndClockOutTxt writes the same values into both sets, so whichever layout is on
     * screen shows current data.
     */
    private TextView totalTimeTxtExp, techStatusTxtExp, timeInfoTxtExp;
    private TextView clockInButtonExp, clockOutButtonExp, travelButtonExp, breakButtonExp;
    private TextView totalTimeTxt, techStatusTxt, timeInfoTxt;
    private TextView clockInButton, clockOutButton, travelButton, breakButton;
    /**
     * These offline sync status items are cached in onCreateOptionsMenu. checkNDisplayOptions
     * dereferences them, so it can only work after the options menu has been built.
     */
    private MenuItem menu_completed, menu_incompleted;
    private RelativeLayout rlFabTravel, rlFabClockIn, rlFabClockOut, rlFabBreak;
    /**
     * Loaded from the anim resources in showFabLayout. They open and close the four action rows
     * and rotate the main fab forward or back.
     */
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * True while the four action rows are open. The main fab's listener sets it, closeFabsLayout
     * clears it, and the next fab tap reads it to decide whether to open or close.
     */
    private Boolean isFabOpen = false;

    /**
     * Request code for MZSignatureActivity. As a final int with a constant initializer it is a
     * constant expression, so it can be a case label in onActivityResult.
     */
    final int SIGNATURE_ACTIVITY = 1;
    /**
     * Request code for the parts catalog search. Its result is merged into a service request in
     * onActivityResult.
     */
    final int IMPORT_PARTS_CATALOG = 1224;

    /**
     * Downloads the generated PDF bytes and writes them to a file. It is created in onCreate,
     * before any print action can run.
     */
    private BitmapManager bitmapManager;
    /**
     * Downloaded files, keyed by display file name. Each DownloadAttachment run resets the map,
     * downloadAttachment fills it on the background thread, and saveAttachments walks it on the
     * main thread.
     */
    public Map<String, byte[]> mMapImages;
    /**
     * Parsed from the DOMAIN_OBJECT extra at creation, and re-parsed from domObjJSonString on the
     * parts import and cart checkout paths. The print call and the parts catalog launch read their
     * id and type from this object, not from domObjJSonString.
     */
    ServiceEntity serviceOrder;
    /**
     * Meta summary parsed from the META_JSON extra. A missing extra leaves it null, because Gson
     * returns null for a null string.
     */
    MZMetaSummary partsOrderSummaryMetaObj;
    /**
     * Cached tech entry of the signed-in user. updateRespTech fills it on demand, and
     * isAcceptRejectAvailable, isAcceptedSO and isAllocatedSO fill it as a side effect. It stays
     * null when the user is not a tech on this order.
     */
    ServiceEntityTech respTechnician = null;
    /**
     * Read from the IS_FROM_CALENDER extra, default false. The plain save path passes false for it
     * to the template activity.
     */
    private boolean isFromCal = false;

    @Override
    public void onBackPressed() {
        // Back first walks the pager fragment backwards. Only when moveToPreviousScreen reports
        // that no earlier screen exists does it restore the main container and hide the
        // coordinator layout and content frame. When content_frame is not visible, back closes the
        // activity.
        if (content_frame.getVisibility() == View.VISIBLE) {
            if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                if (!fragPagerFrag.moveToPreviousScreen()) {
                    mzMainContainerLayout.setVisibility(View.VISIBLE);
                    mzcoordinatorLayout.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    changeActionBar(0);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to false when the caller does not pass the flag.
        isFromCal = getIntent().getBooleanExtra("IS_FROM_CALENDER", false);
        // SB_NAME, the record, the meta summary, the template and the branding style are all
        // assigned before super.onCreate, so they are in place when the base class's onCreate
        // runs. setUpUIforSO later replaces SB_NAME with ServiceOrderSpecs.SB_NAME.
        SB_NAME = "SERVICE_ORDER";
        // Gson returns null for a null string, so a missing DOMAIN_OBJECT extra leaves
        // serviceOrder null rather than throwing here.
        serviceOrder = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
        partsOrderSummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // A malformed template extra is only logged and templateJSONObject is not assigned. The
        // in-work and completed menu actions pass templateJSONObject to domUtils.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This assigns a static field, so the branding style parsed here becomes the one every
        // reader of MZStyleUtils.componentStyle sees from now on.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        super.onCreate(savedInstanceState);

        bitmapManager = new BitmapManager(this);
        mMapImages = new HashMap<>();
        // The task has no background work. Its real steps run on the main thread in onPreExecute
        // and onPostExecute, with a spinner shown between them.
        new loadUIForSOTask().execute("");

    }

    @Override
    public void setUpActionBar() {
        // Replaces the default action bar with so_actionbar_layout. The built-in title, home and
        // up indicators are switched off, and the custom view is stretched to fill the bar in both
        // directions.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.so_actionbar_layout, null);
        textrecordid = (TextView) customViewActionBar.findViewById(R.id.txtrecordid);
        txtheader = (TextView) customViewActionBar.findViewById(R.id.txtheading);
        text_cross_Image = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);
        TextView txtOnVideo = (TextView) customViewActionBar.findViewById(R.id.txtOnVideo);
        text_cross_Image.setTypeface(typeFace);
        txtOnVideo.setTypeface(typeFace);
        // New records in MODE 5 get no live video entry, because the label is removed from the
        // layout.
        if (MODE == 5) {
            txtOnVideo.setVisibility(View.GONE);
        }
        // Falls back to a single space when no TITLE extra is passed, so the header never shows a
        // null.
        txtheader.setText(getIntent().getStringExtra("TITLE") != null ? getIntent().getStringExtra("TITLE") : " ");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customViewActionBar, params);
        // Branding colours are applied to the title, the record id label, the close icon and the
        // bar background, after the custom view is attached.
        CXBranding.getInstance().setActionBarTitleColor(this, txtheader);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_cross_Image);
        CXBranding.getInstance().setActionBarTitleColor(this, textrecordid);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        txtOnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live support screen is resolved by the action name stored under
                // ACTIVITY_LIVE_SUPPORT. setPackage limits the match to components inside this
                // app.
                String intentName = Utils.getInstance().getIntentProperty(ServiceOrderViewActivity.this, "ACTIVITY_LIVE_SUPPORT");
                Intent intent = new Intent(intentName);
                intent.setPackage(getPackageName());
                intent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
                // The stream is named after the order's entity code, and this side publishes.
                // IS_CALLED_FROM_HANDLER and LOGIN_ID_AS_STREAM_NAME are fixed flags for the
                // receiving screen.
                intent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());
                intent.putExtra("IS_PUBLISHING", true);
                intent.putExtra("IS_CALLED_FROM_HANDLER", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs from loadUIForSOTask.onPreExecute. It binds the clock and status views of both layouts,
     * wires every action button and time label, and reads MODE from the intent.
     * updateClockInAndClockOutTxt in onPostExecute writes into the views bound here, so this
     * method has to run first.
     */
    private void setUpUIforSO() {
        // Clock in and clock out layout
        clockInButton = (TextView) findViewById(R.id.clockInButton);
        clockOutButton = (TextView) findViewById(R.id.clockOutButton);
        clockInButtonExp = (TextView) findViewById(R.id.clockInButtonExp);
        clockOutButtonExp = (TextView) findViewById(R.id.clockOutButtonExp);
        travelButtonExp = (TextView) findViewById(R.id.travelButtonExp);
        breakButtonExp = (TextView) findViewById(R.id.breakButtonExp);
        techStatusTxtExp = (TextView) findViewById(R.id.techStatusTxtExp);
        totalTimeTxtExp = (TextView) findViewById(R.id.totalTimeTxtExp);
        timeInfoTxtExp = (TextView) findViewById(R.id.timeInfoTxtExp);
        timeInfoTxtExp.setTypeface(typeFace);

        timeInfoTxt = (TextView) findViewById(R.id.timeInfoTxt);
        timeInfoTxt.setTypeface(typeFace);

        // Tapping the time info opens ServiceOrderTimeGSActivity with the entity code, the
        // technician's name, status and user id, the current total-time text, statusCode and MODE.
        // The four time listeners below differ only in which total-time label they read.
        timeInfoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderTimeGSActivity.class);
                refreshIntent.putExtra("ENTITY_ID", serviceOrder.getEntityCode());
                // Resolved on demand because the first tap can come before any check that caches
                // respTechnician. If the user has no entry, it is still null on the next lines.
                if (respTechnician == null) {
                    updateRespTech();
                }
                refreshIntent.putExtra("TOTAL_TIME_STR", totalTimeTxt.getText());
                refreshIntent.putExtra("TECH_NAME", respTechnician.getUserName());
                refreshIntent.putExtra("TECH_STATUS", respTechnician.getStatus());
                refreshIntent.putExtra("TECH_USER_ID", respTechnician.getUser().getId());
                // ENTITY_NAME and REPORT_TYPE are fixed strings. They pick the activity history
                // list and its title in the target screen.
                refreshIntent.putExtra("ENTITY_NAME", "TechnicianActivityHistory");
                refreshIntent.putExtra("statusCode", statusCode);
                refreshIntent.putExtra("REPORT_TYPE", "Time Reported");
                refreshIntent.putExtra("MODE", MODE);
                startActivity(refreshIntent);
            }
        });

        timeInfoTxtExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderTimeGSActivity.class);
                refreshIntent.putExtra("ENTITY_ID", serviceOrder.getEntityCode());
                if (respTechnician == null) {
                    updateRespTech();
                }
                refreshIntent.putExtra("TECH_NAME", respTechnician.getUserName());
                refreshIntent.putExtra("TECH_STATUS", respTechnician.getStatus());
                refreshIntent.putExtra("TECH_USER_ID", respTechnician.getUser().getId());
                refreshIntent.putExtra("TOTAL_TIME_STR", totalTimeTxtExp.getText());
                refreshIntent.putExtra("statusCode", statusCode);
                refreshIntent.putExtra("REPORT_TYPE", "Time Reported");
                refreshIntent.putExtra("MODE", MODE);
                refreshIntent.putExtra("ENTITY_NAME", "TechnicianActivityHistory");
                startActivity(refreshIntent);
            }
        });

        travelButton = (TextView) findViewById(R.id.travelButton);
        breakButton = (TextView) findViewById(R.id.breakButton);
        techStatusTxt = (TextView) findViewById(R.id.techStatusTxt);
        totalTimeTxt = (TextView) findViewById(R.id.totalTimeTxt);

        totalTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderTimeGSActivity.class);
                refreshIntent.putExtra("ENTITY_ID", serviceOrder.getEntityCode());
                if (respTechnician == null) {
                    updateRespTech();
                }
                refreshIntent.putExtra("TECH_NAME", respTechnician.getUserName());
                refreshIntent.putExtra("TECH_STATUS", respTechnician.getStatus());
                refreshIntent.putExtra("TECH_USER_ID", respTechnician.getUser().getId());
                refreshIntent.putExtra("TOTAL_TIME_STR", totalTimeTxt.getText());
                refreshIntent.putExtra("statusCode", statusCode);
                refreshIntent.putExtra("REPORT_TYPE", "Time Reported");
                refreshIntent.putExtra("ENTITY_NAME", "TechnicianActivityHistory");
                refreshIntent.putExtra("MODE", MODE);
                startActivity(refreshIntent);
            }
        });

        totalTimeTxtExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderTimeGSActivity.class);
                refreshIntent.putExtra("ENTITY_ID", serviceOrder.getEntityCode());
                if (respTechnician == null) {
                    updateRespTech();
                }
                refreshIntent.putExtra("TECH_NAME", respTechnician.getUserName());
                refreshIntent.putExtra("TECH_STATUS", respTechnician.getStatus());
                refreshIntent.putExtra("TECH_USER_ID", respTechnician.getUser().getId());
                refreshIntent.putExtra("TOTAL_TIME_STR", totalTimeTxtExp.getText());
                refreshIntent.putExtra("statusCode", statusCode);
                refreshIntent.putExtra("REPORT_TYPE", "Time Reported");
                refreshIntent.putExtra("ENTITY_NAME", "TechnicianActivityHistory");
                refreshIntent.putExtra("MODE", MODE);
                startActivity(refreshIntent);
            }
        });

        // Tapping either status label acts as a tap on the main fab, which opens or closes the
        // action menu. The fab field is read at click time, so binding it at the end of this
        // method is enough.
        techStatusTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.performClick();
            }
        });

        techStatusTxtExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.performClick();
            }
        });

        clockInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tenant 17778 fills a clock-in form first; others record the clock-in directly
                if (CommonUtilities.getInstance().getTenantId(ServiceOrderViewActivity.this) == 17778) {
                    updateTechStatusAndRefresh("Clock In");
                } else {
                    // A new Intent with RESULT_OK sent through onActivityResult reuses the 24489
                    // branch. That branch posts a Clock in technician activity without showing any
                    // form.
                    onActivityResult(24489, RESULT_OK, new Intent());
                }
            }
        });

        // Clock out needs no form. It goes straight to the branch of updateTechStatusAndRefresh
        // that posts a TechnicianActivity.
        clockOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Clock Out");
            }
        });

        // Expanded-layout twin of the clock-in button, with the same tenant check and the same two
        // outcomes.
        clockInButtonExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilities.getInstance().getTenantId(ServiceOrderViewActivity.this) == 17778) {
                    updateTechStatusAndRefresh("Clock In");
                } else {
                    onActivityResult(24489, RESULT_OK, new Intent());
                }
            }
        });

        clockOutButtonExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Clock Out");
            }
        });

        // Travel buttons in both layouts post a Travel activity. Unlike the fab travel action,
        // these do not set the location job type and code first.
        travelButtonExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Travel");
            }
        });

        travelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Travel");
            }
        });


        // Break buttons in both layouts post a Break activity through the same path as travel.
        breakButtonExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Break");
            }
        });

        breakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Break");
            }
        });

        // getInstance is called before the static SB_NAME is read from ServiceOrderSpecs.
        ServiceOrderSpecs.getInstance();
        SB_NAME = ServiceOrderSpecs.SB_NAME;

        // MODE is only overwritten when the intent carries it, with 3 as the fallback. For a new
        // record, onPostExecute later forces MODE 5 no matter what was read here.
        if (getIntent().hasExtra("MODE")) {
            MODE = getIntent().getIntExtra("MODE", 3);
        }

        // Bound last, after the status label listeners that call fab.performClick. Those listeners
        // only read the field when tapped.
        fab = (FloatingActionButton) findViewById(R.id.fab);
    }


    /**
     * Sets the top margin from dp, converted to pixels, and zeroes left, right and bottom, so any
     * earlier side margins are lost. The layout must already carry RelativeLayout.LayoutParams, or
     * the cast throws ClassCastException.
     */
    private void setTopMargin(RelativeLayout inLayout, int inDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inLayout.getLayoutParams();
        params.setMargins(0, getPixForDp(inDp), 0, 0); // left, top, right, bottom
        inLayout.setLayoutParams(params);
    }

    /**
     * Records a technician action. Clock In and Attendance Report first request a feedback form
     * from the server. Travel, Break and Clock Out are posted at once as a TechnicianActivity
     * whose type is the given text. Both branches close the fab menu first. The text is compared
     * ignoring case, so clock in and Clock In take the same branch.
     */
    private void updateTechStatusAndRefresh(String typeStr) {


        if (typeStr.equalsIgnoreCase("clock in") ||
                typeStr.equalsIgnoreCase("Attendance Report")) {
            try {
                closeFabsLayout();
                // Handles the form-creation reply. On success it takes the first item and its
                // formInstance. It opens VOCFormActivity when the form has section groups, or
                // records the clock-in directly when it has none. On a failure reply it shows the
                // messages and still records the clock-in.
                AsyncTaskListener vocRespListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int completed) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        Log.e("4599-RESP", String.valueOf(mizeResponse));

                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        // Only the first returned item is used. An empty items
                                        // list throws here, and the catch below only logs it.
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject respJsonObj = new JSONObject(jsonString);
                                        JSONObject formInstanceObj = respJsonObj.getJSONObject("formInstance");
                                        // The returned object is discarded. The call only makes a
                                        // missing formDefinition throw JSONException, which skips
                                        // the rest of this handler before the VocForm parse.
                                        formInstanceObj.getJSONObject("formDefinition");

                                        // The same JSON is parsed a second time into the typed
                                        // VocForm, to reach the form's section groups.
                                        VocForm vocForm = new Gson().fromJson(jsonString, VocForm.class);
                                        Form mForm = vocForm.getFormInstance().getFormDefinition().getForm();
                                        // A form without section groups has nothing to fill in, so
                                        // the 24489 branch records the clock-in immediately. This
                                        // also happens for Attendance Report, which then records a
                                        // Clock in activity as well.
                                        if (mForm.getSectionGroups() != null &&
                                                mForm.getSectionGroups().size() > 0) {
                                            Intent intent = new Intent(ServiceOrderViewActivity.this, VOCFormActivity.class);
                                            intent.putExtra("FORM_INSTANCE_STR", formInstanceObj.toString());
                                            intent.putExtra("master_id", respJsonObj.getString("entityId"));
                                            intent.putExtra("VOC_FORM_RESP", jsonString);

                                            // The title for a clock-in names the entity. For
                                            // example, an entityId of 5012 gives the title
                                            // Clock-in for 5012.
                                            if (typeStr.equalsIgnoreCase("Attendance Report")) {
                                                intent.putExtra("ACTION_TITLE", "Attendance Report");
                                            } else {
                                                intent.putExtra("ACTION_TITLE", "Clock-in for " + respJsonObj.getString("entityId"));
                                            }
                                            if (typeStr.equalsIgnoreCase("Clock In")) {
                                                intent.putExtra("ACTION_TYPE", "Clock-In");
                                            }
                                            // The form opens in MODE 4 under request code 24489.
                                            // When it returns RESULT_OK, onActivityResult posts
                                            // the clock-in activity.
                                            intent.putExtra("MODE", 4);
                                            startActivityForResult(intent, 24489);
                                        } else {
                                            onActivityResult(24489, RESULT_OK, new Intent());
                                        }
                                    }
                                } else {
                                    // Joins every shortDesc with a trailing newline, so two
                                    // messages A and B give A\nB\n. Field-keyed messages are
                                    // attached to their fields through setErrorMsgMap.
                                    String metaStr = "";
                                    Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                    setErrorMsgMap(fldErrorMap);
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed ", metaStr, "OK");
                                    // Even after a failed form request, the clock-in activity is
                                    // still posted through the 24489 branch.
                                    onActivityResult(24489, RESULT_OK, new Intent());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };


                // A fresh copy of the record from domObjJSonString, so the request reflects the
                // latest local state rather than the serviceOrder parsed at launch.
                ServiceEntity updSE = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                // The request body starts from the bundled asset feedback_form_request.json. The
                // user and entity fields are filled in below.
                String reqJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderViewActivity.this, "feedback_form_request.json");

                JSONObject reqJsonObj = new JSONObject(reqJsonStr);
                if (respTechnician == null) {
                    updateRespTech();
                }
                // If the user is not a tech on this order, or the record does not parse, the asset
                // template is sent without user or entity fields.
                if (respTechnician != null && updSE != null) {
                    // Only Attendance Report overrides the asset's type field. A clock-in keeps
                    // whatever type the asset already holds.
                    if (typeStr.equalsIgnoreCase("Attendance Report")) {
                        reqJsonObj.put("type", "Attendance Report");
                    }
                    reqJsonObj.put("userId", respTechnician.getUser().getId());
                    reqJsonObj.put("loginId", respTechnician.getUser().getLoginId());
                    reqJsonObj.put("userName", respTechnician.getUser().getUserName());
                    reqJsonObj.put("email", respTechnician.getUser().getEmail());
                    // The organisation code and type come from the order's provider. A record
                    // without a provider throws here, and the outer catch does not cover
                    // NullPointerException.
                    reqJsonObj.put("orgCode", updSE.getProvider().getCode());
                    reqJsonObj.put("orgType", updSE.getProvider().getTypeCode());
                    reqJsonObj.put("entityId", updSE.getId());
                    reqJsonObj.put("entityCode", updSE.getId());
                    reqJsonObj.put("entityType", "ServiceOrder");
                }
                FeedbackFormCreateAsyncTask asyncTaskObj = new FeedbackFormCreateAsyncTask(ServiceOrderViewActivity.this, reqJsonObj.toString(), new Bundle(),
                        vocRespListener);
                // Runs on the shared thread pool rather than the default serial executor, so it
                // can overlap other tasks started by this screen.
                asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Travel, Break and Clock Out need no form. The action type sent is the button text
            // itself.
            closeFabsLayout();
            ServiceEntity updSE = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

            TechnicianActivity techActivity = new TechnicianActivity();
            if (respTechnician == null) {
                updateRespTech();
            }
            // Without a matching tech, the TechnicianActivity stays empty but is still serialized
            // and sent.
            if (respTechnician != null && updSE != null) {
                techActivity.setEntityType("ServiceOrder");
                techActivity.setEntityCode(updSE.getEntityCode());
                techActivity.setEntityId(updSE.getId());
                techActivity.setType(typeStr);
                techActivity.setUserName(respTechnician.getUserName());
                techActivity.setUserName(respTechnician.getUserName());
                techActivity.setEmail(respTechnician.getUser().getEmail());
                techActivity.setUserId(respTechnician.getUser().getId());
            }
            // Gson leaves null fields out, so an empty TechnicianActivity serializes to {} and
            // still passes the length check below.
            String reqJsonStr = new Gson().toJson(techActivity);
            //Call API.
            if (reqJsonStr != null && reqJsonStr.length() > 0) {
                sendTechActivityAndUpdateUI(reqJsonStr);
            }
        }

    }

    /**
     * Posts a TechnicianActivity JSON. On success it copies the returned entityStatus into the
     * local record, picks MODE from it, relaunches this activity with the updated DOMAIN_OBJECT
     * and finishes. A failure reply only shows a dialog and keeps the current screen.
     */
    private void sendTechActivityAndUpdateUI(String reqJsonStr) {
        AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // reqJsonStr is captured by the anonymous listener, which works because the
                // parameter is effectively final.
                Log.e("999-REQ", reqJsonStr);
            }

            @Override
            public void OnTaskInProgress(int completed) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("999-RESP", String.valueOf(mizeResponse));

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject respJson = new JSONObject(jsonString);
                                ServiceEntity curSE = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                // Only entityStatus is taken from the reply. All other fields stay
                                // as they were in domObjJSonString.
                                curSE.setEntityStatus(respJson.getString("entityStatus"));
                                if (respJson.has("serviceEntityTechs")) {
                                    //tech details
                                    ArrayList<ServiceEntityTech> techList = new Gson().fromJson(respJson.getJSONArray("serviceEntityTechs").toString(), new TypeToken<List<ServiceEntityTech>>() {
                                    }.getType());
                                }
                                domObjJSonString = new Gson().toJson(curSE);
                                setRecordId(curSE.getEntityCode());
                                setRecordStatus(curSE.getEntityStatus());
                                // Status Completed, in any case, gives MODE 3; any other status,
                                // such as InWork, gives MODE 4. The same choice is written into
                                // the relaunch extras below.
                                if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
                                    MODE = 3;
                                } else {
                                    MODE = 4;
                                }
                                // Relaunch pattern used throughout this class: all original extras
                                // are copied first, then status, IS_NEW, record and meta are
                                // overwritten, so keys set after putExtras win. META_JSON is
                                // reloaded from offline storage under the meta storage name plus
                                // _META_JSON_UPDATED.
                                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderViewActivity.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("STATUS_CODE", curSE.getEntityStatus());
                                refreshIntent.putExtra("IS_NEW", false);
                                refreshIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderViewActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"));
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }
                                startActivity(refreshIntent);
                                // finish follows startActivity, so the back stack holds only the
                                // refreshed copy and not the stale screen.
                                finish();
                            }
                        } else {
                            String metaStr = "";
                            Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(fldErrorMap);
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed ", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TechnicianActivitySaveAsync asyncTaskObj = new TechnicianActivitySaveAsync(ServiceOrderViewActivity.this, reqJsonStr, new Bundle(),
                updateTechTaskListener);
        asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills both total-time labels and both status labels for the signed-in tech, and enables or
     * disables the four action buttons of each layout by status. Entries for other techs are
     * ignored. If several entries match the user, the last one processed sets the final text.
     */
    private void updateClockInAndClockOutTxt() {
        ServiceEntity entity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        List<ServiceEntityTech> techEntityList = entity.getServiceEntityTechs();
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                // A tech matches when its login id, trimmed and compared ignoring case, equals the
                // session user's login id. Every tech lookup in this class uses this same test.
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    // A missing totalTime counts as 0 seconds. For example, a two-hour allocation
                    // with nothing logged shows 0 min / 2h 0 min.
                    if (techEntity.getTotalTime() != null) {
                        totalTimeTxtExp.setText(getAllocatedTimeVsActualTimeStr(getDateFromStr(techEntity.getStartDate()), getDateFromStr(techEntity.getEndDate()), techEntity.getTotalTime()));
                        totalTimeTxt.setText(getAllocatedTimeVsActualTimeStr(getDateFromStr(techEntity.getStartDate()), getDateFromStr(techEntity.getEndDate()), techEntity.getTotalTime()));
                    } else {
                        totalTimeTxtExp.setText(getAllocatedTimeVsActualTimeStr(getDateFromStr(techEntity.getStartDate()), getDateFromStr(techEntity.getEndDate()), 0L));
                        totalTimeTxt.setText(getAllocatedTimeVsActualTimeStr(getDateFromStr(techEntity.getStartDate()), getDateFromStr(techEntity.getEndDate()), 0L));

                    }
                    if (techEntity.getStatus() != null) {
                        techStatusTxtExp.setText(techEntity.getStatus());
                        // Starts from the break colour. A status that matches none of the four
                        // checks keeps this colour and leaves the buttons in their earlier state.
                        techStatusTxtExp.setBackgroundColor(getResources().getColor(R.color.btn_break));
                        // Travelling disables travel, Clocked-In disables clock-in, and Break or
                        // Clocked-Out disables both break and clock-out. The remaining buttons are
                        // enabled in their own colours.
                        if (techEntity.getStatus().equalsIgnoreCase("Travelling")) {
                            techStatusTxtExp.setBackgroundColor(getResources().getColor(R.color.btn_travel));
                            disableButton(travelButtonExp);
                            enableButton(breakButtonExp, breakButtonExp.getText().toString().trim());
                            enableButton(clockInButtonExp, clockInButtonExp.getText().toString().trim());
                            enableButton(clockOutButtonExp, clockOutButtonExp.getText().toString().trim());
                        }
                        if (techEntity.getStatus().equalsIgnoreCase("Clocked-In")) {
                            techStatusTxtExp.setBackgroundColor(getResources().getColor(R.color.btn_clockin));
                            disableButton(clockInButtonExp);
                            enableButton(breakButtonExp, breakButtonExp.getText().toString().trim());
                            enableButton(travelButtonExp, travelButtonExp.getText().toString().trim());
                            enableButton(clockOutButtonExp, clockOutButtonExp.getText().toString().trim());
                        }
                        if (techEntity.getStatus().equalsIgnoreCase("Break")) {
                            techStatusTxtExp.setBackgroundColor(getResources().getColor(R.color.btn_break));
                            disableButton(breakButtonExp);
                            disableButton(clockOutButtonExp);
                            enableButton(clockInButtonExp, clockInButtonExp.getText().toString().trim());
                            enableButton(travelButtonExp, travelButtonExp.getText().toString().trim());

                        }
                        if (techEntity.getStatus().equalsIgnoreCase("Clocked-Out")) {
                            techStatusTxtExp.setBackgroundColor(getResources().getColor(R.color.btn_clockout));
                            disableButton(breakButtonExp);
                            disableButton(clockOutButtonExp);
                            enableButton(clockInButtonExp, clockInButtonExp.getText().toString().trim());
                            enableButton(travelButtonExp, travelButtonExp.getText().toString().trim());

                        }
                    } else {
                        techStatusTxtExp.setText(" ");
                        techStatusTxtExp.setBackgroundColor(getResources().getColor(R.color.btn_break));
                    }

                    if (techEntity.getStatus() != null) {
                        techStatusTxt.setText(techEntity.getStatus());
                        // The compact label starts from the disabled colour instead of the break
                        // colour. It then applies the same four status rules to the compact
                        // buttons.
                        techStatusTxt.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        if (techEntity.getStatus().equalsIgnoreCase("Travelling")) {
                            techStatusTxt.setBackgroundColor(getResources().getColor(R.color.btn_travel));
                            disableButton(travelButton);
                            enableButton(breakButton, breakButton.getText().toString().trim());
                            enableButton(clockInButton, clockInButton.getText().toString().trim());
                            enableButton(clockOutButton, clockOutButton.getText().toString().trim());
                        }
                        if (techEntity.getStatus().equalsIgnoreCase("Clocked-In")) {
                            techStatusTxt.setBackgroundColor(getResources().getColor(R.color.btn_clockin));
                            disableButton(clockInButton);
                            enableButton(breakButton, breakButton.getText().toString().trim());
                            enableButton(travelButton, travelButton.getText().toString().trim());
                            enableButton(clockOutButton, clockOutButton.getText().toString().trim());
                        }
                        if (techEntity.getStatus().equalsIgnoreCase("Break")) {
                            techStatusTxt.setBackgroundColor(getResources().getColor(R.color.btn_break));
                            disableButton(breakButton);
                            disableButton(clockOutButton);
                            enableButton(clockInButton, clockInButton.getText().toString().trim());
                            enableButton(travelButton, travelButton.getText().toString().trim());

                        }
                        if (techEntity.getStatus().equalsIgnoreCase("Clocked-Out")) {
                            techStatusTxt.setBackgroundColor(getResources().getColor(R.color.btn_clockout));
                            disableButton(breakButton);
                            disableButton(clockOutButton);
                            enableButton(clockInButton, clockInButton.getText().toString().trim());
                            enableButton(travelButton, travelButton.getText().toString().trim());

                        }
                    } else {
                        techStatusTxt.setText(" ");
                        techStatusTxt.setBackgroundColor(getResources().getColor(R.color.btn_break));
                    }


                    if (techEntity.getClockInDate() != null && techEntity.getClockInDate().trim().length() > 0) {
                    }
                    if (techEntity.getClockOutDate() != null && techEntity.getClockOutDate().trim().length() > 0) {
                    }
                }
            }
        }
        // Both clock layouts end up hidden after the labels are filled, whatever their earlier
        // visibility.
        clockLayout.setVisibility(View.GONE);
        clockLayoutExp.setVisibility(View.GONE);
    }

    /**
     * Parses text in the MM-dd-yyyy HH:mm:ss form. Text that does not match yields the current
     * time instead of null, so later arithmetic stays numeric. An unparsable end date therefore
     * makes the allocated time run from the start until now.
     */
    private Date getDateFromStr(String inDateStr) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(inDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Enables the view and colours it by the label text passed in, which callers take from the
     * button's own trimmed label. A label other than Travel, Break, Clock In or Clock Out leaves
     * the background unchanged.
     */
    private void enableButton(TextView inBtn, String typeTxt) {
        inBtn.setEnabled(true);
        if (typeTxt.equalsIgnoreCase("Travel")) {
            inBtn.setBackgroundColor(getResources().getColor(R.color.btn_travel));
        }
        if (typeTxt.equalsIgnoreCase("Break")) {
            inBtn.setBackgroundColor(getResources().getColor(R.color.btn_break));
        }
        if (typeTxt.equalsIgnoreCase("Clock In")) {
            inBtn.setBackgroundColor(getResources().getColor(R.color.btn_clockin));
        }
        if (typeTxt.equalsIgnoreCase("Clock Out")) {
            inBtn.setBackgroundColor(getResources().getColor(R.color.btn_clockout));
        }
    }

    /**
     * Greys the view out before disabling it. enableButton later restores the colour that matches
     * the label.
     */
    private void disableButton(TextView inBtn) {
        inBtn.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
        inBtn.setEnabled(false);
    }

    /**
     * Formats seconds as hours and minutes and drops leftover seconds. For example, 3725 gives 1h
     * 2 min, 7200 gives 2h 0 min and 59 gives 0 min. The value is narrowed to int before dividing.
     */
    private String getDisplayTimeFromSec(Long totalTime) {
        int seconds = totalTime.intValue();
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        String displayStr = null;
        if (hours > 1) {
            displayStr = hours + "h " + minutes + " min";
        } else if (hours == 1) {
            displayStr = hours + "h " + minutes + " min";
        } else {
            displayStr = minutes + " min";
        }
        return displayStr;
    }

    /**
     * Stamps the current time, formatted for the device locale, as the clock-out date on the
     * user's tech entry. It then writes the record back into domObjJSonString and posts it through
     * updateAndSaveInfo, whose success relaunches the screen.
     */
    private void setClockOutAndSave() {
        String dateAndTimeString = DateFormatManager.getDateTimeFormatForLocale(ServiceOrderViewActivity.this).format(new Date());
        ServiceEntity updServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    techEntity.setClockOutDate(dateAndTimeString);
                }
            }
        }
        domObjJSonString = new Gson().toJson(updServiceOrder);
        updateAndSaveInfo(domObjJSonString);
    }

    /**
     * Same steps as setClockOutAndSave, but the locale-formatted current time goes into the
     * clock-in date.
     */
    private void setClockInAndSave() {
        String dateAndTimeString = DateFormatManager.getDateTimeFormatForLocale(ServiceOrderViewActivity.this).format(new Date());
        ServiceEntity updServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    techEntity.setClockInDate(dateAndTimeString);
                }
            }
        }
        domObjJSonString = new Gson().toJson(updServiceOrder);
        updateAndSaveInfo(domObjJSonString);
    }


    /**
     * Slides the status card in or out, hides both clock layouts, and places the fab layout below
     * whichever clock strip is showing. The fab layout is shown only for an allocated order in
     * MODE 4, and MODE 5 hides it whatever the check found.
     */
    @Override
    public void toggleStatusCard(LinearLayout inStatusCardLayout) {


        // A card in the INVISIBLE state matches neither branch and stays as it is.
        if (inStatusCardLayout.getVisibility() == View.VISIBLE) {
            hideViewAnimateLeftToRight(inStatusCardLayout);
        } else if (inStatusCardLayout.getVisibility() == View.GONE) {
            showViewAnimateFromRightToLeft(inStatusCardLayout);
        }
        clockLayout.setVisibility(View.GONE);
        clockLayoutExp.setVisibility(View.GONE);


        // isAllocatedSO also caches respTechnician when it finds the user among the techs.
        if (isAllocatedSO(4)) {
            statusFabLayout.setVisibility(View.VISIBLE);
            if (mzMainContainerLayout.getVisibility() == View.VISIBLE) {
                if (statusClockLayoutExp.getVisibility() == View.VISIBLE) {
                    // The offset is 87 dp when the expanded clock strip is visible and 35 dp
                    // otherwise. At a density of 2.0 these become 174 and 70 pixels.
                    setTopMargin(statusFabLayout, 87);
                } else {
                    setTopMargin(statusFabLayout, 35);
                }
            } else if (mzMainContainerLayout.getVisibility() == View.GONE) {
                // When the main container is hidden, the compact clock strip sets the offset
                // instead, but only while content_frame is visible.
                if (content_frame.getVisibility() == View.VISIBLE) {
                    if (statusClockLayout.getVisibility() == View.VISIBLE) {
                        setTopMargin(statusFabLayout, 87);
                    } else {
                        setTopMargin(statusFabLayout, 35);
                    }
                }
            }

        } else {
            statusFabLayout.setVisibility(View.GONE);
        }
        if (MODE == 5) {
            statusFabLayout.setVisibility(View.GONE);
        }

    }

    private void showViewAnimateFromRightToLeft(LinearLayout viewLayout) {
        // Starts offset by the view's full width and slides into place over 200 ms. setFillAfter
        // keeps the final position after the animation ends.
        TranslateAnimation animate = new TranslateAnimation(viewLayout.getWidth(), 0, 0, 0);
        animate.setDuration(200);
        animate.setFillAfter(true);
        viewLayout.startAnimation(animate);
        viewLayout.setVisibility(View.VISIBLE);
    }

    private void hideViewAnimateLeftToRight(LinearLayout viewLayout) {
        // The slide runs for 500 ms, but visibility becomes GONE right after it starts rather than
        // when it ends.
        TranslateAnimation animate = new TranslateAnimation(0, viewLayout.getWidth(), 0, 0);
        animate.setDuration(500);
        viewLayout.startAnimation(animate);
        viewLayout.setVisibility(View.GONE);
    }

    private int getPixForDp(int inDpVal) {
        // The cast truncates. For example, 35 dp at a density of 1.5 gives 52.5, which becomes 52
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inDpVal, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first prevents duplicate items when the menu is rebuilt after invalidation.
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_so, menu);
        // Rebuilds view_menu_so and sets visibility first by MODE, then by statusCode, and finally
        // updates the offline items. Later blocks override earlier ones, so a completed order
        // never shows edit, accept, reject or create inspection, whatever its mode.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SIGNATURE")) {
            menu.findItem(R.id.menu_signature_so).setVisible(false);
        } else {
            menu.findItem(R.id.menu_signature_so).setVisible(false);
        }

        // In MODE 4, save and create inspection are shown and edit is hidden. Completion appears
        // only while statusCode is inwork. Accept and reject appear when the user is a tech whose
        // status is not Rejected.
        if (MODE == 4) {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.menu_create_insp).setVisible(true);
            checkTechnician(menu);
            if (isInWorkAvailable(MODE)) {
                menu.findItem(R.id.mode_inwork).setVisible(true);
            }
            if (isCompletedAvailable(MODE)) {
                menu.findItem(R.id.mode_completed).setVisible(true);
            }
            if (isAcceptRejectAvailable(MODE)) {
                menu.findItem(R.id.menu_accept_so).setVisible(true);
                menu.findItem(R.id.menu_reject_so).setVisible(true);
            }
        } else if (MODE == 3) {

            // In MODE 3, checkTechnician runs first but the attendance item is hidden again below,
            // so it ends hidden in this mode. Edit is shown and save is hidden.
            if (isInWorkAvailable(MODE)) {
                menu.findItem(R.id.mode_inwork).setVisible(true);
            }

            checkTechnician(menu);

            if (isCompletedAvailable(MODE)) {
                menu.findItem(R.id.mode_completed).setVisible(true);
            }
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(true);
            menu.findItem(R.id.mode_save).setVisible(false);
            menu.findItem(R.id.menu_create_insp).setVisible(true);
            menu.findItem(R.id.menu_accept_so).setVisible(false);
            menu.findItem(R.id.menu_reject_so).setVisible(false);
            menu.findItem(R.id.mode_print_pdf).setVisible(false);
            menu.findItem(R.id.menu_attendance_report).setVisible(false);
            // The accept and reject items hidden a few lines above come back when
            // isAcceptRejectAvailable holds for the user.
            if (isAcceptRejectAvailable(MODE)) {
                menu.findItem(R.id.menu_accept_so).setVisible(true);
                menu.findItem(R.id.menu_reject_so).setVisible(true);
            }

        } else if (MODE == 5) {
            // In MODE 5, for a new record, only save remains. The attendance item set by
            // checkTechnician is hidden again a few lines below.
            checkTechnician(menu);
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_print_pdf).setVisible(false);
            menu.findItem(R.id.mode_print_invoice).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.menu_create_insp).setVisible(false);
            menu.findItem(R.id.menu_accept_so).setVisible(false);
            menu.findItem(R.id.menu_reject_so).setVisible(false);
            menu.findItem(R.id.menu_attendance_report).setVisible(false);
        }
        // A completed status overrides every mode block above.
        if (statusCode.equalsIgnoreCase("completed")) {
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.menu_accept_so).setVisible(false);
            menu.findItem(R.id.menu_reject_so).setVisible(false);
            menu.findItem(R.id.menu_create_insp).setVisible(false);
        }
        // The view item ends hidden in every mode, whatever the blocks above set.
        menu.findItem(R.id.mode_view).setVisible(false);
        // Cached here because checkNDisplayOptions, called next and from the offline save path,
        // toggles these two items.
        menu_completed = menu.findItem(R.id.menu_offline_completed);
        menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
        checkNDisplayOptions(serviceOrder, "SB_SERVICE_ORDER");

        return true;
    }

    private void checkTechnician(Menu menu) {
        // Shows the attendance report item only when the SERVICE_ORDER group name equals
        // technician, ignoring case. A null group name throws here.
        String groupName = Utils.getInstance().getGroupName(ServiceOrderViewActivity.this, "SERVICE_ORDER");
        if (groupName.equalsIgnoreCase("technician")) {
            menu.findItem(R.id.menu_attendance_report).setVisible(true);
        } else {
            menu.findItem(R.id.menu_attendance_report).setVisible(false);
        }
    }

    private boolean isAcceptRejectAvailable(int editModeConstatnt) {
        // True in MODE 3 or 4 when the user has a tech entry whose status is not Rejected; a null
        // status counts as available. The loop stops at the first matching entry and caches it in
        // respTechnician.
        boolean retBool = false;
        if (editModeConstatnt == 4 || editModeConstatnt == 3) {
            ServiceEntity updServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
            if (techEntityList != null && techEntityList.size() > 0) {
                for (ServiceEntityTech techEntity : techEntityList) {
                    if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                        respTechnician = techEntity;
                        if (techEntity.getStatus() != null && techEntity.getStatus().equalsIgnoreCase("Rejected")) {
                            retBool = false;
                        } else {
                            retBool = true;
                        }
                        break;
                    }
                }
            }
        }
        return retBool;
    }

    private boolean isAcceptedSO(int editModeConstatnt) {
        // True only in MODE 4, when the user's first matching entry has the status Accepted. MODE
        // 3 and every other mode return false. The entry found is cached in respTechnician even
        // when the result is false.
        boolean retBool = false;
        if (editModeConstatnt != 3) {
            if (editModeConstatnt == 4) {
                ServiceEntity updServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
                if (techEntityList != null && techEntityList.size() > 0) {
                    for (ServiceEntityTech techEntity : techEntityList) {
                        if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                            respTechnician = techEntity;
                            if (techEntity.getStatus() != null && techEntity.getStatus().equalsIgnoreCase("Accepted")) {
                                retBool = true;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return retBool;
    }

    private void updateRespTech() {
        // Unlike the checks below, this loop does not break, so with duplicate entries for one
        // login the last one is kept. respTechnician stays unchanged when nothing matches.
        ServiceEntity entity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        List<ServiceEntityTech> techEntityList = entity.getServiceEntityTechs();
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    respTechnician = techEntity;
                }
            }
        }
    }

    private boolean isAllocatedSO(int editModeConstatnt) {
        // True only in MODE 4, for an order whose status is Allocated, InWork or In Work in any
        // case, and whose techs include the user. For example, MODE 4 with status In Work and the
        // user listed gives true; the same order in MODE 5 gives false.
        boolean retBool = false;
        if (editModeConstatnt != 3) {
            if (editModeConstatnt == 4) {
                ServiceEntity updServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
                if (updServiceOrder.getEntityStatus() != null && (updServiceOrder.getEntityStatus().equalsIgnoreCase("Allocated")
                        || updServiceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                        || updServiceOrder.getEntityStatus().equalsIgnoreCase("In Work"))) {
                    if (techEntityList != null && techEntityList.size() > 0) {
                        for (ServiceEntityTech techEntity : techEntityList) {
                            if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                                respTechnician = techEntity;
                                retBool = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return retBool;
    }

    private boolean isCompletedAvailable(int editModeConstatnt) {
        // True in MODE 4 or 5 when statusCode equals inwork, ignoring case. In Work written with a
        // space does not match here. MODE 3 and every other mode give false.
        boolean retBool = false;
        if (editModeConstatnt != 3) {
            if ((editModeConstatnt != 5) && (editModeConstatnt != 4)) {
            } else {
                if (statusCode.equalsIgnoreCase("inwork")) {
                    retBool = true;
                } else {
                    retBool = false;
                }
            }
        }
        return retBool;
    }

    private boolean isInWorkAvailable(int editModeConstatnt) {
        boolean retBool = false;
        return retBool;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatches the menu actions. Status changes edit domObjJSonString and post it with
        // updateAndSaveInfo, and view relaunches the screen from the local record. Items not
        // handled here go to the base class.
        boolean retVal = true;
        if (item.getItemId() == R.id.mode_view) {
            // Rebuilds the screen from the local record without a server call. It chooses MODE 3
            // for a completed order and MODE 4 otherwise.
            ServiceEntity serviceEntityObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("completed")) {
                MODE = 3;
            } else {
                MODE = 4;
            }
            Intent refreshIntent = new Intent(this, ServiceOrderViewActivity.class);
            refreshIntent.putExtras(getIntent().getExtras());
            refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
            refreshIntent.putExtra("IS_NEW", false);
            refreshIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
            refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"));
            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
            if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("completed")) {
                refreshIntent.putExtra("MODE", 3);
            } else {
                refreshIntent.putExtra("MODE", 4);
            }
            startActivity(refreshIntent);
            finish();
        } else if (item.getItemId() == R.id.mode_save) {
            // A full save, which falls back to local Couchbase storage when offline.
            sendAndSaveInfo(domObjJSonString);
        } else if (item.getItemId() == R.id.mode_inwork) {
            try {
                // Both entityStatus and dbStatus are set through domUtils together with the
                // template object. If a step throws JSONException, domObjJSonString keeps the
                // result of the last step that worked, and the save still runs.
                domObjJSonString = domUtils.setValueAndRetUpdateJSON("entityStatus", "InWork", new JSONObject(domObjJSonString), templateJSONObject).toString();
                domObjJSonString = domUtils.setValueAndRetUpdateJSON("dbStatus", "InWork", new JSONObject(domObjJSonString), templateJSONObject).toString();
            } catch (JSONException e) {
                Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                e.printStackTrace();
            }
            updateAndSaveInfo(domObjJSonString);
        } else if (item.getItemId() == R.id.mode_completed) {
            try {
                // Completion sets entityStatus to Completed while dbStatus is set to InWork.
                domObjJSonString = domUtils.setValueAndRetUpdateJSON("entityStatus", "Completed", new JSONObject(domObjJSonString), templateJSONObject).toString();
                domObjJSonString = domUtils.setValueAndRetUpdateJSON("dbStatus", "InWork", new JSONObject(domObjJSonString), templateJSONObject).toString();
            } catch (JSONException e) {
                Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                e.printStackTrace();
            }
            updateAndSaveInfo(domObjJSonString);
        } else if (item.getItemId() == R.id.mode_print_pdf) {
            printAndInvoiceServiceCall(false);
        } else if (item.getItemId() == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true);
        } else if (item.getItemId() == R.id.menu_create_insp) {
            createInspection(domObjJSonString);
        } else if (item.getItemId() == R.id.menu_create_po) {
            createPO(domObjJSonString);
        } else if (item.getItemId() == R.id.menu_accept_so) {
            // Accept and reject only change the user's tech entry status and save. The relaunch
            // then rebuilds the menu from the new status.
            updateTechStatus("Accepted", domObjJSonString);
        } else if (item.getItemId() == R.id.menu_reject_so) {
            updateTechStatus("Rejected", domObjJSonString);
        } else if (item.getItemId() == R.id.menu_signature_so) {
            Intent intent = new Intent(this, MZSignatureActivity.class);
            // The result comes back to the SIGNATURE_ACTIVITY case of onActivityResult.
            startActivityForResult(intent, SIGNATURE_ACTIVITY);
        } else if (item.getItemId() == R.id.menu_attendance_report) {
            // Attendance reports use the form path of updateTechStatusAndRefresh with their own
            // type and title.
            updateTechStatusAndRefresh("Attendance Report");
        } else {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;

    }

    private void updateTechStatus(String status, String curDomObjJSonString) {

        // Sets the given status on every tech entry of the user, with no early break. It writes
        // the record back into domObjJSonString and posts it, and the relaunch on success shows
        // the new status.
        ServiceEntity updServiceOrder = new Gson().fromJson(curDomObjJSonString, ServiceEntity.class);
        List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    techEntity.setStatus(status);
                }
            }
        }
        domObjJSonString = new Gson().toJson(updServiceOrder);
        updateAndSaveInfo(domObjJSonString);

    }

    private void createInspection(String domObjJSonString) {
        // Posts the record to SOCreateInspAsyncTaskPost with an empty bundle; createPO uses the
        // same task with a SERVICE_URL. On success the returned record replaces the screen and the
        // current MODE is kept. The parameter shadows the field of the same name, so the task gets
        // the string passed in.
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
                                    // Only the first server message is shown as a toast, if any
                                    // came back.
                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        Toast.makeText(ServiceOrderViewActivity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                    // The record id and status labels are updated only when the
                                    // returned record has an entity code.
                                    if (serviceEntityObj.getEntityCode() != null) {
                                        setRecordId(serviceEntityObj.getEntityCode());
                                        setRecordStatus(serviceEntityObj.getEntityStatus());
                                    }
                                    Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderViewActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderViewActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"));
                                    // MODE is passed on unchanged, unlike the save paths that pick
                                    // it from the returned status.
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    startActivity(refreshIntent);
                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(fldErrorMap);
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                // Failure dialog listing every message text, after field-keyed
                                // messages are attached to their fields.
                                CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        SOCreateInspAsyncTaskPost asyncTaskObj = new SOCreateInspAsyncTaskPost(ServiceOrderViewActivity.this,
                domObjJSonString, new Bundle(), saveTaskListener);
        asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void createPO(String domObjJSonString) {
        // Same flow as createInspection, except the bundle's SERVICE_URL points the task at
        // /serviceorder/generatePartsOrder.
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        Toast.makeText(ServiceOrderViewActivity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (serviceEntityObj.getEntityCode() != null) {
                                        setRecordId(serviceEntityObj.getEntityCode());
                                        setRecordStatus(serviceEntityObj.getEntityStatus());
                                    }
                                    Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderViewActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderViewActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"));
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    startActivity(refreshIntent);
                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                // A failed reply that carries no messages shows nothing at all.
                                if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                    // A generated parts order is reported as an application message, not an error
                                    for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                        if (appMsg.getMsgType().equalsIgnoreCase("Application") && appMsg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                            CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "", appMsg.getShortDesc(), "OK");
                                            return;
                                        }
                                    }
                                    // Reached only when no success message was found; the other
                                    // messages are treated as errors.
                                    Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                    setErrorMsgMap(fldErrorMap);
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed to Save", metaStr, "OK");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle createPOBundle = new Bundle();
        createPOBundle.putString("SERVICE_URL", "/serviceorder/generatePartsOrder");
        SOCreateInspAsyncTaskPost asyncTaskObj = new SOCreateInspAsyncTaskPost(ServiceOrderViewActivity.this,
                domObjJSonString, createPOBundle, saveTaskListener);
        asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void sendAndSaveInfo(String inDomObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            // The field error map is built before the status check. Field messages
                            // are therefore applied and forwarded as ERR_MAP even on a successful
                            // save.
                            Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(fldErrorMap);

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
                                    Toast.makeText(ServiceOrderViewActivity.this, (serviceEntityObj.getEntityCode() + " Saved succesfully"), Toast.LENGTH_SHORT).show();

                                    setRecordId(serviceEntityObj.getEntityCode());
                                    setRecordStatus(serviceEntityObj.getEntityStatus());
                                    MODE = 4;
                                    // The success path opens ServiceOrder_template_so rather than
                                    // this class, and passes false for IS_FROM_CALENDER.
                                    Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrder_template_so.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderViewActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"));
                                    refreshIntent.putExtra("MODE", 4);
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    refreshIntent.putExtra("IS_FROM_CALENDER", false);
                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(fldErrorMap));
                                    startActivity(refreshIntent);
                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                Map<String, AppMessage> fldErrorMap1 = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(fldErrorMap1);
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrderViewActivity.this)) {
            ServiceOrderSaveAsyncTaskPost asyncTaskObj = new ServiceOrderSaveAsyncTaskPost(ServiceOrderViewActivity.this,
                    inDomObjJSonString, new Bundle(), saveTaskListener);
            asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline: keep the record locally until it can be synced
            ServiceEntity serviceEntityObj = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);
            String recordId = serviceEntityObj.getEntityCode();
            // Stored under the entity code in the SB_SERVICE_ORDER source, the same source and
            // code that checkNDisplayOptions looks up.
            MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrderViewActivity.this, "SB_SERVICE_ORDER", recordId, serviceEntityObj);
            // Reads the menu items cached by onCreateOptionsMenu, so this path relies on the menu
            // having been built.
            checkNDisplayOptions(serviceEntityObj, "SB_SERVICE_ORDER");
        }
    }

    /**
     * Posts the record and relaunches this activity with the returned record, in MODE 3 if it came
     * back completed and MODE 4 otherwise. Unlike sendAndSaveInfo, it does not check connectivity
     * and has no offline fallback.
     */
    public void updateAndSaveInfo(String inDomObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // As in sendAndSaveInfo, field messages are applied before the status is
                        // checked.
                        Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                        setErrorMsgMap(fldErrorMap);

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
                                Toast.makeText(ServiceOrderViewActivity.this, (serviceEntityObj.getEntityCode() + " Saved succesfully"), Toast.LENGTH_SHORT).show();
                                setRecordId(serviceEntityObj.getEntityCode());
                                setRecordStatus(serviceEntityObj.getEntityStatus());
                                if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("completed")) {
                                    MODE = 3;
                                } else {
                                    MODE = 4;
                                }
                                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderViewActivity.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                refreshIntent.putExtra("IS_NEW", false);
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderViewActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"));
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                if (serviceEntityObj.getEntityStatus().equalsIgnoreCase("completed")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }
                                startActivity(refreshIntent);
                                finish();
                            }
                        } else {
                            String metaStr = "";
                            Map<String, AppMessage> fldErrorMap1 = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(fldErrorMap1);
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ServiceOrderSaveAsyncTaskPost asyncTaskObj = new ServiceOrderSaveAsyncTaskPost(ServiceOrderViewActivity.this,
                inDomObjJSonString, new Bundle(), saveTaskListener);
        asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps trimmed field keys to their messages. Messages without a field key are left out, and a
     * later message for the same key replaces an earlier one. A null list gives null rather than
     * an empty map. For example, keys ' qty' and 'qty' both end up under qty, holding the second
     * message.
     */
    private Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {
        Map<String, AppMessage> retMap = null;
        if (appMessagesList != null) {
            retMap = new HashMap<>();
            for (AppMessage appMessage : appMessagesList) {
                if (appMessage.getFieldKey() != null && (!appMessage.getFieldKey().isEmpty())) {
                    retMap.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }
        }
        return retMap;
    }

    /**
     * Asks /generate/pdf for a PDF of the record, or for an invoice when templateType Invoice is
     * added, then downloads and opens it. Nothing happens when serviceOrder, its id or its entity
     * type is null.
     */
    private void printAndInvoiceServiceCall(boolean isInvoice) {
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getEntityType() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(serviceOrder.getId()));
            bundle.putString("entityType", serviceOrder.getEntityType());
            bundle.putString("serviceUrl", "/generate/pdf");
            if (isInvoice) {
                bundle.putString("templateType", "Invoice");
            }
            PdfDownloadAsyncTaskPost asyncTaskInstance = new PdfDownloadAsyncTaskPost(ServiceOrderViewActivity.this, bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject object = new JSONObject(jsonString);

                                    // getString throws when a key is absent. A reply missing
                                    // either name therefore ends in the catch below, and nothing
                                    // is downloaded.
                                    if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                        DownloadAttachment attachload = new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName"));
                                        attachload.execute();
                                    }
                                }
                            } else {
                                String metaStr = "";
                                Map<String, AppMessage> fldErrorMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(fldErrorMap);
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Uses the default executor, unlike the save and status tasks, which run on the thread
            // pool.
            asyncTaskInstance.execute();
        }
    }

    /**
     * Downloads one generated file in the background behind a non-cancellable spinner, then writes
     * and opens it on the main thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        String generatedFileName, fileName;
        ProgressDialog progress;

        public DownloadAttachment(String generatedName, String filename) {
            this.generatedFileName = generatedName;
            this.fileName = filename;
        }

        @Override
        protected void onPreExecute() {
            // Clearing the map first means only this download is written and opened in
            // onPostExecute.
            mMapImages = new HashMap<String, byte[]>();
            progress = new ProgressDialog(ServiceOrderViewActivity.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // saveAttachments runs even when the download failed. The map is then empty, so
            // nothing opens.
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs off the main thread. Any exception is only logged, which leaves the map
                // empty.
                downloadAttachment(generatedFileName, fileName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the file by its generated name through bitmapManager. Its bytes are stored under the
     * display name with %20 turned into spaces, so Service%20Report.pdf becomes Service
     * Report.pdf. A null result stores nothing.
     */
    public void downloadAttachment(String generatedName, String fileName) {
        FileAttachment attach;
        try {
            attach = bitmapManager.downloadBitmap(generatedName, fileName);
            if (attach != null) {
                mMapImages.put(attach.getFileName().replaceAll("%20", " "), attach.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes each stored file under its key and opens it with ViewProjector. An exception ends the
     * loop, so later entries are neither written nor opened.
     */
    public void saveAttachments() {
        try {
            Iterator<Map.Entry<String, byte[]>> itr = mMapImages.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, byte[]> entry = itr.next();
                bitmapManager.copyInputStreamToFile(ServiceOrderViewActivity.this, entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());

                ViewProjector.getInstance().openFile(entry.getKey(), ServiceOrderViewActivity.this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh status card for the signed-in tech. It shows the date, start and end times,
     * the customer name and address from the first service request's first product, the order
     * status with its colour, and a tap target that opens the route map. The card replaces the
     * container's children.
     */
    @Override
    public void updateStatusCard(LinearLayout inStatusCardLayout) {
        LinearLayout statusCard = (LinearLayout) getLayoutInflater().inflate(R.layout.status_header_card_layout_new, null);
        TextView txtDate = (TextView) statusCard.findViewById(R.id.serviceOrderDate);
        TextView txtStartTime = (TextView) statusCard.findViewById(R.id.startTime);
        TextView txtEndTime = (TextView) statusCard.findViewById(R.id.endTime);
        TextView customerName = (TextView) statusCard.findViewById(R.id.customerName);
        TextView txtServiceOrderStatus = (TextView) statusCard.findViewById(R.id.serviceStatus);
        TextView txtCustomerAddrres = (TextView) statusCard.findViewById(R.id.customerAddress);
        TextView txtCustomerAddrresLocator = (TextView) statusCard.findViewById(R.id.customerLocation);
        View txtStatusColor = statusCard.findViewById(R.id.serviceStatusColor);
        boolean isUserAllocatdTech = false;
        ServiceEntity updServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    txtDate.setText(getDateFromDateTxt(techEntity.getStartDate()));
                    // The customer name is set only when the first product carries a non-empty
                    // name. Otherwise the layout's own text stays.
                    if(updServiceOrder.getServiceRequests().get(0).getProduct() != null && updServiceOrder.getServiceRequests().get(0).getProduct().size() > 0
                            && updServiceOrder.getServiceRequests().get(0).getProduct().get(0) != null
                            && updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName() != null
                            && updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName().length() > 0) {
                        customerName.setText(updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName());
                    }
                    // Start and end are shown as a date line and a 12-hour time, for example D, a
                    // line break, then 2:30 PM.
                    txtStartTime.setText(getTimeFromDateTxt(techEntity.getStartDate().trim()));
                    txtEndTime.setText(getTimeFromDateTxt(techEntity.getEndDate()));
                    txtServiceOrderStatus.setText(updServiceOrder.getEntityStatus());
                    // The status dot copies the default text colour of img_circle_beside_status,
                    // so it matches the status icon beside it.
                    txtStatusColor.setBackgroundColor(img_circle_beside_status.getTextColors().getDefaultColor());
                    txtCustomerAddrres.setText(getCustomerAddressString(updServiceOrder.getServiceRequests().get(0)));
                    txtCustomerAddrresLocator.setTypeface(typeFace);
                    txtCustomerAddrresLocator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener holds the record parsed in this call, so the map uses
                            // this address even if domObjJSonString changes later.
                            getLocationAndShowMap(updServiceOrder);
                        }
                    });

                }
            }
        }

        // MODE 5 attaches the card but keeps it hidden and leaves the clock strips as they are.
        if (MODE == 5) {
            inStatusCardLayout.removeAllViews();
            inStatusCardLayout.addView(statusCard);
            inStatusCardLayout.setVisibility(View.GONE);
        } else {
            inStatusCardLayout.removeAllViews();
            inStatusCardLayout.addView(statusCard);
            inStatusCardLayout.setVisibility(View.VISIBLE);
            // Outside MODE 5, both clock strips are made visible here. toggleStatusCard and
            // onPostExecute read their visibility later.
            statusClockLayout.setVisibility(View.VISIBLE);
            statusClockLayoutExp.setVisibility(View.VISIBLE);
        }

        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                    isUserAllocatdTech = true;
                    break;
                }
            }
        }
        // A user who is not a tech on the order gets no card and no fab, whatever the mode.
        if (!isUserAllocatdTech) {
            inStatusCardLayout.removeAllViews();
            inStatusCardLayout.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * Geocodes the customer address, then waits for a current location fix, and the spinner stays
     * until onLocationFetched dismisses it. When GPS is off, isGpsEnableDialog is given the
     * settings dialog texts from the bundle and nothing else happens here.
     */
    private void getLocationAndShowMap(ServiceEntity updServiceOrder) {
        String selectedCustomerName = updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName();
        final String selectedCustomerAddr = getCustomerAddressString(updServiceOrder.getServiceRequests().get(0));
        String selectedCustomerContact = null;
        // The contact is the first phone number of the customer address, or null when there is
        // none.
        if (updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null
                && updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null
                && updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0) {
            selectedCustomerContact = updServiceOrder.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneValue();
        }

        Bundle loc_bundle = new Bundle();
        loc_bundle.putString(getResources().getString(R.string.DIALOG_TITLE_KEY), getResources().getString(R.string.GPS_SETTINGS));
        loc_bundle.putString(getResources().getString(R.string.DIALOG_MESSAGE_KEY), getResources().getString(R.string.GPS_NOT_ENABLED_MSG));
        loc_bundle.putString(getResources().getString(R.string.DIALOG_BTN_POS_KEY), getResources().getString(R.string.action_settings));
        loc_bundle.putString(getResources().getString(R.string.DIALOG_BTN_NEG_KEY), getResources().getString(R.string.STRING_CANCEL));
        boolean isGPSEnabled = ConnectionManager.getInstance().isGpsEnableDialog(this, loc_bundle);
        if (isGPSEnabled) {
            final GPSHandler gpsHandler = GPSHandler.getInstance();
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Route Map...");
            progressDialog.show();
            // The address lookup runs on the calling thread before the location request starts.
            final LatLong customerLoction = gpsHandler.getlatLong(this, selectedCustomerAddr);
            final String finalSelectedCustomerContact = selectedCustomerContact;
            gpsHandler.getCurrentLocation(this, new GPSTrackerListener() {
                @Override
                public void onLocationFetched(Location location) {
                    progressDialog.dismiss();
                    showRouteMap(selectedCustomerName, selectedCustomerAddr, finalSelectedCustomerContact, customerLoction, location);
                }
            });
        }

    }

    /**
     * Packs the customer details and both coordinate pairs into MAP_DATA and starts the map screen
     * by action name. A null location leaves its latitude and longitude keys out of the bundle.
     */
    private void showRouteMap(String selectedCustomerName, String selectedCustomerAddr, String selectedCustomerContact,
                              LatLong customerLoction, Location currentLoction) {
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_NAME", selectedCustomerName);
        bundle.putString("CUSTOMER_ADDRESS", selectedCustomerAddr);
        bundle.putString("CUSTOMER_CONTACT", selectedCustomerContact);
        if (currentLoction != null) {
            bundle.putDouble("CURRENT_LOCATION_LAT", currentLoction.getLatitude());
            bundle.putDouble("CURRENT_LOCATION_LONG", currentLoction.getLongitude());
        }
        if (customerLoction != null) {
            bundle.putDouble("CUSTOMER_LOCATION_LAT", customerLoction.getLatitude());
            bundle.putDouble("CUSTOMER_LOCATION_LONG", customerLoction.getLongitude());
        }

        Intent mapIntent = new Intent("com.selvimex.activity_open_calender_activity");
        mapIntent.putExtra("MAP_DATA", bundle);
        mapIntent.putExtra("IS_FROM_SO", true);
        startActivity(mapIntent);
    }

    @Override
    public void showFabLayout(RelativeLayout rstatusFabLayout) {
        // Binds the fab menu views and animations and wires each action. Until this has run,
        // closeFabsLayout does nothing.
        super.showFabLayout(rstatusFabLayout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fabTravel = (FloatingActionButton) findViewById(R.id.fabTravel);
        fabClockIn = (FloatingActionButton) findViewById(R.id.fabClockIn);
        fabClockOut = (FloatingActionButton) findViewById(R.id.fabClockOut);
        fabBreak = (FloatingActionButton) findViewById(R.id.fabBreak);

        rlFabTravel = (RelativeLayout) findViewById(R.id.rl_fab_trvel);
        rlFabClockIn = (RelativeLayout) findViewById(R.id.rl_fab_clock_in);
        rlFabClockOut = (RelativeLayout) findViewById(R.id.rl_fab_clock_out);
        rlFabBreak = (RelativeLayout) findViewById(R.id.rl_fab_break);

        txtFabTravel = (TextView) findViewById(R.id.txtFabTravel);
        txtFabClockIn = (TextView) findViewById(R.id.txtFabClockIn);
        txtFabClockOut = (TextView) findViewById(R.id.txtFabClockOut);
        txtFabkBreak = (TextView) findViewById(R.id.txtFabBreak);

        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close or open?
                if (isFabOpen) {
                    closeFabsLayout();
                } else {
                    // Opening rotates the main fab and fades in all four rows before the
                    // per-status disabling below.
                    fab.startAnimation(rotate_forward);
                    rlFabTravel.startAnimation(fab_open);
                    rlFabClockIn.startAnimation(fab_open);
                    rlFabClockOut.startAnimation(fab_open);
                    rlFabBreak.startAnimation(fab_open);

                    // disable the actions that don't fit the current tech status
                    if (techStatusTxtExp.getText().toString().equalsIgnoreCase("Travelling")) {
                        // The status is read from the expanded label's text, which
                        // updateClockInAndClockOutTxt set. For example, Clocked-In disables only
                        // the clock-in action. Other statuses leave the earlier enabled state in
                        // place.
                        fabTravel.setClickable(false);
                        fabTravel.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_disabled)));
                        txtFabTravel.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        txtFabTravel.setEnabled(false);
                        fabTravel.setEnabled(false);
                        fabClockIn.setClickable(true);
                        fabClockOut.setClickable(true);
                        fabBreak.setClickable(true);
                        fabClockIn.setEnabled(true);
                        fabClockOut.setEnabled(true);
                        fabBreak.setEnabled(true);
                    }
                    if (techStatusTxtExp.getText().toString().equalsIgnoreCase("Clocked-In")) {
                        fabClockIn.setClickable(false);
                        fabClockIn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_disabled)));
                        txtFabClockIn.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        txtFabClockIn.setEnabled(false);
                        fabClockIn.setEnabled(false);
                        fabTravel.setClickable(true);
                        fabClockOut.setClickable(true);
                        fabBreak.setClickable(true);
                        fabTravel.setEnabled(true);
                        fabClockOut.setEnabled(true);
                        fabBreak.setEnabled(true);
                    }
                    if (techStatusTxtExp.getText().toString().equalsIgnoreCase("Break")) {
                        fabClockOut.setClickable(false);
                        fabClockOut.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_disabled)));
                        txtFabClockOut.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        txtFabClockOut.setEnabled(false);
                        fabClockOut.setEnabled(false);

                        fabBreak.setClickable(false);
                        fabBreak.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_disabled)));
                        txtFabkBreak.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        txtFabkBreak.setEnabled(false);
                        fabBreak.setEnabled(false);

                        fabClockIn.setClickable(true);
                        fabTravel.setClickable(true);
                        fabClockIn.setEnabled(true);
                        fabTravel.setEnabled(true);
                    }
                    if (techStatusTxtExp.getText().toString().equalsIgnoreCase("Clocked-Out")) {
                        fabClockOut.setClickable(false);
                        fabClockOut.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_disabled)));
                        txtFabClockOut.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        txtFabClockOut.setEnabled(false);
                        fabClockOut.setEnabled(false);

                        fabBreak.setClickable(false);
                        fabBreak.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_disabled)));
                        txtFabkBreak.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
                        txtFabkBreak.setEnabled(false);
                        fabBreak.setEnabled(false);

                        fabClockIn.setClickable(true);
                        fabTravel.setClickable(true);
                        fabClockIn.setEnabled(true);
                        fabTravel.setEnabled(true);
                    }

                    // Set last, so the next tap on the main fab closes the menu.
                    isFabOpen = true;
                }
            }
        });

        txtFabTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location job type and code are set on CommonUtilities before the travel
                // activity is posted.
                CommonUtilities.getInstance().setLocationJobType("service_order");
                CommonUtilities.getInstance().setLocationJobCode(serviceOrder.getEntityCode());
                updateTechStatusAndRefresh("Travel");
            }
        });

        fabTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance().setLocationJobType("service_order");
                CommonUtilities.getInstance().setLocationJobCode(serviceOrder.getEntityCode());
                updateTechStatusAndRefresh("Travel");
            }
        });

        fabClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fab and its label use the same tenant check as the clock buttons, with the
                // same form and direct outcomes.
                if (CommonUtilities.getInstance().getTenantId(ServiceOrderViewActivity.this) == 17778) {
                    updateTechStatusAndRefresh("Clock In");
                } else {
                    onActivityResult(24489, RESULT_OK, new Intent());
                }
            }
        });

        txtFabClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilities.getInstance().getTenantId(ServiceOrderViewActivity.this) == 17778) {
                    updateTechStatusAndRefresh("Clock In");
                } else {
                    onActivityResult(24489, RESULT_OK, new Intent());
                }
            }
        });

        fabClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clock out and break from the fab use the direct TechnicianActivity branch.
                updateTechStatusAndRefresh("Clock Out");
            }
        });
        txtFabClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Clock Out");
            }
        });

        fabBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Break");
            }
        });
        txtFabkBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTechStatusAndRefresh("Break");
            }
        });
        // Shown last, after every listener is in place.
        statusFabLayout.setVisibility(View.VISIBLE);
    }

    private void closeFabsLayout() {
        // Plays the close animations and makes the four action buttons non-clickable. It does
        // nothing until showFabLayout has bound every view, so updateTechStatusAndRefresh can call
        // it before the menu exists.
        if (fab == null || rlFabTravel == null || rlFabClockIn == null || rlFabClockOut == null ||
                rlFabBreak == null || fabTravel == null || fabClockIn == null || fabClockOut == null || fabBreak == null)
            return;
        fab.startAnimation(rotate_backward);
        rlFabTravel.startAnimation(fab_close);
        rlFabClockIn.startAnimation(fab_close);
        rlFabClockOut.startAnimation(fab_close);
        rlFabBreak.startAnimation(fab_close);
        fabTravel.setClickable(false);
        fabClockIn.setClickable(false);
        fabClockOut.setClickable(false);
        fabBreak.setClickable(false);
        isFabOpen = false;
    }

    private String getDateFromDateTxt(String startDate) {
        // Returns the part before the first space, so D 14:30:45 gives D. Text without a space is
        // returned trimmed.
        return startDate.indexOf(' ') != -1 ? startDate.substring(0, startDate.indexOf(' ')).trim() : startDate.trim();
    }

    private String getTimeFromDateTxt(String startDate) {
        // Drops the seconds and converts the time to 12-hour form, with the date on the line
        // above. For example, D 14:30:45 gives D, a line break, then 2:30 PM. Text without a
        // space, or without a colon in the time, comes back trimmed and unchanged.
        String retStr = null;
        String inDate = startDate;
        if (inDate.indexOf(' ') != -1) {
            String dtTxt = inDate.substring(0, inDate.indexOf(' ')).trim();
            String timeTxt = inDate.substring(inDate.indexOf(' ')).trim();
            String HnMTime = null;
            if (timeTxt != null && timeTxt.indexOf(':') != -1) {
                HnMTime = timeTxt.substring(0, timeTxt.lastIndexOf(':')).trim();
            }
            if (HnMTime != null) {
                retStr = dtTxt.trim() + "\n" + convertTo12HrFormat(HnMTime);
            }
        }
        return retStr != null ? retStr : startDate.trim();
    }

    private String convertTo12HrFormat(String hnMTime) {
        // Only hours above 12 are rewritten. 14:30 gives 2:30 PM, 12:05 gives 12:05 PM, 09:15
        // gives 09:15 AM and 00:10 gives 00:10 AM. A non-numeric hour throws
        // NumberFormatException.
        String retStr = null;
        if (hnMTime.indexOf(':') != -1) {
            String hStr = hnMTime.substring(0, hnMTime.indexOf(':'));
            if (hStr != null) {
                int hrInt = Integer.parseInt(hStr);
                if (hrInt < 12) {
                    retStr = hnMTime + " AM";
                } else if (hrInt == 12) {
                    retStr = hnMTime + " PM";
                } else {
                    retStr = (hrInt - 12) + ":" + hnMTime.substring(hnMTime.indexOf(':') + 1) + " PM";
                }
            }
        }
        return retStr != null ? retStr : hnMTime;
    }

    private String getAllocatedTimeVsActualTimeStr(Date stDate, Date endDate, Long totalTimeSec) {
        // Gives actual time first, then allocated time. For example, a start of 09:00, an end of
        // 11:30 and 5400 seconds logged give 1h 30 min / 2h 30 min.
        String allocTimeStr = getDateDiffInDispFormat(stDate, endDate);
        String actualTimeStr = getDisplayTimeFromSec(totalTimeSec);
        return actualTimeStr + " / " + allocTimeStr;
    }

    private String getDateDiffInDispFormat(Date stDate, Date endDate) {
        // Milliseconds are divided by 1000 and the remainder is dropped before formatting.
        long diffSeconds = (endDate.getTime() - stDate.getTime()) / 1000;
        return getDisplayTimeFromSec(diffSeconds);
    }


    /**
     * Joins the address lines, city, zip, state and country from the first product's customer
     * address, skipping empty parts. Address lines end in a bare comma, city, zip and state in a
     * comma and a space, and the country is prefixed with a space. So A1, C, Z and N give A1,C, Z,
     * N. A null address gives an empty string.
     */
    private String getCustomerAddressString(ServiceEntityRequest serviceRequest) {
        StringBuffer sBuffer = new StringBuffer();
        EntityAddress custAddr = serviceRequest.getProduct().get(0).getCustomerAddress();
        if (custAddr != null) {
            if (custAddr.getAddress1() != null && custAddr.getAddress1().length() > 0) {
                sBuffer.append(custAddr.getAddress1().trim() + ",");
            }
            if (custAddr.getAddress2() != null && custAddr.getAddress2().length() > 0) {
                sBuffer.append(custAddr.getAddress2().trim() + ",");
            }
            if (custAddr.getAddress3() != null && custAddr.getAddress3().length() > 0) {
                sBuffer.append(custAddr.getAddress3().trim() + ",");
            }
            if (custAddr.getCity() != null && custAddr.getCity().length() > 0) {
                sBuffer.append(custAddr.getCity().trim() + ", ");
            }
            if (custAddr.getZip() != null && custAddr.getZip().length() > 0) {
                sBuffer.append(custAddr.getZip().trim() + ", ");
            }
            if (custAddr.getState() != null && custAddr.getState().getName() != null && custAddr.getState().getName().length() > 0) {
                sBuffer.append(custAddr.getState().getName().trim() + ", ");
            }
            if (custAddr.getCountry() != null && custAddr.getCountry().getName() != null && custAddr.getCountry().getName().length() > 0) {
                sBuffer.append(" " + custAddr.getCountry().getName().trim());
            }
        }
        return sBuffer.toString();
    }

    /**
     * Handles results from the signature, parts catalog and clock-in form screens. It is also
     * called directly with request code 24489 to record a clock-in. super.onActivityResult runs
     * after every case, including those direct calls.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String status = bundle.getString("status");
                }
                break;
            case IMPORT_PARTS_CATALOG:
                // The import runs only when the catalog returned both a pick list and the
                // FROM_CART marker.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") &&
                        data.getExtras().containsKey("FROM_CART")) {
                    try {
                        JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        List<PickListItem> cartPickLIst = new Gson().fromJson(pickListJson.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        // The target key carries a bracketed index. For example,
                        // serviceRequests[1] sends the parts to the second service request.
                        String checkOutTo = data.getExtras().getString("importToModalKey");
                        if (checkOutTo != null) {
                            int srIndex = getIndex(checkOutTo);
                            // serviceOrder is refreshed from domObjJSonString before the parts are
                            // added, so the relaunched record keeps earlier local edits.
                            serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                            List<ServiceEntityRequestPart> curSRParts = serviceOrder.getServiceRequests().get(srIndex).getParts();
                            if (curSRParts == null) {
                                curSRParts = new ArrayList<>();
                            }
                            // New parts are appended after any existing ones. Nothing is merged,
                            // so importing the same part twice lists it twice.
                            curSRParts.addAll(convertPickListToParts(cartPickLIst));
                            serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);
                            // Relaunches in MODE 4 with an empty ERR_MAP, so the screen opens
                            // without field errors.
                            MODE = 4;
                            Intent refreshIntent = new Intent(this, ServiceOrderViewActivity.class);
                            refreshIntent.putExtras(getIntent().getExtras());
                            refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                            refreshIntent.putExtra("IS_NEW", false);
                            refreshIntent.putExtra("DOMAIN_OBJECT", new Gson().toJson(serviceOrder));
                            refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"));
                            refreshIntent.putExtra("MODE", MODE);
                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                            refreshIntent.putExtra("ERR_MAP", "");
                            startActivity(refreshIntent);
                            finish();
                        }
                    } catch (Exception e) {
                        Log.e("ERROR 111", String.valueOf(e.getMessage()), e);
                    }
                }
                break;
            case 24489:
                // Clock-in form finished: record the clock-in activity
                if (resultCode == RESULT_OK) {
                    // Mirrors the non-form branch of updateTechStatusAndRefresh, but with a fixed
                    // Clock in type.
                    ServiceEntity updSE = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    TechnicianActivity techActivity = new TechnicianActivity();
                    if (respTechnician == null) {
                        updateRespTech();
                    }
                    if (respTechnician != null && updSE != null) {
                        techActivity.setEntityType("ServiceOrder");
                        techActivity.setEntityCode(updSE.getEntityCode());
                        techActivity.setEntityId(updSE.getId());
                        techActivity.setType("Clock in");
                        techActivity.setUserName(respTechnician.getUserName());
                        techActivity.setUserName(respTechnician.getUserName());
                        techActivity.setEmail(respTechnician.getUser().getEmail());
                        techActivity.setUserId(respTechnician.getUser().getId());
                    }
                    String reqJsonStr = new Gson().toJson(techActivity);
                    //Call API.
                    if (reqJsonStr != null && reqJsonStr.length() > 0) {
                        sendTechActivityAndUpdateUI(reqJsonStr);
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void performButtonClick(View view) {
        // Handles buttons generated from meta fields. The mzbtn tag holds the action key, and the
        // mzbtn_parent_layout tag holds the key of the list that receives the parts. ShoppingCart
        // checks out the cart and PartsCatalog opens the catalog search. Views without an
        // MZMetaField tag are ignored.
        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField buttonField = (MZMetaField) view.getTag();
            String actionModalKey = "";
            String importToModalKey = "";
            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);
                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                }
            }
            String lbl = MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0);
            if (lbl.equalsIgnoreCase("go")) {

            }
        }
    }

    private void launchPartsCatalog(String importToModalKey) {
        // Opens the catalog in global search mode with empty search text. importToModalKey and the
        // record id travel with it and come back to the IMPORT_PARTS_CATALOG case. A null id is
        // sent as the string null.
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        String query = "";
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", query);
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        mBundle.putString("importToEntityId", serviceOrder.getId() + "");
        intent.putExtras(mBundle);
        startActivityForResult(intent, IMPORT_PARTS_CATALOG);
    }

    private void checkOutCart(final String checkOutTo) {
        // Checks out the cart through /cart/checkOutCart. It appends the returned pick list items
        // as parts of the service request named by checkOutTo, then relaunches in MODE 4 with the
        // reply's field messages as ERR_MAP. Offline it only shows the network message.
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");

        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> cartPickLIst = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType());
                            if (checkOutTo != null) {
                                // Same index rule and parts merge as the IMPORT_PARTS_CATALOG case
                                // of onActivityResult.
                                int srIndex = getIndex(checkOutTo);
                                serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequest> serviceRequests = serviceOrder.getServiceRequests();
                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                List<ServiceEntityRequestPart> curSRParts = curServiceEntityReq.getParts();
                                if (curSRParts == null) {
                                    curSRParts = new ArrayList<>();
                                }
                                curSRParts.addAll(convertPickListToParts(cartPickLIst));
                                serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);
                                MODE = 4;
                                Intent refreshIntent = new Intent(ServiceOrderViewActivity.this, ServiceOrderViewActivity.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                refreshIntent.putExtra("IS_NEW", false);
                                refreshIntent.putExtra("DOMAIN_OBJECT", new Gson().toJson(serviceOrder));
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderViewActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"));
                                refreshIntent.putExtra("MODE", MODE);
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(refreshIntent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parsing or merge error is shown to the user with the exception
                            // text.
                            CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "Failed to Checkout : - ", "Info", e.toString(), "Ok");
                        }
                    } else {
                        try {
                            // On failure, every message text goes into one dialog. An error while
                            // reading the messages is ignored.
                            String metaStr = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrderViewActivity.this)) {
            CartCheckoutAsyncTaskPost asyncTaskObj = new CartCheckoutAsyncTaskPost(ServiceOrderViewActivity.this, bundle, checkOurCartListener);
            asyncTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(ServiceOrderViewActivity.this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }

    }

    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {
        // Turns pick list items into service request parts. Each part gets its id, a reduced Part,
        // the requested quantity and amount, the kit flag, a name from the first intl entry, and
        // the code. Items without a part are skipped, and a null list gives null.
        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<ServiceEntityRequestPart>();
            for (PickListItem curPickList : cartPickLIst) {
                ServiceEntityRequestPart serPart = new ServiceEntityRequestPart();
                if (curPickList.getPart() != null) {
                    if (curPickList.getPart().getId() != null) {
                        serPart.setPartId(curPickList.getPart().getId());
                    }
                    serPart.setPart(convertPart(curPickList.getPart()));

                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    // The quantity is stored as text through toPlainString.
                    partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                    partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                    serPart.setPartAmount(partAmount);
                    serPart.setIsKit(curPickList.getPart().getIsKit());
                    serPart.setPartName(curPickList.getPart().getPartIntl().get(0).getName());
                    serPart.setPartCode(curPickList.getPart().getCode());
                    list.add(serPart);
                }
            }
        }
        return list;
    }

    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        // Copies only the code, active flag, kit flag, unit of measure and type. The caller sets
        // the part id on the request part itself.
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    private int getIndex(String checkOutTo) {
        // Reads the number between the first [ and the first ], so serviceRequests[2] gives 2.
        // Without brackets, or with non-numeric text such as [x], it returns 0, and the parts go
        // to the first service request.
        int retInd = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 &&
                checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", checkOutTo.indexOf('[') + "");
            Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(']') + "");

            String intString = checkOutTo.substring((checkOutTo.indexOf('[') + 1), checkOutTo.indexOf(']'));
            try {
                retInd = Integer.parseInt(intString);
            } catch (Exception e) {
                retInd = 0;
            }
            Log.e("checkOutTo - index   is", checkOutTo.substring((checkOutTo.indexOf('[') + 1), checkOutTo.indexOf(']')));
        }
        return retInd;
    }


    public void checkNDisplayOptions(ServiceEntity serviceEntity, String sbSrc) {
        // Online, both offline status items are hidden. Offline, a record with a code is looked up
        // in Couchbase: syncReady true shows the incomplete item, and a missing document shows the
        // completed item. Needs the items cached by onCreateOptionsMenu.
        if (!ConnectionManager.getInstance().isInternetAvailable(ServiceOrderViewActivity.this)) {
            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);
                if (document != null && (Boolean) document.getProperty("syncReady")) {
                    menu_incompleted.setVisible(true);
                    menu_completed.setVisible(false);
                } else {
                    menu_completed.setVisible(true);
                    menu_incompleted.setVisible(false);
                }
            } else {
                menu_incompleted.setVisible(false);
                menu_completed.setVisible(false);
            }
        } else {
            menu_incompleted.setVisible(false);
            menu_completed.setVisible(false);
        }
    }




    /**
     * Wraps screen setup in a spinner. doInBackground does nothing, so onPostExecute follows
     * onPreExecute on the main thread with no real background step.
     */
    class loadUIForSOTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ServiceOrderViewActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // setUpUIforSO runs here, on the main thread. It binds fab, the status labels and the
            // clock buttons before onPostExecute reads them.
            setUpUIforSO();
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String jsonObject) {
            super.onPostExecute(jsonObject);
            // Runs first, so the status labels hold text before a fab tap reads them.
            updateClockInAndClockOutTxt();
            // IS_NEW defaults to true, so an intent without it is treated as a new draft in MODE
            // 5.
            if (getIntent().getBooleanExtra("IS_NEW", true)) {
                MODE = 5;
                setRecordId("Service Order");
                setRecordStatus("Draft");
            } else {
                setRecordId(serviceOrder.getEntityCode());
                setRecordStatus(serviceOrder.getEntityStatus());
            }

            statusIconLayout.setVisibility(View.GONE);
            statusFabLayout.setVisibility(View.VISIBLE);

            // isAllocatedSO also caches respTechnician here, before any tap needs it.
            if (isAllocatedSO(MODE)) {
                if (statusClockLayout.getVisibility() == View.VISIBLE) {
                    clockLayout.setVisibility(View.VISIBLE);
                }
                clockLayoutExp.setVisibility(View.VISIBLE);
            } else {
                clockLayout.setVisibility(View.GONE);
                clockLayoutExp.setVisibility(View.GONE);
            }


            // New records keep the compact status icon but hide both status cards and the slider
            // icon.
            if (MODE == 5) {
                statusCardLayout.setVisibility(View.GONE);
                statusCardLayoutExp.setVisibility(View.GONE);
                statusIconLayout.setVisibility(View.VISIBLE);
                status_slider_icon_layout.setVisibility(View.GONE);
            }


            clockLayout.setVisibility(View.GONE);
            clockLayoutExp.setVisibility(View.GONE);


            // Hides every tech widget and the fab when the user is not a tech on this order. This
            // runs after the mode checks, so it wins over them.
            boolean isUserAllocatdTech = false;
            ServiceEntity entity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            List<ServiceEntityTech> techEntityList = entity.getServiceEntityTechs();
            if (techEntityList != null && techEntityList.size() > 0) {
                for (ServiceEntityTech techEntity : techEntityList) {
                    if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderViewActivity.this).getLoginId().trim())) {
                        isUserAllocatdTech = true;
                        break;
                    }
                }
            }
            if (!isUserAllocatdTech) {
                statusCardLayout.setVisibility(View.GONE);
                statusCardLayoutExp.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                statusClockLayoutExp.setVisibility(View.GONE);
                techStatusLayoutExp.setVisibility(View.GONE);
                status_slider_icon_layout_exp.setVisibility(View.GONE);
                status_slider_icon_layout.setVisibility(View.GONE);
                statusClockLayout.setVisibility(View.GONE);
                techStatusLayout.setVisibility(View.GONE);
                statusFabLayout.setVisibility(View.GONE);
            }
            // A status containing draft, in any case, hides the same set of widgets as a user who
            // is not a tech.
            if (statusCode.toLowerCase().contains("draft")) {
                statusCardLayout.setVisibility(View.GONE);
                statusCardLayoutExp.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                statusClockLayoutExp.setVisibility(View.GONE);
                techStatusLayoutExp.setVisibility(View.GONE);
                status_slider_icon_layout_exp.setVisibility(View.GONE);
                status_slider_icon_layout.setVisibility(View.GONE);
                statusClockLayout.setVisibility(View.GONE);
                techStatusLayout.setVisibility(View.GONE);
                statusFabLayout.setVisibility(View.GONE);
            }
            // A completed order loses the fab, and both status labels are disabled, so tapping
            // them no longer opens the menu.
            if (statusCode.equalsIgnoreCase("completed")) {
                fab.setVisibility(View.GONE);
                techStatusTxt.setEnabled(false);
                techStatusTxtExp.setEnabled(false);
            }

            // The spinner is dismissed only at the end, after all visibility changes are applied.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
