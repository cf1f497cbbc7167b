/*
 * Carries mesh configuration values: lists of group and subgroup items, a min and a max bound, a
 * list of profile items, and a device type and capability. The three lists all use the same Item
 * record, which holds an id, a start and an end, a name and a key/value pair. The values are
 * stored as given, with no checks between them.
 */
package com.samsung.lighting.domain.model;

import java.util.ArrayList;

public class MeshSettings {

    private ArrayList<Item> groups;
    private ArrayList<Item> subGroups;
    /**
     * The bounds are set independently of each other, and nothing here checks that min is at most
     * max.
     */
    private int min;
    private int max;

    public ArrayList<Item> getGroups() {
        return groups;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setGroups(ArrayList<Item> groups) {
        this.groups = groups;
    }

    public ArrayList<Item> getSubGroups() {
        return subGroups;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setSubGroups(ArrayList<Item> subGroups) {
        this.subGroups = subGroups;
    }

    public int getMin() {

        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * The profile items of a device mapping (Utility.applyDeviceProfile).
     */
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    private int deviceType;
    private int deviceCapability;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceCapability(int deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    /**
     * Mutable record shared by all three lists; equals is not overridden, so two items with the
     * same id are still distinct entries.
     */
    public static class Item {
        private int id;
        /**
         * Start and end are set separately, and nothing checks that start is at most end.
         */
        private int start;
        private int end;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getName() {

            return name;
        }

        /**
         * The key and value sit alongside the id, range and name, and nothing links them to those
         * fields.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
