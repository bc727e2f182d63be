/*
 * Builds a list screen of offline SB sources. It asks CouchbaseHandler to map entities to SB
 * names, reads the resulting map of source keys to display names from CDBOfflineDataHolder, sorts
 * the display names and binds them through SBNamesAdapter. Each row bind turns the display name
 * back into its source key, loads that source's data and fills in the label, icon glyph and
 * counts, then stores a NavMenu for the row. A tap repeats the reverse lookup, stores the chosen
 * source in CDBOfflineDataHolder and opens the matching fragment. While the fragment is resumed, a
 * Couchbase pull listener refreshes the rows on the UI thread, and onPause removes it.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBPullListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Relies on getActivity() having a non-null ActionBar and on the ChannelConnectActivity singleton,
 * because onCreateView and onResume call through both without checks.
 */
public class SBDownloadsFragment extends Fragment {
	// Object to hold SB names fetched from couchbase and sb source names
	LinkedHashMap<String, String> SBList;
	/**
	 * This is a fragment field, not a per-row value: every createRow call overwrites it with the
	 * documents of the row being bound. After a layout pass it holds the last bound row's list.
	 */
	List<Document> offlineDocsList;
	/**
	 * Stays null until onCreateView builds it. The pull listener checks for null before
	 * refreshing, and the click handler reads NavMenu objects from it.
	 */
	SBNamesAdapter adapter = null;
	/**
	 * Receives the free-space text written by checkDiskSpace. onCreateView sets its visibility to
	 * GONE.
	 */
	TextView space_avail;
	LinearLayout ll_main_layout;
	/**
	 * Icon font that every ViewHolder applies when it is constructed. It has to be loaded before
	 * the adapter creates its first row view.
	 */
	private Typeface typeFace;

	/**
	 * Public no-argument constructor, which the platform uses when it re-creates the fragment.
	 */
	public SBDownloadsFragment() {
	}

	/**
	 * When the platform calls it, this clears every item already in the menu before delegating, so
	 * this screen adds no options items of its own.
	 */
	public void onCreateOptionsMenu(Menu menu_p, MenuInflater inflater) {
		menu_p.clear();

		super.onCreateOptionsMenu(menu_p, inflater);
	}

	/**
	 * Builds the view, the sorted list and the click routing. The adapter is created before the
	 * click listener can fire, which matters because the listener reads NavMenu objects through
	 * adapter.getSelectedItemObj.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.sb_downloads_fragment, container,
				false);
		//removing the action bar sub tabs
		getActivity().getActionBar().removeAllTabs();
		// Once the tabs are removed, switching to standard mode takes tab navigation off the
		// shared action bar while this screen is shown.
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Loaded before the adapter is built below, because each ViewHolder constructor applies
		// this typeface to its glyph views.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		ListView sb_listView = (ListView) v.findViewById(R.id.sb_listview);
		
		space_avail = (TextView) v.findViewById(R.id.space_avail);
		space_avail.setVisibility(View.GONE);
		ll_main_layout = (LinearLayout)v.findViewById(R.id.ll_main_layout);
		
		//to make the background white
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
				"FEATURE_AGCO_CLIENT")) {			
			ll_main_layout.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
		}
		
		// Get SB names from entity names
		CouchbaseHandler.getInstance().mapEntitiesAndSBNames(
				ChannelConnectActivity.getInstance());
		// Get list of SB
		List<String> sbNames = new ArrayList<String>();
		// Keys are source names such as sb_forms, and values are the display names shown in the
		// list. If the map is null, sbNames stays empty and the list shows no rows.
		SBList = CDBOfflineDataHolder.getInstance().getOfflinSBList();
		if (SBList != null) {
			Set<String> KeySet = SBList.keySet();
			// Only the display names go to the adapter. The keys are recovered later by searching
			// the values in getSBSourceNameFromSBName.
			for (String key : KeySet) {
				sbNames.add(SBList.get(key));
			}
		}
		// Sort list before setting to adapter
		if (sbNames != null) {
			// Orders the names case-insensitively, for example "apple", "Banana", "cherry" rather
			// than the code-point order "Banana", "apple", "cherry". The sorted positions are the
			// indexes that getItem and navList use from here on.
			Collections.sort(sbNames, new Comparator<String>() {
				@Override
				public int compare(String text1, String text2) {
					return text1.compareToIgnoreCase(text2);
				}
			});
			// The adapter sizes its navList to sbNames at construction, so this list must keep its
			// size while the adapter is in use.
			adapter = new SBNamesAdapter(getActivity(), sbNames);
			sb_listView.setAdapter(adapter);
		}

		sb_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// Maps the clicked display name back to its source key. The branches below
					// compare that key case-insensitively, while the switch in createRow matches
					// keys case-sensitively.
					String selectedSB = getSBSourceNameFromSBName(parent
							.getAdapter().getItem(position).toString());
					if (selectedSB.equalsIgnoreCase("sb_forms")
							|| selectedSB
									.equalsIgnoreCase("sb_inspection")
							|| selectedSB
									.equalsIgnoreCase("sb_advanced_inspection")) {
						// All three form-type sources take this path: set the shared
						// InspectionSpecs typeface and ApplicationContext.formCategory, store the
						// selection, then open SbOfflineRecordsFragment.
						InspectionSpecs insSpecs = InspectionSpecs
								.getInstance();
						insSpecs.typeFace = ChannelConnectActivity
								.getInstance().typeface_images;
						// Set forms src into objects
						if (selectedSB
								.equalsIgnoreCase("sb_forms")) {
							// Row binding also writes selectedSrc and formCategory. Because these
							// writes happen at click time, after binding, the clicked row's values
							// are the ones in place when navigation starts.
							insSpecs.selectedSrc = "sb_forms";
							ApplicationContext.formCategory = "PDI";

						} else if (selectedSB
								.equalsIgnoreCase("sb_inspection")) {
							insSpecs.selectedSrc = "SB_INSPECTION";
							ApplicationContext.formCategory = "InspectionForm";
						} else if (selectedSB
								.equalsIgnoreCase("sb_advanced_inspection")) {
							ApplicationContext.formCategory = "AdvancedInspection";
						}
						// Stores the source name and the row's NavMenu before the navigation call.
						// A row has to be displayed before it can be tapped, so createRow has
						// already filled its navList slot.
						CDBOfflineDataHolder.getInstance().setSelectedSBName(
								selectedSB);
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(
								adapter.getSelectedItemObj(position));
						ChannelConnectActivity.getInstance().moveToFragment(
								new SbOfflineRecordsFragment());
					} else if (selectedSB
							.equalsIgnoreCase("sb_knowledge_center")) {
						// For the knowledge center, only the source name is stored, with no
						// NavMenu, before OfflineDownloadsFragment opens.
						CDBOfflineDataHolder.getInstance().setSelectedSBName(
								selectedSB);
						ChannelConnectActivity.getInstance().moveToFragment(
								new OfflineDownloadsFragment());
					} else {
						// Every remaining source stores both the name and the NavMenu, then takes
						// one of two routes depending on the
						// ENABLE_NAVIGATION_FROM_DOWNLOADS_TO_HOME feature.
						CDBOfflineDataHolder.getInstance().setSelectedSBName(
								selectedSB);
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(
								adapter.getSelectedItemObj(position));
						
						// if custome profile set for downloads then navigate to the selected section
						if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
								"ENABLE_NAVIGATION_FROM_DOWNLOADS_TO_HOME")){	
							// calling the customer downloads menu
							Bundle args = new Bundle();
							args.putString("SELECTED_SB_OPT", "");
							
							CustomeDownloadFragment mf = new CustomeDownloadFragment();
							ChannelConnectActivity.getInstance().setItFromDownloads(true);	
							
							// Instead of moveToFragment, this branch places
							// CustomeDownloadFragment in R.id.content_frame through
							// NavigationHandler. It passes the args bundle and a new transaction
							// from this fragment's manager.
							NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getFragmentManager(), getFragmentManager().beginTransaction(), mf, args);		
						} else {							
							ChannelConnectActivity.getInstance().moveToFragment(
									new SbOfflineRecordsFragment());
						}		
					}				
			}
		});
		// check memory after initialising SB adapter
		CheckingDiskSpaceUsed();
		return v;
	}

	private void CheckingDiskSpaceUsed() {
	}

	/**
	 * Returns the size of the source's user directory as a human-readable string from Formatter.
	 * As a side effect, it writes the device's free internal space into space_avail, so every call
	 * also refreshes that label.
	 */
	private String checkDiskSpace(String sbTypeValue) {
		String spaceAvailable = getAvailableMemory(ChannelConnectActivity
				.getInstance());
		// Get the used memory of SB
		long folderSize = FileUtils.getDirectorySize(CouchbaseHandler
				.getInstance().getUserDirectory(sbTypeValue, getActivity()));
		String spaceUsedByKo = Formatter.formatFileSize(
				ChannelConnectActivity.getInstance(), folderSize);
		String space_available = LocalizationHelper.getInstance()
				.getLocaleString(ChannelConnectActivity.getInstance(),
						R.string.label_free_space, R.string.label_free_space);
		space_avail.setText(space_available + " : " + spaceAvailable);
		return spaceUsedByKo;
	}

	/**
	 * Flattens the "folders" entries of every document into one list and keeps duplicates, so its
	 * size counts folder entries rather than distinct folders. For example, documents with folders
	 * [A, B] and [A] give [A, B, A], size 3. Returns null for a null input.
	 */
	public ArrayList<String> getTotalDocsCountInFolders(
			List<Document> documentsList) {
		ArrayList<String> docList = new ArrayList<String>();
		if (documentsList != null) {
			try {
				for (int i = 0; i < documentsList.size(); i++) {
					List<String> brandName = CouchbaseHandler.getInstance()
							.getDocumentFolders(documentsList.get(i),
									"folders");
					// A document with no folder list adds nothing, so it does not affect the
					// count.
					if (brandName != null) {
						for (int j = 0; j < brandName.size(); j++) {
							String off_brand = brandName.get(j).toString();
							docList.add(off_brand);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// If any lookup throws, the entries collected so far are dropped and null is
				// returned instead of a partial count. setValues then skips the documents and
				// used-space lines.
				docList = null;
			}
		} else {
			docList = null;
		}
		return docList;
	}

	/**
	 * Get available internal storage size
	 * 
	 * @return Available size formatted for display
	 */
	public String getAvailableMemory(Context context) {
		// Measures the partition that holds the data directory, which is internal storage.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Both getters are deprecated and return int, but the values are held as long before
		// multiplying, so the byte total does not overflow int. For example, 1,000,000 available
		// blocks of 4,096 bytes is 4,096,000,000 bytes, which is above Integer.MAX_VALUE.
		@SuppressWarnings("deprecation")
		long blockSize = stat.getBlockSize();
		@SuppressWarnings("deprecation")
		long availableBlocks = stat.getAvailableBlocks();
		// The byte total is formatted with the given context, so the unit text follows that
		// context's resources.
		return Formatter.formatFileSize(context,
				availableBlocks * blockSize).toString();
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, so the title is set and the pull listener registered
		// each time. The matching removal is in onPause.
		super.onResume();
		// Set Actionbar title as Downloads
		NavigationMenuHelper.getInstance().mSelectedItemName = ChannelConnectActivity
				.getInstance().getResources()
				.getString(R.string.sb_Downloads_title);
		ChannelConnectActivity
				.getInstance()
				.setTitle(
						LocalizationHelper.getInstance().getLocaleString(
								ChannelConnectActivity.getInstance(),
								R.string.LABEL_DOWNLOADS,
								R.string.sb_Downloads_title));

		// Registration happens only when USE_COUCHDB is enabled. onPause calls removePullListener
		// either way.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
			// Listening to couch base database changes
			CouchbaseHandler.getInstance().addPullListener(
					new CDBPullListener() {

						@Override
						public void onPull(Replication.ChangeEvent event) {
							System.out.println("sam database changed..");
							// notifyDataSetChanged touches views, so it is posted through
							// runOnUiThread, whatever thread onPull runs on.
							ChannelConnectActivity.getInstance().runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											if (adapter != null) {
												// Makes the list rebind its visible rows. Each
												// createRow call queries its source's documents
												// again, so the counts reflect the pulled data.
												adapter.notifyDataSetChanged();
												CheckingDiskSpaceUsed();
											}
										}
									});
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Remove pull listener from couch base
		CouchbaseHandler.getInstance().removePullListener();
	}

	/**
	 * Reverse lookup from display name to source key. It scans entries in insertion order and
	 * returns the first key whose value equals sbName exactly, so two sources with the same
	 * display name both resolve to the first. For example, with sb_faults mapped to "Faults",
	 * "Faults" gives "sb_faults" and "faults" gives null. It also returns null when SBList is
	 * null.
	 */
	private String getSBSourceNameFromSBName(String sbName) {
		String key;
		if (SBList != null) {
			for (Iterator<String> iterator = SBList.keySet().iterator(); iterator
					.hasNext();) {
				key = iterator.next();
				// get key
				if (SBList.get(key).equals(sbName)) {
					System.out.println("key of " + sbName + "is "
							+ key.toString());
					return key.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Binds the sorted display names and keeps one NavMenu per position, which the click handler
	 * reads back by index.
	 */
	private class SBNamesAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<NavMenu> navList;
		List<String> sbList;
		ViewHolder viewHolder;

		public SBNamesAdapter(Activity activity_p, List<String> sb_list) {
			activity = activity_p;
			sbList = sb_list;
			// Filled with one null per name so that createRow can call set(position, ...). On an
			// empty list, set would throw IndexOutOfBoundsException at the first bind.
			navList = new ArrayList<NavMenu>(Collections.nCopies(sb_list.size(), (NavMenu) null));
		}

		@Override
		public int getCount() {
			return sbList.size();
		}

		@Override
		public Object getItem(int position) {
			return sbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, the same index that getItem uses on the sorted names.
			return position;
		}

		/**
		 * Index into navList, which createRow fills at each bound row's position.
		 */
		public NavMenu getSelectedItemObj(int position) {
			// Returns null for a position that createRow has not bound yet.
			return navList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is offered. Otherwise it reuses the holder
			// stored in the view's tag, so the view lookups and font setup run once per row view.
			if (convertView == null) {

				convertView = LayoutInflater.from(activity).inflate(
						R.layout.sb_downloads_list_item, null);
				// This adapter field is reassigned on every getView, so it refers only to the
				// holder of the row bound most recently.
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every bind recomputes the row's contents, including recycled views that still show
			// text from another position.
			viewHolder.createRow(position, sbList);
			return convertView;
	
		}

		public class ViewHolder {
			TextView navMenuItem;
			TextView nextImage;
			TextView imgActionItem;
			FrameLayout Sb_icon_frame;
			TextView recordCount;
			TextView foldersCount;
			TextView docsCount;
			TextView memoryUsed;
			TextView backgroundIv;

			/**
			 * Looks up the row's views and sets their fixed parts: the background glyph and the
			 * typeface on the three glyph views. Only the per-source text changes on later binds.
			 */
			public ViewHolder(View convertView) {
				Sb_icon_frame = (FrameLayout) convertView
						.findViewById(R.id.Sb_icon_frame);
				navMenuItem = (TextView) convertView.findViewById(R.id.sb_text);
				foldersCount = (TextView) convertView
						.findViewById(R.id.no_of_folders);
				docsCount = (TextView) convertView
						.findViewById(R.id.no_of_record);
				memoryUsed = (TextView) convertView
						.findViewById(R.id.memory_used);
				imgActionItem = (TextView) convertView
						.findViewById(R.id.sb_font_icon);
				nextImage = (TextView) convertView.findViewById(R.id.rt_arow);
				recordCount = (TextView) convertView
						.findViewById(R.id.notification_badge_number);
				backgroundIv = (TextView) convertView
					.findViewById(R.id.sb_bg_image);
				//setting background
				backgroundIv.setText(getResources().getString(R.string.sb_icon_bg));
				backgroundIv.setTypeface(typeFace);
				//setting icon
				imgActionItem.setTypeface(typeFace);
				//setting right icon
				nextImage.setTypeface(typeFace);

			}

			/*
			 * to update the sb types of records
			 */
			private void setValues(List<Document> offlineDocsList,
					String sbTypeValue) {
				LinkedHashSet<String> foldersList = new LinkedHashSet<String>();

				if (offlineDocsList != null) {
					int folders = 0;
					if (foldersList != null && !foldersList.isEmpty()) {
						folders = foldersList.size();
						recordCount.setText("" + folders);
					} else {
						recordCount.setText("" + offlineDocsList.size());
					}
					foldersCount.setText(LocalizationHelper.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance(),
									R.string.locale_label_folders,
									R.string.label_folders)
							+ " : " + folders);
					// The documents line shows the number of folder entries across all documents,
					// not the number of documents. If the helper returns null, the line is left
					// unchanged.
					ArrayList<String> docs = getTotalDocsCountInFolders(offlineDocsList);
					if (docs != null) {
						docsCount.setText(LocalizationHelper.getInstance()
								.getLocaleString(
										ChannelConnectActivity.getInstance(),
										R.string.locale_label_documents,
										R.string.label_documents)
								+ " : " + docs.size());
					}

					// Used space is shown only when at least one folder entry exists. sbTypeValue
					// is turned into an entity name and then into an SB type value, which names
					// the directory that checkDiskSpace measures; that call also updates
					// space_avail.
					if (docs != null && !docs.isEmpty()) {
						memoryUsed
								.setText(LocalizationHelper
										.getInstance()
										.getLocaleString(
												ChannelConnectActivity
														.getInstance(),
												R.string.locale_label_used_space,
												R.string.label_used_space)
										+ " : "
										+ checkDiskSpace(CouchbaseHandler
												.getInstance()
												.getSBTypeValueFromEntityName(
														CouchbaseHandler
																.getInstance()
																.getEntityNameFromSBName(
																		sbTypeValue))));
					}
				}
			}

			/**
			 * Fills the row at position from the source key behind its display name. Each case
			 * sets the label text in value, an icon glyph and a count line, then shared code at
			 * the end builds the NavMenu. Keys are matched case-sensitively, so "SB_INSPECTION"
			 * and "sb_inspection" are separate cases, and a key with no case leaves value empty.
			 */
			public void createRow(final int position, final List<String> sbList) {
				String mapValue = sbList.get(position).toString();
				String value = "";
				switch (getSBSourceNameFromSBName(mapValue)) {
				case "sb_partner360":
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					// Assigns the fragment-wide offlineDocsList, as every case that loads
					// documents does.
					offlineDocsList = CouchbaseHandler
							.getInstance()
							.getSBDocuments("SB_PARTNER360");
					value = LocalizationHelper.getInstance().getLocaleString(
							activity.getResources().getString(
									R.string.LOCALE_LABEL_CHANNEL_360),
							activity.getResources().getString(
									R.string.channel360));
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_knowledge));
					
					// A null list and an empty list both show a count of 0.
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText("Records : "
								+ offlineDocsList.size());
					} else {
						memoryUsed.setText("Records : 0");
					}
					break;
					
				case "sb_support":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					// Documents for this row are read under "sb_product_support", a different name
					// from the row's own key.
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_product_support");
					value = LocalizationHelper.getInstance().getLocaleString(
							ChannelConnectActivity.getInstance().getResources()
									.getString(R.string.LABEL_SUPPORT),
							mapValue);
					imgActionItem.setText(activity.getResources().getString(
							R.string.icon_sb_support));
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText("Records : " + offlineDocsList.size());
					} else {
						memoryUsed.setText("Records : 0");
					}
					break;
				case "sb_parts_support":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_parts_support");
					value = LocalizationHelper.getInstance().getLocaleString(
							ChannelConnectActivity
									.getInstance()
									.getResources()
									.getString(R.string.LABEL_PART_SUPPORT),
							mapValue);
					imgActionItem.setText(activity.getResources().getString(
							R.string.icon_sb_support));
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText("Records : " + offlineDocsList.size());
					} else {
						memoryUsed.setText("Records : 0");
					}
					break;
				case "sb_warranty":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_warranty");
					value = LocalizationHelper.getInstance().getLocaleString(
							ChannelConnectActivity
									.getInstance()
									.getResources()
									.getString(R.string.LABEL_WARRANTY),
							mapValue);
					imgActionItem.setText(activity.getResources().getString(
							R.string.icon_sb_support));
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText("Records : " + offlineDocsList.size());
					} else {
						memoryUsed.setText("Records : 0");
					}
					break;
				case "sb_service_quote":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_service_quote");
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.LABEL_SERVICE_QUOTE),
									mapValue);
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_service_quote));
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText("Records : " + offlineDocsList.size());
					} else {
						memoryUsed.setText("Records : 0");
					}
					break;
				case "sb_service_order":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_service_order");
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.LABEL_SERVICE_ORDER),
									mapValue);
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_service_order));
					// Unlike the plain "Records : " prefix in the cases above, this label comes
					// from a string resource.
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed
								.setText(activity.getResources().getString(R.string.records_label_name_downloads)
										+ " : "
										+ offlineDocsList.size());
					} else {
						memoryUsed.setText(activity.getResources().getString(R.string.records_label_name_downloads)
								+ " : 0");
					}
					break;
				case "sb_forms":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					// Binding this row writes the global formCategory and selectedSrc. A later
					// bind of another form row overwrites them, and a click sets them again before
					// navigating.
					ApplicationContext.formCategory = "PDI";
					InspectionSpecs.getInstance().selectedSrc = "SB_FORMS";
					String records = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.PF_LABEL_RECORDS),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.records_str));
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_forms");
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText(records + " : "
								+ offlineDocsList.size());
					} else {
						memoryUsed.setText(records + " : 0");
					}
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_inspection));
					value = LocalizationHelper.getInstance().getLocaleString(
							ChannelConnectActivity.getInstance().getResources()
									.getString(R.string.Label_PDI),
							ChannelConnectActivity.getInstance().getResources()
									.getString(R.string.pdi));
					break;
				case "SB_INSPECTION":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					ApplicationContext.formCategory = "InspectionForm";
					InspectionSpecs.getInstance().selectedSrc = "SB_INSPECTION";
					String formRecords = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.PF_LABEL_RECORDS),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.records_str));
					// The count comes from the forms held by MainActivity, not from Couchbase. It
					// falls back to 0 when there is no MainActivity instance or it has no form
					// list. This case leaves offlineDocsList unchanged.
					if (MainActivity.getMainActivityInstance()!=null && MainActivity.getMainActivityInstance().getForms()!=null) {
						int pdiCount = MainActivity.getMainActivityInstance().getForms().size();
						memoryUsed.setText(formRecords + " : "
								+ pdiCount);
					} else {
						memoryUsed.setText(formRecords + " : 0");
					}
					imgActionItem.setText("Inspection");
					value = LocalizationHelper.getInstance()
							.getLocaleString(
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.Label_Inspection),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.inspection));
					break;
				case "sb_inspection":
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					String InsRecords = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.PF_LABEL_RECORDS),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.records_str));
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("SB_INSPECTION");
					if (offlineDocsList != null && offlineDocsList.size() > 0) {
						memoryUsed.setText(InsRecords + " : "
								+ offlineDocsList.size());
					} else {
						memoryUsed.setText(InsRecords + " : 0");
					}
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_inspection));
					value = LocalizationHelper.getInstance()
							.getLocaleString(
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.Label_Inspection),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.inspection));
					break;
					case "sb_advanced_inspection":
						recordCount.setText("0");
						foldersCount.setVisibility(View.GONE);
						docsCount.setVisibility(View.GONE);
						// Sets formCategory during binding but not InspectionSpecs.selectedSrc. As
						// with the inspection case, the count comes from MainActivity's forms.
						ApplicationContext.formCategory = "AdvancedInspection";
						String advrecords = LocalizationHelper
								.getInstance()
								.getLocaleString(
										ChannelConnectActivity.getInstance()
												.getResources()
												.getString(
														R.string.PF_LABEL_RECORDS),
										ChannelConnectActivity.getInstance()
												.getResources()
												.getString(R.string.records_str));
						if (MainActivity.getMainActivityInstance()!=null && MainActivity.getMainActivityInstance().getForms()!=null) {
							int pdiCount = MainActivity.getMainActivityInstance().getForms().size();
							memoryUsed.setText(advrecords + " : "
									+ pdiCount);
						} else {
							memoryUsed.setText(advrecords + " : 0");
						}
						imgActionItem.setText(activity.getResources().getString(
								R.string.sb_adv_inspection));
						value = LocalizationHelper
								.getInstance()
								.getLocaleString(
										ChannelConnectActivity.getInstance()
												.getResources()
												.getString(
														R.string.Label_Adavanced_Inspection),
										ChannelConnectActivity.getInstance()
												.getResources()
												.getString(R.string.adv_insp));
					
					break;
				case "sb_assembly_instructions":
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments(
									"sb_assembly_instructions");
					// Document-style sources go through setValues, which fills the badge, folders,
					// documents and used-space fields instead of a single "Records" line.
					setValues(offlineDocsList,
							"sb_assembly_instructions");
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_assembly_instructions));
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.Label_Assembly_Instructions),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.About_Us));
					break;
				case "sb_knowledge_center":
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_knowledge_center");
					setValues(offlineDocsList,
							"sb_knowledge_center");
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.Label_Offline_Documents),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.Offline_Documents));
					imgActionItem.setText(activity.getResources().getString(
							R.string.icon_offline_documentation));
					// The knowledge center hides only the folders line and keeps the documents
					// line that setValues filled.
					foldersCount.setVisibility(View.GONE);
					break;
				case "off_contacts":
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("off_contacts");
					recordCount.setText("0");
					foldersCount.setVisibility(View.GONE);
					docsCount.setVisibility(View.GONE);
					String memRecords = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.PF_LABEL_RECORDS),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.records_str));
					// Only null is checked here, so an empty contact list shows its size, 0,
					// through the first branch.
					if (offlineDocsList != null) {
						memoryUsed.setText(memRecords + " : "
								+ offlineDocsList.size());
					} else {
						memoryUsed.setText(memRecords + " : 0");
					}

					imgActionItem.setText(activity.getResources().getString(
							R.string.contacts));
					value = LocalizationHelper.getInstance().getLocaleString(
							ChannelConnectActivity.getInstance().getResources()
									.getString(R.string.Label_Contact),
							ChannelConnectActivity.getInstance().getResources()
									.getString(R.string.Contact));
					break;
				case "sb_faults":
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_faults");
					// Same document-style path as assembly instructions, keyed by "sb_faults" for
					// both the query and the used-space lookup.
					setValues(offlineDocsList, "sb_faults");
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_fault_codes));
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.Label_Fault_Codes),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(R.string.fault_codes));
					break;
				case "sb_operatormanuals":
					offlineDocsList = CouchbaseHandler
							.getInstance()
							.getSBDocuments(
									"sb_operatormanuals");
					// Same document-style path, with "sb_operatormanuals" as both the document key
					// and the setValues key.
					setValues(offlineDocsList, "sb_operatormanuals");
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_operator_manuals));
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.Label_Operator_Manuals),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.operator_manuals));
					break;
				case "sb_servicebulletins":
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_servicebulletins");
					// Same document-style path, keyed by "sb_servicebulletins".
					setValues(offlineDocsList,
							"sb_servicebulletins");
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_service_bulletins));
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.Label_serviceBulletin),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.service_bulletins));
					break;
				case "sb_workshopmanuals":
					offlineDocsList = CouchbaseHandler.getInstance()
							.getSBDocuments("sb_workshopmanuals");
					// Same document-style path, keyed by "sb_workshopmanuals".
					setValues(offlineDocsList, "sb_workshopmanuals");
					imgActionItem.setText(activity.getResources().getString(
							R.string.sb_workshop_manuals));
					value = LocalizationHelper
							.getInstance()
							.getLocaleString(
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.Label_Workshop_Manuals),
									ChannelConnectActivity.getInstance()
											.getResources()
											.getString(
													R.string.workshop_manuals));
					break;
				}
				// Runs for every key, including unmatched ones, so the label is always written. It
				// is empty when no case matched.
				navMenuItem.setText(value);
				nextImage.setText(activity.getResources().getString(
						R.string.right_arrow_font));
				NavMenu navMenu = new NavMenu();
				navMenu.setItemName(value);
				// The icon text is read back from the view, so it is whatever glyph the matching
				// case set. If no case matched, it is the glyph the recycled view already showed.
				navMenu.setItemIcon(imgActionItem.getText().toString());
				// The source key is looked up again here rather than carried over from the switch.
				// The click handler also looks up the key itself rather than reading it from this
				// NavMenu.
				navMenu.setItemSrc(getSBSourceNameFromSBName(mapValue));
				// Set at this row's position on every bind, including rebinds of recycled rows;
				// getSelectedItemObj reads this list by index.
				navList.set(position, navMenu);
			}
		}
	}
}
