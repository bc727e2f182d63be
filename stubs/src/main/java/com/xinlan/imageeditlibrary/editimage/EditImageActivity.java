// Stand-in for the image edit library (com.xinlan.imageeditlibrary), not the real library: the editor
// keeps the image as it is, writes it to the output path and returns it.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    public static void start(Context context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(FILE_PATH);
        String output = getIntent().getStringExtra(EXTRA_OUTPUT);
        Intent result = new Intent();
        result.putExtra(FILE_PATH, source);
        result.putExtra(EXTRA_OUTPUT, output);
        result.putExtra(IMAGE_IS_EDIT, false);
        try {
            copy(source, output);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private void copy(String source, String output) throws IOException {
        if (source == null || output == null || source.equals(output)) {
            return;
        }
        try (InputStream in = open(source); OutputStream out = new FileOutputStream(toFile(output))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private InputStream open(String pathOrUri) throws IOException {
        if (pathOrUri.startsWith("content:")) {
            return getContentResolver().openInputStream(Uri.parse(pathOrUri));
        }
        return new FileInputStream(toFile(pathOrUri));
    }

    private static File toFile(String pathOrUri) {
        return pathOrUri.startsWith("file:") ? new File(Uri.parse(pathOrUri).getPath()) : new File(pathOrUri);
    }
}
