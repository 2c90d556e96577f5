/* Stand-in for the vendor home-page platform's floor data (Laputa): a floor's type, raw data and card. */
package com.jd.health.laputa.structure;

import com.jd.health.laputa.dataparser.concrete.Card;

import org.json.JSONObject;

public class BaseCell {
    public String stringType;
    public JSONObject extras = new JSONObject();
    public Card parent;

    /** Reads the floor's own fields from its data; floors with beans override it. */
    public void parseWith(JSONObject data) {
    }
}
