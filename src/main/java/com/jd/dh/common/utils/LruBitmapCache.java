package com.jd.dh.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, sized by their bytes; the least recently used go first when the limit is passed.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {
    public LruBitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    public boolean containsKey(String key) {
        return get(key) != null;
    }
}
