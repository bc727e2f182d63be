/*
 * Saves an attachments-and-comments domain through AttachmentsAndCommentsSaveTask and handles the
 * task's completion. Each overload builds a new task with this object as its callback and passes
 * it the activity, an optional bundle and the domain. If a caller-supplied AsyncTaskListener is
 * set, it receives the response and the default handling is skipped. Otherwise a success status
 * shows a dialog and writes the first returned item back into the shared
 * GlobalAttachmentsCommentsActivity instance. A failure drops the last comment from that domain,
 * shows the server messages and refreshes the comments fragment.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.asynctaskpost.AttachmentsAndCommentsSaveTask;
import com.selvimex.channelconnect.asynctaskpost.AttachmentsAndCommentsSaveTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.common.EntityAttachment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalAttachmentsAndCommentsSave implements AttachmentsAndCommentsSaveTaskListener {
	/**
	 * Context for the save task and for every dialog shown on completion.
	 */
	Activity activity;
	/**
	 * Optional; when non-null, the completion callback hands the response here and does no UI work
	 * of its own.
	 */
	AsyncTaskListener listener;

	public GlobalAttachmentsAndCommentsSave(Activity activity) {
		this.activity = activity;
	}

	public void saveAttachmentsAndComments(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
		// No bundle is passed in this overload, so the task receives null for it.
		AttachmentsAndCommentsSaveTask attachmentsAndCommentsSaveTask = new AttachmentsAndCommentsSaveTask(this);
		attachmentsAndCommentsSaveTask.saveAttachmentsAndComments(activity, null, globalAttachmentAndCommentsDomain);
	}

	public void saveAttachmentsAndComments(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain,
			Bundle bundle) {
		AttachmentsAndCommentsSaveTask attachmentsAndCommentsSaveTask = new AttachmentsAndCommentsSaveTask(this);
		attachmentsAndCommentsSaveTask.saveAttachmentsAndComments(activity, bundle, globalAttachmentAndCommentsDomain);
	}

	public void saveAttachmentsAndComments(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain,
			Bundle bundle, AsyncTaskListener listener) {
		AttachmentsAndCommentsSaveTask attachmentsAndCommentsSaveTask = new AttachmentsAndCommentsSaveTask(this);
		attachmentsAndCommentsSaveTask.saveAttachmentsAndComments(activity, bundle, globalAttachmentAndCommentsDomain);
		// Kept so that onAttachmentsAndCommentsSaveTaskCompleted delegates the whole response to
		// this listener.
		this.listener = listener;
	}

	/**
	 * Start and progress callbacks are intentionally empty; only completion drives any behaviour.
	 */
	@Override
	public void onAttachmentsAndCommentsSaveTaskStarted() {
	}

	@Override
	public void onAttachmentsAndCommentsSaveTaskProgress(int progress) {
	}

	@Override
	public void onAttachmentsAndCommentsSaveTaskCompleted(MizeResponse mizeResponse) {
		// A supplied listener takes over completely: no dialog, domain update, comment removal or
		// fragment refresh happens here.
		if (listener != null) {
			listener.OnTaskCompleted(mizeResponse);
		} else {
			// A null response produces no feedback at all.
			if (mizeResponse != null) {
				// Status is compared case-insensitively with "SUCCESS"; a null meta or a null
				// status is treated as failure.
				if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					CommonUtilities.getInstance().showDialog(activity, "Saved Successfully", "Info",
							LocalizationHelper.getInstance()
									.getLocaleMessageString(GlobalAttachmentsCommentsActivity.getInstance()
											.getString(R.string.LOCALE_MSG_SAVED_SUCCESS), GlobalAttachmentsCommentsActivity
											.getInstance().getString(R.string.MSG_SAVED_SUCCESS)),
							"Ok");
					if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
						try {
							// Items are serialized with Gson into a JSONArray so the first element
							// can be taken as a JSON string and re-parsed into the domain type the
							// screen expects; only index 0 is used.
							JSONArray attachmentsAndCommentsArray = new JSONArray(
									new Gson().toJson(mizeResponse.getItems()));
							String response = attachmentsAndCommentsArray.getJSONObject(0).toString();
							// In the KO flow the item is parsed as KCGlobalAttachmentAndComment
							// and the attachment list and comment UI are refreshed; otherwise only
							// the domain is replaced.
							if (GlobalAttachmentsCommentsActivity.getInstance().isFromKO) {
								GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(
										new Gson().fromJson(response, KCGlobalAttachmentAndComment.class));
								if (GlobalAttachmentsCommentsActivity.getInstance().globalAttachmentAndCommentsDomain.getAttachments() != null) {
									// Attachments are serialized and parsed back into a typed
									// List<EntityAttachment>, so mainAttachments holds new
									// EntityAttachment objects built from the JSON.
									Gson gson = new Gson();
									String attachmentList = gson.toJson(GlobalAttachmentsCommentsActivity.getInstance()
											.getGlobalAttachmentAndCommentsDomain().getAttachments());
									List<EntityAttachment> mainAttachments = gson.fromJson(attachmentList,
											new TypeToken<List<EntityAttachment>>() {
											}.getType());
									GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(mainAttachments);
									// Clears the comment input after a successful save, but only
									// if a view has been registered through setCommentsEdiText.
									if (GlobalAttachmentsCommentsActivity.getInstance().getCommentsEdiText() != null) {
										GlobalAttachmentsCommentsActivity.getInstance().getCommentsEdiText().setText("");
									}
									// The refresh runs only when a comments fragment has
									// registered itself through setGlobalCommentsFragment.
									if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment() != null) {
										NavigationHandler.getInstance().refreshFragment(
												GlobalAttachmentsCommentsActivity.getInstance().getFragmentManager(),
												GlobalAttachmentsCommentsActivity.getInstance().getFragmentManager()
														.beginTransaction(),
												GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment());
									}
								}
							} else {
								GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(
										new Gson().fromJson(response, GlobalAttachmentAndCommentsDomain.class));
							}
						} catch (JSONException e) {
							// A malformed item is only logged; the success dialog has already been
							// shown by this point.
							e.printStackTrace();
						}
					}
				} else {
					// On failure, remove the last comment from the domain
					if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null) {
						// The removal happens only if the domain exists, its comment list is
						// non-empty and the last entry is non-null; otherwise the list is left
						// untouched.
						if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
								.getComments() != null
								&& GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
										.getComments().size() > 0) {
							if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
									.getComments()
									.get(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()
											.getComments().size() - 1) != null) {
								GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getComments()
								.remove(GlobalAttachmentsCommentsActivity.getInstance()
										.getGlobalAttachmentAndCommentsDomain().getComments().size() - 1);
							}
						}
					}
					// The fragment refresh below runs whether or not any server messages were
					// shown.
					handleServiceFailure(mizeResponse.getMeta());
					if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment() != null) {
						NavigationHandler
								.getInstance().refreshFragment(
										GlobalAttachmentsCommentsActivity.getInstance().getFragmentManager(),
										GlobalAttachmentsCommentsActivity.getInstance().getFragmentManager()
												.beginTransaction(),
										GlobalAttachmentsCommentsActivity.getInstance().getGlobalCommentsFragment());
					}
				}
			}
		}
	}

	/**
	 * Joins each app message's short description, each followed by a newline, into one Info
	 * dialog; for example, messages "A" and "B" give "A\nB\n". A null meta or an empty message
	 * list shows nothing.
	 */
	private void handleServiceFailure(ResponseMeta meta) {
		if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {

			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			CommonUtilities.getInstance().showDialog(activity, null, "Info", metaStr, "Ok");
			return;
		}
	}
}
