/*
 * Drives the one status notification of a foreground download Service through a save's lifecycle.
 * The constructor gets the NotificationManager and, on API 26 and later, registers a
 * high-importance channel. notifySaveStarted puts the service in the foreground with an
 * indeterminate bar, updateProgress and updateText repost the current builder, and notifyFinished,
 * notifyFailure or stopNotification replace it with a final notification that can be dismissed.
 * Every post uses NOTIFICATION_ID, so each call overwrites the previous notification instead of
 * adding another. updateProgress and updateText edit the builder in place, so they keep whatever
 * the most recent rebuilding call set.
 */
package com.selvimex.androidutils.offline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.selvimex.androidutils.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    private Service context;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    /**
     * Id passed to every notify and startForeground call; the constructor replaces -1 with the
     * caller's value.
     */
    private int NOTIFICATION_ID = -1;
    /**
     * Same channel id for the channel made in the constructor and for every builder rebuilt on API
     * 26+.
     */
    private String CHANNEL_ID = "channel_01";
    Bitmap notificationIcon;
    private boolean hasCancelAllAction = false;

    public NotificationHelper(DownloadService context, String url, int notification_Id) {

        this.context = context;
        this.NOTIFICATION_ID = notification_Id;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        System.out.println("Notification object creating...NOTIFICATION_ID " + NOTIFICATION_ID);

        // Notification channels exist only from API 26 (O); older builders take no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, context.getResources().getString(R.string.app_name), importance);

            notificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(context, CHANNEL_ID)
                    .setChannelId(CHANNEL_ID);
        } else
            builder = new Notification.Builder(context);

    }


    /**
     * Downloads and decodes an image over HTTP; returns null when an IOException occurs and also
     * when decodeStream cannot decode the bytes.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();

            System.out.println("geting ICON----...");
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A fresh builder keeps a finished or failed run's settings out of the new notification;
     * setProgress(0, 1, true) is indeterminate, so max and progress are ignored.
     */
    public void notifySaveStarted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setTicker("Saving page...")
                .setContentTitle("Saving page...")
                .setContentText("Save in progress")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(0, 1, true)
                .setOnlyAlertOnce(true)
                .setOngoing(true);

        // Ties the notification to the service's foreground state, so it stays shown until
        // stopForeground is called.
        context.startForeground(NOTIFICATION_ID, builder.build());

    }


    public void updateProgress(int progress, int max, boolean infinite) {
        // The builder takes max first, so updateProgress(30, 100, false) shows a bar 30 out of 100
        // full.
        builder.setProgress(max, progress, infinite);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateText(String newTitle, String newContentText, int saveQueueSize) {
        if (newTitle != null)
            builder.setContentTitle(newTitle);

        if (newContentText != null)
            builder.setContentText(newContentText);

        // Attaches the queue size as the notification's number.
        builder.setNumber(saveQueueSize);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    public void notifyFinished(String pageTitle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // setProgress(0, 0, false) removes the bar left over from the save.
        builder.setTicker("Save completed: " + pageTitle)
                .setContentTitle("Download Finished")
                .setContentText(pageTitle)
                .setSmallIcon(R.drawable.save)
                .setProgress(0, 0, false)
                .setOnlyAlertOnce(false)
                .setOngoing(false);

        Drawable myDrawable = context.getResources().getDrawable(R.drawable.save);
        // The cast works only while R.drawable.save resolves to a BitmapDrawable; any other
        // drawable type would throw ClassCastException.
        Bitmap anImage = ((BitmapDrawable) myDrawable).getBitmap();

        builder.setLargeIcon(anImage);

        // stopForeground(true) removes the foreground notification first; the notify after it
        // reposts under the same id as an ordinary one. In the reverse order, the removal would
        // delete the completion notice.
        context.stopForeground(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void notifyFailure(String message) {
        Log.w("NotificationHandler", "notifyFailure called");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setTicker("Error, page not saved: " + message)
                .setContentTitle("Error, while downloading web page")
                .setContentText(message)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(android.R.drawable.stat_sys_warning);

        // Passing false leaves the notification showing while the service leaves the foreground;
        // the notify then replaces its content with the error.
        context.stopForeground(false);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void stopNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setTicker("Not saved")
                .setContentTitle("Download stopped")
                .setContentText("User Cancelled Downloading..")
                .setSmallIcon(R.drawable.save)
                .setProgress(0, 0, false)
                .setOnlyAlertOnce(false)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setOngoing(false);

        // Same order as notifyFinished: remove the foreground notification, then post the stopped
        // notice under the same id.
        context.stopForeground(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}
