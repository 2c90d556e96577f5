/*
 * Stand-in for the vendor plug-in framework's start-up (Aura). The app's bundles are compiled into
 * it here, so there is nothing to load: it records the steps that ran.
 */
package com.weltetia.aura.wrapper;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuraInitializer {
    private static final List<String> steps = Collections.synchronizedList(new ArrayList<>());
    private final String packageName;

    public AuraInitializer(Application application, String packageName, boolean debug) {
        this.packageName = packageName;
    }

    public void init() {
        steps.add("init:" + packageName);
    }

    /** Runs onStarted (when given) once started. */
    public void startUp(Runnable onStarted) {
        steps.add("startUp:" + packageName);
        if (onStarted != null) onStarted.run();
    }

    public void preInstallBundles() {
        steps.add("preInstallBundles:" + packageName);
    }

    /** The steps run so far, as "step:package". */
    public static List<String> getSteps() {
        return steps;
    }
}
