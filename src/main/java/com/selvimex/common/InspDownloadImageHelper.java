package com.selvimex.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the bytes of the inspection attachments downloaded, by file name, so that a screen shows an
 * image it already fetched without downloading it again.
 */
public class InspDownloadImageHelper {
    private static InspDownloadImageHelper instance;

    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

    public static synchronized InspDownloadImageHelper getInstance() {
        if (instance == null) {
            instance = new InspDownloadImageHelper();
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
