/*
 * Runs a started, unbound service that keeps a minute-tick receiver registered for as long as it
 * lives and holds the push times that receiver reads. Each start may replace pushTimes from the
 * "times" extra, while the receiver is created and registered only once, on the first start that
 * finds it null.
 */
package com.android.musiconline.messagePush;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LocalPushService extends Service {

    private BroadcastReceiver receiver;
    /**
     * TimeTickReceiver reads this field directly on every tick. A start without a "times" extra
     * keeps the previous value.
     */
    String[] pushTimes;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

	    if(intent != null && intent.getStringArrayExtra("times") != null && !intent.getStringArrayExtra("times").equals("")) {
	        pushTimes = intent.getStringArrayExtra("times");
	    }

	    if(receiver == null) {
	        receiver = new TimeTickReceiver(this);
	        // ACTION_TIME_TICK reaches only receivers registered in code, so registration happens
	        // here rather than in the manifest.
	        registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	    }
	    
	    return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
	    // The receiver goes with the service; a new start registers it again.
	    if(receiver != null) {
	        unregisterReceiver(receiver);
	        receiver = null;
	    }
	    super.onDestroy();
	}
}
