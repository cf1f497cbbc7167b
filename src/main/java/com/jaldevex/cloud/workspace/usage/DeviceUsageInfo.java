/*
 * Request holding usage values for one device: an id string, first and last seen times, and a
 * count. The two static ints are shared by every instance, and this class never reads or writes
 * them.
 */
package com.jaldevex.cloud.workspace.usage;

import com.jaldevex.cloud.CloudRequest;

public class DeviceUsageInfo extends CloudRequest
{
    public static int defaultSceneType;
    public static int defaultSceneMode;


    long lastSeen=0L;
    long firstSeen=0L;
    int count;
    /**
     * setDeviceId writes this field and getDeviceId2 reads it; it starts as "0".
     */
    String deviceId2="0";


    public void setDeviceId(String deviceId) {
        this.deviceId2 = deviceId;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setFirstSeen(long lastSeenTime) {
        // Writes firstSeen, even though its parameter is named lastSeenTime.
        this.firstSeen = lastSeenTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public String getDeviceId2() {
        return deviceId2;
    }

    public int getCount() {
        return count;
    }
}
