/*
 * Robolectric tests of the Agreement activity. The title text and the asset page it loads should
 * follow the "option" extra and the manifest's platform code. The back button should close the
 * activity, while the back key should step back through the WebView history first. Each test
 * resets the SDK with isInit true, so the launch before it fetches no config.
 */
package com.common.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.android.Apps;
import com.crazycampmedia.unicornfoodfair.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launch() throws Exception {
        Apps.resetSdk(true);
        Apps.launch();
    }

    /**
     * A null option leaves the extra out, which tests the default page, the user agreement.
     */
    private Agreement open(String option) {
        Intent intent = new Intent(app, Agreement.class);
        if (option != null) {
            intent.putExtra("option", option);
        }
        return Robolectric.buildActivity(Agreement.class, intent).setup().get();
    }

    private void assertPage(String title, String url, Agreement agreement) {
        assertEquals(title, ((TextView) agreement.findViewById(R.id.textView)).getText().toString());
        assertEquals(url, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void titleAndPageFollowTheOptionAndThePlatform() throws Exception {
        assertPage("示例游戏隐私政策", "file:///android_asset/privacy.html", open("privacy"));
        assertPage("示例游戏用户协议", "file:///android_asset/agreement.html", open(null));
        // Changes the installed package's platform meta-data in place, so the next Agreement reads
        // 39 and shows another title for the same privacy page.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("platform", 39);
        assertPage("示例工作室隐私政策", "file:///android_asset/privacy.html", open("privacy"));
    }

    @Test
    public void backButtonClosesAndBackKeyStepsBackThroughThePagesFirst() {
        Agreement agreement = open(null);
        agreement.findViewById(R.id.btn_back).performClick();
        assertTrue(agreement.isFinishing());

        // Two history entries let goBack succeed exactly once.
        agreement = open(null);
        ShadowWebView webView = shadowOf((WebView) agreement.findViewById(R.id.webview));
        webView.pushEntryToHistory("file:///android_asset/agreement.html");
        webView.pushEntryToHistory("file:///android_asset/privacy.html");
        pressBack(agreement);
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(agreement.isFinishing());
        // With no history left, the second back press finishes the activity without another goBack
        // call.
        pressBack(agreement);
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(agreement.isFinishing());
    }

    /**
     * Sends a key down and then a key up, as a real back press does.
     */
    private void pressBack(Agreement agreement) {
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
