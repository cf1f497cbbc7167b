/*
 * Model for a folder node in a tree of selectable items. It reports TYPE_FOLDER and carries a
 * name, a nesting level, a modified value, and optional child folders and Attachment entries.
 * Children and attachments start null rather than empty, so callers must check them before
 * iterating. The setters store the given lists directly, so later changes to those lists show
 * through the getters.
 */
package com.samsung.lighting.user.model;

import java.util.ArrayList;

public class Folder extends Item {

    private String name;
    /**
     * The depth is whatever the caller sets; nothing here derives it from children.
     */
    private int level;
    private long modified;
    private ArrayList<Folder> children = null;
    private ArrayList<Attachment> attachments = null;

    public String getName() {

        return name;
    }

    public void setLevel(int level) {

        this.level = level;
    }

    public void setModified(long modified) {

        this.modified = modified;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setChildren(ArrayList<Folder> children) {

        this.children = children;
    }

    /**
     * Lets code that holds an Item tell a folder from a leaf by comparing type codes.
     */
    @Override
    public int getType() {

        return Item.TYPE_FOLDER;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {

        this.attachments = attachments;
    }

    public long getModified() {

        return modified;
    }

    public ArrayList<Folder> getChildren() {

        return children;
    }

    public ArrayList<Attachment> getAttachments() {

        return attachments;
    }

    public int getLevel() {

        return level;
    }

    /**
     * A plain holder for a kind code, a size and a label; nothing in this class interprets the
     * kind values.
     */
    public static class Attachment {

        private int kind;
        private long size;
        private String label;

        public int getKind() {

            return kind;
        }

        public void setKind(int kind) {

            this.kind = kind;
        }

        public void setSize(long size) {

            this.size = size;
        }

        public void setLabel(String label) {

            this.label = label;
        }

        public long getSize() {

            return size;
        }

        public String getLabel() {

            return label;
        }
    }
}
