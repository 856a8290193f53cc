package com.calratro.net.multicast;

import java.net.InetAddress;

/**
 * usare questa classe assieme a INMulticastReceiver
 *
 * ----Esempio----
 *
 * INMulticastReceiver multicastReceiverSync = new
 * INMulticastReceiver(receiver,9999,"SyncNetWork",0); multicastReceiverSync.start();
 * <br> public INMulticastReceiveEvent receiver = new INMulticastReceiveEvent()
 * { <br> @Override <br> public void onMessageReceive(INMulticastMessage mess, InetAddress addressOfTheSender)
 * { <br> INConsole.println("Data is-->"+ mess.getDataMessage()); <br> } <br> };
 * <br> altra strada è <br> INMulticastReceiver multicastReceiverSync = new
 * INMulticastReceiver(new INMulticastReceiveEvent(){@Override public void
 * onMessageReceive(INMulticastMessage mess ,InetAddress addressOfTheSender)
 * {INConsole.println("Data is-->"+ mess.getDataMessage());}},9999,"SyncNetWork",0);
 * multicastReceiverSync.start();
 */
public abstract class INMulticastReceiveEvent {
    
   /**
    * Runs on the receiver thread for each message whose signature matches, ignoring case.
    * addressOfTheSender is the datagram's source. An exception thrown here is logged and receiving
    * continues.
    */
   public abstract void onMessageReceive(INMulticastMessage mess , InetAddress addressOfTheSender);
}
