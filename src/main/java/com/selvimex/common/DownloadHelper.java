package com.selvimex.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the bytes of downloaded attachment images by URL or file name, so that a screen shows an
 * image it already fetched without downloading it again.
 */
public class DownloadHelper {
    private static DownloadHelper instance;

    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public Map<String, byte[]> getmMapImages() {
        return mMapImages;
    }

    public void setmMapImages(Map<String, byte[]> mMapImages) {
        this.mMapImages = mMapImages != null ? mMapImages : new HashMap<String, byte[]>();
    }
}
