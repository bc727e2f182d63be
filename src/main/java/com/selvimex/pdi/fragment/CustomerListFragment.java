/*
 * Lists customers returned by a paged search and hands the chosen row index back to the screen
 * that opened it. onCreateView parses a SearchRequest from the arguments and starts a
 * search-attribute request. The broadcast answer supplies result columns that are merged into the
 * request before the first customer page is fetched. Each customer page broadcast appends to the
 * static mCustomersList and rebuilds the adapter, and onScroll requests further pages of 20.
 * Choosing a row, or a failed customer fetch (index -1), passes the index back and pops the
 * screen; receivers are active only between onResume and onPause.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.CustomerListAdapter;
import com.selvimex.pdi.web.CustomersListAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;

import java.util.ArrayList;
import java.util.List;

public class CustomerListFragment extends Fragment implements AbsListView.OnScrollListener {

	/**
	 * Set in onAttach from the main activity instance.
	 */
	private MizeUtil.NavigateToTabFragmentListener mCallback = null;
	protected ListView list_pdi;
	protected CustomerListAdapter adapter;
    protected SearchRequest searchRequest;

	/**
	 * Static, so every instance shares it. It is replaced by an empty list in each onCreateView
	 * and grows as the receiver appends each page.
	 */
	public static ArrayList<HomeList> mCustomersList;
	public ArrayList<HomeList> mPdiList = null;

    /**
     * Page number of the last customer request, starting at 1; incremented before each further
     * page is requested.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row the list scrolls to after each redraw; it stays 0 until at least 20 customers are
     * loaded.
     */
    protected int mFocusedIndex = 0;

	private String loggerTag = getClass().getName();

	/**
	 * First visible position at the last end-of-list check, used to detect downward scrolling and
	 * to avoid re-requesting for the same position.
	 */
	int prevVisibleItem;
	
	/**
	 * One receiver handles two actions: search-attribute results, which start the first customer
	 * fetch, and customer pages, which extend the list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selvimex.pdi.get_customers_return_intent")) {

                boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_customers_success_value", false);
                String resultString = intent.getStringExtra("com.selvimex.pdi.get_customers_return_object");

                if (isSuccess) {

                    try {

                        // Every customer in the page is appended, so pages accumulate in request
                        // order.
                        HomeList[] pdiList = new Gson().fromJson(resultString, HomeList[].class);

                        if(pdiList != null && pdiList.length > 0){
                            for (int i = 0; i < pdiList.length; i++){
                                mCustomersList.add(pdiList[i]);
                            }
                        }

                    } catch (Exception e) {
                        // If a page fails to parse, the list is not redrawn; the rows already
                        // shown stay.
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                        return;
                    }

                    displayPDIList();

                } else {

                    // process the error response
                    Gson mGson = new Gson();
                    // The failure body is read as Meta. The server's first short description is
                    // shown when one exists, and otherwise a generic network error.
                    Meta mResponse = mGson.fromJson(resultString, Meta.class);
                    if (mResponse != null && mResponse.getAppMessages() != null &&  mResponse.getAppMessages().size() > 0) {
                        MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
                    } else {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                    }

                    // Closes the list and passes -1, meaning no customer was chosen.
                    goToInspectionForm(-1);
                }

            } else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent")) {

                boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_search_atributes_success_value", false);
                String resultString = intent.getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

                if (isSuccess) {

                    try {
                        Gson gson = new Gson();
                        SavedSearchDetailItem[] savedSearchDetailItem = gson.fromJson(resultString ,
                                SavedSearchDetailItem[].class);
                        // Only the first item's entity definition supplies the result columns.
                        SearchEntityDefn searchEntityDefn = savedSearchDetailItem[0].getSearchEntityDefn();
                        getCustomerList(searchEntityDefn.getResultAttributes());

                    } catch (Exception e) {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                    }

                } else {

                    // process the error response
                    Gson mGson = new Gson();
                    Meta mResponse = mGson.fromJson(resultString, Meta.class);
                    if (mResponse != null && mResponse.getAppMessages() != null &&  mResponse.getAppMessages().size() > 0) {

                        if(mResponse.getAppMessages().get(0).getCode() != null && mResponse.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001") ){

                            // The no-results code is only logged, and no customer request is made
                            // in that case.
                            Log.i(loggerTag , "No Search Attributes");
                        }
                    }
                }

            }
		}
	};

    /**
     * Hides the "new" action and rebuilds the options menu, then registers the receivers after the
     * base resume.
     */
    @Override
    public void onResume() {

        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        registerBR();
    }

    /**
     * Copies name, type, label, hidden flag and alignment from each ResultAttribute into a new
     * SearchResponseAttribute. Each is inserted at its own index, so the server's columns come
     * before any already in the result definition. For example, existing [X] with results [A, B]:
     * add(0, A) gives [A, X], then add(1, B) gives [A, B, X]. The updated request is serialised
     * and posted, and the page returns through receiver.
     */
    protected void getCustomerList(ResultAttribute[] resultAttributes) {

        SearchMeta searchMeta = searchRequest.getResultDefn();

        List<SearchResponseAttribute> searchResponseAttributes = null;

        if (searchMeta != null) {
            searchResponseAttributes = searchMeta.getAttributes();
        }

        if (resultAttributes != null) {

            for (int index = 0; index < resultAttributes.length; index++) {

                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(resultAttributes[index].getName());
                searchResponseAttribute.setType(resultAttributes[index].getType());
                searchResponseAttribute.setLabel(resultAttributes[index].getLabel());
                searchResponseAttribute.setHidden(resultAttributes[index].getHidden());
                searchResponseAttribute.setAlignment(resultAttributes[index].getAlignment());
                searchResponseAttributes.add(index, searchResponseAttribute);
            }
        }

        searchMeta.setAttributes(searchResponseAttributes);

        searchRequest.setResultDefn(searchMeta);

        String searchRequestString = new Gson().toJson(searchRequest);

        CustomersListAsyncTaskPost asyncTaskPost = new CustomersListAsyncTaskPost(MainActivity.getInstance(), searchRequestString);

        asyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


    @Override
	public void onPause() {

		super.onPause();
		unregisterBR();
	}

	/**
	 * The same receiver is registered once per action.
	 */
	private void registerBR() {

        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_search_atributes_return_intent"));
		MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_customers_return_intent"));
	}

	/**
	 * A single unregisterReceiver call removes every filter registered for this receiver, so both
	 * actions stop together.
	 */
	private void unregisterBR() {

		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
            // Takes the listener from the main activity instance rather than from the activity
            // argument.
            mCallback = MainActivity.getMainActivityInstance();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}
	}
	
	/**
	 * Resets the shared customer list, wires row clicks and scrolling, and reads the serialised
	 * SearchRequest from the arguments, which must be present. It then asks for the
	 * "BusinessEntity" search attributes, whose broadcast starts the first customer fetch.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.pdi_tab, container, false);

		setHasOptionsMenu(true);

		mCustomersList = new ArrayList<HomeList>();

		list_pdi = (ListView) v.findViewById(R.id.lv_pdi);

		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

                goToInspectionForm(position);
			}
		});

		list_pdi.setOnScrollListener(this);

        String searchRequestString = getArguments().getString("com.selvimex.pdi.get_customers_return_object");

        searchRequest = new Gson().fromJson(searchRequestString, SearchRequest.class);

        SearchAttributesAsyncTaskPost searchAttributesAsyncTaskPost = new SearchAttributesAsyncTaskPost(MainActivity.getInstance() ,"BusinessEntity");

        searchAttributesAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		return v;
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Requests the next page of 20 customers once the list is scrolled down to its end.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // True once the last visible row reaches the end of the loaded data.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        // Whole pages loaded so far. With 40 rows and page index 2, totalPages is 2 and 2 <= 2, so
        // page 3 is requested. With 35 rows after page 2, totalPages is 1 and 2 <= 1 fails, so a
        // short page stops further requests.
        int totalPages =  (totalItemCount / 20) ;

        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            // Requires downward movement since the last check, so scrolling back up at the end
            // sends no request.
            if(prevVisibleItem < firstVisibleItem && (mPdiPageIndex <= totalPages)) {

                System.out.println("Loading..." + mPdiPageIndex);

                mPdiPageIndex += 1;

                searchRequest.setPageIndex((long) mPdiPageIndex);

                // The page size is set on each request to match the divisor of 20 used above.
                searchRequest.setPageSize(20);

                String searchString = new Gson().toJson(searchRequest);

                CustomersListAsyncTaskPost asyncTaskPost = new CustomersListAsyncTaskPost(MainActivity.getInstance(),
                        searchString);

                asyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        (Void[]) null);
            }

            // Updated whenever the end is reached at a new position, even when no page is
            // requested.
            prevVisibleItem = firstVisibleItem;
        }
    }

	/**
	 * A new adapter is built on each page, which resets the scroll position, so setSelection
	 * restores it. With 40 customers the focus becomes row 20, the first row of the newest page.
	 * Any exception is printed and the previous list stays.
	 */
	private void displayPDIList() {

		try {
			adapter = new CustomerListAdapter(MainActivity.getInstance(), mCustomersList);

			list_pdi.setAdapter(adapter);

            if(mCustomersList.size() >= 20) {
                mFocusedIndex = mCustomersList.size() - 20;
            }

            list_pdi.setSelection(mFocusedIndex);
			list_pdi.setDivider(null);
			list_pdi.setDividerHeight(0);

		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * With a target fragment, records this fragment as its target with the row index as the
	 * request code. Otherwise the index goes into NewInspectionFormFragment's static field. Either
	 * way the screen is then popped.
	 */
	protected void goToInspectionForm(int customerListItemIndex) {

        Fragment fragment = getTargetFragment();

        if(fragment != null){
            fragment.setTargetFragment( this , customerListItemIndex);
        }
        else{
            NewInspectionFormFragment.mSelectedCustomerIndex = customerListItemIndex;
        }

        MainActivity.getInstance().onBackPressed();
	}
}
