package com.garrinix.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BinaryUtil is a collection of utility methods for handling binary (byte array) data.
 */
public class BinaryUtil
  {
    protected static int kBufferSize = 8192;

    /**
     * Reads all bytes from a specified binary file and returns them as a byte array
     */    
    public static byte[] readBinaryFile(File file) throws java.io.IOException
      {
        // readBytes closes this stream, including on failure.
        FileInputStream fileStream = new FileInputStream(file);
    		return readBytes(fileStream);
      }
  
    /**
     * Reads all bytes from the specified input stream and returns them as a byte array<br>
     * Uses a blocking read
     */    
    public static byte[] readBytes(InputStream instream) throws java.io.IOException
      {
    		// Reads until read returns -1 and always closes instream, so the caller hands over
    		// ownership of the stream. Memory use grows with the input size.
    		ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
   
 				try
          {         
          	byte[] buffer = new byte[kBufferSize];
          	int bytesRead = instream.read(buffer, 0, kBufferSize);
          
          	while (bytesRead != -1)
            {
  						byteOS.write(buffer, 0, bytesRead);
              bytesRead = instream.read(buffer, 0, kBufferSize);
            }
          }          
          finally
          {
            instream.close();
            byteOS.flush();
          }
         
         return byteOS.toByteArray();
      }

    /**
     * Writes all bytes in an array to a binary file
     */    
    public static void writeBinaryFile(File file, byte[] data) throws java.io.IOException
      {
    		// Write the body
    		OutputStream fileStream = new BufferedOutputStream(new FileOutputStream(file));
    		// FileOutputStream replaces any existing contents. close flushes the buffer and runs
    		// even if write fails.
    		try
          {
              fileStream.write(data);
          }
          finally
          {
            fileStream.close();
          }
      }
      
}
