/*
 * Extends the base attachments list adapter with an action dialog and with deletes that are
 * reported. showOptionsDialog offers Open and Save to Album, plus Delete unless hideDelete is
 * true, and dispatches by the chosen index to inherited helpers. deleteAttachment removes the
 * entry from the inherited mAttachmentList, reports it to the UpdateListener when one was given,
 * and then refreshes the list.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selvimex.common.UpdateListener;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;

import java.util.List;

public class MZAttachmentAdapter extends EntityActivityAttachmentsListAdapter {

	/**
	 * When true, the options dialog has two items, so the Delete branch cannot be chosen.
	 */
	public boolean hideDelete = false;
	UpdateListener mListener;

	/**
	 * No listener is set here, so deletions made through this adapter are not reported outside it.
	 */
	public MZAttachmentAdapter(Activity context,
			List<EntityAttachment> attachmentsList, boolean shouldFirstBeDummy) {
		super(context, attachmentsList, shouldFirstBeDummy);
	}

	public MZAttachmentAdapter(Activity context,
			List<EntityAttachment> attachmentsList, boolean shouldFirstBeDummy,
			UpdateListener mListener, boolean hideDelete) {
		super(context, attachmentsList, shouldFirstBeDummy);

		this.mListener = mListener;
		this.hideDelete = hideDelete;
	}
	
	public MZAttachmentAdapter(Activity context,
			List<EntityAttachment> attachmentsList, boolean shouldFirstBeDummy,
			boolean hideDelete) {
		super(context, attachmentsList, shouldFirstBeDummy);

		this.hideDelete = hideDelete;
	}

	@Override
	public void showOptionsDialog(final int position) {
			
		String[] temp = null;
		if(hideDeleteOption()){
			temp =  new String[] {"Open" , "Save to Album" };
		}else{
			temp =  new String[] {"Open" , "Save to Album", "Delete"  };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Pick an Action")
				.setItems(
						temp,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int itemSelectedIndex) {
								// Indices follow the item array: 0 opens, 1 saves, and anything
								// else deletes, which only happens when the three-item array is
								// shown.
								if (itemSelectedIndex == 0) {
							
									openAttachment(
											position,
											mHolder.thumbNail.getTag());
								} else if (itemSelectedIndex == 1) {

									saveToExternalStorage(
											mAttachmentList.get(position)
													.getName(), mAttachmentList
																	.get(position)
																	.getUrl());
								} else {
									showDeleteDialog(mAttachmentList
											.get(position));
								}
							}
						});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public boolean hideDeleteOption(){
		return hideDelete;
	}

	@Override
	public void deleteAttachment(EntityAttachment entityAttachment) {

		// Removes the entry before notifying, so the listener and the refreshed list both see the
		// list without it.
		mAttachmentList.remove(entityAttachment);
		
		if(mListener != null){
			
			mListener.updateFinished(entityAttachment);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it affect what
	 * the adapter shows.
	 */
	public List<EntityAttachment> getAttachmentsList() {
		return mAttachmentList;
	}
}
