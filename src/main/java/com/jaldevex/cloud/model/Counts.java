package com.jaldevex.cloud.model;

/**
 * Adds three int fields on top of StatusModel; all three default to 0 when never set.
 */
public class Counts extends StatusModel {

    int first;
    int second;
    int third;

    public void setFirst(int first) {
        this.first = first;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
