/*
 * Saves a web page and its resources to local storage for offline viewing and reports the outcome
 * as a DownloadDataModel. initDownloadAndSaveData stores the request details in fields and fetches
 * the main page with Jsoup. Parsing rewrites image, anchor and stylesheet links and queues their
 * targets in shared lists, which startDownloadingContents then drains over OkHttp and Jsoup. Each
 * http link found on a fetched page goes into htmlList and is saved into its own CouchbaseHandler
 * directory. Other methods read fields that initDownloadAndSaveData sets, notably baseUrl and
 * cookie, so it must run first.
 */
package com.selvimex.androidutils.offline;

import android.content.Context;
import android.util.Log;

import com.selvimex.CommonUtilities;
import com.selvimex.couchbase.CouchbaseHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public class DownloadHelper {
    /**
     * Characters outside letters, digits, '-', '_' and '.' become '_' in the local file names
     * produced by getFileName.
     */
    private final Pattern fileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.]");
    /**
     * Same set plus '%', so names from getDLFileName can keep percent escapes; parseHtmlForLinks
     * compensates by writing '%' as %25 in rewritten src attributes.
     */
    private final Pattern downLoadFileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.%]");
    private final String HTTP_REQUEST_TAG = "TAG";
    public List<String> filesToGrab = new CopyOnWriteArrayList<String>();
    public List<String> attchmentToGrab = new CopyOnWriteArrayList<String>();
    public List<String> cssToGrab = new CopyOnWriteArrayList<String>();
    public List<String> htmlList = new CopyOnWriteArrayList<String>();
    /**
     * Set to false by any failed fetch or file download, independently of the success field that
     * goes into the result.
     */
    boolean downloadStatus = true;
    Download_Listener download_listener;
    private String url, destinationDirectory, brand, summaryText, resultDetailsText, contentType, indexname = "index.html",
            baseUrl, title = "", cookie, selectedid, selectedtype;
    private Context context;
    private List<String> framesToGrab = new CopyOnWriteArrayList<String>();  // links queued for grabbing

    /**
     * One client instance serves every binary download made by DownloadFilesTask.
     */
    private OkHttpClient client = new OkHttpClient();
    List<KCOfflineDataModel> offlineList;
    KCOfflineDataModel kcOfflineDataModel;
    List<KCOfflineDataModel> listofofflinedatas;
    String newdate;
    /**
     * Overall result, set by the main page fetch and then by each linked page, and copied into the
     * returned model.
     */
    boolean success;
    HashMap<Boolean, String> hashmap;
    /**
     * Flags deciding which resource kinds parseHtmlForLinks collects.
     */
    private Options options = new Options();

    public static String getCurrentDateandTime() {
        //Datetime format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        // The fixed US locale keeps the digits ASCII whatever the device language, and the
        // year-first field order makes these strings sort by time.
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    //Title of the last parsed page
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Runs the whole download synchronously, so it belongs on a worker thread. Returns null only
     * when the output directory neither exists nor can be created; otherwise it returns a model
     * whose status is the success flag, even after failures.
     */
    public DownloadDataModel initDownloadAndSaveData(Context mcontext, String baseUrl, String cookie, String directoryPath, String url,
                                                     String brand,
                                                     Download_Listener download_listener,
                                                     String contentType, String summaryText, String resultDetailsText, String id, String selectedtype) {

        this.selectedid = id;
        this.download_listener = download_listener;
        this.brand = brand;
        this.context = mcontext;
        this.url = url;
        this.baseUrl = baseUrl;
        this.contentType = contentType;
        this.summaryText = summaryText;
        this.resultDetailsText = resultDetailsText;
        this.cookie = cookie;
        this.selectedtype = selectedtype;

        System.out.println("alex selectedid  : "+ selectedid);
        // Prepare output directory
        String outputDirPath = directoryPath;
        System.out.println("alex outputDirPath  : "+ outputDirPath);

        File outputDir = new File(outputDirPath);




        // mkdirs is tried only when the directory is missing; if it fails there is nowhere to
        // write.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            return null;
        }
        DownloadDataModel downloadModel = null;

        // Download main HTML and parses links
        if (url != null) {
            // When url is null, success keeps its earlier value (false on a fresh instance), so
            // the contents pass below is skipped.
            success = downloadHtmlAndParseLinks(url, outputDirPath, true, cookie, baseUrl);

        } else {
            Log.e("offline ", "offline url is null....");
        }
        if (success) {
            // Runs only after the main page has been parsed, because parsing is what fills the
            // queues.
            startDownloadingContents(outputDirPath, outputDir);
        }


        //Download linked html pages and parse their links

        for (int index = 0; index < htmlList.size(); index++) {
            if (htmlList.get(index) != null &&
                    htmlList.get(index).toString().startsWith("http")) {
                System.out.println("=========sam html filenames Check========");
                String fileName;
                String tempFileName = getFileNameFromUrl(htmlList.get(index).toString());
                if (tempFileName != null && isSingleFolderName(tempFileName)) {
                    fileName = tempFileName;
                    File dir = CouchbaseHandler.getInstance().getOutputDirectory(selectedtype, fileName, context);
                    if (dir.exists()) {
                        System.out.println("sam ===file Exists");
                    }
                    File mainDir = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, fileName, context));
                    // mkdirs returns true only when it created the folder, so a page whose folder
                    // already exists is not fetched again.
                    if (mainDir.mkdirs()) {
                        if (mainDir.exists()) {
                            // Once any page fails, success stays false and the remaining pages are
                            // skipped; the contents pass still runs after a page that has just
                            // failed, draining the shared queues into its folder.
                            if (success) {
                                success = downloadHtmlAndParseLinks(htmlList.get(index).toString(), CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, fileName, context), false, cookie, baseUrl);
                                startDownloadingContents(CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, fileName, context), mainDir);
                            }
                            System.out.println("htmls========" + CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, fileName, context));
                        }
                    }
                }
            }
        }

        System.out.println("=========sam html filenames Check finished========");

        listofofflinedatas = new ArrayList<>();
        File oldSavedPageDirectory = new File(directoryPath);
        // Title of the last page parsed, which can be a linked page rather than the main one.
        String title = getTitle();
        String path = oldSavedPageDirectory.getPath() + File.separator;
        newdate = getCurrentDateandTime();
        System.out.println("Date = " + newdate);
        String selectedcontentType = contentType;
        String titleText = summaryText;
        String source = resultDetailsText;
        // The record points at the main directory, with a trailing separator.
        String offlineFileUrl = path;

        System.out.println("alex === Background download of document id " + selectedid + "is finished........");

        try {
            String[] brands = {brand};
            kcOfflineDataModel = new KCOfflineDataModel(selectedtype, selectedid, title, source, url, selectedcontentType, titleText,
                    brands, "", "", "", "", offlineFileUrl, newdate, success);

        } catch (Exception e) {
            // If construction throws, kcOfflineDataModel keeps its previous value (null on a fresh
            // instance) and a model is still returned.
            e.printStackTrace();
        }

        downloadModel = new DownloadDataModel();
        downloadModel.setKcOfflineDataModel(kcOfflineDataModel);
        downloadModel.setDownloadStatus(success);

        return downloadModel;

    }

    /**
     * Drains the queues in a fixed order: frame pages, then images and CSS assets, then
     * attachments, then stylesheets. Each stylesheet adds its url() targets to filesToGrab, which
     * this pass has already iterated, so those assets are fetched only by a later call.
     */
    private void startDownloadingContents(String outputDirPath, File outputDir) {
        for (String url1 : framesToGrab) {
            Log.d("offline ", "FRAME TO GRAB@  == " + url1);

            try {
                downloadHtmlAndParseLinks(url1, outputDirPath, true, cookie, baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Downloads additional files from filesToGrab
        for (String urlToDownload : filesToGrab) {

            String filename = getFileName(urlToDownload);
            // A null name makes DownloadFilesTask derive it with getDLFileName, the same name
            // written into the img src.
            DownloadFilesTask(urlToDownload, outputDir, null);
        }

        //Download only Attachments

        for (String urlToDownload : attchmentToGrab) {

            Log.d("offline ", "attchmentToGrab@ == " + urlToDownload);
            String filename="";
            String url;
            filename = getAttachmentName(urlToDownload);

            Log.d("offline ", "Saving Att file@: " + filename);
            // The final URL after redirects is what gets downloaded and named; a failed resolution
            // returns null and the attachment is skipped.
            url = _getRedirectUrl(urlToDownload, cookie);
            Log.d("offline ", "url_redirect == " + url);

            if (url != null) {
                DownloadFilesTask(url, outputDir, null);
            }

        }

        // Downloads additional css files from cssToGrab
        for (String urlToDownload : cssToGrab) {
            // Each stylesheet is fetched, rewritten and saved into outputDirPath.
            _downloadCssAndParse(urlToDownload, outputDirPath, cookie);

        }


    }


    /**
     * Accepts a name usable as one directory level: not blank, not "." or "..", and free of '/',
     * '\\' and NUL.
     */
    private boolean isSingleFolderName(String name) {
        String trimmed = name.trim();
        return trimmed.length() != 0 && !trimmed.equals(".") && !trimmed.equals("..")
                && name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf('\0') == -1;
    }

    private String getFileNameFromUrl(String urlToDownload) {
        String attchmentfilename = null;
        try {
            int intIndex1 = urlToDownload.indexOf("/");
            if (intIndex1 > 0) {
                String filename = urlToDownload.substring(intIndex1, urlToDownload.length());
                int equalssign = filename.indexOf("=");
                String filename2 = filename.substring(equalssign + 1, filename.length());
                filename2 = filename2.replace("%20", " ");
                int intIndex = filename2.indexOf("&");

                if (intIndex >= 0) {
                    attchmentfilename = filename2.substring(0, intIndex);
                    System.out.println("sam attachment unamernamel===" + attchmentfilename);
                } else {
                    attchmentfilename = equalssign >= 0 ? filename2 : getFileName(urlToDownload);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return attchmentfilename;
    }


    public void _downloadCssAndParse(final String url, final String outputDir, String cookie) {
        Log.d("offline ", "Each-CSS url == " + url);
        String filename = getFileName(url);

        File outputFile = new File(outputDir, filename);
        try {
            Log.d("offline ", "Getting CSS file: " + filename);
            String css = "";

            Log.d("offline ", "cookie CSS file: " + (cookie == null ? "none" : "[set]"));
            try {

                // ignoreContentType lets Jsoup return text/css bodies, which it otherwise rejects
                // as non-HTML; the cookie is sent only to the host of baseUrl.
                Connection.Response cssResponse = Jsoup.connect(url)
                        .header("Cookie", isAppHost(url) ? cookie : "")
                        .ignoreContentType(true)
                        .execute();
                css = cssResponse.body();
                Log.d("offline ", "CSS File HTML=>   " + css);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }


            Log.d("offline ", "Processing CSS file: " + filename);
            css = _parseCssForLinks(css, url);

            Log.d("offline ", "Saving CSS file: " + filename);
            saveStringToFile(css, outputFile);

        } catch (IOException e) {

            Log.d("offline ", "Error while CSS file saving: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Returns the final URL after Jsoup follows redirects, or null when the request fails, in
     * which case downloadStatus becomes false.
     */
    public String _getRedirectUrl(String urlToDownload, String cookie) {
        Connection.Response res = null;
        String url = null;
        Log.d("offline ", "cookie " + (cookie == null ? "none" : "[set]"));
        try {
            res = Jsoup.connect(urlToDownload)
                    .header("Cookie", isAppHost(urlToDownload) ? cookie : "")
                    .followRedirects(true)
                    .ignoreContentType(true)
                    .execute();

        } catch (IOException e) {
            downloadStatus = false;
            Log.d("offline ", "excep  " + e.getMessage());

            e.printStackTrace();

        }
        if (res != null) {
            url = String.valueOf(res.url());
            Log.d("offline ", "url_redirect " + url);
        }

        return url;
    }


    public String getAttachmentName(String urlToDownload) {
        String attchmentfilename = "";
        String fname = "";
        if (urlToDownload.contains("?")) {
            fname = "?";
        }

        int intIndex1 = urlToDownload.indexOf(fname);
        String filename = urlToDownload.substring(intIndex1, urlToDownload.length());
        int equalssign = filename.indexOf("=");
        String filename2 = filename.substring(equalssign + 1, filename.length());
        filename2 = filename2.replace("%20", " ");
        int intIndex = filename2.indexOf("&");
        if (intIndex != -1) {
            attchmentfilename = filename2.substring(0, intIndex);
        } else {
            attchmentfilename = filename2;
        }
        return attchmentfilename;
    }


    // Downloads the file only when no file name is given
    public boolean DownloadFilesTask(final String urlToDownload, final File toPath, String fn) {

        // With a caller-given name nothing is fetched and true is returned. Otherwise the body is
        // streamed to the file in 32 KB chunks, replacing any existing file; a non-2xx status, bad
        // URL or I/O error returns false and sets downloadStatus to false.
        String filename = fn;
        if (filename == null) {
            filename = getDLFileName(urlToDownload);
            File outputFile = new File(toPath, filename);

            final Request request = new Request.Builder().url(urlToDownload)
                    .addHeader("User-Agent", getOptions().getUserAgent()).tag(HTTP_REQUEST_TAG).build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    if (!response.isSuccessful()) {
                        // Turning a non-2xx status into an IOException routes it through the same
                        // failure handling as network errors.
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    try {
                        byte[] buffer = new byte[32768];
                        for (int length; (length = is.read(buffer)) != -1; ) {
                            fos.write(buffer, 0, length);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                        is.close();
                    }
                } finally {
                    // Closing the body in finally releases the connection even when the status
                    // check throws.
                    response.body().close();
                }

            } catch (IllegalArgumentException | IOException e) {
                downloadStatus = false;
                IOException ex = new IOException("File download failed, URL: " + urlToDownload + ", Output file path: " + outputFile.getPath());
                Log.e("offline ", ex.getMessage(), e);
                return false;
            }
        }
        return true;

    }


    /**
     * Examples: .../get_stylesheet.php?f=style.css gives get_stylesheet.php; .../?f=style.css,
     * empty before '?', gives style.css. A blank segment, as from a trailing '/', becomes the
     * URL's hashCode, which may be negative. Returns null for a null URL.
     */
    public String getFileName(String url) {
        String filename = null;
        if (url != null) {

            // Use between last "/" and first occurance of "?".
            // After all, URLs do not have to end in something structured like .js .css etc. Can be .../get_stylesheet.php?f=style.css

            filename = url.substring(url.lastIndexOf('/') + 1);

            if (filename.trim().length() == 0) {
                filename = String.valueOf(url.hashCode());
            }

            if (filename.contains("?")) {
                String exceptionalfilename = filename;
                filename = filename.substring(0, filename.indexOf("?"));
                if (filename.equals("") && exceptionalfilename.contains("?")) {
                    filename = exceptionalfilename.substring(exceptionalfilename.lastIndexOf('=') + 1);
                }
            }
            // Each disallowed character becomes '_', e.g. "a b(1).png" becomes "a_b_1_.png".
            filename = fileNameReplacementPattern.matcher(filename).replaceAll("_");

        }
        return filename;
    }


    // Downloads a html page and saves it to the outputDirtory, parses it also for links for queueing
    private boolean downloadHtmlAndParseLinks(String url, String outputDir, boolean isExtra, String cookie, String baseUrl) {

        System.out.println("alex url" + url);

        // isExtra names the saved file after the URL; otherwise it is index.html, as for each
        // linked page in its own folder. A URL ending in '/' gets the chosen name appended to form
        // the request URL.
        String filename = "";
        boolean toReturn;
        if (isExtra) {
            if (getFileName(url) != null) {

                filename = getFileName(url);
            } else {
                filename = indexname;
            }
        }
        else{
            filename = indexname;
        }

        String pageUrl = url;
        if (url != null && url.endsWith("/")) {
            pageUrl = url + filename;
        }
        try {
            String html = "";
            try {

                if (pageUrl != null && pageUrl.startsWith("http")) {
                    System.out.println("without baseURL--------------- "  + pageUrl);
                } else {
                    // Relative URLs are joined to baseUrl by plain concatenation, so baseUrl must
                    // supply any separator the relative part lacks.
                    pageUrl = baseUrl + pageUrl;
                    System.out.println(" with base URL--------------- "+pageUrl);
                }
                System.out.println("URL--------------- " + pageUrl);
                // Jsoup's get throws UnsupportedMimeTypeException for non-HTML responses, handled
                // below.
                Document doc = Jsoup.connect(pageUrl)
                        .header("Cookie", isAppHost(pageUrl) ? cookie.trim() : "")
                        .get();
                Elements subscriptions = doc.select("a[href]");
                for (Element subscription : subscriptions) {
                    // Each absolute http anchor is recorded once, feeding the linked-page loop in
                    // initDownloadAndSaveData.
                    if (subscription.attr("href").startsWith("http") && !htmlList.contains(subscription.attr("href"))) {

                        if (!htmlList.contains(subscription.attr("href"))) {
                            htmlList.add(subscription.attr("href"));

                            System.out.println("html urls--------------- " + subscription.attr("href"));

                        }
                    }
                }
                html = doc.html();
                doc.outputSettings().escapeMode(Entities.EscapeMode.extended);

            } catch (UnsupportedMimeTypeException e) {
                //Media Handling
                if (e.getMimeType().equalsIgnoreCase("application/pdf") || e.getMimeType().equalsIgnoreCase("application/x-download") || e.getMimeType().equalsIgnoreCase("application/msword") || e.getMimeType().equalsIgnoreCase("application/vnd.ms-powerpoint") || e.getMimeType().equalsIgnoreCase("application/vnd.ms-excel")) {
                    File outputFile = new File(outputDir);
                    return DownloadFilesTask(pageUrl, outputFile, null);
                }
            } catch (IOException e) {
                downloadStatus = false;
                e.printStackTrace();
                return false;
            }

            html = parseHtmlForLinks(html, pageUrl);

            File outputFile = new File(outputDir, filename);

            // Skipped when the file already exists, so a repeated name keeps the first page saved.
            saveStringToFile(html, outputFile);

            toReturn = true;


        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            toReturn = false;
        }
        return toReturn;

    }

    /**
     * Writes only when the file is absent, leaving an existing file unchanged; bytes use the
     * platform default charset.
     */
    private void saveStringToFile(String toSave, File filepath) throws IOException {
        if (!filepath.exists()) {

            filepath.createNewFile();
            FileOutputStream file = new FileOutputStream(filepath);
            try {
                file.write(toSave.getBytes());
                file.flush();
            } finally {
                file.close();
            }

        }
    }

    public Options getOptions() {
        return options;
    }

    // Parses an HTML string for attachment, image and CSS links and queues them for download
    private String parseHtmlForLinks(String html, String completeurl) {

        // Passing the page URL as base lets abs:href and abs:src resolve relative links.
        Document doc = Jsoup.parse(html, completeurl);
        doc.outputSettings().escapeMode(Entities.EscapeMode.extended);
        if (doc != null && !doc.title().isEmpty() && doc.title() != null) {
            setTitle(doc.title());
        }
        Log.d("offline ", "Processing HTML...");
        if (getOptions().saveFrames()) {
        }

        if (getOptions().saveOther()) {
        }

        if (getOptions().saveScripts()) {
        }

        if (getOptions().saveAttachments()) {
            String attachment = "attachment";
            Elements attachments = doc.select("a[href]");
            Log.d("offline ", "Got " + attachments.size() + " Attachments Links");

            for (Element baseurl : attachments) {

                // Every anchor is rewritten to its absolute URL with spaces encoded, so saved
                // links still reach the web; only URLs containing "attachment" in any case are
                // queued.
                String attachmentlinks = baseurl.attr("abs:href");
                attachmentlinks = attachmentlinks.replaceAll(" ", "%20");
                baseurl.attr("href", attachmentlinks);
                String link123 = attachmentlinks.toLowerCase();
                if (link123.indexOf(attachment.toLowerCase()) != -1) {

                    if (!attchmentToGrab.contains(attachmentlinks)) {
                        addLinkToList(attachmentlinks, attchmentToGrab);
                    }
                }
            }
        }

        if (getOptions().saveImages()) {

            Elements pngs = doc.select("img");
            Elements links = doc.select("img[src]");
            System.out.println("sam====image links size" + links.size());

            Log.d("offline ", "Got " + links.size() + " image elements");

            for (Element link : links) {
                String urlToGrab = link.attr("src");
                // Relative src values are made absolute before queuing. The src is then set to the
                // local name with '%' written as %25, so decoding the attribute yields the literal
                // name on disk: .../a%20b.png is saved as a%20b.png and referenced as a%2520b.png.
                if (!urlToGrab.startsWith("http")) {
                    urlToGrab = link.attr("abs:src");
                }

                if (!filesToGrab.contains(urlToGrab)) {
                    addLinkToList(urlToGrab, filesToGrab);
                    String replacedURL = getDLFileName(urlToGrab).replace("%", "%25");
                    link.attr("src", replacedURL);
                }

            }

        }

        if (getOptions().saveVideo()) {
        }
        if (getOptions().makeLinksAbsolute()) {
        }
        // Inline text/css style blocks get the same url() and @import rewriting as external
        // sheets.
        Elements styleElements = doc.select("style[type=text/css]");
        Log.d("offline ", "Got " + styleElements.size() + " embedded stylesheets, parsing CSS");
        for (Element e : styleElements) {
            String cssToParse = e.data();
            Log.d("offline ", "cssToParse2222!! " + e.attr("abs:href"));
            String parsedCss = _parseCssForLinks(cssToParse, completeurl);

            // Only the first data node receives the rewritten CSS.
            if (e.dataNodes().size() != 0) {
                e.dataNodes().get(0).setWholeData(parsedCss);
            }
        }
        // The rewritten document, not the fetched HTML, is what gets saved.
        return doc.outerHtml();

    }


    private String _parseCssForLinks(String css, String completeurl) {
        // Group 2 captures the reference inside url(...) without quotes or padding. Example: url(
        // 'img/bg.png' ) yields img/bg.png; the sheet text becomes bg.png and the URL resolved
        // against completeurl is queued in filesToGrab. References without '/' stay as written.
        String regexStr = "url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)";
        Pattern p = Pattern.compile(regexStr);
        Matcher m = p.matcher(css);
        Log.d("offline ", "Parsing CSS ");
        while (m.find()) {
            if (m.group().replaceAll(regexStr, "$2").contains("/")) {
                // String.replace changes every occurrence of the reference in the sheet, not only
                // this match.
                css = css.replace(m.group().replaceAll(regexStr, "$2"), getFileName(m.group().replaceAll(regexStr, "$2")));
            }
            addLinkToList(m.group().replaceAll(regexStr, "$2").trim(), completeurl, filesToGrab);
        }

        // Group 3 captures a quoted @import target, queued in cssToGrab so the imported sheet is
        // itself fetched and rewritten; the url(...) form of @import is caught by the first
        // pattern instead.
        String importRegexStr = "@(import\\s*['\"])()([^ '\"]*)";
        p = Pattern.compile(importRegexStr);
        m = p.matcher(css);
        m.reset();
        while (m.find()) {
            if (m.group().replaceAll(importRegexStr, "$3").contains("/")) {
                css = css.replace(m.group().replaceAll(importRegexStr, "$3"), getFileName(m.group().replaceAll(importRegexStr, "$3")));
            }
            addLinkToList(m.group().replaceAll(importRegexStr, "$3").trim(), completeurl, cssToGrab);
        }
        return css;
    }

    // Adds links silently from css string to linkList. Assumes the links are absolute
    private void addLinkToList(String link, List<String> linkList) {

        // Only http or https links are kept, each once.
        if (isLinkValid(link)) {
            if (!linkList.contains(link)) {
                linkList.add(link);
            }
        }
    }

    private void addLinkToList(String link, String completeurl, List<String> linkList) {

        // Inline data images need no download.
        if (link.startsWith("data:image")) {
            return;
        }

        try {
            URL absurl = new URL(new URL(completeurl), link);
            link = absurl.toString();
        } catch (MalformedURLException e) {
            return;
        }


        if (isLinkValid(link)) {
            if (!linkList.contains(link)) {
                linkList.add(link);
            }
        }
    }

    private boolean isAppHost(String link) {
        try {
            // Hosts compare case-insensitively, ignoring scheme and port; an unparsable link or
            // baseUrl yields false, so no cookie is sent.
            return new URL(link).getHost().equalsIgnoreCase(new URL(baseUrl).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private boolean isLinkValid(String link) {
        // The "http" prefix also admits https.
        return (link != null) && (link.length() != 0) && (link.startsWith("http"));
    }


    /**
     * Same naming as getFileName but keeping '%', giving the names that DownloadFilesTask writes
     * and parseHtmlForLinks puts into img src.
     */
    public String getDLFileName(String url) {
        String filename = null;
        if (url != null) {

            // Use between last "/" and first occurance of "?".
            // After all, URLs do not have to end in something structured like .js .css etc. Can be .../get_stylesheet.php?f=style.css

            filename = url.substring(url.lastIndexOf('/') + 1);

            if (filename.trim().length() == 0) {
                filename = String.valueOf(url.hashCode());
            }

            if (filename.contains("?")) {
                String exceptionalfilename = filename;
                filename = filename.substring(0, filename.indexOf("?"));
                if (filename.equals("") && exceptionalfilename.contains("?")) {
                    filename = exceptionalfilename.substring(exceptionalfilename.lastIndexOf('=') + 1);
                }
            }
            filename = downLoadFileNameReplacementPattern.matcher(filename).replaceAll("_");

        }

        return filename;
    }


}
