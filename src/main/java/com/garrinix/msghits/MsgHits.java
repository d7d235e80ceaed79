package com.garrinix.msghits;

/**
 * This is the individual message hits detail object. This object will be used to aggregate the message numbers and types.
 *
 */ 
public class MsgHits {
	
	/**
	 * The message hits detals for a particular message number and message type  
	 */
	private long count;
	/**
	 * The particular message whose hits are to be detected
	 */
	private int msgNumber;
	/**
	 * The particular message type whose hits are to be detected
	 */
	private int msgType;
	
	/**
	 * This constructor creates a new message hit object for input message number and message type. 
	 * 
	 * @param msgNumber -> message number
	 * @param msgType -> message type
	 */
	public MsgHits(int msgNumber, int msgType) {
		// The count starts at zero, so the first incrementCount makes it 1.
		this.msgNumber = msgNumber;
		this.msgType = msgType;
		this.count = 0;
	}
	
	/**
	 * This helper method increments the count for this object
	 */
	public void incrementCount() {
		this.count++;
	}
	
	/**
	 * The String representation of this object. It will be used while generating the log file.
	 * 
	 * @return the string representation of the object in the log file format.
	 */
	public String toString() {
		// Number 1042 of type 1 with 17 hits gives "MessageHits:- 1042-1 : 17".
		return new StringBuffer("MessageHits:- ").append(getMessageData()).append(" : ").append(this.count).toString();
	}

	/**
	 * This method returns the message number and type <number>-<type> in the log file format.
	 * @return
	 */
	public String getMessageData() {
		// Number 1042 of type 1 gives "1042-1".
		return new StringBuffer().append(msgNumber).append("-").append(msgType).toString();
	}

	/**
	 * This method returns the message hit count since last reset
	 * @return
	 */
	public long getCount() {
		return count;
	}
	
}
