/*
 * Declares storage access for WiSeIcon records: list lookups, single lookups by index or a default
 * icon, insert and update returning long, an isIconPresent check by id, and save, deleteIcon,
 * clear and setIconFlag returning nothing.
 */
package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.WiSeIcon;

import java.util.ArrayList;

public interface IconDao {
    ArrayList<WiSeIcon> getAllIcons();

    ArrayList<WiSeIcon> getUnusedIcons();

    ArrayList<WiSeIcon> getIconList();

    void save(WiSeIcon icon);

    void deleteIcon(long id);

    long insert(WiSeIcon icon);

    long update(WiSeIcon icon);

    long countByKind(int kind);

    void clear();

    WiSeIcon getDefaultIcon();

    void setIconFlag(int kind, int status);

    WiSeIcon getIconByIndex(long id, int index);

    ArrayList<WiSeIcon> getIconsByKind(int kind);

    boolean isIconPresent(long id);
}
