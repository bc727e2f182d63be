/*
 * Shows one parts return (a PurchaseOrder) on the summary template and drives its header, item
 * cards, menus and the status changes the user can make. The order arrives as JSON in the
 * DOMAIN_OBJECT extra, and domObjJSonString is the working copy: menu actions edit it, post it
 * through sendAndSaveInfo or the generic post tasks, then replace it with the server's answer by
 * starting a fresh instance of this activity and finishing the old one. Child screens (edit, new
 * shipment, forward, reasons) get their meta and domain JSON through the MZDataController
 * singleton and report back in onActivityResult by request code. Before a child screen opens,
 * updateMetaObjectForDomain expands the repeatable sections of its meta against a domain string.
 * An entity lock is requested in onCreate when MODE is 4 and is released before leaving through
 * home or back whenever the order carries a lock token.
 */
package com.selvimex.partreturns.activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partscatalog.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import org.json.JSONArray;
import org.json.JSONException;
import android.os.AsyncTask;
import com.google.gson.GsonBuilder;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderForwardShipment;
import com.selvimex.uimodel.MZMetaField;
import java.util.Collection;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import java.util.Arrays;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.parts.common.ShipmentForwardActivity;
import android.widget.Toast;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import android.app.DialogFragment;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import com.google.gson.JsonSyntaxException;
import com.selvimex.common.CatalogDefn;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.shipping.ShipmentItem;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import java.util.Calendar;

/**
 * Extends MZActivity_template_SO. Everything used here without a declaration is inherited from it:
 * purchaseOrder, domObjJSonString, MODE, SB_NAME, entityId, entityStatus, the header and summary
 * views, the error map and the lock flags. Every method in this class reads and writes that shared
 * state rather than passing orders around.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {
    /**
     * Request code for the parts-catalog search started by launchPartsCatalog. onActivityResult
     * merges the returned pick list only when this code comes back, and then falls through to the
     * common reload.
     */
    private static final int IMPORT_PARTS_CATALOG =2016 ;
    /**
     * Views of the new-tracking popup. showNewTrackingPoupUp assigns them each time it builds the
     * dialog, and saveNewShipmentTracking and isValidShipmentTracking read them, so they are only
     * meaningful once the popup has been shown.
     */
    EditText comments_edit_text;
    TextView confirm_date_error_icon;
    TextView confirm_date_error_msg;
    TextView confirm_date_view_text_view;
    private boolean isExitClicked;
    /**
     * 1-based position of the section within its group during updateMetaObjectForDomain, stamped
     * on every section it tags. It is a field, so it keeps its last value between calls.
     */
    int secIndex;
    /**
     * 1-based position of the section group being expanded. updateMetaObjectForDomain resets it to
     * 0 at the start of each call and increments it before handling each group.
     */
    int sgInd;
    /**
     * Carrier choices behind shipping_carrier_spinner. Once loaded, a blank entry sits at position
     * 0, so a spinner position indexes straight into this list and position 0 means nothing
     * chosen.
     */
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    /**
     * Method choices behind shipping_method_spinner. They are reloaded for every carrier selection
     * and use the same blank-at-0 layout as the carrier list.
     */
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    EditText shipping_amt_edit_text;
    TextView shipping_carrier_error_icon;
    TextView shipping_carrier_error_msg;
    ProgressBar shipping_carrier_progressbar;
    MZTouchSpinner shipping_carrier_spinner;
    TextView shipping_method_error_icon;
    TextView shipping_method_error_msg;
    ProgressBar shipping_method_progressbar;
    MZTouchSpinner shipping_method_spinner;
    EditText tracking_number_edit_text;
    /**
     * Set in onCreate when the OrderReturn group name is Company. checkStatusNDisplayMenu uses it
     * to widen delete, cancel, need-info, print RMA and reason and to hide forward.
     */
    boolean isAdminLogin=false;
    /**
     * Shared click handler for meta-built buttons. It hands the clicked view to
     * performButtonClick, which reads the button's field and action key from the view's tags.
     */
    public View.OnClickListener buttonClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            performButtonClick(v);

        }
    };
    /**
     * Receives the answer to the lock acquire request sent by performEntityLockOperation. On
     * success it records the token and lock info. On a failure whose messages mention locked, it
     * drops this screen to MODE 3 and rebuilds the menu and header.
     */
    AsyncTaskListener entityLockAsyncTaskListenerPO = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {}

        @Override
        public void OnTaskInProgress(int progress) {}

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            // Any exception while reading the response, such as a success reply with no items, is
            // printed, and the lock state stays as it was.
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    // The error map is replaced from the reply messages on success and failure
                    // alike, so the error card always reflects the latest lock call.
                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first item is serialized again and read as a JSONObject, so
                        // lockToken and entityLockInfo can be picked out without a dedicated
                        // response type.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        // optString gives an empty string for a missing key, so the lock flags are
                        // set only when the server actually returned a non-empty token.
                        if (jsonObject != null && jsonObject.optString("lockToken") != null && !jsonObject.optString("lockToken").isEmpty()) {
                            isSelfAcquiredEntityLock = true;
                            entityLockedToken = jsonObject.getString("lockToken");
                            entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                            // holdLock is set to Y on the parsed lock info before it is stored.
                            entityLockInfo.setHoldLock("Y");
                            // keep the lock info in the cached domain object
                            PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            tempPurchaseOrder.setEntityLockInfo(entityLockInfo);
                            // Every later save starts from domObjJSonString, so writing the order
                            // back here makes those saves carry the lock info to the server.
                            domObjJSonString = new Gson().toJson(tempPurchaseOrder);
                        }
                    } else {
                        // Every message's short description is joined, one per line. The result is
                        // used both for the dialog and for the locked substring test.
                        String metaStr = "";
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // locked by someone else: switch to read mode
                        if (metaStr.contains("locked")) {
                            // Shown on entityDialogContext, the activity that
                            // performEntityLockOperation stored when it sent the request.
                            CommonUtilities.getInstance().showDialog(entityDialogContext, "", entityDialogContext.getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                            isOutsideEntityLock = true;
                            MODE = 3;
                            // The menu is rebuilt and the header actions refreshed, so the MODE 3
                            // rules in checkStatusNDisplayMenu and udateUIForStaus take effect at
                            // once.
                            invalidateOptionsMenu();
                            udateUIForStaus();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * A new controller is created by each showNewTrackingPoupUp call. The carrier spinner's
     * selection listener reuses it to load the method catalog.
     */
    MZDropdownController mzDropdownController = null;
    /**
     * Kept as a field so that the carrier spinner's selection listener can pass the same listener
     * to every method-catalog load.
     */
    GetAsyncTaskListener shippingMethodSpinnerListener = null;
    /**
     * The tracking popup that is currently open. Its close icon and cancel button dismiss it only
     * while it is still showing.
     */
    Dialog trackingPopupDialog = null;
    /**
     * Assigned in callSaveTrackingInfoAsync before the save task starts. After a successful save
     * it receives the return fetched again from the server and restarts the screen with it.
     */
    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;
    /**
     * Group name cached for SB_RETURNS. setMode compares it with dealer and technician, without
     * case, to choose the mode.
     */
    String currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SB_NAME, currentUser, purchaseOrder, entityId and entityStatus are all assigned before
        // super.onCreate runs.
        SB_NAME="SB_RETURNS";
        currentUser=CacheHandler.getInstance().getGroupName(this,SB_NAME);
        // purchaseOrder is parsed straight from the DOMAIN_OBJECT extra, and getId is read on the
        // next line without a check, so the extra must hold a return order.
        purchaseOrder=new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"),PurchaseOrder.class);
        entityId = purchaseOrder.getId()+"";
        // The status code becomes a display name through one of two catalogs: ReturnRequestStatus
        // when checkBlueStar() is true, ReturnStatus otherwise. updateTitle repeats the same
        // choice.
        if(checkBlueStar())
            entityStatus=CatalogUtils.getInstance().getNameFromCatalog(this,"ReturnRequestStatus",purchaseOrder.getStatus());
        else
            entityStatus=CatalogUtils.getInstance().getNameFromCatalog(this,"ReturnStatus",purchaseOrder.getStatus());

        // The organization-type cross-reference is requested only when ContactHandler has no list
        // yet. The listener stores the list when the call completes, and the MizeResponse variant
        // of the callback does nothing.
        if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList()==null) {
            EntityXrefListener entityXrefListener=new EntityXrefListener() {
                @Override
                public  void onEntityXrefCompleted(MizeResponse mizeResponse){}

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };
                    ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this,entityXrefListener);

        }

        // super.onCreate runs only after the fields above are set. Everything below reads what the
        // template built, such as errorCountCard and domObjJSonString.
        super.onCreate(savedInstanceState);

        // A recents entry is written with domObjJSonString as it stands after super.onCreate. It
        // is keyed by the order number under SB_RETURNS with the view action code and the order's
        // created and updated dates.
        if (purchaseOrder != null)
            new OfflineDataHelper().saveOrUpdateToRecents(this,purchaseOrder.getNumber()+"","SB_RETURNS", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),domObjJSonString,purchaseOrder.getCreatedDate(),purchaseOrder.getUpdatedDate());

        // A new return always gets MODE 5 and the placeholder id New, whatever MODE extra came in.
        // Any other return takes its MODE from setMode.
        if(getIntent().getBooleanExtra("IS_NEW",false)){
            MODE= 5;
            entityId="New";
        }else setMode();
        // Only MODE 4 asks for a lock. A non-blank token already on the order is adopted as this
        // screen's own lock. Otherwise performEntityLockOperation posts an acquire request, and
        // the answer arrives later in entityLockAsyncTaskListenerPO.
        if(MODE==4 && purchaseOrder!=null ) {
            if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
            }else{
                performEntityLockOperation(this, true, false);
            }
        }

        // When the error map already holds messages, tapping the error card lists them.
        if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
            errorCountCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showErrorList(PartsReturns_template_so.this, (HashMap) getErrorMsgMap());

                }
            });
        }

        // Set after the listener above, so an ERR_MAP extra replaces that listener. The map is
        // decoded from the extra on every tap and also stored into errorMsgMap before it is
        // listed.
        if(getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP")!=null){
            errorCountCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    errorMsgMap = new Gson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {}.getType());
                    showErrorList(PartsReturns_template_so.this, (HashMap) errorMsgMap);

                }
            });
        }
        // getGroupName is called twice for OrderReturn. A non-null value equal to Company,
        // ignoring case, marks an admin login.
        if(CacheHandler.getInstance().getGroupName(this,"OrderReturn")!=null && CacheHandler.getInstance().getGroupName(this,"OrderReturn").equalsIgnoreCase("Company")){
            isAdminLogin=true;
        }

    }

    /**
     * Starts from the MODE extra and then, when an order is present, overrides it by role and
     * status. A dealer with one of ten listed statuses, or a technician with Deleted, Cancelled or
     * Completed, gets MODE 3, and every other case gets MODE 4. For example, a dealer opening a
     * Draft return gets 4 and a technician opening a Shipped one gets 4. All comparisons ignore
     * case, so In_process also matches In_Process.
     */
    private void setMode(){
        MODE =getIntent().getExtras().getInt("MODE");
        if(purchaseOrder!=null) {
            if (currentUser.equalsIgnoreCase("dealer") && (purchaseOrder.getStatus().equalsIgnoreCase("In_process")||purchaseOrder.getStatus().equalsIgnoreCase("UnderInspection")|| purchaseOrder.getStatus().equalsIgnoreCase("Deleted") || purchaseOrder.getStatus().equalsIgnoreCase("Pending")|| purchaseOrder.getStatus().equalsIgnoreCase("Shipped")|| purchaseOrder.getStatus().equalsIgnoreCase("Received")||purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") || purchaseOrder.getStatus().equalsIgnoreCase("Completed")||purchaseOrder.getStatus().equalsIgnoreCase("Inspected")||purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) {
                MODE = 3;
                // Only the dealer branch refreshes the header actions here. udateUIForStaus reads
                // MODE, so it has to run after the assignment.
                udateUIForStaus();
            } else if (currentUser.equalsIgnoreCase("technician") && (purchaseOrder.getStatus().equalsIgnoreCase("Deleted") || purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") || purchaseOrder.getStatus().equalsIgnoreCase("Completed"))) {
                MODE = 3;
            } else {

                MODE = 4;
            }
        }
    }


    /**
     * Rebuilds the summary area from purchaseOrder: the Date header, one pager card per order
     * item, the order-info card and, when there are attachments, the signature card.
     * other_card_layout is emptied first, so repeated calls (onActivityResult calls this after
     * every reload) do not stack cards.
     */
    @Override
    public void loadSummaryCards() {
        totalAmtTxt.setText("Date");
        other_card_layout.removeAllViews();
        if(purchaseOrder!=null) {

            // A blank or missing order date shows N/A. Otherwise the date is rewritten by
            // getFormattedDate, and the Date label is hidden when checkBlueStar() is true.
            if (purchaseOrder.getOrderDate() != null && purchaseOrder.getOrderDate().trim().length() > 0) {
                totalAmountValueText.setText(getLargeText(getFormattedDate(purchaseOrder.getOrderDate())));
                if (checkBlueStar()) {
                    totalAmtTxt.setVisibility(View.INVISIBLE);
                }

            } else totalAmountValueText.setText(getLargeText("N/A"));
            ArrayList<View> poViewsList = new ArrayList<>();
            // The pager adapter is replaced only when the order has items. With none,
            // sr_card_pager keeps whatever adapter it had before.
            if (purchaseOrder.getOrderItems() != null && purchaseOrder.getOrderItems().size() > 0){

                for (int in = 0; in < purchaseOrder.getOrderItems().size(); in++) {

                    // Each card is filled by updatePOdata with its 0-based position, which feeds
                    // the card's counter text.
                    LinearLayout detailsCardLyout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_details_card_layout, null);
                    updatePOdata(detailsCardLyout, purchaseOrder.getOrderItems().get(in), in);
                    poViewsList.add(detailsCardLyout);
                }
                srCardsAdapter = new CardsPagerAdapter(this, poViewsList);
                sr_card_pager.setAdapter(srCardsAdapter);
            }
            // The order-info card is always added, after the pager cards are built.
            // updateOrderInfo needs a non-null requester.
            LinearLayout orderInfoLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.po_orderinfo_layout, null);
            updateOrderInfo(orderInfoLayout,purchaseOrder);
            other_card_layout.addView(orderInfoLayout);
            LinearLayout signature_layout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);
            // The signature card is added whenever the order has at least one attachment. The
            // image is filled only when one of them has type Signature.
            if(purchaseOrder!=null && purchaseOrder.getAttachments()!=null && purchaseOrder.getAttachments().size()>0){
                CardView view=(CardView)signature_layout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                // Only the first attachment whose type is Signature, compared without case, is
                // loaded. The break stops the loop there.
                for(int i=0;i<purchaseOrder.getAttachments().size();i++){
                    if(purchaseOrder.getAttachments().get(i).getType().equalsIgnoreCase("Signature")){
                        ImageView imgCustomerSignature = (ImageView)signature_layout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                        // The image URL is the base URL plus /attachment/file, with the
                        // attachment's name as fileName and its url as generatedFileName, joined
                        // as plain text without encoding.
                        String loadURL=CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName=" + purchaseOrder.getAttachments().get(i).getName() + "&generatedFileName=" + purchaseOrder.getAttachments().get(i).getUrl();

                        // Glide fetches the image in the background and sets it on the card's
                        // ImageView when it arrives.
                        Glide.with(this).load(loadURL).into(imgCustomerSignature);
                        break;
                    }
                }
                other_card_layout.addView(signature_layout);
            }

    }


    }
    /**
     * Rewrites a date from MM-dd-yyyy into MM/dd/yy, so only the last two digits of the year
     * remain. When parsing fails, the input is returned unchanged, so a date in another layout
     * still shows as it came. SimpleDateFormat is lenient by default, so out-of-range parts roll
     * over instead of failing: month 13 becomes January of the following year.
     */
    private String getFormattedDate(String orderDate){
        try {
                DateFormat orderDateFormat = new SimpleDateFormat("MM-dd-yyyy");
                DateFormat returnDateFormat = new SimpleDateFormat("MM/dd/yy");

                orderDate = returnDateFormat.format(orderDateFormat.parse(orderDate));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return orderDate;
    }

    /**
     * Fills the four label/value rows of the order-info card: the order type from requestType,
     * then the requester's business-entity type code, code and name. The requester's getters are
     * called directly, so it must be non-null.
     */
    private void updateOrderInfo(LinearLayout orderInfoLayout,PurchaseOrder purchaseOrder) {

        TextView po_orderinfo_line1_value=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line1_value);
        TextView po_orderinfo_line2_value=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line2_value);
        TextView po_orderinfo_line3_value=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line3_value);
        TextView po_orderinfo_line4_value=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line4_value);
        TextView po_orderinfo_line1_title=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line1_title);
        TextView po_orderinfo_line2_title=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line2_title);
        TextView po_orderinfo_line3_title=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line3_title);
        TextView po_orderinfo_line4_title=(TextView)orderInfoLayout.findViewById(R.id.po_orderinfo_line4_title);
        po_orderinfo_line1_title.setText("Order Type");
        po_orderinfo_line2_title.setText("Location Type");
        po_orderinfo_line3_title.setText("Location #");
        po_orderinfo_line4_title.setText("Location Name");
        po_orderinfo_line1_value.setText(purchaseOrder.getRequestType());
        po_orderinfo_line2_value.setText(purchaseOrder.getRequester().getBeTypeCode());
        po_orderinfo_line3_value.setText(purchaseOrder.getRequester().getBeCode());
        po_orderinfo_line4_value.setText(purchaseOrder.getRequester().getBeName());

    }

    /**
     * Binds one order item to its pager card and wires the card's controls. The parameter in is
     * the item's 0-based position among the order items.
     */
    private void updatePOdata(LinearLayout detailsCardLyout,final PurchaseOrderItem purchaseOrderItem, final int in) {


        // Tapping anywhere on the card opens the edit screen at group 1, child 0, whichever item
        // the card shows.
        detailsCardLyout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(1,0);
            }
        });
        // The item type is captured once, so the info-icon listener decides between product and
        // part details by this value.
        final String orderItemType = purchaseOrderItem.getType();


        LinearLayout ll_name = (LinearLayout) detailsCardLyout.findViewById(R.id.ll_name);
        LinearLayout sr_count_layout = (LinearLayout) detailsCardLyout.findViewById(R.id.sr_count_layout);
        TextView so_details_card_title_text = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_title_text);
        TextView so_details_card_name_text = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_name_text);
        TextView so_details_card_type = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_type);
        TextView so_details_card_item_num = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_item_num);
        TextView so_details_card_amt = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_amt);
        TextView so_details_card_type_text = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_type_text);
        TextView so_details_card_item_num_text = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_item_num_text);
        TextView so_details_card_qty_text = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_qty_text);
        TextView so_details_card_amt_text = (TextView) detailsCardLyout.findViewById(R.id.so_details_card_amt_text);
        TextView leftArrowIcon = (TextView) detailsCardLyout.findViewById(R.id.leftArrowIcon);
        TextView rightArrowIcon = (TextView) detailsCardLyout.findViewById(R.id.rightArrowIcon);
        TextView serialInfoIconTxt = (TextView) detailsCardLyout.findViewById(R.id.serialInfoIconTxt);
        TextView sr_count_text = (TextView) detailsCardLyout.findViewById(R.id.sr_count_text);

        leftArrowIcon.setTypeface(typeFace);
        rightArrowIcon.setTypeface(typeFace);
        serialInfoIconTxt.setTypeface(typeFace);

        // The arrows move the shared pager one page back or forward. ViewPager clamps the index,
        // so on the first or last card the page simply stays.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);

            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);

            }
        });

        // Captured for the info icon, so the product lookup is made for this item's own tenant.
        final String tenantCode=purchaseOrderItem.getTenantCode();
        // The info icon opens product details for Product items and part details for Part items,
        // compared without case. Other types, and the checkBlueStar() case, do nothing.
        serialInfoIconTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!checkBlueStar()) {
                    if (orderItemType.equalsIgnoreCase("Product")) {
                        launchProductInfo(tenantCode, purchaseOrderItem.getNumber());
                    } else if (orderItemType.equalsIgnoreCase("Part")) {
                        launchPartInfo(purchaseOrderItem.getNumber());
                    }
                }
            }
        });

        // The icon shows only for Product or Part items. A null type hides it, and checkBlueStar()
        // hides it again just below.
        if (orderItemType != null && (orderItemType.equalsIgnoreCase("Product") || orderItemType.equalsIgnoreCase("Part"))) {
            serialInfoIconTxt.setVisibility(View.VISIBLE);
        } else {
            serialInfoIconTxt.setVisibility(View.GONE);
        }

        if(checkBlueStar()){
            serialInfoIconTxt.setVisibility(View.GONE);
        }

        so_details_card_type_text.setText(purchaseOrderItem.getType());
        so_details_card_item_num_text.setText(purchaseOrderItem.getNumber());
        // Quantity and total amount are shown as the item stores them. getAmount is dereferenced
        // directly, so every item needs an amount.
        so_details_card_qty_text.setText(purchaseOrderItem.getRequestedQuantity());
        so_details_card_amt_text.setText(purchaseOrderItem.getAmount().getTotalAmount());
        // The counter is 1-based: the third of five items shows 3 of 5.
        sr_count_text.setText((in + 1)+" of "+purchaseOrder.getOrderItems().size());

        //Show only Part ( Name Header)
        if (checkBlueStar()) {
            // In this layout the name row replaces the counter, the type row shows the item's
            // source, and the amount row is relabelled and its value cleared.
            ll_name.setVisibility(View.VISIBLE);
            sr_count_layout.setVisibility(View.GONE);
            serialInfoIconTxt.setVisibility(View.GONE);

            so_details_card_title_text.setText("Part");
            so_details_card_type.setText("Order Type");
            so_details_card_type_text.setText(purchaseOrderItem.getSource());
            so_details_card_item_num.setText("Part No.");
            so_details_card_amt.setText("RMR No.");

            so_details_card_amt_text.setText("");
            so_details_card_name_text.setText(purchaseOrderItem.getName());
        }

}


	/**
	 * Fetches part details by code and opens PartInformationActivity with the first returned item
	 * as JSON. Without connectivity, only an info dialog appears. A non-success reply opens
	 * nothing, and an empty item list ends in the catch.
	 */
	private void launchPartInfo(final String partCode) {
		AsyncTaskListener partDetailListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				// Only a reply with meta, a SUCCESS status and a non-null item list is acted on.
				// Any other reply is dropped without a message.
				if (result != null && result.getMeta() != null) {
					Gson gson = new Gson();

					if (result.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")
							&& result.getItems() != null) {
						try {
							String jsonString = gson.toJson(result.getItems()
									.get(0));
							Intent infointent = new Intent(PartsReturns_template_so.this,
									PartInformationActivity.class);

							// The part JSON and its code travel with two flags:
							// PART_SUBSTITITE_FROM_CTXMENU set false and isFromOtherSB set true.
							infointent.putExtra("partObj", jsonString);
							infointent.putExtra("part_code", partCode);
							infointent.putExtra("PART_SUBSTITITE_FROM_CTXMENU",
									false);
							infointent.putExtra("isFromOtherSB", true);
							startActivity(infointent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		Bundle reqBundle = new Bundle();
		reqBundle.putString("code", partCode);

		// The request runs on AsyncTaskManager's thread pool only when ConnectionManager reports
		// connectivity.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			new GetPartInfoAsyncPost(PartsReturns_template_so.this, reqBundle, partDetailListener).
					executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else {
			CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null,
					getString(R.string.INFO), getString(R.string.Label_netWorkMsg), getString(R.string.OK));
		}
	}

	/**
	 * Looks up a product by model number and tenant, then opens the product-details screen. Unlike
	 * launchPartInfo, it does not check connectivity first. The target screen is found by the
	 * intent action stored under ACTIVITY_PRODUCT_DETAILS, and setPackage limits resolution to
	 * this app's own package.
	 */
	private void launchProductInfo(String m_tenantCode, String m_modelNum) {

		AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse result) {

				if (result != null && result.getMeta() != null &&
						result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
						result.getItems() != null) {

					try {
						// The whole item list is serialized and only its first object is used. An
						// empty list opens nothing, and any parse error is printed.
						String jsonString = new Gson().toJson(result.getItems());
						if (jsonString != null) {
							JSONArray jsonArray = new JSONArray(jsonString);
							if (jsonArray.length() > 0) {
								JSONObject jsonObj = jsonArray.getJSONObject(0);
								if (jsonObj != null) {
									Bundle bundle = new Bundle();
									bundle.putString("JSON_STRING", jsonObj.toString());
									// isFromSO is passed as true along with the product JSON under
									// JSON_STRING.
									bundle.putBoolean("isFromSO", true);

									String intentName = Utils.getInstance().getIntentProperty(PartsReturns_template_so.this, "ACTIVITY_PRODUCT_DETAILS");

									Intent intent = new Intent(intentName);
									intent.setPackage(getPackageName());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {}
		};

		// The request bundle carries the model number under model and the tenant under tenantCode.
		Bundle bundle = new Bundle();
		bundle.putString("model", m_modelNum);
		bundle.putString("tenantCode",m_tenantCode);


		GetProductInfoAsyncTaskPost task = new GetProductInfoAsyncTaskPost(
				PartsReturns_template_so.this, bundle, productDetailsAsyncTask);

		// Execute on separate thread pool
		task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * The template's total-amount details dialog is turned off on this screen. The override
	 * returns at once.
	 */
	@Override
	public void showTotalAmountDetailsDialog() {
		return;
	}

	/**
	 * Refreshes entityId and the display status from the current purchaseOrder, using the same
	 * catalog choice as onCreate. onActivityResult calls it after reloading the order and before
	 * setToolBarTitle, so the title shows the reloaded values.
	 */
	private void updateTitle() {
		if(purchaseOrder!=null){
			entityId = ""+purchaseOrder.getId();
			if (checkBlueStar()){
				entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus",purchaseOrder.getStatus());
			}else{
				entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus",purchaseOrder.getStatus());
			}

		}
	}


	/**
	 * Sets up the header and the three round action buttons from purchaseOrder, MODE and access
	 * rights. Later steps override earlier ones: the Completed check first, then access and error
	 * severity for actions 2 and 3, then MODE 3 hides action 1, and finally checkBlueStar() hides
	 * all three. The action labels and icons are set each time, and so are the click listeners.
	 */
	@Override
	public void udateUIForStaus() {

		imgView.setVisibility(View.VISIBLE);

		// The header shows curSymbol plus the total, or curSymbol plus 0.00 when the order, its
		// amount or its total is missing.
		if(purchaseOrder!=null && purchaseOrder.getAmount()!=null && purchaseOrder.getAmount().getTotalAmount()!=null)
			customerNameTxt.setText(getVeryLargeText(curSymbol+purchaseOrder.getAmount().getTotalAmount() ));
		else
			customerNameTxt.setText(getVeryLargeText(curSymbol+"0.00"));

		customerAddressTxt.setText("Total Amt.");

		techStatusBadgeLayout.setVisibility(View.GONE);
		soStatusBadgeLayout.setVisibility(View.GONE);
		entityStatusBadgeLayoutCenter.setVisibility(View.GONE);
		if(purchaseOrder!=null){
			// The centre status badge layout is hidden just above, so the raw status text is set
			// even though that layout is not visible.
			entityStatusTxtCenter.setText(purchaseOrder.getStatus());
		}
		summary_title_text.setVisibility(View.VISIBLE);

		textRoundActionName1.setText("Add Items");
		textRoundActionName2.setText("New Shipment");
		textRoundActionName3.setText("New Tracking");

		textRoundActionIcon1.setText(getResources().getString(R.string.icon_add));

		textRoundActionIcon2.setText(getResources().getString(R.string.icon_add));
		textRoundActionIcon3.setText(getResources().getString(R.string.icon_add));


		// A Completed return, compared without case, shows none of the three actions.
		if(purchaseOrder!=null && purchaseOrder.getStatus().equalsIgnoreCase("Completed")){
			roundAcionLayout1.setVisibility(View.GONE);
			roundAcionLayout2.setVisibility(View.GONE);

			roundAcionLayout3.setVisibility(View.GONE);
		}
		else {
			roundAcionLayout1.setVisibility(View.VISIBLE);
			roundAcionLayout2.setVisibility(View.VISIBLE);
			roundAcionLayout3.setVisibility(View.VISIBLE);



			// New Shipment needs access for the current status and an error severity of at most 3,
			// and a missing severity hides it. For example, severity 2 with access shows it, while
			// severity 4 hides it even with access.
			if (AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEW_SHIPMENT", "ORDER_RETURN_NEW_SHIPMENT_STATUS",
					purchaseOrder.getStatus()) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity().intValue() <= 3) {

				roundAcionLayout2.setVisibility(View.VISIBLE);

			} else {
				roundAcionLayout2.setVisibility(View.GONE);
			}


			// New Tracking applies the same severity limit with its own access keys.
			if (AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEW_SHIPMENT_TRACKING", "ORDER_RETURN_NEW_SHIPMENT_TRACKING_STATUS",
					purchaseOrder.getStatus()) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity().intValue() <= 3) {

				roundAcionLayout3.setVisibility(View.VISIBLE);

			} else {
				roundAcionLayout3.setVisibility(View.GONE);
			}

		}

		// In MODE 3 the Add Items action is hidden, whatever the status.
		if(MODE == 3){
			roundAcionLayout1.setVisibility(View.GONE);
		}

		// Add Items opens the edit screen at group 1, child 0, just as tapping an item card does.
		textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDetailsScreen(1, 0);

			}
		});

		// New Shipment first asks the server for a shipment built from this return, then opens the
		// new-shipment screen.
		textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShipmentTrackingDetails();

			}
		});

		// New Tracking opens the tracking popup. The popup validates its own fields and saves them
		// through the tracking save flow.
		textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("textRoundActionIcon3","textRoundActionIcon3 clicked");
				showNewTrackingPoupUp();

			}
		});

		// Runs last, so when checkBlueStar() is true all three actions are hidden regardless of
		// the checks above.
		if(checkBlueStar()) {
			roundAcionLayout1.setVisibility(View.GONE);
			roundAcionLayout2.setVisibility(View.GONE);
			roundAcionLayout3.setVisibility(View.GONE);
		}


	}

	/**
	 * Opens PartsReturnsEditActivity at the given group and child. The current section groups and
	 * domain string go through MZDataController rather than the intent. Request code 225 makes
	 * onActivityResult read the edited domain string back from there. A progress dialog that
	 * cannot be cancelled is shown before the intent is built.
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

			// Written before the activity starts, so the edit screen finds the current domain and
			// section groups in the controller.
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
			MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
			Intent intent = new Intent(this, PartsReturnsEditActivity.class);
			// The MODE handed to the edit screen is 5 for a new return, 3 for a return In_Process
			// (without case), and 4 otherwise, regardless of the MODE this screen holds.
			if(MODE == 5)
				intent.putExtra("MODE", 5);
			else {
				if(purchaseOrder!=null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")){
					intent.putExtra("MODE", 3);
				}
				else
					intent.putExtra("MODE", 4);

			}
			intent.putExtra("GROUP_POS", groupPosition);
			intent.putExtra("CHILD_POS", childPosition);
			// The current error map and the template JSON also travel in the intent.
			// templateJSONObject is dereferenced here, so it must be set.
			intent.putExtra("ERR_MAP", new Gson().toJson(getErrorMsgMap()));
			intent.putExtra("TEMPLATE_JSON_OBJ", templateJSONObject.toString());
			startActivityForResult(intent, 225);

		} catch (Exception e) {
			Log.e("ERROR1", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Posts a shipment request built from the current order to /returnOrderNew/createShipment and,
	 * on success, opens the new-shipment screen with the server's first item. Nothing is sent when
	 * purchaseOrder is null.
	 */
	private void getShipmentTrackingDetails() {
		AsyncTaskListener shipmentTrackingListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				try {
					if (result != null && result.getMeta() != null) {
						Gson gson = new Gson();

						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

							// A success reply with a null item list opens nothing. An empty list
							// throws, and the catch prints it.
							if (result.getItems() != null) {
								String jsonString = gson.toJson(result.getItems().get(0));
								if(jsonString!=null)
									launchNewShipment(jsonString);
							}

						} else {

							// On failure, when Utils reports the client KEA, the screen opens
							// anyway with the locally built request. For any other client,
							// handleFailureData shows the reply's messages.
							if (Utils.getInstance().isAClient("KEA")) {
								ShipmentTracking shipmentTracking = getNewShipmentRequest();
								String jsonString = getGson().toJson(shipmentTracking);
								launchNewShipment(jsonString);

							} else {
								handleFailureData(gson.toJson(result.getMeta()));
							}

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (purchaseOrder != null) {

			Bundle bundle = new Bundle();
			bundle.putString("URL", "/returnOrderNew/createShipment");

			// The request lists every order item as a shipment item; see getNewShipmentRequest.
			// The same builder is used again for the KEA fallback above.
			ShipmentTracking shipmentTracking = getNewShipmentRequest();
			String jsonString = getGson().toJson(shipmentTracking);
			bundle.putString("postString", jsonString);

			GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(
					PartsReturns_template_so.this, bundle, shipmentTrackingListener);

			// Execute on separate thread pool
			task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}

	}


	/**
	 * Prepares and opens NewShipmentActivity for a shipment domain JSON. The meta comes from the
	 * bundled asset new_return_shipment_tracking_meta.json, laid out as a search result:
	 * hits.total must be above 0, and the first hit's _source carries meta-json, catalog-defn and
	 * lookup-defn. Each part found is saved to the offline store under the NEW_SHIPMENT storage
	 * name with its own suffix, and meta-json is also kept as newShipmentMetaObj for expansion.
	 */
	private void launchNewShipment(String shipmentDomainJsonStr) {
		String NEW_SHIPMENT_SB_NAME = "NEW_SHIPMENT";
		String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"new_return_shipment_tracking_meta.json");
		Log.v("From JSON-SERVER", server_response);
		MZMetaSummary newShipmentMetaObj = null;
		try {
			// optInt returns -1 when total is absent, so a missing total is treated the same as
			// zero hits and nothing is read.
			JSONObject hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
			if (hitsJSObj.optInt("total", -1) > 0) {

				JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
				if (sourceJSObj.has("meta-json")) {
					newShipmentMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);
					// The stored keys are the storage name plus _META_JSON, _CATALOG_DEFN or
					// _LOOKUP_DEFN. The later screens of that flow read their definitions back
					// under these keys.
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_META_JSON",
							sourceJSObj.getJSONObject("meta-json").toString());
				}

				if (sourceJSObj.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_CATALOG_DEFN",
							sourceJSObj.getJSONObject("catalog-defn").toString());
				}

				if (sourceJSObj.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_LOOKUP_DEFN",
							sourceJSObj.getJSONObject("lookup-defn").toString());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Repeatable sections are expanded against the shipment before the section groups are
		// published. The new screen therefore gets one section per shipment item wherever the meta
		// asks for repetition.
		updateMetaForGivenEntity(shipmentDomainJsonStr, newShipmentMetaObj);
		// newShipmentMetaObj must have been read from the asset by this point, because its section
		// groups are dereferenced without a check.
		MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(newShipmentMetaObj.getSectionGroups()));
		MZDataController.getInstance().setDomObjJSonString(shipmentDomainJsonStr);

		Intent intent = new Intent(this, NewShipmentActivity.class);
		intent.putExtra("DOMAIN_OBJECT", shipmentDomainJsonStr);
		intent.putExtra("META_JSON", new Gson().toJson(newShipmentMetaObj));
		intent.putExtra("BRANDING_JSON",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
		intent.putExtra("TEMPLATE_JSON_OBJ",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_tenplate.json"));
		// Opened as new in MODE 5, with /returnOrderNew/shipment/confirm passed as shipmentURL.
		intent.putExtra("IS_NEW", true);
		intent.putExtra("MODE", 5);
		intent.putExtra("shipmentURL", "/returnOrderNew/shipment/confirm");

		startActivity(intent);

	}
	
	/**
	 * Expands the repeatable sections of the given meta in place against a domain JSON.
	 * MZDomainUtils.getInstance is called with the domain string first. Any exception from the
	 * expansion, including a null meta or null section groups, is printed, and the meta stays as
	 * far as it had been changed.
	 */
	public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj){
		MZDomainUtils.getInstance(m_domObjJSonString);
		try {
			updateMetaObjectForDomain(m_warrantySummaryMetaObj, m_domObjJSonString);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Walks every section group and section. For each section whose attrs have repeatable set to Y
	 * and a mapModalKey, it counts the matching array in the domain JSON. A count of 0 only stamps
	 * the section with its group name and indexes. A count of n replaces the section, at the same
	 * position, with n copies whose [index] placeholders become [0] to [n-1]. For example, a
	 * section keyed orderItems[index].part against three items becomes three sections keyed
	 * orderItems[0].part to orderItems[2].part, each with repeatLength 3.
	 */
	private void updateMetaObjectForDomain (MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {
		
		int in = 0;
		
		if (m_warrantySummaryMetaObj == null)
			throw new UIException("meta-json cannot be null");

		if (m_warrantySummaryMetaObj.getSectionGroups() == null)
			throw new UIException("SectionGroups cannot be null");

		sgInd =0;
		// Both counters are 1-based, so the first group is 1 and the first section in it is 1.
		for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
			
			sgInd++;
			// A group without sections is skipped, and secIndex is not reset for it.
			if(curSecGroup.getSections() != null)
				secIndex = 0;
			else
				continue;
			for (MZMetaSection curSection : curSecGroup.getSections()) {
				secIndex++;
				// Sections without attrs, not marked repeatable with Y, or lacking mapModalKey are
				// left untouched. secIndex still counts them, so numbering follows every section
				// in the group.
				if (curSection.getAttrs() == null || curSection.getAttrs().size() <= 0) {
					continue;
				}

				HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
				
				// Check for repeatable attribute
				if (! attrMap.containsKey("repeatable") || attrMap.get("repeatable") == null ||
						! attrMap.get("repeatable").equalsIgnoreCase("Y")) {
					continue;
				}
				
				if (! attrMap.containsKey("mapModalKey")) {
					continue;
				}
				
				// getRepeatableCountFromDomain returns 0 for any key it cannot resolve, so an
				// unresolvable key is treated like an empty repeatable section.
				int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
				// An empty repeatable section stays as a single template section, tagged with its
				// group's display name and indexes, and gets no curInd or repeatLength.
				if (repeatCount == 0) {
					
					// Repeatable section with Empty Values.
					curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curSection.setSgIndex(sgInd);
					curSection.setSectionIndex(secIndex);
					
					continue;
				}
				
				// Every copy carries its 0-based curInd, the total repeatLength, and the group and
				// section indexes of the original, so all copies of one section share one
				// secIndex.
				ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
				for (in = 0; in < repeatCount; in ++) {
					
					// Each copy is a fresh object made from the section's JSON, so the copies do
					// not share state with one another or with the original.
					MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
					curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curIndexModifiedSection.setCurInd(in);
					curIndexModifiedSection.setRepeatLength(repeatCount);
					curIndexModifiedSection.setSgIndex(sgInd);
					curIndexModifiedSection.setSectionIndex(secIndex);
					updSectionArr.add(curIndexModifiedSection);
				}
				// The copies take the place of this section in the group's section list, and the
				// other sections stay. The for-each keeps walking the list it started with.
				ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
				// secIndex counts the list as first read, so sections after an expanded one keep
				// their original numbers. With section A expanded into three copies, the next
				// section B still gets secIndex 2 although it now sits fourth in the group.
				int curSecPos = groupSections.indexOf(curSection);
				groupSections.remove(curSecPos);
				groupSections.addAll(curSecPos, updSectionArr);
				curSecGroup.setSections(groupSections);
			}
		}

	}


	
	/**
	 * Returns how many entries the array named by mapModelKey holds in a domain JSON, or 0 when
	 * the path cannot be resolved or parsing fails. Four key shapes are tried in order, and the
	 * first match decides: a key present at the root, a key containing [index], a key with a fixed
	 * [n] and a dot, and a plain dotted key. Nested parts recurse on the remaining path, so shapes
	 * can be combined.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
		int repeatCount = 0, prIn, mapModelIndex;
		JSONArray primArr, jsArr;
		JSONObject jsObj = null, primObj, curJSObj, secJSObj;
		String primKey, secKey;

		try {
			jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				// orderItems holding three elements at the root returns 3. A root key whose value
				// is not an array throws inside, is printed, and falls through to return 0.
				if (jsObj.has(mapModelKey)) {
					// If Root Key have the Repeatable Object Itself ( Covered Case 1 )
					try {
						jsArr = jsObj.getJSONArray(mapModelKey);
						if (jsArr != null) {
							return jsArr.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(mapModelKey.contains("[index]")){
					// If Root Key have the following format( Case 2 )
					// { "masterEntity": [ { "primCol1":"", "primCol2":"", "secondary": [ { "secCol1":"", "secCol2":""}, ...] ]}
					// EntityName: masterEntity[index].secondary
					int repeatcntsv=0;
					// Tested before the fixed-index shape, which would fail to read index as a
					// number and count element 0 only. The counts of all master elements are
					// summed: two masters holding 2 and 3 secondaries give 5. A missing master key
					// throws, and the outer catch returns 0.
					primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
					Log.e("primKey",primKey);
					primArr = jsObj.getJSONArray(primKey);
					int priArrCount = primArr.length();
					for(prIn =0; prIn < priArrCount;prIn++){
						secJSObj = primArr.getJSONObject(prIn);
						// secKey is everything after [index]. and is the same for every element.
						// It is resolved by recursion, so it may itself be dotted or indexed.
						secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
						Log.e("secKey",secKey);
						repeatcntsv = repeatcntsv + getRepeatableCountFromDomain(secKey, secJSObj.toString());
					}
					if(repeatcntsv == 0){
						return repeatCount;
					}
					return repeatcntsv;
				} else if(mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")){
					// For orderItems[1].serials, primKey is orderItems, the index text is 1, and
					// secKey starts two characters after ] (skipping the dot), giving serials. The
					// count is the length of the serials array in element 1.
					int firstArrStartIndex = mapModelKey.indexOf("[");
					int firstArrEndIndex = mapModelKey.indexOf("]");
					
					primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
					if(jsObj.has(primKey)) {
						primArr = jsObj.getJSONArray(primKey);
						if(primArr.length() > 0) {
							secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
							try {
								// Index text that is not a whole number is logged and treated as
								// 0.
								mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex+1, firstArrEndIndex).trim());
								Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
							} catch(Exception exc) {
								Log.e("ERR2","failed to convert " + mapModelKey.substring(firstArrStartIndex+1, firstArrEndIndex).trim() + " to int");
								mapModelIndex = 0;
							}
							
							// An index past the end of the array throws a JSONException, and the
							// outer catch returns 0. An empty array skips all this and returns 0.
							curJSObj = primArr.getJSONObject(mapModelIndex);
							if(curJSObj.has(secKey)) {
								repeatCount = curJSObj.getJSONArray(secKey).length();
							} else {
								// When the element has no secKey of its own, the rest of the path
								// is resolved inside that element.
								repeatCount = getRepeatableCountFromDomain(secKey, curJSObj.toString());
							}
						}
					}
						
					return repeatCount;
				}else if(mapModelKey.contains(".")){
					// Only the first dot splits the key, so a.b.c reads a and then resolves b.c
					// inside it.
					primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
					Log.e("primKey for . ",primKey);
					secKey = mapModelKey.substring(mapModelKey.indexOf(".")+".".length());
					// getJSONObject throws when primKey is missing or is not an object, and the
					// outer catch then yields 0.
					primObj = jsObj.getJSONObject(primKey);
					if(primObj.has(secKey)){
						if(primObj.get(secKey) instanceof JSONArray){
							repeatCount = primObj.getJSONArray(secKey).length();
						}else{
							repeatCount = 0;
						}
					}else{
						repeatCount = getRepeatableCountFromDomain(secKey, primObj.toString());
					}
					return repeatCount;
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached when mapModelKey is null, after a caught exception, or when no shape matched,
		// such as a plain key absent from the root. Each of these gives 0.
		return repeatCount;
	}

    /**
     * Makes an independent copy of a section with its placeholder filled. The section is
     * serialized with Gson, every literal [index] in the text becomes [in], and the text is parsed
     * back. The replacement touches every string in the section, not only mapModalKey, so a field
     * key orderItems[index].qty becomes orderItems[2].qty when in is 2. The domObjJSonString
     * parameter is not read.
     */
    private MZMetaSection updateMapModelKey(final MZMetaSection curSection,
                                            final int in,final String domObjJSonString) {

        String jsStr = new Gson().toJson(curSection);

        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "["+in+"]"),
                MZMetaSection.class);

        return retSec;
    }

    /**
     * Builds a domain Part from a catalog part by copying code, active flag, kit flag, uom and
     * type. Every other field of the domain Part keeps its default.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart){
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    /**
     * Handles clicks from meta-built buttons. The view's main tag must be its MZMetaField, and the
     * mzbtn tag holds the action key as a String. ShoppingCart checks the cart out into the modal
     * key held in the mzbtn_parent_layout tag, PartsCatalog opens the catalog search for that key,
     * and other keys trigger nothing here.
     */
    public void performButtonClick(final View view) {
        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            final MZMetaField buttonField = (MZMetaField) view.getTag();

            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null &&
                    view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                final String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                final String importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK","actionModalKey - "+actionModalKey);

                if (actionModalKey.equalsIgnoreCase("ShoppingCart")){
                    checkOutCart(importToModalKey);
                }else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                }
            }
            String name = MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0);
            if (name.equalsIgnoreCase("go")) {

            }
        }
    }

    /**
     * Opens the global parts-catalog search by its intent action, with an empty search text, and
     * tells it which modal key and entity the picks are for. importToEntityId is the order id, or
     * NEW when there is no order.
     */
    private void launchPartsCatalog(String importToModalKey) {
        final Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        final Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey",importToModalKey);
        mBundle.putString("importToEntityId",purchaseOrder != null ? (purchaseOrder.getId()+"") : "NEW");
        intent.putExtras(mBundle);
        // onActivityResult matches IMPORT_PARTS_CATALOG to merge the returned pick list.
        startActivityForResult(intent,IMPORT_PARTS_CATALOG);
    }

    /**
     * Checks the shopping cart out through /cart/checkOutCart. On success it appends the returned
     * pick-list lines to the return's order items and restarts this screen with the merged order.
     * Offline, only an info dialog appears.
     */
    private void checkOutCart(final String checkOutTo) {
        final Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");

        final AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(final int progress) {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    // getMeta is dereferenced directly, so the reply must carry meta. The SUCCESS
                    // test ignores case.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {

                            // The first reply item is the pick list. It is read once as a
                            // JSONObject and then parsed whole as a PickList, whose listItems
                            // drive the conversion.
                            final JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            final List<PickListItem> pickListItems = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                    new TypeToken<List<PickListItem>>() {
                                    }.getType());
                            final PickList pickList = new Gson().fromJson(jsonObject.toString(), PickList.class);
                            // With no target modal key, nothing is merged and the screen stays as
                            // it is.
                            if (checkOutTo != null) {
                                List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();

                                // Each pick-list line becomes an order item: the part code as
                                // number, the quantity as a plain string, the first localized part
                                // name, and an amount whose adjusted value starts out equal to the
                                // requested one. A line without a part, a localized name or an
                                // amount throws, and the catch reports the failure in a dialog.
                                for (PickListItem pickListItem : pickList.getListItems()) {
                                    PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                                    PurchaseOrderAmount amount = new PurchaseOrderAmount();
                                    amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                    amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                    purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                    purchaseOrderItem.setAmount(amount);
                                    orderItemList.add(purchaseOrderItem);

                                }

                                // The order is rebuilt from domObjJSonString rather than taken
                                // from the field, so edits already held in the string are kept. A
                                // null or empty item list is replaced; otherwise the picked lines
                                // are added after the existing ones, so two existing items plus
                                // three picked give five.
                                purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                                if (purchaseOrder != null) {
                                    if (purchaseOrder.getOrderItems() == null) {
                                        purchaseOrder.setOrderItems(orderItemList);
                                    } else if (purchaseOrder.getOrderItems().size() == 0) {
                                        purchaseOrder.setOrderItems(orderItemList);
                                    } else {
                                        purchaseOrder.getOrderItems().addAll(orderItemList);
                                    }
                                    domObjJSonString = new Gson().toJson(purchaseOrder);
                                }
                                // Reload by restart: the old extras are copied first, then
                                // DOMAIN_OBJECT, META_JSON, BRANDING_JSON, TEMPLATE_JSON_OBJ,
                                // IS_NEW, MODE, STATUS_CODE and ERR_MAP overwrite them. Meta and
                                // branding come from the offline store under this screen's storage
                                // name with _META_JSON and _COMP_STYLE. The old instance finishes
                                // after starting the new one. The same pattern recurs after saves,
                                // deletes and order creation below.
                                Intent refreshIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                refreshIntent.putExtras(PartsReturns_template_so.this.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT",domObjJSonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().
                                        getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().
                                        getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,"empty_domain.json"));
                                refreshIntent.putExtra("IS_NEW",false);
                                // MODE 3 is passed for a return In_Process and 4 otherwise. For a
                                // saved return, onCreate then sets MODE again through setMode.
                                if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                    refreshIntent.putExtra("MODE", 3);
                                    refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                    refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                }
                                refreshIntent.putExtra("CUR_SEL_IND",0);
                                refreshIntent.putExtra("ERR_MAP",new Gson().toJson(errorMsgMap));
                                startActivity(refreshIntent);
                                finish();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            // Any failure while parsing or merging shows its message in a Failed
                            // to Checkout dialog and leaves the screen unchanged.
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "Failed to Checkout : - ", "Info", e.getMessage() + "", "Ok");
                        }
                    } else {
                        try {
                            String metaStr = "";
                            // On a non-success reply, all short descriptions go into the dialog
                            // one per line. Any exception while building it is ignored.
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (final Exception e) {
                        }
                    }
                }
            }
        };
        // The checkout runs on the platform AsyncTask thread pool, and only when ConnectionManager
        // reports connectivity.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            new CartCheckoutAsyncTaskPost(this, bundle, checkOurCartListener).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info),
                    getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    /**
     * Called for every child-screen result, with super handling its own codes first. The reason
     * codes 2020, 21888 and 21889 and the forward code 36271 each post a save and return. 2018
     * from showSignature reaches the default branch and returns.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only 225 and IMPORT_PARTS_CATALOG break out of the switch and so reach the reload
            // below. Every other request code returns before it.
            case 225:
                // A mode left in MZDataController replaces MODE unless it is -1.
                if (MZDataController.getInstance().getMode() != -1)
                    MODE = MZDataController.getInstance().getMode();
                break;

            case IMPORT_PARTS_CATALOG:
                // Only a result carrying both PICK_LIST_JSON and FROM_CART is merged. Otherwise
                // the switch breaks and the reload below runs with the controller's domain string.
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("PICK_LIST_JSON") &&
                        data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("FROM_CART")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(data.getExtras
                                ().getString("PICK_LIST_JSON"));
                        final List<PickListItem> pickListItems = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),
                                new TypeToken<List<PickListItem>>() {
                                }.getType());
                        final PickList pickList = new Gson().fromJson(data.getExtras
                                        ().getString
                                ("PICK_LIST_JSON"),
                                PickList.class);
                        // This is the same conversion and append as in checkOutCart. Without
                        // importToModalKey, the order is not rebuilt, and the field's current
                        // order is serialized as it stands.
                        if (data.getExtras
                                ().getString
                                        ("importToModalKey") != null) {
                            List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();
                            for (PickListItem pickListItem : pickList.getListItems()) {
                                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                                PurchaseOrderAmount amount = new PurchaseOrderAmount();
                                amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                purchaseOrderItem.setAmount(amount);
                                orderItemList.add(purchaseOrderItem);

                            }

                            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            if (purchaseOrder.getOrderItems() == null) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else if (purchaseOrder.getOrderItems().size() == 0) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else {
                                purchaseOrder.getOrderItems().addAll(orderItemList);
                            }
                        }
                        // The field is serialized whether or not items were merged, and then the
                        // screen restarts as in checkOutCart. A failure is only logged, and the
                        // switch then breaks into the reload below.
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Intent refreshIntent = new Intent(this, PartsReturns_template_so.class);
                        refreshIntent.putExtras(this.getIntent().getExtras());
                        refreshIntent.putExtra("DOMAIN_OBJECT",domObjJSonString);
                        refreshIntent.putExtra("META_JSON", new OfflineDataHelper().
                                getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
                        refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().
                                getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE"));
                        refreshIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"empty_domain.json"));
                        refreshIntent.putExtra("IS_NEW",false);
                        if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                            refreshIntent.putExtra("MODE", 3);
                        } else {
                            refreshIntent.putExtra("MODE", 4);
                        }
                        refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                        refreshIntent.putExtra("CUR_SEL_IND",0);
                        refreshIntent.putExtra("ERR_MAP",new Gson().toJson(errorMsgMap));
                        startActivity(refreshIntent);
                        this.finish();
                    } catch (Exception e) {
                        Log.e("ERROR 111", e.getMessage());
                    }
                }
                break;
            case 2020:
                // Cancel: every returned reason is tagged with entity status Cancelled and entity
                // type Return, and the order status becomes Cancelled. The result is kept in
                // domObjJSonString and saved to /returnOrderNew.
                if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons")) {
                    String reasonsList = data.getStringExtra("reasons");
                    if(reasonsList!=null)
                    {
                        ArrayList<Reason> reasons = new Gson().fromJson(reasonsList, new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("Cancelled");
                            reason.setEntityType("Return");
                        }
                        tempPurchaseOrder.setReasons(reasons);
                        tempPurchaseOrder.setStatus("Cancelled");
                        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundle);
                    }
                }
                return;
            case 21888:
                // Need-info: the reasons are tagged NeedInfo with entity type Return, but the
                // order's own status is left unchanged before saving.
                if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons")) {
                    String reasonsList = data.getStringExtra("reasons");
                    if(reasonsList!=null)
                    {
                        ArrayList<Reason> reasons = new Gson().fromJson(reasonsList, new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("NeedInfo");
                            reason.setEntityType("Return");
                        }
                        tempPurchaseOrder.setReasons(reasons);
                        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundle);
                    }
                }
                return;

            case 21889:
                // Reject: the reasons are tagged Rejected with entity type ReturnRequest, the
                // status becomes Rejected, and the save goes to /returnrequest/save. The rejected
                // copy is sent without being written into domObjJSonString.
                if(resultCode==RESULT_OK && data.getExtras()!=null && data.getExtras().containsKey("reasons")) {
                    String reasonsList =  data.getStringExtra("reasons");
                    if(reasonsList!=null)
                    {
                        ArrayList<Reason> reasons = getGson().fromJson(reasonsList, new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        PurchaseOrder tempPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("Rejected");
                            reason.setEntityType("ReturnRequest");
                        }
                        tempPurchaseOrder.setReasons(reasons);
                        tempPurchaseOrder.setStatus("Rejected");
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnrequest/save");
                        String temp_domObjJSonString = getGson().toJson(tempPurchaseOrder);
                        sendAndSaveInfo(temp_domObjJSonString,bundle);
                    }
                }
                return;
            case 36271:
                // Forward: the forward shipment is read from MZDataController's domain string,
                // which launchShipmentForward set before opening the forward screen. It is put on
                // the order, the status becomes Forward, and the order is saved.
                if(resultCode==RESULT_OK && data!=null && data.getExtras()!=null && data.getExtras().containsKey("isForwarded")) {
                    Boolean isForwarded = data.getExtras().getBoolean("isForwarded");
                    if(isForwarded)
                    {
                        // purchaseOrder here is the field as last parsed. launchShipmentForward
                        // parsed it from domObjJSonString just before opening the forward screen.
                        PurchaseOrderForwardShipment forwardShipment = new Gson().fromJson(MZDataController.getInstance().getDomObjJSonString(), PurchaseOrderForwardShipment.class);
                        purchaseOrder.setFrwdShipment(forwardShipment);
                        purchaseOrder.setStatus("Forward");
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundle);
                    }
                }
                return;
            default:
                return;
        }

        // Reload the domain object shared through the data controller and refresh the UI
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        // The reload parses the order with a CollectionAdapter registered for every Collection
        // type, the same Gson setup sendAndSaveInfo uses for its outgoing JSON.
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Collection.class,
                        new CollectionAdapter())
                .create();
        purchaseOrder = gson.fromJson(domObjJSonString, PurchaseOrder.class);
        // The controller's domain string is cleared once it has been read here. The next screen
        // that needs it sets it again, as loadDetailsScreen does.
        MZDataController.getInstance().setDomObjJSonString(null);
        // The menu is rebuilt so its visibility rules see the reloaded status and MODE.
        invalidateOptionsMenu();
        updateTitle();
        setToolBarTitle(""); // the header again, of the reloaded return: super wrote it before the reload
        udateUIForStaus();
        // The summary cards are rebuilt from the reloaded order; loadSummaryCards clears the old
        // ones first.
        loadSummaryCards();

        // The meta-driven panel is rebuilt on a platform thread-pool task, with left_nav_prog_bar
        // as its progress view.
        new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The lock flags follow the reloaded order: a non-blank token on it is adopted, and
        // otherwise both the flag and the token are cleared.
        if (purchaseOrder != null &&
                purchaseOrder.getEntityLockInfo() != null &&
                purchaseOrder.getEntityLockInfo().getLockToken() != null &&
                !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
        } else {
            isSelfAcquiredEntityLock = false;
            entityLockedToken = null;
        }
    }
    /**
     * Acquires or releases the server lock for this return, but only when the ENABLE_ENTITY_LOCK
     * feature is on; when it is off, nothing happens. An order without an id finishes the screen
     * instead. Acquire wins if both flags are true. Release is sent only when the order holds a
     * lock token, and the screen finishes once the release call completes, whatever its result.
     */
    @Override
    public void performEntityLockOperation(Activity entityDialogContext, boolean acquireEntityLock, boolean releaseEntityLock) {

        if (AccessControlManager.getInstance().isFeatureIncluded(PartsReturns_template_so.this, "ENABLE_ENTITY_LOCK")) {

            try {

                if (purchaseOrder.getId() == null) {
                    finish();
                } else {

                    // Stored so that entityLockAsyncTaskListenerPO can show its lock-failure
                    // dialog on the caller's activity.
                    this.entityDialogContext = entityDialogContext;
                    // The body names the return by id, requestType and number and always carries
                    // holdLock Y. Acquire adds the status, and release adds the token.
                    JSONObject attributesObj = new JSONObject();
                    attributesObj.put("entityId", purchaseOrder.getId());
                    attributesObj.put("entityType", purchaseOrder.getRequestType());
                    attributesObj.put("entityCode", purchaseOrder.getNumber());
                    JSONObject entityLockInfo = new JSONObject();
                    entityLockInfo.put("holdLock", "Y");
                    attributesObj.put("entityLockInfo", entityLockInfo);
                    Bundle bundle = new Bundle();

                    if (acquireEntityLock) {
                        attributesObj.put("entityStatus", purchaseOrder.getStatus());
                        bundle.putString("URL", "/entitylock/acquire");
                        // The acquire answer goes to entityLockAsyncTaskListenerPO, which records
                        // the token or switches the screen to MODE 3.
                        new EntityLockAsyncTaskPost(PartsReturns_template_so.this, attributesObj.toString(), bundle, entityLockAsyncTaskListenerPO)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (releaseEntityLock) {
                        if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                            attributesObj.put("lockToken", purchaseOrder.getEntityLockInfo().getLockToken());
                            bundle.putString("URL", "/entitylock/release");
                            new EntityLockAsyncTaskPost(PartsReturns_template_so.this, attributesObj.toString(), bundle, new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse mizeResponse) {
                                    finish();
                                }

                                @Override
                                public void OnTaskInProgress(int progress) {

                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Rebuilds the menu from scratch every time it is invalidated. When checkBlueStar() is true,
     * the view_menu_bs_fgr layout is used with its own rules; otherwise returns_menu is inflated
     * and filtered by status, MODE, access keys and roles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.clear();

        boolean blueStar = checkBlueStar();

        if (blueStar) {
            enableBlueStarMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.returns_menu, menu);
            makeMenuVisibilityBasedOnUser(menu);
        }

        return true;
    }

    /**
     * Print summary is always shown. For PendingRMApproval or PendingAMApproval outside MODE 3,
     * save is hidden and reject, approve and need-info are shown. In every other case those items
     * keep the visibility given by the menu layout.
     */
    private void enableBlueStarMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_bs_fgr, menu);
        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_needInfo = menu.findItem(R.id.bs_menu_needInfo);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem reject = menu.findItem(R.id.bs_menu_reject);
        MenuItem approve = menu.findItem(R.id.bs_menu_approve);

        item_print_summary.setVisible(true);

        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {

            if (purchaseOrder.getStatus().equalsIgnoreCase("PendingRMApproval")
                    || purchaseOrder.getStatus().equalsIgnoreCase("PendingAMApproval")) {
                if (MODE != 3) {
                    item_save.setVisible(false);
                    reject.setVisible(true);
                    approve.setVisible(true);
                    item_needInfo.setVisible(true);
                }
            }
        }
    }

    private void makeMenuVisibilityBasedOnUser(Menu menu) {

        {
            checkStatusNDisplayMenu(menu);
        }

    }

    /**
     * Sets each returns_menu item visible or hidden from the return's status, MODE, access keys
     * checked against that status, user roles and isAdminLogin. When the order or its status is
     * null, nothing is changed and items keep their layout visibility. Some later checks override
     * earlier ones for the same item, such as forward and reason below.
     */
    private void checkStatusNDisplayMenu(Menu menu) {

        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_submit = menu.findItem(R.id.mode_submit);
        MenuItem item_received = menu.findItem(R.id.mode_received);
        MenuItem item_copy = menu.findItem(R.id.menu_copy);
        MenuItem item_delete = menu.findItem(R.id.menu_delete);
        MenuItem item_cancel = menu.findItem(R.id.menu_cancel);
        MenuItem item_need_info = menu.findItem(R.id.menu_needinfo);
        MenuItem item_forward = menu.findItem(R.id.menu_forward);
        MenuItem item_shipped = menu.findItem(R.id.mode_shipped);
        menu.findItem(R.id.menu_new_shipment);
        menu.findItem(R.id.mode_new_tracking);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem item_print_RMA = menu.findItem(R.id.menu_printRMA);
        MenuItem item_signature = menu.findItem(R.id.menu_signature);
        MenuItem item_create_order = menu.findItem(R.id.menu_create_order);
        MenuItem item_completed = menu.findItem(R.id.menu_completed);
        MenuItem item_reason = menu.findItem(R.id.menu_reason);
        MenuItem item_create_so = menu.findItem(R.id.menu_create_so);
        MenuItem item_approve = menu.findItem(R.id.menu_approve);
        MenuItem item_hold = menu.findItem(R.id.menu_hold);
        MenuItem item_scrap = menu.findItem(R.id.menu_scrap);
        MenuItem item_return_kbt = menu.findItem(R.id.menu_return_kbt);
        MenuItem item_return_cstmr = menu.findItem(R.id.menu_return_cstmr);

        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {

            // Save, submit and received each need access for the current status and are never
            // shown in MODE 3.
            if ((MODE != 3)
                    && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_SAVE",
                    "ORDER_RETURN_SAVE_STATUS", purchaseOrder
                    .getStatus()))) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);
            }

            if ((MODE != 3)
                    && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_SUBMIT",
                    "ORDER_RETURN_SUBMIT_STATUS", purchaseOrder
                    .getStatus()))) {
                item_submit.setVisible(true);

            } else {
                item_submit.setVisible(false);
            }

            if ((MODE != 3) && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_RECEIVED",
                    "ORDER_RETURN_RECEIVED_STATUS",
                    purchaseOrder.getStatus()))) {
                item_received.setVisible(true);
            } else {
                item_received.setVisible(false);
            }

            // Copy needs one of the copy roles and a saved return with an id.
            if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.ORDER_RETURN_COPY_ROLES))) {
                if (purchaseOrder.getId() != null) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }

            // Delete through the user access key needs nothing more, while the supplier access key
            // also requires a saved id. Both paths are closed in MODE 3.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_DELETE_USER",
                    "ORDER_RETURN_DELETE_USER_STATUS",
                    purchaseOrder.getStatus())) {
                item_delete.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_DELETE_SUPPLIER",
                    "ORDER_RETURN_DELETE_SUPPLIER_STATUS",
                    purchaseOrder.getStatus())) {
                if (purchaseOrder.getId() != null) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }

            if ((MODE != 3) && (isAdminLogin) && (purchaseOrder.getStatus().equalsIgnoreCase("Draft"))
                    || (purchaseOrder.getStatus().equalsIgnoreCase("Pending"))) {
                item_delete.setVisible(true);
            }

            // Cancel is offered outside MODE 3 when cancel access is allowed, or to an admin login
            // in NeedInfo or Pending.
            if ((MODE != 3) && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_CANCEL",
                    "ORDER_RETURN_CANCEL_STATUS",
                    purchaseOrder.getStatus()) ||
                    (isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")))
                    || (isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("Pending"))))) {
                item_cancel.setVisible(true);
            } else {
                item_cancel.setVisible(false);
            }

            // Need-info shows when not in MODE 3 with access allowed, or, because && binds tighter
            // than ||, to an admin login in Received in any MODE.
            if ((MODE != 3)
                    && (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_NEED_INFO",
                    "ORDER_RETURN_NEED_INFO_STATUS",
                    purchaseOrder.getStatus())) || (isAdminLogin && purchaseOrder.getStatus().equalsIgnoreCase("Received"))) {
                item_need_info.setVisible(true);

            } else {
                item_need_info.setVisible(false);
            }

            // Shipped through the user key is not limited by MODE; through the supplier key it
            // applies only outside MODE 3.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this, "ORDER_RETURN_SHIPPED_USER",
                    "ORDER_RETURN_SHIPPED_USER_STATUS", purchaseOrder
                            .getStatus())) {
                item_shipped.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                        PartsReturns_template_so.this, "ORDER_RETURN_SHIPPED_SUPPLIER",
                        "ORDER_RETURN_SHIPPED_SUPPLIER_STATUS", purchaseOrder
                                .getStatus())) {
                item_shipped.setVisible(true);
            } else {
                item_shipped.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(PartsReturns_template_so.this,
                    "ORDER_RETURN_FORWARD",
                    "ORDER_RETURN_FORWARD_STATUS", purchaseOrder.getStatus())) {
                item_forward.setVisible(true);
            } else {
                item_forward.setVisible(false);
            }

            // This check comes after the access rule, so an admin login never sees forward on a
            // Received return.
            if (isAdminLogin && purchaseOrder.getStatus().equalsIgnoreCase("Received")) {
                item_forward.setVisible(false);
            }

            // Completed needs both status access and one of the completion roles.
            if (AccessControlManager.getInstance().isAccessAllowed(PartsReturns_template_so.this,
                    "ORDER_RETURN_COMPLETED",
                    "ORDER_RETURN_COMPLETED_STATUS",
                    purchaseOrder.getStatus()) && AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.RMA_COMPLETED_ROLES))
                    ) {
                item_completed.setVisible(true);
            } else {
                item_completed.setVisible(false);
            }

            // Parts orders can only be generated from a return whose requester has a business entity code
            if ((MODE != 3) && AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.RMA_GENERATE_PARTS_ORDER_ROLES)) && purchaseOrder.getRequester() != null && purchaseOrder.getRequester().getBeCode() != null && !purchaseOrder.getRequester().getBeCode().isEmpty()
            ) {
                // NeedInfo hides create order even when the roles and the business-entity code
                // allow it.
                if (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")) {
                    item_create_order.setVisible(false);
                } else {
                    item_create_order.setVisible(true);
                }

            } else {
                item_create_order.setVisible(false);
            }

            // Print RMA: a role holder sees it for a Return outside Pending, NeedInfo, Cancelled
            // and Draft. An admin login sees it in NeedInfo or Pending, whatever the request type.
            if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.PRINT_RMA_ROLES)) &&
                    purchaseOrder.getRequestType() != null && purchaseOrder.getRequestType().equalsIgnoreCase("Return")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("Pending")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("Cancelled")
                    && !purchaseOrder.getStatus().equalsIgnoreCase("Draft")
                    || isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")
                    || purchaseOrder.getStatus().equalsIgnoreCase("Pending"))) {
                item_print_RMA.setVisible(true);
            } else {
                item_print_RMA.setVisible(false);
            }

            // Create service order needs one of its roles and a status of Received, Completed or
            // InspectionCompleted.
            if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                    Arrays.asList(Access_Control_Key_Constants.RMA_CREATE_SO_ROLES))
                    && (purchaseOrder.getStatus().equalsIgnoreCase("Received")
                    || purchaseOrder.getStatus().equalsIgnoreCase("Completed") ||
                    purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) {
                item_create_so.setVisible(true);
                // Hide "create service order" once a related service order exists
                if (purchaseOrder.getEntityRelationList() != null && purchaseOrder.getEntityRelationList().size() > 0) {
                    for (Relation relation : purchaseOrder.getEntityRelationList()) {
                        if (relation.getEntityType().equalsIgnoreCase("ServiceOrder")) {
                            item_create_so.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                item_create_so.setVisible(false);
            }

            // Signature is only offered for an already saved return
            if ((MODE != 3) && (purchaseOrder != null
                    && purchaseOrder.getId() != null && purchaseOrder.getId() > 0)) {
                // A saved return in Shipped status still hides signature.
                if (purchaseOrder.getStatus().equalsIgnoreCase("Shipped")) {
                    item_signature.setVisible(false);
                } else {
                    item_signature.setVisible(true);
                }
            } else {
                item_signature.setVisible(false);
            }

            // Reason needs access and is hidden in NeedInfo, except that the admin check just
            // below shows it again in that status.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_REASON",
                    "ORDER_RETURN_REASON_STATUS",
                    purchaseOrder.getStatus())) {
                if (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")) {
                    item_reason.setVisible(false);
                } else {
                    item_reason.setVisible(true);
                }
            } else {
                item_reason.setVisible(false);
            }

            if (isAdminLogin && (purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo"))) {
                item_reason.setVisible(true);
            }

            // Print summary shows for any Return that is not Draft, except that exempt roles do
            // not see it in NeedInfo. Other request types never see it. getRequestType is
            // dereferenced, so it must be non-null.
            if (purchaseOrder.getRequestType().equalsIgnoreCase("Return") && !purchaseOrder
                    .getStatus().equalsIgnoreCase("Draft")) {
                if (AccessControlManager.getInstance().isUserRoleExist(PartsReturns_template_so.this,
                        Arrays.asList(Access_Control_Key_Constants.RMA_PRINT_SUMMARY_EXEMPTION_ROLES))
                        && purchaseOrder.getStatus().equalsIgnoreCase("NeedInfo")) {
                    item_print_summary.setVisible(false);
                } else {
                    item_print_summary.setVisible(true);
                }
            } else {
                item_print_summary.setVisible(false);
            }

            // Approve, item_return_cstmr, item_return_kbt, scrap and hold each follow only their
            // own access key for the current status, with no MODE or role check.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_APPROVE",
                    "ORDER_RETURN_APPROVE_STATUS",
                    purchaseOrder.getStatus())) {

                item_approve.setVisible(true);

            } else {
                item_approve.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_CSTMR",
                    "ORDER_RETURN_CSTMR_STATUS",
                    purchaseOrder.getStatus())) {

                item_return_cstmr.setVisible(true);

            } else {
                item_return_cstmr.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_KBT",
                    "ORDER_RETURN_KBT_STATUS",
                    purchaseOrder.getStatus())) {

                item_return_kbt.setVisible(true);

            } else {
                item_return_kbt.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_KBT",
                    "ORDER_RETURN_KBT_STATUS",
                    purchaseOrder.getStatus())) {

                item_return_kbt.setVisible(true);

            } else {
                item_return_kbt.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_SCRAP",
                    "ORDER_RETURN_SCRAP_STATUS",
                    purchaseOrder.getStatus())) {

                item_scrap.setVisible(true);

            } else {
                item_scrap.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(
                    PartsReturns_template_so.this,
                    "ORDER_RETURN_HOLD",
                    "ORDER_RETURN_HOLD_STATUS",
                    purchaseOrder.getStatus())) {


                item_hold.setVisible(true);

            } else {
                item_hold.setVisible(false);
            }
        }
    }



    /**
     * Dispatches menu picks. Status changes either edit the domain JSON and save it through
     * sendAndSaveInfo, or open a reasons screen. The reasons screen's request code (2020 for
     * cancel, 21888 for need-info and reason, 21889 for reject) tells onActivityResult which
     * status to write.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Home releases a held lock, and the release callback then finishes the screen. Without a
        // token, the screen finishes at once.
        if (item.getItemId() == android.R.id.home) {
            if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null
                    && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                performEntityLockOperation(this, false, true);
            } else
                finish();
            handled = true;
        } else if (item.getItemId() == R.id.mode_save) {
            Bundle bundle = new Bundle();
            // Save goes to /returnrequest when checkBlueStar() is true and to /returnOrderNew
            // otherwise, sending domObjJSonString as it stands.
            if(checkBlueStar()) {
                bundle.putString("SERVICE_URL", "/returnrequest");
            }else{
                bundle.putString("SERVICE_URL", "/returnOrderNew");
            }
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.mode_submit) {
            // Submit saves a Pending copy; see placeOrder.
            placeOrder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_signature) {
            showSignature();
            handled = true;
        } else if (item.getItemId() == R.id.mode_shipped) {
            makeOrderShipped();
            handled = true;
        } else if (item.getItemId() == R.id.mode_received) {
            makeOrderReceived();
            handled = true;
        } else if (item.getItemId() == R.id.mode_tracking) {
            handled = true;
        } else if (item.getItemId() == R.id.menu_copy) {
            createCopy();
            handled = true;
        } else if (item.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
            handled = true;
        } else if (item.getItemId() == R.id.menu_print_summary) {
            // Print summary requests the POSummary template, and print RMA first asks which of two
            // templates to use.
            printSummaryAndRMA("POSummary");
            handled = true;
        } else if (item.getItemId() == R.id.menu_printRMA) {
            showPrintRMADialog();
            handled = true;
        } else if (item.getItemId() == R.id.menu_create_so) {
            createServiceORder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_create_order) {
            createOrder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_create_inspection) {
            createInspection();
            handled = true;
        } else if (item.getItemId() == R.id.menu_needinfo) {
            // Need-info and reason open the same reasons screen under the same request code, so
            // both end in the NeedInfo tagging in onActivityResult.
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
            showReason("RETURNS_REASON", reasonsMeta, 21888);
            handled = true;
        } else if (item.getItemId() == R.id.menu_completed) {
            // Completed is written straight into domObjJSonString and saved, with no reasons
            // screen.
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("Completed");
            domObjJSonString = new Gson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/returnOrderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.menu_cancel) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
            showReason("RETURNS_REASON", reasonsMeta, 2020);
            handled = true;
        } else if (item.getItemId() == R.id.menu_reason) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
            showReason("RETURNS_REASON", reasonsMeta, 21888);
            handled = true;
        } else if (item.getItemId() == R.id.menu_forward) {
            launchShipmentForward();
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_reject) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "return_request_reject_reason.json");
            showReason("RETURN_REQUEST_REASON", reasonsMeta, 21889);
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_approve) {
            // Approval moves the status by the session user's type code: AM gives
            // PendingRMApproval, RM gives PendingAIDHApproval, and any other code saves the status
            // unchanged. Both are written into domObjJSonString before saving.
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            // status to change as per the role
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
                purchaseOrder.setStatus("PendingRMApproval");
            }
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
                purchaseOrder.setStatus("PendingAIDHApproval");
            }
            domObjJSonString = new Gson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            if(checkBlueStar()) {
                bundle.putString("SERVICE_URL", "/returnrequest/save");
            }else{
                bundle.putString("SERVICE_URL", "/returnOrderNew");
            }
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_needInfo) {
            // Need-info here sets NeedInfoAM for AM and NeedInfoRM for RM, and sets actionName
            // before the save.
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            // status to change as per the role
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
                purchaseOrder.setStatus("NeedInfoAM");
            }
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
                purchaseOrder.setStatus("NeedInfoRM");
            }
            domObjJSonString = new Gson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            if(checkBlueStar()) {
                bundle.putString("SERVICE_URL", "/returnrequest/save");
            }else{
                bundle.putString("SERVICE_URL", "/returnOrderNew");
            }
            actionName = "approve FGR";
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        }else if (item.getItemId() == R.id.menu_hold) {
            updateStatusTOProcess("Hold");
            handled = true;
        }else if (item.getItemId() == R.id.menu_approve) {
            updateStatusTOProcess("Completed");
            handled = true;
        }else if (item.getItemId() == R.id.menu_scrap) {
            updateStatusTOProcess("Scrap");
            handled = true;
        }else if (item.getItemId() == R.id.menu_return_kbt) {
            updateStatusTOProcess("ReturnKBT");
            handled = true;
        }else if (item.getItemId() == R.id.menu_return_cstmr) {
            updateStatusTOProcess("ReturnCustomer");
            handled = true;
        } else {
            // Anything not handled above goes to the template's handler.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Saves a copy of the order with the given status to /returnOrderNew. domObjJSonString keeps
     * the old status until a successful save restarts the screen.
     */
    private void updateStatusTOProcess(String status){
        PurchaseOrder curPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        curPurchaseOrder.setStatus(status);
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        sendAndSaveInfo(new Gson().toJson(curPurchaseOrder), bundle);
    }

    /**
     * Opens ShipmentForwardActivity for the order's forward shipment. It is prepared like
     * launchNewShipment, but from return_shipment_forward_meta.json and the SHIPMENT_FORWARD
     * storage name. Errors while reading the asset are ignored and leave newShipmentMetaObj null.
     * The result comes back under 36271, where onActivityResult saves the forward.
     */
    private void launchShipmentForward() {
        String SHIPMENT_FORWARD_SB_NAME = "SHIPMENT_FORWARD";
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "return_shipment_forward_meta.json");
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary newShipmentMetaObj = null;
        try{
            JSONObject jsonObject = new JSONObject(server_response);
            JSONObject hitsJSObj = jsonObject.getJSONObject("hits");
            // A missing total reads as -1, so no definitions are stored or parsed.
            int total = hitsJSObj.optInt("total",-1);
            if(total>0){
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if(sourceJSObj.has("meta-json")){
                    newShipmentMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SHIPMENT_FORWARD_SB_NAME) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }
                if(sourceJSObj.has("catalog-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SHIPMENT_FORWARD_SB_NAME) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if(sourceJSObj.has("lookup-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SHIPMENT_FORWARD_SB_NAME) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
            }
        }catch (Exception e){

        }
        // The field is parsed again from domObjJSonString, so the forward shipment reflects edits
        // kept in the string. A null forward shipment serializes as the JSON text null.
        purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        String shipmentDomainJsonStr = new Gson().toJson(purchaseOrder.getFrwdShipment());
        updateMetaForGivenEntity(shipmentDomainJsonStr, newShipmentMetaObj);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(newShipmentMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(shipmentDomainJsonStr);
        Intent intent = new Intent(this, ShipmentForwardActivity.class);
        intent.putExtra("DOMAIN_OBJECT", shipmentDomainJsonStr);
        intent.putExtra("META_JSON", new Gson().toJson(newShipmentMetaObj));
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_tenplate.json"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        // Opened as new in MODE 5. The result code and the isForwarded flag decide in
        // onActivityResult whether anything is saved.
        startActivityForResult(intent, 36271);
    }

    /**
     * Opens ReasonsActivity for the given reasons meta and returns its result under requestCode.
     * The meta JSON is unpacked like the shipment metas, with multilookup-defn also stored, all
     * under the storage name for sbName. The domain is the reasons array from
     * parts_return_template.json, wrapped in an object under reasons, and the status and id of the
     * return go along. Any exception, such as a meta asset with no hits, is swallowed, and no
     * screen opens.
     */
    private void showReason(String sbName, String reasonsMeta, int requestCode) {
        String SB_RETURNS_REASON = sbName;
        String server_response = reasonsMeta;
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary reasonsMetaObj = null;
        try{
            JSONObject jsonObject = new JSONObject(server_response);
            JSONObject hitsJSObj = jsonObject.getJSONObject("hits");
            int total = hitsJSObj.optInt("total",-1);
            if(total>0){
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if(sourceJSObj.has("meta-json")){
                    reasonsMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }
                if(sourceJSObj.has("catalog-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if(sourceJSObj.has("lookup-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if(sourceJSObj.has("multilookup-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }
            ArrayList<Reason> reasons = new ArrayList<>();
            String reasonDomainJsonStr = new Gson().toJson(reasons);
            JSONObject templateJson= new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "parts_return_template.json"));
            reasonDomainJsonStr = "{reasons:"+templateJson.getJSONArray("reasons").toString()+"}";
            // Expanded against the template's reasons, so repeatable sections keyed on reasons get
            // one copy per template reason.
            updateMetaForGivenEntity(reasonDomainJsonStr, reasonsMetaObj);
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", new Gson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SB_RETURNS_REASON);
            intent.putExtra("MODE", 4);
            // STATUS and REC_ID come from the field purchaseOrder, so it must be non-null here.
            intent.putExtra("STATUS", purchaseOrder.getStatus());
            intent.putExtra("REC_ID", purchaseOrder.getId());
            startActivityForResult(intent, requestCode);
        }catch (Exception e){

        }
    }

    /**
     * Writes Received into domObjJSonString and saves it to /returnOrderNew.
     */
    private void makeOrderReceived() {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        tempPurchaseOrder.setStatus("Received");
        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
        sendAndSaveInfo(domObjJSonString, bundle);
    }

    /**
     * Writes Shipped into domObjJSonString and saves it to /returnOrderNew.
     */
    private void makeOrderShipped() {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        tempPurchaseOrder.setStatus("Shipped");
        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
        sendAndSaveInfo(domObjJSonString, bundle);
    }

    /**
     * Offers two print choices: Tags prints template TAGLINERGA and All prints template RGA. Each
     * button dismisses the dialog in a finally block, so it closes even if starting the print
     * throws. Back and outside taps do not close it.
     */
    public void showPrintRMADialog() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Print Options");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tags", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    printSummaryAndRMA("TAGLINERGA");
                } finally {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "All", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    printSummaryAndRMA("RGA");
                } finally {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Asks before deleting. Yes runs delete and dismisses in a finally block, and No only
     * dismisses. Back and outside taps are disabled, so one of the two buttons must be chosen.
     */
    private void showDeleteConfirmation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Delete?");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Requests a PDF for a saved return and, on success, downloads it through DownloadAttachment
     * using the generated and display names from the first reply item. An unsaved order returns at
     * once. The entity type is ReturnRequest when checkBlueStar() is true, and ReturnOrder with
     * templateType otherwise.
     */
    private void printSummaryAndRMA(String templateType) {
        if (purchaseOrder == null || purchaseOrder.getId() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("entityId", String.valueOf(purchaseOrder.getId()));
        if(checkBlueStar()){
            bundle.putString("entityType", "ReturnRequest");
        }else {
            bundle.putString("entityType", "ReturnOrder");
            bundle.putString("templateType", templateType);
        }
        bundle.putString("serviceUrl", "/generate/pdf");
        new PdfDownloadAsyncTaskPost(this, bundle, new PdfDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        final Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonResp = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject object = new JSONObject(jsonResp);
                                // getString throws when either name is missing, so a reply without
                                // them ends in the catch and nothing is downloaded.
                                if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                    new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                }
                            }
                        } else {
                            // On a failed reply the error map is replaced before the messages are
                            // shown in the dialog.
                            String metaStr = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

	/**
	 * Posts a copy of the order with status Deleted to /returnOrderNew through the generic post
	 * task, which takes URL and postString keys rather than SERVICE_URL. On success the screen
	 * restarts in MODE 3 with the order the server returned and an error map built from the reply
	 * messages. On failure the messages are shown and the error map is replaced.
	 */
	private void delete() {
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew");
				
		// convert the domObjJSonString to object 
		Gson gson = new Gson();
		PurchaseOrder purchaseOrder1 = gson.fromJson(
				domObjJSonString, 
				PurchaseOrder.class);
	
		// now set the status to "Deleted"
		purchaseOrder1.setStatus("Deleted");
		
		// post the modified object as json
		bundle.putString("postString", gson.toJson(purchaseOrder1));
		GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(this, bundle,
				new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {
						
					}

					@Override
					public void OnTaskInProgress(int progress) {
						
					}
					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						try {
							if (mizeResponse != null) {
								if (mizeResponse.getMeta() != null) {
									Gson gson = new Gson();
									
									if (mizeResponse.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {
										if (mizeResponse.getItems() != null) {
											
											// This local string shadows the field; only the
											// restarted screen sees it.
											String domObjJSonString = gson.toJson(mizeResponse
													.getItems().get(0));
											
											Intent refreshIntent = new Intent(PartsReturns_template_so.this,
													PartsReturns_template_so.class);
											refreshIntent.putExtras(getIntent()
													.getExtras());
											refreshIntent.putExtra("DOMAIN_OBJECT",
													domObjJSonString);
											refreshIntent.putExtra(
													"META_JSON",
													new OfflineDataHelper()
													.getEntityFromDB(
													PartsReturns_template_so.this,
													Utils.getInstance()
													.getMetaStorageName(
													PartsReturns_template_so.this,
													SB_NAME)
													+ "_META_JSON"));
											refreshIntent.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
													.getEntityFromDB(
													PartsReturns_template_so.this,
													Utils.getInstance()
													.getMetaStorageName(
													PartsReturns_template_so.this,
													SB_NAME)
													+ "_COMP_STYLE"));
											refreshIntent.putExtra(
													"TEMPLATE_JSON_OBJ",
													CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
											refreshIntent.putExtra("IS_NEW",
													false);
											refreshIntent.putExtra("MODE",
													3);
											refreshIntent.putExtra(
													"STATUS_CODE",
													purchaseOrder
															.getStatus());
											refreshIntent.putExtra(
													"CUR_SEL_IND",
													0);
											refreshIntent.putExtra("ERR_MAP",
													gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
											startActivity(refreshIntent);
											finish();
										}
									} else {
										String strMsg = "";
										
										setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
										
										for (int cnt = 0; cnt < mizeResponse.getMeta()
												.getAppMessages().size(); cnt++) {
											strMsg = strMsg + mizeResponse.getMeta()
													.getAppMessages().get(cnt).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this,
												"", "Failed to Save", strMsg,
												"OK");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
		// The delete runs on MizeAsyncTask's thread pool.
		mAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	
	
	
	/**
	 * Opens a new, unsaved Draft copy of this return without contacting the server. Request type
	 * and type are copied directly. Requester, payment, shipment, amount and each item are copied
	 * through JSON with removeObjectFromJson applied for id, and items get isShipItem N. A COPY
	 * relation naming the source's id, number and request type is added to the relation list. Any
	 * exception, such as a null item list, is printed and the screen stays.
	 */
	private void createCopy() {
	    
		try
		{

			PurchaseOrder copyOrder = new PurchaseOrder();
		 
			copyOrder.setStatus("Draft");
			copyOrder.setRequestType(purchaseOrder.getRequestType());
			copyOrder.setType(purchaseOrder.getType());
			
			// copy each part without its id so that new records are created
			if (purchaseOrder.getRequester() != null)
			{
				PurchaseOrderRequester requester;
				JSONObject objJson = new JSONObject(
						new Gson().toJson(purchaseOrder.getRequester()));

				requester = new Gson()
						.fromJson(
								removeObjectFromJson(objJson, "id").toString(),
								PurchaseOrderRequester.class);
				copyOrder.setRequester(requester);
			}
			if (purchaseOrder.getPayment() != null)
			{
				PurchaseOrderPayment payment;
				JSONObject objJson = new JSONObject(new Gson().toJson(purchaseOrder.getPayment()));

				payment = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderPayment.class);
				copyOrder.setPayment(payment);

			}
			
			if (purchaseOrder.getShipment() != null)
			{
				PurchaseOrderShipment shipment;
				JSONObject objJson = new JSONObject(
						new Gson().toJson(purchaseOrder.getShipment()));

				shipment = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderShipment.class);
				copyOrder.setShipment(shipment);
			}
			
			List<PurchaseOrderItem> orderItems = new ArrayList<PurchaseOrderItem>();
			for (PurchaseOrderItem item : purchaseOrder.getOrderItems())
			{
				PurchaseOrderItem item1;
				JSONObject objJson = new JSONObject(
						new Gson().toJson(item));

				item1 = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderItem.class);
				// Every copied item is marked as not a ship item, whatever it was on the source.
				item1.setIsShipItem("N");
				orderItems.add(item1);
			}
			copyOrder.setOrderItems(orderItems);

			if (purchaseOrder.getAmount() != null)
			{
				PurchaseOrderAmount amount;
				JSONObject objJson = new JSONObject(new Gson().toJson(purchaseOrder.getAmount()));

				amount = new Gson().fromJson(removeObjectFromJson(objJson, "id").toString(), PurchaseOrderAmount.class);
				copyOrder.setAmount(amount);
			}
			
			 
			List<Relation> entityRelationList = new ArrayList<Relation>();
			if (purchaseOrder.getEntityRelationList() != null)
			{
				entityRelationList = purchaseOrder.getEntityRelationList();
			}
			
			// The relation points back to the source, so the copy records where it came from.
			Relation relation = new Relation();
			relation.setEntityId(purchaseOrder.getId());
			relation.setEntityCode(purchaseOrder.getNumber());
			relation.setEntityType(purchaseOrder.getRequestType());
			relation.setEntityRelationType("COPY");
			entityRelationList.add(relation);
			copyOrder.setEntityRelationList(entityRelationList);
			
			Gson gson = new Gson();
			String domObjJSonString = gson.toJson(copyOrder).toString();

			Intent refreshIntent = new Intent(PartsReturns_template_so.this,
					PartsReturns_template_so.class);
			refreshIntent.putExtras(getIntent().getExtras());
			refreshIntent.putExtra("DOMAIN_OBJECT",
					domObjJSonString);
			refreshIntent.putExtra("META_JSON", new OfflineDataHelper()
					.getEntityFromDB(
							PartsReturns_template_so.this,
							Utils
									.getInstance()
									.getMetaStorageName(
											PartsReturns_template_so.this,
											SB_NAME)
									+ "_META_JSON"));
			refreshIntent
					.putExtra(
							"BRANDING_JSON",
							new OfflineDataHelper()
									.getEntityFromDB(
											PartsReturns_template_so.this,
											Utils
													.getInstance()
													.getMetaStorageName(
															PartsReturns_template_so.this,
															SB_NAME)
													+ "_COMP_STYLE"));
			refreshIntent
			.putExtra(
					"TEMPLATE_JSON_OBJ",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
			// IS_NEW true makes onCreate use MODE 5 and the id New, so the MODE 4 given here is
			// not the one used. The source's other extras, such as ERR_MAP, come along through
			// putExtras.
			refreshIntent.putExtra("IS_NEW",
					true);
			refreshIntent.putExtra("MODE",
					4);
			refreshIntent.putExtra("CUR_SEL_IND",
					0);
			startActivity(refreshIntent);
			finish();
		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the server to generate a parts order from this return by posting the encoded domain
	 * string to /returnOrderNew/generateOrder. execute runs it on AsyncTask's default serial
	 * executor, unlike the thread-pool calls elsewhere in this class.
	 */
	private void createOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew/generateOrder");
		bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(
				domObjJSonString));
		AsyncTaskListener callback = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							// Any non-blank short descriptions are shown in a toast, joined by
							// newlines, whether or not the call succeeded.
							if (mizeResponse
									.getMeta()
									.getAppMessages() != null
									&& mizeResponse
											.getMeta()
											.getAppMessages()
											.size() > 0) {
								String strMsg = "";
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									if (mizeResponse
											.getMeta()
											.getAppMessages()
											.get(cnt)
											.getShortDesc() != null
											&& !mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt)
													.getShortDesc()
													.trim()
													.isEmpty()) {
										if (cnt > 0) {
											strMsg = strMsg
													+ "\n";
										}
										strMsg = strMsg
												+ mizeResponse
														.getMeta()
														.getAppMessages()
														.get(cnt)
														.getShortDesc();
									}
								}
								Toast.makeText(
										PartsReturns_template_so.this,
										strMsg,
										Toast.LENGTH_SHORT)
										.show();
							}
							
							Gson gson = new Gson();
							
							// A non-success reply shows only the toast above; there is no failure
							// dialog in this flow.
							if (mizeResponse.getMeta()
									.getStatus()
									.equalsIgnoreCase(
											"SUCCESS")) {
								if (mizeResponse
										.getItems() != null) {
									
									String domObjJSonString = gson
											.toJson(mizeResponse
													.getItems()
													.get(0));
									// The reply becomes the working string of this instance as
									// well as the DOMAIN_OBJECT of the new one.
									PartsReturns_template_so.this.domObjJSonString = domObjJSonString;
									
									PurchaseOrder purchaseOrder = new Gson()
											.fromJson(
													domObjJSonString,
													PurchaseOrder.class);
									Intent refreshIntent = new Intent(
											PartsReturns_template_so.this,
											PartsReturns_template_so.class);
									refreshIntent.putExtras(getIntent()
											.getExtras());
									refreshIntent
											.putExtra(
													"DOMAIN_OBJECT",
													domObjJSonString);
									refreshIntent
											.putExtra(
													"META_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_META_JSON"));
									refreshIntent
											.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_COMP_STYLE"));
									refreshIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
									refreshIntent
											.putExtra(
													"IS_NEW",
													false);
									// MODE 3 for In_Process and 4 otherwise. No ERR_MAP is set
									// here, so an ERR_MAP already in the old intent is carried
									// over.
									if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
									{
										refreshIntent
										.putExtra(
												"MODE",
												3);
									}
									else
									{
										refreshIntent
										.putExtra(
												"MODE",
												4);
									}
									refreshIntent.putExtra(
											"STATUS_CODE",
											purchaseOrder
													.getStatus());
									refreshIntent
											.putExtra(
													"CUR_SEL_IND",
													0);
									
									startActivity(refreshIntent);
									finish();
								}
							} 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
};
		
GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(
		PartsReturns_template_so.this, bundle, callback);
		
		mAsyncTask.execute();
	}

	
	/**
	 * Moves the return to UnderInspection with import job code POImportJob by posting it, as plain
	 * Gson output, to /returnOrderNew/inspection. The toast and the restart follow createOrder,
	 * but this restart also carries ERR_MAP from the reply, and a failure opens a dialog and
	 * replaces the error map.
	 */
	private void createInspection() {
		Gson localGson = new Gson();
		PurchaseOrder updOrder = localGson.fromJson(domObjJSonString,
				PurchaseOrder.class);
		updOrder.setStatus("UnderInspection");
		updOrder.setImportJobCode("POImportJob");
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew/inspection");
		bundle.putString("postString", localGson.toJson(updOrder));
		AsyncTaskListener callback = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							if (mizeResponse
									.getMeta()
									.getAppMessages() != null
									&& mizeResponse
											.getMeta()
											.getAppMessages()
											.size() > 0) {
								String strMsg = "";
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									if (mizeResponse
											.getMeta()
											.getAppMessages()
											.get(cnt)
											.getShortDesc() != null
											&& !mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt)
													.getShortDesc()
													.trim()
													.isEmpty()) {
										if (cnt > 0) {
											strMsg = strMsg
													+ "\n";
										}
										strMsg = strMsg
												+ mizeResponse
														.getMeta()
														.getAppMessages()
														.get(cnt)
														.getShortDesc();
									}
								}
								Toast.makeText(
										PartsReturns_template_so.this,
										strMsg,
										Toast.LENGTH_SHORT)
										.show();
							}
							
							Gson gson = new Gson();
							
							if (mizeResponse.getMeta()
									.getStatus()
									.equalsIgnoreCase(
											"SUCCESS")) {
								if (mizeResponse
										.getItems() != null) {
									
									String domObjJSonString = gson
											.toJson(mizeResponse
													.getItems()
													.get(0));
									PartsReturns_template_so.this.domObjJSonString = domObjJSonString;
									
									PurchaseOrder purchaseOrder = new Gson()
											.fromJson(
													domObjJSonString,
													PurchaseOrder.class);
									Intent refreshIntent = new Intent(
											PartsReturns_template_so.this,
											PartsReturns_template_so.class);
									refreshIntent.putExtras(getIntent()
											.getExtras());
									refreshIntent
											.putExtra(
													"DOMAIN_OBJECT",
													domObjJSonString);
									refreshIntent
											.putExtra(
													"META_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_META_JSON"));
									refreshIntent
											.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_COMP_STYLE"));
									refreshIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
									refreshIntent
											.putExtra(
													"IS_NEW",
													false);
									if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
									{
										refreshIntent
										.putExtra(
												"MODE",
												3);
									}
									else
									{
										refreshIntent
										.putExtra(
												"MODE",
												4);
									}
									refreshIntent.putExtra(
											"STATUS_CODE",
											purchaseOrder
													.getStatus());
									refreshIntent
											.putExtra(
													"CUR_SEL_IND",
													0);
									// ERR_MAP is built from the reply's messages, so warnings
									// returned with a success show on the restarted screen.
									refreshIntent.putExtra("ERR_MAP",
											gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
									startActivity(refreshIntent);
									finish();
								}
							} else {
								String strMsg = "";
								
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
								
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									strMsg = strMsg
											+ mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt)
													.getShortDesc()
											+ "\n";
								}
								CommonUtilities
										.getInstance()
										.showDialog(
												PartsReturns_template_so.this,
												"",
												"Failure",
												strMsg,
												"OK");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
};
		
GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(
		PartsReturns_template_so.this, bundle, callback);
		
		mAsyncTask.execute();
	}
	
	/**
	 * Follows the same flow as createOrder, posting the encoded domain string to
	 * /returnOrderNew/createServiceOrder. After a successful restart, checkStatusNDisplayMenu
	 * hides create service order if the returned order has a ServiceOrder relation.
	 */
	private void createServiceORder() {
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", "/returnOrderNew/createServiceOrder");
		bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(
				domObjJSonString));
		AsyncTaskListener callback = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							if (mizeResponse
									.getMeta()
									.getAppMessages() != null
									&& mizeResponse
											.getMeta()
											.getAppMessages()
											.size() > 0) {
								String strMsg = "";
								for (int cnt = 0; cnt < mizeResponse
										.getMeta()
										.getAppMessages()
										.size(); cnt++) {
									if (mizeResponse
											.getMeta()
											.getAppMessages()
											.get(cnt)
											.getShortDesc() != null
											&& !mizeResponse
													.getMeta()
													.getAppMessages()
													.get(cnt)
													.getShortDesc()
													.trim()
													.isEmpty()) {
										if (cnt > 0) {
											strMsg = strMsg
													+ "\n";
										}
										strMsg = strMsg
												+ mizeResponse
														.getMeta()
														.getAppMessages()
														.get(cnt)
														.getShortDesc();
									}
								}
								Toast.makeText(
										PartsReturns_template_so.this,
										strMsg,
										Toast.LENGTH_SHORT)
										.show();
							}
							
							Gson gson = new Gson();
							
							if (mizeResponse.getMeta()
									.getStatus()
									.equalsIgnoreCase(
											"SUCCESS")) {
								if (mizeResponse
										.getItems() != null) {
									
									String domObjJSonString = gson
											.toJson(mizeResponse
													.getItems()
													.get(0));
									PartsReturns_template_so.this.domObjJSonString = domObjJSonString;
									
									PurchaseOrder purchaseOrder = new Gson()
											.fromJson(
													domObjJSonString,
													PurchaseOrder.class);
									Intent refreshIntent = new Intent(
											PartsReturns_template_so.this,
											PartsReturns_template_so.class);
									refreshIntent.putExtras(getIntent()
											.getExtras());
									refreshIntent
											.putExtra(
													"DOMAIN_OBJECT",
													domObjJSonString);
									refreshIntent
											.putExtra(
													"META_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_META_JSON"));
									refreshIntent
											.putExtra(
													"BRANDING_JSON",
													new OfflineDataHelper()
															.getEntityFromDB(
																	PartsReturns_template_so.this,
																	Utils
																			.getInstance()
																			.getMetaStorageName(
																					PartsReturns_template_so.this,
																					SB_NAME)
																			+ "_COMP_STYLE"));
									refreshIntent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
									refreshIntent
											.putExtra(
													"IS_NEW",
													false);
									if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
									{
										refreshIntent
										.putExtra(
												"MODE",
												3);
									}
									else
									{
										refreshIntent
										.putExtra(
												"MODE",
												4);
									}
									refreshIntent.putExtra(
											"STATUS_CODE",
											purchaseOrder
													.getStatus());
									refreshIntent
											.putExtra(
													"CUR_SEL_IND",
													0);
									
									startActivity(refreshIntent);
									finish();
								}
							} 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
};
		
GenericPostDataAsyncTaskPost mAsyncTask = new GenericPostDataAsyncTaskPost(
		PartsReturns_template_so.this, bundle, callback);
		
		mAsyncTask.execute();
	}

	
	/**
	 * Submits the return by saving a copy with status Pending to /returnOrderNew. domObjJSonString
	 * keeps its old status until the reply restarts the screen.
	 */
	private void placeOrder() {
		
		// convert the domObjJSonString to object 
		Gson gson = new Gson();
		PurchaseOrder curPurchaseOrder = gson.fromJson(domObjJSonString,
				PurchaseOrder.class);
		
		// modify the status code to Pending
		curPurchaseOrder.setStatus("Pending");
		
		Bundle bundle = new Bundle();
	
		bundle.putString("SERVICE_URL", "/returnOrderNew");
	
		sendAndSaveInfo(gson.toJson(curPurchaseOrder).toString(), bundle);
	}
	
	/**
	 * Saves a domain JSON to the URL in the bundle's SERVICE_URL through
	 * PartsReturnsSaveAsyncTask. The parameter shadows the field, so callers that want the field
	 * updated assign it themselves, as makeOrderShipped does. On success an info dialog shows
	 * getAlertMessage(), and its OK restarts the screen with the saved order, a MODE from its
	 * status and ERR_MAP from the reply. On failure the messages are shown and the error map is
	 * replaced.
	 */
	public void sendAndSaveInfo(final String domObjJSonString, Bundle bundle) {

		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				String s = domObjJSonString;
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				Log.e("DONE", String.valueOf(mizeResponse));
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						// The error map is replaced from the reply before the status is checked,
						// so it is current on both paths.
						setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								final String jsonString = gson.toJson(mizeResponse.getItems().get(0));
								// The saved order from the reply decides the restart's MODE and
								// STATUS_CODE. Its status is dereferenced when OK is tapped.
								PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);

								String msg = "";
								if (mizeResponse.getMeta().getAppMessages() != null) {
									List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
									for (AppMessage cuMsg : appMsgList) {

										if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
											msg = cuMsg.getShortDesc();
										}
									}
								}

								if (msg != null && msg.trim().length() > 0) {
									String s = msg + "\n" + purchaseOrder.getId() + " Saved succesfully";
								} else {
									String s = purchaseOrder.getId() + " Saved succesfully";
								}

								// The screen restarts only when OK is tapped; until then this
								// instance keeps its pre-save state.
								CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, "info",
										getAlertMessage(), "ok", new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												Intent refreshIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
												refreshIntent.putExtras(getIntent().getExtras());
												refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
												refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
												refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
												refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
												refreshIntent.putExtra("IS_NEW", false);
												if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
													refreshIntent.putExtra("MODE", 3);
												} else {
													refreshIntent.putExtra("MODE", 4);
												}
												refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
												refreshIntent.putExtra("CUR_SEL_IND", 0);
												refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
												startActivity(refreshIntent);
												finish();
											}
										}
								);
							}
						} else {
							String metaStr = "";
							setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
								metaStr = metaStr +
										mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
							}

							CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", metaStr, "OK");
						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void OnTaskInProgress(int progressIndex) {
			}
		};

		// Before sending, the string goes through getEncodedJson, is parsed with getGson() and is
		// written again by a Gson with CollectionAdapter. The body sent is therefore this
		// serialization of PurchaseOrder, not the caller's text.
		PurchaseOrder temp_OrderObj = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);

		Gson gson = new GsonBuilder()
				.registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter())
				.create();

		String jsonString = gson.toJson(temp_OrderObj).toString();
		new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * With a lock token on the order, back sends the release, and the release callback finishes
	 * the screen. Otherwise back behaves as usual.
	 */
	@Override
	public void onBackPressed() {
		if ((purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty())) {
			performEntityLockOperation(PartsReturns_template_so.this, false, true);

		} else {
			super.onBackPressed();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows all short descriptions of a serialized Meta, one per line, in an info dialog when
	 * there is at least one message. Only JSON syntax errors are caught here.
	 */
	private void handleFailureData(String jsonString) {
		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr = metaStr +
						meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {

				CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(R.string.MSG_INFO),
						metaStr, getString(R.string.MSG_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows a full-screen popup to add tracking: carrier and method dropdowns, tracking
	 * number, amount, comments and a confirmation date. Its views are kept in fields so
	 * saveNewShipmentTracking and isValidShipmentTracking can read them later. Carriers load from
	 * the ShippingCarrier catalog, and each carrier selection loads a method catalog named after
	 * it.
	 */
	private void showNewTrackingPoupUp() {
		// custom dialog
		trackingPopupDialog = new Dialog(PartsReturns_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		View dialogView = mzInflater.inflate(R.layout.shipment_tracking_popup_layout, null);
		trackingPopupDialog.setContentView(dialogView);

		shipping_carrier_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_carrier_spinner);
		shipping_method_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_method_spinner);
		LinearLayout confirmDateLayout =
				(LinearLayout) dialogView.findViewById(R.id.confirmDateLayout);

		Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
		Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
		tracking_number_edit_text = (EditText) dialogView.findViewById(R.id.tracking_number_edit_text);
		shipping_amt_edit_text = (EditText) dialogView.findViewById(R.id.shipping_amt_edit_text);
		comments_edit_text = (EditText) dialogView.findViewById(R.id.comments_edit_text);

		TextView close_popup_ttf_icon = (TextView) dialogView.findViewById(R.id.close_popup_ttf_icon);
		TextView shipping_carrier_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_ttf_downarrow_icon);
		TextView shipping_method_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_method_ttf_downarrow_icon);
		TextView confirm_date_ttf_calendar_icon = (TextView) dialogView.findViewById(R.id.confirm_date_ttf_calendar_icon);

		shipping_carrier_error_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_icon);
		shipping_method_error_icon = (TextView) dialogView.findViewById(R.id.shipping_method_error_icon);
		confirm_date_error_icon = (TextView) dialogView.findViewById(R.id.confirm_date_error_icon);
		confirm_date_view_text_view = (TextView) dialogView.findViewById(R.id.confirm_date_view_text_view);


		shipping_carrier_error_msg = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_msg);
		shipping_method_error_msg = (TextView) dialogView.findViewById(R.id.shipping_method_error_msg);
		confirm_date_error_msg = (TextView) dialogView.findViewById(R.id.confirm_date_error_msg);
		// The progress bars are found through the dialog, which searches the content view set
		// above.
		shipping_carrier_progressbar = (ProgressBar) trackingPopupDialog.findViewById(R.id.shipping_carrier_progressbar);
		shipping_method_progressbar = (ProgressBar) trackingPopupDialog.findViewById(R.id.shipping_method_progressbar);

		close_popup_ttf_icon.setTypeface(typeFace);

		shipping_carrier_ttf_downarrow_icon.setTypeface(typeFace);
		shipping_method_ttf_downarrow_icon.setTypeface(typeFace);
		confirm_date_ttf_calendar_icon.setTypeface(typeFace);

		shipping_carrier_error_icon.setTypeface(typeFace);
		shipping_method_error_icon.setTypeface(typeFace);
		confirm_date_error_icon.setTypeface(typeFace);

		shipping_carrier_ttf_downarrow_icon.setVisibility(View.VISIBLE);
		shipping_method_ttf_downarrow_icon.setVisibility(View.VISIBLE);

		trackingPopupDialog.setCancelable(true);
		trackingPopupDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);
		trackingPopupDialog.getWindow().getAttributes().windowAnimations = com.selvimex.androidutils.R.style.DialogAnimations;

		// The popup is shown before its listeners and catalogs are set up, so the dropdowns fill
		// in once the catalog loads finish.
		trackingPopupDialog.show();
		try {
			// Keeps the soft keyboard hidden when the popup opens; a failure here is only printed.
			trackingPopupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}


		close_popup_ttf_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackingPopupDialog.isShowing()) {
					trackingPopupDialog.dismiss();
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackingPopupDialog.isShowing()) {
					trackingPopupDialog.dismiss();
				}
			}
		});

		shipping_carrier_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shipping_carrier_spinner != null && shipping_carrier_spinner.isEnabled()) {
					shipping_carrier_spinner.performClick();
				}
			}
		});
		// A fresh controller is created per popup and kept in the field for the carrier selection
		// listener.
		mzDropdownController = new MZDropdownController();
		GetAsyncTaskListener shippingCarrierSpinnerListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				shipping_carrier_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
				shipping_carrier_progressbar.setVisibility(View.GONE);
				shippingCarrierCatalogItemList = dropDownModelList;

				// A blank entry goes in at position 0, so position 0 means no choice and
				// isValidShipmentTracking rejects it; four loaded carriers become five entries. A
				// null result becomes an empty list with no blank entry.
				DropdownModel emptyDropDownModel = new DropdownModel();
				emptyDropDownModel.setCode("");
				emptyDropDownModel.setName("");
				if (shippingCarrierCatalogItemList != null) {
					shippingCarrierCatalogItemList.add(0, emptyDropDownModel);
				} else {
					shippingCarrierCatalogItemList = new ArrayList<DropdownModel>();
				}

				// The adapter holds the same list object the field points to, so list positions
				// and spinner positions match.
				MZCatalogAdapter adapter = new MZCatalogAdapter(PartsReturns_template_so.this,
						com.selvimex.androidutils.R.layout.mzcatalog_item_view, shippingCarrierCatalogItemList, shipping_carrier_spinner);
				shipping_carrier_spinner.setAdapter(adapter);
			}


			@Override
			public void OnTaskInProgress(int progressVal) {
			}
		};
		// The method listener is stored in a field because every carrier selection passes it to a
		// new method-catalog load.
		shippingMethodSpinnerListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				shipping_method_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
				shipping_method_progressbar.setVisibility(View.GONE);
				shippingMethodCatalogItemList = dropDownModelList;
				DropdownModel emptyDropDownModel = new DropdownModel();
				emptyDropDownModel.setCode("");
				emptyDropDownModel.setName("");
				if (shippingMethodCatalogItemList != null) {
					shippingMethodCatalogItemList.add(0, emptyDropDownModel);
				} else {
					shippingMethodCatalogItemList = new ArrayList<DropdownModel>();
				}
				MZCatalogAdapter adapter = new MZCatalogAdapter(PartsReturns_template_so.this,
						com.selvimex.androidutils.R.layout.mzcatalog_item_view, shippingMethodCatalogItemList, shipping_method_spinner);
				shipping_method_spinner.setAdapter(adapter);

			}

			@Override
			public void OnTaskInProgress(int progressVal) {
			}
		};

		// Starts the carrier catalog load; its listener fills shippingCarrierCatalogItemList and
		// the carrier spinner.
		mzDropdownController.handleCacheCatalog(this, "ShippingCarrier", null, shippingCarrierSpinnerListener, null);

		shipping_carrier_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Selecting a carrier loads the method catalog named by its code plus
				// ShippingMethod; code XYZ loads XYZShippingMethod. The blank row at position 0
				// asks for ShippingMethod alone.
				String selectedCarrier = shippingCarrierCatalogItemList.get(i).getCode();

				String shippingMethodCatalogName = selectedCarrier + "ShippingMethod";
				mzDropdownController.handleCacheCatalog(PartsReturns_template_so.this, shippingMethodCatalogName, null, shippingMethodSpinnerListener, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		confirmDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The chosen date is written into confirm_date_view_text_view in the locale date
				// format; see MZDatePickerFragment.
				DialogFragment newFragment = new MZDatePickerFragment(PartsReturns_template_so.this, confirm_date_view_text_view);
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNewShipmentTracking();
			}
		});
	}

	/**
	 * Builds a ShipmentTracking from the popup, but only when validation passes, and saves it to
	 * /returnOrderNew/shipment/savePopup. The id is the return's id, the entity type is Return,
	 * and method and carrier are the codes at the spinners' selected positions in the parallel
	 * lists.
	 */
	public void saveNewShipmentTracking() {
		if (isValidShipmentTracking()) {
			ShipmentTracking newTracking = new ShipmentTracking();
			newTracking.setId(purchaseOrder.getId());
			newTracking.setEntityCode(purchaseOrder.getNumber());
			newTracking.setEntityType("Return");
			newTracking.setMethod(shippingMethodCatalogItemList.get(shipping_method_spinner.getSelectedItemPosition()).getCode());
			newTracking.setCarrier(shippingCarrierCatalogItemList.get(shipping_carrier_spinner.getSelectedItemPosition()).getCode());
			newTracking.setShipingAmount(shipping_amt_edit_text.getText().toString());
			newTracking.setTrackingNumber(tracking_number_edit_text.getText().toString());
			// The confirmation date is sent as the displayed, locale-formatted text.
			newTracking.setConfirmationDate(confirm_date_view_text_view.getText().toString());

			// A comment is attached only when the box has text. It is trimmed when stored, so
			// spaces alone become an empty comment.
			if (comments_edit_text.getText() != null && comments_edit_text.getText().toString() != null && comments_edit_text.getText().toString().length() > 0) {
				List<EntityComment> comments = new ArrayList<EntityComment>();
				EntityComment entCmt = new EntityComment();
				entCmt.setComments(comments_edit_text.getText().toString().trim());
				comments.add(entCmt);
				newTracking.setComments(comments);
			}
			Bundle urlBundle = new Bundle();
			urlBundle.putString("SERVICE_URL", "/returnOrderNew/shipment/savePopup");
			callSaveTrackingInfoAsync(new Gson().toJson(newTracking), urlBundle);
		}
	}

    /**
     * Saves the tracking JSON, passed as url, with PartsReturnsSaveAsyncTask and the SERVICE_URL
     * in extras. On success it asks for the lock release and retrieves the return by number
     * through PartsOrderDetailsAsyncPost. That retrieval's listener, assigned to the field before
     * the save starts, restarts the screen with the fresh order.
     */
    private void callSaveTrackingInfoAsync(String url, Bundle extras) {
        PartsOrderDetailsUpdateTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int taskStatusCode) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse response) {
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(response));

                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gs = new Gson();
                        String jsonStringTemp = gs.toJson(response.getMeta());

                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                String jsonString = gs.toJson(response.getItems().get(0));
                                PurchaseOrder salesOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);
                                String msg = "";
                                if (response.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                                            msg = cuMsg.getShortDesc();
                                        }

                                    }
                                }
                                // The toast reads the order id followed by Saved succesfully, with
                                // the short description of the last message carrying the checked
                                // error code on a line before it when there is one.
                                if (msg != null && msg.trim().length() > 0) {
                                    msg = msg + "\n" + salesOrder.getId() + " Saved succesfully";
                                } else {
                                    msg = salesOrder.getId() + " Saved succesfully";
                                }
                                Toast.makeText(PartsReturns_template_so.this, msg, Toast.LENGTH_SHORT).show();


                                Intent refreshIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);

                                Bundle extras = getIntent().getExtras();
                                refreshIntent.putExtras(extras);

                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);

                                refreshIntent.putExtra("META_JSON",
                                        new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this,
                                                Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));

                                refreshIntent.putExtra("BRANDING_JSON",
                                        new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this,
                                                Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));


                                String defJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json");

                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", defJsonStr);

                                refreshIntent.putExtra("IS_NEW", false);

                                // Here Pending also restarts in MODE 3, besides In_Process.
                                if (salesOrder.getStatus().equalsIgnoreCase("In_Process") || salesOrder.getStatus().equalsIgnoreCase("Pending")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }

                                refreshIntent.putExtra("STATUS_CODE", salesOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                // ERR_MAP is built from the retrieval reply's messages.
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));


                                startActivity(refreshIntent);
                                finish();

                            }
                        } else {
                            // A failed retrieval shows its messages through handleFailureData.
                            handleFailureData(jsonStringTemp);

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        };


        /* Saves the shipment tracking information */
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String domObjJSonString = PartsReturns_template_so.this.domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int taskStatusCode) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse response) {
                Log.e("DONE", String.valueOf(response));
                if (response != null) {
                    try {

                        if (response.getMeta() != null) {
                            new Gson();

                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // A successful save sends the lock release before fetching the
                                // order again.
                                performEntityLockOperation(PartsReturns_template_so.this, false, true);
                                String id = purchaseOrder.getNumber();
                                /* Retrieve the updated return order to refresh the domain object */
                                Bundle nBundle = new Bundle();
                                nBundle.putString("SERVICE_URL", "returnOrderNew/retrieve");
                                // No retrieval starts when the return has no number, so the screen
                                // is not refreshed in that case.
                                if (id != null) {
                                    new PartsOrderDetailsAsyncPost(PartsReturns_template_so.this, id, nBundle, PartsOrderDetailsUpdateTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                }
                            }
                            else {
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save Shipment Tracking Information.", metaStr, "OK");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        };
        new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, url, extras, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }
    /**
     * Valid when both spinners are past the blank entry at 0 and the date text is not blank. Only
     * when the input is invalid are the three error rows updated, each shown for its failing field
     * and hidden for a passing one.
     */
    private boolean isValidShipmentTracking() {
        boolean isValid = false;

        if (shipping_carrier_spinner.getSelectedItemPosition() != 0 &&
                shipping_method_spinner.getSelectedItemPosition() != 0 &&
                !confirm_date_view_text_view.getText().toString().trim().isEmpty()) {
            isValid = true;
        } else {
            if (shipping_carrier_spinner.getSelectedItemPosition() == 0) {
                shipping_carrier_error_icon.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setText("Valid Shipment Carrier is required");

            } else {
                shipping_carrier_error_icon.setVisibility(View.GONE);
                shipping_carrier_error_msg.setVisibility(View.GONE);
            }

            if (shipping_method_spinner.getSelectedItemPosition() == 0) {
                shipping_method_error_icon.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setText("Valid Shipping Method is required");

            } else {
                shipping_method_error_icon.setVisibility(View.GONE);
                shipping_method_error_msg.setVisibility(View.GONE);
            }
            if (confirm_date_view_text_view.getText().toString().trim().isEmpty()) {
                confirm_date_error_icon.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setText("Valid Confirmation Date is required");

            } else {
                confirm_date_error_icon.setVisibility(View.GONE);
                confirm_date_error_msg.setVisibility(View.GONE);
            }
        }

        return isValid;
    }
    /**
     * Opens the signature screen under request code 2018, which onActivityResult sends to its
     * default branch.
     */
    private void showSignature(){
        /*Intent for Signature Activity*/
        Intent intent = new Intent(this, MZSignatureActivity.class);
        startActivityForResult(intent, 2018);
    }
    /**
     * Builds the shipment request from the current order: the entity code from its number, the
     * entity type from requestType, and one ShipmentItem per order item with number, name, type,
     * quantity, requested amount as unit price, returnable flag and item id, plus fromEntity PO.
     * Any exception is printed, and the request is returned as far as it was filled.
     */
    private ShipmentTracking getNewShipmentRequest() {

        ShipmentTracking shipmentTracking = new ShipmentTracking();

        try {

            shipmentTracking.setEntityCode("" + purchaseOrder.getNumber());

            shipmentTracking.setEntityType(purchaseOrder.getRequestType());

            List<ShipmentItem> shipmentItemsList = new ArrayList<>();

            if (purchaseOrder.getOrderItems() != null && purchaseOrder.getOrderItems().size() > 0) {
                for (int count = 0; count < purchaseOrder.getOrderItems().size(); count++) {
                    ShipmentItem shipmentItem = new ShipmentItem();

                    shipmentItem.setItemNumber(purchaseOrder.getOrderItems().get(count).getNumber());
                    shipmentItem.setItemDescription(purchaseOrder.getOrderItems().get(count).getName());
                    shipmentItem.setItemType(purchaseOrder.getOrderItems().get(count).getType());
                    shipmentItem.setQuantity(purchaseOrder.getOrderItems().get(count).getRequestedQuantity());
                    // The unit price is the item's requested amount, so every order item needs an
                    // amount here.
                    shipmentItem.setUnitPrice(purchaseOrder.getOrderItems().get(count).getAmount().getRequestedAmount());
                    shipmentItem.setIsReturnable(purchaseOrder.getOrderItems().get(count).getIsReturnable());
                    shipmentItem.setItemId(purchaseOrder.getOrderItems().get(count).getId());

                    shipmentItemsList.add(shipmentItem);
                }
            }

            shipmentTracking.setShipmentItems(shipmentItemsList);
            shipmentTracking.setFromEntity("PO");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return shipmentTracking;

    }


    /**
     * A date picker for the popup's confirmation date that writes the chosen day into the TextView
     * it was given.
     */
    public static class MZDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        Activity context;
        TextView dateTxtView;

        /**
         * The no-argument constructor lets the framework recreate the fragment. A recreated
         * instance has no TextView, so onDateSet then does nothing.
         */
        public MZDatePickerFragment() {
        }

        public MZDatePickerFragment(Activity context, TextView textView) {
            this.context = context;
            this.dateTxtView = textView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final int year = Calendar.getInstance().get(Calendar.YEAR);
            final int month = Calendar.getInstance().get(Calendar.MONTH);
            final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (dateTxtView == null)
                return;
            // Show the chosen date in the text view
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR,year);
            // DatePickerDialog passes a 0-based month, the same convention as Calendar.MONTH, so
            // it is set unchanged.
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DAY_OF_MONTH,day);

            // The date is formatted with the locale format that DateFormatManager gives for the
            // stored activity.
            String dateString = DateFormatManager.getDateFormatForLocale(context).format(calendar.getTime());
            dateTxtView.setText(dateString);
        }
    }

    /**
     * Spinner adapter over DropdownModel entries. Each row shows the entry's name and is tagged
     * with its model. A null list yields no rows.
     */
    public class MZCatalogAdapter extends BaseAdapter {
        Context context;
        ArrayList<DropdownModel> objectList;
        MZTouchSpinner spinner;
        private LayoutInflater inflater;
        int textViewResourceId;
        TextView textView;
        TextView text_selected_Image;

        public MZCatalogAdapter(Context con, int textViewResourceId,
                                ArrayList<DropdownModel> users, MZTouchSpinner spinner) {
            context = con;
            objectList = users;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.spinner = spinner;

        }

        @Override
        public int getCount() {
            return objectList != null ? objectList.size() : 0;
        }


        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, which is how saveNewShipmentTracking maps a selection
            // back to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A row passed back by the spinner is reused; otherwise a new one is inflated from the
            // given layout.
            if (row == null) {
                row = inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text1);
            textView.setText(objectList.get(position).getName());
            text_selected_Image = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);
            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }
            if (MODE == 3) {
                text_selected_Image.setVisibility(View.GONE);
            }
            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }
            text_selected_Image.setVisibility(View.GONE);
            row.setTag(objectList.get(position));
            return row;
        }

        /**
         * Drop-down rows show the check marker on the selected row, except on the blank row at
         * position 0.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            /* Sets the view for each item of the spinner's drop-down list */
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text1);
            textView.setText(objectList.get(position).getName());
            text_selected_Image = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);
            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            } if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }
            row.setTag(objectList.get(position));
            return row;
        }

    }

}
