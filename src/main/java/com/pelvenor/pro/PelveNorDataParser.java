/*
 * Converts between a string-keyed map and JSON object text using org.json; PelveNorData uses
 * Serialize for its string form and Deserialize to load one.
 */
package com.pelvenor.pro;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PelveNorDataParser {
    public static String Serialize(Map<String, Object> map) {
        if (map == null)
            return "";

        JSONObject jsonObj = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObj.toString();
    }

    public static Map<String, Object> Deserialize(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jobject = new JSONObject(json);
            Iterator<String> keys = jobject.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                map.put(key, jobject.get(key));
            }

        } catch (Exception e) {
            // Malformed or null input is logged, and the method returns a map rather than
            // throwing. Values keep their org.json types, so nested objects and arrays stay
            // JSONObject and JSONArray.
            MoleLog.e("PelveNorDataParser Deserialize error:" + e.toString());
        }
        return map;
    }
}
