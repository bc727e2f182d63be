/*
 * Turns a list of offline records into rows of a quick-view recents list that shows at most ten
 * entries. getView inflates a row or reuses one, keeps a ViewHolder in the row's tag, and fills it
 * from the record at the position. Each row gets the action text, a formatted timestamp, a
 * localized name, an entity tag and an icon string, all chosen by the record's entity type, plus
 * the entity id. Tapping the dots view passes values read from the holder to the options dialog of
 * the quick-view fragment singleton. updateRecentsList swaps in a new list and tells the list view
 * to rebind.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CustomQVRecentsAdapter extends BaseAdapter {
    Context mContext;
    List<OfflineDataModel> recentsList;
    LayoutInflater inflater;
    /**
     * Scratch reference that each helper reassigns to the record at the position it is reading;
     * nothing relies on its value between calls.
     */
    OfflineDataModel recentObj;
    /**
     * Upper bound on the rows getCount reports: a list of 25 records shows only positions 0 to 9.
     */
    int MAX_NO_OF_RECORDS = 10;

    /**
     * Caches one row's views so a recycled row skips findViewById; itemPosition is rewritten on
     * every bind so the dots listener reports the row's current position.
     */
    class ViewHolder {
        View viewColor;

        TextView sbImage;
        TextView sbname;

        TextView sb_txn_no;
        TextView sb_txn_type;
        TextView status;
        TextView model;

        TextView updatedDate;
        TextView moreDots;

        int itemPosition;
    }

    /**
     * The list is stored by reference, not copied; a null list is tolerated by getCount, which
     * then reports zero rows.
     */
    public CustomQVRecentsAdapter(Context context, List<OfflineDataModel> recentsList) {
        this.mContext = context;
        this.recentsList = recentsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is capped, so positions passed to getView and getItem stay below ten even when
        // the list is longer.
        return getRecentsRecordsCount();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the raw list without the cap; positions handed out by the list view are always
        // below getCount, so they are in range.
        return recentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id changes when records move within the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_qv_item, parent, false);
            holder = new ViewHolder();

            // A new Typeface is loaded from assets for each inflated row; it is applied only to
            // sbImage and moreDots, so the strings set on those two views are drawn in that font.
            Typeface typefaceImage = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/ccmize.ttf");

            holder.viewColor = convertView.findViewById(R.id.custom_qv_color_view);

            holder.sbImage = (TextView) convertView.findViewById(R.id.custom_qv_sb_image);
            holder.sbImage.setTypeface(typefaceImage);

            holder.sbname = (TextView) convertView.findViewById(R.id.custom_qv_txt_sb_name);
            holder.sb_txn_no = (TextView) convertView.findViewById(R.id.custom_qv_txt_txn_no);
            holder.sb_txn_type = (TextView) convertView.findViewById(R.id.custom_qv_txt_txn_type);
            holder.status = (TextView) convertView.findViewById(R.id.custom_qv_txt_status);
            holder.model = (TextView) convertView.findViewById(R.id.custom_qv_txt_model);

            holder.updatedDate = (TextView) convertView.findViewById(R.id.custom_qv_txt_updated_date);

            holder.moreDots = (TextView) convertView.findViewById(R.id.custom_qv_txt_more_dots);
            holder.moreDots.setTypeface(typefaceImage);

            // The listener is attached only when a row is first inflated. Position, name, tag and
            // transaction number are read from the holder at click time, so they reflect whatever
            // record the row is bound to then.
            final View finalConvertView = convertView;
            final ViewHolder holder1 = holder;
            holder.moreDots.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The sbname tag is set on every bind, so getTag is filled for any row that
                    // has been bound before it can be tapped.
                    CustomQuickViewFragment.getInstance().showOptionsDialog(
                            holder1.itemPosition, holder1.sbname.getText().toString(), finalConvertView,
                            holder1.sbname.getTag().toString(), holder1.sb_txn_no.getText().toString());

                }
            });
        } else {
            // A recycled row carries the holder stored by setTag during its earlier bind.
            holder = (ViewHolder) convertView.getTag();
        }

        // Stored before the texts are set, so a later tap on this recycled row reports this
        // position rather than the one it was first inflated for.
        holder.itemPosition = position;
        holder.sb_txn_type.setText(convertActionForDisplay(position));
        // If the date cannot be formatted, the helper returns an empty string and the row shows
        // only the trailing period.
        holder.updatedDate.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".");
        // The same helper is called three times with different selectors, and each call runs the
        // entity-type switch again; the tag gives the dialog a canonical entity name alongside the
        // localized label.
        holder.sbname.setText(setSBImageNName(position, "SB_NAME"));
        holder.sbname.setTag(setSBImageNName(position, "SB_TAG"));
        holder.sbImage.setText(setSBImageNName(position, "SB_IMAGE"));
        holder.sb_txn_no.setText(getEntityId(position));

        // The holder goes in the default tag for reuse, and the bound record is kept in a second
        // tag keyed by the image view's id.
        convertView.setTag(holder);
        convertView.setTag(R.id.custom_qv_sb_image, recentsList.get(position));

        return convertView;
    }

    /**
     * Null gives 0, an empty list gives 0, more than MAX_NO_OF_RECORDS gives the cap, and anything
     * else gives the size. For example, 7 records give 7 and 14 records give 10.
     */
    private int getRecentsRecordsCount() {
        int count;
        if (recentsList != null && recentsList.size() == 0) {
            count = 0;
        } else if (recentsList != null && recentsList.size() > MAX_NO_OF_RECORDS) {
            count = MAX_NO_OF_RECORDS;
        } else {
            count = recentsList == null ? 0 : recentsList.size();
        }
        return count;
    }


    private String getRecordStatus(int position, String data) {
        String status = "";
        recentObj = recentsList.get(position);

        String StatusText = "";
        int color = 0;

        if (data.equalsIgnoreCase("STATUS")) {
            status = StatusText;
        } else if (data.equalsIgnoreCase("COLOR")) {
            status = String.valueOf(color);
        }

        return status;

    }

    private int getColorBasedOnStatus(String statusCode) {
        int color = 0;
        if (statusCode == null) {
            return color;
        }
        switch (statusCode) {
            case "Approved":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_approved);
                break;
            case "Open-Need Info":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_open_need_info);
                break;
            case "Open":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_open);
                break;
            case "Deleted":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_deleted);
                break;
            case "Draft":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_draft);
                break;
            case "Completed":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_completed);
                break;
            case "Resolved-Need Info":
            case "Resolved":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_resolved);
                break;
            case "Registered":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_registered);
                break;
            case "Need Info":
            case "NeedInfo":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_need_info);
                break;
            case "Stolen":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_stolen);
                break;
            case "Pending":
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_pending);
                break;
            default:
                color = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_default_color);
        }
        return color;
    }

    /**
     * Returns the record's entity id unchanged; it is shown as the transaction number and later
     * read back by the dots listener.
     */
    private String getEntityId(int position) {
        recentObj = recentsList.get(position);
        recentObj.getEntityId();
        return recentObj.getEntityId();
    }

    /**
     * Returns the record's action text as stored; it stays empty only when the list has no
     * records.
     */
    private String convertActionForDisplay(int position) {
        String actionPerformed = "";
        if (recentsList.size() > 0 && recentsList != null) {
            recentObj = recentsList.get(position);
            actionPerformed = recentObj.getActionPerformed();
        }
        return actionPerformed;
    }

    /**
     * Replacing the reference and then notifying makes the list view call getCount and getView
     * again. Passing null leaves the list with zero rows.
     */
    public void updateRecentsList(List<OfflineDataModel> data) {
        this.recentsList = data;
        notifyDataSetChanged();
    }

    /**
     * Reads the string as epoch milliseconds and prints it in the device's default time zone,
     * followed by a space and that zone's id. The locale-specific format from DateFormatManager is
     * used when present; otherwise it falls back to day-month-year with a 24-hour time. Because
     * the cast of mContext to Activity happens inside the try, a context that is not an Activity
     * also produces an empty string.
     */
    private String convertDateForDisplay(String timeStampStr) {
        String date = "";
        try {
            SimpleDateFormat sdf = null;
            if (DateFormatManager.getDateTimeFormatForLocale((Activity) mContext) != null)
                sdf = DateFormatManager.getDateTimeFormatForLocale((Activity) mContext);
            else
                sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            String timeZoneStr = TimeZone.getDefault().getID();
            // Pinning the formatter to the default zone keeps the printed time consistent with the
            // zone id appended after it.
            sdf.setTimeZone(TimeZone.getDefault());
            // For example, the input "abc" makes Long.parseLong throw NumberFormatException, which
            // the catch absorbs, so the result stays "".
            date = sdf.format(new Date(Long.parseLong(timeStampStr))) + " " + timeZoneStr;
        } catch (Exception e) {
            // an unparsable timestamp leaves the date empty
        }
        return date;
    }

    /**
     * One entity-type switch serves three selectors, compared case-insensitively. "SB_NAME"
     * returns the localized label, "SB_TAG" returns a canonical entity name, and any other
     * selector returns the icon string. Aliases fold together: "SB_SUPPORT" and "WQProductSupport"
     * both tag as "WQProductSupport". Note that "WQServicePlan" tags as "SB_SERVICE_PLAN".
     */
    private String setSBImageNName(int position, String actionType) {
        recentObj = recentsList.get(position);

        String str_sb_name;
        String sb_entity_name;
        String sb_image = "";

        // Name, tag and icon depend on the entity type of the record
        String sb_entityName = recentObj.getEntityType();
        switch (sb_entityName) {
            case "InspectionFormWQ":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.Label_Inspection, R.string.STRING_INSPECTION);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_inspection);
                sb_entity_name = "InspectionFormWQ";
                break;
            case "SB_REGISTRATION":
            case "ProductRegistrationWQ":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_REGISTRATION, R.string.STRING_REGISTRATION);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_registration);
                sb_entity_name = "ProductRegistrationWQ";
                break;
            case "SB_SUPPORT":
            case "WQProductSupport":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_support);
                sb_entity_name = "WQProductSupport";
                break;
            case "SB_PARTS_SUPPORT":
            case "WQPartsSupport":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.STRING_PART_SUPPORT);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_parts);
                sb_entity_name = "WQPartsSupport";
                break;
            case "PDIWQ":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_PDI, R.string.STRING_PDI);
                // PDI records reuse the inspection icon but get their own label.
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_inspection);
                sb_entity_name = "PDIWQ";
                break;
            case "ServiceOrderWQ":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_SERVICE, R.string.STRING_SERVICE);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service);
                sb_entity_name = "ServiceOrderWQ";
                break;
            case "SB_SERVICE_PLAN":
            case "WQServicePlan":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.Label_Serviceplan, R.string.STRING_Serviceplan);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service_plan);
                sb_entity_name = "SB_SERVICE_PLAN";
                break;
            case "KnowledgePanel":
                // The KnowledgePanel and Knowledge types share the knowledge icon but draw their
                // labels from different string resources.
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_WARRANTY, R.string.STRING_KNOWLEDGE);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_knowledge);
                sb_entity_name = "KnowledgePanel";
                break;
            case "Knowledge":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.Label_KNOWLEDGE_CNTR, R.string.STRING_KNOWLEDGE_CNTR);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_knowledge);
                sb_entity_name = "Knowledge";
                break;
            // An empty entity type gets the warranty label with the icon_sb_warranty string rather
            // than sb_warranty, and an empty tag.
            case "":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_WARRANTY, R.string.STRING_WARRANTY);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.icon_sb_warranty);
                sb_entity_name = "";
                break;
            case "SB_WARRANTY":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_WARRANTY, R.string.STRING_WARRANTY);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_warranty);
                sb_entity_name = "SB_WARRANTY";
                break;

            case "SB_PARTS_ORDER":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_PARTS_ORDER, R.string.PARTS_ORDER);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_parts_order);
                sb_entity_name = "SB_PARTS_ORDER";
                break;
            case "SB_RETURNS":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_RETURNS, R.string.RETURNS);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_returns);
                sb_entity_name = "SB_RETURNS";
                break;
            case "SB_SERVICE_ORDER":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_SERVICE_ORDER, R.string.SERVICE_ORDER);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service_order);
                sb_entity_name = "SB_SERVICE_ORDER";
                break;
            case "SB_SERVICE_QUOTE":
                str_sb_name = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_SERVICE_QUOTE, R.string.SERVICE_QUOTE);
                sb_image = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service_quote);
                sb_entity_name = "SB_SERVICE_QUOTE";
                break;

            // Unknown types return the literal strings "SB_NAME" and "SB_TAG" as name and tag, and
            // the icon stays "".
            default:
                str_sb_name = "SB_NAME";
                sb_entity_name = "SB_TAG";
        }

        if (actionType.equalsIgnoreCase("SB_NAME")) {
            return str_sb_name;
        } else if (actionType.equalsIgnoreCase("SB_TAG")) {
            return sb_entity_name;
        } else
            return sb_image;
    }
}
