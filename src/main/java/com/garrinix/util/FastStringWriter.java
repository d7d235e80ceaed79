/*
 * Builds text in a singly linked chain of fixed-size character blocks taken from a shared pool
 * instead of one growing array. Every write overload ends in write(char), which fills the current
 * block and links a new one when it is full; the head, current block, block count and fill pointer
 * are the shared state. Readers walk the chain from the head, and free hands the chain back to the
 * pool and resets the state.
 */
package com.garrinix.util;

import java.io.IOException;
import java.io.Writer;

public class FastStringWriter extends Writer
{
    private StringComponentPool mPool;

    private StringComponent mHead;
    private StringComponent mCurrent;

    /**
     * Block capacity, taken from the pool; mPointer counts the characters in the current block and
     * runs from 0 up to this value.
     */
    private int mIncrement = -1;
    private int mPointer = 0;
    private int mNumComponents;

    private int mTotalSize;

    public FastStringWriter(StringComponentPool pool)
    {
        mPool = pool;
        mIncrement = mPool.getComponentSize();
        initialize();
    }

    private void initialize()
    {
        mCurrent = null;
        mHead = null;
        mNumComponents = 0;
        mTotalSize = 0;
        mPointer =0;
    }

    public static FastStringWriter getInstance(StringComponentPool stringComponentPool)
    {
        return new FastStringWriter(stringComponentPool);
    }

    public void write(String str) 
    {
        write(str, 0, str.length());
    }

    public void write(String str, int off, int len) 
    {
        for(int i= off; i<off+len; i++)
        {
            char ch = str.charAt(i);
            write(ch);
        }
    }

    /**
     * Drops the chain and counters so the next write starts a new chain; unlike free, this does
     * not pass the blocks to the pool.
     */
    public void overwrite()
    {
        initialize();
    }

    public void write(int ch) 
    {
        write((char)ch);
    }

    public void write(char ch)
    {
        // The first write after construction or a reset takes the head block lazily, so an unused
        // writer holds no block.
        if(mHead == null)
        {
            mCurrent = mPool.getStringComponent();
            mHead = mCurrent;
            ++mNumComponents;
        }

        // With capacity 4, the fifth character links a second block and lands at its index 0, so
        // 10 characters end up in blocks of 4, 4 and 2.
        if(mPointer >= mIncrement)
        {
            StringComponent old = mCurrent;
            mCurrent = mPool.getStringComponent();
            old.setNext(mCurrent);
            ++mNumComponents;

            mPointer = 0;
        }

        mCurrent.write(ch);
        ++mTotalSize;
        ++mPointer;
    }

    public void write(char buf[]) 
    {
        write(buf, 0, buf.length);
    }

    public void write(char buf[], int off, int len)
    {
        for(int i = off; i<off+len; i++)
        {
            char ch = buf[i];
            write(ch);
        }
    }

    public void flush() 
    {
        //nothing to do.
    }

    public void close() 
    {
        flush();
    }

    /**
     * Passes the head, the tail and the block count to the pool, then clears the fields so a later
     * write starts a new chain.
     */
    public void free()
    {
        mPool.freeList(mHead, mCurrent, mNumComponents);
        initialize();
    }

    public int length()
    {
        return mTotalSize;
    }

    public void transferContentTo(Writer writer) throws IOException
    {
        StringComponent component = mHead;
        while(component != null)
        {
            int size = component.getSize();
            writer.write(component.getContent(), 0, size);
            component = component.getNext();
        }
    }

    /**
     * A target FastStringWriter is reset first so it ends up holding exactly this content; any
     * other Writer is appended to.
     */
    public void overwriteContentTo(Writer writer) throws IOException
    {
        if(writer instanceof FastStringWriter)
        {
            ((FastStringWriter)writer).overwrite();
        }
        transferContentTo(writer);
    }

    public String toString()
    {
        StringBuffer allChars = new StringBuffer(mTotalSize);

        StringComponent component = mHead;
        while(component != null)
        {
            int size = component.getSize();
            char c[] = component.getContent();
            allChars.append(c, 0, size);
            component = component.getNext();
        }

        // Also emits debug traces when debugging is on.
        debugWriter();
        return new String(allChars);
    }

    public StringComponent getHead()
    {
        return mHead;
    }

    /**
     * Rebuilds the text and the chain of block numbers only to trace them.
     */
    public void debugWriter()
    {
        if(Debug.IsDebug())
        {
            StringBuffer allChars = new StringBuffer(mTotalSize);

            int sizeOfComponentNumber = 1024 * 8;
            StringBuffer componentNumbers = new StringBuffer(sizeOfComponentNumber);
            StringComponent component = mHead;
            int blockCount = 0;
            while(component != null)
            {
                int size = component.getSize();
                char c[] = component.getContent();
                componentNumbers.append(component.getNo() + "->>");
                allChars.append(c, 0, size);
                component = component.getNext();
                blockCount++;
            }

            if(Debug.isDebug()) Debug.trace("Writer Component Nos. ----> " + componentNumbers.toString());
            if(Debug.isDebug()) Debug.trace("Writer No.Of Blocks " + blockCount);
            if(Debug.isDebug()) Debug.trace("Writer String length" + allChars.toString().length());
        }
    }
}
