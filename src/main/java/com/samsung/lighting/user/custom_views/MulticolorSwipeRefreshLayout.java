/*
 * A swipe-refresh container whose spinner cycles through three colours and which starts disabled,
 * so the pull gesture does nothing until a caller enables it.
 */
package com.samsung.lighting.user.custom_views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.samsung.slp_lighting.R;

public class MulticolorSwipeRefreshLayout extends SwipeRefreshLayout {

    public MulticolorSwipeRefreshLayout(Context context) {
        super(context);
        initColors();
    }

    public MulticolorSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    /**
     * Both constructors end here, so either creation path gets the same colours and the same
     * disabled state.
     */
    private void initColors() {
        setColorSchemeResources(R.color.blue, R.color.orange, R.color.yellow);

        //set swipe refresh layout to disable
        setEnabled(false);
    }
}
