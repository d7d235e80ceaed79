package com.garrinix.util;

import java.util.TimerTask;

public class SabaTaskScheduler
{

	private static java.util.Timer mTimer = null;

	// this method registers the tasks at a given fixed delay
	public static void registerTask( TimerTask task, long delay, long period )
	{
		// Created once as a daemon timer, so it never keeps the JVM alive.
		if ( mTimer == null )
			mTimer = new java.util.Timer( true );

		mTimer.schedule( task, delay, period );

	}
}
