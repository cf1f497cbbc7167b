/*
 * Keeps a rolling history of sensor scan results for one device, along with its address, name,
 * alias, count, level and a few read-only values. addResult appends a result only when its
 * timestamp falls in a different second from the last accepted one. It caps the queue at ten
 * entries by dropping the oldest, and remembers the accepted result as lastResult. lastResult
 * starts out as a freshly constructed WiSeSensorScanResult, and its timestamp is the first one the
 * add logic compares against.
 */
package com.samsung.lighting.domain.model;

import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class ScanHistory {

    private String address;
    private String name;
    private String alias;
    private Queue<WiSeSensorScanResult> results = new LinkedList<WiSeSensorScanResult>();
    private WiSeSensorScanResult lastResult = new WiSeSensorScanResult();
    private int count;
    private int level;

    public ScanHistory() {

    }

    /**
     * The given queue is used directly, so the caller's own queue is the one that addResult trims
     * and appends to.
     */
    public ScanHistory(Queue<WiSeSensorScanResult> results) {
        this.results = results;
    }

    /**
     * Two times match when their local-time renderings, down to the second, are equal. So
     * 12:00:00.100 and 12:00:00.900 count as the same time, while 12:00:00.900 and 12:00:01.000 do
     * not.
     */
    private boolean isSameTime(long timestamp, long timestamp1) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");

        calendar.setTimeInMillis(timestamp);
        String d1 = dateFormat.format(calendar.getTime());

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timestamp1);
        String d2 = dateFormat.format(calendar2.getTime());

        if (d1.equalsIgnoreCase(d2)) {
            return true;
        }
        return false;
    }

    public String getAddress() {
        return address;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void noteResult(int index, WiSeSensorScanResult result) {
    }

    public void addResult(WiSeSensorScanResult result) {
        // A result whose time falls in the same second as lastResult's is dropped completely, and
        // lastResult stays unchanged.
        if (!isSameTime(result.getTimestamp(), lastResult.getTimestamp())) {
            // drop the head entry while the last result still has timestamp -1
            if (lastResult.getTimestamp() == -1) {
                results.poll();
            }
            // Example: with ten results already queued, the oldest is removed before the new one
            // is added, so the size stays at ten.
            if (results.size() >= 10) {
                results.remove();
            }
            results.add(result);
            lastResult = result;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLevel() {
        return level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public Queue<WiSeSensorScanResult> getResults() {
        return results;
    }

    public WiSeSensorScanResult getLastResult() {
        return lastResult;
    }

    // Members the callers use (added with the app-data part).
    private int deviceType;

    public int getDeviceType() {
        return deviceType;
    }
    private String hexData;

    public String getHexData() {
        return hexData;
    }
    private int scanResult;

    public int getScanResult() {
        return scanResult;
    }
}
