/*
 * Reads the favourite groups or scenes shown in the widget through the app's content provider. The
 * user and sub-organisation ids come from PreferenceStore, and viewType is matched against
 * group_type, so one query serves both tabs. Each matching row becomes a FixedWidgetGroup, and
 * rows whose icon index lies outside 0..32 also get image paths from GalleryIconStore.
 */
package com.samsung.lighting.widget.group_scene.repository;

import android.content.Context;
import android.database.Cursor;

import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.storage.contract.GroupContract;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.widget.group_scene.entity.FixedWidgetGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves Fixed Widget groups from the database.
 */
public class FixedWidgetGroupRepository implements FixedWidgetGroupSource {

    private PreferenceStore preferences;
    private Context context;

    public FixedWidgetGroupRepository(Context context){
        this.context = context;
        preferences = new PreferenceStore(context);
    }

    /**
     * Fetches all the fixed widget groups associated with selected view(Group or Scene)
     *
     * @param viewType the current view type
     * @return a list consisting of all fixed widget groups, or null if the query returned no cursor
     */
    @Override
    public List<FixedWidgetGroup> loadGroups(int viewType) {
        // Read on every load, so a changed sub-organisation or user takes effect on the next
        // refresh.
        long organisationId = preferences.getLong("sub_org");

        // Keeps only rows with a positive favourite id, a non-zero mesh id and an offline priority
        // other than the bound excluded value.
        String where = "organization_id=? AND group_type=? AND group_favourite_id>0 AND offline_priority!=? AND mesh_id!=0 AND user_id=?";

        // The order must match the ? placeholders: organisation, type, excluded priority, user.
        // E.g. viewType 3 binds group_type to "3".
        String[] whereArgs = new String[]{
                String.valueOf(organisationId),
                String.valueOf(viewType),
                String.valueOf(18),
                String.valueOf(preferences.getLong("user_id"))
        };

        // Ascending favourite id sets the list order, and so each row's position in the widget.
        String sortOrder = "group_favourite_id ASC";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(GroupContract.GroupEntry.CONTENT_URI, null, where,
                    whereArgs, sortOrder);

            // A null cursor returns null rather than an empty list, which
            // GroupSceneRemoteViewsFactory counts as zero rows.
            if (cursor == null) {
                return null;
            }

            List<FixedWidgetGroup> fixedWidgetGroups = new ArrayList<>();

            while (cursor.moveToNext()) {
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                long groupCloudId = cursor.getLong(cursor.getColumnIndex("cloud_id"));
                int groupMeshId = cursor.getInt(cursor.getColumnIndex("mesh_id"));
                // Only the icon column uses getColumnIndexOrThrow, so a missing icon column throws
                // here instead of reading index -1.
                int iconId = cursor.getInt(cursor.getColumnIndexOrThrow("group_icon_id"));
                FixedWidgetGroup fixedWidgetGroup = new FixedWidgetGroup();
                fixedWidgetGroup.setName(groupName);
                fixedWidgetGroup.setCloudId(groupCloudId);
                fixedWidgetGroup.setMeshId(groupMeshId);
                fixedWidgetGroup.setItemType(viewType);
                fixedWidgetGroup.setIconIndex(iconId);

                // E.g. index 5 keeps only the index, while 40 or -1 also looks up the gallery icon
                // for the organisation.
                if (iconId < 0 || iconId > 32) {
                    //Current icon is customised, so get image from gallery
                    GalleryIconStore galleryIconStore = new GalleryIconStore(context);
                    WiSeIcon wiSeIcon = galleryIconStore.getIconByIndex(organisationId, iconId);
                    // With no gallery entry, the image fields stay unset and the group is still
                    // added.
                    if(wiSeIcon != null) {
                        fixedWidgetGroup.setImageUrl(wiSeIcon.getIconPath());
                        fixedWidgetGroup.setFallbackImageUrl(wiSeIcon.getIconUrl());
                    }
                }

                fixedWidgetGroups.add(fixedWidgetGroup);
            }

            return fixedWidgetGroups;

        } finally {
            // Closing in finally releases the cursor both on a normal return and when reading a
            // row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
