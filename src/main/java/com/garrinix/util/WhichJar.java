package com.garrinix.util;

import java.net.URL;

/**
 * Answers the question <em>Which Jar did that class come from</em>.
 *
 * <P>It has a mode in which it is useful in a method, and another mode in which it is useful in a
 * command line invocation.
 */
public class WhichJar {

    /**
     * Looks up `className' on the classpath and returns the URL of the classpath component
     * (the `.jar' file or the directory) it was loaded from, or `null' if it is not found.
     *
     * @param className literally, a dotted name, like `com.garrinix.util.WhichJar'
     * @param loader optional alternative classloader to use
     * @return the URL of the containing classpath component, or `null' if it is not found
     */
    public static final java.net.URL getClassPathComponentURL(String className, ClassLoader loader)
    {
        // Only a null name is rejected; any other unknown name just yields null.
        if (className == null)
        {
            throw new IllegalArgumentException("className == null");
        }

        URL         resource = null;

        // First, convert the `compiled.class.name.Foo' java class name into a
        // classpath relative name, to wit: `compiled/class/name/Foo'
        //
        className = className.replace('.', '/');

        // Now force the name to end with `name.class'
        //
        if (loader == null)
        {
            // With no loader, the system class loader is used, which may not see classes from
            // other loaders.
            resource = ClassLoader.getSystemResource(className + ".class");
        }
        else
        {
            resource = loader.getResource(className + ".class");
        }

        // If the resource was not found (`getResource' returns `null'), just
        // return `null', since there is actually no good way to cope with this
        // here.
        //
        if (resource == null)
        {
            return null;
        }

        // Extract the URL as a String and massage it, assuming in advance that
        // it is of a precise format.  This assumption is acknowledged, but not handled.
        //
        String resourceURLString = resource.toString();
        if (resourceURLString == null)
        {
            return null;
        }
        // The original URL string will look like this:
        //
        // jar:file:/opt/app/WEB-INF/lib/javax.servlet-2.2.jar!/com/garrinix/util/WhichJar.class
        //
        // We are trying to get to this:
        //
        // file:/opt/app/WEB-INF/lib/javax.servlet-2.2.jar
        //
        String componentURLString = resourceURLString.substring(0, ( resourceURLString.lastIndexOf(className + ".class") - 1) );
        // For "jar:file:/x/a.jar!/com/garrinix/util/WhichJar.class", cutting before the '/' that
        // precedes the class path leaves "jar:file:/x/a.jar!", and this step reduces it to
        // "file:/x/a.jar". For a directory entry, "file:/x/classes/com/..." becomes
        // "file:/x/classes" unchanged.
        if (componentURLString.startsWith("jar:"))
        {
            componentURLString = componentURLString.substring("jar:".length(), componentURLString.length()-1);
        }
        try
        {
            // A string that does not parse as a URL becomes an Error rather than a null result.
            return new URL(componentURLString);
        }
        catch(Exception anything)
        {
            throw new Error("This should never happen! (" + anything.toString() + ")");
        }
    }

    /**
     * Prints the classpath component of the class named by the first argument.
     */
    public static void main(String[] args) {

        try
        {
            // A missing argument raises an exception that is caught and printed.
            System.out.println(getClassPathComponentURL(args[0], null));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
