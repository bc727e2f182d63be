/*
 * Shows the attachments of the part component held by PartRelatedPartComponentDetails.
 * onCreateView inflates the layout and adds a section header. When the component has attachments
 * and the device is online, it starts a DownloadAttachment task on MizeAsyncTask's pool. The
 * task's background step fills mMapImages through downloadAttachment. Its completion step, run on
 * the UI thread, dismisses the progress dialog and calls displayAttachments to add an
 * AttachmentsView layout. The activity's static txtcrossimg is turned into a back arrow to the
 * summary fragment, and menu delete, edit and copy go to PartActionHandler.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PartRltdPartComponentViewAttachmentFragment extends Fragment
{

	private   LinearLayout ll_header_reg_view_attachment_details;

	private   BitmapManager bitmapManager;
	/**
	 * Maps an attachment file name to its downloaded bytes. It is filled on the background thread
	 * by downloadAttachment and read on the UI thread by displayAttachments once the task
	 * finishes. Two attachments with the same file name share one key, so the later download
	 * replaces the earlier bytes.
	 */
	private   Map<String, byte[]>    mMapImages = new HashMap<String, byte[]>();
	private   TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, prodInfoHeaderTxt;
	Typeface typeFace;
	private   LinearLayout       llmainLayout;
	private   LinearLayout       ll_header;
	/**
	 * Read from the shared PartRelatedPartComponentDetails holder in onCreateView. The download
	 * task and every menu action use this same reference.
	 */
	PartComponent partComponent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View partcomponent_base_view = inflater.inflate(R.layout.partkit_view_attachments, container, false);
		// The typeface must be loaded before setUpSectionHeader, which applies it to the header
		// arrows and dots.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		initializeViews(partcomponent_base_view);
		// Runs after initializeViews because it appends the header to ll_header, which
		// initializeViews assigns.
		setUpSectionHeader();
		setHasOptionsMenu(true); 
		partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
		
		// Downloads start only when a component exists with at least one attachment.
		// displayAttachmentDetails repeats these checks and adds a network check.
		if (partComponent != null && partComponent.getAttachments().size() > 0)
		{
			displayAttachmentDetails(partComponent); 
		}
		
		//back button
		PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		// txtcrossimg is a static view on the activity, shared by every fragment placed in it.
		// Here it shows the left-arrow icon, and its listener is replaced so that a tap returns to
		// the summary.
		PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction tstn = getActivity().getFragmentManager().beginTransaction();
				// The summary is placed in the activity's container_frame, not in
				// container_compframe where the section fragments go.
				navHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), tstn, new PartRltdPartComponentViewSummaryFragment());
				
			}
		});

		return partcomponent_base_view;
	}

	private void initializeViews(View partcomponent_base_view)
	{
		bitmapManager = new BitmapManager(getActivity());
		llmainLayout = (LinearLayout) partcomponent_base_view.findViewById(R.id.llmainlayout);
		ll_header = (LinearLayout) partcomponent_base_view.findViewById(R.id.ll_header);

	}

	private void setUpSectionHeader()
	{
		// Inflated without a parent; it is attached to ll_header at the end of this method.
		View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction tstn = getFragmentManager().beginTransaction();
				// The left arrow goes to the comments section in container_compframe.
				navHandler.navigateToFragment(R.id.container_compframe, getFragmentManager(), tstn, new PartRltdPartComponentCommentsViewFragment());
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

			}
		});

		  circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		  circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		  circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		  circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		  circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);

		 prodInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);

		rightArrow.setTypeface(typeFace);

		circle_Indicator1.setTypeface(typeFace);

		circle_Indicator2.setTypeface(typeFace);

		circle_Indicator3.setTypeface(typeFace);

		circle_Indicator4.setTypeface(typeFace);

		circle_Indicator5.setTypeface(typeFace);

		// The title comes from LocalizationHelper, which is given both the lclattachments and the
		// attachments string resources.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments));

		ll_header.addView(section_header_view);
	}

	private void displayAttachmentDetails(PartComponent partComponent)
	{

		if (partComponent != null && partComponent.getAttachments() != null && partComponent.getAttachments().size() > 0)
		{
			// When offline, no task starts, so neither the progress dialog nor an attachment
			// layout appears.
			if (ConnectionManager.getInstance().isInternetAvailable(getActivity()))
			{
				downloadAttachments();
			}
		}

	}

	private void downloadAttachments()
	{
		// Runs on MizeAsyncTask.THREAD_POOL rather than AsyncTask's default executor.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * onPreExecute shows a blocking progress dialog, doInBackground downloads every attachment in
	 * list order, and onPostExecute hides the dialog and builds the attachment view on the UI
	 * thread.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>
	{

		ProgressDialog progress;

		@Override
		protected void onPreExecute()
		{
			// Indeterminate and not cancelable, so the user cannot dismiss it before onPostExecute
			// runs.
			progress = ProgressDialog.show(getActivity(), null, null, true, false);
			// Replaces the dialog's default content with the app's own progress layout.
			progress.setContentView(R.layout.progress);
			TextView loadingTxt = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result)
		{

			super.onPostExecute(result);
			// The dialog is dismissed before the attachment views are built.
			progress.dismiss();
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// downloadAttachment catches its own exceptions, so a failed item is simply
				// missing from mMapImages and the loop goes on. The outer catch covers errors in
				// reading the attachment list itself.
				for (int j = 0; j < partComponent.getAttachments().size(); j++)
				{
					downloadAttachment(partComponent.getAttachments().get(j).getUrl(), partComponent.getAttachments().get(j).getName());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Stores the result under the file name returned on the FileAttachment, not under the fileName
	 * argument.
	 */
	public void downloadAttachment(String strImageUrl, String fileName)
	{

		FileAttachment attachment;
		try
		{

			attachment = bitmapManager.downloadBitmap(strImageUrl, fileName);
			// A null result stores nothing, so that attachment is left out of the display.
			if (attachment != null)
			{
				mMapImages.put(attachment.getFileName(), attachment.getInputStream());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}

	}

	public void displayAttachments()
	{

		try
		{
			// The entries are handed over as an iterator together with the component's full
			// attachment list.
			Iterator<Map.Entry<String, byte[]>> listIterator = mMapImages.entrySet().iterator();
			RelativeLayout mHSS = new AttachmentsView().getAttachmentsLayout(getActivity(), listIterator, partComponent.getAttachments());

			// The layout is built even when nothing was downloaded. It is only attached when at
			// least one download succeeded.
			if (mMapImages.size() > 0)
			{
				llmainLayout.addView(mHSS);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete and edit report handled even when no action ran. Copy reports handled only when the
	 * component has an id, otherwise false is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		if (item.getItemId() == R.id.delete) {

			if (partComponent != null && partComponent.getId() != null) {
				PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), getActivity(),
						"/partComponent/delete");
			}

			handled = true;

		} else if (item.getItemId() == R.id.edit) {

			if (partComponent != null) {
				// Edit passes 3 as the last argument, while the summary fragment passes 0.
				PartActionHandler.getInstance().openPartComponentEditMode(getActivity(), partComponent, 3);
			}

			handled = true;

		}

		else if (item.getItemId() == R.id.copy) {

			if (partComponent != null && partComponent.getId() != null) {
				PartActionHandler.getInstance().openPartComponentCopyMode(getActivity(), partComponent);
				handled = true;
			}

		}

		return handled;

	}

}
