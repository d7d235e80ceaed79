package com.garrinix.util;

public class StringComponent
{
	private char[] mBuffer;

	private StringComponent mNext;

	private int mSize;

	private int mPointer;

	private int mNo;

	private static int compNo = 0;

	public StringComponent( int size )
	{
		mBuffer = new char[size];
		mNext = null;
		mPointer = 0;
		mSize = size;

		// for debug to know which component usage.
		mNo = compNo++;
	}

	public void setNext( StringComponent next )
	{
		mNext = next;
	}

	public StringComponent getNext()
	{
		return mNext;
	}

	public char[] getContent()
	{
		return mBuffer;
	}

	public boolean hasRoom()
	{
		// if mPointer == 0 then we have one char. Last must be empty to store
		// '\0'
		// Do not allow to write more.
		return ( mPointer < mSize - 1 );
	}

	/**
	 * No bounds check here: call hasRoom first, or a full buffer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void write( char c )
	{
		mBuffer[mPointer++] = c;
	}

	/**
	 * Chars written so far, not the capacity.
	 */
	public int getSize()
	{
		return mPointer;
	}

	public int getCapacity()
	{
		return mSize;
	}

	/**
	 * The buffer contents and mNo are kept; only the write position and the link are cleared.
	 */
	public void reset()
	{
		mNext = null;
		mPointer = 0;
	}

	public int getNo()
	{
		return mNo;
	}

	public void finalize()
		throws Exception
	{
		if ( Debug.isDebug() )
			Debug.trace( "StringComponent Finalize : " + mNo );
	}

}
