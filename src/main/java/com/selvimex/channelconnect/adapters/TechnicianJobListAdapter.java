/*
 * Turns each row of a technician job cursor into a service-order card, and wires the card's icons
 * to calls, navigation, attachments and offline download. bindView reads the row's columns and
 * fills the card's text, colours and icons. It then stores row data in view tags and captured
 * finals, because the click listeners run later, after the shared cursor has moved on. The
 * HP-client flag and several AccessControlManager features, read once in the constructor or on
 * each bind, choose between two click behaviours and between the date formats. For HP clients, the
 * comments icon opens an options dialog built from an asset JSON. That dialog can dial, start
 * activities, open help, or download the order and its linked inspections for offline use.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.calendar.ServiceLocationMapFragment;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.entityactivity.activity.EAViewActivity;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.common.SOCardItem;
import com.selvimex.service.serviceorder.common.SOCardOptionDomain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends ResourceCursorAdapter, so the superclass inflates the row layout passed in and calls
 * bindView for each visible row. This class only fills and wires the inflated views.
 */
public class TechnicianJobListAdapter extends ResourceCursorAdapter {
    /**
     * Formats only the date part ("dd MMMM yyyy") when HP cards show a start or end time. The time
     * part comes from timeFormat.
     */
    private final SimpleDateFormat dateFormat;
    Typeface typeface;
    Cursor cursor;
    /**
     * Only the address is ever written, by the locator click. The name, contact and both locations
     * stay null unless set elsewhere, and showRouteMap sends whatever these fields hold.
     */
    String selctedCustomerName = null;
    String selctedCustomerAddr = null;
    String selctedCustomerContact = null;
    Location currentLoction = null;
    LatLong customerLoction = null;
    OnTechJobMenuClickLisetner onMenuClickLisetner;
    Activity mActivity;
    /**
     * Set once in the constructor from the FEATURE_HP_CLIENT feature. It decides how the comments
     * and phone icons behave in every row.
     */
    private boolean isHPClient = false;

    /**
     * Twelve-hour by default. The constructor swaps it for "HH:mm" only when device-based time
     * zone handling is enabled and the device is set to 24-hour time.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Locale-specific date-time pattern used to parse the stored start and end dates. A value in
     * any other form throws ParseException in the callers.
     */
    public SimpleDateFormat inputFormat;
    Gson gson = new Gson();


    /**
     * The cursor is kept in the cursor field as well as passed to the superclass. The getSelected*
     * helpers move that stored reference, not the row cursor handed to bindView.
     */
    public TechnicianJobListAdapter(Activity context, int layout, Cursor c, int flags, Typeface typeface, OnTechJobMenuClickLisetner onMenuClickLisetner) {
        super(context, layout, c, flags);
        this.typeface = typeface;
        this.cursor = c;
        this.onMenuClickLisetner= onMenuClickLisetner;
        mActivity = context;
        dateFormat = new SimpleDateFormat("dd MMMM yyyy");

        // Read once here, so a feature change after the adapter is built has no effect until a new
        // adapter is created.
        if(AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_HP_CLIENT")) {
            isHPClient = true;
        }

        inputFormat = DateFormatManager.getDateTimeFormatForLocale(context);
        // Only this feature lets the device's 24-hour setting change the time pattern. Without it,
        // times stay in "hh:mm a" whatever the device setting is.
        if(AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC")) {
            if(DateFormat.is24HourFormat(context)) {
                System.out.println("devie time is: 24 hour format");
                timeFormat = new SimpleDateFormat("HH:mm");
            }else{
                System.out.println("devie time is: 12 hour format");
            }
        }
    }

    /**
     * Views are recycled, so each branch below sets visibility, tags and listeners explicitly.
     * Otherwise a reused card would keep the previous row's state.
     */
    @Override
       public void bindView(View view, Context context, final Cursor cursor) {
        TextView customer_icon = (TextView) view.findViewById(R.id.customer_icon);
        final TextView entity_ref_text = (TextView) view.findViewById(R.id.entity_ref_text);
        final TextView entity_ref_icon = (TextView) view.findViewById(R.id.entity_ref_icon);
        final TextView prd_qty_icon = (TextView) view.findViewById(R.id.prd_qty_icon);
        final TextView prd_qty_text = (TextView) view.findViewById(R.id.prd_qty_text);
        TextView txtCustomerName = (TextView) view.findViewById(R.id.textCustomerName);
        TextView txtServiceOrderNum = (TextView) view.findViewById(R.id.textSONubmer);
        TextView txtServiceOrderStatus = (TextView) view.findViewById(R.id.textSOStatus);

        TextView address_icon = (TextView) view.findViewById(R.id.address_icon);
        final TextView address_txt = (TextView) view.findViewById(R.id.address_txt);

        TextView clockInIcon = (TextView) view.findViewById(R.id.clockInIcon);
        TextView txtStartTime = (TextView) view.findViewById(R.id.textServiceStartTime);
        TextView clockOutIcon = (TextView) view.findViewById(R.id.clockOutIcon);
        TextView txtEndTime = (TextView) view.findViewById(R.id.textServiceEndTime);
        TextView txtCustomerLocator = (TextView) view.findViewById(R.id.txtCustomerLocator);

        final TextView phone_icon = (TextView) view.findViewById(R.id.phone_icon);
        final TextView comments_icon = (TextView) view.findViewById(R.id.comments_icon);
        TextView lock_icon = (TextView) view.findViewById(R.id.textLockIconDash);
        final TextView icon_download = (TextView) view.findViewById(R.id.icon_download);

        View status_line = view.findViewById(R.id.status_line);
        LinearLayout ll_card_border = (LinearLayout)view.findViewById(R.id.ll_card_border);

        // These four views are only made visible here, never hidden again. Whether they start
        // hidden for other clients depends on the row layout.
        if (Utils.getInstance().isAClient("csmd")) {
            prd_qty_text.setVisibility(View.VISIBLE);
            prd_qty_icon.setVisibility(View.VISIBLE);
            entity_ref_text.setVisibility(View.VISIBLE);
            entity_ref_icon.setVisibility(View.VISIBLE);
        }

        TextView sr_type_icon = (TextView) view.findViewById(R.id.sr_type_icon);
        TextView sr_type_text = (TextView) view.findViewById(R.id.sr_type_text);

        customer_icon.setTypeface(typeface);
        address_icon.setTypeface(typeface);
        clockInIcon.setTypeface(typeface);
        clockOutIcon.setTypeface(typeface);
        txtCustomerLocator.setTypeface(typeface);
        phone_icon.setTypeface(typeface);
        comments_icon.setTypeface(typeface);
        sr_type_icon.setTypeface(typeface);

        lock_icon.setTypeface(typeface);
        icon_download.setTypeface(typeface);

        // For HP clients the comments icon's plain tag holds the row position as a string, which
        // the dialog actions parse back. For other clients the plain tag holds the status instead.
        if(isHPClient){
            int position = cursor.getPosition();
            // Stored as a String because handleActionItems casts the tag to String before
            // Integer.parseInt.
            comments_icon.setTag(position + "");
            if(cursor!=null && cursor.getString(cursor.getColumnIndex("master_id"))!=null && cursor.getString(cursor.getColumnIndex("service_status"))!=null){
                comments_icon.setTag(R.id.comments_icon,cursor.getString(cursor.getColumnIndex("master_id")));
                comments_icon.setTag(R.string.status,cursor.getString(cursor.getColumnIndex("service_status")));

                // The download icon appears only when the order, keyed by its master_id, was
                // already saved for offline use as a "ServiceOrder".
                if (MasterDataDownloadHandler.getInstance().isRecordDownloaded((String)comments_icon.getTag(R.id.comments_icon), "ServiceOrder")) {
                    icon_download.setVisibility(View.VISIBLE);
                }else{
                    icon_download.setVisibility(View.GONE);
                }
            }else{
                // Clearing the keyed tags stops a recycled card from acting on the master id or
                // status of the row it showed before.
                comments_icon.setTag(R.id.comments_icon, null);
                comments_icon.setTag(R.string.status, null);
                icon_download.setVisibility(View.GONE);
            }
        } else{
            icon_download.setVisibility(View.GONE);
            if(cursor!=null && cursor.getString(cursor.getColumnIndex("master_id"))!=null && cursor.getString(cursor.getColumnIndex("service_status"))!=null){
                comments_icon.setTag(R.id.comments_icon,cursor.getString(cursor.getColumnIndex("master_id")));

                // For non-HP clients the status sits in the plain tag and is read back as
                // entityStatus when the attachments screen opens.
                comments_icon.setTag(cursor.getString(cursor.getColumnIndex("service_status")));
            }else{
                comments_icon.setTag(R.id.comments_icon, null);
                comments_icon.setTag(null);
            }
        }

        // HP clients get the options dialog. Other clients open the attachments and comments
        // screen, but only when both the id and the status tags were set during bind.
        comments_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cmtsView) {
                if(isHPClient){
                    handleOptionsClick(comments_icon, icon_download);
                }else {
                    if (cmtsView.getTag() != null && cmtsView.getTag(R.id.comments_icon) != null) {
                        final String tempStatus = (String) cmtsView.getTag();
                        final String tempId = (String) cmtsView.getTag(R.id.comments_icon);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_FROM_SO", true);
                        bundle.putBoolean("IS_FROM_GLOBAL_ACTIVITY", true);
                        bundle.putString("entityCode", tempId);
                        bundle.putString("entityType", "ServiceOrder");
                        bundle.putString("entityType", "ServiceOrder");
                        bundle.putString("entityStatus", tempStatus);
                        Intent intent = new Intent(mActivity, GlobalAttachmentsCommentsActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });

        if (cursor != null) {
            // The label prefix comes first. For HP clients the next line overwrites the text with
            // the bare order id coloured by status.
            txtServiceOrderNum.setText(mActivity.getResources().getText(R.string.so_no_short_cut) + cursor.getString(cursor.getColumnIndex("service_order_id")));
            if(Utils.getInstance().isAClient("HP")) {
                txtServiceOrderNum.setText(cursor.getString(cursor.getColumnIndex("service_order_id")));
                txtServiceOrderNum.setTextColor(getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
            }
            // These clients store dates in "dd-MMM-yyyy HH:mm:ss" form, which
            // getDateTimeInMeridian re-renders with AM/PM. An unparsable value gives null and
            // empty text.
            if(Utils.getInstance().isAClient("bluestar")){
                txtStartTime.setText(getDateTimeInMeridian(cursor.getString(cursor.getColumnIndex("service_start_date"))));
            }else{
                // There are three display paths. The HP client with the millis feature shows the
                // raw column. The HP client without it parses with the locale pattern and shows
                // the date plus a spanned time. Others reformat with getDateTime. On a
                // ParseException the text is not changed.
                try {
                    if(isHPClient) {
                        if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
                            txtStartTime.setText(cursor.getString(cursor.getColumnIndex("service_start_date")));
                        }else{
                            // For example, a stored value parsed by inputFormat could render as
                            // "05 March 2021" plus a spanned "09:30 AM". With the 24-hour pattern
                            // the time has no space, so getTimeSpanText returns it unstyled.
                            txtStartTime.setText(dateFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_start_date"))))+" "+getTimeSpanText(timeFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_start_date"))))));
                        }
                    }else{
                        txtStartTime.setText(getDateTime(cursor.getString(cursor.getColumnIndex("service_start_date"))));
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }

            // A null or empty reference is written as "" rather than skipped, so a recycled card
            // never shows an old value.
            String strEntityRef = cursor.getString(cursor.getColumnIndex("service_entity_ref"));
            if(strEntityRef!=null && !strEntityRef.isEmpty()){
                entity_ref_text.setText(strEntityRef);
            }else{
                entity_ref_text.setText("");
            }
            String strPrdQty = cursor.getString(cursor.getColumnIndex("service_prd_qty"));
            if(strPrdQty!=null && !strPrdQty.isEmpty()){
                prd_qty_text.setText(strPrdQty);
            }else{
                prd_qty_text.setText("");
            }
            // Same three paths as the start time. A ParseException leaves the previous text,
            // possibly from a recycled row.
            if(Utils.getInstance().isAClient("bluestar")){
                txtEndTime.setText(getDateTimeInMeridian(cursor.getString(cursor.getColumnIndex("service_end_date"))));
            }else{
                try {
                    if (isHPClient) {
                        if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
                            txtEndTime.setText(cursor.getString(cursor.getColumnIndex("service_end_date")));
                        }else {
                            txtEndTime.setText(dateFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_end_date")))) + " " + getTimeSpanText(timeFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_end_date"))))));
                        }
                    } else {
                        txtEndTime.setText(getDateTime(cursor.getString(cursor.getColumnIndex("service_end_date"))));
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
            txtServiceOrderStatus.setText(cursor.getString(cursor.getColumnIndex("service_status")));
            if(Utils.getInstance().isAClient("HP")) {
                txtServiceOrderStatus.setTextColor(getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
            }
            // Looks up the display name for the raw request type code in the ServiceRequestType
            // catalog.
            sr_type_text.setText(CatalogUtils.getInstance().getNameFromCatalog(mActivity,"ServiceRequestType", cursor.getString(cursor.getColumnIndex("service_request_type"))));
                // Non-HP cards colour the status strip. HP cards keep the strip grey and draw the
                // status colour as a 1dp stroke on the card border layer instead.
                if(!Utils.getInstance().isAClient("HP")) {
                    status_line.setBackgroundColor(getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
                }else {

                    status_line.setBackgroundColor(context.getResources().getColor(R.color.expandable_list_border_grey));
                    LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.grey_left_border_trans_fill);
                    GradientDrawable gradient = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.stroke);
                    // Converts 1dp to pixels for the current screen density, so the stroke looks
                    // the same width across devices.
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
                    gradient.setStroke(px, getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
                    ll_card_border.setBackground(layerDrawable);
                }

            String name = cursor.getString(cursor.getColumnIndex("customer_name"));
            // Shows the name only when it is non-null and non-empty. Otherwise a fixed placeholder
            // text is shown.
            if(name!=null && (name==null || !name.isEmpty())) {
                txtCustomerName.setText(cursor.getString(cursor.getColumnIndex("customer_name")));
            }else{
                txtCustomerName.setText("< Not Available >");
            }
            txtCustomerLocator.setTypeface(typeface);

            // The lock icon shows only when entity locking is enabled and locked_by holds
            // non-blank text. Otherwise it is hidden.
            if(AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_ENTITY_LOCK")) {
                if (cursor.getString(cursor.getColumnIndex("locked_by")) != null && !cursor.getString(cursor.getColumnIndex("locked_by")).trim().isEmpty()) {
                    lock_icon.setVisibility(View.VISIBLE);
                }else{
                    lock_icon.setVisibility(View.GONE);
                }
            }else{
                lock_icon.setVisibility(View.GONE);
            }
        }
        // Captured as a final so the phone click handler can fall back to this row's position
        // after the cursor has moved.
        final int position = cursor.getPosition();

        // Built once at bind time and captured by the locator click, so navigation uses the
        // address shown on this card.
        final StringBuilder address = new StringBuilder();
        address.append(getSelectedAddress(position));
        address_txt.setText(address);

        if(isHPClient){
            phone_icon.setClickable(true);
            // For HP clients the phone icon opens an inspection rather than dialling. It is
            // enabled only when the master or the product inspection id is non-blank.
            if((cursor.getString(cursor.getColumnIndex("master_inspectionId"))!=null && !cursor.getString(cursor.getColumnIndex("master_inspectionId")).trim().isEmpty()) ||
                    (cursor.getString(cursor.getColumnIndex("product_inspectionId"))!=null && !cursor.getString(cursor.getColumnIndex("product_inspectionId")).trim().isEmpty())
                    ){
                phone_icon.setTextColor(mActivity.getResources().getColor(R.color.status_inwork));
                phone_icon.setClickable(true);
                phone_icon.setEnabled(true);
                String master_inspectionId = null;
                // The master inspection id wins when both are present. The product inspection id
                // is used only when the master one is blank.
                if((cursor.getString(cursor.getColumnIndex("master_inspectionId")) != null && !cursor.getString(cursor.getColumnIndex("master_inspectionId")).trim().isEmpty())){
                    master_inspectionId = cursor.getString(cursor.getColumnIndex("master_inspectionId")).trim();
                }else if((cursor.getString(cursor.getColumnIndex("product_inspectionId")) != null && !cursor.getString(cursor.getColumnIndex("product_inspectionId")).trim().isEmpty())){
                    master_inspectionId = cursor.getString(cursor.getColumnIndex("product_inspectionId")).trim();
                }
                if(master_inspectionId != null) {
                    phone_icon.setTag(R.string.master_inspectionId,master_inspectionId);
                }
                System.out.println("jdoe:" + cursor.getString(cursor.getColumnIndex("service_order_id")) + " enabled");
            } else{
                phone_icon.setTextColor(mActivity.getResources().getColor(R.color.status_draft_so));
                phone_icon.setClickable(false);
                phone_icon.setEnabled(false);

                System.out.println("jdoe:" + cursor.getString(cursor.getColumnIndex("service_order_id")) + " disabled");
            }
        }else{
            // Non-HP clients store the row position so the click handler can read this row's phone
            // number later.
            phone_icon.setTag(position + "");
        }

        phone_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHPClient){
                    // Does nothing when no inspection id was tagged, for example on a disabled
                    // card.
                    if(phone_icon.getTag(R.string.master_inspectionId)!=null){
                        // Offline, the inspection opens from its locally stored SB_INSPECTION
                        // document's entityData. If no local copy exists the click does nothing.
                        // Online, it opens by id.
                        if(!ConnectionManager.getInstance().isInternetAvailable(mActivity)){
                            Document offlineRecord = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(phone_icon.getTag(R.string.master_inspectionId)), "SB_INSPECTION");
                            if(offlineRecord!=null){
                                String inspectionJSON = String.valueOf(offlineRecord.getProperty("entityData"));
                                new SBNavUtils().openItemFromSBOffline(mActivity, "SB_INSPECTION",inspectionJSON , 3);
                            }
                        }else{
                            new SBNavUtils().openItemFromSB(mActivity, "SB_INSPECTION", phone_icon.getTag(R.string.master_inspectionId).toString(), 3, "");
                        }
                    }
                }else{
                    // Starts from the captured position. A tag that fails to parse logs an error
                    // and keeps that fallback.
                    int tempPos = position;
                    if (phone_icon.getTag() != null) {
                        try {
                            tempPos = Integer.parseInt((String) phone_icon.getTag());
                        } catch (Exception e1) {
                            Log.e("phone_icon Er", e1.getMessage());
                        }
                    }
                    String phone = getSelectedPhoneNumber(tempPos);
                    if (phone != null && !phone.isEmpty()) {
                        // ACTION_DIAL only fills in the dialer and needs no call permission. A
                        // null or empty number shows a toast instead.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        context.startActivity(phoneIntent);
                    } else {
                        Toast.makeText(context, "Phone number is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        txtCustomerLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selctedCustomerAddr = address.toString();
                // Asks for turn-by-turn navigation to the encoded address, restricted to the maps
                // app package.
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+Uri.encode(selctedCustomerAddr));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // When no app handles the navigation intent, the address opens as a web maps URL,
                // which any browser can show.
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(mapIntent);
                }else{
                    String map = "http://maps.google.co.in/maps?q=" +Uri.encode(selctedCustomerAddr);
                    Uri webMap = Uri.parse(map);
                    Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, webMap);
                    context.startActivity(mapIntent1);
                }
            }
        });
    }

    /**
     * Moves the shared cursor to the given row before reading the column, so the cursor is left at
     * that position afterwards.
     */
    private String getSelectedSONumber(int position){
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        String soNumber = tempCursor.getString(tempCursor.getColumnIndex("service_order_id"));
        return soNumber;
    }

    /**
     * Returns the row's customer_phone1 value, which may be null, after moving the shared cursor
     * to the given position.
     */
    private String getSelectedPhoneNumber(int position){
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        String phoneNo = tempCursor.getString(tempCursor.getColumnIndex("customer_phone1"));
        return phoneNo;
    }

    /**
     * Builds the dispatch number from the provider phone and its extension, again by repositioning
     * the shared cursor.
     */
    private String getDispatchPhoneNumber(int position){
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        String phoneNo = tempCursor.getString(tempCursor.getColumnIndex("provider_contactphone"));
        String phoneNoExt  = tempCursor.getString(tempCursor.getColumnIndex("provider_contactphone_ext"));

        // The extension is placed before the number: phone "5551234" with extension "44" gives
        // "445551234". A null phone gives null even when an extension exists.
        if(phoneNo!=null && phoneNoExt!=null ){
            phoneNo = phoneNoExt+phoneNo;
        }else if(phoneNo!=null && phoneNoExt==null ) {
            //do nothing
        }else{
            phoneNo = null;
        }
        return phoneNo;
    }

    /**
     * Reads the address parts from the cursor at its current row and joins the non-empty ones with
     * ", ".
     */
    private String getSelectedAddress(int position){
        StringBuilder address = new StringBuilder();
        address.append("");
        if (cursor.getString(cursor.getColumnIndex("customer_address1")) != null && !cursor.getString(cursor.getColumnIndex("customer_address1")).isEmpty()) {
            // A line containing the word "Address" is skipped. So address1 "Address line" with
            // city "Pune" gives "Pune"; note that the address3 branch would start the result with
            // ", " if address1 were skipped.
            if (!cursor.getString(cursor.getColumnIndex("customer_address1")).contains("Address")) {
                address.append(cursor.getString(cursor.getColumnIndex("customer_address1")));
            }
        }
        if (cursor.getString(cursor.getColumnIndex("customer_address3")) != null && !cursor.getString(cursor.getColumnIndex("customer_address3")).isEmpty()) {
            if (!cursor.getString(cursor.getColumnIndex("customer_address3")).contains("Address")) {
                address.append(", " + cursor.getString(cursor.getColumnIndex("customer_address3")));
            }
        }

        if (cursor.getString(cursor.getColumnIndex("customer_city")) != null && !cursor.getString(cursor.getColumnIndex("customer_city")).isEmpty()) {
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_city")));
        }

        // The state is added only for the csmd client, between the city and the zip.
        if(Utils.getInstance().isAClient("csmd")) {
            if (cursor.getString(cursor.getColumnIndex("customer_state")) != null && !cursor.getString(cursor.getColumnIndex("customer_state")).isEmpty()) {
                address.append(", " + cursor.getString(cursor.getColumnIndex("customer_state")));
            }
        }

        if (cursor.getString(cursor.getColumnIndex("customer_zip")) != null && !cursor.getString(cursor.getColumnIndex("customer_zip")).isEmpty()) {
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_zip")));
        }

        return address.toString();
    }

    /**
     * The stored date is in the locale's date-time form (inputFormat, the form the dashboard's day
     * bounds are written in); it shows as "dd MMMM yyyy hh:mm a". Any other form returns null, and
     * the caller then shows empty text.
     */
    private String getDateTime(String date){
        String dateTime = null;
        java.text.DateFormat output;

        // A new formatter is built on each call, while parsing uses the shared inputFormat field.
        output = new SimpleDateFormat("dd MMMM yyyy hh:mm a");
        if(date == null) return dateTime;
        try{
            dateTime = output.format(inputFormat.parse(date));
        }catch (ParseException e){
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Converts a 24-hour stored time to AM/PM, for example "14:30:00" to "02:30 PM", keeping the
     * day-month-year part. A null or unparsable input returns null.
     */
    private String getDateTimeInMeridian(String date){
        String dateTime = null;
        if(date == null) return dateTime;
        try{
            SimpleDateFormat sdfTarget = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa");
            SimpleDateFormat sdfSource = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            Date dateO = sdfSource.parse(date);
            dateTime = sdfTarget.format(dateO);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return dateTime;
    }


    /**
     * Formats epoch milliseconds with the given pattern in the default time zone. Any failure,
     * including a bad pattern, returns null.
     */
    private String getDateTimeInMeridian(long timeInMilis, String pattern){
        String dateTime = null;
        try{
            SimpleDateFormat sdfTarget = new SimpleDateFormat(pattern);
            final Calendar calendar = Calendar.getInstance ( );
            calendar.setTimeInMillis(timeInMilis);
            dateTime = sdfTarget.format(calendar.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Sends the selected customer fields to the map fragment and replaces the content_frame
     * container with it.
     */
    private void showRouteMap(){
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_NAME", selctedCustomerName);
        bundle.putString("CUSTOMER_ADDRESS", selctedCustomerAddr);
        bundle.putString("CUSTOMER_CONTACT", selctedCustomerContact);
        bundle.putBoolean("IS_FROM_DASHBOARD", true);

        // Latitude and longitude keys are added only when a location is set, so the fragment sees
        // them as absent rather than zero.
        if(currentLoction!=null) {
            bundle.putDouble("CURRENT_LOCATION_LAT",currentLoction.getLatitude());
            bundle.putDouble("CURRENT_LOCATION_LONG",currentLoction.getLongitude());
        }

        if(customerLoction!=null) {
            bundle.putDouble("CUSTOMER_LOCATION_LAT",customerLoction.getLatitude());
            bundle.putDouble("CUSTOMER_LOCATION_LONG",customerLoction.getLongitude());
        }

        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, mActivity.getFragmentManager(), mActivity.getFragmentManager().beginTransaction(),
                new ServiceLocationMapFragment(),bundle);
    }

    /**
     * Maps a status label to its colour resource with exact, case-sensitive matches. Null becomes
     * "" so the switch cannot throw, and "" or any unknown label gets the draft colour.
     */
    private int getStatusColor(String status){
        int color;
        switch (status == null ? "" : status) {
            case "In Work":
                color = mActivity.getResources().getColor(R.color.status_inwork);
                break;
            case "Draft":
                color = mActivity.getResources().getColor(R.color.status_draft_so);
                break;
            case "Allocated":
                color = mActivity.getResources().getColor(R.color.status_allocated);
                break;
            case "Completed":
                color = mActivity.getResources().getColor(R.color.status_completed);
                break;
            case "Unallocated":
                color = mActivity.getResources().getColor(R.color.status_unallocated);
                break;
            case "Deleted":
                color = mActivity.getResources().getColor(R.color.status_deleted);
                break;
            case "Cancelled":
                color = mActivity.getResources().getColor(R.color.STATUS_CANCELLED);
                break;
            case "Stop Work":
                color = mActivity.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT);
                break;
            case "Need Info":
                color = mActivity.getResources().getColor(R.color.status_need_info);
                break;
            case "Rejected":
                color = mActivity.getResources().getColor(R.color.status_rejected);
                break;
            default:
                color = mActivity.getResources().getColor(R.color.status_draft_so);
                break;
        }
        return color;
    }

    /**
     * Reports no rows while no cursor is attached, so the list shows empty instead of asking the
     * superclass to count a missing cursor.
     */
    @Override
    public int getCount() {
        return getCursor() == null ? 0 : super.getCount();
    }

    private void handleOptionsClick(TextView comments_icon, TextView icon_download){
        // Parses the option list from the asset JSON on every click. Removing the download option
        // below therefore affects only this one dialog.
        String optionsJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "socardoptions.json");
        SOCardOptionDomain optionDomain = new Gson().fromJson(optionsJson, SOCardOptionDomain.class);

        List<SOCardItem> optionItemList = optionDomain.getSoCardOptionItems();
        // Checks for an offline SERVICE_ORDER document under the order's master id, taken from the
        // keyed tag set during bind.
        Document document = CouchbaseHandler.getInstance().getDocumentIfExist((String) comments_icon.getTag(R.id.comments_icon), "SERVICE_ORDER");
        if(document != null) {
            //a record already stored offline doesn't offer the download option
            if(optionItemList != null && optionItemList.size() > 0) {
                for (SOCardItem item : optionItemList) {
                    if(item != null && item.getItemCode() != null && item.getItemCode().equalsIgnoreCase("DWLD")){
                        optionItemList.remove(item);
                        break;
                    }
                }
            }
        }

        // The names array and the item list share one order, so the index the dialog reports
        // selects the matching item.
        String[] nameList = getOptionNames(optionItemList);
        displaySOCardOptionsDialog(nameList, optionItemList, comments_icon, icon_download);
    }

    /**
     * Builds one display name per option, in list order, from LocalizationHelper using the item's
     * code and name.
     */
    private String[] getOptionNames(List<SOCardItem> optionItemList){
        String[] nameList = new String[optionItemList.size()];
        if(optionItemList!=null && optionItemList.size()>0){
            for(int i=0; i<optionItemList.size(); i++){
                nameList[i] = LocalizationHelper.getInstance().getLocaleString(optionItemList.get(i).getItemCode(), optionItemList.get(i).getItemName());
            }
        }
        return nameList;
    }

    /**
     * Shows nothing when there are no names or no items. The dialog is built on the
     * ChannelConnectActivity instance, not on mActivity.
     */
    private void displaySOCardOptionsDialog(String[] nameList, final List<SOCardItem> optionItemList, final TextView comments_icon, final TextView icon_download){
        if(nameList!=null && nameList.length>0) {
            if(optionItemList!=null && optionItemList.size()>0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
                builder.setTitle("Select");
                // The tapped index is passed through unchanged, so it must line up with
                // optionItemList.
                builder.setItems(nameList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        handleActionItems(optionItemList, item, comments_icon, icon_download);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Matches item codes case-insensitively. A code not listed here closes the dialog with no
     * action.
     */
    private void handleActionItems(List<SOCardItem> optionItemList, int item, TextView comments_icon, TextView icon_download){
        if(optionItemList!=null && optionItemList.size()>0) {
            if (optionItemList.get(item).getItemCode().equalsIgnoreCase("CALL_DISPTCH")) {
                // Stays -1 when the comments icon has no numeric position tag. In that case the
                // number lookup is skipped and the toast is shown.
                int tempPos = -1;
                if (comments_icon != null && comments_icon.getTag() != null) {
                    try {
                        tempPos = Integer.parseInt((String) comments_icon.getTag());
                    } catch (Exception e1) {
                        Log.e("phone_icon Er", e1.getMessage());
                    }
                }
                String phone = null;
                if (tempPos != -1) {
                    // Reads this row's provider number plus extension by repositioning the shared
                    // cursor to the tagged position.
                    phone = getDispatchPhoneNumber(tempPos);
                }

                if (phone != null && !phone.isEmpty()) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    mActivity.startActivity(phoneIntent);
                } else {
                    Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                }
            } else if (optionItemList.get(item).getItemCode().equalsIgnoreCase("CALL_CUST")) {

                // Same position lookup as the dispatch call, but it reads the customer's
                // customer_phone1 number instead.
                int tempPos = -1;
                if (comments_icon != null && comments_icon.getTag() != null) {
                    try {
                        tempPos = Integer.parseInt((String) comments_icon.getTag());
                    } catch (Exception e1) {
                        Log.e("phone_icon Er", e1.getMessage());
                    }
                }
                String phone = null;
                if (tempPos != -1) {
                    phone = getSelectedPhoneNumber(tempPos);
                }

                if (phone != null && !phone.isEmpty()) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    mActivity.startActivity(phoneIntent);
                } else {
                    Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                }

            } else if (optionItemList.get(item).getItemCode().equalsIgnoreCase("ADD_ACTIVITY")) {
                // Passes the master id as both entityCode and entityId, plus the status from the
                // keyed tag, to the activity view screen.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityId", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityStatus", (String) comments_icon.getTag(R.string.status));
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("title", "Activity");
                bundle.putBoolean("IS_FROM_INBOX", true);
                Intent intent = new Intent(mActivity, EAViewActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else if (optionItemList.get(item).getItemCode().equalsIgnoreCase("TEXT_CUST")) {
                // Opens the entity activity screen in new mode with the text activity type, for
                // the same service order.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityId", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityStatus", (String) comments_icon.getTag(R.string.status));
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("ACTIVITY_TYPE_NAME", "text");
                bundle.putString("ACTIVITY_TYPE_MODE", "new");
                Intent intent = new Intent(mActivity, EntityActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else if (optionItemList.get(item).getItemCode().equalsIgnoreCase("DWLD")) {
                // Runs without header progress. The card's download icon shows the result when the
                // download finishes.
                downloadRecordForOffline((String) comments_icon.getTag(R.id.comments_icon), icon_download, false);
            } else if (optionItemList.get(item).getItemCode().equalsIgnoreCase("INST_HELP")) {
                // Starts with the non-production help address and switches to the production one
                // only when ENV_NAME equals "prod", ignoring case.
                String instantHelpUrl = "https://dev.support-portal.example/open/team_page";
                String envName = CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(), "organization_settings.properties", "ENV_NAME");
                if (envName.equalsIgnoreCase("prod")) {
                    instantHelpUrl = "https://support-portal.example/open/team_page";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(instantHelpUrl));
                ChannelConnectActivity.getInstance().startActivity(intent);
            }
        }
    }

    /**
     * Does nothing for a null id. Otherwise it asks MasterDataDownloadHandler to fetch the
     * SB_SERVICE_ORDER record and reports progress through the listener.
     */
    private void downloadRecordForOffline(final String id, final TextView downloadIcon, boolean hdrPrgrs){
        if( id!= null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(mActivity, id, "SB_SERVICE_ORDER", new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // INVISIBLE, not GONE, keeps the icon's space while downloading, so the card
                    // layout does not shift.
                    if(downloadIcon !=null){
                        downloadIcon.setVisibility(View.INVISIBLE);
                    }
                    System.out.println("JDOE so record download started id :"+id);
                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object obj) {
                    // On success the icon switches to the done glyph and colour. On failure it
                    // shows the retry glyph. Either way it becomes visible again.
                    if(downloadIcon !=null){
                        downloadIcon.setVisibility(View.VISIBLE);
                        if(status) {
                            downloadIcon.setTextColor(mActivity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(mActivity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));

                            // For HP clients the response object is cast to MizeResponse so the
                            // inspections linked to the order can be fetched as well.
                            if(isHPClient){
                                MizeResponse mizeResponse = (MizeResponse) obj;
                                downloadRelatedInspections(mizeResponse);
                            }
                        } else{
                            downloadIcon.setTextColor(mActivity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(mActivity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                    }
                    return status;
                }
            },hdrPrgrs);
        }
    }

    /**
     * Converts the first response item to a ServiceEntity by writing it to JSON with Gson and
     * reading it back. It then walks requests, products and relations.
     */
    private void downloadRelatedInspections(MizeResponse mizeResponse){
        ServiceEntity serviceEntity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), ServiceEntity.class);
        if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
            for(ServiceEntityRequest serviceEntityRequest : serviceEntity.getServiceRequests()){
                if(serviceEntityRequest != null && serviceEntityRequest.getProduct()!=null && serviceEntityRequest.getProduct().size()>0){
                    for(ServiceEntityRequestProduct product : serviceEntityRequest.getProduct()){
                        if(product!=null && product.getEntityRelationList()!=null && product.getEntityRelationList().size()>0) {
                            for (Relation relation : product.getEntityRelationList()) {
                                // Only relations of type "InspectionForm" (matched ignoring case)
                                // with a non-null id are queued. Each one goes to the download
                                // intent service as SB_INSPECTION.
                                if (relation!=null && relation.getEntityId()!=null && relation.getEntityType()!=null &&
                                        relation.getEntityType().equalsIgnoreCase("InspectionForm")) {
                                    MasterDataDownloadHandler.getInstance().downloadSBRecordIntentService(mActivity, relation.getEntityId()+"", "SB_INSPECTION");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits a time such as "09:30 AM" at the space. It returns "09:30" at 0.9 size joined, with
     * no space, to "AM" at 0.6 size in light grey.
     */
    public CharSequence getTimeSpanText(String s) {
        CharSequence result = s;
        if (s.indexOf(' ') != -1) {
            String[] timeAr = s.split(" ");
            // Text without exactly one space, such as "14:05" or a string with several spaces, is
            // returned unchanged and unstyled.
            if (timeAr != null && timeAr.length == 2) {
                SpannableString timeSpan1 = new SpannableString(timeAr[0]);
                timeSpan1.setSpan(new RelativeSizeSpan(0.9F), 0,
                        timeAr[0].length(), 0); // set size

                SpannableString timeIn12HoursPart2Span2 = new SpannableString(
                        timeAr[1]);
                timeIn12HoursPart2Span2.setSpan(
                        new RelativeSizeSpan(0.6F), 0, timeAr[1].length(), 0); // set size
                timeIn12HoursPart2Span2.setSpan(new ForegroundColorSpan(
                                Color.LTGRAY), 0, timeAr[1].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                result = TextUtils.concat(timeSpan1, timeIn12HoursPart2Span2);
            }
        }
        return result;
    }
}
