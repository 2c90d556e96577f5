/*
 * Runs a long-lived Android service that keeps one user's TCP session alive through a login
 * pipeline. Numbered commands arrive through onStartCommand and run one at a time on a
 * single-thread executor. A login can pass through an optional host tracker request and an
 * optional login-token request, then connect and authenticate. Each step reports back as a Handler
 * message that InnerHandler routes to a schedule* method, most of them on that same executor.
 * mPendingUser is the shared state: it is set when a login begins and cleared by stop() or on
 * success, and each step checks it so stale results are dropped. Failures reconnect after delays
 * taken from RELOGIN_TIME_LIST.
 */
package jd.cdyjy.jimcore.core.tcp.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import jd.cdyjy.jimcore.App;
import jd.cdyjy.jimcore.core.ipc_global.CoreState;
import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.push.IBinderServiceEvent;
import jd.cdyjy.jimcore.core.tcp.MyAccountInfo;
import jd.cdyjy.jimcore.core.tcp.TcpConstant;
import jd.cdyjy.jimcore.core.tcp.UserInfo;
import jd.cdyjy.jimcore.core.tracker.HostTracePools;
import jd.cdyjy.jimcore.core.utils.JsonUtils;
import jd.cdyjy.jimcore.core.utils.NetworkConstantEvn;
import jd.cdyjy.jimcore.core.utils.NetworkUtils;
import jd.cdyjy.jimcore.core.utils.TelephoneUtils;
import jd.cdyjy.jimcore.tcp.NotificationService;
import jd.cdyjy.jimcore.tcp.ServiceManager;
import jd.cdyjy.jimcore.tools.BinderProxyService;
import jd.cdyjy.jimcore.tools.CorePrefUtils;
import jd.cdyjy.jimcore.tools.GlobalUtils;
import jd.cdyjy.jimcore.tools.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Subclasses supply the core model and the hooks for pre-login, forced logout, post-login setup,
 * errors and logout. The service implements ICoreContext by exposing its handler, executor,
 * connection state and packet sending.
 */
public abstract class AbstractNotificationService extends Service implements ICoreContext, IBinderServiceEvent {

	public static final String TAG = AbstractNotificationService.class.getSimpleName();

	/**
	 * Built by createModel() in onCreate, started there and stopped in destroy().
	 */
	protected AbstractCoreModel mCoreMode;

	/**
	 * Owns the socket connection and the auth flag. It is created in onCreate with a
	 * PersistentConnectionListener bound to this service.
	 */
	protected NetCoreManager mNetCoreMgr;

	/**
	 * Becomes true only in scheduleLoginSuccess; logout() sets it back to false.
	 */
	protected boolean mInitialized = false;

	/**
	 * Also serves as the "receiver registered" flag: non-null means mConnectivityReceiver is
	 * registered, so registration and unregistration each happen at most once.
	 */
	IntentFilter mConnectivityReceiverFilter;

	private BroadcastReceiver mConnectivityReceiver;

	/**
	 * Volatile because it is read and written on the executor thread and on the handler's thread
	 * (restart() runs there after a forced logout).
	 */
	protected volatile UserInfo mPendingUser;

	/**
	 * Retry delays in seconds, indexed by CoreState.mConnectErrorTime and capped at the last
	 * entry. Example: 3 errors give 5 s, and 12 errors use index 9, giving 300 s.
	 */
	int[] RELOGIN_TIME_LIST = new int[]{2, 2, 3, 5, 10, 15, 30, 60, 60 * 3, 60 * 5};

	protected boolean isInitialized() {
		return mInitialized;
	}

	private ExecutorService mSingleThreadExecutor;

	/**
	 * InnerHandler built at the end of onCreate. Code that posts to it, including any
	 * startScheduler override run earlier in onCreate, must not run before that.
	 */
	private Handler mHandler;

	/**
	 * Asks the server for its time only while authenticated; otherwise does nothing.
	 */
	public void onBroadcastTimeChanged() {
		if (mNetCoreMgr.isAuth()) {
			ServiceManager.getInstance().sendServerSystemTimeGet();
		}
	}

	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneStateListener;

	/**
	 * The login-token request in flight. Non-null while pending; stop() cancels it and nulls it.
	 */
	TGetLoginToken mLoginTokenGet;

	/**
	 * Fetched lazily on the first startJobScheduler call and reused after that.
	 */
	JobScheduler mJobScheduler;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "onCreate", "NotificationService->onCreate()");
		// The model must exist before NetCoreManager and before the start() call below. The
		// executor must exist before anything calls executeTask.
		mCoreMode = createModel();
		mSingleThreadExecutor = Executors.newSingleThreadExecutor();
		NetworkConstantEvn.adjustNetworkEvnParameter(this);
		mConnectivityReceiver = new BroadcastReceiverCenter(this);
		mPhoneStateListener = new PhoneStateChangeListener(this);
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mNetCoreMgr = new NetCoreManager(this, new PersistentConnectionListener(this));
		this.mCoreMode.start();
		// startWork registers the broadcast and phone-state listeners. Their callbacks run on the
		// main thread, which is busy until onCreate returns, so mHandler is already set by then.
		this.startWork();

		LogUtil.i(TAG, "onCreate", "NotificationCoreService.send.broadcast.action=tl.action.OnCoreStart");
		ExBroadcast.sendExBroadcast(new Intent("tl.action.OnCoreStart"));
		startScheduler();
		mHandler = new InnerHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, and an intent without "command.key" yields -1;
		// both are ignored.
		if (intent != null) {
			final int command = intent.getIntExtra("command.key", -1);
			if (command > -1) {
				this.performCommand(intent, command);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, and that
		// recreated service receives a null intent.
		return START_STICKY;
	}

	/**
	 * Every command runs on the single-thread executor, so commands run one by one in arrival
	 * order and never on the main thread. Codes not listed in the switch do nothing.
	 */
	private void performCommand(final Intent intent, final int command) {
		LogUtil.i(TAG, "performCommand", "NotificationService->performCommand.cmd=" + command);
		executeTask(new Runnable() {
			@Override
			public void run() {
				switch (command) {
					case 4:
						doCmdLogout(intent);
						break;

					case 8:
						doCmdLogin(intent);
						break;

					case 16:
						doCmdCancelLogin(intent);
						break;

					case 64:
						doCmdStopSelf(intent);
						break;

					case 32:
						doCmdSendPacket(intent);
						break;

					case 128:
						doCmdRelogin(intent);
						break;

					case 1028:
						doCmdUserPresent(intent);
						break;

					case 1025:
						// For the polling command (1025), the base checkAlive only logs, and the
						// scheduler is restarted only on API 19 and above.
						checkAlive();

						if (Build.VERSION.SDK_INT >= 19) {
							LogUtil.i(TAG, "performCommand", "NotificationService->startPollingService=Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT");
							startScheduler();
						}
						break;

					default:
						break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy", "NotificationService->onDestroy()");
		this.destroy();
	}

	@Override
	public void destroy() {
		LogUtil.i(TAG, "destroy", "NotificationService->destroy()");
		this.stopWork();
		this.stop();
		mCoreMode.stop();
		mSingleThreadExecutor.shutdown();
		mHandler.removeCallbacksAndMessages(null);
		GlobalUtils.clearSyncCacheMgrListener();
		stopScheduler();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return this.asBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	private void registerConnectivityReceiver() {
		try {
			// 网络连接变化的Receiver
			if (this.mConnectivityReceiverFilter == null) {
				this.mConnectivityReceiverFilter = new IntentFilter();
				this.mConnectivityReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				this.mConnectivityReceiverFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				this.mConnectivityReceiverFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				this.mConnectivityReceiverFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				this.mConnectivityReceiverFilter.addAction(Intent.ACTION_DATE_CHANGED);
				this.mConnectivityReceiverFilter.addAction(Intent.ACTION_TIME_CHANGED);
				// 注册网络变化广播
				this.mConnectivityReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
				this.mConnectivityReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
				this.registerReceiver(mConnectivityReceiver, mConnectivityReceiverFilter);
			}
			this.mTelephonyManager.listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		} catch (Exception e) {
			LogUtil.e(TAG, "destroy", "registerConnectivityReceiver.exception=" + e.toString());
		}
	}

	private void unregisterConnectivityReceiver() {
		try {
			// The filter is nulled first so a repeated call skips unregisterReceiver, which would
			// throw for a receiver that is no longer registered.
			if (this.mConnectivityReceiverFilter != null) {
				this.mConnectivityReceiverFilter = null;
				this.unregisterReceiver(this.mConnectivityReceiver);
			}
			this.mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
			LogUtil.e(TAG, "destroy", "unregisterConnectivityReceiver.exception=" + e.toString());
		}
	}

	private void startWork() {
		this.registerConnectivityReceiver();
	}

	private void stopWork() {
		this.unregisterConnectivityReceiver();
	}

	/**
	 * 开始登陆
	 */
	protected void startLoginWithUserInfo(UserInfo userInfo) {
		// Continues only if a pending user with the same pin still exists. A tracker or token
		// result that arrives after a cancel, or for a different user, is dropped here.
		if (this.mPendingUser == null) {
			LogUtil.i(TAG, "startLoginWithUserInfo", "NotificationService->startLoginWithUserInfo().mPendingUser is null");
			return;
		} else {
			if (!this.mPendingUser.pin.equals(userInfo.pin)) {
				LogUtil.i(TAG, "startLoginWithUserInfo", "NotificationService->startLoginWithUserInfo().mPendingUser=" + this.mPendingUser.toString() + " and userInfo not equals." + "userInfo=" + userInfo.toString());
				return;
			}
		}
		this.start(userInfo);
	}

	/**
	 * The order matters: stop() clears mPendingUser, so the user is set again after it. The wake
	 * lock taken here is released in scheduleLoginSuccess or scheduleErrorState.
	 */
	protected void start(UserInfo userInfo) {
		LogUtil.d(TAG, "start", "NotificationService->start()");
		onStartBefore(userInfo);
		stop();
		this.mPendingUser = userInfo;
		this.mNetCoreMgr.startConnect();
		TelephoneUtils.acquireWakeLock(this);
	}

	/**
	 * Cancels outstanding tracker and token requests and clears the pending user, which makes
	 * later callbacks bail out. The disconnect is queued through NetCoreManager rather than done
	 * inline.
	 */
	protected void stop() {
		LogUtil.d(TAG, "stop", "NotificationService->stop()");
		this.cancelTaskForTrackerHost();
		this.cancelTaskForGetToken();
		this.mPendingUser = null;
		this.mNetCoreMgr.disconnectRunOnExecutorService();
	}

	protected void stopAndQuitSelf() {
		LogUtil.d(TAG, "stopAndQuitSelf", "NotificationService->stopAndQuit()");
		// stopSelf leads the system to call onDestroy, which performs the full teardown in
		// destroy().
		this.stopSelf();
	}

	@Override
	public void executeTask(Runnable runnable) {
		// A null runnable or a shut-down executor means the task is dropped. A rejection racing
		// with shutdown falls back to a one-off thread, so that task runs outside the serial
		// order.
		if (!this.mSingleThreadExecutor.isShutdown() && runnable != null) {
			try {
				mSingleThreadExecutor.execute(runnable);
			} catch (RejectedExecutionException ex) {
				new Thread(runnable).start();
			}
		}
	}

	/**
	 * Periodic tracker refresh: each run fetches tracker info for MyInfo.mMy on a new thread, then
	 * reschedules itself. The request object is built only once, so its pin stays the one chosen
	 * on the first run that had a user.
	 */
	Runnable mTrackerRunnable = new Runnable() {

		@Override
		public void run() {
			// Removes any queued copy first, so at most one run stays scheduled even if this is
			// triggered out of cycle.
			mHandler.removeCallbacks(mTrackerRunnable);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					UserInfo userInfo = MyInfo.mMy;
					if (userInfo != null && !TextUtils.isEmpty(userInfo.pin)) {
						if (mTTrackerGet == null) {
							mTTrackerGet = new TTrackerGet();
							// When CORE_MODE is 2 or 3 and not in timeline mode, the user's
							// otherPin is used; in every other case the plain pin is used.
							if (TcpConstant.CORE_MODE == 3 || 2 == TcpConstant.CORE_MODE) {
								if (TcpConstant.IS_TIMLINE_MODE) {
									mTTrackerGet.pin = userInfo.pin;
								} else {
									mTTrackerGet.pin = userInfo.otherPin;
								}
							} else {
								mTTrackerGet.pin = userInfo.pin;
							}
							mTTrackerGet.setOnEventInThreadListener(new Callback() {
								@Override
								public void onFailure(Call call, IOException e) {

								}
								@Override
								public void onResponse(Call call, Response response) throws IOException {
									TTrackerGet trackerGet = mTTrackerGet;
									trackerGet.parseExceptVariablesData(response.body().string());
									HostTracePools.saveTrackerInfo(trackerGet);
								}
							});

						}
						mTTrackerGet.execute();
					}
				}
			});
			thread.start();
			// Re-posts this runnable 1000*60*30 = 1,800,000 ms, that is 30 minutes, later.
			submitTracerRun();
		}

	};

	protected void submitTracerRun() {
		mHandler.postDelayed(mTrackerRunnable, 1000 * 60 * 30);
	}

	private void doCmdSendPacket(final Intent intent) {
		// The packet comes from the "command.param" extra. sendPacket casts it to Packet, so a
		// missing extra reaches the connection as null.
		Packet packet = (Packet) intent.getSerializableExtra("command.param");
		this.sendPacket(packet);
	}

	protected void autoLogin() {
		LogUtil.i(TAG, "doCmdSendPacket", "NotificationService->autoLogin()-UserInfo=" + MyAccountInfo.get());
		this.realAutoLogin();
	}

	/**
	 * Does nothing without a network. Unlike doCmdLogin, this path skips the tracker and token
	 * steps and connects directly.
	 */
	private void realAutoLogin() {
		if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
			return;
		}
		UserInfo userInfo = MyAccountInfo.get();
		// A user is valid if it is non-null and has an aid or a pwd. Example: aid "" with pwd "x"
		// is valid; both empty is not.
		boolean isUserValid = (userInfo == null || (TextUtils.isEmpty(userInfo.aid) && TextUtils.isEmpty(userInfo.pwd))) ? false : true;
		if (isUserValid) {
			LogUtil.i(TAG, "realAutoLogin", "NotificationService->autoLogin()-UserInfo is valid");
			if (resetCurrentLoginUserState(userInfo)) {
				// The pending user must be set first, because startLoginWithUserInfo refuses to
				// run when mPendingUser is null.
				this.mPendingUser = userInfo;
				this.startLoginWithUserInfo(userInfo);
			}
		} else {
			LogUtil.i(TAG, "realAutoLogin", "NotificationService->autoLogin()-UserInfo is invalid");
		}
	}

	private void doCmdLogin(final Intent intent) {
		LogUtil.d(TAG, "doCmdLogin", "performCommand() perform the command SERVICE_COMMAND_LOGIN->");
		UserInfo userInfo = (UserInfo) intent.getSerializableExtra("command.param");

		boolean isUserValid = (userInfo == null || (TextUtils.isEmpty(userInfo.aid) && TextUtils.isEmpty(userInfo.pwd))) ? false : true;
		if (isUserValid) {
			if (this.resetCurrentLoginUserState(userInfo)) {
				this.mPendingUser = userInfo;

				// If a tracker request starts, login resumes on message 1150 or 1151. If a token
				// request starts, it resumes on 1147. Otherwise it connects now.
				if (doActionRequestTracker(userInfo)) {
					return;
				} else if (doActionRequestLoginToken(userInfo)) {
					return;
				}
				this.startLoginWithUserInfo(userInfo);
			}
		} else {
			LogUtil.d(TAG, "doCmdLogin", "登录用户信息无效");
			// Message 1125 leads to scheduleUserInfoInvalid, which broadcasts and stops the
			// service.
			mHandler.sendEmptyMessage(1125);
		}
	}

	private void doCmdCancelLogin(final Intent intent) {
		LogUtil.d(TAG, "doCmdCancelLogin", "performCommand() perform the command SERVICE_COMMAND_CANCEL_LOGIN->");
		this.stop();
	}

	private void doCmdLogout(final Intent intent) {
		LogUtil.d(TAG, "doCmdLogout", "performCommand() perform the command SERVICE_COMMAND_LOGOUT->");
		// Runs the base cleanup first, then the subclass's extra logout step.
		this.logout();
		this.doActionLogout();
	}

	private void doCmdStopSelf(final Intent intent) {
		LogUtil.d(TAG, "doCmdStopSelf", "performCommand() perform the command SERVICE_COMMAND_STOPSELF");
		this.stopAndQuitSelf();
	}

	private void doCmdRelogin(final Intent intent) {
		LogUtil.d(TAG, "doCmdRelogin", "performCommand() perform the command SERVICE_COMMAND_RELOGIN");
		this.autoLogin();
	}

	private void doCmdUserPresent(final Intent intent) {
		LogUtil.d(TAG, "doCmdUserPresent", "performCommand() perform the command SERVICE_COMMAND_SYS_ACTION_USER_PRESENT->");
		// Runs a connectivity check before trying to log in again with the stored account.
		GlobalUtils.checkBreakTheConnectivity("ACTION_USER_PRESENT");
		this.autoLogin();
	}

	/**
	 * Runs directly on the handler's thread, because InnerHandler handles 1040 without going
	 * through the executor. After the subclass's forced logout, a restart follows one second
	 * later.
	 */
	private void scheduleFailure88(Message message) {
		LogUtil.i(TAG, "scheduleFailure88", "NotificationService->NOTIFY_FAILURE_88");
		this.forceLogout(message.obj);
		doReLogin();
	}

	private void doReLogin() {
		// Posting to the handler makes restart() run on the handler's thread, 1 s later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				restart();
			}
		}, 1000);
	}

	private void scheduleLoginTokenFinish(Message message) {
		// Reached whether the token request succeeded or failed, since both paths send 1147. The
		// outcome travels in the user's token fields.
		this.startLoginWithUserInfo((UserInfo) message.obj);
	}

	private void scheduleConnectSuccess(Message message) {
		// Three outcomes. Connected with a pending user: authenticate. Connected but the pending
		// user was cleared, as by a cancel during connect: disconnect. Not connected: treated as
		// error 1028.
		if (this.mNetCoreMgr.isConnected()) {
			LogUtil.i(TAG, "scheduleConnectSuccess", "NotificationService->NOTIFY_STATUS_CONNECTED_SUCCESSFUL");
			UserInfo userInfo = this.mPendingUser;
			if (userInfo != null) {
				this.mNetCoreMgr.startAuth(userInfo);
			} else {
				LogUtil.i(TAG, "scheduleConnectSuccess", "NotificationService->scheduleConnectSuccess  but mPendingUser is null,stop the flow");
				if (this.mNetCoreMgr.isConnected()) {
					this.mNetCoreMgr.disconnectRunOnExecutorService();
				}
			}
		} else {
			LogUtil.i(TAG, "scheduleConnectSuccess", "NotificationService->NOTIFY_STATUS_CONNECTED_SUCCESSFUL.but the connect break by user or network was break");
			mHandler.sendEmptyMessage(1028);
		}
	}

	private void scheduleLoginSuccess(Message message) {
		LogUtil.i(TAG, "scheduleLoginSuccess", "NotificationService->NOTIFY_STATUS_LOGIN_SUCCESS");

		// A null pending user means the login was cancelled or replaced after auth started, so the
		// success is not applied.
		if (this.mPendingUser == null) {
			LogUtil.d(TAG, "scheduleLoginSuccess", "NOTIFY_STATUS_LOGIN_SUCCESS # null == mPendingUser return the op");
			return;
		}
		// Queued packets are resent and the subclass initializes before the flags change.
		// mPendingUser is then cleared, so later duplicate successes hit the early return above.
		this.mNetCoreMgr.getCoreModel().sendResendPackets();
		this.doActionAuthenticatedInitialize(message.obj);
		mInitialized = true;
		mPendingUser = null;
		BinderProxyService.proxySetCoreState();
		BinderProxyService.proxySyncServerTime();
		BinderProxyService.proxySetCert();

		NetCoreConnection attachedConn = mNetCoreMgr.getConnection();
		if (attachedConn != null) {// 启动心跳机制
			attachedConn.startKeepAlive();
		} else {
			LogUtil.d(TAG, "scheduleLoginSuccess", "attachedConn is null by scheduleLoginSuccess method");
		}
		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1092, null, null);
		GlobalUtils.getPref().put("last.login.time", System.currentTimeMillis());
		TelephoneUtils.releaseWakeLock();
	}

	private void scheduleErrorState(Message message) {
		try {
			LogUtil.i(TAG, "scheduleErrorState", "NotificationService->NOTIFY_STATUS_NETWORK_" + message.what);

			// Codes 1025 and 1056 count as authentication failures. Every other routed code (1028,
			// 1032, 1149) counts as a connect failure and raises mConnectErrorTime, which
			// lengthens the next relogin delay.
			if (1025 != message.what && 1056 != message.what) {
				CoreState.ConnectFailed();
				CoreState.mConnectErrorTime++;
				LogUtil.d(TAG, "scheduleErrorState", "NOTIFY_STATUS_CONNECTED_FAILED.mConnectErrorTime=" + CoreState.mConnectErrorTime);
			} else {
				CoreState.AuthenticatedFailed();
			}
			// The pending user is captured before stop() clears it, so the broadcast below can
			// still name the user who failed.
			UserInfo pendingUser = this.mPendingUser;
			this.stop();

			boolean hasMyInfo = MyAccountInfo.hasMyInfo();
			// With neither a stored account nor a pending login there is no one to report or retry
			// for.
			if (!hasMyInfo && pendingUser == null) {
				LogUtil.d(TAG, "scheduleErrorState", "NOTIFY_STATUS_LOGIN_FAILED # null == mPendingUser return the op # what is=" + message.what);
				return;
			}
			doActionConnectOrAuthError(message.what, message.obj);
			ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(message.what, (Serializable) message.obj, pendingUser);
			// Only a stored account is retried automatically. A first-time login that fails is
			// reported but not retried.
			if (hasMyInfo) {
				this.relogin();
			}
			if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
				LogUtil.i(TAG, "scheduleErrorState", "NotificationService->网络连接不可用");
			} else {
				LogUtil.i(TAG, "scheduleErrorState", "NotificationService->网络连接可用");
			}
		} finally {
			// The finally block releases the wake lock on every path, including the early return.
			TelephoneUtils.releaseWakeLock();
		}
	}

	private void scheduleNetChanged(Message message) {
		// Network parameters are recomputed before the retry so the reconnect uses the new
		// network.
		NetworkConstantEvn.adjustNetworkEvnParameter(this);
		this.relogin();
	}

	private void scheduleAutoLogin(Message message) {
		LogUtil.i(TAG, "scheduleAutoLogin", "NotificationService->NOTIFY_AUTO_RELOGIN");
		this.autoLogin();
	}

	private void scheduleCome5sOnce(Message message) {
		LogUtil.i(TAG, "scheduleCome5sOnce", "NotificationService->NOTIFY_MSG_5S_INFORM_ONCE");
		doActionAfter5SecondFirstLogin();
		// Code 1090 comes in from outside this class. The subclass hook runs first, then the code
		// is broadcast unchanged.
		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(message.what, null, null);
	}

	private void scheduleUserInTheLogin(Message message) {
		LogUtil.i(TAG, "scheduleUserInTheLogin", "NotificationService->NOTIFY_STATUS_USER_IN_THE_LOGIN");
	}

	private void scheduleUserIsAuthenticated(Message message) {
		LogUtil.i(TAG, "scheduleUserIsAuthenticated", "NotificationService->NOTIFY_STATUS_USER_IS_AUTHENTICATED");
		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(message.what, null, null);
	}

	private void scheduleUserInfoInvalid(Message message) {
		LogUtil.i(TAG, "scheduleUserInfoInvalid", "NotificationService->NOTIFY_STATUS_USER_INFO_INVALID");
		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(message.what, null, null);
		// The broadcast goes out before stopSelf, because destroy() tears down the broadcast
		// path's own service state afterwards.
		this.stopAndQuitSelf();
	}

	private void scheduleTrackerError(Message message) {
		LogUtil.i(TAG, "scheduleTrackerError", "NotificationService->NOTIFY_LOCATION_TRACKER_ERROR");
		// Falls back to logging in without tracker data and does not request a login token.
		this.startLoginWithUserInfo((UserInfo) message.obj);
	}

	private void scheduleTrackerFinished(Message message) {
		LogUtil.i(TAG, "scheduleTrackerFinished", "NotificationService->NOTIFY_LOCATION_TRACKER_FINISHED # user->" + ((UserInfo) message.obj).toString());
		// Chains to the token request when that feature is on; otherwise logs in now.
		if (doActionRequestLoginToken((UserInfo) message.obj)) {
			return;
		}
		this.startLoginWithUserInfo((UserInfo) message.obj);
	}

	private void scheduleNetworkChangeCollector() {
		LogUtil.d(TAG, "scheduleNetworkChangeCollector", "NotificationService->scheduleNetworkChangeCollector");
		// Debounce: every 1176 replaces the pending 1091, so a burst of network changes yields one
		// scheduleNetChanged 3 s after the last of them.
		mHandler.removeMessages(1091);
		mHandler.sendEmptyMessageDelayed(1091, 3000);
	}

	@Override
	public void restart() {
		LogUtil.d(TAG, "restart", "-----");
		this.stop();
		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1092, null, null);
		this.autoLogin();
	}

	@Override
	public void sendHandlerMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendHandlerMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	@Override
	public void sendHandlerMessageDelayed(Message msg, long delayMillis) {
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public AbstractCoreModel getCoreMode() {
		return this.mCoreMode;
	}

	@Override
	public void onLoginSucceedListener(UserInfo user, Object obj) {
		this.mNetCoreMgr.setAuth(true);
		this.mNetCoreMgr.setMyInfo(user);
		MyInfo.mMy = user;
		MyAccountInfo.put(user);

		CoreState.mConnectErrorTime = 0;
		LogUtil.d(TAG, "onLoginSucceedListener", "mConnectErrorTime=" + CoreState.mConnectErrorTime);

		LogUtil.e(TAG, "gt", "咚咚 登陆成功发送广播");
		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1024, (Serializable) obj, null);
		Message message = new Message();
		message.what = 1024;
		message.obj = obj;
		this.sendHandlerMessage(message);
	}

	@Override
	public void onLoginFailedListener(Object obj) {
		this.mNetCoreMgr.setAuth(false);
		this.mNetCoreMgr.setMyInfo(null);

		Message message = new Message();
		message.what = 1025;
		message.obj = obj;
		this.sendHandlerMessage(message);
	}

	@Override
	public PacketCollector createPacketCollector(IPacketFilter packetFilter) {
		// Returns null when there is no connection, so callers must handle a null collector.
		NetCoreConnection attachedConn = this.mNetCoreMgr.getConnection();
		if (attachedConn != null) {
			return attachedConn.createPacketCollector(packetFilter);
		} else {
			LogUtil.d(TAG, "createPacketCollector", "attachedConn is null by createPacketCollector method");
		}
		return null;
	}

	@Override
	public boolean sendPacket(Object pkg) {
		// The argument is cast to Packet, so any other type throws ClassCastException.
		return this.mNetCoreMgr.sendMessage((Packet) pkg);
	}

	@Override
	public boolean isAuth() {
		return this.mNetCoreMgr.isAuth();
	}

	@Override
	public boolean isConnected() {
		return this.mNetCoreMgr.isConnected();
	}

	/**
	 * Returns false for a duplicate request. It posts 1123 when the same pin is already logging in
	 * and 1124 when that pin is already authenticated. Otherwise it returns true and changes no
	 * state.
	 */
	protected boolean resetCurrentLoginUserState(UserInfo userInfo) {
		LogUtil.i(TAG, "resetCurrentLoginUserState", "NotificationService->resetCurrentLoginUserState()..." + "pin:" + userInfo.pin + "state is:" + CoreState.currentState());
		UserInfo currentLoginUser = this.mPendingUser;
		if (currentLoginUser != null && !TextUtils.isEmpty(currentLoginUser.pin) && userInfo.pin.equals(currentLoginUser.pin)) {
			LogUtil.i(TAG, "resetCurrentLoginUserState", "正在登录的用户就是相同用户，直接返回->user=" + userInfo.pin);
			mHandler.sendEmptyMessage(1123);
			return false;
		}

		UserInfo myInfo = this.mNetCoreMgr.getMyInfo();
		if (myInfo != null && !TextUtils.isEmpty(myInfo.pin) && userInfo.pin.equals(myInfo.pin)) {
			LogUtil.d(TAG, "resetCurrentLoginUserState", "此用户已登录，直接返回->user=" + userInfo.pin);
			mHandler.sendEmptyMessage(1124);
			return false;
		}

		return true;
	}

	protected void logout() {
		LogUtil.i(TAG, "logout", "NotificationService->logout()");
		// The init flag is cleared and stored account data is wiped, keeping only the pin, before
		// the session stops.
		this.mInitialized = false;

		// 退出登录，清除本地缓存的用户信息
		MyAccountInfo.clearWithoutPin();

		this.stop();
	}

	protected void relogin() {
		// Holds a wake lock until the retry either succeeds or fails.
		TelephoneUtils.acquireWakeLock(this);
		int time = CoreState.mConnectErrorTime;
		if (time >= RELOGIN_TIME_LIST.length) {
			time = RELOGIN_TIME_LIST.length - 1;
		}
		int delayedTime = 3 * 1000;
		// The delay is 3 s when the main UI is showing or the screen was on; otherwise it comes
		// from the table. Example: 4 errors with the screen off give RELOGIN_TIME_LIST[4] = 10 s.
		if (!MyInfo.mMainUiShowing && !CoreState.mWasScreenOn) {
			delayedTime = RELOGIN_TIME_LIST[time] * 1000;
		}
		LogUtil.d(TAG, "relogin", "NotificationService->relogin() # time=" + time +
				" # delayedTime=" + delayedTime +
				"  #  mConnectErrorTime=" + CoreState.mConnectErrorTime +
				"  #  mWasScreenOn=" + CoreState.mWasScreenOn +
				"  #  MyInfo.mMainUiShowing=" + MyInfo.mMainUiShowing +
				"  #  RELOGIN_TIME_LIST.length=" + RELOGIN_TIME_LIST.length);
		// Replacing any queued 1026 keeps a single pending retry; 1026 leads to scheduleAutoLogin.
		mHandler.removeMessages(1026);
		mHandler.sendEmptyMessageDelayed(1026, delayedTime);

		ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1092, null, null);
	}

	TTrackerGet mTTrackerGet;

	/**
	 * Cancels the login-time tracker request and clears the field, so its callbacks find it null.
	 */
	private void cancelTaskForTrackerHost() {
		if (this.mLocationTracker != null) {
			this.mLocationTracker.cancle();
			this.mLocationTracker = null;
		}
	}

	private TTrackerGet mLocationTracker;

	/**
	 * Returns true only when a request was started, which tells the caller to wait for 1150 or
	 * 1151. The one-hour expiry is refreshed only on success, so after a failure the next login
	 * tries again.
	 */
	private boolean doActionRequestTracker(final UserInfo user) {
		if (!TcpConstant.DO_ACTION_REQUEST_TRACKER) {
			return false;
		}
		if (CorePrefUtils.checkExpired("request_tracker", 60 * 60 * 1000)) {
			CoreState.LocationTrackNow();
			mLocationTracker = new TTrackerGet();
			mLocationTracker.pin = user.pin;
			LogUtil.d(TAG, "doActionRequestTracker", "HostTracePools.TTrackerGet.请求定位");
			// The callbacks run on the HTTP client's thread; posting a message hands control back
			// to the handler.
			mLocationTracker.setOnEventInThreadListener(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtil.d(TAG, "doActionRequestTracker", "HostTracePools.TTrackerGet.request was failure");
					Message message = Message.obtain();
					message.obj = user;
					message.what = 1150;
					mLocationTracker = null;
					sendHandlerMessage(message);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					TTrackerGet mTTrackerGet = mLocationTracker;
					mTTrackerGet.parseExceptVariablesData(response.body().string());
					Message message = Message.obtain();
					message.obj = user;
					LogUtil.d(TAG, "doActionRequestTracker", "HostTracePools.TTrackerGet.request was success");
					HostTracePools.saveTrackerInfo(mTTrackerGet);
					message.what = 1151;
					CorePrefUtils.rememberTimeNow("request_tracker");
					mLocationTracker = null;
					sendHandlerMessage(message);
				}
					
				});
			mLocationTracker.execute();

			return true;
		} else {
			LogUtil.d(TAG, "doActionRequestTracker", "HostTracePools.TTrackerGet.请求过，还未过期，取消定位");
		}
		return false;
	}

	private void cancelTaskForGetToken() {
		if (this.mLoginTokenGet != null) {
			this.mLoginTokenGet.cancle();
			this.mLoginTokenGet = null;
		}
	}

	/**
	 * Returns true whenever the feature is on, so the caller always waits for 1147. An existing
	 * request object is reused and executed again. The pin is lowercased for this request only.
	 */
	private boolean doActionRequestLoginToken(final UserInfo user) {
		if (!TcpConstant.DO_ACTION_LOGIN_TOKEN) {
			return false;
		}
		if (this.mLoginTokenGet == null) {
			this.mLoginTokenGet = new TGetLoginToken();
			this.mLoginTokenGet.pin = user.pin.toLowerCase();
			this.mLoginTokenGet.setOnEventInThreadListener(new Callback() {
																@Override
																public void onFailure(Call call, IOException e) {
																	Message message = Message.obtain();
																	message.what = 1147;
																	message.obj = user;
																	sendHandlerMessage(message);
																	mLoginTokenGet = null;
																}
																@Override
																public void onResponse(Call call, Response response) throws IOException {
																	String body = response.body().string();
																	TGetLoginToken.LoginTokenResult loginTokenResult = null;
																	// Bad JSON counts as no result: the user keeps its
																	// token fields unchanged and login still proceeds.
																	try {
																		loginTokenResult = JsonUtils.getInstance().fromJson(body, TGetLoginToken.LoginTokenResult.class);
																	} catch (Exception e) {
																		loginTokenResult = null;
																	}

																	if (loginTokenResult != null) {
																		// A returnCode of 1 stores the token; any other code
																		// stores the code and the error text on the user
																		// instead.
																		if (1 == loginTokenResult.returnCode) {
																			user.loginToken = loginTokenResult.loginToken;
																		} else {
																			user.loginTokenCode = loginTokenResult.returnCode;
																			user.loginTokenErr = loginTokenResult.errorDescription;
																		}
																	}
																	Message message = Message.obtain();
																	message.what = 1147;
																	message.obj = user;
																	sendHandlerMessage(message);
																	mLoginTokenGet = null;
																}
															}
			);
		}
		this.mLoginTokenGet.execute();
		return true;
	}

	/**
	 * The base version only logs; command 1025 calls it before the scheduler is restarted.
	 */
	protected void checkAlive() {
		LogUtil.d(TAG, "checkAlive", "startPollingService->checkAlive");
	}

	/**
	 * No-op hooks, called from onCreate, destroy and command 1025.
	 */
	protected void startScheduler() {}

	protected void stopScheduler() {}

	@SuppressLint("NewApi")
	public void startJobScheduler() {
		LogUtil.i(TAG, "startJobScheduler", "startJobScheduler");
		ComponentName componentName = new ComponentName(getPackageName(), MyJobService.class.getName());
		JobInfo.Builder builder = new JobInfo.Builder(9527, componentName);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
		builder.setPeriodic(3 * 60 * 1000);
		builder.setRequiresCharging(true); //验证是否在充电
		builder.setRequiresDeviceIdle(false); //验证应用程序是否空闲
		builder.setPersisted(true);
		JobInfo jobInfo = builder.build();
		if (mJobScheduler == null) {
			mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		}
		mJobScheduler.schedule(jobInfo);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public static class MyJobService extends JobService {
		public final String TAG = MyJobService.class.getSimpleName();

		@Override
		public boolean onStartJob(JobParameters params) {
			LogUtil.i(TAG, "onStartJob", "" + params.getJobId());
			jobFinished(params, false); //jobFinished方法告诉系统工作已经完成
			// Returning false means no work continues in the background, so onStopJob should not
			// be needed.
			return false; // false 工作已经处理完
		}

		@Override
		public boolean onStopJob(JobParameters params) {
			LogUtil.i(TAG, "onStopJob", "" + params.getJobId());
			return false;
		}

		@Override
		public void onTaskRemoved(Intent rootIntent) {
			LogUtil.i(TAG, "onTaskRemoved", "---");
		}
	}

	/**
	 * Posts command 1025 back to the service. On API 19 and above, setWindow delivers once
	 * somewhere in the next 3 minutes; below that, setRepeating repeats every 3 minutes.
	 */
	private void startPollingService() {
		LogUtil.i(TAG, "startPollingService", "startPollingService");
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, NotificationService.class).putExtra("command.key", 1025);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		long triggerAtTime = SystemClock.elapsedRealtime();
		long checkInterval = 1000 * 60 * 3;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, checkInterval, pendingIntent);
		} else {
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, checkInterval, pendingIntent);
		}
	}

	private void stopPollingService() {
		LogUtil.i(TAG, "stopPollingService", "stopPollingService->");
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this plain intent with request code 0 matches
		// the alarm set in startPollingService.
		Intent intent = new Intent(this, NotificationService.class);
		PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pIntent);
	}

	/**
	 * 创建逻辑
	 *
	 * @return {@link AbstractCoreModel}
	 */
	protected abstract AbstractCoreModel createModel();

	/**
	 * 启动登录前的前置操作
	 */
	protected abstract void onStartBefore(final UserInfo user);

	/**
	 * 踢下线的特殊处理
	 */
	protected abstract void forceLogout(Object obj);

	/**
	 * 登陆成功后的初始化
	 */
	protected abstract void doActionAuthenticatedInitialize(final Object obj);

	/**
	 * Called from scheduleCome5sOnce on the executor thread when message 1090 arrives.
	 */
	protected abstract void doActionAfter5SecondFirstLogin();

	/**
	 * 网络连接错误或者登录错误处理接口
	 */
	protected abstract void doActionConnectOrAuthError(int what, Object obj);

	/**
	 * 拓展的登出操作
	 */
	protected abstract void doActionLogout();

	/**
	 * Holds the service weakly so queued or delayed messages do not keep a destroyed service
	 * alive. Messages that arrive after it is collected are dropped.
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<AbstractNotificationService> ref = null;

		public InnerHandler(AbstractNotificationService service) {
			ref = new WeakReference<AbstractNotificationService>(service);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final AbstractNotificationService service = ref.get();
			if (null == service)
				return;
			LogUtil.e("TTT", "handleMessage", "notification handler what = " + msg.what);
			// A forced-logout message (1040) is handled right here on the handler's thread; all
			// other codes move to the executor.
			if (1040 == msg.what) {
				service.scheduleFailure88(msg);
				return;
			}

			// A copy is needed because the original Message is recycled once handleMessage
			// returns, before the executor task runs.
			final Message message = Message.obtain(msg);
			service.executeTask(new Runnable() {
				@Override
				public void run() {

					// Codes not listed in this chain are ignored.
					if (1027 == message.what) {
						service.scheduleConnectSuccess(message);
					} else if (1147 == message.what) {
						service.scheduleLoginTokenFinish(message);
					} else if (1024 == message.what) {
						service.scheduleLoginSuccess(message);
					} else if (1025 == message.what ||
							1028 == message.what ||
							1032 == message.what ||
							1056 == message.what ||
							1149 == message.what) {
						service.scheduleErrorState(message);
					} else if (1026 == message.what) {
						service.scheduleAutoLogin(message);
					} else if (message.what == 1090) {
						service.scheduleCome5sOnce(message);
					} else if (message.what == 1123) {
						service.scheduleUserInTheLogin(message);
					} else if (message.what == 1124) {
						service.scheduleUserIsAuthenticated(message);
					} else if (message.what == 1125) {
						service.scheduleUserInfoInvalid(message);
					} else if (message.what == 1150) {
						service.scheduleTrackerError(message);
					} else if (message.what == 1151) {
						service.scheduleTrackerFinished(message);
					} else if (message.what == 1176) {
						service.scheduleNetworkChangeCollector();
					} else if (1091 == message.what) {
						service.scheduleNetChanged(message);
					}
				}
			});

		}
	}

}
