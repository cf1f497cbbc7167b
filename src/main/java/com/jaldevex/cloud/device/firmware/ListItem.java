package com.jaldevex.cloud.device.firmware;

/**
 * Plain value holder with no validation; every numeric field defaults to zero and every string to
 * null until its setter runs.
 */
public class ListItem {

    private int type;
    /**
     * Stored as a long, unlike the int fields, so it can hold a millisecond timestamp.
     */
    private long updatedAt;
    private String label;
    private int count;
    /**
     * A long for the same reason as updatedAt; nothing here checks that createdAt precedes
     * updatedAt.
     */
    private long createdAt;
    private String title;
    private int size;

    private String subtitle;
    private int rank;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String url;
    private int rows;
    private int columns;
    private int depth;
    private int level;
    private int offset;
    /**
     * Setters store values as given, so negative or out-of-range numbers pass through unchanged.
     */
    private int pageIndex;


    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSize() {
        return size;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public String getTitle() {
        return title;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getUrl() {
        return url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRank() {
        return rank;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getDepth() {
        return depth;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public int getPageIndex() {
        return pageIndex;
    }


}
