// Stand-in for Google Play services' advertising id client: the device's id is kept in its secure
// settings (made on first read); it cannot be read when Google Play services are not installed.
package com.google.android.gms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * There is no main-thread check in this stub, while Google's client throws
     * IllegalStateException on the main thread, so callers must still run this off it.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services are not installed");
        }
        ContentResolver resolver = context.getContentResolver();
        synchronized (AdvertisingIdClient.class) {
            String id = Settings.Secure.getString(resolver, "advertising_id");
            if (id == null) {
                id = UUID.randomUUID().toString();
                Settings.Secure.putString(resolver, "advertising_id", id);
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
