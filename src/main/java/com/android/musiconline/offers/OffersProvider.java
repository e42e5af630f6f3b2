package com.android.musiconline.offers;

import android.app.Activity;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.tapjoy.OfferWall;

import java.util.HashMap;

/**
 * OffersApi on the Tapjoy offer wall.
 */
public final class OffersProvider implements OffersApi {
	private Activity activity;

	@Override
	public void init(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void connect(Activity activity, LoadCallback callback) {
		OfferWall.connect(activity);
		callback.onComplete(null);
	}

	@Override
	public void loadPoints(Activity activity, LoadCallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("data_key", Integer.valueOf(OfferWall.getPoints()));
		callback.onComplete(map);
	}

	@Override
	public void spendPoints(Activity activity, int type, int amount, LoadCallback callback) {
		if (OfferWall.spendPoints(amount)) {
			callback.onComplete(null);
		} else {
			callback.onError(new Result(-60001, "points not enough"));
		}
	}

	@Override
	public void showOffers(LoadCallback callback) {
		OfferWall.showOffers(activity);
		callback.onComplete(null);
	}

	@Override
	public void requestOffer(Activity activity, int type, int amount, LoadCallback callback) {
		spendPoints(activity, type, amount, callback);
	}
}
