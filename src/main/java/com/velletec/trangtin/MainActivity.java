/*
 * Loads the address in MyApplication.web into a WebView. When MyApplication.isShow is set, it
 * opens ChoiLuonFakeActivity on top straight away.
 */
package com.velletec.trangtin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webview = (WebView) findViewById(R.id.webview);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // leaving the app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(MyApplication.web);

        if (MyApplication.isShow) {
            startActivity(new Intent(MainActivity.this, ChoiLuonFakeActivity.class));
        }
    }
}
