/* Stand-in for the vendor home-page platform (Laputa): the app's own floor types, by floor name. */
package com.jd.health.laputa.platform.api.provider;

import android.view.View;

import com.jd.health.laputa.platform.core.card.LaputaCard;
import com.jd.health.laputa.platform.core.cell.LaputaCell;

import java.util.Map;

public interface ICustomFloorProvider {
    Map<String, LaputaCellView> getCustomViews();

    Map<String, Class<? extends LaputaCard>> getCustomCards();

    /** A floor's data class and view class. */
    class LaputaCellView {
        public final Class<? extends LaputaCell> cellClass;
        public final Class<? extends View> viewClass;

        public LaputaCellView(Class<? extends LaputaCell> cellClass, Class<? extends View> viewClass) {
            this.cellClass = cellClass;
            this.viewClass = viewClass;
        }
    }
}
