package com.garrinix.cache;

import java.io.Serializable;

/**
 * MapEntry is an entry object that holds the entry value along with the key.
 *
 */
class MapEntry implements Serializable {

	private Object mKey;

	private Object mValue;

	/**
	 * Constructor which Constructs a MapEntry with specified key object and
	 * value object
	 *
	 */
	public MapEntry(Object key, Object value) {
		mKey = key;
		mValue = value;
	}

	/**
	 * Returns the key of this object
	 *
	 * @return Object instance of object which has key of the entry object
	 */
	Object getKey() {
		return mKey;
	}

	/**
	 * Returns the value of this object
	 *
	 * @return Object instance of object which is value of the entry object
	 */
	Object getValue() {
		return mValue;
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return String a string representation of this object.
	 */
	public String toString() {
		// Key and value must both be non-null here, since toString is called on each. Example: key
		// "k" and value "v" give "key = k value = (v)".
		StringBuffer buf = new StringBuffer();
		buf.append("key = ");
		buf.append(mKey.toString());
		buf.append(" value = ");
		buf.append("(");
		buf.append(mValue.toString());
		buf.append(")");
		return buf.toString();
	}
}
