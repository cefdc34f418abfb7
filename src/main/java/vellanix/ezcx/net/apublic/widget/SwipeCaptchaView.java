/*
 * Slider captcha over the picture this image view draws. createCaptcha must run after layout, once
 * width, height and drawable exist: it picks the hole, renders the drawable into a full-size
 * bitmap and cuts the piece from that bitmap. Callers pass a horizontal offset from 0 to
 * getMaxSwipeValue to setCurrentSwipeValue. onDraw paints the hole at its fixed place and the
 * piece at that offset on the same row. matchCaptcha compares the offset with the hole's x and
 * reports the result through the callback.
 */
package vellanix.ezcx.net.apublic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.Random;

/**
 * Slide captcha on an image: createCaptcha cuts a square piece out at a random place and leaves a
 * dark hole there; the piece starts at the left edge and moves with setCurrentSwipeValue;
 * matchCaptcha reports whether it was dropped on the hole.
 */
public class SwipeCaptchaView extends AppCompatImageView {

    private final Random mRandom = new Random();
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Match tolerance of 5 dp in pixels, which is 10 px at density 2.
     */
    private final int mMatchDeviation;

    private Bitmap mPiece;
    private int mPieceSize;
    private int mCaptchaX;
    private int mCaptchaY;
    private int mSwipeValue;
    private OnCaptchaMatchCallback mOnCaptchaMatchCallback;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMatchDeviation = (int) (5 * density);
        mHolePaint.setColor(Color.parseColor("#99000000"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        mOnCaptchaMatchCallback = callback;
    }

    /**
     * Cuts a new piece from the image at a random place in the right two thirds.
     */
    public void createCaptcha() {
        int width = getWidth();
        int height = getHeight();
        Drawable drawable = getDrawable();
        // Before layout or without an image it returns early and keeps any earlier piece.
        if (width <= 0 || height <= 0 || drawable == null) {
            return;
        }
        mPieceSize = Math.min(width, height) / 4;
        int minX = width / 3;
        int maxX = width - mPieceSize;
        // For a 300 × 200 px view, the piece is 50, minX is 100 and maxX is 250, so x falls in
        // 100..249 and y in 0..149, and the piece stays inside the bitmap. Math.max keeps
        // nextInt's bound at 1 or more.
        mCaptchaX = minX + mRandom.nextInt(Math.max(1, maxX - minX));
        mCaptchaY = mRandom.nextInt(Math.max(1, height - mPieceSize));
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The padding translation and image matrix repeat what ImageView applies when drawing, so
        // the cut piece matches what is on screen at that place.
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        mPiece = Bitmap.createBitmap(full, mCaptchaX, mCaptchaY, mPieceSize, mPieceSize);
        mSwipeValue = 0;
        invalidate();
    }

    public void resetCaptcha() {
        mSwipeValue = 0;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        mSwipeValue = value;
        invalidate();
    }

    public int getMaxSwipeValue() {
        return getWidth() - mPieceSize;
    }

    public void matchCaptcha() {
        if (mOnCaptchaMatchCallback == null) {
            return;
        }
        // With no piece cut yet, every attempt fails. For a hole at x 140 with a 10 px tolerance,
        // offsets from 130 to 150 match.
        if (mPiece != null && Math.abs(mSwipeValue - mCaptchaX) <= mMatchDeviation) {
            mOnCaptchaMatchCallback.matchSuccess(this);
        } else {
            mOnCaptchaMatchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPiece != null) {
            canvas.drawRect(mCaptchaX, mCaptchaY, mCaptchaX + mPieceSize, mCaptchaY + mPieceSize, mHolePaint);
            canvas.drawBitmap(mPiece, mSwipeValue, mCaptchaY, null);
            canvas.drawRect(mSwipeValue, mCaptchaY, mSwipeValue + mPieceSize, mCaptchaY + mPieceSize, mBorderPaint);
        }
    }

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }
}
