package com.garrinix.security;

/**
 * This class holds the thread local variable which holds the proxy user name.
 * This class provides methods to get, set and remove the thread local
 * variable.
 */
public class ProxyUserContext {
	
	/**
	 * Each thread sees only its own value. A pooled thread keeps its value until remove is called.
	 */
	private static final ThreadLocal mThreadLocal = new ThreadLocal();	
	
	public static final void put(String proxyUserName) {
		mThreadLocal.set(proxyUserName);
	}

	public static final String get() {
		return (String)mThreadLocal.get();
	}

	/**
	 * Sets the value to null instead of calling ThreadLocal.remove. get then returns null.
	 */
	public static final void remove() {
		mThreadLocal.set(null);
	}
}
