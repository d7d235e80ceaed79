package com.garrinix.util;

/**
 * DebugMemoryThread class to allow tracing of memory usage.
 * This is a low-priority daemon
 * thread  that prints the total memory allocated whenever
 * a change in the total memory is detected.
 *
 * @see Debug
 */
public class DebugMemoryThread extends Thread
{
  private static final int   kSleepInterval = 5000; // 5 seconds
  /**
   * Static, so all instances share it; with several threads, whichever sees a change first traces
   * it.
   */
  private static long mLastTotalMem = 0;


  /**
   * Create the thread as a low-priority daemon without
   * starting it.
   */
  public DebugMemoryThread()
  {
    super("DebugMemoryThread");
    setPriority(Thread.MIN_PRIORITY);
    // A daemon thread does not keep the JVM alive.
    setDaemon(true);
  }


  /**
   * Start looking for changes in the total memory usage.
   */
  public void run()
  {
    try {
      while (true) {
        // Truncated to kilobytes. Example: 268435456 bytes gives 262144K.
        long curTotalMem = (Runtime.getRuntime().totalMemory() / 1024);
        if (mLastTotalMem != curTotalMem) {
          mLastTotalMem = curTotalMem;
          if (Debug.isDebug())
            Debug.Trace("TOTAL MEMORY= " + curTotalMem + "K");
        }
        sleep(kSleepInterval);
      }
    }
    catch (InterruptedException x) {
      // An interrupt ends the polling loop, and the thread then finishes.
      if (Debug.isDebug())
        Debug.Trace("DebugMemoryThread thread interrupted and will terminate.\n" + x);
    }
  }


}
