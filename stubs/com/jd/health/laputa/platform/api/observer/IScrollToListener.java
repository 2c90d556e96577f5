/* Stand-in for the vendor home-page platform (Laputa): hears requests to scroll the home page to a page or tab. */
package com.jd.health.laputa.platform.api.observer;

public interface IScrollToListener {
    void scrollToByCustomPageId(String abtest, String pageId);
    void scrollToByPageId(String pageId, String tabIndex);
}
