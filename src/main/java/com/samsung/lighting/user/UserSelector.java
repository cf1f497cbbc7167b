/*
 * Host contract for the add/edit user pages. Pages use it to read, select or clear the working
 * user, and to ask whether multi-select is on or a user is held.
 */
package com.samsung.lighting.user;

import com.samsung.lighting.domain.model.WiSeUser;

/**
 * The add/edit user host: holds the user the pages work on and moves between the pages.
 */
public interface UserSelector {

    boolean isMultiSelect();

    void selectUser(WiSeUser user);

    void deselectUser(WiSeUser user);

    WiSeUser getSelectedUser();

    boolean hasUser();
}
