/* Stand-in for the vendor home-page platform's floor data (Laputa): a floor's type, raw data, style, card and page services. */
package com.jd.health.laputa.structure;

import com.jd.health.laputa.LaputaEngine;
import com.jd.health.laputa.dataparser.concrete.Card;
import com.jd.health.laputa.dataparser.concrete.Style;

import org.json.JSONObject;

public class BaseCell {
    public String stringType;
    /** The floor's id on its page (layoutId). */
    public String id;
    public JSONObject extras = new JSONObject();
    public Card parent;
    public Style style = new Style();
    public LaputaEngine serviceManager;

    /** Reads the floor's own fields from its data; floors with beans override it. */
    public void parseWith(JSONObject data) {
    }
}
