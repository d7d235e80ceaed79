package com.garrinix.msg;

import java.io.Serializable;

/**
 * Instances of this interface know their message number and type.
 **/

public interface ISQLMessage extends Serializable {
	/**
	 * Together with getMesgType this names one message. The id alone does not.
	 */
	public int getMesgId();

	public int getMesgType();
}
