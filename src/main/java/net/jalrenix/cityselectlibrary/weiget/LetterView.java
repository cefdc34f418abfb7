/*
 * Vertical index bar that draws its letters in equal bands and maps a touch's y position to a
 * band, notifying the listener only when the touched letter changes.
 */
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

    private String[] letters = new String[0];
    /**
     * Index last reported; -1 when no finger is down.
     */
    private int chosen = -1;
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

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchLetterChangedListener listener) {
        onTouchLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each letter gets an equal band, with its baseline at three quarters of the band; a
        // height of 260 with 26 letters gives bands of 10 px, and letter i is drawn at 10i + 7.5.
        float singleHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, singleHeight * i + singleHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getAction();
        // Lifting or cancelling resets chosen, so touching the same letter again reports it again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            return true;
        }
        // With bands of 10 px, y 55 gives index 5; a finger dragged above or below the bar falls
        // outside the range and is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (index >= 0 && index < letters.length && index != chosen) {
            chosen = index;
            if (onTouchLetterChangedListener != null) {
                onTouchLetterChangedListener.touchLetterChanged(letters[index]);
            }
        }
        // Returns true so the view keeps receiving the move events of the gesture.
        return true;
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String letter);
    }
}
