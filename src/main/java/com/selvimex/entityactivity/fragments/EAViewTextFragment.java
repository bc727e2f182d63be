/*
 * Shows one text-message activity. It reads the activity id from the fragment arguments, asks
 * EntityActivityHandler for that activity, and writes the recipient number and message body of the
 * first returned entity into two value views. The request callback and setValuesToFields use the
 * view fields bound by initViews, so binding has to happen before the request starts. The host
 * EntityActivity singleton supplies the action bar title, back arrow handling and toolbar icons.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;

public class EAViewTextFragment extends Fragment {

    TextView txt_text_view_phone;
    TextView txt_text_view_phone_value;
    TextView txt_text_view_body;
    TextView txt_text_view_body_value;

    Typeface typeface_images;
    String activitySmsId;

    private void initViews(View view) {
        txt_text_view_phone = (TextView) view.findViewById(R.id.txt_text_view_phone);
        txt_text_view_phone_value = (TextView) view.findViewById(R.id.txt_text_view_phone_value);
        txt_text_view_body = (TextView) view.findViewById(R.id.txt_text_view_body);
        txt_text_view_body_value = (TextView) view.findViewById(R.id.txt_text_view_body_value);
    }

    /**
     * A null arguments bundle or a missing "activityTypeId" leaves activitySmsId null; then no
     * request is made and no toast appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ea_view_text, container, false);
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        if(getArguments() != null) {
            if(getArguments().getString("activityTypeId")!= null) {
                activitySmsId = getArguments().getString("activityTypeId");
            }
        }
        // Binds the views before the request below so the completion callback never writes to
        // unset fields.
        initViews(view);
        EntityActivity.getInstance().text_actionbar_title.setText("Text");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityActivity.getInstance().onBackPressed();
            }
        });
        setHasOptionsMenu(true);
        if(activitySmsId!=null){
            retrieveSmsDetails(activitySmsId);
        }
        return view;
    }

    //hiding toolbar icons
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // The icons belong to the host activity, so they are hidden through its singleton rather
        // than through the menu passed in.
        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);
    }

    /**
     * Only completion is handled; the start and progress callbacks do nothing. An empty id shows
     * an "Invalid Text Id" toast instead of a request.
     */
    private void retrieveSmsDetails(String activitySmsId) {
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
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    // Converts the untyped items to EntityActivity domain objects by serializing
                    // them to JSON and parsing that back as an array; only index 0 is displayed.
                    String jsonResponseString = new Gson().toJson(mizeResponse.getItems());
                    com.selvimex.domain.common.EntityActivity[] entityActivityDomain =
                            new Gson().fromJson(jsonResponseString, com.selvimex.domain.common.EntityActivity[].class);
                    if(entityActivityDomain != null && entityActivityDomain.length > 0) {
                        setValuesToFields(entityActivityDomain[0]);
                    }
                }
            }
        };
        if(activitySmsId!= null && !activitySmsId.isEmpty()){
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(),
                    activitySmsId, asyncTaskListener, false);
        }else {
            Toast.makeText(getActivity(), "Invalid Text Id", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the activity's single notification, not a list: the phone value is its To address, and
     * the body comes from its first definition. Each view keeps its layout text when its value is
     * missing, so a null activity or notification changes nothing.
     */
    private void setValuesToFields(com.selvimex.domain.common.EntityActivity entityActivityDomain) {
        if(entityActivityDomain != null) {
            if(entityActivityDomain.getNotification()!= null){
                if(entityActivityDomain.getNotification().getNotificationTo()!= null) {
                    txt_text_view_phone_value.setText(entityActivityDomain.getNotification().getNotificationTo());
                }

                // All four checks guard the chain: a null or empty definition list, a null first
                // entry or a null body each skip the body update.
                if(entityActivityDomain.getNotification().getDefns()!= null && entityActivityDomain.getNotification().getDefns().size()>0
                        && entityActivityDomain.getNotification().getDefns().get(0)!= null
                        && entityActivityDomain.getNotification().getDefns().get(0).getBody() != null) {
                    txt_text_view_body_value.setText(entityActivityDomain.getNotification().getDefns().get(0).getBody());
                }

            }
        }
    }

}
