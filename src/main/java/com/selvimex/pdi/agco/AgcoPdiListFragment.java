/*
 * Shows a paged list of inspection forms under two tabs, the user's own and the branch's, chosen
 * by mRequest ("MY_PDI" or "MY_BRANCH_PDI") and mirrored into the static InspectionSpecs flags and
 * ApplicationContext.formCategory. Tab clicks, the search box and scrolling to the end of the list
 * all reset or advance mPdiPageIndex and call get_data; the rows that come back land in mPdiList,
 * and gotoAdapter binds them to an AgcoPdiListAdapter. Tapping a row opens its details, sometimes
 * after a cellular-data prompt or an offline download. A long press starts a contextual action
 * mode whose delete fetches the form and posts it back with status Deleted. For dealer users,
 * onResume fetches related dealer codes so that getAdditionalAttributes can filter the branch tab
 * by them.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.TabListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.SavedSearchFragment;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SavedSearchAsyncTaskPost;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgcoPdiListFragment extends PdiListFragment implements AbsListView.OnScrollListener {
    /**
     * Row position picked by a long press for deletion, or -1 when none is pending. It is static,
     * so it outlives any single instance, which is why onDestroy resets it.
     */
    public static int mDeletePosition = -1;
    
    public MenuItem myPdi;
    public MenuItem myBranchPdi;
    public ListView myPdiList;
    private TextView myPditTxt;
    private TextView myBranchPdiTxt;
    private LinearLayout myPdiTab;
    private LinearLayout myBranchPdiTab;
    private LinearLayout layoutTabs;
    private TextView noResultsTxt;
    private TextView txt_select_from;
    private TextView save_search;
	/**
	 * Rebuilt on every gotoAdapter call and null until the first list is bound, so callers check
	 * it before notifying.
	 */
	private AgcoPdiListAdapter adapter;
    public AlertDialog alertDialog;
	/**
	 * Dealer codes returned by getDealersInfo. setDealers appends to this array and derives
	 * dealersString, the comma-separated requestor filter used on the branch tab.
	 */
	private JSONArray dealersList = new JSONArray();
	String dealersString = "";
	/**
	 * Selected tab, either MY_PDI or MY_BRANCH_PDI. changeHeader, setHeader and
	 * getAdditionalAttributes all branch on it, and AgcoLandingFragment.SELECTED_TAB overrides it
	 * whenever that value is non-empty.
	 */
	public String mRequest = "MY_PDI";
	private ViewSwitcher mSwitcher = null; 
	/**
	 * Per-row status aligned with mPdiList positions. gotoAdapter reallocates it to the list size
	 * with null entries and setItemStatus fills them, so a position beyond the array throws.
	 */
	protected String[] itemStatus;
	protected String search_value = "";
	protected EditText et_search;
	private ImageView txtSearch;
	/**
	 * First visible row recorded when the end of the list was last reached. onScroll compares
	 * against it to tell a real downward scroll from a repeated callback.
	 */
	int prevVisibleItem ;
	/**
	 * Delete action mode currently shown, or null. A long press refuses to start a second one
	 * while this is set.
	 */
	private ActionMode mActionMode = null;
	private ActionMode pdiActionMode;
	/**
	 * Row painted red by the long press; it is set back to white when the action mode ends or the
	 * delete is declined.
	 */
	private View selectedView; 
	
	/**
	 * Refreshes the list rows when the search-sync-complete broadcast arrives. Any exception, such
	 * as one from a null action or a null adapter, is swallowed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.selvimex.pdi.search_sync_complete_intent")) {
                    adapter.notifyDataSetChanged();
                }
            } catch (final Exception e) {
                
            }
        }
    };
	
	@Override
	public String getItemStatus(int pos) {
		return itemStatus[pos];
	}
	
	@Override
	public void setItemStatus(String itemStatus,int pos) {
		this.itemStatus[pos] = itemStatus;
	}
	
	
	/**
	 * Inflates the two-tab layout and wires the tab, search, saved-search, row-click and
	 * long-press listeners. It then calls loadScreen, which either loads data or shows the offline
	 * dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	    super.onCreateView(inflater, container, savedInstanceState);
        // Keeps this fragment instance, and with it mPdiList and the paging fields, across
        // activity re-creation.
        setRetainInstance(true);
		setBrandingToPdiList();
		
		View v = inflater.inflate(R.layout.agco_pdi_branchpdi_layout, container, false);
		// A tab chosen on the landing screen takes precedence over the default MY_PDI.
		if (!AgcoLandingFragment.SELECTED_TAB.equals(""))
			mRequest = AgcoLandingFragment.SELECTED_TAB;
		et_search = (EditText)v.findViewById(R.id.et_searchview);
		txtSearch = (ImageView)v.findViewById(R.id.search_image1);
		 txt_select_from = (TextView)v.findViewById(R.id.txt_select_from);
		 save_search = (TextView)v.findViewById(R.id.saved_search);
		 myPditTxt = (TextView)v.findViewById(R.id.myPditTxt);
		 myBranchPdiTxt = (TextView)v.findViewById(R.id.myBranchPdiTxt);
		 layoutTabs = (LinearLayout)v.findViewById(R.id.layoutTabs);
		 searchLayout = (LinearLayout)v.findViewById(R.id.searchLayout);
		 hiddenLayout = (LinearLayout)v.findViewById(R.id.hiddenLayout);
		 MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		noResultsTxt = (TextView)v.findViewById(R.id.noResultsFoundTxt);
		myPdiList = (ListView)v.findViewById(R.id.myPdiList);
		myPdiTab = (LinearLayout)v.findViewById(R.id.myPdiTab);
		myBranchPdiTab = (LinearLayout)v.findViewById(R.id.myBranchPdiTab);
		
		myPdiTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMyPDI();
			}
		});
		
		myBranchPdiTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMyBranchPDI();
			}
		});
		// This fragment is its own scroll listener, so onScroll drives paging.
		myPdiList.setOnScrollListener(this);
		
		save_search.setOnClickListener(new View.OnClickListener(){
		      @Override
		      public void onClick(View v) {
		    	  // The saved-search request runs on the parallel thread pool rather than on the
		    	  // serial AsyncTask executor.
		    	  new SavedSearchAsyncTaskPost(MainActivity.getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);  
		      }
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
		        // A keyboard search starts a fresh result set: the list is replaced, paging
		        // restarts at page 1, and the typed text becomes the key passed to get_data.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
		        	mPdiList = null;
					if (mPdiList == null) {
						mPdiList = new ArrayList<HomeList>();
					}
					mPdiPageIndex = 1;
					search_value  = v.getText().toString();
					get_data(search_value,mPdiPageIndex,mResultDef);
		            handled = false;
		        }
		       return handled;
			}
		});

		myPdiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(final AdapterView<?> parent, View view, 
		        final int position, long id) {
				
				// In saved-search mode the rows are UserTemplate objects, so a tap opens the
				// chosen search with its id and report name instead of an inspection.
				if (flag_savedsearch){
						UserTemplate item_selected = (UserTemplate) parent.getItemAtPosition(position);
						String item_id = item_selected.getId();
						String report = item_selected.getReportName();
						Bundle bundle = new Bundle();
						bundle.putString("search_id",item_id);
						bundle.putString("report",report);
				    	SavedSearchFragment newFragment = getSavedSearchFragment();
				    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
				       }
				else
				{
					// Rows whose status is Deleted are not opened. This check relies on itemStatus
					// having a non-null entry for the tapped position.
					if (!getItemStatus(position).equals("Deleted")) {

						// Tapping a row while a delete is pending cancels the delete action mode
						// first.
						if (mDeletePosition >= 0 && mActionMode!=null) {
							mActionMode.finish();
						}

						setItem_selected((HomeList) parent.getItemAtPosition(position));
						// When cellular usage needs confirmation, the user decides whether to use
						// mobile data before anything is fetched.
						if(NetworkDetector.isCellularNetworkNotificationRequired()){
							final AlertDialog alertDialog;
							alertDialog = new AlertDialog.Builder(getActivity()).create();
							LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
							alertDialog.setTitle(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
							alertDialog.setMessage(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),getActivity().getResources().getString(R.string.MESG_CELLULAR2)));

							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
									tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES),getActivity().getResources().getString(R.string.yes)),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

													// On Yes, a form that is stored locally but not yet
													// synced is uploaded with syncAll, flagging that
													// mobile data was already accepted. Otherwise
													// cellular downloads are allowed and getDetails runs
													// for the re-selected row.
													if(MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected()))!=null && !MainActivity.getMainActivityInstance().getSyncedForm(getFormMasterId(item_selected))){

														InspectionForm[] form= MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected()));
														MainActivity.is3GAlreadyAccepted=true;
														SyncHelper.syncAll(MainActivity.getInstance(),form,"search_screen");

													}else {

														MainActivity.isDownloadOKWithCellular=true;
														setItem_selected((HomeList) parent.getItemAtPosition(position));
														getDetails(getItem_selected());
													}
										}
									});

							alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
									tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),getActivity().getResources().getString(R.string.no)),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											// On No, cellular downloads are refused. A form not
											// stored locally is passed to saveForOffline with no
											// follow-up command and remembered as the selected
											// item; a stored form is opened through getDetails.
											MainActivity.isDownloadOKWithCellular = false;
											if(MainActivity.getMainActivityInstance().getForm(getFormMasterId(getItem_selected())) == null ) {

												saveForOffline(position,null);
												PdiListFragment.setSelectedItem(getItem_selected());
											}else{

												getDetails(getItem_selected());
											}
											alertDialog.dismiss();
										}
									});
							alertDialog.show();
						}else{

							if(NetworkDetector.isCellularNetworkNotificationRequired()){
								MainActivity.isDownloadOKWithCellular=false;
							}


							// No cellular prompt is needed here, so getDetails runs straight away.
							getDetails(getItem_selected());
						}


					}else {
						Toast.makeText(MainActivity.getInstance(), "Form is deleted, You can't view it", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		myPdiList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on another row first ends the pending delete.
				if (mDeletePosition >= 0 && mActionMode!=null) {
					mActionMode.finish();
				}
				// While an action mode is still active, the long press is not consumed. Otherwise
				// the row is highlighted, the delete mode starts, and its position is kept for
				// deleteCurrentItem.
				if (mActionMode!=null) {
					return false;
				}else {
					view.setBackgroundColor(Color.RED);
					selectedView = view;
					mActionMode = MainActivity.getInstance().startActionMode(mActionModeCallback);
					mDeletePosition = position;
					return true;
				}


			}
		});
		
		loadScreen();
		
		return v;
	}
	
	/**
	 * Contextual menu shown during a long-press delete. Only the delete item is handled, and
	 * ending the mode always clears the highlighted row and the stored position.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed; nothing is updated after
			// creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean isDeleted = false;
			switch (item.getItemId()) {

			case R.id.delete:
				confirmDelete(mode);
				isDeleted = true;
				break;

			default:
				break;
			}
			// Returns true only for delete, so other items fall through to default handling.
			return isDeleted;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The position is cleared here so a stale row cannot be deleted later; this is why
			// confirmDelete deletes before it finishes the mode.
			mDeletePosition = -1;
			if(selectedView!=null)
				selectedView.setBackgroundColor(Color.WHITE);
			
			// The adapter is refreshed so the rows are redrawn once the mode ends.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			mActionMode = null;
		}

	};
	
	/**
	 * Asks the user to confirm deleting the long-pressed row. Each text comes from
	 * LocalizationHelper when it has a value and from resource strings otherwise.
	 */
	public void confirmDelete(final ActionMode mode) {

		
		String strDeleteConfirmation = getResources().getString(R.string.dialog_confirm_delete);
		String strYes = getResources().getString(R.string.yes);
		String strNo = getResources().getString(R.string.no);
		
		if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation))!=null)
			strDeleteConfirmation = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Delete_Confirmation));
		
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES))!=null)
			strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES));
		
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO))!=null)
			strNo = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO));
		
		
		AlertDialog.Builder alertDeleteBuilder = new AlertDialog.Builder(
				MainActivity.getInstance());
		alertDeleteBuilder
				.setMessage(strDeleteConfirmation);
		alertDeleteBuilder.setPositiveButton(strYes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						// deleteCurrentItem must run before mode.finish, because
						// onDestroyActionMode resets mDeletePosition to -1 and the delete would
						// then find no row.
						deleteCurrentItem();
						mode.finish();
					}
				});
		alertDeleteBuilder.setNegativeButton(strNo,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						// Declining ends the mode and clears both the highlight and the stored
						// position.
						mode.finish();
						if(selectedView!=null) {
                            selectedView.setBackgroundColor(Color.WHITE);
                        }
						mDeletePosition = -1;
					}
				});
		AlertDialog alertDialog = alertDeleteBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Stores a downloaded form for offline use. It saves the categories, the form itself, the meta
	 * block of the response keyed by the first form's id, and then the offline data, so
	 * formDefDataObject must hold at least one form.
	 */
	@Override
	public void downloadFormData(String jsonString,
			InspectionForm[] formDefDataObject) {

		getAgcoCategories();
		MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);

		Meta meta = null;
		try {

			// Only the meta object of the response is parsed. A malformed response is logged and
			// leaves meta null, and that null is still passed to saveMetaToDB.
			meta = (new Gson()).fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}

		MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());

		SyncHelper.downloadDataForOffline(formDefDataObject,"download_type");

		// The downloads list is reloaded from the activity so the adapter reflects the newly saved
		// form. Nothing is notified when the list is empty or no adapter exists yet.
		mDownloadList = MainActivity.getMainActivityInstance().getForms();
		if (mDownloadList.size() > 0 && adapter!= null) {
			
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting the static position keeps a later instance from inheriting a pending delete.
		mDeletePosition = -1;
	}
	
	/**
	 * Marks the form at mDeletePosition as Deleted by fetching its full definition and posting it
	 * back. The position is checked against mPdiList and is cleared afterwards in every case.
	 */
	private void deleteCurrentItem() {
		
		if (mDeletePosition >= 0) {
			// The position must fall inside the list; for example, position 4 needs at least 5
			// items.
			if (mPdiList != null && mPdiList.size() >= (mDeletePosition+1)) {
				HomeList item_selected = mPdiList.get(mDeletePosition);
		
				String item_id = "";
				if	(item_selected != null){
					// There is no break, so the last master_Id attribute wins; if none exists, the
					// id stays empty.
					for(int i=0;i<item_selected.getAttributes().length;i++){
						if(item_selected.getAttributes()[i].getName().equals("master_Id")){
							item_id=item_selected.getAttributes()[i].getValue();
						}
					}
					

					// isDelete makes handleDeviceBlockForPdiList show the server message instead
					// of the no-results view if this request fails.
					isDelete = true;
					// Without internet nothing is sent, and only the position reset below happens.
					if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){
						new PdiDetailsAsyncTaskPost(MainActivity.getInstance(),item_id,"download_type"){
					
						@Override
						public void onPostExecute(String jsonString) {
							if (checkForSuccess()) {
								{
									Log.e("onPostExecute", "onPostExecute method");
									try{ 

										progress.dismiss();
										InspectionForm[] formDefDataObject = null;
										// Only the first returned form is set to Deleted,
										// serialized with Gson and saved through
										// SaveFormDefinitionAsyncTaskPost.
										formDefDataObject = (new Gson()).fromJson(new JSONObject(mReturnString).get("items").toString(), InspectionForm[].class);
										formDefDataObject[0].setInspectionStatus("Deleted");
										String inspectionFormStr = new Gson().toJson(formDefDataObject[0]);
										new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(),inspectionFormStr,0).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				
									}catch(Exception e1){
										Log.e("onPostExecute", String.valueOf(e1.getMessage()), e1);
										MizeUtil.showDialog(MainActivity.getInstance(), e1.toString());
									}                    				
								}

							}else{
								// On failure, the response goes to handleDeviceBlockForPdiList,
								// which chooses the message; the progress dialog is closed in
								// every case.
								try{
									if (mReturnString!=null){
										Meta meta = null;
										meta = (new Gson()).fromJson(mReturnString, Meta.class);
									
										handleDeviceBlockForPdiList(mReturnString);
								
									}
								}catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if(progress.isShowing()){
										progress.dismiss();
									}
								}
					
							}
				

						}
					}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
					}
				}

			}
			mDeletePosition = -1;
		}
		
	}
	
	/**
	 * Switches to the branch tab. The global flags, paging, focus and any pending delete are reset
	 * before handleTabClick reloads the list.
	 */
	public void loadMyBranchPDI() {
		InspectionSpecs.MY_PDI = false;
		InspectionSpecs.MY_BRANCH_PDI = true;
		mPdiPageIndex = 1;
		mFocusedIndex = 0;
		if (mActionMode!=null) {
			mActionMode.finish();
		}
		mDeletePosition = -1;
		
		// Advanced inspection keeps its own category here; getEntity later refines it per tab.
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
			ApplicationContext.formCategory = "AdvancedInspection";
		}else{
			ApplicationContext.formCategory = "MyBranchPDI";
		}
		handleTabClick("MY_BRANCH_PDI");
	}
	
	/**
	 * Works like loadMyBranchPDI but for the user's own tab, using PDI as the category outside
	 * advanced inspection.
	 */
	public void loadMyPDI() {
		
		InspectionSpecs.MY_PDI = true;
		InspectionSpecs.MY_BRANCH_PDI = false;
		mPdiPageIndex = 1;
		mFocusedIndex = 0;
		if (mActionMode!=null ) {
			mActionMode.finish();
		}
		mDeletePosition = -1;
		
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
			ApplicationContext.formCategory = "AdvancedInspection";
		}else{
			ApplicationContext.formCategory = "PDI";
		}
		handleTabClick("MY_PDI");
	}

	/**
	 * Derives the form category from the source and the static tab flags, stores it and returns
	 * it. If neither flag is set, the current ApplicationContext.formCategory is returned
	 * unchanged. For the advanced branch tab this yields MyAdvancedBranchPDI, replacing the
	 * AdvancedInspection value that loadMyBranchPDI set.
	 */
	@Override
	public String getEntity() {

		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){

			if (InspectionSpecs.MY_PDI) {
				ApplicationContext.formCategory = "AdvancedInspection";
			}else if (InspectionSpecs.MY_BRANCH_PDI) {
				ApplicationContext.formCategory = "MyAdvancedBranchPDI";
			}
		}else{

			if (InspectionSpecs.MY_PDI) {
				ApplicationContext.formCategory = "PDI";
			}else if (InspectionSpecs.MY_BRANCH_PDI) {
				ApplicationContext.formCategory = "MyBranchPDI";
			}
		}

		return ApplicationContext.formCategory;
	}
	
	/**
	 * Collects five attributes from the row by name, with the last match winning and missing ones
	 * left null. It stores the status on the activity and opens the expandable detail screen with
	 * these values.
	 */
	public void goToDetails(HomeList item_selected) {
		
		String item_id = null,item_status_name = null,item_status = null,master_UpdatedDate = null,master_InspectionCode = null;
		for(int i=0;i<item_selected.getAttributes().length;i++){
			if(item_selected.getAttributes()[i].getName().equals("master_Id")){
				item_id=item_selected.getAttributes()[i].getValue();
			}
			if(item_selected.getAttributes()[i].getName().equals("master_InspectionStatusName")){
				item_status_name=item_selected.getAttributes()[i].getValue();
			}
			if(item_selected.getAttributes()[i].getName().equals("master_InspectionStatus")){
				item_status=item_selected.getAttributes()[i].getValue();
			}
			if(item_selected.getAttributes()[i].getName().equals("master_UpdatedDate")){
				master_UpdatedDate=item_selected.getAttributes()[i].getValue();
			}
			if(item_selected.getAttributes()[i].getName().equals("master_InspectionCode")){
				master_InspectionCode=item_selected.getAttributes()[i].getValue();
			}
		}
		
		Bundle bundle = new Bundle();
    	bundle.putString("product_id",item_id);
    	bundle.putString("item_status",item_status);
    	bundle.putString("item_status_name",item_status_name);
    	bundle.putString("screenName", mScreenName);
  	  	bundle.putString("master_UpdatedDate",master_UpdatedDate);
  	  	bundle.putString("master_InspectionCode",master_InspectionCode);
  		MainActivity.getMainActivityInstance().setFormStatus(item_status);
  		MainActivity.getMainActivityInstance().setFormStatusName(item_status_name);
  		ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
		
	}
	
	/**
	 * Loads data when online. Offline, it shows a non-cancelable dialog whose only button returns
	 * to the landing screen, so the list is not loaded.
	 */
	private void loadScreen() {
		// Any earlier dialog from this fragment is closed first so it does not stay behind the new
		// one.
		if (alertDialog != null)
			alertDialog.dismiss();
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			if (alertDialog != null)
				alertDialog.dismiss();
			loadData();
		} else {
			
			alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create(); 
			
			String strYes = getResources().getString(R.string.Label_OK);
			
			// Localized texts are used only when they are non-null and non-empty; otherwise the
			// resource strings apply.
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK))!=null && 
					!LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)).equals(""))
			{
				strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK));
			}
			
			alertDialog.setTitle("Info"); 
			alertDialog.setCancelable(false);
			
			if (LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn))!=null && 
					!LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals(""))
			{
				alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
			}else {
				alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
			}
			
			
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					alertDialog.dismiss();
					// Standard navigation mode removes the action bar tabs before the landing
					// fragment is shown.
					MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					AgcoLandingFragment newFragment = new AgcoLandingFragment();
			    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
				}
			});
			
			alertDialog.show(); 
			
		}
	}

	/**
	 * Starts the chosen tab from an empty list with no search key, passing page index 0 to
	 * get_data.
	 */
	public void handleTabClick(String request) {
		mPdiList = null;
		if (mPdiList == null) {
			mPdiList = new ArrayList<HomeList>();
		}
		mRequest = "";
		mRequest = request;
		get_data("", 0, mResultDef);
	}
	@Override
	public void loadData() {
		 // Does nothing unless the LOGGEDIN preference is true.
		 SharedPreferences userPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	        boolean loggedin = userPref.getBoolean("LOGGEDIN", false);
	        
	        if (loggedin) {

				// Saved-search mode shows its own list. A cached list is redisplayed without a
				// request unless a new form was created, in which case the list is fetched again.
				if (flag_savedsearch){
					displaySavedSearchList();
				}else	if (mPdiList != null && !NewInspectionFormFragment.isNewFormCreated) {
					displayPDIList();
				}
				else{
	            // The new-form flag is consumed here, so the next visit can reuse the cached list.
	            NewInspectionFormFragment.isNewFormCreated = false;
	            String jsonString = MainActivity.getMainActivityInstance().getPreference("RESULT_DEFN");
	            
				// Without a stored RESULT_DEFN, the search attributes are requested instead.
				// Otherwise the first parsed item's result attributes drive get_data with the
				// current key and page, so the stored array must not be empty.
				if (jsonString == null || jsonString.equals("")) {
					getSearchAttributes();
				} else {
					SavedSearchDetailItem[] searchAttributes = null;
					searchAttributes = (new Gson()).fromJson(jsonString,
							SavedSearchDetailItem[].class);
					SearchEntityDefn definition = searchAttributes[0]
							.getSearchEntityDefn();
					if (definition != null) {
						get_data(mSearckKey, mPdiPageIndex, definition.getResultAttributes());
					}
				}
	          }
	        }
	}
	
	/**
	 * Binds mPdiList to a fresh adapter and restores the scroll position. A null list triggers
	 * loadData instead.
	 */
	@Override
	public void gotoAdapter() {
		if (mPdiList != null) {
				changeHeader();
				setHeader();
				// Reallocated on every bind, so earlier statuses are dropped and the array length
				// always matches the list.
				itemStatus = new String[mPdiList.size()];
				adapter = new AgcoPdiListAdapter(
						MainActivity.getInstance(), mPdiList,mLabels,
						this,mzHomeListBrandProperties);
				myPdiList.setAdapter(adapter);
				myPdiList.setVisibility(View.VISIBLE);
				layoutTabs.setVisibility(View.VISIBLE);
				noResultsTxt.setVisibility(View.GONE);
				// With 10 or more rows, the list scrolls near the start of the last page of ten.
				// For example, with 20 rows mFocusedIndex becomes 10 and the selection 8, two rows
				// above it. Shorter lists use the stored mFocusedIndex, which is 0 after a tab
				// switch.
				if (mPdiList.size() >= 10) {
					mFocusedIndex = mPdiList.size()-10;
					myPdiList.setSelection(mFocusedIndex-2);
				}else
					myPdiList.setSelection(mFocusedIndex);
		} else if (mPdiList == null) {
			loadData();
		}
	}

	/**
	 * Refreshes the tab highlight and the title, then swaps the list for the no-results text; the
	 * response string is not read.
	 */
	@Override
	public void displayNoResults(String jsonResponse) {
		
		changeHeader();
			
			setHeader();
		myPdiList.setVisibility(View.GONE);
		noResultsTxt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Highlights the selected tab with a gray fill and white text and gives the other tab its
	 * rounded-corner drawable and gray text. Any other mRequest leaves the tabs as they are.
	 */
	private void changeHeader() {
		if (mRequest.equals("MY_PDI")) {
			layoutTabs.setVisibility(View.VISIBLE);
			
			myPdiTab.setBackgroundColor(getResources().getColor(R.color.gray));
			myPditTxt.setTextColor(getResources().getColor(R.color.white));
			myBranchPdiTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.pdi_list_right_corners));
			myBranchPdiTxt.setTextColor(getResources().getColor(R.color.gray));
		} else if (mRequest.equals("MY_BRANCH_PDI")) {
			layoutTabs.setVisibility(View.VISIBLE);
			
			myPdiTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.pdi_list_left_corners));
			myPditTxt.setTextColor(getResources().getColor(R.color.gray));
			myBranchPdiTab.setBackgroundColor(getResources().getColor(R.color.gray));
			myBranchPdiTxt.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Re-syncs shared state with this fragment on every return: the tab flags, the New action, the
	 * dealer codes, the tab choice, the title and the tab labels.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.getMainActivityInstance().tempSerialNumber = null;
        // Any mRequest other than MY_PDI is treated as the branch tab here.
        if (TabListener.MY_PDI) {
        	if (mRequest.equals("MY_PDI")) {
        		InspectionSpecs.MY_PDI = true;
        		InspectionSpecs.MY_BRANCH_PDI = false;
        	}else {
        		InspectionSpecs.MY_BRANCH_PDI = true;
        		InspectionSpecs.MY_PDI = false;
        	}
        }
        
        
        
		// Users whose TYPECODE contains admin get no New action and no options menu. The
		// preference must not be null, because it is lowercased directly.
		if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin")) {
			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
			setHasOptionsMenu(false);
		} else {
			MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
			setHasOptionsMenu(true);
		}
		MainActivity.getInstance().invalidateOptionsMenu();
		// Dealer codes are fetched only for dealer users with a connection; they feed the branch
		// filter in getAdditionalAttributes.
		if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer") && MainActivity.getMainActivityInstance().connectedToInternet()) {
			getDealersInfo();
		}
		if (!AgcoLandingFragment.SELECTED_TAB.equals(""))
			mRequest = AgcoLandingFragment.SELECTED_TAB;
		setHeader();
		displayLocalizationLabels();
	}
	
	/**
	 * The menu is cleared first, so the New action is the only item this fragment can add, and
	 * only when New is enabled and sync-all is not. Its label is localized when available, and
	 * tapping it opens a new inspection form.
	 */
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (MainActivity.getMainActivityInstance().fields.mShowNewAction && !MainActivity.getMainActivityInstance().fields.mShowSyncAllAction) {
			MainActivity.getInstance().getMenuInflater().inflate(R.menu.agco_new_menu, menu);
			View v = menu.findItem(R.id.newItem).getActionView();
			TextView buttonSave = (TextView) v.findViewById(R.id.textViewNew);
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New))!=null) {
                buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New)));
            }
			buttonSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
					MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
				}
			});
        }else if (!MainActivity.getMainActivityInstance().fields.mShowSyncAllAction) {
    		menu.clear();
    	}
    }

	
	/**
	 * Advanced inspection uses the androidutils helper with resource fallbacks. Otherwise each tab
	 * keeps its layout text unless a localized label exists.
	 */
	private void displayLocalizationLabels() {
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
			myPditTxt.setText( com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_My_Adv_Insp), getString(R.string.my_adv_insp)));
			myBranchPdiTxt.setText( com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_My_Adv_Branch_Insp), getString(R.string.my_adv_branch_insp)));

		}else {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)) != null) {
                myPditTxt.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)));
            }

            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)) != null) {
                myBranchPdiTxt.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)));
            }
        }
	}

	/**
	 * Posts the user's code and type code to look up related locations. Only a successful response
	 * is handled here, passing its JSON to setDealers; nothing is done offline or on failure.
	 */
	private void getDealersInfo() {
		String typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		String code = MainActivity.getMainActivityInstance().getPreference("CODE");
		Bundle bundle = new Bundle();
    	bundle.putString("code",code);
    	bundle.putString("typeCode",typeCode);
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
		new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(),bundle){
	        
	        @Override
	        public void onPostExecute(String jsonString) {
	        	   String mReturnString = this.mReturnString;
	            if (checkForSuccess()) {	
	            	progress.dismiss();
	            	MainActivity.isTryAgainPressed = false;
	            	setDealers(mReturnString);
	            }
	        }                    
	    }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}
	
	/**
	 * Appends each returned entity code to dealersList and joins every code except the user's own
	 * CODE into dealersString. For example, with dealersString empty and codes D1, D2, D3 where D2
	 * is the user's CODE, the result is D1,D3.
	 */
	@Override
	public void setDealers(String jsonString) {
		BusinessEntity[] businessEntity=null;
		businessEntity = (new Gson()).fromJson(jsonString, BusinessEntity[].class);
		for (int i = 0; i < businessEntity.length; i++) {
			dealersList.put(businessEntity[i].getCode());	
		}
		if (dealersList.length() > 0) {
			for (int j = 0; j < dealersList.length(); j++) {
				try {
					if (!dealersList.get(j).equals(MainActivity.getMainActivityInstance().getPreference("CODE"))) {
						if (dealersString.equals(""))
							dealersString = ""+dealersList.get(j);
						else {
							dealersString = dealersString+","+dealersList.get(j);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	/**
	 * Drops the list and resets paging so that loadData fetches afresh on return instead of
	 * redisplaying the old rows. It also ends any delete mode, closes the dialog and hides the New
	 * action.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mPdiPageIndex=1;
		mPdiList = null;
		if (mActionMode!=null) {
			mActionMode.finish();
		}
		if (alertDialog!=null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
			setHasOptionsMenu(false);
	}

	@Override
	public SavedSearchFragment getSavedSearchFragment() {
		return new AgcoSavedSearchFragment();
	}

	/**
	 * Builds extra search filters only for dealer users whose TYPECODE does not contain admin;
	 * everyone else gets an empty array. The first filter restricts the status, and the second
	 * restricts the requestor code per tab.
	 */
	@Override
	public JSONArray getAdditionalAttributes() {
		JSONArray addattributes = new JSONArray();
		if (!MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin") && MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {

			JSONObject attributesvalue = new JSONObject();
			try {

				// Advanced inspection accepts Draft and pending through IN joined by AND;
				// otherwise the status must equal Draft.
				if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {

					attributesvalue.put("name", "master_InspectionStatus");
					attributesvalue.put("value", "Draft,pending");
					attributesvalue.put("condition", "IN");
					attributesvalue.put("criteriaCondition", "AND");
				}else {

					attributesvalue.put("name", "master_InspectionStatus");
					attributesvalue.put("value", "Draft");
					attributesvalue.put("condition", "EQ");
				}
			
			} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
			JSONObject attributesvalue2 = new JSONObject();
			try {
				
				

				// On the branch tab, without related dealers the filter falls back to the user's
				// own CODE with EQN; otherwise it uses IN over dealersString, such as D1,D3.
				if (mRequest.equals("MY_BRANCH_PDI")) {
					attributesvalue2.put("name", "master_RequestorCode");
					
					if (dealersString.equals(""))
					 { 
						attributesvalue2.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
						attributesvalue2.put("condition", "EQN");
					 }
					else{
						attributesvalue2.put("value", dealersString);
						attributesvalue2.put("condition", "IN");
					}
				}else 
				if (mRequest.equals("MY_PDI")) {
					attributesvalue2.put("name", "master_RequestorCode");
					attributesvalue2.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
					attributesvalue2.put("condition", "EQ");				
				}
				
			} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
			addattributes.put(attributesvalue);
			addattributes.put(attributesvalue2);
		}
		return addattributes;
	}

	/**
	 * Downloads the tapped row's form for offline use when storage allows and a connection exists,
	 * and returns whether storage had room. When storage is short, the pending command runs at
	 * once and is cleared. With room but no connection nothing happens, and cmd stays in mCommand.
	 */
	@Override
	public boolean saveForOffline(int position, final PdiListAdapter.Command cmd){
		mCommand=cmd;
		HomeList item_selected = (HomeList) myPdiList.getItemAtPosition(position);			

		String item_id = "";
		// Unlike deleteCurrentItem, this loop uses the first master_Id attribute.
		for(int i=0;i<item_selected.getAttributes().length;i++){
			if(item_selected.getAttributes()[i].getName().equals("master_Id")){
				item_id=item_selected.getAttributes()[i].getValue();
				break;
			}
		}
		final boolean roomLeft = getStorage();
		if(roomLeft){
			if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){
				new PdiDetailsAsyncTaskPost(MainActivity.getInstance(),item_id,"download_type"){

					@Override
					public void onPostExecute(String jsonString) {
						if (checkForSuccess()) {
							{
								Log.e("onPostExecute", "onPostExecute method");
								try{ 

									progress.dismiss();
									InspectionForm[] formDefDataObject = null;
									formDefDataObject = (new Gson()).fromJson(new JSONObject(mReturnString).get("items").toString(), InspectionForm[].class);

									// The full response is passed on so downloadFormData can also
									// store its meta block.
									downloadFormData(mReturnString, formDefDataObject);

								}catch(Exception e1){
									Log.e("onPostExecute", e1.getMessage());
								}                    				
							}

						}else{
							// Error responses are routed to handleDeviceBlockForPdiList, and the
							// progress dialog is closed whatever happens.
							try{ 
								if (mReturnString!=null){
									Meta meta = null;
									meta = (new Gson()).fromJson(mReturnString, Meta.class);
									handleDeviceBlockForPdiList(mReturnString);
								}
							}catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if(progress.isShowing()){
									progress.dismiss();
								}
							}

						}


					}
				}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			

			}
		}
		else if (mCommand!=null) {
			mCommand.execute();
			mCommand = null;
		}

		return roomLeft;
	}
	
	@Override
	public boolean getStorage() {
		boolean isRoomLeft = false;
		long storageCalc = MizeUtil.calucluateStorage();
		if (storageCalc < STORAGE_LIMIT) {
			MizeUtil.showDialog(MainActivity.getInstance(), R.string.warning, R.string.deleteSavedPDI);
			isRoomLeft = false;
		}else {
			isRoomLeft = true;
		}
		return isRoomLeft;
	}
	
	@Override
	public void setHeader() {

		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			if (mRequest.equals("MY_PDI") && MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Adv_Insp)) != null) {
					MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Adv_Insp)));
				} else {
					MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.my_adv_insp));
				}
			} else if (mRequest.equals("MY_BRANCH_PDI") && MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 1) {

				if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Adv_Branch_Insp)) != null) {
					MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Adv_Branch_Insp)));
				} else {
					MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.my_adv_branch_insp));
				}
			}

			if (MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 0) {
				MainActivity.getInstance().setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_Adavanced_Inspection), getString(R.string.adv_insp)));
			}


		}else {

			if (mRequest.equals("MY_PDI") && MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)) != null) {
					MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)));
				} else {
					MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.myPdi));
				}
			} else if (mRequest.equals("MY_BRANCH_PDI") && MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)) != null) {
					MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)));
				} else {
					MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.myBranchPdi));
				}
			}
			if (MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 0) {
				MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.PDI));
			}

		}

        if (MainActivity.getInstance().getActionBar().getSelectedNavigationIndex() == 2) {
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads))!=null) {
                MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
            } else {
                MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.downloads));
            }
        }
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// request the next page once the end of the list is reached while scrolling down
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Counts the full pages of ten loaded so far, so a short last page stops paging. For
		// example, with mPdiPageIndex 2 and 20 rows, totalPages is 2 and page 3 is requested. If
		// that page brings 5 rows, 25 rows still give totalPages 2, and index 3 stops further
		// requests.
		int totalPages = totalItemCount/10;
		
		// Fires only once per new first-visible row and only when scrolling down, so repeated
		// callbacks at the end do not request the same page twice.
		if (loadMore && totalItemCount > 0 && prevVisibleItem!=firstVisibleItem) {
			if (prevVisibleItem<firstVisibleItem) {
				if ( mPdiPageIndex<=totalPages ) {
					System.out.println("Loading..."+mPdiPageIndex);
					mPdiPageIndex++;
					
					get_data(mSearckKey, mPdiPageIndex, mResultDef);
				}
			}
			prevVisibleItem = firstVisibleItem;
		}
	}
	
	 @Override
    public void handleDeviceBlockForPdiList(String mReturnString) {
        Meta mResponse = null;
        try {
            // A response that is not valid Meta JSON leaves mResponse null, so nothing is shown.
            mResponse = (new Gson()).fromJson(mReturnString, Meta.class);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        
        if (mResponse != null 
                  && mResponse.getAppMessages() != null 
                  && mResponse.getAppMessages().size() > 0
                  && mResponse.getAppMessages().get(0).getShortDesc() != null){


       	   if ( mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED") )   
       	   {
                showTryAgainDialog(MainActivity.getInstance(), mResponse);
             }else if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("GEN_TEC_001")) {
                   MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
              }
               else if (isDelete){
                	// isDelete is cleared so that later failures of list requests show the
                	// no-results view again.
                	isDelete=false;
                	MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
                }
                else {
                displayNoResults(mReturnString);
            }
        }
    }
	
	/**
	 * Shows the device-block alert with localized title, message and OK text, adding the server's
	 * short description on a new line after the message. It does nothing under the same
	 * empty-response conditions its caller checks.
	 */
	public void showTryAgainDialog(final Activity mContext,final Meta resp){
	      
	      if(mContext != null 
         && resp != null
         && resp.getAppMessages() != null 
         && resp.getAppMessages().size() > 0
         && resp.getAppMessages().get(0).getShortDesc() != null){
	    	  	String title = mContext.getResources().getString(R.string.deactivation_title);
        	  	if (LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Title))!=null)
        	  	title  =LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Title));
				String msg = mContext.getResources().getString(R.string.deactivation_msg);
				if (LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Msg))!=null)
				msg = LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Device_Blocked_Msg));
				String strOk = mContext.getResources().getString(R.string.Label_OK);
	          	  	if (LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_OK))!=null)
				strOk = LocalizationHelper.getLabelDisplayValue(mContext.getResources().getString(R.string.Label_OK));

				
				String blockMsg = msg + "\n" + resp.getAppMessages().get(0).getShortDesc();
				CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),blockMsg,title,blockMsg,strOk);
		}
	}

}
