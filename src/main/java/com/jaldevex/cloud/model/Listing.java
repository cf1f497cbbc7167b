package com.jaldevex.cloud.model;

/**
 * Plain holder that does not extend StatusModel, so it has no tempId, message, timestamp or status.
 * Ids and sizes default to 0 and name to null; no field has a SerializedName.
 */
public class Listing {
    private long id;

    private int size;

    private long length;

    private int weight;

    private String name;

    public long getId() {
        return id;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    public int getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }


}
