/*
 * Six-digit entry field that keeps EditText's input handling but draws its own content. The
 * constructor sets the number input type, a six-character length filter and a hidden cursor once.
 * onDraw then paints a row of square boxes and centres one character of the current text in each
 * box.
 */
package vellanix.ezcx.net.apublic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Entry for a 6-digit code: a number field drawn as six boxes, one digit each.
 */
public class PasswordView extends AppCompatEditText {

    private static final int LENGTH = 6;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so the text fits the six boxes drawn
        // below.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * super.onDraw is not called, so the field's own text rendering does not appear; only these
     * boxes and characters do.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        // Each box is square and sized by whichever limit is tighter: the width share left after
        // five gaps, or the height. For example, width 400 px and height 60 px at density 2 give a
        // gap of 16, (400 − 80) / 6 ≈ 53.3, so the box is 53.3 px and top ≈ 3.3 px.
        float box = Math.min((getWidth() - gap * (LENGTH - 1)) / LENGTH, getHeight());
        float top = (getHeight() - box) / 2;
        String code = getStrPassword();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * (box + gap);
            canvas.drawRect(left, top, left + box, top + box, mBoxPaint);
            if (i < code.length()) {
                // Subtracting the midpoint of ascent and descent puts the glyphs' vertical centre
                // on the box's centre line; ascent is negative, so this moves the baseline down.
                float baseline = top + box / 2 - (fm.ascent + fm.descent) / 2;
                canvas.drawText(code.substring(i, i + 1), left + box / 2, baseline, mTextPaint);
            }
        }
    }

    public String getStrPassword() {
        return getText() == null ? "" : getText().toString();
    }

    public void cleanText() {
        setText("");
    }
}
