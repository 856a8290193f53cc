package com.calratro.net.multicast;

import com.calratro.util.INConsole;
import com.calratro.util.INJSonUtility;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INMulticastReceiver extends Thread {

	protected MulticastSocket socket = null;
	/**
	 * 65535 bytes covers the largest UDP datagram. The buffer is reused for every packet, and the
	 * callback receives the parsed message, not these bytes.
	 */
	protected byte[] buf = new byte[65535];
	protected INMulticastReceiveEvent event;
	protected int port = 0;
	AtomicBoolean exit = new AtomicBoolean(false);
	private String signature;
	/**
	 * Zero means no timeout; starttime is set at construction, not when the thread starts.
	 */
	long timeoutinsecond = 0;
	long starttime = 0;

	public INMulticastReceiver(INMulticastReceiveEvent event, int port, String signature, int timeoutinsecond) {

		this.event = event;
		this.port = port;
		this.signature = signature;
		// timeout given in seconds, stored in milliseconds
		this.timeoutinsecond = timeoutinsecond * 1000;

		this.starttime = System.currentTimeMillis();
	}

	/**
	 * Reports elapsed time as a percentage of the timeout and stops the receiver once the timeout
	 * is passed. Example: a 10 s timeout with 2500 ms elapsed gives 25.
	 */
	public int getProgressTimeInPercet() {

		if (timeoutinsecond > 0) {

			try {

				long timespent = System.currentTimeMillis() - starttime;
				if (timespent > timeoutinsecond) {
					interrupt();
					return 100;

				} else {
					return (int) ((timespent * 100) / timeoutinsecond);

				}

			} catch (Exception e) {

				return 0;
			}

		} else {
			return 0;
		}

	}

	@Override
	public void run() {

		try {
			System.setProperty("java.net.preferIPv4Stack", "true");
			socket = new MulticastSocket(port);
			InetAddress group = InetAddress.getByName("230.0.0.0");
			socket.joinGroup(group);
			INConsole.println("com.calratro.net.multicast.INMulticastReceiver.run() -> Open");

			while (!exit.get()) {
				// A new packet for each receive keeps its length at the full buffer size; a reused
				// packet would keep the previous datagram's shorter length.
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				String received = new String(packet.getData(), 0, packet.getLength());

				// Per-message handling, so malformed JSON or an exception thrown by the callback
				// is logged and the loop keeps listening.
				try {

					INMulticastMessage mess = new INMulticastMessage(null);

					INJSonUtility.getNewInstance().setObjectFromJsonString(mess, INMulticastMessage.class, received);
					

					
					if (mess.getSignature().equalsIgnoreCase(signature)) {

						if (event != null) {
							event.onMessageReceive(mess, packet.getAddress());
						}

					}
					
				} catch (Exception e) {
					Logger.getLogger(INMulticastReceiver.class.getName()).log(Level.SEVERE, null, e);

				}

			}
			socket.leaveGroup(group);
			socket.close();
			INConsole.println("com.calratro.net.multicast.INMulticastReceiver.run() -> Close");
		} catch (IOException ex) {
			if (!exit.get()) // not the socket that interrupt() closed
				Logger.getLogger(INMulticastReceiver.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (socket != null)
				socket.close();
		}

	}

	@Override
	public void interrupt() {
		super.interrupt();
		// The flag is set before the socket closes, so the IOException that the close raises in
		// run sees exit true and is not logged.
		exit.set(true);
		// a blocked receive ends only when its socket is closed
		if (socket != null)
			socket.close();
	}

}
