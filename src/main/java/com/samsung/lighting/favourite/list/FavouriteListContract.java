package com.samsung.lighting.favourite.list;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;

import java.util.List;

/**
 * Contract between the favourites list fragment and its presenter.
 */
public interface FavouriteListContract {

    interface Presenter extends Task {

        void loadFavorites(int viewType);

        void reloadFavorites(int viewType, boolean refresh);

        void saveFavoriteOrder(@NonNull List<WiSeGroup> groups);

        /**
         * Assigns ordering positions to the given list and returns the numbered copy that should
         * be saved.
         */
        List<WiSeGroup> numberGroups(@NonNull List<WiSeGroup> groups);

        /** The screen is gone: the presenter stops listening to the sync. */
        void onDestroyed();
    }

    interface View2 extends TaskCallback<Presenter> {

        void showGroups(List<WiSeGroup> groups);

        void setRefreshing(boolean refreshing);

        void showLoadError();

        void setListVisible(boolean visible);

        void reloadGroups();

        void showMessage(@NonNull String message);

        void setEmptyVisible(boolean visible);

        /**
         * The signal that sync has ended and the stored list should
         * be read.
         */
        void onSyncEnded();

        void showBrowseTitle(@NonNull String message);
    }
}
