// Stand-in for the StartApp SDK (not served by the registries here): only the call that
// StartappInit.setup makes.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    static boolean splash = true;

    public static void disableSplash() {
        splash = false;
    }
}
