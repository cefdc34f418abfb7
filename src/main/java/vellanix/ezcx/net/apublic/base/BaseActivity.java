/*
 * Base for presenter-backed screens. onCreate sets the layout, binds the views, creates and
 * attaches the presenter from initPresenter, then calls initView and initData, so both can use the
 * views and mPresenter. onDestroy closes the loading dialog and detaches the presenter. It also
 * supplies a shared loading dialog, the network-error toast, login checks against a stored flag
 * and a transparent status bar helper.
 */
package vellanix.ezcx.net.apublic.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import ezcx.seldenor.thirdlibrary.permissionlib.PermissionActivity;
import ezcx.seldenor.thirdlibrary.router.Router;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

/**
 * Base screen: sets the layout, binds the views, attaches the presenter, then runs initView and
 * initData. The permission hook runs once, at the first onStart.
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends PermissionActivity {

    protected T mPresenter;
    private ProgressDialogs mProgressDialogs;
    /**
     * Held per instance, so a recreated activity runs checkPermission again.
     */
    private boolean mPermissionChecked;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // Binding needs the content view set above.
        ButterKnife.bind(this);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            // Unchecked cast: the subclass must implement V for the presenter's calls on it to
            // work.
            mPresenter.attach((V) this);
        }
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mPermissionChecked) {
            mPermissionChecked = true;
            checkPermission();
        }
    }

    /**
     * May return null; then no presenter is attached or detached.
     */
    protected abstract T initPresenter();

    protected abstract int getLayoutResId();

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Permissions the screen needs; runs once the screen first shows.
     */
    protected void checkPermission() {
    }

    public void showLoading() {
        if (mProgressDialogs == null) {
            mProgressDialogs = new ProgressDialogs(this);
        }
        mProgressDialogs.showDialog();
    }

    public void hideLoading() {
        if (mProgressDialogs != null) {
            mProgressDialogs.closeDialog();
        }
    }

    public void onSucceed() {
        hideLoading();
    }

    public void onError() {
        hideLoading();
        ToastSingleUtil.showShort(this, "网络错误");
    }

    protected boolean isLogin() {
        // Reads the stored login flag, which is false when absent.
        return (Boolean) SPUtils.get(this, Constant.SP_ISLOGIN, false);
    }

    /**
     * Same as isLogin(); when not logged in and goLogin is set, opens the login screen for a result
     * with Constant.TOLOGIN.
     */
    protected boolean isLogin(boolean goLogin) {
        boolean isLogin = isLogin();
        if (!isLogin && goLogin) {
            // The login path must be registered with Router, or this call throws.
            Intent intent = (Intent) Router.invoke(this, "activity://app.LoginActivity");
            intent.putExtra("logintype", 1);
            startActivityForResult(intent, Constant.TOLOGIN);
        }
        return isLogin;
    }

    protected void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    protected void fullScreen(Activity activity) {
        // Applies only on Lollipop and later; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window goes, then detaches the presenter before calling
        // super.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}
