/*
 * Builds a WebView with JavaScript enabled as the whole content in onCreate. Its client sets
 * pageLoaded and copies each finished page's title into the bar. refreshTitle always rewires the
 * bar's left button, either to the listener given through setLeftButtonClickListener or to
 * onBackPressed. handleBack walks the page history before it closes the screen.
 */
package com.mirotec.client.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Like BaseActivity, for screens that show a web page: the content is a WebView under the title
 * bar. Unless customTitle is set, a loaded page's title becomes the bar's title.
 */
public class BaseActivity3 extends BaseActivity {

    protected boolean customTitle;
    protected boolean pageLoaded;
    protected String pageUrl;

    private WebView webView;
    private View.OnClickListener leftListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view exists only after onCreate, so loadUrl, handleBack and onDestroy depend on
        // onCreate having run.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                // Runs after every page load, back steps included, so the title follows the page
                // shown.
                if (!customTitle && view.getTitle() != null) {
                    setTitleText(view.getTitle());
                }
            }
        });
        setContentView(webView);
        refreshTitle();
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        if (titleBar == null) {
            return;
        }
        // A fresh default listener is built on each call, and passing null to
        // setLeftButtonClickListener brings the default back.
        titleBar.getLeftButton().setOnClickListener(leftListener != null ? leftListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftListener = listener;
        refreshTitle();
    }

    /**
     * Only records the address and clears pageLoaded; nothing is loaded here.
     */
    public void setPageUrl(String url) {
        pageUrl = url;
        pageLoaded = false;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Steps back in the page history, or closes the screen on the home page or when there is no
     * history left.
     */
    public void handleBack(Boolean isHomePage) {
        if (!isHomePage && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /** These screens show no upgrade answer: the listener's default, which does nothing. */
    @Override
    public void onRequestResult(int code) {
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
