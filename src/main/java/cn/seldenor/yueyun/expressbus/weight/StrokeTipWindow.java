/*
 * A full-screen, focusable popup that reads a tip amount from an EditText and passes the trimmed
 * text to an OnConfirmListener. The constructor inflates its own layout and wires the confirm and
 * cancel views. show clears the field and anchors to the context's decor view, so the context must
 * be an Activity. Confirming with an empty field or a lone dot returns and leaves the popup open;
 * otherwise confirm and cancel both dismiss it.
 */
package cn.seldenor.yueyun.expressbus.weight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.seldenor.yueyun.expressbus.R;

/**
 * Asks for a thank-you fee (yuan) to add to a waiting order.
 */
public class StrokeTipWindow extends PopupWindow {
    private Context context;
    private EditText edTip;
    /**
     * May be null, in which case a valid confirm only dismisses the popup.
     */
    private OnConfirmListener mOnConfirmListener;

    public StrokeTipWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_stroke_tip, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        View view = getContentView();
        edTip = (EditText) view.findViewById(R.id.ed_tip);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_confirm_tip) {
                    // The text is passed on unparsed, only trimmed: " 12.5 " becomes "12.5".
                    String tip = edTip.getText().toString().trim();
                    // The field only takes decimal numbers; an empty one confirms nothing.
                    if (TextUtils.isEmpty(tip) || tip.equals(".")) {
                        return;
                    }
                    if (mOnConfirmListener != null) {
                        mOnConfirmListener.onConfirm(tip);
                    }
                }
                // Reached by cancel and by a confirm that passed the check.
                dismiss();
            }
        };
        view.findViewById(R.id.tv_confirm_tip).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel_tip).setOnClickListener(listener);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    public void show() {
        // Cleared on every show, so an amount typed earlier does not come back.
        edTip.setText("");
        // The cast throws if the context given to the constructor is not an Activity.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnConfirmListener {
        void onConfirm(String tip);
    }
}
