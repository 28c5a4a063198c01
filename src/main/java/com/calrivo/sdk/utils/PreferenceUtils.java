/*
 * Wraps SharedPreferences with typed get, put, remove and clear helpers for any named file, always
 * opened in private mode. The default-file shortcuts read PREFS_NAME at each call. Reads choose
 * the typed getter from the runtime type of the default value. Writes choose the typed putter from
 * the value's type and fall back to storing toString(). Each write ends in EditorCommitter.save.
 */
package com.calrivo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrivo.sdk.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PreferenceUtils {
    /**
     * Public and not final, so the default file used by every shortcut can be changed at runtime.
     */
    public static String PREFS_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static Object getDefaultPref(Context context, String key, Object defaultValue) {
        return getPrefInFile(context, PREFS_NAME, key, defaultValue);
    }

    public static void putDefaultPref(Context context, String key, Object value) {
        putPrefInFile(context, PREFS_NAME, key, value);
    }

    public static Map<String, ?> getAllPrefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    public static void removeDefaultPref(Context context, String key) {
        removePrefInFile(context, PREFS_NAME, key);
    }

    /**
     * A null default, or one of any other type such as Double, returns null. If the stored value
     * has a different type than the default, SharedPreferences throws ClassCastException.
     */
    public static Object getPrefInFile(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static void putPrefInFile(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A null value writes nothing, but the empty edit is still saved.
        if (value != null) {
            if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            } else {
                // Other types are stored as text. For example, a Double 2.5 is saved as the string
                // "2.5" and can only be read back with a String default.
                edit.putString(key, value.toString());
            }
        }
        EditorCommitter.save(edit);
    }

    public static void clearDefaultPrefs(Context context) {
        clearPrefs(context, PREFS_NAME);
    }

    public static void clearPrefs(Context context, String fileName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.clear();
        EditorCommitter.save(edit);
    }

    public static boolean hasPrefInFile(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }

    public static void removePrefInFile(Context context, String fileName, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        EditorCommitter.save(edit);
    }

    public static boolean hasDefaultPref(Context context, String key) {
        return hasPrefInFile(context, PREFS_NAME, key);
    }

    public static Map<String, ?> getAllDefaultPrefs(Context context) {
        return getAllPrefs(context, PREFS_NAME);
    }

    // Saves through a reflectively looked-up editor method, falling back to commit() when it is unavailable or fails.
    private static class EditorCommitter {
        /**
         * Looked up once, when EditorCommitter is first used, and shared by every save after that.
         */
        private static final Method reflectedMethod = findReflectedMethod();

        private static Method findReflectedMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void save(SharedPreferences.Editor editor) {
            try {
                Method method = reflectedMethod;
                if (method != null) {
                    method.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused) {
            }
            // Reached when the method was not found or when invoking it threw one of the caught
            // exceptions; other runtime exceptions propagate to the caller.
            editor.commit();
        }
    }
}
