// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location, not served):
// the callbacks a LocationClient delivers to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** A position fix, or a failed attempt (see BDLocation.getLocType()). */
    public abstract void onReceiveLocation(BDLocation location);

    /** Whether the device is on a mobile hotspot; this stand-in never reports one. */
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    /** Why a fix was poor or failed (LocationClient reports that GPS is off before a network fix). */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
