/*
 * Callbacks for INRuntimeCommand: one per standard-output line, one per error line.
 */
package com.calratro.core.runtime;

public abstract class INRuntimeCommandEvent
{
   public abstract void onLineRead(String line);
   public abstract void onErrorLineRead(String line);
}
