/*
 * Works out a server ID when the object is built. It takes the name of the first network interface
 * that is not loopback and has a hardware address, and passes that name to
 * cpUniqueSystemKey.Generate. The ID is the key that call returns. A failure in either step is
 * logged, not thrown.
 */
package com.calratro.bridge;

import com.calratro.core.security.crypto.cpUniqueSystemKey;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INWebInfoServer {
    /**
     * Stays empty if key generation throws, so getServerID can return "". If no interface
     * qualifies, Generate gets an empty name.
     */
    private String serverID = "";

    public INWebInfoServer() {
        // the first network card with a hardware address gives the MAC part of the key
        String lan = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isLoopback() && ni.getHardwareAddress() != null) {
                    lan = ni.getName();
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(INWebInfoServer.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            cpUniqueSystemKey key = new cpUniqueSystemKey();
            key.Generate(lan);
            serverID = key.getUniqueSystemKey();
        } catch (Exception ex) {
            Logger.getLogger(INWebInfoServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getServerID() {
        return serverID;
    }
}
