/*
 * Tracks IM connection state for the app as a singleton. init registers a local broadcast receiver
 * for the TCP service command action. Only broadcasts whose "what" extra is 1000104 are handled.
 * Each one yields two values: a coarse state from the core's current state, and a detailed state
 * from the broadcast's own obj1 code. Registered listeners are told about either value only when
 * it differs from the last one stored. resetState clears both stored values so the next broadcast
 * notifies again.
 */
package com.jd.dh.jdh_im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.dh.jdh_im.listener.JdhConnectStateChangeListener;
import com.jd.dh.jdh_im.listener.JdhImOriginalStateEnum;
import com.jd.dh.jdh_im.listener.JdhImStateEnum;
import com.jd.dh.jdh_im.util.IMLog;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.jimcore.core.ipc_global.CoreState;
import jd.jszt.jimcore.core.tcp.TcpConstant;

public class JdhImStateHelper {

    private LocalBroadcastManager mBroadcastManager;
    //广播过滤器
    private final IntentFilter mFilter = new IntentFilter(TcpConstant.BROADCAST_SERVICE_COMMAND);

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //根据广播的what区分
            int what = intent.getIntExtra("what", 0);
            //连接状态变化
            if (what == 1000104) {
                //获取过来的tcp连接状态参数
                int boardState = intent.getIntExtra("obj1", 0);
                // Missing extras come back as 0 or null; obj1 of 0 maps to UNKNOWN, and a zero
                // timestamp or empty obj3 is not copied onto the state.
                long timeStamp = intent.getLongExtra("obj2", 0);
                String obj3 = intent.getStringExtra("obj3");
                //状态转换
                JdhImStateEnum curImState = transformState();
                // The two values come from different sources: obj1 of 5 yields
                // CONNECTION_SUCCEEDED, while a core state of 5 yields CONNECTING for the coarse
                // value.
                JdhImOriginalStateEnum curOriginalState = transformOriginalState(boardState, timeStamp, obj3);
                IMLog.i("onReceive \tsdkCode = " + CoreState.currentState()
                        + " boardState : " + boardState
                        + " originalState : " + curOriginalState
                        + "\t jdhImState = " + curOriginalState.getDesc());
                //状态变了之后通知注册的监听器 JdhImStateEnum
                if (currentJdhImStateEnum != curImState) {
                    // Listeners run before the stored value is updated; the coarse and detailed
                    // notifications are independent, so one broadcast can trigger either, both or
                    // neither.
                    notifyListener(curImState);
                    currentJdhImStateEnum = curImState;
                }
                //状态变了之后通知注册的监听器 JdhImOriginalStateEnum
                if (currentJdhOriginalStateEnum != curOriginalState) {
                    // Comparison is by enum constant, so a broadcast that only changes the info or
                    // timestamp on the same constant does not notify again.
                    notifyOriginalListener(curOriginalState);
                    currentJdhOriginalStateEnum = curOriginalState;
                }
            }
        }
    };

    //监听器列表
    private final List<JdhConnectStateChangeListener> stateChangeListenerList = new ArrayList<>();

    /**
     * Starting at UNKNOWN means the first broadcast with any known state notifies; a first
     * broadcast that maps to UNKNOWN stays silent.
     */
    private JdhImStateEnum currentJdhImStateEnum = JdhImStateEnum.UNKNOWN;
    private JdhImOriginalStateEnum currentJdhOriginalStateEnum = JdhImOriginalStateEnum.UNKNOWN;

    private JdhImStateHelper() {
    }

    /**
     * The next handled broadcast then notifies for any known state, even if it matches what
     * listeners last heard.
     */
    public void resetState() {
        currentJdhImStateEnum = JdhImStateEnum.UNKNOWN;
        currentJdhOriginalStateEnum = JdhImOriginalStateEnum.UNKNOWN;
    }

    /**
     * 添加监听器
     *
     * @param listener listener
     */
    public void addStateChangeListener(JdhConnectStateChangeListener listener) {
        // Removing first keeps each listener in the list at most once and moves a re-added one to
        // the end; null is not stored.
        stateChangeListenerList.remove(listener);
        if (listener != null) {
            stateChangeListenerList.add(listener);
        }
    }

    /**
     * 删除监听器
     *
     * @param listener listener
     */
    public void removeStateChangeListener(JdhConnectStateChangeListener listener) {
        stateChangeListenerList.remove(listener);
    }

    /**
     * sdk状态转换为JdhImStateEnum
     */
    private JdhImStateEnum transformState() {
        // sdk状态码：1/2/5/6 连接中，3/4/7 已断开，8 已认证
        switch (CoreState.currentState().getState()) {
            // Example: a core state of 6 gives CONNECTING, 7 gives DISCONNECTED, and any value
            // outside 1 to 8 gives UNKNOWN.
            case 1:
            case 2:
            case 5:
            case 6:
                return JdhImStateEnum.CONNECTING;
            case 3:
            case 4:
            case 7:
                return JdhImStateEnum.DISCONNECTED;
            case 8:
                return JdhImStateEnum.CONNECTED;
            default:
                return JdhImStateEnum.UNKNOWN;
        }
    }

    private JdhImOriginalStateEnum transformOriginalState(int boardState, long timeStamp, String obj3) {
        JdhImOriginalStateEnum curOriginalState = null;
        // Maps the broadcast's obj1 code one to one: 1 becomes TRACKING, 8 becomes AUTHENTICATED,
        // and any other value becomes UNKNOWN.
        switch (boardState) {
            case 1:
                curOriginalState = JdhImOriginalStateEnum.TRACKING;
                break;
            case 2:
                curOriginalState = JdhImOriginalStateEnum.CONNECTING;
                break;
            case 3:
                curOriginalState = JdhImOriginalStateEnum.CONNECTION_FAILED;
                break;
            case 4:
                curOriginalState = JdhImOriginalStateEnum.DISCONNECTED;
                break;
            case 5:
                curOriginalState = JdhImOriginalStateEnum.CONNECTION_SUCCEEDED;
                break;
            case 6:
                curOriginalState = JdhImOriginalStateEnum.AUTHING;
                break;
            case 7:
                curOriginalState = JdhImOriginalStateEnum.AUTHENTICATED_FAILED;
                break;
            case 8:
                curOriginalState = JdhImOriginalStateEnum.AUTHENTICATED;
                break;
            default://其他
                curOriginalState = JdhImOriginalStateEnum.UNKNOWN;
                break;
        }
        // Enum constants are shared across the process, so info and timestamp written here stay on
        // that constant and are seen by anyone holding it. A later broadcast with empty obj3 or a
        // zero timestamp leaves the earlier values in place.
        if (curOriginalState != null && !TextUtils.isEmpty(obj3)) {
            curOriginalState.setInfo(obj3);
        }
        if (curOriginalState != null && timeStamp != 0) {
            curOriginalState.setTimeStamp(timeStamp);
        }
        return curOriginalState;
    }

    /**
     * 获取当前sdk连接状态
     *
     * @return code
     */
    public int getSDKStateCode() {
        return CoreState.currentState().getState();
    }

    /**
     * 通知注册的监听器状态变化
     *
     * @param curState state
     */
    private void notifyListener(JdhImStateEnum curState) {
        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside this callback.
        if (!stateChangeListenerList.isEmpty()) {
            for (JdhConnectStateChangeListener listener : stateChangeListenerList) {
                listener.onStateChange(curState);
            }
        }
    }

    //通知JdhImOriginalStateEnum
    private void notifyOriginalListener(JdhImOriginalStateEnum originalState) {
        if (!stateChangeListenerList.isEmpty()) {
            for (JdhConnectStateChangeListener listener : stateChangeListenerList) {
                listener.onBoardCastStateChange(originalState);
            }
        }
    }

    /**
     * 初始化，注册连接状态广播
     *
     * @param context context
     */
    public void init(Context context) {
        this.mBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Unregistering first makes init safe to call more than once; LocalBroadcastManager
        // ignores the removal of a receiver that was never registered.
        mBroadcastManager.unregisterReceiver(mReceiver);
        IMLog.i("jdhimstateHelper->init--->registerRecevier");
        mBroadcastManager.registerReceiver(mReceiver, mFilter);

    }

    public static JdhImStateHelper getInstance() {
        // The holder class is loaded on the first call, and class initialization creates the
        // instance exactly once.
        return JdhImStateHelper.SingletonHolder.instance;
    }

    /**
     * 获取当前转化之后的JdhImStateEnum
     *
     * @return 当前状态
     */
    public JdhImStateEnum getState() {
        // Computed fresh from the core on each call, so it can differ from the stored value until
        // the next broadcast arrives.
        return transformState();
    }

    private static class SingletonHolder {
        private static final JdhImStateHelper instance = new JdhImStateHelper();
    }
}
