/*
 * Draws one 1 px divider per visible row: across the list for vertical lists, down it for
 * horizontal ones. The line goes in the space getItemOffsets reserves after every row, the last
 * row included.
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
 * 1 px divider between list rows: below each row for a vertical list (orientation 1), right of
 * each row for a horizontal one (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any orientation other than VERTICAL_LIST is handled as horizontal.
     */
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private final int mSize = 1;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, R.color.apublic_divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == VERTICAL_LIST) {
                int top = child.getBottom();
                // The line spans the RecyclerView's inner width, not the row's: a 720 px wide list
                // with 16 px padding on each side gets a line from 16 to 704.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight();
                // Horizontal lists mirror this with a vertical line at the row's right edge,
                // across the list's inner height.
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
