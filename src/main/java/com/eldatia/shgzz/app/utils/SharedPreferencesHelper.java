/*
 * Wraps one private preferences file for typed reads and writes, "share_data" unless a name is
 * given. put picks the editor method from the value's class and saves with apply.
 * getSharedPreference picks the getter from the default's class, so a value must be read with a
 * default of the type it was stored as.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values by their runtime type and reads them back by the default value's type.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "share_data";

    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context) {
        this(context, FILE_NAME);
    }

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Long, Boolean and Float keep their type; anything else is stored as its
     * toString(), and null removes the key.
     */
    public void put(String key, Object object) {
        // A new editor on each call, so each put is its own separate write.
        SharedPreferences.Editor editor = sp.edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // e.g. a Double 1.5 is stored as the string "1.5" and must be read back with a String
            // default.
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after put already sees the new value.
        editor.apply();
    }

    /**
     * Returns the stored value read with the default's type, or the default when the key is
     * missing; a String default is used for any other type. A key stored under another type
     * throws ClassCastException.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else {
            // A null default also lands here and reads as a String, giving null when the key is
            // missing.
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
    }
}
