/*
 * Keeps per-device operation rows that each hold a JSON payload. saveCloudDevice inserts rows,
 * getCloudDevices reads the current user's rows in ascending operation id order, and toOperations
 * turns each row and its JSON into a StatusUpdateModel. linkCloudDevice deletes a device's rows up
 * to a given operation id. Every read, insert and delete is limited to the current user's id.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.storage.contract.OperationContract;
import com.samsung.lighting.storage.device2.CloudDeviceStore;
import com.samsung.lighting.util.AppLogger;
import com.jaldevex.cloud.StatusUpdateModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationDao implements CloudDeviceStore {
    /**
     * Used only to reach the content resolver.
     */
    private Context context;

    /**
     * Create an instance of {@link OperationDao} by passing a valid {@link Context} reference.
     *
     * @param context {@link Context} reference for content resolver provider.
     */
    public OperationDao(Context context) {
        this.context = context;
    }

    /**
     * A null projection returns all columns, which toOperations needs for grp_device,
     * OPERATION_id, device_id, OPERATION_jsonype and sub_org_id.
     */
    @Override
    public ArrayList<StatusUpdateModel> getCloudDevices() {
        String selection = "user_id" + "=?";
        String[] selectionArgs = {String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor cursor = context.getContentResolver().query(OperationContract.OperationEntry.CONTENT_URI, null,
                selection, selectionArgs, "OPERATION_id" + " ASC");

        return toOperations(cursor);
    }

    /**
     * Parse @{@link Cursor} object and return @{@link ArrayList<StatusUpdateModel>} object with appropriate data.
     *
     * @param cursor @{@link Cursor} object that need to be parsed.
     */
    public ArrayList<StatusUpdateModel> toOperations(Cursor cursor) {
        // A null cursor gives an empty list, and so does a cursor with no rows, which returns
        // before the loop.
        ArrayList<StatusUpdateModel> filterings = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() <= 0)
                return filterings;
            try {
                cursor.moveToFirst();
                do {
                    int meshId;
                    int operationId;
                    long cloudId;
                    StatusUpdateModel operation = new StatusUpdateModel();
                    JSONObject jsonObject = null;

                    meshId = cursor.getInt(cursor.getColumnIndex("grp_device"));
                    operationId = cursor.getInt(cursor.getColumnIndex("OPERATION_id"));
                    cloudId = cursor.getLong(cursor.getColumnIndex("device_id"));
                    String data = cursor.getString(cursor.getColumnIndex("OPERATION_jsonype"));
                    try {
                        if (data != null)
                            jsonObject = new JSONObject(data);
                    } catch (JSONException exception) {
                        // A JSON parse error is only reported here, so jsonObject stays null and
                        // the row is skipped below. The finally block still
                        // closes the cursor.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(exception);
                    }
                    // continue inside a do-while jumps to the moveToNext condition, so the loop
                    // still advances past the row with no JSON.
                    if (jsonObject == null)
                        continue;
                    long orgId = cursor.getLong(cursor.getColumnIndex("sub_org_id"));


                    // optInt and optLong return 0 for missing keys, so absent numeric fields
                    // become 0 rather than raising errors; only "status" falls back to -1, through
                    // setVersion.
                    operation.setPhoneOperationId(jsonObject.optInt("phoneOperationId"));

                    operation.setOperationId(jsonObject.optInt("operationId"));

                    AppLogger.logDebug("FileUtility", "RGB : " + jsonObject.optString("rgb") + ":" + jsonObject.optInt("rgb"));
                    operation.setColorRgb(jsonObject.optString("rgb"));
                    // JSON keys feed setters exactly as written: cool to stage, intensity to
                    // status, warm to mode, timer to priority and timeStamp to timestamp.
                    operation.setStage(jsonObject.optInt("cool"));
                    operation.setStatus(jsonObject.optInt("intensity"));
                    operation.setMode(jsonObject.optInt("warm"));
                    operation.setPriority(jsonObject.optInt("timer"));
                    operation.setTimestamp(jsonObject.optLong("timeStamp"));
                    operation.setVersion(jsonObject.optInt("status", -1));

                    operation.setPayload(jsonObject.optJSONObject("customData"));


                    // The ids come from columns, not from JSON: device_id to longId, OPERATION_id
                    // widened to a long sequence number, grp_device to the group-or-device id and
                    // sub_org_id to messageId.
                    operation.setLongId(cloudId);
                    operation.setSequenceNumber((long) operationId);
                    operation.setGroupOrDeviceId(meshId);
                    operation.setMessageId(orgId);


                    filterings.add(operation);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return filterings;
    }

    /**
     * Always inserts a new row, so saving the same operation id twice leaves two rows.
     * sub_organization_id is stored in sub_org_id, which toOperations reads back as messageId.
     */
    @Override
    public void saveCloudDevice(long cloudId, int operationId, String json, int meshId, int sub_organization_id) {
        ContentValues values = new ContentValues();
        values.put("device_id", cloudId);
        values.put("grp_device", meshId);
        values.put("OPERATION_id", operationId);
        values.put("OPERATION_jsonype", json);
        values.put("sub_org_id", sub_organization_id);
        values.put("user_id", SamsungApp.getCurrentUserId());
        context.getContentResolver().insert(OperationContract.OperationEntry.CONTENT_URI, values);
    }

    /**
     * Deletes all of the current user's rows for this device id and mesh id whose operation id is
     * at or below operationId; for example, 7 removes rows with ids up to 7 but keeps 8. An
     * operationId of 0 or below deletes nothing.
     */
    @Override
    public void linkCloudDevice(long operationId, long cloudId, int meshId) {
        if (operationId > 0) {

            // The four numbers are concatenated into the where clause as literals, which is why
            // the delete passes null selection args.
            String whereClause = "OPERATION_id" + "<=" + operationId + " AND " +
                    "device_id" + "=" + cloudId + " AND " +
                    "grp_device" + "=" + meshId
                    + " AND " + "user_id" + "=" + SamsungApp.getCurrentUserId();

            context.getContentResolver().delete(OperationContract.OperationEntry.CONTENT_URI, whereClause, null);
        }
    }


}
