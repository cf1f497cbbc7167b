/*
 * Data holder for a record with a name, code, start and end times, rank, score and an ordered list
 * of Segment items. Its temp id accessors are overridden onto a field of its own, and several
 * fields start from ApiConstants values rather than 0.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.ApiConstants;
import java.util.ArrayList;

public class Journey extends StatusModel {
    // Own temp id, kept apart from the inherited field
    long tempId3;

    /**
     * getTempId and setTempId both go through tempId3, so they round-trip with each other:
     * setTempId(7) then getTempId() gives 7.
     */
    @Override
    public long getTempId() {
        return tempId3;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStart(long start) {
        this.start = start;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getItems;
     * passing null makes getItems return null.
     */
    public void setItems(ArrayList<Segment> items) {
        this.items = items;
    }

    public ArrayList<Segment> getItems() {
        return items;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getRank() {
        return rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getName() {
        return name;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getCode() {
        return code;
    }

    @Override
    public void setTempId(long tempId) {
        this.tempId3 = tempId;
    }

    public long getUpdated() {
        return updated;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getLevel() {
        return level;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * level, weight, updated and deadline start at 0, name and code at ApiConstants.token, and
     * start, end, rank and score at ApiConstants.failureCode.
     */
    int level;
    int weight;
    String name = ApiConstants.token;
    long start = ApiConstants.failureCode;
    long end = ApiConstants.failureCode;
    long updated;
    long deadline;
    String code = ApiConstants.token;
    int rank = ApiConstants.failureCode;
    int score = ApiConstants.failureCode;
    ArrayList<Segment> items = new ArrayList<>();
}
