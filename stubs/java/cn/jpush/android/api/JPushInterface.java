// Stand-in for the JPush SDK (a remote push service that can't be had here): init and the registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public final class JPushInterface {
    private static String sRegistrationId = "";

    private JPushInterface() {
    }

    /** Registers the device: the id is derived from the device's id, as the service would hand one out. */
    public static synchronized void init(Context context) {
        if (sRegistrationId.isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sRegistrationId = Integer.toHexString(String.valueOf(androidId).hashCode() & 0x7fffffff);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId;
    }
}
