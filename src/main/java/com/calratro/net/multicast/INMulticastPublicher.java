package com.calratro.net.multicast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ----Esempio---- 
 * INMulticastPublicher multicastPublicherSync = new INMulticastPublicher(9999,"SyncNetWork");                      
 * multicastPublicherSync.multicast("data");
 */
public class INMulticastPublicher {

    private DatagramSocket socket;
    private InetAddress group;
    private byte[] buf;
    private List<InetAddress> listBroadcastAddress = null;
    private int port;
    private String[] ip_list_of_the_transmitter = null;
    private String signature;

    /**
     *
     * @param signature signature of the message, the receiver use this value
     */
    public INMulticastPublicher(int port,String signature) {
        this.port = port;
        this.signature = signature;
        listBroadcastAddress = new ArrayList<>();
        findInetAddress();
    }        

    /**
     * Builds the message from the current signature and address array, serializes it to JSON and
     * sends it in one datagram. Failures are logged, not thrown.
     */
    public void multicast(String multicastMessage) {
        try {
            INMulticastMessage mess = new INMulticastMessage(null);
            mess.setSignature(signature);
            mess.setDataMessage(multicastMessage);
            mess.setIp_list_of_the_transmitter(ip_list_of_the_transmitter);
            // A fresh unbound socket is opened for each call and closed right after the send.
            socket = new DatagramSocket();
            // Same group address that INMulticastReceiver joins; the receiver must also listen on
            // the same port.
            group = InetAddress.getByName("230.0.0.0");
            // Encoded with the platform default charset; the receiver decodes with its own
            // default, so both hosts should share a charset.
            buf = mess.toJsonString().getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length,group, port);
            socket.send(packet);
            socket.close();
        } catch (SocketException ex) {
            Logger.getLogger(INMulticastPublicher.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException ex) {
            Logger.getLogger(INMulticastPublicher.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(INMulticastPublicher.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
       
    
    /**
     * Replaces the list with an empty one before the scan, because findInetAddress only appends.
     */
    public List <InetAddress> getNewListBroadcastAddress(){
        listBroadcastAddress = new ArrayList<>();
        listBroadcastAddress.clear();
        findInetAddress();
        return listBroadcastAddress;
    }
    
    /**
     * Returns the array rebuilt by the scan, one host-address string per entry in the new list.
     */
    public String[] getNewListBroadcastAddressToArrayString(){
        listBroadcastAddress = new ArrayList<>();
        findInetAddress();
        return ip_list_of_the_transmitter;
    }    
    
      /**
       * Keeps the interface's own address, not its broadcast address, for every address that
       * reports a broadcast. IPv6 addresses report none, so in practice only IPv4 addresses are
       * kept.
       */
      private void findInetAddress(){
        try {
            Enumeration<NetworkInterface> interfaces
            = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback()) {
                    continue;    // Avoid loopback addresses
                }
                if (!networkInterface.isUp()) {
                    continue;    // Avoid interfaces currently down
                }
                for (InterfaceAddress interfaceAddresse : networkInterface.getInterfaceAddresses()) {
                    if (interfaceAddresse.getBroadcast() != null) {                        
                        // Guards against a null list; the constructor and both getNew methods
                        // always assign one first.
                        if (listBroadcastAddress!= null){
                            listBroadcastAddress.add(interfaceAddresse.getAddress());
                        }
                    }
                }
            }
        // The array matches the list in size and order, so two qualifying addresses give two
        // strings. If the interface query throws, this step is skipped and the previous array
        // stays.
        ip_list_of_the_transmitter = new String[listBroadcastAddress.size()];
        int pos=0;
        for (InetAddress listBroadcastAddres : listBroadcastAddress) {
            ip_list_of_the_transmitter[pos] = listBroadcastAddres.getHostAddress();
            pos++;
        }
        } catch (SocketException ex) {
            Logger.getLogger(INMulticastPublicher.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
  
  
    
   
    
}
