/*
 * Exposes a fixed maximum column length of 4000 through an instance getter.
 */
package com.garrinix.persist;

public class BaseJDBCProperties {
	private final int kOracleColumnMaxLength = 4000;

	public int getColumnMaxLength() {
		return kOracleColumnMaxLength;
	}
}
