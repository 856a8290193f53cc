/*
 * Runs tasks through the session task container in INBridge and through a separate
 * INWebTaskContainer. A finished task must keep its status, progress, message and response, and
 * stay findable by its ID. A task past its time-out must be interrupted and later removed. The
 * helpers build task bodies that sleep, then report and end, or record interrupted as an error
 * when the sleep is cut short.
 */
package com.calratro.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calratro.TestDB;
import com.calratro.bridge.INBridge;
import com.calratro.bridge.webtask.INWEB_TASK_STATUS;
import com.calratro.bridge.webtask.INWebTask;
import com.calratro.bridge.webtask.INWebTaskContainer;
import com.calratro.bridge.webtask.INWebTaskInterface;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session tasks (INBridge.containerINWebTask) and their other form, INWebTaskContainer
 */
public class INTaskTest {

    @BeforeClass
    public static void log() throws Exception {
        // Opens and closes one TestDB connection before any test runs; the tests themselves use no
        // connection.
        TestDB.connect().close();
    }

    /**
     * maxSeconds is the time-out reported to the container and sleep the delay before the task
     * reports. A sleep far past the time-out makes the body catch the interrupt instead.
     */
    static INTaskInterface task(int maxSeconds, long sleep) {
        return new INTaskInterface() {
            @Override
            public void Run(INTask task) {
                try {
                    Thread.sleep(sleep);
                    task.setCurrentMessage("half");
                    // Progress is read back as a percentage of the two values: this 3 of 2 gives
                    // 100 rather than 150, and the web task's 1 of 2 gives 50.
                    task.setProgressValue(3, 2);
                    task.setTaskResposnse("done");
                    task.setCurrentStatus(INTASK_STATUS.TASK_END);
                } catch (InterruptedException ex) {
                    task.addErrorMessagge("interrupted");
                }
            }

            @Override
            public int getMaxTimeToRunInSecond() {
                return maxSeconds;
            }
        };
    }

    static INWebTaskInterface webTask(int maxSeconds, long sleep) {
        return new INWebTaskInterface() {
            @Override
            public void Run(INWebTask task) {
                try {
                    Thread.sleep(sleep);
                    task.setProgressValue(1, 2);
                    task.setCurrentStatus(INWEB_TASK_STATUS.TASK_END);
                } catch (InterruptedException ex) {
                    task.addErrorMessagge("interrupted");
                }
            }

            @Override
            public int getMaxTimeToRunInSecond() {
                return maxSeconds;
            }
        };
    }

    @Test
    public void taskRunsToItsEnd() throws Exception {
        INTask task = INBridge.containerINWebTask.getNewTask("session-1", task(10, 0), "counting");
        task.start();
        // A task that ended within its time-out must still be in the container after waitForEnd
        // returns.
        INTaskUtil.getNewInstance().waitForEnd(task);
        assertSame(task, INBridge.containerINWebTask.getTaskFromID(task.getTaskID()));
        // All four values are joined into one string, so a single assertion shows every mismatch
        // at once.
        assertEquals(INTASK_STATUS.TASK_END + " 100 half done", task.getCurrentStatus() + " " + task.getProgressValue() + " " + task.getCurrentMessage() + " " + task.getTaskResposnse());

        INWebTaskContainer container = new INWebTaskContainer();
        INWebTask webTask = container.getNewTask("session-1", webTask(10, 0));
        webTask.start();
        // INWebTask is waited on with Thread.join, capped at 5 seconds.
        webTask.join(5000);
        assertSame(webTask, container.getTaskFromID(webTask.getTaskID()));
        assertEquals(INWEB_TASK_STATUS.TASK_END + " 50", webTask.getCurrentStatus() + " " + webTask.getProgressValue());
    }

    @Test
    public void taskPastItsTimeOutInterruptedAndDropped() throws Exception {
        // A 1-second time-out against a 60-second sleep.
        INTask task = INBridge.containerINWebTask.getNewTask("session-1", task(1, 60000), "sleeping");
        INWebTaskContainer container = new INWebTaskContainer();
        INWebTask webTask = container.getNewTask("session-1", webTask(1, 60000));
        task.start();
        webTask.start();
        // 1.5 seconds puts both tasks past their 1-second time-out.
        Thread.sleep(1500);
        // a look into the containers interrupts the tasks past their time-out, the next drops them once ended
        INBridge.containerINWebTask.getTaskFromID("none");
        container.getTaskFromID("none");
        task.join(5000);
        webTask.join(5000);
        INBridge.containerINWebTask.getTaskFromID("none");
        container.getTaskFromID("none");
        assertNull(INBridge.containerINWebTask.getTaskFromID(task.getTaskID()));
        assertNull(container.getTaskFromID(webTask.getTaskID()));
        // Each error message is stored with a leading newline, so the two tasks' texts joined give
        // newline, interrupted, newline, interrupted.
        assertEquals("\ninterrupted\ninterrupted", task.getCurrentErrorMessage() + webTask.getCurrentErrorMessage());
    }
}
