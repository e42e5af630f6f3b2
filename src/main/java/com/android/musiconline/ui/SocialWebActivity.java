/*
 * Opens a WebView on the address returned by GlobalState.getKeyword(), after first asking
 * GlobalState to show its invite dialog over this screen. JavaScript is enabled. A progress bar is
 * shown from each page start until that page finishes.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

public class SocialWebActivity extends Activity {

	private WebView webView;
	ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);
		Log.e("", "1111111111");
		GlobalState.getInstance().showInviteDialog(this);
		
		webView = (WebView) findViewById(R.id.notice_web);
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this WebView. Both callbacks fire
		// for every page load, so the bar appears and disappears on each navigation.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingBar.setVisibility(View.GONE);
			}
		});

		// The page is loaded only after the client is set, so the first page also drives the
		// progress bar.
		webView.loadUrl(GlobalState.getInstance().getKeyword());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen, returning to MainActivity. It never steps back through the web
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
