package com.selvimex.components.printer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Sends a document (e.g. a generated PDF) to a printing app: the system chooser lists every app
 * that can print or open the file.
 */
public class PrinterHandler {
    private static PrinterHandler instance;

    public static synchronized PrinterHandler getInstance() {
        if (instance == null) {
            instance = new PrinterHandler();
        }
        return instance;
    }

    public void launchPrinterScreen(Activity activity, Uri documentUri, String mimeType, String title) {
        if (activity == null || documentUri == null) {
            return;
        }
        Intent printIntent = new Intent(Intent.ACTION_SEND);
        printIntent.setType(mimeType != null ? mimeType : "application/pdf");
        printIntent.putExtra(Intent.EXTRA_STREAM, documentUri);
        if (title != null) {
            printIntent.putExtra(Intent.EXTRA_TITLE, title);
            printIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        printIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(printIntent, title != null ? title : "Print"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app available to print this document", Toast.LENGTH_SHORT).show();
        }
    }
}
