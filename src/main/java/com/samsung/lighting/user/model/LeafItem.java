/*
 * An Item with only a label that reports TYPE_LEAF; the label stays null until it is set.
 */
package com.samsung.lighting.user.model;

public class LeafItem extends Item {

    private String label;

    @Override
    public int getType() {

        return Item.TYPE_LEAF;
    }

    public String getLabel() {

        return label;
    }

    public void setLabel(String label) {

        this.label = label;
    }
}
