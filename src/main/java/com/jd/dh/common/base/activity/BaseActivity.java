/*
 * Base class for screens: it inflates a shared layout holding a toolbar and a contentContainer
 * frame, makes the toolbar the support action bar, colors the status bar from it, and creates a
 * BaseHelper that most public methods forward to. The order in onCreate matters: the theme goes
 * before super.onCreate, and the action bar must exist before the status bar reads the toolbar's
 * color. Subclasses add their own content through setLayout or setFragment after onCreate has run.
 * onDestroy releases the helper and sets it to null, after which every forwarding method quietly
 * does nothing.
 */
package com.jd.dh.common.base.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jd.dh.common.R;
import com.jd.dh.common.base.PaletteColor;
import com.jd.dh.common.fragment.BaseFragment;
import com.jd.dh.common.helper.BaseHelpInterface;
import com.jd.dh.common.helper.BaseHelper;
import com.jd.dh.common.utils.AppConfig;
import com.jd.dh.common.tools.base.JdBaseActivity;
import com.jd.dh.common.widget.CenterTitleToolbar;
import com.weltetia.jdma.JDMaInterface;

import jd.jszt.jimcore.tools.monitor.HttpTaskRunner;

public abstract class BaseActivity extends JdBaseActivity implements BaseHelpInterface {
    private static final String TAG = "BaseActivity";
    static {
        // Runs once when the class loads and enables AppCompat vector drawables loaded from
        // resources for the whole process, before any subclass inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    protected PaletteColor mPaletteColor;
    protected CenterTitleToolbar mToolbar;

    /**
     * Created in onCreate and set to null in onDestroy; every forwarding method checks for null,
     * so calls outside that window have no effect.
     */
    BaseHelper mBaseHelper;
    /**
     * 强制下线对话框
     */
    Dialog mDialogForceLogout;

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(R.style.AppBaseTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_base);
        initActionBar();
        // Must follow initActionBar: the status bar color is read from the toolbar's background
        // only when the toolbar is the showing support action bar.
        initStatusBar();
        mBaseHelper = new BaseHelper(this,this,true);
        // Registers this activity with the shared AppConfig list; onDestroy removes it again.
        AppConfig.getInst().addActivity(this);
    }

    /**
     * 设置内容区域
     */
    public void setLayout(int layoutResID) {
        FrameLayout contentContainer = ((FrameLayout)findViewById(R.id.contentContainer));
        // attachToRoot is true, so the inflated layout is appended inside contentContainer beneath
        // any content already added there.
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    /**
     * 设置内容区域
     */
    public void setLayout(View view) {
        FrameLayout contentContainer = ((FrameLayout)findViewById(R.id.contentContainer));
        contentContainer.addView(view);
    }

    /**
     * 设置内容区域
     */
    public  void setLayout(View view, ViewGroup.LayoutParams ps) {
        FrameLayout contentContainer = ((FrameLayout)findViewById(R.id.contentContainer));
        contentContainer.addView(view, ps);
    }

    /**
     * 设置Fragment
     */
    public void setFragment(BaseFragment baseFragment) {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment's class name is the tag, so two fragments of the same class share a tag.
        // add is used, not replace, so each call stacks another fragment in the container.
        String tag = baseFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contentContainer, baseFragment, tag);
        // commit is asynchronous, and as with any FragmentTransaction, committing after state has
        // been saved throws IllegalStateException.
        ft.commit();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden; title text color is still set to black above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        mPaletteColor = new PaletteColor(this);
        mPaletteColor.initStatusBar();
    }

    /**
     * activity销毁
     */
    @Override
    protected void onDestroy() {
        if(mBaseHelper !=null){
            // Destroying the helper and nulling it here turns all later forwarding calls into
            // no-ops.
            mBaseHelper.destroy();
            mBaseHelper = null;
        }
        AppConfig.getInst().removeActivity(this);
        super.onDestroy();
    }

    //============================是否重新登录逻辑============================

    public void forceLogoutMode(boolean isShow) {
    }

    /**
     * Empty here; subclasses that handle forced logout override these hooks.
     */
    public void forceLogout(Object task) {
    }

    @Override
    public void onLocalLightweightNotify(Intent data) {
    }

    //============================公共方法============================
    public void dismissRequestDialog() {
        if (mBaseHelper != null) {
            mBaseHelper.dismissRequestDialog();
        }
    }

    public void showRequestDialog() {
        if (mBaseHelper != null) {
            // A null message with a cancelable dialog; the overloads below differ only in message,
            // cancelability and an optional HttpTaskRunner.
            mBaseHelper.showRequestDialog(null,true);
        }
    }

    public void showRequestDialog(String msg) {
        if (mBaseHelper != null) {
            mBaseHelper.showRequestDialog(msg,true);
        }
    }

    public void showRequestDialog(String msg, boolean isCancelable) {
        if (mBaseHelper != null) {
            mBaseHelper.showRequestDialog(msg,isCancelable);
        }
    }

    public void showRequestDialog(HttpTaskRunner runner, String msg) {
        if (mBaseHelper != null) {
            mBaseHelper.showRequestDialog(runner,msg,true);
        }
    }

    public void showRequestDialog(HttpTaskRunner runner, String msg, boolean isCancelable) {
        if (mBaseHelper != null) {
            mBaseHelper.showRequestDialog(runner,msg,isCancelable);
        }
    }

    @Override
    public void onRequestDialogCancel() {
        //什么也不做
    }

    public void dismissRequestDialog2() {
        if (mBaseHelper != null) {
            mBaseHelper.dismissRequestDialog2();
        }
    }

    public void showMsg(String msg) {
        if (mBaseHelper != null) {
            mBaseHelper.showMsg(msg);
        }
    }

    public void showRequestDialog2(HttpTaskRunner runner, boolean isCancelable) {
        if (mBaseHelper != null) {
            mBaseHelper.showRequestDialog2(runner, isCancelable);
        }
    }

    public void showMsg(int msg) {
        if (mBaseHelper != null) {
           // Resolves the string resource id before passing the text on.
           mBaseHelper.showMsg(getString(msg));
        }
    }

    public void showMsgLong(String msg) {
        if (mBaseHelper != null) {
            mBaseHelper.showMsgLong(msg);
        }
    }

    public void cancelMsg() {
        if (mBaseHelper != null) {
            mBaseHelper.cancelMsg();
        }
    }

    public void showMyMsg(boolean msgType,String msg) {
        if (mBaseHelper != null) {
            mBaseHelper.showMyMsg(msgType,msg);
        }
    }

    public void cancelMyMsg() {
        if (mBaseHelper != null) {
            mBaseHelper.cancelMyMsg();
        }
    }

    public void addAutoFinishTasker(HttpTaskRunner runner) {
        if (mBaseHelper != null) {
            mBaseHelper.addAutoFinishTasker(runner);
        }
    }

    public boolean removeAutoFinishTasker(HttpTaskRunner runner) {
        if (mBaseHelper != null) {
            return mBaseHelper.removeAutoFinishTasker(runner);
        }
        // Reports false when the helper is already gone, the same as if nothing was removed.
        return false;
    }

    public void cancelTasker() {
        if (mBaseHelper != null) {
            mBaseHelper.cancelTasker();
        }
    }

    public void openActivity(Class<?> cls) {
        if (mBaseHelper != null) {
            mBaseHelper.openActivity(cls,null);
        }
    }

    public void openActivity(Class<?> cls, Bundle mBundle) {
        if (mBaseHelper != null) {
            mBaseHelper.openActivity(cls,mBundle);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if(mBaseHelper !=null){
            // The helper is told about the stop before the framework's own onStop runs.
            mBaseHelper.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public ActionBar getActionBarWrapper() {
        return getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to JDMaInterface after the framework's own onResume; onPause makes
        // the matching call.
        JDMaInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDMaInterface.onPause();
    }
}
