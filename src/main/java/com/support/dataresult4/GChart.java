/*
 * Shows a web page in a WebView with JavaScript enabled, taking the toolbar title and the URL from
 * the launching intent's title and url extras. A progress bar stays up until a page finishes
 * loading. Back and the toolbar home item first step back through the WebView history. When there
 * is none left, they reopen the activity named by the from extra, or Dashboard by default, and
 * pass the same extras along.
 */
package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.evmeria.royalGames.R;

public class GChart extends AppCompatActivity {

    ProgressBar progressBar;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(String url) {
        //set webview settings
        webView.getSettings().setJavaScriptEnabled(true);

        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        //add webview client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //hide loading image
                progressBar.setVisibility(View.GONE);
            }
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        //load webpage
        webView.loadUrl(url);
    }

    private void handleBack() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            navigateBack();
        }
    }

    private void navigateBack() {
        // activity to return to, passed by the caller
        String from = "com.support.dataresult4.Dashboard";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                from = getIntent().getStringExtra("from");
            }
        }

        Class cls;
        try {
            // An unknown name throws ClassNotFoundException, and the catch then just closes this
            // screen.
            cls = Class.forName(from);
            Intent i = new Intent(getBaseContext(), cls);
            // Copies every extra this activity was started with, including title, url and from,
            // into the new intent.
            i.putExtras(getIntent());
            startActivity(i);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        //INIT TOOLBAR
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // pass values
        String title = "", url = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        getSupportActionBar().setTitle(title);
        // init loading image
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        // init webview
        webView = (WebView) findViewById(R.id.web_view);

        // load the page
        loadWebPage(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Checks the history here, and handleBack checks it again; both paths end in the same
            // goBack or navigateBack.
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                handleBack();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
