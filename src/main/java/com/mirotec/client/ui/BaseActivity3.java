package com.mirotec.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.database.LocalDataStore;
import com.mirotec.client.network.voice.NetworkResponseListener;

/**
 * Like BaseActivity, for screens that show a web page: the content is a WebView under the title
 * bar. Unless customTitle is set, a loaded page's title becomes the bar's title.
 */
public class BaseActivity3 extends Activity implements NetworkResponseListener {

    protected Context context = this;

    protected boolean customTitle;
    protected boolean pageLoaded;
    protected String pageUrl;

    HomeTitleBar titleBar;
    private WebView webView;
    private int titleBarMode;
    private CharSequence titleText;
    private int titleRes;
    private int rightImageRes;
    private View.OnClickListener rightListener;
    private View.OnClickListener leftListener;
    private int leftVisibility = View.VISIBLE;
    private LocalDataStore dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new HomeTitleBar(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if (!customTitle && view.getTitle() != null) {
                    setTitleText(view.getTitle());
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        refreshTitle();
    }

    private void refreshTitle() {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle(titleRes != 0 ? getString(titleRes) : titleText);
        titleBar.getLeftButton().setVisibility(titleBarMode == 2 ? View.GONE : leftVisibility);
        titleBar.getLeftButton().setOnClickListener(leftListener != null ? leftListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView right = titleBar.getRightButton();
        right.setCompoundDrawablesWithIntrinsicBounds(rightImageRes, 0, 0, 0);
        right.setOnClickListener(rightListener);
        right.setVisibility(rightImageRes != 0 || rightListener != null ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleBarMode(int mode) {
        titleBarMode = mode;
        refreshTitle();
    }

    public void setTitleText(int resId) {
        titleRes = resId;
        refreshTitle();
    }

    public void setTitleText(String text) {
        titleRes = 0;
        titleText = text;
        refreshTitle();
    }

    public void setLeftButtonVisibility(int visibility) {
        leftVisibility = visibility;
        refreshTitle();
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftListener = listener;
        refreshTitle();
    }

    public void setRightButtonImage(int resId) {
        rightImageRes = resId;
        refreshTitle();
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightListener = listener;
        refreshTitle();
    }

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

    public LocalDataStore getDataManager() {
        if (dataManager == null) {
            dataManager = new LocalDataStore(getApplicationContext());
        }
        return dataManager;
    }

    public void initTitleBar() {
    }

    public void handleIntent(Intent intent) {
    }

    public void initData() {
    }

    public void initViews() {
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
