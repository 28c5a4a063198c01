package com.calrivo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrivo.sdk.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PreferenceUtils {
    public static String PREFS_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static Object getDefaultPref(Context context, String str, Object obj) {
        return getPrefInFile(context, PREFS_NAME, str, obj);
    }

    public static void putDefaultPref(Context context, String str, Object obj) {
        putPrefInFile(context, PREFS_NAME, str, obj);
    }

    public static Map<String, ?> getAllPrefs(Context context, String str) {
        return context.getSharedPreferences(str, 0).getAll();
    }

    public static void removeDefaultPref(Context context, String str) {
        removePrefInFile(context, PREFS_NAME, str);
    }

    public static Object getPrefInFile(Context context, String str, String str2, Object obj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(str, 0);
        if (obj instanceof String) {
            return sharedPreferences.getString(str2, (String) obj);
        }
        if (obj instanceof Integer) {
            return sharedPreferences.getInt(str2, (Integer) obj);
        }
        if (obj instanceof Boolean) {
            return sharedPreferences.getBoolean(str2, (Boolean) obj);
        }
        if (obj instanceof Float) {
            return sharedPreferences.getFloat(str2, (Float) obj);
        }
        if (obj instanceof Long) {
            return sharedPreferences.getLong(str2, (Long) obj);
        }
        return null;
    }

    public static void putPrefInFile(Context context, String str, String str2, Object obj) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        if (obj != null) {
            if (obj instanceof String) {
                edit.putString(str2, (String) obj);
            } else if (obj instanceof Integer) {
                edit.putInt(str2, (Integer) obj);
            } else if (obj instanceof Boolean) {
                edit.putBoolean(str2, (Boolean) obj);
            } else if (obj instanceof Float) {
                edit.putFloat(str2, (Float) obj);
            } else if (obj instanceof Long) {
                edit.putLong(str2, (Long) obj);
            } else {
                edit.putString(str2, obj.toString());
            }
        }
        EditorCommitter.save(edit);
    }

    public static void clearDefaultPrefs(Context context) {
        clearPrefs(context, PREFS_NAME);
    }

    public static void clearPrefs(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.clear();
        EditorCommitter.save(edit);
    }

    public static boolean hasPrefInFile(Context context, String str, String str2) {
        return context.getSharedPreferences(str, 0).contains(str2);
    }

    public static void removePrefInFile(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.remove(str2);
        EditorCommitter.save(edit);
    }

    public static boolean hasDefaultPref(Context context, String str) {
        return hasPrefInFile(context, PREFS_NAME, str);
    }

    public static Map<String, ?> getAllDefaultPrefs(Context context) {
        return getAllPrefs(context, PREFS_NAME);
    }

    // Saves through a reflectively looked-up editor method, falling back to commit() when it is unavailable or fails.
    private static class EditorCommitter {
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
            editor.commit();
        }
    }
}
