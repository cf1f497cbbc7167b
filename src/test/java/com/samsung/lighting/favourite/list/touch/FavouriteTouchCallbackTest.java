/*
 * Checks FavouriteTouchCallback against a small adapter, Rows, which records each move and dismiss
 * it is asked for instead of changing its data. laidOut gives each test a RecyclerView that has
 * really been measured and laid out, so a view holder exists for every position. The callback is
 * built on the same Rows instance. It passes accepted drags to onItemMove and swipes to
 * onItemDismiss, and it derives its movement flags from the layout manager of the RecyclerView it
 * is handed.
 */
package com.samsung.lighting.favourite.list.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites reorder: a drag between rows of one kind moves the item, a drag onto a row of
 * another kind is refused; lists drag up/down and swipe sideways, grids drag every way and never
 * swipe.
 */
@RunWith(RobolectricTestRunner.class)
// The app's own Application class is not in the build yet; these parts do not need it.
@Config(application = android.app.Application.class)
public class FavouriteTouchCallbackTest {

    /** Rows 0-2 of view type 0, row 3 of view type 1; records the moves it is asked for. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
        /**
         * Entries are "from>to" for a move and "x" plus the position for a dismiss, in call order,
         * so a test can compare the whole history as one string.
         */
        final List<String> moves = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 2 give type 0 and position 3 gives type 1, so in a list of four the
            // only cross-type drag is one that touches position 3.
            return position < 3 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Fixed 100 by 40 pixel rows mean all four fit in the 800 pixel tall RecyclerView, so
            // every position gets a view holder after layout.
            view.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row" + position);
        }

        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            moves.add(fromPosition + ">" + toPosition);
            // Always true, so any refusal the tests assert comes from the callback and not from
            // this adapter.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            moves.add("x" + position);
        }
    }

    private static RecyclerView laidOut(RecyclerView.LayoutManager layoutManager, Rows rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rows);
        FrameLayout root = new FrameLayout(activity);
        root.addView(recyclerView, new FrameLayout.LayoutParams(400, 800));
        activity.setContentView(root);
        // Measuring and laying out by hand makes the RecyclerView attach its children. Without
        // this, findViewHolderForAdapterPosition finds no holder and the tests would pass null to
        // the callback.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);
        return recyclerView;
    }

    @Test
    public void movesOnlyBetweenRowsOfOneKind() {
        Rows rows = new Rows();
        RecyclerView list = laidOut(new LinearLayoutManager(null), rows);
        FavouriteTouchCallback callback = new FavouriteTouchCallback(rows);

        // Rows 0 and 2 are both type 0, so the move is accepted and recorded as 0>2. Rows changes
        // no data, so the positions stay as they were for the next call.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(2)));
        // Row 2 is type 0 and row 3 is type 1, so the move is refused and nothing is added to
        // moves, as the next assertion shows.
        assertFalse(callback.onMove(list, list.findViewHolderForAdapterPosition(2),
                list.findViewHolderForAdapterPosition(3)));
        assertEquals("[0>2]", rows.moves.toString());

        // Only the dismissed position reaches the adapter, recorded as x1; the swipe direction is
        // not part of what is checked.
        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        assertEquals("[0>2, x1]", rows.moves.toString());
    }

    @Test
    public void listsSwipeSidewaysGridsNever() {
        Rows rows = new Rows();
        // One callback serves both RecyclerViews, so its flags must come from the view passed in,
        // not from anything set at construction.
        FavouriteTouchCallback callback = new FavouriteTouchCallback(rows);

        RecyclerView list = laidOut(new LinearLayoutManager(null), rows);
        int listFlags = callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0));
        // ItemTouchHelper packs drag directions in bits 16 to 23 and swipe directions in bits 8 to
        // 15. For a list the drag byte must be UP|DOWN = 1|2 = 3 and the swipe byte START|END =
        // 16|32 = 48.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, (listFlags >> 16) & 0xff);
        assertEquals(ItemTouchHelper.START | ItemTouchHelper.END, (listFlags >> 8) & 0xff);

        RecyclerView grid = laidOut(new GridLayoutManager(null, 2), new Rows());
        int gridFlags = callback.getMovementFlags(grid, grid.findViewHolderForAdapterPosition(0));
        // In a two-column grid the drag byte must hold all four directions, 1|2|4|8 = 15, and the
        // swipe byte of 0 below means no swipe at all.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                (gridFlags >> 16) & 0xff);
        assertEquals(0, (gridFlags >> 8) & 0xff);
        // Drags start from a long press on a row.
        assertTrue(callback.isLongPressDragEnabled());
    }
}
