/* Stand-in for the vendor JSON library (JDJSON): writes an object as JSON text with fastjson. */
package com.jd.framework.json;

import com.alibaba.fastjson.JSON;

public class JDJSON {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
