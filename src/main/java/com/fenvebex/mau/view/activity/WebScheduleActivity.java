/*
 * Shows, in a WebView, the single-day KronoX page built from the MauClass passed as an intent
 * extra. The client keeps every link inside the WebView and hides it behind a progress bar until
 * onPageFinished reveals it again. finish is overridden so that every exit plays the same slide
 * animation.
 */
package com.fenvebex.mau.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.kronox.KronoxUrl;

public class WebScheduleActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_webschedule);
        super.showNavigationIcon(R.drawable.back);

        MauClass clickedClass = getIntent().getParcelableExtra("MauClass");
        final WebView webView = findViewById(R.id.webview_webschedule);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.setVisibility(View.GONE);
                findViewById(R.id.progressbar_webschedule).setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(MauConstants.tagger(getClass()), "on page finished: " + url);
                findViewById(R.id.progressbar_webschedule).setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The wide viewport and built-in zoom, with the on-screen zoom buttons hidden, let the
        // user pinch-zoom the schedule page.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // JavaScript and DOM storage are enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl(KronoxUrl.createSingleDayResourceUrl(clickedClass));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
