/*
 * Opens service plan attachments, using the activity held by ServicePlanSpecs as the context for
 * every intent it starts, so that singleton must be initialised first. showInWebView sends plain
 * images and text to a local file URL and every other type through a remote document viewer URL,
 * both shown in WebviewActivity. openFile instead asks the system for any installed app that can
 * view the file.
 */
package com.selvimex.serviceplan.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.WebviewActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class ViewProjector {
    /**
     * Eagerly created; besides the viewer prefix constant it holds no state, so calls do not
     * affect each other.
     */
    private static ViewProjector ourInstance = new ViewProjector();
    private final String GOOGLE_SUPPORT_URL = "http://docs.google.com/gview?embedded=true&url=";

    private ViewProjector() {
    }

    public static ViewProjector getInstance() {
        return ourInstance;
    }

    public void showInWebView(String fileName, String generatedFileName) {

        Intent intent;
        // The route is chosen from generatedFileName, not fileName, so the stored name's extension
        // decides how the file is shown.
        String extension = FileUtils.getExtension(generatedFileName);

        // Only png, jpg, jpeg, gif and txt, in any letter case, are loaded directly; for example
        // "scan.PDF" goes through the viewer while "photo.JPG" loads the local copy.
        if (!extension.equalsIgnoreCase("png") && !extension.equalsIgnoreCase("jpg") &&
                !extension.equalsIgnoreCase("jpeg") && !extension.equalsIgnoreCase("gif") &&
                !extension.equalsIgnoreCase("txt")) {
            // The attachment URL carries both names, and the whole URL is then appended to the
            // viewer prefix so the viewer fetches the file remotely.
            String url = "https://files.example/attachment/file?generatedFileName=" +
                    generatedFileName + "&fileName=" + fileName;
            url = GOOGLE_SUPPORT_URL + url;
            intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance()
                    .getActivityInstance(), WebviewActivity.class);
            intent.putExtra("url", url);
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
                    .startActivity(intent);
        } else {
            // Expects the file to be already saved under the app's internal files directory with
            // its generated name.
            String url = "file:///" + ServicePlanSpecs.getServicePlanSpecsInstance()
                    .getActivityInstance().getFilesDir().getPath().toString() + "/" +
                    generatedFileName;
            intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance()
                    .getActivityInstance(), WebviewActivity.class);
            intent.putExtra("url", url);
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
                    .startActivity(intent);
        }
    }

    /**
     * Builds the path inside the internal files directory; if nothing exists there, an empty file
     * is created so a Uri can still be formed and passed on.
     */
    public void openFile(String file_name) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        String path = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
                .getFilesDir()
                .getPath().toString() + "/" + file_name;
        File file = null;
        // Failures to create the file are only logged; file is still set, so the code below runs
        // either way.
        try {
            file = new File(path);
            if (!file.exists())
                file.createNewFile();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // "report.pdf" gives extension "pdf" and type "application/pdf". An unknown extension
        // falls back to "*/*".
        if (extension.equalsIgnoreCase("") || mimetype == null) {
            // if there is no extension or there is no definite mimetype, still try to open
            // the file
            intent.setDataAndType(Uri.fromFile(file), "*/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimetype);
        }
        // custom message for the intent
        try {
            // The chooser lets the user pick an app each time; if no app can handle the intent the
            // exception is only logged.
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().startActivity
                    (Intent.createChooser(intent, "Choose an Application:"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
