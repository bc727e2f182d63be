/*
 * Binds each HomeList row to a list item with four labelled text fields, and shows whether that
 * record is already stored offline. setData matches every attribute name against the keys of every
 * CardItem to fill the fields, and keeps record ids as view tags on the version TextView. It then
 * asks MasterDataDownloadHandler for the stored Couchbase Lite documents of the selected entity to
 * pick a done or pending icon. Tapping the icon builds a Bundle from those tags and starts a
 * download, whose callbacks swap the progress bar and icon and rebind the list on success.
 * setDownloadIcon and its callers share the holder field, so that field must point at the target
 * row first.
 */
package com.selvimex.androidutils.offline;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.List;

import models.CardItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterDataDownloadListAdapter extends BaseAdapter {

	Activity mContext;
	/**
	 * Rows to show; when null, getCount reports an empty list.
	 */
	ArrayList<HomeList> mHomeList;
	private List<Document> offlineForms;
	/**
	 * Each card item supplies four key names, titles and locale codes that route attribute values
	 * to the code, name, category and version fields.
	 */
	private ArrayList<CardItem> mCardItems;
	/**
	 * Compared case-insensitively with "ProductSerialAssets" and "catalogAssets" to choose which
	 * attribute is the record id and what the download request carries.
	 */
	private String mSelectedEntityName;
	private Typeface typeFace;

	public MasterDataDownloadListAdapter(Activity context,ArrayList<HomeList> homeLists, ArrayList<CardItem> cardItems,String SelectedEntityName) {
		mContext = context;
		this.mHomeList = homeLists;
		this.mCardItems = cardItems;
		this.mSelectedEntityName = SelectedEntityName;
	}

	@Override
	public int getCount() {
		return mHomeList != null ? mHomeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the HomeList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the holder of the row most recently bound in getView or finishing a download;
	 * setDownloadIcon reads this field, not a parameter.
	 */
	FormDefHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only a new view inflates the layout, loads the icon font from assets and looks up its
		// children; a recycled view already holds its FormDefHolder in its tag.
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.master_data_dwnld_list_item,parent, false);
			typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/ccmize.ttf");
			holder = new FormDefHolder();
			holder.code = (TextView) rowView.findViewById(R.id.txt_code_value);
			holder.formCatagory = (TextView) rowView.findViewById(R.id.txt_form_catagory_value);
			holder.name = (TextView) rowView.findViewById(R.id.txt_name_value);
			holder.version = (TextView) rowView.findViewById(R.id.txt_version_value);
			holder.dwnldIcon = (TextView) rowView.findViewById(R.id.txt_download);
			holder.dwnldProgress = (ProgressBar) rowView.findViewById(R.id.progress_download);
			holder.dwnldProgress.setVisibility(View.GONE);
			holder.dwnldIcon.setTypeface(typeFace);
			rowView.setTag(holder);

		} else {
			holder = (FormDefHolder) rowView.getTag();
		}
		setData(position, holder);
		return rowView;
	}

	private void setData(int position, FormDefHolder holder) {
		
		Attributes attributes[] = mHomeList.get(position).getAttributes();
		// Recycled views still carry the previous row's ids, so both tags are cleared before
		// matching; otherwise a row without an id attribute would show another record's download
		// state.
		holder.version.setTag(R.id.txt_version_value, null);
		holder.version.setTag(R.id.txt_download, null);
		for (int j = 0; j < attributes.length; j++) {

			String name = attributes[j].getName();

			// Every card item is checked for every attribute, and in the else-if chain the first
			// matching key wins, so if key1 and key2 are equal only the code field is filled. Keys
			// 1 to 3 are trimmed, while key4 is compared as stored.
			for (int i = 0; i < mCardItems.size(); i++) {
				
				String key1 = mCardItems.get(i).getFirstKey().trim();
				String key1Title = mCardItems.get(i).getFirstKeyTitle().trim();
				String key1LocaleCode = mCardItems.get(i).getFirstKeyLocaleCode().trim();
				
				String key2 = mCardItems.get(i).getSecondKey().trim();
				String key2Title = mCardItems.get(i).getSecondKeyTitle().trim();
				String key2LocaleCode = mCardItems.get(i).getSecondKeyLocaleCode().trim();
				
				String key3 = mCardItems.get(i).getThirdKey().trim();
				String key3Title = mCardItems.get(i).getThirdKeyTitle().trim();
				String key3LocaleCode = mCardItems.get(i).getThirdKeyLocaleCode().trim();
				
				String key4 = mCardItems.get(i).getForthKey();
				String key4Title = mCardItems.get(i).getForthKeyTitle().trim();
				String key4LocaleCode = mCardItems.get(i).getForthKeyLocaleCode().trim();
				
				String k1Label = LocalizationHelper.getInstance().getLocaleString(key1LocaleCode, key1Title);
				String k2Label = LocalizationHelper.getInstance().getLocaleString(key2LocaleCode, key2Title);
				String k3Label = LocalizationHelper.getInstance().getLocaleString(key3LocaleCode, key3Title);
				String k4Label = LocalizationHelper.getInstance().getLocaleString(key4LocaleCode, key4Title);
				
				if (name.equalsIgnoreCase(key1)) {
					String code = attributes[j].getValue();
					holder.code.setText(k1Label+" : "+code);
					// The first key's value is also kept on the icon as the item code sent in
					// catalogAssets requests.
					holder.dwnldIcon.setTag(R.id.progress_download, code);
				}else if (name.equalsIgnoreCase(key2)) {
					String code = attributes[j].getValue();
					holder.name.setText(k2Label+" : "+code);
				}else if (name.equalsIgnoreCase(key3)) {
					String code = attributes[j].getValue();
					holder.formCatagory.setText(k3Label+" : "+code);

				}else if (name.equalsIgnoreCase(key4)) {
					String code = attributes[j].getValue();
					holder.version.setText(k4Label+" : "+code);


				} else if (name.equalsIgnoreCase("master_ProductSerialId")) {
					if(mSelectedEntityName.equalsIgnoreCase("ProductSerialAssets"))
					{
						String code = attributes[j].getValue();
						holder.version.setTag(R.id.txt_version_value, code);
					}

				}else if (name.equalsIgnoreCase("master_Id")) {
					if(!mSelectedEntityName.equalsIgnoreCase("ProductSerialAssets"))
					{
						String code = attributes[j].getValue();
						holder.version.setTag(R.id.txt_version_value, code);
					}

				} 
				
				else if (name.equalsIgnoreCase("entry_Id")) {
					if(!mSelectedEntityName.equalsIgnoreCase("ProductSerialAssets"))
					{
						String code = attributes[j].getValue();
						holder.version.setTag(R.id.txt_download, code);
					}
				}
				
			}
		}
		
		if (offlineForms == null) {
			offlineForms = new ArrayList<>();
		}
		
		// Check record Available under offlineMasterData documents
		String formId = (String) holder.version.getTag(R.id.txt_version_value);
		if (mSelectedEntityName.equalsIgnoreCase("catalogAssets")) {
			// String.valueOf turns a missing entry id into the text "null", so that lookup runs
			// with "null" rather than with null.
			formId = String.valueOf(holder.version.getTag(R.id.txt_download));
		}

		// setDownloadIcon styles the holder field, which getView has just set to this row's
		// holder.
		setDownloadIcon(isRecordDownloaded(formId));
		holder.dwnldIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags are read when the click happens, so they belong to whatever row this view
				// shows then. A click without a record id does nothing.
				if (holder.version.getTag(R.id.txt_version_value)!=null) {
					downloadFormDetails(holder);	
				} 
			}
		});
	}


	private void setDownloadIcon(boolean isDownloaded) {
		if (isDownloaded) {
			holder.dwnldIcon.setText(mContext.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
			holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.header_title_color));
		} else {
			holder.dwnldIcon.setText(mContext.getResources().getString(R.string.ICON_DOWNLOAD));
			holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
	}

	/**
	 * check record is downloaded
	 */
	private boolean isRecordDownloaded(String formId) {
		// The documents are fetched again on each call, so binding any row queries the handler. A
		// match means some document's "id" property equals formId. A null formId or an empty list
		// gives false.
		offlineForms = getOfflineForms();
		if (offlineForms != null && offlineForms.size() > 0) {
			if (formId != null) {
				for (int i = 0; i < offlineForms.size(); i++) {
					final Document document = offlineForms.get(i);
					if (document.getProperty("id").equals(formId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private List<Document> getOfflineForms() {
		return MasterDataDownloadHandler.getInstance().getDocuments(mContext, mSelectedEntityName);
	}

	private void downloadFormDetails(final FormDefHolder holder) {
		// Missing tags become the text "null" here, not null.
		final String id1 = String.valueOf(holder.version.getTag(R.id.txt_version_value));
		final String entryId = String.valueOf(holder.version.getTag(R.id.txt_download));
		String entryItem_code = String.valueOf(holder.dwnldIcon.getTag(R.id.progress_download));
		Bundle bundle = null;

		// For catalogAssets the request body has a fixed catalogName and one catalogEntry. For
		// example, id1 "42", entryId "7" and code "A1" give
		// {"id":"42","catalogName":"PositionCode","catalogEntry":[{"id":"7","itemCode":"A1"}]}. If
		// building the JSON throws, the trace is printed and bundle is still null when it is
		// passed on.
		if (mSelectedEntityName.equalsIgnoreCase("catalogAssets"))
		{
			try {
				final JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", id1);
				jsonObject.put("catalogName", "PositionCode");

				// childarrays
				JSONArray array = new JSONArray();
				JSONObject childObject = new JSONObject();
				childObject.put("id", entryId);
				childObject.put("itemCode", entryItem_code);
				array.put(0, childObject);
				jsonObject.put("catalogEntry", array);

				bundle = new Bundle();
				bundle.putString("postString", jsonObject.toString());
				bundle.putString("item_id", id1);
				bundle.putString("entryItem", entryId);
				bundle.putString("SelectedEntityName", mSelectedEntityName);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		else {
			bundle = new Bundle();
			bundle.putString("item_id", id1);
			bundle.putString("SelectedEntityName", mSelectedEntityName);
		}



		// The callbacks update the holder captured at click time, which may differ from the shared
		// field by the time they run.
		MasterDataDownloadHandler.getInstance().downloadData(mContext, bundle, new MasterDataDownloadListner() {

			@Override
			public void downloadStarted(String entityName) {
				System.out.println("Downloading.....data of entityName : "+entityName);
				holder.dwnldProgress.setVisibility(View.VISIBLE);
				holder.dwnldIcon.setVisibility(View.GONE);
			}

			@Override
			public void downloadCompleted(boolean isSuccess,
					MizeResponse response) {
				if (isSuccess) {
					holder.dwnldIcon.setVisibility(View.VISIBLE);
					System.out.println("jordan couch offline masterdata created with id : "+id1);
					holder.dwnldProgress.setVisibility(View.GONE);
					// setDownloadIcon reads the shared field, so it must point at this row first.
					// notifyDataSetChanged then rebinds the visible rows, and each icon is
					// recomputed from the stored documents.
					MasterDataDownloadListAdapter.this.holder = holder;
					setDownloadIcon(true);
					updateAdapter();
				} else {
					handleFailure(holder, response);
				}
			}
		});
	}

	/**
	 * Caches a row's child views in the row's tag. The version view also holds the record id and
	 * entry id tags, and the icon holds the item code.
	 */
	class FormDefHolder {
		TextView code;
		TextView formCatagory;
		TextView name;
		TextView version;
		TextView dwnldIcon;
		ProgressBar dwnldProgress;
	}

	private void updateAdapter() {
		notifyDataSetChanged();
	}

	private void handleFailure(final FormDefHolder holder,MizeResponse httpResponse) {
		// Hiding all loaders and show error response
		MasterDataDownloadListAdapter.this.holder = holder;
		setDownloadIcon(false);
		holder.dwnldProgress.setVisibility(View.GONE);
		holder.dwnldIcon.setVisibility(View.VISIBLE);
		holder.dwnldIcon.setText(mContext.getResources().getString(R.string.download_retry_icon));
		holder.dwnldIcon.setTextColor(mContext.getResources().getColor(R.color.download_failed));
		// Each app message's short description goes on its own line in one dialog. A null
		// response, missing meta or empty message list shows "No Response" instead.
		if (httpResponse != null && httpResponse.getMeta() != null && httpResponse.getMeta().getAppMessages().size() > 0) {
			StringBuffer appMsg = new StringBuffer();
			for (int j = 0; j < httpResponse.getMeta().getAppMessages().size(); j++) {
				appMsg.append(httpResponse.getMeta().getAppMessages().get(j)
						.getShortDesc().toString()
						+ "\n");
			}
			CommonUtilities.getInstance().showDialog(mContext, null, "Error!", appMsg.toString(), "ok");
		} else {
			CommonUtilities.getInstance().showDialog(mContext, null, "Error!", "No Response", "ok");
		}
	}
}
