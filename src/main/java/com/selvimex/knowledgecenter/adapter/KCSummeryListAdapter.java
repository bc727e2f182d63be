/*
 * Binds a list of DashboardRecord summaries into list rows that show brand, machine type, series,
 * topic count and publication id, and turns row taps into document lookups. Tapping the language
 * icon sends a faceted KnowledgeLanguage search through KCSearchAsyncTaskPost and shows the
 * returned language codes in a dialog. Choosing a language then takes one of three paths: a zip
 * download through ZipDownloadHandler; an index-page fetch through KCGetIndexFileAsyncTaskPost
 * whose URL is parsed with Jsoup in DownloadImageTask before KCIndexWebViewActivity opens; or a
 * global quick search. The KnowledgeCenterSpecs singleton supplies the item source that picks
 * document-type codes and labels, and the activity that hosts every dialog. The languageCode and
 * document2 fields carry state between these asynchronous steps.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.Filters;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.knowledgecenter.asynctaskpost.KCSearchAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.UserSessionInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Both constructors read the item source and the activity instance from KnowledgeCenterSpecs, so
 * that singleton must be populated before the adapter is built, or the font load and offline check
 * fail.
 */
public class KCSummeryListAdapter extends BaseAdapter {

    Activity context;
    LayoutInflater inflater;
    List<DashboardRecord> dashboardRecordList;
    /**
     * Overwritten on every getView call, so it only points at the row bound most recently;
     * displayInfo receives its own final copy, and that copy is what the row's click listeners
     * capture.
     */
    ViewHolder viewHolder;
    View.OnClickListener downLoadIconListner;
    Typeface typeFace;
    /**
     * Stays false when the three-argument constructor is used; when true the row shows the
     * download's language label instead of the book and language icons, and the download icon is
     * never offered.
     */
    private boolean isFromDwlds;
    private List<com.couchbase.lite.Document> mOfflineDocsList;
    /**
     * Computed once in the constructor from the current item source; rows do not re-check it when
     * they bind.
     */
    private boolean isOfflineEnabled = false;
    /**
     * Holds the last non-empty index URL delivered to either getIndexHtmlFile listener.
     */
    String indexURl = "";
    /**
     * Set by openBook to the chosen language key and read later by both
     * getSearchRequestForKnowledgeObj overloads, so it must be assigned before DownloadImageTask
     * finishes.
     */
    String languageCode = "";

    /**
     * A connectivity snapshot taken at construction; a network change only shows up in the rows
     * once a new adapter is created.
     */
    boolean isOnline;
    ZipDownloadHandler zipDownloadHandler;
    /**
     * Filled by getPublicationTypeValues during construction and only read afterwards, by
     * isPublicationIdExist and showPublicationInfoDialog.
     */
    ArrayList<CatalogEntryCaches> publicationTypeEntryCaches = new ArrayList<>();

    /**
     * Equivalent to the four-argument constructor with isFromDwlds left at false.
     */
    public KCSummeryListAdapter(Activity context, List<DashboardRecord> dashboardRecordList,
                                View.OnClickListener downloadClickListner) {
        this.dashboardRecordList = dashboardRecordList;
        this.context = context;
        // creates the layout inflater by using the context
        inflater = LayoutInflater.from(context);
        this.downLoadIconListner = downloadClickListner;
        // The result decides whether rows may show a download icon at all, together with isOnline
        // and isFromDwlds.
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        isOnline = connectionManager.isInternetAvailable(context);

        // Loaded from the assets of the KnowledgeCenterSpecs activity, not the context parameter;
        // the icon TextViews draw their glyphs with this font.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        // Must run before any row binds, because publication-id visibility depends on the cached
        // catalog entries.
        getPublicationTypeValues();

        zipDownloadHandler = new ZipDownloadHandler();

    }


    /**
     * Use this overload with isFromDwlds true to list downloaded items; the other setup steps
     * match the three-argument constructor.
     */
    public KCSummeryListAdapter(Activity context, List<DashboardRecord> dashboardRecordList, boolean isFromDwlds,
                                View.OnClickListener downloadClickListner) {
        this.dashboardRecordList = dashboardRecordList;
        this.context = context;
        this.isFromDwlds = isFromDwlds;
        // creates the layout inflater by using the context
        inflater = LayoutInflater.from(context);
        this.downLoadIconListner = downloadClickListner;
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        isOnline = connectionManager.isInternetAvailable(context);

        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        getPublicationTypeValues();

        zipDownloadHandler = new ZipDownloadHandler();


    }

    /**
     * Copies the entries of only the first PublicationType catalog found in the local database; a
     * null or empty result leaves the cache empty, and every publication id then counts as
     * unknown.
     */
    private void getPublicationTypeValues() {

        CatalogUtils cat = new CatalogUtils();
        List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("PublicationType", KnowledgeCenterSpecs.getInstance().getActivityInstance());
        if (catalogList != null && catalogList.size() != 0) {
            publicationTypeEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
        }
    }


    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return dashboardRecordList != null ? dashboardRecordList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Not null-checked; callers must pass a position below getCount.
        return dashboardRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Standard holder pattern: a new row is inflated and its views are looked up once, and the
        // holder is stored as the view's tag for reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.kc_summery_list_row, null);

            viewHolder.kc_brandNameValue = (TextView) view.findViewById(R.id.kc_brandNameValue);
            viewHolder.language = (TextView) view.findViewById(R.id.kc_language_value);
            viewHolder.language_text = (TextView) view.findViewById(R.id.kc_language_txt);
            viewHolder.kc_category_value = (TextView) view.findViewById(R.id.kc_category_value);
            viewHolder.kc_series_value = (TextView) view.findViewById(R.id.kc_series_value);
            viewHolder.kc_count_value = (TextView) view.findViewById(R.id.kc_count_value);
            viewHolder.kc_languageIcon = (TextView) view.findViewById(R.id.kc_languageIcon);
            viewHolder.kc_dwnld_icon = (TextView) view.findViewById(R.id.kc_dwnld_Icon);
            viewHolder.bookIcon = (TextView) view.findViewById(R.id.bookIcon);
            viewHolder.kc_publication_id_value=(TextView)view.findViewById(R.id.kc_publication_id_value);
            viewHolder.kc_publication_id_info_icon=(TextView)view.findViewById(R.id.kc_publication_id_info_icon);
            viewHolder.kc_ll_pub__id_value=(LinearLayout)view.findViewById(R.id.kc_ll_pub__id_value);
            viewHolder.ll_summery_info=(LinearLayout) view.findViewById(R.id.ll_summery_info);
            view.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Applied on every bind, so recycled and new rows both use the icon font.
        viewHolder.kc_languageIcon.setTypeface(typeFace);
        viewHolder.bookIcon.setTypeface(typeFace);
        viewHolder.kc_dwnld_icon.setTypeface(typeFace);
        viewHolder.kc_publication_id_info_icon.setTypeface(typeFace);

        // Fills values and click listeners before the static labels are localized.
        displayInfo(viewHolder, position);

        // Looks the label views up again on each bind instead of through the holder.
        displayLocaleLabels(view);

        return view;
    }

    private void displayInfo(final ViewHolder viewHolder, final int position) {

        // Read before the null checks below, so a null record still reaches the online block,
        // which guards it separately.
        final DashboardRecord dashboardRecord = dashboardRecordList.get(position);

        // Starts hidden on every bind; only the online/offline block further down can make it
        // visible again.
        viewHolder.kc_dwnld_icon.setVisibility(View.GONE);

        // In downloads mode the series publications string is split on "||" and its last segment
        // is the localization key. For "BR||S1||OM||en_US", lastIndexOf gives the start of
        // "||en_US", the replace strips the separator, and "en_US" is looked up.
        if (isFromDwlds) {
            String publication = dashboardRecord.getSeriesPublications();
            if (publication != null && publication.lastIndexOf("||") != -1) {
                publication = publication.substring(publication.lastIndexOf("||")).replace("||", "");
                viewHolder.language.setText(LocalizationHelper.getInstance().getLocaleString(publication, ""));
            }
            viewHolder.bookIcon.setVisibility(View.GONE);
            viewHolder.kc_languageIcon.setVisibility(View.GONE);
            viewHolder.language.setVisibility(View.VISIBLE);
        }
        // For these four item sources the topic count and book icon are hidden; the checks ignore
        // case.
        if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ||
                KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") ||
                KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") ||
                KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
            viewHolder.kc_count_value.setVisibility(View.GONE);
            viewHolder.bookIcon.setVisibility(View.GONE);
        }

        if (dashboardRecordList != null && dashboardRecordList.size() > 0) {
            if (dashboardRecordList.get(position) != null) {

                // Clears the text views first so a recycled row never shows values left over from
                // its previous record.
                viewHolder.kc_brandNameValue.setText("");
                viewHolder.kc_category_value.setText("");
                viewHolder.kc_series_value.setText("");
                viewHolder.kc_count_value.setText("");
                viewHolder.kc_publication_id_value.setText("");
                viewHolder.kc_dwnld_icon.setText("");

                if (dashboardRecordList.get(position) != null) {
                    viewHolder.kc_brandNameValue.setText(dashboardRecordList.get(position).getBrandName() != null ? dashboardRecordList.get(position).getBrandName() : "");
                    viewHolder.kc_category_value.setText(dashboardRecordList.get(position).getMachineType() != null ? dashboardRecordList.get(position).getMachineType() : "");
                    viewHolder.kc_series_value.setText(dashboardRecordList.get(position).getSeriesName() != null ? dashboardRecordList.get(position).getSeriesName() : "");
                    // Both branches set a background, so a recycled row always receives the colour
                    // that matches its own count: gray for zero, white otherwise.
                    viewHolder.kc_count_value.setText(String.valueOf(dashboardRecordList.get(position).getCount()));

                    if (dashboardRecordList.get(position).getCount() == 0) {
                        viewHolder.ll_summery_info.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
                        viewHolder.kc_dwnld_icon.setVisibility(View.GONE);
                    } else {
                        viewHolder.ll_summery_info.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }




                    // Publication ids choose one of three layouts. "ALL" hides the block. An id
                    // found in the catalog shows an info icon and tappable value that open the
                    // description dialog. An unknown id shows only the value and clears both
                    // listeners, so a recycled row cannot open a stale dialog.
                    if (dashboardRecordList.get(position).getPublicationID()!=null){

                        if (dashboardRecordList.get(position).getPublicationID().equalsIgnoreCase("ALL")){

                            viewHolder.kc_ll_pub__id_value.setVisibility(View.GONE);

                        }else {

                            if (isPublicationIdExist(dashboardRecordList.get(position).getPublicationID())){
                                viewHolder.kc_ll_pub__id_value.setVisibility(View.VISIBLE);
                                viewHolder.kc_publication_id_info_icon.setVisibility(View.VISIBLE);

                                viewHolder.kc_publication_id_info_icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showPublicationInfoDialog(dashboardRecordList.get(position).getPublicationID());
                                    }
                                });
                                viewHolder.kc_publication_id_value.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showPublicationInfoDialog(dashboardRecordList.get(position).getPublicationID());
                                    }
                                });

                            }else {
                                viewHolder.kc_ll_pub__id_value.setVisibility(View.VISIBLE);
                                viewHolder.kc_publication_id_value.setVisibility(View.VISIBLE);
                                viewHolder.kc_publication_id_info_icon.setVisibility(View.GONE);
                                viewHolder.kc_publication_id_info_icon.setOnClickListener(null);
                                viewHolder.kc_publication_id_value.setOnClickListener(null);
                            }

                        }

                        // The id text is written even for "ALL", but that block stays hidden in
                        // that case.
                        viewHolder.kc_publication_id_value.setText(dashboardRecordList.get(position).getPublicationID() != null ? dashboardRecordList.get(position).getPublicationID() : "");


                    } else {
                        viewHolder.kc_ll_pub__id_value.setVisibility(View.GONE);
                    }


                }


            }
        }


        // The download icon appears only when the device was online at construction, offline
        // storage is enabled for the source, and the list is not in downloads mode. Its glyph
        // shows whether a matching Couchbase document already exists.
        if (isOnline && isOfflineEnabled && !isFromDwlds) {

            viewHolder.kc_dwnld_icon.setVisibility(View.VISIBLE);
            viewHolder.language_text.setVisibility(View.GONE);

            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
            String mLanguageCode = userSessionInfo.getLocale().getLanguageCode2();
            String mCountryCode = userSessionInfo.getLocale().getCountryCode2();


            if (dashboardRecord != null) {
                if (dashboardRecord.getSeriesPublications() != null) {
                    // Builds the lookup key with ZipDownloadHandler, so it matches the key that
                    // handler uses when it stores a download.
                    String seriesPub = zipDownloadHandler.getFormattedFilename(context, dashboardRecordList.get(position));


                    // A non-null document means the package is already stored for this item
                    // source, so the done glyph is shown.
                    com.couchbase.lite.Document document = CouchbaseHandler.getInstance().getDocumentIfExist(seriesPub, KnowledgeCenterSpecs.getInstance().getItemSrc());


                    if (document != null) {
                        viewHolder.kc_dwnld_icon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                    } else {
                        viewHolder.kc_dwnld_icon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD));

                    }

                } else {
                    // A record without series publications has no download key, so its icon stays
                    // hidden.
                    viewHolder.kc_dwnld_icon.setVisibility(View.GONE);

                }


            }
        } else {
            viewHolder.kc_dwnld_icon.setVisibility(View.GONE);
        }

        // Tags the clicked view with the record so the external listener can read which row was
        // tapped. The call goes through only while the icon shows the download glyph, so taps on a
        // finished download are ignored.
        viewHolder.kc_dwnld_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(dashboardRecordList.get(position));

                if (downLoadIconListner != null) {
                    if (viewHolder.kc_dwnld_icon.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.ICON_DOWNLOAD))) {
                        downLoadIconListner.onClick(view);

                    }

                }

            }
        });

        // The series code is the preferred query value and the series name is the fallback; when
        // both are null, the tap does nothing.
        viewHolder.kc_languageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dashboardRecordList != null && dashboardRecordList.size() > 0 &&
                        dashboardRecordList.size() >= position && dashboardRecordList.get(position) != null) {
                    String seriesValue = dashboardRecordList.get(position).getSeriesCode();
                    String seriesName = dashboardRecordList.get(position).getSeriesName();

                    if (seriesValue != null) {
                        getKnowledgeLanguages(dashboardRecordList.get(position), seriesValue, viewHolder);
                    } else if (seriesName != null) {
                        getKnowledgeLanguages(dashboardRecordList.get(position), seriesName, viewHolder);
                    }
                }
            }
        });

    }

    /**
     * Case-insensitive linear scan of the cached catalog entry codes. A null pubID never matches,
     * because equalsIgnoreCase returns false for null, and an empty cache gives false.
     */
    private boolean isPublicationIdExist(String pubID) {

        if (publicationTypeEntryCaches!=null && publicationTypeEntryCaches.size()>0){

            for (int i = 0; i < publicationTypeEntryCaches.size(); i++) {

                if (publicationTypeEntryCaches.get(i).getEntryCode()!=null &&
                        publicationTypeEntryCaches.get(i).getEntryCode().equalsIgnoreCase(pubID)){
                    return  true;
                }
            }
        }

        return false;


    }

    /**
     * Shows a title-less dialog with a localized heading and the name of the first catalog entry
     * whose code matches pubID ignoring case. With no match, the description keeps its layout
     * default. Any exception is printed and no dialog appears.
     */
    private void showPublicationInfoDialog(String pubID) {

        try {

            // Hosted by the KnowledgeCenterSpecs activity rather than the adapter's context.
            final Dialog dialog = new Dialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.kc_publication_id_info_dialog);

            TextView title_pub_id=(TextView) dialog.findViewById(R.id.title_pub_id);
            TextView pub_id_desc_value=(TextView) dialog.findViewById(R.id.pub_id_desc_value);

            title_pub_id.setText(LocalizationHelper.getInstance().getLocaleString(
                    KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                    R.string.label_common_publication_ids, R.string.common_publication_ids));

            if (pubID!=null && publicationTypeEntryCaches!=null && publicationTypeEntryCaches.size()>0){

                for (int i = 0; i < publicationTypeEntryCaches.size(); i++) {

                    if (publicationTypeEntryCaches.get(i).getEntryCode() != null &&
                            publicationTypeEntryCaches.get(i).getEntryCode().equalsIgnoreCase(pubID)) {

                        pub_id_desc_value.setText(publicationTypeEntryCaches.get(i).getEntryName());

                        break;
                    }
                }

            }

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a KnowledgeLanguage search with an empty CONTAINS term, an EQ on subcategoryNames, an
     * EQ on the document type and an optional EQ on publication id. It asks only for the
     * languageCodes facet and posts the request on the shared thread pool; the listener handles
     * the reply.
     */
    private void getKnowledgeLanguages(final DashboardRecord dashboardRecord, String seriesValue, final ViewHolder viewHolder) {
        try {
            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setCondition("CONTAINS");
            attribute.setValue("");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setCondition("EQ");
            attribute1.setValue(seriesValue);
            attribute1.setName("subcategoryNames");
            attribute1.setType("STRING");
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setCondition("EQ");
            // Maps the item source to a document-type code ignoring case: sb_Faults gives FT,
            // SB_OPERATORMANUALS OM, sb_ServiceBulletins SB, SB_WORKSHOPMANUALS WSM and
            // sb_assembly_instructions AI. Any other source leaves the value unset.
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {

                attribute2.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                attribute2.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                attribute2.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                attribute2.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                attribute2.setValue("AI");
            }
            attribute2.setName("documentTypes");
            attribute2.setType("STRING");
            attributes.add(attribute2);

            if (dashboardRecord != null && dashboardRecord.getPublicationID() != null) {
                SearchRequestAttribute pubidAttribute = new SearchRequestAttribute();
                pubidAttribute.setName("publicationIds");
                pubidAttribute.setType("STRING");
                pubidAttribute.setCondition("EQ");
                pubidAttribute.setValue(dashboardRecord.getPublicationID());
                attributes.add(pubidAttribute);
            }

            List<String> facets = new ArrayList<>();
            facets.add("languageCodes");
            searchRequest.setFacets(facets);


            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("KnowledgeLanguage");

            AsyncTaskListener knowledgeLanguageListner = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int i) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // Success needs a status of SUCCESS ignoring case. The untyped items are
                    // written back to JSON and parsed as a HomeList array to get typed facet data.
                    // A null result goes to handleFailureData with null, which shows nothing.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null &&
                            result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        if (result.getItems() != null) {
                            String response = gson.toJson(result.getItems());
                            if (response != null) {
                                HomeList homeListResponse[] = gson.fromJson(response, HomeList[].class);
                                handleKnowledgeLanguageSuccess(dashboardRecord, homeListResponse, viewHolder);
                            }
                        }
                    } else {
                        handleFailureData(result != null ? result.getMeta() : null);
                    }
                }
            };

            // The request body travels as JSON under postString, and both the page size and the
            // page index are sent as 0.
            Bundle args = new Bundle();
            args.putString("postString", new Gson().toJson(searchRequest));
            args.putInt("pageSize", 0);
            args.putInt("pageIndex", 0);
            KCSearchAsyncTaskPost asyncTask = new KCSearchAsyncTaskPost(KnowledgeCenterSpecs.getInstance().activityInstance, args, knowledgeLanguageListner);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads facets from the first HomeList only. Each facet named languageCodes with a non-null
     * value map opens its own dialog, so a reply with several such facets would open several
     * dialogs.
     */
    private void handleKnowledgeLanguageSuccess(DashboardRecord dashboardRecord, HomeList homeListResponse[], ViewHolder viewHolder) {
        try {
            if (homeListResponse != null && homeListResponse.length > 0) {
                FacetResponse facets[] = homeListResponse[0].getFacets();
                if (facets != null && facets.length > 0) {
                    for (int i = 0; i < facets.length; i++) {
                        if (facets[i] != null && facets[i].getName() != null && facets[i].getName().equalsIgnoreCase("languageCodes")) {
                            Map<String, Long> languages = facets[i].getValues();
                            if (languages != null) {
                                showLanguagesInfo(dashboardRecord, languages, viewHolder);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the code-to-count map into a list so that a row position from the dialog can index
     * back into it; the order follows the map's iteration order. The header labels are localized
     * with fallbacks, and the series and publication id of the record are filled in.
     */
    private void showLanguagesInfo(final DashboardRecord dashboardRecord, final Map<String, Long> languagesMap, final ViewHolder viewHolder) {
        try {
            Set<Map.Entry<String, Long>> entrySet = languagesMap.entrySet();
            final ArrayList<Map.Entry<String, Long>> listOfEntry = new ArrayList<>(entrySet);
            final Dialog dialog = new Dialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.kc_language_display_layout);
            ListView languageListView = (ListView) dialog.findViewById(R.id.languageListView);
            TextView seriesValue = (TextView) dialog.findViewById(R.id.seriesValue);
            TextView lanCodeTxt = (TextView) dialog.findViewById(R.id.lanCodeTxt);
            TextView topicsTxt = (TextView) dialog.findViewById(R.id.topicsTxt);
            TextView seriesTxt = (TextView) dialog.findViewById(R.id.seriesTxt);
            TextView publicationIdTxt = (TextView) dialog.findViewById(R.id.publicationIdTxt);
            TextView publicationIdValue = (TextView) dialog.findViewById(R.id.publicationIdValue);
            lanCodeTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LANGUAGE_CODE, R.string.LANGUAGE_CODE));
            topicsTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_TOPICS, R.string.TOPICS));
            seriesTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.PF_LABEL_SERIES, R.string.series) + ":");
            publicationIdTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_PUBLICATION_ID, R.string.PUBLICATION_ID)+ ":");

            // INVISIBLE rather than GONE keeps the column spacing for operator and workshop
            // manuals.
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ||
                    KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                topicsTxt.setVisibility(View.INVISIBLE);
            } else {
                topicsTxt.setVisibility(View.VISIBLE);
            }

            if (dashboardRecord != null && dashboardRecord.getSeriesName() != null) {
                seriesValue.setText(dashboardRecord.getSeriesName());
            }
            // "ALL" is shown as an empty value, matching how the row hides it.
            if (dashboardRecord != null && dashboardRecord.getPublicationID() != null) {
                if (dashboardRecord.getPublicationID().equalsIgnoreCase("ALL")){
                    publicationIdValue.setText("");
                }else {
                    publicationIdValue.setText(dashboardRecord.getPublicationID());
                }

            }
            // The adapter's button passes its position through the view tag and takes the download
            // path (true); tapping a row itself takes the viewing path (false).
            KCLanguageInfoAdapter adapter = new KCLanguageInfoAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), listOfEntry, dashboardRecord, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBook(listOfEntry, (int) view.getTag(), dialog, dashboardRecord, viewHolder, true);
                }
            });
            languageListView.setAdapter(adapter);
            dialog.show();

            languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openBook(listOfEntry, i, dialog, dashboardRecord, viewHolder, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the four manual-style sources, the download path turns the key's hyphens into
     * underscores ("en-US" becomes "en_US") and starts a zip download for that single language,
     * and the viewing path fetches the index page. Other sources, such as service bulletins, open
     * a quick search instead.
     */
    private void openBook(ArrayList<Map.Entry<String, Long>> listOfEntry, int i, Dialog dialog, DashboardRecord dashboardRecord,
                          final ViewHolder viewHolder, boolean isFromDownlds) {
        if (listOfEntry != null && listOfEntry.size() > 0 && listOfEntry.size() >= i && listOfEntry.get(i) != null) {
            Map.Entry<String, Long> entry = listOfEntry.get(i);
            if (entry != null && entry.getKey() != null) {
                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ||
                        KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") ||
                        KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") ||
                        KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                    if (isFromDownlds) {
                        // The converted code stays in the languageCode field, so a later viewer
                        // request made from this adapter uses the underscore form.
                        languageCode = entry.getKey().replace("-", "_");
                        Set<String> languages = new HashSet<>();
                        languages.add(languageCode);
                        String type = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
                        // Fills in a missing series publications key from brand code, series code
                        // and type name, for example "B1", "S1" and "T" give "B1||S1||T||".
                        if (dashboardRecord.getSeriesPublications() == null)
                            dashboardRecord.setSeriesPublications((dashboardRecord.getBrandCode() + "||" + dashboardRecord.getSeriesCode() + "||" + type + "||").trim());
                        // Replaces any languages already on the record with a set holding only the
                        // chosen one.
                        dashboardRecord.setLanguages(languages);
                        // The dialog is closed before the download starts. When the handler
                        // reports completion, the list rebinds so the icon can switch to the done
                        // glyph.
                        dialog.cancel();
                        zipDownloadHandler.getIndexHtmlFile(context, dashboardRecord, new UpdateListener() {
                            @Override
                            public void updateFinished(Object obj) {
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Stores the raw key, hyphens included, because
                        // getSearchRequestForKnowledgeObj reads this field when the viewer opens.
                        languageCode = entry.getKey();
                        getIndexHtmlFile(dashboardRecord, entry.getKey(), isFromDownlds, viewHolder);
                    }

                } else {
                    performQuickSearch(dashboardRecord, entry.getKey());
                }
            }
        }
    }

    /**
     * Picks the viewer title for the item source, localized with a resource fallback. An
     * unrecognised source returns the source string itself, and a null source returns null.
     */
    private String getLocalizationString() {

        return KnowledgeCenterSpecs.getInstance().getItemSrc() != null ?

                KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") ?
                        LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Fault_Codes), context.getString(R.string.fault_codes)) :
                        KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ?
                                LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Operator_Manuals), context.getString(R.string.operator_manuals)) :
                                KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins") ?
                                        LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_serviceBulletin), context.getString(R.string.service_bulletins)) :
                                        KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") ?
                                                LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Workshop_Manuals), context.getString(R.string.workshop_manuals)) :
                                                KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions") ?
                                                        LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Assembly_Instructions), context.getString(R.string.assembly_instructions)) :
                                                        KnowledgeCenterSpecs.getInstance().getItemSrc()
                : null;
    }

    /**
     * Map-keyed variant: brandCode, seriesCode (sent as subcategoryNames), publicationID and the
     * language code go into the task arguments, plus a documentTypes code for the four
     * manual-style sources only. A null map sends an empty bundle.
     */
    public void getIndexHtmlFile(final Map<String, String> selectedMap, final String langCode, final DashboardRecord dashboardRecord) {
        try {
            KCHtmlListener htmlListener = new KCHtmlListener() {
                @Override
                public void onTaskCompleted(String msg) {
                    // A null or empty message starts nothing, so no progress dialog or viewer
                    // appears.
                    if (msg != null && !msg.isEmpty()) {
                        indexURl = msg;
                        new DownloadImageTask(dashboardRecord).execute(msg);
                    }

                }
            };
            Bundle args = new Bundle();
            if (selectedMap != null) {
                if (selectedMap.get("brandCode") != null)
                    args.putString("brandCode", selectedMap.get("brandCode"));
                if (selectedMap.get("seriesCode") != null)
                    args.putString("subcategoryNames", selectedMap.get("seriesCode"));
                if (selectedMap.get("publicationID") != null)
                    args.putString("publicationID", selectedMap.get("publicationID"));
                if (langCode != null) {
                    args.putString("languageCode", langCode);
                }

                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                    args.putString("documentTypes", "OM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    args.putString("documentTypes", "WSM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                    args.putString("documentTypes", "FT");
                } else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
                    args.putString("documentTypes", "AI");
                }
            }
            KCGetIndexFileAsyncTaskPost downloadImageTask = new KCGetIndexFileAsyncTaskPost(context, htmlListener, args);
            downloadImageTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Record-based twin of the map variant, reading the same values from the DashboardRecord
     * getters; isfromDownlds and viewHolder do not affect the request.
     */
    public void getIndexHtmlFile(final DashboardRecord selectedRecord, final String langCode, final boolean isfromDownlds, final ViewHolder viewHolder) {
        try {
            KCHtmlListener htmlListener = new KCHtmlListener() {
                @Override
                public void onTaskCompleted(String msg) {
                    // The returned URL is kept in indexURl and then fetched and rewritten by
                    // DownloadImageTask.
                    if (msg != null && !msg.isEmpty()) {
                        indexURl = msg;
                        new DownloadImageTask(selectedRecord).execute(msg);
                    }

                }
            };
            Bundle args = new Bundle();
            if (selectedRecord != null) {
                if (selectedRecord.getBrandCode() != null)
                    args.putString("brandCode", selectedRecord.getBrandCode());
                if (selectedRecord.getSeriesCode() != null)
                    args.putString("subcategoryNames", selectedRecord.getSeriesCode());
                if (selectedRecord.getPublicationID() != null)
                    args.putString("publicationID", selectedRecord.getPublicationID());
                if (langCode != null) {
                    args.putString("languageCode", langCode);
                }

                if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                    args.putString("documentTypes", "OM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                    args.putString("documentTypes", "WSM");
                } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                    args.putString("documentTypes", "FT");
                } else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
                    args.putString("documentTypes", "AI");
                }
            }
            KCGetIndexFileAsyncTaskPost downloadImageTask = new KCGetIndexFileAsyncTaskPost(context, htmlListener, args);
            downloadImageTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Written by getUrlFromHtml on a background thread and read in onPostExecute. It is shared by
     * every DownloadImageTask, so the most recent parse is what gets published.
     */
    Document document2;

    /**
     * Shows a blocking spinner, parses and rewrites the index page off the main thread, then opens
     * the web viewer on the first collected link.
     */
    private class DownloadImageTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> {
        private ProgressDialog progressDialog;
        private DashboardRecord mSelectedRecord;

        public DownloadImageTask(DashboardRecord selectedRecord) {
            this.mSelectedRecord = selectedRecord;
        }

        protected ArrayList<String> doInBackground(String... urls) {
            // Only the first URL argument is processed.
            return getUrlFromHtml(urls[0], mSelectedRecord);
        }

        /**
         * The dialog cannot be cancelled, falls back to a fixed English message when no localized
         * text exists, and is shown only while the host activity is not finishing.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingmessage);
            }
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            if (!KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }

        /**
         * Dismisses the spinner and ignores an IllegalArgumentException from dismiss, so the
         * launch below still runs.
         */
        protected void onPostExecute(ArrayList<String> urlHrefList) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                // An empty list, whether from no absolute list links or a failed fetch, opens
                // nothing.
                if (urlHrefList != null && urlHrefList.size() > 0) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KCIndexWebViewActivity.class);
                    intent.putExtra("search_request", gson.toJson(getSearchRequestForKnowledgeObj(mSelectedRecord)));
                    // The link list and the rewritten page go to the viewer through static fields
                    // on KCSummeryListFragment, not through intent extras; only the search
                    // request, the first link and the title travel in the intent.
                    KCSummeryListFragment.LIST_OF_URLS = gson.toJson(urlHrefList);
                    intent.putExtra("inner_url", urlHrefList.get(0));
                    intent.putExtra("title", getLocalizationString());
                    if (document2 != null) {
                        KCSummeryListFragment.DOCUMENT = document2.toString();
                    }
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the page with the app cookie and rewrites it in place. The title text is replaced,
     * the first matching stylesheet is redirected, and the absolute list links are renamed. Any
     * exception is printed and whatever list was built so far is returned.
     */
    private ArrayList<String> getUrlFromHtml(String path, DashboardRecord mSelectedRecord) {

        ArrayList<String> urlHrefList = new ArrayList<>();
        try {

            document2 = Jsoup.connect(path).header("Cookie", CommonUtilities.getInstance().getAppCookie(KnowledgeCenterSpecs.getInstance().getActivityInstance())).get();
            if (document2 != null) {
                Elements element = document2.select("h1.titlebar");
                if (element != null && element.size() > 0) {
                    Element ele = element.get(0);
                    if (ele != null && ele.childNodes() != null && ele.childNodes().size() > 0) {
                        // Assumes the title bar's first child is text; if it is an element
                        // instead, the cast throws, the outer catch stops the remaining rewrites,
                        // and an empty list is returned.
                        TextNode text = (TextNode) ele.childNodes().get(0);
                        if (text != null) {
                            String titleTxt = "";
                            // Builds the title from series and publication id: "X200" with "P1"
                            // gives "X200 - P1", with "ALL" gives "X200", and a null record gives
                            // an empty title.
                            if (mSelectedRecord != null) {
                                if (mSelectedRecord.getSeriesName() != null) {
                                    titleTxt = mSelectedRecord.getSeriesName();
                                }
                                if (mSelectedRecord.getPublicationID() != null) {
                                    if (mSelectedRecord.getPublicationID().equalsIgnoreCase("ALL")) {
                                        titleTxt = "" + titleTxt;
                                    } else {
                                        titleTxt = titleTxt + " - " + mSelectedRecord.getPublicationID();
                                    }
                                }
                            }

                            text.text(titleTxt);
                        }
                    }
                }
                // Restricts the stylesheet search to link elements inside head.
                Elements headerLinks = document2.select("head");
                if (headerLinks != null) {
                    headerLinks = headerLinks.select("link");
                }
                if (headerLinks != null) {
                    // point the first matching local stylesheet link to the hosted copy
                    for (Element elementLink : headerLinks) {
                        if (elementLink.attr("href") != null && elementLink.attr("href").equalsIgnoreCase("AGCOTopic.v3.css")) {
                            elementLink.attr("href", "https://cdn.example/styles/Topic.v3.css");
                            break;
                        }
                    }
                }
                // Only anchors inside list items are collected, and only those whose href starts
                // with "http" are rewritten. The suffix uses the index among all such anchors, so
                // skipped relative links leave gaps. For example, with three anchors where the
                // second is relative, the list holds "<href>_balu_0" and "<href>_balu_2".
                Elements list = document2.select("li");
                Elements links = new Elements();
                if (links != null && list != null)
                    links = list.select("a[href]");
                if (links != null && links.size() > 0) {
                    for (int i = 0; i < links.size(); i++) {
                        if (links.get(i).attr("href").startsWith("http")) {
                            System.out.println("html urls--------------- " + links.get(i).attr("href"));
                            urlHrefList.add(links.get(i).attr("href") + "_balu_" + i);
                            String tempLInk = links.get(i).attr("href") + "_balu_" + i;
                            // Each collected anchor gets the same suffixed href as its list entry,
                            // an id equal to its index and no underline, so the published page and
                            // the URL list stay in step.
                            links.get(i).attr("href", tempLInk);
                            links.get(i).attr("style", "text-decoration:none");
                            links.get(i).attr("id", "" + i);
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlHrefList;
    }


    /**
     * Map-keyed counterpart of the record overload below, reading seriesCode, publicationID,
     * brandCode and machineTypeCode from the map; the language filter comes from the languageCode
     * field.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(Map<String, String> selectedItem) {
        SearchRequest searchRequest = new SearchRequest();
        List<Filters> filters;
        try {

            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setCondition("CONTAINS");
            attribute.setValue("");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setCondition("EQ");
            if (selectedItem != null) {
                if ((selectedItem.get("seriesCode") != null)) {
                    attribute1.setValue(selectedItem.get("seriesCode"));
                }
            }
            attribute1.setName("subcategoryNames");
            attribute1.setType("STRING");
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setCondition("EQ");

            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                attribute2.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                attribute2.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                attribute2.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                attribute2.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                attribute2.setValue("AI");
            }
            attribute2.setName("documentTypes");
            attribute2.setType("STRING");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setCondition("EQ");
            // Takes the language from the adapter field set by openBook, not from an argument.
            attribute3.setValue(languageCode);
            attribute3.setName("languageCodes");
            attribute3.setType("STRING");
            attributes.add(attribute3);


            if (selectedItem != null && selectedItem.get("publicationID") != null) {
                SearchRequestAttribute attribute4 = new SearchRequestAttribute();
                attribute4.setName("publicationIds");
                attribute4.setType("STRING");
                attribute4.setCondition("EQ");
                attribute4.setValue(selectedItem.get("publicationID"));
                attributes.add(attribute4);
            }


            // Asks for the brand, category, subcategory and model facets for the result screen.
            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            searchRequest.setFacets(facets);

            // Adds filters only for keys that are present, so a missing key widens the search
            // instead of filtering on null.
            filters = new ArrayList<>();
            if (selectedItem != null) {
                if ((selectedItem.get("brandCode") != null)) {
                    Filters filter = new Filters("FILTERBRAND", selectedItem.get("brandCode"));
                    filters.add(filter);
                }
                if ((selectedItem.get("machineTypeCode") != null)) {
                    Filters filter = new Filters("FILTERCATEGORY", selectedItem.get("machineTypeCode"));
                    filters.add(filter);
                }
                if ((selectedItem.get("seriesCode") != null)) {
                    Filters filter = new Filters("FILTERSERIES", selectedItem.get("seriesCode"));
                    filters.add(filter);
                }
            }
            searchRequest.setFilters(filters);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("KnowledgeAllLanguages");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchRequest;
    }


    /**
     * The viewer request reads the adapter-level languageCode field, not the langCode passed to
     * getIndexHtmlFile. That field stays "" until openBook assigns it.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(DashboardRecord selectedRecord) {
        // The viewer request combines the empty CONTAINS term, series, document type, language and
        // optional publication id attributes with the brand, category and series filters, under
        // the KnowledgeAllLanguages entity.
        SearchRequest searchRequest = new SearchRequest();
        List<Filters> filters;
        try {

            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setCondition("CONTAINS");
            attribute.setValue("");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setCondition("EQ");
            if (selectedRecord != null) {
                if ((selectedRecord.getSeriesCode() != null)) {
                    attribute1.setValue(selectedRecord.getSeriesCode());
                }
            }
            attribute1.setName("subcategoryNames");
            attribute1.setType("STRING");
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setCondition("EQ");

            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                attribute2.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                attribute2.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                attribute2.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                attribute2.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                attribute2.setValue("AI");
            }
            attribute2.setName("documentTypes");
            attribute2.setType("STRING");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setCondition("EQ");
            attribute3.setValue(languageCode);
            attribute3.setName("languageCodes");
            attribute3.setType("STRING");
            attributes.add(attribute3);


            if (selectedRecord != null && selectedRecord.getPublicationID() != null) {
                SearchRequestAttribute attribute4 = new SearchRequestAttribute();
                attribute4.setName("publicationIds");
                attribute4.setType("STRING");
                attribute4.setCondition("EQ");
                attribute4.setValue(selectedRecord.getPublicationID());
                attributes.add(attribute4);
            }


            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            searchRequest.setFacets(facets);

            filters = new ArrayList<>();
            if (selectedRecord != null) {
                if ((selectedRecord.getBrandCode() != null)) {
                    Filters filter = new Filters("FILTERBRAND", selectedRecord.getBrandCode());
                    filters.add(filter);
                }
                // Machine type is used only as a filter and never as a search attribute.
                if ((selectedRecord.getMachineTypeCode() != null)) {
                    Filters filter = new Filters("FILTERCATEGORY", selectedRecord.getMachineTypeCode());
                    filters.add(filter);
                }
                if ((selectedRecord.getSeriesCode() != null)) {
                    Filters filter = new Filters("FILTERSERIES", selectedRecord.getSeriesCode());
                    filters.add(filter);
                }
            }
            searchRequest.setFilters(filters);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("KnowledgeAllLanguages");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchRequest;
    }


    /**
     * Builds a KnowledgeAllLanguages search like getSearchRequestForKnowledgeObj, but the
     * languageCode parameter hides the field, so the passed code is used. It then opens the global
     * search results screen as a quick search.
     */
    public void performQuickSearch(DashboardRecord dashboardRecord, String languageCode) {
        try {
            SearchRequest searchRequest = new SearchRequest();
            List<Filters> filters;

            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setCondition("CONTAINS");
            attribute.setValue("");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setCondition("EQ");
            // Falls back to the series name when there is no code, while the FILTERSERIES filter
            // below is added only from the code.
            if (dashboardRecord != null && dashboardRecord.getSeriesCode() != null) {
                attribute1.setValue(dashboardRecord.getSeriesCode());
            } else if (dashboardRecord != null && dashboardRecord.getSeriesName() != null) {
                attribute1.setValue(dashboardRecord.getSeriesName());
            }
            attribute1.setName("subcategoryNames");
            attribute1.setType("STRING");
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setCondition("EQ");

            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                attribute2.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                attribute2.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                attribute2.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                attribute2.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                attribute2.setValue("AI");
            }
            attribute2.setName("documentTypes");
            attribute2.setType("STRING");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setCondition("EQ");
            attribute3.setValue(languageCode);
            attribute3.setName("languageCodes");
            attribute3.setType("STRING");
            attributes.add(attribute3);

            if (dashboardRecord != null && dashboardRecord.getPublicationID() != null) {
                SearchRequestAttribute attribute4 = new SearchRequestAttribute();
                attribute4.setName("publicationIds");
                attribute4.setType("STRING");
                attribute4.setCondition("EQ");
                attribute4.setValue(dashboardRecord.getPublicationID());
                attributes.add(attribute4);
            }

            List<String> facets = new ArrayList<>();
            facets.add("brandNames");
            facets.add("categoryNames");
            facets.add("subcategoryNames");
            facets.add("models");
            searchRequest.setFacets(facets);

            filters = new ArrayList<>();
            if (dashboardRecord != null) {
                if ((dashboardRecord.getBrandCode() != null)) {
                    Filters filter = new Filters("FILTERBRAND", dashboardRecord.getBrandCode());
                    filters.add(filter);
                }
                if ((dashboardRecord.getMachineTypeCode() != null)) {
                    Filters filter = new Filters("FILTERCATEGORY", dashboardRecord.getMachineTypeCode());
                    filters.add(filter);
                }
                if ((dashboardRecord.getSeriesCode() != null)) {
                    Filters filter = new Filters("FILTERSERIES", dashboardRecord.getSeriesCode());
                    filters.add(filter);
                }
            }
            searchRequest.setFilters(filters);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("KnowledgeAllLanguages");


            Intent searchResultDisplayIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                    GlobalSearchResultDisplayActivity.class);
            // The receiving activity reads these four extras; the request is serialized with Gson.
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            mBundle.putBoolean("IS_QUICK_SEARCH", true);
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
            searchResultDisplayIntent.putExtras(mBundle);
            KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(searchResultDisplayIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, each followed by a newline ("A" and "B"
     * give "A\nB\n"), and shows them in an info dialog. A null meta or an empty message list shows
     * nothing.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().activityInstance, null,
                        KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.info), metaStr,
                        KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_LABEL_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Localizes the static row captions on every bind, using resource fallbacks when no locale
     * string exists.
     */
    private void displayLocaleLabels(View view) {
        TextView kc_brandNameTxt = (TextView) view.findViewById(R.id.kc_brandNameTxt);
        TextView kc_category_txt = (TextView) view.findViewById(R.id.kc_category_txt);
        TextView kc_publication_id_txt = (TextView) view.findViewById(R.id.kc_publication_id_txt);
        TextView language_text = (TextView) view.findViewById(R.id.kc_language_txt);
        language_text.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.locale_languages, R.string.languages));
        kc_brandNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.locale_label_brand, R.string.label_brand));
        kc_category_txt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_MACHINE_TYPE, R.string.MACHINE_TYPE));
        kc_publication_id_txt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_PUBLICATION_ID, R.string.PUBLICATION_ID));
    }

    // call this to notify the adapter to refresh the items in the list.
    public void refreshList() {
        notifyDataSetChanged();
    }


    /**
     * Caches a row's views; it is stored as the row's tag so recycled rows skip the findViewById
     * calls.
     */
    public class ViewHolder {

        TextView kc_brandNameValue, kc_category_value, kc_series_value, kc_count_value, kc_languageIcon, kc_dwnld_icon, bookIcon, language,language_text,kc_publication_id_value,kc_publication_id_info_icon;
        LinearLayout kc_ll_pub__id_value,ll_summery_info;


    }

    /**
     * @param filename
     * @return formatted filename for download
     */
    private String getFormattedFilename(String filename) {
        // Appends the session's language and country codes to the name and normalizes it. For
        // "A/B, C" with "en" and "US": "A/B, C || en_US", then slashes and commas become
        // underscores ("A_B_ C || en_US"), then the spaces go, giving "A_B_C||en_US".
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(this.context);
        String languageCode = userSessionInfo.getLocale().getLanguageCode2();
        String countryCode2 = userSessionInfo.getLocale().getCountryCode2();

        String downloadsName = filename + " || " + languageCode + "_" + countryCode2;
        return downloadsName.replaceAll("[/,]", "_").trim().replace(" ", "");
    }


}
