/*
 * Runs the app start without asserting anything. It launches against a config server with the
 * Robolectric log printed to standard output, lets real and looper time pass, then opens the
 * agreement screen for each option and prints its title and loaded URL.
 */
package com.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.agreement.Agreement;
import com.crazycampmedia.unicornfoodfair.R;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: Robolectric as the app's host, with the stand-in config server (README). */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = ConfigServer.start(Apps.port());
        Apps.launch();
        // Thirty rounds of 100 ms sleep and 100 ms idle advance both the wall clock and the looper
        // clock by about three seconds. This lets the background fetch finish and the listener's
        // delayed message run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop(0);
        for (String option : new String[]{"privacy", null}) {
            Agreement agreement = Robolectric.buildActivity(Agreement.class,
                    new Intent(app, Agreement.class).putExtra("option", option)).setup().get();
            System.out.println(((TextView) agreement.findViewById(R.id.textView)).getText() + " "
                    + shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
