/*
 * Shows push notifications as list rows, each built from the name/value attributes of a HomeList
 * item, and lets the user delete one after a confirmation dialog. While rows are bound, each new
 * non-empty master_Id is also added to the comma-separated delete-id string held by the
 * PushNotificationHandler singleton. A confirmed delete runs NotificationsDeleteTask. On success
 * the adapter cancels the matching system notification, removes the row, increments the shared
 * deleted counter and asks PushNotificationListActivity to reload. getNotificationsCount runs
 * NotificationsCountTask with this adapter as listener, and its completion stores the total in
 * PushNotificationHandler and rebuilds the activity's options menu. Failures reported by either
 * task show their app messages through handleServiceFailure.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.PushNotificationListActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTask;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTaskListner;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter implements NotificationsCountTaskListener {


    Activity context;
    ArrayList<HomeList> notificationsList;
    LayoutInflater inflater;
    /**
     * Decides whether the delete glyph stays visible. It is set once in the constructor, so every
     * row of one adapter gets the same choice.
     */
    boolean isNotificationDeleteAvailable = false;


    public NotificationsAdapter(Activity context, ArrayList<HomeList> notificationsList)
    {
        this.context = context;

        this.notificationsList = notificationsList;
        inflater = LayoutInflater.from(this.context);

        // When the notification-delete feature is included, deleting also needs the
        // NOTIFICATION_DELETE access right. When the feature is not included, deleting is allowed
        // without that check.
        if((AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_NOTIFICATION_DEDLETE")))
        {
            if((AccessControlManager.getInstance().isAccessAllowed(context,"NOTIFICATION_DELETE",null,null)))
            {
                isNotificationDeleteAvailable = true;
            }
        }
        else
        {
            isNotificationDeleteAvailable = true;
        }

    }


    @Override
    public int getCount() {
        return notificationsList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an item's id changes when a row before it is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // These three outlive the attribute loop. The status picks the row colors, and entityId
        // and master_Id are captured by the delete click handler. Each stays null when the item
        // has no such attribute.
        String notificationStatus = null;
        String entityId = null;
        String master_Id = null;
        ViewHolder viewHolder;
        // A row is inflated and its ViewHolder stored in the tag only when no view is recycled.
        // Otherwise the holder already attached to the recycled view is reused.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.push_notifications_custom_listview, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Attributes are read in array order and dispatched by name. Names not handled below are
        // ignored.
        Attributes[] attributes = notificationsList.get(position).getAttributes();

        for (int j = 0; j < attributes.length; j++) {

            switch (attributes[j].getName())
            {
                case "entityType" :
                    String entityType = "";
                    if(attributes[j].getValue()!=null)
                        entityType = attributes[j].getValue();
                    if(entityType != null)
                    {

                    }
                    break;

                // A null value becomes the empty string, so the text view is set to empty rather
                // than left unchanged. The same holds for the other displayed fields below.
                case "entityTypeName" :
                    String entityTypeName = "";
                    if (attributes[j].getValue() != null)
                        entityTypeName = attributes[j].getValue();
                    if (entityTypeName != null)
                        viewHolder.txt_notification_title.setText(entityTypeName);
                    break;

                // Kept as a string for the delete handler, where it is parsed as the system
                // notification id.
                case "entityId" :
                    if(attributes[j].getValue()!=null)
                        entityId = attributes[j].getValue();
                    else
                        entityId = "";
                    break;

                case "entityCode" :
                    String entityCode = "";
                    if (attributes[j].getValue() != null)
                        entityCode = attributes[j].getValue();
                    if (entityCode != null)
                        viewHolder.text_notification_entity_id.setText(entityCode);
                    break;

                case "entityStatus" :
                    String entityStatus = "";
                    if (attributes[j].getValue() != null)
                        entityStatus = attributes[j].getValue();
                    if (entityStatus != null)
                        viewHolder.txt_notification_record_status.setText(entityStatus);
                    break;

                // The notification's read state, used after the loop to choose colors. A null
                // value becomes empty and matches neither Read nor UnRead.
                case "status" :
                    if(attributes[j].getValue()!=null)
                        notificationStatus = attributes[j].getValue();
                    else
                        notificationStatus = "";
                    break;

                // The date is shown exactly as received, without parsing or reformatting.
                case "createdDate" :
                    String createdDate = "";
                    if (attributes[j].getValue() != null)
                        createdDate = attributes[j].getValue();
                    if (createdDate != null)
                        viewHolder.txt_notification_date_time.setText(createdDate);
                    break;

                // This attribute holds the submitter shown in txt_submittedBy. The view is hidden
                // when the value is null or empty, so it takes no space in the row.
                case "notificationAttribute1" :
                    String submittedBy = "";
                    if (attributes[j].getValue() != null)
                        submittedBy = attributes[j].getValue();
                    if (submittedBy != null && !submittedBy.equalsIgnoreCase("")) {
                        viewHolder.txt_submittedBy.setText(submittedBy);
                        viewHolder.txt_submittedBy.setVisibility(View.VISIBLE);
                    }
                    else
                        viewHolder.txt_submittedBy.setVisibility(View.GONE);
                    break;

                // Each non-empty master_Id is appended to a shared comma-separated list. From ""
                // adding "a" gives "a", then "b" gives "a,b". An id already in the list is skipped,
                // so showing a row again does not append its id again.
                case "master_Id" :
                    if (attributes[j].getValue() != null)
                        master_Id = attributes[j].getValue();
                    else
                        master_Id = "";
                    if (master_Id != null && !master_Id.equals("")
                            && !("," + PushNotificationHandler.getInstance().getDeleteIds() + ",").contains("," + master_Id + ","))
                    {
                        if (!PushNotificationHandler.getInstance().getDeleteIds().equals(""))
                            PushNotificationHandler.getInstance().setDeleteIds(PushNotificationHandler.getInstance().getDeleteIds() + ",");

                        PushNotificationHandler.getInstance().setDeleteIds(PushNotificationHandler.getInstance().getDeleteIds() + master_Id);

                    }
                    break;

                // The message is treated as HTML, so markup such as bold tags is rendered as
                // styling rather than shown as literal text.
                case "message" :
                    String message = "";
                    if (attributes[j].getValue() != null)
                        message = attributes[j].getValue();
                    if (message != null) {
                        Spanned spannedText = Html.fromHtml(message);
                        viewHolder.txt_notification_message.setText(spannedText);

                    }
                    break;
            }
        }


        // Only hiding is done here. The flag is the same for every row, so a recycled row already
        // has the right visibility.
        if (!isNotificationDeleteAvailable) {
            viewHolder.txt_notification_clear_img.setVisibility(View.GONE);
        }





        // Read and UnRead are matched ignoring case. Any other status, or a missing one, leaves
        // the colors as they are.
        if (notificationStatus != null && notificationStatus.equalsIgnoreCase("Read")) {
            viewHolder.txt_notification_title.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
            viewHolder.text_notification_entity_id.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
            viewHolder.ll_list_item.setBackgroundColor(context.getResources().getColor(R.color.notification_list_read_background_color));
            viewHolder.txt_notification_date_time.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
            viewHolder.txt_notification_record_status.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
            viewHolder.txt_submittedBy.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
        } else if (notificationStatus != null && notificationStatus.equalsIgnoreCase("UnRead"))
        {
            // For unread rows only the title and entity code use the unread color. The date,
            // status and submitter keep the read color, and the background switches to the unread
            // one.
            viewHolder.txt_notification_title.setTextColor(context.getResources().getColor(R.color.notification_list_unread_title_color));
            viewHolder.text_notification_entity_id.setTextColor(context.getResources().getColor(R.color.notification_list_unread_title_color));
            viewHolder.txt_notification_date_time.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
            viewHolder.txt_notification_record_status.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
            viewHolder.ll_list_item.setBackgroundColor(context.getResources().getColor(R.color.notification_list_unread_background_color));
            viewHolder.txt_submittedBy.setTextColor(context.getResources().getColor(R.color.notification_list_read_title_color));
        }


        // The values are copied into finals so the click listener can capture them. The HomeList
        // object is captured instead of the position, so the intended item is removed even if
        // positions shift before the delete completes.
        final  String finalEntityId = entityId;

        final String finalMaster_Id = master_Id;
        final HomeList boundItem = notificationsList.get(position);
        viewHolder.txt_notification_clear_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Built before the dialog but only used if the user confirms. Its completion
                // callback runs when the delete task reports back.
                final NotificationsDeleteTaskListner notificationsDeleteTaskListner = new NotificationsDeleteTaskListner() {

                    @Override
                    public void onNotificationsDeleteTaskStarted() {

                    }

                    @Override
                    public void onNotificationsDeleteTaskProgress() {

                    }

                    @Override
                    public void onNotificationsDeleteTaskCompleted(
                            MizeResponse mizeResponse) {

                        // Success needs a response, a meta and a status equal to SUCCESS, ignoring
                        // case. A response with meta but another status goes to
                        // handleServiceFailure, and a null response or null meta is ignored.
                        if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null &&
                                mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                        {
                            NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The system notification id is entityId parsed as an int. A missing
                            // or non-numeric entityId leaves the system notification in place.
                            try {
                                mNotification.cancel(Integer.parseInt(finalEntityId));
                            } catch (NumberFormatException e) {
                            }
                            // The item bound to this row is removed. If it is no longer in the
                            // list, nothing is removed.
                            notificationsList.remove(boundItem);

                            // A static counter on PushNotificationHandler, incremented once for
                            // each successful delete.
                            PushNotificationHandler.deletedNotificationsCount +=1;

                            // Redraws the list from the shortened notificationsList.
                            NotificationsAdapter.this.notifyDataSetChanged();

                            // The activity's list is cleared and reloaded, passing 1 and
                            // mPageIndex*10. For example, with mPageIndex 3 the second argument is
                            // 30.
                            PushNotificationListActivity.getInstance().notificationsList = null;
                            PushNotificationListActivity.getInstance().getNotificationsListAfterDelete(1, PushNotificationListActivity.getInstance().mPageIndex* 10 );

                        }
                        else if(mizeResponse!=null && mizeResponse.getMeta()!=null)
                            handleServiceFailure(mizeResponse.getMeta());

                    }
                };
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                String strYes = context.getResources().getString(R.string.CC_YES);
                String strCancel = context.getResources().getString(R.string.CC_CANCEL);
                // Not cancelable, so the dialog closes only through the Yes or Cancel button.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(context.getResources().getString(R.string.CC_CONFIRM_DELETE));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // Connectivity is checked when Yes is pressed. Without it only a toast
                        // appears and nothing is deleted.
                        if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                            NotificationsDeleteList notificationsDeleteList = new NotificationsDeleteList();
                            // Only this row's master_Id is sent. The delete-id string built in
                            // getView is not used here.
                            notificationsDeleteList.setWqNotificationIds(new String[]{finalMaster_Id});
                            NotificationsDeleteTask notificationsDeleteTask = new NotificationsDeleteTask(notificationsDeleteTaskListner);
                            notificationsDeleteTask.deleteNotifications(context, null, notificationsDeleteList);

                        } else {
                            Toast.makeText(context.getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });


                alertDialog.show();

            }
        });


        return convertView;
    }


    /**
     * Requests the notification count from the server, using the entity name read from the
     * NotificationWQResultsCount key of entity_names.properties. The result arrives in
     * onNotificationsCountTaskCompleted. Without a connection only a toast is shown.
     */
    public void getNotificationsCount() {
        if (ConnectionManager.getInstance().isInternetAvailable(context))
        {
            NotificationEntityName notificationEntityName = new NotificationEntityName();

            String entityName = CommonUtilities.getInstance().getPropertyValueFromProperties(context, "entity_names.properties",
                    "NotificationWQResultsCount");

            notificationEntityName.setEntityName(entityName);

            NotificationsCountTask notificationCountTask = new NotificationsCountTask(this);
            notificationCountTask.getNotificationsCount(context, null, notificationEntityName);
        } else
            Toast.makeText(context.getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();


    }


    /**
     * Holds one row's views, found once when the row is inflated and then reused each time that
     * view is recycled.
     */
    private class ViewHolder {
        TextView txt_notification_title;
        TextView text_notification_entity_id;
        TextView txt_notification_record_status;
        TextView txt_notification_message;
        TextView text_notification_model;
        TextView text_notification_serial_number;
        TextView txt_notification_time;
        TextView txt_notification_clear_img;
        TextView txt_notification_date_time;
        TextView txt_submittedBy;
        LinearLayout ll_list_item;

        public ViewHolder(View view) {
            txt_notification_title = (TextView) view.findViewById(R.id.text_notification_title);
            text_notification_entity_id = (TextView) view.findViewById(R.id.text_notification_entity_id);
            txt_notification_record_status = (TextView) view.findViewById(R.id.text_notification_record_status);
            txt_notification_message = (TextView) view.findViewById(R.id.text_notification_message);
            text_notification_model = (TextView) view.findViewById(R.id.text_notification_model);
            text_notification_serial_number = (TextView) view.findViewById(R.id.text_notification_serial_number);
            txt_notification_time = (TextView) view.findViewById(R.id.text_notification_time);
            txt_notification_clear_img = (TextView) view.findViewById(R.id.text_cross_img);
            txt_notification_date_time = (TextView) view.findViewById(R.id.txt_notification_date_time);
            ll_list_item = (LinearLayout)view.findViewById(R.id.ll_list_item);


            // The clear glyph is drawn with an icon font from the assets, which is loaded again
            // for each new holder.
            Typeface typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_notification_clear_img.setTypeface(typeface_images);
            txt_submittedBy = (TextView) view.findViewById(R.id.txt_submittedBy);


        }
    }


    @Override
    public void onNotificationsCountTaskStarted() {

    }

    @Override
    public void onNotificationsCountTaskProgress() {

    }

    /**
     * A success response with a non-null total of zero or more is stored as a string, so 12
     * becomes "12". invalidateOptionsMenu then makes the activity rebuild its menu. A negative or
     * missing total changes nothing, and a failure that carries a meta goes to
     * handleServiceFailure.
     */
    @Override
    public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse) {

        if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null &&
                mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
        {

            if(mizeResponse.getMeta().getTotalRecords()!=null && mizeResponse.getMeta().getTotalRecords() >=0 )
            {
                PushNotificationHandler.getInstance().notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
                context.invalidateOptionsMenu();
            }

        }
        else if(mizeResponse!=null && mizeResponse.getMeta()!=null)
            handleServiceFailure(mizeResponse.getMeta());
    }

    /**
     * Joins the short description of every app message, each followed by a newline, so messages
     * "A" and "B" give "A\nB\n". It shows them together in one Info dialog. A null meta, a null
     * message list or an empty list shows nothing.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if(meta!=null && meta.getAppMessages()!=null && meta.getAppMessages().size()>0)
        {
            String metaStr = "";
            for(int i=0; i< meta.getAppMessages().size(); i++)
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";

            CommonUtilities.getInstance().showDialog(context,null,"Info",metaStr, "Ok");
        }
    }


}
