/*
 * Process-wide StoreManager that reads and saves custom device names in the default shared
 * preferences via SharedPreferencesManager; init, called from MeterlinkManager's constructor, must
 * run before getInstance.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.StoreManager;

final class StoreManagerAndroid implements StoreManager {
    private Context context;
    private static StoreManagerAndroid mInstance;
    
    private StoreManagerAndroid(Context ctx) {
        this.context = ctx;
    }
    
    public static void init(Context ctx) {
        // Only the first call creates the instance; later calls keep the first Context and ignore
        // the one they pass.
        if (mInstance == null) {
            mInstance = new StoreManagerAndroid(ctx);
        }
    }
    
    public static StoreManagerAndroid getInstance() {
        if (mInstance == null) {
            throw new NullPointerException("StoreManagerAndroid needs to be initialized first! Use StoreManagerAndroid#init(Context) method.");
        }
        return mInstance;
    }
    
    @Override
    public String getCustomDeviceName(String uniqueKey) {
        // Returns null when nothing is stored under the key.
        return SharedPreferencesManager.getCustomDeviceName(context, uniqueKey);
    }

    @Override
    public void storeCustomDeviceName(String uniqueKey, String customDeviceName) {
        SharedPreferencesManager.storeCustomDeviceName(context, uniqueKey, customDeviceName);
    }
}
