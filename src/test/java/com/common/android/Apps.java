package com.common.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.ads.AdsManager;
import com.common.ads.AdsUitl;
import com.common.ads.util.AILINAdsSDK;
import com.common.ads.util.AdsSetUp;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: the singletons' reset, the app's launch, the log, a server with a fixed answer. */
public class Apps {
    /** Forgets the ad SDK's singletons; isInit true keeps the next launch from fetching a config. */
    public static void resetSdk(boolean isInit) throws Exception {
        // These private statics are set by reflection, so renaming the fields breaks every test.
        setStatic(AILINAdsSDK.class, "instance", null);
        setStatic(AILINAdsSDK.class, "isInit", isInit);
        setStatic(AdsSetUp.class, "instance", null);
        setStatic(AdsManager.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts LaunchActivity as the launcher does. */
    public static LaunchActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is null if the manifest declares no launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** Runs the main looper's due tasks until done holds, for ten seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock, since background threads run in real time while idle runs only
        // the tasks already due.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This fails the test after the timeout instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The port of the manifest's severUrl. */
    public static int port() throws Exception {
        // This throws if severUrl is missing or malformed. A URL without a port gives -1.
        return new URL(AdsUitl.getMetaData(RuntimeEnvironment.getApplication(), "severUrl")).getPort();
    }

    /** A config server on that port that answers body to every request. */
    public static HttpServer serve(String body) throws Exception {
        // The server binds the app's fetch port, which only one server can hold, so the tests stop
        // each server when done.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
