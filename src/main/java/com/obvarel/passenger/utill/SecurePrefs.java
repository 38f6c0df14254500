package com.obvarel.passenger.utill;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.model.AppConfig;

/**
 * Static key/value store kept encrypted in the "USERDATA" preferences, the file the screens also
 * open directly.
 */
public final class SecurePrefs {

    /**
     * The store. One that can't be opened, its key gone as after a restore onto another device, can
     * never be read again: it is cleared and made anew, so the passenger signs in again.
     */
    public static SharedPreferences open(Context context) {
        for (int attempt = 1; ; attempt++) {
            try {
                return EncryptedSharedPreferences.create(AppConfig.userDataKey, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                        context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                if (attempt == 2) throw new IllegalStateException(e);
                context.getSharedPreferences(AppConfig.userDataKey, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    public static void putString(Context context, String key, String value) {
        open(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return open(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        open(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return open(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        open(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return open(context).getBoolean(key, defaultValue);
    }
}
