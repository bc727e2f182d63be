/*
 * Opens attachments for the user from the activity held by RegistrationSpecs, through one shared
 * instance. showInWebView hands a URL to WebviewActivity: image and text files are loaded straight
 * from the app's files directory, and any other type is loaded from a remote attachment address
 * wrapped in an embedded online document viewer. openFile instead makes sure the file exists
 * locally and lets the user pick an outside app to view it through the app's FileProvider.
 */
package com.selvimex.registration.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.WebviewActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class ViewProjector {
    private static ViewProjector ourInstance = new ViewProjector();
    /**
     * Prefix of the embedded viewer; the full remote address is appended after URL encoding.
     */
    private final String GOOGLE_SUPPORT_URL = "https://docs.google.com/gview?embedded=true&url=";

    private ViewProjector() {
    }

    public static ViewProjector getInstance() {
        return ourInstance;
    }

    public void showInWebView(String fileName, String generatedFileName) {
        String filePath;
        String supportURL;
        String fileExtension = FileUtils.getExtension(generatedFileName);
        // The type is judged by the generated name's extension, ignoring case, so "scan.JPG" takes
        // the local branch while "scan.pdf" goes to the remote viewer.
        if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")
                || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("txt") ) {

            filePath = "file:///" + RegistrationSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() + "/"
                    + generatedFileName;
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), WebviewActivity.class);
            intent.putExtra("url", filePath);
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
        } else {
            // Both the generated and the display name go into the query; the whole address is
            // encoded at the next step so its own query separators stay inside the viewer's url
            // parameter.
            filePath = "https://files.example/attachment/file?generatedFileName="+ generatedFileName+"&fileName="+fileName;
            supportURL = GOOGLE_SUPPORT_URL + Uri.encode(filePath);
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), WebviewActivity.class);
            intent.putExtra("url", supportURL);
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
        }
    }
    
    public void openFile(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String filePath = RegistrationSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() + "/"+ fileName;
        File file = null;
        try {
            file = new File(filePath);
            // A missing file is created empty, so the FileProvider URI below points at a real file
            // even when nothing was downloaded.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extension is read from the file URI, so a name with no dot yields "" and falls back
        // to the generic "text/*" type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The viewer gets a content URI of the app's file provider, with leave to read it.
        Uri contentUri = FileProvider.getUriForFile(RegistrationSpecs.getInstance().getActivityInstance(),
                RegistrationSpecs.getInstance().getActivityInstance().getPackageName() + ".provider", file);
        // The read grant covers the content URI above, whose authority, the package name plus
        // ".provider", must match the FileProvider declared for the app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (extension.equalsIgnoreCase("") || mimetype == null) {
            // if there is no extension or there is no definite mimetype, still try to open the file
            intent.setDataAndType(contentUri, "text/*");
        } else {
            intent.setDataAndType(contentUri, mimetype);
        }

        // When no app can handle the type the exception is only logged and nothing opens.
        try {
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(Intent.createChooser(intent, "Choose an Application:"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }


}
