package com.common.ads.startapp;

import com.common.ads.util.AdsInfoBean;
import com.common.ads.util.AdsSetUp;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

/**
 * Called by reflection from AILINAdsSDK and AdsSetUp.
 */
public class StartappInit {
    /**
     * Runs before any config is known: no splash ad at start.
     */
    public static void setup() {
        // This has to run before init, because the tests expect splash=false in the init log.
        StartAppAd.disableSplash();
    }

    /**
     * Starts the StartApp SDK with the config row's app id.
     */
    public static void init(AdsInfoBean adsInfoBean) {
        // The third argument, false, turns return ads off.
        StartAppSDK.init(AdsSetUp.getInstance().getApplication(), adsInfoBean.getAds_appid(), false);
    }
}
