// Stand-in for the Baidu location SDK: no GPS or network. Once started, it reports one fix taken from the
// system properties baidu.latitude, baidu.longitude, baidu.province and baidu.city (defaults: Beijing),
// to the registered listeners on the main thread; start() and requestLocation() each ask for a fix, and
// a fix already on its way is not asked for again.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is kept but never read, unlike Baidu's client, which applies it to how it
	 * locates.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started || pending) {
			return;
		}
		pending = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("baidu.latitude", "39.915")),
						Double.parseDouble(System.getProperty("baidu.longitude", "116.404")),
						System.getProperty("baidu.province", "北京市"),
						System.getProperty("baidu.city", "北京市"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
