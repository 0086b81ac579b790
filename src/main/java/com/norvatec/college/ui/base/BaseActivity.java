/*
 * Base screen for the app's activities. On create it makes the status bar transparent, optionally
 * switches it to light mode, and registers itself in App's activity list; on destroy it removes
 * itself again. It forwards start, resume, pause, stop and destroy to a presenter set through
 * bindPresenter. On each resume it checks the login state, unless unlistenConnected was called:
 * without a login it shows the logout dialog, otherwise it registers itself as IMHelper's
 * connection listener. Permission requests go through a lazily created EasyPermissions helper,
 * which also receives the results.
 */
package com.norvatec.college.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.norvatec.college.App;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.push.PushHelper;
import com.norvatec.college.ui.user.login.LoginActivity;
import com.norvatec.college.utils.EasyPermissions;
import com.norvatec.college.utils.StatusBarUtil;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.TipDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements IMHelper.ConnectionListener {
    /**
     * Optional presenter; every lifecycle forward checks it for null, so screens without one still
     * work.
     */
    private BasePresenter mPresenter;
    private EasyPermissions mEasyPermissions;
    /**
     * True by default, so every resume checks the login and registers the IM listener until
     * unlistenConnected clears it.
     */
    boolean mConnectListenerEnable = true;

    protected void bindPresenter(BasePresenter presenter){
        mPresenter = presenter;
    }

    /**
     * Builds a new wrapper around the current intent's extras on each call instead of caching one.
     */
    public Extras getExtras(){
        return new Extras(getIntent());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.transparencyBar(this);

        if (enableStatusBar()) {
            StatusBarUtil.StatusBarLightMode(getWindow());
        }

        // Pairs with App.popActivity in onDestroy; this list is what App.clearAllActivity finishes
        // when onLogout's dialog is confirmed.
        App.pushActivity(this);
    }

    /**
     * Subclasses return false to skip light mode; the transparent bar from onCreate is applied
     * either way.
     */
    public boolean enableStatusBar(){
        return true;
    }

    /**
     * 不再检查登录状态和监听连接
     */
    protected void unlistenConnected() {
        // Only changes later onResume calls; a listener already handed to IMHelper is not removed
        // here.
        mConnectListenerEnable = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mPresenter != null) {
            mPresenter.onStart();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(mConnectListenerEnable) {
            // Without a login the early return also skips the alias sync and the presenter's
            // onResume, so the presenter does not resume for a logged-out session.
            if (!AccountHelper.getInstance().hasLogin()) {
                onLogout("请重新登录");
                return;
            } else {
                IMHelper.getInstance().setConnectListener(this);
            }
        }
        // Runs on every resume that gets past the login check, including screens that called
        // unlistenConnected.
        PushHelper.getInstance().syncAlias();
        if(mPresenter != null) {
            mPresenter.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(mPresenter != null) {
            mPresenter.onPause();
        }
    }



    protected void showToast(String message) {Toast.show(this,message);}

    public void requestPermissionsNoDialog(EasyPermissions.PermissionCallbacks permissionCallbacks, String... permissions) {
        if(mEasyPermissions == null){
            // Created on the first request and kept, so onRequestPermissionsResult reaches the
            // same instance that issued the request.
            mEasyPermissions = new EasyPermissions(this);
        }
        mEasyPermissions.requestPermissionsNoDialog(permissionCallbacks,permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null when this screen never requested through the helper; then only the framework
        // handles the result.
        if(mEasyPermissions != null){
            mEasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.popActivity(this);

        if(mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onLogout(String tip) {
        // No dialog is attached to an activity that is already finishing.
        if(!this.isFinishing()) {
            TipDialog.Builder.newInstance(this)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(tip)
                    .setPositiveButton("确定", dialog -> {
                        // Every registered activity is cleared before the login screen starts; the
                        // dialog cannot be dismissed by an outside touch, so the button is the way
                        // out.
                        App.clearAllActivity();
                        LoginActivity.start(this);
                    }).show();
        }
    }
}
