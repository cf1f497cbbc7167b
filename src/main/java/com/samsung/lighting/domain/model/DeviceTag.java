/*
 * Holds a tag's name and whether it is selected, as a plain mutable pair with no checks on either
 * value.
 */
package com.samsung.lighting.domain.model;

public class DeviceTag {
    String name;
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
