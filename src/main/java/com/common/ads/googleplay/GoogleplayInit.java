package com.common.ads.googleplay;

import com.common.ads.util.AdsInfoBean;
import com.common.ads.util.AdsSetUp;
import com.google.android.gms.ads.MobileAds;

public class GoogleplayInit {
    /**
     * Starts the Google Mobile Ads SDK with the config row's app id.
     */
    public static void init(AdsInfoBean adsInfoBean) {
        // The context is AdsSetUp's application and the row supplies only the app id.
        MobileAds.initialize(AdsSetUp.getInstance().getApplication(), adsInfoBean.getAds_appid());
    }
}
