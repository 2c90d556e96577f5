/* Stand-in for the vendor home-page platform's floors (Laputa): the banner header floor; its data is a BannerOtherData, its height the style's. */
package com.jd.health.laputa.floor.cell;

import com.google.gson.Gson;
import com.jd.health.laputa.floor.bean.BannerOtherData;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;

import org.json.JSONObject;

public class JdhBannerHeadCell extends LaputaCell {
    public BannerOtherData mBannerOtherData;
    public int height;

    @Override
    public void parseWith(JSONObject data) {
        mBannerOtherData = new Gson().fromJson(data.toString(), BannerOtherData.class);
        height = style.height < 0 ? style.height : LaputaCellUtils.getFormatSize(style.height);
    }
}
