/*
 * Shows a list of Notification objects as email rows. Each row shows the sender, the sender's
 * upper-cased initial, a Sent or Received label, the first definition's body as plain text, an
 * attachment icon and a nested list of attachments. getView fills a recycled ViewHolder and resets
 * every value a previous row may have left. Tapping a row reveals its expanded section. Tapping an
 * attachment first copies that row's attachments into the shared attachmentsList field, and only
 * then calls openAttachment, which looks up the file by position in that field.
 */
package com.selvimex.entityactivity.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.notification.Notification;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

public class EAEmailBaseAdapter extends BaseAdapter {
    Activity context;
    Bundle bundle;
    /**
     * May be null: getCount then reports zero rows, but getItem has no null check and only works
     * for positions below getCount.
     */
    List<Notification> notificationsList;
    LayoutInflater inflater;
    /**
     * Holds only the attachments adapter created for the most recently bound row with attachments.
     */
    private EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    /**
     * Shared by all rows: a new ViewHolder resets it to an empty list, and an attachment tap
     * overwrites it with that row's list before openAttachment reads from it.
     */
    List<EntityAttachment> attachmentsList;

    public EAEmailBaseAdapter(Activity context, List<Notification> notificationsList, Bundle bundle) {
        this.context = context;
        this.notificationsList = notificationsList;
        this.bundle = bundle;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return notificationsList != null ? notificationsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return notificationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than the notification.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // ListView passes back earlier rows as convertView; only fresh inflations build a
        // ViewHolder, recycled ones reuse the one stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ea_email_view_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (notificationsList != null && notificationsList.get(position) != null) {
            if (notificationsList.get(position).getNotificationFrom() != null && !notificationsList.get(position).getNotificationFrom().isEmpty()) {
                viewHolder.txt_email_user_name.setText(notificationsList.get(position).getNotificationFrom());
                // The empty check above keeps charAt(0) in range; a sender of "maria@host" shows
                // "M".
                viewHolder.txt_user_name_short.setText("" + notificationsList.get(position).getNotificationFrom().toUpperCase().charAt(0));
            } else {
                // Cleared explicitly so a recycled view does not keep the previous row's sender.
                viewHolder.txt_email_user_name.setText("");
                viewHolder.txt_user_name_short.setText("");
            }

            if (notificationsList.get(position).getAttachments() != null && notificationsList.get(position).getAttachments().size() > 0) {
                viewHolder.txt_email_attachment_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_email_attachment_icon.setVisibility(View.GONE);
            }


            // Only the first definition's body is shown; each null level falls through to empty
            // text.
            if (notificationsList.get(position).getDefns() != null && !notificationsList.get(position).getDefns().isEmpty() && notificationsList.get(position).getDefns().get(0) != null && notificationsList.get(position).getDefns().get(0).getBody() != null) {
                // Html.fromHtml followed by toString keeps only the text and drops markup and
                // styling; the collapsed and expanded views get identical text.
                viewHolder.txt_email_desc.setText(Html.fromHtml(notificationsList.get(position).getDefns().get(0).getBody()).toString());
                viewHolder.txt_email_expand_desc.setText(Html.fromHtml(notificationsList.get(position).getDefns().get(0).getBody()).toString());
            } else {
                viewHolder.txt_email_desc.setText("");
                viewHolder.txt_email_expand_desc.setText("");
            }

            // A row counts as Sent only when its sender equals the session user's email, ignoring
            // case; a null sender or null session email gives Received.
            if (notificationsList.get(position).getNotificationFrom() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getEmail() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getEmail().equalsIgnoreCase(notificationsList.get(position).getNotificationFrom())) {
                viewHolder.txt_email_sent_received.setText("Sent");
            } else {
                viewHolder.txt_email_sent_received.setText("Received");
            }


            // The bundle is shared by the whole adapter, so every row shows the same sub type;
            // when it is absent the field keeps whatever the layout or a previous bind set.
            if (bundle != null && bundle.getString("ACTIVITY_SUB_TYPE") != null) {
                viewHolder.txt_email_expand_type_value.setText(bundle.getString("ACTIVITY_SUB_TYPE"));
            }


            if (notificationsList.get(position).getAttachments() != null && notificationsList.get(position).getAttachments().size() > 0) {
                // A per-row copy is captured by the listener below, so each row's click opens its
                // own attachments rather than those of the last bound row.
                final List<EntityAttachment> rowAttachments = new ArrayList<>(notificationsList.get(position).getAttachments());
                attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(this.context, rowAttachments, false);
                viewHolder.listview_email_attachments.setAdapter(attachmentsListAdapter);
                viewHolder.listview_email_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position parameter here is the index inside the attachment list, not
                        // the row; the shared field is set at click time so openAttachment indexes
                        // the tapped row's list.
                        attachmentsList = rowAttachments;
                        openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
                    }
                });
            } else {
                // Clearing both the adapter and the listener stops a recycled view from showing or
                // opening the previous row's attachments.
                viewHolder.listview_email_attachments.setAdapter(null);
                viewHolder.listview_email_attachments.setOnItemClickListener(null);
            }

            // Every bind collapses the row, so the expanded state is not remembered and scrolling
            // a row away and back closes it.
            viewHolder.ll_email_expand.setVisibility(View.GONE);

            final ViewHolder holder = viewHolder;
            // The listener only shows the expanded section; nothing here hides it again.
            viewHolder.ll_email_view_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.ll_email_expand.setVisibility(View.VISIBLE);
                }
            });

        }
        return convertView;
    }

    /**
     * pos indexes attachmentsList, and imgTag is the value the attachments adapter stored under
     * the thumbnail id. When that tag equals the default image, the file is not opened: an
     * extension of "corrupt" gives the corrupted-file message, and any other extension gives the
     * localized unsupported-file message. Otherwise the URL is turned into an encoded file name
     * and handed to ViewProjector.
     */
    private void openAttachment(int pos, Object imgTag) {
        if (attachmentsList != null && attachmentsList.size() > 0) {
            String generatedFileName = attachmentsList.get(pos).getUrl();
            String fileExtension = FileUtils.getExtension(generatedFileName);
            // The cast expects an Integer tag; a tag of another type would throw
            // ClassCastException here.
            if (imgTag != null && (Integer) imgTag == R.drawable.default_img) {
                if (fileExtension.equalsIgnoreCase("corrupt")) {
                    Toast.makeText(context, context.getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, LocalizationHelper.getInstance().getLocaleString(context, R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                }
            } else {
                String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                ViewProjector.getInstance().openFile(tempFileName, context);
            }
        }
    }


    /**
     * Looks up each child view once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView txt_user_name_short, txt_email_desc_dots, txt_email_sent_received, txt_email_attachment_icon;
        TextView txt_email_user_name, txt_email_month, txt_email_date, txt_email_desc, txt_email_expand_desc, txt_email_expand_type, txt_email_expand_type_value;
        MZVerticalListView listview_email_attachments;
        RelativeLayout relative_layout_email_card;
        LinearLayout ll_email_expand, ll_email_view_card;

        public ViewHolder(View view) {
            // The font is loaded from assets every time a holder is created, and is used only for
            // the attachment icon glyph.
            Typeface typeface_images = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ccmize.ttf");
            txt_user_name_short = (TextView) view.findViewById(R.id.txt_user_name_short);
            txt_email_user_name = (TextView) view.findViewById(R.id.txt_email_user_name);
            txt_email_month = (TextView) view.findViewById(R.id.txt_email_month);
            txt_email_attachment_icon = (TextView) view.findViewById(R.id.txt_email_attachment_icon);
            txt_email_date = (TextView) view.findViewById(R.id.txt_email_date);
            txt_email_desc = (TextView) view.findViewById(R.id.txt_email_desc);
            txt_email_desc_dots = (TextView) view.findViewById(R.id.txt_email_desc_dots);
            txt_email_sent_received = (TextView) view.findViewById(R.id.txt_email_sent_received);
            txt_email_expand_desc = (TextView) view.findViewById(R.id.txt_email_expand_desc);
            txt_email_expand_type = (TextView) view.findViewById(R.id.txt_email_expand_type);
            txt_email_expand_type_value = (TextView) view.findViewById(R.id.txt_email_expand_type_value);
            listview_email_attachments = (MZVerticalListView) view.findViewById(R.id.listview_email_attachments);
            relative_layout_email_card = (RelativeLayout) view.findViewById(R.id.relative_layout_email_card);
            ll_email_expand = (LinearLayout) view.findViewById(R.id.ll_email_expand);
            ll_email_view_card = (LinearLayout) view.findViewById(R.id.ll_email_view_card);

            listview_email_attachments.setExpanded(true);
            // Building a holder also resets the adapter-wide attachmentsList to empty.
            attachmentsList = new ArrayList<>();
            txt_email_attachment_icon.setTypeface(typeface_images);

        }
    }
}
