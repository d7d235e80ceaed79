/*
 * Declares six message type codes, numbered 1 to 6; kMaxMesgType repeats the highest.
 */
package com.garrinix.msg;

public interface IMessageTypes {
	public final int kFG = 1;

	public final int kFGSQL = 2;

	public final int kTP = 3;

	public final int kTPSQL = 4;

	public final int kCUSTSQL = 5;

	public final int kDDSQL = 6;

	public final int kMaxMesgType = 6;

}
