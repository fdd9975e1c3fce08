/*
 * Stores the current station index under CURRENT_INDEX in the default SharedPreferences, where
 * apply() writes it to disk asynchronously.
 */
package brivovan.mauritiusradio.controller;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the radio state in the app's SharedPreferences.
 */
public class SharePrefs {
    public static final String CURRENT_INDEX = "current_index";

    public static void setCurrentIndex(Context context, int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CURRENT_INDEX, index).apply();
    }
}
