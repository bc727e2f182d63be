/*
 * Shows a landing screen for one section, named by the SB_NAME argument. It fetches a landing
 * definition as JSON from the URL argument, then builds a horizontal strip of inbox tiles and a
 * list of recent items from offline storage. Startup runs onCreateView, then GetJSonAsyncTask,
 * then initializeUI, then addCountLayout; each tile then goes through loadInboxCount, the shared
 * attributesListener and getSBOptionCount to fill in its count. The fields landingPageDefn,
 * entityNameFromMeta, recentsListAdapter and resultAttr carry state between these steps, while
 * subclasses supply the navigation and the fragment toggles the shared action bar's title and
 * search view on resume and pause.
 */
package com.selvimex.components.parts;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlenex.InBoxAttributes;
import com.torlenex.InBoxAttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.HandleActionBar;
import com.selvimex.components.R;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import models.InboxEntityListItem;
import models.LandingPageDefn;
import models.SBLandingDefn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */

public abstract class MZPartsGetStartedFragment extends Fragment {
	public TextView txt_title, txt_recents_count, fab_icon_inbox, fab_icon_plus;
	public FloatingActionButton fab_inbox_icon, fab_add_icon;
	public FrameLayout frame_layout_fab_inbox, frame_layout_fab_add;
	public TextView txt_search_icon, txt_search_label;
	private LinearLayout ll_recents_layout, inboxCountLayout;
	public ListView parts_recents_listview;
	public LinearLayout ll_no_recents;
	public HorizontalScrollView hscrollView;
	/**
	 * Both are set in initializeUI from the first element of the server response and stay null if
	 * the request fails or the array is empty; setRecentsListCount and addCountLayout check for
	 * that null.
	 */
	private LandingPageDefn landingPageDefn;
	private SBLandingDefn sbLandingDefn;
	View view;
	Bundle extraData;
	Typeface typeFace;
	/**
	 * Sent as pageSize in every inbox count request built by getSBOptionCount.
	 */
	public final int MAX_NO_OF_RESULTS = 10;
	/**
	 * Entity names of the inbox tiles, filled by addCountLayout and read whenever recents are
	 * gathered; while it is null, recents come back as an empty list.
	 */
	String[] entityNameFromMeta;
	/**
	 * Created only in addCountLayout when recents exist at first load; while it is null,
	 * updateRecentsList can only show the empty-state view.
	 */
	RecentsListAdapter recentsListAdapter;


	/**
	 * One listener serves every tile: each InBoxAttributes call started by loadInboxCount reports
	 * back here, and the progress bar and text view it receives are passed on to getSBOptionCount.
	 */
	InBoxAttributesListener attributesListener = new InBoxAttributesListener() {
		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse, ProgressBar mProgressBar, TextView textView,
											  String itemSrcWQName, String attributeName, String prodSerialNum) {
			if (mizeResponse != null) {

				if (mizeResponse.getItems() != null) {
					// The items are serialized back to JSON and read again as
					// SavedSearchDetailItem[], giving the generic response items the saved-search
					// detail type.
					String jsonString = new Gson().toJson(mizeResponse.getItems());

					// Only a SUCCESS status, in any letter case, leads to a count request; any
					// other status clears resultAttr and leaves the tile's progress bar and text
					// untouched.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						SavedSearchDetailItem[] item = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);

						// Only the first item's definition is used.
						SearchEntityDefn definition = item[0].getSearchEntityDefn();

						// When only the result definition JSON is present, the attributes are
						// parsed from it before the count request is made.
						if (definition.getResultAttributes() == null) {
							Log.e("INB Adapter", " got attrs null ");
							// The result definition arrives as a JSON string, so Gson parses it
							// into a ResultDefinition to reach its attribute list.
							ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
							// resultAttr is shared by all tiles, but getSBOptionCount reads it at
							// once while building its request, so each request carries the
							// attributes of the response that started it.
							resultAttr = resultDefinition.getAttributes();

							getSBOptionCount(itemSrcWQName, textView, mProgressBar);
						} else {

							resultAttr = definition.getResultAttributes();

							getSBOptionCount(itemSrcWQName, textView, mProgressBar);
						}
					} else {
						resultAttr = null;
					}
				}
			}
		}
	};
	/**
	 * Result attributes for the count request being built; written by attributesListener just
	 * before getSBOptionCount reads them.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Read from the fragment arguments in onCreateView; sbName is passed to every launch callback,
	 * and both values go into the landing-definition URL.
	 */
	String sbName = null, typeCode = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_parts_get_started,
				container, false);

		// to change font for all controlls
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		// The typeface must be created before initViews, which applies it to the two FAB icon
		// views.
		initViews(view);

		if (HandleActionBar.getInstance().getActionBarTitleTextView() != null) {

			HandleActionBar.getInstance().getActionBarTitleTextView()
					.setVisibility(View.GONE);
		}
		// to show the search layout on the actionbar

		if (HandleActionBar.getInstance().getSearchView() != null) {

			HandleActionBar.getInstance().getSearchView()
					.setVisibility(View.VISIBLE);

			View searchLayout = HandleActionBar.getInstance().getSearchView();

			// These views are looked up inside the action bar's search layout, not in the fragment
			// view, and only the icon receives the icon font.
			txt_search_icon = (TextView) searchLayout
					.findViewById(R.id.txt_search_icon);
			txt_search_label = (TextView) searchLayout
					.findViewById(R.id.txt_search_label);
			txt_search_icon.setTypeface(typeFace);

			HandleActionBar.getInstance().getSearchView()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launchGlobalSearch();
							// Set after launching search so that the next onResume reloads the
							// recents, which may have changed while the search screen was open.
							isRecentsUpdated = true;

						}
					});
		}

		extraData = getArguments();
		if (extraData != null) {
			sbName = extraData.getString("SB_NAME");
			typeCode = extraData.getString("TYPE_CODE");
		}
		parts_recents_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's OfflineDataModel is read from the tag stored on the row view under the
				// custom_qv_sb_image id.
				OfflineDataModel offlineDataModel = (OfflineDataModel) view.getTag(R.id.custom_qv_sb_image);
				handleRecentsSelection(offlineDataModel);
			}
		});

		parts_recents_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

				// The section entity name comes from the name view's tag and the entity id from
				// the transaction-number text; together they identify the recent entry to delete.
				final String selectedSBEntity = ((TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getTag().toString();
				final String selectedEntityId = ((TextView) view.findViewById(R.id.custom_qv_txt_txn_no)).getText().toString();
				showOptionsDialog(position, view, selectedSBEntity, selectedEntityId);
				return true;
			}
		});

		// The override calls super first so the progress dialog closes, then reads the task's
		// server_response field, because doInBackground returns null and the parameter is
		// therefore always null. The query is appended directly, so a URL argument ending in '?'
		// with sbName SB_PARTS requests ...?SBName=SB_PARTS&typeCode=<typeCode>; the second
		// execute parameter is not read.
		new GetJSonAsyncTask() {
			@Override
			protected void onPostExecute(String serverResponse) {
				super.onPostExecute(serverResponse);
				Log.e("Response", "" + server_response);
				initializeUI(view, server_response);

			}
		}.execute(extraData.getString("URL") + "SBName=" + sbName + "&typeCode=" + typeCode, "");

		// For NEW
		fab_add_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchNew(sbName);

			}
		});
		// For INBOX
		fab_inbox_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both FABs pass only the section name; the entity-specific inbox launch comes
				// from the tiles built in addCountLayout.
				launchInbox(sbName);
			}
		});
		return view;
	}

	/**
	 * Offers a one-item action list: index 0 (Delete) leads to confirmDelete, while tapping
	 * outside or pressing back closes it with no action.
	 */
	public void showOptionsDialog(final int position, final View selectedView, final String selectedSBEntityName, final String selectedEntityId) {
		String[] temp = new String[1];
		temp[0] = "Delete";

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Pick an Action")
				.setItems(temp, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								confirmDelete(position, selectedSBEntityName, selectedEntityId);
								break;
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * On Yes, the entry is removed from offline storage by entity id and section name, and the
	 * list is then rebuilt from storage by updateRecentsList rather than by removing a row at the
	 * given position.
	 */
	public void confirmDelete(final int position, final String sb_name, final String entityId) {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

		String strYes = getActivity().getResources().getString(R.string.CC_YES);
		String strCancel = getActivity().getResources().getString(R.string.CC_CANCEL);

		alertDialog.setCanceledOnTouchOutside(true);

		alertDialog.setMessage(getActivity().getResources().getString(R.string.CC_CONFIRM_DELETE));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						new OfflineDataHelper().removeSelRecent(getActivity(), entityId, sb_name);
						updateRecentsList();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Navigation hooks implemented by subclasses; this class decides when they are called but not
	 * where they lead.
	 */
	abstract protected void launchGlobalSearch();

	abstract protected void launchInbox(String sbName);

	abstract protected void launchNew(String sbName);

	/**
	 * Called from an inbox tile with the section name and that tile's entity name.
	 */
	abstract protected void launchInbox(String sbName, String entityName);

	/**
	 * Receives the OfflineDataModel taken from the tapped row's tag.
	 */
	abstract protected void handleRecentsSelection(OfflineDataModel recentsSelection);

	/**
	 * The adapter and count are refreshed only when an adapter already exists and the list is
	 * non-empty. Otherwise the empty-state view is shown and an existing adapter is emptied.
	 */
	private void updateRecentsList() {
		// Recents are gathered again from storage for every tile entity, so deletions and changes
		// made on other screens show up.
		List<OfflineDataModel> recentsList = getRecentsFromAllSB(entityNameFromMeta);
		if (recentsListAdapter != null && recentsList != null && recentsList.size() > 0) {
			recentsListAdapter.updateRecentsList(recentsList);
			setRecentsListCount(recentsList.size());
			ll_no_recents.setVisibility(View.GONE);
		} else {
			// With an adapter present, this branch is reached only for an empty list, because
			// getRecentsFromAllSB never returns null; the adapter is emptied and the count reads 0
			// of 0.
			if (recentsListAdapter != null && recentsList != null) {
				recentsListAdapter.updateRecentsList(recentsList);
				setRecentsListCount(recentsList.size());
			}
			ll_no_recents.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows how many recents are displayed out of how many exist. With a recentMaxCount of 5, 8
	 * recents give 5 of 8 and 3 recents give 3 of 3; a missing definition or a negative maximum
	 * shows the size twice.
	 */
	private void setRecentsListCount(int recentsListSize) {
		if (landingPageDefn != null && landingPageDefn.getRecentMaxCount() >= 0) {
			if (recentsListSize > landingPageDefn.getRecentMaxCount()) {
				txt_recents_count.setText(landingPageDefn.getRecentMaxCount() + " of " + recentsListSize);
			} else {
				txt_recents_count.setText(recentsListSize + " of " + recentsListSize);
			}
		} else {
			txt_recents_count.setText(recentsListSize + " of " + recentsListSize);
		}

	}

	/**
	 * Set when global search is opened and consumed by onResume.
	 */
	boolean isRecentsUpdated = false;
	@Override
	public void onResume() {
		super.onResume();
		//To hide the Tite on ActionBar
		if (HandleActionBar.getInstance().getActionBarTitleTextView() != null) {

			// Reapplied on every resume because onPause restores the title for other screens that
			// share the action bar.
			HandleActionBar.getInstance().getActionBarTitleTextView().setVisibility(View.GONE);
		}
		// to show the search layout on the actionbar
		if (HandleActionBar.getInstance().getSearchView() != null) {
			HandleActionBar.getInstance().getSearchView().setVisibility(View.VISIBLE);

		}

		// Recents are reloaded only after a return from global search, and the flag is cleared so
		// later resumes skip the reload.
		if(isRecentsUpdated){
			updateRecentsList();
			isRecentsUpdated = false;
		}
	}


	@Override
	public void onPause() {
		super.onPause();

		// Undoes the action bar changes from onCreateView and onResume so the next screen sees its
		// title and no search view.
		if (HandleActionBar.getInstance().getActionBarTitleTextView() != null) {
			// To Show the Title on ActionBar
			HandleActionBar.getInstance().getActionBarTitleTextView().setVisibility(View.VISIBLE);
		}
		// To Hide the Searchlayout on ActionBar
		if (HandleActionBar.getInstance().getSearchView() != null) {
			HandleActionBar.getInstance().getSearchView().setVisibility(View.GONE);
		}

	}

	// to get all the id's from xml
	private void initViews(View view) {
		txt_recents_count = (TextView) view.findViewById(R.id.txt_recents_count);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		fab_icon_inbox = (TextView) view.findViewById(R.id.fab_icon_inbox);
		fab_icon_inbox.setTypeface(typeFace);
		fab_icon_plus = (TextView) view.findViewById(R.id.fab_icon_plus);
		fab_icon_plus.setTypeface(typeFace);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		fab_inbox_icon = (FloatingActionButton) view.findViewById(R.id.fab_inbox);
		fab_add_icon = (FloatingActionButton) view.findViewById(R.id.fab_add);

		frame_layout_fab_inbox = (FrameLayout) view.findViewById(R.id.frame_layout_fab_inbox);
		frame_layout_fab_add = (FrameLayout) view.findViewById(R.id.frame_layout_fab_add);

		ll_no_recents = (LinearLayout) view.findViewById(R.id.ll_no_recents);
		ll_recents_layout = (LinearLayout) view.findViewById(R.id.ll_recents_layout);
		parts_recents_listview = (ListView) view.findViewById(R.id.parts_recents_listview);
		hscrollView = (HorizontalScrollView) view.findViewById(R.id.horiztScrollView);

		// The tile container is built in code; a new LinearLayout is horizontal by default, so the
		// tiles sit side by side inside the horizontal scroll view.
		inboxCountLayout = new LinearLayout(getActivity());
		inboxCountLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		inboxCountLayout.setHorizontalScrollBarEnabled(true);


	}

	/**
	 * Reads only the first element of the response array as an SBLandingDefn. Invalid JSON or an
	 * empty array makes the parse or get(0) throw JSONException, which is caught and printed, so
	 * no tiles or recents are built.
	 */
	private void initializeUI(View view, String server_response) {
		if (server_response != null) {
			try {
				JSONArray jsonArray = new JSONArray(server_response);
				if (jsonArray != null) {
					if (jsonArray.get(0) != null) {
						sbLandingDefn = new Gson().fromJson(jsonArray.get(0).toString(), SBLandingDefn.class);
						if (sbLandingDefn != null) {
							if (sbLandingDefn.getLanding_page_defn() != null) {

								landingPageDefn = sbLandingDefn.getLanding_page_defn();
								if (landingPageDefn != null) {
									if (landingPageDefn.getSbTitleLocaleDefault() != null) {
										txt_title.setText(landingPageDefn.getSbTitleLocaleDefault());
									}

									// This only shows or hides the recents section; addCountLayout
									// still loads the recents in both cases.
									if (landingPageDefn.isRecentsEnabled() == true) {
										ll_recents_layout.setVisibility(View.VISIBLE);

									} else {
										ll_recents_layout.setVisibility(View.GONE);
									}

								}
							}
						}
					}
					// Runs whenever the response parsed as an array. If the landing definition is
					// missing, no tiles are added, but the empty container is still placed in the
					// scroll view.
					addCountLayout();
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called whether or not the response was usable.
		setHasOptionsMenu(true);
	}

	/**
	 * Builds one tile per inbox entity item and starts its count request, then loads recents for
	 * the collected entity names. A HorizontalScrollView accepts only one direct child, so the
	 * final addView allows this method to run only once per view.
	 */
	private void addCountLayout() {
		if (landingPageDefn != null) {
			if (landingPageDefn.getInboxEntityListItems() != null) {
				if (landingPageDefn.getInboxEntityListItems().size() > 0) {
					int entityCount = 0;
					// Sized for all items, but entityCount advances only for items that have an
					// entity name; items A, (none), C give [A, C, null].
					entityNameFromMeta = new String[landingPageDefn.getInboxEntityListItems().size()];
					for (final InboxEntityListItem inboxEntityListItem : landingPageDefn.getInboxEntityListItems()) {
						final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View countLayout = inflater.inflate(
								R.layout.inbox_count_grid_item, null);
						TextView countText = ((TextView) countLayout
								.findViewById(R.id.countText));
						TextView product_info_grid_item_label = ((TextView) countLayout
								.findViewById(R.id.product_info_grid_item_label));

						ProgressBar prod_panel_item_progressbar = ((ProgressBar) countLayout
								.findViewById(R.id.prod_panel_item_progressbar));

						LinearLayout layout1 = ((LinearLayout) countLayout
								.findViewById(R.id.layout_count_main));

						// Every tile gets a label, but only tiles with an entity name get a count
						// request, an entry for recents and a working click action.
						product_info_grid_item_label.setText(inboxEntityListItem.getLocaleCodeDefault());
						if (inboxEntityListItem.getEntityName() != null) {
							loadInboxCount(inboxEntityListItem.getEntityName(), countText, prod_panel_item_progressbar);
							entityNameFromMeta[entityCount] = inboxEntityListItem.getEntityName();
							entityCount++;
						}

						countLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (inboxEntityListItem.getEntityName() != null) {
									launchInbox(sbName, inboxEntityListItem.getEntityName());
								}
							}
						});
						inboxCountLayout.addView(countLayout);
					}
				}
			}
		}

		// An adapter is created only if recents exist at this point; otherwise the empty-state
		// view is shown and later updates cannot build one.
		if (entityNameFromMeta != null && entityNameFromMeta.length > 0) {
			List<OfflineDataModel> recentsList = getRecentsFromAllSB(entityNameFromMeta);
			if (recentsList != null && recentsList.size() > 0) {
				setRecentsListCount(recentsList.size());
				if (landingPageDefn != null) {
					// The adapter receives recentMaxCount, the same value setRecentsListCount
					// shows as the displayed number.
					recentsListAdapter = new RecentsListAdapter(getActivity(), recentsList, landingPageDefn.getRecentMaxCount());
					parts_recents_listview.setAdapter(recentsListAdapter);
				}
			} else {
				ll_no_recents.setVisibility(View.VISIBLE);
			}
		}
		hscrollView.addView(inboxCountLayout);
	}

	/**
	 * Each call gets its own InBoxAttributes, but all of them share attributesListener. The entity
	 * name goes in a Bundle under the key entityName, and the tile's progress bar and text view
	 * are passed along with it.
	 */
	private void loadInboxCount(String entityName, TextView textOptionCount, ProgressBar progressBar) {
		InBoxAttributes inBoxAttributes = new InBoxAttributes(attributesListener);
		Bundle bundle = new Bundle();
		bundle.putString("entityName", entityName);
		inBoxAttributes.getAttributes(getActivity(), bundle, progressBar, textOptionCount);
	}

	/**
	 * Concatenates the recents of every entity name and sorts them in descending order of action
	 * timestamp, since rhs is compared to lhs. A null array gives an empty list, never null.
	 */
	private List<OfflineDataModel> getRecentsFromAllSB(String[] entityFromMeta) {
		List<OfflineDataModel> recents = new ArrayList<>();

		//get Recents from all the SB's
		if (entityFromMeta != null) {

			for (String sbEntity : entityFromMeta) {
				// getRecentsForSB is called twice per entity, once for the null check and once to
				// add the results.
				if (new OfflineDataHelper().getRecentsForSB(getActivity(), sbEntity) != null) {
					recents.addAll(new OfflineDataHelper().getRecentsForSB(getActivity(), sbEntity));
				}
			}
		}
		Collections.sort(recents, new Comparator<OfflineDataModel>() {
			@Override
			public int compare(OfflineDataModel lhs, OfflineDataModel rhs) {
				return rhs.getActionTimeStamp().compareTo(lhs.getActionTimeStamp());
			}
		});

		return recents;
	}

	/**
	 * Maps a section name, compared without regard to case, to a work-queue service label.
	 * SB_REGISTRATION picks one of two labels by a feature check plus an access check, and
	 * SB_PARTS, SB_WARRANTY and unknown names give an empty string. The name must not be null,
	 * because equalsIgnoreCase is called on it.
	 */
	private String getServiceLabel(String sbbName) {

		String serviceLabel = "";
		if (sbbName.equalsIgnoreCase("SB_REGISTRATION")) {
			if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT") &&
					AccessControlManager.getInstance().isAccessAllowed(getActivity(), "REGISTRATION_USER_WQ", null, null)) {
				serviceLabel = "ProductRegistrationUserWQ";
			} else {
				serviceLabel = "ProductRegistrationWQ";
			}

		} else if (sbbName.equalsIgnoreCase("SB_FORMS")) {
			serviceLabel = "PDIWQ";
		} else if (sbbName.equalsIgnoreCase("SB_INSPECTION")) {
			serviceLabel = "InspectionFormWQ";

		} else if (sbbName.equalsIgnoreCase("SB_PARTS")) {
			serviceLabel = "";
		} else if (sbbName.equalsIgnoreCase("SB_SUPPORT")) {
			serviceLabel = "WQProductSupport";
		} else if (sbbName.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			serviceLabel = "WQPartsSupport";

		} else if (sbbName.equalsIgnoreCase("SB_SERVICE")) {
			serviceLabel = "ServiceOrderWQ";
		} else if (sbbName.equalsIgnoreCase("SB_SERVICE_PLAN")) {
			serviceLabel = "WQServicePlan";
		} else if (sbbName.equalsIgnoreCase("SB_WARRANTY")) {
			serviceLabel = "";
		} else if (sbbName.equalsIgnoreCase("SB_PARTS_ORDER")) {
			serviceLabel = "PurchaseOrderWQ";
		}

		return serviceLabel;
	}

	/**
	 *
	 * @param itemSrc
	 * sbName to retrieve corresponding inbox count
	 * @param textOptionCount
	 * textView to set corresponding inbox count
	 * @param progressBar
	 * progress shown until inbox count is displayed
	 */
	private void getSBOptionCount(String itemSrc,
								  final TextView textOptionCount,
								  final ProgressBar progressBar) {
		//Code for generating request
		String jsonobj = null;
		// Builds a request of the form {entityName, pageIndex 0, pageSize 10,
		// attributes:[{value:"", condition:CONTAINS}], resultDefn:{attributes:[{name:...}]}},
		// asking for the first page of the entity's search with one CONTAINS condition on an empty
		// value.
		try {

			JSONObject mainObj = new JSONObject();

			JSONArray attributes = new JSONArray();

			JSONObject attributesObj = new JSONObject();

			attributesObj.put("value", "");

			attributesObj.put("condition", "CONTAINS");

			attributes.put(attributesObj);

			JSONObject resultDefn = new JSONObject();

			JSONArray resultDefAttributes = new JSONArray();
			try {
				if (resultAttr != null) {
					// Adds one {name} object per result attribute; with resultAttr null, the
					// attribute list is sent empty.
					for (int i = 0; i < resultAttr.length; i++) {
						JSONObject obj = new JSONObject();
						obj.put("name", resultAttr[i].getName());
						resultDefAttributes.put(obj);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			resultDefn.put("attributes", resultDefAttributes);
			mainObj.put("entityName", itemSrc);

			mainObj.put("pageIndex", 0);
			mainObj.put("pageSize", MAX_NO_OF_RESULTS);

			mainObj.put("attributes", attributes);

			mainObj.put("resultDefn", resultDefn);

			jsonobj = mainObj.toString();

		} catch (Exception exception) {
			// If building fails, the exception is printed and jsonobj stays null, and that null is
			// what the count task receives.
			exception.printStackTrace();
		}

		// executeOnExecutor places these tasks on MizeAsyncTask.THREAD_POOL instead of AsyncTask's
		// default serial executor.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			new GetInboxCountForInBoxAysncTask(
					getActivity(), jsonobj, progressBar, textOptionCount)
					.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		} else {
			// Offline, the tile shows 0 with its spinner hidden, and a network message dialog
			// opens; with several tiles this happens once per tile.
			textOptionCount.setText("0");
			textOptionCount.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			CommonUtilities.getInstance().showDialog(
					getActivity(),
					null,
					getActivity().getString(R.string.REGISTRATION_INFO),
					getActivity().getString(R.string.Label_netWorkMsg),
					getActivity().getString(R.string.REGISTRATION_OK));
		}
	}

	/**
	 * Downloads a URL's body into server_response on a background thread while a spinner dialog is
	 * shown.
	 */
	class GetJSonAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		String server_response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading please wait...");
			progressDialog.setCancelable(false);

			// The dialog is shown only while the activity is not finishing, so no window opens for
			// a closing activity.
			if (!getActivity().isFinishing()) {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				// Only HTTP 200 reads the body; any other code or an I/O error leaves
				// server_response null, and initializeUI then does nothing but enable the options
				// menu.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					server_response = readStream(urlConnection.getInputStream());
					Log.v("CatalogClient", server_response);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					// The connection is released on success and on failure alike.
					urlConnection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);


			// Dismisses only if showing, because the dialog is never shown when the activity was
			// finishing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
		}
	}

	/**
	 * Joins the lines without separators, which keeps JSON valid because line breaks in JSON are
	 * only whitespace. An I/O error mid-read returns whatever was read so far, and the stream is
	 * decoded with the platform default charset.
	 */
	public String readStream(InputStream is) {
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response.toString();
	}

}
