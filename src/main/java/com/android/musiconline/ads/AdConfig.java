/*
 * Holds three sets of app, site and spot identifiers, one each for the web, icon and big ad types,
 * behind a lazily created shared instance that AdManager reads on its mode 1 path.
 */
package com.android.musiconline.ads;

import jp.co.imobile.sdkads.android.d;

public final class AdConfig {

    private static AdConfig instance;


	final String webAppId = "PUBLISHER_ID_PLACEHOLDER";
	final String webSiteId = "MEDIA_ID_PLACEHOLDER";
	final String webSpotId = "WEB_SPOT_ID_PLACEHOLDER";

	final String iconAppId = "PUBLISHER_ID_PLACEHOLDER";
	final String iconSiteId = "MEDIA_ID_PLACEHOLDER";
	final String iconSpotId = "ICON_SPOT_ID_PLACEHOLDER";

	final String bigAppId = "PUBLISHER_ID_PLACEHOLDER";
	final String bigSiteId = "MEDIA_ID_PLACEHOLDER";
	final String bigSpotId = "BIG_SPOT_ID_PLACEHOLDER";


	public AdConfig() {
		super();
	}

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * AdManager.destroy calls this after d.c and d.b run, so the next getInstance builds a fresh
     * AdConfig.
     */
    public static void release(){
    	d.c();
    	d.b();
    	instance = null;
    }
}
