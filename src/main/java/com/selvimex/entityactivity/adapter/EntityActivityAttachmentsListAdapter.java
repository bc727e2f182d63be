/*
 * Backs a list view of entity attachments and binds each row's name, date and thumbnail.
 * Per-action dialogs open, save or delete an attachment. The isFromNew flag splits behaviour:
 * unsaved attachments get thumbnails at once and are deleted only from the list, while saved ones
 * are downloaded before their thumbnail appears and are deleted through a server request. getView
 * stores the row being bound in the shared mHolder field, which setAttachmentDetails and the
 * dialogs then read. Saving tries cached bytes first, then a background image fetch or a handler
 * download, and copyToStorage writes the result under an app-named folder in external storage.
 */
package com.selvimex.entityactivity.adapter;

import android.net.Uri;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.ImageDownloadListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Adapter class for listing the EntityActivity Attachments
 */

public class EntityActivityAttachmentsListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list object itself, not a copy, so rows removed by deleteAttachment also
	 * disappear from the caller's list.
	 */
	public List<EntityAttachment> mAttachmentList;
	public Activity mContext;
	private Typeface mTypeface;
	private BitmapManager bitmapManager;
	DownloadCheckListner listner;
	/**
	 * True when the rows are attachments not yet stored on the server. It decides both how
	 * thumbnails load and how deletion works.
	 */
	private boolean isFromNew = false;
	/**
	 * Set only by the four-argument constructor. It drives the date choice, the video start and
	 * end times, whether Delete is offered, and the server delete request.
	 */
	private EntityActivity entityActivity;

	/**
	 * With this constructor entityActivity stays null, so the options dialog never offers Delete
	 * and deleting a saved attachment only shows the error toast.
	 */
	public EntityActivityAttachmentsListAdapter(Activity context,
			List<EntityAttachment> attachmentsList, boolean isNewAttachment) {
		this.mAttachmentList = attachmentsList;
		this.mContext = context;
		// The asset font supplies the icon glyphs shown in the options and play text views.
		mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ccmize.ttf");
		bitmapManager = new BitmapManager(mContext);
		this.isFromNew = isNewAttachment;
	}

	public EntityActivityAttachmentsListAdapter(Activity context,
			List<EntityAttachment> attachmentsList, boolean isNewAttachment,EntityActivity entityActivity) {
		this.mAttachmentList = attachmentsList;
		this.mContext = context;
		mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ccmize.ttf");
		bitmapManager = new BitmapManager(mContext);
		this.isFromNew = isNewAttachment;
		this.entityActivity = entityActivity;
	}
	
	public List<EntityAttachment> getAttachmentList() {
		return mAttachmentList;
	}

	/**
	 * Swaps in a new backing list and redraws every row from it.
	 */
	public void setAttachmentList(List<EntityAttachment> mAttachmentList) {
		this.mAttachmentList = mAttachmentList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAttachmentList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface DownloadCheckListner {
		public void DownloadFinished(String mUrl, String mName,
				viewHolder holder);
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; it is kept as the row
	 * view's default tag.
	 */
	public class viewHolder {
		public TextView fileName, size, updatedDate, options,
				buttonLayout_play,txt_endTime;
		public ImageView thumbNail;
		public ProgressBar progressBar;

	}

	/**
	 * Holder of the row getView is binding right now. setAttachmentDetails reads it instead of
	 * taking a parameter, so getView must assign it before binding.
	 */
	public viewHolder mHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/** Inflating the Entity activity item layout */
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.entity_attachments_item_layout, parent, false);
			mHolder = new viewHolder();
			initViews(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		setAttachmentDetails(position);
		// For saved attachments the thumbnail is chosen later, in the download callback. At this
		// moment the key therefore still holds the null that setAttachments wrote.
		convertView.setTag(R.id.iv_attachment_thumbnail,
				mHolder.thumbNail.getTag(R.id.iv_attachment_thumbnail));
		return convertView;
	}

	/**
	 * Method to initialize the views with the layout
	 */
	private void initViews(final View convertView) {
		mHolder.fileName = (TextView) convertView
				.findViewById(R.id.txt_attch_name);
		mHolder.size = (TextView) convertView
				.findViewById(R.id.txt_attach_size);
		mHolder.updatedDate = (TextView) convertView
				.findViewById(R.id.txt_attach_updatedDate);
		mHolder.txt_endTime = (TextView) convertView
				.findViewById(R.id.txt_endTime);
		mHolder.buttonLayout_play = (TextView) convertView
				.findViewById(R.id.txt_play_button);
		mHolder.options = (TextView) convertView
				.findViewById(R.id.txt_attch_options);
		mHolder.thumbNail = (ImageView) convertView
				.findViewById(R.id.iv_attachment_thumbnail);
		mHolder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.iv_progress);
	}

	/**
	 * Method to Set the Details such as name, upload date and thumbnail of
	 * the attachment
	 * 
	 * @param position
	 *            - position of the attachment
	 */
	private void setAttachmentDetails(final int position) {
		String name = "", url = "", updatedTime = "";
		if (mAttachmentList != null) {
			url = mAttachmentList.get(position).getUrl();
			name = mAttachmentList.get(position).getName();
			// With the feature flag on, the date comes from the activity's extension only when the
			// extension id equals this attachment's id and its code matches one of two names,
			// ignoring case. Example: attachment id 5 with extension id 5 and a matching code uses
			// the extension date-time; extension id 6 falls back to the attachment's updated date.
			if (AccessControlManager.getInstance().isFeatureIncluded(mContext,
					"FEATURE_TRIMBLE_CLIENT")) {
				Long attachmentId = null;
				if (mAttachmentList.get(position).getId() != null) {
					attachmentId = mAttachmentList.get(position).getId();
				}
				if (entityActivity != null) {
					if (entityActivity.getExtension() != null) {
						if (attachmentId != null
								&& entityActivity.getExtension().getId() != null
								&& entityActivity.getExtension().getId()
										.equals(attachmentId)) {
							if (entityActivity.getExtension().getExtn01Code() != null
									&& (entityActivity.getExtension()
											.getExtn01Code()
											.equalsIgnoreCase("SalesForce") || entityActivity
											.getExtension().getExtn01Code()
											.equalsIgnoreCase("Remedy"))) {
								if (entityActivity.getExtension()
										.getExtn01DateTime() != null) {
									updatedTime = entityActivity
											.getExtension().getExtn01DateTime();
								} else {
									// An empty string, unlike null, skips the current-date
									// fallback below, so the label shows "Upload Date : " with
									// nothing after it.
									updatedTime = "";
								}
							} else {
								updatedTime = mAttachmentList.get(position)
										.getUpdatedDate();
							}
						} else {
							updatedTime = mAttachmentList.get(position)
									.getUpdatedDate();
						}
					} else {
						updatedTime = mAttachmentList.get(position)
								.getUpdatedDate();
					}
				} else {
					updatedTime = mAttachmentList.get(position)
							.getUpdatedDate();
				}
			} else
				updatedTime = mAttachmentList.get(position).getUpdatedDate();

			mHolder.options.setText(mContext
					.getString(R.string.icon_horizontal_more_menu));
			mHolder.options.setTypeface(mTypeface);
			mHolder.buttonLayout_play.setTypeface(mTypeface);
			mHolder.buttonLayout_play.setTextSize(25f);
			mHolder.fileName.setText(name);
			// A null date is replaced by the current time, formatted with the app's "DateTime"
			// format.
			if (updatedTime != null) {
				String[] temp = updatedTime.split(" ");
				mHolder.updatedDate.setText("Upload Date : "
						+ updatedTime);
			} else {
				mHolder.updatedDate.setText("Upload Date : "
						+ getCurrentDate());
			}
			// Every row of a video activity shows the start and end times of the activity's first
			// attachment, not its own. The start time replaces the upload-date text.
			if (entityActivity != null
					&& entityActivity.getType() != null
					&& entityActivity.getType().equalsIgnoreCase(
							"Video")) {
				if (entityActivity.getAttachments() != null
						&& entityActivity.getAttachments().size() > 0) {
					if (entityActivity.getAttachments().get(0) != null) {
						if (entityActivity.getAttachments().get(0)
								.getStartDate() != null) {
							mHolder.updatedDate.setText("Start Time : "
									+ entityActivity.getAttachments()
											.get(0).getStartDate());
						}

						if (entityActivity.getAttachments().get(0)
								.getEndDate() != null) {
							mHolder.txt_endTime.setText("End Time : "
									+ entityActivity.getAttachments()
											.get(0).getEndDate());

						}
						// The end-time view is made visible whenever a first attachment exists,
						// even when its end date is null.
						mHolder.txt_endTime.setVisibility(View.VISIBLE);
					}
				}
			} else {
				mHolder.txt_endTime.setVisibility(View.GONE);
			}

			mHolder.progressBar.setTag(R.id.iv_progress, mHolder.progressBar);
			// addBitMap writes the options view's tag that the click handler reads: "new" when the
			// attachment has no id, "view" otherwise. For saved attachments this happens only
			// after the download returns.
			setAttachments(mHolder, position);
			mHolder.options.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A "new" tag goes straight to the delete confirmation. Any other tag,
					// including null, opens the options menu.
					if (v.getTag() != null
							&& v.getTag().toString().equalsIgnoreCase("new")) {
						showDeleteDialog(mAttachmentList.get(position));
					} else
						showOptionsDialog(position);

				}
			});
		}
	}

	/**
	 * The whole list is sent as JSON together with the selected URL, so the full-screen screen
	 * receives every attachment. A null URL shows a toast instead.
	 */
	public void openAttachment(int pos, Object imgTag) {
		if (mAttachmentList != null) {
			Intent intent = null;
			Bundle bundle = new Bundle();
			bundle.putString("ENTITY_ATTACHMENT",
					new Gson().toJson(mAttachmentList));
			if (mAttachmentList.get(pos).getUrl() != null) {
				bundle.putString("SELECTED_IMAGE", mAttachmentList.get(pos).getUrl());
				intent = new Intent(mContext, AttachmentFullScreenActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, "File not found", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Shows the open, save and delete options for an attachment
	 */
	public void showOptionsDialog(final int position) {
		String[] temp = null;
		// Delete is appended only when an activity is present and the handler reports the function
		// as available. The click handler treats any index above 1 as Delete, which can only be
		// chosen from the three-item list.
		if (entityActivity != null && EntityActivityHandler.getInstance().isEAAttachmentDeleteFnAvailable(mContext)) {
			temp = new String[] { "Open", "Save to Album",
					"Delete" };
		} else {
			temp = new String[] { "Open", "Save to Album" };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Pick an Action")
				.setItems(temp, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openAttachment(position, mHolder.thumbNail.getTag());
						} else if (which == 1) {
							if (mAttachmentList.get(position).getName() != null
									&& mAttachmentList.get(position).getUrl() != null) {
								// Both the name and the URL must be non-null, because the save
								// path uses the name as the file name and the URL as the cache key
								// and request parameter.
								saveToExternalStorage(mAttachmentList.get(
										position).getName(), mAttachmentList
										.get(position).getUrl());
							} else {
								Toast.makeText(mContext, "File not found",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							showDeleteDialog(mAttachmentList.get(position));
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	public void showDeleteDialog(final EntityAttachment entityAttachment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// setCancelable(false) stops the back key from dismissing the dialog, so the user must
		// pick Delete or Cancel.
		builder.setMessage("Do you want to delete this attachment ?")
				.setCancelable(false)
				.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteAttachment(entityAttachment);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.setTitle("Info");
		alert.show();
	}

	public void deleteAttachment(final EntityAttachment entityAttachment) {
		// Unsaved attachments exist only in this list, so removing them and refreshing the rows is
		// enough.
		if (isFromNew) {
			mAttachmentList.remove(entityAttachment);
			EntityActivityAttachmentsListAdapter.this.notifyDataSetChanged();
		} else if(!isFromNew && entityActivity != null) {
			
			Bundle bundle = new Bundle();
			ArrayList<EntityAttachment> deleteList = new ArrayList<EntityAttachment>();
			deleteList.add(entityAttachment);
			
			// Replaces the shared activity's attachments with a one-element list, so the posted
			// JSON names only the attachment to delete. The activity object keeps that list
			// afterwards.
			entityActivity.setAttachments(null);
			entityActivity.setAttachments(deleteList);
			String postData = new Gson().toJson(entityActivity,
					EntityActivity.class);
			bundle.putString("postString", postData);
			EntityActivityHandler.getInstance().deleteEntityActivity(mContext,
					bundle, new AsyncTaskListener() {

						@Override
						public void OnTaskStarted() {
						}

						@Override
						public void OnTaskInProgress(int progress) {
						}

						@Override
						public void OnTaskCompleted(MizeResponse mizeResponse) {
							// The row is removed only for a response whose meta status equals
							// "SUCCESS" ignoring case; any other response leaves the list
							// unchanged.
							if (mizeResponse != null
									&& mizeResponse.getMeta() != null
									&& mizeResponse.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {
								mAttachmentList.remove(entityAttachment);
								EntityActivityAttachmentsListAdapter.this
										.notifyDataSetChanged();
								// Deleting the last attachment leaves the screen through
								// onBackPressed.
								if (mAttachmentList.size() == 0) {
									mContext.onBackPressed();
								}

							}

						}
					}, false);

		} else {
			System.out.println("EAattachmentsListadapter ------> entityActivity is null..");
			Toast.makeText(mContext,
					"something went wrong,Please try again...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null or empty name returns without feedback. Otherwise bytes cached in the handler's map
	 * under this URL are written directly. A missing cache entry leads to a Glide fetch for image
	 * extensions and a handler download for everything else.
	 */
	public void saveToExternalStorage(final String fileName, final String url) {
		if (fileName != null && !fileName.isEmpty()) {
			Map<String,byte[]> images = EntityActivityHandler.getInstance().getDownloadedImageMap();
			if (images != null && images.get(url) != null) {
				copyToStorage(images.get(url), fileName);
			} else {
				boolean ttt = checkImageExtension(url);
				if (ttt) {
					 Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									
									String baseURL = CommonUtilities.getInstance()
											.getBaseURL(mContext);
									
									// Both query values are URI-encoded so spaces and reserved
									// characters survive. For example, a name of "a b.png" is sent
									// as "a%20b.png".
									String loadURL = baseURL + "/attachment/file?fileName="+Uri.encode(fileName)+"&generatedFileName="+Uri.encode(url);
									
									System.out.println("saving attchment ==> "+loadURL);
									
									 // Glide's get() blocks until the image is ready, which is why
									 // this runs on its own thread. The saved bytes are the image
									 // re-encoded as JPEG at quality 100 for a 1020 by 1020
									 // target, not the original file bytes.
									 final byte[] imageInByte = Glide.with(mContext).load(loadURL)
											.asBitmap() .toBytes(Bitmap.CompressFormat.JPEG, 100) .into(1020,
													1020) .get();
									 // copyToStorage shows toasts, so it is posted back to the UI
									 // thread.
									 mContext.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														copyToStorage(imageInByte, fileName);
													}
												});
								} catch (Exception e) {
									e.printStackTrace();
									// Any failure in building the URL or fetching the image
									// reports through a toast on the UI thread.
									mContext.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "Unable to save the file",
													Toast.LENGTH_SHORT).show();
										}
									});
									}
							}
						});
					   thread.start();
					
				} else {
					downloadImage(url, fileName);
				}
			}
		}
	}

	private void downloadImage(final String url, final String fileName) {
		// The handler is expected to place the downloaded bytes in its shared map under this URL;
		// onDownloadFinished reads them back by the same key.
		EntityActivityHandler.getInstance().downloadAttachments(mContext, url,
				fileName, new ImageDownloadListener() {
					@Override
					public void onDownloadStarted() {
						Toast.makeText(mContext, "Downloading...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDownloadProgress(int percentage) {

					}

					@Override
					public void onDownloadFinished() {
						Map<String,byte[]> images = EntityActivityHandler.getInstance().getDownloadedImageMap();
						if (images != null) {
							copyToStorage(images.get(url), fileName);
						}
					}
				}, false);
	}

	/**
	 * Writes the bytes to <external storage>/<app name>/<fileName>, replacing any existing file of
	 * that name. Every outcome is reported with a toast.
	 */
	private void copyToStorage(final byte[] bytes, final String fileName) {
		if (Environment.getExternalStorageDirectory() != null) {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root
					+ "/"
					+ mContext.getResources()
							.getString(R.string.app_name).toString());
			// mkdirs creates the app folder and any missing parents; if the folder already exists
			// it does nothing.
			myDir.mkdirs();
			String fname = fileName;
			File file = new File(myDir, fname);
			// A name that resolves outside the app folder is refused. For example, "../x.jpg"
			// canonicalizes to the storage root, so nothing is written.
			if (!isInsideFolder(myDir, file)) {
				Toast.makeText(mContext, "File not found",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (file.exists())
				file.delete();

			try {
				FileOutputStream out = new FileOutputStream(file);
				// The finally block closes the stream even when the write throws, and the outer
				// catch then shows the failure toast.
				try {
					out.write(bytes, 0, bytes.length);
				} finally {
					out.close();
				}
				Toast.makeText(mContext,
						"saved to Album Successfully",
						Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Unable to save the file",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "No External memory Found",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
	 * stops a sibling such as "/sd/App2/x" from matching the folder "/sd/App", and the folder path
	 * itself also fails. An IOException counts as outside.
	 */
	private boolean isInsideFolder(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Method to load the attachments with CC service.
	 * 
	 * @param position
	 *            - position of the attachment
	 */
	private void setAttachments(final viewHolder mHolder, final int position) {
		try {
			mHolder.thumbNail.setTag(R.id.iv_attachment_thumbnail, null);
			String url = mAttachmentList.get(position).getUrl();
			String name = mAttachmentList.get(position).getName();
			Long id = mAttachmentList.get(position).getId();
			if (!isFromNew) {
				downloadAttachments(url, name, id, mHolder);
			} else {
				showThumbnails(url, name, id, mHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches only the text after the last dot against five image types, ignoring case. For
	 * example, "photo.JPG" gives true and "scan.tiff" or a name without an extension gives false.
	 */
	private boolean checkImageExtension(String file) {
		boolean isImage = false;
		String fileExtension = FilenameUtils.getExtension(file);
		if (fileExtension != null) {
			if (fileExtension.equalsIgnoreCase("png")
					|| fileExtension.equalsIgnoreCase("jpg")
					|| fileExtension.equalsIgnoreCase("jpeg")
					|| fileExtension.equalsIgnoreCase("gif")
					|| fileExtension.equalsIgnoreCase("bmp")) {
				isImage = true;
			} 
		}
		return isImage;
	}

	/**
	 * Method to download the attachment file from the server
	 * 
	 * @param url
	 *            - attachment url
	 * @param name
	 *            - attachment name
	 * @param id
	 *            - attachment id
	 * @param holder
	 *            - view holder of the attachment
	 */
	private void downloadAttachments(final String url, String name, final Long id,
			final viewHolder holder) {
			Bundle bundle = new Bundle();
			bundle.putString("fileName", name);
			bundle.putString("generatedFileName", url);
			holder.progressBar.setVisibility(View.VISIBLE);
			// The URL is stored on the row before the request starts. The callback compares
			// against it, so a row recycled for another attachment in the meantime ignores the
			// late result and keeps its own progress bar.
			holder.fileName.setTag(url);
			SyncHandler.getInstance().downloadAttachments(mContext, bundle,
					new ResultReceiver(new Handler()) {

						@Override
						protected void onReceiveResult(int resultCode,
								Bundle resultData) {
							super.onReceiveResult(resultCode, resultData);
							// String.valueOf turns a null URL or tag into "null", so the
							// comparison itself never throws.
							if (!String.valueOf(url).equals(String.valueOf(holder.fileName.getTag()))) {
								return;
							}

							holder.progressBar.setVisibility(View.GONE);
							FileAttachment fileAttachment = (FileAttachment) resultData
									.getSerializable("fileAttachment");
							if (fileAttachment != null) {
								// The returned file name is passed as both name and generated
								// name, so the thumbnail is looked up from the downloaded local
								// file.
								showThumbnails(
										fileAttachment.getFileName(),
										fileAttachment.getFileName(), id,
										holder);
							}
						}

					});
	}

	/**
	 * addBitMap only checks the array for null, so this non-null array makes it take the extension
	 * from the name instead of using "corrupt".
	 */
	private void showThumbnails(String url, String name, Long id,
			viewHolder holder) {
		byte[] bytes = new byte[10];
		addBitMap(bytes, name, url, id,holder);
	}

	/**
	 * Loads a drawable resource into the thumbnail, showing the shared placeholder while loading
	 * and on error.
	 */
	private void setImageToGlide(final viewHolder holder, int imageSource) {
		Glide.with(mContext).load(imageSource)
				.placeholder(R.drawable.cc_placeholder_img)
				.error(R.drawable.cc_placeholder_img).into(holder.thumbNail);
	}

	private void addBitMap(final byte[] file, String fileName,
			String generatedFileName, Long id, final viewHolder mHolder) {
		try {
			// A null id marks an attachment not yet saved: the options view becomes a red delete
			// icon tagged "new". Saved attachments get the gray more-menu icon tagged "view".
			if (id == null) { // to show the Creates Att.
				mHolder.options.setText(mContext
						.getString(R.string.icon_delete_bin));
				mHolder.options.setTextColor(Color.RED);
				mHolder.options.setTag("new");
			} else {
				mHolder.options.setText(mContext
						.getString(R.string.icon_horizontal_more_menu));
				mHolder.options.setTag("view");
				mHolder.options.setTextColor(mContext.getResources().getColor(
						R.color.gray));

			}
			// The play button is hidden for every file type.
			mHolder.buttonLayout_play.setVisibility(View.GONE);
			final String fileExtension;
			if (file == null) {
				// "corrupt" matches no branch below, so a null array ends in the default image.
				fileExtension = "corrupt";
			} else {
				fileExtension = FileUtils.getExtension(generatedFileName);
			}
			// The image check runs first and uses the generated name even when the array is null.
			// If FileUtils finds no local file, the thumbnail is left as it was.
			if (checkImageExtension(generatedFileName)) {
				File image = FileUtils.getFile(mContext, generatedFileName);
				if (image != null) {
				Glide.with(mContext)
				.load(image)
				.placeholder(R.drawable.cc_placeholder_img)
				.error(R.drawable.cc_placeholder_img)
				.into(mHolder.thumbNail);
              }
			} else if (fileExtension.equalsIgnoreCase("txt")
					|| fileExtension.equalsIgnoreCase("log")) {
				setImageToGlide(mHolder, R.drawable.registration_txt2);
			} else if (fileExtension.equalsIgnoreCase("docx")
					|| fileExtension.equalsIgnoreCase("doc")) {
				setImageToGlide(mHolder, R.drawable.registration_dox2);
			} else if (fileExtension.equalsIgnoreCase("pdf")) {
				setImageToGlide(mHolder, R.drawable.registration_pdf2);
			} else if (fileExtension.equalsIgnoreCase("xlsx")
					|| fileExtension.equalsIgnoreCase("xls")) {
				setImageToGlide(mHolder, R.drawable.registration_xls2);
			} else if (fileExtension.equalsIgnoreCase("css")) {
				setImageToGlide(mHolder, R.drawable.registration_css2);
			} else if (fileExtension.equalsIgnoreCase("xml")) {
				setImageToGlide(mHolder, R.drawable.registration_xml2);
			} else if (fileExtension.equalsIgnoreCase("mp4")
					|| fileExtension.equalsIgnoreCase("vob")
					|| fileExtension.equalsIgnoreCase("mkv")
					|| fileExtension.equalsIgnoreCase("FLV")
					|| fileExtension.equalsIgnoreCase("3gp")
					|| fileExtension.equalsIgnoreCase("avi")
					|| fileExtension.equalsIgnoreCase("3g2")) {
				mHolder.buttonLayout_play.setVisibility(View.GONE);
				setImageToGlide(mHolder, R.drawable.image_video);
			} else if (fileExtension.equalsIgnoreCase("mov")) {
				mHolder.buttonLayout_play.setVisibility(View.GONE);
				setImageToGlide(mHolder, R.drawable.image_video);

			} else if (fileExtension.equalsIgnoreCase("ppt")
					|| fileExtension.equalsIgnoreCase("pptx")
					|| fileExtension.equalsIgnoreCase("pptm")) {
				setImageToGlide(mHolder, R.drawable.registration_ppt);

			} else {
				setImageToGlide(mHolder, R.drawable.default_img);
				// The thumbnail tag is set only for unknown types, under its own key so Glide's
				// request tag stays, and getView copies it onto the row view.
				mHolder.thumbNail.setTag(R.id.iv_attachment_thumbnail, R.drawable.default_img);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the current time with the app's "DateTime" format; it is used when an attachment has
	 * no updated date.
	 */
	private String getCurrentDate() {
		Date date = new Date();
		String dateString = CommonUtilities.getInstance()
				.getDateFormat(mContext, "DateTime").format(date);
		return dateString;
	}
}
