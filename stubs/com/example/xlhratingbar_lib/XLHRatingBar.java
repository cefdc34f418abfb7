/*
 * Stand-in for XLHRatingBar (com.example.xlhratingbar_lib): the library isn't served by Maven
 * Central. A row of five stars (★, amber when selected, grey when not); tapping the n-th star
 * selects the first n and tells the OnRatingChangeListener. setCountSelected sets the count
 * without telling the listener.
 */
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XLHRatingBar extends LinearLayout {
    private static final int COUNT = 5;
    private static final int COLOR_SELECTED = Color.rgb(0xFF, 0xB4, 0x00);
    private static final int COLOR_UNSELECTED = Color.rgb(0xCC, 0xCC, 0xCC);

    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }

    private int countSelected;
    private OnRatingChangeListener onRatingChangeListener;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to LinearLayout: this stub always draws five stars, starts with none
     * selected and lets any star be tapped, unlike the library, which reads the star count, the
     * starting count and whether it can be edited from the layout's attributes.
     */
    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            star.setPadding(pad, 0, pad, 0);
            final int count = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCountSelected(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onChange(count);
                    }
                }
            });
            addView(star);
        }
        setCountSelected(0);
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(int countSelected) {
        this.countSelected = Math.max(0, Math.min(COUNT, countSelected));
        for (int i = 0; i < COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < this.countSelected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }
}
