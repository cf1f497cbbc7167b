/*
 * Plain holder of Bluetooth settings with defaults and unchecked setters.
 * ManufacturerDataAdvertiser reads the advertise mode, transmit power and connectable flag from
 * WiSeConnect's copy each time it starts, so a change applies from the next start. Any int is
 * accepted, so a value the platform rejects surfaces only when it is used.
 */
package com.evrabex.wiseconnect;

import android.bluetooth.le.AdvertiseSettings;

/**
 * Bluetooth settings of the SDK (see WiSeConnect.setBleConfigurations): how long scans take (also
 * how long a request is advertised before its status scan; by default the SDK's scan period),
 * connect and pairing timeouts, how the phone advertises, and the type of configuration (1 is the
 * one the settings screen creates).
 */
public class BleConfigurations {

    private int type = 1;
    private int scanDuration = com.evrabex.wiseconnect.util.LibraryConstants.SCAN_PERIOD_MS;
    private int connectTimeout = 120000;
    private int advInterval = 3000;
    private int pairTimeout = 30000;
    private int notificationTimeout = 7000;
    /**
     * Low-latency advertising with high transmit power by default. Both values must be
     * AdvertiseSettings constants: the settings builder throws on other values, and the advertiser
     * only logs that failure.
     */
    private int advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
    private int txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
    /**
     * False by default, so the advertisement accepts no connections unless this is changed.
     */
    private boolean connectable = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScanDuration() {
        return scanDuration;
    }

    public void setScanDuration(int scanDuration) {
        this.scanDuration = scanDuration;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getAdvInterval() {
        return advInterval;
    }

    public void setAdvInterval(int advInterval) {
        this.advInterval = advInterval;
    }

    public int getPairTimeout() {
        return pairTimeout;
    }

    public void setPairTimeout(int pairTimeout) {
        this.pairTimeout = pairTimeout;
    }

    public int getNotificationTimeout() {
        return notificationTimeout;
    }

    public void setNotificationTimeout(int notificationTimeout) {
        this.notificationTimeout = notificationTimeout;
    }

    public int getAdvertiseMode() {
        return advertiseMode;
    }

    public void setAdvertiseMode(int advertiseMode) {
        this.advertiseMode = advertiseMode;
    }

    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public void setTxPowerLevel(int txPowerLevel) {
        this.txPowerLevel = txPowerLevel;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }
}
