/*
 * Places ad views into caller containers, choosing one of two paths on each show call. When the
 * static mode is 1 and the device language starts with "ja", it passes AdConfig identifiers and
 * the container to overloads of d.a. Otherwise it builds WebViews that load the given URL, sized
 * from fixed dp dimensions. On that WebView path each view is created once per manager and moved
 * between containers, and the big view is attached by a handler after a 500 ms background delay.
 * destroy raises the destroyed flag, resets mode, releases AdConfig and clears the shared
 * instance.
 */
package com.android.musiconline.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.musiconline.utils.DeviceInfo;

import jp.co.imobile.sdkads.android.b;
import jp.co.imobile.sdkads.android.d;
import jp.co.imobile.sdkads.android.f;

public final class AdManager {
	/**
	 * Built on the first AD_WEB or AD_ICON call of the WebView path and reused after that, so URLs
	 * passed on later calls are never loaded.
	 */
	private WebView webAdView;
	private WebView iconAdView;
	
	/**
	 * show writes these three and handler reads them when the delayed message arrives, so a
	 * pending message attaches to whichever container the latest show stored.
	 */
	WebView bigAdView;
	ViewGroup container;
	ViewGroup.LayoutParams adParams;
	/**
	 * Set by destroy; once true, this manager's handler no longer attaches the big view.
	 */
	boolean destroyed = false;
	
	// Attaches the big ad view when the delay thread posts its message
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!destroyed) {
				try {
					container.addView(bigAdView, adParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Static, so every AdManager shares it, including those from createInstance. Only the value 1
	 * selects the d path, and destroy resets it to 0.
	 */
	private static int mode = 0;
	
	public static void setMode(int value) {
		mode = value;
	}
	
	private AdManager() {

	}

	public final void destroy(){
		destroyed = true;
		mode = 0;
		AdConfig.release();
		instance = null;
	}
	
    private static AdManager instance;

    /**
     * Lazily creates the shared manager. After destroy clears it, the next call builds one with
     * null views and destroyed false.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    
    /**
     * Returns a manager with its own views, handler and destroyed flag, but it still shares the
     * static mode and the AdConfig instance.
     */
    public static AdManager createInstance() {
        return new AdManager();
    }
	
	/**
	 * On the WebView path AD_WEB and AD_ICON add to container directly, so only AD_BIG accepts a
	 * null container there, and it then skips attaching.
	 */
	public final void show(final Context context, String url, final ViewGroup container, AdType type) {
		if (mode != 0 && mode == 1 && DeviceInfo.getLanguage().startsWith("ja")) {
			if (type == AdType.AD_WEB) {
				final AdConfig config = AdConfig.getInstance();
				// For each type the calls run in the same order: app, site and spot identifiers
				// first, then the spot identifier alone, then the container.
				d.a((Activity) context, config.webAppId, config.webSiteId, config.webSpotId);
				d.a(config.webSpotId);
				d.a((Activity) context, config.webSpotId, container);
				d.a(config.webSpotId, new f() {
					@Override
					public void a() {
						super.a();
					}

					@Override
					public void b() {
						super.b();
					}

					@Override
					public void a(b reason) {
						super.a(reason);
						String message = "失败:" + reason.toString();
						// Restart the spot after a failure
						d.a(config.webSpotId);
					}
				});
			} else if (type == AdType.AD_ICON) {
				AdConfig config = AdConfig.getInstance();
				d.a((Activity) context, config.iconAppId, config.iconSiteId, config.iconSpotId);
				d.a(config.iconSpotId);
				d.a((Activity) context, config.iconSpotId, container);
			} else if (type == AdType.AD_BIG) {
				final AdConfig config = AdConfig.getInstance();
				// A null container skips every call for the big type, not only the delayed one.
				if (container != null) {
					d.a((Activity) context, config.bigAppId, config.bigSiteId, config.bigSpotId);
					d.a(config.bigSpotId);
					// This Handler is bound to the calling thread's looper, so the final d.a call
					// runs there; the background thread below only sleeps and posts.
					final Handler bigAdHandler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							d.a((Activity) context, config.bigSpotId, container);
						}
					};
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							bigAdHandler.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		} else {
			// Fixed dp sizes become pixels by multiplying by density and truncating: at density
			// 2.0 the web banner is 640 by 100 px, the icon strip 640 by 120 and the big ad 600 by
			// 500.
			DisplayMetrics metric = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			float scale = metric.density;
			ViewGroup.LayoutParams params = null;
			
			
			if (type == AdType.AD_WEB) {
				params = new ViewGroup.LayoutParams((int)(320 * scale), (int)(50 * scale));
				if (webAdView == null) {
					webAdView = createWebView(context);
					webAdView.loadUrl(url);
				}
				// A view can have only one parent, so it is removed from its earlier container
				// before being added to this one.
				if (webAdView.getParent() != null) {
					((ViewGroup)webAdView.getParent()).removeView(webAdView);
				}
				container.addView(webAdView, params);
			} else if (type == AdType.AD_ICON) {
				params = new ViewGroup.LayoutParams((int)(320 * scale), (int)(60 * scale));
				if (iconAdView == null) {
					iconAdView = createWebView(context);
					iconAdView.loadUrl(url);
				}
				if (iconAdView.getParent() != null) {
					((ViewGroup)iconAdView.getParent()).removeView(iconAdView);
				}
				container.addView(iconAdView, params);
			} else if (type == AdType.AD_BIG) {
				params = new ViewGroup.LayoutParams((int)(300 * scale), (int)(250 * scale));
				if (bigAdView == null) {
					bigAdView = createWebView(context);
					bigAdView.loadUrl(url);
				}
				if (bigAdView.getParent() != null) {
					((ViewGroup)bigAdView.getParent()).removeView(bigAdView);
				}
				if (container != null) {
					// Stored on the instance because the handler does the attach after the delay,
					// not now.
					adParams = params;
					this.container = container;
					// Sleeps 500 ms off the main thread, then posts to handler, which runs on the
					// thread that constructed this manager.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			} else if (type == AdType.AD_ONE_ICON) {
				// AD_ONE_ICON and any other type only compute params; no view is created or added.
				params = new ViewGroup.LayoutParams((int)(60 * scale), (int)(60 * scale));
			} else {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		
	}
	
	/**
	 * Builds a JavaScript-enabled WebView with a transparent background. Each link the page
	 * follows is sent to an ACTION_VIEW intent, and returning true keeps the page loaded in the
	 * WebView; a failed start is caught and printed.
	 */
	private WebView createWebView(final Context context) {
		WebView webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A load error triggers an immediate reload of the same page.
				view.reload();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		return webView;
	}
}
