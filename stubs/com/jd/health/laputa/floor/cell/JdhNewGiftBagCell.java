/* Stand-in for the vendor home-page platform's floors (Laputa): the older new-gift-bag floor's data. */
package com.jd.health.laputa.floor.cell;

import com.jd.health.laputa.platform.core.cell.LaputaCell;

public class JdhNewGiftBagCell extends LaputaCell {
    public boolean isReceived;
}
