/*
 * Carries one cache operation as a serializable value: an int command code, the CacheIdentifier of
 * the target cache and an optional parameter, read back through package-private getters.
 */
package com.garrinix.cache;

import java.io.Serializable;

/**
 * Command object that OptimisticCache will use to determine how to alter the cache.
 * 
 *
 */
class OptimisticCacheCommand implements Serializable {
	
	static final int kPut = 0;
	static final int kPutAll = 1;
	static final int kRemove = 2;
	static final int kClear = 3;
	static final int kInitialize = 4;
	
	int mCommand;
	CacheIdentifier mCacheIdentifier;
	Object mParam;
	
	OptimisticCacheCommand(int command, CacheIdentifier id, Object serializableParam) {
		mCommand = command;
		mCacheIdentifier = id;
		mParam = serializableParam;
	}
	
	int getCommandNumber() {
		return mCommand;
	}
	
	CacheIdentifier getCacheId() {
		return mCacheIdentifier;
	}
	
	Object getParam() {
		return mParam;
	}
	
	/**
	 * A null parameter prints as empty text rather than as null.
	 */
	public String toString() {
		return "Command Number: "+mCommand+" Cache Id: "+mCacheIdentifier+" Param: "+((mParam == null)?"":mParam.toString());
	}

}
