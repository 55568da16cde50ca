package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores and reads device related values in the default shared preferences.
 */
final class SharedPreferencesManager {

    /**
     * Stores custom name of device, uniquely identified by a key in general preferences
     *
     * @param context          context
     * @param key              unique key
     * @param customDeviceName custom name of the device
     */
    public static void storeCustomDeviceName(Context context, String key, String customDeviceName) {
        // Every value lives in the app's default shared preferences, so device keys share one
        // namespace with anything else stored there.
        SharedPreferencesManager.setStringPreference(context, key, customDeviceName);
    }

    /**
     * Returns stored custom name of device
     *
     * @param context context
     * @param key     unique key
     * @return custom name of device
     */
    public static String getCustomDeviceName(Context context, String key) {
        // Returns null when nothing was stored under the key.
        return SharedPreferencesManager.getStringPreference(context, key);
    }

    /**
     * Removes device completely (Deletes any custom name stored for this id)
     * @param context context
     * @param key     unique key
     */
    public static void removeDevice(Context context, String key) {
        // Removing a key that is not present has no effect.
        SharedPreferencesManager.deletePreference(context, key);
    }

    /**
     * Clear all stored values in general preferences.
     *
     * @param context context Context
     */
    public static void clearAllStoredDevices(Context context) {
        // Clears the whole default preferences file, not just device names. Every other value the
        // app keeps there is lost too.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().clear().apply();
    }

    // Storing to shared preferences
    private static void setIntPreference(Context context, String preferenceName, int value) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        // apply() updates the in-memory copy at once and writes to disk in the background, without
        // reporting failures.
        edit.putInt(preferenceName, value).apply();
    }

    // Getting SharedPreferences
    private static int getIntPreference(Context context, String preferenceName) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return shared.getInt(preferenceName, 0);
    }

    // Storing to shared preferences
    private static void setLongPreference(Context context, String preferenceName, long value) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putLong(preferenceName, value).apply();
    }

    // Getting SharedPreferences
    private static long getLongPreference(Context context, String preferenceName) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0L, which cannot be told apart from a stored 0.
        return shared.getLong(preferenceName, 0);
    }

    // Storing to shared preferences
    private static void setBooleanPreference(Context context, String preferenceName, boolean value) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean(preferenceName, value).apply();
    }

    // Getting SharedPreferences
    private static boolean getBooleanPreference(Context context, String preferenceName, boolean defaultValue) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean(preferenceName, defaultValue);
    }

    // Storing to shared preferences
    private static void setStringPreference(Context context, String preferenceName, String value) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);


        SharedPreferences.Editor edit = shared.edit();

        edit.putString(preferenceName, value).apply();
    }

    // Getting SharedPreferences
    private static String getStringPreference(Context context, String preferenceName) {
        android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null for a missing key. A key holding a non-string value makes getString throw
        // ClassCastException.
        return shared.getString(preferenceName, null);
    }

    private static void deletePreference(Context ctx, String preferenceName) {
        final android.content.SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
        shared.edit()
                .remove(preferenceName).apply();
    }
}
