/*
 * Callbacks an INSocketThread makes for each decrypted client message: one for SOCKET_FREE
 * messages and one for all other commands.
 */
package com.calratro.core.insoket;

import java.net.Socket;

public abstract class INSocketThreadEvent {

    public abstract INSoketStatus onClientCall(String command, INSocketThread socketT);
    public abstract void onSocketFree(Socket soket, String command, INSocketThread socketT);
}
