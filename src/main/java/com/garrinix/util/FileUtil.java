package com.garrinix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

public abstract class FileUtil extends BinaryUtil
{


    /**
     * Appends path2 to path1 using system separator chars.
     *
     * @exclude
     * @param path1 String which goes before path2.
     * @param path2 String which follows path1 in forming the new path.
     * @return path1 + path2 with the correct separator chars.
     */
    public static String appendPath(String path1, String path2)
    {
        return buildPath(new String[]{path1, path2});
    }

    /**
     * Builds a file path using the passed in segments.
     *
     * @exclude
     * @param pathElements A string array containing path elements
     * @return the joined path using the platform separator
     */
    public static String buildPath(String[] pathElements)
    {

        // pathElements needs at least one element. An empty array throws
        // ArrayIndexOutOfBoundsException.
        String newPath = pathElements[0];

        for(int i = 0; i < pathElements.length - 1; i++)
        {
            final String path1 = newPath;
            final String path2 = pathElements[i + 1];

            // Null segments are skipped. If every segment is null the result is null.
            if(path1 == null)
            {
                newPath = path2;
            }
            else if(path2 != null)
            {
                newPath = path1;
                // For an empty path1 this is -1, and lastIndexOf also returns -1, so path1HasSep
                // is true and no separator is added: "" + "b" gives "b".
                final int path1LastIndex = path1.length() - 1;  //Last char of path1
                //Does path1 alreay have a separater?
                final boolean path1HasSep = (path1.lastIndexOf("\\") == path1LastIndex) ||
                        (path1.lastIndexOf("/") == path1LastIndex);

                //Does the new path (path2) start with a separator?
                final boolean path2HasSep = (path2.indexOf("\\") == 0) ||
                        (path2.indexOf("/") == 0);

                // Exactly one separator is kept at the join: "a/" + "/b" gives "a/b", and "a" +
                // "b" gives "a" + separator + "b".
                if(path1HasSep) //path1 already has a separator
                {
                    if(path2HasSep) //path2 has one too, so chop off the beginning of path2
                    {
                        // Only one leading separator is dropped: "a/" + "//b" gives "a//b" before
                        // conversion.
                        newPath = newPath + path2.substring(1);
                    }
                    else //only path1 has a separator - just add path2
                    {
                        newPath = newPath + path2;
                    }
                }
                else  //path1 does not have a separator
                {
                    if(path2HasSep)  //path2 has one so just apped it
                    {
                        newPath = newPath + path2;
                    }   
                    else //Neither path1 or path2 have a separator - add one
                    {
                        newPath = newPath + System.getProperty("file.separator") + path2;

                    }
                }
            }



        }

        // Separators are converted once, after all segments are joined.
        return convertToPlatformPath(newPath);
    }

    /**
     * Converts the separators of a path to the platform separator,
     * e.g. on windows file/School/staff/Iframes/a.jpg  -> file\School\staff\Iframes\a.jpg
     * @param path the path to convert
     * @return the path with platform separators, or null if path is null
     */
    public static String convertToPlatformPath(String path)
    {
        if(path == null)
        {
            return null;
        }

        String fileSep = System.getProperty("file.separator");
        String newPath = StringUtil.replace(path, "\\", fileSep);
        // "//" is replaced before "/", so a double slash becomes one separator rather than two.
        newPath = StringUtil.replace(newPath, "//", fileSep);
        newPath = StringUtil.replace(newPath, "/", fileSep);
        return newPath;
    }




    /**
     * Gets the <code>File</code> from the specified <code>URL</code>.
     *
     * @param url The <code>URL</code>.
     * @return The <code>File</code> from the specified <code>URL</code>.
     */
    public static File getFile(URL url)
    {
        // Only URLs whose text starts with "file:/", in any letter case, are accepted.
        if(!isFile(url))
        {
            throw new IllegalArgumentException("URL is not a file :" + url);
        }

        String file = url.getPath();
        file.replace('/', File.separatorChar);
        return new File(file);
    }

    /**
     * Is the <code>URL</code> a file reference.
     *
     * @param url The <code>URL</code> to check.
     * @return <code>true</code> if the <code>URL</code> is a file reference, <code>false</code> otherwise.
     */
    public static boolean isFile(URL url)
    {
        String file = url.toString();
        // The check is case-insensitive, so "FILE:/x" also counts as a file.
        return (file.toLowerCase().startsWith("file:/"));
    }

    /**
     * Are the contents of the two files the same?
     *
     * @param originalFile original file name, with path
     * @param newFile      new file name, with path
     * @return <code>true</code> if the contents of two files are the same, <code>false</code> otherwise.
     * @throws java.io.IOException an error occured
     */
    public static boolean contentsMatch(File originalFile, File newFile)
            throws IOException
    {
        // The files are compared one block of kBufferSize bytes at a time.
        FileInputStream file1 = new FileInputStream(originalFile);
        FileInputStream file2 = new FileInputStream(newFile);

        byte[] buffer1 = new byte[kBufferSize];
        byte[] buffer2 = new byte[kBufferSize];

        int bytesRead1 = file1.read(buffer1, 0, kBufferSize);
        int bytesRead2 = file2.read(buffer2, 0, kBufferSize);

        while(bytesRead1 != -1)
        {
            // Different byte counts for the same block are taken as different files.
            if(bytesRead1 != bytesRead2)
            {
                //files are different sizes
                file1.close();
                file2.close();
                return false;
            }
            else
            {
                boolean match = FileUtil.buffersMatch(buffer1, buffer2, bytesRead1);
                if(!match)
                {
                    file1.close();
                    file2.close();
                    return match;
                }
                else
                {
                    //reads are the same so far, go to next block
                    bytesRead1 = file1.read(buffer1, 0, kBufferSize);
                    bytesRead2 = file2.read(buffer2, 0, kBufferSize);
                }
            }
        }

        file1.close();
        file2.close();
        //the second file must end as well
        return bytesRead2 == -1;
    }

    /**
     * Do the two buffers match?  Returns <code>true</code> if the contents of the two
     * buffers are the same for up to <code>size</code> bytes.
     *
     * @param b1 the first buffer
     * @param b2 the second buffer
     * @param size the size of the buffer to compare
     * @return <code>true</code> if the buffers contents match for <code>size</code> bytes,
     *   <code>false</code> otherwise.
     */
    private static boolean buffersMatch(byte[] b1, byte[] b2, int size)
    {

        // Only the first size bytes are compared. Leftover bytes from earlier reads are ignored.
        for(int i = 0; i < size; i++)
        {
            if(b1[i] != b2[i])
            {
                return false;
            }
        }

        return true;

    }

    public static void createParentDirs(String fullPath)
    {
        createParentDirs(new File(fullPath));
    }
    public static void createParentDirs(File f)
    {
        // A bare file name has no parent, so nothing is created. The result of mkdirs is not
        // checked.
        File parent = f.getParentFile();
        if(parent != null)
        {
            parent.mkdirs();
        }
    }

    public static void deleteDirectory(File dir, boolean force) throws IOException
    {
        // A null or non-directory argument is rejected before anything is deleted.
        if(dir == null || !dir.isDirectory())
        {
            throw new IllegalArgumentException(dir + " not a directory");
        }
        // Without force, File.delete only removes an empty directory and returns false for a
        // non-empty one. That result is ignored.
        if(!force)
        {
            dir.delete();
            return;
        }
        File[] files = dir.listFiles();
        int size = files.length;
        for(int i = 0; i < size; i++)
        {
            // Depth first: contents are removed before the directory that holds them.
            if(files[i].isDirectory())
            {
                deleteDirectory(files[i],true);
            }
            else
            {
                files[i].delete();
            }
        }
        dir.delete();
    }
}
