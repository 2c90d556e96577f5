/* Stand-in for the vendor home-page platform's floors (Laputa): the top-tab floor; its data is a LaputaTopTabData, its tab strip as wide as the screen. */
package com.jd.health.laputa.floor.cell;

import com.google.gson.Gson;
import com.jd.health.laputa.floor.bean.LaputaTopTabData;
import com.jd.health.laputa.floor.bean.LaputaTopTabItemData;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.utils.LaputaDeviceUtils;
import com.jd.health.laputa.platform.utils.LaputaJsonUtils;

import org.json.JSONObject;

public class LaputaTopTabCell extends LaputaCell {
    public LaputaTopTabData laputaTopTabData;
    /** Whether the data came from the stored copy rather than the network. */
    public boolean mIsCache;
    public int mSumLength;
    public String mJson;
    public int mRealHeight;

    @Override
    public void parseWith(JSONObject data) {
        mJson = data.toString();
        laputaTopTabData = new Gson().fromJson(mJson, LaputaTopTabData.class);
        mSumLength = LaputaDeviceUtils.getScreenWidth();
        if (laputaTopTabData.contentInfo == null) return;
        for (LaputaTopTabItemData item : laputaTopTabData.contentInfo) {
            if (item != null && item.dataIds != null) item.dataIdsBean = LaputaJsonUtils.parseObject(item.dataIds, LaputaTopTabItemData.DataIdsBean.class);
        }
    }

    public LaputaTopTabData.StyleBean.ExtendStyle getExtendStyle(String pageScene) {
        if (pageScene == null || laputaTopTabData == null || laputaTopTabData.style == null || laputaTopTabData.style.extendStyle == null) return null;
        return laputaTopTabData.style.extendStyle.get(pageScene);
    }
}
