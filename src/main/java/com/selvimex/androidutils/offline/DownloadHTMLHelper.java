/*
 * Saves a web page and the files it references to local storage for offline viewing, then records
 * the result as a database document. initDownloadAndSaveData drives everything: it fetches the
 * main page with Jsoup, and link parsing fills the shared lists of page links, images, attachments
 * and stylesheets. startDownloadingContents then downloads what those lists hold into the type
 * directory, and startInnerLinksDownload repeats the fetch-and-drain cycle for each collected
 * page. While parsing, src and href attributes are rewritten to local file names built by
 * getFileName and getDLFileName, so the saved HTML points at the downloaded copies.
 * initDownloadAndSaveData sets the cookie and destination fields that the other methods read, and
 * it does not clear the URL lists between calls on one instance.
 */
package com.selvimex.androidutils.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.UserSessionInfo;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public class DownloadHTMLHelper{
	/**
	 * Any character outside the allowed set is replaced with an underscore by getFileName.
	 */
	private final Pattern fileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.]");
	/**
	 * Same as the pattern above but also keeps '%', so percent-encoded names built by
	 * getDLFileName survive unchanged.
	 */
	private final Pattern downLoadFileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.%]");
	/**
	 * Attached as the tag of every OkHttp request built in DownloadFilesTask.
	 */
	private final String HTTP_REQUEST_TAG = "TAG";
	/**
	 * Image and CSS-referenced URLs. Copy-on-write lists let parsing append while
	 * startDownloadingContents iterates; each loop works on a snapshot, so URLs added mid-loop are
	 * not seen until a later pass.
	 */
	public List<String> filesToGrab = new CopyOnWriteArrayList<String>();
	/**
	 * Absolute hrefs containing "attachment", queued by parseHtmlForLinks.
	 */
	public List<String> attchmentToGrab = new CopyOnWriteArrayList<String>();
	/**
	 * Absolute http hrefs from every fetched page, checked for duplicates before adding; pages to
	 * follow are taken from this list.
	 */
	public List<String> htmlList = new CopyOnWriteArrayList<String>();
	public List<String> cssToGrab = new CopyOnWriteArrayList<String>();
	/**
	 * Cleared by failed fetches; the status stored in the document is taken from success instead.
	 */
	boolean downloadStatus = true;
	boolean first = true;
	/**
	 * When true, only the first collected page is followed, its folder is deleted afterwards, and
	 * no document is written.
	 */
	private boolean downloadOnlyCommonFiles;
	boolean firstStage = true;
	/**
	 * File name used for inner pages and whenever no name can be derived for the main page.
	 */
	private String indexname = "index.html";
	private List<String> framesToGrab = new CopyOnWriteArrayList<String>();
	/**
	 * Holds the title of the most recently parsed page, since parseHtmlForLinks overwrites it on
	 * every page with a non-empty title.
	 */
	private String title = "";
	private String brand;
	private String selectedid;
	private String cookie;
	private String url;
	private String titleFromList;
	private String contentType;
	private String summaryText;
	private String resultDetailsText;
	private String destinationDirectory;
	private String selectedtype;
	/**
	 * One OkHttp client is reused for all binary downloads.
	 */
	private OkHttpClient client = new OkHttpClient();
	Context context;
	DownloadListener downloadlistener;
	String newdate;
	/**
	 * Gates inner page downloads; each inner download overwrites it, so once one page fails the
	 * remaining pages are skipped.
	 */
	boolean success;
	HashMap<Boolean, String> hashmap;
	private UserSessionInfo userSessionInfo;
	String outputDirPath;
	List<KCOfflineDataModel> offlineList;
	List<KCOfflineDataModel> listofofflinedatas;
	/**
	 * Flags that decide which resource kinds parseHtmlForLinks collects.
	 */
	private Options options = new Options();
	/**
	 * Read only at checkpoints in initDownloadAndSaveData; a download already in progress runs to
	 * completion.
	 */
	private boolean cancelDownload;
	DownloadService.DownloadHTMLAndGetLnksTask aTask;

	/**
	 * Formats the current time as day-month-year with 24-hour time; the US locale keeps the digits
	 * ASCII whatever the device locale.
	 */
	public static String getCurrentDateandTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
		String filename = sdf.format(new Date());
		return filename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Takes effect only at the next checkpoint: before each inner page and before the document is
	 * saved.
	 */
	public void cancelDownloading(boolean cancel) {
		cancelDownload = cancel;
	}

	/**
	 * Runs one complete offline save and returns a single-entry map whose key is the success flag
	 * and whose value is the timestamp, or null when the folder cannot be created. The order is:
	 * fetch and parse the main page, download its resources, follow collected page links, then
	 * create or update the database document.
	 */
	public HashMap<Boolean, String> initDownloadAndSaveData(Context downloadService, String doctitle, String url, String brand,
			DownloadListener downloadlistener, String contentType, String summaryText, boolean onlyCommonFiles,
			String resultDetailsText, String id, DownloadService.DownloadHTMLAndGetLnksTask aTask, int notifyid, String selectedtype) {
		context = downloadService;
		// id must be non-null; it is trimmed before being used for the folder name and for
		// document matching.
		selectedid = id.trim();
		// Clears the previous run's page title; titleFromList copies this empty value two lines
		// below.
		title = "";
		this.downloadlistener = downloadlistener;
		this.brand = brand;
		this.url = url;
		titleFromList = title;
		this.contentType = contentType;
		this.summaryText = summaryText;
		downloadOnlyCommonFiles = onlyCommonFiles;
		this.resultDetailsText = resultDetailsText;
		this.aTask = aTask;
		this.selectedtype = selectedtype;
		// Cookie and destination must be set before any fetch, because downloadHtmlAndParseLinks
		// reads getCookie and the folder path.
		setCookie(context);
		setDestinationDirectory(brand, url, selectedid);
		Log.d("offline ", "Init Download " + url);

		outputDirPath = getDestinationDirectory();
		Log.d("offline ", "destinationDirectory@ " + destinationDirectory);
		File outputDir = null;
		if (outputDirPath != null) {
			outputDir = new File(outputDirPath);
		}
		if (outputDir != null) {
			// An existing folder is reused; only a failed mkdirs aborts, returning {false=null}.
			if (!outputDir.exists()) {
				if (!outputDir.mkdirs()) {
					Log.d("offline ", "File " + outputDirPath + "could not be created");
					hashmap = new HashMap<>();
					hashmap.put(false,null);

					return hashmap;
				}
			}
		}

		if (url != null) {
			// The main page is fetched with isExtra true, so its saved name is derived from the
			// url field rather than fixed as index.html.
			success = downloadHtmlAndParseLinks(url, outputDirPath, true, aTask);
		} else
			Log.e("offline ", "offline url is null....");
		Log.d("offline ", "success ?   == " + success);

		if (success) {
			// Downloads the resources collected from the main page into the shared type directory.
			startDownloadingContents(CouchbaseHandler.getInstance().getSBTypeDirectory(selectedtype, context));
		}
		if (!downloadOnlyCommonFiles) {
			// size() is re-read on every pass, so pages appended by inner downloads are also
			// visited; each link that starts with http is handled in index order.
			for (int i = 0; i < htmlList.size(); i++) {
				if (htmlList.get(i) != null && htmlList.get(i).toString().startsWith("http")) {
					// Cancellation is checked only between pages.
					if (cancelDownload) {
						aTask.doProgressTextUpdate("cancelled ");
						break;
					}
					startInnerLinksDownload(htmlList.get(i), i);
				}
			}
		} else {
			// Only the first collected link is followed, which brings in the shared resources for
			// that content type.
			if (htmlList != null && !htmlList.isEmpty()) {
				startInnerLinksDownload(htmlList.get(0), 0);
			}
		}

		Log.d("offline ", "Finishing file downloads...");
		listofofflinedatas = new ArrayList<KCOfflineDataModel>();
		File oldSavedPageDirectory = new File(getDestinationDirectory());
		String title = doctitle;
		String path = oldSavedPageDirectory.getPath() + File.separator;
		newdate = getCurrentDateandTime();
		String selectedcontentType = contentType;
		String titletext = summaryText;
		String source = resultDetailsText;
		// The progress text is shown only when the run has not been cancelled.
		if (!cancelDownload)
			aTask.doProgressTextUpdate("Finishing... ");

		try {
			final String content = titletext;
			ArrayList<String> brands = new ArrayList<String>();
			String brandString = "";
			brands.add(brand);
			String product_strings = "";
			String master_Id = "";
			userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
			// A missing email throws here; the catch below turns that into {false=timestamp}.
			final String loginId = userSessionInfo.getEmail().toString();
			final String offlineFileUrl = path;
			final String timeStamp = newdate;
			// Captures the success flag at this point; this local is what ends up as "Success" or
			// "Failure" in the document.
			final boolean downloadStatus = success;

			// Falls back to the caller's document title when no page title was parsed.
			if (getTitle().equalsIgnoreCase("") || getTitle() == null) {
				setTitle(doctitle);
			}


			// The document is written only when the feature is enabled and the run is not in
			// common-files mode.
			if (AccessControlManager.getInstance().isFeatureIncluded(context, "USE_COUCHDB")) {
				if (!downloadOnlyCommonFiles) {
					Map<String, Object> property = getPropertyValues(selectedtype, selectedid, title, source, url, selectedcontentType, content, brands, brandString, product_strings, master_Id, loginId, offlineFileUrl, timeStamp, downloadStatus);
					List<Document> listOfDocument = new ArrayList<Document>();
					String selectedSB = CouchbaseHandler.getInstance().getSBNameFromSBType(selectedtype);
					List<Document> docList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
					Document newDocument = null;
					// Every document whose id matches case-insensitively is updated; a new
					// document is created only when none matched or no list came back.
					if (docList != null) {
						int count = 0;
						for (int i = 0; i < docList.size(); i++) {
							if (selectedid.equalsIgnoreCase(docList.get(i).getProperty("id").toString())) {
								CouchbaseHandler.getInstance().updateDocument(docList.get(i), property);
								count++;
							}
						}
						if (count == 0)
							newDocument = CouchbaseHandler.getInstance().createKCDocument(context, property);
					} else {
						newDocument = CouchbaseHandler.getInstance().createKCDocument(context, property);
					}

					// On cancel, a document created in this run is deleted; newDocument stays null
					// when an existing document was updated.
					if (cancelDownload) {
						CouchbaseHandler.getInstance().getCouchDBManager().deleteDocument(newDocument);
					}

				}
			}


		} catch (Exception e) {
			// Any failure while building or storing the document returns false with the timestamp.
			e.printStackTrace();
			hashmap = new HashMap<>();
			hashmap.put(false,newdate);

			return hashmap;
		}

		// The map always holds exactly one entry, keyed by the final success value.
		hashmap = new HashMap<>();
		hashmap.put(success,newdate);

		return hashmap;
	}

	/**
	 * Saves one collected page into its own folder and then downloads its resources. The folder
	 * name comes from getFileNameFromUrl. Progress is count*100/size, so page 3 of 12 reports 25.
	 */
	private void startInnerLinksDownload(String url, int count) {
		String tempFileName = getFileNameFromUrl(url);
		if (tempFileName != null) {
			File filepath = CouchbaseHandler.getInstance().getOutputDirectory(selectedtype, tempFileName, context);
			String FileName = tempFileName;
			if (filepath.exists()) {
			}
			File dir = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, FileName, context));
			// mkdirs returns false when the folder already exists, so pages saved earlier are not
			// fetched again.
			if (dir.mkdirs()) {
				if (dir.exists()) {
					if (success) {
						// Inner pages are fetched with isExtra false, so each is saved as
						// index.html in its own folder.
						success = downloadHtmlAndParseLinks(url, CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, FileName, context), false, aTask);
						if (downloadOnlyCommonFiles) {
							// In common-files mode the page folder is removed, while the resources
							// downloaded into the type directory remain.
							FileUtils.deleteRawFolder(dir);
						} else {
							aTask.onProgressUpdate((count * 100) / htmlList.size());
						}
						// The lists still hold earlier URLs, but isFileExist skips any whose file
						// is already present.
						startDownloadingContents(CouchbaseHandler.getInstance().getSBTypeDirectory(selectedtype, context));
					}

				}
			}
		}
	}

	/**
	 * Derives a folder name from a page URL, returning null when no '/' is found past the first
	 * character. Base-URL links for a type containing "_MNL" use the last path segment without
	 * ".html", so ".../guide/intro.html" gives "intro".
	 */
	private String getFileNameFromUrl(String urlToDownload) {
		String finalFilename = null;
		String baseUrl = CommonUtilities.getInstance().getBaseURL(context);
		// selectedtype must be non-null here.
		if (urlToDownload.contains(baseUrl) && selectedtype.contains("_MNL")) {
			int intIndex1 = urlToDownload.lastIndexOf("/");
			if (intIndex1 > 0) {
				finalFilename = urlToDownload.substring(intIndex1, urlToDownload.length()).replaceAll("\\.html$", "").replace("/", "");
			}
		} else {
			// Name is taken from the first query parameter value
			int intIndex1 = urlToDownload.indexOf("/");
			if (intIndex1 > 0) {
				String filename = urlToDownload.substring(intIndex1, urlToDownload.length());
				int index2 = filename.indexOf("=");
				String filename3 = filename.substring(index2 + 1, filename.length()).replace("%20", " ");
				int intIndex = filename3.indexOf("&");
				if (intIndex >= 0) {
					finalFilename = filename3.substring(0, intIndex);
				} else {
					// With no '=' at all, index2 is -1 and filename3 is the whole tail, so the
					// name falls back to getFileName.
					finalFilename = index2 >= 0 ? filename3 : getFileName(urlToDownload);
				}
			}
		}
		return finalFilename;
	}

	/**
	 * Downloads the collected resources in four passes: frames, then files, then attachments, then
	 * stylesheets. Each pass skips names already present in the type directory. Because the CSS
	 * pass runs after the files pass, images found inside downloaded stylesheets are fetched only
	 * on a later call.
	 */
	private void startDownloadingContents(File outputDir) {
		for (String url : framesToGrab) {
			Log.d("offline ", "FRAME TO GRAB@  == " + url);
			try {
				boolean fileExists = isFileExist(context, selectedtype, getFileName(url));
				if (!fileExists) {
					// Frame pages are saved into the main page folder (outputDirPath), not into
					// outputDir.
					downloadHtmlAndParseLinks(url, outputDirPath, true, aTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (String url : filesToGrab) {
			String urlToDownload = url;
			String filenameSaving = getFileName(urlToDownload);
			boolean fileExists = isFileExist(context, selectedtype, filenameSaving);
			if (!fileExists) {
				// Passing null lets DownloadFilesTask name the file with getDLFileName, the same
				// name the rewritten img src uses.
				DownloadFilesTask(urlToDownload, outputDir, null);
				aTask.doProgressTextUpdate("Saving file: " + filenameSaving);
				// The add methods check for duplicates, so indexOf gives this URL's unique
				// position for the progress value.
				aTask.doProgress(filesToGrab.indexOf(urlToDownload), filesToGrab.size());
			}

		}
		for (String url : attchmentToGrab) {
			String urlToDownload = url;
			Log.d("offline ", "attchmentToGrab@ == " + urlToDownload);
			String filename = getAttachmentName(urlToDownload);

			Log.d("offline ", "Saving Att file@: " + filename);
			boolean fileExists = isFileExist(context, selectedtype, filename);
			if (!fileExists) {
				// Redirects are resolved first so the final URL is downloaded under the
				// attachment's own name; the result is null only for null or empty input.
				String url_redirect = _getRedirectUrl(urlToDownload);
				Log.d("offline ", "url_redirect == " + url_redirect);
				if (url_redirect != null) {
					DownloadFilesTask(url_redirect, outputDir, filename);
					Log.e("attachments download ", "url_redirect == " + url_redirect);
				}
			}

		}
		for (String url : cssToGrab) {
			String fileName = getFileName(url);
			boolean fileExists = isFileExist(context, selectedtype, fileName);
			if (!fileExists) {
		// The stylesheet is saved into outputDir under getFileName(url), the same name that link
		// hrefs were rewritten to.
		_downloadCssAndParse(url, outputDir.getAbsolutePath(), aTask);
			}
		}
		Log.d("offline ", "success after files download = .." + success);
	}

	/**
	 * Builds the field map for the database document. The brand list may be replaced by the stored
	 * folders, and a null content type is stored as an empty string.
	 */
	private Map<String, Object> getPropertyValues(String selectedtype, String selectedid, String title, String resultDetailsText, String url, String selectedcontentType, String content, ArrayList<String> brands, String brandString, String product_strings, String master_Id, String loginId, String offlineFileUrl, String timeStamp, boolean downloadStatus) {
		ArrayList<String> brand = checkBrands(selectedtype, selectedid, brands);
		// The boolean status is stored as the text "Success" or "Failure".
		String download = downloadStatus ? "Success" : "Failure";
		// && binds tighter than ||, so any empty non-null title is replaced by titleFromList,
		// which is an empty string after initDownloadAndSaveData.
		String temptitle = ((title != null && title.isEmpty()) || (title != null && title.equals("")) && titleFromList != null) ? titleFromList : title;
		Map<String, Object> property = new HashMap<String, Object>();
		property.put("id", selectedid);
		property.put("title", temptitle);
		property.put("source", resultDetailsText);
		property.put("accessURL", url);
		if (selectedcontentType != null) {
			property.put("contentType", selectedcontentType);
		} else {
			property.put("contentType", "");
		}
		property.put("content", content);
		property.put("brand_strings", brandString);
		property.put("folders", brand);
		property.put("product_strings", product_strings);
		property.put("master_Id", master_Id);
		property.put("loginId", loginId);
		property.put("offlineFileUrl", offlineFileUrl);
		property.put("timeStamp", timeStamp);
		property.put("downloadStatus", download);
		property.put("type", selectedtype);
		return property;
	}

	/**
	 * Keeps the folder list already stored on the matching document when it has more than one
	 * entry; otherwise the given list is used. For example, stored ["A","B"] is kept, while stored
	 * ["A"] is replaced by the given brands.
	 */
	private ArrayList<String> checkBrands(String selectedtype, String selectedid, ArrayList<String> brand) {
		ArrayList<String> brands = new ArrayList<>();
		List<Document> docs = CouchbaseHandler.getInstance().getSBDocuments(CouchbaseHandler.getInstance().getSBNameFromSBType(selectedtype));
		if (docs != null && docs.size() > 0) {
			for (int i = 0; docs.size() > i; i++) {
				String id = docs.get(i).getProperty("id").toString();
				if (id.equalsIgnoreCase(selectedid)) {
					// Every document needs an "id" property, and the matching one must have
					// "folders" stored as a list.
					ArrayList property = (ArrayList) docs.get(i).getProperty("folders");
					if (property.size() > 1) {
						return property;
					} else {
						brands = brand;
					}
				} else {
					brands = brand;
				}
			}
		} else {
			brands = brand;
		}
		return brands;
	}


	public void _downloadCssAndParse(String url, String outputDir, DownloadService.DownloadHTMLAndGetLnksTask aTask) {
		if (url != null) {
			if (!url.isEmpty()) {
				Log.d("offline ", "Each-CSS url == " + url);
				String filename = getFileName(url);
				File outputFile = new File(outputDir, filename);
				try {
					Log.d("offline ", "Getting CSS file: " + filename);
					String cssContent = "";
					String cookie = getCookie();
					try {
						// ignoreContentType stops Jsoup from rejecting the text/css response as
						// non-HTML.
						Connection.Response cssResponse = Jsoup.connect(url).header("Cookie", isAppHost(url) ? cookie : "").ignoreContentType(true).execute();
						cssContent = cssResponse.body();
						Log.d("offline ", "CSS File HTML=>   " + cssContent);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					aTask.doProgressTextUpdate("Getting CSS file: " + filename);
					Log.d("offline ", "Processing CSS file: " + filename);
					cssContent = _parseCssForLinks(cssContent, url);

					aTask.doProgressTextUpdate("Processing CSS file: " + filename);
					Log.d("offline ", "Saving CSS file: " + filename);
					// An existing file with this name is left untouched.
					saveStringToFile(cssContent, outputFile);
					aTask.doProgressTextUpdate("Saving CSS file: " + filename);
				} catch (Exception e) {
					Log.d("offline ", "Error while CSS file saving: " + e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Follows redirects and returns the final URL. On failure it returns the input unchanged and
	 * clears downloadStatus; null or empty input returns null.
	 */
	public String _getRedirectUrl(String urlToDownload) {
		Connection.Response response_redirect = null;
		String url_redirect = null;
		String cookie = getCookie();
		if (urlToDownload != null && !urlToDownload.isEmpty()) {
			try {

				response_redirect = Jsoup.connect(urlToDownload).header("Cookie", isAppHost(urlToDownload) ? cookie : "").followRedirects(true).ignoreContentType(true).execute();
			} catch (Exception e) {
				downloadStatus = false;
				Log.d("offline ", "excep  " + e.getMessage());
				e.printStackTrace();
				url_redirect = urlToDownload;
			}
			if (response_redirect != null) {
				url_redirect = String.valueOf(response_redirect.url());
				Log.d("offline ", "url_redirect " + url_redirect);
			}
		}
		return url_redirect;
	}

	public String getAttachmentName(String urlToDownload) {
		String fname = "";
		String attachmentfilename = "";
		if (urlToDownload != null) {
			if (!urlToDownload.isEmpty()) {
				// Without '?', fname stays empty, indexOf("") is 0, and the whole URL is searched
				// for '='.
				if (urlToDownload.contains("?")){
					fname ="?";
				}
				int intIndex1 = urlToDownload.indexOf(fname);
				String filename = urlToDownload.substring(intIndex1, urlToDownload.length());
				int index2 = filename.indexOf("=");
				String filename3 = filename.substring(index2 + 1, filename.length());
				String filename2 = filename3.replace("%20"," ");
				int intIndex = filename2.indexOf("&");
				if (intIndex != -1) {
					attachmentfilename = filename2.substring(0, intIndex);
				} else {
					attachmentfilename = filename2;
				}
				// If no '=' exists, the whole URL remains, contains "http", and the name falls
				// back to getDLFileName.
				if (attachmentfilename.contains("http")) {
					attachmentfilename = getDLFileName(urlToDownload);
				}
			}
		}
		return attachmentfilename;
	}

	/**
	 * Streams one URL into toPath and returns true on success. On any failure it returns false and
	 * clears downloadStatus; a partly written file may remain. A null fn means the name is taken
	 * from getDLFileName.
	 */
	public boolean DownloadFilesTask(String url, File toPath, String fn) {
		String fileName = fn;
		if (fileName == null) {
			fileName = getDLFileName(url);
		}
		File outputFile = new File(toPath, fileName);
		Request request = new Request.Builder()
				.url(url)
				.addHeader("User-Agent", getOptions().getUserAgent())
				.tag(HTTP_REQUEST_TAG)
				.build();
		Response response = null;
		InputStream is = null;
		OutputStream output = null;
		try {
			// Names that canonicalize outside toPath, for example through ".." segments, make the
			// download fail before any request is sent.
			if (!isInsideDirectory(toPath, outputFile)) {
				throw new IOException("Output file path outside target directory: " + outputFile.getPath());
			}
			response = client.newCall(request).execute();
			// Any non-2xx status counts as a failure.
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected response code " + response.code() + ", URL: " + url);
			}
			is = response.body().byteStream();

			output = new FileOutputStream(outputFile);
			// Copies the body in 32 KB chunks until read returns -1.
			byte[] buffer = new byte[32768];
			int length;
			while ((length = is.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
			Log.d("offline ", "downloaded...");
			return true;
		} catch (Exception p) {
			downloadStatus = false;
			Log.e("offline ", "File download failed, URL: " + url + ", Output file path: " + outputFile.getPath(), p);
			return false;
		} finally {
			// All streams and the response body are closed whether or not the copy succeeded.
			closeQuietly(output);
			closeQuietly(is);
			if (response != null) {
				closeQuietly(response.body());
			}
		}
	}

	/**
	 * Close errors are logged and swallowed so they never hide the method's own result.
	 */
	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads a page, collects its links and saves the processed HTML.
	 *
	 * @return false if the page could not be processed or saved.
	 */
	private boolean downloadHtmlAndParseLinks(String urllink, String outputDir, boolean isExtra, DownloadService.DownloadHTMLAndGetLnksTask aTask) {
		// With isExtra the name is derived from the url field; otherwise it is always index.html,
		// which is unique because each inner page has its own folder.
		String filename = null;
		if (isExtra) {
			if (getFileName(url) != null) {
				filename = getFileName(url);
			} else {
				filename = indexname;
			}
		} else {
			filename = indexname;
		}
		String completeUrl = urllink;
		if (urllink != null && urllink.endsWith("/")) {
			completeUrl = urllink + filename;
		}

		try {
			String htmlContent = "";
			String cookie = getCookie();
			String dwnldUrl = "";

			try {
				if (completeUrl != null && completeUrl.startsWith("http")) {
					dwnldUrl = completeUrl;
				} else {
					// Links not starting with http are treated as relative to the app base URL.
					dwnldUrl = CommonUtilities.getInstance().getBaseURL(context) + completeUrl;
				}
				// Jsoup get() throws UnsupportedMimeTypeException for non-HTML responses, which is
				// how binary documents reach the catch below.
				org.jsoup.nodes.Document document2 = Jsoup.connect(dwnldUrl).header("Cookie", isAppHost(dwnldUrl) ? cookie : "").get();
				Elements links = document2.select("a[href]");
				for (Element link : links) {
					// Only raw hrefs that already start with http are queued, so relative page
					// links are never followed.
					if (link.attr("href").startsWith("http")&& !htmlList.contains(link.attr("href"))) {
						htmlList.add(link.attr("href"));
						String absLink = link.attr("abs:href");
					}
				}
				htmlContent = document2.html();
				document2.outputSettings().escapeMode(Entities.EscapeMode.extended);
			}
			catch (UnsupportedMimeTypeException e) {
				// These five document MIME types are saved as a binary file into the page folder;
				// any other non-HTML type fails the page.
				if (e.getMimeType().equalsIgnoreCase("application/pdf") ||
						e.getMimeType().equalsIgnoreCase("application/x-download") ||
						e.getMimeType().equalsIgnoreCase("application/msword") ||
						e.getMimeType().equalsIgnoreCase("application/vnd.ms-powerpoint") ||
						e.getMimeType().equalsIgnoreCase("application/vnd.ms-excel")) {
					File outputFile = new File(outputDir);
					aTask.doProgressTextUpdate(isExtra ? "Saving file: " + filename : "Getting file");
					return DownloadFilesTask(dwnldUrl,outputFile, null);
				}
				e.printStackTrace();
				return false;
			}
			catch (Exception e) {
				downloadStatus = false;
				e.printStackTrace();
				return false;
			}
			aTask.doProgressTextUpdate(isExtra ? "Getting HTML frame file: " + filename : "Getting main HTML file");
			// The text is parsed twice: once to rewrite and collect links, then again so img src
			// can be pointed at the type directory.
			htmlContent = parseHtmlForLinks(htmlContent, dwnldUrl);
			org.jsoup.nodes.Document document = Jsoup.parse(htmlContent);
			if (document != null) {
				// parseHtmlForLinks has already set each src to the bare download name, so this
				// turns "photo.png" into "<type directory>/photo.png".
				for (Element image : document.getElementsByTag("img")) {
					String fileName = image.attr("src");
					if (fileName != null) {
						fileName = getFilePath(context, selectedtype, fileName);
						image.attr("src", fileName);
					}
				}
				htmlContent = document.html();
			}
			aTask.doProgressTextUpdate(isExtra ? "Processing HTML frame file: " + filename : "Processing main HTML file");
			File outputFile = new File(outputDir, filename);
			aTask.doProgressTextUpdate(isExtra ? "Saving HTML frame file: " + filename : "Saving main HTML file");
			saveStringToFile(htmlContent, outputFile);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Compares hosts case-insensitively; a malformed link returns false, so no cookie is sent with
	 * it.
	 */
	private boolean isAppHost(String link) {
		try {
			return new URL(link).getHost().equalsIgnoreCase(new URL(CommonUtilities.getInstance().getBaseURL(context)).getHost());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The trailing separator stops sibling prefixes from matching: base "/data/a" does not accept
	 * "/data/ab/x". A null dir means the current working directory.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = (dir != null ? dir : new File("")).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * synchronized serializes writes; an existing file is never overwritten, and the text is
	 * encoded with the platform default charset.
	 */
	private synchronized void saveStringToFile(String ToSave, File outputFile) throws IOException {
		if (!outputFile.exists()) {
			outputFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(outputFile);
			fos.write(ToSave.getBytes());
			fos.flush();
			fos.close();
		}
	}

	/**
	 * Parses with the page URL as base URI so that "abs:" attributes resolve. It records the
	 * title, collects stylesheet, attachment and image URLs, rewrites those references to local
	 * names, and returns the rewritten HTML.
	 */
	private String parseHtmlForLinks(String htmlToParse, String completeUrl) {
		org.jsoup.nodes.Document document = Jsoup.parse(htmlToParse, completeUrl);
		document.outputSettings().escapeMode(Entities.EscapeMode.extended);
		if (document != null) {
			if (!document.title().isEmpty()) {
				if (document.title() != null) {
					setTitle(document.title());
				}
			}
		}
		Log.d("offline ", "Processing HTML...");
		if (getOptions().saveFrames()) {
		}
		// Stylesheet links are collected and rewritten only while fewer than two are listed, so
		// later pages keep their original stylesheet hrefs.
		if (cssToGrab != null && cssToGrab.size() < 2) {
			Elements links = document.select("link[href]");
			Log.d("offline ", "Got " + links.size() + " link elements with a href attribute");
			for (Element link : links) {
				String urlToGrab = link.attr("abs:href");
				// rel must equal "stylesheet" exactly.
				if (link.attr("rel").equals("stylesheet") && !cssToGrab.contains(urlToGrab)) {
					Log.d("offline ", "cssToParse111!! " + link.attr("abs:href"));
					cssToGrab.add(link.attr("abs:href"));
					String replacedURL = getFileName(urlToGrab);

					replacedURL = getFilePath(context, selectedtype, replacedURL);
					link.attr("href", replacedURL);
				}
			}
		}
		if (getOptions().saveOther()) {
		}
		if (getOptions().saveScripts()) {
		}
		if (getOptions().saveAttachments()) {
			Elements links = document.select("a[href]");
			Log.d("offline ", "Got " + links.size() + " Attachments Links");
			for (Element link : links) {
				// Every href is made absolute with spaces encoded as %20; hrefs containing
				// "attachment", in any case, are queued.
				String absUrl = link.attr("abs:href");
				absUrl = absUrl.replaceAll(" ", "%20");
				link.attr("href", absUrl);
				String attachmentMarker = "attachment";
				if (absUrl.toLowerCase().indexOf(attachmentMarker.toLowerCase()) != -1 && !attchmentToGrab.contains(absUrl) ) {
					addLinkToList(absUrl, attchmentToGrab);
				}
			}
		}
		if (getOptions().saveImages()) {
			Elements encImgAttributes = document.select("img");
			Elements links = document.select("img[src]");
			Log.d("offline ", "Got " + links.size() + " image elements");
			for (Element link : links) {
				String urlToGrab = link.attr("src");
				if (!urlToGrab.startsWith("http")) {
					urlToGrab = link.attr("abs:src");
				}
				// An image that is already listed keeps its original src here.
				if (!filesToGrab.contains(urlToGrab)) {
					addLinkToList(urlToGrab, filesToGrab);
					// '%' becomes "%25" so a browser decoding the src finds the stored name:
					// "a%20b.png" is saved as is and referenced as "a%2520b.png".
					String replacedURL = getDLFileName(urlToGrab).replace("%", "%25");
					link.attr("src", replacedURL);
				}
			}
		}
		if (getOptions().saveVideo()) {
		}
		if (getOptions().makeLinksAbsolute()) {
		}
		// Inline style blocks of type text/css get their url() references rewritten in place.
		Elements links = document.select("style[type=text/css]");
		Log.d("offline ", "Got " + links.size() + " embedded stylesheets, parsing CSS");
		String cssToParse = "";
		for (Element link : links) {
			cssToParse = link.data();
			Log.d("offline ", "cssToParse2222!! " + link.attr("abs:href"));
			String parsedCss = _parseCssForLinks(cssToParse, completeUrl);
			if (link.dataNodes().size() != 0)
				link.dataNodes().get(0).setWholeData(parsedCss);
		}
		String htmlToStore = document.outerHtml();
		return htmlToStore;
	}

	private String _parseCssForLinks(String cssToParse, String completeurl) {
		String patternString = "url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(cssToParse);
		Log.d("offline ", "Parsing CSS ");
		while (matcher.find()) {

			// The matcher keeps scanning the original text while cssToParse is reassigned, so
			// earlier replacements do not shift the matches.
			if (matcher.group().replaceAll(patternString, "$2").contains("/")) {
				cssToParse = cssToParse.replace(matcher.group().replaceAll(patternString, "$2"),
						getFileName(matcher.group().replaceAll(patternString, "$2")));
			}
			addLinkToList(matcher.group().replaceAll(patternString, "$2").trim(), completeurl, filesToGrab);
		}
		String importString = "@(import\\s*['\"])()([^ '\"]*)";
		// A new matcher is built on the already rewritten text for the @import pass.
		matcher = Pattern.compile(importString).matcher(cssToParse);
		matcher.reset();
		while (matcher.find()) {
			if (matcher.group().replaceAll(importString, "$3").contains("/")) {
				cssToParse = cssToParse.replace(matcher.group().replaceAll(importString, "$3"),
						getFileName(matcher.group().replaceAll(importString, "$3")));
			}
			addLinkToList(matcher.group().replaceAll(importString, "$3").trim(), completeurl, cssToGrab);
		}
		return cssToParse;
	}

	public Options getOptions() {
		return options;
	}

	/**
	 * Resolves link against completeurl with java.net.URL; inline data:image values are skipped,
	 * and malformed links are logged and dropped.
	 */
	private void addLinkToList(String link, String completeurl, List<String> list) {
		try {
			if (!link.startsWith("data:image")) {
				URL u = new URL(new URL(completeurl), link);
				String newLink = u.toString();
				if (isLinkValid(newLink) && !list.contains(newLink)) {
					list.add(newLink);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addLinkToList(String link, List<String> list) {
		if (isLinkValid(link) && !list.contains(link)) {
			list.add(link);
		}
	}

	/**
	 * Only absolute http or https strings count as downloadable.
	 */
	private boolean isLinkValid(String url) {
		return (url != null) && (url.length() != 0) && url.startsWith("http");
	}

	public String getDestinationDirectory() {
		return destinationDirectory;
	}

	/**
	 * Turns '/' in the id into '_' so the id forms a single folder name; the path comes from the
	 * database handler for selectedtype, which must be set before this call.
	 */
	public void setDestinationDirectory(String selectedBrand, String urlToDownload, String selectedid) {
		selectedid = selectedid.replace("/", "_");// Replace any '/' present in the ID
		String defaultFileLocation;
		if (selectedBrand != null) {
			String outputDirectory = CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, selectedid, context);
			defaultFileLocation = outputDirectory;
		} else {
			String outputDirectory = CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, selectedid, context);
			defaultFileLocation = outputDirectory;
		}
		destinationDirectory = defaultFileLocation;
	}

	public String getFileName(String url) {
		String filename = null;
		if (url != null) {
			filename = url.substring(url.lastIndexOf('/') + 1);
			if (filename.trim().length() == 0) {
				filename = String.valueOf(url.hashCode());
			}
			if (filename.contains("?")) {
				String exceptionalfilename	=	filename;
				filename	=	filename.substring(0,(filename.indexOf("?")));
				if(filename.equals("") && exceptionalfilename.contains("?")){
					filename	=	exceptionalfilename.substring(exceptionalfilename.lastIndexOf('=')+1);
				}
			}
			filename = fileNameReplacementPattern.matcher(filename).replaceAll("_");

		}
		return filename;
	}

	/**
	 * Same rules as getFileName, but '%' is kept so the name matches the escaped src written by
	 * parseHtmlForLinks.
	 */
	public String getDLFileName(String url) {
		String filename = null;

		if (url != null) {
			filename = url.substring(url.lastIndexOf('/') + 1);
			if (filename.trim().length() == 0) {
				filename = String.valueOf(url.hashCode());
			}
			if (filename.contains("?")) {
				String exceptionalfilename	=	filename;
				filename	=	filename.substring(0,(filename.indexOf("?")));
				if(filename.equals("") && exceptionalfilename.contains("?")){
					filename	=	exceptionalfilename.substring(exceptionalfilename.lastIndexOf('=')+1);
				}
			}
			filename = downLoadFileNameReplacementPattern.matcher(filename).replaceAll("_");
		}
		return filename;
	}

	public String getCookie() {
		return cookie;
	}

	/**
	 * Reads the stored app cookie, or an empty string, and strips a leading "Cookie: " so the
	 * value can be sent directly as the Cookie header.
	 */
	public void setCookie(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String cookie = "";
		if (prefs != null) {
			cookie = prefs.getString("app_cookie", "");
			String temp_cookie = "Cookie: ";
			if (cookie.startsWith(temp_cookie)) {
				cookie = cookie.substring(temp_cookie.length());
			}
		}
		this.cookie = cookie;
	}

	/**
	 * Existence is checked in the shared type directory, so a resource saved by any earlier page
	 * is skipped.
	 */
	private boolean isFileExist(Context context, String sbType, String fileName) {
		File fileDir = CouchbaseHandler.getInstance().getSBTypeDirectory(sbType, context);
		return new File(fileDir + "/" + fileName).exists();
	}

	/**
	 * Builds the absolute path in the type directory that rewritten img and link references point
	 * to.
	 */
	private String getFilePath(Context context, String sbType, String fileName) {
		File fileDir = CouchbaseHandler.getInstance().getSBTypeDirectory(sbType, context);
		return new File(fileDir + "/" + fileName).getAbsolutePath();
	}
}
