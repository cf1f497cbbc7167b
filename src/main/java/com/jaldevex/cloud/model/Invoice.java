/*
 * Data holder built on TagDevice that keeps its own values behind several inherited accessors:
 * voltage calls read and write quantity, temperature calls read and write discount, and status
 * calls use status9. The other fields are plain get/set pairs, with count and label seeded from
 * ApiConstants and tax and total from 0.0.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.device.TagDevice;
import com.jaldevex.cloud.utils.ApiConstants;

public class Invoice extends TagDevice {

    /**
     * title, subtitle and memo have no initialiser and stay null until set; tier, weight and ref
     * likewise start at 0.
     */
    String title;
    String subtitle;
    int quantity;
    int discount;
    int tier;
    /**
     * Backs the overridden getStatus and setStatus, so a status set on an Invoice is read back
     * from this field.
     */
    int status9;
    String memo;
    long created;
    long paid;
    int weight;
    long ref;
    /**
     * Starts at ApiConstants.failureCode rather than 0, so an Invoice whose count was never set
     * reports that constant.
     */
    int count = ApiConstants.failureCode;

    /**
     * Boxed Double, so setTax(null) is accepted and getTax then returns null; unboxing that result
     * into a double would throw NullPointerException, and total behaves the same way.
     */
    Double tax = 0.0;

    Double total = 0.0;

    public String getMemo() {
        return memo;
    }

    public int getCount() {
        return count;
    }

    public long getCreated() {
        return created;
    }

    public Double getTax() {
        return tax;
    }

    public Double getTotal() {
        return total;
    }

    public int getWeight() {
        return weight;
    }

    public long getPaid() {
        return paid;
    }

    @Override
    public int getStatus() {
        return status9;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    /**
     * Voltage is stored in quantity: setVoltage(12) makes both getVoltage() and the quantity field
     * hold 12.
     */
    @Override
    public void setVoltage(int quantity) {
        this.quantity = quantity;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Temperature is stored in discount, and getTemperature returns that same field.
     */
    @Override
    public void setTemperature(int discount) {
        this.discount = discount;
    }

    public void setPaid(long paid) {
        this.paid = paid;
    }

    @Override
    public void setStatus(int status) {
        this.status9 = status;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int getVoltage() {
        return quantity;
    }

    /**
     * Declared between methods but still initialised with the other fields; holds
     * ApiConstants.token until setLabel replaces it.
     */
    private String label = ApiConstants.token;

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getTemperature() {
        return discount;
    }

    public long getRef() {
        return ref;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTier() {
        return tier;
    }

    public String getLabel() {
        return label;
    }

    // Tag values the tag manager reads from the cloud (deviceUuid, tagMajor, tagMinor, versions ...).
    private String deviceUuid;
    /**
     * major, minor and deviceType default to 0, latitude to 0.0, and the String fields here to
     * null until the matching setter is called.
     */
    private int major;
    private int minor;
    private String pairingKey;
    private String firmwareVersion;
    private String hardwareVersion;
    private String softwareVersion;
    private int deviceType;
    private double latitude;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getPairingKey() {
        return pairingKey;
    }

    public void setPairingKey(String pairingKey) {
        this.pairingKey = pairingKey;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
