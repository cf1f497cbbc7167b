/*
 * Works out which privileges the current user holds and shows or hides navigation menu items to
 * match. Stored privileges for a user and sub-org are read from UserPrivilegeStore, then
 * PrivilegeLoader loads folders asynchronously and each privilege is matched against folder
 * attachments by flag bits and type. Every match becomes a clone that takes the folder's name and,
 * as its expire time, the folder's modified value. That expire time then acts as a menu index:
 * loadPrivileges rebuilds NavigationHistory from it, and the find, load and menu methods match on
 * it. loadCurrentPrivileges feeds the user and sub-org ids from the app-wide preferences into
 * loadPrivileges, and the static finders search a list with Iterables.find.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.util.Log;
import android.view.Menu;

import com.google.common.collect.Iterables;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.data.PrivilegeLoader;
import com.samsung.lighting.data.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.device2.UserPrivilegeDao;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.user.model.Folder;
import com.samsung.lighting.util.PreferenceStore.PrefKeys;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class UserPrivilegeUtils {

    private static final String logTag = "at";

    private Context context;
    /**
     * Used only by getPrivileges; loadPrivileges builds its own UserPrivilegeStore.
     */
    private UserPrivilegeDao storage;

    public UserPrivilegeUtils(Context context) {
        this.context = context;

        storage = new UserPrivilegeStore(this.context);
    }

    /**
     * Returns the first privilege whose id equals id, or null when the list is null or has no
     * match. Iterables.find signals no match with NoSuchElementException, which is caught and
     * logged. Elements must be non-null because the predicate calls getters on them.
     */
    public static WiSeUserPrivilege findPrivilegeById(ArrayList<WiSeUserPrivilege> privileges, final long id) {
        WiSeUserPrivilege item = null;

        if (privileges != null) {

            com.google.common.base.Predicate<WiSeUserPrivilege> devicePredicate = new com.google.common.base.Predicate<WiSeUserPrivilege>() {

                @Override
                public boolean apply(@javax.annotation.Nullable WiSeUserPrivilege privilege) {
                    return privilege.getPrivilegeId() == id;
                }
            };

            try {
                item = Iterables.find(privileges, devicePredicate);
            } catch (NoSuchElementException e) {
                Log.e(logTag, "No item in addedItem list");
            }
        }

        return item;
    }

    /**
     * Returns the first privilege of the given type whose flags contain every bit of flag.
     * Example: flags 0b1011 with flag 0b0011 give 0b0011 == flag, a match, while flag 0b0100 gives
     * 0, no match. A flag of 0 matches any privilege of that type.
     */
    public static WiSeUserPrivilege findPrivilegeByFlagsAndType(ArrayList<WiSeUserPrivilege> privileges, final long flag, final int type) {
        WiSeUserPrivilege item = null;
        if (privileges != null) {

            com.google.common.base.Predicate<WiSeUserPrivilege> devicePredicate = new com.google.common.base.Predicate<WiSeUserPrivilege>() {

                @Override
                public boolean apply(@javax.annotation.Nullable WiSeUserPrivilege privilege) {

                    long flagsResult = privilege.getPrivilegeFlags() & flag;
                    return flagsResult == flag && privilege.getPrivilegeType() == type;
                }
            };

            try {
                item = Iterables.find(privileges, devicePredicate);
            } catch (NoSuchElementException e) {
                Log.e(logTag, "No item in addedItem list");
            }
        }

        return item;
    }

    /**
     * Uses the same all-bits test as findPrivilegeByFlagsAndType but without the type check, so a
     * flag of 0 matches the first element.
     */
    public static WiSeUserPrivilege findPrivilegeByFlags(ArrayList<WiSeUserPrivilege> privileges, final long flag) {
        WiSeUserPrivilege item = null;
        if (privileges != null) {

            com.google.common.base.Predicate<WiSeUserPrivilege> devicePredicate = new com.google.common.base.Predicate<WiSeUserPrivilege>() {

                @Override
                public boolean apply(@javax.annotation.Nullable WiSeUserPrivilege privilege) {

                    long flagsResult = privilege.getPrivilegeFlags() & flag;
                    return flagsResult == flag;
                }
            };

            try {
                item = Iterables.find(privileges, devicePredicate);
            } catch (NoSuchElementException e) {
                Log.e(logTag, "No item in addedItem list");
            }
        }

        return item;
    }

    /**
     * Matches on flags alone, exactly as findPrivilegeByFlags does.
     */
    public static WiSeUserPrivilege findPrivilegeByFlagsAndTypeAlt(ArrayList<WiSeUserPrivilege> privileges, final long flag) {
        WiSeUserPrivilege item = null;
        if (privileges != null) {

            com.google.common.base.Predicate<WiSeUserPrivilege> devicePredicate = new com.google.common.base.Predicate<WiSeUserPrivilege>() {

                @Override
                public boolean apply(@javax.annotation.Nullable WiSeUserPrivilege privilege) {

                    long flagsResult = privilege.getPrivilegeFlags() & flag;

                    return flagsResult == flag;
                }
            };

            try {
                item = Iterables.find(privileges, devicePredicate);
            } catch (NoSuchElementException e) {
                Log.e(logTag, "No item in addedItem list");
            }
        }

        return item;
    }

    /**
     * Matches on getExpireTime(), not getPrivilegeType(). After loadPrivileges or
     * resolvePrivileges, that field holds the folder's modified value, which the menu code treats
     * as an index.
     */
    public static WiSeUserPrivilege findPrivilegeByType(ArrayList<WiSeUserPrivilege> privileges, final long type) {
        WiSeUserPrivilege item = null;
        if (privileges != null) {

            com.google.common.base.Predicate<WiSeUserPrivilege> devicePredicate = new com.google.common.base.Predicate<WiSeUserPrivilege>() {

                @Override
                public boolean apply(@javax.annotation.Nullable WiSeUserPrivilege privilege) {

                    return privilege.getExpireTime() == type;
                }
            };

            try {
                item = Iterables.find(privileges, devicePredicate);
            } catch (NoSuchElementException e) {
                Log.e(logTag, "No item in addedItem list");
            }
        }

        return item;
    }

    /**
     * Reads synchronously from storage with no folder matching, so names and expire times are not
     * replaced from folders.
     */
    public ArrayList<WiSeUserPrivilege> getPrivileges(long userId, long subOrgId) {

        return storage.getPrivilegesPair(userId, subOrgId);
    }

    /**
     * The stored privileges are read synchronously. Then folders are loaded asynchronously, and
     * the callback runs with the result. On error, the callback receives null.
     */
    public void loadPrivileges(final long userId, final long subOrgId, final ValueCallback<ArrayList<WiSeUserPrivilege>> callback) {

        final ArrayList<WiSeUserPrivilege> privileges = new UserPrivilegeStore(this.context).getPrivilegesPair(userId, subOrgId);

        // The stored privileges are read before the asynchronous load starts, so the callback
        // works on this snapshot.
        PrivilegeLoader.getInstance().loadPrivileges(context, new ResultCallback<ArrayList<Folder>>() {

            @Override
            public void onSuccess(ArrayList<Folder> event) {

                ArrayList<WiSeUserPrivilege> privilegesFixed = new ArrayList<>();
                // A privilege matches an attachment when its flags include every bit of the
                // attachment's size and its type equals the attachment's kind. One privilege can
                // yield several clones, one per matching attachment, in stored-privilege, folder,
                // attachment order.
                for (WiSeUserPrivilege privilegeItem : privileges) {

                    for (Folder folderItem : event) {
                        for (com.samsung.lighting.user.model.Folder.Attachment attachmentItem : folderItem.getAttachments()) {
                            boolean result = (privilegeItem.getPrivilegeFlags() & attachmentItem.getSize())
                                    == attachmentItem.getSize() && privilegeItem.getPrivilegeType() == attachmentItem.getKind();
                            if (result) {
                                // A null from clone() drops that match.
                                WiSeUserPrivilege privilegeFixed = (WiSeUserPrivilege) privilegeItem.clone();
                                if (privilegeFixed != null) {
                                    privilegeFixed.setPrivilegeName(folderItem.getName());
                                    // From here on the expire time carries the folder's modified
                                    // value, which the loop below casts to int and uses as a menu
                                    // index.
                                    privilegeFixed.setExpireTime(folderItem.getModified());
                                    privilegesFixed.add(privilegeFixed);
                                }
                            }
                        }
                    }
                }

                // Setup navigation menu items

                NavigationHistory navigationHistory = NavigationHistory.getInstance();
                // The history is rebuilt from scratch on every successful load, so entries from an
                // earlier user or sub-org do not survive.
                navigationHistory.clearHistory();

                boolean isFavoriteAdded = false;
                for (WiSeUserPrivilege privilegeItem : privilegesFixed) {

                    if (privilegeItem != null) {
                        // Each privilege pushes the menu id stored for its index in
                        // NavigationHistory.menuIdsByIndex, in list order.
                        int index = (int) privilegeItem.getExpireTime();
                        int id = NavigationHistory.menuIdsByIndex.get(index);
                        navigationHistory.push(id);

                        // Add favorite menu item only if scene/group privilege is granted
                        if (privilegeItem.getExpireTime() == 4 || privilegeItem.getExpireTime() == 5) {
                            // isFavoriteAdded limits the favorite entry to one push, even when
                            // privileges with index 4 and index 5, or several of either, are
                            // present.
                            if (!isFavoriteAdded) {
                                isFavoriteAdded = true;

                                navigationHistory.push(R.id.nav_favorite);
                            }
                        }
                    }
                }

                // Check for user type
                final int userType = UserTypeReader.getUserType(context);
                // Only user type 1 gets the user settings entry, as in setMenuForUserType.
                if (userType == 1) {
                    navigationHistory.push(R.id.nav_user_settings);
                }

                // These four entries are pushed for every user, after all privilege-based entries,
                // in this order.
                navigationHistory.push(R.id.nav_location);
                navigationHistory.push(R.id.nav_change_password);
                navigationHistory.push(R.id.nav_meshota);
                navigationHistory.push(R.id.nav_logout);

                if (callback != null) {
                    // The list is empty when nothing matched; null is passed only from onError.
                    callback.onValue(privilegesFixed);
                }
            }

            @Override
            public void onError(UseCaseError event) {
                // A failed folder load gives null rather than the stored list.
                if (callback != null) {
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * Delivers the privilege whose expire time equals type. It delivers null when type is not in
     * AppConstants.LongIds.ALL, nothing matches, or loading failed. The callback runs once, after
     * the asynchronous load.
     */
    public void loadPrivilegeByType(final long type, final ValueCallback<WiSeUserPrivilege> callback) {

        loadCurrentPrivileges(new ValueCallback<ArrayList<WiSeUserPrivilege>>() {

            @Override
            public void onValue(ArrayList<WiSeUserPrivilege> value) {

                WiSeUserPrivilege privilege = null;

                if (value != null && value.size() > 0) {
                    for (int i = 0; i < AppConstants.LongIds.ALL.length; i++) {
                        WiSeUserPrivilege found = UserPrivilegeUtils.findPrivilegeByType(value, AppConstants.LongIds.ALL[i]);
                        // A find counts only when the id being scanned equals type, so in effect
                        // only type itself is looked up, provided ALL contains it.
                        if (found != null && type == AppConstants.LongIds.ALL[i]) {
                            privilege = found;
                            break;
                        }
                    }
                }

                if (callback != null) {
                    callback.onValue(privilege);
                }
            }
        });
    }

    /**
     * Does nothing when menu or privileges is null. Otherwise the menu is updated from a fresh
     * loadCurrentPrivileges result once it arrives.
     */
    public void updateMenuForPrivileges(final Menu menu, ArrayList<WiSeUserPrivilege> privileges) {

        if (menu != null && privileges != null) {

            loadCurrentPrivileges(new ValueCallback<ArrayList<WiSeUserPrivilege>>() {

                @Override
                public void onValue(ArrayList<WiSeUserPrivilege> value) {

                    // A failed load leaves the menu and the grant flags as they were.
                    if (value == null) {
                        return;
                    }

                    // Favorite and both grant flags are reset before the loop, so only privileges
                    // in this load can turn them back on. The loop only ever shows items, so other
                    // items already visible stay visible.
                    menu.findItem(R.id.nav_favorite).setVisible(false);
                    PreferenceStore preferenceStore;
                    preferenceStore = new PreferenceStore(context);
                    preferenceStore.putBoolean(PrefKeys.groupPrivilegeGranted, false);
                    preferenceStore = new PreferenceStore(context);
                    preferenceStore.putBoolean(PrefKeys.scenePrivilegeGranted, false);
                    for (WiSeUserPrivilege item : value) {

                        showMenuItemsForPrivilege(item, menu);
                    }
                }
            });
        }
    }

    /**
     * getLong turns a missing or zero user id or sub-org into -1 before the lookup.
     */
    public void loadCurrentPrivileges(final ValueCallback<ArrayList<WiSeUserPrivilege>> callback) {

        loadPrivileges(SamsungApp.getPreferences().getLong(PrefKeys.userId), SamsungApp.getPreferences().getLong(PrefKeys.subOrg), callback);
    }

    /**
     * Only type 1 shows user settings. Types 2 to 5 and any other value hide it and differ only in
     * the log message.
     */
    public void setMenuForUserType(Menu menu) {

        final int userType = UserTypeReader.getUserType(context);
        switch (userType) {

            case 1:
                AppLogger.logDebug(logTag, "Root admin has logged in.");
                setUserSettingsVisible(menu, true);
                break;

            case 2:
                AppLogger.logDebug(logTag, "Manager user has logged in.");
                setUserSettingsVisible(menu, false);
                break;

            case 3:
                setUserSettingsVisible(menu, false);
                AppLogger.logDebug(logTag, "Standard user has logged in.");
                break;

            case 4:
                setUserSettingsVisible(menu, false);
                AppLogger.logDebug(logTag, "Tech user has logged in.");
                break;

            case 5:
                setUserSettingsVisible(menu, false);
                AppLogger.logDebug(logTag, "Bridge user has logged in.");
                break;

            default:
                setUserSettingsVisible(menu, false);
                AppLogger.logDebug(logTag, "Could not find user type.");
                break;
        }
    }

    private void setUserSettingsVisible(Menu menu, boolean isVisible) {

        // Show User Settings menu item only if privilege is granted
        menu.findItem(R.id.nav_user_settings).setVisible(isVisible);
    }

    /**
     * Each index from 0 to 6 shows one menu item. Indexes 4 and 5 also record the group or scene
     * grant in preferences, tell the widget provider to refresh, and show favorite. Any other
     * index changes nothing.
     */
    private void showMenuItemsForPrivilege(WiSeUserPrivilege item, Menu menu) {

        if (item.getExpireTime() == 0) {

            menu.findItem(R.id.nav_lighting_control).setVisible(true);
        }

        if (item.getExpireTime() == 1) {

            menu.findItem(R.id.nav_wireless_setting).setVisible(true);
        }

        if (item.getExpireTime() == 2) {

            menu.findItem(R.id.nav_device_setting).setVisible(true);
        }

        if (item.getExpireTime() == 3) {
            menu.findItem(R.id.nav_parent_group_setting).setVisible(true);
        }

        if (item.getExpireTime() == 4) {
            // The grant is stored before the broadcast goes out.
            PreferenceStore preferenceStore;
            preferenceStore = new PreferenceStore(context);
            preferenceStore.putBoolean(PrefKeys.groupPrivilegeGranted, true);
            FixedGroupSceneWidgetProvider.sendUpdateBroadcast(context);

            menu.findItem(R.id.nav_group_setting).setVisible(true);
            // Show Favorite menu if group or scene privilege granted
            menu.findItem(R.id.nav_favorite).setVisible(true);
        }

        if (item.getExpireTime() == 5) {
            PreferenceStore preferenceStore;
            preferenceStore = new PreferenceStore(context);
            preferenceStore.putBoolean(PrefKeys.scenePrivilegeGranted, true);
            FixedGroupSceneWidgetProvider.sendUpdateBroadcast(context);

            menu.findItem(R.id.nav_scene_setting).setVisible(true);
            // Show Favorite menu if group or scene privilege granted
            menu.findItem(R.id.nav_favorite).setVisible(true);
        }

        if (item.getExpireTime() == 6) {

            menu.findItem(R.id.nav_schedule).setVisible(true);
        }
    }

    /**
     * Works like the matching step in loadPrivileges, but uses the given list and leaves
     * navigation untouched. On error, the callback receives null.
     */
    public void resolvePrivileges(final List<WiSeUserPrivilege> privileges, final ValueCallback<List<WiSeUserPrivilege>> callback) {

        PrivilegeLoader.getInstance().loadPrivileges(context, new ResultCallback<ArrayList<Folder>>() {

            @Override
            public void onSuccess(ArrayList<Folder> event) {
                ArrayList<WiSeUserPrivilege> privilegesOut = new ArrayList<>();
                for (WiSeUserPrivilege privilegeItem : privileges) {

                    for (Folder folderItem : event) {
                        for (Folder.Attachment attachmentItem : folderItem.getAttachments()) {
                            boolean result = (privilegeItem.getPrivilegeFlags() & attachmentItem.getSize())
                                    == attachmentItem.getSize() && privilegeItem.getPrivilegeType() == attachmentItem.getKind();
                            if (result) {
                                // Uses the same matching as loadPrivileges: every attachment bit
                                // must be set in the flags and the types must be equal, and a null
                                // clone is skipped.
                                WiSeUserPrivilege privilegeFixed = (WiSeUserPrivilege) privilegeItem.clone();
                                if (privilegeFixed != null) {
                                    privilegeFixed.setPrivilegeName(folderItem.getName());
                                    privilegeFixed.setExpireTime(folderItem.getModified());
                                    privilegesOut.add(privilegeFixed);
                                }
                            }
                        }
                    }
                }

                if (callback != null) {
                    callback.onValue(privilegesOut);
                }
            }

            @Override
            public void onError(UseCaseError event) {
                if (callback != null) {
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * The callback can fire twice: once with null for an empty input, and once when the async load
     * finishes.
     */
    public void findFirstPrivilege(final List<WiSeUserPrivilege> privileges, final ValueCallback<WiSeUserPrivilege> valueCallback) {

        if (privileges == null || privileges.size() <= 0) {
            valueCallback.onValue(null);
        }

        loadCurrentPrivileges(new ValueCallback<ArrayList<WiSeUserPrivilege>>() {

            @Override
            public void onValue(ArrayList<WiSeUserPrivilege> value) {

                WiSeUserPrivilege privilege = null;

                if (value != null && value.size() > 0) {
                    // Scans ids in the order of AppConstants.LongIds.ALL and stops at the first
                    // one held, so that order decides which privilege is returned. The result is
                    // null if none is held or loading failed.
                    for (int i = 0; i < AppConstants.LongIds.ALL.length; i++) {
                        privilege = UserPrivilegeUtils.findPrivilegeByType(value, AppConstants.LongIds.ALL[i]);
                        if (privilege != null) {
                            break;
                        }
                    }
                }

                if (valueCallback != null) {
                    valueCallback.onValue(privilege);
                }
            }
        });
    }
}
