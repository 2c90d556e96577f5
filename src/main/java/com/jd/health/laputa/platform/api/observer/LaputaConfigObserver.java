/*
 * Runs the config bootstrap for a lifecycle owner: on ON_CREATE it gets a config listener from an
 * overridable hook and hands it to LaputaRequestManager's config request, then starts two RxJava
 * jobs on the io scheduler that read config from assets and from the cache. Neither job emits
 * items; each makes its LaputaCacheManager calls and then completes, so Rx only moves that work
 * off the calling thread. On ON_DESTROY the listener reference is dropped and any still-running
 * job is disposed.
 */
package com.jd.health.laputa.platform.api.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.jd.health.laputa.platform.bean.LaputaConfigData;
import com.jd.health.laputa.platform.net.LaputaRequestManager;
import com.jd.health.laputa.platform.utils.LaputaCacheManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LaputaConfigObserver implements LifecycleObserver {
    /**
     * Kept so onDestroy can cancel the asset job if it is still running.
     */
    private Disposable disposableAssets;
    private Disposable disposableCache;
    /**
     * Passed to requestConfigData in onCreate and set to null in onDestroy.
     */
    private LaputaRequestManager.IConfigDataListener iConfigDataListener;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner){
        // Returns null unless a subclass overrides registerTabDataListener, so the default request
        // is made with a null listener.
        iConfigDataListener = registerTabDataListener();
        LaputaRequestManager.getInstance().requestConfigData(iConfigDataListener);
        // The two jobs are scheduled separately on io threads, so either may finish first.
        getAssetConfig();
        getCacheConfig();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner){
        iConfigDataListener = null;
        // Null only if onCreate never ran; an already-finished job reports isDisposed and is
        // skipped.
        if (disposableAssets != null && !disposableAssets.isDisposed()){
            disposableAssets.dispose();
        }
        if (disposableCache != null && !disposableCache.isDisposed()){
            disposableCache.dispose();
        }
    }

    private void getAssetConfig() {
        disposableAssets = Observable.create(new ObservableOnSubscribe<LaputaConfigData>() {
            @Override
            public void subscribe(ObservableEmitter<LaputaConfigData> emitter) throws Exception {
                // The returned data is not used here; the job only runs the call.
                LaputaCacheManager.getInstance().getConfigAssetData();
                // Completes only while a subscriber is still attached, so a job disposed during
                // the read does not signal.
                if (emitter != null && !emitter.isDisposed()){
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
    private void getCacheConfig() {
        disposableCache = Observable.create(new ObservableOnSubscribe<LaputaConfigData>() {
            @Override
            public void subscribe(ObservableEmitter<LaputaConfigData> emitter) throws Exception {
                // The cached config is read first and passed directly to getFloorCacheData, so
                // both reads run in order within one background job.
                LaputaCacheManager.getInstance().getFloorCacheData(LaputaCacheManager.getInstance().getConfigCacheData());
                if (emitter != null && !emitter.isDisposed()){
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Hook for subclasses to supply the config listener; the default returns null.
     */
    public LaputaRequestManager.IConfigDataListener registerTabDataListener() {
        return null;
    }
}
