/*
 * Runs a background thread that, every five seconds, sends all queued INMessageApp objects by
 * calling SendMessageApp on each, then waits five more seconds after each one. AddINMessageApp and
 * the sender share the queue under one lock. The sender copies and clears the queue while holding
 * the lock and sends outside it, so adding a message never waits on a send. A failing message is
 * logged and the rest still go out.
 */
package com.calratro.core.messageapp;

import com.calratro.util.log.INFactoryLogController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ControllerINMessageApp extends Thread
{
    private List<INMessageApp> containerMessage = new ArrayList<INMessageApp>();
    /**
     * Fair lock: waiting threads get it in the order they arrived.
     */
    private final Lock semaforo = new ReentrantLock(true);

    @Override
    public void run() {
        super.run();
        // The loop has no exit, and an interrupt during the sleep is only logged.
        while (true)
        {
            sendMessage();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                Logger.getLogger(INFactoryLogController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void sendMessage()
    {
        // take a snapshot under the lock so new messages can be queued while sending
        List<INMessageApp> pending;
        semaforo.lock();
        try
        {
            pending = new ArrayList<INMessageApp>(containerMessage);
            // Copying and clearing happen in one locked block, so a message added meanwhile waits
            // for the next round and is not dropped.
            containerMessage.clear();
        }
        finally
        {
              semaforo.unlock();
        }
        for (INMessageApp iNMessageApp : pending)
        {
            try {
                iNMessageApp.SendMessageApp();
                Thread.sleep(5000);
            } catch (InterruptedException | RuntimeException ex) {
                Logger.getLogger(INFactoryLogController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void AddINMessageApp(INMessageApp message)
    {
        semaforo.lock();
        try
        {
            containerMessage.add(message);
        }
        finally
        {
            semaforo.unlock();
        }
    }
}
