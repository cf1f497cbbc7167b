/*
 * Declares storage access for WiSeUser records: lookups by id or by ref, a full list, counts,
 * queries that pass results to an untyped Callback by limit and offset, and insert, update and
 * delete operations.
 */
package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeUser;

import java.util.ArrayList;

public interface UserDao {

    void queryUsers(int type, int limit, int offset, Callback callback);

    void queryUsersPage(int limit, int offset, Callback callback);

    void setUserFlag(long userID, int flag);

    boolean isUserPresent(long userID);

    long getUserCount();

    long update(WiSeUser user);

    void deleteUser(long userID);

    WiSeUser getUserById(long userId);

    void delete(WiSeUser user);

    int countUserMatches(@NonNull WiSeUser user);

    long insert(WiSeUser user);

    ArrayList<WiSeUser> getAllUsers();

    WiSeUser getUserByRef(long ref);
}
