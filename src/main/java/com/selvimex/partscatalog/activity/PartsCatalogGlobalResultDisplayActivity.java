/*
 * Hosts parts catalog search screens in the R.id.display_result container and picks the first
 * fragment from the "isFrom" extra. GetStarted opens global search results. Recents fetches a
 * table of contents for a part asynchronously and shows it when the task reports back. Any other
 * value opens keyword search. A static reference to the live instance lets other classes reach the
 * activity. The options menu builds a cart badge whose click starts the cart screen, and
 * onActivityResult either returns the cart result to the caller or starts parts ordering. onPause
 * points the shared PartsCatalogSpecs container back at the sub or main activity, depending on the
 * search type.
 */
package com.selvimex.partscatalog.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.MZNavigationdrawer;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.ShowCartViewActivity;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.partinformation.common.PartImageInfo;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTaskListener;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.partscatalog.fragments.PartsCatalogGlobalSearchResultsFragment;
import com.selvimex.partscatalog.fragments.PartsCatalogSearchKeyWordsFragment;
import com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsCatalogGlobalResultDisplayActivity extends Activity implements PartsCatalogTableContentsRetrieveTaskListener {

    public static String seletedBomItem;
    private PartsCatalogDataBaseHelper partsCatalogDataBaseHelper;
    /**
     * The three header codes are static, so they are shared by all instances, and onDestroy resets
     * them to null.
     */
    public static  String hederOneCode;
    public static  String headerTwoCode;
    public static String headerThreeCode;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed. A newer instance that was created before an older one is destroyed therefore
     * keeps its reference.
     */
    public static PartsCatalogGlobalResultDisplayActivity partsCatalogGlobalResultDisplayActivity;
    /**
     * Intent extras kept for the lifetime of the activity. Later steps write "go_to_results" and
     * "isFrom" into it, pass it to fragments and forward it to the cart activity.
     */
    Bundle extras;
    public  MZNavigationdrawer mzNavigationdrawer;
    /**
     * Loaded in onCreate and applied to the cart icon in onCreateOptionsMenu, which the framework
     * calls after onCreate.
     */
    Typeface typeface_images;
    /**
     * The cart badge views stay null until onCreateOptionsMenu runs. Until then showCartCount
     * hands null views to its task, and its failure branch checks cartCount for null.
     */
    public TextView cartCount;
    public ProgressBar cartCountProgress;
    public TextView cartIcon;
    public View cart_view;
    public MenuItem cart_view_menu_item;
    public MenuItem print_catalog_menu_item;
    public MenuItem print_pdf_menu_item;
    MenuItem item_overflow_menu_icon;

    Bundle receivedBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The branding theme is applied before super.onCreate, ahead of any view creation in this
        // activity.
        setAppTheme();
        super.onCreate(savedInstanceState);
        partsCatalogGlobalResultDisplayActivity =this;
        Bundle bundle = getIntent().getExtras();

        // Launches from global search, or with an import target key, first initialise
        // PartsCatalogSpecs for use from another module, with this activity's container.
        if (bundle != null &&
                (bundle.containsKey("isFromGlobalSearch") ||
                        bundle.containsKey("importToModalKey"))) {
             PartsCatalogSpecs.getInstance().initPartsCatalogSpecsFromOtherSB(this, R.id.display_result);
        }
        mzNavigationdrawer = new MZNavigationdrawer(this,null,null, R.id.display_result);
        // Helper over the local "partsCatalog.db" database, handed out through
        // getPartsCatalogDbHelper.
        partsCatalogDataBaseHelper= new PartsCatalogDataBaseHelper(this,"partsCatalog.db");
        // The shared specs container is registered here and again in onResume, because onPause
        // points it back at another activity.
        PartsCatalogSpecs.getInstance().setContainer_ID(this,R.id.display_result);
        ActionBar actionBar =getActionBar();
        // The action bar uses a custom layout, and the buttons and title looked up from it below
        // are recoloured by the branding singleton.
        actionBar.setCustomView(R.layout.parts_catalog_actionbar_in_keywords);


        //Change Colours for icons on actionbar
        typeface_images = Typeface.createFromAsset(this
                .getAssets(), "fonts/ccmize.ttf");

        Button back_arrow =(Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
        Button button_scan= (Button)actionBar.getCustomView().findViewById(R.id.button_scan);
        Button button_favourite= (Button)actionBar.getCustomView().findViewById(R.id.button_favourite);
        Button button_clear_txt= (Button)actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        TextView txt_actionbar_title =  (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        TextView btnResultSkip =  (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);


        CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
        CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnResultSkip);

        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        extras = getIntent().getExtras();
        // When there are no extras, no fragment is placed in the container. The "isFrom" value is
        // compared case-insensitively, and each branch sets "go_to_results" to 0 before the bundle
        // is used.
        if(extras!= null){
            if( extras.getString("isFrom")!= null &&
                    extras.getString("isFrom").equalsIgnoreCase("GetStarted")){
                PartsCatalogGlobalSearchResultsFragment partsCatalogGlobalSearchResultsFragment = new PartsCatalogGlobalSearchResultsFragment();
                extras.putInt("go_to_results", 0);
                partsCatalogGlobalSearchResultsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result,partsCatalogGlobalSearchResultsFragment).commit();
            }else if(extras.getString("isFrom")!= null &&
                    extras.getString("isFrom").equalsIgnoreCase("Recents")){
                extras.putInt("go_to_results", 0);
                // The Recents branch places no fragment right away. The table-of-contents fragment
                // appears only after the retrieve task succeeds, and nothing appears if "partId"
                // is absent.
                if(extras.getString("partId") != null)
                    getPartsCatalogTableOfContents(extras.getString("partId"));
            }
            else{
                PartsCatalogSearchKeyWordsFragment partsCatalogSearchKeyWordsFragment = new PartsCatalogSearchKeyWordsFragment();
                extras.putInt("go_to_results", 0);
                partsCatalogSearchKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result,partsCatalogSearchKeyWordsFragment).commit();
            }
        }
        // On every back stack change, a global search results fragment found under its class-name
        // tag has onResume called directly, so it refreshes when it becomes visible again.
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        FragmentManager fm = getFragmentManager();
                        if (fm != null) {
                            PartsCatalogTableOfContentFragment tableOfContentFragment = (PartsCatalogTableOfContentFragment) fm.findFragmentByTag(PartsCatalogTableOfContentFragment.class.getName());
                            PartsCatalogGlobalSearchResultsFragment globalSearchResultsFragment = (PartsCatalogGlobalSearchResultsFragment) fm.findFragmentByTag(PartsCatalogGlobalSearchResultsFragment.class.getName());
                            if(globalSearchResultsFragment!=null){
                                globalSearchResultsFragment.onResume();
                            }

                        }
                    }
                });


    }

    /**
     * Both branches forward all extras to the cart screen, and only the request code differs. With
     * both an import modal key and an entity ID the code is 9988, which onActivityResult passes
     * back to this activity's caller. Otherwise the code is 9999, which starts parts ordering.
     * Nothing is launched when extras is null.
     */
    public void launchCartActivity() {
        if(extras != null){
            if( extras.getString("importToModalKey")!= null &&
                    extras.getString("importToEntityId")!= null){
                Intent intent = new Intent(this, ShowCartViewActivity.class);
                intent.putExtras(extras);
                startActivityForResult(intent, 9988);
            }
            else{
                Intent intent = new Intent(this, ShowCartViewActivity.class);
                intent.putExtras(extras);
                startActivityForResult(intent, 9999);
            }
        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);

    }

    /**
     * Returns null once the registered instance has been destroyed, or before any instance has
     * been created.
     */
    public static PartsCatalogGlobalResultDisplayActivity getPartsCatalogGlobalResultDisplayActivityInstance() {
        return partsCatalogGlobalResultDisplayActivity;
    }

    public PartsCatalogDataBaseHelper getPartsCatalogDbHelper(){
        return  partsCatalogDataBaseHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The portrait lock checks the feature against the activity instance held by
        // PartsCatalogSpecs, not against this activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        PartsCatalogSpecs.getInstance().setContainer_ID(this,R.id.display_result);
        // When the part image info is flagged as coming from a where-used lookup, a fresh
        // table-of-contents fragment is shown through the specs navigation on every resume while
        // that flag stays set.
        if(PartInfoHolder.getInstance().getPartImageInfo() != null && PartInfoHolder.getInstance().getPartImageInfo().isFromWhereUsed()){
            PartsCatalogTableOfContentFragment tableOfContentFragment = new PartsCatalogTableOfContentFragment();
            PartsCatalogSpecs.getInstance().moveToFragment(tableOfContentFragment);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent retIntent = null;
        // Request codes match those used in launchCartActivity; any other code goes straight to
        // super.
        switch (requestCode) {
            case 9988:
                // For the import flow the cart's extras, if any, are copied into a new intent, and
                // its result code is passed on unchanged before this activity closes.
                retIntent = new Intent();
                if (data != null && data.getExtras() != null)
                    retIntent.putExtras(data.getExtras());

                setResult(resultCode, retIntent);
                finish();

                break;

            case 9999:
                // Parts ordering starts only for RESULT_OK with non-empty extras. The specs get
                // the shared container ID and the cart's extras, and pending fragment transactions
                // are committed right away.
                if ((resultCode == RESULT_OK ) &&
                        data != null && data.getExtras() != null) {
                    PartsOrderSpecs.getInstance().initPartsOrderSpecs(
                            getPartsCatalogGlobalResultDisplayActivityInstance(),
                            PartsCatalogSpecs.getInstance().getContainerID(),
                            null, null, data.getExtras());
                    NavigationHandler.getInstance().commitAndExecutePendingTrans(getPartsCatalogGlobalResultDisplayActivityInstance().getFragmentManager() ,getPartsCatalogGlobalResultDisplayActivityInstance().getFragmentManager().beginTransaction());

                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // lookup_search hands the shared container back to the sub activity, and global_search
        // hands it back to the main activity. Any other value, or missing extras, leaves the
        // container registered to this activity.
        if (extras != null && extras.getString("type_of_search") != null && extras.getString("type_of_search").equals("lookup_search")) {
            PartsCatalogSpecs.getInstance().setContainer_ID(PartsCatalogSpecs.getInstance().getSubActivityInstance(), PartsCatalogSpecs.getInstance().getSubContainer_ID());

        } else if (extras != null && extras.getString("type_of_search") != null && extras.getString("type_of_search").equals("global_search")) {
            PartsCatalogSpecs.getInstance().setContainer_ID(PartsCatalogSpecs.getInstance().getMainActivityInstance(), PartsCatalogSpecs.getInstance().getMainContainer_ID());

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        headerThreeCode =null;
        headerTwoCode=null;
        hederOneCode=null;
        if (partsCatalogGlobalResultDisplayActivity == this) {
            partsCatalogGlobalResultDisplayActivity = null;
        }

    }
    /**
     * The retrieve task gets this activity as both context and listener, so its result arrives in
     * onPartsCatalogTableContentsRetrieveTaskCompleted.
     */
    private void getPartsCatalogTableOfContents(String partsCatalogId) {
        Bundle bundle = new Bundle();


        bundle.putString("PARTS_CATALOG_ID", partsCatalogId);
        PartsCatalogTableContentsRetrieveTask partsCatalogTableContentsRetrieveTask = new
                PartsCatalogTableContentsRetrieveTask(this);
        partsCatalogTableContentsRetrieveTask.getPartsCatalogTableContents(this, bundle);

    }
    @Override
    public void onPartsCatalogTableContentsRetrieveTaskStarted() {

    }

    @Override
    public void onPartsCatalogTableContentsRetrieveTaskProgress(int progress) {

    }

    @Override
    public void onPartsCatalogTableContentsRetrieveTaskCompleted(MizeResponse mizeResponse) {
        // Only a "SUCCESS" status, matched case-insensitively, shows contents. A response that is
        // null or has no meta does nothing at all.
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

            String json = null;
            String str_json = null;
            if (mizeResponse.getItems() != null) {

                // The items are serialised with Gson and re-parsed as a JSONArray, and only the
                // first element's JSON text is kept. For an empty array, getJSONObject(0) throws,
                // the exception is printed and str_json stays null. Since json is already set, the
                // block below still runs and stores null.
                json = new Gson().toJson(mizeResponse.getItems());
                try {
                    JSONArray jsonArray = new JSONArray(json);

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    str_json = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (json != null) {
                // The existing shared PartImageInfo is reused when present; otherwise a new one is
                // created and registered with the holder.
                if (PartInfoHolder.getInstance().getPartImageInfo() != null) {
                    PartInfoHolder.getInstance().getPartImageInfo().setPartsCatalogTableContentResponse(str_json);


                } else {
                    PartImageInfo partImageInfo = new PartImageInfo();
                    partImageInfo.setPartsCatalogTableContentResponse(str_json);
                    PartInfoHolder.getInstance().setPartImageInfo(partImageInfo);
                }

                extras.putInt("go_to_results", 0);
                PartsCatalogTableOfContentFragment partsCatalogTableOfContentFragment = new
                        PartsCatalogTableOfContentFragment();
                // The fragment receives the activity's extras with "isFrom" set to "Recents",
                // replacing the container's contents without a back stack entry.
                extras.putString("isFrom", "Recents");
                partsCatalogTableOfContentFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result,
                        partsCatalogTableOfContentFragment).commit();
            }
        } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
            handleServiceFailure(mizeResponse.getMeta());
        }

    }
    private void handleServiceFailure(ResponseMeta responseMeta) {

        // A dialog is shown only when there is at least one app message. Each short description is
        // followed by a newline, so messages "A" and "B" give the text "A\nB\n" under the title
        // "Info" with an "Ok" button.
        if (responseMeta != null &&
                responseMeta.getAppMessages() != null &&
                responseMeta.getAppMessages().size() > 0) {
            String msgToDisplay = "";
            for (int j = 0; j < responseMeta.getAppMessages().size(); j++) {
                msgToDisplay += responseMeta.getAppMessages().get(j).getShortDesc() + "\n";
            }

            CommonUtilities.getInstance().showDialog(getPartsCatalogGlobalResultDisplayActivityInstance(),
                    null, "Info", msgToDisplay, "Ok");
        }
    }
    public void showCartCount() {

        try {
            // On SUCCESS with a non-null first item, UpdatedCartItems builds the pick list from
            // the response with the badge view, and the list is stored in the PickListDetails
            // singleton. On FAILURE the stored pick list is cleared and the badge shows "0". Other
            // statuses change nothing. An empty item list makes get(0) throw, and the catch below
            // prints it.
            AsyncTaskListener cartAsyncTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int i) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try{
                        if(response != null &&
                                response.getMeta() != null &&
                                response.getMeta().getStatus() != null &&
                                response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&
                                response.getItems() != null){
                            if(response.getItems().get(0) != null){
                                UpdatedCartItems items = new UpdatedCartItems(
                                        getPartsCatalogGlobalResultDisplayActivityInstance(),
                                        response,
                                        cartCount);
                                PickListDetails.getInstance().setPickList(items.getUpdatedPickList());
                            }

                        }
                        else if(response != null &&
                                response.getMeta() != null &&
                                response.getMeta().getStatus() != null &&
                                response.getMeta().getStatus().equalsIgnoreCase("FAILURE")){
                            PickListDetails.getInstance().setPickList(null);
                            if(cartCount != null)
                                cartCount.setText("0");

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            Bundle bundle = new Bundle();
            // The service path is passed to the task under the "CART_SERVICE_URL" key.
            bundle.putString("CART_SERVICE_URL",
                    "/cart/retrieve?id=undefined");
            GetCartListAsyncTaskPost cartCountFetchTask =
                    new GetCartListAsyncTaskPost(getPartsCatalogGlobalResultDisplayActivityInstance(),
                            bundle,
                            cartAsyncTaskListener,
                            cartCount,
                            cartCountProgress);
            // Runs on the shared AsyncTaskManager.THREAD_POOL executor instead of AsyncTask's
            // default one. The progress bar and count views are handed to the task along with the
            // listener.
            cartCountFetchTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.parts_catalog_cart_menu, menu1);
        cart_view_menu_item = menu1.findItem(R.id.parts_catalog_cart_item);
        print_pdf_menu_item=menu1.findItem(R.id.printPdf);
        print_catalog_menu_item=menu1.findItem(R.id.printCatalog);
        item_overflow_menu_icon = menu1.findItem(R.id.item_overflow_menu_icon);

        CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);
        cart_view = cart_view_menu_item.getActionView();

        CXBranding.getInstance().setActionBarColor(this, cart_view);
        cartIcon = (TextView) cart_view.findViewById(R.id.badge_layout_txt_icon);
        cartCount = (TextView) cart_view.findViewById(R.id.badge_layout_txt_number);
        cartCountProgress = (ProgressBar) cart_view.findViewById(R.id.badge_layout_progress);
        cartIcon.setText(R.string.cart_icon);
        cartIcon.setTypeface(typeface_images);
        cartIcon.setTextSize(20);
        cartIcon.setTextColor(getResources().getColor(R.color.white));
        cart_view_menu_item.setVisible(false);
        cart_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCartActivity();
            }
        });

        CXBranding.getInstance().setActionBarBackArrowColor(this, cartIcon);
        return true;
    }
}
