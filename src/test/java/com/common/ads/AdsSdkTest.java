/*
 * Robolectric tests of how the ad SDK starts. A launch of LaunchActivity against a config server
 * on the manifest's severUrl port should hand the rows to AdsManager and start each platform SDK
 * once. The listener passed to init should report whether the server's config was taken, and
 * malformed config JSON should be skipped row by row. Before each test the singletons are reset
 * with isInit false, so the next launch fetches a config again.
 */
package com.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.common.ads.util.AILINAdsSDK;
import com.common.ads.util.AdsSetUp;
import com.common.android.Apps;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    /**
     * The Google app id in the server's config, as MobileAds logs it.
     */
    private static final String SERVER_GOOGLE = "appId=ca-app-pub-3940256099942544~1000000001";
    /**
     * The Google app id in the bundled config; seeing it in the MobileAds log shows that the
     * server's config was not used.
     */
    private static final String BUNDLED_GOOGLE = "appId=ca-app-pub-3940256099942544~3347511713";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        Apps.resetSdk(false);
    }

    @Test
    public void launchFetchesConfigHandsItOnAndStartsEachPlatformOnceWithItsFirstRow() throws Exception {
        // The server must be up before the launch so the fetch reaches it, and the finally block
        // stops it so the next test can bind the same port.
        HttpServer server = ConfigServer.start(Apps.port());
        long launched = SystemClock.uptimeMillis();
        try {
            Apps.launch();
            // Waits until both the StartApp start and the hand-off to AdsManager have been logged,
            // because neither happens during onCreate itself.
            Apps.await(() -> !Apps.logs("StartAppSDK").isEmpty() && !Apps.logs("AdsManager").isEmpty());
        } finally {
            server.stop(0);
        }
        List<String> rows = Apps.logs("AdsManager");
        // The server's config has three rows, and the second one is the StartApp row whose id
        // StartAppSDK is started with below.
        assertEquals(3, rows.size());
        assertTrue(rows.get(1).contains("ads_appid='202000002'"));
        assertEquals(List.of("initialize " + app.getPackageName() + " " + SERVER_GOOGLE), Apps.logs("MobileAds"));
        assertEquals(List.of("init " + app.getPackageName() + " appId=202000002 returnAds=false splash=false"),
                Apps.logs("StartAppSDK"));

        // the InitAdsListener was set at or after launch: not heard before 2 s have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 1999 - SystemClock.uptimeMillis()));
        assertEquals(List.of(), Apps.logs("LaunchActivity"));
        // Once ten more seconds of main-looper time have passed, the listener has fired exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("ads platforms started"), Apps.logs("LaunchActivity"));
    }

    @Test
    public void listenerHearsWhetherTheServersConfigWasTakenElseTheBundledOneIsUsed() throws Exception {
        // Cases: no server gives false and the bundled id; a served config gives true; platform 99
        // has no file on the server, so it answers "[]" and the bundled config is used; an HTML
        // page is refused; plain JSON outside the transfer format is still taken.
        assertConfig(null, 1, false, BUNDLED_GOOGLE);
        assertConfig(ConfigServer.start(Apps.port()), 1, true, SERVER_GOOGLE);
        assertConfig(ConfigServer.start(Apps.port()), 99, false, BUNDLED_GOOGLE);
        assertConfig(Apps.serve("<html>not found</html>"), 1, false, BUNDLED_GOOGLE);
        assertConfig(Apps.serve("[{\"ads_appid\":\"plain\",\"value\":\"v\",\"ads_type\":\"VIDEO\","
                + "\"ads_platform\":\"GOOGLEPLAY\",\"priority\":1,\"intervals\":2}]"), 1, true, "appId=plain");
    }

    /**
     * Calls init directly, then launches the app. The launch must start Google with the expected
     * config and must not report to the listener a second time.
     */
    private void assertConfig(HttpServer server, int platform, boolean online, String googleAppId) throws Exception {
        Apps.resetSdk(false);
        ShadowLog.clear();
        // Capacity 2 lets a second report be stored so the check below can see it, where a full
        // queue would make add throw instead.
        BlockingQueue<Boolean> heard = new ArrayBlockingQueue<>(2);
        try {
            AILINAdsSDK.getInstance().init(app, heard::add, platform);
            // poll returns null after ten seconds with no report, so a silent listener fails this
            // comparison.
            assertEquals(online, heard.poll(10, TimeUnit.SECONDS));
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
        Apps.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("initialize " + app.getPackageName() + " " + googleAppId), Apps.logs("MobileAds"));
        assertEquals(List.of(), List.copyOf(heard));
    }

    @Test
    public void noConfigNonObjectsAndRowsWithoutAPlatformAreSkippedAndAMissingKeyLeavesTheLaterFieldsAtDefaults()
            throws Exception {
        AdsSetUp.getInstance().setUp(app, null, false); // no download and no bundled appinfo.json
        // The entries 7, "row" and [] are not objects, so they are skipped. The first row has no
        // priority key, so its intervals value of 5 is not read and stays 0. The second row has no
        // type or platform, so it is logged with nulls and starts no SDK.
        AdsSetUp.getInstance().setUp(app, "[7, \"row\", [], {\"ads_appid\":\"a\",\"value\":\"v\",\"ads_type\":\"BANNER\","
                + "\"ads_platform\":\"STARTAPP\",\"intervals\":5}, {\"ads_appid\":\"b\",\"value\":\"w\"}]", true);
        // initAds runs with no listener and before any main activity is set, and the rows are
        // checked only after setMainActivity and an idle looper.
        AdsSetUp.getInstance().initAds(null);
        AdsSetUp.getInstance().setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("AdsInfoBean{ads_type=BANNER, value='v', ads_appid='a', ads_platform=STARTAPP, priority=0,intervals=0}",
                "AdsInfoBean{ads_type=null, value='w', ads_appid='b', ads_platform=null, priority=0,intervals=0}"),
                Apps.logs("AdsManager"));
        assertEquals(List.of("init " + app.getPackageName() + " appId=a returnAds=false splash=false"), Apps.logs("StartAppSDK"));
    }
}
