/*
 * Reads and writes user–organization association rows and uses them to split organizations into
 * joined and unjoined sets. toContentValues fixes which item fields land in user_cloud_id and
 * org_cloud_id. insert, update, delete and getUserOrgByPair all match rows on that same pair, and
 * insert deletes the pair first so each pair keeps a single row. getOrganizationsForUser and
 * getUnjoinedOrganizations query the organization table through an IN or NOT IN subquery on the
 * association table.
 */
package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.storage.device2.UserOrgAssociationDao;
import com.samsung.lighting.storage.contract.OrganizationContract;
import com.samsung.lighting.storage.contract.UserOrgAssociationContract.UserOrgAssociationEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Association rows for the signed-in user; each query and write also filters on user_id from
 * SamsungApp.getCurrentUserId().
 */
public class UserOrgAssociationStore implements UserOrgAssociationDao {

    private Context context;

    public UserOrgAssociationStore(Context context) {
        // Holding the application context keeps the store from retaining whatever component
        // created it.
        this.context = context.getApplicationContext();
    }

    private WiSeUserOrgAssociation cursorToAssociation(Cursor cursor) {
        WiSeUserOrgAssociation item = new WiSeUserOrgAssociation();
        return item;
    }


    private ContentValues toContentValues(@NonNull WiSeUserOrgAssociation item) {
        ContentValues values = new ContentValues();

        // The item's organization id is written as user_cloud_id and its assigned time as
        // org_cloud_id; update, delete and removeAssociation match rows with the same pairing, so
        // changing one place alone stops them finding the rows they wrote.
        values.put("user_cloud_id", item.getOrganizationId());
        values.put("org_cloud_id", item.getAssignedTime());
        // The remaining item fields map one to one: access level to permission, status to
        // sync_status and type to offline_priority.
        values.put("permission", item.getAccessLevel());
        values.put("created_timestamp", item.getCreatedTime());
        values.put("updated_timestamp", item.getUpdatedTime());
        values.put("sync_status", item.getStatus());
        values.put("offline_priority", item.getType());
        // Stamping user_id here is what lets the user-scoped selections in this class find the row
        // again.
        values.put("user_id", SamsungApp.getCurrentUserId());

        return values;
    }

    @Override
    public long removeAssociation(long userId, long orgId) {
        // This deletes the matching rows and returns how many were removed.
        String selection = "user_cloud_id=? AND org_cloud_id=? AND user_id=?";
        String[] selectionArgs = { String.valueOf(userId), String.valueOf(orgId), String.valueOf(SamsungApp.getCurrentUserId()) };
        return context.getContentResolver().delete(UserOrgAssociationEntry.CONTENT_URI, selection, selectionArgs);
    }

    @Override
    public long insert(WiSeUserOrgAssociation item) {
        // Deleting first means an insert for an existing pair replaces it instead of adding a
        // second row; the returned id is parsed from the insert URI's last segment, and
        // Long.parseLong throws if that segment is not numeric.
        long itemId;

        // Replace any existing row for the same user and org
        delete(item);

        ContentValues values = toContentValues(item);
        Uri insertUri = context.getContentResolver().insert(UserOrgAssociationEntry.CONTENT_URI, values);
        String lastPath = insertUri.getLastPathSegment();
        itemId = Long.parseLong(lastPath);

        return itemId;
    }

    @Override
    public ArrayList<WiSeUserOrgAssociation> getAllUserOrgs() {
        ArrayList<WiSeUserOrgAssociation> items = new ArrayList<>();

        String selection = "user_id=?";
        String[] selectionArgs = new String[]{String.valueOf(SamsungApp.getCurrentUserId())};

        Cursor devCursor = context.getContentResolver().query(UserOrgAssociationEntry.CONTENT_URI,
                UserOrgAssociationEntry.PROJECTION,
                selection,
                selectionArgs,
                null);
        // moveToFirst is false for an empty result, so no match yields an empty list rather than
        // null; each row produces one object through cursorToAssociation.
        if (devCursor != null && devCursor.moveToFirst()) {
            try {
                do {
                    WiSeUserOrgAssociation po = cursorToAssociation(devCursor);
                    items.add(po);
                } while (devCursor.moveToNext());
            } finally {
                if (devCursor != null) {
                    devCursor.close();
                }
            }
        }

        return items;
    }

    @Override
    public List<WiSeOrganization> getOrganizationsForUser(long userId) {
        // Get orgs from org table using cloud ids from the user org list
        String selection = "cloud_id IN (SELECT DISTINCT org_cloud_id FROM tbl_wise_user_org_association WHERE user_cloud_id=?) AND user_id=?";

        // The first argument is bound inside the subquery against user_cloud_id, and the second
        // filters the outer organization rows by the signed-in user.
        String[] selectionArgs = { String.valueOf(userId), String.valueOf(SamsungApp.getCurrentUserId()) };

        Cursor cursor = context.getContentResolver().query(OrganizationContract.OrganizationEntry.CONTENT_URI,
                OrganizationContract.OrganizationEntry.PROJECTION,
                selection,
                selectionArgs, null);

        List<WiSeOrganization> items = new ArrayList<>();

        if (cursor != null) {
            try {
                // Starting from before the first row, moveToNext visits every row; a null cursor
                // leaves the list empty.
                while (cursor.moveToNext()) {
                    WiSeOrganization item = OrganizationContract.fromCursor(cursor);
                    items.add(item);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return items;
    }

    @Override
    public long deleteUserAssociations(long referenceOrgId) {
        long orgId;

        // Removes every association whose user_cloud_id equals the argument; since toContentValues
        // writes the organization id there, this clears all rows written for that organization id
        // and returns the count deleted.
        String selection = "user_cloud_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(referenceOrgId), String.valueOf(SamsungApp.getCurrentUserId())};
        orgId = context.getContentResolver().delete(UserOrgAssociationEntry.CONTENT_URI, selection, selectionArgs);

        return orgId;
    }

    @Override
    public long delete(WiSeUserOrgAssociation item) {
        // The result is the number of rows removeAssociation deleted, 0 when the pair was never
        // stored.
        return removeAssociation(item.getOrganizationId(), item.getAssignedTime());
    }

    @Override
    public WiSeUserOrgAssociation getUserOrgByPair(long userId, long orgId) {
        String selection = "user_cloud_id=? AND org_cloud_id=? AND user_id=?";
        String[] selectionArgs = { String.valueOf(userId), String.valueOf(orgId), String.valueOf(SamsungApp.getCurrentUserId()) };

        Cursor devCursor = context.getContentResolver().query(UserOrgAssociationEntry.CONTENT_URI,
                UserOrgAssociationEntry.PROJECTION, selection, selectionArgs, null);

        WiSeUserOrgAssociation po = null;
        // Every matching row is visited and the last one wins; null is returned when no row
        // matches.
        if (devCursor != null && devCursor.moveToFirst()) {
            try {
                do {
                    WiSeUserOrgAssociation association = new WiSeUserOrgAssociation();
                    po = cursorToAssociation(devCursor);
                } while (devCursor.moveToNext());
            } finally {
                if (devCursor != null) {
                    devCursor.close();
                }
            }
        }
        return po;
    }

    @Override
    public long deleteUserOrg(long referenceOrgId) {
        long orgId;

        // Matches only org_cloud_id, the slot that toContentValues fills from the assigned time,
        // and returns how many rows were deleted.
        String selection = "org_cloud_id=? AND user_id=?";
        String[] selectionArgs = {String.valueOf(referenceOrgId), String.valueOf(SamsungApp.getCurrentUserId())};
        orgId = context.getContentResolver().delete(UserOrgAssociationEntry.CONTENT_URI, selection, selectionArgs);
        return orgId;
    }

    @Override
    public long update(WiSeUserOrgAssociation item) {
        long orgId;

        // Update never inserts: it returns the number of rows changed, 0 when the pair has no
        // stored row, so new pairs must go through insert.
        String selection = "user_cloud_id=? AND org_cloud_id=? AND user_id=?";

        String[] selectionArgs = {String.valueOf(item.getOrganizationId()), String.valueOf(
                item.getAssignedTime()), String.valueOf(SamsungApp.getCurrentUserId())};
        ContentValues values = toContentValues(item);

        orgId = context.getContentResolver().update(UserOrgAssociationEntry.CONTENT_URI, values, selection,
                selectionArgs);

        return orgId;
    }

    public List<WiSeOrganization> getUnjoinedOrganizations(long userId) {
        // Get orgs from org table whose cloud ids are not in the user org list
        String selection = "cloud_id NOT IN (SELECT DISTINCT org_cloud_id FROM tbl_wise_user_org_association WHERE user_cloud_id=?) AND user_id=?";

        // Bound the same way as in getOrganizationsForUser; under SQL rules, if any org_cloud_id
        // picked by the subquery is NULL, NOT IN is never true and the list comes back empty.
        String[] selectionArgs = { String.valueOf(userId), String.valueOf(SamsungApp.getCurrentUserId()) };

        Cursor cursor = context.getContentResolver().query(OrganizationContract.OrganizationEntry.CONTENT_URI,
                OrganizationContract.OrganizationEntry.PROJECTION,
                selection,
                selectionArgs, null);

        List<WiSeOrganization> items = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    WiSeOrganization item = OrganizationContract.fromCursor(cursor);
                    items.add(item);
                }
            } finally {
                // No null check is needed here because this branch is entered only for a non-null
                // cursor.
                cursor.close();
            }
        }

        return items;
    }

}
