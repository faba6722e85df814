/*
 * Keeps one process-wide instance that holds the current main activity and the list of ad config
 * rows, and logs each row under the tag "AdsManager" as the list is set.
 */
package com.common.ads;

import android.app.Activity;
import android.util.Log;

import com.common.ads.util.AdsInfoBean;

import java.util.ArrayList;

/**
 * Holds the main activity and the configured ad rows that AdsSetUp hands on.
 */
public class AdsManager {
    private static AdsManager instance;
    private Activity mainActivity;
    private ArrayList<AdsInfoBean> adsInfos = new ArrayList<AdsInfoBean>();

    private AdsManager(Activity activity) {
        this.mainActivity = activity;
    }

    /**
     * Only the first call creates the instance, so later calls ignore their activity argument and
     * a new activity must come in through setMainActivity.
     */
    public static AdsManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdsManager(activity);
        }
        return instance;
    }

    public void setMainActivity(Activity activity) {
        this.mainActivity = activity;
    }

    public void setAdsInfos(ArrayList<AdsInfoBean> adsInfos) {
        this.adsInfos = adsInfos;
        for (AdsInfoBean adsInfo : adsInfos) {
            Log.d("AdsManager", adsInfo.toString());
        }
    }
}
