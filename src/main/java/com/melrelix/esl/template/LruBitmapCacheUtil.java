/*
 * Keeps up to 128 bitmaps by key in an access-ordered map, and recycles the least recently used
 * one when a put pushes the size past that limit. All access shares one lock, because even get
 * reorders entries.
 */
package com.melrelix.esl.template;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description for bitmap缓存
 */
public class LruBitmapCacheUtil {
    private static final int maxSize = 128;

    private static final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(maxSize, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            // Checked after each insert: the 129th entry evicts the eldest and recycles its
            // bitmap, even if a caller still holds it.
            boolean shouldRemove = size() > maxSize;
            if (shouldRemove && eldest.getValue() != null) {
                eldest.getValue().recycle(); // 手动回收
            }
            return shouldRemove;
        }
    };
    private static final Object lock = new Object();

    /**
     * 缓存的key 定义
     */
    public static String resolveKey(String templateId, String templateLocalUrl) {
        // Only the local url forms the key, and templateId is ignored.
        return templateLocalUrl;
    }

    public static Bitmap getBitmap(String key) {
        synchronized (lock) {
            return cache.get(key);
        }
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        synchronized (lock) {
            Bitmap old = cache.get(key);
            // A different bitmap under the same key is recycled before it is replaced. Putting the
            // same instance again keeps it usable.
            if (old != null && old != bitmap) {
                old.recycle();
            }
            cache.put(key, bitmap);
        }
    }
}
