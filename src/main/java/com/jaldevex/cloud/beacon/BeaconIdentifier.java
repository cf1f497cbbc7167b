package com.jaldevex.cloud.beacon;

/***
 * This class contains details of uuid, major and minor
 */
@SuppressWarnings("WeakerAccess")
public class BeaconIdentifier {

    /**
     * Identifier made of uuid, major and minor; the numbers default to 0 and uuid to null, unlike
     * WiseCloudBeacon, which uses -1 for the numbers.
     */
    int major;
    int minor;
    String uuid;

    /**
     * Get the major for the Beacon
     * @return major of the beacon
     */
    public int getMajor() {
        return major;
    }

    /**
     * Set the major for the Beacon
     * @param major major of the beacon
     */
    public void setMajor(int major) {
        this.major = major;
    }

    /**
     * Set the UUID for the Beacon.
     * @param uuid beacon uuid
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Get the UUID for the Beacon
     * @return uuid of the beacon
     */
    public String getUuid()
    {
        return uuid;
    }

    /**
     * Set the minor for the Beacon
     * @param minor minor of the beacon
     */
    public void setMinor(int minor) {
        this.minor = minor;
    }

    /**
     * Get the minor for the Beacon
     * @return minor of the beacon
     */
    public int getMinor() {
        return minor;
    }

    // Per-beacon result of a delete: the beacon id, its status and the server's message.
    private int beaconId;
    private int status;
    private String message;

    public int getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(int beaconId) {
        this.beaconId = beaconId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
