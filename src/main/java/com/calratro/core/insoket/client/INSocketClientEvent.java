/*
 * Callbacks that INSocketClient's reader thread calls for connection success, errors, socket-free
 * notices and every other decrypted server message.
 */
package com.calratro.core.insoket.client;

import com.calratro.core.insoket.INSoketStatus;

import java.net.Socket;

public abstract class INSocketClientEvent {

    public abstract INSoketStatus onServerCall(String message, INSocketClient socket);

    public abstract void onServerConnectionSuccess(String identifier);

    public abstract void onServerConnectionError(String error);

    public abstract void onSocketFree(Socket socket, String message);
}
