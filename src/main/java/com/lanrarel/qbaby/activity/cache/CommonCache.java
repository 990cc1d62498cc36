/*
 * Lazily creates one shared instance that holds no state; the synchronized getInstance lets
 * concurrent first calls build just one.
 */
package com.lanrarel.qbaby.activity.cache;

public class CommonCache {

	private static CommonCache mCache = null;

	public static synchronized CommonCache getInstance() {
		if (mCache == null) {
			mCache = new CommonCache();
		}

		return mCache;
	}

	private CommonCache() {

	}

}
