/*
 * Custom title bar that inflates its own layout into itself, reads the title and right-hand text
 * from XML attributes, and wires two taps. The back view finishes the hosting activity. The right
 * text forwards its tap to a listener that callers set later, so a tap before one is set does
 * nothing.
 */
package vellanix.ezcx.net.apublic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellanix.ezcx.net.apublic.R;

/**
 * Title bar: "返回" (finishes the activity), a centred title and an optional right text.
 * XML attributes: app:head_title, app:head_right_text.
 */
public class HeadLayout extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvRight;
    private OnRightTextClickListener mOnRightTextClickListener;

    public HeadLayout(Context context) {
        this(context, null);
    }

    public HeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp converted to pixels, for example 96 px at density 2.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        setBackgroundResource(R.color.apublic_head_bg);
        // Inflated with this view as root and attached, so the lookups below find the inflated
        // views.
        LayoutInflater.from(context).inflate(R.layout.layout_head, this, true);
        mTvTitle = (TextView) findViewById(R.id.tv_head_title);
        mTvRight = (TextView) findViewById(R.id.tv_head_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadLayout);
        mTvTitle.setText(a.getString(R.styleable.HeadLayout_head_title));
        // Going through setRightText hides the right view when the attribute is absent, because
        // getString then returns null.
        setRightText(a.getString(R.styleable.HeadLayout_head_right_text));
        a.recycle();
        findViewById(R.id.tv_head_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightTextClickListener != null) {
                    mOnRightTextClickListener.onRightTextClick();
                }
            }
        });
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
        // Null and empty text both use GONE, so the right view takes no space in the bar.
        mTvRight.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    public void setOnRightTextClickListener(OnRightTextClickListener listener) {
        mOnRightTextClickListener = listener;
    }

    public interface OnRightTextClickListener {
        void onRightTextClick();
    }
}
