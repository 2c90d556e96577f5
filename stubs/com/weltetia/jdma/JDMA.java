/* Stand-in for the vendor analytics SDK (JDMA): records page views, clicks and mobile-check texts in memory. */
package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDMA {
    private static final List<PvInterfaceParam> pvs = Collections.synchronizedList(new ArrayList<>());
    private static final List<ClickInterfaceParam> clicks = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> parsed = Collections.synchronizedList(new ArrayList<>());

    public static void sendPvData(Context context, PvInterfaceParam param) {
        pvs.add(param);
    }

    public static void sendClickData(Context context, ClickInterfaceParam param) {
        clicks.add(param);
    }

    public static void parseTextOnMobileCheckMode(String text) {
        parsed.add(text);
    }

    public static List<PvInterfaceParam> getPvs() {
        return pvs;
    }

    public static List<ClickInterfaceParam> getClicks() {
        return clicks;
    }

    public static List<String> getParsedTexts() {
        return parsed;
    }
}
