/*
 * Binds a list of languages for the current knowledge item to rows and opens the chosen language's
 * index page in a web view. Each entry's key is a language code and its value a count. getView
 * fills each row with a flag image fetched with the session cookie, an open button and a download
 * icon. The icon's state comes from offline Couchbase documents. getIndexHtmlFile posts a request
 * for the index file, and its callback stores the URL in indexURl and starts DownloadImageTask.
 * That task scrapes the page's absolute links and launches KCIndexWebViewActivity. The
 * languageCode field is shared: clicks set it and the search request reads it.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.Filters;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KCLanguageInfoAdapter extends BaseAdapter {
    Activity context;
    /**
     * Rows come from this list in order: the key is a language code and the value a count. A null
     * list gives zero rows.
     */
    ArrayList<Map.Entry<String, Long>> listOfEntry;
    LayoutInflater inflater;
    Properties baseurl_properties;
    private final Typeface typeFace;
    /**
     * Computed once in the constructor for the current item source. When false, every row's
     * download icon is hidden rather than updated.
     */
    private final boolean isOfflineEnabled;
    /**
     * Set only by the four-argument constructor. It receives the tapped icon view, with the row
     * position stored as the view's tag.
     */
    View.OnClickListener mDownLoadIconListner;
    DashboardRecord selectedRecord;
    /**
     * Filled by the index-file callback before DownloadImageTask starts, then passed on as the
     * main_url extra.
     */
    String indexURl = "";
    /**
     * Joined between the base.url property and "<languageKey>.png" to form each row's flag image
     * address.
     */
    public static final String imgUrl = "/retrieve/s3/knowledge/agco/images/";
    /**
     * Holds the language last picked through the open button or the download icon, and starts
     * empty. The search request reads it as its languageCodes value, so it must be set before the
     * web view is launched.
     */
    String languageCode = "";

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        private TextView lanCount;
        private TextView language;
        private ImageView imageView;
        private TextView dwld_icon;
        private Button openBtn;
    }

    /**
     * Builds an adapter with no download listener. The icon font is loaded from the
     * KnowledgeCenterSpecs activity's assets, not from the passed context. Offline state and base
     * URL properties are read once here.
     */
    public KCLanguageInfoAdapter(Activity context, ArrayList<Map.Entry<String, Long>> listOfEntry, DashboardRecord selectedRecord) {
        this.listOfEntry = listOfEntry;
        this.context = context;
        inflater = LayoutInflater.from(context);
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        this.selectedRecord = selectedRecord;
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
        loadBaseUrl();
    }

    /**
     * Same setup as the other constructor, and also stores the listener that handles download icon
     * taps.
     */
    public KCLanguageInfoAdapter(Activity context, ArrayList<Map.Entry<String, Long>> listOfEntry, DashboardRecord selectedRecord, View.OnClickListener downLoadIconListner) {
        this.listOfEntry = listOfEntry;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mDownLoadIconListner = downLoadIconListner;
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        this.selectedRecord = selectedRecord;
        isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
        loadBaseUrl();
    }

    @Override
    public int getCount() {
        return listOfEntry != null ? listOfEntry.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; the AdapterView only asks for positions below getCount().
        return listOfEntry.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is also the id that the open button passes to
        // performItemClick.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kc_language_list_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.lanCount = (TextView) convertView.findViewById(R.id.lanCount);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.lanCodeImg);
            viewHolder.dwld_icon = (TextView) convertView.findViewById(R.id.dwld_icon);
            // The icon text is drawn in the icon font, so the ICON_DOWNLOAD and ICON_DOWNLOAD_DONE
            // strings render as glyphs.
            viewHolder.dwld_icon.setTypeface(typeFace);
            viewHolder.openBtn = (Button) convertView.findViewById(R.id.openBtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.kc_ll_language);
        displayInfo(viewHolder, position, parent);
        return convertView;
    }

    private void displayInfo(final ViewHolder viewHolder, final int position, final ViewGroup parent) {
        // The label is looked up through LocalizationHelper with R.string.label_open as the
        // fallback, and is reset on every bind.
        viewHolder.openBtn.setText(LocalizationHelper.getInstance().
                getLocaleString(KnowledgeCenterSpecs.getInstance().
                        getActivityInstance(), R.string.locale_label_open,R.string.label_open));
        try {
            if (listOfEntry != null) {
                final Map.Entry<String, Long> entry = listOfEntry.get(position);
                if (entry != null) {
                    // For these four sources the row shows a localized language name instead of
                    // the count. For example, "en-US" is looked up as "en_US", with "en-US" itself
                    // as the fallback. The source names are compared case-insensitively.
                    if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") ||
                            KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                        String languageLocKey = entry.getKey().replaceAll("-", "_");
                        viewHolder.lanCount.setText(LocalizationHelper.getInstance().getLocaleString(languageLocKey, entry.getKey()));
                    } else {
                        // A null count shows as empty text.
                        viewHolder.lanCount.setText(entry.getValue() != null ? entry.getValue().toString() : "");
                    }


                    // For example, with key "en-US" the image address is base.url + imgUrl +
                    // "en-US.png", sent with the session cookie. No load is started when the
                    // properties failed to load.
                    if (entry.getKey() != null) {
                        if (baseurl_properties != null)
                            Glide.with(KnowledgeCenterSpecs.getInstance().getActivityInstance()).load(getURLWithSessionHeader(baseurl_properties.getProperty("base.url") + imgUrl + entry.getKey() + ".png")).into(viewHolder.imageView);
                    }

                    viewHolder.openBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the language and opens it as a tap on the row does. The
                            // value is read later as the languageCodes attribute when the web
                            // view request is built.
                            languageCode = entry.getKey();
                            // Routes the tap through the list's own item click listener, with the
                            // position used as both position and id.
                            if (parent instanceof AdapterView)
                                ((AdapterView<?>) parent).performItemClick(v, position, position);
                        }
                    });
                    // The icon state is set before its click listener is attached, so the check in
                    // onClick sees the current glyph.
                    handleDownloadIcon(selectedRecord, entry.getKey(), viewHolder.dwld_icon);

                    viewHolder.dwld_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Acts only while the icon shows the ICON_DOWNLOAD glyph, so taps on a
                            // row already marked as downloaded do nothing.
                            if (viewHolder.dwld_icon.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.ICON_DOWNLOAD))) {
                                languageCode = entry.getKey();
                                view.setTag(position);
                                mDownLoadIconListner.onClick(view);
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any exception is only printed, so the row can stay partly bound, for example with
            // the text set but no listeners.
            e.printStackTrace();
        }
    }

    /**
     * Compares each offline document's id with a filename built from the record and the language
     * key. The first match sets the done glyph and stops. Each non-matching document before it
     * sets the download glyph. With no documents or a null key, the icon text is left unchanged.
     */
    private void handleDownloadIcon(DashboardRecord dashboardRecord, String key, TextView dwld_icon) {
        if (isOfflineEnabled) {
            List<Document> offlineDocs = CouchbaseHandler.getInstance().getSBDocuments(KnowledgeCenterSpecs.getInstance().getItemSrc());
            ZipDownloadHandler zipDownloadHandler = new ZipDownloadHandler();
            if (offlineDocs != null && !offlineDocs.isEmpty() && key != null) {
                for (Document document : offlineDocs) {
                    String filename;
                    // Hyphens become underscores, so "en-US" is matched as "en_US". Repeating this
                    // on each pass changes nothing after the first.
                    key = key.replace("-", "_");
                    if (dashboardRecord.getSeriesPublications() != null) {
                        filename = zipDownloadHandler.getFormattedFilename(context, dashboardRecord);
                    } else {
                        String type = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
                        // When the record has no series publications, this writes
                        // "brand||series||type||" into the shared selectedRecord. Later rows and
                        // later passes then take the first branch.
                        dashboardRecord.setSeriesPublications((dashboardRecord.getBrandCode() + "||" + dashboardRecord.getSeriesCode() + "||" + type + "||").trim());
                        filename = zipDownloadHandler.getFormattedFilename(context, dashboardRecord);
                    }
                    // The text after the last "||" is dropped and " || key" is appended, then all
                    // spaces are removed. So "AG||S1||OM||x" with key "en_US" becomes
                    // "AG||S1||OM||en_US". With no "||", the index is -1 and substring throws,
                    // which displayInfo catches.
                    int index = filename.lastIndexOf("||");
                    filename = filename.substring(0, index);
                    filename = (filename + " || " + key).replace(" ", "");
                    String id = document.getProperty("id").toString();

                    // The id match ignores case.
                    if (id.equalsIgnoreCase(filename)) {
                        dwld_icon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
                        break;
                    } else {
                        dwld_icon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD));
                    }
                }
            }
        } else {
            dwld_icon.setVisibility(View.GONE);

        }
    }


    /**
     * Builds the request bundle from the map: seriesCode is sent as subcategoryNames and
     * documentTypes is always "OM". A null map sends an empty bundle. The post runs on
     * AsyncTaskManager.THREAD_POOL, and the result arrives through the listener.
     */
    public void getIndexHtmlFile(Map<String, String> selectedMap, String langCode) {
        try {
            KCHtmlListener kcHtmlListener = new KCHtmlListener() {
                @Override
                public void onTaskCompleted(String list) {
                    // A null or empty result ends the flow here, so no dialog appears and no
                    // screen opens.
                    if (list != null && !list.isEmpty()) {
                        indexURl = list;
                        new DownloadImageTask().execute(list);
                    }
                }
            };
            Bundle bundle = new Bundle();
            if (selectedMap != null) {
                if (selectedMap.get("brandCode") != null)
                    bundle.putString("brandCode", selectedMap.get("brandCode"));
                if (selectedMap.get("seriesCode") != null)
                    bundle.putString("subcategoryNames", selectedMap.get("seriesCode"));
                if (selectedMap.get("publicationID") != null)
                    bundle.putString("publicationID", selectedMap.get("publicationID"));
                if (langCode != null)
                    bundle.putString("languageCode", langCode);
                bundle.putString("documentTypes", "OM");
            }
            KCGetIndexFileAsyncTaskPost postAPI = new KCGetIndexFileAsyncTaskPost(context, kcHtmlListener, bundle);
                postAPI.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the "baseurl" properties through ServiceManager. A null stream or an exception leaves
     * baseurl_properties null, which turns off flag image loading in displayInfo.
     */
    private void loadBaseUrl() {

        try {
            InputStream fileInput = ServiceManager.getInstance().loadPropertiesFile(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "baseurl");
            if (fileInput != null)
                baseurl_properties = ServiceManager.getInstance().getServiceProperties(fileInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored app cookie from USER_PREF, giving "" when none is stored and null only when
     * the preferences object is null.
     */
    private String getCookie() {
        SharedPreferences sharedPreferences = KnowledgeCenterSpecs.getInstance().getActivityInstance().getSharedPreferences(
                "USER_PREF", Context.MODE_PRIVATE);

        String coockieString = null;

        if (sharedPreferences != null) {
            coockieString = sharedPreferences.getString("app_cookie", "");
        }

        return coockieString;
    }

    /**
     * Wraps the address so Glide sends the stored cookie as a Cookie header. The cookie is read
     * again on each call, so a refreshed session is picked up.
     */
    private GlideUrl getURLWithSessionHeader(String url) {

        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Cookie", getCookie()
                ).build());

        return glideUrl;
    }


    /**
     * Gives the web view title for the current item source, localized with a resource fallback. An
     * unknown source returns the raw source string, and a null source returns null.
     */
    private String getLocalizationString() {
        if (KnowledgeCenterSpecs.getInstance().getItemSrc() != null) {
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Fault_Codes),context.getString(R.string.fault_codes));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Operator_Manuals), context.getString(R.string.operator_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_serviceBulletin), context.getString(R.string.service_bulletins));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Workshop_Manuals), context.getString(R.string.workshop_manuals));
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Assembly_Instructions), context.getString(R.string.assembly_instructions));
            } else
                return KnowledgeCenterSpecs.getInstance().getItemSrc();

        } else {
            return null;
        }

    }

    /**
     * Shows a blocking spinner on the UI thread, collects the index page's links in the
     * background, then opens the web view screen with them.
     */
    public class DownloadImageTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> {

        private ProgressDialog progressDialog;

        @Override
        protected ArrayList<String> doInBackground(String... ur) {
            // Only the first argument is used, which is the index page address that the callback
            // passes in.
            return getUrlFromHtml(ur[0]);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());

            // Falls back to a fixed English message when no localized loading text is set.
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null)
                progressDialog.setMessage("Loading Please wait...");
            else
                progressDialog.setMessage(loadingmessage);

            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user; onPostExecute closes it.
            progressDialog.setCancelable(false);
            // The dialog is shown only while the host activity is not finishing.
            if (!KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing()) {
                if (progressDialog != null)
                    progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> list) {
            try {
                if (progressDialog != null) {
                    if (!KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing())
                        progressDialog.dismiss();
                }
                // An empty list, for example when fetching or parsing failed, opens nothing.
                // Otherwise the first link becomes inner_url and the whole list goes along as
                // JSON.
                if (list != null &&  list.size()>0) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KCIndexWebViewActivity.class);
                    // The request is built from selectedRecord and the current languageCode, so
                    // the language chosen by the last click decides what the web view shows.
                    intent.putExtra("search_request", gson.toJson(getSearchRequestForKnowledgeObj(selectedRecord)));
                    intent.putExtra("LIST_OF_URLS", gson.toJson(list));
                    intent.putExtra("inner_url", list.get(0));
                    intent.putExtra("main_url", indexURl);
                    intent.putExtra("title", getLocalizationString());
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs on the background thread. It fetches the page with a GET that carries the app cookie,
     * then collects the href of every anchor inside an li element. Only hrefs starting with "http"
     * are kept, so relative links are dropped. Duplicates are skipped and first-seen order is
     * kept. Any failure yields the links gathered so far, usually none.
     */
    private ArrayList<String> getUrlFromHtml(String imgPath) {

        ArrayList<String> listPdfUrl = new ArrayList<>();
        try{
        org.jsoup.nodes.Document document = null;

        document = Jsoup.connect(imgPath).header("Cookie",CommonUtilities.getInstance().getAppCookie(KnowledgeCenterSpecs.getInstance().getActivityInstance())).get();
        Elements ul = null;
        if(document!=null)
             ul = document.select("li");

        Elements linkElements = new Elements();
        Elements pdfElements = new Elements();

            if(linkElements != null && ul!=null)
                linkElements = ul.select("a[href]");


        if (linkElements != null && linkElements.size()>0) {

            for (Element pdfEle : linkElements) {

                if (pdfEle.attr("href").startsWith("http")) {
                    // The contains check keeps each URL once; for example, the same manual linked
                    // from two list items gives one entry.
                    if(!listPdfUrl.contains(pdfEle.attr("href"))) {
                        System.out.println("html urls--------------- " + pdfEle.attr("href"));
                        listPdfUrl.add(pdfEle.attr("href"));
                    }
                }
            }

        }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPdfUrl;
    }

    /**
     * Builds the same request as the DashboardRecord version, but reads brandCode, seriesCode,
     * machineTypeCode and publicationID from map keys.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(Map<String, String> item) {
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> searchRequestList = new ArrayList<>();

            SearchRequestAttribute searchAttribute = new SearchRequestAttribute();
            // The first attribute has no name and an empty CONTAINS value, so it sits ahead of the
            // named attributes.
            searchAttribute.setCondition("CONTAINS");
            searchAttribute.setValue("");
            searchRequestList.add(searchAttribute);

            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("EQ");
            // With no seriesCode, the subcategoryNames attribute is still added, with its value
            // unset.
            if (item != null && item.get("seriesCode") != null)
                searchAttribute.setValue(item.get("seriesCode"));
            searchAttribute.setName("subcategoryNames");
            searchAttribute.setType("STRING");
            searchRequestList.add(searchAttribute);

            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("EQ");
            // Maps the item source to a document type code, for example SB_OPERATORMANUALS to
            // "OM". An unknown source leaves the value unset. A null source throws, and the catch
            // then returns a request without attributes, because the attributes are attached only
            // at the end.
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                searchAttribute.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                searchAttribute.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                searchAttribute.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                searchAttribute.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                searchAttribute.setValue("AI");
            }
            searchAttribute.setName("documentTypes");
            searchAttribute.setType("STRING");
            searchRequestList.add(searchAttribute);

            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("EQ");
            // Empty until a language is clicked.
            searchAttribute.setValue(languageCode);
            searchAttribute.setName("languageCodes");
            searchAttribute.setType("STRING");
            searchRequestList.add(searchAttribute);


            // The publication attribute is added only when an id is present, so the list holds
            // four or five attributes.
            if (item != null && item.get("publicationID") != null) {
                searchAttribute = new SearchRequestAttribute();
                searchAttribute.setName("publicationIds");
                searchAttribute.setType("STRING");
                searchAttribute.setCondition("EQ");
                searchAttribute.setValue(item.get("publicationID"));
                searchRequestList.add(searchAttribute);
            }

            // The same four facets are always requested.
            List<String> listFacets = new ArrayList<String>();

            listFacets.add("brandNames");
            listFacets.add("categoryNames");
            listFacets.add("subcategoryNames");
            listFacets.add("models");
            searchRequest.setFacets(listFacets);

            List<Filters> listFilters = new ArrayList<Filters>();
            // Each code that is present becomes one filter, in the order brand, category, series.
            if(item != null) {
                if (item.get("brandCode") != null) {
                    Filters brand = new Filters("FILTERBRAND",
                            item.get("brandCode"));
                    listFilters.add(brand);
                }
                if (item.get("machineTypeCode") != null) {

                    Filters categoryTitle = new Filters(
                            "FILTERCATEGORY", item.get("machineTypeCode"));
                    listFilters.add(categoryTitle);
                }

                if (item.get("seriesCode") != null) {

                    Filters categoryTitle = new Filters(
                            "FILTERSERIES", item.get("seriesCode"));
                    listFilters.add(categoryTitle);
                }
            }

            // Filters and attributes are attached only after both lists are complete.
            searchRequest.setFilters(listFilters);

            searchRequest.setAttributes(searchRequestList);
            searchRequest.setEntityName("KnowledgeAllLanguages");
        }catch(Exception e){
            e.printStackTrace();
        }
        return searchRequest;
    }


    /**
     * Used by DownloadImageTask. It reads the same fields from the selected DashboardRecord and
     * combines them with the languageCode field.
     */
    private SearchRequest getSearchRequestForKnowledgeObj(DashboardRecord item) {
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> searchRequestList = new ArrayList<>();

            SearchRequestAttribute searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("CONTAINS");
            searchAttribute.setValue("");
            searchRequestList.add(searchAttribute);

            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("EQ");
            // A null record still yields the unnamed, subcategory, document type and language
            // attributes, with no values from the record.
            if (item != null && item.getSeriesCode() != null)
                searchAttribute.setValue(item.getSeriesCode());
            searchAttribute.setName("subcategoryNames");
            searchAttribute.setType("STRING");
            searchRequestList.add(searchAttribute);

            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("EQ");
            // The same source-to-code mapping as the map version: FT, OM, SB, WSM or AI. Any other
            // source leaves the value unset.
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
                searchAttribute.setValue("FT");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
                searchAttribute.setValue("OM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
                searchAttribute.setValue("SB");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
                searchAttribute.setValue("WSM");
            } else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
                searchAttribute.setValue("AI");
            }
            searchAttribute.setName("documentTypes");
            searchAttribute.setType("STRING");
            searchRequestList.add(searchAttribute);

            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setCondition("EQ");
            // The language last chosen by a row click; the request carries no other language
            // value.
            searchAttribute.setValue(languageCode);
            searchAttribute.setName("languageCodes");
            searchAttribute.setType("STRING");
            searchRequestList.add(searchAttribute);


            // The publication attribute is added only when the record has an id, so a request can
            // target one publication.
            if (item != null && item.getPublicationID() != null) {
                searchAttribute = new SearchRequestAttribute();
                searchAttribute.setName("publicationIds");
                searchAttribute.setType("STRING");
                searchAttribute.setCondition("EQ");
                searchAttribute.setValue(item.getPublicationID());
                searchRequestList.add(searchAttribute);
            }

            List<String> listFacets = new ArrayList<String>();

            listFacets.add("brandNames");
            listFacets.add("categoryNames");
            listFacets.add("subcategoryNames");
            listFacets.add("models");
            searchRequest.setFacets(listFacets);

            // A null record gives an empty filter list, while the facets and attributes above are
            // still set.
            List<Filters> listFilters = new ArrayList<Filters>();
            if (item != null) {
                if (item.getBrandCode() != null) {
                    Filters brand = new Filters("FILTERBRAND",
                            item.getBrandCode());
                    listFilters.add(brand);
                }
                if (item.getMachineTypeCode() != null) {

                    Filters categoryTitle = new Filters(
                            "FILTERCATEGORY", item.getMachineTypeCode());
                    listFilters.add(categoryTitle);
                }

                if (item.getSeriesCode() != null) {

                    Filters categoryTitle = new Filters(
                            "FILTERSERIES", item.getSeriesCode());
                    listFilters.add(categoryTitle);
                }
            }

            searchRequest.setFilters(listFilters);

            searchRequest.setAttributes(searchRequestList);
            // Set last, so an exception anywhere above returns a request without attributes or
            // entity name.
            searchRequest.setEntityName("KnowledgeAllLanguages");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchRequest;
    }

}
