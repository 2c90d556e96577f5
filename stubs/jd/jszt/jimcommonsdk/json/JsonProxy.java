/* Stand-in for the vendor IM common SDK's JSON proxy (JSZT), over Gson. */
package jd.jszt.jimcommonsdk.json;

import com.google.gson.Gson;

public class JsonProxy {
    private static final JsonProxy INSTANCE = new JsonProxy();
    private final Gson gson = new Gson();

    public static JsonProxy instance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public Gson gson() {
        return gson;
    }
}
