package com.garrinix.util;

public class ClassUtil {
  /**
  * Loads a class using the current thread's class loader, thus we use this rather than Class.forName(nameOfClass)
  */
  public static Class loadClass(String className) throws ClassNotFoundException, LinkageError, ExceptionInInitializerError {
     // Passing true runs static initializers; a null context loader means the bootstrap loader.
     ClassLoader loader = Thread.currentThread().getContextClassLoader();
     return Class.forName(className, true, loader);
  }
}
