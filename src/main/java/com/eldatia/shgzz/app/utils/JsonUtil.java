/*
 * Turns JSON text into fastjson objects, typed beans or lists, and reads values by path. Every
 * parse catches any exception and returns null, so callers check the result for null rather than
 * catching anything.
 */
package com.eldatia.shgzz.app.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.net.liantigou.pdu.DataPool;

/**
 * JSON helpers that answer null (or "" for a path lookup) instead of throwing on bad input.
 */
public class JsonUtil {

    /**
     * The value at a dotted path in a JSON object or JSON text, as text (objects and arrays as
     * JSON); "" when it is missing or the input does not parse.
     */
    public static <T> String getJsonData(T json, String path) {
        return DataPool.text(DataPool.find(json, path), "");
    }

    public static JSONObject toJSONObject(String json) {
        try {
            // Any exception becomes null, including text that is valid JSON but not an object.
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toJSONObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray toJSONArray(String json) {
        try {
            return JSON.parseArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toJSONArray(String json, Class<T> clazz) {
        try {
            // A failure anywhere in the array discards the whole result; no partial list is ever
            // returned.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
