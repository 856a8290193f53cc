/*
 * Runs an external command through Runtime.exec and returns everything it printed as one string,
 * standard output first and then standard error. An optional INRuntimeCommandEvent receives each
 * line as it is read, and verbose mode also echoes lines to INConsole. On an I/O, interrupt or
 * execution error, the error is logged and the text collected so far is returned.
 */
package com.calratro.core.runtime;

import com.calratro.util.INConsole;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INRuntimeCommand
{
    private Runtime runtime = null;
    private INRuntimeCommandEvent evt = null;

    public INRuntimeCommand(INRuntimeCommandEvent event)
    {
        this.runtime = Runtime.getRuntime();
        this.evt = event;
    }

    public String executeCommand(String cmd)
    {
        // Non-verbose by default.
        return executeCommand(cmd, false );
    }

    public String executeCommand(String cmd, boolean verbose)
    {
        String rest = "";
        try
        {
            // The single-string form of exec splits the command on whitespace, so a quoted
            // argument containing spaces is not kept as one argument.
            Process pr = runtime.exec(cmd);
            // the error stream is read while the output is, so that a command filling it does not wait for ever
            FutureTask<byte[]> errors = new FutureTask<>(pr.getErrorStream()::readAllBytes);
            new Thread(errors).start();
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    pr.getInputStream()));
            String line = "";
            while ((line = buf.readLine()) != null)
            {
                if( evt != null )
                {
                    evt.onLineRead(line);
                }
                // Each line is preceded by a newline: output lines "a" and "b" give "\na\nb", and
                // a command that prints nothing gives "".
                rest = rest.concat("\n" + line);
                if( verbose )
                {
                    INConsole.println(line);
                }
            }
            BufferedReader buf2 = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(errors.get())));
            String line2 = "";
            while ((line2 = buf2.readLine()) != null)
            {
                if( evt != null )
                {
                    evt.onErrorLineRead(line2);
                }
                rest = rest.concat("\n" + line2);
                if( verbose )
                {
                    INConsole.println(line2);
                }
            }
            // Waits for the process to exit; its exit code is not used.
            pr.waitFor();
            buf.close();
        }
        catch (IOException | InterruptedException | ExecutionException ex)
        {
            Logger.getLogger(INRuntimeCommand.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }
}
