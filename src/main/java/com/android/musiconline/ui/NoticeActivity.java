package com.android.musiconline.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.points.ApiUrls;
import com.mmd.jpbest.R;

/**
 * Shows the system notice page from ApiUrls in a WebView, with a loading bar while pages load.
 */
public class NoticeActivity extends Activity {

    private ImageView backButton;
    private MarqueeTextView titleView;
    private WebView noticeWebView;
    /**
     * Package-visible so that NoticeActivity$2 can show and hide it.
     */
    ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        backButton = (ImageView) findViewById(R.id.left_btn);
        titleView = (MarqueeTextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.sys_notice));
        backButton.setOnClickListener(new NoticeActivity$1(this));
        noticeWebView = (WebView) findViewById(R.id.notice_web);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        noticeWebView.getSettings().setJavaScriptEnabled(true);// 支持js
        // With a WebViewClient set, links load inside this WebView, and the client drives the
        // loading bar.
        noticeWebView.setWebViewClient(new NoticeActivity$2(this));
        noticeWebView.loadUrl(ApiUrls.getInstance().getNoticeUrl());
    }
}
