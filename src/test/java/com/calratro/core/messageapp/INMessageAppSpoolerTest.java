/*
 * Hands two messages to the shared spooler in INBridge. The first throws from SendMessageApp and
 * the second counts down a latch. The test passes only if the second is sent within 10 seconds,
 * and sending happens off the test thread, hence the latch rather than a direct check.
 */
package com.calratro.core.messageapp;

import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.gui.action.event.INActionOperationType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class INMessageAppSpoolerTest {

    @Test
    public void anAppMessageIsSent() throws Exception {
        CountDownLatch sent = new CountDownLatch(1);
        // one that fails before it does not stop it
        INBridge.controllerMessageAppSpooler.sentMessage(new INMessageApp("refresh", "1", INActionOperationType.EXECUTE_COMMAND, "app", "class", "_refresh", "", null) {
            @Override
            public void SendMessageApp() {
                throw new IllegalStateException("not sent");
            }
        });
        INBridge.controllerMessageAppSpooler.sentMessage(new INMessageApp("refresh", "1", INActionOperationType.EXECUTE_COMMAND, "app", "class", "_refresh", "", null) {
            @Override
            public void SendMessageApp() {
                sent.countDown();
            }
        });
        assertTrue(sent.await(10, TimeUnit.SECONDS));
    }
}
