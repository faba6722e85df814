// Stand-in for the StartApp SDK (not served by the registries here): only the call that
// StartappInit.init makes; it logs what it was started with and shows no ads.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + context.getPackageName() + " appId=" + appId
                + " returnAds=" + returnAds + " splash=" + StartAppAd.splash);
    }
}
