package com.renrelin.frame.image.bitmap.core;

import android.graphics.Bitmap;

/**
 * Memory cache of bitmaps keyed by string.
 */
public interface IMemoryCache{
	    /** Stores the value under the given key. */
	    void put(String key, Bitmap value);

	    /** Returns the value stored under the given key. */
	    Bitmap get(String key);

	    /**
	     * Removes the value stored under the given key.
	     */
	    void remove(String key);

	    /** Removes all saved values from cache. */
	    void evictAll();
}
