/*
 * Saves a web page and the assets it references to device storage so it can be viewed offline,
 * then records the saved item in the recents store. A caller first sets the cookie, brand, item
 * data and web URL, and only then the destination directory, because the folder name is derived
 * from the web URL; after that it calls getPageData. getPageData fetches the main HTML with jsoup
 * and rewrites asset references to local file names, while queuing their absolute URLs in shared
 * lists for frames, plain files, attachments and stylesheets. It then works through those queues:
 * frames are parsed like the main page, files are fetched with OkHttp, attachments are first
 * resolved through their redirects, and stylesheets are fetched and rewritten. All of this state
 * sits on one shared instance, and resetState clears the queues and title between pages.
 */
package com.selvimex.knowledgecenter.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.productfilter.common.ProductFilterHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

/**
 * This class handles all the operations related to offline
 */
public class HTMLDownloadManger {
    /**
     * Created eagerly; many methods reach their state through getInstance() rather than this,
     * which resolves to this same object.
     */
    private static HTMLDownloadManger ourInstance = new HTMLDownloadManger();
    //This object has the specs of the item selected in offline
    HomeList itemSelected;
    /**
     * Stored by setSelectedItemsData and copied into the record that checkFileNameAndSave writes.
     */
    String offlineresultsummaryText, offlineresultsummaryDetails;
    /**
     * Rebuilt on every save and holds a single entry, so the JSON written to recents is a
     * one-element array.
     */
    List<OfflineKOData> listofofflinedatas;
    private int clickedPosition = -1;
    /**
     * Set by setWebUrl; it names the storage folder, is the page fetched by getPageData, serves as
     * the key of the recents record, and is the origin against which isSessionHost decides whether
     * to send the cookie.
     */
    private String webUrl = null;
    /**
     * Holds the bare header value with any leading "Cookie: " already removed by setCookie.
     */
    private String cookie;
    private String brandofselecteditem;
    private String selectedBrand = null;
    /**
     * Ends with a file separator; built by setDestinationDirectory.
     */
    private String destinationDirectory;

    /**
     * One client is reused for every asset download made by DownloadFilesTask.
     */
    private OkHttpClient client = new OkHttpClient();
    private final String HTTP_REQUEST_TAG = "TAG";
    /**
     * Copy-on-write lists give each iterator a snapshot, so links appended while a loop in
     * getPageData is running are not visited by that loop.
     */
    public List<String> filesToGrab = new CopyOnWriteArrayList<String>();
    private List<String> framesToGrab = new CopyOnWriteArrayList<String>();
    public List<String> attchmentToGrab = new CopyOnWriteArrayList<String>();
    public List<String> cssToGrab = new CopyOnWriteArrayList<String>();
    /**
     * Filled from the first parsed document that has a title, and then left unchanged until
     * resetState empties it.
     */
    private String title = "";
    private String pageIconUrl = "";
    /**
     * Name under which the main page is saved; it is also appended to a page URL that ends with
     * "/".
     */
    private String indexFileName = "index.html";
    private Options options = new Options();
    /**
     * Any character outside the allowed class is replaced with "_" by getFileName; for example, "a
     * b.png" becomes "a_b.png".
     */
    private final Pattern fileNameReplacementPattern;

    private HTMLDownloadManger() {
        fileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.]");
    }

    public int getClickedPosition() {
        return clickedPosition;
    }

    public String getOfflineresultsummaryText() {
        return offlineresultsummaryText;
    }

    public String getOfflineresultsummaryDetails() {
        return offlineresultsummaryDetails;
    }

    public void setClickedPosition(int clickedPosition) {
        this.clickedPosition = clickedPosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Options getOptions() {
        return options;
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * Reads "app_cookie" from the private "USER_PREF" preferences and strips a leading "Cookie: "
     * so that the remainder can be sent as a header value; for example, "Cookie: sid=1" becomes
     * "sid=1". When nothing is stored the cookie is the empty string, not null.
     */
    public void setCookie(Context mContext) {
        String cookieinfo = "";
        SharedPreferences userpreferences = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        if (userpreferences != null) {
            cookieinfo = userpreferences.getString("app_cookie", "");

            String temp = "Cookie: ";
            if (cookieinfo.startsWith(temp)) {
                cookieinfo = cookieinfo.substring(temp.length());
            }
        }
        this.cookie = cookieinfo;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    /**
     * Both branches compute the same path; a null brand is concatenated into it as the text
     * "null". Call it after setWebUrl and setSelectedBrand, because the folder name comes from
     * both.
     */
    public void setDestinationDirectory() {
        String brandName = HTMLDownloadManger.getInstance().getSelectedBrand();
        String defaultFileLocation;
        if (brandName != null) {
            defaultFileLocation = getStorageDir(brandName) + File.separator;

        } else {
            defaultFileLocation = getStorageDir(brandName) + File.separator;
        }
        this.destinationDirectory = defaultFileLocation;
    }

    private static String getStorageDir(String brandName) {
        File path = null;
        String title_ID = HTMLDownloadManger.getInstance().getFileName(HTMLDownloadManger.getInstance().webUrl);
        System.out.println("title_ID= " + title_ID);
        if (Environment.getExternalStorageState() == null) {
            //create new file directory object
            path = new File(Environment.getDataDirectory() + "/Android/data/com.selvimex.chanelconnect/.files//" + brandName + "/" + title_ID + "/");
            if (!path.exists()) {
                path.mkdir();
            }
        } else if (Environment.getExternalStorageState() != null) {
            /* Our app specific folder on external storage */
            path = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.selvimex.chanelconnect/.files//" + brandName + "/" + title_ID + "/");
            if (!path.exists()) {
                path.mkdir();
            }
        }
        return path.toString();
    }

    public String getSelectedBrand() {
        return selectedBrand;
    }

    public void setSelectedBrand(String selectedBrand) {
        this.selectedBrand = selectedBrand;
    }

    public static HTMLDownloadManger getInstance() {
        return ourInstance;
    }

    /**
     * This function will encode the url if it contains spaces
     *
     * @param webUrl Url to encode
     * @return Encoded url, or null on failure
     */
    public String getEncodedURL(String webUrl) {
        try {
            String encodedURL = webUrl.trim();
            if (encodedURL.contains(" ")) {
                encodedURL = encodedURL.replace(" ", "%20");
            }
            return encodedURL;
        } catch (Exception e) {
            return null;
        }

    }

    public String getDefaultBrandForUser() {
        // The brand comes from the product filter saved for the current activity instance.
        ProductFilterSavedItems filter = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        String defaultBrand = filter.getBrand_value();
        return defaultBrand;

    }

    /**
     * Gets web url for folder name
     */
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Computes the URl of the item selected
     *
     * @param clickedPosition    Position of the selected item
     * @param offlineListResults Result list holding the selected item
     */
    public void setWebUrl(int clickedPosition, ArrayList<HomeList> offlineListResults) {
        String base_url = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        String brandFROMITEM = null;
        String accessURL = null;
        String contentType = null;
        HomeList itemselected = offlineListResults.get(clickedPosition);
        Attributes attributes[] = itemselected.getAttributes();
        //Get the details of the item selected.
        for (int index = 0; index < attributes.length; index++) {
            String attributeName = attributes[index].getName();
            switch (attributeName) {
                case "accessURL":
                    accessURL = attributes[index].getValue();
                    break;

                case "brand_strings":
                    brandFROMITEM = attributes[index].getValue();
                    break;

                case "contentType":
                    contentType = attributes[index].getValue();
                    break;
                case "source":
                    break;

            }


        }

        Log.d("offline ", "base url--> " + base_url);
        Log.d("offline ", "access url--> " + accessURL);
        Log.d("offline ", "contentType url--> " + contentType);
        Log.d("offline ", "brandFROMITEM url--> " + brandFROMITEM);
        setBrandofselecteditem(brandFROMITEM);
        String urlString = base_url + accessURL;
        this.webUrl = urlString;


    }

    public String getBrandofselecteditem() {
        return brandofselecteditem;
    }

    public void setBrandofselecteditem(String brandofselecteditem) {
        this.brandofselecteditem = brandofselecteditem;
    }


    /**
     * Must run before another page is processed: the title is set only while it is empty, and the
     * queues reject duplicates, so stale entries would otherwise be fetched again and the old
     * title kept. It leaves webUrl, cookie, brand and destination untouched.
     */
    public void resetState() {
        filesToGrab.clear();
        framesToGrab.clear();
        cssToGrab.clear();
        attchmentToGrab.clear();

        title = "";
        pageIconUrl = "";
    }

    /**
     * Computes the source url for each item and downloads it
     *
     * @param indexFile Name of the main HTML file
     */
    public boolean getPageData(String indexFile) {
        String url;
        boolean flag = false;
        this.indexFileName = indexFile;
        url = HTMLDownloadManger.getInstance().getWebUrl();
        String destinationDirectory = HTMLDownloadManger.getInstance().getDestinationDirectory();
        Log.d("offline ", "destinationDirectory@ " + destinationDirectory);
        File destDir = new File(destinationDirectory);
        // When the directory is missing and mkdirs fails, nothing is downloaded, no record is
        // saved and false is returned.
        if (!destDir.exists() && !destDir.mkdirs()) {
            Log.d("offline ", "File " + destinationDirectory + "could not be created");
        } else {
            //parse the main html content
            flag = _downloadHtmlAndParseLinks(url, destinationDirectory, false);
            Log.d("offline ", "Is success   " + flag);

            //Parse frame elements
            Iterator<String> it = framesToGrab.iterator();
            while (it.hasNext()) {
                String frameUrl = it.next();
                Log.d("offline ", "FRAME TO GRAB@  == " + frameUrl);
                _downloadHtmlAndParseLinks(frameUrl, destinationDirectory, true);
            }

            //Download HTML files
            it = HTMLDownloadManger.getInstance().filesToGrab.iterator();
            while (it.hasNext()) {
                String k = it.next();
                System.out.println("URL TO DOWNLOAD# == " + k);
                Log.d("offline ", "Saving file: " + HTMLDownloadManger.getInstance().getFileName(k));
                HTMLDownloadManger.getInstance().DownloadFilesTask(k, destDir, null);
            }

            //Attachments
            it = HTMLDownloadManger.getInstance().attchmentToGrab.iterator();
            while (it.hasNext()) {
                String k = it.next();

                Log.d("offline ", "attchmentToGrab@ == " + k);
                String filename = HTMLDownloadManger.getInstance().getAttachmentName(k);
                Log.d("offline ", "Saving Att file@: " + filename);
                String url_redirect = HTMLDownloadManger.getInstance()._getRedirectUrl(k);
                Log.d("offline ", "url_redirect == " + url_redirect);
                if (url_redirect != null) {
                    HTMLDownloadManger.getInstance().DownloadFilesTask(url_redirect, destDir, HTMLDownloadManger.getInstance().getFileName(k));
                }
            }

            //Get CSS
            Iterator<String> it2 = HTMLDownloadManger.getInstance().cssToGrab.iterator();
            while (it2.hasNext()) {
                String css_url = it2.next();
                HTMLDownloadManger.getInstance()._downloadCssAndParse(css_url, HTMLDownloadManger.getInstance().getDestinationDirectory());

            }

            Log.d("offline ", "Finishing file downloads...");
            checkFileNameAndSave();

        }
        return flag;
    }

    /**
     * Saves the data of the downloaded offline item to the recents.
     */
    private void checkFileNameAndSave() {
        listofofflinedatas = new ArrayList<OfflineKOData>();

        String title;
        String brand;
        String path;
        String date;
        String basedir;
        String urlmaster;
        File oldSavedPageDirectory;


        oldSavedPageDirectory = new File(HTMLDownloadManger.getInstance().getDestinationDirectory());
        title = getTitle();
        brand = HTMLDownloadManger.getInstance().getSelectedBrand();
        path = oldSavedPageDirectory.getPath() + File.separator;


        date = "01/01/2016";
        basedir = "";
        urlmaster = HTMLDownloadManger.getInstance().getWebUrl();


        HomeList selectedhmlist = HTMLDownloadManger.getInstance().getItemSelected();
        String titletext = HTMLDownloadManger.getInstance().getOfflineresultsummaryText();
        String titledetailsText = HTMLDownloadManger.getInstance().getOfflineresultsummaryDetails();
        OfflineKOData req_offlinedata = new OfflineKOData(title, brand, path, date, basedir, urlmaster, selectedhmlist, titletext, titledetailsText);
        listofofflinedatas.add(req_offlinedata);
        //Save the POJO offline data object to realm
        OfflineDataHelper offlinehelper = new OfflineDataHelper();
        offlinehelper.saveOrUpdateToRecents(KnowledgeCenterSpecs.getInstance().getActivityInstance(), urlmaster, "Knowledge_offline", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(listofofflinedatas), "", "");
        System.out.println("object saved in realm = ");
    }

    /**
     * Download files from specified URLs
     *
     * @param urlString          URL
     * @param toPath             Directory to save to
     * @param suggestedName      Name for output file; derived from the URL when this is null
     */
    public void DownloadFilesTask(String urlString, File toPath, String suggestedName) {
        String fileName = suggestedName;
        System.out.println("fileNameA = " + suggestedName);

        System.out.println("amazon urlA= " + urlString);
        // Without a suggested name, the name comes from getFileName, matching what the HTML
        // rewriting put into the page.
        if (fileName == null) {
            System.out.println("GetName - " + fileName);
            fileName = getFileName(urlString);
        }
        System.out.println("URL-x- " + urlString);
        System.out.println("fileName@@- " + fileName);
        File outputFile = new File(toPath, fileName);

        Request request = new Request.Builder()
                .url(urlString)
                .addHeader("User-Agent", getOptions().getUserAgent())
                .tag(HTTP_REQUEST_TAG)
                .build();

        try {
            Response response = client.newCall(request).execute();
            try {
                // isSuccessful covers codes 200 to 299; anything else is routed to the catch block
                // below, which deletes the output file.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected response code " + response.code());
                }
                InputStream is = response.body().byteStream();

                System.out.println("is response  - " + is);
                // The stream is copied in 32 KiB chunks, so a large file is never held in memory
                // at once.
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    byte[] buffer = new byte[32768];
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                    is.close();
                }
            } finally {
                // The body is closed even when the status check throws, which returns the
                // connection to the client.
                response.body().close();
            }
        } catch (IllegalArgumentException | IOException e) {
            // Removes a partial or empty file so that a failed download does not leave a broken
            // asset behind.
            outputFile.delete();
            Log.e("offline ", "File download failed, URL: " + urlString + ", Output file path: " + outputFile.getPath(), e);
        }
    }

    /**
     * Parses the redirect Url
     *
     * @param urlToDownload Url to follow
     * @return redirect url
     */
    public String _getRedirectUrl(String urlToDownload) {

        Connection.Response response_redirect = null;
        String url_redirect = null;
        String cookie = getInstance().getCookie();
        Log.d("offline ", "cookie present: " + (cookie != null && !cookie.isEmpty()));
        try {
            response_redirect = connectWithCookie(urlToDownload)
                    .followRedirects(true)
                    .ignoreContentType(true)
                    .execute();

        } catch (IOException e) {
            Log.d("offline ", "excep  " + e.getMessage());
            e.printStackTrace();
        }

        if (response_redirect != null) {
            url_redirect = String.valueOf(response_redirect.url());
            Log.d("offline ", "url_redirect " + url_redirect);
        }

        return url_redirect;
    }

    /**
     * Gets the file name from given url
     *
     * @param urlToDownload Attachment url
     * @return file name
     */
    public String getAttachmentName(String urlToDownload) {
        String fname = null;

        String attachmentfilename = null;
        if (urlToDownload.contains("?")) {
            fname = "?";
        }
        int queryIndex = fname == null ? urlToDownload.lastIndexOf('/') + 1 : urlToDownload.indexOf(fname);
        String filename = urlToDownload.substring(queryIndex, urlToDownload.length());
        System.out.println(" filename = " + filename);

        int equalsIndex = filename.indexOf("=");

        filename = filename.substring(equalsIndex + 1, filename.length());
        System.out.println(" filename = " + filename);

        String decodedName = filename.replace("%20", " ");
        System.out.println(" filename = " + filename);


        int ampIndex = decodedName.indexOf("&");
        if (ampIndex != -1) {
            attachmentfilename = decodedName.substring(0, ampIndex);
            System.out.println(" if attachmentfilename = " + attachmentfilename);

        } else {
            attachmentfilename = decodedName;
            System.out.println("else attachmentfilename = " + attachmentfilename);

        }
        return attachmentfilename;
    }

    /**
     * Downloads the HTML page and parses it for other assets such as images/css.
     *
     * @param url             URL to download
     * @param outputDirectory Output directory
     * @param isFrame         Is a frame?
     * @return Success
     */
    private boolean _downloadHtmlAndParseLinks(String url, String outputDirectory, boolean isFrame) {
        String indexName;
        if (isFrame) {
            indexName = getFileName(url);
        } else {
            indexName = indexFileName;
        }
        String fullUrl = url;
        if (url.endsWith("/")) {
            fullUrl = url + indexName;

        }

        try {
            //Fetch HTML data
            String Html = "";
            // If the fetch fails, nothing is saved and false is returned.
            try {
                // jsoup throws an IOException for non-2xx statuses and unsupported content types,
                // and this returns false before anything is written.
                org.jsoup.nodes.Document doc = connectWithCookie(fullUrl).get();
                Html = doc.html();

                System.out.println("@@ document.html()--> " + doc.html());
                doc.outputSettings().escapeMode(Entities.EscapeMode.extended);

            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }


            Log.d("offline ", indexName + "Processing main HTML file ");
            Html = _parseHtmlForLinks(Html, fullUrl);

            Log.d("offline ", indexName + "Saving main HTML file");
            File outFile = new File(outputDirectory, indexName);
            saveStringToFile(Html, outFile);


        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Parses .css files for links to other assets (images)
     *
     * @param url             URL to download
     * @param outputDirectory Output directory
     */
    public void _downloadCssAndParse(String url, String outputDirectory) {
        Log.d("offline ", "Each-CSS url == " + url);
        String filename = getFileName(url);
        File outFile = new File(outputDirectory, filename);

        try {
            //Fetch CSS data
            Log.d("offline ", "Getting CSS file: " + filename);
            String css = "";
            String cookie = HTMLDownloadManger.getInstance().getCookie();
            Log.d("offline ", "cookie present for CSS file: " + (cookie != null && !cookie.isEmpty()));

            try {
                css = connectWithCookie(url).ignoreContentType(true).execute().body();
                Log.d("offline ", "CSS File HTML=>   " + css);

            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }

            Log.d("offline ", "Processing CSS file: " + filename);
            String cssString = _parseCssForLinks(css, url);
            Log.d("offline ", "Saving CSS file: " + filename);
            saveStringToFile(cssString, outFile);

        } catch (IOException e) {
            Log.d("offline ", "Error while CSS file saving: " + e);

            e.printStackTrace();
        }
    }

    /**
     * Derives a file name from the url, replacing URL specific characters
     *
     * @param url Url to derive the name from
     * @return File name
     */
    private Connection connectWithCookie(String url) {
        Connection connection = Jsoup.connect(url);
        String cookie = getInstance().getCookie();
        // The header is attached only when the target matches the page origin according to
        // isSessionHost. An empty cookie string still passes the null check and is sent as an
        // empty header.
        if (cookie != null && isSessionHost(url)) {
            connection.header("Cookie", cookie);
        }
        return connection;
    }

    private boolean isSessionHost(String url) {
        String origin = getInstance().webUrl;
        if (origin == null || url == null) {
            return false;
        }
        try {
            URL target = new URL(url);
            URL base = new URL(origin);
            boolean sameProtocol = target.getProtocol().equalsIgnoreCase(base.getProtocol())
                    || target.getProtocol().equalsIgnoreCase("https");
            int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
            boolean samePort = targetPort == basePort || target.getPort() == -1 && base.getPort() == -1;
            return sameProtocol && samePort && target.getHost().equalsIgnoreCase(base.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public String getFileName(String url) {
        String atp = url.substring(url.lastIndexOf('/') + 1);

        if (atp.trim().length() == 0) {
            atp = String.valueOf(url.hashCode());
        }

        if (atp.contains("?")) {
            String file_temp = atp;
            atp = atp.substring(0, atp.indexOf("?"));
            if (atp.equals("") && file_temp.contains("?")) {
                atp = file_temp.substring(file_temp.lastIndexOf('=') + 1);
            }
        }
        Matcher fileNameMatcher = this.fileNameReplacementPattern.matcher(atp);
        atp = fileNameMatcher.replaceAll("_");

        return atp;
    }

    /**
     * Writes only when the file does not exist yet, so existing content is kept. The bytes use the
     * platform default charset.
     */
    private void saveStringToFile(String s, File outFile) throws IOException {
        if (outFile.exists() == false) {
            outFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                fos.write(s.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        }
    }

    /**
     * Parses a string containing HTML for links to other assets
     *
     * @param Html    HTML to parse
     * @param baseUrl URL used to resolve relative links
     * @return HTML with links to local files
     */
    private String _parseHtmlForLinks(String Html, String baseUrl) {
        org.jsoup.nodes.Document doc = Jsoup.parse(Html, baseUrl);
        doc.outputSettings().escapeMode(Entities.EscapeMode.extended);

        // Only the first document with a non-empty title sets it, so frames parsed after the main
        // page leave it alone.
        if (title.isEmpty()) {
            //Get title
            this.title = doc.title();
            HTMLDownloadManger.getInstance().setTitle(title);
        }

        Elements e;

        Log.d("offline ", "Processing HTML...");

        if (getOptions().saveFrames()) {

            //Parse frames
            e = doc.select("frame[src]");
            Log.d("offline ", "Got " + e.size() + " frames");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, framesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
            }


            //Parse iframes
            e = doc.select("iframe[src]");
            Log.d("offline ", "Got " + e.size() + " iframes");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, framesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
            }
        }

        if (getOptions().saveOther()) {

            //<link> to css
            e = doc.select("link[href]");
            Log.d("offline ", "Got " + e.size() + " link elements with a href attribute");

            for (Element x : e) {
                String urlToGrab = x.attr("abs:href");
                if (x.attr("rel").equals("stylesheet")) {
                    Log.d("offline ", "cssToParse111!! " + x.attr("abs:href"));
                    cssToGrab.add(x.attr("abs:href"));
                } else {
                    addLinkToList(urlToGrab, filesToGrab);
                }

                String replacedURL = getFileName(urlToGrab);
                x.attr("href", replacedURL);
            }

            //Embedded CSS
            e = doc.select("style[type=text/css]");
            Log.d("offline ", "Got " + e.size() + " embedded stylesheets, parsing CSS");

            for (Element x : e) {
                String cssToParse = x.data();
                Log.d("offline ", "cssToParse!! " + cssToParse);
                // This first pass rewrites a style block only when its text mentions ".css"; the
                // unconditional pass at the end handles all blocks again.
                if (cssToParse.toLowerCase().indexOf(".css".toLowerCase()) != -1) {
                    String parsedCss = _parseCssForLinks(cssToParse, baseUrl);
                    if (x.dataNodes().size() != 0) {
                        x.dataNodes().get(0).setWholeData(parsedCss);
                    }
                }
            }

            //<input type="image">
            e = doc.select("input[type=image]");
            Log.d("offline ", "Got " + e.size() + " input elements with type = image");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
            }

            e = doc.select("[background]");
            Log.d("offline ", "Got " + e.size() + " elements with a background attribute");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:background");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("background", replacedURL);
            }

            //Style tag
            e = doc.select("[style]");
            Log.d("offline ", "Got " + e.size() + " elements with a style attribute, parsing CSS");
            for (Element x : e) {
                String css = x.attr("style");

                String cssString = _parseCssForLinks(css, baseUrl);
                x.attr("style", cssString);

            }

        }

        //Scripts
        if (getOptions().saveScripts()) {
            e = doc.select("script[src]");
            Log.d("offline ", "Got " + e.size() + " script elements");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
            }
        }

        //Attachments
        if (getOptions().saveAttachments()) {
            e = doc.select("a[href]");
            Log.d("offline ", "Got " + e.size() + " Attachments Links");
            for (Element x : e) {


                String urlwithspace = x.attr("abs:href");
                String absUrl = urlwithspace.replaceAll(" ", "%20");

                x.attr("href", absUrl);

                String keyword = "attachment";
                if (absUrl.toLowerCase().indexOf(keyword.toLowerCase()) != -1) {

                    System.out.println(" Not broken Url --> " + absUrl);
                    addLinkToList(absUrl, attchmentToGrab);


                }
            }
        }

        //Save images
        if (getOptions().saveImages()) {
            e = doc.select("img[src]");
            Log.d("offline ", "Got " + e.size() + " image elements");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
                // srcset is removed so that the browser uses the rewritten local src instead of
                // the remote candidates.
                x.removeAttr("srcset");
            }

            e = doc.select("img[data-canonical-src]");
            Log.d("offline ", "Got " + e.size() + " image elements, w. data-canonical-src");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:data-canonical-src");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("data-canonical-src", replacedURL);
                x.removeAttr("srcset");
            }
        }

        //Video
        if (getOptions().saveVideo()) {
            e = doc.select("video:not([src])");
            Log.d("offline ", "Got " + e.size() + " video elements without src attribute");
            // Covers sources nested inside video elements that have no src of their own; video
            // elements with a src are handled by the next selector.
            for (Element x : e.select("[src]")) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
            }

            e = doc.select("video[src]");
            Log.d("offline ", "Got " + e.size() + " video elements");
            for (Element x : e) {
                String urlToGrab = x.attr("abs:src");
                addLinkToList(urlToGrab, filesToGrab);
                String replacedURL = getFileName(urlToGrab);
                x.attr("src", replacedURL);
            }
        }


        //Make links absolute
        if (getOptions().makeLinksAbsolute()) {
            e = doc.select("a[href]");
            Log.d("offline ", "Making " + e.size() + " links absolute");
            for (Element x : e) {

                String urlwithspace = x.attr("abs:href");
                String absUrl = urlwithspace.replaceAll(" ", "%20");
                x.attr("href", absUrl);

            }
        }


        //Embedded CSS
        e = doc.select("style[type=text/css]");
        Log.d("offline ", "Got " + e.size() + " embedded stylesheets, parsing CSS");
        for (Element x : e) {
            String cssToParse = x.data();
            Log.d("offline ", "cssToParse2222!! " + x.attr("abs:href"));
            String parsedCss = _parseCssForLinks(cssToParse, baseUrl);
            if (x.dataNodes().size() != 0) {
                x.dataNodes().get(0).setWholeData(parsedCss);
            }
        }

        return doc.outerHtml();
    }


    /**
     * Parses a string containing CSS for links to other assets
     *
     * @param cssToParse CSS to parse
     * @return CSS with links to local files
     */
    private String _parseCssForLinks(String cssToParse, String completeurl) {

        String urlRegexPattern = "url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)";
        Pattern rx = Pattern.compile(urlRegexPattern);
        // The matcher keeps reading the original text, so the replacements made in the loop do not
        // shift later matches.
        Matcher m = rx.matcher(cssToParse);

        Log.d("offline ", "Parsing CSS ");

        while (m.find()) {

            if ((m.group().replaceAll(urlRegexPattern, "$2")).contains("/")) {
                cssToParse = cssToParse.replace(m.group().replaceAll(urlRegexPattern, "$2"), getFileName(m.group().replaceAll(urlRegexPattern, "$2")));
            }

            addLinkToList(m.group().replaceAll(urlRegexPattern, "$2").trim(), completeurl, filesToGrab);


        }

        String importRegexPattern = "@(import\\s*['\"])()([^ '\"]*)";
        rx = Pattern.compile(importRegexPattern);
        m = rx.matcher(cssToParse);
        m.reset();

        while (m.find()) {

            if ((m.group().replaceAll(importRegexPattern, "$3")).contains("/")) {
                cssToParse = cssToParse.replace(m.group().replaceAll(importRegexPattern, "$3"), getFileName(m.group().replaceAll(importRegexPattern, "$3")));
            }
            addLinkToList(m.group().replaceAll(importRegexPattern, "$3").trim(), completeurl, cssToGrab);

        }
        return cssToParse;
    }

    /**
     * Adds a link to the specified list, fully-qualifying if necessary
     *
     * @param uncheckedLink Link to add
     * @param baseUrl       URL to use as context
     * @param addTo         List to add link to
     */
    private void addLinkToList(String uncheckedLink, String baseUrl, List<String> addTo) {
        if (uncheckedLink.startsWith("data:image") == false) {
            String link;
            try {
                URL url = new URL(new URL(baseUrl), uncheckedLink);
                link = url.toString();


            } catch (MalformedURLException e) {
                return;
            }
            if (isLinkValid(link) == true && !addTo.contains(link)) {
                addTo.add(link);
            }
        }
    }

    /**
     * Adds a link to the specified list if it is valid and not yet present
     *
     * @param link  Link to add
     * @param addTo List to add link to
     */
    private void addLinkToList(String link, List<String> addTo) {
        if (isLinkValid(link) == true && !addTo.contains(link)) {
            addTo.add(link);
        }
    }

    /**
     * Checks URL validity
     *
     * @param url Url to check
     * @return Validity
     */
    private boolean isLinkValid(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        if (!url.startsWith("http")) {
            return false;
        }
        return true;
    }

    public HomeList getItemSelected() {
        return itemSelected;
    }

    /**
     * Stores the values that checkFileNameAndSave copies into the recents record.
     */
    public void setSelectedItemsData(HomeList selected_hpitem, String offlineresultsummaryText, String offlineresultsummaryDetails) {
        this.offlineresultsummaryText = offlineresultsummaryText;
        this.offlineresultsummaryDetails = offlineresultsummaryDetails;
        this.itemSelected = selected_hpitem;
    }

    //These are the settings for downloading offline item content
    class Options {
        private boolean makeLinksAbsolute = true;
        private boolean saveImages = true;
        private boolean saveFrames = true;
        private boolean saveOther = true;
        private boolean saveScripts = true;
        private boolean saveVideo = false;
        private boolean saveAttachments = true;
        private String userAgent = " ";


        public boolean saveAttachments() {
            return saveAttachments;
        }

        public void saveAttachments(boolean saveAttachments) {
            this.saveAttachments = saveAttachments;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public boolean makeLinksAbsolute() {
            return makeLinksAbsolute;
        }

        public void makeLinksAbsolute(boolean makeLinksAbsolute) {
            this.makeLinksAbsolute = makeLinksAbsolute;
        }

        public boolean saveImages() {
            return saveImages;
        }

        public void saveImages(boolean saveImages) {
            this.saveImages = saveImages;
        }

        public boolean saveFrames() {
            return saveFrames;
        }

        public void saveFrames(boolean saveFrames) {
            this.saveFrames = saveFrames;
        }

        public boolean saveScripts() {
            return saveScripts;
        }

        public void saveScripts(boolean saveScripts) {
            this.saveScripts = saveScripts;
        }

        public boolean saveOther() {
            return saveOther;
        }

        public void saveOther(boolean saveOther) {
            this.saveOther = saveOther;
        }

        public boolean saveVideo() {
            return saveVideo;
        }

        public void saveVideo(boolean saveVideo) {
            this.saveVideo = saveVideo;
        }
    }
}
