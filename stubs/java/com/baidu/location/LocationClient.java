/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry here serves: a
 * fake location device. After start() each registered listener gets a fix on the main thread, repeated every
 * scanSpan ms (when scanSpan >= 1000) until stop(). The position comes from the system property
 * "cdss.location" = "lat,lng" (read at each fix), default 39.9087,116.3975 (Beijing); the radius is 30 m.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LOCATION = "39.9087,116.3975";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                if (started) l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    static BDLocation currentLocation() {
        String[] parts = System.getProperty("cdss.location", DEFAULT_LOCATION).split(",");
        try {
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 30f);
        } catch (RuntimeException e) {
            parts = DEFAULT_LOCATION.split(",");
            return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), 30f);
        }
    }
}
