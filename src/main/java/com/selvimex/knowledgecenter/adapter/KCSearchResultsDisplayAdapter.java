/*
 * Binds knowledge-center search results to card rows and runs each row's offline download icon.
 * getView inflates or reuses a row and caches its views in ViewHolder; generateRow then reads the
 * result's name/value attributes to fill the icon, title, summary and footer text, using the
 * header, body and footer keys from DisplayKeys, and applyBranding sets text colors and sizes. A
 * tap on the download icon branches on the holder's downloadedStatus: a folder-chooser dialog for
 * a new download, an update/delete dialog for a saved one, or a direct retry after a failure.
 * startDownloadOrUpdateDocument hands the row to DownloadHtmlManager. Offline state comes from
 * Couchbase documents for the selected SB, reloaded on each bind and after deletes.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KCSearchResultsDisplayAdapter extends ArrayAdapter<HomeList>
{
	// Label body, header, footer parsing
	public static final String SP_LABEL_BODY = "body";
	public static final String SP_LABEL_HEADER = "header";
	public static final String SP_LABEL_FOOTER = "footer";
	private Activity activity;
	private ArrayList<HomeList> kcResultList;
	private int rowLayout;
	LayoutInflater inflater;
	/**
	 * Maps display keys to label names; only populateRow reads it, to name the entries of its card
	 * data maps.
	 */
	private HashMap<String, String> labelNamesMap;
	/**
	 * Parsed with Gson into a fresh DisplayKeys by populateRow; generateRow uses the displayKeys
	 * object passed to the constructor instead.
	 */
	String jsonString;
	private DisplayKeys displayKeys;
	Typeface typeFace;

	/**
	 * Taken from displayKeys in the constructor; each key is matched case-insensitively against
	 * attribute names in generateRow.
	 */
	private List<Key> headerList;
	private List<Key> bodyList;
	private List<Key> footerList;

	public MZKnowledgeCenterBrandProperties mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();

	/**
	 * Defaults used when branding gives no value; initBranding replaces any of them with a
	 * non-empty branded string, and applyBranding parses the sizes as floats and the summary and
	 * details colors with Color.parseColor.
	 */
	String titleIconColor = "#15537C", titleIconSize = "14.0";
	String titleColor = "#15537C", titleSize = "14.0";
	String summaryTxtColor = "#5C5E60", summaryTxtSize = "12.0";
	String detailsTxtColor = "#5C5E60", detailsTxtSize = "10.0";

	/**
	 * Copied from the tapped row by startDownloadOrUpdateDocument and passed to the download, so
	 * they hold the values of the last download started.
	 */
	String resultsummaryText, resultDetailsTxt;
	String selectedID, contentType, selectedaccessurl;
	/**
	 * The tapped row's brand_strings value, stored at download start; the retry path falls back to
	 * it when the holder has no saved folder.
	 */
	String selectedBrand;
	public DialogAdapter dialogAdapter;
	/**
	 * Folder names shown in the chooser dialog; with CouchDB on it is replaced by the sorted
	 * folders of the saved documents each time the dialog opens.
	 */
	List<String> brandlists;
	/**
	 * Read from the IS_HIDE_SUMMARY preference, so true hides the summary line in generateRow.
	 */
	boolean showSummary = false;
	/**
	 * Cleared in the constructor for manual item sources, which leaves the download icon invisible
	 * but still taking space.
	 */
	private boolean isDownloadIconReq = true;
	private boolean isEnableKcOffline = false;
	private boolean isEnableCouchDB = false;
	/**
	 * Holder of the row being bound, assigned in getView before generateRow runs;
	 * setDownloadImageForRecords writes into this field rather than taking a holder argument.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Saved Couchbase documents for selectedSB; stays null until a non-null list is passed in or
	 * updateOfflineSavedData runs.
	 */
	List<Document> offlineDocumentsList;
	/**
	 * Read once in the constructor; every Couchbase query in this adapter uses it, so a later
	 * change of SB is not seen.
	 */
	String selectedSB;
	private boolean isAgcoClient;
	private boolean isAdditionalTitle;

	/**
	 * The display keys must be non-null, since their header, body and footer lists are read here
	 * and iterated on every bind.
	 */
	public KCSearchResultsDisplayAdapter(Activity context,
			ArrayList<HomeList> homeList,
			HashMap<String, String> labelNamesMap, String jsonString,
			Typeface typeFace, List<Document> offlineDocsList, DisplayKeys displayKeys)
	{

		super(context, R.layout.kc_global_search_card_layout, homeList);
		this.activity = context;
		this.rowLayout = R.layout.kc_global_search_card_layout;
		this.kcResultList = homeList;
		this.labelNamesMap = labelNamesMap;
		this.jsonString = jsonString;
		this.displayKeys = displayKeys;
		this.typeFace = typeFace;

		// Private preferences of the app; a missing IS_HIDE_SUMMARY entry means the summary is
		// shown.
		SharedPreferences USER_PREF = context
				.getSharedPreferences("USER_PREF",
						context.MODE_PRIVATE);

		showSummary = USER_PREF.getBoolean("IS_HIDE_SUMMARY",
				false);

		isAgcoClient = AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_AGCO_CLIENT");

		// Adds an extra title attribute after the header title in generateRow when this feature is
		// on.
		isAdditionalTitle = AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_ADDITIONAL_TITLE");

		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")){
			showSummary = USER_PREF.getBoolean("IS_HIDE_SUMMARY",false);
		}

		if (offlineDocsList != null) {
			offlineDocumentsList = offlineDocsList;
		}

		selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBName();
		System.out.println("zelmo===== selected SB===" + selectedSB);

		inflater = activity.getLayoutInflater();

		// Both the feature and an item source of operator or workshop manuals are needed to turn
		// the download icon off.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"KC_SUMMERY_START_UP") && ((KnowledgeCenterSpecs.getInstance()
				.getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")))){
			isDownloadIconReq = false;
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(activity,
				"ENABLE_KC_OFFLINE")) {
			isEnableKcOffline = true;
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(activity,
				"USE_COUCHDB")) {
			isEnableCouchDB = true;
		}

		this.headerList = this.displayKeys.getHeader();
		this.bodyList = this.displayKeys.getBody();
		this.footerList = this.displayKeys.getFooter();

		// initBrandPropertiesObject must run first, because initBranding reads the properties
		// object it sets.
		initBrandPropertiesObject();
		initBranding();
	}

	/**
	 * Replaces the list that getCount and generateRow read; the list given to the ArrayAdapter
	 * superclass is left as it was, which is why getCount is overridden.
	 */
	public void updateResults(ArrayList<HomeList> homeList) {
		this.kcResultList = homeList;
		notifyDataSetChanged();
	}

	/**
	 * Redraws every row with the new hide flag: true hides the summary, false shows it.
	 */
	public void updateShowSummary(boolean bFlag) {
		this.showSummary = bFlag;
		notifyDataSetChanged();
	}


	/**
	 * Reloads saved documents for the selected SB and redraws, so download icons follow the
	 * database.
	 */
	public void updateOfflineSavedData(){
		offlineDocumentsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return kcResultList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Math.max keeps the value at least 1 for an empty list, as ListView needs a positive type
		// count.
		return Math.max(1, getCount());
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final int pos=position;
		 // A new row gets its views looked up once and stored as the view's tag; a recycled row
		 // reads the holder back from the tag.
		 if (view == null) {
			view = inflater.inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.resultsTitleIcon = (TextView) view.findViewById(R.id.kcResultTitleIcon);
            viewHolder.resultsTitleIcon.setTypeface(typeFace);
			viewHolder.resultsTitleTxt = (TextView) view.findViewById(R.id.kcResultTitle);
			viewHolder.resultsSummaryTxt = (TextView) view.findViewById(R.id.kcResultSummary);
			viewHolder.resultsDetailsTxt = (TextView) view.findViewById(R.id.kcResultDetails);

			viewHolder.fl_status = (FrameLayout) view.findViewById(R.id.fl_status);
			viewHolder.downloadimg = (TextView)view.findViewById(R.id.img_Status);
			viewHolder.downloadimg.setTypeface(typeFace);

			// First time we need to disable if download is not required
			if(!isEnableKcOffline){
				viewHolder.downloadimg.setVisibility(View.GONE);
			}

			// Runs after the offline check, so when both flags apply the icon ends up INVISIBLE
			// rather than GONE.
			if(!isDownloadIconReq){
				viewHolder.downloadimg.setVisibility(View.INVISIBLE);
			}

			viewHolder.progressimg = (ProgressBar)view.findViewById(R.id.progress_Status);
			viewHolder.progressimg.setVisibility(View.GONE);

			// Shows the status frame that holds the download icon and progress bar only when
			// CouchDB is enabled.
			if(isEnableCouchDB) {
				viewHolder.fl_status.setVisibility(View.VISIBLE);
			}
			view.setTag(viewHolder);
		}else{

			viewHolder = (ViewHolder) view.getTag();
		}

		final ViewHolder selected_ViewHolder = viewHolder;
		// Re-attached on every bind so a recycled row's click always acts on the holder it now
		// carries.
		selected_ViewHolder.downloadimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// start downloading document
				downloadOrUpdateRecordDocuments(selected_ViewHolder,pos);
			}
		});

		// Content is bound before branding, so every row gets the same colors and sizes whatever
		// generateRow set.
		generateRow(viewHolder, position,view);
        applyBranding(viewHolder);
		return view;
	}

	private void downloadOrUpdateRecordDocuments(final ViewHolder selected_viewHolder,int pos) {

		// Status 0 means not yet saved: the user picks or types a folder, and the download starts
		// from the dialog's OK button.
		if(selected_viewHolder.downloadedStatus == 0) {

			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_brandchooser);
			final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
			final ListView dialog_lv = (ListView) dialog.findViewById(R.id.dialog_listview);
			dialog_lv.setVisibility(View.VISIBLE);

			if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {
				List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);

				if (offlineDocsList != null) {
					// Folder names come from all saved documents for this SB and are sorted
					// case-insensitively; for example "beta", "Alpha" becomes "Alpha", "beta".
					ArrayList<String> foldersLists = new ArrayList<String>(CouchbaseHandler.getInstance().getFolders(offlineDocsList));
					if (foldersLists != null) {
						brandlists = foldersLists;
						Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
						dialogAdapter = new DialogAdapter(activity, foldersLists);
					}
				}
			} else {
				// Without CouchDB the existing list is reused; a null list gives the dialog
				// adapter a count of 0.
				if (brandlists != null) {
					Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
				}
				dialogAdapter = new DialogAdapter(activity, brandlists);
			}

			dialog_lv.setAdapter(dialogAdapter);
			final String selectedBrand = this.selectedBrand;
			et_brandname.setHint("");
			final TextView ok = (TextView) dialog.findViewById(R.id.ok);
			ok.setText(activity.getResources().getString(R.string.create_folder));

			// The match against existing folders is exact and case-sensitive, so "alpha" with a
			// saved "Alpha" still shows Create Folder; empty text leaves the label unchanged.
			new EditTextWatcher(activity, et_brandname, new EditTextChangeListener() {
				@Override
				public void OnEditTextChanged(String string) {

					if(string != null && !string.isEmpty()) {
						if(brandlists != null) {
							if(brandlists.size() > 0) {
								boolean isFolderExist = false;
								for(int count=0;count<brandlists.size();count++){
									if(string.equals(brandlists.get(count))){
										isFolderExist = true;
										break;
									}
								}
								if(isFolderExist) {
									ok.setText(activity.getResources().getString(R.string.STRING_SAVE));
								} else{
									ok.setText(activity.getResources().getString(R.string.create_folder));
								}
							}
						}
					}
				}
			}, 1000, false);

			// Tapping a folder copies its trimmed name into the text field, which the watcher then
			// checks.
			dialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					et_brandname.setText(brandlists.get(position).toString().trim());
				}
			});

			ok.setText(activity.getResources().getString(R.string.create_folder));
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check uses untrimmed text, so input of only spaces passes and trims to
					// an empty name, which startDownloadOrUpdateDocument turns into "others".
					if(!et_brandname.getText().toString().isEmpty()) {
						startDownloadOrUpdateDocument(selected_viewHolder,et_brandname.getText().toString().trim());
						dialog.dismiss();
					}else{

						Toast.makeText(activity,"please enter folder name",Toast.LENGTH_SHORT).show();
					}
				}
			});

			dialog.show();
		}else if(selected_viewHolder.downloadedStatus == 1){

			// Status 1 means saved: the folder used for Update comes from the holder if a download
			// was started on it, otherwise from the first folder of the matching saved document.
			String brand = "";
			// An empty brand here, with no matching document or folders, makes Update save into
			// "others".
			if(selected_viewHolder.savedselectedBrand == null){

				if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {
					List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);

					if (offlineDocsList != null) {
						for(int i=0;i<offlineDocsList.size();i++){
							if(selected_viewHolder.selectedID.equalsIgnoreCase(offlineDocsList.get(i).getProperty("id").toString())) {
								ArrayList<String> brandArray = (ArrayList<String>) offlineDocsList.get(i).getProperty("folders");
								if(brandArray != null) {
									brand = brandArray.get(0);
									System.out.println("zelmo brand check-------" + brand + " to the id " + selected_viewHolder.selectedID);
								}

								break;
							}
						}
					}
				}
			}else{
				brand = selected_viewHolder.savedselectedBrand[0];
			}

			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_brandchooser);

			EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
			// The field is disabled and shown as plain text, so this dialog only offers Update and
			// Delete.
			et_brandname.setText("Already Downloaded");
			et_brandname.setEnabled(false);
			et_brandname.setTextColor( KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.black));
			et_brandname.setBackground(null);

			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			cancel.setText("Delete");
			cancel.setVisibility(View.VISIBLE);

			TextView ok = (TextView) dialog.findViewById(R.id.ok);
			ok.setText("Update");

			final String finalBrand = brand;
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startDownloadOrUpdateDocument(selected_viewHolder,finalBrand);
					dialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

						showDeleteDialog(selected_viewHolder);
						dialog.dismiss();
				}
			});

			dialog.show();
		}else if(selected_viewHolder.downloadedStatus == 2){  // For retry type scenario

			// A retry uses the folder saved on this holder when the download was started. Without
			// it, the adapter-level selectedBrand is used. A null or empty value becomes "others"
			// in startDownloadOrUpdateDocument.
			startDownloadOrUpdateDocument(selected_viewHolder,selected_viewHolder.savedselectedBrand != null ? selected_viewHolder.savedselectedBrand[0] : selectedBrand);
		}
	}

	/**
	 * Lists the saved folders of the tapped row's document as checkboxes and deletes the document
	 * from the chosen folders.
	 */
	private void showDeleteDialog(final ViewHolder selected_viewHolder) {
		final Dialog checkBoxDialog = new Dialog(activity);

		checkBoxDialog.setContentView(R.layout.checkbox_dialog);
		checkBoxDialog.setTitle("Choose folders to delete");

		final LinearLayout ll_checkBox = (LinearLayout) checkBoxDialog
				.findViewById(R.id.ll_checkbox);
		TextView btn_ok = (TextView) checkBoxDialog
				.findViewById(R.id.btn_ok);
		TextView btn_cancel = (TextView) checkBoxDialog
				.findViewById(R.id.btn_cancel); 
		final TextView error_msg = (TextView) checkBoxDialog
				.findViewById(R.id.error_message); 
		btn_ok.setText("Delete");
		btn_cancel.setText("Cancel");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkBoxDialog.dismiss();
			}
		});
		// Matches by id case-insensitively against the cached offlineDocumentsList, not a fresh
		// query; with no match, no boxes are added and selectedDoc stays null.
		Document selectedDoc = null;
		if (offlineDocumentsList != null) {
			for (int i = 0; i < offlineDocumentsList.size(); i++) {
				if(selected_viewHolder.selectedID.equalsIgnoreCase(offlineDocumentsList.get(i).getProperty("id").toString())) {
					ArrayList<String> brandArray = (ArrayList<String>) offlineDocumentsList.get(i).getProperty("folders");
					selectedDoc = offlineDocumentsList.get(i);
					if(brandArray != null) {
						for(int j=0;j<brandArray.size();j++) {
							CheckBox ch = new CheckBox(activity);
							ch.setText(brandArray.get(j).toString());
							ll_checkBox.addView(ch);
						}
					}
				}
			}
		}
		final Document finalSelectedDoc = selectedDoc;
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each checked box deletes the document from that folder, reloads the saved list
				// and dismisses the dialog; for each unchecked box the error text is shown.
				for (int k = 0; k < ll_checkBox.getChildCount(); k++) {
					if (((CheckBox) ll_checkBox.getChildAt(k)).isChecked()) {
						System.out.println("aaaaaaaaaaaa" + ((CheckBox) ll_checkBox.getChildAt(k)).getText().toString());
						String selectedFolder = ((CheckBox) ll_checkBox.getChildAt(k)).getText().toString();
						CouchbaseHandler.getInstance().deleteDocument(activity,finalSelectedDoc,selectedFolder,offlineDocumentsList);
						updateOfflineSavedData();
						checkBoxDialog.dismiss();
					}else{
						error_msg.setVisibility(View.VISIBLE);
						error_msg.setText("Please select a folder");
					}
				}
			}
		});
		checkBoxDialog.show();
	}

	/**
	 * Copies the row's values into adapter fields, swaps the icon for the progress bar, and starts
	 * the download into the given folder.
	 */
	private void startDownloadOrUpdateDocument(ViewHolder selected_viewHolder,	final String selectedBrandName){



		resultsummaryText = selected_viewHolder.resultsSummaryTxt.getText().toString();
		resultDetailsTxt = selected_viewHolder.resultsDetailsTxt.getText().toString();
		selectedID = selected_viewHolder.selectedID;
		contentType = selected_viewHolder.selectedContentType;
		selectedBrand = selected_viewHolder.selectedBrand;
		selectedaccessurl = selected_viewHolder.selectedAccessUrl;
		String title = selected_viewHolder.resultsTitleTxt.getText().toString();

		selected_viewHolder.progressimg.setVisibility(View.VISIBLE);
		selected_viewHolder.downloadimg.setVisibility(View.GONE);
		String selectedBrand = selectedBrandName;
			// A null or empty folder name becomes "others", so every download has a folder.
			if(selectedBrand == null || selectedBrand.isEmpty()){
				selectedBrand = "others";
			}

			final String[] selectedBrandarray = new String[1];
			selectedBrandarray[0] = selectedBrand;

		CommonUtilities.getInstance()
				.getBaseURL(
						KnowledgeCenterSpecs.getInstance().getActivityInstance());

		String urlToDownload = selectedaccessurl;

		// Saved on the holder before the download starts so a later retry or update reuses the
		// same folder.
		selected_viewHolder.savedselectedBrand = selectedBrandarray;
		// The type passed to the download comes from the current entity name through
		// CouchbaseHandler.
		String type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());

		// The listener receives this holder back as its object argument and, if the holder still
		// shows this row, sets status 1 with the done icon on success, or status 2 with the
		// warning icon on failure.
		final String downloadedId = selectedID;
		DownloadHtmlManager.getInstance().download(activity, title, type,selectedID, urlToDownload, selectedBrand, contentType, resultsummaryText, resultDetailsTxt,selected_viewHolder, new DownloadListener() {
			@Override
			public void onDownloadStarted() {
			}

			@Override
			public void onDownloadProgress(Integer integer) {
			}

			@Override
			public boolean onDownloadCompleted(boolean b, Object object) {

				ViewHolder vh = (ViewHolder)object;
				if(!TextUtils.equals(vh.selectedID, downloadedId)){
					notifyDataSetChanged();
					return b;
				}
				vh.progressimg.setVisibility(View.GONE);
				vh.downloadimg.setVisibility(View.VISIBLE);

				if(b ){
					vh.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
					vh.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
					vh.downloadedStatus = 1;
				}else{
					vh.downloadimg.setText(R.string.ICON_WARNING);
					vh.downloadimg.setTextColor(activity.getResources().getColor(R.color.download_failed));
					vh.downloadedStatus = 2;
				}

					return b;
			}
		});

		// Redraws the list right away; the rows are rebound from the database while the download
		// runs.
		notifyDataSetChanged();
	}


	/**
	 * Fills one row from its attributes, records the row's id, content type, brand and access URL
	 * on the holder, and sets the download icon from the saved documents.
	 */
	private void generateRow(final ViewHolder viewHolder,final int position, final View view) {

		if (showSummary) {
			viewHolder.resultsSummaryTxt.setVisibility(View.GONE);
		} else {
			viewHolder.resultsSummaryTxt.setVisibility(View.VISIBLE);
		}

		if(isAgcoClient){
			viewHolder.resultsTitleIcon.setVisibility(View.GONE);
		}

		String contentType = null;

		Attributes[] attributes = kcResultList.get(position).getAttributes();
		// Cleared first so a recycled row shows nothing from its old result when an attribute is
		// missing.
		viewHolder.resultsTitleIcon.setText("");
		viewHolder.resultsTitleTxt.setText("");
		viewHolder.resultsSummaryTxt.setText("");

		// Only the first contentType attribute is used: "video" gives the video icon,
		// "application/pdf" or "pdf" the PDF icon, and "text/html" or any other value the HTML
		// icon; a null value leaves the icon empty.
		for (int j = 0; j < attributes.length; j++) {

			if (attributes[j].getName().equalsIgnoreCase("contentType")) {

				contentType = attributes[j].getValue();
				System.out.println("contentType@@@ " + contentType);
				if(contentType != null) {
					switch (contentType) {
						case "video":
							viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
							break;
						case "application/pdf":
							viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
							break;
						case "text/html":
							viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
							break;
						case "pdf":
							viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
							break;
						default:
							viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
					}

				} 
				break;
			} 
		}
		System.out.println("contentType ! " + contentType);
		String rowId = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("id")) {

				rowId = attributes[j].getValue();
				break;
			}
		}
		String accessURL = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("accessURL")) {

				accessURL = attributes[j].getValue();
				break;
			}
		}
		String brandItem = null;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("brand_strings")) {

				brandItem = attributes[j].getValue();
				break;
			}
		}

		// A result counts as a guided map when its first accessURL value contains
		// "/guidedMap/retrieve".
		boolean isGuidedMap = false;

		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("accessURL")) {
				if (attributes[j].getValue() != null && attributes[j].getValue().contains("/guidedMap/retrieve")) {
					isGuidedMap = true;
				}
				break;
			}
		}

		// The download icon is hidden for Guided Map results.
		if (!isEnableKcOffline) {
			// GONE removes the icon's space when offline is off; the INVISIBLE branch keeps the
			// space so rows stay aligned.
			viewHolder.downloadimg.setVisibility(View.GONE);
		} else if (isDownloadIconReq && !isGuidedMap) {
			viewHolder.downloadimg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.downloadimg.setVisibility(View.INVISIBLE);
		}

		// These values are what a later tap on this row's icon uses for download, update and
		// delete.
		viewHolder.selectedID = rowId;
		viewHolder.selectedContentType = contentType;
		viewHolder.selectedBrand = brandItem;
		viewHolder.selectedAccessUrl = accessURL;


		// A row with no id keeps the icon and status from its earlier binding; a row with an id is
		// reset to status 0 before the database check.
		if (rowId != null ) {
			viewHolder.downloadimg.setText(R.string.ICON_DOWNLOAD);
			viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.gray));
			viewHolder.downloadedStatus = 0;
			// Reloads the saved documents for the selected SB on each bind so the check below sees
			// the current database.
			updateOfflineSavedData();
			if (offlineDocumentsList != null && offlineDocumentsList.size() > 0) {
				checkDownloadImagesForRecords(rowId);
			}
		}

		Spanned addlTitlestring = null;

		// Only the first addlTitle_string attribute with a non-null value is used, parsed as HTML.
		if (isAdditionalTitle) {
			for (int k = 0; k < attributes.length; k++) {
				if (attributes[k].getName().equalsIgnoreCase("addlTitle_string")) {
					if (attributes[k].getValue() != null) {
						addlTitlestring = Html.fromHtml(attributes[k].getValue());
						break;
					}
				}
			}
		}

		/**
		 Header data
		 */
		for (int i = 0; i < headerList.size(); i++) {
			// Each matching header key sets the title in turn, so the last header key found in the
			// attributes wins; for example with keys title then name, both present, the name
			// shows.
			for (int j = 0; j < attributes.length; j++) {

				if (headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {

					if (attributes[j].getValue() != null) {
						Spanned spanned = Html.fromHtml(attributes[j].getValue());

						if (isAdditionalTitle) {
							if (addlTitlestring != null)
								viewHolder.resultsTitleTxt.setText(spanned + " - " + addlTitlestring);
							else
								viewHolder.resultsTitleTxt.setText(spanned);
						} else {
							viewHolder.resultsTitleTxt.setText(spanned);
						}
					}
					break;
				}
			}
		}

		/**
		 Body data
		 */
		for (int i = 0; i < bodyList.size(); i++) {
			// Like the header, the last body key found sets the summary; a null value leaves
			// earlier text in place.
			for (int j = 0; j < attributes.length; j++) {
				if (bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {

					if (attributes[j].getValue() != null) {
						Spanned spanned = Html.fromHtml(attributes[j].getValue());
						viewHolder.resultsSummaryTxt.setText(spanned);
					}
					break;
				}
			}
		}

		/**
		 Footer Data
		 */
		String txtResult = "";
		// Footer values are joined in footerList order with " | "; a value that is exactly one
		// space is skipped.
		for (int i = 0; i < footerList.size(); i++) {
			for (int j = 0; j < attributes.length; j++) {

				if (footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {

					if (attributes[j].getValue() != null
							&& !attributes[j].getValue().equalsIgnoreCase(" "))
						 txtResult += attributes[j].getValue() + " | ";
					break;
				}
			}
		}

		// Hiding footer details
		if (isAgcoClient) {
			// With this feature flag on the footer line is always hidden, whatever values were
			// found.
			viewHolder.resultsDetailsTxt.setVisibility(View.GONE);
		} else {

			if (txtResult != null && !txtResult.trim().equalsIgnoreCase("")) {
				// Worked example: footer values "A" and "B" build "A | B | " (length 8); trim
				// gives "A | B |" (length 7) and the cut at 7 - 1 = 6 leaves "A | B ". The cut
				// uses the trimmed length.
				txtResult = txtResult.trim();
				txtResult = txtResult.substring(0, txtResult.length() - 1);
				viewHolder.resultsDetailsTxt.setText(txtResult);
				viewHolder.resultsDetailsTxt.setVisibility(View.VISIBLE);
			} else {
				viewHolder.resultsDetailsTxt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Walks every saved document and lets setDownloadImageForRecords pick the one whose id equals
	 * rowId; the others change nothing.
	 */
	private void checkDownloadImagesForRecords(String rowId) {
		if (offlineDocumentsList != null) {
			for (int i = 0; i < offlineDocumentsList.size(); i++) {

				String docId = offlineDocumentsList.get(i).getProperty("id").toString();
				boolean dwnldStatus =CouchbaseHandler.getInstance().isSBDocumentDownloaded(offlineDocumentsList.get(i),selectedSB);
				// set donwload image to each selected row based on document available in DB
				setDownloadImageForRecords(docId, rowId, dwnldStatus,null);
			}
		}
	}

	/**
	 * Only acts when the document id equals rowId, and writes into the adapter's viewHolder field,
	 * which must be the holder of the row being bound.
	 */
	private void setDownloadImageForRecords(String id, String rowId, boolean status,String[] selectedbrands) {

		if (id.equals(rowId)) {

			// A downloaded document gives the done icon and status 1; the folders argument is null
			// from checkDownloadImagesForRecords, so the saved folder is left as it is.
			if (status) {
				viewHolder.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
				viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
				viewHolder.downloadedStatus = 1;

				if(selectedbrands != null){
					viewHolder.savedselectedBrand = selectedbrands;
				}
			} else {

				// generateRow resets the status to 0 just before this call, so a saved but not
				// downloaded document there gets the warning icon and status 2, and a tap retries
				// it.
				if(viewHolder.downloadedStatus == 1){
					viewHolder.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
					viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));

				}else{
					viewHolder.downloadimg.setText(R.string.ICON_WARNING);
					viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.download_failed));
					viewHolder.downloadedStatus = 2;

					if(selectedbrands != null){
						viewHolder.savedselectedBrand = selectedbrands;
					}
				}
			}
		}
	}
	
	/**
	 * Builds header, body and footer maps for one result, keyed by label names, and stores them in
	 * a SearchCardData under the SP_LABEL keys.
	 */
	private void populateRow(View view, int position) { 
		LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.mainHomeListLayout);
		view.findViewById(R.id.lower_view_in_search);
		Gson gson = new Gson();
		// Parses jsonString again on each call instead of using the displayKeys field.
		DisplayKeys displayKeys = gson.fromJson(jsonString, DisplayKeys.class);
		List<Key> headerList = displayKeys.getHeader(); 
		List<Key> bodyList = displayKeys.getBody(); 
		List<Key> footerList = displayKeys.getFooter(); 

		SearchCardData searchCardData = new SearchCardData();
		Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();

		Map<String, String> headerData = new HashMap<String, String>();
		// A LinkedHashMap keeps body entries in bodyList order; the header and footer HashMaps
		// keep no order.
		Map<String, String> bodyData = new LinkedHashMap<String, String>();
		Map<String, String> footerData = new HashMap<String, String>();

		String contentType = null;

		Attributes[] attributes = kcResultList.get(position).getAttributes();

		for (int j = 0; j < attributes.length; j++) {

			if (attributes[j].getName().equalsIgnoreCase("contentType")) {
				contentType = attributes[j].getValue();
				break; 
			}
		}

		/** Header data */
		for (int i = 0; i < headerList.size(); i++) { 
			
			for (int j = 0; j < attributes.length; j++) {
				
				if (headerList.get(i).getKey()
						.equalsIgnoreCase(attributes[j].getName())) {
					// A key with no entry in labelNamesMap gives a null map key, and a later match
					// under another unlabeled key overwrites it.
					headerData.put(labelNamesMap.get(headerList.get(i).getKey()),attributes[j].getValue());
					break;
				}
			}
		}

		/** Body data */
		for (int i = 0; i < bodyList.size(); i++) {
			
			for (int j = 0; j < attributes.length; j++) {
				
				if (bodyList.get(i).getKey()
						.equalsIgnoreCase(attributes[j].getName())) {
					bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()),attributes[j].getValue());
					break;
				}
			}
		}

		/** Footer Data */
		for (int i = 0; i < footerList.size(); i++) {
			
			for (int j = 0; j < attributes.length; j++) {
				
				if (footerList.get(i).getKey()
						.equalsIgnoreCase(attributes[j].getName())) {
					footerData.put(labelNamesMap.get(footerList.get(i).getKey()),attributes[j].getValue());
					break;
				}
			}
		}
		
		cardData.put(SP_LABEL_HEADER, headerData);
		cardData.put(SP_LABEL_BODY, bodyData);
		cardData.put(SP_LABEL_FOOTER, footerData);

		System.out.print(cardData);
		searchCardData.setCardData(cardData);
	}

	/**
	 * Per-row state: the views, the result's id, content type, brand and access URL, and its
	 * download status and saved folder.
	 */
	class ViewHolder {

		FrameLayout fl_status;
		TextView downloadimg;
		ProgressBar progressimg;
		private String selectedID;
		private String selectedBrand;
		private String selectedContentType;
		private String selectedAccessUrl;
		/**
		 * 0 means not saved, 1 saved, 2 failed or needs retry; downloadOrUpdateRecordDocuments
		 * branches on it.
		 */
		private int downloadedStatus = 0;	// Default Download Status
		/**
		 * One-element array with the folder of the last download started on this holder; it is not
		 * reset when the holder is rebound.
		 */
		private String[] savedselectedBrand = null;

		TextView resultsTitleIcon;
		TextView resultsTitleTxt;
		TextView resultsSummaryTxt;
		TextView resultsDetailsTxt;
	}

	/**
	 * Lists folder names in the chooser dialog; a null list shows no rows.
	 */
	private class DialogAdapter extends BaseAdapter {
		private Activity activity;
		List<String> brands;
		private int rowLayout;
		LayoutInflater inflater;

		public DialogAdapter(Activity context, List<String> brandlists) {
			this.activity = context;
			this.brands = brandlists;
			this.rowLayout = R.layout.dialogbrandlistview;
			inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return brands != null ? brands.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			ViewHolder holder;

			if (rowView == null) {

				rowView = inflater.inflate(rowLayout, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) rowView.findViewById(R.id.dilog_lv_item);
				rowView.setTag(holder);

			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			// Shows the trimmed name, matching what the click handler copies into the text field.
			holder.tv.setText(brands.get(position).toString().trim());
			return rowView;
		}

		private class ViewHolder {
			TextView tv;
		}
	}

	private void initBrandPropertiesObject(){

		// Looks the properties up by class name; a null result falls back to a default object so
		// initBranding can read it.
		mzKCBrandProperties = (MZKnowledgeCenterBrandProperties)KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");

		if(mzKCBrandProperties == null){
			mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
		}
	}


	/**
	 * Each branded value replaces its default only when it is non-null and non-empty.
	 */
	private void initBranding(){

		if(mzKCBrandProperties.getResultTitleIconColor() != null && !mzKCBrandProperties.getResultTitleIconColor().equals("")){
			titleIconColor = mzKCBrandProperties.getResultTitleIconColor();
		}

		if(mzKCBrandProperties.getResultTitleIconSize() != null && !mzKCBrandProperties.getResultTitleIconSize().equals("")){
			titleIconSize = mzKCBrandProperties.getResultTitleIconSize();
		}

		if(mzKCBrandProperties.getResultTitleLabelColor() != null && !mzKCBrandProperties.getResultTitleLabelColor().equals("")){
			titleColor = mzKCBrandProperties.getResultTitleLabelColor();
		}

		if(mzKCBrandProperties.getResultTitleLabelSize() != null && !mzKCBrandProperties.getResultTitleLabelSize().equals("")){
			titleSize = mzKCBrandProperties.getResultTitleLabelSize();
		}

		if(mzKCBrandProperties.getResultSummaryLabelColor() != null && !mzKCBrandProperties.getResultSummaryLabelColor().equals("")){
			summaryTxtColor = mzKCBrandProperties.getResultSummaryLabelColor();
		}

		if(mzKCBrandProperties.getResultSummaryLabelSize() != null && !mzKCBrandProperties.getResultSummaryLabelSize().equals("")){
			summaryTxtSize = mzKCBrandProperties.getResultSummaryLabelSize();
		}

		if(mzKCBrandProperties.getResultDetailsLabelColor() != null && !mzKCBrandProperties.getResultDetailsLabelColor().equals("")){
			detailsTxtColor = mzKCBrandProperties.getResultDetailsLabelColor();
		}

		if(mzKCBrandProperties.getResultDetailsLabelSize() != null && !mzKCBrandProperties.getResultDetailsLabelSize().equals("")){
			detailsTxtSize = mzKCBrandProperties.getResultDetailsLabelSize();
		}
	}

	public void applyBranding(ViewHolder viewHolder ){

		// The title icon and title take their color from the kc_recents_title_color resource; only
		// the summary and details use the branded colors.
		viewHolder.resultsTitleIcon.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
		// Float.parseFloat throws NumberFormatException and Color.parseColor throws
		// IllegalArgumentException if a branded value is not a number or a color.
		viewHolder.resultsTitleIcon.setTextSize(Float.parseFloat(titleIconSize));
		viewHolder.resultsTitleTxt.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
		viewHolder.resultsTitleTxt.setTextSize(Float.parseFloat(titleSize));
		viewHolder.resultsSummaryTxt.setTextColor(Color.parseColor(summaryTxtColor));
		viewHolder.resultsSummaryTxt.setTextSize(Float.parseFloat(summaryTxtSize));
		viewHolder.resultsDetailsTxt.setTextColor(Color.parseColor(detailsTxtColor));
		viewHolder.resultsDetailsTxt.setTextSize(Float.parseFloat(detailsTxtSize));
	}
}
