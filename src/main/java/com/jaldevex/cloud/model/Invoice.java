package com.jaldevex.cloud.model;

import com.jaldevex.cloud.device.TagDevice;
import com.jaldevex.cloud.utils.ApiConstants;

/**
 * Reuses the TagDevice accessors for its own fields: getVoltage and setVoltage hold quantity,
 * getTemperature and setTemperature hold discount, and getStatus and setStatus hold status9. Code
 * that treats an Invoice as a TagDevice therefore reads these values.
 */
public class Invoice extends TagDevice {

    String title;
    String subtitle;
    int quantity;
    int discount;
    int tier;
    /**
     * Kept apart from the inherited status; the overridden accessors use only this field, which
     * defaults to 0 rather than -1.
     */
    int status9;
    String memo;
    long created;
    long paid;
    int weight;
    long ref;
    /**
     * Starts at ApiConstants.failureCode; the other numbers start at 0.
     */
    int count = ApiConstants.failureCode;

    /**
     * Boxed Double starting at 0.0; setTax and setTotal accept null, after which the getters
     * return null.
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

    @Override
    public void setVoltage(int quantity) {
        this.quantity = quantity;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    @Override
    public void setTemperature(int discount) {
        this.discount = discount;
    }

    public void setPaid(long paid) {
        this.paid = paid;
    }

    @Override
    public void setStatus(int status9) {
        this.status9 = status9;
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
     * Starts as ApiConstants.token, while title, subtitle and memo start null.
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
}
