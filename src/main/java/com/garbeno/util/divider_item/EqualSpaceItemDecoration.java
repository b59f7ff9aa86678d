/*
 * Gives each RecyclerView row the same margin, in pixels, on all four sides.
 */
package com.garbeno.util.divider_item;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space on every side of each row.
 */
public class EqualSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public EqualSpaceItemDecoration(int mSpace) {
        this.mSpace = mSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring rows each add their own space. With 8, the gap between two rows is 16,
        // while the list edges get 8.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
