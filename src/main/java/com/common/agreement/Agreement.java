/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the intent's
 * "option" extra, under a title made of an app name plus the matching string resource. JavaScript
 * and DOM storage are enabled. The back key steps back through page history before closing, while
 * the header button closes at once.
 */
package com.common.agreement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.LaunchActivity;
import com.crazycampmedia.unicornfoodfair.R;

public class Agreement extends Activity {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_webview);
        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        TextView mTextView = findViewById(R.id.textView);
        Intent intent = getIntent();
        // Only the exact value "privacy" selects the privacy policy; any other value, or no extra,
        // shows the user agreement.
        String option = intent.getStringExtra("option");

        String platformAppName="";
        // With platform code 39 a fixed name replaces the app_name resource at the start of the
        // title.
        if(((LaunchActivity)LaunchActivity.getInstance()).getPlatformCode() == 39){
            platformAppName = "示例工作室";
        }else{
            platformAppName= getResources().getString(org.cocos2dx.lib.R.string.app_name);
        }
        String title = "";
        if ("privacy".equals(option)) {
            title = platformAppName + getResources().getString(R.string.privacy_policy);
            url = getString(R.string.privacypolicy_url);
        } else {
            title = platformAppName + getResources().getString(R.string.user_agreement);
            url = getString(R.string.agreement_url);
        }

        webView.loadUrl(url);
        mTextView.setText(title);
        // Closes the activity outright, unlike the back key, which first walks back through the
        // WebView history.
        ImageView backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    // 对系统“返回键”进行监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while the WebView has
        // history; otherwise the default handling finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键 时的操作
            webView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only logs page start and finish; since a client is set, followed links keep loading inside
     * this WebView.
     */
    class MyWebViewClient extends WebViewClient {
        //页面加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "访问网页结束");
        }

        //页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "开始访问网页");
        }
    }


    /**
     * Both overrides only delegate to the superclass, adding no behavior of their own.
     */
    class MyWebChromeClient extends WebChromeClient {
        //获取加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        //获取Web页中的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
