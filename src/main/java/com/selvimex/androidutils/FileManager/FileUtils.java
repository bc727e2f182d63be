package com.selvimex.androidutils.FileManager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for attachments: names, extensions (without the dot, e.g. "jpg"), sizes, paths
 * of content URIs, files for new photos, and removing downloaded folders.
 */
public class FileUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public FileUtils() {
    }

    /** The extension of a file name, path or URL, without the dot; "" when it has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        String clean = name;
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        int slash = clean.lastIndexOf('/');
        int dot = clean.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == clean.length() - 1) {
            return "";
        }
        return clean.substring(dot + 1);
    }

    public static String getFileExtension(String name) {
        return getExtension(name);
    }

    public static String getFileExtension(Context context, String path) {
        return getExtension(path);
    }

    /**
     * The extension of the content behind a URI: from its display name, else from its MIME type.
     */
    public static String getFileExtension(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String extension = getExtension(getDisplayName(context, uri));
        if (extension.isEmpty() && context != null) {
            String mimeType = context.getContentResolver().getType(uri);
            if (mimeType != null) {
                String fromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (fromMime != null) {
                    extension = fromMime;
                }
            }
        }
        return extension;
    }

    /** The last part of a path or URL. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** A file's name without its extension: the attachment screens add the uploaded file's own. */
    public static String getAttachmentName(String path) {
        return org.apache.commons.io.FilenameUtils.removeExtension(getFileName(path));
    }

    public static String getAttachmentName(Context context, Uri uri) {
        return org.apache.commons.io.FilenameUtils.removeExtension(getDisplayName(context, uri));
    }

    /** The display name of the content behind a URI. */
    private static String getDisplayName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return getFileName(uri.getPath());
    }

    /**
     * A file system path for a URI: the path of a file URI, else the data column of a content URI,
     * else a copy of the content in the app's cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // No data column: copy the content below.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = copyToCache(context, uri);
        return copy != null ? copy.getAbsolutePath() : null;
    }

    /** The file behind a URI (a copy in the cache folder for content that is not a file). */
    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path != null ? new File(path) : null;
    }

    /**
     * The file of that name in the app's files folder (where attachments are downloaded), or the
     * file at that path; null when it does not exist.
     */
    public static File getFile(Context context, String name) {
        if (name == null) {
            return null;
        }
        File file = context != null ? new File(context.getFilesDir(), name) : null;
        if (file != null && file.exists()) {
            return file;
        }
        File asPath = new File(name);
        return asPath.exists() ? asPath : null;
    }

    public static Uri getUri(File file) {
        return file != null ? Uri.fromFile(file) : null;
    }

    /** The size in bytes of the content behind a URI; 0 when unknown. */
    public static long getFileSize(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // Not a content URI with a size column: fall back to the file.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String path = uri.getPath();
        return path != null ? new File(path).length() : 0;
    }

    /** A byte count in the unit "KB", "MB" or "GB" (anything else: bytes). */
    public static float getFileSize(long bytes, String unit) {
        if (unit == null) {
            return bytes;
        }
        switch (unit.toUpperCase(Locale.US)) {
            case "KB":
                return bytes / 1024f;
            case "MB":
                return bytes / (1024f * 1024f);
            case "GB":
                return bytes / (1024f * 1024f * 1024f);
            default:
                return bytes;
        }
    }

    public static float getFileSize(byte[] bytes, String unit) {
        return getFileSize(bytes == null ? 0L : bytes.length, unit);
    }

    /** The total size in bytes of the files under a folder. */
    public static long getDirectorySize(String path) {
        return path == null ? 0 : getDirectorySize(new File(path));
    }

    private static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirectorySize(f);
            }
        }
        return size;
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] getBytesFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A new, empty JPEG file for a photo, named by the time, in the app's pictures folder. */
    public static File createImageFile(Context context) {
        String name = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpeg";
        File dir = context != null ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        return createFile(dir, name);
    }

    /**
     * The file of that name in the public pictures folder (the folder made), where the camera writes a new
     * photo: it exists only once a photo is taken, as the attachment fetch reads it.
     */
    public static File createImageFile(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    private static File createFile(File dir, String name) {
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static int getRandomNumber() {
        return 100000 + RANDOM.nextInt(900000);
    }

    /** Random lower-case letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes a folder with everything under it. */
    public static void deleteRawFolder(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRawFolder(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    private static File copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "attachment_" + getRandomString(8);
        }
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
