/*
 * Downloads the current registration's attachments on a worker thread, keeping each one's bytes
 * under its file name. Back on the main thread, it writes every file to app-private storage and
 * adds a tile for it to a horizontal strip. The flow is onCreateView, then downloadAttachments,
 * then DownloadAttachment's background loop filling mMapImages, then onPostExecute calling
 * displayAttachments. For each entry displayAttachments runs copyInputStreamToFile and then
 * addBitMap. Tapping a tile opens the file either in the in-app web view or through an app
 * chooser, and both paths read the copy in private storage. The left arrow navigates to the
 * warranty detail fragment.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.androidutils.attachments.WebviewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RegistrationAttachmentDetailFragment extends Fragment {

	/**
	 * Keyed by downloaded file name, so two attachments with the same name overwrite each other
	 * and yield a single tile. It is filled on the worker thread and read on the main thread only
	 * after the task has finished.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	private LinearLayout imagesLayout;
	private ImageView leftArrow;
	public static String fragmentName = "attachmentsScreen";

	private LinearLayout mainLayout;
	private BitmapManager bitmapManager;
	private FragmentTransaction fragmentTransaction;
	private ProductRegistration productRegistration;
	private NavigationHandler navigationHandler;

	/**
	 * Boolean flag for set which screen to show webview or open in other apps
	 * true for WebView
	 */
	private boolean showInwebView = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View linearLayout = inflater.inflate(
				R.layout.registration_attachment_detail, container, false);
		bitmapManager = new BitmapManager(getActivity());
		mainLayout = (LinearLayout) linearLayout.findViewById(R.id.mainLayout);
		leftArrow = (ImageView) linearLayout.findViewById(R.id.leftArrow);
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();

		// The download starts only when at least one attachment exists; otherwise mainLayout is
		// left without an image strip.
		if (productRegistration != null
				&& productRegistration.getAttachments() != null
				&& productRegistration.getAttachments().size() > 0) {
			downloadAttachments();
		}

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RegistrationWarrantyDetailFragment warrantyDetailsFragment = new RegistrationWarrantyDetailFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(), getFragmentTransaction(),
						warrantyDetailsFragment, null);
			}
		});
		return linearLayout;
	}

	/** Method to download attachments */
	private void downloadAttachments() {
		DownloadAttachment downloadAttachment = new DownloadAttachment();
		// Runs on the shared MizeAsyncTask pool instead of AsyncTask's default serial executor.
		downloadAttachment.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled, so the user waits until every
			// download has finished or failed.
			progress = ProgressDialog.show(RegistrationAttachmentDetailFragment.this.getActivity(), 
					null, null, true, false);
			progress.setContentView(R.layout.progress);
			TextView view = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println(mMapImages.size());
			// Runs on the main thread after doInBackground returns, which is why view creation is
			// safe here.
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Downloads run one after another, and each attachment's URL and name are read again
			// on every pass.
			for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
				downloadAttachment(productRegistration.getAttachments().get(i)
						.getUrl(), productRegistration.getAttachments().get(i)
						.getName());
			}

			return null;
		}

	}

	public void downloadAttachment(String query, String fileName) {
		try {

			FileAttachment attachment = bitmapManager.downloadBitmap(query,
					fileName);

			// A null result skips that attachment, and so does any exception caught below, so a
			// failed download produces no file and no tile.
			if (attachment != null)
				mMapImages.put(attachment.getFileName(),attachment.getInputStream());

		} catch (Exception e) {
			System.out.println("Exception in downloading the images");
		}

	}

	public void displayAttachments() {

		// HashMap iteration order is unspecified, so the tile order need not match the attachment
		// list order.
		Set set = mMapImages.entrySet();
		Iterator iterator = set.iterator();
		// A new strip and scroll view are added to mainLayout on every call, so calling this twice
		// shows two strips.
		imagesLayout = new LinearLayout(getActivity());
		imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imagesLayout.setHorizontalScrollBarEnabled(true);
		HorizontalScrollView sv = new HorizontalScrollView(getActivity());
		sv.addView(imagesLayout);
		mainLayout.addView(sv);
		while (iterator.hasNext()) {
			Map.Entry mentry = (Map.Entry) iterator.next();
			// Each file is written before its tile is created, so a tap always finds it in private
			// storage.
			copyInputStreamToFile(getActivity(),
					(byte[]) mentry.getValue(), (String) mentry.getKey());
			addBitMap((String) mentry.getKey(),
					(byte[]) mentry.getValue());
		}

	}

	public void addBitMap(final String fileName, byte[] file) {
		FrameLayout tempLayout = new FrameLayout(getActivity());
		tempLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView temp = new ImageView(getActivity());
		LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(
				200, 200);
		temp.setLayoutParams(paramsImageView);
		temp.setPadding(10, 0, 0, 10);

		// Image extensions are decoded from the bytes, other known types get a static icon, and an
		// unknown extension leaves the view blank but still clickable.
		String fileExtension = getFileExtension(fileName);

		/** Checks for the file types and set the imageview accordingly */
		if (fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("gif")) {

			Bitmap bitmap = BitmapManager
					.bytesToBitMap(
							file, 240, 240);
			temp.setImageBitmap(bitmap);

		} else if (fileExtension.equalsIgnoreCase("txt")) {
			temp.setImageResource(R.drawable.registratrion_txt_icon);
		} else if (fileExtension.equalsIgnoreCase("docx")
				|| fileExtension.equalsIgnoreCase("doc")) {
			temp.setImageResource(R.drawable.registration_docx);
		} else if (fileExtension.equalsIgnoreCase("pdf")) {
			temp.setImageResource(R.drawable.registration_pdf_icon);
		} else if (fileExtension.equalsIgnoreCase("xlsx")
				|| fileExtension.equalsIgnoreCase("xls")) {
			temp.setImageResource(R.drawable.registration_xlsx);
		} else if (fileExtension.equalsIgnoreCase("css")) {
			temp.setImageResource(R.drawable.registration_css_icon);
		} else if (fileExtension.equalsIgnoreCase("xml")) {
			temp.setImageResource(R.drawable.registration_xml_icon);
		}

		/** Sets the onclick action */
		temp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				/** Checks whether flag is set for displaying in web or in other apps */
				if (showInwebView) {
					showInWebView(fileName);				
				} else {
					openFile(fileName);
				}
			}
		});

		LinearLayout buttonLayout = new LinearLayout(getActivity());
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonLayout.setGravity(Gravity.RIGHT);
		// The button is a fixed 43 by 43 pixel image laid over the thumbnail inside the same
		// FrameLayout.
		Button button = new Button(getActivity());
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(43, 43);
		paramsButton.setMargins(180, 0, 10, 0);
		button.setPadding(180, 0, 10, 0);
		button.setLayoutParams(paramsButton);
		button.setGravity(Gravity.RIGHT);
		button.setBackgroundResource(R.drawable.icon_close);
		buttonLayout.addView(button);
		tempLayout.addView(temp);
		tempLayout.addView(buttonLayout);
		imagesLayout.addView(tempLayout);

	}

	public void copyInputStreamToFile(Activity mcoActivity,
			byte[] inputStream, String name) {
		try {

			// MODE_PRIVATE writes into getFilesDir and replaces any earlier file of the same name.
			// Any failure is printed and swallowed, leaving no file behind.
			FileOutputStream fos = mcoActivity.openFileOutput(name,
					Activity.MODE_PRIVATE);
			try {
				fos.write(inputStream, 0, inputStream.length);
			} finally {
				fos.close();
			}

		} catch (Exception o_exception) {

			o_exception.printStackTrace();

		}
	}

	/** Method to get the file extension  */
	private static String getFileExtension(String fileName) {
		// Examples: "report.pdf" gives "pdf", "a.b.PNG" gives "PNG", while "noext" and ".hidden"
		// both give an empty string.
		return (fileName.lastIndexOf(".") == -1 || fileName.lastIndexOf(".") == 0) ? ""
				: fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	/**
	 * Method to open the file in other applications
	 */
	public void openFile(final String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Matches the directory that openFileOutput wrote to, so this points at the copy made in
		// displayAttachments.
		String filePath = getActivity().getFilesDir().getPath().toString() + "/" + fileName;
		File file = null;
		try {
			file = new File(filePath);
			// A missing file is created empty, so the intent still gets a file URI.
			if (!file.exists()) {
				file.createNewFile();
			}

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(
				file).toString());
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension);

		if (extension.equalsIgnoreCase("") || mimetype == null) {
			intent.setDataAndType(Uri.fromFile(file), "text/*");
		} else {
			intent.setDataAndType(Uri.fromFile(file), mimetype);
		}
		try {
			// If no app can handle the intent, the exception is only printed and nothing is shown.
			startActivity(Intent
					.createChooser(intent, "Choose an Application:"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void showInWebView(String fileName) {
		String filePath;
		
		/** Checks whether the file is image or text */
		String fileExtension = getFileExtension(fileName);
		if(fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("gif")
				|| fileExtension.equalsIgnoreCase("txt")){
			
			filePath = "file:///"	+ getActivity().getFilesDir().getPath().toString() + "/" + fileName;
			Intent webView = new Intent(getActivity(), WebviewActivity.class);
			webView.putExtra("url", filePath);
			startActivity(webView);
			
		} else {
			// The attachment URL is built from the stored file name and from the name returned by
			// getFileName.
			String finalItemUrl = "https://attachments.example/attachment/file?generatedFileName="
					+ Uri.encode(fileName) + "&fileName=" + Uri.encode(getFileName(fileName));
			// the inner url is encoded so its parameters stay with it
			String pdfUrl = "http://docs.google.com/gview?embedded=true&url="
					+ Uri.encode(finalItemUrl);
			
			Intent webView = new Intent(getActivity(), WebviewActivity.class);
			webView.putExtra("url", pdfUrl);
			startActivity(webView);

		}

	}

	private String getFileName(String url) {
		String generateFileName = null;
		// A linear, case-insensitive scan against attachment URLs; the last match wins, and null
		// is returned when none matches.
		for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
			if (productRegistration.getAttachments().get(i).getUrl() != null) {
				if (productRegistration.getAttachments().get(i).getUrl()
						.equalsIgnoreCase(url)) {
					generateFileName = productRegistration.getAttachments()
							.get(i).getName();
				}
			}
		}
		return generateFileName;
	}

	private FragmentTransaction getFragmentTransaction() {
		// Each call begins a new transaction, so the back arrow never reuses one that was already
		// committed.
		return getFragmentManager().beginTransaction();

	}

}
