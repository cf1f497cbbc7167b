/*
 * Holds a title and width, height and depth ints on top of StatusModel.
 */
package com.jaldevex.cloud.model;

public class Slot extends StatusModel {

    public Slot(){}

    /**
     * Sets only title, width and height; depth stays 0 until setDepth is called, and the
     * no-argument constructor leaves title null and all three sizes 0.
     */
    public Slot(String title,int width,int height){
        this.title = title;
        this.width = width;
        this.height = height;
    }

    private String title;
    private int width;
    private int height;
    private int depth;

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }
}
