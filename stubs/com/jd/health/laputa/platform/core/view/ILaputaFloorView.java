/* Stand-in for the vendor home-page platform (Laputa): a floor view the page engine hands its cell to. */
package com.jd.health.laputa.platform.core.view;

import com.jd.health.laputa.structure.BaseCell;

public interface ILaputaFloorView {
    /** Once, when the view is made for the cell. */
    void cellInited(BaseCell cell);

    /** Each time the cell's data is bound. */
    void postBindView(BaseCell cell);
}
