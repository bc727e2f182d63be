/*
 * Shows the documents of one offline folder as a list, using the shared CDBOfflineDataHolder model
 * read when the view is created. Tapping a row puts that document back in the holder and opens the
 * offline web view activity. Long-pressing a row stores it as selectedDoc and lets the registered
 * context menu open; its Delete, Move and Copy items all act on that selectedDoc. Delete asks for
 * confirmation and calls CouchbaseHandler. Move and Copy open a folder picker where a target name
 * is typed or picked, checked, and then passed to the handler; after a delete or move the adapter
 * is rebuilt from the list the handler returns.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.webview.KCOfflineWebViewActivty;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.CDBOfflineChildListAdapter;
import com.selvimex.channelconnect.adapters.OfflineDialogAdapter;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBOfflineDataModel;
import com.selvimex.couchbase.CouchbaseHandler;

import java.util.List;

public class CDBOfflineChildListFragment extends Fragment{

	ListView offlineListView;
	TextView numrecords,txt_brandname;
	CDBOfflineChildListAdapter cdbOfflineChildListAdapter;
	List<Document> documentList;
	String folderName;
	/**
	 * Set only by the long-click listener, which runs before the context menu opens, so every
	 * context action works on the row that was last long-pressed.
	 */
	Document selectedDoc;
	/**
	 * Folder names from the shared model; showDialog removes the current folder from this list in
	 * place.
	 */
	List<String> foldersList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.downloads_ko_layout, container,
				false);
		initView(v);
		// The holder must already hold a model when this view is built, since its lists are used
		// at once.
		CDBOfflineDataModel cdbOfflineObject=CDBOfflineDataHolder.getInstance().getCDBOfflineObject();
		documentList=cdbOfflineObject.getDocumentList();
		folderName=cdbOfflineObject.getBrand();
		foldersList=cdbOfflineObject.getFoldersList();
		cdbOfflineChildListAdapter=new CDBOfflineChildListAdapter(getActivity(),documentList);
		offlineListView.setAdapter(cdbOfflineChildListAdapter);
		// The count shown here is refreshed only when a delete or move returns a new list.
		numrecords.setText("Records : "+documentList.size());
		txt_brandname.setText(folderName);
		registerForContextMenu(offlineListView);

		offlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped document goes to the next activity through the shared holder, not as
				// an intent extra.
				CDBOfflineDataHolder.getInstance().setDocumentObj(documentList.get(position));
				Intent intent_webview = new Intent(ChannelConnectActivity.getInstance(), KCOfflineWebViewActivty.class);
				startActivity(intent_webview);
			}
		});


		offlineListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedDoc=documentList.get(position);
				Log.e("selected doc id",selectedDoc.getProperty("id").toString());
				// Returning false leaves the long press unconsumed, so the context menu registered
				// on this list still opens after selectedDoc is set.
				return false;
			}
		});

		return v;
	}

	private void initView(View v) {
		offlineListView=(ListView)v.findViewById(R.id.kc_offline_listview);
		numrecords=(TextView)v.findViewById(R.id.txt_no_of_records);
		txt_brandname=(TextView)v.findViewById(R.id.txt_brandname);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// All three items use group 0 and order 0; onContextItemSelected tells them apart only by
		// their ids.
		menu.add(0, R.id.delete_item, 0, "Delete");
		menu.add(0, R.id.move_item,0,"Move");
		menu.add(0, R.id.copy_item,0,"Copy");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The second argument to showDialog selects the action; the dialog compares it to "Copy"
		// or "Move" case-insensitively.
		if(item.getItemId() == R.id.copy_item){
			showDialog("Select Any Folder to Paste.", "Copy");
		}else if (item.getItemId() == R.id.move_item){
			showDialog("Select Any Folder to Paste.", "Move");
		}else if(item.getItemId() == R.id.delete_item){
			deleteDialog();
		}else {
			// Ids this fragment does not add go to the superclass; handled ones return true so the
			// selection is not dispatched further.
			return super.onContextItemSelected(item);
		}
		return true;
	}


	private void deleteDialog(){

		AlertDialog.Builder builder1 = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
		builder1.setMessage("Are you sure want to Delete");
		builder1.setCancelable(true);

		builder1.setPositiveButton(
				"Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The handler receives the current list and folder. A null result skips
						// both the toast and the list refresh, so the row stays visible.
						List<Document> updatedDocumentList= CouchbaseHandler.getInstance().deleteDocument(getActivity(),selectedDoc,folderName,documentList);
						if(updatedDocumentList!=null){
							Toast.makeText(ChannelConnectActivity.getInstance(),"Deleted Successfully", Toast.LENGTH_SHORT).show();
							updateAdapter(updatedDocumentList);
						}
					}
				});

		builder1.setNegativeButton(
				"No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}


	/**
	 * Builds a new adapter instead of notifying the old one; a null list leaves the view
	 * unchanged.
	 */
	private void updateAdapter(List<Document> updatedDocumentList){
		if(updatedDocumentList!=null){
			cdbOfflineChildListAdapter=new CDBOfflineChildListAdapter(getActivity(),updatedDocumentList);
			offlineListView.setAdapter(cdbOfflineChildListAdapter);
			numrecords.setText("Records : "+updatedDocumentList.size());
		}

	}

	private void showDialog(String alertmsg,final String action){

		// Removes the current folder so it cannot be chosen as the target. The i-- after a removal
		// re-checks the element that shifted into slot i, so with folderName "A" the list
		// ["A","a","B"] becomes ["B"]. The shared list is edited, so the folder stays removed for
		// later dialogs too.
		for(int i=0;i<foldersList.size();i++){
			if(foldersList.get(i).equalsIgnoreCase(folderName)){
				foldersList.remove(i);
				i--;
			}
		}

		//custom dialog
		final Dialog dialog = new Dialog(ChannelConnectActivity.getInstance());
		dialog.setContentView(R.layout.dialog_offline);

		final EditText et_brandname=(EditText)dialog.findViewById(R.id.et_brandname);
		final TextView error_txt =(TextView)dialog.findViewById(R.id.error_text);

		et_brandname.setVisibility(View.VISIBLE);
		et_brandname.setHint("Create new Folder");

		final ListView dialog_lv =(ListView)dialog.findViewById(R.id.dialog_listview);
		dialog_lv.setVisibility(View.VISIBLE);
		error_txt.setVisibility(View.GONE);

		OfflineDialogAdapter offlineDialogAdapter=new OfflineDialogAdapter(ChannelConnectActivity.getInstance(),foldersList);
		dialog_lv.setAdapter(offlineDialogAdapter);

		dialog.setTitle(alertmsg);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		// if cancel button is clicked, close the custom dialog
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		ok.setVisibility(View.VISIBLE);
		// if ok button is clicked, validate the folder name and copy or move the selected document
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The name is trimmed before the check, so an empty or whitespace-only entry shows
				// the error and keeps the dialog open.
				if(et_brandname.getText()!=null && !et_brandname.getText().toString().trim().isEmpty()){

					// The same-folder check ignores case, so "brand" is rejected when the current
					// folder is "Brand".
					if (!et_brandname.getText().toString().trim().equalsIgnoreCase(folderName)) {
						if(action.equalsIgnoreCase("Copy")){
							// The target folder is checked before copying; if the document is
							// already there, an info dialog opens and the picker stays open for
							// another name.
							boolean isDocPresent= CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc,et_brandname.getText().toString().toString().trim());
							if(!isDocPresent){
							if(CouchbaseHandler.getInstance().copyDocument(selectedDoc,et_brandname.getText().toString().toString().trim())){
								Toast.makeText(ChannelConnectActivity.getInstance(),"Copied Successfully", Toast.LENGTH_SHORT).show();
							}
							// The picker closes after every copy attempt, but the toast only
							// appears when copyDocument returns true.
							dialog.dismiss();
							}else{
								CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "title","Info", "Document already exist in the Folder : ' "+et_brandname.getText().toString().toString().trim()+" '", "ok");
							}
						}else if(action.equalsIgnoreCase("Move")){
							boolean isDocPresent= CouchbaseHandler.getInstance().isDocumentPresentInFolder(selectedDoc,et_brandname.getText().toString().toString().trim());
							if(!isDocPresent){
							// The source folder and current list go to moveDocument; a non-null
							// result means success and replaces the adapter, while null only
							// closes the dialog.
							List<Document> updatedDocumentList=CouchbaseHandler.getInstance().moveDocument(selectedDoc,folderName,et_brandname.getText().toString().trim(),documentList);
							if(updatedDocumentList!=null){
								cdbOfflineChildListAdapter=new CDBOfflineChildListAdapter(getActivity(),updatedDocumentList);
								offlineListView.setAdapter(cdbOfflineChildListAdapter);
								Toast.makeText(ChannelConnectActivity.getInstance(),"Moved Successfully", Toast.LENGTH_SHORT).show();
								numrecords.setText("Records : "+documentList.size());
							}
							dialog.dismiss();
							}else{
								CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "","Info", "Document already exist in the Folder : ' "+et_brandname.getText().toString().toString().trim()+" '", "ok");
							}
						}
					} else {
						error_txt.setVisibility(View.VISIBLE);
						error_txt.setText("Please provide different folder name");
					}
				}else{
					error_txt.setVisibility(View.VISIBLE);
					error_txt.setText("Folder name can not be Empty");
				}

			}
		});

		// Picking a row only fills the name field; the copy or move still runs only when OK is
		// pressed.
		final List<String> finalFoldersList = foldersList;
		dialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_brandname.setText(finalFoldersList.get(position).toString().trim());
			}
		});

		dialog.show();

	}



}
