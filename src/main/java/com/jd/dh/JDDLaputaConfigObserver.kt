/*
 * Loads the system configuration on a background thread when a lifecycle owner is created, then
 * hands the result to a listener. getDataConfig first reads the JSON stored in the database under
 * the key "jdh_querySystemConfig". It reads the bundled assets file only when that database entry
 * is empty. The parsed data goes into JDDLaputaCacheManager, then into LaputaCacheManager's floor
 * cache, and only then is it emitted. On ON_DESTROY the listener is cleared and the stored
 * subscriptions are disposed. getAssetConfig and getCacheConfig each read just one of the two
 * sources and report to the listener in the same way.
 */
package com.jd.dh

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.jd.health.laputa.platform.Laputa
import com.jd.health.laputa.platform.bean.LaputaConfigData
import com.jd.health.laputa.platform.db.LaputaDbUtils
import com.jd.health.laputa.platform.log.LaputaLogger
import com.jd.health.laputa.platform.net.LaputaRequestManager
import com.jd.health.laputa.platform.utils.LaputaAssetsUtils
import com.jd.health.laputa.platform.utils.LaputaCacheManager
import com.weltetia.jdma.common.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The listener may be null, and null is the default; the config is still loaded and cached, but
 * nobody is told the result.
 */
open class JDDLaputaConfigObserver constructor(listener: LaputaRequestManager.IConfigDataListener? = null) :
    LifecycleObserver {
    /**
     * These hold the handles that onDestroy disposes; getDataConfig and getAssetConfig both write
     * to disposableAssets.
     */
    private var disposableAssets: Disposable? = null
    private var disposableCache: Disposable? = null
    private var iConfigDataListener: LaputaRequestManager.IConfigDataListener? = listener

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        LogUtil.e("qd==>","JDDLaputaConfigObserver start ${System.currentTimeMillis()}")
        getDataConfig()
    }

    private fun getDataConfig() {
        // There is no observeOn, so onConfigData runs on an io scheduler thread. Any exception
        // that escapes the create block, for example from getFloorCacheData, reaches the error
        // callback, which reports null.
        disposableAssets =
            Observable.create(ObservableOnSubscribe<LaputaConfigData> { emitter ->
                LogUtil.e("qd==>","getDataConfig start ${System.currentTimeMillis()}")
                var fileBody: LaputaConfigData? = null
                val tabDataBody = LaputaDbUtils.getStaticFloorDataNoPin("jdh_querySystemConfig")
                // TextUtils.isEmpty is true for both null and "", so either one sends control to
                // the assets branch.
                if (!TextUtils.isEmpty(tabDataBody)) {
                    try {
                        fileBody = Gson().fromJson<LaputaConfigData>(
                            tabDataBody,
                            LaputaConfigData::class.java
                        )
                        JDDLaputaCacheManager.setCache(fileBody)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val path =
                        Laputa.getInstance().assetsDataProvider.tabAssetsDataPath
                    // An empty asset path skips the file read, so fileBody stays null.
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            val fileData: ByteArray? =
                                LaputaAssetsUtils.getAssertsFile(
                                    Laputa.getInstance().context,
                                    path
                                )
                            if (fileData != null && fileData.isNotEmpty()) {
                                try {
                                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                                    fileBody = Gson().fromJson<LaputaConfigData>(
                                        String(fileData),
                                        LaputaConfigData::class.java
                                    )
                                    // Only the assets branch sets isAssets; data from the database
                                    // leaves the flag untouched.
                                    fileBody?.isAssets = true
                                    JDDLaputaCacheManager.setAssertCache(fileBody)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            LaputaLogger.w(e)
                        }
                    }
                }
                // This makes sure a non-null value reaches getFloorCacheData and the emitter, so a
                // missing or broken config is reported as an empty LaputaConfigData rather than as
                // an error.
                if (fileBody == null) {
                    fileBody = LaputaConfigData()
                }
                LogUtil.e("qd==>","getFloorCacheData start ${System.currentTimeMillis()}")
                LaputaCacheManager.getInstance().getFloorCacheData(
                    fileBody
                )
                LogUtil.e("qd==>","getFloorCacheData end ${System.currentTimeMillis()}")
                // If onDestroy has already disposed the subscription, nothing is emitted;
                // onComplete is never sent on either path.
                if (!emitter.isDisposed) {
                    emitter.onNext(fileBody)
                }
                LogUtil.e("qd==>","getDataConfig end ${System.currentTimeMillis()}")
            }).subscribeOn(Schedulers.io()).subscribe({ data ->
                // 获取数据成功
                iConfigDataListener?.onConfigData(data)
            }) { e ->
                iConfigDataListener?.onConfigData(null)
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // The listener is cleared before disposing, so a result that arrives in between is
        // dropped.
        iConfigDataListener = null

        if (disposableAssets != null) {
            if (!disposableAssets!!.isDisposed) {
                disposableAssets!!.dispose()
            }
        }

        if (disposableCache != null) {
            if (!disposableCache!!.isDisposed) {
                disposableCache!!.dispose()
            }
        }
    }

    private fun getAssetConfig() {
        // Reads only the assets file. It does not update JDDLaputaCacheManager or the floor cache,
        // and parse errors are logged with LaputaLogger instead of being printed.
        disposableAssets = Observable.create(ObservableOnSubscribe<LaputaConfigData> { emitter ->
            var fileBody: LaputaConfigData? = null
            val path = Laputa.getInstance().assetsDataProvider.tabAssetsDataPath
            if (!TextUtils.isEmpty(path)) {
                try {
                    val fileData: ByteArray? =
                        LaputaAssetsUtils.getAssertsFile(Laputa.getInstance().context, path)
                    if (fileData != null && fileData.isNotEmpty()) {
                        fileBody = Gson().fromJson<LaputaConfigData>(
                            String(fileData),
                            LaputaConfigData::class.java
                        )
                    }
                } catch (e: Exception) {
                    LaputaLogger.w(e)
                }
            }
            if (fileBody != null) {
                fileBody.isAssets = true
            }
            if (!emitter.isDisposed) {
                // A missing, empty or unparseable file is emitted as an empty LaputaConfigData,
                // and for that empty object isAssets is not set.
                val data =
                    if (fileBody == null) LaputaConfigData() else fileBody
                emitter.onNext(data)
            }
        }).subscribeOn(Schedulers.io())
            .subscribe({ data ->
                iConfigDataListener?.onConfigData(data)
            }) { e ->
                iConfigDataListener?.onConfigData(null)
            }
    }

    private fun getCacheConfig() {
        // Reads only the database entry and has no assets fallback. The Gson call here is not
        // wrapped, so a malformed entry throws out of the create block and the listener receives
        // null, not an empty config.
        disposableCache = Observable.create(ObservableOnSubscribe<LaputaConfigData> { emitter ->
            var fileBody: LaputaConfigData? = null
            val tabDataBody = LaputaDbUtils.getStaticFloorDataNoPin("jdh_querySystemConfig")
            if (!TextUtils.isEmpty(tabDataBody)) {
                fileBody = Gson().fromJson<LaputaConfigData>(
                    tabDataBody,
                    LaputaConfigData::class.java
                )
            }
            if (fileBody == null) {
                fileBody = LaputaConfigData()
            }
            // The floor cache is filled before emitting, matching the order used in getDataConfig.
            LaputaCacheManager.getInstance().getFloorCacheData(
                fileBody
            )
            if (!emitter.isDisposed) {
                emitter.onNext(fileBody)
            }
        }).subscribeOn(Schedulers.io()).subscribe({ data ->
            iConfigDataListener?.onConfigData(data)
        }) { e ->
            iConfigDataListener?.onConfigData(null)
        }
    }

    fun LaputaConfigObserver() {}

}
