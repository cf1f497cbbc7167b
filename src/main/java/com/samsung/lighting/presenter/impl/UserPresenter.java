/*
 * Reads and writes users and user-organization links through two stores opened with the same
 * Context, reporting results to a UserListCallback. Single lookups and the full association list
 * are synchronous. The two paged queries take an untyped Callback and pass a result to
 * onUsersLoaded only if it is an ArrayList. createUser fills in random ids, role, status,
 * timestamps and type 75 before the insert, while update, delete and role assignment all pass the
 * object unchanged to the same update call.
 */
package com.samsung.lighting.presenter.impl;

import android.content.Context;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.callback2.UserCallback;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.UserDao;
import com.samsung.lighting.storage.device2.UserOrgAssociationDao;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.util.Utility;

import java.util.ArrayList;

public class UserPresenter extends BasePresenter implements UserCallback {

    private UserListCallback view = null;
    private UserDao userStorage = null;
    private UserOrgAssociationDao userOrgStorage = null;

    public UserPresenter(Context context, UserListCallback view) {
        super(context);
        this.view = view;
        this.userStorage = new SqliteUserStore(context);
        this.userOrgStorage = new UserOrgAssociationStore(context);
    }

    @Override
    public void loadUsers() {
        ArrayList<WiSeUserOrgAssociation> userObj = userOrgStorage.getAllUserOrgs();
        view.onUserOrgAssociationsLoaded(userObj);
    }

    @Override
    public void loadUsersPage(int INDEX, int OFFSET_FROM) {

        Callback callback = new Callback() {


            @Override
            public void onSuccess(Object result) {
                // Any other result type, and any error, leaves the view uncalled.
                if (result instanceof ArrayList) {
                    view.onUsersLoaded((ArrayList) result);
                }
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        userStorage.queryUsersPage(INDEX, OFFSET_FROM, callback);
    }

    @Override
    public void loadUsersByOrg(int KEY_ORG, int INDEX, int OFFSET_FROM) {

        Callback callback = new Callback() {


            @Override
            public void onSuccess(Object result) {
                if (result instanceof ArrayList) {
                    view.onUsersLoaded((ArrayList) result);
                }
            }

            @Override
            public void onError(UseCaseError error) {

            }
        };
        userStorage.queryUsers(KEY_ORG, INDEX, OFFSET_FROM, callback);
    }

    @Override
    public void loadUser(long KEY_ORG) {
        WiSeUser userObj = userStorage.getUserByRef(KEY_ORG);
        view.onUserLoaded(userObj);
    }

    @Override
    public void createUser(WiSeUser userObj) {

        // Each id comes from its own draw checked with isUserPresent, so the two are not required
        // to match.
        userObj.setUserId(generateId());
        userObj.setUserRefId(generateId());
        userObj.setRole(2);

        userObj.setStatus(0);
        userObj.setCreatedTime(System.currentTimeMillis());//createdTime
        userObj.setUpdatedTime(System.currentTimeMillis());//updatedTime
        userObj.setType(75);

        this.userStorage.insert(userObj);

        // The view is cast to UserEditCallback here, so createUser needs a view that implements it
        // or the cast throws ClassCastException.
        UserEditCallback userEdit = ((UserEditCallback) view);
        userEdit.onUserUpdated(userObj);
    }

    private long generateId() {
        // get a unique user id
        long userId = Utility.randomSmallId() * -1;
        // Recursion repeats the draw until storage reports the id unused.
        return userStorage.isUserPresent(userId) ? generateId() : userId;
    }

    @Override
    public void updateUser(WiSeUser context) {
        userStorage.update(context);
    }

    @Override
    public void deleteUser(WiSeUser context) {
        // No field is changed here before the update call.
        userStorage.update(context);
    }

    @Override
    public void assignUserRole(WiSeUser context) {
        // Assigning a role is stored as an update.
        userStorage.update(context);
    }
}
