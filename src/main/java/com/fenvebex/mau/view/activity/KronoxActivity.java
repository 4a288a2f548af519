package com.fenvebex.mau.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.kronox.KronoxUrl;
import com.fenvebex.mau.model.task.LogoutTask;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

/**
 * Shows the schedule website inside a WebView. Leaving the page, by the back button or by
 * following a logout link, always ends in a fresh MainActivity.
 */
public class KronoxActivity extends BaseActivity {

    private SpannableStringBuilder loadingSSB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_kronox);
        super.showNavigationIcon(R.drawable.back);

        SpannableString spannableString = new SpannableString(TypefaceUtil.getBoldVariant(getApplicationContext()));
        loadingSSB = spannableString.getType(getLanguageContext().getString(R.string.Loading) + getString(R.string.dots));

        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new KronoxWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl(KronoxUrl.KRONOX_LOGIN_GET);
    }

    @Override
    public void onBackPressed() {
        if (KronoxCache.getInstance().isLoggedIn()) {
            // Logout runs in the background with a no-op callback, so returning to MainActivity
            // never waits for it.
            new LogoutTask(() -> {
            }).execute();
        }
        goBackToMainActivity();
    }

    private void goBackToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the one reached from onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private class KronoxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(MauConstants.tagger(getClass()), "Loading " + url);
            setTitle(loadingSSB); //Display title as loading..
            view.loadUrl(url);
            // Matches any URL with a "/logout." segment, e.g. ".../logout.jsp". The page is still
            // loaded above, and the activity then leaves as if back were pressed.
            if (url.matches(".*[/]logout[.].*$")) {
                onBackPressed();
            }
            // True means the app has handled the URL; view.loadUrl above is what keeps navigation
            // inside this WebView.
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Make sure to sync cookies for overriding URL loading!!!
            CookieSyncManager.getInstance().sync();

            // Load the login data in case you go back to the login page (then you get automatically redirected to already logged in)
            Log.d(MauConstants.tagger(getClass()), "Page finished " + url);
            setTitle(""); //Set no title
            String postData = KronoxCache.getInstance().getPostData(); //Needed always if we go back to the login page
            // On a page like ".../login.jsp" the cached post data is sent again, so the user is
            // logged back in. Nothing is posted while no data is cached.
            if (url.matches(".*[/]login[.].*$") && postData != null) { //If page URL matches kronox token login (proceed adding the preferences data to automatically log in again)
                view.postUrl(KronoxUrl.KRONOX_LOGIN_POST, postData.getBytes()); //Post the login data again, if page is reloaded
            }
        }
    }
}
