/*
 * Shows one parts-catalog drawing with tappable hotspots, a parts list and a table-of-contents
 * tree, built in onCreateView from JSON and lists held by PartInfoHolder. Each "PartsCatalog"
 * attachment becomes an ImageInfo. 2D files download on a thread pool into mMapImages, and
 * showImage draws them as a bitmap with hotspot rectangles or, for SVG, as HTML in the WebView. 3D
 * entries load a URL, or a local viewer page that is given an access token. A hotspot tap, or a
 * part code passed to handleScriptData, is matched against partItemCombinedModelList to fill the
 * bottom sheet, and the print items fetch a server PDF and open it.
 */
package com.selvimex.partscatalog.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.CommentsViewActivity;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.enhancedschematics.EnhancedSchematics;
import com.selvimex.androidutils.hotspot.HotSpot;
import com.selvimex.androidutils.hotspot.HotSpotClickListener;
import com.selvimex.androidutils.hotspot.ImageHotSpotManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.partscatalog.AttachmentInfo;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.AddCartListener;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.activity.PartsCatalogKnowledgeActivity;
import com.selvimex.partscatalog.adapter.PartItemListAdapter;
import com.selvimex.partscatalog.asynctask.GetAccessTokenTask;
import com.selvimex.partscatalog.asynctask.GetAccessTokenTaskListener;
import com.selvimex.partscatalog.asynctask.PartsCatalogDownloadAsyncTaskPost;
import com.selvimex.partscatalog.common.GetPartandImageDetails;
import com.selvimex.partscatalog.common.ImageInfo;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogJSHandler;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.domain.PartItemCombinedModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * Fields are filled in onCreateView and then shared by the async tasks, WebView clients and click
 * listeners below, so the other methods expect onCreateView to have run first. Many contexts come
 * from the static activity accessor rather than from getActivity().
 */
public class PartImageHotSpotFragment extends Fragment{

   @SuppressWarnings("unused")
   private TextView txtcomments,txthotspot,txt_part_item_name,txt_part_number,txt_part_type,txt_part_quantity,txt_cart_img,txt_info_icon,txtreference;
    /**
     * Maps a downloaded file name, with every "%20" turned into a space, to its raw bytes.
     * Download tasks write it from pool threads while the UI thread reads it, hence the
     * synchronized wrapper. Whole-map iteration is still wrapped in synchronized(mMapImages), as
     * Collections.synchronizedMap requires for iterating.
     */
    public Map<String,byte[]> mMapImages;
    private LinearLayout imagesLayout;
    HotSpot hotSpot;
    private HorizontalScrollView hsmultiImages;
    /**
     * Holds the bytes of a PDF download. DownloadPDFAttachment.onPreExecute replaces it with a new
     * map each time, so saveAttachments() only sees the file of the most recent print request.
     */
    public Map<String,byte[]> mMapPartsCatalogImages;
    private FrameLayout frameHotspot,framePannelIcon;
    private TextView txtPannelIcon;
    private Typeface typeFace;
    private RelativeLayout cartLayout;
    ArrayList<String> partDetailsResponseList;
    private LinearLayout multiImagesLayout,layoutref;
    Canvas canvas;
    View navLeftListScrollView;
    private BitmapManager bitmapManager;
    ListView listView_image_parts;
    LinearLayout ll_in_bottom_sheet ;
    WebView webView_image_3d;
    private List<ImageInfo> imageInfoList;
    private PartsCatalogJSHandler partsCatalogJSHandler;
    Matrix matrix;
    LinearLayout linearListLayout;
    List<String> strPartsDetailsList;
    PartItemListAdapter partItemListAdapter;
    List<PartItemCombinedModel> partItemCombinedModelList;
    List<PartDetailsResponse> menuPartDetailResponseList;
    List<PartDetailsResponse> modelPartDetailResponseList;
    /**
     * Toggled by the hotspot button. While false, the next tap highlights every hotspot; while
     * true, the next tap only wipes the drawings and flips it back.
     */
    private boolean isHotspotsEnabled = false ;
    View.OnClickListener indicatorLister;
    View.OnClickListener bomItemListener;
    List<HotSpot> hotSpotList;
    BottomSheetBehavior bottomSheetBehavior;
    CoordinatorLayout coordinatorLayout;
    GetPartandImageDetails getPartandImageDetails;
    LinearLayout layoutbottomsheet;
    boolean isParentClicked;
    /**
     * Set just before the code itself collapses the bottom sheet; the BottomSheetCallback in
     * onCreateView consumes it once to repeat the collapse.
     */
    boolean isCollapsed;
    Bitmap bitmapImage;
    Button button_show_list;
    PartsCatalogTableContents partsCatalogTableContents;
    String[] strArray = {"A","B","C","D","E","F","I","J"};
    /**
     * BomItems in the same order as the rows that loadPartNames adds to linearListLayout, so a
     * row's index in that layout is also its index here; bomItemListener depends on this.
     */
    List<BomItem> partNamesList;
    BomItem partsImage;
    Bundle extras;
    ImageView imageView;
    String hotSpotPartCode = null;
    /**
     * Part currently shown in the bottom sheet. The cart and info listeners read it when clicked,
     * not when they are attached. hotSpotPartCode receives the code of the last part added to the
     * cart.
     */
    Part hotSpotpart = null;
    /**
     * Decodes the whole byte array at full size. file must be non-null because its length is read,
     * and BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap bytesToBitMap(byte[] file){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inDither=false;
        options.inPurgeable=true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(file, 0, file.length, options);
        return bitmap;
    }

    SwipeRefreshLayout swiperefresh;
    boolean is3dImage;
    /**
     * Returns the text after the last dot with its case kept, or "" when there is no dot or the
     * last dot is the first character. Example: "sheet.v2.PNG" gives "PNG", ".svg" gives "" (dot
     * at index 0), and "drawing" gives "".
     */
    public static String getFileExtension(String name) {
        return name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0 ? name.substring(name.lastIndexOf(".") + 1) : "";
    }

    /**
     * Order matters here: views first, then the two tree listeners, then the data and downloads,
     * and loadNavDrawers last, because addTextViewToLayout attaches indicatorLister and
     * bomItemListener, which must already be assigned by then.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_hot_spot, container, false);
        // This asset font supplies the icon glyphs for the comments, hotspot, panel, cart and info
        // TextViews.
        typeFace = Typeface.createFromAsset(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getAssets(), "fonts/ccmize.ttf");
        getPartandImageDetails = new GetPartandImageDetails(getActivity(),true);
        LayoutInflater bottominflater= LayoutInflater.from(PartsCatalogSpecs.getInstance().getActivityInstance());
        layoutbottomsheet=(LinearLayout)view.findViewById(R.id.layoutbottomsheet);
        // The sheet row is inflated with no parent, so it is built detached and then added into
        // layoutbottomsheet before the behavior is looked up.
        View bottomSheet = bottominflater.inflate(R.layout.custom_listview_part_item_layout,null,false);
        setHasOptionsMenu(true);

        txt_part_item_name =(TextView)bottomSheet.findViewById(R.id.txt_part_item_name);
        txt_part_number=(TextView)bottomSheet.findViewById(R.id.txt_part_number);
        txt_part_type=(TextView)bottomSheet.findViewById(R.id.txt_part_type);
        txt_part_quantity=(TextView)bottomSheet.findViewById(R.id.txt_part_quantity);
        txt_cart_img=(TextView)bottomSheet.findViewById(R.id.txt_cart_img);
        cartLayout=(RelativeLayout)bottomSheet.findViewById(R.id.cartLayout);
        txt_info_icon=(TextView)bottomSheet.findViewById(R.id.txt_info_icon);
        layoutref=(LinearLayout)bottomSheet.findViewById(R.id.layoutref);
        txtreference=(TextView)bottomSheet.findViewById(R.id.txtreference);
        txt_info_icon.setTypeface(typeFace);
        txt_cart_img.setTypeface(typeFace);
        layoutbottomsheet.addView(bottomSheet);

        // BottomSheetBehavior.from throws IllegalArgumentException unless layoutbottomsheet is a
        // direct CoordinatorLayout child whose layout params carry a bottom-sheet behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(layoutbottomsheet);

        // With a peek height of 0 the collapsed state hides the sheet completely, so collapsing it
        // here means closing it.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {



                // After the code has asked for a collapse (isCollapsed true), the first SETTLING
                // or COLLAPSED report sets STATE_COLLAPSED again and clears the flag; state
                // changes while the flag is false are left alone.
                if (newState == bottomSheetBehavior.STATE_SETTLING ||newState == bottomSheetBehavior.STATE_COLLAPSED )
                {
                    if(isCollapsed) {
                        bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
                        isCollapsed=false;
                    }
                }




            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        imageView    = (ImageView)view.findViewById(R.id.image_hotspot);
        webView_image_3d  = (WebView)view.findViewById(R.id.webView_image_3d);
        // The parts list and the tree are inflated without a parent and are not added to this
        // fragment's view; loadNavDrawers hands them to the activity's right and left navigation
        // drawers.
        LayoutInflater listInflater  = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView            = listInflater.inflate(R.layout.mzinboxlist_layout, null);
        navLeftListScrollView        = listInflater.inflate(R.layout.leftdrawerlist_layout, null);
        listView_image_parts         = (ListView)inflatedView.findViewById(R.id.listviewInbox);
        swiperefresh                 = (SwipeRefreshLayout)inflatedView.findViewById(R.id.swiperefresh);
        linearListLayout             = (LinearLayout)navLeftListScrollView.findViewById(R.id.ll_list_layout);
        multiImagesLayout            =(LinearLayout)view.findViewById(R.id.layoutbtm);
        imagesLayout                 =(LinearLayout)view.findViewById(R.id.imagesLayout);
        hsmultiImages                =(HorizontalScrollView)view.findViewById(R.id.hsImagesview);
        txtcomments                  =(TextView)view.findViewById(R.id.txtcomments);
        txthotspot                   =(TextView)view.findViewById(R.id.txthotspot);
        frameHotspot                 =(FrameLayout)view.findViewById(R.id.frameHotspot);
        framePannelIcon              =(FrameLayout)view.findViewById(R.id.framePannelIcon);
        txtcomments.setTypeface(typeFace);
        txthotspot.setTypeface(typeFace);
        txtPannelIcon                =(TextView)view.findViewById(R.id.txtPannelIcon);
        txtPannelIcon.setTypeface(typeFace);
        menuPartDetailResponseList   = new ArrayList<PartDetailsResponse>();
        modelPartDetailResponseList  = new ArrayList<PartDetailsResponse>();
        strPartsDetailsList          = new ArrayList<String>();
        partItemCombinedModelList     = new ArrayList<PartItemCombinedModel>();
        partDetailsResponseList      = new ArrayList<String>();
        // Recreated on each onCreateView, so bytes downloaded for an earlier view are not reused.
        mMapImages                   = Collections.synchronizedMap(new HashMap<String,byte[]>());
        extras                       = getArguments();
        bitmapManager                = new BitmapManager(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
        partNamesList                = new ArrayList<BomItem>();
        // An indicator's plain tag is its level and its R.id.txtindicator tag is its code. Child
        // row lists hang under R.id.txtheaderone (level 1) or R.id.txtheadertwo (level 2). Level-3
        // indicators carry tag 3 and match neither branch, so tapping them does nothing.
        indicatorLister             = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int listLevel = (Integer)v.getTag();

                if(listLevel==1){
                    // The tapped code is kept in a static on the activity so that loadPartNames
                    // can reopen this branch when the tree is built again.
                    PartsCatalogGlobalResultDisplayActivity.hederOneCode = (String)v.getTag(R.id.txtindicator);
                    List<View> childViews = (List)v.getTag(R.id.txtheaderone);
                    if(null!=childViews && childViews.size()>0){
                        for(View childView:childViews){
                            // Each child flips on its own: GONE becomes VISIBLE, and any other
                            // state becomes GONE.
                            if(childView.getVisibility()==View.GONE){
                                childView.setVisibility(View.VISIBLE);
                            }else{
                                // Hiding a level-2 row also hides its level-3 rows, so expanding
                                // the parent again shows that child closed rather than with
                                // grandchildren left open.
                                childView.setVisibility(View.GONE);
                                if(childView.getTag(R.id.txtheadertwo)!=null){
                                    List<View> subChildViews = (List)childView.getTag(R.id.txtheadertwo);
                                    if(null!=childViews && childViews.size()>0){
                                        for(View childViewid:subChildViews){
                                            childViewid.setVisibility(View.GONE);
                                        }
                                    }
                                }


                            }

                        }
                    }
                }
                if(listLevel==2){
                    PartsCatalogGlobalResultDisplayActivity.headerTwoCode = (String)v.getTag(R.id.txtindicator);
                    List<View> childViews = (List)v.getTag(R.id.txtheadertwo);
                    if(null!=childViews && childViews.size()>0){
                        for(View childView:childViews){
                            if(childView.getVisibility()==View.GONE){
                                childView.setVisibility(View.VISIBLE);
                            }else{
                                childView.setVisibility(View.GONE);
                            }

                        }
                    }
                }

            }
        };

        // The row's tag is its index in linearListLayout, which equals its index in partNamesList.
        // A null BomItem there is ignored, and the details fetch is handed to
        // GetPartandImageDetails.
        bomItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (Integer)v.getTag();
                if(partNamesList.get(i)!=null){
                    getPartandImageDetails.getPartDetailsOfBomItem(partNamesList.get(i));
                }
            }
        };
        // The hotspot JSON and the part detail responses come from the shared PartInfoHolder. The
        // local list hides the String list field of the same name, and isFromWhereUsed is reset to
        // false whenever this screen is built.
        String strPartsImageDetails  = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails();
        List<PartDetailsResponse> partDetailsResponseList = PartInfoHolder.getInstance().getPartImageInfo().getPartsDetailsList();
        PartInfoHolder.getInstance().getPartImageInfo().setIsFromWhereUsed(false);

        // Builds the list models off the UI thread through AsyncTask.execute; the hotspot handler,
        // handleScriptData and the context menu all index partItemCombinedModelList, which this
        // task fills.
        new PartItemCombinedModelListTask(partDetailsResponseList).execute();

        if(null!=strPartsImageDetails) {
            // Only attachments whose type equals "PartsCatalog", ignoring case, become entries, in
            // attachment order. A non-empty 3D URL gives a 3D entry; otherwise a non-empty URL
            // with a non-null name gives a 2D entry carrying its hotspot infos. Example: [PDF,
            // PartsCatalog with 3D URL, PartsCatalog with URL and name] gives [3D, 2D], so index 0
            // is the 3D one.
            partsImage = new Gson().fromJson(strPartsImageDetails, BomItem.class);
            imageInfoList = new ArrayList<ImageInfo>();
            if(null!=partsImage.getAttachments()&& partsImage.getAttachments().size()>0) {
                for (int i=0;i<partsImage.getAttachments().size();i++) {
                    if (partsImage.getAttachments().get(i).getType().equalsIgnoreCase("PartsCatalog")) {

                        if (null != partsImage.getAttachments().get(i).getImage3dUrl() && !partsImage.getAttachments().get(i).getImage3dUrl().isEmpty()) {
                            {
                                ImageInfo imgInfo = new ImageInfo();
                                imgInfo.setIs3dImage(true);
                                imgInfo.setImg3dURL(partsImage.getAttachments().get(i).getImage3dUrl());
                                imageInfoList.add(imgInfo);

                            }

                        } else {
                            if (null != partsImage.getAttachments().get(i).getUrl() && !partsImage.getAttachments().get(i).getUrl().isEmpty()) {
                                if (null != partsImage.getAttachments().get(i).getName() && partsImage.getAttachments().get(i).getUrl() != null
                                        && partsImage.getAttachments().get(i).getType().equalsIgnoreCase("PartsCatalog")) {
                                    ImageInfo imgInfo = new ImageInfo();
                                    imgInfo.setIs3dImage(false);
                                    imgInfo.setAttachmentInfoList(partsImage.getAttachments().get(i).getAttachmentInfos());
                                    imgInfo.setImgURL(partsImage.getAttachments().get(i).getUrl());
                                    imgInfo.setImgName(partsImage.getAttachments().get(i).getName());
                                    imageInfoList.add(imgInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The WebView is prepared only when at least one drawing exists; with none, no download
        // task starts and loadDefaultImage is never reached.
        if(null!=imageInfoList && imageInfoList.size()>0){
            webView_image_3d.getSettings().setJavaScriptEnabled(true);
            webView_image_3d.setWebChromeClient(new WebChromeClient());
            webView_image_3d.getSettings().setPluginState(WebSettings.PluginState.ON);

            // Navigations away from the current page are loaded in the same WebView after
            // resetFileUrlAccess, so for them the bridge is gone and file-URL access is off.
            webView_image_3d.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    resetFileUrlAccess();
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }
            });

            // A 3D entry gets a fixed preview thumbnail at once, with its view id set to its index
            // so the click handler can read the entry back. A 2D entry gets a download whose
            // thumbnail is added when it finishes. Every entry starts a DownloadAttachment so the
            // last-entry check in onPostExecute also fires when the last entry is 3D.
            for(int i=0;i<imageInfoList.size();i++) {
                if(imageInfoList.get(i).is3dImage()){
                    ImageView imgPreview = new ImageView(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
                    LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(180, 180);
                    paramsImageView.setMargins(5, 5, 5, 5);
                    imgPreview.setLayoutParams(paramsImageView);
                    imgPreview.getLayoutParams().width = 180;
                    imgPreview.getLayoutParams().height = 180;
                    imgPreview.setId(i);
                    Bitmap bitmap = BitmapFactory.decodeResource(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getResources(),
                            com.selvimex.androidutils.R.drawable.image_preview_3d);
                    // The 200 × 200 bitmap is shown in a 180 × 180 view with 5-pixel margins, the
                    // same sizes addImages uses for 2D thumbnails.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    imgPreview.setImageBitmap(scaledBitmap);

                    imgPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Any value starting with "http", "https" included, loads directly;
                            // anything else is treated as a document id and goes through
                            // load3DImage.
                            if(imageInfoList.get(v.getId()).getImg3dURL().startsWith("http")){
                                resetFileUrlAccess();
                                webView_image_3d.loadUrl(imageInfoList.get(v.getId()).getImg3dURL());
                            }else{
                                load3DImage(v.getId());
                            }
                            imageView.setVisibility(View.GONE);
                            webView_image_3d.setVisibility(View.VISIBLE);

                        }
                    });
                    // executeOnExecutor with the shared thread pool lets the downloads run in
                    // parallel, so they can finish in any order.
                    new DownloadAttachment(i, null, null).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                 imagesLayout.addView(imgPreview);
                }else{
                    new DownloadAttachment(i, imageInfoList.get(i).getImgURL(), imageInfoList.get(i).getImgName()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                    // Set once per 2D entry; loadDefaultImage or showImage later decides which
                    // view ends up visible.
                    imageView.setVisibility(View.VISIBLE);
                    webView_image_3d.setVisibility(View.GONE);

                }


            }
        }

        // The comments icon is shown only when the BOM item has at least one comment; the click
        // handler repeats the same check.
        if(null!=partsImage && null!=partsImage.getComments() && partsImage.getComments().size()>0){
            txtcomments.setVisibility(View.VISIBLE);
        }else{
            txtcomments.setVisibility(View.GONE);
        }

        txtcomments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=partsImage && null!=partsImage.getComments() && partsImage.getComments().size()>0){
                    Intent intent = new Intent(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),CommentsViewActivity.class);
                    // The comments travel to CommentsViewActivity as a JSON string under
                    // COMMENTS_LIST_OBJ.
                    intent.putExtra("COMMENTS_LIST_OBJ",new Gson().toJson(partsImage.getComments()));
                    startActivity(intent);
                }
            }
        });

        // canvas stays null until showImage has drawn a raster image, so the tap does nothing for
        // 3D or SVG. Redrawing the bitmap wipes all rectangles. Then the first tap highlights
        // every hotspot and the next leaves them wiped, alternating.
        frameHotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=canvas) {
                    canvas.drawBitmap(bitmapImage, 0, 0, null);
                    if (!isHotspotsEnabled) {
                        highLightallHotspots();
                        isHotspotsEnabled = true;
                    } else if (isHotspotsEnabled) {
                        isHotspotsEnabled = false;

                    }
                    imageView.invalidate();
                }
            }
        });

        framePannelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_hotspot = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(),PartsCatalogKnowledgeActivity.class);
                startActivity(intent_hotspot);
            }
        });
        loadNavDrawers();
        // set back button from actionbar

        ActionBar actionBar1 = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getActionBar();
        if (actionBar1 != null) {
            Button back_arrow = (Button) actionBar1.getCustomView().findViewById(R.id.back_arrow);
            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }


        return view;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Displays entry 0. A 3D entry loads the same way as a preview tap. A 2D entry is shown 1000
     * ms later on a main-thread Handler, and only if some download has already stored bytes. The
     * list must be non-empty because get(0) is called first; onPostExecute calls this only when it
     * is.
     */
    private void loadDefaultImage() {
        if(null!= imageInfoList.get(0) && null!= imageInfoList.get(0).getImg3dURL()){

            if(imageInfoList.get(0).getImg3dURL().startsWith("http")){
                resetFileUrlAccess();
                webView_image_3d.loadUrl(imageInfoList.get(0).getImg3dURL());
            }else{
                load3DImage(0);
            }


            imageView.setVisibility(View.GONE);
            webView_image_3d.setVisibility(View.VISIBLE);
        }else {
            if (null != mMapImages && mMapImages.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The key is getEncodedFileName of entry 0's URL; if that differs from the
                        // key downloadAttachment stored, showImage gets null and returns without
                        // drawing.
                        showImage(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL())), CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL()), 0);
                        imageView.setVisibility(View.VISIBLE);
                        webView_image_3d.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Removes the JavaScript bridge and turns file-URL access off. It is called before each load
     * that is not the local 3D viewer page, and only load3DImage switches these back on.
     */
    private void resetFileUrlAccess() {
        webView_image_3d.removeJavascriptInterface("PartsCatalogJSHandler");
        WebSettings settings = webView_image_3d.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Fetches an access token, then loads the local viewer page. Once that page has finished
     * loading, it passes the page the token and the entry's id prefixed with "urn:"; an id "abc"
     * is sent as "urn:abc". A failure while parsing the token response is printed, and the WebView
     * is left as it was.
     */
    private void load3DImage(final int position) {
        Bundle fileBundle = new Bundle();
        // The token request is a form-encoded client-credentials body with read and write scopes,
        // posted to the service URL on the next line.
        fileBundle.putString("POST_DATA","client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials&scope=data:write data:read viewables:read");
        fileBundle.putString("SERVICE_URL","https://developer.api.autodesk.com/authentication/v1/authenticate");
        new GetAccessTokenTask(getActivity(),fileBundle, new GetAccessTokenTaskListener() {
            @Override
            public void onGetAccessTokenTaskStarted() {
            }
            @Override
            public void onGetAccessTokenTaskProgress(int progress) {
            }
            @Override
            public void onGetAccessTokenTaskCompleted(String data) {
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    // Nothing happens unless the response has an access_token field. The token is
                    // read again from this same final JSONObject when the viewer page finishes
                    // loading.
                    if (jsonObject.has("access_token") && null != jsonObject.getString("access_token")) {

                        // Uses the localised loading text when one exists and a fixed English
                        // message otherwise.
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                        if (loadingmessage == null) {
                            progressDialog.setMessage("Loading Please wait...");
                        } else {
                            progressDialog.setMessage(loadingmessage);
                        }
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);

                        // The viewer page gets these settings along with the bridge;
                        // resetFileUrlAccess turns the file-URL ones and the bridge off again when
                        // any other URL is loaded.
                        webView_image_3d. getSettings().setAllowContentAccess(true);
                        webView_image_3d. getSettings().setAllowFileAccess(true);
                        webView_image_3d. getSettings().setAllowFileAccessFromFileURLs(true);
                        webView_image_3d. getSettings().setAllowUniversalAccessFromFileURLs(true);
                        webView_image_3d. getSettings().setAppCacheEnabled(true);
                        webView_image_3d  .getSettings().setJavaScriptEnabled(true);
                        webView_image_3d .getSettings().setLoadsImagesAutomatically(true);
                        partsCatalogJSHandler = new PartsCatalogJSHandler(getActivity(),webView_image_3d,PartImageHotSpotFragment.this);
                        // The name must match the one resetFileUrlAccess removes, or the bridge
                        // would stay attached for other pages.
                        webView_image_3d.addJavascriptInterface(partsCatalogJSHandler, "PartsCatalogJSHandler");
                        webView_image_3d.setWebChromeClient(new WebChromeClient());
                        webView_image_3d.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning false keeps asset pages in this WebView with the
                                // bridge and file access still on; every other URL is reloaded by
                                // hand after both are revoked.
                                if (url != null && url.startsWith("file:///android_asset/")) {
                                    return false;
                                }
                                resetFileUrlAccess();
                                view.loadUrl(url);
                                return true;
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                // The dialog cannot be cancelled, so it stays up until
                                // onPageFinished dismisses it.
                                progressDialog.show();
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    System.out.println("alex webview progress closing");
                                }
                                try {
                                    // Only the local asset page receives the token. position was
                                    // captured when load3DImage was called, so the entry chosen
                                    // then is the one that loads.
                                    if (url != null && url.startsWith("file:///android_asset/")) {
                                        partsCatalogJSHandler.jsLoadDocument(jsonObject.getString("access_token"), "urn:"+imageInfoList.get(position).getImg3dURL());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        webView_image_3d. getSettings().setDomStorageEnabled(true);
                        webView_image_3d.loadUrl("file:///android_asset/parts_catalog_image_urn.html");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Does nothing when the activity or its drawer holder is null. Otherwise the parts list goes
     * to the right drawer, the table of contents is parsed and built into the tree, and the tree
     * goes to the left drawer. With no stored table JSON, partsCatalogTableContents stays null, so
     * no tree rows are built and printPartsCatalog sends nothing.
     */
    private void loadNavDrawers() {

        if(null!=PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() && null!=PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer){

            if(null!=listView_image_parts && null!=swiperefresh){
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.addRightNavDrawer(swiperefresh);
            }

            if(null!=PartInfoHolder.getInstance().getPartImageInfo() && PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse()!=null){
                partsCatalogTableContents = new Gson().fromJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse(),
                        PartsCatalogTableContents.class);
            }

            if(null!=partsCatalogTableContents){
                loadPartNames();
            }


            if(null!=navLeftListScrollView){
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.addLeftNavDrawer(navLeftListScrollView);
            }
        }

    }

    /**
     * Saves nothing; onCreateView rebuilds all its state from PartInfoHolder and the activity
     * statics.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * A null argument leaves that model field unset, while isCartEnable is always written. Models
     * are appended, so their order follows the responses that qualify in
     * PartItemCombinedModelListTask.
     */
    private void setDetailsToPartItemModel(String partNumber, String type, String quantity,
                                           String reference, boolean isCartEnable,Part part) {
        PartItemCombinedModel partItemCombinedModel = new PartItemCombinedModel();
        if(partNumber!=null) {
            partItemCombinedModel.setPartNumber(partNumber);
        }
        if(type!=null) {
            partItemCombinedModel.setType(type);
        }
        if(quantity!=null) {
            partItemCombinedModel.setQuantity(quantity);
        }
        if(reference!=null) {
            partItemCombinedModel.setReference(reference);
        }
        if(part!=null){
            partItemCombinedModel.setPart(part);

        }
        partItemCombinedModel.setIsCartEnable(isCartEnable);
        partItemCombinedModelList.add(partItemCombinedModel);
    }

    /**
     * Adds a thumbnail for entry i to the strip whenever the map holds any bytes at all. If entry
     * i's key is absent or its bytes don't decode, an empty 180 × 180 view is still added. A click
     * shows the full image and passes the raw URL, so showImage takes the extension from the URL.
     */
    public void addImages(final int i){
        if(null!=mMapImages &&!mMapImages.isEmpty() && mMapImages.size()>0)
        {
            ImageView img = new ImageView(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(180,180);
            paramsImageView.setMargins(5,5,5,5);
            img.setLayoutParams(paramsImageView);
            img.getLayoutParams().width = 180;
            img.getLayoutParams().height = 180;
            if(mMapImages.containsKey(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(i).getImgURL())))
            {
                // BitmapManager.bytesToBitMap receives 240 and 240 as its size arguments, and the
                // result is then scaled to exactly 200 × 200.
                Bitmap bitmap = BitmapManager.bytesToBitMap(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(i).getImgURL()))
                        ,240,240);

                if(null!=bitmap){
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    img.setImageBitmap(scaledBitmap);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImage(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(i).getImgURL())),imageInfoList.get(i).getImgURL(),i);
                            imageView.setVisibility(View.VISIBLE);
                            webView_image_3d.setVisibility(View.GONE);
                        }
                    });
                }
            }
            imagesLayout.addView(img);
        }
    }
    /**
     * Writes every entry in the map to a file named by its key, not just the newest one, so an
     * entry stored early is written again after each later download. It runs on the pool thread
     * right after downloadAttachment and holds the map lock throughout.
     */
    public void saveImgAttachemnet(int index)
    {
        try
        {
            synchronized (mMapImages) {
                Iterator<Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
                while(iterator.hasNext()){
                    Entry<String,byte[]> entry = iterator.next();
                    bitmapManager.copyInputStreamToFile(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),entry.getValue(),entry.getKey());
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Iterates under the map lock on the calling thread but posts one runnable per entry to the UI
     * thread. Each runnable writes the file, adds a 200 × 200 thumbnail and shows that image on
     * click. The captured Entry objects are read later, after the lock is released.
     */
    public void saveAttachments(final int index)
    {
        try
        {
            synchronized (mMapImages) {
            Iterator<Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
            while(iterator.hasNext()){
                final Entry<String,byte[]> entry = iterator.next();
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            bitmapManager.copyInputStreamToFile(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),entry.getValue(),entry.getKey());
                            ImageView img = new ImageView(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
                            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(180,180);
                            paramsImageView.setMargins(5,5,5,5);
                            img.setLayoutParams(paramsImageView);
                            img.getLayoutParams().width = 180;
                            img.getLayoutParams().height = 180;
                            Bitmap bitmap = BitmapManager.bytesToBitMap(entry.getValue(),240,240);
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                            img.setImageBitmap(scaledBitmap);
                            imagesLayout.addView(img);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImage(entry.getValue(),entry.getKey(),index);
                                }
                            });
                        }
                    });

                System.out.println("##entryValue:"+String.valueOf(entry.getValue())+","+entry.getKey());
            }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on a pool thread. A null FileAttachment stores nothing, and exceptions are printed.
     * When this put brings the map to exactly one entry, which happens for the first download to
     * finish, entry 0 is shown on the UI thread. If another entry finished first, entry 0's key is
     * absent and showImage draws nothing; loadDefaultImage tries entry 0 again later.
     */
    public void downloadAttachment(String attachmentURL,String fileName)
    {
        try
        {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(attachmentURL,fileName);
            if(fileAttachment!=null) {
                // Example: a file named "Main%20Frame.png" is stored under "Main Frame.png".
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20"," "), fileAttachment.getInputStream());
                if(null!=mMapImages && mMapImages.size()==1){
                    PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showImage(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL())), CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL()), 0);
                            imageView.setVisibility(View.VISIBLE);
                            webView_image_3d.setVisibility(View.GONE);
                        }
                    });

                }
            }



        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Started from the print callbacks with execute(), so it runs on AsyncTask's serial executor.
     * It resets mMapPartsCatalogImages and shows a dialog that cannot be cancelled, downloads in
     * the background, then dismisses the dialog and calls saveAttachments() to write and open the
     * file.
     */
    public class DownloadPDFAttachment extends AsyncTask<Void,Void,Void>{
        ProgressDialog progress;
        String generatedFileName;
        String fileName;
        public DownloadPDFAttachment(String generatedFileName,String fileName){
            this.generatedFileName = generatedFileName;
            this.fileName  = fileName;
        }
        @Override
        protected void onPreExecute() {
            mMapPartsCatalogImages= new HashMap<String,byte[]>();
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();

        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                downloadPDFAttachment(generatedFileName,fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            saveAttachments();
        }
    }

    /**
     * index is the position in imageInfoList. URL and name are null for 3D entries, so
     * doInBackground skips them but onPostExecute still runs its last-entry check.
     */
    private class DownloadAttachment extends AsyncTask<Void,Void,Void>{

        ProgressDialog progress;
        String URL;
        String name;
        int index;

        public DownloadAttachment(int i,String url, String name) {
            this.index=i;
            this.URL = url;
            this.name = name;
        }

        @Override

        protected void onPreExecute() {
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Thumbnails are added as tasks finish, so 2D thumbnails can appear out of list order,
            // and always after the 3D previews added during onCreateView.
            if(null!= URL){
                addImages(index);
            }
            // Only the task for the last entry triggers the default view, whether or not earlier
            // tasks are done. Example: with three entries, index 2 finishing shows entry 0 and the
            // strip; a single entry is shown with the strip hidden.
            if(null!=imageInfoList && imageInfoList.size()>0 && imageInfoList.size()==(index+1)){
                if(imageInfoList.size()>1){
                    loadDefaultImage();
                    multiImagesLayout.setVisibility(View.VISIBLE);
                }
                if(imageInfoList.size()==1){
                    loadDefaultImage();
                    multiImagesLayout.setVisibility(View.GONE);


                }
            }



            if(progress!=null && progress.isShowing()){
                progress.dismiss();
            }

        }

        @Override

        protected Void doInBackground(Void... params) {
            try {
                // Needs a non-negative index and a non-empty URL and name, so 3D entries never
                // reach the network.
                if(index >= 0 && URL!=null && !URL.isEmpty() && name!=null && !name.isEmpty()){
                    downloadAttachment(URL, name);
                    saveImgAttachemnet(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // Builds the part item models from the part details responses

    private class PartItemCombinedModelListTask extends AsyncTask<Void,Void,Void> {

        ProgressDialog progress;
        List<PartDetailsResponse> partDetailsResponseList ;


        public PartItemCombinedModelListTask(List<PartDetailsResponse> partDetailsResponseList) {
            this.partDetailsResponseList=partDetailsResponseList;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Runs on the UI thread once the lists are filled. Registering the list for a context menu
         * routes long presses to onCreateContextMenu with the list's id, R.id.listviewInbox.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            partItemListAdapter = new PartItemListAdapter(PartImageHotSpotFragment.this,  PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), partItemCombinedModelList);
            listView_image_parts.setAdapter(partItemListAdapter);
           registerForContextMenu(listView_image_parts);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {


                if(null!=partDetailsResponseList&& partDetailsResponseList.size() >0) {
                    for (int i = 0; i < partDetailsResponseList.size(); i++){

                        PartDetailsResponse partDetailsResponse = partDetailsResponseList.get(i);
                        if (partDetailsResponse != null) {
                            // Every non-null response goes into menuPartDetailResponseList, even
                            // those that add no model. The context menu reads
                            // modelPartDetailResponseList, which gets one response per model.
                            menuPartDetailResponseList.add(partDetailsResponse);
                        }
                        // "Item" responses use their BOM item's part with the cart enabled, or,
                        // without a part, the BOM item's own code and type with the cart disabled.
                        // "Part" responses use their part with the cart enabled. Example: [Item
                        // with part P1, Part with no part, Item without part] yields models [P1,
                        // BOM code] and model responses [first, third], so list position 1 maps to
                        // the third response.
                        if(null!=partDetailsResponse && partDetailsResponse.getPartItemType()!=null){
                            if(partDetailsResponse.getPartItemType().equalsIgnoreCase("Item")){

                                if(null!=partDetailsResponse && partDetailsResponse.getPartBomItem()!=null){
                                    if(partDetailsResponse.getPartBomItem().getPart()!=null){
                                        setDetailsToPartItemModel(partDetailsResponse.getPartBomItem().getPart().getCode(),partDetailsResponse.getPartBomItem().getPart().getType(), partDetailsResponse.getQuantity(), partDetailsResponse.getReference(), true, partDetailsResponse.getPartBomItem().getPart());
                                        modelPartDetailResponseList.add(partDetailsResponse);

                                    } else{
                                        setDetailsToPartItemModel(partDetailsResponse.getPartBomItem().getCode(),partDetailsResponse.getPartBomItem().getType(), partDetailsResponse.getQuantity(), partDetailsResponse.getReference(), false, null);
                                        modelPartDetailResponseList.add(partDetailsResponse);
                                    }
                                }
                            }
                            else if (partDetailsResponse.getPartItemType().equalsIgnoreCase("Part"))
                            {
                                if(null!=partDetailsResponse && partDetailsResponse.getPart()!=null){
                                    setDetailsToPartItemModel(partDetailsResponse.getPart().getCode(), partDetailsResponse.getPart().getType(), partDetailsResponse.getQuantity(),partDetailsResponse.getReference(), true, partDetailsResponse.getPart());
                                    modelPartDetailResponseList.add(partDetailsResponse);

                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    private class GetImagesandShow extends AsyncTask<Void,Void,Void>{
        ProgressDialog progress;
        String json;

        public GetImagesandShow(String cadJsonString) {
            json = cadJsonString;
        }
        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();

        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
    }

    /**
     * Reparses the JSON each hotspot keeps under HOTSPOT_DETAILS and draws its rectangle with
     * 0xff00ff00 and 99, the same arguments the tap handler uses for the tapped group. hotSpotList
     * comes from showImage; while it is null nothing is drawn.
     */
    private void highLightallHotspots() {

        if(null!=hotSpotList) {

            for (int i = 0; i < hotSpotList.size(); i++) {
                String strDetailsTemp = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                AttachmentInfo attachmentInfoTemp = new Gson().fromJson(strDetailsTemp, AttachmentInfo.class);
                hotSpotList.get(i).drawHotSpot(attachmentInfoTemp.getX1Cords(), attachmentInfoTemp.getY1Cords(), attachmentInfoTemp.getX2Cords(), attachmentInfoTemp.getY2Cords(), 0xff00ff00,99);

            }
        }
    }
    /**
     * Same loop as highLightallHotspots, but draws each rectangle with 0xFFFFFFFF and 0, the
     * arguments showImage uses when it first draws the hotspots.
     */
    private void disableAllHotspots() {

        if(null!=hotSpotList) {

            for (int i = 0; i < hotSpotList.size(); i++) {
                String strDetailsTemp = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                AttachmentInfo attachmentInfoTemp = new Gson().fromJson(strDetailsTemp, AttachmentInfo.class);
                hotSpotList.get(i).drawHotSpot(attachmentInfoTemp.getX1Cords(), attachmentInfoTemp.getY1Cords(), attachmentInfoTemp.getX2Cords(), attachmentInfoTemp.getY2Cords(), 0xFFFFFFFF,0);

            }
        }
    }

    /**
     * Ignores null or empty bytes and any extension other than png, jpg, jpeg, gif or svg,
     * compared ignoring case. Raster files are drawn as a bitmap on a canvas bound to imageView,
     * with hotspots built from entry index's attachment infos. SVG is turned into HTML and shown
     * in the WebView.
     */
    public void showImage(byte[] file, String genFileName, final int index)
    {

        if(null!=file && file.length >0){
            String extension = getFileExtension(genFileName);

            if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif"))
            {

                try {

                    // bitmapImage and canvas are kept in fields so the hotspot button and the tap
                    // handler can repaint the clean bitmap over old rectangles.
                    bitmapImage = BitmapManager.bytesToBitMap(file,2000,2000);

                    ImageHotSpotManager imageHotSpotManager = new ImageHotSpotManager();
                    canvas = imageHotSpotManager.getImageCanvas(imageView, bitmapImage);
                    // hotSpotList[j] is drawn with attachmentInfoList[j], so this relies on
                    // createHotSpotsList keeping the input order and size. If the entry has no
                    // attachment info list, the loop throws, the catch prints it, and no zoom or
                    // tap handling is installed.
                    List<AttachmentInfo> attachmentInfoList = imageInfoList.get(index).getAttachmentInfoList();
                    List<String> hotSpotJsonList = new ArrayList<String>();

                    for(AttachmentInfo attachmentInfo:attachmentInfoList){
                        hotSpotJsonList.add(new Gson().toJson(attachmentInfo));
                    }

                    hotSpotList=imageHotSpotManager.createHotSpotsList(getActivity(),imageView,canvas,hotSpotJsonList);
                    System.out.println("alex hotSpotList...............");
                    for (int j=0;j<attachmentInfoList.size();j++)
                    {
                        hotSpotList.get(j).drawHotSpot(attachmentInfoList.get(j).getX1Cords(), attachmentInfoList.get(j).getY1Cords(), attachmentInfoList.get(j).getX2Cords(), attachmentInfoList.get(j).getY2Cords(), 0xFFFFFFFF,0);

                    }
                    // On a tap: close an open sheet, wipe all rectangles, and find each model
                    // whose reference equals the hotspot's item reference, ignoring case, to fill
                    // and open the sheet. Then every hotspot with that reference is highlighted.
                    // If several models match, the last one's values stay in the sheet. Example:
                    // with hotspots referencing "5", "5" and "7", tapping either "5" highlights
                    // both.
                    imageHotSpotManager.handleImageZoomAndClick(imageView, hotSpotList, new HotSpotClickListener() {
                        @Override
                        public void onHotSpotClicked(HotSpot hotSpot) {

                            // isCollapsed is set first so the sheet callback repeats the collapse
                            // once.
                            if ( bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_SETTLING)
                            {
                                isCollapsed=true;
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                            }
                            canvas.drawBitmap(bitmapImage, 0, 0, null);
                            if(null!=hotSpot.getHotSpotDetails() && null!=hotSpot.getHotSpotDetails().getString("HOTSPOT_DETAILS")){
                                System.out.println("alex hotspot: "+hotSpot.getHotSpotDetails());
                                String strDetails =hotSpot.getHotSpotDetails().getString("HOTSPOT_DETAILS");
                                AttachmentInfo attachmentInfo = new Gson().fromJson(strDetails, AttachmentInfo.class);
                                if(null!=attachmentInfo.getItemReference()) {
                                    for(int i=0;i<partItemCombinedModelList.size();i++){
                                        if(attachmentInfo.getItemReference().equalsIgnoreCase(partItemCombinedModelList.get(i).getReference())){
                                            if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getPart().getPartIntl()!=null && partItemCombinedModelList.get(i).getPart().getPartIntl().get(0)!=null
                                                    &&partItemCombinedModelList.get(i).getPart().getPartIntl().get(0).getName()!=null){
                                                txt_part_item_name.setText(partItemCombinedModelList.get(i).getPart().getPartIntl().get(0).getName());
                                            }
                                            if(partItemCombinedModelList.get(i).getPartNumber()!=null){
                                                txt_part_number.setText(partItemCombinedModelList.get(i).getPartNumber());
                                            }
                                            if (partItemCombinedModelList.get(i).getType()!=null){
                                                txt_part_type.setText(partItemCombinedModelList.get(i).getType());
                                            }
                                            if(partItemCombinedModelList.get(i).getQuantity()!=null){
                                                txt_part_quantity.setText(partItemCombinedModelList.get(i).getQuantity());
                                            }
                                            if(partItemCombinedModelList.get(i).isCartEnable()){
                                                txt_cart_img.setVisibility(View.VISIBLE);

                                            } else {
                                                txt_cart_img.setVisibility(View.GONE);

                                            }
                                            if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getPart().getCode()!=null){
                                                hotSpotpart =  partItemCombinedModelList.get(i).getPart();
                                                txt_info_icon.setVisibility(View.VISIBLE);
                                            } else{
                                                txt_info_icon.setVisibility(View.GONE);
                                            }
                                            if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getReference()!=null){

                                                txtreference.setText(partItemCombinedModelList.get(i).getReference());
                                                layoutref.setVisibility(View.VISIBLE);
                                            }
                                            else{
                                                layoutref.setVisibility(View.GONE);
                                            }

                                            if ( bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_SETTLING)
                                            {
                                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                                            }
                                            // Listeners are attached again on every tap and read
                                            // hotSpotpart when clicked, so they act on the part
                                            // from the latest tap that had a part code.
                                            cartLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if(null!=hotSpotpart){
                                                        PartActionHandler.getInstance().showCartDailog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), hotSpotpart, typeFace, new AddCartListener() {
                                                            @Override
                                                            public void onAddcartSuccess(Part part) {
                                                                if(part!=null && part.getCode()!=null){
                                                                    hotSpotPartCode = part.getCode();
                                                                    // invalidateOptionsMenu makes onCreateOptionsMenu
                                                                    // run again, which refreshes the cart item and its
                                                                    // count.
                                                                    getActivity().invalidateOptionsMenu();
                                                                    PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
                                                                }

                                                            }
                                                        });
                                                    }


                                                }
                                            });
                                            txt_info_icon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if(null!=hotSpotpart && hotSpotpart.getCode()!=null){
                                                        PartActionHandler.getInstance().getThePartDetails(hotSpotpart.getCode(),PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),false,new Bundle());
                                                    }

                                                }
                                            });

                                        }
                                    }
                                }

                                // Hotspots carry only their JSON, so each one is reparsed to
                                // compare references; those sharing the tapped reference are
                                // redrawn highlighted.
                                for(int i=0;i< hotSpotList.size();i++) {
                                    String strDetailsTemp = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                                    AttachmentInfo attachmentInfoTemp = new Gson().fromJson(strDetailsTemp, AttachmentInfo.class);
                                    if(null!=attachmentInfo.getItemReference() && attachmentInfo.getItemReference().equalsIgnoreCase(attachmentInfoTemp.getItemReference())) {
                                        hotSpotList.get(i).drawHotSpot(attachmentInfoTemp.getX1Cords(), attachmentInfoTemp.getY1Cords(), attachmentInfoTemp.getX2Cords(), attachmentInfoTemp.getY2Cords(), 0xff00ff00,99);

                                    }

                                }

                            }
                            imageView.invalidate();
                        }
                    });

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            else if(extension.equalsIgnoreCase("svg"))
            {
                imageView.setVisibility(View.GONE);
                webView_image_3d.setVisibility(View.VISIBLE);

                // The SVG path shows the WebView instead of the bitmap, fits the page to the view
                // width and enables built-in zoom without on-screen controls.
                WebSettings webSettings = webView_image_3d.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webView_image_3d.setVerticalScrollBarEnabled(false);
                webView_image_3d.setHorizontalScrollBarEnabled(false);

                webView_image_3d.getSettings().setDisplayZoomControls(false);
                webView_image_3d.getSettings().setDomStorageEnabled(true);

                webView_image_3d.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
                    {
                        // Runs of three spaces are removed first, then every other newline,
                        // starting with the first, becomes a space. Example: "A\nB\nC\nD" becomes
                        // "A B\nC D", since the newlines counted 0 and 2 are replaced. Returning
                        // true tells the WebView the alert is handled; the page waits until OK
                        // calls result.confirm().
                        String s = message.replace("   ", "");
                        StringBuilder message2 = new StringBuilder(s);
                        int k =0;
                        for(int i = 0; i < s.length(); i++)
                        {
                            if(s.charAt(i) == '\n')
                            {
                                if(k % 2 == 0) {
                                    message2.setCharAt(i, ' ');
                                }
                                k++;
                            }
                        }
                        new AlertDialog.Builder(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance()).setMessage(message2)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int wicht)
                                            {
                                                result.confirm();
                                            }
                                        }).setCancelable(false).create().show();
                        return true;
                    }
                });

                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setMinimumFontSize(2);

                // The bridge and file-URL access are turned off before the schematic HTML loads
                // with the asset folder as its base URL, so relative references in it resolve
                // against the app's assets.
                resetFileUrlAccess();
                InputStream fileInputStream = new ByteArrayInputStream(file);
                // EnhancedSchematics turns the SVG bytes into the HTML string loaded on the next
                // line.
                String data = EnhancedSchematics.getInstance().getSchematicHtmlData(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), fileInputStream,null);
                webView_image_3d.loadDataWithBaseURL("file:///android_asset/", data, "text/html","UTF-8", null);
            }
        }
    }

    /**
     * Only the parts list gets items, and each item's id equals its index in the ctxmenu array.
     * Item 0 needs a cart-enabled model, item 1 a response with at least one comment, and item 2 a
     * response flagged as a substitute. info.position indexes both partItemCombinedModelList and
     * modelPartDetailResponseList, which stay aligned because the model task adds to both
     * together.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        if(v.getId() == R.id.listviewInbox){
            String[] menuItems = PartsCatalogSpecs.getInstance().activityInstance.getResources().getStringArray(R.array.ctxmenu);
            for (int i = 0; i < menuItems.length; i++) {
                if(i==0) {
                    if (partItemCombinedModelList.get(info.position).isCartEnable()) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    } else {
                        menu.removeItem(i);
                    }
                }
                if(i==2) {
                    if (modelPartDetailResponseList!=null && modelPartDetailResponseList.get(info.position).getIsPartSubstitute()) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    } else {
                        menu.removeItem(i);
                    }

                }

                if(i==1) {

                    if (modelPartDetailResponseList !=null && modelPartDetailResponseList.get(info.position)!=null && modelPartDetailResponseList.get(info.position).getComments().size()>0) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    } else {
                        menu.removeItem(i);
                    }
                }
            }
        }
    }

    /**
     * Ids are the indices set in onCreateContextMenu. 0 opens the cart dialog with a callback that
     * does nothing, 1 opens the response's comments, and 2 requests part details with true as the
     * third argument, only when the model's part has a code. Returns true for every id.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        switch(menuItemIndex){
            case 0:
                PartActionHandler.getInstance().showCartDailog(getActivity(), partItemCombinedModelList.get(info.position).getPart(), typeFace, new AddCartListener() {
                    @Override
                    public void onAddcartSuccess(Part part) {

                    }
                });
                break;
            case 1:
                Intent intent = new Intent(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),CommentsViewActivity.class);
                intent.putExtra("COMMENTS_LIST_OBJ",new com.google.gson.Gson().toJson(modelPartDetailResponseList.get(info.position).getComments()));
                startActivity(intent);

                break;
            case 2:

                if(null!=partItemCombinedModelList && null!=partItemCombinedModelList.get(info.position)
                        && null!= partItemCombinedModelList.get(info.position).getPart() && null!=partItemCombinedModelList.get(info.position).getPart().getCode()){
                    PartActionHandler.getInstance().getThePartDetails(partItemCombinedModelList.get(info.position).getPart().getCode(),getActivity(),true,new Bundle());
                }
                break;

        }
        return true;
    }

    /**
     * Builds a three-level tree from the table of contents. Every BomItem that gets a row is appended
     * to partNamesList depth-first. Level-1 items always get a row, but level-2 and level-3 items get
     * one only when they have a code.
     */
    public void loadPartNames() {

        int numOfNodes = partsCatalogTableContents.getItems().size();
        ArrayList<View> viewList = new ArrayList<View>();
        for (int i = 0; i < numOfNodes; i++) {
            partNamesList.add(partsCatalogTableContents.getItems().get(i).getBomItem());
            // Counts every child, coded or not, so a level-1 indicator is shown even when no child
            // gets a row. Example: one child without a code gives iterations 1, a visible
            // indicator and an empty secondViews, so tapping it toggles nothing.
            int iterations = (partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().size());

                // The BomItem is added just before its row, keeping partNamesList and
                // linearListLayout in step. addTextViewToLayout builds a view only for levels 1, 2
                // and 3.
                View view = addTextViewToLayout(partsCatalogTableContents.getItems().get(i).getBomItem().getCode() ,partsCatalogTableContents.getItems().get(i).getBomItem().getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_ONE, iterations);
                List<View> secondViews = new ArrayList<View>();
                for (int j = 0; j < iterations; j++) {
                    int innerIterations = (partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().size());
                    View viewTwo = null;
                    if(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getCode()!=null){
                        partNamesList.add(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j));
                        viewTwo = addTextViewToLayout(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getCode(), partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_TWO, innerIterations);
                        secondViews.add(viewTwo);
                    }


                    List<View> thirdViews = new ArrayList<View>();
                    for (int k = 0; k < innerIterations; k++) {
                        if(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k).getCode()!=null) {
                            partNamesList.add(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k));
                            View viewThree = addTextViewToLayout(partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k).getCode(), partsCatalogTableContents.getItems().get(i).getBomItem().getChildItems().get(j).getChildItems().get(k).getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_THREE, -1);
                            thirdViews.add(viewThree);
                        }
                    }
                    // Only child items with a code got a view of their own
                    if(viewTwo!=null){
                        // This child's level-3 rows are stored on both the row and its indicator.
                        // indicatorLister reads them from the indicator when this child is tapped,
                        // and from the row when the level-1 parent collapses.
                        viewTwo.setTag(R.id.txtheadertwo, thirdViews);
                        viewTwo.findViewById(R.id.txtindicator).setTag(R.id.txtheadertwo, thirdViews);
                    }
                }
                view.setTag(R.id.txtheaderone, secondViews);
                view.findViewById(R.id.txtindicator).setTag(R.id.txtheaderone, secondViews);
                viewList.add(view);
        }

        // Reopens the branch last tapped. Each level-1 row whose code matches hederOneCode gets a
        // simulated tap, which shows its children because they start GONE. Then the level-2 row
        // matching headerTwoCode is tapped the same way.
        for(View parentView:viewList){
            if(parentView.findViewById(R.id.txtindicator)!=null && PartsCatalogGlobalResultDisplayActivity.hederOneCode!=null && ((String)parentView.findViewById(R.id.txtindicator).getTag(R.id.txtindicator)).equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.hederOneCode)){
                parentView.findViewById(R.id.txtindicator).performClick();
                if(parentView.getTag(R.id.txtheaderone)!=null){
                    List<View> secondViews = (List<View>) parentView.getTag(R.id.txtheaderone);

                    for(View secondView:secondViews){
                        if(secondView.findViewById(R.id.txtindicator)!=null && PartsCatalogGlobalResultDisplayActivity.headerTwoCode!=null && ((String)secondView.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))
                                .equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.headerTwoCode)) {
                            secondView.findViewById(R.id.txtindicator).performClick();

                        }
                    }
                }
            }
        }

    }

    /**
     * Inflates one row for level 1, 2 or 3, sets its title and icon font, and colours the title
     * when the code equals the activity's seletedBomItem, ignoring case. For levels 1 and 2 the
     * indicator is made visible when iterations > 0. Level-2 and level-3 rows start GONE and are
     * shown by indicatorLister. Each row is tagged with its position in linearListLayout, and a
     * tap on it goes to bomItemListener.
     */
    public View addTextViewToLayout(String code,String structureName,int level,int iterations){
        LinearLayout.LayoutParams linprms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linprms.setMargins(0,10,0, 0);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View firstView = null;
        Typeface typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        if(level==1) {
            firstView = inflater.inflate(R.layout.layout_parttable_one, null);
            TextView txtheaderone = (TextView)firstView.findViewById(R.id.txtheaderone);
            TextView txtindicator = (TextView)firstView.findViewById(R.id.txtindicator);
            txtheaderone.setText(structureName);
            txtindicator.setOnClickListener(indicatorLister);
            txtindicator.setTypeface(typeFace);
            // The untyped tag holds the level and the keyed tag holds the code; indicatorLister
            // reads both. Level-3 indicators get no code tag.
            txtindicator.setTag(level);
            txtindicator.setTag(R.id.txtindicator,code);
            if(iterations > 0)
            {
                txtindicator.setVisibility(View.VISIBLE);
            }
            if(PartsCatalogGlobalResultDisplayActivity.seletedBomItem!=null && code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)){
                txtheaderone.setTextColor(ContextCompat.getColor(getActivity(),R.color.itemselectioncolor));

            }

        } else if(level==2) {
            firstView = inflater.inflate(R.layout.layout_parttable_two, null);
            TextView txtheadertwo = (TextView)firstView.findViewById(R.id.txtheadertwo);
            TextView txtindicatortwo = (TextView)firstView.findViewById(R.id.txtindicator);
            txtheadertwo.setText(structureName);
            txtindicatortwo.setTypeface(typeFace);
            txtindicatortwo.setTag(level);
            txtindicatortwo.setTag(R.id.txtindicator,code);
            txtindicatortwo.setOnClickListener(indicatorLister);
            if(iterations > 0)
            {
                txtindicatortwo.setVisibility(View.VISIBLE);
            }

            if(PartsCatalogGlobalResultDisplayActivity.seletedBomItem!=null && code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)){
                txtheadertwo.setTextColor(ContextCompat.getColor(getActivity(),R.color.itemselectioncolor));

            }
            firstView.setVisibility(View.GONE);
        } else if(level==3) {
            firstView = inflater.inflate(R.layout.layout_parttable_three, null);
            TextView txtheaderthree = (TextView)firstView.findViewById(R.id.txtheaderthree);
            TextView txtindicatorthree = (TextView)firstView.findViewById(R.id.txtindicator);
            txtheaderthree.setText(structureName);
            txtindicatorthree.setTypeface(typeFace);
            txtindicatorthree.setTag(level);
            txtindicatorthree.setOnClickListener(indicatorLister);
            firstView.setVisibility(View.GONE);
            if(PartsCatalogGlobalResultDisplayActivity.seletedBomItem!=null && code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)){

                txtheaderthree.setTextColor(ContextCompat.getColor(getActivity(),R.color.itemselectioncolor));
            }

        }

        linearListLayout.addView(firstView);
        // Example: one level-1 row followed by two coded child rows gives tags 0, 1 and 2,
        // matching their partNamesList positions.
        int i = linearListLayout.indexOfChild(firstView);
        firstView.setTag(i);
        firstView.setOnClickListener(bomItemListener);
        return firstView;
    }

    /**
     * Joins the short description of each app message, each followed by a newline, and shows them
     * in an Info dialog; a null meta or an empty list shows nothing. Example: messages "A" and "B"
     * give "A\nB\n".
     */
    private void handleServiceFailure(ResponseMeta responseMeta) {
        if(null!=responseMeta && null!=responseMeta.getAppMessages() && responseMeta.getAppMessages().size()>0)
        {
            String metaStr = "";
            for(int i=0;i<responseMeta.getAppMessages().size();i++){
                metaStr = metaStr+responseMeta.getAppMessages().get(i).getShortDesc()+"\n";
            }
            CommonUtilities.getInstance().showDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),null,"Info",metaStr,"Ok");
        }
    }

    /**
     * Asks NavigationHandler to refresh the fragment with a new transaction; any exception is
     * printed.
     */
    public void reLoadFragment(){
        try{
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            navigationHandler.refreshFragment(getFragmentManager(),getFragmentManager().beginTransaction());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs when the menu is built and after each invalidateOptionsMenu. The cart item, when the
     * activity has one, is visible only while FEATURE_SHOW_CART is included, in which case the
     * count is refreshed too. The two print items are always made visible when present.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if(null!=PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item){
            if (AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),
                    "FEATURE_SHOW_CART")) {

                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(true);
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
            }else{
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(false);

            }
        }

        if(null!=PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item){
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item.setVisible(true);

        }

        if(null!=PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item){
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setVisible(true);

        }
    }




    /**
     * Returns true only for the two print items, so other selections are reported as not handled
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean flag = false;
        if(item.getItemId()==R.id.printPdf){
            printPDF();
            flag= true;
        } else if(item.getItemId()==R.id.printCatalog){
            printPartsCatalog();
            flag= true;
        }


        return flag;
    }





    /**
     * Takes a part code. A null value only closes an open sheet. Otherwise an open sheet is closed
     * first, and each model whose part code equals the value, ignoring case, fills and opens it,
     * with the last match winning; with no match the sheet stays closed.
     */
    public void handleScriptData(String json) {

        if(null!=json){
            if ( bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_SETTLING)
            {
                isCollapsed=true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }

            for (int i=0;i<partItemCombinedModelList.size();i++){
                if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getPart().getCode()!=null
                        &&partItemCombinedModelList.get(i).getPart().getCode().equalsIgnoreCase(json)){
                            setDataToBottomSheet(i);
                        if ( bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_SETTLING)
                        {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                        }


                }
            }
        } else {
            if ( bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_SETTLING)
            {
                isCollapsed=true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        }



    }

    /**
     * Fills the sheet from model i the same way the hotspot tap does, but attaches the cart
     * listener to txt_cart_img rather than cartLayout. A field whose model value is null keeps its
     * previous text.
     */
    public void setDataToBottomSheet(int i){
        if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getPart().getPartIntl()!=null && partItemCombinedModelList.get(i).getPart().getPartIntl().get(0)!=null
                &&(partItemCombinedModelList.get(i).getPart().getPartIntl().get(0)).getName()!=null){
            txt_part_item_name.setText(( partItemCombinedModelList.get(i).getPart().getPartIntl().get(0)).getName());
        }
        if(partItemCombinedModelList.get(i).getPartNumber()!=null){
            txt_part_number.setText(partItemCombinedModelList.get(i).getPartNumber());
        }
        if (partItemCombinedModelList.get(i).getType()!=null){
            txt_part_type.setText(partItemCombinedModelList.get(i).getType());
        }
        if(partItemCombinedModelList.get(i).getQuantity()!=null){
            txt_part_quantity.setText(partItemCombinedModelList.get(i).getQuantity());
        }
        if(partItemCombinedModelList.get(i).isCartEnable()){
            txt_cart_img.setVisibility(View.VISIBLE);

        } else {
            txt_cart_img.setVisibility(View.GONE);

        }
        if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getPart().getCode()!=null){
            hotSpotpart =  partItemCombinedModelList.get(i).getPart();
            txt_info_icon.setVisibility(View.VISIBLE);
        } else{
            txt_info_icon.setVisibility(View.GONE);
        }
        if(partItemCombinedModelList.get(i).getPart()!=null && partItemCombinedModelList.get(i).getReference()!=null){

            txtreference.setText(partItemCombinedModelList.get(i).getReference());
            layoutref.setVisibility(View.VISIBLE);
        }
        else{
            layoutref.setVisibility(View.GONE);
        }

        if ( bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_SETTLING)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        }
        txt_cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null!=hotSpotpart){
                    PartActionHandler.getInstance().showCartDailog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), hotSpotpart, typeFace, new AddCartListener() {
                        @Override
                        public void onAddcartSuccess(Part part) {
                            if(part!=null && part.getCode()!=null){
                                hotSpotPartCode = part.getCode();
                                getActivity().invalidateOptionsMenu();
                                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
                            }

                        }
                    });
                }


            }
        });
        txt_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null!=hotSpotpart && hotSpotpart.getCode()!=null){
                    PartActionHandler.getInstance().getThePartDetails(hotSpotpart.getCode(),PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),false,new Bundle());
                }

            }
        });
    }


    /**
     * Sends the stored BOM item as JSON, with every non-null part detail response attached,
     * including those that produced no list row. On SUCCESS the first returned item must carry
     * generatedFileName and fileName, or getString throws and the catch prints it. On any other
     * status the messages are joined into an Info dialog.
     */
    private void printPDF() {
        try{

            String bomItemString = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails();
            BomItem bomItemObj = new Gson().fromJson(bomItemString, BomItem.class);
            bomItemObj.setBomItemToParts(convertToObjList(menuPartDetailResponseList));

            Bundle fileBundle = new Bundle();
            fileBundle.putString("POST_DATA",new Gson().toJson(bomItemObj));
            new PartsCatalogDownloadAsyncTaskPost(getActivity(), fileBundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try{
                        if(null!=mizeResponse && null!=mizeResponse.getMeta()){
                            Gson gson = new Gson();
                            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                                if(null!= mizeResponse.getItems()){
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject itemObj = new JSONObject(jsonString);
                                    if(null!=itemObj.getString("generatedFileName") && null!=itemObj.getString("fileName")){
                                        new DownloadPDFAttachment(itemObj.getString("generatedFileName"),itemObj.getString("fileName")).execute();
                                    }
                                }
                            }else{
                                String metaStr = "";
                                for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++){
                                    metaStr = metaStr+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                }
                                CommonUtilities.getInstance().showDialog(getActivity(),"","Info",metaStr,"OK");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input, otherwise a new list holding the same elements in order, typed
     * as Object for setBomItemToParts.
     */
    private List<Object> convertToObjList(List<PartDetailsResponse> menuPartDetailResponseList) {
        if(null==menuPartDetailResponseList){
            return null;
        }
        List<Object> outList = new ArrayList<Object>();
        for(PartDetailsResponse curPartDetailsResponse:menuPartDetailResponseList){
            outList.add(curPartDetailsResponse);
        }
        return outList;
    }


    /**
     * Needs parsed table contents with an id; otherwise nothing is sent. The request names the
     * entity id, type "Bom" and path "/generate/pdf". A successful response supplies the names
     * under generatedPdfName and pdfName, not the keys printPDF reads.
     */
    private void printPartsCatalog() {
        try{


            if(null!=partsCatalogTableContents && partsCatalogTableContents.getId()!=null){

                Bundle fileBundle = new Bundle();
                fileBundle.putString("entityId",String.valueOf(partsCatalogTableContents.getId()));
                fileBundle.putString("entityType","Bom");
                fileBundle.putString("serviceUrl","/generate/pdf");

                new PdfDownloadAsyncTaskPost(getActivity(), fileBundle, new PdfDownloadAsyncTaskListener() {
                    @Override
                    public void onDownloadCompleted(MizeResponse mizeResponse) {
                        try{
                            if(null!=mizeResponse && null!=mizeResponse.getMeta()){
                                Gson gson = new Gson();
                                if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                                    if(null!= mizeResponse.getItems()){
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject itemObj = new JSONObject(jsonString);
                                        if(null!=itemObj.getString("generatedPdfName") && null!=itemObj.getString("pdfName")){
                                            new DownloadPDFAttachment(itemObj.getString("generatedPdfName"),itemObj.getString("pdfName")).execute();
                                        }
                                    }
                                }else{
                                    String metaStr = "";
                                    for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++){
                                        metaStr = metaStr+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(getActivity(),"","Info",metaStr,"OK");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).execute();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes each PDF download to a file named by its key, then opens it through ViewProjector by
     * that key. The map comes from DownloadPDFAttachment.onPreExecute; a failed download leaves it
     * empty, so nothing opens.
     */
    public void saveAttachments()
    {
        try
        {
            Iterator<Entry<String, byte[]>> iterator = mMapPartsCatalogImages.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<String,byte[]> entry = iterator.next();
                bitmapManager.copyInputStreamToFile(getActivity(),entry.getValue(),entry.getKey());
                System.out.println("##entryValue:"+String.valueOf(entry.getValue())+","+entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), getActivity());
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on DownloadPDFAttachment's background thread. As in downloadAttachment, "%20" in the
     * key becomes a space, and a null result stores nothing.
     */
    public void downloadPDFAttachment(String attachmentURL,String fileName)
    {
        try
        {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(attachmentURL,fileName);
            if(fileAttachment!=null)
                mMapPartsCatalogImages.put(fileAttachment.getFileName().replaceAll("%20"," "), fileAttachment.getInputStream());

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the cart count through the activity's showCartCount.
     */
    public void updatedCartCount() {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();

    }
}
