package net.jalrenix.cityselectlibrary.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter bar: draws the letters top to bottom and reports the letter under the finger.
 */
public class LetterView extends View {

    private String[] b = new String[0];
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangedListener onTouchLetterChangedListener;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setB(String[] letters) {
        b = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchLetterChangedListener listener) {
        onTouchLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) {
            return;
        }
        float singleHeight = (float) getHeight() / b.length;
        for (int i = 0; i < b.length; i++) {
            canvas.drawText(b[i], getWidth() / 2f, singleHeight * i + singleHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (b.length == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            return true;
        }
        int c = (int) (event.getY() / getHeight() * b.length);
        if (c >= 0 && c < b.length && c != choose) {
            choose = c;
            if (onTouchLetterChangedListener != null) {
                onTouchLetterChangedListener.touchLetterChanged(b[c]);
            }
        }
        return true;
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }
}
