/* Stand-in for the vendor home-page platform's floors (Laputa): the fixed head navigation floor (its style gives its height). */
package com.jd.health.laputa.platform.floor.cell;

import com.jd.health.laputa.platform.core.cell.LaputaCell;

public class JdhFixHeadNavCell extends LaputaCell {
}
