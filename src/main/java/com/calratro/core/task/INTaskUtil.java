/*
 * Helper that blocks the caller until an INTask finishes or a time limit passes.
 */
package com.calratro.core.task;

import java.util.logging.Level;
import java.util.logging.Logger;

public class INTaskUtil 
{
    

    
    // waits at most 10 seconds for the task to reach TASK_END
    public void waitForEnd(INTask task)
    {
        long end_time = System.currentTimeMillis() + 10000;
        // Polls every 200 ms. A task in TASK_ERROR never matches, so it holds the caller for the
        // full 10 seconds, and an interrupt is logged while the wait goes on.
        while (System.currentTimeMillis() < end_time && task.getCurrentStatus()!= INTASK_STATUS.TASK_END)
        {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    Logger.getLogger(INTaskUtil.class.getName()).log(Level.SEVERE, null, ex);
                }            
        }
    }
    
    public static INTaskUtil getNewInstance()
    {
        return new INTaskUtil();
    }
            
    
    
}
