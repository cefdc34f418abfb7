/*
 * Draws a 1 px line under and to the right of every visible cell in the divider colour.
 * getItemOffsets reserves that pixel, so the lines sit in the gaps rather than over content.
 */
package vellanix.ezcx.net.apublic.common.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import vellanix.ezcx.net.apublic.R;

/**
 * 1 px grid lines: below and right of each cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize = 1;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.apublic_divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs one pixel past the right edge to fill the corner where it meets
            // the right line: a cell spanning 0 to 100 gets a line from 0 to 101.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mSize, child.getBottom() + mSize, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }
}
