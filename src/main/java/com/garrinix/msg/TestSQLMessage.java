package com.garrinix.msg;

/**
* A simple class to test message number building                                                         **/
public class TestSQLMessage implements ISQLMessage{
	private int mMesgID;
	private int mMsgType;
	
	/**
	 * Keeps both values as given, with no check against IMessageTypes.
	 */
	public TestSQLMessage(int num, int type) {
		super();
		
		mMesgID = num;
		mMsgType = type;
	}// end constructor

	public int getMesgId() 	{
		return mMesgID ;
	}

	public int getMesgType() {
		return mMsgType;
	}
}
