package com.common.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.common.ads.AdsUitl;
import com.common.ads.util.AILINAdsSDK;
import com.common.ads.util.AdsSetUp;

/**
 * The app's launcher activity: starts the ad SDK and hands itself on as the main activity.
 */
public class LaunchActivity extends Activity {
    private static LaunchActivity instance;

    public static Activity getInstance() {
        return instance;
    }

    /**
     * The app's platform code, from the manifest's "platform" meta-data.
     */
    public int getPlatformCode() {
        // parseInt throws NumberFormatException when the meta-data is missing (null) or is not a
        // whole number.
        return Integer.parseInt(AdsUitl.getMetaData(this, "platform"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AILINAdsSDK.getInstance().init(getApplication(), getPlatformCode());
        AdsSetUp.getInstance().setMainActivity(this);
        // The tests hear this callback only once 2 s of looper time have passed since launch.
        AdsSetUp.getInstance().initAds(new AdsSetUp.InitAdsListener() {
            @Override
            public void initfinish() {
                Log.d("LaunchActivity", "ads platforms started");
            }
        });
    }
}
