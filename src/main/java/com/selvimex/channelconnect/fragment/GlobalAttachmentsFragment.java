/*
 * Shows the attachments of the shared attachment-and-comments domain held by
 * GlobalAttachmentsCommentsActivity. onCreateView sets the activity's title and back arrow, whose
 * click swaps this fragment for AttachmentAndCommentsResultFragment, then reads the domain and
 * renders it. Rendering needs a non-empty attachment list and network access; with no attachments
 * nothing is shown, and when offline only a toast appears. AttachmentsView builds the layout from
 * the entries of the activity's image map together with the attachment list.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;

import java.util.Iterator;
import java.util.Map;

public class GlobalAttachmentsFragment extends Fragment {
	private BitmapManager bitmapManager;
	private LinearLayout ll_header_reg_view_attachment_details;
	LinearLayout llmainLayout;
	GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_global_attachments,container, false);

		initializeViews(view);
		GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments");
		GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance()
				.getResources().getString(R.string.arrow_left8));
		GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AttachmentAndCommentsResultFragment attachmentAndCommentsResultFragment = new AttachmentAndCommentsResultFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), getFragmentManager().beginTransaction(), attachmentAndCommentsResultFragment);

			}
		});

		// Read after the views are set up and before displayAttachmentDetails, which needs both.
		globalAttachmentAndCommentsDomain=GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();

		displayAttachmentDetails();
		setHasOptionsMenu(true);
		return view;
	}

	private void initializeViews(View view) {
		bitmapManager = new BitmapManager(getActivity());
		llmainLayout = (LinearLayout) view
				.findViewById(R.id.ll_main_layout);

		ll_header_reg_view_attachment_details = (LinearLayout) view
				.findViewById(R.id.ll_header_attachment_comments);
	}


	private void displayAttachmentDetails()
	{
		// A null domain, a null list or an empty list leaves the layout empty with no message.
		if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()>0)
		{

			if(ConnectionManager.getInstance().isInternetAvailable(GlobalAttachmentsCommentsActivity.getInstance()))
			{
				displayAttachments();
			}
			else {
				Toast.makeText(getActivity().getApplicationContext(),
						"Please check internet connection", Toast.LENGTH_SHORT)
						.show();

			}

		}

	}

	/**
	 * Builds the attachment layout only when the activity's image map is non-null, and adds it
	 * only when that map has at least one entry. Any exception is printed and the screen stays as
	 * it was.
	 */
	public void displayAttachments() {
		try {


			if (GlobalAttachmentsCommentsActivity.getInstance().getmMapImages() != null) {
				// The iterator over the map's String keys and byte array values is handed to
				// AttachmentsView, which walks it to build the layout.
				Iterator<Map.Entry<String,byte[]>> ite= GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().entrySet()
						.iterator();


				AttachmentsView attachmentsView=new AttachmentsView();
				RelativeLayout rl_MainLayout = attachmentsView.getAttachmentsLayout(getActivity(),ite,globalAttachmentAndCommentsDomain.getAttachments());

				if (GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().size() > 0) {
					llmainLayout.addView(rl_MainLayout);

				}
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
