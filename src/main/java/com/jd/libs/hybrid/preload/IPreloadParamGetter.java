/*
 * Supplies extra parameters for fetching preload API data and decides, per configuration entity,
 * whether preloading is on. The nested default adds no parameters and enables every entity.
 */
package com.jd.libs.hybrid.preload;

import com.jd.libs.hybrid.preload.entity.PreloadInfoEntity;

import java.util.Map;

/**
 * preload api拉取参数获取接口
 */
public interface IPreloadParamGetter {

    /**
     * 允许预加载api的拉取的扩展参数
     * @return  参数map
     */
    Map<String,String> getFetchParams();

    /**
     * 判断预加载接口是否可开启
     * @param entity 配置实体
     * @return  true：开启; false：关闭
     */
    boolean allowPreloadData(PreloadInfoEntity entity);

    /**
     * 默认实现
     */
    class PreloadParamGetter implements IPreloadParamGetter {
        @Override
        public Map<String, String> getFetchParams() {
            // Null means no extra fetch parameters are supplied.
            return null;
        }

        @Override
        public boolean allowPreloadData(PreloadInfoEntity entity) {
            // Enables preloading for every entity, including a null one, since the argument is
            // never read.
            return true;
        }
    }
}
