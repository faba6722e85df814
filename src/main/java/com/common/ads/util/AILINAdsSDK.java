/*
 * Starts the ad setup once per process: it hands the application to AdsSetUp, tries an optional
 * StartApp hook by reflection, then builds a config URL and downloads it on a background thread.
 * The URL is made from manifest metadata, the package name, the platform code and the app version.
 * The body goes through decrypt and must parse as a non-empty JSON array; otherwise the bundled
 * appinfo.json is used. callInitlis is the single exit: it passes the chosen string to
 * AdsSetUp.setUp, then tells the optional listener.
 */
package com.common.ads.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import com.common.ads.AdsUitl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class AILINAdsSDK {
    /**
     * Static, so later init calls in the same process return at once and their listener and
     * platform are ignored.
     */
    private static boolean isInit = false;
    private static AILINAdsSDK instance;
    private Application context;

    public static AILINAdsSDK getInstance() {
        if (instance == null) {
            instance = new AILINAdsSDK();
        }
        return instance;
    }

    public void init(Application application, int platform) {
        init(application, null, platform);
    }

    public interface AILINAdsSDKInitListener {
        void initfinish(boolean sucess);
    }

    AILINAdsSDKInitListener initListener;


    /**
     * Runs only once; fetches the ad config from the server in the background.
     *
     * @param application
     * @param initListener
     * @param platform
     */
    public void init(Application application, AILINAdsSDKInitListener initListener, int platform) {
        if (isInit) {
            return;
        }
        isInit = true;
        this.context = application;
        AdsSetUp.getInstance().setApplication(application);
        AdsUitl.getMetaData(this.context, "com.google.android.gms.ads.APPLICATION_ID");
        try {
            // Calls a static no-argument setup() if the StartApp class is present; any failure is
            // only logged.
            Class aClass = Class.forName("com.common.ads.startapp.StartappInit");
            Method method = aClass.getMethod("setup");
            method.invoke(null);
        } catch (Exception e) {
            Log.e("initAdsPlatform", "com.common.ads.startapp.StartappInit" + " not found");
        }
        //拉取广告Json
        this.initListener = initListener;
        String severUrl = AdsUitl.getMetaData(application.getApplicationContext(), "severUrl");
        // For platform 2 the query is bundleId=<package>&platform=2, then versionName and
        // versionCode, which are left out if the package lookup fails.
        String url = severUrl + "/appinfo/appinfo.php?bundleId=" + this.context.getPackageName() + "&platform=" + platform;
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            url = url + "&versionName=" + packageInfo.versionName + "&versionCode=" + packageInfo.versionCode;
        } catch (Exception e) {
        }
        downJson(url);
    }

    private byte[] downBytes;
    private String jsonStr;
    private boolean isCallInitlis = false;

    /**
     * Uses 3000 ms connect and read timeouts; any exception, including the IOException
     * getInputStream throws for an HTTP error status, reports failure. The callbacks, and so the
     * listener, run on this background thread.
     */
    private void downJson(final String urls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urls);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    int len;
                    byte[] buffer = new byte[100];
                    while ((len = in.read(buffer, 0, 100)) > 0) {
                        b.write(buffer, 0, len);
                    }
                    downBytes = b.toByteArray();
                    downFinish();
                } catch (Exception e) {
                    callInitlis(false);
                } finally {
                    // disconnect also closes the input stream
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * The flag lets only the first result through. On failure jsonStr is replaced by the asset, or
     * keeps its old value if the asset can't be read; setUp treats null or unparsable text as an
     * empty config.
     */
    private void callInitlis(boolean sucess) {
        if (isCallInitlis) return;
        isCallInitlis = true;
        if (!sucess) {
            getLocalJson();
        }
        AdsSetUp.getInstance().setUp(this.context, jsonStr, sucess);
        if (initListener != null) {
            initListener.initfinish(sucess);
        }

    }


    /**
     * An empty array reports failure first, so the later callInitlis(true) is dropped by the
     * once-only flag.
     */
    private void downFinish() {
        if (downBytes == null) {
            callInitlis(false);
            return;
        }
        jsonStr = decrypt();
        if (jsonStr == null || jsonStr.isEmpty()) {
            callInitlis(false);
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() == 0) {
                callInitlis(false);
            }
        } catch (JSONException e) {
            callInitlis(false);
            return;
        }
        callInitlis(true);
    }

    /**
     * 解密
     */
    private String decrypt() {
        try {
            // Handles Base64 text XORed with one key byte, with four bytes inserted at the middle:
            // three fixed marker bytes, then the key. For a 10-byte body, length is 6 and mid 3;
            // bytes 3 to 5 must match, byte 6 is the key, and out takes bytes 0 to 2 and 7 to 9,
            // each XORed with it.
            int length = downBytes.length - 4;
            int mid = length / 2;
            if (mid < 0 ||
                    17 != downBytes[mid] ||
                    36 != downBytes[mid + 1] ||
                    51 != downBytes[mid + 2]) {
                // Without the marker, or with a body of two bytes or fewer (mid below zero), the
                // bytes are returned as text, so a plain JSON body also works.
                return new String(downBytes);
            }
            byte[] out = new byte[length];
            int xor = downBytes[mid + 3];
            int i = 0;
            while (i < mid) {
                out[i] = (byte) (downBytes[i] ^ xor);
                i++;
            }
            // skip the 4 marker bytes in the middle
            while (i < length) {
                out[i] = (byte) (downBytes[i + 4] ^ xor);
                i++;
            }

            return new String(Base64.decode(new String(out), Base64.DEFAULT));
        } catch (Exception e) {
            // Invalid Base64, or a short body indexed past its end, also falls back to the raw
            // text.
            return new String(downBytes);
        }
    }

    /**
     * Lines are joined without their line breaks; a missing asset is only logged.
     */
    private void getLocalJson() {
        if (this.context == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        AssetManager assets = this.context.getAssets();
        String line = "";
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assets.open("appinfo.json")));
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }
            jsonStr = stringBuffer.toString();
        } catch (IOException e) {
            Log.e("jsonErro", "can not found appinfo.json");
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
