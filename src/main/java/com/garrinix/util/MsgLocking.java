package com.garrinix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A lock is the file fileName + ".lck" in workDir, held open by mReader and locked through
 * mChannel until release.
 */
public class MsgLocking {
    private File mFile;
    private FileReader mReader;
    private FileChannel mChannel;
    private Logger mLog;
    // paths of the lock files this process holds
    private static Set sHeld = Collections.synchronizedSet(new HashSet());

    public MsgLocking(String workDir, String fileName) {
        mFile = new File(workDir, fileName + ".lck");
        mLog = new Logger(MsgLocking.class.getName());
    }
    private boolean lockNonBlocking() {
        mLog.info("Entering lockNonBlocking");
        if (mFile.exists()) {
            // Where an open file can be deleted, only its holder's lock shows that it is in use.
            if (!lockFile(false) || !mFile.delete()) {
                mLog.debug("Error deleting the lock file : " + mFile.getName());
                return (false);
            }
        }
        try {
            mFile.createNewFile();
            mReader = new FileReader(mFile);
            if (!lockFile(true)) {
                mReader.close();
                return (false);
            }
        }
        catch(FileNotFoundException x) {
            mLog.debug("File not found : " + mFile.getName());
            return (false);
        }
        catch(IOException x) {
            mLog.debug("Error creating lock file : " + mFile.getName());
            return false;
        }
        mLog.info("Exit lockNonBlocking");
        return (true);
    }
    /**
     * Takes the system's lock on the lock file, which the system also frees when the holding
     * process ends. Returns false if another holder has it. With keep, the lock stays in mChannel
     * until release; otherwise it is freed at once. A lock file this process holds is not opened,
     * since closing it here would free the holder's lock.
     */
    private boolean lockFile(boolean keep) {
        if (sHeld.contains(mFile.getAbsolutePath())) {
            return (false);
        }
        boolean free = false;
        try {
            FileChannel channel = new RandomAccessFile(mFile, "rw").getChannel();
            try {
                free = (channel.tryLock() != null);
            }
            catch(OverlappingFileLockException x) {
                mLog.debug("Lock file in use : " + mFile.getName());
            }
            if (free && keep) {
                mChannel = channel;
                sHeld.add(mFile.getAbsolutePath());
            }
            else {
                channel.close();
            }
        }
        catch(IOException x) {
            mLog.debug("Error locking the lock file : " + mFile.getName());
        }
        return (free);
    }
    /**
     * Call only after lock succeeds, because mReader is set only there. The lock and the reader
     * are closed before the file is deleted.
     */
    public boolean release() {
        try {
            mChannel.close();
            mReader.close();
            mFile.delete();
            sHeld.remove(mFile.getAbsolutePath());
        }
        catch(IOException x) {
            Debug.trace("[MsgLocking.release]IOException");
            Debug.printStackTrace(x);
        }
        return true;
    }
    /**
     * Retries with no pause until lockNonBlocking succeeds, so it never returns false.
     */
    public boolean lock() {
        boolean lockStatus = false;
        while (!lockStatus) {
            lockStatus = lockNonBlocking();
        }
        return lockStatus;
    }

}
