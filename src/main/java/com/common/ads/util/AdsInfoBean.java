/*
 * Holds one ad configuration row (ad type, value, app id, platform, priority and interval), built
 * by pareJson from one JSON object of the config array.
 */
package com.common.ads.util;

import android.util.Log;

import com.common.ads.AdsPlatform;
import com.common.ads.AdsType;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsInfoBean {
    private AdsType ads_type;
    private String value;
    private String ads_appid;
    private AdsPlatform ads_platform;
    private int priority;
    private int intervals;//间隔


    public AdsInfoBean() {

    }

    /**
     * Sets every field directly, with no checks on ranges or nulls.
     */
    public AdsInfoBean(AdsType ads_type, String value, String ads_appid, AdsPlatform ads_platform, int priority, int intervals) {
        this.ads_type = ads_type;
        this.value = value;
        this.ads_appid = ads_appid;
        this.ads_platform = ads_platform;
        this.priority = priority;
        this.intervals = intervals;
    }

    public AdsType getAds_type() {
        return ads_type;
    }

    public void setAds_type(AdsType ads_type) {
        this.ads_type = ads_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAds_appid() {

        return ads_appid;
    }

    public void setAds_appid(String ads_appid) {
        this.ads_appid = ads_appid;
    }

    public AdsPlatform getAds_platform() {
        return ads_platform;
    }

    public void setAds_platform(AdsPlatform ads_platform) {
        this.ads_platform = ads_platform;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }

    @Override
    public String toString() {
        return "AdsInfoBean{" +
                "ads_type=" + ads_type +
                ", value='" + value + '\'' +
                ", ads_appid='" + ads_appid + '\'' +
                ", ads_platform=" + ads_platform +
                ", priority=" + priority +
                ",intervals=" + intervals +
                '}';
    }

    /**
     * Reads the six keys in a fixed order. A missing key, or a priority or intervals value that
     * can't be read as a number, throws JSONException, which is only logged, so the bean keeps the
     * fields set before that key and the rest stay null or 0. It never returns null. For example,
     * an object without intervals yields a bean with intervals 0 but every other field filled.
     */
    public static AdsInfoBean pareJson(JSONObject jsonObject) {
        AdsInfoBean bean = new AdsInfoBean();
        try {
            bean.setAds_appid(jsonObject.getString("ads_appid"));
            bean.setValue(jsonObject.getString("value"));
            bean.setAds_type(AdsType.getAdsType(jsonObject.getString("ads_type")));
            bean.setAds_platform(AdsPlatform.getAdsPlatform(jsonObject.getString("ads_platform")));
            bean.setPriority(jsonObject.getInt("priority"));
            bean.setIntervals(jsonObject.getInt("intervals"));
        } catch (JSONException e) {
            Log.e("AdsINfoBean", e.toString());
        }
        return bean;
    }
}
