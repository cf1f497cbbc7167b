/*
 * Groups the five view resource ids that make up one widget row: its container, icon, name label
 * and two buttons. The provider keeps four of these in a static list, so list index i addresses
 * the i-th row on the widget.
 */
package com.samsung.lighting.widget.group_scene.entity;

public class RowViewIds {

    private int layoutId = 0;

    private int iconId = 0;

    private int nameId = 0;

    /**
     * First row button: the on button in group mode, made invisible in scene mode.
     */
    private int button1Id = 0;

    /**
     * Second row button: the off button for groups or the invoke button for scenes, relabelled on
     * each redraw.
     */
    private int button2Id = 0;


    public RowViewIds(final int layoutId,
                      final int iconId,
                      final int nameId,
                      final int button1Id,
                      final int button2Id) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.nameId = nameId;
        this.button1Id = button1Id;
        this.button2Id = button2Id;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(final int layoutId) {
        this.layoutId = layoutId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(final int iconId) {
        this.iconId = iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(final int nameId) {
        this.nameId = nameId;
    }

    public int getButton1Id() {
        return button1Id;
    }

    public void setButton1Id(final int button1Id) {
        this.button1Id = button1Id;
    }

    public int getButton2Id() {
        return button2Id;
    }

    public void setButton2Id(final int button2Id) {
        this.button2Id = button2Id;
    }
}
