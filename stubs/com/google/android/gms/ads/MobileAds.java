// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the call that
// GoogleplayInit makes; it logs what it was started with and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + context.getPackageName() + " appId=" + applicationCode);
    }
}
