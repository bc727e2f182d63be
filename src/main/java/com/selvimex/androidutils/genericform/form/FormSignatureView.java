/*
 * Shows a form field's stored signature image and lets the user replace it with a newly drawn one.
 * The first constructor finds the field's position by id and reads the URL and name of its first
 * attachment. It then starts a background download into the shared DownloadHelper image map, and
 * afterwards writes the cached images to files and shows the signature scaled. Tapping the edit
 * text registers this view with VOCFormActivity and opens MZSignatureActivity. onActivityResult
 * shows the returned image, uploads it, and writes the returned file name and generated name into
 * both the local field list and VOCFormActivity.form.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.imageannotations.SignatureImageView;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.DownloadHelper;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form widget for capturing and displaying a signature.
 *
 */
public class FormSignatureView extends FormWidget
{
	private ImageView mSignature;
	private TextView txtEditSign;
	private BitmapManager bitmapManager;
	/**
	 * Set by casting the constructor's Context, so the first constructor throws ClassCastException
	 * for a non-Activity context.
	 */
	Activity context;

	private List<Field> _fieldData;
	/**
	 * Position in _fieldData of the field whose id matches; it also serves as the
	 * startActivityForResult request code.
	 */
	private int _index;
	protected TextView _label;

	/**
	 * JPEG bytes at quality 100 of the full-size bitmap shown by displayAttachments, taken before
	 * scaling.
	 */
	private byte[] singImgBytes;
	/**
	 * Both stay null when the field has no attachments, which makes the download and display steps
	 * do nothing.
	 */
	String signUrl = null;
	private String attachmentName = null;

	/**
	 * Self reference so the anonymous click listener can pass this view, since this inside the
	 * listener is the listener.
	 */
	FormSignatureView signatureView;

	public FormSignatureView(Form form, List<Field> fieldData,
			Context context, String labelText, int fieldId, int viewMode) {
		super(context, labelText);
		signatureView = this;
		bitmapManager = new BitmapManager(context);
		this.context = (Activity) context;
		this._fieldData = fieldData;
		try{
			// The scan does not stop at a match, so with duplicate ids the last match wins; with
			// no match _index stays 0.
			for (int i = 0; i < fieldData.size(); i++) {
				if (fieldId == fieldData.get(i).getId()) {
					this._index = i;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		CommonUtilities.getInstance();
		// The label gets a fixed height of 25dp converted to pixels for the current screen
		// density.
		int margins = (int) CommonUtilities.convertDpToPixel(25F, context);
		LinearLayout.LayoutParams LPmessages = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margins);
		LPmessages.setMargins(10, 0, 10, 0);

		// handling labels
		this._label = new TextView(context);
		this._label.setText(labelText);
		this._label.setLayoutParams(LPmessages);
		this._label.setTypeface(null, Typeface.BOLD);
		this._label.setTextSize(18.0F);
		LinearLayout content = new LinearLayout(context);
		content.setLayoutParams(FormFragment.defaultLayoutParams);
		content.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View singView = inflater.inflate(R.layout.form_signature_layout, null);
		mSignature = (ImageView) singView.findViewById(R.id.img_voc_signaure);
		txtEditSign = (TextView) singView.findViewById(R.id.txt_edit_signature);
		final Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		
		// Only the first attachment is used; any further ones are ignored.
		if(fieldData.get(_index).getAttachments() != null && fieldData.get(_index).getAttachments().size() > 0){
			signUrl = fieldData.get(_index).getAttachments().get(0).getUrl();		
			attachmentName = fieldData.get(_index).getAttachments().get(0).getName();
		}
		
		// The download starts before the views are added, and onPreExecute at once shows a
		// non-cancelable progress dialog on the activity.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		
		_layout.addView(_label);
		_layout.addView(singView);
		
		// mode 3 is read-only: hide the edit action
		if(viewMode  == 3){
			txtEditSign.setVisibility(View.GONE);
		}

		txtEditSign.setTypeface(typeFace);
		txtEditSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, MZSignatureActivity.class);
				// The request code is the field index, so results for different signature fields
				// on one form can be told apart.
				VOCFormActivity.getInstance().setCurrentSignView(signatureView);
				((Activity) context).startActivityForResult(i, _index);
			}
		});
	}

	/**
	 * Builds a white SignatureImageView filling a horizontal row of weight 2, matching the field
	 * by id in the same way as the first constructor; it starts no download.
	 */
	public FormSignatureView(List<Field> fieldData,Form form, Context context,
			String field, int i, Map<String, String> appMesagesMap,
			String LEFTorRIGHT) {
		super(context, field);
		this._fieldData = fieldData;
		for (int j = 0; j < fieldData.size(); j++) {
			if (i == fieldData.get(j).getId()) {
				this._index = j;
			}
		}

		LinearLayout titlelayout = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.weight = 2.0f;
		titlelayout.setLayoutParams(params1);

		titlelayout.setOrientation(LinearLayout.HORIZONTAL);

		SignatureImageView mSignature = new SignatureImageView(context, null,
				titlelayout, "jpg");

		mSignature.setBackgroundColor(Color.WHITE);
		titlelayout.addView(mSignature, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		_layout.addView(titlelayout);

	}

	/**
	 * A null Intent, such as from a cancelled signature screen, changes nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			byte[] imgBytes = data.getByteArrayExtra("imageBytes");
			updateSignature(imgBytes);
			// A default name is used only when the field had no attachment to take a name from.
			if(attachmentName == null){
				attachmentName = "attch_sign.jpg";
			}
			// The upload name is the attachment name cut at its first dot, e.g. "attch_sign.jpg"
			// becomes "attch_sign". A name with no dot is used whole.
			int dotIndex = attachmentName.indexOf(".");
			bitmapManager.uploadBitmap(context, imgBytes,dotIndex < 0 ? attachmentName : attachmentName.substring(0, dotIndex),"jpg",new BitmapUploadListener() {
				
				@Override
				public void onBitmapUploadTaskStarted() {	
				}
				
				@Override
				public void OnBitmapUploadTaskCompleted(MizeResponse result) {
					// The first response item is serialized with Gson and parsed back as a
					// JSONObject so fileName and generatedFileName can be read by key.
					Gson gson = new Gson();
					String json = gson.toJson(result.getItems().get(0));
					try {
						JSONObject respJsonObj = new JSONObject(json);
						// Guarantees the field has at least one attachment entry, since the
						// setters below always write to index 0.
						if(_fieldData.get(_index).getAttachments() == null){
							_fieldData.get(_index).setAttachments(new ArrayList<Attachments>());
						}
						if(_fieldData.get(_index).getAttachments()!=null && _fieldData.get(_index).getAttachments().size() == 0){
							Attachments formAttch= new Attachments();
							_fieldData.get(_index).getAttachments().add(formAttch);
						}
						_fieldData.get(_index).getAttachments().get(0).setName(respJsonObj.getString("fileName"));
						// The mirror write assumes the field sits at the same index in section 1
						// of section group 0 of the activity's form. If a key is missing, the
						// JSONException stops the remaining setters, so names may be updated
						// without URLs.
						VOCFormActivity.form.getSectionGroups().get(0).getSections().get(1).getFields().get(_index).getAttachments().get(0).setName(respJsonObj.getString("fileName"));
						_fieldData.get(_index).getAttachments().get(0).setUrl(respJsonObj.getString("generatedFileName"));
						VOCFormActivity.form.getSectionGroups().get(0).getSections().get(1).getFields().get(_index).getAttachments().get(0).setUrl(respJsonObj.getString("generatedFileName"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}
	}

	private void updateSignature(byte[] imgBytes) {
		// decodeByteArray returns null for bytes it cannot decode, which clears the image view.
		Bitmap signature = BitmapFactory.decodeByteArray(imgBytes, 0,
				imgBytes.length);
		mSignature.setImageBitmap(signature);

	}
	
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(context, null, "Loading...", true, false);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			progress.dismiss();
			// saveAttachments runs before displayAttachments, so every cached entry is written to
			// a file before the signature is loaded for display.
			saveAttachments();
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The cache key is the URL with spaces encoded, for example "a b.jpg" becomes
				// "a%20b.jpg"; an already cached URL is not fetched again. Exceptions are printed
				// and swallowed, so onPostExecute still runs.
				if (signUrl != null && attachmentName != null && !DownloadHelper.getInstance().getmMapImages().containsKey(signUrl.replaceAll(" ","%20"))) {
					downloadAttachment(signUrl, attachmentName);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	private void displayAttachments() {
		if(signUrl != null){
            FileUtils.getExtension(signUrl);
            Bitmap bitmap = bitmapManager.getAttachment(context, signUrl);
            Bitmap decodedByte = null;
            if ( bitmap != null) {
            	  ByteArrayOutputStream bos = new ByteArrayOutputStream();  
            	  bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);  
            	  singImgBytes = bos.toByteArray();
                // The preview is scaled to a fixed 378 by 150 pixels whatever the source size.
                decodedByte = Bitmap.createScaledBitmap(bitmap,378, 150, true);
                mSignature.setImageBitmap(decodedByte);
            }   
		}
	}

	/**
	 * The download is stored in the shared map under the file name the server returns, and then
	 * copied to a file under the given name. A null result or any exception leaves the map
	 * unchanged.
	 */
	public void downloadAttachment(String signUrl,String name) {
		try{ 
			FileAttachment fileAttchObj = bitmapManager.downloadBitmap(signUrl,name);
			
		    if(fileAttchObj!=null){
		    	DownloadHelper.getInstance().getmMapImages().put(fileAttchObj.getFileName(), fileAttchObj.getInputStream());
		    	DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
		    	bitmapManager.copyInputStreamToFile(context, DownloadHelper.getInstance().getmMapImages().get(fileAttchObj.getFileName()), name);
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void saveAttachments() {
		try{
			// Writes every entry in the shared map to a file named by its key, including images
			// from other fields.
			Iterator<Map.Entry<String, byte[]>> iter = DownloadHelper.getInstance().getmMapImages().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, byte[]> entry = iter.next();
				bitmapManager.copyInputStreamToFile(context, entry.getValue(), entry.getKey());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

}
