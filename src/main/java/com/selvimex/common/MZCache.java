/*
 * A single shared in-memory cache of service responses, keyed by a string built from a request
 * Bundle. Responses are stored as Gson JSON text, and each read parses that text again. Because of
 * this, every caller gets its own new MizeResponse, and later changes to that object never reach
 * the cache.
 */
package com.selvimex.common;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.MizeResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class will manage the cache for mize application
 */
public class MZCache {
	private HashMap<String, String> CACHE_GET = new HashMap<String, String>();

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static MZCache instance = new MZCache();

	private MZCache() {

	}

	public static MZCache getInstance() {
		return instance;
	}

	public HashMap<String, String> getCACHE_GET() {
		return CACHE_GET;
	}

	/**
	 * Null is allowed here: addToCACHE_GET makes a new map when the field is null, and
	 * getCachedResponse then returns null.
	 */
	public void setCACHE_GET(HashMap<String, String> gETCACHE) {
		CACHE_GET = gETCACHE;
	}

	public void addToCACHE_GET(Bundle reqBundle, MizeResponse cacheResponse) {
		String keyStr = getKeyFromReqBundle(reqBundle);
		if (CACHE_GET == null) {
			CACHE_GET = new HashMap<String, String>();
		}
		// A bundle missing SERVICE_URL gives a null key, which HashMap accepts, so
		// all such responses share one entry.
		CACHE_GET.put(keyStr, new Gson().toJson(cacheResponse));
	}

	/**
	 * Returns response object, if present in cache
	 */
	public MizeResponse getCachedResponse(Bundle reqBundle) {
		String keyStr = getKeyFromReqBundle(reqBundle);
		if (CACHE_GET != null) {
			if (CACHE_GET.containsKey(keyStr)) {
				return new Gson().fromJson(CACHE_GET.get(keyStr),
						MizeResponse.class);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The query parameters are sorted through a TreeMap, so the key does not depend on their
	 * order. For example, SERVICE_URL " /x " with PARAM_LIST {"b":"2","a":"1"} gives "/xa1b2".
	 */
	public String getKeyFromReqBundle(Bundle reqBundle) {
		String keyStr = null;
		// A missing URL gives a null key even when parameters are present.
		if (reqBundle.getString("SERVICE_URL") == null) {
			return null;
		} else if (reqBundle.getString("PARAM_LIST") == null) {
			return reqBundle.getString("SERVICE_URL").trim();
		} else {
			TreeMap<String, String> sortedParams = null;
			Map<String, String> queryParameters = new Gson().fromJson(
					reqBundle.getString("PARAM_LIST"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			sortedParams = new TreeMap<String, String>(queryParameters);
			StringBuffer outBuffer = new StringBuffer();
			outBuffer.append(reqBundle.getString("SERVICE_URL")
					.trim());
			for (String key : sortedParams.keySet()) {
				outBuffer.append(key.trim());
				outBuffer.append(sortedParams.get(key).trim());
			}
			keyStr = outBuffer.toString();
		}
		return keyStr;
	}
}
