/*
 * Shows the knowledge items linked to the part held in PartInfoHolder and opens a chosen item in
 * WebViewActivity. Startup parses the part's table-of-contents JSON. It then takes the brand,
 * category and model from the first BOM link to request the search attributes of the
 * Related_KnowledgeItems entity. When those attributes arrive, attributesListener stores them in
 * resultAttr and starts a global search filtered by brand and model. The search listener turns the
 * returned items into HomeList rows for PartsCatalogKOResultsDisplayAdapter, labelling them from
 * resultAttr, so the attribute step must finish first. Tapping a row reads its access URL, content
 * type, document type and master id and hands them to the web view.
 */
package com.selvimex.partscatalog.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.adapter.PartsCatalogKOResultsDisplayAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsCatalogKnowledgeActivity extends Activity {

	/**
	 * Parsed once in onCreate. Its first BOM link supplies the filters for both the attribute
	 * request and the search, and its code fills the part code header.
	 */
	PartsCatalogTableContents partsCatalogTableContents;
	/**
	 * Knowledge records parsed from a response; addToList copies each one's title into partsList.
	 */
	PartsKnowledge[] partsKnowledgeObj;
	List<String> partsList;
	Bundle bundle;
	/**
	 * Rows shown by the results adapter. They are rebuilt when page 1 arrives, and the item click
	 * position indexes them directly.
	 */
	private ArrayList<HomeList> productList;

	private ListView resultListView;

	private TextView txtTotalRecord, txtClose, txtTitle, txtPartCode;
	LinearLayout ll_part_info_actionbar;
	private Typeface typeFace;
	/**
	 * Receives the entity's search definition and works out which result attributes to use, then
	 * starts getSearchData; it does not bind the list itself.
	 */
	AttributesListener attributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeresponse) {

			// Items go through JSON with Gson so the generic response list becomes typed
			// SavedSearchDetailItem objects.
			if (mizeresponse != null && mizeresponse.getItems() != null) {
				Gson gson = new Gson();
				String jsonstring = gson.toJson(mizeresponse.getItems());
				String status = mizeresponse.getMeta().getStatus();

				if (status.equalsIgnoreCase("SUCCESS")) {

					SavedSearchDetailItem[] savedSearchResult = gson
							.fromJson(jsonstring,
									SavedSearchDetailItem[].class);
					// Only the first detail item is used. An empty array leaves resultAttr as it
					// was and starts no search.
					if (savedSearchResult == null || savedSearchResult.length == 0) {
						return;
					}

					SearchEntityDefn entityDefinition = savedSearchResult[0]
							.getSearchEntityDefn();

					if (entityDefinition != null) {
						// Attributes come from the entity definition when present, otherwise from
						// its resultDefn JSON text parsed into ResultDefinition. Either way
						// getSearchData runs only once resultAttr is set, because the search
						// listener maps resultAttr names to labels.
						if (entityDefinition.getResultAttributes() == null) {
							ResultDefinition resultAttributes = new Gson()
									.fromJson(
											entityDefinition.getResultDefn(),
											ResultDefinition.class);
							if (resultAttributes != null) {
								resultAttr = resultAttributes.getAttributes();
								getSearchData();
							}

						} else {
							resultAttr = entityDefinition.getResultAttributes();

							getSearchData();
						}
					} else {
						// Without an entity definition, the item's own result attributes are
						// preferred and its resultDefn JSON is the fallback; if neither exists, no
						// search starts.
						if (savedSearchResult[0].getResultAttributes() != null
								&& savedSearchResult[0].getResultAttributes().length > 0) {
							resultAttr = savedSearchResult[0]
									.getResultAttributes();
							getSearchData();
						} else if (savedSearchResult[0].getResultDefn() != null) {

							ResultDefinition resultAttributes = new Gson()
									.fromJson(savedSearchResult[0]
											.getResultDefn(),
											ResultDefinition.class);
							if (resultAttributes != null) {
								resultAttr = resultAttributes.getAttributes();

								getSearchData();
							}
						}
					}

				} else {

					// A non-success status clears the attributes, so no column set from an earlier
					// response is kept.
					resultAttr = null;

				}

			}

		}
	};
	/**
	 * Handles the knowledge search results: it fills productList, labels the columns from
	 * resultAttr and rebinds the list. Any exception inside is caught and printed, leaving the
	 * screen as it was.
	 */
	final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

		@Override
		public void onSearchTaskStarted() {

		}

		@Override
		public void onSearchTaskCompleted(MizeResponse mizeResponse) {
			try {

				if (mizeResponse != null) {
					if (mizeResponse != null
							&& mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
						searchList = null;

						// The header count uses the total reported by the server, not the number
						// of rows in this page.
						txtTotalRecord.setText("Records "
								+ mizeResponse.getMeta().getTotalRecords());

						if (mizeResponse.getItems() != null) {
							Gson gson = new Gson();
							String jsonstring = gson.toJson(mizeResponse
									.getItems());

							searchList = gson.fromJson(jsonstring,
									HomeList[].class);
							// Page 1 replaces earlier rows while later pages append. mPdiPageIndex
							// stays 1 in this class, so each successful response here starts a
							// fresh list.
							if (productList == null) {
								productList = new ArrayList<HomeList>();
							}
							if (productList.size() >= 1
									&& mPdiPageIndex == 1) {
								productList = new ArrayList<HomeList>();
							}

							if (searchList != null && searchList.length > 0) {
								for (int i = 0; i < searchList.length; i++) {
									productList.add(searchList[i]);
								}
							}

							if (productList != null) {

								// Maps each attribute's name to its label for the adapter; if a
								// name repeats, the last label wins.
								HashMap<String, String> resultAttribute = new HashMap<String, String>();

								for (int i = 0; i < resultAttr.length; i++) {
									resultAttribute.put(
											resultAttr[i].getName(),
											resultAttr[i].getLabel());
								}

								// With the entity lock feature on, the lock owner field is added
								// as an extra column labelled lockedBy.
								if(AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogKnowledgeActivity.this, "ENABLE_ENTITY_LOCK")){

									resultAttribute.put("master_Lock_LockedByUser", "lockedBy");
								}

								// The asset JSON is read on every response and passed to the
								// adapter with the rows and labels.
								String jsonfile = CommonUtilities.getInstance()
										.getJsonFromLoaddedAssets(
												PartsCatalogKnowledgeActivity.this,
												"parts_catalog_ko_search_attributes.json");

								// pass product list and product attributes to
								// adapter
								final PartsCatalogKOResultsDisplayAdapter globalSearchResultsDisplayAdapter = new PartsCatalogKOResultsDisplayAdapter(
										PartsCatalogKnowledgeActivity.this, productList,
										resultAttribute, jsonfile);

								resultListView
										.setAdapter(globalSearchResultsDisplayAdapter);

								handleSwipeToRefresh();

								// Picks the scroll position from the row count. For example, 15
								// rows selects position 15, and 25 rows sets mFocusedIndex to 15
								// and selects 13. Fewer than 10 rows reuse the last mFocusedIndex,
								// which starts at 0.
								if (productList.size() > 10
										&& productList.size() < 20) {

									resultListView
											.setSelection(productList.size());
								} else if (productList.size() >= 10) {

									mFocusedIndex = productList.size() - 10;

									resultListView
											.setSelection(mFocusedIndex - 2);
								} else {
									resultListView.setSelection(mFocusedIndex);
								}

								resultListView.setDivider(null);
								resultListView.setDividerHeight(0);
								registerForContextMenu(resultListView);
							}
						}

						else if (mizeResponse.getMeta() != null) {
							// A success response without items is treated like a failure and
							// reported through handleFailureCase.
							handleFailureCase(mizeResponse.getMeta());
						}

					}

					else if (mizeResponse.getMeta() != null) {

						handleFailureCase(mizeResponse.getMeta());
					}
				} else {
					// A null response only stops the refresh indicator; no dialog is shown.
					handleSwipeToRefresh();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout is inflated with it.
		setAppTheme();
		setContentView(R.layout.activity_knowledge_layout);
		// Loaded from assets and applied to the close control in the custom action bar.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

		ActionBar actionBar = getActionBar();
		actionBar
				.setCustomView(R.layout.partinfo_actionbar_custom);

		ll_part_info_actionbar = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.ll_part_info_actionbar);
		CXBranding.getInstance().setActionBarColor(this,
				ll_part_info_actionbar);

		txtClose = (TextView) actionBar.getCustomView().findViewById(
				R.id.txtcrossimg);
		txtClose.setTypeface(typeFace);
		txtTitle = (TextView) actionBar.getCustomView().findViewById(
				R.id.txt_actionbar_title);

		txtTitle.setText("Knowledge");

		CXBranding.getInstance().setActionBarTitleColor(this,
				txtTitle);
		CXBranding.getInstance().setActionBarBackArrowColor(
				this, txtClose);
		CXBranding.getInstance().setActionBarColor(this,
				actionBar.getCustomView());
		// Shows only the custom view in place of the default title and home elements.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// initView must run before the table contents are applied, because txtPartCode and the
		// list are looked up there.
		initView();
		partsList = new ArrayList<String>();

		// The table contents arrive as a JSON string stored on the shared PartInfoHolder. A null
		// result skips both the knowledge request and the part code.
		partsCatalogTableContents = new Gson().fromJson(PartInfoHolder
				.getInstance().getPartImageInfo()
				.getPartsCatalogTableContentResponse(),
				PartsCatalogTableContents.class);

		if (partsCatalogTableContents != null) {

			// The request is made only when at least one BOM link exists, since getPartsKnowledge
			// reads index 0 without checking.
			if (partsCatalogTableContents.getBomLinks() != null && partsCatalogTableContents.getBomLinks().size() > 0) {

				getPartsKnowledge(partsCatalogTableContents);

			}
			txtPartCode.setText(partsCatalogTableContents.getCode());

		}
		txtClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Click positions index productList directly, matching the rows bound by the search
		// results adapter.
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
									int position, long arg3) {

				String accessURL = null;
				String contentType = null;
				String documentType = null;

				String masterId = null;
				HomeList itemSelected = productList.get(position);

				if (itemSelected != null &&  itemSelected.getAttributes() != null && itemSelected.getAttributes().length > 0) {

					Attributes[] attRib = itemSelected.getAttributes();
					for (int j = 0; j < attRib.length; j++) {

						String name = attRib[j].getName();
						String value = attRib[j].getValue();

						// Attribute names are matched exactly. A repeated name keeps its last
						// value, and unknown names are ignored.
						switch (name) {

							case "accessURL":
								accessURL = value;
								break;
							case "contentType":
								contentType = value;
								break;
							case "masterId":
								masterId = value;
								break;
							case "documentTypes":
								documentType = value;
								break;
							default:
								break;
						}

					}

					// Without an explicit content type, treat PDF links as PDF
					if ((contentType == null || contentType.trim().isEmpty())
							&& accessURL != null && accessURL.contains(".pdf")) {
						contentType = "pdf";
					}
					// The last chosen content type and URL are kept on the activity.
					selected_contentType = contentType;
					selected_accessUrl = accessURL;

					openInWebView(accessURL, contentType, documentType, masterId);
				}

			}


		});

	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}

	/**
	 * Looks up the views that the callbacks write to; it has to run after setContentView.
	 */
	public void initView() {
		resultListView = (ListView) findViewById(R.id.resultList);
		txtTotalRecord = (TextView) findViewById(R.id.txtTotalRecord);
		txtPartCode = (TextView) findViewById(R.id.txtPartCode);

	}

	/**
	 * Builds the attribute-definition request from the first BOM link and sends it through
	 * com.torlenex.Attributes, whose result arrives in attributesListener.
	 */
	private void getPartsKnowledge(
			PartsCatalogTableContents partsCatalogTableContents) {

		AsyncTaskListener asynclistner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percent) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {

						Gson gson = new Gson();

						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							try {

								if (mizeResponse.getMeta().getResultSize() != null) {
									txtTotalRecord
											.setText("Records "
													+ mizeResponse.getMeta()
													.getResultSize());
								}
								if (mizeResponse.getItems() != null) {
									String jsonstring = gson
											.toJson(mizeResponse.getItems());
									JSONArray jsonArr = new JSONArray(
											jsonstring);
									if (jsonArr != null && jsonArr.length() > 0) {
										partsKnowledgeObj = gson.fromJson(
												jsonstring,
												PartsKnowledge[].class);

										addToList();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							handleFailureData(gson.toJson(mizeResponse
									.getMeta()));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		// Brand, category and model are added only when present, so a missing one is left out of
		// the bundle rather than stored as null.
		Bundle bundle = new Bundle();

		if (partsCatalogTableContents.getBomLinks().get(0).getBrand() != null) {
			bundle.putString("BRAND_CODE", partsCatalogTableContents
					.getBomLinks().get(0).getBrand());
		}
		if (partsCatalogTableContents.getBomLinks().get(0).getCategory() != null) {
			bundle.putString("CATEGORY_CODE", partsCatalogTableContents
					.getBomLinks().get(0).getCategory());
		}
		if (partsCatalogTableContents.getBomLinks().get(0).getModel() != null) {
			bundle.putString("MODEL", partsCatalogTableContents.getBomLinks()
					.get(0).getModel());
		}
		

		// With no connection, the no-network dialog is shown and nothing is requested.
		if ((ConnectionManager.getInstance().isInternetAvailable(this))) {

			if (ConnectionManager.getInstance().isInternetAvailable(this)) {
				com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
				bundle.putString("entityName", entityName);
				attributes.getAttributes(this, bundle);
			} else {
				showNoInternetConnectionDialog();
			}

		} else {
			showNoInternetConnectionDialog();

		}

	}

	/**
	 * Appends each knowledge title to partsList and binds the titles with a plain one-line
	 * ArrayAdapter, replacing the list's current adapter. Titles build up across calls because
	 * partsList is only created in onCreate.
	 */
	public void addToList() {

		try {
			if (partsKnowledgeObj != null && partsKnowledgeObj.length > 0) {
				for (int i = 0; i < partsKnowledgeObj.length; i++) {
					partsList.add(partsKnowledgeObj[i].getTitle());
				}
			}

			if (partsList != null && partsList.size() > 0) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, partsList);
				resultListView.setAdapter(adapter);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the failure meta, joins each message's short description with a newline and shows the
	 * result in an info dialog. Text containing "Technical Error occurred" is replaced by the
	 * generic no-results string.
	 */
	private void handleFailureData(String json) {
		try {
			Gson gson = new Gson();
			Meta metaObj = gson.fromJson(json, Meta.class);

			String StrErrorMsg = "";
			for (int k = 0; k < metaObj.getAppMessages().size(); k++) {
				StrErrorMsg += metaObj.getAppMessages().get(k).getShortDesc()
						+ "\n";
			}

			if (metaObj != null && metaObj.getAppMessages().size() > 0) {
				if (StrErrorMsg.contains("Technical Error occurred")) {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getResources().getString(
											R.string.INFO),
									getResources()
											.getString(
													R.string.STRING_NO_RESULTS_FOUND),
									getResources().getString(R.string.OK));
				} else {
					CommonUtilities.getInstance().showDialog(this, null,
							getResources().getString(R.string.INFO),
							StrErrorMsg,
							getResources().getString(R.string.OK));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Short form used for list clicks; the title, role, summary and details are passed as null.
	 */
	private void openInWebView(String accessURL, String contentType,
							   String documentType, String selectedId) {

		openInWebView(null, accessURL, contentType, documentType, selectedId,
				null, null, null);

	}

	/**
	 * Packs the record into the extras for WebViewActivity and starts it. A null content type
	 * becomes an empty string, the record is tagged with type KO, and the base URL comes from
	 * CommonUtilities.
	 */
	private void openInWebView(String titleTxt, String accessURL,
							   String contentType, String documentType, String selectedId,
							   String currentRole, String resultsummaryText, String resultDetailsTxt) {

		String baseurl = CommonUtilities.getInstance().getBaseURL(this);
		Bundle bundle = new Bundle();
		String sb_type = "KO";

		bundle.putString("ACCESS_URL", accessURL);
		bundle.putString("KC_RECORD_TITLE", titleTxt);
		if (contentType != null) {
			bundle.putString("CONTENT_TYPE", contentType);
		} else
			bundle.putString("CONTENT_TYPE", "");

		bundle.putString("SOURCE_TYPE", documentType);
		bundle.putString("KC_SB_TYPE", sb_type);
		bundle.putString("BASE_URL", baseurl);
		bundle.putString("SELECTED_RECORD_ID", selectedId);
		bundle.putString("SUMMARY_TEXT", resultsummaryText);
		bundle.putString("RESULTS_DETAILS", resultDetailsTxt);
		bundle.putString("WEBVIEW_TITLE", "Knowledge");
		bundle.putBoolean("IS_KO", false);

		Intent openInWebView_intent = new Intent(PartsCatalogKnowledgeActivity.this,
				WebViewActivity.class);
		openInWebView_intent.putExtras(bundle);
		startActivity(openInWebView_intent);
	}

	/**
	 * Shows the no-network message with the app's info title and OK label.
	 */
	private void showNoInternetConnectionDialog() {

		CommonUtilities.getInstance().showDialog(
				this,
				null,
				getResources().getString(R.string.info),
				getResources().getString(R.string.NETWORK_MSG),
				getResources().getString(R.string.ok));

	}

	/**
	 * Column definitions chosen by attributesListener. They are also passed to GloabalSearch and
	 * read by the search listener, so they must be set before getSearchData runs.
	 */
	private ResultAttribute[] resultAttr;
	private HomeList[] searchList;
	private SwipeRefreshLayout swipe_to_refresh;
	private boolean isFailureDialogShowing;
	private int mFocusedIndex = 0;


	/**
	 * Entity name sent with both the attribute request and the search.
	 */
	private String entityName = "Related_KnowledgeItems";
	private String mSearckKey = "";
	/**
	 * Page requested by getSearchData; page 1 also tells the search listener to start productList
	 * afresh.
	 */
	private int mPdiPageIndex = 1;
	private String selected_contentType = "";
	private String selected_accessUrl = "";
	/**
	 * Starts the global search for the knowledge entity, filtered by the first BOM link's brand
	 * and model, with results going to globalSearchListener1.
	 */
	private void getSearchData() {

		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			GloabalSearch globalSearch = new GloabalSearch(mSearckKey,
					resultAttr, globalSearchListener1);
			Bundle searchBundle = new Bundle();
			JSONObject attributesvalue ;
			JSONArray mainattributes = new JSONArray();

			try {
					// Each filter is an object with a name, a value and condition IN. With no BOM
					// link, or neither brand nor model, the search is sent with an empty array.
					if (partsCatalogTableContents != null && partsCatalogTableContents.getBomLinks() != null
							&& partsCatalogTableContents.getBomLinks().size() > 0  && partsCatalogTableContents.getBomLinks().get(0) != null) {
						if(partsCatalogTableContents.getBomLinks().get(0).getBrand() != null){

							attributesvalue = new JSONObject();
							attributesvalue.put("name", "brandCodes");
							attributesvalue.put("value", partsCatalogTableContents.getBomLinks().get(0).getBrand());
							attributesvalue.put("condition", "IN");
							mainattributes.put(attributesvalue);
						}
						if(partsCatalogTableContents.getBomLinks().get(0).getModel() != null){
							attributesvalue = new JSONObject();
							attributesvalue.put("name", "models");
							attributesvalue.put("value", partsCatalogTableContents.getBomLinks().get(0).getModel());
							attributesvalue.put("condition", "IN");
							mainattributes.put(attributesvalue);
						}



					}

			} catch (Exception e) {
				e.printStackTrace();
			}

			searchBundle.putString("entityName", entityName);
			searchBundle.putString("entityName", entityName);
			searchBundle.putInt("pageIndex", mPdiPageIndex);

			globalSearch.getSearchResult(this, searchBundle,mainattributes);
		} else {
			showNoInternetConnectionDialog();
		}
	}


	/**
	 * Shows a fixed No Results Found dialog when the meta carries at least one app message, and
	 * stops the refresh indicator in every case.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if (meta != null && meta.getAppMessages().size() > 0) {
			showFailureDialog(
					this,
					null,
					getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO),
					"No Results Found",
					getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
		}
		handleSwipeToRefresh();
	}

	/**
	 * Single dialog reused by showFailureDialog; clearing it on OK makes the next failure build a
	 * new one.
	 */
	AlertDialog dialog = null;

	/**
	 * Reuses or creates one AlertDialog and swaps in localised title and OK labels when the shared
	 * localisation provides them. It falls back to alternateMsg when stringMsg is null.
	 */
	public void showFailureDialog(Activity activity, String alternateMsg,
								  String info, String stringMsg, String button_ok) {
		String localised_info_label = info;
		String localised_ok_label = "OK";

		if (info != null
				&& LocalizationCommonMessages.getInstance()
				.getLocalised_info_text() != null) {
			localised_info_label = LocalizationCommonMessages.getInstance()
					.getLocalised_info_text();
		}

		if (button_ok != null
				&& LocalizationCommonMessages.getInstance().getLocalised_ok() != null) {

			localised_ok_label = LocalizationCommonMessages.getInstance()
					.getLocalised_ok();
		}

		// The dialog cannot be closed with back or by touching outside, so the OK button is the
		// only way to dismiss it.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isFailureDialogShowing = false;
			}
		});
		dialog.setTitle(localised_info_label);

		if (stringMsg != null) {

			dialog.setMessage(stringMsg);
		} else {

			dialog.setMessage(alternateMsg);
		}

		final String strOk = localised_ok_label;

		dialog.setButton(strOk, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (PartsCatalogKnowledgeActivity.this.dialog != null
						&& PartsCatalogKnowledgeActivity.this.dialog.isShowing()) {
					PartsCatalogKnowledgeActivity.this.dialog.dismiss();
				}
				PartsCatalogKnowledgeActivity.this.dialog = null;
			}
		});

		// Shown only while the activity is not finishing and the dialog is not already up. If show
		// throws, the message appears as a toast instead.
		if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
			try
            {
                dialog.show();
                isFailureDialogShowing = true;
            }
			catch (Exception ex)
			{
			    System.out.println("com.selvimex.CommonUtilities.java exception: " + ex.toString());
			    ex.printStackTrace();
			    Toast.makeText(activity, stringMsg, Toast.LENGTH_SHORT).show();
            }

		}
	}

	/**
	 * Acts only while a refresh is running: it stops the spinner, resets the shared
	 * hideProgressBar flag and re-enables the list.
	 */
	private void handleSwipeToRefresh() {


		if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {

			swipe_to_refresh.setRefreshing(false);
			CommonUtilities.getInstance().hideProgressBar = false;
			resultListView.setEnabled(true);
		}

	}
	/**
	 * Shows the info dialog saying the file type is not supported.
	 */
	private void showDialog_fileNotSupported() {
		CommonUtilities.getInstance().showDialog(this, null,
				getString(R.string.info),
				getString(R.string.File_Not_Supported),
				getString(R.string.ok));

	}
}
