/*
 * Work run by an INTask, with its time limit in seconds.
 */
package com.calratro.core.task;

public interface INTaskInterface 
{
      public void Run(INTask task);
      public int getMaxTimeToRunInSecond();
}
