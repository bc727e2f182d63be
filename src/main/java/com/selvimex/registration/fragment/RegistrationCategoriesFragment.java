/*
 * Lists the product categories that match the search text passed in the fragment arguments,
 * fetching them from the server 20 at a time. onCreateView resets the shared selection and
 * category list held as static fields of RegistrationNewProductInfoFragment, then sends the first
 * search. OnTaskCompleted appends each returned page to that static list and re-binds the whole
 * list to the ListView. onScroll asks for the next page when the user scrolls down to the end of a
 * full page. Tapping a row records its position as the selected category and opens
 * RegistrationNewProductInfoFragment.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationCategoriesListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration Categories Fragment Class
 */
public class RegistrationCategoriesFragment extends Fragment implements AsyncTaskListener, AbsListView.OnScrollListener{

	private ListView listView;

	/**
	 * Recreated in displayCategoriesList each time a successful page arrives, always over the
	 * whole accumulated category list.
	 */
	RegistrationCategoriesListAdapter adapter;

	/**
	 * 1-based page number sent with each search; onScroll increments it before asking for the next
	 * page, and nothing here resets it.
	 */
	protected int mPdiPageIndex = 1;

	/**
	 * Row the list is scrolled to after each redraw; it only moves once ten or more categories are
	 * loaded.
	 */
	protected int mFocusedIndex = 0;

	/**
	 * Kept so that scroll-triggered requests repeat the same query with a new page number.
	 */
	private String search_text = "";

	/**
	 * First visible position last seen at the end of the list. onScroll fires many times per
	 * gesture, so a load starts only when this position has moved down.
	 */
	int prevVisibleItem;
	/**
	 * overrode the oncreate method
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.registration_search_list, container, false);

		listView = (ListView) view.findViewById(R.id.listViewRegistration);

		// Requires arguments holding "search_text"; without any arguments getArguments() returns
		// null and this line throws.
		search_text = getArguments().getString("search_text");

		// -1 marks that no category has been picked yet; the click listener replaces it with the
		// tapped row's position.
		RegistrationNewProductInfoFragment.mSelectedCategoryIndex = -1;

		getData(search_text);

		// Replaced with an empty list each time the view is created, so earlier results are not
		// carried over; OnTaskCompleted appends to this list.
		RegistrationNewProductInfoFragment.categoriesList = new ArrayList<HomeList>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The adapter is built on categoriesList, so the row position is also the index of
				// the chosen entry in that list.
				RegistrationNewProductInfoFragment.mSelectedCategoryIndex = position;
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(), new RegistrationNewProductInfoFragment(), null);

			}
		});
		listView.setOnScrollListener(this);

		return view;

	}

	/**
	 * Builds a ProductCategory search (search_text CONTAINS, current page, page size 20) with the
	 * master_Id, master_Code and intl_Name columns. It is sent as JSON under "postString", and the
	 * result comes back through OnTaskCompleted.
	 */
	private void getData(String search_text) {
		SearchRequest search = new SearchRequest();
		try{
			List<SearchRequestAttribute> reqAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute reqAttr = new SearchRequestAttribute();
			reqAttr.setName("search_text");
			reqAttr.setValue(search_text);
			reqAttr.setCondition("CONTAINS");
			reqAttributes.add(reqAttr);

			search.setAttributes(reqAttributes);
			search.setEntityName("ProductCategory");
			// Page 1 on the first load; each later value comes from onScroll.
			search.setPageIndex((long) mPdiPageIndex);
			// The divisor of 20 in onScroll assumes this page size when it counts loaded full
			// pages.
			search.setPageSize(20);

			SearchMeta searchMeta = new SearchMeta();

			List<SearchResponseAttribute> resultDefn = new ArrayList<SearchResponseAttribute>();
			SearchResponseAttribute resDefn = new SearchResponseAttribute();
			resDefn.setName("master_Id");
			resDefn.setLabel("ID");

			resultDefn.add(resDefn);

			SearchResponseAttribute resDefn1 = new SearchResponseAttribute();
			resDefn1.setName("master_Code");
			resDefn1.setLabelCode("CTGRY");

			resultDefn.add(resDefn1);

			SearchResponseAttribute resDefn2 = new SearchResponseAttribute();
			resDefn2.setName("intl_Name");
			resDefn2.setLabelCode("CTGRY_NM");
			resDefn2.setLabel("Category Name");
			resultDefn.add(resDefn2);

			searchMeta.setAttributes(resultDefn);
			search.setResultDefn(searchMeta);

		} catch (Exception e) {
			// If building the request throws, whatever was set before the failure is still
			// serialized and sent below.
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String jsonobj = gson.toJson(search);

		Bundle args = new Bundle();
		args.putString("postString", jsonobj);

		RegistrationSearchAsyncTaskPost post = new RegistrationSearchAsyncTaskPost(getActivity(), args, this);
		// Runs on AsyncTaskManager's THREAD_POOL executor rather than AsyncTask's default serial
		// one.
		post.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


	}

	/**
	 * Called when the search task starts
	 */
	@Override
	public void OnTaskStarted() {}

	/**
	 * Called while the search task is in progress
	 * @param progress progress value
	 */
	@Override
	public void OnTaskInProgress(int progress) {

	}

	/**
	 * Handles the search response
	 * @param mizeResponse search response
	 */
	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		// Only JSON syntax errors are caught, and they are printed and the response dropped; a
		// null response or null item list leaves the screen unchanged.
		try{
			Gson gson = new Gson();

			if(mizeResponse != null){
				if(mizeResponse.getItems() != null){
					// Serializing the generic items and parsing them back below turns them into
					// typed HomeList objects.
					String response = gson.toJson(mizeResponse.getItems());


					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						Gson GSON = new Gson();
						HomeList[] data = GSON.fromJson(response, HomeList[].class);
						// An empty page adds nothing, but the list is still redrawn.
						if(data!=null && data.length >0){
							for(int i = 0 ; i<data.length ; i++){
								RegistrationNewProductInfoFragment.categoriesList.add(data[i]);
							}
						}
						displayCategoriesList();

					}else{
						try{
							Gson appgson = new Gson();
							// On a non-success status the items JSON is read as a Meta, and the
							// first app message, if any, is shown in an info dialog through the
							// registration activity.
							Meta meta = appgson.fromJson(response, Meta.class);
							if(meta != null){
								List<AppMessage> messages = meta.getAppMessages();
								if(messages.size()>0){
									CommonUtilities.getInstance().showDialog(
											RegistrationSpecs.getInstance().activityInstance, null,
											RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
											messages.get(0).getShortDesc(),
											RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
								}

							}
						}catch(JsonSyntaxException e){
							e.printStackTrace();

						}
					}
				}
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}

	}

	/**
	 * To Display Categories List
	 */
	private void displayCategoriesList(){
		if(RegistrationNewProductInfoFragment.categoriesList !=null){
			adapter = new RegistrationCategoriesListAdapter(getActivity(), RegistrationNewProductInfoFragment.categoriesList);

			listView.setAdapter(adapter);

			// Focus goes ten rows before the end and the selection two rows above that: 20 loaded
			// gives focus 10 and row 8, 40 gives focus 30 and row 28; under ten rows the previous
			// focus is reused.
			if(RegistrationNewProductInfoFragment.categoriesList.size() >= 10){
				mFocusedIndex = RegistrationNewProductInfoFragment.categoriesList.size() - 10;
				listView.setSelection(mFocusedIndex - 2);
			} else {
				listView.setSelection(mFocusedIndex);
			}
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}

	}

	/**
	 * Required by OnScrollListener; scroll state changes are not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last visible row is the last loaded one, for example rows 12 to 19 visible
		// out of 20.
		final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Integer division counts full pages only: 35 rows give 1, 40 give 2.
		final int totalPageCount = totalItemCount /20;
		if(loadMore && (totalItemCount>0) && prevVisibleItem != firstVisibleItem){

			if(prevVisibleItem < firstVisibleItem){
				// Trace: with 20 rows and page index 1, 1 <= 1 so page 2 is asked for; if it
				// brings 15 rows, 35 / 20 = 1 and index 2 fails the test, so loading stops, while
				// 20 more rows give 2 and page 3 follows.
				if(mPdiPageIndex<=totalPageCount){
					System.out.println("Loading..."+mPdiPageIndex);
					mPdiPageIndex = mPdiPageIndex + 1;
					// Issued only when the counter advances, on a downward scroll past the last full
					// page, so a page is asked for once.
					getData(search_text);
				}
			}
			// Updated on any movement at the end of the list, upward too, so the next downward
			// move is measured from here.
			prevVisibleItem = firstVisibleItem;
		}

	}



}
