/*
 * Names the ad kinds that AdManager.show branches on for size and source.
 */
package com.android.musiconline.ads;

public enum AdType {
	AD_WEB,
	AD_ICON,
	AD_BIG,
	AD_ONE_ICON,
	
}
