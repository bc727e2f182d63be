/*
 * Shows the offline documents stored in Couchbase for the SB name held by CDBOfflineDataHolder,
 * grouped into folders (CDBOfflineDataModel, one per brand). Access-control features pick the
 * layout: a rearrangeable folder grid, or an expandable list of folders and their documents. Every
 * view is built the same way: getSBDocuments loads the raw documents, getOfflineList groups them,
 * and an adapter is bound. Click and long-click listeners store the chosen folder or document in
 * fields that the later dialogs read. Those dialogs copy, move, delete and rename, and each
 * success reloads everything through updateAdapter. onResume registers a replication pull listener
 * that refreshes the lists, and onPause removes it.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.KCOfflineWebViewActivty;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.OfflineDialogAdapter;
import com.selvimex.channelconnect.adapters.OfflineDownloadsExpandableListAdapter;
import com.selvimex.channelconnect.adapters.OfflineDownloadsGridAdapter;
import com.selvimex.channelconnect.common.DynamicGridView;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBOfflineDataModel;
import com.selvimex.couchbase.CDBPullListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Fragment holding the offline-downloads screen; most of its fields are shared state passed from a
 * listener to the dialog it opens.
 */
public class OfflineDownloadsFragment extends Fragment implements Constants {
	LinearLayout offlineResultContainer, layout_ko_downloads, layout_pdi_downloads;
	TextView tv_total_spacevailable, tv_total_size_ko, tv_rearrange_ko, newFolder_ko;
	private DynamicGridView dgridView;
	private ExpandableListView offline_expndList;
	OfflineDownloadsGridAdapter CDBGridAdapter;
	OfflineDownloadsExpandableListAdapter CDBExpandableListAdapter;
	/**
	 * Key for every reload from CouchbaseHandler; read once from CDBOfflineDataHolder in
	 * onCreateView.
	 */
	private String selectedSBName;
	/**
	 * Folder models currently bound to the adapters; stays null until documents are found and is
	 * replaced wholesale on each refresh.
	 */
	List<CDBOfflineDataModel> cdbOfflineDataModelList;
	/**
	 * Documents of the group last clicked or long-clicked; handed to deleteDocument and
	 * moveDocument as the source folder's contents.
	 */
	List<Document> documentList;
	/**
	 * Document chosen by the last child click or child long click; getDocumentDetailsBundle and
	 * the copy, move and delete dialogs all act on it, so it must be set before they run.
	 */
	Document selectedDoc;
	public Typeface typeFace;
	/**
	 * Brand of the long-clicked child's group; the source folder for move and delete, and the name
	 * left out of the paste-target list.
	 */
	String folderName;
	/**
	 * Brand of the grid folder last long-pressed; the rename and folder-delete context actions
	 * operate on it.
	 */
	String selectedFolderName;
	String[] extensions = { ".pdf", ".txt", ".docx", ".doc", ".xlxs" };
	/**
	 * Passed unchanged to startEditMode; nothing in this class assigns a new value.
	 */
	int selectedposition = -1;
	List<String> foldersList;
	/**
	 * Raw documents of the selected SB, passed to renameFolder and deleteFolder and reloaded after
	 * each change.
	 */
	List<Document> kcDocumentsLists;
	TextView no_records;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.downloads_parent_ko_layout, container, false);
		// initialize
		initView(v);
		// Font loaded from assets each time the view is created and shared with both adapters and
		// the new-folder label.
		typeFace = Typeface.createFromAsset(ChannelConnectActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		selectedSBName = CDBOfflineDataHolder.getInstance().getSelectedSBName();
		// With USE_COUCHDB but without USE_COUCHDB_EXPND_LISTVIEW the folder grid is used. With
		// both features the expandable list is used. With neither, no adapter is bound here.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")
				&& !AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB_EXPND_LISTVIEW")) {

			// Starts as an empty list so later size() checks and folder operations get a list even
			// when the store has no documents.
			kcDocumentsLists = new ArrayList<Document>();
			if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
				kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
				cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
			}
			// When no documents were found, the grid is still made visible but has no adapter.
			if (cdbOfflineDataModelList != null) {
				CDBGridAdapter = new OfflineDownloadsGridAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
				dgridView.setAdapter(CDBGridAdapter);
			}
			tv_rearrange_ko.setVisibility(View.GONE);
			dgridView.setVisibility(View.VISIBLE);
		} else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")
				&& AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB_EXPND_LISTVIEW")) {

			kcDocumentsLists = new ArrayList<Document>();
			if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
				kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
				cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
			}
			// The expandable list needs at least one document; with none, the "no records" label
			// replaces the list.
			if (cdbOfflineDataModelList != null && kcDocumentsLists.size() > 0) {
				offline_expndList.setVisibility(View.VISIBLE);
				CDBExpandableListAdapter = new OfflineDownloadsExpandableListAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList,
						typeFace);
				offline_expndList.setAdapter(CDBExpandableListAdapter);
			} else {
				no_records.setVisibility(View.VISIBLE);
				offline_expndList.setVisibility(View.GONE);
			}
			tv_rearrange_ko.setVisibility(View.GONE);
		}

		// Records the tapped folder in the holder; returning false lets ExpandableListView still
		// expand or collapse the group.
		offline_expndList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// An index that is out of range is only logged; the group click continues
				// normally.
				if (cdbOfflineDataModelList != null) {
					try {
						CDBOfflineDataHolder.getInstance().setCDBOfflineObject(cdbOfflineDataModelList.get(groupPosition));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				return false;
			}
		});
		offline_expndList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					if (cdbOfflineDataModelList != null) {

						CDBOfflineDataHolder.getInstance().getCDBOfflineObject();
						documentList = cdbOfflineDataModelList.get(groupPosition).getDocumentList();
						CDBOfflineDataHolder.getInstance().setDocumentObj(documentList.get(childPosition));
						selectedDoc = documentList.get(childPosition);
						// Slashes in the record id become underscores, so "a/b" turns into "a_b",
						// letting the id serve as a directory name; getDocumentDetailsBundle
						// applies the same mapping to SELECTED_RECORD_ID.
						String doc_id = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(selectedDoc, "id").toString().replace("/", "_");
						String path = CouchbaseHandler.getInstance().getOutputDirectoryPath(
								CouchbaseHandler.getInstance().getCouchDBManager().getRecord(selectedDoc, "type").toString(), doc_id, getActivity());
						// Online, the document opens in WebViewActivity with the details bundle.
						// Offline, the local output directory is searched instead, and a null path
						// does nothing.
						if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
							Intent intent_webview = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
							Bundle b = getDocumentDetailsBundle();
							intent_webview.putExtras(b);
							startActivity(intent_webview);
						} else {
							if (path != null) {
								checkDocument(path);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return false;
			}
		});
		// Only child rows are handled: a long press on a group row leaves isLongPress false, so
		// the event passes on to default handling.
		offline_expndList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isLongPress = false;
				long packedPos = -1;
				// Check to see if the long click that happened was for a
				// child of the ExpandableListView or not. If so, find the
				// group and child position that was long clicked
				if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

					((ExpandableListView) parent).getExpandableListAdapter();
					// Turns the flat row position into a packed value, from which group and child
					// indices are unpacked.
					packedPos = ((ExpandableListView) parent).getExpandableListPosition(position);
					int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
					int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
					try {
						if (cdbOfflineDataModelList != null) {
							folderName = cdbOfflineDataModelList.get(groupPosition).getBrand();
							selectedDoc = cdbOfflineDataModelList.get(groupPosition).getDocumentList().get(childPosition);
							documentList = cdbOfflineDataModelList.get(groupPosition).getDocumentList();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The event is consumed and the options dialog opens even if the lookup above
					// threw, so the dialog then acts on whatever selectedDoc already held.
					isLongPress = true;
					showOptionsDialog(childPosition, groupPosition);
				}

				return isLongPress;

			}
		});
		// Drag callbacks only log the positions; nothing is saved when items are reordered.
		dgridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				Log.d("Drag", "drag started at position " + position);
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				Log.d("Drag", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
			}
		});

		// The first tap enters grid edit mode and relabels the button "Done". Taps made while
		// already in edit mode do nothing here.
		tv_rearrange_ko.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = tv_rearrange_ko.getText().toString();
				if (!dgridView.isEditMode()) {
					dgridView.startEditMode(selectedposition);
					tv_rearrange_ko.setText("Done");
				}

			}
		});

		// Saves the pressed folder's brand and returns false, so the context menu registered on
		// the grid opens next and its actions find selectedFolderName already set.
		dgridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, long id) {
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
					selectedFolderName = ((CDBOfflineDataModel) parent.getAdapter().getItem(position)).getBrand().toString();

				}
				return false;
			}
		});
		dgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
					// The tapped folder's documents open in the folder's list.
					CDBOfflineDataHolder.getInstance().setCDBOfflineObject((CDBOfflineDataModel) parent.getAdapter().getItem(position));
					ChannelConnectActivity.getInstance().moveToFragment(new CDBOfflineChildListFragment());
				}

			}
		});
		// Lets a long press on the grid raise the Rename/Delete menu built in onCreateContextMenu.
		registerForContextMenu(dgridView);
		checkDiskSpace();

		// Each downloads section stays visible only when its offline feature is enabled.
		if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "ENABLE_KC_OFFLINE")) {
			layout_ko_downloads.setVisibility(View.GONE);
		}
		if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "ENABLE_PDI_OFFLINE")) {
			layout_pdi_downloads.setVisibility(View.GONE);
		}
		newFolder_ko.setText(R.string.NEW_FOLDER);
		newFolder_ko.setTypeface(typeFace);
		return v;
	}

	/**
	 * Scans the directory in listing order and acts on the first file whose name matches any known
	 * type, then stops. Within one file, the tests run in this order: html, pdf, txt, doc, xls,
	 * ppt. Files matching none of them are skipped.
	 */
	private void checkDocument(String path) {
		String FileName = ".html";
		File FileMain = new File(path);
		File[] fList;
		fList = FileMain.listFiles();

		// The file name is appended to path with no separator added, so path must already end with
		// one; for example "/x/y/" plus "a.pdf" gives "/x/y/a.pdf".
		for (int i = 0; i < fList.length; i++) {
			// An HTML file opens KCOfflineWebViewActivty without extras rather than an external
			// viewer.
			if (fList[i].getName().contains(FileName)) {
				Intent intent_webview = new Intent(ChannelConnectActivity.getInstance(), KCOfflineWebViewActivty.class);
				startActivity(intent_webview);
				break;
			} else if (fList[i].getName().contains(".pdf")) {
				openFile(path + fList[i].getName(), ".pdf");
				break;
			} else if (fList[i].getName().contains(".txt")) {
				openFile(path + fList[i].getName(), ".txt");
				break;

			} else if (fList[i].getName().contains(".doc") || fList[i].getName().contains(".docx")) {
				openFile(path + fList[i].getName(), ".docx");
				break;

			} else if (fList[i].getName().contains(".xls") || fList[i].getName().contains(".xlsx")) {
				openFile(path + fList[i].getName(), ".xls");
				break;
			} else if (fList[i].getName().contains(".ppt") || fList[i].getName().contains(".pptx")) {
				openFile(path + fList[i].getName(), ".pptx");
				break;
			}
		}
	}

	/**
	 * Picks a MIME type by substring tests on the extension, in order, and lets the user choose a
	 * viewer. With the values checkDocument passes: ".docx" maps to msword, ".xls" to ms-excel,
	 * ".pptx" to powerpoint and ".txt" to text/plain.
	 */
	private void openFile(String path, String extension) {
		String extens = extension;
		Intent target = new Intent(Intent.ACTION_VIEW);
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		// The "doc" test comes first, so any extension containing "doc" is sent as a Word document
		// before the later tests run.
		if (extens.contains("doc")) {
			// Word document
			target.setDataAndType(uri, "application/msword");
		} else if (extens.contains("pdf")) {
			// PDF file
			target.setDataAndType(uri, "application/pdf");
		} else if (extens.contains("ppt")) {
			// Powerpoint file
			target.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (extens.contains("xls")) {
			// Excel file
			target.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (extens.contains("jpg") || extens.contains("png") || extens.contains("gif")) {
			// Image file
			target.setDataAndType(uri, "image/" + extens);
		} else if (extens.contains("txt") || extens.contains("log")) {
			// Text file
			target.setDataAndType(uri, "text/plain");
		} else if (extens.contains("3gp")) {
			// Video files
			target.setDataAndType(uri, "video/*");
		} else {
			target.setDataAndType(uri, "*/*");
		}
		// FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
		target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		Intent intent = Intent.createChooser(target, "Open File");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ChannelConnectActivity.getInstance(), "No application found to read", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the size of the KNOWLEDGE_CNTR download directory as used space and the free space of
	 * the data partition. Formatter turns the byte counts into readable strings such as "12 MB".
	 */
	private void checkDiskSpace() {
		String spaceAvailable = getAvailableMemory(ChannelConnectActivity.getInstance());
		long folderSize = FileUtils.getDirectorySize(CouchbaseHandler.getInstance().getDirectory("KNOWLEDGE_CNTR", getActivity()));
		String spaceUsedByKo = Formatter.formatFileSize(ChannelConnectActivity.getInstance(), folderSize);
		tv_total_size_ko.setText(spaceUsedByKo + " Used");
		tv_total_spacevailable.setText("Total space available: " + spaceAvailable + " Free");
		tv_total_size_ko.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the menu for grid folders; the grid is the only view registered for a context menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, R.id.rename_item, 0, "Rename");
		menu.add(0, R.id.delete_item, 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Defaults to true, so Rename or Delete counts as handled even when USE_COUCHDB is off and
		// nothing happens.
		boolean optionItemSelected = true;
		if (item.getItemId() == R.id.rename_item) {
			Log.i("ContextMenu", "Item 1a was chosen- Rename");
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
				showDialogForRename("Rename");

			}

		} else if (item.getItemId() == R.id.delete_item) {
			Log.i("ContextMenu", "Item 1b was chosen- Delete");
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
				deleteFolder();
			}
		} else
			optionItemSelected = super.onContextItemSelected(item);

		return optionItemSelected;
	}

	/**
	 * Packs selectedDoc's properties into the extras WebViewActivity reads, so selectedDoc must be
	 * non-null. Most keys are added only when the property exists, but CONTENT_TYPE is always
	 * present, defaulting to "".
	 */
	private Bundle getDocumentDetailsBundle() {
		Bundle bundle = new Bundle();
		String baseurl = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());
		// Stores the download status in preferences as a side effect, where other screens can read
		// it, rather than in the bundle.
		if (selectedDoc.getProperty("downloadStatus") != null) {
			CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "SELECTED_KO_STATUS",
					selectedDoc.getProperty("downloadStatus").toString());
		}

		String sb_type = "KO";
		if (selectedDoc.getProperty("accessURL") != null) {
			bundle.putString("ACCESS_URL", selectedDoc.getProperty("accessURL").toString());
		}
		if (selectedDoc.getProperty("title") != null) {
			bundle.putString("KC_RECORD_TITLE", selectedDoc.getProperty("title").toString());
		}
		if (selectedDoc.getProperty("contentType") != null) {
			bundle.putString("CONTENT_TYPE", selectedDoc.getProperty("contentType").toString());
		} else {
			bundle.putString("CONTENT_TYPE", "");
		}
		bundle.putString("SOURCE_TYPE", "OFFLINE");
		bundle.putString("KC_SB_TYPE", sb_type);
		if (baseurl != null) {
			bundle.putString("BASE_URL", baseurl);
		}
		if (selectedDoc.getProperty("id") != null) {
			String selected_id = selectedDoc.getProperty("id").toString().replace("/", "_");
			bundle.putString("SELECTED_RECORD_ID", selected_id);
		}

		if (selectedDoc.getProperty("content") != null) {
			bundle.putString("SUMMARY_TEXT", selectedDoc.getProperty("content").toString());
		}
		if (selectedDoc.getProperty("source") != null) {
			bundle.putString("RESULTS_DETAILS", selectedDoc.getProperty("source").toString());

		}

		bundle.putBoolean("IS_KO", true);
		bundle.putBoolean("IS_FROM_KO_OFFLINE", true);
		// WEBVIEW_TITLE is the title with HTML removed by Jsoup, plus an optional suffix. For
		// example, title "<b>Guide</b>" with addlTitle_string "v2" gives "Guide - v2". An empty
		// suffix adds nothing.
		if (selectedDoc.getProperty("title") != null) {
			String Addtional_title = "";
			if (selectedDoc.getProperty("addlTitle_string") != null && !selectedDoc.getProperty("addlTitle_string").toString().isEmpty()) {
				Addtional_title = " - " + selectedDoc.getProperty("addlTitle_string").toString();
			}
			String title = Jsoup.parse(selectedDoc.getProperty("title").toString()).text();
			bundle.putString("WEBVIEW_TITLE", title + Addtional_title);
		}
		return bundle;
	}

	/**
	 * Asks for confirmation, then deletes the folder named by selectedFolderName. A failed delete
	 * leaves the screen as it was, with no message.
	 */
	private void deleteFolder() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
		builder1.setMessage("Are you sure want to Delete ?");
		builder1.setCancelable(true);

		builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (CouchbaseHandler.getInstance().deleteFolder(getActivity(), selectedFolderName, kcDocumentsLists)) {
					System.out.println("deleted succussfully......");
					if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
						if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
							updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
						}
					}

				}

			}
		});
		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();

	}

	/**
	 * The argument is overwritten before use, so the lists bound are always freshly reloaded from
	 * the store. Both the grid and the expandable list get new adapters whichever one is showing,
	 * and disk usage is recalculated.
	 */
	private void updateAdapter(List<CDBOfflineDataModel> cdbOfflineDataModelList) {
		kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
		this.cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
		cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
		CDBGridAdapter = new OfflineDownloadsGridAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
		CDBExpandableListAdapter = new OfflineDownloadsExpandableListAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
		dgridView.setAdapter(CDBGridAdapter);
		offline_expndList.setAdapter(CDBExpandableListAdapter);
		checkDiskSpace();
	}

	/**
	 * Renames selectedFolderName to the trimmed input. Blank input shows an error and keeps the
	 * dialog open.
	 */
	private void showDialogForRename(String title) {
		final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
		dialog.setContentView(R.layout.dialog_offline);
		final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
		final TextView error_txt = (TextView) dialog.findViewById(R.id.error_text);
		et_brandname.setVisibility(View.VISIBLE);
		et_brandname.setHint("Please Enter a Name");
		error_txt.setVisibility(View.GONE);
		dialog.setTitle(title);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {
					boolean status = CouchbaseHandler.getInstance().renameFolder(selectedFolderName, et_brandname.getText().toString().toString().trim(),
							kcDocumentsLists);
					// The dialog closes before the result is checked, so a failed rename closes it
					// silently; on success only the grid is rebuilt.
					dialog.dismiss();
					if (status) {
						System.out.println("renamed succussfully......");
						kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
						cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
						CDBGridAdapter = new OfflineDownloadsGridAdapter(ChannelConnectActivity.getInstance(), cdbOfflineDataModelList, typeFace);
						dgridView.setAdapter(CDBGridAdapter);

					}
				} else {
					error_txt.setVisibility(View.VISIBLE);
					error_txt.setText("Folder name can not be Empty");
				}
			}
		});
		dialog.show();
	}

	/**
	 * Must run before anything else in onCreateView, because the listeners and visibility changes
	 * that follow use these view fields directly.
	 */
	private void initView(View view) {
		dgridView = (DynamicGridView) view.findViewById(R.id.dynamic_grid);
		offline_expndList = (ExpandableListView) view.findViewById(R.id.expand_list);
		tv_total_size_ko = (TextView) view.findViewById(R.id.tv_total_size_ko);
		tv_total_spacevailable = (TextView) view.findViewById(R.id.tv_total_spacevailable);
		offlineResultContainer = (LinearLayout) view.findViewById(R.id.offlineResultContainer);
		layout_ko_downloads = (LinearLayout) view.findViewById(R.id.layout_ko_downloads);
		layout_pdi_downloads = (LinearLayout) view.findViewById(R.id.layout_pdi_downloads);
		newFolder_ko = (TextView) view.findViewById(R.id.tv_newfolder_ko);
		tv_rearrange_ko = (TextView) view.findViewById(R.id.tv_rearrange_ko);
		no_records = (TextView) view.findViewById(R.id.no_records_found);

	}

	/**
	 * Item indices map to 0 Copy, 1 Delete and 2 Move. Copy and Move open the folder picker, while
	 * Delete asks for confirmation before removing selectedDoc.
	 */
	public void showOptionsDialog(final int childposition, final int groupPosition) {
		// setup the alert builder
		CharSequence[] temp = { "Copy", "Delete", "Move" };
		AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
		builder.setTitle("Pick an Action").setItems(temp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// The 'position' argument contains the index position
				// of the selected item
				if (position == 0) {
					showDialog("Select Any Folder to Paste.", "Copy");
				} else if (position == 2) {
					showDialog("Select Any Folder to Paste.", "Move");
				} else if (position == 1) {
					deleteDialog(childposition);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Removes selectedDoc from folderName using documentList. A non-null returned list counts as
	 * success and triggers a toast and a full refresh.
	 */
	private void deleteDialog(final int childposition) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
		builder1.setMessage("Are you sure want to Delete");
		builder1.setCancelable(true);

		builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				List<Document> list = CouchbaseHandler.getInstance().deleteDocument(getActivity(), selectedDoc, folderName, documentList);
				if (list != null) {
					Toast.makeText(ChannelConnectActivity.getInstance(), "Deleted Successfully", Toast.LENGTH_SHORT).show();

					if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
						if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
							updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
						}
					}
				}
			}
		});
		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	/**
	 * Both StatFs values are widened to long before multiplying, so large partitions do not
	 * overflow int. For example, 4096 × 1,000,000 gives 4,096,000,000 bytes.
	 */
	public String getAvailableMemory(Context context) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return Formatter.formatFileSize(context, availableBlocks * blockSize).toString();
	}

	/**
	 * Offers every folder of the SB except the current one as a paste target, plus a field for
	 * typing a new folder name. The action argument chooses copy or move.
	 */
	private void showDialog(final String title, final String action) {

		// When the store returns no documents, foldersList keeps whatever value an earlier call
		// left in it.
		List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
		if (offlineDocsList != null) {
			foldersList = new ArrayList<String>(CouchbaseHandler.getInstance().getFolders(offlineDocsList));
			if (foldersList != null) {
				for (int i = 0; i < foldersList.size(); i++) {
					// The match ignores case, and i-- re-examines the element that shifted into
					// the freed slot. For example, ["A","b","B"] with folderName "b" ends as
					// ["A"].
					if (foldersList.get(i).equalsIgnoreCase(folderName)) {
						foldersList.remove(i);
						i--;
					}
				}
			}
		}
		final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
		dialog.setContentView(R.layout.dialog_offline);
		final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
		final TextView error_txt = (TextView) dialog.findViewById(R.id.error_text);
		et_brandname.setVisibility(View.VISIBLE);
		et_brandname.setHint("Create new Folder");
		final ListView dialog_lv = (ListView) dialog.findViewById(R.id.dialog_listview);
		dialog_lv.setVisibility(View.VISIBLE);
		error_txt.setVisibility(View.GONE);
		OfflineDialogAdapter offlineDialogAdapter = new OfflineDialogAdapter(ChannelConnectActivity.getInstance(), foldersList);
		dialog_lv.setAdapter(offlineDialogAdapter);
		dialog.setTitle(title);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: blank name, then the same name as the source folder
				// (ignoring case), then a duplicate in the target folder. Each failure keeps the
				// dialog open with an error or info message.
				if (et_brandname.getText() != null && !et_brandname.getText().toString().trim().isEmpty()) {
					if (!et_brandname.getText().toString().trim().equalsIgnoreCase(folderName)) {
						if (action.equalsIgnoreCase("Copy")) {

							boolean isDocPresent = CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc,
									et_brandname.getText().toString().toString().trim());
							if (!isDocPresent) {
								// The dialog closes after any copy attempt once the duplicate
								// check passes, but the lists are refreshed only when the copy
								// succeeds.
								if (CouchbaseHandler.getInstance().copyDocument(selectedDoc, et_brandname.getText().toString().toString().trim())) {
									Toast.makeText(ChannelConnectActivity.getInstance(), "Copied Successfully", Toast.LENGTH_SHORT).show();
									if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
										if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
											updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
										}
									}
								}
								dialog.dismiss();
							} else {
								CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "title", "Info", "Document already exist in the Folder : ' "
										+ et_brandname.getText().toString().toString().trim() + " '", "ok");
							}
						} else if (action.equalsIgnoreCase("Move")) {
							boolean isDocPresent = CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc,
									et_brandname.getText().toString().toString().trim());
							if (!isDocPresent) {
								// moveDocument signals success with a non-null list, as
								// deleteDocument does.
								List<Document> list = CouchbaseHandler.getInstance().moveDocument(selectedDoc, folderName,
										et_brandname.getText().toString().trim(), documentList);
								if (list != null) {
									Toast.makeText(ChannelConnectActivity.getInstance(), "Moved Successfully", Toast.LENGTH_SHORT).show();
									if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null) {
										if (CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
											updateAdapter(CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)));
										}
									}
								}
								dialog.dismiss();
							} else {
								CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "Info", "Document already exist in the Folder : ' "
										+ et_brandname.getText().toString().toString().trim() + " '", "ok");
							}
						}
					} else {
						error_txt.setVisibility(View.VISIBLE);
						error_txt.setText("Please provide different folder name");
					}
				} else {
					error_txt.setVisibility(View.VISIBLE);
					error_txt.setText("Folder name can not be Empty");
				}
			}
		});
		// Captured as a final local so the anonymous listener can read it; tapping a folder only
		// fills the name field, and OK still has to be pressed.
		final List<String> finalFoldersList = foldersList;
		dialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_brandname.setText(finalFoldersList.get(position).toString().trim());
			}
		});

		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		String title = LocalizationHelper.getInstance().getLocaleString(
				ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Offline_Documents),
				ChannelConnectActivity.getInstance().getResources().getString(R.string.Offline_Documents));

		ChannelConnectActivity.getInstance().setTitle(title);

		// A new pull listener is registered on every resume. Its callback moves to the UI thread
		// before touching the adapters and rebuilds both views from the store.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
			CouchbaseHandler.getInstance().addPullListener(new CDBPullListener() {
				@Override
				public void onPull(Replication.ChangeEvent event) {
					System.out.println("sam database changed..");
					ChannelConnectActivity.getInstance().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (CouchbaseHandler.getInstance().getSBDocuments(selectedSBName) != null
									&& CouchbaseHandler.getInstance().getOfflineList(CouchbaseHandler.getInstance().getSBDocuments(selectedSBName)) != null) {
								kcDocumentsLists = CouchbaseHandler.getInstance().getSBDocuments(selectedSBName);
								OfflineDownloadsFragment.this.cdbOfflineDataModelList = CouchbaseHandler.getInstance().getOfflineList(kcDocumentsLists);
								updateAdapter(OfflineDownloadsFragment.this.cdbOfflineDataModelList);
								System.out.println("database updated");

							}

						}
					});

				}
			});
		}
	}

	/**
	 * Pairs with addPullListener in onResume, so replication changes stop refreshing this fragment
	 * once it is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CouchbaseHandler.getInstance().removePullListener();
	}
}
