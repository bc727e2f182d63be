/*
 * Shows one product, which arrives as JSON in the launching intent: a header with name, model,
 * type and image, a tabbed pager of product sections, and buttons for cart, quote, test drive and
 * dealer locator. onCreate runs setup in a fixed order: initView looks up views and sets the login
 * flags, the pager pages are built, the tabs are bound to the pager, the product is parsed, and
 * then custom tab views are created whose count badges start server queries filtered by the
 * product's model. Cart actions split on login: signed-in users post to the server cart and then
 * refresh the count, while guests keep a per-tenant cart in ProductDetailsDataSource and get it
 * priced on the server before viewing it. Section counts share the resultAttr field, which is
 * filled either from an offline cache or from fetched attribute definitions. Network work runs on
 * async tasks whose listeners handle the results, and the static instance is used as the context
 * by many of these calls.
 */
package com.selvimex.channelconnect.products;

import android.net.Uri;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartRetrievePricesAsyncTaskPost;
import com.selvimex.androidutils.cart.CartViewWithoutLoginActivity;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.cart.ShowCartViewActivity;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.common.ResultCountAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns both the product header and the section pager; fragments and helper calls
 * reach it through getInstance(), and the parsed product through getProductObj().
 */
public class ProductDetailsActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView modelName, productType, productName, txtAddCartIcon, txtCompareIcon, txtQuoteIcon, txtTestDriveIcon, txtLocatorIcon, txtQuote, topCartIcon;
    private ImageView imageView;
    private LinearLayout addCartLayout, compareLayout, quoteLayout, testDriveLayout,locatorLayout, topCartLayout;
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Set in onCreate to the most recently created instance; getInstance() returns it, so after
     * another instance is created calls through getInstance() use the newer one.
     */
    private static ProductDetailsActivity instance;

    Context context;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Product productObj = null;
    /**
     * loadURL stays empty unless an image URL is built in onCreate; the three display strings
     * default to empty so the header TextViews never receive null when the product JSON is missing
     * or has no such values.
     */
    String loadURL = "", stringProductName = "", stringModelName = "", stringProductType = "";
    Bundle bundle;

    /**
     * Entity names sent as entityType and used as the offline cache key in getCounts and
     * getAttributes; KNOWLEDGE_ENTITY_NAME also switches the filter attribute name in
     * getResultCount.
     */
    private String SPECIFICATION_ENTITY_NAME = "ProductAttributes";
    private String ACCESSORIES_ENTITY_NAME = "RelatedProducts";
    private String KNOWLEDGE_ENTITY_NAME = "Related_KnowledgeItems";
    /**
     * Singleton source for the guest cart stored per tenant code; it is read in onResume, in the
     * cart click handler and in addToCart.
     */
    private ProductDetailsDataSource dataSource;
    private TextView cartResultCount;

    private String tenantCode = "";
    /**
     * Result attribute definitions shared by every getCounts call; getResultCount copies whatever
     * array this holds at the moment it runs into the request's resultDefn.
     */
    ResultAttribute[] resultAttr;
    /**
     * Set in initView when the session's business entity type code is "customer"; together with
     * isGuest it selects customer-specific section lists and hides the top cart for one client.
     */
    boolean isCustomerLogin = false;
    /**
     * True when CommonUtilities reports no login; computed once in initView, so a login during
     * this activity's life is not reflected.
     */
    boolean isGuest = false;
    Typeface typeFace;

    /**
     * Returns the static instance, which is null until onCreate has run on some instance.
     */
    public static ProductDetailsActivity getInstance() {
        return instance;
    }

    /**
     * Gives other code the product parsed from JSON_STRING; it is null when that extra is missing
     * or parsing failed.
     */
    public Product getProductObj() {
        return productObj;
    }

    /**
     * Setup is order-dependent: instance must be set before getTenantCode is called with
     * getInstance(), initView must run before the pager is built because it chooses the ViewPager
     * and the login flags, and the product must be parsed before createCustomTab because the
     * counts filter by its model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in animation for opening; onBackPressed and the home action use the reverse pair.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_product_details);
        // Extras may be null; every read below checks bundle before use.
        bundle = getIntent().getExtras();
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // Must precede the next lines, which pass getInstance() as the context.
        instance = this;

        dataSource= ProductDetailsDataSource.getInstance();
        tenantCode = CommonUtilities.getInstance().getTenantCode(getInstance());
        // The guest cart database helper is created and opened here only when the launching intent
        // sets isFromSO to true.
        if(bundle!=null && bundle.getBoolean("isFromSO")){
            dataSource.createDbHelper(this);
            dataSource.open();
        }

        appBarLayout= (AppBarLayout) findViewById(R.id.appBarLayout);
        coordinatorLayout= (CoordinatorLayout) findViewById(R.id.product_main_content);
        collapsingToolbarLayout= (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_PrdInfo, R.string.product_information_label));
        toolbar.setNavigationIcon(CXBranding.getInstance().getActionBarLeftIcon(this));

        setSupportActionBar(toolbar);
        CXBranding.getInstance().setOverFlowMenuIcon(ProductDetailsActivity.this, toolbar);
        CXBranding.getInstance().setActionBarColor(this, toolbar);

        // ACTION BAR TITLE TEXT COLOR START
        if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor() != null) {
            // Applied only when the whole branding chain down to the font colour is non-null;
            // Color.parseColor accepts strings such as "#FFFFFF".
            toolbar.setTitleTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()));
        }
        // ACTION BAR TITLE TEXT COLOR END
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //CART ICON CHANGES START
        LinearLayout cartLayout = (LinearLayout) toolbar.findViewById(R.id.topCartLayout);
        // Visibility follows the product information cart flag from the cloud config; with no
        // config source the layout keeps its inflated visibility, and initView may still hide it
        // afterwards.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCart()) {
                cartLayout.setVisibility(View.VISIBLE);
            } else {
                cartLayout.setVisibility(View.GONE);
            }
        }
        // Signed-in users open the server cart view; guests with a stored cart get it priced by
        // getCartAmount, which opens the guest cart screen on success; guests with no stored cart
        // see a snackbar.
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilities.getInstance().isLogeedin(ProductDetailsActivity.this)) {
                    Intent intent = new Intent(ProductDetailsActivity.this, ShowCartViewActivity.class);
                    startActivity(intent);
                } else {
                    PickListTemp pickListTempObj = dataSource.getPickList(tenantCode);
                    if (pickListTempObj != null) {
                        getCartAmount(pickListTempObj);
                    } else {
                        Snackbar.make(coordinatorLayout, "No items in the cart", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });

        //CART ICON CHANGES END

        initView();
        // setting collapsingToolbarLayout properties
        context=this;
        // The title is disabled so that only the toolbar title, switched by the offset listener
        // below, is shown.
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(context, R.color.action_bar_blue));
        collapsingToolbarLayout.setTitleEnabled(false);

        // Below Lollipop the nested scroll content is hidden and the fallback ViewPager that
        // initView picked is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            nestedScrollView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        // One client gets a fixed five-page pager; every other client builds pages from
        // product_sections.properties. The tab method chosen below must match the same branch,
        // because tabs are styled by position.
        if(Utils.getInstance().isAClient("hp")){
            setupViewPagerForHP(viewPager);
        }else{
            setupViewPager(viewPager);
        }

        // Creates one tab per adapter page, so it must run after the adapter is set and before the
        // custom tab views are attached by index.
        tabLayout.setupWithViewPager(viewPager);
        
        // Gson maps the JSON string onto Product; any parse or later exception is printed and the
        // header simply stays with empty strings and the placeholder image.
        if(bundle!=null && bundle.containsKey("JSON_STRING")){
            try {
                Gson gson = new Gson();
                productObj = gson.fromJson(bundle.getString("JSON_STRING"),
                        Product.class);
                if(productObj!=null) {
                    stringModelName = productObj.getModel();
                    stringProductType = productObj.getProductType();

                    // Only the first international entry supplies the display name.
                    if(productObj.getProductIntl()!=null && productObj.getProductIntl().size()>0){
                        if(productObj.getProductIntl().get(0).getName()!=null){
                            stringProductName=productObj.getProductIntl().get(0).getName();
                        }
                    }

                    // LOAD IMAGE USING GLIDE LIBRARY
                    if (productObj.getAttachments() != null && productObj.getAttachments().size() > 0) {

                        // The first attachment is the default image; the loop below replaces it
                        // with the first attachment whose trimmed type equals "Thumbnail" ignoring
                        // case.
                        String baseURL = CommonUtilities.getInstance().getBaseURL(this);
                        String fileName = null, fileURL = null;

                        if (productObj.getAttachments().get(0).getName() != null) {
                            fileName = productObj.getAttachments().get(0).getName();
                        }
                        if (productObj.getAttachments().get(0).getUrl() != null) {
                            fileURL = productObj.getAttachments().get(0).getUrl();
                        }

                        // A matching thumbnail overwrites both values even when they are null,
                        // which then skips loading.
                        for (int i = 0; i < productObj.getAttachments().size(); i++) {
                            if (productObj.getAttachments().get(i).getType() != null && productObj.getAttachments().get(i).getType().trim().equalsIgnoreCase("Thumbnail")) {
                                fileName = productObj.getAttachments().get(i).getName();
                                fileURL = productObj.getAttachments().get(i).getUrl();
                                break;
                            }
                        }

                        if (fileName != null && fileURL != null) {
                            // Both parts are URL-encoded, so a file name "a b.png" is sent as
                            // "a%20b.png"; the result is also passed on to the quote, test drive
                            // and locator screens.
                            loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(fileName) + "&generatedFileName=" + Uri.encode(fileURL);

                            // Glide shows the placeholder while loading and again if loading
                            // fails.
                            Glide.with(ProductDetailsActivity.this).load(loadURL).placeholder(R.drawable.cc_placeholder_img).error(R.drawable.cc_placeholder_img).into(imageView);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        
        if(Utils.getInstance().isAClient("hp")){
            createCustomTabForHP();
        }else{
            createCustomTab();
        }

        // Runs even when parsing failed, filling the header with the empty defaults.
        modelName.setText(stringModelName);
        productType.setText(stringProductType);
        productName.setText(stringProductName);

        // Swaps the toolbar title and the cart icon background as the app bar collapses;
        // scrollRange is read once on the first callback and cached.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isVisible=true;
            int scrollRange=-1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Fully collapsed when the offset equals minus the range, for example range 400
                // and offset -400; then the product name becomes the title and the cart background
                // is removed.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setTitle(stringProductName);
                    topCartLayout.setBackground(null);
                    isVisible=true;
                } else if (isVisible) {
                    // isVisible makes this reset happen once after each collapse rather than on
                    // every scroll step while expanded.
                    toolbar.setTitle(LocalizationHelper.getInstance().getLocaleString(ProductDetailsActivity.this, R.string.Label_PrdInfo, R.string.product_information_label));
                    topCartLayout.setBackground(getResources().getDrawable(R.drawable.round_corner_shadow_bg));
                    isVisible=false;
                }
            }
        });

        // Opens the quote screen with the trimmed model, or an empty string when there is no
        // model, plus the product name and image URL.
        quoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if(productObj != null && productObj.getModel() != null){
                    bundle.putString("MODEL_NAME", productObj.getModel().trim());
                }else{
                    bundle.putString("MODEL_NAME", "");
                }
                bundle.putString("PRODUCT_NAME", stringProductName);
                bundle.putString("LOAD_URL", loadURL);

                Intent intent = new Intent(ProductDetailsActivity.getInstance(), ProductQuoteTestDriveActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same extras as the quote action plus IS_FROM_TEST_DRIVE set to true, opening the same
        // target activity.
        testDriveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if(productObj != null && productObj.getModel() != null){
                    bundle.putString("MODEL_NAME", productObj.getModel().trim());
                }else{
                    bundle.putString("MODEL_NAME", "");
                }
                bundle.putString("PRODUCT_NAME", stringProductName);
                bundle.putString("LOAD_URL", loadURL);
                bundle.putBoolean("IS_FROM_TEST_DRIVE", true);

                Intent intent = new Intent(ProductDetailsActivity.getInstance(), ProductQuoteTestDriveActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Opens the dealer locator with the same extras as the test drive action, including
        // IS_FROM_TEST_DRIVE.
        locatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if(productObj != null && productObj.getModel() != null){
                    bundle.putString("MODEL_NAME", productObj.getModel().trim());
                }else {
                    bundle.putString("MODEL_NAME", "");
                }
                bundle.putString("PRODUCT_NAME", stringProductName);
                bundle.putString("LOAD_URL", loadURL);
                bundle.putBoolean("IS_FROM_TEST_DRIVE", true);

                Intent intent = new Intent(ProductDetailsActivity.getInstance(), ProductDealerLocatorActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Logged-in users add to the server cart; guests add to the local cart keyed by the
        // trimmed model, and nothing happens for a guest when the product or its model is null.
        addCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilities.getInstance().isLogeedin(ProductDetailsActivity.this)) {
                    addToAppCart(productObj);
                }else if (productObj != null && productObj.getModel() != null) {
                    addToCart(productObj.getModel().trim(), stringProductName);
                }
            }
        });
    }

    /**
     * Builds a one-item pick list that names the product only by its code, with quantity 1 and
     * item type "Product", and posts it through addProductToCart.
     */
    private void addToAppCart(Product productObj) {
        PickList pickList=new PickList();
        List<PickListItem> listItems= new ArrayList<>();
        PickListItem pickListItem=new PickListItem();
        Product product=new Product();
        product.setProductCode(productObj.getProductCode());
        pickListItem.setProduct(product);
        pickListItem.setItemType("Product");
        pickListItem.setItemQty(new BigDecimal("1"));
        listItems.add(pickListItem);
        pickList.setListItems(listItems);
        // The pick list location is the session's business entity when one is available; otherwise
        // it is left unset.
        UserSessionInfo userSessionInfo= CommonUtilities.getInstance().getUserSessionInfo(context);
        if(userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null){
            pickList.setPickListLocation(userSessionInfo.getBusinessEntity());
        }
        addProductToCart(pickList, this, product);

    }

    /**
     * Serializes the pick list with Gson and posts it to "/cart/add"; a null pick list does
     * nothing, and with no network an info dialog is shown instead of the request.
     */
    public void addProductToCart(PickList pickList, final Activity context, Product part) {
        if (pickList != null) {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            String addcartJson = gson.toJson(pickList, PickList.class);

            bundle.putString("postString", addcartJson);
            bundle.putString("URL", "/cart/add");

            // The listener handles the server's reply: SUCCESS with items shows a confirmation and
            // refreshes the cart count, and any other status shows the app messages.
            AsyncTaskListener addcartListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
                        }
                        // Status is compared ignoring case, so "success" also counts.
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                // showCartCount runs only after a successful add, so the badge
                                // reflects the server cart.
                                CommonUtilities.getInstance().showDialog(context, "Added Product to cart Successfully", "Info", "Added Product to cart Successfully", "Ok");
                                gson.toJson(mizeResponse.getItems().get(0));
                                showCartCount();

                            }
                        } else {
                            //failed

                            try {
                                String metaStr = "";
                                // On failure every app message's short description is shown, one
                                // per line. If building the text fails, a generic failure dialog
                                // is shown instead.
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                // Example: messages "Qty missing" and "Code missing" produce the
                                // body "Qty missing\nCode missing\n".
                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", metaStr, "Ok");
                            } catch (Exception e) {
                                // Reached when meta or its messages are null, since the loop above
                                // then throws.
                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", "Failed to add : data missing", "Ok");
                            }

                        }
                    }
                }
            };

            // Connectivity is checked before starting the task, which runs on the shared
            // AsyncTaskManager pool.
            if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                new GenericPostDataAsyncTaskPost(context, bundle, addcartListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.ok));
            }
        }
    }

    /**
     * Fetches the server cart and stores the rebuilt pick list in the PickListDetails singleton;
     * UpdatedCartItems is also given cartResultCount.
     */
    private void showCartCount() {
        try {
            AsyncTaskListener cartAsyncTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        // Only SUCCESS with a non-null item list and a non-null first item updates
                        // the cart; FAILURE clears it and shows 0, and any other status leaves the
                        // badge unchanged.
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            if (mizeResponse.getItems().get(0) != null) {
                                PickListDetails.getInstance().setPickList(new UpdatedCartItems(ProductDetailsActivity.this,
                                        mizeResponse, cartResultCount).getUpdatedPickList());
                            }
                        } else if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
                            // Clearing the singleton keeps other cart screens from showing a stale
                            // pick list after a failed retrieve.
                            PickListDetails.getInstance().setPickList(null);
                            if (cartResultCount != null) {
                                cartResultCount.setText("" + 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            // The retrieve URL is fixed and carries no cart id from this activity.
            String cartRetrieveAsyncTaskPost_URL = "/cart/retrieve?id=undefined";

            Bundle bundle = new Bundle();
            bundle.putString("CART_SERVICE_URL", cartRetrieveAsyncTaskPost_URL);

            // Runs on the shared pool; exceptions thrown while building or starting the task are
            // printed and the badge keeps its old value.
            GetCartListAsyncTaskPost cartAsyncTaskPost = new GetCartListAsyncTaskPost(ProductDetailsActivity.this, bundle, cartAsyncTaskListener, cartResultCount, new ProgressBar(ProductDetailsActivity.this));
            cartAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows the local guest cart count first, then, when the upgraded feature is on, asks the
     * server for the signed-in cart so that count can replace it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The count query runs twice when positive; a count of 0 or a null data source both show
        // "0".
        if (dataSource != null && dataSource.getCartCount(tenantCode) > 0) {
            try {
                cartResultCount.setText("" + dataSource.getCartCount(tenantCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cartResultCount.setText("" + 0);
        }

        // Feature check against the privilege list; without FEATURE_CC_UPGRADED only the local
        // count is shown.
        if(AccessControlManager.getInstance().isFeatureIncluded(ProductDetailsActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            showCartCount();
        }
    }

    /**
     * Must run before the pager and tabs are set up: it computes the login flags, chooses the
     * SDK-specific ViewPager and applies the config-driven visibility of every action button.
     */
    public void initView(){
        try {
            // Failures reading the session are printed and leave both flags false.
            isGuest = CommonUtilities.getInstance().isLogeedin(this) ? false : true;

            UserSessionInfo userSessionInfo = com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(this);
            if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null
                    && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                isCustomerLogin = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        modelName = (TextView) findViewById(R.id.txtModelNameVal);
        productType = (TextView) findViewById(R.id.txtProductTypeVal);
        productName = (TextView) findViewById(R.id.txtProductNameValue);

        imageView = (ImageView) findViewById(R.id.imgView);

        addCartLayout = (LinearLayout) findViewById(R.id.addCartLayout);
        quoteLayout = (LinearLayout) findViewById(R.id.quoteLayout);
        testDriveLayout = (LinearLayout) findViewById(R.id.testDriveLayout);
        locatorLayout = (LinearLayout) findViewById(R.id.locatorLayout);
        compareLayout = (LinearLayout) findViewById(R.id.compareLayout);

        txtAddCartIcon = (TextView) findViewById(R.id.txtAddCartIcon);
        txtAddCartIcon.setTypeface(typeFace);
        txtCompareIcon = (TextView) findViewById(R.id.txtCompareIcon);
        txtCompareIcon.setTypeface(typeFace);
        txtQuoteIcon = (TextView) findViewById(R.id.txtQuoteIcon);
        txtQuoteIcon.setTypeface(typeFace);
        txtTestDriveIcon = (TextView) findViewById(R.id.txtTestDriveIcon);
        txtTestDriveIcon.setTypeface(typeFace);
        txtLocatorIcon = (TextView) findViewById(R.id.txtLocatorIcon);
        txtLocatorIcon.setTypeface(typeFace);
        txtQuote = (TextView) findViewById(R.id.txtQuote);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        // Two pager views exist in the layout; the one chosen here must match the visibility
        // switch in onCreate for the running SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager =  (ViewPager) findViewById(R.id.product_viewPager);
        } else {
            viewPager =  (ViewPager) findViewById(R.id.product_viewPager_backword);
        }

        tabLayout =  (TabLayout) findViewById(R.id.tabs);

        topCartIcon = (TextView) findViewById(R.id.topCartIcon);
        topCartIcon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, topCartIcon);

        topCartLayout = (LinearLayout) findViewById(R.id.topCartLayout);

        // When the config source is null, each layout below keeps its inflated visibility.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCart()) {
                topCartLayout.setVisibility(View.VISIBLE);
            } else {
                topCartLayout.setVisibility(View.GONE);
            }
        }

        // Java evaluates && before ||, so the top cart is hidden for a customer login of that
        // client, for every guest, or when HIDE_CART_IN_PRODUCTS is included.
        if(Utils.getInstance().isAClient("KEA") && isCustomerLogin || isGuest || AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_CART_IN_PRODUCTS")) {
            topCartLayout.setVisibility(View.GONE);
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCart()) {
                addCartLayout.setVisibility(View.VISIBLE);
            } else {
                addCartLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCompare()) {
                compareLayout.setVisibility(View.VISIBLE);
            } else {
                compareLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationDrive()) {
                testDriveLayout.setVisibility(View.VISIBLE);
            } else {
                testDriveLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationLocator()) {
                locatorLayout.setVisibility(View.VISIBLE);
            } else {
                locatorLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationQuote()) {
                quoteLayout.setVisibility(View.VISIBLE);
            } else {
                quoteLayout.setVisibility(View.GONE);
            }
        }

        // Also passed to UpdatedCartItems and to the cart list task, which may update it.
        cartResultCount = (TextView) findViewById(R.id.resultCount);
    }


    /**
     * The toolbar home arrow closes the activity with the reverse slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // CUSTOM TABLAYOUT INDICATOR CODE START
    public void createCustomTab() {
        // Reads the same properties file as setupViewPager and inflates a custom view per section,
        // starting count queries for SPECIFICATION, ACCESSORIES and KNOWLEDGE and hiding the count
        // area for INFO, GALLERY and PARTS.
        Properties properties = CommonUtilities.getInstance().getServiceProperties(this, "product_sections.properties");
        if (properties.containsKey("ordered_sections")) {
            String all_sections = properties.getProperty("ordered_sections");

            // The customer list replaces the default only for customer or guest sessions of one
            // client and only when that key exists.
            if ((isCustomerLogin || isGuest) && properties.containsKey("cstmr_ordered_sections") && Utils.getInstance().isAClient("KEA")) {
                all_sections = properties.getProperty("cstmr_ordered_sections");
            }

            if (all_sections != null && !all_sections.trim().isEmpty()) {
                String[] sectionArray;

                // A list with no comma yields no sections, so a single-section value such as
                // "INFO" creates no custom tabs.
                if (all_sections.contains(",")) {
                    sectionArray = all_sections.split(",");
                } else {
                    sectionArray = new String[]{};
                }

                // Tabs are styled in the order of the sections that add a page, so this loop has
                // to read the same property and the same order as setupViewPager; otherwise a tab
                // gets the custom view meant for another page. getTabAt returns null when fewer
                // tabs than sections exist.
                if (sectionArray != null && sectionArray.length > 1) {
                    int tabIndex = 0;
                    for (int i = 0; i < sectionArray.length; i++) {
                        if (sectionArray[i] != null) {
                            switch (sectionArray[i].trim()) {
                                case "INFO":
                                    // Each tab view is inflated without a parent because the tab
                                    // takes ownership through setCustomView.
                                    LinearLayout tabLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    FrameLayout frameLayoutCount1 = (FrameLayout) tabLayout1.findViewById(R.id.frameLayoutCount);
                                    frameLayoutCount1.setVisibility(View.GONE);
                                    TextView tab1 = (TextView) tabLayout1.findViewById(R.id.tabName);
                                    tab1.setText("INFO");
                                    tabLayout.getTabAt(tabIndex++).setCustomView(tabLayout1);
                                    break;
                                case "GALLERY":
                                    LinearLayout tabLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    FrameLayout frameLayoutCount2 = (FrameLayout) tabLayout2.findViewById(R.id.frameLayoutCount);
                                    frameLayoutCount2.setVisibility(View.GONE);
                                    TextView tab2 = (TextView) tabLayout2.findViewById(R.id.tabName);
                                    tab2.setText("GALLERY");
                                    tabLayout.getTabAt(tabIndex++).setCustomView(tabLayout2);
                                    break;
                                case "SPECIFICATION":
                                    LinearLayout tabLayout3 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    TextView tab3 = (TextView) tabLayout3.findViewById(R.id.tabName);
                                    tab3.setText("SPECIFICATION");
                                    // The count badge and its progress bar are handed to
                                    // getCounts, whose request fills them in when it completes.
                                    TextView specificationCount= (TextView) tabLayout3.findViewById(R.id.resultCount);
                                    ProgressBar progressBar3= (ProgressBar) tabLayout3.findViewById(R.id.countProgressBar);
                                    getCounts(SPECIFICATION_ENTITY_NAME, progressBar3, specificationCount);
                                    tabLayout.getTabAt(tabIndex++).setCustomView(tabLayout3);
                                    break;
                                case "ACCESSORIES":
                                    LinearLayout tabLayout4 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    TextView tab4 = (TextView) tabLayout4.findViewById(R.id.tabName);
                                    tab4.setText("ACCESSORIES");
                                    TextView accessoriesCount= (TextView) tabLayout4.findViewById(R.id.resultCount);
                                    ProgressBar progressBar4= (ProgressBar) tabLayout4.findViewById(R.id.countProgressBar);
                                    getCounts(ACCESSORIES_ENTITY_NAME, progressBar4, accessoriesCount);
                                    tabLayout.getTabAt(tabIndex++).setCustomView(tabLayout4);
                                    break;
                                case "KNOWLEDGE":
                                    // Skipped for one client, mirroring setupViewPager, so
                                    // tabIndex stays aligned with the pages that exist.
                                    if (!Utils.getInstance().isAClient("csmd")) {
                                        LinearLayout tabLayout5 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                        TextView tab5 = (TextView) tabLayout5.findViewById(R.id.tabName);
                                        tab5.setText("KNOWLEDGE");
                                        TextView knowledgeCount= (TextView) tabLayout5.findViewById(R.id.resultCount);
                                        ProgressBar progressBar5= (ProgressBar) tabLayout5.findViewById(R.id.countProgressBar);
                                        getCounts(KNOWLEDGE_ENTITY_NAME, progressBar5, knowledgeCount);
                                        tabLayout.getTabAt(tabIndex++).setCustomView(tabLayout5);
                                    }
                                    break;
                                case "PARTS":
                                    if (!Utils.getInstance().isAClient("csmd")) {
                                        LinearLayout tabLayout6 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                        FrameLayout frameLayoutCount = (FrameLayout) tabLayout6.findViewById(R.id.frameLayoutCount);
                                        frameLayoutCount.setVisibility(View.GONE);
                                        TextView tab6 = (TextView) tabLayout6.findViewById(R.id.tabName);
                                        tab6.setText("PARTS");
                                        tabLayout.getTabAt(tabIndex++).setCustomView(tabLayout6);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
    // CUSTOM TABLAYOUT INDICATOR CODE END

    public void setupViewPager(ViewPager viewPager){
        // Adds one fragment per recognised section in the configured order; unknown names are
        // ignored, and with no ordered_sections key the adapter stays empty but is still set on
        // the pager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());

        Properties properties = CommonUtilities.getInstance().getServiceProperties(this, "product_sections.properties");
        // Example: "INFO,GALLERY,SPECIFICATION" yields three pages in that order; entries are
        // trimmed, so " GALLERY" also matches.
        if (properties.containsKey("ordered_sections")) {
            String all_sections = properties.getProperty("ordered_sections");

            // Same selection rule as createCustomTab; the two must stay identical so that tabs and
            // pages line up.
            if ((isCustomerLogin || isGuest) && properties.containsKey("cstmr_ordered_sections") && Utils.getInstance().isAClient("KEA")) {
                all_sections = properties.getProperty("cstmr_ordered_sections");
            }

            if (all_sections != null && !all_sections.trim().isEmpty()) {
                String[] sectionArray;

                // Splitting requires at least one comma, and the check below requires at least two
                // entries.
                if (all_sections.contains(",")) {
                    sectionArray = all_sections.split(",");
                } else {
                    sectionArray = new String[]{};
                }

                if (sectionArray != null && sectionArray.length > 1) {
                    for (int i = 0; i < sectionArray.length; i++) {
                        if (sectionArray[i] != null) {
                            // Section names are matched case-sensitively after trimming, so "info"
                            // adds no page.
                            switch (sectionArray[i].trim()) {
                                case "INFO":
                                    adapter.addFrag(new ProductInformationFragment(), "Info");
                                    break;
                                case "GALLERY":
                                    adapter.addFrag(new ProductGalleryFragment(), "Gallery");
                                    break;
                                case "SPECIFICATION":
                                    adapter.addFrag(new ProductSpecificationsFragment(), "Specification");
                                    break;
                                case "ACCESSORIES":
                                    adapter.addFrag(new ProductAccessoriesFragment(), "Accessories");
                                    break;
                                case "KNOWLEDGE":
                                    if (!Utils.getInstance().isAClient("csmd")) {
                                        adapter.addFrag(new ProductKnowledgeFragment(), "Knowledge");
                                    }
                                    break;
                                case "PARTS":
                                    if (!Utils.getInstance().isAClient("csmd")) {
                                        adapter.addFrag(new ProductPartsFragment(), "Parts");
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Setting the adapter here lets tabLayout.setupWithViewPager in onCreate create one tab
        // per added fragment.
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists; addFrag is the only method that adds to them, so
     * a fragment and its title always share the same index.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are kept in creation order; getItem returns them by position, so the pager
         * reuses these exact instances.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is set on the pager, since getCount is read from the
         * current list size.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shown in place of any network request when ConnectivityManager checks report no connection.
     */
    public void showNoInternetConnectionDialog() {
        Toast.makeText(this, LocalizationHelper.getInstance().getLocaleString(ProductDetailsActivity.this, R.string.Msg_NoInternetConn, R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
    }

    /**
     * @param meta holds the information from the WebService.
     *             Method to handle the failure data.
     */
    public void handleFailureData(ResponseMeta meta) {
        // Messages containing "Access Denied" are replaced by the localized no-results text, with
        // no newline after it; any exception, such as a null short description, is printed and no
        // dialog is shown.
        try {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    if (meta.getAppMessages().get(i).getShortDesc().contains("Access Denied")) {
                        metaStr = metaStr + LocalizationHelper.getInstance().getLocaleString(getString(R.string.label_no_res_found), getString(R.string.no_res_found));
                    } else {
                        metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                }
                CommonUtilities.getInstance().showDialog(ProductDetailsActivity.this, null, getResources().getString(R.string.info), metaStr, getResources().getString(R.string.ok));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks for cached result attributes for the entity in the offline database; when present they
     * go straight into getResultCount, otherwise getAttributes fetches and caches them first.
     */
    public void getCounts(String entityName, ProgressBar progressBar, TextView countView){
        try {
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // The cache stores the attribute array as JSON under the entity name, as written by
            // getAttributes.
            String resDefnStr = offlineDataHelper.getEntityFromDB(ProductDetailsActivity.getInstance(), entityName);
            Gson gson = new Gson();
            ResultAttribute resultAttributes[] = gson.fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
            }.getType());

            // A cached empty array counts as missing, so it triggers a fresh fetch.
            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getResultCount(entityName,progressBar,countView);
            } else {
                getAttributes(entityName,progressBar,countView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the search definition for the entity and derives the result attributes from one of
     * three places, caching them and then requesting the count.
     */
    private void getAttributes(final String entityName, final ProgressBar progressBar, final TextView countView) {
        AsyncTaskListener attributesListAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response still requests the count, using whatever resultAttr currently
                // holds.
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mizeResponse.getItems());

                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem searchAttributes[] = gson.fromJson(jsonString, SavedSearchDetailItem[].class);
                            // Only the first returned item is inspected; its definition may be
                            // absent.
                            SearchEntityDefn definition = searchAttributes != null && searchAttributes.length > 0 && searchAttributes[0] != null ? searchAttributes[0].getSearchEntityDefn() : null;

                            // When the definition carries no attribute array, its resultDefn JSON
                            // string is parsed and its attributes are used.
                            if (definition != null && definition.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = gson.fromJson(definition.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;

                                if (resultAttr != null) {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), entityName, new Gson().toJson(resultAttr));
                                }
                                getResultCount(entityName,progressBar,countView);

                            } else if(searchAttributes != null && searchAttributes.length > 0 && searchAttributes[0]!= null && searchAttributes[0].getResultAttributes()!=null && searchAttributes[0].getResultAttributes().length>0) {
                                // Second source: the first item's own result attributes, used only
                                // when non-empty.
                                resultAttr = searchAttributes[0].getResultAttributes();

                                if (resultAttr != null) {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), entityName, new Gson().toJson(resultAttr));
                                }
                                getResultCount(entityName,progressBar,countView);

                            } else if (definition != null && definition.getResultAttributes() != null) {
                                // Third source: the attribute array on the definition itself.
                                resultAttr = definition.getResultAttributes();

                                if (resultAttr != null) {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), entityName, new Gson().toJson(resultAttr));
                                }
                                getResultCount(entityName,progressBar,countView);

                            }
                        } else {
                            // A non-success status clears the shared attributes and requests no
                            // count, so this badge gets no value from this call.
                            resultAttr = null;
                        }
                    }
                } else {
                    // Reached when the response object itself is null.
                    getResultCount(entityName,progressBar,countView);
                }
            }
        };

        // Without a connection only a toast is shown; the cache stays empty and the next getCounts
        // tries again.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {

            Bundle bundle = new Bundle();
            bundle.putString("entityType", entityName);

            new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, attributesListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds a count query body and runs ResultCountAsyncTaskPost, which is given the badge and
     * progress bar to update.
     */
    private void getResultCount(String entityName,ProgressBar progressBar, TextView countView){
        String jsonObj = null;
        Bundle bundle = new Bundle();
        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();
            // Knowledge items are filtered on "models", every other entity on "master_Model",
            // always with condition EQ against the product's model or an empty string.
            if(entityName!=null && entityName.equalsIgnoreCase(KNOWLEDGE_ENTITY_NAME)) {
                attributesObj.put("name", "models");
            }else{
                attributesObj.put("name", "master_Model");
            }
            // Reads productObj, which is why onCreate parses the product before the tabs are
            // created.
            if (productObj != null && productObj.getModel() != null) {
                attributesObj.put("value", productObj.getModel());
            } else {
                attributesObj.put("value", "");
            }
            attributesObj.put("condition", "EQ");
            attributes.put(attributesObj);

            JSONObject resultDefn= new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();

            // Each attribute is copied field by field; a null resultAttr sends an empty attributes
            // array.
            if (resultAttr != null) {
                for (int i = 0; i < resultAttr.length; i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", resultAttr[i].getName());
                    obj.put("type", resultAttr[i].getType());
                    obj.put("label", resultAttr[i].getLabel());
                    obj.put("hidden", resultAttr[i].getHidden());
                    obj.put("alignment", resultAttr[i].getAlignment());
                    obj.put("labelCode", resultAttr[i].getLabelCode());
                    obj.put("displayType", resultAttr[i].getDisplayType());
                    resultDefAttributes.put(obj);
                }
            }

            resultDefn.put("attributes",resultDefAttributes);

            // Example body:
            // {"entityName":"ProductAttributes","pageIndex":"0","pageSize":"0","attributes":[{"name":"master_Model","value":"X1","condition":"EQ"}],"resultDefn":{"attributes":[...]},"tenantCode":"..."}.
            mainObj.put("entityName", entityName);
            mainObj.put("pageIndex", "0");
            mainObj.put("pageSize", "0");
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);

            // This local value shadows the field of the same name but is read from the same
            // source.
            String tenantCode = CommonUtilities.getInstance().getTenantCode(getInstance());
            mainObj.put("tenantCode", tenantCode);
            jsonObj = mainObj.toString();

            // The paging values are also passed as ints in the bundle, alongside the strings in
            // the JSON.
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the JSON threw, jsonObj is still null when the task is started here.
        if (ConnectionManager.getInstance().isInternetAvailable(getInstance())) {
            new ResultCountAsyncTaskPost(ProductDetailsActivity.getInstance(), jsonObj, progressBar, countView, bundle).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }else {
            showNoInternetConnectionDialog();
        }
    }

    /*
     * Adds the product to the locally stored cart of the tenant, or raises its quantity if it is already there.
     *   @param modelName code of the product to add
     *   @param productName display name of the product
     * */
    public void addToCart(String modelName, String productName) {

        try {
            List<PickListItem> listItems = new ArrayList<>();
            boolean flag = true;

            // The whole stored cart for the tenant is read, changed in memory and written back in
            // one call.
            PickListTemp pickListTemp = dataSource.getPickList(tenantCode);

            // No stored cart: a new one is created with this product as a single Part of quantity
            // 1 and inserted.
            if (pickListTemp == null) {
                pickListTemp = new PickListTemp();
                PickListItem pickListItem = new PickListItem();
                Part part = new Part();
                part.setCode(modelName);
                part.setType("Product");
                List<PartIntl> partIntlList = new ArrayList<>();
                PartIntl partIntl = new PartIntl();
                partIntl.setName(productName);
                partIntlList.add(partIntl);
                part.setPartIntl(partIntlList);
                pickListItem.setPart(part);
                pickListItem.setPartQty(BigDecimal.valueOf(1));
                listItems.add(pickListItem);
                pickListTemp.setListItems(listItems);

                // The snackbar appears only when the insert reports at least one row; the badge is
                // refreshed either way.
                if (dataSource.addToCartList(tenantCode, pickListTemp) >= 1) {
                    Snackbar.make(coordinatorLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();
                }
                cartResultCount.setText("" + dataSource.getCartCount(tenantCode));

            } else {
                if (pickListTemp.getListItems() != null) {
                    listItems = pickListTemp.getListItems();
                }

                if (listItems != null) {
                    // Matching is by part code ignoring case, so "x1" and "X1" are treated as the
                    // same product; the first match stops the loop.
                    for (int i = 0; i < listItems.size(); i++) {
                        if (listItems.get(i).getPart() != null && listItems.get(i).getPart().getCode() != null
                                && listItems.get(i).getPart().getCode().equalsIgnoreCase(modelName)) {
                            PickListItem pickListItem = listItems.get(i);
                            // The quantity is truncated to an int before adding one, so 2 becomes
                            // 3; a null quantity throws and is caught below, leaving the stored
                            // cart unchanged.
                            int qty = pickListItem.getPartQty().intValue();
                            pickListItem.setPartQty(BigDecimal.valueOf(qty + 1));
                            flag = false;
                            break;
                        }
                    }

                    // flag is still true only when no existing line matched, so a new line with
                    // quantity 1 is appended.
                    if (flag) {
                        PickListItem pickListItem = new PickListItem();
                        Part part = new Part();
                        part.setCode(modelName);
                        part.setType("Product");
                        List<PartIntl> partIntlList = new ArrayList<>();
                        PartIntl partIntl = new PartIntl();
                        partIntl.setName(productName);
                        partIntlList.add(partIntl);
                        part.setPartIntl(partIntlList);
                        pickListItem.setPart(part);
                        pickListItem.setPartQty(BigDecimal.valueOf(1));
                        listItems.add(pickListItem);
                        pickListTemp.setListItems(listItems);
                    }
                    // The cart is written back whether a quantity was raised or a line was added.
                    if (dataSource.updateCartList(tenantCode, pickListTemp) >= 1) {
                        Snackbar.make(coordinatorLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();
                    }
                    cartResultCount.setText("" + dataSource.getCartCount(tenantCode));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * Get Cart Amount and display it
    * @param pickListTempObj built by existing cart details
    * */
    private void getCartAmount(PickListTemp pickListTempObj) {
        // Posts the guest cart to be priced; on SUCCESS the first returned cart is passed as JSON
        // under PICKLISTTEMP_DATA to the guest cart screen, and any other status goes to
        // handleFailureData.
        AsyncTaskListener cartAmtAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response, meta or status is ignored with no message.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mizeResponse.getItems());
                        PickListTemp[] pickListTemps = gson.fromJson(jsonString,
                                PickListTemp[].class);
                        // An empty result array opens nothing.
                        if (pickListTemps != null && pickListTemps.length > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("PICKLISTTEMP_DATA", gson.toJson(pickListTemps[0]));
                            Intent intent = new Intent(ProductDetailsActivity.getInstance(), CartViewWithoutLoginActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        handleFailureData(mizeResponse.getMeta());
                    }
                }
            }
        };

        // A null cart while online does nothing; the click handler only calls this with a non-null
        // cart.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (pickListTempObj != null) {
                Bundle bundle = new Bundle();
                bundle.putString("JSON_POST_DATA", new Gson().toJson(pickListTempObj));
                new CartRetrievePricesAsyncTaskPost(this, bundle, cartAmtAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Adds the reverse slide animation to the default back behaviour, matching the home action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    // CUSTOM TABLAYOUT INDICATOR CODE START
    public void createCustomTabForHP() {
        // Attaches custom views at fixed tab positions 0 to 4, which relies on setupViewPagerForHP
        // adding exactly these five pages in this order; the first and last tabs hide their count
        // area.
        LinearLayout tabLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        FrameLayout frameLayoutCount1 = (FrameLayout) tabLayout1.findViewById(R.id.frameLayoutCount);
        frameLayoutCount1.setVisibility(View.GONE);
        TextView tab1 = (TextView) tabLayout1.findViewById(R.id.tabName);
        tab1.setText("EQUIPMENT INFORAMTION");
        // getTabAt returns the tab created by setupWithViewPager for the first page; position 1 to
        // 3 below start count queries for their entities.
        tabLayout.getTabAt(0).setCustomView(tabLayout1);

        LinearLayout tabLayout3 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        TextView tab3 = (TextView) tabLayout3.findViewById(R.id.tabName);
        tab3.setText("SPECIFICATIONS");
        TextView specificationCount= (TextView) tabLayout3.findViewById(R.id.resultCount);
        ProgressBar progressBar3= (ProgressBar) tabLayout3.findViewById(R.id.countProgressBar);
        getCounts(SPECIFICATION_ENTITY_NAME, progressBar3, specificationCount);
        tabLayout.getTabAt(1).setCustomView(tabLayout3);

        LinearLayout tabLayout4 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        TextView tab4 = (TextView) tabLayout4.findViewById(R.id.tabName);
        tab4.setText("ACCESSORIES");
        TextView accessoriesCount= (TextView) tabLayout4.findViewById(R.id.resultCount);
        ProgressBar progressBar4= (ProgressBar) tabLayout4.findViewById(R.id.countProgressBar);
        getCounts(ACCESSORIES_ENTITY_NAME, progressBar4, accessoriesCount);
        tabLayout.getTabAt(2).setCustomView(tabLayout4);

        LinearLayout tabLayout5 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        TextView tab5 = (TextView) tabLayout5.findViewById(R.id.tabName);
        tab5.setText("KNOWLEDGE");
        TextView knowledgeCount= (TextView) tabLayout5.findViewById(R.id.resultCount);
        ProgressBar progressBar5= (ProgressBar) tabLayout5.findViewById(R.id.countProgressBar);
        getCounts(KNOWLEDGE_ENTITY_NAME, progressBar5, knowledgeCount);
        tabLayout.getTabAt(3).setCustomView(tabLayout5);

        LinearLayout tabLayout6 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        FrameLayout frameLayoutCount = (FrameLayout) tabLayout6.findViewById(R.id.frameLayoutCount);
        frameLayoutCount.setVisibility(View.GONE);
        TextView tab6 = (TextView) tabLayout6.findViewById(R.id.tabName);
        tab6.setText("PARTS");
        tabLayout.getTabAt(4).setCustomView(tabLayout6);
    }
    // CUSTOM TABLAYOUT INDICATOR CODE END

    public void setupViewPagerForHP(ViewPager viewPager){
        // Fixed page order that createCustomTabForHP depends on: Info, Specification, Accessories,
        // Knowledge, Parts.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());
        adapter.addFrag(new ProductInformationFragment(), "Info");
        adapter.addFrag(new ProductSpecificationsFragment(), "Specification");
        adapter.addFrag(new ProductAccessoriesFragment(), "Accessories");
        adapter.addFrag(new ProductKnowledgeFragment(), "Knowledge");
        adapter.addFrag(new ProductPartsFragment(), "Parts");
        viewPager.setAdapter(adapter);
    }
}
