/*
 * Shows the system notice web page in a WebView, with a title and a back button. JavaScript is
 * enabled for the page. LoadingBarClient shows the progress bar while a page loads and hides it
 * when loading ends.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.points.ApiUrls;
import com.mmd.jpbest.R;

public class NoticeActivity extends Activity {

    private ImageView backButton;
    private MarqueeTextView titleView;
    private WebView noticeWebView;
    /**
     * Package-visible so that LoadingBarClient can show and hide it.
     */
    ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        backButton = (ImageView) findViewById(R.id.left_btn);
        titleView = (MarqueeTextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.sys_notice));
        backButton.setOnClickListener(new BackListener(this));
        noticeWebView = (WebView) findViewById(R.id.notice_web);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        noticeWebView.getSettings().setJavaScriptEnabled(true);// 支持js
        // The client is set before loadUrl, so the first page load already shows the bar.
        noticeWebView.setWebViewClient(new LoadingBarClient(this));
        // The page URL comes from the ApiUrls singleton.
        noticeWebView.loadUrl(ApiUrls.getInstance().getNoticeUrl());
    }

    static final class BackListener implements View.OnClickListener {
        final NoticeActivity host;

        BackListener(NoticeActivity activity) {
            host = activity;
        }

        @Override
        public void onClick(View view) {
            host.finish();
        }
    }

    /**
     * Switches the loading bar through its host activity's package-visible field.
     */
    static final class LoadingBarClient extends WebViewClient
    {
        final NoticeActivity host;

        LoadingBarClient(NoticeActivity activity)
        {
            super();
            host = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // The bar is shown on every page start, including redirects.
            host.loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Hides the bar each time a page finishes loading.
            host.loadingBar.setVisibility(View.GONE);
        }
    }
}
