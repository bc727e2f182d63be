/*
 * Shows a paged list of search results for a keyword phrase and returns the row the user taps to
 * the hosting activity. onCreateView records the keyword in the local database and turns the
 * action bar into removable keyword chips. It then calls getResultAttributes, which takes the
 * result-column definition from the database cache or requests it through Attributes. Either path
 * leads to getProductSerials, which writes the keyword, page and result definition into
 * searchRequest and posts it as JSON through SupportSearchAsyncTaskPost. Responses go to
 * getProductSerialListener, which either appends rows through handleSerialList or shows a server
 * message, and onScroll raises mPdiPageIndex to fetch further pages.
 */
package com.selvimex.support.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.adapter.SupportLookupProductSerialAdapter;
import com.selvimex.support.asynctaskpost.SupportSearchAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * LookUpSearchFragment displays the product serials available for the
 * keyword.<br/>
 * <p/>
 * This fragment uses Set of Asynctasks to fetch data from the WS and displays
 * it in the List.
 */
public class SupportLookUpSearchFragment extends Fragment implements
        AbsListView.OnScrollListener {

    /**
     * Rows asked for per request; onScroll and handleSerialList also use it to work out page
     * boundaries in the accumulated list.
     */
    public final int MAX_PAGE_SIZE = 20;

    ListView listViewProductSerial;
    TextView txt_no_of_records;

    Bundle bundle;
    String entityName;

    public Typeface typeFace;
    /**
     * One-based page to request next; setting it back to 1 makes handleSerialList start a fresh
     * list instead of appending.
     */
    protected int mPdiPageIndex = 1;
    /**
     * List position selected after the last load; reused as the selection while fewer than a full
     * page of rows is loaded.
     */
    protected int mFocusedIndex = 0;
    /**
     * Phrase sent as the search_text attribute and used as the database key for the favourite
     * flag; chip removal rebuilds it from the remaining words.
     */
    String mSearckKey = "";
    /**
     * Mirrors the favourite button's icon and the flag stored for mSearckKey.
     */
    boolean isFavourite = true;
    Button buttonFavourite;
    /**
     * Rows from every page loaded so far; row clicks index into it by list position.
     */
    ArrayList<HomeList> serialList;
    private SupportDataBaseHelper mydbhelper;
    SearchRequest searchRequest;
    /**
     * Name of an asset file that is read on each result load and passed to the list adapter.
     */
    String jsonFileName;
    /**
     * First visible position at the last end-of-list check, so onScroll fetches only after the
     * list has moved further down.
     */
    int prevVisibleItem;
    ActionBar actionBar;
	/**
	 * Result-column definition for entityName; getProductSerials does nothing while this is null.
	 */
	ResultAttribute[] resultAttr;

    /**
     * Leaves searchRequest null. onCreateView restores it from the saved state after a
     * recreation; otherwise only the two-argument constructor yields a usable instance.
     */
    public SupportLookUpSearchFragment() {

    }

    /**
     * Stores the request and asset name that onSaveInstanceState later persists, so a fragment
     * rebuilt through the no-argument constructor gets them back.
     */
    public SupportLookUpSearchFragment(SearchRequest searchRequest,
                                       String jsonFileName) {
        this.searchRequest = searchRequest;
        this.jsonFileName = jsonFileName;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, because the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(
                R.layout.support_lookup_layout_product_serial_fragment,
                container, false);
        setHasOptionsMenu(true);

        listViewProductSerial = (ListView) view
                .findViewById(R.id.listViewProductSerial);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);

        typeFace = Typeface.createFromAsset(SupportSpecs.getInstance()
                        .getActivityInstance().getAssets(), "fonts/ccmize.ttf"
        );
        // The database helper comes from the static instance of
        // SupportGlobalSearchResultDisplayActivity, so that activity must already exist when this
        // view is created.
        mydbhelper = SupportGlobalSearchResultDisplayActivity
                .getSupportGlobalSearchResultDisplayActivityInstance().getSupportDbHelper();
        // The arguments bundle is also handed unchanged to SupportSearchKeyWordsFragment later, so
        // the go_to_results value written here travels with it.
        bundle = getArguments();
        if (bundle != null) {
            bundle.putInt("go_to_results", 0);
            mSearckKey = bundle.getString("search_text");
			// A stored value of 1 means favourite; any other value means not, including a missing
			// key, which getInt reads as 0.
			int fav=bundle.getInt("isFavourite");
			if(fav==1) {
				isFavourite = true;
			}
			else
			{
				isFavourite = false;
			}

			// The trimmed keyword is added to the database with the flag from the arguments only
			// when it is non-empty and not stored yet.
			mSearckKey = mSearckKey.trim();
			if(!mSearckKey.isEmpty()) {

				if (!mydbhelper.isExist(mSearckKey))
					mydbhelper.saveKeyWord(mSearckKey.trim(), fav);
			}
        }


        // Every control below is looked up in the action bar's custom view, so that view must
        // contain all of these ids.
        actionBar = SupportGlobalSearchResultDisplayActivity
                .getSupportGlobalSearchResultDisplayActivityInstance().getActionBar();

        final Button back_arrow = (Button) actionBar.getCustomView().findViewById(
                R.id.back_arrow);
        final EditText searchEditText = (EditText)actionBar.getCustomView( ).findViewById(R.id.searchfield);
        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(
                R.id.button_clear_txt);
         buttonFavourite = (Button) actionBar.getCustomView().findViewById(
                R.id.button_favourite);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView( )
                .findViewById(R.id.layout_dynamic_keywords_display);
        back_arrow.setTextColor(getResources().getColor(
                R.color.action_bar_back_arrow_color));
        buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color ));


        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        // After recreation the fields are null, so the request is parsed back from the JSON and
        // file name that onSaveInstanceState wrote.
        if (searchRequest == null && savedInstanceState != null) {
            searchRequest = new Gson().fromJson(savedInstanceState.getString("search_request"), SearchRequest.class);
            jsonFileName = savedInstanceState.getString("json_file_name");
        }
        searchRequest.getAttributes();

        // The entity name is the key for the cached result attributes and the value sent when
        // requesting them.
        entityName = searchRequest.getEntityName();

        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        buttonFavourite .setTypeface(typeFace);

        // The clear and favourite buttons are hidden only for an empty keyword; a null keyword
        // still shows them.
        if(mSearckKey!=null&&mSearckKey.isEmpty()){
            buttnClearText.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
        }else{
            buttnClearText.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);
        }
        if(isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
        }
        else
        {
            buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
        }

        // Each tap flips the icon and colour, and setFavourite stores the new flag for the current
        // mSearckKey.
        buttonFavourite.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                if(isFavourite)
                {
                    buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
                    setFavourite(false);

                }
                else
                {
                    buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);

                }

            }
        });

        // Builds one chip per word inside a horizontal scroll view, which is then added to the
        // action bar's keyword layout.
        final LinearLayout linearLayout;
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(SupportSpecs.getInstance()
                .getActivityInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
         linearLayout = new LinearLayout(SupportSpecs.getInstance()
                .getActivityInstance());

        if(mSearckKey!=null&&!mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "red  pump 12" gives the three words red, pump and
            // 12.
            final String[] splitted = mSearckKey.split("\\s+");

            for (int i = 0; i < splitted.length; i++) {


                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                 layoutParams.setMargins(0,0,20,0);

                final LinearLayout layout1=new LinearLayout(SupportSpecs.getInstance()
                    .getActivityInstance());
                // The chip's id is its index in splitted and keeps pointing at that slot after
                // other chips go, because the array is never compacted.
                layout1.setId(i);
                layout1.setLayoutParams(layoutParams);
                layout1.setBackgroundColor(getResources().getColor(
                        R.color.search_keyword_bg_color));
                layout1.setOrientation(LinearLayout.HORIZONTAL);

                layout1.setGravity(Gravity.CENTER_VERTICAL);
                layout1.setPadding(5, 5, 5, 5);
                layout1.setBackgroundResource(R.drawable.support_round_corner_global_search);
                LinearLayout.LayoutParams textViewParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(10, 5, 5, 5);
                TextView textView = new TextView(SupportSpecs.getInstance()
                        .getActivityInstance());

                textView.setText(splitted[i]);

                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(
                        R.color.search_keyword_color));
                textView.setLayoutParams(textViewParams);

                TextView textViewClose = new TextView(SupportSpecs.getInstance()
                        .getActivityInstance());
                textViewClose.setText(SupportSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.SUPPORT_ICON_CLOSE_CIRCLE));
                textViewClose.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                textViewClose.setTypeface(typeFace);
                textViewClose.setGravity(Gravity.CENTER);
                textViewClose.setLayoutParams(textViewParams);
                textViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //DELETE SET to NULL
                        splitted[layout1.getId()]=null;
                        // Rebuilds the phrase from the words still non-null, each with a leading
                        // space; removing pump from red, pump, 12 gives " red 12", which is
                        // trimmed to "red 12" further down.
                        linearLayout.removeView(layout1);
                        mSearckKey="";
                        for(int j=0;j<splitted.length;j++)
                            if(splitted[j]!=null)
                                mSearckKey+=" "+splitted[j];
                        // With no chips left the search is abandoned and the keyword editor
                        // fragment takes over, using the same arguments bundle.
                        if(linearLayout.getChildCount()==0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            SupportSearchKeyWordsFragment supportSearchKeyWordsFragment =
                                    new SupportSearchKeyWordsFragment();
                            supportSearchKeyWordsFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.display_result, supportSearchKeyWordsFragment)
                                    .commit();
                        }else{
                            // The new phrase reads its stored favourite flag if it is known;
                            // otherwise it is saved with flag 0, and the button is redrawn to
                            // match.
                            if(mSearckKey!=null&&!mSearckKey.isEmpty()){
                                mSearckKey=mSearckKey.trim();
                                int fav=0;
                                if (mydbhelper.isExist(mSearckKey))
                                {    fav=mydbhelper.isFavourite(mSearckKey);
                                }
                                else
                                    mydbhelper.saveKeyWord(mSearckKey.trim(),fav);
                                if(fav==0)
                                {
                                    isFavourite=false;
                                    buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
                                }
                                else
                                {
                                    isFavourite=true;
                                    buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));

                                }

                            }

                            CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance()
                                    .getActivityInstance(), R.id.et_searchview);

                            // Resetting the page and scroll marker makes the next result replace
                            // the list instead of extending it.
                            mPdiPageIndex = 1;
                            prevVisibleItem = 0;
                            getProductSerials();
                        }
                    }
                });


                layout1.addView(textView);
                layout1.addView(textViewClose);

                // Tapping a chip opens the keyword editor with the whole current phrase and the
                // cursor placed at its end.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());

                        mainLayout.setVisibility(View.GONE);
                        SupportSearchKeyWordsFragment supportSearchKeyWordsFragment =
                                new SupportSearchKeyWordsFragment();
                        supportSearchKeyWordsFragment.setArguments(
                                bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.display_result,  supportSearchKeyWordsFragment)
                                .commit();

                    }
                });
                linearLayout.addView(layout1);


            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);
        }

        // Tapping the keyword strip outside a chip does the same as tapping a chip.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				searchEditText.setText(mSearckKey);
				searchEditText.setSelection(mSearckKey.length());

				mainLayout.setVisibility(View.GONE);
				SupportSearchKeyWordsFragment supportSearchKeyWordsFragment =
                        new SupportSearchKeyWordsFragment();
				supportSearchKeyWordsFragment.setArguments(
                        bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.display_result,  supportSearchKeyWordsFragment)
						.commit();

            }
        });


        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);


        // Clear empties the edit field before switching to the keyword editor, whereas back,
        // below, leaves the current phrase in it.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEditText.setText("");

                mainLayout.setVisibility( View.GONE);
                SupportSearchKeyWordsFragment supportSearchKeyWordsFragment =
                        new SupportSearchKeyWordsFragment();
                supportSearchKeyWordsFragment.setArguments(
                        bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.display_result,  supportSearchKeyWordsFragment)
                        .commit();


            }
        });
        // Unlike the other switches, back replaces the container id held by SupportSpecs instead
        // of R.id.display_result.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEditText.setText(mSearckKey);

                mainLayout.setVisibility( View.GONE);
                SupportSearchKeyWordsFragment supportSearchKeyWordsFragment =
                        new SupportSearchKeyWordsFragment();
                supportSearchKeyWordsFragment.setArguments(
                        bundle);
                getFragmentManager().beginTransaction()
                        .replace(SupportSpecs.getInstance().getContainer_ID(),  supportSearchKeyWordsFragment)
                        .commit();


            }
        });
        // Takes the edited text as the new phrase without trimming and restarts paging from page
        // 1; returning false marks the action as not consumed.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();

                CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance()
                        .getActivityInstance(), R.id.et_searchview);

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getProductSerials();
                return false;
            }
        });

        // Starts the first load; further pages are requested only after the scroll listener is set
        // on the next line.
        getResultAttributes();
        listViewProductSerial.setOnScrollListener(this);

        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped row is returned to the calling activity as JSON under item_selected,
                // with RESULT_OK, and the activity is finished.
                HomeList item = serialList.get(position);
                Intent returnIntent = new Intent();
                SupportSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, returnIntent);
                returnIntent.putExtra("item_selected", new Gson().toJson(item));
                SupportSpecs.getInstance().getActivityInstance().finish();
            }
        });

        return view;

    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The request and file name are saved as strings; the request also carries the last page
        // index and result definition written by getProductSerials.
        outState.putString("search_request", new Gson().toJson(searchRequest));
        outState.putString("json_file_name", jsonFileName);
    }
    @Override
	public void onPause() {
        super.onPause();
        // Sets the activity title back to the support string whenever this fragment pauses.
        SupportSpecs.getInstance().getActivityInstance().setTitle(R.string.support);
    }


    /**
     * Get Result Attributes for the used Entity
     */
    private void getResultAttributes() {

        // Cached attributes go straight to the product request; otherwise, when online, they are
        // fetched and attributesListener continues the chain.
        if (mydbhelper.isEntityDefAttributesSaved(
                entityName)) {
            resultAttr = mydbhelper.getResultDefAttributes(
                    entityName);
            getProductSerials();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(
                    SupportSpecs.getInstance().getActivityInstance())) {
                Attributes attributes = new Attributes(
                        attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(
                        SupportSpecs.getInstance().getActivityInstance(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }

    }

    /**
     * Takes the result attributes from the first returned item's entity definition, caches them
     * under entityName and then loads products. An empty item array or a missing definition leaves
     * resultAttr as it was and sends no product request, while a non-success status clears
     * resultAttr.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse output) {
            if (output != null && output.getItems() != null) {

                Gson gson = new Gson();
                // Items are turned back into JSON so Gson can parse them as a typed
                // SavedSearchDetailItem array.
                String s = gson.toJson(output.getItems());
                if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    Gson gsonDetailSearch = new Gson();
                    SavedSearchDetailItem[] savedDetailSearchItems = gsonDetailSearch
                            .fromJson(s, SavedSearchDetailItem[].class);

                    SearchEntityDefn savedSearchEnitiyDefn = savedDetailSearchItems.length > 0 ? savedDetailSearchItems[0]
                            .getSearchEntityDefn() : null;

                    if (savedSearchEnitiyDefn != null && savedSearchEnitiyDefn.getResultAttributes() != null) {
                        resultAttr = savedSearchEnitiyDefn
                                .getResultAttributes();

                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(
                                    entityName, resultAttr);
                        }

                        getProductSerials();

                    }

                } else {
					resultAttr = null;
                }

            }

        }

    };

    /**
     * Get Product Serials for the keyword
     */
    private void getProductSerials() {
        if (resultAttr == null) {
            return;
        }
        if (ConnectionManager.getInstance().isInternetAvailable(
                SupportSpecs.getInstance().getActivityInstance())) {

            List<SearchRequestAttribute> attributes = searchRequest
                    .getAttributes();

            // Only the first attribute named search_text, matched ignoring case, gets the phrase;
            // if there is none the request goes out without it.
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName()
                        .equalsIgnoreCase("search_text")) {
                    attributes.get(i).setValue(mSearckKey);
                    break;
                }
            }
            // Page index and size are written onto the shared request on every call, so each page
            // reuses the same object.
            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(MAX_PAGE_SIZE);

            SearchMeta searchMeta = new SearchMeta();

            List<SearchResponseAttribute> listResultDefnAttributes = new ArrayList<SearchResponseAttribute>();
            // Each result attribute is copied field by field into the request's result definition,
            // keeping the same order.
            for (ResultAttribute item : resultAttr) {
                SearchResponseAttribute responseItem = new SearchResponseAttribute();
                responseItem.setName(item.getName());
                responseItem.setType(item.getType());
                responseItem.setLabel(item.getLabel());
                responseItem.setHidden(item.getHidden());
                responseItem.setAlignment(item.getAlignment());

                listResultDefnAttributes.add(responseItem);

            }

            searchMeta.setAttributes(listResultDefnAttributes);

            searchRequest.setResultDefn(searchMeta);

            // The task receives the whole request as JSON under the postString key.
            String jsonobj = new Gson().toJson(searchRequest);
            Bundle bundle = new Bundle();
            bundle.putString("postString", jsonobj);
            getSerials(bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Initialise the AsycTask to get the Serials for the given keyword
     *
     * @param bundle the Request data
     */
    private void getSerials(Bundle bundle) {
        // A null bundle starts no task and leaves the list unchanged.
        if (bundle != null) {
            SupportSearchAsyncTaskPost searchAsyncTaskPost = new SupportSearchAsyncTaskPost(
                    SupportSpecs.getInstance().getActivityInstance(), bundle, getProductSerialListener);
            searchAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse output) {
            Gson gson = new Gson();
            if (output != null) {
                // If getTotalRecords yields null, String.valueOf gives the text "null", which the
                // check below catches so the label reads "Records 0".
                String totalRecordCount = String.valueOf(output.getMeta()
                        .getTotalRecords());
                if (totalRecordCount != null && !totalRecordCount.toString().equalsIgnoreCase("null")){
                    txt_no_of_records.setText("Records "
                            + output.getMeta()
                            .getTotalRecords());
                }
                else {
                    txt_no_of_records.setText("Records " + 0);
                }


                // Rows are shown only when items are present and the status is SUCCESS; otherwise
                // the meta block goes to handleFailureData. A null response changes nothing.
                if (output.getItems() != null) {

                    String s = gson.toJson(output.getItems());
                    if (output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        handleSerialList(s);

                    } else {
                        String jsonMetaString = gson
                                .toJson(output.getMeta());
                        handleFailureData(jsonMetaString);
                    }
                } else {
                    String jsonMetaString = gson.toJson(output.getMeta());
                    handleFailureData(jsonMetaString);
                }
            }
        }
    };

    /**
     * Handle the Serial List Data after GetSerials AsyncTask
     * Has been completed.
     *
     * @param data the serial list to be shown
     */
    private void handleSerialList(String data) {
        Gson gson = new Gson();

        try {
            HomeList[] pdiList = gson.fromJson(data,
                    HomeList[].class);
            // Page 1, or the first load, starts a new list; any later page is appended to the rows
            // already held.
            if (serialList == null || mPdiPageIndex == 1)
                serialList = new ArrayList<HomeList>();

            /*
             * Map which stores the Labels returned from the Entity
			 */
            HashMap<String, String> labelsMap = new HashMap<String, String>();
            // Maps each result attribute name to its label for the adapter; with duplicate names
            // the later label wins.
            int i = 0;
            for (i = 0; i < resultAttr.length; i++) {
                labelsMap.put(resultAttr[i].getName(),
                        resultAttr[i].getLabel());
            }

            if (pdiList != null && pdiList.length > 0) {

                for (i = 0; i < pdiList.length; i++) {
                    serialList.add(pdiList[i]);
                }
            }

            String jsonString = null;
            try {

                // The asset is read into a buffer sized by available() and decoded as UTF-8; on
                // IOException jsonString stays null and the adapter receives null.
                InputStream is = SupportSpecs.getInstance().getActivityInstance()
                        .getAssets().open(jsonFileName);
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                jsonString = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                ex.printStackTrace();

            }

            // A new adapter is built over the whole accumulated list on each load, so the
            // selection set below is what restores the scroll position.
            SupportLookupProductSerialAdapter lookupProductSerialAdapter = new SupportLookupProductSerialAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), serialList,
                    labelsMap, jsonString);
            /*
             * SetAdapter to shown data into the ListView
			 */
            listViewProductSerial.setAdapter(lookupProductSerialAdapter);

            if (serialList.size() > MAX_PAGE_SIZE && serialList.size() < MAX_PAGE_SIZE) {
                listViewProductSerial.setSelection(serialList.size());
            } else if (serialList.size() >= MAX_PAGE_SIZE) {
                // Moves near the first row of the newest page: with 45 rows, (44 / 20) * 20 = 40,
                // and the selection goes to row 38.
                mFocusedIndex = ((serialList.size() - 1) / MAX_PAGE_SIZE) * MAX_PAGE_SIZE;
                listViewProductSerial.setSelection(mFocusedIndex - 2);
            } else {
                // With fewer than a full page, the previously stored mFocusedIndex is reused,
                // which starts at 0.
                listViewProductSerial.setSelection(mFocusedIndex);
            }

            // Removes the list dividers on every load.
            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle the failure related Data after GetSerials AsyncTask
     * Has been completed.
     *
     * @param data the failure data to be shown
     */
    private void handleFailureData(String data) {
        Gson gson = new Gson();
        try {
            Meta metaMessage = gson.fromJson(data, Meta.class);
            // Only the first app message is shown; a meta block with no messages shows nothing.
            if (metaMessage != null&&metaMessage.getAppMessages().size()>0) {
                CommonUtilities.getInstance().showDialog(
                        SupportSpecs.getInstance().activityInstance,
                        null,
                        SupportSpecs.getInstance().activityInstance
                                .getString(R.string.SUPPORT_INFO),
                        metaMessage.getAppMessages().get(0).getShortDesc(),
                        SupportSpecs.getInstance().activityInstance
                                .getString(R.string.SUPPORT_OK));

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show No InternetConnection Alert Dialog when no Internet Connection
     * present
     */
    private void showNoInternetConnectionDialog() {

        // Shows an info dialog with the network message and a single OK button.
        CommonUtilities.getInstance().showDialog(
                SupportSpecs.getInstance().getActivityInstance(),
                null,
                SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                SupportSpecs.getInstance().getActivityInstance().getString(
                        R.string.Label_netWorkMsg),
                SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));

    }

    /**
     * Handle the onScroll of ListView
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    /**
     * Loads the next page when the list is scrolled down to its end
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // itemCount is the number of full pages loaded: 40 rows give 2, so page index 2 fetches
        // page 3, while 35 rows give 1 and a partial last page stops paging. Because the index
        // rises before the reply arrives, 40 rows with index 3 give no second request while the
        // list is still loading.
        final boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        int itemCount = totalItemCount / MAX_PAGE_SIZE;

        if (lastItem && totalItemCount > 0) {
			// A fetch needs the first visible position to have grown since the last check, so
			// scrolling up or staying at the end sends nothing.
			if(prevVisibleItem!=firstVisibleItem) {

				if (prevVisibleItem < firstVisibleItem) {
					if (mPdiPageIndex <= itemCount) {
						mPdiPageIndex++;
						getProductSerials();
					}
				}
				prevVisibleItem = firstVisibleItem;
			}
        }

    }

    /**
     * Stores 1 or 0 for the current phrase and then updates the field; the caller redraws the
     * button.
     */
    private void setFavourite(boolean is_favourite)
	{
		if(is_favourite) {
			mydbhelper.setFavourite(mSearckKey, 1);
		}else
		{
			mydbhelper.setFavourite(mSearckKey,0);
		}
		isFavourite=is_favourite;

	}
}
