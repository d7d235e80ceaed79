package com.garrinix.util;

/**
 * This class implements a pool of StringComponent objects.
 * 
 */

public class StringComponentPool
{
	private StringComponent mComponentsStart;

	private StringComponent mComponentsEnd;

	private int mIncrement;

	private int mHardLimit;

	private int mSize;

	/**
	 * Creates a pool of components.
	 * 
	 * @param componentSize
	 *            the capacity of each new component
	 * @param hardLimit
	 *            the pool size above which freed components are no longer kept
	 */
	public StringComponentPool( int componentSize, int hardLimit )
	{
		mComponentsStart = null;
		mComponentsEnd = null;
		mIncrement = 128;
		mHardLimit = 1024;
		mSize = 0;
		mIncrement = componentSize;
		mHardLimit = hardLimit;

	}

	/**
	 * Gets a stringComponent from the pool.
	 * 
	 * @return a pooled component after reset, or a new one if the pool is empty.
	 */
	public synchronized StringComponent getStringComponent()
	{
		// A new component is not counted in mSize until it is handed back through freeList.
		if ( mComponentsStart == null )
			return new StringComponent( mIncrement );
		StringComponent c = mComponentsStart;
		mComponentsStart = c.getNext();
		if ( mComponentsStart == null )
			mComponentsEnd = null;
		// Stays accurate only if every freeList call passed the true chain length.
		mSize--;
		c.reset();
		return c;
	}

	public int getComponentSize()
	{
		return mIncrement;
	}

	public int getPoolSize()
	{
		return mSize;
	}

	/**
	 * Appends the chain at the tail, while getStringComponent takes from the head. componentLast
	 * must end the chain, because its next link is not cleared here. The limit is checked before
	 * adding, so mSize can exceed mHardLimit by up to one chain's size.
	 */
	public synchronized void freeList( StringComponent componentHead, StringComponent componentLast, int size )
	{
		if ( mSize > mHardLimit )
			return;

		if ( componentHead == null )
			return;

		mSize += size;

		if ( mComponentsEnd == null )
		{
			mComponentsStart = componentHead;
			mComponentsEnd = componentLast;
		}
		else
		{
			mComponentsEnd.setNext( componentHead );
			mComponentsEnd = componentLast;
		}
		this.printStack();
	}

	public synchronized void printStack()
	{

		if ( Debug.IsDebug() )
		{
			StringBuffer allChars = new StringBuffer();
			for ( StringComponent startComp = mComponentsStart; startComp != null; startComp = startComp.getNext() )
			{
				allChars.append( startComp.getNo() + "-->>>" );
			}

			if ( Debug.isDebug() )
				Debug.trace( "StringComponentPool Size" + mSize );

			if ( Debug.isDebug() )
				Debug.trace( "StringComponentPool Component Nos. -->> " + allChars.toString() );
		}
	}

}
