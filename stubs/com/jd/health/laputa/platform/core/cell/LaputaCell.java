/* Stand-in for the vendor home-page platform (Laputa): a floor's data. */
package com.jd.health.laputa.platform.core.cell;

import com.jd.health.laputa.structure.BaseCell;

public class LaputaCell extends BaseCell {
}
