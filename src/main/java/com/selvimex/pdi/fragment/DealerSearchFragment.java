/*
 * Shows a paged list of dealers fetched by a background POST and hands the chosen row back to the
 * inspection form. onCreateView parses the search request from the fragment arguments, adds fixed
 * result columns and sends the first request. onScroll sends the next page request when the list
 * reaches its end. Replies arrive as broadcasts: the receiver, registered in onResume and removed
 * in onPause, appends them to the shared static dealer list and redraws it. A tapped row, a single
 * result or a failed request each record a position and press back.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DealerDetailAdapter;
import com.selvimex.pdi.web.DealerDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealerSearchFragment extends Fragment implements AbsListView.OnScrollListener {

	protected static Logger logger = LoggerFactory.getLogger(DealerSearchFragment.class);
	private MizeUtil.NavigateToTabFragmentListener mCallback = null;

	/**
	 * Static, so every instance shares it. It is reset in onCreateView, appended to by the
	 * receiver and shown through the adapter.
	 */
	public static ArrayList<HomeList> mDealersList;
	public ArrayList<HomeList> mPdiList = null;
	protected DealerDetailAdapter adapter;
	/**
	 * The next page sent is one past this index. The first request keeps whatever page index the
	 * parsed request already carried.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Row selected after each redraw. For example, 40 rows give 20, the first row of the newest
	 * page.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * First visible position seen the last time the list end was reached. Only a move past it
	 * sends a new page request.
	 */
	int prevVisibleItem;


	private ListView list_pdi;
	private SearchRequest searchRequest;

	@Override
	public void onResume() {
		// Cleared before invalidateOptionsMenu so that the rebuilt menu leaves out the New action.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		getActivity().invalidateOptionsMenu();
		super.onResume();
		MainActivity.getMainActivityInstance().setTitle(getActivity().getResources().getString(R.string.app_name));
		// Registered on each resume and unregistered on each pause, so replies that arrive while
		// paused are not handled.
		registerBR();
	}
	
	/**
	 * Inserts ten fixed result columns ahead of any columns already defined, creating the result
	 * definition if the request has none. It then posts the request as JSON; the reply comes back
	 * as a broadcast to the receiver.
	 */
	protected void getDealerInfo(
			ResultAttribute[] attributeDetailsList) {

		SearchMeta searchMeta = searchRequest.getResultDefn();
		List<SearchResponseAttribute> searchResponseAttributes = null;
		if (searchMeta != null) {
			searchResponseAttributes = searchMeta.getAttributes();
		} else {
			searchMeta = new SearchMeta();
		}
		if (searchResponseAttributes == null) {
			searchResponseAttributes = new ArrayList<SearchResponseAttribute>();
		}

		// The ID, the code and the type code are requested with hidden set to Y; the other columns
		// carry N.
		SearchResponseAttribute col_0 = new SearchResponseAttribute();
		col_0.setName("master_Id");
		col_0.setType("NUMBER");
		col_0.setLabel("ID");
		col_0.setHidden("Y");
		col_0.setAlignment("left");

		SearchResponseAttribute col_1 = new SearchResponseAttribute();
		col_1.setName("master_Code");
		col_1.setType("STRING");
		col_1.setLabel("Business Entity #");
		col_1.setHidden("Y");
		col_1.setAlignment("left");
		col_1.setLabelCode("BE_NO");

		SearchResponseAttribute col_2 = new SearchResponseAttribute();
		col_2.setName("intl_Name");
		col_2.setType("STRING");
		col_2.setLabel("Business Entity Name");
		col_2.setHidden("N");
		col_2.setAlignment("left");
		col_2.setLabelCode("BE_NM");

		SearchResponseAttribute col_3 = new SearchResponseAttribute();
		col_3.setName("master_TypeCode");
		col_3.setType("STRING");
		col_3.setHidden("Y");

		SearchResponseAttribute col_4 = new SearchResponseAttribute();
		col_4.setName("master_TypeName");
		col_4.setType("STRING");
		col_4.setLabel("Business Entity Type");
		col_4.setHidden("N");
		col_4.setAlignment("left");
		col_4.setLabelCode("BE_TYP");

		SearchResponseAttribute col_5 = new SearchResponseAttribute();
		col_5.setName("master_BusinessEntityReference");
		col_5.setType("STRING");
		col_5.setHidden("N");
		col_5.setLabel("Business Ref #");
		col_5.setAlignment("left");
		col_5.setLabelCode("BE_REF_NO");
		
		SearchResponseAttribute col_6 = new SearchResponseAttribute();
		col_6.setName("master_Address1");
		col_6.setType("STRING");
		col_6.setHidden("N");
		col_6.setLabel("Primary Address Line 1");
		col_6.setAlignment("left");
		col_6.setLabelCode("PRM_ADR_1");

		SearchResponseAttribute col_7 = new SearchResponseAttribute();
		col_7.setName("master_City");
		col_7.setType("STRING");
		col_7.setHidden("N");
		col_7.setLabel("Primary City");
		col_7.setAlignment("left");
		col_7.setLabelCode("PRM_ADR_CITY");

		SearchResponseAttribute col_8 = new SearchResponseAttribute();
		col_8.setName("master_State");
		col_8.setType("STRING");
		col_8.setHidden("N");
		col_8.setLabel("Primary State Name");
		col_8.setAlignment("left");
		col_8.setLabelCode("PRM_STATE_NM");

		SearchResponseAttribute col_9 = new SearchResponseAttribute();
		col_9.setName("master_Zip");
		col_9.setType("STRING");
		col_9.setHidden("N");
		col_9.setLabel("Primary Zip");
		col_9.setAlignment("left");
		col_9.setLabelCode("PRM_ZIP");
		
		// Explicit indices put these columns at positions 0 to 9, before any attributes that were
		// already in the list.
		searchResponseAttributes.add(0, col_0);
		searchResponseAttributes.add(1, col_1);
		searchResponseAttributes.add(2, col_2);
		searchResponseAttributes.add(3, col_3);
		searchResponseAttributes.add(4, col_4);
		searchResponseAttributes.add(5, col_5);
		searchResponseAttributes.add(6, col_6);
		searchResponseAttributes.add(7, col_7);
		searchResponseAttributes.add(8, col_8);
		searchResponseAttributes.add(9, col_9);
		
		searchMeta.setAttributes(searchResponseAttributes);
		searchRequest.setResultDefn(searchMeta);
		
		// Serialized only after setResultDefn, so the added columns are part of the posted body.
		DealerDetailsAsyncTaskPost dealerDetailsAsyncTaskPost = new DealerDetailsAsyncTaskPost(
				getActivity(), new Gson().toJson(searchRequest));
		dealerDetailsAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
	}

	private void registerBR() {
		// Both actions reach the receiver, but it acts only on the dealer details action.
		registerAppReceiver(new IntentFilter("com.selvimex.kcma.get_entity_defn_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.kcma.get_dealer_details_return_intent"));
	}

	private void registerAppReceiver(IntentFilter filter) {
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it. Older versions pass no permission and no handler, so onReceive
		// runs on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter, null, null);
		}
	}

	private void unregisterBR() {
		// unregisterReceiver throws if the receiver is not registered. That exception is caught so
		// that onPause still completes.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.pdi_tab, container, false);
		setHasOptionsMenu(true);
		NewInspectionFormFragment.screenName = "DEALER_SEARCH";
		// The arguments must hold the search request JSON under this key; without arguments this
		// call throws.
		String queryFromDetailResult = getArguments().getString(
				"com.selvimex.kcma.get_entity_defn_return_object");
		searchRequest = new Gson().fromJson(queryFromDetailResult,
				SearchRequest.class);
		// A fresh list for each created view, so rows from an earlier search are not mixed in.
		mDealersList = new ArrayList<HomeList>();
		list_pdi = (ListView) v.findViewById(R.id.lv_pdi);
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goToInspectionForm(position);
			}
		});
		list_pdi.setOnScrollListener(this);
		getDealerInfo(null);
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// noOfPages is total divided by 20, rounded down. With 40 rows it is 2, so index 2 may
		// request page 3. With 35 rows it is 1, so index 2 stops: a short page ends paging.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int noOfPages = totalItemCount / 20;
		if (!loadMore || totalItemCount <= 0)
			return;

		// Repeated callbacks at the same position do nothing. Only a downward move sends a
		// request, but prevVisibleItem is updated on an upward move too.
		if (!(prevVisibleItem != firstVisibleItem)) {
			return;
		} else {
			if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= noOfPages) {
				System.out.println("Loading..." + mPdiPageIndex);
				mPdiPageIndex++;
				String queryFormSearchIDretrivaltask = null;

				// Page size is set to 20 here to match the divisor in noOfPages.
				searchRequest.setPageIndex(mPdiPageIndex);
				searchRequest.setPageSize(20);
				queryFormSearchIDretrivaltask = new Gson().toJson(searchRequest);
				DealerDetailsAsyncTaskPost dealerDetailsAsyncTaskPost = new DealerDetailsAsyncTaskPost(
						getActivity(), queryFormSearchIDretrivaltask);
				dealerDetailsAsyncTaskPost
						.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
			// finally, keep track of current visible item
			prevVisibleItem = firstVisibleItem;
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context cntxt, Intent intent) {

			// The entity definition action is ignored here.
			if (intent.getAction()
					.equals("com.selvimex.kcma.get_dealer_details_return_intent")) {

				boolean isSuccess = intent.getBooleanExtra(
						"com.selvimex.kcma.get_dealer_details_success_value", false);
				Meta mResponse = null;
				String jsonResponse = intent
						.getStringExtra("com.selvimex.kcma.get_dealer_details_return_object");
				if (isSuccess) {
					HomeList[] pdiList = null;
					try {
						// Each dealer in the parsed array is appended to the shared list.
						pdiList = new Gson().fromJson(jsonResponse,
								HomeList[].class);

						if (pdiList != null && pdiList.length > 0) {
							for (int i = 0; i < pdiList.length; i++) {
								mDealersList.add(pdiList[i]);
							}
						}
					} catch (Exception e) {
						// On a parse failure an error is shown and the list is not redrawn.
						MizeUtil.displayNetworkError(getActivity());
						return;
					}
					displayDealerList();
				} else {
					mResponse = new Gson()
							.fromJson(jsonResponse, Meta.class);

					if (mResponse != null
							&& mResponse.getAppMessages() != null
							&& mResponse.getAppMessages().size() > 0) {
						// Only the first app message is shown.
						MizeUtil.showDialog(getActivity(), mResponse
								.getAppMessages().get(0).getShortDesc());
					} else
						MizeUtil.displayNetworkError(getActivity());
					
					// After a failed request, -1 is handed back as the position and the screen
					// closes.
					goToInspectionForm(-1);
				}
			}
		}
	};
	
	private void displayDealerList() {
		try {

			// When exactly one dealer is in the list, it is chosen automatically and the list is
			// never shown.
			if (mDealersList.size() == 1)

			{
				goToInspectionForm(0);

			} else {

				// A new adapter is built over the whole list on each reply.
				adapter = new DealerDetailAdapter(getActivity(), mDealersList);
				list_pdi.setAdapter(adapter);
				if (mDealersList.size() >= 20) {

					mFocusedIndex = mDealersList.size() - 20;
				}

				list_pdi.setSelection(mFocusedIndex);
				list_pdi.setDivider(null);
				list_pdi.setDividerHeight(0);

			}
		} catch (Exception e) {

			e.printStackTrace();

		}

	}
	
	private void goToInspectionForm(int position) {
		// If a target fragment exists, the position is passed as the request code by making this
		// fragment its target. Otherwise the position goes to the static mSelectedDealerID.
		Fragment f = getTargetFragment();
		if (f != null) {
			f.setTargetFragment(this, position);
		} else {
			NewInspectionFormFragment.mSelectedDealerID = position;
		}
		ExpandableListFragment.isFromSectionsScreen = false;
		// Pressing back closes this screen so that the receiving screen can read the position.
		MainActivity.getInstance().onBackPressed();
	}
}
