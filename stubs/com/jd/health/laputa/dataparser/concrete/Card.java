/* Stand-in for the vendor home-page platform's data parser (Laputa): a parsed card (the floors of one page); a data change rebinds them. */
package com.jd.health.laputa.dataparser.concrete;

public class Card {
    public String mPageId;
    public Runnable onDataChange;

    public void notifyDataChange() {
        if (onDataChange != null) onDataChange.run();
    }
}
