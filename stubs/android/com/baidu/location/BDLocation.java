// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served): one fix in
// Baidu's own coordinates (BD-09), with its address.
package com.baidu.location;

import java.util.Collections;
import java.util.List;

public class BDLocation {
    /** A fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the offline data on the device. */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network (cell or Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;
    /** No fix: nothing to locate by. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String locationDescribe;

    public BDLocation(int locType, double latitude, double longitude, String addrStr, String locationDescribe) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.locationDescribe = locationDescribe;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** Nearby places; this stand-in knows none. */
    public List<String> getPoiList() {
        return Collections.emptyList();
    }
}
