/*
 * Stand-in for the vendor home-page platform's floors (Laputa): the new-comer pack floor's data
 * {"isReceived", "newComerPackStyle", "newComerPackData"}. Its pop tip shows while unreceived
 * unless closed today; hiding the floor gives it no height.
 */
package com.jd.health.laputa.floor.cell;

import com.google.gson.Gson;
import com.jd.health.laputa.floor.bean.NewComerPackData;
import com.jd.health.laputa.floor.bean.NewComerPackStyle;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.preferences.LaputaSharedPreferences;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaDateFormatUtil;

import org.json.JSONObject;

public class LaputaNewComerPackCell extends LaputaCell {
    public boolean isReceived, isShowPop, isSendHidePop;
    public int bgHeight;
    public NewComerPackStyle newComerPackStyle;
    public NewComerPackData newComerPackData;

    @Override
    public void parseWith(JSONObject data) {
        Gson gson = new Gson();
        isReceived = data.optBoolean("isReceived");
        JSONObject style = data.optJSONObject("newComerPackStyle");
        JSONObject pack = data.optJSONObject("newComerPackData");
        newComerPackStyle = style == null ? null : gson.fromJson(style.toString(), NewComerPackStyle.class);
        newComerPackData = pack == null ? null : gson.fromJson(pack.toString(), NewComerPackData.class);
        setStyle();
    }

    public void setStyle() {
        String closedOn = LaputaSharedPreferences.getInstance().getString(
                LaputaSharedPreferences.KeyConstant.STOREY_OPENED_NEW_GIFT_BAG_POP_DATE, "");
        isShowPop = !isReceived && !LaputaDateFormatUtil.getDateString("yyyy-MM-dd").equals(closedOn);
        bgHeight = style.height > 0 ? LaputaCellUtils.getFormatSize(style.height) : LaputaCellUtils.getFormatSize(120);
    }

    public void setHide() {
        style.height = 0;
        if (parent != null) parent.notifyDataChange();
    }
}
