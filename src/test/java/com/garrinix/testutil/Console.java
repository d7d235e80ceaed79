package com.garrinix.testutil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What a block of test code prints on System.out. */
public final class Console {

    /** Test code that may throw. */
    public interface Block {
        void run() throws Exception;
    }

    private Console() {
    }

    /** Runs the block with System.out sent to a buffer (restored afterwards) and returns what it printed. */
    public static String capture(Block block) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            block.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
