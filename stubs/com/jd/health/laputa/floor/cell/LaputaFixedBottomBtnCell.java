/* Stand-in for the vendor home-page platform's floors (Laputa): the fixed bottom buttons floor; its data is a FixedBottomBtnData. */
package com.jd.health.laputa.floor.cell;

import com.google.gson.Gson;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData;
import com.jd.health.laputa.platform.core.cell.LaputaCell;

import org.json.JSONObject;

public class LaputaFixedBottomBtnCell extends LaputaCell {
    public FixedBottomBtnData fixedBottomBtnData;

    @Override
    public void parseWith(JSONObject data) {
        fixedBottomBtnData = new Gson().fromJson(data.toString(), FixedBottomBtnData.class);
    }
}
