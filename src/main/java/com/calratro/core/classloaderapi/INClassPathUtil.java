package com.calratro.core.classloaderapi;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Puts a jar on the system class path (the application class loader's
 * appendToClassPathForInstrumentation; the JVM needs
 * --add-opens java.base/jdk.internal.loader=ALL-UNNAMED).
 */
public class INClassPathUtil {

    public static void addFile(File file) throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            Method method = loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
            method.setAccessible(true);
            method.invoke(loader, file.getCanonicalPath());
        } catch (ReflectiveOperationException | RuntimeException ex) {
            throw new IOException("Could not add " + file + " to the system class path", ex);
        }
    }
}
