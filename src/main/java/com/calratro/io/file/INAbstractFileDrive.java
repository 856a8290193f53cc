/*
 * Abstract contract for a file source that offers read and write streams and reports whether it is
 * a directory.
 */
package com.calratro.io.file;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class INAbstractFileDrive {

    abstract public InputStream getInputStream();

    abstract public OutputStream getOutputStream();

    abstract public boolean isDirectory();
}
