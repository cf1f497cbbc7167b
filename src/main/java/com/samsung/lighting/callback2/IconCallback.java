/*
 * Icon requests name either a WiSeIcon or a list position, and IconListCallback, which extends
 * ErrorCallback, carries results back. Unlike the group and association requests, IconCallback
 * does not extend BaseCallback.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.WiSeIcon;

import java.util.ArrayList;

public interface IconCallback {

    void loadIcons();
    void deleteIcon(WiSeIcon iconObj);
    void previewIcon(WiSeIcon iconObj);
    void previewIconAt(int position);
    void deleteIconAt(int position);
    void saveIcon(WiSeIcon iconObj);
    void selectIcon(int position);

    interface IconListCallback extends ErrorCallback {
        void onIconSaved(WiSeIcon newIcon);
        void onIconDeleted(WiSeIcon existingIcon);
        void onIconPreviewed(WiSeIcon newIcon);
        /**
         * Receives the icons a query loaded.
         */
        void onIconsLoaded(ArrayList<WiSeIcon> failedResults);
    }
}
