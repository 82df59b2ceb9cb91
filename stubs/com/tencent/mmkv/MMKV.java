package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent's MMKV key-value store: the served library is a native one built for Android's own C library,
 * which doesn't load on this machine. The calls the track SDK makes are kept, each store in the app's shared
 * preferences under its id (multi-process mode 2 as the platform's multi-process preferences).
 */
public final class MMKV {

    private static Context context;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the folder the stores live in. */
    public static String initialize(Context context) {
        MMKV.context = context.getApplicationContext();
        return MMKV.context.getFilesDir().getParent() + "/shared_prefs";
    }

    @SuppressWarnings("deprecation")
    public static MMKV mmkvWithID(String id, int mode) {
        // Needs initialize first: without it the null context throws NullPointerException here,
        // where MMKV throws IllegalStateException.
        return new MMKV(context.getSharedPreferences(id, mode == 2 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
