/*
 * A class with no state and only a public no-argument constructor.
 */
package com.lanrarel.qbaby.activity.cache;

public class MemberCache {

	
	public MemberCache() {
	}

}
