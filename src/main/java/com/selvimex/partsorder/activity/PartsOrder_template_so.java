/*
 * Shows one parts purchase order as a summary screen on top of the shared template activity, and
 * drives every action taken on it. onCreate parses the order from the DOMAIN_OBJECT extra, derives
 * MODE from the IS_NEW flag and the order status, may acquire an entity lock, and loads the error
 * map and the related-entity count. domObjJSonString is the working copy of the order:
 * status-changing actions parse it into purchaseOrder, write the new status back, and post it
 * through sendAndSaveInfo or cancelPO. On success they relaunch this activity with the server's
 * copy and finish. The edit screen, parts catalog and reject-reasons screen report back through
 * onActivityResult, and the lock is released on back or home.
 */
package com.selvimex.partsorder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.contact.ContactHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.purchaseorder.PurchaseOrderTracking;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.asynctask.ShipmentTrackingAsyncTask;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.asynctask.PartsOrderSaveAsyncTask;
import com.selvimex.partsorder.asynctask.TrackingAsyncTask;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsOrder_template_so extends MZActivity_template_SO {

    /**
     * Request code used by launchPartsCatalog and matched in onActivityResult, where the returned
     * pick list is turned into order items and appended to the working order. It only has to
     * differ from the other request codes started here (225, 21888, 2018), since onActivityResult
     * picks its branch on this value alone.
     */
    private static final int IMPORT_PARTS_CATALOG = 2016;
    private Gson globalGson;

    /**
     * Counters written only by updateMetaObjectForDomain, which resets them for each section group
     * and section. Both are 1-based positions: the first group sets sgInd to 1, and the first
     * section inside a group sets secIndex to 1. They are stamped onto each section as it is
     * processed, so they hold meaningful values only during that walk.
     */
    int secIndex;
    int sgInd;

    /**
     * Recreated each time the tracking popup opens. It first loads the carrier catalog, then loads
     * a method catalog each time a carrier is picked, handing each result to the matching spinner
     * listener below.
     */
    MZDropdownController mzDropdownController = null;
    MZTouchSpinner shipping_carrier_spinner;
    MZTouchSpinner shipping_method_spinner;
    /**
     * Backs the shipping method spinner. After a load it holds a blank entry at index 0 followed
     * by the catalog items, so spinner positions map straight to list indexes.
     * saveNewShipmentTracking reads the code at the spinner's selected position, so this list and
     * the spinner adapter must always be replaced together.
     */
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    EditText tracking_number_edit_text;
    EditText shipping_amt_edit_text;
    EditText comments_edit_text;

    ProgressBar shipping_carrier_progressbar;
    ProgressBar shipping_method_progressbar;
    /**
     * Kept as a field rather than a local because the carrier selection listener reuses it for
     * every method catalog reload, one per carrier change, while the popup is open.
     */
    GetAsyncTaskListener shippingMethodSpinnerListener = null;

    /**
     * Target of the date picker in the tracking popup. isValidShipmentTracking treats blank text
     * here as a missing confirmation date, and saveNewShipmentTracking sends the text as it is, in
     * the locale format the picker wrote.
     */
    TextView confirm_date_view_text_view;
    /**
     * Group name for the PURCHASE_ORDER area, compared with "dealer" in onCreate so that a Pending
     * order opens in MODE 3 for that group.
     */
    String currentUser;
    /**
     * Rebuilt on every call to showNewTrackingPoupUp; the close and cancel handlers dismiss
     * whichever dialog this field refers to at that moment.
     */
    Dialog trackingPopupDialog = null;

    // Error Messages start
    TextView shipping_carrier_error_icon;
    /**
     * These views belong to the most recently built tracking popup and are reassigned on each
     * popup; isValidShipmentTracking shows or hides them per field.
     */
    TextView shipping_method_error_icon;
    TextView confirm_date_error_icon;
    TextView shipping_carrier_error_msg;
    TextView shipping_method_error_msg;
    TextView confirm_date_error_msg;
    // Error Messages end

    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;


    /**
     * Delegates to performButtonClick, which acts only on views tagged with an MZMetaField, so the
     * listener can be set on any generated button without other checks.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            performButtonClick(view);

        }
    };


    /**
     * onCreate first assigns SB_NAME, purchaseOrder, entityId, entityStatus and a first MODE, and
     * only then calls super.onCreate. MODE is computed a second time after the super call, with a
     * wider list of statuses, so the first value holds only while the base class setup runs. Lock
     * handling, the error map and the related count all come after the second MODE is known.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        SB_NAME = "PURCHASE_ORDER";
        // Precondition: the DOMAIN_OBJECT extra must hold an order JSON. The lines below call
        // getId() and getStatus() on the result directly, so a missing or empty extra stops the
        // activity here.
        purchaseOrder = getGson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        // Group name used for the dealer check in the second MODE pass.
        currentUser = Utils.getInstance().getGroupName(this, "PURCHASE_ORDER");
        entityId = "" + purchaseOrder.getId();
        // Status text shown in the title comes from the OrderStatus catalog, so a raw code such as
        // "In_process" is replaced by its catalog display name.
        entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "OrderStatus", purchaseOrder.getStatus());

        // First MODE pass, valid only during super.onCreate. IS_NEW gives 5. Otherwise the
        // statuses In_process, Rejected and InProcess, compared without case, give 3, and every
        // other status gives 4. For example, "Draft" gives 4 and "REJECTED" gives 3. A null status
        // fails at the first equalsIgnoreCase call.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        } else {
            if (purchaseOrder != null && (purchaseOrder.getStatus().equalsIgnoreCase("In_process") || purchaseOrder.getStatus().equalsIgnoreCase("Rejected") || purchaseOrder.getStatus().equalsIgnoreCase("InProcess"))) {
                MODE = 3;
            } else {
                MODE = 4;
            }
        }

        // The user organization type cross-reference is fetched only while ContactHandler holds no
        // list. The list callback stores the result on the singleton, so later screens in the same
        // process skip the request.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {

                // The MizeResponse overload is deliberately empty. Only the list callback stores
                // values, so a response that arrives through this overload leaves the singleton
                // unset and the request is repeated next time.
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
        }

        // super.onCreate runs between the two MODE passes. The recents entry below reads
        // domObjJSonString, which is used only after this call.
        super.onCreate(savedInstanceState);
        // Records the order in the offline recents list under the SB_PARTS_ORDER key with the view
        // action code, passing the order number, the working JSON and the created and updated
        // dates.
        new OfflineDataHelper().saveOrUpdateToRecents(this, "" + purchaseOrder.getNumber(), "SB_PARTS_ORDER", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, purchaseOrder.getCreatedDate(), purchaseOrder.getUpdatedDate());

        // Second and final MODE pass. IS_NEW still gives 5 and also sets entityId to "New". MODE 3
        // now covers In_process, InProcess, Rejected, Shipped, Cancelled and Deleted, plus Pending
        // when currentUser equals "dealer". For example, a Pending order opened by the "Dealer"
        // group gives 3, and the same order opened by any other group gives 4.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            if (purchaseOrder != null && (purchaseOrder.getStatus().equalsIgnoreCase("In_process") || (purchaseOrder.getStatus().equalsIgnoreCase("pending") && currentUser.equalsIgnoreCase("dealer")) || purchaseOrder.getStatus().equalsIgnoreCase("Shipped") || purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") || purchaseOrder.getStatus().equalsIgnoreCase("Deleted") || purchaseOrder.getStatus().equalsIgnoreCase("Rejected") || purchaseOrder.getStatus().equalsIgnoreCase("InProcess"))) {
                MODE = 3;
            } else {
                MODE = 4;
            }
        }

        // Only MODE 4 takes part in locking. If the order already carries a non-blank lock token,
        // it is treated as a lock this user holds: the token is stored so the back and home paths
        // can release it. Otherwise an acquire request is sent, and entityLockAsyncTaskListenerPO
        // handles the reply.
        if (MODE == 4 && purchaseOrder != null) {
            if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
            } else {
                performEntityLockOperation(this, true, false);
            }
        }

        // Initializing the error message
        if (getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP") != null) {
            // ERR_MAP maps a field key to the AppMessage shown for that field.
            // getIntent().getExtras() must be non-null for the check above to run, which holds
            // because DOMAIN_OBJECT is always read first.
            errorMsgMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
            }.getType());
        }

        // Called even when no ERR_MAP extra was present, in which case whatever errorMsgMap
        // already held is passed through. updateErrorCount then refreshes the badge from the
        // stored map.
        setErrorMsgMap(errorMsgMap);
        updateErrorCount(getErrorMsgMap());

        // Tapping the error count card lists every stored message. The map is read when the card
        // is tapped, not when the listener is set, so later changes to the map are shown.
        errorCountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showErrorList(PartsOrder_template_so.this, (HashMap<String, AppMessage>) getErrorMsgMap());
            }
        });

        // The related-entity count is fetched only for orders that already have an id. New orders
        // keep whatever count text the layout starts with.
        if (purchaseOrder != null && purchaseOrder.getId() != null) {
            retrieveRelatedEntityDetails("" + purchaseOrder.getId(), purchaseOrder.getRequestType());
        }

    }

    //refresh important cards info area
    @Override
    public void loadSummaryCards() {
        // Rebuilds the summary area from purchaseOrder in this order: the date label and value, a
        // pager with one card per order item, the order info card, and the signature card when
        // attachments exist. The label reads "Date", or "Created Date" when checkBlueStar() is
        // true, even though the value may still come from the order date.
        totalAmtTxt.setText("Date");

        if (checkBlueStar()) {
            totalAmtTxt.setText("Created Date");
        }

        // The card container is cleared first because this method runs again after edits and after
        // a failed lock; without the clear, cards would stack on each refresh.
        other_card_layout.removeAllViews();
        if (purchaseOrder != null) {
            // The date shown is the order date when non-blank, otherwise the created date when
            // non-blank, otherwise "N/A". getFormattedDate returns its input unchanged, so the
            // server's string is shown as it is.
            if (purchaseOrder.getOrderDate() != null && purchaseOrder.getOrderDate().trim().length() > 0) {
                totalAmountValueText.setText(getLargeText(getFormattedDate(purchaseOrder.getOrderDate())));
            } else if (purchaseOrder.getCreatedDate() != null && purchaseOrder.getCreatedDate().trim().length() > 0) {
                totalAmountValueText.setText(getLargeText(getFormattedDate(purchaseOrder.getCreatedDate())));
            } else {
                totalAmountValueText.setText(getLargeText("N/A"));
            }

            ArrayList<View> poViewsList = new ArrayList<>();

            // The pager adapter is replaced only when there is at least one item. With zero items
            // the pager keeps whatever adapter it had before.
            if (purchaseOrder.getOrderItems() != null && purchaseOrder.getOrderItems().size() > 0) {
                for (int index = 0; index < purchaseOrder.getOrderItems().size(); index++) {
                    LinearLayout detailsCardLyout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_details_card_layout, null);
                    updatePOdata(detailsCardLyout, purchaseOrder.getOrderItems().get(index), index);
                    poViewsList.add(detailsCardLyout);
                }
                srCardsAdapter = new CardsPagerAdapter(this, poViewsList);
                sr_card_pager.setAdapter(srCardsAdapter);
            }

            LinearLayout orderInfoLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.po_orderinfo_layout, null);
            updateOrderInfo(orderInfoLayout, purchaseOrder);
            other_card_layout.addView(orderInfoLayout);

            // The signature card is added whenever the order has attachments. The image is loaded
            // from the first attachment whose type is "Signature", and the loop stops there; if no
            // attachment has that type, the card is still added with no image loaded.
            final LinearLayout signature_layout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);

            if (purchaseOrder != null && purchaseOrder.getAttachments() != null && purchaseOrder.getAttachments().size() > 0) {
                CardView view = (CardView) signature_layout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                for (int i = 0; i < purchaseOrder.getAttachments().size(); i++) {
                    if (purchaseOrder.getAttachments().get(i).getType().equalsIgnoreCase("Signature")) {
                        ImageView imgCustomerSignature = (ImageView) signature_layout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                        // Download URL: base URL + "/attachment/file?fileName=" + the attachment
                        // name + "&generatedFileName=" + the attachment url, with no encoding. For
                        // example, name "sig.png" and url "abc123" give
                        // ".../attachment/file?fileName=sig.png&generatedFileName=abc123".
                        String loadURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName=" + purchaseOrder.getAttachments().get(i).getName() + "&generatedFileName=" + purchaseOrder.getAttachments().get(i).getUrl();
                        Glide.with(this).load(loadURL).into(imgCustomerSignature);
                        break;
                    }
                }
                other_card_layout.addView(signature_layout);
            }
        }
    }

    /**
     * Enlarges the whole text to 1.2 times its size with one span. Null input returns null, and
     * setText(null) then shows an empty view.
     */
    public CharSequence getLargeText(String inText) {
        SpannableString updText = null;
        if (inText != null) {
            updText = new SpannableString(inText);
            updText.setSpan(new RelativeSizeSpan(1.2f), 0, inText.length(), 0);
        }
        return updText;
    }

    /**
     * Fills the four title and value rows of the order info card. The requester is read directly
     * on three lines, so an order without a requester fails here. The location type shows the
     * PurchaseOrderLocationType catalog name for the requester's beTypeCode rather than the raw
     * code.
     */
    private void updateOrderInfo(LinearLayout orderInfoLayout, PurchaseOrder purchaseOrder) {
        TextView po_orderinfo_line1_value = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line1_value);
        TextView po_orderinfo_line2_value = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line2_value);
        TextView po_orderinfo_line3_value = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line3_value);
        TextView po_orderinfo_line4_value = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line4_value);
        TextView po_orderinfo_line1_title = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line1_title);
        TextView po_orderinfo_line2_title = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line2_title);
        TextView po_orderinfo_line3_title = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line3_title);
        TextView po_orderinfo_line4_title = (TextView) orderInfoLayout.findViewById(R.id.po_orderinfo_line4_title);
        po_orderinfo_line1_title.setText("Order Type");
        po_orderinfo_line2_title.setText("Location Type");
        po_orderinfo_line3_title.setText("Location #");
        po_orderinfo_line4_title.setText("Location Name");
        po_orderinfo_line1_value.setText(purchaseOrder.getType());
        po_orderinfo_line2_value.setText(CatalogUtils.getInstance().getNameFromCatalog(this, "PurchaseOrderLocationType", purchaseOrder.getRequester().getBeTypeCode()));
        po_orderinfo_line3_value.setText(purchaseOrder.getRequester().getBeCode());
        po_orderinfo_line4_value.setText(purchaseOrder.getRequester().getBeName());
    }

    /**
     * Binds one pager card for the item at a 0-based index. The counter shows index + 1 of the
     * item total, so index 0 of three items reads "1 of 3". Tapping anywhere on the card opens the
     * edit screen at group 1, child 0, whichever item was tapped.
     */
    private void updatePOdata(LinearLayout detailsCardLyout, final PurchaseOrderItem purchaseOrderItem, int index) {

        detailsCardLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(1, 0);
            }
        });

        // Captured as final so the info icon's click handler can read it later.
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

        final String tenantCode = purchaseOrderItem.getTenantCode();

        // The info icon opens product details for items of type Product, using the tenant code and
        // item number, and part details for items of type Part, using the item number. Other types
        // do nothing. It does nothing at all when checkBlueStar() is true. The icon is visible
        // only for those two types (below), so a null type is never reached through a tap.
        serialInfoIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBlueStar()) {
                    if (orderItemType.equalsIgnoreCase("Product")) {
                        launchProductInfo(tenantCode, purchaseOrderItem.getNumber());
                    } else if (orderItemType.equalsIgnoreCase("Part")) {
                        launchPartInfo(purchaseOrderItem.getNumber());
                    }
                }
            }
        });

        if ((orderItemType != null) && (orderItemType.equalsIgnoreCase("Product") || orderItemType.equalsIgnoreCase("Part"))) {
            serialInfoIconTxt.setVisibility(View.VISIBLE);
        } else {
            serialInfoIconTxt.setVisibility(View.GONE);
        }

        // The client-specific check overrides the visibility just computed, so the info icon stays
        // hidden for that client whatever the item type.
        if (checkBlueStar()) {
            serialInfoIconTxt.setVisibility(View.GONE);
        }

        so_details_card_type_text.setText(purchaseOrderItem.getType());
        so_details_card_item_num_text.setText(purchaseOrderItem.getNumber());
        so_details_card_qty_text.setText(purchaseOrderItem.getRequestedQuantity());
        // The item amount must be non-null; its total amount is shown as the server sent it.
        so_details_card_amt_text.setText(purchaseOrderItem.getAmount().getTotalAmount());
        sr_count_text.setText((index + 1) + " of " + purchaseOrder.getOrderItems().size());

        // Client-specific layout: shows the name row, hides the "x of y" counter and the info
        // icon, relabels the fields, shows the item source in the type slot, and blanks the amount
        // value. It runs after the generic binding, so it overwrites those texts.
        if (checkBlueStar()) {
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
     * Fetches one part by code, but only when the network is reachable; otherwise it shows the
     * network dialog. On SUCCESS with items, the first item is serialized into the "partObj" extra
     * and PartInformationActivity is opened, marked as coming from another screen. Non-success
     * responses are dropped without a message.
     */
    private void launchPartInfo(final String partCode) {
        AsyncTaskListener partDetailListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = getGson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            try {
                                // get(0) on an empty item list throws, and the catch below absorbs
                                // it, so an empty success response simply opens nothing.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                Intent infointent = new Intent(PartsOrder_template_so.this, PartInformationActivity.class);
                                infointent.putExtra("partObj", jsonString);
                                infointent.putExtra("part_code", partCode);
                                infointent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                                infointent.putExtra("isFromOtherSB", true);
                                startActivity(infointent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        Bundle reqBundle = new Bundle();
        reqBundle.putString("code", partCode);

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new GetPartInfoAsyncPost(this, reqBundle, partDetailListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.INFO), getString(R.string.Label_netWorkMsg), getString(R.string.OK));
        }
    }


    /**
     * Fetches product details by model number and tenant code. Unlike the part lookup, there is no
     * connectivity check before the request. On success, the items are re-serialized into a
     * JSONArray, and the first element is passed as JSON_STRING with isFromSO set to true.
     */
    private void launchProductInfo(String m_tenantCode, String m_modelNum) {
        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    try {
                        String jsonString = getGson().toJson(mizeResponse.getItems());
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);

                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.getJSONObject(0);

                                if (jsonObj != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);

                                    // The product details screen is reached through an intent
                                    // action name read from the "ACTIVITY_PRODUCT_DETAILS"
                                    // property, not through a class reference.
                                    String intentName = Utils.getInstance().getIntentProperty(PartsOrder_template_so.this, "ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    // setPackage limits the implicit intent to activities of this
                                    // app, so no other installed app can answer the action name.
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
        };
        Bundle bundle = new Bundle();
        bundle.putString("model", m_modelNum);
        bundle.putString("tenantCode", m_tenantCode);
        new GetProductInfoAsyncTaskPost(this, bundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }


    //loading total card info
    @Override
    public void showTotalAmountDetailsDialog() {

    }

    /**
     * Refreshes the header for the current order and MODE. The large value is the currency symbol
     * followed by the order total, for example "$" and "12.50" giving "$12.50", or the symbol
     * followed by "0.00" when there is no amount. The status badges are hidden, and the three
     * round action buttons are labelled and wired. It runs again after edits and after a failed
     * lock, and each run replaces the earlier listeners.
     */
    @Override
    public void udateUIForStaus() {
        imgView.setVisibility(View.VISIBLE);

        if (purchaseOrder != null && purchaseOrder.getAmount() != null && purchaseOrder.getAmount().getTotalAmount() != null) {
            customerNameTxt.setText(getVeryLargeText(curSymbol + purchaseOrder.getAmount().getTotalAmount()));
        } else {
            customerNameTxt.setText(getVeryLargeText(curSymbol + "0.00"));
        }
        customerAddressTxt.setText("Total Amt.");

        techStatusBadgeLayout.setVisibility(View.GONE);
        soStatusBadgeLayout.setVisibility(View.GONE);
        entityStatusBadgeLayoutCenter.setVisibility(View.GONE);

        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {
            entityStatusTxtCenter.setText(purchaseOrder.getStatus());
        }

        summary_title_text.setVisibility(View.VISIBLE);

        textRoundActionName1.setText("Add Items");
        textRoundActionName2.setText("New Shipment");
        textRoundActionName3.setText("New Tracking");

        textRoundActionIcon1.setText(getResources().getString(R.string.icon_add));
        textRoundActionIcon2.setText(getResources().getString(R.string.icon_add));
        textRoundActionIcon3.setText(getResources().getString(R.string.icon_add));

        // MODE 3 hides Add Items. This method never makes that button visible again, so once
        // hidden in this activity it stays hidden until the screen is relaunched.
        if (MODE == 3) {
            roundAcionLayout1.setVisibility(View.GONE);
        }

        // New Shipment is shown only when all of these hold: the order has an id greater than 0,
        // the access rules allow it for the current status, and errorSeverity is non-null and at
        // most 3. For example, severity 3 shows the button, while severity 4 or a null severity
        // hides it.
        if ((purchaseOrder != null) && (purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_NEW_SHIPMENT", "PARTS_ORDER_NEW_SHIPMENT_STATUS", purchaseOrder.getStatus())) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3) {
            roundAcionLayout2.setVisibility(View.VISIBLE);
        } else {
            roundAcionLayout2.setVisibility(View.GONE);
        }

        // New Tracking uses the same gate as New Shipment, but with its own access keys.
        if ((purchaseOrder != null) && (purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_NEW_SHIPMENT_TRACKING", "PARTS_ORDER_NEW_SHIPMENT_TRACKING_STATUS", purchaseOrder.getStatus())) && purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3) {
            roundAcionLayout3.setVisibility(View.VISIBLE);
        } else {
            roundAcionLayout3.setVisibility(View.GONE);
        }

        // Add Items opens the edit screen at group 1, child 0, the same target as tapping an item
        // card.
        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                loadDetailsScreen(1, 0);
            }
        });

        // New Shipment first fetches the order's shipment details; launchNewShipment runs only
        // after a successful reply with items.
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Log.e("textRoundActionIcon2", "textRoundActionIcon2 clicked");
                //Show New Shipment screen built from the New Shipment meta-json
                getShipmentTrackingDetails();
            }
        });

        // Opens the tracking entry popup, which builds a fresh dialog on each tap.
        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Log.e("textRoundActionIcon3", "New Tracking clicked");
                showNewTrackingPoupUp();
            }
        });

        //Client specific changes start
        if (checkBlueStar()) {
            // Client-specific header: the requester's code and name replace the total amount, and
            // the summary title and all three round actions are hidden. The related-entities card
            // opens the details screen at the position getScreenPosition returns for it, and only
            // when the order number is non-empty.
            customerNameTxt.setText(purchaseOrder.getRequester().getBeCode());
            customerAddressTxt.setText(purchaseOrder.getRequester().getBeName());
            summary_title_text.setVisibility(View.GONE);
            roundAcionLayout1.setVisibility(View.GONE);
            roundAcionLayout2.setVisibility(View.GONE);
            roundAcionLayout3.setVisibility(View.GONE);
            relatedEntitiesCard.setTag("Related");
            relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (purchaseOrder != null && purchaseOrder.getNumber() != null && !purchaseOrder.getNumber().isEmpty()) {
                        loadDetailsScreen(getScreenPosition(view), 0);
                    }
                }
            });
        }
        //Client specific changes end.
    }

    /**
     * Loads the new shipment meta from the new_shipment_meta.json asset. It expects hits.total to
     * be greater than 0 and reads hits.hits[0]._source, caching its meta-json, catalog-defn and
     * lookup-defn in the offline store under the NEW_SHIPMENT storage name. Any parse error is
     * swallowed and leaves newShipmentMetaObj null; its section groups are read later in this
     * method, so a failed parse stops the launch there.
     */
    private void launchNewShipment(String shipmentDomainJsonStr) {

        String NEW_SHIPMENT_SB_NAME = "NEW_SHIPMENT";
        MZMetaSummary newShipmentMetaObj = null;
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_meta.json");
        Log.v("From JSON-SERVER", server_response);

        try {
            JSONObject hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");

                // Parsing the meta-json
                if (sourceJSObj.has("meta-json")) {
                    newShipmentMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_META_JSON"), sourceJSObj.getJSONObject("meta-json").toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_CATALOG_DEFN"), sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, NEW_SHIPMENT_SB_NAME) + "_LOOKUP_DEFN"), sourceJSObj.getJSONObject("lookup-defn").toString());
                }
            }
        } catch (Exception e) {
            // Do nothing
        }

        // The ShipmentTracking is parsed from domObjJSonString, the order's working JSON, so only
        // the order fields whose names match ShipmentTracking carry over. Its comments are then
        // reset to an empty list.
        ShipmentTracking shipmentTracking = getGson().fromJson(domObjJSonString, ShipmentTracking.class);
        List<EntityComment> entityComments = new ArrayList<>();
        EntityComment entityComment = new EntityComment();
        shipmentTracking.setComments(entityComments);

        String shipmentJson = getGson().toJson(shipmentTracking);

        // The shipment meta is expanded for repeatable sections against the shipment JSON before
        // use. The expanded section groups and the JSON are also handed to MZDataController, and
        // NewShipmentActivity then opens as a new record in MODE 5 with the branding and template
        // assets.
        updateMetaForGivenEntity(shipmentJson, newShipmentMetaObj);

        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(newShipmentMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(shipmentJson);

        Intent intent = new Intent(this, NewShipmentActivity.class);
        intent.putExtra("DOMAIN_OBJECT", shipmentJson);
        intent.putExtra("META_JSON", getGson().toJson(newShipmentMetaObj));
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_tenplate.json"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        startActivity(intent);
    }

    /**
     * Runs the repeatable-section expansion on the given meta, working on that object in place.
     * Any failure is printed and swallowed, including the UIException for a null meta or null
     * section groups, and the meta keeps whatever changes were made before the failure.
     */
    public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj) {

        MZDomainUtils.getInstance(m_domObjJSonString);
        try {
            updateMetaObjectForDomain(m_warrantySummaryMetaObj, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen tracking popup on every call and points the view fields at the new
     * popup's views, so validation and save always act on the latest one. It loads the carrier
     * catalog at once. Picking a carrier loads the catalog named by the carrier code followed by
     * "ShippingMethod"; for example, code "X" loads "XShippingMethod". Save validates the form and
     * then posts the tracking entry.
     */
    private void showNewTrackingPoupUp() {
        trackingPopupDialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        View dialogView = mzInflater.inflate(R.layout.shipment_tracking_popup_layout, null);
        trackingPopupDialog.setContentView(dialogView);
        shipping_carrier_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_carrier_spinner);
        shipping_method_spinner = (MZTouchSpinner) dialogView.findViewById(R.id.shipping_method_spinner);
        LinearLayout confirmDateLayout = (LinearLayout) dialogView.findViewById(R.id.confirmDateLayout);

        Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
        Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);

        tracking_number_edit_text = (EditText) dialogView.findViewById(R.id.tracking_number_edit_text);
        shipping_amt_edit_text = (EditText) dialogView.findViewById(R.id.shipping_amt_edit_text);
        comments_edit_text = (EditText) dialogView.findViewById(R.id.comments_edit_text);

        TextView close_popup_ttf_icon = (TextView) dialogView.findViewById(R.id.close_popup_ttf_icon);
        TextView shipping_carrier_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_ttf_downarrow_icon);
        TextView shipping_method_ttf_downarrow_icon = (TextView) dialogView.findViewById(R.id.shipping_method_ttf_downarrow_icon);
        TextView confirm_date_ttf_calendar_icon = (TextView) dialogView.findViewById(R.id.confirm_date_ttf_calendar_icon);

        // Error Messages start
        shipping_carrier_error_icon = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_icon);
        shipping_method_error_icon = (TextView) dialogView.findViewById(R.id.shipping_method_error_icon);
        confirm_date_error_icon = (TextView) dialogView.findViewById(R.id.confirm_date_error_icon);
        confirm_date_view_text_view = (TextView) dialogView.findViewById(R.id.confirm_date_view_text_view);

        shipping_carrier_error_msg = (TextView) dialogView.findViewById(R.id.shipping_carrier_error_msg);
        shipping_method_error_msg = (TextView) dialogView.findViewById(R.id.shipping_method_error_msg);
        confirm_date_error_msg = (TextView) dialogView.findViewById(R.id.confirm_date_error_msg);
        // Error Messages end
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

        // The popup can be dismissed with back. The soft keyboard state is set to hidden after
        // show(); any failure there is printed and ignored, so the popup still appears.
        trackingPopupDialog.setCancelable(true);
        trackingPopupDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);
        trackingPopupDialog.getWindow().getAttributes().windowAnimations = com.selvimex.androidutils.R.style.DialogAnimations;
        trackingPopupDialog.show();
        try {
            trackingPopupDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Button Clicks
        close_popup_ttf_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (trackingPopupDialog.isShowing()) {
                    trackingPopupDialog.dismiss();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trackingPopupDialog.isShowing()) {
                    trackingPopupDialog.dismiss();
                }
            }
        });

        // The down arrow opens the carrier list only while the spinner exists and is enabled.
        shipping_carrier_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipping_carrier_spinner != null && shipping_carrier_spinner.isEnabled()) {
                    shipping_carrier_spinner.performClick();
                }
            }
        });

        mzDropdownController = new MZDropdownController();
        GetAsyncTaskListener shippingCarrierSpinnerListener = new GetAsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                shipping_carrier_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            // The carrier list gets a blank entry at index 0, so position 0 means "no carrier
            // chosen"; isValidShipmentTracking depends on this. When the catalog returns null, an
            // empty list without the blank entry is used, and the spinner then has no rows.
            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropDownModelList, CatalogDefn curCatDefn) {
                shipping_carrier_progressbar.setVisibility(View.GONE);
                shippingCarrierCatalogItemList = dropDownModelList;

                DropdownModel emptyDropDownModel = new DropdownModel();
                emptyDropDownModel.setCode("");
                emptyDropDownModel.setName("");


                if (shippingCarrierCatalogItemList != null) {
                    shippingCarrierCatalogItemList.add(0, emptyDropDownModel);
                } else {
                    shippingCarrierCatalogItemList = new ArrayList<DropdownModel>();
                }

                MZCatalogAdapter adapter = new MZCatalogAdapter(PartsOrder_template_so.this, com.selvimex.androidutils.R.layout.mzcatalog_item_view, shippingCarrierCatalogItemList, shipping_carrier_spinner);
                shipping_carrier_spinner.setAdapter(adapter);
            }
        };


        shippingMethodSpinnerListener = new GetAsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                shipping_method_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            // The method list follows the same rule as the carrier list: a blank entry at index 0
            // when items arrive, an empty list when the catalog returns null. Each reload replaces
            // both the list and the spinner adapter, so the method selection resets whenever the
            // carrier changes.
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

                MZCatalogAdapter adapter = new MZCatalogAdapter(PartsOrder_template_so.this, com.selvimex.androidutils.R.layout.mzcatalog_item_view, shippingMethodCatalogItemList, shipping_method_spinner);
                shipping_method_spinner.setAdapter(adapter);
            }
        };

        // The carrier catalog request starts as soon as the popup opens; the method catalog waits
        // for a carrier selection.
        mzDropdownController.handleCacheCatalog(PartsOrder_template_so.this, "ShippingCarrier", null, shippingCarrierSpinnerListener, null);

        // Also runs for the blank entry at position 0, which requests a catalog named only
        // "ShippingMethod". The list is read by position, so the carrier list must already hold
        // the adapter's items when this fires.
        shipping_carrier_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedCarrier = shippingCarrierCatalogItemList.get(position).getCode();
                String shippingMethodCatalogName = selectedCarrier + "ShippingMethod";
                mzDropdownController.handleCacheCatalog(PartsOrder_template_so.this, shippingMethodCatalogName, null, shippingMethodSpinnerListener, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens a date picker that writes the chosen date, in the locale date format, into the
        // confirmation date view.
        confirmDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new MZDatePickerFragment(PartsOrder_template_so.this, confirm_date_view_text_view);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNewShipmentTracking();
            }
        });
    }

    /**
     * Builds the tracking entry only after validation passes. It takes the order id and number,
     * entity type "Order", the carrier and method codes at the selected spinner positions, and the
     * raw text of the amount, tracking number and confirmation date. A comment is attached only
     * when non-empty and is sent trimmed. The entry is posted to /orderNew/shipment/savePopup.
     */
    public void saveNewShipmentTracking() {
        if (isValidShipmentTracking()) {
            ShipmentTracking newTracking = new ShipmentTracking();
            newTracking.setId(purchaseOrder.getId());
            newTracking.setEntityCode(purchaseOrder.getNumber());
            newTracking.setEntityType("Order");
            newTracking.setMethod(shippingMethodCatalogItemList.get(shipping_method_spinner.getSelectedItemPosition()).getCode());
            newTracking.setCarrier(shippingCarrierCatalogItemList.get(shipping_carrier_spinner.getSelectedItemPosition()).getCode());
            newTracking.setShipingAmount(shipping_amt_edit_text.getText().toString());
            newTracking.setTrackingNumber(tracking_number_edit_text.getText().toString());
            newTracking.setConfirmationDate(confirm_date_view_text_view.getText().toString());

            if (comments_edit_text.getText() != null && comments_edit_text.getText().toString() != null && comments_edit_text.getText().toString().length() > 0) {
                List<EntityComment> comments = new ArrayList<>();
                EntityComment entCmt = new EntityComment();
                entCmt.setComments(comments_edit_text.getText().toString().trim());
                comments.add(entCmt);
                newTracking.setComments(comments);
            }

            Bundle urlBundle = new Bundle();
            urlBundle.putString("SERVICE_URL", "/orderNew/shipment/savePopup");
            callSaveTrackingInfoAsync(getGson().toJson(newTracking), urlBundle);
        }
    }

    /**
     * Runs two chained requests. The save task posts the tracking entry. On SUCCESS its listener
     * releases the entity lock and re-reads the order through orderNew/retrieve by order number,
     * passing PartsOrderDetailsUpdateTaskListener, which relaunches the screen with the fresh
     * order. That field must be assigned before the save task starts, since the save listener
     * reads it when the save completes.
     */
    private void callSaveTrackingInfoAsync(String reqString, final Bundle bundle) {

        PartsOrderDetailsUpdateTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Toast text: if any app message carries the error code checked
                                // here, its short description comes first (the last match wins),
                                // followed by a newline and "<number> Saved succesfully". For
                                // example, "Stock low\nPO12 Saved succesfully".
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                PurchaseOrder purchaseOrder = getGson().fromJson(jsonString, PurchaseOrder.class);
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
                                    msg = msg + "\n" + purchaseOrder.getNumber() + " Saved succesfully";
                                } else {
                                    msg = purchaseOrder.getNumber() + " Saved succesfully";
                                }
                                Toast.makeText(PartsOrder_template_so.this, msg, Toast.LENGTH_SHORT).show();

                                // Relaunches this screen with the retrieved order and the cached
                                // meta and branding for SB_NAME, then finishes the current
                                // instance, so the screen never shows stale data after a save.
                                Intent refreshIntent = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_META_JSON")));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_COMP_STYLE")));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrder_template_so.this, "empty_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // The MODE extra is 3 for In_Process or Pending and 4 for every
                                // other status, compared without case.
                                if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process") || purchaseOrder.getStatus().equalsIgnoreCase("Pending")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }
                                refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                // The relaunch gets a fresh error map built from this response's
                                // app messages, not the map the current screen holds.
                                refreshIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(refreshIntent);
                                finish();
                            }
                        } else {
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                String domObjJSonString = PartsOrder_template_so.this.domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = getGson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                performEntityLockOperation(PartsOrder_template_so.this, false, true);
                                String id = purchaseOrder.getNumber();
                                Bundle nBundle = new Bundle();
                                nBundle.putString("SERVICE_URL", "orderNew/retrieve");
                                if (id != null) {
                                    new PartsOrderDetailsAsyncPost(PartsOrder_template_so.this, id, nBundle, PartsOrderDetailsUpdateTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                }
                            } else {
                                // On failure, the error map is replaced and each short description
                                // is shown on its own line. For two messages A and B, the dialog
                                // body is "A\nB\n".
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "", "Failed to Save Shipment Tracking Information.", metaStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        new PartsOrderSaveAsyncTask(this, reqString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Requests shipment details for the order, sending the order id (not the order number) as
     * entityCode and the request type as entityType to /orderNew/shipment. It runs on the default
     * serial executor. Success with items opens launchNewShipment with the first item's JSON; a
     * failure shows the server messages through handleFailureData.
     */
    private void getShipmentTrackingDetails() {

        AsyncTaskListener shipmentTrackingListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                if (jsonString != null) {
                                    launchNewShipment(jsonString);
                                }
                            }
                        } else {
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (purchaseOrder != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityCode", "" + purchaseOrder.getId());
            bundle.putString("entityType", purchaseOrder.getRequestType());
            bundle.putString("serviceURL", "/orderNew/shipment");
            new ShipmentTrackingAsyncTask(this, bundle, shipmentTrackingListener).execute();
        }
    }

    /**
     * Checks carrier, method and confirmation date together, so a single save attempt updates
     * every error row. The form is valid only when neither spinner is at position 0 (the blank
     * entry) and the date text is non-blank after trimming. On a valid form the method returns
     * true without touching the error rows.
     */
    private boolean isValidShipmentTracking() {
        boolean isValid = false;
        if (shipping_carrier_spinner.getSelectedItemPosition() == 0 || shipping_method_spinner.getSelectedItemPosition() == 0 || confirm_date_view_text_view.getText().toString().trim().isEmpty()) {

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
        } else {
            isValid = true;
        }

        return isValid;
    }

    //loading the edit screen
    @Override
    public void loadDetailsScreen(int groupPosition, int childPosition) {
        // Shows a blocking progress dialog that onActivityResult dismisses when any result
        // returns. The section groups and the working JSON are handed to the edit screen through
        // the MZDataController singleton rather than extras. PartsOrderEditActivity starts with
        // request code 225, the current MODE, the group and child positions to open, the error map
        // and the template JSON.
        intentProgress = new ProgressDialog(this);
        intentProgress.setMessage("Loading Please wait...");
        intentProgress.setIndeterminate(false);
        intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        intentProgress.setCancelable(false);
        intentProgress.show();

        try {

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            Intent intent = new Intent(this, PartsOrderEditActivity.class);
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
            } else {
                intent.putExtra("MODE", MODE);
            }
            intent.putExtra("GROUP_POS", groupPosition);
            intent.putExtra("CHILD_POS", childPosition);
            intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
            intent.putExtra("TEMPLATE_JSON_OBJ", templateJSONObject.toString());
            startActivityForResult(intent, 225);

        } catch (Exception ex) {
            Log.e("ERROR1", ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Copies only the code, active flag, kit flag, unit of measure and type from a catalog part to
     * a domain Part; every other field keeps its default value.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    /**
     * Rebuilds the menu from scratch each time the system asks, which happens after each
     * invalidateOptionsMenu call. Which menu is used depends on Utils.isAClient, a different check
     * from the checkBlueStar() used elsewhere in this class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        if (Utils.getInstance().isAClient("bluestar")) {
            enableBluestarOptions(menu);
        } else {
            getMenuInflater().inflate(R.menu.view_menu, menu);
            checkPrivileges(menu);
        }

        return true;
    }

    /**
     * Client menu: Print Summary is always shown. Save, Reject and Approve are shown only when the
     * status is PendingApproval, compared without case, and MODE is not 3. Otherwise they keep the
     * visibility set in the menu XML.
     */
    private void enableBluestarOptions(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_bs, menu);

        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem reject = menu.findItem(R.id.bs_menu_reject);
        MenuItem approve = menu.findItem(R.id.bs_menu_approve);

        item_print_summary.setVisible(true);

        if (purchaseOrder != null && purchaseOrder.getStatus() != null && purchaseOrder.getStatus().equalsIgnoreCase("PendingApproval") && MODE != 3) {
            item_save.setVisible(true);
            reject.setVisible(true);
            approve.setVisible(true);
        }
    }

    /**
     * Each menu item is visible only when the access rules allow it for the current status. Items
     * that act on a saved order also need an id greater than 0, and Save, Place Order, Delete and
     * Signature also need MODE other than 3. Signature skips the access check and depends only on
     * MODE and id. New Shipment and Tracking are always hidden here. When the order or its status
     * is null, every item keeps its XML visibility.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.mode_save);
        MenuItem item_place_order = menu.findItem(R.id.mode_submit);
        MenuItem item_copy = menu.findItem(R.id.menu_copy);
        MenuItem item_delete = menu.findItem(R.id.menu_delete);
        MenuItem item_cancel = menu.findItem(R.id.menu_cancel);
        MenuItem item_need_info = menu.findItem(R.id.menu_needinfo);
        MenuItem item_shipped = menu.findItem(R.id.menu_shipped);
        MenuItem item_new_shipment = menu.findItem(R.id.menu_new_shipment);
        MenuItem item_tracking = menu.findItem(R.id.mode_tracking);
        MenuItem item_print_summary = menu.findItem(R.id.menu_print_summary);
        MenuItem item_signature = menu.findItem(R.id.menu_signature);

        if ((purchaseOrder != null) && (purchaseOrder.getStatus() != null)) {

            // Save button access check
            if ((MODE != 3) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_SAVE", "PARTS_ORDER_SAVE_STATUS", purchaseOrder.getStatus()))) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);
            }

            // Place Order button access check
            if ((MODE != 3) && (purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_PLACE_ORDER", "PARTS_ORDER_PLACE_ORDER_STATUS", purchaseOrder.getStatus()))) {
                item_place_order.setVisible(true);
            } else {
                item_place_order.setVisible(false);
            }

            // Copy button access check
            if ((purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_COPY", "PARTS_ORDER_COPY_STATUS", purchaseOrder.getStatus()))) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }

            // Delete button access check
            if ((MODE != 3) && (purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_DELETE", "PARTS_ORDER_DELETE_STATUS", purchaseOrder.getStatus()))) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }

            // Cancel button access check
            if ((purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_CANCEL", "PARTS_ORDER_CANCEL_STATUS", purchaseOrder.getStatus()))) {
                item_cancel.setVisible(true);
            } else {
                item_cancel.setVisible(false);
            }

            // Need Info button access check
            if ((purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_NEED_INFO", "PARTS_ORDER_NEED_INFO_STATUS", purchaseOrder.getStatus()))) {
                item_need_info.setVisible(true);
            } else {
                item_need_info.setVisible(false);
            }

            // Purchase Order Shipped button access check
            if ((purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_SHIPPED", "PARTS_ORDER_SHIPPED_STATUS", purchaseOrder.getStatus()))) {
                item_shipped.setVisible(true);
            } else {
                item_shipped.setVisible(false);
            }

            // Print Summary button access check
            if ((purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0) && (AccessControlManager.getInstance().isAccessAllowed(this, "PARTS_ORDER_PRINT_SUMMARY", "PARTS_ORDER_PRINT_SUMMARY_STATUS", purchaseOrder.getStatus()))) {
                item_print_summary.setVisible(true);
            } else {
                item_print_summary.setVisible(false);
            }

            // Adding Signature button access check
            if ((MODE != 3) && (purchaseOrder.getId() != null) && (purchaseOrder.getId() > 0)) {
                item_signature.setVisible(true);
            } else {
                item_signature.setVisible(false);
            }

            item_new_shipment.setVisible(false);
            item_tracking.setVisible(false);
        }
    }


    /**
     * Every branch sets handled to true, except unknown items, which go to the base class. Status
     * actions write the new status into domObjJSonString before posting, so the working copy
     * carries it even when the save fails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The lock is released before finishing, so leaving through the up button frees a lock
        // this user acquired.
        if (item.getItemId() == android.R.id.home) {
            performEntityLockOperation(this, false, true);
            finish();
            handled = true;
        } else if (item.getItemId() == R.id.mode_save) {
            // When the configured tenant code matches the code checked here, the requester's
            // beCode in the working JSON must be non-empty. If it is missing, an error with
            // severity 4 is stored under the key "requester_beCode" and shown in a dialog, and
            // nothing is saved; the error text depends on checkBlueStar(). Every other
            // configuration saves straight to /orderNew.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                    String reqBeCode = MZDomainUtils.getValueForKey("requester.beCode", domObjJSonString);
                    if (reqBeCode == null || reqBeCode.isEmpty()) {
                        AppMessage errMsg = new AppMessage();
                        errMsg.setSeverity(4);
                        String errorText;
                        if (checkBlueStar()) {
                            errorText = "Valid Channel Partner No required";
                        } else {
                            errorText = "Valid Location # is required";
                        }
                        errMsg.setShortDesc(errorText);
                        if (errorMsgMap == null) {
                            errorMsgMap = new HashMap<>();
                        }
                        errorMsgMap.put("requester_beCode", errMsg);
                        setErrorMsgMap(errorMsgMap);

                        CommonUtilities.getInstance().showDialog(this, "", "Info", errorText, "OK");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVICE_URL", "/orderNew");
                        sendAndSaveInfo(domObjJSonString, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("SERVICE_URL", "/orderNew");
                    sendAndSaveInfo(domObjJSonString, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("SERVICE_URL", "/orderNew");
                sendAndSaveInfo(domObjJSonString, bundle);
            }
            handled = true;
        } else if (item.getItemId() == R.id.mode_submit) {
            // Sets In_Process on a copy of the order and saves it.
            placeOrder();
            handled = true;
        } else if (item.getItemId() == R.id.mode_tracking) {
            // Lists the order's existing tracking entries.
            showTrakingDetails();
            handled = true;
        } else if (item.getItemId() == R.id.menu_signature) {
            // Opens signature capture with request code 2018, which onActivityResult passes on to
            // the base class.
            showSignature();
            handled = true;
        } else if (item.getItemId() == R.id.menu_copy) {
            createCopy();
            handled = true;
        } else if (item.getItemId() == R.id.menu_delete) {
            // Delete asks for confirmation first; Yes saves the order with status Deleted through
            // sendAndSaveInfo.
            showActionConfirmation("Delete", "Deleted");
            handled = true;
        } else if (item.getItemId() == R.id.menu_print_summary) {
            printSummary();
            handled = true;
        } else if (item.getItemId() == R.id.menu_needinfo) {
            // Need Info: parses the working JSON, sets the status, writes it back to both
            // domObjJSonString and purchaseOrder, then saves. Both fields keep the new status even
            // if the save fails.
            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("NeedInfo");
            domObjJSonString = getGson().toJson(purchaseOrder);

            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.menu_cancel) {
            // Cancel asks for confirmation first; Yes goes through cancelPO instead of the generic
            // save.
            showActionConfirmation("Cancel", "Cancelled");
            handled = true;
        } else if (item.getItemId() == R.id.menu_shipped) {
            // Shipped follows the same pattern as Need Info: status set on the working copy, then
            // saved to /orderNew.
            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("Shipped");
            domObjJSonString = getGson().toJson(purchaseOrder);

            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        }
        //Client specific menu items reject and approve MR
        else if (item.getItemId() == R.id.bs_menu_reject) {
            // Reject opens the reasons screen. The save happens later, in onActivityResult, once
            // reasons are returned.
            showReasons();
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_approve) {
            // Approve sets InProcess and records actionName, which the success dialog text is
            // built from through getAlertMessage().
            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("InProcess");
            domObjJSonString = getGson().toJson(purchaseOrder);

            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            actionName = "approve MR";
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    //Client specific functionality to display reasons popup while the user clicks on reject option

    private void showReasons() {

        // Loads the reject reason meta from reject_reason.json, or from po_reject_reason_bs.json
        // when checkBlueStar() is true. Its definitions are cached under the PO_REJECT_REASON
        // storage keys. The reasons domain is built from the "reasons" array of
        // service_order_domain.json, the meta is expanded against it, and ReasonsActivity opens
        // with request code 21888 in MODE 4, along with the order's status and id. Any failure is
        // printed and the screen does not open.
        String PO_REJECT_REASON = "PO_REJECT_REASON";
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reject_reason.json");
        if (checkBlueStar()) {
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "po_reject_reason_bs.json");
        }

        Log.v("From JSON-SERVER", server_response);

        MZMetaSummary reasonsMetaObj = null;

        try {
            JSONObject hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");

                // Parsing the meta-json
                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, PO_REJECT_REASON) + "_META_JSON"), sourceJSObj.getJSONObject("meta-json").toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, PO_REJECT_REASON) + "_CATALOG_DEFN"), sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, PO_REJECT_REASON) + "_LOOKUP_DEFN"), sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, (Utils.getInstance().getMetaStorageName(this, PO_REJECT_REASON) + "_MULTI_LOOKUP_DEFN"), sourceJSObj.getJSONObject("multilookup-defn").toString());
                }

            }
            ArrayList<Reason> reasons = new ArrayList<>();
            getGson().toJson(reasons);

            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json"));
            // Wraps the asset's array under an unquoted reasons key. For example, the array
            // [{"code":"A"}] becomes {reasons:[{"code":"A"}]}, and this string is both the domain
            // for the meta expansion and the DOMAIN_OBJECT extra.
            String reasonDomainJsonStr = "{reasons:" + jsonObject.getJSONArray("reasons").toString() + "}";
            updateMetaForGivenEntity(reasonDomainJsonStr, reasonsMetaObj);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);

            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", PO_REJECT_REASON);
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", purchaseOrder.getStatus());
            intent.putExtra("REC_ID", purchaseOrder.getId());
            startActivityForResult(intent, 21888);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a Yes/No dialog that cannot be dismissed by back or an outside touch. Yes writes
     * updatedStatus into the working JSON and purchaseOrder, then routes "Cancelled" to cancelPO
     * and any other status to sendAndSaveInfo, both posting to /orderNew. The dismiss is in a
     * finally block, so the dialog closes even if parsing or posting throws.
     */
    public void showActionConfirmation(final String action,
                                       final String updatedStatus) {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(
                this, action + " Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to " + action + "?");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                            purchaseOrder.setStatus(updatedStatus);
                            domObjJSonString = getGson().toJson(purchaseOrder);

                            Bundle bundle = new Bundle();
                            bundle.putString("SERVICE_URL", "/orderNew");
                            if (updatedStatus.equalsIgnoreCase("Cancelled")) {
                                cancelPO(domObjJSonString, bundle);
                            } else {
                                sendAndSaveInfo(domObjJSonString, bundle);
                            }
                        } finally {
                            dialogInterface.dismiss();
                        }
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Requests a POSummary PDF for the order, as entity type OrderNew, from /generate/pdf; orders
     * without an id are skipped. On success, the first item's generatedPdfName and pdfName are
     * handed to DownloadAttachment. On failure, the error map and badge are refreshed and the
     * messages are shown.
     */
    private void printSummary() {
        if ((purchaseOrder != null) && (purchaseOrder.getId() != null)) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(purchaseOrder.getId()));
            bundle.putString("entityType", "OrderNew");
            bundle.putString("templateType", "POSummary");
            bundle.putString("serviceUrl", "/generate/pdf");

            new PdfDownloadAsyncTaskPost(this, bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = getGson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject object = new JSONObject(jsonString);

                                    // JSONObject.getString throws when a key is missing, and the
                                    // catch below absorbs that, so the null checks here only ever
                                    // see keys that are present.
                                    if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                        new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                    }
                                }
                            } else {
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());

                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }

    /**
     * Posts a copy of the working order with status Deleted to /orderNew through
     * GenericPostDataAsyncTaskPost, with the JSON under "postString". On success with items, the
     * screen is relaunched in MODE 3 with the returned order. A failure replaces the error map and
     * lists the messages.
     */
    private void delete() {
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/orderNew");
        PurchaseOrder purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        purchaseOrder.setStatus("Deleted");
        bundle.putString("postString", getGson().toJson(purchaseOrder));

        new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                Intent refreshIntent = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_META_JSON")));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_COMP_STYLE")));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrder_template_so.this, "empty_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                refreshIntent.putExtra("MODE", 3);
                                refreshIntent.putExtra("CUR_SEL_IND", 0);

                                startActivity(refreshIntent);
                                finish();
                            }
                        } else {
                            String metaStr = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Builds a Draft copy with request type "Order" and the same order type. Requester, payment,
     * shipment, amount and each item are copied through a JSON round trip with the "id" field
     * removed, so the server treats them as new. Each item is marked isShipItem "N". A COPY
     * relation points back to the source order's id, number and type. The screen relaunches with
     * IS_NEW true, so onCreate sets MODE to 5 and entityId to "New".
     */
    private void createCopy() {
        try {
            PurchaseOrder copyOrder = new PurchaseOrder();
            copyOrder.setStatus("Draft");
            copyOrder.setRequestType("Order");
            copyOrder.setType(purchaseOrder.getType());

            if (purchaseOrder.getRequester() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getRequester()));
                copyOrder.setRequester((getGson().fromJson(removeObjectFromJson(json, "id").toString(), PurchaseOrderRequester.class)));
            }

            if (purchaseOrder.getPayment() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getPayment()));
                copyOrder.setPayment((getGson().fromJson(removeObjectFromJson(json, "id").toString(), PurchaseOrderPayment.class)));
            }

            if (purchaseOrder.getShipment() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getShipment()));
                copyOrder.setShipment((getGson().fromJson(removeObjectFromJson(json, "id").toString(), PurchaseOrderShipment.class)));
            }

            List<PurchaseOrderItem> orderItems = new ArrayList<>();
            // The source order must have an item list; a null list makes iterator() throw, which
            // the outer catch prints, and the copy is then abandoned.
            Iterator<PurchaseOrderItem> srIterator = purchaseOrder.getOrderItems().iterator();
            while (srIterator.hasNext()) {
                PurchaseOrderItem orderItem = srIterator.next();
                JSONObject json = new JSONObject(getGson().toJson(orderItem));
                PurchaseOrderItem item = getGson().fromJson(removeObjectFromJson(json, "id").toString(), PurchaseOrderItem.class);
                item.setIsShipItem("N");
                orderItems.add(item);
            }
            copyOrder.setOrderItems(orderItems);

            if (purchaseOrder.getAmount() != null) {
                JSONObject json = new JSONObject(getGson().toJson(purchaseOrder.getAmount()));
                copyOrder.setAmount(getGson().fromJson(removeObjectFromJson(json, "id").toString(), PurchaseOrderAmount.class));
            }

            copyOrder.setModel(purchaseOrder.getModel());
            copyOrder.setProductSerial(purchaseOrder.getProductSerial());

            List<Relation> entityRelationList = new ArrayList<>();
            // When the source order has a relation list, that same list object is reused, so the
            // COPY relation is appended to the source order's in-memory list as well.
            if (purchaseOrder.getEntityRelationList() != null) {
                entityRelationList = purchaseOrder.getEntityRelationList();
            }

            Relation newRelation = new Relation();
            newRelation.setEntityId(purchaseOrder.getId());
            newRelation.setEntityCode(purchaseOrder.getNumber());
            newRelation.setEntityType(purchaseOrder.getRequestType());
            newRelation.setEntityRelationType("COPY");
            entityRelationList.add(newRelation);
            copyOrder.setEntityRelationList(entityRelationList);

            String jsonString = getGson().toJson(copyOrder).toString();

            Intent refreshIntent = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
            refreshIntent.putExtras(getIntent().getExtras());
            refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
            refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_META_JSON")));
            refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_COMP_STYLE")));
            refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrder_template_so.this, "empty_domain.json"));
            refreshIntent.putExtra("IS_NEW", true);
            refreshIntent.putExtra("MODE", 4);
            refreshIntent.putExtra("CUR_SEL_IND", 0);

            startActivity(refreshIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on views tagged with an MZMetaField. The secondary mzbtn tag names the action:
     * "ShoppingCart" checks the cart out into the order, and "PartsCatalog" opens the catalog;
     * both compare without case. The mzbtn_parent_layout tag gives the model key that imported
     * items target.
     */
    public void performButtonClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {

            MZMetaField buttonField = (MZMetaField) view.getTag();

            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                String importToModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                }
            }

            if (MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go")) {

            }
        }
    }

    /**
     * Starts the parts catalog through an implicit action, as a global search with empty search
     * text. It passes the target model key and order id, and expects the result under
     * IMPORT_PARTS_CATALOG.
     */
    private void launchPartsCatalog(String importToModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        mBundle.putString("importToEntityId", "" + purchaseOrder.getId());
        intent.putExtras(mBundle);
        startActivityForResult(intent, IMPORT_PARTS_CATALOG);
    }

    /**
     * Checks the server cart out and reads the first response item as a PickList. Each list item
     * becomes an order item with the part code as its number, the quantity as a plain decimal
     * string (for example, 1E+1 becomes "10"), the name of the part's first PartIntl entry, and an
     * adjusted amount equal to the requested amount. The items are appended to the working order
     * and the screen relaunches. When checkOutTo is null, the response is parsed but nothing
     * changes.
     */
    private void checkOutCart(final String checkOutTo) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            JSONObject jsonObject = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> pickListItems = getGson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType());
                            PickList pickList = getGson().fromJson(jsonObject.toString(), PickList.class);

                            if (checkOutTo != null) {

                                List<PurchaseOrderItem> orderItemList = new ArrayList<>();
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

                                // The order is re-parsed from the working JSON so that unsaved
                                // edits are kept. New items replace a null or empty list, and are
                                // otherwise appended after the existing items, for example three
                                // existing plus two checked out giving five.
                                purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);

                                if (purchaseOrder.getOrderItems() == null) {
                                    purchaseOrder.setOrderItems(orderItemList);
                                } else if (purchaseOrder.getOrderItems().size() == 0) {
                                    purchaseOrder.setOrderItems(orderItemList);
                                } else {
                                    purchaseOrder.getOrderItems().addAll(orderItemList);
                                }

                                domObjJSonString = getGson().toJson(purchaseOrder);

                                Intent refreshIntent = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_META_JSON")));
                                refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_COMP_STYLE")));
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrder_template_so.this, "empty_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // Here only In_Process gives MODE 3. The tracking save path also
                                // gives 3 for Pending.
                                if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }
                                refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                refreshIntent.putExtra("ERR_MAP", getGson().toJson(errorMsgMap));
                                startActivity(refreshIntent);

                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while converting or merging is shown to the user with
                            // the exception message, and the screen is not relaunched.
                            CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "Failed to Checkout : - ", "Info", e.getMessage() + "", "Ok");
                        }
                    } else {
                        try {
                            String metaStr = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        };

        // Checkout runs only when the network is reachable; otherwise the network dialog is shown.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new CartCheckoutAsyncTaskPost(this, bundle, checkOurCartListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    /**
     * Reads the trackings of purchaseOrder as last parsed, not domObjJSonString, and shows a toast
     * when there are none.
     */
    private void showTrakingDetails() {
        List<PurchaseOrderTracking> orderTackingList = purchaseOrder.getOrderTrackings();
        if (orderTackingList != null && orderTackingList.size() > 0) {
            showTrakingDetailsAlert(orderTackingList);
        } else {
            Toast.makeText(this, "Traking details not available!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows one row per tracking, each displaying its shipment id, and tapping a row fetches that
     * shipment's tracking URL. Each tracking must have a shipment, since its id is read while the
     * rows are built.
     */
    private void showTrakingDetailsAlert(List<PurchaseOrderTracking> orderTackingList) {
        Dialog summaryDialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_shipment_tracking_info, null);
        summaryDialog.setContentView(dialogView);
        LinearLayout containerLinearLayout = (LinearLayout) dialogView.findViewById(R.id.trackingInfoLayout);
        for (final PurchaseOrderTracking tracking : orderTackingList) {
            View trackingRowView = inflater.inflate(R.layout.shipment_tracking_row, null);
            TextView trackingNumTxt = (TextView) trackingRowView.findViewById(R.id.trackingNumTxt);
            trackingNumTxt.setText("" + tracking.getShipment().getId());
            trackingNumTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTrackingWebView(("" + tracking.getShipment().getId()).trim());
                }
            });
            containerLinearLayout.addView(trackingRowView);
        }

        summaryDialog.setCancelable(true);
        summaryDialog.setTitle("Tracking Information");
        summaryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        summaryDialog.show();

        try {
            summaryDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches tracking details by shipment id. On success, the "tracking_url" of the first item
     * opens in WebViewActivity; a missing key throws, and the catch below absorbs it. A failure
     * shows the server messages through handleFailureData.
     */
    private void showTrackingWebView(String trackingId) {

        AsyncTaskListener trackingTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = getGson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    String tracking_URL = new JSONObject(jsonString).getString("tracking_url");
                                    Intent intent_url = new Intent(PartsOrder_template_so.this, WebViewActivity.class);
                                    intent_url.putExtra("ACCESS_URL", tracking_URL);
                                    intent_url.putExtra("WEBVIEW_TITLE", "Traking Details");
                                    startActivity(intent_url);
                                }
                            } else {
                                handleFailureData(gson.toJson(mizeResponse.getMeta()));
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        new TrackingAsyncTask(this, trackingId, new Bundle(), trackingTaskListener).execute();
    }

    /**
     * Parses a Meta from JSON and shows its short descriptions, one per line, only when there is
     * at least one message. Only JSON syntax errors are caught here.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = getGson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, null, getString(R.string.MSG_INFO), metaStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void submitOrder(String domObjJSonString) {
    }

    /**
     * The new status is set on a parsed copy only. domObjJSonString and purchaseOrder keep the old
     * status until the relaunch brings the saved order back.
     */
    private void placeOrder() {
        PurchaseOrder curPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
        curPurchaseOrder.setStatus("In_Process");
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/orderNew");
        sendAndSaveInfo(getGson().toJson(curPurchaseOrder), bundle);
    }

    /**
     * Shared save path for the status actions. Every response with meta replaces the error map, on
     * success too. On SUCCESS with items, the returned order is given to MZDataController, and a
     * dialog whose text comes from getAlertMessage() is shown. Its OK relaunches the screen with
     * the saved order in MODE 3 for In_Process or MODE 4 otherwise, then finishes. Failures list
     * the messages in a "Failed to Save" dialog.
     */
    public void sendAndSaveInfo(final String domObjJSonString, Bundle bundle) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            final Gson gson = getGson();
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    final String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    // This local purchaseOrder is the server's saved copy and
                                    // shadows the field; the relaunch status and MODE come from
                                    // it.
                                    PurchaseOrder purchaseOrder = getGson().fromJson(jsonString, PurchaseOrder.class);
                                    String msg = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                        for (AppMessage cuMsg : appMsgList) {
                                            if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                                                msg = cuMsg.getShortDesc();
                                            }
                                        }
                                    }
                                    final String successMsg;

                                    if (msg != null && msg.trim().length() > 0) {
                                        successMsg = msg + "\n" + purchaseOrder.getNumber() + " Saved succesfully";
                                    } else {
                                        successMsg = purchaseOrder.getNumber() + " Saved succesfully";
                                    }

                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {

                                        public void onClick(View view) {
                                            Intent refreshIntent = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
                                            refreshIntent.putExtras(getIntent().getExtras());
                                            refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                            refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_META_JSON")));
                                            refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_COMP_STYLE")));
                                            refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrder_template_so.this, "empty_domain.json"));
                                            refreshIntent.putExtra("IS_NEW", false);
                                            if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                                refreshIntent.putExtra("MODE", 3);
                                            } else {
                                                refreshIntent.putExtra("MODE", 4);
                                            }
                                            refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                            refreshIntent.putExtra("CUR_SEL_IND", 0);
                                            refreshIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                            startActivity(refreshIntent);
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "", "Failed to Save", metaStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        // Before posting, the working JSON passes through getEncodedJson and is parsed, then
        // re-serialized with a Gson that uses CollectionAdapter for every Collection type. The
        // posted body therefore follows that adapter's collection output rather than the default
        // Gson form.
        PurchaseOrder temp_purchaseOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
        String jsonString = gson.toJson(temp_purchaseOrder).toString();
        new PartsOrderSaveAsyncTask(this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Posts like sendAndSaveInfo but never checks the response status: any reply with meta and
     * items counts as done, shows the "Saved succesfully" toast, and relaunches in MODE 3 with the
     * returned order. A reply without items changes nothing and shows no message.
     */
    public void cancelPO(final String domObjJSonString, Bundle bundle) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = PartsOrder_template_so.this.getGson();
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            PurchaseOrder purchaseOrder = getGson().fromJson(jsonString, PurchaseOrder.class);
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
                                msg = msg + "\n" + purchaseOrder.getNumber() + " Saved succesfully";
                            } else {
                                msg = purchaseOrder.getNumber() + " Saved succesfully";
                            }
                            Toast.makeText(PartsOrder_template_so.this, msg, Toast.LENGTH_SHORT).show();

                            Intent refreshIntent = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
                            refreshIntent.putExtras(getIntent().getExtras());
                            refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                            refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_META_JSON")));
                            refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrder_template_so.this, (Utils.getInstance().getMetaStorageName(PartsOrder_template_so.this, SB_NAME) + "_COMP_STYLE")));
                            refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrder_template_so.this, "empty_domain.json"));
                            refreshIntent.putExtra("IS_NEW", false);
                            refreshIntent.putExtra("MODE", 3);
                            refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                            refreshIntent.putExtra("CUR_SEL_IND", 0);
                            startActivity(refreshIntent);
                            finish();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        PurchaseOrder temp_purchaseOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
        String jsonString = gson.toJson(temp_purchaseOrder).toString();
        new PartsOrderSaveAsyncTask(this, jsonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Hides the status card layout handed in, so this screen never shows it.
     */
    public void updateStatusCard(LinearLayout inStatusCardLayout) {
        inStatusCardLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the floating action layout handed in.
     */
    public void showFabLayout(RelativeLayout inStatusFabLayout) {
        inStatusFabLayout.setVisibility(View.GONE);
    }

    /**
     * The progress dialog from loadDetailsScreen is dismissed first, whatever result arrives. 225
     * and unknown codes return early; IMPORT_PARTS_CATALOG and 21888 break out of the switch and
     * reach the reasons handling below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (intentProgress != null && intentProgress.isShowing())
            intentProgress.dismiss();
        switch (requestCode) {
            case 225: // Edit screen result
                // A MODE of -1 from the controller means the edit screen left the mode unchanged,
                // so the current MODE is kept.
                if (MZDataController.getInstance().getMode() != -1)
                    MODE = MZDataController.getInstance().getMode();
                // The edited order, error map and mode come back through MZDataController, not the
                // result intent. The controller's copies are cleared once read, so a later return
                // cannot pick up stale values. The order is then re-parsed, and the menu, title,
                // header, cards, badge and related count are refreshed in that order before the
                // meta UI reloads in the background.
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                invalidateOptionsMenu();
                updateTitle();
                MZDataController.getInstance().setDomObjJSonString(null);
                MZDataController.getInstance().setErrorMsgMap(null);
                udateUIForStaus();
                loadSummaryCards();
                updateErrorCount(getErrorMsgMap());

                if (purchaseOrder != null && purchaseOrder.getId() != null) {
                    retrieveRelatedEntityDetails("" + purchaseOrder.getId(), purchaseOrder.getRequestType());
                }

                new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case IMPORT_PARTS_CATALOG:
                // Acts only when the result carries both PICK_LIST_JSON and FROM_CART. Items are
                // converted and merged exactly as in checkOutCart when importToModalKey is
                // present. Without it, the current purchaseOrder field is serialized back into
                // domObjJSonString unchanged before the relaunch. Failures are only logged.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                    try {
                        JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        List<PickListItem> pickListItems = getGson().fromJson(pickListJson.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        PickList pickList = getGson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
                        if (data.getExtras().getString("importToModalKey") != null) {
                            List<PurchaseOrderItem> orderItemList = new ArrayList<>();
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

                            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);

                            if (purchaseOrder.getOrderItems() == null) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else if (purchaseOrder.getOrderItems().size() == 0) {
                                purchaseOrder.setOrderItems(orderItemList);
                            } else {
                                purchaseOrder.getOrderItems().addAll(orderItemList);
                            }
                        }

                        domObjJSonString = getGson().toJson(purchaseOrder);

                        Intent refreshIntent = new Intent(this, PartsOrder_template_so.class);
                        refreshIntent.putExtras(getIntent().getExtras());
                        refreshIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                        refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, (Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON")));
                        refreshIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, (Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE")));
                        refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "empty_domain.json"));
                        refreshIntent.putExtra("IS_NEW", false);
                        if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                            refreshIntent.putExtra("MODE", 3);
                        } else {
                            refreshIntent.putExtra("MODE", 4);
                        }
                        refreshIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                        refreshIntent.putExtra("CUR_SEL_IND", 0);
                        refreshIntent.putExtra("ERR_MAP", getGson().toJson(errorMsgMap));
                        startActivity(refreshIntent);

                        finish();
                    } catch (Exception ex) {
                        Log.e("ERROR 111", ex.getMessage());
                    }
                }
                break;
            // The reasons screen's result has no branch of its own; it falls to the reasons
            // handling below.
            case 21888:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }

        // Runs for any request code that reaches it, but acts only on RESULT_OK with a non-null
        // "reasons" extra. Each reason is stamped with entity status Rejected and type Order,
        // attached to a copy of the working order whose status is set to Rejected, and saved to
        // /orderNew. actionName is set first so the success dialog reads from it.
        if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
            ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
            }.getType());
            String temp_domObjJSonString;
            PurchaseOrder tempPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            for (Reason reason : reasons) {
                reason.setEntityStatus("Rejected");
                reason.setEntityType("Order");
            }
            actionName = "reject MR";
            tempPurchaseOrder.setReasons(reasons);
            tempPurchaseOrder.setStatus("Rejected");
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/orderNew");
            temp_domObjJSonString = getGson().toJson(tempPurchaseOrder);
            sendAndSaveInfo(temp_domObjJSonString, bundle);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts {"sourceEntityId", "sourceEntityType"} and shows the number of relations on the first
     * returned item. For example, three relations show "3". A success without relations leaves the
     * count text as it was; a failure or any exception shows "0".
     */
    private void retrieveRelatedEntityDetails(String sourceEntityId, String sourceEntityType) {
        AsyncTaskListener relatedEntityAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                relEntityProgbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                relEntityProgbar.setVisibility(View.GONE);

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String entityRelObj = getGson().toJson(mizeResponse.getItems());
                            if (entityRelObj != null) {
                                JSONArray jsonArray = new JSONArray(entityRelObj);

                                if (jsonArray.length() > 0) {
                                    JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                    if (entityRelatedObj != null) {
                                        EntityRelationHelper entityRelationHelperObj = getGson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);
                                        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {

                                            textRelEntityCount.setText(getLargeText("" + entityRelationHelperObj.getRelations().size()));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        textRelEntityCount.setText(getLargeText("0"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    textRelEntityCount.setText(getLargeText("0"));
                }
            }
        };

        Bundle bundle = new Bundle();
        try {
            JSONObject mainObj = new JSONObject();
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
     * For a saved order, refreshes entityId and the catalog status name, and sets IS_NEW to false
     * on the current intent, so relaunch intents that copy these extras see a saved order. For a
     * new order without an id in MODE 5, the record id view shows "New".
     */
    private void updateTitle() {
        if (purchaseOrder != null && purchaseOrder.getId() != null && purchaseOrder.getId() > 0) {
            entityId = "" + purchaseOrder.getId();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "OrderStatus", purchaseOrder.getStatus());
            getIntent().putExtra("IS_NEW", false);
        } else if (MODE == 5) {
            tv_template_record_id.setText("New");
        }
    }

    /**
     * Handles the reply to a lock acquire. Every reply with meta first merges its messages into
     * the error map. On SUCCESS, the lock is marked as held, the token is stored, and the lock
     * info (with holdLock "Y") is written into the working JSON so later saves carry it. A failure
     * whose text contains "locked" shows a dialog on the stored context, sets isOutsideEntityLock,
     * switches to MODE 3 and refreshes the menu, header and cards; other failures only update the
     * error map.
     */
    AsyncTaskListener entityLockAsyncTaskListenerPO = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if ((mizeResponse != null) && (mizeResponse.getMeta() != null)) {
                    //Error Messages start
                    setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    //Error Messages end

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        JSONObject jsonObject = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = jsonObject.optString("lockToken");
                        // getString returns the nested lock info object as JSON text, which is
                        // then parsed into EntityLock.
                        entityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");

                        PurchaseOrder tempPurchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
                        tempPurchaseOrder.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = getGson().toJson(tempPurchaseOrder);
                    } else {
                        String metaStr = "";

                        //Error Messages start
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        //Error Messages end

                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }

                        if (metaStr.contains("locked")) {
                            CommonUtilities.getInstance().showDialog(entityDialogContext, "", entityDialogContext.getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                            isOutsideEntityLock = true;
                            MODE = 3;
                            invalidateOptionsMenu();
                            udateUIForStaus();
                            loadSummaryCards();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing unless the ENABLE_ENTITY_LOCK feature is included. The payload always carries
     * the order id, type "Order", the order number and entityLockInfo {holdLock: "Y"}. Acquiring
     * also sends the status to /entitylock/acquire; acquiring wins when both flags are true.
     * Releasing happens only for a lock this user holds with a non-empty token, posts that token
     * to /entitylock/release and ignores the reply, and the held flags are not cleared afterwards.
     */
    @Override
    public void performEntityLockOperation(Activity entityDialogContext, boolean isAcquiring, boolean isReleasing) {
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
            try {
                // The dialog context is stored so the acquire listener, which runs later, can show
                // the "locked" dialog on the activity that asked for the lock.
                this.entityDialogContext = entityDialogContext;
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("entityId", purchaseOrder.getId());
                attributesObj.put("entityType", "Order");
                attributesObj.put("entityCode", purchaseOrder.getNumber());

                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfo);

                Bundle bundle = new Bundle();
                if (isAcquiring) {
                    attributesObj.put("entityStatus", purchaseOrder.getStatus());
                    bundle.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle, entityLockAsyncTaskListenerPO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (isReleasing) {
                    if (isSelfAcquiredEntityLock && entityLockedToken != null && !entityLockedToken.isEmpty()) {
                        attributesObj.put("lockToken", entityLockedToken);
                        bundle.putString("URL", "/entitylock/release");
                        new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle, new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {

                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
     * Returns the date string unchanged; the summary shows the server's text as it is.
     */
    private String getFormattedDate(String orderDate) {
        return orderDate;
    }

    @Override
    public void onBackPressed() {

        // The lock is released before default back handling finishes the activity, matching the
        // up-button path.
        performEntityLockOperation(this, false, true);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Expands repeatable sections in place. Groups without sections are skipped but still counted
     * in sgInd. A section whose attrs have repeatable "Y" and a mapModalKey is repeated once per
     * matching domain entry. A count of 0 keeps the single section and only stamps the group name
     * and indexes on it. A count n replaces it with n copies in which "[index]" becomes [0] to
     * [n-1], each stamped with its position and n. For example, mapModalKey "orderItems" with 3
     * items yields 3 sections.
     */
    private void updateMetaObjectForDomain(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception {

        if (m_warrantySummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (m_warrantySummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()) {
            sgInd++;
            int index = 0;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }
            // The loop keeps iterating the group's original list: replacements build a new list
            // and swap it in with setSections, so the list under iteration is never modified.
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                if ((curSection.getAttrs() != null) && (curSection.getAttrs().size() > 0)) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable") && (attrMap.get("repeatable") != null) && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);

                            if (repeatCount == 0) {
                                curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);
                                continue;
                            } else {
                                ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);
                                for (index = 0; index < repeatCount; index++) {
                                    MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, index, m_domObjJSonString);
                                    curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                    curIndexModifiedSection.setCurInd(index);
                                    curIndexModifiedSection.setRepeatLength(repeatCount);
                                    curIndexModifiedSection.setSgIndex(sgInd);
                                    curIndexModifiedSection.setSectionIndex(secIndex);
                                    updSectionArr.add(curIndexModifiedSection);
                                }
                                // The group's sections are copied before the repeated copies are
                                // spliced in at the original section's position, so section order
                                // is kept: for [A, R, B] with R repeated twice, the result is [A,
                                // R0, R1, B].
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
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
     * Returns the trimmed value of the first attribute whose name matches the key without case; it
     * returns null for a null or empty list or when nothing matches.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {

        if (attrArr != null && attrArr.size() > 0) {
            for (int index = 0; index < attrArr.size(); index++) {
                if (attrArr.get(index).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(index).getValue().trim();
                }
            }
        }
        return null;
    }

    /**
     * Counts domain entries for a mapModalKey. A key present in the object gives that array's
     * length. "a[index].b" sums the lengths of b across every element of a; for example, two items
     * with 3 and 1 serials give 4. "a[2].b" counts b inside a[2], and an index that does not parse
     * as a number is read as 0. "a.b" counts b inside object a and gives 0 when b is not an array.
     * Missing keys and any JSON error give 0.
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
                } else if (mapModelKey.contains("[index]")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);

                    int i = 0;
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    int priArrCount = primArr.length();
                    // An element of the primary array without an array under secKey adds 0.
                    for (int prIn = 0; prIn < priArrCount; prIn++) {
                        JSONObject secJSObj = primArr.getJSONObject(prIn);
                        // The part after "[index]." is looked up inside each element; an element
                        // without that array adds 0 through the recursive call.
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                        Log.e("secKey", secKey);
                        i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                    }

                    if (i == 0) {
                        i = 0;
                    }

                    return i;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");

                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));

                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        if (primArr.length() > 0) {
                            // The sub-key starts two characters after the first "]" to skip "].",
                            // so "items[1].parts" gives "parts".
                            String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                            int mapModelIndex;

                            try {
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                mapModelIndex = 0;
                                Log.e("ERR2", "failed to convert" + " " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                            }

                            // An index past the end of the array throws a JSONException, which the
                            // outer catch turns into a count of 0.
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                            if (curJSObj.has(secKey)) {
                                return curJSObj.getJSONArray(secKey).length();
                            } else {
                                int spInd3 = getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                return spInd3;
                            }

                        } else {
                            return 0;
                        }
                    }

                } else if (mapModelKey.contains(".")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);

                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());

                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Deep-copies the section through a Gson round trip and replaces every literal "[index]" in
     * the serialized section, in any field, with the given position. For example,
     * "items[index].qty" with index 2 becomes "items[2].qty". The original section is left
     * unchanged.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int index, String domObjJSonString) {
        MZMetaSection retSec = null;
        String jsStr = getGson().toJson(curSection);

        retSec = getGson().fromJson(jsStr.replace("[index]", "[" + index + "]"), MZMetaSection.class);
        return retSec;
    }

    // Opens the signature capture screen
    private void showSignature() {
        Intent intent = new Intent(this, MZSignatureActivity.class);
        startActivityForResult(intent, 2018);
    }

    /**
     * Spinner adapter over DropdownModel entries, shared by the carrier and method spinners. Each
     * row shows the model name and is tagged with its model. The spinner it is given is read to
     * mark the selected row.
     */
    public class MZCatalogAdapter extends BaseAdapter {
        Context context;
        ArrayList<DropdownModel> objectList;
        MZTouchSpinner spinner;
        int textViewResourceId;
        TextView textView;
        TextView text_selected_Image;
        private LayoutInflater inflater;

        public MZCatalogAdapter(Context context, int textViewResourceId, ArrayList<DropdownModel> objectList, MZTouchSpinner spinner) {
            this.context = context;
            this.objectList = objectList;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.spinner = spinner;
        }

        public int getCount() {
            // A null list gives zero rows, so the spinner shows nothing rather than failing.
            return (objectList != null) ? objectList.size() : 0;
        }

        public Object getItem(int i) {
            return objectList.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds the closed spinner view. The selection mark is checked against the selected
         * position, MODE 3 and position 0, but the last visibility call sets it to GONE, so in
         * this view the mark ends hidden in every case.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = inflater.inflate(textViewResourceId, null);
            }

            // textView and text_selected_Image are fields reassigned on each call, so they always
            // refer to the row bound most recently.
            textView = (TextView) convertView.findViewById(com.selvimex.androidutils.R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) convertView.findViewById(com.selvimex.androidutils.R.id.text_selected_Image);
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

            convertView.setTag(objectList.get(position));

            return convertView;
        }

        /**
         * Binds rows in the open list. The mark shows on the selected row except at position 0,
         * the blank entry. Unlike getView, MODE is not checked here.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(textViewResourceId, null);
            }

            textView = (TextView) convertView.findViewById(com.selvimex.androidutils.R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) convertView.findViewById(com.selvimex.androidutils.R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);

            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }

            convertView.setTag(objectList.get(position));

            return convertView;
        }
    }

    /**
     * Static, with an empty constructor, so the framework can recreate it. A recreated instance
     * has no target view, and onDateSet then returns without writing anything.
     */
    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        TextView dateTxtView;
        Activity context;

        public MZDatePickerFragment() {
        }

        public MZDatePickerFragment(Activity context, TextView dateTxtView) {
            this.context = context;
            this.dateTxtView = dateTxtView;
        }

        /**
         * The picker opens on today's date.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH);
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePicker months are 0-based, as Calendar.MONTH is, so the value is passed through
         * unchanged; picking 5 March gives month 2. The date is formatted with the locale format
         * from DateFormatManager.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (dateTxtView == null)
                return;
            // Show the chosen date in the target text view
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String dateString = DateFormatManager.getDateFormatForLocale(context).format(calendar.getTime());
            dateTxtView.setText(dateString);
        }
    }

}
