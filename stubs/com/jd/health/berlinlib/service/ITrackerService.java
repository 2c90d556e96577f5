/* Stand-in for the vendor base library (Berlin): the analytics tracker interface and its event parameters. */
package com.jd.health.berlinlib.service;

import java.util.HashMap;

public interface ITrackerService {
    void pv(TrackerParam param);

    void click(TrackerParam param);

    class TrackerParam {
        public final String pageId;
        public String pageName;
        public String eventId;
        public HashMap<String, String> ext;

        private TrackerParam(String pageId) {
            this.pageId = pageId;
        }

        public static TrackerParam create(String pageId) {
            return new TrackerParam(pageId);
        }

        public TrackerParam pageName(String name) {
            pageName = name;
            return this;
        }

        public TrackerParam eventId(String id) {
            eventId = id;
            return this;
        }

        public TrackerParam ext(HashMap<String, String> map) {
            ext = map;
            return this;
        }
    }
}
