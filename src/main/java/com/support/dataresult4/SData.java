/*
 * Shows a web page in a WebView, with the action-bar title and the page chosen from the starting
 * intent's extras. Only the type hplay, in any case, loads a page; JavaScript and wide-viewport
 * layout are turned on first and the progress bar is hidden when a page finishes. Back and the
 * home button step back through the WebView history and return to Dashboard only when there is
 * none left.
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

import app.games.R;

public class SData extends AppCompatActivity {
    WebView webView;

    ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(String url){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is only ever hidden, so after the first page later navigations show no
                // progress.
                progressBar.setVisibility(View.GONE);
            }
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
        webView.loadUrl(url);
    }
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_data);
        // Both stay empty when the intent has no extras, so the title is blank and no page loads.
        String title="",type="";
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");


        }
        getSupportActionBar().setTitle(title);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.wv);
        // Any other type leaves the WebView without a page.
        if (type.equalsIgnoreCase("hplay")){
            loadUrl("https://portal.example/pages.php?id=1");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Same history-first rule as back.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                startActivity(new Intent(getBaseContext(), Dashboard.class));
                overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
