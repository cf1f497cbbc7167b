/*
 * Holds one entry of a device tree: its depth, the device it hangs under, child nodes, an enabled
 * flag, a position and count, a target device, two device lists and a public priority. Every field
 * is set and read through plain accessors with no checks, so the lists passed to the setters are
 * stored as given, and the getters return those same lists.
 */
package com.samsung.lighting.domain.model;

import java.util.ArrayList;

public class DeviceNode implements Cloneable {

    int level;
    WiSeDevice parent;
    ArrayList<DeviceNode> children;
    boolean enabled;
    int index;
    int count;
    WiSeDevice target;
    ArrayList<WiSeDevice> linked;
    ArrayList<WiSeDevice> members;
    public int priority;

    public ArrayList<DeviceNode> getChildren() {
        return children;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(WiSeDevice parent) {
        this.parent = parent;
    }

    public void setChildren(ArrayList<DeviceNode> children) {
        this.children = children;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTarget(WiSeDevice target) {
        this.target = target;
    }

    public void setLinked(ArrayList<WiSeDevice> linked) {
        this.linked = linked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<WiSeDevice> getLinked() {
        return linked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMembers(ArrayList<WiSeDevice> members) {
        this.members = members;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the children, linked and members
     * lists and the device references with the original; a change made to a list through one node
     * shows through the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getLevel() {

        return level;
    }

    public WiSeDevice getParent() {
        return parent;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public WiSeDevice getTarget() {
        return target;
    }

    public ArrayList<WiSeDevice> getMembers() {
        return members;
    }

}
