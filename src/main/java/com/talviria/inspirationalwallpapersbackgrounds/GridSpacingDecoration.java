package com.talviria.inspirationalwallpapersbackgrounds;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid by the given number of dp, half of it on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpace;

  public GridSpacingDecoration(Context context, float dp) {
    // Each of two neighbouring cells gives half, so the full gap lies between them and the grid's
    // edge gets half: 8 dp at density 2 is 8 px per side, 16 px between cells.
    halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
  }
}
