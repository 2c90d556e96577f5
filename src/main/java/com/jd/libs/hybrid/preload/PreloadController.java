/*
 * Thin facade over one PreloadService, created from the given Context, that forwards clearing,
 * refreshing and URL lookups to it. Lookup results come back through the Callback, not as return
 * values.
 */
package com.jd.libs.hybrid.preload;

import android.content.Context;

import com.jd.libs.hybrid.preload.entity.PreloadInfoEntity;
import com.jd.libs.hybrid.preload.service.PreloadService;

import java.util.List;

public class PreloadController {

    private PreloadService mPreloadService;

    public PreloadController(Context context) {
        mPreloadService = new PreloadService(context);
    }

    /**
     * 清除全部数据
     */
    public void deleteAll() {
        this.mPreloadService.deleteAll();
    }

    /**
     * 刷新preload api数据
     */
    public void refresh(List<PreloadInfoEntity> preloadInfoEntities) {
        // The whole list is handed to the service in one call.
        this.mPreloadService.refreshPreload(preloadInfoEntities);
    }

    /**
     * 根据url获取数据
     */
    public void getEntityByUrl(String url, Callback callback) {
        this.mPreloadService.getPreloadApi(url, callback);
    }

    /**
     * Receives the PreloadInfoEntity that the service finds for a URL.
     */
    public interface Callback {
        void onCallback(PreloadInfoEntity entity);
    }
}
