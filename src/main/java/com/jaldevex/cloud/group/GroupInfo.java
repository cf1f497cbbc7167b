/*
 * Holds one group's state as a mutable bean: identity, names, timestamps, many integer state
 * codes, and JSON extras and settings, each read and written through plain accessors. Most numeric
 * fields start at ApiConstants.failureCode and theme starts at ApiConstants.token, and they keep
 * those values until their setters run. validate checks the display name and sequence, and also
 * lastSeen when updating, and reports the outcome as an ApiError. getHue, getSaturation and
 * getBrightness read pinState as a packed color and convert it to HSV through ColorUtils.
 */
package com.jaldevex.cloud.group;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ColorUtils;
import com.jaldevex.cloud.utils.log.LogBridge;

import org.json.JSONObject;

public class GroupInfo {

    /**
     * Log tag for the error message that validate writes.
     */
    private static final String TAG = "WiSeCloudGroup";

    private long groupId;

    private String label;

    private String displayName;

    private JSONObject extras;

    /**
     * theme starts as ApiConstants.token rather than null.
     */
    private String theme = ApiConstants.token;

    private String tag;

    private String avatarUrl;

    private int order;

    /**
     * This field, and every other field set to ApiConstants.failureCode, keeps that value until
     * its setter runs; validate's lastSeen and sequence checks see this initial value if those
     * setters were never called.
     */
    private int category = ApiConstants.failureCode;

    private int role = ApiConstants.failureCode;

    private int visibility = ApiConstants.failureCode;

    /**
     * validate's -1 check on this field can only match this initial value, because setSequence
     * stores at least 1.
     */
    private long sequence = ApiConstants.failureCode;

    private long lastSeen = ApiConstants.failureCode;

    /**
     * Package-private, like memberCount, settings, latitude, longitude and retries, so classes in
     * this package can read or write it directly without the accessors.
     */
    long createdAt;

    private long syncedAt;

    private long updatedAt;

    private long joinedAt = ApiConstants.failureCode;

    private long leftAt = ApiConstants.failureCode;

    int memberCount;

    private int unread = ApiConstants.failureCode;

    private long pinnedAt = ApiConstants.failureCode;

    /**
     * sentAt and readAt start at 0, unlike joinedAt, leftAt, pinnedAt and lastSeen, which start at
     * ApiConstants.failureCode.
     */
    private long sentAt = 0;

    private long readAt = 0;

    /**
     * The cursor is kept as a string and starts as "0", not null.
     */
    private String lastCursor = "0";

    private int pendingCount = ApiConstants.failureCode;

    private int flags = ApiConstants.failureCode;

    JSONObject settings;

    private int mutedState = ApiConstants.failureCode;

    private int pinState = ApiConstants.failureCode;

    private int archiveState = ApiConstants.failureCode;

    private int lockState = ApiConstants.failureCode;

    private int hiddenState = ApiConstants.failureCode;

    private int readState = ApiConstants.failureCode;

    private int seqState = ApiConstants.failureCode;

    private int syncState = ApiConstants.failureCode;

    double latitude = 0.0d;

    double longitude = 0.0d;

    int retries = 0;

    public long getJoinedAt() {
        return joinedAt;
    }

    public long getLeftAt() {
        return leftAt;
    }

    public String getTheme() {
        return theme;
    }

    public int getCategory() {
        return category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRole() {
        return role;
    }

    public int getVisibility() {
        return visibility;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public long getSequence() {
        return sequence;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Reads pinState as a packed color int and returns the first component from ColorUtils.toHsv
     * multiplied by 360; for example, a component of 0.25 gives 90.
     */
    public float getHue() {
        int color = getPinState();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float[] hsv = new float[3];
        float[] apiHSV = ColorUtils.toHsv(color);
        Color.RGBToHSV(r, g, b, hsv);
        return apiHSV[0] * 360;
    }

    /**
     * Builds one ApiError: code 0 with an empty message when every check passes, otherwise code
     * 300 with every failing message joined in check order.
     */
    public ApiError validate(boolean update) {
        ApiError apiError = new ApiError();
        String error = "";
        // The lastSeen check runs only when update is true and fails for any value of 0 or below.
        if (update)
            if (getLastSeen() <= 0)
                error += " || INVALID GROUP LongId";

        // TextUtils.isEmpty treats both null and "" as a missing name.
        if (TextUtils.isEmpty(getDisplayName()))
            error += "||INVALID GROUP NAME";

        if (getSequence() == -1)
            error += "||INVALID GROUP SEQUENCE NUMBER";

        // Example: a call that is not an update, with displayName "A" and sequence 5, adds no
        // message, so code 0 is returned and nothing is logged.
        if (TextUtils.isEmpty(error)) {
            apiError.setCode(0);
            apiError.setMessage("");
            return apiError;
        }

        // Example: an update with lastSeen 0 and an empty name gives " || INVALID GROUP
        // LongId||INVALID GROUP NAME", which is logged under TAG and returned with code 300.
        LogBridge.error(TAG, error);
        apiError.setCode(300);
        apiError.setMessage(error);
        return apiError;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setPinnedAt(long time) {
        this.pinnedAt = time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    /**
     * Same conversion as getHue, but returns the second HSV component multiplied by 100, so 0.4
     * gives 40.
     */
    public float getSaturation() {
        int color = getPinState();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float[] hsv = new float[3];
        float[] apiHSV = ColorUtils.toHsv(color);
        Color.RGBToHSV(r, g, b, hsv);
        return apiHSV[1] * 100;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSyncState(int state) {
        this.syncState = state;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * Returns the third HSV component multiplied by 100; for example, 0.75 gives 75.
     */
    public float getBrightness() {
        int color = getPinState();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float[] hsv = new float[3];
        float[] apiHSV = ColorUtils.toHsv(color);
        Color.RGBToHSV(r, g, b, hsv);
        return apiHSV[2] * 100;
    }

    public void setArchiveState(int archiveState) {
        this.archiveState = archiveState;
    }

    public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

    public void setLastCursor(String lastCursor) {
        this.lastCursor = lastCursor;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public void setSyncedAt(long syncedAt) {
        this.syncedAt = syncedAt;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns the int field widened to long.
     */
    public long getUnread() {
        return unread;
    }

    public void setPendingCount(int count) {
        this.pendingCount = count;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public long getPinnedAt() {
        return pinnedAt;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setJoinedAt(long joinedAt) {
        this.joinedAt = joinedAt;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getArchiveState() {
        return archiveState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setLeftAt(long leftAt) {
        this.leftAt = leftAt;
    }

    public int getLockState() {
        return lockState;
    }

    public void setSeqState(int state) {
        this.seqState = state;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public void setMutedState(int mutedState) {
        this.mutedState = mutedState;
    }

    // Non-positive sequence numbers are stored as 1
    public void setSequence(long sequence) {
        // For example, -5 and 0 both become 1, while 7 is stored as 7.
        this.sequence = sequence <= 0 ? 1 : sequence;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPinState(int pinState) {
        this.pinState = pinState;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getRetries() {
        return retries;
    }

    public void setHiddenState(int hiddenState) {
        this.hiddenState = hiddenState;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getReadState() {
        return readState;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getSeqState() {
        return seqState;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getMutedState() {
        return mutedState;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getPinState() {
        return pinState;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getHiddenState() {
        return hiddenState;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }


    public int getOrder() {
        return order;
    }

    public String getTag() {
        return tag;
    }

    public int getFlags() {
        return flags;
    }

    public String getLastCursor() {
        return lastCursor;
    }

    public long getSentAt() {
        return sentAt;
    }

    public long getReadAt() {
        return readAt;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getSyncedAt() {
        return syncedAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The id the app sent the group with; add answers carry it back as "tempId" (setGroupId).
     */
    public long getTempId() {
        // Returns the same field as getGroupId, so setGroupId changes both.
        return groupId;
    }

    /** Per-group result status of an add or edit answer; the same field as "status". */
    public void setResponseStatus(int status) {
        // Writes readState, so getReadState returns this status, and this setter and setReadState
        // overwrite each other.
        this.readState = status;
    }

    /** "senGrpStatus", sent from getUnread. */
    public void setSenGrpStatus(int senGrpStatus) {
        // Writes the unread field, so getUnread returns this value widened to long, and this
        // setter and setUnread overwrite each other.
        this.unread = senGrpStatus;
    }
}
