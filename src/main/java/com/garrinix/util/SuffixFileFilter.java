/*
 * Accepts a file when its name ends with any suffix given at construction; suffixes are kept as
 * HashMap keys, so duplicates collapse, and a null file is rejected.
 */
package com.garrinix.util;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Iterator;

/**
 * java.io.FileFilter accepting files whose names end with one of the given suffixes.
 */
public class SuffixFileFilter
	implements FileFilter
{

	private HashMap suffixes = new HashMap();

	public SuffixFileFilter( String suffix )
	{
		this.suffixes.put( suffix, suffix );
	}

	public SuffixFileFilter( String[] suffixes )
	{
		for ( int i = 0; i < suffixes.length; i++ )
		{
			this.suffixes.put( suffixes[i], suffixes[i] );
		}
	}

	public boolean accept( File file )
	{
		if ( file == null )
			return false;

		String fileName = file.getName();

		for ( Iterator i = suffixes.keySet().iterator(); i.hasNext(); )
		{
			String suffix = (String) i.next();
			// endsWith is case-sensitive, so ".TXT" does not match the suffix ".txt".
			if ( fileName.endsWith( suffix ) )
			{
				return true;
			}
		}

		return false;

	}

}
