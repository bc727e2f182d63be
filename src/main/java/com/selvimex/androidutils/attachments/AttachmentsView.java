/*
 * Builds a horizontally scrolling strip of attachment tiles with a large preview above it.
 * getAttachmentsLayout stores the activity, iterator and attachment list in fields and inflates
 * the attachments layout. For each map entry it hands the bytes to BitmapManager, fills the
 * preview from the first entry through saveBitmap, and appends a tile through addBitMap. Both
 * helpers choose a picture from the file-name extension. Tapping a tile copies its picture and
 * name into the shared preview and re-binds the preview's click to open that tile's file.
 * getFileName maps a key back to a display name through attachmentList, so that list must be set
 * before either helper runs.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.common.EntityAttachment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttachmentsView {

	/**
	 * When true, preview taps on non-video files go to ViewProjector.showInWebView instead of the
	 * unsupported-file toast or openFile.
	 */
	private boolean showInwebView = false;
	Activity activity;
	LinearLayout hsLayout;
	HorizontalScrollView hsView;
	BitmapManager bitmapManager;
	/**
	 * Keys are the generated file names used for extension checks, file paths and name lookup;
	 * values are the file bytes. The iterator is consumed once by getAttachmentsLayout.
	 */
	Iterator<Map.Entry<String, byte[]>> iterator;
	Typeface typeFace;
	/**
	 * Shared by all tiles: whichever tile was tapped last decides the picture, the name and the
	 * click action of this preview.
	 */
	ImageView previewImg;
	TextView palyimage_preview, attachmentName;
	/**
	 * Read by getFileName on every name lookup, so it must be the list that matches the iterator's
	 * keys.
	 */
	List<EntityAttachment> attachmentList;

	/**
	 * Takes the text after the last dot, keeping its case. For example "report.final.PDF" gives
	 * "PDF", while ".hidden" (dot at index 0) and "notes" (no dot) both give "". "archive." also
	 * gives "" because nothing follows the dot. A null name throws.
	 */
	public static String getFileExtension(String fileName) {
		String extension = "";
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
			extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		return extension;
	}

	/**
	 * Must run before saveBitmap or addBitMap, because it sets the activity, the views and
	 * attachmentList that they use. With an empty iterator it returns the inflated layout with an
	 * empty strip and an untouched preview.
	 */
	public RelativeLayout getAttachmentsLayout(Activity activity,
			Iterator<Map.Entry<String, byte[]>> iterator,
			List<EntityAttachment> listOfEntityAttachments) {

		this.activity = activity;
		this.iterator = iterator;
		this.attachmentList = listOfEntityAttachments;
		bitmapManager = new BitmapManager(activity);

		RelativeLayout parentRlayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentRlayout.setLayoutParams(rlp);

		hsLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams hsLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hsLayout.setLayoutParams(hsLayoutParams);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewContent = inflater.inflate(R.layout.attachments, null);
		typeFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ccmize.ttf");
		TextView txtImgPrev = (TextView) viewContent.findViewById(R.id.imgPrev);
		txtImgPrev.setTypeface(typeFace);

		TextView txtImgNext = (TextView) viewContent.findViewById(R.id.imgNext);
		txtImgNext.setTypeface(typeFace);

		hsView = (HorizontalScrollView) viewContent.findViewById(R.id.hsView);
		previewImg = (ImageView) viewContent.findViewById(R.id.imagePreview);
		palyimage_preview = (TextView) viewContent
				.findViewById(R.id.palyimage_preview);
		palyimage_preview.setTypeface(typeFace);
		attachmentName = (TextView) viewContent
				.findViewById(R.id.attachmentName);
		// Counts entries so that only index 0 fills the preview; later entries only add tiles.
		int tempCounter = 0;
		while (iterator.hasNext()) {
			Map.Entry<String, byte[]> entry = iterator
					.next();
			// Called before the preview and the tile are built, because their video branches make
			// thumbnails from the path getFilesDir()/key, which is built from the same key.
			bitmapManager.copyInputStreamToFile(activity, entry.getValue(),
					entry.getKey());
			// the first attachment is shown in the preview
			if (tempCounter == 0) {
				saveBitmap(entry.getValue(), entry.getKey());
			}

			System.out.println("##entryValue:" + entry.getValue() + ","
					+ entry.getKey());
			addBitMap(entry.getKey(), entry.getValue());
			tempCounter++;
		}
		// The strip is attached only after every tile has been added to hsLayout, so tiles appear
		// in iterator order.
		hsView.addView(hsLayout);
		parentRlayout.addView(viewContent);

		return parentRlayout;
	}

	/**
	 * An empty byte array leaves the preview and name as they are. Otherwise "%20" is turned into
	 * a space before the name lookup, so "my%20clip.mp4" is looked up as "my clip.mp4".
	 */
	public void saveBitmap(byte[] file, String genFileName) {
		if (file.length > 0) {
			String fileExtension = getFileExtension(genFileName);

			if (genFileName.contains("%20")) {
				attachmentName.setText(getFileName(genFileName.replaceAll(
						"%20", " ")));
			} else {
				attachmentName.setText(getFileName(genFileName));
			}

			if (fileExtension.equalsIgnoreCase("png")
					|| fileExtension.equalsIgnoreCase("jpg")
					|| fileExtension.equalsIgnoreCase("jpeg")
					|| fileExtension.equalsIgnoreCase("gif")) {

				// Decodes at about 240x240 and then forces exactly 200x200, so the aspect ratio is
				// not kept.
				Bitmap b = BitmapManager.bytesToBitMap(file, 240, 240);
				Bitmap scaled = Bitmap.createScaledBitmap(b, 200, 200, true);
				previewImg.setImageBitmap(scaled);

			} else if (fileExtension.equalsIgnoreCase("txt")) {
				previewImg.setImageResource(R.drawable.registration_txt2);
			} else if (fileExtension.equalsIgnoreCase("docx")
					|| fileExtension.equalsIgnoreCase("doc")) {
				previewImg.setImageResource(R.drawable.registration_dox2);
			} else if (fileExtension.equalsIgnoreCase("pdf")) {
				previewImg.setImageResource(R.drawable.registration_pdf2);
			} else if (fileExtension.equalsIgnoreCase("xlsx")
					|| fileExtension.equalsIgnoreCase("xls")) {
				previewImg.setImageResource(R.drawable.registration_xls2);
			} else if (fileExtension.equalsIgnoreCase("css")) {
				previewImg.setImageResource(R.drawable.registration_css2);
			} else if (fileExtension.equalsIgnoreCase("xml")) {
				previewImg.setImageResource(R.drawable.registration_xml2);
			} else if (fileExtension.equalsIgnoreCase("mp4")
					|| fileExtension.equalsIgnoreCase("vob")
					|| fileExtension.equalsIgnoreCase("mkv")
					|| fileExtension.equalsIgnoreCase("FLV")
					|| fileExtension.equalsIgnoreCase("3gp")
					|| fileExtension.equalsIgnoreCase("avi")
					|| fileExtension.equalsIgnoreCase("mov")
					|| fileExtension.equalsIgnoreCase("3g2")) {
				// ThumbnailUtils reads the file from disk rather than from the byte array, and it
				// can return null when it cannot decode the video.
				previewImg.setImageBitmap(ThumbnailUtils
						.createVideoThumbnail(activity.getFilesDir().getPath()
								.toString()
								+ "/"
								+ genFileName, Thumbnails.MICRO_KIND));
				// Shows the play glyph over the preview for video extensions only; the flag is
				// reset only inside a tile's click handler.
				palyimage_preview.setVisibility(View.VISIBLE);
			} else if (fileExtension.equalsIgnoreCase("mov")) {
				previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
				palyimage_preview.setVisibility(View.VISIBLE);
			} else if (fileExtension.equalsIgnoreCase("ppt")
					|| fileExtension.equalsIgnoreCase("pptx")
					|| fileExtension.equalsIgnoreCase("pptm")) {
				previewImg.setImageResource(R.drawable.registration_ppt);
			} else {
				previewImg.setImageResource(R.drawable.default_img);
			}
		}
	}

	/**
	 * Adds one square tile to hsLayout per call. Each tile has its own click listener, which
	 * captures the name, the extension and the tile's ImageView.
	 */
	public void addBitMap(final String generatedFileName, final byte[] file) {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The tile side is a fifth of the screen width. For example 1080 px gives 216 px, so about
		// five tiles fit without scrolling.
		int image_width = metrics.widthPixels / 5;
		LinearLayout tempLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tempLayout.setLayoutParams(paramsLayout);

		FrameLayout ItemLayout = new FrameLayout(activity);
		LinearLayout.LayoutParams paramsItemLlayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tempLayout.setLayoutParams(paramsItemLlayout);

		final ImageView temp = new ImageView(activity);

		temp.buildDrawingCache();
		LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(
				200, 200);
		temp.setLayoutParams((paramsImageView));
		// Replaces the 200x200 set just above with the screen-based square size.
		temp.getLayoutParams().width = image_width;
		temp.getLayoutParams().height = image_width;

		temp.setPadding(10, 0, 0, 10);

		LinearLayout buttonLayout_play = new LinearLayout(activity);
		LinearLayout.LayoutParams paramsLayoutpreview = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayout_play.setLayoutParams(paramsLayoutpreview);
		buttonLayout_play.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);

		TextView playbutton = new TextView(activity);

		playbutton.setText(activity.getString(R.string.PLAY_IMAGE));

		playbutton.setTypeface(typeFace);
		playbutton.setTextSize(30.0f);
		playbutton.setPadding(10, 10, 10, 10);
		playbutton.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		playbutton.setTextColor(Color.WHITE);
		playbutton.setAlpha(0.80f);

		LinearLayout.LayoutParams paramsButton_play = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The play glyph is offset in proportion to the tile. For 216 px the margins are 54 px on
		// the left and 30 px on top.
		paramsButton_play.setMargins(image_width / 4, image_width / 7, 10, 10);
		playbutton.setLayoutParams(paramsButton_play);
		buttonLayout_play.addView(playbutton);
		// Hidden by default and made visible only in the video branches below.
		buttonLayout_play.setVisibility(View.GONE);

		// Computed once and captured by both click listeners.
		final String fileExtension = getFileExtension(generatedFileName);
		if (fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("gif")) {

			Bitmap b = BitmapManager.bytesToBitMap(file, 240, 240);
			Bitmap scaled = Bitmap.createScaledBitmap(b, 200, 200, true);
			temp.setImageBitmap(scaled);

		} else if (fileExtension.equalsIgnoreCase("txt")) {
			temp.setImageResource(R.drawable.registration_txt2);
		} else if (fileExtension.equalsIgnoreCase("docx")
				|| fileExtension.equalsIgnoreCase("doc")) {
			temp.setImageResource(R.drawable.registration_dox2);
		} else if (fileExtension.equalsIgnoreCase("pdf")) {
			temp.setImageResource(R.drawable.registration_pdf2);
		} else if (fileExtension.equalsIgnoreCase("xlsx")
				|| fileExtension.equalsIgnoreCase("xls")) {
			temp.setImageResource(R.drawable.registration_xls2);
		} else if (fileExtension.equalsIgnoreCase("css")) {
			temp.setImageResource(R.drawable.registration_css2);
		} else if (fileExtension.equalsIgnoreCase("xml")) {
			temp.setImageResource(R.drawable.registration_xml2);
		} else if (fileExtension.equalsIgnoreCase("mp4")
				|| fileExtension.equalsIgnoreCase("vob")
				|| fileExtension.equalsIgnoreCase("mkv")
				|| fileExtension.equalsIgnoreCase("FLV")
				|| fileExtension.equalsIgnoreCase("3gp")
				|| fileExtension.equalsIgnoreCase("avi")
				|| fileExtension.equalsIgnoreCase("mov")
				|| fileExtension.equalsIgnoreCase("3g2")) {

			temp.setImageBitmap(ThumbnailUtils.createVideoThumbnail(activity
					.getFilesDir().getPath().toString()
					+ "/"
					+ generatedFileName, Thumbnails.MICRO_KIND));
			buttonLayout_play.setVisibility(View.VISIBLE);
		} else if (fileExtension.equalsIgnoreCase("mov")) {
			temp.setBackgroundColor(Color.rgb(132, 112, 255));
			buttonLayout_play.setVisibility(View.VISIBLE);
		} else if (fileExtension.equalsIgnoreCase("ppt")
				|| fileExtension.equalsIgnoreCase("pptx")
				|| fileExtension.equalsIgnoreCase("pptm")) {
			temp.setImageResource(R.drawable.registration_ppt);
		} else {
			// the tag marks files that have no known viewer
			temp.setImageResource(R.drawable.default_img);
			temp.setTag(R.drawable.default_img);
		}

		temp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tile with no bitmap behind it is handled below: for mov the preview gets a
				// solid tint, for other types the old preview picture stays.
				BitmapDrawable tileDrawable = (BitmapDrawable) temp.getDrawable();
				if (fileExtension.equalsIgnoreCase("mov")
						&& (tileDrawable == null || tileDrawable.getBitmap() == null)) {
					previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
				} else {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) temp
							.getDrawable();
					if (bitmapDrawable != null
							&& bitmapDrawable.getBitmap() != null) {

						Bitmap getBitmap = bitmapDrawable.getBitmap();
						// Scales the tile's current bitmap to 200x200 for the preview without
						// filtering, unlike the filtered scaling used in saveBitmap.
						previewImg.setImageBitmap(Bitmap.createScaledBitmap(
								getBitmap, 200, 200, false));

					}
				}
				if (generatedFileName.contains("%20")) {
					attachmentName
							.setText(getFileName(generatedFileName.replaceAll(
									"%20", " ")));
				} else {
					attachmentName.setText(getFileName(generatedFileName));
				}
				// Keeps the preview's play glyph in step with the type of the tile just tapped.
				if (fileExtension.equalsIgnoreCase("mp4")
						|| fileExtension.equalsIgnoreCase("vob")
						|| fileExtension.equalsIgnoreCase("mkv")
						|| fileExtension.equalsIgnoreCase("FLV")
						|| fileExtension.equalsIgnoreCase("3gp")
						|| fileExtension.equalsIgnoreCase("avi")
						|| fileExtension.equalsIgnoreCase("mov")
						|| fileExtension.equalsIgnoreCase("3g2")) {

					palyimage_preview.setVisibility(View.VISIBLE);
				} else {

					palyimage_preview.setVisibility(View.GONE);
				}

				// Each tile tap replaces the preview's listener, so the preview opens the last
				// tapped file. Until a tile is tapped, this class sets no click handler on the
				// preview, even though saveBitmap filled it.
				previewImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (showInwebView
								&& !(fileExtension.equalsIgnoreCase("mp4")
										|| fileExtension.equalsIgnoreCase("vob")
										|| fileExtension.equalsIgnoreCase("mkv")
										|| fileExtension.equalsIgnoreCase("FLV")
										|| fileExtension
												.equalsIgnoreCase("3gp")
										|| fileExtension
												.equalsIgnoreCase("avi")
										|| fileExtension
												.equalsIgnoreCase("mov") || fileExtension
											.equalsIgnoreCase("3g2"))) {
							ViewProjector.getInstance().showInWebView(
									getFileName(generatedFileName),
									generatedFileName, activity);
						} else if (temp.getTag() != null && (Integer) temp.getTag() == R.drawable.default_img) {
							Toast.makeText(activity, LocalizationHelper.getInstance()
                                            .getLocaleString(activity,
                                                            R.string.LOCALE_MSG_UNSUPPORTED_FILE,
                                                            R.string.MSG_UNSUPPORTED_FILE),
                                            Toast.LENGTH_SHORT).show();
						} else {
							ViewProjector.getInstance().openFile(generatedFileName, activity);
						}
					}
				});

			}

		});

		ItemLayout.addView(temp);
		ItemLayout.addView(buttonLayout_play);
		tempLayout.addView(ItemLayout);
		hsLayout.addView(tempLayout);

	}

	/**
	 * Compares each attachment's encoded URL with the key, ignoring case, and skips entries with a
	 * null URL. If several match, the last one wins. It returns null when none match.
	 */
	private String getFileName(String url) {
		String generateFileName = null;
		for (int attachment = 0; attachment < attachmentList.size(); attachment++) {
			if (attachmentList.get(attachment).getUrl() != null) {
				if (CommonUtilities.getInstance()
						.getEncodedFileName(
								attachmentList.get(attachment).getUrl())
						.equalsIgnoreCase(url)) {
					generateFileName = attachmentList.get(attachment).getName();
				}
			}
		}
		return generateFileName;

	}

}
