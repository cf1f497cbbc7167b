/*
 * Alert record that layers timing, ranking, snooze, retry and display fields over the subscription
 * settings it inherits, and travels between processes as a Parcelable. writeToParcel writes 24
 * values in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order. Any field outside that sequence, including the inherited ones and the block
 * declared near the end, comes back at its default in the rebuilt copy. Many setters and getters
 * override ones declared higher in the hierarchy, each reading or writing a field of this class.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCloudAlert extends WiSeCloudAlertsubscription implements Parcelable {
    int kind;
    int weight;
    String source;
    long startTime;
    int rank;
    /**
     * Read and written through overrides of the inherited getPriority and setPriority.
     */
    int priority;
    /**
     * Declared together but parceled apart: createdAt is the seventh value written and updatedAt
     * the tenth, so edits must follow writeToParcel, not this line.
     */
    long createdAt, updatedAt;
    String groupName;
    String category;
    /**
     * One field behind both getLevel and setLevelId, so the level and the icon id are the same
     * value.
     */
    int iconId;
    String name;
    /**
     * Set by the eight-argument constructor or setEndTime, and parceled as a long right after
     * name.
     */
    long endTime;
    /**
     * Both are parceled, note before extra; extra is unrelated to extraMessage further down, which
     * has its own accessors.
     */
    String note, extra;
    /**
     * New objects start at 1, while a parceled copy takes the written value, which may be anything
     * setSequence stored.
     */
    int sequence = 1;
    private int severity;
    String label;
    /**
     * Read through getExpiry and written through setExpiresAt, the only accessors that touch it.
     */
    private long expiresAt;
    private String title, subtitle;
    private int state;
    /**
     * A separate int from iconId, so getAlertLevel and getLevel can return different values.
     */
    int alertLevel;
    private long dismissedAt, lastSeen;
    private int retries, snoozeCount;
    private String message, detail;
    /**
     * A long kept apart from the int snoozeTime declared below; setSnoozeUntil and setSnoozeTime
     * never touch each other's field.
     */
    private long snoozeUntil;
    String url;
    int repeat;

    /**
     * Leaves every field at its default: sequence 1 here, and channel and delivery -1 from the
     * parent's initializers.
     */
    public WiSeCloudAlert() {
    }

    /**
     * Sets only these eight fields; the rest keep the no-argument defaults, so priority, weight
     * and kind start at 0.
     */
    public WiSeCloudAlert(long startTime, String name, int rank, int alertLevel, String source, long endTime, String category, String note) {
        this.startTime = startTime;
        this.name = name;
        this.rank = rank;
        this.alertLevel = alertLevel;
        this.source = source;
        this.endTime = endTime;
        this.category = category;
        this.note = note;
    }

    /**
     * Reads must match writeToParcel value for value and type for type. One added or moved line on
     * a single side shifts every later read; reading an int where a long was written misaligns all
     * the values after it.
     */
    protected WiSeCloudAlert(Parcel in) {
        kind = in.readInt();
        weight = in.readInt();
        source = in.readString();
        startTime = in.readLong();
        rank = in.readInt();
        priority = in.readInt();
        createdAt = in.readLong();
        groupName = in.readString();
        category = in.readString();
        updatedAt = in.readLong();
        iconId = in.readInt();
        name = in.readString();
        endTime = in.readLong();
        note = in.readString();
        extra = in.readString();
        sequence = in.readInt();
        alertLevel = in.readInt();
        url = in.readString();
        repeat = in.readInt();
        // Opens the final run of five values, snoozeUntil, dismissedAt, lastSeen, retries and
        // snoozeCount, which must stay last to match writeToParcel.
        this.snoozeUntil = in.readLong();
        dismissedAt = in.readLong();
        lastSeen = in.readLong();
        retries = in.readInt();
        snoozeCount = in.readInt();
    }

    public int getRepeat() {
        return repeat;
    }

    public String getLabel() {
        return label;
    }

    public int getKind() {
        return kind;
    }

    public int getSeverity() {
        return severity;
    }

    @Override
    public long getExpiry() {
        return expiresAt;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int getLevel() {
        return iconId;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Stores the long createdAt that getCreatedAt returns and the parcel carries; the String
     * createdTime below is a separate value set by setCreatedTime.
     */
    @Override
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getState() {
        return state;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get created at timestamp for this alert
     * @return Timestamp at which alert was created
     */
    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void setSnoozeUntil(long snoozeUntil) {
        this.snoozeUntil = snoozeUntil;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public void setAlertLevel(int alertLevel) {
        this.alertLevel = alertLevel;
    }

    @Override
    public void setDismissedAt(long dismissedAt) {
        this.dismissedAt = dismissedAt;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Writes iconId, the value getLevel returns; setLevelId(3) followed by getLevel() gives 3.
     */
    @Override
    public void setLevelId(int iconId) {
        this.iconId = iconId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    @Override
    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRank() {
        return rank;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public String getSource() {
        return source;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public int getSnoozeCount() {
        return snoozeCount;
    }

    @Override
    public long getSnoozeUntil() {
        return snoozeUntil;
    }

    @Override
    public long getDismissedAt() {
        return dismissedAt;
    }

    /**
     * This order is the contract with the Parcel constructor: a new field needs a matching write
     * and read at the same position on both sides. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeInt(weight);
        dest.writeString(source);
        dest.writeLong(startTime);
        dest.writeInt(rank);
        dest.writeInt(priority);
        dest.writeLong(createdAt);
        dest.writeString(groupName);
        dest.writeString(category);
        dest.writeLong(updatedAt);
        dest.writeInt(iconId);
        dest.writeString(name);
        dest.writeLong(endTime);
        dest.writeString(note);
        dest.writeString(extra);
        dest.writeInt(sequence);
        dest.writeInt(alertLevel);
        dest.writeString(url);
        dest.writeInt(repeat);
        dest.writeLong(this.snoozeUntil);
        dest.writeLong(dismissedAt);
        dest.writeLong(lastSeen);
        dest.writeInt(retries);
        dest.writeInt(snoozeCount);
    }

    /**
     * Android finds the rebuilder through this public static field named CREATOR; createFromParcel
     * goes through the protected constructor.
     */
    public static final Creator<WiSeCloudAlert> CREATOR = new Creator<WiSeCloudAlert>() {
        @Override
        public WiSeCloudAlert createFromParcel(Parcel in) {
            return new WiSeCloudAlert(in);
        }

        @Override
        public WiSeCloudAlert[] newArray(int size) {
            return new WiSeCloudAlert[size];
        }
    };

    @Override
    public long getLastSeen() {
        return lastSeen;
    }

    @Override
    public int getRetries() {
        return retries;
    }

    public String getUrl() {
        return url;
    }

    // Alert values the alert manager reads from the cloud and sends back.
    private long organizationId;
    /**
     * An int separate from the long snoozeUntil; changing one leaves the other as it was.
     */
    private int snoozeTime;
    private int alertType;
    /**
     * Independent ints; nothing here links them to the subscription settings inherited from the
     * parent.
     */
    private int thisPhoneSubscriptionId;
    private int overriddenSubscriptionId;
    /**
     * Independent of message: getMessage and getMessageText read different fields.
     */
    private String messageText;
    private String zoneName;
    /**
     * A String, unlike the long createdAt, and outside the parcel sequence.
     */
    private String createdTime;
    private int escalatedMessageType;
    private String extraMessage;
    private int layerId;
    private long mapLongId;
    private String listenerName;
    private int tagMeshId;
    private String tagName;

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public int getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(int snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public int getThisPhoneSubscriptionId() {
        return thisPhoneSubscriptionId;
    }

    public void setThisPhoneSubscriptionId(int thisPhoneSubscriptionId) {
        this.thisPhoneSubscriptionId = thisPhoneSubscriptionId;
    }

    public int getOverriddenSubscriptionId() {
        return overriddenSubscriptionId;
    }

    public void setOverriddenSubscriptionId(int overriddenSubscriptionId) {
        this.overriddenSubscriptionId = overriddenSubscriptionId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getEscalatedMessageType() {
        return escalatedMessageType;
    }

    public void setEscalatedMessageType(int escalatedMessageType) {
        this.escalatedMessageType = escalatedMessageType;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public long getMapLongId() {
        return mapLongId;
    }

    public void setMapLongId(long mapLongId) {
        this.mapLongId = mapLongId;
    }

    public String getListenerName() {
        return listenerName;
    }

    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public int getTagMeshId() {
        return tagMeshId;
    }

    public void setTagMeshId(int tagMeshId) {
        this.tagMeshId = tagMeshId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
