/*
 * Builds a PopupWindow from a layout resource through chained setters, each of which only stores a
 * field. create() inflates the layout and builds the window from those fields; show() then dims
 * the activity and places the window. The anchor, gravity and background alpha are read in show(),
 * but any other setting changed after create() takes effect only when create() runs again. The
 * activity window's alpha is shared state: show() lowers it and the dismiss listener sets it back
 * to 1.
 */
package vellanix.ezcx.net.apublic.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout id. Set the options, call create(), then show() it over the
 * activity (at the anchor's window, with the given gravity).
 */
public class CustomPopupWindow {

    protected Activity context;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mAnimStyleId;
    /**
     * Width has no setter, so the popup always spans its parent's width.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float mBackgroundAlpha = 1f;
    private int mGravity = Gravity.BOTTOM;
    private boolean mOutsideTouchable = true;
    private View mAnchor;

    public CustomPopupWindow(Activity context) {
        this.context = context;
    }

    public CustomPopupWindow setPopLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public CustomPopupWindow setPopAnimStyleId(int animStyleId) {
        mAnimStyleId = animStyleId;
        return this;
    }

    public CustomPopupWindow setPopHeight(int height) {
        mHeight = height;
        return this;
    }

    /**
     * Alpha of the activity behind while the popup shows (1 = unchanged).
     */
    public CustomPopupWindow setPopBackgroundAlpha(float alpha) {
        mBackgroundAlpha = alpha;
        return this;
    }

    public CustomPopupWindow setPopGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public CustomPopupWindow setPopOutsideTouchable(boolean touchable) {
        mOutsideTouchable = touchable;
        return this;
    }

    public CustomPopupWindow setPopAnchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public CustomPopupWindow create() {
        mContentView = LayoutInflater.from(context).inflate(mLayoutId, null);
        // The last argument makes the window focusable, so it takes input focus and key events
        // such as back.
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // Zero means no style was set, and the platform's default animation stays.
        if (mAnimStyleId != 0) {
            mPopupWindow.setAnimationStyle(mAnimStyleId);
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the window closes, whether by an outside touch, back or dismiss(),
                // so the dimming from show() is undone each time.
                setWindowAlpha(1f);
            }
        });
        return this;
    }

    public View getContentView() {
        return mContentView;
    }

    public void show() {
        // create() must have run first, because mPopupWindow is only assigned there. Without an
        // anchor the decor view is used, since showAtLocation only takes the view's window token;
        // with both offsets zero, gravity alone places the window.
        View parent = mAnchor != null ? mAnchor : context.getWindow().getDecorView();
        setWindowAlpha(mBackgroundAlpha);
        mPopupWindow.showAtLocation(parent, mGravity, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private void setWindowAlpha(float alpha) {
        // The attributes are changed and then written back, because setAttributes is what applies
        // the new alpha to the whole activity window.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }
}
