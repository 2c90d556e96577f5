/*
 * Tracks activity lifecycle through one process-wide Application callback, which
 * registerActivityLifecycleCallbacks must install before any of this state is updated. Created
 * activities are kept weakly by simple class name so they can be finished by name, and the last
 * resumed one is kept as the current activity. Counters of started and created activities drive
 * the foreground flag and the onForeground, onBackground and onExit calls sent to weakly held
 * listeners.
 */
package com.jd.dh.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.jd.dh.common.config.AuraPluginManager
import com.jd.dh.common.tools.log.JdLogger
import com.jd.health.berlinlib.tool.serverconfig.BerlinServerConfig
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

object ActivityManagerUtil {

    /**
     * key : class simpleName value: Activity
     */
    @JvmStatic
    var mMapActivities: HashMap<String, WeakReference<Activity>> = HashMap()

    private var currentActivityReference: WeakReference<Activity>? = null
    /**
     * Copy-on-write, so listeners can register or unregister while a callback loop iterates,
     * without a ConcurrentModificationException. Entries hold listeners weakly, so a listener
     * nothing else references stops receiving events.
     */
    private var foregroundStatusChangeListenerSet: CopyOnWriteArraySet<WeakReference<ForegroundStatusChangeListener>> = CopyOnWriteArraySet()
    var appIsForeground: Boolean = false
    /**
     * Counts activities started and not yet stopped: it rises in onActivityStarted, falls in
     * onActivityStopped, and gates the foreground and background events.
     */
    private var resumedActivityCount: Int = 0
    private var activeActivityCount: Int = 0
    /**
     * createdCount and activeActivityCount both rise on create and fall on destroy, so they stay
     * equal and count activities not yet destroyed.
     */
    private var createdCount: Int = 0
    /**
     * Set on the first stop and never reset.
     */
    private var everStopped: Boolean = false

    @JvmStatic
    fun registerActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("gt", "activity name:" + activity.localClassName)

                createdCount++
                JdLogger.d(">>>>>onActivityCreated, ${activity.javaClass.simpleName}")
                val simpleName = activity.javaClass.simpleName
                // Keyed by simple class name, so a newer instance of a class replaces the older
                // one; only destroying the stored instance removes the entry.
                mMapActivities.put(simpleName, WeakReference(activity))

                activeActivityCount++
                appIsForeground = true
                // Runs when the live-activity count goes from 0 to 1, that is, for the first
                // activity after launch or after all activities were destroyed.
                if (activeActivityCount == 1) {
                    //进入前台重新读取配置文件
                    BerlinServerConfig.getInstance().syncServerConfig()
                    //检查插件更新
                    AuraPluginManager.getInstance().checkUpdate()
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // foreground is only reported after the app has been stopped at least once
                JdLogger.d(">>>>> onActivityStarted")
                appIsForeground = true
                // Checked before the increment, so only the first activity to start after all were
                // stopped triggers the event.
                if (resumedActivityCount == 0 && everStopped) {
                    JdLogger.d(">>>>> onForeground")
                    foregroundStatusChangeListenerSet.forEach { weakReference ->
                        weakReference.get()?.onForeground()
                    }
                }
                resumedActivityCount++
            }

            override fun onActivityResumed(activity: Activity) {
                setCurrentActivity(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                if (!everStopped) everStopped = true
                resumedActivityCount--
                if (resumedActivityCount == 0) {
                    appIsForeground = false
                    // When the last visible activity is finishing, the flag still drops but
                    // listeners get no onBackground; once every activity is destroyed, onExit is
                    // sent instead.
                    if (activity.isFinishing) return
                    JdLogger.d(">>>>> onActivityStopped and onBackground")
                    foregroundStatusChangeListenerSet.forEach { weakReference ->
                        weakReference.get()?.onBackground()
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                createdCount--
                activeActivityCount--
                JdLogger.d(">>>>>onActivityDestroyed, ${activity.javaClass.simpleName}")
                if (mMapActivities[activity.javaClass.simpleName]?.get() === activity) {
                    mMapActivities.remove(activity.javaClass.simpleName)
                }
                // Zero means no activity remains undestroyed: the FixImgUrl hook is unregistered
                // and listeners get onExit.
                if (createdCount == 0) {
                    appIsForeground = false
                    JdLogger.d(">>>>> onActivityStopped and onExit")
                    FixImgUrl.unRegister()
                    foregroundStatusChangeListenerSet.forEach { weakReference ->
                        weakReference.get()?.onExit()
                    }
                }
            }
        })
    }

    @JvmStatic
    fun getCurrentActivity():Activity? {
        return currentActivityReference?.get()
    }

    @JvmStatic
    fun setCurrentActivity(activity: Activity) {
        // Held weakly and not cleared on pause or destroy, so getCurrentActivity returns the last
        // resumed activity until it is collected or another resumes, and null before the first
        // resume.
        currentActivityReference = WeakReference(activity)
    }

    @JvmStatic
    fun finishStackActivityByName(activityName: String) {
        run {
            // Keys are unique, so at most one activity is finished, and a collected entry is
            // skipped. The entry stays in the map until that activity is destroyed.
            mMapActivities.entries.forEach {
                if (it.key == activityName) {
                    it.value.get()?.finish()
                }
            }
        }
    }

    fun registerForegroundStatusChangeListener(listener: ForegroundStatusChangeListener) {
        // WeakReference compares by identity, so registering the same listener twice adds two
        // entries and it is notified twice.
        foregroundStatusChangeListenerSet.add(WeakReference(listener))
    }

    fun unregisterForegroundStatusChangeListener(listener: ForegroundStatusChangeListener) {
        foregroundStatusChangeListenerSet.forEach {
            if (it.get() == listener) {
                // Clears the reference instead of removing the entry; the emptied entry stays in
                // the set and is skipped by the null-safe calls in the loops.
                it.clear()
            }
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface ForegroundStatusChangeListener {
        /**
         * app is exited
         */
        fun onExit() {}

        /**
         * app is onForeground
         */
        fun onForeground() {}

        /**
         * app is onBackground
         */
        fun onBackground() {}
    }
}
