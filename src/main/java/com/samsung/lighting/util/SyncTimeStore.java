/*
 * Keeps the login time and per-entity last-sync times as doubles in a PreferenceStore, one key per
 * entity, behind a singleton. getInstance must run before any getter or setter, because it creates
 * the static store that every method reads. The store is built from the first Context passed and
 * kept after that. resetAll writes 0 to every key. The archive and sensor-association getters also
 * read negative stored values as 0.
 */
package com.samsung.lighting.util;

import android.content.Context;

public class SyncTimeStore {
    /**
     * Created once when the class loads, and getInstance returns this same object to every caller.
     */
    private static SyncTimeStore INSTANCE = new SyncTimeStore();

    /**
     * Static, so every instance shares it, including any made with the public constructor. It
     * stays null until the first getInstance call.
     */
    private static PreferenceStore preferences;

    public static SyncTimeStore getInstance(Context context) {

        // Only the first call creates the store. Later calls ignore their context, so the store
        // stays bound to the first Context passed in.
        if (preferences == null) {
            preferences = new PreferenceStore(context);
        }

        return INSTANCE;
    }

    /**
     * An instance made here works only after getInstance has set preferences. Before that, any
     * getter or setter throws NullPointerException on the null field.
     */
    public SyncTimeStore() {

    }



    /**
     * Each value names one stored preference. Changing a value leaves previously saved times under
     * the old key, where these getters no longer read them.
     */
    final String keyLoggedInTime = "loggedInTime";
    final String keySubOrgSyncTime = "subOrgSyncTime";
    final String keyGroupSyncTime = "groupSyncTime";
    final String keyDeviceArchiveSyncTime = "deviceArchiveSyncTime";
    final String keyDeviceSyncTime = "deviceSyncTime";
    final String keyGroupArchiveSyncTime = "groupArchiveSyncTime";
    final String keySensorAssociationArchiveSyncTime = "sensorAssociationArchiveSyncTime";
    final String keySensorAssociationSyncTime = "sensorAssociationSyncTime";
    final String keyBeaconArchiveSyncTime = "beaconArchiveSyncTime";
    final String keyListenBeaconArchivedSyncTime = "listenBeaconArchivedSyncTime";
    final String keyConfigureBeaconSyncTime = "configureBeaconSyncTime";
    final String keyLibraryBeaconSyncTime = "libraryBeaconSyncTime";
    final String keyListenBeaconSyncTime = "listenBeaconSyncTime";
    final String keyTagArchiveSyncTime = "tagArchiveSyncTime";
    final String keyTagSyncTime = "tagSyncTime";

    public double getTagArchiveSyncTime()
    {
        return preferences.getDouble(keyTagArchiveSyncTime);
    }

    public void setTagArchiveSyncTime(double tagArchiveSyncTime)
    {
        preferences.putDouble(keyTagArchiveSyncTime, tagArchiveSyncTime);
        double t=preferences.getDouble(keyTagArchiveSyncTime);
    }

    public double getTagSyncTime()
    {
        return preferences.getDouble(keyTagSyncTime);
    }

    public void setTagSyncTime(double tagSyncTime)
    {
        preferences.putDouble(keyTagSyncTime, tagSyncTime);
        double t=preferences.getDouble(keyTagSyncTime);
    }

    public double getListenBeaconSyncTime()
    {
        return preferences.getDouble(keyListenBeaconSyncTime);
    }

    public void setListenBeaconSyncTime(double listenBeaconSyncTime)
    {
        preferences.putDouble(keyListenBeaconSyncTime, listenBeaconSyncTime);
    }

    public double getLibraryBeaconSyncTime()
    {
        return preferences.getDouble(keyLibraryBeaconSyncTime);
    }

    public void setLibraryBeaconSyncTime(double libraryBeaconSyncTime)
    {
        preferences.putDouble(keyLibraryBeaconSyncTime, libraryBeaconSyncTime);
    }

    public double getConfigureBeaconSyncTime()
    {
        return preferences.getDouble(keyConfigureBeaconSyncTime);
    }

    public void setConfigureBeaconSyncTime(double configureBeaconSyncTime)
    {
        preferences.putDouble(keyConfigureBeaconSyncTime, configureBeaconSyncTime);
    }

    public double getListenBeaconArchivedSyncTime()
    {
        return preferences.getDouble(keyListenBeaconArchivedSyncTime);
    }

    public void setListenBeaconArchivedSyncTime(double listenBeaconArchivedSyncTime)
    {
        preferences.putDouble(keyListenBeaconArchivedSyncTime, listenBeaconArchivedSyncTime);
    }

    public double getBeaconArchiveSyncTime()
    {
        return preferences.getDouble(keyBeaconArchiveSyncTime);
    }

    public void setBeaconArchiveSyncTime(double beaconArchiveSyncTime)
    {
        preferences.putDouble(keyBeaconArchiveSyncTime, beaconArchiveSyncTime);
    }



    public double getLoggedInTime() {
        return preferences.getDouble(keyLoggedInTime);
    }

    public void setLoggedInTime(double loggedInTime) {
        preferences.putDouble(keyLoggedInTime, loggedInTime);
    }

    public double getSubOrgSyncTime() {
        return preferences.getDouble(keySubOrgSyncTime);
    }

    public void setSubOrgSyncTime(double subOrgSyncTime) {
        preferences.putDouble(keySubOrgSyncTime, subOrgSyncTime);
    }

    public double getGroupSyncTime() {
        return preferences.getDouble(keyGroupSyncTime);
    }

    public void setGroupSyncTime(double groupSyncTime) {
        preferences.putDouble(keyGroupSyncTime, groupSyncTime);
    }

    public double getDeviceSyncTime() {
        return preferences.getDouble(keyDeviceSyncTime);
    }

    public void setDeviceSyncTime(double deviceSyncTime) {
        preferences.putDouble(keyDeviceSyncTime, deviceSyncTime);
    }


    /**
     * A negative stored value reads as 0: a stored -5 returns 0, while 12.5 returns 12.5. NaN
     * fails the comparison and is returned unchanged.
     */
    public double getGroupArchiveSyncTime() {
        double val = preferences.getDouble(keyGroupArchiveSyncTime);
        return val <= 0 ? 0 : val;
    }

    public void setGroupArchiveSyncTime(double groupArchiveSyncTime) {
        preferences.putDouble(keyGroupArchiveSyncTime, groupArchiveSyncTime);
    }


    public double getDeviceArchiveSyncTime() {
        double val = preferences.getDouble(keyDeviceArchiveSyncTime);
        return val <= 0 ? 0 : val;
    }

    public void setDeviceArchiveSyncTime(double deviceArchiveSyncTime) {
        preferences.putDouble(keyDeviceArchiveSyncTime, deviceArchiveSyncTime);
    }


    /**
     * This uses < where the archive getters above use <=. The only difference is -0.0, which is
     * returned unchanged here but turned into 0 there.
     */
    public double getSensorAssociationArchiveSyncTime() {
        double val = preferences.getDouble(keySensorAssociationArchiveSyncTime);
        return val < 0 ? 0 : val;
    }

    public void setSensorAssociationArchiveSyncTime(double sensorAssociationArchiveSyncTime) {
        preferences.putDouble(keySensorAssociationArchiveSyncTime, sensorAssociationArchiveSyncTime);
    }

    public double getSensorAssociationSyncTime() {
        double val = preferences.getDouble(keySensorAssociationSyncTime);
        return val < 0 ? 0 : val;
    }

    public void setSensorAssociationSyncTime(double sensorAssociationSyncTime) {
        preferences.putDouble(keySensorAssociationSyncTime, sensorAssociationSyncTime);
    }

    /**
     * Writes 0 to all fifteen keys, the login time included, so every getter afterwards returns 0.
     * Like every other method, it needs getInstance to have run first.
     */
    public void resetAll()
    {
        setDeviceArchiveSyncTime(0);
        setDeviceSyncTime(0);
        setGroupArchiveSyncTime(0);
        setGroupSyncTime(0);
        setLoggedInTime(0);
        setSubOrgSyncTime(0);
        setSensorAssociationArchiveSyncTime(0);
        setSensorAssociationSyncTime(0);
        setBeaconArchiveSyncTime(0);
        setListenBeaconArchivedSyncTime(0);
        setConfigureBeaconSyncTime(0);
        setLibraryBeaconSyncTime(0);
        setListenBeaconSyncTime(0);
        setTagSyncTime(0);
        setTagArchiveSyncTime(0);
    }

}
