/*
 * Base for selectable rows. Subclasses report TYPE_LEAF or TYPE_FOLDER through getType, and
 * selection starts false.
 */
package com.samsung.lighting.user.model;

public abstract class Item {

    private boolean selected;

    public void setSelected(boolean selected) {

        this.selected = selected;
    }

    public abstract int getType();

    public boolean isSelected() {

        return this.selected;
    }

    public static final int TYPE_LEAF = 0;
    public static final int TYPE_FOLDER = 1;
}
