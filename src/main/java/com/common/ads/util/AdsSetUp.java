/*
 * Collects the ad config rows and starts the ad platforms once three inputs have arrived, in any
 * order: the parsed config from setUp, the go-ahead from initAds and the main activity from
 * setMainActivity. initAdsPlatform needs the config and initAds, and setAdsPlatform needs the
 * config and the activity. Each runs on whichever call completes its inputs and is guarded by a
 * flag so it runs once. Platform SDKs start on the main thread, one per platform, from the first
 * row seen for it, while AdsManager gets the full row list.
 */
package com.common.ads.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.ads.AdsManager;
import com.common.ads.AdsPlatform;
import com.common.ads.googleplay.GoogleplayInit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsSetUp {
    private static AdsSetUp instance;
    private Application context;
    /**
     * Every parsed row in config order, possibly several per platform; setUp appends, so a second
     * call adds to the list.
     */
    private ArrayList<AdsInfoBean> adsBeans = new ArrayList<AdsInfoBean>();
    private HashMap<AdsPlatform, AdsInfoBean> adsPlatforms = new HashMap<>();
    private Activity mainActivity;
    /**
     * canInitAds is set by initAds and isDownJson by setUp; initAdsPlatform needs both, and
     * isInitAds makes it one-shot.
     */
    private boolean canInitAds = false;
    private boolean isDownJson = false;
    private boolean isInitAds = false;
    boolean isSetAdsPlatforms = false;

    public static AdsSetUp getInstance() {
        if (instance == null) {
            instance = new AdsSetUp();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.context = application;
    }

    public Application getApplication() {
        return this.context;
    }

    /**
     * The row list is handed over through runOnUiThread, which runs at once when already on the UI
     * thread and is queued otherwise, before AdsManager receives the activity.
     */
    public void setMainActivity(Activity activity) {
        this.mainActivity = activity;
        setAdsPlatform();
        AdsManager.getInstance(mainActivity).setMainActivity(mainActivity);
    }

    private synchronized void setAdsPlatform() {
        // Waits for both the activity and at least one parsed row, so an empty or failed config
        // never passes a list on.
        if (isSetAdsPlatforms || mainActivity == null || adsBeans.size() <= 0) {
            return;
        }
        isSetAdsPlatforms = true;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance(mainActivity).setAdsInfos(adsBeans);
            }
        });

    }

    public void setUp(Application context, String jsonStr, boolean isOnlineConfig) {
        this.context = context;
        try {
            // jsonStr is null when neither the download nor the bundled appinfo.json gave a config.
            JSONArray jsonArray = new JSONArray(jsonStr == null ? "[]" : jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object instanceof JSONObject) {
                    AdsInfoBean adsInfoBean = AdsInfoBean.pareJson((JSONObject) object);
                    if (adsInfoBean != null) {
                        adsBeans.add(adsInfoBean);
                        // Only the first entry per platform is kept for SDK init, so earlier
                        // config rows win; a row without a known platform starts none.
                        if (adsInfoBean.getAds_platform() != null && adsPlatforms.get(adsInfoBean.getAds_platform()) == null) {
                            adsPlatforms.put(adsInfoBean.getAds_platform(), adsInfoBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        // Marks the config as received even when parsing failed, so platform init goes ahead with
        // whatever rows were read.
        isDownJson = true;
        initAdsPlatform();
        setAdsPlatform();

    }

    public interface InitAdsListener {
        void initfinish();
    }

    InitAdsListener initListener;

    /**
     * May come before or after the config; the call that completes the pair starts initialization.
     */
    public void initAds(InitAdsListener initListener) {
        this.initListener = initListener;
        this.canInitAds = true;
        initAdsPlatform();
    }

    private synchronized void initAdsPlatform() {
        if (!canInitAds) {
            return;
        }
        if (!isDownJson) {
            return;
        }
        if (isInitAds) {
            return;
        }
        isInitAds = true;
        // The listener fires 2000 ms later on the main looper, a fixed delay that does not wait
        // for any platform SDK to finish.
        if (initListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (initListener != null) {
                        initListener.initfinish();
                    }
                }
            }, 2000);
        }
        // Platforms start on the main thread in HashMap order, which is unspecified; a platform
        // with no case in the switch is skipped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<AdsPlatform, AdsInfoBean>> iterator = adsPlatforms.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<AdsPlatform, AdsInfoBean> entry = iterator.next();
                    AdsInfoBean adsInfoBean = entry.getValue();
                    switch (adsInfoBean.getAds_platform()) {
                        case GOOGLEPLAY:
                            GoogleplayInit.init(adsInfoBean);
                            break;
                        case STARTAPP:
                            try {
                                Class<?> aClass = Class.forName("com.common.ads.startapp.StartappInit");
                                Method init = aClass.getMethod("init", AdsInfoBean.class);
                                // Reflection keeps the StartApp module optional; it is passed the
                                // configured row.
                                init.invoke(null, adsInfoBean);
                            } catch (Exception e) {
                                Log.e("initAdsPlatform", "com.common.ads.startapp.StartappInit" + " not found");
                            }
                            break;
                    }
                }
            }
        });
    }

}
