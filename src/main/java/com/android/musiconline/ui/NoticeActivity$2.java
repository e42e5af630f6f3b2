package com.android.musiconline.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoticeActivity$2 extends WebViewClient
{
  final NoticeActivity host;

  NoticeActivity$2(NoticeActivity arg1)
  {
    super();
    host = arg1;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    // 0 is View.VISIBLE. The bar is shown on every page start, including redirects.
    host.loadingBar.setVisibility(0);
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // 8 is View.GONE.
    host.loadingBar.setVisibility(8);
  }
}
