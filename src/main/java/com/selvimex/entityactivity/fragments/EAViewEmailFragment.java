/*
 * Shows one email activity. It reads the activity id, subject and flags from the fragment
 * arguments, fetches the activity through EntityActivityHandler, and fills an expandable list with
 * the notifications of the first returned entity. When the fetch completes, the callback stores
 * the first notification's to and from addresses in toEmailId and fromEmailId. The reply button
 * later copies those addresses into the arguments bundle before opening EANewEmailFragment. The
 * host EntityActivity singleton supplies the action bar title, back arrow, toolbar icons and
 * navigation, and the reply button is hidden when the arguments disable replies or ask for
 * view-only mode.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.adapter.EAEmailBaseAdapter;
import com.selvimex.entityactivity.adapter.EAEmailViewExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EAViewEmailFragment extends Fragment {

    TextView fab_reply_icon;
    FloatingActionButton fab_reply_button;
    Typeface typeface_images;

    TextView txt_email_subtitle;
    ListView list_ea_email_result;
    ExpandableListView exp_list_view_email;
    ArrayList<HomeList> resultsList;
    /**
     * Both addresses are set only when the detail request completes with at least one
     * notification; until then they stay null, and a reply started earlier carries null addresses.
     */
    public String toEmailId;
    public String fromEmailId;

    List<Notification> notificationsList;
    EAEmailBaseAdapter eaEmailBaseAdapter;
    EAEmailViewExpandableListAdapter eaEmailViewExpandableListAdapter;

    String activityEmailId;
    String activityTypeDesc;

    private String entityCode = null;
    private String entityStatus = "";
    private String SbName = "";
    /**
     * Both flags default to false and are set from the arguments in onCreateView; either one being
     * true hides the reply button.
     */
    private boolean isReplyOptionDisabled = false;
    private boolean isViewModeOnly = false;

    /**
     * Inflates the views, reads the arguments, starts the detail request and wires the reply
     * button. The request runs only when an activity id was passed, so a null id never reaches the
     * toast in retrieveEmailDetails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_view_email, container, false);
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        list_ea_email_result = (ListView) view.findViewById(R.id.list_ea_email_result);
        exp_list_view_email = (ExpandableListView) view.findViewById(R.id.exp_list_view_email);
        txt_email_subtitle = (TextView) view.findViewById(R.id.txt_email_subtitle);
        fab_reply_icon = (TextView) view.findViewById(R.id.fab_reply_icon);
        fab_reply_button = (FloatingActionButton) view.findViewById(R.id.fab_reply_button);
        fab_reply_icon.setTypeface(typeface_images);
        // The email is looked up under the "activityTypeId" key, the subtitle comes from
        // "activityTypeDesc", and the entity type is read from "entityType".
        activityEmailId = getArguments().getString("activityTypeId");
        activityTypeDesc = getArguments().getString("activityTypeDesc");
        entityCode = getArguments().getString("entityCode");
        entityStatus = getArguments().getString("entityStatus");
        SbName = getArguments().getString("entityType");
        EntityActivity.getInstance().text_actionbar_title.setText("Email");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityActivity.getInstance().onBackPressed();
            }
        });
        // Needed so onCreateOptionsMenu runs and can hide the host toolbar's filter and attachment
        // icons.
        setHasOptionsMenu(true);
        if(activityEmailId!=null){
            retrieveEmailDetails(activityEmailId);
        }
        if(activityTypeDesc!=null)
        {
            txt_email_subtitle.setText(activityTypeDesc);
        }

        // The same arguments bundle is reused for the reply screen, so everything the caller put
        // in it, plus the reply keys added below, travels to EANewEmailFragment.
        final Bundle bundle = getArguments();

        if(bundle != null) {
            isReplyOptionDisabled = bundle.getBoolean("DISABLE_REPLY_EMAIL_OPTION", false);
            isViewModeOnly = bundle.getBoolean("IS_VIEW_MODE", false);
        }
        fab_reply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The addresses are read at click time, so they reflect whatever the completed
                // request stored; the subject is the original activity description.
                bundle.putBoolean("IS_EMAIL_REPLY", true);
                bundle.putString("TO_EMAIL", toEmailId);
                bundle.putString("FROM_EMAIL", fromEmailId);
                bundle.putString("SUBJECT", activityTypeDesc);
                EntityActivity.getInstance().moveToFragment(new EANewEmailFragment(), bundle);
            }
        });

        exp_list_view_email.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Must follow the flag reads above; called earlier, it would see both flags as false and
        // always keep the reply button visible.
        displayFieldsOptionsBasedOnFeaturesAndConditions();
        return view;
    }

    private void displayFieldsOptionsBasedOnFeaturesAndConditions() {
        if(isReplyOptionDisabled || isViewModeOnly) {
            fab_reply_button.setVisibility(View.GONE);
        }

    }

    /**
     * The filter and attachment icons belong to the host activity, so they are hidden through its
     * singleton rather than through the menu passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);
    }

    /**
     * Builds a callback that acts only on completion, then issues the request; an empty id shows
     * an "Invalid Email Id" toast instead of a request.
     */
    private void retrieveEmailDetails(String activityEmailId) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {


            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                System.out.println("alex---id--" + mizeResponse);

                if(mizeResponse != null && mizeResponse.getItems() != null)
                {
                    // Round-trips the untyped items through JSON to turn them into typed
                    // EntityActivity domain objects.
                    String jsonResponseString = new Gson().toJson(mizeResponse.getItems());

                    com.selvimex.domain.common.EntityActivity[] entityActivityDomain =
                            new Gson().fromJson(jsonResponseString, com.selvimex.domain.common.EntityActivity[].class);

                    // Only the first entity is shown, and only when its notification list is
                    // non-null and non-empty.
                    if(entityActivityDomain != null && entityActivityDomain.length > 0 && entityActivityDomain[0].getNotifications() != null
                            && !entityActivityDomain[0].getNotifications().isEmpty()) {
                        notificationsList = entityActivityDomain[0].getNotifications();
                        // The adapter gets a bundle carrying "ACTIVITY_SUB_TYPE" only when the
                        // entity has a sub type; otherwise it gets null.
                        Bundle bundle = null;
                        if(entityActivityDomain[0].getSubType()!= null){
                            bundle= new Bundle();
                            bundle.putString("ACTIVITY_SUB_TYPE", entityActivityDomain[0].getSubType());
                        }

                        // Reply addresses come from the first notification only, even when the
                        // list holds several messages.
                        toEmailId = entityActivityDomain[0].getNotifications().get(0).getNotificationTo();
                        fromEmailId = entityActivityDomain[0].getNotifications().get(0).getNotificationFrom();
                        eaEmailViewExpandableListAdapter = new EAEmailViewExpandableListAdapter
                                (EntityActivity.getInstance(), entityActivityDomain[0].getNotifications(), bundle);
                        exp_list_view_email.setAdapter(eaEmailViewExpandableListAdapter);
                    }
                }

            }
        };
        if(activityEmailId!= null && !activityEmailId.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(),
                    activityEmailId, asyncTaskListener, false);
        }else{
            Toast.makeText(getActivity(),"Invalid Email Id", Toast.LENGTH_SHORT).show();
        }
    }

}
