/*
 * Converts between Java objects, Gson trees, org.json JSONObject values and JSON text using one
 * shared Gson instance. Typed collection parsing builds a Guava TypeToken and substitutes the
 * element class for the type variable, so Gson sees the concrete generic type.
 */
package com.calrivo.sdk.utils;

import com.google.common.reflect.TypeParameter;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON操作工具类
 */
public class JsonUtils {
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    // 转成json
    public static String toJson(Object object) {
        return gson != null ? gson.toJson(object) : null;
    }

    public static JSONObject mapToJsonObject(Map<String, Map<String, String>> source) {
        return objectToJsonObject(source);
    }

    /**
     * The text must be a JSON array; each element is converted to clazz with a fresh Gson and
     * added in order. Any other JSON shape throws from getAsJsonArray.
     */
    public <T> List<T> parseJsonArray(String json, Class<T> clazz){
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        JsonArray Jarray = parser.parse(json).getAsJsonArray();
        for(JsonElement obj : Jarray){
            T cse = gson.fromJson(obj, clazz);
            list.add(cse);
        }

        return list;
    }

    /**
     * 将Object转成JSONObject
     * @param object
     * @return
     */
    private static JSONObject objectToJsonObject(Object object) {
        // The object is serialized by Gson, parsed again as a Gson JsonObject, then rebuilt from
        // that text as an org.json JSONObject. A null input or any failure, such as an object that
        // serializes to an array or primitive, yields an empty JSONObject instead of throwing.
        JSONObject jsonObject = null;
        try {
            if (object != null) {
                JsonObject jsonObject1 = JsonParser.parseString(gson.toJson(object)).getAsJsonObject();
                // 将JsonObject转换为字符串，然后构造JSONObject
                jsonObject = new JSONObject(jsonObject1.toString());
            } else {
                jsonObject = new JSONObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Map<String, String>对象 转成 json
     *
     * @param map
     * @return
     */
    public static JSONObject stringMapToJson(Map<String, String> map){
        JSONObject jsonObject = null;
        try {
            // A null or empty map goes straight to an empty JSONObject; other maps take the same
            // Gson-to-org.json route as objectToJsonObject.
            if (map != null && map.size() > 0) {
                JsonObject jsonObject1 = JsonParser.parseString(gson.toJson(map)).getAsJsonObject();
                jsonObject = new JSONObject(jsonObject1.toString());
            } else {
                jsonObject = new JSONObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    // 转成list
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // The anonymous subclass keeps List<T> available at runtime, and where then replaces T
        // with cls, so Item.class gives List<Item>.
        TypeToken<List<T>> token = new TypeToken<List<T>>(){};
        // 用元素类型替换类型参数，使元素被解析为 cls 而非通用 Map
        Type type = cls != null ? token.where(new TypeParameter<T>(){}, cls).getType() : token.getType();
        return gson != null ? gson.fromJson(json, type) : null;
    }

    public static <T> Map<String, T> fromJsonMap(String json, Class<T> cls) {
        // Uses the same substitution as fromJsonList to produce Map<String, cls>; with
        // Integer.class, {"a":1} parses to a map from "a" to 1.
        TypeToken<Map<String, T>> token = new TypeToken<Map<String, T>>(){};
        Type type = cls != null ? token.where(new TypeParameter<T>(){}, cls).getType() : token.getType();
        return gson != null ? gson.fromJson(json, type) : null;
    }

    // 转成bean
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson != null ? gson.fromJson(json, cls) : null;
    }

    public static <T> List<Map<String, T>> fromJsonNestedList(String json, Class<T> cls) {
        // Substitutes cls into List<Map<String, T>>, so an array of JSON objects becomes a list of
        // maps whose values are cls instances.
        TypeToken<List<Map<String, T>>> token = new TypeToken<List<Map<String, T>>>(){};
        Type type = cls != null ? token.where(new TypeParameter<T>(){}, cls).getType() : token.getType();
        return gson != null ? gson.fromJson(json, type) : null;
    }
}
