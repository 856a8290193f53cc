/*
 * Checks that a multicast message reaches a receiver only when it carries the receiver's
 * signature, and that the receiver stops on interrupt; it also checks address discovery and a
 * plain HTTP GET against the test server.
 */
package com.calratro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calratro.CalratroHttpHandler;
import com.calratro.TestServer;
import com.calratro.net.multicast.INMulticastMessage;
import com.calratro.net.multicast.INMulticastPublicher;
import com.calratro.net.multicast.INMulticastReceiveEvent;
import com.calratro.net.multicast.INMulticastReceiver;
import com.calratro.net.util.INHTTP_STD_Client;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NetTest {

    @Test
    public void multicastMessageReachesTheReceiver() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and the socket is closed at once so the
        // receiver can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        // The receiver is given the port and the signature "NetTest", and each accepted message's
        // data goes into the queue.
        INMulticastReceiver receiver = new INMulticastReceiver(new INMulticastReceiveEvent() {
            @Override
            public void onMessageReceive(INMulticastMessage mess, InetAddress addressOfTheSender) {
                received.add(mess.getDataMessage());
            }
        }, port, "NetTest", 0);
        receiver.start();
        // Gives the receiver thread time to start listening, so the datagrams sent next are not
        // lost.
        Thread.sleep(500);
        // longer than the 256 bytes the receiver read before
        String data = "x".repeat(1000);
        new INMulticastPublicher(port, "other-signature").multicast("not for this receiver");
        new INMulticastPublicher(port, "NetTest").multicast(data);
        // Waits up to 5 seconds for the message; the empty queue afterwards shows the message with
        // the other signature was dropped.
        assertEquals(data, received.poll(5, TimeUnit.SECONDS));
        assertTrue(received.isEmpty());
        // stopped while it waits for a datagram
        receiver.interrupt();
        // The join is bounded, so if the interrupt left the thread running, the test fails on
        // isAlive instead of hanging.
        receiver.join(5000);
        assertFalse(receiver.isAlive());
    }

    @Test
    public void addressDiscoveryAndPlainGet() throws Exception {
        assertEquals("127.0.0.1", new INAddressDiscovery().getIpFromSubnet("127.0.0.0", "255.0.0.0"));
        System.setProperty("my_ip_addr", "10.1.2.3");
        // getIp prefers the my_ip_addr environment variable when it is set and otherwise uses the
        // system property set just above.
        assertEquals(System.getenv("my_ip_addr") != null ? System.getenv("my_ip_addr") : "10.1.2.3", new INAddressDiscovery().getIp());
        TestServer.start();
        // The plain client takes the path, host and port as "ip:port", and 5; an unknown session
        // answers SESSION_NOT_FOUND here too.
        assertEquals(CalratroHttpHandler.SESSION_NOT_FOUND,
                INHTTP_STD_Client.sendHTTPCommand("/update_session?inceptiumid=super::user=admin::session=none", "127.0.0.1:" + TestServer.port, 5));
    }
}
