package com.jd.lib.comwv;

import java.util.List;

/**
 * JSON to objects.
 */
public interface IConverter {
    <T> T parseObject(String json, Class<T> clazz);

    <T> List<T> parseArray(String json, Class<T> clazz);
}
