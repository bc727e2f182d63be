/*
 * Opens attachments kept in the app's private files directory or on the attachment server.
 * showInWebView picks by the generated name's extension between a local file URL and a Google Docs
 * viewer URL, and hands either one to a web view activity. openFile builds a FileProvider content
 * URI for a file under the files directory and grants access to it to the apps that can view it.
 * It then picks a MIME type and either opens a URL stored inside a text file or shows an app
 * chooser.
 */
package com.selvimex.androidutils.attachments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.webview.WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ViewProjector {
    private static ViewProjector ourInstance = new ViewProjector();


    private ViewProjector() {
    }

    public static ViewProjector getInstance() {
        return ourInstance;
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the last dot
     * is at index 0: "a.tar.gz" gives "gz", ".hidden" gives "" and "readme" gives "".
     */
    public static String getFileExtension(String name) {
        String ext = "";
        if ((name.lastIndexOf(".") != -1) && (name.lastIndexOf(".") != 0)) {
            ext = name.substring(name.lastIndexOf(".") + 1);
        }
        return ext;
    }

    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Canonical paths resolve ".." and symlinks before the prefix test, and the added
            // separator keeps a sibling such as "files2" from matching "files"; the base directory
            // itself does not count as inside.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private final String GOOGLE_SUPPORT_URL = "http://docs.google.com/gview?embedded=true&url=";

    public void showInWebView(String filename, String generatedName, Activity activity) {
        String extension = FileUtils.getExtension(generatedName);
        String url = "";
        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("txt")) {
            // local files are shown directly
            url = "file:///" + activity.getFilesDir().getPath().toString() + "/" + generatedName;
            Intent intent_view_pdf = new Intent(activity, WebviewActivity.class).putExtra("url", url);
            activity.startActivity(intent_view_pdf);
        } else {
            // other documents are rendered through the Google Docs viewer
            url = "https://attachments.example/attachment/file?generatedFileName=" + generatedName + "&fileName" + "=" + filename;
            // The whole attachment URL is encoded so that its own "?", "&" and "=" stay inside the
            // viewer's url parameter instead of becoming viewer parameters.
            String googleSupportUrl = GOOGLE_SUPPORT_URL + Uri.encode(url);
            Intent intent_view_pdf = new Intent(activity, WebviewActivity.class).putExtra("url", googleSupportUrl);
            activity.startActivity(intent_view_pdf);

        }
    }

    public void openFile(String fname, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = null;
        try {
            file = new File(activity.getFilesDir(), fname);
            // A name such as "../x" resolves outside the files directory, so the call returns
            // without opening anything.
            if (!isInsideDirectory(activity.getFilesDir(), file)) {
                return;
            }

            // A missing file is created empty so FileProvider has a file to point at; creation
            // errors are only logged, and the method carries on.
            if (!file.exists())
                file.createNewFile();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String extension1 = org.apache.commons.io.FilenameUtils.getExtension(fname);
        String mime1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension1);


        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);


        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resInfoList = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Every package that answers a view intent gets read and write access to the URI, since
        // the chooser may hand it to any of them.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (mime1 == null && extension1 != null && (extension1.equalsIgnoreCase("mov") || extension1.equalsIgnoreCase(".mov"))) {
            mime1 = "video/quicktime";
        }
        // Files with no extension, with an unmapped extension, or with any extension containing
        // "log" are opened as plain text.
        if (extension1.equalsIgnoreCase("") || mime1 == null || extension1.contains("log")) {
            // if there is no extension or there is no definite mapping
            intent.setDataAndType(contentUri, "text/plain");

        } else {
            intent.setDataAndType(contentUri, mime1);

        }

        try {

            String extension = getFileExtension(fname);
            if (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("log")) {
                StringBuilder text = new StringBuilder();
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(file));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                    // text files starting with "CLOUD" hold a URL to open in the web view
                    if (text.toString().startsWith("CLOUD")) {
                        System.out.println("kim Open file in webview " + text.toString());
                        System.out.println("kim URL " + text.toString().substring(6));
                        Intent intent_url = new Intent(activity, WebViewActivity.class);
                        intent_url.putExtra("ACCESS_URL", text.toString().substring(6).trim());
                        intent_url.putExtra("WEBVIEW_TITLE", "");

                        activity.startActivity(intent_url);
                    } else {
                        activity.startActivity(Intent.createChooser(intent, "Choose an Application:"));
                    }
                } catch (IOException e) {
                    System.out.println("kim Open file in webview " + e.toString());
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            } else {
                activity.startActivity(Intent.createChooser(intent, "Choose an Application:"));
            }

        } catch (ActivityNotFoundException e) {
            // If no app can handle the intent, the exception is only logged and the user sees
            // nothing.
            e.printStackTrace();
        }
    }
}
