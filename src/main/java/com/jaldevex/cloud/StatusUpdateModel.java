/*
 * Holds one status update for a group or device: identifiers, sequence and phone operation ids,
 * status fields, timestamp, color and an optional JSON payload. Most numeric fields start at -1 to
 * mean unset. validate reports which required ones are still -1, and it does not require two of
 * them for bulk updates. Color can be kept as a packed int or as "r,g,b" text.
 */
package com.jaldevex.cloud;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.log.LogBridge;

import org.json.JSONObject;

public class StatusUpdateModel {

    private static final String logTag = "StatusUpdateModel";

    /**
     * -1 marks unset; validate checks operationId, longId, groupOrDeviceId, sequenceNumber,
     * phoneOperationId and timestamp against it.
     */
    int operationId = -1;

    long longId = -1;

    int groupOrDeviceId = -1;

    long sequenceNumber = -1;

    int phoneOperationId = -1;

    /**
     * Unlike the other ids this starts at 0, and validate does not check it.
     */
    long messageId;

    int status = -1;

    int stage = -1;

    int priority = -1;

    int mode = -1;

    long timestamp = -1;

    int colorCode = -1;

    /**
     * Text form "r,g,b" written by setColor or setColorRgb; it stays empty until one of them runs.
     */
    String colorRgb = "";

    int version = -1;

    /**
     * Null until setPayload is called.
     */
    JSONObject payload;

    /**
     * Splits the packed color into channels with android.graphics.Color; for example, 0xFF336699
     * gives "51,102,153".
     */
    private String toColorString(int colorCode) {

        String colorString = "255,255,255";

        int r = Color.red(colorCode),
                g = Color.green(colorCode),
                b = Color.blue(colorCode);

        if (r < 0 || g < 0)
            return colorString;
        if (b < 0)
            return colorString;

        colorString = new String(r + "," + g + "," + b);

        return colorString;
    }

    /**
     * Returns 0 when all required fields are set; otherwise it logs every missing one in a single
     * line and returns 202. With isBulk true, sequenceNumber and phoneOperationId are not
     * required. Example: an update missing only those two returns 0 as bulk and 202 otherwise.
     */
    public int validate(boolean isBulk) {
        String message = "";

        if (!isBulk) {
            if (getSequenceNumber() == -1) {
                message += " || INVALID SEQUENCE NUMBER";
            }
        }

        if (getGroupOrDeviceId() == -1) {
            message += " || INVALID GROUP OR DEVICE";
        }

        if (getLongId() == -1) {
            {
                message += " || INVALID LONG ID";
            }
        }

        if (getOperationId() == -1) {
            {
                message += " || INVALID OPERATION ID";
            }
        }

        if (getTimestamp() == -1) {
            message += " || INVALID TIME STAMP ";
        }

        if (!isBulk) {
            if (getPhoneOperationId() == -1) {
                message += " || INVALID PHONE OPERATION ID";
            }
        }

        if (TextUtils.isEmpty(message))
            return 0;

        else {
            LogBridge.e(logTag, message);
            return 202;
        }
    }

    public JSONObject getPayload() {
        return payload;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setColorRgb(String colorRgb) {
        this.colorRgb = colorRgb;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public long getMessageId() {
        return messageId;
    }

    /**
     * Stores only the packed int; colorRgb is not updated from it.
     */
    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getVersion() {
        return version;
    }

    public void setGroupOrDeviceId(int groupOrDeviceId) {
        this.groupOrDeviceId = groupOrDeviceId;
    }

    public void setLongId(long longId) {
        this.longId = longId;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setPhoneOperationId(int phoneOperationId) {
        this.phoneOperationId = phoneOperationId;
    }

    public int getGroupOrDeviceId() {
        return groupOrDeviceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public long getLongId() {
        return longId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPhoneOperationId() {
        return phoneOperationId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores only the channel text and drops alpha, leaving colorCode unchanged; for example,
     * Color.RED, 0xFFFF0000, stores "255,0,0".
     */
    public void setColor(int color) {
        String rgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
        setColorRgb("" + rgb);
    }

    public int getStage() {
        return stage;
    }

    public int getPriority() {
        return priority;
    }

    public int getMode() {
        return mode;
    }

    public String getColorRgb() {
        return colorRgb;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
