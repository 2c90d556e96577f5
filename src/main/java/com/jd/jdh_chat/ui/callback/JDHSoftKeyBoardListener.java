/*
 * Detects the soft keyboard showing and hiding by watching how the visible window height of a root
 * view changes on each global layout pass. The static setListener builds an instance, which
 * registers the layout listener in its constructor, and then stores the callback. The first layout
 * pass only records a baseline height. After that, a drop of more than 200 pixels is reported as a
 * show and a rise of more than 200 as a hide, each with the size of the change, and the baseline
 * moves to the new height.
 */
package com.jd.jdh_chat.ui.callback;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Description：解决键盘弹起和收起监听
 */
public class JDHSoftKeyBoardListener {
    //存储View的对象
    private View rootView;
    //记录根布局的可见高度
    private int rootViewVisibleHeight;
     /**
      * Null until setListener stores it, so layout passes before that are measured but not
      * reported.
      */
     private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }

    /**
     * Registers the layout listener on the given view; callers outside the package go through
     * setListener.
     */
    JDHSoftKeyBoardListener(View activityRootView) {
        super();
        this.rootView = activityRootView;

        //注册布局变化监听
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);

                //获取可见区域的高度
                int screenHeight = rect.height();

                // Zero means there is no baseline yet, so the first pass stores the visible height
                // and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = screenHeight;
                    return;
                }
                //根布局可见高度相同 return
                if (rootViewVisibleHeight == screenHeight) {
                    return;
                }
                //根布局可见高度变小>200  键盘显示
                if (rootViewVisibleHeight - screenHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        // E.g. baseline 2000 and the keyboard opens leaving 1200: 2000 - 1200 =
                        // 800 > 200, so keyBoardShow(800) fires and the baseline becomes 1200.
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - screenHeight);
                    }
                    rootViewVisibleHeight = screenHeight;
                    return;
                }
                //根布局可见高度变高>200 键盘隐藏
                if (screenHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(screenHeight - rootViewVisibleHeight);
                    }
                    // The baseline moves only after a reported change, so changes of 200 or less
                    // leave it as it was and later changes are measured against that older height.
                    rootViewVisibleHeight = screenHeight;
                }
            }
        });
    }


    /**
     * activity中注册监听器
     */
    public static void setListener(View activityRootView,OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new JDHSoftKeyBoardListener(activityRootView).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
