/*
 * Holds one process-wide, lazily created map of string maps; getInstance is synchronized, while
 * getCache returns the live map and setCache replaces it wholesale.
 */
package com.calrivo.sdk.helpers;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache {
    private static ConfigCache instance;
    private Map<String, Map<String, String>> cache;

    private ConfigCache() {
        this.cache = new HashMap<String, Map<String, String>>();
    }

    public static synchronized ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    public Map<String, Map<String, String>> getCache() {
        return cache;
    }

    public void setCache(Map<String, Map<String, String>> cache) {
        this.cache = cache;
    }
}
