package com.belneza.jdf_container_plugin.components.channel.protocol;

/**
 * The answer to a channel call.
 */
public interface IJDFMessageResult<T> {
    void success(T result);

    void error(String code, String message, Object details);

    void notImplemented();
}
