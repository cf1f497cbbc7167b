/*
 * Loads, stores and looks up WiSeIcon records through a GalleryIconStore and reports results to an
 * icon list callback when one is set. A new icon gets a random negated id, checked against storage
 * and redrawn on a clash, which fills both its created and version fields. The lookup by index
 * uses the sub organization id read from preferences at the time of the call.
 */
package com.samsung.lighting.presenter.impl;

import android.content.Context;

import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.callback2.IconCallback;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;

import java.util.ArrayList;

public class IconPresenter extends BasePresenter implements IconCallback {

    private static final String className = IconCallback.class.getName();

    //Data manager
    private IconDao storage;

    private IconCallback.IconListCallback view;

    public IconPresenter(Context context, IconListCallback view) {
        super(context);
        storage = new GalleryIconStore(context);
        this.view = view;
    }

    @Override
    public void loadIcons() {
        ArrayList<WiSeIcon> iconList = storage.getAllIcons();
        if (view!= null){
            view.onIconsLoaded(iconList);
        }
    }

    @Override
    public void selectIcon(int KEY_ORG) {
        // get current active sub organization ID
        long mSubOrgId = new PreferenceStore(context).getLong("sub_org");
        // The preference is read on each call rather than cached, so a change of sub organization
        // applies to the next lookup.
        if (view != null)
            view.onIconSaved(storage.getIconByIndex(mSubOrgId, KEY_ORG));
    }

    @Override
    public void saveIcon(WiSeIcon icon) {
        // Create local identifiers for the icon
        int uniqueValue = (int) generateId();
        // generateId returns a long, which is narrowed to int here; the same value goes into both
        // fields, together with status 0, type 70 and icon state -1, before the insert.
        icon.setIconCreated(uniqueValue);
        icon.setVersion(uniqueValue);
        icon.setStatus(0);
        icon.setType(70);
        icon.setIconState(-1);

        storage.insert(icon);
        if (view != null) {
            view.onIconPreviewed(icon);
        }
    }

    @Override
    public void previewIcon(WiSeIcon icon) {
    }

    @Override
    public void previewIconAt(int KEY_ORG) {

        storage.countByKind(KEY_ORG);
    }

    @Override
    public void deleteIconAt(int KEY_ORG) {
        ArrayList<WiSeIcon> orgObj = storage.getIconsByKind(KEY_ORG);
        if (view != null) {
            view.onIconsLoaded(orgObj);
        }
    }

    @Override
    public void deleteIcon(WiSeIcon context) {
        storage.save(context);
        if (view != null) {
            view.onIconDeleted(context);
        }
    }

    private long generateId() {
        // get a unique icon id
        long iconId = Utility.randomSmallId() * -1;
        // Recursion repeats the draw until isIconPresent reports the candidate absent.
        return storage.isIconPresent(iconId) ? generateId() : iconId;
    }
}
