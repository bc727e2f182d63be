/*
 * Shows each Notification as a group with exactly one child. The group shows either sender or
 * recipient, chosen by a client feature flag, plus an initial, summary text, an attachment icon
 * and a Sent/Received label. The child shows the full body, with anchors turned into tappable
 * spans, the activity sub type and the attachment list. Views are looked up into shared adapter
 * fields on every getGroupView and getChildView, so each call must run init, then the visibility
 * rules, then the fill, and the fields refer only to the view bound last. Every group view expands
 * itself, and attachment taps open a full-screen viewer with the list passed as JSON.
 */
package com.selvimex.entityactivity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.CustomTextHyperlinkSpannable;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.notification.Notification;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

public class EAEmailViewExpandableListAdapter extends BaseExpandableListAdapter {
    Activity context;
    Bundle bundle;
    List<Notification> notificationsList;
    LayoutInflater inflater;
    /**
     * These view references are reassigned on each bind and are valid only while the current
     * getGroupView or getChildView call runs.
     */
    TextView txt_user_name_short, txt_email_desc_dots, txt_email_sent_received, txt_email_attachment_icon;
    TextView txt_email_user_name, txt_email_month, txt_email_date, txt_email_desc, txt_email_expand_desc, txt_email_expand_type, txt_email_expand_type_value;
    MZVerticalListView listview_email_attachments;
    RelativeLayout relative_layout_email_card;
    /**
     * Points to the adapter of the child bound most recently; the click listener resets it to its
     * own child's adapter before openAttachment reads it.
     */
    public EntityActivityAttachmentsListAdapter attachmentsListAdapter;
    List<EntityAttachment> attachmentsList;
    /**
     * Loaded once in the constructor and applied to the attachment icon of every group view.
     */
    Typeface typeface_images;
    private LinearLayout ll_simple_email_layout;

    public EAEmailViewExpandableListAdapter(Activity context, List<Notification> notificationsList, Bundle bundle) {
        this.context = context;
        this.notificationsList = notificationsList;
        this.bundle = bundle;
        this.inflater = LayoutInflater.from(this.context);
        typeface_images = Typeface.createFromAsset(context.getAssets(),
                "fonts/ccmize.ttf");

    }

    @Override
    public int getGroupCount() {
        return notificationsList != null ? notificationsList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each notification has one child, which holds its expanded details.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notificationsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same notification as its group; the child view simply shows more of it.
        return notificationsList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they cannot be stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.ea_email_view_list_group_item, parent, false);
        }
        // Must come first: the visibility rules and text fills below write through the fields this
        // call assigns.
        initGroupViews(convertView);
        // Runs on every bind, but only changes visibility when the feature flag is on.
        displayGroupFieldsBasedOnFeaturesAndConditions();

        if (notificationsList != null && notificationsList.get(position) != null) {
            // With the flag on, the row is labelled by sender. Without it, the row is labelled by
            // recipient, and the to and from fields of the simple layout are filled as well.
            if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
                if (notificationsList.get(position).getNotificationFrom() != null && !notificationsList.get(position).getNotificationFrom().isEmpty()) {
                    txt_email_user_name.setText(notificationsList.get(position).getNotificationFrom());
                    txt_user_name_short.setText("" + notificationsList.get(position).getNotificationFrom().toUpperCase().charAt(0));
                } else {
                    txt_email_user_name.setText("");
                    txt_user_name_short.setText("");
                }
            } else {
                if (notificationsList.get(position).getNotificationTo() != null && !notificationsList.get(position).getNotificationTo().isEmpty()) {
                    txt_email_user_name.setText(notificationsList.get(position).getNotificationTo());
                    txt_ea_to_emaild.setText(notificationsList.get(position).getNotificationTo());
                    txt_ea_from_emaild.setText(notificationsList.get(position).getNotificationFrom());
                    // The non-empty check keeps charAt(0) in range; the initial is the
                    // recipient's, not the sender's.
                    txt_user_name_short.setText("" + notificationsList.get(position).getNotificationTo().toUpperCase().charAt(0));
                } else {
                    txt_email_user_name.setText("");
                    txt_ea_to_emaild.setText("");
                    txt_ea_from_emaild.setText("");
                    txt_user_name_short.setText("");
                }
            }

            if (notificationsList.get(position).getAttachments() != null && notificationsList.get(position).getAttachments().size() > 0) {
                txt_email_attachment_icon.setVisibility(View.VISIBLE);
            } else {
                txt_email_attachment_icon.setVisibility(View.GONE);
            }


            if (notificationsList.get(position).getDefns() != null && !notificationsList.get(position).getDefns().isEmpty() && notificationsList.get(position).getDefns().get(0) != null && notificationsList.get(position).getDefns().get(0).getBody() != null) {
                // *** Group Description ***
                String hideGroupComments = notificationsList.get(position).getDefns().get(0).getBody().replaceAll("(?s)<!--.*?-->", ""); // to remove comments from notification
                txt_email_desc.setText(Html.fromHtml(hideGroupComments).toString());
            } else {
                txt_email_desc.setText("");
            }

            // Sent only when the sender equals the session email ignoring case; any null gives
            // Received.
            if (notificationsList.get(position).getNotificationFrom() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getEmail() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getEmail().equalsIgnoreCase(notificationsList.get(position).getNotificationFrom())) {
                txt_email_sent_received.setText("Sent");
            } else {
                txt_email_sent_received.setText("Received");
            }
            if(isExpanded && notificationsList != null && notificationsList.get(position) != null){
                if(notificationsList.get(position).getAttachments() != null && notificationsList.get(position).getAttachments().size() > 0){
                }
            }



        }
        // Assumes the parent is the ExpandableListView; expanding on every bind keeps every group
        // open, so each child view is always built.
        ExpandableListView mExpandableListView = ((ExpandableListView) parent);
        mExpandableListView.expandGroup(position);

        return convertView;
    }

    /**
     * Applies only when the feature flag is on. The Sent/Received label is made INVISIBLE, so it
     * keeps its space, and the name and initial stay visible only when ACTIVITY_SAVE access is
     * allowed. Without that access, the name is INVISIBLE and the initial is GONE.
     */
    private void displayGroupFieldsBasedOnFeaturesAndConditions() {

        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
            txt_email_sent_received.setVisibility(View.INVISIBLE);
            if (AccessControlManager.getInstance().isAccessAllowed(context, "ACTIVITY_SAVE", null, null)) {
                txt_email_user_name.setVisibility(View.VISIBLE);
                txt_user_name_short.setVisibility(View.VISIBLE);
            } else {
                txt_email_user_name.setVisibility(View.INVISIBLE);
                txt_user_name_short.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Method to download the attachments images in the background
     **/
    private void downloadAttachments(List<EntityAttachment> attachmentsList) {
        // Delegates the download to EntityActivityHandler; the listener only prints a line when
        // the download starts, and the progress and finish callbacks do nothing.
        EntityActivityHandler.getInstance().downloadAttachments(context, attachmentsList, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {
                System.out.println("alex attachments images download started");
            }

            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadFinished() {
            }
        },false);
    }

    /**
     * Binds the group layout's views into the shared fields and applies the icon font;
     * getGroupView calls it before any text is set.
     */
    private void initGroupViews(View view) {

        txt_user_name_short = (TextView) view.findViewById(R.id.txt_user_name_short);
        txt_email_user_name = (TextView) view.findViewById(R.id.txt_email_user_name);
        txt_email_month = (TextView) view.findViewById(R.id.txt_email_month);
        txt_email_attachment_icon = (TextView) view.findViewById(R.id.txt_email_attachment_icon);
        txt_email_date = (TextView) view.findViewById(R.id.txt_email_date);
        txt_email_desc = (TextView) view.findViewById(R.id.txt_email_desc);
        txt_email_desc_dots = (TextView) view.findViewById(R.id.txt_email_desc_dots);
        txt_email_sent_received = (TextView) view.findViewById(R.id.txt_email_sent_received);
        relative_layout_email_card = (RelativeLayout) view.findViewById(R.id.relative_layout_email_card);
        txt_email_attachment_icon.setTypeface(typeface_images);

        txt_ea_from_emaild = (TextView) view.findViewById(R.id.txt_ea_from_emaild);
        txt_ea_to_emaild = (TextView) view.findViewById(R.id.txt_ea_to_emaild);

        /*initializing the viewes for simple email layout*/
        ll_simple_email_layout = (LinearLayout) view.findViewById(R.id.ll_simple_email_layout);
        // For the named client the simple email layout replaces the card; for other clients
        // visibility is left as the layout defines it.
        if (Utils.getInstance().isAClient("bluestar")) {
            ll_simple_email_layout.setVisibility(View.VISIBLE);
            relative_layout_email_card.setVisibility(View.GONE);
        }
    }

    /*Added views for simple email layout*/
    private TextView txt_ea_from_emaild, txt_ea_to_emaild;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's own root layout parameters are not
            // resolved against the list.
            convertView = infalInflater.inflate(R.layout.ea_email_view_list_child_item, null);

        }
        // Any exception while binding is printed and the view is returned with whatever was filled
        // before the failure.
        try {
            initChildViews(convertView);
            displayChildFieldsBasedOnFeaturesAndConditions();
            // Reset before filling so a recycled child does not show the previous body or
            // attachments.
            txt_email_expand_desc.setText("");
            listview_email_attachments.setVisibility(View.GONE);

            if (notificationsList != null && notificationsList.get(groupPosition) != null) {

                if (notificationsList.get(groupPosition).getDefns() != null && !notificationsList.get(groupPosition).getDefns().isEmpty() && notificationsList.get(groupPosition).getDefns().get(0) != null && notificationsList.get(groupPosition).getDefns().get(0).getBody() != null) {
                    // Bodies with anchors take the link path; all other bodies are shown as plain
                    // text with comments removed.
                    if (notificationsList.get(groupPosition).getDefns().get(0).getBody().contains("href=")) {
                        // Spans are placed on this plain text, so each link's entity id is located
                        // by searching the converted text, not the raw HTML.
                        String strWithoutHtmlTags, str = Html.fromHtml(notificationsList.get(groupPosition).getDefns().get(0).getBody()).toString();
                        strWithoutHtmlTags = str;
                        final String oString = notificationsList.get(groupPosition).getDefns().get(0).getBody();
                        if (oString.indexOf("<p>") >= 0 && oString.indexOf("<p>") + 3 <= oString.indexOf("<a")) {
                            oString.substring(oString.indexOf("<p>") + 3, oString.indexOf("<a"));
                        }
                        // Splitting on "<a" leaves the attributes and text of one anchor at the
                        // start of each later piece. For "See <a href=x sblox=...>W123</a>" the
                        // second piece yields W123 as the entity id, which is the text between the
                        // first ">" and "</a".
                        String[] descHref = oString.split("<a");
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(strWithoutHtmlTags);
                        for (int i = 0; i < descHref.length; i++) {
                            if (descHref[i].contains("href=")) {
                                // The name is cut from just after "sblox=" up to, but not
                                // including, the character just before the piece's first ">".
                                final String smartBloxName = descHref[i].substring(descHref[i].indexOf("sblox=") + 6, descHref[i].indexOf(">") - 1);
                                final String entityId = descHref[i].substring(descHref[i].indexOf(">") + 1, descHref[i].indexOf("</a"));
                                CustomTextHyperlinkSpannable customSpannable = new CustomTextHyperlinkSpannable(context, "", R.color.hyperlinkColor) {
                                    @Override
                                    public void onClick(View widget) {

                                        System.out.println("#Alex : hyperlink claims clicked smartBloxName :" + smartBloxName + entityId);
                                        // An empty name gives no navigation; the tap is only
                                        // logged.
                                        if (smartBloxName != null && !smartBloxName.isEmpty()) {
                                            openSelectedHyperLinkRecord(smartBloxName, entityId);
                                        }
                                    }
                                };
                                // The span covers the first occurrence of the id in the plain
                                // text. If that id is missing, indexOf returns -1, setSpan throws,
                                // and the catch below handles it.
                                stringBuilder.setSpan(customSpannable, strWithoutHtmlTags.indexOf(entityId), strWithoutHtmlTags.indexOf(entityId) + entityId.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                txt_email_expand_desc.setText(stringBuilder, TextView.BufferType.SPANNABLE);
                                // Without LinkMovementMethod the TextView would not pass taps on
                                // to the clickable spans.
                                txt_email_expand_desc.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    } else {
                        String hideComments = notificationsList.get(groupPosition).getDefns().get(0).getBody().replaceAll("(?s)<!--.*?-->", ""); // to remove comments from notification
                        txt_email_expand_desc.setText(Html.fromHtml(hideComments).toString());
                    }
                }

                // *** Entity Type ***
                if (bundle != null && bundle.getString("ACTIVITY_SUB_TYPE") != null) {
                    txt_email_expand_type_value.setText(bundle.getString("ACTIVITY_SUB_TYPE"));
                }

                if (notificationsList.get(groupPosition).getAttachments() != null && notificationsList.get(groupPosition).getAttachments().size() > 0) {
                    // initChildViews replaced this list with an empty one earlier in the same
                    // call, so it now holds only this group's attachments.
                    attachmentsList.addAll(notificationsList.get(groupPosition).getAttachments());
                    for (int i = 0; i < attachmentsList.size(); i++) {
                        // Overwrites the ids on the notification's own attachment objects, since
                        // addAll copies references, with index times 100: the third attachment
                        // gets 200.
                        attachmentsList.get(i).setId((long) (i * 100));
                    }
                    // Kept in a final local so the listener below can restore the matching adapter
                    // when tapped.
                    final EntityActivityAttachmentsListAdapter childAttachmentsAdapter = new EntityActivityAttachmentsListAdapter(context, attachmentsList, false);
                    attachmentsListAdapter = childAttachmentsAdapter;
                    listview_email_attachments.setVisibility(View.VISIBLE);
                    listview_email_attachments.setAdapter(attachmentsListAdapter);
                    listview_email_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
                            // The shared field may by now point to another child's adapter, so
                            // this one is restored before openAttachment reads it.
                            attachmentsListAdapter = childAttachmentsAdapter;
                            openAttachment(groupPosition, view.getTag(R.id.iv_attachment_thumbnail));
                        }
                    });
                } else {
                    listview_email_attachments.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Only "warranty" is handled: it opens the record through SBNavUtils with the SB_WARRANTY type
     * and then finishes the current activity. Any other name does nothing.
     */
    private void openSelectedHyperLinkRecord(String smartBloxName, String entityId) {
        switch (smartBloxName) {
            case "warranty":
                new SBNavUtils().openItemFromSB(context, "SB_WARRANTY", entityId, 3, null);
                context.finish();
                break;

        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps reach the inner attachment list and the link spans
        // instead.
        return false;
    }

    /**
     * With the feature flag on, both the type label and its value are hidden; otherwise their
     * visibility is left unchanged.
     */
    private void displayChildFieldsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
            txt_email_expand_type.setVisibility(View.GONE);
            txt_email_expand_type_value.setVisibility(View.GONE);
        }
    }

    /**
     * method to  open the ATTACHMENTS
     **/

    private void openAttachment(int pos, Object imgTag) {

        // The whole attachment list goes to AttachmentFullScreenActivity as JSON under
        // ENTITY_ATTACHMENT. The tapped item's URL, when it is not null, goes under SELECTED_IMAGE
        // so the viewer knows which attachment to start on.
        if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
            if (attachmentsListAdapter.getAttachmentList().get(pos).getUrl() != null) {
                bundle1.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(pos).getUrl());
            }
            Intent intent = new Intent(context, AttachmentFullScreenActivity.class);
            intent.putExtras(bundle1);
            context.startActivity(intent);
        }

    }

    /**
     * Binds the child layout's views into the shared fields and gives attachmentsList a fresh
     * empty list, so it must run before getChildView adds this group's attachments.
     */
    private void initChildViews(View view) {
        /** get the views **/
        try {
            txt_email_expand_desc = (TextView) view.findViewById(R.id.txt_email_expand_desc);
            txt_email_expand_type = (TextView) view.findViewById(R.id.txt_email_expand_type);
            txt_email_expand_type_value = (TextView) view.findViewById(R.id.txt_email_expand_type_value);
            listview_email_attachments = (MZVerticalListView) view.findViewById(R.id.listview_email_attachments);

            /**
             * initializing all views
             */
            listview_email_attachments.setExpanded(true);
            attachmentsList = new ArrayList<>();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
