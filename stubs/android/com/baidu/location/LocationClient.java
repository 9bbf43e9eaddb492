// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served; locating is a
// device service). start() delivers one fix on the main thread to the registered listeners: the
// position of the system property "ycircle.location", written "latitude,longitude,address[,describe]"
// in Baidu coordinates (BD-09), found by the network, after the diagnostic that GPS is off; without
// that setting the fix fails (TypeCriteriaException: nothing to locate by).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String POSITION_PROPERTY = "ycircle.location";

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private void deliver() {
        BDLocation location = read(System.getProperty(POSITION_PROPERTY));
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                listener.onLocDiagnosticMessage(BDLocation.TypeNetWorkLocation, 1, "GPS is off");
            }
            listener.onReceiveLocation(location);
        }
    }

    private static BDLocation read(String setting) {
        if (setting != null) {
            String[] parts = setting.split(",", 4);
            if (parts.length >= 3) {
                try {
                    return new BDLocation(BDLocation.TypeNetWorkLocation,
                            Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                            parts[2], parts.length == 4 ? parts[3] : "");
                } catch (NumberFormatException ignored) {
                    // falls through to a failed fix
                }
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
    }
}
