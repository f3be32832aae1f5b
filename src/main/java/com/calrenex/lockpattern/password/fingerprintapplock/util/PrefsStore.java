/*
 * Reads and writes strings in a named MMKV instance that is opened again on every call, keeping
 * these values apart from other stores.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Larger texts kept between runs (the issue list, the theme list from the server), in a store of
 * their own.
 */
public final class PrefsStore {
    private PrefsStore() {
    }

    private static MMKV store() {
        // Every call asks MMKV for the same ID, so all reads and writes here go to one shared
        // store.
        return MMKV.mmkvWithID("PrefsStore");
    }

    /** "" when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        // Passing "" as the default means callers must treat an empty string as "not stored".
        return store().getString(key, "");
    }

    public static void putString(String key, String value) {
        store().putString(key, value);
    }
}
