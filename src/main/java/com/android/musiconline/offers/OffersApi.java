package com.android.musiconline.offers;

import android.app.Activity;

import com.android.musiconline.callback.LoadCallback;

/**
 * The points ("EM") account kept by the offer wall, where points are earned and spent.
 */
public interface OffersApi {
	void init(Activity activity);

	void connect(Activity activity, LoadCallback callback);

	/** onComplete gets the balance (Integer) under "data_key". */
	void loadPoints(Activity activity, LoadCallback callback);

	/** onError with code -60001 when the balance is short. */
	void spendPoints(Activity activity, int type, int amount, LoadCallback callback);

	void showOffers(LoadCallback callback);

	/** Pays for one offer (type 2 is a download) out of the points. */
	void requestOffer(Activity activity, int type, int amount, LoadCallback callback);
}
