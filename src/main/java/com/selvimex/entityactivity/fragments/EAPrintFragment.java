/*
 * Shows the attachments of one print-type entity activity. onCreateView reads the arguments, sets
 * up the shared action bar and, when "activityTypeId" is present, asks EntityActivityHandler for
 * that activity's details. The completion callback turns the response items into EntityActivity
 * objects, shows the date part of the first attachment's updated timestamp and builds the list
 * adapter from the first activity's attachments. Tapping a row opens AttachmentFullScreenActivity
 * with the whole list as JSON and the tapped item's URL.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.notification.Notification;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.widget.MZVerticalListView;

import java.util.List;

public class EAPrintFragment extends Fragment {

	private String	entityCode		= null;
	private String	entityStatus	= "";
	private String	SbName	= "";
	Typeface typeface_images;
	/**
	 * Null until the details response arrives; openAttachment checks it, so taps before then do
	 * nothing.
	 */
	public	EntityActivityAttachmentsListAdapter attachmentsListAdapter;
	TextView txt_print_date,txt_print_date_value;
	MZVerticalListView listview_print_attachments;
	List<Notification>notificationsList;
	String activityPrintId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_print, container, false);

		typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		// Read without a null check, so the fragment must be created with arguments.
		final Bundle extras = getArguments();

		listview_print_attachments = (MZVerticalListView) view.findViewById(R.id.listview_print_attachments);

		txt_print_date = (TextView) view.findViewById(R.id.txt_print_date);
		txt_print_date_value = (TextView) view.findViewById(R.id.txt_print_date_value);
		activityPrintId = extras.getString("activityTypeId");
		entityCode = extras.getString("entityCode");
		entityStatus = extras.getString("entityStatus");
		SbName = extras.getString("entityType");
		
		EntityActivity.getInstance().text_actionbar_title.setText("Print");

		EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

		setHasOptionsMenu(true);

		listview_print_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's attachment list.
				openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
			}
		});

		// A null id skips the request entirely, leaving the list empty; an empty id reaches
		// retrievePrintDetails, which shows a toast.
		if (activityPrintId != null) {
			retrievePrintDetails(activityPrintId);
		}
		return view;
	}

	private void openAttachment(int position, Object object) {
		if (attachmentsListAdapter != null && attachmentsListAdapter.getAttachmentList() != null) {
			final Bundle bundle = new Bundle();
			// The full list is passed, and SELECTED_IMAGE is added only when the tapped attachment
			// has a URL.
			bundle.putString("ENTITY_ATTACHMENT",
					new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
			if (attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null) {
				bundle.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList()
						.get(position).getUrl());
			}
			Intent intent = new Intent(getActivity(), AttachmentFullScreenActivity.class);

			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Both shared icons are hidden, so this screen offers no save action.
		EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
		EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);

	}
	
	private void retrievePrintDetails(String id){
		AsyncTaskListener lisner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			
			}
			
			@Override
			public void OnTaskInProgress(int progress) {

			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				System.out.println("qa---id--"+mizeResponse);
				if (mizeResponse != null
						&& mizeResponse.getItems() != null) {
					// Items are serialized and parsed again so Gson can turn them into typed
					// EntityActivity objects.
					String json = new Gson().toJson(mizeResponse
							.getItems());
					com.selvimex.domain.common.EntityActivity[] entity = new Gson()
							.fromJson(
									json,
									com.selvimex.domain.common.EntityActivity[].class);
					if (entity != null && entity.length > 0
							&& entity[0].getAttachments() != null
							&& entity[0].getAttachments().size() > 0 ) {
						if (entity[0].getAttachments().get(0)
								.getUpdatedDate() != null) {
							String updatedDateTime = entity[0]
									.getAttachments().get(0).getUpdatedDate();
							if (updatedDateTime != null) {
								// Only the text before the first space is shown: "A B" displays
								// "A", and a value with no space is shown whole.
								String[] dateAndTime = updatedDateTime
										.split(" ");
								if (dateAndTime != null
										&& dateAndTime.length > 0
										&& dateAndTime[0] != null) {
									String updatedDate = dateAndTime[0];
									txt_print_date_value.setText(updatedDate);
								}
							}
						}
						// Set only when the first activity has at least one attachment; otherwise
						// the list and date stay as the layout left them.
						attachmentsListAdapter = new EntityActivityAttachmentsListAdapter(
								getActivity(), entity[0].getAttachments(),
								false);
						listview_print_attachments.setAdapter(attachmentsListAdapter);
					}
				}
			
			}
		};
		
		// An empty id shows a toast instead of sending a request.
		if (id != null && !id.isEmpty()) {
			EntityActivityHandler.getInstance().retrieveDetailsFromId(
					getActivity(), id, lisner, false);
		} else {
			Toast.makeText(getActivity(), "Invalid Print Id",
					Toast.LENGTH_SHORT).show();
		}


	}

}
