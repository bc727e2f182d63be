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

public class PartsReturns_template_so extends MZActivity_template_SO {
    private static final int IMPORT_PARTS_CATALOG =2016 ;
    EditText comments_edit_text;
    TextView confirm_date_error_icon;
    TextView confirm_date_error_msg;
    TextView confirm_date_view_text_view;
    private boolean isExitClicked;
    int secIndex;
    int sgInd;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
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
    boolean isAdminLogin=false;
    public View.OnClickListener buttonClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            performButtonClick(v);

        }
    };
    AsyncTaskListener entityLockAsyncTaskListenerPO = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {}

        @Override
        public void OnTaskInProgress(int progress) {}

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    // Only a case-insensitive "SUCCESS" status counts as a lock grant; any other
                    // status goes to the failure branch.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Only the first item is read. An empty item list throws here, and the
                        // catch below swallows it, so no lock is recorded.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        // optString returns "" for a missing key, so this empty check is what
                        // rejects a response without a token.
                        if (jsonObject != null && jsonObject.optString("lockToken") != null && !jsonObject.optString("lockToken").isEmpty()) {
                            isSelfAcquiredEntityLock = true;
                            entityLockedToken = jsonObject.getString("lockToken");
                            entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                            // The lock info is marked as held and written back into
                            // domObjJSonString, so later uses of the cached JSON carry the lock.
                            entityLockInfo.setHoldLock("Y");
                            // keep the lock info in the cached domain object
                            PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            tempPurchaseOrder.setEntityLockInfo(entityLockInfo);
                            domObjJSonString = new Gson().toJson(tempPurchaseOrder);
                        }
                    } else {
                        String metaStr = "";
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        // Every short description is joined with a trailing newline, and the whole
                        // text is shown in the dialog.
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr = metaStr + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                        }
                        // locked by someone else: switch to read mode
                        if (metaStr.contains("locked")) {
                            CommonUtilities.getInstance().showDialog(entityDialogContext, "", entityDialogContext.getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                            isOutsideEntityLock = true;
                            MODE = 3;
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
    MZDropdownController mzDropdownController = null;
    GetAsyncTaskListener shippingMethodSpinnerListener = null;
    Dialog trackingPopupDialog = null;
    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;
    String currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate; keep them ahead of that call.
        SB_NAME="SB_RETURNS";
        currentUser=CacheHandler.getInstance().getGroupName(this,SB_NAME);
        // The DOMAIN_OBJECT extra must hold a PurchaseOrder JSON, because the id is read from it
        // on the next line without a null check.
        purchaseOrder=new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"),PurchaseOrder.class);
        entityId = purchaseOrder.getId()+"";
        // checkBlueStar picks which catalog turns the raw status into a display name.
        if(checkBlueStar())
            entityStatus=CatalogUtils.getInstance().getNameFromCatalog(this,"ReturnRequestStatus",purchaseOrder.getStatus());
        else
            entityStatus=CatalogUtils.getInstance().getNameFromCatalog(this,"ReturnStatus",purchaseOrder.getStatus());

        // The xref lookup runs only while the cached list is null. The list is filled in the
        // callback, not by the time onCreate returns.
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

        super.onCreate(savedInstanceState);

        if (purchaseOrder != null)
            new OfflineDataHelper().saveOrUpdateToRecents(this,purchaseOrder.getNumber()+"","SB_RETURNS", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),domObjJSonString,purchaseOrder.getCreatedDate(),purchaseOrder.getUpdatedDate());

        // A new entity skips setMode entirely, so neither the status rules nor a lock request
        // apply to it.
        if(getIntent().getBooleanExtra("IS_NEW",false)){
            MODE= 5;
            entityId="New";
        }else setMode();
        // Mode 4 reuses a lock token already carried in the domain object. A missing, empty or
        // blank token leads to a new lock request instead.
        if(MODE==4 && purchaseOrder!=null ) {
            if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
            }else{
                performEntityLockOperation(this, true, false);
            }
        }

        if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
            errorCountCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showErrorList(PartsReturns_template_so.this, (HashMap) getErrorMsgMap());

                }
            });
        }

        // When ERR_MAP is present, this listener replaces the one set above. The map is parsed
        // again on every click. getExtras() must be non-null.
        if(getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP")!=null){
            errorCountCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    errorMsgMap = new Gson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {}.getType());
                    showErrorList(PartsReturns_template_so.this, (HashMap) errorMsgMap);

                }
            });
        }
        // The "OrderReturn" group name is compared without case.
        if(CacheHandler.getInstance().getGroupName(this,"OrderReturn")!=null && CacheHandler.getInstance().getGroupName(this,"OrderReturn").equalsIgnoreCase("Company")){
            isAdminLogin=true;
        }

    }

    /**
     * The MODE extra is read first, but any non-null purchaseOrder overrides it. currentUser and
     * the order status must both be non-null.
     */
    private void setMode(){
        MODE =getIntent().getExtras().getInt("MODE");
        if(purchaseOrder!=null) {
            // Dealers get read mode (3) for all of the listed statuses, and only this branch
            // refreshes the status UI here.
            if (currentUser.equalsIgnoreCase("dealer") && (purchaseOrder.getStatus().equalsIgnoreCase("In_process")||purchaseOrder.getStatus().equalsIgnoreCase("UnderInspection")|| purchaseOrder.getStatus().equalsIgnoreCase("Deleted") || purchaseOrder.getStatus().equalsIgnoreCase("Pending")|| purchaseOrder.getStatus().equalsIgnoreCase("Shipped")|| purchaseOrder.getStatus().equalsIgnoreCase("Received")||purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") || purchaseOrder.getStatus().equalsIgnoreCase("Completed")||purchaseOrder.getStatus().equalsIgnoreCase("Inspected")||purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) {
                MODE = 3;
                udateUIForStaus();
            } else if (currentUser.equalsIgnoreCase("technician") && (purchaseOrder.getStatus().equalsIgnoreCase("Deleted") || purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") || purchaseOrder.getStatus().equalsIgnoreCase("Completed"))) {
                MODE = 3;
            } else {

                MODE = 4;
            }
        }
    }


    @Override
    public void loadSummaryCards() {
        totalAmtTxt.setText("Date");
        // Cleared first so repeated calls do not stack duplicate info and signature cards.
        other_card_layout.removeAllViews();
        if(purchaseOrder!=null) {

            if (purchaseOrder.getOrderDate() != null && purchaseOrder.getOrderDate().trim().length() > 0) {
                totalAmountValueText.setText(getLargeText(getFormattedDate(purchaseOrder.getOrderDate())));
                if (checkBlueStar()) {
                    totalAmtTxt.setVisibility(View.INVISIBLE);
                }

            } else totalAmountValueText.setText(getLargeText("N/A"));
            ArrayList<View> poViewsList = new ArrayList<>();
            // The pager is rebuilt only when there are items. With none, the existing adapter is
            // left in place.
            if (purchaseOrder.getOrderItems() != null && purchaseOrder.getOrderItems().size() > 0){

                for (int in = 0; in < purchaseOrder.getOrderItems().size(); in++) {

                    LinearLayout detailsCardLyout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_details_card_layout, null);
                    updatePOdata(detailsCardLyout, purchaseOrder.getOrderItems().get(in), in);
                    poViewsList.add(detailsCardLyout);
                }
                srCardsAdapter = new CardsPagerAdapter(this, poViewsList);
                sr_card_pager.setAdapter(srCardsAdapter);
            }
            LinearLayout orderInfoLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.po_orderinfo_layout, null);
            updateOrderInfo(orderInfoLayout,purchaseOrder);
            other_card_layout.addView(orderInfoLayout);
            LinearLayout signature_layout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);
            // The signature card is added whenever there are attachments, even if none is of type
            // Signature. Only the first Signature attachment is loaded.
            if(purchaseOrder!=null && purchaseOrder.getAttachments()!=null && purchaseOrder.getAttachments().size()>0){
                CardView view=(CardView)signature_layout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                for(int i=0;i<purchaseOrder.getAttachments().size();i++){
                    if(purchaseOrder.getAttachments().get(i).getType().equalsIgnoreCase("Signature")){
                        ImageView imgCustomerSignature = (ImageView)signature_layout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                        String loadURL=CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName=" + purchaseOrder.getAttachments().get(i).getName() + "&generatedFileName=" + purchaseOrder.getAttachments().get(i).getUrl();

                        Glide.with(this).load(loadURL).into(imgCustomerSignature);
                        break;
                    }
                }
                other_card_layout.addView(signature_layout);
            }

    }


    }
    /**
     * Converts MM-dd-yyyy to MM/dd/yy, cutting the year to two digits. When parsing fails, the
     * input string is returned unchanged.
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
     * getRequester() must be non-null, since all three location fields are read from it.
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
        po_orderinfo_line4_title.setText("Locaion Name");
        po_orderinfo_line1_value.setText(purchaseOrder.getRequestType());
        po_orderinfo_line2_value.setText(purchaseOrder.getRequester().getBeTypeCode());
        po_orderinfo_line3_value.setText(purchaseOrder.getRequester().getBeCode());
        po_orderinfo_line4_value.setText(purchaseOrder.getRequester().getBeName());

    }

    private void updatePOdata(LinearLayout detailsCardLyout,final PurchaseOrderItem purchaseOrderItem, final int in) {


        // Every card opens the details screen with the same (1, 0) arguments, whatever the item
        // index.
        detailsCardLyout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(1,0);
            }
        });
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

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the pager back one page from the current one; the arrow on the next line
                // moves forward one.
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);

            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);

            }
        });

        final String tenantCode=purchaseOrderItem.getTenantCode();
        // The icon is visible only for Product or Part types, and hidden under BlueStar. So this
        // handler is reached only with a non-null, matching type, and its BlueStar check never
        // passes.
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
        so_details_card_qty_text.setText(purchaseOrderItem.getRequestedQuantity());
        // getAmount() must be non-null.
        so_details_card_amt_text.setText(purchaseOrderItem.getAmount().getTotalAmount());
        // The position is 1-based, e.g. index 0 of 3 items shows "1 of 3".
        sr_count_text.setText((in + 1)+" of "+purchaseOrder.getOrderItems().size());

        //Show only Part ( Name Header)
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

}
