package com.selvimex.androidutils.genericform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;

import java.io.File;

/**
 * The host of the generic (feedback) form. It is not started itself: the screen that shows the
 * form creates one and hands it its own activity with {@link #setActivity(Activity)}; from then
 * on it stands for that activity (resources, files, services, starting screens) and holds the
 * state the form widgets share: the form, its metadata and validation messages, the N/A flags
 * and the attachment settings.
 */
public class VOCMainActivity extends Activity {

    private static VOCMainActivity instance;

    /** "group_child" index of the section whose attachment is being added. */
    public static String current_section;
    /** The user agreed to transfer attachments over cellular data. */
    public static boolean isDownloadOKWithCellular = false;
    /** Show a progress bar while an attachment loads. */
    public static boolean isProgressRequiredForAttachment = true;

    /** "true" when the form asks one question at a time (from the branding). */
    public String isSingleQuestion = "false";

    private Activity activity;
    private InspectionForm inspectionForm;
    private Meta metaData;
    private ValidateResponse validationResponse;
    private boolean naFlag;
    private boolean parentNAFlag;

    public VOCMainActivity() {
        instance = this;
    }

    public static synchronized VOCMainActivity getInstance() {
        if (instance == null) {
            instance = new VOCMainActivity();
        }
        return instance;
    }

    public static VOCMainActivity getMainActivityInstance() {
        return getInstance();
    }

    /** Binds this host to the activity that shows the form. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (getBaseContext() == null && activity != null) {
            attachBaseContext(activity);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object getSystemService(String name) {
        return activity != null ? activity.getSystemService(name) : super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        return activity != null ? activity.getTheme() : super.getTheme();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(activity != null ? activity : this);
    }

    @Override
    public void startActivity(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public boolean isFinishing() {
        return activity == null || activity.isFinishing();
    }

    /** A saved preference of the signed-in user, e.g. "TYPECODE". */
    public String getPreference(String key) {
        return CommonUtilities.getInstance().getPreference(activity != null ? activity : this, key);
    }

    public InspectionForm getInspectionForm() {
        return inspectionForm;
    }

    public void setInspectionForm(InspectionForm inspectionForm) {
        this.inspectionForm = inspectionForm;
    }

    public Meta getMetaData() {
        return metaData;
    }

    public void setMetaData(Meta metaData) {
        this.metaData = metaData;
    }

    public ValidateResponse getValidationResponse() {
        return validationResponse;
    }

    public void setValidationResponse(ValidateResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

    /** The current section is marked not applicable. */
    public boolean getNAFlag() {
        return naFlag;
    }

    public void setNAFlag(boolean naFlag) {
        this.naFlag = naFlag;
    }

    /** The section group of the current section is marked not applicable. */
    public boolean getParentNAFlag() {
        return parentNAFlag;
    }

    public void setParentNAFlag(boolean parentNAFlag) {
        this.parentNAFlag = parentNAFlag;
    }

    /** An attachment image saved in the app's files folder, or null. */
    public Bitmap getOfflineImages(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(getFilesDir(), fileName);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * The power of two by which to shrink an image of the size in options so that it still covers
     * reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
