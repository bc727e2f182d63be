package com.selvimex.productinformation.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares the downloaded attachment bytes (file name to content) of the product information
 * screens between the download and the opening of the files. It is kept apart from the support
 * screens' helper, since its reader opens every entry the map holds. The map starts empty and is
 * replaced whole by setmMapImages.
 */
public class DownloadImageHelper {

	private static DownloadImageHelper instance;

	private Map<String, byte[]> mMapImages = new LinkedHashMap<String, byte[]>();

	private DownloadImageHelper() {
	}

	public static synchronized DownloadImageHelper getInstance() {
		if (instance == null) {
			instance = new DownloadImageHelper();
		}
		return instance;
	}

	public Map<String, byte[]> getmMapImages() {
		return mMapImages;
	}

	public void setmMapImages(Map<String, byte[]> mMapImages) {
		this.mMapImages = mMapImages;
	}
}
