package com.belneza.jdf_container_plugin;

import android.content.Context;

import com.belneza.jdf_container_plugin.components.channel.api.JDFChannelHelper;
import com.belneza.jdf_container_plugin.container.JDFContainer;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The container plug-in on the Flutter engine: attached when the engine starts, it binds the
 * registered channel handlers to the engine's messenger.
 */
public class JdfContainerPluginImpl {
    private static Context applicationContext;
    private static BinaryMessenger messenger;

    public static void onAttachedToEngine(Context context, BinaryMessenger binaryMessenger) {
        applicationContext = context.getApplicationContext();
        messenger = binaryMessenger;
        JDFChannelHelper.bindAll();
    }

    public static Context getApplicationContext() {
        return applicationContext != null ? applicationContext : JDFContainer.getApplicationContext();
    }

    public static BinaryMessenger getMessenger() {
        return messenger;
    }
}
