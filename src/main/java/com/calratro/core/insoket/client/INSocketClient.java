/*
 * A background thread that keeps one TCP connection to a server and turns each incoming text
 * message into a callback on an INSocketClientEvent. start() launches run(), which connects and
 * sends a SET_IDENTIFIER handshake, then loops: it reads one message and dispatches it. start()
 * blocks until the handshake has finished or failed, or until 10 s have passed. Other threads send
 * text through executeCommand or raw bytes through sentFile; these share a fair lock with the
 * dispatch step, so outgoing writes do not interleave. Before each read and write, socketControll
 * reopens a closed socket and repeats the handshake. When a password is set, message text travels
 * as hex-encoded AES ciphertext.
 */
package com.calratro.core.insoket.client;

import com.calratro.core.insoket.INSocketThread;
import com.calratro.core.insoket.INSocketUtility;
import com.calratro.core.insoket.INSoketStatus;
import com.calratro.core.insoket.command.INSocketCommand;
import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;
import com.calratro.util.INConsole;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.util.IOUtils;

public class INSocketClient extends Thread {

    private INSocketClientEvent sevent;
    private DataOutputStream dout = null;
    private DataInputStream din = null;
    private AesCrypto aes;
    /**
     * Only close() sets this. run() checks it between messages and uses it to tell a deliberate
     * shutdown from a lost connection.
     */
    private AtomicBoolean closeConnection = new AtomicBoolean(false);
    private int port = 3333;
    private String ipclient = "";
    private Socket currentSocket = null;
    /**
     * Only the dispatch step of run() holds this lock, not the blocking read, so commands can be
     * written while the reader waits. Because the lock is reentrant, a callback running under it
     * may call executeCommand on the same thread.
     */
    Lock semaphore = new ReentrantLock(true);
    private String yourIdentifier = "";
    /**
     * Cleared while onSocketFree runs, and set after any callback that ends a session, so
     * waitSocketFreeComplete can wait for it.
     */
    private AtomicBoolean socketFreeComplete = new AtomicBoolean(false);
    /**
     * Set after the identifier handshake, and again when run() ends. This releases start() and
     * waitSocketComplete.
     */
    private AtomicBoolean waitCompleteConnection = new AtomicBoolean(false);
    private INSocketUtility insoketUtility = new INSocketUtility();

    public INSocketClient(INSocketClientEvent event, String ipclient, int port, String yourIdentifier) {
        this.sevent = event;
        this.ipclient = ipclient;
        this.port = port;
        this.yourIdentifier = yourIdentifier;
    }

    public INSocketClient(INSocketClientEvent event, String ipclient, int port) {
        this.sevent = event;
        this.ipclient = ipclient;
        this.port = port;
        this.yourIdentifier = "";
    }

    /**
     * Replaces the flag object itself, so a caller that passes its own AtomicBoolean sees every
     * later change run() makes to it.
     */
    public void setSocketFreeComplete(AtomicBoolean socketFreeComplete) {
        this.socketFreeComplete = socketFreeComplete;
    }

    public Socket getCurrentSocket() {
        return currentSocket;
    }

    /**
     * Call this before start() so the SET_IDENTIFIER handshake is encrypted too. After that, every
     * outgoing text goes out as hex ciphertext, and every incoming message other than the plain
     * status prefixes is decrypted.
     */
    public void setPassword(String password) {
        aes = new AesCrypto();
        aes.setKeyPassword(cpString.setAndChangeToBitString(password, 32));
    }

    public String getYourIdentifier() {
        return yourIdentifier;
    }

    public void executeCommand(INSocketCommand command) {

        semaphore.lock();

        try {
            // Reconnects first if needed. If run() has not yet opened a socket, the failure lands
            // in the generic handler and nothing is sent.
            socketControll();
            insoketUtility.writeINUTF((aes != null) ? aes.encryptToHexString(command.getINSocketResponseToSend()) : command.getINSocketResponseToSend(), dout);
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            semaphore.unlock();
        }

    }

    public void executeCommand(String command) {

        semaphore.lock();
        try {
            socketControll();
            insoketUtility.writeINUTF((aes != null) ? aes.encryptToHexString(command) : command, dout);
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            semaphore.unlock();
        }

    }

    /**
     * Returns once run() signals that the handshake finished or failed, or after 10 s. For
     * example, a refused connection ends run() early, and its last step sets the flag, so start()
     * does not wait out the timeout.
     */
    @Override
    public synchronized void start() {
        super.start();
        long timeout = 10 * 1000;

        long start = System.currentTimeMillis();

        // Busy-wait until the connection is marked complete or the timeout expires
        while (!waitCompleteConnection.get() && System.currentTimeMillis() <= start + timeout) {
        }
        INConsole.println("com.calratro.core.insoket.client.INSocketClient.start() - started - in " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Pauses 500 ms, then sends the handshake. An interrupted pause is logged and the handshake
     * still goes out. yourIdentifier changes only if the write succeeds, but the completion flag
     * is set even when it fails.
     */
    private void Connect(String identifier) {

        try {

            sleep(500);

        } catch (InterruptedException ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (identifier == null) {
            identifier = "";
        }
        INConsole.println("com.calratro.core.insoket.client.INSocketClient.Connect() ID: " + identifier);

        try {
            
            insoketUtility.writeINUTF((aes != null) ? aes.encryptToHexString("SET_IDENTIFIER:" + identifier) : "SET_IDENTIFIER:" + identifier, dout);
            yourIdentifier = identifier;
            INConsole.println("com.calratro.core.insoket.client.INSocketClient.Connect() - Connection Completed");

        } catch (Exception ex) {

            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);

        }

        waitCompleteConnection.set(true);

    }

    /**
     * Requires currentSocket to be non-null. When the socket is closed or either direction is shut
     * down, this opens a new socket to the same address, swaps in fresh streams and repeats the
     * handshake with the stored identifier. If the new connection fails, the error is logged and
     * the old streams stay in place.
     */
    private void socketControll() {
        if (currentSocket.isClosed() || currentSocket.isInputShutdown() || currentSocket.isOutputShutdown()) {
            try {

                this.currentSocket = new Socket(ipclient, port);

                this.din.close();
                this.dout.close();
                din = null;
                dout = null;

                din = new DataInputStream(currentSocket.getInputStream());
                dout = new DataOutputStream(currentSocket.getOutputStream());

                INConsole.println("com.calratro.core.insoket.client.INSocketClient.socketControll() - RECONNECT");

                Connect(yourIdentifier);

            } catch (IOException ex) {
                Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * The flag makes run() leave its loop and skip the error report for the exception raised by
     * the socket closed here.
     */
    public void close() {
        closeConnection.set(true);
        this.interrupt();
        try {
            // a blocked read ends only when its socket is closed
            if (currentSocket != null)
                currentSocket.close();
        } catch (IOException ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void run() {

        super.run();

        try {

            // Opens the first connection. socketControll only reconnects and relies on this socket
            // existing.
            currentSocket = new Socket(ipclient, port);
            din = new DataInputStream(currentSocket.getInputStream());
            dout = new DataOutputStream(currentSocket.getOutputStream());
            Connect(yourIdentifier);
            String message = "";

            // Each pass reads one message, then dispatches it under the lock according to its raw
            // prefix. For example, "CONNECTION_OK:abc" reaches onServerConnectionSuccess as "abc",
            // and the unauthorized status text goes to onServerConnectionError without decryption.
            while (closeConnection.get() != true) {

                socketControll();
                message = insoketUtility.readINUTF(din);
                INConsole.println(message);
                semaphore.lock();

                try {
                    if (sevent != null) {
                        if (message.startsWith("CONNECTION_OK")) {
                            sevent.onServerConnectionSuccess(message.split(":")[1]);
                        } else if (message.startsWith(INSoketStatus.COMMAND_ERROR_UNAUTORIZZED.toString())) {
                            sevent.onServerConnectionError(message);
                            socketFreeComplete.set(true);
                        } else {
                            // An empty decrypted message is reported as unauthorized. Any text
                            // containing SOCKET_FREE: goes to onSocketFree, and the free flag
                            // stays cleared until that callback returns.
                            String decriptedMessage = (aes != null) ? aes.decryptFromHexString(message) : message;
                            if (!decriptedMessage.isEmpty()) {
                                if (decriptedMessage.indexOf("SOCKET_FREE:") > -1) {
                                    socketFreeComplete.set(false);
                                    sevent.onSocketFree(currentSocket, decriptedMessage);
                                    socketFreeComplete.set(true);
                                } else {
                                    // The status that onServerCall returns is not used here.
                                    sevent.onServerCall(decriptedMessage, this);
                                }
                            } else {
                                sevent.onServerConnectionError(INSoketStatus.COMMAND_ERROR_UNAUTORIZZED.toString());
                                socketFreeComplete.set(true);
                            }
                        }
                    }
                } finally {
                    semaphore.unlock();
                }

            }

            dout.close();
            currentSocket.close();

        } catch (IOException ex) {
            if (!closeConnection.get()) {// not the socket that close() closed
                Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
                sevent.onServerConnectionError(INSoketStatus.CONNECTION_ERROR.toString());
            }
            // Waiters on the free flag are released whether the socket failed or was closed on
            // purpose.
            socketFreeComplete.set(true);
        } catch (Exception ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
            sevent.onServerConnectionError(INSoketStatus.CONNECTION_ERROR.toString());
            socketFreeComplete.set(true);
        }

        // Every exit path reaches this line, including a failure before the handshake, so start()
        // and waitSocketComplete stop waiting.
        waitCompleteConnection.set(true);
    }

    /**
     * Polls every 10 ms and returns when the flag is set or when more than maxWaitMilliseconds
     * have passed; for example, 500 gives about 500 ms at most. Interrupts are logged and polling
     * continues.
     */
    public void waitSocketFreeComplete(long maxWaitMilliseconds) {

        long start = System.currentTimeMillis();

        while (!socketFreeComplete.get() && System.currentTimeMillis() <= start + maxWaitMilliseconds) {
            try {
                sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Same polling as waitSocketFreeComplete, but on the handshake-complete flag.
     */
    public void waitSocketComplete(long maxWaitMilliseconds) {

        long start = System.currentTimeMillis();

        while (!waitCompleteConnection.get() && System.currentTimeMillis() <= start + maxWaitMilliseconds) {
            try {
                sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Reads the whole file into memory and writes its raw bytes, without the text framing or
     * encryption that commands use. Closing the wrapping stream closes the socket, so the next
     * read or command reconnects through socketControll.
     */
    public void sentFile(String filePath) {

        File bitFile = new File(filePath);

        semaphore.lock();// no command written in the middle of the file
        try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(currentSocket.getOutputStream()));) {

            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(bitFile));) {
                dos.write(IOUtils.toByteArray(bis));
            }

        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            semaphore.unlock();
        }

    }

    /**
     * Copies everything the socket delivers, until the peer ends the stream, into a file named
     * tempFile in the working directory, replacing any earlier one. Closing the stream also closes
     * the socket, and errors are only printed.
     */
    public void reciveFile() {
        try {
            File file = new File("tempFile");
            try (DataInputStream dis = new DataInputStream(new BufferedInputStream(currentSocket.getInputStream()))) {
                try (BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
                    fos.write(IOUtils.toByteArray(dis));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
