/*
 * Binds a list of HomeList items to inventory cards, each item carrying name/value attributes such
 * as item code, quantity, name, bin location, id and attachment names. onBindViewHolder copies
 * those attributes into the row's text views and into tags on the card. The card's click listener
 * reads the tags back into a bundle for PartActionHandler to open the part's details. A thumbnail
 * loads with Glide from the selected instance's attachment endpoint. A second path, the download
 * task, fetches attachment bytes through BitmapManager into an in-memory map, writes them to
 * private storage, sets them as an image background and opens them in WebviewActivity on tap.
 */
package com.selvimex.inventory.adapters;

import android.net.Uri;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.WebviewActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InventoryRecyclerAdapter extends RecyclerView.Adapter<InventoryRecyclerAdapter.ViewHolder> {
	/**
	 * The list passed to the constructor is held by reference; binding and getItemCount read it
	 * directly, so changes to it need the usual RecyclerView notify calls to show.
	 */
	ArrayList<HomeList> partsList;
	Activity context; 
	/**
	 * Attachment bytes keyed by the downloaded attachment's file name; filled by
	 * downloadAttachment on the task's background thread and read by displayAttachments on the UI
	 * thread afterwards.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	/**
	 * Created in onCreateViewHolder, so it is null until the first row has been created, and
	 * downloadAttachment depends on it.
	 */
	private BitmapManager bitmapManager;
	public InventoryRecyclerAdapter(Activity context, ArrayList<HomeList> partsList) {
		this.partsList = partsList;
		this.context = context;
	}


	/**
	 * Looks up the card's views once per inflated row so that each rebind reuses them.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView textViewModel;
		public TextView txt_item_inv_name;
		public TextView txt_item_inv_bin_num;
		public TextView txt_item_count_inv;
		public ImageView img_item_view_inv_all;
		public CardView card_view_inv_item;
		public ViewHolder(View itemView) {
			super(itemView);
			textViewModel = (TextView) itemView.findViewById(R.id.txt_item_inv_model);
			txt_item_inv_name = (TextView) itemView.findViewById(R.id.txt_item_inv_name);
			txt_item_inv_bin_num = (TextView) itemView.findViewById(R.id.txt_item_inv_bin_num);
			txt_item_count_inv = (TextView) itemView.findViewById(R.id.txt_item_count_inv);
			img_item_view_inv_all = (ImageView)itemView.findViewById(R.id.img_item_view_inv_all);
			card_view_inv_item = (CardView)itemView.findViewById(R.id.card_view_inv_item);
		}
	}

	@Override
	public InventoryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.inventory_part_item_layout, parent,false);

		// Each new holder replaces this field with a fresh BitmapManager, and all rows share
		// whichever one was made last.
		bitmapManager=new BitmapManager(context);
		return new ViewHolder(view);

	}

	@Override
	public void onBindViewHolder(InventoryRecyclerAdapter.ViewHolder holder,
			final int position) {		

		HomeList homeListItem = partsList.get(position);

		// Filled from attachment attributes in the loop below; a thumbnail URL is built only when
		// both end up non-null.
		String genUrl = null;
		String fileName = null;
		// Text, tags and the click listener are cleared first, so values from a recycled row do
		// not remain. A null item or null attribute array then skips the rest of binding.
		holder.card_view_inv_item.setOnClickListener(null);
		holder.card_view_inv_item.setTag(R.id.txt_item_inv_model, null);
		holder.card_view_inv_item.setTag(R.id.txt_item_count_inv, null);
		holder.card_view_inv_item.setTag(R.id.attachment_icon_item, null);
		holder.card_view_inv_item.setTag(R.id.iv_attachment_thumbnail, null);
		holder.card_view_inv_item.setTag(R.id.txt_item_inv_name, null);
		holder.card_view_inv_item.setTag(R.id.txt_item_inv_bin_num, null);
		holder.card_view_inv_item.setTag(R.id.text_id, null);
		holder.textViewModel.setText("");
		holder.txt_item_inv_name.setText("");
		holder.txt_item_inv_bin_num.setText("");
		holder.txt_item_count_inv.setText("");
		if(homeListItem != null && homeListItem.getAttributes() !=null){
			// Part values are kept as tags on the card so the click handler can pass them on
			 for (int count = 0; count < homeListItem.getAttributes().length; count++) {

				// Every attribute is compared case-insensitively against each known name in turn,
				// and a repeated name overwrites the earlier text and tag.
				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("master_ItemCode")){
					final String partCode = homeListItem.getAttributes()[count].getValue();

					holder.card_view_inv_item.setTag(R.id.txt_item_inv_model, partCode);
					holder.textViewModel.setText(partCode);

					// Tags are read when the card is tapped, not when this listener is made, so
					// values tagged later in the loop, such as quantity or bin location, still
					// reach the bundle. A null code makes the tap do nothing.
					holder.card_view_inv_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
	
							if(partCode!=null){
								String mCode = partCode;
								Bundle bundle = new Bundle();

								bundle.putBoolean("isFromInventory", true);

								if(Utils.getInstance().isAClient("encompass")){
									bundle.putBoolean("navigate_Part_Details_Screen",true);
								}

								bundle.putString("master_ItemCode",(String) holder.card_view_inv_item.getTag(R.id.txt_item_inv_model));
								bundle.putString("master_AvailableQty", (String)holder.card_view_inv_item.getTag(R.id.txt_item_count_inv));
								bundle.putString("part_AttachmentUrl", (String)holder.card_view_inv_item.getTag(R.id.attachment_icon_item));
								bundle.putString("part_AttachmentName", (String)holder.card_view_inv_item.getTag(R.id.iv_attachment_thumbnail));
								bundle.putString("master_ItemName", (String)holder.card_view_inv_item.getTag(R.id.txt_item_inv_name));
								bundle.putString("master_BinLocation", (String)holder.card_view_inv_item.getTag(R.id.txt_item_inv_bin_num));

								bundle.putString("master_Id", (String)holder.card_view_inv_item.getTag(R.id.text_id));
		
								// mCode is the code captured at bind time, while the bundle's
								// master_ItemCode comes from the tag; both hold the same attribute
								// value.
								PartActionHandler.getInstance().getThePartDetails(mCode, context, false, bundle);
							}

						}
					});

				}
				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("master_AvailableQty")){

					// Stays 0 for values that are empty or fail to parse, so those rows also get
					// the low-stock red.
					int lowCount =0;
					if(homeListItem.getAttributes()[count].getValue()!=null && !homeListItem.getAttributes()[count].getValue().isEmpty()){
						 // Fractional quantities are rounded half up, so "4.5" shows 5 and "4.4"
						 // shows 4. Thousands separators are dropped; other text that is not a
						 // number shows 0.
						 try {
							 lowCount = Math.round(Float.parseFloat(homeListItem.getAttributes()[count].getValue().replace(",", "")));
						 } catch (NumberFormatException e) {
						 }
						holder.txt_item_count_inv.setText(""+lowCount); 
					}else{
						holder.txt_item_count_inv.setText("0");
					}
					// The tag stores the displayed, rounded text, so the bundle's quantity is "5"
					// for a raw value of "4.5".
					holder.card_view_inv_item.setTag(R.id.txt_item_count_inv, holder.txt_item_count_inv.getText().toString());

					// Quantities below 5 are shown in red
					if(lowCount  < 5){
						holder.txt_item_count_inv.setBackgroundColor(context.getResources().getColor(R.color.inventory_count_low_red_color));
					}else{
						holder.txt_item_count_inv.setBackgroundColor(context.getResources().getColor(R.color.inventory_check_in_from_order_color));
					}
				}
				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("part_AttachmentUrl")){
					genUrl = homeListItem.getAttributes()[count].getValue(); 
					holder.card_view_inv_item.setTag(R.id.attachment_icon_item, genUrl); 
				}

				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("master_Id")){
					holder.card_view_inv_item.setTag(R.id.text_id, homeListItem.getAttributes()[count].getValue());
				}
				
				

				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("part_AttachmentName")){
					fileName = homeListItem.getAttributes()[count].getValue();
					holder.card_view_inv_item.setTag(R.id.iv_attachment_thumbnail, fileName);
				}
				// Name and bin location are shown and tagged only when their value is non-null,
				// while code, id and attachment values are tagged even when null.
				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("master_ItemName") && homeListItem.getAttributes()[count].getValue()!=null){
					holder.txt_item_inv_name.setText(homeListItem.getAttributes()[count].getValue()); 
					holder.card_view_inv_item.setTag(R.id.txt_item_inv_name, homeListItem.getAttributes()[count].getValue());
				}
				if(homeListItem.getAttributes()[count] != null && homeListItem.getAttributes()[count].getName() != null &&
						homeListItem.getAttributes()[count].getName().equalsIgnoreCase("master_BinLocation") && homeListItem.getAttributes()[count].getValue()!=null){
					holder.txt_item_inv_bin_num.setText(homeListItem.getAttributes()[count].getValue()); 
					holder.card_view_inv_item.setTag(R.id.txt_item_inv_bin_num, homeListItem.getAttributes()[count].getValue());
				}
				
			}
			// Rows missing either attachment value, or bound when no instance base URL is
			// selected, show the no-image drawable.
			if(genUrl!=null && fileName!=null){
					
				if(CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()!=null){
					// Values are URL-encoded. For example, fileName "pump.png" and genUrl
					// "x1.png" give base +
					// "/attachment/file?fileName=pump.png&generatedFileName=x1.png".
					String loadURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()+"/attachment/file?"+"fileName="+Uri.encode(fileName)+"&generatedFileName="+Uri.encode(genUrl);
					
					// Clears any background a recycled view got from addImageToView before Glide
					// sets the image.
					holder.img_item_view_inv_all.setBackground(null); 
					Glide.with(context)
					.load(loadURL)
					.placeholder(R.drawable.progressbar_drawable_small)
					.error(R.drawable.inventory_no_image)
					.into( holder.img_item_view_inv_all);
				}else{
					holder.img_item_view_inv_all.setBackground(null); 
					holder.img_item_view_inv_all.setImageResource(R.drawable.inventory_no_image);
				}			
			}else{
				holder.img_item_view_inv_all.setBackground(null); 
				holder.img_item_view_inv_all.setImageResource(R.drawable.inventory_no_image);
			}
		}
	}

	@Override
	public int getItemCount() {
		return partsList.size();
	}


	/**
	 * Runs downloadAttachment off the UI thread behind an indeterminate, non-cancelable progress
	 * dialog, then on the UI thread dismisses it and shows the result on the ImageView it was
	 * given.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

		String url,fileName;
		ProgressDialog progress;
		ImageView txt_item_count_inv;
		public DownloadAttachment(String url,String fname,
				ImageView txt_item_count_inv)
		{
			this.url = url;
			this.fileName = fname;
			this.txt_item_count_inv = txt_item_count_inv;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(context,
					null, null, true, false);
			progress.setContentView(R.layout.progress);
			TextView view = (TextView)progress.findViewById(R.id.txtLoading);
			progress.show();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println(mMapImages.size());
			displayAttachments(txt_item_count_inv, fileName,url); 
		}
		@Override
		protected Void doInBackground(Void... params) {
			downloadAttachment(url,fileName);
			return null;
		}
	}

	/**
	 * Any exception is swallowed after a console message and the map is left unchanged, so
	 * displayAttachments then shows nothing for that file.
	 */
	public void downloadAttachment(String url, String fileName){
		try {
			FileAttachment attach = bitmapManager.downloadBitmap(url, fileName);
			if (attach != null) {
				mMapImages.put(attach.getFileName(),
						attach.getInputStream());
			}
		} catch (Exception e) {
			System.out.println("Exception in downloading the images");
		}
	}


	/**
	 * Finds bytes only when the key stored by downloadAttachment, the attachment's file name,
	 * equals url. The bytes are written to a private file named url before being shown, and
	 * showInWebView later opens that file for image and text types.
	 */
	public void displayAttachments(ImageView txt_item_count_inv, String fileName,final String url) {

		if (mMapImages != null && mMapImages.size() > 0
				&& mMapImages.containsKey(url)) {
			copyInputStreamToFile(context, mMapImages.get(url), url);
			addImageToView(url,
					mMapImages.get(url),txt_item_count_inv,fileName);
		}
	}

	/**
	 * MODE_PRIVATE replaces any existing file of that name in the app's files directory. Failures
	 * are only printed, and the stream is closed in finally whenever it was opened.
	 */
	public  void copyInputStreamToFile(Context context, byte[] data, String destFileName) {

		FileOutputStream out = null;
		try {
			out = context.openFileOutput(destFileName, Context.MODE_PRIVATE); 
			out.write(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * The decoded bitmap becomes the view's background only for png, jpg, jpeg or gif names and
	 * only when decoding returns non-null. The tap listener that opens the file is set for every
	 * type.
	 */
	public void addImageToView(final String  genFileName, byte[] file,ImageView txt_item_count_inv,final String fileName) {

		String fileExtension = getFileExtension(genFileName);

		if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {

			Bitmap bitmap = BitmapManager.bytesToBitMap(file, 340, 300);
			if (bitmap != null) {
				txt_item_count_inv.setBackground(new BitmapDrawable(context.getResources(),bitmap));
			}
		}
	

		txt_item_count_inv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInWebView(genFileName,fileName);
			}
		});
	}

	/**
	 * Returns the text after the last dot, so "manual.v2.pdf" gives "pdf". A name with no dot, or
	 * with only a leading dot as in ".png", gives an empty string, and so does a trailing dot;
	 * none of these match a known type.
	 */
	private static String getFileExtension(String fileName) {
		String extension = "";
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
			extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return extension;
	}

	/**
	 * Image and text names open the local copy written by copyInputStreamToFile, found by using
	 * the generated name as the path under getFilesDir.
	 */
	public void showInWebView(String url,String fileName) {
		String fileExtension = getFileExtension(url);

		// Images and text open from local storage; other files go through the Google Docs viewer
		if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif") 
				|| fileExtension.equalsIgnoreCase("txt")) {
			String filePath = "file:///" + context.getFilesDir().getPath().toString() 
					+ "/" + url;

			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url", filePath);
			context.startActivity(intent);
		} else {
			String filePath = "https://attachments.example/attachment/file?"+ "generatedFileName=" + url + "&fileName="+ fileName;
			String supportURL;

			// the remote address is encoded so its parameters stay with it
			supportURL = "http://docs.google.com/gview?embedded=true&url="
					+ Uri.encode(filePath);

			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url", supportURL);
			context.startActivity(intent);
		}
	}

}
