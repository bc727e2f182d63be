/*
 * Shows one service quote and drives its lifecycle: viewing, editing in a separate editor screen,
 * saving, status changes, copying, deleting, printing and creating a service order. onCreate
 * decodes the record from the DOMAIN_OBJECT extra and picks MODE: 5 when new, 3 (read-only) for
 * Approved, Accepted or Declined, and 4 (editable) otherwise. It then requests an entity lock when
 * editable and fetches the related-entity count. The working copy is the JSON string
 * domObjJSonString, and serviceOrder is re-parsed from it throughout, so the two must change
 * together. Status changes go through sendAndSaveInfo, which cleans the record and then posts it,
 * or stores it locally when offline; a successful reply reopens this screen.
 */
package com.selvimex.service.servicequote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.CreateServiceOrderAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteSaveAsyncTaskPost;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MZActivity_template_SO and takes from it the record fields (serviceOrder,
 * domObjJSonString, MODE, the entity-lock flags and the error map) and the views it fills in. The
 * overrides here shape menus, cards and saving for the quote endpoints.
 */
public class ServiceQuote_template_so_activity extends MZActivity_template_SO {

    /**
     * Handles to the offline "completed" and "incomplete" items. initializeOfflineMenu assigns
     * them each time the menu is built, and checkNDisplayOptions then shows or hides them, so it
     * depends on that assignment having run first.
     */
    MenuItem menu_completed, menu_incompleted;
    /**
     * One-based position of the current section within its group while updateMetaObjectForDomain
     * runs; it is copied onto each section that method tags.
     */
    int secIndex;
    /**
     * One-based position of the current section group while updateMetaObjectForDomain runs; a
     * group without sections still takes a number.
     */
    int sgInd;
    final int SIGNATURE_ACTIVITY = 1;
    boolean isEntityLocked = false;
    /**
     * Read from the IS_SO_CREATED extra, which createServiceOrder sets to true on the intent that
     * reopens this screen after a service order has been made.
     */
    private boolean isSOCreated;
    /**
     * When this equals "Approved" in any case, onCreateOptionsMenu hides the save item even where
     * MODE would show it.
     */
    private String statusCode;
    /**
     * Local store id of a record first created offline. sendAndSaveInfo sets it when the stored
     * document is flagged isNewForm, and the save callback then writes the server reply back under
     * this id.
     */
    private String tempOfflineNewFormID = null;

    /**
     * Must run on every menu build, because the menu is cleared and re-inflated each time and that
     * replaces the MenuItem objects held in the fields.
     */
    private void initializeOfflineMenu(Menu menu) {
        menu_completed = menu.findItem(R.id.menu_offline_completed);
        menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
        hideItemsInOffline(menu);
    }

    /**
     * Without a connection every item except save is hidden, since save is the only action here
     * with an offline path (it writes to the local store); the two offline status items are set
     * afterwards.
     */
    private void hideItemsInOffline(Menu menu) {
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() != R.id.mode_save) {
                    menu.getItem(i).setVisible(false);
                }
            }
        }
        // Also runs when online, in which case it just hides both offline items.
        checkNDisplayOptions(serviceOrder, "SB_SERVICE_QUOTE");
    }

    /**
     * Decides which of the two offline status items to show. It only looks at the local document
     * when the named module is enabled for offline use and there is no connection. A document
     * flagged syncReady gets the "incomplete" item, to undo the flag; any other state, including
     * no stored document, gets the "completed" item. A record without an entity code, and every
     * online or non-offline case, hides both items.
     */
    public void checkNDisplayOptions(ServiceEntity serviceEntity, String sbSrc) {
        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this,sbSrc) && !ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {

                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);

                // The syncReady property is cast straight to Boolean and unboxed, so a stored
                // document is expected to carry it.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of it during the base class setup sees this module
        // name.
        this.SB_NAME = "SERVICE_QUOTE";

        // Gson returns null when the DOMAIN_OBJECT extra is missing, which the null checks that
        // follow allow for.
        serviceOrder	=new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);

        if(serviceOrder != null){
            entityId=serviceOrder.getId()+"";
            entityStatus = serviceOrder.getEntityStatus();
        }
        // Mode rules: the IS_NEW extra wins and gives 5. Otherwise Approved, Accepted or Declined,
        // compared case-insensitively, give read-only 3. Anything else, e.g. "Draft" or "Pending",
        // gives editable 4.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        } else if (serviceOrder != null
                && (serviceOrder.getEntityStatus()
                .equalsIgnoreCase("Approved")
                || serviceOrder.getEntityStatus()
                .equalsIgnoreCase("Accepted") || serviceOrder
                .getEntityStatus().equalsIgnoreCase("Declined"))) {
            MODE = 3;
        } else {
            MODE = 4;
        }
        // The base setup runs with MODE already chosen, so it lays out the screen for that mode.
        super.onCreate(savedInstanceState);
        // Records a view action for this record in the recents list, using the record's created
        // and updated dates and the domain JSON held by the base setup.
        new OfflineDataHelper().saveOrUpdateToRecents(this, serviceOrder.getId() + "", "SB_SERVICE_QUOTE",
                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceOrder.getCreatedDate(), serviceOrder.getUpdatedDate());
        SB_NAME = "SERVICE_QUOTE";
        // MODE is assigned again after super.onCreate with the same rules, so the rest of this
        // method and the menu use the value these rules give, whatever the base setup assigned.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        } else if (serviceOrder != null
                && (serviceOrder.getEntityStatus()
                .equalsIgnoreCase("Approved")
                || serviceOrder.getEntityStatus()
                .equalsIgnoreCase("Accepted") || serviceOrder
                .getEntityStatus().equalsIgnoreCase("Declined"))) {
            MODE = 3;
        } else {
            MODE = 4;
        }

        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.setMargins(0, 65, 0, 0);

        // The shared template's upper button row is not used for quotes.
        ll_so_upper_buttons.setVisibility(View.GONE);

        if (getIntent() != null && getIntent().hasExtra("IS_SO_CREATED")) {
            isSOCreated = getIntent().getBooleanExtra("IS_SO_CREATED", false);
        }

        // ERR_MAP carries a JSON map from message key to AppMessage, e.g. messages from an earlier
        // save. It is decoded only when present and non-null; otherwise the existing map is kept.
        if (getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP") != null) {
            errorMsgMap = new Gson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
            }.getType());
        }

        // Hands the map to the base class and updates the error badge before the card listener can
        // read it.
        setErrorMsgMap(errorMsgMap);
        updateErrorCount(getErrorMsgMap());
        // Tapping the error card lists the messages only when there is at least one; the map is
        // copied into a fresh HashMap before it is shown.
        errorCountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
                    HashMap<String, AppMessage> errorMsg = new HashMap<String, AppMessage>();
                    errorMsg.putAll(getErrorMsgMap());
                    showErrorList(ServiceQuote_template_so_activity.this, errorMsg);
                }
            }
        });

        // Only an editable record needs a lock. A non-blank lock token already on the record is
        // treated as held by this user and reused. A token of only spaces trims to empty and, like
        // a missing token, triggers a new acquire request.
        if(MODE == 4) {
            if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null && serviceOrder.getEntityLockInfo().getLockToken() != null && !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
            } else {
                performEntityLockOperation(ServiceQuote_template_so_activity.this,true,false);
            }
        }

        // Retrieving Related Entity details
        if (serviceOrder!=null && serviceOrder.getId() != null) {
            // Fills the related-entities count card; a new record without an id skips the request.
            retrieveRelatedEntityDetails(serviceOrder.getId() + "", serviceOrder.getEntityType());
        }
    }

    /**
     * Acquires or releases the server-side lock on this record, and only when the
     * ENABLE_ENTITY_LOCK feature is on. The request body carries id, type, code and
     * entityLockInfo.holdLock = "Y". If both flags are true, acquire wins. Release needs the token
     * stored on serviceOrder, which the acquire listener puts there. After the release call
     * completes the screen finishes whatever the outcome, and it finishes at once when there is no
     * token to release.
     */
    @Override
    public void performEntityLockOperation(final Activity act, boolean isAcquire, boolean isRelease) {
        //To lock/release - Entity Lock Code
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
            try {
                // Kept so the acquire listener can show its lock-failure dialog on the activity
                // that asked for the lock.
                this.entityDialogContext = act;
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("entityId", serviceOrder.getId());
                attributesObj.put("entityType", serviceOrder.getEntityType());
                attributesObj.put("entityCode", serviceOrder.getEntityCode());
                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfo);
                Bundle br = new Bundle();
                if (isAcquire) {
                    // Only the acquire request sends the current status.
                    attributesObj.put("entityStatus",serviceOrder.getEntityStatus());
                    br.putString("URL", "/entitylock/acquire");
                    // The reply goes to entityLockAsyncTaskListenerSE, which either stores the
                    // token or switches the screen to read-only.
                    EntityLockAsyncTaskPost entityLockPostAsync = new EntityLockAsyncTaskPost(this, attributesObj.toString(), br, entityLockAsyncTaskListenerSE);
                    entityLockPostAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (isRelease) {
                    if (serviceOrder.getEntityLockInfo() != null && serviceOrder.getEntityLockInfo().getLockToken() != null && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                        // The token shows the release endpoint which lock holder is asking.
                        attributesObj.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());
                        br.putString("URL", "/entitylock/release");
                        EntityLockAsyncTaskPost entityLockPostAsync = new EntityLockAsyncTaskPost(this, attributesObj.toString(), br, new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {
                            }

                            @Override
                            public void OnTaskInProgress(int inProgress) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                // Finishes regardless of the reply, so a failed release still
                                // closes the screen.
                                finish();
                            }
                        });
                        entityLockPostAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles the acquire reply. On SUCCESS the first item holds lockToken and an entityLockInfo
     * object. Both are written into domObjJSonString and serviceOrder is rebuilt from it, so later
     * saves and the release path see the lock. On any other status the messages join the error
     * map, and if any short description contains "locked" the screen switches to read-only.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int inProgress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if(mizeResponse!=null && mizeResponse.getMeta()!=null) {

                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The item is turned back into JSON text so org.json can read single
                        // fields from it.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = jsonObject.getString("lockToken");
                        // getString on a nested object returns its JSON text, which Gson then maps
                        // to EntityLock.
                        entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        // holdLock is forced to "Y" whatever the server sent, matching the
                        // request.
                        entityLockInfo.setHoldLock("Y");
                        // Round-trips through the domain JSON so both the string and the
                        // serviceOrder object carry the lock. A change made only to serviceOrder
                        // would be lost the next time it is re-parsed from the string.
                        ServiceEntity tempServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        tempServiceOrder.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(tempServiceOrder);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                    } else {
                        String metaStr = "";
                        setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                        }
                        // The match is case-sensitive on the joined text. For example "Record is
                        // locked by another user" matches, while messages without the lower-case
                        // word leave the screen editable.
                        if (metaStr.contains("locked")) {
                            CommonUtilities.getInstance().showDialog(entityDialogContext, "", getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                            // From here the record is treated as held by someone else. MODE 3
                            // hides the editing items in the rebuilt menu, the lock icon shows,
                            // and loadDetailsScreen opens the editor read-only.
                            isOutsideEntityLock = true;
                            MODE = 3;
                            invalidateOptionsMenu();
                            udateUIForStaus();
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds the summary cards: one card per service request in the swipe pager, plus a
     * requester card with call, email and map actions. The requester card is added only when the
     * entity type is not "ServiceQuote" in any case. Nothing is rebuilt when the status is null.
     */
    @Override
    public void loadSummaryCards() {
        if(serviceOrder.getEntityStatus() != null) {
            // Cleared first so that repeated calls, e.g. after each return from the editor, don't
            // stack requester cards.
            other_card_layout.removeAllViews();

            if(serviceOrder!=null) {

                ArrayList<View> srViewsList = new ArrayList<View>();
                if(serviceOrder.getServiceRequests()!= null && serviceOrder.getServiceRequests().size()>0) {
                    for(int srIndex=0; srIndex<serviceOrder.getServiceRequests().size(); srIndex++) {
                        LinearLayout soCardLayout = (LinearLayout) mzInflater.inflate(
                                R.layout.so_sr_card_layot, null);

                        updateSRdata(soCardLayout,serviceOrder.getServiceRequests().get(srIndex),srIndex);

                        srViewsList.add(soCardLayout);
                    }
                    // A new adapter replaces the old one each time, so the pager reflects the
                    // current request list; with no requests the previous adapter stays.
                    srCardsAdapter = new CardsPagerAdapter(this,srViewsList);
                    sr_card_pager.setAdapter(srCardsAdapter);
                }
                if(!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")){
                    LinearLayout reqLayout = (LinearLayout) mzInflater.inflate(
                            R.layout.so_requester_card, null);
                    TextView call = (TextView) reqLayout.findViewById(R.id.call_req_icon_txt);
                    TextView location = (TextView) reqLayout.findViewById(R.id.loc_req_icon_txt);
                    TextView email = (TextView) reqLayout.findViewById(R.id.email_req_icon_txt);
                    call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);

                            // A non-blank extension is appended straight after the number with no
                            // separator. For example, phone "5551234" with extension " 12 " dials
                            // "tel:555123412".
                            if((serviceOrder.getRequester()!=null && serviceOrder.getRequester().getContact()!=null && serviceOrder.getRequester().getContact().getPhoneExt()!=null)&& (serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0)){
                                intent.setData(Uri.parse("tel:"+serviceOrder.getRequester().getContact().getPhone()+serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                                // ACTION_DIAL only fills in the dialer. The resolveActivity check
                                // skips the launch on devices with no dialer.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }else if((serviceOrder.getRequester()!=null && serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone()!=null)){
                                intent.setData(Uri.parse("tel:"+serviceOrder.getRequester().getContact().getPhone()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }else{
                                Toast.makeText(ServiceQuote_template_so_activity.this, "Phone number is not available", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                    email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps;
                            // the address travels in EXTRA_EMAIL, not in the URI.
                            if((serviceOrder.getRequester()!=null && serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getEmail()!=null)){
                                Intent i = new Intent(Intent.ACTION_SENDTO);
                                String[] to={serviceOrder.getRequester().getContact().getEmail()};
                                i.putExtra(Intent.EXTRA_EMAIL, to) ;
                                i.putExtra(Intent.EXTRA_SUBJECT, "");
                                i.putExtra(Intent.EXTRA_TEXT, "");
                                i.setData(Uri.parse("mailto:"));
                                try {
                                    // The chooser is started for a result with request code 1,
                                    // which onActivityResult hands to its default branch.
                                    startActivityForResult(Intent.createChooser(i, "Send e-mail"), 1);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(ServiceQuote_template_so_activity.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(ServiceQuote_template_so_activity.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the first service request's requester address.
                            // getCustomerAddressString also updates the name and address fields
                            // and views while it builds the string.
                            String address = getCustomerAddressString(serviceOrder.getServiceRequests().get(0));

                            // Tries turn-by-turn navigation in the maps app first, with the
                            // address URL-encoded, e.g. "12 Main St" becomes "12%20Main%20St".
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address));
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            } else {
                                // When the maps app is not installed, falls back to a web map URL
                                // opened by any app that handles it.
                                String map = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
                                Uri webMap = Uri.parse(map);
                                Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, webMap);
                                startActivity(mapIntent1);
                            }
                        }
                    });

                    // Runs after the listeners above are set, and may replace the call listener
                    // (see populateRequesterDetails).
                    populateRequesterDetails(reqLayout);

                    other_card_layout.addView(reqLayout);
                }
            }
        }
    }

    /**
     * Fills the requester card's reference, name and icon font. When the requester has a phone, it
     * sets a new click listener on the same call view loadSummaryCards already wired, replacing
     * that earlier listener. Without a phone the earlier listener stays, and it shows a toast.
     */
    private void populateRequesterDetails(LinearLayout reqCard) {

        if (serviceOrder!=null && serviceOrder.getRequester()!= null) {
            TextView call_req_icon_txt = (TextView) reqCard.findViewById(R.id.call_req_icon_txt);
            TextView loc_req_icon_txt = (TextView) reqCard.findViewById(R.id.loc_req_icon_txt);
            TextView email_req_icon_txt = (TextView) reqCard.findViewById(R.id.email_req_icon_txt);

            call_req_icon_txt.setTypeface(typeFace);
            loc_req_icon_txt.setTypeface(typeFace);
            email_req_icon_txt.setTypeface(typeFace);

            TextView req_reference_text = (TextView) reqCard.findViewById(R.id.req_reference_text);
            TextView req_name_text = (TextView) reqCard.findViewById(R.id.req_name_text);

            // Reference and name are shown as they are; null values leave the views empty.
            req_reference_text.setText(serviceOrder.getRequester().getReference());
            req_name_text.setText(serviceOrder.getRequester().getName());

            if(serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone()!=null) {

                call_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        if(serviceOrder.getRequester().getContact().getPhoneExt() != null &&
                                serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0){
                            intent.setData(Uri.parse("tel:"+serviceOrder.getRequester().getContact().getPhone() +
                                    serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                        }else{
                            intent.setData(Uri.parse("tel:"+serviceOrder.getRequester().getContact().getPhone()));
                        }

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Back goes through the release path, which finishes the activity once the lock is released,
     * or at once when no token is held.
     */
    @Override
    public void onBackPressed() {
        performEntityLockOperation(ServiceQuote_template_so_activity.this,false,true);
    }

    /**
     * The visibility rules run in order, and later rules override earlier ones. MODE 4 shows save,
     * but an "Approved" statusCode hides it again. MODE 3 then hides save, submit and signature,
     * and MODE 5 forces save back on. The offline rules in initializeOfflineMenu run last. The
     * menu is cleared first because invalidateOptionsMenu calls this method again after lock or
     * status changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_sq, menu);

        if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_SIGNATURE"))
            menu.findItem(R.id.menu_signature_sq).setVisible(true);
        else
            menu.findItem(R.id.menu_signature_sq).setVisible(false);

        if (MODE == 4) {
            menu.findItem(R.id.mode_save).setVisible(true);
        }

        // Create service order is offered only for Approved or Accepted quotes that have no
        // ServiceOrder among their relations.
        if (isSOOptAvailable()) {
            menu.findItem(R.id.menu_create_so).setVisible(true);
        } else {
            menu.findItem(R.id.menu_create_so).setVisible(false);
        }
        // Approve is offered only for a Pending quote, i.e. one that has been submitted.
        if(serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")){
            menu.findItem(R.id.menu_approve_sq).setVisible(true);
        }else{
            menu.findItem(R.id.menu_approve_sq).setVisible(false);
        }
        if(statusCode!=null && statusCode.equalsIgnoreCase("Approved")){
            menu.findItem(R.id.mode_save).setVisible(false);
        }

        menu.findItem(R.id.mode_view).setVisible(false);
        menu.findItem(R.id.menu_signature_sq).setVisible(false);
        // An Approved quote can be accepted or declined, and the signature item stays hidden at
        // this stage.
        if(serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")) {
            menu.findItem(R.id.mode_accept).setVisible(true);
            menu.findItem(R.id.mode_decline).setVisible(true);
            menu.findItem(R.id.mode_signature).setVisible(false);
        } else {
            menu.findItem(R.id.mode_accept).setVisible(false);
            menu.findItem(R.id.mode_decline).setVisible(false);
        }
        // Delete is offered only while the quote is in none of the four workflow states, e.g.
        // "Draft"; in any of those states both submit and delete are hidden.
        if(!serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Declined") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted") &&
                !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
            menu.findItem(R.id.mode_delete).setVisible(true);
        } else {
            menu.findItem(R.id.mode_submit).setVisible(false);
            menu.findItem(R.id.mode_delete).setVisible(false);
        }

        if(MODE == 3) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(false);
            menu.findItem(R.id.mode_submit).setVisible(false);
            menu.findItem(R.id.mode_signature).setVisible(false);
        }

        if(MODE == 5) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_print_pdf).setVisible(false);
            menu.findItem(R.id.mode_print_invoice).setVisible(false);
            menu.findItem(R.id.mode_print_quote).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_copy).setVisible(false);
            menu.findItem(R.id.mode_delete).setVisible(false);
            menu.findItem(R.id.mode_signature).setVisible(false);
        }

        // The offline rules go last so they win: offline, only save and the status items can stay
        // visible.
        initializeOfflineMenu(menu);

        return true;
    }

    /**
     * Example: status "Accepted" with relations [{entityType:"ServiceQuote"}] gives true, and
     * adding {entityType:"ServiceOrder"} makes it false. "Draft" gives false whatever the
     * relations, and so does a null status.
     */
    private boolean isSOOptAvailable() {
        boolean retValue = false;

        if ((serviceOrder.getEntityStatus() != null && serviceOrder
                .getEntityStatus().equalsIgnoreCase("Approved"))
                || (serviceOrder.getEntityStatus() != null && serviceOrder
                .getEntityStatus().equalsIgnoreCase("Accepted"))) {
            if (isRelatedSOAvailable(serviceOrder.getEntityRelationList())) {
                retValue = false;
            } else {
                retValue = true;
            }
        }

        return retValue;
    }

    /**
     * Case-insensitive search for any relation of type "ServiceOrder"; a null list counts as none
     * found.
     */
    private boolean isRelatedSOAvailable(List<Relation> entityRelations) {
        boolean found = false;
        if (entityRelations != null) {
            for (Relation curRelation : entityRelations) {
                if (curRelation.getEntityType().equalsIgnoreCase("ServiceOrder")) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Status actions copy the record from domObjJSonString, set the new status and hand it to
     * sendAndSaveInfo, whose success callback reopens the screen. Submit sets "Pending", approve
     * sets "Approved" and accept sets "Accepted". Decline goes through the reasons picker first,
     * and delete through a confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        if (item.getItemId() == android.R.id.home) {
            // Home asks for the lock release and then closes without waiting for the reply.
            performEntityLockOperation(ServiceQuote_template_so_activity.this,false,true);
            this.finish();
        } else if(item.getItemId() == R.id.mode_save) {
            // Save sends the working copy with its status unchanged.
            sendAndSaveInfo(domObjJSonString);
        } else if (item.getItemId() == R.id.mode_submit) {
            ServiceEntity curServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            curServiceEntity.setEntityStatus("Pending");
            sendAndSaveInfo(new Gson().toJson(curServiceEntity));
        }else if (item.getItemId() == R.id.mode_print_pdf) {
            // Plain PDF with no template type; the invoice and quote items ask the same endpoint
            // for the "Invoice" and "QuotePDF" templates.
            printAndInvoiceServiceCall(false,null);
        } else if (item.getItemId() == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true,"Invoice");
        } else if (item.getItemId() == R.id.mode_print_quote) {
            printAndInvoiceServiceCall(true,"QuotePDF");
        } else if (item.getItemId() == R.id.menu_create_so) {
            // Sends the whole quote JSON, from which the server builds the service order.
            createServiceOrder(domObjJSonString);
        }else if (item.getItemId() == R.id.menu_approve_sq) {
            ServiceEntity curServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            curServiceEntity.setEntityStatus("Approved");
            sendAndSaveInfo(new Gson().toJson(curServiceEntity));
        }
        else if (item.getItemId() == R.id.menu_signature_sq) {
            Intent intent = new Intent(this, MZSignatureActivity.class);
            // Request code 1 has no case of its own in onActivityResult, so its result goes to the
            // default branch.
            startActivityForResult(intent, 1);

        }
        else if (item.getItemId() == R.id.menu_offline_completed) {
            // Marks the locally stored record as ready to sync (true) or not ready (false).
            makeRecordSyncReady(true);
        } else if (item.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
        } else if (item.getItemId() == R.id.mode_accept) {
            ServiceEntity curServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            curServiceEntity.setEntityStatus("Accepted");
            sendAndSaveInfo(new Gson().toJson(curServiceEntity));
        } else if (item.getItemId() == R.id.mode_decline) {
            // Declining first collects reasons; the status changes only when the picker returns
            // them.
            declineQuote();
        } else if (item.getItemId() == R.id.mode_delete) {
            showDeleteConfirmation();
        } else if (item.getItemId() == R.id.mode_copy) {
            copyQuote();
        } else if (item.getItemId() == R.id.mode_signature) {
            captureSignature();
        }
        else {
            // Anything not handled here, such as items from the base menu, falls through to the
            // base class.
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * A signature is taken only when the record has a requester of type "customer" (any case) with
     * a non-blank code. The result comes back under request code 2018, where it is uploaded and
     * attached. The record is re-parsed first so the check sees the latest edits.
     */
    private void captureSignature() {
        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        if (serviceOrder != null && serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode().equalsIgnoreCase("customer") && serviceOrder.getRequester().getCode().trim().length() > 0) {
            Intent intent = new Intent(this, MZSignatureActivity.class);
            startActivityForResult(intent, 2018);
        } else {
            CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "Customer is not available", "Alert", "Customer is not available", "OK");
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside it or by back, so the user has to answer
     * Yes or No.
     */
    public void showDeleteConfirmation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Delete?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The finally block closes the dialog even if starting the delete throws.
                try {
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Deleting is a save with status "Deleted" posted to the quote save endpoint. On SUCCESS a
     * toast names the deleted code, a new instance of this activity opens on the returned record,
     * and this one finishes. On failure the messages become the error map and are joined, one per
     * line, into a dialog.
     */
    private void delete() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int inProgress) {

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
                                    // Only the first item is used, since the reply is expected to
                                    // carry the saved record.
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);

                                    Toast.makeText(ServiceQuote_template_so_activity.this, serviceEntity.getEntityCode() + " Deleted Successfully", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON",
                                            new OfflineDataHelper().getEntityFromDB(ServiceQuote_template_so_activity.this,
                                                    Utils.getInstance().getMetaStorageName(ServiceQuote_template_so_activity.this, SB_NAME) + "_META_JSON"));

                                    intent.putExtra("BRANDING_JSON",
                                            new OfflineDataHelper().getEntityFromDB(ServiceQuote_template_so_activity.this, Utils.getInstance().getMetaStorageName(ServiceQuote_template_so_activity.this, SB_NAME) + "_BRANDING_JSON"));
                                    // The new instance receives MODE 3 and the returned status as
                                    // STATUS_CODE; its onCreate still recomputes MODE from IS_NEW
                                    // and the record's status.
                                    intent.putExtra("SB_NAME", "SERVICE_ORDER");
                                    intent.putExtra("MODE", 3);
                                    intent.putExtra("TEMPLATE_JSON_OBJ",
                                            CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_domain.json"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/servicequote/save");
        ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        serviceEntity.setEntityStatus("Deleted");
        bundle.putString("postString", new Gson().toJson(serviceEntity));
        new GenericPostDataAsyncTaskPost(this, bundle, asyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Makes a new Draft quote from this one, opens it as a new record (MODE 5, IS_NEW true) and
     * finishes this screen. The lock release request goes out first, and its reply may also finish
     * this screen. The copy shares provider, requester and service requests with the source. It
     * keeps the source's relations and adds a "COPY" link back to the source.
     */
    private void copyQuote() {
        performEntityLockOperation(ServiceQuote_template_so_activity.this,false,true);
        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        ServiceEntity copyServiceEntity = new ServiceEntity();
        copyServiceEntity.setEntityType("ServiceQuote");
        copyServiceEntity.setEntityStatus("Draft");
        copyServiceEntity.setProvider(serviceOrder.getProvider());
        copyServiceEntity.setRequester(serviceOrder.getRequester());
        copyServiceEntity.setServiceRequests(serviceOrder.getServiceRequests());
        // Starts from the source's relation list when there is one, so a copy of a copy links to
        // both earlier quotes. For example, B copied from A carries [COPY of A], and a copy of B
        // carries [COPY of A, COPY of B].
        List<Relation> entityRelationList = new ArrayList<>();
        if (serviceOrder.getEntityRelationList() != null) {
            entityRelationList = serviceOrder.getEntityRelationList();
        }
        Relation newRelation = new Relation();
        // The link stores the source's id, code and type so the new quote can point back to it.
        newRelation.setEntityId(serviceOrder.getId());
        newRelation.setEntityCode(serviceOrder.getEntityCode());
        newRelation.setEntityType(serviceOrder.getEntityType());
        newRelation.setEntityRelationType("COPY");
        entityRelationList.add(newRelation);
        copyServiceEntity.setEntityRelationList(entityRelationList);

        String jsonString = new Gson().toJson(copyServiceEntity).toString();
        Intent intent = new Intent(this, ServiceQuote_template_so_activity.class);

        intent.putExtra("DOMAIN_OBJECT", jsonString);
        intent.putExtra("META_JSON",
                new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
        intent.putExtra("BRANDING_JSON",
                new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON"));
        // The new screen gets this module's meta and branding JSON, read from the local store.
        intent.putExtra("SB_NAME", "SERVICE_QUOTE");
        intent.putExtra("MODE", 5);
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json"));
        intent.putExtra("IS_NEW", true);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the reasons picker for declining. The picker's layout comes from the bundled
     * quote_decline_reason.json in search-result form. When hits.total > 0, the first hit's
     * _source is read: its meta-json becomes the layout, and the meta, catalog, lookup and
     * multi-lookup definitions are cached under DECLINE_QUOTE keys. The domain is the reasons
     * array from service_order_domain.json. With no hits the meta stays null, the next step
     * throws, and the empty catch means nothing opens.
     */
    private void declineQuote() {
        String DECLINE_QUOTE 			= "DECLINE_QUOTE";
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "quote_decline_reason.json");
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary reasonsMetaObj = null;

        try {
            JSONObject hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
            // optInt returns -1 for a missing total, so an asset without one is treated as having
            // no hits.
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, DECLINE_QUOTE) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }
                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, DECLINE_QUOTE) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, DECLINE_QUOTE) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, DECLINE_QUOTE) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }
            ArrayList<Reason> reasons = new ArrayList<>();

            Gson gson = new Gson();
            String reasonsJS = gson.toJson(reasons);
            //load the quote reason domain
            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json"));
            // Wraps the array as {reasons:[...]}. The key is unquoted, which org.json's parser
            // accepts.
            reasonsJS = "{reasons:" + jsonObject.getJSONArray("reasons").toString() + "}";

            // meta-json update
            updateMetaForGivenEntity(reasonsJS, reasonsMetaObj);
            // Layout and domain are also placed in the MZDataController singleton, the same
            // handoff loadDetailsScreen uses for the editor.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonsJS);
            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonsJS);
            intent.putExtra("META_JSON", new Gson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                    "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                    "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", DECLINE_QUOTE);
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", serviceOrder.getEntityStatus());
            intent.putExtra("REC_ID", serviceOrder.getEntityCode());
            // Request code 21888; onActivityResult turns the returned reasons into a Declined
            // save.
            startActivityForResult(intent, 21888);

        } catch (Exception e) {
        }

    }

    /**
     * Wrapper that logs and swallows failures such as a null meta, leaving the meta unchanged.
     */
    public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary mzMetaSummary) {
        try {
            updateMetaObjectForDomain(mzMetaSummary, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands repeatable sections in place. Each section whose attributes say repeatable = "Y" and
     * that has a mapModalKey is matched against the domain JSON. With a count of 0 the template
     * section stays and only gets its group name and indexes. With n > 0 it is replaced, at the
     * same position, by n copies whose "[index]" placeholders become 0..n-1. Example: sections [A,
     * R, B], with R keyed to "reasons" and three reasons present, become [A, R0, R1, R2, B].
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String m_domObjJSonString) throws Exception {
        if (metaSummary == null) {
            // A null meta or a null group list is rejected with UIException, which
            // updateMetaForGivenEntity catches.
            throw new UIException("meta-json cannot be null");
        }
        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
            // The group counter moves before the null-sections check, so a group without sections
            // still uses up a number.
            sgInd++;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                // A section with no attributes can't be repeatable, so it is left untouched.
                if (curSection.getAttrs() == null || curSection.getAttrs() != null && curSection.getAttrs().size() == 0) {
                    // no section attributes found so skipping
                } else {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    // The repeatable flag is matched case-insensitively, so "y" counts too.
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);

                            if (repeatCount == 0) {
                                // The display label comes from the group's internationalised label
                                // (getDispValue with 1).
                                curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curSection.setSgIndex(sgInd);

                                curSection.setSectionIndex(secIndex);
                            } else {
                                ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                                for (int repeatIndex = 0; repeatIndex < repeatCount; repeatIndex++) {
                                    MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, repeatIndex, m_domObjJSonString);

                                    curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                    // Each copy gets its own position (curInd) and the total
                                    // (repeatLength), so the copies can be told apart, e.g. curInd
                                    // 1 of repeatLength 3.
                                    curIndexModifiedSection.setCurInd(repeatIndex);
                                    curIndexModifiedSection.setRepeatLength(repeatCount);
                                    curIndexModifiedSection.setSgIndex(sgInd);

                                    curIndexModifiedSection.setSectionIndex(secIndex);

                                    updSectionArr.add(curIndexModifiedSection);
                                }
                                // A fresh list is built and set on the group, so the for-each over
                                // the original list carries on unaffected and secIndex keeps
                                // counting template sections, not expanded copies.
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                                // indexOf finds the template's slot so the copies take its place
                                // and the order is kept.
                                int curSecPos = groupSections.indexOf(curSection);
                                groupSections.remove(curSecPos);
                                groupSections.addAll(curSecPos, updSectionArr);
                                curSecGroup.setSections(groupSections);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Counts how many entries the domain holds for a mapModelKey, and every failure path returns
     * 0. A plain key that names an array returns its length, e.g. "reasons" over {reasons:[a,b,c]}
     * gives 3. A key whose value is not an array logs the error and gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {
                    // "[index]" stands for every element of the outer array, and their inner
                    // arrays are summed. For example, "parts[index].serials" over
                    // parts=[{serials:[x,y]},{serials:[z]}] gives 2 + 1 = 3. An element without
                    // the inner key as an array adds 0.
                    if (mapModelKey.contains("[index]")) {
                        // The outer array name is everything before "[index]", e.g. "parts" in
                        // "parts[index].serials". A missing or non-array value throws, and the
                        // outer catch returns 0.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        int i = 0;
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            // The inner key is everything after "[index].", so "a[index].b.c"
                            // counts the path "b.c" inside each element.
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            // Each element is searched on its own by a recursive call with the
                            // inner path.
                            i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }
                        if (i == 0) {
                            return 0;
                        } else {
                            return i;
                        }
                    } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                        // Handles a fixed position such as "parts[1].serials". The outer array is
                        // "parts", the position comes from inside the brackets, and the inner key
                        // is everything after "]." (the end bracket index plus 2 skips "]" and
                        // ".").
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));

                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                // For "parts[1].serials" the end bracket is at 7, so the inner key
                                // starts at 9 and is "serials".
                                String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                                int mapModelIndex = 0;
                                try {
                                    // A position that is not a number, e.g. "parts[x].serials", is
                                    // logged and stays 0, so the first element is used.
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                }
                                // A position past the end of the array throws, and the outer catch
                                // returns 0.
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);

                                // If the inner key is a direct key of that element, its array
                                // length is used; otherwise the inner key is treated as a path and
                                // resolved by recursion.
                                if (curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey).length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                }
                            } else {
                                // An empty outer array has nothing to count.
                                return 0;
                            }
                        }
                    } else if (mapModelKey.contains(".")) {
                        // Dotted path without brackets, e.g. "product.serials": the first segment
                        // names an object and the rest is resolved inside it. "a.b.c" recurses
                        // into "a" with "b.c".
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);

                        String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());

                        // A first segment that is missing or not an object throws, and the outer
                        // catch returns 0.
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            // The key exists but does not hold an array, e.g. it holds a string,
                            // so there is nothing to repeat.
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for a null key, a key of none of the handled forms, a missing outer array in the
        // bracketed form, or any JSON error.
        return 0;
    }

    /**
     * Makes an independent copy of the section by a Gson round trip and replaces every "[index]"
     * in its serialised form with the given position. For repeatIndex 2, "parts[index].qty"
     * becomes "parts[2].qty". Every string field is rewritten, not only map keys, and the template
     * section itself is left unchanged.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int repeatIndex, String domObjJSonString) {
        MZMetaSection curSectionPtr = curSection;
        String jsStr = new Gson().toJson(curSectionPtr);
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + repeatIndex + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Updates the local sync-ready flag through the base class, and only when the record has an
     * entity code. It then rebuilds the menu so checkNDisplayOptions swaps the completed and
     * incomplete items.
     */
    public void makeRecordSyncReady(boolean syncReady) {
        if (serviceOrder != null) {
            if (serviceOrder.getEntityCode() != null) {
                makeRecordSyncReady(serviceOrder.getEntityCode(), "SB_SERVICE_QUOTE", syncReady);
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * Posts the quote to create a service order. On SUCCESS a toast names the returned record's
     * code and this activity reopens with the same extras, plus the returned record as
     * DOMAIN_OBJECT, its status as STATUS_CODE and IS_SO_CREATED true. The current instance then
     * finishes. On failure the messages become the error map and are shown in a dialog.
     */
    public void createServiceOrder(String domObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int inProgress) {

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
                                    // This local hides the serviceOrder field, so the field on
                                    // this instance is left as it was.
                                    ServiceEntity serviceOrder = new Gson().fromJson(jsonString, ServiceEntity.class);

                                    Toast.makeText(ServiceQuote_template_so_activity.this, " ServiceOrder created succesfully for " + serviceOrder.getEntityCode(), Toast.LENGTH_SHORT).show();
                                    // Set on an instance that is about to finish; the reopened one
                                    // computes its own MODE in onCreate.
                                    MODE = 4;

                                    Intent refreshIntent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                    // All current extras are copied first, so the puts that follow
                                    // override only the keys they name.
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                    refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                    refreshIntent.putExtra("IS_SO_CREATED", true);
                                    startActivity(refreshIntent);
                                    finish();

                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        CreateServiceOrderAsyncTaskPost createServiceOrderAsyncTaskPost = new CreateServiceOrderAsyncTaskPost(this, domObjJSonString,
                new Bundle(), saveTaskListener);
        createServiceOrderAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Asks the server to generate a PDF for this record. On SUCCESS it downloads the file with
     * DownloadAttachment, using the generatedPdfName and pdfName fields of the first item.
     * templateType is sent only when isTemplate is true. Nothing is requested for a record without
     * an id or type, such as an unsaved new quote.
     */
    private void printAndInvoiceServiceCall(boolean isTemplate,String templateType) {
        if(serviceOrder!=null && serviceOrder.getId()!=null && serviceOrder.getEntityType()!=null){
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(serviceOrder.getId()));
            bundle.putString("entityType", serviceOrder.getEntityType());
            bundle.putString("serviceUrl", "/generate/pdf");
            if(isTemplate) {
                bundle.putString("templateType", templateType);
            }

            PdfDownloadAsyncTaskPost pdfDownloadAsyncTaskPost = new PdfDownloadAsyncTaskPost(this,bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {

                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject object = new JSONObject(jsonString);
                                    // getString throws JSONException when either field is missing,
                                    // and the surrounding catch logs it.
                                    if(object.getString("generatedPdfName")!=null && object.getString("pdfName")!=null) {
                                        DownloadAttachment downloadAttachment = new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName"));
                                        downloadAttachment.execute();
                                    }

                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                // Failures reuse the save-failure dialog title.
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // execute() uses AsyncTask's serial executor, unlike the thread pools used by the
            // other requests here, so this download waits behind any other task run on that
            // executor.
            pdfDownloadAsyncTaskPost.execute();
        }

    }




    /**
     * The central save path. It first cleans the record: blank labors, parts and other charges are
     * removed, and an empty request list is seeded from the bundled service_order_new.json. It
     * then posts the record when online, or writes it to the local store when offline. The reply
     * always replaces the error map, and on SUCCESS the screen reopens on the returned record with
     * MODE 3 for Approved and 4 otherwise.
     */
    public void sendAndSaveInfo(String inDomObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int inProgress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // The error map is rebuilt from every reply that has meta, success
                            // included, and the badge is updated before the status is checked.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceOrder = new Gson().fromJson(jsonString, ServiceEntity.class);

                                    // Only a record first created offline (tempOfflineNewFormID
                                    // set), with offline support on, has its local copy replaced
                                    // by the server reply under the temporary id.
                                    if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceQuote_template_so_activity.this, "SB_SERVICE_QUOTE")) {
                                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceQuote_template_so_activity.this, "SB_SERVICE_QUOTE", tempOfflineNewFormID, mizeResponse);
                                    }

                                    // Toasts appear only for "approved" and "Draft" (any case);
                                    // other statuses reopen without one.
                                    if(serviceOrder.getEntityStatus().equalsIgnoreCase("approved")){
                                        Toast.makeText(ServiceQuote_template_so_activity.this, serviceOrder.getEntityCode() + " approved succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                    if(serviceOrder.getEntityStatus().equalsIgnoreCase("Draft")){
                                        Toast.makeText(ServiceQuote_template_so_activity.this, serviceOrder.getEntityCode() + " saved succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                    if(serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")) {
                                        // Approved quotes reopen read-only; every other status,
                                        // Pending and Declined included, passes MODE 4 here,
                                        // though onCreate applies its own rules on reopening.
                                        MODE = 3;
                                    } else {
                                        MODE = 4;
                                    }
                                    Intent refreshIntent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                    // All current extras are copied first and then the status,
                                    // domain, module and template keys are overwritten; IS_NEW
                                    // false makes a newly saved quote reopen as an existing
                                    // record.
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                    refreshIntent.putExtra("sb_name", "SERVICE_QUOTE");
                                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_domain.json"));
                                    refreshIntent.putExtra("MODE", MODE);
                                    startActivity(refreshIntent);
                                    finish();

                                }
                            } else {
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ServiceEntity serviceEntity = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);
        // Captured before any changes, because a new offline record's code is cleared below and
        // the original code is still the key for the local lookup and the offline save.
        String recordId = serviceEntity.getEntityCode();
        // Returns the same instance after removing labors with blank codes.
        ServiceEntity updatedSE = getUpdatedSEforInvalidLabor(serviceEntity);
        inDomObjJSonString = new Gson().toJson(updatedSE);
        if (updatedSE != null) {
            // A record with no service requests gets the request list from the bundled
            // service_order_new.json. If that asset has none either, the record is sent as it is.
            if (updatedSE.getServiceRequests() == null || (updatedSE.getServiceRequests().size() <= 0)) {
                String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_new.json");
                ServiceEntity newSE = new Gson().fromJson(jsObjIns, ServiceEntity.class);
                if (newSE.getServiceRequests() != null && newSE.getServiceRequests().size() > 0) {
                    updatedSE.setServiceRequests(newSE.getServiceRequests());
                    inDomObjJSonString = new Gson().toJson(updatedSE);
                }
            }

            if (updatedSE.getServiceRequests() != null) {
                // Lines with nothing selected are dropped. For example, parts [{partCode:"P1"},
                // {partCode:""}, {partCode:null}] keep only P1. When none remain, the existing
                // list is cleared rather than replaced, so it is sent empty.
                for (ServiceEntityRequest sr : updatedSE.getServiceRequests()) {  // Parts> if not select part, part should not be add to quote json
                    if (sr.getParts() != null) {
                        List<ServiceEntityRequestPart> parts = new ArrayList<>();
                        for (ServiceEntityRequestPart part : sr.getParts()) {
                            if (part.getPartCode() != null && !part.getPartCode().isEmpty())
                                parts.add(part);
                        }
                        if (parts.size() > 0) {
                            sr.setParts(parts);
                        } else {
                            sr.getParts().clear();
                        }
                    }

                    if (sr.getLabors() != null) { // Labor> if not select labor , labor should not be add to quote json
                        List<ServiceEntityRequestLabor> labors = new ArrayList<>();
                        for (ServiceEntityRequestLabor labor : sr.getLabors()) {
                            // This check uses isEmpty without trim, but whitespace-only codes were
                            // already removed by getUpdatedSEforInvalidLabor.
                            if (labor.getLaborCode() != null && !labor.getLaborCode().isEmpty())
                                labors.add(labor);
                        }
                        if (labors.size() > 0) {
                            sr.setLabors(labors);
                        } else {
                            sr.getLabors().clear();
                        }
                    }
                    if (sr.getOtherCharges() != null) { // Other Charge> if not select other charge, charge should not be add to quote json
                        List<ServiceEntityRequestOther> others = new ArrayList<>();
                        for (ServiceEntityRequestOther other : sr.getOtherCharges()) {
                            // An other charge counts as selected when it has a non-empty
                            // description.
                            if (other.getChargeDescription() != null && !other.getChargeDescription().isEmpty())
                                others.add(other);
                        }
                        if (others.size() > 0) {
                            sr.setOtherCharges(others);
                        } else {
                            sr.getOtherCharges().clear();
                        }
                    }
                }
                // Serialised once after all requests are filtered, so the posted string matches
                // the cleaned object.
                inDomObjJSonString = new Gson().toJson(updatedSE);
            }
        }

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            // Looks for a local copy stored under the original code.
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_SERVICE_QUOTE");
            if (doc != null) {
                // A document flagged isNewForm was created offline, so its code is only a local
                // id. The code is cleared so the server creates the record, and the id is kept in
                // tempOfflineNewFormID for the callback.
                if (doc != null && doc.getProperty("isNewForm") != null && (Boolean) doc.getProperty("isNewForm")) {
                    tempOfflineNewFormID = recordId;
                    updatedSE.setEntityCode(null);
                    inDomObjJSonString = new Gson().toJson(updatedSE);
                }
            }
            Bundle bundle = new Bundle();
            ServiceQuoteSaveAsyncTaskPost serviceQuoteSaveAsyncTaskPost = new ServiceQuoteSaveAsyncTaskPost(this, inDomObjJSonString, bundle
                    , saveTaskListener);
            // Runs on AsyncTask's shared parallel thread pool.
            serviceQuoteSaveAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, the cleaned object is stored locally under the original code and the
            // offline menu items are updated; no reply or reopen follows.
            MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_QUOTE", recordId, updatedSE);
            checkNDisplayOptions(updatedSE, "SB_SERVICE_QUOTE");
        }
    }

    /**
     * Removes null labor entries, and labors whose code is null or blank after trimming, from each
     * request, keeping their order. Requests without labors pass through unchanged. Example: codes
     * ["L1", "  ", null] leave only L1. The given entity is changed in place and returned, and a
     * null entity comes back as null.
     */
    private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

            List<ServiceEntityRequest> serviceEntityRequestList = new ArrayList<>();
            for (ServiceEntityRequest serviceEntityRequest : serviceEntity.getServiceRequests()) {

                if (serviceEntityRequest != null && serviceEntityRequest.getLabors() != null && serviceEntityRequest.getLabors().size() > 0) {
                    List<ServiceEntityRequestLabor> laborsList = new ArrayList<>();
                    for (int count = 0; count < serviceEntityRequest.getLabors().size(); count++) {
                        ServiceEntityRequestLabor serviceEntityRequestLabor = serviceEntityRequest.getLabors().get(count);
                        if (serviceEntityRequestLabor != null && serviceEntityRequestLabor.getLaborCode() != null && serviceEntityRequestLabor.getLaborCode().trim().length() > 0) {
                            laborsList.add(serviceEntityRequestLabor);
                        }
                    }
                    serviceEntityRequest.setLabors(laborsList);
                }
                serviceEntityRequestList.add(serviceEntityRequest);
            }
            serviceEntity.setServiceRequests(serviceEntityRequestList);
        }
        return serviceEntity;
    }

    /**
     * Bottom sheet with one expandable block per service request and the record's grand total. For
     * each request, parts, labor and other charges are summed from their adjusted totals. The
     * request total shown is parts plus labor, unless the request has its own adjusted total,
     * which then replaces it. Discount, tax and deductible come straight from the request totals.
     */
    @Override
    public void showTotalAmountDetailsDialog() {
        totalSumDialog = new BottomSheetDialog(ServiceQuote_template_so_activity.this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.so_total_amt_sum_layout, null);
        totalSumDialog.setContentView(dialogView);

        //Behavior
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        // Once the sheet is shown, its peek height is set to the whole view's height so it opens
        // with all content visible instead of partly collapsed.
        totalSumDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(dialogView.getHeight());
            }
        });

        TextView closeTotalSumIconTxt = (TextView) dialogView.findViewById(R.id.closeTotalSumIconTxt);
        closeTotalSumIconTxt.setTypeface(typeFace);

        TextView printIconText = (TextView) dialogView.findViewById(R.id.printIconText);
        printIconText.setTypeface(typeFace);
        printIconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isTemplate false the "Invoice" argument is not sent, so this asks for the
                // plain PDF, the same as the print-pdf menu item.
                printAndInvoiceServiceCall(false,"Invoice");
            }
        });

        closeTotalSumIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalSumDialog.dismiss();
            }
        });

        LinearLayout sr_total_list_layout = (LinearLayout) dialogView.findViewById(R.id.sr_total_list_layout);
        TextView totalCostValue = (TextView) dialogView.findViewById(R.id.totalCostValue);

        // The dollar sign is drawn slightly smaller (0.9) than the text around it.
        SpannableString curSymSpan = new SpannableString("$");
        curSymSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "$".length(), 0);

        if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {

            // Running sum of the request totals; the header shows the record's own total instead.
            BigDecimal allCostBD = new BigDecimal("0.00");

            for (ServiceEntityRequest sReq : serviceOrder.getServiceRequests()) {
                LinearLayout srTotSumLayout = (LinearLayout) inflater.inflate(
                        R.layout.sr_summary_exp_layout, null);
                LinearLayout srTotLayout = (LinearLayout) srTotSumLayout.findViewById(R.id.srTotLayout);
                final LinearLayout srSumExpandedLayout = (LinearLayout) srTotSumLayout.findViewById(R.id.srSumExpandedLayout);
                TextView srTitleTxt = (TextView) srTotSumLayout.findViewById(R.id.srTitleTxt);
                srTitleTxt.setText("Service Request " + sReq.getRequestCode());
                final TextView expIconTxt = (TextView) srTotSumLayout.findViewById(R.id.expIconTxt);
                expIconTxt.setTypeface(typeFace);
                srTotLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the header toggles the detail block and swaps the arrow icon.
                        // INVISIBLE matches neither branch, so a block in that state doesn't
                        // toggle.
                        if (srSumExpandedLayout.getVisibility() == View.VISIBLE) {
                            srSumExpandedLayout.setVisibility(View.GONE);
                            expIconTxt.setText(getString(R.string.ICON_CIRCLE_DOWN2));
                        } else if (srSumExpandedLayout.getVisibility() == View.GONE) {
                            srSumExpandedLayout.setVisibility(View.VISIBLE);
                            expIconTxt.setText(getString(R.string.ICON_ARROW_UP2));
                        }
                    }
                });

                TextView partsTotalTxt = (TextView) srTotSumLayout.findViewById(R.id.partsTotalTxt);
                TextView laborTotalTxt = (TextView) srTotSumLayout.findViewById(R.id.laborTotalTxt);
                TextView otherTotalTxt = (TextView) srTotSumLayout.findViewById(R.id.otherTotalTxt);
                TextView discountTotalTxt = (TextView) srTotSumLayout.findViewById(R.id.discountTotalTxt);
                TextView taxTotalTxt = (TextView) srTotSumLayout.findViewById(R.id.taxTotalTxt);
                TextView srTotalTxt = (TextView) srTotSumLayout.findViewById(R.id.srTotalTxt);
                TextView deductibleTxt = (TextView) srTotSumLayout.findViewById(R.id.deductibleTxt);

                if (sReq != null) {

                    // All sums start at scale 2, so BigDecimal.add keeps at least two decimals,
                    // e.g. 0.00 + 12.5 prints "12.50".
                    BigDecimal totalBD = new BigDecimal("0.00");
                    BigDecimal partsTotalBD = new BigDecimal("0.00");
                    BigDecimal laborTotalBD = new BigDecimal("0.00");
                    BigDecimal othersTotalBD = new BigDecimal("0.00");
                    BigDecimal discountTotalBD = new BigDecimal("0.00");
                    BigDecimal taxTotalBD = new BigDecimal("0.00");
                    BigDecimal deductibleBD = new BigDecimal("0.00");

                    if (sReq.getParts() != null && sReq.getParts().size() > 0) {
                        for (ServiceEntityRequestPart part : sReq.getParts()) {
                            BigDecimal partAmt = new BigDecimal("0.00");
                            if (part.getPartAmount() != null && part.getPartAmount().getAdjustedTotalAmount() != null && part.getPartAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                // Thousands separators are removed before parsing, so "1,250.00"
                                // becomes 1250.00. A non-numeric value throws
                                // NumberFormatException, which nothing here catches.
                                partAmt = new BigDecimal(part.getPartAmount().getAdjustedTotalAmount().trim().replaceAll(",", ""));
                            }
                            partsTotalBD = partsTotalBD.add(partAmt);
                        }
                        totalBD = totalBD.add(partsTotalBD);
                    }

                    if (sReq.getLabors() != null)
                    for (ServiceEntityRequestLabor labor : sReq.getLabors()) {
                        BigDecimal laborAmt = new BigDecimal("0.00");
                        if (labor.getLaborAmount() != null && labor.getLaborAmount().getAdjustedTotalAmount() != null && labor.getLaborAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            laborAmt = new BigDecimal(labor.getLaborAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }
                        laborTotalBD = laborTotalBD.add(laborAmt);
                    }
                    // Example: parts of 10.00 and 5.50 plus labor of 20.00 give 35.50. Other
                    // charges are shown separately and not added to this figure.
                    totalBD = totalBD.add(laborTotalBD);

                    if (sReq.getOtherCharges() != null)
                    for (ServiceEntityRequestOther other : sReq.getOtherCharges()) {
                        BigDecimal otherAmt = new BigDecimal("0.00");
                        if (other.getChargeAmount() != null && other.getChargeAmount().getAdjustedTotalAmount() != null && other.getChargeAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            otherAmt = new BigDecimal(other.getChargeAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }
                        othersTotalBD = othersTotalBD.add(otherAmt);
                    }
                    if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getAdjustedTotalAmount() != null && sReq.getTotalAmount().getAdjustedTotalAmount().trim().length() > 0) {
                        // A request-level adjusted total, when present, replaces the computed
                        // figure, e.g. "40.00" replaces 35.50.
                        totalBD = new BigDecimal(sReq.getTotalAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                    }

                    if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getDiscountAmount() != null && sReq.getTotalAmount().getDiscountAmount().trim().length() > 0) {
                        // Values read directly keep the scale of their text, so a discount of "3"
                        // prints "3", not "3.00".
                        discountTotalBD = new BigDecimal(sReq.getTotalAmount().getDiscountAmount().replaceAll(",", "").trim());
                    }

                    if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getTaxAmount() != null && sReq.getTotalAmount().getTaxAmount().trim().length() > 0) {
                        taxTotalBD = new BigDecimal(sReq.getTotalAmount().getTaxAmount().replaceAll(",", "").trim());
                    }

                    if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getDeductibleAmount() != null && sReq.getTotalAmount().getDeductibleAmount().trim().length() > 0) {
                        deductibleBD = new BigDecimal(sReq.getTotalAmount().getDeductibleAmount().replaceAll(",", "").trim());
                    }

                    // curSymbol comes from the base class, while the header uses a literal "$".
                    partsTotalTxt.setText(curSymbol + partsTotalBD.toString());
                    laborTotalTxt.setText(curSymbol + laborTotalBD.toString());
                    otherTotalTxt.setText(curSymbol + othersTotalBD.toString());
                    discountTotalTxt.setText(curSymbol + discountTotalBD.toString());
                    taxTotalTxt.setText(curSymbol + taxTotalBD.toString());
                    srTotalTxt.setText(curSymbol + totalBD.toString());
                    deductibleTxt.setText(curSymbol + deductibleBD.toString());

                    allCostBD = allCostBD.add(totalBD);
                }

                sr_total_list_layout.addView(srTotSumLayout);

            }

            DecimalFormat dFormat = new DecimalFormat("0.00");
            String updPartsAmt = "";
            // The grand total is the record's own totalAmount, formatted to two decimals; with no
            // total the string stays empty.
            if (serviceOrder.getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount().trim().length() > 0) {
                updPartsAmt = dFormat.format(new BigDecimal(serviceOrder.getTotalAmount().getTotalAmount().replaceAll(",", "").trim()));
            }
            SpannableString amountMajorSpan;
            SpannableString amountMinorSpan;
            // Splits at the decimal point: the whole part with the point is drawn at 1.7 size and
            // the decimals at 0.9, e.g. "1234.50" gives "1234." and "50".
            if (updPartsAmt.indexOf('.') != -1) {
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);
                amountMajorSpan = new SpannableString(majorAmtStr);
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);
                amountMinorSpan = new SpannableString(minorAmtStr);
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
            } else {
                amountMajorSpan = new SpannableString(updPartsAmt);
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, updPartsAmt.length(), 0);
                amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            }
            totalCostValue.setText(TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan));

        } else {
            // With no record or no requests the sheet shows "$0.00" in the same styling.
            SpannableString amountMajorSpan = new SpannableString("0.");
            amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);
            SpannableString amountMinorSpan = new SpannableString("00");
            amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            totalCostValue.setText(TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan));
        }

        totalSumDialog.setCancelable(true);
        totalSumDialog.show();
    }

    /**
     * Refreshes the header area after loading, editing or a lock change: the lock icon, customer
     * name and address, the summed total, and the card and action listeners. The group numbers
     * passed to loadDetailsScreen pick the editor section: 5 for related entities, 6 for time
     * reported, 1 for service requests.
     */
    @Override
    public void udateUIForStaus() {

        // The lock icon shows only when another user holds the lock.
        if(isOutsideEntityLock) {
            entityLockIconText.setVisibility(View.VISIBLE);
        } else {
            entityLockIconText.setVisibility(View.GONE);
        }
        if (serviceOrder!=null) {
            // Also sets customerName and fills the name and address views.
            customerAddress = getCustomerAddressString(serviceOrder);
        }
        updateSOStatusUI();

        // This small total is the sum of the requests' totals, not the record-level total used in
        // the detail sheet.
        totalAmountValueText.setText(getFormattedTotalSOAmount(serviceOrder));

        relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(5, 0);
            }
        });

        soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(6, 0);
            }
        });

        totalAmountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-parsed so the sheet reflects the latest working copy rather than the object
                // from the last refresh.
                serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                showTotalAmountDetailsDialog();
            }
        });

        textRoundActionName2.setText("Add Service");
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetailsScreen(1, 0);
            }
        });

        // Only the middle round action ("Add Service") is used for quotes.
        roundAcionLayout3.setVisibility(View.GONE);
        roundAcionLayout1.setVisibility(View.GONE);
    }

    /**
     * Fallback texts cover a blank or missing name or address.
     */
    private void updateSOStatusUI() {
        imgView.setVisibility(View.VISIBLE);
        if (customerName != null && customerName.trim().length() > 0) {
            customerNameTxt.setText(customerName);
        } else {
            customerNameTxt.setText("Customer Name Not Available");
        }

        if (customerAddress != null && customerAddress.trim().length() > 0) {
            customerAddressTxt.setText(customerAddress.trim());
        } else {
            customerAddressTxt.setText("Customer Address Not Available");
        }
    }

    /**
     * Binds one service request card. Taps open the editor at this request's index in group 1
     * (service), 2 (parts), 3 (labor) or 4 (others). The model and serial open product lookups,
     * and the arrows page the pager. The request must have at least one product, as get(0) is read
     * unconditionally.
     */
    private void updateSRdata(LinearLayout soCardLayout, final ServiceEntityRequest serviceEntityRequest, final int index) {

        soCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(1, index);
            }
        });

        TextView partsAmountText = (TextView) soCardLayout.findViewById(R.id.partsAmountText);
        TextView laborAmountText = (TextView) soCardLayout.findViewById(R.id.laborAmountText);
        TextView otherAmountText = (TextView) soCardLayout.findViewById(R.id.otherAmountText);
        TextView partsLableText = (TextView) soCardLayout.findViewById(R.id.partsLableText);
        TextView laborLableText = (TextView) soCardLayout.findViewById(R.id.laborLableText);
        TextView otherLableText = (TextView) soCardLayout.findViewById(R.id.otherLableText);
        RelativeLayout so_sr_parts_layout = (RelativeLayout) soCardLayout.findViewById(R.id.so_sr_parts_layout);
        RelativeLayout so_sr_labor_layout = (RelativeLayout) soCardLayout.findViewById(R.id.so_sr_labor_layout);
        RelativeLayout so_sr_others_layout = (RelativeLayout) soCardLayout.findViewById(R.id.so_sr_others_layout);
        TextView addPartsIconText = (TextView) soCardLayout.findViewById(R.id.addPartsIconText);
        TextView addLaborIconText = (TextView) soCardLayout.findViewById(R.id.addLaborIconText);
        TextView addOtherIconText = (TextView) soCardLayout.findViewById(R.id.addOtherIconText);
        final TextView typeValueText = (TextView) soCardLayout.findViewById(R.id.typeValueText);
        TextView prblm_desc_text = (TextView) soCardLayout.findViewById(R.id.prblm_desc_text);
        TextView model_num_text = (TextView) soCardLayout.findViewById(R.id.model_num_text);
        TextView serial_num_text = (TextView) soCardLayout.findViewById(R.id.serial_num_text);

        TextView sr_count_text = (TextView) soCardLayout.findViewById(R.id.sr_count_text);
        TextView leftArrowIcon = (TextView) soCardLayout.findViewById(R.id.leftArrowIcon);
        TextView rightArrowIcon = (TextView) soCardLayout.findViewById(R.id.rightArrowIcon);
        TextView serialInfoIconTxt = (TextView) soCardLayout.findViewById(R.id.serialInfoIconTxt);
        TextView modelInfoIconTxt = (TextView) soCardLayout.findViewById(R.id.modelInfoIconTxt);

        FrameLayout modelInfoIconFrame = (FrameLayout) soCardLayout.findViewById(R.id.modelInfoIconFrame);
        FrameLayout serialInfoIconFrame = (FrameLayout) soCardLayout.findViewById(R.id.serialInfoIconFrame);

        serialInfoIconTxt.setTypeface(typeFace);
        modelInfoIconTxt.setTypeface(typeFace);
        leftArrowIcon.setTypeface(typeFace);
        rightArrowIcon.setTypeface(typeFace);

        addPartsIconText.setTypeface(typeFace);
        addLaborIconText.setTypeface(typeFace);
        addOtherIconText.setTypeface(typeFace);

        // getMediumText restyles the existing icon glyphs and labels at medium size.
        addPartsIconText.setText(getMediumText(addPartsIconText.getText().toString()));
        addLaborIconText.setText(getMediumText(addLaborIconText.getText().toString()));
        addOtherIconText.setText(getMediumText(addOtherIconText.getText().toString()));

        partsLableText.setText(getMediumText("Parts"));
        laborLableText.setText(getMediumText("Labor"));
        otherLableText.setText(getMediumText("Others"));

        // Captured as final locals so the click listeners below can use them.
        final String model = serviceEntityRequest.getProduct().get(0).getModel();
        final String tenantCode = serviceEntityRequest.getTenantCode();

        final String serial = serviceEntityRequest.getProduct().get(0).getSerialNumber();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one card left or right from the current position.
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
            }
        });

        // The info icon shows only for a non-blank model; tapping the model text then looks up
        // product details.
        if (model != null && !model.trim().isEmpty()) {
            modelInfoIconTxt.setVisibility(View.VISIBLE);
            model_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProductInfo(tenantCode, model);
                }
            });
        }
        // The serial icon and tap are set up only for a non-blank serial; the tap loads the
        // serial's registration record.
        if (serial != null && !serial.trim().isEmpty()) {
            serialInfoIconTxt.setVisibility(View.VISIBLE);
            serial_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(),
                            serviceEntityRequest.getProduct().get(0).getCategoryCode(),
                            model, serviceEntityRequest.getProduct().get(0).getBrandCode());
                }
            });
        }
        // The icon frames get their listeners whatever the model and serial values are.
        modelInfoIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchProductInfo(tenantCode, model);
            }
        });
        serialInfoIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(),
                        serviceEntityRequest.getProduct().get(0).getCategoryCode(),
                        model, serviceEntityRequest.getProduct().get(0).getBrandCode());
            }
        });

        LinearLayout addPartsLayout = (LinearLayout) soCardLayout.findViewById(R.id.addPartsLayout);

        // A completed record hides the add icons with INVISIBLE, which keeps their space in the
        // layout.
        if(serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
            addPartsIconText.setVisibility(View.INVISIBLE);
            addLaborIconText.setVisibility(View.INVISIBLE);
            addOtherIconText.setVisibility(View.INVISIBLE);
        }

        addPartsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-parts row and the parts section both open the parts group for this
                // request.
                loadDetailsScreen(2, index);
            }
        });

        so_sr_parts_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(2, index);
            }
        });

        so_sr_labor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(3, index);
            }
        });

        so_sr_others_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(4, index);
            }
        });

        if (serviceEntityRequest != null) {
            // The request type is shown as it is, blank values included.
            typeValueText.setText(serviceEntityRequest.getRequestType());

            if (serviceEntityRequest.getComplaintDescription() != null && !serviceEntityRequest.getComplaintDescription().trim().isEmpty()) {
                prblm_desc_text.setText(serviceEntityRequest.getComplaintDescription());
            } else {
                prblm_desc_text.setText("Not Available");
            }

            if (serviceEntityRequest.getProduct().get(0).getModel() != null && !serviceEntityRequest.getProduct().get(0).getModel().trim().isEmpty()) {
                model_num_text.setText(serviceEntityRequest.getProduct().get(0).getModel());
            } else {
                model_num_text.setText("Not Available");
            }

            if (serviceEntityRequest.getProduct().get(0).getSerialNumber() != null && !serviceEntityRequest.getProduct().get(0).getSerialNumber().trim().isEmpty()) {
                serial_num_text.setText(serviceEntityRequest.getProduct().get(0).getSerialNumber());
            } else {
                serial_num_text.setText("Not Available");
            }

            // Position label: for example, index 1 of 3 requests shows "2 of 3".
            sr_count_text.setText((index + 1) + " of " + serviceOrder.getServiceRequests().size());

            partsAmountText.setText(getPartsAmount(serviceEntityRequest));
            laborAmountText.setText(getLaborAmount(serviceEntityRequest));
            otherAmountText.setText(getOtherAmount(serviceEntityRequest));
        }
    }

    /**
     * Uses the request-level partAmount total, shown only when the request has at least one part;
     * with no parts it is "$0.00" whatever the total says. Example: "1,020.5" becomes "$1020.50",
     * since DecimalFormat "0.00" adds no grouping.
     */
    private CharSequence getPartsAmount(ServiceEntityRequest serviceRequest){
        String updPartsAmt;

        if (serviceRequest != null && serviceRequest.getParts() != null && serviceRequest.getParts().size() > 0){

            BigDecimal partsAmountBD = new BigDecimal("0.00");

            if(serviceRequest.getPartAmount() != null && serviceRequest.getPartAmount().getTotalAmount() != null && serviceRequest.getPartAmount().getTotalAmount().trim().length() > 0){
                partsAmountBD = new BigDecimal(serviceRequest.getPartAmount().getTotalAmount().replaceAll(",", "").trim());
            }

            DecimalFormat dFormat = new DecimalFormat("0.00");
            updPartsAmt = dFormat.format(partsAmountBD.doubleValue());
        } else {
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updPartsAmt = dFormat.format(0);
        }

        return "$" + updPartsAmt;
    }

    /**
     * Unlike the parts figure, labor is shown whenever a labor amount object exists, even with an
     * empty labor list; a blank total gives "$0.00".
     */
    private CharSequence getLaborAmount(ServiceEntityRequest serviceRequest){
        String updPartsAmt;

        if (serviceRequest != null && serviceRequest.getLaborAmount() != null){
            BigDecimal laborAmountBD = new BigDecimal("0.00");

            if(serviceRequest.getLaborAmount().getTotalAmount() != null && serviceRequest.getLaborAmount().getTotalAmount().trim().length() > 0){
                laborAmountBD = new BigDecimal(serviceRequest.getLaborAmount().getTotalAmount().replaceAll(",", "").trim());
            }
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updPartsAmt = dFormat.format(laborAmountBD.doubleValue());
        } else {
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updPartsAmt = dFormat.format(0);
        }

        return "$" + updPartsAmt;
    }

    /**
     * Same rule as labor, applied to other charges; the value passes through double before it is
     * formatted to two decimals.
     */
    private CharSequence getOtherAmount(ServiceEntityRequest serviceRequest){
        String updOthersAmt;

        if (serviceRequest != null && serviceRequest.getOtherAmount() != null){
            BigDecimal othersAmountBD = new BigDecimal("0.00");

            if(serviceRequest.getOtherAmount().getTotalAmount() != null && serviceRequest.getOtherAmount().getTotalAmount().trim().length() > 0){
                othersAmountBD = new BigDecimal(serviceRequest.getOtherAmount().getTotalAmount().replaceAll(",", "").trim());
            }
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updOthersAmt = dFormat.format(othersAmountBD.doubleValue());
        } else {
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updOthersAmt = dFormat.format(0);
        }

        return "$" + updOthersAmt;
    }

    /**
     * Looks up the product's registration by serial, category, model and brand. The request body
     * is the ProductSerial as JSON under "registrationObj". Only a SUCCESS reply with items goes
     * on to setProductSerialObj.
     */
    private void launchProduct360(String serial, String categoryValue, String model, String brandCode) {
        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(serial);
        productSerial.setCategoryCode(categoryValue);
        productSerial.setModel(model);
        productSerial.setBrandCode(brandCode);

        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String jsonString = gson.toJson(mizeResponse.getItems());
                                setProductSerialObj(jsonString);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        String registrationObj = new Gson().toJson(productSerial);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", registrationObj);
        ProductInformationServiccePolicyAsyncTaskPost productServicePolicyAsyncTaskPost =
                new ProductInformationServiccePolicyAsyncTaskPost(ServiceQuote_template_so_activity.this, bundle, servicePolicyAsyncTask);
        productServicePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Reads the first item of the reply into the base class's productSerial field. A record with a
     * serial number and a positive id opens the product information screen on tab 1, resolved by
     * the ACTIVITY_PRODUCT_INFORMATION_VIEW intent property. Any other record shows a "no results"
     * dialog, and an empty item array does nothing.
     */
    private void setProductSerialObj(String jsonString) {
        JSONArray jsonArray;

        try {
            jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {

                    productSerial = new Gson().fromJson(regObj.toString(), ProductSerial.class);
                    ProductRegistration registration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);

                    if (productSerial != null && productSerial.getSerialNumber() != null && productSerial.getId() != null && productSerial.getId() > 0) {

                        Bundle intent = new Bundle();
                        intent.putString("productNumber", "");
                        intent.putString("recordStatus", productSerial.getStatusCode());
                        intent.putInt("tabIndex", 1);
                        intent.putString("Serial", productSerial.getSerialNumber());
                        intent.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));

                        String intentName = Utils.getInstance().getIntentProperty(ServiceQuote_template_so_activity.this, "ACTIVITY_PRODUCT_INFORMATION_VIEW");

                        Intent productRegIntent = new Intent(intentName);
                        // Limits the implicit intent to components of this app.
                        productRegIntent.setPackage(getPackageName());
                        productRegIntent.putExtra("regViewBundle", intent);
                        startActivity(productRegIntent);
                    } else {
                        CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, null, getString(R.string.REGISTRATION_INFO), getString(R.string.STRING_NO_RESULTS_FOUND), getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches product details for a model within a tenant and opens the details screen on the
     * first item, passing its JSON under JSON_STRING with isFromSO true. Replies without SUCCESS
     * or without items are ignored.
     */
    private void launchProductInfo(String m_tenantCode, String m_modelNum) {
        // Product details - Async task
        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int inProgress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null) {
                    try {
                        String jsonString = new Gson().toJson(result.getItems());
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                if (jsonObj != null) {
                                    // Launch Product Details view activity
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);
                                    String intentName = Utils.getInstance().getIntentProperty(ServiceQuote_template_so_activity.this, "ACTIVITY_PRODUCT_DETAILS");

                                    Intent productDetailIntent = new Intent(intentName);
                                    productDetailIntent.setPackage(getPackageName());
                                    productDetailIntent.putExtras(bundle);
                                    startActivity(productDetailIntent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("model", m_modelNum);
        bundle.putString("tenantCode", m_tenantCode);

        GetProductInfoAsyncTaskPost getProdInfoAsyncTaskPostObj = new GetProductInfoAsyncTaskPost(this, bundle, productDetailsAsyncTask);
        getProdInfoAsyncTaskPostObj.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Opens the quote editor at a section group (groupPosition) and item (childPosition), with a
     * blocking progress dialog that stays until onActivityResult dismisses it. The section groups
     * and domain JSON travel through the MZDataController singleton rather than as extras. The
     * editor's MODE is 5 for a new record and 3 for Approved, Accepted or Declined. Otherwise it
     * is 3 when another user holds the lock and 4 when not. The result returns under request code
     * 225.
     */
    @Override
    public void loadDetailsScreen(int groupPosition, int childPosition) {
        intentProgress = new ProgressDialog(this);

        intentProgress.setMessage("Loading Please wait...");
        intentProgress.setIndeterminate(false);
        intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        intentProgress.setCancelable(false);
        intentProgress.show();
        try {
            // Serialised section groups and the current working copy; onActivityResult reads the
            // edited copy back from the same singleton.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuoteEditActivity.class);
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
                intent.putExtra("IS_NEW", true);

            } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Declined")) {
                intent.putExtra("MODE", 3);
            } else {
                if (isOutsideEntityLock) {
                    intent.putExtra("MODE", 3);
                } else {
                    intent.putExtra("MODE", 4);
                }
            }

            intent.putExtra("GROUP_POS", groupPosition);
            intent.putExtra("CHILD_POS", childPosition);
            // The current error map goes along as JSON so the editor can show the same messages.
            intent.putExtra("ERR_MAP", new Gson().toJson(getErrorMsgMap()));
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            // Passes through the template JSON this screen was opened with.
            intent.putExtra("TEMPLATE_JSON_OBJ",
                    getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            startActivityForResult(intent, 225);
        } catch (Exception ex) {
            Log.e("ERROR1", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Any result first closes the progress dialog from loadDetailsScreen. Code 225 pulls the
     * edited record back from MZDataController, 2018 uploads a signature, and 21888 turns the
     * chosen reasons into a Declined save; other codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (intentProgress != null && intentProgress.isShowing()) {
            intentProgress.dismiss();
        }
        // Check which request we're responding to
        switch (requestCode) {
            case 225: {
                // A mode of -1 means the editor set none, so the current MODE stays.
                if (MZDataController.getInstance().getMode() != -1)
                    MODE = MZDataController.getInstance().getMode();

                // The edited copy is read regardless of resultCode, so the screen shows whatever
                // the editor last stored.
                domObjJSonString = MZDataController.getInstance()
                        .getDomObjJSonString();
                errorMsgMap = MZDataController.getInstance().getErrorMsgMap();

                domUtils =
                        MZDomainUtils.getInstance(domObjJSonString);

                // serviceOrder is rebuilt from the new string so the two stay in step.
                serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                invalidateOptionsMenu();
                updateTitle();
                // Cleared after reading so a later return can't pick up this stale copy.
                MZDataController.getInstance().setDomObjJSonString(null);
                udateUIForStaus();
                loadSummaryCards();
                updateErrorCount(getErrorMsgMap());

                if (serviceOrder != null && serviceOrder.getId() != null) {
                    // Relations may have changed in the editor, so the count is fetched again.
                    retrieveRelatedEntityDetails(serviceOrder.getId() + "", serviceOrder.getEntityType());
                }
                MZActivity_template_SO.updateAndLoadMetaUI updateAndLoadMetaObj = new MZActivity_template_SO.updateAndLoadMetaUI(left_nav_prog_bar);
                // Reloads the side menu meta on the thread pool, with its own progress bar.
                updateAndLoadMetaObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;
            }
            case 2018: {
                if (data != null) {
                    // The signature image arrives as bytes under "imageBytes".
                    byte[] bytes = data.getByteArrayExtra("imageBytes");
                    String attachmentName = "CustomerSignatureImage.jpg";
                    // The name before the dot, "CustomerSignatureImage", and the extension "jpg"
                    // are passed separately.
                    bitmapManager.uploadBitmap(this, bytes, attachmentName.substring(0, attachmentName.indexOf(".")), "jpg", new BitmapUploadListener() {
                        @Override
                        public void onBitmapUploadTaskStarted() {

                        }

                        @Override
                        public void OnBitmapUploadTaskCompleted(MizeResponse result) {

                            if (result != null) {
                                if (result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    Gson gson = new Gson();
                                    // Re-parsed so the attachment goes into the latest working
                                    // copy.
                                    serviceOrder = gson.fromJson(domObjJSonString, ServiceEntity.class);
                                    String jsonString = gson.toJson(result.getItems().get(0));
                                    try {
                                        JSONObject respJsonObj = new JSONObject(jsonString);
                                        // When the record already has attachments, the first one
                                        // is overwritten with the signature's file name, stored
                                        // name and type "CustomerSignature"; otherwise a new
                                        // attachment is inserted at position 0.
                                        if (serviceOrder.getAttachments().size() > 0) {
                                            serviceOrder.getAttachments().get(0).setName(respJsonObj.getString("fileName"));
                                            serviceOrder.getAttachments().get(0).setUrl(respJsonObj.getString("generatedFileName"));
                                            serviceOrder.getAttachments().get(0).setType("CustomerSignature");
                                        } else {
                                            EntityAttachment entityAttachment = new EntityAttachment();
                                            entityAttachment.setName(respJsonObj.getString("fileName"));
                                            entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));
                                            entityAttachment.setType("CustomerSignature");
                                            serviceOrder.getAttachments().add(0, entityAttachment);
                                        }

                                        // Only the working copy changes here; the signature
                                        // reaches the server with the next save.
                                        domObjJSonString = gson.toJson(serviceOrder);
                                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                                        invalidateOptionsMenu();
                                        updateTitle();
                                        MZDataController.getInstance().setDomObjJSonString(null);
                                        udateUIForStaus();
                                        loadSummaryCards();
                                        updateAndLoadMetaUI updateAndLoadMetaObj = new updateAndLoadMetaUI(left_nav_prog_bar);
                                        updateAndLoadMetaObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                                    String metaStr = "";
                                    for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                        metaStr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    // Failure messages are joined one per line into an info
                                    // dialog.
                                    CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, null, "Info", metaStr, "Ok");
                                }
                            }
                        }

                    });
                }
                break;
            }
            case 21888: {
                // Only a confirmed pick with a non-null "reasons" JSON array changes the record.
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = new Gson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        ServiceEntity tempServiceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                        // Each reason is tagged with the Declined status and the ServiceQuote
                        // entity type it applies to.
                        for(Reason reason : reasons)
                        {
                            reason.setEntityStatus("Declined");
                            reason.setEntityType("ServiceQuote");
                        }
                        tempServiceOrder.setEntityStatus("Declined");
                        tempServiceOrder.setReasons(reasons);
                        domObjJSonString = new Gson().toJson(tempServiceOrder);
                        // Declining saves right away; onCreate then opens the returned record
                        // read-only because its status is Declined.
                        sendAndSaveInfo(domObjJSonString);
                    }
                }
                break;
            }
            default: {
                // Unhandled codes go to the base class here.
                super.onActivityResult(requestCode, resultCode,	data);
                break;
            }
        }
        // Runs after every case, the handled codes included.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the entities related to a source id and type and shows how many there are, with the
     * progress bar visible while the request runs. A SUCCESS reply whose first item has at least
     * one relation sets the count, e.g. 3 relations show "3". A SUCCESS reply with no relations
     * leaves the previous text. Any other reply, or an error, shows "0".
     */
    @SuppressWarnings("unchecked")
    private void retrieveRelatedEntityDetails(final String sourceEntityId, final String sourceEntityType) {
        AsyncTaskListener relatedEntityAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                relEntityProgbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                relEntityProgbar.setVisibility(View.GONE);
                try {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {

                        if (result.getItems() != null) {

                            String entityRelObj = new Gson().toJson(result.getItems());
                            if (entityRelObj != null) {
                                JSONArray jsonArray = new JSONArray(entityRelObj);
                                if (jsonArray.length() > 0) {
                                    JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                    if (entityRelatedObj != null) {
                                        EntityRelationHelper entityRelationHelperObj = new Gson().
                                                fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);

                                        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {
                                            textRelEntityCount.setText(getLargeText((entityRelationHelperObj.getRelations().size() + "")));
                                        }
                                    }
                                }
                            }
                        }

                    } else {

                        textRelEntityCount.setText(getLargeText("0"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    textRelEntityCount.setText(getLargeText("0"));
                }
            }

        };
        //Formed the request json for retrieving the Related Entity details
        Bundle bundle = new Bundle();
        JSONObject mainObj;
        try {
            mainObj = new JSONObject();
            // The request body is {sourceEntityId, sourceEntityType}, sent as a string under
            // ENTITY_RELATION_STRING.
            mainObj.put("sourceEntityId", sourceEntityId);
            mainObj.put("sourceEntityType", sourceEntityType);
            String jsonObj = mainObj.toString();
            bundle.putString("ENTITY_RELATION_STRING", jsonObj);
            new RetrieveEntityRelationsAsyncTaskPost(this, bundle, relatedEntityAsyncTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a save the record has a positive id, so entityId and the status are refreshed and the
     * intent's IS_NEW is set to false; later reads of that extra then no longer see a new record.
     * A new record still in MODE 5 shows "New" as its id.
     */
    private void updateTitle() {
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            entityId = serviceOrder.getId() + "";
            entityStatus = serviceOrder.getEntityStatus();
            getIntent().putExtra("IS_NEW", false);
        } else if (MODE == 5) {
            tv_template_record_id.setText("New");
        }

    }

    /**
     * Builds a display address from the requester. As a side effect it stores customerName and
     * customerAddress and fills both views with the text or with fallbacks. Empty parts are
     * skipped. Example: address1 "12 Main St", city "Springfield", state "IL" and zip "62701" give
     * "12 Main St, \n\nSpringfield, IL  - 62701.". Without a requester nothing changes and the
     * previous customerAddress is returned.
     */
    public String getCustomerAddressString(ServiceEntity serviceEntity) {

        if (serviceEntity.getRequester() != null) {
            customerName = serviceEntity.getRequester().getName();

            StringBuffer sBuffer = new StringBuffer();
            EntityAddress custAddr = serviceEntity.getRequester().getAddress();

            if (custAddr != null) {
                if (custAddr.getAddress1() != null && custAddr.getAddress1().length() > 0) {
                    sBuffer.append(custAddr.getAddress1().trim() + ", \n");
                }
                if (custAddr.getAddress2() != null && custAddr.getAddress2().length() > 0) {
                    sBuffer.append(custAddr.getAddress2().trim() + ", ");
                }
                if (custAddr.getAddress3() != null && custAddr.getAddress3().length() > 0) {
                    sBuffer.append(custAddr.getAddress3().trim() + ", ");
                }
                if (custAddr.getCity() != null && custAddr.getCity().length() > 0) {
                    sBuffer.append("\n" + custAddr.getCity().trim() + ", ");
                }
                if (custAddr.getState() != null && custAddr.getState().getName() != null && custAddr.getState().getName().length() > 0) {
                    sBuffer.append(custAddr.getState().getName().trim() + " ");
                }
                if (custAddr.getCountry() != null && custAddr.getCountry().getName() != null && custAddr.getCountry().getName().length() > 0) {
                    sBuffer.append(" " + custAddr.getCountry().getName().trim());
                }
                if (custAddr.getZip() != null && custAddr.getZip().length() > 0) {
                    sBuffer.append(" - " + custAddr.getZip().trim() + ".");
                }
            }

            customerAddress = sBuffer.toString();

            if (customerName != null && customerName.trim().length() > 0) {
                customerNameTxt.setText(customerName);
            } else {
                customerNameTxt.setText("Customer Name Not Available");
            }

            if (customerAddress != null && customerAddress.trim().length() > 0) {
                customerAddressTxt.setText(customerAddress.trim());
            } else {
                customerAddressTxt.setText("Customer Address Not Available");
            }
        }
        return customerAddress;
    }

    /**
     * Sums the requests' totalAmount values, with commas removed and blanks counted as zero, and
     * formats the sum to two decimals. It styles the "$", the whole part with the point (1.7 size)
     * and the decimals (0.9 size). Example: "1,000.25" and "234.25" give 1234.50, shown as "$",
     * "1234." and "50". With no record or no requests it shows "$0.00".
     */
    public CharSequence getFormattedTotalSOAmount(ServiceEntity serviceEntity) {

        SpannableString curSymSpan = new SpannableString("$");
        curSymSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "$".length(), 0);

        SpannableString amountMajorSpan;
        SpannableString amountMinorSpan;

        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

            BigDecimal totalAmount = new BigDecimal("0.00");

            for (ServiceEntityRequest serviceRequest : serviceEntity.getServiceRequests()) {

                BigDecimal curTotalAmt = new BigDecimal("0.00");
                if (serviceRequest.getTotalAmount() != null && serviceRequest.getTotalAmount().getTotalAmount() != null && serviceRequest.getTotalAmount().getTotalAmount().trim().length() > 0)
                    curTotalAmt = new BigDecimal(serviceRequest.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());

                totalAmount = totalAmount.add(curTotalAmt);
            }

            DecimalFormat dFormat = new DecimalFormat("0.00");
            String updPartsAmt = dFormat.format(totalAmount.doubleValue());

            if (updPartsAmt.indexOf('.') != -1) {
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                amountMajorSpan = new SpannableString(majorAmtStr);
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);
                amountMinorSpan = new SpannableString(minorAmtStr);
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
            } else {
                // When the formatted string has no decimal point, the display falls back to
                // "0.00".
                amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            }

        } else {
            amountMajorSpan = new SpannableString("0.");
            amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

            amountMinorSpan = new SpannableString("00");
            amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
        }

        return TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan);
    }
}
