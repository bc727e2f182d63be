package com.selvimex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.selvimex.androidutils.networkconnection.ConnectionManager;

/**
 * Small helpers of the inspection app: message dialogs and toasts, the network check and its
 * error message, free storage, and dp to pixel conversion.
 */
public class MizeUtil {

    /** Implemented by an activity whose fragments ask it to switch to another tab. */
    public interface NavigateToTabFragmentListener {
    }

    private MizeUtil() {
    }

    /** A dialog with the message and an OK button. */
    public static void showDialog(Activity activity, String message) {
        showDialog(activity, null, message);
    }

    public static void showDialog(Activity activity, int messageResId) {
        if (activity != null) {
            showDialog(activity, null, activity.getString(messageResId));
        }
    }

    /** A dialog with a title, the message and an OK button. */
    public static void showDialog(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static void showDialog(Activity activity, int titleResId, int messageResId) {
        if (activity != null) {
            showDialog(activity, activity.getString(titleResId), activity.getString(messageResId));
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int messageResId) {
        if (context != null) {
            Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean connectionAvailable(Context context) {
        return ConnectionManager.getInstance().isInternetAvailable(context);
    }

    /** Tells the user that the action needs a network connection. */
    public static void displayNetworkError(Activity activity) {
        showDialog(activity, "No internet connection",
                "This action needs a network connection. Please connect and try again.");
    }

    /** Free bytes of the internal storage that holds the app's data. */
    public static long calucluateStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isNotNull(String value) {
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    /** Density-independent pixels to pixels of this screen. */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
