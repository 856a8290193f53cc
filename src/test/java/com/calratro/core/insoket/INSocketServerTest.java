/*
 * Runs an INSocketServer on a free loopback port and drives it with INSocketClient instances. The
 * tests cover the handshake, a password mismatch, commands in both directions, closing from either
 * side and connecting with nothing listening. For every new socket thread, the server event
 * installs a handler that stores each client command as that thread's last data and queues it in
 * calls. Client events are queued in clientEvents as strings prefixed OK:, ERROR: or FREE:, so
 * each test can wait on them with a timeout. Every test gets its own server from startServer, and
 * stopServer closes it.
 */
package com.calratro.core.insoket;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.core.insoket.client.INSocketClient;
import com.calratro.core.insoket.client.INSocketClientEvent;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A server whose event stores the client's calls, and clients that answer "pong" to a server call, on loopback
 */
public class INSocketServerTest {

    /**
     * Blocking queues let the test thread wait, through poll with a timeout, for events raised on
     * socket threads.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> clientEvents = new LinkedBlockingQueue<>();
    private INSocketServer server;
    private int port;

    /**
     * Port 0 lets the system pick an unused port, which is then released. It is reused for the
     * server or, in commandWithoutServerIsLogged, left with nothing listening.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    @Before
    public void startServer() throws Exception {
        port = freePort();
        // Clients must set this same password; with another one, commands are refused as
        // wrongPasswordGetsConnectionError shows.
        server = new INSocketServer(port, null, "secret", false);
        server.addInSocketServerEvent(new INSocketServerEvent() {
            @Override
            public void onSocketInit(INSocketThread socketT) {
                socketT.setServerEvent(new INSocketThreadEvent() {
                    @Override
                    public INSoketStatus onClientCall(String command, INSocketThread t) {
                        t.setLastRecivedData(command);
                        calls.add(command);
                        return INSoketStatus.COMMAND_OK;
                    }

                    @Override
                    public void onSocketFree(Socket soket, String command, INSocketThread t) {
                    }
                });
            }
        });
        server.start();
        // The pause gives the server thread time to open its socket before the first client
        // connects.
        Thread.sleep(300);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Builds and starts a client that answers every server command with the first 11 characters of
     * the message followed by pong. In encryptedExchange the reply is then found under the code
     * CODE000001 sent with ping, so that prefix must carry the code.
     */
    private INSocketClient client(String password, String id, int toPort) {
        INSocketClient c = new INSocketClient(new INSocketClientEvent() {
            @Override
            public INSoketStatus onServerCall(String message, INSocketClient socket) {
                socket.executeCommand(message.substring(0, 11) + "pong");
                return INSoketStatus.COMMAND_OK;
            }

            @Override
            public void onServerConnectionSuccess(String identifier) {
                clientEvents.add("OK:" + identifier);
            }

            @Override
            public void onServerConnectionError(String error) {
                clientEvents.add("ERROR:" + error);
            }

            @Override
            public void onSocketFree(Socket socket, String message) {
                clientEvents.add("FREE:" + message);
            }
        }, "127.0.0.1", toPort, id);
        c.setPassword(password);
        c.start();
        return c;
    }

    /**
     * Polls up to 100 times at 50 ms each, about 5 seconds, for the server thread registered under
     * the client's id. It returns null if none ever appears.
     */
    private INSocketThread thread(String id) throws InterruptedException {
        for (int i = 0; i < 100 && server.findInSoketFromRemoteID(id) == null; i++) {
            Thread.sleep(50);
        }
        return server.findInSoketFromRemoteID(id);
    }

    @Test
    public void encryptedExchange() throws Exception {
        INSocketClient c = client("secret", "client-1", port);
        INSocketThread t = thread("client-1");
        // The first client event must be a success that carries the server thread's socket name as
        // its identifier.
        assertEquals("OK:" + t.getSocketName(), clientEvents.poll(5, SECONDS));
        c.executeCommand("hello");
        assertEquals("hello", calls.poll(5, SECONDS));
        // Sends ping tagged with a request code, then blocks until the reply for that code arrives
        // or 5000 ms pass. The reply is then read back by the same code.
        t.executeCommand("ping", 5000, "CODE000001");
        t.waitRemoteResponse(5000, "CODE000001");
        assertEquals("pong", t.getLastData("CODE000001"));
    }

    @Test
    public void wrongPasswordGetsConnectionError() throws Exception {
        INSocketClient c = client("other", "client-2", port);
        // The connection itself succeeds with a wrong password. The refusal only shows on the
        // first command, which must never reach the server's handler.
        assertTrue(clientEvents.poll(5, SECONDS).startsWith("OK:"));
        c.executeCommand("hello");
        assertEquals("ERROR:" + INSoketStatus.COMMAND_ERROR_UNAUTORIZZED, clientEvents.poll(5, SECONDS));
        assertTrue(calls.isEmpty());
        // its identifier, sent without the key, names no thread
        assertNull(server.findInSoketFromRemoteID("client-2"));
    }

    @Test
    public void closeEndsTheThread() throws Exception {
        INSocketClient c = client("secret", "client-3", port);
        INSocketThread t = thread("client-3");
        // CLOSE must end the server thread and leave it not open; join waits up to 5 seconds for
        // that.
        c.executeCommand("CLOSE");
        t.join(5000);
        assertFalse(t.isAlive());
        assertFalse(t.isOpen());
    }

    @Test
    public void closeWhileReadingEndsTheConnection() throws Exception {
        INSocketClient c = client("secret", "client-5", port);
        INSocketThread t = thread("client-5");
        // Closing the client while the server thread is waiting for input must also end that
        // thread.
        c.close();
        t.join(5000);
        assertFalse(t.isAlive());
    }

    @Test
    public void socketFreeOfAThreadInOldMode() throws Exception {
        INSocketClient c = client("secret", "client-6", port);
        INSocketThread t = thread("client-6");
        assertTrue(clientEvents.poll(5, SECONDS).startsWith("OK:"));
        // Pronto is sent and taken from calls first, so the thread has handled a client command
        // before the server side sends SOCKET_FREE:1. The client must report that message
        // unchanged through onSocketFree.
        c.executeCommand("Pronto");
        calls.poll(5, SECONDS);
        t.executeCommand("SOCKET_FREE:1");
        assertEquals("FREE:SOCKET_FREE:1", clientEvents.poll(5, SECONDS));
    }

    @Test
    public void commandWithoutServerIsLogged() throws Exception {
        // Nothing listens on this port, so the client reports CONNECTION_ERROR. The command sent
        // afterwards has nothing to reach, and the test only requires that it returns without
        // throwing.
        INSocketClient c = client("secret", "client-4", freePort());
        assertEquals("ERROR:" + INSoketStatus.CONNECTION_ERROR, clientEvents.poll(5, SECONDS));
        c.executeCommand("hello");
    }
}
